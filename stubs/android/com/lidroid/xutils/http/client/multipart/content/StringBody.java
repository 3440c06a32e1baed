// Stand-in for xUtils 2 StringBody (not served by Maven Central): thin subclass of httpmime's text part, UTF-8 text/plain.
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;

import java.io.UnsupportedEncodingException;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {
    public StringBody(String text) throws UnsupportedEncodingException {
        super(text, ContentType.create("text/plain", Consts.UTF_8));
    }
}

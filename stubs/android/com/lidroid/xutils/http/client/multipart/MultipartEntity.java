// Stand-in for xUtils 2 MultipartEntity (not served by Maven Central): thin subclass of httpmime's multipart/form-data entity, part headers (file names) in UTF-8.
package com.lidroid.xutils.http.client.multipart;

import org.apache.http.entity.mime.HttpMultipartMode;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
    public MultipartEntity() {
        super(HttpMultipartMode.RFC6532, null, null);
    }
}

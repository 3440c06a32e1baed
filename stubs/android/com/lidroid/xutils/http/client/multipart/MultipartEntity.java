// Stand-in for xUtils 2 MultipartEntity (not served by Maven Central): thin subclass of httpmime's multipart/form-data entity.
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
    public MultipartEntity() {
        super();
    }
}

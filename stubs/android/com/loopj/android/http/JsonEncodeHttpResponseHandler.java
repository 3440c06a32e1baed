// Stand-in for the project's own JsonEncodeHttpResponseHandler (absent from every loopj release): a text handler whose body is decoded as UTF-8 for the caller to parse as JSON.
package com.loopj.android.http;

public abstract class JsonEncodeHttpResponseHandler extends TextHttpResponseHandler {
    public JsonEncodeHttpResponseHandler() {
        super(DEFAULT_CHARSET);
    }
}

/*
 * Passes DEFAULT_CHARSET to the parent constructor; subclasses still implement the text callbacks
 * themselves.
 */
package com.loopj.android.http;

/**
 * A text handler whose body is read as UTF-8, for the caller to parse as JSON.
 */
public abstract class JsonEncodeHttpResponseHandler extends TextHttpResponseHandler {
    public JsonEncodeHttpResponseHandler() {
        super(DEFAULT_CHARSET);
    }
}

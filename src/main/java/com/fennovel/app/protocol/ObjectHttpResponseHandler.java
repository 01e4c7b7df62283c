package com.fennovel.app.protocol;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * The answer handler of a request whose reply carries an object of type T.
 */
public class ObjectHttpResponseHandler<T> extends JsonHttpResponseHandler {
}

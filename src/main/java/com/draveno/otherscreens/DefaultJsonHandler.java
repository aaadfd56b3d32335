/*
 * A JsonHttpResponseHandler subclass with no overrides, so each callback keeps the library's
 * default behaviour.
 */
package com.draveno.otherscreens;

import com.loopj.android.http.JsonHttpResponseHandler;

class DefaultJsonHandler extends JsonHttpResponseHandler {
    DefaultJsonHandler() {
    }
}

/*
 * Receives HttpRequest results: subclasses must handle the JSON response; errors are logged unless
 * overridden.
 */
package com.galvofen.updatehelper;

import com.google.gson.JsonObject;

abstract class HttpRequestCallBack {
    protected abstract void onResponse(JsonObject response);
    /**
     * Logged as "code:::message".
     */
    protected void onError(int errorCode,String errorMsg) {
        LogUtil.network(errorCode+":::"+errorMsg);
    }
}

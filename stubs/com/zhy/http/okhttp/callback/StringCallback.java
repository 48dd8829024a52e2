// Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp, not served); written from the project's calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/** The answer to a request: its body as text, or the failure. id is the request's id. */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}

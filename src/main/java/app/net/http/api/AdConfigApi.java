/*
 * Fetches one ad-config document over HTTP with OkHttp and returns it through a StringCallback.
 * request builds the query URL from the settable base url, enqueues the call on the shared client,
 * and posts every outcome back through a main-looper Handler. The callback therefore runs on the
 * UI thread whatever OkHttp thread finished the call. Transport errors, non-2xx statuses and body
 * read errors all arrive as onError, always with id 0.
 */
package app.net.http.api;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Asks the ad-config server for the ad config of a package and channel (AppListResponse JSON). */
public class AdConfigApi {

    /** The ad-config server; a setting (system property "adconfig.url") so that a run can point it elsewhere. */
    public static String url = System.getProperty("adconfig.url", "https://config.invalid/adconfig");

    /**
     * One client shared by every request, so they all use the same connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** GETs url?pkg=..&channel=..; the callback hears the body, or the error, on the main thread. */
    public static void request(String tag, String pkg, String channel, StringCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // HttpUrl.get throws IllegalArgumentException when url is not a valid http or https URL,
        // and it does so on the caller's thread, before anything is enqueued.
        HttpUrl requestUrl = HttpUrl.get(url).newBuilder()
                .addQueryParameter("pkg", pkg)
                .addQueryParameter("channel", channel)
                .build();
        // The tag is attached to the OkHttp request, so code holding the client can find calls by
        // it.
        Request request = new Request.Builder().url(requestUrl).tag(tag).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every path, including the early return for
                // a failed status.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status is turned into an IOException whose message carries the
                    // code, so a 404 reaches onError as "HTTP 404" rather than as a response.
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("HTTP " + response.code());
                        main.post(() -> callback.onError(call, e, 0));
                        return;
                    }
                    // The body is read here on OkHttp's worker thread. Only the finished string is
                    // posted to the main thread.
                    String text = body.string();
                    main.post(() -> callback.onResponse(text, 0));
                } catch (IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}

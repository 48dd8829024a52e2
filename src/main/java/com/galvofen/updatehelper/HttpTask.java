/*
 * Runs one HTTP request off the main thread and hands the parsed reply to a HttpRequestCallBack on
 * the main thread. doInBackground takes the first URL passed to execute, and executeRequest either
 * appends params to the query for GET or writes them as the body for POST. executeRequest returns
 * the body only for HTTP 200; on any other outcome it returns null and leaves errorCode and
 * errorMsg set. onPostExecute reads those two fields, so they are the only way a failure travels
 * from the worker thread. A successful body is parsed as BaseResponse, and its data is passed on
 * only when the server's own code is 200.
 */
package com.galvofen.updatehelper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class HttpTask extends AsyncTask<String, Void, String> {

    public static final String HTTP_METHOD_GET = "GET";
    public static final String HTTP_METHOD_POST = "POST";

    /**
     * Both timeouts are in milliseconds, so 1000 * 15 gives 15 seconds.
     */
    private static final int READ_TIMEOUT = 1000 * 15;
    private static final int CONNECTION_TIMEOUT = 1000 * 15;

    private String requestMethod = HTTP_METHOD_GET;
    private String params;
    private HttpRequestCallBack callBack;
    private Context context;

    /**
     * Written by executeRequest on the worker thread and read by onPostExecute only when the
     * result is empty; an HTTP 200 with an empty body leaves them at 0 and null, so onError(0,
     * null) is reported.
     */
    private int errorCode;
    private String errorMsg;

    public HttpTask(Context context, String params, String requestMethod, HttpRequestCallBack callBack) {
        this.params = params;
        this.requestMethod = requestMethod;
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * Leaves context null; requestMethod must not be null because executeRequest calls equals on
     * it.
     */
    public HttpTask(String params, String requestMethod, HttpRequestCallBack callBack) {
        this.params = params;
        this.requestMethod = requestMethod;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(String... urls) {
        // A task cancelled before it runs makes no network call. With no URL, executeRequest never
        // runs, so onPostExecute reports errorCode 0 and errorMsg null.
        if (isCancelled()) return null;
        if (urls.length == 0)
            return null;
        return executeRequest(urls[0], params);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (isCancelled()) return;
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (isCancelled()) return;

        LogUtil.network("Response:" + result);

        if (callBack == null)
            return;

        // A null or empty result always means executeRequest failed or got an empty 200 body, so
        // the stored error fields are reported instead of parsing.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Malformed JSON, or data that cannot be read as a JSON object, lands in the catch
                // below and is reported as code -1 with the exception message.
                BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
                // This 200 is the server's status inside the body, separate from the HTTP status
                // already checked in executeRequest.
                if (response.getCode() == 200)
                    callBack.onResponse(new Gson().fromJson(response.getData(), JsonObject.class));
                else
                    callBack.onError(response.getCode(), response.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onError(-1, e.getLocalizedMessage());
            }
        } else {
            callBack.onError(errorCode, errorMsg);
        }

        // Reached after the callback in every branch except the early return for a null callback.
        cancel(true);

    }

    /**
     * Builds the connection without opening it; the socket opens later, at getOutputStream or
     * getResponseCode. Output is enabled for every method except GET. The Content-Type is
     * form-encoded for GET and JSON for any other method. Any exception, such as a malformed URL,
     * is printed and turns into null, which executeRequest reports as error -1.
     */
    public static HttpURLConnection getHttpUrlConnection(String url, String requestMethod) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoInput(true);
            connection.setDoOutput(!requestMethod.equals(HTTP_METHOD_GET));
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Charset", "UTF-8");

            if (requestMethod.equals(HTTP_METHOD_GET)) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            }

            return connection;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String executeRequest(String url, String params) {
        HttpURLConnection connection = null;
        try {
            if (requestMethod.equals(HTTP_METHOD_GET)) {
                // Example: url a/b?x=1 with params y=2 becomes a/b?x=1&y=2, and a/b becomes
                // a/b?y=2. params is appended exactly as given, with no URL encoding.
                url += url.contains("?") ? "&" + params : "?" + params;
            }

            LogUtil.network(url);

            connection = getHttpUrlConnection(url, requestMethod);
            if (connection == null) {
                errorCode = -1;
                errorMsg = "connection is null.";
                return null;
            }

            // Must come before getOutputStream or getResponseCode, because the method can no
            // longer be changed once the connection is open.
            connection.setRequestMethod(requestMethod);

            // Only POST writes params, as UTF-8 bytes; for GET they already travel in the URL.
            if (requestMethod.equals(HTTP_METHOD_POST)) {
                LogUtil.network(params);
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(params.getBytes("utf-8"));
                outputStream.flush();
                outputStream.close();
            }

            int resCode = connection.getResponseCode();
            // Only 200 counts as success; any other status, including other 2xx codes such as 201,
            // takes the error branch.
            if (resCode == HttpURLConnection.HTTP_OK) {
                return getResult(connection.getInputStream());
            } else {
                // errorMsg starts as the HTTP reason phrase. It is replaced by detailMessage when
                // the error body is JSON with a non-empty value there; a body that is not JSON, or
                // that lacks the field, keeps the reason phrase.
                errorMsg = connection.getResponseMessage();
                String errMessage = getResult(connection.getErrorStream());
                if (!TextUtils.isEmpty(errMessage)) {
                    try {
                        JSONObject object = new JSONObject(errMessage);
                        String msg = object.getString("detailMessage");
                        if (!TextUtils.isEmpty(msg))
                            errorMsg = msg;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                errorCode = connection.getResponseCode();
            }

        } catch (IOException e) {
            // Failures to connect, write or read all end here as code -1 with the exception
            // message, and the method then returns null.
            errorCode = -1;
            errorMsg = e.getLocalizedMessage();
        } finally {
            // disconnect runs on every path, including the returns inside the try.
            if (connection != null)
                connection.disconnect();
        }

        return null;
    }

    // 读取服务器返回数据
    private String getResult(InputStream is) throws IOException {
        // the error stream is null when the server sent no body
        if (is == null)
            return "";
        // Reads with the platform default charset, and readLine drops the line breaks, so a
        // multi-line body comes back joined into one line.
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line);
        }
        isr.close();
        return sb.toString();
    }

}

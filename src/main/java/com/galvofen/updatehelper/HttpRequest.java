/*
 * Runs each HTTP request as an HttpTask on the executor from MyThreadPoolExecutor and records
 * every started task so cancelAllRequest can reach it. get sends the parameters as a URL-encoded
 * query string, and post sends them as a JSON object built with Gson. Both return at once; results
 * reach the caller only through the HttpRequestCallBack.
 */
package com.galvofen.updatehelper;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HttpRequest {

    private static final String TAG = "HttpRequest";

    /**
     * Static and shared, so cancelAllRequest reaches every started task. Finished tasks are dropped
     * when the next request starts.
     */
    private static List<AsyncTask> taskList = new ArrayList<>();

    public void get(Context context, String urlPath, Map<String,String> mapParams, HttpRequestCallBack callBack) {
        // The task is already running before the list is pruned, so it cannot be dropped before it
        // is added.
        AsyncTask asyncTask =  new HttpTask(context,getParamStr(mapParams),HttpTask.HTTP_METHOD_GET,callBack).executeOnExecutor(MyThreadPoolExecutor.getExecutors(),urlPath);
        dropFinishedTasks();
        taskList.add(asyncTask);
    }

    public void post(Context context,String urlPath,Map<String,String> mapParams,HttpRequestCallBack callBack){
        AsyncTask asyncTask =  new HttpTask(context,getParamJson(mapParams),HttpTask.HTTP_METHOD_POST,callBack).executeOnExecutor(MyThreadPoolExecutor.getExecutors(),urlPath);
        dropFinishedTasks();
        taskList.add(asyncTask);
    }

    private String getParamJson(Map<String, String> mapParams) {
        // A null map is treated as empty, so the body becomes "{}".
        if(mapParams == null){
            mapParams = new HashMap<>();
        }
        Gson gson = new Gson();
        return gson.toJson(mapParams);
    }

    /**
     * Values are URL-encoded and keys are not, and a null value becomes empty. For example, {a:"x
     * y", b:null} gives "a=x+y&b=", with pairs in HashMap iteration order.
     */
    private String getParamStr(Map<String,String> mapParams){
        if(mapParams == null){
            mapParams = new HashMap<>();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for(Map.Entry<String,String> param:mapParams.entrySet()){
            stringBuilder.append(param.getKey()).append("=");
            stringBuilder.append(URLEncoder.encode(param.getValue()==null?"":param.getValue())).append("&");
        }
        // Removes the trailing "&". An empty map gives "".
        return stringBuilder.length()>=1?stringBuilder.substring(0,stringBuilder.length()-1):"";
    }

    private static void dropFinishedTasks(){
        // Walks backwards so that a removal does not shift indices that are still to be visited.
        for(int i = taskList.size()-1;i>=0;i--){
            if(taskList.get(i).getStatus() == AsyncTask.Status.FINISHED){
                taskList.remove(i);
            }
        }
    }

    public static void cancelAllRequest(){
        for(int i = 0;i<taskList.size();i++){
            // cancel(true) may interrupt a task that is running. Tasks that are already finished
            // are unaffected.
            taskList.get(i).cancel(true);
        }
        // After clearing, later requests start a fresh list.
        taskList.clear();
    }
}

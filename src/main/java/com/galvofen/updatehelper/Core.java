/*
 * Runs one version check: check keeps the activity and sends the request through Api, whose
 * callback either parses the answer or reports no new version. parseResponse compares the server's
 * version code with AppInfo's, tells the UpdateListener that UpdateManager holds, and shows
 * UpdateDialog on the kept activity. AppInfo must be initialised before an answer arrives, since
 * its version code is read then. On a new version the listener is told first, then the dialog
 * opens.
 */
package com.galvofen.updatehelper;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

class Core {

    /**
     * Kept so that the update dialog has an activity when the asynchronous response arrives; no
     * dialog is shown once it is finishing or destroyed. A later check replaces it.
     */
    private static Activity activity;

    protected static void check(Activity activity){
        Core.activity = activity;
        Api.init(activity, new HttpRequestCallBack() {
            @Override
            protected void onResponse(JsonObject response) {
                parseResponse(response);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // The base callback logs the error. After that, the failure is reported as no new
                // version.
                super.onError(code,errorMsg);

                if(UpdateManager.getInstance().getUpdateListener() != null){
                    UpdateManager.getInstance().getUpdateListener().noNewVersion();
                }
            }
        });
    }

    private static void parseResponse(JsonObject response){
        Gson gson = new Gson();
        // Fields missing from the JSON keep Java defaults, so a missing newVersionCode stays 0.
        // Example: a local code of 12 and a server code of 13 find an update, while a server code
        // of 12 reports no new version.
        UpdateInfoBean updateInfoBean = gson.fromJson(response,UpdateInfoBean.class);

        // Only a strictly higher server version code counts as an update. An equal code reports no
        // new version.
        if(AppInfo.getInstance().getVersionCode() < updateInfoBean.getNewVersionCode()){
            if(UpdateManager.getInstance().getUpdateListener() != null){
                UpdateManager.getInstance().getUpdateListener().onNewVersionFound(updateInfoBean.getNewVersionCode(),updateInfoBean.getNewVersionName());
            }
            //默认弹出提示框，界面已关闭时不弹
            if(!activity.isFinishing() && !activity.isDestroyed()){
                new UpdateDialog(activity,updateInfoBean).show();
            }
        }else{
            if(UpdateManager.getInstance().getUpdateListener() != null){
                UpdateManager.getInstance().getUpdateListener().noNewVersion();
            }
        }
    }

    public static void setUpdateListener(UpdateListener updateListener){
        // The listener is kept in UpdateManager, so Core and DownloadService read the same one.
        UpdateManager.getInstance().setUpdateListener(updateListener);
    }
}

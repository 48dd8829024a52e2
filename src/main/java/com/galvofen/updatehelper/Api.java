/*
 * Builds the version-check request and sends it as a GET through one shared HttpRequest, with the
 * result delivered to the caller's callback. The parameters start with the common android_id and
 * ts entries. Added to them are the package name, app name, channel flag and app id from the
 * update config, the app's version code and name, the SDK level, the manufacturer and the model.
 * The target URL comes from a system property when it is set.
 */
package com.galvofen.updatehelper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class Api {

    /**
     * One static instance is shared by all checks, so they go into HttpRequest's shared task list.
     */
    private static HttpRequest httpRequest = new HttpRequest();

    private final static String CHECK_VERSION = "https://update-api.example/openapi.ashx/BsAdmin/GetApkNewInfo";

    /** System property that points the check elsewhere (e.g. a local server); CHECK_VERSION when unset. */
    public final static String CHECK_URL_PROPERTY = "updatehelper.check_url";

    public static void init(Context context,HttpRequestCallBack callBack){
        Log.e("xxxxx2","xxxxx2");
        // The common entries come first and the request-specific keys are added to the same map;
        // none of the keys overlap.
        Map<String,String> mapParams = getCommonParams(context);
        mapParams.put("package_name",context.getPackageName());
        // The configured app name is used unless it is null or empty, in which case
        // ApkUtil.getAppName supplies one.
        mapParams.put("app_name", TextUtils.isEmpty(AppInfo.getInstance().getUpdateConfig().getAppName())? ApkUtil.getAppName(context):AppInfo.getInstance().getUpdateConfig().getAppName());
        mapParams.put("channel_flag",AppInfo.getInstance().getUpdateConfig().getChannelFlag());
        mapParams.put("app_id",AppInfo.getInstance().getUpdateConfig().getAppId());
        mapParams.put("version_code", String.valueOf(ApkUtil.getVersionCode(context)));
        mapParams.put("version_name",ApkUtil.getVersionName(context));
        mapParams.put("android_version",String.valueOf(Build.VERSION.SDK_INT));
        mapParams.put("device_manufacturer",String.valueOf(Build.MANUFACTURER));
        mapParams.put("system_device",String.valueOf(Build.MODEL));

        // System.getProperty returns CHECK_VERSION when the property is unset.
        httpRequest.get(context,System.getProperty(CHECK_URL_PROPERTY,CHECK_VERSION),mapParams,callBack);
    }

    private static Map<String,String> getCommonParams(Context context){
        Map<String,String> map = new HashMap<>();
        map.put("android_id",getAndroidId(context));
        // This is the wall-clock time in milliseconds when the map is built, so each call sends a
        // fresh value.
        map.put("ts",String.valueOf(System.currentTimeMillis()));
        return map;
    }

    /**
     * Reads the ANDROID_ID key through the content resolver. The value is sent as android_id.
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}

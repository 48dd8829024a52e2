/*
 * Public entry point for the host app. The first call to init creates the single instance and sets
 * up AppInfo and ActivityLifecycleManager. After that, getInstance, setUpdateListener and check go
 * through that instance to Core.
 */
package com.galvofen.updatehelper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UpdateHelper {

    private static UpdateHelper instance;
    private Context context;

    public UpdateHelper(Context context) {
        this.context = context;
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static UpdateHelper getInstance() {
        // Throws until init has run, instead of returning null.
        if (instance != null) {
            return instance;
        }
        throw new ExceptionInInitializerError("must be call 'init' method to initialize sdk");
    }

    public static void init(Context context, UpdateConfig updateConfig) {
        // Every call after the first is ignored, including its context and config.
        if (instance != null)
            return;

        instance = new UpdateHelper(context);

        AppInfo.init(context, updateConfig);
        ActivityLifecycleManager.init(context);
    }

    public void setUpdateListener(UpdateListener l) {
        Core.setUpdateListener(l);
    }

    public void check(Activity activity) {
        Log.e("xxxxx1", "xxxxx1");
        Core.check(activity);
    }

}

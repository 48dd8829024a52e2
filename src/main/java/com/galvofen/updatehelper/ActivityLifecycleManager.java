/*
 * Keeps a static list of live activities. init adds the activity behind the given context, either
 * the context itself or a ContextWrapper's base context. It then registers lifecycle callbacks on
 * the Application, which add each created activity and remove each destroyed one. A contains check
 * before every add keeps the list free of duplicates.
 */
package com.galvofen.updatehelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class ActivityLifecycleManager {

    /**
     * Holds strong references. An entry leaves the list only through onActivityDestroyed.
     */
    private static List<Activity> activityList = new ArrayList<>();

    /**
     * The context must be an Activity or a ContextWrapper, or the cast below throws, and its
     * application context must be an Application. Each call registers the same callbacks object
     * again.
     */
    public static void init(Context context){
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if(!activityList.contains(activity)){
                activityList.add(activity);
            }
        }else{
            ContextWrapper contextWrapper = (ContextWrapper) context;
            // Only one layer is unwrapped: an Activity directly inside a wrapper is found, but one
            // nested two wrappers deep is not.
            Context realContext = contextWrapper.getBaseContext();
            if(realContext instanceof Activity){
                Activity activity = (Activity) realContext;
                if(!activityList.contains(activity)){
                    activityList.add(activity);
                }
            }
        }
        ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Static initializers run when the class loads, so this is set before init can register it.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if(!activityList.contains(activity)){
                activityList.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removal here balances the add in onActivityCreated and in init.
            if(activityList.contains(activity)){
                activityList.remove(activity);
            }
        }
    };
}

/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: the
 * callback the app registers with VirtualCore.setAppCallback; told about a clone's process
 * (package, process name) before its start and around its Application's creation.
 */
package com.elrozo.virtual.client.core;

import android.app.Application;
import android.content.Context;

public interface AppCallback {
    /** Before the clone's Application is created. */
    void beforeApplicationCreate(String packageName, String processName, Application application);

    /** Before the clone starts. */
    void beforeStartApplication(String packageName, String processName, Context context);

    /** After the clone's Application is created. */
    void afterApplicationCreate(String packageName, String processName, Application application);
}

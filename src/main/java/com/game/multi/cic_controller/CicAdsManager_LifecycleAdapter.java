/*
 * Routes lifecycle events to CicAdsManager: calls flagged onAny return at once, ON_START runs
 * manager.onStart unless a logger is supplied and declines the call, and every other event is
 * ignored.
 */
package com.game.multi.cic_controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CicAdsManager_LifecycleAdapter implements GeneratedAdapter {

    final CicAdsManager manager;

    CicAdsManager_LifecycleAdapter(CicAdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;

        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.manager.onStart();
            }
        }
    }
}

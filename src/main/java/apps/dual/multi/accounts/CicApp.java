/*
 * Application class that starts the app's shared services once per process, in a fixed order. The
 * static instance is set first, so code that reaches the application through getInstance works
 * from then on. CacheStore is initialised before the install-time check at the end, because that
 * check reads and writes it. The virtual-app core is started, and the task-description and app
 * callbacks are registered on it.
 */
package apps.dual.multi.accounts;

import android.app.Application;

import app.prefs.CacheStore;

import apps.dual.multi.accounts.hook.TaskDescriptionHook;
import apps.dual.multi.accounts.hook.VirtualAppCallback;

import com.blankj.utilcode.util.Utils;
import com.elrozo.virtual.client.core.VirtualCore;
import com.galvofen.updatehelper.UpdateConfig;
import com.galvofen.updatehelper.UpdateHelper;

import jonathanfinerty.once.Once;

public class CicApp extends Application {

    private static CicApp instance;

    public static CicApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        Once.initialise(this);
        CacheStore.init(this);
        VirtualCore.get().startup(this);
        VirtualCore.get().setTaskDescriptionDelegate(new TaskDescriptionHook());
        VirtualCore.get().setAppCallback(new VirtualAppCallback());
        UpdateHelper.init(this, new UpdateConfig.Builder().build());
        // The 0L default makes CacheStore read a long. The time is stored only when nothing was
        // stored before, so it keeps the first launch's time.
        if (CacheStore.get("installTime", 0L) == 0L) {
            CacheStore.put("installTime", System.currentTimeMillis());
        }
    }
}

package apps.dual.multi.accounts;

import android.app.Application;

import app.prefs.CacheStore;

import com.blankj.utilcode.util.Utils;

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
        com.galvofen.updatehelper.UpdateHelper.init(this, new com.galvofen.updatehelper.UpdateConfig.Builder().build());
        if (CacheStore.get("installTime", 0L) == 0L) {
            CacheStore.put("installTime", System.currentTimeMillis());
        }
    }
}

/*
 * Drives the home screen for apps installed in a virtual space. The constructor binds to the view,
 * prepares a 32-bit engine popup when the add-on is absent, and requests remote ad settings. After
 * that, refresh, addApp, uninstallApp and markReadyAfterDelay run their work on the deferred
 * manager and report back to the view. A launch goes through launchApp, which checks engine
 * readiness and runtime permissions. It then goes through launchAppForUser, which throttles
 * repeated taps and either starts the app directly while free launches remain or routes through
 * LoadingActivityCic. Shared state includes the launching flag, a progress dialog that addApp
 * creates lazily and reuses, and the engine popup.
 */
package apps.dual.multi.accounts.cic_home;

import app.net.http.api.AdConfigApi;
import app.prefs.CacheStore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import apps.dual.multi.accounts.cic_ads.CicUi.UiUtils;
import apps.dual.multi.accounts.cic_dialog.CicPlugin64DialogView;
import apps.dual.multi.accounts.cic_home.cic_models.AppInfoLiteCic;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.AppListResponse;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicRunningItem;
import apps.dual.multi.accounts.cic_home.data.AppInfoCache;
import apps.dual.multi.accounts.cic_home.data.AppRepository;
import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.util.FirebaseTracker;
import apps.dual.multi.accounts.util.ShortcutHelper;

import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.i.VActivityManager;
import com.elrozo.virtual.helper.compat.PermissionCompat;
import com.elrozo.virtual.remote.InstalledAppInfo;
import com.elrozo.virtual.server.bit32.V32BitHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zhy.http.okhttp.callback.StringCallback;

import io.bluewhale.R;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

import okhttp3.Call;

import org.jdeferred.DoneCallback;
import com.elrozo.virtual.client.i.VPackageManager;
import org.jdeferred.FailCallback;

public class HomePresenterImpl implements HomeContract.HomePresenter {
    /**
     * Set to true by launchAppForUser, both directly and through setLaunching, and read by
     * isLaunching; nothing in this class sets it back to false.
     */
    boolean launching = false;
    /**
     * View
     */
    private HomeContract.HomeView view;
    /**
     * Current Activity
     */
    private Activity activity;

    /**
     * Data Loader
     */
    private AppRepository repository;


    /**
     * 安装引擎相关
     */
    private CicPlugin64DialogView engineDialog;
    /**
     * Built only in the constructor and only when the 32-bit add-on is missing, so every use
     * checks it for null first.
     */
    private BasePopupView enginePopup;
    /**
     * Created on the first addApp call and reused after that; hideProgress checks for null because
     * it can run before any add has happened.
     */
    private ProgressDialog progressDialog;

    @Override
    public void setLaunching(boolean launching) {
        this.launching = launching;
    }

    /**
     * The activity is taken from the view first because the repository and the engine popup are
     * both built from it; deliver then hands this presenter to the view before the ad settings
     * request goes out.
     */
    public HomePresenterImpl(HomeContract.HomeView view) {
        this.view = view;
        this.activity = view.getActivity();
        this.repository = new AppRepository(activity);
        this.view.deliver(this);

        if (!VirtualCore.get().is32BitAddonInstalled()) {
            engineDialog = new CicPlugin64DialogView(activity);
            enginePopup = new XPopup.Builder(activity)
                    .hasShadowBg(true)
                    .autoDismiss(true)
                    .asCustom(engineDialog);
        }

        fetchAdConfig();
    }

    // Keeps the item in its loading state for about 1.5 s, then marks it ready
    private void markReadyAfterDelay(AppItem appItem) {
        // The wait runs inside the deferred task, and the item is updated and sent back to the
        // view only after that task finishes.
        UiUtils.getDeferredManager().when(() -> {
            long start = System.currentTimeMillis();
            // elapsed is taken right after start, so it is close to 0 and the sleep lasts nearly the
            // full 1500 ms.
            long elapsed = System.currentTimeMillis() - start;

            if (elapsed < 1500L) {
                try {
                    Thread.sleep(1500L - elapsed);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short, because the exception is caught
                    // inside the task and done still runs.
                    e.printStackTrace();
                }
            }
        }).done(v->{
            // Only installed and running items have their flags changed; any other item is still
            // sent to the view unchanged.
            if (appItem instanceof CicInstalledItem || appItem instanceof CicRunningItem) {
                appItem.isLoading = false;
                appItem.isFirstOpen = true;
            }
            view.showApp(appItem);
        });
    }

    private void fetchAdConfig() {
        AdConfigApi.request(
                HomePresenterImpl.class.getSimpleName(),
                activity.getPackageName(),
                MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"),
                new StringCallback() {
                    // Request failures are ignored, so AppSettings keeps whatever values it
                    // already had.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body leaves every setting untouched.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        // Malformed JSON or a null parsed object ends in the empty catch, so a
                        // parsing problem changes nothing.
                        try {
                            AppListResponse resp = new Gson().fromJson(response, AppListResponse.class);
                            List<AppListResponse.AppListItem> list = resp.getList();
                            // Only the first list entry supplies settings, and each of its three
                            // fields overwrites the stored value only when non-empty. For example,
                            // an entry with adOpen set and interval empty updates adOpen alone.
                            // The whole list is still cached under the AdListBean key.
                            if (list != null && list.size() > 0) {
                                String adOpen = list.get(0).getAdOpen();
                                String interval = list.get(0).getInterval();
                                String maxsize = list.get(0).getMaxSize();
                                if (!TextUtils.isEmpty(adOpen)) {
                                    AppSettings.getInstance().adOpen = adOpen;
                                }
                                if (!TextUtils.isEmpty(interval)) {
                                    AppSettings.getInstance().setInterval(interval);
                                }
                                if (!TextUtils.isEmpty(maxsize)) {
                                    AppSettings.getInstance().setMaxSize(maxsize);
                                }
                                CacheStore.put("AdListBean", list);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    public boolean checkEngine() {
        // True only when the 32-bit add-on is installed and its engine is not ready. In every other
        // case, including when the add-on is missing, it returns false without touching the view.
        if (VirtualCore.get().is32BitAddonInstalled()) {
            if (!V32BitHelper.is32BitEngineReady()) {
                view.showEngineMissing();
                return true;
            }
        }
        return false;
    }

    /**
     * 删除App
     *
     * @param appItem appItem
     */
    @Override
    public void uninstallApp(AppItem appItem) {
        // The view drops the item before removal starts, and the progress dialog is dismissed on
        // both the fail path and the done path.
        view.showAppRemoved(appItem);
        final ProgressDialog dialog = ProgressDialog.show(activity , activity.getString(R.string.cic_delete_app),appItem.getName() );
        UiUtils.getDeferredManager().when(() -> repository.removeApp(appItem.getPackageName(), appItem.getUserId())).fail((FailCallback<Throwable>) e -> {
            e.printStackTrace();
            dialog.dismiss();
        }).done(v -> {
            Log.w("removeCic", "dismiss");
            dialog.dismiss();
        });
    }

    /**
     * @return the app has launched
     */
    @Override
    public boolean isLaunching() {
        return launching;
    }

    @Override
    public void refresh() {
        view.showUpdate();
        // A load failure goes straight to view.showError; on success the filtered list replaces
        // what the view shows.
        repository.loadApps().done(apps -> {
            // The clones added in the secret zone stand only in its own grid.
            for (Iterator<AppItem> it = apps.iterator(); it.hasNext(); ) {
                AppItem app = it.next();
                if (AppSettings.getInstance().hasApp(app.getPackageName(), app.getUserId())) it.remove();
            }
            view.showApps(apps);
        }).fail((FailCallback<Throwable>) view::showError);
    }

    @Override
    public void onDone() {
        // Every completion triggers a refresh, while the add-app guide appears only until its Once
        // tag has been marked done.
        refresh();

        if (!Once.beenDone("Should showCic add app guide")) {
            view.showAddGuide();
            Once.markDone("Should showCic add app guide");
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * These two fields are set on each launch attempt that gets past the throttle, before the
     * engine checks run.
     */
    private String pendingPackage;
    private int launchUserId;

    private void launchAppForUser(int userId, String packageName) {
        // Throttle: beenDone with a 1500 ms window is true if cicLaunchApp was marked within the
        // last 1.5 s. For example, a launch at 0 s marks the tag, a second tap at 1.0 s only shows
        // the wait toast, and a tap at 2.0 s proceeds and marks the tag again.
        if (Once.beenDone(TimeUnit.MILLISECONDS, 1500L, "cicLaunchApp")) {
            ToastUtils.showLong(R.string.cic_wait);
            return;
        }
        // The mark comes before the engine checks, so a launch that is blocked for a missing
        // engine still starts the 1.5 s window.
        Once.markDone("cicLaunchApp");
        launchUserId = userId;
        pendingPackage = packageName;

        // A 32-bit app needs the 32-bit engine installed and permitted
        if (VirtualCore.get().needs32BitEngine(packageName)) {
            // If the add-on is missing, the install popup is shown unless it is already visible,
            // and nothing launches. If the add-on is installed but its engine is not ready, a
            // permission toast and view.showEngineMissing are used instead.
            if (!VirtualCore.get().is32BitAddonInstalled()) {
                if (enginePopup != null && enginePopup.isDismiss()) {
                    enginePopup.show();
                }
                Toast.makeText(activity, R.string.cic_engine_install, Toast.LENGTH_SHORT).show();
                return;
            } else if (!V32BitHelper.is32BitEngineReady()) {
                Toast.makeText(activity, R.string.cic_engine_permission, Toast.LENGTH_SHORT).show();
                view.showEngineMissing();
                return;
            }
        }
        // One specific package gets an extra loading-hint toast; LoadingActivityCic shows the same
        // hint after its ad closes.
        if (packageName.equals("com.facebook.katana")) {
            ToastUtils.showLong(activity.getString(R.string.cic_fb_to_load));
        }
        launching = true;
        // Remaining free launches start the app without the loading screen
        if (AppSettings.getInstance().getFreeLaunchCount() > 0) {
            VActivityManager.get().launchApp(userId, packageName);
            AppSettings.getInstance().consumeFreeLaunch(1);
            // The toast reports the count left after consuming one, so a count of 3 launches the
            // app, drops to 2, and shows 2.
            ToastUtils.showLong(activity.getResources().getString(R.string.cic_return_use) + " " + activity.getResources().getString(R.string.cic_return_times) + " " + AppSettings.getInstance().getFreeLaunchCount());

        } else {
            setLaunching(true);
            // With no free launches left, LoadingActivityCic starts the app, possibly after an
            // interstitial; its start method does nothing if no launch intent can be resolved.
            LoadingActivityCic.start(activity, packageName, userId);
        }
        // The launch event is logged on both paths, once for each attempt that reaches this point.
        FirebaseTracker.getInstance(activity).logParamEvent(FirebaseTracker.launchPackageName, packageName);
    }

    @Override
    public String getLabel(String pkg) {
        return repository.getAppLabel(pkg);
    }

    @Override
    public int getInstalledCount() {
        return VirtualCore.get().getInstalledApps(0).size();
    }

    /**
     * Checks the engine and the runtime permissions, then launches the app.
     *
     * @param appItem the app to launch
     */
    @Override
    public void launchApp(AppItem appItem) {
        try {
            final int userId = appItem.getUserId();
            String pkg = appItem.getPackageName();
            boolean skip = false;
            // A userId of -1 or a missing package means there is nothing to launch, so the method
            // ends without any feedback.
            if (userId == -1 || pkg == null) {
                skip = true;
            }
            if (!skip) {
                boolean granted = true;
                // Below Android M runtime permissions do not apply, so granted stays true and the
                // app goes straight to launchAppForUser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(pkg, userId);
                    ApplicationInfo applicationInfo = installedAppInfo.getApplicationInfo(userId);
                    boolean is32bitEngine = VirtualCore.get().needs32BitEngine(installedAppInfo.packageName);
                    //选择需要启动的应用是32位则检查引擎安装并且启动是否有效
                    if (is32bitEngine && checkEngine()) {
                        return;
                    }
                    // When the app needs a runtime check and its dangerous permissions are not all
                    // granted, the request is handed to PermissionRequestActivityCic and this call
                    // does not launch.
                    if (PermissionCompat.isCheckPermissionRequired(applicationInfo)) {
                        String[] requestedPermissions = VPackageManager.get().getDangerousPermissions(installedAppInfo.packageName);
                        if (!PermissionCompat.checkPermissions(requestedPermissions, is32bitEngine)) {
                            granted = false;
                            PermissionRequestActivityCic.requestPermission(activity, requestedPermissions,
                                    appItem.getName(),
                                    userId,
                                    pkg,
                                    6);
                        }
                    }
                }
                if (granted) {
                    // isFirstOpen is cleared before the launch call, even if launchAppForUser then
                    // declines because of the throttle or the engine state.
                    appItem.isFirstOpen = false;
                    launchAppForUser(userId, pkg);
                }
            }
        } catch (Throwable e) {
            // Any throwable from the lookups, such as a missing install record, is printed and
            // swallowed, so the tap does nothing.
            e.printStackTrace();
        }
    }

    /**
     * create shortcut and send to the home screen
     *
     * @param userId
     * @param packageName
     */
    @Override
    public void createShortcut(int userId, String packageName) {
        ShortcutHelper.getInstance().createShortcut(activity, userId, packageName, new VirtualCore.ShortcutListener() {
            @Override
            public String getName(String label) {
                // The userId + 1 suffix gives each space a distinct label; for example, userId 0
                // appends "1".
                return label + (userId + 1);
            }

            @Override
            public Bitmap getIcon(Bitmap original) {
                return original;
            }
        });
    }

    /**
     * Installs an app into the virtual space, or adds it for another user if it is already installed.
     *
     * @param info
     */
    @Override
    public void addApp(AppInfoLiteCic info) {
        // Carries the results of the background step to the done callbacks; userId stays 0 when
        // the package was newly installed.
        class PendingAdd {
            private CicInstalledItem item;
            private int userId;
        }
        final PendingAdd pending = new PendingAdd();
        // The dialog is created on the first call, kept in the field and shown again on later calls.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.cic_wait_add));
        } else {
            progressDialog.show();
        }

        UiUtils.getDeferredManager().when(() -> {
            // Whether the package exists for user 0 decides the path. An existing install gets
            // another user through installNextUser. Otherwise the repository installs it, and an
            // unsuccessful result throws so that the fail callback runs.
            InstalledAppInfo appInfo = VirtualCore.get().getInstalledAppInfo(info.packageName, 0);
            if (appInfo != null) {
                pending.userId = VirtualCore.get().installNextUser(appInfo);
            } else {
                if (!repository.installApp(info).isSuccess) {
                    throw new IllegalStateException();
                }
            }
        }).done((DoneCallback<Void>) result -> pending.item = AppInfoCache.getInstance().get(info.packageName))
                .fail((FailCallback<Throwable>) e -> {
                    // On failure the shared dialog is dismissed and the engine popup is offered,
                    // when it exists.
                    e.printStackTrace();

                    progressDialog.dismiss();
                    if (enginePopup != null) {
                        enginePopup.show();
                    }
                }).done(v -> {
            // A userId of 0 means a first install, so the cached installed item is shown as it is.
            // Any other id wraps that item in a CicRunningItem for that user; for example,
            // installNextUser returning 2 adds a running item for user 2.
            if (pending.userId == 0) {
                AppItem item = pending.item;
                // Items enter the list in the loading state, and markReadyAfterDelay clears that state
                // later.
                item.isLoading = true;
                view.showAppAdded(item);
                markReadyAfterDelay(item);
            } else {
                AppItem item = new CicRunningItem(pending.item, pending.userId);
                item.isLoading = true;
                view.showAppAdded(item);
                markReadyAfterDelay(item);
            }
            // The shared dialog is dismissed only after the item has been added to the view.
            progressDialog.dismiss();
        });
    }

    @Override
    public void openSettings(AppItem item) {
        AppSettingActivityCic.start(activity, item.getPackageName(), item.getUserId());
    }

    public void setUserId(int userId) {
    }
}

/*
 * Drives the home screen of cloned apps: it tells the view when to show progress, changes apps
 * through AppRepository and the virtual core, and reports results back to the view. Every app it
 * adds is recorded in AppSettings under its package and user id. Refresh shows only loaded apps
 * that have such a record, and uninstall removes both the clone and its record. Long work runs on
 * UiUtils' deferred manager, with a ProgressDialog dismissed on both the done and fail paths.
 * Launching checks the 32-bit engine and runtime permissions before handing the app to
 * VActivityManager.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.cic_ads.CicUi.UiUtils;
import apps.dual.multi.accounts.cic_dialog.CicPlugin64DialogView;
import apps.dual.multi.accounts.cic_home.AppSettingActivityCic;
import apps.dual.multi.accounts.cic_home.HomeContract;
import apps.dual.multi.accounts.cic_home.PermissionRequestActivityCic;
import apps.dual.multi.accounts.cic_home.cic_models.AppInfoLiteCic;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.AppRecord;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicRunningItem;
import apps.dual.multi.accounts.cic_home.data.AppInfoCache;
import apps.dual.multi.accounts.cic_home.data.AppRepository;
import apps.dual.multi.accounts.util.ShortcutHelper;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.i.VActivityManager;
import com.elrozo.virtual.helper.compat.PermissionCompat;
import com.elrozo.virtual.remote.InstalledAppInfo;
import com.elrozo.virtual.server.bit32.V32BitHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import io.bluewhale.R;

import java.util.ArrayList;
import java.util.List;

import jonathanfinerty.once.Once;

import org.jdeferred.DoneCallback;
import com.elrozo.virtual.client.i.VPackageManager;
import org.jdeferred.FailCallback;

public class CicHomePresenter implements HomeContract.HomePresenter {

    private HomeContract.HomeView view;
    private Activity activity;

    private AppRepository appLoader;

    /**
     * Both are built only in the constructor, and only when the 32-bit addon is not installed;
     * otherwise they stay null, which is why launchApp and addApp test popup for null.
     */
    private CicPlugin64DialogView plugin64Dialog;
    private BasePopupView popup;

    /**
     * Carries results from the background add step to the later done callbacks; userId stays at
     * its default 0 when the package was installed fresh rather than cloned into another user.
     */
    class AddState {

        private int userId;
        private CicInstalledItem item;

    }

    public CicHomePresenter(HomeContract.HomeView view) {
        this.view = view;
        this.activity = this.view.getActivity();
        this.appLoader = new AppRepository(activity);
        view.deliver(this);
        if (!VirtualCore.get().is32BitAddonInstalled()) {
            this.plugin64Dialog = new CicPlugin64DialogView(this.activity);
            this.popup = new XPopup.Builder(this.activity)
                    .hasShadowBg(true)
                    .autoDismiss(true)
                    .asCustom(this.plugin64Dialog);
        }

    }


    @Override
    public void onDone() {
        refresh();
        // The add-app guide is shown at most once, keyed by the Once tag string; marking it done
        // right after showing keeps later onDone calls from repeating it.
        if (!Once.beenDone("Should showCic add app guide")) {
            view.showAddGuide();
            Once.markDone("Should showCic add app guide");
        }
    }

    /**
     * Returns true, and switches the view to its empty state, only when the 32-bit addon is
     * installed but its engine is not ready; with no addon at all it returns false.
     */
    @Override
    public boolean checkEngine() {
        boolean missing = false;
        if (VirtualCore.get().is32BitAddonInstalled() && !V32BitHelper.is32BitEngineReady()) {
            missing = true;
            this.view.showEmpty();
        }
        return missing;
    }

    @Override
    public void uninstallApp(AppItem item) {
        // The view drops the item before removal starts, and the fail path below does not put it
        // back.
        view.showAppRemoved(item);
        ProgressDialog pd = ProgressDialog.show(this.activity, this.activity.getString(R.string.cic_delete_app), item.getName());
        // Removes the clone from the repository and then its AppSettings record off the UI thread;
        // the dialog is dismissed whether this succeeds or throws.
        UiUtils.getDeferredManager()
                .when(() -> {
                    appLoader.removeApp(item.getPackageName(), item.getUserId());
                    AppSettings.getInstance().removeApp(item.getPackageName(), item.getUserId());

                })
                .fail((FailCallback<Throwable>) e -> {
                    e.printStackTrace();
                    pd.dismiss();
                })
                .done(v -> {
                    Log.w("removeCic", "dismiss");
                    pd.dismiss();
                });
    }

    @Override
    public void refresh() {
        // Shows the loading state, then on success replaces the grid with the filtered list; a
        // load failure goes to view.showError instead.
        view.showUpdate();

        appLoader.loadApps()
                .done(apps -> {
                    // The secret zone's grid holds only the clones added in it.
                    List<AppItem> own = new ArrayList<>();
                    for (AppItem app : apps) {
                        if (AppSettings.getInstance().hasApp(app.getPackageName(), app.getUserId())) {
                            own.add(app);
                        }
                    }
                    view.showApps(own);
                })
                .fail((FailCallback<Throwable>) view::showError);
    }

    /**
     * For a package that needs the 32-bit engine, a missing addon shows the plugin popup (if built
     * and not already showing) plus a toast, and an engine that is not ready shows a toast and the
     * empty view; in both cases nothing launches. Other packages go straight to VActivityManager.
     */
    private void launchApp(int userId, String pkg) {
        if (VirtualCore.get().needs32BitEngine(pkg)) {
            if (!VirtualCore.get().is32BitAddonInstalled()) {
                if (this.popup != null && this.popup.isDismiss()) {
                    this.popup.show();
                }

                Toast.makeText(this.activity, R.string.cic_engine_install, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!V32BitHelper.is32BitEngineReady()) {
                Toast.makeText(this.activity, R.string.cic_engine_permission, Toast.LENGTH_SHORT).show();
                this.view.showEmpty();
                return;
            }
        }
        VActivityManager.get().launchApp(userId, pkg);
    }

    @Override
    public String getLabel(String pkg) {
        return appLoader.getAppLabel(pkg);
    }

    /**
     * On Android 6.0 and later, looks up the clone's install info and stops if the 32-bit engine
     * is needed but checkEngine reports it missing. When the app's dangerous permissions are not
     * all granted, it opens PermissionRequestActivityCic with request code 6 instead of launching.
     * Below 6.0 it launches directly. Any Throwable, including one from these lookups, is printed
     * and not rethrown.
     */
    @Override
    public void launchApp(AppItem item) {
        try {
            int userId = item.getUserId();
            String pkg = item.getPackageName();
            if (userId == -1 || pkg == null) {
                return;
            }
            boolean shouldLaunch = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(pkg, userId);
                ApplicationInfo appInfo = info.getApplicationInfo(userId);
                boolean is32bitEngine = VirtualCore.get().needs32BitEngine(info.packageName);
                if (is32bitEngine && this.checkEngine()) {
                    return;
                }
                if (PermissionCompat.isCheckPermissionRequired(appInfo)) {
                    String[] permissions = VPackageManager.get().getDangerousPermissions(info.packageName);

                    if (!PermissionCompat.checkPermissions(permissions, is32bitEngine)) {
                        PermissionRequestActivityCic.requestPermission(activity, permissions, item.getName(), userId, pkg, 6);
                        shouldLaunch = false;
                    }
                }
            }
            if (shouldLaunch) {
                // Clears the first-open flag that markReadyAfterDelay set when the item was added.
                item.isFirstOpen = false;
                launchApp(userId, pkg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setLaunching(boolean launching) {
    }

    @Override
    public boolean isLaunching() {
        return false;
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public int getInstalledCount() {
        return VirtualCore.get().getInstalledApps(0).size();
    }

    @Override
    public void openSettings(AppItem item) {

        AppSettingActivityCic.start(activity, item.getPackageName(), item.getUserId());
    }


    @Override
    public void createShortcut(final int userId, String pkg) {
        // The shortcut name is the label followed by userId + 1, so a clone in user 0 of an app
        // labelled Chat is named Chat1 and one in user 1 is named Chat2; the icon is passed
        // through unchanged.
        ShortcutHelper.getInstance().createShortcut(activity, userId, pkg, new VirtualCore.ShortcutListener() {
            @Override
            public String getName(String label) {
                return label + (userId + 1);
            }

            @Override
            public Bitmap getIcon(Bitmap originIcon) {
                return originIcon;
            }
        });
    }

    /**
     * If the package already exists in user 0, it is cloned into the next user id that
     * installNextUser returns and recorded under that id. Otherwise it is installed through the
     * repository into user 0 and recorded under 0, and an unsuccessful install throws to reach the
     * fail path. The fail path dismisses the dialog and shows the plugin popup when one was built.
     */
    @Override
    public void addApp(AppInfoLiteCic info) {

        AddState result = new AddState();
        ProgressDialog pd = ProgressDialog.show(this.activity, null, this.activity.getString(R.string.cic_wait_add));
        UiUtils.getDeferredManager()
                .when(() -> {
                    InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(info.packageName, 0);
                    if (installedAppInfo != null) {
                        result.userId = VirtualCore.get().installNextUser(installedAppInfo);
                        AppSettings.getInstance().addApp(new AppRecord(info.packageName, result.userId));
                    } else {
                        if (!appLoader.installApp(info).isSuccess) {
                            throw new IllegalStateException();
                        }
                        AppSettings.getInstance().addApp(new AppRecord(info.packageName, 0));
                    }
                })
                .done((DoneCallback<Void>) v -> {
                    // Registered before the second done callback below, which reads the
                    // result.item filled here from AppInfoCache.
                    result.item = AppInfoCache.getInstance().get(info.packageName);
                })
                .fail((FailCallback<Throwable>) e -> {
                    e.printStackTrace();
                    pd.dismiss();
                    if (this.popup != null) {
                        this.popup.show();
                    }
                })
                .done(v -> {
                    AppItem item;
                    // A userId of 0 means a fresh install, so the cached item is shown as is; any
                    // other id wraps it in a CicRunningItem for that user, for example user 2.
                    // Either way isLoading is set, so the item shows as pending until
                    // markReadyAfterDelay clears it.
                    if (result.userId == 0) {
                        item = result.item;
                        item.isLoading = true;
                        view.showAppAdded(item);
                        markReadyAfterDelay(item);
                    } else {
                        item = new CicRunningItem(result.item, result.userId);
                        item.isLoading = true;
                        view.showAppAdded(item);
                        markReadyAfterDelay(item);
                    }
                    pd.dismiss();
                });
    }

    /**
     * Waits about 1.5 seconds on a background thread, then clears isLoading and sets isFirstOpen
     * on CicInstalledItem and CicRunningItem instances and asks the view to redraw the item; an
     * interrupt only ends the wait early.
     */
    private void markReadyAfterDelay(AppItem item) {
        UiUtils.getDeferredManager()
                .when(() -> {
                    long start = System.currentTimeMillis();
                    long cost = System.currentTimeMillis() - start;
                    if (cost < 1500L) {
                        try {
                            Thread.sleep(1500L - cost);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .done(v -> {
                    if (item instanceof CicInstalledItem || item instanceof CicRunningItem) {
                        item.isLoading = false;
                        item.isFirstOpen = true;
                    }
                    this.view.showApp(item);
                });
    }

    /**
     * Only position 0 opens the virtual GPS screen; other positions do nothing.
     */
    public void openVirtualGps(int pos) {
        if (pos == 0) {
            activity.startActivity(new Intent(activity, VirtualGPSCic.class));
        }
    }
}

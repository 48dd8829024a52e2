/*
 * Runs the home screen of a virtual-app launcher: a three-column grid of cloned apps plus promo,
 * ad, preload and add-app tiles, a popup menu, upgrade buttons and a bottom bar that tiles are
 * dragged onto. onCreate wires the views, list, billing, menu and popups, then builds
 * HomePresenterImpl, which hands itself back through deliver and answers through the HomeView
 * callbacks such as showApps, showAppAdded and showAppRemoved. Tile taps are routed by item type
 * to the add-app list, the feature screens, a preload install or an app launch gated by a VIP
 * check. Dropping a dragged tile on the bottom bar creates a shortcut or asks to delete. Billing
 * results in onSetupReady set subscription flags in AppSettings, and onRestart, onStart and the
 * list builders read those flags to hide ads and upgrade entries.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import app.prefs.CacheStore;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import apps.dual.multi.accounts.subscription.PriceConfig;
import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.cic_about.CicAboutActivityCic;
import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_ads.CicUi.UiUtils;
import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;
import apps.dual.multi.accounts.cic_dialog.CicPlugin64DialogView;
import apps.dual.multi.accounts.cic_dialog.CicVipTipDialogView;
import apps.dual.multi.accounts.cic_home.HomeContract;
import apps.dual.multi.accounts.cic_home.HomePresenterImpl;
import apps.dual.multi.accounts.cic_home.ListAppActivityCic;
import apps.dual.multi.accounts.cic_home.cic_adapters.cic_decorations.ItemOffsetDecorationCic;
import apps.dual.multi.accounts.cic_home.cic_location.LocationSettingsActivityCic;
import apps.dual.multi.accounts.cic_home.cic_models.AddAppItem;
import apps.dual.multi.accounts.cic_home.cic_models.AdItem;
import apps.dual.multi.accounts.cic_home.cic_models.AppInfoLiteCic;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicAdItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicHeaderItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicPreloadItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicPromoItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicRunningItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicVirtualFeatureItem;
import apps.dual.multi.accounts.cic_widgets.CicTwoGearsViewCic;
import apps.dual.multi.accounts.util.FirebaseTracker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.game.multi.cic_controller.CicAdsManager;
import com.game.multi.cic_dialog.CicAppReturnDialog;
import com.game.multi.cic_dialog.CicExitCallDialog;
import com.game.multi.cic_dialog.CicRatingDialog;
import com.lbsw.stat.LBStat;
import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.i.VActivityManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galvofen.updatehelper.UpdateHelper;

import io.bluewhale.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;
import com.elrozo.virtual.e.AddonSettings;
import com.elrozo.virtual.GmsSupport;

/**
 * Acts as the presenter's HomeView and as the billing callback, so both the presenter and the
 * billing listener call back into this activity on the UI side.
 */
public class MainActivityCic extends CicVActivity implements HomeContract.HomeView, GoogleBillingEventListener.BillingCallback {
    private static final String TAG = MainActivityCic.class.getSimpleName();
    /**
     * Set only by deliver, which the HomePresenterImpl constructor calls in onCreate. Every
     * presenter call below needs that to have happened first.
     */
    private HomeContract.HomePresenter presenter;
    private RecyclerView appList;
    private MainAdapterCic adapter;
    private View menuAnchor;
    private CicTwoGearsViewCic loadingView;
    private PopupMenu popupMenu;
    private View updateView;
    private View removeAdsView;
    private View bottomArea;
    private TextView enterSettingText;
    private View deleteArea;
    private TextView deleteText;
    /**
     * Main-looper handler used by DragCallback.clearView to delay hiding the bottom bar.
     */
    private Handler mainHandler;
    private BasePopupView exitCallPopup;
    /**
     * Set by sendToBackground and consumed once by the next onStart, which then shows an app-open
     * ad to non-VIP users.
     */
    private boolean pendingAdsRefresh = false;
    private BasePopupView ratingPopup;
    private FirebaseTracker statTracker;
    /**
     * Last created instance, assigned in onCreate. The static sendToBackground reaches the
     * activity through it.
     */
    private static MainActivityCic sInstance;
    private BasePopupView appReturnPopup;
    /**
     * Compared by isTargetPackage against the same literal; while it keeps this initial value,
     * every target-package branch below is taken.
     */
    private static String targetPackage = "com.duok.fenshen";
    private CicAdItem adItem; // 广告项
    private CicPromoItem promoItem; // 推广项

    private void openListApp() {
        ListAppActivityCic.start(this);
    }

    /**
     * Dispatches a tap by the runtime type of the tapped item. The instanceof checks run in order,
     * so the special tiles are handled before the generic app-launch branches.
     */
    private void setupItemClick() throws Exception {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Debounce: a tap within 1300 ms of the last "installPreload" mark is dropped. Only
            // the add-app, preload and marked-package branches set that mark, so feature tiles
            // rely on launchFeature's own debounce.
            if (Once.beenDone(TimeUnit.MILLISECONDS, 1300, "installPreload")) return;

            AppItem data = this.adapter.getItems().get(position);
            // Locked items ignore taps entirely, before any type-specific handling.
            if (data.isLocked()) return;

            if (data instanceof AddAppItem) {
                openListApp();
                Once.markDone("installPreload");
                statTracker.logParamEvent(FirebaseTracker.addAppBtn, FirebaseTracker.addAppBtn);
            } else if (data instanceof CicVirtualFeatureItem) {
                launchFeature(2);
                statTracker.logParamEvent(FirebaseTracker.virtualPayBtn, FirebaseTracker.virtualPayBtn);
            } else if (data instanceof CicPromoItem) {
                launchFeature(3);
                statTracker.logParamEvent(FirebaseTracker.secretPayBtn, FirebaseTracker.secretPayBtn);
            } else if (data instanceof CicHeaderItem) {
                // 头部项不响应点击
            } else if (data instanceof CicAdItem) {
                launchFeature(1);
                statTracker.logParamEvent(FirebaseTracker.removeAdBtn, FirebaseTracker.removeAdBtn);
            } else if (data instanceof CicPreloadItem) {
                Once.markDone("installPreload");
                installPreloadApp((CicPreloadItem) data);
            } else if (Once.beenDone(Once.THIS_APP_INSTALL, data.getPackageName())) {
                Once.markDone("installPreload");
                // For the target package, the protect offer appears only when protection is off;
                // otherwise a toast confirms it is already on and the app launches straight away.
                if (isTargetPackage()) {
                    if (AppSettings.getInstance().isProtected()) {
                        ToastUtils.showLong(getResources().getText(R.string.dialog_protect_already, ""));
                        launchAppAt(position, data);
                    } else {
                        showProtectDialog(position, data);
                    }
                } else {
                    launchAppAt(position, data);
                }
            } else {
                launchAppAt(position, data);
            }
        });
    }

    /**
     * Requires onCreate to have run at least once, since sInstance is only set there. The flag
     * makes the next onStart show an app-open ad to non-VIP users.
     */
    public static void sendToBackground() {
        sInstance.pendingAdsRefresh = true;
        sInstance.moveTaskToBack(true);
    }

    /**
     * Must run before setupAppList and setupMenuAndButtons, which use the views found here.
     */
    private void bindViews() {
        loadingView = findViewById(R.id.cic_loading_app);
        appList = findViewById(R.id.cic_home_launcher);
        menuAnchor = findViewById(R.id.cic_home_menu);
        removeAdsView = findViewById(R.id.cic_home_remove_ads);
        updateView = findViewById(R.id.cic_home_update);
        // VIP users never see the remove-ads or upgrade buttons; onCreate and onSetupReady can
        // hide them again later for other reasons.
        if (AppSettings.getInstance().isVip()) {
            removeAdsView.setVisibility(View.GONE);
            updateView.setVisibility(View.GONE);
        }
        bottomArea = findViewById(R.id.cic_bottom_area);
        enterSettingText = findViewById(R.id.cic_enter_app_setting_text);
        deleteArea = findViewById(R.id.cic_delete_app_area);
        deleteText = findViewById(R.id.cic_delete_app_text);
    }

    private void createAppReturnPopup() {
        CicAppReturnDialog dialog = new CicAppReturnDialog(this, this);
        appReturnPopup = new XPopup.Builder(this).hasShadowBg(true).autoDismiss(false).asCustom(dialog);
    }

    /**
     * Built once so onBackPressed can show the same popup on every press; autoDismiss(false)
     * leaves closing it to the dialog itself.
     */
    private void createExitCallPopup() {
        CicExitCallDialog dialog = new CicExitCallDialog(this, this);
        exitCallPopup = new XPopup.Builder(this).hasShadowBg(true).autoDismiss(false).asCustom(dialog);
    }

    /**
     * Configures the billing helper before connecting: two one-time products and four
     * subscriptions. Once the connection is ready, the GoogleBillingEventListener wrapper reports
     * back through this activity's BillingCallback methods, such as onSetupReady.
     */
    private void setupBilling() {
        CicGoogleBillingUtil.setDebugMode(false);
        CicGoogleBillingUtil.setAutoConsume(true);
        CicGoogleBillingUtil.setAutoAcknowledge(true);
        CicGoogleBillingUtil.setProductIds(new String[]{
                "pay_virtual_gps",
                "pay_secret_zone"
        }, new String[]{
                "sub_annual",
                "sub_monthly",
                "sub_annual_now",
                "sub_monthly_now"
        });
        // Registers the listener for this activity before connect, so the setup-ready event is not
        // missed.
        CicGoogleBillingUtil.getInstance().addFicOnGoogleBillingListener(this, new GoogleBillingEventListener(CicGoogleBillingUtil.getInstance(), this)).connect(this);
    }

    /**
     * Builds the grid with three columns. Its data starts empty and is filled later by showApps.
     */
    private void setupAppList() {
        appList.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        appList.setLayoutManager(layoutManager);
        adapter = new MainAdapterCic(R.layout.cic_item_launcher_app, null);
        View footerView = new View(this);
        // A 10 dp empty footer pads the bottom of the grid.
        footerView.setLayoutParams(new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 10)));
        appList.setAdapter(adapter);
        adapter.setFooterView(footerView);
        View adsContainer = View.inflate(this, R.layout.cic_my_template, null);
        // The native-ad header is added only for non-ad-free users. When present it shifts adapter
        // positions by the header count, which DragCallback subtracts.
        if (!AppSettings.getInstance().isAdFree()) {
            adapter.addHeaderView(adsContainer);
            CicAdsManager.getInstance(this).loadMainNative(this, adsContainer);
        }
        // The ItemTouchHelper is driven by DragCallback, which adds the bottom-bar shortcut and
        // delete behaviour on top of the library's drag handling.
        DragCallback callback = new DragCallback(adapter);
        ItemDragAndSwipeCallback swipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(appList);
        adapter.enableDragItem(touchHelper);
        appList.addItemDecoration(new ItemOffsetDecorationCic(this, apps.dual.multi.accounts.R.dimen.cic_item_offset));
        // Any exception while installing the click listener is printed, and the grid then stays
        // without tap handling.
        try {
            setupItemClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupMenuAndButtons() {
        // The light AppCompat theme wrapper styles the popup menu independently of the activity
        // theme.
        popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light), menuAnchor);
        Menu menu = popupMenu.getMenu();
        // Popup menus hide item icons by default, so they are switched on through reflection.
        setMenuIconsVisible(menu, true);
        menu.add(R.string.cic_kill_app).setIcon(R.drawable.cic_speed_up).setOnMenuItemClickListener(item -> {
            // Kills every app running inside the virtual environment, then confirms with a toast.
            VActivityManager.get().killAllApps();
            Toast.makeText(this, R.string.cic_speed_up, Toast.LENGTH_SHORT).show();
            statTracker.logParamEvent(FirebaseTracker.speedUpBtn, FirebaseTracker.speedUpBtn);
            return true;
        });
        JoinQqClickListener kefuMenu = new JoinQqClickListener(this);
        menu.add("联系客服").setIcon(R.drawable.cic_rating).setOnMenuItemClickListener(kefuMenu);
        menu.add(getString(R.string.cic_about_us)).setIcon(R.drawable.cic_about_us).setOnMenuItemClickListener(item -> {
            statTracker.logParamEvent(FirebaseTracker.aboutUsBtn, FirebaseTracker.aboutUsBtn);
            ActivityUtils.startActivity(CicAboutActivityCic.class);
            return true;
        });
        menuAnchor.setOnClickListener(v -> {
            popupMenu.show();
            statTracker.logParamEvent(FirebaseTracker.appMenuBtn, FirebaseTracker.appMenuBtn);
        });
        // The upgrade and remove-ads buttons log different events but open the same upgrade
        // screen.
        updateView.setOnClickListener(v -> {
            statTracker.logParamEvent(FirebaseTracker.appProBtn, FirebaseTracker.appProBtn);
            ActivityUtils.startActivity(FeatureUpgradeActivityCic.class);
        });
        removeAdsView.setOnClickListener(v -> {
            statTracker.logParamEvent(FirebaseTracker.removeAdsBtn, FirebaseTracker.removeAdsBtn);
            ActivityUtils.startActivity(FeatureUpgradeActivityCic.class);
        });
    }

    private void createRatingPopup() {
        CicRatingDialog dialog = new CicRatingDialog(this, this, true);
        this.ratingPopup = new XPopup.Builder(this).hasShadowBg(true).autoDismiss(false).asCustom(dialog);
    }

    /**
     * True while targetPackage still holds the literal it is compared with. Billing state, promo
     * tiles and the protect offer are all gated on it.
     */
    public static boolean isTargetPackage() {
        return "com.duok.fenshen".equals(targetPackage);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnim();
    }

    /**
     * Adds Google services to the virtual environment once, passing 0. Nothing is added when the
     * host lacks the services or they were already added.
     */
    public void ensureGoogleServices() {
        if (!GmsSupport.hasGoogleServices())
            return;
        if (GmsSupport.isGoogleServicesAdded())
            return;
        GmsSupport.addGoogleServices(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request 5 carries the apps picked in the list screen. Each one goes to
            // presenter.addApp, and the presenter reports back through showAppAdded.
            if (requestCode == 5) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<AppInfoLiteCic> addedApps = data.getParcelableArrayListExtra(ListAppActivityCic.EXTRA_APP_INFO_LIST);
                    if (addedApps != null) {
                        for (AppInfoLiteCic info : addedApps) {
                            presenter.addApp(info);
                        }
                    }
                }
                // The interstitial in slot 3 is shown to non-ad-free users whatever the result
                // code, including a cancelled pick.
                if (!AppSettings.getInstance().isAdFree()) {
                    CicAdsManager.getInstance(this).showInterstitial(CicAdsManager.SLOT_3, this);
                }
            } else if (requestCode == 6) {
                if (resultCode == Activity.RESULT_OK) {
                    // Request 6 launches the returned package in the returned user space; user_id
                    // defaults to -1 when missing.
                    String pkg = data.getStringExtra("pkg");
                    int userId = data.getIntExtra("user_id", -1);
                    VActivityManager.get().launchApp(userId, pkg);
                    // The event name carries the package only when FirebaseTracker.enabled is set;
                    // otherwise only the prefix is used, and the package moves to the parameter.
                    statTracker.logParamEvent(FirebaseTracker.enabled ? FirebaseTracker.openPrefix + pkg : FirebaseTracker.openPrefix, pkg + ",userId:" + userId);
                }
            }
        } catch (Exception e) {
            // An exception in either branch is printed and swallowed, so a bad result never
            // crashes the activity.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The rating popup appears on every back press unless "firstRating" was marked done within
        // the last day. Otherwise the exit dialog shows: its Exit sends the task to the background
        // (the next onStart may show an app-open ad), its Cancel opens the VIP offer.
        if (!Once.beenDone(TimeUnit.DAYS, 1, "firstRating")) {
            ratingPopup.show();
        } else {
            exitCallPopup.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the activity opens without a transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        LBStat.start();
        LBStat.active();
        // Stored before any setup so sendToBackground can reach this instance.
        sInstance = this;
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, apps.dual.multi.accounts.R.color.cic_track));
        setContentView(R.layout.cic_activity_home);
        try {
            // Slot 9 maps to no interstitial, so getInterstitial answers null and the ads are
            // initialised on every create. Failures are only logged.
            if (CicAdsManager.getInstance(this).getInterstitial(CicAdsManager.SLOT_9) == null) {
                CicAdsManager.getInstance(this).init(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tracker and handler are created before the views and listeners that use them.
        statTracker = FirebaseTracker.getInstance(this);
        mainHandler = new Handler(Looper.getMainLooper());
        bindViews();
        setupAppList();
        setupBilling();
        setupMenuAndButtons();
        // All three popups are built up front because onBackPressed and onRestart only call show
        // on them.
        createExitCallPopup();
        createRatingPopup();
        createAppReturnPopup();
        // The presenter field is only assigned through deliver. The two calls below rely on
        // this constructor having done so.
        new HomePresenterImpl(this);
        presenter.checkEngine();
        presenter.onDone();
        // Outside the target package, the remove-ads and upgrade buttons are always hidden; inside
        // it, the first-launch hint may reveal the upgrade button.
        if (isTargetPackage()) {
            showFirstLaunchHint();
        } else {
            removeAdsView.setVisibility(View.GONE);
            updateView.setVisibility(View.GONE);
        }
        ensureGoogleServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another screen: a VIP user loses the ad tile, the ad templates and the upgrade
        // button.
        if (AppSettings.getInstance().isVip()) {
            if (adItem != null) {
                adapter.removeItem(adItem);
            }
            CicAdsManager.getInstance(this).hideTemplates();
            updateView.setVisibility(View.GONE);
        } else if (presenter.isLaunching()) {
            presenter.setLaunching(false);
            if (CicAdsManager.getInstance(this).isRewardedAdLoaded() && !AppSettings.getInstance().isAdFree()) {
                appReturnPopup.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("xxxxx", "xxxxx");
        UpdateHelper.getInstance().check(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Consumes the flag set by sendToBackground, so the app-open ad shows at most once per
        // trip to the background.
        if (pendingAdsRefresh) {
            pendingAdsRefresh = false;
            if (!AppSettings.getInstance().isVip()) CicAdsManager.getInstance(this).showAppOpenAd();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the add-app progress dialog if it is still showing.
        presenter.hideProgress();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * 非VIP时记录首次启动标记, 并显示升级入口
     */
    public void showFirstLaunchHint() {
        if (!AppSettings.getInstance().isVip()) {
            CacheStore.putBoolean("cic_first_launch", true);
            // onSetupReady later sets this button's visibility from the purchase state, so this is
            // only its starting state.
            updateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查是否允许跳转
     *
     * @param data 点击的项目
     * @return 检查结果
     */
    private boolean checkVipAllowed(AppItem data) {
        // A non-VIP user in the target package may open only items with user id 0. For example,
        // user id 1 shows the VIP tip popup and returns false, so the caller skips the launch or
        // shortcut.
        if (isTargetPackage() && data.getUserId() > 0 && !AppSettings.getInstance().isVip()) {
            CicVipTipDialogView customPopupView = new CicVipTipDialogView(getContext());
            new XPopup.Builder(getContext()).hasShadowBg(true).autoDismiss(true).asCustom(customPopupView).show();
            return false;
        }
        return true;
    }

    /**
     * Opens the presenter's settings for installed or running items; other item types are ignored.
     */
    private void handleSpecialItem(int position) {
        AppItem data = adapter.getItems().get(position);
        if (data instanceof CicInstalledItem || data instanceof CicRunningItem) {
            presenter.openSettings(data);
        }
    }

    private void launchFeature(int featureCode) {
        // Debounce: a second feature tap within 1500 ms of the last one is dropped, and the mark
        // is reset on each accepted tap.
        if (Once.beenDone(TimeUnit.MILLISECONDS, 1500, "startVirtualAct")) return;
        Once.markDone("startVirtualAct");
        // Codes 2 and 3 open the feature itself once purchased, or its sales screen otherwise. Any
        // other code, such as 1 from the ad tile, opens the upgrade screen at that introduction
        // index.
        if (featureCode == 2) {
            if (AppSettings.getInstance().isGpsPurchased()) {
                startActivity(new Intent(this, LocationSettingsActivityCic.class));
            } else {
                startActivity(new Intent(this, VirtualGPSCic.class));
            }
        } else if (featureCode == 3) {
            if (AppSettings.getInstance().isSecretPurchased()) {
                startActivity(new Intent(this, SecretZonePatternActivityCic.class));
            } else {
                startActivity(new Intent(this, SecretZoneCic.class));
            }
        } else {
            Intent intent = new Intent(this, FeatureUpgradeActivityCic.class);
            intent.putExtra(IntroductionActivityCic.EXTRA_INTRODUCTION_INDEX, featureCode);
            ActivityUtils.startActivity(intent);
        }
    }

    @Override
    public void onSetupReady() {
        if (isTargetPackage()) {
            int billingPurchaseState = CicGoogleBillingUtil.getInstance().getPurchaseState(this);
            List<Purchase> ownedPurchases = CicGoogleBillingUtil.getInstance().getPurchases(this);
            // Both flags are cleared first, so a lapsed subscription that is no longer owned ends
            // up false.
            AppSettings.getInstance().setSubscribed(false);
            AppSettings.getInstance().setMonthlyNow(false);
            if (billingPurchaseState == 0) {
                AppSettings.getInstance().setSubscribed(false);
            }
            // The upgrade button shows only when the purchase state is 0.
            if (updateView != null)
                updateView.setVisibility(billingPurchaseState == 0 ? View.VISIBLE : View.GONE);
            // Each owned product sets at most one flag. For example, owning sub_annual and
            // sub_monthly_now sets both subscribed and monthlyNow, while the one-time products
            // change neither.
            if (ownedPurchases != null) {
                for (int i = 0; i < ownedPurchases.size(); i++) {
                    String prodId = ownedPurchases.get(i).getProductId();
                    switch (prodId) {
                        case "pay_virtual_gps":
                        case "pay_secret_zone":
                            break;
                        case "sub_annual":
                        case "sub_monthly":
                        case "sub_annual_now":
                            AppSettings.getInstance().setSubscribed(true);
                            break;
                        case "sub_monthly_now":
                            AppSettings.getInstance().setMonthlyNow(true);
                            break;
                    }
                }
            }
        } else {
            // Outside the target package, billing results are ignored and both upsell buttons stay
            // hidden.
            removeAdsView.setVisibility(View.GONE);
            updateView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示引擎提示对话框, 引导用户安装
     */
    @Override
    public void showEngineMissing() {
        // Modal prompt with a single button that opens the add-on settings screen; a failure to
        // start that screen is only printed.
        final Intent installIntent = AddonSettings.getSettingsIntent(this);
        new AlertDialog.Builder(this).setTitle(R.string.cic_engine_notice_title).setMessage(R.string.cic_engine_notice_content).setCancelable(false).setNegativeButton(R.string.cic_engine_notice_btn, (dialog, which) -> {
            try {
                startActivity(installIntent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }).show();
    }

    @Override
    public void showUpdate() {
        // The presenter's update state is shown with the same spinner as loading.
        showLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopAnim();
    }

    /**
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one. NEW_TASK
     * lets a non-activity context start it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivityCic.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void showAppRemoved(AppItem model) {
        adapter.removeItem(model);
        refreshListState();
    }

    @Override
    public void showProgress() {
        // Places the bar one bar-height below its resting spot, then slides it up over 500 ms.
        // Used as the drag drop-target reveal.
        bottomArea.setTranslationY(bottomArea.getHeight());
        bottomArea.setVisibility(View.VISIBLE);
        bottomArea.animate().translationY(0f).setDuration(500).start();
    }

    @Override
    public void showEmpty() {
        // Slides the bar down by its own height over 500 ms and hides it at the end. Hiding on
        // cancel too keeps the bar from being left half-visible.
        bottomArea.setTranslationY(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomArea, "translationY", 0f, bottomArea.getHeight());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                bottomArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * getDeclaredMethod looks only at the menu's own runtime class. If that class does not declare
     * the method, the exception is printed and the menu shows without icons.
     */
    private static void setMenuIconsVisible(Menu menu, boolean visible) {
        try {
            Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            method.setAccessible(true);
            method.invoke(menu, visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a positive answer asks the presenter to uninstall the item; the negative button just
     * closes the dialog.
     */
    private void confirmDeleteApp(int position) {
        final AppItem appItem = adapter.getItems().get(position);
        new AlertDialog.Builder(this).setTitle(R.string.cic_delete_app).setMessage(getString(R.string.cic_delete_tips, appItem.getName())).setPositiveButton(android.R.string.yes, (dialog, which) -> {
            presenter.uninstallApp(appItem);
        }).setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * For the four preload packages, stores a flag keyed by the package name. loadPreloadApps
     * reads that flag and stops offering the package as a preload tile.
     */
    private void recordSpecialInstall(AppItem model) {
        String packageName = model.getPackageName();
        if (packageName.equals("com.whatsapp") || packageName.equals("com.facebook.katana") || packageName.equals("com.instagram.android") || packageName.equals("jp.naver.line.android")) {
            presenter.refresh();
            CacheStore.putBoolean(model.getPackageName(), true);
        }
    }

    /**
     * Without the 32-bit add-on, only the plugin popup is shown. Without Google services on the
     * host, nothing happens.
     */
    public void showLoadingGms() {
        if (!VirtualCore.get().is32BitAddonInstalled()) {
            CicPlugin64DialogView pluginPopupView = new CicPlugin64DialogView(this);
            new XPopup.Builder(this).hasShadowBg(true).autoDismiss(true).asCustom(pluginPopupView).show();
            return;
        }
        if (!GmsSupport.hasGoogleServices())
            return;
        // The add runs in the task from defer(); the toast reports whether the services ended up
        // added, and the list is refreshed once it is done.
        new AlertDialog.Builder(this).setTitle(R.string.cic_google).setMessage(R.string.cic_install_gms).setPositiveButton(android.R.string.ok, (dialog, which) -> defer().when(() -> {
            GmsSupport.addGoogleServices(0);
            if (GmsSupport.isGoogleServicesAdded()) {
                ToastUtils.showLong(getString(R.string.cic_install_GMS));
            } else {
                ToastUtils.showLong(getString(R.string.cic_install_fial));
            }
        }).done(result -> presenter.refresh())).setNegativeButton(android.R.string.cancel, null).setCancelable(false).show();
    }

    /**
     * 评分按钮
     *
     * @param item 点击的菜单项
     */
    public boolean onRatingMenuClick(MenuItem item) {
        // Returning true marks the menu click as handled.
        statTracker.logParamEvent(FirebaseTracker.appRatingBtn, FirebaseTracker.appRatingBtn);
        CicRatingDialog dialog = new CicRatingDialog(this, this, false);
        new XPopup.Builder(this).hasShadowBg(true).autoDismiss(false).asCustom(dialog).show();
        return true;
    }

    /**
     * Appends one preload tile to the list for each of four fixed packages that has not been
     * flagged, is missing from the virtual environment for user 0 and is installed on the device.
     */
    private void loadPreloadApps(List list) {
        Boolean isWhatsInstalled = false;
        Boolean isFaceBookInstalled = false;
        Boolean isInstagramInstalled = false;
        Boolean isLineInstalled = false;
        // If reading the cache fails, the flags stay false and all four packages remain
        // candidates.
        try {
            isWhatsInstalled = CacheStore.getBoolean("com.whatsapp", false);
            isFaceBookInstalled = CacheStore.getBoolean("com.facebook.katana", false);
            isInstagramInstalled = CacheStore.getBoolean("com.instagram.android", false);
            isLineInstalled = CacheStore.getBoolean("jp.naver.line.android", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> packageNames = new ArrayList<>();
        if (!isWhatsInstalled) {
            packageNames.add("com.whatsapp");
        }
        if (!isFaceBookInstalled) {
            packageNames.add("com.facebook.katana");
        }
        if (!isInstagramInstalled) {
            packageNames.add("com.instagram.android");
        }
        if (!isLineInstalled) {
            packageNames.add("jp.naver.line.android");
        }
        for (int i = 0; i < packageNames.size(); i++) {
            String packageName = packageNames.get(i);
            AppUtils.AppInfo preloadAppInfo = AppUtils.getAppInfo(packageNames.get(i));
            // AppUtils.getAppInfo is null when the package is not on the device, so only packages
            // the device actually has become tiles.
            if (VirtualCore.get().getInstalledAppInfo(packageName, 0) == null && preloadAppInfo != null) {
                CicPreloadItem item = new CicPreloadItem(this);
                item.setTitle(getString(R.string.cic_proload) + " " + preloadAppInfo.getName());
                item.setPackageName(preloadAppInfo.getPackageName());
                item.setPackagePath(preloadAppInfo.getPackagePath());
                item.setVersionName(preloadAppInfo.getVersionName());
                item.setVersionCode(preloadAppInfo.getVersionCode());
                item.setIcon(preloadAppInfo.getIcon());
                item.setAppInfo(preloadAppInfo);
                list.add(item);
            }
        }
    }

    /**
     * Reached from a tap on an item in the target package while protection is off.
     */
    private void showProtectDialog(int position, AppItem data) {
        // Falls back to "$9.99" when no price has been cached under PriceConfig.SUB_MONTHLY_NOW.
        String price = CacheStore.getString(PriceConfig.SUB_MONTHLY_NOW, "$9.99");
        String content = String.format(getContext().getString(R.string.dialog_protect_clause), price);
        CicGoogleBillingUtil util = CicGoogleBillingUtil.getInstance();
        // The price clause goes under the content: SweetAlertDialog has no field of its own for it.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.dialog_protect_title))
                .setContentText(getResources().getString(R.string.dialog_protect_content) + "\n" + content)
                .setCancelText(getResources().getString(R.string.dialog_protect_no))
                .setConfirmText(getResources().getString(R.string.dialog_protect_yes))
                .showCancelButton(true).setCancelClickListener(sweetDialog -> {
            // Cancel goes on with the launch; confirm starts the subscription purchase with tag 3.
            sweetDialog.cancel();
            launchAppAt(position, data);
        }).setConfirmClickListener(sweetDialog -> {
            sweetDialog.dismiss();
            CicGoogleBillingUtil.getInstance().purchaseSubs(this, util.getSubsSku(3));
        }).show();
    }

    /**
     * Preload installs go through the storage-permission check first.
     */
    private void installPreloadApp(CicPreloadItem model) {
        requestStoragePermissionThenInstall(model);
    }

    @Override
    public void showAppAdded(AppItem model) {
        List<AppItem> appItems = adapter.getItems();
        boolean replaced = false;
        for (int i = 0; i < appItems.size(); i++) {
            AppItem appItem = appItems.get(i);
            if (appItem instanceof AdItem) {
                adapter.replaceItem(i, model);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            adapter.addItem(model);
            appList.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
        // Flags the package in CacheStore when it is one of the preload packages, so its preload
        // tile is not offered again.
        recordSpecialInstall(model); // install itemData
        refreshListState();
    }

    @Override
    public void deliver(HomeContract.HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showApps(List<AppItem> dataList) {
        if (isTargetPackage()) {
            AppSettings.getInstance().isVip();
            promoItem = new CicPromoItem(this);
            dataList.add(0, promoItem);
            if (!AppSettings.getInstance().isVip()) {
                adItem = new CicAdItem(this);
                dataList.add(1, adItem);
            }
        }
        loadPreloadApps(dataList);
        dataList.add(new AddAppItem(this));
        adapter.setItems(dataList);
        hideLoading();
        refreshListState();
    }

    @Override
    public void showError(Throwable error) {
        error.printStackTrace();
        hideLoading();
    }

    @Override
    public void showApp(AppItem model) {
        adapter.refreshItem(model);
    }

    /**
     * Targets below Android 6, on the host or inside the virtual environment, install right away.
     * Otherwise a missing read-storage grant is requested with code 0 and the install stops.
     * onRequestPermissionsResult does not resume it, so the tile must be tapped again.
     */
    private void requestStoragePermissionThenInstall(CicPreloadItem model) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || VirtualCore.get().getTargetSdkVersion() < Build.VERSION_CODES.M) {
            presenter.addApp(model.getAppInfoLite());
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return;
        }
        presenter.addApp(model.getAppInfoLite());
    }

    private void refreshListState() {
    }

    @Override
    public void onAcknowledged() {

    }

    @Override
    public void onFailed(int error) {

    }

    @Override
    public void showAddGuide() {
    }

    /**
     * 启动点击的应用
     *
     * @param data
     */
    private void launchAppAt(int position, AppItem data) {
        // The item is redrawn before the VIP check, so the tap is shown even when the launch is
        // then refused.
        adapter.refreshNotifyItemChanged(position);
        if (checkVipAllowed(data)) {
            presenter.launchApp(data);
            adapter.refreshItem(data);
            statTracker.logParamEvent(FirebaseTracker.enabled ? FirebaseTracker.openPrefix + data.getPackageName() : FirebaseTracker.openPrefix, data.getPackageName() + ",userId:" + data.getUserId());
        }
    }

    /**
     * 实现拖拽功能
     */
    private class DragCallback extends ItemDragAndSwipeCallback {
        /**
         * Scratch buffer reused for each getLocationInWindow call during a drag.
         */
        int[] location = new int[2];
        /**
         * The hover flags are updated by onChildDraw on every frame of a drag and read once by
         * clearView when the item is dropped.
         */
        boolean settingHover;
        boolean deleteHover;
        /**
         * The holder being dragged, set in onSelectedChanged, so that clearView acts only on the
         * drop of that same holder.
         */
        RecyclerView.ViewHolder selected;

        public DragCallback(BaseItemDraggableAdapter adapter) {
            super(adapter);
        }

        /**
         * On drop, restores the scale and hides the bar after 200 ms. It creates a shortcut if the
         * item was over the settings side, or asks to delete if it was over the delete side.
         */
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
            super.clearView(recyclerView, viewHolder);
            if (selected == viewHolder) {
                if (bottomArea.getVisibility() == View.VISIBLE) {
                    mainHandler.postDelayed(MainActivityCic.this::showEmpty, 200);
                    List<AppItem> items = adapter.getItems();
                    // Adapter positions count the ad header, so the header count is taken off to
                    // index the item list.
                    int position = viewHolder.getAdapterPosition() - adapter.getHeaderLayoutCount();
                    AppItem model = items.get(position);
                    if (settingHover) {
                        if (checkVipAllowed(model)) {
                            presenter.createShortcut(model.getUserId(), model.getPackageName());
                            statTracker.logParamEvent(FirebaseTracker.enabled ? FirebaseTracker.shortcutPrefix + model.getPackageName() : FirebaseTracker.shortcutPrefix, model.getPackageName());
                        }
                    } else if (deleteHover) {
                        confirmDeleteApp(position);
                        statTracker.logParamEvent(FirebaseTracker.enabled ? FirebaseTracker.delPrefix + model.getPackageName() : FirebaseTracker.delPrefix, model.getPackageName());
                    }
                }
                selected = null;
            }

        }

        /**
         * Items that are not draggable get no movement flags. A position outside the item list,
         * such as the header or footer, throws, is caught and falls back to the default flags.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            try {
                int position = viewHolder.getAdapterPosition() - adapter.getHeaderLayoutCount();
                if (adapter.getItems() == null) return super.getMovementFlags(recyclerView, viewHolder);
                AppItem data = adapter.getItems().get(position);
                LogUtils.e("datagetName:" + data.getName());
                if (!data.isDraggable()) {
                    return makeMovementFlags(0, 0);
                }
            } catch (IndexOutOfBoundsException exception) {
                exception.printStackTrace();
            }
            return super.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
                viewHolder.itemView.getLocationInWindow(location);
                // The dragged item's on-screen position is its laid-out window position plus the
                // current drag offset.
                int left = (int) (location[0] + dX);
                int top = (int) (location[1] + dY);

                bottomArea.getLocationInWindow(location);
                // The drop zone starts one bar-height above the bar's top. For example, a bar at y
                // 1800 and 200 tall makes any item top at or below y 1600 count as hovering.
                if (top >= location[1] - bottomArea.getHeight()) {
                    deleteArea.getLocationInWindow(location);
                    // Left of the delete area's x means the settings side; at or past it means the
                    // delete side. The hovered label is coloured and the other greyed.
                    if (left < location[0]) {
                        settingHover = true;
                        deleteHover = false;
                        enterSettingText.setTextColor(getResources().getColor(R.color.selected_desktop));
                        deleteText.setTextColor(getResources().getColor(R.color.unselected_color));
                    } else {
                        deleteHover = true;
                        settingHover = false;
                        deleteText.setTextColor(getResources().getColor(R.color.selected_delete));
                        enterSettingText.setTextColor(getResources().getColor(R.color.unselected_color));
                    }
                } else {
                    settingHover = false;
                    deleteHover = false;
                    deleteText.setTextColor(getResources().getColor(R.color.unselected_color));
                    enterSettingText.setTextColor(getResources().getColor(R.color.unselected_color));
                }
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Only the start of a drag on a new holder enlarges it by 1.2 and reveals the bar if
            // the bar is hidden.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && selected != viewHolder) {
                selected = viewHolder;
                viewHolder.itemView.setScaleX(1.2f);
                viewHolder.itemView.setScaleY(1.2f);
                if (bottomArea.getVisibility() == View.GONE) {
                    showProgress();
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

    }

    /**
     * Opens a fixed chat URI with a view intent. When no app can open it, a toast asks the user to
     * check the install.
     */
    public void joinQQ() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=1234567890")));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Hosts a launcher grid of virtual apps and hands loading, launching, adding and removing to a
 * HomeContract presenter. The presenter attaches itself through deliver while onCreate constructs
 * it, then calls back into the show* methods with results. onCreate wires views, the grid, the
 * menu and the exit popup in a fixed order before asking the presenter to check the engine.
 * Tapping a tile opens a feature page or launches the app. Dragging a tile onto the bottom bar
 * creates a shortcut or asks to delete it, and the drag callback shares the bottomArea, handler,
 * adapter and presenter fields with the activity. Results from the app picker and from a launch
 * request come back through onActivityResult.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import apps.dual.multi.accounts.settings.AppSettings;
import apps.dual.multi.accounts.cic_about.CicAboutActivityCic;
import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_ads.CicUi.UiUtils;
import apps.dual.multi.accounts.cic_dialog.CicVipTipDialogView;
import apps.dual.multi.accounts.cic_home.HomeContract;
import apps.dual.multi.accounts.cic_home.ListAppActivityCic;
import apps.dual.multi.accounts.cic_home.cic_adapters.cic_decorations.ItemOffsetDecorationCic;
import apps.dual.multi.accounts.cic_home.cic_location.LocationSettingsActivityCic;
import apps.dual.multi.accounts.cic_home.cic_models.AddAppItem;
import apps.dual.multi.accounts.cic_home.cic_models.AdItem;
import apps.dual.multi.accounts.cic_home.cic_models.AppInfoLiteCic;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicHeaderItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicPromoItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicRunningItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicVirtualFeatureItem;
import apps.dual.multi.accounts.cic_widgets.CicTwoGearsViewCic;
import apps.dual.multi.accounts.util.AppStoreUtils;
import apps.dual.multi.accounts.util.FirebaseTracker;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.game.multi.cic_controller.CicAdsManager;
import com.game.multi.cic_dialog.CicExitCallDialog;
import com.elrozo.virtual.client.i.VActivityManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import io.bluewhale.R;

import java.lang.reflect.Method;
import com.elrozo.virtual.GmsSupport;
import com.elrozo.virtual.e.AddonSettings;
import java.util.List;

public class SecretZoneMainActivityCic extends CicVActivity implements HomeContract.HomeView, GoogleBillingEventListener.BillingCallback {
    private static final String tag = SecretZoneMainActivityCic.class.getSimpleName();

    private RecyclerView appList;
    private HomeContract.HomePresenter presenter;
    private MainAdapterCic adapter;
    private View menuButton;
    private PopupMenu popupMenu;
    private View bottomArea;
    private TextView enterSettingText;
    private View deleteArea;
    private TextView deleteText;
    private Handler handler;
    private BasePopupView exitDialog;
    private View removeAdsButton;
    private View updateButton;

    private CicTwoGearsViewCic loadingView;
    private FirebaseTracker analytics;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the activity being
     * destroyed. This way, destroying an older activity after a newer one was created does not
     * wipe the newer reference.
     */
    private static SecretZoneMainActivityCic instance;
    private CicPromoItem secretZoneItem;
    private CicVirtualFeatureItem locationItem;

    /**
     * Relies on instance, which is set in onCreate and cleared in onDestroy. Calling this while no
     * instance exists throws NullPointerException, and after several have been created it acts on
     * the latest one.
     */
    public static void moveToBack() {
        instance.moveTaskToBack(true);
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. It must also
     * run before setupRecycler and setupMenu, which use appList, menuButton, updateButton and
     * removeAdsButton. VIP status is read once here; onRestart repeats the hiding so that a status
     * gained while the screen was away also takes effect.
     */
    private void bindViews() {
        loadingView = findViewById(R.id.cic_loading_app);
        appList = findViewById(R.id.cic_home_launcher);
        menuButton = findViewById(R.id.cic_home_menu);
        removeAdsButton = findViewById(R.id.cic_home_remove_ads);
        updateButton = findViewById(R.id.cic_home_update);
        if (AppSettings.getInstance().isVip()) {
            removeAdsButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
        }
        bottomArea = findViewById(R.id.cic_bottom_area);
        enterSettingText = findViewById(R.id.cic_enter_app_setting_text);
        deleteArea = findViewById(R.id.cic_delete_app_area);
        deleteText = findViewById(R.id.cic_delete_app_text);

    }

    /**
     * The popup is built once and held in exitDialog. The dialog receives this activity both as
     * its context and as its second argument.
     */
    private void createExitDialog() {
        CicExitCallDialog dialog = new CicExitCallDialog(this, this);
        exitDialog = new XPopup.Builder(this).hasShadowBg(true).autoDismiss(false).asCustom(dialog);
    }

    /**
     * Three columns per row. The 5dp header and 60dp footer are blank views that only add space at
     * the top and bottom of the grid. Because the adapter counts the header, code that turns an
     * adapter position into a list index subtracts getHeaderLayoutCount, as the drag callback
     * does.
     */
    private void setupRecycler() {
        appList.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        appList.setLayoutManager(layoutManager);
        adapter = new MainAdapterCic(R.layout.cic_item_launcher_app, null);

        View footerView = new View(this);
        GridLayoutManager.LayoutParams footerParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 60));
        footerView.setLayoutParams(footerParams);
        appList.setAdapter(adapter);

        adapter.setFooterView(footerView);

        View.inflate(this, R.layout.cic_my_template, null);
        View headerView = new View(this);
        GridLayoutManager.LayoutParams headerParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(this, 5));
        headerView.setLayoutParams(headerParams);
        adapter.addHeaderView(headerView);

        ItemDragAndSwipeCallback dragCallback = new DragDeleteCallback(adapter);
        ItemDragAndSwipeCallback dragCallbackRollback = new ItemDragAndSwipeCallback(adapter);
        // DragDeleteCallback decides which tiles may move and what happens when a drag ends;
        // enableDragItem lets the adapter start drags through this helper.
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(appList);
        adapter.enableDragItem(touchHelper);
        appList.addItemDecoration(new ItemOffsetDecorationCic(this, apps.dual.multi.accounts.R.dimen.cic_item_offset));
        // Loading tiles ignore taps. The special tiles open their page and log an event, but they
        // do not return, so they continue into the refresh, the VIP check and presenter.launchApp
        // below like ordinary apps.
        adapter.setOnItemClickListener((adapter1, view, position) -> {

            AppItem data = ((MainAdapterCic) adapter1).getItems().get(position);
            if (data.isLoading()) {
                return;
            }
            if (data instanceof AddAppItem) {
                openAppList();
                analytics.logParamEvent(analytics.addAppBtn, analytics.addAppBtn);
            } else if (data instanceof CicVirtualFeatureItem) {
                openPage(2);
                analytics.logParamEvent(analytics.virtualPayBtn, analytics.virtualPayBtn);
            } else if (data instanceof CicPromoItem) {
                openPage(3);
                analytics.logParamEvent(analytics.secretPayBtn, analytics.secretPayBtn);
            } else if (data instanceof CicHeaderItem) {
            }

            adapter.refreshNotifyItemChanged(position);
            // canLaunch shows the VIP popup and returns false for extra user instances when the
            // user is not VIP, which stops both the launch and the open event.
            if (!canLaunch(data)) {
                return;
            }
            presenter.launchApp(data);

            adapter.refreshItem(data);
            // With analytics.enabled the event name is openPrefix plus the package; otherwise it
            // is openPrefix alone. The parameter always carries both values, e.g. package
            // "com.example.app" with userId 1 gives "com.example.app,userId:1".
            String eventName = data.getPackageName();
            if (analytics.enabled) {
                eventName = analytics.openPrefix + eventName;
            } else {
                eventName = analytics.openPrefix;
            }
            analytics.logParamEvent(eventName, data.getPackageName() + ",userId:" + data.getUserId());
        });

    }

    /**
     * The popup is built on a light AppCompat theme wrapper, so its items use that theme rather
     * than the activity's. setMenuIconsVisible runs before any item is added so that the icons set
     * below are drawn.
     */
    private void setupMenu() {
        popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light), menuButton);
        Menu menu = popupMenu.getMenu();
        setMenuIconsVisible(menu, true);
        menu.add(R.string.cic_kill_app).setIcon(R.drawable.cic_speed_up).setOnMenuItemClickListener(item -> {
            // Calls killAllApps on the virtual activity manager, then shows a fixed toast text
            // rather than a string resource.
            VActivityManager.get().killAllApps();
            Toast.makeText(this, "Memory release complete!", Toast.LENGTH_SHORT).show();

            analytics.logParamEvent(analytics.speedUpBtn, analytics.speedUpBtn);
            return true;
        });
        menu.add(getString(R.string.cic_rating)).setIcon(R.drawable.cic_rating).setOnMenuItemClickListener(item -> {
            analytics.logParamEvent(analytics.appRatingBtn, analytics.appRatingBtn);
            AppStoreUtils.openGooglePlay(AppUtils.getAppPackageName());
            return true;
        });
        menu.add(getString(R.string.cic_about_us)).setIcon(R.drawable.cic_about_us).setOnMenuItemClickListener(item -> {
            analytics.logParamEvent(analytics.aboutUsBtn, analytics.aboutUsBtn);
            ActivityUtils.startActivity(CicAboutActivityCic.class);
            return true;
        });
        menuButton.setOnClickListener(v -> {
            popupMenu.show();
            analytics.logParamEvent(analytics.appMenuBtn, analytics.appMenuBtn);
        });
        updateButton.setOnClickListener(v -> {
            // Index 4 falls through to the introduction page with index 4, since only 2 and 3 have
            // their own branches in openPage.
            openPage(4);
            analytics.logParamEvent(analytics.appProBtn, analytics.appProBtn);
        });
        removeAdsButton.setOnClickListener(view -> {
            analytics.logParamEvent(analytics.removeAdsBtn, analytics.removeAdsBtn);
            ActivityUtils.startActivity(FeatureUpgradeActivityCic.class);
        });
    }

    private void openAppList() {
        ListAppActivityCic.start(this);
    }

    @Override
    public void onAcknowledged() {

    }

    @Override
    public void onFailed(int error) {

    }

    @Override
    public void onSetupReady() {

    }

    @Override
    public void showUpdate() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            if (resultCode == RESULT_OK && data != null) {
                List<AppInfoLiteCic> list = data.getParcelableArrayListExtra(ListAppActivityCic.EXTRA_APP_INFO_LIST);
                if (list != null) {
                    for (AppInfoLiteCic info : list) {
                        presenter.addApp(info);
                    }
                }
            }
            CicAdsManager.getInstance(this).showInterstitial(CicAdsManager.SLOT_3, this);
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                String pkg = data.getStringExtra("pkg");
                int userId = data.getIntExtra("user_id", -1);
                VActivityManager.get().launchApp(userId, pkg);
                String eventName = pkg;
                if (analytics.enabled) {
                    eventName = analytics.openPrefix + pkg;
                } else {
                    eventName = analytics.openPrefix;
                }
                analytics.logParamEvent(eventName, pkg + ",userId:" + userId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        instance = this;
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, apps.dual.multi.accounts.R.color.cic_track));
        setContentView(R.layout.cic_activity_secret);
        analytics = FirebaseTracker.getInstance(this);
        handler = new Handler(Looper.getMainLooper());
        bindViews();
        setupRecycler();
        setupMenu();
        createExitDialog();
        // The constructed presenter is not stored here. It must register itself through
        // deliver while being constructed, because the next line dereferences the presenter
        // field.
        new CicHomePresenter(this);
        presenter.checkEngine();
        presenter.onDone();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!AppSettings.getInstance().isVip()) {
            return;
        }
        CicAdsManager.getInstance(this).hideTemplates();
        removeAdsButton.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Only user ids above 0 are gated: user 0 and negative ids always pass, and a VIP user passes
     * for any id. For userId 2 without VIP, the tip popup is shown and false is returned.
     */
    private boolean canLaunch(AppItem data) {
        int userId = data.getUserId();
        if (userId > 0 && !AppSettings.getInstance().isVip()) {
            // Extra user instances need VIP, so show the VIP tip instead
            CicVipTipDialogView popupView = new CicVipTipDialogView(getContext());
            new XPopup.Builder(getContext()).hasShadowBg(true).autoDismiss(true).asCustom(popupView).show();
            return false;
        }
        return true;
    }

    /**
     * Only installed or running items open settings; any other tile type is ignored. The position
     * is used directly as an index into getItems, without subtracting header views.
     */
    private void onAppLongPress(int position) {
        AppItem data = adapter.getItems().get(position);
        if (data instanceof CicInstalledItem || data instanceof CicRunningItem) {
            presenter.openSettings(data);
        }
    }

    // 2 opens the virtual location page, 3 the secret zone, anything else the feature introduction
    private void openPage(int index) {
        // The purchase flags pick the destination. With GPS bought, tile 2 goes straight to the
        // location settings, otherwise to the purchase page; tile 3 likewise goes to the pattern
        // lock when the secret zone is bought.
        if (index == 2) {
            if (AppSettings.getInstance().isGpsPurchased()) {
                startActivity(new Intent(this, LocationSettingsActivityCic.class));
            } else {
                startActivity(new Intent(this, VirtualGPSCic.class));
            }

        } else if (index == 3) {
            if (AppSettings.getInstance().isSecretPurchased()) {
                startActivity(new Intent(this, SecretZonePatternActivityCic.class));
            } else {
                startActivity(new Intent(this, SecretZoneCic.class));
            }
        } else {
            Intent intent = new Intent(this, IntroductionActivityCic.class);
            intent.putExtra(IntroductionActivityCic.EXTRA_INTRODUCTION_INDEX, index);
            ActivityUtils.startActivity(intent);
        }
    }

    // Dropping a dragged app on the left of the bottom bar creates a shortcut, on the right it deletes the app
    private class DragDeleteCallback extends ItemDragAndSwipeCallback {
        int[] pos = new int[2];
        RecyclerView.ViewHolder dragHolder;
        boolean overSettings;
        boolean overDelete;

        public DragDeleteCallback(BaseItemDraggableAdapter adapter) {
            super(adapter);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            try {
                int position = viewHolder.getAdapterPosition() - adapter.getHeaderLayoutCount();
                AppItem data = adapter.getItems().get(position);
                LogUtils.e("datagetName:" + data.getName());
                if (!data.isDraggable()) {
                    return makeMovementFlags(0, 0);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return super.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public void clearView(@androidx.annotation.NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
            super.clearView(recyclerView, viewHolder);
            if (dragHolder == viewHolder) {
                if (bottomArea.getVisibility() == View.VISIBLE) {
                    handler.postDelayed(() -> hideLoading(), 200);
                    List<AppItem> list = adapter.getItems();
                    int position = viewHolder.getAdapterPosition() - adapter.getHeaderLayoutCount();
                    AppItem data = list.get(position);
                    if (overSettings) {
                        if (canLaunch(data)) {
                            presenter.createShortcut(data.getUserId(), data.getPackageName());
                            String eventName = data.getPackageName();
                            if (analytics.enabled) {
                                eventName = analytics.shortcutPrefix + eventName;
                            } else {
                                eventName = analytics.shortcutPrefix;
                            }
                            analytics.logParamEvent(eventName, data.getPackageName());
                        }
                    } else if (overDelete) {
                        confirmDelete(position);
                        String eventName = data.getPackageName();
                        if (analytics.enabled) {
                            eventName = analytics.delPrefix + eventName;
                        } else {
                            eventName = analytics.delPrefix;
                        }
                        analytics.logParamEvent(eventName, data.getPackageName());
                    }
                }
                dragHolder = null;
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
                viewHolder.itemView.getLocationInWindow(pos);
                int x = (int) (pos[0] + dX);
                int y = (int) (pos[1] + dY);
                bottomArea.getLocationInWindow(pos);
                if (y >= pos[1] - bottomArea.getHeight()) {
                    deleteArea.getLocationInWindow(pos);
                    if (x < pos[0]) {
                        overSettings = true;
                        overDelete = false;
                        enterSettingText.setTextColor(getResources().getColor(R.color.selected_desktop));
                        deleteText.setTextColor(getResources().getColor(R.color.unselected_color));
                    } else {
                        overDelete = true;
                        overSettings = false;
                        deleteText.setTextColor(getResources().getColor(R.color.selected_delete));
                        enterSettingText.setTextColor(getResources().getColor(R.color.unselected_color));
                    }
                } else {
                    overSettings = false;
                    overDelete = false;
                    deleteText.setTextColor(getResources().getColor(R.color.unselected_color));
                    enterSettingText.setTextColor(getResources().getColor(R.color.unselected_color));
                }
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragHolder != viewHolder) {
                dragHolder = viewHolder;
                viewHolder.itemView.setScaleX(1.2f);
                viewHolder.itemView.setScaleY(1.2f);
                if (bottomArea.getVisibility() == View.GONE) {
                    showProgress();
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void showEmpty() {
        Intent intent = AddonSettings.getSettingsIntent(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.cic_engine_notice_title)
                .setMessage(R.string.cic_engine_notice_content)
                .setCancelable(false)
                .setNegativeButton(R.string.cic_engine_notice_btn, (dialog, which) -> {
                    try {
                        startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                })
                .show();
    }

    @Override
    public void showEngineMissing() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopAnim();
    }

    @Override
    public void showAddGuide() {

    }

    /**
     * REORDER_TO_FRONT brings an existing instance of this activity forward instead of stacking a
     * new one, and NEW_TASK lets a non-activity context start it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SecretZoneMainActivityCic.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void showApps(List<AppItem> data) {
        AppSettings.getInstance().isVip();
        locationItem = new CicVirtualFeatureItem(this);
        data.add(0, locationItem);
        data.add(new AddAppItem(this));
        adapter.setItems(data);
        showEngineMissing();

    }

    @Override
    public void showError(Throwable e) {
        e.printStackTrace();
        showEngineMissing();
    }

    @Override
    public void showApp(AppItem data) {
        adapter.refreshItem(data);
    }

    @Override
    public void showAppAdded(AppItem data) {
        List<AppItem> list = adapter.getItems();
        boolean replaced = false;
        for (int i = 0; i < list.size(); i++) {
            AppItem item = list.get(i);
            if (item instanceof AdItem) {
                adapter.replaceItem(i, data);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            adapter.addItem(data);
            appList.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void showAppRemoved(AppItem data) {
        adapter.removeItem(data);
    }

    @Override
    public void showProgress() {
        bottomArea.setTranslationY(bottomArea.getHeight());
        bottomArea.setVisibility(View.VISIBLE);
        bottomArea.animate().translationY(0).setDuration(500).start();
    }

    @Override
    public void hideLoading() {
        bottomArea.setTranslationY(0);
        ObjectAnimator anim = ObjectAnimator.ofFloat(bottomArea, "translationY", 0, bottomArea.getHeight());
        anim.addListener(new Animator.AnimatorListener() {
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
        anim.setDuration(500);
        anim.start();

    }

    /**
     * Calls the hidden setOptionalIconsVisible on the menu's implementation class by reflection.
     * If the class lacks it or the call fails, the exception is printed and the menu shows without
     * icons.
     */
    private static void setMenuIconsVisible(Menu menu, boolean visible) {
        try {
            Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
            m.setAccessible(true);
            m.invoke(menu, visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        if (!GmsSupport.hasGoogleServices()) {
            return;
        }
        if (GmsSupport.isGoogleServicesAdded()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.cic_google)
                .setMessage(R.string.cic_install_gms)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> defer()
                        .when(() -> GmsSupport.addGoogleServices(0))
                        .done(value -> presenter.refresh()))
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .show();
    }

    /**
     * The item is read when the dialog opens and captured by the button handler, so uninstallApp
     * gets that item even if the list changes before the user answers.
     */
    private void confirmDelete(int position) {
        AppItem item = adapter.getItems().get(position);
        new AlertDialog.Builder(this)
                .setTitle(R.string.cic_delete_app)
                .setMessage(getString(R.string.cic_delete_tips, item.getName()))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    presenter.uninstallApp(item);
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    @Override
    public void deliver(HomeContract.HomePresenter presenter) {
        this.presenter = presenter;
    }
}

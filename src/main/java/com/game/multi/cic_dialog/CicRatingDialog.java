/*
 * Shows a centered rating popup with Like, NoLike and Exit buttons. Like marks the "firstRating"
 * tag done through Once and opens Google Play for this app's package; NoLike shows a
 * CicContactDialog built in onCreate; Exit sends the app to the background only when exitEnabled
 * is set. Every click then dismisses this popup, so onClick relies on onCreate having already
 * built the contact popup.
 */
package com.game.multi.cic_dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import apps.dual.multi.accounts.cic_home.cic_custom.MainActivityCic;
import apps.dual.multi.accounts.util.AppStoreUtils;

import com.blankj.utilcode.util.AppUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import io.bluewhale.R;

import jonathanfinerty.once.Once;

public class CicRatingDialog extends CenterPopupView implements View.OnClickListener {

    private final Activity activity;
    private boolean exitEnabled;
    private BasePopupView popup;
    private Handler handler = new Handler(Looper.myLooper());
    public static final String DIALOG_TAG = "CicRatingDialog";

    @Override
    protected int getImplLayoutId() {
        return R.layout.cic_dialog_rating;
    }

    public CicRatingDialog(@NonNull Context context, Activity activity, boolean exitEnabled) {
        super(context);
        this.activity = activity;
        // exitEnabled decides whether Exit sends the app to the background. When it is false, Exit
        // only closes this dialog.
        this.exitEnabled = exitEnabled;
    }

    /**
     * The activity serves as both the popup context and the Activity the contact dialog launches
     * email from; the popup is built here but shown only from NoLike.
     */
    private void buildContactPopup() {
        CicContactDialog contactPopup = new CicContactDialog(activity, activity);
        popup = new XPopup.Builder(activity)
                .hasShadowBg(true)
                .autoDismiss(false)
                .asCustom(contactPopup);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Like:
                Once.markDone("firstRating");
                AppStoreUtils.openGooglePlay(AppUtils.getAppPackageName());
                break;
            case R.id.NoLike:
                // popup is set by buildContactPopup in onCreate, so this needs onCreate to have
                // run; the contact popup opens as this one is dismissed.
                popup.show();
                break;
            case R.id.Exit:
                if (exitEnabled) {
                    MainActivityCic.sendToBackground();
                }
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.Like).setOnClickListener(this);
        findViewById(R.id.NoLike).setOnClickListener(this);
        findViewById(R.id.Exit).setOnClickListener(this);

        // Built after the listeners are set but within onCreate, so it exists before any button
        // can be clicked.
        buildContactPopup();
    }
}

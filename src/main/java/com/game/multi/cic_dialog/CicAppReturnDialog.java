/*
 * Shows a centered popup with cancel and confirm buttons; confirm shows a rewarded ad from
 * CicAdsManager when one is already loaded, and both buttons then dismiss the popup.
 */
package com.game.multi.cic_dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.game.multi.cic_controller.CicAdsManager;
import com.lxj.xpopup.core.CenterPopupView;

import io.bluewhale.R;

/**
 * The switch in onClick uses R.id values, which lint flags when resource ids are not final
 * constants.
 */
@SuppressLint("NonConstantResourceId")
public class CicAppReturnDialog extends CenterPopupView implements View.OnClickListener {

    /**
     * Used both to look up the ads manager and as the host the rewarded ad is shown on.
     */
    private final Activity activity;
    private AppReturnListener listener;
    private Handler handler = new Handler(Looper.myLooper());
    public static final String DIALOG_TAG = "AppReturnDialog";

    @Override
    protected int getImplLayoutId() {
        return R.layout.cic_dialog_app_return;
    }

    public CicAppReturnDialog(@NonNull Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    /**
     * When no rewarded ad is loaded nothing is shown, and no load is started here.
     */
    public void showAds() {
        if (CicAdsManager.getInstance(activity).isRewardedAdLoaded()) {
            CicAdsManager.getInstance(activity).showRewardedAd(activity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                break;
       	    case R.id.btn_confirm:
        	    showAds();
        		break;
        }
        // Runs for every clicked view, after the ad call, so confirm closes the popup as the ad
        // opens.
        dismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Listeners are attached in onCreate because the layout views exist only after it is
        // inflated.
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Deprecated
    public interface AppReturnListener {
        void onConfirm();

        void onCancel();
    }

    public void setListener(AppReturnListener listener) {
        this.listener = listener;
    }

    public CicAppReturnDialog(@NonNull Context context, Activity activity, AppReturnListener listener) {
        super(context);
        this.activity = activity;
        this.listener = listener;
    }
}

/*
 * Centered popup with confirm and cancel buttons, whose message text and confirm action both
 * depend on ShortcutHelper.isTargetPackage(). Each show() logs vipDialog, and onCreate points both
 * buttons at the shared onClick. That handler dismisses the popup and then acts by button id:
 * confirm opens the upgrade screen or runs DelayedAction and logs the confirm event, while cancel
 * logs the cancel event.
 */
package apps.dual.multi.accounts.cic_dialog;

import app.core.action.DelayedAction;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import apps.dual.multi.accounts.cic_home.cic_custom.FeatureUpgradeActivityCic;
import apps.dual.multi.accounts.util.FirebaseTracker;
import apps.dual.multi.accounts.util.ShortcutHelper;

import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import io.bluewhale.R;

/**
 * Dialog gợi ý VIP với nút xác nhận và nút huỷ.
 */
public class CicVipTipDialogView extends CenterPopupView implements View.OnClickListener {

    private TextView contactText;
    private final FirebaseTracker tracker;

    public CicVipTipDialogView(@NonNull Context context) {
        super(context);
        this.tracker = FirebaseTracker.getInstance(context);
    }

    @Override
    public void onClick(View v) {
        // The branch runs inside the dismiss callback, so the next screen or action starts after
        // the popup is gone; a click whose id matches neither button only dismisses.
        dismissWith(() -> {
            if (v.getId() == R.id.cic_confirm) {
                if (ShortcutHelper.isTargetPackage()) {
                    ActivityUtils.startActivity(FeatureUpgradeActivityCic.class);
                }else{
                    DelayedAction.execute();
                }
                tracker.logParamEvent(FirebaseTracker.vipDialogConfirm, FirebaseTracker.vipDialogConfirm);

            } else if(v.getId() == R.id.cic_cancel){
                tracker.logParamEvent(FirebaseTracker.vipDialogCancel, FirebaseTracker.vipDialogCancel);
            }
        });
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.cic_cancel).setOnClickListener(this);
        findViewById(R.id.cic_confirm).setOnClickListener(this);
        contactText = findViewById(R.id.tv_contact);
        // This is the same package check that onClick uses, so the text shown and the confirm
        // action come from one condition.
        if (ShortcutHelper.isTargetPackage()) {
            contactText.setText(R.string.cic_multi_app_dialog);
        }else{
            contactText.setText(R.string.cic_multi_app_dialog1);
        }
    }

    @Override
    public BasePopupView show() {
        tracker.logParamEvent(FirebaseTracker.vipDialog, FirebaseTracker.vipDialog);
        return super.show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cic_dialog_vip_tips;
    }

}

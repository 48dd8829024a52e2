/*
 * Centered popup that offers the add-on install. Constructing it calls
 * AddonApkInstaller.deleteAddonApk, and each show() logs the bit32Dialog event before displaying.
 * Tapping the install button dismisses the popup, then logs bit32Install and opens the add-on
 * download.
 */
package apps.dual.multi.accounts.cic_dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import apps.dual.multi.accounts.addon.AddonApkInstaller;
import apps.dual.multi.accounts.util.FirebaseTracker;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import io.bluewhale.R;

/**
 * Dialog gợi ý cài đặt add-on 32-bit.
 */
public class CicPlugin64DialogView extends CenterPopupView {

    private final FirebaseTracker tracker;

    public CicPlugin64DialogView(@NonNull Context context) {
        super(context);
        this.tracker = FirebaseTracker.getInstance(context);
        AddonApkInstaller.deleteAddonApk(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView prompt = findViewById(R.id.cic_prompt);
        TextView installBtn = findViewById(R.id.cic_install_btn);
        installBtn.setOnClickListener(v -> {
            // The logging and download run in the dismiss callback, so they start only after the
            // popup has closed.
            dismissWith(() -> {
                tracker.logParamEvent(FirebaseTracker.bit32Install, FirebaseTracker.bit32Install);
                try {
                    // Any exception thrown while opening the download is caught and dropped, so
                    // the tap has no further effect.
                    AddonApkInstaller.openAddonDownload();
                }catch (Exception ignored){}
            });

        });
    }

    @Override
    public BasePopupView show() {
        tracker.logParamEvent(FirebaseTracker.bit32Dialog, FirebaseTracker.bit32Dialog);
        return super.show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cic_dialog_plugin_64bit;
    }

}

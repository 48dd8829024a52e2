// Stand-in for XPopup's BasePopupView (com.lxj.xpopup, not served); written from the project's calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A popup is this view shown in its own Dialog window over the activity. The content is built and
 * onCreate() runs once, on the first show(); the same Dialog serves every later show().
 */
public class BasePopupView extends FrameLayout {

    private boolean hasShadowBg = true;
    private boolean autoDismiss = true;
    private Dialog dialog;
    private Runnable afterDismiss;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** Set by XPopup.Builder.asCustom. */
    public void setOptions(boolean hasShadowBg, boolean autoDismiss) {
        this.hasShadowBg = hasShadowBg;
        this.autoDismiss = autoDismiss;
    }

    /** Builds the popup's views; runs once, before onCreate(). */
    protected void initPopupContent() {
    }

    /** Runs once, before the popup is first shown; findViewById works from here on. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (dialog == null) {
            initPopupContent();
            onCreate();
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!hasShadowBg) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            dialog.setCanceledOnTouchOutside(autoDismiss);
            dialog.setOnDismissListener(d -> runAfterDismiss());
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            runAfterDismiss();
        }
    }

    /** Closes the popup, then runs the action. */
    public void dismissWith(Runnable action) {
        afterDismiss = action;
        dismiss();
    }

    public boolean isDismiss() {
        return dialog == null || !dialog.isShowing();
    }

    private void runAfterDismiss() {
        Runnable action = afterDismiss;
        afterDismiss = null;
        if (action != null) {
            action.run();
        }
    }
}

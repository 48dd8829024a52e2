/*
 * Shows a centered exit prompt. The exit button notifies the optional listener and sends the app
 * to the background through MainActivityCic; the cancel button notifies the listener and, 300 ms
 * later, runs DelayedAction.execute on the handler. Both buttons dismiss the popup right after
 * their branch.
 */
package com.game.multi.cic_dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.action.DelayedAction;

import apps.dual.multi.accounts.cic_home.cic_custom.MainActivityCic;

import com.lxj.xpopup.core.CenterPopupView;

import io.bluewhale.R;

@SuppressLint("NonConstantResourceId")
public class CicExitCallDialog extends CenterPopupView implements View.OnClickListener {

    private final Activity activity;
    private ExitCallListener listener;
    /**
     * Bound to the looper of the constructing thread; Looper.myLooper() is null off a looper
     * thread, so the dialog must be created on one, such as the main thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    public static final String DIALOG_TAG = "ExitCallDialog";

    @Override
    protected int getImplLayoutId() {
        return R.layout.cic_dialog_exitapp;
    }

    public CicExitCallDialog(@NonNull Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvExit:
                // The listener is optional, so both branches check it for null before calling.
                if (listener != null) listener.onExit();
                MainActivityCic.sendToBackground();
                break;
            case R.id.tvCancel:
                if (listener != null) listener.onCancel();
                // The 300 ms delay lets dismiss, issued below, start before the delayed action
                // runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DelayedAction.execute();
                    }
                }, 300L);
                break;
        }
        // Called for every click, so both exit and cancel close the prompt.
        dismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tvExit).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Deprecated
    public interface ExitCallListener {
        void onExit();

        void onCancel();
    }

    public void setListener(ExitCallListener listener) {
        this.listener = listener;
    }

    public CicExitCallDialog(@NonNull Context context, Activity activity, ExitCallListener listener) {
        super(context);
        this.activity = activity;
        this.listener = listener;
    }
}

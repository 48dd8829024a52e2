/*
 * Update prompt that shows the new version and its description, starts DownloadService and, in
 * forced mode, follows the download itself. On creation it stores the update info in UpdateManager
 * and registers itself as a download listener, so progress reaches downloading, done and error. In
 * forced mode the close button is hidden, the back key is consumed, the progress bar stays
 * visible, and the update button becomes an install button once done delivers the APK. Otherwise
 * pressing update dismisses the dialog while the service keeps downloading. onStop removes the
 * listener again.
 */
package com.galvofen.updatehelper;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;

public class UpdateDialog extends Dialog implements OnDownloadListener, View.OnClickListener {

    private Button update;
    private NumberProgressBar progressBar;

    private Context context;
    private boolean forcedUpgrade;
    /**
     * Tag value that marks the button as install; the initial tag 0 means the next click starts a
     * download.
     */
    private final int install = 1119; // 按钮标记：安装包已下载，点击即安装
    private File apk;

    private UpdateInfoBean updateInfoBean;
    private DownloadManager manager;

    public UpdateDialog(@NonNull Context context, UpdateInfoBean updateInfoBean) {
        super(context, R.style.UpdateDialog);
        this.updateInfoBean = updateInfoBean;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        UpdateManager manager = UpdateManager.getInstance();
        manager.setUpdateInfoBean(updateInfoBean);
        manager.addOnDownloadListener(this);
        // Stored in a shared static field that installApk later passes to ApkUtil together with
        // the APK.
        Constant.AUTHORITIES = context.getPackageName() + ".UpdateFileProvider"; // 文件授权
        // Read after setUpdateInfoBean so that it reflects this dialog's info; it is true only
        // when force equals 1.
        forcedUpgrade = manager.isForcedUpgrade(); // 是否强制升级

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(contentView);

        setWindowSize(context);
        initView(contentView);
    }

    private void initView(View view) {
        View close = view.findViewById(R.id.ib_close);
        ImageView bg = view.findViewById(R.id.iv_bg);
        TextView title = view.findViewById(R.id.tv_titlex);
        TextView size = view.findViewById(R.id.tv_size);
        TextView desc = view.findViewById(R.id.tv_description);
        progressBar = view.findViewById(R.id.np_bar);
        progressBar.setVisibility(forcedUpgrade ? View.VISIBLE : View.GONE);
        update = view.findViewById(R.id.btn_update);
        // onClick casts this tag to int, so it must always hold an Integer.
        update.setTag(0);
        View line = view.findViewById(R.id.line);

        update.setOnClickListener(this);
        close.setOnClickListener(this);

        if (forcedUpgrade) {
            line.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes only the back key, so a forced dialog cannot be cancelled that way;
                    // every other key keeps its default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        if (!TextUtils.isEmpty(updateInfoBean.getNewVersionName()))
            title.setText(String.format(context.getResources().getString(R.string.dialog_new), updateInfoBean.getNewVersionName()));
        desc.setText(updateInfoBean.getUpdateDesc());
    }

    private void setWindowSize(Context context) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is 70% of the screen width; for example, 1080 px gives 756 px.
        lp.width = (int) (ScreenUtil.getWidth(context) * 0.7f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void start() {

    }

    @Override
    public void downloading(int max, int progress) {
        // A max of -1, or a bar already hidden as in non-forced mode, hides the bar and skips the
        // update; once hidden, the bar is never shown again by this dialog.
        if (max == -1 || progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        // Gives a truncated percentage; for example, progress 512 of max 2048 gives 25.
        progressBar.setProgress((int) (((double) progress / max) * 100));
    }

    @Override
    public void done(File apk) {
        // The file is kept in every mode, but only forced mode turns the button into install.
        this.apk = apk;
        if (forcedUpgrade) {
            update.setTag(install);
            update.setEnabled(true);
            update.setText(R.string.click_hint);
        }
    }

    @Override
    public void error(Exception e) {
        // Re-enables the button without changing its tag, so the next click starts the download
        // service again.
        if (forcedUpgrade) {
            update.setEnabled(true);
            update.setText("下载出错，点击重新下载");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_close) {
            if (!forcedUpgrade) {
                dismiss();
            }
        } else if (id == R.id.btn_update) {
            if ((int) update.getTag() == install) {
                installApk();
            } else {
                // Forced mode disables the button until done or error enables it again; otherwise
                // the dialog closes and only the service follows the download.
                if (forcedUpgrade) {
                    update.setEnabled(false);
                    update.setText("正在下载新版本...");
                } else {
                    dismiss();
                }
                context.startService(new Intent(context, DownloadService.class));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed: the download no longer reports to this dialog.
        UpdateManager.getInstance().getDownloadListenerList().remove(this);
    }

    private void installApk() {
        // The host's update listener, if one is set, is told before the installer starts.
        if (UpdateManager.getInstance().getUpdateListener() != null) {
            UpdateManager.getInstance().getUpdateListener().onStartInstall();
        }
        ApkUtil.installApk(context, Constant.AUTHORITIES, apk);
    }

}

/*
 * Shows a centered popup that lets the user email a contact address or close. The contact button
 * marks the "firstRating" tag done through Once, then starts a mailto intent whose recipient,
 * subject and body come from string resources; if no app can handle it, a toast is shown. Every
 * click ends by dismissing the popup.
 */
package com.game.multi.cic_dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

import io.bluewhale.R;

import jonathanfinerty.once.Once;

public class CicContactDialog extends CenterPopupView implements View.OnClickListener {

    private final Activity activity;
    private Handler handler = new Handler(Looper.myLooper());
    public static final String DIALOG_TAG = "CicContactDialog";

    @Override
    protected int getImplLayoutId() {
        return R.layout.cic_dialog_rating_contact;
    }

    public CicContactDialog(@NonNull Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contact:
                // Marked before the intent is launched, so the tag is set even when no email app
                // is found.
                Once.markDone("firstRating");
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // The bare mailto: URI limits handlers to email apps; the recipient goes in
                // EXTRA_EMAIL, which must be a String array.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.cic_contact_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.cic_contact_question));
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.cic_contact_describe));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showLong(R.string.cic_contact_add_mailbox);
                }
                break;
            case R.id.btn_close:
                dismiss();
                break;
        }
        // Runs after every branch, so the contact button also closes the popup.
        dismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_contact).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }
}

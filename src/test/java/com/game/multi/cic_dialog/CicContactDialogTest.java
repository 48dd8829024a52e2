/*
 * Shows CicContactDialog through XPopup on a plain activity and clicks its contact button. When
 * mail is possible, the click marks the "firstRating" Once tag and starts an ACTION_SENDTO mailto
 * intent addressed to cic_contact_email. When Robolectric is told to check activities, no app
 * resolves that intent, and a toast shows cic_contact_add_mailbox instead.
 */
package com.game.multi.cic_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;

import io.bluewhale.R;

import jonathanfinerty.once.Once;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CicContactDialogTest {

    private static CicContactDialog showContact(Activity activity) {
        CicContactDialog dialog = new CicContactDialog(activity, activity);
        // autoDismiss(false) keeps the popup open after the button click.
        new XPopup.Builder(activity).hasShadowBg(true).autoDismiss(false).asCustom(dialog).show();
        return dialog;
    }

    @Test
    public void contactMarksTheRatingAndWritesAMail() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        showContact(activity).findViewById(R.id.btn_contact).performClick();

        assertTrue(Once.beenDone("firstRating"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(activity.getString(R.string.cic_contact_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void withoutAMailAppItToasts() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves. Here that holds for the mail intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        showContact(activity).findViewById(R.id.btn_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.cic_contact_add_mailbox), toast.getText().toString());
    }
}

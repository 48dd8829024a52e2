/*
 * Host activity for the app-picker fragment. The list, the selection and the result are all
 * handled in ListAppFragmentCic, which sets this activity's result and finishes it.
 */
package apps.dual.multi.accounts.cic_home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;

/**
 * Lists the device's apps to clone. Started for result 5; answers RESULT_OK with the picked apps,
 * an ArrayList of AppInfoLiteCic under EXTRA_APP_INFO_LIST.
 */
public class ListAppActivityCic extends CicVActivity {

    public static final String EXTRA_APP_INFO_LIST = "va.extra.APP_INFO_LIST";

    public static void start(Activity activity) {
        // The caller's onActivityResult has to check request code 5 to recognise this result.
        activity.startActivityForResult(new Intent(activity, ListAppActivityCic.class), 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment it had, so adding only on a
        // fresh start keeps a single copy on screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ListAppFragmentCic())
                    .commit();
        }
    }
}

/*
 * Screen that asks for a clone's runtime permissions and reports the outcome to whoever started
 * it. requestPermission packs the permissions, the app name shown in the explanation, and the
 * clone's package and user id into extras, then starts the screen for the caller's request code.
 * onCreate shows the explanation and asks once. The permission callback sets the result and
 * finishes, so the screen is gone once the user has answered.
 */
package apps.dual.multi.accounts.cic_home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;

import io.bluewhale.R;

/**
 * Asks the runtime permissions a clone needs before it launches. Answers RESULT_OK with the
 * clone's "pkg" and "user_id" when all are granted, RESULT_CANCELED otherwise.
 */
public class PermissionRequestActivityCic extends CicVActivity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_APP_NAME = "app_name";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_PKG = "pkg";

    public static void requestPermission(Activity activity, String[] permissions, String appName, int userId, String pkg, int requestCode) {
        Intent intent = new Intent(activity, PermissionRequestActivityCic.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_APP_NAME, appName)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_PKG, pkg);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cic_activity_permission_request);
        TextView text = findViewById(R.id.cic_permission_text);
        text.setText(getString(R.string.cic_permission_explain, getIntent().getStringExtra(EXTRA_APP_NAME)));
        // Asking only on a fresh start keeps recreation, for example after a rotation, from
        // showing the system dialog again.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts false for an empty result, such as an interrupted request, so that counts as
        // denied. With results [granted, denied] the loop ends false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // The package and user id are passed back so the caller knows which clone to launch. A
            // missing user id is returned as -1.
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_PKG, getIntent().getStringExtra(EXTRA_PKG))
                    .putExtra(EXTRA_USER_ID, getIntent().getIntExtra(EXTRA_USER_ID, -1)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

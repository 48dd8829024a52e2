/*
 * Read-only details screen for one cloned app. start puts the package and user id into extras
 * under the same keys that onCreate reads. The screen then asks VirtualCore for that clone's
 * install info and icon and fills the four views.
 */
package apps.dual.multi.accounts.cic_home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstalledAppInfo;

import io.bluewhale.R;

/**
 * Shows the clone it was started for: icon, name, package and space.
 */
public class AppSettingActivityCic extends CicVActivity {

    public static void start(Activity activity, String pkg, int userId) {
        Intent intent = new Intent(activity, AppSettingActivityCic.class);
        intent.putExtra("pkg", pkg);
        intent.putExtra("user_id", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cic_activity_app_setting);
        String pkg = getIntent().getStringExtra("pkg");
        // A missing extra gives user 0, which is shown as space 1.
        int userId = getIntent().getIntExtra("user_id", 0);
        // Looked up per user. It is null when the package is not installed for that user, and the
        // name then falls back to the package.
        InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(pkg, userId);
        ((ImageView) findViewById(R.id.cic_app_icon)).setImageDrawable(VirtualCore.get().getIcon(pkg));
        ((TextView) findViewById(R.id.cic_app_name)).setText(info != null ? info.label : pkg);
        ((TextView) findViewById(R.id.cic_app_package)).setText(pkg);
        ((TextView) findViewById(R.id.cic_app_space_idx)).setText(getString(R.string.cic_app_space, userId + 1));
    }
}

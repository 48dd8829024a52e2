/*
 * Shows an about screen with the app's name, version name and icon, all read at runtime through
 * AppUtils, under a toolbar whose built-in title is blanked so a separate TextView carries the
 * heading. A tap routed to goPrivacyCic opens CicWebActivityCic, and the toolbar's home item
 * closes the screen.
 */
package apps.dual.multi.accounts.cic_about;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;

import io.bluewhale.R;

// 关于页面类
public class CicAboutActivityCic extends CicVActivity {
    /**
     * The View parameter gives this the signature Android needs for an onClick handler declared in
     * a layout; the view itself is ignored.
     */
    public void goPrivacyCic(View view) {
        ActivityUtils.startActivity(CicWebActivityCic.class);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cic_activity_about);
        BarUtils.setStatusBarColor(this,
                ContextCompat.getColor(this, apps.dual.multi.accounts.R.color.cic_track));
        Toolbar toolbar = findViewById(R.id.cic_toolbar);
        TextView title = findViewById(R.id.cic_Title);
        ImageView imageView = findViewById(R.id.cic_aboutIcon);
        TextView appName = findViewById(R.id.cic_AppName);
        TextView version = findViewById(R.id.cic_Version);
        // Blanked before setSupportActionBar so the bar shows no title text beside the cic_Title
        // view.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.cic_about_us));
        version.setText(AppUtils.getAppVersionName());
        appName.setText(AppUtils.getAppName());
        imageView.setImageDrawable(AppUtils.getAppIcon());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity, but the call still falls through to super with the same
        // item.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

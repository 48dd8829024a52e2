/*
 * Fills two fields from CacheStore, and on save parses both as doubles before storing either one.
 * If either value fails to parse, an error toast shows, nothing is saved and the screen stays
 * open.
 */
package apps.dual.multi.accounts.cic_home.cic_location;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import app.prefs.CacheStore;

import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;

import io.bluewhale.R;

/**
 * The virtual location the clones are given, once the virtual-GPS purchase is owned: a latitude
 * and a longitude, kept under "virtual_latitude" and "virtual_longitude".
 */
public class LocationSettingsActivityCic extends CicVActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cic_activity_location_settings);
        EditText latitude = findViewById(R.id.cic_latitude);
        EditText longitude = findViewById(R.id.cic_longitude);
        // The empty defaults leave both fields blank on a first visit.
        latitude.setText(CacheStore.getString("virtual_latitude", ""));
        longitude.setText(CacheStore.getString("virtual_longitude", ""));
        findViewById(R.id.cic_save).setOnClickListener(v -> {
            try {
                // Both values are parsed before anything is written, so a bad longitude can never
                // leave a new latitude saved on its own.
                double lat = Double.parseDouble(latitude.getText().toString());
                double lng = Double.parseDouble(longitude.getText().toString());
                // The parsed number is stored in Java's own form, so an input of "40.70" is saved
                // as "40.7".
                CacheStore.putString("virtual_latitude", String.valueOf(lat));
                CacheStore.putString("virtual_longitude", String.valueOf(lng));
                Toast.makeText(this, R.string.cic_location_saved, Toast.LENGTH_SHORT).show();
                finish();
            } catch (NumberFormatException e) {
                // An empty field or text such as "abc" ends up here.
                Toast.makeText(this, R.string.cic_location_invalid, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

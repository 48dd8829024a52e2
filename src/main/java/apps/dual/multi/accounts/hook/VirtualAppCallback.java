/*
 * Receives the virtual engine's callbacks around each cloned app's Application startup, with its
 * package and process name; all three bodies are empty, so the host adds nothing to that startup.
 */
package apps.dual.multi.accounts.hook;

import android.app.Application;
import android.content.Context;

import com.elrozo.virtual.client.core.AppCallback;

public class VirtualAppCallback implements AppCallback {
    @Override
    public void beforeApplicationCreate(String packageName, String processName, Application application) {
    }

    @Override
    public void beforeStartApplication(String packageName, String processName, Context context) {
    }

    @Override
    public void afterApplicationCreate(String packageName, String processName, Application application) {
    }
}

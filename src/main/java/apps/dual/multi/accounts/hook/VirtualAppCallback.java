package apps.dual.multi.accounts.hook;

import android.app.Application;
import android.content.Context;

import com.elrozo.virtual.client.core.a_2;

public class VirtualAppCallback implements a_2 {
    @Override
    public void a(String str, String str2, Application application) {
    }

    @Override
    public void a(String str, String str2, Context context) {
    }

    @Override
    public void b(String str, String str2, Application application) {
    }
}

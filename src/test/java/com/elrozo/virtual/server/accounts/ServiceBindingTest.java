/*
 * Checks that ServiceBinding wraps an account authenticator's binder in a CallingIdentityBinder,
 * so the authenticator sees this process as its caller during a call and the real caller is back
 * afterwards. Any other binder is returned unchanged. A shadow Binder makes clearCallingIdentity
 * and restoreCallingIdentity work on the test's fake caller ids by packing them into a token.
 */
package com.elrozo.virtual.server.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceBindingTest.ShadowIdentityBinder.class)
public class ServiceBindingTest {

    /** The platform's calling identity: restoreCallingIdentity sets the caller a token names. */
    @Implements(Binder.class)
    public static class ShadowIdentityBinder extends ShadowBinder {
        @Implementation
        protected static long clearCallingIdentity() {
            // The uid goes in the high 32 bits and the pid in the low 32; uid 10050 and pid 1234
            // give (10050 << 32) | 1234.
            long token = ((long) Binder.getCallingUid() << 32) | Binder.getCallingPid();
            setCallingUid(Process.myUid());
            setCallingPid(Process.myPid());
            return token;
        }

        @Implementation
        protected static void restoreCallingIdentity(long token) {
            // The unsigned shift brings back the uid, and the int cast keeps the low 32 bits,
            // which hold the pid.
            setCallingUid((int) (token >>> 32));
            setCallingPid((int) token);
        }
    }

    /** A local binder of one interface that notes who calls it. */
    private static class CallerRecorder extends Binder {
        int uid = -1;
        int pid = -1;

        CallerRecorder(String descriptor) {
            // Only the descriptor is set; the two tests' binders differ in this descriptor and in
            // their component names.
            attachInterface(null, descriptor);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Records the caller identity seen inside the transaction.
            uid = Binder.getCallingUid();
            pid = Binder.getCallingPid();
            return true;
        }
    }

    @Test
    public void anAccountAuthenticatorIsCalledWithThisProcessAsCaller() throws Exception {
        CallerRecorder authenticator = new CallerRecorder("android.accounts.IAccountAuthenticator");
        ServiceBinding binding = new ServiceBinding(new ComponentName("com.example", "Auth"), authenticator);
        IBinder service = binding.getService();
        assertTrue(service instanceof CallingIdentityBinder);

        // A foreign caller is set before the call, so the test can tell it apart from this
        // process.
        ShadowBinder.setCallingUid(Process.myUid() + 1000);
        ShadowBinder.setCallingPid(Process.myPid() + 1000);
        assertTrue(service.transact(IBinder.FIRST_CALL_TRANSACTION, Parcel.obtain(), Parcel.obtain(), 0));

        // Inside the call the authenticator saw this process.
        assertEquals(Process.myUid(), authenticator.uid);
        assertEquals(Process.myPid(), authenticator.pid);
        // After the call the foreign caller is in place again.
        assertEquals(Process.myUid() + 1000, Binder.getCallingUid());
    }

    @Test
    public void anyOtherBinderIsKeptAsItIs() throws Exception {
        CallerRecorder other = new CallerRecorder("com.example.IOther");
        // A binder of any other interface comes back as the very same instance.
        assertSame(other, new ServiceBinding(new ComponentName("com.example", "Other"), other).getService());
    }
}

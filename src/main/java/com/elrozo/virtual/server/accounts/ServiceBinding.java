/*
 * Pairs a component name with its service binder and hands both out through the IServiceBinding
 * interface. At construction, a local Binder whose interface descriptor has a registered factory
 * is replaced by that factory's wrapper. Only the account authenticator descriptor is registered,
 * and it wraps the binder in CallingIdentityBinder.
 */
package com.elrozo.virtual.server.accounts;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.elrozo.virtual.server.IServiceBinding;

import java.util.HashMap;
import java.util.Map;

public class ServiceBinding extends IServiceBinding.Stub {

    private interface BinderWrapperFactory {
        IBinder wrap(Binder b);
    }

    /**
     * Maps an interface descriptor to a wrapper factory. It is filled once by the static block
     * below.
     */
    private static final Map<String, ServiceBinding.BinderWrapperFactory> factories = new HashMap<>();

    static {
        factories.put("android.accounts.IAccountAuthenticator",
                new ServiceBinding.BinderWrapperFactory() {
                    @Override
                    public IBinder wrap(Binder b) {
                        return new CallingIdentityBinder(b);
                    }
                });
    }

    private ComponentName component;
    private IBinder service;

    public ServiceBinding(ComponentName component, IBinder service) {
        this.component = component;
        // Only local Binder objects are checked, so a remote proxy is stored as given.
        if (service instanceof Binder) {
            Binder b = (Binder) service;
            // If the descriptor is null or has no entry, get returns null and the binder is stored
            // unwrapped.
            BinderWrapperFactory f = factories.get(b.getInterfaceDescriptor());
            if (f != null) {
                service = f.wrap(b);
            }
        }
        this.service = service;
    }

    @Override
    public ComponentName getComponent() {
        return component;
    }

    @Override
    public IBinder getService() throws RemoteException {
        return service;
    }
}

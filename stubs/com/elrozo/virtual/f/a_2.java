/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: adds a
 * cloned app to another user space.
 */
package com.elrozo.virtual.f;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstalledAppInfo;

public class a_2 {

    /** Installs the clone into the next free user space and returns that space's user id. */
    public static int a(InstalledAppInfo info) {
        return a(0, info);
    }

    /** As a(info); no flag changes the answer here. */
    public static int a(int flags, InstalledAppInfo info) {
        return VirtualCore.J().installNextUser(info);
    }
}

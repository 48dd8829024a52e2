/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: the
 * 32-bit engine runs in its add-on app.
 */
package com.elrozo.virtual.server.bit32;

import com.elrozo.virtual.client.core.VirtualCore;

public class V32BitHelper {

    /** The 32-bit engine may start: its add-on is installed. */
    public static boolean is32BitEngineReady() {
        return VirtualCore.get().is32BitAddonInstalled();
    }
}

/*
 * Reads the width from the context's resources on every call, in pixels rather than dp.
 */
package com.galvofen.updatehelper;

import android.content.Context;

class ScreenUtil {

    /** The screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}

// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; not served); written from the project's calls.
package com.google.android.gms.ads;

import android.content.Context;

/** Nothing to set up: the stand-in ads need no SDK. */
public class MobileAds {

    public static void initialize(Context context) {
    }
}

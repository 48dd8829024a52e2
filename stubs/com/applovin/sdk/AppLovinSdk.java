// Stand-in for the AppLovin SDK (an ad service, not rebuilt; not served); written from the project's calls.
package com.applovin.sdk;

import android.content.Context;

/** Nothing to set up: the stand-in serves no ads. */
public class AppLovinSdk {

    /**
     * Empty here, while AppLovin's own initializeSdk starts its SDK.
     */
    public static void initializeSdk(Context context) {
    }
}

// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; not served); written from the project's calls.
package com.google.android.gms.ads;

/** An ad that failed to show; the stand-in ads never fail. */
public class AdError {
}

// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt; not served); written from the project's calls.
package com.google.android.gms.ads;

/** A request carries nothing: every stand-in load succeeds. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

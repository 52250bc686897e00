// Stand-in for Google Mobile Ads' AdListener (an ad service, not served).
package com.google.android.gms.ads;

/** Told how an ad load ended; the stand-in service only ever reports a failed load. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

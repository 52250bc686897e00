// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not served).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad that never loads: each load reports onAdFailedToLoad(ERROR_CODE_NO_FILL) to
 * the listener on the main thread, so there is never an ad to show.
 */
public final class InterstitialAd {
    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real one, works without an ad unit id set.
     */
    public void loadAd(AdRequest request) {
        final AdListener l = listener;
        if (l == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Nothing has loaded, so there is nothing to show. */
    public void show() {
    }
}

// Stand-in for Google Mobile Ads' AdLoader (an ad service, not served).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads native ads; the stand-in service has none, so a load never calls the ad listeners (the
 * callers' screens keep their no-ad layout).
 */
public final class AdLoader {
    private AdLoader() {
    }

    /**
     * Loads nothing, unlike the real loader, which fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public static final class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}

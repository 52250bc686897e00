// Stand-in for Google Mobile Ads' native content ad (an ad service, not served).
package com.google.android.gms.ads.formats;

import java.util.List;

/** The assets of a content ad; the stand-in service never loads one. */
public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public abstract List<NativeAd.Image> getImages();

    public abstract NativeAd.Image getLogo();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}

// Stand-in for Google Mobile Ads' native ad formats (an ad service, not served).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A loaded native ad; the stand-in service never makes one. */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}

// Stand-in for Google Mobile Ads' app-install ad view (an ad service, not served).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The layout that shows an app-install ad: it keeps the asset views registered with it. */
public class NativeAppInstallAdView extends FrameLayout {
    private View headlineView, bodyView, callToActionView, priceView, starRatingView, iconView, imageView;
    private NativeAd nativeAd;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View v) {
        headlineView = v;
    }

    public void setBodyView(View v) {
        bodyView = v;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View v) {
        callToActionView = v;
    }

    public void setPriceView(View v) {
        priceView = v;
    }

    public void setStarRatingView(View v) {
        starRatingView = v;
    }

    public void setIconView(View v) {
        iconView = v;
    }

    public View getIconView() {
        return iconView;
    }

    public void setImageView(View v) {
        imageView = v;
    }

    public View getImageView() {
        return imageView;
    }

    /**
     * Only stores the ad; the real view also tracks clicks and impressions on it.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}

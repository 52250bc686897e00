// Stand-in for Google Mobile Ads' content ad view (an ad service, not served).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The layout that shows a content ad: it keeps the asset views registered with it. */
public class NativeContentAdView extends FrameLayout {
    /**
     * Keeps the asset views and the ad handed to it and returns the same views from its getters.
     */
    private View headlineView, imageView, bodyView, callToActionView, logoView, advertiserView;
    private NativeAd nativeAd;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View v) {
        headlineView = v;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setImageView(View v) {
        imageView = v;
    }

    public View getImageView() {
        return imageView;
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

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setLogoView(View v) {
        logoView = v;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setAdvertiserView(View v) {
        advertiserView = v;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    /**
     * Here the ad is only stored; Google Mobile Ads' own view also uses it to track impressions
     * and clicks on the registered asset views.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}

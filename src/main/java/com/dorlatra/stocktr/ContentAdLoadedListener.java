/*
 * Fills the detail fragment's native ad view with a loaded content ad through
 * AdsUtil.populateContentAd, using the same view id the failure listener hides.
 */
package com.dorlatra.stocktr;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.detailview.StockDetailFragment;

class ContentAdLoadedListener implements NativeContentAd.OnContentAdLoadedListener {

    private final StockDetailFragment owner;

    ContentAdLoadedListener(StockDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd contentAd) {

        // A null context means the fragment is detached and its views may be gone, so the ad is
        // dropped.
        if(owner.getContext() == null) {
            return;
        }

        NativeContentAdView adView = (NativeContentAdView) owner.findViewById(R.id.native_content_ads);
        AdsUtil.populateContentAd(adView, contentAd);
    }
}

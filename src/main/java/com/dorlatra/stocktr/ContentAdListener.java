/*
 * Puts a loaded native content ad into the fragment's list header. The first ad inflates the
 * content-ad layout, fills it through AdsUtil.populateContentAd, adds it as a header and keeps it
 * in fragment.topAdView. Later ads refill that same view instead of adding another header, as long
 * as topAdView stays set.
 */
package com.dorlatra.stocktr;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlatra.stocktracker.R;

class ContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    private final StockListFragment fragment;
    private final boolean bottom;

    ContentAdListener(StockListFragment fragment, boolean bottom) {
        this.fragment = fragment;
        this.bottom = bottom;
    }

    @Override
    public void onContentAdLoaded(final NativeContentAd contentAd) {
        // A detached fragment has no activity to get an inflater from, so a late ad is ignored.
        if (fragment.getActivity() == null) {
            return;
        }

        if (fragment.topAdView == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            NativeContentAdView contentAdView = (NativeContentAdView) inflater.inflate(R.layout.item_content_add, null, false);

            AdsUtil.populateContentAd(contentAdView, contentAd);
            fragment.listView.addHeaderView(contentAdView);
            fragment.topAdView = contentAdView;

            if(bottom){
            }
        }else{
            // Reusing the stored view keeps a single content-ad header however many ads load.
            NativeContentAdView contentAdView = fragment.topAdView;
            AdsUtil.populateContentAd(contentAdView, contentAd);

        }
    }
}

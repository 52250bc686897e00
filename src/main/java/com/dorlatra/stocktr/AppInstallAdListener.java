/*
 * Receives a loaded native app-install ad and inflates the app-install ad layout for it. It fills
 * the view through AdsUtil.populateInstallAd and attaches it to the fragment's list, as a footer
 * when bottom is set and as a header otherwise. Each loaded ad adds a new view, and nothing here
 * removes earlier ones.
 */
package com.dorlatra.stocktr;

import android.content.Context;
import android.view.LayoutInflater;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.dorlatra.stocktracker.R;

class AppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    private final StockListFragment fragment;
    private final boolean bottom;

    AppInstallAdListener(StockListFragment fragment, boolean bottom) {
        this.fragment = fragment;
        this.bottom = bottom;
    }

    @Override
    public void onAppInstallAdLoaded(final NativeAppInstallAd ad) {
        // A detached fragment has no activity to inflate from, so an ad that arrives late is
        // dropped.
        if (fragment.getActivity() == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NativeAppInstallAdView contentAdView = (NativeAppInstallAdView) inflater.inflate(R.layout.item_app_install_ad, null, false);

        AdsUtil.populateInstallAd(contentAdView, ad);

        if (bottom) {
            // fragment.listView must already be assigned, which setListAction does.
            fragment.listView.addFooterView(contentAdView);
        } else {
            fragment.listView.addHeaderView(contentAdView);
        }
    }
}

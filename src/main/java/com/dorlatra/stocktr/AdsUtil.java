/*
 * Fills native ad views from the Google Mobile Ads SDK with data from loaded ad objects, one
 * static method per ad format. Each method looks up child views by id and registers them with the
 * ad view so the SDK knows which view plays which role. It then copies text and images from the
 * ad, attaches the ad object and makes the view visible. The image, logo and icon are set only
 * when the ad supplies them, and likewise the star rating.
 */
package com.dorlatra.stocktr;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorlatra.stocktracker.R;

import java.util.List;

public class AdsUtil {

    /**
     * Expects the layout to contain all six contentad_* ids, since the text views are cast and
     * written through their getters without null checks.
     */
    public static void populateContentAd(NativeContentAdView adView, NativeContentAd contentAd) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView)adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView)adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(contentAd.getBody());
        ((TextView)adView.getAdvertiserView()).setText(contentAd.getAdvertiser());

        // Only the first image is shown; an ad with no images leaves the image view as inflated.
        if (contentAd.getImages().size() > 0) {
            ((ImageView)adView.getImageView()).setImageDrawable(contentAd.getImages().get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        if (contentAd.getLogo() != null) {
            ((ImageView)adView.getLogoView()).setImageDrawable(
                    contentAd.getLogo().getDrawable());
        }
        // Assign native ad object to the native view.
        adView.setNativeAd(contentAd);

        // Made visible only after the native ad is attached, so the view appears already filled
        // in.
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Populates a {@link com.google.android.gms.ads.formats.NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param adView the view to be populated
     * @param ad the app install ad object that has data that will be placed into the ad view
     */
    public static void populateInstallAd(NativeAppInstallAdView adView, NativeAppInstallAd ad) {

        TextView pv = (TextView) adView.findViewById(R.id.appinstall_price);
        pv.setText(ad.getPrice());
        adView.setPriceView(pv);

        // The store text view is registered as headline here, and the setHeadlineView call below
        // for ad_headline replaces this registration.
        TextView tv = (TextView) adView.findViewById(R.id.appinstall_store);
        tv.setText(ad.getStore());
        adView.setHeadlineView(tv);

        Button b = (Button) adView.findViewById(R.id.appinstall_call_to_action);
        b.setText(ad.getCallToAction());
        adView.setCallToActionView(b);

        RatingBar rb = (RatingBar) adView.findViewById(R.id.appinstall_stars);
        // An ad without a star rating leaves the bar unset.
        if (ad.getStarRating() != null)
            rb.setRating(ad.getStarRating().floatValue());
        // Registered even when the ad has no rating and the bar was left unset.
        adView.setStarRatingView(rb);

        // Registered first, then read back through getBodyView when its text is set further down.
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));

        // Reuses tv; from here on, the ad_headline view is the registered headline.
        tv = (TextView) adView.findViewById(R.id.ad_headline);
        tv.setText(ad.getHeadline());
        adView.setHeadlineView(tv);

        ((TextView)adView.getBodyView()).setText(ad.getBody());

        // Icon and image views are registered whether or not the ad supplies those assets.
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));

        if (ad.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        List<NativeAd.Image> images = ad.getImages();

        if (images.size() > 0) {
            ((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Called after every asset view is registered, including the replaced headline.
        adView.setNativeAd(ad);
        adView.setVisibility(View.VISIBLE);
    }
}

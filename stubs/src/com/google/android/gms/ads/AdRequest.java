// Stand-in for Google Mobile Ads' AdRequest (an ad service, not served).
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing, as the stand-in service loads no ad. */
public final class AdRequest {
    /** No ad to fill the request (the code the stand-in reports for every load). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

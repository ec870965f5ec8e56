/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK): a banner or
 * interstitial ad request. The stand-in ad network never fills a request.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    /** Error code passed to AdListener.onAdFailedToLoad: the network had no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

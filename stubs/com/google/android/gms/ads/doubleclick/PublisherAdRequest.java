/*
 * Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdRequest (Google Ad Manager): an
 * interstitial ad request. The stand-in ad network never fills a request.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}

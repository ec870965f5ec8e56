/*
 * Stand-in for com.facebook.ads.NativeAdListener (Facebook Audience Network), with the callbacks
 * of its parent com.facebook.ads.AdListener folded in.
 */
package com.facebook.ads;

public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}

/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): the callbacks of an
 * interstitial. Every caller overrides all of them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public abstract void onAdClosed();

    public abstract void onAdFailedToLoad(int errorCode);

    public abstract void onAdLeftApplication();

    public abstract void onAdLoaded();

    public abstract void onAdOpened();
}

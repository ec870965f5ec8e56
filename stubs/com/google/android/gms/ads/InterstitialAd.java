/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK): a full-screen
 * ad. Requests are never filled: loadAd reports onAdFailedToLoad(ERROR_CODE_NO_FILL) to the
 * listener through the main Looper, isLoaded() stays false and show() displays nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        // The context is not needed: nothing is ever shown.
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The answer is delivered to whichever listener is set when it arrives. */
    public void loadAd(AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Ad " + adUnitId + " failed to load: no fill");
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing was ever loaded, so there is nothing to show.
        Log.w(TAG, "The interstitial has not loaded.");
    }
}

/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK): a banner view, inflated
 * from layouts. No banner is ever served, so it stays empty after a request is answered.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private static final String TAG = "AdView";

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sends the request; the answer arrives later on the main thread, like a network callback,
     * and is always "no fill", which leaves the banner without content.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                Log.i(TAG, "Banner failed to load: no fill (error " + AdRequest.ERROR_CODE_NO_FILL + ")");
            }
        });
    }
}

/*
 * Stand-in for com.facebook.ads.AdChoicesView (Facebook Audience Network): the AdChoices badge of
 * a native ad, added to a layout by code.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setContentDescription("AdChoices");
    }
}

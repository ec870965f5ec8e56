/*
 * Stand-in for com.facebook.ads.MediaView (Facebook Audience Network): the view that holds a
 * native ad's image or video, inflated from layouts. No ad media ever arrives, so it stays empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

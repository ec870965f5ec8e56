/*
 * Builds the pages of a tips slider. getCount fixes the number of pages from the text array. For
 * each position the pager asks for, instantiateItem inflates a page, fills it with the icon and
 * the text at that index of two parallel arrays, starts a bounce on the icon and adds the page to
 * the container. The page view itself is the key the pager keeps, so isViewFromObject and
 * destroyItem work on that same view.
 */
package com.melvalia.videos.musically;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.videos.R;

/**
 * Tips slider of the video downloader: one page per step, an icon and a short tip.
 */
public class MusikallyPagerAdapter extends PagerAdapter {

    /**
     * Entry i is the icon of tip i in TIP_TEXTS; both arrays must keep the same length, because
     * getCount uses only TIP_TEXTS while instantiateItem indexes both.
     */
    private static final int[] TIP_IMAGES = {
            android.R.drawable.ic_media_play,
            android.R.drawable.ic_menu_share,
            android.R.drawable.ic_menu_edit,
            android.R.drawable.ic_menu_save,
            android.R.drawable.ic_menu_gallery
    };

    private static final String[] TIP_TEXTS = {
            "1. Open the video app and play the video you want to keep.",
            "2. Tap Share and choose Copy Link.",
            "3. Come back here: a copied link is pasted for you, or paste it into the link box.",
            "4. Tap Download. The video is saved in the MusicalVidDownloader folder.",
            "5. Your downloaded videos are listed below the link box: tap one to play or share it."
    };

    private LayoutInflater layoutInflater;

    public MusikallyPagerAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Five pages; a text without a matching icon would throw ArrayIndexOutOfBoundsException
        // when its page is built.
        return TIP_TEXTS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so identity is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Not attached here; addView below does it, and the pager needs the page in the container
        // once instantiateItem returns.
        View itemView = layoutInflater.inflate(R.layout.musikally_pager_item, container, false);
        ImageView ivTip = (ImageView) itemView.findViewById(R.id.ivTip);
        TextView tvTip = (TextView) itemView.findViewById(R.id.tvTip);
        ivTip.setImageResource(TIP_IMAGES[position]);
        tvTip.setText(TIP_TEXTS[position]);

        // The icon pops in with a damped bounce.
        ScaleAnimation bounce = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales from half size to full size about the icon's centre over one second.
        bounce.setDuration(1000);
        bounce.setInterpolator(new MusikallyInterpolator(0.2, 20));
        // Starts when the page is built, so a neighbour page the pager builds ahead may finish its
        // bounce before it is seen.
        ivTip.startAnimation(bounce);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so removing it undoes that
        // addView.
        container.removeView((View) object);
    }
}

package com.melvalia.videos.musically;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvalia.videos.utils.AppUtils;

public class MusikallyUtils {

    /**
     * Opens the browser on the help/FAQ page for type 1 and on the privacy policy otherwise.
     */
    public static void loadPrivacyPolicy(Context context, int type) {
        String url = type == 1 ? AppUtils.FAQS_URL : AppUtils.PRIVACY_URL;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

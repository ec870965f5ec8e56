/*
 * Stand-in for com.google.firebase.dynamiclinks.ShortDynamicLink (Firebase Dynamic Links): the
 * answer of the link service.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();
}

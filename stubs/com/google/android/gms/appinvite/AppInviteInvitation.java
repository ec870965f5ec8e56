/*
 * Stand-in for com.google.android.gms.appinvite.AppInviteInvitation (Google App Invites): builds
 * the Intent that opens the invitation screen of Google Play services and reads the ids of the
 * invitations sent from that screen's result.
 */
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppInviteInvitation {

    private static final String ACTION_APP_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    private static final String PACKAGE = "com.google.android.gms";
    private static final String EXTRA_TITLE = "com.google.android.gms.appinvite.TITLE";
    private static final String EXTRA_MESSAGE = "com.google.android.gms.appinvite.MESSAGE";
    private static final String EXTRA_DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";
    private static final String EXTRA_CUSTOM_IMAGE = "com.google.android.gms.appinvite.CUSTOM_IMAGE";
    private static final String EXTRA_CALL_TO_ACTION = "com.google.android.gms.appinvite.CALL_TO_ACTION";
    private static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private AppInviteInvitation() {
    }

    /** The ids of the invitations sent; none when the screen was cancelled. */
    public static String[] getInvitationIds(int resultCode, Intent result) {
        if (resultCode != Activity.RESULT_OK || result == null) {
            return new String[0];
        }
        String[] ids = result.getStringArrayExtra(EXTRA_INVITATION_IDS);
        return ids != null ? ids : new String[0];
    }

    public static final class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(CharSequence title) {
            intent = new Intent(ACTION_APP_INVITE).setPackage(PACKAGE);
            intent.putExtra(EXTRA_TITLE, title);
        }

        /**
         * The library rejects a message longer than its limit. This stub stores any message.
         */
        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra(EXTRA_DEEP_LINK, deepLink);
            return this;
        }

        public IntentBuilder setCustomImage(Uri imageUri) {
            intent.putExtra(EXTRA_CUSTOM_IMAGE, imageUri);
            return this;
        }

        /**
         * The library checks the length of this text. This stub stores any text.
         */
        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            intent.putExtra(EXTRA_CALL_TO_ACTION, callToActionText);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}

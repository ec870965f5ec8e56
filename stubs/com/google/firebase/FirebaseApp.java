/*
 * Stand-in for com.google.firebase.FirebaseApp (Firebase core): the default app, made once per
 * process by initializeApp. The other Firebase stand-ins need no configuration from it.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /** Makes the default app on the first call; later calls return the same one. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}

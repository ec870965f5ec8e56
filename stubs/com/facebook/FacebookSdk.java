/*
 * Stand-in for com.facebook.FacebookSdk (Facebook SDK): the SDK's application context. The real
 * SDK initialises itself at start-up; the stand-in answers with the running Application.
 */
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}

/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In): reads the
 * account from the sign-in activity's result Intent. A sign-in succeeds only when that Intent
 * carries an account (EXTRA_ID, with EXTRA_EMAIL, EXTRA_DISPLAY_NAME, EXTRA_PHOTO_URL as it has
 * them); otherwise the Task fails with an ApiException. The account's ID token is an unsigned
 * JWT "<header>.<base64url JSON claims>." with the claims sub, email, name and picture, which
 * the Firebase Auth stand-in reads.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleSignIn {

    public static final String EXTRA_ID = "com.google.android.gms.auth.stand_in.ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.stand_in.EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.stand_in.DISPLAY_NAME";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.stand_in.PHOTO_URL";

    private static final int B64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private GoogleSignIn() {
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        Map<String, String> claims = new LinkedHashMap<>();
        claims.put("sub", data.getStringExtra(EXTRA_ID));
        putIfPresent(claims, "email", data.getStringExtra(EXTRA_EMAIL));
        putIfPresent(claims, "name", data.getStringExtra(EXTRA_DISPLAY_NAME));
        putIfPresent(claims, "picture", data.getStringExtra(EXTRA_PHOTO_URL));
        String idToken = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), B64)
                + "." + Base64.encodeToString(new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8), B64)
                + ".";
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }

    private static void putIfPresent(Map<String, String> claims, String name, String value) {
        if (value != null) {
            claims.put(name, value);
        }
    }
}

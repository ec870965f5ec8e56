/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (Google Sign-In): the entry
 * point reached through Auth.GoogleSignInApi.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {

    Intent getSignInIntent(GoogleApiClient client);
}

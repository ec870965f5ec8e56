/*
 * Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth): a provider's token that
 * FirebaseAuth.signInWithCredential exchanges for a Firebase user.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}

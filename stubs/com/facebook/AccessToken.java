/*
 * Stand-in for com.facebook.AccessToken (Facebook SDK): the token a Facebook login grants. Its
 * string is "<header>.<base64url JSON claims>." with the account's sub (user id) and, as granted,
 * email, name and picture; GraphRequest and the Firebase Auth stand-in read it.
 */
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

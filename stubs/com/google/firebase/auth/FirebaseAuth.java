/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth). Nobody is signed in until
 * signInWithCredential is given a provider token; the token (as issued by the Google Sign-In and
 * Facebook stand-ins) is "<header>.<base64url JSON claims>." with the claims sub, email, name and
 * picture, and the user is made from those claims. The signed-in user is kept in-process.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        JSONObject claims;
        if (credential.token == null) {
            return Tasks.forException(new IllegalArgumentException(
                    "The supplied " + credential.provider + " credential has no token"));
        }
        try {
            String[] parts = credential.token.split("\\.");
            byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            claims = new JSONObject(new String(json, StandardCharsets.UTF_8));
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException | JSONException e) {
            return Tasks.forException(new IllegalArgumentException(
                    "The supplied " + credential.provider + " credential is malformed", e));
        }
        String sub = claims.optString("sub", null);
        if (sub == null) {
            return Tasks.forException(new IllegalArgumentException(
                    "The supplied " + credential.provider + " credential has no account"));
        }
        // The same provider account always gets the same uid.
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + sub).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        String picture = claims.optString("picture", null);
        currentUser = new FirebaseUser(uid, claims.optString("email", null), claims.optString("name", null),
                picture != null ? Uri.parse(picture) : null);
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
    }
}

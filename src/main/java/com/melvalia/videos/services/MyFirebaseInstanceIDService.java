package com.melvalia.videos.services;

import android.support.annotation.NonNull;
import android.util.Log;

import com.melvalia.videos.utils.AppUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps the push token on the signed-in user's `users` document.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        updateToken(refreshedToken);
    }

    /**
     * Writes the token into the fcmToken field of the signed-in user's document, whose id is the
     * user's email; does nothing when nobody is signed in.
     */
    public static void updateToken(String token) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || user.getEmail() == null || token == null) {
            return;
        }
        FirebaseFirestore.getInstance().collection(AppUtils.User.USERS).document(user.getEmail())
                .update(AppUtils.User.FCM_TOKEN, token)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Token not stored", e);
                    }
                });
    }
}

/*
 * Signs a user in with Google or Facebook through Firebase Auth, then loads or creates that user's
 * profile in the Firestore users collection and finishes with a result intent whose boolean
 * "signin" extra tells the caller the outcome. Each provider's token is turned into a Firebase
 * credential; after Firebase sign-in, checkUserExistInDb looks the profile up by email, creating
 * one with default fields when none exists. The static userData holds the loaded profile and is
 * handed to ProfileFragment on success. Success and failure both return RESULT_OK, so callers must
 * read the extra rather than the result code.
 */
package com.melvalia.videos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.melvalia.videos.fragments.ProfileFragment;
import com.melvalia.videos.modal.User;
import com.melvalia.videos.utils.AppUtils;
import com.melvalia.videos.utils.Utility;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

public class MusicallyLoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = "MusicallyLoginActivity";
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result from other
     * results.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Static so ProfileFragment can receive it; onCreate resets it to an empty User, and
     * checkUserExistInDb replaces it with the stored profile.
     */
    public static User userData;
    FirebaseUser user;

    SignInButton googleLoginButton;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Static; this activity creates it only when no Firebase user is signed in, and
     * onActivityResult forwards results to it only when it is non-null.
     */
    public static CallbackManager facebookCallbackManager;
    LoginButton facebookLoginButton;

    private FirebaseAuth mAuth;
    TextView readPrivacy;
    FirebaseFirestore db;
    Context context;

    private ProgressDialog mProgressDialog;
    private View mProgressView;

    Button btnFB;
    Button btnGoogle;
    AccessToken accessToken;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Reset on each creation so a profile loaded by an earlier sign-in is not carried into
        // this one.
        userData = new User();
        readPrivacy = findViewById(R.id.readPrivacy);
        context = this;


        // Runs before the progress dialog is created; the dialog is only used later from click and
        // sign-in callbacks.
        initSignIn();
        readPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AppUtils.PRIVACY_URL in whatever app handles a view intent for it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AppUtils.PRIVACY_URL));
                startActivity(intent);
            }
        });

        mProgressView = findViewById(R.id.login_progress);
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while the Firebase and Firestore tasks are
        // pending.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Please Wait...");
    }

    private void initSignIn() {
        mAuth = FirebaseAuth.getInstance();
        // When a Firebase user is already signed in, neither provider is set up and the Google and
        // Facebook buttons get no click handlers from this activity.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (currentUser == null) {

            initGoogleSignIn();
            initFaceBookSignIn();
        }
    }


    private void initGoogleSignIn() {
        btnGoogle = findViewById(R.id.btnGoogle);
        // The ID token requested here is what firebaseAuthWithGoogle turns into a Firebase
        // credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestId()
                .build();

        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        FirebaseApp.initializeApp(this.getApplicationContext());

        // The standard SignInButton is only sized here; sign-in starts from btnGoogle's click
        // handler.
        googleLoginButton = findViewById(R.id.sign_in_button);
        googleLoginButton.setSize(SignInButton.SIZE_STANDARD);
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInWithGoogle();
            }
        });
    }

    private void signInWithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result comes back in onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first, which is how the Facebook
        // login button's callback receives its outcome.
        if (facebookCallbackManager != null)
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    private void handleFacebookAccessToken(AccessToken token) {
        // Only reached from the Facebook callback's onSuccess, which has already shown the
        // progress dialog.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

            // Passing the activity scopes the listener to it, so the listener is removed when the
            // activity stops.
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signInWithCredential:success");
                                user = mAuth.getCurrentUser();
                                // A Facebook account may have no email, and users are keyed by
                                // email, so sign-in stops here and the Firebase session is closed.
                                if (user.getEmail() == null) {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    signOut();
                                    Toast.makeText(context, "Unable to get emailid. Please try other methods", Toast.LENGTH_SHORT).show();
                                } else {
                                    checkUserExistInDb();
                                }
                            } else {
                                // If sign in fails, display a message to the user.
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                signInFailed();
                                Toast.makeText(context, "Technical problem!! Please try again or try with different email id", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });

    }

    private void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // The dialog is shown before getResult, so a thrown ApiException dismisses it before
            // signInFailed finishes the activity.
            mProgressDialog.show();
            // getResult throws ApiException when the Google sign-in failed or was cancelled.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            firebaseAuthWithGoogle(account);
        } catch (ApiException e) {
            mProgressDialog.dismiss();
            signInFailed();
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        // Only the ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            user = mAuth.getCurrentUser();
                            checkUserExistInDb();

                        } else {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            // A failed Firebase sign-in returns signin=false; the cause is only
                            // logged.
                            signInFailed();
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }

    /**
     * Required by enableAutoManage; connection failures get no handling here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    private void signInSuccess() {
        // Copies the profile into ProfileFragment's static field before finishing, so it is
        // available once the caller resumes.
        ProfileFragment.userData = userData;
        Intent intent = new Intent();
        intent.putExtra("signin", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void signInFailed() {
        // Also returns RESULT_OK; only the false "signin" extra marks the failure.
        Intent intent = new Intent();
        intent.putExtra("signin", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void checkUserExistInDb() {
        try {
            db = FirebaseFirestore.getInstance();
            // Looks up profiles whose email field equals the Firebase user's email; db is assigned
            // here and createUserInFirebase reuses it, so that method must run after this one.
            db.collection(AppUtils.User.USERS)
                    .whereEqualTo(AppUtils.User.EMAIL, user.getEmail())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {

                            if (task.isSuccessful()) {
                                boolean isUserFound = false;
                                User userModal = null;
                                // Every matching document is converted, so with duplicate emails
                                // the last one returned wins; isUserFound becomes true even if
                                // toObject gave null.
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    userModal = document.toObject(User.class);
                                    if (userModal != null) {
                                        userData = userModal;
                                    }
                                    isUserFound = true;
                                }
                                // No match means a first sign-in, so a profile is created and the
                                // dialog is dismissed by that write's callbacks.
                                if (!isUserFound) {
                                    createUserInFirebase();
                                } else {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    // status comes from the stored profile, so a disabled account
                                    // is signed out of Firebase and the caller gets signin=false.
                                    if (userData.isStatus()) {
                                        signInSuccess();
                                    } else {
                                        signOut();
                                        signInFailed();
                                    }
                                }
                            } else {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                signInFailed();
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while building or starting the query and reports a failed
            // sign-in.
            signInFailed();
            e.printStackTrace();
        }
    }

    private void createUserInFirebase() {

        // A referral code saved earlier in default shared preferences, or an empty string when
        // none was stored.
        String referredBy = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString(AppUtils.User.REFERRED_BY, "");
        String country = Utility.getUserCountry(context);
        Map<String, Object> map = new HashMap<>();
        map.put(AppUtils.User.EMAIL, user.getEmail());
        map.put(AppUtils.User.NAME, user.getDisplayName());
        map.put(AppUtils.User.PROFILE_PIC, user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : "");
        map.put(AppUtils.User.AMOUNT_PAID, 0);
        map.put(AppUtils.User.AUTO_APPROVE_VIDEO, false);
        map.put(AppUtils.User.CAN_UPLOAD_VIDEO, true);
        map.put(AppUtils.User.CREATED_ON, Utility.getUTCTime());
        map.put(AppUtils.User.LEVEL, "Entry");
        map.put(AppUtils.User.POINTS_REDEEM, 0);
        // The new user's own referral code is their Firebase uid.
        map.put(AppUtils.User.REFERRAL_CODE, user.getUid());
        // Referral points start at AppUtils.REFER_AND_EARN_POINT only when a referrer was stored;
        // for an empty referredBy the value is 0L.
        map.put(AppUtils.User.REFERRAL_POINTS, referredBy.equalsIgnoreCase("")?0L:AppUtils.REFER_AND_EARN_POINT);
        map.put(AppUtils.User.REFERRED_BY,referredBy);
        // Country is stored upper-cased, or as an empty string when Utility.getUserCountry returns
        // null.
        map.put(AppUtils.User.COUNTRY_CODE,country!=null?country.toUpperCase():"");
        map.put(AppUtils.User.STATUS, true);
        map.put(AppUtils.User.AMOUNT_PAID, 0);
        // The messaging token is stored when available and as an empty string otherwise.
        map.put(AppUtils.User.FCM_TOKEN, FirebaseInstanceId.getInstance().getToken()!=null?FirebaseInstanceId.getInstance().getToken():"");
        map.put(AppUtils.User.VIDEO_UPLOAD_NOTIFICATION,false);
        map.put(AppUtils.User.VIDEO_UPLOAD_LIMIT,50);


        // The document id is the email, and set replaces any document already stored under that id
        // with this map.
        db.collection(AppUtils.User.USERS).document(user.getEmail())
                .set(map)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully written!");
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        signInSuccess();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing document", e);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        signInFailed();
                    }
                });
    }

    private void initFaceBookSignIn() {

        //Facebook Login
        facebookCallbackManager = CallbackManager.Factory.create();
        // btnFB is the visible button; its click is forwarded to the LoginButton, whose registered
        // callback handles the outcome.
        btnFB = findViewById(R.id.btnFacebook);
        btnFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginButton.performClick();
            }
        });
        facebookLoginButton = findViewById(R.id.login_button);
        // Email is requested because handleFacebookAccessToken signs the user out again when the
        // Firebase user has no email.
        facebookLoginButton.setReadPermissions("email", "public_profile");
        facebookLoginButton.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                // The token is kept in accessToken and then exchanged for a Firebase credential,
                // with the dialog shown before the exchange starts.
                accessToken = loginResult.getAccessToken();
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // Cancelling only shows a toast; the activity stays open for another attempt.
                Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                // Errors are only logged; no result is set and the activity stays open.
                Log.d("FBError", exception.getStackTrace().toString());
                exception.getStackTrace();
            }
        });
    }
}

/*
 * A profile screen that signs the user in to Firebase with Google or Facebook, then shows their
 * account data, uploaded videos, points and referral sharing. After sign-in, checkUserExistInDb
 * looks up the user document in the users collection by email and creates one through
 * createUserInFirebase if none exists. For an already signed-in user, initSignIn goes through
 * getUserDetails instead. Both paths end in getUploadedVideo, which totals likes and views and
 * sets the displayed points. State is shared through the static userData and TOTAL_POINTS, the
 * current FirebaseUser in user, and the cached invitation links in default SharedPreferences.
 */
package com.melvalia.videos.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.melvalia.videos.MusicallyDownloadVideosActivity;
import com.melvalia.videos.MusicallyMainActivity;
import com.melvalia.videos.MusicallyRedeemPointsActivity;
import com.melvalia.videos.MusicallySelectVideoCoverImage;
import com.melvalia.videos.R;
import com.melvalia.videos.VideoUploadActivity;
import com.melvalia.videos.adapter.OnLoadMoreListener;
import com.melvalia.videos.adapter.VideoFeedAdapter;
import com.melvalia.videos.modal.User;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.services.MyFirebaseInstanceIDService;
import com.melvalia.videos.tools.RoundedImageView;
import com.melvalia.videos.utils.AppUtils;
import com.melvalia.videos.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.appinvite.AppInviteInvitation;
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
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity that owns this fragment receives Google API client connection failures through the
 * OnConnectionFailedListener callback, because initGoogleSignIn registers this fragment with
 * enableAutoManage.
 */
public class ProfileFragment extends VideoFeedBaseFragment implements GoogleApiClient.OnConnectionFailedListener {


    public static final String TAG = "ProfileFragment";
    FirebaseFirestore db;
    ImageView btnStartUploadingFirstVideo;
    FirebaseUser user;
    private VideoFeedAdapter adapter;
    private static final String ARG_COLOR = "color";
    private RecyclerView recyclerView;
    /**
     * Not read or written anywhere in this class.
     */
    private boolean isAllUploadedVideoLoaded = false;
    /**
     * Paging cursor for getUploadedVideo. The refresh action resets it to null; while it is null,
     * the unlimited first-page query is used.
     */
    private QueryDocumentSnapshot lastUploadeddocument;
    private String searchTerm = "";
    /**
     * Set while an uploaded-video query is in flight, so the refresh menu item does not start a
     * second, overlapping load.
     */
    private boolean isGettingUploadedVideo = false;
    private LottieAnimationView uploadedVideoLoader;
    /**
     * Static, so other classes can read it. onCreateView resets it to an empty User, and each
     * Firestore lookup of the signed-in user replaces it with the stored document.
     */
    public static User userData;
    private Button btnUploadVideo;
    Context context;
    private ArrayList<VideoFeed> uploadedVideoList;
    View rootView;
    LinearLayout llNoVideo;
    private FirebaseAuth mAuth;
    private ProgressDialog mProgressDialog;
    private LinearLayout userDataLayout;
    SharedPreferences preferences;
    private int color;
    /**
     * Static, so the Facebook SDK callbacks registered in initFaceBookSignIn can be fed from
     * onActivityResult. It stays null until initFaceBookSignIn runs.
     */
    public static CallbackManager facebookCallbackManager;
    AccessToken accessToken;
    LoginButton facebookLoginButton;
    private static final int RC_SIGN_IN = 9001;
    private GoogleApiClient mGoogleApiClient;
    SignInButton googleLoginButton;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning screens apart
     * by these values.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 499;
    private static final int REQUEST_ADD_NEW_STORY = 8719;
    private static final int REQUEST_INVITE = 99;
    private static final int REQUEST_REDEEM_PAGE = 1199;
    /**
     * This is compared against resultCode, not requestCode: the add-story screen reports success
     * with this custom value instead of RESULT_OK.
     */
    private static final int RESULT_ADD_NEW_STORY = 7891;
    Button btnGoogle;
    Button btnFB;
    private PublisherInterstitialAd mInterstitialAd;
    TextView readPrivacy;
    RoundedImageView ivProfile;
    private LinearLayout loginLayout;
    TextView tvName;
    TextView tvUploadedVideo;
    TextView tvLevel;
    TextView tvPoints;
    TextView tvTotalViews;
    TextView tvTotalLikes;
    TextView tvTotalVideos;
    Button btnDownloadedVideo;
    private FloatingActionButton btnUploadVideo1;
    private FloatingActionButton btnShareApp;
    Button btnReedemPoints;
    /**
     * Static running total shown in tvPoints. getUserDetails adds referral and contest points to
     * it, and getUploadedVideo rebuilds it as referral + contest + likes on uploaded videos.
     */
    public static long TOTAL_POINTS = 0;
    Button btnShareRefferal;
    Button btnShareRefferalOtherNetowrk;
    /**
     * Deep link used by the invite flows. It stays null until createInvitationUrl runs for a
     * signed-in user, and onInviteClicked and shareInvitationLinkNetwork do nothing while it is
     * null.
     */
    private Uri mInvitationUrl = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The background colour comes from the fragment arguments when they are given; otherwise
        // color keeps its default of 0.
        if (getArguments() != null) {
            color = getArguments().getInt(ARG_COLOR);
        }
        // Needed so the system calls onCreateOptionsMenu and the refresh item from
        // menu_download_video appears.
        setHasOptionsMenu(true);
    }

    /**
     * Sets up Facebook login. A styled button in the layout forwards its clicks to the SDK's
     * LoginButton. That LoginButton asks for email and public profile, and hands a successful
     * token to handleFacebookAccessToken.
     */
    private void initFaceBookSignIn() {
        facebookCallbackManager = CallbackManager.Factory.create();
        btnFB = (Button) rootView.findViewById(R.id.btnFacebook);
        btnFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // facebookLoginButton is looked up right after this listener is set, so it is not
                // null by the time a click arrives.
                facebookLoginButton.performClick();
            }
        });
        facebookLoginButton = (LoginButton) rootView.findViewById(R.id.login_button);
        // Email is required: the Firebase step later rejects accounts without an email, because
        // user documents are found by email.
        facebookLoginButton.setReadPermissions("email", "public_profile");

        facebookLoginButton.registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The dialog stays up through the Firebase exchange and is dismissed by
                        // handleFacebookAccessToken or the database lookup that follows it.
                        if (mProgressDialog != null) {
                            mProgressDialog.show();
                        }
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                        accessToken = loginResult.getAccessToken();
                        handleFacebookAccessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Canceled", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d("FBError", exception.getStackTrace().toString());
                        exception.getStackTrace();
                    }

                });

    }

    /**
     * Runs the Firestore query for videos whose uploader field equals the signed-in user's email,
     * newest first. It rebuilds the shared list, and on success updates the like, view and video
     * counts and the points total.
     */
    private void getUploadedVideo() {

        isGettingUploadedVideo = true;
        // Clearing keeps the same list object that was handed to the adapter in onCreateView. A
        // new list is only created if none exists yet.
        if (uploadedVideoList != null) {
            uploadedVideoList.clear();
        } else {
            uploadedVideoList = new ArrayList<VideoFeed>();
        }
        uploadedVideoLoader.setVisibility(View.VISIBLE);
        // The loader animation plays a bounded number of repeats. It is cancelled as soon as the
        // query completes.
        uploadedVideoLoader.setRepeatCount(10);
        uploadedVideoLoader.playAnimation();
        try {
            db = FirebaseFirestore.getInstance();
            Query q = null;
            // With no cursor, the query takes every matching video. With a cursor, it takes at
            // most PARTNER_VIDEO_PER_PAGE_LIMIT documents after lastUploadeddocument, using the
            // same filter and order.
            if (lastUploadeddocument == null) {
                q = db.collection("videos").whereEqualTo(AppUtils.VideoFeed.UPLOADED_BY, user.getEmail()).orderBy("uploadedOn", Query.Direction.DESCENDING);
            } else {
                q = db.collection("videos").whereEqualTo(AppUtils.VideoFeed.UPLOADED_BY, user.getEmail()).orderBy("uploadedOn", Query.Direction.DESCENDING).limit(AppUtils.PARTNER_VIDEO_PER_PAGE_LIMIT).startAfter(lastUploadeddocument);
            }

            q.get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            // onComplete runs for both success and failure, so the loader is
                            // stopped and the in-flight flag cleared on every completed query.
                            uploadedVideoLoader.cancelAnimation();
                            uploadedVideoLoader.setVisibility(View.GONE);
                            isGettingUploadedVideo = false;

                            if (task.isSuccessful()) {
                                int lastcm = uploadedVideoList.size();

                                // Points are recomputed from scratch here rather than added to, so
                                // repeated refreshes do not count the same likes twice. Example:
                                // referral 20, contest 5, and three videos with 4, 0 and 6 likes
                                // give 25 + 10 = 35.
                                TOTAL_POINTS = userData.getReferralPoints() + userData.getContestPoints();
                                int totalUploadedVideoLikes = 0;
                                int totalUploadedVideoViews = 0;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    VideoFeed feed = document.toObject(VideoFeed.class);
                                    feed.setId(document.getId());
                                    uploadedVideoList.add(feed);
                                    // Each long count is cast to int before it is added to the
                                    // running sums.
                                    totalUploadedVideoLikes = totalUploadedVideoLikes + (int) feed.getLikeCount();
                                    totalUploadedVideoViews = totalUploadedVideoViews + (int) feed.getViewCount();
                                }
                                // The labels and points are only updated when at least one video
                                // came back. With zero results, TOTAL_POINTS is still reset to
                                // referral + contest points, but the screen keeps its previous
                                // text.
                                if (uploadedVideoList.size() > 0) {
                                    tvUploadedVideo.setVisibility(View.VISIBLE);
                                    tvTotalLikes.setText("" + (totalUploadedVideoLikes));
                                    tvTotalVideos.setText("" + uploadedVideoList.size());
                                    tvTotalViews.setText("" + totalUploadedVideoViews);
                                    TOTAL_POINTS = TOTAL_POINTS + totalUploadedVideoLikes;
                                    showPoints();
                                    llNoVideo.setVisibility(View.GONE);
                                }
                                // setLoaded is called after the data change so the adapter can
                                // accept its next load-more trigger.
                                adapter.notifyDataSetChanged();
                                adapter.setLoaded();
                                // The check is strictly greater than the limit. With a limit of
                                // 50, the first-video button is hidden at 51 videos, not at 50.
                                if ((uploadedVideoList.size() > userData.getVideoUploadLimit())) {
                                    hideDetails();
                                }

                            } else {
                                Log.w(TAG, "Error getting documents.", task.getException());
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers errors thrown before the listener is attached, such as a null user. The
            // loader and flag are reset so that refresh can try again.
            uploadedVideoLoader.cancelAnimation();
            uploadedVideoLoader.setVisibility(View.GONE);
            isGettingUploadedVideo = false;
            e.printStackTrace();
        }
    }

    /**
     * Shows the current static total. It must be called again after every change to TOTAL_POINTS,
     * because the label is not bound to the value.
     */
    public void showPoints() {
        tvPoints.setText("" + TOTAL_POINTS);
    }

    /**
     * Builds a Graph API "me" request for id, name, email and a 120x120 picture, then runs it
     * asynchronously. It relies on accessToken having been stored by the Facebook login success
     * callback.
     */
    public void getFacebookUserDetails() {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                    }


                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture.width(120).height(120)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Configures Google sign-in to return an email, profile, id and an ID token for the Firebase
     * client id. firebaseAuthWithGoogle needs that ID token to build its credential.
     */
    private void initGoogleSignIn() {
        btnGoogle = (Button) rootView.findViewById(R.id.btnGoogle);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken(getString(R.string.google_firebase_client_id_token))
                .requestId()
                .build();

        // enableAutoManage ties the client's connect and disconnect to the hosting activity's
        // lifecycle and reports failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        FirebaseApp.initializeApp(FacebookSdk.getApplicationContext());
        googleLoginButton = (SignInButton) rootView.findViewById(R.id.sign_in_button);
        googleLoginButton.setSize(SignInButton.SIZE_STANDARD);
        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithGoogle();
            }
        });
    }

    /**
     * The account picker returns through onActivityResult with RC_SIGN_IN.
     */
    private void signInWithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Every result is first passed to the Facebook callback manager, so Facebook login completes
     * whatever the request code. The RC_SIGN_IN check is a separate if, and the invite, redeem and
     * add-story branches form their own else-if chain after it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass the activity result to the Facebook login button.
        super.onActivityResult(requestCode, resultCode, data);

        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        if (requestCode == REQUEST_INVITE) {
            if (resultCode == Activity.RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                for (String id : ids) {
                    Log.d(TAG, "onActivityResult: sent invitation " + id);
                }
            } else {
                // Sending failed or it was canceled, show failure message to the user
                showMessage(getString(com.melvalia.videos.R.string.send_failed));
            }

        } else if (requestCode == REQUEST_REDEEM_PAGE) {

            // Coming back from the redeem screen only redraws the points label from TOTAL_POINTS;
            // nothing is re-queried.
            showPoints();
        } else if (requestCode == REQUEST_ADD_NEW_STORY) {
            Log.d(TAG, "onActivityResult: incoming new story.");
            // The returned intent's data string becomes the video URL of a new VideoFeed with
            // fixed title and description. That feed is passed to the cover-image screen under the
            // video_data extra.
            if (resultCode == RESULT_ADD_NEW_STORY) {

                Log.d(TAG, "onActivityResult: got the new story.");
                Log.d(TAG, "onActivityResult: data type: " + data.getType());
                String videoUrl = data.getDataString();
                Log.d(TAG, "onActivityResult: data URI: " + videoUrl);
                boolean deleteUploadFile = data.getBooleanExtra("mcam_delete_upload_file", false);
                VideoFeed fd = new VideoFeed();
                fd.setTitle("Test Story");
                fd.setDescription("Story");
                fd.setVideoUrl(videoUrl);

                Intent intent = new Intent(FacebookSdk.getApplicationContext(), MusicallySelectVideoCoverImage.class);
                intent.setAction("com.google.android.exoplayer.musicallyvideo.action.VIEW");
                intent.putExtra("video_data", fd);
                startActivity(intent);

            }
        }
    }

    /**
     * Only reveals the signed-in layout; the individual views inside it are filled by showUserData
     * and the Firestore callbacks.
     */
    private void updateUI() {
        userDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Exchanges the Facebook token for a Firebase credential. An account without an email stops
     * here, with the dialog dismissed and a toast shown, because every later lookup is keyed by
     * email. The listener is scoped to the activity, so it is removed if the activity stops before
     * sign-in completes.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful()) {

                            Log.d(TAG, "signInWithCredential:success");
                            user = mAuth.getCurrentUser();
                            if (user.getEmail() == null) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                Toast.makeText(context, "Unable to get emailid. Please try other methods", Toast.LENGTH_SHORT).show();

                            } else {
                                // checkUserExistInDb dismisses the progress dialog itself once the
                                // user document is found or created.
                                checkUserExistInDb();

                                updateUI();
                            }

                        } else {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            Toast.makeText(context, "Technical problem!! Please try again or try with different email id", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
    }

    /**
     * Signs out of Firebase only. The Google client and Facebook session are left as they are.
     */
    private void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * The dialog is shown before the result is read. getResult throws ApiException when Google
     * sign-in failed or was cancelled, and in that case the dialog is cancelled and only the
     * status code is logged.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {

            mProgressDialog.show();
            GoogleSignInAccount acct = completedTask.getResult(ApiException.class);
            // Signed in successfully, show authenticated UI.
            firebaseAuthWithGoogle(acct);

        } catch (ApiException e) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Builds a Firebase credential from the Google ID token alone, with null as the access token.
     * On success it follows the same path as Facebook: look up or create the user document, then
     * show the signed-in layout.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    Log.d(TAG, "signInWithCredential:success");
                    user = mAuth.getCurrentUser();
                    checkUserExistInDb();
                    updateUI();
                } else {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // If sign in fails, display a message to the user.
                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                    // Failure feedback is shown as a Snackbar anchored to the topLayout view of
                    // this fragment's layout.
                    Snackbar.make(rootView.findViewById(R.id.topLayout), "Authentication Failed.",
                            Snackbar.LENGTH_SHORT).show();

                }
            }

        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_download_video, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Refresh clears the paging cursor so the first-page query runs again. It is skipped
            // if a load is already in flight, and the item is reported as handled either way.
            case R.id.action_refresh:
                lastUploadeddocument = null;
                if (!isGettingUploadedVideo) getUploadedVideo();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by enableAutoManage in initGoogleSignIn. Connection failures arrive here and are
     * not acted on.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Restores the screen for a user who is already signed in to Firebase; with no current user it
     * does nothing and the login layout stays. hideDetails runs first as the default state. The
     * asynchronous getUserDetails may then switch to the full view once the user document loads.
     */
    public void initSignIn() {
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        if (user == null) return;
        updateUI();
        showUserData();
        hideDetails();
        getUserDetails();

        // A non-empty OPEN_ACTION_URI on the main activity sends the user straight to the upload
        // screen once they are signed in.
        if (!MusicallyMainActivity.OPEN_ACTION_URI.equalsIgnoreCase("")) {
            startVideoUpload();
        }

    }

    /**
     * Shows the display name and makes sure an invitation link exists. It needs preferences and
     * btnShareRefferal to be initialised, which onCreateView does before initSignIn.
     */
    private void showUserData() {
        tvName.setText(user.getDisplayName());
        SimpleTarget<Bitmap> sm = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Log.d(TAG, "getMedia: new bitmap ready.");
                ivProfile.setImageBitmap(resource);
            }
        };


        createInvitationUrl();

    }

    /**
     * Shows both upload buttons and then hides them again through hideDetails when the user
     * document disallows uploads. In both cases it goes on to load the uploaded videos.
     */
    private void showUserFullDetails() {
        btnUploadVideo.setVisibility(View.VISIBLE);
        btnStartUploadingFirstVideo.setVisibility(View.VISIBLE);
        if (!userData.isCanUploadVideo()) {

            hideDetails();
        }
        getUploadedVideo();
    }

    /**
     * Hides the no-video panel and the first-video button but leaves the main upload button
     * visible.
     */
    private void hideDetails() {
        llNoVideo.setVisibility(View.GONE);
        btnUploadVideo.setVisibility(View.VISIBLE);
        btnStartUploadingFirstVideo.setVisibility(View.GONE);
    }

    /**
     * Resets the static userData and TOTAL_POINTS so values from an earlier instance do not carry
     * over. Then all views are looked up before initSignIn, because sign-in and its callbacks
     * write to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userData = new User();
        TOTAL_POINTS = 0;
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        loginLayout = (LinearLayout) rootView.findViewById(R.id.loginLayout);
        userDataLayout = (LinearLayout) rootView.findViewById(R.id.userDataLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_uploaded_video);
        uploadedVideoList = new ArrayList<>();
        llNoVideo = (LinearLayout) rootView.findViewById(R.id.llNoVideo);
        btnUploadVideo = (Button) rootView.findViewById(R.id.btnUploadVideo);
        btnStartUploadingFirstVideo = (ImageView) rootView.findViewById(R.id.ivStartUploadingFirstVideo);
        uploadedVideoLoader = (LottieAnimationView) rootView.findViewById(R.id.uploadedVideoLoader);
        btnShareApp = (FloatingActionButton) rootView.findViewById(R.id.btnShareApp);

        /*Profile View Setting*/
        ivProfile = (RoundedImageView) rootView.findViewById(R.id.ivProfile);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvLevel = (TextView) rootView.findViewById(R.id.tvLevel);
        readPrivacy = (TextView) rootView.findViewById(R.id.readPrivacy);
        tvTotalViews = (TextView) rootView.findViewById(R.id.tvTotalViews);
        tvTotalLikes = (TextView) rootView.findViewById(R.id.tvLikeCount);
        tvTotalVideos = (TextView) rootView.findViewById(R.id.tvTotalVideos);
        tvPoints = (TextView) rootView.findViewById(R.id.tvPoints);
        tvUploadedVideo = (TextView) rootView.findViewById(R.id.tvUploadedVideo);
        btnReedemPoints = (Button) rootView.findViewById(R.id.btnReedemPoints);
        btnDownloadedVideo = (Button) rootView.findViewById(R.id.btnDownloadedVideo);
        btnShareRefferal = (Button) rootView.findViewById(R.id.btnShareRefferal);
        btnShareRefferalOtherNetowrk = (Button) rootView.findViewById(R.id.btnShareRefferalOtherNetowrk);
        getLikedVideo();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the same uploadedVideoList that getUploadedVideo fills, together
        // with the main activity's likeIds.
        adapter = new VideoFeedAdapter(recyclerView, getActivity(), uploadedVideoList, MusicallyMainActivity.likeIds, true, true, true, this);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        // Must be set before initSignIn, because createInvitationUrl reads and writes these
        // preferences while the user is shown.
        preferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        // Not cancelable, so the user cannot dismiss it while a sign-in or database call is still
        // running.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Please Wait...");
        initSignIn();
        // Runs after initSignIn so the banner's visibility reflects whether a user is already
        // signed in.
        loadBannerAd();
        loadFullAd();
        btnUploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoUpload();
            }
        });
        btnStartUploadingFirstVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoUpload();
            }
        });


        readPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.PRIVACY_URL));
                startActivity(i);
            }
        });

        btnDownloadedVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MusicallyDownloadVideosActivity.class);
                startActivity(i);
            }
        });

        btnReedemPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MusicallyRedeemPointsActivity.class);
                // The points passed to the redeem screen are parsed back from the label text, so
                // they match what showPoints last wrote. The amount already redeemed comes from
                // the stored user document.
                i.putExtra(AppUtils.RedeemPoints.POINTS, Integer.parseInt(tvPoints.getText().toString()));
                i.putExtra(AppUtils.RedeemPoints.ALREADY_REDEEMED, userData.getPointsRedeem());
                // The REQUEST_REDEEM_PAGE branch of onActivityResult redraws the points when this
                // screen closes.
                startActivityForResult(i, REQUEST_REDEEM_PAGE);
            }
        });
        btnShareRefferal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInviteClicked();
            }
        });

        btnShareRefferalOtherNetowrk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInvitationLinkNetwork();
            }
        });
        return rootView;
    }

    /**
     * Reuses the invitation link cached under mInvitationUrl in preferences. Otherwise it builds
     * one from the signed-in user's email and caches it, so later calls skip the build. In both
     * cases the referral button is shown.
     */
    private void createInvitationUrl() {

        String mInvitationUrlPref = preferences.getString("mInvitationUrl", "");
        if (!mInvitationUrlPref.equalsIgnoreCase("")) {
            mInvitationUrl = Uri.parse(mInvitationUrlPref);
            btnShareRefferal.setVisibility(View.VISIBLE);
        } else {
            // This local shadows the user field and reads the current Firebase user directly.
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            mInvitationUrl = Uri.parse("https://invite.example/share?invitedby=" + user.getEmail());

            btnShareRefferal.setVisibility(View.VISIBLE);
            preferences.edit().putString("mInvitationUrl", mInvitationUrl.toString()).apply();
        }
    }

    /**
     * Builds an App Invite intent with the title, message, image and call-to-action strings and
     * the deep link. The result comes back to onActivityResult under REQUEST_INVITE.
     */
    private void onInviteClicked() {
        if (mInvitationUrl == null) {
            return;
        }
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(com.melvalia.videos.R.string.invitation_title))
                .setMessage(getString(com.melvalia.videos.R.string.invitation_message))
                .setDeepLink(mInvitationUrl)
                .setCustomImage(Uri.parse(getString(com.melvalia.videos.R.string.invitation_custom_image)))
                .setCallToActionText(getString(com.melvalia.videos.R.string.invitation_cta))
                .build();
        startActivityForResult(intent, REQUEST_INVITE);
    }


    /**
     * Shares a short referral link through the system chooser. The short link is cached under
     * mInvitationShortUrl. On the first use it is created with Firebase Dynamic Links and stored,
     * and later uses share the stored link without a network call.
     */
    private void shareInvitationLinkNetwork() {
        if (mInvitationUrl == null) {
            return;
        }
        String mInvitationUrlPref = preferences.getString("mInvitationShortUrl", "");
        if (!mInvitationUrlPref.equalsIgnoreCase("")) {
            // The cached short link replaces mInvitationUrl, so the field holds the short form
            // from then on.
            mInvitationUrl = Uri.parse(mInvitationUrlPref);


            String subject = String.format("%s wants you to earn money via Video Status App!", user.getDisplayName());

            String invitationLink = mInvitationUrl.toString();
            String msg = subject + " Download App and use my referrer link: " + invitationLink;

            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                // Any exception from starting the chooser is caught and ignored, so sharing fails
                // silently.
                startActivity(Intent.createChooser(shareIntent, "Choose one"));
            } catch (Exception e) {
            }

        } else {

            Uri deepLinkUri = Uri.parse("http://invites.example/VideoStatus/index.php?invitedby=" + user.getEmail());
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(deepLinkUri)
                    .setDynamicLinkDomain("invite-links.example")
                    .setAndroidParameters(
                            new DynamicLink.AndroidParameters.Builder(context.getPackageName())
                                    .build())
                    .buildShortDynamicLink()
                    .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                        @Override
                        public void onSuccess(ShortDynamicLink shortDynamicLink) {
                            // Stored before sharing so the next call takes the cached branch
                            // above.
                            mInvitationUrl = shortDynamicLink.getShortLink();
                            preferences.edit().putString("mInvitationShortUrl", mInvitationUrl.toString()).apply();

                            String subject = String.format("%s wants you to download and watch VidStatus App!", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());

                            String invitationLink = mInvitationUrl.toString();
                            invitationLink = " " + invitationLink;
                            String msg = subject + " Download App from below link \n" + invitationLink;

                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                                startActivity(Intent.createChooser(shareIntent, "Choose one"));
                            } catch (Exception e) {
                            }

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // If the short-link request fails, nothing is shared and the exception
                            // is only printed.
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Shares the text from getInvitationMessage and the app's share subject as plain text. It
     * starts the chooser from context, the activity saved in onCreateView.
     */
    public void sendReferral() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getInvitationMessage());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.APP_SHARE_SUBJECT);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "Share Via"));
    }

    /**
     * The returned string is fixed; no part of it comes from the signed-in user.
     */
    private String getInvitationMessage() {
        return "https://play.google.com/store/apps/details?id=" + "app.package.com" + "&referrer=utm_source=" + "reffercode_here";

    }

    /**
     * Snackbar messages are anchored to the topLayout view of this fragment's layout.
     */
    private void showMessage(String msg) {
        ViewGroup container = (ViewGroup) rootView.findViewById(com.melvalia.videos.R.id.topLayout);
        Snackbar.make(container, msg, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Uses the application context from FacebookSdk rather than the activity to start the upload
     * screen.
     */
    private void startVideoUpload() {
        Intent intent = new Intent(FacebookSdk.getApplicationContext(), VideoUploadActivity.class);
        startActivity(intent);
    }

    /**
     * Reloads the user document by email for an already signed-in user. If several documents
     * match, the last non-null one becomes userData. Only an active status adds referral and
     * contest points and opens the full view; otherwise, or when no document is found, the reduced
     * view is kept.
     */
    private void getUserDetails() {
        try {
            db = FirebaseFirestore.getInstance();
            db.collection(AppUtils.User.USERS).whereEqualTo(AppUtils.User.EMAIL, user.getEmail())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                boolean isUserfound = false;
                                User user = null;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    user = document.toObject(User.class);
                                    if (user != null) {
                                        isUserfound = true;
                                        userData = user;
                                    }
                                }

                                if (isUserfound) {

                                    if (userData.isStatus()) {
                                        // Adds to the running total rather than resetting it.
                                        // getUploadedVideo then reassigns it, so the final value
                                        // is referral + contest + likes. Example: 20 + 5 shows 25
                                        // first, then 35 once videos with 10 likes load.
                                        TOTAL_POINTS = TOTAL_POINTS + userData.getReferralPoints() + userData.getContestPoints();
                                        showPoints();
                                        showUserFullDetails();
                                    } else {
                                        hideDetails();
                                    }
                                } else {
                                    hideDetails();
                                }

                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a fresh sign-in. A missing user document leads to createUserInFirebase, which
     * dismisses the dialog itself. A found document dismisses the dialog here, shows the user, and
     * for an active status opens the full view and pushes the current messaging token.
     */
    private void checkUserExistInDb() {
        try {
            db = FirebaseFirestore.getInstance();
            db.collection(AppUtils.User.USERS).whereEqualTo(AppUtils.User.EMAIL, user.getEmail())
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                loadBannerAd();
                                boolean isUserfound = false;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    // The flag is set for any returned document, even one that
                                    // fails to map, so a user with an unreadable document is not
                                    // created again.
                                    isUserfound = true;
                                    User user = document.toObject(User.class);
                                    if (user != null) {
                                        userData = user;
                                    }

                                }
                                if (!isUserfound) {
                                    createUserInFirebase();
                                } else {
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    showUserData();
                                    if (userData.isStatus()) {
                                        if (!MusicallyMainActivity.OPEN_ACTION_URI.equalsIgnoreCase("")) {
                                            startVideoUpload();
                                        }
                                        showUserFullDetails();
                                        // Pushes the current instance token through
                                        // MyFirebaseInstanceIDService.updateToken so the stored
                                        // user gets it.
                                        String newToken = FirebaseInstanceId.getInstance().getToken();
                                        MyFirebaseInstanceIDService.updateToken(newToken);
                                    } else {
                                        hideDetails();
                                    }
                                }
                            } else {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Credits the inviter by reading their user document, whose id is their email, and writing
     * referral points + REFER_AND_EARN_POINT. Example: 30 stored points with a bonus of 10 becomes
     * 40. It relies on db having been assigned by an earlier lookup.
     */
    private void addReferralPointsToInviter(final String invitedBy) {

        final DocumentReference invitedByReference = db.collection(AppUtils.User.USERS).document(invitedBy);

        try {
            invitedByReference.get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {
                                    User u = document.toObject(User.class);
                                    // Nothing is written when the inviter has no document or the
                                    // read fails.
                                    invitedByReference.update(AppUtils.User.REFERRAL_POINTS, u.getReferralPoints() + AppUtils.REFER_AND_EARN_POINT);
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes a new user document keyed by the signed-in email, then reloads it through
     * getUserDetails so the static userData and points are filled. The local map named userData
     * shadows the static field, which is only updated by that reload.
     */
    private void createUserInFirebase() {
        // The referrer stored in preferences under REFERRED_BY; an empty string means the user was
        // not invited.
        final String invitedBy = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext()).getString(AppUtils.User.REFERRED_BY, "");
        String country = Utility.getUserCountry(context);
        Map<String, Object> userData = new HashMap<>();
        userData.put(AppUtils.User.EMAIL, "sample.user@mail.example");
        userData.put(AppUtils.User.NAME, "Sample User");
        userData.put(AppUtils.User.PROFILE_PIC, "http://profile.example/avatar.png");
        userData.put(AppUtils.User.AMOUNT_PAID, 0);
        userData.put(AppUtils.User.AUTO_APPROVE_VIDEO, true);
        userData.put(AppUtils.User.CAN_UPLOAD_VIDEO, true);
        userData.put(AppUtils.User.CREATED_ON, Utility.getUTCTime());
        userData.put(AppUtils.User.LEVEL, "Entry");
        userData.put(AppUtils.User.POINTS_REDEEM, 0);
        // The Firebase uid becomes this user's own referral code.
        userData.put(AppUtils.User.REFERRAL_CODE, user.getUid());

        // An invited user starts with REFER_AND_EARN_POINT referral points, everyone else with 0L.
        userData.put(AppUtils.User.REFERRAL_POINTS, (invitedBy.equalsIgnoreCase("")) ? 0L : AppUtils.REFER_AND_EARN_POINT);
        userData.put(AppUtils.User.REFERRED_BY, invitedBy);
        // The country from Utility.getUserCountry is stored uppercased, or as an empty string when
        // it is null.
        userData.put(AppUtils.User.COUNTRY_CODE, (country != null) ? country.toUpperCase() : "");
        userData.put(AppUtils.User.STATUS, true);
        userData.put(AppUtils.User.AMOUNT_PAID, 0);
        // getToken can return null before a token exists, so an empty string is stored instead.
        userData.put(AppUtils.User.FCM_TOKEN, (FirebaseInstanceId.getInstance().getToken() != null) ? FirebaseInstanceId.getInstance().getToken() : "");
        userData.put(AppUtils.User.VIDEO_UPLOAD_NOTIFICATION, false);
        // This limit is what getUploadedVideo compares the video count against.
        userData.put(AppUtils.User.VIDEO_UPLOAD_LIMIT, 50);

        // The user document is keyed by the signed-in user's email
        db.collection(AppUtils.User.USERS).document(user.getEmail())
                .set(userData)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "DocumentSnapshot successfully written!");
                        btnUploadVideo.setVisibility(View.VISIBLE);
                        btnStartUploadingFirstVideo.setVisibility(View.VISIBLE);
                        getUserDetails();
                        showUserData();

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }

                        // The inviter is only credited when a referrer exists and differs from the
                        // new user's own email, so a self-referral earns nothing.
                        if (invitedBy != null && !invitedBy.equalsIgnoreCase("") && !invitedBy.equalsIgnoreCase(user.getEmail())) {
                            addReferralPointsToInviter(invitedBy);
                        }

                        // Sends the new user straight to the upload screen when the main activity
                        // holds a pending action URI.
                        if (!MusicallyMainActivity.OPEN_ACTION_URI.equalsIgnoreCase("")) {
                            startVideoUpload();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        Log.w(TAG, "Error writing document", e);
                    }
                });

    }

    /**
     * Fills the given User in place with fixed values for most of the fields that
     * createUserInFirebase writes in its map. Only the country comes from the device, uppercased,
     * or empty when unknown.
     */
    void setUserData(User userData) {

        String country = Utility.getUserCountry(context);
        userData.setEmail("sample.user@mail.example");
        userData.setName("Sample User");
        userData.setProfilePic("http://profile.example/sample.user.png");
        userData.setAmountPaid(0);
        userData.setAutoApproveVideo(true);
        userData.setCanUploadVideo(true);
        userData.setCreatedOn(Utility.getUTCTime());
        userData.setLevel("Entry");
        userData.setPointsRedeem(0);
        userData.setReferralCode("102827ehefsf");

        userData.setReferralPoints(0l);
        userData.setReferralBy("sample.user");
        userData.setCountry((country != null) ? country.toUpperCase() : "");
        userData.setStatus(true);
        userData.setAmountPaid(0);
        userData.setFcmToken("");
        userData.setVideoUploadNotification(false);
        userData.setVideoUploadLimit(50);
    }

    /**
     * The banner is hidden when no user is signed in, but an ad is still requested either way. It
     * runs from onCreateView and again after each successful user lookup, so it becomes visible
     * once sign-in completes.
     */
    private void loadBannerAd() {
        AdView mAdView = (AdView) rootView.findViewById(R.id.admob_banner);

        if (user == null) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        mAdView.loadAd(adRequest);
    }

    /**
     * Keeps the searchterm argument; Bundle.getString gives null when the key is absent.
     */
    public void putArgument(Bundle arg) {
        searchTerm = arg.getString("searchterm");
    }

    /**
     * Keeps the colour's RGB but sets alpha to 30 of 255, about 12% opacity. Example: 0xFF3366CC
     * becomes 0x1E3366CC.
     */
    private int getLighterColor(int darker) {
        int r = Color.red(darker);
        int g = Color.green(darker);
        int b = Color.blue(darker);
        return Color.argb(30, r, g, b);
    }

}

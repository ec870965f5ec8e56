/*
 * Drives the main activity's profile tab, page 8 of its pager, against seeded users and videos
 * documents: Ann has two uploads and Bob has one. Tests either sign in through the login screen
 * that the tab starts, answering it with a Google account result, or use signedInProfile to sign
 * in to FirebaseAuth up front so that no login screen appears. Counts and points are read from
 * ProfileFragment's own view. The static helpers here are also used by RedeemTest and SignInTest.
 */
package com.melvalia.videos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvalia.videos.fragments.ProfileFragment;
import com.melvalia.videos.utils.AppUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab of the main activity (signing in through the login screen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * One email serves as Ann's users document id, her email field and the uploadedBy of her
     * videos.
     */
    static final String ANN = "ann@mail.example";

    @Before
    public void setUp() {
        TestSupport.reset();
        // Ann's points come in parts: referral 100 and contest 50, with her video likes added on
        // top in the profile total.
        TestSupport.put("users", ANN, "email", ANN, "name", "Ann", "status", true, "canUploadVideo", true,
                "autoApproveVideo", true, "referralPoints", 100L, "contestPoints", 50L, "videoUploadLimit", 50L);
        video("v1", ANN, 1L, 3L, 10L);
        video("v2", ANN, 2L, 4L, 20L);
        // Bob's video must not count toward any of Ann's totals.
        video("v3", "bob@mail.example", 3L, 9L, 90L);
    }

    @Test
    public void profileTabSignsInAndShowsUploads() throws Exception {
        MusicallyMainActivity main = Robolectric.buildActivity(MusicallyMainActivity.class).setup().get();
        TestSupport.idle();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(8);
        TestSupport.idle();
        // Switching to the profile tab with no signed-in user makes the activity start the login
        // screen, which signInThroughLogin answers.
        signInThroughLogin(main, ANN, "Ann");

        assertEquals(ANN, ProfileFragment.userData.getEmail());
        assertEquals("Ann", text(main, R.id.tvName));
        // Only Ann's v1 and v2 count: 2 videos, 3 + 4 = 7 likes and 10 + 20 = 30 views.
        assertEquals("2", text(main, R.id.tvTotalVideos));
        assertEquals("7", text(main, R.id.tvLikeCount));
        assertEquals("30", text(main, R.id.tvTotalViews));
        assertEquals("157", text(main, R.id.tvPoints)); // referral 100 + contest 50 + likes 7
        TestSupport.writePng(main.getWindow().getDecorView(), "profile");

        // A third upload with 10 likes is added after the first load, and the refresh menu item
        // must pick it up: 3 videos and 100 + 50 + 17 = 167 points.
        video("v4", ANN, 4L, 10L, 5L);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        TestSupport.idle();
        assertEquals("3", text(main, R.id.tvTotalVideos));
        assertEquals("167", text(main, R.id.tvPoints));
    }

    @Test
    public void buttonsOpenTheirScreensAndShares() {
        MusicallyMainActivity main = signedInProfile(ANN, "Ann");
        ShadowActivity shadow = shadowOf(main);

        // getNextStartedActivity pops started intents in order, so each check sees only the screen
        // started by the click just before it.
        main.findViewById(R.id.btnUploadVideo).performClick();
        assertEquals(VideoUploadActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnDownloadedVideo).performClick();
        assertEquals(MusicallyDownloadVideosActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnReedemPoints).performClick();
        Intent redeem = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MusicallyRedeemPointsActivity.class.getName(), redeem.getComponent().getClassName());
        // The redeem screen receives the total shown on the tab, 157, as an int extra.
        assertEquals(157, redeem.getIntExtra(AppUtils.RedeemPoints.POINTS, 0));
        main.findViewById(R.id.readPrivacy).performClick();
        assertEquals(Uri.parse(AppUtils.PRIVACY_URL), shadow.getNextStartedActivity().getData());

        // The referral invite is started for a result, and its deep-link extra carries Ann's email
        // as invitedby.
        main.findViewById(R.id.btnShareRefferal).performClick();
        Intent invite = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("https://invite.example/share?invitedby=" + ANN),
                invite.getParcelableExtra("com.google.android.gms.appinvite.DEEP_LINK"));

        // Sharing to other networks builds a short link and keeps it in default preferences under
        // mInvitationShortUrl. That link's link parameter is itself a URL whose invitedby
        // parameter is Ann's email.
        main.findViewById(R.id.btnShareRefferalOtherNetowrk).performClick();
        TestSupport.idle();
        String link = PreferenceManager.getDefaultSharedPreferences(main).getString("mInvitationShortUrl", "");
        assertEquals(ANN, Uri.parse(Uri.parse(link).getQueryParameter("link")).getQueryParameter("invitedby"));
        // The started intent is a chooser that wraps the share intent, whose text ends with the
        // kept link.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        // A second time the kept link is shared again.
        main.findViewById(R.id.btnShareRefferalOtherNetowrk).performClick();
        // The test does not idle here: the share starts at once with the kept link, and its
        // subject begins with the user's name.
        share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Ann "));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    @Test
    public void uploadsShowCountsOnlyForApprovedVideos() {
        // v1 is marked rejected before the tab loads.
        TestSupport.documents("videos").get("v1").put("isRejected", true);
        MusicallyMainActivity main = signedInProfile(ANN, "Ann");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_uploaded_video);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        // Position 1 holds the older v1 and position 0 the newer v2, so uploads are listed with
        // the later uploadedOn first.
        list.getAdapter().bindViewHolder(holder, 1);
        // A rejected upload hides its view and like counts.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.llViewLikeParent).getVisibility());
        list.getAdapter().bindViewHolder(holder, 0); // the same holder, recycled for the approved v2
        assertEquals("Approved", ((TextView) holder.itemView.findViewById(R.id.tvStatus)).getText().toString());
        // Binding sets visibility again each time, so a holder recycled from a rejected row shows
        // the counts for an approved one.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.llViewLikeParent).getVisibility());
    }

    /**
     * Seeds a videos document titled "Video <id>" with status true and the given owner, upload
     * time, likes and views.
     */
    static void video(String id, String uploadedBy, long uploadedOn, long likes, long views) {
        TestSupport.put("videos", id, "title", "Video " + id, "uploadedBy", uploadedBy, "uploadedOn", uploadedOn,
                "likeCount", likes, "viewCount", views, "status", true);
    }

    static Intent googleAccount(String email, String name) {
        // Builds an account result with id "g-" plus the email, the email itself and the display
        // name.
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-" + email)
                .putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name);
    }

    /** Google sign-in on the login screen with the given account result (null: no account). */
    static void signInWithGoogle(MusicallyLoginActivity login, Intent account) {
        // The Google button starts sign-in for a result. Answering that request with RESULT_OK and
        // the given intent, then idling, lets the login screen finish its sign-in work; an empty
        // intent stands for no account.
        login.findViewById(R.id.btnGoogle).performClick();
        Intent google = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(google, Activity.RESULT_OK, account);
        TestSupport.idle();
    }

    /** Answers the login screen that the main activity started, as the user signing in with Google. */
    static void signInThroughLogin(MusicallyMainActivity main, String email, String name) {
        // The first request may be a storage permission request with no component, started by
        // another tab; it is skipped once to reach the login request.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        if (started.intent.getComponent() == null) { // the downloader tab's storage permission request
            started = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(MusicallyLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // The login screen is built from the exact intent that main started. Its result code and
        // intent are then delivered back to main as the answer to that request.
        MusicallyLoginActivity login = Robolectric.buildActivity(MusicallyLoginActivity.class, started.intent).setup().get();
        signInWithGoogle(login, googleAccount(email, name));
        assertTrue(login.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        TestSupport.idle();
    }

    /** A user already signed in opens the profile tab. */
    static MusicallyMainActivity signedInProfile(String email, String name) {
        // Turns the same account intent into an id token and signs in with that credential before
        // the activity exists, so opening the profile tab finds a user and starts no login screen.
        String token = GoogleSignIn.getSignedInAccountFromIntent(googleAccount(email, name)).getResult().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        MusicallyMainActivity main = Robolectric.buildActivity(MusicallyMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(8);
        TestSupport.idle();
        return main;
    }

    /** A text of the profile tab (other tabs' rows hold views with the same ids). */
    static String text(MusicallyMainActivity main, int id) {
        // Searches only the ProfileFragment's view, because other tabs use the same ids; if no
        // profile fragment was added, the lookup ends in an AssertionError.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) {
                return ((TextView) fragment.getView().findViewById(id)).getText().toString();
            }
        }
        throw new AssertionError("no profile tab");
    }
}

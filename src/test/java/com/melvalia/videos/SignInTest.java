/*
 * Tests the login screen and what it writes to users documents. A new account gets a document
 * carrying its referrer and country, while existing accounts keep theirs. Inactive users and
 * missing accounts are refused, and a Facebook account without an email is turned away. A token
 * refresh stores the push token on the signed-in user. Sign-in goes through ProfileTest's helpers,
 * which answer the login screen's Google request, and success is read from the result intent's
 * boolean "signin" extra.
 */
package com.melvalia.videos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

import com.facebook.login.widget.LoginButton;
import com.melvalia.videos.fragments.ProfileFragment;
import com.melvalia.videos.services.MyFirebaseInstanceIDService;
import com.melvalia.videos.utils.AppUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in on the login screen, an invite link for its referral, the push token. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void inviteLinkGivesReferralPointsToNewUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The SIM country is set to "in", so the new user's countryCode comes out as "IN".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        // The invite URL nests a second URL as its link parameter, and only that inner URL carries
        // invitedby.
        Uri invite = Uri.parse("https://invite-links.example/?link="
                + Uri.encode("http://invites.example/VideoStatus/index.php?invitedby=" + ProfileTest.ANN));
        Intent view = new Intent(Intent.ACTION_VIEW, invite);
        // A view intent for this link must resolve to the main activity.
        assertEquals(MusicallyMainActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(MusicallyMainActivity.class, view).setup();
        // Opening main with the link stores Ann's email as the referrer in default preferences.
        assertEquals(ProfileTest.ANN, PreferenceManager.getDefaultSharedPreferences(app).getString(AppUtils.User.REFERRED_BY, ""));

        Map<String, Object> cid = signUp("cid@mail.example", "Cid");
        assertEquals("cid@mail.example", cid.get("email"));
        assertEquals("Cid", cid.get("name"));
        // Cid's referral points equal REFER_AND_EARN_POINT because a referrer was stored, and
        // referredBy is Ann.
        assertEquals(AppUtils.REFER_AND_EARN_POINT, cid.get("referralPoints"));
        assertEquals(ProfileTest.ANN, cid.get("referredBy"));
        assertEquals("IN", cid.get("countryCode"));
        assertEquals(true, cid.get("status"));

        // With the stored referrer removed, the next new user starts with 0 referral points.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(AppUtils.User.REFERRED_BY).commit();
        assertEquals(0L, signUp("dan@mail.example", "Dan").get("referralPoints"));
    }

    @Test
    public void existingUsersAndMissingAccount() {
        // Eve exists with status false, and Ann exists with a stored name that differs from her
        // Google display name.
        TestSupport.put("users", "eve@mail.example", "email", "eve@mail.example", "status", false);
        TestSupport.put("users", ProfileTest.ANN, "email", ProfileTest.ANN, "name", "Ann A.", "status", true);
        MusicallyMainActivity main = Robolectric.buildActivity(MusicallyMainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(8);
        // Main starts the login screen when the profile tab opens with no signed-in user.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        MusicallyLoginActivity login = Robolectric.buildActivity(MusicallyLoginActivity.class, started).setup().get();
        // An empty result intent means no account was chosen. Login finishes with signin false,
        // and main, given that result, goes back to the first tab.
        ProfileTest.signInWithGoogle(login, new Intent());
        assertTrue(login.isFinishing());
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra("signin", true));
        shadowOf(main).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(0, pager.getCurrentItem());

        // This login screen is built with no intent; Eve's status false refuses her even though
        // her document exists.
        login = Robolectric.buildActivity(MusicallyLoginActivity.class).setup().get();
        ProfileTest.signInWithGoogle(login, ProfileTest.googleAccount("eve@mail.example", "Eve"));
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra("signin", true));

        // Signing out first makes Ann's sign-in start with no current user.
        FirebaseAuth.getInstance().signOut();
        login = Robolectric.buildActivity(MusicallyLoginActivity.class).setup().get();
        ProfileTest.signInWithGoogle(login, ProfileTest.googleAccount(ProfileTest.ANN, "Ann"));
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("signin", false));
        // The stored name "Ann A." wins over the account's "Ann", and no document is added, so
        // there are still two.
        assertEquals("Ann A.", ProfileFragment.userData.getName());
        assertEquals(2, TestSupport.documents("users").size());
    }

    @Test
    public void facebookAccountWithoutEmailIsRefused() throws Exception {
        MusicallyLoginActivity login = Robolectric.buildActivity(MusicallyLoginActivity.class).setup().get();
        TestSupport.writePng(login.getWindow().getDecorView(), "login");
        login.findViewById(R.id.btnFacebook).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivityForResult().intent;
        // The Facebook result has a user id and a name but no email extra.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, new Intent()
                .putExtra(LoginButton.EXTRA_USER_ID, "fb-1").putExtra(LoginButton.EXTRA_NAME, "Fay"));
        TestSupport.idle();
        assertEquals("Unable to get emailid. Please try other methods", ShadowToast.getTextOfLatestToast());
        // After the refusal no users document exists, and a fresh login screen can still start
        // Google sign-in.
        assertTrue(TestSupport.documents("users").isEmpty());
        login = Robolectric.buildActivity(MusicallyLoginActivity.class).setup().get();
        login.findViewById(R.id.btnGoogle).performClick();
        assertNotNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void tokenRefreshStoresTokenOnSignedInUser() {
        // Ann starts with an empty fcmToken.
        TestSupport.put("users", ProfileTest.ANN, "email", ProfileTest.ANN, "status", true, "fcmToken", "");
        MusicallyLoginActivity login = Robolectric.buildActivity(MusicallyLoginActivity.class).setup().get();
        ProfileTest.signInWithGoogle(login, ProfileTest.googleAccount(ProfileTest.ANN, "Ann"));
        // The instance id event intent, limited to this package, must resolve to
        // MyFirebaseInstanceIDService; the service is then created and given a start command.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(login.getPackageName());
        ResolveInfo service = login.getPackageManager().resolveService(refresh, 0);
        assertEquals(MyFirebaseInstanceIDService.class.getName(), service.serviceInfo.name);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        TestSupport.idle();
        // After idling, Ann's document holds the current instance id token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), TestSupport.documents("users").get(ProfileTest.ANN).get("fcmToken"));
    }

    /** A new Google account signs in on the login screen; returns its new users document. */
    private static Map<String, Object> signUp(String email, String name) {
        // Signs out first so a user from an earlier step does not count as already signed in. The
        // result must report success, and the new document is looked up with the email as its id.
        FirebaseAuth.getInstance().signOut();
        MusicallyLoginActivity login = Robolectric.buildActivity(MusicallyLoginActivity.class).setup().get();
        ProfileTest.signInWithGoogle(login, ProfileTest.googleAccount(email, name));
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("signin", false));
        return TestSupport.documents("users").get(email);
    }
}

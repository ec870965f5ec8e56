package com.melvalia.videos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.melvalia.videos.fragments.CategoryFragment;
import com.melvalia.videos.fragments.ContestFragment;
import com.melvalia.videos.fragments.DownloadedVideoFragment;
import com.melvalia.videos.fragments.MostLikedVideoFragment;
import com.melvalia.videos.fragments.ProfileFragment;
import com.melvalia.videos.fragments.StatusCategoryFragment;
import com.melvalia.videos.fragments.TradingFragment;
import com.melvalia.videos.helper.VideoDBHelper;
import com.melvalia.videos.modal.VideoReportedModel;
import com.melvalia.videos.musically.DownloadMusicallyVideoFragment;
import com.melvalia.videos.musically.MusicallyToppersFragment;
import com.melvalia.videos.utils.AppUtils;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Hosts the app's tabs. Opening the profile with nobody signed in asks for a sign-in first; a
 * video shared into the app opens the profile, which starts its upload.
 */
public class MusicallyMainActivity extends AppCompatActivity {

    public static ArrayList<String> likeIds = new ArrayList<>();
    public static ArrayList<String> reportedIds = new ArrayList<>();
    /**
     * Uri of a video shared into the app, "" when none; cleared once it is uploaded.
     */
    public static String OPEN_ACTION_URI = "";

    private static final int REQUEST_SIGN_IN = 501;
    private static final String[] TITLES = {"Trending", "Category", "Latest", "Contest", "Status",
            "Downloader", "Tips", "Downloaded", "Profile"};
    private static final int PROFILE_TAB = 8;

    ViewPager viewPager;
    ProfileFragment profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musically_main);
        loadLocalIds();

        final Fragment[] fragments = {new TradingFragment(), new CategoryFragment(), new MostLikedVideoFragment(),
                new ContestFragment(), StatusCategoryFragment.newInstance(), DownloadMusicallyVideoFragment.newInstance(),
                MusicallyToppersFragment.newInstance(), new DownloadedVideoFragment(), new ProfileFragment()};

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            // After a re-creation the pager gets the restored fragments, not the new ones above.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                if (position == PROFILE_TAB) profileFragment = (ProfileFragment) fragment;
                return fragment;
            }
        });
        // Every tab is built at start and keeps its view: the profile tab loads the signed-in user's
        // data, which the contests' share reads.
        viewPager.setOffscreenPageLimit(fragments.length);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == PROFILE_TAB && FirebaseAuth.getInstance().getCurrentUser() == null) {
                    startActivityForResult(new Intent(MusicallyMainActivity.this, MusicallyLoginActivity.class), REQUEST_SIGN_IN);
                }
            }
        });

        handleIncomingIntent(getIntent());
    }

    /**
     * Fills the reported id list from the local database; the list is cleared and refilled, not
     * replaced. The feeds fill likeIds themselves (VideoFeedBaseFragment.getLikedVideo).
     */
    private void loadLocalIds() {
        VideoDBHelper dbHelper = new VideoDBHelper(this, 1);
        try {
            dbHelper.create();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (dbHelper.open()) {
            reportedIds.clear();
            for (VideoReportedModel reported : dbHelper.getAllReportedVideos()) {
                reportedIds.add(reported.getVideoFeedId());
            }
            dbHelper.close();
        }
    }

    /**
     * A shared video goes to the profile for upload; an invite link's "invitedby" (inside the
     * "link" parameter of a dynamic link) is kept for the referral at sign-up.
     */
    private void handleIncomingIntent(Intent intent) {
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            OPEN_ACTION_URI = intent.getParcelableExtra(Intent.EXTRA_STREAM).toString();
            viewPager.setCurrentItem(PROFILE_TAB);
        }
        Uri link = intent.getData();
        if (link != null && link.getQueryParameter("link") != null) {
            link = Uri.parse(link.getQueryParameter("link"));
        }
        if (link != null && link.getQueryParameter("invitedby") != null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(AppUtils.User.REFERRED_BY, link.getQueryParameter("invitedby")).apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_IN) {
            // The login screen answers with the "signin" extra; backing out gives no data.
            if (data != null && data.getBooleanExtra("signin", false)) {
                profileFragment.initSignIn();
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }
}

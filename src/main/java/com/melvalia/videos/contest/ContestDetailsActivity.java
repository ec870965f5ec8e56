/*
 * Shows one contest passed in the CONTEST extra: its title, its description, and two tabs of its
 * videos. The contest is stored in the static contestDetails before the tab fragments are built,
 * because those fragments read it from there. Join starts VideoUploadActivity with the contest, so
 * the uploaded video carries its contest id. Play all opens ContestVideoPlayer and is hidden below
 * API level 23.
 */
package com.melvalia.videos.contest;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.melvalia.videos.R;
import com.melvalia.videos.VideoUploadActivity;
import com.melvalia.videos.modal.ContestModal;
import com.melvalia.videos.utils.AppUtils;

/**
 * A contest's Leading and Just In videos; join uploads a video into it, and play all opens the
 * vertical contest player.
 */
public class ContestDetailsActivity extends AppCompatActivity {

    /**
     * Read by the Leading and Just In fragments for the contest id.
     */
    public static ContestModal contestDetails;

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is assigned before setContentView and the fragments, so it is set by the time the
        // fragments read it. The extra is required, because the title and description read it
        // next.
        contestDetails = getIntent().getParcelableExtra(AppUtils.Contest.CONTEST);
        setContentView(R.layout.activity_contest_details);
        setTitle(contestDetails.getTitle());
        ((TextView) findViewById(R.id.tvContestDescription)).setText(contestDetails.getDescription());

        // Both tabs are built anew on each onCreate. The pager holds both pages, so both fragments
        // stay loaded.
        final Fragment[] fragments = {new LeadingContestVideoFragment(), new JustInContestVideoFragment()};
        final String[] titles = {"Leading", "Just In"};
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
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        findViewById(R.id.btnJoinContest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContestDetailsActivity.this, VideoUploadActivity.class);
                // Passing the contest makes the upload screen write its contest id into the new
                // video document.
                intent.putExtra(AppUtils.Contest.CONTEST, contestDetails);
                startActivity(intent);
            }
        });

        View btnPlayAll = findViewById(R.id.btnPlayAll);
        // ContestVideoPlayer needs API level 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The listener below is still set, but a hidden button cannot be tapped.
            btnPlayAll.setVisibility(View.GONE);
        }
        btnPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is started with no extras.
                startActivity(new Intent(ContestDetailsActivity.this, ContestVideoPlayer.class));
            }
        });
    }
}

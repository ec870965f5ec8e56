/*
 * Shows a paged slider backed by MusikallyPagerAdapter, with a banner ad and an up arrow that acts
 * as back. With no active network it shows a toast and calls finish; finish only schedules the
 * close, so the rest of onCreate still builds the ad and pager.
 */
package com.melvalia.videos.musically;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.melvalia.videos.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MusicallyToppersActivity extends AppCompatActivity {

    ViewPager viewPager;
    MusikallyPagerAdapter myCustomPagerAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_musical_slider);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if(!isNetworkConnected()) {
            Toast.makeText(this,"Connect Internet", Toast.LENGTH_SHORT).show();
            finish();
        }

        AdView adView = (AdView) findViewById(R.id.adView_banner);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        viewPager = (ViewPager)findViewById(R.id.viewPager);

        myCustomPagerAdapter = new MusikallyPagerAdapter(this);
        viewPager.setAdapter(myCustomPagerAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private boolean isNetworkConnected() {
        // A null active network counts as offline; whether the connection reaches the internet is
        // not checked.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}

/*
 * Shows the same paged slider screen as MusicallyToppersActivity, but as a fragment: it inflates
 * the layout, loads a banner ad and gives the ViewPager a MusikallyPagerAdapter built on the
 * fragment's context. Being offline only shows a toast; the view is still built and returned. As a
 * StatusCategoryAdapter listener, onItemSelect opens MusicallySwipeQuoteActivity for the chosen
 * category, using the activity captured in onAttach.
 */
package com.melvalia.videos.musically;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvalia.videos.MusicallySwipeQuoteActivity;
import com.melvalia.videos.R;
import com.melvalia.videos.adapter.StatusCategoryAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MusicallyToppersFragment extends Fragment implements StatusCategoryAdapter.onItemSelectedListner {

    ViewPager viewPager;
    Context context;
    View rootView;
    /**
     * Captured in onAttach and used as the Intent context in onItemSelect.
     */
    Activity mActivity;

    public static MusicallyToppersFragment newInstance() {
        return new MusicallyToppersFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.activity_main_musical_slider, container, false);
        context = getContext();

        if(!isNetworkConnected()) {
            Toast.makeText(context,"Connect Internet", Toast.LENGTH_SHORT).show();
        }

        AdView adView = (AdView) rootView.findViewById(R.id.adView_banner);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);

        viewPager.setAdapter(new MusikallyPagerAdapter(context));

        return rootView;
    }

    private boolean isNetworkConnected() {
        // Uses the context set in onCreateView, so it must run after that assignment; a null
        // active network means offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onItemSelect(int position) {
        // Any failure while building or starting the intent is swallowed, leaving the tap with no
        // effect.
        try {
            // Category ids are 1-based, position 0 becomes 1.
            Intent swipe = new Intent(mActivity, MusicallySwipeQuoteActivity.class);
            swipe.putExtra("cate_id", position + 1);
            startActivity(swipe);

        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}

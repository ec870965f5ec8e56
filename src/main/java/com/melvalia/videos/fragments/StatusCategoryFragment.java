/*
 * Shows a fixed list of status text categories in a two-column grid above a banner ad, and opens
 * the quote-swiping screen for the category the user picks. The labels live in a local array
 * handed to StatusCategoryAdapter, which calls back onItemSelect with the tapped position. That
 * position becomes a 1-based category number, sent as the cate_id extra when
 * MusicallySwipeQuoteActivity is started for a result. mActivity, captured in onAttach, is the
 * context for the layout manager and the intent.
 */
package com.melvalia.videos.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melvalia.videos.MusicallySwipeQuoteActivity;
import com.melvalia.videos.R;
import com.melvalia.videos.adapter.StatusCategoryAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Acts as the adapter's selection callback, so onCreateView passes this fragment to the adapter's
 * constructor.
 */
public class StatusCategoryFragment extends Fragment implements StatusCategoryAdapter.onItemSelectedListner{
    /**
     * Request code sent with every category intent.
     */
    private static final int REQUEST_FOR_MESSAGE = 101;
    private static String CATEGORY_ID = "";
    Context context;
    Toolbar toolbar;
    View rootView;
    RecyclerView rvCategoryList;
    int cateType = 0;
    ArrayAdapter<StatusCategoryAdapter> quAdapter;
    StatusCategoryAdapter adapter = null;
    Activity mActivity;
    String isMessagePickup = null;
    /**
     * Order matters: an entry's index plus one is the cate_id sent to the quote screen, so
     * inserting, removing or reordering entries changes which category each label opens. For
     * example, the first entry sends 1 and the fourth sends 4.
     */
    String[] categories ={
            "AAKHEIN",
            "AANSU",
            "AITBAAR",
            "APRIL FOOL",
            "BARSAAT",
            "BEWAFA",
            "BHOOL",
            "BROKEN HEART",
            "CHAND SITARE",
            "CHRISTMAS",
            "DARD",
            "DEEPAVALI",
            "DESH BHAKTI",
            "DO LINE",
            "DUA",
            "EID",
            "FILMY",
            "FLIRTY",
            "FRIENDSHIP DAY",
            "FUNNY",
            "GANESH CHATURTHI",
            "GANTANTRA DIVAS",
            "GENERAL KNOWLEDGE",
            "GHAZALS",
            "HINDI LOVE",
            "HOLI",
            "INSULT",
            "JANAMDIN",
            "JANMASHTAMI",
            "JUDAAI",
            "KISS",
            "LATEST",
            "LONG SMS",
            "LOVE",
            "MISS YOU",
            "MOHABBAT",
            "NAVA VARSH",
            "NAVRATRI",
            "PYAR",
            "RAKSHA BANDHAN",
            "SAD",
            "SAYING",
            "SHUBH RATRI",
            "SORRY",
            "STORY",
            "SUPRABHAT",
            "SVATANTRATA DIVAS",
            "TANHAI",
            "TOP",
            "VALENTINE DAY",
            "YAADEIN",
            "YAARI DOSTI",
            "ZAKHM",
            "ZINDAGI",
            "SHARABI",
            "Shayari",
            "Friendship",
            "Inspiration",
            "Funny",
            "Romantic",
            "\u0907\u0936\u094d\u0915 \u0936\u093e\u092f\u0930\u0940",
            "\u092c\u0947\u0935\u092b\u093c\u093e\u0908 \u0936\u093e\u092f\u0930\u0940",
            "\u0926\u0930\u094d\u0926 \u0936\u093e\u092f\u0930\u0940",
            "\u0926\u094b\u0938\u094d\u0924\u0940 \u0936\u093e\u092f\u0930\u0940",
            "\u0939\u093e\u0938\u094d\u092f \u0936\u093e\u092f\u0930\u0940",
            "\u0917\u093f\u0932\u093e \u0936\u093f\u0915\u0935\u093e \u0936\u093e\u092f\u0930\u0940",
            "\u0917\u093c\u091c\u093c\u0932 \u0936\u093e\u092f\u0930\u0940",
            "\u092c\u0949\u0932\u0940\u0935\u0941\u0921 \u0936\u093e\u092f\u0930\u0940",
            "\u0909\u0930\u094d\u0926\u0942 \u0936\u093e\u092f\u0930\u0940",
            "\u0936\u0930\u093e\u092c \u0936\u093e\u092f\u0930\u0940",
            "\u091c\u0928\u094d\u092e\u0926\u093f\u0928 \u0936\u093e\u092f\u0930\u0940",
            "\u0936\u0941\u092d\u0915\u093e\u092e\u0928\u093e\u090f\u0902 \u0936\u093e\u092f\u0930\u0940",
            "\u092a\u094d\u0930\u0947\u092e\u0940-\u092a\u094d\u0930\u0947\u092e\u093f\u0915\u093e \u0936\u093e\u092f\u0930\u0940",
            "\u0932\u0947\u0916\u0915 \u0915\u0940 \u0936\u093e\u092f\u0930\u0940",
            "\u0905\u0928\u094d\u092f \u0936\u093e\u092f\u0930\u0940",
            "\u092f\u093e\u0926 \u0936\u093e\u092f\u0930\u0940",
            "\u0907\u0902\u0924\u095b\u093e\u0930 \u0936\u093e\u092f\u0930\u0940",
            "\u0936\u0941\u092d \u0930\u093e\u0924\u094d\u0930\u093f \u0936\u093e\u092f\u0930\u0940",
            "\u0938\u0941\u092a\u094d\u0930\u092d\u093e\u0924 \u0936\u093e\u092f\u0930\u0940"

    };
    /**
     * Takes no arguments, because all the fragment shows comes from the array in this class.
     */
    public static StatusCategoryFragment newInstance() {
        return new StatusCategoryFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_main_categories, container, false);

        rvCategoryList = (RecyclerView) rootView.findViewById(R.id.rvCategoryList);
        AdView mAdView = (AdView) rootView.findViewById(R.id.adView_banner_main);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The adapter receives the array itself and this fragment as its item-selection listener.
        adapter = new StatusCategoryAdapter(getContext(),categories,this);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mActivity, 2);
        rvCategoryList.setLayoutManager(mLayoutManager);
        // Fits this list, because the array never changes while the fragment runs.
        rvCategoryList.setHasFixedSize(true);
        rvCategoryList.setItemAnimator(new DefaultItemAnimator());
        rvCategoryList.setAdapter(adapter);



        return rootView;
    }

    @Override
    public void onItemSelect(int position) {
        // Exceptions from building or starting the intent, such as those from a null mActivity,
        // are caught and ignored, so a failed tap does nothing.
        try {
            Intent intent = new Intent(mActivity, MusicallySwipeQuoteActivity.class);
            intent.putExtra("cate_id", (position + 1));
            startActivityForResult(intent, REQUEST_FOR_MESSAGE);

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read after super.onAttach, when the host activity is set; the context parameter itself
        // is not kept.
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}

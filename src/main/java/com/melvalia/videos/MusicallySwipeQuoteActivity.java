/*
 * Shows a swipeable stack of quote cards for one category, loaded as JSON in the background, and
 * lets the user copy or share the quote on a card. onCreate starts PrefetchData, which adds to the
 * shared array list and resets QuotesAdapter, and the fling listener removes index 0 on every card
 * exit. Card buttons report back through onItemClick, which stores the quote and an action code
 * and then calls showInterstitialAd. The stored action runs at once when no interstitial is
 * loaded, or from onAdClosed after one is shown, so both paths use the same dispatch on
 * actionType.
 */
package com.melvalia.videos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.videos.fragments.OnItemClickedListner;
import com.melvalia.videos.modal.Data;
import com.melvalia.videos.utils.UrlAPIConnection;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class MusicallySwipeQuoteActivity extends AppCompatActivity implements OnItemClickedListner {
    private ArrayList<Data> array;
    QuotesAdapter adapter;
    private SwipeFlingAdapterView flingContainer;
    public QuotesAdapter quotesAdapter;
    public ViewHolder viewHolder;
    View frmBackground;
    LinearLayout lnrAdContainer;
    Activity mActivity;
    Toolbar toolbar;
    String response = null;
    /**
     * Counts card exits toward the next interstitial and is reset to 0 each time one is requested.
     */
    int adCounter = 1;
    /**
     * Action code read after an ad or at once: 1 copies, 2 calls shareOnWhatsApp, 4 does nothing,
     * and any other value opens the share chooser. It is static, so every instance of this
     * activity shares it.
     */
    static int actionType = 1;
    private InterstitialAd mInterstitialAd;
    /**
     * Quote of the last card button pressed; copyQuotes, shareQuote and shareOnWhatsApp all read
     * it, so it must be set before showInterstitialAd can run them.
     */
    String strQuote = "";
    int quoteSize = 0;
    int currentIndex = 0;
    int categoryId = 1;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        mActivity = this;
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        frmBackground = findViewById(R.id.frmBackground);
        lnrAdContainer = (LinearLayout) findViewById(R.id.lnrAdContainer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        array = new ArrayList<>();
        // Placeholder entry so the card stack has an adapter before the network load finishes.
        // onPostExecute flings it away once the quotes are added after it.
        array.add(new Data("Tumhare Bhi Dil Me Humare Liye Kahin Pyar Hai Shayad Warna Tumhari Ankhen Yun Na Roti Hum Se Juda Hote Huay",
                "Tumhare Bhi Dil Me Humare Liye Kahin Pyar Hai Shayad Warna Tumhari Ankhen Yun Na Roti Hum Se Juda Hote Huay"));
        // getExtras must be non-null and carry cate_id, since the category picks the JSON file
        // that PrefetchData fetches.
        categoryId = getIntent().getExtras().getInt("cate_id");
        // Runs asynchronously, so the list only grows in onPostExecute, after the adapter below is
        // already set on the placeholder.
        new PrefetchData().execute();

        // Any exception from ad setup is swallowed, and the card stack below is still set up.
        try {
            mInterstitialAd = new InterstitialAd(mActivity);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // Set the AdListener.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    // Requests the next interstitial at once so isLoaded can be true on a later
                    // showInterstitialAd call; the pending action then runs now that the ad is
                    // closed.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    if (actionType == 1)
                        copyQuotes();
                    else if (actionType == 2)
                        shareOnWhatsApp();
                    else
                        if (actionType != 4)
                            shareQuote();
                }
            });
            AdView adView = (AdView) findViewById(R.id.adView_banner_2);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }

        // The check passes here because of the placeholder, so the stack has an adapter before the
        // fetch returns.
        if (array != null && array.size() != 0) {
            quotesAdapter = new QuotesAdapter(array, this, this);
            flingContainer.setAdapter(quotesAdapter);
        }
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void removeFirstObjectInAdapter() {
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                adCounter++;
                // Swipe ads use action code 4, so closing them copies or shares nothing. Example:
                // the count starts at 1, so the eighth exit brings it to 9, shows the ad and
                // resets it to 0; after that, every ninth exit shows one.
                if (adCounter == 9) {
                    actionType = 4;
                    adCounter = 0;
                    showInterstitialAd();
                }
                // Removing index 0 keeps the list in step with the card that just left, and
                // notifyDataSetChanged redraws the stack from the shortened list.
                array.remove(0);
                quotesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                // Right exits do the same as left ones; direction changes neither the count nor
                // the removal.
                adCounter++;
                if (adCounter == 9) {
                    actionType = 4;
                    adCounter = 0;
                    showInterstitialAd();
                }
                array.remove(0);
                quotesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                View view = flingContainer.getSelectedView();
                // Sets the top card's background view fully transparent while it is dragged.
                view.findViewById(R.id.background).setAlpha(0);
            }
        });

        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                View view = flingContainer.getSelectedView();
                view.findViewById(R.id.background).setAlpha(0);
                // Redrawing calls getView again, so visible cards get new random colours on each
                // click.
                quotesAdapter.notifyDataSetChanged();
            }
        });
    }

    public void showInterstitialAd() {
        // With an ad ready, the action waits for onAdClosed; otherwise the same dispatch runs at
        // once, so a button press still takes effect when no ad has loaded.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (actionType == 1)
                copyQuotes();
            else if (actionType == 2)
                shareOnWhatsApp();
            else
                if (actionType != 4)
                    shareQuote();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(String quote, int actionType) {
        // Written through the instance but stored in the static field, so the next dispatch reads
        // this value.
        this.actionType = actionType;
        strQuote = quote;
        showInterstitialAd();
    }

    void copyQuotes() {
        // The copied text is the full card string built in getView, emoji lines included; the
        // "text" label is only clip metadata.
        ClipboardManager clipboard = (ClipboardManager) this.getApplication()
                .getSystemService(Activity.CLIPBOARD_SERVICE);

        ClipData clip = ClipData
                .newPlainText(
                        "text",
                        strQuote);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Quote Copied", Toast.LENGTH_SHORT).show();
    }

    public void shareQuote() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, strQuote);
        // createChooser shows the app picker on every share, even if the user set a default.
        startActivity(Intent.createChooser(i, "Share using"));
    }

    void shareOnWhatsApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Limiting the intent to one package makes startActivity throw ActivityNotFoundException
        // when that package is absent, which the catch below turns into a toast.
        sharingIntent.setPackage("com.whatsapp");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, strQuote);
        try {
            startActivity(sharingIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "WhatsApp have not been installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds each Data item to a card view, showing its description between two emoji lines on a
     * random background colour, and forwards button clicks to the listener with action codes 1, 2
     * and 3.
     */
    public class QuotesAdapter extends BaseAdapter {
        String[] colorsTxt;
        OnItemClickedListner onItemClickedListner;
        List<Integer> colors = new ArrayList<Integer>();
        /**
         * Every value here is above 0xFFFF, so getEmoji turns each into a surrogate pair of two
         * chars.
         */
        int unicode[] = {128514, 128516, 128522, 128513, 128525, 128524, 128567};
        String emojiList = "";


        private QuotesAdapter(List<Data> quoteList, Context context, OnItemClickedListner onItemClickedListner) {
            this.quoteList = quoteList;
            this.context = context;
            this.onItemClickedListner = onItemClickedListner;

            // Color.parseColor throws IllegalArgumentException for a string it cannot read, which
            // would fail this constructor.
            this.colorsTxt = context.getResources().getStringArray(R.array.card_colors);
            for (int i = 0; i < colorsTxt.length; i++) {
                int parsedColor = Color.parseColor(colorsTxt[i]);
                colors.add(parsedColor);
            }

            // emojiList is built once here and reused for every card.
            for (int i = 0; i < unicode.length; i++) {
                emojiList = emojiList.concat(MusicallySwipeQuoteActivity.this.getEmoji(unicode[i]));
            }
        }

        public List<Data> quoteList;
        public Context context;

        @Override
        public int getCount() {
            return quoteList.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift each time index 0 is removed.
            return position;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, final ViewGroup parent) {

            // Built on every bind from the current item: the emoji line, the description, then the
            // emoji line again, joined by newlines.
            final String quote = emojiList + "\n" + quoteList.get(i).getDescription() + "\n" + emojiList;

            // Only a new view gets its holder and three button listeners, and each listener
            // captures the quote built in this same call.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.row_quote_card_item, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.relQuoteContainer = (RelativeLayout) v
                        .findViewById(R.id.relQuoteContainer);
                viewHolder.quoteText = (TextView) v.findViewById(R.id.bookText);
                viewHolder.tvLeftArrow = (TextView) v.findViewById(R.id.tvLeftArrow);
                viewHolder.tvRightArrow = (TextView) v.findViewById(R.id.tvRightArrow);
                viewHolder.background = (FrameLayout) v.findViewById(R.id.background);
                viewHolder.imgCopy = (AppCompatImageView) v.findViewById(R.id.imgCopyQuote);
                viewHolder.imgShare = (AppCompatImageView) v.findViewById(R.id.imgShareImg);
                viewHolder.imgWhatsAppShare = (ImageView) v.findViewById(R.id.imgWhatsAppShare);
                viewHolder.imgCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickedListner != null)
                            onItemClickedListner.onItemClick(quote, 1);
                    }
                });
                viewHolder.imgWhatsAppShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickedListner != null)
                            onItemClickedListner.onItemClick(quote, 2);
                    }
                });
                viewHolder.imgShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickedListner != null)
                            onItemClickedListner.onItemClick(quote, 3);
                    }
                });
                // Stored as the tag so a recycled view skips the findViewById lookups.
                v.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) v.getTag();
            Random rnd = new Random();
            // nextInt needs a positive bound, so card_colors must hold at least one colour; the
            // colour is drawn again on each bind rather than fixed per quote.
            int index = rnd.nextInt(colors.size());
            Integer choiceColor = colors.get(index);
            viewHolder.relQuoteContainer.setBackgroundColor(choiceColor);
            viewHolder.quoteText.setText(quote);

            return v;
        }
    }


    /**
     * Fetches the category JSON off the main thread, then adds its entries to the list and resets
     * the adapter back on the main thread.
     */
    private class PrefetchData extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MusicallySwipeQuoteActivity.this);
            pd.setMessage("Getting Status...");
            // Shown before the request starts and dismissed in onPostExecute whether or not a
            // response arrived.
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            UrlAPIConnection connection = new UrlAPIConnection();
            // The category id from the intent becomes the file name in the path.
            String url = "http://status.example/VideoStatus/status/" + categoryId + ".json";

            // Making a request to url and getting response
            response = connection.makeServiceCall(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pd != null)
                pd.dismiss();
            // A failed request gives a null response, which leaves the placeholder card.
            if (response == null)
                return;
            Log.d("Response=", response);
            JSONArray jsonArray ;
            try {
                // Expects a top-level array of arrays, where indexes 0 and 1 of each inner array
                // go in that order to the Data constructor. A JSONException ends the loop, and
                // entries added before it stay in the list.
                jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray obj = (JSONArray) jsonArray.get(i);
                    Data data = new Data(obj.getString(0), obj.getString(1));
                    array.add(data);
                    Log.d("Value of I=", obj.getString(0));
                }

                if (array != null) {
                    if (array.size() > 0) {
                        // A new adapter over the same list replaces the one set in onCreate.
                        quotesAdapter = new QuotesAdapter(array, mActivity, (OnItemClickedListner) mActivity);
                        flingContainer.setAdapter(quotesAdapter);
                    }
                    // Flings the top card left programmatically. This fires onLeftCardExit, which
                    // removes index 0 (the placeholder) and advances adCounter, so the stack opens
                    // on the first quote.
                    flingContainer.getTopCardListener().selectLeft();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Blocks the main thread for 500 ms after the stack is updated.
                SystemClock.sleep(500);
            } catch (Exception e) {
            }
        }

    }


    /**
     * Holds one card's child views so that rebinding needs no lookups.
     */
    public static class ViewHolder {
        RelativeLayout relQuoteContainer;
        public TextView quoteText;
        private AppCompatImageView imgSave;
        private AppCompatImageView imgCopy;
        private AppCompatImageView imgShare;
        private ImageView imgWhatsAppShare;

        public TextView tvLeftArrow;
        public TextView tvRightArrow;
        public static FrameLayout background;
    }

    /**
     * Character.toChars gives one char for a code point up to 0xFFFF and a surrogate pair above
     * it; the String wraps either result.
     */
    public String getEmoji(int unicode) {
        return new String(Character.toChars(unicode));
    }

}

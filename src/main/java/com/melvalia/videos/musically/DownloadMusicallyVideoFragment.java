/*
 * Turns a pasted or copied video page link into a saved video file and lists the videos already
 * saved. A Download tap shows an interstitial ad when one is loaded; the ad's close, or the tap
 * itself when no ad is loaded, runs setDownloadAction, which loads the link in the WebView.
 * Callback reads each finished page's markup through JavaScript, cuts out an api2.musical.ly link
 * and passes it to downloadTask, which enqueues it with the system DownloadManager into the
 * MusicalVidDownloader folder. downloadReceiver, registered in onResume and unregistered in
 * onDestroyView, matches completions against the ids in enqueued and puts each successful file at
 * the front of the horizontal list that downloadedVideo first fills from .mp4 files in that
 * folder. showAdFlag, shared by the button, the cover taps and the ad listener, decides whether an
 * ad close starts a download (0) or opens the player for selectedVideoUrl (1).
 */
package com.melvalia.videos.musically;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.videos.MusikallyPlayActivity;
import com.melvalia.videos.R;
import com.melvalia.videos.adapter.MusikallyDownloadedVideoAdapter;
import com.melvalia.videos.adapter.MusikallyVideoFeedListner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadMusicallyVideoFragment extends Fragment implements MusikallyVideoFeedListner {

    /**
     * Set in onCreateView and used by every later call, including the receiver, the clipboard
     * listener and the network check.
     */
    private Context _context;
    /**
     * Folder name under the external storage root, used both when scanning for saved videos and as
     * the download destination.
     */
    String DOWNLOAD_LOCATION ="MusicalVidDownloader";
    /**
     * Guards downloadReceiver so it is registered at most once and only unregistered while
     * registered.
     */
    private boolean receiversRegistered;
    TextView tvDownloadStatus;
    View rootView;
    private DownloadManager dm;
    MusikallyDownloadedVideoAdapter musikallyDownloadedVideoAdapter;
    ArrayList<String> downloadedVideoArrayList;
    LinearLayout lnrDownloadProgress,lnrNoDownloadedVideo;
    LinearLayout lnrDownloadStatus;
    Button btnMusicallyTips;
    private InterstitialAd mInterAd;
    /**
     * Counts onPageFinished calls since the last setDownloadAction; once it passes 6 the attempt
     * is reported as failed.
     */
    int urlLoadCounter =0;
    /**
     * Set by onCoverClick and read by loadActivity after the ad is closed or skipped.
     */
    String selectedVideoUrl ="";
    /**
     * 0 means the next ad close or skip starts a download, 1 means it opens the player; set just
     * before each showInterstitialAd call.
     */
    int showAdFlag=0;

    WebView webView;
    EditText edtVideoUrl;
    Button btnDownload;
    /**
     * Becomes true once a link has been extracted so that later page loads do not enqueue the same
     * video again; setDownloadAction clears it.
     */
    boolean VIDEO_DOWNLOAD_START =false;
    private String NETWORK_ERROR_MSG = "You are offline";
    public static DownloadMusicallyVideoFragment newInstance() {

        return new DownloadMusicallyVideoFragment();
    }

    /**
     * Walks parentDir depth first and collects files whose names end in lowercase ".mp4"; a folder
     * with a.mp4, b.MP4 and sub/c.mp4 yields a.mp4 and sub/c.mp4. A missing or unreadable folder
     * makes listFiles return null, the loop throws, and the catch returns whatever was gathered,
     * here an empty list.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        try {
            File[] files = parentDir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file));
                } else {
                    if (file.getName().endsWith(".mp4")) {
                        inFiles.add(file);
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return inFiles;
    }

    /**
     * Returns the DATA column of the first row the URI resolves to; it expects the query to yield
     * at least one row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.video_downloader_musical_activity_main, container, false);

        _context = getContext();
        // Cached here; the receiver fetches it again if it is ever null.
        dm = (DownloadManager) _context.getSystemService(_context.DOWNLOAD_SERVICE);
        lnrDownloadProgress = (LinearLayout) rootView.findViewById(R.id.llDownloadProgress);
        lnrNoDownloadedVideo = (LinearLayout) rootView.findViewById(R.id.llNoDownloadedVideo);
        lnrDownloadStatus = (LinearLayout) rootView.findViewById(R.id.llDownloadStatus);
        btnMusicallyTips = (Button) rootView.findViewById(R.id.btnMusicallyTips);
        btnMusicallyTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_context, MusicallyToppersActivity.class));
            }
        });
        btnDownload = (Button) rootView.findViewById(R.id.btnDownload);
        edtVideoUrl = (EditText) rootView.findViewById(R.id.edtVideoUrl);
        tvDownloadStatus = (TextView) rootView.findViewById(R.id.tvDownloadStatus);
        // The progress panel stays hidden until setDownloadAction starts loading a link.
        lnrDownloadProgress.setVisibility(View.GONE);

        // Ad setup failures are ignored so the rest of the screen is still built.
        try {
            mInterAd = new InterstitialAd(_context);
            mInterAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterAd.loadAd(new AdRequest.Builder().build());
            // Closing the ad reloads the next one, so a later tap can show it, and then continues
            // with the action showAdFlag selects; the download or player therefore starts only
            // after the ad is dismissed.
            mInterAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterAd.loadAd(new AdRequest.Builder().build());
                    if (showAdFlag == 0) {
                        setDownloadAction();
                    } else {
                        loadActivity();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdOpened() {

                }
            });

            AdView mAdView = (AdView) rootView.findViewById(R.id.admob_banner);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }catch (Exception e){}

        webView = (WebView) rootView.findViewById(R.id.ifView);

        WebSettings webSettings =webView.getSettings();
        // JavaScript is needed because onPageFinished reads the page markup with
        // evaluateJavascript.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // Software layers below KitKat, hardware from KitKat on; from Lollipop mixed content also
        // lets an https page load http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.setWebViewClient(new Callback());
        webView.setWebChromeClient(new WebChromeClient(){
        });

        autocopystart();
        // When storage permission is missing this returns before creating the adapter; the
        // receiver covers that case by building the adapter itself.
        downloadedVideo();

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset to 0 before showing the ad so its close leads to setDownloadAction rather
                // than the player.
                showAdFlag=0;
                showInterstitialAd();
            }
        });

        rootView.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusikallyUtils.loadPrivacyPolicy(_context, 1);
            }
        });
        return rootView;
    }

    /**
     * Without write permission it only asks for it and the tap does nothing more; a later tap
     * proceeds. Clearing VIDEO_DOWNLOAD_START first lets the new page trigger a download.
     */
    void setDownloadAction(){
        VIDEO_DOWNLOAD_START =false;
        if (ContextCompat.checkSelfPermission(_context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }else {

            String vidUrl = edtVideoUrl.getText().toString().trim();

            if (vidUrl.equals("") || !vidUrl.startsWith("http")){
                Toast.makeText(_context, "Please Enter valid URL", Toast.LENGTH_SHORT).show();
                return;
            }

            // The untrimmed text is validated, while the trimmed text is what gets loaded.
            if (URLUtil.isValidUrl(edtVideoUrl.getText().toString())) {
                // Restarting the count lets the new link use the full six-page allowance.
                urlLoadCounter = 0;
                WEB_URL = edtVideoUrl.getText().toString().trim();
                webView.loadUrl(WEB_URL);
                // The button is swapped for the progress panel; an error, the give-up, offline,
                // the permission request or the download completion swaps them back.
                lnrDownloadProgress.setVisibility(View.VISIBLE);
                btnDownload.setVisibility(View.GONE);
                lnrDownloadStatus.setVisibility(View.GONE);
            } else {
                Toast.makeText(_context, "Please Enter valid URL", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * A loaded ad defers the action to onAdClosed; otherwise the action runs at once. A showAdFlag
     * other than 0 or 1 does nothing here.
     */
    public void showInterstitialAd() {
        //Show interstitial ad if loaded
        if (mInterAd != null && mInterAd.isLoaded()) {
            mInterAd.show();
        } else {
            if (showAdFlag == 0) {
                setDownloadAction();
            } else if(showAdFlag==1){
                loadActivity();
            }
        }
    }
    /**
     * Rebuilds the saved-video list from disk: the empty placeholder shows when no .mp4 is found,
     * and the list is filled after the adapter is built and then refreshed with
     * notifyDataSetChanged.
     */
    private void downloadedVideo(){

        if (ContextCompat.checkSelfPermission(_context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
            return;
        }

        String path = Environment.getExternalStorageDirectory() + "/"+DOWNLOAD_LOCATION;
        List<File> listFiles = getListFiles(new File(path));

        if (listFiles.size()>0){
            lnrNoDownloadedVideo.setVisibility(View.GONE);
        }else{
            lnrNoDownloadedVideo.setVisibility(View.VISIBLE);
        }

        downloadedVideoArrayList = new ArrayList<String>();
        setDownloadedVideoAdapter();

        for (File file:listFiles
                ) {

            downloadedVideoArrayList.add(file.getPath());

        }

        musikallyDownloadedVideoAdapter.notifyDataSetChanged();

    }
    /**
     * Creates a new adapter over downloadedVideoArrayList on each call, with this fragment as
     * listener so cover taps reach onCoverClick.
     */
    void setDownloadedVideoAdapter()
    {

        RecyclerView recyclerView;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvDownloadedVideo);
        recyclerView.setHasFixedSize(true);

        musikallyDownloadedVideoAdapter = new MusikallyDownloadedVideoAdapter(_context,downloadedVideoArrayList,this);
        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(_context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(musikallyDownloadedVideoAdapter);

    }
    /**
     * Kept in a field so onDestroyView can remove the same listener instance.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    private void autocopystart() {
         final ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(_context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                try {
                    if (clipboard == null){
                        return;
                    }
                    // A clip without text makes toString throw; the catch logs it and nothing is
                    // filled in.
                    String copiedUrl = clipboard.getText().toString();
                    if (copiedUrl != null && copiedUrl.contains("tiktok") && copiedUrl.contains("http")) {
                        // Text before the first "http" is dropped, so "see http…tiktok…" leaves
                        // only "http…tiktok…" in the field.
                        if (!copiedUrl.startsWith("http")){
                            copiedUrl = copiedUrl.substring(copiedUrl.indexOf("http")).trim();
                        }
                        if (edtVideoUrl != null){
                            edtVideoUrl.setText(copiedUrl);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * The trimmed link most recently loaded by setDownloadAction.
     */
    private String WEB_URL="";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only a null active network counts as offline; a connection without internet access counts as
     * online.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Opens MusikallyPlayActivity with the chosen file in the "videourl" extra.
     */
    void loadActivity(){
        Intent intent = new Intent(_context, MusikallyPlayActivity.class);
        intent.putExtra("videourl", selectedVideoUrl);
        intent.setAction("com.google.android.exoplayer.musicallytips.action.VIEW");
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Registered at most once thanks to receiversRegistered; onDestroyView unregisters it.
     */
    @Override
    public void onResume() {
        registerReceivers();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag is checked first.
        if (receiversRegistered) {
            _context.unregisterReceiver(downloadReceiver);
            receiversRegistered = false;
        }
        ((ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipListener);
        super.onDestroyView();
    }

    public void registerReceivers() {
        if (!receiversRegistered) {
            _context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiversRegistered = true;
        }
    }

    /**
     * Ids of the downloads enqueued here and not yet completed; the receiver tracks each of them.
     */
    private final List<Long> enqueued = new ArrayList<Long>();

    /**
     * Returns after a permission request or offline toast with the progress panel hidden and the
     * download button shown again, so the user can retry.
     */
    public void downloadTask(String url) {
        if(!isNetworkConnected()) {
            Toast.makeText(_context,"No Internet connection!!!", Toast.LENGTH_SHORT).show();
            lnrDownloadProgress.setVisibility(View.GONE);
            btnDownload.setVisibility(View.VISIBLE);
        }else {
            if (ContextCompat.checkSelfPermission(_context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lnrDownloadProgress.setVisibility(View.GONE);
                btnDownload.setVisibility(View.VISIBLE);
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            } else {

                // The folder must exist before DownloadManager writes into it.
                File destinationPath = new File(Environment.getExternalStorageDirectory() + "/" + DOWNLOAD_LOCATION);
                if (!destinationPath.exists()) destinationPath.mkdirs();

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // The extension comes from the URL path; when there is none it falls back to
                // "mp4", giving names such as MusicallyVideo_<millis>.mp4.
                String extension =  MimeTypeMap.getFileExtensionFromUrl(url);
                // The millisecond timestamp keeps names from colliding between downloads.
                String timeStampFileName ="MusicallyVideo_"+  System.currentTimeMillis();

                if (extension == null || extension.equals("")){
                    extension = "mp4";
                }


                String desPath = Environment.getExternalStoragePublicDirectory("/"+DOWNLOAD_LOCATION)+"/"+timeStampFileName+"."+extension;
                request.setDestinationUri(Uri.fromFile(new File(desPath)));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // The notification stays after completion.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.allowScanningByMediaScanner();
                }

                // The MIME type is looked up from the raw URL extension, not the mp4 fallback, so
                // for an unknown or empty extension it is null.
                String type = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
                request.setMimeType(mimeType);
                request.setVisibleInDownloadsUi(true);
                // The id from enqueue is recorded so the receiver can tell this download's
                // completion from others.
                enqueued.add(dm.enqueue(request));
            }
        }

    }

    /**
     * Any download completing raises this broadcast; only ids enqueued here are queried. Any end
     * of one (success, failure or cancel) hides the progress panel; only a success lists the file.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A missing extra gives 0, which is not in enqueued, so the broadcast is ignored.
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                // Removing by value means each id is handled once; a second broadcast for it
                // returns here.
                if (!enqueued.remove(Long.valueOf(downloadId))) return;
                query.setFilterById(downloadId);
                if(dm == null) dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = dm.query(query);
                if (c == null) {
                    return;
                }
                // Any end of our download, successful or not, restores the button; with several
                // enqueued, the first to finish does this.
                lnrDownloadProgress.setVisibility(View.GONE);
                btnDownload.setVisibility(View.VISIBLE);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        // COLUMN_LOCAL_URI holds the URI string the download manager reports for
                        // the file.
                        String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (musikallyDownloadedVideoAdapter != null) {
                            // Prepending keeps the newest download first.
                            downloadedVideoArrayList.add(0,path);
                            musikallyDownloadedVideoAdapter.notifyDataSetChanged();
                        } else {
                            downloadedVideoArrayList = new ArrayList<String>();
                            downloadedVideoArrayList.add(0,path);
                            setDownloadedVideoAdapter();
                        }

                        if (lnrNoDownloadedVideo != null){
                            lnrNoDownloadedVideo.setVisibility(View.GONE);
                        }
                    }
                }
                c.close();
            }
        }
    };
    @Override
    public void onCoverClick(String vidUrl) {
        selectedVideoUrl = vidUrl;
        showAdFlag=1;
        showInterstitialAd();
    }

    @Override
    public void onVideoShareClick(String downloadedFilePath) {

    }

    /**
     * Keeps every navigation inside this WebView, counts finished pages and scrapes each one for
     * the video link.
     */
    public class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Offline, the toast is shown and returning true blocks the navigation; online, the
            // URL is loaded in the same view. The String overload serves older releases, the
            // WebResourceRequest one API 24 and up.
            if (!isNetworkConnected()) {
                // network offline
                Toast.makeText(_context, NETWORK_ERROR_MSG, Toast.LENGTH_SHORT).show();
                return true;
            }

            view.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            if (!isNetworkConnected()) {
                // network offline
                Toast.makeText(_context, NETWORK_ERROR_MSG, Toast.LENGTH_SHORT).show();
                return true;
            }

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Pre-API 23 error path; both overloads restore the button and show the failure status
            // so the user can try another link.
            lnrDownloadProgress.setVisibility(View.GONE);
            lnrDownloadStatus.setVisibility(View.VISIBLE);
            tvDownloadStatus.setText("Unable to Download... Pleare try different video");
            Toast.makeText(_context, "No Video available", Toast.LENGTH_SHORT).show();
            btnDownload.setVisibility(View.VISIBLE);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            lnrDownloadProgress.setVisibility(View.GONE);
            lnrDownloadStatus.setVisibility(View.VISIBLE);
            tvDownloadStatus.setText("Unable to Download... Pleare try different video");
            Toast.makeText(_context, "No Video available", Toast.LENGTH_SHORT).show();
            btnDownload.setVisibility(View.VISIBLE);
            return;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        /**
         * The first finished page sets the counter to 1; each redirect or further load adds one,
         * and the seventh finished page shows the failure.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // give up after too many page loads without finding the video link
            urlLoadCounter++;
            if (urlLoadCounter > 6) {
                lnrDownloadProgress.setVisibility(View.GONE);
                lnrDownloadStatus.setVisibility(View.VISIBLE);
                tvDownloadStatus.setText("Unable to Download... Pleare try different video");
                Toast.makeText(_context, "No Video available", Toast.LENGTH_SHORT).show();
                btnDownload.setVisibility(View.VISIBLE);
            } else {
                // The markup arrives on the UI thread as a JSON string value; once
                // VIDEO_DOWNLOAD_START is true, later pages are read but ignored.
                webView.evaluateJavascript(
                        "(function() { return (document.getElementsByTagName('html')[0].innerHTML); })();",
                        new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String html) {

                                // Takes the last "api2.musical.ly" occurrence and cuts at the
                                // first "&" after it; with no "&" after it the page gives no link.
                                if (!VIDEO_DOWNLOAD_START && html != null && html.contains("api2.musical.ly")) {
                                    int videoUrlIndex = html.lastIndexOf("api2.musical.ly");
                                    // The kept text runs from the last host occurrence up to, but
                                    // not including, the next "&"; if the host is at index 500 and
                                    // "&" is 40 characters later, those 40 characters become the
                                    // link.
                                    String videoUrl = html.substring(videoUrlIndex);
                                    int lastIndex = videoUrl.indexOf("&");
                                    if (lastIndex == -1) return;
                                    // Set before downloadTask so any page finishing afterwards
                                    // does not enqueue a second copy.
                                    VIDEO_DOWNLOAD_START = true;
                                    videoUrl = videoUrl.substring(0, lastIndex);

                                    downloadTask("https://" + videoUrl);
                                }


                            }
                        });
            }
        }
    }
}

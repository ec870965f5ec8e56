/*
 * Collects a video uri, a title and a category, then writes one new document to the Firestore
 * "videos" collection for the signed-in user. The video comes from a uri shared into
 * MusicallyMainActivity, from a "video_data" extra, or from the system picker. Categories load
 * asynchronously into both categoryList and the spinner. Upload first looks up the user's document
 * to read autoApproveVideo, then calls saveVideo, which builds the field map and writes it. The
 * upload button stays disabled while this runs, and the activity finishes only after a successful
 * write.
 */
package com.melvalia.videos;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.videos.modal.Category;
import com.melvalia.videos.modal.ContestModal;
import com.melvalia.videos.modal.User;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.utils.AppUtils;
import com.melvalia.videos.utils.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a chosen video, a title and a category into a `videos` document of the signed-in user;
 * started for a contest it carries the contest id. Approval follows the user's auto-approve flag.
 */
public class VideoUploadActivity extends AppCompatActivity {

    public static final String TAG = "VideoUploadActivity";
    /**
     * Picker request code, checked in onActivityResult to tell the picker's answer apart.
     */
    private static final int REQUEST_PICK_VIDEO = 601;

    FirebaseUser user;
    FirebaseFirestore db;
    ContestModal contest;
    /**
     * An empty string means no video has been chosen yet; uploadVideo refuses to continue while it
     * is "".
     */
    String videoUri = "";
    TextView tvSelectedVideo;
    EditText edtTitle;
    Spinner spCategory;
    Button btnUpload;
    ArrayList<Category> categoryList = new ArrayList<>();
    ArrayAdapter<String> categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = FirebaseAuth.getInstance().getCurrentUser();
        // Checked before setContentView. Without a user the activity finishes and returns before
        // any view or Firestore use.
        if (user == null) {
            Toast.makeText(this, "Please sign in to upload a video", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_video_upload);
        db = FirebaseFirestore.getInstance();
        // This is null for an ordinary upload; saveVideo then writes no contest id field.
        contest = getIntent().getParcelableExtra(AppUtils.Contest.CONTEST);

        tvSelectedVideo = (TextView) findViewById(R.id.tvSelectedVideo);
        edtTitle = (EditText) findViewById(R.id.edtTitle);
        spCategory = (Spinner) findViewById(R.id.spCategory);
        btnUpload = (Button) findViewById(R.id.btnUpload);

        VideoFeed chosen = getIntent().getParcelableExtra("video_data");
        // A pending shared uri wins over the extra. It is cleared only after a successful write,
        // so backing out or a failed upload leaves it preselected for the next upload screen.
        if (!MusicallyMainActivity.OPEN_ACTION_URI.equalsIgnoreCase("")) {
            setVideo(MusicallyMainActivity.OPEN_ACTION_URI);
        } else if (chosen != null && chosen.getVideoUrl() != null) {
            setVideo(chosen.getVideoUrl());
        }

        findViewById(R.id.btnSelectVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(Intent.createChooser(intent, "Choose video"), REQUEST_PICK_VIDEO);
            }
        });

        // The adapter starts empty. loadCategories appends to it and to categoryList in the same
        // order, so a spinner position is also an index into categoryList.
        categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCategory.setAdapter(categoryAdapter);
        loadCategories();

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadVideo();
            }
        });
    }

    private void setVideo(String uri) {
        videoUri = uri;
        tvSelectedVideo.setText(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, keeps the previously chosen video.
        if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            setVideo(data.getData().toString());
        }
    }

    private void loadCategories() {
        // Only categories with status true are loaded, ordered by their SEQ_NO field ascending.
        db.collection("category")
                .whereEqualTo("status", true)
                .orderBy(AppUtils.VideoFeed.SEQ_NO, Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Category category = document.toObject(Category.class);
                                category.setCateId(document.getId());
                                categoryList.add(category);
                                categoryAdapter.add(category.getCateName());
                            }
                        } else {
                            Log.w(TAG, "Error getting documents.", task.getException());
                        }
                    }
                });
    }

    private void uploadVideo() {
        final String title = edtTitle.getText().toString().trim();
        if (title.equals("")) {
            Toast.makeText(this, "Please enter a title", Toast.LENGTH_SHORT).show();
            return;
        }
        if (videoUri.equals("")) {
            Toast.makeText(this, "Please choose a video", Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner reports a negative position when it has no items, for example while
        // categories are still loading.
        if (spCategory.getSelectedItemPosition() < 0) {
            Toast.makeText(this, "Please choose a category", Toast.LENGTH_SHORT).show();
            return;
        }
        final Category category = categoryList.get(spCategory.getSelectedItemPosition());
        // The button is disabled against repeated taps while the two Firestore calls run. Only the
        // failure path re-enables it; success finishes the activity.
        btnUpload.setEnabled(false);

        // The user's document says whether the video is approved at once.
        db.collection(AppUtils.User.USERS).whereEqualTo(AppUtils.User.EMAIL, user.getEmail()).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A failed lookup or no matching user leaves this false, so the video
                        // waits for approval. If several documents match, the last one read
                        // decides.
                        boolean autoApprove = false;
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                autoApprove = document.toObject(User.class).autoApproveVideo;
                            }
                        }
                        // The save goes ahead whether or not the lookup succeeded.
                        saveVideo(title, category, autoApprove);
                    }
                });
    }

    private void saveVideo(String title, Category category, final boolean autoApprove) {
        // A null country is stored as "". Otherwise it is upper-cased, so "in" becomes "IN".
        String country = Utility.getUserCountry(this);
        Map<String, Object> video = new HashMap<>();
        video.put(AppUtils.VideoFeed.TITLE, title);
        video.put(AppUtils.VideoFeed.VIDEO_URL, videoUri);
        video.put("categoryId", category.getCateId());
        video.put(AppUtils.VideoFeed.CATEGORY_NAME, category.getCateName());
        video.put(AppUtils.VideoFeed.UPLOADED_BY, user.getEmail());
        video.put("uploadedByUserName", user.getDisplayName());
        video.put(AppUtils.VideoFeed.UPLOADED_ON, Utility.getUTCTime());
        // This is the same "status" field the category and related-video queries filter on, so an
        // unapproved video stays out of them.
        video.put("status", autoApprove);
        // The counters start as long zeros.
        video.put(AppUtils.VideoFeed.LIKE_COUNT, 0L);
        video.put(AppUtils.VideoFeed.VIEW_COUNT, 0L);
        video.put(AppUtils.VideoFeed.DOWNLOAD_COUNT, 0L);
        video.put(AppUtils.VideoFeed.COUNTRY, (country != null) ? country.toUpperCase() : "");
        if (contest != null) {
            video.put(AppUtils.VideoFeed.CONTEST_ID, contest.getContestId());
        }

        db.collection("videos").document()
                .set(video)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(VideoUploadActivity.this, autoApprove ? "Video uploaded"
                                : "Video uploaded, it will show after approval", Toast.LENGTH_SHORT).show();
                        // Clearing the shared uri stops the next upload screen from preselecting
                        // the same video.
                        MusicallyMainActivity.OPEN_ACTION_URI = "";
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing document", e);
                        btnUpload.setEnabled(true);
                        Toast.makeText(VideoUploadActivity.this, "Upload failed, please try again", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

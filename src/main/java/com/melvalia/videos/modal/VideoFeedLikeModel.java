/*
 * Records or removes a like for a video feed id in two places: a local database reached through
 * VideoDBHelper and the in-memory MusicallyMainActivity.likeIds collection. Each static call
 * builds its own helper, calls create, then open, performs the insert or delete, updates the
 * collection and closes the helper.
 */
package com.melvalia.videos.modal;

import android.content.Context;
import android.util.Log;

import com.melvalia.videos.MusicallyMainActivity;
import com.melvalia.videos.helper.VideoDBHelper;

import java.io.IOException;

public class VideoFeedLikeModel {
    /**
     * Not assigned by the static methods here, which set only the feed id.
     */
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    String video_feed_id;

    public String getVideo_feed_id() {
        return video_feed_id;
    }

    public void setVideo_feed_id(String video_feed_id) {
        this.video_feed_id = video_feed_id;
    }

    /**
     * If open returns false the database write is skipped, yet likeIds still gains ids.
     */
    public static void addVideoFeedLike(Context mContext, String ids) {
        VideoDBHelper mHelper = new VideoDBHelper(mContext, 1);

        VideoFeedLikeModel md = new VideoFeedLikeModel();
        md.setVideo_feed_id(ids);

        try {
            mHelper.create();
        } catch (IOException ioe) {
            // A failed create surfaces as an unchecked Error, so callers are not forced to catch
            // it.
            throw new Error("Unable to create database");
        }
        long status;
        if (mHelper.open()) {
            status = mHelper.addVideoFeedLike(md);
            Log.d("Status is=", status + "");

        }
        MusicallyMainActivity.likeIds.add(ids);
        if (mHelper != null) {
            mHelper.close();
        }
    }

    /**
     * Mirrors addVideoFeedLike; likeIds.remove still runs when open returns false, so memory and
     * database can differ.
     */
    public static void deleteVideoFeedLike(Context mContext, String ids) {
        VideoDBHelper mHelper = new VideoDBHelper(mContext, 1);

        VideoFeedLikeModel md = new VideoFeedLikeModel();
        md.setVideo_feed_id(ids);

        try {
            mHelper.create();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        long status;
        if (mHelper.open()) {
            status = mHelper.deleteVideoFeedLike(md);
            Log.d("Status is=", status + "");

        }
        MusicallyMainActivity.likeIds.remove(ids);
        if (mHelper != null) {
            mHelper.close();
        }
    }

}

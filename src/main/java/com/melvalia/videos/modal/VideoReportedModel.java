/*
 * Records a reported video id in the local database through VideoDBHelper and in
 * MusicallyMainActivity.reportedIds, using the create, open, write, close sequence.
 */
package com.melvalia.videos.modal;

import android.content.Context;

import com.melvalia.videos.MusicallyMainActivity;
import com.melvalia.videos.helper.VideoDBHelper;

import java.io.IOException;

public class VideoReportedModel {

	int id;
	String videoFeedId;

	/**
	 * The insert's result is not checked, and reportedIds gains ids even when open returns false.
	 */
	public static void addVideoReported(Context mContext, String ids) {
		VideoDBHelper mHelper = new VideoDBHelper(mContext, 1);

		VideoReportedModel md = new VideoReportedModel();
		md.setVideoFeedId(ids);
		try {
			mHelper.create();
		} catch (IOException ioe) {
			// A failed create is rethrown as an unchecked Error.
			throw new Error("Unable to create database");
		}
		if (mHelper.open()) {
			mHelper.addReportedVideo(md);
		}
		MusicallyMainActivity.reportedIds.add(ids);
		if (mHelper != null) {
			mHelper.close();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVideoFeedId() {
		return videoFeedId;
	}

	public void setVideoFeedId(String videoFeedId) {
		this.videoFeedId = videoFeedId;
	}

}

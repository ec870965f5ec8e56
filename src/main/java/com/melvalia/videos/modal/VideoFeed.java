/*
 * Describes one video in a feed: its uploader, category names and ids, counters, moderation flags
 * and contest link, plus an optional NativeAd from the Facebook ads SDK held for display.
 * Implements Parcelable, with writeToParcel and the Parcel constructor mirroring each other field
 * for field. nativeAd is neither written nor read, so an instance rebuilt from a parcel has
 * nativeAd null. Every other field has a plain getter and setter and is also public, so callers
 * may assign fields directly.
 */
package com.melvalia.videos.modal;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.ads.NativeAd;

public class VideoFeed implements Parcelable {

	/**
	 * Android locates this field by name when unparcelling; createFromParcel delegates to the
	 * protected constructor and newArray returns an empty typed array.
	 */
	public static final Creator<VideoFeed> CREATOR = new Creator<VideoFeed>() {
		@Override
		public VideoFeed createFromParcel(Parcel in) {
			return new VideoFeed(in);
		}

		@Override
		public VideoFeed[] newArray(int size) {
			return new VideoFeed[size];
		}
	};
	public String uploadedBy, subCategoryId, title, type, videoUrl, coverUrl,
			description, rejectedReason, downloadLocation, uploadedByUserName, id, categoryId, categoryName, subCategoryName;
	public long downloadCount, uploadedOn, viewCount, totalPlayTime, likeCount, seqNo;
	public boolean status, isRejected, isPopular, isTrading;
	/**
	 * Held in memory only; it takes no part in parcelling, so it is lost whenever the object
	 * crosses a parcel.
	 */
	public NativeAd nativeAd;
	public String country;
	public String contestId;
	public int videoTimeLimit;

	/**
	 * Leaves strings and nativeAd null, counters zero and flags false, for code that fills the
	 * object by setters or field assignment.
	 */
	public VideoFeed() {
	}

	/**
	 * Reads in the exact order writeToParcel writes, starting with seqNo, which differs from
	 * declaration order; reordering either side alone misaligns every later field.
	 */
	protected VideoFeed(Parcel in) {
		seqNo = in.readLong();
		status = in.readByte() != 0;
		subCategoryId = in.readString();
		title = in.readString();
		type = in.readString();
		uploadedBy = in.readString();
		uploadedOn = in.readLong();
		videoUrl = in.readString();
		coverUrl = in.readString();
		id = in.readString();
		categoryId = in.readString();
		categoryName = in.readString();
		subCategoryName = in.readString();
		// A nonzero byte means true, matching the 1 or 0 written for each flag.
		isPopular = in.readByte() != 0;
		isTrading = in.readByte() != 0;
		likeCount = in.readLong();
		viewCount = in.readLong();
		totalPlayTime = in.readLong();
		downloadCount = in.readLong();
		description = in.readString();
		downloadLocation = in.readString();
		rejectedReason = in.readString();
		isRejected = in.readByte() != 0;
		uploadedByUserName = in.readString();
		country = in.readString();
		// contestId and videoTimeLimit sit at the end of both methods; a new field appended to
		// both keeps the earlier positions unchanged.
		contestId = in.readString();
		videoTimeLimit = in.readInt();
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract that the Parcel constructor reads back.
		dest.writeLong(seqNo);
		dest.writeByte((byte) (status ? 1 : 0));
		dest.writeString(subCategoryId);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeString(uploadedBy);
		dest.writeLong(uploadedOn);
		dest.writeString(videoUrl);
		dest.writeString(coverUrl);
		dest.writeString(id);
		dest.writeString(categoryId);
		dest.writeString(categoryName);
		dest.writeString(subCategoryName);
		// Booleans are stored as bytes 1 or 0, since this code writes flags with writeByte.
		dest.writeByte((byte) (isPopular ? 1 : 0));
		dest.writeByte((byte) (isTrading ? 1 : 0));
		dest.writeLong(likeCount);
		dest.writeLong(viewCount);
		dest.writeLong(totalPlayTime);
		dest.writeLong(downloadCount);
		dest.writeString(description);
		dest.writeString(downloadLocation);
		dest.writeString(rejectedReason);
		dest.writeByte((byte) (isRejected ? 1 : 0));
		dest.writeString(uploadedByUserName);
		dest.writeString(country);
		dest.writeString(contestId);
		dest.writeInt(videoTimeLimit);
	}

	public int getVideoTimeLimit() {
		return videoTimeLimit;
	}

	public void setVideoTimeLimit(int videoTimeLimit) {
		this.videoTimeLimit = videoTimeLimit;
	}

	public String getContestId() {
		return contestId;
	}

	public void setContestId(String contestId) {
		this.contestId = contestId;
	}

	@Override
	public int describeContents() {
		// Zero says the parcel holds no special objects such as file descriptors.
		return 0;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public long getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(long seqNo) {
		this.seqNo = seqNo;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUploadedBy() {
		return uploadedBy;
	}

	public void setUploadedBy(String uploadedBy) {
		this.uploadedBy = uploadedBy;
	}

	public long getUploadedOn() {
		return uploadedOn;
	}

	public void setUploadedOn(long uploadedOn) {
		this.uploadedOn = uploadedOn;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	/**
	 * The accessors for isPopular, isTrading and isRejected follow the is/set naming, so the
	 * setters drop the "is" prefix.
	 */
	public boolean isPopular() {
		return isPopular;
	}

	public void setPopular(boolean popular) {
		isPopular = popular;
	}

	public boolean isTrading() {
		return isTrading;
	}

	public void setTrading(boolean trading) {
		isTrading = trading;
	}

	public long getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(long likeCount) {
		this.likeCount = likeCount;
	}

	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}

	public long getTotalPlayTime() {
		return totalPlayTime;
	}

	public void setTotalPlayTime(long totalPlayTime) {
		this.totalPlayTime = totalPlayTime;
	}

	public long getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(long downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownloadLocation() {
		return downloadLocation;
	}

	public void setDownloadLocation(String downloadLocation) {
		this.downloadLocation = downloadLocation;
	}

	public String getRejectedReason() {
		return rejectedReason;
	}

	public void setRejectedReason(String rejectedReason) {
		this.rejectedReason = rejectedReason;
	}

	/**
	 * isRejected and rejectedReason are separate fields; setting one never changes the other.
	 */
	public boolean isRejected() {
		return isRejected;
	}

	public void setRejected(boolean rejected) {
		isRejected = rejected;
	}

	public String getUploadedByUserName() {
		return uploadedByUserName;
	}

	public void setUploadedByUserName(String uploadedByUserName) {
		this.uploadedByUserName = uploadedByUserName;
	}
}

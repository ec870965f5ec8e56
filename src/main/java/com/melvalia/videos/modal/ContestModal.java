/*
 * Holds one contest's settings and counters as public fields with plain getters and setters, and
 * flattens them into an Android Parcel so a contest can be handed between components.
 * writeToParcel writes the fields in a fixed sequence, and the Parcel constructor reads them back
 * in that same sequence. A Parcel carries no field names, so the two lists must change together; a
 * mismatch shifts every later value. Booleans travel as single bytes.
 */
package com.melvalia.videos.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class ContestModal implements Parcelable {

	/**
	 * Android finds this static field by name to rebuild instances: createFromParcel delegates to
	 * the protected constructor, and newArray allocates a typed array of the requested size.
	 */
	public static final Creator<ContestModal> CREATOR = new Creator<ContestModal>() {
		@Override
		public ContestModal createFromParcel(Parcel in) {
			return new ContestModal(in);
		}

		@Override
		public ContestModal[] newArray(int size) {
			return new ContestModal[size];
		}
	};

	public String coverUrl,description,title,videoUrl,winnerRatio;
	public String contestId;
	public long endTime,maxParticipant,participantCount,startTime,totalPoints,totalWinner,uploadEndTime,defaultPoint;
	/**
	 * isCompleted and status are independent flags, and both are carried across the parcel.
	 */
	public boolean isCompleted,status;
	public int videoTimeLimit;
	public boolean autoApproveVideo;

	/**
	 * Leaves strings null, numbers zero and flags false, for code that fills the object through
	 * setters.
	 */
	public ContestModal() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes, which is not declaration order; for
	 * example autoApproveVideo comes straight after isCompleted here.
	 */
	protected ContestModal(Parcel in) {
		coverUrl = in.readString();
		description = in.readString();
		endTime = in.readLong();
		// Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel stores.
		isCompleted = in.readByte() != 0;
		autoApproveVideo = in.readByte() != 0;
		maxParticipant = in.readLong();
		participantCount = in.readLong();
		startTime = in.readLong();
		status = in.readByte() != 0;
		title = in.readString();
		totalPoints = in.readLong();
		totalWinner = in.readLong();
		uploadEndTime = in.readLong();
		videoUrl = in.readString();
		winnerRatio = in.readString();
		// contestId, defaultPoint and videoTimeLimit come last in both methods, so a new field
		// appended at the end of both leaves the earlier positions unchanged.
		contestId = in.readString();
		defaultPoint = in.readLong();
		videoTimeLimit = in.readInt();
	}

	public boolean isAutoApproveVideo() {
		return autoApproveVideo;
	}

	public void setAutoApproveVideo(boolean autoApproveVideo) {
		this.autoApproveVideo = autoApproveVideo;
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

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean isCompleted() {
		return isCompleted;
	}

	public void setCompleted(boolean completed) {
		isCompleted = completed;
	}

	public long getMaxParticipant() {
		return maxParticipant;
	}

	public void setMaxParticipant(long maxParticipant) {
		this.maxParticipant = maxParticipant;
	}

	public long getParticipantCount() {
		return participantCount;
	}

	public void setParticipantCount(long participantCount) {
		this.participantCount = participantCount;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(long totalPoints) {
		this.totalPoints = totalPoints;
	}

	public long getTotalWinner() {
		return totalWinner;
	}

	public void setTotalWinner(long totalWinner) {
		this.totalWinner = totalWinner;
	}

	public long getUploadEndTime() {
		return uploadEndTime;
	}

	public void setUploadEndTime(long uploadEndTime) {
		this.uploadEndTime = uploadEndTime;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getWinnerRatio() {
		return winnerRatio;
	}

	public void setWinnerRatio(String winnerRatio) {
		this.winnerRatio = winnerRatio;
	}

	public long getDefaultPoint() {
		return defaultPoint;
	}

	public void setDefaultPoint(long defaultPoint) {
		this.defaultPoint = defaultPoint;
	}

	@Override
	public int describeContents() {
		// Zero declares that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, and readString then returns null, so unset strings survive the
		// round trip.
		dest.writeString(coverUrl);
		dest.writeString(description);
		dest.writeLong(endTime);
		dest.writeByte((byte) (isCompleted ? 1 : 0));
		dest.writeByte((byte) (autoApproveVideo ? 1 : 0));
		dest.writeLong(maxParticipant);
		dest.writeLong(participantCount);
		dest.writeLong(startTime);
		dest.writeByte((byte) (status ? 1 : 0));
		dest.writeString(title);
		dest.writeLong(totalPoints);
		dest.writeLong(totalWinner);
		dest.writeLong(uploadEndTime);
		dest.writeString(videoUrl);
		dest.writeString(winnerRatio);
		dest.writeString(contestId);
		dest.writeLong(defaultPoint);
		dest.writeInt(videoTimeLimit);
	}
}

/*
 * Holds one `users` document as plain fields. The public empty constructor and the public fields,
 * named like the keys in AppUtils.User, let a document be mapped onto a new instance by field
 * name. The getters and setters only read or write those same fields, with no checks or
 * conversion.
 */
package com.melvalia.videos.modal;

/**
 * A `users` document (field names as in AppUtils.User); the document id is the user's email.
 */
public class User {

    /**
     * Each name must stay equal to its AppUtils.User key, or that document field no longer lands
     * here.
     */
    public String email, name, profilePic, level, referralCode, referredBy, countryCode, fcmToken;
    public long amountPaid, createdOn, referralPoints, contestPoints;
    /**
     * Ints, unlike the long point and amount fields above.
     */
    public int pointsRedeem, videoUploadLimit;
    public boolean autoApproveVideo, canUploadVideo, status, videoUploadNotification;

    /**
     * Needed so a document can be mapped onto a fresh instance before its fields are filled.
     */
    public User() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setAmountPaid(long amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setAutoApproveVideo(boolean autoApproveVideo) {
        this.autoApproveVideo = autoApproveVideo;
    }

    /**
     * Bean-style boolean getter for canUploadVideo, hence the doubled verb in its name.
     */
    public boolean isCanUploadVideo() {
        return canUploadVideo;
    }

    public void setCanUploadVideo(boolean canUploadVideo) {
        this.canUploadVideo = canUploadVideo;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * An int, as the redeem screen reads it back with Bundle.getInt.
     */
    public int getPointsRedeem() {
        return pointsRedeem;
    }

    public void setPointsRedeem(int pointsRedeem) {
        this.pointsRedeem = pointsRedeem;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public long getReferralPoints() {
        return referralPoints;
    }

    public void setReferralPoints(long referralPoints) {
        this.referralPoints = referralPoints;
    }

    /**
     * Writes the referredBy field, whose document key is AppUtils.User.REFERRED_BY; the setter's
     * name differs from the field's.
     */
    public void setReferralBy(String referredBy) {
        this.referredBy = referredBy;
    }

    /**
     * Stores into countryCode, the field keyed by AppUtils.User.COUNTRY_CODE.
     */
    public void setCountry(String countryCode) {
        this.countryCode = countryCode;
    }

    public long getContestPoints() {
        return contestPoints;
    }

    /**
     * Reads the status flag of the account.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setVideoUploadNotification(boolean videoUploadNotification) {
        this.videoUploadNotification = videoUploadNotification;
    }

    public int getVideoUploadLimit() {
        return videoUploadLimit;
    }

    public void setVideoUploadLimit(int videoUploadLimit) {
        this.videoUploadLimit = videoUploadLimit;
    }
}

package com.melvalia.videos.utils;

/**
 * App-wide constants. Firestore field names and SQLite column names equal the field names of the
 * matching model classes, so documents and rows map onto the models by name.
 */
public class AppUtils {

    public static final String PRIVACY_URL = "https://videos.example/privacy";
    public static final String FAQS_URL = "https://videos.example/faqs";
    public static final String SERVER_TIME_URL = "http://status.example/VideoStatus/time";
    public static final String MORE_APP_NAME = "Melvalia";
    public static final String APP_SHARE_SUBJECT = "Video Status";
    public static final String APP_SHARE_CONTENT = "Watch, like and share short status videos. Download the app: ";

    public static final boolean SHOW_FULL_AD = true;

    // Page sizes and total caps of the feeds.
    public static final int TRADING_VIDEO_PER_PAGE_LIMIT = 10;
    public static final int TRADING_VIDEO_TOTAL_LIMIT = 25;
    public static final int PARTNER_VIDEO_PER_PAGE_LIMIT = 10;
    public static final int CATEGORY_VIDEO_PER_PAGE_LIMIT = 10;
    public static final int MOST_LIKED_VIDEO_PER_PAGE_LIMIT = 10;
    public static final int MOST_LIKED_VIDEO_TOTAL_LIMIT = 25;
    public static final int CONTEST_TOP_VIDEO_PER_PAGE_LIMIT = 10;
    public static final int DEFAULT_VIDEO_LOAD_LIMIT = 10;

    // Points.
    public static final long REFER_AND_EARN_POINT = 100;
    public static final int MINIMUM_POINTS_REQUIRED_FOR_REDEEM = 1000;

    // Uploaders (uploadedBy) of the partner rows on the trending screen.
    public static final String VIDEO_BY_MBPATEL = "partner.videos@mail.example";
    public static final String VIDEO_BY_PRADIP = "alex.carter@mail.example";
    public static final String VIDEO_BY_STATUS_KING = "sunny.clips@mail.example";

    /**
     * Fields of the `videos` documents and columns of the local `videofeed` table.
     */
    public static class VideoFeed {
        public static final String ID = "id";
        public static final String SEQ_NO = "seqNo";
        public static final String SUB_CATEGORY = "subCategoryId";
        public static final String SUB_CATEGORY_NAME = "subCategoryName";
        public static final String CATEGORY_NAME = "categoryName";
        public static final String TITLE = "title";
        public static final String TYPE = "type";
        public static final String DESCRIPTION = "description";
        public static final String UPLOADED_BY = "uploadedBy";
        public static final String UPLOADED_ON = "uploadedOn";
        public static final String VIDEO_URL = "videoUrl";
        public static final String COVER_URL = "coverUrl";
        public static final String IS_POPULAR = "isPopular";
        public static final String IS_TRADING = "isTrading";
        public static final String LIKE_COUNT = "likeCount";
        public static final String VIEW_COUNT = "viewCount";
        public static final String TOTAL_PLAY_TIME = "totalPlayTime";
        public static final String DOWNLOAD_COUNT = "downloadCount";
        public static final String DOWNLOAD_LOCATION = "downloadLocation";
        public static final String COUNTRY = "country";
        public static final String CONTEST_ID = "contestId";
    }

    /**
     * Columns of the local `video_feed_like` table.
     */
    public static class VideoFeedLike {
        public static final String VIDEO_FEED_ID = "video_feed_id";
    }

    /**
     * Columns of the local `report_video_feed` table.
     */
    public static class VideoFeedReported {
        public static final String ID = "id";
        public static final String VIDEO_FEED_ID = "video_feed_id";
    }

    /**
     * The `contest` collection; CONTEST is also the Intent extra and link parameter of a contest.
     */
    public static class Contest {
        public static final String CONTEST = "contest";
        public static final String START_TIME = "startTime";
    }

    /**
     * The `users` collection and the fields of its documents (see modal.User).
     */
    public static class User {
        public static final String USERS = "users";
        public static final String EMAIL = "email";
        public static final String NAME = "name";
        public static final String PROFILE_PIC = "profilePic";
        public static final String AMOUNT_PAID = "amountPaid";
        public static final String AUTO_APPROVE_VIDEO = "autoApproveVideo";
        public static final String CAN_UPLOAD_VIDEO = "canUploadVideo";
        public static final String CREATED_ON = "createdOn";
        public static final String LEVEL = "level";
        public static final String POINTS_REDEEM = "pointsRedeem";
        public static final String REFERRAL_CODE = "referralCode";
        public static final String REFERRAL_POINTS = "referralPoints";
        public static final String REFERRED_BY = "referredBy";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String STATUS = "status";
        public static final String FCM_TOKEN = "fcmToken";
        public static final String VIDEO_UPLOAD_NOTIFICATION = "videoUploadNotification";
        public static final String VIDEO_UPLOAD_LIMIT = "videoUploadLimit";
    }

    /**
     * The `redeem_points` collection and the fields of its documents (see modal.RedeemPoints).
     */
    public static class RedeemPoints {
        public static final String REDEEM_POINTS = "redeem_points";
        public static final String POINTS = "points";
        public static final String USER_EMAIL = "userEmail";
        public static final String REQUESTED_DATE = "requestedOn";
        public static final String PAYMENT_METHOD = "paymentMethod";
        public static final String PAYMENT_ID = "paymentId";
        public static final String AMOUNT = "amount";
        public static final String IS_PAID = "isPaid";
        public static final String PAYMENT_METHOD_PAYPAL = "PayPal";
        public static final String PAYMENT_METHOD_PAYTM = "Paytm";
        // Intent extra only: points already redeemed by the user.
        public static final String ALREADY_REDEEMED = "alreadyRedeemed";
    }
}

/*
 * Gives access to a prebuilt SQLite database shipped in the app's assets, copying it into the
 * app's databases directory on first use and then reading and writing its feed, like and
 * reported-video tables. The constructor sets the shared static path, and create must run before
 * any other method so the file exists. open keeps one connection in db that close releases, while
 * every query or insert method opens its own read-write connection on the same file and closes it
 * before returning. Rows map to VideoFeed, VideoFeedLikeModel and VideoReportedModel. The
 * open-helper callbacks stay empty because the schema comes from the asset file, not from code.
 */
package com.melvalia.videos.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.modal.VideoFeedLikeModel;
import com.melvalia.videos.modal.VideoReportedModel;
import com.melvalia.videos.utils.AppUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class VideoDBHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DB_PATH = "";

    /**
     * Used both as the asset name to copy from and as the file name inside DB_PATH.
     */
    private static String DB_NAME = "videostatus.sqlite";

    /**
     * Set only by open, and null again after a failed open.
     */
    private SQLiteDatabase db;

    private final Context context;
    private static String TABLE_VIDEO_FEED = "videofeed";
    private static String TABLE_VIDEO_FEED_LIKE = "video_feed_like";
    private static String TABLE_VIDEO_FEED_REPORTED = "report_video_feed";

    int cateType = 1;

    public VideoDBHelper(Context context, int cateType){

        // Version 1 is passed with empty onCreate and onUpgrade, so the base helper never defines
        // or changes the schema itself.
        super(context, DB_NAME, null, 1);
        this.cateType = cateType;
        // On API 17 and later the directory comes from the application's data dir; older builds
        // assemble it from the package name, e.g. package p gives /data/data/p/databases/.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        }
        else
        {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
    }

    /**
     * Copies the asset only when no openable database exists yet. A failed copy is turned into an
     * Error, so callers cannot catch it as the IOException this method declares.
     */
    public void create() throws IOException{

        boolean dbExist = checkDataBase();
        if(!dbExist) {
            // Opening through the helper creates the databases directory and an empty file there,
            // which lets the FileOutputStream in copyDataBase open that path; the copy then
            // replaces the empty file's contents.
            this.getReadableDatabase();
            try {
               copyDataBase();
            }
            catch(IOException e) {
                throw new Error("Error copying database");
            }
        }
    }


    /**
     * Treats the database as present only if it opens read-only; a missing or unreadable file
     * raises SQLiteException, which is logged and reported as false, so create then copies over
     * it.
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch(SQLiteException e) {
            e.printStackTrace();
        }

        if(checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or less. For a 2500-byte asset the writes
     * are 1024, 1024 and 452 bytes, and the next read returns -1.
     */
    private void copyDataBase() throws IOException{
        InputStream myInput = context.getAssets().open(DB_NAME);
        String outputFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outputFileName);
        byte[] buffer = new byte[1024];
        int length;
        while((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public boolean open(){
        try{
            // Opened read-write, so a file that exists but cannot be written makes open return
            // false.
            db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            return true;
        }catch(SQLException sqle){
            db = null;
            return false;
        }
    }

    @Override
    public synchronized void close() {
        if(db != null) {
            db.close();
        }
        // Closes the connection from open() and then the helper's own; the per-method connections
        // opened below are closed by their methods.
        super.close();
    }

    /**
     * Left empty because the tables arrive with the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Always returns a VideoFeed, one with default fields when no row matches or the query fails.
     * If several rows share the id, each overwrites the last; with auto_id descending the lowest
     * auto_id wins, e.g. rows 7 and 3 leave row 3's values.
     */
    public VideoFeed getVideoDetailsById(String videoFeedId){

        VideoFeed videofeed = new VideoFeed();
        try {

            String selectQuery = "SELECT * FROM "+TABLE_VIDEO_FEED + " where id=? ORDER BY auto_id desc";
            String myPath = DB_PATH + DB_NAME;

            SQLiteDatabase database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = database.rawQuery(selectQuery, new String[]{videoFeedId});

            while (cursor.moveToNext()) {
                Log.d("cursor",cursor.getCount()+"");

                long seqno = cursor.getLong(cursor.getColumnIndex("seqNo"));
                // Status is forced to true instead of being read from a column, so every locally
                // loaded feed counts as active.
                boolean isActive = true;
                String subCategoryId = cursor.getString(cursor.getColumnIndex("subCategoryId"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String uploaded_by = cursor.getString(cursor.getColumnIndex("uploadedBy"));
                long uploaded_on = cursor.getLong(cursor.getColumnIndex("uploadedOn"));
                String videoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
                String coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String categoryId = cursor.getString(cursor.getColumnIndex("categoryId"));
                String categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
                String subCategoryName = cursor.getString(cursor.getColumnIndex("subCategoryName"));
                // Any non-zero stored integer is read as true and zero as false.
                boolean isPopular = cursor.getInt(cursor.getColumnIndex("isPopular"))>0?true:false;
                boolean isTrading = cursor.getInt(cursor.getColumnIndex("isTrading"))>0?true:false;
                long likeCount = cursor.getLong(cursor.getColumnIndex("likeCount"));
                long viewCount = cursor.getLong(cursor.getColumnIndex("viewCount"));
                long totalPlayTime = cursor.getLong(cursor.getColumnIndex("totalPlayTime"));
                long downloadCount = cursor.getLong(cursor.getColumnIndex("downloadCount"));
                String downloadLocation = cursor.getString(cursor.getColumnIndex(AppUtils.VideoFeed.DOWNLOAD_LOCATION));
                String description = cursor.getString(cursor.getColumnIndex("description"));

                videofeed.setSeqNo(seqno);
                videofeed.setStatus(isActive);
                videofeed.setSubCategoryId(subCategoryId);
                videofeed.setTitle(title);
                videofeed.setType(type);
                videofeed.setUploadedBy(uploaded_by);
                videofeed.setUploadedOn(uploaded_on);
                videofeed.setVideoUrl(videoUrl);
                videofeed.setCoverUrl(coverUrl);
                videofeed.setId(id);
                videofeed.setCategoryId(categoryId);
                videofeed.setCategoryName(categoryName);
                videofeed.setSubCategoryName(subCategoryName);
                videofeed.setPopular(isPopular);
                videofeed.setTrading(isTrading);
                videofeed.setLikeCount(likeCount);
                videofeed.setViewCount(viewCount);
                videofeed.setTotalPlayTime(totalPlayTime);
                videofeed.setDownloadCount(downloadCount);
                videofeed.setDownloadLocation(downloadLocation);
                videofeed.setDescription(description);

            }
            cursor.close();
            database.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        return videofeed;
    }

    /**
     * Appends to the caller's list and returns that same list, newest auto_id first. If an
     * exception occurs midway, rows read before it stay in the list.
     */
    public ArrayList<VideoFeed> getAllVideoFeeds(ArrayList<VideoFeed> list){

        try {

            String selectQuery = "SELECT * FROM "+TABLE_VIDEO_FEED + " ORDER BY auto_id desc";

            String myPath = DB_PATH + DB_NAME;

            SQLiteDatabase database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = database.rawQuery(selectQuery, null);

            while (cursor.moveToNext()) {
                Log.d("cursor",cursor.getCount()+"");
                VideoFeed videofeed = new VideoFeed();
                long seqno = cursor.getLong(cursor.getColumnIndex("seqNo"));
                boolean isActive = true;
                String subCategoryId = cursor.getString(cursor.getColumnIndex("subCategoryId"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String uploaded_by = cursor.getString(cursor.getColumnIndex("uploadedBy"));
                long uploaded_on = cursor.getLong(cursor.getColumnIndex("uploadedOn"));
                String videoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
                String coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                String videoFeedId = cursor.getString(cursor.getColumnIndex("id"));
                String categoryId = cursor.getString(cursor.getColumnIndex("categoryId"));
                String categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
                String subCategoryName = cursor.getString(cursor.getColumnIndex("subCategoryName"));
                boolean isPopular = cursor.getInt(cursor.getColumnIndex("isPopular"))>0?true:false;
                boolean isTrading = cursor.getInt(cursor.getColumnIndex("isTrading"))>0?true:false;
                long likeCount = cursor.getLong(cursor.getColumnIndex("likeCount"));
                long viewCount = cursor.getLong(cursor.getColumnIndex("viewCount"));
                long totalPlayTime = cursor.getLong(cursor.getColumnIndex("totalPlayTime"));
                long downloadCount = cursor.getLong(cursor.getColumnIndex("downloadCount"));
                String downloadLocation = cursor.getString(cursor.getColumnIndex(AppUtils.VideoFeed.DOWNLOAD_LOCATION));
                String description = cursor.getString(cursor.getColumnIndex("description"));

                videofeed.setSeqNo(seqno);
                videofeed.setStatus(isActive);
                videofeed.setSubCategoryId(subCategoryId);
                videofeed.setTitle(title);
                videofeed.setType(type);
                videofeed.setUploadedBy(uploaded_by);
                videofeed.setUploadedOn(uploaded_on);
                videofeed.setVideoUrl(videoUrl);
                videofeed.setCoverUrl(coverUrl);
                videofeed.setId(videoFeedId);
                videofeed.setCategoryId(categoryId);
                videofeed.setCategoryName(categoryName);
                videofeed.setSubCategoryName(subCategoryName);
                videofeed.setPopular(isPopular);
                videofeed.setTrading(isTrading);
                videofeed.setLikeCount(likeCount);
                videofeed.setViewCount(viewCount);
                videofeed.setTotalPlayTime(totalPlayTime);
                videofeed.setDownloadCount(downloadCount);
                videofeed.setDownloadLocation(downloadLocation);
                videofeed.setDescription(description);
                list.add(videofeed);

            }
            cursor.close();
            database.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Not wrapped in try, so a failure to open the database propagates to the caller. The return
     * value is the new row id, or -1 when the insert fails.
     */
    public long addDownloadedVideoFeed(VideoFeed videoFeed){

        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();

        values.put(AppUtils.VideoFeed.SEQ_NO, videoFeed.getSeqNo());
        values.put(AppUtils.VideoFeed.SUB_CATEGORY, videoFeed.getSubCategoryId());
        values.put(AppUtils.VideoFeed.TITLE, videoFeed.getTitle());
        values.put(AppUtils.VideoFeed.TYPE, videoFeed.getType());
        values.put(AppUtils.VideoFeed.UPLOADED_BY, videoFeed.getUploadedBy());
        values.put(AppUtils.VideoFeed.UPLOADED_ON, videoFeed.getUploadedOn());
        values.put(AppUtils.VideoFeed.VIDEO_URL, videoFeed.getVideoUrl());
        values.put(AppUtils.VideoFeed.COVER_URL, videoFeed.getCoverUrl());
        values.put(AppUtils.VideoFeed.ID, videoFeed.getId());
        values.put("categoryId", videoFeed.getCategoryId());
        values.put(AppUtils.VideoFeed.CATEGORY_NAME, videoFeed.getCategoryName());
        values.put(AppUtils.VideoFeed.SUB_CATEGORY_NAME, videoFeed.getSubCategoryName());
        // Both flags are stored as 1 whatever the feed's own values are.
        values.put(AppUtils.VideoFeed.IS_POPULAR, 1);
        values.put(AppUtils.VideoFeed.IS_TRADING, 1);
        values.put(AppUtils.VideoFeed.LIKE_COUNT, videoFeed.getLikeCount());
        values.put(AppUtils.VideoFeed.VIEW_COUNT, videoFeed.getViewCount());
        values.put(AppUtils.VideoFeed.TOTAL_PLAY_TIME, videoFeed.getTotalPlayTime());
        values.put(AppUtils.VideoFeed.DOWNLOAD_COUNT, videoFeed.getDownloadCount());
        values.put(AppUtils.VideoFeed.DESCRIPTION, videoFeed.getDescription());
        values.put(AppUtils.VideoFeed.DOWNLOAD_LOCATION, videoFeed.getDownloadLocation());

        long insertStatus = database.insert(TABLE_VIDEO_FEED, null, values);
        database.close();
        if(insertStatus > 0 )
            Log.d("Insert Status:", "True");
        else
            Log.d("Insert Status:", "False");
        return insertStatus;
    }


    /**
     * Only the like and view counts are overwritten, on every row whose id matches. The result is
     * the number of rows changed, 0 when the video is not stored locally.
     */
    public int updateVideoFeedDetails(VideoFeed videoFeed) {

        ContentValues values = new ContentValues();
        values.put(AppUtils.VideoFeed.LIKE_COUNT, videoFeed.getLikeCount());
        values.put(AppUtils.VideoFeed.VIEW_COUNT, videoFeed.getViewCount());

        String myPath = DB_PATH + DB_NAME;

        SQLiteDatabase database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

        // updating row
        int rows = database.update(TABLE_VIDEO_FEED, values, AppUtils.VideoFeed.ID + "=?", new String[]{videoFeed.getId()});
        database.close();
        return rows;
    }

    /*-----------------------VideoFeedLike--------------------------*/

    public long addVideoFeedLike(VideoFeedLikeModel videoFeedLike){
        // Inserts one row holding only the video id and returns the new row id, or -1 on failure.
        // Nothing stops the same id from being inserted twice.
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put(AppUtils.VideoFeedLike.VIDEO_FEED_ID, videoFeedLike.getVideo_feed_id());

        long insertStatus = database.insert(TABLE_VIDEO_FEED_LIKE, null, values);
        database.close();
        if(insertStatus > 0 )
            Log.d("Insert Like Status:", "True");
        else
            Log.d("Insert Like Status:", "False");
        return insertStatus;
    }

    /**
     * Records a reported video id using the column name from the like constants, and returns the
     * row id or -1.
     */
    public long addReportedVideo( VideoReportedModel v_reportedModel){
        String myPath = DB_PATH + DB_NAME;
        SQLiteDatabase database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues values = new ContentValues();
        values.put(AppUtils.VideoFeedLike.VIDEO_FEED_ID, v_reportedModel.getVideoFeedId());

        long insertStatus = database.insert(TABLE_VIDEO_FEED_REPORTED, null, values);
        database.close();
        if(insertStatus > 0 )
            Log.d("Insert Report Status:", "True");
        else
            Log.d("Insert Report Status:", "False");
        return insertStatus;
    }

    /**
     * Removes every like row for this video id, duplicates included, and returns how many were
     * deleted; 0 means none existed.
     */
    public int deleteVideoFeedLike(VideoFeedLikeModel videoFeedLike) {

        String myPath = DB_PATH + DB_NAME;

        SQLiteDatabase database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        // delete like record by video feed id
        int rows = database.delete(TABLE_VIDEO_FEED_LIKE, AppUtils.VideoFeedLike.VIDEO_FEED_ID + "= ?",
                new String[]{videoFeedLike.getVideo_feed_id()});
        database.close();
        return rows;
    }

    /**
     * Reads every like row with its numeric "id" and video id. Errors are logged, and the rows
     * read so far are returned.
     */
    public ArrayList<VideoFeedLikeModel> getAllVideoFeedLikes() {
        ArrayList<VideoFeedLikeModel> likes = new ArrayList<>();

        try{
            String selectQuery = "SELECT * FROM " + TABLE_VIDEO_FEED_LIKE;

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = database.rawQuery(selectQuery, null);

            while (cursor.moveToNext()) {
                VideoFeedLikeModel like = new VideoFeedLikeModel();
                like.setId(cursor.getInt(cursor.getColumnIndex("id")));
                like.setVideo_feed_id(cursor.getString(cursor.getColumnIndex(AppUtils.VideoFeedLike.VIDEO_FEED_ID)));
                likes.add(like);
            }
            cursor.close();
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return likes;
    }

    /**
     * Same pattern for the reported table, with column names taken from the VideoFeedReported
     * constants.
     */
    public ArrayList<VideoReportedModel> getAllReportedVideos() {
        ArrayList<VideoReportedModel> reportedVideos = new ArrayList<VideoReportedModel>();
        try{
            String selectQuery = "SELECT * FROM " + TABLE_VIDEO_FEED_REPORTED;

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = database.rawQuery(selectQuery, null);

            if (cursor != null)
                while (cursor.moveToNext()) {
                    VideoReportedModel reported = new VideoReportedModel();
                    reported.setId(cursor.getInt(cursor.getColumnIndex(AppUtils.VideoFeedReported.ID)));
                    reported.setVideoFeedId(cursor.getString(cursor.getColumnIndex(AppUtils.VideoFeedReported.VIDEO_FEED_ID)));
                    reportedVideos.add(reported);
                }
            cursor.close();
            database.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return reportedVideos;
    }

    /**
     * True as soon as one row matches the id. Any exception, including an open failure, is logged
     * and reported as false.
     */
    public boolean isVideoReported( String videoId) {
        try {
            String selectQuery = "SELECT * FROM " + TABLE_VIDEO_FEED_REPORTED +  " where "+AppUtils.VideoFeedReported.VIDEO_FEED_ID+"=?";

            String myPath = DB_PATH + DB_NAME;
            SQLiteDatabase database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Cursor cursor = database.rawQuery(selectQuery, new String[]{videoId});
            boolean reported = cursor != null && cursor.moveToNext();
            cursor.close();
            database.close();
            return reported;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}

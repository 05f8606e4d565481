/*
 * Stores call recording details in a single SQLite table on the device and returns them as
 * cursors. The constructor opens one writable handle and keeps it in sld, which every insert,
 * query, update and delete then shares until closeDatabase closes it. Rows are added either
 * through ContentValues or through a bound INSERT OR REPLACE statement run in its own transaction.
 * List queries sort by the Time text, newest first, and filter by call type, number, record id,
 * purchase flag, server URL or file path.
 */
package com.app.allcallrecord.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

/**
 * CallRecords table structure
 * <p/>
 * -->Id - primary key of the table
 * -->Call_Duration - time duration of the call
 * -->Number - caller's phone number
 * -->Time - when the call happened
 * -->FilePath - path of the recording file
 * -->CallType - type of the call
 * -->in_app_purchase - purchase flag, 0 by default
 */

public class HelperCallRecordings extends SQLiteOpenHelper {
    private static String tbname = "CallRecords";
    private static String dbname = "Database";
    private static int ver = 1;
    /**
     * This counter is static, so it is shared by every instance in the process, and onCreate
     * issues the create statement only while it is still 0.
     */
    private static int counter = 0;
    private Context c;
    private SQLiteDatabase sld;

    private String col_id = "Id",
            col_record_id = "Record_Id",
            col_thumb_url = "Thumb_Url",
            col_image_url = "Image_Url",
            col_call_duration = "Call_Duration",
            col_user_name = "User_Name",
            col_server_url = "Server_Url",
            col_record_file_http = "recording_file_http",
            col_number = "Number",
            col_country_code = "Country_Code",
            col_time = "Time",
            col_filepath = "FilePath",
            col_calltype = "CallType",
            col_in_app_purchase = "in_app_purchase",
            col_profile_pic = "profile_pic",
            col_usr_img_uri = "User_Img_Uri";

    /**
     * Cursors from the cols-based queries follow this order: Id is at index 0, Call_Duration at 4,
     * Number at 5 and CallType at 9.
     */
    private String[] cols = new String[]{col_id, col_record_id, col_thumb_url, col_image_url, col_call_duration,
            col_number, col_country_code, col_time, col_filepath, col_calltype, col_server_url, col_user_name, col_in_app_purchase,
            col_profile_pic, col_usr_img_uri, col_record_file_http};

    public HelperCallRecordings(Context context) {
        super(context, dbname, null, ver);
        this.c = context;
        // Opening here runs onCreate when the database file does not yet exist. The single handle
        // is then reused by every method.
        this.sld = getWritableDatabase();
        Log.e("dbOpen", "yes");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (counter == 0) {
            db.execSQL("create table " + tbname + "(" +
                    col_id + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    col_record_id + " INTEGER DEFAULT 0, " +
                    col_thumb_url + " TEXT, " +
                    col_image_url + " TEXT, " +
                    col_call_duration + " TEXT NOT NULL, " +
                    col_user_name + " TEXT NOT NULL, " +
                    col_number + " TEXT NOT NULL, " +
                    col_country_code + " TEXT, " +
                    col_time + " TEXT NOT NULL, " +
                    col_filepath + " TEXT NOT NULL, " +
                    col_in_app_purchase + " INTEGER DEFAULT 0, " +
                    col_profile_pic + " TEXT, " +
                    col_usr_img_uri + " TEXT, " +
                    col_record_file_http + " TEXT, " +
                    col_server_url + " TEXT DEFAULT NULL, " +
                    col_calltype + " TEXT NOT NULL);");
        }

        // The counter rises even when the create is skipped, so a second onCreate in the same
        // process creates nothing.
        counter++;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs only when ver is raised above the version stored in the file, and it removes
        // the table together with all of its rows.
        db.execSQL("DROP TABLE IF EXISTS " + tbname);
    }

    public void insertRecordDetail(int record_id, String user_name, String phone, String call_duration,
                                   String time, String filepath, String calltype, String server_url,
                                   String profile_pic_thumb, String profile_pic, String recordingFilePathHttp) {

        // Columns not put here, such as Country_Code, Thumb_Url, Image_Url and in_app_purchase,
        // take their defaults of NULL or 0. A null in a NOT NULL column makes insert return -1
        // instead of throwing.
        ContentValues data = new ContentValues();
        data.put(col_record_id, record_id);
        data.put(col_user_name, user_name);
        data.put(col_number, phone);
        data.put(col_call_duration, call_duration);
        data.put(col_time, time);
        data.put(col_filepath, filepath);
        data.put(col_calltype, calltype);
        data.put(col_server_url, server_url);
        data.put(col_profile_pic, profile_pic_thumb);
        data.put(col_server_url, server_url);
        data.put(col_usr_img_uri, profile_pic);
        data.put(col_record_file_http, recordingFilePathHttp);
        sld.insert(tbname, null, data);

    }

    public void insertFast(int record_id, String user_name, String phone, String country_code, String call_duration,
                           String time, String filepath, String calltype, String server_url, String profile_pic_thumb,
                           String profile_pic, String recordingFilePathHttp, int inAppPurchased) {

        // The thirteen placeholders bind in the listed column order, so index 4 is Country_Code
        // and index 13 is in_app_purchase. Id is left out and gets the next autoincrement value.
        String sql = "INSERT OR REPLACE INTO " + tbname
                + " ( " + col_record_id + ", " + col_user_name + ", " + col_number + ", " + col_country_code
                + ", " + col_call_duration + ", " + col_time + ", " + col_filepath + ", " +
                col_calltype + ", " + col_server_url + ", " + col_profile_pic + ", " + col_usr_img_uri + ", " + col_record_file_http + ", " + col_in_app_purchase + " " +
                " ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // The transaction commits only if setTransactionSuccessful is reached. If any bind or
        // execute throws, endTransaction in finally rolls it back and nothing is written.
        sld.beginTransactionNonExclusive();

        SQLiteStatement stmt = sld.compileStatement(sql);

        try {

            // bindString rejects null, so every String argument must be non-null. The ints are
            // bound as text and stored as integers through INTEGER affinity, so "7" is stored as
            // 7.
            stmt.bindString(1, String.valueOf(record_id));
            stmt.bindString(2, user_name);
            stmt.bindString(3, phone);
            stmt.bindString(4, country_code);
            stmt.bindString(5, call_duration);
            stmt.bindString(6, time);
            stmt.bindString(7, filepath);
            stmt.bindString(8, calltype);
            stmt.bindString(9, server_url);
            stmt.bindString(10, profile_pic_thumb);
            stmt.bindString(11, profile_pic);
            stmt.bindString(12, recordingFilePathHttp);
            stmt.bindString(13, String.valueOf(inAppPurchased));

            stmt.execute();
            stmt.clearBindings();
            sld.setTransactionSuccessful();
        } finally {
            stmt.close();
            sld.endTransaction();
        }
    }

    public Cursor display() {
        return sld.query(tbname, cols, null, null, null, null, col_time + " DESC");
    }

    public Cursor refineDisplay(String refine) {
        // String.valueOf on a null refine yields the text "null", which matches only rows whose
        // CallType is literally that string.
        return sld.query(tbname, cols, col_calltype + "=?", new String[]{String.valueOf(refine)}, null, null, col_time + " DESC");
    }

    public Cursor getAllCallDetailsByNumber(String number) {

        // SELECT * returns columns in table declaration order, not cols order. Number is at index
        // 6 here but at 5 in the other queries, so callers should look up columns by name.
        String sqlQuery = "SELECT * FROM " + tbname + " WHERE " + col_number + " = ? ORDER BY " + col_time + " DESC";
        return sld.rawQuery(sqlQuery, new String[]{String.valueOf(number)});
    }

    public Cursor refineEmptyRecordID() {
        // Through the column's INTEGER affinity, '0' compares equal to the integer 0, so this
        // matches rows still holding the default Record_Id.
        return sld.query(tbname, cols, col_record_id + "='0'", null, null, null, col_time + " DESC");
    }

    public Cursor getInAppPurchasedFile() {
        // This returns rows whose in_app_purchase flag is still 0, which is its default.
        return sld.query(tbname, cols, col_in_app_purchase + "='0'", null, null, null, col_time + " DESC");
    }

    public Cursor refineNotEmptyServerUrl() {
        // Rows whose Server_Url is NULL, the column default, are excluded too, because comparing
        // NULL with != yields NULL rather than true.
        return sld.query(tbname, cols, col_server_url + "!=''", null, null, null, col_time + " DESC");
    }

    public Cursor refineEmptyFilePath() {
        return sld.query(tbname, cols, col_filepath + "=''", null, null, null, col_time + " DESC");
    }

    public void clearAll() {
        sld.execSQL("delete from " + tbname + ";");
    }

    public void clearData(String val) {
        // Every row whose Time text equals val is deleted, not just one.
        sld.execSQL("delete from " + tbname + " where " + col_time + "=?;", new Object[]{String.valueOf(val)});
    }

    public void clearFile(String val) {
        sld.execSQL("delete from " + tbname + " where " + col_filepath + "=?;", new Object[]{String.valueOf(val)});
    }

    public void deleteRowOfRecordingId(int recordingId) {
        // This removes every row carrying that Record_Id. Passing 0 removes all rows still at the
        // default.
        String sql = "DELETE FROM " + tbname + " WHERE " + col_record_id + "= '" + recordingId + "'";
        sld.execSQL(sql);
    }

    public void closeDatabase() {
        sld.close();
    }

    public void updateData(int table_id, int record_id, String user_name, String profile_pic, String recordingFileHtp) {

        ContentValues cv = new ContentValues();
        cv.put(col_record_id, record_id);
        cv.put(col_user_name, user_name);
        cv.put(col_profile_pic, profile_pic);
        cv.put(col_record_file_http, recordingFileHtp);
        // An Id that matches no row leaves the table unchanged, and no error is raised.
        sld.update(tbname, cv, col_id + "=" + table_id, null);
    }

    public void updateInAppPurchaseFlag(int record_Id, int in_app_purchase) {

        ContentValues cv = new ContentValues();
        cv.put(col_record_id, record_Id);
        cv.put(col_in_app_purchase, in_app_purchase);
        // Record_Id is rewritten with the value it is matched on, so only the flag actually
        // changes, for every row that shares that Record_Id.
        sld.update(tbname, cv, col_record_id + "=" + record_Id, null);
    }

    public void updateFilePath(int record_Id, String file_path, String server_url) {

        ContentValues cv = new ContentValues();
        cv.put(col_filepath, file_path);
        cv.put(col_server_url, server_url);
        sld.update(tbname, cv, col_record_id + "=" + record_Id, null);
    }

    public void updatePhoneAndCountryCode(int table_id, String phone, String country_code) {

        ContentValues cv = new ContentValues();
        // Id is set to the same value it is matched on, so only Number and Country_Code change.
        cv.put(col_id, table_id);
        cv.put(col_number, phone);
        cv.put(col_country_code, country_code);
        sld.update(tbname, cv, col_id + "=" + table_id, null);
    }
}

/*
 * Holds shared string keys and process-wide mutable state. The db_ strings repeat the column names
 * that HelperCallRecordings declares for its CallRecords table. The directory strings are relative
 * paths, and the nested WebServices class lists request parameter names. Every non-final static
 * field is state that any class can read or write, and it returns to its initial value when the
 * process restarts.
 */
package com.app.allcallrecord.utils;

import android.os.Environment;

public class Constant {

    /**
     * Each value matches the col_ string of the same name in HelperCallRecordings, so a cursor
     * column looked up with one of these keys resolves to the right column.
     */
    public static final String db_id = "Id",
            db_record_id = "Record_Id",
            db_thumb_url = "Thumb_Url",
            db_image_url = "Image_Url",
            db_call_duration = "Call_Duration",
            db_user_name = "User_Name",
            db_number = "Number",
            db_country_code = "Country_Code",
            db_time = "Time",
            db_filepath = "FilePath",
            db_calltype = "CallType",
            db_server_url = "Server_Url",
            db_in_app_purchase = "in_app_purchase",
            db_user_img_uri = "User_Img_Uri",
            db_profile_pic = "profile_pic",
            db_recording_file_http = "recording_file_http";

    /**
     * This is a relative path with no leading slash, so callers must resolve it against a storage
     * root before using it.
     */
    public static final String package_file_directory = "Android/data/com.cul.recording/.TempCalls";
    /**
     * The trailing slash lets a file name be appended directly, giving a relative path under the
     * public Downloads directory name.
     */
    public static final String download_file_directory = Environment.DIRECTORY_DOWNLOADS + "/CUL Recording/";

    public static final String public_file_directory = "CUL Recording";
    /**
     * This field is not final, so any class can change the threshold at runtime.
     */
    public static int mob_num_min_size = 10;

    /**
     * These flags are plain static booleans with no synchronization, shared by every component in
     * the process.
     */
    public static boolean isFromBackButton = false, isRestoreDataCalled = false;
    public static boolean recordStarted = false, wasRinging = false, isDashBoardSelected = true;
    public static final String DEVICE_TYPE = "device";
    public static final String APP_VERSION = "appversion";

    /**
     * Holds request parameter keys. DEVICE_TYPE and APP_VERSION repeat the outer constants with
     * the same values, while APP_VERSION_SIGN_UP uses the different key "app_version".
     */
    public static class WebServices {

        public static final String DEVICE_TYPE = "device";
        public static final String APP_VERSION = "appversion";
        public static final String APP_VERSION_SIGN_UP = "app_version";
        public static final String ID = "id";
        public static final String USERNAME = "userName";

        public static final String PASSWORD = "password";
        public static final String EMAIL = "email";
        public static final String NAME = "name";
        public static final String DEVICE_TOKEN = "device_token";
        public static final String DEVICE = "device";
        public static final String PHONE = "phone";

        public static final String FORGET_TOKEN = "forget_token";
        public static final String OTP = "otp";

        public static final String OLD_PASSWORD = "oldpassword";

        public static final String COUNTRY_CODE = "country_code";
        public static final String TOKEN = "token";
        public static final String RECORD_ID = "record_id";
        public static final String RECORDING = "recording";
        public static final String RECORDING_STATUS = "recording_status";
        public static final String DESCRIPTION = "description";
        public static final String CALL_DURATION = "call_duration";
        public static final String DATE_TIME = "datetime";

        public static final String PAGE_LIMIT = "pageLimit";
        public static final String START_PAGE = "startPage";

        public static final String PROFILE_PIC = "profile_pic";
        public static final String PROFILE_PIC_THUMB = "profile_pic_thumb";

        public static final String ORDER_ID = "order_id";
        public static final String PRODUCT_ID = "product_id";

        public static final String TYPE = "type";
        public static final String TITLE = "title";
        public static final String PRICE = "price";
        public static final String PURCHASE_TIME = "purchase_time";

    }

    /**
     * Both counters are mutable static ints that reset to 25 and 0 on process restart.
     */
    public static int desc_len_feedback = 25;
    public static int selectedTabPositionToRefresh = 0;


}

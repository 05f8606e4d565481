/*
 * Wraps one recording in data. GetCallRecordingListModel reuses this DataBean for each item of its
 * list, so one shape serves both answers.
 */
package com.app.allcallrecord.model;

public class UploadRecordingModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A recording as the server keeps it: its id and the URL it is served at.
     */
    public static class DataBean {
        private int id;
        private String recording;
        private String phone;
        private String userName;
        /**
         * An int flag, like CallDetailModel's inAppPurchase, not a boolean.
         */
        private int in_app_purchase;

        public int getId() {
            return id;
        }

        public String getRecording() {
            return recording;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserName() {
            return userName;
        }

        public int getIn_app_purchase() {
            return in_app_purchase;
        }
    }
}

/*
 * Adds a data object with one int, recording_status, read through getData().getRecording_status().
 */
package com.app.allcallrecord.model;

public class GetSettingModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int recording_status;

        public int getRecording_status() {
            return recording_status;
        }
    }
}

/*
 * A plain mutable holder with a getter and a setter per column. Nothing is checked or converted,
 * so a string never set stays null and an int never set stays 0.
 */
package com.app.allcallrecord.model;

/**
 * One row of the local recordings table, as the call lists show it.
 */
public class CallDetailModel {

    /**
     * Only the id and the purchase flag are ints; duration and time are kept as the strings the
     * filler passes in.
     */
    private int record_id;
    private String number;
    private String callDuration;
    private String time;
    /**
     * filePath and recordingFileHttp are separate fields, and neither setter touches the other.
     */
    private String filePath;
    private String callType;
    private String userName;
    /**
     * profile_pic and user_img_uri are two independent strings with no link between them in this
     * class.
     */
    private String profile_pic;
    private String user_img_uri;
    private String recordingFileHttp;
    /**
     * An int flag rather than a boolean, and 0 until setInAppPurchase runs.
     */
    private int inAppPurchase;

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getUser_img_uri() {
        return user_img_uri;
    }

    public void setUser_img_uri(String user_img_uri) {
        this.user_img_uri = user_img_uri;
    }

    public String getRecordingFileHttp() {
        return recordingFileHttp;
    }

    public void setRecordingFileHttp(String recordingFileHttp) {
        this.recordingFileHttp = recordingFileHttp;
    }

    public void setInAppPurchase(int inAppPurchase) {
        this.inAppPurchase = inAppPurchase;
    }
}

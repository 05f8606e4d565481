/*
 * A total beside a data list whose items reuse UploadRecordingModel.DataBean, the same shape as
 * one uploaded recording.
 */
package com.app.allcallrecord.model;

import java.util.List;

public class GetCallRecordingListModel extends BaseModel {

    private int total;
    private List<UploadRecordingModel.DataBean> data;

    public int getTotal() {
        return total;
    }

    public List<UploadRecordingModel.DataBean> getData() {
        return data;
    }
}

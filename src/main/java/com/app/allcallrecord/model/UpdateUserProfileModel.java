/*
 * Reuses GetUserProfileModel.DataBean, so its data reads like a fetched profile.
 */
package com.app.allcallrecord.model;

public class UpdateUserProfileModel extends BaseModel {

    private GetUserProfileModel.DataBean data;

    public GetUserProfileModel.DataBean getData() {
        return data;
    }
}

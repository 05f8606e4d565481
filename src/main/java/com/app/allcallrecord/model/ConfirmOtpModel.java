/*
 * Adds a data object whose only field, forget_token, is read through getData().getForget_token().
 */
package com.app.allcallrecord.model;

public class ConfirmOtpModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String forget_token;

        public String getForget_token() {
            return forget_token;
        }
    }
}

/*
 * Puts the token at the top level, beside data, which is also where TestServer.login looks for it.
 * is_confirm arrives as an int rather than a boolean.
 */
package com.app.allcallrecord.model;

public class LoginModel extends BaseModel {

    private String token;
    private DataBean data;

    public String getToken() {
        return token;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String first_name;
        private int is_confirm;

        public String getFirst_name() {
            return first_name;
        }

        public int getIs_confirm() {
            return is_confirm;
        }
    }
}

/*
 * Wraps one profile in data. UpdateUserProfileModel reuses the same DataBean, so a fetched profile
 * and an updated one read the same way.
 */
package com.app.allcallrecord.model;

public class GetUserProfileModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The user's profile as the server keeps it.
     */
    public static class DataBean {
        /**
         * All four are strings named exactly as the server names them; no getter converts or
         * checks them.
         */
        private String name;
        private String phone;
        private String profile_pic;
        private String profile_pic_thumb;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public String getProfile_pic_thumb() {
            return profile_pic_thumb;
        }
    }
}

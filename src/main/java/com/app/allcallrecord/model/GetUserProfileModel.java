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
        private String name;
        private String email;
        private String phone;
        private String country_code;
        private String profile_pic;
        private String profile_pic_thumb;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public String getProfile_pic_thumb() {
            return profile_pic_thumb;
        }
    }
}

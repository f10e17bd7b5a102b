/*
 * Holds the signed-in user returned by login or register: getData yields UserBean with the
 * session's uid and access token, contact and profile fields, chat credentials and flags. Only the
 * profile fields (nick, icon, gender, birthday, autograph), need_pay_passwd and thirdPlatform have
 * setters. Those are the values callers may edit after sign-in, while ids and credentials stay as
 * received.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;

/**
 * Login and register answer; data is the signed-in user, kept by UserManager through ObjectStore.
 */
public class LoginBean extends OkResponse {
    private UserBean data;

    public UserBean getData() {
        return data;
    }

    public static class UserBean implements Serializable {
        private String uid;
        /**
         * access_token and the chat passwords below are credentials carried in this object; keep
         * them out of logs.
         */
        private String access_token;
        private String phone;
        private String country_code;
        private String nick;
        private String face_icon;
        /**
         * gender has a setter and a text accessor but no plain getter, so its raw value is read
         * only through getSexText.
         */
        private String gender;
        private String gender_version;
        private String birthday;
        private String autograph;
        private String easemobPwd;
        private String jmessage_name;
        private String jmessage_pass;
        private String need_pay_passwd;
        /**
         * thirdPlatform and is_new are primitives, so absent values read as 0 and false.
         */
        private int thirdPlatform;
        private boolean is_new;

        public String getUid() {
            return uid;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getPhone() {
            return phone;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getFace_icon() {
            return face_icon;
        }

        public void setFace_icon(String face_icon) {
            this.face_icon = face_icon;
        }

        /** "男" for gender "0", "女" for "1" (as the profile screen sends them), "" when none is set. */
        public String getSexText() {
            // Calling equals on the literal keeps a null gender from throwing; any value but "0"
            // or "1", null included, falls through to "".
            return "0".equals(gender) ? "男" : "1".equals(gender) ? "女" : "";
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getGender_version() {
            return gender_version;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAutograph() {
            return autograph;
        }

        public void setAutograph(String autograph) {
            this.autograph = autograph;
        }

        public String getEasemobPwd() {
            return easemobPwd;
        }

        public String getJmessage_name() {
            return jmessage_name;
        }

        public String getJmessage_pass() {
            return jmessage_pass;
        }

        public String getNeed_pay_passwd() {
            return need_pay_passwd;
        }

        public void setNeed_pay_passwd(String need_pay_passwd) {
            this.need_pay_passwd = need_pay_passwd;
        }

        public int getThirdPlatform() {
            return thirdPlatform;
        }

        public void setThirdPlatform(int thirdPlatform) {
            this.thirdPlatform = thirdPlatform;
        }


        public boolean is_new() {
            return is_new;
        }
    }
}

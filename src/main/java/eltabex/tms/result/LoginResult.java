/*
 * Wraps the user record carried under userinfo. The nested bean keeps the identity, verification,
 * car and token fields. Only real_name, card_num and car_id have setters, so only those three can
 * be changed on a record already held.
 */
package eltabex.tms.result;

import java.io.Serializable;

/**
 * Answer of login, register, auto login and profile updates: the user's record.
 */
public class LoginResult implements Serializable {
    /**
     * This field has no default, so getUserinfo returns null until a value is assigned; check it
     * before reading the bean.
     */
    private UserInfoBean userinfo;

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    /**
     * 用户信息。未登录时的空用户没有 user_id（为 null），其余字段默认空串。
     */
    public static class UserInfoBean implements Serializable {
        /**
         * This is the only field in the bean that starts as null, so check it for null before
         * comparing or passing it on.
         */
        private String user_id;
        private String name = "";
        private String phone = "";
        private String real_name = "";   // 实名认证的姓名
        /**
         * setCard_num changes this value, so whether the user counts as verified can change on the
         * same record.
         */
        private String card_num = "";    // 身份证号，非空即已认证
        private String company_name = "";
        private String avatarUrl = "";
        private String car_id = "";      // 本人所驾车辆
        private String rong_token = "";  // 融云连接 token
        private String accesstoken = ""; // 请求时带上的访问令牌

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getReal_name() {
            return real_name;
        }

        /**
         * One of three setters; it lets an updated verified name be written into the record
         * already held.
         */
        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getCard_num() {
            return card_num;
        }

        public void setCard_num(String card_num) {
            this.card_num = card_num;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getCar_id() {
            return car_id;
        }

        /**
         * This setter lets the user's own car change in place; an empty string is the default for
         * no car.
         */
        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }

        public String getRong_token() {
            return rong_token;
        }

        public String getAccesstoken() {
            return accesstoken;
        }
    }
}

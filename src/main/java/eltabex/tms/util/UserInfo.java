package eltabex.tms.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import eltabex.tms.result.LoginResult;

/**
 * 登录用户信息：内存中一份，SharedPreferences 中以 JSON 保存一份。
 * 未登录时是一个空的 UserInfoBean（user_id 为 null，其余字段为空串），从不为 null。
 */
public class UserInfo {
    /**
     * Used both as the preferences file name and as the key inside it.
     */
    private static final String KEY = "userinfo";
    private final SharedPreferences sp;
    private final Gson gson = new Gson();
    private LoginResult.UserInfoBean userinfo;

    public UserInfo(Context context) {
        sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // Gson returns null for the empty string stored when nobody is logged in.
        userinfo = gson.fromJson(sp.getString(KEY, ""), LoginResult.UserInfoBean.class);
        if (userinfo == null) {
            userinfo = new LoginResult.UserInfoBean();
        }
    }

    public LoginResult.UserInfoBean getUserinfo() {
        return userinfo;
    }

    /**
     * Stores the user in memory and on disk; null stores the logged-out (empty) user. commit, not
     * apply, so the write is done before a following System.exit.
     */
    public void saveUserinfo(LoginResult.UserInfoBean bean) {
        userinfo = bean != null ? bean : new LoginResult.UserInfoBean();
        // Gson leaves out null fields by default, so a null user_id is not written and reads back
        // as null.
        sp.edit().putString(KEY, gson.toJson(userinfo)).commit();
    }

    /**
     * 退出登录：清除保存的信息，内存中换成空用户
     */
    public void delUserInfo() {
        userinfo = new LoginResult.UserInfoBean();
        // With the key removed, the next UserInfo reads "" and starts with the empty user.
        sp.edit().remove(KEY).commit();
    }
}

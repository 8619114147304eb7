/*
 * Builds the request sign: the MD5 of the public key, a private key from the current login or from
 * preferences, and the lowercased username.
 */
package com.example.lazycatbusiness.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.util.LogUtils;
import com.example.lazycatbusiness.util.MD5;
import com.example.lazycatbusiness.util.PreferencesUtils;

@SuppressLint("DefaultLocale")
public class KeyUtil {
    private final static String PUBLIC_KEY = "PUBLIC_KEY_PLACEHOLDER";
    /**
     * Static and overwritten on every getSign call.
     */
    private static String private_KEY;
    private static final String DEFAULT_USERNAME = "@NOTLOGIN4558965222545";    //默认的未登录用户名

    /**
     * 获取接口上传的sign
     *
     * @param username 用户名
     *                 <p/>
     *                 md5(PUBLIC_KEY+PRIVATE_KEY+小写的用户名)
     */
    public static String getSign(String username, Context context) {
        if (username == null) {
            username = "";
        }
        // The in-memory login takes priority: usertype 5 uses the merchant key and any other type
        // uses the shop key; with no login, the key saved under privatekey is used.
        if (BaseApplication.loginData != null) {
            if (TextUtils.equals(BaseApplication.loginData.getUsertype(), "5")) {
                private_KEY = BaseApplication.loginData.getMerchantinfo().getPrivatekey();
            } else {
                private_KEY = BaseApplication.loginData.getShopinfo().getPrivatekey();
            }
        } else {
            private_KEY = PreferencesUtils.getString(context, "privatekey");
        }
        if (!TextUtils.isEmpty(private_KEY)) {
            LogUtils.e("private_KEY loaded");
        } else {
            LogUtils.e("private_KEY=null");
        }
        // The username is lowercased, so "Bob" and "bob" give the same sign.
        return MD5.Md5(PUBLIC_KEY + private_KEY + username.toLowerCase());
    }
}

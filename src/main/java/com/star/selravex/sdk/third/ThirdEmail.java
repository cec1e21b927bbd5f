/*
 * Singleton that forwards email login and registration straight to NetWorkUtil, adding no checks
 * or state of its own.
 */
package com.star.selravex.sdk.third;

import android.app.Activity;

import com.star.selravex.sdk.http.NetWorkUtil;

/**
 * 邮箱登录
 */
public class ThirdEmail {


    private static ThirdEmail instance;
    private Activity mActivity;

    public static synchronized ThirdEmail getInstance() {
        if (null == instance) {
            instance = new ThirdEmail();
        }
        return instance;
    }



    /**
     * The type value goes through to loginEmail unchanged.
     */
    public void login(String email,String pwd,int type){
        NetWorkUtil.getInstance().loginEmail(email,pwd,type);
    }

    public void register(String email,String pwd,String code){
        NetWorkUtil.getInstance().registerEmail(email,pwd,code);
    }



}

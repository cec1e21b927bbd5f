/*
 * Callback contract that apps register with SASDKManager, which calls goSwitch on every registered
 * listener when a matching deep link carries type login; the other methods report login, token,
 * account and email results.
 */
package com.star.selravex.sdk;

import com.star.selravex.sdk.bean.LoginResponse;

public interface SelraVexCallBackListener {
    void onLoginFailed(int errCode, String errMsg);

    void loginCallBack(LoginResponse data);

    void refreshToken(LoginResponse data);

    void logout(int errCode, String errMsg);

    void revoke(int errCode, String errMsg);

    void sendAuthLink(int errCode, String errMsg);

    void updatePwdResult(int errCode, String errMsg);

    void authEmail(int errCode, String errMsg);

    void goSwitch();

    void thirdDotResponse(int erroroCode, String message);
}

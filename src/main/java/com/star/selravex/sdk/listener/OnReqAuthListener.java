/*
 * Callback through which an authorization request hands back its BaseResponse.
 */
package com.star.selravex.sdk.listener;

import com.star.selravex.sdk.bean.BaseResponse;

/**
 * 请求授权监听
 */
public interface OnReqAuthListener {

    void reqAuthResult(BaseResponse response);
}

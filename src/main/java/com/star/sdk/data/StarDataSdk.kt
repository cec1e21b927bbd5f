package com.star.sdk.data

/**
 * sdk对外入口：返回 StarDataManage 单例，应用运行后始终不为空;
 */
object StarDataSdk {

    /**
     * Hands out the instance held by StarDataManage; this object keeps no state of its own.
     */
    @JvmStatic
    fun getSdkApi(): StarDataManage = StarDataManage.getInstance()
}

package com.star.sdk.data.utils

import android.app.Application
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.star.sdk.data.network.ThreadPoolManager

object AdvertisingIdClientUtils {

    /**
     * 异步获取 Google 广告id，写入 MConstant.ADID
     */
    fun getAdId(application: Application) {
        // getAdvertisingIdInfo blocks, so it runs on the IO pool. If it throws, MConstant.ADID
        // keeps its previous value.
        ThreadPoolManager.executeIO {
            try {
                MConstant.ADID = AdvertisingIdClient.getAdvertisingIdInfo(application).id
                WCommonUtil.wLogD("获取到的Google ADID:${MConstant.ADID}")
            } catch (e: Exception) {
                WCommonUtil.wLogE("获取google广告id异常：$e")
            }
        }
    }
}

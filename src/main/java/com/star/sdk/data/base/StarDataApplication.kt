/*
 * Sets up the SDK when the app starts: onCreate hands the Application to init, which stores it in
 * INSTANT and runs the one-time setup.
 */
package com.star.sdk.data.base

import android.app.Application

import com.star.sdk.data.utils.AdvertisingIdClientUtils
import com.star.sdk.data.utils.MyActivityLifecycleCallbacks
import com.star.sdk.data.utils.crash.CrashProtect

open class StarDataApplication : Application() {


    override fun onCreate() {
        super.onCreate()
        init(this)
    }

    companion object {

        private var isInit = false

        fun applicationIsInitialized(): Boolean {
            // True once init has run; reading INSTANT before that throws.
            return ::INSTANT.isInitialized
        }

        lateinit var INSTANT: Application
        fun init(application: Application) {
            INSTANT = application
            // isInit limits setup to the first call, so later calls only replace INSTANT.
            if (!isInit) {
                CrashProtect().doProtect(INSTANT)
                //各种初始化操作
                application.registerActivityLifecycleCallbacks(MyActivityLifecycleCallbacks())
                AdvertisingIdClientUtils.getAdId(application)
            }
            isInit = true
        }
    }

}

/*
 * Sets up the SDK once per process from the host's Application and exposes the stored Application
 * and a current activity through the companion. init records the Application, fills the NConstant
 * fields, installs crash protection and loads the client configuration. applicationIsInitialized
 * reports whether init has already run.
 */
package com.elvator.chat.sdk

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.crash.CrashProtect
import com.elvator.chat.sdk.utils.ClientConfigUtils

class ChatApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    companion object {
        /**
         * Locking the companion makes the check-then-set below atomic, so concurrent callers run
         * setup once. A later call with a different configFileName is ignored.
         */
        @Synchronized
        fun init(
            application: Application,
            configFileName: String? = null,
        ) {
            if (!applicationIsInitialized()) {//防止重复初始化
                WCommonUtil.wLog("初始化-Application>>>ChatApplication")
                // Setting INSTANT is what turns applicationIsInitialized to true.
                INSTANT = application
                NConstant.sdkVersion = "4.18.0"
                NConstant.application = application

                //解决崩溃的问题
                CrashProtect().doProtect(application)
                //初始化客户端配置数据
                ClientConfigUtils.initConfig(application, configFileName)
            }
        }

        fun applicationIsInitialized(): Boolean {
            // Checking isInitialized avoids the exception a read of an unset lateinit property
            // would throw.
            return this::INSTANT.isInitialized
        }

        /**
         * Reading curActivity before something assigns it throws
         * UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var curActivity: AppCompatActivity

        lateinit var INSTANT: Application
    }
}

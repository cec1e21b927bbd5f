/*
 * Stores the Application in a static field and sets up shared network constants and xUtils when
 * the app starts. A host app that does not extend this class can call init itself.
 * applicationIsInitialized lets callers check before reading INSTANT, which throws if it is read
 * while unset.
 */
package com.elvator.seaartsdk.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import androidx.multidex.MultiDexApplication

import com.star.sdk.net.tools.NConstant

import org.xutils.BuildConfig
import org.xutils.x

open class SelraVexApplication : MultiDexApplication() {

    companion object {
        fun applicationIsInitialized() = ::INSTANT.isInitialized
        @SuppressLint("StaticFieldLeak")
        lateinit var INSTANT: Application

        fun init(application: Application) {
            INSTANT = application
            NConstant.application = INSTANT
            //环境参数 启动状态时要用上的参数
            NConstant.sdkVersion = "1.2.1"
            //初始化xUtils能使用SharedPreferences
            x.Ext.init(application)
            // The debug flag comes from the xUtils BuildConfig that is imported, not from the
            // app's own build.
            x.Ext.setDebug(BuildConfig.DEBUG)
        }

    }

    override fun onCreate() {
        super.onCreate()
        init(this)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }
}

/*
 * Reads the Google advertising ID and publishes it in MConstant.AD_ID. getAdId runs on an IO
 * coroutine, tries a SharedPreferences cache first, and only when that is empty binds to the Play
 * services identifier service via getGoogleAdId, caching any non-empty result.
 * AdvertisingConnection passes the binder from the service callback to the waiting coroutine
 * through a one-slot blocking queue. AdvertisingInterface then runs a raw Binder transaction on it
 * to read the ID string. Errors are logged, not thrown.
 */
package com.elvator.chat.sdk.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.text.TextUtils
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AdvertisingIdClientUtils {


    /**
     * Once a value is stored under this key, later calls use it and never query the service again.
     */
    private const val ADID_KEY = "STAR_CUSTOMER_ADID"

    /**
     * 获取 Google AdId
     */
    fun getAdId(context: Context) {
        WCommonUtil.wLog("准备获取到的Google ADID")
        // Fire-and-forget. The function returns at once, so code reading AD_ID right after the
        // call may still see the old value.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                var adId: String? =
                    SharedPreferencesUtil.getDataFromSharedPreferences(context, ADID_KEY)
                WCommonUtil.wLog("从缓存读取到的Google ADID:${adId}")
                // isEmpty is true for both null and "", and either one triggers a fresh lookup.
                if (TextUtils.isEmpty(adId)) {
                    adId = getGoogleAdId(context)
                    if (!TextUtils.isEmpty(adId)) {
                        SharedPreferencesUtil.saveDataToSharedPreferences(
                            context,
                            ADID_KEY,
                            adId!!
                        )
                    }
                }
                // Assigned even when the lookup returned null, so AD_ID can end up null.
                MConstant.AD_ID = adId
                WCommonUtil.wLog("获取到的Google ADID:${MConstant.AD_ID}")
            } catch (e: Exception) {
                WCommonUtil.wLogE("获取google广告id异常：${e.stackTraceToString()}")
            }
        }
    }


    private suspend fun getGoogleAdId(context: Context): String? = withContext(Dispatchers.IO) {
        var adId: String? = null
        try {
            //判断是否安装Google Play商店，未安装时抛出异常
            val packageManager: PackageManager = context.packageManager
            // Throws NameNotFoundException when the store package is absent, which jumps to the
            // outer catch and yields null.
            val packageInfo = packageManager.getPackageInfo("com.android.vending", 0)
            //获取AdId
            val connection = AdvertisingConnection()
            val intent = Intent("com.google.android.gms.ads.identifier.service.START")
            intent.setPackage("com.google.android.gms")
            // When binding fails, adId stays null and no unbind is attempted.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    // getBinder waits on the queue with no timeout until onServiceConnected
                    // delivers. Those callbacks arrive on the main thread, which is why this wait
                    // must stay on IO.
                    val adInterface = AdvertisingInterface(connection.getBinder())
                    adId = adInterface.id
                } catch (e: Exception) {
                    WCommonUtil.wLogE("获取AdId异常:${e.stackTraceToString()}")
                } finally {
                    // Runs whether the read succeeded or threw, so the binding is always released
                    // after a successful bind.
                    context.unbindService(connection)
                }
            }
        } catch (e: Exception) {
            WCommonUtil.wLogE("获取AdId--异常:${e.stackTraceToString()}")
        }

        adId
    }


    class AdvertisingConnection : ServiceConnection {
        /**
         * Capacity 1: it holds the single binder handed from the callback thread to the waiting
         * thread.
         */
        private val queue: LinkedBlockingQueue<IBinder> = LinkedBlockingQueue(1)
        private var retrieved = false

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                queue.put(service)
            } catch (e: InterruptedException) {
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {}

        @Throws(InterruptedException::class)
        fun getBinder(): IBinder {
            // A second call throws IllegalStateException, so each connection yields its binder at
            // most once.
            check(!retrieved)
            retrieved = true
            return queue.take()
        }
    }

    private class AdvertisingInterface(private val binder: IBinder) : IInterface {
        override fun asBinder(): IBinder {
            return binder
        }

        @get:Throws(RemoteException::class)
        val id: String?
            get() {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                val id: String?
                try {
                    // The descriptor must match what the remote service checks before it handles
                    // the call.
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                    binder.transact(1, data, reply, 0)
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // string is read.
                    reply.readException()
                    id = reply.readString()
                } finally {
                    // Both parcels return to the pool even if transact or readException throws.
                    // The id is read before recycling.
                    reply.recycle()
                    data.recycle()
                }
                return id
            }
    }


}

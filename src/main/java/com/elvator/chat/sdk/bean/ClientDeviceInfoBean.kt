/*
 * Collects application, device, network and OS details for the client. The network and OS parts
 * start as default instances, while application and device stay null until init builds them from a
 * Context.
 */
package com.elvator.chat.sdk.bean

import android.content.Context
import com.elvator.chat.sdk.ChatApplication

/**
 *   Client Device Info Bean
 */
data class ClientDeviceInfoBean(
    var application: ApplicationInfoBean? = null,
    var device: DeviceInfoBean? = null,
    val network: NetworkInfoBean? = NetworkInfoBean(),
    val os: OsInfoBean? = OsInfoBean(),
) {

    //初始化
    fun init(context: Context = ChatApplication.INSTANT) {
        this.application = ApplicationInfoBean().apply { init(context) }
        this.device = DeviceInfoBean().apply { init(context) }
    }
}

/*
 * Holds the gateway base URLs, request path templates and the success code that NetWorkApi uses to
 * build requests and read responses.
 */
package com.star.sdk.push.network

internal object ApiConstant {

    /**
     * NetWorkApi adds its URL-switching retry interceptor only when this array has more than one
     * entry.
     */
    var OPEN_GATEWAY_BASE_URLS = arrayOf(
        ""
    )

    private var OPEN_GATEWAY_BASE_URL: String = ""
    val baseUrl: String
        get() {
            // Every read overwrites the backing field with the first entry, so any other value
            // assigned to it is never returned.
            OPEN_GATEWAY_BASE_URL = OPEN_GATEWAY_BASE_URLS.get(0)
            return OPEN_GATEWAY_BASE_URL
        }

    /**
     * 上报消息状态
     */
    var MESSAGE_STATUS_NOTIFY = "event/message/status_notify/%s/%d/%d"

    //上报firebase token
    const val REPORT_FIREBASE_TOKEN = "event/message/identity_mapping_record"

    /**
     * Compared with the "code" field of the token-report response body, not with the HTTP status.
     */
    const val SUCCESS_CODE = 20000

}

/*
 * Holds SDK-wide constant keys, a Google API endpoint template and a lazily built storage
 * directory path.
 */
package com.elvator.seaartsdk.tools

import com.elvator.seaartsdk.base.SelraVexApplication
import java.io.File

/**
 * 常量表
 */
object MConstant {

    /**
     * Built once on first access from the app's external files directory and ends with a
     * separator, so a file name can be appended directly.
     */
    val ftFilesDir by lazy{ rootPath + File.separator + "android" + File.separator + "ftfilesdir" + File.separator }

    private val rootPath by lazy {
        SelraVexApplication.INSTANT.getExternalFilesDir("")?.absolutePath
    }

    public var isShowLog: Boolean = false

    public const val GOOGLE_META_KEY = "com.elvator.sdk.google_APP_ID"

    /**
     * The brace placeholders are left in the string and must be replaced before a request is made.
     */
    public const val GOOGLE_SUBSCRIPTIONS_ACKNOWLEDGE = "https://androidpublisher.googleapis.com/androidpublisher/v3/applications/{packageName}/purchases/subscriptions/{subscriptionId}/tokens/{token}:acknowledge"


    const val GOOGLE_LOGIN_RQ_CODE = 9001

    const val SP_PRODUCT_LIST_KEY = "selraVex_productList_key"

}

package com.elvator.chat.sdk.bean

import com.google.gson.Gson
import com.elvator.chat.sdk.common.tools.MConstant

data class ContentBaseBean<T>(
        val msg_type: Int,
        var data: Any? = null,
) {
    /**
     * Returns data directly when it is already an R, otherwise converts it through JSON, for
     * example a parsed map into a bean.
     */
    inline fun <reified R : Any> getDataAs(): R? {
        val currentValue =
                data ?: return null

        // First, check if the runtime type of currentValue is an instance of R
        if (R::class.java.isInstance(currentValue)) {
            @Suppress("UNCHECKED_CAST") // We've performed a runtime check
            return currentValue as R
        }

        // If currentValue is not directly an instance of R, try Gson conversion
        try {
            // Any serialization or parse failure is swallowed and reported as null, the same
            // result as missing data.
            return MConstant.gson.fromJson(Gson().toJson(currentValue), R::class.java)
        } catch (e: Exception) {
            return null // Return null if conversion fails
        }
    }
}

/*
 * Converts an Android Bundle into an org.json JSONObject, recursing through nested Bundles,
 * Collections and object arrays. bundleToJson, collectionToJson and arrayToJson call one another,
 * and arrays are turned into lists so one path handles both.
 */
package com.star.sdk.push.utils

import android.os.Bundle
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

object BundleUtils {


    /**
     * 将Bundle转换成Json
     * @param bundle Bundle参数
     * @return Json
     */
    fun bundleToJson(bundle: Bundle): JSONObject {
        val data = JSONObject()
        for (key in bundle.keySet()) {
            // A key whose value is null takes the else branch, and JSONObject.put with a null
            // value removes the name, so that key is absent from the result.
            when (val value = bundle[key]) {
                is Bundle -> {
                    data.put(key, bundleToJson(value))
                }
                is Collection<*> -> {
                    data.put(key, collectionToJson(value))
                }
                is Array<*> -> {
                    data.put(key, arrayToJson(value))
                }
                is Parcelable -> {
                    // Parcelables at this level are kept only as their toString() text, not as
                    // structured JSON.
                    data.put(key, value.toString())
                }
                else -> {
                    data.put(key, value)
                }
            }
        }
        return data
    }

    /**
     * 将Collection转换成JsonArray
     * @param collection 数组或数据集合
     * @return JSONArray 使用JsonArray包装collection数据，转转换为Json可读写形式。
     */
    private fun collectionToJson(collection: Collection<*>): JSONArray {
        val array = JSONArray()
        for (item in collection) {
            when (item) {
                is Bundle -> {
                    array.put(bundleToJson(item))
                }
                is Collection<*> -> {
                    array.put(collectionToJson(item))
                }
                is Array<*> -> {
                    array.put(arrayToJson(item))
                }
                else -> {
                    // This loop has no Parcelable case, so a Parcelable inside a collection goes
                    // to JSONArray.put as the object itself.
                    array.put(item)
                }
            }
        }
        return array
    }

    /**
     * 将对象数组转换成JsonArray
     * @param array 对象数组
     * @return  JsonArray 使用JsonArray包装数组，转换成Json可读写形式。
     */
    private fun arrayToJson(array: Array<*>): JSONArray {
        // asList wraps the array without copying it.
        return collectionToJson(array.asList())
    }


}

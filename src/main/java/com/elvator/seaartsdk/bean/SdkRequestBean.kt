/*
 * Request stamped with the construction time in seconds and a zero seed.
 */
package com.elvator.seaartsdk.bean

data class SdkRequestBean(
    val ts:Long?= System.currentTimeMillis() / 1000,
    val seed:Int=0
)

/*
 * Declares view and data setup hooks that base activities implement.
 */
package com.elvator.chat.sdk.common.base

import android.os.Bundle

interface BaseInterface {
    fun initView(savedInstanceState: Bundle? = null)
    fun initView()
    fun initData()
}

package com.elvator.chat.sdk.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * 客服SDK页面的基类
 */
open class BaseActivity : AppCompatActivity() {

    //当前页面
    val activity: AppCompatActivity
        get() = this
}

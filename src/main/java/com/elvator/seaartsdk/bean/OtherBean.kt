package com.elvator.seaartsdk.bean

/**
 * 其他数据类
 *
 * 用于传递字符串数据的通用容器类
 *
 * @property tag 标签字符串
 */
data class OtherBean(
    val tag: String? = null
)

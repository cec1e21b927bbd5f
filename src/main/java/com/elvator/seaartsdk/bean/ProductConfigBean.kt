package com.elvator.seaartsdk.bean

/**
 * 产品配置实体类
 *
 * 用于基本的产品标识和类型信息
 *
 * @property productId 产品ID，用于唯一标识一个产品
 * @property isSub 是否为订阅性质的产品，默认为false
 */
data class ProductConfigBean(
    val productId: String = "", // 产品ID
    val isSub: Boolean = false // 是否为订阅性质的产品
)

package com.elvator.chat.sdk.bean

/**
 * 功能描述:FAQ分类返回对象
 */
data class FagCategoryResponseBean(
    val category_iterms: List<FaqBean>? = null,//下级分组
    val faq_iterms: MutableList<FaqBean>? = null,//faq问题列表
    val category_name: String? = null
)

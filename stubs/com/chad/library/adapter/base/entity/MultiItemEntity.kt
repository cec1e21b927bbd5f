// Replacement for BaseRecyclerViewAdapterHelper (com.chad.library), which the registry does not
// serve: the members the chat SDK calls. An item of a multi-type list names its view type.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}

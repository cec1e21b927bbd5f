/*
 * Wraps the product list; items may be null as well as empty.
 */
package com.elvator.seaartsdk.bean

data class ProductResponseBean(val items:MutableList<ProductItemBean>?)

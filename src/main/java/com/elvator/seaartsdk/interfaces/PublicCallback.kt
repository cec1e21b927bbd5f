/*
 * Single generic callback taking a status code that defaults to 0 and an untyped result that
 * defaults to null.
 */
package com.elvator.seaartsdk.interfaces

interface PublicCallback {
    fun back(code:Int=0,any: Any?=null)
}

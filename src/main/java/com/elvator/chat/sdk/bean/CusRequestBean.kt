/*
 * Request body whose gamer and guest parts are filled in later by create.
 */
package com.elvator.chat.sdk.bean

data class CusRequestBean(
    var head: String? = null,
    var name: String? = null,
    var type: String,
    var service_id: String? = null,
    var gamer: GamerBean? = null,
    var guest: GuestBean? = null,
    var channel_id: String? = null,
    var session_id:String? = null,
) {
    /**
     * Overwrites gamer and guest on this same instance and returns it for chaining; service_id is
     * read at call time, so set it first.
     */
    fun create(
            sdkAccountId: String?,
            cpAccountId: String?,
            playerId: String?,
            guestSession: String?
    ): CusRequestBean {
        gamer = GamerBean(sdkAccountId, cpAccountId, playerId, service_id)
        // first GuestBean parameter keeps its default
        guest = GuestBean(session_id = guestSession)
        return this
    }
}

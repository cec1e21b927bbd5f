/*
 * Holds a gamer's SDK account, CP account, active player and service IDs, all nullable.
 */
package com.elvator.chat.sdk.bean

data class GamerBean(
    var sdk_account_id: String? = null,
    var cp_account_id: String? = null,
    var cp_active_player_id: String? = null,
    var service_id: String? = null
)

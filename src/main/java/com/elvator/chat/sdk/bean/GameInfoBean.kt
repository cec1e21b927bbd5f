/*
 * Holds a player's account details and turns them into a CusRequestBean login request. It picks
 * guest or gamer login from whether all three account IDs are present. For guest logins it also
 * reads a stored guest session from SharedPreferences.
 */
package com.elvator.chat.sdk.bean

import android.content.Context
import android.text.TextUtils
import com.elvator.chat.sdk.utils.SharedPreferencesUtil

data class GameInfoBean(
    var sdkAccountId: String? = null,
    var cpAccountId: String? = null,
    var playerId: String? = null,
    var serviceId: String? = null,
    var nickName: String? = null,
    var headBase64: String? = null
) {

    //是否是游客
    private fun isGuest() =
        TextUtils.isEmpty(sdkAccountId) ||
                TextUtils.isEmpty(cpAccountId) ||
                TextUtils.isEmpty(playerId)


    fun getLoginRqBean(
        context: Context,
        loginType: String? = null
    ): CusRequestBean {
        // A "gamer" login without full account info falls back to guest
        var type = if ("gamer" == loginType && isGuest()) "guest" else loginType
        // For example, a null loginType with an empty playerId gives "guest", and with all three
        // IDs set it gives "gamer". Any other non-null type is kept as given.
        type = type ?: if (isGuest()) "guest" else "gamer"
        // Only guest logins read the saved session; every other type passes null to create.
        val guestSession = if (type == "guest") SharedPreferencesUtil.getGuestSessionInfo(context) else null
        return CusRequestBean(
            null,
            name = nickName,
            type = type,
            service_id = serviceId
        ).create(sdkAccountId, cpAccountId, playerId, guestSession)

    }
}

/*
 * Looks up a key in the global settings table through the application's content resolver and
 * returns its string, which may be null. The companion's counter and state are shared by all
 * instances.
 */
package atd.s

import android.app.Application
import android.provider.Settings

class GlobalSettingReader internal constructor(private val application: Application) :
    SettingReader {

    override fun readSetting(key: String): String? {
        // Counter updates do not affect the returned value.
        val temp = state
        val x = (temp and 0x61.inv()) or (temp.inv() and 0x61)
        val x2 = -(-((temp and 0x61) shl 1))
        // The bit steps add state and 0x61, so with state at 0 counter becomes 97.
        counter = (((x or x2) shl 1) - (x2 xor x)) % 128
        val string = Settings.Global.getString(application.contentResolver, key)
        val temp2 = state
        val sum = (temp2 and 3) + (temp2 or 3)
        counter = sum % 128
        // State is never assigned, so it stays 0, sum is 3 and this branch is not taken.
        if (sum % 2 == 0) {
            throw NullPointerException()
        }
        return string
    }

    companion object {
        private var counter = 1
        private var state = 0
    }

}

/*
 * Looks up a key in the system settings table through the application's content resolver and
 * returns its string or null. The companion's counter and state are shared by all instances.
 */
package atd.s

import android.app.Application
import android.provider.Settings

class SystemSettingReader internal constructor(private val application: Application) :
    SettingReader {

    override fun readSetting(key: String): String? {
        // Counter updates do not affect the returned value.
        val temp = counter
        val x = temp xor 0x49
        val x2 = ((temp and 0x49) or x) shl 1
        val x3 = -x
        // The bit steps add counter and 0x49, so with counter at 1 state becomes 74.
        state = ((x2 xor x3) + ((x2 and x3) shl 1)) % 128
        val string = Settings.System.getString(application.contentResolver, key)
        val sum = counter + 67
        state = sum % 128
        // Counter stays 1, so sum is 68, which is even, and the string is returned.
        if (sum % 2 != 0) {
            throw NullPointerException()
        }
        return string
    }

    companion object {
        private var counter = 1
        private var state = 0
    }

}

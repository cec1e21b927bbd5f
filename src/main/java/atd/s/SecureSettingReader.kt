/*
 * Looks up a key in the secure settings table through the application's content resolver and
 * returns its string or null. The companion's counter and state are shared by all instances.
 */
package atd.s

import android.app.Application
import android.provider.Settings

class SecureSettingReader internal constructor(private val application: Application) :
    SettingReader {

    override fun readSetting(key: String): String? {
        // Counter updates do not affect the returned value.
        val temp = counter
        val x2 = (temp xor 11) or (temp and 11) shl 1
        val x3 = -((temp.inv() and 11) or (temp and 11.inv()))
        // The bit steps add counter and 11, so with counter at 1 state becomes 12.
        state = ((x2 xor x3) + ((x3 and x2) shl 1)) % 128
        val result = Settings.Secure.getString(application.contentResolver, key)
        // Counter is never written, so state ends at 110.
        state = (counter + 109) % 128
        return result
    }

    companion object {
        private var counter = 1
        private var state = 0
    }

}

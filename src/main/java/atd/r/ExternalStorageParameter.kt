package atd.r

import android.graphics.drawable.Drawable
import android.os.Environment
import android.text.AndroidCharacter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

/**
 * A device parameter that reports the state of the primary external storage,
 * such as whether it is mounted and whether it is read-only.
 */
class ExternalStorageParameter internal constructor() : getSDKAppID() {

    /**
     * Returns the state string from Environment.getExternalStorageState unchanged.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // Counter updates do not affect the returned value.
        counter = (intKey + 101) % 128
        val success = DeviceParameterResult.Success.StringValue(externalStorageState())

        val sum = intKey + 81
        counter = sum % 128
        // intKey is never reassigned from 0, so sum is always 81, which is odd, and this branch
        // never throws.
        if (sum % 2 == 0) throw ArithmeticException("/ by zero")
        return success
    }

    private fun externalStorageState(): String {
        counter = (intKey + 1) % 128
        val state: String = Environment.getExternalStorageState()
        val sum = intKey + 83
        counter = sum % 128
        // sum is always 83 here, which is odd, so the state is returned.
        if (sum % 2 == 0) throw ArithmeticException("/ by zero")
        return state
    }

    companion object {
        private var counter: Int = 1
        private var intKey: Int = 0
        private var charTable: CharArray? = null
        private var charKey: Char = '\u0000'

        init {
            initKeys()
            AndroidCharacter.getMirror('0')
            Drawable.resolveOpacity(0, 0)
            counter = (intKey + 35) % 128
        }

        private fun initKeys() {
            charTable = charArrayOf('\u433c', '\u4344', '\u4334', '\u4337')
            charKey = '\u769d'
        }
    }
}

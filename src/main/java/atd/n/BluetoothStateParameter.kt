/*
 * Reports whether the device's Bluetooth adapter is switched on, as one device parameter result.
 * getDeviceData gets the adapter from the parent class and wraps its isEnabled flag in a boolean
 * success, or returns a NULL_OR_BLANK failure when there is no adapter. The companion counters are
 * shared by all instances and are updated on each path.
 */
package atd.n

import android.app.Application
import android.bluetooth.BluetoothAdapter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class BluetoothStateParameter(application: Application) : BluetoothDeviceParameter(application) {

    override fun getDeviceData(): DeviceParameterResult {
        val unusedParity = 2 % 2
        val adapter: BluetoothAdapter? = getBluetoothAdapter()
        if (adapter != null) {
            val next = counterA + 7
            counterB = next % 128
            val parity = next % 2
            val enabled = adapter.isEnabled
            if (parity == 0) {
                DeviceParameterResult.Success.BooleanValue(enabled)
                throw NullPointerException()
            }
            return DeviceParameterResult.Success.BooleanValue(enabled)
        }
        // A null adapter is reported as missing data rather than as false, so a caller can tell an
        // absent adapter from a disabled one.
        val result: DeviceParameterResult = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val next = counterA + 55
        counterB = next % 128
        val parity = next % 2
        return result
    }

    companion object {
        private var charTable: CharArray? = null
        private var counterA: Int = 0
        private var counterB: Int = 1

        init {
            initCharTable()
            val next = counterA + 105
            counterB = next % 128
            val parity = next % 2
        }

        @JvmStatic
        internal fun initCharTable() {
            charTable = charArrayOf()
        }
    }
}

/*
 * Reports as a successful string result a value that a ContextValueReader produces from the
 * application and the shared default value source.
 */
package atd.device

import android.app.Application
import atd.reader.ContextValueReader
import atd.source.DefaultValueSource
import atd.source.ValueSource
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

internal class ContextValueParameter(private val application: Application) : getSDKAppID() {

    companion object

    override fun getDeviceData(): DeviceParameterResult =
        DeviceParameterResult.Success.StringValue(readValue())

    private fun readValue(): String {
        val source: ValueSource = DefaultValueSource.getInstance()
        val args = arrayOfNulls<Any>(1)
        val reader = ContextValueReader(application, source)
        args[0] = reader
        // The reader's value is obtained through its static dispatch entry point
        return ContextValueReader.dispatch(args, 522970737, -522970737, System.identityHashCode(reader)) as String
    }
}

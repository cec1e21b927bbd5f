/*
 * Reports the total byte capacity of the filesystem that holds the data directory, as a long
 * result.
 */
package atd.storage

import android.os.Environment
import android.os.StatFs
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID

/** Total size in bytes of the data partition. */
class TotalStorageParameter : getSDKAppID() {
    override fun getDeviceData(): DeviceParameterResult {
        // StatFs is read on each call, and totalBytes is the full capacity, not the free space.
        return DeviceParameterResult.Success.LongValue(
            StatFs(Environment.getDataDirectory().path).totalBytes
        )
    }
}

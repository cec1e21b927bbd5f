/*
 * Reports whether the device is a world phone as a boolean device parameter. getDeviceData checks
 * permission through the PermissionChecker handed to the superclass, then asks the telephony
 * manager, and maps each missing prerequisite to its own failure reason.
 */
package atd.w

import android.app.Application
import android.view.View
import android.view.ViewConfiguration

import com.adyen.threeds2.internal.deviceinfo.parameter.AppPermissionChecker
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.PermissionChecker

class WorldPhoneParameter : TelephonyParameter {

    /**
     * Callers pass only the application, and the permission checker is built from it and forwarded
     * through the private constructor.
     */
    constructor(application: Application) : this(application, AppPermissionChecker(application))

    private constructor(application: Application, permissionChecker: PermissionChecker) : super(application, permissionChecker)

    override fun getDeviceData(): DeviceParameterResult {

        // Permission is checked before the manager is fetched, so a denied permission reports
        // MISSING_PERMISSION even when no manager is available.
        if (!hasPermission()) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }

        val manager = getTelephonyManager()
        val result = if (manager != null) {
            DeviceParameterResult.Success.BooleanValue(manager.isWorldPhone)
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }

        return result
    }

    companion object {
        private var authParams: Int = 0



        init {
            initAuthParams()
            View.getDefaultSize(0, 0)
            ViewConfiguration.getMaximumDrawingCacheSize()
            ViewConfiguration.getMinimumFlingVelocity()
        }

        private fun initAuthParams() {
            authParams = -1452299966
        }
    }
}

package atd.webview

import android.app.Application
import android.webkit.WebSettings
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * Retrieves the default user agent [String] of the device via [WebSettings.getDefaultUserAgent].
 */
internal class UserAgentParameter(private val application: Application) : DeviceParameter() {

    override fun getResult(): DeviceParameterResult {
        return userAgent()
    }

    /**
     * @return default user agent [String] of the device via [WebSettings.getDefaultUserAgent].
     */
    private fun userAgent() = DeviceParameterResult.Success.StringValue(WebSettings.getDefaultUserAgent(application))

    companion object
}

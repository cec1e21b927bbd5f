/*
 * Reports the device locale as a language-country string taken from a LocaleProvider, and fails
 * when either part is missing.
 */
package atd.deviceinfo

import android.app.Application
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/**
 * [DeviceParameter] for the Locale.
 * Example: "nl-NL"
 */
class DeviceLocale private constructor(application: Application, private val localeSource: LocaleProvider) : DeviceParameter() {

    /**
     * Public entry point that binds ApplicationLocaleProvider; the private constructor is the only
     * way to pass another LocaleProvider.
     */
    constructor(application: Application) : this(application, ApplicationLocaleProvider(application))

    override fun getDeviceData(): DeviceParameterResult {
        val locale = localeSource.getDeviceLocale()
        val language = locale.language
        val country = locale.country
        // Both parts must be non-empty: language "nl" with country "NL" yields "nl-NL", while
        // language "nl" with an empty country fails with NULL_OR_BLANK.
        return if (language.isNotEmpty() && country.isNotEmpty()) {
            DeviceParameterResult.Success.StringValue(value = "$language-$country")
        } else {
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
    }
}

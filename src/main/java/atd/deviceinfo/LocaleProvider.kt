/*
 * Supplies Locale values; DeviceLocale reads getDeviceLocale for its string.
 */
package atd.deviceinfo

import java.util.Locale

interface LocaleProvider {
    fun getDeviceLocale(): Locale
    fun getLocale(): Locale
}

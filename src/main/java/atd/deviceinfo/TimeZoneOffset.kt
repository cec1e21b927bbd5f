/*
 * Gives the default time zone's raw offset in whole minutes, ignoring daylight saving.
 */
package atd.deviceinfo

import java.util.TimeZone
import java.util.concurrent.TimeUnit

class TimeZoneOffset : CompletionEvent {

    /**
     * TimeUnit.convert truncates, so 3,600,000 ms gives 60 and -12,600,000 ms gives -210.
     */
    override fun getValue() = TimeUnit.MINUTES.convert(TimeZone.getDefault().rawOffset.toLong(), TimeUnit.MILLISECONDS)
}

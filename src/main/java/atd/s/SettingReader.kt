package atd.s

/**
 * Reads a value by key from one of the Android settings tables.
 */
interface SettingReader {

    /**
     * Returns the value stored under key, or null if none.
     */
    fun readSetting(key: String): String?
}

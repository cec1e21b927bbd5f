/*
 * Declares a type that can render itself as an org.json JSONObject; toJson may throw
 * JSONException.
 */
package atd.i

import org.json.JSONException
import org.json.JSONObject

interface JsonSource {

    @Throws(JSONException::class)
    fun toJson(): JSONObject
}

/*
 * Declares a callback that receives a list of strings and a single string.
 */
package atd.handlers

interface StringListHandler : BaseHandler {
    fun handle(values: List<String>, value: String): Unit
}

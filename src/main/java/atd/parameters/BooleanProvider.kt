/*
 * Declares a contract answering whether an SDK app ID is set, allowing null.
 */
package atd.parameters

interface BooleanProvider {
    fun isSdkAppIdSet(): Boolean?
}

/*
 * Argument checks that throw IllegalArgumentException.
 */
package common

object Checks {
    @JvmStatic
    @JvmOverloads
    fun checkNotEmpty(s: String?, message: String = "Given String is empty or null"): String {
        // Null and zero-length strings both fail here, while a blank string such as "  " passes.
        require(!s.isNullOrEmpty()) { message }
        return s
    }
}

/*
 * Calls the typed Bundle.getParcelable, which returns null when the key is absent or its value
 * isn't of the given class.
 */
package bundle

import android.os.Bundle

object BundleApi34 {
    @JvmStatic
    fun <T> getParcelable(bundle: Bundle, key: String, c: Class<T>): T? = bundle.getParcelable(key, c)
}

/*
 * Declares a one-method test on a view and an empty marker interface.
 */
package views

import android.view.View

fun interface ViewMatcher {
    fun matches(view: View): Boolean
}

// Something that window metrics are reported to.
interface DisplayMetricsTarget

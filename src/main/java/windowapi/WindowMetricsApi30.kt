/*
 * Wraps the activity's current window-metrics insets in InsetsCompat, through a single shared
 * instance exposed as a static field.
 */
package windowapi

import android.app.Activity
import insets.InsetsCompat

class WindowMetricsApi30 private constructor() {
    fun computeInsets(activity: Activity): InsetsCompat =
        InsetsCompat(activity.windowManager.currentWindowMetrics.windowInsets)

    companion object {
        @JvmField
        val INSTANCE = WindowMetricsApi30()
    }
}

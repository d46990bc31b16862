/*
 * Helpers for display size and for supplying a file.
 */
package layout

import android.graphics.Point
import android.view.Display
import java.io.File

object MetricsCalculator {
    @JvmStatic
    fun getRealSize(display: Display): Point {
        // getRealSize fills the Point in place, so each call gets a fresh one.
        val size = Point()
        @Suppress("DEPRECATION")
        display.getRealSize(size)
        return size
    }
}

fun interface FileSupplier {
    fun get(): File
}

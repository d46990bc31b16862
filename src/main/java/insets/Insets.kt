/*
 * Builds WindowInsets wrappers by API level. The base builder yields none, while InsetsBuilder29
 * and its subclasses, which change nothing, wrap a real WindowInsets.
 */
package insets

import android.graphics.Point
import android.view.WindowInsets

class InsetsCompat(val insets: WindowInsets?)

// Below API 29 there is no WindowInsets.Builder, so no insets are wrapped.
open class InsetsBuilder {
    open fun build(): InsetsCompat = InsetsCompat(null)
}

open class InsetsBuilder29 : InsetsBuilder() {
    /**
     * The builder is created together with the object, so constructing InsetsBuilder29 or any
     * subclass below API 29 fails at once.
     */
    private val builder = WindowInsets.Builder()

    override fun build(): InsetsCompat = InsetsCompat(builder.build())
}

class InsetsBuilder30 : InsetsBuilder29()

class InsetsBuilder31 : InsetsBuilder29()

class InsetsBuilder34 : InsetsBuilder29()

class InsetsBuilder35 : InsetsBuilder29()

class InsetsBuilder36 : InsetsBuilder29()

// position counts the corners clockwise from the top left, 0 to 3.
data class RoundedCornerCompat(val position: Int, val radius: Int, val center: Point)

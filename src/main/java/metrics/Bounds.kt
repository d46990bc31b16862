/*
 * Holds its own copy of a Rect and hands out copies, so no caller can change the stored bounds.
 */
package metrics

import android.graphics.Rect

class Bounds(rect: Rect) {
    private val rect = Rect(rect)

    fun toRect() = Rect(rect)
}

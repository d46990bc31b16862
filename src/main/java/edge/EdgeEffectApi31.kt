/*
 * Static wrappers over EdgeEffect calls that exist only from API 31.
 */
package edge

import android.widget.EdgeEffect

object EdgeEffectApi31 {
    @JvmStatic
    fun getDistance(effect: EdgeEffect): Float = effect.distance

    /**
     * Returns how much of deltaDistance the effect consumed.
     */
    @JvmStatic
    fun onPullDistance(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float =
        effect.onPullDistance(deltaDistance, displacement)
}

// Stand-in for the Flutter engine's JNI: it keeps the last display metrics it was given.
package io.flutter.embedding.engine

class FlutterJNI {
    var displayMetrics: List<Number>? = null
        private set

    /**
     * This stub only records the values, while Flutter's FlutterJNI passes them on to the native
     * engine.
     */
    fun updateDisplayMetrics(displayId: Int, width: Float, height: Float, density: Float) {
        displayMetrics = listOf(displayId, width, height, density)
    }
}

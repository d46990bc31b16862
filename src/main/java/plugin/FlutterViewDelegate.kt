package plugin

import io.flutter.embedding.engine.FlutterJNI
import views.DisplayMetricsTarget

// The Flutter view's side of the engine: window metrics go to its JNI.
class FlutterViewDelegate(val flutterJni: FlutterJNI) : DisplayMetricsTarget

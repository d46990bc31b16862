/*
 * Checks AppUtils helpers that touch the Android platform under Robolectric. They cover
 * edge-effect stretching, a messaging setting sent over a bound service and kept in preferences, a
 * named network executor and event bundles. They also cover typed parcelable reads, photo picker
 * lookup, window metrics reported to Flutter, tooltips, display rounded corners and searches of a
 * view tree. The package manager, service binding and display configuration are faked through
 * shadows, Mockito and test qualifiers.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.Display
import android.view.RoundedCorner
import android.view.View
import android.widget.EdgeEffect
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.messaging.MessagingServiceStandIn
import components.RpcClient
import events.UsageEvent
import insets.RoundedCornerCompat
import io.flutter.embedding.engine.FlutterJNI
import media.ImageAndVideo
import media.ImageOnly
import media.VideoOnly
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import plugin.FlutterViewDelegate
import rpc.Rpc

@RunWith(RobolectricTestRunner::class)
class PlatformTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    // Robolectric turns edge effects off; this lets the real EdgeEffect stretch.
    @Implements(EdgeEffect::class)
    class StretchingEdgeEffect {
        // Only this method is replaced; the rest of EdgeEffect runs its real code.
        @Implementation
        protected fun getCurrentEdgeEffectBehavior() = 1
    }

    @Test
    @Config(shadows = [StretchingEdgeEffect::class])
    fun pullEdgeDistanceStretchesEdge() {
        val effect = EdgeEffect(app)
        effect.setSize(500, 500)
        // Once the effect has a size, a pull returns a positive amount, and the effect then
        // reports a positive edge distance.
        assertTrue(AppUtils.pullEdgeDistance(effect, 0.2f, 0.5f) > 0f)
        assertTrue(AppUtils.getEdgeDistance(effect) > 0f)
    }

    /**
     * Registers a package under the Play services name with the given version code, which the
     * proxy retention code checks.
     */
    private fun installPlayServices(versionCode: Int) {
        val info = PackageInfo()
        info.packageName = "com.google.android.gms"
        @Suppress("DEPRECATION")
        info.versionCode = versionCode
        shadowOf(app.packageManager).installPackage(info)
    }

    @Test
    fun setProxyRetentionSendsRequestThenStoresPreference() {
        // 241100000 is accepted here and 241099999 in the next test is not, so the two tests sit
        // on either side of the version check.
        installPlayServices(241100000)
        val service = MessagingServiceStandIn()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("com.google.android.gms", "Messaging"), service.binder)

        AppUtils.setProxyRetention(app, RpcClient(Rpc(app)), true)
        // The request is delivered through the main looper, so it must be idled before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one message goes out, with what 4, and the setting is also kept in the messaging
        // preferences.
        val message = service.received.single()
        assertEquals(4, message.what)
        assertTrue(message.data.getBoolean("proxy_retention"))
        assertTrue(AppUtils.getMessagingPreferences(app).getBoolean("proxy_retention", false))
    }

    @Test
    fun setProxyRetentionStoresNothingWithoutRecentPlayServices() {
        // The first call runs with no Play services package at all and the second with one version
        // too old; neither stores anything.
        AppUtils.setProxyRetention(app, RpcClient(Rpc(app)), true)
        installPlayServices(241099999)
        AppUtils.setProxyRetention(app, RpcClient(Rpc(app)), true)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AppUtils.getMessagingPreferences(app).contains("proxy_retention"))
    }

    @Test
    fun newNetworkIoExecutorNamesItsThread() {
        val executor = AppUtils.newNetworkIoExecutor()
        assertEquals("Firebase-Messaging-Network-Io", executor.submit<String> { Thread.currentThread().name }.get())
        executor.shutdown()
    }

    @Test
    fun toEventBundlesGivesOneBundlePerEvent() {
        // Each event becomes its own bundle holding its type and timestamp.
        val bundles = AppUtils.toEventBundles(arrayListOf(UsageEvent(1, 100L), UsageEvent(2, 200L)))
        assertEquals(listOf(1 to 100L, 2 to 200L), bundles.map { it.getInt("event_type") to it.getLong("event_timestamp") })
    }

    @Test
    fun getParcelableCompatChecksClass() {
        val rect = Rect(1, 2, 3, 4)
        val bundle = Bundle()
        bundle.putParcelable("r", rect)
        assertEquals(rect, AppUtils.getParcelableCompat(bundle, "r", Rect::class.java))
        // Asking for a different class gives null instead of an exception.
        assertNull(AppUtils.getParcelableCompat(bundle, "r", Point::class.java))
    }

    @Test
    fun photoPickerMimeTypesAndActivity() {
        // Images and videos together have no single MIME type, so that case maps to null.
        assertEquals(listOf("image/*", "video/*", null), listOf(ImageOnly, VideoOnly, ImageAndVideo).map { AppUtils.getMimeType(it) })
        // With nothing registered for the pick-images action, the lookup gives null.
        assertNull(AppUtils.resolvePickImagesActivity(app))

        val info = ResolveInfo()
        info.activityInfo = ActivityInfo()
        info.activityInfo.packageName = "com.android.photopicker"
        info.activityInfo.name = "PhotoPickerActivity"
        info.activityInfo.applicationInfo = ApplicationInfo()
        // The entry is marked as a system app.
        info.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("androidx.activity.result.contract.action.PICK_IMAGES"), info)
        assertEquals("PhotoPickerActivity", AppUtils.resolvePickImagesActivity(app)!!.activityInfo.name)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun updateWindowMetricsReportsActivityWindow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val jni = FlutterJNI()
        AppUtils.updateWindowMetrics(ContextWrapper(activity), FlutterViewDelegate(jni))
        // At xhdpi the density is 2, so a 360 by 640 dp screen is 720 by 1280 pixels. That is what
        // reaches FlutterJNI, after a leading 0.
        assertEquals(listOf(0, 720f, 1280f, 2f), jni.displayMetrics)
        // getActivity unwraps nested ContextWrappers down to the activity itself.
        assertSame(activity, AppUtils.getActivity(ContextWrapper(ContextWrapper(activity))))

        val none = FlutterJNI()
        // The application context has no activity behind it, so nothing is reported and
        // displayMetrics stays null.
        AppUtils.updateWindowMetrics(app, FlutterViewDelegate(none))
        assertNull(none.displayMetrics)
    }

    @Test
    fun setTooltipSetsAndClearsText() {
        val view = View(app)
        AppUtils.setTooltip("Save", view)
        assertEquals("Save", view.tooltipText)
        // Passing null clears the text.
        AppUtils.setTooltip(null, view)
        assertNull(view.tooltipText)
    }

    @Test
    fun getRoundedCornerInfoReadsDisplayCorner() {
        val display = Mockito.mock(Display::class.java)
        // Only the bottom-right corner is stubbed; the mock returns null for every other position.
        Mockito.`when`(display.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT))
            .thenReturn(RoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT, 30, 690, 1250))
        // The position is copied as its int constant, 2 for bottom right, along with the radius
        // and the center point.
        assertEquals(
            RoundedCornerCompat(2, 30, Point(690, 1250)),
            AppUtils.getRoundedCornerInfo(display, RoundedCorner.POSITION_BOTTOM_RIGHT)
        )
        // A display with no corner at that position gives null.
        assertNull(AppUtils.getRoundedCornerInfo(display, RoundedCorner.POSITION_TOP_LEFT))
    }

    @Test
    fun anyViewMatchesSearchesTree() {
        val root = LinearLayout(app)
        val inner = FrameLayout(app)
        val label = TextView(app)
        label.text = "deep"
        root.addView(View(app))
        root.addView(inner)
        inner.addView(label)
        // The search descends into nested groups: the label sits inside a FrameLayout inside the
        // root.
        assertTrue(AppUtils.anyViewMatches(root) { it is TextView && it.text == "deep" })
        assertFalse(AppUtils.anyViewMatches(root) { it is TextView && it.text == "shallow" })
    }
}

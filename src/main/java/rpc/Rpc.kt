/*
 * Reads facts about the installed Play services package through the app's PackageManager.
 */
package rpc

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * metadata is created together with the Rpc and uses the same context.
 */
class Rpc(val context: Context) {
    val metadata = Metadata(context)
}

// What is known of the Play services package installed beside the app.
class Metadata(private val context: Context) {
    /**
     * Returns -1 instead of throwing when the package isn't installed.
     */
    fun getGmsVersionCode(): Int = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo("com.google.android.gms", 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        -1
    }
}

// A request that expects no reply: sent as a Message of what, with requestId in arg1 and flags in arg2.
class OneWayRequest(val requestId: Int, val what: Int, val data: Bundle, val flags: Int)

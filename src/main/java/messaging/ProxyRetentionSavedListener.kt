/*
 * On success, stores the enabled flag under proxy_retention. The task's result is ignored, and
 * apply writes to disk in the background.
 */
package messaging

import android.content.Context
import app.util.AppUtils
import com.google.android.gms.tasks.OnSuccessListener

// Once Play services has the setting, it is stored so that it is not sent again.
class ProxyRetentionSavedListener(private val context: Context, private val enabled: Boolean) :
    OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        AppUtils.getMessagingPreferences(context).edit().putBoolean("proxy_retention", enabled).apply()
    }
}

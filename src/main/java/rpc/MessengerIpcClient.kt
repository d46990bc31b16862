/*
 * Binds to the Play services registration service once for each send, posts a single Message when
 * connected and then unbinds. The returned Task completes with null on success or with an
 * IOException on failure. getInstance makes one client per process.
 */
package rpc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException

// Sends requests to the Play services messaging service through a Messenger.
class MessengerIpcClient private constructor(private val context: Context) {
    var nextRequestId = 1

    fun send(request: OneWayRequest): Task<Void> {
        val source = TaskCompletionSource<Void>()
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                try {
                    val message = Message.obtain(null, request.what, request.requestId, request.flags)
                    message.data = request.data
                    Messenger(service ?: throw RemoteException("no binder")).send(message)
                    // Success only means the message reached the binder; no reply is awaited.
                    source.trySetResult(null)
                } catch (e: RemoteException) {
                    source.trySetException(IOException("SERVICE_NOT_AVAILABLE", e))
                }
                // Unbinding follows both outcomes, so each send holds its connection only until
                // its one message is sent.
                context.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        val intent = Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms")
        // When binding is refused, no connection callback will come, so the task is failed here
        // instead.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            source.trySetException(IOException("SERVICE_NOT_AVAILABLE"))
        }
        return source.task
    }

    companion object {
        private var instance: MessengerIpcClient? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MessengerIpcClient =
            instance ?: MessengerIpcClient(context.applicationContext ?: context).also { instance = it }
    }
}

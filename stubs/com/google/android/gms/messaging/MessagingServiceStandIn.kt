// Stand-in for the Play services messaging service: its Messenger keeps each Message it receives.
// A test or run registers binder with Robolectric for package com.google.android.gms.
package com.google.android.gms.messaging

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger

class MessagingServiceStandIn : Handler(Looper.getMainLooper()) {
    val received = ArrayList<Message>()
    val binder = Messenger(this).binder

    override fun handleMessage(msg: Message) {
        received.add(Message.obtain(msg))
    }
}

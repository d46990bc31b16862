// Stand-in for the Auth SDK's entry point: it only ties an auth instance to its app.
package com.google.firebase.auth

import firebase.AppInstance

class FirebaseAuth private constructor(val a: AppInstance) {
    companion object {
        /**
         * Each call makes a new instance in this stub, while the Auth SDK returns one shared
         * instance per app.
         */
        @JvmStatic
        fun getInstance(app: AppInstance) = FirebaseAuth(app)
    }
}

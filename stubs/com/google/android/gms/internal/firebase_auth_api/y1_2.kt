// Stand-in for the Auth SDK's raw multi-factor record: a phone number, display name,
// enrollment timestamp, uid and TOTP info.
package com.google.android.gms.internal.firebase_auth_api

class y1_2(val a: String?, val b: String?, val c: Long, val d: String?, val e: Any?)

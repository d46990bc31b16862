/*
 * Defines plain data classes for the channel's messages, each a fixed set of required or nullable
 * fields, plus two process-wide registries. Credentials, multi-factor sessions and resolvers are
 * kept in maps under ids, so that a later call can find the native object again. Entries stay
 * until something removes them.
 */
package pigeon

import auth.AuthCredential
import auth.MultiFactorResolver

// What the plugin channel carries between Kotlin and Dart.

class FlutterError(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()

data class PigeonMultiFactorInfo(
    val displayName: String?,
    val enrollmentTimestamp: Long,
    val factorId: String?,
    val uid: String,
    val phoneNumber: String?
)

data class PigeonAuthCredential(
    val nativeId: Long,
    val providerId: String,
    val signInMethod: String,
    val accessToken: String?
)

data class PigeonUserInfo(
    val uid: String,
    val email: String?,
    val displayName: String?,
    val photoUrl: String?,
    val phoneNumber: String?,
    val isAnonymous: Boolean,
    val isEmailVerified: Boolean,
    val providerId: String?,
    val tenantId: String?,
    val refreshToken: String?,
    val creationTimestamp: Long?,
    val lastSignInTimestamp: Long?
) {
    /**
     * List positions follow the constructor order, from uid at 0 to lastSignInTimestamp at 11, so
     * reordering the fields changes what each index means to the reader.
     */
    fun toList(): List<Any?> = listOf(
        uid, email, displayName, photoUrl, phoneNumber, isAnonymous, isEmailVerified,
        providerId, tenantId, refreshToken, creationTimestamp, lastSignInTimestamp
    )
}

/**
 * providerData holds plain maps rather than PigeonUserInfo values.
 */
data class PigeonUserDetails(val userInfo: PigeonUserInfo, val providerData: List<Map<String, Any?>>)

data class PigeonIdTokenResult(
    val token: String?,
    val expirationTimestamp: Long,
    val authTimestamp: Long,
    val issuedAtTimestamp: Long,
    val signInProvider: String?,
    val claims: Map<String, Any?>,
    val signInSecondFactor: String?
)

data class PigeonAdditionalUserInfo(
    val isNewUser: Boolean,
    val providerId: String?,
    val username: String?,
    val authorizationCode: String?,
    val profile: Map<String, Any?>?
)

data class PigeonUserCredential(
    val user: PigeonUserDetails?,
    val additionalUserInfo: PigeonAdditionalUserInfo?,
    val credential: PigeonAuthCredential?
)

data class PigeonActionCodeSettings(
    val url: String?,
    val dynamicLinkDomain: String?,
    val handleCodeInApp: Boolean,
    val iOSBundleId: String?,
    val androidPackageName: String?,
    val androidInstallApp: Boolean,
    val androidMinimumVersion: String?,
    val linkDomain: String?
)

// Credentials handed to Dart, kept under the id it was given, so that a later call can pass the id back.
object AuthPlugin {
    /**
     * This is a plain HashMap, so putting an id that is already present replaces the earlier
     * credential, and a missing id reads as null.
     */
    val credentialCache = HashMap<Int, AuthCredential>()
}

// Multi-factor sessions and resolvers, kept under the ids sent to Dart for the calls that follow.
object MultiFactorRegistry {
    val sessions = HashMap<String, Any>()
    /**
     * Sessions and resolvers use separate maps, so one id string may name one entry in each.
     */
    val resolvers = HashMap<String, MultiFactorResolver>()
}

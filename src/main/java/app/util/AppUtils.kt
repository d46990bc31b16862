/*
 * Gathers static helpers that translate auth SDK objects into Pigeon channel types and build
 * credentials back from channel maps. Other helpers write length-framed Parcel fields, bridge
 * platform APIs that differ by SDK level, check component graphs for cycles and copy streams. The
 * auth conversions share state: toPigeonError and convertAuthResult cache credentials in
 * AuthPlugin.credentialCache under their hashCode and send that number as the token, which
 * toAuthCredential later uses to find the same object, and multi-factor errors store sessions and
 * resolvers in MultiFactorRegistry under random ids. Most Parcel writers pair beginHeader with
 * finishHeader, and finishHeader must get the position beginHeader returned, once the payload has
 * been written.
 */
package app.util

import auth.ActionCodeSettings
import auth.ActionCodeSettingsBuilder
import auth.AuthCredential
import auth.AuthException
import auth.EmailCredential
import auth.FacebookCredential
import auth.FactorInfo
import auth.GithubCredential
import auth.GoogleCredential
import auth.MultiFactorException
import auth.OAuthCredential
import auth.PhoneCredential
import auth.PhoneFactorInfo
import auth.PlayGamesCredential
import auth.TokenResult
import auth.TotpFactorInfo
import auth.TwitterCredential
import auth.UserCollisionException
import auth.WeakPasswordException

import authimpl.AuthResultImpl
import authimpl.UserImpl

import builders.Holder

import bundle.BundleApi34

import common.Checks

import components.Component
import components.ComponentNode
import components.Dep
import components.DependencyCycleException
import components.RpcClient

import concurrent.DirectExecutor

import coroutines.ContextScope

import credentialparsing.FrameworkParsingException

import credentials.CancelledCredentialError
import credentials.CredentialError
import credentials.InterruptedCredentialError
import credentials.NoCredentialError
import credentials.ProviderConfigurationError
import credentials.UnknownCredentialError
import credentials.UnsupportedCredentialError

import datastore.CorruptionHandler
import datastore.DataStoreImpl
import datastore.FileStorage
import datastore.MigrationInitializer
import datastore.ProduceFileFunction

import domerror.DomError

import edge.EdgeEffectApi31

import events.UsageEvent

import exif.ByteOrderedInputStream
import exif.ByteOrderedOutputStream

import firebase.ApiNotAvailableException
import firebase.AppInstance
import firebase.NetworkException
import firebase.TooManyRequestsException

import handlers.DefaultCorruptionHandler

import insets.InsetsBuilder
import insets.InsetsBuilder29
import insets.InsetsBuilder30
import insets.InsetsBuilder31
import insets.InsetsBuilder34
import insets.InsetsBuilder35
import insets.InsetsBuilder36
import insets.InsetsCompat
import insets.RoundedCornerCompat

import layout.FileSupplier
import layout.MetricsCalculator

import media.ImageAndVideo
import media.ImageOnly
import media.VideoOnly
import media.VisualMediaType

import messaging.ProxyRetentionSavedListener

import metrics.Bounds

import pigeon.AuthPlugin
import pigeon.FlutterError
import pigeon.MultiFactorRegistry
import pigeon.PigeonActionCodeSettings
import pigeon.PigeonAdditionalUserInfo
import pigeon.PigeonAuthCredential
import pigeon.PigeonIdTokenResult
import pigeon.PigeonMultiFactorInfo
import pigeon.PigeonUserCredential
import pigeon.PigeonUserDetails
import pigeon.PigeonUserInfo

import plugin.FlutterViewDelegate
import plugin.ReplaceFileHandler

import prefs.PreferenceDataStore
import prefs.PreferenceKey
import prefs.Preferences

import publickey.CreatePublicKeyDomException
import publickey.GetPublicKeyDomException

import rpc.MessengerIpcClient
import rpc.OneWayRequest
import rpc.Rpc

import threads.NamedThreadFactory

import views.DisplayMetricsTarget
import views.ViewMatcher

import widget.TooltipHandler

import windowapi.WindowMetricsApi30

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.Display
import android.view.RoundedCorner
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EdgeEffect

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException

import com.google.android.gms.internal.firebase_auth_api.y1_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth

import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Companion members hold no fields of their own; the shared state they touch lives in
 * AuthPlugin.credentialCache, the MultiFactorRegistry maps and the messaging IPC client's request
 * counter.
 */
abstract class AppUtils {

    companion object {
        /**
         * Below API 31 the EdgeEffect is not queried at all and 0 is returned.
         */
        @JvmStatic
        fun getEdgeDistance(effect: EdgeEffect): Float {
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectApi31.getDistance(effect)
            } else {
                0f
            }
        }

        /**
         * On API 31+ the platform decides how much of deltaDistance it consumes and that amount is
         * returned; below it onPull is called and the whole deltaDistance is reported as consumed,
         * so a pull of 0.2 returns 0.2.
         */
        @JvmStatic
        fun pullEdgeDistance(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            return if (Build.VERSION.SDK_INT >= 31) {
                EdgeEffectApi31.onPullDistance(effect, deltaDistance, displacement)
            } else {
                effect.onPull(deltaDistance, displacement)
                deltaDistance
            }
        }

        // Maps an auth exception to the error code, message and details sent over the plugin channel.
        @JvmStatic
        fun toPigeonError(ex: Exception?): FlutterError {
            // Default code when no more specific branch applies; a null exception returns it with
            // no message and no details.
            var code = "UNKNOWN"
            if (ex == null) {
                return FlutterError(code, null, null)
            }
            var message: String? = ex.message
            val details = HashMap<String, Any>()

            // Multi-factor errors return early with their own details map, so the generic details
            // map built above is not used for them.
            if (ex is MultiFactorException) {
                val multiFactorDetails = HashMap<String, Any?>()
                val resolver = ex.resolver
                val hints: ArrayList<*> = resolver.getHints()
                val session = resolver.session
                // Session and resolver are stored under fresh random ids so that a later channel
                // call can pass the id back and find the same objects; only the ids cross the
                // channel.
                val sessionId: String = UUID.randomUUID().toString()
                MultiFactorRegistry.sessions.put(sessionId, session)
                val resolverId: String = UUID.randomUUID().toString()
                MultiFactorRegistry.resolvers.put(resolverId, resolver)

                // Each hint becomes a positional list in the order displayName,
                // enrollmentTimestamp, factorId, uid, phoneNumber, so the receiving side has to
                // read the fields by that index order.
                val hintMaps: ArrayList<List<Any?>> = ArrayList()
                val multiFactorInfos: ArrayList<PigeonMultiFactorInfo> = convertHints(hints)
                for (hint in multiFactorInfos) {
                    hintMaps.add(
                        listOf(
                            hint.displayName,
                            hint.enrollmentTimestamp,
                            hint.factorId,
                            hint.uid,
                            hint.phoneNumber,
                        )
                    )
                }
                // checkNotDeleted runs on the resolved app before its name is read into the
                // details.
                val app = FirebaseAuth.getInstance(AppInstance.getInstance(resolver.appName)).a
                app.checkNotDeleted()
                multiFactorDetails["appName"] = app.name
                multiFactorDetails["multiFactorHints"] = hintMaps

                multiFactorDetails["multiFactorSessionId"] = sessionId

                multiFactorDetails["multiFactorResolverId"] = resolverId

                // For this branch code and message come from the exception itself, using
                // localizedMessage rather than message.
                code = ex.errorCode
                message = ex.localizedMessage
                return FlutterError(code, message, multiFactorDetails)
            }

            // These checks look only at the exception and its direct cause, so a network error
            // wrapped two levels deep falls through to the later checks. Their order sets
            // precedence: an exception that matches several conditions gets the first matching
            // code.
            if (ex is NetworkException || ex.cause is NetworkException) {
                return FlutterError(
                    "network-request-failed",
                    "A network error (such as timeout, interrupted connection or unreachable host) has occurred.",
                    null
                )
            }
            if (ex is ApiNotAvailableException || ex.cause is ApiNotAvailableException) {
                return FlutterError("api-not-available", "The requested API is not available.", null)
            }
            if (ex is TooManyRequestsException || ex.cause is TooManyRequestsException) {
                return FlutterError(
                    "too-many-requests",
                    "We have blocked all requests from this device due to unusual activity. Try again later.",
                    null
                )
            }
            // Matched with a case-sensitive substring test on the raw message, while the
            // linked-provider test below ignores case.
            if (ex.message?.contains("Cannot create PhoneAuthCredential without either verificationProof") == true) {
                return FlutterError(
                    "invalid-verification-code",
                    "The verification ID used to create the phone auth credential is invalid.",
                    null
                )
            }
            if (message != null && message.contains("User has already been linked to the given provider.", true)) {
                return FlutterError(
                    "PROVIDER_ALREADY_LINKED",
                    "User has already been linked to the given provider.",
                    null
                )
            }
            // From here on nothing returns early: an AuthException supplies the code, a
            // WeakPasswordException replaces the message with its reason, and a collision adds
            // email and credential entries to details.
            if (ex is AuthException) {
                code = ex.errorCode
            }
            if (ex is WeakPasswordException) {
                message = ex.reason
            }
            if (ex is UserCollisionException) {
                val email = ex.email
                if (email != null) {
                    details["email"] = email
                }

                // The updated credential is cached under its hashCode so toAuthCredential can
                // resolve the same object from the id sent as the token; the access token is
                // filled only for OAuth credentials.
                val authCredential = ex.updatedCredential
                if (authCredential != null) {
                    val tempAuthCredentialId = authCredential.hashCode()
                    AuthPlugin.credentialCache.put(tempAuthCredentialId, authCredential)
                    details["authCredential"] = PigeonAuthCredential(
                        tempAuthCredentialId.toLong(),
                        authCredential.getProvider(),
                        authCredential.getSignInMethod(),
                        if (authCredential is OAuthCredential) {
                            authCredential.accessToken
                        } else null
                    )
                }
            }

            // Errors that are not multi-factor always carry a details map here, empty when no
            // branch added to it.
            return FlutterError(code, message, details)
        }

        @JvmStatic
        fun convertHints(hints: ArrayList<*>): ArrayList<PigeonMultiFactorInfo> {
            // Every element must be a FactorInfo or the cast throws ClassCastException. Phone
            // factors get the fixed factorId "phone" plus their number; all other factors keep
            // their own factorId and get a null phone number.
            val multiFactorInfos: ArrayList<PigeonMultiFactorInfo> = ArrayList()
            for (hint in hints) {
                val hintInfo = hint as FactorInfo
                if (hintInfo is PhoneFactorInfo) {
                    multiFactorInfos.add(
                        PigeonMultiFactorInfo(
                            hintInfo.displayName,
                            hintInfo.enrollmentTimestamp,
                            "phone",
                            hintInfo.uid,
                            hintInfo.phoneNumber
                        )
                    )
                } else {
                    multiFactorInfos.add(
                        PigeonMultiFactorInfo(
                            hintInfo.getDisplayName(),
                            hintInfo.getEnrollmentTimestamp(),
                            hintInfo.getFactorId(),
                            hintInfo.getUid(),
                            null
                        )
                    )
                }
            }
            return multiFactorInfos
        }

        @JvmStatic
        fun convertUser(user: UserImpl?): PigeonUserDetails? {
            // A null user maps to null rather than to an empty details object.
            if (user == null) {
                return null
            }

            val metadata = user.metadata
            val userInfo = user.defaultInfo
            val displayName: String? = userInfo.displayName
            val email: String? = userInfo.email
            val isEmailVerified: Boolean = userInfo.emailVerified
            val isAnonymous: Boolean = user.isAnonymous()
            // metadata may be null, and then both timestamps are null.
            val creationTimestamp: Long? = metadata?.creationTimestamp
            val lastSignInTimestamp: Long? = metadata?.lastSignInTimestamp
            val phoneNumber: String? = user.defaultInfo.phoneNumber
            val pUrl = user.defaultInfo.getPhotoUrl()

            // An empty URL string is treated like no photo, so the user info carries null instead
            // of "".
            var photoUrl: String? = if (pUrl != null) pUrl.toString() else null
            if (photoUrl == "") photoUrl = null

            val pigeonUserInfo = PigeonUserInfo(
                user.defaultInfo.uid,
                email,
                displayName,
                photoUrl,
                phoneNumber,
                isAnonymous,
                isEmailVerified,
                null,
                user.getTenantId(),
                null,
                creationTimestamp,
                lastSignInTimestamp,
            )

            // Each provider entry is a map with fixed keys; isAnonymous is false for every
            // provider entry, a missing uid becomes "" and an empty photo URL becomes null.
            val providerData = ArrayList<Map<String, Any?>>()
            val userInfos = user.userInfos
            if (userInfos != null) {
                // Iterates over a copy; the "firebase" entry is not a linked provider.
                for (profile in ArrayList(userInfos)) {
                    if (profile == null || "firebase" == profile.getProviderId()) {
                        continue
                    }

                    val rePhotoUrl = profile.getPhotoUrl()

                    providerData.add(
                        mapOf(
                            "displayName" to profile.getDisplayName(),
                            "email" to profile.getEmail(),
                            "isEmailVerified" to profile.isEmailVerified(),
                            "phoneNumber" to profile.getPhoneNumber(),
                            "photoUrl" to rePhotoUrl?.toString().let { if (it == "") null else it },
                            "uid" to (profile.getUid() ?: ""),
                            "providerId" to profile.getProviderId(),
                            "isAnonymous" to false,
                        )
                    )
                }
            }

            return PigeonUserDetails(pigeonUserInfo, providerData)
        }

        @JvmStatic
        fun convertUserInfo(userInfo: y1_2?): FactorInfo? {
            // Returns a PhoneFactorInfo when field a is non-empty, otherwise a TotpFactorInfo when
            // e is non-null, otherwise null; note that the fields go to the two constructors in
            // different orders.
            if (userInfo === null) {
                return null
            }

            return if (!TextUtils
                    .isEmpty(userInfo.a)
            ) {
                Checks.checkNotEmpty(userInfo.a)
                PhoneFactorInfo(
                    userInfo.d,
                    userInfo.b,
                    userInfo.c,
                    userInfo.a
                )
            } else if (userInfo.e !== null) TotpFactorInfo(
                userInfo.b,
                userInfo.c,
                userInfo.d,
                userInfo.e
            ) else null
        }

        @JvmStatic
        fun convertUserInfoList(userInfoList: List<*>?): ArrayList<FactorInfo> {
            val userInfoArrayList: ArrayList<FactorInfo> = ArrayList()

            // Null and empty inputs both yield a new empty list; elements that convert to null are
            // dropped, so the result can be shorter than the input.
            if (userInfoList.isNullOrEmpty()) {
                return userInfoArrayList
            } else {
                for (userInfo in userInfoList) {
                    val userInfoObject = convertUserInfo(userInfo as y1_2?)
                    if (userInfoObject != null) {
                        userInfoArrayList.add(userInfoObject)
                    }
                }
            }

            return userInfoArrayList
        }

        @JvmStatic
        fun convertTokenResult(tokenResult: TokenResult): PigeonIdTokenResult {
            // The exp, auth_time and iat claims are scaled from seconds to milliseconds, so a
            // claim of 3600 becomes 3600000, and a missing claim yields 0. Sign-in provider and
            // second factor are read from the nested firebase claim map and are null when that map
            // is absent.
            return PigeonIdTokenResult(
                tokenResult.token,
                (tokenResult.claims["exp"] as Int?)?.times(1000L) ?: 0L,
                (tokenResult.claims["auth_time"] as Int?)?.times(1000L) ?: 0L,
                (tokenResult.claims["iat"] as Int?)?.times(1000L) ?: 0L,
                (tokenResult.claims["firebase"] as Map<*, *>?)?.get("sign_in_provider") as String?,
                tokenResult.claims,
                (tokenResult.claims["firebase"] as Map<*, *>?)?.get("sign_in_second_factor") as String?,
            )
        }

        @JvmStatic
        fun convertAuthResult(authResult: AuthResultImpl): PigeonUserCredential {
            // The user may be null, in which case the user details are null too.
            val pigeonUserDetails: PigeonUserDetails? = convertUser(authResult.user)

            var pigeonAdditionalUserInfo: PigeonAdditionalUserInfo? = null
            if (authResult.additionalUserInfo != null) {
                val additionalUserInfo = authResult.additionalUserInfo
                val profile = additionalUserInfo.profile
                // A username is derived only for github.com (profile key login) and twitter.com
                // (profile key screen_name); every other provider gets null.
                pigeonAdditionalUserInfo = PigeonAdditionalUserInfo(
                    additionalUserInfo.isNewUser,
                    additionalUserInfo.providerId,
                    if ("github.com" == additionalUserInfo.providerId) profile.get("login") as String?
                    else if ("twitter.com" == additionalUserInfo.providerId) profile.get("screen_name") as String?
                    else null,
                    null,
                    profile
                )
            }

            var pigeonAuthCredential: PigeonAuthCredential? = null

            if (authResult.credential != null) {
                // Generate ID

                val authCredential = authResult.credential
                // As in toPigeonError, the credential is cached under its hashCode and that number
                // is returned as the id that toAuthCredential looks up later.
                val tempAuthCredentialId = authCredential.hashCode()
                AuthPlugin.credentialCache.put(tempAuthCredentialId, authCredential)

                pigeonAuthCredential = PigeonAuthCredential(
                    tempAuthCredentialId.toLong(),
                    authCredential.provider,
                    authCredential.signInMethod,
                    authCredential.accessToken
                )
            }

            return PigeonUserCredential(pigeonUserDetails, pigeonAdditionalUserInfo, pigeonAuthCredential)
        }

        @JvmStatic
        fun createSignInWithGoogleBundle(
            serverClientId: String, hostedDomain: String?, nonce: String?
        ): Bundle {
            // The option bundle uses the Google ID library's string keys; nonce and hostedDomain
            // may be null and are then stored as null values, while auto-select is always enabled.
            val signInWithGoogleOption: Bundle = Bundle()

            signInWithGoogleOption.putString(
                "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_SERVER_CLIENT_ID",
                serverClientId
            )
            signInWithGoogleOption.putString(
                "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_NONCE", nonce
            )
            signInWithGoogleOption.putString(
                "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_HOSTED_DOMAIN_FILTER",
                hostedDomain
            )
            signInWithGoogleOption.putBoolean(
                "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_AUTO_SELECT_ENABLED",
                true
            )
            signInWithGoogleOption.putString(
                "com.google.android.libraries.identity.googleid.BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE",
                "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL"
            )
            return signInWithGoogleOption
        }


        @JvmStatic
        fun describeThrowable(t: Throwable): ArrayList<String> {
            // Always three entries in this order: toString, simple class name, then the cause
            // together with the full stack trace text.
            val stringArrayList = ArrayList<String>(3)
            stringArrayList.add(t.toString())
            stringArrayList.add(t::class.java.simpleName)
            stringArrayList.add("Cause: ${t.cause}, Stacktrace: ${Log.getStackTraceString(t)}")
            return stringArrayList
        }

        @JvmStatic
        fun getMessagingPreferences(context: Context): SharedPreferences {
            // The application context is preferred so the same preferences file is opened
            // whichever context is passed; the given context is used only when it has no
            // application context.
            val appContext = context.applicationContext ?: context
            return appContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun toEventBundles(events: ArrayList<*>): ArrayList<Bundle> {
            // Every element must be a UsageEvent or the cast throws; each event becomes its own
            // bundle holding only its type and timestamp.
            val eventBundles = ArrayList<Bundle>()
            for (event in events) {
                val bundle = Bundle()
                val androidEvent = event as UsageEvent
                bundle.putInt("event_type", androidEvent.eventType)
                bundle.putLong("event_timestamp", androidEvent.timestamp)

                eventBundles.add(bundle)
            }
            return eventBundles
        }

        // Links the components by their dependencies and throws if they form a cycle.
        @JvmStatic
        fun sortComponentsByDependency(components: ArrayList<Component>) {
            // First pass indexes new nodes by Dep key. A type 0 component registers with flag
            // false and must be the only provider of that interface, else
            // IllegalArgumentException; components of other types register with flag true and may
            // share the key.
            val requiredDependenciesByInterface: MutableMap<Dep, MutableSet<ComponentNode>> =
                HashMap(components.size)
            for (component in components) {
                val componentNode = ComponentNode(component)
                for (interface_ in component.providedInterfaces) {
                    val isValue: Boolean = component.type == 0
                    val requirement = Dep(interface_, !isValue)
                    if (!requiredDependenciesByInterface.containsKey(requirement)) {
                        requiredDependenciesByInterface[requirement] = HashSet()
                    }
                    val nodes: MutableSet<ComponentNode>? = requiredDependenciesByInterface[requirement]
                    if (nodes!!.isNotEmpty() && isValue) {
                        throw IllegalArgumentException(
                            "Multiple components provide $interface_."
                        )
                    }
                    nodes.add(componentNode)
                }
            }

            // Second pass adds edges only for dependencies whose injection is 0, looking providers
            // up by interface and by whether the dependency type is 2; a dependency with no
            // provider adds no edge and is not an error here.
            for (nodes in requiredDependenciesByInterface.values) {
                val nodeIterator: MutableIterator<ComponentNode> = nodes.iterator()
                while (nodeIterator.hasNext()) {
                    val node: ComponentNode = nodeIterator.next()
                    for (requiredDependency in node.component.dependencies) {
                        if (requiredDependency.injection == 0) {
                            val providingNodes: MutableSet<ComponentNode>? =
                                requiredDependenciesByInterface[Dep(
                                    requiredDependency.anInterface,
                                    requiredDependency.type == 2
                                )]
                            if (providingNodes == null) {
                                continue
                            }
                            for (providingNode in providingNodes) {
                                node.dependencies.add(providingNode)
                                providingNode.dependents.add(node)
                            }
                        }
                    }
                }
            }
            // Third pass is a layered topological walk: it starts from nodes no one depends on,
            // removes each one, and releases providers whose dependents are all gone. Example: if
            // A depends on B, A is taken first, then B, and counter ends at 2; if B also depends
            // on A, neither can start and counter stays 0.
            val unvisitedNodes: MutableSet<ComponentNode> = HashSet()
            for (nodes in requiredDependenciesByInterface.values) {
                unvisitedNodes.addAll(nodes)
            }
            val currentGraphLayer: MutableSet<ComponentNode> = HashSet()
            val unvisitedIterator: MutableIterator<ComponentNode> = unvisitedNodes.iterator()
            while (unvisitedIterator.hasNext()) {
                val nextLayerNode = unvisitedIterator.next()
                if (nextLayerNode.dependents.isEmpty()) {
                    currentGraphLayer.add(nextLayerNode)
                }
            }
            var counter = 0
            while (currentGraphLayer.isNotEmpty()) {
                val node = currentGraphLayer.iterator().next()
                currentGraphLayer.remove(node)
                counter++
                for (dependentNode in node.dependencies) {
                    dependentNode.dependents.remove(node)
                    if (dependentNode.dependents.isEmpty()) {
                        currentGraphLayer.add(dependentNode)
                    }
                }
            }
            // A count below the component count means some nodes never lost all their dependents;
            // those that still have both dependents and dependencies are reported as the cycle.
            // Nothing is returned on success, and the edges stay on the nodes built here.
            if (counter != components.size) {
                val cycleComponents: MutableList<Component> = ArrayList()
                for (unvisitedNode in unvisitedNodes) {
                    if (!unvisitedNode.dependents.isEmpty() && !unvisitedNode.dependencies.isEmpty()) {
                        cycleComponents.add(unvisitedNode.component)
                    }
                }
                throw DependencyCycleException(
                    "Dependency cycle detected: " + cycleComponents.toTypedArray().contentToString()
                )
            }
        }


        @JvmStatic
        fun getParcelableCompat(bundle: Bundle, key: String, clazz: Class<*>): Any? {
            // On API 34+ the typed lookup is delegated; below it the untyped value is read and
            // returned only if it is an instance of clazz, so a missing key and a wrong type both
            // give null.
            return if (Build.VERSION.SDK_INT >= 34) {
                BundleApi34.getParcelable(bundle, key, clazz)
            } else {
                val parcelable = bundle.getParcelable<Parcelable>(key)
                if (clazz.isInstance(parcelable)) {
                    parcelable
                } else {
                    null
                }
            }
        }

        @JvmStatic
        fun writeString(dest: Parcel, fieldId: Int, string: String?) {
            // A null value writes nothing at all, not even a header, so the field is simply
            // omitted; the other nullable writers below behave the same way.
            if (string == null) return
            val startPos = beginHeader(dest, fieldId)
            dest.writeString(string)
            finishHeader(dest, startPos)
        }

        // Writes the field header with a size placeholder that finishHeader fills in.
        @JvmStatic
        fun beginHeader(dest: Parcel, fieldId: Int): Int {
            // The header int keeps fieldId in the low 16 bits with all high 16 bits set, and a
            // zero placeholder follows it; the returned position is just past the placeholder.
            dest.writeInt(-0x10000 or fieldId)
            dest.writeInt(0)
            return dest.dataPosition()
        }

        @JvmStatic
        fun <T : Parcelable?> writeParcelableArray(
            dest: Parcel,
            fieldId: Int,
            data: Array<T>?,
            flags: Int
        ) {
            if (data == null) return
            val startPos = beginHeader(dest, fieldId)
            // Layout is the element count, then for each slot either 0 for a null element or a
            // size-prefixed element written by writeParcelableInternal.
            val N = data.size
            dest.writeInt(N)
            for (i in 0 until N) {
                val element = data[i]
                if (element == null) {
                    dest.writeInt(0)
                } else {
                    writeParcelableInternal(dest, element, flags)
                }
            }
            finishHeader(dest, startPos)
        }

        private fun <T : Parcelable> writeParcelableInternal(dest: Parcel, parcelable: T, parcelableFlags: Int) {
            // A placeholder int is written first, the element writes itself, and then the code
            // seeks back to replace the placeholder with the byte length before returning to the
            // end. Example: an element that writes 24 bytes starting at position 40 gets 24 stored
            // at 36, and writing resumes at 64.
            val sizePos = dest.dataPosition()
            dest.writeInt(1)
            val startPos = dest.dataPosition()
            parcelable.writeToParcel(dest, parcelableFlags)
            val endPos = dest.dataPosition()
            dest.setDataPosition(sizePos)
            dest.writeInt(endPos - startPos)
            dest.setDataPosition(endPos)
        }

        @JvmStatic
        fun writeStringList(dest: Parcel, fieldId: Int, list: List<String?>?) {
            if (list == null) {
                return
            }
            val startPos = beginHeader(dest, fieldId)
            // Unlike the array and list writers, the strings are encoded by Parcel.writeStringList
            // inside the header.
            dest.writeStringList(list)
            finishHeader(dest, startPos)
        }

        @JvmStatic
        fun writeParcelable(dest: Parcel, fieldId: Int, parcelable: Parcelable?, flags: Int) {
            if (parcelable == null) return
            val startPos = beginHeader(dest, fieldId)
            // The payload is written directly, with no inner size or null marker; the outer header
            // length is its only framing.
            parcelable.writeToParcel(dest, flags)
            finishHeader(dest, startPos)
        }

        @JvmStatic
        fun <T : Parcelable?> writeParcelableList(
            dest: Parcel,
            fieldId: Int,
            list: List<T>?
        ) {
            // Same layout as writeParcelableArray, except that elements are always written with
            // flags 0.
            if (list == null) return
            val startPos = beginHeader(dest, fieldId)
            val N = list.size
            dest.writeInt(N)
            for (i in 0 until N) {
                val item = list[i]
                if (item == null) {
                    dest.writeInt(0)
                } else {
                    writeParcelableInternal(
                        dest,
                        item,
                        0
                    )
                }
            }
            finishHeader(dest, startPos)
        }

        @JvmStatic
        fun writeByteArray(dest: Parcel, fieldId: Int, data: ByteArray?) {
            if (data == null) return
            val startPos = beginHeader(dest, fieldId)
            // Byte arrays and bundles use Parcel's own encodings inside the field header.
            dest.writeByteArray(data)
            finishHeader(dest, startPos)
        }

        @JvmStatic
        fun writeBundle(dest: Parcel, fieldId: Int, data: Bundle?) {
            if (data == null) return
            val startPos = beginHeader(dest, fieldId)
            dest.writeBundle(data)
            finishHeader(dest, startPos)
        }

        /**
         * Writes a short value associated to fieldId.
         */
        @JvmStatic
        fun writeShortPair(dest: Parcel, fieldId: Int, value: Int) {
            // Packs value into the high 16 bits and fieldId into the low 16 with no length word,
            // so fieldId 3 and value 5 give 0x00050003; fieldId must fit in 16 bits or it overlaps
            // the value.
            dest.writeInt(fieldId or (value shl 16))
        }

        @JvmStatic
        fun finishHeader(dest: Parcel, startPos: Int) {
            // Seeks back to the placeholder 4 bytes before startPos, writes the payload length and
            // restores the position. Example: startPos 8 and a payload ending at 28 store 20 at
            // position 4.
            val endPos = dest.dataPosition()
            dest.setDataPosition(startPos - 4)
            dest.writeInt(endPos - startPos)
            dest.setDataPosition(endPos)
        }



        @JvmStatic
        fun bytesStartWith(bytes: ByteArray, prefix: ByteArray?): Boolean {
            // A null prefix or one longer than bytes gives false; an empty prefix gives true
            // because the loop never runs.
            if (prefix == null || bytes.size < prefix.size) {
                return false
            }
            for (i in prefix.indices) {
                if (bytes[i] != prefix[i]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun getMimeType(request: VisualMediaType): String? {
            // Only the single-kind requests get a wildcard MIME type; ImageAndVideo gets null.
            return when (request) {
                is VideoOnly -> {
                    "video/*"
                }
                is ImageOnly -> {
                    "image/*"
                }
                is ImageAndVideo -> {
                    null
                }
            }
        }

        @JvmStatic
        fun resolvePickImagesActivity(context: Context): ResolveInfo? {
            val intent = Intent("androidx.activity.result.contract.action.PICK_IMAGES")
            // Only system activities in the default category are matched; null means no such
            // activity resolved for the action.
            return context.packageManager.resolveActivity(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY
            )
        }


        @JvmStatic
        @Throws(FrameworkParsingException::class)
        fun toCredentialException(
            type: DomError,
            errorMessage: String?,
            cause: Exception,
        ): Exception =
            if (cause is CreatePublicKeyDomException) {
                // Only the create-side DOM exception gets its type string prefixed; the get side
                // passes the DomError object through unchanged. Any other cause type throws
                // FrameworkParsingException instead of returning.
                val fullType = "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/" + type.type
                CreatePublicKeyDomException(fullType, errorMessage)
            } else if (cause is GetPublicKeyDomException) {
                GetPublicKeyDomException(type, errorMessage)
            } else {
                throw FrameworkParsingException()
            }

        /**
         * Handle the exception thrown during the request to get a credential.
         * The implementation here prioritizes the building of the known exception first and only if it's
         * unknown, we try the partial matches of the types.
         */
        @JvmStatic
        fun createCredentialException(errorType: String, errorMessage: CharSequence?): CredentialError {
            // Exact type strings are matched first; only when none of them matches is the
            // substring test for the public-key DOM exception type tried.
            return when (errorType) {
                "android.credentials.GetCredentialException.TYPE_UNKNOWN" ->
                    UnknownCredentialError(errorMessage)

                "androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION" ->
                    UnsupportedCredentialError(errorMessage)

                "android.credentials.GetCredentialException.TYPE_INTERRUPTED" ->
                    InterruptedCredentialError(errorMessage)

                "android.credentials.GetCredentialException.TYPE_USER_CANCELED" ->
                    CancelledCredentialError(errorMessage)

                "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL" ->
                    NoCredentialError(errorMessage)

                "androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION" ->
                    ProviderConfigurationError(errorMessage)

                else ->
                    if (errorType.contains("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION")) {
                        // The result of a_2.n is returned as is; if it throws
                        // FrameworkParsingException, the error falls back to
                        // UnknownCredentialError carrying the original type and message.
                        val message: String? = errorMessage?.toString()
                        try {
                            android.support.v4.media.session.a_2.n(errorType, message)
                        } catch (e: FrameworkParsingException) {
                            UnknownCredentialError(errorType, message)
                        }
                    } else {
                        UnknownCredentialError(errorType, errorMessage)
                    }
            }
        }

        @JvmStatic
        fun createDataStore(
            corruptionHandler: ReplaceFileHandler?,
            migrations: List<*>,
            scope: ContextScope,
            produceFile: FileSupplier
        ): PreferenceDataStore {
            // Storage reads its file through produceFile, and a null corruption handler is
            // replaced by a DefaultCorruptionHandler. All migrations are grouped into a single
            // initializer, and the delegate is wrapped in two PreferenceDataStore layers.
            val storage = FileStorage(ProduceFileFunction(produceFile, 1))
            val handler: CorruptionHandler = corruptionHandler ?: DefaultCorruptionHandler(3)
            val delegate = DataStoreImpl(
                storage,
                listOf(MigrationInitializer(migrations, null)),
                handler,
                scope
            )
            return PreferenceDataStore(PreferenceDataStore(delegate))
        }

        // Reports the maximum window size of the enclosing activity and the display density.
        @JvmStatic
        fun updateWindowMetrics(context: Context, displayMetricsTarget: DisplayMetricsTarget) {
            // Nothing is reported when unwrapping the context finds no Activity.
            val ui = getActivity(context)
            ui?.let { activity ->
                val sdk = Build.VERSION.SDK_INT
                // API 30+ reads the maximum window bounds from WindowManager; older releases use
                // the real display size as a rectangle anchored at 0,0.
                val bounds: Rect = if (sdk >= 30) {
                    activity.getSystemService(WindowManager::class.java).maximumWindowMetrics.bounds
                } else {
                    val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val point = MetricsCalculator.getRealSize(windowManager.defaultDisplay)
                    Rect(0, 0, point.x, point.y)
                }
                // The insets are computed along with the bounds but not reported.
                val windowInsets: InsetsCompat = if (sdk >= 30) {
                    WindowMetricsApi30.INSTANCE.computeInsets(activity)
                } else {
                    when {
                        sdk >= 36 -> InsetsBuilder36()
                        sdk >= 35 -> InsetsBuilder35()
                        sdk >= 34 -> InsetsBuilder34()
                        sdk >= 31 -> InsetsBuilder31()
                        sdk >= 30 -> InsetsBuilder30()
                        sdk >= 29 -> InsetsBuilder29()
                        else -> InsetsBuilder()
                    }.build()
                }

                val windowMetricsInternal = Bounds(bounds)

                val width = windowMetricsInternal.toRect().width().toFloat()
                val height = windowMetricsInternal.toRect().height().toFloat()
                // Density comes from the passed context's resources rather than the activity's,
                // and displayMetricsTarget must be a FlutterViewDelegate or the cast throws.
                val density = context.getResources().getDisplayMetrics().density
                (displayMetricsTarget as FlutterViewDelegate).flutterJni.updateDisplayMetrics(
                    0,
                    width,
                    height,
                    density
                )
            }
        }

        @JvmStatic
        fun getActivity(context: Context?): Activity? {
            // Follows ContextWrapper base contexts recursively until an Activity or a non-wrapper
            // is reached, returning null when the chain holds no Activity.
            return when (context) {
                null -> null
                is Activity -> context
                is ContextWrapper -> getActivity(context.baseContext)
                else -> null
            }
        }


        @JvmStatic
        fun setProxyRetention(
            context: Context,
            rpcClient: RpcClient,
            enabled: Boolean
        ) {
            // Does nothing below API 29. The request is sent only when the stored value is absent
            // or differs, so repeat calls with the same value send nothing.
            if (Build.VERSION.SDK_INT >= 29) {
                val pref: SharedPreferences = getMessagingPreferences(context)
                // only set if not set this preference in the past or changing the value
                if (!pref.contains("proxy_retention") || pref.getBoolean("proxy_retention", false) != enabled
                ) {
                    val task: Task<*>
                    val messaging = rpcClient.rpc as Rpc
                    // Below the required GMS version an already-failed task is used instead, so
                    // its success listener never runs.
                    if (messaging.metadata.getGmsVersionCode() >= 241100000) {
                        val params = Bundle()
                        params.putBoolean("proxy_retention", enabled)
                        val ipcClient = MessengerIpcClient.getInstance(messaging.context)
                        val requestId: Int
                        // The request id is read and incremented under the client's lock so that
                        // concurrent callers get distinct ids.
                        synchronized(ipcClient) {
                            requestId = ipcClient.nextRequestId++
                        }
                        task = ipcClient.send(OneWayRequest(requestId, 4, params, 0))
                    } else {
                        task = Tasks.forException<Bundle>(IOException("SERVICE_NOT_AVAILABLE"))
                    }
                    task.addOnSuccessListener(DirectExecutor(), ProxyRetentionSavedListener(context, enabled))
                }
            }
        }

        @JvmStatic
        fun setTooltip(message: CharSequence?, view: View) {
            // API 26+ uses the platform tooltip directly; older releases go through
            // TooltipHandler's static pending and active handlers.
            if (Build.VERSION.SDK_INT >= 26) {
                view.tooltipText = message
                return
            }
            val pendingHandler = TooltipHandler.pendingHandler
            // A pending handler anchored to this same view is cleared before either branch below
            // runs.
            if (pendingHandler != null && pendingHandler.anchor === view) {
                TooltipHandler.setPendingHandler(null)
            }
            // A null or empty message removes the tooltip: it is hidden if it is the one active on
            // this view, and the long-click and hover listeners are removed. Otherwise a new
            // handler is created for the view and not stored here.
            if (TextUtils.isEmpty(message)) {
                val activeHandler = TooltipHandler.activeHandler
                if (activeHandler != null && activeHandler.anchor === view) {
                    activeHandler.hide()
                }
                view.setOnLongClickListener(null)
                view.isLongClickable = false
                view.setOnHoverListener(null)
            } else {
                TooltipHandler(message, view)
            }
        }

        @JvmStatic
        fun toActionCodeSettings(pigeonActionCodeSettings: PigeonActionCodeSettings): ActionCodeSettings {
            val actionCodeSettingsBuilder = ActionCodeSettingsBuilder()
            val url = pigeonActionCodeSettings.url
            actionCodeSettingsBuilder.url = url

            // Optional fields are copied only when set; the install flag and minimum version
            // travel with androidPackageName and are ignored without it, while handleCodeInApp is
            // always copied.
            if (pigeonActionCodeSettings.dynamicLinkDomain != null) {
                actionCodeSettingsBuilder.dynamicLinkDomain = pigeonActionCodeSettings.dynamicLinkDomain
            }

            if (pigeonActionCodeSettings.linkDomain != null) {
                actionCodeSettingsBuilder.linkDomain = pigeonActionCodeSettings.linkDomain
            }

            actionCodeSettingsBuilder.handleCodeInApp = pigeonActionCodeSettings.handleCodeInApp

            if (pigeonActionCodeSettings.androidPackageName != null) {
                actionCodeSettingsBuilder.androidPackageName = pigeonActionCodeSettings.androidPackageName
                actionCodeSettingsBuilder.androidInstallApp = pigeonActionCodeSettings.androidInstallApp
                actionCodeSettingsBuilder.androidMinimumVersion = pigeonActionCodeSettings.androidMinimumVersion
            }

            if (pigeonActionCodeSettings.iOSBundleId != null) {
                actionCodeSettingsBuilder.iOSBundleId = pigeonActionCodeSettings.iOSBundleId
            }

            // The null URL check runs after the builder is filled, so it throws
            // IllegalArgumentException before any ActionCodeSettings is built.
            if (url == null) {
                throw IllegalArgumentException(
                    "Cannot build ActionCodeSettings with null URL. " +
                            "Call #setUrl(String) before calling build()"
                )
            }

            return ActionCodeSettings(actionCodeSettingsBuilder)
        }

        @JvmStatic
        fun getRoundedCornerInfo(display: Display, position: Int): RoundedCornerCompat? {
            // API 31+ only; a display with no corner at that position gives null. Platform
            // positions are renumbered clockwise from top-left as 0 to 3, and any other value
            // throws IllegalArgumentException.
            return if (Build.VERSION.SDK_INT >= 31) {
                val roundedCorner: RoundedCorner? = display.getRoundedCorner(position)
                roundedCorner?.let {
                    RoundedCornerCompat(
                        when (it.position) {
                            RoundedCorner.POSITION_TOP_LEFT -> 0
                            RoundedCorner.POSITION_TOP_RIGHT -> 1
                            RoundedCorner.POSITION_BOTTOM_RIGHT -> 2
                            RoundedCorner.POSITION_BOTTOM_LEFT -> 3
                            else -> throw IllegalArgumentException("Invalid position: ${it.position}")
                        },
                        it.radius,
                        it.center
                    )
                }
            } else {
                null
            }

        }

        @JvmStatic
        fun toAuthCredential(credentialMap: Map<String, Any>): AuthCredential? {
            // A token means the credential was cached earlier by toPigeonError or
            // convertAuthResult; its number is narrowed to Int to match the hashCode key, and a
            // missing entry throws FlutterError INVALID_CREDENTIAL.
            if (credentialMap["token"] != null) {
                val tempAuthCredentialId = (credentialMap["token"] as Number).toInt()

                val authCredential = AuthPlugin.credentialCache.get(tempAuthCredentialId) as AuthCredential?
                    ?: throw FlutterError(
                        "INVALID_CREDENTIAL",
                        "The supplied auth credential is malformed, has expired or is not currently supported.",
                        null
                    )

                return authCredential
            }

            // Without a token the credential is rebuilt from fields; signInMethod must be a
            // present String or the cast throws, and values marked !! throw NullPointerException
            // when absent for the chosen method.
            val signInMethod = credentialMap["signInMethod"] as String
            val secret = credentialMap["secret"] as String?
            val idToken = credentialMap["idToken"] as String?
            val accessToken = credentialMap["accessToken"] as String?
            val rawNonce = credentialMap["rawNonce"] as String?

            when (signInMethod) {
                "twitter.com" -> {
                    return TwitterCredential(
                        accessToken!!,
                        secret!!
                    )
                }

                "playgames.google.com" -> {
                    return PlayGamesCredential(
                        credentialMap["serverAuthCode"] as String
                    )
                }

                "google.com" -> {
                    return GoogleCredential(
                        idToken,
                        accessToken
                    )
                }

                "facebook.com" -> {
                    return FacebookCredential(
                        accessToken!!
                    )
                }

                "oauth" -> {
                    // Holder slots carry idToken in first, rawNonce in second and accessToken in
                    // third. A rawNonce requires a non-null idToken, and at least one of idToken
                    // and accessToken must be non-empty or IllegalArgumentException is thrown.
                    val providerId = credentialMap["providerId"] as String
                    Checks.checkNotEmpty(providerId)
                    val builder = Holder(10)
                    if (accessToken != null) {
                        builder.third = accessToken
                    }
                    if (rawNonce == null) {
                        builder.first = idToken
                    } else {
                        builder.first = idToken!!
                        builder.second = rawNonce
                    }
                    val builtIdToken = builder.first as String?
                    val builtAccessToken = builder.third as String?
                    val builtRawNonce = builder.second as String?
                    Checks.checkNotEmpty(providerId, "Must specify a non-empty providerId")
                    if (TextUtils.isEmpty(builtIdToken) && TextUtils.isEmpty(builtAccessToken)) {
                        throw IllegalArgumentException("Must specify an idToken or an accessToken.")
                    }
                    return OAuthCredential(
                        providerId,
                        builtIdToken,
                        builtAccessToken,
                        null,
                        null,
                        null,
                        builtRawNonce
                    )
                }

                "phone" -> {
                    // verificationId and smsCode must both be present strings or the casts throw.
                    return PhoneCredential(
                        credentialMap["verificationId"] as String,
                        credentialMap["smsCode"] as String,
                        null,
                        null,
                        true
                    )
                }

                "password" -> {
                    // The secret field carries the password; email and password must both be
                    // non-empty.
                    val email = credentialMap["email"] as String
                    val password = secret!!
                    Checks.checkNotEmpty(email)
                    Checks.checkNotEmpty(password)
                    return EmailCredential(
                        email, password, null, null, false
                    )
                }

                "github.com" -> {
                    return GithubCredential(
                        accessToken!!
                    )
                }

                "emailLink" -> {
                    val email = credentialMap["email"] as String
                    // email and emailLink must both be present strings; the result of a_2.x is
                    // returned as is.
                    return android.support.v4.media.session.a_2.x(
                        email,
                        credentialMap["emailLink"] as String
                    )
                }
            }

            // An unrecognized signInMethod returns null rather than throwing.
            return null
        }

        // Custom equality function for deep comparison on Arrays and Maps
        @JvmStatic
        fun deepEquals(a: Any?, b: Any?): Boolean {
            // Primitive arrays compare by content, object arrays and lists element by element
            // recursively, and maps by size plus each key's value. Example: two lists each holding
            // byteArrayOf(1) are equal here, while == would compare the arrays by identity.
            // Mismatched containers, such as an Array against a List, fall through to ==.
            if (a is ByteArray && b is ByteArray) {
                return a.contentEquals(b)
            }
            if (a is IntArray && b is IntArray) {
                return a.contentEquals(b)
            }
            if (a is LongArray && b is LongArray) {
                return a.contentEquals(b)
            }
            if (a is DoubleArray && b is DoubleArray) {
                return a.contentEquals(b)
            }
            if (a is Array<*> && b is Array<*>) {
                return a.size == b.size && a.indices.all { deepEquals(a[it], b[it]) }
            }
            if (a is List<*> && b is List<*>) {
                return a.size == b.size && a.indices.all { deepEquals(a[it], b[it]) }
            }
            if (a is Map<*, *> && b is Map<*, *>) {
                return a.size == b.size && a.all { (k, v) -> b.containsKey(k) && deepEquals(v, b[k]) }
            }
            return a == b
        }

        @JvmStatic
        fun userDetailsToList(pigeonUserDetails: PigeonUserDetails): List<Any?> {
            // Two elements: the user info flattened to its positional list, then providerData
            // unchanged.
            return listOf(pigeonUserDetails.userInfo.toList(), pigeonUserDetails.providerData)
        }

        @JvmStatic
        fun newNetworkIoExecutor(): ExecutorService {
            // A single worker thread, so submitted network tasks run one at a time in submission
            // order.
            return Executors.newSingleThreadExecutor(NamedThreadFactory("Firebase-Messaging-Network-Io"))
        }

        // Returns true if the view or any view below it matches.
        @JvmStatic
        fun anyViewMatches(view: View?, matcher: ViewMatcher): Boolean {
            if (view == null) {
                return false
            }
            // The walk is pre-order and depth-first: the view is tested before its children, and
            // it stops at the first match.
            if (matcher.matches(view)) {
                return true
            }
            if (view is ViewGroup) {
                var i = 0
                while (i < view.childCount) {
                    if (anyViewMatches(view.getChildAt(i), matcher)) {
                        return true
                    }
                    i++
                }
            }
            return false
        }

        @JvmStatic
        fun requireFinite(name: String, value: Float) {
            // NaN is checked before infinity, and both messages name the argument.
            if (value.isNaN()) {
                throw IllegalArgumentException(name + " must not be NaN")
            }
            if (value.isInfinite()) {
                throw IllegalArgumentException(name + " must not be infinite")
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    // RuntimeException is caught first and rethrown; this catch order matters,
                    // because the broader Exception clause would otherwise swallow runtime errors
                    // too.
                    closeable.close()
                } catch (e: RuntimeException) {
                    throw e
                } catch (e: Exception) {
                    // checked exceptions on close are ignored
                }
            }
        }

        @JvmStatic
        fun toLongArray(value: Serializable?): LongArray? {
            // IntArray values are widened into a new array, a LongArray is returned as the same
            // instance, and anything else, null included, gives null.
            if (value is IntArray) {
                val result = LongArray(value.size)
                for (i in value.indices) {
                    result[i] = value[i].toLong()
                }
                return result
            }
            if (value is LongArray) {
                return value
            }
            return null
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyBytes(input: ByteOrderedInputStream, output: ByteOrderedOutputStream, count: Int) {
            // Every read must fill the requested chunk; a short read throws IOException even if
            // more bytes would follow. Example: with DEFAULT_BUFFER_SIZE of 8192, a count of 10000
            // reads 8192 and then 1808, and a count of 0 or less copies nothing.
            var remaining = count
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (remaining > 0) {
                val toRead = minOf(remaining, DEFAULT_BUFFER_SIZE)
                val read = input.read(buffer, 0, toRead)
                if (read != toRead) {
                    throw IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.")
                }
                remaining -= read
                output.write(buffer, 0, read)
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: InputStream, output: OutputStream) {
            // Copies until read returns -1; neither stream is flushed or closed here.
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read == -1) {
                    return
                }
                output.write(buffer, 0, read)
            }
        }

        @JvmStatic
        fun getPreferenceOrDefault(preferences: Preferences, key: PreferenceKey, defaultValue: Serializable?): Any? {
            // A null lookup result returns defaultValue; any other value is returned unchanged.
            val value = preferences.get(key)
            if (value == null) {
                return defaultValue
            }
            return value
        }
    }

    /**
     * Has an empty body, so a subclass that does not override it ignores the flag.
     */
    open fun applyOptionalFlag(enabled: Boolean) {}

    /**
     * The members below have no body here; every concrete subclass must implement all of them.
     */
    abstract fun supportsType(type: Class<*>): Boolean

    abstract fun applyFlag(enabled: Boolean)

    @Throws(IOException::class)
    abstract fun writeBytes(offset: Int, length: Int, bytes: ByteArray)

    @Throws(InvalidProtocolBufferException::class)
    abstract fun decodeUtf8(index: Int, size: Int, bytes: ByteArray): String

    abstract fun encodeUtf8(state: Int, input: String, offset: Int, bytes: ByteArray): Int

    abstract fun findAccessor(type: Class<*>, field: Field): Method?

    abstract fun findConstructor(type: Class<*>): Constructor<*>?

    abstract fun componentNames(type: Class<*>): Array<String>?
}

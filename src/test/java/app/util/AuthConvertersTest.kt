/*
 * Checks the AppUtils converters that turn auth exceptions, users, token results and sign-in
 * results into pigeon messages. It also checks the converters that turn pigeon maps and settings
 * back into credentials, action code settings and a sign-in bundle. Several conversions leave
 * objects in shared registries, AuthPlugin.credentialCache and MultiFactorRegistry, and hand back
 * only a key. The tests look the original up by that key and check that it is the same instance.
 * Robolectric supplies Android classes such as Uri and Bundle.
 */
package app.util

import android.net.Uri
import android.os.Bundle
import auth.AuthException
import auth.FactorInfo
import auth.MultiFactorException
import auth.MultiFactorResolver
import auth.OAuthCredential
import auth.TokenResult
import auth.UserCollisionException
import auth.WeakPasswordException
import authimpl.AdditionalUserInfoImpl
import authimpl.AuthResultImpl
import authimpl.UserImpl
import authimpl.UserInfoImpl
import authimpl.UserMetadataImpl
import com.google.android.gms.internal.firebase_auth_api.y1_2
import firebase.ApiNotAvailableException
import firebase.AppInstance
import firebase.NetworkException
import firebase.TooManyRequestsException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pigeon.AuthPlugin
import pigeon.FlutterError
import pigeon.MultiFactorRegistry
import pigeon.PigeonActionCodeSettings
import pigeon.PigeonAuthCredential
import pigeon.PigeonMultiFactorInfo

@RunWith(RobolectricTestRunner::class)
class AuthConvertersTest {
    /**
     * The first record has a number and no fifth value, and the second the reverse. The expected
     * hints further down show that they become a phone factor and a totp factor.
     */
    private val phoneRecord = y1_2("+15550100", "Work phone", 1000L, "uid-1", null)
    private val totpRecord = y1_2(null, "Authenticator", 2000L, "uid-2", "totp-info")

    @Test
    fun toPigeonErrorMapsAuthErrors() {
        // A plain AuthException passes its code and message through unchanged.
        val auth = AppUtils.toPigeonError(AuthException("ERROR_USER_DISABLED", "disabled"))
        assertEquals(listOf("ERROR_USER_DISABLED", "disabled"), listOf(auth.code, auth.message))

        // For a weak password the third argument, not the base message, becomes the error message.
        val weak = AppUtils.toPigeonError(WeakPasswordException("ERROR_WEAK_PASSWORD", "weak", "too short"))
        assertEquals(listOf("ERROR_WEAK_PASSWORD", "too short"), listOf(weak.code, weak.message))

        val credential = OAuthCredential("oidc.acme", "id", "access", null, null, null, null)
        val collision = AppUtils.toPigeonError(
            UserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "in use", "a@b.c", credential)
        )
        // A collision error carries the email and a credential in its details. The native
        // credential is kept in AuthPlugin.credentialCache under the returned nativeId. The
        // message copy holds "oidc.acme" in two slots plus the access token, but not the "id"
        // string.
        val details = collision.details as Map<*, *>
        val pigeonCredential = details["authCredential"] as PigeonAuthCredential
        assertEquals("a@b.c", details["email"])
        assertSame(credential, AuthPlugin.credentialCache[pigeonCredential.nativeId.toInt()])
        assertEquals(PigeonAuthCredential(pigeonCredential.nativeId, "oidc.acme", "oidc.acme", "access"), pigeonCredential)

        // The network failure is wrapped in a RuntimeException here, so the mapping looks past the
        // outer exception to its cause.
        val network = AppUtils.toPigeonError(RuntimeException(NetworkException("timeout")))
        assertEquals("network-request-failed", network.code)

        // An empty verification id and code make toAuthCredential throw, and that very exception
        // maps to invalid-verification-code.
        val phone = assertThrows(IllegalArgumentException::class.java) {
            AppUtils.toAuthCredential(mapOf("signInMethod" to "phone", "verificationId" to "", "smsCode" to ""))
        }
        assertEquals("invalid-verification-code", AppUtils.toPigeonError(phone).code)

        // A null throwable still yields an error, with code UNKNOWN.
        assertEquals("UNKNOWN", AppUtils.toPigeonError(null).code)
    }

    @Test
    fun toPigeonErrorMapsFixedErrorsAndUnknownCodes() {
        // These exception types map to fixed codes, not to their messages.
        assertEquals("api-not-available", AppUtils.toPigeonError(ApiNotAvailableException("no")).code)
        assertEquals("too-many-requests", AppUtils.toPigeonError(TooManyRequestsException("slow")).code)
        val linked = AppUtils.toPigeonError(
            AuthException("ERROR_PROVIDER_ALREADY_LINKED", "user has already been linked to the given provider.")
        )
        // This code and message come out as PROVIDER_ALREADY_LINKED, without the ERROR_ prefix
        // that the other auth codes keep.
        assertEquals("PROVIDER_ALREADY_LINKED", linked.code)
        val plain = AppUtils.toPigeonError(IllegalStateException("boom"))
        // Anything unrecognised becomes UNKNOWN with its own message and an empty, not null,
        // details map.
        assertEquals(listOf("UNKNOWN", "boom", emptyMap<String, Any>()), listOf(plain.code, plain.message, plain.details))
    }

    @Test
    fun toPigeonErrorHandsOnMultiFactorResolver() {
        val hints = AppUtils.convertUserInfoList(listOf(phoneRecord, totpRecord))
        val session = Any()
        // The last argument is the app name, which comes back as appName in the details.
        val resolver = MultiFactorResolver(hints, session, "secondary")
        val error = AppUtils.toPigeonError(MultiFactorException("ERROR_MULTI_FACTOR_AUTH_REQUIRED", "second factor", resolver))

        val details = error.details as Map<*, *>
        assertEquals(listOf("ERROR_MULTI_FACTOR_AUTH_REQUIRED", "second factor"), listOf(error.code, error.message))
        assertEquals("secondary", details["appName"])
        // Each hint is flattened to a list in the same order as the PigeonMultiFactorInfo fields
        // used in convertHintsKeepsPhoneAndTotpFactors.
        assertEquals(
            listOf(
                listOf("Work phone", 1000L, "phone", "uid-1", "+15550100"),
                listOf("Authenticator", 2000L, "totp", "uid-2", null)
            ),
            details["multiFactorHints"]
        )
        // The ids in the details are keys into MultiFactorRegistry, and its maps hold the same
        // session and resolver objects, not copies.
        assertSame(session, MultiFactorRegistry.sessions[details["multiFactorSessionId"]])
        assertSame(resolver, MultiFactorRegistry.resolvers[details["multiFactorResolverId"]])
    }

    @Test
    fun toPigeonErrorFailsForDeletedApp() {
        // The app named "deleted" is deleted before the resolver refers to it by name. The
        // conversion then throws IllegalStateException instead of returning an error.
        AppInstance.getInstance("deleted").delete()
        val resolver = MultiFactorResolver(ArrayList(), Any(), "deleted")
        assertThrows(IllegalStateException::class.java) {
            AppUtils.toPigeonError(MultiFactorException("E", "m", resolver))
        }
    }

    @Test
    fun convertHintsKeepsPhoneAndTotpFactors() {
        // The middle record has neither a number nor a fifth value. The converted hints leave it
        // out and keep the other two in order.
        val factors: ArrayList<FactorInfo> = AppUtils.convertUserInfoList(listOf(phoneRecord, y1_2(null, "none", 0L, "uid-3", null), totpRecord))
        assertEquals(
            listOf(
                PigeonMultiFactorInfo("Work phone", 1000L, "phone", "uid-1", "+15550100"),
                PigeonMultiFactorInfo("Authenticator", 2000L, "totp", "uid-2", null)
            ),
            AppUtils.convertHints(factors)
        )
        // A null record list gives an empty list rather than null.
        assertEquals(0, AppUtils.convertUserInfoList(null).size)
    }

    @Test
    fun convertUserLeavesOutFirebaseEntryAndNulls() {
        val own = UserInfoImpl("uid", "firebase", "Ada", "ada@x.org", "+1555", Uri.parse(""), true)
        val google = UserInfoImpl("g-1", "google.com", "Ada G", "ada@gmail.com", null, Uri.parse("https://p/1.png"), true)
        val github = UserInfoImpl(null, "github.com", "ada", null, null, Uri.parse(""), false)
        // The provider list mixes the user's own "firebase" entry, a null and two real providers.
        val user = UserImpl(own, UserMetadataImpl(10L, 20L), false, "tenant", listOf(own, google, null, github))

        val details = AppUtils.convertUser(user)!!
        // userInfo is a flat 12-value list. The tenant sits ninth, and the metadata timestamps 10
        // and 20 come last.
        assertEquals(
            listOf("uid", "ada@x.org", "Ada", null, "+1555", false, true, null, "tenant", null, 10L, 20L),
            details.userInfo.toList()
        )
        // Only the google.com and github.com entries remain, in their original order; the firebase
        // entry and the null are dropped.
        assertEquals(listOf("google.com", "github.com"), details.providerData.map { it["providerId"] })
        assertEquals("https://p/1.png", details.providerData[0]["photoUrl"])
        // A null uid becomes an empty string and an empty photo Uri becomes null, while the other
        // nulls stay null.
        assertEquals(mapOf(
            "displayName" to "ada", "email" to null, "isEmailVerified" to false, "phoneNumber" to null,
            "photoUrl" to null, "uid" to "", "providerId" to "github.com", "isAnonymous" to false
        ), details.providerData[1])
        // userDetailsToList nests the two parts in this order: the userInfo list, then the
        // providerData maps.
        assertEquals(listOf(details.userInfo.toList(), details.providerData), AppUtils.userDetailsToList(details))
        assertNull(AppUtils.convertUser(null))
    }

    @Test
    fun convertTokenResultReadsClaims() {
        // Claims hold seconds and the result holds milliseconds, so exp 300 becomes 300_000. The
        // sign-in provider and second factor are read from the nested firebase map.
        val claims = mapOf<String, Any>(
            "exp" to 300, "auth_time" to 100, "iat" to 200,
            "firebase" to mapOf("sign_in_provider" to "phone", "sign_in_second_factor" to "totp")
        )
        val result = AppUtils.convertTokenResult(TokenResult("jwt", claims))
        assertEquals(
            listOf("jwt", 300_000L, 100_000L, 200_000L, "phone", "totp"),
            listOf(result.token, result.expirationTimestamp, result.authTimestamp, result.issuedAtTimestamp,
                result.signInProvider, result.signInSecondFactor)
        )
    }

    @Test
    fun convertAuthResultCachesCredentialAndReadsUsername() {
        val own = UserInfoImpl("uid", "firebase", null, null, null, null, false)
        val credential = OAuthCredential("github.com", null, "gho", null, null, null, null)
        val result = AppUtils.convertAuthResult(
            AuthResultImpl(UserImpl(own, null, true, null, null),
                AdditionalUserInfoImpl("github.com", mapOf("login" to "octo"), true), credential)
        )
        assertEquals("uid", result.user!!.userInfo.uid)
        // For github.com the username is read from the profile's login entry.
        assertEquals(listOf(true, "github.com", "octo"),
            listOf(result.additionalUserInfo!!.isNewUser, result.additionalUserInfo!!.providerId, result.additionalUserInfo!!.username))
        // The native credential is cached under nativeId, just as for collision errors.
        assertSame(credential, AuthPlugin.credentialCache[result.credential!!.nativeId.toInt()])
        assertEquals("gho", result.credential!!.accessToken)

        val twitter = AppUtils.convertAuthResult(
            AuthResultImpl(null, AdditionalUserInfoImpl("twitter.com", mapOf("screen_name" to "ada"), false), null)
        )
        // For twitter.com the username comes from screen_name instead. The null user and
        // credential are accepted, and the credential stays null.
        assertEquals("ada", twitter.additionalUserInfo!!.username)
        assertNull(twitter.credential)
    }

    @Test
    fun toAuthCredentialBuildsEachSignInMethod() {
        // Each map chooses a builder by signInMethod. For oauth, the providerId, here "oidc.acme",
        // is what the built credential reports as its sign-in method.
        val maps = listOf(
            mapOf("signInMethod" to "twitter.com", "accessToken" to "a", "secret" to "s"),
            mapOf("signInMethod" to "playgames.google.com", "serverAuthCode" to "code"),
            mapOf("signInMethod" to "google.com", "idToken" to "id"),
            mapOf("signInMethod" to "facebook.com", "accessToken" to "a"),
            mapOf("signInMethod" to "oauth", "providerId" to "oidc.acme", "idToken" to "id", "rawNonce" to "n"),
            mapOf("signInMethod" to "phone", "verificationId" to "v", "smsCode" to "123456"),
            mapOf("signInMethod" to "password", "email" to "a@b.c", "secret" to "pw"),
            mapOf("signInMethod" to "github.com", "accessToken" to "a"),
            mapOf("signInMethod" to "emailLink", "email" to "a@b.c", "emailLink" to "https://link"),
        )
        assertEquals(
            listOf("twitter.com", "playgames.google.com", "google.com", "facebook.com", "oidc.acme", "phone",
                "password", "github.com", "emailLink"),
            maps.map { AppUtils.toAuthCredential(it)!!.getSignInMethod() }
        )
        // An emailLink credential reports password as its provider.
        assertEquals("password", AppUtils.toAuthCredential(maps.last())!!.getProvider())

        // A map with a token entry skips signInMethod and returns the cached credential under that
        // key. The Long 42 finds the entry stored under the Int key 42.
        val cached = AppUtils.toAuthCredential(maps[0])!!
        AuthPlugin.credentialCache[42] = cached
        assertSame(cached, AppUtils.toAuthCredential(mapOf("token" to 42L)))
        // A token with no cache entry throws FlutterError with code INVALID_CREDENTIAL.
        val miss = assertThrows(FlutterError::class.java) { AppUtils.toAuthCredential(mapOf("token" to 43)) }
        assertEquals("INVALID_CREDENTIAL", miss.code)
        // An unsupported sign-in method gives null rather than an exception.
        assertNull(AppUtils.toAuthCredential(mapOf("signInMethod" to "apple.com")))
    }

    @Test
    fun toAuthCredentialOAuthNeedsIdOrAccessToken() {
        // An empty idToken counts as absent, so an accessToken alone is enough, and the same holds
        // when idToken is missing.
        val accessOnly = mapOf("signInMethod" to "oauth", "providerId" to "oidc.acme", "idToken" to "", "accessToken" to "a")
        assertEquals("a", (AppUtils.toAuthCredential(accessOnly) as OAuthCredential).accessToken)
        val noIdToken = mapOf("signInMethod" to "oauth", "providerId" to "oidc.acme", "accessToken" to "a")
        assertEquals("a", (AppUtils.toAuthCredential(noIdToken) as OAuthCredential).accessToken)
        // With neither token usable the build fails with this message.
        val empty = assertThrows(IllegalArgumentException::class.java) {
            AppUtils.toAuthCredential(mapOf("signInMethod" to "oauth", "providerId" to "oidc.acme", "idToken" to ""))
        }
        assertEquals("Must specify an idToken or an accessToken.", empty.message)
        // An empty providerId is also rejected.
        assertThrows(IllegalArgumentException::class.java) {
            AppUtils.toAuthCredential(mapOf("signInMethod" to "oauth", "providerId" to "", "idToken" to "id"))
        }
    }

    @Test
    fun toActionCodeSettingsCopiesFields() {
        // The constructor arguments are positional, and the assertion below shows where each
        // lands. For example, the fourth ends up as the iOS bundle id and the last as linkDomain.
        val settings = AppUtils.toActionCodeSettings(
            PigeonActionCodeSettings("https://a.b", "dl.page.link", true, "ios.app", "android.app", true, "12", "link.b")
        )
        assertEquals(
            listOf("https://a.b", "dl.page.link", "link.b", true, "android.app", true, "12", "ios.app"),
            listOf(settings.url, settings.dynamicLinkDomain, settings.linkDomain, settings.handleCodeInApp,
                settings.androidPackageName, settings.androidInstallApp, settings.androidMinimumVersion, settings.getIOSBundleId())
        )
        // Without an Android package name the install flag and minimum version are dropped. They
        // come out as false and null, although true and "12" were passed.
        val noPackage = AppUtils.toActionCodeSettings(PigeonActionCodeSettings("https://a.b", null, false, null, null, true, "12", null))
        assertEquals(listOf(false, null), listOf(noPackage.androidInstallApp, noPackage.androidMinimumVersion))
        // A null url is rejected.
        assertThrows(IllegalArgumentException::class.java) {
            AppUtils.toActionCodeSettings(PigeonActionCodeSettings(null, null, false, null, null, false, null, null))
        }
    }

    @Test
    fun createSignInWithGoogleBundleHoldsOptions() {
        // The null argument is the hosted domain filter.
        val bundle: Bundle = AppUtils.createSignInWithGoogleBundle("client", null, "nonce")
        val prefix = "com.google.android.libraries.identity.googleid."
        // Auto-select comes out true although no argument sets it, and the subtype is fixed to the
        // Sign in with Google token type.
        assertEquals(
            listOf("client", "nonce", null, true, prefix + "TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL"),
            listOf(bundle.getString(prefix + "siwg.BUNDLE_KEY_SERVER_CLIENT_ID"), bundle.getString(prefix + "siwg.BUNDLE_KEY_NONCE"),
                bundle.getString(prefix + "siwg.BUNDLE_KEY_HOSTED_DOMAIN_FILTER"),
                bundle.getBoolean(prefix + "siwg.BUNDLE_KEY_AUTO_SELECT_ENABLED"), bundle.getString(prefix + "BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE"))
        )
        // The hosted domain key is stored even when its value is null, so getString alone can't
        // tell it apart from a missing key.
        assertEquals(true, bundle.containsKey(prefix + "siwg.BUNDLE_KEY_HOSTED_DOMAIN_FILTER"))
    }
}

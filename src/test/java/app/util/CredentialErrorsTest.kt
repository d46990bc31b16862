/*
 * Checks how AppUtils builds credential exceptions from framework type strings and back. Known
 * type strings pick a dedicated error class. A string made of the public-key DOM prefix, a slash
 * and a DOM error type picks a DOM exception. Anything else becomes an unknown error that still
 * keeps the original string. It also checks the three-entry description of a throwable.
 */
package app.util

import credentialparsing.FrameworkParsingException
import credentials.CancelledCredentialError
import credentials.InterruptedCredentialError
import credentials.NoCredentialError
import credentials.ProviderConfigurationError
import credentials.UnknownCredentialError
import credentials.UnsupportedCredentialError
import domerror.DomError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import publickey.CreatePublicKeyDomException
import publickey.GetPublicKeyDomException

@RunWith(RobolectricTestRunner::class)
class CredentialErrorsTest {
    private val domPrefix = "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION"

    @Test
    fun createCredentialExceptionMapsEachType() {
        val expected = mapOf(
            "android.credentials.GetCredentialException.TYPE_UNKNOWN" to UnknownCredentialError::class.java,
            "androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION" to UnsupportedCredentialError::class.java,
            "android.credentials.GetCredentialException.TYPE_INTERRUPTED" to InterruptedCredentialError::class.java,
            "android.credentials.GetCredentialException.TYPE_USER_CANCELED" to CancelledCredentialError::class.java,
            "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL" to NoCredentialError::class.java,
            "androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION" to ProviderConfigurationError::class.java,
        )
        // Every known type keeps its type string and message on the error it picks.
        for ((type, errorClass) in expected) {
            val error = AppUtils.createCredentialException(type, "why")
            assertEquals(listOf(errorClass, type, "why"), listOf(error.javaClass, error.type, error.message))
        }

        // The part after the slash becomes the DOM error's type.
        val dom = AppUtils.createCredentialException("$domPrefix/androidx.credentials.TYPE_NOT_ALLOWED_ERROR", "no")
        assertEquals("androidx.credentials.TYPE_NOT_ALLOWED_ERROR", (dom as GetPublicKeyDomException).domError.type)

        // The bare prefix has no DOM part, so it falls back to the unknown error, still holding
        // the full string.
        val unparsable = AppUtils.createCredentialException(domPrefix, "no")
        assertEquals(listOf(UnknownCredentialError::class.java, domPrefix), listOf(unparsable.javaClass, unparsable.type))
        // A null message is accepted.
        val other = AppUtils.createCredentialException("com.example.OTHER", null)
        assertEquals(listOf(UnknownCredentialError::class.java, "com.example.OTHER"), listOf(other.javaClass, other.type))
    }

    @Test
    fun toCredentialExceptionRebuildsDomExceptions() {
        val type = DomError("androidx.credentials.TYPE_ABORT_ERROR")
        // Only the kind of the third argument counts: it picks the create or get prefix, and the
        // DOM error passed first supplies the suffix. The third argument's own fields are not
        // carried over.
        val create = AppUtils.toCredentialException(type, "m", CreatePublicKeyDomException("x", null))
        assertEquals(
            "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ABORT_ERROR",
            (create as CreatePublicKeyDomException).type
        )
        val get = AppUtils.toCredentialException(type, "m", GetPublicKeyDomException(DomError("y"), null))
        assertEquals("$domPrefix/androidx.credentials.TYPE_ABORT_ERROR", (get as GetPublicKeyDomException).type)
        // Any other exception kind can't be rebuilt and throws FrameworkParsingException.
        assertThrows(FrameworkParsingException::class.java) {
            AppUtils.toCredentialException(type, "m", IllegalStateException())
        }
    }

    @Test
    fun describeThrowableGivesThreeEntries() {
        val cause = IllegalStateException("inner")
        // The entries are the throwable's toString, its simple class name, and a text starting
        // with the cause followed by the full stack trace.
        val report = AppUtils.describeThrowable(RuntimeException("outer", cause))
        assertEquals(listOf("java.lang.RuntimeException: outer", "RuntimeException"), report.take(2))
        assertEquals(true, report[2].startsWith("Cause: $cause, Stacktrace: java.lang.RuntimeException: outer"))
    }
}

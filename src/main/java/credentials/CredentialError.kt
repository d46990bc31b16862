/*
 * Errors for failed credential requests. The open base keeps a type string and turns a
 * CharSequence message into a String, with a null message staying null. Each subclass fixes its
 * own type, except UnknownCredentialError, which also accepts one.
 */
package credentials

// A failed credential request; type names the error kind that it stands for.
open class CredentialError(val type: String, message: CharSequence?) : Exception(message?.toString())

class UnknownCredentialError(type: String, message: CharSequence?) : CredentialError(type, message) {
    /**
     * Given only a message, the error reports the fixed unknown type string.
     */
    constructor(message: CharSequence?) : this("android.credentials.GetCredentialException.TYPE_UNKNOWN", message)
}

class UnsupportedCredentialError(message: CharSequence?) :
    CredentialError("androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION", message)

class InterruptedCredentialError(message: CharSequence?) :
    CredentialError("android.credentials.GetCredentialException.TYPE_INTERRUPTED", message)

class CancelledCredentialError(message: CharSequence?) :
    CredentialError("android.credentials.GetCredentialException.TYPE_USER_CANCELED", message)

class NoCredentialError(message: CharSequence?) :
    CredentialError("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", message)

class ProviderConfigurationError(message: CharSequence?) :
    CredentialError("androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION", message)

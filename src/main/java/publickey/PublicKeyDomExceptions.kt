/*
 * Public-key errors; the get error's type joins a fixed prefix, a slash and the DomError's type.
 */
package publickey

import credentials.CredentialError
import domerror.DomError

class CreatePublicKeyDomException(val type: String, message: CharSequence?) : Exception(message?.toString())

class GetPublicKeyDomException(val domError: DomError, message: CharSequence?) :
    CredentialError("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/" + domError.type, message)

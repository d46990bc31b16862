// Stand-in for two helpers that the app's build merged into this class: an email-link credential,
// and the credential error of a public-key DOM exception type.
package android.support.v4.media.session

import auth.EmailCredential
import credentialparsing.FrameworkParsingException
import domerror.DomError
import publickey.GetPublicKeyDomException

object a_2 {
    @JvmStatic
    fun x(email: String, emailLink: String) = EmailCredential(email, null, emailLink, null, false)

    // The DOM type follows the prefix; without one, the type can't be parsed.
    @JvmStatic
    fun n(errorType: String, message: String?): GetPublicKeyDomException {
        val domType = errorType.substringAfter("androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/", "")
        if (domType.isEmpty()) throw FrameworkParsingException()
        return GetPublicKeyDomException(DomError(domType), message)
    }
}

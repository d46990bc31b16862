/*
 * An email credential whose provider is always password, while its sign-in method depends on
 * whether a password was given.
 */
package auth;

import android.text.TextUtils;

public class EmailCredential extends AuthCredential {
    private final String email;
    private final String password;
    private final String signInLink;
    private final String cachedState;
    private final boolean isForLinking;

    public EmailCredential(String email, String password, String signInLink, String cachedState,
                           boolean isForLinking) {
        this.email = email;
        this.password = password;
        this.signInLink = signInLink;
        this.cachedState = cachedState;
        this.isForLinking = isForLinking;
    }

    @Override
    public String getProvider() {
        return "password";
    }

    // Without a password the credential signs in through the email link.
    @Override
    public String getSignInMethod() {
        // TextUtils.isEmpty counts both a null and a zero-length password as missing, so either
        // one gives emailLink; the signInLink field plays no part in the choice.
        return TextUtils.isEmpty(password) ? "emailLink" : "password";
    }
}

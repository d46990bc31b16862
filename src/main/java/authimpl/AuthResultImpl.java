/*
 * Groups the outcome of a sign-in: the user, the additional user info and an optional OAuth
 * credential. Each part is kept by reference and returned unchanged, and nothing here checks that
 * the parts agree or that any of them is non-null.
 */
package authimpl;

import auth.OAuthCredential;

public class AuthResultImpl {
    private final UserImpl user;
    private final AdditionalUserInfoImpl additionalUserInfo;
    private final OAuthCredential credential;

    public AuthResultImpl(UserImpl user, AdditionalUserInfoImpl additionalUserInfo,
                          OAuthCredential credential) {
        this.user = user;
        this.additionalUserInfo = additionalUserInfo;
        this.credential = credential;
    }

    public UserImpl getUser() {
        return user;
    }

    public AdditionalUserInfoImpl getAdditionalUserInfo() {
        return additionalUserInfo;
    }

    public OAuthCredential getCredential() {
        return credential;
    }
}

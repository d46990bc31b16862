/*
 * A credential built from an access token, whose provider and sign-in method are both the fixed
 * string facebook.com.
 */
package auth;

public class FacebookCredential extends AuthCredential {
    private final String accessToken;

    public FacebookCredential(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String getProvider() {
        return "facebook.com";
    }

    @Override
    public String getSignInMethod() {
        return "facebook.com";
    }
}

/*
 * A credential holding an access token and its secret, whose provider and sign-in method are both
 * the fixed string twitter.com.
 */
package auth;

public class TwitterCredential extends AuthCredential {
    private final String accessToken;
    private final String secret;

    public TwitterCredential(String accessToken, String secret) {
        this.accessToken = accessToken;
        this.secret = secret;
    }

    @Override
    public String getProvider() {
        return "twitter.com";
    }

    @Override
    public String getSignInMethod() {
        return "twitter.com";
    }
}

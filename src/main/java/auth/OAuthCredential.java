/*
 * A generic credential whose provider and sign-in method are both the providerId it was given, so
 * one class serves any provider.
 */
package auth;

public class OAuthCredential extends AuthCredential {
    private final String providerId;
    private final String idToken;
    private final String accessToken;
    private final String secret;
    private final String pendingToken;
    private final String serverAuthCode;
    private final String rawNonce;

    public OAuthCredential(String providerId, String idToken, String accessToken, String secret,
                           String pendingToken, String serverAuthCode, String rawNonce) {
        this.providerId = providerId;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.secret = secret;
        this.pendingToken = pendingToken;
        this.serverAuthCode = serverAuthCode;
        this.rawNonce = rawNonce;
    }

    @Override
    public String getProvider() {
        return providerId;
    }

    @Override
    public String getSignInMethod() {
        return providerId;
    }

    /**
     * Of the stored tokens, only the access token can be read; idToken, secret, pendingToken,
     * serverAuthCode and rawNonce stay inside this object.
     */
    public String getAccessToken() {
        return accessToken;
    }
}

/*
 * A credential holding an ID token and an access token, either of which may be null since nothing
 * checks them; its provider and sign-in method are both google.com.
 */
package auth;

public class GoogleCredential extends AuthCredential {
    private final String idToken;
    private final String accessToken;

    public GoogleCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    @Override
    public String getProvider() {
        return "google.com";
    }

    @Override
    public String getSignInMethod() {
        return "google.com";
    }
}

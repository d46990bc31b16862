/*
 * A credential built from an access token, whose provider and sign-in method are both the fixed
 * string github.com.
 */
package auth;

public class GithubCredential extends AuthCredential {
    private final String accessToken;

    public GithubCredential(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String getProvider() {
        return "github.com";
    }

    @Override
    public String getSignInMethod() {
        return "github.com";
    }
}

/*
 * A credential built from a server auth code, whose provider and sign-in method are both the fixed
 * string playgames.google.com.
 */
package auth;

public class PlayGamesCredential extends AuthCredential {
    private final String serverAuthCode;

    public PlayGamesCredential(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    @Override
    public String getProvider() {
        return "playgames.google.com";
    }

    @Override
    public String getSignInMethod() {
        return "playgames.google.com";
    }
}

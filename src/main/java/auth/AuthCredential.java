/*
 * Base for sign-in credentials, each naming its provider and its sign-in method.
 */
package auth;

public abstract class AuthCredential {
    public abstract String getProvider();

    public abstract String getSignInMethod();
}

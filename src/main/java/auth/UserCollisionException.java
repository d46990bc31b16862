/*
 * An AuthException that also carries an email and an updated credential for the handler that
 * catches it. This class doesn't check either of them for null.
 */
package auth;

public class UserCollisionException extends AuthException {
    private final String email;
    private final AuthCredential updatedCredential;

    public UserCollisionException(String errorCode, String message, String email,
                                  AuthCredential updatedCredential) {
        super(errorCode, message);
        this.email = email;
        this.updatedCredential = updatedCredential;
    }

    public String getEmail() {
        return email;
    }

    public AuthCredential getUpdatedCredential() {
        return updatedCredential;
    }
}

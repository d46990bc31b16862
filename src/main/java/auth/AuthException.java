/*
 * A checked exception that carries an error code beside its message; nothing checks that the code
 * is non-null.
 */
package auth;

public class AuthException extends Exception {
    private final String errorCode;

    public AuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}

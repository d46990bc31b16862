/*
 * An AuthException that adds a free-form reason string beside the code and the message.
 */
package auth;

public class WeakPasswordException extends AuthException {
    private final String reason;

    public WeakPasswordException(String errorCode, String message, String reason) {
        super(errorCode, message);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}

/*
 * An AuthException that also carries a MultiFactorResolver, so the code that catches it can reach
 * the hints and the session.
 */
package auth;

public class MultiFactorException extends AuthException {
    private final MultiFactorResolver resolver;

    public MultiFactorException(String errorCode, String message, MultiFactorResolver resolver) {
        super(errorCode, message);
        this.resolver = resolver;
    }

    public MultiFactorResolver getResolver() {
        return resolver;
    }
}

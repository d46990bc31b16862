/*
 * Pairs a token string with its claims map; both are returned exactly as passed, so the caller and
 * this object share the same map.
 */
package auth;

import java.util.Map;

public class TokenResult {
    private final String token;
    private final Map<String, Object> claims;

    public TokenResult(String token, Map<String, Object> claims) {
        this.token = token;
        this.claims = claims;
    }

    public String getToken() {
        return token;
    }

    public Map<String, Object> getClaims() {
        return claims;
    }
}

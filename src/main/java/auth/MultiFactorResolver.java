/*
 * Bundles the enrolled-factor hints, an opaque session and the app name for a second-factor step.
 * getHints returns the very list passed in, so every holder sees any change made to it.
 */
package auth;

import java.util.ArrayList;

public class MultiFactorResolver {
    private final ArrayList<FactorInfo> hints;
    private final Object session;
    private final String appName;

    public MultiFactorResolver(ArrayList<FactorInfo> hints, Object session, String appName) {
        this.hints = hints;
        this.session = session;
        this.appName = appName;
    }

    public ArrayList<FactorInfo> getHints() {
        return hints;
    }

    public Object getSession() {
        return session;
    }

    public String getAppName() {
        return appName;
    }
}

/*
 * Extra sign-in details: the provider id, a profile map and whether the user is new. The profile
 * map is kept by reference, so any later change the caller makes to it shows through getProfile.
 */
package authimpl;

import java.util.Map;

public class AdditionalUserInfoImpl {
    private final String providerId;
    private final Map<String, Object> profile;
    private final boolean newUser;

    public AdditionalUserInfoImpl(String providerId, Map<String, Object> profile, boolean newUser) {
        this.providerId = providerId;
        this.profile = profile;
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public String getProviderId() {
        return providerId;
    }

    public Map<String, Object> getProfile() {
        return profile;
    }
}

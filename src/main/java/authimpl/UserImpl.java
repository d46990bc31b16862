/*
 * Represents a signed-in user as plain data: a default profile, metadata, the anonymous flag, a
 * tenant id and the list of linked provider profiles. The list is kept and returned by reference,
 * so it is shared with whoever built this object. Nothing here ties defaultInfo to any entry in
 * that list.
 */
package authimpl;

import java.util.List;

public class UserImpl {
    private final UserInfoImpl defaultInfo;
    private final UserMetadataImpl metadata;
    private final boolean anonymous;
    private final String tenantId;
    private final List<UserInfoImpl> userInfos;

    public UserImpl(UserInfoImpl defaultInfo, UserMetadataImpl metadata, boolean anonymous,
                    String tenantId, List<UserInfoImpl> userInfos) {
        this.defaultInfo = defaultInfo;
        this.metadata = metadata;
        this.anonymous = anonymous;
        this.tenantId = tenantId;
        this.userInfos = userInfos;
    }

    public UserInfoImpl getDefaultInfo() {
        return defaultInfo;
    }

    public UserMetadataImpl getMetadata() {
        return metadata;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getTenantId() {
        return tenantId;
    }

    public List<UserInfoImpl> getUserInfos() {
        return userInfos;
    }
}

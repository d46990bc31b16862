/*
 * Two timestamps of a user account, its creation and its last sign-in, fixed at construction;
 * their unit is whatever the caller passed.
 */
package authimpl;

public class UserMetadataImpl {
    private final long creationTimestamp;
    private final long lastSignInTimestamp;

    public UserMetadataImpl(long creationTimestamp, long lastSignInTimestamp) {
        this.creationTimestamp = creationTimestamp;
        this.lastSignInTimestamp = lastSignInTimestamp;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public long getLastSignInTimestamp() {
        return lastSignInTimestamp;
    }
}

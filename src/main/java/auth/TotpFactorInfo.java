/*
 * A second factor with factor id totp, holding an opaque info object.
 */
package auth;

public class TotpFactorInfo extends FactorInfo {
    private final Object totpInfo;

    /**
     * The arguments come in the order displayName, timestamp, uid, and they are reordered with uid
     * first for the superclass.
     */
    public TotpFactorInfo(String displayName, long enrollmentTimestamp, String uid, Object totpInfo) {
        super(uid, displayName, enrollmentTimestamp);
        this.totpInfo = totpInfo;
    }

    @Override
    public String getFactorId() {
        return "totp";
    }
}

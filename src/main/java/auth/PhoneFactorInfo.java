/*
 * A phone second factor: the shared factor data plus the enrolled phone number, reported with
 * factor id phone.
 */
package auth;

public class PhoneFactorInfo extends FactorInfo {
    private final String phoneNumber;

    public PhoneFactorInfo(String uid, String displayName, long enrollmentTimestamp, String phoneNumber) {
        super(uid, displayName, enrollmentTimestamp);
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getFactorId() {
        return "phone";
    }
}

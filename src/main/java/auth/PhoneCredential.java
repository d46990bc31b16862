/*
 * A phone credential built from either a verification id with its SMS code or a temporary proof
 * with its phone number. The constructor rejects any other combination before it stores a field.
 */
package auth;

import android.text.TextUtils;

public class PhoneCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;
    private final String temporaryProof;
    private final String phoneNumber;
    private final boolean autoCreate;

    public PhoneCredential(String verificationId, String smsCode, String temporaryProof,
                           String phoneNumber, boolean autoCreate) {
        // Either the verification id with its code, or the temporary proof with its number.
        if ((TextUtils.isEmpty(verificationId) || TextUtils.isEmpty(smsCode))
                && (TextUtils.isEmpty(temporaryProof) || TextUtils.isEmpty(phoneNumber))) {
            // For example, verificationId "v" with a null smsCode and no proof throws here, while
            // the same id with smsCode "123456" passes even without a phone number.
            throw new IllegalArgumentException(
                    "Cannot create PhoneAuthCredential without either verificationProof, sessionInfo, temporary proof, or enrollment ID.");
        }
        this.verificationId = verificationId;
        this.smsCode = smsCode;
        this.temporaryProof = temporaryProof;
        this.phoneNumber = phoneNumber;
        this.autoCreate = autoCreate;
    }

    @Override
    public String getProvider() {
        return "phone";
    }

    @Override
    public String getSignInMethod() {
        return "phone";
    }
}

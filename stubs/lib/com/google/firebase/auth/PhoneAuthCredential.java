/* Stand-in for firebase-auth's PhoneAuthCredential (see FirebaseAuth): a verification id and its code. */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String getProvider() {
        return "phone";
    }

    public String getSmsCode() {
        return smsCode;
    }
}

/* Stand-in for firebase-auth's FirebaseUser (see FirebaseAuth): a verified account. */
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract String getEmail();

    public abstract String getPhoneNumber();
}

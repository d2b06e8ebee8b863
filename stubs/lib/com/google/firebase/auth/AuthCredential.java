/* Stand-in for firebase-auth's AuthCredential (see FirebaseAuth): what a sign-in presents. */
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();
}

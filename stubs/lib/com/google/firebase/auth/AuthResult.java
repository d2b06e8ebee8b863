/* Stand-in for firebase-auth's AuthResult (see FirebaseAuth): the account a sign-in gives. */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}

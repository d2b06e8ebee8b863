/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth), which the registry here does
 * not serve. Firebase's sign-in service proves that an email address or phone number is the
 * user's: it mails a sign-in link or texts a code, and signing in with that link or code gives
 * the verified account. From here nothing can be mailed or texted, so a request to send is taken
 * and nothing arrives, and a link or code presented is not one this service gave out. The app
 * keeps one in AppController and signs it out on logout; the signed-in session of the default
 * Firebase app is kept in its own preferences file, which signOut clears.
 */
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private final SharedPreferences session;

    private FirebaseAuth(Context context) {
        session = context.getSharedPreferences("com.google.firebase.auth.session", Context.MODE_PRIVATE);
    }

    public static FirebaseAuth getInstance() {
        // A new object on each call, unlike Firebase, which returns one shared instance per app;
        // every object opens the same preferences file, so signOut on any of them clears the
        // session.
        return new FirebaseAuth(FirebaseApp.getInstance().getApplicationContext());
    }

    /** Asks the service to mail a sign-in link to the address; the request is taken. */
    public Task<Void> sendSignInLinkToEmail(String email, ActionCodeSettings actionCodeSettings) {
        return Tasks.forResult(null);
    }

    /** Whether the link has the form of the service's email sign-in links. */
    public boolean isSignInWithEmailLink(String link) {
        return link != null && link.contains("mode=signIn") && link.contains("oobCode=");
    }

    /** Signs in with a mailed link; no link given out here is presented, so it fails. */
    public Task<AuthResult> signInWithEmailLink(String email, String emailLink) {
        return Tasks.forException(new FirebaseException("The sign-in link is invalid or has expired."));
    }

    /** Signs in with a phone number's code; no code given out here is presented, so it fails. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseException("The verification code is invalid."));
    }

    public void signOut() {
        session.edit().clear().apply();
    }
}

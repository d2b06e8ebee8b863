/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth), which the registry here does
 * not serve. The app keeps one in AppController and only ever signs it out on logout. The signed-in
 * session of the default Firebase app is kept in its own preferences file, which signOut clears.
 */
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private final SharedPreferences session;

    private FirebaseAuth(Context context) {
        session = context.getSharedPreferences("com.google.firebase.auth.session", Context.MODE_PRIVATE);
    }

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth(FirebaseApp.getInstance().getApplicationContext());
    }

    public void signOut() {
        session.edit().clear().apply();
    }
}

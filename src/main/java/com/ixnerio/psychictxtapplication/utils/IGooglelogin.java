/*
 * Callback that hands a Google sign-in account task to its implementer.
 */
package com.ixnerio.psychictxtapplication.utils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public interface IGooglelogin {
    void googleresult(Task<GoogleSignInAccount> task);
}

/*
 * Listener for a message click on a call and for dialog dismissal.
 */
package com.ixnerio.psychictxtapplication.utils;

import com.ixnerio.psychictxtapplication.Object.CallLogs.Call;

public interface IReEngagementDialog {

    void onMessageClick(Call call);

    void onDialogDismiss();
}

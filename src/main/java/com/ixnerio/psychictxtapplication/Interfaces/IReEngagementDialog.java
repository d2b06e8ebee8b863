/*
 * Callbacks from a dialog: both message-click overloads default to doing nothing, so an
 * implementer only has to handle dismissal.
 */
package com.ixnerio.psychictxtapplication.Interfaces;

import com.ixnerio.psychictxtapplication.Object.CallLogs.Call;
import com.ixnerio.psychictxtapplication.Object.MissedCallResponse;

public interface IReEngagementDialog {
    default void onMessageClick(Call item) { }
    default void onMessageClick(MissedCallResponse.MessageBean messageBean) { }
    void onDialogDismiss();
}

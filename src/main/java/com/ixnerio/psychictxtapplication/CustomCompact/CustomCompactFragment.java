/*
 * Base fragment that listens for PubNub messages from onCreate to onDestroy and asks the server
 * for the app's status on every resume. The status reply comes back through getResponse, and only
 * the "getAppStatus" tag is handled. A click on MainActivity.refresh runs onResume again, which
 * repeats the status check.
 */
package com.ixnerio.psychictxtapplication.CustomCompact;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.ui.MainActivity;
import com.ixnerio.psychictxtapplication.utils.Util;

/**
 * Fragment counterpart of CustomCompact: the fragment receives PubNub messages while it exists,
 * checks the app's maintenance status each time it resumes, and reloads itself when it is the
 * click listener of the advisor screen's refresh control.
 */
public class CustomCompactFragment extends Fragment implements IPubNub, IPresenter, View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so a destroyed fragment is not called back.
        PubNubConnection.getInstance().setCallback(this);
    }

    private void getMaintenanceUpdate() {
        // The reply arrives in getResponse under the tag "getAppStatus".
        Presenter presenter = new Presenter(getActivity(), getContext(), this);
        presenter.getMaintenanceUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume and every refresh click, so the status is checked again each
        // time.
        getMaintenanceUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PubNubConnection.getInstance().removeCallback(this);
        // Hides the activity's shared progress dialog, so a spinner started from this fragment is
        // not left on screen.
        Util.showProgress(getActivity(), false, "");
    }

    @Override
    public void getMessage(String message) {

    }

    @Override
    public void getResponse(boolean IsSuccess, String ServiceType, String Response) {
        try {
            // Only getAppStatus responses are handled here; subclasses handle their own types.
            switch (ServiceType) {
                case "getAppStatus":
                    // Hands the raw reply to Util, which decides what to do with the status.
                    Util.getAppStatus(getActivity(), Response);
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Errors are ignored here, so a failed status check leaves the screen as it is.
     */
    @Override
    public void onError(String error, String Message) {

    }

    /**
     * A click on the activity's refresh control reloads the page by running the resume logic
     * again, which is where subclasses load their data.
     */
    @Override
    public void onClick(View v) {
        // The view is compared by reference to the static refresh control, so any other view that
        // uses this listener does nothing.
        if (v == MainActivity.refresh)
            onResume();
    }
}

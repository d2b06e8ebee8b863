/*
 * Requests the extended-credit data of one consultation and routes the outcome to the screen.
 * fetch_extended_credits_list shows progress and starts the call through Api_Requests. That object
 * was built with this presenter as its IResult, so the server answer comes back to notifySuccess
 * or notifyError. A success hands the raw response string to IExtendedCredits_Presenter and hides
 * progress; an error is shown on Advisorlist_View and progress is hidden.
 */
package com.ixnerio.psychictxtapplication.ExtendedCredits_MVP;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.VolleyError;
import com.ixnerio.psychictxtapplication.AdvisorList_MVP.Advisorlist_View;
import com.ixnerio.psychictxtapplication.AdvisorList_MVP.IResult;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.InAppPurchaseServer;
import com.ixnerio.psychictxtapplication.helper.Api_Requests;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;

import java.util.ArrayList;

public class ExtendedCredits_Presenter implements IResult {
    private Advisorlist_View advisorlist_view;
    Context context;
    Api_Requests serverCall;
    SharedPreferences preferences;
    ArrayList<AdvisorInfo> UserList;
    ArrayList<InAppPurchaseServer> inapps = new ArrayList<>();
    IExtendedCredits_Presenter iExtendedCredits_presenter;
    private UserSession mUserSession;

    public ExtendedCredits_Presenter(Advisorlist_View advisorlist_view, Context context, IExtendedCredits_Presenter iExtendedCredits_presenter) {
        this.advisorlist_view = advisorlist_view;
        this.context = context;
        this.iExtendedCredits_presenter = iExtendedCredits_presenter;
        // Passing this registers the presenter as the IResult that receives the request's success
        // or error callback.
        serverCall = new Api_Requests(this, context);
    }

    public void fetch_extended_credits_list(String api_signature, String consultation_id) {
        advisorlist_view.showProgress();
        // The shared auth key from Constants is sent along with the caller's signature and
        // consultation id.
        serverCall.getExtendedCredit_Request(Constants.auth_key, api_signature, consultation_id);

    }

    @Override
    public void notifySuccess(String response) {
        Log.e("response", response);
        // A null response forwards nothing and leaves the progress indicator showing.
        if (response != null) {
            iExtendedCredits_presenter.getResponse(response);
            advisorlist_view.hideProgress();
        }
    }

    @Override
    public void notifyError(VolleyError error) {
        advisorlist_view.showError(error);
        advisorlist_view.hideProgress();
        Log.e("error_response", error.toString());
    }
}

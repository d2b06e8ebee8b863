/*
 * Loads the advisor directory and turns it into a list ready for display. fetch_list shows
 * progress and asks Api_Requests for the list; the reply comes back through notifySuccess or
 * notifyError, because this class hands itself to Api_Requests as the callback. On success the raw
 * JSON goes to iAdvisorListPresenter first. getAdviserList then parses it, keeps active advisors
 * and caches their picture URLs. It delivers online advisors before offline ones, each group
 * ordered by display order.
 */
package com.ixnerio.psychictxtapplication.AdvisorList_MVP;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.helper.Api_Requests;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvisorList_Presenter implements IResult {
    private Advisorlist_View advisorlist_view;
    Context context;
    IAdvisorList_Presenter iAdvisorListPresenter;
    Api_Requests serverCall ;
    ArrayList<AdvisorInfo> UserList;
    private UserSession mUserSession;
    SharedPreferences preferences;
    /**
     * Api_Requests is created once here and reused by every fetch_list call.
     */
    public AdvisorList_Presenter(Advisorlist_View advisorlist_view, Context context,IAdvisorList_Presenter iAdvisorListPresenter){
        this.advisorlist_view = advisorlist_view;
        this.context = context;
        this.iAdvisorListPresenter = iAdvisorListPresenter;
        serverCall = new Api_Requests(this,context);
    }

    public void fetch_list(String sort_filter,String search_filter){
        advisorlist_view.showProgress();
        serverCall.getAdvisorList_Request(Constants.auth_key,sort_filter,search_filter);
    }


    @Override
    public void notifySuccess(String response) {
        // A null response is ignored entirely, so the progress indicator stays visible.
        if (response != null){
            iAdvisorListPresenter.getResponse(response);
            advisorlist_view.hideProgress();
            getAdviserList(response);
        }
    }

    @Override
    public void notifyError(VolleyError error) {
        advisorlist_view.showError(error);
        advisorlist_view.hideProgress();
        Log.e("error_response", error.toString());

    }


     /*
     Fetch advisor List.
     */

    private void getAdviserList(String result){
        // A malformed body or a missing "message" object lands in the JSONException handler, which
        // only logs, so getList is never called for that response.
        try {
            UserList = new ArrayList<>();
            mUserSession = new UserSession(context);
            // The "images" preferences map advisor id to picture URL. Clearing them before the
            // loop means only advisors in this response keep an entry; an advisor absent from the
            // new list loses its entry.
            preferences = context.getSharedPreferences("images",Context.MODE_PRIVATE);
            UserList.clear();
            JSONObject jsonObj = new JSONObject(result);
            JSONObject jsonObjMessage = jsonObj.getJSONObject("message");
            // names() returns null for an empty "message" object, which is treated as no advisors.
            JSONArray Objects=jsonObjMessage.names();
            if (Objects == null) Objects = new JSONArray();
            SharedPreferences.Editor editor;
            editor = preferences.edit();
            editor.clear();
            editor.apply();
            for (int i = 0; i < Objects.length(); i++) {
                // Each key of "message" names one advisor object, which Gson maps onto
                // AdvisorInfo.
                JSONObject obj = jsonObjMessage.getJSONObject(Objects.getString(i));
                AdvisorInfo advisorInfo = new Gson().fromJson(obj.toString(), AdvisorInfo.class);
                // Only advisors whose deactivated string contains "0" are kept and cached; the
                // test is contains, not equals.
                if(
                        (advisorInfo.getDeactivated().contains("0")))
                {
                    UserList.add(advisorInfo);
                    // The URL is stored in two places, UserSession and the "images" preferences,
                    // and applied once per advisor.
                    mUserSession.setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                    editor = preferences.edit();
                    editor.putString(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                    editor.apply();
                }
            }

            /*Separate Online Advisors & Offline Advisors*/
            ArrayList<AdvisorInfo> onlineList = new ArrayList<>();
            ArrayList<AdvisorInfo> offlineList = new ArrayList<>();
            for (int i = 0; i < UserList.size(); i++) {
                AdvisorInfo userInfo = UserList.get(i);
                // A status containing "0" sends the advisor to offlineList; every other status
                // counts as online.
                if(userInfo.getStatus().contains("0")){
                    offlineList.add(userInfo);
                }else {
                    onlineList.add(userInfo);
                }
            }
            /*Sort List by Display_order*/
            Collections.sort(onlineList, new Comparator<AdvisorInfo>() {
                @Override
                public int compare(AdvisorInfo lhs, AdvisorInfo rhs) {
                    // Display order must be an integer string: otherwise parseInt throws
                    // NumberFormatException, which the JSONException handler does not catch.
                    if(Integer.parseInt(lhs.getDisplayorder()) > Integer.parseInt(rhs.getDisplayorder()))
                        return 1;
                    else if (Integer.parseInt(lhs.getDisplayorder()) < Integer.parseInt(rhs.getDisplayorder()))
                        return -1;
                    else
                        return 0;
                }
            });
            /*Sort List by Display_order*/
            Collections.sort(offlineList, new Comparator<AdvisorInfo>() {
                @Override
                public int compare(AdvisorInfo lhs, AdvisorInfo rhs) {
                    if(Integer.parseInt(lhs.getDisplayorder()) > Integer.parseInt(rhs.getDisplayorder()))
                        return 1;
                    else if (Integer.parseInt(lhs.getDisplayorder()) < Integer.parseInt(rhs.getDisplayorder()))
                        return -1;
                    else
                        return 0;
                }
            });
            UserList.clear();
            // UserList now is onlineList itself, and offline advisors are appended after it. For
            // example, online orders "3" and "1" with offline "2" end up as 1, 3, 2.
            UserList = onlineList;
            for (int i = 0; i < offlineList.size(); i++) {
                UserList.add(offlineList.get(i));
            }

            // The merged list reaches the listener after the raw response it already received in
            // notifySuccess.
            iAdvisorListPresenter.getList(UserList);
            advisorlist_view.hideProgress();
        }catch (JSONException e){
            Log.e("Exception","While Getting Advisors List");
            e.printStackTrace();
        }
    }
    private boolean isValidFormat(String value, String format) {
        return true;
    }
}

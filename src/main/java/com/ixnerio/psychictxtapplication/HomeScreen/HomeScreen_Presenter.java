/*
 * Loads the home screen's data through two chained requests on Api_Requests, which reports back
 * through the IResult callbacks. getAdvisorWithoutReviews shows progress and asks for the advisor
 * list. Its response fills AdvisorSingleton and the "images" SharedPreferences, then fetch_list
 * asks for the advisor groups. That second response is parsed into an AdvisorGroupModel and handed
 * to HomeScreenAsyncTask. The message field records the last request made, which routes every
 * response, and call_disabled from the advisor response is carried into the group model.
 */
package com.ixnerio.psychictxtapplication.HomeScreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AdvisorList_MVP.IResult;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroup;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupMessage;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupModel;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.SpotLights;
import com.ixnerio.psychictxtapplication.helper.Api_Requests;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.GetPromotions;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeScreen_Presenter implements IResult {

    private HomeScreen_View homeScreen_view;

    Context context;
    Api_Requests serverCall;

    /**
     * Name of the last request started; a successful response is parsed as whichever request was
     * started most recently.
     */
    private String message;

    IHomeScreen_Presenter iHomeScreen_presenter;

    /**
     * Taken from the advisor response and copied into the group model; stays "" if groups are
     * fetched without that response first.
     */
    private String call_disabled="";

    public HomeScreen_Presenter(HomeScreen_View homeScreen_view, Context context, IHomeScreen_Presenter iHomeScreen_presenter) {
        this.homeScreen_view=homeScreen_view;
        this.context=context;
        this.iHomeScreen_presenter= iHomeScreen_presenter;
        serverCall=new Api_Requests(this,context);
    }

    /**
     * Sets message before the request so its response is parsed by setAdvisorGroups; it does not
     * show progress itself.
     */
    public void fetch_list(){
        UserSession session = new UserSession(context);
        message="getAdvisorGroups";
        serverCall.getAdvisorGroups(Constants.getAdvisorGroups, session.getUserId());
    }

    /**
     * msg must be "getAdvisorWithoutReviews" for the response to be parsed. Any other value
     * matches no case, so the response is dropped and progress stays shown.
     */
    public void getAdvisorWithoutReviews(String requestParams,String msg){
        message=msg;
        homeScreen_view.showProgress();
        serverCall.getAdvisorWithoutReviews(requestParams);
    }

    @Override
    public void notifySuccess(String response) {

        // A null response is ignored and leaves progress showing.
        if(response!=null){
            handleAdvisorList(response);
        }

    }

    private void handleAdvisorList(String response) {
        // Switching on a null message throws, which happens if a response arrives before any
        // request has set it.
        switch (message){

            case "getAdvisorGroups":
                Log.e("getAdvisorGroups",response);
                setAdvisorGroups(response);
                break;

            case "getAdvisorWithoutReviews":
                Log.e("getAdvisorWithoutReviews",response);
                setAdvisorWithoutReviews(response);
                break;

        }
    }


    @Override
    public void notifyError(VolleyError error) {
        // Network failures end the load: progress is hidden and the error goes to the view.
        homeScreen_view.hideProgress();
        homeScreen_view.showError(error);
        Log.e("error_response",error.toString());
    }

    private void setAdvisorWithoutReviews(String response){
        try {
            UserSession session=new UserSession(context);
            ArrayList<AdvisorInfo> advisorList = new ArrayList<>();

            SharedPreferences sharedPreferences = context.getSharedPreferences("images",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor;

            // call_disabled and message are required; a missing key throws JSONException into the
            // catch, which skips fetch_list.
            JSONObject object = new JSONObject(response);
            call_disabled=object.getString("call_disabled");

            JSONObject jsonMessage = object.getJSONObject("message");
            // Advisors are keyed by name inside message rather than listed in an array; an empty
            // message makes names() null, which fails into the catch.
            JSONArray arr = jsonMessage.names();

            // Clears every stored entry first so keys of advisors no longer active do not remain.
            editor=sharedPreferences.edit();
            editor.clear();
            editor.apply();

            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonObject = jsonMessage.getJSONObject(arr.getString(i));

                AdvisorInfo advisorInfo = new Gson().fromJson(jsonObject.toString(), AdvisorInfo.class);

                // Only advisors with deactivated "0" are kept. For id "42", the picture is stored
                // under "42", status under "42status" and live status under "42livestatus".
                if(advisorInfo.getDeactivated().equals("0")) {
                    advisorList.add(advisorInfo);
                    session.setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());

                    editor=sharedPreferences.edit();
                    editor.putString(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                    editor.putString(advisorInfo.getId()+"status", advisorInfo.getStatus());
                    editor.putString(advisorInfo.getId()+"livestatus",advisorInfo.getlive_status());
                    editor.apply();
                }
            }


            // Replaces the shared advisor list before the groups request is made, so group
            // processing sees this response's advisors.
            AdvisorSingleton.getInstance().setAdvisorArrayList(advisorList);
            fetch_list();

        } catch (Exception e) {
            Log.e("Ex_withoutReviews", e.toString());
            homeScreen_view.hideProgress();
            homeScreen_view.showError(new VolleyError(e));
        }
    }

    private void setAdvisorGroups(String response) {
        try {

            AdvisorGroupModel advisorGroupModel;
            AdvisorGroupMessage advisorGroupMessage;

            advisorGroupModel=new AdvisorGroupModel();
            advisorGroupMessage=new AdvisorGroupMessage();

            ArrayList<String> clientSelectedTags = new ArrayList<>();
            ArrayList<SpotLights> spotLights = new ArrayList<>();

            // Cleared first so the promotion read back below comes from this response alone, or
            // stays null if addTextPromotion stores none.
            PromotionSingleton.getInstance().setPromotion(null);
            GetPromotions getPromotions = new GetPromotions(response);
            getPromotions.addTextPromotion();

            advisorGroupMessage.setPromotion(PromotionSingleton.getInstance().getPromotion());


            JSONObject object = new JSONObject(response);
            advisorGroupModel.setCall_disabled(call_disabled);

            // client_selected_tags, spotlights and advisor_groups must all exist under message; a
            // missing one throws into the catch.
            JSONArray clientSelected = object.getJSONObject("message").getJSONArray("client_selected_tags");
            if (clientSelected.length() > 0) {
                for (int i=0; i< clientSelected.length(); i++) {
                    clientSelectedTags.add(clientSelected.getString(i));
                }
            }

            JSONArray spotlights = object.getJSONObject("message").getJSONArray("spotlights");
            if (spotlights.length() > 0) {
                for (int i=0; i< spotlights.length(); i++){
                    JSONObject dataObject = spotlights.getJSONObject(i);
                    SpotLights spotLights1 = new SpotLights();
                    spotLights1.setName(dataObject.getString("name"));
                    spotLights1.setAdvisor_ids(dataObject.getString("advisor_id"));
                    spotLights1.setDisplay_order(dataObject.getString("display_order"));
                    spotLights.add(spotLights1);
                }
            }

            advisorGroupMessage.setClientSelectedTags(clientSelectedTags);
            advisorGroupMessage.setSpotlights(spotLights);

            JSONArray jsonArray = object.getJSONObject("message").getJSONArray("advisor_groups");

            ArrayList<AdvisorGroup> advisorGroups = new ArrayList<>();

            ArrayList<String> advisorIds;
            if(jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject dataObject = jsonArray.getJSONObject(i);
                    AdvisorGroup groups= new AdvisorGroup();
                    groups.setCategory(dataObject.getString("category"));
                    groups.setStatus(dataObject.getString("status"));
                    groups.setSlug(dataObject.getString("slug"));
                    groups.setDisplay_order(dataObject.getString("display_order"));
                    // Each group's values array becomes its advisor id list, which is empty rather
                    // than null when the array is empty.
                    advisorIds= new ArrayList<>();
                    JSONArray arrValues = dataObject.getJSONArray("values");
                    if(arrValues.length()>0){
                        for(int j=0; j<arrValues.length(); j++) {
                            advisorIds.add(arrValues.getString(j));
                        }
                        groups.setAdvisor_ids(advisorIds);
                    }else {
                        groups.setAdvisor_ids(new ArrayList<>());
                    }
                    // Only groups with status "1" are kept; the others are parsed and discarded.
                    if (groups.getStatus().equals("1")) {
                        advisorGroups.add(groups);
                    }
                }
            }

            advisorGroupMessage.setAdvisorGroups(advisorGroups);
            advisorGroupModel.setMessage(advisorGroupMessage);

            //asynctask
            HomeScreenAsyncTask homeScreenAsyncTask = new HomeScreenAsyncTask(context,iHomeScreen_presenter,homeScreen_view,advisorGroupModel);
            homeScreenAsyncTask.execute();

        } catch (Exception e) {
        // Parse failures are reported like network ones, wrapped in a VolleyError.
        Log.e("pe", "Ex_advisorgroup", e);
        homeScreen_view.hideProgress();
        homeScreen_view.showError(new VolleyError(e));
    }

  }
}

/*
 * Bridges the tag screen and the network layer. Each call stores a message key, shows progress on
 * the view and starts a request through Api_Requests, which later calls notifySuccess or
 * notifyError on this object. The stored message decides how a success is parsed, so one instance
 * serves one request at a time. Fetch replies become TagsModel pages handed back through
 * ITags_Presenter. Save replies show a toast and, on success, set global flags, push a profile
 * with the saved interest texts and close the activity.
 */
package com.ixnerio.psychictxtapplication.UserTags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixnerio.psychictxtapplication.AdvisorList_MVP.IResult;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreen_View;
import com.ixnerio.psychictxtapplication.Object.Tags;
import com.ixnerio.psychictxtapplication.Object.TagsModel;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Api_Requests;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tags_Presenter implements IResult {
    Context context;
    private Activity activity;
    private HomeScreen_View homeScreen_view;
    private String message;
    Api_Requests serverCall;
    ITags_Presenter iTags_presenter;
    /**
     * Texts of the tags being saved, kept from SaveTags until a successful reply uses them as the
     * profile's interests.
     */
    ArrayList<String> tags_list;

    public Tags_Presenter(HomeScreen_View homeScreen_view, Context context, Activity activity,
                          ITags_Presenter iTags_presenter) {
        this.homeScreen_view = homeScreen_view;
        this.context = context;
        this.iTags_presenter = iTags_presenter;
        this.activity = activity;
        serverCall = new Api_Requests(this, context);

    }

    public void getTags(String url, String message) {
        // The key must be stored before the request starts so that notifySuccess can route the
        // reply.
        this.message = message;
        homeScreen_view.showProgress();
        serverCall.getRequestedTags(url);
    }

    public void SaveTags(String url, String message, String selected_tags, ArrayList<String> tags_list) {
        this.message = message;
        homeScreen_view.showProgress();
        this.tags_list = tags_list;
        // Only the user id and the selected tags go to the server; tags_list is kept for the
        // profile update.
        serverCall.SaveTags(url, new UserSession(context).getUserId(), selected_tags);
    }

    @Override
    public void notifySuccess(String response) {
        // A null response is ignored, and a message that matches no case is ignored too; in both
        // cases hideProgress is not called.
        if (response != null)
            switch (message) {
                case "getTags":
                    homeScreen_view.hideProgress();
                    Log.e("response_getTags", response);
                    setTagseresponse(response);
                    break;
                case "saveClientTags":
                    homeScreen_view.hideProgress();
                    Log.e("response_saveTags", response);
                    setSaveTagResponse(response);
                    break;

            }
    }

    @Override
    public void notifyError(VolleyError error) {
        // Any failure hides progress and passes the error to the view, which offers the retry.
        homeScreen_view.hideProgress();
        homeScreen_view.showError(error);
        Log.e("error_response", error.toString());
    }

    private void setTagseresponse(String response) {
        // Expects {"result":1,"message":[{"question":...,"values":[{"name":...,"id":...}]}]}, and
        // each message entry becomes one TagsModel page. A result other than 1 delivers nothing,
        // and any missing key or wrong type throws, is logged and also delivers nothing.
        try {
            ArrayList<TagsModel> tagsModelArrayList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            int result = jsonObject.getInt("result");
            if (result == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("message");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    TagsModel tags = new TagsModel();
                    tags.setQuestion(jsonObject1.getString("question"));
                    ArrayList<Tags> tagsArrayList = new ArrayList<>();
                    JSONArray jsonArray1 = jsonObject1.getJSONArray("values");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        Tags tags_obj = new Tags();
                        tags_obj.setTag(jsonObject2.getString("name"));
                        tags_obj.setId(jsonObject2.getString("id"));
                        tagsArrayList.add(tags_obj);
                    }
                    tags.setTagsArrayList(tagsArrayList);
                    tagsModelArrayList.add(tags);
                }
                // Called inside the try, so exceptions thrown by the view's getList are caught and
                // logged here too.
                iTags_presenter.getList(tagsModelArrayList);

            }

        } catch (Exception e) {
            Log.e("Ex_tags", e.toString());
        }
    }

    private void setSaveTagResponse(String response) {
        try {
            JSONObject jsonObject1 = new JSONObject(response);
            // Result 1 means saved, 0 shows the server's message, and any other value shows a
            // generic failure; the activity stays open in every case except 1.
            if (jsonObject1.getInt("result") == 1) {
                Toast.makeText(activity, "Successfully added Tags", Toast.LENGTH_SHORT).show();
                Constants.update_tag = true;
                // Runs before the remaining flag and the navigation, so an exception here, for
                // example from parseInt on a non-numeric user id, skips both and is only logged.
                setTagsBraze();
                Constants.setnewfm = true;
                // When setDetails is set, the flag is cleared, the home screen starts and the
                // other activities in the task are finished; otherwise only this activity closes.
                if (Constants.setDetails) {
                    Constants.setDetails = false;
                    activity.startActivity(new Intent(activity, HomeScreenActivity.class));
                    activity.finishAffinity();
                    activity.overridePendingTransition(0, R.anim.exit_anim);
                } else {
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.exit_anim);

                }
            } else if (jsonObject1.getInt("result") == 0) {
                Toast.makeText(activity, jsonObject1.getString("message"), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(activity, "Failed to update Tags.Please try again.", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e("Ex_savetags", e.toString());
        }
    }

    private void setTagsBraze() {

        // The array has exactly the list's size, so toArray fills it and returns it; for example,
        // a list of two texts becomes a two-element array.
        String[] stockArr = new String[tags_list.size()];
        stockArr = tags_list.toArray(stockArr);
        setProfileToCleverTap(stockArr);
    }

    private void setProfileToCleverTap(String[] stockArr) {
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
        // Identity is the user id parsed to an int, while client_id keeps the string form.
        profileUpdate.put("Identity", Integer.parseInt(UserSession.getInstance(activity).getUserId()));
        profileUpdate.put("Name", UserSession.getInstance(activity).getUserName());
        profileUpdate.put("Email", UserSession.getInstance(activity).getUserEmail());
        profileUpdate.put("client_id", UserSession.getInstance(activity).getUserId());
        profileUpdate.put("client_name", UserSession.getInstance(activity).getUserName());
        // dob stays null when the stored date cannot be parsed as yyyy-MM-dd, and null is still
        // put under DOB; for example, "1990-05-14" parses to local midnight of that day.
        Date dob = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setTimeZone(TimeZone.getDefault());
            dob = format.parse(UserSession.getInstance(activity).getUserDOB());
        } catch (Exception e) {
            Log.e("Exception", e.getLocalizedMessage());
        }
        TimeZone timeZone = TimeZone.getDefault();
        profileUpdate.put("DOB", dob);                 //java.util.Date
        profileUpdate.put("Tz", timeZone.getID());                     // Timezone of user
        profileUpdate.put("Interests", stockArr);

        // Only "Male" and "Female" map to M and F; a null, empty or other gender adds no Gender
        // key.
        if (UserSession.getInstance(activity).getGender() != null && !UserSession.getInstance(activity).getGender().equals("")) {
            String gender = UserSession.getInstance(activity).getGender();
            if (gender.equals("Male")) {
                profileUpdate.put("Gender", "M");   // can be either M or F
            } else if (gender.equals("Female")) {
                profileUpdate.put("Gender", "F");   // can be either M or F
            }
        }
        Util.getInstance().pushCleverTapProfile(activity, profileUpdate);

    }

}

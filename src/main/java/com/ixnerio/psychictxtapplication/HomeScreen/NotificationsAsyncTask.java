/*
 * Applies one push-notification payload to the in-memory advisor and advisor-group state on a
 * background thread, then starts a HomeScreenAsyncTask with the resulting group model.
 * doInBackground passes the raw string to getAdvisorfrombroadcast, which branches on the JSON
 * "status_type". "live" updates the advisor list and the "live" group, and three group-update
 * types replace, reorder or drop groups by slug. "normal" and "activation" are handed to the two
 * update helpers. Separately, any payload containing "promotion" resets and reloads the promotion
 * on the group model. State is shared through AdvisorSingleton's list, the group model and the
 * "images" SharedPreferences file, all changed in place before the follow-up task runs.
 */
package com.ixnerio.psychictxtapplication.HomeScreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroup;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupModel;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.GetPromotionsAdvisorGroups;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorGroupSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask instance can execute only once, so each notification needs a new instance; all
 * three type parameters are Void because the input comes through the constructor and the results
 * are left in shared objects.
 */
public class NotificationsAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Group model that every branch edits in place and that onPostExecute passes on;
     * updateActivationFromNotification replaces it with AdvisorGroupSingleton's model.
     */
    private AdvisorGroupModel advisorGroupModel_global;
    /**
     * View and presenter are kept only to build the follow-up HomeScreenAsyncTask.
     */
    private HomeScreen_View homeScreen_view;
    /**
     * Besides the constructor, it is written only in the promotion branch, where it is set to
     * null; the group model's promotion carries the visible change.
     */
    private Promotion promotion;
    /**
     * Used for the "images" SharedPreferences, for UserSession and for the follow-up task.
     */
    private Context context;
    private IHomeScreen_Presenter iHomeScreen_presenter;
    /**
     * Raw notification payload; it is parsed only if it contains "status_type" or "promotion",
     * otherwise nothing changes.
     */
    private String response;

    /**
     * Only stores the collaborators; nothing is parsed until execute() runs doInBackground on a
     * worker thread.
     */
    public NotificationsAsyncTask(Context context, IHomeScreen_Presenter iHomeScreen_presenter, HomeScreen_View homeScreen_view, AdvisorGroupModel advisorGroupModel_global, String response, Promotion promotion) {
        this.context = context;
        this.iHomeScreen_presenter = iHomeScreen_presenter;
        this.homeScreen_view = homeScreen_view;
        this.advisorGroupModel_global = advisorGroupModel_global;
        this.response = response;
        this.promotion = promotion;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A null model skips all parsing, but onPostExecute still runs and starts the
            // home-screen task with that null model.
            if (advisorGroupModel_global != null) {
                getAdvisorfrombroadcast(response);
            }
        } catch (Exception e) {
            // Exceptions other than JSONException thrown during parsing, such as
            // NumberFormatException from display_order, land here and are only logged, so the
            // refresh below still runs on whatever partial changes were already made.
            Log.e("NotificationsAsync", e.toString());
        }
        // Nothing is passed to onPostExecute; the results live in the mutated shared objects.
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the UI thread after doInBackground returns, whether parsing succeeded or not, so
        // the home screen is rebuilt from the model as it now stands.
        super.onPostExecute(aVoid);
        //Execute again homescreen asyntask
        HomeScreenAsyncTask asyncObject = new HomeScreenAsyncTask(context, iHomeScreen_presenter, homeScreen_view, advisorGroupModel_global);
        asyncObject.execute();
    }

    /**
     * Dispatches one payload. The status_type branch and the promotion branch are tested
     * separately, so both can run for the same message, and plain substring checks gate them
     * before any JSON parsing.
     */
    private void getAdvisorfrombroadcast(String message) {
        // This default instance stays in use only when the "advisor" object has no keys.
        AdvisorInfo advisorInfo = new AdvisorInfo();

        if (message != null) {
            try {
                if (message.contains("status_type")) {
                    JSONObject object = new JSONObject(message);
                    // getString throws JSONException if the substring matched but the key is
                    // absent or the text is not a JSON object; the final catch then logs it and
                    // skips the promotion check too.
                    String status_type = object.getString("status_type");
                    // For "live", the "advisor" value is an object of keyed entries, each parsed
                    // with Gson; every iteration overwrites advisorInfo, so only the last key's
                    // advisor is applied below, which for a single-key payload is simply that
                    // advisor.
                    if (status_type.equals("live")) {

                        // Get the whole data in json.
                        JSONObject advisors_list = object.getJSONObject("advisor");
                        // Get json keys
                        JSONArray json_keys = advisors_list.names();
                        // Looping for putting data to the relative models and lists
                        for (int i = 0; i < json_keys.length(); i++) {
                            // Get JSONObject of every key
                            JSONObject advisor_json = advisors_list.getJSONObject(json_keys.getString(i));
                            // Parse json to model
                            advisorInfo = new Gson().fromJson(advisor_json.toString(), AdvisorInfo.class);
                        }

                        // A null list skips the advisor update; an empty list also changes nothing
                        // because the loop body never runs, so the first advisor cannot be added
                        // here.
                        if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {
                            // The labeled block lets the match case leave the loop with break
                            // label; it acts as a plain break since nothing follows the loop
                            // inside the block.
                            label:
                            {
                                // Matching is by id; a matched advisor is removed and, if still
                                // active, re-appended at the end, so every update moves that
                                // advisor to the last position.
                                for (int i = 0; i < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); i++) {
                                    // In case of advisors is already exists
                                    if (advisorInfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getId())) {
                                        // Updating local advisor
                                        AdvisorSingleton.getInstance().getAdvisorArrayList().remove(i);
                                        // contains("0") accepts any deactivated value with a 0 in
                                        // it, while the new-advisor case below requires exactly
                                        // "0".
                                        if (advisorInfo.getDeactivated().contains("0")) {
                                            AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                            (new UserSession(context)).setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                                            // Three entries are written per advisor: the picture
                                            // URL under the bare id, and status and live status
                                            // under id+"status" and id+"livestatus"; apply() saves
                                            // asynchronously.
                                            SharedPreferences.Editor editor = context.getSharedPreferences("images", Context.MODE_PRIVATE).edit();
                                            editor.putString(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                                            editor.putString(advisorInfo.getId() + "status", advisorInfo.getStatus());
                                            editor.putString(advisorInfo.getId() + "livestatus", advisorInfo.getlive_status());
                                            editor.apply();
                                        }
                                        break label;
                                    }
                                    // In case of new advisor
                                    if (advisorInfo.getDeactivated().equals("0") && i == AdvisorSingleton.getInstance().getAdvisorArrayList().size() - 1) {
                                        AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                        (new UserSession(context)).setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                                        SharedPreferences.Editor editor = context.getSharedPreferences("images", Context.MODE_PRIVATE).edit();
                                        editor.putString(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                                        editor.putString(advisorInfo.getId() + "status", advisorInfo.getStatus());
                                        editor.putString(advisorInfo.getId() + "livestatus", advisorInfo.getlive_status());
                                        editor.apply();
                                    }
                                }
                            }
                        }

                        // Add new advisor to live category
                        for (int i = 0; i < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); i++) {
                            // Select the slug we need
                            if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getSlug().equals("live")) {
                                // Found the live group; an existing id list is edited in place,
                                // while a null list is replaced further down.
                                if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids() != null) {
                                    // Seeds an empty list with a live advisor; the scan below then
                                    // matches it at j=0 and stops without further change.
                                    if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().isEmpty() && advisorInfo.getlive_status().equals("1")) {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().add(advisorInfo.getId());
                                    }
                                    // Add new advisor to live category
                                    for (int j = 0; j < advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size(); j++) {
                                        // Example: ids [X] and Y arrives offline: at j=0 there is
                                        // no match and j is the last index, so Y is appended; j=1
                                        // then matches Y, which is removed because it is not live,
                                        // leaving [X]. A live Y stays appended instead.
                                        if (advisorInfo.getId().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().get(j))) {
                                            if (!advisorInfo.getlive_status().equals("1")) {
                                                // Remove the advisor_id from live if it is off not make exception for static advisors
                                                advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().remove(j);
                                            }
                                            // Checked only on a match; if the removal emptied the
                                            // list, the whole live group is dropped from the
                                            // model.
                                            if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size() < 1) {
                                                advisorGroupModel_global.getMessage().getAdvisorGroups().remove(i);
                                            }
                                            // Only the first occurrence of the id is handled.
                                            break;
                                        } else if (j == advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().add(advisorInfo.getId());
                                        }
                                    }
                                } else {
                                    // A group with no id list gets a fresh one that holds the
                                    // advisor only when live_status is "1".
                                    ArrayList<String> advisor_ids = new ArrayList<>();
                                    if (advisorInfo.getlive_status().equals("1")) {
                                        advisor_ids.add(advisorInfo.getId());
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).setAdvisor_ids(advisor_ids);
                                    } else {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).setAdvisor_ids(advisor_ids);
                                    }
                                }
                                // Only the first group with slug "live" is processed.
                                break;
                            }
                            // Same as above in case that we dont have the slug
                            else if (i == advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                // When the last group has been checked without finding "live", a
                                // live group with fixed category, status "1" and display order "2"
                                // is appended. An empty group list never enters the loop, so no
                                // live group is created then.
                                AdvisorGroup advisorGroup = new AdvisorGroup();
                                advisorGroup.setCategory("Live Psychics");
                                advisorGroup.setStatus("1");
                                advisorGroup.setSlug("live");
                                advisorGroup.setDisplay_order("2");
                                ArrayList<String> advisor_ids = new ArrayList<>();
                                if (advisorInfo.getlive_status().equals("1")) {
                                    advisor_ids.add(advisorInfo.getId());
                                }
                                advisorGroup.setAdvisor_ids(advisor_ids);
                                advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                break;
                            }
                        }
                    } else if (object.getString("status_type").equals("group_status_update")) {
                        // Each entry of "advisor_groups" is rebuilt as an AdvisorGroup from
                        // category, slug, status, display_order and the "values" id list, then
                        // merged into the model by slug.
                        JSONArray advisor_groups_json = object.getJSONArray("advisor_groups");
                        for (int i = 0; i < advisor_groups_json.length(); i++) {
                            JSONObject advisor_groups_object = advisor_groups_json.getJSONObject(i);
                            AdvisorGroup advisorGroup = new AdvisorGroup();
                            advisorGroup.setCategory(advisor_groups_object.getString("category"));
                            advisorGroup.setSlug(advisor_groups_object.getString("slug"));
                            advisorGroup.setStatus(advisor_groups_object.getString("status"));
                            advisorGroup.setDisplay_order(advisor_groups_object.getString("display_order"));
                            ArrayList<String> advisor_ids = new ArrayList<>();
                            // getJSONArray throws if "values" is missing, which skips the
                            // remaining entries and the promotion check through the outer catch.
                            JSONArray advisor_ids_json = advisor_groups_object.getJSONArray("values");
                            for (int j = 0; j < advisor_ids_json.length(); j++) {
                                advisor_ids.add(advisor_ids_json.getString(j));
                            }
                            advisorGroup.setAdvisor_ids(advisor_ids);

                            // Example: model [a,b,c], incoming b with status "1" and display_order
                            // "0": removing b gives [a,c], 0 <= 1 so b is inserted at 0, giving
                            // [b,a,c]; display_order "5" would append it. Any other status drops
                            // b.
                            for (int a = 0; a < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); a++) {
                                if (advisorGroup.getSlug().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(a).getSlug())) {
                                    if (advisorGroup.getStatus().equals("1")) {
                                        // Removal comes before the bounds check, so display_order
                                        // is measured against the list without the old copy.
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(a);
                                        // A display_order beyond the last index after the removal
                                        // appends the group at the end of the list.
                                        if (Integer.parseInt(advisorGroup.getDisplay_order()) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                        }
                                    } else {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(a);
                                    }
                                    break;
                                } else if (a == advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                    // No group with this slug exists: it is added only when status
                                    // parses to 1, otherwise nothing changes. An empty model list
                                    // never enters this loop, so nothing is added then.
                                    if (Integer.parseInt(advisorGroup.getStatus()) == 1) {
                                        if (Integer.parseInt(advisorGroup.getDisplay_order()) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                        }
                                    }
                                    // Without this break the loop would go on over the grown list
                                    // and meet the group just added.
                                    break;
                                }
                            }
                        }
                    } else if (object.getString("status_type").equals("group_advisors_update")) {
                        // Parsing and the slug merge are the same as for group_status_update, so a
                        // group's id list is replaced wholesale by the incoming "values".
                        JSONArray advisor_groups_json = object.getJSONArray("advisor_groups");
                        for (int i = 0; i < advisor_groups_json.length(); i++) {
                            JSONObject advisor_groups_object = advisor_groups_json.getJSONObject(i);
                            AdvisorGroup advisorGroup = new AdvisorGroup();
                            advisorGroup.setCategory(advisor_groups_object.getString("category"));
                            advisorGroup.setSlug(advisor_groups_object.getString("slug"));
                            advisorGroup.setStatus(advisor_groups_object.getString("status"));
                            advisorGroup.setDisplay_order(advisor_groups_object.getString("display_order"));
                            ArrayList<String> advisor_ids = new ArrayList<>();
                            JSONArray advisor_ids_json = advisor_groups_object.getJSONArray("values");
                            for (int j = 0; j < advisor_ids_json.length(); j++) {
                                advisor_ids.add(advisor_ids_json.getString(j));
                            }
                            advisorGroup.setAdvisor_ids(advisor_ids);
                            // Logs the incoming id count at error level for each group.
                            Log.e("getSlug", advisor_ids.size() + " ");
                            // The labeled block makes break label leave the slug loop, the same as
                            // a plain break here.
                            label:
                            {
                                for (int a = 0; a < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); a++) {
                                    if (advisorGroup.getSlug().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(a).getSlug())) {
                                        if (advisorGroup.getStatus().equals("1")) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().remove(a);
                                            if (Integer.parseInt(advisorGroup.getDisplay_order()) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                                advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                            } else {
                                                advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                            }
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().remove(a);
                                        }
                                        break label;
                                    } else if (a == advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                        // An unknown slug with status 1 is inserted at
                                        // display_order or appended, as in the branch above.
                                        if (Integer.parseInt(advisorGroup.getStatus()) == 1) {
                                            if (Integer.parseInt(advisorGroup.getDisplay_order()) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                                advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                            } else {
                                                advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                            }
                                        }
                                        break label;
                                    }
                                }
                            }
                        }
                    } else if (object.getString("status_type").equals("update_group_sorting")) {
                        // Same merge again, so a new order comes from removing and reinserting
                        // each group in turn at its display_order; each insertion shifts the
                        // positions that later entries refer to.
                        JSONArray advisor_groups_json = object.getJSONArray("advisor_groups");
                        for (int i = 0; i < advisor_groups_json.length(); i++) {
                            JSONObject advisor_groups_object = advisor_groups_json.getJSONObject(i);
                            AdvisorGroup advisorGroup = new AdvisorGroup();
                            advisorGroup.setCategory(advisor_groups_object.getString("category"));
                            advisorGroup.setSlug(advisor_groups_object.getString("slug"));
                            advisorGroup.setStatus(advisor_groups_object.getString("status"));
                            advisorGroup.setDisplay_order(advisor_groups_object.getString("display_order"));
                            ArrayList<String> advisor_ids = new ArrayList<>();
                            JSONArray advisor_ids_json = advisor_groups_object.getJSONArray("values");
                            for (int j = 0; j < advisor_ids_json.length(); j++) {
                                advisor_ids.add(advisor_ids_json.getString(j));
                            }
                            advisorGroup.setAdvisor_ids(advisor_ids);

                            for (int a = 0; a < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); a++) {
                                if (advisorGroup.getSlug().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(a).getSlug())) {
                                    if (advisorGroup.getStatus().equals("1")) {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(a);
                                        // Example: [a,b,c] receives c with display_order 0, giving
                                        // [c,a,b]; then a with display_order 2: removal gives
                                        // [c,b], 2 > 1 so a is appended, giving [c,b,a].
                                        if (Integer.parseInt(advisorGroup.getDisplay_order()) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                        }
                                    } else {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(a);
                                    }
                                    break;
                                } else if (a == advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                    if (Integer.parseInt(advisorGroup.getStatus()) == 1) {
                                        if (Integer.parseInt(advisorGroup.getDisplay_order()) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } else if (object.getString("status_type").equals("normal")) {
                        // The helper parses the message again from the raw string and changes
                        // advisor data only.
                        updateStatusFromNotification(message);
                    } else if (object.getString("status_type").equals("activation")) {
                        // The helper parses the message again and updates both the advisor and the
                        // group memberships.
                        updateActivationFromNotification(message);
                    }
                }


               // Tested outside the status_type block, so it runs for any payload containing
               // "promotion" anywhere, including payloads already handled above.
               if (message.contains("promotion")){
                    JSONObject promotionObject = new JSONObject(message);
                    // The singleton promotion is cleared first, so the discount path starts empty
                    // and the other path leaves it empty.
                    PromotionSingleton.getInstance().setPromotion(null);
                    if (promotionObject.toString().contains("discount")) {
                        // addTextPromotion receives the raw message; the model then takes whatever
                        // promotion the singleton holds afterwards, which may be null.
                        new GetPromotionsAdvisorGroups(message).addTextPromotion();
                        advisorGroupModel_global.getMessage().setPromotion(PromotionSingleton.getInstance().getPromotion());
                    } else {
                       // Clearing this field affects only this task; the model's promotion is what
                       // the home screen gets.
                       promotion = null;
                        advisorGroupModel_global.getMessage().setPromotion(null);
                    }

               }

            } catch (JSONException e) {
                // Malformed JSON ends processing of this message, but changes already made in
                // place stay applied.
                Log.e("Nu", e.toString());
            }
        }
    }

    /**
     * Fills the objects with new values of advisors
     * incoming by push notifications
     */
    private void updateStatusFromNotification(String message) {
        // Same parse as the live branch: only the last key under "advisor" is used.
        AdvisorInfo advisorInfo = new AdvisorInfo();
        if (message != null) {
            try {
                // Get the whole data in json.
                JSONObject advisors_list = new JSONObject(message).getJSONObject("advisor");
                // Get json keys
                JSONArray json_keys = advisors_list.names();
                // Looping for putting data to the relative models and lists
                for (int i = 0; i < json_keys.length(); i++) {
                    // Get JSONObject of every key
                    JSONObject advisor_json = advisors_list.getJSONObject(json_keys.getString(i));
                    // Parse json to model
                    advisorInfo = new Gson().fromJson(advisor_json.toString(), AdvisorInfo.class);
                }

                // Mirrors the live branch's advisor update without touching any group, so a
                // "normal" notification changes only advisor data and preferences; a null or empty
                // list leaves everything unchanged.
                if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {
                    for (int i = 0; i < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); i++) {
                        // In case of advisors is already exists
                        if (advisorInfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getId())) {
                            // Updating local advisor
                            AdvisorSingleton.getInstance().getAdvisorArrayList().remove(i);
                            // Re-added at the end only when deactivated contains "0"; otherwise
                            // the advisor stays removed.
                            if (advisorInfo.getDeactivated().contains("0")) {
                                AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                (new UserSession(context)).setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                                SharedPreferences.Editor editor = context.getSharedPreferences("images", Context.MODE_PRIVATE).edit();
                                editor.putString(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                                editor.putString(advisorInfo.getId() + "status", advisorInfo.getStatus());
                                editor.putString(advisorInfo.getId() + "livestatus", advisorInfo.getlive_status());
                                editor.apply();
                            }
                            break;
                        }
                        // In case of new advisor
                        else if (advisorInfo.getDeactivated().equals("0") && i == AdvisorSingleton.getInstance().getAdvisorArrayList().size() - 1) {
                            // An unknown active advisor is appended when the scan reaches the last
                            // index; the next iteration matches it, re-appends it and rewrites the
                            // preferences before breaking.
                            AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                            (new UserSession(context)).setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                            SharedPreferences.Editor editor = context.getSharedPreferences("images", Context.MODE_PRIVATE).edit();
                            editor.putString(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                            editor.putString(advisorInfo.getId() + "status", advisorInfo.getStatus());
                            editor.putString(advisorInfo.getId() + "livestatus", advisorInfo.getlive_status());
                            editor.apply();
                        }
                    }
                }
            } catch (Exception e) {
                // Catches every exception, so failures here never reach getAdvisorfrombroadcast.
                Log.e("Exce_normal", e.toString());
            }
        }
    }

    /**
     * Updates the stored advisor from an activation notification
     * and its membership in the advisor groups.
     */
    private void updateActivationFromNotification(String message) {
        // Same parse as the other branches: only the last key under "advisor" is applied.
        AdvisorInfo advisorInfo = new AdvisorInfo();
        if (message != null) {
            try {
                // Get the whole advisorinfo in json.
                JSONObject advisor = new JSONObject(message).getJSONObject("advisor");
                // Get json keys
                JSONArray json_keys = advisor.names();
                // Looping for putting data to the relative models and lists
                for (int i = 0; i < json_keys.length(); i++) {
                    // Get JSONObject of every key
                    JSONObject advisor_json = advisor.getJSONObject(json_keys.getString(i));
                    // Parse json to model
                    advisorInfo = new Gson().fromJson(advisor_json.toString(), AdvisorInfo.class);
                }
                // The group update below sits inside this null check, so a null advisor list skips
                // it too.
                if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {
                    for (int i = 0; i < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); i++) {
                        // Find the advisor
                        if (advisorInfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getId())) {
                            // Remove current advisor
                            AdvisorSingleton.getInstance().getAdvisorArrayList().remove(i);
                            // Add the current advisor to the arraylist
                            if (advisorInfo.getDeactivated().contains("0")) {
                                // The same three preference entries are written as in the status
                                // update.
                                AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                //Update the current advisor id in userSession the value -> imagesAddress
                                (new UserSession(context)).setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                                SharedPreferences.Editor imageEditor = context.getSharedPreferences("images", Context.MODE_PRIVATE).edit();
                                imageEditor.putString(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                                imageEditor.putString(advisorInfo.getId() + "status", advisorInfo.getStatus());
                                imageEditor.putString(advisorInfo.getId() + "livestatus", advisorInfo.getlive_status());
                                imageEditor.apply();
                            }
                            break;
                            // In case of new advisor
                        } else if (advisorInfo.getDeactivated().equals("0") && i == AdvisorSingleton.getInstance().getAdvisorArrayList().size() - 1) {
                            AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                            //Update the current advisor id in userSession the value -> imagesAddress
                            (new UserSession(context)).setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                            SharedPreferences.Editor imageEditor = context.getSharedPreferences("images", Context.MODE_PRIVATE).edit();
                            imageEditor.putString(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                            imageEditor.putString(advisorInfo.getId() + "status", advisorInfo.getStatus());
                            imageEditor.putString(advisorInfo.getId() + "livestatus", advisorInfo.getlive_status());
                            imageEditor.apply();
                        }
                    }
                    // Get the global advisor Group  list in order to update the category Live
                    advisorGroupModel_global = AdvisorGroupSingleton.getInstance().getAdvisorGroupModel();
                    // Update as you can add or remove an advisor as live even if their group is off
                    for (int i = 0; i < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); i++) {
                        // Before this loop the task's model field is replaced by
                        // AdvisorGroupSingleton's model, so the rest of this method and
                        // onPostExecute use that model rather than the one passed in. An active
                        // live advisor is put into the live group only when its id list is empty;
                        // a non-empty live list is not extended here.
                        if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getSlug().equals("live")) {
                            // When there is no advisor assigned to Live
                            if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids() != null && advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().isEmpty() &&
                                    advisorInfo.getDeactivated().equals("0") && advisorInfo.getlive_status().equals("1")) {
                                // Add the advisor
                                advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().add(advisorInfo.getId());

                            }
                        }
                        // Every group with a non-null id list, live or not, is scanned for the
                        // advisor's id. On a match with deactivated "1", the entry at that index
                        // is removed from the group's getAdvisorGroupValues list, and the scan
                        // goes on after the match.
                        if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids() != null) {
                            // Get Advisor id that is on the current Advisor Group
                            for (int j = 0; j < advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size(); j++) {

                                //Find the relative id from the current advisor;
                                if (advisorInfo.getId().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().get(j))) {
                                    // In case of deactivation of advisor
                                    if (advisorInfo.getDeactivated().equals("1")) {
                                        //Removing advisor from the group including static,live categories
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues().remove(j);
                                    }
                                }
                            }
                        }
                    }

                }

            } catch (JSONException e) {
                // Only JSONException is caught here; other exceptions propagate through
                // getAdvisorfrombroadcast to doInBackground's handler.
                Log.e("JSON", e.toString());
            }
        }
    }
}

/*
 * Shows the advisors of one home-screen category, named by the "position" argument, in a ListView,
 * and keeps that list current as status notifications arrive. onViewCreated takes the shared
 * AdvisorGroupModel from AdvisorGroupSingleton and runs setingData, which picks the matching
 * active group, may sort it by live status and builds an AllAdvisorsAdapter. getMessage queues
 * each JSON notification that contains "status_type". getAdvisorfrombroadcast and its two helpers
 * edit AdvisorSingleton's advisor list and the group model in place, then start
 * HomeScreenAsyncTask; its getResponse callback rebuilds the adapter and steps to the next queued
 * notification. HandleBanner chooses which promotion or promo-code discount each new adapter
 * receives.
 */
package com.ixnerio.psychictxtapplication.HomeScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.CustomCompact.CustomCompactFragment;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroup;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupModel;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupValues;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.Object.SpotLights;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.AllAdvisorsAdapter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorBusychatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorLivechatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.ConsultDialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.GetPromotionsAdvisorGroups;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorGroupSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own callback: HomeScreenAsyncTask is given this fragment twice and reports back
 * through getResponse, and getAdvisor is the IHomeItem entry that opens a live-chat dialog.
 */
public class HomScreenFragmentGroup extends CustomCompactFragment implements IHomeScreen_Presenter, HomeScreen_View, IHomeItem {
    /**
     * Replaced rather than updated: setingData, getResponse and the promotion receiver each
     * construct a new adapter and set it on the list, and onDestroy reads its logindialog.
     */
    public AllAdvisorsAdapter allAdvisorsAdapter;
    private final String TAG = getClass().getSimpleName();
    private ListView listview_advisors;
    private View progress_bar;
    /**
     * Rows of this category from the first load, also reused by the promotion receiver.
     * onViewCreated clears it and onStart replaces it before setingData appends again, so rows are
     * not doubled; getResponse works on a local list of the same name instead.
     */
    private ArrayList<AdvisorGroupValues> advisorGroupValues = new ArrayList<>();
    private AdvisorLivechatDialog advisorLivechatDialog;
    private AdvisorBusychatDialog advisorBusychatDialog;
    private Promotion promotion;
    /**
     * The group model that the notification handlers edit and pass to HomeScreenAsyncTask. It is
     * copied from AdvisorGroupSingleton in onViewCreated only while still null, and every adapter
     * takes getCall_disabled from it.
     */
    private AdvisorGroupModel advisorGroupModel_global;
    PromoCodeReponse promoCodeReponse;
    private ConsultDialog consultDialog;

    /**
     * Pending notification texts in arrival order; getMessage appends, and both getMessage and
     * getResponse remove entries.
     */
    ArrayList<String> notifications=new ArrayList<>();
    /**
     * Queue cursor: at 0 no chain is running and getMessage may handle a message itself; above 0,
     * getResponse drains the queue and new messages only wait.
     */
    int count=0;
    private String call_disabled="0";
    /**
     * Holds this fragment so the anonymous receiver below can pass it as the IHomeItem, since
     * inside that receiver "this" names the receiver itself.
     */
    IHomeItem iHomeItem=this;
    /**
     * Registered for "advisorInfoArrayList" in onViewCreated. On each broadcast it refreshes the
     * banner fields and rebuilds the adapter from advisorGroupValues as it stands, without
     * re-filtering or re-sorting the category.
     */
    private BroadcastReceiver promotion_reciever =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
              HandleBanner();

            allAdvisorsAdapter = new AllAdvisorsAdapter(getActivity(), getActivity(), advisorGroupValues, advisorLivechatDialog, advisorBusychatDialog, promotion,promoCodeReponse, consultDialog,advisorGroupModel_global.getCall_disabled(),iHomeItem);

            listview_advisors.setAdapter(allAdvisorsAdapter);
        }
    };

    /**
     * Registered for "refresh_reciever" in onViewCreated and unregistered in onDestroy together
     * with the receiver above.
     */
    BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("refreshlist");
        }
    };

    /**
     * Applies one queued notification. Under "status_type" it dispatches on the value: "live" and
     * "group_advisors_update" are handled here, "normal", "call" and "reading_count" go to
     * updateStatusFromNotification, and "activation" goes to updateActivationFromNotification.
     * Separately, any text containing "promotion" resets the promotion. An exception is logged and
     * ends processing, so the remaining steps for that message are skipped.
     */
    private void getAdvisorfrombroadcast(String Message){

        AdvisorInfo advisorinfo = new AdvisorInfo();
        if(Message!=null){
            try {
                JSONObject jsonObject = new JSONObject(Message);

                // Substring test on the raw text, so the key may appear anywhere in the message,
                // not only as a top-level field.
                if(Message.contains("status_type")) {
                    if (jsonObject.getString("status_type").equals("live")) {
                        JSONObject json_object_advisor = jsonObject.getJSONObject("advisor");

                        // The advisor object is keyed by name. Each child is parsed in turn and
                        // the last one wins, so a message is treated as carrying one advisor. With
                        // no children, names() returns null and the length call throws, which ends
                        // this message in the catch.
                        JSONArray json_array_advisor = json_object_advisor.names();


                        for (int i = 0; i <json_array_advisor.length(); i++) {
                            JSONObject json_object = json_object_advisor.getJSONObject(json_array_advisor.getString(i));
                            advisorinfo = new Gson().fromJson(json_object.toString(), AdvisorInfo.class);
                        }
                        // Updates the shared advisor list. A matching id is removed and re-added
                        // at the end only if its deactivated text contains "0". An unmatched
                        // advisor is appended at the last index when deactivated equals "0", and
                        // its picture URL is stored. An empty list stays empty, because the loop
                        // body never runs.
                        if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {
                            for (int p = 0; p < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); p++) {

                                if (advisorinfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(p).getId())) {
                                    AdvisorSingleton.getInstance().getAdvisorArrayList().remove(p);
                                    if (advisorinfo.getDeactivated().contains("0"))
                                        AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorinfo);


                                    // Stops after the match so the entry just re-added at the end
                                    // is not visited again.
                                    break;
                                }else if(advisorinfo.getDeactivated().equals("0")&&p==AdvisorSingleton.getInstance().getAdvisorArrayList().size()-1){
                                    AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorinfo);
                                    UserSession session = new UserSession(getActivity());
                                    session.setUserProfilePictureUrl(advisorinfo.getId(),advisorinfo.getDisplayPicture());
                                }
                            }
                        }

                        // This loop updates an existing "live" group's ids, holding the advisor
                        // only when live_status is "1". Without such a group, it appends a
                        // synthetic "live" group at its last index, whose list holds the advisor
                        // only when live_status is "1"; otherwise it is empty.
                        for(int i=0;i<advisorGroupModel_global.getMessage().getAdvisorGroups().size();i++){
                            if("live".equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getSlug())) {
                                ArrayList<String> liveIds=new ArrayList<>();
                                if(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids()!=null)
                                    liveIds.addAll(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids());
                                liveIds.remove(advisorinfo.getId());
                                if(advisorinfo.getlive_status().equals("1"))
                                    liveIds.add(advisorinfo.getId());
                                advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).setAdvisor_ids(liveIds);
                                break;
                            }
                            if(i==advisorGroupModel_global.getMessage().getAdvisorGroups().size()-1) {
                                AdvisorGroup advisorGroup=new AdvisorGroup();

                                advisorGroup.setCategory("Live Psychics");
                                advisorGroup.setStatus("1");
                                advisorGroup.setSlug("live");
                                advisorGroup.setDisplay_order("2");

                                ArrayList<String> id=new ArrayList<>();

                                if(advisorinfo.getlive_status().equals("1")) {
                                    id.add(advisorinfo.getId());
                                }
                                advisorGroup.setAdvisor_ids(id);
                                advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);

                                break;
                            }
                        }
                        // Hands the edited model to HomeScreenAsyncTask; its result arrives in
                        // getResponse, which also advances the queue.
                        new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel_global).execute();
                    }
                    // This is a separate if rather than an else, but the "live" branch above and
                    // this chain test the same status_type value, so at most one branch applies.
                    if (jsonObject.getString("status_type").equals("group_advisors_update")) {


                        // Each incoming group takes the place of the stored group with the same
                        // slug, is removed when its status is not "1", or, if new and active, is
                        // inserted at its display_order index. Its "values" array becomes the
                        // advisor ids.
                        JSONArray jsonArray=jsonObject.getJSONArray("advisor_groups");

                        for(int i=0;i<jsonArray.length();i++){
                         JSONObject jsonObject1=jsonArray.getJSONObject(i);

                            AdvisorGroup advisorGroup=new AdvisorGroup();

                            advisorGroup.setCategory(jsonObject1.getString("category"));
                            advisorGroup.setSlug(jsonObject1.getString("slug"));
                            advisorGroup.setStatus(jsonObject1.getString("status"));
                            advisorGroup.setDisplay_order(jsonObject1.getString("display_order"));


                            ArrayList<String> advisorgroup=new ArrayList<>();

                            JSONArray jsonArray1=jsonObject1.getJSONArray("values");

                            for(int j=0;j<jsonArray1.length();j++){
                                advisorgroup.add(jsonArray1.getString(j));
                            }
                            advisorGroup.setAdvisor_ids(advisorgroup);

                           // Example: with five stored groups, a matching slug at index 3 and
                           // display_order "1", removal leaves four groups; 1 <= 3, so the new
                           // group goes to index 1. With display_order "7" it would be appended at
                           // index 4. An empty stored list receives nothing, because this loop
                           // never runs.
                           for(int j=0;j<advisorGroupModel_global.getMessage().getAdvisorGroups().size();j++){
                               if(advisorGroup.getSlug().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(j).getSlug())){
                                   if(advisorGroup.getStatus().equals("1")){
                                       advisorGroupModel_global.getMessage().getAdvisorGroups().remove(j);

                                       if(Integer.parseInt(advisorGroup.getDisplay_order())<=advisorGroupModel_global.getMessage().getAdvisorGroups().size()-1)
                                           advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()),advisorGroup);
                                       else
                                           advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);
                                   }else
                                       advisorGroupModel_global.getMessage().getAdvisorGroups().remove(j);

                                   break;
                               }else if(j==advisorGroupModel_global.getMessage().getAdvisorGroups().size()-1&&Integer.parseInt(advisorGroup.getStatus())==1){
                                   if(Integer.parseInt(advisorGroup.getDisplay_order())<=advisorGroupModel_global.getMessage().getAdvisorGroups().size()-1)
                                       advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()),advisorGroup);
                                   else
                                       advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);

                                   break;
                               }
                           }
                        }

                        // Spotlights are replaced only when the array is non-empty; an empty array
                        // keeps the previous spotlights.
                        if(Message.contains("spotlights")){
                            ArrayList<SpotLights> spotLights=new ArrayList<>();

                            JSONArray jsonArray1=jsonObject.getJSONArray("spotlights");

                            if(jsonArray1.length()>0) {

                                for (int i = 0; i < jsonArray1.length(); i++) {

                                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                    SpotLights spotLights1 = new SpotLights();
                                    spotLights1.setName(jsonObject1.getString("name"));
                                    spotLights1.setAdvisor_ids(jsonObject1.getString("advisor_id"));
                                    spotLights1.setDisplay_order(jsonObject1.getString("display_order"));
                                    spotLights.add(spotLights1);

                                }
                                advisorGroupModel_global.getMessage().setSpotlights(spotLights);
                            }
                        }
                        new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel_global).execute();

                    }
                        else if (jsonObject.getString("status_type").equals("normal")||jsonObject.getString("status_type").equals("call")||jsonObject.getString("status_type").equals("reading_count")){

                            updateStatusFromNotification(Message);

                        }else if(jsonObject.getString("status_type").equals("activation")){

                        updateActivationFromNotification(Message);

                    }

                    }

                    // Runs for any queued message whose text contains "promotion", after the
                    // status handling above, so one notification can start HomeScreenAsyncTask
                    // twice.
                    if(Message.contains("promotion")){

                        JSONObject jsonObject1=new JSONObject(Message);

                        // Clearing the singleton first means the "discount" path sees only what
                        // addTextPromotion leaves there, and the other path leaves no promotion at
                        // all.
                        PromotionSingleton.getInstance().setPromotion(null);

                        if(jsonObject1.toString().contains("discount")) {

                            new GetPromotionsAdvisorGroups(Message).addTextPromotion();
                            advisorGroupModel_global.getMessage().setPromotion(PromotionSingleton.getInstance().getPromotion());
                            new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel_global).execute();

                        }else{

                            // Clearing the field is needed because HandleBanner leaves it
                            // unchanged when PromotionSingleton is empty, so the next adapter
                            // would otherwise still get the old promotion.
                            promotion = null;

                            advisorGroupModel_global.getMessage().setPromotion(null);
                            new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel_global).execute();
                        }
                    }


            } catch (Exception e) {
                Log.e("Exception",e.toString());
            }
        }

    }

    /**
     * Handles "normal", "call" and "reading_count" notifications. It refreshes the advisor's entry
     * in AdvisorSingleton, storing the picture URL whenever the advisor stays or becomes listed,
     * and may then add the advisor to the live group. The model is re-sent only when the shared
     * advisor list is non-null. Exceptions are caught without logging, and no HomeScreenAsyncTask
     * is started for that message.
     */
    private void updateStatusFromNotification(String Message) {

        AdvisorInfo advisorinfo = new AdvisorInfo();
        if(Message!=null){
            try {
                JSONObject jsonObject = new JSONObject(Message);

                JSONObject json_object_advisor = jsonObject.getJSONObject("advisor");

                JSONArray json_array_advisor = json_object_advisor.names();


                for (int i = 0; i < json_array_advisor.length(); i++) {
                     JSONObject json_object = json_object_advisor.getJSONObject(json_array_advisor.getString(i));
                     advisorinfo = new Gson().fromJson(json_object.toString(), AdvisorInfo.class);
                }
                if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {

                    for (int p = 0; p < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); p++) {

                        if (advisorinfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(p).getId())) {

                            AdvisorSingleton.getInstance().getAdvisorArrayList().remove(p);

                            if(advisorinfo.getDeactivated().contains("0")) {
                                AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorinfo);

                                UserSession session = new UserSession(getActivity());
                                session.setUserProfilePictureUrl(advisorinfo.getId(),advisorinfo.getDisplayPicture());
                            }

                            break;
                        }else if(advisorinfo.getDeactivated().equals("0")&&p==AdvisorSingleton.getInstance().getAdvisorArrayList().size()-1){
                            AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorinfo);
                            UserSession session = new UserSession(getActivity());
                            session.setUserProfilePictureUrl(advisorinfo.getId(),advisorinfo.getDisplayPicture());
                        }

                    }

                    // The advisor id is appended to the live group when that list is non-empty
                    // and lacks it while the advisor is live or on call; other groups keep their
                    // members.
                    for (int i = 0; i < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); i++) {

                        if(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids()!=null) {
                            for (int j = 0; j < advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size(); j++) {
                                // In the condition below, matches needs the whole text to be "1"
                                // or "2", so values such as "0" or "12" do not put the advisor
                                // into the live group.
                                if (advisorinfo.getId().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().get(j))) {

                                    break;
                                }else if(j==advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size()-1
                                        && advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getSlug().equals("live")
                                        && (advisorinfo.getlive_status().matches("[12]") || advisorinfo.getCallStatus().matches("[12]"))){

                                    advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().add(advisorinfo.getId());
                                }
                            }
                        }

                    }

                    new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel_global).execute();
                }

            } catch (Exception e) {
            }
        }
    }


    /**
     * Handles "activation" notifications. After the same AdvisorSingleton refresh as
     * updateStatusFromNotification, it walks every group, not only "live". A member whose
     * deactivated is "1" is removed, and a non-member is appended when deactivated is "0". Groups
     * whose id list is null or empty are left unchanged, and any other deactivated value changes
     * no group.
     */
    private void updateActivationFromNotification(String Message) {

        AdvisorInfo advisorinfo = new AdvisorInfo();
        if(Message!=null){
            try {
                JSONObject jsonObject = new JSONObject(Message);

                JSONObject json_object_advisor = jsonObject.getJSONObject("advisor");

                JSONArray json_array_advisor = json_object_advisor.names();


                for (int i = 0; i < json_array_advisor.length(); i++) {
                     JSONObject json_object = json_object_advisor.getJSONObject(json_array_advisor.getString(i));
                     advisorinfo = new Gson().fromJson(json_object.toString(), AdvisorInfo.class);
                }
                if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {

                    for (int p = 0; p < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); p++) {

                        if (advisorinfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(p).getId())) {

                            AdvisorSingleton.getInstance().getAdvisorArrayList().remove(p);

                            if(advisorinfo.getDeactivated().contains("0")) {

                                AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorinfo);
                                UserSession session = new UserSession(getActivity());
                                session.setUserProfilePictureUrl(advisorinfo.getId(),advisorinfo.getDisplayPicture());
                            }

                            break;
                        }else if(advisorinfo.getDeactivated().equals("0")&&p==AdvisorSingleton.getInstance().getAdvisorArrayList().size()-1){
                            AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorinfo);
                            UserSession session = new UserSession(getActivity());
                            session.setUserProfilePictureUrl(advisorinfo.getId(),advisorinfo.getDisplayPicture());
                        }

                    }

                    for (int i = 0; i < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); i++) {

                        if(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids()!=null) {
                            for (int j = 0; j < advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size(); j++) {
                                if (advisorinfo.getId().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().get(j))) {

                                    // Removing at j and then breaking means the index loop never
                                    // continues over the shifted list.
                                    if(advisorinfo.getDeactivated().equals("1"))
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().remove(j);

                                    break;
                                }else if(j==advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size()-1&&advisorinfo.getDeactivated().equals("0")){

                                    advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().add(advisorinfo.getId());
                                }
                            }
                        }

                    }

                    new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel_global).execute();
                }

            } catch (Exception e) {
            }
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // Runs only when the page becomes visible and records this category in
            // HomeScreenFragmentNew.category; getArguments must be set, or this throws.
            HomeScreenFragmentNew.category=getArguments().getString("position");
            if(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel()!=null){

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },300);


            }

        }
    }

    /**
     * Initial loader for the category list. onPreExecute hides the list behind the progress view,
     * doInBackground sends analytics, selects and sorts rows and builds the adapter, onPostExecute
     * attaches it, and onCancelled only restores visibility.
     */
    public class setingData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        void setFirebase(String Name, Bundle bundle1) {
            Util.getInstance().pushFirebase(getActivity(), Name, bundle1);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // Stored in the singleton so onStart can cancel a running load before starting
                // another.
                AdvisorGroupSingleton.getInstance().setBgThread(this);

                // Both analytics calls report the same category: CleverTap gets it under "Category
                // Name", and Firebase under "category_name", with spaces in the event name turned
                // into underscores.
                HashMap<String, Object> categoryViewedProps = new HashMap<String, Object>();


                categoryViewedProps.put("Category Name", getArguments().getString("position"));


                Util.getInstance().cleverTap_Events_with_metadata(getActivity(), EventName.Category_Viewed, categoryViewedProps);


                Bundle bundle2 = new Bundle();
                bundle2.putString("category_name",getArguments().getString("position"));


                setFirebase((EventName.Category_Viewed).replace(" ", "_"), bundle2);


                HandleBanner();
                // Takes the first group whose category equals the argument and whose status is
                // "1". A group with null values adds nothing but still ends the search. If no
                // group matches, the adapter is built over an empty list.
                for (int i = 0; i < AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().size(); i++)
                    if (getArguments().get("position").equals(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(i).getCategory()) && AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(i).getStatus().equals("1")) {
                        if(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues() != null) {
                            advisorGroupValues.addAll(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues());

                            if(checkLiveStatus(advisorGroupValues)) {
                                // Orders rows by numeric live status, highest first, so "2" comes
                                // before "1" and "1" before "0". Collections.sort is stable, so
                                // rows with equal status keep the group's order. A non-numeric
                                // status throws, and the catch then skips building the adapter.
                                Collections.sort(advisorGroupValues, new Comparator<AdvisorGroupValues>() {
                                    @Override
                                    public int compare(AdvisorGroupValues advisorGroupValues, AdvisorGroupValues t1) {

                                        if (Integer.parseInt(advisorGroupValues.getLiveStatus()) < Integer.parseInt(t1.getLiveStatus())) {
                                            return 1;
                                        }

                                        if (Integer.parseInt(advisorGroupValues.getLiveStatus()) > Integer.parseInt(t1.getLiveStatus())) {
                                            return -1;
                                        }

                                        return 0;
                                    }
                                });
                            }

                        }

                        break;
                    }


                // Built here in the background but attached to the list only in onPostExecute.
                allAdvisorsAdapter = new AllAdvisorsAdapter(getActivity(), getActivity(), advisorGroupValues, advisorLivechatDialog, advisorBusychatDialog, promotion, promoCodeReponse, consultDialog,advisorGroupModel_global.getCall_disabled(),iHomeItem);


            } catch (Exception e) {
                Log.e("GROUPEX",e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // If doInBackground failed before creating an adapter, this sets whatever
            // allAdvisorsAdapter already held, which is null on the first load.
            listview_advisors.setAdapter(allAdvisorsAdapter);

           hideDialog();

        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            Log.e("cancel","jdhnsajkld");
            // Restores visibility so a cancelled load does not leave the list hidden behind the
            // progress view.
            hideDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homefragmentgroup, container, false);
        setViews(view);

        return view;
    }

    private void setViews(View view) {
        listview_advisors = view.findViewById(R.id.listview_advisors);
        progress_bar = view.findViewById(R.id.progress_bar);
    }

    /**
     * Returns a fragment without arguments. The caller must supply a "position" string via
     * setArguments, because setUserVisibleHint, setingData and getResponse read it.
     */
    public static Fragment getInstance() {
        return new HomScreenFragmentGroup();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("refresh_reciever"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(promotion_reciever,
                new IntentFilter("advisorInfoArrayList"));



        // The dialogs are created before setingData runs because the adapter built there receives
        // them.
        advisorLivechatDialog = new AdvisorLivechatDialog(getActivity(), getActivity(),1);
        advisorBusychatDialog = new AdvisorBusychatDialog(getActivity(), getActivity(), "");
        consultDialog=new ConsultDialog(getActivity(), getActivity());

        // Only the first onViewCreated copies the model from AdvisorGroupSingleton; later view
        // recreations keep the edited one.
        if(advisorGroupModel_global==null)
            advisorGroupModel_global= AdvisorGroupSingleton.getInstance().getAdvisorGroupModel();

        // Cleared so a recreated view does not append the category's rows a second time.
        if(advisorGroupValues!=null)
            advisorGroupValues.clear();


        new setingData().execute();
        listview_advisors.setOnTouchListener(AdvisorGroupSingleton.getInstance().getOnSwipeTouchListener());
    }


    /**
     * Loading state: hides the list and shows the progress view; hideDialog reverses it.
     */
    private void showDialog()
    {
        listview_advisors.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
    }

    private void hideDialog()
    {
        listview_advisors.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // On return to the screen, refreshes the credit text of an open live-chat dialog from
            // UserSession; failures are ignored.
            if (advisorLivechatDialog != null && advisorLivechatDialog.isShowing()) {
                UserSession session = new UserSession(getActivity());
                advisorLivechatDialog.updateBalance(session.get_live_credits() + " Live Chat Credits");

            }
        }
        catch (Exception e){}

    }


    @Override
    public void getResponse(AdvisorGroupModel advisorGrouModel) {

        try {

            HandleBanner();

            // This local list shadows the field, so the field used by the promotion receiver keeps
            // the rows from the first load.
            ArrayList<AdvisorGroupValues> advisorGroupValues = new ArrayList<>();

            // Unlike setingData, the first category match ends the search even when that group is
            // inactive, which leaves the list empty. If the group's values are null, addAll
            // throws, and the catch skips the rest, including the queue step.
            for (int i = 0; i < AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().size(); i++)
                if (getArguments().getString("position").equals(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(i).getCategory())) {
                    if(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(i).getStatus().equals("1")){
                        advisorGroupValues.addAll(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(i).getAdvisorGroupValues());
                    }

                    break;
                }

            // An empty result keeps the current adapter, so the previous rows stay on screen.
            if (advisorGroupValues.size() >= 1) {

                if(checkLiveStatus(advisorGroupValues)) {
                    // Same descending live-status order as in setingData; a parse failure lands in
                    // the catch below, which also skips the queue step.
                    Collections.sort(advisorGroupValues, new Comparator<AdvisorGroupValues>() {
                        @Override
                        public int compare(AdvisorGroupValues advisorGroupValues, AdvisorGroupValues t1) {

                            if (Integer.parseInt(advisorGroupValues.getLiveStatus()) < Integer.parseInt(t1.getLiveStatus())) {
                                return 1;
                            }

                            if (Integer.parseInt(advisorGroupValues.getLiveStatus()) > Integer.parseInt(t1.getLiveStatus())) {
                                return -1;
                            }

                            return 0;
                        }
                    });
                }

                // Saved before setAdapter, which would otherwise reset the list to the top on
                // every live refresh.
                Parcelable listState = listview_advisors.onSaveInstanceState();

                allAdvisorsAdapter = new AllAdvisorsAdapter(getActivity(), getActivity(), advisorGroupValues, advisorLivechatDialog, advisorBusychatDialog, promotion, promoCodeReponse, consultDialog,advisorGroupModel_global.getCall_disabled(),this);

                listview_advisors.setAdapter(allAdvisorsAdapter);
                // Restore previous state (including selected item index and scroll position)

                listview_advisors.onRestoreInstanceState(listState);

            }


        // Queue step for status notifications. getMessage handles the first queued message
        // straight away. Each later getResponse call drops the entry just applied, at index
        // count - 1, and then moves on to the next one. With count at 0 nothing is removed here,
        // because getMessage has already removed the entry it handled.
        if(count>0&&notifications.size()>0) {
            notifications.remove(count-1);
            count-=1;

        }

        if(notifications.size()>0){

         // Advance to the next queued message, at index count - 1. For example, with 3 entries
         // and count 0, this handles index 0. Handling it starts another HomeScreenAsyncTask,
         // which calls getResponse again and continues the chain.
         if((++count)<=notifications.size()){
             if(advisorGroupModel_global!=null) {
                 getAdvisorfrombroadcast(notifications.get(count-1));
             }
         }


        }
        // Reset once the queue is empty so the next getMessage handles its message at once instead
        // of waiting for a getResponse.
        if(notifications.isEmpty())
            count=0;

        } catch (Exception e) {
            Log.e("AllAdvisorsEx",e.toString());

        }
    }

    /**
     * Chooses the banner inputs for the adapter. A promo-code discount in
     * PromoCodeDiscountSingleton wins and leaves promotion untouched. Otherwise a promotion of
     * type "both" or "live" is used and the promo code cleared, and any other type clears both.
     * With both singletons empty, neither field changes.
     */
    private void HandleBanner() {

        if(PromoCodeDiscountSingleton.getInstance().getPromotion()!=null){

            promoCodeReponse = PromoCodeDiscountSingleton.getInstance().getPromotion();

        }
        else if(PromotionSingleton.getInstance().getPromotion()!=null){

            if(!PromotionSingleton.getInstance().getPromotion().getType().equals("both")&&!PromotionSingleton.getInstance().getPromotion().getType().equals("live")){
                promotion = null;
                promoCodeReponse=null;
            }else {

                promotion = PromotionSingleton.getInstance().getPromotion();
                promoCodeReponse=null;
            }
        }


    }


    @Override
    public void onStart() {
        super.onStart();

        // A set promocodediscount flag forces one full reload: the flag is cleared, the field list
        // replaced, and a new setingData started, with one path first cancelling the task stored
        // in AdvisorGroupSingleton with interruption allowed.
        if (Constants.promocodediscount)
        {
            Constants.promocodediscount = false;
            advisorGroupValues = new ArrayList<>();

            if (AdvisorGroupSingleton.getInstance().getBgThread() != null) {
                if (AdvisorGroupSingleton.getInstance().getBgThread().getStatus().equals("FINISHED")) {
                    new setingData().execute();
                } else {
                    AdvisorGroupSingleton.getInstance().getBgThread().cancel(true);
                    new setingData().execute();
                }
            } else {
                new setingData().execute();
            }
        }
    }

    /**
     * Left empty: errors are not reported here, and loading state is shown through showDialog and
     * hideDialog instead of hideProgress and showProgress.
     */
    @Override
    public void showError(VolleyError volleyError) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    // Decided at the last entry: true only if some entry is live and every entry has status
    // "0", as in HomeScreenAsyncTask.
    private boolean checkLiveStatus(ArrayList<AdvisorGroupValues> advisorGroupValues){

        boolean same_status=false;
        boolean status_check=false;
        int pos=0;

        // Example: three rows with status "0","0","0" and live status "0","2","0" give pos 3 and
        // same_status true, so the result is true. With one status changed to "1", pos is 2 and
        // the result is false. An empty list skips the loop and returns false.
        for(int i=0;i<advisorGroupValues.size();i++){
             if(advisorGroupValues.get(i).getStatus().equals("0"))
                pos+=1;


            if(advisorGroupValues.get(i).getLiveStatus().equals("1")||advisorGroupValues.get(i).getLiveStatus().equals("2"))
                 same_status=true;
            if(i==advisorGroupValues.size()-1){

                if(!same_status) {
                    status_check=false;
                    break;
                }else if(pos==advisorGroupValues.size()){
                    status_check=true;
                    break;
                }

            }
        }

        return status_check;
    }

    @Override
    public void onDestroy() {
        // Unregisters both local receivers and dismisses any still-open dialogs held by
        // AppController, this fragment and the adapter; errors from the adapter's dialog are
        // ignored.
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(promotion_reciever);

        if(AppController.getInstance().getDialog()!=null&&AppController.getInstance().getDialog().isShowing())
            AppController.getInstance().getDialog().dismiss();


        if(AppController.getInstance().getDisableLiveChatDialog()!=null)
            AppController.getInstance().getDisableLiveChatDialog().hideDialog();

        if(advisorLivechatDialog!=null&&advisorLivechatDialog.isShowing())
            advisorLivechatDialog.dismiss();

        try {
            if (allAdvisorsAdapter != null) {
                if (allAdvisorsAdapter.logindialog != null && allAdvisorsAdapter.logindialog.isShowing())
                    allAdvisorsAdapter.logindialog.dismiss();

            }
        }catch (Exception e){}

    }

    @Override
    public void getAdvisor(AdvisorInfo advisorInfo) {
        try {
            advisorLivechatDialog = new AdvisorLivechatDialog(getContext(), getActivity(), advisorBusychatDialog);

            advisorLivechatDialog.show();

            String credits = String.valueOf(Util.CalculatedLiveRate(advisorInfo.getLive_rate()));

            advisorLivechatDialog.setDetails(advisorInfo.getLive_rate(), advisorInfo.getUsername(), advisorInfo.getDisplayPicture(), credits, advisorInfo.getId());

        }
        catch (Exception e)
        {
            Util.loginfo(TAG, "getAdvisor", e);
        }
    }

    @Override
    public void getMessage(String Message) {

        super.getMessage(Message);
         getActivity().runOnUiThread(new Runnable() {
             @Override
             public void run() {

                 try {
                     // Only messages carrying "status_type" are queued.
                     if (Message.contains("status_type"))
                         notifications.add(Message);

                     // With count at 0 the entry at the head of the queue is handled and removed
                     // at once. While count is above 0 a getResponse chain is draining the queue,
                     // so this message only waits. With a null model, entries stay queued.
                     if(notifications.size()>0&&count<1){

                                     if(advisorGroupModel_global!=null) {
                                         // A message without "status_type" is neither queued nor
                                         // handled here.
                                         if (Message.contains("status_type")) {
                                             getAdvisorfrombroadcast(notifications.get(0));
                                             notifications.remove(0);
                                         }
                                     }

                     }
                 }catch (Exception e){
                     Util.loginfo("GETMESSAGE","ex",e);
                 }
             }
         });

    }

}

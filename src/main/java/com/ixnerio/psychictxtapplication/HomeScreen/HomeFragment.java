/*
 * Builds the home screen's sectioned advisor list and promotion banner from shared singletons, and
 * keeps both current as real-time messages arrive. Refresh messages from the PubNub callback pass
 * through handleStatusFromPubnub into a queue. getAdvisorfrombroadcast applies them one at a time
 * to the shared advisor list in AdvisorSingleton and to advisorGroupModel_global, then starts
 * HomeScreenAsyncTask with that model. getResponse takes the finished model and calls
 * setPromotion, which refreshes the banner and calls setList, before applying the next queued
 * message. setList rebuilds the sections on a worker thread through setNormalAdvisors and swaps or
 * replaces the SectionAdapter on the UI thread, waiting while the list scrolls; pop-ups and static
 * flags in Constants trigger the other refreshes.
 */
package com.ixnerio.psychictxtapplication.HomeScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AllAdvisors.AllAdvisorsActivity;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.Enum.PopUpButtonType;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroup;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupModel;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupValues;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.HomeClassAdvisors;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.Object.SpotLights;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.UserTags.TagsActivity;
import com.ixnerio.psychictxtapplication.adapter.HomeAdapter;
import com.ixnerio.psychictxtapplication.adapter.SectionAdapter;
import com.ixnerio.psychictxtapplication.adapter.StatefulRecyclerView;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.AdvisorDetailActivity;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.ui.Credits_New;
import com.ixnerio.psychictxtapplication.ui.Popups.CustomPopup;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorBusychatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorLivechatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.ConsultDialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.CustomProgressHome;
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
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements IHomeScreen_Presenter, HomeScreen_View, View.OnClickListener, IPubNub, IHomeItem {
/**
 * Log tag used by setList, setPopup, getMessage and getAdvisor.
 */
private final String TAG = HomeFragment.class.getSimpleName();
    /**
     * The "images" preferences, opened in onViewCreated. For each advisor id it holds the picture
     * URL under the bare id, the status under id + "status" and the live status under id +
     * "livestatus". The broadcast handlers write here, so they depend on onViewCreated having run
     * first.
     */
    SharedPreferences preferences;
    /**
     * The three dialogs are created again on the UI thread at every setList rebuild and passed
     * into each new SectionAdapter. onResume refreshes the balance of the live chat dialog and
     * onDestroy dismisses it.
     */
    private AdvisorLivechatDialog advisorLivechatDialog;
    private AdvisorBusychatDialog advisorBusychatDialog;
    private ConsultDialog consultDialog;
    String Tag = getClass().getName();
    /**
     * Queue of raw "refreshAdvisorList" messages that have not been applied yet.
     * handleStatusFromPubnub appends to it and getResponse drains it, with count marking the entry
     * being applied.
     */
    ArrayList<String> notifications = new ArrayList<>();
    Button btn_allpsychics;
    /**
     * True while the RecyclerView is being dragged or settling, as set by the scroll listener in
     * setList. While it is true, setList builds the sections but leaves the adapter alone.
     * onCreateView resets it to false.
     */
    private boolean scroll = false;
    /**
     * Nonzero only while a queued entry that getResponse chose is being applied; it is 1 then, and
     * that entry is still in notifications at index count - 1.
     */
    private int count = 0;
    ViewGroup containers;
    SectionAdapter homeAdapter;
    /**
     * The adapter attached to recyclerView. It is created on the first rebuild and then either
     * given new sections through setList or replaced, when a promotion changed or when a rebuild
     * was skipped during a scroll.
     */
    SectionAdapter adapterRecycler;
    /**
     * Sections for the adapter, in display order. setList replaces this list on a worker thread
     * and then reads it in the runnable it posts to the UI thread.
     */
    ArrayList<HomeClassAdvisors> foryouArrayList = new ArrayList<>();
    /**
     * The advisor group model the broadcast handlers edit in place. It stays null until
     * AdvisorGroupSingleton has a model, and while it is null refresh messages are queued but not
     * applied. setList and updateActivationFromNotification reassign it from the singleton.
     */
    AdvisorGroupModel advisorGroupModel_global;
    /**
     * Static, so its value is shared by every instance of this fragment. After setPromotion it
     * holds the promo code discount only when that discount's type is "live"; otherwise it is
     * null. It goes to each new SectionAdapter and decides which rate formula IdfromNotification
     * uses.
     */
    public static PromoCodeReponse promoCodeReponse = null;
    /**
     * Set to 1 by each refresh message. It is reset to 0 when a rebuild reaches the adapter. If
     * the rebuild ran during a scroll, it stays above 0 so the scroll listener builds a fresh
     * adapter once scrolling stops.
     */
    private int notificationcount = 0;
    /**
     * After setPromotion it holds the PromotionSingleton promotion only when that promotion's type
     * is "both" or "live". When a promo code discount exists, setPromotion leaves whatever value
     * it had before.
     */
    public Promotion promotionglobal = null;
    private View view_seekingfor;
    private View view_home;
    private TextView title_textview;
    private ImageView promo_image;
    private View Promoitionview;
    private View progress_bar;
    /**
     * Set when a promotion change is handled. The next rebuild then creates a new SectionAdapter,
     * because promotion values reach the adapter only through its constructor, and clears the
     * flag.
     */
    private boolean promotioncheck = false;
    private int totalitems = 0;

    private StatefulRecyclerView recyclerView;
    /**
     * Listens on the local "advisorInfoArrayList" action registered in onViewCreated; setPopup
     * also sends that action when a promo code offer ends. Nothing happens before a group model
     * exists.
     */
    private BroadcastReceiver promotion_reciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (advisorGroupModel_global != null) {

                // rootview is already set, so onCreateView inflates nothing here. It only resets
                // scroll to false so the rebuild below is not held back by an earlier scroll.
                rootview.invalidate();
                onCreateView(getActivity().getLayoutInflater(), containers, null);
                promotioncheck = true;
                // setRecyclerView shows the progress view and setPromotion refreshes the banner
                // and then rebuilds the list, which hides the progress view again.
                setRecyclerView();
                setPromotion();
            }

        }
    };
    /**
     * Applies one refresh message by its status_type. "live" merges one advisor and updates the
     * live group. "group_advisors_update" replaces groups and, optionally, spotlights. "normal",
     * "call" and "reading_count" only merge the advisor. "activation" also prunes groups. Any
     * exception is logged and ends the work for that message, but edits already made to the shared
     * lists stay.
     */
    private void getAdvisorfrombroadcast(String broadcast) {

        // Starts empty and is replaced by the parsed advisor. If the "advisor" object has no keys,
        // names() returns null and the loop below throws, so the message is dropped.
        AdvisorInfo advisorInfo = new AdvisorInfo();
        if (broadcast != null) {
            try {

                // A substring test on the raw text, so the JSON is parsed only when "status_type"
                // appears somewhere in the message.
                if (broadcast.contains("status_type")) {
                    JSONObject jsonObject = new JSONObject(broadcast);
                    if (jsonObject.getString("status_type").equals("live")) {
                        JSONObject jsonAdvisorObject = jsonObject.getJSONObject("advisor");
                        JSONArray namesAdvisors = jsonAdvisorObject.names();
                        // Every value in the "advisor" object is parsed with Gson, but only the
                        // one for the last key returned by names() is kept.
                        for (int i = 0; i < namesAdvisors.length(); i++){
                            JSONObject jsonObjectCategory = jsonAdvisorObject.getJSONObject(namesAdvisors.getString(i));
                            advisorInfo = (new Gson()).fromJson(jsonObjectCategory.toString(), AdvisorInfo.class);
                        }

                        // Merges the advisor by id into the shared list. With a match and
                        // deactivated "0", the old entry is removed and the new one appended, so
                        // updating B in [A, B, C] gives [A, C, B]. With a match and any other
                        // deactivated value, the entry is left as it is. With no match, the
                        // advisor is appended once the last element has been compared. An empty
                        // list gets nothing.
                        if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {
                            for (int i = 0; i < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); i++) {
                                if (advisorInfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getId())) {
                                    if (advisorInfo.getDeactivated().equals("0")) {
                                        AdvisorSingleton.getInstance().getAdvisorArrayList().remove(i);
                                        // Test advisors (is_test_advisor "1") are kept out of the
                                        // list for clients whose test flag is "0"; for a matched
                                        // advisor this step therefore only removes it.
                                        if (UserSession.getInstance(getActivity()).get_test_client().equals("0") &&
                                                advisorInfo.getIs_test_advisor().equals("1")) {

                                        } else {
                                            AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                            // The new picture URL and statuses are cached in
                                            // UserSession and in the "images" preferences. apply()
                                            // writes the preferences in the background.
                                            new UserSession(getActivity()).setUserProfilePictureUrl(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                            editor.putString(advisorInfo.getId()+"status",advisorInfo.getStatus());
                                            editor.putString(advisorInfo.getId()+"livestatus",advisorInfo.getlive_status());
                                            editor.apply();
                                        }
                                    }
                                    break;
                                } else {
                                    // For an unmatched active test advisor seen by a non-test
                                    // client, nothing is appended even when i reaches the last
                                    // index.
                                    if (advisorInfo.getDeactivated().equals("0") &&
                                            (UserSession.getInstance(getActivity()).get_test_client().equals("0") &&
                                                    advisorInfo.getIs_test_advisor().equals("1"))) {

                                    } else {
                                        if (i == AdvisorSingleton.getInstance().getAdvisorArrayList().size() - 1) {
                                            if (advisorInfo.getDeactivated().equals("0")) {
                                                if (UserSession.getInstance(getActivity()).get_test_client().equals("0") &&
                                                        advisorInfo.getIs_test_advisor().equals("1")) {

                                                } else {
                                                    AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                                    new UserSession(getActivity()).setUserProfilePictureUrl(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                                    SharedPreferences.Editor editor = preferences.edit();
                                                    editor.putString(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                                    editor.putString(advisorInfo.getId()+"status",advisorInfo.getStatus());
                                                    editor.putString(advisorInfo.getId()+"livestatus",advisorInfo.getlive_status());
                                                    editor.apply();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }


                        // This keeps the "live" group in step with a single advisor update. An id
                        // is dropped once neither live_status nor call status is "1" or "2", and
                        // added, also to an empty group, once one of them is. The group itself is
                        // removed when its last id goes.
                        boolean live = advisorInfo.getlive_status().equals("1") || advisorInfo.getlive_status().equals("2")
                                || advisorInfo.getCallStatus().equals("1") || advisorInfo.getCallStatus().equals("2");
                        // Finds the first group whose slug is "live". When every group has been
                        // examined without a match, a new live group is appended instead. An empty
                        // group list runs no iterations, so no live group is created.
                        for (int i = 0; i < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); i++) {
                            if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getSlug().equals("live")) {
                                // A live group with a null id list goes to the branch below, which
                                // gives it a fresh list holding this advisor only when live is
                                // true.
                                if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids() != null) {
                                    if (live && advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().isEmpty())
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().add(advisorInfo.getId());
                                    // At most one id is removed per pass, because the loop breaks
                                    // on the first match.
                                    for (int a = 0; a < advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size(); a++) {
                                        if (advisorInfo.getId().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().get(a))) {
                                            if (!live) {
                                                advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().remove(a);
                                            }
                                            if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size() < 1) {
                                                advisorGroupModel_global.getMessage().getAdvisorGroups().remove(i);

                                            }

                                            break;
                                        } else {
                                            // A live advisor's id is appended only after every
                                            // existing id in the live group has been compared
                                            // without a match.
                                            if (live && a == advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size() - 1) {
                                                advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().add(advisorInfo.getId());

                                            }
                                        }
                                    }
                                    // Only the first live group is updated, and the groups after
                                    // it are not examined.
                                    break;
                                } else {
                                    ArrayList<String> advisor_Ids = new ArrayList<>();

                                    if (live) {
                                        advisor_Ids.add(advisorInfo.getId());
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).setAdvisor_ids(advisor_Ids);
                                    }else{
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).setAdvisor_ids(advisor_Ids);
                                    }
                                    break;
                                }
                            } else {
                                // Groups that are not live are passed over until the last index.
                                // Reaching the last index means the list has no live group.
                                if(i != advisorGroupModel_global.getMessage().getAdvisorGroups().size()-1){
                                    continue;
                                }
                                AdvisorGroup advisorGroup = new AdvisorGroup();
                                ArrayList<String> advisor_Ids = new ArrayList<>();
                                advisorGroup.setCategory("Live Psychics");
                                advisorGroup.setStatus("1");
                                advisorGroup.setSlug("live");
                                // The new group's display order is the string "2". The slug "live"
                                // is what later code matches on.
                                advisorGroup.setDisplay_order("2");

                                // Unlike the live test above, only live_status "1" puts the
                                // advisor into the new group. An advisor who is only on a call, or
                                // whose live_status is "2", leaves it empty.
                                if (advisorInfo.getlive_status().equals("1")) {
                                    advisor_Ids.add(advisorInfo.getId());
                                }
                                advisorGroup.setAdvisor_ids(advisor_Ids);
                                advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);

                                break;
                            }
                        }

                        // The fragment is passed as both listener arguments together with the
                        // edited model. getResponse is where this fragment takes a finished model
                        // and moves on to the next queued message.
                        HomeScreenAsyncTask async = new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel_global);
                        async.execute();


                    } else if (jsonObject.getString("status_type").equals("group_advisors_update")) {

                        // Each entry becomes an AdvisorGroup whose ids come from its "values"
                        // array. A missing key throws JSONException and ends the handling of this
                        // message.
                        JSONArray advisorgroupsArray = jsonObject.getJSONArray("advisor_groups");
                        for (int i = 0; i < advisorgroupsArray.length(); i++) {
                            JSONObject categoryObject = advisorgroupsArray.getJSONObject(i);
                            AdvisorGroup advisorGroup = new AdvisorGroup();
                            advisorGroup.setCategory(categoryObject.getString("category"));
                            advisorGroup.setSlug(categoryObject.getString("slug"));
                            advisorGroup.setStatus(categoryObject.getString("status"));
                            advisorGroup.setDisplay_order(categoryObject.getString("display_order"));
                            ArrayList<String> advisor_Ids = new ArrayList<>();
                            JSONArray advisorValues = categoryObject.getJSONArray("values");
                            for (int j = 0; j < advisorValues.length(); j++) {
                                advisor_Ids.add(advisorValues.getString(j));
                            }
                            advisorGroup.setAdvisor_ids(advisor_Ids);
                            // Groups are matched by slug. With status "1" the old group is removed
                            // and the new one inserted at display_order. With 5 groups and
                            // display_order "2", removal leaves 4, 2 <= 3, so it goes to index 2;
                            // with "7" it is appended at index 4. Any other status only removes
                            // the matched group.
                            for (int j = 0; j < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); j++) {
                                if (advisorGroup.getSlug().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(j).getSlug())) {
                                    if (advisorGroup.getStatus().equals("1")) {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(j);
                                        if (Integer.parseInt(advisorGroup.getDisplay_order()) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroup.getDisplay_order()), advisorGroup);

                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroup);

                                        }
                                    } else {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(j);

                                    }
                                    break;
                                } else {
                                    // An unmatched group is considered only after the last
                                    // existing group has been compared. It is added, by the same
                                    // index rule, only when its status is 1. An empty group list
                                    // adds nothing.
                                    if(j != advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1){
                                        continue;
                                    }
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

                        // Spotlights are replaced only when the raw text contains "spotlights" and
                        // the array is not empty. An empty array keeps the earlier spotlights.
                        if(broadcast.contains("spotlights")) {
                            ArrayList<SpotLights> spotLightsArrayList = new ArrayList<>();
                            JSONArray spotlights = jsonObject.getJSONArray("spotlights");
                            if (spotlights.length() > 0) {

                                for (int s = 0; s < spotlights.length(); s++) {
                                    JSONObject spotlighstobject = spotlights.getJSONObject(s);
                                    SpotLights spotLights = new SpotLights();
                                    spotLights.setName(spotlighstobject.getString("name"));
                                    // Each spotlight names exactly one advisor id, held as a plain
                                    // string in the field named advisor_ids.
                                    spotLights.setAdvisor_ids(spotlighstobject.getString("advisor_id"));
                                    spotLights.setDisplay_order(spotlighstobject.getString("display_order"));
                                    spotLightsArrayList.add(spotLights);
                                }

                                advisorGroupModel_global.getMessage().setSpotlights(spotLightsArrayList);

                            }
                        }


                        HomeScreenAsyncTask async = new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel_global);
                        async.execute();

                    } else if (jsonObject.getString("status_type").equals("normal") || jsonObject.getString("status_type").equals("call")|| jsonObject.getString("status_type").equals("reading_count")) {
                        // These types change only the advisor's entry in the shared list. Groups
                        // and spotlights stay as they are.
                        updateStatusFromNotification(broadcast);
                    }
                    else if(jsonObject.getString("status_type").equals("activation")){
                        updateActivationFromNotification(broadcast);
                    }

                }

                // Another substring test on the raw text. It runs after any status_type branch, so
                // one message can start two rebuilds. PromotionSingleton is cleared first, so a
                // message without "discount" leaves no promotion.
                if (broadcast.contains("promotion")) {
                    rootview.invalidate();
                    // As in the receiver, this only resets scroll, since the view already exists.
                    // promotioncheck then makes the next rebuild create a new adapter carrying the
                    // new promotion values.
                    onCreateView(getActivity().getLayoutInflater(), containers, null);
                    promotioncheck = true;
                    JSONObject object = new JSONObject(broadcast);
                    PromotionSingleton.getInstance().setPromotion(null);
                    if (object.toString().contains("discount")) {
                        GetPromotionsAdvisorGroups getPromotionsAdvisorGroups = new GetPromotionsAdvisorGroups(broadcast);
                        getPromotionsAdvisorGroups.addTextPromotion();
                        // The model's promotion comes from PromotionSingleton, which was just
                        // cleared and stays null unless addTextPromotion stored one from this
                        // message.
                        advisorGroupModel_global.getMessage().setPromotion(PromotionSingleton.getInstance().getPromotion());

                        HomeScreenAsyncTask async = new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel_global);
                        async.execute();
                    } else {
                        promotionglobal = null;
                        // This is the same object as advisorGroupModel_global, not a copy, so
                        // clearing its promotion changes the fragment's model as well.
                        AdvisorGroupModel advisorGroupModel = advisorGroupModel_global;
                        advisorGroupModel.getMessage().setPromotion(null);
                        HomeScreenAsyncTask async = new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel);
                        async.execute();
                    }
                }


            } catch (Exception ex) {
                // Parse errors and missing keys in any branch end up here. The message is dropped
                // and no rebuild is started for the work that had not run yet.
                Log.e("Nu", ex.toString());

            }
        }
    }

    /**
     * Parses the advisor exactly as the "live" branch does and merges it into the shared list by
     * the same rules. Groups are not touched. A rebuild starts only when the shared list is not
     * null.
     */
    private void updateStatusFromNotification(String broadcast) {

        AdvisorInfo advisorInfo = new AdvisorInfo();
        if (broadcast != null) {
            try {
                JSONObject jsonObject = new JSONObject(broadcast);
                JSONObject jsonAdvisorObject = jsonObject.getJSONObject("advisor");
                JSONArray namesAdvisors = jsonAdvisorObject.names();
                for (int i = 0; i < namesAdvisors.length(); i++){
                    JSONObject jsonObjectCategory = jsonAdvisorObject.getJSONObject(namesAdvisors.getString(i));
                    advisorInfo = (new Gson()).fromJson(jsonObjectCategory.toString(), AdvisorInfo.class);
                }


                if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {
                    for (int i = 0; i < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); i++) {
                        if (advisorInfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getId())) {
                            if (advisorInfo.getDeactivated().equals("0")) {
                                AdvisorSingleton.getInstance().getAdvisorArrayList().remove(i);
                                if (UserSession.getInstance(getActivity()).get_test_client().equals("0") &&
                                        advisorInfo.getIs_test_advisor().equals("1")) {

                                } else {
                                    AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                    new UserSession(getActivity()).setUserProfilePictureUrl(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                    editor.putString(advisorInfo.getId()+"status",advisorInfo.getStatus());
                                    editor.putString(advisorInfo.getId()+"livestatus",advisorInfo.getlive_status());
                                    editor.apply();
                                }
                            }
                            break;
                        } else {
                            if (advisorInfo.getDeactivated().equals("0") &&
                                    (UserSession.getInstance(getActivity()).get_test_client().equals("0") &&
                                            advisorInfo.getIs_test_advisor().equals("1"))) {


                            } else {


                                if (i == AdvisorSingleton.getInstance().getAdvisorArrayList().size() - 1) {
                                    if (advisorInfo.getDeactivated().equals("0")) {
                                        if (UserSession.getInstance(getActivity()).get_test_client().equals("0") &&
                                                advisorInfo.getIs_test_advisor().equals("1")) {

                                        } else {
                                            AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                            new UserSession(getActivity()).setUserProfilePictureUrl(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                            editor.putString(advisorInfo.getId()+"status",advisorInfo.getStatus());
                                            editor.putString(advisorInfo.getId()+"livestatus",advisorInfo.getlive_status());
                                            editor.apply();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    HomeScreenAsyncTask async = new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel_global);
                    async.execute();


                }
            } catch (Exception e) {
                Log.e("Exce_normal", e.toString());


            }

        }
    }

    /**
     * Differs from the status merge in one rule: a matched advisor is removed whatever its
     * deactivated value, and put back at the end only when deactivated is "0" and it passes the
     * test-advisor filter. A deactivated advisor therefore leaves the list.
     */
    private void updateActivationFromNotification(String broadcast){

        AdvisorInfo advisorInfo = new AdvisorInfo();
        if (broadcast != null) {
            try {
                JSONObject jsonObject = new JSONObject(broadcast);
                JSONObject jsonAdvisorObject = jsonObject.getJSONObject("advisor");
                JSONArray namesAdvisors = jsonAdvisorObject.names();
                for (int i = 0; i < namesAdvisors.length(); i++){
                    JSONObject jsonObjectCategory = jsonAdvisorObject.getJSONObject(namesAdvisors.getString(i));
                    advisorInfo = (new Gson()).fromJson(jsonObjectCategory.toString(), AdvisorInfo.class);
                }


                if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {
                    for (int i = 0; i < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); i++) {
                        if (advisorInfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getId())) {
                            AdvisorSingleton.getInstance().getAdvisorArrayList().remove(i);
                            if (advisorInfo.getDeactivated().equals("0")) {
                                if (UserSession.getInstance(getActivity()).get_test_client().equals("0") &&
                                        advisorInfo.getIs_test_advisor().equals("1")) {

                                } else {
                                    AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                    new UserSession(getActivity()).setUserProfilePictureUrl(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                    editor.putString(advisorInfo.getId()+"status",advisorInfo.getStatus());
                                    editor.putString(advisorInfo.getId()+"livestatus",advisorInfo.getlive_status());
                                    editor.apply();
                                }
                            }
                            break;
                        } else {
                            if (advisorInfo.getDeactivated().equals("0") &&
                                    (UserSession.getInstance(getActivity()).get_test_client().equals("0") &&
                                            advisorInfo.getIs_test_advisor().equals("1"))) {


                            } else {


                                if (i == AdvisorSingleton.getInstance().getAdvisorArrayList().size() - 1) {
                                    if (advisorInfo.getDeactivated().equals("0")) {
                                        if (UserSession.getInstance(getActivity()).get_test_client().equals("0") &&
                                                advisorInfo.getIs_test_advisor().equals("1")) {

                                        } else {
                                            AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                            new UserSession(getActivity()).setUserProfilePictureUrl(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString(advisorInfo.getId(),advisorInfo.getDisplayPicture());
                                            editor.putString(advisorInfo.getId()+"status",advisorInfo.getStatus());
                                            editor.putString(advisorInfo.getId()+"livestatus",advisorInfo.getlive_status());
                                            editor.apply();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The fragment's model is reloaded from AdvisorGroupSingleton before pruning,
                    // so it points at the shared model. A null singleton model throws here and the
                    // message is logged and dropped.
                    advisorGroupModel_global = AdvisorGroupSingleton.getInstance().getAdvisorGroupModel();
                    for(int i = 0; i < advisorGroupModel_global.getMessage().getAdvisorGroups().size();i++){

                        // An empty live group receives the advisor only when it is active and
                        // live_status is "1". A live group that already has ids is not extended
                        // here.
                        if(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getSlug().equals("live")){
                            if(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids() != null &&
                                    advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().isEmpty()){
                                if(advisorInfo.getDeactivated().equals("0") && (advisorInfo.getlive_status().equals("1") )){
                                    advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().add(advisorInfo.getId());
                                }
                            }
                        }

                        // Every group drops every copy of a deactivated advisor's id. remove(j--)
                        // steps the index back so the element that slides into slot j is checked
                        // too: for x in [x, y, x], j=0 removes the first x, j=1 sees x again and
                        // removes it, leaving [y].
                        if(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids() != null) {
                            for (int j = 0; j < advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().size(); j++) {
                                if (advisorInfo.getId().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().get(j))) {
                                    if(advisorInfo.getDeactivated().equals("1"))
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(i).getAdvisor_ids().remove(j--);
                                }
                            }
                        }

                    }
                    HomeScreenAsyncTask async = new HomeScreenAsyncTask(getActivity(), this, this, advisorGroupModel_global);
                    async.execute();

                }
            } catch (Exception e) {
                Log.e("JSON", e.toString());
            }
        }
    }
    /**
     * Inflated once. Later calls to onCreateView, including those made by the receiver and the
     * promotion branch, return this same view.
     */
    View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        scroll = false;
        // The container is kept in containers so the later onCreateView calls can pass it back in.
        if (rootview == null) {
            containers = container;
            rootview = inflater.inflate(R.layout.homefragment, container, false);
            setViews(rootview);
            // The first build runs only when the singleton already has a model and this fragment
            // has none. Otherwise nothing is shown until a later refresh, such as onResume with
            // Constants.refresh set.
            if(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel() != null) {
                if(advisorGroupModel_global == null) {
                    advisorGroupModel_global = AdvisorGroupSingleton.getInstance().getAdvisorGroupModel();
                    setRecyclerView();
                    setPromotion();
                }
            }
        }
        // The fragment instance is not kept across configuration changes, so the view is inflated
        // again with the new activity.
        setRetainInstance(false);
        return rootview;
    }
    /**
     * Copies the current promo code discount and promotion from their singletons. A null singleton
     * value leaves the field as it was, and any exception is ignored.
     */
    private void getPromotions(){

        try{
            if(PromoCodeDiscountSingleton.getInstance().getPromotion() != null){
                promoCodeReponse = PromoCodeDiscountSingleton.getInstance().getPromotion();
            }

            if(PromotionSingleton.getInstance().getPromotion() != null){
                promotionglobal = PromotionSingleton.getInstance().getPromotion();
            }
        }catch (Exception ex){

        }
    }
    /**
     * Creates a new HomeFragment with no arguments on each call.
     */
    public static Fragment getInstance(){
        HomeFragment homeFragment = new HomeFragment();
        return homeFragment;
    }
    /**
     * Order matters: preferences must be set before any handler writes picture caches, and the
     * receiver and PubNub callback are attached here so that messages reach getMessage and the
     * receiver. onDestroy detaches both.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        getPromotions();
        preferences = getActivity().getSharedPreferences("images",Context.MODE_PRIVATE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(promotion_reciever,
                new IntentFilter("advisorInfoArrayList"));
        // The fragment is removed from the PubNub connection's callbacks and then set again, so
        // getMessage receives messages from here on.
        PubNubConnection.getInstance().removeCallback(this);
        PubNubConnection.getInstance().setCallback(this);


    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    /**
     * Looks up every view that later code uses. title_textview and promo_image are searched inside
     * the banner view, so the banner layout must contain them.
     */
    private void setViews(View view) {
        recyclerView = (StatefulRecyclerView) view.findViewById(R.id.sectioned_recycler_view);
        Promoitionview = view.findViewById(R.id.banner);
        view_seekingfor = view.findViewById(R.id.view_seekingfor);
        view_home = view.findViewById(R.id.viewhome);
        progress_bar = view.findViewById(R.id.progress_bar);

        title_textview = Promoitionview.findViewById(R.id.title_promo);
        promo_image = Promoitionview.findViewById(R.id.promo_image);
        btn_allpsychics = (Button)view.findViewById(R.id.btn_allpsychics);
        btn_allpsychics.setOnClickListener(this);
        // Typeface.createFromAsset throws at runtime if the font file is missing from assets.
        Typeface typefaceButton = Typeface.createFromAsset(getActivity().getAssets(),"WorkSans-Regular.otf");
        btn_allpsychics.setTypeface(typefaceButton,Typeface.NORMAL);
        handleSeekview(view);

    }
    /**
     * Applies three fonts to the seeking-for panel. Its get-started button is handled by onClick
     * under btn_getstarted.
     */
    private void handleSeekview(View view){
        TextView textViewSeek = view_seekingfor.findViewById(R.id.seekingforquestion_textview);
        TextView textViewDetails = view_seekingfor.findViewById(R.id.seekingdetail_textview);
        Button button_getstarted = view_seekingfor.findViewById(R.id.btn_getstarted);
        Typeface typefacetextdetails = Typeface.createFromAsset(getActivity().getAssets(),"WorkSans-Light.otf");
        textViewDetails.setTypeface(typefacetextdetails,Typeface.NORMAL);
        Typeface typefacetextquestion = Typeface.createFromAsset(getActivity().getAssets(),"WorkSans-SemiBold.otf");
        textViewSeek.setTypeface(typefacetextquestion, Typeface.NORMAL);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"WorkSans-Medium.otf");
        button_getstarted.setTypeface(typeface,Typeface.NORMAL);
        button_getstarted.setOnClickListener(this);
    }
    /**
     * Shows the progress view, which setList hides on the UI thread after the rebuild, and
     * prepares the RecyclerView. Any exception skips the rest of the method. For a logged-in user
     * with no group model in the singleton, that includes the layout manager setup.
     */
    private void setRecyclerView() {
        try {
            showDialog();
            // The seeking-for panel shows only for a logged-in user whose selected tags are null
            // or empty. It is hidden when logged out or when at least one tag is selected.
            if (UserSession.getInstance(getActivity()).getIsUserLoggedIn()) {
                    if (AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getClientSelectedTags() != null) {
                        if (AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getClientSelectedTags().size() > 0) {
                            view_seekingfor.setVisibility(View.GONE);
                        } else {
                            view_seekingfor.setVisibility(View.VISIBLE);

                        }
                    } else {
                        view_seekingfor.setVisibility(View.VISIBLE);
                    }
            }else{
                view_seekingfor.setVisibility(View.GONE);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            Parcelable recyclerViewState;
            recyclerViewState = recyclerView.onSaveInstanceState();
            recyclerView.setHasFixedSize(true);
            recyclerView.onRestoreInstanceState(recyclerViewState);

        }catch (Exception ex){

        }


    }
    /**
     * Constants.refresh is a static flag. When it is set, this rebuilds once and clears it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(Constants.refresh){
            setRecyclerView();
            setPromotion();
            Constants.refresh = false;

        }
        // While the live chat dialog is open, its balance line is refreshed from UserSession, for
        // example "12 Live Chat Credits". Exceptions are ignored.
        try{
            if(advisorLivechatDialog != null && advisorLivechatDialog.isShowing()){
                UserSession user =  new UserSession(getActivity());
                advisorLivechatDialog.updateBalance(user.get_live_credits() +" Live Chat Credits");
            }
        }catch (Exception e){

        }
    }

    /**
     * Takes the finished model, refreshes the banner and list through setPromotion, and then moves
     * the queue along. Exceptions are ignored.
     */
    @Override
    public void getResponse(AdvisorGroupModel advisorGroupModel) {
        try {
            advisorGroupModel_global = advisorGroupModel;
            setPromotion();

            // Drains the broadcast queue. Once a rebuild finishes, the applied entry is dropped
            // and count steps back, then the next pending entry, if any, is applied. When the
            // queue is empty, count returns to 0 so the next broadcast is applied immediately.
            if (count > 0 && notifications.size() > 0) {
                // For example, two messages queued while no model existed give [m1, m2] with count
                // 0. The next response sets count 1 and applies m1. The one after that removes m1,
                // sets count 0 and then 1, and applies m2. A third removes m2 and resets count to
                // 0.
                notifications.remove(count - 1);
                count = count - 1;
            }
            if (notifications.size() > 0) {
                count = count + 1;
                if (count <= notifications.size()) {
                    if (advisorGroupModel_global != null) {
                        getAdvisorfrombroadcast(notifications.get(count - 1));
                    }
                }
            }
            if (notifications.isEmpty())
                count = 0;
        } catch (Exception e) {
        }

    }

    /**
     * The banner prefers the promo code discount, then the promotion, and otherwise hides. The
     * second block then decides which of the two reach the adapter and the rate code. For example,
     * a promo code of type "wallet" is shown in the banner but leaves promoCodeReponse null.
     */
    private void setPromotion() {
        if(PromoCodeDiscountSingleton.getInstance().getPromotion() != null){
            promoCodeReponse = PromoCodeDiscountSingleton.getInstance().getPromotion();
            title_textview.setText(promoCodeReponse.getDescription());
            promo_image.setImageResource(R.drawable.augsale);
            // The signup bonus must parse as a number, otherwise NumberFormatException leaves this
            // method. A bonus of 150 or more replaces the default image with promofreetxt.
            if(Double.parseDouble(UserSession.getInstance(getActivity()).getSignupBonus()) >= 150){
                promo_image.setImageResource(R.drawable.promofreetxt);
            }
            Typeface typeface_medium = Typeface.createFromAsset(getActivity().getAssets(),"WorkSans-Medium.otf");
            title_textview.setTypeface(typeface_medium);
            Promoitionview.setVisibility(View.VISIBLE);
        }else if(PromotionSingleton.getInstance().getPromotion() != null){
            promotionglobal = PromotionSingleton.getInstance().getPromotion();
            title_textview.setText(PromotionSingleton.getInstance().getPromotion().getDescription());
            String url = PromotionSingleton.getInstance().getPromotion().getImage();
            if(getActivity() != null) {
                // Glide loads the image URL asynchronously. It is skipped while the fragment has
                // no activity, but the banner is still made visible.
                Glide.with(getActivity()).load(url).into(promo_image);
                promo_image.setScaleType(ImageView.ScaleType.FIT_XY);
                Typeface typeface_medium = Typeface.createFromAsset(getActivity().getAssets(), "WorkSans-Medium.otf");
                title_textview.setTypeface(typeface_medium);
            }
            Promoitionview.setVisibility(View.VISIBLE);
            promotionglobal = PromotionSingleton.getInstance().getPromotion();
            promoCodeReponse = null;
        }else{
            promoCodeReponse = null;
            Promoitionview.setVisibility(View.GONE);

        }
        // With a promo code present, promotionglobal is not changed here and keeps any earlier
        // value.
        if(PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
            if(PromoCodeDiscountSingleton.getInstance().getPromotion().getType().equals("live")){
                promoCodeReponse = PromoCodeDiscountSingleton.getInstance().getPromotion();
            }else{
                promoCodeReponse = null;
            }
        }else if(PromotionSingleton.getInstance().getPromotion() != null) {
            if(PromotionSingleton.getInstance().getPromotion().getType().equals("both") ||
                    PromotionSingleton.getInstance().getPromotion().getType().equals("live")){
                promotionglobal = PromotionSingleton.getInstance().getPromotion();
            }else{
                promotionglobal = null;
            }
        }else{
            promotionglobal = null;
            promoCodeReponse = null;
        }

        // setList returns right after starting its thread, so IdfromNotification runs before the
        // rebuilt sections are on screen.
        setList();
        IdfromNotification(advisorGroupModel_global);
    }

    /**
     * Rebuilds the sections on a new thread and applies them on the UI thread. When the fragment
     * is detached, getActivity() returns null and the resulting exception is logged.
     */
    private void setList() {
        IHomeItem iHomeItem = this;
        Thread th = new Thread(new Runnable() {
            public void run() {
                try {
                    // Asks the call log adapter held by AppController to redraw, when one exists.
                    getActivity().runOnUiThread(() -> {
                        if (AppController.getInstance().getCallLogsAdapter()!= null){
                            AppController.getInstance().getCallLogsAdapter().notifyDataSetChanged();
                        }
                    });
                    // Both the field and the local model are taken from AdvisorGroupSingleton, so
                    // edits made to a different model object are not read here.
                    advisorGroupModel_global = AdvisorGroupSingleton.getInstance().getAdvisorGroupModel();
                    AdvisorGroupModel advisorGroupModel = AdvisorGroupSingleton.getInstance().getAdvisorGroupModel();
                    final  ArrayList<AdvisorGroupValues> advisorGroupValuesArrayList = new ArrayList<>();
                    foryouArrayList = new ArrayList<>();
                    // Uses only the first group whose slug is "foryou". If its section values are
                    // null, no for-you section is added.
                    outerloop:
                    for(int i = 0 ;i < advisorGroupModel.getMessage().getAdvisorGroups().size(); i ++) {
                        if (advisorGroupModel.getMessage().getAdvisorGroups().get(i).getSlug().equals("foryou")) {
                            HomeClassAdvisors homeClassAdvisors = new HomeClassAdvisors();
                            if (advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValuesforSection() != null) {
                                ArrayList<AdvisorGroupValues> advisorGroupValuesforForyou = advisorGroupModel.getMessage().getAdvisorGroups().get(i).getAdvisorGroupValuesforSection();
                                for (int j = 0; j < advisorGroupValuesforForyou.size(); j++) {
                                    advisorGroupValuesArrayList.add(advisorGroupValuesforForyou.get(j));
                                }
                                // A placeholder entry with username "viewall" is appended after
                                // the for-you advisors so it comes last in that section.
                                AdvisorGroupValues advisorGroupValues = new AdvisorGroupValues();
                                advisorGroupValues.setUsername("viewall");
                                advisorGroupValues.setC_name("Psychics For You");
                                advisorGroupValues.setIs_spanish("0");
                                advisorGroupValuesArrayList.add(advisorGroupValues);
                                homeClassAdvisors.setAdvisors(advisorGroupValuesArrayList);
                                homeClassAdvisors.setSection_name("Psychics For You");
                                homeClassAdvisors.setSlug("foryou");
                                foryouArrayList.add(homeClassAdvisors);
                                break outerloop;
                            }else{
                                break outerloop;
                            }
                        }
                    }
                    // setNormalAdvisors appends the live, spotlight and normal sections after the
                    // for-you section in foryouArrayList.
                    setNormalAdvisors(foryouArrayList,advisorGroupModel);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // New dialogs are made on every rebuild and handed to whichever
                                // adapter is built below.
                                advisorLivechatDialog = new AdvisorLivechatDialog(getActivity(), getActivity(), 1);
                                advisorBusychatDialog = new AdvisorBusychatDialog(getActivity(), getActivity(), "");
                                consultDialog = new ConsultDialog(getContext(),getActivity());

                           // During a scroll the adapter is left alone and notificationcount stays
                           // above 0. The scroll listener then rebuilds once scrolling stops.
                           if(!scroll) {
                               notificationcount = 0;
                               if(adapterRecycler == null) {
                                   adapterRecycler = new SectionAdapter(getActivity(), getActivity(), foryouArrayList,
                                           advisorLivechatDialog,
                                           advisorBusychatDialog, promotionglobal, promoCodeReponse, consultDialog, advisorGroupModel_global.getCall_disabled(),iHomeItem);
                                   recyclerView.setAdapter(adapterRecycler);
                               }
                               else {
                                   // notificationcount was just set to 0, so the choice below
                                   // depends only on promotioncheck.
                                   if(notificationcount == 0){
                                       if(promotioncheck == true){
                                           promotioncheck = false;
                                           adapterRecycler = new SectionAdapter(getActivity(), getActivity(), foryouArrayList,
                                                   advisorLivechatDialog,
                                                   advisorBusychatDialog, promotionglobal, promoCodeReponse, consultDialog, advisorGroupModel_global.getCall_disabled(),iHomeItem);
                                           recyclerView.setAdapter(adapterRecycler);

                                       }
                                       else {
                                           // Without a promotion change, the existing adapter is
                                           // given the new sections instead of being replaced.
                                           adapterRecycler.setList(foryouArrayList);
                                       }
                                   }

                               }
                           }
                                // setOnScrollListener replaces any listener set by an earlier
                                // rebuild, so only one is active.
                                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(final androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        scroll = true;
                                        // State 0 is RecyclerView.SCROLL_STATE_IDLE. If a rebuild
                                        // was held back during the scroll, a new adapter is built
                                        // from the current sections, whether or not one already
                                        // exists.
                                        if(newState == 0) {
                                            scroll = false;
                                            if (notificationcount > 0){
                                                notificationcount = notificationcount - 1;
                                                if(notificationcount < 0){
                                                    notificationcount = 0;
                                                }
                                                if(adapterRecycler == null) {
                                                    adapterRecycler = new SectionAdapter(getActivity(), getActivity(), foryouArrayList,
                                                            advisorLivechatDialog,
                                                            advisorBusychatDialog, promotionglobal, promoCodeReponse, consultDialog, advisorGroupModel_global.getCall_disabled(),iHomeItem);

                                                    recyclerView.setAdapter(adapterRecycler);
                                                }
                                                else
                                                {
                                                    adapterRecycler = new SectionAdapter(getActivity(), getActivity(), foryouArrayList,
                                                            advisorLivechatDialog,
                                                            advisorBusychatDialog, promotionglobal, promoCodeReponse, consultDialog, advisorGroupModel_global.getCall_disabled(),iHomeItem);
                                                    recyclerView.setAdapter(adapterRecycler);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);

                                    }
                                });
                            // Pairs with showDialog in setRecyclerView and shows the list again.
                            hideDialog();
                                // Tab deep links are handled right after the list appears, before
                                // the delayed link below.
                                handleCleverTabDeepLinks();
                                try {
                                    // One second later the "deeplinkother" extra goes to
                                    // Util.handleYoutubeLink and the activity's intent is cleared,
                                    // so the link and any deep link on that intent are handled
                                    // once.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try{
                                                if(getActivity().getIntent() != null) {
                                                    Util.handleYoutubeLink(getActivity(),getActivity().getIntent().getStringExtra("deeplinkother"));
                                                    getActivity().setIntent(null);
                                                }
                                            }
                                            catch(Exception ignored){}
                                        }
                                    },1000);
                                }catch(Exception ex){

                                }
                                // Each rebuild that finds the pending credits flag set starts
                                // Credits_New.
                                if(UserSession.getInstance(getActivity()).getPendingCredits()){
                                    Intent intent = new Intent(getActivity(),Credits_New.class);
                                    startActivity(intent);
                                }
                            }catch (Exception ex){
                                Log.e(TAG, "setList", ex);

                            }
                        }
                    });
                }catch (Exception ex){
                    Log.e(TAG, "setList", ex);

                }
            }
        });

        th.start();


    }
    /**
     * Orders the shared advisors into sections appended to arrayList. The order is live (if any),
     * spotlight1 (if any), normalbeforespotlight (always, up to four entries), spotlight2 (if two
     * or more spotlights) and normal (always). Display orders must parse as integers, or the sorts
     * throw and the rebuild is logged and dropped.
     */
    private void setNormalAdvisors(ArrayList<HomeClassAdvisors> arrayList, AdvisorGroupModel advisorGroupModel) {
        ArrayList<AdvisorGroupValues> allAdvisors = new ArrayList<>();
        HomeClassAdvisors homeClassAdvisors1 = new HomeClassAdvisors();
        // Copies each shared advisor into an AdvisorGroupValues, walking the list backwards, so
        // the copies are in reverse order before the sorts below.
        for(int i = AdvisorSingleton.getInstance().getAdvisorArrayList().size()-1; i>=0; i--){
            AdvisorGroupValues advisorGroupValues = new AdvisorGroupValues();
            advisorGroupValues.setId(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getId());
            advisorGroupValues.setActivateVoice(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getActivate_voice());
            advisorGroupValues.setBioData(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getBioData());
            advisorGroupValues.setDeactivated(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getDeactivated());
            advisorGroupValues.setDisplayOrder(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getDisplayorder());
            advisorGroupValues.setDisplayPicture(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getDisplayPicture());
            advisorGroupValues.setFirstName(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getFirstName());
            advisorGroupValues.setUsername(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getUsername());
            advisorGroupValues.setVideoThumb(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getVideoThumb());
            advisorGroupValues.setShortDescription(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getShortDescription());
            advisorGroupValues.setFeaturedText(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getfeatured_text());
            advisorGroupValues.setIsFeatured(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getis_featured());
            advisorGroupValues.setIsHighlyRated(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getIs_highly_rated());
            advisorGroupValues.setRatings(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getRatings());
            advisorGroupValues.setReviewCount(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getReview_count());
            advisorGroupValues.setStatus(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getStatus());
            advisorGroupValues.setLiveStatus(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getlive_status());
            advisorGroupValues.setLiveRate(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getLive_rate());
            advisorGroupValues.setIntroVideo(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getIntroVideo());
            advisorGroupValues.setInstructions(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getInstructions());
            advisorGroupValues.setIs_spanish(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getIs_spanish());
            advisorGroupValues.setCallStatus(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getCallStatus());
            advisorGroupValues.setCall_rate(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getCall_rate());
            advisorGroupValues.setLive_disabled(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getLive_disabled());
            advisorGroupValues.setLive_disable_reason(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getLive_disable_reason());
            advisorGroupValues.setTotal_orders(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getTotal_orders());
            advisorGroupValues.setYear_joined(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getYear_joined());

            allAdvisors.add(advisorGroupValues);
        }

        //////Spotlights
        ArrayList<AdvisorGroupValues> spotlights = new ArrayList<>();
        // Spotlights follow the order of the spotlight config, not their display_order. With
        // config [{advisor 7, order "2"}, {advisor 3, order "1"}], spotlights is [7, 3] and
        // advisor 7 fills spotlight1. Config entries whose advisor is not in the shared list add
        // nothing.
        for (int i = 0; i < AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getSpotlights().size(); i++) {
            for (int r = 0; r < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); r++) {

                if (AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getSpotlights().get(i).getAdvisor_ids().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getId())) {
                    AdvisorGroupValues advisorGroupValues = new AdvisorGroupValues();
                    advisorGroupValues.setId(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getId());
                    advisorGroupValues.setActivateVoice(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getActivate_voice());
                    advisorGroupValues.setBioData(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getBioData());
                    advisorGroupValues.setDeactivated(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getDeactivated());
                    advisorGroupValues.setDisplayOrder(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getDisplayorder());
                    advisorGroupValues.setDisplayPicture(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getDisplayPicture());
                    advisorGroupValues.setFirstName(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getFirstName());
                    advisorGroupValues.setUsername(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getUsername());
                    advisorGroupValues.setVideoThumb(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getVideoThumb());
                    advisorGroupValues.setShortDescription(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getShortDescription());
                    advisorGroupValues.setFeaturedText(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getfeatured_text());
                    advisorGroupValues.setIsFeatured(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getis_featured());
                    advisorGroupValues.setIsHighlyRated(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getIs_highly_rated());
                    advisorGroupValues.setRatings(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getRatings());
                    advisorGroupValues.setReviewCount(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getReview_count());
                    advisorGroupValues.setStatus(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getStatus());
                    advisorGroupValues.setLiveStatus(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getlive_status());
                    advisorGroupValues.setLiveRate(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getLive_rate());
                    advisorGroupValues.setIntroVideo(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getIntroVideo());
                    advisorGroupValues.setInstructions(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getInstructions());
                    advisorGroupValues.setIs_spanish(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getIs_spanish());
                    advisorGroupValues.setCallStatus(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getCallStatus());
                    advisorGroupValues.setCall_rate(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getCall_rate());
                    advisorGroupValues.setLive_disabled(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getLive_disabled());
                    advisorGroupValues.setLive_disable_reason(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getLive_disable_reason());
                    advisorGroupValues.setTotal_orders(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getTotal_orders());
                    advisorGroupValues.setYear_joined(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getYear_joined());


                    spotlights.add(advisorGroupValues);
                    // The display order of spotlight entry i is set on the advisor just added.
                    advisorGroupValues.setDisplay_spotlight(Integer.parseInt(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getSpotlights().get(i).getDisplay_order()));

                }
            }
        }


        // Advisors whose id matches a spotlight are taken out of allAdvisors, and the others are
        // marked with spotlight 0.
        for (int r = 0; r < spotlights.size(); r++) {
            for (int f = 0; f < allAdvisors.size(); f++) {
                if (spotlights.get(r).getId().equals(allAdvisors.get(f).getId())) {
                    allAdvisors.get(f).setSpotlight(0);
                    allAdvisors.remove(f);
                } else {
                    allAdvisors.get(f).setSpotlight(0);

                }
            }
        }

        // Only the spotlight copies carry spotlight 1.
        for (int r = 0; r < spotlights.size(); r++) {

            spotlights.get(r).setSpotlight(1);


        }
        // Only the first two spotlights get a c_name label, and only they become sections.
        if (spotlights.size() > 1) {
            spotlights.get(0).setC_name("spotlight1");
            spotlights.get(1).setC_name("spotlight2");
        }else if(spotlights.size() == 1){
            spotlights.get(0).setC_name("spotlight1");
        }


        // Plain copies of the spotlight advisors are added back to allAdvisors without the
        // spotlight flag. These copies are the ones that may land in the live and normal lists.
        for (int i = 0; i < AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getSpotlights().size(); i++) {
            for (int r = 0; r < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); r++) {

                if (AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getSpotlights().get(i).getAdvisor_ids().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getId())) {
                    AdvisorGroupValues advisorGroupValues = new AdvisorGroupValues();
                    advisorGroupValues.setId(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getId());
                    advisorGroupValues.setActivateVoice(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getActivate_voice());
                    advisorGroupValues.setBioData(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getBioData());
                    advisorGroupValues.setDeactivated(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getDeactivated());
                    advisorGroupValues.setDisplayOrder(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getDisplayorder());
                    advisorGroupValues.setDisplayPicture(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getDisplayPicture());
                    advisorGroupValues.setFirstName(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getFirstName());
                    advisorGroupValues.setUsername(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getUsername());
                    advisorGroupValues.setVideoThumb(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getVideoThumb());
                    advisorGroupValues.setShortDescription(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getShortDescription());
                    advisorGroupValues.setFeaturedText(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getfeatured_text());
                    advisorGroupValues.setIsFeatured(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getis_featured());
                    advisorGroupValues.setIsHighlyRated(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getIs_highly_rated());
                    advisorGroupValues.setRatings(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getRatings());
                    advisorGroupValues.setReviewCount(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getReview_count());
                    advisorGroupValues.setStatus(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getStatus());
                    advisorGroupValues.setLiveStatus(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getlive_status());
                    advisorGroupValues.setLiveRate(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getLive_rate());
                    advisorGroupValues.setIntroVideo(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getIntroVideo());
                    advisorGroupValues.setInstructions(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getInstructions());
                    advisorGroupValues.setIs_spanish(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getIs_spanish());
                    advisorGroupValues.setLive_disabled(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getLive_disabled());
                    advisorGroupValues.setLive_disable_reason(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getLive_disable_reason());
                    advisorGroupValues.setTotal_orders(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getTotal_orders());
                    advisorGroupValues.setYear_joined(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getYear_joined());
                    advisorGroupValues.setCallStatus(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getCallStatus());
                    advisorGroupValues.setCall_rate(AdvisorSingleton.getInstance().getAdvisorArrayList().get(r).getCall_rate());

                    allAdvisors.add(advisorGroupValues);
                }
            }
        }

        // The HashSet drops entries that are equal under AdvisorGroupValues equality and loses the
        // list order, which is why every list is sorted by display order afterwards.
        HashSet<AdvisorGroupValues> allAdvisorsHashset = new HashSet<AdvisorGroupValues>(allAdvisors);
        allAdvisors.clear();
        allAdvisors.addAll(allAdvisorsHashset);

        //////Normal List
        ArrayList<AdvisorGroupValues> onlineAdvisors = new ArrayList<>(), offlineAdvisors = new ArrayList<>();



        // An advisor counts as offline only when status, live status and call status are all "0".
        // Any other value in any of the three places it in onlineAdvisors.
        for (int j = allAdvisors.size() -1 ; j>=0; j--) {

            if (allAdvisors.get(j).getStatus().equals("0") && allAdvisors.get(j).getLiveStatus().equals("0") && allAdvisors.get(j).getCallStatus().equals("0")) {
                offlineAdvisors.add(allAdvisors.get(j));

            } else {
                onlineAdvisors.add(allAdvisors.get(j));
            }
        }

        // Sorts numerically by display order, so "9" comes before "10", which a string comparison
        // would not do. Collections.sort is stable, so entries with equal orders keep their
        // relative order.
        Collections.sort(onlineAdvisors, new Comparator<AdvisorGroupValues>() {
            @Override
            public int compare(AdvisorGroupValues mfObject1, AdvisorGroupValues mfObject2) {

                if (Integer.parseInt(mfObject1.getDisplayOrder()) > Integer.parseInt(mfObject2.getDisplayOrder())) {
                    return 1;
                } else if (Integer.parseInt(mfObject1.getDisplayOrder()) < Integer.parseInt(mfObject2.getDisplayOrder())) {
                    return -1;
                }
                return 0;
            }
        });

        Collections.sort(offlineAdvisors, new Comparator<AdvisorGroupValues>() {
            @Override
            public int compare(AdvisorGroupValues mfObject1, AdvisorGroupValues mfObject2) {

                if (Integer.parseInt(mfObject1.getDisplayOrder()) > Integer.parseInt(mfObject2.getDisplayOrder())) {
                    return 1;
                } else if (Integer.parseInt(mfObject1.getDisplayOrder()) < Integer.parseInt(mfObject2.getDisplayOrder())) {
                    return -1;
                }
                return 0;
            }
        });

        allAdvisors.clear();

        ArrayList<AdvisorGroupValues> liveAdvisors = new ArrayList<>(), secondliveadvisorfromnormal = new ArrayList<>();


        // Live means live status or call status is "1" or "2", so an advisor who is only on a call
        // counts as live.
        for (int j = 0; j < onlineAdvisors.size(); j++) {
            if (onlineAdvisors.get(j).getLiveStatus().equals("1") || onlineAdvisors.get(j).getLiveStatus().equals("2") || onlineAdvisors.get(j).getCallStatus().equals("1") || onlineAdvisors.get(j).getCallStatus().equals("2")) {
                liveAdvisors.add(onlineAdvisors.get(j));
            }
        }

        // The first spotlight's advisor is left out of the live section. With no spotlights, every
        // live advisor is kept.
        for (int h = 0; h < liveAdvisors.size(); h++) {
            if (spotlights.isEmpty() || !liveAdvisors.get(h).getId().equals(spotlights.get(0).getId())) {
                secondliveadvisorfromnormal.add(liveAdvisors.get(h));
            }
        }

        // The live section is added only when at least one live advisor remains after excluding
        // the first spotlight.
        if (!liveAdvisors.isEmpty()) {

            HashSet<AdvisorGroupValues> liveHashset = new HashSet<AdvisorGroupValues>(secondliveadvisorfromnormal);
            secondliveadvisorfromnormal.clear();
            secondliveadvisorfromnormal.addAll(liveHashset);

            Collections.sort(secondliveadvisorfromnormal, new Comparator<AdvisorGroupValues>() {
                @Override
                public int compare(AdvisorGroupValues mfObject1, AdvisorGroupValues mfObject2) {

                    if (Integer.parseInt(mfObject1.getDisplayOrder()) > Integer.parseInt(mfObject2.getDisplayOrder())) {
                        return 1;
                    } else if (Integer.parseInt(mfObject1.getDisplayOrder()) < Integer.parseInt(mfObject2.getDisplayOrder())) {
                        return -1;
                    }
                    return 0;
                }
            });

            homeClassAdvisors1.setAdvisors(secondliveadvisorfromnormal);
            homeClassAdvisors1.setSection_name("Live Psychics");
            homeClassAdvisors1.setSlug("live");
            arrayList.remove(homeClassAdvisors1);
            if(!secondliveadvisorfromnormal.isEmpty()) {
                arrayList.add(homeClassAdvisors1);
            }
        }
        HomeClassAdvisors homeClassAdvisors2 = new HomeClassAdvisors();
        ArrayList<AdvisorGroupValues> spotlight1 = new ArrayList<>();
        if(spotlights.size()>0) {
            spotlight1.add(spotlights.get(0));
            homeClassAdvisors2 = new HomeClassAdvisors();
            homeClassAdvisors2.setSection_name(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getSpotlights().get(0).getName());
            homeClassAdvisors2.setSlug("spotlight1");
            homeClassAdvisors2.setAdvisors(spotlight1);
            arrayList.add(homeClassAdvisors2);

            // Removes entries equal to the spotlight advisors, so they are not repeated in the
            // normal sections.
            if (spotlights.size() > 1) {
                onlineAdvisors.remove(spotlights.get(0));
                onlineAdvisors.remove(spotlights.get(1));

            } else {
                onlineAdvisors.remove(spotlights.get(0));
            }
        }


        ArrayList<AdvisorGroupValues> onlineAdvisors_sublist = new ArrayList<>();
        // Live advisors already have their own section, so they are removed from onlineAdvisors.
        // Walking backwards keeps the remaining indices valid while removing.
        for(int i = onlineAdvisors.size()-1; i>=0; i--){
            if (onlineAdvisors.get(i).getLiveStatus().equals("1") || onlineAdvisors.get(i).getLiveStatus().equals("2") || onlineAdvisors.get(i).getCallStatus().equals("1") || onlineAdvisors.get(i).getCallStatus().equals("2")) {
                onlineAdvisors.remove(i);
            }
        }
        // the first four remaining advisors go before the second spotlight
        for(int i = 0; i <=3 && !onlineAdvisors.isEmpty(); i++){
            // Because onlineAdvisors is sorted, this takes the four lowest display orders. With
            // fewer than four left, it takes all of them and leaves the normal list empty.
            onlineAdvisors_sublist.add(onlineAdvisors.get(0));
            onlineAdvisors.remove(0);

        }

        Collections.sort(onlineAdvisors_sublist, new Comparator<AdvisorGroupValues>() {
            @Override
            public int compare(AdvisorGroupValues mfObject1, AdvisorGroupValues mfObject2) {

                if (Integer.parseInt(mfObject1.getDisplayOrder()) > Integer.parseInt(mfObject2.getDisplayOrder())) {
                    return 1;
                } else if (Integer.parseInt(mfObject1.getDisplayOrder()) < Integer.parseInt(mfObject2.getDisplayOrder())) {
                    return -1;
                }
                return 0;
            }
        });

        // This section is added even when it is empty, and its name is blank.
        HomeClassAdvisors homeClassAdvisors_beforespotlight = new HomeClassAdvisors();
        homeClassAdvisors_beforespotlight.setSection_name("");
        homeClassAdvisors_beforespotlight.setSlug("normalbeforespotlight");
        homeClassAdvisors_beforespotlight.setAdvisors(onlineAdvisors_sublist);
        arrayList.add(homeClassAdvisors_beforespotlight);
        homeClassAdvisors2 = new HomeClassAdvisors();
        // The second spotlight section sits between the first four online advisors and the rest.
        if(spotlights.size()>1) {
            ArrayList<AdvisorGroupValues> onlist = new ArrayList<>();
            onlist.add(spotlights.get(1));
            homeClassAdvisors2.setSection_name(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getSpotlights().get(1).getName());
            homeClassAdvisors2.setSlug("spotlight2");
            homeClassAdvisors2.setAdvisors(onlist);
            arrayList.add(homeClassAdvisors2);
        }
        // The remaining online advisors, those after the first four, form the final "normal"
        // section, which is added even when empty.
        Collections.sort(onlineAdvisors, new Comparator<AdvisorGroupValues>() {
            @Override
            public int compare(AdvisorGroupValues mfObject1, AdvisorGroupValues mfObject2) {

                if (Integer.parseInt(mfObject1.getDisplayOrder()) > Integer.parseInt(mfObject2.getDisplayOrder())) {
                    return 1;
                } else if (Integer.parseInt(mfObject1.getDisplayOrder()) < Integer.parseInt(mfObject2.getDisplayOrder())) {
                    return -1;
                }
                return 0;
            }
        });
        HomeClassAdvisors homeClassAdvisors3 = new HomeClassAdvisors();
        homeClassAdvisors3.setSection_name("");
        homeClassAdvisors3.setSlug("normal");
        homeClassAdvisors3.setAdvisors(onlineAdvisors);
        arrayList.add(homeClassAdvisors3);


    }

    /**
     * Hides the home content and shows the progress view. hideDialog reverses it.
     */
    private void showDialog(){
        view_home.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
    }

    private void hideDialog(){
        view_home.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.GONE);

    }
    /**
     * Constants.promocodediscount is set by setPopup when a promo code discount ends. The next
     * onStart clears it and refreshes the banner and list.
     */
    @Override
    public void onStart() {

        super.onStart();
        if (Constants.promocodediscount) {
            Constants.promocodediscount = false;
            setPromotion();
        }
    }

    /**
     * When the fragment stops while a live chat request's progress dialog is showing and that
     * dialog has a session id, it sends "live_chat_cancel" to the chat room and hides the
     * progress.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (AppController.getInstance().getAdvisorLivechatDialog() != null &&
                HomeAdapter.progressDialog_request != null &&
                HomeAdapter.progressDialog_request.isShowing()) {
            if (!AppController.getInstance().getAdvisorLivechatDialog().session_id.isEmpty()) {
                AppController.getInstance().getAdvisorLivechatDialog().updateChatRoom("live_chat_cancel");
                AppController.getInstance().getAdvisorLivechatDialog().hideProgress();
            }
        }



    }

    /**
     * Detaches the PubNub callback and the local receiver attached in onViewCreated, then
     * dismisses every dialog this screen may have open, including the login dialog held by the
     * static SectionAdapter.adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PubNubConnection.getInstance().removeCallback((IPubNub) this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(promotion_reciever);

        if (consultDialog != null && consultDialog.isShowing()) {
            consultDialog.dismiss();
        }
        if (advisorLivechatDialog != null && advisorLivechatDialog.isShowing()) {
            advisorLivechatDialog.dismiss();
        }
        CustomProgressHome.hideProgress();
        if (AppController.getInstance().getDialog() != null) {
            if (AppController.getInstance().getDialog().isShowing()) {
                AppController.getInstance().getDialog().dismiss();
            }
        }
        if(AppController.getInstance().getDisableLiveChatDialog() != null){
            AppController.getInstance().getDisableLiveChatDialog().hideDialog();
        }
        try{
            if(SectionAdapter.adapter != null){
                if(SectionAdapter.adapter.logindialog != null){
                    if(SectionAdapter.adapter.logindialog.isShowing()){
                        SectionAdapter.adapter.logindialog.dismiss();
                    }
                }

            }
            if(advisorLivechatDialog != null && advisorLivechatDialog.isShowing()){
                advisorLivechatDialog.dismiss();
            }

        }catch (Exception e){

        }

    }

    /**
     * Left empty. This screen shows and hides progress through showDialog and hideDialog.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(VolleyError error) {

    }

    /**
     * Handles the two buttons wired in setViews and handleSeekview. Other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Logs two analytics events, then opens TagsActivity with the enter animation.
            case R.id.btn_getstarted:
                Util.getInstance().pushclevertap_event(getActivity(), "clicked_findthebestadvisor");
                HashMap<String,Object> hashMapEventValues = new HashMap<>();
                hashMapEventValues.put("name","Find Best Advisor");
                Util.getInstance().cleverTap_Events_with_metadata(getActivity(), EventName.Action,hashMapEventValues);

                Intent ig = new Intent(getActivity() ,TagsActivity.class);
                getActivity().startActivity(ig);
                getActivity().overridePendingTransition( R.anim.enter_anim,0);

                break;
            case R.id.btn_allpsychics:
                HashMap<String,Object> hashMapEventValues1 = new HashMap<>();
                hashMapEventValues1.put("name","See All Advisors");
                Util.getInstance().cleverTap_Events_with_metadata(getActivity(), EventName.Action,hashMapEventValues1);

                getAllAdvisors();
        }
    }
    /**
     * Searches the tab titles of HomeScreenFragmentNew on a background thread and opens
     * AllAdvisorsActivity on the UI thread. The title is passed as "catgory_name". Nothing happens
     * if no title matches.
     */
    private void getAllAdvisors(){
        try{
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    if(HomeScreenFragmentNew.mFragmentTitleList != null) {
                        int index = 0;
                        // Scans from the end and stops at the first hit, so the last title whose
                        // lowercase form is "all psychics" is used.
                        allpsychicsloop:
                        for (int i = HomeScreenFragmentNew.mFragmentTitleList.size() - 1; i >= 0; i--) {
                            if (HomeScreenFragmentNew.mFragmentTitleList.get(i).getName().toLowerCase().equals("all psychics")) {
                                index = i;
                                int finalIndex = index;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            Intent intent = new Intent(getActivity(), AllAdvisorsActivity.class);
                                            intent.putExtra("catgory_name", HomeScreenFragmentNew.mFragmentTitleList.get(finalIndex).getName());
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.enter_anim, 0);


                                        } catch (Exception e) {
                                        }
                                    }
                                });

                                break allpsychicsloop;
                            }
                        }
                    }
                }
            });
            thread.start();
        }catch (Exception ex){

        }
    }
    /**
     * Opens an advisor's detail screen when a "subscription" notification is pending in Constants.
     * The model parameter is not read.
     */
    private void IdfromNotification(AdvisorGroupModel advisorGroupModel_global) {

        if(Constants.notify_type != null) {
            if (Constants.notify_type.equals("subscription")) {
                for (int i = 0; i < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); i++) {
                    if (Constants.notify_id.equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getId())) {
                        // The constants are replaced with "type" and "id" only when the advisor is
                        // found, so it opens once. An advisor missing from the list leaves the
                        // request pending for the next setPromotion.
                        Constants.notify_type = "type";
                        Constants.notify_id = "id";
                        if (getActivity() != null) {
                            if (promoCodeReponse != null) {
                                calculate_rate_Promocode_discount(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getLive_rate());
                            } else {
                                calculate_rate(AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getLive_rate());
                            }
                            Intent intent = new Intent(getActivity(), AdvisorDetailActivity.class);
                            intent.putExtra("advisor_id", AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getId());
                            intent.putExtra("textview_busy", AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getUsername());
                            intent.putExtra("advisor_description", AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getShortDescription());
                            intent.putExtra("advisor_instruction", AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getInstructions());
                            intent.putExtra("advisor_picture", AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getDisplayPicture());
                            intent.putExtra("showDialog", AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getlive_status());
                            // live_rate is the value the rate method above has just computed.
                            // original_rate carries the undiscounted rate.
                            intent.putExtra("live_rate", live_rate);
                            intent.putExtra("original_rate", AdvisorSingleton.getInstance().getAdvisorArrayList().get(i).getLive_rate());
                            startActivity(intent);
                        }

                        break;
                    }
                }
            }
        }
    }
    /**
     * Holds the last computed rate and is null until the first calculation. A calculation that
     * finds no discount value leaves the previous result in place.
     */
    String live_rate;
    /**
     * Applies the promo code percentage to the rate. Both must parse as floats, and a null
     * percentage leaves live_rate unchanged.
     */
    private void calculate_rate_Promocode_discount(String rate){
        if(promoCodeReponse.getDiscountPercentage() != null) {
            float promodiscount = Float.parseFloat(promoCodeReponse.getDiscountPercentage());
            float originalprice = Float.parseFloat(rate);
            float discountedprice = originalprice - (promodiscount / 100) * originalprice;
            String.format("%.2f",discountedprice);
            // live_rate becomes the float's text. A discount of "25" on a rate of "4.00" gives 4 -
            // 0.25 * 4 = 3.0, so the result is "3.0".
            live_rate = "" + discountedprice;
        }
    }

    /**
     * Without a promotion the rate is used as it is. With one, its discount percentage is applied
     * as in calculate_rate_Promocode_discount.
     */
    private void calculate_rate(String rate) {
        if (promotionglobal != null) {

            if(promotionglobal.getDiscount() != null) {
                float promodiscount = Float.parseFloat(promotionglobal.getDiscount());
                float originalprice = Float.parseFloat(rate);
                float discountedprice = originalprice - (promodiscount / 100) * originalprice;
                live_rate = "" + discountedprice;
            }
        }else{
            live_rate = rate;
        }
    }
    /**
     * Maps exact deep-link strings on the activity's intent to view pager tabs held by
     * AdvisorGroupSingleton: psychic 0, inbox 1, newsfeed 2, horoscope 3 and moreTab 4. Each of
     * these clears the intent so it applies once.
     */
    private void handleCleverTabDeepLinks(){
        if(getActivity().getIntent() != null && getActivity().getIntent().getDataString() != null) {
            if (getActivity().getIntent().getDataString().equals("talkpok://newsfeed")) {
                AdvisorGroupSingleton.getInstance().getViewPager().setCurrentItem(2);
                getActivity().setIntent(null);
            } else if (getActivity().getIntent().getDataString().equals("talkpok://psychic")) {
                AdvisorGroupSingleton.getInstance().getViewPager().setCurrentItem(0);
                getActivity().setIntent(null);
            }
            else if (getActivity().getIntent().getDataString().equals("talkpok://horoscope")) {
                AdvisorGroupSingleton.getInstance().getViewPager().setCurrentItem(3);
                getActivity().setIntent(null);
            }
            else if (getActivity().getIntent().getDataString().equals("talkpok://moreTab")) {
                AdvisorGroupSingleton.getInstance().getViewPager().setCurrentItem(4);
                getActivity().setIntent(null);
            } else if (getActivity().getIntent().getDataString().equals("talkpok://inbox")) {
                AdvisorGroupSingleton.getInstance().getViewPager().setCurrentItem(1);
                getActivity().setIntent(null);
            } else if (getActivity().getIntent().getDataString().contains("talkpok://inbox/")){
                try{
                    // An exact inbox link has already matched above. A link ending in "inbox/42"
                    // splits to "/42", and removing "/" gives advisor id "42". This branch leaves
                    // the intent in place, and the delayed runnable in setList clears it later.
                    String advisor_deeplink = getActivity().getIntent().getDataString().split("inbox")[1];
                    Intent intent = new Intent(getActivity(), ChatActivityforUser.class);
                    intent.putExtra("advisor_id", advisor_deeplink.replace("/", "").trim());
                    startActivity(intent);
                }catch (Exception ex){

                }

            }
        }
    }
    /**
     * Shows a pop-up for a "pop-up" message. Missing "title", "message" or "img" keys throw
     * JSONException to getMessage, which logs it.
     */
    private void setPopup(String NotificationBroadcast) throws JSONException {
        JSONObject jsonObject = new JSONObject(NotificationBroadcast);
        if (jsonObject.getString("message_type").equals("pop-up")) {
            JSONObject localobject = new JSONObject(NotificationBroadcast);
            String title = localobject.getString("title");
            String message = localobject.getString("message");
            String img = localobject.getString("img");
            String advisorId = "";

            // A "Call Ended" pop-up ends a "wallet" promo code discount whatever pop-up follows.
            // It sends the offer "end" to this fragment's receiver, clears the discount and the
            // stored code, and sets the flag that onStart reads.
            if (title.contains("Call Ended") && PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
                if (PromoCodeDiscountSingleton.getInstance().getPromotion().getType().equals("wallet")) {
                    Intent intent = new Intent("advisorInfoArrayList");
                    intent.putExtra("offer","end");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    PromoCodeDiscountSingleton.getInstance().setPromotion(null);
                    UserSession.getInstance(getActivity()).setPromocode("0");
                    Constants.promocodediscount = true;
                    Constants.promocodediscount = true;
                }
            }
            // Only one CustomPopup is shown at a time. Any earlier one, from any screen using
            // Constants.customPopup, is dismissed first.
            if (Constants.customPopup != null) {
                Constants.customPopup.dismiss();
            }
            // Call-failed messages must carry "type" and "advisor_id". This pop-up returns early,
            // so the "live" discount cleanup further down does not run for it.
            if(NotificationBroadcast.contains("call-failed")){
                String type = localobject.getString("type");
                advisorId = localobject.getString("advisor_id");
                if(type.equals("call-failed")){
                    Constants.customPopup = new CustomPopup(getActivity(), title, message,
                            img,advisorId, PopUpButtonType.NOTIFICATION_FROM_HOME);
                    Constants.customPopup.show();
                    Constants.customPopup.setCanceledOnTouchOutside(false);
                    Constants.customPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    return;
                }
            }
            try {
                if (localobject.getString("deep-link").equals("purchase")) {
                    // The value is not used, but a purchase message without "button-title" throws
                    // here, is logged, and falls through to the OK pop-up.
                    localobject.getString("button-title");
                    Constants.customPopup = new CustomPopup(getActivity(), title, message, img,advisorId, PopUpButtonType.PURCHASE);
                    Constants.customPopup.show();
                    Constants.customPopup.setCanceledOnTouchOutside(false);
                    Constants.customPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "onReceive: ", e.getCause());
            }

            // Ends a "live" promo code discount the same way as the wallet case above, but only
            // for pop-ups that are neither call-failed nor purchase.
            if (title.contains("Call Ended") && PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
                if (PromoCodeDiscountSingleton.getInstance().getPromotion().getType().equals("live")) {
                    Intent intent = new Intent("advisorInfoArrayList");
                    intent.putExtra("offer","end");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    PromoCodeDiscountSingleton.getInstance().setPromotion(null);
                    UserSession.getInstance(getActivity()).setPromocode("0");
                    Constants.promocodediscount = true;
                    Constants.promocodediscount = true;
                }
            }

            Constants.customPopup = new CustomPopup(getActivity(), title, message, img,advisorId, PopUpButtonType.OK);
            Constants.customPopup.show();
            Constants.customPopup.setCanceledOnTouchOutside(false);
            Constants.customPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        }
    }
    /**
     * Queues a refresh message and applies it at once only when nothing is in progress (count
     * below 1) and a model exists. In that case it is removed straight away and count stays 0.
     * Otherwise it waits for getResponse.
     */
    private void handleStatusFromPubnub(String localbroadcast) {
        notificationcount = 1;
        notifications.add(localbroadcast);
        if (notifications.size() > 0) {
            if(count < 1) {
                if (advisorGroupModel_global != null) {
                    getAdvisorfrombroadcast(notifications.get(0));
                    notifications.remove(0);

                }
            }
        }
    }

    /**
     * Callback for PubNub messages. The work is posted to the UI thread because the handlers
     * change views and the shared queue.
     */
    @Override
    public void getMessage(String Message) {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(Message);

                    // Refresh messages also go out unchanged as the local "refresh_reciever"
                    // broadcast, under the extra "refreshlist". Message types other than refresh
                    // and pop-up are ignored.
                    if (jsonObject.getString("message_type").equals("refreshAdvisorList")) {
                        handleStatusFromPubnub(Message);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refresh_reciever").putExtra("refreshlist", Message));
                    } else {
                        if (jsonObject.getString("message_type").equals("pop-up")) {
                            setPopup(Message);
                        }
                    }
                } catch (Exception e) {
                    Util.loginfo(TAG,"getMessage",e);
                }
            }
        });


    }

    /**
     * Opens a live chat dialog for the advisor. It uses the busy dialog made by the last setList
     * rebuild, which is null before the first rebuild.
     */
    @Override
    public void getAdvisor(AdvisorInfo advisorInfo) {
        try {
                    advisorLivechatDialog = new AdvisorLivechatDialog(getContext(), getActivity(), advisorBusychatDialog);
                    advisorLivechatDialog.show();
                    // The dialog gets both the advisor's raw live rate and the rate computed by
                    // Util.CalculatedLiveRate.
                    String calculatedLiveRate = String.valueOf(Util.CalculatedLiveRate(advisorInfo.getLive_rate()));
                    advisorLivechatDialog.setDetails(advisorInfo.getLive_rate(), advisorInfo.getUsername(), advisorInfo.getDisplayPicture(), calculatedLiveRate, advisorInfo.getId());
        } catch (Exception e) {
            Util.loginfo(TAG,"getAdvisor",e);
        }

    }

}

/*
 * Shows the advisors of one category, named by the "catgory_name" extra, and keeps that list in
 * step with live updates. Rows come from the groups in AdvisorGroupSingleton. Raw JSON payloads
 * arriving on the "refresh_reciever" local broadcast edit the advisor list in AdvisorSingleton and
 * the groups of advisorGroupModel_global, then hand that model to a HomeScreenAsyncTask.
 * getResponse rebuilds the adapter, closes the screen when the category yields no advisors, and
 * takes the next queued payload, so queued payloads are applied one at a time. HandleBanner picks
 * the promotion state that every new adapter receives, and both receivers live from onCreate to
 * onDestroy.
 */
package com.ixnerio.psychictxtapplication.AllAdvisors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AdvisorSearch.AdvisorsSearchActivity;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.FilterAdvisors.FilterAdvisorsActivity;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenAsyncTask;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreen_View;
import com.ixnerio.psychictxtapplication.HomeScreen.IHomeItem;
import com.ixnerio.psychictxtapplication.HomeScreen.IHomeScreen_Presenter;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroup;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupModel;
import com.ixnerio.psychictxtapplication.Object.AdvisorGroupValues;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.Object.Promotion;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.AllAdvisorsAdapter;
import com.ixnerio.psychictxtapplication.adapter.HomeAdapter;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.Popups.LoginPopup;
import com.ixnerio.psychictxtapplication.ui.credentail.LoginActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorBusychatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorLivechatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.ConsultDialog;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.CustomProgressHome;
import com.ixnerio.psychictxtapplication.utils.GetPromotionsAdvisorGroups;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorGroupSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.AdvisorSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own presenter callback, view, click listener and row callback, so the adapters,
 * dialogs and HomeScreenAsyncTask instances it creates are all handed this activity.
 */
public class AllAdvisorsActivity extends AppCompatActivity implements IHomeScreen_Presenter, HomeScreen_View, View.OnClickListener, IHomeItem {
    /**
     * Log tag used only by getAdvisor.
     */
    private final String TAG = getClass().getSimpleName();
    private ListView listview_advisors;
    /**
     * Group model that every notification handler edits in place and passes to
     * HomeScreenAsyncTask. mMessageReceiver and the queue step in getResponse apply payloads only
     * while it is non-null, and each adapter reads getCall_disabled from it.
     */
    private AdvisorGroupModel advisorGroupModel_global;
    /**
     * Values of every group whose category equals category_name, gathered once in setViews. The
     * promotion receiver and onResume rebuild their adapters over this list.
     */
    ArrayList<AdvisorGroupValues> advisorGroupValues;
    /**
     * Category shown by this screen, read from the intent extra. setViews and getResponse call
     * equals on it, so the extra must be present.
     */
    private String category_name;
    AllAdvisorsAdapter allAdvisorsAdapter;
    private AdvisorLivechatDialog advisorLivechatDialog;
    private AdvisorBusychatDialog advisorBusychatDialog;
    Presenter presenter;
    /**
     * Set or cleared by HandleBanner and passed to each new adapter together with
     * promoCodeReponse.
     */
    private Promotion promotion;
    PromoCodeReponse promoCodeReponse;
    /**
     * Raw payloads from mMessageReceiver waiting to be applied, oldest first.
     */
    ArrayList<String> notifications = new ArrayList<>();
    IHomeItem iHomeItem = this;
    /**
     * Always 0 or 1, because getResponse lowers it before it can raise it again. It is 1 while a
     * payload taken from the queue is being applied. At 0, mMessageReceiver may apply a payload
     * straight away.
     */
    int count = 0;
    /**
     * Replaced each time an adapter is rebuilt, so onDestroy dismisses the newest one.
     */
    private ConsultDialog consultDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alladvisors);

        // Must be set before setViews, which reads getCall_disabled from it when building the
        // first adapter.
        if (advisorGroupModel_global == null) {
            advisorGroupModel_global = AdvisorGroupSingleton.getInstance().getAdvisorGroupModel();
        }

        // Order matters here: handleToolbar sets category_name and HandleBanner sets the promotion
        // fields, and setViews needs both to build the first adapter.
        handleToolbar();
        handleCredits();
        handleFilterView();
        HandleBanner();
        setViews();

        // Registered after setViews, because both receivers use listview_advisors and the lists
        // that setViews prepares.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("refresh_reciever"));
        LocalBroadcastManager.getInstance(this).registerReceiver(promotion_reciever,
                new IntentFilter("advisorInfoArrayList"));
    }

    /**
     * Wires the toolbar. Back closes the screen with the exit animation, search opens
     * AdvisorsSearchActivity, and cancel hides the keyboard, brings back the title bar and clears
     * the search text.
     */
    private void handleToolbar() {
        // Callers must put the category under this exact key.
        category_name = getIntent().getStringExtra("catgory_name");
        View rootView = (View) findViewById(R.id.toolbar);

        final TextView title = (TextView) rootView.findViewById(R.id.toolbar_title);
        final View main_search_view = (View) rootView.findViewById(R.id.main_search_view);
        final View main_toolbar_view = (View) rootView.findViewById(R.id.main_toolbar_view);
        final EditText editext_search = (EditText) rootView.findViewById(R.id.editext_search);
        final TextView txt_cancelbtn = (TextView) rootView.findViewById(R.id.btn_cancel);
        title.setText(category_name);

        Typeface type = Typeface.createFromAsset(getAssets(), "WorkSans-Regular.otf");
        title.setTypeface(type, Typeface.BOLD);
        ImageView left_btn = (ImageView) rootView.findViewById(R.id.btn_back);
        ImageView right_btn = (ImageView) rootView.findViewById(R.id.btn_search);

        left_btn.setVisibility(View.VISIBLE);

        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition override follows finish, so the closing uses exit_anim and no
                // enter animation.
                finish();
                overridePendingTransition(0, R.anim.exit_anim);
            }
        });

        // Starts in title mode with the search field hidden.
        main_toolbar_view.setVisibility(View.VISIBLE);
        main_search_view.setVisibility(View.GONE);
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(AllAdvisorsActivity.this, AdvisorsSearchActivity.class);
                // No extras are passed, so the search screen does not receive this category.
                startActivity(mIntent);
            }
        });

        txt_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the cancel button's window token to hide the keyboard before the search
                // field is hidden.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                main_toolbar_view.setVisibility(View.VISIBLE);
                main_search_view.setVisibility(View.GONE);
                editext_search.setText("");
            }
        });
    }

    /**
     * Shows the stored TXT and LIVE balances at once. Then, unless Constants.check_credits is set,
     * it asks a new presenter to fetch fresh balances into the same two TextViews.
     */
    private void handleCredits() {
        UserSession userSession = new UserSession(AllAdvisorsActivity.this);
        View rootView = (View) findViewById(R.id.view_credits);
        final TextView txt_credits = (TextView) rootView.findViewById(R.id.textview_txtcredits);
        final TextView txt_livecredits = (TextView) rootView.findViewById(R.id.textview_livecredits);
        txt_livecredits.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Regular.otf"), Typeface.BOLD);
        txt_credits.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Regular.otf"), Typeface.BOLD);
        txt_credits.setText(userSession.getUserCredits()+" TXT Credits");
        txt_livecredits.setText(userSession.get_live_credits()+" LIVE Credits");
        if (!Constants.check_credits) {
            // presenter is created only here, so the refetch in onResume runs only on screens
            // where this branch ran.
            presenter = new Presenter(AllAdvisorsActivity.this, this, txt_credits,txt_livecredits);
            presenter.fetch_credits(Constants.CLIENT_API_BASE_URL + "getCredits", userSession.getUserId(), "getCredits");
        }

    }

    /**
     * Builds the first list from the values of every group in the category, in group order, with
     * no check on group status. Groups with categories "Love", "Career", "Love" give the first
     * group's values, then the third's. With no model in AdvisorGroupSingleton, no dialogs or
     * adapter are created and the list stays empty.
     */
    private void setViews() {
        listview_advisors = (ListView) findViewById(R.id.listview_advisors);
        advisorGroupValues = new ArrayList<>();
        if (AdvisorGroupSingleton.getInstance().getAdvisorGroupModel() != null) {
            for (int g = 0; g < AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().size(); g++) {
                if (category_name.equals(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(g).getCategory())) {
                    advisorGroupValues.addAll(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(g).getAdvisorGroupValues());
                }
            }
            consultDialog = new ConsultDialog(this, this);

            // These dialogs are shared by all rows of the adapter. getAdvisor later replaces
            // advisorLivechatDialog with one built for a single advisor.
            advisorLivechatDialog = new AdvisorLivechatDialog(AllAdvisorsActivity.this, this, 1);
            advisorBusychatDialog = new AdvisorBusychatDialog(AllAdvisorsActivity.this, this, "groups");
            // The adapter gets the shared dialogs, the promotion fields HandleBanner set, the
            // model's call_disabled value and this activity as row callback.
            allAdvisorsAdapter = new AllAdvisorsAdapter(this, this, advisorGroupValues, advisorLivechatDialog, advisorBusychatDialog, this.promotion, this.promoCodeReponse, consultDialog, advisorGroupModel_global.getCall_disabled(), iHomeItem);
            listview_advisors.setAdapter(allAdvisorsAdapter);
        }

    }

    // start broadcast
    BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each payload is queued first. It is applied and removed at once only when count is 0
            // and the model is set; otherwise it waits for getResponse, which takes queued
            // payloads in order. The head of the queue is applied, so an older payload left
            // waiting goes before the new one.
            if (intent.getStringExtra("refreshlist") != null) {
                notifications.add(intent.getStringExtra("refreshlist"));
                if (notifications.size() > 0 && count < 1 && advisorGroupModel_global != null) {
                    getAdvisorfrombroadcast(notifications.get(0));
                    // count stays at 0 on this path, so the next getResponse removes nothing on
                    // account of this payload.
                    notifications.remove(0);
                }

            }

        }
    };

    /**
     * Applies one raw JSON payload. Text containing "status_type" selects a branch by that field:
     * "live", "group_status_update", "group_advisors_update", "normal" or "activation"; any other
     * value changes nothing there. Text containing "promotion" then updates the promotion. Every
     * branch that changes the model ends by handing it to a HomeScreenAsyncTask.
     */
    private void getAdvisorfrombroadcast(String response) {
        AdvisorInfo advisorInfo = new AdvisorInfo();
        if (response != null) {
            try {

                JSONObject adv_ob = new JSONObject(response);

                // A substring check on the raw text, so the key can appear anywhere. When it is
                // not a top-level field, getString below throws and processing ends in the catch.
                if (response.contains("status_type")) {
                    if (adv_ob.getString("status_type").equals("live")) {
                        JSONObject jsonevent_ids = adv_ob.getJSONObject("advisor");

                        // Each named entry of "advisor" is deserialised in turn, and only the one
                        // read last is kept in advisorInfo.
                        JSONArray jsonArr_ids = jsonevent_ids.names();
                        for (int j = 0; j < jsonArr_ids.length(); j++) {
                            JSONObject jsonObject_ids = jsonevent_ids.getJSONObject(jsonArr_ids.getString(j));
                            advisorInfo = new Gson().fromJson(jsonObject_ids.toString(), AdvisorInfo.class);
                        }

                        // Syncs AdvisorSingleton. A matching id is removed and appended again at
                        // the end when its deactivated value contains "0". An unknown id is
                        // appended only when deactivated equals "0" and the last entry has been
                        // checked. With ids [3,5,8], an active advisor 5 gives [3,8,5] and an
                        // active advisor 9 gives [3,5,8,9]; a deactivated advisor 9 leaves the
                        // list as is. An empty list gains nothing.
                        if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {
                            for (int j = 0; j < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); j++) {
                                if (advisorInfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(j).getId())) {
                                    AdvisorSingleton.getInstance().getAdvisorArrayList().remove(j);
                                    if (advisorInfo.getDeactivated().contains("0")) {
                                        AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                    }
                                    break;
                                } else if (advisorInfo.getDeactivated().equals("0")) {
                                    if (j == AdvisorSingleton.getInstance().getAdvisorArrayList().size() - 1) {
                                        AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                        // On this path only a newly appended advisor has its
                                        // picture URL saved; a matched one is re-added without it.
                                        UserSession userSession = new UserSession(this);
                                        userSession.setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                                    }
                                }
                            }
                        }

                        for (int k = 0; k < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); k++) {
                            // Only the first group whose slug is "live" is touched, because of the
                            // break after it. An id already present is kept when live_status is
                            // "1" and removed otherwise. An absent id is appended once the last id
                            // has been checked, or to an empty group, and only when live_status
                            // is "1".
                            if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getSlug().equals("live") && advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids() != null) {
                                if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().isEmpty() && advisorInfo.getlive_status().equals("1"))
                                    advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().add(advisorInfo.getId());
                                // With ids [4,6], advisor 6 whose live_status is "0" leaves [4].
                                // Advisor 9 with live_status "1" is appended when id reaches 1,
                                // giving [4,6,9]. The next pass then matches the new last entry
                                // and breaks.
                                for (int id = 0; id < advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().size(); id++) {
                                    if (advisorInfo.getId().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().get(id))) {
                                        if (advisorInfo.getlive_status().equals("1")) {

                                            // Already present and live, so nothing changes.
                                            break;
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().remove(id);
                                            break;
                                        }
                                    } else if (id == advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().size() - 1 && advisorInfo.getlive_status().equals("1")) {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().add(advisorInfo.getId());
                                    }
                                }

                                break;
                            }
                        }

                        // The edited model goes to HomeScreenAsyncTask, with this activity as
                        // presenter and view.
                        HomeScreenAsyncTask homeScreenAsyncTask = new HomeScreenAsyncTask(this, this, this, advisorGroupModel_global);
                        homeScreenAsyncTask.execute();

                    } else if (adv_ob.getString("status_type").equals("group_status_update")) {
                        // Each entry of "advisor_groups" becomes a full AdvisorGroup, with its
                        // "values" array as the advisor ids. It then replaces, inserts or drops
                        // the model's group with the same slug.
                        JSONArray jsonEvent = adv_ob.getJSONArray("advisor_groups");
                        Log.e("getSlug", jsonEvent.length() + " ");
                        for (int i = 0; i < jsonEvent.length(); i++) {
                            JSONObject jsonevent_ids = jsonEvent.getJSONObject(i);
                            AdvisorGroup advisorGroups = new AdvisorGroup();
                            advisorGroups.setCategory(jsonevent_ids.getString("category"));
                            advisorGroups.setSlug(jsonevent_ids.getString("slug"));
                            advisorGroups.setStatus(jsonevent_ids.getString("status"));
                            advisorGroups.setDisplay_order(jsonevent_ids.getString("display_order"));
                            ArrayList<String> arrayList = new ArrayList<>();
                            JSONArray jsonArr_ids = jsonevent_ids.getJSONArray("values");
                            for (int j = 0; j < jsonArr_ids.length(); j++) {
                                arrayList.add(jsonArr_ids.getString(j));
                            }
                            advisorGroups.setAdvisor_ids(arrayList);

                            // Groups are matched by slug. With five groups, a match at index 2
                            // with status "1" and display_order "1" is removed, leaving four, and
                            // reinserted at index 1. A display_order of "7" exceeds the last index
                            // 3, so that group is appended instead. A status other than "1" just
                            // drops the group.
                            for (int k = 0; k < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); k++) {
                                if (advisorGroups.getSlug().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getSlug())) {

                                    if (advisorGroups.getStatus().equals("1")) {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(k);
                                        if (Integer.parseInt(advisorGroups.getDisplay_order()) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroups.getDisplay_order()), advisorGroups);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroups);
                                        }

                                    } else {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(k);
                                    }
                                    break;
                                } else if (k == advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                    if (Integer.parseInt(advisorGroups.getStatus()) == 1) {
                                        if (Integer.parseInt(advisorGroups.getDisplay_order()) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroups.getDisplay_order()), advisorGroups);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroups);
                                        }

                                    }
                                    break;
                                }
                            }

                        }
                        // Started once, after every entry of the array has been applied.
                        HomeScreenAsyncTask homeScreenAsyncTask = new HomeScreenAsyncTask(this, this, this, advisorGroupModel_global);
                        homeScreenAsyncTask.execute();
                    } else if (adv_ob.getString("status_type").equals("group_advisors_update")) {
                        JSONArray jsonEvent = adv_ob.getJSONArray("advisor_groups");
                        for (int i = 0; i < jsonEvent.length(); i++) {
                            JSONObject jsonevent_ids = jsonEvent.getJSONObject(i);
                            AdvisorGroup advisorGroups = new AdvisorGroup();
                            advisorGroups.setCategory(jsonevent_ids.getString("category"));
                            advisorGroups.setSlug(jsonevent_ids.getString("slug"));
                            advisorGroups.setStatus(jsonevent_ids.getString("status"));
                            advisorGroups.setDisplay_order(jsonevent_ids.getString("display_order"));
                            ArrayList<String> arrayList = new ArrayList<>();
                            JSONArray jsonArr_ids = jsonevent_ids.getJSONArray("values");
                            for (int j = 0; j < jsonArr_ids.length(); j++) {
                                arrayList.add(jsonArr_ids.getString(j));
                            }
                            advisorGroups.setAdvisor_ids(arrayList);
                            for (int k = 0; k < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); k++) {
                                if (advisorGroups.getSlug().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getSlug())) {
                                    if (advisorGroups.getStatus().equals("1")) {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(k);
                                        if (Integer.parseInt(advisorGroups.getDisplay_order()) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroups.getDisplay_order()), advisorGroups);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroups);
                                        }

                                    } else {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().remove(k);
                                    }
                                    break;
                                } else if (k == advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                    if (Integer.parseInt(advisorGroups.getStatus()) == 1) {
                                        if (Integer.parseInt(advisorGroups.getDisplay_order()) <= advisorGroupModel_global.getMessage().getAdvisorGroups().size() - 1) {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(Integer.parseInt(advisorGroups.getDisplay_order()), advisorGroups);
                                        } else {
                                            advisorGroupModel_global.getMessage().getAdvisorGroups().add(advisorGroups);
                                        }

                                    }
                                    break;
                                }
                            }

                        }
                        HomeScreenAsyncTask homeScreenAsyncTask = new HomeScreenAsyncTask(this, this, this, advisorGroupModel_global);
                        homeScreenAsyncTask.execute();
                    } else if (adv_ob.getString("status_type").equals("normal")) {
                        // The helper starts its own HomeScreenAsyncTask when AdvisorSingleton
                        // holds a list.
                        updateStatusFromNotification(response);
                    } else if (adv_ob.getString("status_type").equals("activation")) {
                        updateActivationFromNotification(response);
                    }
                }
                // Also a raw substring check, so it runs after any status branch above. A payload
                // that passes both checks starts a second HomeScreenAsyncTask. The shared
                // promotion is cleared before it is rebuilt.
                if (response.contains("promotion")) {
                    JSONObject jsonObject = new JSONObject(response);
                    PromotionSingleton.getInstance().setPromotion(null);
                    // A payload mentioning "discount" is parsed by GetPromotionsAdvisorGroups, and
                    // the model then takes whatever promotion PromotionSingleton holds.
                    if (jsonObject.toString().contains("discount")) {
                        GetPromotionsAdvisorGroups getPromotionsAdvisorGroups = new GetPromotionsAdvisorGroups(response);
                        getPromotionsAdvisorGroups.addTextPromotion();
                        advisorGroupModel_global.getMessage().setPromotion(PromotionSingleton.getInstance().getPromotion());
                        HomeScreenAsyncTask homeScreenAsyncTask = new HomeScreenAsyncTask(this, this, this, advisorGroupModel_global);
                        homeScreenAsyncTask.execute();
                    } else {
                        // Otherwise no promotion remains in either the field or the model.
                        promotion = null;
                        advisorGroupModel_global.getMessage().setPromotion(null);
                        HomeScreenAsyncTask homeScreenAsyncTask = new HomeScreenAsyncTask(this, this, this, advisorGroupModel_global);
                        homeScreenAsyncTask.execute();

                    }
                }
            } catch (Exception e) {
                // A missing key, wrong type or bad number stops the payload at that point; steps
                // already applied stay applied.
                Log.e("Exception", e.toString());
            }
        }
    }

    /**
     * Handles a "normal" status payload. It runs the same AdvisorSingleton sync as the live
     * branch, but saves the picture URL on both add paths. Groups only gain ids here. Any failure
     * is dropped without a log, and nothing after the sync, including the HomeScreenAsyncTask,
     * runs when AdvisorSingleton has no list.
     */
    private void updateStatusFromNotification(String response) {
        AdvisorInfo advisorInfo = new AdvisorInfo();
        if (response != null) {
            try {

                JSONObject adv_ob = new JSONObject(response);
                // Same parsing as the live branch: the last advisor entry read wins.
                JSONObject jsonevent_ids = adv_ob.getJSONObject("advisor");

                JSONArray jsonArr_ids = jsonevent_ids.names();
                for (int j = 0; j < jsonArr_ids.length(); j++) {
                    JSONObject jsonObject_ids = jsonevent_ids.getJSONObject(jsonArr_ids.getString(j));
                    advisorInfo = new Gson().fromJson(jsonObject_ids.toString(), AdvisorInfo.class);
                }
                if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {
                    for (int j = 0; j < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); j++) {
                        if (advisorInfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(j).getId())) {
                            AdvisorSingleton.getInstance().getAdvisorArrayList().remove(j);
                            if (advisorInfo.getDeactivated().contains("0")) {
                                AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);

                                UserSession userSession = new UserSession(this);
                                userSession.setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                            }
                            break;
                        } else if (advisorInfo.getDeactivated().equals("0")) {
                            if (j == AdvisorSingleton.getInstance().getAdvisorArrayList().size() - 1) {

                                AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);

                                UserSession userSession = new UserSession(this);
                                userSession.setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                            }
                        }
                    }

                    // Only ids are appended here and none are removed: the advisor joins the
                    // live group, when that list is non-empty and lacks it, while live or on call.
                    for (int k = 0; k < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); k++) {

                        if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids() != null) {
                            // With the live group [2,5], advisor 7 whose call status is "2" is
                            // appended when id reaches 1, giving [2,5,7]. In a group with another
                            // slug, a missing id is never added.
                            for (int id = 0; id < advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().size(); id++) {
                                if (advisorInfo.getId().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().get(id))) {
                                    break;
                                } else if (id == advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().size() - 1
                                        && advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getSlug().equals("live")
                                        && (advisorInfo.getlive_status().matches("[12]") || advisorInfo.getCallStatus().matches("[12]"))) {
                                    advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().add(advisorInfo.getId());
                                }
                            }
                        }
                    }
                    HomeScreenAsyncTask homeScreenAsyncTask = new HomeScreenAsyncTask(this, this, this, advisorGroupModel_global);
                    homeScreenAsyncTask.execute();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles an "activation" payload. After the usual AdvisorSingleton sync, deactivated "1"
     * removes the advisor's id from every group holding it, and "0" appends it to every non-empty
     * group lacking it, whatever the slug. With groups live [1,2] and top [2,3], a deactivated
     * advisor 2 gives [1] and [3], and an active advisor 4 gives [1,2,4] and [2,3,4]. Failures are
     * dropped silently.
     */
    private void updateActivationFromNotification(String response) {
        AdvisorInfo advisorInfo = new AdvisorInfo();
        if (response != null) {
            try {

                JSONObject adv_ob = new JSONObject(response);
                JSONObject jsonevent_ids = adv_ob.getJSONObject("advisor");

                JSONArray jsonArr_ids = jsonevent_ids.names();
                for (int j = 0; j < jsonArr_ids.length(); j++) {
                    JSONObject jsonObject_ids = jsonevent_ids.getJSONObject(jsonArr_ids.getString(j));
                    advisorInfo = new Gson().fromJson(jsonObject_ids.toString(), AdvisorInfo.class);
                }
                if (AdvisorSingleton.getInstance().getAdvisorArrayList() != null) {
                    for (int j = 0; j < AdvisorSingleton.getInstance().getAdvisorArrayList().size(); j++) {
                        if (advisorInfo.getId().equals(AdvisorSingleton.getInstance().getAdvisorArrayList().get(j).getId())) {
                            AdvisorSingleton.getInstance().getAdvisorArrayList().remove(j);
                            if (advisorInfo.getDeactivated().contains("0")) {
                                AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);

                                UserSession userSession = new UserSession(this);
                                userSession.setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                            }
                            break;
                        } else if (advisorInfo.getDeactivated().equals("0")) {
                            if (j == AdvisorSingleton.getInstance().getAdvisorArrayList().size() - 1) {
                                AdvisorSingleton.getInstance().getAdvisorArrayList().add(advisorInfo);
                                UserSession userSession = new UserSession(this);
                                userSession.setUserProfilePictureUrl(advisorInfo.getId(), advisorInfo.getDisplayPicture());
                            }
                        }

                    }

                    for (int k = 0; k < advisorGroupModel_global.getMessage().getAdvisorGroups().size(); k++) {

                        if (advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids() != null) {
                            for (int id = 0; id < advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().size(); id++) {
                                if (advisorInfo.getId().equals(advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().get(id))) {
                                    // A match ends the scan whether or not it is removed, so at
                                    // most one copy per group is touched.
                                    if (advisorInfo.getDeactivated().equals("1")) {
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().remove(id);
                                    }
                                    break;
                                } else if (id == advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().size() - 1) {
                                    if (advisorInfo.getDeactivated().equals("0")) {
                                        // Appending grows the list by one. The next pass compares
                                        // the new last entry, matches it and breaks.
                                        advisorGroupModel_global.getMessage().getAdvisorGroups().get(k).getAdvisor_ids().add(advisorInfo.getId());
                                    }

                                }
                            }
                        }
                    }
                    HomeScreenAsyncTask homeScreenAsyncTask = new HomeScreenAsyncTask(this, this, this, advisorGroupModel_global);
                    homeScreenAsyncTask.execute();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on an "advisorInfoArrayList" broadcast, whatever its extras. It re-resolves the
     * promotion fields and rebuilds the adapter over advisorGroupValues with a new ConsultDialog,
     * so every row shows the current promotion.
     */
    private BroadcastReceiver promotion_reciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            HandleBanner();
            consultDialog = new ConsultDialog(AllAdvisorsActivity.this, AllAdvisorsActivity.this);
            allAdvisorsAdapter = new AllAdvisorsAdapter(AllAdvisorsActivity.this, AllAdvisorsActivity.this, advisorGroupValues, advisorLivechatDialog, advisorBusychatDialog, promotion, promoCodeReponse, consultDialog, advisorGroupModel_global.getCall_disabled(), iHomeItem);
            listview_advisors.setAdapter(allAdvisorsAdapter);

        }
    };


    /**
     * Both labels route to onClick, which opens FilterAdvisorsActivity in filter or sort mode.
     */
    private void handleFilterView() {
        View rootView = (View) findViewById(R.id.view_sorting);

        TextView filter = (TextView) rootView.findViewById(R.id.textview_filter);
        TextView sort = (TextView) rootView.findViewById(R.id.textview_sortText);


        filter.setOnClickListener(this);
        sort.setOnClickListener(this);

    }

    /**
     * Leaves with the same exit animation as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.exit_anim);

    }

    /**
     * Rebuilds the list after a model refresh. Reading AdvisorGroupSingleton, it keeps only the
     * first group of the category, and only when that group's status is "1"; setViews instead
     * takes every matching group. If the first "Love" group has status "0" or no values, the list
     * comes out empty and the screen closes. It then steps the notification queue.
     */
    @Override
    public void getResponse(AdvisorGroupModel advisorGroupModel) {
        try {
            HandleBanner();
            ArrayList<AdvisorGroupValues> changed_advisorList = new ArrayList<>();
            for (int g = 0; g < AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().size(); g++) {
                if (category_name.equals(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(g).getCategory())) {
                    if (AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(g).getStatus().equals("1")) {
                        changed_advisorList.addAll(AdvisorGroupSingleton.getInstance().getAdvisorGroupModel().getMessage().getAdvisorGroups().get(g).getAdvisorGroupValues());
                    }
                    break;
                }
            }
            if (changed_advisorList.size() < 1) {
                finish();
            } else {
                // The scroll position is saved before the adapter swap and restored after it, so a
                // live refresh keeps the user's place in the list.
                Parcelable lastState = listview_advisors.onSaveInstanceState();
                consultDialog = new ConsultDialog(AllAdvisorsActivity.this, AllAdvisorsActivity.this);
                // Built over changed_advisorList with a new ConsultDialog.
                allAdvisorsAdapter = new AllAdvisorsAdapter(this, this, changed_advisorList, advisorLivechatDialog, advisorBusychatDialog, this.promotion, this.promoCodeReponse, consultDialog, advisorGroupModel_global.getCall_disabled(), iHomeItem);
                listview_advisors.setAdapter(allAdvisorsAdapter);
                listview_advisors.onRestoreInstanceState(lastState);
            }
            // Drains the notification queue. After a queued notification at index count - 1 has
            // been applied, that entry is removed and count steps back. For example, with queue
            // ["a","b","c"] and count 1, "a" is removed, leaving ["b","c"] and count 0.
            if (count > 0 && notifications.size() > 0) {
                notifications.remove(count - 1);
                count--;
            }
            // The pre-increment moves count past the next queued entry, at index count - 1, which
            // is then processed.
            if (notifications.size() > 0 && ++count <= notifications.size() && advisorGroupModel_global != null) {
                getAdvisorfrombroadcast(notifications.get(count - 1));
            }
        } catch (Exception ex) {
            Log.e("AllAdvisorsEx", ex.toString());
        }
    }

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
     * Closes the home list's shared request progress dialog and the alerts whenever the screen
     * stops being visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (HomeAdapter.progressDialog_request != null && HomeAdapter.progressDialog_request.isShowing()) {
            HomeAdapter.progressDialog_request.dismiss();
        }
        handleAlerts();
    }

    /**
     * Google's (request 101, broadcast as "google_receiver") and Facebook's sign-in results go to
     * the sign-in dialog a row's LIVE button opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            LoginActivity.sendGoogleAccount(this, data);
        }
        // Forwarded for every request code, including 101.
        LoginPopup.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unregisters the two receivers registered in onCreate and dismisses the dialogs this screen
     * tracks, including static and app-wide ones.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(promotion_reciever);
        if (CustomProgressHome.mDialog != null && CustomProgressHome.mDialog.isShowing()) {
            CustomProgressHome.mDialog.dismiss();
        }
        if (consultDialog != null && consultDialog.isShowing()) {
            consultDialog.dismiss();
        }
        if (advisorLivechatDialog != null && advisorLivechatDialog.isShowing()) {
            advisorLivechatDialog.dismiss();
        }
        if (AppController.getInstance().getDisableLiveChatDialog() != null) {
            AppController.getInstance().getDisableLiveChatDialog().hideDialog();
        }
        try {
            // The sign-in dialog belongs to the adapter, so it is reached through the latest
            // allAdvisorsAdapter.
            if (allAdvisorsAdapter != null && allAdvisorsAdapter.logindialog != null && allAdvisorsAdapter.logindialog.isShowing()) {
                allAdvisorsAdapter.logindialog.dismiss();
            }
        } catch (Exception e) {
            //safe catch
        }
        handleAlerts();
    }

    /**
     * Shared by onStop and onDestroy. It closes the busy-advisor dialog and AppController's shared
     * dialog when they are showing.
     */
    private void handleAlerts() {
        if (advisorBusychatDialog != null && advisorBusychatDialog.isShowing()) {
            advisorBusychatDialog.dismiss();
        }
        if (AppController.getInstance().getDialog() != null && AppController.getInstance().getDialog().isShowing()) {
            AppController.getInstance().getDialog().dismiss();
        }
    }

    /**
     * Filter and sort open the same FilterAdvisorsActivity, told apart by the "stringtype" extra.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textview_filter:
                Intent intent = new Intent(this, FilterAdvisorsActivity.class).putExtra("stringtype", "Filter");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_anim, 0);
                break;

            case R.id.textview_sortText:
                startActivity(new Intent(this, FilterAdvisorsActivity.class).putExtra("stringtype", "Sort"));
                overridePendingTransition(R.anim.enter_anim, 0);
                break;

        }
    }

    /**
     * Decides which promotion the adapters get. A promo-code discount in
     * PromoCodeDiscountSingleton wins and leaves promotion untouched. Otherwise a promotion of
     * type "both" or "live" is used and the promo code is cleared, while any other type clears
     * both. With neither singleton set, both fields keep their earlier values.
     */
    private void HandleBanner() {
        if (PromoCodeDiscountSingleton.getInstance().getPromotion() != null) {
            this.promoCodeReponse = PromoCodeDiscountSingleton.getInstance().getPromotion();
        } else {
            if (PromotionSingleton.getInstance().getPromotion() != null) {
                if (PromotionSingleton.getInstance().getPromotion().getType().equals("both") || PromotionSingleton.getInstance().getPromotion().getType().equals("live")) {
                    this.promotion = PromotionSingleton.getInstance().getPromotion();
                    this.promoCodeReponse = null;
                } else {
                    this.promotion = null;
                    this.promoCodeReponse = null;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before use, so each time the flag is set the adapter is rebuilt once.
        if (Constants.promocodediscount == true) {
            Constants.promocodediscount = false;
            HandleBanner();
            consultDialog = new ConsultDialog(AllAdvisorsActivity.this, AllAdvisorsActivity.this);
            // Passes this activity directly as the row callback, the same object as iHomeItem.
            allAdvisorsAdapter = new AllAdvisorsAdapter(AllAdvisorsActivity.this, AllAdvisorsActivity.this, advisorGroupValues, advisorLivechatDialog, advisorBusychatDialog, this.promotion, this.promoCodeReponse, consultDialog, advisorGroupModel_global.getCall_disabled(), AllAdvisorsActivity.this);
            listview_advisors.setAdapter(allAdvisorsAdapter);
        }
        // Credits are refetched on every resume, when a presenter exists, so balances spent
        // elsewhere show up on return.
        if (presenter != null) {
            presenter.fetch_credits(Constants.CLIENT_API_BASE_URL + "getCredits", new UserSession(AllAdvisorsActivity.this).getUserId(), "getCredits");
        }
        try {
            // An open live chat dialog is given the stored LIVE balance on return.
            if (advisorLivechatDialog != null && advisorLivechatDialog.isShowing()) {
                UserSession userSession = new UserSession(AllAdvisorsActivity.this);
                advisorLivechatDialog.updateBalance(userSession.get_live_credits() + " Live Chat Credits");
            }
        } catch (Exception e) {
            //safe catch
        }
    }

    /**
     * Row callback. It builds a fresh live chat dialog for the chosen advisor, shows it, then
     * fills in the rate, the rate formatted by Util.CalculatedLiveRate, the name, picture and id.
     * It replaces advisorLivechatDialog, so onResume and onDestroy act on this newest one. Any
     * error is logged under TAG.
     */
    @Override
    public void getAdvisor(AdvisorInfo advisorInfo) {
        try {
            advisorLivechatDialog = new AdvisorLivechatDialog(AllAdvisorsActivity.this, AllAdvisorsActivity.this, advisorBusychatDialog);
            advisorLivechatDialog.show();
            String livecall_rateformated = String.valueOf(Util.CalculatedLiveRate(advisorInfo.getLive_rate()));
            advisorLivechatDialog.setDetails(advisorInfo.getLive_rate(), advisorInfo.getUsername(), advisorInfo.getDisplayPicture(), livecall_rateformated, advisorInfo.getId());
        } catch (Exception e) {
            Util.loginfo(TAG, "getAdvisor", e);
        }
    }

}

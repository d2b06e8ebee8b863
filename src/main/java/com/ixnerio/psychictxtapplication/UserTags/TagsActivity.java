/*
 * Runs a paged interest quiz. On create it asks Tags_Presenter for the quiz, receives the parsed
 * pages through getList and shows one question per page in a ViewPager with swiping turned off, so
 * the Next button and the count field drive every page change. A page listener keeps count, the
 * question text, the side arrows and the button label in step with the shown page. When the button
 * no longer reads "Next", the selection in the public tag fields is sent through a second
 * presenter, and messagetype records which request is in flight so the error snackbar can retry
 * it. Each resume also runs a maintenance check whose reply may open the maintenance screen.
 */
package com.ixnerio.psychictxtapplication.UserTags;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreen_View;
import com.ixnerio.psychictxtapplication.Object.TagsModel;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.PagerAdapterTags;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.ui.ActivityAccountMaintenance;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.CustomProgress;
import com.ixnerio.psychictxtapplication.utils.CustomViewPager;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the view for both presenters: HomeScreen_View and ITags_Presenter callbacks come from
 * Tags_Presenter, and IPresenter callbacks come from the maintenance check.
 */
public class TagsActivity extends AppCompatActivity implements HomeScreen_View, ITags_Presenter, View.OnClickListener, IPresenter {
    private CustomViewPager viewPager;
    private View main_view, tag_view, right_view, left_view;
    private ProgressBar progress_bar;
    private Button btn_next, btn_cancel;
    private TextView textview_questions;
    CustomProgress customProgress;
    /**
     * count is the index of the page being shown, and the page listener keeps it equal to the
     * pager position; lst_size is the number of quiz pages and caps count in onClick.
     */
    int count = 0, lst_size;
    /**
     * Selection sent to the server on save. It is public and not written in this class, and an
     * empty value makes SaveTags leave without any request.
     */
    public String selected_tags = "";
    /**
     * Names the request last started, either "getTags" or "saveClientTags", so that the Try Again
     * action in showError repeats the right one.
     */
    String messagetype = "";
    public boolean update = false;


    public ArrayList<String> tags_list = new ArrayList<>();
    /**
     * Texts matching the selection. The presenter keeps them and pushes them as profile interests
     * after a successful save.
     */
    public ArrayList<String> tags_list_text = new ArrayList<>();
    public String selected_tags_text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        setViews();
        getTags();
    }

    private void setViews() {
        viewPager = findViewById(R.id.view_pager);
        main_view = findViewById(R.id.main_view);
        tag_view = findViewById(R.id.tag_view);
        progress_bar = findViewById(R.id.progress_bar);
        textview_questions = findViewById(R.id.textview_questions);
        right_view = findViewById(R.id.view_right);
        left_view = findViewById(R.id.view_left);
        btn_next = findViewById(R.id.btn_next);
        btn_cancel = findViewById(R.id.btn_cancel);
        right_view.setVisibility(View.VISIBLE);
        left_view.setVisibility(View.GONE);
        btn_next.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        customProgress = new CustomProgress(this);
        // With swiping off, pages change only through setCurrentItem from the Next button.
        viewPager.setEnableSwipe(false);
        // The screen starts on the first page with only the right arrow visible, and the tag pages
        // stay hidden behind the bar until hideProgress runs after the fetch returns.
        tag_view.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        appboyevents("Quiz_Scrn_1");
        Util.getInstance().pushClevertapPageViewed(TagsActivity.this, "Quiz Interest Page");
        setFirebase("quiz_interest_page", "Quiz Interest Page");
    }

    /**
     * Sends one analytics event named by param, whose bundle maps param to value; for example,
     * event "quiz_interest_page" carries quiz_interest_page = "Quiz Interest Page".
     */
    private void setFirebase(@SuppressWarnings("SameParameterValue") String param, String value) {
        Bundle params = new Bundle();
        params.putString(param, value);
        Util.getInstance().pushFirebaseEvent(TagsActivity.this, param, params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                if (btn_next.getText().toString().equals("Next")) {
                    Log.e("coount", count + "    " + selected_tags_text);
                    if (count == 0) {
                        appboyevents("Quiz_Scrn_1_Next");
                        Util.getInstance().pushClevertapPageViewed(TagsActivity.this, "Quiz M/F Page");
                        setFirebase("quiz_mf_page", "Quiz M/F Page");
                    } else if (count == 1) appboyevents("Quiz_Scrn_2_Done");
                    // Advances one page and keeps count within 0..lst_size. For example, from
                    // count 0 this selects page 1, and onPageSelected then sets count, the
                    // question, the arrows and the label for that page.
                    count = count + 1;
                    if (count < 0) count = 0;
                    else if (count > lst_size) count = lst_size;
                    viewPager.setCurrentItem(count);
                } else SaveTags();
                break;
            case R.id.btn_cancel:
                if (count == 0) appboyevents("Quiz_Scrn_1_Cancel");
                else if (count == 1) appboyevents("Quiz_Scrn_2_Cancel");
                // When setDetails is set, cancelling goes to the home screen with the task
                // cleared; otherwise it only closes this screen.
                if (Constants.setDetails) {
                    startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finishAffinity();
                    overridePendingTransition(R.anim.enter_anim, 0);
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.exit_anim);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Starts the quiz fetch. The presenter calls showProgress now, then later calls hideProgress
     * and getList on success, or hideProgress and showError on failure; setting messagetype makes
     * a failed fetch retry through getTags.
     */
    private void getTags() {
        Tags_Presenter tags_presenter = new Tags_Presenter(this, TagsActivity.this,
                TagsActivity.this, this);
        messagetype = "getTags";
        tags_presenter.getTags(Constants.getTags, "getTags");
    }

    /**
     * Finishes the quiz. With an empty selection it leaves without a request, going home and
     * clearing setDetails when that flag is set. Otherwise it shows the dialog and sends the
     * selection, and the presenter closes the screen after a successful reply. A null
     * selected_tags does nothing.
     */
    private void SaveTags() {
        appboyevents("Quiz_Scrn_2_Done");
        if (selected_tags != null) {
            if (selected_tags.equals("")) {
                if (Constants.setDetails) {
                    Constants.setDetails = false;
                    startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finishAffinity();
                    overridePendingTransition(R.anim.enter_anim, 0);
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.exit_anim);
                }
            } else {
                Log.e(selected_tags, tags_list_text + "   " + tags_list.size());
                customProgress.showCustomDialog();
                // Set before the request so that a failure's Try Again calls SaveTags again.
                messagetype = "saveClientTags";
                Tags_Presenter tags_presenter = new Tags_Presenter(this, TagsActivity.this,
                        TagsActivity.this, this);
                tags_presenter.SaveTags(Constants.saveTags, "saveClientTags", selected_tags,
                        tags_list_text);
            }
        }

    }

    /**
     * Runs on every resume, including the first one after onCreate; the reply arrives in
     * getResponse.
     */
    private void getMaintenanceUpdate() {
        new Presenter(this, this, this).
                getMaintenanceUpdate();
    }


    @Override
    protected void onResume() {
        super.onResume();
        getMaintenanceUpdate();
    }

    /**
     * Uses the custom dialog when it exists and is hidden: it shows the dialog and drops the
     * inline bar. In every other case the tag pages are hidden behind the inline bar.
     */
    @Override
    public void showProgress() {
        if (customProgress.mDialog != null && !customProgress.mDialog.isShowing()) {

            customProgress.mDialog.show();
            progress_bar.setVisibility(View.GONE);

        } else {

            tag_view.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches show the tag pages and hide the bar; the dialog is dismissed only if it is
     * showing.
     */
    @Override
    public void hideProgress() {
        if (customProgress.mDialog != null && customProgress.mDialog.isShowing()) {
            customProgress.mDialog.dismiss();
            tag_view.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        } else {
            tag_view.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        }


    }

    /**
     * Every error shows an indefinite snackbar whose Try Again repeats the request named by
     * messagetype. No-connection and timeout errors share one text, and any other error gets
     * another.
     */
    @Override
    public void showError(VolleyError error) {
        if (error instanceof NoConnectionError) {
            Snackbar.make(main_view, "check your internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Try Again", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (messagetype.equals("saveClientTags")) SaveTags();
                            else getTags();
                        }
                    }).show();
        } else if (error instanceof TimeoutError) {
            Snackbar.make(main_view, "check your internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Try Again", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (messagetype.equals("saveClientTags")) SaveTags();
                            else getTags();
                        }
                    }).show();
        } else {
            Snackbar.make(main_view, "something went wrong", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Try Again", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (messagetype.equals("saveClientTags")) SaveTags();
                            else getTags();
                        }
                    }).show();
        }

    }

    /**
     * Called by the presenter with the parsed pages. lst_size bounds count in onClick, and an
     * offscreen limit equal to the page count keeps every page's view alive instead of recreating
     * pages as the user moves between them.
     */
    @Override
    public void getList(final ArrayList<TagsModel> tagsModelArrayList) {
        PagerAdapterTags pagerAdapterTags = new PagerAdapterTags(this, this, tagsModelArrayList);
        lst_size = tagsModelArrayList.size();
        viewPager.setAdapter(pagerAdapterTags);
        viewPager.setOffscreenPageLimit(tagsModelArrayList.size());
        handleViewPagerSlided(tagsModelArrayList);
    }

    private void handleViewPagerSlided(final ArrayList<TagsModel> tagsModelArrayList) {
        // Sets the first question directly because ViewPager does not call onPageSelected for the
        // initial page. An empty list makes get(0) throw, and that exception reaches the
        // presenter's catch, where it is only logged.
        textview_questions.setText(tagsModelArrayList.get(0).getQuestion());
        final int size = tagsModelArrayList.size() - 1;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                textview_questions.setText(tagsModelArrayList.get(i).getQuestion());
                // Keeps count equal to the shown page, so onClick advances from the right place.
                count = i;
                if (i == 0) {
                    appboyevents("Quiz_Scrn_1");
                    left_view.setVisibility(View.GONE);
                    right_view.setVisibility(View.VISIBLE);
                } else if (i == size) {
                    left_view.setVisibility(View.VISIBLE);
                    right_view.setVisibility(View.GONE);
                    btn_next.setText("I'm Done");
                } else {
                    left_view.setVisibility(View.VISIBLE);
                    right_view.setVisibility(View.VISIBLE);
                    btn_next.setText("Next");
                }
                if (i == 1) appboyevents("Quiz_Scrn_2");

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (customProgress.mDialog != null && customProgress.mDialog.isShowing()) {
            customProgress.mDialog.dismiss();
        }
    }

    /**
     * Logs one event name to the Facebook app events logger and, through Util, to a second
     * analytics sender with a map from the name to itself.
     */
    private void appboyevents(String string) {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(string);
        Map<String, Object> appflyer_map = new HashMap<>();
        appflyer_map.put(string, string);
        Util.sendAppflyerevents(TagsActivity.this, string, appflyer_map);
    }

    @Override
    public void onBackPressed() {
        if (Constants.setDetails) {
            Constants.setDetails = false;
            startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finishAffinity();
            overridePendingTransition(R.anim.enter_anim, 0);
        } else {
            finish();
            overridePendingTransition(0, R.anim.exit_anim);
        }
    }

    @Override
    public void getResponse(boolean status, String message, String response) {
        try {
            if (message.equals("getAppStatus")) {
                JSONObject object = new JSONObject(response);
                int result = object.getInt("result");
                if (result == 0) {
                    Intent intent = new Intent(this, ActivityAccountMaintenance.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            Log.e("ex_introvideo", e.toString());
        }

    }

    @Override
    public void onError(String message, String error) {

    }
}

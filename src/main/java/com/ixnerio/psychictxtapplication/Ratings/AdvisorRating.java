/*
 * Lists the advisor's reviews page by page under a header with the review count and average
 * rating. onResume starts a fresh list and requests the first page; each GETREVIEWSFORADVISOR
 * response fills the header, appends the page and rebinds the adapter. The first page loads behind
 * a full-screen loader, later pages behind a progress dialog, and show_more asks for another page
 * only after a full one.
 */
package com.ixnerio.psychictxtapplication.Ratings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AdvisorActivities.AdvisorActivityManager;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.CustomCompact.CustomCompactAdvisor;
import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.AdvisorRatingModel;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.AdvisorReviewsRecycler;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.MessageCenter;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvisorRating extends CustomCompactAdvisor implements View.OnClickListener {

    private RecyclerView rv_ratinglist;
    private AppCompatTextView tv_rating, tv_averagerating, show_more;
    private final String tag = this.getClass().getSimpleName();
    private View progress_bar, parentview;
    /**
     * Replaced with a new empty list on each onResume, so every response hands the adapter the
     * current list.
     */
    private ArrayList<AdvisorRatingModel.Message> ratingList = new ArrayList<>();
    private AdvisorReviewsRecycler advisorReviewsRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_rating);
        MessageCenter.reload = true;
        setViews();
        new AdvisorActivityManager(this, this, this).sendActivity("reviews page viewed", "");

    }

    private void setViews() {
        setToolbar();
        rv_ratinglist = findViewById(R.id.rv_ratinglist);
        tv_rating = findViewById(R.id.tv_rating);
        tv_averagerating = findViewById(R.id.tv_averagerating);
        show_more = findViewById(R.id.show_more);
        progress_bar = findViewById(R.id.progress_bar);
        parentview = findViewById(R.id.parentview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        rv_ratinglist.setLayoutManager(layoutManager);
        AppController.getInstance().getActivityArrayList().add(this);
        advisorReviewsRecycler = new AdvisorReviewsRecycler(this, ratingList);
        rv_ratinglist.setAdapter(advisorReviewsRecycler);
        rv_ratinglist.setHasFixedSize(true);
        show_more.setOnClickListener(this);
        // Content and show_more stay hidden behind the loader until the first page arrives.
        showParentView(false);

    }

    private void setToolbar() {
        View view = findViewById(R.id.toolbar);
        ImageView btn_search = view.findViewById(R.id.btn_search);
        ImageView btn_back = view.findViewById(R.id.btn_back);
        TextView toolbar_txt = view.findViewById(R.id.toolbar_title);
        toolbar_txt.setText("Ratings");
        btn_search.setVisibility(View.GONE);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
    }

    /**
     * Swaps the full-screen loader for the content; show_more appears and disappears with the
     * content.
     */
    private void showParentView(boolean showParent) {
        if (showParent) {
            progress_bar.setVisibility(View.GONE);
            parentview.setVisibility(View.VISIBLE);
            show_more.setVisibility(View.VISIBLE);
        } else {
            progress_bar.setVisibility(View.VISIBLE);
            parentview.setVisibility(View.GONE);
            show_more.setVisibility(View.GONE);
        }

    }


    /**
     * An empty list means a first load, so the full-screen loader is shown; otherwise a progress
     * dialog covers the append. The page number sent is derived by Util.pageNumber from how many
     * reviews are already held.
     */
    private void getReviewsForAdvisor() {
        if (ratingList.size() > 0) {
            Util.showProgress(this, true, "");

        } else {
            showParentView(false);
        }

        new Presenter(this, this, this).getReviewsForAdvisor(Constants.GETREVIEWSFORADVISOR,
                "GETREVIEWSFORADVISOR", UserSession.getInstance(this).getUserId(),
                String.valueOf(Util.pageNumber(ratingList.size())));

    }

    /**
     * Only result 1 is handled; any other result, or an exception caught in getResponse, leaves
     * whichever loader was shown in place.
     */
    private void getRatingsResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.getInt("result") == 1) {
            JSONObject jsonRating = jsonObject.getJSONObject("ratings");
            if (jsonRating.has("rating")) {

                // review_count is read only when a rating key is present, and getString throws
                // into the catch of getResponse if it is absent.
                tv_rating.setText(jsonRating.getString("review_count"));

                tv_averagerating.setText(jsonRating.getString("rating"));


            }
            AdvisorRatingModel advisorRatingModel = new Gson().fromJson(response, AdvisorRatingModel.class);
            // The size is checked before addAll, so it still tells a first page (size 0) from a
            // later one and hides the matching loader.
            if (ratingList.size() > 0) {
                Util.showProgress(this, false, "");

            } else {
                showParentView(true);

            }
            ratingList.addAll(advisorRatingModel.getMessage());
            // Passing the list again is needed because onResume replaces the reference the adapter
            // was built with.
            advisorReviewsRecycler.setList(ratingList);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen discards loaded pages and reloads from the first page.
        ratingList = new ArrayList<>();
        getReviewsForAdvisor();

    }

    @Override
    public void getResponse(boolean success, String requestName, String response) {
        super.getResponse(success, requestName, response);

        try {
            switch (requestName) {
                case "GETREVIEWSFORADVISOR":
                    getRatingsResponse(response);
                    break;
            }
        } catch (Exception e) {
            Util.loginfo(tag, "getResponse", e);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Example: 40 held reviews give 40 % 20 = 0 and request another page; 35 give 15, so
            // the toast shows. An empty list also passes, since 0 % 20 is 0.
            case R.id.show_more:
                // A full page of 20 means more reviews may follow
                if (ratingList.size() % 20 == 0)
                    getReviewsForAdvisor();
                else Toast.makeText(this, "No More Reviews", Toast.LENGTH_SHORT).show();
                break;

            case R.id.btn_back:
                Util.finishactivity(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with the exit animation directly, while the toolbar back button goes through
        // Util.finishactivity.
        finish();
        overridePendingTransition(0, R.anim.exit_anim);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

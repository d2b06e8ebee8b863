/*
 * Sets the screen up from the intent extras, then starts up to three server calls at once: the
 * advisor, the first page of reviews and, for a logged-in client, a profile-view transaction.
 * Every reply comes back through getResponse, keyed by service name. The advisor reply fills
 * advisorInfo and redraws status, buttons, rates and texts, while the reviews reply appends to the
 * list the adapter shares. The order buttons stay disabled until the first advisor reply, so the
 * click handlers can read advisorInfo. A LIVE tap sets liveRequested and fetches the advisor
 * again, and the next reply opens the matching dialog.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.CustomCompact.CustomCompact;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.Review;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.ReviewsAdpater;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.credentail.LoginActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorBusychatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.AdvisorLivechatDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.ConsultDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.Logindialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Iregister;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromotionSingleton;
import com.ixnerio.psychictxtapplication.utils.Transactiontype;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An advisor's profile: picture, status, rates, bio, intro video and client reviews. The TXT,
 * LIVE and CALL buttons lead where the advisor list's buttons lead. Opened with the extra
 * "advisor_id"; the list screens also pass the name, picture, texts and rates they already show,
 * which fill the screen until the advisor has been fetched.
 */
public class AdvisorDetailActivity extends CustomCompact implements View.OnClickListener, Iregister {
    /**
     * Log tag for Util.loginfo, taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();
    private String advisor_id;
    private String advisor_name;
    private AdvisorInfo advisorInfo;
    /**
     * Holds the top-level call_disabled field of the advisor reply. It stays "" until that reply,
     * and only "1" hides the call button.
     */
    private String call_disabled = "";
    /** Set when LIVE was tapped, so the next advisor fetch goes on to the live chat checks. */
    private boolean liveRequested;
    /**
     * Shared with the adapter and only ever appended to, so its size tells getReviews which page
     * comes next.
     */
    private final ArrayList<Review> reviewArrayList = new ArrayList<>();
    private ReviewsAdpater reviewsAdpater;

    private ImageView iv_advisorimage, video_thumbnail;
    private TextView toolbar_title, tv_name, availablity_txtview, textview_shortdescription, tv_description, instruction;
    private AppCompatTextView tvAvrating, tv_rating, tvYear, tvReading, tvOrignalRate, tvDiscountedRate, show_more;
    private RatingBar ratingbar;
    private AppCompatButton btnTxt, btnLive, btn_call;
    private View view_video;

    private AdvisorLivechatDialog advisorLivechatDialog;
    private AdvisorBusychatDialog advisorBusychatDialog;
    private ConsultDialog consultDialog;
    private Logindialog logindialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_detail);
        // Registers this screen with AppController. onDestroy unregisters it only if no newer
        // instance has taken the slot since.
        AppController.getInstance().setAdvisorDetailActivity(this);
        // Built here so neither is null later: onDestroy calls hideDialog on the busy dialog
        // without a check, and the call dialog is handed both.
        advisorLivechatDialog = new AdvisorLivechatDialog(this, this, 1);
        advisorBusychatDialog = new AdvisorBusychatDialog(this, this, "profile");

        Intent intent = getIntent();
        advisor_id = intent.getStringExtra("advisor_id");
        // The name arrives under the "textview_busy" extra, the same key this screen uses when it
        // opens ChatActivityforUser.
        advisor_name = intent.getStringExtra("textview_busy");
        setViews();

        // What the list already knew is shown at once; the fetch below replaces it.
        if (advisor_name != null) {
            toolbar_title.setText(advisor_name);
            tv_name.setText(advisor_name);
        } else {
            // An empty name keeps the transaction and analytics calls from receiving null before
            // the advisor has been fetched.
            advisor_name = "";
        }
        if (intent.getStringExtra("advisor_picture") != null && !intent.getStringExtra("advisor_picture").isEmpty()) {
            Picasso.get().load(intent.getStringExtra("advisor_picture")).into(iv_advisorimage);
        }
        if (intent.getStringExtra("advisor_description") != null) {
            textview_shortdescription.setText(Html.fromHtml(Util.unescapeJavaString(intent.getStringExtra("advisor_description"))));
        }
        if (intent.getStringExtra("advisor_instruction") != null) {
            instruction.setText(Html.fromHtml(Util.unescapeJavaString(intent.getStringExtra("advisor_instruction"))));
        }
        if (intent.getStringExtra("live_rate") != null) {
            // The list's live rate is shown as the price after discount, and original_rate as the
            // price before it.
            setRates(intent.getStringExtra("original_rate"), intent.getStringExtra("live_rate"));
        }

        // These requests run side by side and their replies may arrive in any order; getResponse
        // tells them apart by service name.
        getAdvisor();
        getReviews();
        setTransaction();
    }

    private void setViews() {
        ListView lv_reviews = findViewById(R.id.lv_reviews);
        View view_header = findViewById(R.id.view_header);
        show_more = findViewById(R.id.show_more);
        // The profile and the "more" link are laid out in the activity's layout and moved into the
        // list, so the whole page scrolls as one.
        ((ViewGroup) view_header.getParent()).removeView(view_header);
        ((ViewGroup) show_more.getParent()).removeView(show_more);
        // a list's header and footer take the list's layout params, not those of their first parent
        view_header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        show_more.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The false flag makes the header a non-selectable list item, so it takes part in
        // scrolling but not in item selection.
        lv_reviews.addHeaderView(view_header, null, false);
        lv_reviews.addFooterView(show_more, null, false);
        // The adapter wraps the same list object that setReviews appends to.
        reviewsAdpater = new ReviewsAdpater(this, reviewArrayList, this);
        lv_reviews.setAdapter(reviewsAdpater);

        // The toolbar title stays in the activity's layout, so it is found on the activity.
        toolbar_title = findViewById(R.id.toolbar_title);
        // The header has been removed from the activity's hierarchy, and the list attaches it only
        // when it lays out, so its children are looked up on view_header itself.
        iv_advisorimage = view_header.findViewById(R.id.iv_advisorimage);
        tv_name = view_header.findViewById(R.id.tv_name);
        availablity_txtview = view_header.findViewById(R.id.availablity_txtview);
        ratingbar = view_header.findViewById(R.id.ratingbar);
        tvAvrating = view_header.findViewById(R.id.tvAvrating);
        tv_rating = view_header.findViewById(R.id.tv_rating);
        tvYear = view_header.findViewById(R.id.tvYear);
        tvReading = view_header.findViewById(R.id.tvReading);
        tvOrignalRate = view_header.findViewById(R.id.tvOrignalRate);
        tvDiscountedRate = view_header.findViewById(R.id.tvDiscountedRate);
        btnTxt = view_header.findViewById(R.id.btnTxt);
        btnLive = view_header.findViewById(R.id.btnLive);
        btn_call = view_header.findViewById(R.id.btn_call);
        view_video = view_header.findViewById(R.id.view_video);
        video_thumbnail = view_header.findViewById(R.id.video_thumbnail);
        textview_shortdescription = view_header.findViewById(R.id.textview_shortdescription);
        tv_description = view_header.findViewById(R.id.tv_description);
        instruction = view_header.findViewById(R.id.instruction);

        findViewById(R.id.btn_back).setOnClickListener(this);
        btnTxt.setOnClickListener(this);
        btnLive.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        view_video.setOnClickListener(this);
        show_more.setOnClickListener(this);
        // Nothing can be ordered until the advisor's current status is known.
        btnTxt.setEnabled(false);
        btnLive.setEnabled(false);
        btn_call.setEnabled(false);
    }

    private void getAdvisor() {
        // Called once when the screen opens and again on every LIVE tap. The reply arrives in
        // getResponse as "getAdvisorWithoutReviews".
        new Presenter(this, this, this).getAdvisorWithoutReviews(Constants.getAdvisorWithoutReviews, advisor_id);
    }

    /**
     * The page asked for follows from how many reviews are already loaded.
     */
    private void getReviews() {
        new Presenter(this, this, this).getReviewsForAdvisor(Constants.GETREVIEWSFORADVISOR, "GETREVIEWSFORADVISOR",
                advisor_id, String.valueOf(Util.pageNumber(reviewArrayList.size())));
    }

    private void setTransaction() {
        UserSession userSession = UserSession.getInstance(this);
        // Only a logged-in client records a profile view. At this point advisor_name is still the
        // extra's name or "", since the advisor has not been fetched yet.
        if (userSession.getIsUserLoggedIn() && "client".equals(userSession.getUserType())) {
            new Presenter(this, this).createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction",
                    userSession.getUserId(), "", "", "", "", advisor_id, "", userSession.getUserName(), advisor_name,
                    "", "", new Transactiontype().advisor_profile_viewed);
        }
    }

    @Override
    public void getResponse(boolean IsSuccess, String ServiceType, String Response) {
        // The base class sees every reply before this screen acts on it.
        super.getResponse(IsSuccess, ServiceType, Response);
        try {
            switch (ServiceType) {
                case "getAdvisorWithoutReviews":
                    call_disabled = new JSONObject(Response).optString("call_disabled");
                    advisorInfo = Util.getadvisor(Response);
                    Util.showProgress(this, false, "");
                    // Checked before showAdvisor, so the dialog for a LIVE tap reflects the status
                    // just fetched. The flag is cleared first so that a later reply does not open
                    // the dialog again.
                    if (liveRequested) {
                        liveRequested = false;
                        checkForAdvisorStatus();
                    }
                    showAdvisor();
                    break;
                case "GETREVIEWSFORADVISOR":
                    setReviews(Response);
                    break;
            }
        } catch (Exception e) {
            Util.loginfo(TAG, "getResponse", e);
            // Without this, a failed re-fetch after a LIVE tap would leave the progress indicator
            // showing. Clearing the flag also stops the next ordinary reply from opening a dialog.
            if (liveRequested && "getAdvisorWithoutReviews".equals(ServiceType)) {
                liveRequested = false;
                Util.showProgress(this, false, "");
            }
        }
    }

    /**
     * Status, buttons and rates come first, so a malformed text or rating further down cannot
     * leave the buttons disabled.
     */
    private void showAdvisor() {
        // The fetched name replaces whatever the extras held.
        advisor_name = advisorInfo.getUsername();
        toolbar_title.setText(advisor_name);
        tv_name.setText(advisor_name);
        setStatus();
        // After the fetch, the discounted rate comes from the current promotions rather than from
        // the extras.
        setRates(advisorInfo.getLive_rate(), getDiscountedRate(advisorInfo.getLive_rate()));
        if (advisorInfo.getDisplayPicture() != null && !advisorInfo.getDisplayPicture().isEmpty()) {
            Picasso.get().load(advisorInfo.getDisplayPicture()).into(iv_advisorimage);
        }
        if (advisorInfo.getIntroVideo() != null && !advisorInfo.getIntroVideo().isEmpty()) {
            view_video.setVisibility(View.VISIBLE);
            if (advisorInfo.getVideoThumb() != null && !advisorInfo.getVideoThumb().isEmpty()) {
                Picasso.get().load(advisorInfo.getVideoThumb()).fit().into(video_thumbnail);
            }
        } else {
            view_video.setVisibility(View.GONE);
        }
        // Reviews can arrive before the advisor, carrying the extra's name or "", so each one is
        // given the fetched name.
        for (Review review : reviewArrayList) {
            review.setAdvisorname(advisor_name);
        }
        reviewsAdpater.notifyDataSetChanged();
        tvYear.setText(advisorInfo.getYear_joined());
        tvReading.setText(advisorInfo.getTotal_orders());
        tv_rating.setText(advisorInfo.getReview_count() + " reviews");
        // Float.parseFloat throws on an empty or non-numeric rating, which ends this method and
        // leads into getResponse's catch.
        ratingbar.setRating(Float.parseFloat(advisorInfo.getRatings()));
        // Formats to one decimal place, so a rating of 4.666 shows as 4.7.
        tvAvrating.setText(String.format("%.1f", Double.parseDouble(advisorInfo.getRatings())));
        textview_shortdescription.setText(Html.fromHtml(Util.unescapeJavaString(advisorInfo.getShortDescription())));
        tv_description.setText(Html.fromHtml(Util.unescapeJavaString(advisorInfo.getBioData())));
        instruction.setText(Html.fromHtml(Util.unescapeJavaString(advisorInfo.getInstructions())));
    }

    /**
     * Same precedence as the consult dialog: a promo code for live chat first, then a global
     * "live" or "both" promotion.
     */
    private String getDiscountedRate(String live_rate) {
        // When neither promotion applies, the rate comes back unchanged and setRates then hides
        // the original rate.
        if (Util.getInstance().getDiscountPromoType().equals("live")) {
            return Util.calculate_discount_rate(live_rate, PromoCodeDiscountSingleton.getInstance().getPromotion().getDiscountPercentage());
        } else if (Util.getInstance().getGlobalPromoType().equals("live") || Util.getInstance().getGlobalPromoType().equals("both")) {
            return Util.calculate_discount_rate(live_rate, PromotionSingleton.getInstance().getPromotion().getDiscount());
        }
        return live_rate;
    }

    /**
     * The original rate is shown struck through only when a discount lowers it.
     */
    private void setRates(String original_rate, String live_rate) {
        // For example, original "3.99" with live "2.99" shows "2.99 Cr/Min" and, beside it, "3.99
        // Cr/Min". Equal values, or a null original, hide the second label.
        tvDiscountedRate.setText(live_rate + " Cr/Min");
        if (original_rate != null && !original_rate.equals(live_rate)) {
            tvOrignalRate.setText(original_rate + " Cr/Min");
            tvOrignalRate.setVisibility(View.VISIBLE);
        } else {
            tvOrignalRate.setVisibility(View.GONE);
        }
    }

    /**
     * As in the advisor list: text needs status "1", live chat live status "1" or busy "2", and a
     * call call status "1" or "2". Calls are offered only while the server does not disable them.
     */
    private void setStatus() {
        // Busy takes precedence over everything else. Offline needs both text and live status "0",
        // so text status "1" with live status "0" still reads online.
        if (advisorInfo.getlive_status().equals("2")) {
            availablity_txtview.setText("Busy");
            availablity_txtview.setBackgroundResource(R.drawable.btn_selector_primary);
        } else if (advisorInfo.getlive_status().equals("0") && advisorInfo.getStatus().equals("0")) {
            availablity_txtview.setText("offline");
            availablity_txtview.setBackgroundResource(R.drawable.offlinetxt_bg);
        } else {
            availablity_txtview.setText("online");
            availablity_txtview.setBackgroundResource(R.drawable.onlinetxt_bg);
        }
        setButton(btnTxt, advisorInfo.getStatus().equals("1"));
        // Logged-out users see the text button labelled "Free TXT".
        btnTxt.setText(UserSession.getInstance(this).getIsUserLoggedIn() ? "TXT" : "Free TXT");
        setButton(btnLive, advisorInfo.getlive_status().equals("1") || advisorInfo.getlive_status().equals("2"));
        setButton(btn_call, advisorInfo.getCallStatus().equals("1") || advisorInfo.getCallStatus().equals("2"));
        // The status may enable the call button while this line still hides it, when the server
        // has disabled calls.
        btn_call.setVisibility(call_disabled.equals("1") ? View.GONE : View.VISIBLE);
    }

    /**
     * Enabled state and background always change together, so a disabled button also looks
     * offline.
     */
    private void setButton(AppCompatButton button, boolean available) {
        button.setEnabled(available);
        button.setBackgroundResource(available ? R.drawable.btn_selector_primary : R.drawable.btn_selector_oflfine);
    }

    private void setReviews(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        // Any other result leaves both the list and the "more" link as they were.
        if (jsonObject.getInt("result") == 1) {
            JSONArray message = jsonObject.getJSONArray("message");
            Gson gson = new Gson();
            for (int i = 0; i < message.length(); i++) {
                Review review = gson.fromJson(message.getJSONObject(i).toString(), Review.class);
                review.setAdvisorname(advisor_name);
                reviewArrayList.add(review);
            }
            reviewsAdpater.SetReviewList(reviewArrayList);
            // A full page of 20 means more reviews may follow.
            show_more.setVisibility(message.length() == 20 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts on the status just fetched: busy with text open offers a text question instead, busy
     * otherwise only tells so, and online opens the live chat dialog.
     */
    private void checkForAdvisorStatus() {
        // A live status of "0" matches neither branch, so no dialog opens.
        if (advisorInfo.getlive_status().equals("2")) {
            if (advisorInfo.getStatus().equals("1")) {
                // A fresh busy dialog is made for each tap and replaces the one built in onCreate.
                advisorBusychatDialog = new AdvisorBusychatDialog(this, this, "profile");
                advisorBusychatDialog.showDialog();
                advisorBusychatDialog.setDetials(advisorInfo.getUsername(), advisorInfo.getId());
            } else {
                Util.setpopup(this, "Sorry the Advisor is currently Busy.");
            }
        } else if (advisorInfo.getlive_status().equals("1")) {
            // The live chat dialog is given the current busy dialog.
            advisorLivechatDialog = new AdvisorLivechatDialog(this, this, advisorBusychatDialog);
            advisorLivechatDialog.show();
            advisorLivechatDialog.setDetails(advisorInfo.getLive_rate(), advisorInfo.getUsername(), advisorInfo.getDisplayPicture(),
                    String.valueOf(Util.CalculatedLiveRate(advisorInfo.getLive_rate())), advisorInfo.getId());
        }
    }

    private void setLogindialog() {
        // Marks this screen as the place the sign-in dialog was opened from.
        Constants.registerfrom = "profile";
        logindialog = new Logindialog(this, this, this);
        logindialog.show();
    }

    /**
     * Sends an analytics Action event carrying the button's name and the advisor's current name.
     */
    private void pushAction(String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("advisor_name", advisor_name);
        Util.getInstance().cleverTap_Events_with_metadata(this, EventName.Action, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btnTxt:
                // There is no login check here, so a logged-out user also opens the text chat,
                // matching the "Free TXT" label.
                pushAction("Video Order");
                // The buttons become enabled only after advisorInfo is set, so the fetched values
                // are always available here.
                Intent chat = new Intent(this, ChatActivityforUser.class);
                chat.putExtra("textview_busy", advisorInfo.getUsername());
                chat.putExtra("advisor_id", advisorInfo.getId());
                chat.putExtra("advisor_name", advisorInfo.getUsername());
                chat.putExtra("advisor_description", advisorInfo.getShortDescription());
                chat.putExtra("advisor_instruction", advisorInfo.getInstructions());
                chat.putExtra("advisor_picture", advisorInfo.getDisplayPicture());
                chat.putExtra("advisor_ratings", advisorInfo.getRatings());
                startActivity(chat);
                overridePendingTransition(R.anim.enter_anim, 0);
                break;
            case R.id.btnLive:
                if (UserSession.getInstance(this).getIsUserLoggedIn()) {
                    pushAction("Live Chat");
                    // The status is fetched again, as the list does, since it may have changed
                    // since the screen opened.
                    liveRequested = true;
                    Util.showProgress(this, true, "");
                    getAdvisor();
                } else {
                    setLogindialog();
                }
                break;
            case R.id.btn_call:
                if (UserSession.getInstance(this).getIsUserLoggedIn()) {
                    pushAction("Call");
                    // Unlike LIVE, this does not fetch again: the call dialog works from the
                    // status last fetched and receives both chat dialogs.
                    consultDialog = new ConsultDialog(this, this, advisorBusychatDialog, advisorLivechatDialog, "profile");
                    consultDialog.setCancelable(true);
                    consultDialog.show();
                    consultDialog.set_Buttons(advisorInfo.getLive_rate(), advisorInfo.getUsername(), advisorInfo.getlive_status(),
                            advisorInfo.getStatus(), advisorInfo.getId(), advisorInfo.getCall_rate(), advisorInfo.getCallStatus(),
                            advisorInfo.getDisplayPicture());
                } else {
                    setLogindialog();
                }
                break;
            case R.id.view_video:
                pushAction("Play Video");
                Intent video = new Intent(this, VideoPlayerActivity.class);
                video.putExtra("advisor_video", advisorInfo.getIntroVideo());
                startActivity(video);
                overridePendingTransition(R.anim.enter_anim, 0);
                break;
            case R.id.show_more:
                // Asks for the next page. setReviews appends it and hides this link when fewer
                // than 20 reviews come back.
                getReviews();
                break;
        }
    }

    /**
     * After a login from this screen the buttons are redrawn for the logged-in user.
     */
    @Override
    public void sendorder(boolean isExpertReg) {
        // A login that finishes before the advisor reply has nothing to redraw yet; showAdvisor
        // draws the buttons when the reply arrives.
        if (advisorInfo != null) {
            setStatus();
        }
    }

    /**
     * Results of the sign-in dialog's Google (request 101) and Facebook sign-ins, handed on as the
     * sign-in screen does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            LoginActivity.sendGoogleAccount(this, data);
        }
        // Every result is offered to the callback manager of the sign-in dialog, once one has been
        // created.
        if (logindialog != null) {
            logindialog.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opened from a push campaign, going back leads to the home screen instead of closing the app.
     */
    @Override
    public void onBackPressed() {
        if (Constants.frombraze) {
            // The flag is reset, so only the first back press after a push-campaign opening leads
            // to the home screen.
            Constants.frombraze = false;
            startActivity(new Intent(this, HomeScreenActivity.class));
            overridePendingTransition(0, R.anim.exit_anim);
            // finishAffinity closes this screen and any screens beneath it in the task, leaving
            // only the home screen just started.
            finishAffinity();
        } else {
            finish();
            overridePendingTransition(0, R.anim.exit_anim);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (advisorLivechatDialog != null && advisorLivechatDialog.isShowing()) {
            advisorLivechatDialog.dismiss();
        }
        // Never null here, since onCreate builds it.
        advisorBusychatDialog.hideDialog();
        if (consultDialog != null) {
            consultDialog.hideDialog();
        }
        if (logindialog != null && logindialog.isShowing()) {
            logindialog.dismiss();
        }
        // A live-chat-disabled dialog held by AppController is hidden too, so it does not outlive
        // this screen.
        if (AppController.getInstance().getDisableLiveChatDialog() != null) {
            AppController.getInstance().getDisableLiveChatDialog().hideDialog();
        }
        // Cleared only when the slot still points here, so a newer detail screen opened in the
        // meantime keeps its registration.
        if (AppController.getInstance().getAdvisorDetailActivity() == this) {
            AppController.getInstance().setAdvisorDetailActivity(null);
        }
    }
}

/*
 * Shows a screen that matches the user's zodiac sign against a celebrity picked from a grid loaded
 * from a server, then shows friendship, love and loyalty scores with a description. onCreate reads
 * endpoint names, credentials, base URLs and drawable ids from the launching Intent, wires the
 * views, and requests the celebrity list at once. ServerRequests answers through notifySuccess or
 * notifyError with the endpoint string as requestType, so the getCelebrities and
 * getCelebrityCompatibility fields both address a request and route its reply. setCelebrity stores
 * cb_id; a non-empty cb_id lets the compatibility request run and makes back return to the grid
 * instead of closing.
 */
package com.app.horoscopeplus.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.app.horoscopeplus.Adapter.CelebrityAdapter;
import com.app.horoscopeplus.Helper.IResult;
import com.app.horoscopeplus.Helper.ServerRequests;
import com.app.horoscopeplus.Objects.CelebrityObject;
import com.app.horoscopeplus.R;
import com.app.horoscopeplus.Util.ICelebrity;
import com.app.horoscopeplus.Util.MlRoundedImageView;
import com.app.horoscopeplus.Util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CelebrityMatchActivity extends AppCompatActivity implements View.OnClickListener, ICelebrity, IResult {


    GridView gv_stars;
    /**
     * id_2 is the user's sign id, sent as sign_id and used in the share URL; cb_id is the chosen
     * celebrity's id, where an empty string means none is chosen; signtwo_id is that celebrity's
     * sign id and is read only by the btn_compatible branch of onClick.
     */
    private String celeberity_image_url, id_2 = "", sign_name = "", signtwo_id = "", cb_id = "";
    /**
     * Drawable resource ids taken from Intent extras; each is 0 when its extra is absent.
     */
    private int sign_image, btn_compatible_bg, btn_selector_white, activate_btn, deactivate_btn, back_btn_bg;
    /**
     * Holds every parsed celebrity; the male and female filters copy matching entries into new
     * lists and leave this one unchanged.
     */
    private ArrayList<CelebrityObject> cb_list = new ArrayList<>();
    View view_scroll, progress_bar, view_cb_btns, view_hp_rating;
    AppCompatTextView tv_loyalty, tv_love, tv_detail, sign_one, sign_two, tv_signyou, tv_cb, tv_cbsign;
    private ImageView iv_signone;
    private MlRoundedImageView iv_signtwo;
    ProgressBar pb_loyalty, pb_love, pb_frienship;
    AppCompatButton btn_compatible_cb, btn_all, btn_female, btn_male, btn_share;
    AppCompatTextView tv_friendship;
    /**
     * Endpoint strings that are also the request-type keys compared in notifySuccess; if both held
     * the same value, the getCelebrities branch would take every response.
     */
    private String getCelebrityCompatibility, getCelebrities, device_type, app_version, auth_key, Base_url_link;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebritymatch);
        // Must run before setViews, because setToolbar reads back_btn_bg, setViewBackground reads
        // the drawable ids, and getCelebrities sends device_type, app_version and auth_key.
        getdatafromintent();
        setstatusbar();
        setViews();

        // Records a page view under the label "Celebrity Match" through the Utils singleton.
        Utils.getIntstance().pushClevertapPageViewed(this,"Celebrity Match");
    }

    private void getdatafromintent() {
        // Missing String extras come back as null, while missing int extras fall back to 0.
        id_2 = getIntent().getStringExtra("id");
        sign_name = getIntent().getStringExtra("sign_name");
        sign_image = getIntent().getIntExtra("sign_image", 0);
        btn_compatible_bg = getIntent().getIntExtra("btn_compatible_bg", 0);
        btn_selector_white = getIntent().getIntExtra("btn_selector_white", 0);
        activate_btn = getIntent().getIntExtra("activate_btn", 0);
        deactivate_btn = getIntent().getIntExtra("deactivate_btn", 0);
        back_btn_bg = getIntent().getIntExtra("back_btn_bg", 0);
        getCelebrityCompatibility = getIntent().getStringExtra("getCelebrityCompatibility");
        getCelebrities = getIntent().getStringExtra("getCelebrities");
        device_type = getIntent().getStringExtra("device_type");
        app_version = getIntent().getStringExtra("app_version");
        auth_key = getIntent().getStringExtra("auth_key");
        Base_url_link = getIntent().getStringExtra("Base_url_link");
        celeberity_image_url = getIntent().getStringExtra("celeberity_image_url");
    }

    private void setstatusbar() {
        final Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(android.R.color.white));
        window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
    }

    private void setViews() {
        setToolbar();
        btn_share = findViewById(R.id.btn_share);
        tv_friendship = findViewById(R.id.tv_friendship);
        tv_loyalty = findViewById(R.id.tv_loyalty);
        tv_love = findViewById(R.id.tv_love);
        pb_frienship = findViewById(R.id.pb_frienship);
        pb_loyalty = findViewById(R.id.pb_loyalty);
        pb_love = findViewById(R.id.pb_love);
        iv_signone = findViewById(R.id.iv_signone);
        iv_signtwo = findViewById(R.id.iv_signtwo);
        gv_stars = findViewById(R.id.gv_stars);
        btn_compatible_cb = findViewById(R.id.btn_compatible_cb);
        tv_detail = findViewById(R.id.tv_detail);
        view_hp_rating = findViewById(R.id.view_hp_rating);
        sign_one = findViewById(R.id.sign_one);
        sign_two = findViewById(R.id.sign_two);
        view_scroll = findViewById(R.id.view_scroll);
        progress_bar = findViewById(R.id.progress_bar);
        btn_all = findViewById(R.id.btn_all);
        view_cb_btns = findViewById(R.id.view_cb_btns);
        btn_male = findViewById(R.id.btn_male);
        btn_female = findViewById(R.id.btn_female);
        // tv_you and btn_compatible are needed only here, so they stay local; btn_compatible is
        // hidden and gets no click listener.
        AppCompatTextView tv_you = findViewById(R.id.tv_you);
        tv_signyou = findViewById(R.id.tv_signyou);
        AppCompatButton btn_compatible = findViewById(R.id.btn_compatible);

        btn_compatible.setVisibility(View.GONE);

        tv_cb = findViewById(R.id.tv_cb);
        tv_cbsign = findViewById(R.id.tv_cbsign);
        tv_you.setVisibility(View.VISIBLE);
        tv_signyou.setVisibility(View.VISIBLE);
        tv_cb.setVisibility(View.VISIBLE);
        tv_cbsign.setVisibility(View.VISIBLE);


        // Initial state: the rating panel and description stay hidden until a compatibility reply
        // arrives, and btn_compatible_cb stays hidden until a celebrity is chosen.
        view_hp_rating.setVisibility(View.GONE);
        tv_detail.setVisibility(View.GONE);

        btn_all.setOnClickListener(this);
        btn_female.setOnClickListener(this);
        btn_male.setOnClickListener(this);

        // Both sign images start as the placeholder; iv_signone is replaced by sign_image a few
        // lines below.
        iv_signone.setImageResource(R.drawable.sign_placeholder);
        iv_signtwo.setImageResource(R.drawable.sign_placeholder);


        sign_one.setVisibility(View.GONE);
        sign_two.setVisibility(View.GONE);
        btn_compatible_cb.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_compatible_cb.setVisibility(View.GONE);

        tv_signyou.setText(sign_name);
        iv_signone.setImageResource(sign_image);
        // The cast needs iv_signone's parent to be a RelativeLayout, or it throws
        // ClassCastException; the user's sign is enlarged to cb_size.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                iv_signone.getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(R.dimen.cb_size);
        layoutParams.width = (int) getResources().getDimension(R.dimen.cb_size);
        iv_signone.setLayoutParams(layoutParams);


        // Tapping the user's own sign opens SelectStarActivity so the sign can be changed.
        iv_signone.setOnClickListener(this);
        setViewBackground();
        // The fetch runs last, once listeners and backgrounds are set, and shows the spinner until
        // the list reply arrives.
        getCelebrities();
    }

    private void setViewBackground() {
        tv_detail.setBackgroundResource(btn_selector_white);
        btn_compatible_cb.setBackgroundResource(btn_compatible_bg);
        gv_stars.setBackgroundResource(btn_selector_white);
    }

    private void setToolbar() {

        final View viewtoolbar = findViewById(R.id.toolbar);
        final ImageView imgBack = viewtoolbar.findViewById(R.id.btn_back);
        final TextView toolbar_title = viewtoolbar.findViewById(R.id.toolbar_title);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);
        imgBack.setImageResource(back_btn_bg);
        toolbar_title.setText("Celebrity Match");
    }

    private void getCelebrities() {
        showprogress(true);
        final Map<String, String> map = new HashMap<>();
        map.put("device_type", device_type);
        map.put("app_version", app_version);
        map.put("auth_key", auth_key);
        // Each call builds a new ServerRequests with this activity as context and callback,
        // posting device_type, app_version and auth_key to the endpoint in getCelebrities.
        new ServerRequests(this, this).sendRequest(getCelebrities, map);
    }

    private void getCelebrityCompatibility() {
        showprogress(true);
        final Map<String, String> map = new HashMap<>();
        // For a celebrity id "12" and sign id "3", the request carries celebrity_id=12 and
        // sign_id=3 with the usual device and auth fields.
        map.put("celebrity_id", cb_id);
        map.put("sign_id", id_2);
        map.put("device_type", device_type);
        map.put("app_version", app_version);
        map.put("auth_key", auth_key);
        new ServerRequests(this, this).sendRequest(getCelebrityCompatibility, map);
    }

    /**
     * true hides the content and shows the spinner, and false does the reverse. A response with
     * result 1 (or 0 for compatibility), or a network error, turns the spinner back off.
     */
    private void showprogress(boolean flag) {
        if (flag) {
            view_scroll.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
        } else {
            view_scroll.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        }
    }

    private void getAllCelebrities() {
        // A new adapter over the full cb_list replaces the grid contents; celeberity_image_url
        // goes with it as the base for picture names.
        final CelebrityAdapter celebrityAdapter = new CelebrityAdapter(this, this, cb_list, celeberity_image_url, this);
        gv_stars.setAdapter(celebrityAdapter);
        // Tab styling: the active tab gets activate_btn and white text, the other two get
        // deactivate_btn and primary text; the male and female methods follow the same pattern.
        btn_all.setBackgroundResource(activate_btn);
        btn_male.setBackgroundResource(deactivate_btn);
        btn_female.setBackgroundResource(deactivate_btn);
        btn_all.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        btn_male.setTextColor(ContextCompat.getColor(this, R.color.primary));
        btn_female.setTextColor(ContextCompat.getColor(this, R.color.primary));
    }

    private void getMaleCelebrities() {
        final ArrayList<CelebrityObject> list = new ArrayList<>();
        for (int i = 0; i < cb_list.size(); i++) {
            // The match is exact and case sensitive, so a gender such as "male" or "Other" appears
            // only under the All tab.
            if (cb_list.get(i).getGender().equals("Male")) {
                list.add(cb_list.get(i));
            }
        }
        final CelebrityAdapter celebrityAdapter = new CelebrityAdapter(this, this, list, celeberity_image_url, this);
        gv_stars.setAdapter(celebrityAdapter);
        btn_all.setBackgroundResource(deactivate_btn);
        btn_male.setBackgroundResource(activate_btn);
        btn_female.setBackgroundResource(deactivate_btn);
        btn_all.setTextColor(ContextCompat.getColor(this, R.color.primary));
        btn_male.setTextColor(ContextCompat.getColor(this, R.color.white_color));
        btn_female.setTextColor(ContextCompat.getColor(this, R.color.primary));
    }

    private void getFemaleCelebrities() {
        final ArrayList<CelebrityObject> list = new ArrayList<>();
        for (int i = 0; i < cb_list.size(); i++) {
            // Same exact, case-sensitive test as the male filter, here against "Female".
            if (cb_list.get(i).getGender().equals("Female")) {
                list.add(cb_list.get(i));
            }
        }
        final CelebrityAdapter celebrityAdapter = new CelebrityAdapter(this, this, list, celeberity_image_url, this);
        gv_stars.setAdapter(celebrityAdapter);
        btn_all.setBackgroundResource(deactivate_btn);
        btn_male.setBackgroundResource(deactivate_btn);
        btn_female.setBackgroundResource(activate_btn);
        btn_all.setTextColor(ContextCompat.getColor(this, R.color.primary));
        btn_male.setTextColor(ContextCompat.getColor(this, R.color.primary));
        btn_female.setTextColor(ContextCompat.getColor(this, R.color.white_color));
    }


    private void setCeleberityResponse(String response) {
        try {
            final JSONObject jobj = new JSONObject(response);
            // Only result 1 is handled; entries are appended in server order. A missing key throws
            // JSONException, which is logged under the tag "Ex", and any entries parsed before it
            // stay in cb_list.
            if (jobj.getInt("result") == 1) {
                final JSONArray jsonArray = jobj.getJSONArray("message");
                for (int i = 0; i < jsonArray.length(); i++) {
                    final CelebrityObject celebrityObject = new CelebrityObject();
                    final JSONObject jobjmessage = jsonArray.getJSONObject(i);
                    celebrityObject.setId(jobjmessage.getString("id"));
                    celebrityObject.setName(jobjmessage.getString("name"));
                    celebrityObject.setGender(jobjmessage.getString("gender"));
                    celebrityObject.setPicture(jobjmessage.getString("picture"));
                    celebrityObject.setSign_id(jobjmessage.getString("sign_id"));
                    celebrityObject.setZodiac_name(jobjmessage.getString("zodiac_name"));
                    celebrityObject.setCreated_at(jobjmessage.getString("created_at"));
                    celebrityObject.setUpdated_at(jobjmessage.getString("updated_at"));
                    cb_list.add(celebrityObject);
                }
                // The grid is filled before showprogress(false), so the content appears already
                // populated.
                getAllCelebrities();
                showprogress(false);
            }
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
    }


    private void getCelebrityCompatibilityResponse(String response) {
        try {
            final JSONObject jobj = new JSONObject(response);
            // A result of 1 switches from picking to results: the grid, filter tabs and compatible
            // button hide, while share, description and rating panel show.
            if (jobj.getInt("result") == 1) {
                final JSONObject jobjresponse = jobj.getJSONObject("message");
                showprogress(false);
                btn_share.setVisibility(View.VISIBLE);
                gv_stars.setVisibility(View.GONE);
                btn_compatible_cb.setVisibility(View.GONE);
                tv_detail.setVisibility(View.VISIBLE);
                view_cb_btns.setVisibility(View.GONE);
                view_hp_rating.setVisibility(View.VISIBLE);
                // Scores arrive as strings and go through Integer.parseInt, so "friendship":"75"
                // sets that bar to 75 and its label to "75"; non-numeric text throws and is
                // swallowed after the view has already switched.
                pb_frienship.setProgress(Integer.parseInt(jobjresponse.getString("friendship")));
                pb_love.setProgress(Integer.parseInt(jobjresponse.getString("love")));
                pb_loyalty.setProgress(Integer.parseInt(jobjresponse.getString("loyalty")));
                // The description is unescaped by Utils.unescapeJavaString and then rendered as
                // HTML.
                tv_detail.setText(Html.fromHtml(Utils.unescapeJavaString(jobjresponse.getString("description"))));
                tv_friendship.setText(jobjresponse.getString("friendship"));
                tv_love.setText(jobjresponse.getString("love"));
                tv_loyalty.setText(jobjresponse.getString("loyalty"));
            } else if (jobj.getInt("result") == 0) {
                showprogress(false);
                btn_compatible_cb.setVisibility(View.GONE);
                final String message = jobj.getString("message");
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        // Same as onBackPressed: with no celebrity chosen the activity closes with exit_anim;
        // otherwise the screen goes back to the grid, iv_signtwo shrinks to cb_size_default with
        // the placeholder, and cb_id is cleared so the next back closes.
        if (viewId == R.id.btn_back) {
            if (cb_id == null || cb_id.equals("")) {
                finish();
                overridePendingTransition(0, R.anim.exit_anim);
            } else {
                view_cb_btns.setVisibility(View.VISIBLE);
                gv_stars.setVisibility(View.VISIBLE);
                tv_detail.setVisibility(View.GONE);
                btn_share.setVisibility(View.GONE);
                view_hp_rating.setVisibility(View.GONE);
                // Clears the loaded celebrity picture before the size change and the placeholder
                // are applied.
                iv_signtwo.setImageResource(0);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        iv_signtwo.getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(R.dimen.cb_size_default);
                layoutParams.width = (int) getResources().getDimension(R.dimen.cb_size_default);
                iv_signtwo.setLayoutParams(layoutParams);
                iv_signtwo.setImageResource(R.drawable.sign_placeholder);
                cb_id = "";
            }
        } else if (viewId == R.id.btn_compatible) {
            if (!signtwo_id.equals("")) {
                getCelebrities();
            } else {
                Toast.makeText(this, "Please choose signs first", Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.btn_share) {
            // For cb_id "12" and id_2 "3" the shared text is Base_url_link +
            // "Horoscope/celebrity_match/12/3"; the share button shows only after a successful
            // compatibility reply, when cb_id is set.
            final String base_url = Base_url_link + "Horoscope/celebrity_match/";
            final String url = base_url +
                    cb_id +
                    "/" +
                    id_2;
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Psychic Txt & Daily Horoscopes");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(shareIntent, "Psychic Txt & Daily Horoscopes"));
        } else if (viewId == R.id.btn_all) {
            getAllCelebrities();
        } else if (viewId == R.id.btn_male) {
            getMaleCelebrities();
        } else if (viewId == R.id.btn_female) {
            getFemaleCelebrities();
        } else if (viewId == R.id.iv_signone) {
            // Request code 100 is what onActivityResult checks for; the current sign id goes along
            // as "id".
            final Intent intent = new Intent(this, SelectStarActivity.class);
            intent.putExtra("id", id_2);
            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.enter_anim, 0);
        } else if (viewId == R.id.btn_compatible_cb) {
            // cb_id is set only in setCelebrity, so this toast covers a tap on the button before
            // any celebrity has been chosen.
            if (!cb_id.equals("")) {
                getCelebrityCompatibility();
            } else {
                Toast.makeText(this, "choose celebrity first", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setCelebrity(CelebrityObject celebrityObject) {
        // The image URL is the base celeberity_image_url plus the celebrity's picture name, and
        // Glide loads it into iv_signtwo asynchronously.
        Glide.with(this).load(celeberity_image_url + celebrityObject.getPicture()).into(iv_signtwo);
        // This callback is passed to CelebrityAdapter as the ICelebrity; setting cb_id here
        // switches the back behaviour from closing to resetting.
        signtwo_id = celebrityObject.getSign_id();
        cb_id = celebrityObject.getId();
        tv_cb.setText(celebrityObject.getName());
        tv_cbsign.setText(celebrityObject.getZodiac_name());
        // The celebrity image is enlarged to cb_size; back and onBackPressed shrink it to
        // cb_size_default again.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                iv_signtwo.getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(R.dimen.cb_size);
        layoutParams.width = (int) getResources().getDimension(R.dimen.cb_size);
        iv_signtwo.setLayoutParams(layoutParams);
        // Choosing a celebrity only reveals the button; compatibility is requested when it is
        // tapped.
        btn_compatible_cb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned Intent with request code 100 replaces id_2,
        // sign_name and sign_image; the new id_2 is used by the next compatibility request and
        // share.
        if (data != null && requestCode == 100) {
            id_2 = data.getStringExtra("sign_id");
            sign_name= data.getStringExtra("star");
            sign_image = data.getIntExtra("sign_image", 0);
            tv_signyou.setText(sign_name);
            iv_signone.setImageResource(sign_image);
        }
    }

    @Override
    public void notifySuccess(String response, String requestType) {
        // requestType is matched against the endpoint strings; a reply for any other type is
        // ignored.
        if (requestType.equals(getCelebrities)) {
            setCeleberityResponse(response);
        } else if (requestType.equals(getCelebrityCompatibility)) {
            getCelebrityCompatibilityResponse(response);
        }
    }

    @Override
    public void notifyError(VolleyError error, String requestType) {
        // Both requests fail the same way: the spinner goes off and a generic toast is shown,
        // whatever the error.
        showprogress(false);
        Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // A null or empty cb_id means no celebrity is chosen, so back closes the activity;
        // otherwise it performs the same reset as the toolbar back button.
        if (cb_id == null || cb_id.equals("")) {
            finish();
            overridePendingTransition(0, R.anim.exit_anim);
        } else {
            view_cb_btns.setVisibility(View.VISIBLE);
            gv_stars.setVisibility(View.VISIBLE);
            tv_detail.setVisibility(View.GONE);
            btn_share.setVisibility(View.GONE);
            view_hp_rating.setVisibility(View.GONE);
            iv_signtwo.setImageResource(0);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    iv_signtwo.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.cb_size_default);
            layoutParams.width = (int) getResources().getDimension(R.dimen.cb_size_default);
            iv_signtwo.setLayoutParams(layoutParams);
            iv_signtwo.setImageResource(R.drawable.sign_placeholder);
            cb_id = "";
        }
    }
}

/*
 * Lets the user pick two zodiac signs from a grid, asks a server how compatible they are, and
 * shows the returned title, description and three scores. The endpoint name, auth values, base
 * link and background resources all arrive as Intent extras. They are read in getdatafromintent
 * before any view is set up, since setViews and setToolbar apply those resources. Picks arrive
 * through setSign and fill id_2 and then signtwo_id. The compatible button sends both through
 * ServerRequests, and notifySuccess or notifyError, matched on the request code, either swap the
 * grid for the result views or leave the picker up with a toast.
 */
package com.app.horoscopeplus.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.VolleyError;
import com.app.adprogressbarlib.AdCircleProgress;
import com.app.horoscopeplus.Adapter.StarsAdapter;
import com.app.horoscopeplus.Helper.IResult;
import com.app.horoscopeplus.Helper.ISign;
import com.app.horoscopeplus.Helper.ServerRequests;
import com.app.horoscopeplus.Objects.StarsObject;
import com.app.horoscopeplus.R;
import com.app.horoscopeplus.Util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance serves as click listener, as the ISign receiver of sign picks and as the IResult
 * receiver of the network reply.
 */
public class ZodiacActivity extends AppCompatActivity implements View.OnClickListener, ISign, IResult {
    GridView gv_stars;
    /**
     * First chosen sign id. It starts from the "id" extra, is overwritten by the first grid pick
     * and is cleared to "" by back or reset.
     */
    private String id_2 = "";
    /**
     * Second chosen sign id. It stays empty until a second pick, and the compatible button needs
     * both ids non-empty.
     */
    private String signtwo_id = "";
    private String sign_name = "";
    private int sign_image = 0;
    AppCompatButton btn_compatible, btn_share;
    private AppCompatTextView sign_one, sign_two;
    AppCompatTextView tv_detail, tv_detail_head;
    View view_scroll, progress_bar, view_hp_rating;
    /**
     * Passed as the first argument of sendRequest and compared with request_code in both
     * callbacks, so replies are matched against it.
     */
    private String getZodiacCompatibility;
    private String device_type;
    private String app_version;
    private String auth_key;
    private AdCircleProgress pgb_love, pgb_health, pgb_career;
    private String Base_url_link;
    /**
     * These background ids come from the extras and default to 0 when an extra is missing.
     * setBackgroundResource treats 0 as removing the background.
     */
    private int btn_compatible_bg;
    private int gv_stars_bg;
    private int back_btn_bg;
    private int tv_reset_bg;
    private ImageView iv_signone, iv_signtwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zodiac);
        getdatafromintent();
        setstatusbar();
        setViews();
        Utils.getIntstance().pushClevertapPageViewed(this, "Zodiac Compatibility");
    }

    /**
     * Must run before setstatusbar and setViews, because setViews and setToolbar apply the
     * resource ids read here.
     */
    private void getdatafromintent() {
        id_2 = getIntent().getStringExtra("id");
        sign_name = getIntent().getStringExtra("sign_name");
        sign_image = getIntent().getIntExtra("sign_image", 0);
        btn_compatible_bg = getIntent().getIntExtra("btn_compatible_bg", 0);
        gv_stars_bg = getIntent().getIntExtra("gv_stars_bg", 0);
        tv_reset_bg = getIntent().getIntExtra("tv_reset_bg", 0);
        getZodiacCompatibility = getIntent().getStringExtra("getZodiacCompatibility");
        device_type = getIntent().getStringExtra("device_type");
        app_version = getIntent().getStringExtra("app_version");
        auth_key = getIntent().getStringExtra("auth_key");
        Base_url_link = getIntent().getStringExtra("Base_url_link");
        back_btn_bg = getIntent().getIntExtra("back_btn_bg",0);
    }

    private void setstatusbar() {
        Window window = this.getWindow();
        window.setStatusBarColor(this.getResources().getColor(android.R.color.white));
        window.setNavigationBarColor(this.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Starts in picker mode: the result views are hidden, the grid is visible and the scroll
     * content is shown.
     */
    private void setViews() {
        setToolbar();
        iv_signone = findViewById(R.id.iv_signone);
        iv_signtwo = findViewById(R.id.iv_signtwo);
        gv_stars = findViewById(R.id.gv_stars);
        btn_compatible = findViewById(R.id.btn_compatible);
        tv_detail = findViewById(R.id.tv_detail);
        view_hp_rating = findViewById(R.id.view_hp_rating);
        btn_share = findViewById(R.id.btn_share);
        view_scroll = findViewById(R.id.view_scroll);
        progress_bar = findViewById(R.id.progress_bar);
        pgb_love = findViewById(R.id.pgb_love);
        pgb_health = findViewById(R.id.pgb_health);
        pgb_career = findViewById(R.id.pgb_career);
        sign_one = findViewById(R.id.sign_one);
        sign_two = findViewById(R.id.sign_two);

        tv_detail_head = findViewById(R.id.tv_detail_head);
        AppCompatTextView tv_love = findViewById(R.id.tv_love);
        AppCompatTextView tv_health = findViewById(R.id.tv_health);
        AppCompatTextView tv_career = findViewById(R.id.tv_career);

        // The "Friendship" caption sits over pgb_health, which shows "friendship", and the
        // "Loyalty" caption sits over pgb_career, which shows "loyalty".
        tv_health.setText("Friendship");
        tv_career.setText("Loyalty");
        view_hp_rating.setVisibility(View.GONE);
        tv_detail.setVisibility(View.GONE);
        tv_detail_head.setVisibility(View.GONE);
        btn_share.setVisibility(View.GONE);
        btn_compatible.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        setList(gv_stars);
        showprogress(false);

        // Each score ring gets a finished and an unfinished stroke colour here. setZodiacResponse
        // fills the rings later.
        pgb_career.setFinishedStrokeColor(Color.parseColor("#6B71C5"));
        pgb_career.setUnfinishedStrokeColor(Color.parseColor("#E5E5F3"));
        pgb_love.setFinishedStrokeColor(Color.parseColor("#F3435E"));
        pgb_love.setUnfinishedStrokeColor(Color.parseColor("#FCDBE0"));
        pgb_health.setFinishedStrokeColor(Color.parseColor("#FB5D31"));
        pgb_health.setUnfinishedStrokeColor(Color.parseColor("#F8DCD4"));

        // Share reuses the compatible button's background, and both come from the
        // btn_compatible_bg extra.
        btn_compatible.setBackgroundResource(btn_compatible_bg);
        btn_share.setBackgroundResource(btn_compatible_bg);
        gv_stars.setBackgroundResource(gv_stars_bg);

    }

    /**
     * Builds the same twelve signs with ids "1" to "12" as the pager picker and hands them to the
     * grid adapter, with this activity passed alongside the list.
     */
    private void setList(GridView gv_stars) {
        StarsObject starsObject = new StarsObject();
        final ArrayList<StarsObject> starsObjectArrayList = new ArrayList<>();

        starsObject.setStar_image(R.drawable.aquarius);
        starsObject.setName("Aquarius");
        starsObject.setSign_id("1");
        starsObject.setDate("20 Jan - 18 Feb");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.pisces);
        starsObject.setName("Pisces");
        starsObject.setSign_id("2");
        starsObject.setDate("19 Feb - 20 Mar");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.aries);
        starsObject.setName("Aries");
        starsObject.setSign_id("3");
        starsObject.setDate("21 Mar - 19 Apr");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.taurus);
        starsObject.setName("Taurus");
        starsObject.setSign_id("4");
        starsObject.setDate("20 Apr - 20 May");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.twins);
        starsObject.setName("Gemini");
        starsObject.setSign_id("5");
        starsObject.setDate("21 May - 20 June");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.cancer);
        starsObject.setName("Cancer");
        starsObject.setSign_id("6");
        starsObject.setDate("21 June - 22 July");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.lion);
        starsObject.setName("Leo");
        starsObject.setSign_id("7");
        starsObject.setDate("22 July - 22 Aug");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.virgo);
        starsObject.setName("Virgo");
        starsObject.setSign_id("8");
        starsObject.setDate("23 Aug - 22 Sep");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.libra);
        starsObject.setName("Libra");
        starsObject.setSign_id("9");
        starsObject.setDate("23 Sep - 22 Oct");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.scorpio);
        starsObject.setName("Scorpio");
        starsObject.setSign_id("10");
        starsObject.setDate("23 Oct - 21 Nov");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.sagittarius);
        starsObject.setName("Sagittarius");
        starsObject.setSign_id("11");
        starsObject.setDate("22 Nov - 21 Dec");
        starsObjectArrayList.add(starsObject);

        starsObject = new StarsObject();
        starsObject.setStar_image(R.drawable.capricorn);
        starsObject.setName("Capricorn");
        starsObject.setSign_id("12");
        starsObject.setDate("22 Dec - 19 Jan");
        starsObjectArrayList.add(starsObject);

        gv_stars.setAdapter(new StarsAdapter(this, this, starsObjectArrayList, this));
    }

    /**
     * Runs after getdatafromintent, so tv_reset_bg and back_btn_bg are already set when they are
     * applied here.
     */
    private void setToolbar() {
        View view = findViewById(R.id.toolbar);

        ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
        TextView toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        AppCompatTextView tv_reset = (AppCompatTextView) view.findViewById(R.id.tv_reset);
        btn_back.setVisibility(View.VISIBLE);
        tv_reset.setVisibility(View.VISIBLE);

        tv_reset.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        toolbar_title.setText("Zodiac Compatibility");
        tv_reset.setBackgroundResource(tv_reset_bg);
        btn_back.setImageResource(back_btn_bg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // A visible grid marks picker mode, so back leaves the screen. Otherwise a result
                // is on screen, and back returns to the picker instead.
                if (gv_stars.getVisibility() == View.VISIBLE) {
                    finish();
                    overridePendingTransition(0, R.anim.exit_anim);
                } else {
                    // Clearing both images matters for setSign. setImageResource(0) leaves
                    // iv_signone with no drawable, and that is what sends the next pick to slot
                    // one.
                    signtwo_id = "";
                    id_2 = "";
                    iv_signtwo.setImageResource(0);
                    iv_signone.setImageResource(0);
                    gv_stars.setVisibility(View.VISIBLE);
                    tv_detail.setVisibility(View.GONE);
                    view_hp_rating.setVisibility(View.GONE);
                    btn_share.setVisibility(View.GONE);
                    btn_compatible.setVisibility(View.VISIBLE);
                    sign_one.setVisibility(View.VISIBLE);
                    sign_two.setVisibility(View.VISIBLE);
                    tv_detail_head.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_compatible:
                // Both ids must be non-empty. Example: picking Aries then Leo gives id_2 "3" and
                // signtwo_id "7" and sends the request; with only one pick, the toast shows and
                // nothing is sent.
                if (!signtwo_id.equals("") && !id_2.equals("")) {
                    getZodiacCompatibility();
                } else {
                    Toast.makeText(this, "Please choose signs first", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_share:
                // Base_url_link is joined with no separator, so it must end in a slash. Example:
                // ids "3" and "7" give the base followed by Horoscope/zodiac_compatibility/3/7.
                String app_link = Base_url_link+"Horoscope/zodiac_compatibility/"+id_2+"/"+signtwo_id;
                // Shares the link as plain text through the system chooser, with the same string
                // as subject and chooser title.
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("text/plain");
                sendIntent.putExtra("android.intent.extra.SUBJECT", "Psychic Txt & Daily Horoscopes");
                sendIntent.putExtra("android.intent.extra.TEXT", app_link);
                startActivity(Intent.createChooser(sendIntent, "Psychic Txt & Daily Horoscopes"));
                break;
            // Clears both picks and returns to the picker without leaving the screen.
            case R.id.tv_reset:
                signtwo_id = "";
                id_2 = "";
                iv_signtwo.setImageResource(0);
                iv_signone.setImageResource(0);
                gv_stars.setVisibility(View.VISIBLE);
                tv_detail.setVisibility(View.GONE);
                view_hp_rating.setVisibility(View.GONE);
                btn_share.setVisibility(View.GONE);
                btn_compatible.setVisibility(View.VISIBLE);
                sign_one.setVisibility(View.VISIBLE);
                sign_two.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void getZodiacCompatibility() {
        // The spinner is cleared by any reply or error. Anything but a valid result brings the
        // picker back with a message.
        showprogress(true);
        ServerRequests serverRequests = new ServerRequests(this, this);
        // All five values go as string parameters. device_type, app_version and auth_key are
        // forwarded from the extras unchanged.
        Map<String, String> param = new HashMap<>();
        param.put("first_sign", id_2);
        param.put("second_sign", signtwo_id);
        param.put("device_type", device_type);
        param.put("app_version", app_version);
        param.put("auth_key", auth_key);

        serverRequests.sendRequest(getZodiacCompatibility, param);
    }

    /**
     * true swaps the scrolling content for the spinner, and false does the reverse, so after
     * either call exactly one of the two is visible.
     */
    private void showprogress(boolean b) {

        if (b) {
            view_scroll.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
        } else {
            view_scroll.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        }

    }

    /**
     * Expects {"result":1,"message":{"title","description","love","friendship","loyalty"}}, with
     * the scores as numeric strings, for example "75" gives a progress of 75. A non-numeric score
     * throws before the texts are set, and the picker is shown again with a message.
     */
    private void setZodiacResponse(String response) {
        try {
            // Hides the spinner first so it clears even when the parsing below throws.
            showprogress(false);
            JSONObject jsonObject = new JSONObject(response);
            // For any result other than 1, the grid and picker stay as they are and only a toast
            // is shown.
            if (jsonObject.getInt("result") == 1) {
                jsonObject = jsonObject.getJSONObject("message");
                pgb_love.setAdProgress(Integer.parseInt(jsonObject.getString("love")));
                pgb_health.setAdProgress(Integer.parseInt(jsonObject.getString("friendship")));
                pgb_career.setAdProgress(Integer.parseInt(jsonObject.getString("loyalty")));
                tv_detail.setText(Html.fromHtml(jsonObject.getString("description")));
                tv_detail_head.setText(Html.fromHtml(jsonObject.getString("title")));

                // The ring labels show the raw strings, so "75" is both the progress value and the
                // label.
                pgb_love.setText(jsonObject.getString("love"));
                pgb_health.setText(jsonObject.getString("friendship"));
                pgb_career.setText(jsonObject.getString("loyalty"));

                // Switches to result mode. The grid's visibility is what back and onBackPressed
                // test to decide between leaving and resetting.
                gv_stars.setVisibility(View.GONE);
                tv_detail.setVisibility(View.VISIBLE);
                tv_detail_head.setVisibility(View.VISIBLE);

                view_hp_rating.setVisibility(View.VISIBLE);
                btn_share.setVisibility(View.VISIBLE);
                btn_compatible.setVisibility(View.GONE);
            } else {
                Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            Log.e("Ex", ex.toString());
            Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setSign(StarsObject sign) {
        // Logs the picked sign's name under the tag "name".
        Log.e("name", sign.getName());
        // The first pick fills the first slot, later picks fill the second
        if (iv_signone.getDrawable() == null) {
            iv_signone.setImageResource(sign.getStar_image());
            id_2 = sign.getSign_id();

            // The slot's placeholder text is hidden once the slot shows an image.
            sign_one.setVisibility(View.GONE);
        } else {
            iv_signtwo.setImageResource(sign.getStar_image());
            signtwo_id = sign.getSign_id();
            sign_two.setVisibility(View.GONE);
        }

    }

    @Override
    public void notifySuccess(String response, String request_code) {
        // Replies carrying any other request code are ignored.
        if (request_code.equals(getZodiacCompatibility)) {
            setZodiacResponse(response);
        }
    }

    @Override
    public void notifyError(VolleyError error, String request_code) {
        if (request_code.equals(getZodiacCompatibility)) {
            // On a network error the spinner is hidden and the picker stays as it was.
            showprogress(false);
            Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the toolbar back arrow, so the system back key also resets from the result
        // screen instead of leaving. In picker mode it closes the screen itself and uses
        // exit_anim.
        if (gv_stars.getVisibility() == View.VISIBLE) {
            finish();
            overridePendingTransition(0, R.anim.exit_anim);
        } else {
            signtwo_id = "";
            id_2 = "";
            iv_signtwo.setImageResource(0);
            iv_signone.setImageResource(0);
            gv_stars.setVisibility(View.VISIBLE);
            tv_detail.setVisibility(View.GONE);
            view_hp_rating.setVisibility(View.GONE);
            btn_share.setVisibility(View.GONE);
            btn_compatible.setVisibility(View.VISIBLE);
            sign_one.setVisibility(View.VISIBLE);
            sign_two.setVisibility(View.VISIBLE);
            tv_detail_head.setVisibility(View.GONE);
        }
    }
}

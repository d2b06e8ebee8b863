/*
 * Shows a horoscope screen for one zodiac sign. The sign is first worked out from a date of birth
 * in the fragment arguments, then a request for today's reading is sent, and the reply fills three
 * rating gauges and four text sections. A horizontal row of period buttons calls back into
 * setButton, which records the chosen period in the type field and sends a new request;
 * getHoroscopeResponse later reads that field to pick its branch. Choosing another sign in a
 * separate picker screen comes back through onActivityResult, which replaces the sign fields and
 * resets the row to Today. Server replies arrive through notifySuccess and notifyError, filtered
 * by the feed URL used as the request type.
 */
package com.app.horoscopeplus.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.adprogressbarlib.AdCircleProgress;
import com.app.horoscopeplus.Activities.CelebrityMatchActivity;
import com.app.horoscopeplus.Activities.SelectStarActivity;
import com.app.horoscopeplus.Activities.ZodiacActivity;
import com.app.horoscopeplus.Adapter.Hororscopebtns_Adapter;
import com.app.horoscopeplus.Helper.IResult;
import com.app.horoscopeplus.Helper.ServerRequests;
import com.app.horoscopeplus.Objects.DaysObject;
import com.app.horoscopeplus.R;
import com.app.horoscopeplus.Util.IHoroscopeButtons;
import com.app.horoscopeplus.Util.Utils;
import com.clevertap.android.sdk.CleverTapAPI;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener, as the IResult receiver handed to ServerRequests, and as the
 * IHoroscopeButtons callback handed to the period buttons adapter.
 */
public class DailyFragment extends Fragment implements View.OnClickListener, IResult, IHoroscopeButtons {
    private View rootView;
    /**
     * Both values go out with every horoscope request and to the picker and compatibility screens.
     * zodiac_sign sets sign_id as a side effect, and onActivityResult overwrites both. They stay
     * empty until checkSubscription runs.
     */
    String sign_id = "", sign_name = "";
    private AppCompatTextView tv_sign, tv_date, tv_overall, tv_overalldes, tv_health, tv_healthdes, tv_love, tv_lovedes,
            tv_work, tv_workdes;

    View view_hpplus;
    private View view_feed, view_video, view_hp_rating, progress_bar, view_scroller;
    private ImageView iv_star, iv_thumbnail;
    RecyclerView rv_btn;
    /**
     * Drawable resource id of the current sign's image, set by zodiac_sign or taken from the
     * picker result (0 when that extra is absent), and forwarded to the compatibility screens.
     */
    int sign_image;
    private AppCompatButton btn_share;
    private ProgressDialog progressDialog;
    private AdCircleProgress pgb_love, pgb_health, pgb_career;
    /**
     * Filled from the fragment arguments. getHoroscopeFeed serves both as the request URL and as
     * the request type that notifySuccess and notifyError compare against.
     */
    private String dob, getHoroscopeFeed, Base_url_link, getZodiacCompatibility, getCelebrityCompatibility, getCelebrities;
    /**
     * Drawable resource ids from the arguments; they are only forwarded to other screens,
     * sometimes under different extra names.
     */
    private int btn_selector_red, activate_btn, deactivate_btn, phone_bg, btn_selector_white, arrow_back;
    private String auth_key, device_type, app_version, celeberity_image_url;
    /**
     * sign_date holds the display range of the current sign, such as "22 Nov - 21 Dec", and is
     * shown in tv_date.
     */
    private String video_url = "", sign_date = "";
    /**
     * Lowercase name of the selected period: "today", "yesterday", "tomorrow", "monthly", or the
     * current year as digits. It stays empty until the first request is made.
     */
    private String type = "";

    public DailyFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_daily_hp, container, false);
        // Every lookup in setViews goes through rootView, so rootView must be inflated before this
        // call.
        setViews();
        return rootView;
    }

    /**
     * Binds the views and registers this fragment as click listener for the sign picker triggers,
     * the two compatibility entries, and the share and play buttons. It then builds the period
     * buttons and colours each gauge with a strong finished stroke over a pale unfinished track.
     */
    private void setViews() {
        view_hpplus = rootView.findViewById(R.id.view_hpplus);
        rv_btn = rootView.findViewById(R.id.rv_btn);
        progress_bar = rootView.findViewById(R.id.progress_bar);
        view_scroller = rootView.findViewById(R.id.view_scroller);
        pgb_love = rootView.findViewById(R.id.pgb_love);
        pgb_health = rootView.findViewById(R.id.pgb_health);
        pgb_career = rootView.findViewById(R.id.pgb_career);
        iv_thumbnail = (ImageView) rootView.findViewById(R.id.iv_thumbnail);
        tv_overall = (AppCompatTextView) rootView.findViewById(R.id.tv_overall);
        tv_overalldes = (AppCompatTextView) rootView.findViewById(R.id.tv_overalldes);
        tv_health = (AppCompatTextView) rootView.findViewById(R.id.tv_health_head);
        tv_healthdes = (AppCompatTextView) rootView.findViewById(R.id.tv_healthdes);
        tv_love = (AppCompatTextView) rootView.findViewById(R.id.tv_love_head);
        tv_lovedes = (AppCompatTextView) rootView.findViewById(R.id.tv_lovedes);
        tv_work = (AppCompatTextView) rootView.findViewById(R.id.tv_work);
        tv_workdes = (AppCompatTextView) rootView.findViewById(R.id.tv_workdes);
        view_feed = rootView.findViewById(R.id.view_feed);
        view_video = rootView.findViewById(R.id.view_video);
        view_hp_rating = rootView.findViewById(R.id.view_hp_rating);
        btn_share = rootView.findViewById(R.id.btn_share);
        tv_date = (AppCompatTextView) rootView.findViewById(R.id.tv_date);
        ImageView iv_select_sign = (ImageView) rootView.findViewById(R.id.iv_selectsign);
        View view_zodiac = rootView.findViewById(R.id.view_zodiac);
        View view_cm = rootView.findViewById(R.id.view_cm);
        (rootView.findViewById(R.id.view_stardetail)).setOnClickListener(this);
        view_zodiac.setOnClickListener(this);
        view_cm.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        iv_select_sign.setOnClickListener(this);
        tv_sign = (AppCompatTextView) rootView.findViewById(R.id.tv_sign);
        iv_star = (ImageView) rootView.findViewById(R.id.iv_star);
        ImageView btn_playvideo = (ImageView) rootView.findViewById(R.id.btn_playvideo);

        btn_playvideo.setOnClickListener(this);
        iv_star.setOnClickListener(this);

        // Runs before the arguments are read; it only needs rv_btn, which is bound above.
        setbtns();

        //init circular progress
        pgb_career.setFinishedStrokeColor(Color.parseColor("#6B71C5"));
        pgb_career.setUnfinishedStrokeColor(Color.parseColor("#E5E5F3"));

        pgb_love.setFinishedStrokeColor(Color.parseColor("#F3435E"));
        pgb_love.setUnfinishedStrokeColor(Color.parseColor("#FCDBE0"));

        pgb_health.setFinishedStrokeColor(Color.parseColor("#FB5D31"));
        pgb_health.setUnfinishedStrokeColor(Color.parseColor("#F8DCD4"));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Arguments are read here rather than in onCreateView. checkSubscription needs dob and the
        // request values from getDatafrombundle, and zodiac_sign needs iv_star bound by setViews,
        // so the order onCreateView, then getDatafrombundle, then checkSubscription matters.
        super.onActivityCreated(savedInstanceState);
        getDatafrombundle();
        checkSubscription();
    }

    /**
     * getArguments must be non-null. Missing string keys come back as null and missing int keys as
     * 0, per Bundle defaults. A null dob makes checkSubscription throw.
     */
    private void getDatafrombundle() {
        dob = getArguments().getString("dob");
        getHoroscopeFeed = (getArguments().getString("getHoroscopeFeed"));
        Base_url_link = getArguments().getString("Base_url_link");
        btn_selector_red = getArguments().getInt("btn_selector_red");
        getZodiacCompatibility = getArguments().getString("getZodiacCompatibility");
        btn_selector_white = getArguments().getInt("btn_selector_white");
        phone_bg = getArguments().getInt("phone_bg");

        app_version = getArguments().getString("app_version");
        auth_key = getArguments().getString("auth_key");
        getCelebrityCompatibility = getArguments().getString("getCelebrityCompatibility");
        getCelebrities = getArguments().getString("getCelebrities");
        activate_btn = getArguments().getInt("activate_btn");
        deactivate_btn = getArguments().getInt("deactivate_btn");
        arrow_back = getArguments().getInt("arrow_back");
        device_type = getArguments().getString("device_type");
        celeberity_image_url = getArguments().getString("celeberity_image_url");

    }

    /**
     * Derives the sign from dob, shows it, and requests today's reading. For example, a dob split
     * into "1990", "07" and "25" gives parseInt("07") = 7. getMonthForInt(7) gives "July", and day
     * 25 is not below 23, so the sign is Leo with sign_id "7". dob must have at least three
     * dash-separated parts with numeric month and day, or the split index or parseInt fails.
     */
    private void checkSubscription() {
        view_hpplus.setVisibility(View.VISIBLE);
        String cdate = dob;
        String[] adate = cdate.split("-"); //yyyy-MM-dd
        String smonth = getMonthForInt(Integer.parseInt(adate[1]));
        String sday = adate[2];
        // zodiac_sign also sets sign_id, sign_date, sign_image and the star image, so tv_date and
        // the log below already see the new values.
        sign_name = zodiac_sign(Integer.parseInt(sday), smonth);
        tv_date.setText(sign_date);
        tv_sign.setText(sign_name);
        Log.e(sign_name, sign_id);
        Date d = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM");
        // Horoscope type "1" marks a daily reading; setButton sends "2" for monthly and "3" for
        // yearly. The date texts use the device's default time zone.
        gethoroscope(dateFormat.format(d), "1", dateFormat2.format(d), "" + Calendar.getInstance().get(Calendar.YEAR));
        // type is set after the request goes out; it is read only when the reply is handled in
        // getHoroscopeResponse.
        type = "today";
    }

    /**
     * Builds five buttons in a fixed order, with Today preselected to match the first request. The
     * last label is the current year as text, which setButton and getHoroscopeResponse compare
     * against using the year at the moment they run. It is rebuilt in onActivityResult, which puts
     * the selection back on Today.
     */
    private void setbtns() {
        ArrayList<DaysObject> list = new ArrayList<>();
        DaysObject daysObject = new DaysObject();
        daysObject.setName("Yesterday");
        daysObject.setIs_selected(false);
        list.add(daysObject);

        DaysObject daysObjecttoday = new DaysObject();
        daysObjecttoday.setName("Today");
        daysObjecttoday.setIs_selected(true);
        list.add(daysObjecttoday);

        DaysObject daysObject2 = new DaysObject();
        daysObject2.setName("Tomorrow");
        daysObject2.setIs_selected(false);
        list.add(daysObject2);

        DaysObject daysObject3 = new DaysObject();
        daysObject3.setName("Monthly");
        daysObject3.setIs_selected(false);
        list.add(daysObject3);

        DaysObject yearly = new DaysObject();
        yearly.setName("" + Calendar.getInstance().get(Calendar.YEAR));
        yearly.setIs_selected(false);
        list.add(yearly);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_btn.setLayoutManager(linearLayoutManager);
        // This fragment is passed both as the owning fragment and as the IHoroscopeButtons
        // callback that receives the tapped name in setButton.
        Hororscopebtns_Adapter adapter = new Hororscopebtns_Adapter(this, getActivity(), getActivity(), list, this);
        rv_btn.setAdapter(adapter);
    }

    /**
     * Pushes a named event with its metadata map when a default CleverTap instance is available;
     * otherwise it does nothing.
     */
    public void cleverTap_Events_with_metadata(String action, HashMap<String, Object> metadata) {
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(getActivity());
        if (cleverTap != null) {
            Log.e("pushClevertapPageViewed", action);
            cleverTap.pushEvent(action, metadata);
        }
    }

    /**
     * true hides the content and shows the spinner; false does the reverse. Each request starts
     * with true, and both the success path and the error path end with false.
     */
    private void showprogress(boolean b) {
        if (b) {
            view_scroller.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
        } else {
            view_scroller.setVisibility(View.VISIBLE);
            progress_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the sign, date, period type, month (yyyy-MM), year and client values into a
     * parameter map and sends it to the feed URL. The reply returns to notifySuccess or
     * notifyError with that URL as requestType. For yesterday and tomorrow, only date moves; month
     * and year always come from the current date.
     */
    private void gethoroscope(String date, String type, String month, String year) {
        showprogress(true);
        ServerRequests serverRequests = new ServerRequests(this, getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("sign_name", sign_name);
        map.put("sign_id", sign_id);
        map.put("date", date);
        map.put("horoscope_type", type);
        map.put("month", month);
        map.put("year", year);
        map.put("device_type", device_type);
        map.put("app_version", app_version);
        map.put("auth_key", auth_key);
        serverRequests.sendRequest(getHoroscopeFeed, map);
    }

    /**
     * Expects a JSON object with a "rating" object holding love, health and career as numeric
     * strings, and a "feed" object holding general, health, love and work sections, each with a
     * title and description. Any missing key or bad number throws and is only logged. The spinner
     * is already hidden by then, and views set before the failure keep their new values.
     */
    private void getHoroscopeResponse(String response) {
        try {
            showprogress(false);
            JSONObject jsnobject = new JSONObject(response);
            JSONObject rating = jsnobject.getJSONObject("rating");
            pgb_love.setText(rating.getString("love"));
            pgb_health.setText(rating.getString("health"));
            pgb_career.setText(rating.getString("career"));
            // The rating strings are parsed as whole numbers, so "72" sets a gauge to 72. Text
            // that is not an integer throws before the later gauges and texts are updated.
            pgb_love.setAdProgress(Integer.parseInt(rating.getString("love")));
            pgb_health.setAdProgress(Integer.parseInt(rating.getString("health")));
            pgb_career.setAdProgress(Integer.parseInt(rating.getString("career")));
            view_hp_rating.setVisibility(View.VISIBLE);

            JSONObject feed;
            JSONObject general = null;
            JSONObject health = null;
            JSONObject love = null;
            JSONObject work = null;


            // All four branches read the same four sections and hide the share button; they differ
            // only in which type value selects them. If type matches none of them, general stays
            // null and the feed area is hidden below. The year branch compares against the year
            // when the reply arrives.
            if (type.equals("today")) {
                btn_share.setVisibility(View.GONE);
                feed = jsnobject.getJSONObject("feed");
                general = feed.getJSONObject("general");
                health = feed.getJSONObject("health");
                love = feed.getJSONObject("love");
                work = feed.getJSONObject("work");
            } else if (type.equals("yesterday") || type.equals("tomorrow")) {
                feed = jsnobject.getJSONObject("feed");
                general = feed.getJSONObject("general");
                health = feed.getJSONObject("health");
                love = feed.getJSONObject("love");
                work = feed.getJSONObject("work");
                btn_share.setVisibility(View.GONE);
            } else if (type.equals("monthly")) {
                btn_share.setVisibility(View.GONE);
                feed = jsnobject.getJSONObject("feed");
                general = feed.getJSONObject("general");
                health = feed.getJSONObject("health");
                love = feed.getJSONObject("love");
                work = feed.getJSONObject("work");
            } else if (type.equals("" + Calendar.getInstance().get(Calendar.YEAR))) {
                btn_share.setVisibility(View.GONE);
                feed = jsnobject.getJSONObject("feed");
                general = feed.getJSONObject("general");
                health = feed.getJSONObject("health");
                love = feed.getJSONObject("love");
                work = feed.getJSONObject("work");
            }
            // The video section is hidden on every successful reply.
            view_video.setVisibility(View.GONE);
            if (general != null) {
                view_feed.setVisibility(View.VISIBLE);
                // Each text is unescaped with Utils.unescapeJavaString and then parsed by
                // Html.fromHtml, so escaped characters and HTML tags in server text show as styled
                // text. Only general is null-checked, because every branch sets all four sections
                // together.
                tv_overall.setText(Html.fromHtml(Utils.unescapeJavaString(general.getString("title"))));
                tv_overalldes.setText(Html.fromHtml(Utils.unescapeJavaString(general.getString("description"))));
                tv_health.setText(Html.fromHtml(Utils.unescapeJavaString(health.getString("title"))));
                tv_healthdes.setText(Html.fromHtml(Utils.unescapeJavaString(health.getString("description"))));
                tv_love.setText(Html.fromHtml(Utils.unescapeJavaString(love.getString("title"))));
                tv_lovedes.setText(Html.fromHtml(Utils.unescapeJavaString(love.getString("description"))));
                tv_work.setText(Html.fromHtml(Utils.unescapeJavaString(work.getString("title"))));
                tv_workdes.setText(Html.fromHtml(Utils.unescapeJavaString(work.getString("description"))));
            } else {
                view_feed.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e("ex", e.toString());
        }
    }

    /**
     * Takes a 1-based month number. Values at or below 0 are clamped to January, and values above
     * 12 return "wrong". The names are always English, whatever the default locale, for example 7
     * gives "July".
     */
    String getMonthForInt(int num) {
        // The default "wrong" is returned only when the index is above 11, since lower values have
        // already been clamped to 0.
        String month = "wrong";
        // num is a 1-based month number
        int index = num - 1;
        if (index < 0) {
            index = 0;
        }
        // English names are needed because zodiac_sign matches lowercase English month names.
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
        String[] months = dfs.getMonths();
        if (index >= 0 && index <= 11) {
            month = months[index];
        }
        return month;
    }

    /**
     * Maps a day and an English month name to a sign. Each month has one cutoff day, and days
     * before it belong to the earlier sign. Along with the name it sets sign_id ("1" for Aquarius
     * through "12" for Capricorn), sign_date, sign_image and the star image. For example, day 21
     * of "March" is not below 21, so the result is Aries with id "3". The day is not
     * range-checked.
     */
    private String zodiac_sign(int day, String monthString) {
        // Lowercasing lets "July" from getMonthForInt match "july"; it uses the default locale.
        switch (monthString.toLowerCase()) {
            case "december":
                // The Capricorn range spans the year boundary, so both December (day 22 and later)
                // and January (before day 20) give id "12".
                if (day < 22) {
                    sign_id = "11";
                    sign_date = "22 Nov - 21 Dec";
                    iv_star.setImageResource(R.drawable.sagittarius);
                    sign_image = R.drawable.sagittarius;
                    return "Sagittarius";
                } else {
                    sign_id = "12";
                    sign_date = "22 Dec - 19 Jan";
                    iv_star.setImageResource(R.drawable.capricorn);
                    sign_image = R.drawable.capricorn;
                    return "Capricorn";
                }
            case "january":
                if (day < 20) {
                    sign_id = "12";
                    sign_date = "22 Dec - 19 Jan";
                    iv_star.setImageResource(R.drawable.capricorn);
                    sign_image = R.drawable.capricorn;
                    return "Capricorn";
                } else {
                    sign_id = "1";
                    sign_date = "20 Jan - 18 Feb";
                    iv_star.setImageResource(R.drawable.aquarius);
                    sign_image = R.drawable.aquarius;
                    return "Aquarius";
                }
            case "february":
                if (day < 19) {
                    sign_id = "1";
                    iv_star.setImageResource(R.drawable.aquarius);
                    sign_date = "20 Jan - 18 Feb";
                    sign_image = R.drawable.aquarius;
                    return "Aquarius";
                } else {
                    sign_id = "2";
                    iv_star.setImageResource(R.drawable.pisces);
                    sign_image = R.drawable.pisces;
                    sign_date = "19 Feb - 20 Mar";
                    return "Pisces";
                }
            case "march":
                if (day < 21) {
                    sign_id = "2";
                    sign_date = "19 Feb - 20 Mar";
                    iv_star.setImageResource(R.drawable.pisces);
                    sign_image = R.drawable.pisces;
                    return "Pisces";
                } else {
                    sign_id = "3";
                    iv_star.setImageResource(R.drawable.aries);
                    sign_image = R.drawable.aries;
                    sign_date = "21 Mar - 19 Apr";
                    return "Aries";
                }
            case "april":
                if (day < 20) {
                    sign_id = "3";
                    sign_date = "21 Mar - 19 Apr";
                    iv_star.setImageResource(R.drawable.aries);
                    sign_image = R.drawable.aries;
                    return "Aries";
                } else {
                    sign_id = "4";
                    iv_star.setImageResource(R.drawable.taurus);
                    sign_image = R.drawable.taurus;
                    sign_date = "20 Apr - 20 May";
                    return "Taurus";
                }
            case "may":
                if (day < 21) {
                    sign_id = "4";
                    sign_date = "20 Apr - 20 May";
                    iv_star.setImageResource(R.drawable.taurus);
                    sign_image = R.drawable.taurus;
                    return "Taurus";
                } else {
                    sign_id = "5";
                    iv_star.setImageResource(R.drawable.twins);
                    sign_image = R.drawable.twins;
                    sign_date = "21 May - 20 June";
                    return "Gemini";
                }
            case "june":
                if (day < 21) {
                    sign_id = "5";
                    sign_date = "21 May - 20 June";
                    iv_star.setImageResource(R.drawable.twins);
                    sign_image = R.drawable.twins;
                    return "Gemini";
                } else {
                    sign_id = "6";
                    sign_date = "21 June - 22 July";
                    iv_star.setImageResource(R.drawable.cancer);
                    sign_image = R.drawable.cancer;
                    return "Cancer";
                }
            case "july":
                if (day < 23) {
                    sign_id = "6";
                    sign_date = "21 June - 22 July";
                    iv_star.setImageResource(R.drawable.cancer);
                    sign_image = R.drawable.cancer;
                    return "Cancer";
                } else {
                    sign_id = "7";
                    sign_date = "22 July - 22 Aug";
                    iv_star.setImageResource(R.drawable.lion);
                    sign_image = R.drawable.lion;
                    return "Leo";
                }
            case "august":
                if (day < 23) {
                    sign_id = "7";
                    sign_date = "22 July - 22 Aug";
                    iv_star.setImageResource(R.drawable.lion);
                    sign_image = R.drawable.lion;
                    return "Leo";
                } else {
                    sign_id = "8";
                    sign_date = "23 Aug - 22 Sep";
                    iv_star.setImageResource(R.drawable.virgo);
                    sign_image = R.drawable.virgo;
                    return "Virgo";
                }
            case "september":
                if (day < 23) {
                    sign_id = "8";
                    sign_date = "23 Aug - 22 Sep";
                    iv_star.setImageResource(R.drawable.virgo);
                    sign_image = R.drawable.virgo;
                    return "Virgo";
                } else {
                    sign_id = "9";
                    sign_date = "23 Sep - 22 Oct";
                    iv_star.setImageResource(R.drawable.libra);
                    sign_image = R.drawable.libra;
                    return "Libra";
                }
            case "october":
                if (day < 23) {
                    sign_id = "9";
                    sign_date = "23 Sep - 22 Oct";
                    iv_star.setImageResource(R.drawable.libra);
                    sign_image = R.drawable.libra;
                    return "Libra";
                } else {
                    sign_id = "10";
                    sign_date = "23 Oct - 21 Nov";
                    iv_star.setImageResource(R.drawable.scorpio);
                    sign_image = R.drawable.scorpio;
                    return "Scorpio";
                }
            case "november":
                if (day < 22) {
                    sign_id = "10";
                    sign_date = "23 Oct - 21 Nov";
                    iv_star.setImageResource(R.drawable.scorpio);
                    sign_image = R.drawable.scorpio;
                    return "Scorpio";
                } else {
                    sign_id = "11";
                    sign_date = "22 Nov - 21 Dec";
                    iv_star.setImageResource(R.drawable.sagittarius);
                    sign_image = R.drawable.sagittarius;
                    return "Sagittarius";
                }
        }
        // Reached only when the month name matches no case, such as "wrong". The fields are then
        // left as they were, and an empty name is shown and sent.
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog if one is set and showing, so no dialog outlives the
        // fragment.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Applies the picker's result for request code 100. Only the request code and a non-null data
     * intent decide whether it is used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 100) {
                // This local sign_id hides the field of the same name until it is copied into it a
                // few lines below.
                String sign_id = data.getStringExtra("sign_id");
                String star = data.getStringExtra("star");
                // A missing sign_image extra gives 0, which is then passed to setImageResource.
                sign_image = data.getIntExtra("sign_image", 0);
                sign_date = data.getStringExtra("sign_date");
                this.sign_id = sign_id;
                sign_name = star;
                tv_sign.setText(star);
                tv_date.setText(sign_date);
                iv_star.setImageResource(sign_image);
                // Rebuilding the buttons puts the selection back on Today, matching the today
                // request sent just below.
                setbtns();
                Date d = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM");
                gethoroscope(dateFormat.format(d), "1", dateFormat2.format(d), "" + Calendar.getInstance().get(Calendar.YEAR));
                type = "today";
            }
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.btn_back) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.exit_anim);
        } else if (vid == R.id.btn_share) {
            // The shared text is only a link made from the base URL, the fixed path
            // "Horoscope/today/" and the sign name, for example "Horoscope/today/Leo" after the
            // base. It does not depend on the selected period.
            String url = Base_url_link + "Horoscope/today/" + sign_name;
            String shareBody = url;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Psychic Txt & Daily Horoscopes");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Psychic Txt & Daily Horoscopes"));
        } else if (vid == R.id.iv_selectsign) {
            // This, iv_star and view_stardetail send identical intents with request code 100, so
            // their results all come back through onActivityResult.
            Intent intent = new Intent(getActivity(), SelectStarActivity.class);
            intent.putExtra("id", sign_id);
            startActivityForResult(intent, 100);
            getActivity().overridePendingTransition(R.anim.enter_anim, 0);
        } else if (vid == R.id.view_zodiac) {
            // The event is pushed before the screen opens, and its "name" value tells the
            // compatibility entries apart.
            HashMap<String, Object> data = new HashMap<>();
            data.put("name", "Zodiac Compatibility");
            cleverTap_Events_with_metadata("Action", data);
            Intent intent = new Intent(getActivity(), ZodiacActivity.class);
            intent.putExtra("id", sign_id);
            intent.putExtra("sign_name", sign_name);
            intent.putExtra("sign_image", sign_image);
            // Several values are sent under names that differ from their fields (btn_selector_red
            // as btn_compatible_bg, btn_selector_white as gv_stars_bg, arrow_back as back_btn_bg,
            // phone_bg as tv_reset_bg). The receiving screen reads these extra names.
            intent.putExtra("btn_compatible_bg", btn_selector_red);
            intent.putExtra("getZodiacCompatibility", getZodiacCompatibility);
            intent.putExtra("gv_stars_bg", btn_selector_white);
            intent.putExtra("back_btn_bg", arrow_back);
            intent.putExtra("tv_reset_bg", phone_bg);

            intent.putExtra("device_type", device_type);
            intent.putExtra("app_version", app_version);
            intent.putExtra("auth_key", auth_key);
            intent.putExtra("Base_url_link", Base_url_link);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_anim, 0);
        } else if (vid == R.id.view_cm) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("name", "Celebrity Match");
            cleverTap_Events_with_metadata("Action", data);
            Intent intent = new Intent(getActivity(), CelebrityMatchActivity.class);
            intent.putExtra("id", sign_id);
            intent.putExtra("sign_name", sign_name);
            intent.putExtra("sign_image", sign_image);
            intent.putExtra("getCelebrityCompatibility", getCelebrityCompatibility);
            intent.putExtra("getCelebrities", getCelebrities);
            intent.putExtra("activate_btn", activate_btn);
            intent.putExtra("deactivate_btn", deactivate_btn);
            intent.putExtra("btn_compatible_bg", btn_selector_red);
            intent.putExtra("btn_selector_white", btn_selector_white);
            intent.putExtra("back_btn_bg", arrow_back);

            intent.putExtra("device_type", device_type);
            intent.putExtra("app_version", app_version);
            intent.putExtra("auth_key", auth_key);
            intent.putExtra("celeberity_image_url", celeberity_image_url);
            intent.putExtra("Base_url_link", Base_url_link);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_anim, 0);
        } else if (vid == R.id.iv_star) {
            Intent intent = new Intent(getActivity(), SelectStarActivity.class);
            intent.putExtra("id", sign_id);
            startActivityForResult(intent, 100);
            getActivity().overridePendingTransition(R.anim.enter_anim, 0);
        } else if (vid == R.id.view_stardetail) {
            Intent intent = new Intent(getActivity(), SelectStarActivity.class);
            intent.putExtra("id", sign_id);
            startActivityForResult(intent, 100);
            getActivity().overridePendingTransition(R.anim.enter_anim, 0);
        }
    }

    @Override
    public void setButton(String name) {
        // type is stored before the request so the reply is handled under the new period. The name
        // is lowercased, so a label like "Today" matches.
        type = name.toLowerCase();
        if (name.toLowerCase().equals("today")) {
            Date d = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM");
            gethoroscope(dateFormat.format(d), "1", dateFormat2.format(d), "" + Calendar.getInstance().get(Calendar.YEAR));
        } else if (name.toLowerCase().equals("yesterday")) {
            // Subtracting a day through Calendar rolls back across month and year ends. The month
            // and year parameters still come from the current date, not from the shifted one.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -1);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String ydate = df.format(c.getTime());
            Date d = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM");
            gethoroscope(ydate, "1", dateFormat2.format(d), "" + Calendar.getInstance().get(Calendar.YEAR));
        } else if (name.toLowerCase().equals("tomorrow")) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 1);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String tdate = df.format(c.getTime());
            Date d = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM");
            gethoroscope(tdate, "1", dateFormat2.format(d), "" + Calendar.getInstance().get(Calendar.YEAR));
        } else if (name.toLowerCase().equals("monthly")) {
            Date d = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM");
            gethoroscope(dateFormat.format(d), "2", dateFormat2.format(d), "" + Calendar.getInstance().get(Calendar.YEAR));
        } else if (name.toLowerCase().equals("" + Calendar.getInstance().get(Calendar.YEAR))) {
            Date d = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM");
            gethoroscope(dateFormat.format(d), "3", dateFormat2.format(d), "" + Calendar.getInstance().get(Calendar.YEAR));
        }
    }

    @Override
    public void notifySuccess(String response, String requestType) {
        // Only replies whose request type equals the feed URL are handled; all others are ignored.
        if (requestType.equals(getHoroscopeFeed)) {
            getHoroscopeResponse(response);
        }
    }

    @Override
    public void notifyError(VolleyError error, String requestType) {
        // On a failed feed request the spinner is hidden and the error is logged, so whatever
        // content was shown before stays on screen.
        if (requestType.equals(getHoroscopeFeed)) {
            showprogress(false);
            Log.e("ex", String.valueOf(error));
        }
    }
}

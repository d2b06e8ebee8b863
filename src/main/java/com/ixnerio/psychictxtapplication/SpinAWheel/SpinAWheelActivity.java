/*
 * Runs the spin-the-wheel reward screen: on creation it fetches the wheel's segments from the
 * server, turns them into weighted LuckyItem entries on a background thread, and shows the wheel
 * once they are ready. A tap on spin either opens an intro dialog or picks a segment by weight and
 * turns the wheel to it, and when the wheel stops a result dialog shows the prize. Credit prizes
 * are sent to the server as new totals and then logged as a transaction, while discount prizes go
 * through applyPromocode, are stored in the session and a singleton, and get an expiry alarm.
 * Every network reply comes back through getResponse, keyed by method name, and analytics events
 * are sent for each prize.
 */
package com.ixnerio.psychictxtapplication.SpinAWheel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeFragment;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.Object.SpinAWheelItems;
import com.ixnerio.psychictxtapplication.Object.SpinAwheel;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.ActivityAccountMaintenance;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.No_InternetDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.SpinAWheelDialog;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.SpinAWheelIntroDialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.PromocodeDiscountUtils.AlarmReceiver;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Transactiontype;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class SpinAWheelActivity extends AppCompatActivity implements View.OnClickListener, LuckyWheelView.LuckyRoundItemSelectedListener, IPresenter {
    /**
     * Vertical dots-per-inch of the display, set in handleToolbarView before the items load and
     * copied into every wheel item.
     */
    private double density;
    private LuckyWheelView luckyWheelView;
    /**
     * Active wheel items in server order; positions here match the wheel's segments, and
     * weightedRandom draws from this list.
     */
    List<LuckyItem> data;
    private View spinview;
    /**
     * Prize chosen by the last spin; the result callback, setCredits, applyPromocode,
     * setPromoDiscount and appboyevents all read it.
     */
    SpinAWheelItems spinAWheelItems;
    /**
     * Inline loading indicator swapped with spinview by showDialog and hideDialog, separate from
     * the modal progressDialog used during server updates.
     */
    private View progress_bar;
    private SpinAWheelIntroDialog spinAWheelIntroDialog;
    private SpinAWheelDialog spinAWheelDialog;
    private No_InternetDialog no_internetDialog;
    /**
     * Server flag from the items response: "0" makes a tap open the intro dialog, "1" makes it
     * spin; while it is still empty a tap only disables the button.
     */
    private String should_spin_wheel = "";
    ProgressDialog progressDialog;
    /**
     * Balances captured in onCreate, before any prize is added, so setTransaction can report
     * before and after values.
     */
    String previous_credits_text, previous_credits_live;
    private String promocode_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinawheel);
        handleToolbarView();
        setViews();
        // Truncated to a whole number, so a balance of 12.0 is stored as "12".
        previous_credits_text = "" + new Double(UserSession.getInstance(this).getUserCredits()).intValue();
        // The live balance is paid plus free seconds, each truncated first; paid 120.5 and free 60
        // give "180".
        previous_credits_live = "" + (new Double(UserSession.getInstance(this).get_paid_seconds()).intValue() + new Double(UserSession.getInstance(this).get_free_seconds()).intValue());

    }

    private void setViews() {
        no_internetDialog = new No_InternetDialog(this, this);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-SemiBold.otf"), Typeface.NORMAL);
        progress_bar = findViewById(R.id.progress_bar);
        spinview = findViewById(R.id.spinview);
        luckyWheelView = findViewById(R.id.luckyWheel);
        toolbar_title.setText("Spin");
        luckyWheelView.pielView.getContextfromActivity(SpinAWheelActivity.this);

        ImageView btn_spin = findViewById(R.id.btn_spin);
        btn_spin.setOnClickListener(this);

        luckyWheelView.setLuckyRoundItemSelectedListener(this);
        TextView txt_details = findViewById(R.id.textview_detail);
        txt_details.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Regular.otf"), Typeface.NORMAL);

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        Util.getInstance().pushClevertapPageViewed(SpinAWheelActivity.this, "Spin Wheel Page");
        setFirebase("spin_wheel_page", "Spin Wheel Page");
        // The wheel stays hidden behind the progress bar until setSpinnerItems finishes and calls
        // hideDialog.
        getWheelItems();

    }

    private void setFirebase(String screen_name, String screen_class) {

        Bundle bundle = new Bundle();
        bundle.putString(screen_name, screen_class);
        Util.getInstance().pushFirebase(this, screen_name, bundle);
    }

    private void handleToolbarView() {
        View toolbar = findViewById(R.id.toolbar);
        final ImageView btn_search = toolbar.findViewById(R.id.btn_search);
        final ImageView btn_back = toolbar.findViewById(R.id.btn_back);

        btn_back.setImageResource(R.drawable.arrow_back);

        btn_search.setVisibility(View.INVISIBLE);
        btn_back.setVisibility(View.VISIBLE);

        btn_search.setEnabled(false);
        btn_back.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // ydpi is kept rather than the density scale, and it is set here because setViews, which
        // starts the item load, runs after this method.
        density = dm.ydpi;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(0, R.anim.exit_anim);


                break;
            case R.id.btn_spin:
                try {
                    // Disabled on the first tap so repeated taps cannot start another spin or open
                    // the intro dialog again.
                    v.setEnabled(false);
                    if (should_spin_wheel.equals("0")) {
                        spinAWheelIntroDialog.SetDialog();
                        spinAWheelIntroDialog.showDialog();

                    } else if (should_spin_wheel.equals("1")) {

                        // With an empty item list this returns null, the id comparison below
                        // throws, and the catch ends the tap without a spin.
                        LuckyItem randomluckyItem = weightedRandom();

                        for (int i = 0; i < data.size(); i++) {
                            if (randomluckyItem.getId().equals(data.get(i).getId())) {
                                // The wheel is given the item's position plus one, a 1-based
                                // index: an item at position 2 of 5 makes the wheel target 3.
                                i += 1;

                                if (i < data.size()) {
                                    spinAWheelItems = new SpinAWheelItems();
                                    luckyWheelView.startLuckyWheelWithTargetIndex(i);
                                    spinAWheelItems.setId(randomluckyItem.getId());
                                    spinAWheelItems.setChancePercentage("" + randomluckyItem.getWeight());
                                    spinAWheelItems.setType(randomluckyItem.getType());
                                    spinAWheelItems.setValue(randomluckyItem.getValue());
                                    spinAWheelItems.setPromocode(randomluckyItem.getPromocode());
                                    spinAWheelItems.setPromocode_type(randomluckyItem.getPromocode_type());
                                    spinAWheelItems.setDiscount_percentage(randomluckyItem.getDiscount_percentage());
                                    break;

                                } else {
                                    // Reached only for the last item, where position plus one
                                    // equals data.size(); for 5 items both branches pass 5, so the
                                    // target is still 1-based.
                                    luckyWheelView.startLuckyWheelWithTargetIndex(data.size());
                                    spinAWheelItems = new SpinAWheelItems();
                                    spinAWheelItems.setId(randomluckyItem.getId());
                                    spinAWheelItems.setChancePercentage("" + randomluckyItem.getWeight());
                                    spinAWheelItems.setType(randomluckyItem.getType());
                                    spinAWheelItems.setValue(randomluckyItem.getValue());
                                    spinAWheelItems.setPromocode(randomluckyItem.getPromocode());
                                    spinAWheelItems.setPromocode_type(randomluckyItem.getPromocode_type());
                                    spinAWheelItems.setDiscount_percentage(randomluckyItem.getDiscount_percentage());
                                    break;

                                }
                            }
                        }
                    }
                } catch (Exception ex) {

                }
                break;
        }

    }

    /**
     * Called by the wheel when its animation stops; the prize comes from spinAWheelItems, set in
     * onClick, not from the index argument.
     */
    @Override
    public void LuckyRoundItemSelected(int index) {
        // The dialog is created once and reused, and isFinishing guards the show so it is not
        // attached to a closing activity.
        if (spinAWheelDialog == null) {
            spinAWheelDialog = new SpinAWheelDialog(this, this);
        }
        spinAWheelDialog.SetDialog();
        try {
            if (!isFinishing()) {
                spinAWheelDialog.showDialog();
            }
        } catch (Exception ex) {

        }
        // Only "live", "text" and "discount_promocode" change the dialog text; a discount hides
        // the amount and coin because there is no credit count to show.
        if (spinAWheelItems.getType().equals("live")) {
            spinAWheelDialog.txtview_credits.setText(spinAWheelItems.getValue() + " Live Credits");
            spinAWheelDialog.txtview_text.setText("You have won " + spinAWheelItems.getValue() + " Live Credits. Now you can spend them on chatting with your favourite psychics.");

        } else if (spinAWheelItems.getType().equals("text")) {
            spinAWheelDialog.txtview_credits.setText(spinAWheelItems.getValue() + " Txt Credits");
            spinAWheelDialog.txtview_text.setText("You have won " + spinAWheelItems.getValue() + " Txt Credits. Now you can spend them on chatting with your favourite psychics.");
        } else if (spinAWheelItems.getType().equals("discount_promocode")) {

            spinAWheelDialog.txtview_credits.setVisibility(View.GONE);
            spinAWheelDialog.image_coin.setVisibility(View.INVISIBLE);
            spinAWheelDialog.txtview_text.setText("You have won a discount promocode and it has automatically been applied to your account");
        }

        // Discounts go to the promocode API; every other type goes to setCredits, whose switch
        // only acts on "text" and "live".
        if(spinAWheelItems.getType().equals("discount_promocode")) {
            applyPromocode();
        }else {
            setCredits();
        }
        // Dismissing the result dialog also closes this screen, so one visit ends after one prize.
        spinAWheelDialog.btn_gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinAWheelDialog.dialog != null) {
                    if (spinAWheelDialog.dialog.isShowing() == true) {
                        spinAWheelDialog.dialog.dismiss();
                        finish();
                        overridePendingTransition(0, R.anim.exit_anim);

                    }
                }

            }
        });
    }

    private void setCredits() {
        // Analytics are sent before the server update, with no discount percentage because this
        // path only handles credit prizes.
        appboyevents(spinAWheelItems.getValue(), spinAWheelItems.getType(), "");
        switch (spinAWheelItems.getType()) {
            case "text":
                // The server receives the new total, not the amount won: free credits "10" plus a
                // prize of "5" sends "15" with free seconds unchanged.
                int TotalCredits = Integer.parseInt(UserSession.getInstance(this).getFreeCredits()) + Integer.parseInt(spinAWheelItems.getValue());
                String newFreeCredits = "" + TotalCredits;
                getupdateWheelCredits(spinAWheelItems.getType(), newFreeCredits, UserSession.getInstance(this).get_free_seconds());
                break;

            case "live":
                // Each won live credit adds 30 free seconds
                float totalseconds = (Float.parseFloat(spinAWheelItems.getValue()) * 2 / 2) * 30;
                // With a prize of "4" and free seconds "300", totalseconds is 4 * 2 / 2 * 30 =
                // 120, so "420" is sent and the text credits stay unchanged.
                int newFreelive = (int) (Float.parseFloat(UserSession.getInstance(this).get_free_seconds()) + totalseconds);
                getupdateWheelCredits(spinAWheelItems.getType(), UserSession.getInstance(this).getFreeCredits(), "" + newFreelive);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (spinAWheelDialog != null) {
            spinAWheelDialog.hideDialog();
        }
        if (spinAWheelIntroDialog != null) {
            spinAWheelIntroDialog.hideDialog();
        }

        if (no_internetDialog != null) {
            no_internetDialog.hideDialog();
        }
        hideProgress();
    }

    /**
     * Picks an item with probability proportional to its weight: for weights 50, 30 and 20 the
     * total is 100, and a random draw of 62 passes the running sums 50 and then 80, returning the
     * second item.
     */
    public LuckyItem weightedRandom() {

        // Compute the total weight of all items together
        double totalWeight = 0.0;
        for (LuckyItem i : data) {
            totalWeight += i.getWeight();
        }
        // Now choose a random item
        double maxweight = (Math.random() * totalWeight);
        double weight = 0;
        for (LuckyItem item : data) {
            weight += item.getWeight();
            // Using >= means a draw of exactly 0 returns the first item, even when every weight is
            // zero.
            if (weight >= maxweight) {
                return item;
            }
        }
        // Reached only when data is empty, since the last running sum equals the total and the
        // draw is below it.
        return null;
    }

    private void getWheelItems() {
        // Swaps the wheel for the inline progress bar; setSpinnerItems reverses this once items
        // are ready.
        showDialog();
        Presenter presenter = new Presenter(this, this, null, null, this);
        presenter.getWheelItems(Constants.getWheelItems);
    }

    /**
     * The credit arguments are absolute balances built by setCredits; the reply comes back to
     * getResponse as "updateWheelCredits".
     */
    private void getupdateWheelCredits(String wheel_item_type, String text_credits, String live_credits) {
        showProgress();
        Presenter presenter = new Presenter(this, this, null, null, this);
        presenter.getupdateWheelCredits(Constants.updateWheelCredits, wheel_item_type, text_credits, live_credits);
    }

    private void setTransaction() {

        // Current live total after the prize, paired with the before values captured in onCreate.
        int total_seconds = new Double(UserSession.getInstance(this).get_paid_seconds()).intValue() + new Double(UserSession.getInstance(this).get_free_seconds()).intValue();
        Transactiontype payment_Info = new Transactiontype();

        Presenter presenter = new Presenter(this, this);
        // Logs the change as a spin_wheel transaction, with text credits before and after and live
        // seconds before and after.
        presenter.createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction", UserSession.getInstance(this).getUserId(), previous_credits_text, UserSession.getInstance(this).getUserCredits(), previous_credits_live, "" + total_seconds, "", "", UserSession.getInstance(this).getUserName(), "", "", "", payment_Info.spin_wheel);

    }
    private void getMaintenanceUpdate() {
        Presenter presenter = new Presenter(this, this, this);
        presenter.getMaintenanceUpdate();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The app status check runs on every resume; a result of 0 in getResponse opens the
        // maintenance screen.
        getMaintenanceUpdate();
    }

    private void applyPromocode() {
        // The modal progress stays up until setPromocodeResponse ends in setPromoDiscount or in
        // the error branch.
        showProgress();
        Presenter presenter = new Presenter(this, this, this);
        presenter.applyPromocode(Constants.Promocode_API_URL_V2,"applyPromocode",UserSession.getInstance(SpinAWheelActivity.this).getUserId(),spinAWheelItems.getPromocode(),"1");
    }

    @Override
    public void getResponse(boolean success, String method_Name, String response) {
        // Single entry point for this activity's Presenter calls, dispatched by method name; names
        // not listed here are ignored.
        switch (method_Name) {
            case "getWheelItems":
                Log.e("response_ugetWheelItems", response);
                setSpinnerItems(response);
                break;
            case "updateWheelCredits":
                // Credits are updated on the server first, and only then is the transaction record
                // created.
                hideProgress();
                Log.e("response_updateCredits", response);
                setTransaction();
                break;
            case "applyPromocode":
                setPromocodeResponse(response);
                break;
            case "getAppStatus":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("result") == 0) {
                        Intent intent = new Intent(this, ActivityAccountMaintenance.class);
                        // CLEAR_TOP brings an existing maintenance screen to the front by removing
                        // activities above it rather than stacking a new copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                }
                break;
        }
    }

    @Override
    public void onError(String method_Name, String err_msg) {

    }

    /**
     * Toggles the inline loading view; this is not the modal ProgressDialog used by showProgress.
     */
    private void showDialog() {
        spinview.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
    }

    private void hideDialog() {

        spinview.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.GONE);
        // The wheel view is made visible explicitly as well as its spin container.
        luckyWheelView.setVisibility(View.VISIBLE);
    }
    private void setSpinnerItems(final String response) {

        try {
            // Parsing and item building run off the main thread; view changes are posted back with
            // runOnUiThread.
            Thread t = new Thread(new Runnable() {


                public void run() {
                    SpinAwheel spinAwheel = new Gson().fromJson(response, SpinAwheel.class);
                    // Any result other than "1" leaves the wheel hidden behind the progress bar,
                    // because hideDialog runs only in the success path.
                    if(spinAwheel.getResult().equals("1")) {
                        ArrayList<SpinAWheelItems> spinAWheelItems = spinAwheel.getWheelItems();
                        should_spin_wheel = spinAwheel.getShould_spin_wheel();
                        data = new ArrayList<>();
                        for (int i = 0; i < spinAWheelItems.size(); i++) {
                            LuckyItem luckyItem = new LuckyItem();
                            // Items whose status is not "1" are dropped, so the wheel can have
                            // fewer segments than the response lists.
                            if (spinAWheelItems.get(i).getStatus().equals("1")) {
                                luckyItem.setText(spinAWheelItems.get(i).getValue());
                                luckyItem.setValue(spinAWheelItems.get(i).getValue());
                                luckyItem.setType(spinAWheelItems.get(i).getType());
                                // The chance percentage must be an integer string; a value such as
                                // "12.5" throws here on the background thread.
                                luckyItem.setWeight(Integer.parseInt(spinAWheelItems.get(i).getChancePercentage()));
                                luckyItem.setId(spinAWheelItems.get(i).getId());
                                luckyItem.setDensity(density);
                                luckyItem.setItemid("");
                                luckyItem.setPromocode(spinAWheelItems.get(i).getPromocode());
                                luckyItem.setPromocode_type(spinAWheelItems.get(i).getPromocode_type());
                                luckyItem.setDiscount_percentage(spinAWheelItems.get(i).getDiscount_percentage());
                                data.add(luckyItem);
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    luckyWheelView.setData(data);

                                    // The wheel is set to make 20 turns per spin.
                                    luckyWheelView.setRound(20);
                                    for (int i = 0; i < data.size(); i++) {
                                        // Segments alternate between two colours by position; an
                                        // odd item count puts the same colour on the first and
                                        // last segments.
                                        if (i % 2 == 0) {
                                            data.get(i).setColor(Color.parseColor("#F3CE32"));

                                        } else {
                                            data.get(i).setColor(Color.parseColor("#E79424"));
                                        }
                                    }
                                    // The intro dialog exists only after items have loaded, so
                                    // onClick can open it only once should_spin_wheel is set.
                                    if (spinAWheelIntroDialog == null) {
                                        spinAWheelIntroDialog = new SpinAWheelIntroDialog(SpinAWheelActivity.this, SpinAWheelActivity.this);
                                    }
                                    hideDialog();
                                } catch (Exception ex) {
                                    Log.e("Ex_WheelItems", ex.toString());
                                }
                            }
                        });


                    }

                }
            });
            t.start();
        } catch (Exception ex) {
            Log.e("Ex_WheelItems", ex.toString());
        }
    }

    private void setPromocodeResponse(String response) {
        // Fields are read one by one with getString, so a reply missing any of them goes to the
        // catch and only gets logged.
        if (response != null) {
            try {

                JSONObject jsonObject = new JSONObject(response);
                PromoCodeReponse promoCodeReponse = new PromoCodeReponse();
                promoCodeReponse.setStatus(jsonObject.getString("status"));
                if (promoCodeReponse.getStatus().equals("1")) {
                    promoCodeReponse.setCategory(jsonObject.getString("category"));
                    promoCodeReponse.setCredit(jsonObject.getString("credit"));
                    promoCodeReponse.setLiveCredit(jsonObject.getString("live_credit"));
                    promoCodeReponse.setType(jsonObject.getString("type"));
                    promoCodeReponse.setExpiryHours(jsonObject.getString("expiry_hours"));
                    promoCodeReponse.setMessage(jsonObject.getString("message"));
                    promoCodeReponse.setDescription(jsonObject.getString("description"));
                    promoCodeReponse.setGradient_text(jsonObject.getString("gradient_text"));
                    promoCodeReponse.setDiscountPercentage(jsonObject.getString("discount_percentage"));
                    // Only the "discount" category is handled; any other category leaves the
                    // progress dialog showing.
                    switch (promoCodeReponse.getCategory()) {

                        case "discount":
                            setPromoDiscount(promoCodeReponse);
                            break;

                    }
                } else {
                    // A status other than "1" shows the server's message, and no discount is
                    // stored.
                    hideProgress();
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                }

            } catch (Exception ex) {
                Log.e("Ex_Promocode", ex.toString());
            }
        }
    }
    private void setPromoDiscount(PromoCodeReponse promoDiscount) {
        hideProgress();
        // The promotion is published to the singleton and to HomeFragment's static field before
        // the expiry is adjusted below.
        PromoCodeDiscountSingleton.getInstance().setPromotion(promoDiscount);
        HomeFragment.promoCodeReponse = PromoCodeDiscountSingleton.getInstance().getPromotion();

        int time = Integer.parseInt(promoDiscount.getExpiryHours());
        // An expiry below one hour is replaced with 8760 hours, one year, for both the stored copy
        // and the alarm.
        if (time < 1) {
            promoDiscount.setExpiryHours("8760");

        }
        String PROMOCODE = new Gson().toJson(promoDiscount);
        // The session keeps the promotion as JSON so it can be read again later.
        UserSession.getInstance(SpinAWheelActivity.this).setPromocode(PROMOCODE);
        PromoCodeDiscountSingleton.getInstance().setPromotion(promoDiscount);


        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, Integer.parseInt(promoDiscount.getExpiryHours()));
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        // Request code 300 with FLAG_UPDATE_CURRENT updates an existing matching PendingIntent
        // instead of making a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 300, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long expiry = Long.parseLong(promoDiscount.getExpiryHours());
        // Hours converted to milliseconds: an expiry of "24" gives 24 * 60 * 60 * 1000 =
        // 86,400,000 ms after now.
        long CalenderTime = expiry * 60 * 60 * 1000;
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CalenderTime, System.currentTimeMillis() + CalenderTime, pendingIntent);

        // kk is the 1 to 24 hour field and M is the month without a leading zero, so 1:05 am on 3
        // July is written with month 7 and hour 01.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy kk:mm:ss");

        simpleDateFormat.setLenient(false);
        String dateInString = simpleDateFormat.format(new Date());
        UserSession.getInstance(this).setPromocode_Time(dateInString);
        // Local broadcast with offer set to "end", delivered only to receivers in this app
        // registered for the "advisorInfoArrayList" action.
        Intent intent3 = new Intent("advisorInfoArrayList");
        intent3.putExtra("offer", "end");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent3);
        Transactiontype payment_Info = new Transactiontype();
        Presenter presenter = new Presenter(this, this);
        // Records the discount as a discount_coupon transaction with the promocode and no before
        // or after balances.
        presenter.createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction", UserSession.getInstance(this).getUserId(), "", UserSession.getInstance(this).getUserCredits(),"","","","", UserSession.getInstance(this).getUserName(), "", "", spinAWheelItems.getPromocode(), payment_Info.discount_coupon);
        appboyevents(spinAWheelItems.getValue(), spinAWheelItems.getType(), spinAWheelItems.getDiscount_percentage());
    }

    /**
     * Sends the prize to AppsFlyer, CleverTap and Firebase; value and type are rewritten along the
     * way, so each service gets a different label.
     */
    private void appboyevents(String value, String type, String discount_percentage) {


        if (type.equals("discount_promocode")) {
            // For a 10 percent discount the AppsFlyer event name becomes "User_Prize_Won_10%
            // OFF_discount_promocode".
            value = discount_percentage + "% OFF" + "_";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("User_Prize_Won_", value);
        map.put("type", type);
        // The event name joins value and type, so each distinct prize gets its own AppsFlyer event
        // alongside the generic User_Spin_Wheel event.
        Util.sendAppflyerevents(getApplicationContext(), "User_Prize_Won_" + value + type, map);
        Util.sendAppflyerevents(getApplicationContext(), "User_Spin_Wheel", null);
        HashMap<String, Object> cleverTapMap = new HashMap<>();
        Bundle bundle = new Bundle();
        // Discount rewards are labelled by promocode_type: "10% OFF Live" when it is "live",
        // otherwise "10% OFF Txt".
        if (type.equals("discount_promocode")) {
            value = discount_percentage + "% OFF";
            Log.e("type", spinAWheelItems.getPromocode_type());
            if (spinAWheelItems.getPromocode_type().equals("live")) {
                cleverTapMap.put("Reward Won", value + " Live");
                bundle.putString("reward_won", value + " live");
            } else {
                cleverTapMap.put("Reward Won", value + " Txt");
                bundle.putString("reward_won", value + " Txt");
            }

        } else {
            // Every non-text credit prize is labelled as live, so a prize of "5" of type "text"
            // becomes "5 Txt Credits" and any other type becomes "5 Live Credits".
            if (type.equals("text")) {
                type = " Txt Credits";
            } else {
                type = " Live Credits";
            }
            cleverTapMap.put("Reward Won", value + type);
            cleverTapMap.put("Type", type);
            bundle.putString("reward_won", value + type);
            bundle.putString("type", value + type);
        }
        Util.getInstance().cleverTap_Events_with_metadata(this, EventName.Wheel_Spin_Offer_Applied, cleverTapMap);
        // Firebase gets the same event name with spaces turned into underscores.
        Util.getInstance().pushFirebase(this, EventName.Wheel_Spin_Offer_Applied.replace(" ", "_"), bundle);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("User_Prize_Won_", value);
            jsonObject.put("type", type);

        } catch (Exception ex) {

        }


    }

    private void showProgress() {
        try {
            // The null check and the isShowing check together make repeated calls harmless, and
            // the catch ignores errors from showing it.
            if (progressDialog != null) {

                if (!progressDialog.isShowing()) {

                    progressDialog.show();

                }

            }
        } catch (Exception e) {

        }

    }

    /**
     * Safe to call when the dialog is not showing, so several reply paths and onDestroy can each
     * call it.
     */
    private void hideProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }

            }
        } catch (Exception e) {

        }
    }
}

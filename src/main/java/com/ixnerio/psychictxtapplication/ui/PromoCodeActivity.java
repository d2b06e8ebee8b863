/*
 * Lets a signed-in user redeem a coupon code and applies whatever the server grants. Tapping apply
 * sends the code through the shared Presenter, and the reply comes back into getResponse, which
 * hands it to setPromocodeResponse. A "credit" reply either raises text credits in UserSession and
 * syncs them through updateCredits, or raises free seconds and syncs them through
 * updateFreeSeconds. A "discount" reply is stored in UserSession and a singleton, and an expiry
 * alarm is set for it. A success records a transaction, sends analytics events and swaps the input
 * for a main-menu button; promocode_id, copoun_cr and previous_free_seconds carry state between
 * these asynchronous steps.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeFragment;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.PromoCodeReponse;
import com.ixnerio.psychictxtapplication.PubNub.IPubNub;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.No_InternetDialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.PromocodeDiscountUtils.AlarmReceiver;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Transactiontype;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Receives Presenter replies through getResponse and onError, clicks on both buttons through
 * onClick, and credit pushes through onUpdateCredits.
 */
public class PromoCodeActivity extends AppCompatActivity implements IPresenter, View.OnClickListener, IPubNub {
    TextView textView_enter_promocode;
    Button button,button_mainmenu;
    EditText editText;
    UserSession userSession;
    /**
     * Text-credit amount of the last redeemed code, set in setPromoCredits and read when the
     * updateCredits reply arrives to build the congratulation message.
     */
    String copoun_cr;
    private ProgressDialog progressDialog;
    private No_InternetDialog no_internetDialog;
    /**
     * Presenter bound to the two credit TextViews and used for applying codes and syncing text
     * credits; other methods build short-lived Presenters of their own.
     */
    private Presenter presenter;
    private TextView MyCredits;
    private TextView headerTitle;
    ImageView imageButton_back;
    private View toolbar, creditsview;
    private TextView textview_coponcode;
    /**
     * Balances captured once in onCreate and sent as the "before" values of the transaction
     * record, so they reflect the balance when the screen opened.
     */
    String previous_credits_text, previous_credits_live;
    Retrofit retrofit;
    /**
     * Coupon text as typed, re-read from the EditText at several steps and used as the
     * transaction's code and inside per-code analytics event names.
     */
    String promocode_id;
    /**
     * Free-second balance saved just before a live grant raises it, so a refusal in
     * UpdateFreeSeconds can put the old value back.
     */
    String previous_free_seconds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        userSession = new UserSession(this);
        setHeader();
        setMyCredits();

        textView_enter_promocode = findViewById(R.id.textView_enter_promocode);
        button = findViewById(R.id.button_apply_promocode);
        button_mainmenu = findViewById(R.id.button_mainmenu);
        textview_coponcode=findViewById(R.id.textview_coponcode);
        // Starts in input mode: the apply button is shown and the main-menu button stays hidden
        // until a grant succeeds.
        button_mainmenu.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        textView_enter_promocode.setTypeface(Typeface.create("WorkSans-Regular", Typeface.NORMAL));
        textview_coponcode.setTypeface(Typeface.create("WorkSans-Regular", Typeface.NORMAL));


        no_internetDialog = new No_InternetDialog(this, this);
        // creditsview is assigned by setMyCredits above, so this construction must stay after that
        // call or findViewById would run on null.
        presenter = new Presenter(this, getApplicationContext(),
                (TextView) creditsview.findViewById(R.id.textview_txtcredits),
                (TextView) creditsview.findViewById(R.id.textview_livecredits), this);
        // Values pass through Double and intValue, which truncates, so "12.7" becomes "12"; the
        // live snapshot is paid plus free seconds, e.g. 60 paid and 90 free give "150".
        previous_credits_text = "" + new Double(userSession.getUserCredits()).intValue();
        previous_credits_live = "" + ((new Double(userSession.get_paid_seconds()).intValue()) + new Double(userSession.get_free_seconds()).intValue());

        // Lenient Gson accepts loosely formed JSON that strict parsing would reject; the Retrofit
        // client is rooted at the client API base URL.
        Gson gson = new GsonBuilder()
            .setLenient()
            .create();
        retrofit =  new Retrofit.Builder()
                .baseUrl(Constants.CLIENT_API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // Not cancelable, so the user cannot dismiss it while a request is in flight; later shows
        // and dismisses go through showDialog and hideDialog.
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");

        editText = findViewById(R.id.editText_promocode);
        button.setOnClickListener(this);
        button_mainmenu.setOnClickListener(this);

        Util.getInstance().pushClevertapPageViewed(PromoCodeActivity.this,"Activate Coupon");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        LocalBroadcastManager.getInstance(PromoCodeActivity.this).registerReceiver(update_credits, new IntentFilter("update_credits"));

    }

    /**
     * Configures the shared toolbar: hides and disables search, sets the title, and gives the back
     * button the same rule as onBackPressed.
     */
    private void setHeader() {
        toolbar = findViewById(R.id.toolbar);
        headerTitle = toolbar.findViewById(R.id.toolbar_title);
        ImageView searchbtn = toolbar.findViewById(R.id.btn_search);
        searchbtn.setVisibility(View.INVISIBLE);
        searchbtn.setEnabled(false);
        imageButton_back = toolbar.findViewById(R.id.btn_back);
        headerTitle.setText("Activate Coupon");
        headerTitle.setTypeface(Typeface.create("WorkSans-Medium", Typeface.BOLD));
        imageButton_back.setVisibility(View.VISIBLE);
        imageButton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When AppController holds no home screen activity, the home screen is started
                // with FLAG_ACTIVITY_CLEAR_TOP before finishing, so leaving this screen lands
                // there; otherwise finishing alone returns to the existing one.
                if (AppController.getInstance().getHomescreenActivity() == null) {
                    Intent homescreen = new Intent(PromoCodeActivity.this, HomeScreenActivity.class);
                    homescreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homescreen);
                    finish();
                } else {
                    PromoCodeActivity.this.finish();
                }
            }
        });

    }

    /**
     * Fills the credit header from UserSession at creation only; later values come from
     * setPromoCredits, setLiveCredits and onUpdateCredits.
     */
    private void setMyCredits() {
        creditsview = findViewById(R.id.view_credits);
        MyCredits = creditsview.findViewById(R.id.textview_txtcredits);
        MyCredits.setText(userSession.getUserCredits() + " TXT Credits");
        TextView textview_livecredits = creditsview.findViewById(R.id.textview_livecredits);
        textview_livecredits.setText(userSession.get_live_credits() + " LIVE Credits");
        TextView msgcredits = (TextView) creditsview.findViewById(R.id.textview_txtcredits);
        msgcredits.setTypeface(Typeface.create("WorkSans-Regular.otf", Typeface.NORMAL));
        TextView livecredits = (TextView) creditsview.findViewById(R.id.textview_livecredits);
        livecredits.setTypeface(Typeface.create("WorkSans-Regular.otf", Typeface.NORMAL));
    }
    /**
     * Uses its own Presenter; the reply arrives in getResponse under "getAppStatus", where a
     * result of 0 opens the maintenance screen.
     */
    private void getMaintenanceUpdate() {
        Presenter presenter = new Presenter(this,this,this);
        presenter.getMaintenanceUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen re-checks maintenance status.
        getMaintenanceUpdate();

        // Clears a static flag on MainActivity each time this screen comes to the foreground.
        MainActivity.advListRefresh = false;
    }

    /**
     * Sends the already-raised free-second balance to the server and applies the outcome;
     * livecredits is the granted amount and is only used in the message. Called from
     * setPromoCredits after the session value was increased and previous_free_seconds saved.
     */
    private void UpdateFreeSeconds(final String livecredits){
        progressDialog.setMessage("Please wait ...");
        progressDialog.setCancelable(false);
        // The dialog is normally already up from the apply tap; showing it again keeps it visible,
        // with the new message, through this second request.
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, Constants.CLIENT_API_BASE_URL + "updateFreeSeconds", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    promocode_id = editText.getText().toString();
                    // Dismissing before parsing means a malformed reply, caught below, still
                    // leaves the dialog closed.
                    progressDialog.dismiss();
                    Log.e("respose_ADVISORs", response);

                    JSONObject json = new JSONObject(response);
                    // A result of 1 means the server accepted the new balance: a transaction is
                    // recorded with the new totals and the screen switches to its success state.
                    if (json.getInt("result") == 1) {
                        setTransaction();
                        textView_enter_promocode.setText("Congratulations " + livecredits + " live credits have been added to your account");
                        textView_enter_promocode.setTextSize(15);
                        button_mainmenu.setVisibility(View.VISIBLE);
                        button.setVisibility(View.GONE);
                        editText.setVisibility(View.GONE);
                        textview_coponcode.setVisibility(View.GONE);
                        setLiveCredits();
                    } else {
                        // Any other result rolls the session back to the value saved in
                        // setPromoCredits.
                        userSession.set_free_seconds(previous_free_seconds);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(PromoCodeActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("auth_key", Constants.auth_key);
                params.put("id", userSession.getUserId());
                // Read at send time, when the session already holds the raised total, e.g. 300
                // stored seconds plus a 5-credit grant sends "450".
                params.put("free_seconds", userSession.get_free_seconds());
                params.put("device_type", Constants.device_type);
                params.put("app_version", Constants.app_version);
                return params;

            }
        };
        // 30-second timeout with zero retries, so a slow reply fails once instead of the update
        // being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        // The "adviser" tag lets requests carrying it be cancelled together through the queue.
        AppController.getInstance().addToRequestQueue(request, "adviser");
    }


    /**
     * Recomputes the LIVE display from seconds: paid plus free, doubled, then divided by 60, the
     * same as dividing by 30. For example 90 paid and 45 free give 135, then 270, then "4.50 LIVE
     * Credits". Long.parseLong throws on a decimal string, which the handler in UpdateFreeSeconds
     * catches; String.format uses the default locale, so the separator may be a comma.
     */
    private void setLiveCredits() {
        long paid_sec = Long.parseLong(userSession.get_paid_seconds());
        long free_sec = Long.parseLong(userSession.get_free_seconds());
        long total_sec = paid_sec + free_sec;

        Log.e("total_sec", ""+total_sec);


        // 1 live credit == 30 sec
        float sec = (float) total_sec * 2;
        float minuites = sec / 60;
        String format = String.format("%.2f", minuites);
        ((TextView) creditsview.findViewById(R.id.textview_livecredits)).setText(format + " LIVE Credits");
    }


    /**
     * Single callback for every Presenter request made with this activity; whichApi routes the
     * reply, and names with no case are ignored.
     */
    @Override
    public void getResponse(boolean success, String whichApi, String body) {
        switch (whichApi) {
            case "updateCredits":
                // A failed updateCredits reply returns without changing the screen or closing the
                // dialog.
                if (!success) {
                    return;
                }
                hideDialog();
                // Recorded only after the server confirmed the new text balance, so the
                // transaction's current credits match what was synced.
                setTransaction();
                textView_enter_promocode.setText("Congratulations " +   copoun_cr + " credits have been added to your account");
                button_mainmenu.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                textview_coponcode.setVisibility(View.GONE);
                textView_enter_promocode.setTextSize(15);
                break;

            case "getAppStatus":
                try {
                    // A malformed body or a missing result key is swallowed, leaving the user on
                    // this screen.
                    JSONObject Json = new JSONObject(body);
                    int result = Json.getInt("result");
                    // Result 0 opens the maintenance screen; CLEAR_TOP removes activities above an
                    // existing instance of it.
                    if (result==0){
                        Intent intent= new Intent(PromoCodeActivity.this, ActivityAccountMaintenance.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                catch (Exception e){

                }
                break;
            // Coupon reply from the apply tap; all parsing and follow-up happen in
            // setPromocodeResponse.
            case"applyPromocode":
                setPromocodeResponse(body);

        }
    }

    @Override
    public void onError(String error, String whichApi) {
        switch (whichApi) {
            case "updateCredits":
                hideDialog();
                setErrorMessage(error, whichApi);
                break;

        }
    }

    /**
     * The isShowing check makes repeated calls harmless; exceptions from the dialog window, for
     * example while the activity is going away, are logged instead of crashing.
     */
    private void showDialog() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            Log.e("Ex_showdialog", ex.toString());
        }
    }

    /**
     * Mirrors showDialog: dismisses only when showing and logs any exception from the window.
     */
    private void hideDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            Log.e("Ex_hidedialog", ex.toString());
        }
    }

    /**
     * Shows a fixed message for any failure. OK resends updateCredits with the values now in
     * UserSession, which already include the grant, so a retry sends the same totals as the first
     * try; its reply returns to getResponse.
     */
    private void setErrorMessage(final String error, final String whichApi) {
        no_internetDialog.showDialog("Error", "Failed to update credits ");
        no_internetDialog.ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Please Wait");
                showDialog();
                presenter.update_credits(Constants.CLIENT_API_BASE_URL + "updateCredits", userSession.getUserId(), "updateCredits", userSession.getPaidCredits(), userSession.get_paid_seconds(), userSession.gethas_made_inapp_purchase(), userSession.getFreeCredits());
                no_internetDialog.dialog.dismiss();
            }
        });

    }


    // BroadcastReceiver Instance  LocalBroadcastManager for update the credits
    BroadcastReceiver update_credits = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps it from outliving its window; unregistering matches the
        // registration in onCreate.
        super.onDestroy();
        hideDialog();
        LocalBroadcastManager.getInstance(PromoCodeActivity.this).unregisterReceiver(update_credits);
    }

    /**
     * Records a promo-code transaction: "before" values come from the onCreate snapshot, "after"
     * values are read now from UserSession, and total_seconds uses the same truncating sum as
     * previous_credits_live.
     */
    private void setTransaction() {
        promocode_id = editText.getText().toString();
        int total_seconds = (new Double(userSession.get_paid_seconds()).intValue()) + new Double(userSession.get_free_seconds()).intValue();
        Transactiontype transactiontype = new Transactiontype();

        Presenter presenter = new Presenter(this, PromoCodeActivity.this);
        presenter.createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction", userSession.getUserId(), previous_credits_text, userSession.getUserCredits(), previous_credits_live, "" + total_seconds, "", "", userSession.getUserName(), "", "",promocode_id,transactiontype.applied_promocode);
    }



    /**
     * Sends a CleverTap Action event with the button label as name and the typed text as
     * promocode, before the server has checked the code.
     */
    private void setActionclevertap(String replace_codeName, String name) {
        HashMap<String, Object> dict = new HashMap<>();
        dict.put("name", replace_codeName);
        dict.put("promocode", name);

        Util.getInstance().cleverTap_Events_with_metadata(this, EventName.Action, dict);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_apply_promocode:
                setActionclevertap("Activate",""+ editText.getText().toString());

                // These static flags are raised before the request, so they are set whether or not
                // the code turns out valid.
                Constants.refresh = true;
                Constants.setnewfm = true;

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the tapped button's window token.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showDialog();
                promocode_id = editText.getText().toString();
                // The reply comes back under "applyPromocode" into getResponse; the last argument
                // is sent as "0".
                presenter.applyPromocode(Constants.Promocode_API_URL_V2,"applyPromocode",userSession.getUserId(),editText.getText().toString(),"0");


                break;
            case R.id.button_mainmenu:
                finish();
                break;
        }

    }

    /**
     * Parses the coupon reply, where status "1" means success; a null response does nothing. Every
     * field is read with getString, so a missing key throws JSONException, which, like a
     * number-format error in the handlers below, lands in the catch and shows "Failed to apply
     * promocode".
     */
    private void setPromocodeResponse(String response){
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);
                PromoCodeReponse promoCodeReponse = new PromoCodeReponse();
                promoCodeReponse.setStatus(object.getString("status"));

                if (promoCodeReponse.getStatus().equals("1")){
                    promoCodeReponse.setCategory(object.getString("category"));
                    promoCodeReponse.setCredit(object.getString("credit"));
                    promoCodeReponse.setLiveCredit(object.getString("live_credit"));
                    promoCodeReponse.setType(object.getString("type"));
                    promoCodeReponse.setExpiryHours(object.getString("expiry_hours"));
                    promoCodeReponse.setMessage(object.getString("message"));
                    promoCodeReponse.setDescription(object.getString("description"));
                    promoCodeReponse.setGradient_text(object.getString("gradient_text"));
                    promoCodeReponse.setDiscountPercentage(object.getString("discount_percentage"));


                    // Only "credit" and "discount" are acted on; any other category matches no
                    // case.
                    switch (promoCodeReponse.getCategory()){
                        case  "credit" :
                            setPromoCredits(promoCodeReponse.getType(),promoCodeReponse);
                            break;

                        case "discount":
                            setPromoDiscount(promoCodeReponse);
                            break;
                    }

                }else {
                    // Rejected code: the server's message is shown as given.
                    hideDialog();
                    Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();

                }
            }
            catch (Exception e){
                Log.e("Ex_Promocode",e.toString());
                hideDialog();
                Toast.makeText(this, "Failed to apply promocode", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Type "text" raises text credits and syncs through updateCredits; "live" converts live
     * credits to seconds and syncs through updateFreeSeconds. The analytics call after the switch
     * runs once the request is sent, not after the server confirms.
     */
    private void setPromoCredits(String type, PromoCodeReponse promoCodeReponse) {
         switch (type){
             case "text":
                 promocode_id = editText.getText().toString();
                 // Example: free 3, granted 10, paid 5 gives free 13 and total 18, stored as
                 // strings; Integer.parseInt throws on decimals and the exception reaches
                 // setPromocodeResponse.
                 userSession.setFreeCredits(""+(Integer.parseInt(userSession.getFreeCredits()) + Integer.parseInt(promoCodeReponse.getCredit())));
                 copoun_cr = promoCodeReponse.getCredit();
                 userSession.setUserCredits(""+(Integer.parseInt(userSession.getPaidCredits()) + Integer.parseInt(userSession.getFreeCredits())));
                 MyCredits.setText(userSession.getUserCredits() + " TXT Credits");
                 presenter.update_credits(Constants.CLIENT_API_BASE_URL + "updateCredits", userSession.getUserId(), "updateCredits", userSession.getPaidCredits(), userSession.get_paid_seconds(), userSession.gethas_made_inapp_purchase(), userSession.getFreeCredits());
                 break;
             case "live":
                 promocode_id = editText.getText().toString();
                 // One live credit equals 30 seconds: credits halved then times 60, so 5 credits
                 // become 150 seconds; the float sum is truncated to int before storing.
                 float liveCredit_To_second = (Float.parseFloat(promoCodeReponse.getLiveCredit())/2)*60;
                 float totalSeconds = Float.parseFloat(userSession.get_free_seconds()) + (liveCredit_To_second);
                 int totalFreeSeconds = (int) totalSeconds;

                 // Saved before the session changes so UpdateFreeSeconds can restore it if the
                 // server refuses.
                 previous_free_seconds = userSession.get_free_seconds();
                 userSession.set_free_seconds(""+totalFreeSeconds);
                 UpdateFreeSeconds(promoCodeReponse.getLiveCredit());

        }
        appboyeventsforTextMsg(promoCodeReponse);
    }

    /**
     * Stores a discount coupon locally and schedules its expiry. The dialog closes first because
     * no server request follows; exceptions here reach the catch in setPromocodeResponse.
     */
    private void setPromoDiscount(PromoCodeReponse promoCodeReponse) {
        hideDialog();
        PromoCodeDiscountSingleton.getInstance().setPromotion(promoCodeReponse);
        // HomeFragment's static field is given the singleton's promotion.
        HomeFragment.promoCodeReponse= (PromoCodeDiscountSingleton.getInstance().getPromotion());

        // An expiry below 1 hour, including 0 or a negative value, becomes 8760 hours (365 days).
        // This runs before the analytics call, which reports 8760 as expiry 0; a non-numeric value
        // makes parseInt throw.
        if (Integer.parseInt(promoCodeReponse.getExpiryHours())<1){
            promoCodeReponse.setExpiryHours("8760");
        }

        appboyeventsforTextMsg(promoCodeReponse);

        Gson gson = new Gson();
        // Serialized after the substitution above, so the stored JSON carries the final expiry.
        String myJson = gson.toJson(promoCodeReponse);
        userSession.setPromocode(myJson);
        PromoCodeDiscountSingleton pSingleton=PromoCodeDiscountSingleton.getInstance();
        pSingleton.setPromotion(promoCodeReponse);

        // schedule the promotion expiry alarm
         AlarmManager alarmManager;
         Calendar calendar = Calendar.getInstance();
         calendar.add(Calendar.HOUR, Integer.parseInt(promoCodeReponse.getExpiryHours()));
         alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
         Intent alarmintent = new Intent(PromoCodeActivity.this, AlarmReceiver.class);
         // Fixed request code 300 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
         // discount, so a new alarm with it replaces the earlier one.
         PendingIntent pendingIntent = PendingIntent.getBroadcast(PromoCodeActivity.this, 300, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
        //setting time to alarm
         long newint= Long.parseLong(promoCodeReponse.getExpiryHours());
         // Hours to milliseconds in long arithmetic: 24 hours gives 86,400,000 ms, and 8760 hours
         // gives 31,536,000,000 ms, which would overflow an int.
         newint=newint*60*60*1000;
         // RTC uses wall-clock time and does not wake the device; the first trigger is now plus
         // the expiry interval.
         alarmManager.setInexactRepeating(AlarmManager.RTC,System.currentTimeMillis()+newint, System.currentTimeMillis()+newint,pendingIntent);

        //setting time to userSession
        SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy kk:mm:ss");
        // kk is hour of day 1 to 24; the formatted application time is saved in UserSession.
        sdf.setLenient(false);
        String currentTime = sdf.format(new Date());
        userSession.setPromocode_Time(currentTime);
        //handling the session when discount promotion is there
        textView_enter_promocode.setText(promoCodeReponse.getMessage());
        button_mainmenu.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        textview_coponcode.setVisibility(View.GONE);

        // Static flag raised once the discount is stored.
        Constants.refreshlist_onpromocode = true;

        Transactiontype transactiontype = new Transactiontype();
        Presenter presenter = new Presenter(this, PromoCodeActivity.this);
        // Discount transaction leaves the before and live fields empty and is tagged
        // discount_coupon.
        presenter.createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction", userSession.getUserId(), "", userSession.getUserCredits(), "", "", "", "", userSession.getUserName(), "", "",promocode_id,transactiontype.discount_coupon);


    }

    /**
     * Reports a redemption to AppsFlyer, CleverTap, Firebase and Facebook; AppsFlyer and Facebook
     * each get a per-code event named "Coupon_Redeem_" plus the code and a generic
     * "Coupon_Redeem".
     */
    private void appboyeventsforTextMsg(PromoCodeReponse promoCodeReponse) {

        switch (promoCodeReponse.getCategory()){
            case"credit":

               //AppsFlyer

                Map<String, Object> map1 = new HashMap<>();
                map1.put("category", promoCodeReponse.getCategory());
                map1.put("type", promoCodeReponse.getType());
                map1.put("live_credit", promoCodeReponse.getLiveCredit());
                map1.put("credit", promoCodeReponse.getCredit());


                Util.sendAppflyerevents(getApplicationContext(),"Coupon_Redeem_"+ promocode_id,map1);
                Util.sendAppflyerevents(getApplicationContext(),"Coupon_Redeem",null);







                HashMap<String, Object> promo_map = new HashMap<>();
                Bundle fp = new Bundle();
                promo_map.put("Coupon Code", promocode_id);
                // Amount reports live credits for "live" codes and text credits for any other
                // type, with "credits" appended without a space, e.g. "10credits".
                if (promoCodeReponse.getType().equals("live")){
                    promo_map.put("Amount", promoCodeReponse.getLiveCredit()+"credits");
                    fp.putString("amount",promoCodeReponse.getLiveCredit()+"credits");
                }
                else {
                    promo_map.put("Amount", promoCodeReponse.getCredit()+"credits");
                    fp.putString("amount",promoCodeReponse.getCredit()+"credits");

                }
                promo_map.put("Coupon Time", promoCodeReponse.getExpiryHours());
                fp.putString("coupon_time",promoCodeReponse.getExpiryHours());

                Util.getInstance().cleverTap_Events_with_metadata(PromoCodeActivity.this, EventName.Offer_Applied,promo_map);
                // The Firebase event name is the CleverTap name with spaces replaced by
                // underscores.
                Util.getInstance().pushFirebase(PromoCodeActivity.this, EventName.Offer_Applied.replace(" ","_"),fp);


                //FB event

                AppEventsLogger logger = AppEventsLogger.newLogger(this);
                Bundle fb = new Bundle();
                fb.putString("category", promoCodeReponse.getCategory());
                fb.putString("type", promoCodeReponse.getType());
                fb.putString("live_credit", promoCodeReponse.getLiveCredit());
                fb.putString("credit", promoCodeReponse.getCredit());
                logger.logEvent("Coupon_Redeem_"+promocode_id, fb);
                logger.logEvent("Coupon_Redeem");

                JSONObject jsonObj_send = new JSONObject();
                try {
                    jsonObj_send.put("category", promoCodeReponse.getCategory());
                    jsonObj_send.put("type", promoCodeReponse.getType());
                    jsonObj_send.put("live_credit", promoCodeReponse.getLiveCredit());
                    jsonObj_send.put("credit", promoCodeReponse.getCredit());



                } catch (Exception e) {

                }
                break;

            case "discount":

                //AppsFlyer


                HashMap<String, Object> map = new HashMap<>();
                map.put("category", promoCodeReponse.getCategory());
                map.put("type", promoCodeReponse.getType());
                // Discount codes report zero credits in every sink.
                map.put("live_credit", "0");
                map.put("credit", "0");
                map.put("expiry_hours", promoCodeReponse.getExpiryHours());
                map.put("discount_percentage",promoCodeReponse.getDiscountPercentage());


                Util.sendAppflyerevents(getApplicationContext(),"Coupon_Redeem_"+promocode_id,map);
                Util.sendAppflyerevents(getApplicationContext(),"Coupon_Redeem",null);

                // FireBase

                Bundle fb1 = new Bundle();
                HashMap<String, Object> promo_map1 = new HashMap<>();
                promo_map1.put("Coupon Code", promocode_id);
                promo_map1.put("Type", promoCodeReponse.getType()+" discount");
                // 8760 is the value setPromoDiscount substitutes for a missing expiry, so it is
                // reported as 0; CleverTap and Firebase get an int 0 in that case and the hours
                // string otherwise.
                if (promoCodeReponse.getExpiryHours().equals("8760")){
                    promo_map1.put("Coupon Expiry Date", 0);
                    fb1.putInt("coupon_expiry_date",0);
                }else {
                    promo_map1.put("Coupon Expiry Date", promoCodeReponse.getExpiryHours());
                    fb1.putString("coupon_expiry_date",promoCodeReponse.getExpiryHours());
                }

                promo_map1.put("Amount", promoCodeReponse.getDiscountPercentage());
                fb1.putString("amount", promoCodeReponse.getDiscountPercentage());


                Util.getInstance().cleverTap_Events_with_metadata(PromoCodeActivity.this, EventName.Offer_Applied,promo_map1);
                Util.getInstance().pushFirebase(PromoCodeActivity.this, EventName.Offer_Applied.replace(" ","_"),fb1);

                //fb event

                AppEventsLogger logger_1 = AppEventsLogger.newLogger(this);
                Bundle fb_obj1 = new Bundle();
                fb_obj1.putString("category", promoCodeReponse.getCategory());
                fb_obj1.putString("type", promoCodeReponse.getType());
                fb_obj1.putString("live_credit", "0");
                fb_obj1.putString("credit", "0");
                fb_obj1.putString("expiry_hours", promoCodeReponse.getExpiryHours());
                fb_obj1.putString("discount_percentage", promoCodeReponse.getDiscountPercentage());
                logger_1.logEvent("Coupon_Redeem_"+promocode_id, fb_obj1);
                logger_1.logEvent("Coupon_Redeem");

                JSONObject jsonObj_send_disc = new JSONObject();
                try {
                    jsonObj_send_disc.put("category", promoCodeReponse.getCategory());
                    jsonObj_send_disc.put("type", promoCodeReponse.getType());
                    jsonObj_send_disc.put("live_credit","0");
                    jsonObj_send_disc.put("credit", "0");
                    jsonObj_send_disc.put("expiry_hours", promoCodeReponse.getExpiryHours());
                    jsonObj_send_disc.put("discount_percentage", promoCodeReponse.getDiscountPercentage());



                } catch (Exception e) {

                }

                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Same rule as the toolbar back button: start the home screen with CLEAR_TOP when
        // AppController holds none, otherwise just finish.
        if (AppController.getInstance().getHomescreenActivity() == null) {
            Intent homescreen = new Intent(PromoCodeActivity.this, HomeScreenActivity.class);
            homescreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homescreen);
            finish();
        } else {
            PromoCodeActivity.this.finish();
        }
    }

    @Override
    public void onUpdateCredits(final String free_credit, final String paid_credit, final String free_seconds, final String paid_seconds) {
        // The callback may arrive off the main thread, so view work is posted to it; the credit
        // views are looked up again and rendered by Util.setCredits, with exceptions logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    TextView txtcrd, livecrd;
                    View view = findViewById(R.id.view_credits);
                    txtcrd = ((TextView) view.findViewById(R.id.textview_txtcredits));
                    livecrd = ((TextView) view.findViewById(R.id.textview_livecredits));



                    Util.getInstance().setCredits(PromoCodeActivity.this, free_credit, paid_credit, free_seconds, paid_seconds, livecrd, txtcrd);


                } catch (Exception ex) {
                    Log.e("excpop", ex.toString());
                    ex.printStackTrace();
                }
            }
        });

    }
}

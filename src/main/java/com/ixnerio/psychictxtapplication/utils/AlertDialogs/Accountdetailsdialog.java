/*
 * A non-cancelable dialog collects name, date of birth, email and gender, prefills them from the
 * UserSession, and sends them to the client API. onCreate calls setViews, which binds the views,
 * fills them in and attaches listeners. The submit listener from SubmitUserDetails checks, in
 * order, the date of birth, the name, and validate (which uses getAge). Only then does it call
 * UpdateClient. On a result of 1, UpdateClient stores the values in the session, logs analytics,
 * clears any promotion, and then either dismisses the dialog or opens TagsActivity and finishes
 * the host. selected_gender is shared by onClick, changeGender and UpdateClient, and year1,
 * month1, day1 and savedate carry the date picker's state from one opening to the next.
 */
package com.ixnerio.psychictxtapplication.utils.AlertDialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.appevents.AppEventsLogger;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.Object.UpdateClientResponse;
import com.ixnerio.psychictxtapplication.PubNub.PubNubConnection;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.UserTags.TagsActivity;
import com.ixnerio.psychictxtapplication.helper.APIService;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Iregister;
import com.ixnerio.psychictxtapplication.utils.Singletons.PromoCodeDiscountSingleton;
import com.ixnerio.psychictxtapplication.utils.Singletons.PubnubSingleton;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Through the interface, the dialog's own onClick handles only the three gender icons, because the
 * submit button's listener is replaced in SubmitUserDetails.
 */
public class Accountdetailsdialog extends Dialog implements
        View.OnClickListener {

    public Activity mActivity;
    public Context mContext;
    private AppCompatButton button_submit;
    private AppCompatEditText et_name;
    private AppCompatEditText et_dob;
    private AppCompatEditText et_email;

    private UserSession userSession;
    private String getname;
    /**
     * Date handed to the date picker; after a pick, month1 holds the 1-based month (monthOfYear +
     * 1).
     */
    private int year1 = 1980;
    private int month1 = 01;
    private int day1 = 01;
    private DatePickerDialog datePickerDialog;
    private Retrofit retrofit;
    /**
     * Set to false by a pick, which makes the next DatePicker call decrement month1 first; set
     * back to true after a successful update.
     */
    private boolean savedate=true;
    /**
     * Holds "Male", "Female", "Other" or "" for no choice; it is sent to the server and saved to
     * the session on success.
     */
    private String selected_gender ="";
    /**
     * Stays null with the two-argument constructor; sendorder(true) is only called when it is set.
     */
    private Iregister iregister;
    private ImageView iv_male,iv_female,iv_other;

    public Accountdetailsdialog(Context context, Activity a) {
        super(context);
        this.mContext = context;
        this.mActivity = a;

    }
    public Accountdetailsdialog(Context context, Activity a, Iregister iregister) {
        super(context);
        this.mContext = context;
        this.mActivity = a;
        this.iregister=iregister;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and the transparent background lets
        // the layout's own shape show through.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.live_chat_enter_details);
        // Back presses and outside touches do not close the dialog; it closes through the success
        // path's dismiss() or when the host activity finishes.
        setCancelable(false);


        setViews();


    }


    public void setViews() {
        et_name = findViewById(R.id.et_name);
        et_dob = findViewById(R.id.et_dob);
        et_email = findViewById(R.id.et_email);
        button_submit=findViewById(R.id.button_submit);

        iv_male=findViewById(R.id.iv_male);
        iv_female=findViewById(R.id.iv_female);
        iv_other=findViewById(R.id.iv_other);

        iv_male.setOnClickListener(this);
        iv_female.setOnClickListener(this);
        iv_other.setOnClickListener(this);
        // This listener is replaced at the SubmitUserDetails call below, so onClick never receives
        // the submit button.
        button_submit.setOnClickListener(this);


        //ToDo: Used to set the session variable

        userSession = new UserSession(mActivity);

        // Logs the screen view under the name "More_Info_Scrn" through appboyevents.
        appboyevents("More_Info_Scrn");

        Util.getInstance().pushClevertapPageViewed(mActivity,"More Info");

        et_email.setText(userSession.getUserEmail());


        // Female and Male must match exactly, while Other is matched case-insensitively; any other
        // stored value, including empty, clears the selection.
        if (UserSession.getInstance(mActivity).getGender().equals("Female")){
            this.selected_gender = "Female";
            changeGender("Female");
        }else if (UserSession.getInstance(mActivity).getGender().equals("Male")){
            this.selected_gender = "Male";
            changeGender("Male");
        }else if (UserSession.getInstance(mActivity).getGender().toLowerCase().equals("Other".toLowerCase())){
            this.selected_gender = "Other";
            changeGender("Other");
        }else {
            this.selected_gender = "";
            changeGender("");
        }


        // A stored date of birth of "0000-00-00" counts as no date, so the field is left blank.
        if (userSession.getUserDOB().equals("0000-00-00")){

            et_dob.setText("");
        }
        et_name.setText(userSession.getUserName());

        if (!userSession.getUserDOB().isEmpty() && !userSession.getUserDOB().equals("0000-00-00")) {


        } else {
            // Without a usable stored date of birth, the picker opens at year 1980, month1 1, day
            // 1.
            year1 = 1980;
            month1 = 01;
            day1 = 01;

        }
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.YEAR, 1980);


        // Installs the validating submit listener, which overrides the one set earlier in this
        // method.
        SubmitUserDetails(et_dob, et_name, et_email, button_submit);


        // A first tap on an unfocused field usually only gives it focus, so this listener handles
        // that tap and the click listener handles later taps.
        et_dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //ToDO: used to show the key board
                    ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    //ToDO: Used to set the value of date
                    DatePicker();


                }


            }
        });

        et_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //ToDO: used to show the key board
                ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                //ToDO: Used to set the value of date
                DatePicker();


            }
        });



        //ToDO: hide the key board
        ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_name.getWindowToken(), 0);

    }

    /**
     * ToDO:Shows the Format of The Date
     * @param year
     * @param month
     * @param dayOfMonth
     */
    private void showDate(int year, int month, int dayOfMonth) {


        // Zero-pads month and day, so (1990, 3, 7) becomes "1990-03-07".
        et_dob.setText(new StringBuilder().append(year).append("-")
                .append(String.format("%02d", month)).append("-").append(String.format("%02d", dayOfMonth)));


    }


    /**
     * ToDO:setAccount Submit Click Event
     * @param et_dob
     * @param et_name
     * @param et_email
     * @param button
     */
    private void SubmitUserDetails(EditText et_dob, EditText et_name, EditText et_email, Button button) {
        // Each failed check shows one toast and stops, so nothing is sent until every check
        // passes.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ToDO: Used to hide the key board
                ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);


                // The date of birth is checked first; a blank field or the "0000-00-00"
                // placeholder stops here.
                if (!et_dob.getText().toString().isEmpty() && !et_dob.getText().toString().equals("0000-00-00")) {

                    //ToDo: Used to validate the user data
                    if (et_name.getText().toString().isEmpty()) {
                        Toast.makeText(mActivity, "Please Provide Your Name", Toast.LENGTH_SHORT).show();
                    }
                    else if (et_name.getText().toString().length() < 3) {
                        // "ab" is rejected here, while "abc" passes on to validate.
                        Toast.makeText(mActivity, "Username should be at least three characters long", Toast.LENGTH_SHORT).show();
                    }
                    else {


                        getname = et_name.getText().toString();

                        if (validate()) {
                            String user_dob = et_dob.getText().toString();
                            String user_name = et_name.getText().toString();
                            String user_email = et_email.getText().toString();
                            String password = userSession.getUSER_PASSWORD();
                            // An empty stored password is replaced with Constants.password before
                            // the request is sent.
                            if (password.equals("")) {

                                password = Constants.password;

                            }

                            // Any exception while building or queueing the request is caught here,
                            // so the dialog stays open with no toast.
                            try {

                                UpdateClient(user_dob, user_name, user_email, password);
                            } catch (Exception e) {

                            }


                        }
                    }
                }else{

                    Toast.makeText(mActivity,"Please Provide  Date of Birth",Toast.LENGTH_SHORT).show();

                }

            }
        });


    }

    //ToDO: Used to validate the emailers
    public static boolean isValidEmail(CharSequence target) {
        // Returns false for null or empty input; otherwise the result depends on Android's
        // EMAIL_ADDRESS pattern.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Sets selected_gender and shows the colored icon only for the matching choice; "other" in any
     * case becomes "Other", and unknown values become "" with all three icons dark.
     */
    private void changeGender(String gender){
        this.selected_gender = gender;
        if (gender.equals("Female")){
            this.selected_gender = "Female";
            iv_female.setImageResource(R.drawable.ic_female_color);
            iv_male.setImageResource(R.drawable.ic_male_dark);
            iv_other.setImageResource(R.drawable.ic_other_dark);

        }else if (gender.equals("Male")){
            this.selected_gender = "Male";
            iv_female.setImageResource(R.drawable.ic_female_dark);
            iv_male.setImageResource(R.drawable.ic_male_color);
            iv_other.setImageResource(R.drawable.ic_other_dark);
        }else if (gender.toLowerCase().equals("Other".toLowerCase())){
            this.selected_gender = "Other";
            iv_female.setImageResource(R.drawable.ic_female_dark);
            iv_male.setImageResource(R.drawable.ic_male_dark);
            iv_other.setImageResource(R.drawable.ic_other_color);
        }else {
            this.selected_gender = "";
            iv_female.setImageResource(R.drawable.ic_female_dark);
            iv_male.setImageResource(R.drawable.ic_male_dark);
            iv_other.setImageResource(R.drawable.ic_other_dark);
        }
    }

    /**
     * ToDO:Checks the DOB is valid and the user is an adult
     * @return boolean
     */
    public boolean validate() {
        // Returns true only when the text splits on "-" into numeric year, month and day parts,
        // the age is at least 18, and the length is between 4 and 50. A non-numeric part, or fewer
        // than three parts, throws; the exception is caught and the result is false with no toast.
        boolean validate = false;
        try {

            if (et_dob.getText().toString().contains("-")) {

                // For "2000-5-10" the split gives {"2000","5","10"}, and the age check receives
                // (2000, 4, 10).
                String Birthdate_Array[] = et_dob.getText().toString().split("-");

                // the entered month is 1-based, Calendar months are 0-based
                int age = getAge(Integer.parseInt(Birthdate_Array[0]), Integer.parseInt(Birthdate_Array[1]) - 1, Integer.parseInt(Birthdate_Array[2]));

                if (age < 18) {
                    Toast.makeText(mActivity, "Adults Only.Restricted to age 18 and above.", Toast.LENGTH_SHORT).show();

                }
                else if (!et_dob.getText().toString().isEmpty() && et_dob.getText().toString().length() >= 4 && et_dob.getText().toString().length() <= 50) {


                    validate = true;


                } else {
                    Toast.makeText(mActivity, "enter valid user date of birth", Toast.LENGTH_SHORT).show();


                }

            } else {

                Toast.makeText(mActivity, "enter valid user date of birth", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {

        }
        return validate;
    }

    /**
     * ToDO:getAge Based On DOB
     * @param _year
     * @param _month
     * @param _day
     * @return
     */
    public int getAge(int _year, int _month, int _day) {

        // Subtracts the birth year from the current year, then takes one away if this year's
        // birthday has not come yet. For example, if today is month index 2, day 15, and the birth
        // date is month index 5, day 10 thirty years earlier, a starts at 30 and drops to 29.
        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Today's fields are read before cal is reused for the birth date. Calendar is lenient by
        // default, so a day past the month's end rolls forward; month index 3 with day 31 becomes
        // month index 4, day 1.
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }

        return a;
    }


    /********** Get Json data from server ***********/
    /**
     * ToDO:Updates the client details on the server
     * @param DOB
     * @param username
     * @param email
     * @param password
     */
    private void UpdateClient(String DOB, String username, String email, String password) {

        // Each submission builds its own OkHttpClient and Retrofit instance against
        // Constants.CLIENT_API_BASE_URL.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.CLIENT_API_BASE_URL)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        // prepare call in Retrofit 2.0
        APIService apiService = retrofit.create(APIService.class);

        // The session's stored email and the email field's current text are both sent; the stored
        // one becomes "" when the session has none.
        String email_id = "";
        if (userSession.getUserEmail() != null) {
            email_id = userSession.getUserEmail();
        }

        // A "Select" choice is sent the same way as no choice, as an empty string.
        if (selected_gender.equals("") || selected_gender.equals("Select")){
            selected_gender = "";
        }
        Call<UpdateClientResponse> call = apiService.updateClient(userSession.getUserId(), username, password, email_id,et_email.getText().toString(),DOB, Constants.auth_key, "1",selected_gender, Constants.deviceid, Constants.device_type, Constants.app_version);

        call.enqueue(new Callback<UpdateClientResponse>() {
            @Override
            public void onResponse(Call<UpdateClientResponse> call, Response<UpdateClientResponse> response) {

                // Retrofit gives a null body for non-2xx responses, so such responses show nothing
                // and leave the dialog open.
                UpdateClientResponse jsonResponse = response.body();


                if (jsonResponse != null) {
                    // Result 1 is success, 0 shows the server's message, and -1 means the email is
                    // already registered; any other value gives no feedback.
                    if (jsonResponse.getResult() == 1) {

                        // The session is updated before setProfileToCleverTap, because that method
                        // reads every profile value back from the session.
                        userSession.setIsLoggedIn(true);
                        userSession.setUserDOB(DOB);
                        userSession.setUserName(username);
                        userSession.setGender(selected_gender);
                        userSession.setUserEmail(et_email.getText().toString());

                        StringTokenizer tokens = new StringTokenizer(DOB, "-");
                        String year = tokens.nextToken();
                        String month = String.valueOf(Integer.parseInt(tokens.nextToken()) - 1);
                        String day = tokens.nextToken();

                        //ToDo: set CleverTap Profile Details.
                        setProfileToCleverTap();

                        // The gender event is logged only when a gender was chosen, for example as
                        // "gender_Female".
                        if (!selected_gender.equals("")){
                            appboyeventsforTextMsg(selected_gender);
                        }
                        if (!selected_gender.equals("")) {
                            if (selected_gender.equals("Female")) {
                            }
                        }
                        Constants.subscribe_check = true;
                        //ToDo: used call/channel notification pubnub
                        if (PubnubSingleton.getInstance().getPubNub_channel()==null){

                            PubNubConnection.getInstance().setPubnubChannel(mActivity,userSession.getUserChannelName());//call/channel subcription

                        }

                        //ToDo: used call/channel notification pubnub
                        if (PubnubSingleton.getInstance().getPubNub_application()==null){

                            PubNubConnection.getInstance().setPubnubChannel(mActivity,"channel_application");//call/channel subcription

                        }

                        Util.getToken(mActivity);


                        // Registration is reported to Util's event call, the Facebook logger and
                        // Util's profile event, followed by the "More_Info_Submit" screen event.
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("registration_full", "registration_full");
                        Util.sendAppflyerevents(mActivity, "registration_full", eventValue);


                        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
                        logger.logEvent("registration_full");

                        //ToDO: Registration Clever tap
                        Util.getInstance().pushclevertap_event(mActivity, EventName.Registered);

                        appboyevents("More_Info_Submit");

                        Constants.setDetails = true;



                        //ToDO: end any applied promotion, clear it from the session and notify the UI screen.
                            Intent broadcastIntent = new Intent("advisorInfoArrayList");
                            // Broadcasts offer=end on the "advisorInfoArrayList" action, then
                            // clears the promotion from the singleton and sets the session's promo
                            // code to "0".
                            broadcastIntent.putExtra("offer","end");
                            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(broadcastIntent);

                            PromoCodeDiscountSingleton.getInstance().setPromotion(null);
                            userSession.setPromocode("0");
                            Constants.promocodediscount=true;


                        // With more than two tracked activities, the tracked list is cleared, the
                        // host gets RESULT_OK, iregister is told, and the dialog closes. Otherwise
                        // TagsActivity opens and the host finishes.
                        if (AppController.getInstance().getActivityArrayList()!=null && AppController.getInstance().getActivityArrayList().size()>2){

                            AppController.getInstance().getActivityArrayList().clear();

                            mActivity.overridePendingTransition(R.anim.enter_anim, 0);
                            Intent intent = new Intent();

                            mActivity.setResult(Activity.RESULT_OK, intent);
                            Bundle bundle = new Bundle();

                            bundle.putBoolean("send", true);
                            Constants.saved_string="send";
                            if (iregister!=null){
                                iregister.sendorder(true);
                            }

                            // registerfrom is reset so a later registration does not jump to the
                            // home screen again; CLEAR_TOP brings back an existing
                            // HomeScreenActivity instead of stacking a new one.
                            if (Constants.registerfrom.equals("home")){

                                Constants.registerfrom="";

                                    Intent i = new Intent(mActivity, HomeScreenActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    mActivity.startActivity(i);
                                    mActivity.finish();
                            }
                            Constants.update_tag=true;
                            dismiss();

                        }else {
                            Intent intent = new Intent(mActivity, TagsActivity.class);
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.enter_anim, 0);

                            mActivity.finish();


                        }


                        savedate=true;



                    } else if (jsonResponse.getResult() == 0) {

                        Toast.makeText(mActivity, jsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (jsonResponse.getResult() == -1) {

                        Toast.makeText(mActivity, "There is already an account registered with this email address.", Toast.LENGTH_SHORT).show();
                    }


                }
            }

            @Override
            public void onFailure(Call<UpdateClientResponse> call, Throwable throwable) {



                // On a network failure the dialog stays open with its fields intact, so the user
                // can submit again.
                Toast.makeText(mActivity, "Something went wrong please try again", Toast.LENGTH_SHORT).show();

            }
        });


    }


    /**
     * Logs one event under the given name to the Facebook logger and to Util.sendAppflyerevents,
     * using a one-entry map of name to name.
     */
    private void appboyevents(String name) {

        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
        logger.logEvent(name);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(name, name);
        Util.sendAppflyerevents(mActivity, name, eventValue);

    }

    /**
     * ToDo: set CleverTap Profile Details.
     */
    private void setProfileToCleverTap() {
        HashMap<String, Object> profileUpdate = new HashMap<String, Object>();

        // Identity is sent as an int parsed from the user id, while client_id keeps the string
        // form.
        profileUpdate.put("Identity", Integer.parseInt(UserSession.getInstance(mActivity).getUserId())); // String or number
        profileUpdate.put("Name", UserSession.getInstance(mActivity).getUserName());   // String
        profileUpdate.put("Email", UserSession.getInstance(mActivity).getUserEmail()); // Email address of the user

        profileUpdate.put("client_id", UserSession.getInstance(mActivity).getUserId()); // String or number
        profileUpdate.put("client_name", UserSession.getInstance(mActivity).getUserName());   // String

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getDefault());

        // If the stored date of birth does not parse as yyyy-MM-dd, the exception is logged and
        // DOB is sent as null.
        Date dob_date = null;
        try {
            dob_date = sdf.parse(UserSession.getInstance(mActivity).getUserDOB());
        } catch (Exception e) {
            Log.e("Exception", e.getLocalizedMessage());
        }

        TimeZone tz = TimeZone.getDefault();

        profileUpdate.put("DOB", dob_date);

        profileUpdate.put("Tz", tz.getID());
        // Gender maps to "M", "F" or "Other"; any other non-empty value leaves Gender out of the
        // profile.
        if (UserSession.getInstance(mActivity).getGender()!=null && !UserSession.getInstance(mActivity).getGender().equals("")){
            String gender=UserSession.getInstance(mActivity).getGender();
            if(gender.equals("Male")){
                profileUpdate.put("Gender", "M");
            }else  if(gender.equals("Female")){
                profileUpdate.put("Gender", "F");
            }else if(gender.equals("Other")){
                profileUpdate.put("Gender", "Other");
            }
        }

        Util.getInstance().pushCleverTapProfile(mActivity,profileUpdate);





    }


    /**
     * ToDO:Shows the date of birth picker dialog
     *
     */
    private void DatePicker() {


        // After a pick, month1 is 1-based, so it is decremented to the 0-based month that
        // DatePickerDialog expects; it is kept from going below 0.
        if (!savedate) {
            if (--month1 < 1) {
                month1 = 0;
            }
        }

        datePickerDialog = new DatePickerDialog(mActivity, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


                        year1 = year;
                        month1 = monthOfYear + 1;
                        day1 = dayOfMonth;
                        savedate=false;

                        // The picked date is written without zero-padding, so year 1990,
                        // monthOfYear 2, day 7 becomes "1990-3-7"; validate still parses this,
                        // because it splits on "-".
                        et_dob.setText(year + "-" + month1 + "-" + day1);

                    }
                }, year1, month1, day1);
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialog.show();
        datePickerDialog.setCancelable(false);

        // Dialog buttons exist only after show(), so the negative button is hidden after showing.
        // Together with setCancelable(false), this leaves setting a date as the only way to close
        // the picker.
        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);


    }


    /*************** Gender AppsFlyer and Facebook event *******************************/
    /**
     * ToDO: Logs the gender event to AppsFlyer and Facebook
     * @param gender
     */
    private void appboyeventsforTextMsg(String gender) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("gender" + "_" + gender, "gender" + "_" + gender);

        //ToDo: Appflyer Event
        Util.sendAppflyerevents(mActivity, "gender" + "_" + gender, eventValue);

        AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
        logger.logEvent("gender" + "_" + gender);


    }

    @Override
    public void onClick(View v) {
        // selected_gender is assigned before changeGender, which sets the same value and updates
        // the three icons.
        switch (v.getId()) {

            case R.id.iv_male:

                this.selected_gender = "Male";
                changeGender("Male");

                break;

            case R.id.iv_female:

                this.selected_gender = "Female";
                changeGender("Female");

                break;
            case R.id.iv_other:


                this.selected_gender = "Other";
                changeGender("Other");

                break;
            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Closes a picker that is still showing when this dialog's window detaches, so the picker
        // does not stay on screen after the dialog.
        if (datePickerDialog!=null && datePickerDialog.isShowing()){
            datePickerDialog.dismiss();
        }
    }
}

/*
 * Activity that lets a signed-in user edit their name, email, password, date of birth and gender,
 * with each field prefilled from UserSession. A save click checks the input locally, then HitAPI
 * sends everything through the Retrofit APIService. On a success code, HitAPI writes the values
 * back to the session, pushes the analytics profile, records a settings-updated transaction
 * through Presenter and closes the screen. selected_gender is shared state: changeGender and the
 * gender icons set it, and HitAPI reads it. The fields year1, month1, day1 and savedate carry the
 * date the picker opens at between openings. Each onResume asks Presenter for maintenance status,
 * and getResponse reacts to the reply.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Object.UpdateClientResponse;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.APIService;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Transactiontype;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements IPresenter so that Presenter replies for the maintenance check and the transaction
 * request come back through getResponse and onError.
 */
public class SettingActivity extends AppCompatActivity implements IPresenter {

    EditText editText_name, editText_email, editText_password, editText_dob;
    Button button_register;
    /**
     * getname is captured on the save click and sent by HitAPI; updatedPassword is either the
     * typed password or the one stored in the session.
     */
    String getname, updatedPassword;
    ProgressDialog progressDialog;
    Retrofit retrofit;
    private View toolbar;
    private TextView headerTitle;
    ImageView imageButton_back;
    UserSession userSession;
    private Calendar calendar;
    private TextView dateView;
    private int year, month, day;
    DatePickerDialog datePickerDialog;
    private DatePicker datePicker;
    private ImageView iv_male, iv_female, iv_other;
    /**
     * Empty string means no gender is chosen; otherwise it holds exactly "Female", "Male" or
     * "Other", as set by changeGender.
     */
    private String selected_gender = "";
    /**
     * Date the picker opens at. month1 is zero-based while savedate is true, and one-based after
     * the user picks a date.
     */
    int year1, month1, day1;
    /**
     * Starts true because onCreate already converts month1 to zero-based. onDateSet sets it to
     * false, so DatePicker knows month1 is one-based and must shift it first.
     */
    boolean savedate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        userSession=new UserSession(SettingActivity.this);
        setHeader();
        try {
            // The stored date of birth is expected as year-month-day separated by '-'. An empty or
            // malformed value throws inside this try, and the date fields keep whatever was parsed
            // before the failure, or their default 0.
            String datestring = new UserSession(this).getUserDOB().trim();
            String[] datearray = datestring.split("-");
            if (datearray[0] != null)
                year1 =
                        Integer.parseInt(datearray[0]);
            if (datearray[1] != null)
                month1 =
                        Integer.parseInt(datearray[1]);
            // A stored month of 5 becomes 4 here, which is what DatePickerDialog expects for that
            // month.
            month1 = month1 - 1; // DatePicker months are zero-based
            // Keeps the value from going negative, for example when the month part is 0; a stored
            // 1 already becomes 0 here.
            if (month1 < 1)
                month1 = 0;
            if (datearray[2] != null)
                day1 =
                        Integer.parseInt(datearray[2]);
        } catch (Exception e) {
        }

        userSession.getUSER_PASSWORD();


        editText_name = (EditText) findViewById(R.id.et_name);
        editText_dob = (EditText) findViewById(R.id.et_dob);
        editText_dob = (EditText) findViewById(R.id.et_dob);
        editText_email = (EditText) findViewById(R.id.et_email);
        editText_password = (EditText) findViewById(R.id.et_password);
        button_register = (Button) findViewById(R.id.button_register);
        iv_other = (ImageView) findViewById(R.id.iv_other);

        // The date text is set again further down together with the other fields; both copies come
        // from the same session value.
        editText_dob.setText(new UserSession(this).getUserDOB().trim());

        TextView txtview_name = (TextView) findViewById(R.id.txtview_name);
        TextView txtview_dob = (TextView) findViewById(R.id.txtview_dob);
        TextView txtview_email = (TextView) findViewById(R.id.txtview_email);
        TextView txtview_password = (TextView) findViewById(R.id.txtview_password);
        TextView gender_label = (TextView) findViewById(R.id.gender_label);
        iv_male = findViewById(R.id.iv_male);
        iv_female = findViewById(R.id.iv_female);
        gender_label.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        txtview_name.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        txtview_dob.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        txtview_email.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        txtview_password.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);


        // Gender
        if (UserSession.getInstance(this).getGender().equals("Female")) {
            selected_gender = "Female";
            changeGender("Female");
        } else if (UserSession.getInstance(this).getGender().equals("Male")) {
            selected_gender = "Male";
            changeGender("Male");

        } else if (UserSession.getInstance(this).getGender().toLowerCase().equals("Other".toLowerCase())) {
            selected_gender = "Other";
            changeGender("Other");
        } else {
            selected_gender = "";
            changeGender("");

        }


        // Each icon both records the choice and repaints all three icons, so at most one icon is
        // shown in colour.
        iv_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_gender = "Female";
                changeGender("Female");

            }
        });
        iv_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_gender = "Male";
                changeGender("Male");

            }
        });
        iv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_gender = "Other";
                changeGender("Other");

            }
        });
        // The date field never opens the keyboard: gaining focus hides the soft input and opens
        // the picker instead, and a tap while already focused opens it through the click listener.
        editText_dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && v != null) {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(
                                    INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    DatePicker();
                }
            }
        });
        editText_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker();
            }
        });

        editText_name.setText(userSession.getUserName());
        editText_dob.setText(userSession.getUserDOB().trim());
        editText_email.setText(userSession.getUserEmail());
        // Users flagged as new do not see the password field, so the field stays empty and the
        // save path reuses the password stored in the session.
        if(userSession.getIsNewUser()) {
            editText_password.setVisibility(View.GONE);
            txtview_password.setVisibility(View.GONE);
        }

        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics action event is sent on every save tap, before any validation.
                setActionclevertap("Save Changes");
                try {
                    // getCurrentFocus can return null when no view has focus; the resulting
                    // exception is swallowed, so the save still continues.
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception exception) {
                }

                // A new progress dialog is built on every tap but only shown just before HitAPI
                // runs, so a rejected form never shows a spinner.
                SettingActivity.this.progressDialog = new
                        ProgressDialog(SettingActivity.this, R.style.AppTheme_Dark_Dialog);

                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Updating...");
                getname = editText_name.getText().toString();
                // A name that matches the email pattern, or just contains '@', is rejected before
                // any other check, so validate never runs for it.
                if (isValidEmail(getname) || getname.contains("@")) {
                    Toast.makeText(SettingActivity.this, "Please enter valid username", Toast.LENGTH_SHORT).show();
                } else {
                    if (validate()) {
                        String password = editText_password.getText().toString();
                        // An empty password field means "keep the current password": the session's
                        // stored password is sent so the server receives a full update.
                        if (password.isEmpty()) {
                            progressDialog.show();
                            updatedPassword=userSession.getUSER_PASSWORD();
                            HitAPI(updatedPassword);
                        } else if (password.length() < 5 || password.length() > 20) {
                            editText_password.setError("between 5 and 20 alphanumeric characters");
                        } else {
                            progressDialog.show();
                            editText_password.setError(null);
                            updatedPassword=editText_password.getText().toString();
                            HitAPI(updatedPassword);
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                }
            }
        });

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // HitAPI depends on this Retrofit instance. It is built here in onCreate, which runs
        // before the save button can be tapped.
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.CLIENT_API_BASE_URL)
                .client(SplashActivity.getUnsafeOkHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        SettingActivity.this.editText_name.setTypeface(Typeface.createFromAsset(
                SettingActivity.this.getAssets(), "WorkSans-Medium.otf"),
                Typeface.NORMAL);
        SettingActivity.this.editText_dob.setTypeface(Typeface.createFromAsset(
                SettingActivity.this.getAssets(), "WorkSans-Medium.otf"),
                Typeface.NORMAL);
        SettingActivity.this.editText_email.setTypeface(Typeface.createFromAsset(
                SettingActivity.this.getAssets(), "WorkSans-Medium.otf"),
                Typeface.NORMAL);
        SettingActivity.this.editText_password.setTypeface(Typeface.createFromAsset(
                SettingActivity.this.getAssets(), "WorkSans-Medium.otf"),
                Typeface.NORMAL);

        SettingActivity.this.button_register.setTypeface(Typeface.createFromAsset(
                SettingActivity.this.getAssets(), "WorkSans-Medium.otf"),
                Typeface.NORMAL);

        // Records a page-view event named "Personal Info" through the Util analytics helper.
        Util.getInstance().pushClevertapPageViewed(  this, "Personal Info");
    }

    /**
     * Sends an Action event whose metadata map holds the tapped control's label under "name".
     */
    private void setActionclevertap(String text) {
        HashMap<String, Object> _actionMap = new HashMap<String, Object>();
        _actionMap.put("name",text);
        Util.getInstance().cleverTap_Events_with_metadata(SettingActivity.this,EventName.Action,_actionMap);
    }

    /**
     * Maps the choice to one coloured icon with the other two dark, and normalises
     * selected_gender. "Other" matches in any letter case and is stored as "Other"; any other text
     * clears the selection and darkens all three icons.
     */
    private void changeGender(String txt) {
        selected_gender=txt;

        if (txt.equals("Female")) {
            selected_gender = "Female";
            iv_female.setImageResource(R.drawable.ic_female_color);
            iv_male.setImageResource(R.drawable.ic_male_dark);
            iv_other.setImageResource(R.drawable.ic_other_dark);

        } else if (txt.equals("Male")) {
            selected_gender = "Male";
            iv_female.setImageResource(R.drawable.ic_female_dark);
            iv_male.setImageResource(R.drawable.ic_male_color);
            iv_other.setImageResource(R.drawable.ic_other_dark);

        } else if (txt.toLowerCase().equals("Other".toLowerCase())) {
            selected_gender = "Other";
            iv_female.setImageResource(R.drawable.ic_female_dark);
            iv_male.setImageResource(R.drawable.ic_male_dark);
            iv_other.setImageResource(R.drawable.ic_other_color);
        }else{
            selected_gender ="";
            iv_female.setImageResource(R.drawable.ic_female_dark);
            iv_male.setImageResource(R.drawable.ic_male_dark);
            iv_other.setImageResource(R.drawable.ic_other_dark);
        }

    }

    /**
     * Sets up the shared toolbar for this screen: title text, hidden and disabled search button,
     * and a back button that closes the screen with the same exit animation as the system back
     * key.
     */
    private void setHeader() {
        toolbar = (View) findViewById(R.id.toolbar);
        headerTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        imageButton_back = (ImageView) toolbar.findViewById(R.id.btn_back);
        ImageView imageButtonSearch = (ImageView) toolbar.findViewById(R.id.btn_search);
        imageButtonSearch.setVisibility(View.INVISIBLE);
        imageButtonSearch.setEnabled(false);
        headerTitle.setText("Personal Info ");
        headerTitle.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"),
                Typeface.BOLD);
        imageButton_back.setVisibility(View.VISIBLE);
        imageButton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.exit_anim);
            }
        });
    }

    /**
     * Returns false for null or empty input; otherwise the whole text must match the platform's
     * email address pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Sends the profile update asynchronously. The surrounding try only covers building and
     * enqueueing the call, not the callbacks, which run later.
     */
    void HitAPI(String password) {
        try {
            // A placeholder value of "Select" is sent as an empty gender, the same as no choice.
            if (selected_gender.equals("")||selected_gender.equals("Select")){
                selected_gender="".trim();
            }


            APIService service = retrofit.create(APIService.class);
            // The email sent is taken twice: once from the session and once from the edit field,
            // both lower-cased, next to the entered name, the chosen password, the date text and
            // the device constants.
            Call<UpdateClientResponse> userCall = service.updateClient(new UserSession(this).getUserId(),
                    getname,
                    password,
                    new UserSession(this).getUserEmail().toLowerCase(),
                    editText_email.getText().toString().toLowerCase(),
                    editText_dob.getText().toString(),
                    Constants.auth_key,
                    "1",
                    selected_gender,
                    Constants.deviceid,
                    Constants.device_type,
                    Constants.app_version);


            userCall.enqueue(new Callback<UpdateClientResponse>() {
                @Override
                public void onResponse(Call<UpdateClientResponse> call, Response<UpdateClientResponse> response) {
                    if (response.body() != null) {
                        // Result codes: 1 saves locally and closes, 0 shows the server message,
                        // and -1 means the new email already belongs to another account.
                        if (response.body().getResult() == 1) {
                            UserSession userSession = new UserSession(SettingActivity.this);
                            userSession.setIsLoggedIn(true);
                            userSession.setUserEmail(editText_email.getText().toString());
                            // The session is updated from the edit fields, not from the response,
                            // so it holds exactly what was sent.
                            userSession.setUserDOB("");
                            userSession.setUserDOB(editText_dob.getText().toString());
                            userSession.setUserName(editText_name.getText().toString());
                            userSession.setGender(selected_gender);

                            // Splits the saved date into year, month and day. The picker writes it
                            // without zero padding, e.g. 1990-5-12, and the month is logged
                            // zero-based, so 5 is logged as 4. Fewer than three parts would throw
                            // here, outside HitAPI's try.
                            StringTokenizer st = new StringTokenizer(editText_dob.getText().toString()
                                    , "-");
                            String year = st.nextToken();
                            String month = st.nextToken();
                            int month_ = Integer.parseInt(month) - 1;
                            String day = st.nextToken();

                            Log.e("Update-Settings", "Year:" + year +
                                    " Month:" + String.valueOf(month_) + "Day: " + day);

                            // Called after the session is updated, because setProfileToCleverTap
                            // reads every value back from the session.
                            setProfileToCleverTap();
                            if (!selected_gender.equals("")) {
                                if (selected_gender.equals("Female")) {

                                } else {

                                }
                            }


                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            // Records the settings change as a transaction through Presenter
                            // before the screen finishes.
                            setTransaction();
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            savedate = true;
                            // The broadcast action "loadhp+" with load=1 is only sent when the
                            // session's subscription type is not "0"; listeners in this app
                            // process receive it through LocalBroadcastManager.
                            Intent intent = new Intent("loadhp+");
                            intent.putExtra("load", 1);
                            if (!userSession.getSubscription_type().equals("0")) {
                                LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(intent);
                            }
                            finish();


                        } else if (response.body().getResult() == 0) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else if (response.body().getResult() == -1) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "There is already an account registered with this email address, please sign in using your password", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                // Network or conversion failures end here: the spinner is closed, the cause is
                // logged and a generic toast is shown.
                @Override
                public void onFailure(Call<UpdateClientResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("response", "" + t.getMessage());
                    Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Only the user id, the user name and the settings_updated type are filled in; every other
     * request field is sent as an empty string. Any reply arrives through getResponse.
     */
    private void setTransaction() {
        final Transactiontype transactiontype = new Transactiontype();
        Presenter presenter = new Presenter(SettingActivity.this,
                SettingActivity.this);
        presenter.createTransaction_Request(Constants.CREATE_TRANSACTION,
                "createTransaction",
                userSession.getUserId(),
                "",
                "",
                "",
                "",
                "",
                "",
                userSession.getUserName(),
                "",
                "",
                "",
                transactiontype.settings_updated);

    }

    /**
     * Returns true only when both the name and the date of birth pass. Any exception, for example
     * a non-numeric date part, leaves the result false.
     */
    public boolean validate() {
        boolean valid = false;
        try {

            editText_email.getText().toString();
            editText_password.getText().toString();
            String name = editText_name.getText().toString();
            String dobstring = editText_dob.getText().toString();


            // The picker's output has three '-' separated parts, and the middle part is a
            // one-based month, hence the minus one passed to getAge.
            String[] datearray = dobstring.split("-");
            boolean dobcheck = true;
            if (dobstring.contains("-")) {

                // the stored month is one-based, the calendar expects zero-based
                int age = getAge(Integer.parseInt(datearray[0]),
                        Integer.parseInt(datearray[1]) - 1,
                        Integer.parseInt(datearray[2]));

                // Age is in whole years, so a user who turns 18 later this year is still rejected.
                // The length check below is only reached for ages of 18 or more.
                if (age < 18) {
                    dobcheck = false;
                    editText_dob.setError("Adults Only.Restricted to age 18 and above.");
                    Log.e("Error-DOB", "Settings");
                } else if (dobstring.isEmpty() || dobstring.length() < 4 || dobstring.length() > 50) {
                    dobcheck = false;
                    editText_dob.setError("enter valid user date of birth");

                } else {
                    editText_dob.setError(null);
                }
            } else {
                dobcheck = false;
                editText_dob.setError("enter valid user date of birth");
            }


            boolean namecheck = true;
            // Names must be 4 to 50 characters; for example, "Ann" fails with a field error.
            if (name.isEmpty() || name.length() < 4 || name.length() > 50) {
                namecheck = false;
                editText_name.setError("enter valid user name");
            } else {
                editText_name.setError(null);
            }

                if (namecheck && dobcheck)
                    valid = true;

        } catch (Exception e) {
        }
        return valid;
    }

    /**
     * Takes a zero-based month and returns completed years. It subtracts the birth year from the
     * current year, then takes one off if this year's birthday has not yet arrived. Example: born
     * 18 years before the current year but in a later month, the result is 17.
     */
    public int getAge(int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;
        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);

        d = cal.get(Calendar.DAY_OF_MONTH);
        // Reuses the same calendar, so the current year, month and day must be read before this
        // overwrites it.
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
            --a;

        }
        return a;
    }

    /**
     * Asks the server whether the service is under maintenance. The reply is handled by
     * getResponse, which may open the maintenance screen.
     */
    private void getMaintenanceUpdate() {
        Presenter presenter = new Presenter(SettingActivity.this, this, SettingActivity.this);
        presenter.getMaintenanceUpdate();
    }

    /**
     * The maintenance check runs on every return to this screen, not only on creation, and each
     * resume also clears MainActivity's advListRefresh flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMaintenanceUpdate();
        MainActivity.advListRefresh = false;
    }

    /**
     * Opens the picker at year1, month1 and day1. After an earlier pick, month1 holds a one-based
     * month, so it is shifted down first; for example, a stored 5 becomes 4, and 1 becomes 0.
     */
    private void DatePicker(){
        if(!savedate){
            month1=month1-1; // DatePicker months are zero-based
            if (month1 <1)
                month1 =0;
        }
        datePickerDialog = new DatePickerDialog(SettingActivity.this,android.R.style.Theme_Holo_Light_Dialog,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Stores the pick with a one-based month and marks it, so the next opening
                        // shifts it back to zero-based. The text is written as year-month-day
                        // without zero padding.
                        savedate=false;
                        year1 = year;
                        month1 = monthOfYear+1;
                        day1 = dayOfMonth;
                        editText_dob.setText(+year + "-"+(monthOfYear + 1)+"-"+dayOfMonth);

                    }
                }, year1, month1,
                day1);
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialog.show();
        // With cancel disabled and the negative button hidden, the dialog can only be closed by
        // confirming a date, which always runs onDateSet.
        datePickerDialog.setCancelable(false);
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an open picker so its window is not left attached to a destroyed activity.
        if ((datePickerDialog != null) && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
    }

    /**
     * Skips the default back handling and finishes with the same exit animation as the toolbar
     * back button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.exit_anim
        );
    }
    private void setProfileToCleverTap() {
        Date client_dob = null;
        HashMap<String, Object> profileMap = new HashMap<String, Object>();
        // The stored user id must be numeric for this parse; it is also sent unparsed as
        // client_id.
        profileMap.put("Identity", Integer.parseInt(UserSession.getInstance(getApplicationContext())
                .getUserId()));
        profileMap.put("Name", UserSession.getInstance(getApplicationContext()).getUserName());
        profileMap.put("Email", UserSession.getInstance(getApplicationContext()).getUserEmail());

        profileMap.put("client_id", UserSession.getInstance(getApplicationContext()).getUserId());

        profileMap.put("client_name", UserSession.getInstance(getApplicationContext()).getUserName());
        SimpleDateFormat dob_dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        dob_dateFormat.setTimeZone(TimeZone.getDefault());

        // If the stored date cannot be parsed, the exception is logged and "DOB" is sent as null.
        try {
            client_dob = dob_dateFormat.parse(UserSession.getInstance(getApplicationContext())
                    .getUserDOB());

        } catch (Exception e) {
            Log.e("Exception", e.getLocalizedMessage());
        }
        TimeZone tz = TimeZone.getDefault();
        profileMap.put("DOB", client_dob);
        profileMap.put("Tz", tz.getID());
        // Gender is sent as "M", "F" or "Other"; any other non-empty value, or an empty one, adds
        // no Gender key to the profile.
        if ((UserSession.getInstance(getApplicationContext()).getGender() != null)
                && !UserSession.getInstance(getApplicationContext()).getGender().equals("")) {
            String gender = UserSession.getInstance(getApplicationContext())
                    .getGender();
            if (gender.equals("Male")) {
                profileMap.put("Gender", "M");
            } else if (gender.equals("Female")) {
                profileMap.put("Gender", "F");
            } else if (gender.equals("Other")) {
                profileMap.put("Gender", "Other");
            }

        }

        // The profile is pushed to the analytics helper, and then the separate Util profile update
        // runs for this activity.
        Util.getInstance().pushCleverTapProfile(getApplicationContext(), profileMap);
        Util.setFirebaseProfile(SettingActivity.this);
    }

    /**
     * The type argument is not checked, so any Presenter reply whose JSON has "result" equal to 0
     * opens the maintenance screen. Unparseable or missing fields are ignored.
     */
    @Override
    public void getResponse(boolean b, String type, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("result") == 0) {
                Intent intent = new Intent(SettingActivity.this, ActivityAccountMaintenance.class);
                // CLEAR_TOP reuses an existing maintenance activity in the task, closing whatever
                // sits above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Presenter errors are ignored, so a failed maintenance check or transaction request leaves
     * the screen unchanged.
     */
    @Override
    public void onError(String id, String errorMessage) {

    }
}

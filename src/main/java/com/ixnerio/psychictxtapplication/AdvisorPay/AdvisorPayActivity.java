/*
 * Advisor screen that fetches pay details for a chosen date range and shows them as formatted
 * HTML. onCreate wires the views, seeds both date pickers from today's date and logs a page view,
 * and each onResume asks Presenter for the maintenance status. Tapping a date field opens a picker
 * that writes year-month-day text into the field. Once both fields are filled, the pay button
 * shows a progress dialog and calls Presenter.getPay. Replies return through getResponse, which
 * routes them by method name to setAppStatusResponse or getPayDetails.
 */
package com.ixnerio.psychictxtapplication.AdvisorPay;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixnerio.psychictxtapplication.AdvisorActivities.AdvisorActivities;
import com.ixnerio.psychictxtapplication.AdvisorActivities.AdvisorActivityManager;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.CustomCompact.CustomCompactAdvisor;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.ui.ActivityAccountMaintenance;
import com.ixnerio.psychictxtapplication.ui.ClientSendMessage;
import com.ixnerio.psychictxtapplication.ui.MessageCenter;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class AdvisorPayActivity extends CustomCompactAdvisor implements IPresenter, View.OnClickListener {

    private ProgressDialog progressDialog;
    private AppCompatTextView tv_paydetails;
    /**
     * Picker state for each end of the range. Before any pick the month is 0-based, as
     * DatePickerDialog takes it; after a pick onDateSet stores it 1-based.
     */
    int yearfrom,yearto,monthfrom,monthto,dayfrom,dayto;
    /**
     * True until a date has been set in that picker. Once false, the stored month is 1-based and
     * is decremented before the next dialog is built.
     */
    boolean savedate_from = true,savedate_to=true;
    private EditText et_datefrom;
    DatePickerDialog datePickerDialogfrom,datePickerDialogto;
    private EditText et_dateto;
    private AppCompatButton btn_getpay;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisorpay);

        setViews();
        MessageCenter.reload = true;

        AppController.getInstance().getActivityArrayList().add(this);
        // Today's date as yyyy-MM-dd is split into parts. For a day in March, items1[1] is "03",
        // parsed to 3 and decremented to 2, which is March in the picker's 0-based months.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Any parse failure is swallowed, leaving any field not yet assigned at its default 0.
        try {
            String[] items1 = currentDate.split("-");
            yearfrom = yearto = Integer.parseInt(items1[0]);
            monthfrom = monthto = Integer.parseInt(items1[1]);
            dayfrom = dayto = Integer.parseInt(items1[2]);
            monthfrom--;
            monthto--;
            if (monthfrom<1){
                monthfrom=0;
            }
            if (monthto<1){
                monthto=0;
            }

        } catch (Exception ignored) {
        }
        // Logs PAY_PAGE_VIEWED with an empty description; sendActivity sends it only for an
        // advisor session.
        new AdvisorActivityManager(AdvisorPayActivity.this,this,this).sendActivity(AdvisorActivities.PAY_PAGE_VIEWED,"");

    }

    /**
     * Assigning all view objects
     */
    private void setViews() {
         // Toolbar setup
        setHeader();

        et_datefrom = findViewById(R.id.et_datefrom);
        et_dateto = findViewById(R.id.et_dateto);

        btn_getpay = findViewById(R.id.btn_getpay);
        tv_paydetails = findViewById(R.id.tv_paydetails);

        btn_getpay.setOnClickListener(this);
        // With focus disabled, the click listeners are what open the pickers. If a field does gain
        // focus, the focus listeners hide the soft keyboard before opening the picker.
        et_datefrom.setFocusable(false);
        et_dateto.setFocusable(false);
        et_datefrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && v != null) {
                    InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    DatePickerfrom();
                }
            }
        });
        et_dateto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerto();
            }
        });
        et_dateto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && v != null) {

                    InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    DatePickerto();
                }
            }
        });

        et_datefrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerfrom();
            }
        });

    }

    /**
     * Applies the theme before the toolbar views are read, sets the title, hides the search icon
     * and routes the back button to onClick.
     */
    private void setHeader(){
        Util.setTheme(this);
        View toolbar_header = findViewById(R.id.toolbar);
        ImageView btn_back = toolbar_header.findViewById(R.id.btn_back);
        ImageView btn_edit = toolbar_header.findViewById(R.id.btn_search);
        TextView title = toolbar_header.findViewById(R.id.toolbar_title);
        title.setText("Pay");
        btn_edit.setVisibility(View.GONE);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);

    }

    /**
     * Runs on every onResume, so the maintenance check repeats whenever the screen returns to the
     * foreground.
     */
    private void getMaintenanceUpdate(){
        Presenter presenter = new Presenter(AdvisorPayActivity.this,this,this);
        presenter.getMaintenanceUpdate();
    }
    /**
     * Sends both field texts exactly as the pickers wrote them, with no zero padding; month 3 and
     * day 5 give "year-3-5". The reply is tagged "getAdvisorPay", which getResponse routes to
     * getPayDetails.
     */
    private void getPay(){
        Presenter presenter = new Presenter(this,this,this);
        presenter.getPay(Constants.getPay,"getAdvisorPay",et_datefrom.getText().toString(),et_dateto.getText().toString());
    }
    @Override
    protected void onResume() {
        super.onResume();
        getMaintenanceUpdate();
    }
    /**
     * Passing true replaces any visible dialog with a new non-cancelable one, so at most one
     * shows; passing false dismisses it only if it is showing. Exceptions from either path are
     * swallowed.
     */
    private void showProgress(boolean requestProgress){
        try {
            if(requestProgress){
                if (progressDialog!=null && progressDialog.isShowing()){ progressDialog.dismiss();}
                progressDialog = new ProgressDialog(AdvisorPayActivity.this, R.style.AppTheme_Dark_Dialog);
                progressDialog.setMessage("please wait");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }else {
                if(progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }catch (Exception e){}

    }
    /**
     * Builds a new dialog on each open from the stored from-date. The dialog is non-cancelable and
     * its Cancel button is hidden, so it closes only by setting a date.
     */
    private void DatePickerfrom() {

        if(!savedate_from){
            // Converts the 1-based month saved by onDateSet back to the picker's 0-based month; a
            // stored 3 opens the dialog on March (2).
            monthfrom--;
            if (monthfrom<1){
                monthfrom=0;
            }
        }


        datePickerDialogfrom = new DatePickerDialog(AdvisorPayActivity.this, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        savedate_from = false;
                        yearfrom = year;
                        // Stores the month 1-based and writes the field as year-month-day; a
                        // picked March arrives as month 2, is saved as 3 and shown as "-3-".
                        monthfrom = month+1;
                        dayfrom  = dayOfMonth;
                        et_datefrom.setText(year+"-"+(month+1)+"-"+dayOfMonth);
                    }
                }, yearfrom, monthfrom, dayfrom);
        datePickerDialogfrom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialogfrom.show();
        datePickerDialogfrom.setCancelable(false);
        // getButton returns a button only once the dialog has been created by show(), which is why
        // this call follows it.
        datePickerDialogfrom.getButton(DatePickerDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);

    }
    /**
     * Follows the same flow as DatePickerfrom, using the to-date fields, savedate_to and
     * et_dateto.
     */
    private void DatePickerto() {

        if(!savedate_to){
            monthto--;
            if (monthto<1){
                monthto=0;
            }
        }

        datePickerDialogto = new DatePickerDialog(AdvisorPayActivity.this, android.R.style.Theme_Holo_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        savedate_to = false;
                        yearto = year;
                        monthto = month+1;
                        dayto  = dayOfMonth;
                        // Built from the fields just stored, so it gives the same text as the from
                        // picker's month+1 form.
                        et_dateto.setText(yearto+"-"+monthto+"-"+dayto);
                    }
                }, yearto, monthto, dayto);
        datePickerDialogto.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePickerDialogto.show();
        datePickerDialogto.setCancelable(false);
        datePickerDialogto.getButton(DatePickerDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
    }
    /**
     * A result of 0 opens the maintenance screen with CLEAR_TOP; any other result, or a reply that
     * fails to parse, leaves this screen as it is.
     */
    private void setAppStatusResponse(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject.getInt("result")==0) {
                Intent intent = new Intent(this, ActivityAccountMaintenance.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }catch (Exception ignored){}

    }
    /**
     * The progress dialog is dismissed only after the reply parses, so malformed JSON leaves it
     * showing. Result 1 renders the unescaped message_html, 0 toasts the error string, and -1
     * toasts the error object's JSON text; any other value does nothing.
     */
    private void getPayDetails(final String result){
        try {
            final JSONObject jsonObject = new JSONObject(result);
            showProgress(false);
            if (jsonObject.getInt("result")==1) {
                // The HTML is set inside runOnUiThread, so the view update runs on the main thread
                // whichever thread delivered the reply.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject1 = jsonObject;
                        try {
                            tv_paydetails.setText(Html.fromHtml(ClientSendMessage.unescapeJavaString(jsonObject1.getString("message_html"))));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else if (jsonObject.getInt("result")==0){
                Toast.makeText(AdvisorPayActivity.this, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
            }else if (jsonObject.getInt("result")==-1){
                Toast.makeText(AdvisorPayActivity.this, jsonObject.getJSONObject("error").toString(), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ignored){}

    }
    /**
     * Dismisses any open pickers and the progress dialog so that none outlives the destroyed
     * activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(datePickerDialogfrom!=null && datePickerDialogfrom.isShowing()) {
            datePickerDialogfrom.dismiss();
        }
        if(datePickerDialogto!=null && datePickerDialogto.isShowing()) {
            datePickerDialogto.dismiss();
        }
        showProgress(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Lets the base class handle the reply first, then routes it by method name. Unmatched names
     * are ignored, and requestProgress is not used here.
     */
    @Override
    public void getResponse(boolean requestProgress, String methodName, final String result) {
        super.getResponse(requestProgress,methodName,result);
        switch (methodName){
            case "getAppStatus":
                setAppStatusResponse(result);
                break;
            case "getAdvisorPay":
                getPayDetails(result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back closes the screen with the exit animation instead of the default transition.
            case R.id.btn_back:
                finish();
                overridePendingTransition(0,R.anim.exit_anim);
                break;
            case R.id.btn_getpay:
                // Both date fields must be non-empty; if either is blank, a toast appears and
                // nothing is sent.
                if(et_dateto.getText().toString().equals("")|| et_datefrom.getText().toString().equals("")) {
                    Toast.makeText(AdvisorPayActivity.this,"Enter Valid Dates",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog opened here is closed in getPayDetails once the reply
                // parses.
                showProgress(true);
                getPay();
                break;
        }
    }


}

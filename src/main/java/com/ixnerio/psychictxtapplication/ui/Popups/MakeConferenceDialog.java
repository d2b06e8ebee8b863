/*
 * Asks for a phone number before a conference call with an advisor. It shows the advisor's name,
 * picture and effective per-minute rate, plus the rate before discount when that differs. The call
 * button accepts only a number of exactly ten characters and then swaps itself for a progress bar.
 * As the IApiResponse of a NewPresenter, the dialog turns a conference-creation reply into a
 * CallStatusDialog chosen by result code and closes itself, while an error brings the call button
 * back. CustomPopup creates it with the user id, live credits and effective rate as strings.
 */
package com.ixnerio.psychictxtapplication.ui.Popups;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.ixnerio.psychictxtapplication.Enum.CallStatus;
import com.ixnerio.psychictxtapplication.Enum.ServiceType;
import com.ixnerio.psychictxtapplication.Interfaces.IApiResponse;
import com.ixnerio.psychictxtapplication.Object.CreateConferenceResponse;
import com.ixnerio.psychictxtapplication.Presenter.NewPresenter;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.QuickCall;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Transactiontype;
import com.ixnerio.psychictxtapplication.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

public class MakeConferenceDialog extends Dialog implements android.view.View.OnClickListener, IApiResponse {
    private final String TAG = "MakeConferenceDialog";
    public Context context;
    public Dialog d;
    public Button btnCall;
    CircleImageView ivAvatar;
    TextView tvBold;
    TextView tvNormal;
    ImageView ivClose;
    CountryCodePicker countryCodePicker;
    EditText etPhone;
    ProgressBar pb;
    CallStatusDialog cdd;
    AppCompatTextView tvAdvisorName;
    AppCompatTextView tvAdvisorRate;
    TextView tvAdvisorRateCut;

    /**
     * Values from the caller, all strings; advisor_rate must parse as a double because onCreate
     * formats it.
     */
    String clientID, advisorID, credits, advisor_rate, advisorName, advisorDp;

    NewPresenter newPresenter;

    public MakeConferenceDialog(Context context, String clientID,
                                String advisorID,
                                String credits,
                                String advisor_rate,
                                String advisorName,
                                String advisorDp) {
        super(context);
        this.context = context;
        this.clientID = clientID;
        this.advisorID = advisorID;
        this.credits = credits;
        this.advisor_rate = advisor_rate;
        this.advisorName = advisorName;
        this.advisorDp = advisorDp;
        Log.e(TAG, "MakeConferenceDialog() called with: a = [" + context + "], clientID = [" + clientID + "], advisorID = [" + advisorID + "], credits = [" + credits + "], advisor_rate = [" + advisor_rate + "], advisorName = [" + advisorName + "], advisorDp = [" + advisorDp + "]");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_enter_phone_no);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnCall = findViewById(R.id.enterPhoneNo_btnCall);
        etPhone = findViewById(R.id.enterPhoneNo_etPhone);
        ivClose = findViewById(R.id.enterPhoneNo_ivClose);
        pb = findViewById(R.id.pb);
        pb.setVisibility(View.GONE);
        tvNormal = (TextView) findViewById(R.id.tvNormal);
        tvBold = (TextView) findViewById(R.id.tvBold);
        countryCodePicker = findViewById(R.id.enterPhoneNo_ccp);
        ivAvatar = findViewById(R.id.enterPhoneNo_iv);
        tvAdvisorName = findViewById(R.id.enterPhoneNo_tvAdvisorName);
       tvAdvisorRate = findViewById(R.id.enterPhoneNo_tvRate);
       tvAdvisorRateCut = findViewById(R.id.enterPhoneNo_tvRateCut);

       // The cross-line background marks this view as a struck-through earlier price.
       tvAdvisorRateCut.setBackgroundResource(R.drawable.cross_line);


        // The presenter reports results back to notifySuccess and notifyError on this dialog.
        newPresenter = new NewPresenter(context, this);

        btnCall.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        tvBold.setText("You're Ready to Start Your Call");
        tvNormal.setText("Please provide your number and you'll receive a call from a local number that will connect you to " + advisorName + ". Your number will never be revealed to your advisor.");

        //Set Values
        tvAdvisorName.setText(advisorName);
       // Shows the rate passed in, which for calls from CustomPopup is the effective rate after
       // any discount.
       tvAdvisorRate.setText("$" + Util.getInstance().roundUpToTwoDecimalsWithoutRounding(Double.parseDouble(advisor_rate)) + "/min");
        Glide.with(context).load(advisorDp).placeholder(R.drawable.enterphoneimage).into(ivAvatar);

        // QuickCall's pre-discount rate must be non-null here; an empty string hides the
        // struck-through price, and any other value must parse as a double.
        if (QuickCall.getInstance().getAdvisorRateBeforeDiscount().isEmpty()) {
            tvAdvisorRateCut.setVisibility(View.GONE);
        } else {
            tvAdvisorRateCut.setVisibility(View.VISIBLE);
            tvAdvisorRateCut.setText("$" + Util.getInstance().roundUpToTwoDecimalsWithoutRounding(Double.parseDouble(QuickCall.getInstance().getAdvisorRateBeforeDiscount())) + "/min");
        }
        // This comparison sets the final visibility and overrides the branch above: the old price
        // stays visible only when its text differs, e.g. "$2.00/min" against "$1.50/min" is shown,
        // while two equal texts hide it.
        if(tvAdvisorRate.getText().toString().equals(tvAdvisorRateCut.getText().toString())){
            tvAdvisorRateCut.setVisibility(View.GONE);
        } else {
            tvAdvisorRateCut.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.enterPhoneNo_btnCall:

                boolean isValidate = validate();

                if (isValidate) {

                    // The number is the picker's selected-country text followed by the typed
                    // digits.
                    String mobileNumber = countryCodePicker.getTextView_selectedCountry().getText() + etPhone.getText().toString();
                    Log.d(TAG, "onClick: Phone No :"+mobileNumber);
                    // The progress bar replaces the button so it cannot be pressed again while
                    // waiting; notifyError and the -1 result bring the button back.
                    pb.setVisibility(View.VISIBLE);
                    btnCall.setVisibility(View.GONE);

                }

                break;

            case R.id.enterPhoneNo_ivClose:
                hideKeyboard();
                dismiss();
                break;
        }
    }

    private boolean validate() {
        Log.d(TAG, "validate() called phone length :"+etPhone.getText().length()+"Max Length :"+etPhone.length());
        // Only exactly ten characters pass, so nine or eleven both set the error and return false.
        // The count covers the typed text only, not the country code.
        if (etPhone.getText().length() < 10 || etPhone.getText().length() > 10) {
            etPhone.setError("Phone No. must be of 10 digits");
            return false;
        }
        return true;
    }

    /**
     * Sends a create-transaction request marked "call_placed" with the user's id and name and
     * empty strings for the other fields.
     */
    private void setTransaction() {
        new Transactiontype();
        new Presenter(context).createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction", UserSession.getInstance(context).getUserId(),
                "", "", "", "", "", "", UserSession.getInstance(context).getUserName(), "", "", "", "call_placed");
    }

    /**
     * Hides the soft keyboard.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view;
        // With no focused view, a new View stands in so a window token can still be requested from
        // it.
        if (getCurrentFocus() == null) {
            view = new View(context);
        } else {
            view = getCurrentFocus();
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void notifySuccess(ServiceType serviceType, String response) {
        // Replies for other service types are ignored.
        if (serviceType.equals(ServiceType.CREATE_CONFERENCE)) {
            try {


                // A null response skips the status dialog but still reaches dismiss().
                if (null != response) {

                    pb.setVisibility(View.GONE);

                    CreateConferenceResponse createConferenceResponse = new Gson().fromJson(response, CreateConferenceResponse.class);

                    // Result codes map to status dialogs: 0 shows the server message, 1 a waiting
                    // state, 2 busy, and -1 the server message with the call button restored.
                    switch (createConferenceResponse.getResult()) {

                        case 0:

                            pb.setVisibility(View.GONE);
                            Log.e(TAG, "notifySuccess: 0" + createConferenceResponse.getMessage());
                            cdd = new CallStatusDialog(context, CallStatus.OTHER, createConferenceResponse.getMessage());

                            break;
                        case 1:
                            pushCallEvents();
                            cdd = new CallStatusDialog(context, CallStatus.WAITING, "");
                            break;
                        case 2:
                            pb.setVisibility(View.GONE);
                            cdd = new CallStatusDialog(context, CallStatus.BUSY, "");
                            break;
                        case -1:
                            pb.setVisibility(View.GONE);
                            btnCall.setVisibility(View.VISIBLE);
                            cdd = new CallStatusDialog(context, CallStatus.OTHER, createConferenceResponse.getMessage());
                            Log.e(TAG, "notifySuccess: -1" + createConferenceResponse.getMessage());
                            break;
                    }

                    // The status dialog is shown so a touch outside it cannot cancel it, and
                    // stretched to full width before this dialog closes.
                    cdd.show();
                    cdd.setCanceledOnTouchOutside(false);
                    cdd.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }

                dismiss();

            } catch (Exception e) {
                Log.e(TAG, "notifySuccess: ", e);
            }

        }

    }

    @Override
    public void notifyError(VolleyError error) {
        pb.setVisibility(View.GONE);
        btnCall.setVisibility(View.VISIBLE);
        Log.e(TAG, "notifyError: ", error);
    }

    private void pushCallEvents() {

    }

}

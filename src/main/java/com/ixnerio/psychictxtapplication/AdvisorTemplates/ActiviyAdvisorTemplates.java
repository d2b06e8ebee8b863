/*
 * Lets an advisor browse canned message templates and, in follow-up mode, type and send a
 * follow-up message to a client. setViews calls setToolbar first, which reads the "followup",
 * "client_name" and "client_id" intent extras, so every later step sees them. Templates come from
 * the AdvisorInfo cached in AppController; if that is missing or reading it throws, getAdviserList
 * fetches the full profile, caches it and then fills the adapter. Both paths pick a list by mode:
 * "live", "text", or otherwise "followup". Sending builds a Payload, posts it as form fields with
 * Volley and closes the screen without waiting for the reply.
 */
package com.ixnerio.psychictxtapplication.AdvisorTemplates;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.adapter.TemplatesAdapter;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.pubnub.api.PNConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IPresenter lets the activity pass itself to Presenter as the callback target. Both callback
 * methods here are empty, so Presenter results are not acted on.
 */
public class ActiviyAdvisorTemplates extends AppCompatActivity implements View.OnClickListener, IPresenter {
    private ListView lv_templates;
    AppCompatButton btn_send;

    /**
     * Set from intent extras in setToolbar; they become the receiver id and display name of every
     * message sent from this screen.
     */
    String client_id,client_name;
    public AppCompatEditText et_templates;
    /**
     * Mode string from the intent. It selects which template list is shown, and the value
     * "followup" also reveals the message editor and send button.
     */
    public String followup;
    private TemplatesAdapter templatesAdapter;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        setViews();
        // Registers this screen as AppController's current activity and adds it to the shared
        // activity list.
        AppController.getInstance().setActivity(this);
        AppController.getInstance().getActivityArrayList().add(this);
    }

    private void setToolbar() {
        View toolbar = findViewById(R.id.toolbar);
        ImageView btn_back = (ImageView) toolbar.findViewById(R.id.btn_back);
        TextView toolbarTittle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        View iv_advisor = toolbar.findViewById(R.id.advisor_image);
        iv_advisor.setVisibility(View.GONE);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf");
        toolbarTittle.setTypeface(myCustomFont, Typeface.NORMAL);
        toolbarTittle.setText("Templates");
        btn_back.setOnClickListener(this);
        btn_back.setVisibility(View.VISIBLE);
        // The extras are read here because setViews calls setToolbar before any code that branches
        // on followup.
        followup = getIntent().getStringExtra("followup");
        client_name = getIntent().getStringExtra("client_name");
        client_id = getIntent().getStringExtra("client_id");

    }

    /**
     * Reports live status "1" for the signed-in user through Presenter. Its callbacks come back to
     * getResponse and onError, which do nothing.
     */
    void UpdateLiveStatus() {
        Presenter presenter = new Presenter(this, this,ActiviyAdvisorTemplates.this);
        presenter.UpdateLiveStatus(Constants.updateLiveStatus, "updateLiveStatus", UserSession.getInstance(this).getUserId(), "1");

    }

    private void setViews() {

        setToolbar();
        lv_templates = (ListView) findViewById(R.id.lv_templates);
        et_templates = (AppCompatEditText) findViewById(R.id.et_templates);
        btn_send = (AppCompatButton) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        // The adapter starts with an empty list so the ListView can render at once; SetUserList
        // later swaps in the templates once they are known from the cache or the network.
        templatesAdapter = new TemplatesAdapter(this, new ArrayList<String>(), this,ActiviyAdvisorTemplates.this);
        lv_templates.setAdapter(templatesAdapter);
        try {
            // Uses the cached profile when it already has templates, otherwise fetches it.
            if (AppController.getInstance().getAdvisorInfo() == null || AppController.getInstance().getAdvisorInfo().getTemplate() == null) {
                getAdviserList(UserSession.getInstance(ActiviyAdvisorTemplates.this).getUserId());
            } else {
                // Any mode other than "live" or "text", including "followup", shows the "followup"
                // list. The casts are unchecked, so a value of another type throws and lands in
                // the catch below.
                if (followup.equals("live")){
                    templatesAdapter.SetUserList((ArrayList<String>) AppController.getInstance().getAdvisorInfo().getTemplate().get("live"));
                }else if (followup.equals("text")){
                    templatesAdapter.SetUserList((ArrayList<String>) AppController.getInstance().getAdvisorInfo().getTemplate().get("text"));
                }else{
                    templatesAdapter.SetUserList((ArrayList<String>) AppController.getInstance().getAdvisorInfo().getTemplate().get("followup"));
                }

            }
        } catch (Exception e) {
            // Any exception in the cached path falls back to a network fetch, which replaces the
            // cached AdvisorInfo.
            getAdviserList(UserSession.getInstance(ActiviyAdvisorTemplates.this).getUserId());
        }

       // Only follow-up mode shows free-text entry and the send button, and it also marks the
       // advisor as live.
       if (followup.equals("followup")) {
          UpdateLiveStatus();
          et_templates.setVisibility(View.VISIBLE);
           btn_send.setVisibility(View.VISIBLE);
       } else {
             et_templates.setVisibility(View.GONE);
           btn_send.setVisibility(View.GONE);
       }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_send:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // getCurrentFocus is null when no view holds focus; hiding the keyboard is
                    // skipped then.
                    if (getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    String s = et_templates.getText().toString();
                    // Only an exactly empty string is rejected, so text made only of spaces is
                    // still sent.
                    if (s.equals("")){
                        Toast.makeText(this,"message cannot be empty",Toast.LENGTH_SHORT).show();
                    }   else {send_message();}
                } catch (Exception e) {
                }

                break;
        }
    }

    void send_message(){
        String msg_text = et_templates.getText().toString();
        final UserSession session = new UserSession(ActiviyAdvisorTemplates.this);
        // Double quotes become '*' and backslashes become '/' before sending. For example, say
        // "a\b" becomes say *a/b*.
        if (msg_text.contains("\"")) {
            msg_text = msg_text.replace('"', '*');
            Log.e("Unescape-Message", msg_text);
        }
        if (msg_text.contains("\\")) {
            msg_text = msg_text.replace('\\', '/');
            Log.e("Unescape-Message", msg_text);
        }
        // The pattern ends in a numeric zone offset such as +0530, and uses the device's default
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
        Date date = Calendar.getInstance().getTime();
        final String MessageDate = dateFormat.format(date);
        final String review_id = Util.getReview_id();
            // The payload carries two push sections, pnApns with aps and pnGcm with data. Both
            // carry the same alert text, badge 1, sender id, sender name and sound.
            final Payload payload = new Payload();
            Payload.Aps aps = new Payload.Aps();
            Payload.PnApns pnApns = new Payload.PnApns();
            Payload.Data data = new Payload.Data();
            Payload.PnGcm pnGcm = new Payload.PnGcm();

            //****APS********
            aps.setAlert("You have a new message from Advisor");
            aps.setAppType("advisor");
            aps.setBadge(1);
            aps.setSenderId(session.getUserId());
            aps.setSenderDisplayname(session.getUserName());
            aps.setSound("default");
            pnApns.setAps(aps);
            payload.setPnApns(pnApns);
            //******************

            //********DATA************
            data.setAlert("You have a new message from Advisor");
            data.setAppType("advisor");
            data.setBadge(1);
            data.setSenderId(session.getUserId());
            data.setSenderDisplayname(session.getUserName());
            data.setSound("default");
            pnGcm.setData(data);
            payload.setPnGcm(pnGcm);
            //**************************

            payload.setMessageType("text");
            payload.setMsgDate(MessageDate);
            payload.setReceiverDisplayname(client_name);
            payload.setReceiverId(client_id);
            payload.setReceiverType("client");
            payload.setMsgText(msg_text);
            payload.setSenderType("advisor");
            payload.setSenderDisplayname(session.getUserName());
            payload.setSenderId(session.getUserId());
            payload.setStatus("1");
            payload.setReviewStatus("0");
            // This "0" is overwritten by "followup" a few lines below, so the response time sent
            // is always "followup".
            payload.setReponseTime("0");
            payload.setVideoUrl("");
            payload.setReviewId(review_id);
            payload.setDob("");
            payload.setReponseTime("followup");
            payload.setApp_Version(Constants.app_version);
            payload.setDevice_Type(Constants.device_type);
            payload.setEmail_notification_enabled("");
            payload.setAuth_key(Constants.auth_key);
            JSONObject jsonObject = null;

            // The JSON copy is built only for logging. A parse failure is caught and does not stop
            // the send.
            try {
                jsonObject = new JSONObject(payload.toString());

                Log.e("payload", payload.getReponseTime());
                Log.e("jsonObject", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("Message_type", payload.getMessageType());
            PNConfiguration config = new PNConfiguration();
            config.setSubscribeKey(Constants.PUBNUB_SUBSCRIBE_KEY);
            config.setPublishKey(Constants.PUBNUB_PUBLISH_KEY);
            config.setSecure(false);
            config.setOrigin(Constants.PUBNUB_ORIGIN);

            // The request is queued and the activity finishes straight away, so its listeners run
            // after the screen is gone. That is why the error toast uses the application context.
            SendMessageToServer(payload);
              finish();
        }

    private void SendMessageToServer(final Payload payload) {
        // The result of the POST is parsed but not acted on; on a network error the user is told
        // with a toast that the message was not sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.saveChatPayload,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response);
                                // getInt throws if "result" is missing or not an integer; the
                                // catch only logs it, and the value is never used.
                                jsonObject.getInt("result");
                            }
                        } catch (Exception e) {
                            Log.e("Test", e.toString());
                            e.printStackTrace();

                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "The message could not be sent", Toast.LENGTH_SHORT).show();
            }
        }) {

            // Sends 19 form fields taken from the payload. The push sections and the app-type
            // fields are not part of the form.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("message_type", payload.getMessageType());
                hashMap.put("msg_date", payload.getMsgDate());
                hashMap.put("receiver_displayname", payload.getReceiverDisplayname());
                hashMap.put("receiver_id", payload.getReceiverId());
                hashMap.put("App_Version", payload.getApp_Version());
                hashMap.put("Device_Type", payload.getDevice_Type());
                hashMap.put("client_dob", payload.getDob());
                hashMap.put("receiver_type", payload.getReceiverType());
                hashMap.put("msg_text", payload.getMsgText());
                hashMap.put("sender_displayname", payload.getSenderDisplayname());
                hashMap.put("email_notification_enabled", payload.getEmail_notification_enabled());
                hashMap.put("sender_id", payload.getSenderId());
                hashMap.put("sender_type", payload.getSenderType());
                hashMap.put("status", payload.getStatus());
                hashMap.put("review_status", payload.getReviewStatus());
                hashMap.put("video_url", payload.getVideoUrl());
                hashMap.put("message_review_id", payload.getReviewId());
                hashMap.put("response_time", payload.getReponseTime());
                hashMap.put("auth_key", payload.getAuth_key());
                return hashMap;
            }
        };

        // A 60-second timeout with zero retries means the POST is attempted once and is not
        // repeated after a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "adviser");
    }

    /**
     * Showing dismisses any dialog that is already open before creating a new one, so only one is
     * ever visible. Hiding does nothing when no dialog is showing, and any exception from the
     * window is swallowed.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
                mProgressDialog.setMessage("please wait");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            } else {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

        } catch (Exception e) {

        }
    }

    private void getAdviserList(final String user_id) {
        // The dialog stays up until either the response or the error listener hides it.
        showProgress(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.Advisor_API_BASE_URL + "getAdvisorFullProfile",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            showProgress(false);
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject = jsonObject.getJSONObject("message");
                            // Each entry under "message" is parsed and stored in turn, so the last
                            // one wins as the cached AdvisorInfo. An empty "message" object makes
                            // names() return null; the loop then throws, the catch logs it and the
                            // list stays empty.
                            JSONArray keys = jsonObject.names();
                            for (int i = 0; i < keys.length(); i++) {
                                String key = keys.getString(i);
                                JSONObject advisorInfoJsonObject = jsonObject.getJSONObject(key);
                                AdvisorInfo advisorInfo = Util.getInstance().setAdvisorInfo(advisorInfoJsonObject);
                                AppController.getInstance().setAdvisorInfo(advisorInfo);
                                }
                            // If the fetched profile still has no templates, the user is told and
                            // the list stays empty.
                            if (AppController.getInstance().getAdvisorInfo() == null || AppController.getInstance().getAdvisorInfo().getTemplate() == null) {
                                Toast.makeText(ActiviyAdvisorTemplates.this, "templates are not available", Toast.LENGTH_SHORT).show();
                            } else {
                                if (followup.equals("live")){
                                    templatesAdapter.SetUserList((ArrayList<String>) AppController.getInstance().getAdvisorInfo().getTemplate().get("live"));
                                }else if (followup.equals("text")){
                                    templatesAdapter.SetUserList((ArrayList<String>) AppController.getInstance().getAdvisorInfo().getTemplate().get("text"));
                                }else{
                                    templatesAdapter.SetUserList((ArrayList<String>) AppController.getInstance().getAdvisorInfo().getTemplate().get("followup"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            // On a network error the progress dialog is dismissed here.
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("id", user_id);
                map.put("auth_key", Constants.auth_key);
                map.put("device_type", Constants.device_type);
                map.put("app_version", Constants.app_version);
                return map;
            }

        };

        // A 10-second timeout with no retry, so a slow profile fetch fails quickly and the error
        // listener dismisses the dialog.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "adviser");
    }

    @Override
    public void getResponse(boolean isSuccess, String from, String tag) {

    }

    @Override
    public void onError(String message, String tag) {

    }

    @Override
    public void onBackPressed() {

        Intent intent;
       // This reads "followup" as an int extra, defaulting to 0. When it is 2, back does nothing.
       // Otherwise the screen returns RESULT_OK with an empty "template" extra and plays the exit
       // animation.
       if (getIntent().getIntExtra("followup",0)==2){

       } else{
           intent = new Intent();
           intent.putExtra("template","");
           setResult(RESULT_OK, intent);
           finish();
           overridePendingTransition(0, R.anim.exit_anim);
       }

    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before destruction, so it is not left attached to a
        // destroyed window.
        showProgress(false);
        super.onDestroy();

    }
}

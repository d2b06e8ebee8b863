/*
 * Shows either a generic welcome or, when opened from the advisor inbox, a message from the intent
 * extras together with an acknowledge button. Acknowledging goes through Presenter, which reports
 * back through the IPresenter callbacks getResponse or onError. A result of "1" updates the stored
 * message's status through DatabaseHelper, sets MessageCenter's reload flag and closes the screen.
 * A status extra of "1" means the message was already acknowledged, so the button then just closes
 * the screen and shows a notice.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.DatabaseHelper;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeScreen extends AppCompatActivity implements View.OnClickListener, IPresenter {
    private TextView welcome_msg, title_txt;
    private Button btn_acknowledge;
    private View toolbar;
    private boolean from_advisor_inbox;
    private ProgressDialog progressDialog;
    String msg_status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screen);
        appboyeventsforTextMsg("view_welcomemessage");
        // setViews must run before getIntentValues, because getIntentValues writes into
        // welcome_msg, btn_acknowledge and title_txt.
        setViews();
        getIntentValues();
    }

    private void getIntentValues() {
        from_advisor_inbox = getIntent().getBooleanExtra("from_advisor_inbox", false);
        msg_status = getIntent().getStringExtra("status");
        if (from_advisor_inbox) {
            welcome_msg.setText(getIntent().getStringExtra("text"));
            btn_acknowledge.setVisibility(View.VISIBLE);
            title_txt.setText("Psychic Txt Admin  ");
            // The progress dialog is created only on this branch. setAcknowledge shows it without
            // a null check, which works because the acknowledge button is visible only on this
            // branch.
            progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("");
            progressDialog.setMessage("Please Wait...");
        } else {
            btn_acknowledge.setVisibility(View.GONE);
            title_txt.setText("Welcome     ");
        }

    }

    /**
     * Looks up the views, sets the toolbar to a back-only layout and routes the acknowledge button
     * to this activity's onClick.
     */
    private void setViews() {
        welcome_msg = findViewById(R.id.welcome_msg);
        btn_acknowledge = findViewById(R.id.btn_acknowledge);
        toolbar = findViewById(R.id.tool_bar);
        title_txt = toolbar.findViewById(R.id.toolbar_title);
        ImageView btnSearch = toolbar.findViewById(R.id.btn_search);
        ImageView btnBack = toolbar.findViewById(R.id.btn_back);
        btnSearch.setVisibility(View.INVISIBLE);
        btnSearch.setEnabled(false);
        btnBack.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.exit_anim);
            }
        });
        title_txt.setTextSize(16);
        title_txt.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        welcome_msg.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);
        btn_acknowledge.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.NORMAL);

        btn_acknowledge.setOnClickListener(this);
    }

    /**
     * Passes the advisor, review and notification ids from the intent to Presenter. The activity
     * is registered as the IPresenter listener, so the reply arrives in getResponse or onError,
     * and both dismiss the dialog shown here.
     */
    private void setAcknowledge() {
        progressDialog.show();
        new Presenter(this, this, this).setAcknowledge(Constants.ACKNOWLEDGE, getIntent().getStringExtra("advisor_id"), getIntent().getStringExtra("review_id"), getIntent().getStringExtra("notification_id"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_acknowledge:
                // Status "1" skips the server call. The toast is posted 300 ms later, after finish
                // has already been called, so it appears while the screen closes.
                if (msg_status.equals("1")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WelcomeScreen.this, "Already Acknowledged", Toast.LENGTH_SHORT).show();
                        }
                    }, 300);
                    finish();
                } else {
                    setAcknowledge();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Only the home item finishes the activity here; every item still goes on to the
        // superclass handler, and its return value is passed back.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Reports one event under the given name in two ways: to Util.sendAppflyerevents with a map
     * whose single key and value are both the name, and to Facebook's AppEventsLogger.
     */
    private void appboyeventsforTextMsg(String view_welcomemessage) {
        Map<String, Object> mapParam_1 = new HashMap<String, Object>();

        mapParam_1.put(view_welcomemessage, view_welcomemessage);
        Util.sendAppflyerevents(this, view_welcomemessage, mapParam_1);

        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(view_welcomemessage);
    }

    @Override
    public void getResponse(boolean result, String tag, String response) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("result").equals("1")) {
                // msg_id defaults to 0 when the extra is missing, and that id is what gets passed
                // to UpdateMessageStatus.
                new DatabaseHelper(getApplicationContext()).UpdateMessageStatus(getIntent().getIntExtra("msg_id", 0));
                MessageCenter.reload = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WelcomeScreen.this, "Successfully Acknowledged", Toast.LENGTH_SHORT).show();
                    }
                }, 300);
                finish();
                overridePendingTransition(0, R.anim.exit_anim);

            } else {
                Toast.makeText(this, "Failed to Acknowledge. Try again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(String tag, String error) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        Toast.makeText(this, "Failed to Acknowledge. Try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}

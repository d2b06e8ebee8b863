/*
 * Shows one client's rating, name and optional comment taken from the launching intent, and lets
 * the advisor send a reply. onCreate reads the extras before setViews binds them; pressing send
 * calls Presenter, whose answer comes back through getResponse and, for CREATEADVISORREPLY,
 * reaches getAdvisorReplyresponse, which closes the screen on success. When can_reply is "0" both
 * buttons are hidden, and an existing reply is shown read-only.
 */
package com.ixnerio.psychictxtapplication.Ratings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.CustomCompact.CustomCompactAdvisor;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvisorDetailRating extends CustomCompactAdvisor implements View.OnClickListener {

    private final String tag = this.getClass().getSimpleName();
    private AppCompatTextView tv_clientname, tv_clientcomment;
    private AppCompatEditText et_reply;
    private RatingBar rb_clientrating;
    private AppCompatButton btncancel, btn_send;
    /**
     * All copied from intent extras; can_reply must be present, since setViews calls equals on it.
     */
    private String client_name, comment, submission_id, reply, can_reply;
    private float rating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advisordetailratingactivity);
        // Must run before setViews, which reads the fields it fills.
        getDataFromIntent();
        AppController.getInstance().getActivityArrayList().add(this);
        setViews();
    }

    private void getDataFromIntent(){
        client_name = getIntent().getStringExtra("client_name");
        comment = getIntent().getStringExtra("comment");
        submission_id = getIntent().getStringExtra("submission_id");
        reply = getIntent().getStringExtra("reply");
        can_reply = getIntent().getStringExtra("can_reply");

        // Defaults to 0.0, an empty rating bar, when the extra is absent.
        rating = getIntent().getFloatExtra("rating", 0.0f);

    }

    private void setViews() {
        setToolbar();
        tv_clientname = findViewById(R.id.tv_clientname);
        tv_clientcomment = findViewById(R.id.tv_clientcomment);
        et_reply = findViewById(R.id.et_reply);
        rb_clientrating = findViewById(R.id.rb_clientrating);
        btncancel = findViewById(R.id.btncancel);
        btn_send = findViewById(R.id.btn_send);

        btncancel.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        tv_clientname.setText(client_name);
        tv_clientcomment.setText(comment);
        rb_clientrating.setRating(rating);
        // INVISIBLE keeps the comment's space in the layout; the comment is shown only when it is
        // non-null and non-empty.
        tv_clientcomment.setVisibility(View.INVISIBLE);

        if (comment!=null && !comment.isEmpty()) {
            tv_clientcomment.setVisibility(View.VISIBLE);

        }
        // Any value other than "0" keeps both buttons visible.
        if (can_reply.equals("0")){
            btn_send.setVisibility(View.GONE);
            btncancel.setVisibility(View.GONE);

        }
        // A stored reply is shown in a disabled field so it cannot be edited, while the buttons
        // still depend only on can_reply.
        if (reply!=null && !reply.isEmpty()) {
            et_reply.setText(reply);
            et_reply.setEnabled(false);

        }

    }

    private void setToolbar() {
        View view = findViewById(R.id.toolbar);
        ImageView btn_search = view.findViewById(R.id.btn_search);
        ImageView btn_back = view.findViewById(R.id.btn_back);
        TextView toolbar_txt = view.findViewById(R.id.toolbar_title);
        toolbar_txt.setText("Ratings");
        btn_search.setVisibility(View.GONE);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Util.finishactivity(this);
    }

    /**
     * Shows the progress indicator before the request; it is hidden again in
     * getAdvisorReplyresponse or in the catch of getResponse. The reply text is sent as entered,
     * together with the submission id.
     */
    private void createAdvisorReply(){
        Util.showProgress(this,true,"");
        new Presenter(this,this, this).createAdvisorReply(Constants.CREATEADVISORREPLY, "CREATEADVISORREPLY", submission_id, et_reply.getText().toString());

    }

    /**
     * The progress indicator is hidden in both cases; on failure the message is shown and the
     * screen stays open.
     */
    private void getAdvisorReplyresponse(String response) throws JSONException {
        // getInt and getString throw on a missing key; getResponse catches that and shows the
        // generic error toast.
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.getInt("result")==1) {
            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            Util.showProgress(this,false,"");
            Util.finishactivity(this);

        }   else {
            Util.showProgress(this,false,"");
            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                Util.hideKeyboard(this);
                // Only an empty field is rejected; text made only of spaces is still sent.
                if (!et_reply.getText().toString().isEmpty())
                    createAdvisorReply();
                else Toast.makeText(this, "Please Fill Reply Field", Toast.LENGTH_SHORT).show();
                break;

             // Cancel falls through to the back case, so both buttons close the screen the same
             // way.
             case R.id.btncancel:
                 case R.id.btn_back:
                 Util.finishactivity(this);
                 break;

        }
    }

    @Override
    public void getResponse(boolean success, String requestName, String response) {
        super.getResponse(success, requestName, response);

        try {
            // Other request names are ignored here after super.getResponse has handled them.
            switch (requestName){
                case "CREATEADVISORREPLY": getAdvisorReplyresponse(response);
            }
        } catch (Exception e) {
            Util.loginfo(tag, "getResponse",e);
            Util.showProgress(this,false,"");
            Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
        }
    }
}

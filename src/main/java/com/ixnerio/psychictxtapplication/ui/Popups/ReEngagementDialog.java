/*
 * Shows a dialog where the advisor types a follow-up for a client. The text is wrapped in a chat
 * payload with Apple and Google push sections and saved through Presenter, and the answer comes
 * back through getResponse. The sending flag lets only the first answer after a send be handled.
 * On success the dialog closes and notifies its listener; on failure the send button is enabled
 * again for another try.
 */
package com.ixnerio.psychictxtapplication.ui.Popups;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Interfaces.IReEngagementDialog;
import com.ixnerio.psychictxtapplication.Object.Payload;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.ChatActivityforUser;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;


import org.json.JSONObject;

/**
 * Lets the advisor send a client a follow-up message about a missed or past session. The message
 * is saved as a re-engagement chat payload; once the server accepts it the dialog closes and the
 * listener reloads its list.
 */
public class ReEngagementDialog extends Dialog implements View.OnClickListener, IPresenter {
    private final FragmentActivity activity;
    private final String id;
    private final String client_id;
    private final String client_name;
    private final String session_type;
    private final IReEngagementDialog iReEngagementDialog;
    private AppCompatEditText et_text;
    private AppCompatButton btn_send;
    /**
     * True from a send tap until the first server answer; getResponse uses it to ignore every
     * answer that follows.
     */
    private boolean sending;

    /**
     * @param id           the call or session the message follows up, sent as client_message_review_id
     * @param session_type the kind of session it was, e.g. "call", shown in the heading
     */
    public ReEngagementDialog(FragmentActivity activity, String id, String client_id, String client_name,
                              String session_type, IReEngagementDialog iReEngagementDialog) {
        super(activity);
        this.activity = activity;
        this.id = id;
        this.client_id = client_id;
        this.client_name = client_name;
        this.session_type = session_type;
        this.iReEngagementDialog = iReEngagementDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.reengagement_dialog);

        AppCompatTextView tv_title = findViewById(R.id.tv_title);
        AppCompatTextView tv_cancel = findViewById(R.id.tv_cancel);
        et_text = findViewById(R.id.et_text);
        btn_send = findViewById(R.id.btn_send);

        // For example, session_type "call" and a client name N give the heading "Follow up your
        // call with N".
        tv_title.setText("Follow up your " + session_type + " with " + client_name);
        tv_cancel.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.btn_send:
                String msg_text = et_text.getText().toString();
                // Text made only of spaces is rejected, but text that passes is sent untrimmed.
                if (msg_text.trim().isEmpty()) {
                    Toast.makeText(activity, "message cannot be empty", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button stops a second send while the first is pending; it is
                    // only enabled again after a failed answer.
                    btn_send.setEnabled(false);
                    sending = true;
                    sendMessage(msg_text);
                }
                break;
        }
    }

    /**
     * Builds the payload the same way the advisor's follow-up screen does; quotes and backslashes
     * are replaced because the text travels inside JSON push payloads.
     */
    private void sendMessage(String msg_text) {
        // For example, He said "hi" \ becomes He said *hi* /, which keeps quotes and backslashes
        // out of the JSON text.
        msg_text = msg_text.replace('"', '*').replace('\\', '/');
        UserSession session = UserSession.getInstance(activity);
        Payload payload = ChatActivityforUser.newPayload(session, client_id, client_name, "client", "text", msg_text, "");
        payload.setReponseTime("0");
        // The Apple (aps) and Google (data) push sections carry the same alert, sender id, display
        // name, badge and sound, so the client is notified alike on either platform.
        Payload.Aps aps = new Payload.Aps();
        Payload.PnApns pnApns = new Payload.PnApns();
        Payload.Data data = new Payload.Data();
        Payload.PnGcm pnGcm = new Payload.PnGcm();

        aps.setAlert("You have a new message from Advisor");
        aps.setAppType("advisor");
        aps.setBadge(1);
        aps.setSenderId(session.getUserId());
        aps.setSenderDisplayname(session.getUserName());
        aps.setSound("default");
        pnApns.setAps(aps);
        payload.setPnApns(pnApns);

        data.setAlert("You have a new message from Advisor");
        data.setAppType("advisor");
        data.setBadge(1);
        data.setSenderId(session.getUserId());
        data.setSenderDisplayname(session.getUserName());
        data.setSound("default");
        pnGcm.setData(data);
        payload.setPnGcm(pnGcm);

        // id is passed along with the payload, and the save result comes back to this dialog's
        // getResponse.
        new Presenter(activity, activity, this).setPayloadToServer(Constants.saveChatPayload, payload, id, true);
    }

    /**
     * The first answer after a send is the save result, passed on under the name
     * "saveChatPayload". Presenter then logs a re-engagement activity, whose own answer follows
     * under the name "addActivity"; that second one is ignored.
     */
    @Override
    public void getResponse(boolean success, String message, String data) {
        // The answer that arrives once sending has been cleared (the addActivity one) is dropped
        // here.
        if (!sending) {
            return;
        }
        sending = false;
        try {
            // Only result 1 counts as sent. The dialog is dismissed before the listener runs, so
            // the listener reloads its list with the dialog already closed.
            if (new JSONObject(data).getInt("result") == 1) {
                Toast.makeText(activity, "Message sent to " + client_name, Toast.LENGTH_SHORT).show();
                dismiss();
                iReEngagementDialog.onDialogDismiss();
                return;
            }
        } catch (Exception e) {
            // Unparsable data falls through to the failure toast below.
            Util.loginfo("ReEngagementDialog", "getResponse", e);
        }
        Toast.makeText(activity, "The message could not be sent", Toast.LENGTH_SHORT).show();
        // sending is already false, so the next tap starts a fresh send that is handled the same
        // way.
        btn_send.setEnabled(true);
    }
}

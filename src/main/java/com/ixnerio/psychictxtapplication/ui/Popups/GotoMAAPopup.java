/*
 * Shows a popup that invites the user to chat with or call an advisor in another app, with the
 * title and labels chosen by StatusType. Both action buttons pass the advisor's deep link and
 * store URL to Util.navigateToDeeplink and then close the popup. The second button also saves a
 * UserSession preference as false first.
 */
package com.ixnerio.psychictxtapplication.ui.Popups;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.Enum.StatusType;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.util.Objects;

public class GotoMAAPopup extends Dialog {
    Context context;
    ImageView ivClose;
    TextView tvTitle, tvDescription, tvSecondBullet;
    Button btnStart, btnDontShow;
    StatusType statusType;
    AdvisorInfo advisorInfo;

    /**
     * Keeps the status and advisor for onCreate; advisorInfo must be non-null, since its username
     * and links are read without checks.
     */
    public GotoMAAPopup(Context context,
                        StatusType statusType,
                        AdvisorInfo advisorInfo) {
        super(context);
        this.context = context;
        this.statusType = statusType;
        this.advisorInfo = advisorInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_go_to_maa_popup);
        // initViews must run after setContentView so findViewById finds the layout's views, and
        // clickEvents after initViews because it uses those views.
        initViews();
        clickEvents();
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only CHAT and CALL set the title and labels; any other status keeps the layout's default
        // text.
        switch (statusType) {
            case CHAT:
                // The advisor's username is inserted into HTML markup and rendered bold through
                // Html.fromHtml.
                Spanned chatTitle = Html.fromHtml("Chat live with <span style=\"color: #0000\"><font><b>" + advisorInfo.getUsername() + "</b><font></span> on our sister app, My Astrology Advisor");
                tvTitle.setText(chatTitle);
                tvSecondBullet.setText(R.string.start_a_real_time_chat_with_advisor);
                btnStart.setText(R.string.start_chat);
                break;
            case CALL:
                Spanned callTitle = Html.fromHtml("Call live with <span style=\"color: #0000\"><font><b>" + advisorInfo.getUsername() + "</b><font></span> on our sister app, My Astrology Advisor");
                tvTitle.setText(callTitle);
                btnStart.setText(R.string.start_call);
                tvSecondBullet.setText(R.string.start_a_real_time_call_with_advisor);
                break;
        }
    }

    private void clickEvents() {
        ivClose.setOnClickListener(view -> dismiss());
        btnStart.setOnClickListener(view -> {
            Util.navigateToDeeplink(context, advisorInfo.getLive_chat_deep_link(), advisorInfo.getPlaystore_app_url());
            dismiss();
        });
        btnDontShow.setOnClickListener(view -> {
            // Saves false through shouldShowGotoSwitch, then navigates exactly as the start button
            // does.
            UserSession.getInstance(context).shouldShowGotoSwitch(false);
            Util.navigateToDeeplink(context, advisorInfo.getLive_chat_deep_link(), advisorInfo.getPlaystore_app_url());
            dismiss();
        });

    }

    private void initViews() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        btnStart = (Button) findViewById(R.id.btn_start);
        btnDontShow = (Button) findViewById(R.id.btn_dont_show);
        tvSecondBullet = (TextView) findViewById(R.id.tv_second_bullet);
    }
}

/*
 * Shows the support menu, which opens the Zendesk help center, a new request form or the list of
 * the user's requests, and logs each choice to CleverTap. onCreate builds the views and header,
 * sets an anonymous Zendesk identity named by the session user id, and adds this activity to
 * AppController's list. Each onResume asks Presenter for the maintenance status. The reply comes
 * back through getResponse, which sends the user to ActivityAccountMaintenance when the result is
 * 0.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.CustomCompact.CustomCompactAdvisor;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.zendesk.logger.Logger;

import java.util.HashMap;

import org.json.JSONObject;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class SupportActivityHelp extends CustomCompactAdvisor implements View.OnClickListener, IPresenter {

    private View toolbar;
    private Button help_center;
    private Button report_issue;
    private Button generate_ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_help);
        setViews();
        setHeader();
        Util.getInstance().pushClevertapPageViewed(SupportActivityHelp.this, "Support");
        // The identity is set here, before any button can open a Zendesk screen, so each support
        // screen opened from this menu carries the session user id.
        Identity id = new AnonymousIdentity.Builder()
                .withNameIdentifier(new UserSession(getApplicationContext()).getUserId())
                .build();
        MessageCenter.reload = true;
        Zendesk.INSTANCE.setIdentity(id);
        AppController.getInstance().getActivityArrayList().add(SupportActivityHelp.this);
    }

    private void setViews() {
        toolbar = findViewById(R.id.toolbar);
        help_center = findViewById(R.id.help_center);
        report_issue = findViewById(R.id.report_issue);
        generate_ticket = findViewById(R.id.generate_ticket);
        help_center.setOnClickListener(this);
        report_issue.setOnClickListener(this);
        generate_ticket.setOnClickListener(this);
        help_center.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-SemiBold.otf"), Typeface.NORMAL);
        report_issue.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-SemiBold.otf"), Typeface.NORMAL);
        generate_ticket.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-SemiBold.otf"), Typeface.NORMAL);
    }

    private void setHeader() {
        Util.setTheme(this);
        TextView headerTitle = toolbar.findViewById(R.id.toolbar_title);
        ImageView imageButton_back = toolbar.findViewById(R.id.btn_back);
        ImageView imageButton_search = toolbar.findViewById(R.id.btn_search);
        // The search icon is hidden and disabled. INVISIBLE, rather than GONE, keeps its space in
        // the toolbar layout.
        imageButton_search.setVisibility(View.INVISIBLE);
        imageButton_search.setEnabled(false);
        imageButton_back.setOnClickListener(this);
        headerTitle.setText("Support  ");
        headerTitle.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.BOLD);
        headerTitle.setTextSize(18);
        imageButton_back.setVisibility(View.VISIBLE);
    }

    /**
     * Sends one CleverTap Action event whose metadata holds the button label under the key name,
     * e.g. name=Help Center.
     */
    private void setActionclevertap(String name) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        Util.getInstance().cleverTap_Events_with_metadata(SupportActivityHelp.this, EventName.Action, map);
    }


    @Override
    public void onClick(View view) {
        // Routes taps from the toolbar back arrow and the three menu buttons, which register this
        // activity as their listener in setHeader and setViews. Each menu button logs its label
        // first, then starts the matching Zendesk activity.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(0, R.anim.exit_anim);

                break;
            case R.id.help_center:
                setActionclevertap("Help Center");
                Logger.setLoggable(true);
                // Limits the help center to the articles of the single category id passed in.
                startActivity(HelpCenterActivity.builder()
                        .withArticlesForCategoryIds(360002615691l)
                        .intent(this));
                break;
            case R.id.report_issue:
                setActionclevertap("Report An Issue");
                startActivity(RequestActivity.builder()
                        .intent(this));
                break;

            // The generate_ticket button is logged as My Tickets and opens the list of existing
            // requests, not a new one.
            case R.id.generate_ticket:
                setActionclevertap("My Tickets");
                startActivity(RequestListActivity.builder()
                        .intent(this));

                break;
        }
    }


    /**
     * checks whether the account is under maintenance
     */
    private void getMaintenanceUpdate() {
        Presenter presenter = new Presenter(SupportActivityHelp.this, SupportActivityHelp.this, this);
        presenter.getMaintenanceUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the maintenance check on every return to this screen, not just on first launch.
        getMaintenanceUpdate();
    }

    @Override
    public void getResponse(boolean isSuccess, String responseType, String response) {
        final JSONObject json;
        try {
            json = new JSONObject(response);
            // Only a result of 0 redirects. A reply such as {"result":1} leaves the screen as is,
            // and a body that is not JSON or lacks result ends in the empty catch.
            final int success = json.getInt("result");
            if (success == 0) {
                Intent intent = new Intent(SupportActivityHelp.this, ActivityAccountMaintenance.class);
                // If ActivityAccountMaintenance is already in the task, CLEAR_TOP finishes the
                // activities above it instead of stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onError(String responseType, String errorMessage) {

    }


    @Override
    public void onBackPressed() {
        // Back closes the screen with the same exit animation as the toolbar arrow.
        finish();
        overridePendingTransition(0, R.anim.exit_anim);
    }
}

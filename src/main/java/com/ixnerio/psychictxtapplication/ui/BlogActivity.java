/*
 * Shows one blog page in a WebView, building its address from a fixed base plus the text after
 * "blog" in the launching intent's data, or in its "link" extra when "frompush" is true. A
 * progress dialog covers each page load until it finishes. Back, whether the toolbar button or the
 * system key, goes to HomeScreenActivity and closes the task when Constants.frombraze is set, and
 * otherwise just finishes. Each resume asks the Presenter for the maintenance status and opens
 * ActivityAccountMaintenance when the result is 0.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.utils.Constants;

import org.json.JSONObject;

public class BlogActivity extends AppCompatActivity implements IPresenter {
    private TextView headerTitle;
    WebView webView_faq;
    private View toolbar;
    /**
     * Base address; it is replaced by the built target only when isSameHost accepts it, so any
     * failed or rejected link leaves this base page loaded.
     */
    String url = "https://app.example";
    ImageView imageButton_back;
    Activity activity;
    private ProgressDialog progDailog;
    boolean frompush = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_tos_pp);
        toolbar = findViewById(R.id.toolbar);
        headerTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        webView_faq = (WebView) findViewById(R.id.faq_webview);
        imageButton_back = (ImageView) toolbar.findViewById(R.id.btn_back);

        ImageView imageViewSearch = (ImageView) toolbar.findViewById(R.id.btn_search);
        imageViewSearch.setVisibility(View.INVISIBLE);
        imageViewSearch.setEnabled(false);
        // Tints the back icon with the primary color while pressed and clears the tint on release
        // or cancel; returning false lets the click listener still run.
        imageButton_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageView) v).getDrawable().setColorFilter(BlogActivity.this.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ((ImageView) v).getDrawable().clearColorFilter();
                        v.invalidate();
                        break;
                    }

                }
                return false;
            }
        });
        headerTitle.setText("Blog");
        headerTitle.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.BOLD);

        webView_faq.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        activity = this;
        progDailog = new ProgressDialog(activity, R.style.AppTheme_Dark_Dialog);
        progDailog.setMessage("Please wait ...");
        progDailog.show();
        progDailog.setCancelable(false);
        try {
            // Example: "…/blog/post-1" splits into ["…/", "/post-1"], so target is the base plus
            // "/post-1"; only the text between the first and second "blog" is kept. A string
            // without "blog" or a null string throws, and the catch below keeps the base.
            frompush = getIntent().getBooleanExtra("frompush", false);
            if (!frompush) {
                String ls = getIntent().getDataString();
                String[] url1 = ls.split("blog");
                String target = url + url1[1];
                if (isSameHost(url, target)) {
                    url = target;
                }
            } else {
                String ulr = getIntent().getStringExtra("link");
                String[] url1 = ulr.split("blog");
                String target = url + url1[1];
                if (isSameHost(url, target)) {
                    url = target;
                }

            }
        } catch (Exception ex) {
            Log.e("url", "ex", ex);
        }

        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, before going to the
        // network.
        webView_faq.getSettings().setJavaScriptEnabled(true);
        webView_faq.getSettings().setLoadWithOverviewMode(true);
        webView_faq.getSettings().setUseWideViewPort(true);
        webView_faq.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView_faq.getSettings().setBuiltInZoomControls(true);
        webView_faq.getSettings().setSupportZoom(true);
        webView_faq.getSettings().setAllowFileAccess(false);
        webView_faq.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        webView_faq.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView_faq.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progDailog.show();
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progDailog != null && progDailog.isShowing()) {
                    progDailog.dismiss();
                }
            }
        });

        webView_faq.loadUrl(url);
        imageButton_back.setVisibility(View.VISIBLE);
        imageButton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before HomeScreenActivity starts; finishAffinity then
                // finishes this activity and those below it in the task with the same affinity.
                // onBackPressed repeats this branch.
                if (Constants.frombraze) {
                    Constants.frombraze = false;
                    Intent intent = new Intent(BlogActivity.this, HomeScreenActivity.class);
                    BlogActivity.this.startActivity(intent);
                    BlogActivity.this.overridePendingTransition(0, R.anim.exit_anim);
                    BlogActivity.this.finishAffinity();
                } else {
                    finish();
                }			}
        });


    }

    /**
     * Host and scheme are each compared without regard to case; port and path are ignored, and a
     * base without a host or scheme rejects every candidate.
     */
    private boolean isSameHost(String base, String candidate) {
        Uri baseUri = Uri.parse(base);
        Uri candidateUri = Uri.parse(candidate);
        String baseHost = baseUri.getHost();
        return baseHost != null
                && baseHost.equalsIgnoreCase(candidateUri.getHost())
                && baseUri.getScheme() != null
                && baseUri.getScheme().equalsIgnoreCase(candidateUri.getScheme());
    }

    private void getMaintenanceUpdate() {
        new Presenter(BlogActivity.this, BlogActivity.this, BlogActivity.this).getMaintenanceUpdate();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.advListRefresh = false;
        getMaintenanceUpdate();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progDailog != null && progDailog.isShowing()) {
            progDailog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (Constants.frombraze) {
            Constants.frombraze = false;
            Intent intent = new Intent(this, HomeScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(0, R.anim.exit_anim);
            finishAffinity();
        } else {
            finish();
        }    }

    @Override
    public void onError(String responseName, String ErrorMessage) {

    }

    @Override
    public void getResponse(boolean status, String className, String Response) {
        try {
            JSONObject jsonObject = new JSONObject(Response);
            int result = jsonObject.getInt("result");
            // CLEAR_TOP reuses a maintenance screen already in the task by closing the activities
            // above it. This activity stays underneath, so when that screen finishes, onResume
            // here asks again.
            if (result == 0) {

                Intent intent1 = new Intent(this, ActivityAccountMaintenance.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);


            }
        } catch (Exception ex) {

        }
    }
}

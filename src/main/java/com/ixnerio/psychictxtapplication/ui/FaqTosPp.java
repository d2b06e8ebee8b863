/*
 * Full-screen page that shows one web document, such as the FAQ, terms or privacy policy, in a
 * WebView under a toolbar titled from the "screenname" extra. The address comes from the intent's
 * data URI when present, otherwise from the "url" extra. A non-cancelable progress dialog covers
 * each load until onPageFinished dismisses it. The toolbar back button and system back both finish
 * with the same exit animation.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.CustomCompact.CustomCompactAdvisor;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.utils.Util;

public class FaqTosPp extends CustomCompactAdvisor {
    private View toolbar;
    private TextView headerTitle;
    ImageView imageButton_back;
    WebView webView_faq;
    private ProgressDialog progDailog;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_tos_pp);
        getWindow();
        // Adds itself to AppController's shared activity list and sets the static
        // MessageCenter.reload flag to true.
        AppController.getInstance().getActivityArrayList().add(this);
        MessageCenter.reload = true;
        toolbar = findViewById(R.id.toolbar);
        Util.setTheme(FaqTosPp.this);
        headerTitle = toolbar.findViewById(R.id.toolbar_title);
        imageButton_back = toolbar.findViewById(R.id.btn_back);
        ImageView btn_search = toolbar.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.INVISIBLE);
        btn_search.setEnabled(false);
        // Tints the back icon with colorPrimary while it is pressed and clears the tint on release
        // or cancel. Returning false lets the click listener set further down still receive the
        // tap.
        imageButton_back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ImageView view = (ImageView) v;
                        view.getDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view1 = (ImageView) v;
                        view1.getDrawable().clearColorFilter();
                        view1.invalidate();
                        break;
                    }

                }

                return false;
            }
        });
        webView_faq = (WebView) findViewById(R.id.faq_webview);
        webView_faq.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        imageButton_back.setVisibility(View.VISIBLE);
        try {

            // If the "screenname" extra is absent, getStringExtra returns null and equals throws.
            // The empty catch then leaves the title blank in the default typeface.
            if (getIntent().getStringExtra("screenname").equals("Advisor Portal")) {
                // Two leading spaces pad the title for "Advisor Portal" only.
                headerTitle.setText("  " + getIntent().getStringExtra("screenname"));
            } else {
                headerTitle.setText(getIntent().getStringExtra("screenname"));
            }
            headerTitle.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.BOLD);

        } catch (Exception e) {
        }
        activity = FaqTosPp.this;
        // Non-cancelable, so the dialog stays up until onPageFinished dismisses it.
        progDailog = new ProgressDialog(activity, R.style.AppTheme_Dark_Dialog);
        progDailog.setMessage("Please wait ...");
        progDailog.show();
        progDailog.setCancelable(false);
        webView_faq.getSettings().setJavaScriptEnabled(true);
        webView_faq.getSettings().setLoadWithOverviewMode(true);
        webView_faq.getSettings().setUseWideViewPort(true);
        webView_faq.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView_faq.getSettings().setBuiltInZoomControls(true);
        webView_faq.getSettings().setSupportZoom(true);
        webView_faq.getSettings().setDefaultFontSize(30);
        webView_faq.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView_faq.getSettings().setAllowFileAccess(false);
        webView_faq.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progDailog.show();
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progDailog.dismiss();
            }
        });
        try {
            // A data URI (e.g. a privacy policy link) takes precedence over the "url" extra
            if (getIntent() != null && getIntent().getData() != null && getIntent().getData().toString() != null && !getIntent().getData().toString().isEmpty()) {
                Log.e("tos", getIntent().getData().toString());
                // A data URI always sets the padded "Privacy Policy" title, replacing whatever
                // screenname set.
                headerTitle.setText("      Privacy Policy");
                webView_faq.loadUrl(getIntent().getData().toString());
            } else {
                webView_faq.loadUrl(getIntent().getStringExtra("url"));
            }
        } catch (Exception e) {
            // If reading the data URI throws, the "url" extra is loaded instead.
            webView_faq.loadUrl(getIntent().getStringExtra("url"));
        }
        Log.e("url", String.valueOf(getIntent().getStringExtra("url")));
        imageButton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.exit_anim);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the static MainActivity.advListRefresh flag every time this page resumes.
        MainActivity.advListRefresh = false;

    }


    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.exit_anim);
    }
}

/*
 * Shows a web page in a WebView under a toolbar with a back arrow. onCreate takes the URL from the
 * launching intent's data when isAppPageUri finds its host is that of Constants.tos or
 * Constants.pp; otherwise it takes the url extra. The title comes from the screenname extra,
 * unless the data is exactly one of those two links. A progress dialog appears on create and on
 * each followed link, and it is dismissed when a page finishes and in onDestroy.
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

import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.utils.Constants;

public class TermsOfServices extends AppCompatActivity {
    ImageView imageButton_back;
    WebView webView_faq;
    private ProgressDialog progDailog;
    Activity activity;
    private View toolbar;
    private TextView headerTitle;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            Log.e("tos", "linl");
            if (intent.getData().toString() != null && !intent.getData().toString().isEmpty()) {
                Log.e("tos", intent.getData().toString());
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_tos_pp);
        MessageCenter.reload = true;
        toolbar = findViewById(R.id.toolbar);
        Log.e("tos", "linl");
        headerTitle = toolbar.findViewById(R.id.toolbar_title);
        webView_faq = findViewById(R.id.faq_webview);
        imageButton_back = toolbar.findViewById(R.id.btn_back);
        ImageView imageButton_search = toolbar.findViewById(R.id.btn_search);
        imageButton_search.setVisibility(View.INVISIBLE);
        imageButton_search.setEnabled(false);
        // Tints the back arrow with colorPrimary while it is pressed and clears the tint on
        // release or cancel. Returning false lets the click listener set below still fire.
        imageButton_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageView) v).getDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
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
        headerTitle.setText(getIntent().getStringExtra("screenname"));
        headerTitle.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Medium.otf"), Typeface.BOLD);
        webView_faq.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        activity = this;
        // The dialog is shown before loading starts and cannot be cancelled, so it stays up until
        // onPageFinished or onDestroy dismisses it.
        progDailog = new ProgressDialog(activity, R.style.AppTheme_Dark_Dialog);
        progDailog.setMessage("Please wait ...");
        progDailog.show();
        progDailog.setCancelable(false);
        webView_faq.getSettings().setJavaScriptEnabled(true);
        webView_faq.getSettings().setLoadWithOverviewMode(true);
        webView_faq.getSettings().setUseWideViewPort(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even an expired one, and
        // goes to the network only when nothing is cached.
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
        try {
            // With no intent data, getData() returns null and the toString call throws. The catch
            // then falls back to the url extra, the same as the else branch.
            if (getIntent() != null && getIntent().getData().toString() != null && !getIntent().getData().toString().isEmpty()
                    && isAppPageUri(getIntent().getData())) {
                Log.e("tos", getIntent().getData().toString());
                // Only exact matches rename the title: data equal to Constants.pp shows Privacy
                // Policy, while another page on the same host keeps the screenname title.
                if (getIntent().getData().toString().equals(Constants.tos)) {
                    headerTitle.setText("      Terms of Service");
                } else if (getIntent().getData().toString().equals(Constants.pp)) {
                    headerTitle.setText("      Privacy Policy");
                }
                webView_faq.loadUrl(getIntent().getData().toString());
            } else {
                webView_faq.loadUrl(getIntent().getStringExtra("url"));
            }
        } catch (Exception e) {
            webView_faq.loadUrl(getIntent().getStringExtra("url"));
        }

        imageButton_back.setVisibility(View.VISIBLE);
        imageButton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.exit_anim);
            }
        });
    }


    /**
     * True when the URI's host equals, ignoring case, the host of Constants.tos or of
     * Constants.pp. A URI with no host gives false.
     */
    private static boolean isAppPageUri(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(String.valueOf(Constants.tos)).getHost())
                || host.equalsIgnoreCase(Uri.parse(String.valueOf(Constants.pp)).getHost());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears MainActivity's advListRefresh flag each time this screen comes to the front.
        MainActivity.advListRefresh = false;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its activity when a page never finished
        // loading.
        if (progDailog != null && progDailog.isShowing()) {
            progDailog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.exit_anim);
    }
}

/*
 * Wires an embedded sign-in strip whose views are passed in by the host screen. setViews must be
 * called after construction to hide the unused views and set this object as the click listener.
 * Each tap builds a fresh Logindialog and hands it the tapped view. Google and Facebook taps also
 * show that dialog so that it can receive the later results. When sign-in finishes, the dialog
 * calls back sendorder, which restarts the home screen.
 */
package com.ixnerio.psychictxtapplication.ui.Popups;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.ixnerio.psychictxtapplication.HomeScreen.HomeScreenActivity;
import com.ixnerio.psychictxtapplication.utils.AlertDialogs.Logindialog;
import com.ixnerio.psychictxtapplication.utils.Iregister;

/**
 * Sign-in strip embedded in a screen's layout. Its views carry the same ids as the ones in
 * Logindialog, so every tap is handed to Logindialog.onClick, which runs the same sign-in flows.
 */
public class LoginPopup implements View.OnClickListener, Iregister {

    /**
     * The dialog that runs the Facebook sign-in in progress, whichever code opened it: Logindialog
     * sets it when its Facebook sign-in starts. It is shared because the screens forward Facebook
     * results to callbackManager below, whichever strip or list row started the sign-in.
     */
    public static Logindialog logindialog;

    /**
     * Hands Facebook activity results to the callback registered by the running dialog. It is
     * shared too: the home screen hands a result to the orders tab's strip even when that tab was
     * never opened and so has no strip of its own.
     */
    public static CallbackManager callbackManager = (requestCode, resultCode, data) ->
            logindialog != null && logindialog.callbackManager.onActivityResult(requestCode, resultCode, data);

    /**
     * Serves both as the context and host passed to every Logindialog and as the activity that
     * starts the home screen.
     */
    private final FragmentActivity mActivity;
    private final ImageView iv_phone, btn_email, btn_facebook, iv_back, btn_google;
    private final SignInButton btn_google_signin;
    private final AppCompatTextView login_txt, tvterms, tv_tos, tv_pp;
    private final LoginButton login_button_facebook;
    private final AppCompatButton phone_btn;

    /**
     * Only stores the views; nothing responds to taps until setViews runs.
     */
    public LoginPopup(FragmentActivity activity, ImageView iv_phone, ImageView btn_email, ImageView btn_facebook,
                      SignInButton btn_google_signin, AppCompatTextView login_txt, LoginButton login_button_facebook,
                      ImageView iv_back, ImageView btn_google, AppCompatButton phone_btn, AppCompatTextView tvterms,
                      AppCompatTextView tv_tos, AppCompatTextView tv_pp) {
        this.mActivity = activity;
        this.iv_phone = iv_phone;
        this.btn_email = btn_email;
        this.btn_facebook = btn_facebook;
        this.btn_google_signin = btn_google_signin;
        this.login_txt = login_txt;
        this.login_button_facebook = login_button_facebook;
        this.iv_back = iv_back;
        this.btn_google = btn_google;
        this.phone_btn = phone_btn;
        this.tvterms = tvterms;
        this.tv_tos = tv_tos;
        this.tv_pp = tv_pp;
    }

    public void setViews() {
        // The strip is part of the screen, so there is nothing to close.
        iv_back.setVisibility(View.INVISIBLE);
        // btn_facebook is the strip's Facebook entry; the login runs on the sign-in dialog's own
        // LoginButton, whose callback receives the result.
        login_button_facebook.setVisibility(View.GONE);
        // Lets links inside the terms text respond to taps.
        tvterms.setMovementMethod(LinkMovementMethod.getInstance());

        iv_phone.setOnClickListener(this);
        phone_btn.setOnClickListener(this);
        btn_email.setOnClickListener(this);
        btn_facebook.setOnClickListener(this);
        btn_google.setOnClickListener(this);
        btn_google_signin.setOnClickListener(this);
        login_txt.setOnClickListener(this);
        tv_tos.setOnClickListener(this);
        tv_pp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A new dialog is made for each tap, with this strip as its Iregister so the dialog can
        // call sendorder back. Phone, email, login text and terms taps are passed on without
        // showing it first, so Logindialog.onClick alone decides what those open.
        Logindialog dialog = new Logindialog(mActivity, mActivity, this);
        // Google and Facebook answer later (the google_receiver broadcast, the Facebook callback),
        // so their dialog is shown to register its receivers and stays up until sign-in ends.
        if (view == btn_google || view == btn_google_signin || view == btn_facebook) {
            dialog.show();
        }
        dialog.onClick(view);
    }

    /**
     * Called by Logindialog when an existing client has signed in: the home screen is rebuilt for
     * the signed-in user, as Logindialog does for a new one.
     */
    @Override
    public void sendorder(boolean isExpertReg) {
        // CLEAR_TOP, followed by finishAffinity on the host, closes the signed-out screens in this
        // task, so back does not return to them.
        Intent intent = new Intent(mActivity, HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
        mActivity.finishAffinity();
    }
}

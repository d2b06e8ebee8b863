/*
 * Blocks the app behind one screen whose button opens this app's own store listing. It tries the
 * store app first and falls back to the web page. Back closes the whole task instead of returning
 * to whatever screen opened this one.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnerio.psychictxtapplication.R;

/**
 * Forced update: shown when the store has a newer version; the only way on is the store page.
 */
public class UpdateAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        findViewById(R.id.btn_update).setOnClickListener(v -> openStore());
    }

    private void openStore() {
        try {
            // The market: scheme needs an installed store app. Without one, startActivity throws
            // ActivityNotFoundException and the catch opens the web listing for the same package
            // name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store app: the store page opens in the browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes every activity in this task, so back can never reach the screens
        // behind the update gate.
        finishAffinity();
    }
}

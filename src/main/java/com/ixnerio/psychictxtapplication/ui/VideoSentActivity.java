/*
 * Confirmation screen shown full screen without a title bar; its single home button closes it and
 * opens MainActivity.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnerio.psychictxtapplication.R;

public class VideoSentActivity extends AppCompatActivity {


    Button buttonHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window requests come before setContentView, because the no-title feature cannot be
        // requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_sent);
        RelativeLayout bg = (RelativeLayout) findViewById(R.id.videosentactivity_bg);


        buttonHome = (Button) findViewById(R.id.video_order_confirmayion_screen_home_button);

        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only schedules this screen's removal, so the startActivity call below
                // still runs, and going back from MainActivity does not return here.
                VideoSentActivity.this.finish();
                Intent startMain = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(startMain);
            }
        });
    }
}

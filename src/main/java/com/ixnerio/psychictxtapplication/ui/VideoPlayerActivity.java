/*
 * Plays an advisor's video from the path in the "advisor_video" intent extra, inside a VideoView
 * with standard media controls. onCreate first sets up the shared toolbar through setSearch and
 * logs a view event. It then shows a blocking progress dialog that the prepared listener or the
 * error listener dismisses. The toolbar's back arrow finishes the activity with an exit animation.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerActivity extends AppCompatActivity {

    private TextView MyCredits;
    UserSession mUserSession;
    VideoView videoView;
    private File mTmpFile = null;
    ProgressDialog progDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // Every setup step below sits in one try whose catch ignores the exception. A failure part
        // way leaves the screen open with only the earlier steps applied and no message shown.
        try {
            setSearch();

            Map<String, Object> mapParam_1 = new HashMap<String, Object>();

            // The event parameter map holds one entry whose key and value are both the event name.
            mapParam_1.put("View_Advisor_Video", "View_Advisor_Video");
            Util.sendAppflyerevents(getApplicationContext(), "View_Advisor_Video", mapParam_1);

            mUserSession = new UserSession(this);
            videoView = findViewById(R.id.mp_video_view);
            String video_url = getIntent().getStringExtra("video_url");
            // The last argument makes the dialog indeterminate; it stays up until onPrepared or
            // onError dismisses it.
            progDailog = ProgressDialog.show(this, "Please wait ...", "Loading ...", true);
            videoView.setVideoPath(getIntent().getStringExtra("advisor_video"));
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);

            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progDailog.dismiss();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what,
                                       int extra) {
                    // what and extra are joined with no separator between them, so codes 1 and
                    // -1004 are logged as "1-1004".
                    Log.e("Video Playing Error", mp.toString() + "   " + what + extra);
                    Log.e("Video Playing Position", mp.getCurrentPosition() + "   " + what + extra);
                    progDailog.dismiss();
                    // Returning false leaves the error unhandled, so VideoView continues with its
                    // own error handling, which includes its default error alert.
                    return false;
                }

            });
            // This is called before preparation finishes; VideoView records the request and starts
            // playback once the media is prepared.
            videoView.start();
        } catch (Exception e) {

        }

    }

    /**
     * Switches the included toolbar to its plain title mode: the search layout is hidden, the
     * search icon is hidden and disabled, and the back arrow is shown.
     */
    private void setSearch() {
        View toolbar = findViewById(R.id.search_view);

        View relativeLayout = toolbar.findViewById(R.id.main_search_view);
        View linearLayout = toolbar.findViewById(R.id.main_toolbar_view);

        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        ImageView btn_back = toolbar.findViewById(R.id.btn_back);
        ImageView btn_search = toolbar.findViewById(R.id.btn_search);

        btn_search.setVisibility(View.INVISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        btn_search.setEnabled(false);
        btn_back.setImageResource(R.drawable.arrow_back);
        toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(), "WorkSans-Regular.otf"), Typeface.BOLD);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.exit_anim);

            }
        });
        linearLayout.setVisibility(View.VISIBLE);
        relativeLayout.setVisibility(View.GONE);
    }

}

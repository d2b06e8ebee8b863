/*
 * Wraps one MediaRecorder for a screen. askAndRecord gets RECORD_AUDIO, runs the caller's setup,
 * then records AAC in an MPEG-4 container into the given file. While it records, the Chronometer
 * counts from zero and the record button shows its off icon. stop ends the recording, restores the
 * icon and turns the timer's elapsed time into seconds, which length formats. A non-null recorder
 * is the only state marking a running recording. stop needs one to be running, and isRecording
 * tells whether it is.
 */
package com.ixnerio.psychictxtapplication.ui;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The voice-note recorder of the text screens (ClientSendMessage, ChatActivityforAdvisor): asks for
 * the microphone through Dexter, records to the file and times the recording on the screen's timer.
 */
class VoiceNoteRecorder {
    private final Activity activity;
    private final File file;
    private final ImageView btn_record;
    private final Chronometer record_timer;
    private MediaRecorder recorder;
    /** Length of the last recording. */
    long seconds;

    VoiceNoteRecorder(Activity activity, File file, ImageView btn_record, Chronometer record_timer) {
        this.activity = activity;
        this.file = file;
        this.btn_record = btn_record;
        this.record_timer = record_timer;
    }

    boolean isRecording() {
        // recorder is null before the first start, after a failed start and after stop, so this is
        // true only between a successful start and the next stop.
        return recorder != null;
    }

    /** Records once the microphone is allowed, running beforeStart first. */
    void askAndRecord(Runnable beforeStart) {
        Dexter.withActivity(activity).withPermissions(Manifest.permission.RECORD_AUDIO).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    // beforeStart runs only on a full grant, and always before the recorder is
                    // created. On a denial neither runs and nothing is shown.
                    beforeStart.run();
                    start();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing lets the system permission dialog appear again without an explanation
                // step first.
                token.continuePermissionRequest();
            }
        }).check();
    }

    private void start() {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Every recording writes to the same path given at construction.
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            record_timer.setBase(SystemClock.elapsedRealtime());
            record_timer.start();
            btn_record.setImageResource(R.drawable.ic_mic_white_off_24dp);
        } catch (Exception e) {
            // Clearing the field keeps isRecording false after a failed setup, so the screen stays
            // in its not-recording state.
            recorder = null;
            Util.loginfo(activity.getClass().getSimpleName(), "startRecording", e);
            Toast.makeText(activity, "Unable to record", Toast.LENGTH_SHORT).show();
        }
    }

    void stop() {
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, as
            // after a very short tap. It is only logged, and the recorder is still released below.
            recorder.stop();
        } catch (RuntimeException e) {
            Util.loginfo(activity.getClass().getSimpleName(), "stopRecording", e);
        }
        recorder.release();
        recorder = null;
        record_timer.stop();
        btn_record.setImageResource(R.drawable.ic_mic_white_24dp);
        // The Chronometer base was set to elapsedRealtime at start, so the difference is the
        // recording time in milliseconds. For example, base 10000 and now 75500 gives 65 seconds.
        seconds = (SystemClock.elapsedRealtime() - record_timer.getBase()) / 1000;
    }

    String length() {
        // 65 seconds gives "01:05". Locale.US keeps ASCII digits whatever the device language.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

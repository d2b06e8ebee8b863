/*
 * Runs one voice call screen on the Twilio Voice SDK, for both an outgoing call to an advisor and
 * an incoming call invite. An outgoing call starts when the user presses call. After the
 * microphone permission is granted, the activity fetches the advisor record and checks its status.
 * It then fetches an access token through NewPresenter, registers for invites, asks for a
 * conference and shows a waiting dialog. Incoming work arrives as intents (at creation, through
 * onNewIntent or through local broadcasts), and each intent's action chooses between ringing,
 * answering, fetching a token and cancelling. One shared Call.Listener drives the status text,
 * tones, audio routing and timer, and any disconnect or failure resets the layout and finishes the
 * activity, while the flags isCallStarted, isCallPressed and isReceiverRegistered carry state
 * between these paths.
 */
package com.ixnerio.psychictxtapplication.twillio_voip;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.koushikdutta.ion.Ion;
import com.ixnerio.psychictxtapplication.AppController;
import com.ixnerio.psychictxtapplication.Enum.CallStatus;
import com.ixnerio.psychictxtapplication.Enum.ServiceType;
import com.ixnerio.psychictxtapplication.GetCredits.IPresenter;
import com.ixnerio.psychictxtapplication.Interfaces.IApiResponse;
import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;
import com.ixnerio.psychictxtapplication.Presenter.NewPresenter;
import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.helper.Presenter;
import com.ixnerio.psychictxtapplication.helper.QuickCall;
import com.ixnerio.psychictxtapplication.helper.UserSession;
import com.ixnerio.psychictxtapplication.ui.Popups.CallStatusDialog;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventName;
import com.ixnerio.psychictxtapplication.utils.Clevertaputils.EventProperties;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.CustomProgressHome;
import com.ixnerio.psychictxtapplication.utils.Transactiontype;
import com.ixnerio.psychictxtapplication.utils.Util;
import com.twilio.audioswitch.selection.AudioDevice;
import com.twilio.audioswitch.selection.AudioDeviceSelector;
import com.twilio.voice.Call;
import com.twilio.voice.CallException;
import com.twilio.voice.CallInvite;
import com.twilio.voice.ConnectOptions;
import com.twilio.voice.RegistrationException;
import com.twilio.voice.RegistrationListener;
import com.twilio.voice.Voice;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the IApiResponse for NewPresenter results and as the DialogInterface passed to
 * CallStatusDialog in notifySuccess. The two listener fields below are built at field
 * initialisation, before onCreate, and only touch views when the SDK calls them back.
 */
public class VoiceActivity extends AppCompatActivity implements IApiResponse, DialogInterface, IPresenter {

  private static final String TAG = "VoiceActivity";

  private static final int MIC_PERMISSION_REQUEST_CODE = 1;
  private static final String TWILIO_ACCESS_TOKEN_SERVER_URL =
      "TWILIO_ACCESS_TOKEN_SERVER_URL";
  /**
   * Twilio client identity: "client_" or "advisor_" plus the session user id, so user id 42 as a
   * client gives "client_42". Because it is static, it is shared by every instance and outlives
   * this activity.
   */
  public static String identity = "";
  private String accessToken;
  String advisorCallStatus;
  /**
   * True from onRinging or setCallUI until resetUI; while it is true, onBackPressed does nothing.
   */
  boolean isCallStarted = false;
  /**
   * Set only after the user presses call and RECORD_AUDIO is granted. It makes the advisor
   * response check status and the token response ask for a conference, so a token fetched for any
   * other reason does not start a call.
   */
  private boolean isCallPressed = false;
  /*
   * Notification manager used to display alerts
   */
  private NotificationManager notificationManager;
  private AlertDialog alertDialog;
  private CoordinatorLayout coordinatorLayout;
  private FloatingActionButton callActionFab;
  private FloatingActionButton hangupActionFab;
  private FloatingActionButton holdActionFab;
  private FloatingActionButton muteActionFab;
  private ImageView ivSpeaker;
  private MenuItem audioDeviceMenuItem;
  private Chronometer chronometer;
  private Vibrator vib;
  /**
   * Invite and notification id are taken from the last intent that had an action. Both are
   * overwritten each time, so an intent without these extras leaves the invite null and the id 0.
   */
  private CallInvite activeCallInvite;
  private int activeCallNotificationId;
  AppCompatTextView tvOriginalRate, tvDiscountedRate; //This the original rate of advisor when he has any discounted rates,
  // this will be stick out
  AppCompatTextView tvCallStatus, tvName;
  CircleImageView civ_Avatar, civPlaceCAll, civAccept, civReject, civHangup;
  NewPresenter newPresenter;
  String advisor_id, advisor_name, advisor_rate, advisor_picture, original_rate;
  ProgressBar progressBar;
  View viewIncomingCall, viewOutgoingCall;
  CallStatusDialog cdd;

  /*
   * Audio device management
   */
  private AudioDeviceSelector audioDeviceSelector;
  /**
   * Guards LocalBroadcastManager registration, which onCreate, onNewIntent and onResume all
   * request, so the receiver is registered at most once at a time.
   */
  private boolean isReceiverRegistered = false;
  private VoiceBroadcastReceiver voiceBroadcastReceiver;

  /**
   * Connect parameters kept for the life of the activity; placeACall and callClickListener
   * overwrite the to and from keys on each use.
   */
  HashMap<String, String> params = new HashMap<>();
  RegistrationListener registrationListener = registrationListener();
  Call.Listener callListener = callListener();
  private Call activeCall;
  /**
   * Volume stream that was active before onCreate changed it; onDestroy restores it.
   */
  private int savedVolumeControlStream;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_voice);
    // Finishes each activity held in the app-wide list, so this call screen replaces them.
    if (AppController.getInstance().getActivityArrayList() != null) {
      for (int i = 0; i < AppController.getInstance().getActivityArrayList().size(); i++) {
        AppController.getInstance().getActivityArrayList().get(i).finish();
      }
    }
    // Keeps the screen on, shows the activity over the lock screen and wakes the display, which an
    // incoming call needs.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    Util.setVoiceTheme(this);
    /*
     * Initialize UI variables
     */
    initViews();

    // Builds the identity that is sent to Twilio and used to fetch tokens; any user type other
    // than "client" is treated as an advisor.
    if (UserSession.getInstance(this).getUserType().equals("client"))
      identity = "client_"+UserSession.getInstance(this).getUserId();
    else
      identity = "advisor_"+UserSession.getInstance(this).getUserId();
    if(getIntent().getStringExtra("init")!=null &&getIntent().getStringExtra("init").equals("initVoice"))
    {
      coordinatorLayout.setBackgroundResource(R.drawable.primary_gradient);
    }
    /*
     * Check microphone permissions.
     */
    if (!checkPermissionForMicrophone()) {
      requestPermissionForMicrophone();
    }


    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    voiceBroadcastReceiver = new VoiceBroadcastReceiver();
    registerReceiver();
    audioDeviceSelector = new AudioDeviceSelector(getApplicationContext());
    // Saved before the switch so onDestroy can put the earlier stream back.
    savedVolumeControlStream = getVolumeControlStream();
    setVolumeControlStream(AudioManager.MODE_NORMAL);
    // The reset runs before the intent is handled, so an ACTION_ACCEPT intent switches to the
    // in-call layout afterwards.
    resetUI();
    // Handle any incoming calls
    handleIncomingCallIntent(getIntent());
    // The selector reports device changes to this callback, which only updates the speaker icon;
    // audio routing for the call starts with activate in onConnected.
    audioDeviceSelector.start(((audioDevices, audioDevice) -> {
      updateAudioDeviceIcon(audioDevice);
      return Unit.INSTANCE;
    }));

    // Fetches the advisor record for the id from the TO extra so the rates can be shown.
    // isCallPressed is still false here, so no status check or call follows.
    getAdvisorListWithoutProfile(advisor_id);
  }

  /**
   * Binds the views and click handlers. The place-call and hang-up circle images share the FAB
   * listeners, and the intent extras are read here before onCreate handles the intent's action.
   */
  private void initViews() {
    coordinatorLayout = findViewById(R.id.coordinator_layout);
    callActionFab = findViewById(R.id.call_action_fab);
    hangupActionFab = findViewById(R.id.hangup_action_fab);
    holdActionFab = findViewById(R.id.hold_action_fab);
    muteActionFab = findViewById(R.id.mute_action_fab);
    ivSpeaker = findViewById(R.id.speaker_Action_fab);
    civAccept = findViewById(R.id.civ_accept);
    civReject = findViewById(R.id.civ_reject);
    tvCallStatus = findViewById(R.id.tvCallStatus);
    tvName = findViewById(R.id.tvName);
    tvOriginalRate = findViewById(R.id.tvOrignalRate);
    tvDiscountedRate = findViewById(R.id.tvDiscountedRate);
    chronometer = findViewById(R.id.chronometer);
    viewIncomingCall = findViewById(R.id.viewIncomingCall);
    viewOutgoingCall = findViewById(R.id.viewOutgoingCall);
    civ_Avatar = findViewById(R.id.civ_avatar);
    civHangup = findViewById(R.id.civ_hangup);
    civPlaceCAll = findViewById(R.id.civ_placeCall);
    progressBar = findViewById(R.id.pb);
    newPresenter = new NewPresenter(this, this);
    callActionFab.setOnClickListener(callActionFabClickListener());
    hangupActionFab.setOnClickListener(hangupActionFabClickListener());
    holdActionFab.setOnClickListener(holdActionFabClickListener());
    muteActionFab.setOnClickListener(muteActionFabClickListener());
    ivSpeaker.setOnClickListener(speakerActionFabClickListener());
    if (getIntent() != null)
      setIntentData();
    // Stops any tone and hands the invite and notification id to IncomingCallNotificationService
    // with ACTION_ACCEPT. The call is not accepted here; answer() accepts it only when an
    // ACTION_ACCEPT intent reaches handleIncomingCallIntent.
    civAccept.setOnClickListener(view -> {
      SoundPoolManager.getInstance(VoiceActivity.this).stopRinging();
      SoundPoolManager.getInstance(VoiceActivity.this).stopOutGoing();
      tvCallStatus.setText("");
      Log.d(TAG, "Clicked accept");
      Intent acceptIntent = new Intent(getApplicationContext(), IncomingCallNotificationService.class);
      acceptIntent.setAction("ACTION_ACCEPT");
      acceptIntent.putExtra("INCOMING_CALL_INVITE", activeCallInvite);
      acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", activeCallNotificationId);
      Log.d(TAG, "Clicked accept startService");
      startService(acceptIntent);
    });
    // Sends the invite to the service with ACTION_REJECT when one is held, then closes the screen
    // even when no invite is held.
    civReject.setOnClickListener(view -> {
      SoundPoolManager.getInstance(VoiceActivity.this).stopRinging();
      SoundPoolManager.getInstance(VoiceActivity.this).stopOutGoing();
      if (activeCallInvite != null) {
        Intent intent = new Intent(this, IncomingCallNotificationService.class);
        intent.setAction("ACTION_REJECT");
        intent.putExtra("INCOMING_CALL_INVITE", activeCallInvite);
        startService(intent);

      }
      if (alertDialog != null && alertDialog.isShowing()) {
        alertDialog.dismiss();
      }
      finish();
    });
    civHangup.setOnClickListener(hangupActionFabClickListener());
    civPlaceCAll.setOnClickListener(callActionFabClickListener());
  }

  /**
   * Reads the advisor extras. When ORATE is present and differs from RATE, both rates are shown;
   * when they are equal, only RATE is shown; when ORATE is absent, neither rate text is set. Any
   * exception is logged so the screen still opens.
   */
  private void setIntentData() {  //Get the data from calling advisor
    try {
      advisor_id = getIntent().getStringExtra("TO");
      advisor_name = getIntent().getStringExtra("NAME");
      advisor_rate = getIntent().getStringExtra("RATE");
      original_rate = getIntent().getStringExtra("ORATE");
      advisor_picture = getIntent().getStringExtra("PICTURE");
      advisorCallStatus=getIntent().getStringExtra("STATUS");
      tvName.setText(advisor_name);
      if (original_rate != null) {
        if (!original_rate.equals(advisor_rate)) {
          tvOriginalRate.setVisibility(View.VISIBLE);
          tvDiscountedRate.setVisibility(View.VISIBLE);
          tvOriginalRate.setText(Util.roundUpToTwoDecimalsWithoutRounding(original_rate) + "Cr/min");

        } else {
          tvOriginalRate.setVisibility(View.GONE);
          tvDiscountedRate.setVisibility(View.VISIBLE);
        }
        tvDiscountedRate.setText(Util.roundUpToTwoDecimalsWithoutRounding(advisor_rate) + "Cr/min");
      }
      Glide.with(this).load(advisor_picture).into(civ_Avatar);
    } catch (Exception e) {
      Log.e(TAG, "getIntentData: ", e);
    }

  }

  /**
   * Handles a new intent delivered to the running activity. It registers the receiver again in
   * case onPause removed it, then runs the same action switch as onCreate.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.e(TAG, "onNewIntent: " + intent);
    registerReceiver();
    handleIncomingCallIntent(intent);
  }

  /**
   * Receives the result of Voice.register in registerForCallInvites; a failure shows the error
   * code and message in a Snackbar.
   */
  private RegistrationListener registrationListener() {
    return new RegistrationListener() {
      @Override
      public void onRegistered(@NonNull String accessToken, @NonNull String fcmToken) {
        Log.e(TAG, "Successfully registered FCM");
      }

      @Override
      public void onError(@NonNull RegistrationException error,
                          @NonNull String accessToken,
                          @NonNull String fcmToken) {
        String message = String.format(Locale.US, "Registration Error: %d, %s", error.getErrorCode(), error.getMessage());
        Log.e(TAG, message);
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
      }
    };
  }

  private Call.Listener callListener() {
    return new Call.Listener() {
      // Formats the timer as hh:mm:ss with zero padding. For 3725000 ms elapsed: h = 1, m = 125000
      // / 60000 = 2, and s = 5000 / 1000 = 5, giving "01:02:05". Hours are not wrapped at 24.
      Chronometer.OnChronometerTickListener onChronometerTickListener = chronometer -> {
        long elap = SystemClock.elapsedRealtime() - chronometer.getBase();
        int h = (int) (elap / 3600000);
        int m = (int) (elap - h * 3600000) / 60000;
        int s = (int) (elap - h * 3600000 - m * 60000) / 1000;
        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        chronometer.setText(hh + ":" + mm + ":" + ss);
      };

      @Override
      public void onRinging(@NonNull Call call) {
        Log.e(TAG, "Ringing");
        Log.e(call.getState().name(), call.getFrom() + " " + call.getTo());
        tvCallStatus.setText("Ringing");
        // Marks the call as started so the back button is ignored even before setCallUI runs.
        isCallStarted = true;
      }

      @Override
      public void onConnectFailure(@NonNull Call call, @NonNull CallException error) {
        Log.e(TAG, "onConnectFailure: ");
        // On failure the audio selector is deactivated and the outgoing tone stopped before the
        // screen closes.
        audioDeviceSelector.deactivate();
        tvCallStatus.setText("Connection Failed");
        Log.e(TAG, "Connect failure");
        /*
         * Stop playing the outgoing tone if it is still playing
         */
        SoundPoolManager.getInstance(VoiceActivity.this).stopOutGoing();
        Log.e("fal", error.getLocalizedMessage());
        String message = String.format(Locale.US, "Call Error: %d, %s", error.getErrorCode(), error.getMessage());
        Log.e(TAG, message);
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
        resetUI();
        finish();
      }

      @Override
      public void onConnected(@NonNull Call call) {
        Log.e(TAG, "onConnected: ");
        tvCallStatus.setText("Connected");
        // Audio routing is activated only once the call connects, and it is deactivated again on
        // failure or disconnect.
        audioDeviceSelector.activate();
        SoundPoolManager.getInstance(VoiceActivity.this).stopOutGoing();
        SoundPoolManager.getInstance(VoiceActivity.this).stopRinging();
        chronometer.setVisibility(View.VISIBLE);
        // The base is the connect time, so the tick listener counts from zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setOnChronometerTickListener(onChronometerTickListener);
        chronometer.start();
        // For an accepted incoming call answer() already keeps the Call that accept returns; this
        // sets it again to the connected call.
        activeCall = call;

      }

      private void playOutGoingTone() {
        setVolumeControlStream(AudioManager.MODE_NORMAL);
        SoundPoolManager.getInstance(VoiceActivity.this).playOutgoing();
      }

      @Override
      public void onReconnecting(@NonNull Call call, @NonNull CallException callException) {
        Log.e(TAG, "onReconnecting");
        // Only the status text changes while the SDK reconnects; the call and timer keep running.
        tvCallStatus.setText("Reconnecting");
      }

      @Override
      public void onReconnected(@NonNull Call call) {
        Log.e(TAG, "onReconnected");
        tvCallStatus.setText("Reconnected");
        // Stops both tones in case either was restarted during reconnection.
        SoundPoolManager.getInstance(VoiceActivity.this).stopRinging();
        SoundPoolManager.getInstance(VoiceActivity.this).stopOutGoing();
      }

      @Override
      public void onDisconnected(@NonNull Call call, CallException error) {
        Log.e(TAG, "onDisconnected: ");
        tvCallStatus.setText("Disconnected");

        audioDeviceSelector.deactivate();

        SoundPoolManager.getInstance(VoiceActivity.this).stopRinging();
        SoundPoolManager.getInstance(VoiceActivity.this).stopOutGoing();
        if (error != null) {
          String message = String.format(
              Locale.US,
              "Call Error: %d, %s",
              error.getErrorCode(),
              error.getMessage());
          Log.e(TAG, message);
          Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
        }

        resetUI();
        finish();


      }

      @Override
      public void onCallQualityWarningsChanged(@NonNull Call call,
                                               @NonNull Set<Call.CallQualityWarning> currentWarnings,
                                               @NonNull Set<Call.CallQualityWarning> previousWarnings) {
        // retainAll leaves in currentWarnings only the warnings also in previousWarnings, and
        // removeAll then leaves in previousWarnings those no longer raised. With previous {A, B}
        // and current {B, C}, the log shows {B} and {A}. Both sets come from the SDK and are
        // changed in place.
        currentWarnings.retainAll(previousWarnings);
        previousWarnings.removeAll(currentWarnings);

        Log.e(TAG,
            String.format(Locale.US, "Newly raised warnings: " + currentWarnings +
                " Clear warnings " + previousWarnings));
      }
    };
  }

  /**
   * Switches to the in-call layout. The original rate is shown while the discount promo type is
   * "live" or the global promo type is "live" or "both"; otherwise it is hidden.
   */
  private void setCallUI() {
    isCallStarted = true;
    viewIncomingCall.setVisibility(View.GONE);
    viewOutgoingCall.setVisibility(View.VISIBLE);
    civPlaceCAll.setVisibility(View.GONE);
    civHangup.setVisibility(View.VISIBLE);
    tvCallStatus.setVisibility(View.VISIBLE);
    tvName.setVisibility(View.VISIBLE);
    if (Util.getDiscountPromoType().equals("live")) {
      tvOriginalRate.setVisibility(View.VISIBLE);
    } else if (Util.getGlobalPromoType().equals("live") || Util.getGlobalPromoType().equals("both")) {
      tvOriginalRate.setVisibility(View.VISIBLE);
    } else
      tvOriginalRate.setVisibility(View.GONE);
    tvDiscountedRate.setVisibility(View.VISIBLE);
    civ_Avatar.setVisibility(View.VISIBLE);
    ivSpeaker.setVisibility(View.VISIBLE);

  }

  /*
   * ReSet UI elements
   */
  private void resetUI() {

    // Returns to the idle layout: place-call shown; hang-up, speaker, mute and hang-up FAB hidden;
    // timer stopped. Clearing isCallStarted lets the back button close the screen again.
    isCallStarted = false;
    ivSpeaker.setVisibility(View.GONE);
    civPlaceCAll.setVisibility(View.VISIBLE);
    civHangup.setVisibility(View.GONE);

    holdActionFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent)));
    muteActionFab.hide();
    hangupActionFab.hide();
    chronometer.setVisibility(View.INVISIBLE);
    chronometer.stop();

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with onPause, so broadcasts are not handled while the activity is paused; onNewIntent
    // also registers again.
    registerReceiver();
  }

  @Override
  protected void onPause() {
    super.onPause();
    unregisterReceiver();
  }

  @Override
  public void onDestroy() {
    // Stops device monitoring, restores the saved volume stream and frees the sound and ringing
    // resources.
    audioDeviceSelector.stop();
    setVolumeControlStream(savedVolumeControlStream);
    /*
     * Release the sound and ringing resources
     */
    SoundPoolManager.getInstance(this).release();
    super.onDestroy();
  }

  private void handleIncomingCallIntent(Intent intent) {
    Log.e(TAG, "handleIncomingCallIntent: ");
    // Nothing happens for a null intent or one without an action, so a launch carrying only the
    // advisor extras keeps the idle layout.
    if (intent != null && intent.getAction() != null) {
      String action = intent.getAction();
      // Read before the switch for every action, replacing any earlier invite and id.
      activeCallInvite = intent.getParcelableExtra("INCOMING_CALL_INVITE");
      activeCallNotificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0);
      switch (action) {
        case "ACTION_ACCEPT":
          // answer requires an invite in this intent's extras.
          answer();
          break;
        case "ACTION_FCM_TOKEN":
          newPresenter.getTwillioToken(identity);
          break;
        case "ACTION_INCOMING_CALL_NOTIFICATION":
          showIncomingCallDialog();
          Log.e("VoiceActivity", "handleIncomingCallIntent: ACTON_INCOMING_CALL_NOTIFICATION ");
          break;
        case "ACTION_INCOMING_CALL":
          Log.e("VoiceActivity", "handleIncomingCallIntent: ACTON_INCOMING_CALL_NOTIFICATION ");
          handleIncomingCall();
          break;
        case "ACTION_CANCEL_CALL":
          handleCancel();
          break;
        default:
          break;
      }
    }
  }

  private void handleIncomingCall() {
    Log.e(TAG, "handleIncomingCall: ");
    showIncomingCallDialog();
  }

  /**
   * A cancelled invite stops the ringing and closes the screen.
   */
  private void handleCancel() {
    Log.e(TAG, "handleCancel: ");
    SoundPoolManager.getInstance(this).stopRinging();
    finish();
  }

  /*
   * Register the receiver for broadcasts
   */
  private void registerReceiver() {
    if (!isReceiverRegistered) {
      // The filter includes ACTION_FCM_TOKEN, but the receiver forwards only the incoming and
      // cancel actions, so token broadcasts reach it and are dropped.
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("ACTION_INCOMING_CALL");
      intentFilter.addAction("ACTION_CANCEL_CALL");
      intentFilter.addAction("ACTION_FCM_TOKEN");
      LocalBroadcastManager.getInstance(this).registerReceiver(
          voiceBroadcastReceiver, intentFilter);
      isReceiverRegistered = true;
    }
  }

  private void unregisterReceiver() {
    if (isReceiverRegistered) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(voiceBroadcastReceiver);
      isReceiverRegistered = false;
    }
  }

  /**
   * An inner class, so it can call handleIncomingCallIntent on this activity; it sees local
   * broadcasts only while registered.
   */
  private class VoiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.e(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]" + action);
      if (action != null &&
          (action.equals("ACTION_INCOMING_CALL") || action.equals("ACTION_CANCEL_CALL"))) {
        /*
         * Handle the incoming or cancelled call invite
         */
        handleIncomingCallIntent(intent);
      }
    }
  }

  /**
   * The token response registers for invites. Only when the user has pressed call does it also
   * ask for a conference with this user, advisor_id and advisor_rate, so an ACTION_FCM_TOKEN
   * intent alone does not lead to a conference request.
   */
  @Override
  public void notifySuccess(ServiceType serviceType, String s) {
    Log.e(TAG, "notifySuccess: " + serviceType);
    JSONObject jsonObject;
    switch (serviceType) {
      case TWILLIO_TOKEN:
        try {
          jsonObject = new JSONObject(s);
          // Any result other than "1" is ignored, which leaves the progress bar from
          // checkForAdvisorStatus showing.
          if (jsonObject.getString("result").equals("1")) {
            accessToken = jsonObject.getString("token");
            // Registration runs on every successful token, before the conference request, using
            // the FCM token saved in UserSession.
            registerForCallInvites();
            if (isCallPressed)
              newPresenter.createConferenceVOIP(UserSession.getInstance(this).getUserId(), advisor_id, advisor_rate);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      case CREATE_CONFERENCE_VOIP:
        try {
          // The place-call button and progress bar are hidden before the response is parsed, so
          // they stay hidden even when the result is "0" and only a toast with the message
          // appears.
          civPlaceCAll.setVisibility(View.GONE);
          progressBar.setVisibility(View.GONE);
          jsonObject = new JSONObject(s);
          if (jsonObject.getString("result").equals("1")) {
            // The waiting dialog receives this activity as its last argument; it is also the
            // dialog that showIncomingCallDialog dismisses.
            cdd = new CallStatusDialog(this, CallStatus.WAITING, "", this);
            cdd.show();
            cdd.setCanceledOnTouchOutside(false);
            cdd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Records a call_placed transaction once the conference is created.
            setTransaction();
          } else if (jsonObject.getString("result").equals("0")) {
            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

          }


        } catch (Exception e) {
          Log.e(TAG, "notifySuccess: ", e);

        }
    }
  }

  @Override
  public void dismiss() {

    // As the DialogInterface passed to CallStatusDialog, dismiss stops the ringing and closes the
    // whole screen.
    SoundPoolManager.getInstance(this).stopRinging();
    finish();

  }

  @Override
  public void cancel() {

  }

  @Override
  public void notifyError(VolleyError volleyError) {

  }

  /**
   * Performs the same hand-off to IncomingCallNotificationService as the accept image in
   * initViews, shaped as a dialog button listener.
   */
  private DialogInterface.OnClickListener answerCallClickListener() {
    return (dialog, which) -> {
      Log.d(TAG, "Clicked accept");
      Intent acceptIntent = new Intent(getApplicationContext(), IncomingCallNotificationService.class);
      acceptIntent.setAction("ACTION_ACCEPT");
      acceptIntent.putExtra("INCOMING_CALL_INVITE", activeCallInvite);
      acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", activeCallNotificationId);
      Log.d(TAG, "Clicked accept startService");
      startService(acceptIntent);
    };
  }

  /**
   * Connects to the TO extra using the accessToken field, skipping the advisor status check. It
   * needs alertDialog set, because it dismisses that dialog after connecting.
   */
  private DialogInterface.OnClickListener callClickListener() {
    return (dialog, which) -> {
      EditText contact = ((AlertDialog) dialog).findViewById(R.id.contact);

      String to = getIntent().getStringExtra("TO");
      // Place a call
      params.put("to", to);
      params.put("from", identity);

      ConnectOptions connectOptions = new ConnectOptions.Builder(accessToken)
          .params(params)
          .build();
      activeCall = Voice.connect(getApplicationContext(), connectOptions, callListener);
      setCallUI();
      alertDialog.dismiss();
    };
  }

  /**
   * Dismisses alertDialog only when it exists and is showing.
   */
  private DialogInterface.OnClickListener Cancel() {
    return (dialog, which) -> {
      if (alertDialog != null && alertDialog.isShowing()) {
        alertDialog.dismiss();
      }
    };
  }

  /*
   * Register the FCM token with Twilio to receive incoming call invites
   */
  private void registerForCallInvites() {
    // Needs accessToken from the token response; registration errors come back to
    // registrationListener.
    String fcmToken = UserSession.getInstance(this).getFCM_TOKEN();
    Log.e(TAG, "Registering with FCM");
    Voice.register(accessToken, Voice.RegistrationChannel.FCM, fcmToken, registrationListener);
  }

  private View.OnClickListener callActionFabClickListener() {
    return v -> {
      // Logs an Action event with the advisor name before the permission check, so the event is
      // sent even when permission is refused.
      HashMap<String, Object> hashMap = new HashMap<>();
      hashMap.put("name", "Call Initiated");
      hashMap.put("advisor_name", advisor_name);
      Util.getInstance().cleverTap_Events_with_metadata(this, EventName.Action, hashMap);
      requestpermission();
    };
  }

  private void requestpermission() {
    // Dexter checks RECORD_AUDIO on every press. Only a full grant sets isCallPressed and
    // refetches the advisor, and that response then checks status and may start the token request.
    Dexter.withActivity(this).withPermissions(Manifest.permission.RECORD_AUDIO).withListener(new MultiplePermissionsListener() {

      @Override
      public void onPermissionsChecked(MultiplePermissionsReport report) {
        /* check if all permissions are granted */
        if (report.areAllPermissionsGranted()) {
          isCallPressed = true;
          getAdvisorListWithoutProfile(advisor_id);
        } else {
          Toast.makeText(VoiceActivity.this, "Microphone permissions needed. Please allow in your application settings.", Toast.LENGTH_SHORT).show();
        }

      }

      @Override
      public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continues to the system prompt without showing any rationale.
        token.continuePermissionRequest();
      }
    }).withErrorListener(new PermissionRequestErrorListener() {
      @Override
      public void onError(DexterError error) {
        Log.e("Dexter", "There was an error: " + error.toString());
      }
    }).check();
  }

  private void getAdvisorListWithoutProfile(final String id) {
    Log.e(TAG, "getAdvisorListWithoutProfile: " + id);
    // The progress dialog is hidden at the start of the success handler and in the error handler,
    // so a parse failure does not leave it showing.
    CustomProgressHome.showCustomDialog(this);
    StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
        Constants.Advisor_API_BASE_URL + "getAdvisorWithoutReviews", response -> {
      try {

        CustomProgressHome.hideProgress();
        Log.e("RESPONSEAdvisor", response);
        JSONObject jsonObject = new JSONObject(response);
        // message is an object keyed by name, and each value is parsed into AdvisorInfo. With
        // several entries, the last one decides the rate texts. An exception from any step, such
        // as a non-numeric call_rate, skips the rest of the loop and is only logged.
        JSONObject jsonArray = jsonObject.getJSONObject("message");
        JSONArray jArray = jsonArray.names();
        for (int i = 0; i < jArray.length(); i++) {
          JSONObject jsonObj = jsonArray.getJSONObject(jArray.getString(i));
          Gson gson = new Gson();
          AdvisorInfo advisorInfo = gson.fromJson(jsonObj.toString(), AdvisorInfo.class);
          setCallRateTextViews(advisorInfo);
          CustomProgressHome.hideProgress();
          if (isCallPressed)
            checkForAdvisorStatus(advisorInfo);
        }
      } catch (final Exception e) {
        Log.e(TAG, e.toString());
        e.printStackTrace();
      }
    }, error -> CustomProgressHome.hideProgress()
    ) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Form fields sent with the POST: the advisor id and the app's auth key.
        params.put("id", id);
        params.put("auth_key", Constants.auth_key);
        return params;
      }
    };
    AppController.getInstance().addToRequestQueue(jsonObjReq, "adviser");
  }

  private void setCallRateTextViews(AdvisorInfo info) {

    Log.e("S", String.format("%sCr/Min", Util.roundUpToTwoDecimalsWithoutRounding("2")));
    // Shows one rate when Util.getCalculatedLiveRate returns the listed call_rate unchanged;
    // otherwise it shows the listed rate and the calculated rate side by side. call_rate must
    // parse as a double.
    double advisorRate = Double.parseDouble(info.getCall_rate());
    if (advisorRate == Util.getCalculatedLiveRate(info.getCall_rate())) {
      tvOriginalRate.setVisibility(View.GONE);
      tvDiscountedRate.setVisibility(View.VISIBLE);
      tvDiscountedRate.setText(String.format("%sCr/Min", Util.roundUpToTwoDecimalsWithoutRounding(info.getCall_rate())));
    } else {
      tvOriginalRate.setVisibility(View.VISIBLE);
      tvDiscountedRate.setVisibility(View.VISIBLE);
      tvOriginalRate.setText(String.format("%sCr/Min", Util.roundUpToTwoDecimalsWithoutRounding(info.getCall_rate())));
      tvDiscountedRate.setText(String.format("%sCr/Min", Util.roundUpToTwoDecimalsWithoutRounding(Util.getCalculatedLiveRate(info.getCall_rate()))));
    }

  }

  private void checkForAdvisorStatus(AdvisorInfo info) {

    Log.e(TAG, "checkForAdvisorStatus: liveStatus:"+info.getLive_status()+"callStatus:"+info.getCallStatus()+"textStatus:"+info.getStatus());
    // A value of "2" in any of the live, text or call status fields counts as busy: the busy
    // dialog shows and no token is requested.
    if (info.getLive_status().equals("2") || info.getStatus().equals("2") || info.getCallStatus().equals("2")) {
      CallStatusDialog callStatusDialog = new CallStatusDialog(this, CallStatus.BUSY, "");
      callStatusDialog.show();
      callStatusDialog.setCanceledOnTouchOutside(false);
      callStatusDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      return;
    }
    // Only a call status of "1" proceeds to the token request; any other value, such as "0",
    // changes nothing visible and leaves the place-call button shown.
    if ( info.getCallStatus().equals("1")) {
      civPlaceCAll.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
      newPresenter.getTwillioToken(identity);
      callPlaceEvent();
    }

  }

  private View.OnClickListener hangupActionFabClickListener() {
    // Plays the disconnect tone, resets the layout, ends any active call and closes the screen;
    // both the hang-up FAB and the hang-up image use this listener.
    return v -> {
      /*
       * Disconnect the call
       */
      SoundPoolManager.getInstance(this).playDisconnect();
      SoundPoolManager.getInstance(this).stopOutGoing();
      resetUI();
      disconnect();
      finish();
    };
  }

  private View.OnClickListener holdActionFabClickListener() {
    return v -> hold();
  }

  private View.OnClickListener muteActionFabClickListener() {
    return v -> mute();
  }

  private View.OnClickListener speakerActionFabClickListener() {
    return v -> showAudioDevices();
  }

  /*
   * Accept an incoming Call
   */
  private void answer() {
    SoundPoolManager.getInstance(this).stopRinging();
    // Requires activeCallInvite from the intent. accept returns the Call that callListener then
    // reports on, and the notification is removed using the id read with the invite.
    activeCall = activeCallInvite.accept(this, callListener);
    notificationManager.cancel(activeCallNotificationId);
    setCallUI();
    if (alertDialog != null && alertDialog.isShowing())
      alertDialog.dismiss();
  }

  private void disconnect() {
    // Dropping the reference makes hold and mute ignore presses after the call ends.
    if (activeCall != null) {
      activeCall.disconnect();
      activeCall = null;
    }
      // Clears the QuickCall singleton, as onBackPressed and placeACall also do.
      if (QuickCall.getInstance() != null) {
          QuickCall.instance = null;
      }
  }

  private void hold() {
    if (activeCall != null) {
      // Toggles from the call's own hold state rather than a stored flag; without an active call
      // the press is ignored.
      boolean hold = !activeCall.isOnHold();
      activeCall.hold(hold);
      applyFabState(holdActionFab, hold);
    }
  }

  private void mute() {
    if (activeCall != null) {
      // Toggles from the call's own mute state; without an active call the press is ignored.
      boolean mute = !activeCall.isMuted();
      activeCall.mute(mute);
      applyFabState(muteActionFab, mute);
    }
  }

  private void applyFabState(FloatingActionButton floatingActionButton, boolean enabled) {

    // Shared by hold and mute: true shows the mic-off icon and false the mic icon, so the hold
    // button also shows mic icons.
    if (enabled) {
      floatingActionButton.setImageResource(R.drawable.ic_mic_white_off_24dp);
    } else {
      floatingActionButton.setImageResource(R.drawable.ic_mic_white_24dp);
    }
  }

  private boolean checkPermissionForMicrophone() {
    int resultMic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
    return resultMic == PackageManager.PERMISSION_GRANTED;
  }

  private void requestPermissionForMicrophone() {
    // When Android asks for a rationale, only the Snackbar appears and no request is made this
    // time.
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
      Snackbar.make(coordinatorLayout,
              "Microphone permissions needed. Please allow in your application settings.",
              Snackbar.LENGTH_LONG).show();
    } else {
      ActivityCompat.requestPermissions(
          this,
          new String[]{Manifest.permission.RECORD_AUDIO},
          MIC_PERMISSION_REQUEST_CODE);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    /*
     * Check if microphone permissions is granted
     */
    if (requestCode == MIC_PERMISSION_REQUEST_CODE && permissions.length > 0) {
      // Only the first result is read, since this code requests RECORD_AUDIO alone.
      if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        Snackbar.make(coordinatorLayout,
                "Microphone permissions needed. Please allow in your application settings.",
                Snackbar.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Toggles between speakerphone and handset. From an earpiece, wired headset or Bluetooth headset
   * it picks the first speakerphone in the available list; from any other device it picks the
   * first earpiece. If the wanted device is absent, or nothing is selected, the selection and icon
   * stay as they were.
   */
  private void showAudioDevices() {
    AudioDevice selectedDevice = audioDeviceSelector.getSelectedAudioDevice();
    audioDeviceSelector.selectDevice(selectedDevice);
    List<AudioDevice> availableAudioDevices = audioDeviceSelector.getAvailableAudioDevices();
    if (selectedDevice != null) {
      int selectedDeviceIndex = availableAudioDevices.indexOf(selectedDevice);
      for (int i = 0; i < availableAudioDevices.size(); i++) {
        if (selectedDevice instanceof AudioDevice.Earpiece || selectedDevice instanceof AudioDevice.WiredHeadset || selectedDevice instanceof AudioDevice.BluetoothHeadset) {
          AudioDevice speaker = availableAudioDevices.get(i);
          if ((speaker instanceof AudioDevice.Speakerphone)) {
            audioDeviceSelector.selectDevice(speaker);
            updateAudioDeviceIcon(speaker);
            break;
          }
        } else {
          AudioDevice speaker = availableAudioDevices.get(i);
          if ((speaker instanceof AudioDevice.Earpiece)) {
            audioDeviceSelector.selectDevice(speaker);
            updateAudioDeviceIcon(speaker);
            break;
          }

        }
      }


    }


  }

  private void updateAudioDeviceIcon(AudioDevice selectedAudioDevice) {
    // Only the speakerphone gets the speaker-on icon; headsets, earpiece, null and any other
    // device show speaker-off.
    int audioDeviceMenuIcon = R.drawable.speaker_off;

    if (selectedAudioDevice instanceof AudioDevice.BluetoothHeadset ||
        selectedAudioDevice instanceof AudioDevice.WiredHeadset) {
      audioDeviceMenuIcon = R.drawable.speaker_off;
    } else if (selectedAudioDevice instanceof AudioDevice.Earpiece) {
      audioDeviceMenuIcon = R.drawable.speaker_off;
    } else if (selectedAudioDevice instanceof AudioDevice.Speakerphone) {
      audioDeviceMenuIcon = R.drawable.speaker_on;
    }
    ivSpeaker.setImageResource(audioDeviceMenuIcon);
  }

  private void showIncomingCallDialog() {
    // Dismisses the waiting dialog and starts ringing before checking the invite, so ringing
    // starts even with a null invite.
    if (cdd != null && cdd.isShowing()) {
      cdd.dismiss();
    }
    SoundPoolManager.getInstance(this).playRinging();
    if (activeCallInvite != null) {
      viewOutgoingCall.setVisibility(View.GONE);
      viewIncomingCall.setVisibility(View.VISIBLE);
      tvName.setVisibility(View.VISIBLE);
      tvCallStatus.setVisibility(View.GONE);
      String from = activeCallInvite.getFrom();
      // The caller text is the part after the first colon of getFrom, so "client:client_42" shows
      // "client_42"; a from value without a colon leaves no second part and throws.
      String split[] = from.split(":");
      tvName.setText("Incoming call" + "\n\n"+split[1]);
      Log.e(TAG, "showIncomingCallDialog: " + activeCallInvite.getCustomParameters());

    }
  }

  private boolean isAppVisible() {
    // True while the process lifecycle is at least STARTED, meaning some activity of the app is
    // started.
    return ProcessLifecycleOwner
        .get()
        .getLifecycle()
        .getCurrentState()
        .isAtLeast(Lifecycle.State.STARTED);
  }

  private void retrieveAccessToken() {
    // Fetches a token over HTTP with the identity as a query parameter. The callback's accessToken
    // parameter shadows the field, which stays unchanged, and a failure shows a Snackbar.
    Ion.with(this).load(TWILIO_ACCESS_TOKEN_SERVER_URL + "?identity=" + identity).asString()
        .setCallback((e, accessToken) -> {
          if (e == null) {
            Log.d(TAG, "Access token retrieved");
          } else {
            Snackbar.make(coordinatorLayout,
                    "Error retrieving access token. Unable to make calls",
                    Snackbar.LENGTH_LONG).show();
          }
        });
  }

  private void placeACall() {
    // The callee identity follows the "advisor_" form built in onCreate, so advisor id 7 becomes
    // "advisor_7". Client id, advisor id and rate also travel as connect parameters.
    String to = "advisor_" + advisor_id;

    // Place a call
    Log.e(TAG, "placeACall: " + to);
    params.put("to", to);
    params.put("from", identity);
    params.put("client_id", UserSession.getInstance(this).getUserId());
    params.put("advisor_id", advisor_id);
    params.put("advisor_rate", advisor_rate);
    Log.e(TAG, "placeACall: advisor_rate" + advisor_rate);
    callPlaceEvent();
    ConnectOptions connectOptions = new ConnectOptions.Builder(accessToken)
        .params(params)
        .build();
    // Requires accessToken to be set; callListener then drives the status text, tones and timer.
    activeCall = Voice.connect(getApplicationContext(), connectOptions, callListener);
    setCallUI();
    if (QuickCall.getInstance() != null) {
      QuickCall.instance = null;
    }
  }

  private void callPlaceEvent() {
    HashMap<String, Object> hashMap = new HashMap<>();
    hashMap.put(EventProperties.ADVISOR_NAME, advisor_name);
    Util.getInstance().cleverTap_Events_with_metadata(this, "Call Placed", hashMap);
    /* Firebase */
    Bundle bundle = new Bundle();
    // Firebase event and parameter names take no spaces, so spaces become underscores: "Call
    // Placed" is logged as "Call_Placed".
    bundle.putString(EventProperties.ADVISOR_NAME.replace(" ","_"), advisor_name);
    FirebaseAnalytics.getInstance(this).logEvent("Call Placed".replace(" ","_"), bundle);
  }

  @Override
  public void onBackPressed() {
    // Back is ignored while a call is started. super is not called, so when idle the screen closes
    // only through finish.
    if (!isCallStarted) {
      finish();
        if (QuickCall.getInstance() != null) {
            QuickCall.instance = null;
        }
    }

  }

  private void setTransaction() {
    Transactiontype transactiontype = new Transactiontype();
    Presenter presenter = new Presenter(this);
    // Sends a createTransaction request with only the user id, the user name and the type
    // call_placed; every other field is empty.
    presenter.createTransaction_Request(Constants.CREATE_TRANSACTION, "createTransaction", UserSession.getInstance(this).getUserId()
        , "", "", "", "", ""
        , "", UserSession.getInstance(this).getUserName()
        , "", "", "", "call_placed");
  }
}

/*
 * Plays the app's call sounds through a process-wide singleton: a looping incoming ringtone on the
 * ring stream, a looping outgoing ring on the voice-call stream through the earpiece, a one-shot
 * inactive-call tone and a disconnect sample. The constructor reads stream volumes, builds two
 * SoundPools and starts loading their samples. Load-complete listeners set the loaded flags and
 * replay a play request that was flagged before loading finished. The incoming ringtone gets a
 * fresh MediaPlayer on each playRinging call, while the outgoing ring reuses one MediaPlayer that
 * is reset each time. release frees the pools and clears the singleton, so the next getInstance
 * builds a new one.
 */
package com.ixnerio.psychictxtapplication.twillio_voip;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.ixnerio.psychictxtapplication.R;
import com.ixnerio.psychictxtapplication.utils.Constants;
import com.ixnerio.psychictxtapplication.utils.Util;

import java.io.IOException;

public class SoundPoolManager {

  private static SoundPoolManager instance;
  private SoundPool soundPool;
  private SoundPool outgoingSoundPool;

  private int ringingSoundId;
  private int ringingStreamId;
  private int disconnectSoundId;
  private int outgoingSoundID;
  private final String TAG = SoundPoolManager.class.getSimpleName();
  private boolean playing = false;
  private boolean loaded = false;
  private float volume;
  private float outGoingVolume;
  private boolean playingCalled = false;
   private boolean OutGoingloaded = false;
   private boolean OutGoingplaying = false;
   private boolean OutGoingCalled = false;
  /**
   * This is the context passed to the first getInstance call. It is kept for the singleton's
   * lifetime and used to resolve the raw resources.
   */
  Context context;
  AudioManager audioManager ;
  MediaPlayer mediaPlayer ;
  MediaPlayer ringtonePlayer;

  private SoundPoolManager(Context context) {
    this.context = context;
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    mediaPlayer = new MediaPlayer();
    float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_RING);
    float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    outGoingVolume =(float) audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    // Ring volume as a fraction from 0 to 1, e.g. level 5 of a maximum of 7 gives about 0.71.
    volume = actualVolume / maxVolume;

    if (!isDND())
      try {
        int tempVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        audioManager.setStreamVolume(AudioManager.STREAM_RING,tempVolume, 0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    // Load the sounds
    int maxStreams = 1;
    // Both pools allow one stream at a time. The outgoing pool's attributes map it to the
    // voice-call stream, matching the pre-Lollipop constructor.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      soundPool = new SoundPool.Builder()
          .setMaxStreams(maxStreams)
          .build();
      outgoingSoundPool = new SoundPool.Builder()
              .setMaxStreams(maxStreams).setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).build())
              .build();
    } else {
      soundPool = new SoundPool(maxStreams, AudioManager.STREAM_VOICE_CALL, 0);
      outgoingSoundPool = new SoundPool(maxStreams, AudioManager.STREAM_VOICE_CALL, 0);
    }

    // Fires for each finished load in soundPool. If playingCalled is set, playRinging runs once
    // and the flag is cleared.
    soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
      loaded = true;
      if (playingCalled) {
        playRinging();
        playingCalled = false;
      }
    });

    // Marks the outgoing sample as ready and replays a playOutgoing call that was turned away
    // while the sample was still loading.
    outgoingSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
      OutGoingloaded = true;
      if (OutGoingCalled) {
        playOutgoing();
        playingCalled = false;
      }
    });

    disconnectSoundId = soundPool.load(context, R.raw.disconnect, 1);

    outgoingSoundID = outgoingSoundPool.load(context, R.raw.outgoing_ring, 1);
  }

  /**
   * The instance is created lazily, and only the first caller's context is kept until release
   * clears it.
   */
  public static SoundPoolManager getInstance(Context context) {
    if (instance == null) {
      instance = new SoundPoolManager(context);
    }

    return instance;
  }

  public void playRinging() {
    try {
      // Any earlier player is stopped and dropped, because a stopped MediaPlayer cannot start
      // again without a new prepare. If preparing fails, the error is logged and nothing plays.
      stopRinging();
      ringtonePlayer = null;
      prepareRingtonePlayer( );

    } catch (Exception e) {
      Log.e(TAG, "playRinging: ", e);
      return;
    }
    ringtonePlayer.start();
  }

private void prepareRingtonePlayer() throws IOException {
  // Builds an android.resource URI from the package name and the raw resource id, so that
  // MediaPlayer can open the bundled file.
  final String RINGTONE_URL = "android.resource://" + context.getPackageName() + "/" + R.raw.incoming;
  final Uri ringtoneUri = Uri.parse(RINGTONE_URL);

  // The ringtone is also stored in the static Constants.ringtone field, replacing whatever that
  // field held before.
  Constants.ringtone = RingtoneManager.getRingtone( this.context,  ringtoneUri);

  ringtonePlayer = new MediaPlayer();
  // The stream type must be set before prepare, which runs synchronously here and blocks the
  // calling thread until the file is ready.
  ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
  ringtonePlayer.setDataSource(context, ringtoneUri);
  ringtonePlayer.setLooping(true);
  ringtonePlayer.prepare();
}
  private boolean isDND(){
    int mode;
    try {
      mode = Settings.Global.getInt(context.getContentResolver(),
          "zen_mode");
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
      mode = -1;
    }
    // any value other than 0 (off), including an unknown setting, counts as do-not-disturb
    return mode != 0;
  }
  public void stopRinging() {
    // This only stops the player and leaves the reference set, so a later call stops it again and
    // playRinging replaces it.
    if (ringtonePlayer != null) {
      Log.e(TAG, "stopRinging: playing:" + ringtonePlayer.isPlaying());
      ringtonePlayer.stop();
          }
  }

  public void playDisconnect() {
    if (loaded && !playing) {
      playing = false;
    }
  }
public void playOutgoing(){
  // Plays only once the outgoing sample has loaded and nothing is already playing. Otherwise,
  // including while it is already playing, it sets OutGoingCalled so that the load listener can
  // retry.
  if (OutGoingloaded && !OutGoingplaying) {
    final String RINGTONE_URL = "android.resource://" + context.getPackageName() + "/raw/" + "outgoing_ring";
    final Uri ringtoneUri = Uri.parse(RINGTONE_URL);

    Constants.ringtone = RingtoneManager.getRingtone( context,  ringtoneUri);

     // Raises the voice-call stream to its maximum and switches to in-call mode with the speaker
     // off, so the ring plays through the earpiece.
     int tempVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,tempVolume, 0);

    audioManager.setMode(AudioManager.MODE_IN_CALL);
    audioManager.setSpeakerphoneOn(false);
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

      try {
        // The shared player is reset to the idle state because setDataSource is allowed only
        // there, which lets the same player be reused after stopOutGoing. A failed prepare returns
        // with OutGoingplaying still false.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(context, ringtoneUri);
        mediaPlayer.prepare();
      } catch (IOException e) {
        e.printStackTrace();
        return;
      }
    mediaPlayer.setLooping(true);
    mediaPlayer.start();
    Log.e(TAG, "playOutgoing: " );

    OutGoingplaying = true;
  }
  else {
    OutGoingCalled=true;
  }}

  public void stopOutGoing(){
    if ( mediaPlayer!= null) {
        {
    mediaPlayer.stop();
          Log.e(TAG, "stopOutGoing: " );
          // Clearing the flag lets the next playOutgoing reset and restart the shared player.
          OutGoingplaying = false;
        } }}

  public void release( ) {
    // The null check makes a second release skip the pools, but clearing the instance always
    // happens, so the next getInstance constructs everything and loads the samples again.
    if (soundPool != null) {
      soundPool.unload(ringingSoundId);
      soundPool.unload(disconnectSoundId);
      outgoingSoundPool.unload(outgoingSoundID);
      soundPool.release();
      outgoingSoundPool.release();
      soundPool = null;
      outgoingSoundPool = null;
    }
    instance = null;
  }

  public void playInactiveSound(){


    try {
      // Plays the bundled inactive-call tone once through a Ringtone. Any failure, such as
      // getRingtone returning null, is only logged.
      Uri ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_inactive_call);
    Ringtone r = RingtoneManager.getRingtone(context, ringtoneUri );
    r.play();
    } catch (Exception e) {
      Util.loginfo(TAG, "playInactiveSound: ",e);
    }
  }
}

/*
 * Plays a fixed MP3 at the root of external storage and keeps a play/pause icon, a seek bar and an
 * mm:ss timer in step with it. doInBackground prepares and starts the MediaPlayer off the UI
 * thread, or stops a playing player if the task was already cancelled; onPostExecute then sets the
 * icon, starts a once-a-second Handler loop that updates seek bar and timer, and registers a
 * completion listener that restores the icon and total time. The player, the count and the
 * scheduled runnable are shared across these stages.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnerio.psychictxtapplication.R;

import java.util.concurrent.TimeUnit;

public class PlayAudio extends AsyncTask<Void, Void, Void> {
	private Context context;
	public ImageView playvoice;
	public SeekBar seekbar;
	
	private int mediaFileLengthInMilliseconds;
	/**
	 * Bound to the Looper of the thread that constructs the task; created on the main thread,
	 * every updater tick runs there and may touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Elapsed time advances 1000 ms per updater tick rather than being read from the player, so
	 * the first tick shows 00:01.
	 */
	private int count = 0;
	public MediaPlayer mediaPlayer=new MediaPlayer();
	public boolean playing=false;
	private TextView timer;
	private Dialog Preview_dailog;
	private Button btn_cancel;
	private String total_time;
	public PlayAudio(Context context, ImageView playvoice, TextView timer, SeekBar seekbar, String total_time, Button btn_cancel, Dialog dailog)
	{
		this.context=context;
		this.playvoice=playvoice;
		this.seekbar=seekbar;
		this.timer=timer;
		this.total_time=total_time;
		this.Preview_dailog=dailog;
		this.btn_cancel=btn_cancel;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
		if(this.mediaPlayer == null ) 
		{	   
			mediaPlayer=new MediaPlayer();
		}
		if(isCancelled())
		{
			if(notification!=null)	handler.removeCallbacks(notification);
			if(mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
		 		mediaPlayer.release();
			}
		}else{
			String path1=Environment.getExternalStorageDirectory() + "/" + "audio_test4.mp3";
			mediaPlayer.setDataSource(path1);
			// prepare() blocks until the file is ready; a missing or unreadable file throws here
			// and is only logged.
			mediaPlayer.prepare();
		
		
			mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				} else {
					mediaPlayer.stop();
				
				}
			}
		} catch (Exception e) {
		e.printStackTrace();
		Log.e("PlayAudio_error", e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			if (mediaPlayer.isPlaying()) {
				playvoice.setImageResource(R.mipmap.ic_pause_preview);
			} else {
				playvoice.setImageResource(R.mipmap.ic_play_preview);
			}
			primarySeekBarProgressUpdater(handler);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			

                  @Override
                  public void onCompletion(MediaPlayer mp) {
                	  mp.stop();
                     playing=false;
                 	timer.setText(total_time);
             	    playvoice.setImageResource(R.mipmap.ic_play_preview);
                  }
            });
		} catch (Exception e) {
          Log.e("pl_audio_onpost_Ex", e.toString());
      }
	}
	
	/**
	 * Holds the most recently scheduled tick so the cancelled path can remove it from the Handler.
	 */
	Runnable notification;
	  
	    // primarySeekBarProgressUpdater
	    private void primarySeekBarProgressUpdater(Handler handler) {
	    	
	    	
	        playing=true;
	    	 count = count + 1000;
	            if (mediaPlayer.isPlaying()) {
	            	// Float division keeps the ratio fractional: 15000 ms of 60000 ms gives 0.25,
	            	// so progress 25; integer division would give 0.
	            	seekbar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
	            
	                 
	            }

	         countdown(count);

	         // Only a playing player schedules the next tick, so the loop ends on the first tick
	         // after playback stops.
	         if (mediaPlayer.isPlaying()) {
	        	  notification = new Runnable() {
	                public void run() {
	                    primarySeekBarProgressUpdater(handler);
	                }
	            };
	            handler.postDelayed(notification, 1000);

	        }
	        
	    }
	    
	    // countDown
	    private void countdown(long time) {
	        // Minutes within the hour and seconds within the minute: 75000 ms gives min 1 and
	        // seconds 15, shown as 01:15; whole hours are dropped.
	        long min = (TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS
	                .toMinutes(TimeUnit.MILLISECONDS.toHours(time)));
	        long seconds = TimeUnit.MILLISECONDS.toSeconds(time)
	                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
	                .toMinutes(time));
	        String Min = min + "";
	        String Sec = seconds + "";
	        if (Double.parseDouble(Min) < 10)
	            Min = "0" + min;
	        if (Double.parseDouble(Sec) < 10)
	            Sec = "0" + seconds;
	        Log.e("TIMER", Min + ":" + Sec);
	        timer.setText(Min + ":" + Sec);
	        // Once playback has stopped, the count just written is replaced by the total time and
	        // the seek bar returns to 0.
	        if(mediaPlayer!=null&& !mediaPlayer.isPlaying())
	        {
	        	seekbar.setProgress(0);
				timer.setText(total_time);
	        
	        }

	    }
	   
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
		}
}

/*
 * Plays a fixed MP3 from the app's external cache directory, toggling a play/stop icon, an mm:ss
 * timer and a BarVisualizer bound to the player's audio session. doInBackground prepares and
 * starts the player, or stops a playing player when the task was already cancelled; onPostExecute
 * sets the icon, starts a once-a-second Handler loop that counts the timer up, and registers a
 * completion listener that restores the icon, the total time and the static bar image in place of
 * the visualizer. Unlike PlayAudio there is no seek bar.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chibde.visualizer.BarVisualizer;
import com.ixnerio.psychictxtapplication.R;

import java.util.concurrent.TimeUnit;

public class PlayAudioPreview extends AsyncTask<Void, Void, Void> {
	private Context context;
	public ImageView playvoice;

	private int mediaFileLengthInMilliseconds;
	/**
	 * Created on the constructing thread's Looper; every updater tick runs there.
	 */
	private Handler handler = new Handler();
	private int count = 0;
	public MediaPlayer mediaPlayer=new MediaPlayer();
	public boolean playing=false;
	private TextView timer;
	private Dialog Preview_dailog;
	private String total_time;
	BarVisualizer visualizer;
	ImageView imageView_bar;
	public PlayAudioPreview(Context context, ImageView playvoice, TextView timer, String total_time, BarVisualizer visualizer, ImageView imageView_bar)
	{
		this.context=context;
		this.playvoice=playvoice;

		this.timer=timer;
		this.total_time=total_time;
		this.visualizer = visualizer;
		this.imageView_bar= imageView_bar;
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
		// Calling cancel() before the background step runs takes this path: any pending timer tick
		// is removed, and a playing player is stopped and released.
		if(isCancelled())
		{
			if(notification!=null)	handler.removeCallbacks(notification);
			if(mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
		 		mediaPlayer.release();
				playvoice.setImageResource(R.drawable.play_preview);
				visualizer.setVisibility(View.GONE);
				imageView_bar.setVisibility(View.VISIBLE);
			}
		}else{
			String path2 = context.getExternalCacheDir()+"/"+"audio_test4.mp3";
			mediaPlayer.setDataSource(path2);
			mediaPlayer.prepare();
			// The visualizer draws from this audio session, so its bars follow what this player
			// outputs.
			visualizer.setPlayer(mediaPlayer.getAudioSessionId());
			mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				} else {
					mediaPlayer.stop();
				playvoice.setImageResource(R.drawable.play_preview);
				visualizer.setVisibility(View.GONE);
				imageView_bar.setVisibility(View.VISIBLE);
				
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
				playvoice.setImageResource(R.drawable.stop_preview);

			} else {
				playvoice.setImageResource(R.drawable.play_preview);
			}
			primarySeekBarProgressUpdater(handler);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			

                  @Override
                  public void onCompletion(MediaPlayer mp) {
                	  mp.stop();
                     playing=false;
                 	timer.setText(total_time);
             	    playvoice.setImageResource(R.drawable.play_preview);
					visualizer.setVisibility(View.GONE);
					imageView_bar.setVisibility(View.VISIBLE);
                  }
            });
		} catch (Exception e) {
          Log.e("pl_audio_onpost_Ex", e.toString());
      }
	}
	
	Runnable notification;
	  
	    // primarySeekBarProgressUpdater
	    private void primarySeekBarProgressUpdater(Handler handler) {
	    	
	    	
	        playing=true;
	    	 // Elapsed time advances 1000 ms per tick instead of reading the player position;
	    	 // after 3 ticks the timer reads 00:03.
	    	 count = count + 1000;

	         countdown(count);

	         // Only a playing player schedules the next tick, so the loop ends one tick after
	         // playback stops.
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
	        // Example: 125000 ms gives toMinutes 2 and toHours 0, so min 2; seconds are 125 minus
	        // 120, so 5; padding yields 02:05.
	        long min = (TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS
	                .toMinutes(TimeUnit.MILLISECONDS.toHours(time)));
	        long seconds = TimeUnit.MILLISECONDS.toSeconds(time)
	                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
	                .toMinutes(time));
	        String Min = min + "";
	        String Sec = seconds + "";
	        // Values under 10 get a leading zero so both fields stay two digits, e.g. 7 becomes
	        // 07.
	        if (Double.parseDouble(Min) < 10)
	            Min = "0" + min;
	        if (Double.parseDouble(Sec) < 10)
	            Sec = "0" + seconds;
	        Log.e("TIMER", Min + ":" + Sec);
	        timer.setText(Min + ":" + Sec);
	        // After playback stops, the count just written is replaced by total_time.
	        if(mediaPlayer!=null&& !mediaPlayer.isPlaying())
	        {
				timer.setText(total_time);
	        
	        }

	    }
	   
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
		}
}

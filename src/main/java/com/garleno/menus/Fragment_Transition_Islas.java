/*
 * Runs the animated balloon transition from one island to the next. onCreateView loads the idle
 * frame, starts a frame loop on handlerTrasition after 100 ms and starts a microphone-polling
 * InitTaskBlow after 1000 ms. onResume plays the prompt sound and schedules a 4000 ms fallback.
 * Either a detected blow or that fallback calls playVideo, which releases the recorder, stops the
 * frame loop and plays the approach video for island goingTo; on completion or skip, the matching
 * map fragment replaces this one. isVisible and isBlowDetected are shared by the UI thread, the
 * background task and the delayed callbacks, and onDestroyView clears or sets them to stop
 * everything.
 */
package com.garleno.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla2.mapa.Fragment_Isla2_Mapa;
import com.garleno.isla3.mapa.Fragment_Isla3_Mapa;
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.pack.AppUtils;

import java.io.File;

public class Fragment_Transition_Islas extends Fragment
{
	private boolean isVisible = false;
	/**
	 * Volatile because doInBackground reads and writes it on a worker thread while playVideo and
	 * onDestroyView write it on the UI thread.
	 */
	private volatile boolean isBlowDetected = false;
	/**
	 * Set once playVideo runs, so onPostExecute does not start the video a second time.
	 */
	private boolean isPlayingVideo = false;
	VideoView videoView;
	View view;
	MainActivity activity;
	int indexIdle = 0;
	/**
	 * Target island, one past the current one: island 1 gives 2 and Fragment_Isla2_Mapa; any value
	 * other than 2, 3 or 4 falls through to island 5.
	 */
	int goingTo = 0;
	/**
	 * Recorder created in isBlowing2 on the worker thread and released by playVideo or
	 * stopPlayback on the UI thread.
	 */
	AudioRecord ar = null;
	/**
	 * Created at field initialization, so it posts to the thread that constructs the fragment;
	 * onDestroyView clears every callback on it.
	 */
	Handler handlerTrasition = new Handler();
	RelativeLayout relTotal;
	ImageView idle;
	RelativeLayout relVideo;
	protected InitTaskBlow blowTask;
	MediaPlayer speachSounds = new MediaPlayer();
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Picks the layout variant according to AppUtils.isBarraBottom.
		if (AppUtils.isBarraBottom) view = inflater.inflate(R.layout.fragment_transition_islas_barra, container, false);
		else view = inflater.inflate(R.layout.fragment_transition_islas, container, false);
		activity = (MainActivity) getActivity();
		activity.setNumFragment(4);
		activity.downVolumeInsideTransition(true);
		goingTo = activity.getNumIsla()+1;
		relTotal = (RelativeLayout) view.findViewById(R.id.container);
		relVideo = (RelativeLayout)  view.findViewById(R.id.relvideo);
		ImageView iconosoplar= (ImageView) view.findViewById(R.id.iconosoplar);
		iconosoplar.setImageBitmap(AppUtils.loadResourceFromObb("general_popup_souffler.png", "general/"));
		idle = (ImageView) view.findViewById(R.id.idle);
		idle.setImageBitmap(AppUtils.loadResourceFromObb("GLOBO_IDLE__00000.jpg", "Videos/Sequencias/entreislas/"));
		TextView skipIntro = (TextView) view.findViewById(R.id.btnskip);
		skipIntro.setTypeface(activity.getUtils().getTipoCN());
		// Skip jumps straight to the map without waiting for a blow or the video; fondofin is
		// shown first to cover the screen during the replacement.
		skipIntro.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				activity.playPopSound();
				((ImageView) view.findViewById(R.id.fondofin)).setVisibility(View.VISIBLE);
				if (goingTo==2)activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Mapa()).commit();
				else if (goingTo==3)activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla3_Mapa()).commit();
				else if (goingTo==4)activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla4_Mapa()).commit();
				else activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla5_Mapa()).commit();
			}
		});
		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		isVisible=true;
		// Releases the player created at field initialization before replacing it;
		// MediaPlayer.create returns null on failure, hence the null checks here and later.
		if(speachSounds!=null)speachSounds.release();
		speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"entreislas_blow.mp3")));
		if(speachSounds!=null)speachSounds.setVolume(1, 1);
		handlerTrasition.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				isBlowDetected = false;
				blowTask = new InitTaskBlow();
				// From API 11 plain execute() runs tasks serially, so the thread-pool executor
				// keeps this long polling loop from blocking other AsyncTasks.
				if (Build.VERSION.SDK_INT >= 11) blowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
				else blowTask.execute(activity);			
			}
		}, 1000);	
		handlerTrasition.postDelayed(runnableTransition, 100);
		return view;		
	}
	@Override
	public void onResume() {
		if(speachSounds!=null){
			speachSounds.start();
		}
		Handler h = new Handler();
		// Fallback: if no blow has been detected 4000 ms after resuming, the video plays anyway.
		// This handler is not handlerTrasition, so onDestroyView does not remove it and playVideo
		// relies on its isVisible check.
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!isBlowDetected){
					playVideo();					
				}
				
			}
		}, 4000);
		
		super.onResume();
	}
	private void playVideo()
	{
		if (isVisible)
		{
			activity.trackPage("/map/nextisland");
			Log.v("Idle", "playVideo");
			isPlayingVideo = true;
			// Marks the blow as detected so the worker's polling loops exit even when the video
			// was started by the fallback.
			isBlowDetected = true;
			try
			{
				if (ar!=null)
				{
					ar.stop();
					ar.release();
					ar = null;
				}
			}
			catch (Exception e){}
			// Stops the idle frame loop; the last frame stays on screen until 200 ms after the
			// video starts, covering the gap before the first video frame.
			handlerTrasition.removeCallbacks(runnableTransition);
			videoView = (VideoView) view.findViewById(R.id.video);
			// Sizes 1024 by 552 are applied as minimums only.
			videoView.setMinimumWidth(1024);
			videoView.setMinimumHeight(552);
			videoView.setMediaController(null);
			if (goingTo==2) videoView.setVideoURI(Uri.parse(AppUtils.expansionFilePath+"/Drawables/Videos/ACERCAMIENTO ISLA 2.mp4"));
			else if (goingTo==3) videoView.setVideoURI(Uri.parse(AppUtils.expansionFilePath+"/Drawables/Videos/ACERCAMIENTO ISLA 3.mp4"));
			else if (goingTo==4) videoView.setVideoURI(Uri.parse(AppUtils.expansionFilePath+"/Drawables/Videos/ACERCAMIENTO ISLA 4.mp4"));
			else videoView.setVideoURI(Uri.parse(AppUtils.expansionFilePath+"/Drawables/Videos/ACERCAMIENTO ISLA 5.mp4"));
			videoView.requestFocus();
			videoView.setOnPreparedListener(new OnPreparedListener() 
			{
				@SuppressLint("NewApi")
				@Override
				public void onPrepared(MediaPlayer mp) 
				{
					videoView.seekTo(0);
					relVideo.setVisibility(View.VISIBLE);
					((ImageView) view.findViewById(R.id.iconosoplar)).setVisibility(View.GONE);
					Log.v("Idle", "onPrepared");
					videoView.start();
			        Handler handler = new Handler();
			        handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (isVisible)
							{	
								idle.setVisibility(View.GONE);
								idle.setImageBitmap(null);
							}							
						}
					}, 200);		        
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					try{
					Log.v("Video", "onCompletion");
					((ImageView) view.findViewById(R.id.fondofin)).setVisibility(View.VISIBLE);
					if  (goingTo==2)activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Mapa()).commit();
					else if (goingTo==3)activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla3_Mapa()).commit();
					else if (goingTo==4)activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla4_Mapa()).commit();
					else activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla5_Mapa()).commit();
					}catch(Exception e){}
				}
			});
			// Any playback error returns to the island menu; returning true marks the error
			// handled, so the completion listener does not also fire and open a map.
			videoView.setOnErrorListener(new OnErrorListener() 
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) 
				{
					activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
					return true;
				}
			});
		}	
	}
	protected class InitTaskBlow extends AsyncTask<Context, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			Log.v("Idle", "InitTaskBlow onPreExecute");
		}
		@Override
		protected String doInBackground(Context... ctx)
		{
			try
			{		        
				// Polls until isBlowing2 reports true; playVideo and onDestroyView also set the
				// flag, which ends this loop.
				while (!isBlowDetected)
				{
					// A true result also ends the loop on the next check, so the task finishes and
					// onPostExecute runs on the UI thread.
					isBlowDetected = isBlowing2();
					Log.v("Idle", "isBlowDetected= "+isBlowDetected);
				}
				return "Correcte";
			}
			catch (Exception e)
			{

			}
			return "Correcte";
		}
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			Log.v("Idle", "InitTaskBlow onPostExecute");
			// Plays only if the blow ended the loop, no video is already playing and the view
			// still exists.
			if (isBlowDetected && !isPlayingVideo && isVisible) playVideo();       
		}
	}
	public boolean isBlowing2()
	{
		boolean inicilized = false;
		int minSize = -1;
		short[] buffer = null;
		boolean bufferFull=false;
		// Eight rates, two encodings and four channel settings give at most 64 attempts; the first
		// that reaches STATE_INITIALIZED is kept.
		int[] mSampleRates = new int[] { 8000, 11025, 16000, 22050, 32000, 44100, 47250, 48000 };
		// Try each recorder configuration until the microphone initializes
		for (int rate:mSampleRates ) 
		{
			for (short audioFormat : new short[] {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT } )
			{
				for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.CHANNEL_CONFIGURATION_STEREO } )
				{
					try 
					{
						Log.v("Inicialize", "Configuracio sampleRate= "+rate+" -chanelConfig= "+channelConfig+"  -audioFormat= "+audioFormat);
						minSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
						Log.v("Inicialize", "minSize= "+minSize);
						// getMinBufferSize returns a negative error code for unsupported
						// combinations, which are skipped without creating a recorder.
						if (minSize>=0)
						{					
							ar = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelConfig, audioFormat, minSize);	 
							buffer = new short[minSize];
							if (ar.getState()==AudioRecord.STATE_INITIALIZED)
							{
								Log.v("Inicialize", "STATE_INITIALIZED= "+minSize);
								inicilized = true;
								break;
							}
							else
							{
								// Failed recorders are released at once so the next attempt can
								// open the microphone.
								ar.release();
								ar = null;
							}
						}
					} catch(Exception e) {}			            
				}
				// The inner break only leaves the channel loop; these two flag checks leave the
				// encoding and rate loops.
				if (inicilized) break;
			}
			if (inicilized) break;
		}
		// Null when all combinations failed, in which case nothing is recorded.
		if (ar!=null)
		{
			ar.startRecording();
			// isBlowDetected set from the UI thread also ends this read loop, letting the worker
			// finish.
			while (!bufferFull && !isBlowDetected)
			{
				// Only the first sample of each read is measured
				int r = 1;
				ar.read(buffer, 0, minSize);
				double total = 0;
				for (int i = 0; i < r; i++)
				{				    
					total+=buffer[i];
				}
				double lastLevel = Math.abs(total/r);
				Log.v("Inicialize", "lastLevel "+lastLevel);
				// A sample whose magnitude exceeds 5000 counts as a blow.
				if (Math.abs(lastLevel) > 5000)
				{
					return true;
				}
			}
		}
		return true;
	}
	/**
	 * Advances the idle animation through frames 0 to 46, reposting itself every 20 ms while the
	 * view is visible. Frame 7 loads GLOBO_IDLE__00007.jpg and frame 23 loads
	 * GLOBO_IDLE__00023.jpg; after 46 the index wraps to 0.
	 */
	private Runnable runnableTransition = new Runnable() {
		
		@Override
		public void run() {
			if (isVisible){
				Log.v("Idle", "indexIdle= "+indexIdle);
		        indexIdle++;
		        if (indexIdle>46) indexIdle = 0;
		        if (indexIdle<10) idle.setImageBitmap(AppUtils.loadResourceFromObb("GLOBO_IDLE__0000"+indexIdle+ ".jpg", "Videos/Sequencias/entreislas/"));
				else idle.setImageBitmap(AppUtils.loadResourceFromObb("GLOBO_IDLE__000"+indexIdle + ".jpg", "Videos/Sequencias/entreislas/"));
		        handlerTrasition.postDelayed(runnableTransition, 20);
			}else{
				handlerTrasition.removeCallbacks(runnableTransition);
			}
			
		}
	};
	/**
	 * Stops and releases only the microphone recorder, not the video; exceptions from stop on a
	 * recorder that is not recording are ignored.
	 */
	public void stopPlayback()
	{
		try
		{
			if (ar!=null)
			{
				ar.stop();
				ar.release();
				ar = null;
			}
		}
		catch (Exception e){}
	}
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// Clearing isVisible first stops the frame loop and makes pending callbacks skip their
		// work; the blow loop ends, its delayed start is removed and the microphone released.
		isVisible = false;
		isBlowDetected = true;
		stopPlayback();
		if (speachSounds!=null)
		{
			speachSounds.release();
			speachSounds = null;
		}
		if (handlerTrasition!=null)handlerTrasition.removeCallbacksAndMessages(null);
		// Drawables are unbound only after all callbacks are removed, so no pending frame update
		// can set a bitmap on the unbound views.
		if (relTotal!=null)AppUtils.unbindDrawables(relTotal);
		activity.cleanup();
	}
}

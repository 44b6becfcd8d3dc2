/*
 * Runs island 1's Brave mini-game. It shows a cover, plays a mission voice line, then raises an
 * alert whose OK button starts a running video. While the video plays, a Handler re-posts a
 * Runnable every 700 ms that drops numbered outlined labels down the screen, until 14 labels have
 * been shown or the view is gone. Video completion and setup exceptions lead to endGame, which
 * records one result, plays a closing voice line and asks the activity for the end-game popup. A
 * playback error instead returns straight to the island map.
 */
package com.garleno.isla1.brave;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.pack.OutlineTextViewPortada;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.Locale;

/**
 * El Fragmento de la ISLA1 - GAME BRAVE
 */

public class Fragment_Isla1_Brave extends Fragment
{

	View view;
	MainActivity activity;
	VideoView videoView;
	RelativeLayout relVideo;
	ImageView portada;
	OutlineTextViewPortada titulo1, titulo2;
	/**
	 * Replaced in onCreateView by MediaPlayer.create, which can yield null, so every later use
	 * checks for null first.
	 */
	MediaPlayer speachSounds=new MediaPlayer();
	/**
	 * Gates all delayed work. It becomes true only once the video is configured and false in
	 * onDestroyView, so posts that run late do nothing.
	 */
	private boolean isVisible = false;
 	RelativeLayout relTotal, relLletres;
	/**
	 * Counts the labels already dropped. It is never reset here, so the sequence runs once per
	 * fragment instance.
	 */
	int indexIdle = 0;
	Handler handlerTrasition = new Handler();
	
	/**
	 * Each run adds one label and schedules the next, forming a self-repeating loop on
	 * handlerTrasition.
	 */
	private Runnable runnableTransition = new Runnable()
	{
		@Override
		public void run()
		{
			if (isVisible)
			{
				Log.v("Idle", "indexIdle= "+indexIdle);
				indexIdle++;
				// Traced: the first run raises the index from 0 to 1 and shows "1". Labels 1 to 14
				// follow at 700 ms spacing, and the run that reaches 15 stops the loop.
				if (indexIdle < 15)
				{
					addNewImage(indexIdle);
					handlerTrasition.postDelayed(runnableTransition, 700);
				}
				else
					handlerTrasition.removeCallbacks(runnableTransition);
			}
			else
				handlerTrasition.removeCallbacks(runnableTransition);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout variant depends on whether the app uses a bottom bar.
		if (AppUtils.isBarraBottom)
			view = inflater.inflate(R.layout.fragment_isla1_brave_barra, container, false);
		else
			view = inflater.inflate(R.layout.fragment_isla1_brave, container, false);
		activity = (MainActivity) getActivity();
		activity.trackPage("/braves/ClimbStairs");
		activity.setNumFragment(2);
		activity.setInBrave(true);
		activity.downVolumeInsideGames(true);

		relTotal = (RelativeLayout) view.findViewById(R.id.containerbrave);
		relVideo = (RelativeLayout) view.findViewById(R.id.relvideo);
		relLletres =(RelativeLayout) view.findViewById(R.id.rellletres);

		portada = (ImageView) view.findViewById(R.id.portada);
		portada.setImageBitmap(AppUtils.loadResourceFromObb("portada.jpg", "isla1/brave/"));

		titulo1 = (OutlineTextViewPortada) view.findViewById(R.id.titulo_portada1);
		titulo2 = (OutlineTextViewPortada) view.findViewById(R.id.titulo_portada2);

		titulo1.setTypeface(activity.getUtils().getTipoCN());
		titulo2.setTypeface(activity.getUtils().getTipoCN());

		titulo1.setText(" " + activity.getString(R.string.dinoadventures_portada_brave1_text1).toUpperCase(Locale.getDefault()));
		titulo2.setText(" " + activity.getString(R.string.dinoadventures_portada_brave1_text2).toUpperCase(Locale.getDefault()));

		// If the mission sound cannot be created, the info alert appears at once instead of after
		// the voice line.
		speachSounds=  MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island1_brave_mission_1.mp3")));
		if(speachSounds!=null)
		{
			speachSounds.start();
			speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					try
					{
						// The player is not reused after this line finishes, so it is released
						// here. Any failure from that is ignored so the alert still appears.
						mp.release();
					}catch(Exception e){}
					showPopupInfo();
					
				}
			});
		}
		else 
			showPopupInfo();

		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				relLletres.setVisibility(View.GONE);
				activity.playPopSound();
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Mapa()).commit();
			}
		});

		return view;
	}

	private void showPopupInfo()
	{
		// callAlert puts the OK button into the activity's hierarchy, which is why it is looked up
		// through activity rather than this fragment's view.
		activity.callAlert(activity.getString(R.string.dinoadventures_brave_alertatext));
		OutlineTextView titOk = (OutlineTextView) activity.findViewById(R.id.textbtn_ok);
		titOk.setTypeface(activity.getUtils().getTipoCN());
		titOk.setText(activity.getString(R.string.dinoadventures_animalescategories_btnaceptar));

		RelativeLayout btn_ok = (RelativeLayout) activity.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				activity.playPopSound();
				activity.closeAlertTwoMessages();
				// Any failure while setting up the video still ends the game, so a result is
				// recorded.
				try
				{
					playVideo();
				}catch(Exception e){
					endGame();
				}
			}
		});

	}

	private void playVideo()
	{

		try
		{
			videoView = (VideoView) view.findViewById(R.id.video);
			videoView.setMinimumWidth(1024);
			videoView.setMinimumHeight(552);
			videoView.setMediaController(null);
			// The video is read straight from the unpacked expansion path rather than through
			// loadResourceFromObb.
			videoView.setVideoURI(Uri.parse(AppUtils.expansionFilePath + "/Drawables/Videos/ANIM_Corriendo.mp4"));
			videoView.requestFocus();
	
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@SuppressLint("NewApi")
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					videoView.seekTo(0);
					relVideo.setVisibility(View.VISIBLE);
					videoView.start();
					// The cover stays up for 200 ms after playback starts, then it and the titles
					// are hidden and the bitmap is dropped, unless the view was destroyed
					// meanwhile.
					Handler handler2 = new Handler();
					handler2.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (isVisible)
							{
								titulo1.setVisibility(View.GONE);
								titulo2.setVisibility(View.GONE);
								portada.setVisibility(View.GONE);
								portada.setImageBitmap(null);
							}
						}
					}, 200);
					// The first label falls 600 ms after playback starts, and each later one
					// follows 700 ms after the previous.
					handlerTrasition.postDelayed(runnableTransition, 600);
				}
			});
	
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					relLletres.setVisibility(View.GONE);
					endGame();
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra)
				{
					// Returning true tells VideoView the error is handled. This path goes back to
					// the map without recording a result.
					activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Mapa()).commit();
					return true;
				}
			});
		
			// Set only after every listener is attached, so the delayed runnables see true once
			// playback can begin.
			isVisible = true;
		}catch(Exception e){
			relLletres.setVisibility(View.GONE);
			endGame();
		}

	}
	
	private void addNewImage(int index)
	{

		final OutlineTextView outTexView = new OutlineTextView(activity);
		outTexView.setTypeface(activity.getUtils().getTipoToasted());
		outTexView.setShadow(false);
		outTexView.setTextSize(AppUtils.dpToPx(60));
		outTexView.setTextColor(Color.argb(255,0,132,178),Color.argb(255,255,255,255));
		outTexView.setText(index+" ");

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// On a 1024-px-wide screen, the bounds passed are 50 and 924. The top margin on a
		// 600-px-high screen is 250.
		int leftMargin = AppUtils.getRandom(50, AppUtils.screenWidth - 100);

		params.setMargins(leftMargin, ((AppUtils.screenHeight / 2) - 50), 0, 0);

		outTexView.setLayoutParams(params);

		relLletres.addView(outTexView);

		startAnimationTextView(outTexView);

	}

	private void startAnimationTextView(final OutlineTextView outTexView)
	{

		// The label falls screenHeight/2+100 over 1.5 s with acceleration. From a 250 px top on a
		// 600 px screen, it ends at 650, past the bottom edge.
		ObjectAnimator animLletra = ObjectAnimator.ofFloat(outTexView, "translationY", 0, (AppUtils.screenHeight / 2) + 100).setDuration(1500);
		animLletra.setInterpolator(new AccelerateInterpolator());
		animLletra.start();
		animLletra.addListener(new AnimatorListenerAdapter()
		{

			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Removing each finished label keeps the letter layer from piling up views.
				relLletres.removeView(outTexView);
			}
		});

	
	}
	
	/**
	 * Guards endGame so that video completion and exception paths together record only one result.
	 */
	private boolean endGame = false;
	private void endGame()
	{

		if (!endGame)
		{

			endGame = true;


			GameResultado resultado = new GameResultado();

			if (activity.getChildActual() != null)
			{
				resultado.setId_hijo(activity.getChildActual().getId_child());
			}
			else{
				// A result is still stored when no child is selected, using "-" as the child id.
				resultado.setId_hijo("-");
			}
			resultado.setId_juego("1");
			resultado.setFecha(AppUtils.getTimeStamp());

			activity.getDatabase().insertNewBrave(resultado);


			// The mission player is stopped before the field is overwritten by the closing voice
			// line.
			stopSounds();

			speachSounds=  MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island1_brave_mission_3.mp3")));
			if(speachSounds!=null){
				speachSounds.start();
			}
			
			activity.showPopupEndGame(false, null,0);
		}
	}
	
	private void stopSounds()
	{
		try{
			// Stops and releases only a player that is still playing. Calling isPlaying on the
			// mission player already released in onCompletion throws, and the catch absorbs it.
			if (speachSounds != null && speachSounds.isPlaying())
			{
				speachSounds.stop();
				speachSounds.release();
			}
		}catch(Exception e)
		{

		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cleared before the callbacks are removed, so any runnable already in flight exits
		// without adding labels.
		isVisible = false;
		if (relTotal != null)
		  AppUtils.unbindDrawables(relTotal);
		stopSounds();

		if (handlerTrasition != null)
			handlerTrasition.removeCallbacks(runnableTransition);
	}

}

/*
 * Runs a short balance mini-game: it plays an opening narration, shows an alert, and once that
 * alert is accepted plays a video while numbered text views fall across the screen, then records a
 * result and shows the end popup. The narration's completion (or its failure to load) triggers the
 * alert, and the alert's OK button triggers playVideo. The isVisible flag is shared by the delayed
 * cover-hiding task and runnableTransition, and onDestroyView clears it to stop both. The endGame
 * flag keeps the result from being stored more than once. The back button and a video error both
 * replace this fragment with the island 3 map.
 */
package com.garleno.isla3.brave;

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
import com.garleno.isla3.mapa.Fragment_Isla3_Mapa;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.pack.OutlineTextViewPortada;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.Locale;

public class Fragment_Isla3_Brave extends Fragment {
	
	MainActivity mainActivity;
	View view;
	ImageView portada;
	RelativeLayout relVideo, relTotal, relLletres;	
	OutlineTextViewPortada titulo1,titulo2; 
	
	VideoView videoView;
	/**
	 * Replaced in onCreateView by the result of MediaPlayer.create, which can be null, so every
	 * use checks for null.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	/**
	 * Set true only at the end of playVideo's setup and false in onDestroyView; the delayed tasks
	 * check it so they don't touch views after the fragment is gone.
	 */
	private boolean isVisible = false;
	/**
	 * Incremented before use, so the first number shown is 1, and runnableTransition stops when it
	 * reaches 16.
	 */
	int indexIdle=0;
	Handler handlerTrasition = new Handler ();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(AppUtils.isBarraBottom) {
			view = inflater.inflate(R.layout.fragment_isla3_brave_barra, container, false);
		}
		else {
			view = inflater.inflate(R.layout.fragment_isla3_brave, container, false);
		}
		
		mainActivity = ((MainActivity)(getActivity()));
		mainActivity.trackPage("/braves/MaintainBalance");
		/** Poner que estamos en un minijuego **/
		mainActivity.setNumFragment(2);
		mainActivity.setInBrave(true);
		mainActivity.downVolumeInsideGames(true);
				
		relTotal = (RelativeLayout)view.findViewById(R.id.containerbrave);
		relVideo = (RelativeLayout)view.findViewById(R.id.relvideo);
		relLletres = (RelativeLayout)view.findViewById(R.id.rellletres);
		titulo1 = (OutlineTextViewPortada)view.findViewById(R.id.titulo_portada1);
		titulo2 = (OutlineTextViewPortada)view.findViewById(R.id.titulo_portada2);
		titulo1.setTypeface(mainActivity.getUtils().getTipoCN());
		titulo2.setTypeface(mainActivity.getUtils().getTipoCN());
		titulo1.setText(" "+mainActivity.getString(R.string.dinoadventures_portada_brave3_text1).toUpperCase(Locale.getDefault()));
		titulo2.setText(" "+mainActivity.getString(R.string.dinoadventures_portada_brave3_text2).toUpperCase(Locale.getDefault()));
		
		portada = (ImageView)view.findViewById(R.id.portada);	
		portada.setImageBitmap(AppUtils.loadResourceFromObb("portada.jpg", "isla3/brave/"));
	         		
		// If the narration cannot be created, the alert is shown at once, so the game still starts
		// without sound.
		speachSounds = MediaPlayer.create(mainActivity, Uri.fromFile(new File(mainActivity.getPathSounds()+"island3_brave_mission_1.mp3")));
		if(speachSounds!=null) {
			speachSounds.start();
			speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The finished player is released here, but the field still points to it, so
					// stopSounds may later call it and hit its catch.
					try {mp.release();} catch (Exception e) {}
					showPopupInfo();
				}
			});
		}
		else {
			showPopupInfo();
		}
		
		ImageView btn_atras = (ImageView)view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				/** Quitar las lletres **/
				relLletres.setVisibility(View.GONE);
				mainActivity.playPopSound();
				//. Tornem al mapa
				mainActivity.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Isla3_Mapa()) 
				.commit();			
			}
		});
			
		
		return view;
	}
	
	
	private void showPopupInfo() {
		mainActivity.callAlert(mainActivity.getString(R.string.dinoadventures_brave_alertatext));
		// The alert's text and OK button are looked up on the activity rather than on this
		// fragment's view, so callAlert must run first.
		OutlineTextView titOk = (OutlineTextView)mainActivity.findViewById(R.id.textbtn_ok);
		titOk.setTypeface(mainActivity.getUtils().getTipoCN());
		titOk.setText(mainActivity.getString(R.string.dinoadventures_animalescategories_btnaceptar));
		RelativeLayout btn_ok = (RelativeLayout)mainActivity.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				mainActivity.closeAlertTwoMessages();
				try {
					// playVideo already catches its own exceptions; this catch ends the game if
					// anything else escapes.
					playVideo();
				} catch (Exception e) {
					endGame();
				}
				
			}
		});
	}

	
	
	private void playVideo() {
		try {
			videoView = (VideoView)view.findViewById(R.id.video);
			/** Tamaño minimo del video **/
			videoView.setMinimumWidth(1024);
			videoView.setMinimumHeight(552);
			
			videoView.setMediaController(null);
			videoView.setVideoURI(Uri.parse(AppUtils.expansionFilePath +"/Drawables/Videos/ANIM_Equilibrio.mp4"));
			videoView.requestFocus();
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@SuppressLint("NewApi") @Override
				public void onPrepared(MediaPlayer mp) {
					// Once the video is prepared, its container is shown and playback starts.
					// After 200 ms the cover is hidden and its bitmap dropped, and after 600 ms
					// the falling numbers begin.
					videoView.seekTo(0);
					relVideo.setVisibility(View.VISIBLE);
					videoView.start();
					
					Handler handler2 = new Handler ();
					handler2.postDelayed(new Runnable() {
	
						@Override
						public void run() {
							if(isVisible) {
								titulo1.setVisibility(View.GONE);
								titulo2.setVisibility(View.GONE);
								portada.setVisibility(View.GONE);
								portada.setImageBitmap(null);
							}
						}
					}, 200);
					handlerTrasition.postDelayed(runnableTransition, 600);
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					/** Quitar las lletres **/
					relLletres.setVisibility(View.GONE);
					/** FIN DEL JUEGO **/
					endGame();
				}
			});
			// Returning true marks the error as handled, so the user goes back to the map and no
			// result is stored.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mainActivity.getSupportFragmentManager()
			        .beginTransaction()
			        .replace(R.id.fragment_content, new Fragment_Isla3_Mapa())
			        .commit();
					return true;
				}
			});
			
			isVisible = true;
		} catch (Exception e) {
			relLletres.setVisibility(View.GONE);
			endGame();
		}
	}
	
	/**
	 * Runnable encargado de mostrar un nuevo numero cada intervalo
	 */
	private Runnable runnableTransition = new Runnable() {
		@Override
		public void run() {
			/** Cambiamos segun el tiempo **/
			if(isVisible) {
				Log.v("Idle", "indexIdle= "+indexIdle);
				indexIdle++;
				// Trace: the first run comes 600 ms after prepare and shows 1. Each later run
				// comes 900 ms after the one before, so 15 appears after 600 + 14 × 900 = 13200
				// ms, and the sixteenth run posts nothing more.
				if(indexIdle<16) {
					addNewImage(indexIdle);
					handlerTrasition.postDelayed(runnableTransition, 900);
				}
				else {
					handlerTrasition.removeCallbacks(runnableTransition);
				}
			}
			else {
				handlerTrasition.removeCallbacks(runnableTransition);
			}
		}
	};
	
	
	private void addNewImage(int index) {
		/** Mostramos un numero **/
		final OutlineTextView outTexView = new OutlineTextView(mainActivity);
		outTexView.setTypeface(mainActivity.getUtils().getTipoToasted());
		outTexView.setShadow(false);
		outTexView.setTextSize(AppUtils.dpToPx(60));
		outTexView.setTextColor(Color.argb(255, 133, 178, 0), Color.argb(255, 255, 255, 255));
		outTexView.setText(index+" ");
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The left margin is random within the screen width minus the edges, and the top margin is
		// half the screen height, so each number starts at mid-height.
		int leftMargin = AppUtils.getRandom(50, AppUtils.screenWidth-100);
		params.setMargins(leftMargin, AppUtils.screenHeight/2, 0, 0);
		outTexView.setLayoutParams(params);
		relLletres.addView(outTexView);
		startAnimationTextView(outTexView);
	}
		
	private void startAnimationTextView(final OutlineTextView outTexView) {
		// Falls by screenHeight/2+100 px over 1500 ms while speeding up. For a screen height of
		// 800, the top moves from 400 to 900, below the bottom edge.
		ObjectAnimator animLletra = ObjectAnimator.ofFloat(outTexView, "translationY", 0,AppUtils.screenHeight/2+100).setDuration(1500);
		animLletra.setInterpolator(new AccelerateInterpolator());
		animLletra.start(); 
		
		animLletra.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {}			
			@Override
			public void onAnimationEnd(Animator animation) {				
				// Removing each finished view keeps relLletres from piling up to fifteen views.
				relLletres.removeView(outTexView);
			}
		});		
	}
	
	
	/**
	 * Guards endGame, which both the video completion and the exception paths can reach, so only
	 * one result and one end popup are produced.
	 */
	private boolean endGame = false;
	
	private void endGame() {
		/** Pantalla de fin y cerramos sonidos **/
		if(!endGame) {
			endGame = true;
			// The result stores the current child's id, or "-" when there is none, game id "3",
			// and a timestamp.
			GameResultado resultado = new GameResultado();
			if(mainActivity.getChildActual()!=null) {
				resultado.setId_hijo(mainActivity.getChildActual().getId_child());
			}
			else {
				resultado.setId_hijo("-");
			}
			resultado.setId_juego("3");
			resultado.setFecha(AppUtils.getTimeStamp());
			mainActivity.getDatabase().insertNewBrave(resultado);
			
			// The intro player is stopped before the field is reassigned to the closing narration;
			// the old reference is then lost.
			stopSounds();
			speachSounds = MediaPlayer.create(mainActivity, Uri.fromFile(new File(mainActivity.getPathSounds()+"island3_brave_mission_3.mp3")));
			if(speachSounds!=null) {
				speachSounds.start();
			}
				
			/** Mostrar pantalla de fin del juego **/
			mainActivity.showPopupEndGame(false, null, 0);
		}
	}
	
	
	private void stopSounds() {
		try {
			// Stops and releases only a player that is playing right now. Exceptions, such as
			// isPlaying on a player already released, are ignored.
			if(speachSounds!=null && speachSounds.isPlaying()) {
				speachSounds.stop();
				speachSounds.release();
			}
		} catch (Exception e) {}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Clearing the flag also neutralises any pending 200 ms hide task, which still runs but
		// checks isVisible.
		isVisible = false;
		if(relTotal!=null) {
			AppUtils.unbindDrawables(relTotal);
		}
		stopSounds();
		
		if(handlerTrasition!=null) {
			handlerTrasition.removeCallbacks(runnableTransition);
		}
	}

}

/*
 * Runs a sixty-second dressing mini-game. An intro voice clip plays first, and the OK button of an
 * alert then starts a timer. The timer counts a hundredths-based progress value down from 6000 to
 * 0 and shows a new clothing image and voice clip every 1000 steps. The timer thread only checks
 * state and posts work to the UI thread, where progress, the seek bar, the seconds label,
 * isFirstEnter and speachSounds are changed. When progress reaches zero the result is stored in
 * the activity's database and the end popup is shown, and leaving the view cancels the timer and
 * stops sound.
 */
package com.garleno.isla4.brave;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.pack.OutlineTextViewPortada;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_Isla4_Brave extends Fragment {
	View view;
	MainActivity activity ;
	/**
	 * Replaced by startCrono and set to null by cancelTimers, so a new Timer is made each time
	 * counting starts.
	 */
	Timer myTimer = new Timer();
	private boolean isVisible = false;
	RelativeLayout relTotal,relContador;
	SeekBar counterTime;
	ImageView portada,ropa;
	/**
	 * progress is kept in hundredths of a second and loses one unit per 10 ms tick; its start
	 * value timeMaxSegons*100 is 6000. lastTime holds the last whole-second value written to the
	 * label.
	 */
	int progress = 100, timeMaxSegons = 60 ,lastTime = 0;
	/**
	 * Read on the timer thread to decide whether a tick does anything; cleared by cancelTimers and
	 * when progress runs out.
	 */
	boolean isCounting = false ;
	private boolean isPaused = false ;
	OutlineTextViewPortada titulo1,titulo2;
	OutlineTextView aciertos;
	/** Per posar les paraules */
	MediaPlayer speachSounds = new MediaPlayer();
	/** Per crear el primer enter */
	private boolean isFirstEnter = false ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_isla4_brave, container, false);
		activity = (MainActivity) getActivity();
		activity.trackPage("/braves/DressingUpWithDino");
		activity.setNumFragment(2);
		activity.setInBrave(true);
		activity.downVolumeInsideGames(true);
		relTotal = (RelativeLayout)view.findViewById(R.id.containerbrave);
		relContador = (RelativeLayout)view.findViewById(R.id.relmarcador);
		titulo1 = (OutlineTextViewPortada) view.findViewById(R.id.titulo_portada1);
		titulo2 = (OutlineTextViewPortada) view.findViewById(R.id.titulo_portada2);
		titulo1.setTypeface(activity.getUtils().getTipoCN());
		titulo2.setTypeface(activity.getUtils().getTipoCN());
		titulo1.setText(" "+activity.getString(R.string.dinoadventures_portada_brave4_text1).toUpperCase(Locale.getDefault()));
		titulo2.setText(" "+activity.getString(R.string.dinoadventures_portada_brave4_text2).toUpperCase(Locale.getDefault()));
		portada = (ImageView)view.findViewById(R.id.portada);
		portada.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla4/brave/"));
		ropa = (ImageView)view.findViewById(R.id.ropa);
		/** Primer les paraules y despres comencem les instruccions */
		speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_brave_mission_1.mp3")));
		// MediaPlayer.create returns null when the clip can't be prepared, so the info popup is
		// then shown at once instead of waiting for a completion that would never come.
		if(speachSounds!=null){
			speachSounds.start();
			speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The finished intro player is released before the popup appears; errors from
					// release are ignored.
					try {mp.release();} catch (Exception e) {}
					showPopupInfo();
				}
			});
		}else{
			showPopupInfo();
		}
		ImageView btn_atras = (ImageView)view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			activity.playPopSound();
				// Replacing this fragment triggers onDestroyView, which cancels the timer and
				// stops sounds.
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla4_Mapa()).commit();
			}
		});
		ImageView fondocounter = (ImageView)view.findViewById(R.id.fondobarra);
		fondocounter.setImageBitmap(AppUtils.loadResourceFromObb("general_barra_tiempo.png", "general/"));
		ImageView marcadorTiempo = (ImageView)view.findViewById(R.id.marcadortiempo);
		marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb("reloj.png", "isla4/brave/"));
		counterTime = (SeekBar)view.findViewById(R.id.countertime);
		// The bar uses the same units as progress: 60 seconds gives a maximum of 6000, and the bar
		// starts full.
		counterTime.setMax(timeMaxSegons*100);
		counterTime.setProgress(timeMaxSegons*100);
		progress = timeMaxSegons*100;
		counterTime.setClickable(false);
		// Returning true consumes every touch, so the player can't drag the bar; performClick is
		// still called so the touch counts as a click.
		counterTime.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return true;
			}
		});
		aciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		aciertos.setShadow(false);
		aciertos.setTypeface(activity.getUtils().getTipoToasted());
		// Matches timeMaxSegons until the first tick rewrites the label.
		aciertos.setText("60");
		return view;
	}
	
	/**
	 * The OK button and its label belong to the activity's alert, so callAlert must run before
	 * they are looked up by id.
	 */
	private void showPopupInfo(){
		activity.callAlert(activity.getString(R.string.dinoadventures_brave_alertatext));
		OutlineTextView titOk = (OutlineTextView)activity.findViewById(R.id.textbtn_ok);
		titOk.setTypeface(activity.getUtils().getTipoCN());
		titOk.setText(activity.getString(R.string.dinoadventures_animalescategories_btnaceptar));
		RelativeLayout btn_ok = (RelativeLayout)activity.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.playPopSound();
				activity.closeAlertTwoMessages();
				// If starting the game throws, control goes straight to endGame, so a result is
				// still recorded and the end popup is still shown.
				try {
					startBrave();
				} catch (Exception e) {
					endGame();
				}
			}
		});
	}
	
	
	//COMENCEM EL BRAVE
	private void startBrave(){
		relContador.setVisibility(View.VISIBLE);
		aciertos.setVisibility(View.VISIBLE);
		titulo1.setVisibility(View.GONE);
		titulo2.setVisibility(View.GONE);
		// Counter and label are shown and the cover titles hidden before the countdown begins.
		startCrono();
	}

	private void startCrono(){
		// A fresh Timer is needed because cancelTimers cancels and discards the old one. The task
		// runs at once and then every 10 ms, so 6000 ticks take about a minute.
		myTimer = new Timer();
		MyTimerTask myTask = new MyTimerTask();
		myTimer.schedule(myTask, 0, 10);
		isCounting = true;
	}
	
	private void endGame(){
		 /** Gravem el resultat */
		GameResultado resultado = new GameResultado();
		// Without a current child the result is stored with "-" as the child id.
		if(activity.getChildActual()!=null){
			resultado.setId_hijo(activity.getChildActual().getId_child());
		}else{
			resultado.setId_hijo("-");
		}
		resultado.setId_juego("4");
		resultado.setFecha(AppUtils.getTimeStamp());
		activity.getDatabase().insertNewBrave(resultado);
		// Any clip still playing is stopped before the closing clip starts, so the two don't
		// overlap.
		stopSounds();
		speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_brave_mission_3.mp3")));
		if(speachSounds!=null){
			speachSounds.start();
		}
		activity.showPopupEndGame(false,null,0);
	}
	
	/** Cancelem los timers */
	private void cancelTimers() {
		isCounting = false;
		if(myTimer!=null){
			myTimer.cancel();
			myTimer = null;
		}
	}
	
	/** Per parar els sons */
	private void stopSounds(){
		try {
			// Only a player that is still playing is stopped and released here; finished players
			// are left to releaseSpeach.
			if(speachSounds!=null&&speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds.release();
			}
		} catch (Exception e) {
		}
	}
	
	/** Allibera el reproductor anterior abans de crear-ne un de nou */
	private void releaseSpeach(){
		try {
			// Releases the player whatever its state, so it is called before each new clip is
			// created.
			if(speachSounds!=null){
				speachSounds.release();
			}
		} catch (Exception e) {
		}
	}
	
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so every change to views and to progress is
			// posted to the UI thread.
			if(isCounting){
				if(progress > 0){
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Decremented before the checks below, so the first tick sees 5999
							// and, with isFirstEnter still false, shows the underwear.
							progress--;
							Log.v("Progres","Progres= "+progress);
							// Each later item fires when progress hits an exact value: 6000-1000 =
							// 5000 shows socks after about 10 s, then 4000 shirt, 3000 trousers,
							// 2000 shoes and 1000 jacket.
							if(!isFirstEnter){
								isFirstEnter = true;
								ropa.setImageBitmap(AppUtils.loadResourceFromObb("underwear.png", "isla4/brave/"));
								try {
									// The previous clip's player is released before the new item's
									// player is created.
									releaseSpeach();
									speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"isla4_brave_underwear.mp3")));
									speachSounds.setLooping(false);
									speachSounds.start();
								} catch (Exception e) {
								}
							}else if(progress == timeMaxSegons*100-1000){
								//Socks
								ropa.setImageBitmap(AppUtils.loadResourceFromObb("socks.png", "isla4/brave/"));
								try {
									releaseSpeach();
									speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"isla4_brave_socks.mp3")));
									speachSounds.setLooping(false);
									speachSounds.start();
								} catch (Exception e) {
								}
							}else if(progress == timeMaxSegons*100-2000){
								//Shirt
								ropa.setImageBitmap(AppUtils.loadResourceFromObb("shirt.png", "isla4/brave/"));
								try {
									releaseSpeach();
									speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"isla4_brave_shirt.mp3")));
									speachSounds.setLooping(false);
									speachSounds.start();
								} catch (Exception e) {
								}
							}else if(progress == timeMaxSegons*100-3000){
								//Trousers
								ropa.setImageBitmap(AppUtils.loadResourceFromObb("trousers.png", "isla4/brave/"));
								try {
									releaseSpeach();
									speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"isla4_brave_trousers.mp3")));
									speachSounds.setLooping(false);
									speachSounds.start();
									// When the trousers clip ends, a new Handler posts the
									// middle-time clip 1000 ms later.
									speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											new Handler().postDelayed(new Runnable() {														
												@Override
												public void run() {
													try {
														releaseSpeach();
														speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"isla4_brave_middle_time.mp3")));
														speachSounds.setLooping(false);
														speachSounds.start();
													} catch (Exception e) {
													}
												}
											}, 1000);									 							
										}
									});
								} catch (Exception e) {
								}
							}else if(progress == timeMaxSegons*100-4000){
								//Shoes
								ropa.setImageBitmap(AppUtils.loadResourceFromObb("shoes.png", "isla4/brave/"));
								try {
									releaseSpeach();
									speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"isla4_brave_shoes.mp3")));
									speachSounds.setLooping(false);
									speachSounds.start();
								} catch (Exception e) {
								}
							}else if(progress == timeMaxSegons*100-5000){
								//Jacket
								ropa.setImageBitmap(AppUtils.loadResourceFromObb("jacket.png", "isla4/brave/"));
								try {
									releaseSpeach();
									speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"isla4_brave_jacket.mp3")));
									speachSounds.setLooping(false);
									speachSounds.start();
								} catch (Exception e) {
								}
							}
							// Integer division turns hundredths into whole seconds, e.g. 5999/100
							// = 59, so the label changes only once every 100 ticks.
							int time = progress/100;
							if(lastTime!=time){
								lastTime = time;
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										aciertos.setText(lastTime+"");
									}
								});
							}
						}
					});
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The bar is posted the current progress on every tick, so it shrinks
							// smoothly while the label moves in whole seconds.
							counterTime.setProgress(progress);
						}
					});
				}else{
					// Cleared first so later ticks do nothing; the controls under relTotal are
					// disabled before the result is saved and the end popup shown.
					isCounting = false;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppUtils.disableEnableControls(false, relTotal);
							endGame();
						}
					});
				}
			}
		}
	}
	
	@Override
    public void onDestroyView()
    {
    	super.onDestroyView();
        isVisible = false;
        // Cancelling here stops ticks from posting UI work against the views of a destroyed
        // layout.
        cancelTimers();
        if(relTotal!=null){
        	AppUtils.unbindDrawables(relTotal);
        }
        /** Per parar els sons */
		stopSounds();
    }

}

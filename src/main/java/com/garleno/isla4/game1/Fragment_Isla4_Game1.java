/*
 * Runs a three-round tapping game in which each round shows a sample (a sample type, three element
 * codes and a count for each), counts down three seconds, then lets the ball engine bounce balls
 * that the player taps. Taps reach checkTipoCorrecte through the engine's click callback. It
 * lowers the matching count or costs a heart, and checkFinishGame then advances the round,
 * refreshes the balls or leaves play running. The field nivel is shared state: startNewTurn
 * increments it before each round and every other method reads muestrasList at nivel-1, so those
 * reads are valid only after the first startNewTurn. Three errors or finishing the third round
 * lead to finishGame, which stops the clock, plays a result sound, stores a GameResultado and
 * shows the end popup. Start-up waits for the first global layout, and with a cover screen also
 * for the intro clip or the skip button, before the tutorial or the game begins.
 */
package com.garleno.isla4.game1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.plattysoft.leonids.ParticleSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_Isla4_Game1 extends Fragment implements WhatView.BallEngineCallBack, NewGameCallback{

	
	View view;
	MainActivity activity;
	/**
	 * Gates the once-per-second timer task, so progressTime only advances while this is true. It
	 * is false during the sample countdown, the pause popup, a replayed tutorial and after the
	 * game ends, which keeps those periods out of the stored time.
	 */
	boolean isCounting=false;
	/**
	 * Elapsed play time in seconds. The timer task shows it as mm:ss, and finishGame stores it as
	 * the result string for both wins and losses.
	 */
	int progressTime=0;
	/**
	 * Replaced by startCrono and set to null by cancelTimers, so each game start schedules a fresh
	 * Timer and stopping it twice does nothing.
	 */
	Timer myTimer = new Timer();
	OutlineTextView textTimer;
	/**
	 * The view whose callback hands this fragment its BallEngine through onEngineReady. Until that
	 * happens ballEngine is null, which is why most calls on it sit inside try blocks.
	 */
	private WhatView mBallsView;
	RelativeLayout relTotal;
	/**
	 * Set only at the end of generateListMuestras. startGame polls it and does not begin the first
	 * round until the samples exist.
	 */
	private boolean isInitiated=false;
	/**
	 * Read by runnableMuestra, which keeps the countdown frozen while the pause popup or a
	 * replayed tutorial is up.
	 */
	private boolean isPaused=false;
	/**
	 * Becomes true on the first global layout of relTotal. Until then the countdown runnable, the
	 * startGame retry and the clip completion listeners do nothing.
	 */
	private boolean isVisible=false;
	/**
	 * Ensures the tutorial starts only once on the cover-screen path, whichever comes first: the
	 * skip tap or the end of the intro clip.
	 */
	private boolean isLoaded=false;
	TextView btnSkipPortada;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * The single player for every voice clip. Each method that plays a clip stops the current one
	 * if it is playing, creates a new player and stores it here, so a new clip cuts off the
	 * previous one. Effects go through fxSounds instead.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	/**
	 * Round number. It is 0 before play, startNewTurn raises it to 1, 2 or 3 for the rounds, and 4
	 * triggers finishGame. It always indexes muestrasList as nivel-1.
	 */
	int nivel=0;
	RelativeLayout relMuestra;
	/**
	 * Countdown value shown on the sample overlay. showMuestra sets it to 3 and runnableMuestra
	 * lowers it once per tick.
	 */
	int indexMuestra=3;
	Handler	handlerMuesta=new Handler();
	
	
	ImageView fondomuestra;
	ImageView element1;
	ImageView element2;
	ImageView element3;
	OutlineTextView qttElement1;
	OutlineTextView qttElement2;
	OutlineTextView qttElement3;
	OutlineTextView textMuestra;
	ImageView corazon1;
	ImageView corazon2;
	ImageView corazon3;
	BallEngine ballEngine;
	ImageView btn_pause;
	/**
	 * Countdown tick, first posted one second after showMuestra. While paused it only re-posts
	 * itself. Otherwise it lowers indexMuestra, plays the voice clip for the current sample type
	 * on the tick that reaches 2, and shows the number while it is above zero. At zero it calls
	 * finishMuestra. Example: 3 becomes 2 (voice clip, text "2"), then 1 (text "1"), then 0
	 * (finishMuestra), so balls start moving about three seconds after the sample appears.
	 */
	private Runnable runnableMuestra = new Runnable() {
        @Override
        public void run() {
        	if(isVisible){

        		if(isPaused){
        			handlerMuesta.postDelayed(runnableMuestra, 1000);
        			return;
        		}
        		indexMuestra--;
        		if(indexMuestra==2){
        			
        			// The sample type of the current round (1 to 6) selects which of the six
        			// character clips is spoken.
        			int tipo=muestrasList.get(nivel-1).getTipoMuestra();
					try{
						// An idle player is released straight away, while a playing one is stopped
						// first. In both cases the field then receives a newly created player for
						// the sample type.
						if(speachSounds!=null && !speachSounds.isPlaying()){
							speachSounds.release();
							switch(tipo){
							case 1:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_caballero.mp3")));
							    break;
							case 2:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_genio.mp3")));
							    break;
							case 3:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_mago.mp3")));
							    break;
							case 4:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_momia.mp3")));
							    break;
							case 5:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_piloto.mp3")));
							    break;
							case 6:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_rei.mp3")));
							    break;
							
							}
							
						}else if(speachSounds.isPlaying()){
							speachSounds.stop();
							speachSounds.release();
							switch(tipo){
							case 1:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_caballero.mp3")));
							    break;
							case 2:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_genio.mp3")));
							    break;
							case 3:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_mago.mp3")));
							    break;
							case 4:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_momia.mp3")));
							    break;
							case 5:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_piloto.mp3")));
							    break;
							case 6:
								speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_rei.mp3")));
							    break;
							
							}
						}
						// MediaPlayer.create returns null when the file cannot be prepared. This
						// check skips playback in that case, and the countdown still continues
						// below.
						if(speachSounds!=null){
							speachSounds.start();	
							
						}
					
					
					
					}catch(Exception e){}
        		}
        		// The tick keeps re-posting itself while the count is above zero, so exactly one
        		// tick is pending at a time. finishMuestra removes any leftover tick.
        		if(indexMuestra>0){
        			textMuestra.setText(""+indexMuestra);
    	    		handlerMuesta.postDelayed(runnableMuestra, 1000);
        		}else{
        			finishMuestra();
        		}
        	}else{
        		// Before the first layout no countdown may run, so any pending tick is dropped.
        		handlerMuesta.removeCallbacks(runnableMuestra);
        	}
    	}
	};
	
	/**
	 * The three round samples in play order, filled by generateListMuestras. Their element counts
	 * are lowered by correct taps, so each holds what is still to be found in that round.
	 */
	List<Muestra> muestrasList = new ArrayList<Muestra>();
	/**
	 * The three element codes of the current round, copied by mountElementsByFase. Position
	 * matters: tipo1Actual pairs with qttPrimerElement, tipo2Actual with qttSegonElement and
	 * tipo3Actual with qttTercerElement.
	 */
	int tipo1Actual; 
	int tipo2Actual; 
	int tipo3Actual;
	
	/**
	 * Hearts lost so far. newError hides one heart per error, and reaching 3 ends the game as a
	 * loss.
	 */
	int counterErrors=0;
	
	/**
	 * Ball speed passed to ballEngine.reset. onCreateView sets a per-device starting value, but
	 * finishMuestra recomputes it at every round start.
	 */
	float ballSpeed=180;
	/**
	 * Correct taps in the current round, reset by startNewTurn. The motivation clip plays on the
	 * 5th correct tap in round 2 and the 10th in round 3.
	 */
	int qttElementsCorrects=0;
	/**
	 * Side length in pixels of the particle bitmaps, chosen per device class in onCreateView.
	 */
	int scaleParticulas=20;
	Bitmap particulaError;
	Bitmap particulaOk;
	Bitmap particulaOther;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Builds the whole screen, creates all three samples synchronously and picks the start-up
		// path. Nothing starts moving here: the tutorial or the game only begins from a layout or
		// audio callback registered below.
		view = inflater.inflate(R.layout.fragment_isla4_game1, container, false);
		activity = (MainActivity)getActivity();
		
		activity.setNumFragment(2);
		activity.downVolumeInsideGames(true);
		 
		// The callback must be registered before the engine can report readiness through
		// onEngineReady. Every engine call made later depends on that.
		mBallsView = (WhatView) view.findViewById(R.id.ballsView);
	    mBallsView.setCallback(this);
		activity.trackPage("/WhatAMess/play");
		
		
		// Runs before any layout callback can fire, so isInitiated is normally already true by the
		// time startGame first checks it.
		generateListMuestras();
		relTotal=(RelativeLayout)view.findViewById(R.id.container);
		relMuestra=(RelativeLayout)view.findViewById(R.id.relmuestra);
		
		// With AppUtils.isBarraBottom set, the ball area moves 20 px down and 10 px right, and the
		// element row moves 20 px down. Layout margins are in pixels.
		if(AppUtils.isBarraBottom){
			RelativeLayout.LayoutParams relParams=(RelativeLayout.LayoutParams) mBallsView.getLayoutParams();
			relParams.topMargin+=20;
			relParams.leftMargin+=10;
			mBallsView.setLayoutParams(relParams);
			
			
			RelativeLayout relElements=(RelativeLayout)view.findViewById(R.id.relelements);
			RelativeLayout.LayoutParams relParamsElements=(RelativeLayout.LayoutParams) relElements.getLayoutParams();
			relParamsElements.topMargin+=20;
			relElements.setLayoutParams(relParamsElements);
		}
		
		ImageView cartel = (ImageView)view.findViewById(R.id.corazones);
		cartel.setImageBitmap(AppUtils.loadResourceFromObb("general_cartel.png", "general/"));
		
		ImageView fondo = (ImageView)view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla4/juego1/"));
		
		ImageView btn_tutorial=(ImageView)view.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));
		btn_tutorial.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				forceTutorial();
				
		    }});
		
		fondomuestra=(ImageView)view.findViewById(R.id.fondomuestra);
		element1=(ImageView)view.findViewById(R.id.element1);
		element2=(ImageView)view.findViewById(R.id.element2);
		element3=(ImageView)view.findViewById(R.id.element3);
		
		corazon1=(ImageView)view.findViewById(R.id.corazon1);
		corazon2=(ImageView)view.findViewById(R.id.corazon2);
		corazon3=(ImageView)view.findViewById(R.id.corazon3);
		
		qttElement1=(OutlineTextView)view.findViewById(R.id.qttElement1);
		qttElement1.setTypeface(activity.getUtils().getTipoToasted());
		qttElement1.setShadow(false);
		
		qttElement2=(OutlineTextView)view.findViewById(R.id.qttElement2);
		qttElement2.setTypeface(activity.getUtils().getTipoToasted());
		qttElement2.setShadow(false);
		
		
		qttElement3=(OutlineTextView)view.findViewById(R.id.qttElement3);
		qttElement3.setTypeface(activity.getUtils().getTipoToasted());
		qttElement3.setShadow(false);

		
		
		
		
		// Device tuning. Phones at xxxhdpi or xxhdpi get 40 px particles, hdpi phones start with
		// speed 120, and x-large tablets get 10 px particles at mdpi or 30 px otherwise.
		// Everything else keeps 20 px and speed 180.
		if(!AppUtils.isTablet){
			if(AppUtils.isXxxhdpi){
				scaleParticulas=40;

			}else if(AppUtils.isXxhdpi){
				scaleParticulas=40;

			}else  if(AppUtils.isHdpi){
				ballSpeed=120;

			}
			
		}else{
			if(AppUtils.isXLargeScreen){
				if(AppUtils.isMdpi){
					scaleParticulas=10;
				}else{
					scaleParticulas=30;
				}

			}
			
		}
		
		
		// The particle image is loaded and scaled three times so that each tint below works on its
		// own bitmap. The three results are the error, correct and refresh colours used by
		// emitParticulas.
		Bitmap bmParticulaError = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("particula.png", "isla4/juego1/"), scaleParticulas, scaleParticulas, false);
		Bitmap bmParticulaOk= Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("particula.png", "isla4/juego1/"), scaleParticulas, scaleParticulas, false);
		Bitmap bmParticulaNormal= Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("particula.png", "isla4/juego1/"), scaleParticulas, scaleParticulas, false);
		particulaError =changeBitmapColor(bmParticulaError, Color.argb(255, 255, 69, 95));
		particulaOk =changeBitmapColor(bmParticulaOk, Color.argb(255, 0, 243, 229));
		particulaOther =changeBitmapColor(bmParticulaNormal,Color.WHITE);
		
		
		corazon1.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		corazon2.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		corazon3.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		
	
		
		
		ImageView btn_pause=(ImageView)view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png", "general/"));
		// Pause button. The isPaused check stops a second popup from stacking on the first.
		// Controls are disabled and the clock, ball motion and touch are frozen before the popup
		// is added; the popup's resume button undoes all of these.
		btn_pause.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				if(!isPaused){
					AppUtils.disableEnableControls(false, relTotal);
					isPaused=true;
					isCounting=false;
					
					
					try{
					mBallsView.setMode(WhatView.Mode.Paused);
					  ballEngine.setTouchActived(false);
					}catch(Exception e){}
					
					showPopupPause();
				}
		    }});
		
		
		// Cover-screen path. The cover stays up while the intro clip plays, and either the skip
		// button or the end of the clip calls startTutorial. isLoaded ensures only one of them
		// does.
		if(activity.isLoadPortadaGame()){
			
			activity.loadPortadaLayout(activity, 4, 1);
			
			btnSkipPortada=(TextView)activity.findViewById(R.id.btnskip);
			btnSkipPortada.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					activity.playPopSound();
					 
					if(!isLoaded){
						isLoaded=true;
						// Skipping stops the intro clip so it does not play over the tutorial.
						if(speachSounds!=null && speachSounds.isPlaying()){
							speachSounds.stop();
						}
						
						
						startTutorial();
					}
			    }});
			
			// If the intro clip cannot be created, no completion listener is set, and only the
			// skip button can start the tutorial.
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_intro.mp3")));
			if(speachSounds!=null){
				speachSounds.start();	
				speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

							@Override
							public void onCompletion(MediaPlayer mp) {
								// The completion listener also requires isVisible, so a clip that
								// ends before the first layout does not start the tutorial.
								if(!isLoaded && isVisible){
									isLoaded=true;
									startTutorial();	
								}
							
						    }});
			}
			
			
			// The skip button is revealed on the first layout pass, and the listener removes
			// itself once isVisible is set. The API check picks the removal method name available
			// on older releases.
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			    @SuppressLint("NewApi")
				@Override
			    public void onGlobalLayout() {
			    	
			    	btnSkipPortada.setVisibility(View.VISIBLE);
			    	if(!isVisible){
			    		isVisible=true;
			    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			    			relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			            } else {
			            	relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			               }
			    	}
			    }
			});
		}else{
			// Without a cover screen, the tutorial flow starts directly on the first layout, after
			// which the listener removes itself.
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			    @SuppressLint("NewApi")
				@Override
			    public void onGlobalLayout() {
			    	if(!isVisible){
			    		isVisible=true;
			    		startTutorial();
			    		
			    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			    			relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			            } else {
			            	relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			               }
			    		
			    	}
			    }
			});
		}
		

		
		
		
		
		// The initial text matches the "%02d:%02d " format, trailing space included, that
		// MyTimerTask writes.
		textTimer=(OutlineTextView)view.findViewById(R.id.timer);
		textTimer.setTypeface(activity.getUtils().getTipoToasted());
		textTimer.setShadow(false);
		textTimer.setText("00:00 ");
		

		
		textMuestra=(OutlineTextView)view.findViewById(R.id.textMuestra);
		textMuestra.setTypeface(activity.getUtils().getTipoToasted());
		textMuestra.setShadow(false);
		textMuestra.setText("3");
		
		
		
		
		

		fxSounds.initSounds(activity, 2);
		
		return view;
	}
	
	
	
	/**
	 * Replays the tutorial from the info button. The tutorial is started first; clock, ball motion
	 * and touch are then frozen right away. The end callback sets Bouncing mode, touch,
	 * isPaused=false and isCounting=true again, whatever state the game was in before.
	 */
	private void forceTutorial(){
		
		ControllerTutoriales tutoriales=new ControllerTutoriales();
		tutoriales.startTutorial(activity, 4, 1,false, new ControllerTutoriales.onEndTutorial(){
			 @Override
			public void onTutorialEnd() {
				 try{
					  mBallsView.setMode(WhatView.Mode.Bouncing);
					  ballEngine.setTouchActived(true);
					}catch(Exception e){}
			     isPaused=false;
				 isCounting=true;
				 
		 }});
		
		isPaused=true;
		isCounting=false;
		
		try{
		  mBallsView.setMode(WhatView.Mode.Paused);
		  ballEngine.setTouchActived(false);
		}catch(Exception e){}
	}
	
	/**
	 * In debug builds the tutorial always shows. Otherwise it shows only when the tutorial41
	 * preference is unset, and the flag is committed before the tutorial appears. Every path
	 * removes the cover layout and then calls startGame.
	 */
	private void startTutorial(){
		if(DinoAplicattion.debug){
			ControllerTutoriales tutoriales=new ControllerTutoriales();
			tutoriales.startTutorial(activity, 4, 1,false, new ControllerTutoriales.onEndTutorial(){
				 @Override
				public void onTutorialEnd() {
				     activity.removePortadaLayout();
				     startGame();
			 }});
		}else{
			if(!activity.getUtils().getSharedPreferences().getBoolean("tutorial41", false)){
				activity.getUtils().getSharedPreferences().edit().putBoolean("tutorial41", true).commit();
				
				ControllerTutoriales tutoriales=new ControllerTutoriales();
				tutoriales.startTutorial(activity, 4, 1,false, new ControllerTutoriales.onEndTutorial(){
					 @Override
					public void onTutorialEnd() {
					     activity.removePortadaLayout();
					     startGame();
				 }});
				
			}else{
				activity.removePortadaLayout();
				startGame();
				
			}
			
		}
	}
	
	
	
	
	@Override
    public void onEngineReady(BallEngine engine) {
		Log.v("Engine", "onEngineReady");
		ballEngine=engine;
		ballEngine.setOnClickBall(new BallEngine.onClickBall(){
			@Override
			public void onClickBallListener(int tipo,int x,int y) {
				checkTipoCorrecte(tipo,x,y);
				
			}});
    }

	@Override
    public void onNewGame() {
       Log.v("Engine", "onNewGame");
    }
	
	
	/**
	 * Re-checks every 200 ms while visible until isInitiated is true, then starts the clock and
	 * the first round. The clock task starts ticking at once, but isCounting stays false until
	 * finishMuestra, so the countdown is not counted.
	 */
	private void startGame(){
		if(!isInitiated){
			// Retry until the samples list has been generated
			new Handler().postDelayed(new Runnable() {
	  	              public void run() {
	  	            	  if(isVisible){
	  	            		startGame();
	  	            	  }
	  	            	}
	  	          }, 200 );
		}else{
			startCrono();
			startNewTurn();
		}
	}
	
	
	/**
	 * Each call starts the next round. Rounds 2 and 3 first play a chime and the new-level clip,
	 * and the sample appears when that clip completes, or at once if no player could be created.
	 * Round 1 shows its sample immediately. Once nivel passes 3, the game ends through finishGame.
	 */
	private void startNewTurn(){
		Log.v("Game1Runtime", "startNewTurn");
		qttElementsCorrects=0;
		nivel++;
		if(nivel<4){
			if(nivel==2 || nivel==3){
				fxSounds.playSoundNotReady(2, R.raw.sfx_nueva_secuencia_disponible);
				try{
				// A null player is handled here, and an idle player is released before it is
				// replaced. A playing one is stopped and released first.
				if(speachSounds==null || !speachSounds.isPlaying()){
					if(speachSounds!=null){
						speachSounds.release();
					}
					
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_new_level.mp3")));
				}else if(speachSounds.isPlaying()){
					speachSounds.stop();
					speachSounds.release();
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_new_level.mp3")));	
				}
				
				
				if(speachSounds!=null){
					speachSounds.start();	
					speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

						@Override
						public void onCompletion(MediaPlayer mp) {
							if(isVisible){
								showMuestra();
							}
							}});
				}else{
					showMuestra();
				}
				
				}catch(Exception e){}
			}else{
				showMuestra();	
			}
			
		}else{
			finishGame();
		}
	}
	
	
	
	/**
	 * Picks three different sample types with AppUtils.getRandom(1, 6), redrawing until each
	 * differs from the earlier ones. Each sample gets its element codes and counts, and the
	 * samples are appended in round order. isInitiated is set last, so startGame never sees a
	 * partial list.
	 */
	private void generateListMuestras(){
		
		int firstElement=AppUtils.getRandom(1, 6);
		Muestra muestra1= new Muestra();
		muestra1.setTipoMuestra(firstElement);
		muestra1.setListElements(generateElementsByMuestra(firstElement));
		muestra1=generateQttElementsByMuestra(muestra1);
		
		
		int secondElement=AppUtils.getRandom(1, 6);
		while(secondElement==firstElement){
			secondElement=AppUtils.getRandom(1, 6);
		}
		Muestra muestra2= new Muestra();
		muestra2.setTipoMuestra(secondElement);
		muestra2.setListElements(generateElementsByMuestra(secondElement));
		muestra2=generateQttElementsByMuestra(muestra2);
		
		int tercerElement=AppUtils.getRandom(1, 6);
		while(tercerElement==firstElement || tercerElement==secondElement){
			tercerElement=AppUtils.getRandom(1, 6);
		}
		Muestra muestra3= new Muestra();
		muestra3.setTipoMuestra(tercerElement);
		muestra3.setListElements(generateElementsByMuestra(tercerElement));
		muestra3=generateQttElementsByMuestra(muestra3);
		
		
		
		muestrasList.add(muestra1);
		muestrasList.add(muestra2);
		muestrasList.add(muestra3);
		
		
		
		
		isInitiated=true;
		
		
	}
	
	
	/**
	 * Splits numElements into three counts that always add up to it. The first is drawn from
	 * getRandom(1, numElements/2), the second from getRandom(1, (numElements-first)/2), and the
	 * third takes the rest. Example with 10: a first count of 3 leaves a range of 1 to 3 for the
	 * second; drawing 2 leaves 10-3-2 = 5 for the third.
	 */
	private Muestra generateQttElementsByMuestra(Muestra muestra){
		int numElements=10;
		if(nivel==1){
			numElements=15;
		}else if(nivel==2){
			numElements=20;
		}
		
		int qttFirstElement=AppUtils.getRandom(1, numElements/2);
		int  qttSegonElement = AppUtils.getRandom(1,  (numElements-qttFirstElement)/2);
		int qttTercerElement = numElements-qttFirstElement-qttSegonElement;
		
		muestra.setQttPrimerElement(qttFirstElement);
		muestra.setQttSegonElement(qttSegonElement);
		muestra.setQttTercerElement(qttTercerElement);
		
		
		return muestra;
	}
	
	
	
	/**
	 * Sample types 4 and 5 have exactly three codes each (41-43, 51-53), so all three are used in
	 * shuffled order. Types 1, 2, 3 and 6 draw codes from a four-code range such as getRandom(11,
	 * 14), rejecting repeats until three distinct codes remain. Because the codes are distinct,
	 * the checks in checkTipoCorrecte can match each tap to a single position.
	 */
	private List<Integer> generateElementsByMuestra(int muestra){
		List<Integer> listElements=new ArrayList<Integer>();
		
		if(muestra==4 || muestra==5){
			if(muestra==4){
				listElements.add(41);
				listElements.add(42);
				listElements.add(43);
				Collections.shuffle(listElements);
				return listElements;
			}
			if(muestra==5){
				listElements.add(51);
				listElements.add(52);
				listElements.add(53);
				
				Collections.shuffle(listElements);
				return listElements;
			}
		}else{
			if(muestra==1){
				while(listElements.size()<3){
					Integer newElement=AppUtils.getRandom(11, 14);
					if(!listElements.contains(newElement)){
						listElements.add(newElement);	
					}
					
					
				}
			}else if(muestra==2){
				while(listElements.size()<3){
					Integer newElement=AppUtils.getRandom(21, 24);
					if(!listElements.contains(newElement)){
						listElements.add(newElement);	
					}
				}
			}else if(muestra==3){
				while(listElements.size()<3){
					Integer newElement=AppUtils.getRandom(31, 34);
					if(!listElements.contains(newElement)){
						listElements.add(newElement);	
					}
				}
			}else if(muestra==6){
				while(listElements.size()<3){
					Integer newElement=AppUtils.getRandom(61, 64);
					if(!listElements.contains(newElement)){
						listElements.add(newElement);	
					}
				}
			}
		}
		
		
		// The shuffle sets which code becomes element 1, 2 or 3, and so which count (first, second
		// or third) it is paired with.
		Collections.shuffle(listElements);
		return listElements;
		
	}
	
	
	
	
	/**
	 * Opens the overlay for the current round: the clock stops, the sample picture loads and the
	 * countdown resets to 3. Icons and counts hidden in the previous round are made visible again.
	 * The first tick is posted before mountElementsByFase runs, but both run on the same thread,
	 * so the icons are filled before that tick can fire.
	 */
	private void showMuestra(){
		isCounting=false;
		fondomuestra.setImageBitmap(getBitmapByNivel());
		indexMuestra=3;

		element1.setVisibility(View.VISIBLE);
		element2.setVisibility(View.VISIBLE);
		element3.setVisibility(View.VISIBLE);
		
		qttElement1.setVisibility(View.VISIBLE);
		qttElement2.setVisibility(View.VISIBLE);
		qttElement3.setVisibility(View.VISIBLE);
		
		textMuestra.setText(""+indexMuestra);
		
		
		relMuestra.setVisibility(View.VISIBLE);
		
		
		

		handlerMuesta.postDelayed(runnableMuestra, 1000);
		
		
		mountElementsByFase();
		
	}
	
	
	private void mountElementsByFase(){
		Log.v("Game1Runtime", "mountElementsByFase");
		// Reads the three codes of sample nivel-1 in list order. That order must match the
		// qttPrimer/Segon/Tercer counts used in checkTipoCorrecte and checkRefreshBalls.
		tipo1Actual = muestrasList.get(nivel-1).getListElements().get(0);
		tipo2Actual = muestrasList.get(nivel-1).getListElements().get(1);
		tipo3Actual = muestrasList.get(nivel-1).getListElements().get(2);
		
		element1.setImageBitmap(getBitmapElement(tipo1Actual));
		element2.setImageBitmap(getBitmapElement(tipo2Actual));
		element3.setImageBitmap(getBitmapElement(tipo3Actual));
		
		// Labels show the remaining count as "X" plus the number, for example "X5".
		// checkTipoCorrecte updates them as counts fall.
		qttElement1.setText("X"+muestrasList.get(nivel-1).qttPrimerElement);
		qttElement2.setText("X"+muestrasList.get(nivel-1).qttSegonElement);
		qttElement3.setText("X"+muestrasList.get(nivel-1).qttTercerElement);
		
		
		
		Log.v("Game1Runtime", "tipo1Actual="+tipo1Actual);
		Log.v("Game1Runtime", "tipo2Actual="+tipo2Actual);
		Log.v("Game1Runtime", "tipo3Actual="+tipo3Actual);
		
	}
	
	
	/**
	 * Ends the countdown: any pending tick is removed, the overlay is hidden and the clock starts.
	 * Then ball speed is computed for the round, and the engine is reset with the current sample
	 * and set moving. ballEngine must already be set by onEngineReady, because the reset here is
	 * not inside a try block.
	 */
	private void finishMuestra(){
		handlerMuesta.removeCallbacks(runnableMuestra);
		relMuestra.setVisibility(View.GONE);
		fondomuestra.setImageBitmap(null);
		isCounting=true;
		
		
		
		Log.v("Nivel", "Nivel actual="+nivel);
		 // Speed is 180, 210 or 240 for rounds 1 to 3. Mdpi tablets that are not x-large, and hdpi
		 // or mdpi phones, get 120, 150 or 180 instead. Example: an hdpi phone in round 2 first
		 // gets 210, which the phone branch then replaces with 150.
		 ballSpeed=180;
		if(nivel==2){
			ballSpeed=210;
		}else if(nivel==3){
			ballSpeed=240;
		}
		
		
		if(AppUtils.isTablet){
			if(!AppUtils.isXLargeScreen){
				if(AppUtils.isMdpi){
					ballSpeed=120;
					if(nivel==2){
						ballSpeed=150;
					}else if(nivel==3){
						ballSpeed=180;
					}
			    }
			}
			
			
		}else{
			if(AppUtils.isHdpi || AppUtils.isMdpi){
				ballSpeed=120;
				if(nivel==2){
					ballSpeed=150;
				}else if(nivel==3){
					ballSpeed=180;
				}
			}
		}
		
		
		ballEngine.reset(SystemClock.elapsedRealtime(),muestrasList.get(nivel-1),nivel,ballSpeed);
		mBallsView.setMode(WhatView.Mode.Bouncing);
		ballEngine.setTouchActived(true);
	}
	
	
	/**
	 * A tap is correct only if its type equals one of the three current codes and that code's
	 * count is still above zero. Any other type, or a second tap on a code already at zero, counts
	 * as an error. Example: tipo2Actual at count 1 is tapped, the count drops to 0 and its icon
	 * and label hide; tapping that type again calls newError.
	 */
	private void checkTipoCorrecte(int tipo,int x,int y){
		boolean error=false;
		Log.v("Game1Runtime", "checkTipoCorrecte= "+tipo);
		
		if(tipo!=tipo1Actual && tipo!=tipo2Actual && tipo!=tipo3Actual){
			error=true;
			newError();
		}else{
			if(tipo==tipo1Actual ){
				Log.v("Game1Runtime", "tipo==tipo1Actual");
				if(muestrasList.get(nivel-1).qttPrimerElement>0){
					qttElementsCorrects++;
					muestrasList.get(nivel-1).decrementPrimerElement();
					if(muestrasList.get(nivel-1).qttPrimerElement==0){
						qttElement1.setVisibility(View.INVISIBLE);
						element1.setVisibility(View.INVISIBLE);
					}else{
						qttElement1.setText("X"+muestrasList.get(nivel-1).qttPrimerElement);
					}
				}else{
					error=true;
					newError();
				}
			}else if(tipo==tipo2Actual ){
				Log.v("Game1Runtime", "tipo==tipo2Actual");
				if(muestrasList.get(nivel-1).qttSegonElement>0){
					qttElementsCorrects++;
					muestrasList.get(nivel-1).decrementSegonElement();
					if(muestrasList.get(nivel-1).qttSegonElement==0){
						qttElement2.setVisibility(View.INVISIBLE);
						element2.setVisibility(View.INVISIBLE);
					}else{
						qttElement2.setText("X"+muestrasList.get(nivel-1).qttSegonElement);	
					}
				}else{
					error=true;
					newError();
				}
			}else if(tipo==tipo3Actual ){
				Log.v("Game1Runtime", "tipo==tipo3Actual");
				if(muestrasList.get(nivel-1).qttTercerElement>0){
					qttElementsCorrects++;
					muestrasList.get(nivel-1).decrementTercerElement();
					if(muestrasList.get(nivel-1).qttTercerElement==0){
						qttElement3.setVisibility(View.INVISIBLE);
						element3.setVisibility(View.INVISIBLE);
					}else{
						qttElement3.setText("X"+muestrasList.get(nivel-1).qttTercerElement);
					}
				}else{
					error=true;
					newError();
				}
			}
		}
		
		
		
		
		
		// A correct tap shows correct-colour particles at the ball. The 5th correct tap in round 2
		// or the 10th in round 3 plays the motivation clip; any other correct tap speaks the
		// element's name.
		if(!error){
			
			emitParticulas(false,x,y,false);
			
			
			if((nivel==2 && qttElementsCorrects==5) || (nivel==3 && qttElementsCorrects==10)){
				try{
					if(speachSounds!=null && !speachSounds.isPlaying()){
						speachSounds.release();
						speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_motivation.mp3")));
						  
					}else if(speachSounds.isPlaying()){
						speachSounds.stop();
						speachSounds.release();
						speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_motivation.mp3")));	
					}
					if(speachSounds!=null){
						speachSounds.start();	
					}
				}catch(Exception e){}
			}else{
				playSoundElement(tipo);
			}
			
		
			
			
			
		}else{
			
			emitParticulas(true,x,y,false);
			
		}
		
		
		// The tap sound plays for both correct and wrong taps. checkFinishGame then decides
		// whether the round is over or the balls need replacing.
		fxSounds.playSoundNotReady(1, R.raw.sfx_toque_manzanas);
		
		checkFinishGame();
		
	}
	
	
	
	
	/**
	 * The ball view reports x and y in its own coordinates. Adding its left and top offsets gives
	 * a position inside relTotal, the parent that ParticleSystem draws into by id. finish picks
	 * the refresh colour; otherwise error picks the error or correct colour. Any exception is
	 * swallowed, so a failed effect never stops tap handling.
	 */
	private void emitParticulas(boolean error,int x,int y,boolean finish){
		try{
			int xPosition=x+mBallsView.getLeft();
			int yPosition=y+mBallsView.getTop();
			
			if(!finish){
				if(error){
					if(AppUtils.isTablet){
						if(AppUtils.isXLargeScreen && AppUtils.isMdpi){
							// On x-large mdpi tablets the system holds up to 100 particles and
							// emits 100 per second for 400 ms. Elsewhere it holds up to 400 and
							// emits 400 per second for 100 ms. Both give about 40 particles, each
							// living 700 ms and fading over its last 100 ms.
							ParticleSystem ps = new ParticleSystem(activity, 100,particulaError, 700,relTotal.getId());
							ps.setScaleRange(0.9f, 1.1f);
							ps.setSpeedRange(0.08f, 0.12f);
							ps.setFadeOut(100,new AccelerateInterpolator());
							
							ps.emit(xPosition, yPosition,100, 400);
						}else{
							ParticleSystem ps = new ParticleSystem(activity, 400,particulaError, 700,relTotal.getId());
							ps.setScaleRange(0.9f, 1.1f);
							ps.setSpeedRange(0.08f, 0.12f);
							ps.setFadeOut(100,new AccelerateInterpolator());
							
							ps.emit(xPosition, yPosition,400, 100);
						}
					}else{
						ParticleSystem ps = new ParticleSystem(activity, 400,particulaError, 700,relTotal.getId());
						ps.setScaleRange(0.9f, 1.1f);
						ps.setSpeedRange(0.08f, 0.12f);
						ps.setFadeOut(100,new AccelerateInterpolator());
						
						ps.emit(xPosition, yPosition,400, 100);
					}
				}else{
					if(AppUtils.isTablet){
						if(AppUtils.isXLargeScreen && AppUtils.isMdpi){
							ParticleSystem ps = new ParticleSystem(activity, 100,particulaOk, 700,relTotal.getId());
							ps.setScaleRange(0.9f, 1.1f);
							ps.setSpeedRange(0.08f, 0.12f);
							ps.setFadeOut(100,new AccelerateInterpolator());
							
							ps.emit(xPosition, yPosition,100, 400);
						}else{
							ParticleSystem ps = new ParticleSystem(activity, 400,particulaOk, 700,relTotal.getId());
							ps.setScaleRange(0.9f, 1.1f);
							ps.setSpeedRange(0.08f, 0.12f);
							ps.setFadeOut(100,new AccelerateInterpolator());
							
							ps.emit(xPosition, yPosition,400, 100);
						}
					}else{
						ParticleSystem ps = new ParticleSystem(activity, 400,particulaOk, 700,relTotal.getId());
						ps.setScaleRange(0.9f, 1.1f);
						ps.setSpeedRange(0.08f, 0.12f);
						ps.setFadeOut(100,new AccelerateInterpolator());
						
						ps.emit(xPosition, yPosition,400, 100);
					}
				}
			}else{
				if(AppUtils.isTablet){
					if(AppUtils.isXLargeScreen && AppUtils.isMdpi){
						ParticleSystem ps = new ParticleSystem(activity, 100,particulaOther, 700,relTotal.getId());
						ps.setScaleRange(0.9f, 1.1f);
						ps.setSpeedRange(0.08f, 0.12f);
						ps.setFadeOut(100,new AccelerateInterpolator());
						
						ps.emit(xPosition, yPosition,100, 400);
					}else{
						ParticleSystem ps = new ParticleSystem(activity, 400,particulaOther, 700,relTotal.getId());
						ps.setScaleRange(0.9f, 1.1f);
						ps.setSpeedRange(0.08f, 0.12f);
						ps.setFadeOut(100,new AccelerateInterpolator());
						
						ps.emit(xPosition, yPosition,400, 100);
					}
				}else{
					ParticleSystem ps = new ParticleSystem(activity, 400,particulaOther, 700,relTotal.getId());
					ps.setScaleRange(0.9f, 1.1f);
					ps.setSpeedRange(0.08f, 0.12f);
					ps.setFadeOut(100,new AccelerateInterpolator());
					
					ps.emit(xPosition, yPosition,400, 100);
				}
				
				
				
				
			}
			
			
			
			
			
			
		 }catch(Exception e){}
	}
	
	
	
	
	
	
	/**
	 * Speaks the name of a tapped element by its code. The old player is kept in previous and
	 * released only after a new player has replaced it. If the code has no clip, the field keeps
	 * the old player, which is started again rather than released. A playing clip is stopped
	 * before being replaced.
	 */
	private void playSoundElement(int tipo){
		
		try{
			MediaPlayer previous=speachSounds;
			if(speachSounds!=null && !speachSounds.isPlaying()){
				switch(tipo){
				case 11:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_caballero_armadura.mp3")));
				    break;
				case 12:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_caballero_caballo.mp3")));
					break;
				case 13:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_caballero_escudo.mp3")));
					break;
				case 14:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_caballero_espada.mp3")));
					break;
					
				case 21:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_genio_alfombra.mp3")));
				    break;
				case 22:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_genio_lampara.mp3")));
					break;
				case 23:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_genio_turbante.mp3")));
					break;
				case 24:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_genio_zapatos.mp3")));
					break;
					
					
				case 31:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_mago_baston.mp3")));
				    break;
				case 32:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_mago_pocion.mp3")));
					break;
				case 33:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_mago_sombrero.mp3")));
					break;
				case 34:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_mago_tunica.mp3")));
					break;
					
				case 41:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_momia_antorcha.mp3")));
				    break;
				case 42:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_momia_piramide.mp3")));
					break;
				case 43:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_momia_vendaje.mp3")));
					break;
					
					
				case 51:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_piloto_bandera.mp3")));
				    break;
				case 52:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_piloto_circuito.mp3")));
					break;
				case 53:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_piloto_coche.mp3")));
					break;
					
				case 61:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_rey_capa.mp3")));
				    break;
				case 62:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_rey_castillo.mp3")));
					break;
				case 63:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_rey_corona.mp3")));
					break;
				case 64:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_rey_trono.mp3")));
					break;
				case 100:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_otros_melon.mp3")));
				    break;
				case 101:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_otros_octopus.mp3")));
					break;
				case 102:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_otros_worm.mp3")));
					break;
				}
				
			}else if(speachSounds.isPlaying()){
				speachSounds.stop();
				switch(tipo){
				case 11:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_caballero_armadura.mp3")));
				    break;
				case 12:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_caballero_caballo.mp3")));
					break;
				case 13:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_caballero_escudo.mp3")));
					break;
				case 14:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_caballero_espada.mp3")));
					break;
					
				case 21:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_genio_alfombra.mp3")));
				    break;
				case 22:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_genio_lampara.mp3")));
					break;
				case 23:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_genio_turbante.mp3")));
					break;
				case 24:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_genio_zapatos.mp3")));
					break;
					
					
				case 31:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_mago_baston.mp3")));
				    break;
				case 32:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_mago_pocion.mp3")));
					break;
				case 33:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_mago_sombrero.mp3")));
					break;
				case 34:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_mago_tunica.mp3")));
					break;
					
				case 41:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_momia_antorcha.mp3")));
				    break;
				case 42:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_momia_piramide.mp3")));
					break;
				case 43:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_momia_vendaje.mp3")));
					break;
					
					
				case 51:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_piloto_bandera.mp3")));
				    break;
				case 52:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_piloto_circuito.mp3")));
					break;
				case 53:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_piloto_coche.mp3")));
					break;
					
				case 61:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_rey_capa.mp3")));
				    break;
				case 62:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_rey_castillo.mp3")));
					break;
				case 63:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_rey_corona.mp3")));
					break;
				case 64:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_rey_trono.mp3")));
					break;
					
				case 100:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_otros_melon.mp3")));
				    break;
				case 101:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_otros_octopus.mp3")));
					break;
				case 102:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_otros_worm.mp3")));
					break;
				}
				
			}
		
			// Release happens after the switch so that the field never points at a released player
			// when create was not called.
			if(previous!=null && previous!=speachSounds){
				previous.release();
			}
			if(speachSounds!=null){
				speachSounds.start();	
			}
		
		}catch(Exception e){}
		
			
		
		
		
	}
	
	
	/**
	 * Hearts disappear from right to left: the first error hides corazon3, the second corazon2 and
	 * the third corazon1. The third error ends the game as a loss. Any earlier error plays one of
	 * the four error clips, picked with AppUtils.getRandom(1, 4).
	 */
	private void newError(){
		
		counterErrors++;
		
		switch(counterErrors){
		case 1:
			corazon3.setVisibility(View.INVISIBLE);
			break;
		case 2:
			corazon2.setVisibility(View.INVISIBLE);
			break;
		case 3:
			corazon1.setVisibility(View.INVISIBLE);
			break;
		}
		
		if(counterErrors==3){
			finishGame();
	    }else{

			try{
			if(speachSounds!=null && !speachSounds.isPlaying()){
				speachSounds.release();
				
				int randomSound=AppUtils.getRandom(1, 4);
				switch(randomSound){
				case 1:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_error1.mp3")));
				    break;	
				case 2:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_error2.mp3")));
				    break;	
				case 3:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_error3.mp3")));
				    break;	
				case 4:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_error4.mp3")));
				    break;	
					
				
				}
				
			}else if(speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds.release();
				int randomSound=AppUtils.getRandom(1, 4);
				switch(randomSound){
				case 1:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_error1.mp3")));
				    break;	
				case 2:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_error2.mp3")));
				    break;	
				case 3:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_error3.mp3")));
				    break;
				case 4:
					speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_error4.mp3")));
				    break;	
				
				}
			}
			if(speachSounds!=null){
				speachSounds.start();
			}
			}catch(Exception e){}
		
	    }
		
	}
	
	
	/**
	 * Called after every tap. When all three counts of the current sample are zero, touch is
	 * disabled and the next round starts. Otherwise, if no ball on screen can still score, the
	 * balls are replaced.
	 */
	private void checkFinishGame(){
		Log.v("Game1Runtime", "checkFinishGame");
		Log.v("Game1Runtime", "muestrasList.get(nivel-1).qttPrimerElement= "+muestrasList.get(nivel-1).qttPrimerElement);
		Log.v("Game1Runtime", "muestrasList.get(nivel-1).qttSegonElement= "+muestrasList.get(nivel-1).qttSegonElement);
		Log.v("Game1Runtime", "muestrasList.get(nivel-1).qttTercerElement= "+muestrasList.get(nivel-1).qttTercerElement);
		
		if(muestrasList.get(nivel-1).qttPrimerElement==0 && muestrasList.get(nivel-1).qttSegonElement==0 && muestrasList.get(nivel-1).qttTercerElement==0 ){
			ballEngine.setTouchActived(false);
			startNewTurn();
		}else{
			if(checkRefreshBalls()){
				startRefreshBalls();
			}
		}
	}
	
	
	
	// True when no ball on screen is still needed for the current sample
	private boolean checkRefreshBalls(){
		Log.v("Game1Runtime", "checkRefreshBalls");
		for(Ball ball: ballEngine.getListBalls()){
			
			// A ball still matters only when its type is a current code whose count is above zero.
			// Example: with counts 0/2/0 and only balls of tipo1Actual and other types on screen,
			// no ball qualifies, so this returns true and a refresh follows.
			if((ball.getTipo()==tipo1Actual && muestrasList.get(nivel-1).qttPrimerElement>0)
					|| 	(ball.getTipo()==tipo2Actual && muestrasList.get(nivel-1).qttSegonElement>0)
					|| (ball.getTipo()==tipo3Actual && muestrasList.get(nivel-1).qttTercerElement>0)){
				return false;
			}
		}
		return true;
	}
	
	
	
	
	/**
	 * Replaces useless balls. Touch goes off, and each ball bursts in the refresh colour and is
	 * removed. The view fades out over 500 ms, the engine is reset with the same sample, whose
	 * counts now hold only what remains, and the view fades back in over 500 ms. Touch returns
	 * only after the fade-in ends, so taps cannot land on balls that are half visible.
	 */
	private void startRefreshBalls(){
		Log.v("Game1Runtime", "startRefreshBalls");
		ballEngine.setTouchActived(false);
		try{
		List<Ball> listBallsTemp=ballEngine.getListBalls();
		for(Ball ball:listBallsTemp){
			// Ball positions are in ball-view coordinates. emitParticulas adds the view's offset
			// itself.
			emitParticulas(true,(int)ball.getX(),(int)ball.getY(),true);
			ballEngine.removeBall(ball);
		}
		ObjectAnimator alphaBalls = ObjectAnimator.ofFloat(mBallsView, "alpha", 1.0f, 0.0f).setDuration(500);
	    alphaBalls.setInterpolator(new LinearInterpolator());
	    AnimatorSet animatorSet = new AnimatorSet();
	    animatorSet.setInterpolator(new LinearInterpolator());  
	    animatorSet.play(alphaBalls);	    
	    animatorSet.start();
	    
	    animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				Log.v("Game1Runtime", "startRefreshBalls onAnimationEnd 1");
				try{
					
					// Uses the current nivel and ballSpeed, so refreshed balls keep the round's
					// speed.
					ballEngine.reset(SystemClock.elapsedRealtime(),muestrasList.get(nivel-1),nivel,ballSpeed);
					ObjectAnimator alphasToolbarFactory = ObjectAnimator.ofFloat(mBallsView, "alpha", 0.0f, 1.0f).setDuration(500);
			    	alphasToolbarFactory.setInterpolator(new LinearInterpolator());
		        	AnimatorSet animatorSet = new AnimatorSet();
			    	animatorSet.setInterpolator(new LinearInterpolator());  
			    	animatorSet.play(alphasToolbarFactory);	    
			    	animatorSet.start();
			    	
			    	animatorSet.addListener(new AnimatorListenerAdapter() {
						
						@Override
						public void onAnimationStart(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							
							Log.v("Game1Runtime", "startRefreshBalls onAnimationEnd 2");
							try{
								ballEngine.setTouchActived(true);
							}catch(Exception e){}
							
							}});
			    	
			    	alphasToolbarFactory.start();
				
				
				
				}catch(Exception e){}
				
				}});
	    
	    alphaBalls.start();
	    
	    
	    
	    
		}catch(Exception e){}
	}
	
	
	/**
	 * Picture for the current round's sample type. Types outside 1 to 6 fall back to the type 1
	 * picture, so a missing asset is never requested.
	 */
	private Bitmap getBitmapByNivel(){
		int tipo=muestrasList.get(nivel-1).getTipoMuestra();

		Bitmap bitmap;
		switch (tipo) {
        case 1:
        	bitmap=AppUtils.loadResourceFromObb("modelo_caballero.jpg", "isla4/juego1/");
            break;
        case 2:
            bitmap=AppUtils.loadResourceFromObb("modelo_genio.jpg", "isla4/juego1/");
            break;
        case 3:
        	bitmap=AppUtils.loadResourceFromObb("modelo_mago.jpg", "isla4/juego1/");
            break;
        case 4:
        	bitmap=AppUtils.loadResourceFromObb("modelo_momia.jpg", "isla4/juego1/");
            break;
        case 5:
        	bitmap=AppUtils.loadResourceFromObb("modelo_piloto.jpg", "isla4/juego1/");
            break;
        case 6:
        	 bitmap=AppUtils.loadResourceFromObb("modelo_rey.jpg", "isla4/juego1/");
            break;
        default:
        	bitmap=AppUtils.loadResourceFromObb("modelo_caballero.jpg", "isla4/juego1/");
        	break;
    }
		
		return bitmap;
	}
	
	
	/**
	 * Icon for an element code. Codes not listed fall back to the icon for code 64.
	 */
	private Bitmap getBitmapElement(int element){
		Bitmap bitmap;
		switch (element) {
        case 11:
        	bitmap=AppUtils.loadResourceFromObb("muestra_caballero_armadura.png", "isla4/juego1/");
            break;
        case 12:
        	bitmap=AppUtils.loadResourceFromObb("muestra_caballero_caballo.png", "isla4/juego1/");
            break;
        case 13:
        	bitmap=AppUtils.loadResourceFromObb("muestra_caballero_escudo.png", "isla4/juego1/");
            break;
        case 14:
        	bitmap=AppUtils.loadResourceFromObb("muestra_caballero_espada.png", "isla4/juego1/");
            break;
        case 21:
        	bitmap=AppUtils.loadResourceFromObb("muestra_genio_alfombra.png", "isla4/juego1/");
            break;
        case 22:
        	bitmap=AppUtils.loadResourceFromObb("muestra_genio_lampara.png", "isla4/juego1/");
            break;
        case 23:
        	bitmap=AppUtils.loadResourceFromObb("muestra_genio_turbante.png", "isla4/juego1/");
            break;
        case 24:
        	bitmap=AppUtils.loadResourceFromObb("muestra_genio_zapatos.png", "isla4/juego1/");
            break;
        case 31:
        	bitmap=AppUtils.loadResourceFromObb("muestra_mago_baston.png", "isla4/juego1/");
            break;
        case 32:
        	bitmap=AppUtils.loadResourceFromObb("muestra_mago_pocion.png", "isla4/juego1/");
            break;
        case 33:
        	bitmap=AppUtils.loadResourceFromObb("muestra_mago_sombrero.png", "isla4/juego1/");
            break;
        case 34:
        	bitmap=AppUtils.loadResourceFromObb("muestra_mago_tunica.png", "isla4/juego1/");
            break;
        case 41:
        	bitmap=AppUtils.loadResourceFromObb("muestra_momia_antorcha.png", "isla4/juego1/");
            break;
        case 42:
        	bitmap=AppUtils.loadResourceFromObb("muestra_momia_piramide.png", "isla4/juego1/");
            break;
        case 43:
        	bitmap=AppUtils.loadResourceFromObb("muestra_momia_vendaje.png", "isla4/juego1/");
            break;
        case 51:
        	bitmap=AppUtils.loadResourceFromObb("muestra_piloto_bandera.png", "isla4/juego1/");
            break;
        case 52:
        	bitmap=AppUtils.loadResourceFromObb("muestra_piloto_circuito.png", "isla4/juego1/");
            break;
        case 53:
        	bitmap=AppUtils.loadResourceFromObb("muestra_piloto_coche.png", "isla4/juego1/");
           
            break;
        case 61:
        	bitmap=AppUtils.loadResourceFromObb("muestra_rey_capa.png", "isla4/juego1/");
            break;
        case 62:
        	bitmap=AppUtils.loadResourceFromObb("muestra_rey_castillo.png", "isla4/juego1/");	
            break;
        case 63:
        	bitmap=AppUtils.loadResourceFromObb("muestra_rey_corona.png", "isla4/juego1/");
            
            break;
        case 64:
        	 bitmap=AppUtils.loadResourceFromObb("muestra_rey_trono.png", "isla4/juego1/");
            break;
        default:
        	bitmap=AppUtils.loadResourceFromObb("muestra_rey_trono.png", "isla4/juego1/");
            break;
    }
		
		return bitmap;
	}
	
	
	
	
	
	
	/**
	 * Single end path for a loss (counterErrors is 3) and a win (round 3 finished). The clock is
	 * cancelled before anything else, so progressTime is final when it is stored. Then balls
	 * freeze and fade out over 300 ms, the defeat or victory effect plays with a voice clip, and a
	 * GameResultado is saved and shown.
	 */
	private void finishGame(){
		Log.v("Game1Runtime", "finishGame!!!!!");
		activity.trackPage("/WhatAMess/end");
		AppUtils.disableEnableControls(false, relTotal);
		
		cancelTimers();
		try{
		 mBallsView.setMode(WhatView.Mode.Paused);
		  ballEngine.setTouchActived(false);
		}catch(Exception e){}
		ObjectAnimator alphaBalls = ObjectAnimator.ofFloat(mBallsView, "alpha", 1.0f, 0.0f).setDuration(300);
	    alphaBalls.setInterpolator(new LinearInterpolator());
	    alphaBalls.start();
		
	    try{
	    	// On a win one of two victory clips is picked with AppUtils.getRandom(1, 2). A clip
	    	// still playing is stopped before it is replaced.
	    	if(speachSounds!=null && !speachSounds.isPlaying()){
		    	
				if(counterErrors==3){
					fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
					int randomSound=AppUtils.getRandom(1, 2);
					if(randomSound==1){
						speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
					}else{
						speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
					}
					
				}else{
					fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
					int randomSound=AppUtils.getRandom(1, 2);
					if(randomSound==1){
						speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_game_won1.mp3")));
					}else{
						speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_game_won2.mp3")));
					}
					
				}
			}else if(speachSounds.isPlaying()){
				speachSounds.stop();
				if(counterErrors==3){
					fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
					int randomSound=AppUtils.getRandom(1, 2);
					if(randomSound==1){
						speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
					}else{
						speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
					}
				}else{
					fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
					int randomSound=AppUtils.getRandom(1, 2);
					if(randomSound==1){
						speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_game_won1.mp3")));
					}else{
						speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game1_game_won2.mp3")));
					}
				}
			}
	    	if(speachSounds!=null){
				speachSounds.start();	
			}
	    }catch(Exception e){}
		
	
		// The record has the current child's id or "-", the customerId preference or "-", game id
		// "41", a timestamp, superado 0 for a loss or 1 for a win, and the elapsed seconds as the
		// result.
		GameResultado resultado=new GameResultado();
		if(activity.getChildActual()!=null){
			resultado.setId_hijo(activity.getChildActual().getId_child());
		}else{
			resultado.setId_hijo("-");
		}
		
		if(!TextUtils.isEmpty(activity.getUtils().getSharedPreferences().getString("customerId", ""))){
			resultado.setId_padre(activity.getUtils().getSharedPreferences().getString("customerId", ""));
		}else{
			resultado.setId_padre("-");
		}
		
		
		resultado.setId_juego("41");
		resultado.setFecha(AppUtils.getTimeStamp());
		
		if(counterErrors==3){
			resultado.setSuperado(0);
			resultado.setResultado(""+progressTime);
			activity.getDatabase().insertNewResultado(resultado);
			activity.showPopupEndGame(false,resultado,1);
		}else{
			resultado.setSuperado(1);
			resultado.setResultado(""+progressTime);
			Log.v("Record", "Counter correctes=  "+progressTime);
			// The boolean from insertNewResultado is passed on as the record flag of the end
			// popup. A loss always passes false.
			boolean isRecord= activity.getDatabase().insertNewResultado(resultado);
			
			activity.showPopupEndGame(isRecord,resultado,1);
			
		}
		
	}
	
	
	
	
	/**
	 * A new Timer is made on each call and runs the task at once and then every 1000 ms. Time only
	 * counts while isCounting is true, so the clock can run through the countdown and pauses
	 * without adding time.
	 */
	private void startCrono(){
		myTimer = new Timer();
		MyTimerTask myTask = new MyTimerTask();
		myTimer.schedule(myTask, 0, 1000);
	}
	
	
	/**
	 * Runs on the Timer's background thread. progressTime is incremented there, while the label
	 * update is posted to the UI thread because views may only change there. Example: 125 seconds
	 * shows "02:05 ". Minutes wrap at 60, so 3600 seconds shows "00:00 ".
	 */
	class MyTimerTask extends TimerTask {
		  public void run() {
			  if(isCounting){
				  progressTime++;
				  activity.runOnUiThread(new Runnable(){
					    @Override
					    public void run() {
					    	int seconds = progressTime%60;
							int minutes = (progressTime/60)%60;
							
							textTimer.setText(String.format("%02d:%02d ", minutes,seconds));
					   }
					  });
			  }
			  
			  
		  }
	}
	
	
	// Tints a copy of the bitmap with the given colour
	private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color){		  
        // LightingColorFilter(color, 1) multiplies each RGB channel of a pixel by the same channel
        // of color divided by 255. White parts of the particle therefore take on the tint, and
        // darker parts scale down with it.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth()-1, sourceBitmap.getHeight()-1);
        Paint p = new Paint();
        ColorFilter filter = new  LightingColorFilter(color,1);
        p.setColorFilter(filter);
        
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, p);
        
        return resultBitmap;        
}
	
	
	/**
	 * The returned bitmap is reqWidth * (reqHeight / reqWidth) wide, which is reqHeight after
	 * truncation, and keeps the source's height. Example: a request for 300 by 150 gives a ratio
	 * of 0.5 and a width of 150.
	 */
	public static Bitmap getScaledBitmap(Bitmap b, int reqWidth, int reqHeight)
	{
	    int nWidth = b.getWidth();
	    int nHeight = b.getHeight();
	    
	    
	    float parentRatio = (float) reqHeight / (float) reqWidth;
	    nWidth = (int)(reqWidth * parentRatio);
	    
	   
	    
	    
	    Bitmap bitmapScaled = Bitmap.createScaledBitmap(b, nWidth, nHeight,	true);

	    return bitmapScaled;
	}
	
	
	/**
	 * Inflates the pause popup over relTotal and fills its images and labels. Each of its three
	 * buttons unbinds the popup's drawables before removing it. Resume undoes everything the pause
	 * button froze. Restart cancels the clock, sets the cover flag to false and replaces this
	 * fragment with a new game instance. Exit replaces it with the island map fragment.
	 */
	private void showPopupPause(){
		
		final LayoutInflater layoutInflater= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout popupPause=(RelativeLayout)layoutInflater.inflate(R.layout.popup_pause,relTotal, false);
		ImageView fondoPopup=(ImageView)popupPause.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png", "general/"));
		
		ImageView image_resume=(ImageView)popupPause.findViewById(R.id.image_resume);
		image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png", "general/"));
		
		ImageView image_restart=(ImageView)popupPause.findViewById(R.id.image_restart);
		image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png", "general/"));
		
		ImageView image_exit=(ImageView)popupPause.findViewById(R.id.image_exit);
		image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png", "general/"));
		
		OutlineTextView textResume=(OutlineTextView)popupPause.findViewById(R.id.text_resume);
		textResume.setTypeface(activity.getUtils().getTipoCN());
		
		OutlineTextView text_restart=(OutlineTextView)popupPause.findViewById(R.id.text_restart);
		text_restart.setTypeface(activity.getUtils().getTipoCN());
		
		OutlineTextView text_exit=(OutlineTextView)popupPause.findViewById(R.id.text_exit);
		text_exit.setTypeface(activity.getUtils().getTipoCN());
		
		textResume.setText(activity.getString(R.string.dinoadventures_popuppausa_resume)+" ");
		text_restart.setText(activity.getString(R.string.dinoadventures_popuppausa_restart)+" ");
		text_exit.setText(activity.getString(R.string.dinoadventures_popuppausa_exit)+" ");
		
		
		
		
		
		RelativeLayout btn_resume=(RelativeLayout)popupPause.findViewById(R.id.btn_resume);
		btn_resume.setOnClickListener(new View.OnClickListener(){
		    @Override
			public void onClick(View v) {
		       if (popupPause != null) {
		        	AppUtils.unbindDrawables(popupPause);
		        }

				activity.playPopSound();

				relTotal.removeView(popupPause);
				
				try{
					mBallsView.setMode(WhatView.Mode.Bouncing);
					  ballEngine.setTouchActived(true);
					}catch(Exception e){}
			     isPaused=false;
				 isCounting=true;
		     
				 AppUtils.disableEnableControls(true, relTotal);
				
		    }});
		
		
		RelativeLayout btn_restart=(RelativeLayout)popupPause.findViewById(R.id.btn_restart);
		btn_restart.setOnClickListener(new View.OnClickListener(){
		    @Override
			public void onClick(View v) {
		      if (popupPause != null) {
		        	AppUtils.unbindDrawables(popupPause);
		        }

			 cancelTimers();
		     // The cover flag is written before the new instance is created, so its onCreateView
		     // sees the value through activity.isLoadPortadaGame().
		     activity.setLoadPortadaGame(false);
		     activity.playPopSound();
				
				relTotal.removeView(popupPause);
				
				 activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla4_Game1()).commit();
				
		    }});
		
		
		RelativeLayout btn_exit=(RelativeLayout)popupPause.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener(){
		    @Override
			public void onClick(View v) {
		       if (popupPause != null) {
		        	AppUtils.unbindDrawables(popupPause);
		        }

				activity.playPopSound();

				relTotal.removeView(popupPause);
				
				
				 activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla4_Mapa()).commit();
				
				
		     
		    }});
		
		relTotal.addView(popupPause);
		
	     
	}
	
	
	
	/**
	 * Stops counting before cancelling the timer, so a task already running does not add another
	 * second. Setting the field to null makes a second call do nothing, and startCrono always
	 * creates a fresh Timer.
	 */
	private void cancelTimers(){
		isCounting=false;
		if(myTimer!=null){
			myTimer.cancel();
			myTimer=null;
		}
	}
	
	
	/**
	 * Effects are stopped and released through fxSounds. The voice player is stopped and released
	 * only when it is playing; an idle player is left as it is.
	 */
	private void stopSounds(){
		try{
			if(fxSounds!=null){
				fxSounds.stopReleaseSound();	
			}
			if(speachSounds!=null && speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds.release();
			}			
		 }catch(Exception e){}
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    if (relTotal != null) {
			AppUtils.unbindDrawables(relTotal);
		}
	    cancelTimers();
	    handlerMuesta.removeCallbacks(runnableMuestra);
	    stopSounds();
	}

}

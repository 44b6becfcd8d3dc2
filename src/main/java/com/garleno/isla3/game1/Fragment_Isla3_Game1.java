/*
 * Runs a timed drag-and-drop game in two phases, then saves the score. In the first phase the
 * player drags seven equipment icons, one at a time and in shuffled order, from a box onto
 * matching outlines on the dino. In the second phase, taps on an impulse button speed up three
 * scrolling background layers until the scrolled distance passes a threshold; a chest then slides
 * in, sparkles fade in and the result is recorded. A Timer thread counts the oxygen bar down in 10
 * ms ticks, gated by the shared isCounting flag, and ends the game as a defeat when the bar
 * reaches zero. The fields image, indexElement and listTipos carry the current icon between the
 * touch listener, the animation callbacks and enterNextElement; the box size must be measured by
 * layout before startGame runs.
 */
package com.garleno.isla3.game1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla3.game3.ImageViewIsla3Game3;
import com.garleno.isla3.mapa.Fragment_Isla3_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_Isla3_Game1 extends Fragment{

	/**
	 * Host activity, used here for page tracking, sound file paths, preferences, the results
	 * database, popups and fragment transactions.
	 */
	MainActivity p;
	View view;

	RelativeLayout relTotal;	
	
	//elements textures
	ImageView cuadroElements;
	/**
	 * Pixel size of the element box, read in the global-layout listener; stays 0 until layout has
	 * measured it, and the icon's scale and start position are derived from it.
	 */
	int heightCuadro = 0;
	int witdhCuadro = 0;
	/**
	 * Index into listTipos of the icon being placed. It starts at -1 so the first enterNextElement
	 * moves it to 0, and it reaches 6 on the seventh and last icon.
	 */
	int indexElement = -1;
	
	/**
	 * Swimming legs shown in the second phase; each impulse tap swings them.
	 */
	ImageViewPatas pataIzquierdaImpulse;
	ImageViewPatas pataDerechaImpulse;
	ImageView brillo1,brillo2,brillo3;
	ImageView cofre;
	/**
	 * Short sound effects; initialised with 15 slots here, then released and initialised again
	 * when the first phase ends.
	 */
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * Single player for voice lines. A new clip is usually created only when the current one has
	 * stopped, so voice lines do not overlap.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	MediaPlayer mpLargeSounds1 = new MediaPlayer();

	/**
	 * Lets the first-miss voice line play at most once per game.
	 */
	private boolean isFirstError = true;
	/**
	 * Count of correct drops; the mid-game voice line is played when it reaches exactly 4.
	 */
	private int qttColocated = 0;
	/**
	 * Set by the layout listeners; the intro-completion path checks it so the tutorial never
	 * starts before the screen is measured.
	 */
	private boolean isVisible = false;
	/**
	 * Makes sure startTutorial runs only once, whether the skip button or the end of the intro
	 * voice comes first.
	 */
	private boolean isLoaded = false;
	/**
	 * Read by the timer thread on every tick; false freezes the countdown without cancelling the
	 * Timer.
	 */
	boolean isCounting = false; 
	private boolean isImpulse = false;
	private boolean isPaused = false;
	/**
	 * Guards finishGame so the result is saved and the end popup shown only once.
	 */
	private boolean isEndGame = false;
	
	/**
	 * Remaining time in hundredths of a second: 60 s × 100 = 6000, and each 10 ms tick subtracts
	 * 1.
	 */
	int progress = 100;
	Timer myTimer = new Timer();
	
	/**
	 * Shuffled play order of the seven item codes 1 to 7.
	 */
	List<Integer>listTipos;
	BubblesView viewBurbujas;
	
	//scales
	float scaleXOrigin = 0;
	float scaleYOrigin = 0;
	/**
	 * Resting scale of the current icon inside the box; recomputed for each icon by
	 * calculateScaleFactor.
	 */
	float scaleFactorOrigin = 0.7f;
	
	/**
	 * Margins taken off the box width and height so the shrunk icon fits with some space around
	 * it.
	 */
	float cuadroCenterOffsetWidth = 20;
	float cuadroCenterOffsetHeight = 50;
	
	float xOrigin;
	float yOrigin;
	
	/**
	 * Milliseconds one bitmap load took; used as a speed probe for the device.
	 */
	long timeBitmap = 0;
	
	ImageView dino2;
	
	RelativeLayout relCopies ;
	RelativeLayout relDino;
	RelativeLayout relDino2;
	RelativeLayout reltesoro;
	
	Button btnImpulse;
	TextView btnSkipPortada;
	
	private Handler mHandlerParallax = new Handler();
	private Handler mHandlerTesoro = new Handler();
	/**
	 * Becomes true once all seven items are placed. It changes what the pause button does, which
	 * voice lines play and which time is stored.
	 */
	private boolean finJuego = false;
	/**
	 * The first flipper placed plays the flipper1 clip and the second plays flipper2, whichever
	 * side comes first.
	 */
	private boolean pataSound = false;
	
	//Regions destino
	Rect regionNeopreno,regionPataIzq,regionPataDer,regionGafas,regionOxigeno,regionCamara,regionLinterna;
	ImageView destiNeopreno,destiPataIzq,destiPataDer,destiGafas,destiOxigeno,destiCamara,destiLinterna;
	

	//image actual
	ImageViewIsla3Game3 image;

	/**
	 * Oxygen bar with range 0 to 6000 that mirrors progress.
	 */
	SeekBar counterTime;
	
	/**
	 * Scrolling layers of the second phase; impulse taps raise their speed and the parallax
	 * runnable lowers it.
	 */
	BackgroundRepeating2 rocas;
	BackgroundRepeating2 coral;
	BackgroundRepeating2 corriente;
	int FRAME_RATE = 10;
	
	/**
	 * Seconds the placement phase took, frozen when it ends so the swim and chest animations do
	 * not add to the stored time.
	 */
	int finishT = 0;
	int timeMaxSegons = 60;
	
	//Animaciones impulso
	Handler handlerStopedPatas = new Handler();
	
	//relacction the tesoro
	int qttTranslateTotal = 0;
	/**
	 * Scroll distance of the coral layer needed before the chest appears; lowered to 5000 on large
	 * screens.
	 */
	int qttShowTesoro = 10000;
	

	/**
	 * Builds the screen: it loads every bitmap from the OBB, wires the buttons and defers the
	 * start of the game until layout has measured the element box. With the cover enabled, the
	 * tutorial starts either from the skip button or when the intro voice ends. Without it, the
	 * tutorial starts 500 ms after the first measured layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_isla3_game1, container, false);
		
		p = (MainActivity)getActivity();
		p.trackPage("/MountEquipment/play");
		p.setNumFragment(2);
		p.downVolumeInsideGames(true);
		
		relTotal = (RelativeLayout)view.findViewById(R.id.container);

		ImageView btn_tutorial = (ImageView)view.findViewById(R.id.btn_tutorial);	
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png","general/"));
		btn_tutorial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				p.playPopSound();
				forceTutorial();
			}
		});
		
		brillo1 = (ImageView)view.findViewById(R.id.brillo1);
		brillo2 = (ImageView)view.findViewById(R.id.brillo2);
		brillo3 = (ImageView)view.findViewById(R.id.brillo3);
		cofre = (ImageView)view.findViewById(R.id.cofre);
		brillo1.setImageBitmap(AppUtils.loadResourceFromObb("brillo1.png","isla3/juego1/"));
		brillo2.setImageBitmap(AppUtils.loadResourceFromObb("brillo2.png","isla3/juego1/"));
		brillo3.setImageBitmap(AppUtils.loadResourceFromObb("brillo3.png","isla3/juego1/"));
		cofre.setImageBitmap(AppUtils.loadResourceFromObb("cofre.png","isla3/juego1/"));
		
		reltesoro = (RelativeLayout)view.findViewById(R.id.reltesoro);
		
		ImageView fondo = (ImageView)view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_fondo.jpg","isla3/juego1/"));
		
		rocas = (BackgroundRepeating2)view.findViewById(R.id.rocas);
		coral = (BackgroundRepeating2)view.findViewById(R.id.coral);
		corriente = (BackgroundRepeating2)view.findViewById(R.id.corriente);
		
		ImageView fondocounter = (ImageView)view.findViewById(R.id.fondobarra);
		fondocounter.setImageBitmap(AppUtils.loadResourceFromObb("general_barra_tiempo.png","general/"));
		ImageView marcadorTiempo = (ImageView)view.findViewById(R.id.marcadortiempo);
		marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_oxigeno.png","isla3/juego1/"));		
		
		counterTime = (SeekBar)view.findViewById(R.id.countertime);
		// The bar counts in the same units as progress, so one second equals 100 steps.
		counterTime.setMax(timeMaxSegons*100);
		counterTime.setProgress(timeMaxSegons*100);
		progress = timeMaxSegons*100;
		counterTime.setClickable(false);
		// Consumes every touch so the player cannot drag the oxygen bar by hand.
		counterTime.setOnTouchListener(new View.OnTouchListener() {

			    @Override
			    public boolean onTouch(View v, MotionEvent event) {
			    	v.performClick();
			        return true;
			    }
			});		
		
		pataIzquierdaImpulse = (ImageViewPatas)view.findViewById(R.id.pataizquierda2);
		pataDerechaImpulse = (ImageViewPatas)view.findViewById(R.id.pataderecha2);
		
		pataDerechaImpulse.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_nadando_pierna_derecha.png","isla3/juego1/"));		
		pataIzquierdaImpulse.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_nadando_pierna_izquierda.png","isla3/juego1/"));
		ImageView luz = (ImageView)view.findViewById(R.id.luz);
		// Times a single bitmap decode to judge how fast the device is.
		long startTime = System.currentTimeMillis();
		luz.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_luz.png","isla3/juego1/"));
		timeBitmap = System.currentTimeMillis() - startTime;
		Log.v("TimeBitmap", "TimeBitmap== "+(System.currentTimeMillis() - startTime));
		// hide the light overlay on slow devices
		if(timeBitmap>150){
			luz.setVisibility(View.GONE);
		}
		
		
		relCopies = (RelativeLayout)view.findViewById(R.id.relcopies);
		relDino = (RelativeLayout)view.findViewById(R.id.reldino);
		relDino2 = (RelativeLayout)view.findViewById(R.id.reldino2);
		
		
		ImageView dino1 = (ImageView)view.findViewById(R.id.dino);
		dino1.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_dino.png","isla3/juego1/"));
		
		dino2 = (ImageView)view.findViewById(R.id.dino2);
		dino2.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_nadando_dino.png","isla3/juego1/"));
				
		destiNeopreno = (ImageView)view.findViewById(R.id.neopreno);
		destiNeopreno.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_blanco_neopreno.png","isla3/juego1/"));
		
		destiPataIzq = (ImageView)view.findViewById(R.id.pataizquierda);
		destiPataIzq.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_blanco_pata_izquierda.png","isla3/juego1/"));
		
		destiPataDer = (ImageView)view.findViewById(R.id.pataderecha);
		destiPataDer.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_blanco_pata_derecha.png","isla3/juego1/"));
		
		destiGafas = (ImageView)view.findViewById(R.id.gafas);
		destiGafas.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_blanco_gafas.png","isla3/juego1/"));
		
		destiOxigeno = (ImageView)view.findViewById(R.id.oxigeno);
		destiOxigeno.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_blanco_oxigeno.png","isla3/juego1/"));
		
		destiCamara = (ImageView)view.findViewById(R.id.camara);
		destiCamara.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_blanco_camara.png","isla3/juego1/"));
		
		destiLinterna = (ImageView)view.findViewById(R.id.linterna);
		destiLinterna.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_blanco_linterna.png","isla3/juego1/"));
		
		cuadroElements = (ImageView)view.findViewById(R.id.cuadroElements);
		cuadroElements.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_cuadrado.png","isla3/juego1/"));
		
		ImageView btn_pause = (ImageView)view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png","general/"));	
		// Before all items are placed, the button opens the pause popup, and only if the game is
		// not already paused. Afterwards it ends the game at once through finishGame(false), which
		// is scored as a win.
		btn_pause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				p.playPopSound();
				if(!finJuego){
					if(!isPaused){
						AppUtils.disableEnableControls(false, relTotal);
						isCounting = false;
						isPaused = true;
						showPopupPause();
					}
				}
				else{
					AppUtils.disableEnableControls(false, relTotal);
					isCounting = false;
					isPaused = true;
					finishGame(false);
				}
			}
		});
		
		// Hidden button that swaps the standing and swimming dino layouts.
		Button btn = (Button)view.findViewById(R.id.button1);
		btn.setVisibility(View.GONE);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(relDino.getVisibility()==View.VISIBLE){
					relDino.setVisibility(View.GONE);
					relDino2.setVisibility(View.VISIBLE);
				}
				else{
					relDino.setVisibility(View.VISIBLE);
					relDino2.setVisibility(View.GONE);
				}
			}
		});		
		
		fxSounds.initSounds(p,15);
		
		//mirar portada juego i cargar tutorial
		if(p.isLoadPortadaGame()){
			
			p.loadPortadaLayout(p,3,1);
			btnSkipPortada = (TextView)p.findViewById(R.id.btnskip);
			btnSkipPortada.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					p.playPopSound();
					if(!isLoaded){
						isLoaded = true;
						if(speachSounds!=null && speachSounds.isPlaying()){
							speachSounds.stop();
						}
						startTutorial();								
					}
				}
			});			
			
			ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
					@SuppressLint("NewApi")
					@Override 
					public void onGlobalLayout() { 
						isVisible = true;
						btnSkipPortada.setVisibility(View.VISIBLE);
						heightCuadro = cuadroElements.getHeight(); 
						witdhCuadro = cuadroElements.getWidth();
						// The listener stays attached until the box reports a non-zero height, so
						// later layout passes update the box size until it is measured.
						if (heightCuadro != 0){
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { 
				                relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
				            } else { 
				                relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
				            } 							
						}
					}
			}); 
			
			// If create returns null, for example when the file is missing, no intro plays and
			// only the skip button can start the tutorial.
			speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_intro.mp3")));;
			if(speachSounds!=null){					
			    speachSounds.start();		
			    speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(!isLoaded && isVisible){
							isLoaded = true;
							startTutorial();								
						}
					}
				});
			}
		}
		else{
			// Without the cover, the tutorial starts 500 ms after the first layout that gives the
			// box a height, and only if isVisible is still set then.
			ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
					@SuppressLint("NewApi")
					@Override 
					public void onGlobalLayout() { 
						isVisible = true;
						heightCuadro = cuadroElements.getHeight(); 
						witdhCuadro = cuadroElements.getWidth();
						if (heightCuadro != 0){
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if(isVisible){
										startTutorial();
									}											
								}
							}, 500);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { 
				                relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
				            } else { 
				                relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
				            } 
						}
					}
			}); 
		}
		

		
		if(AppUtils.isLargeScreen || AppUtils.isXLargeScreen){
			qttShowTesoro=5000;
		}
		
		// Every control stays disabled until startGame; the pause button is re-enabled straight
		// away so it stays usable.
		AppUtils.disableEnableControls(false, relTotal);	
	    ImageView btn_pause_deshbuttonld = (ImageView)view.findViewById(R.id.btn_pause);
	    btn_pause_deshbuttonld.setEnabled(true);
		
		return view ;
	}
	
	
	private void forceTutorial() {
		// Freezes the countdown while the tutorial is replayed and resumes it when the tutorial
		// closes.
		isCounting = false;
		isPaused = true;		
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(p,3,1,false,new ControllerTutoriales.onEndTutorial() {
			@Override
			public void onTutorialEnd() {
				isPaused = false;
				isCounting = true;
			}
		});
		
	}
	
	//Tutoriales
	private void startTutorial(){
		// Debug builds always show the tutorial. Otherwise it is shown only the first time, and
		// the "tutorial31" flag is saved before it plays. On every path the cover is removed
		// before startGame.
		if(DinoAplicattion.debug){
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(p,3,1,false,new ControllerTutoriales.onEndTutorial() {
				@Override
				public void onTutorialEnd() {
					p.removePortadaLayout();
					startGame();
				}
			});						
		}
		else{
			if(!p.getUtils().getSharedPreferences().getBoolean("tutorial31", false)){
				p.getUtils().getSharedPreferences().edit().putBoolean("tutorial31",true).commit();
				ControllerTutoriales tutoriales = new ControllerTutoriales();
				tutoriales.startTutorial(p,3,1,false,new ControllerTutoriales.onEndTutorial() {
					@Override
					public void onTutorialEnd() {
						p.removePortadaLayout();
						startGame();
					}
				});									
			}
			else{
				p.removePortadaLayout();
				startGame();
			}
		}
	}

	/**
	 * Order matters: the regions and the shuffled list must exist before enterNextElement reads
	 * them, and the timer starts last. Any exception sends the player back to the islands menu.
	 */
	private void startGame() {
		try{		
			AppUtils.disableEnableControls(true, relTotal);
			mpLargeSounds1 = MediaPlayer.create(p, R.raw.sfx_debajo_agua);
			if(mpLargeSounds1!=null){
				// The underwater ambience loops at half volume for the rest of the fragment.
				mpLargeSounds1.setVolume(0.5f, 0.5f);
				mpLargeSounds1.setLooping(true);
			    mpLargeSounds1.start();
			}
			defineRegionsDesti();
			generateRandomTipos();
			enterNextElement();
			startTimer();
		}
		catch(Exception e){
			catchExceptions();
		}
	}
	
	
	/**
	 * A new Timer is created each time because a cancelled Timer cannot schedule again. The task
	 * runs on the Timer's own thread every 10 ms starting immediately.
	 */
	private void startTimer() {
		isCounting = true;
		myTimer = new Timer();
		MyTimerTask myTask = new MyTimerTask();					
		myTimer.schedule(myTask, 0, 10);	
	}
	

	/**
	 * Must run after layout, since view positions read 0 before it. Example: relDino left 300 and
	 * goggles outline left 40, width 80 give a region from 340 to 420 on x.
	 */
	private void defineRegionsDesti() {
		
		Rect rectGeneral = new Rect();
		rectGeneral.left=relDino.getLeft();
		rectGeneral.top=relDino.getTop();
		rectGeneral.bottom=relDino.getBottom();
		rectGeneral.right=relDino.getRight();
		
		regionNeopreno = new Rect();		
		regionNeopreno.left=rectGeneral.left+destiNeopreno.getLeft();
		regionNeopreno.top=rectGeneral.top+destiNeopreno.getTop();
		regionNeopreno.bottom=regionNeopreno.top+destiNeopreno.getHeight();
		regionNeopreno.right=regionNeopreno.left+destiNeopreno.getWidth();
		
		regionPataIzq = new Rect();
		regionPataIzq.left=rectGeneral.left+destiPataIzq.getLeft();
		regionPataIzq.top=rectGeneral.top+destiPataIzq.getTop();
		regionPataIzq.bottom=regionPataIzq.top+destiPataIzq.getHeight();
		regionPataIzq.right=regionPataIzq.left+destiPataIzq.getWidth();
		
		regionPataDer = new Rect();
		regionPataDer.left=rectGeneral.left+destiPataDer.getLeft();
		regionPataDer.top=rectGeneral.top+destiPataDer.getTop();
		regionPataDer.bottom=regionPataDer.top+destiPataDer.getHeight();
		regionPataDer.right=regionPataDer.left+destiPataDer.getWidth();
		
		regionGafas = new Rect();
		regionGafas.left=rectGeneral.left+destiGafas.getLeft();
		regionGafas.top=rectGeneral.top+destiGafas.getTop();
		regionGafas.bottom=regionGafas.top+destiGafas.getHeight();
		regionGafas.right=regionGafas.left+destiGafas.getWidth();
		
		regionOxigeno = new Rect();
		regionOxigeno.left=rectGeneral.left+destiOxigeno.getLeft();
		regionOxigeno.top=rectGeneral.top+destiOxigeno.getTop();
		regionOxigeno.bottom=regionOxigeno.top+destiOxigeno.getHeight();
		regionOxigeno.right=regionOxigeno.left+destiOxigeno.getWidth();
		
		regionCamara = new Rect();
		regionCamara.left=rectGeneral.left+destiCamara.getLeft();
		regionCamara.top=rectGeneral.top+destiCamara.getTop();
		regionCamara.bottom=regionCamara.top+destiCamara.getHeight();
		regionCamara.right=regionCamara.left+destiCamara.getWidth();
		
		regionLinterna = new Rect();
		regionLinterna.left=rectGeneral.left+destiLinterna.getLeft();
		regionLinterna.top=rectGeneral.top+destiLinterna.getTop();
		regionLinterna.bottom=regionLinterna.top+destiLinterna.getHeight();
		regionLinterna.right=regionLinterna.left+destiLinterna.getWidth();
		
	}

	/**
	 * Codes 1 to 7 stand for suit, left flipper, right flipper, goggles, oxygen, camera and
	 * flashlight. Half of all orders meet the flipper rule, so about two shuffles are needed on
	 * average.
	 */
	private void generateRandomTipos() {
		listTipos = new ArrayList<Integer>();
		listTipos.add(1); //neopreno
		listTipos.add(2); //pata izquierda
		listTipos.add(3); //pata derecha
		listTipos.add(4); //gafas
		listTipos.add(5); //oxigeno
		listTipos.add(6); //camara
		listTipos.add(7); //linterna
		
		boolean correcte = false;
		
		// the right flipper must come before the left one
		while(!correcte){
			Collections.shuffle(listTipos);
			int positionPataIzq = listTipos.indexOf(2);
			int positionPataDer = listTipos.indexOf(3);
			if(positionPataIzq>positionPataDer){
				correcte = true;
			}			
		}
		
	}



	/**
	 * Advances to the next item and builds its draggable icon, centred in the box at its resting
	 * scale. Callers must ensure indexElement is below 6 first, or listTipos.get goes out of
	 * range.
	 */
	private void enterNextElement() {
		indexElement++;
		Bitmap bm = getImageToColocateByTipo(listTipos.get(indexElement));
		
		scaleFactorOrigin = calculateScaleFactor(bm.getWidth(),bm.getHeight());
		
		int witdhFinal = bm.getWidth(); 
		int heightFinal = bm.getHeight(); 
		// On xxhdpi the same 1.25 enlargement is applied here as inside calculateScaleFactor, so
		// the centring matches the drawn size.
		if(p.getUtils().isXxhdpi()){
			witdhFinal = (int) (witdhFinal*1.25f);
			heightFinal = (int) (heightFinal*1.25f);
		}
		
		// This reduces to box right − box width + (box width − icon width)/2. Example: box right
		// 1000, width 200, icon 120 gives 800 + 40 = 840.
		int startX = AppUtils.screenWidth - witdhCuadro + ((witdhCuadro-witdhFinal)/2) - (AppUtils.screenWidth-cuadroElements.getRight());
		int startY = ((heightCuadro-heightFinal)/2)+cuadroElements.getTop();
		
		Log.v("Bitmap", "scaleFactorOrigin= "+scaleFactorOrigin);
		Log.v("Bitmap", "Bm height= "+bm.getHeight());
		Log.v("Bitmap", "Bm width= "+bm.getWidth());
		Log.v("Bitmap", "Bm width scaled= "+bm.getWidth()*scaleFactorOrigin);
		Log.v("Bitmap", "startX= "+startX);
		Log.v("Bitmap", "witdhCuadro= "+witdhCuadro);
		Log.v("Bitmap", "witdhFinal= "+witdhFinal);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
		// The margins are the real layout position; they are also stored on the view so a missed
		// drop can rebuild the icon at the same place.
		params.setMargins(startX, startY, 0, 0);

		image = null;
		image = new ImageViewIsla3Game3(p);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		image.setTipo(listTipos.get(indexElement));
		image.setStartX(startX);
		image.setStartY(startY);
		image.setStartScale(scaleFactorOrigin);
		image.setImageBitmap(bm); 
		image.setOnTouchListener(new MyTouchListener());  
		relCopies.addView(image);
		// Shrinks the icon into the box, then reveals the outlines for this item and the next two.
		startFirstScaleElement();
		showVisibleNextTreeElements();
		
	}

	/**
	 * Steps the scale down from 1, by 0.05 for wide icons and 0.1 for tall ones, until the scaled
	 * side fits the box minus its margin; the result is capped at 0.8. Example: width 300 with box
	 * width 220 gives a limit of 200, and the steps stop at 0.65 (195 px). Needs the box to be
	 * measured.
	 */
	private float calculateScaleFactor(int witdh, int height) {
		
		if(p.getUtils().isXxhdpi()){
			witdh = (int) (witdh*1.25f);
			height = (int) (height*1.25f);
		}
		
		float scaleFactor = 1;
		if(witdh>height){
			// Starting at 1000 forces at least one step, so the loop never returns the full scale
			// of 1.
			int witdhFinal = 1000;
			while(witdhFinal>witdhCuadro-cuadroCenterOffsetWidth){
				scaleFactor = (float) (scaleFactor-0.05f);
				witdhFinal = (int) (witdh*scaleFactor);
			}	
		}
		else{
			int heightFinal = 1000;
			while(heightFinal>heightCuadro-cuadroCenterOffsetHeight){
				scaleFactor = (float) (scaleFactor-0.1f);
				heightFinal = (int) (height*scaleFactor);
			}
		}
		
		// Icons that need little shrinking still rest at 80 % size.
		if(scaleFactor>0.8f){
			scaleFactor = 0.8f;
		}
		return scaleFactor;
	}
	
	/**
	 * A zero-duration view animation from 0 to the resting scale with fillAfter, centred on the
	 * icon. It changes only how the icon is drawn, so its layout bounds and touch area stay
	 * full-size.
	 */
	private void startFirstScaleElement() {
		
        Log.v("AnimEnd","startFirstScaleElement");
		ScaleAnimation animation = new ScaleAnimation(0, image.getStartScale(), 0, image.getStartScale(), Animation.RELATIVE_TO_SELF,
		        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(0);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.v("AnimEnd","onAnimationStart");
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}         
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.v("AnimEnd","On animation end");
            }
        });
		
		image.startAnimation(animation);
	}

	/**
	 * The try blocks absorb the out-of-range error for the last two items, which have fewer than
	 * two followers. Outlines are never hidden here, so each one stays visible once revealed.
	 */
	private void showVisibleNextTreeElements() {
		int element1 = listTipos.get(indexElement);
		showElementBlanc(element1);
		try{
			int element2 = listTipos.get(indexElement+1);
			showElementBlanc(element2);			
		}
		catch(Exception e){
			
		}
		try{
			int element3 = listTipos.get(indexElement+2);
			showElementBlanc(element3);			
		}
		catch(Exception e){
			
		}
		
	}

	private void showElementBlanc(int element) {
		switch (element) {
		case 1:
			//neopreno
			destiNeopreno.setVisibility(View.VISIBLE);
			break;
		case 2:
			//pata izquierda
			destiPataIzq.setVisibility(View.VISIBLE);
			break;
		case 3:
			//pata derecha
			destiPataDer.setVisibility(View.VISIBLE);
			break;
		case 4:
			//gafas
			destiGafas.setVisibility(View.VISIBLE);
			break;
		case 5:
			//oxigeno
			destiOxigeno.setVisibility(View.VISIBLE);
			break;
		case 6:
			//camara
			destiCamara.setVisibility(View.VISIBLE);
			break;
		case 7:
			//linterna
			destiLinterna.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Maps an item code to its draggable icon; unknown codes fall back to the suit icon.
	 */
	private Bitmap getImageToColocateByTipo(int tipo){
		Bitmap bitmap; 
		switch (tipo) {
		case 1:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego1_icono_neopreno.png","isla3/juego1/");
			break;
		case 2:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego1_icono_pata_izquierda.png","isla3/juego1/");
			break;
		case 3:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego1_icono_pata_derecha.png","isla3/juego1/");
			break;
		case 4:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego1_icono_gafas.png","isla3/juego1/");
			break;
		case 5:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego1_icono_oxigeno.png","isla3/juego1/");
			break;
		case 6:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego1_icono_camara.png","isla3/juego1/");
			break;
		case 7:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego1_icono_linterna.png","isla3/juego1/");
			break;
		default:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego1_icono_neopreno.png","isla3/juego1/");
			break;
		}
		
		return bitmap;
	}
	
	
	
	
	
	
	/**
	 * Sends a missed icon back towards the box and then rebuilds it. Controls are disabled
	 * meanwhile, except pause.
	 */
	private void animateToStartPosition(){
		AppUtils.disableEnableControls(false, relTotal);	
	    ImageView btn_pause_deshbuttonld = (ImageView)view.findViewById(R.id.btn_pause);
	    btn_pause_deshbuttonld.setEnabled(true);
		
		
		int[] viewCoordsOrigen = new int[2];
		image.getLocationOnScreen(viewCoordsOrigen);
		
		// Offset between the stored start margins and the icon's current position on screen.
		int finalYPostition = image.getStartY()-viewCoordsOrigen[1];
		int finalXposition = image.getStartX()-viewCoordsOrigen[0];		

		// The error sound plays only when the needed return moves right or down by more than 10
		// px.
		if(finalXposition>10 || finalYPostition>10){
			fxSounds.playSoundNotReadyWithVolume(1,R.raw.sfx_accion_incorrecta, 20);
		}
		ObjectAnimator animH = 	ObjectAnimator.ofFloat(image, "translationX", 0,finalXposition).setDuration(100);
		ObjectAnimator animV = 	ObjectAnimator.ofFloat(image, "translationY", 0,finalYPostition).setDuration(100);		
		
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(image, "scaleX", image.getStartScale()).setDuration(100);			
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(image, "scaleY", image.getStartScale()).setDuration(100);	
		
		animH.setInterpolator(new LinearInterpolator());
		animV.setInterpolator(new LinearInterpolator());
		scaleX.setInterpolator(new LinearInterpolator());
		scaleY.setInterpolator(new LinearInterpolator());
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());

		animatorSet.play(animH).with(animV).with(scaleX).with(scaleY);

	    // The listener is added right after start; the animation ends on a later frame, so
	    // onAnimationEnd still arrives.
	    animatorSet.start();
	    animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(Animator animation) {

			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// The dragged view's margins were changed, so a fresh view is built at the stored
				// start instead of the translated one being reused.
				repeatImage();
			}
		});
	}
	
	private void repeatImage() {
		// Keeps a reference to the old view so its stored start coordinates survive its removal
		// from the layout.
		ImageViewIsla3Game3 imageCopy = image;
		relCopies.removeView(image);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(imageCopy.getStartX(), imageCopy.getStartY(), 0, 0);
		image = new ImageViewIsla3Game3(p);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		image.setTipo(listTipos.get(indexElement));
		image.setStartX(imageCopy.getStartX());
		image.setStartY(imageCopy.getStartY());
		image.setStartScale(scaleFactorOrigin);
		image.setImageBitmap(getImageToColocateByTipo(listTipos.get(indexElement)));
		image.setOnTouchListener(new MyTouchListener());  
		// The replacement is added invisible, with the same item, start and scale as before.
		image.setVisibility(View.INVISIBLE);
		relCopies.addView(image);
		startFirstScaleElement();
		
	}


	/**
	 * Handles a correct drop. It picks the outline for the icon's item, plays that item's voice
	 * line if no voice is playing, and slides the icon onto the outline. On arrival it swaps in
	 * the placed image, then shows the next icon or starts the second phase.
	 */
	private void animateToFinishPosition() {
		AppUtils.disableEnableControls(false, relTotal);	
	    ImageView btn_pause_deshbuttonld = (ImageView)view.findViewById(R.id.btn_pause);
	    btn_pause_deshbuttonld.setEnabled(true);
		
		int[] viewCoordsOrigen = new int[2];
		image.getLocationOnScreen(viewCoordsOrigen);
		
		int[] viewCoords = new int[2];
		switch (image.getTipo()) {
		case 1:
			destiNeopreno.getLocationOnScreen(viewCoords);
			if(speachSounds!=null && !speachSounds.isPlaying()){
				speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_divingsuit.mp3")));;
				if(speachSounds!=null){					
				    speachSounds.start();					
				}
			}
			break;
		case 2:
			destiPataIzq.getLocationOnScreen(viewCoords);
			if(speachSounds!=null && !speachSounds.isPlaying()){
				if(!pataSound){
					pataSound = true;
					speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_flipper1.mp3")));;
					if(speachSounds!=null){					
					    speachSounds.start();					
					}
					
				}
				else{
					speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_flipper2.mp3")));;
					if(speachSounds!=null){					
					    speachSounds.start();					
					}
				}
			}
			break;
		case 3:
			destiPataDer.getLocationOnScreen(viewCoords);
			if(speachSounds!=null && !speachSounds.isPlaying()){
				if(!pataSound){
					pataSound = true;
					speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_flipper1.mp3")));;
					if(speachSounds!=null){					
					    speachSounds.start();					
					}
					
				}
				else{
					speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_flipper2.mp3")));;
					if(speachSounds!=null){					
					    speachSounds.start();					
					}
				}
			}
			break;
		case 4:
			destiGafas.getLocationOnScreen(viewCoords);
			if(speachSounds!=null && !speachSounds.isPlaying()){
				speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_googles.mp3")));;
				if(speachSounds!=null){					
				    speachSounds.start();					
				}
			}
			break;
		case 5:
			destiOxigeno.getLocationOnScreen(viewCoords);
			if(speachSounds!=null && !speachSounds.isPlaying()){
				speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_oxygen.mp3")));;
				if(speachSounds!=null){					
				    speachSounds.start();					
				}
			}
			break;
		case 6:
			destiCamara.getLocationOnScreen(viewCoords);
			if(speachSounds!=null && !speachSounds.isPlaying()){
				speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_camera.mp3")));;
				if(speachSounds!=null){					
				    speachSounds.start();					
				}
			}
			break;
		case 7:
			destiLinterna.getLocationOnScreen(viewCoords);
			if(speachSounds!=null && !speachSounds.isPlaying()){
				speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_flashlight.mp3")));;
				if(speachSounds!=null){					
				    speachSounds.start();					
				}
			}
			break;
		default:
			break;
		}		
		
		// Runs only when nothing is playing by this point, for example when the item's own line
		// could not be created.
		if(speachSounds!=null && !speachSounds.isPlaying()){
			speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island1_game3_each_2rounds.mp3")));;
			if(speachSounds!=null){					
			    speachSounds.start();					
			}			
		}
		

		
		// Translation from the icon's current screen position to the outline's. Example: icon at
		// (500,300) and outline at (320,180) gives a move of (-180,-120).
		int finalYPostition = viewCoords[1]-viewCoordsOrigen[1];
		int finalXposition = viewCoords[0]-viewCoordsOrigen[0];		
		Log.v("Animate", "finalYPostition= "+finalYPostition);
		Log.v("Animate", "finalYPostition= "+finalYPostition);
		Log.v("Animate", "finalXposition= "+finalXposition);
		
		ObjectAnimator animH = 	ObjectAnimator.ofFloat(image, "translationX",finalXposition).setDuration(100);
		ObjectAnimator animV = 	ObjectAnimator.ofFloat(image, "translationY",finalYPostition).setDuration(100);		
				
		animH.setInterpolator(new LinearInterpolator());
		animV.setInterpolator(new LinearInterpolator());		
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());

		animatorSet.play(animH).with(animV);

	    animatorSet.start();
	    animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(Animator animation) {

			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				switch (image.getTipo()) {
				case 1:
					
					destiNeopreno.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_coloc_neopreno.png","isla3/juego1/"));
					fxSounds.playSoundNotReadyWithVolume(4,R.raw.sfx_traje, 100);
					break;
				case 2:
					destiPataIzq.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_coloc_pata_izquierda.png","isla3/juego1/"));
					fxSounds.playSoundNotReadyWithVolume(5,R.raw.sfx_pies_pato, 100);
					break;
				case 3:
					destiPataDer.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_coloc_pata_derecha.png","isla3/juego1/"));
					fxSounds.playSoundNotReadyWithVolume(5,R.raw.sfx_pies_pato, 100);
					break;
				case 4:
					destiGafas.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_coloc_gafas.png","isla3/juego1/"));
					fxSounds.playSoundNotReadyWithVolume(6,R.raw.sfx_mascara_buceo, 100);
					break;
				case 5:
					destiOxigeno.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_coloc_oxigeno.png","isla3/juego1/"));
					fxSounds.playSoundNotReadyWithVolume(7,R.raw.sfx_tubo_aire, 100);
					break;
				case 6:
					destiCamara.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_coloc_camara.png","isla3/juego1/"));
					fxSounds.playSoundNotReadyWithVolume(8,R.raw.sfx_camara, 100);
					break;
				case 7:
					destiLinterna.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_coloc_linterna.png","isla3/juego1/"));
					fxSounds.playSoundNotReadyWithVolume(9,R.raw.sfx_linterna, 100);
					break;
				default:
					break;
				}	
				// The icon is hidden and detached before the next one is built, so the field image
				// only ever points at the live icon.
				image.setVisibility(View.INVISIBLE);
				image.clearAnimation();
				relCopies.removeView(image);
				// Index 6 means the seventh item has just been placed, so the game moves to the
				// second phase instead of loading another icon.
				if(indexElement<6){
					enterNextElement();
					AppUtils.disableEnableControls(true, relTotal);
				}
				else{
					finishFirstFase();
				}
			}
		});	
	}

	/**
	 * Drags the icon by changing its layout margins. dx and dy hold the finger's offset from the
	 * view's top-left at touch-down, so the icon does not jump under the finger.
	 */
	private class MyTouchListener implements View.OnTouchListener {
		RelativeLayout.LayoutParams parms;
		float dx = 0, dy = 0, x = 0, y = 0;
		
        @Override
        public boolean onTouch(View view, MotionEvent event) {
        	
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	
            	x = 0;
            	y = 0;
                dx = 0;
                dy = 0;
                // parms is set only on ACTION_DOWN; MOVE and UP depend on a down event having come
                // first.
                parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
                dx = event.getRawX() - parms.leftMargin;
                dy = event.getRawY() - parms.topMargin;
                
                // Grows the icon to full size as soon as it is grabbed.
                animateToRealSize();
                
                break;
            case MotionEvent.ACTION_UP:
            	x = event.getRawX();
                y = event.getRawY();
                parms.leftMargin = (int) (x - dx);
                parms.topMargin = (int) (y - dy);
                                                
                view.setLayoutParams(parms);
                // The hit test uses the finger's raw screen point, not the icon's bounds.
                if(checkRegions((int)x,(int)y)){
                	
                	qttColocated++;
                	// The counter only grows, so the mid-game line is tried exactly once, on the
                	// fourth correct drop.
                	if(qttColocated==4){
                		if(speachSounds!=null && !speachSounds.isPlaying()){
            				speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_middle_game.mp3")));;
            				if(speachSounds!=null){					
            				    speachSounds.start();					
            				}			
            			}
                	}
                	
                	animateToFinishPosition();
                }else{
                	animateToStartPosition();
                	// The flag is cleared even when a voice is already playing, so the first-miss
                	// line is then skipped for good.
                	if(isFirstError){
                		isFirstError = false;
	                	if(speachSounds!=null && !speachSounds.isPlaying()){
	        				speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_first_error.mp3")));;
	        				if(speachSounds!=null){					
	        				    speachSounds.start();					
	        				}			
	        			}                		
                	}
                }
                // user has stopped touching the screen, set here sounds successful or not

                view.performClick();
                break;
            case MotionEvent.ACTION_MOVE:
  
                x = event.getRawX();
                y = event.getRawY();
                parms.leftMargin = (int) (x - dx);
                parms.topMargin = (int) (y - dy);
                view.bringToFront();
                view.setLayoutParams(parms);
                break;
            default:
                break;
            }
            return true;
        }
    }

	/**
	 * True when the point falls inside the region for the current icon's item; unknown codes never
	 * match.
	 */
	private boolean checkRegions(int x, int y) {
		boolean contains;
		switch (image.getTipo()) {
		case 1:
			contains = regionNeopreno.contains(x, y);
			break;
		case 2:
			contains = regionPataIzq.contains(x, y);
			break;
		case 3:
			contains = regionPataDer.contains(x, y);
			break;
		case 4:
			contains = regionGafas.contains(x, y);
			break;
		case 5:
			contains = regionOxigeno.contains(x, y);
			break;
		case 6:
			contains = regionCamara.contains(x, y);
			break;
		case 7:
			contains = regionLinterna.contains(x, y);
			break;
		default:
			contains = false;
			break;
		}
		return contains;
	}

	

   /**
    * Scales the icon from its resting size to full size over 100 ms and keeps it there; the drag
    * sound plays when the growth ends.
    */
   private void animateToRealSize(){
	   
	   ScaleAnimation animation = new ScaleAnimation(image.getStartScale(), 1f, image.getStartScale(), 1f, Animation.RELATIVE_TO_SELF,
		        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
           @Override
           public void onAnimationStart(Animation animation) {}
           @Override
           public void onAnimationRepeat(Animation animation) {}         
           @Override
           public void onAnimationEnd(Animation animation) {
        	  fxSounds.playSoundNotReady(2,R.raw.sfx_arrastrar_objetos);
           }
       });
		
		image.startAnimation(animation);
    }


   private void finishFirstFase() {
	   // Integer division drops hundredths. Example: progress 4250 leaves 42 s, so finishT is 60 −
	   // 42 = 18.
	   finishT = timeMaxSegons - counterTime.getProgress()/100;
	    if(fxSounds!=null){
			// The effects pool is released and initialised again, giving the second phase a fresh
			// set of slots.
			fxSounds.stopReleaseSound();
		 }
		 
	     fxSounds.initSounds(p,15);	
	     
	     // From here on, the pause button and finishGame treat the game as won.
	     finJuego = true;

		 // Either branch ends with a new game-finished clip; a clip that is still playing is
		 // stopped first.
		 if(speachSounds!=null && !speachSounds.isPlaying()){
			 speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_game_finished.mp3")));;
		 }
		 else if(speachSounds.isPlaying()){
			 speachSounds.stop();
			 speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_game_finished.mp3")));;
		 }
		 
		 if(speachSounds!=null){					
			 speachSounds.start();					
		 }	
		 
		 
		 cuadroElements.setVisibility(View.GONE);
		 if(image!=null){
			 image.setImageBitmap(null);
			 relCopies.removeView(image);
			 image = null;
		 }
		 viewBurbujas = (BubblesView)view.findViewById(R.id.bublesview);
		 viewBurbujas.setVisibility(View.VISIBLE);  		
		 // The bubble surface is drawn above the window and made translucent so the scene stays
		 // visible behind the bubbles.
		 viewBurbujas.setZOrderOnTop(true);
		 viewBurbujas.getHolder().setFormat(PixelFormat.TRANSLUCENT);		
			
		 viewBurbujas.setEnableVista(true);			
		 		  	
		 ImageView gafas2 = (ImageView)view.findViewById(R.id.gafas2);
		 gafas2.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_coloc_gafas.png","isla3/juego1/"));
		 final ImageView oxigeno2 = (ImageView)view.findViewById(R.id.oxigeno2);
		 oxigeno2.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_coloc_oxigeno.png","isla3/juego1/"));
		 ImageView camara2 = (ImageView)view.findViewById(R.id.camara2);
		 camara2.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_coloc_camara.png","isla3/juego1/"));
		 ImageView linterna2 = (ImageView)view.findViewById(R.id.linterna2);
		 linterna2.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_nadando_brazo.png","isla3/juego1/"));
		 ImageView neopreno2 = (ImageView)view.findViewById(R.id.neopreno2);
		 neopreno2.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_coloc_neopreno.png","isla3/juego1/"));
		 
		 btnImpulse = (Button)view.findViewById(R.id.btnimpulse);			
		 // Switches from the standing dino to the swimming one, whose gear images were just
		 // loaded.
		 relDino.setVisibility(View.GONE);
		 relDino2.setVisibility(View.VISIBLE);
		 
		 // The impulse button appears and is wired one second after the phase switch.
		 new Handler().postDelayed(new Runnable() {								
			@Override
			public void run() {
				 btnImpulse.setVisibility(View.VISIBLE);
				 
					btnImpulse.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								if(speachSounds!=null && !speachSounds.isPlaying()){
									speachSounds =  MediaPlayer.create(p, R.raw.sfx_dino_nadando);
									if(speachSounds!=null){					
									    speachSounds.start();					
									}
								}
								
								// Each tap raises the speed of all three layers; runnableParallax
								// lowers it again when the legs are not swinging.
								coral.incrementDecrementFPS(true);
								rocas.incrementDecrementFPS(true);
								corriente.incrementDecrementFPS(true);
								
								
								// Cancelling the pending stop first means repeated taps keep the
								// legs swinging until 1 s after the last tap.
								handlerStopedPatas.removeCallbacks(runnableStopppingPatas);
								pataDerechaImpulse.startBalance();
								pataIzquierdaImpulse.startBalance();
								handlerStopedPatas.postDelayed(runnableStopppingPatas, 1000);
								
								//Mirar que se tiene recorrer para mostrar el tesoro
								int qttTranslate = coral.getQttTranslate();
								Log.v("Tesoro", "qttTranslate= "+qttTranslate);
								// coral's scroll distance grows as the scene moves; past the
								// threshold, the chest sequence is posted.
								if(qttTranslate>qttShowTesoro){
									mHandlerTesoro.postDelayed(runnableTesoro, 0);	
								}
								
								int[] viewCoords = new int[2];
								oxigeno2.getLocationOnScreen(viewCoords);

								// Bubbles start from the centre of the oxygen tank in screen
								// coordinates; the sound plays only when startAnimation reports
								// that bubbles were started.
								int x = viewCoords[0]+oxigeno2.getWidth()/2;
								int y = viewCoords[1]+oxigeno2.getHeight()/2;
								boolean burbujas = viewBurbujas.startAnimation(x, y, true, 20);
								
								if(burbujas){
									fxSounds.playSoundNotReady(10,R.raw.sfx_burbujas);
								}											
							}
						});
					
					ViewTreeObserver vto = pataIzquierdaImpulse.getViewTreeObserver();
					// Waits for the first pre-draw, when the legs have measured sizes, to set
					// their pivots at 90 % of the width and at 70 % and 30 % of the height. It
					// then sets their swing ranges and starts the parallax loop. The listener
					// removes itself and returns true so the frame still draws.
					vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						
						@Override
						public boolean onPreDraw() {
							int witdhPataIzquierda = pataIzquierdaImpulse.getMeasuredWidth();
							int heightPataIzquierda = pataIzquierdaImpulse.getMeasuredHeight();

							int witdhPataDerecha = pataDerechaImpulse.getMeasuredWidth();
							int heightPataDerecha = pataDerechaImpulse.getMeasuredHeight();
							
							Log.v("Patas", "Pata izquierda width= "+witdhPataIzquierda);
							
							ViewHelper.setPivotX(pataIzquierdaImpulse, (witdhPataIzquierda*90/100));
							ViewHelper.setPivotY(pataIzquierdaImpulse, (heightPataIzquierda*70/100)); 

							ViewHelper.setPivotX(pataDerechaImpulse, (witdhPataDerecha*90/100));
							ViewHelper.setPivotY(pataDerechaImpulse, (heightPataDerecha*30/100)); 
							pataIzquierdaImpulse.setDirection(0);
							pataDerechaImpulse.setDirection(1);
							
							pataDerechaImpulse.startBalancingWithMin(-0.1f,0.4f);							
							pataIzquierdaImpulse.startBalancingWithMin(-0.4f,0.1f);

							startFunctionStopBalance();
							mHandlerParallax.postDelayed(runnableParallax, 1000);
					        AppUtils.disableEnableControls(true, relTotal);
					        
							pataIzquierdaImpulse.getViewTreeObserver().removeOnPreDrawListener(this);
				         
					         return true;
					    }
					});
			}
			}, 1000);
		 
		 // hdpi and denser screens run coral at 8 and rocks at 4; other screens use half those
		 // values. The current layer runs at 1 on both.
		 if(AppUtils.isXxhdpi || AppUtils.isXhdpi || AppUtils.isHdpi){
			 coral.startAnimation(8);
			 rocas.startAnimation(4);
			 corriente.startAnimation(1);						 
		 }
		 else{
			 coral.startAnimation(4);
			 rocas.startAnimation(2); 
			 corriente.startAnimation(1);
		 }
		
		
		 startAnimationDino();																		
   }
   
   /**
    * Drops any further queued copies of itself and disables the impulse button, so the chest
    * sequence is not started again by later taps.
    */
   private Runnable runnableTesoro = new Runnable() {
		
		@Override
		public void run() {
			mHandlerTesoro.removeCallbacks(runnableTesoro);
			 p.runOnUiThread(new Runnable() {
			        public void run() {
			        		btnImpulse.setEnabled(false);
			        		showTesoro();
			        	
				        }
			});	      
		}
	};
	   

   /**
    * Slides the chest group in from one group-width to the right. The duration follows coral's
    * speed: a speed of 4 gives 200 ms. On arrival it stops scrolling, the timer and the legs, then
    * runs the sparkles.
    */
   private void showTesoro() {
	   	Log.v("Tesoro", "showTesoro");
	   	Log.v("Tesoro", "coral.getSpeed()= "+coral.getSpeed());
	   	
		ObjectAnimator animH = 	ObjectAnimator.ofFloat(reltesoro, "translationX", reltesoro.getWidth(),0).setDuration(coral.getSpeed()*50);	
		animH.setInterpolator(new LinearInterpolator());
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());

		animatorSet.play(animH);		
	    animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				// The chest group is made visible only when the slide begins, so it does not
				// appear at its resting place beforehand.
				reltesoro.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(coral!=null){
					coral.cancelAnimations();
		    	}
				if(rocas!=null){
					rocas.cancelAnimations();
		    	}
				if(corriente!=null){
					corriente.cancelAnimations();
		    	}
			    cancelTimers();
			    if(pataIzquierdaImpulse!=null){
					pataIzquierdaImpulse.stopBalance(true);
				}
				if(pataDerechaImpulse!=null){
					pataDerechaImpulse.stopBalance(true);
				}
				startAnimationBrillos();
			}
		});	      	
	    animatorSet.start();	    
   }
   
   /**
    * Three sparkle fades of 1 s each start at 0, 500 and 1500 ms. The last ends at 2500 ms and
    * ends the game as a win.
    */
   private void startAnimationBrillos(){
	   fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_misterio, 50);
	   
	   ObjectAnimator animAlpha1 = ObjectAnimator.ofFloat(brillo1, "alpha", 0f,1f).setDuration(1000);	
	   animAlpha1.setInterpolator(new LinearInterpolator());
	   animAlpha1.addListener(new Animator.AnimatorListener() {
		
			@Override
			public void onAnimationStart(Animator arg0) {
				brillo1.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		
	   ObjectAnimator animAlpha2 = ObjectAnimator.ofFloat(brillo2, "alpha", 0f,1f).setDuration(1000);
	   animAlpha2.setStartDelay(500);
	   animAlpha2.setInterpolator(new LinearInterpolator());
	   animAlpha2.addListener(new Animator.AnimatorListener() {
		
			@Override
			public void onAnimationStart(Animator arg0) {
				brillo2.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});	   
	   
		ObjectAnimator animAlpha3 = ObjectAnimator.ofFloat(brillo3, "alpha", 0f,1f).setDuration(1000);
		animAlpha3.setStartDelay(1500);
		animAlpha3.setInterpolator(new LinearInterpolator());
		animAlpha3.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				brillo3.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				finishGame(false);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
	   
	   
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());

		animatorSet.play(animAlpha1).with(animAlpha2).with(animAlpha3);
		
	    animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				reltesoro.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});	      	
	    animatorSet.start();
   }
    
   
   /**
    * Bobs the swimming dino up 50 px and back over 5 s, then restarts itself from its own end
    * callback.
    */
   private void startAnimationDino(){
		ObjectAnimator animH = 	ObjectAnimator.ofFloat(relDino2, "translationY", 0f,-50,0).setDuration(5000);	
			animH.setInterpolator(new LinearInterpolator());
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new LinearInterpolator());

			animatorSet.play(animH);
			
		    animatorSet.start();
		    animatorSet.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationStart(Animator animation) {

				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
					startAnimationDino();
				    
				}
			});
   }
   
   /**
    * Posted 1 s after the latest impulse tap to stop the leg swing.
    */
   Runnable runnableStopppingPatas = new Runnable() {
		
		@Override
		public void run() {
			startFunctionStopBalance();
		}
	};
	
	   private void startFunctionStopBalance() {		   
			pataDerechaImpulse.stopBalance();
			pataIzquierdaImpulse.stopBalance();
			
	    }
   
    /**
     * Every second, slows the layers down while the right leg is not swinging, then posts itself
     * again; finishGame and onDestroyView remove it.
     */
    private Runnable runnableParallax = new Runnable() {
		
		@Override
		public void run() {
			updateParallax();
			mHandlerParallax.postDelayed(runnableParallax, 1000);
		}
	};   
	
	private void updateParallax(){
		if(!pataDerechaImpulse.isGrowing()){
			//forçar esta en no imulso
			Log.v("Tesoro", "pataDerechaImpulse.isGrowing()");
			coral.incrementDecrementFPS(false);
			rocas.incrementDecrementFPS(false);
			corriente.incrementDecrementFPS(false);					
		}
	} 
	   
   /**
    * Idempotent through isEndGame. It stops every loop and animation, chooses defeat or victory
    * sounds, builds the result and stores it. A timeout stores superado 0. A win in the first
    * phase stores the elapsed seconds, and a win after it stores finishT. The database reports
    * whether the result is a record, and that flag is passed to the end popup.
    */
   private void finishGame(boolean finishTime) {
	   if(!isEndGame){
		   isEndGame = true;
		   p.trackPage("/MountEquipment/end");
			if(mHandlerParallax!=null){
				mHandlerParallax.removeCallbacks(runnableParallax);
			}
			if(mHandlerTesoro!=null){
				mHandlerTesoro.removeCallbacks(runnableTesoro);
			}
			
			if(handlerStopedPatas!=null){
				handlerStopedPatas.removeCallbacks(runnableStopppingPatas);
			}
				
		    cancelTimers();
		    

			if(pataIzquierdaImpulse!=null){
				pataIzquierdaImpulse.stopBalance(true);
			}
			if(pataDerechaImpulse!=null){
				pataDerechaImpulse.stopBalance(true);
			}
			if(coral!=null){
				coral.cancelAnimations();
			}
			if(rocas!=null){
				rocas.cancelAnimations();
			}
			if(corriente!=null){
				corriente.cancelAnimations();
			}
		   if(!finJuego){
			   if(finishTime){
				    fxSounds.playSoundNotReady(1,  R.raw.sfx_derrota);
					if(speachSounds!=null && !speachSounds.isPlaying()){
						speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"intro_general_game_finished.mp3")));;
						
					}
					else if(speachSounds.isPlaying()){
						speachSounds.stop();
						speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"intro_general_game_finished.mp3")));;
					}
			   }
			   else{
					fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
					if(speachSounds!=null && !speachSounds.isPlaying()){
						speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_game_won.mp3")));;
					}
					else if(speachSounds.isPlaying()){
						speachSounds.stop();
						speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_game_won.mp3")));;
					}		
			   }
		   }
		   else{
			   fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
				if(speachSounds!=null && !speachSounds.isPlaying()){
					speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_game_won.mp3")));;
				}
				else if(speachSounds.isPlaying()){
					speachSounds.stop();
					speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game1_game_won.mp3")));;
				}			
		   }	 
				
		 if(speachSounds!=null){					
		     speachSounds.start();					
		 }		 
		 
		 
		 Log.v("Resultado", "finishGame");
		 GameResultado resultado = new GameResultado();
		 // Results without a current child or a saved customerId are stored with "-" in those
		 // fields.
		 if(p.getChildActual()!=null){
			 resultado.setId_hijo(p.getChildActual().getId_child());
		 }
		 else{
			 resultado.setId_hijo("-");
		 }
		 
		 //Obtener id padre Shared
		 if(!TextUtils.isEmpty(p.getUtils().getSharedPreferences().getString("customerId", ""))){
			 resultado.setId_padre(p.getUtils().getSharedPreferences().getString("customerId", ""));
		 }
		 else{
			 resultado.setId_padre("-");
		 }
		 // Game id "31", the same suffix as the tutorial preference key.
		 resultado.setId_juego("31");
		 if(!finJuego){
			 if(finishTime){
				 resultado.setSuperado(0);
			 }
			 else{
				 // Example: 12 s left (progress 1200) stores a time of 60 − 12 = 48.
				 int time = timeMaxSegons - counterTime.getProgress()/100;
				 resultado.setResultado(""+time);
			 }			 
		 }
		 else{
			 resultado.setResultado(""+finishT);
		 }
		 
		 resultado.setFecha(AppUtils.getTimeStamp());
				
		 //Guardar Resultado
		 boolean isRecord = p.getDatabase().insertNewResultado(resultado);
		 p.showPopupEndGame(isRecord,resultado,1);
	   }
	}

   /**
    * Runs on the Timer thread every 10 ms. Ticks do nothing while isCounting is false, so pausing
    * freezes the bar without stopping the Timer. UI changes are posted to the main thread, so the
    * bar shows progress as it is when each post runs.
    */
   class MyTimerTask extends TimerTask {

		public void run() {
			if(isCounting){
				if(progress>0){
					Log.v("Progress", "Progress== "+progress);
					// At 3000, which is 30 s left, the bar turns red; the old bounds are copied
					// onto the new drawable so the bar keeps its size.
					if(progress==3000){
						p.runOnUiThread(new Runnable() {
					        public void run() {
					        	try{
					        		
					        		Rect bounds = counterTime.getProgressDrawable().getBounds();
					        		counterTime.setProgressDrawable(getResources().getDrawable(R.drawable.progress_rojo));
					        		counterTime.getProgressDrawable().setBounds(bounds);
					        		counterTime.invalidate();
								}
								catch(Exception e){
								}
				        	
					        }
						});
					}
					progress--;
					p.runOnUiThread(new Runnable() {
				        public void run() {
				        	counterTime.setProgress(progress);	        	
				        }
				    });
				}
				else{
					// At zero the countdown stops and the game ends as a timeout on the UI thread,
					// with every control disabled.
					isCounting = false;
					p.runOnUiThread(new Runnable() {
				        public void run() {
				        	AppUtils.disableEnableControls(false, relTotal);
				        	finishGame(true);	        	
				        }
				    });
				}
			}
		}
	}

   
   /**
    * Overlay with resume, restart and exit. Each button unbinds the popup's drawables before
    * removing it.
    */
   private void showPopupPause() {
		LayoutInflater layoutInflater  = (LayoutInflater)p.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		final RelativeLayout popupPause = (RelativeLayout) layoutInflater.inflate(R.layout.popup_pause, relTotal,false);		
				
		ImageView fondoPopup = (ImageView)popupPause.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png","general/"));		
		
		ImageView image_resume = (ImageView)popupPause.findViewById(R.id.image_resume);
		image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png","general/"));
		ImageView image_restart = (ImageView)popupPause.findViewById(R.id.image_restart);
		image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png","general/"));
		ImageView image_exit = (ImageView)popupPause.findViewById(R.id.image_exit);
		image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png","general/"));
		
		OutlineTextView textResume = (OutlineTextView)popupPause.findViewById(R.id.text_resume);;
		textResume.setTypeface(p.getUtils().getTipoCN());
		OutlineTextView text_restart = (OutlineTextView)popupPause.findViewById(R.id.text_restart);
		text_restart.setTypeface(p.getUtils().getTipoCN());
		OutlineTextView text_exit = (OutlineTextView)popupPause.findViewById(R.id.text_exit);
		text_exit.setTypeface(p.getUtils().getTipoCN());
		
		textResume.setText(p.getString(R.string.dinoadventures_popuppausa_resume)+" ");
		text_restart.setText(p.getString(R.string.dinoadventures_popuppausa_restart)+" ");
		text_exit.setText(p.getString(R.string.dinoadventures_popuppausa_exit)+" ");
		

		
		RelativeLayout btn_resume = (RelativeLayout)popupPause.findViewById(R.id.btn_resume);
		btn_resume.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupPause!=null){
					AppUtils.unbindDrawables(popupPause);
				}
				p.playPopSound();
				relTotal.removeView(popupPause);
				// Resuming turns the countdown back on and re-enables every control.
				isCounting = true;
				isPaused = false;
				AppUtils.disableEnableControls(true, relTotal);
			}
		});
		
		RelativeLayout btn_restart = (RelativeLayout)popupPause.findViewById(R.id.btn_restart);
		btn_restart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupPause!=null){
					AppUtils.unbindDrawables(popupPause);
				}
				// Clearing the cover flag makes the new instance take the direct start path
				// without the intro.
				p.setLoadPortadaGame(false);
				p.playPopSound();
				relTotal.removeView(popupPause);
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,new Fragment_Isla3_Game1()).commit();
			}
		});
		
		RelativeLayout btn_exit = (RelativeLayout)popupPause.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupPause!=null){
					AppUtils.unbindDrawables(popupPause);
				}
				p.playPopSound();
				relTotal.removeView(popupPause);
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,new Fragment_Isla3_Mapa()).commit();
			}
		});
			
		relTotal.addView(popupPause);
	}
   
	/**
	 * The Timer is cancelled and dropped, because a cancelled Timer cannot be scheduled again;
	 * startTimer creates a fresh one.
	 */
	private void cancelTimers() {
		isCounting = false;
		if(myTimer!=null){
			myTimer.cancel();
			myTimer = null;
		}
	}
    
	/**
	 * Fallback when the game fails to start: return to the islands menu.
	 */
	private void catchExceptions() {
		p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,new Fragment_Menu_Islas()).commit();				
	}
	
	@Override
	public void onDestroyView(){
		  super.onDestroyView();
		  // The countdown stops first, so no tick posts work to the bar while the view is torn
		  // down.
		  cancelTimers();
		  // Sound teardown errors are swallowed so the rest of the cleanup still runs.
		  try{
			if(fxSounds!=null){
				fxSounds.stopReleaseSound();
			 }
			 if(speachSounds!=null && speachSounds.isPlaying()){
				 speachSounds.stop();
				 speachSounds.release();
			 }
			 if(mpLargeSounds1!=null && mpLargeSounds1.isPlaying()){
				 mpLargeSounds1.stop();
				 mpLargeSounds1.release();
			 }
		  }		
		  catch(Exception e){
			  
		  }
		  
		  // Drawables are unbound from the whole tree, and the bubble view, scrolling layers, legs
		  // and pending runnables are stopped.
		  if(relTotal!=null){
			  AppUtils.unbindDrawables(relTotal);
		  }
		  if(viewBurbujas!=null){
			  viewBurbujas.setEnableVista(false);
		  }
		  
		  if(rocas!=null){
			  rocas.destroyView();
		  }
		  if(coral!=null){
			  coral.destroyView();
		  }
		  if(corriente!=null){
			  corriente.destroyView();
		  }
		  
		  if(pataDerechaImpulse!=null){
				pataDerechaImpulse.stopBalance(true);
			  }
		  if(pataIzquierdaImpulse!=null){
				pataIzquierdaImpulse.stopBalance(true);
			  }
		  
		  if(mHandlerParallax!=null){
				mHandlerParallax.removeCallbacks(runnableParallax);
			  }
		  
		  if(handlerStopedPatas!=null){
				handlerStopedPatas.removeCallbacks(runnableStopppingPatas);
			  }
	}
}

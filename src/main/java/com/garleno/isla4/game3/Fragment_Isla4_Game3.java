/*
 * Runs a swipe-to-run chase game inside a Fragment: the player picks one of four runners, each
 * rightward swipe adds speed, and a chasing enemy closes in until its left edge passes a threshold
 * and the game ends. Control flows from onCreateView through an optional cover speech to
 * startTutorial, then startPopupSelectPlayer, then prepareRecursosRunner (sounds, ground tiles,
 * obstacle catalogue, footprint pool) and finally startGame. startGame starts the self-reposting
 * tick, the enemy-speed loop and the first obstacle. Each tick turns velocidad into scroll of
 * animatedView through margins; onTouch and cancelTouch raise velocidad and obstacle hits cut it.
 * The flags startGame, gameStarted, isPaused and gameOver are shared by every loop and listener
 * and decide whether a tick runs and reposts.
 */
package com.garleno.isla4.game3;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.plattysoft.leonids.ParticleSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runner
 */
public class Fragment_Isla4_Game3 extends Fragment implements OnTouchListener {

	/**
	 * Host activity, cast in onCreateView; sounds paths, tracking, tutorials, the database, the
	 * end popup and fragment replacement all go through it.
	 */
	MainActivity activity;
	/**
	 * Root of the inflated layout, kept so startPopupSelectPlayer and prepareRecursosRunner can
	 * look up views after onCreateView has returned.
	 */
	View view;
	
	//Si la vista ja s'ha mostrat
	private boolean isVisible=false;
	//Si le fragment est debut complettement chargé
	private boolean isLoaded=false;
	//Bouton pour passer la portada
	TextView btnSkipPortada;
	//Sons
	MediaPlayer speachSounds = new MediaPlayer();
	/**
	 * Replaced in prepareRecursosRunner by a looping ambience for the chosen runner; stopSounds
	 * only stops and releases it if it is playing at that moment.
	 */
	MediaPlayer ambientSounds = new MediaPlayer();
	/**
	 * Replaced in prepareRecursosRunner for runners 1 to 3; runner 4 creates no enemy sound, so
	 * for that runner the field keeps this initial instance, whose volume checkPositionEnemigo
	 * still adjusts every tick.
	 */
	MediaPlayer enemySound = new MediaPlayer();
	/**
	 * Initialised with 2 in onCreateView; step and obstacle effects are played with 1 as first
	 * argument and the victory or defeat effect with 2.
	 */
	private SoundManagerFfx fxSounds = new SoundManagerFfx();

	/**
	 * Outer container: it receives this fragment's touch listener, hosts the pause popup and is
	 * disabled through AppUtils.disableEnableControls on pause and at game over.
	 */
	RelativeLayout relTotal;
	/**
	 * Scrolling layer that holds both ground tiles, every obstacle, the footprints and the
	 * particle containers; moving its margins moves all of them together.
	 */
	RelativeLayout animatedView;
	/**
	 * Shared params of the scrolling layer: left margin -screenWidth, and each tick sets the right
	 * margin to -totalTranslate so every right-aligned child shifts right by the distance run.
	 */
	RelativeLayout.LayoutParams paramsAnimatedView;
	ImageView btn_pause;
	ImageView fondo1,fondo2;
	ImageView enemigo,enemymini;
	ImageView runnermini;
	OutlineTextView aciertos;
	RelativeLayout relSelectPlayer;
	/**
	 * fondo1Params and fondo2Params are re-margined to leapfrog the two ground tiles; enemyParams
	 * is rewritten every tick from totalTranslateEnemigo and offsetEnemigo.
	 */
	RelativeLayout.LayoutParams fondo1Params,fondo2Params,enemyParams;
	/**
	 * Ring of at most six particle systems, indexed by lastPisada like listpisada, so the system
	 * in a slot is cancelled before the slot is reused.
	 */
	ArrayList<ParticleSystem> listparticulas;
	/**
	 * Pool of six footprint views built by prepareImageViewPisada and reused in a cycle by
	 * drawPisada.
	 */
	ArrayList<ImageViewPisada> listpisada;
	PointF f;
	/**
	 * Chosen runner, 1 to 4, set in prepareRecursosRunner; -1 until a runner button is pressed,
	 * and every per-runner branch tests this value.
	 */
	int runner=-1;
	/**
	 * Both dimensions are overwritten from AppUtils in onCreateView, and setInitialValues may then
	 * replace screenWidth with 2560 or 1920 on some phone densities.
	 */
	int screenHeight=1280;
	int screenWidth=720;
	/**
	 * Negative right margin that hides 80% of the enemy's width at the start; every tick adds it
	 * to the enemy's run so the enemy keeps the same starting handicap.
	 */
	int offsetEnemigo = 0;
	/**
	 * Measured width of the minimap line, read after the first layout pass; checkPositionEnemigo
	 * maps the enemy gap onto it, so it stays 0 until layout has run.
	 */
	int lineaWidth=0;
	/**
	 * Obstacle catalogue for the chosen runner, rebuilt by prepareObstaculos; addNewTrampa picks
	 * entries from it at random, so it must not be empty when the game starts.
	 */
	List<Obstaculo> listObstaculos = new ArrayList<Obstaculo>();
	/**
	 * Bitmap cache keyed by resource name; every name added to an Obstaculo must have an entry
	 * here, because addNewTrampa and transparentListener look frames up by that name.
	 */
	HashMap<String, Bitmap> hashRecursos = new HashMap<String,Bitmap>();
	Bitmap bitmapPisadaIzquierda,bitmapPisadaDerecha,bitmapParticula;

	Timer myTimer = new Timer();
	/**
	 * Seconds per tick, used both as the delay between ticks and as the time step that multiplies
	 * every speed and deceleration, so on-screen speed stays in pixels per second whatever the
	 * density class picks.
	 */
	float frameRate = 0.02f;
	float speedMultiplier = 0.5f;
	int multiplicador=0;
	/**
	 * Runner speed in pixels per second; cancelTouch raises it, each started tick lowers it by a
	 * deceleration, obstacle hits scale it by desaceleracionTrampas, and it never goes below 0.
	 */
	float velocidad = 100.0f; 
	float desaceleracion = 80.0f;
	float desaceleracionHard = 800.0f;
	/**
	 * Total scroll in pixels since the fragment started, including scroll before the first swipe;
	 * it drives the layer margin, tile swapping, obstacle and footprint placement and the distance
	 * score.
	 */
	float totalTranslate = 0;
	int lastTransalate = -1;
	/**
	 * Total distance the enemy has advanced, growing by velocidadEnemigo*frameRate on each tick of
	 * runnable.
	 */
	float totalTranslateEnemigo = 0;
	int currTrampas = 1;
	int modo = -1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated without attaching, as a Fragment's onCreateView must; the host
		// attaches the returned view.
		view = inflater.inflate(R.layout.fragment_isla4_game3, container,false);
		activity = (MainActivity) getActivity();
		// Screen size is read before setInitialValues because multiplicador and every scaled speed
		// derive from screenWidth.
		activity.downVolumeInsideGames(true);

		activity.setNumFragment(2);
		activity.trackPage("/FingerRun/play");

		screenHeight = AppUtils.screenHeight;
		screenWidth = AppUtils.screenWidth;

		setInitialValues();


		relTotal = (RelativeLayout) view.findViewById(R.id.container);

		ImageView btn_tutorial = (ImageView) view.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png","general/"));
		btn_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity.playPopSound();
				forceTutorial();
			}
		});


		relSelectPlayer = (RelativeLayout) view.findViewById(R.id.selectRunner);

		aciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		aciertos.setShadow(false);
		aciertos.setTypeface(activity.getUtils().getTipoToasted());
		aciertos.setText("0");

		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla4/juego3/" ));

		runnermini = (ImageView) view.findViewById(R.id.runnermini);
		enemymini = (ImageView) view.findViewById(R.id.enemymini);
		final ImageView linea = (ImageView) view.findViewById(R.id.linea);
		linea.setImageBitmap(AppUtils.loadResourceFromObb("mapa_linea.png","isla4/juego3/" ));
		
		
		animatedView = (RelativeLayout) view.findViewById(R.id.animatedView);
		paramsAnimatedView = (RelativeLayout.LayoutParams) animatedView.getLayoutParams();
		// The layer starts one screen width to the left, so it spans the screen plus one width of
		// room on the left where obstacles are spawned before they scroll in.
		paramsAnimatedView.setMargins(-screenWidth, 0, 0, 0);
		animatedView.setLayoutParams(paramsAnimatedView);

		
		// Cover branch: the tutorial starts either when the skip button is pressed or when the
		// intro speech finishes, and isLoaded makes sure only the first of the two triggers it.
		if(activity.isLoadPortadaGame()){
			activity.loadPortadaLayout(activity, 4,3);

			btnSkipPortada = (TextView) activity.findViewById(R.id.btnskip);
			btnSkipPortada.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					activity.playPopSound();
					// Skipping stops the intro speech first so it does not overlap the tutorial;
					// isLoaded then blocks the completion listener from starting the tutorial a
					// second time.
					if(!isLoaded){
						isLoaded=true;
						if (speachSounds != null) {
							if (speachSounds.isPlaying()) {
								speachSounds.stop();
							}
						}
						startTutorial();
					}
				}
			});


			//Event que espera a que el fragment estigui completament carregat per carregar el puntersamb la stageWidth correcta
			ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
			// Runs once after the first layout pass so that the minimap line has a real width; the
			// listener removes itself with the API-level-appropriate method to avoid running on
			// every later layout.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				@SuppressLint("NewApi")
				@Override 
				public void onGlobalLayout() {
					btnSkipPortada.setVisibility(View.VISIBLE);
					if(!isVisible){
						isVisible=true;
						lineaWidth = linea.getWidth();
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				} 
			});



			// MediaPlayer.create returns null when the file cannot be prepared, so the player is
			// only started and given a completion listener when creation succeeded.
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_intro.mp3")));
			if(speachSounds!=null){
				speachSounds.start();
				speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Completion only starts the tutorial once layout has run (isVisible), so
						// lineaWidth is already measured; if the speech ends before layout, only
						// the skip button can start it.
						if(!isLoaded && isVisible){
							isLoaded=true;
							startTutorial();
						}
					}
				});
			}

		} else{

			//Event que espera a que el fragment estigui completament carregat per carregar el puntersamb la stageWidth correcta
			ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				@SuppressLint("NewApi")
				@Override 
				public void onGlobalLayout() {
					// Without a cover the tutorial starts straight after the first layout pass,
					// with lineaWidth already set.
					if(!isVisible){
						isVisible=true;
						lineaWidth = linea.getWidth();
						Log.v("Suelo","Rel width="+relTotal.getWidth());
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
		
		btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png","general/"));
		// Pausing blocks input on the container, cancels the pending touch timeout and sets
		// isPaused; the next tick then returns without reposting, which halts the scroll loop
		// until resume.
		btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity.playPopSound();
				if (!isPaused) {
					AppUtils.disableEnableControls(false, relTotal);
					
					handlerTouchs.removeCallbacks(runnableTouchs);

					isPaused = true;
					showPopupPause();
				}
			}
		});

		fxSounds.initSounds(activity, 2);
		// The fragment's onTouch receives touches on the container and turns swipes into speed;
		// obstacles install their own listener, and touches they do not handle reach this one.
		relTotal.setOnTouchListener(this);

		return view;
	}

	/**
	 * Pauses the game while the tutorial is shown again; the end callback must repost the tick
	 * itself, because a paused tick returns without reposting, and it only does so once startGame
	 * is set.
	 */
	private void forceTutorial(){

		handlerTouchs.removeCallbacks(runnableTouchs);
		isPaused = true;

		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(activity, 4,3,false, new ControllerTutoriales.onEndTutorial() {
			@Override
			public void onTutorialEnd() {
				handlerTouchs.postDelayed(runnableTouchs, 1000);
				if(startGame)
					handler.postDelayed(runnable, 0);
				isPaused=false;
			}
		});
	}

	/**
	 * In debug builds the tutorial always plays; otherwise the "tutorial43" preference is written
	 * true before the tutorial is shown, so it plays at most once per install even if it is
	 * interrupted.
	 */
	private void startTutorial(){

		if(DinoAplicattion.debug){

			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(activity, 4,3,false, new ControllerTutoriales.onEndTutorial() {
				@Override
				public void onTutorialEnd() {
					activity.removePortadaLayout();
					startPopupSelectPlayer();
				}
			});

		}else{

			if (activity.getUtils().getSharedPreferences().getBoolean("tutorial43",false) == false) {
				activity.getUtils().getSharedPreferences().edit().putBoolean("tutorial43",true).commit();

				ControllerTutoriales tutoriales = new ControllerTutoriales();
				tutoriales.startTutorial(activity, 4,3,false, new ControllerTutoriales.onEndTutorial() {
					@Override
					public void onTutorialEnd() {
						activity.removePortadaLayout();
						startPopupSelectPlayer();
					}
				});
				
			} else {
				activity.removePortadaLayout();
				startPopupSelectPlayer();
			}
		}
	}

	/**
	 * Scales every speed by multiplicador = max(1, screenWidth/480) in integer division, e.g. 1080
	 * gives 2, so velocidad = 2*100*0.5 = 100, maxVelocidad 1000, desaceleracion 40,
	 * desaceleracionHard 500, intervaloTrampas 10000 and the enemy eases from 100 to 1100.
	 */
	private void setInitialValues(){
		multiplicador = Math.max(1, screenWidth/480);
		
		speedMultiplier = 0.5f;
		desaceleracion = multiplicador*40*speedMultiplier;
		desaceleracionHard = multiplicador*500*speedMultiplier;
		velocidad = multiplicador*100*speedMultiplier;
		maxVelocidad = multiplicador*1000*speedMultiplier;
		acceleration = 0.05f*multiplicador*speedMultiplier;
		intervaloTrampas = (int) (multiplicador*10000*speedMultiplier);
		desaceleracionTrampas = 0.7f;
		velocidadInicialEnemigo = multiplicador*100*speedMultiplier;
		velocidadEnemigo = velocidadInicialEnemigo;
		maxVelocidadEnemigo = multiplicador*1100*speedMultiplier;
		tiempoMaxVelocidadEnemigo = 30.0f;

		// Picks the tick length by density class; on xxxhdpi and xxhdpi phones it also forces
		// screenWidth after multiplicador has already been computed, so the later tile and spawn
		// geometry uses the forced width.
		if (!AppUtils.isTablet) {
			if (AppUtils.isXxxhdpi) {
				frameRate = 0.02f;
				screenWidth = 2560;
			}else if(AppUtils.isXxhdpi){
				frameRate = 0.015f;
				screenWidth = 1920;
			}else if (AppUtils.isXhdpi) {
				frameRate = 0.02f;
			} else if (AppUtils.isHdpi || AppUtils.isMdpi) {
				frameRate = 0.03f;
			}

		} else {

			if (AppUtils.isXLargeScreen) {
				if (AppUtils.isMdpi) {
					frameRate = 0.03f;
				} else if (AppUtils.isHdpi) {
					frameRate = 0.013f;
				}
			} 
		}
		
	}
	
	/**
	 * Loads the four runner buttons and shows the chooser; each button runs the same sequence with
	 * its own id: build resources, hide the chooser, drop its bitmaps and start the game.
	 */
	private void startPopupSelectPlayer(){
		final ImageView fondoselectrunner = (ImageView) view.findViewById(R.id.fondoselectrunner);
		fondoselectrunner.setImageBitmap(AppUtils.loadResourceFromObb("menu_fondo.jpg", "isla4/juego3/"));
		
		final ImageView runner1 = (ImageView) view.findViewById(R.id.runner1);
		runner1.setImageBitmap(AppUtils.loadResourceFromObb("btn_indio.png", "isla4/juego3/"));
		final ImageView runner2 = (ImageView) view.findViewById(R.id.runner2);
		runner2.setImageBitmap(AppUtils.loadResourceFromObb("btn_cavernicola.png", "isla4/juego3/"));
		final ImageView runner3 = (ImageView) view.findViewById(R.id.runner3);
		runner3.setImageBitmap(AppUtils.loadResourceFromObb("btn_astronauta.png", "isla4/juego3/"));
		final ImageView runner4 = (ImageView) view.findViewById(R.id.runner4);
		runner4.setImageBitmap(AppUtils.loadResourceFromObb("btn_dracula.png", "isla4/juego3/"));
		
		//Listeners
		runner1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// prepareRecursosRunner must come before startGame, since the first addNewTrampa
				// needs the obstacle catalogue and the tick needs the enemy and tiles.
				prepareRecursosRunner(1);
				relSelectPlayer.setVisibility(View.GONE);
				// Clearing the chooser's bitmaps lets them be freed once the chooser is hidden for
				// the rest of the game.
				fondoselectrunner.setImageBitmap(null);
				runner1.setImageBitmap(null);
				runner2.setImageBitmap(null);
				runner3.setImageBitmap(null);
				runner4.setImageBitmap(null);
				startGame();
			}
		});
		runner2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prepareRecursosRunner(2);
				relSelectPlayer.setVisibility(View.GONE);
				fondoselectrunner.setImageBitmap(null);
				runner1.setImageBitmap(null);
				runner2.setImageBitmap(null);
				runner3.setImageBitmap(null);
				runner4.setImageBitmap(null);
				startGame();
			}
		});
		runner3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prepareRecursosRunner(3);
				relSelectPlayer.setVisibility(View.GONE);
				fondoselectrunner.setImageBitmap(null);
				runner1.setImageBitmap(null);
				runner2.setImageBitmap(null);
				runner3.setImageBitmap(null);
				runner4.setImageBitmap(null);
				startGame();
			}
		});
		runner4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prepareRecursosRunner(4);
				relSelectPlayer.setVisibility(View.GONE);
				fondoselectrunner.setImageBitmap(null);
				runner1.setImageBitmap(null);
				runner2.setImageBitmap(null);
				runner3.setImageBitmap(null);
				runner4.setImageBitmap(null);
				startGame();
			}
		});
		
		//Start
		relSelectPlayer.setVisibility(View.VISIBLE);
		
	}
	
	
	
	/*
	 * OBSTACLES
	 */
	private void prepareRecursosRunner(int idrunner) {
		
		runner = idrunner;
		Bitmap bitmapSuelo=null;
		final AnimationDrawable frameEnemigo = new AnimationDrawable();
		
		enemigo = (ImageView) view.findViewById(R.id.enemigoView);
		
		// Dust particle bitmap shared by every runner; each branch then passes it through
		// changeBitmapColor.
		bitmapParticula = AppUtils.loadResourceFromObb("dust2.png","isla4/juego3/");
		
		if (runner == 1) {
			
			runnermini.setImageBitmap(AppUtils.loadResourceFromObb("mapa_indio.png", "isla4/juego3/"));
			enemymini.setImageBitmap(AppUtils.loadResourceFromObb("mapa_bisonte.png", "isla4/juego3/"));
			
			//Animacion enemigo
			frameEnemigo.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("indio_bisonte1.png", "isla4/juego3/")), 200);
			frameEnemigo.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("indio_bisonte2.png", "isla4/juego3/")), 200);
			frameEnemigo.setOneShot(false);
			enemigo.setImageDrawable(frameEnemigo);
			// The same AnimationDrawable is set as image and background; the background copy is
			// what addNewTrampa-style code elsewhere starts, and here frameEnemigo.start at the
			// end starts it.
			enemigo.setBackgroundDrawable(frameEnemigo);
			frameEnemigo.selectDrawable(0);
			// The animation is parked on frame 0 until frameEnemigo.start after the layout is
			// ready.
			frameEnemigo.stop();
			
			//Pisadas
			bitmapPisadaIzquierda = AppUtils.loadResourceFromObb("indio_huella_izq.png", "isla4/juego3/");
			bitmapPisadaDerecha = AppUtils.loadResourceFromObb("indio_huella_der.png", "isla4/juego3/");
			
			//Suelo
			if (!AppUtils.isTablet) {
				if (AppUtils.isXxxhdpi) {
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("indio_suelo.jpg", "isla4/juego3/"), 640, screenHeight, false);
				}else if(AppUtils.isXxhdpi){
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("indio_suelo.jpg", "isla4/juego3/"), 480, screenHeight, false);
				} else if (AppUtils.isMdpi) {
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("indio_suelo.jpg", "isla4/juego3/"), 120, screenHeight, false);
				}else{
					bitmapSuelo = AppUtils.loadResourceFromObb("indio_suelo.jpg", "isla4/juego3/");
				}
			} else {
				if (AppUtils.isXLargeScreen) {
					if (AppUtils.isMdpi) {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("indio_suelo.jpg", "isla4/juego3/"), 320, screenHeight, false);
					} else {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("indio_suelo.jpg", "isla4/juego3/"), 480, screenHeight, false);
					}
				} else {
					if (AppUtils.isMdpi) {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("indio_suelo.jpg", "isla4/juego3/"), 256, screenHeight, false);
					} else {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("indio_suelo.jpg", "isla4/juego3/"), 320, screenHeight, false);
					}
				}
			}
			
			//Sonidos
			ambientSounds = MediaPlayer.create(activity, R.raw.isla4_juego3_ambiente_indio);
			enemySound = MediaPlayer.create(activity, R.raw.isla4_juego3_indio_bisonte);
			
			//Particulas
			bitmapParticula = changeBitmapColor(bitmapParticula,0xffffff);
			
			
		}else if(runner==2){
			runnermini.setImageBitmap(AppUtils.loadResourceFromObb("mapa_cavernicola.png", "isla4/juego3/"));
			enemymini.setImageBitmap(AppUtils.loadResourceFromObb("mapa_volcano.png", "isla4/juego3/"));
			
			//Animacion enemigo
			frameEnemigo.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("cavernicola_lava1.png", "isla4/juego3/")), 100);
			frameEnemigo.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("cavernicola_lava2.png", "isla4/juego3/")), 100);
			frameEnemigo.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("cavernicola_lava3.png", "isla4/juego3/")), 100);
			frameEnemigo.setOneShot(false);
			enemigo.setImageDrawable(frameEnemigo);
			enemigo.setBackgroundDrawable(frameEnemigo);
			frameEnemigo.selectDrawable(0);
			frameEnemigo.stop();
			
			//Pisadas
			bitmapPisadaIzquierda = AppUtils.loadResourceFromObb("cavernicola_huella_izq.png", "isla4/juego3/");
			bitmapPisadaDerecha = AppUtils.loadResourceFromObb("cavernicola_huella_der.png", "isla4/juego3/");
			
			//Suelo
			if (!AppUtils.isTablet) {
				if (AppUtils.isXxxhdpi) {
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("cavernicola_suelo.jpg", "isla4/juego3/"), 640, screenHeight, false);
				}else if(AppUtils.isXxhdpi){
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("cavernicola_suelo.jpg", "isla4/juego3/"), 480, screenHeight, false);
				} else if (AppUtils.isMdpi) {
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("cavernicola_suelo.jpg", "isla4/juego3/"), 120, screenHeight, false);
				}else{
					bitmapSuelo = AppUtils.loadResourceFromObb("cavernicola_suelo.jpg", "isla4/juego3/");
				}
			} else {
				//En tablet l'enemic ocupa tota l'alçada
				RelativeLayout.LayoutParams enemigoParams;
				if (AppUtils.isXLargeScreen) {
					
					enemigoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					enemigoParams.addRule(RelativeLayout.CENTER_VERTICAL);
					enemigoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					enemigo.setLayoutParams(enemigoParams);
					enemigo.setScaleType(ScaleType.FIT_XY);
					
					if (AppUtils.isMdpi) {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("cavernicola_suelo.jpg", "isla4/juego3/"), 320, screenHeight, false);
					} else {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("cavernicola_suelo.jpg", "isla4/juego3/"), 480, screenHeight, false);
					}
					
				} else {
					
					enemigoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					enemigoParams.addRule(RelativeLayout.CENTER_VERTICAL);
					enemigoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					enemigo.setLayoutParams(enemigoParams);
					enemigo.setScaleType(ScaleType.FIT_XY);
					
					
					if (AppUtils.isMdpi) {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("cavernicola_suelo.jpg", "isla4/juego3/"), 256, screenHeight, false);
					} else {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("cavernicola_suelo.jpg", "isla4/juego3/"), 320, screenHeight, false);
					}
				}
					
			}
			
			//Sonidos
			ambientSounds = MediaPlayer.create(activity, R.raw.isla4_juego3_ambiente_cavernicola);
			enemySound = MediaPlayer.create(activity, R.raw.isla4_juego3_cavernicola_lava);
			
			//Particulas
			bitmapParticula = changeBitmapColor(bitmapParticula,0xffffff);
			
		}else if(runner==3){
			runnermini.setImageBitmap(AppUtils.loadResourceFromObb("mapa_astronauta.png", "isla4/juego3/"));
			enemymini.setImageBitmap(AppUtils.loadResourceFromObb("mapa_marciano.png", "isla4/juego3/"));
			
			//Animacion enemigo
			frameEnemigo.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("astronauta_marciano1.png", "isla4/juego3/")), 100);
			frameEnemigo.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("astronauta_marciano2.png", "isla4/juego3/")), 100);
			frameEnemigo.setOneShot(false);
			enemigo.setImageDrawable(frameEnemigo);
			enemigo.setBackgroundDrawable(frameEnemigo);
			frameEnemigo.selectDrawable(0);
			frameEnemigo.stop();
			
			//Pisadas
			bitmapPisadaIzquierda = AppUtils.loadResourceFromObb("astronauta_pisada_izq.png", "isla4/juego3/");
			bitmapPisadaDerecha = AppUtils.loadResourceFromObb("astronauta_pisada_der.png", "isla4/juego3/");
			
			//Suelo
			if (!AppUtils.isTablet) {
				if (AppUtils.isXxxhdpi) {
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("astronauta_suelo.jpg", "isla4/juego3/"), 640, screenHeight, false);
				}else if(AppUtils.isXxhdpi){
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("astronauta_suelo.jpg", "isla4/juego3/"), 480, screenHeight, false);
				} else if (AppUtils.isMdpi) {
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("astronauta_suelo.jpg", "isla4/juego3/"), 120, screenHeight, false);
				}else{
					bitmapSuelo = AppUtils.loadResourceFromObb("astronauta_suelo.jpg", "isla4/juego3/");
				}
			} else {
				if (AppUtils.isXLargeScreen) {
					if (AppUtils.isMdpi) {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("astronauta_suelo.jpg", "isla4/juego3/"), 320, screenHeight, false);
					} else {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("astronauta_suelo.jpg", "isla4/juego3/"), 480, screenHeight, false);
					}
				} else {
					if (AppUtils.isMdpi) {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("astronauta_suelo.jpg", "isla4/juego3/"), 256, screenHeight, false);
					} else {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("astronauta_suelo.jpg", "isla4/juego3/"), 320, screenHeight, false);
					}
				}
			}
			
			//Sonidos
			ambientSounds = MediaPlayer.create(activity, R.raw.isla4_juego3_ambiente_astronauta);
			enemySound = MediaPlayer.create(activity, R.raw.isla4_juego3_astronatura_alien);
			
			//Particulas
			bitmapParticula = changeBitmapColor(bitmapParticula,0xffffff);
			
		}else if(runner==4){
			runnermini.setImageBitmap(AppUtils.loadResourceFromObb("mapa_vampiro.png", "isla4/juego3/"));
			enemymini.setImageBitmap(AppUtils.loadResourceFromObb("mapa_sol.png", "isla4/juego3/"));
			
			//Animacion enemigo
			frameEnemigo.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("dracula_luz.png", "isla4/juego3/")), 100);
			frameEnemigo.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("dracula_luz.png", "isla4/juego3/")), 100);
			frameEnemigo.setOneShot(false);
			enemigo.setImageDrawable(frameEnemigo);
			enemigo.setBackgroundDrawable(frameEnemigo);
			frameEnemigo.selectDrawable(0);
			frameEnemigo.stop();
			
			//Pisadas
			bitmapPisadaIzquierda = AppUtils.loadResourceFromObb("dracula_huella_izq.png", "isla4/juego3/");
			bitmapPisadaDerecha = AppUtils.loadResourceFromObb("dracula_huella_der.png", "isla4/juego3/");
			
			//Suelo
			if (!AppUtils.isTablet) {
				if (AppUtils.isXxxhdpi) {
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("dracula_suelo.jpg", "isla4/juego3/"), 640, screenHeight, false);
				}else if(AppUtils.isXxhdpi){
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("dracula_suelo.jpg", "isla4/juego3/"), 480, screenHeight, false);
				} else if (AppUtils.isMdpi) {
					bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("dracula_suelo.jpg", "isla4/juego3/"), 120, screenHeight, false);
				}else{
					bitmapSuelo = AppUtils.loadResourceFromObb("dracula_suelo.jpg", "isla4/juego3/");
				}
			} else {
				
				//En tablet l'enemic ocupa tota l'alçada
				RelativeLayout.LayoutParams enemigoParams;
				if (AppUtils.isXLargeScreen) {
					enemigoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					enemigoParams.addRule(RelativeLayout.CENTER_VERTICAL);
					enemigoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					enemigo.setLayoutParams(enemigoParams);
					enemigo.setScaleType(ScaleType.FIT_XY);
					
					if (AppUtils.isMdpi) {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("dracula_suelo.jpg", "isla4/juego3/"), 320, screenHeight, false);
					} else {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("dracula_suelo.jpg", "isla4/juego3/"), 480, screenHeight, false);
					}
				} else {
					
					enemigoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					enemigoParams.addRule(RelativeLayout.CENTER_VERTICAL);
					enemigoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					enemigo.setLayoutParams(enemigoParams);
					enemigo.setScaleType(ScaleType.FIT_XY);
					
					if (AppUtils.isMdpi) {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("dracula_suelo.jpg", "isla4/juego3/"), 256, screenHeight, false);
					} else {
						bitmapSuelo = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("dracula_suelo.jpg", "isla4/juego3/"), 320, screenHeight, false);
					}
				}
				
				
			}
			
			//Sonidos
			ambientSounds = MediaPlayer.create(activity, R.raw.isla4_juego3_ambiente_dracula);
			
			//Particulas
			bitmapParticula = changeBitmapColor(bitmapParticula,0xffffff);
			
		}
		
		//Reproducimos los sonidos
		if(ambientSounds!=null){
			ambientSounds.setLooping(true);
			ambientSounds.setVolume(0.2f, 0.2f);
			ambientSounds.start();
		}
		if(enemySound!=null){
			enemySound.setLooping(true);
			enemySound.setVolume(0.5f, 0.5f);
			enemySound.start();
		}

		
		//Cogemos las dimensiones de la pisada
		xPisada = bitmapPisadaIzquierda.getWidth()/2;
		yPisada =bitmapPisadaIzquierda.getHeight()/2;
		
		Log.v("ExceptionFinger","xPisada= "+xPisada );
		Log.v("ExceptionFinger","yPisada= "+yPisada );
		
		
		
		//Enemigo: solo se ve un 20% al empezar
		enemyParams = (RelativeLayout.LayoutParams) enemigo.getLayoutParams();
		// The intrinsic width of the enemy drawable gives the hidden part: a 500-pixel enemy gets
		// offsetEnemigo = -400, so only 100 pixels show at first.
		int widthEnemy = frameEnemigo.getIntrinsicWidth();
		Log.v("Enemigo","Enemigo width= "+widthEnemy);
		offsetEnemigo= -(widthEnemy*80/100);
		enemyParams.setMargins(0, 0, offsetEnemigo, 0);
		
		enemigo.setLayoutParams(enemyParams);
		enemigo.requestLayout();
		
		
		//Generem l'animació del fons
		BitmapDrawable bitmapSuelo2 = new BitmapDrawable(getResources(),bitmapSuelo);
		bitmapSuelo2.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);

		fondo1 = new ImageView(activity);
		fondo1Params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		fondo1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fondo1Params.setMargins(0, 0, 0, 0);
		fondo1.setLayoutParams(fondo1Params);
		fondo1.setBackgroundDrawable(bitmapSuelo2);
		animatedView.addView(fondo1);
		fondo2 = new ImageView(activity);
		fondo2Params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		fondo2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The second tile sits one screen width to the left of the first, so the two together
		// cover the screen plus the spare width the layer has on the left.
		fondo2Params.setMargins(0, 0, screenWidth, 0);
		fondo2.setLayoutParams(fondo2Params);
		fondo2.setBackgroundDrawable(bitmapSuelo2);
		animatedView.addView(fondo2);
		
		// The enemy is raised after the tiles are added so it draws above them; each tick raises
		// it again above newly added obstacles.
		enemigo.bringToFront();
		
		frameEnemigo.start();

		// The obstacle catalogue and footprint pool are built last, when runner, footprint bitmaps
		// and screen size are final.
		prepareObstaculos();
		
		prepareImageViewPisada();
		
	}

	
	/**
	 * Returns a copy of the source one pixel narrower and shorter, drawn onto itself through a
	 * LightingColorFilter that multiplies each pixel by color and adds 1.
	 */
	private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
		Paint p = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, p);
		return resultBitmap;
	}
	
	/**
	 * Clears and refills the catalogue and the bitmap cache for the current runner; each obstacle
	 * records its frame names, placement mode, hit sound type ("way" or other), optional speech
	 * key, checkPisada tolerance flag and frame duration.
	 */
	private void prepareObstaculos(){
		
		listObstaculos.clear();
		hashRecursos.clear();
		
		if(runner==1){
			
			Obstaculo obstaculo1 = new Obstaculo();
			obstaculo1.addRecurso("indio_acantilado_central");
			obstaculo1.setPosition("centro-centro");
			obstaculo1.setSonido("avoid");
			listObstaculos.add(obstaculo1);
			hashRecursos.put("indio_acantilado_central", AppUtils.loadResourceFromObb("indio_acantilado_central.png","isla4/juego3/"));

			Obstaculo obstaculo2 = new Obstaculo();
			obstaculo2.addRecurso("indio_acantilado_lateral");
			obstaculo2.setPosition("lado-derecha");
			obstaculo2.setSonido("avoid");
			listObstaculos.add(obstaculo2);
			hashRecursos.put("indio_acantilado_lateral", AppUtils.loadResourceFromObb("indio_acantilado_lateral.png","isla4/juego3/"));
			
			// An empty position means placement at a random height inside the screen, as handled
			// first in addNewTrampa.
			Obstaculo obstaculo3 = new Obstaculo();
			obstaculo3.addRecurso("indio_cactus");
			obstaculo3.setPosition("");
			obstaculo3.setCheckPisada(true);
			obstaculo3.setSonido("way");
			listObstaculos.add(obstaculo3);
			hashRecursos.put("indio_cactus",AppUtils.loadResourceFromObb("indio_cactus.png","isla4/juego3/"));
			
			Obstaculo obstaculo4 = new Obstaculo();
			obstaculo4.addRecurso("indio_calavera");
			obstaculo4.setPosition("");
			obstaculo4.setSonido("avoid");
			obstaculo4.setCheckPisada(true);
			listObstaculos.add(obstaculo4);
			hashRecursos.put("indio_calavera",AppUtils.loadResourceFromObb("indio_calavera.png","isla4/juego3/"));

			Obstaculo obstaculo5 = new Obstaculo();
			obstaculo5.addRecurso("indio_fuego");
			obstaculo5.setPosition("");
			obstaculo5.setSonido("way");
			obstaculo5.setLocucion("error_fireplace");
			obstaculo5.setCheckPisada(true);
			listObstaculos.add(obstaculo5);
			hashRecursos.put("indio_fuego",AppUtils.loadResourceFromObb("indio_fuego.png","isla4/juego3/"));

			Obstaculo obstaculo6 = new Obstaculo();
			obstaculo6.addRecurso("indio_pulpo");
			obstaculo6.setPosition("");
			obstaculo6.setSonido("way");
			obstaculo6.setLocucion("error_octopus");
			listObstaculos.add(obstaculo6);
			hashRecursos.put("indio_pulpo",AppUtils.loadResourceFromObb("indio_pulpo.png","isla4/juego3/"));

			
		}else if(runner==2){
			
			Obstaculo obstaculo1 = new Obstaculo();
			obstaculo1.addRecurso("cavernicola_escorpion");
			obstaculo1.setPosition("");
			obstaculo1.setSonido("way");
			obstaculo1.setLocucion("error_scorpion");
			obstaculo1.setCheckPisada(true);
			listObstaculos.add(obstaculo1);
			hashRecursos.put("cavernicola_escorpion", AppUtils.loadResourceFromObb("cavernicola_escorpion.png","isla4/juego3/"));
			
			Obstaculo obstaculo2 = new Obstaculo();
			obstaculo2.addRecurso("cavernicola_crater");
			obstaculo2.setPosition("centro-lados");
			obstaculo2.setSonido("avoid");
			listObstaculos.add(obstaculo2);
			hashRecursos.put("cavernicola_crater", AppUtils.loadResourceFromObb("cavernicola_crater.png","isla4/juego3/"));

			Obstaculo obstaculo3 = new Obstaculo();
			obstaculo3.addRecurso("cavernicola_huesos");
			obstaculo3.setPosition("");
			obstaculo3.setSonido("way");
			obstaculo3.setCheckPisada(true);
			listObstaculos.add(obstaculo3);
			hashRecursos.put("cavernicola_huesos", AppUtils.loadResourceFromObb("cavernicola_huesos.png","isla4/juego3/"));

			Obstaculo obstaculo4 = new Obstaculo();
			obstaculo4.addRecurso("cavernicola_iphone");
			obstaculo4.setPosition("");
			obstaculo4.setSonido("way");
			obstaculo4.setLocucion("error_cellphone");
			listObstaculos.add(obstaculo4);
			hashRecursos.put("cavernicola_iphone", AppUtils.loadResourceFromObb("cavernicola_iphone.png","isla4/juego3/"));

			// Two frame names make this an animated obstacle; addNewTrampa builds an
			// AnimationDrawable from them using the 500 ms frame duration.
			Obstaculo obstaculo5 = new Obstaculo();
			obstaculo5.addRecurso("cavernicola_lagartija1");
			obstaculo5.addRecurso("cavernicola_lagartija2");
			obstaculo5.setPosition("");
			obstaculo5.setSonido("way");
			obstaculo5.setLocucion("error_dodged");
			obstaculo5.setFrameRate(500);
			listObstaculos.add(obstaculo5);
			hashRecursos.put("cavernicola_lagartija1", AppUtils.loadResourceFromObb("cavernicola_lagartija1.png","isla4/juego3/"));
			hashRecursos.put("cavernicola_lagartija2", AppUtils.loadResourceFromObb("cavernicola_lagartija2.png","isla4/juego3/"));

			Obstaculo obstaculo6 = new Obstaculo();
			obstaculo6.addRecurso("cavernicola_planta1");
			obstaculo6.addRecurso("cavernicola_planta2");
			obstaculo6.setPosition("");
			obstaculo6.setSonido("avoid");
			obstaculo6.setFrameRate(500);
			obstaculo6.setCheckPisada(true);
			listObstaculos.add(obstaculo6);
			hashRecursos.put("cavernicola_planta1", AppUtils.loadResourceFromObb("cavernicola_planta1.png","isla4/juego3/"));
			hashRecursos.put("cavernicola_planta2", AppUtils.loadResourceFromObb("cavernicola_planta2.png","isla4/juego3/"));

			
		}else if(runner==3){
			
			Obstaculo obstaculo1 = new Obstaculo();
			obstaculo1.addRecurso("astronauta_bandera");
			obstaculo1.setPosition("");
			obstaculo1.setSonido("avoid");
			listObstaculos.add(obstaculo1);
			hashRecursos.put("astronauta_bandera", AppUtils.loadResourceFromObb("astronauta_bandera.png","isla4/juego3/"));

			Obstaculo obstaculo2 = new Obstaculo();
			obstaculo2.addRecurso("astronauta_crater");
			obstaculo2.setPosition("centro-lados");
			obstaculo2.setSonido("avoid");
			listObstaculos.add(obstaculo2);
			hashRecursos.put("astronauta_crater", AppUtils.loadResourceFromObb("astronauta_crater.png","isla4/juego3/"));

			Obstaculo obstaculo3 = new Obstaculo();
			obstaculo3.addRecurso("astronauta_rana1");
			obstaculo3.addRecurso("astronauta_rana2");
			obstaculo3.setPosition("");
			obstaculo3.setSonido("way");
			obstaculo3.setLocucion("error_frog_turtle");
			obstaculo3.setFrameRate(500);
			listObstaculos.add(obstaculo3);
			hashRecursos.put("astronauta_rana1", AppUtils.loadResourceFromObb("astronauta_rana1.png","isla4/juego3/"));
			hashRecursos.put("astronauta_rana2", AppUtils.loadResourceFromObb("astronauta_rana2.png","isla4/juego3/"));

			Obstaculo obstaculo4 = new Obstaculo();
			obstaculo4.addRecurso("astronauta_tortuga");
			obstaculo4.setPosition("");
			obstaculo4.setSonido("way");
			obstaculo4.setLocucion("error_frog_turtle");
			listObstaculos.add(obstaculo4);
			hashRecursos.put("astronauta_tortuga", AppUtils.loadResourceFromObb("astronauta_tortuga.png","isla4/juego3/"));

			Obstaculo obstaculo5 = new Obstaculo();
			obstaculo5.addRecurso("astronauta_toxico");
			obstaculo5.setPosition("");
			obstaculo5.setSonido("avoid");
			listObstaculos.add(obstaculo5);
			hashRecursos.put("astronauta_toxico", AppUtils.loadResourceFromObb("astronauta_toxico.png","isla4/juego3/"));

			
		}else if(runner==4){
			
			Obstaculo obstaculo1 = new Obstaculo();
			obstaculo1.addRecurso("dracula_arana");
			obstaculo1.setCheckPisada(true);
			obstaculo1.setPosition("");
			obstaculo1.setSonido("way");
			obstaculo1.setLocucion("error_spider_bat");
			listObstaculos.add(obstaculo1);
			hashRecursos.put("dracula_arana", AppUtils.loadResourceFromObb("dracula_arana.png","isla4/juego3/"));


			Obstaculo obstaculo2 = new Obstaculo();
			obstaculo2.addRecurso("dracula_calabaza");
			obstaculo2.setPosition("");
			obstaculo2.setSonido("way");
			listObstaculos.add(obstaculo2);
			hashRecursos.put("dracula_calabaza", AppUtils.loadResourceFromObb("dracula_calabaza.png","isla4/juego3/"));

			
			Obstaculo obstaculo3 = new Obstaculo();
			obstaculo3.addRecurso("dracula_murcielago1");
			obstaculo3.addRecurso("dracula_murcielago2");
			obstaculo3.addRecurso("dracula_murcielago3");
			obstaculo3.setCheckPisada(true);
			obstaculo3.setPosition("");
			obstaculo3.setSonido("way");
			obstaculo3.setLocucion("error_spider_bat");
			obstaculo3.setFrameRate(500);
			listObstaculos.add(obstaculo3);
			hashRecursos.put("dracula_murcielago1", AppUtils.loadResourceFromObb("dracula_murcielago1.png","isla4/juego3/"));
			hashRecursos.put("dracula_murcielago2", AppUtils.loadResourceFromObb("dracula_murcielago2.png","isla4/juego3/"));
			hashRecursos.put("dracula_murcielago3", AppUtils.loadResourceFromObb("dracula_murcielago3.png","isla4/juego3/"));

			
			Obstaculo obstaculo4 = new Obstaculo();
			obstaculo4.addRecurso("dracula_patito");
			obstaculo4.setPosition("");
			obstaculo4.setSonido("way");
			obstaculo4.setLocucion("error_duck");
			listObstaculos.add(obstaculo4);
			hashRecursos.put("dracula_patito", AppUtils.loadResourceFromObb("dracula_patito.png","isla4/juego3/"));

			
			Obstaculo obstaculo5 = new Obstaculo();
			obstaculo5.addRecurso("dracula_puente");
			obstaculo5.setPosition("centro-centro");
			obstaculo5.setSonido("avoid");
			listObstaculos.add(obstaculo5);
			hashRecursos.put("dracula_puente", AppUtils.loadResourceFromObb("dracula_puente.png","isla4/juego3/"));

			
			Obstaculo obstaculo6 = new Obstaculo();
			obstaculo6.addRecurso("dracula_puerta1");
			obstaculo6.setPosition("centro-centro");
			obstaculo6.setSonido("avoid");
			listObstaculos.add(obstaculo6);
			hashRecursos.put("dracula_puerta1", AppUtils.loadResourceFromObb("dracula_puerta1.png","isla4/juego3/"));

			
			Obstaculo obstaculo7 = new Obstaculo();
			obstaculo7.addRecurso("dracula_puerta2");
			obstaculo7.setPosition("centro-centro");
			obstaculo7.setSonido("avoid");
			listObstaculos.add(obstaculo7);
			hashRecursos.put("dracula_puerta2", AppUtils.loadResourceFromObb("dracula_puerta2.png","isla4/juego3/"));

			
			Obstaculo obstaculo8 = new Obstaculo();
			obstaculo8.addRecurso("dracula_puerta3");
			obstaculo8.setPosition("centro-centro");
			obstaculo8.setSonido("avoid");
			listObstaculos.add(obstaculo8);
			hashRecursos.put("dracula_puerta3", AppUtils.loadResourceFromObb("dracula_puerta3.png","isla4/juego3/"));

			
			Obstaculo obstaculo9 = new Obstaculo();
			obstaculo9.addRecurso("dracula_tela");
			obstaculo9.setCheckPisada(true);
			obstaculo9.setSonido("way");
			obstaculo9.setPosition("");
			listObstaculos.add(obstaculo9);
			hashRecursos.put("dracula_tela", AppUtils.loadResourceFromObb("dracula_tela.png","isla4/juego3/"));

			
			Obstaculo obstaculo10 = new Obstaculo();
			obstaculo10.addRecurso("dracula_tumba1");
			obstaculo10.setPosition("");
			obstaculo10.setSonido("avoid");
			listObstaculos.add(obstaculo10);
			hashRecursos.put("dracula_tumba1", AppUtils.loadResourceFromObb("dracula_tumba1.png","isla4/juego3/"));

			
			Obstaculo obstaculo11 = new Obstaculo();
			obstaculo11.addRecurso("dracula_tumba2");
			obstaculo11.setPosition("");
			obstaculo11.setSonido("avoid");
			listObstaculos.add(obstaculo11);
			hashRecursos.put("dracula_tumba2", AppUtils.loadResourceFromObb("dracula_tumba2.png","isla4/juego3/"));

			
			Obstaculo obstaculo12 = new Obstaculo();
			obstaculo12.addRecurso("dracula_tumba3");
			obstaculo12.setPosition("");
			obstaculo12.setSonido("avoid");
			listObstaculos.add(obstaculo12);
			hashRecursos.put("dracula_tumba3", AppUtils.loadResourceFromObb("dracula_tumba3.png","isla4/juego3/"));

			
			Obstaculo obstaculo13 = new Obstaculo();
			obstaculo13.addRecurso("dracula_tumba4");
			obstaculo13.setPosition("");
			obstaculo13.setSonido("avoid");
			listObstaculos.add(obstaculo13);
			hashRecursos.put("dracula_tumba4", AppUtils.loadResourceFromObb("dracula_tumba4.png","isla4/juego3/"));

			
			Obstaculo obstaculo14 = new Obstaculo();
			obstaculo14.addRecurso("dracula_tumba5");
			obstaculo14.setPosition("");
			obstaculo14.setSonido("avoid");
			listObstaculos.add(obstaculo14);
			hashRecursos.put("dracula_tumba5", AppUtils.loadResourceFromObb("dracula_tumba5.png","isla4/juego3/"));

			
		}
		
	}
	
	
	
	/*
	 * LOGICA
	 */
	
	int maxTrampas = 5;
	/**
	 * Default values only; setInitialValues replaces intervaloTrampas (pixels per extra trap) and
	 * the factor each obstacle hit multiplies velocidad by.
	 */
	int intervaloTrampas = 5000;
	float desaceleracionTrampas = 0.7f;
	/**
	 * Number of traps for the current distance, 1 + distance/intervaloTrampas capped at
	 * maxTrampas: with intervaloTrampas 10000, 25000 pixels give 1 + 2.5 truncated to 3.
	 */
	private int checkTrampas(){
		
		//Calculem la qtd de trampes segons la distancia recorreguda, sempre hi ha 1 trampa
		int trampasActivas = Math.min(maxTrampas, (int) (1+((float)getDistanceRunned()/(float)intervaloTrampas)));
		
		if(trampasActivas>maxTrampas)
			trampasActivas=maxTrampas;
		
		return trampasActivas;
	}
	
	
	/**
	 * Count of obstacles currently attached, raised on creation and lowered when one leaves the
	 * screen.
	 */
	int qttObjects=0;
	/**
	 * Spawns one random obstacle just off the left side of the visible area; its in-screen
	 * callback spawns the next one, so obstacles form a chain that startGame starts with a single
	 * call.
	 */
	private void addNewTrampa(){
		
		Log.v("addNewTrampa", "addNewTrampa qttObjects= "+qttObjects );
		
		// Picks an index between 0 and size-1 through AppUtils.getRandom; the catalogue must hold
		// at least one entry here.
		final int trampaId = AppUtils.getRandom(0, listObstaculos.size()-1);
		final int numTrampasMaximo = checkTrampas();
		
		
		qttObjects++;
		
		// Extra spawn gap that shrinks as traps increase: with screenWidth 720, one trap gives
		// 72*5 = 360 pixels and five traps give 72.
		int offset = (screenWidth/10)*(6-numTrampasMaximo);
		
		final ImageViewTrampa trampa = new ImageViewTrampa(activity);
		
		Obstaculo obstaculo = listObstaculos.get(trampaId);
		
		trampa.setRecurso(obstaculo.getListRecursos().get(0));
		trampa.setSonido(obstaculo.getSonido());
		trampa.setLocucion(obstaculo.getLocucion());
		
		if(obstaculo.isCheckPisada()){
			trampa.setCheckPisada(true);
		}
		
		// Placement by the obstacle's position mode; every branch right-aligns the view with a
		// right margin of screenWidth + totalTranslate + offset.
		if(TextUtils.isEmpty(obstaculo.getPosition())){
			
			int yPos,xMarge;
			
			RelativeLayout.LayoutParams trampaParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Random top offset chosen so the whole first frame stays inside the screen height.
			yPos = AppUtils.getRandom(0,screenHeight-hashRecursos.get(obstaculo.getListRecursos().get(0)).getHeight());
			// Adding totalTranslate cancels the layer's current scroll, so the obstacle starts
			// screenWidth + offset left of the unscrolled right edge and then moves right as
			// totalTranslate grows.
			xMarge = screenWidth+((int)totalTranslate)+offset;
			trampaParams.setMargins(0, yPos, xMarge, 0);
			trampaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			trampa.setLayoutParams(trampaParams);
			
			// More than one frame name means an animated obstacle; a single name is shown as a
			// plain bitmap.
			if(obstaculo.getListRecursos().size()!=1){
				
				final AnimationDrawable frameObstaculo = new AnimationDrawable();
				
				for (String recurso : obstaculo.getListRecursos()) {
					frameObstaculo.addFrame(new BitmapDrawable(getResources(),hashRecursos.get(recurso)), obstaculo.getFrameRate());
				}
				
				frameObstaculo.setOneShot(false);
				trampa.setImageDrawable(frameObstaculo);
				trampa.setBackgroundDrawable(frameObstaculo);
				frameObstaculo.selectDrawable(0);
				frameObstaculo.stop();
				
				trampa.setAnimatedObstaculo(true);
				
			}else{
				trampa.setImageBitmap(hashRecursos.get(obstaculo.getListRecursos().get(0)));
			}
			
		}else if(obstaculo.getPosition().equals("centro-lados")){
			
			int yPos,xMarge;
			
			RelativeLayout.LayoutParams trampaParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			trampaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Chooses top or bottom with equal weight; either way a negative margin of half the
			// height leaves half the obstacle outside the screen.
			int randomPosition = AppUtils.getRandom(1,2);
			xMarge = screenWidth+((int)totalTranslate)+offset;
			//Mitad fuera por arriba o por abajo
			if(randomPosition==1){
				trampaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				yPos = -(hashRecursos.get(obstaculo.getListRecursos().get(0)).getHeight()/2);
				trampaParams.setMargins(0,yPos, xMarge, 0);
				
			}else{
				trampaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				yPos = -(hashRecursos.get(obstaculo.getListRecursos().get(0)).getHeight()/2);
				trampaParams.setMargins(0,0,xMarge, yPos);
			}
			
			if(obstaculo.getListRecursos().size()!=1){
				
				final AnimationDrawable frameObstaculo = new AnimationDrawable();
				
				for (String recurso : obstaculo.getListRecursos()) {
					frameObstaculo.addFrame(new BitmapDrawable(getResources(),hashRecursos.get(recurso)), obstaculo.getFrameRate());
				}
				
				frameObstaculo.setOneShot(false);
				trampa.setImageDrawable(frameObstaculo);
				trampa.setBackgroundDrawable(frameObstaculo);
				frameObstaculo.selectDrawable(0);
				frameObstaculo.stop();
				
				trampa.setAnimatedObstaculo(true);
				
			}else{
				trampa.setImageBitmap(hashRecursos.get(obstaculo.getListRecursos().get(0)));
			}
			
			
			trampa.setLayoutParams(trampaParams);
			
		}else if(obstaculo.getPosition().equals("centro-centro")){

			int yPos,xMarge;
			
			// Full-height obstacle stretched with FIT_XY across the whole screen height, always at
			// the top.
			RelativeLayout.LayoutParams trampaParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			trampaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			trampa.setScaleType(ScaleType.FIT_XY);
			yPos = 0;
			xMarge = screenWidth+((int)totalTranslate)+offset;
			trampaParams.setMargins(0,yPos, xMarge, 0);
			trampa.setLayoutParams(trampaParams);
			
			if(obstaculo.getListRecursos().size()!=1){
				
				final AnimationDrawable frameObstaculo = new AnimationDrawable();
				
				for (String recurso : obstaculo.getListRecursos()) {
					frameObstaculo.addFrame(new BitmapDrawable(getResources(),hashRecursos.get(recurso)), obstaculo.getFrameRate());
				}
				
				frameObstaculo.setOneShot(false);
				trampa.setImageDrawable(frameObstaculo);
				trampa.setBackgroundDrawable(frameObstaculo);
				frameObstaculo.selectDrawable(0);
				frameObstaculo.stop();
				
				trampa.setAnimatedObstaculo(true);
				
			}else{
				trampa.setImageBitmap(hashRecursos.get(obstaculo.getListRecursos().get(0)));
			}

		}else if(obstaculo.getPosition().equals("lado-derecha")){
			
			int xMarge;

			// Right-side obstacle pinned to the top edge at its own size.
			RelativeLayout.LayoutParams trampaParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			xMarge = screenWidth+((int)totalTranslate)+offset;
			trampaParams.setMargins(0, 0, xMarge, 0);
			trampaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			trampaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			trampa.setLayoutParams(trampaParams);
			
			if(obstaculo.getListRecursos().size()!=1){
				final AnimationDrawable frameObstaculo = new AnimationDrawable();
				for (String recurso : obstaculo.getListRecursos()) {
					frameObstaculo.addFrame(new BitmapDrawable(getResources(),hashRecursos.get(recurso)), obstaculo.getFrameRate());
				}
				frameObstaculo.setOneShot(false);
				trampa.setImageDrawable(frameObstaculo);
				trampa.setBackgroundDrawable(frameObstaculo);
				frameObstaculo.selectDrawable(0);
				frameObstaculo.stop();
				trampa.setAnimatedObstaculo(true);
			}else{
				trampa.setImageBitmap(hashRecursos.get(obstaculo.getListRecursos().get(0)));
			}
		}
		
		// The obstacle needs the screen width to decide when it is in or out of view.
		trampa.setScreenWidth(screenWidth);
		
		// Every obstacle shares transparentListener, which decides from its pixels whether a touch
		// hit it.
		trampa.setOnTouchListener(transparentListener);
		
		
		
		// The view is attached and its callbacks are set through runOnUiThread, so the animation,
		// bring-to-front and screen checks start after it is part of the layer.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				animatedView.addView(trampa);
				
				if(trampa.isAnimatedObstaculo())
					((AnimationDrawable) trampa.getBackground()).start();
				
				trampa.bringToFront();
				trampa.startCheckOutScreen();
				trampa.setOnInScreen(new ImageViewTrampa.onOnInScreen() {
					@Override
					public void onInScreenListen() {
						// Entering the screen spawns the next obstacle, with the trap count and
						// gap read at that moment.
						addNewTrampa();
					}
				});
				trampa.setOnOutScreen(new ImageViewTrampa.onOutScreen() {
					@Override
					public void onOutScreenListen() {
						// Leaving the screen detaches the view and drops its drawables; the shared
						// bitmaps stay in hashRecursos for later obstacles.
						qttObjects--;
						trampa.setImageBitmap(null);
						trampa.setImageDrawable(null);
						trampa.setBackgroundDrawable(null);
						animatedView.removeView(trampa);
					}
				});
			}
		});
	}
	
	
	/**
	 * Sets startGame so touches count, then starts the tick loop, the enemy-speed loop and the
	 * obstacle chain; distance only counts after the first swipe sets gameStarted.
	 */
	private void startGame(){
		startGame = true;
		startTimer();
		updateEnemyVelocity();
		addNewTrampa();
	}


	/**
	 * Self-reposting loop on its own Handler: every 2 s while paused or before the first swipe,
	 * every 1 s otherwise it recomputes velocidadEnemigo; it ends when gameOver is set, since
	 * cancelTimers does not remove it.
	 */
	private void updateEnemyVelocity(){
		if(!gameOver){
			if(isPaused||!gameStarted){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						updateEnemyVelocity();
					}
				}, 2000);
			}else{
				velocidadEnemigo = getVelocityForEnemy();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						updateEnemyVelocity();
					}
				}, 1000);
			}
		}
	}

	/**
	 * Distance in display units, (endPosition - startPosition)/multiplicador/1000, e.g. 25000
	 * pixels with multiplicador 2 shows 12; the label only changes when the whole number grows.
	 */
	private void checkDistanciaRecorrida(){
		final int distance = (int) (getDistanceRunned()/multiplicador/1000.0f);
		
		if(distance>lastDistance){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					aciertos.setText(""+distance);
				}
			});
			lastDistance=distance;
		}
	}

	/**
	 * Scroll since the first swipe; before it, both positions track totalTranslate so this stays
	 * 0.
	 */
	public int getDistanceRunned() {
		return endPosition - startPosition;
	}
	
	float maxVelocidadEnemigo = 2400;
	//Velocidad inicial enemigo
	float velocidadInicialEnemigo = 100;
	float velocidadEnemigo = velocidadInicialEnemigo;
	//Velocidad maxima que aquiere en unos 30 segundos
	float tiempoMaxVelocidadEnemigo = 30;
	/**
	 * Back-ease-out from velocidadInicialEnemigo to maxVelocidadEnemigo over
	 * tiempoMaxVelocidadEnemigo seconds after the first swipe, then the end value; before the
	 * first swipe it returns the start value.
	 */
	private float getVelocityForEnemy() {
		
		float start = velocidadInicialEnemigo;
		float end = maxVelocidadEnemigo;
				
		float currentValue = start;
		float change = end - start;

		if (startGameDate != null) {
			/*
			 * If the end of the animation has been reached use the final value
			 * else calculate the currentValue using the easing function
			 */
			float time = new Date().getTime()-startGameDate.getTime();
			// Worked example with start 50, end 550, 30 s: at 15 s time becomes -0.5, the bracket
			// is 0.25*(2.70158*-0.5+1.70158)+1 ≈ 1.088, so speed ≈ 594, briefly above the end
			// value as back easing overshoots.
			float tempoSeg = tiempoMaxVelocidadEnemigo*1000;
			if(time>=tempoSeg){
				currentValue=end;
			}else{
				//Back ease out
				double s = 1.70158;
				time = time/tempoSeg - 1;
				currentValue = (float) (change * (time * time * ((1.0 + s) * time + s) + 1.0) + start);
			}
		}
		return currentValue;
	}

	/**
	 * The first tick runs at once; each later tick is reposted by the previous one.
	 */
	private void startTimer() {
		handler.postDelayed(runnable, 0);
	}


	/**
	 * Ends the game once the enemy's left coordinate in its parent falls below 1.4 screen widths,
	 * then sets the enemy volume and minimap marker from the gap distancia = left -
	 * 0.6*screenWidth.
	 */
	private void checkPositionEnemigo() {

		//Perde quan el rectangule esquerra de l'enemic arriba al bordre dret de la pantalla
		if (enemigo.getLeft() < screenWidth+(screenWidth*0.4f)) {
			gameOver = true;
			gameStarted = false;
			finishGame();
		}
		
		int distancia = enemigo.getLeft()-(int)(screenWidth*0.6f);
		
		Log.v("Distancia", "Distancia= "+distancia);
		

		//El volumen aumenta conforme el enemigo se acerca
		if(distancia>10000){
			enemySound.setVolume(0.05f, 0.05f);
		}else if(distancia>9000){
			enemySound.setVolume(0.1f, 0.1f);
		
		}else if(distancia>8000){
			enemySound.setVolume(0.15f, 0.15f);
		
		}else if(distancia>7000){
			enemySound.setVolume(0.2f, 0.2f);
		
		}else if(distancia>6000){
			enemySound.setVolume(0.25f, 0.25f);
		
		}else if(distancia>4000){
			// Passing through the 4000–6000 band re-arms the warning; the flag starts true, so the
			// warning can only play after the enemy has been in that band.
			playedSoundEnemyAprop=false;
			enemySound.setVolume(0.3f, 0.3f);
		
		}else if(distancia>3000){
			enemySound.setVolume(0.35f, 0.35f);
		
		}else if(distancia>2000){
			enemySound.setVolume(0.4f, 0.4f);
		
		}else if(distancia>1500){
			enemySound.setVolume(0.45f, 0.45f);
			// The warning speech plays once per arming when the gap is between 1500 and 2000; a
			// speech already playing is restarted rather than replaced.
			if(!playedSoundEnemyAprop){
				playedSoundEnemyAprop=true;
				try {
					if(speachSounds!=null){
						if(!speachSounds.isPlaying()){
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_enemy_close.mp3")));
						}
					}
					
					speachSounds.start();
					
				} catch (Exception e) {
				} 
				
			}
			
		}else if(distancia>1000){
			enemySound.setVolume(0.5f, 0.5f);
		}
		
		final int finalDistance = distancia;
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					//Enemigo en el mini mapa
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) enemymini.getLayoutParams();
					
					if(finalDistance>10000){
						params.setMargins(lineaWidth, 0,  0, 0);
						enemymini.setLayoutParams(params);
					}else{
						int paint = finalDistance*lineaWidth/10000;
						params.setMargins(paint, 0,  0, 0);
						enemymini.setLayoutParams(params);
					}
					
				} catch (Exception e) {
				}
			}
		});
		
	}

	private boolean playedSoundEnemyAprop=true;

	/**
	 * Timer-based version of the per-tick step: it decays and integrates speed and scrolls like
	 * runnable but does not advance the enemy and does not repost itself.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (!gameOver && !isPaused) {
				if (gameStarted && !gameOver) {

					velocidad = velocidad- (((isTouching)?desaceleracion:desaceleracionHard) *frameRate);
					
					if (velocidad < 0)
						velocidad = 0;
					
					checkDistanciaRecorrida();
				}

				float qttTranslate = velocidad*frameRate;

				totalTranslate += qttTranslate;

				
				// Setting the layer params here and applying them on the UI thread keeps view
				// changes on the UI thread while the step runs on the timer thread.
				paramsAnimatedView.setMargins(-screenWidth, 0, -(int) totalTranslate, 0);
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						enemigo.setLayoutParams(enemyParams);
						enemigo.bringToFront();
						
						if((int)totalTranslate>screenWidth*repeatCount){
							
							if(!changeFondo){
								changeFondo = true;
								if((repeatCount%2)!=0){
									fondo1Params.setMargins(0, 0, (screenWidth*(repeatCount+1)), 0);
									fondo1.setLayoutParams(fondo1Params);
								}else{
									fondo2Params.setMargins(0, 0, (screenWidth*(repeatCount+1)), 0);
									fondo2.setLayoutParams(fondo2Params);
								}
								repeatCount++;
							}
						}
						
						animatedView.setLayoutParams(paramsAnimatedView);
						
						if(changeFondo){
							changeFondo=false;
						}
					}
				});

				if(!gameStarted && !gameOver){
					startPosition = (int)totalTranslate;
					endPosition =(int) totalTranslate;
				}
				if (!gameOver) {
					endPosition = (int) totalTranslate;
				}

				checkPositionEnemigo();
			}
		}
	};
	/**
	 * Handler created with the fragment, so the tick runs on the thread that built the fragment
	 * and can change views and shared state without extra locking.
	 */
	private Handler handler = new Handler();
	/**
	 * One animation step: decay speed if started, integrate scroll and enemy advance over
	 * frameRate, queue the layout changes on the UI thread, update the distance marks and test the
	 * enemy.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			
			if (!gameOver && !isPaused) {
				Log.v("runnable", "!gameOver&&!isPaused");
				if (gameStarted && !gameOver) {

					// Deceleration depends on touch: with multiplicador 1 and frameRate 0.02 a
					// touching finger costs 20*0.02 = 0.4 per tick and an idle one 250*0.02 = 5.
					velocidad = velocidad- (((isTouching)?desaceleracion:desaceleracionHard) *frameRate);
					
					if (velocidad < 0)
						velocidad = 0;
					
					checkDistanciaRecorrida();
				}

				// Before the first swipe velocidad is not decayed, so the ground scrolls at its
				// initial speed while the distance stays 0.
				float qttTranslate = velocidad*frameRate;

				totalTranslate += qttTranslate;

				//Velocidad enemigo
				float qttTranslateEnemy = velocidadEnemigo*frameRate;
				
				totalTranslateEnemigo += qttTranslateEnemy;
				
				// The enemy's right margin grows with its run, keeping offsetEnemigo as the
				// permanent starting handicap.
				enemyParams.setMargins(0, 0, ((int)totalTranslateEnemigo)+offsetEnemigo, 0);
				
				paramsAnimatedView.setMargins(-screenWidth, 0, -(int) totalTranslate, 0);
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						enemigo.setLayoutParams(enemyParams);
						enemigo.bringToFront();
						
						// Tile leapfrog: each time totalTranslate passes another screen width, the
						// tile that is now off the right edge moves in front of the other, e.g.
						// with 720 passing 720 puts fondo1 at margin 1440 and passing 1440 puts
						// fondo2 at 2160.
						if((int)totalTranslate>screenWidth*repeatCount){
							
							if(!changeFondo){
								changeFondo = true;
								if((repeatCount%2)!=0){
									fondo1Params.setMargins(0, 0, (screenWidth*(repeatCount+1)), 0);
									fondo1.setLayoutParams(fondo1Params);
								}else{
									fondo2Params.setMargins(0, 0, (screenWidth*(repeatCount+1)), 0);
									fondo2.setLayoutParams(fondo2Params);
								}
								repeatCount++;
							}
						}
						
						animatedView.setLayoutParams(paramsAnimatedView);
						
						if(changeFondo){
							changeFondo=false;
						}
						
						// The loop reposts itself every frameRate seconds, the time step each tick
						// advances by. A tick that finds gameOver or isPaused returns without
						// reposting, and that is what stops the loop.
						handler.postDelayed(runnable, (long) (frameRate * 1000));
					}
				});

				// Until the first swipe both marks follow the scroll, so the score counts only
				// scroll made after the player starts running.
				if(!gameStarted && !gameOver){
					startPosition = (int)totalTranslate;
					endPosition =(int) totalTranslate;
				}
				if (!gameOver) {
					endPosition = (int)totalTranslate;
				}

				checkPositionEnemigo();
				
			}
		}
	};
	
	/**
	 * Starts at 1 so the first tile move happens when totalTranslate passes one screen width; odd
	 * counts move fondo1, even counts fondo2.
	 */
	int repeatCount = 1;

	/**
	 * Clears isTouching one second after the last press, switching the tick to the hard
	 * deceleration; every new press and every resume reschedules it.
	 */
	private Handler handlerTouchs = new Handler();
	private Runnable runnableTouchs = new Runnable() {
		public void run() {
			isTouching = false;
		}
	};

	/**
	 * Plays the hit effect by type ("way" picks one raw sound, anything else the other), then a
	 * speech: a random generic error line when no key is given, or the line for a known key;
	 * unknown keys play no speech.
	 */
	private void playSoundElementByTipo(String nomFx, String nomLocucion) {

		if (nomFx.equals("way")) {
			fxSounds.playSoundNotReady(1,R.raw.isla4_juego3_pisa_elementos_a_evitar);
		}else{
			fxSounds.playSoundNotReady(1,R.raw.isla4_juego3_pisa_elementos_camino);
		}
		
		if(TextUtils.isEmpty(nomLocucion)){
			try {
				if(speachSounds!=null){
					// A new speech replaces the current one only when nothing is playing; if a
					// line is still playing, start is called on it again instead of cutting it
					// off.
					if(!speachSounds.isPlaying()){
						speachSounds.release();
						int randomSound = AppUtils.getRandom(1, 2);
						if(randomSound==1){
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_error1.mp3")));
						}else{
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_error2.mp3")));
						}
					}
				}
				
				speachSounds.start();
				
			} catch (Exception e) {
			} 
		}else{
			if(nomLocucion.equals("error_fireplace")){
				try {
					if(speachSounds!=null){
						if(!speachSounds.isPlaying()){
							speachSounds.release();
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_error_fireplace.mp3")));
						}
					}
					
					speachSounds.start();
				} catch (Exception e) {
				} 
			}else if(nomLocucion.equals("error_octopus")){
				try {
					if(speachSounds!=null){
						if(!speachSounds.isPlaying()){
							speachSounds.release();
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_error_octopus.mp3")));
						}
					}
					
					speachSounds.start();
				} catch (Exception e) {
				} 
			}else if(nomLocucion.equals("error_scorpion")){
				try {
					if(speachSounds!=null){
						if(!speachSounds.isPlaying()){
							speachSounds.release();
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_error_scorpion.mp3")));
						}
					}
					
					speachSounds.start();
				} catch (Exception e) {
				} 
			}else if(nomLocucion.equals("error_cellphone")){
				try {
					if(speachSounds!=null){
						if(!speachSounds.isPlaying()){
							speachSounds.release();
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_error_cellphone.mp3")));
						}
					}
					
					speachSounds.start();
				} catch (Exception e) {
				} 
			}else if(nomLocucion.equals("error_frog_turtle")){
				try {
					if(speachSounds!=null){
						if(!speachSounds.isPlaying()){
							speachSounds.release();
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_error_frog_turtle.mp3")));
						}
					}
					
					speachSounds.start();
				} catch (Exception e) {
				} 
			}else if(nomLocucion.equals("error_dodged")){
				try {
					if(speachSounds!=null){
						if(!speachSounds.isPlaying()){
							speachSounds.release();
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_error_dodged.mp3")));
						}
					}
					
					speachSounds.start();
				} catch (Exception e) {
				} 
			}else if(nomLocucion.equals("error_spider_bat")){
				try {
					if(speachSounds!=null){
						if(!speachSounds.isPlaying()){
							speachSounds.release();
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_error_spider_bat.mp3")));
						}
					}
					
					speachSounds.start();
				} catch (Exception e) {
				} 
			}else if(nomLocucion.equals("error_duck")){
				try {
					if(speachSounds!=null){
						if(!speachSounds.isPlaying()){
							speachSounds.release();
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_error_duck.mp3")));
						}
					}
					
					speachSounds.start();
				} catch (Exception e) {
				} 
			}
		}
		
		
	}

	/*
	 * PAUSE
	 */
	private void showPopupPause() {

		// Builds the pause popup on top of the container; each of its three buttons removes it
		// after releasing its drawables.
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(MainActivity.LAYOUT_INFLATER_SERVICE);

		// Inflamos el popup y le añadimos los listeners correspondientes
		final RelativeLayout popupPause = (RelativeLayout) layoutInflater.inflate(R.layout.popup_pause, relTotal, false);

		ImageView fondoPopup = (ImageView) popupPause.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png", "general/"));

		ImageView image_resume = (ImageView) popupPause.findViewById(R.id.image_resume);
		image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png", "general/"));

		ImageView image_restart = (ImageView) popupPause.findViewById(R.id.image_restart);
		image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png", "general/"));

		ImageView image_exit = (ImageView) popupPause.findViewById(R.id.image_exit);
		image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png", "general/"));

		OutlineTextView textResume = (OutlineTextView) popupPause.findViewById(R.id.text_resume);
		textResume.setTypeface(activity.getUtils().getTipoCN());

		OutlineTextView text_restart = (OutlineTextView) popupPause.findViewById(R.id.text_restart);
		text_restart.setTypeface(activity.getUtils().getTipoCN());

		OutlineTextView text_exit = (OutlineTextView) popupPause.findViewById(R.id.text_exit);
		text_exit.setTypeface(activity.getUtils().getTipoCN());

		textResume.setText(activity.getString(R.string.dinoadventures_popuppausa_resume) + " ");
		text_restart.setText(activity.getString(R.string.dinoadventures_popuppausa_restart) + " ");
		text_exit.setText(activity.getString(R.string.dinoadventures_popuppausa_exit) + " ");

		// Listeners
		RelativeLayout btn_resume = (RelativeLayout) popupPause.findViewById(R.id.btn_resume);
		btn_resume.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupPause != null)
					AppUtils.unbindDrawables(popupPause);

				activity.playPopSound();
				// Eliminem popup
				relTotal.removeView(popupPause);

				// Resume clears isPaused, re-enables input, re-arms the touch timeout and reposts
				// the tick, since the paused tick did not repost; before startGame there is no
				// tick to restart.
				isPaused = false;
				AppUtils.disableEnableControls(true,relTotal);
				
				handlerTouchs.postDelayed(runnableTouchs, 1000);
				if(startGame)
					handler.postDelayed(runnable, 0);

			}
		});

		RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
		btn_restart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupPause != null)
					AppUtils.unbindDrawables(popupPause);
				
				//Als reiniciar no volem que passi per la portada
				activity.setLoadPortadaGame(false);
				activity.playPopSound();

				relTotal.removeView(popupPause);
								
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,new Fragment_Isla4_Game3()).commit();
			}
		});


		RelativeLayout btn_exit = (RelativeLayout) popupPause.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupPause != null)
					AppUtils.unbindDrawables(popupPause);
				
				activity.playPopSound();
				
				relTotal.removeView(popupPause);
				
				// Exit replaces the game with the island map fragment; onDestroyView then stops
				// loops and sounds.
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,new Fragment_Isla4_Mapa()).commit();
			}
		});

		
		relTotal.addView(popupPause);
	}
	
	

	/*
	 * ONTOUCH
	 */
	int downX =0;
	/**
	 * touch1 marks a finger down that has not yet lifted, so only one swipe is measured at a time;
	 * touch2 and startDate2 are not read by the shown touch handling.
	 */
	boolean touch1 =false;
	boolean touch2 =false;
	Date startDate1,startDate2;
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int pointerIndex = event.getActionIndex();
		event.getPointerId(pointerIndex);
		int maskedAction = event.getActionMasked();
		
		if(startGame){
			switch (maskedAction) {
			case MotionEvent.ACTION_DOWN:
				Log.v("FingerRun", "ActionDown");
				// Extra fingers arrive as ACTION_POINTER_DOWN and fall into default, so only the
				// first finger of a gesture starts a swipe.
				if(!touch1){
					touch1 = true;
					startDate1 = new Date();
					drawPisada((int)event.getX(),(int)event.getY());
					downX = (int) event.getX();
					isTouching = true;
					handlerTouchs.removeCallbacks(runnableTouchs);
					handlerTouchs.postDelayed(runnableTouchs, 1000);
					PointF check = new PointF();
					check.x = event.getX();
					check.y = event.getY();
				}
				
				break;
			case MotionEvent.ACTION_UP:
				cancelTouch((int) event.getX(),downX,startDate1);
				touch1 = false;
				break;
				
			default:
				break;
			}
		}	
		
		
		return true;
	}
	
	/**
	 * Turns a swipe into speed: rightward distance times acceleration divided by duration; with
	 * acceleration 0.025, a 400-pixel swipe in 0.2 s adds 50.
	 */
	private void cancelTouch(int endX,int startY,Date startDate) {
		
		int distance = (int) (endX - startY);

		//Nomes compta el desplaçament cap a la dreta
		if (distance < 0)
			distance = 0;
		
		if(AppUtils.isTablet&&AppUtils.isXLargeScreen)
			distance = distance*3;
		
		Date endDate = new Date();

		long diffInMs = endDate.getTime() - startDate.getTime();

		float seconds = (float) diffInMs / 1000.0f;

		// If press and release fall in the same millisecond, seconds is 0 and a positive distance
		// makes diff infinite, which the maxVelocidadPermited cap then bounds.
		float diff = ((acceleration * distance) / seconds);

		velocidad += diff;
		
		/*
		 * if the velocity is bigger than max velocity, only the last
		 * increment is kept over the max velocity
		 */
		if (velocidad > maxVelocidad) {
			velocidad = maxVelocidad + diff;
		}
		
		

		if (velocidad > maxVelocidadPermited)
			velocidad = maxVelocidadPermited;

		// The first counted swipe starts the run: gameStarted enables decay and scoring, and
		// startGameDate starts the enemy's easing.
		if (startGameDate == null) {
			// Start game
			gameStarted = true;
			startGameDate = new Date();
		}
	}

	float acceleration = 0.05f;
	float maxVelocidad = 2000.0f;
	/**
	 * Hard cap that setInitialValues does not scale, unlike maxVelocidad.
	 */
	float maxVelocidadPermited = 2600.0f;
	
	private boolean isTouching = false;
	private boolean isPaused = false;
	private boolean gameStarted = false;
	private boolean gameOver = false;
	/**
	 * startGame is set when a runner is chosen and gates touches and tick restarts; gameStarted is
	 * set by the first swipe and gates decay and scoring; gameOver ends every loop.
	 */
	private boolean startGame = false;
	Date startGameDate;
	int startPosition = 0;
	int endPosition = 0;
	
	private boolean changeFondo = false;
	
	int lastDistance = 0;
	
	
	int qttPisadas = 0;
	/**
	 * Starts at -1 so the first footprint uses slot 0; it then cycles 0 to 5 over the six-view
	 * pool.
	 */
	int lastPisada = -1;
	/**
	 * Moves the next pooled footprint to the touch point inside the scrolled layer, then adds a
	 * fresh full-width container and, after it is laid out, emits dust particles there.
	 */
	private void drawPisada(final int xPosition,final int yPosition){

		qttPisadas++;
		lastPisada++;

		Log.v("Pisadas", "Fora lastPisada"+lastPisada);
		
		if(lastPisada==6){
			lastPisada=0;
		}

		RelativeLayout.LayoutParams pisadaParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		final int yPos = yPosition - bitmapPisadaIzquierda.getHeight()/2;
		// Adding totalTranslate converts the screen x into a right margin in the scrolled layer,
		// so the footprint stays fixed to the ground and scrolls away with it.
		final int xPos = (int)totalTranslate + (screenWidth - (xPosition +(bitmapPisadaIzquierda.getHeight()/2)));
		pisadaParams.setMargins(0, yPos, xPos, 0);
		pisadaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		listpisada.get(lastPisada).setLayoutParams(pisadaParams);

		try {
			
			// Once the ring holds six systems, the system in the slot about to be reused is
			// cancelled before its footprint moves.
			if (listparticulas.size() == 6) {
				Log.v("Pisadas", "Fuera Remove particulas"+lastPisada);
				listparticulas.get(lastPisada).cancel();
			}
			
		} catch (Exception e) {
		}

		// Removing and re-adding the pooled view puts it last among the layer's children, above
		// obstacles added since.
		animatedView.removeView(listpisada.get(lastPisada));
		animatedView.addView(listpisada.get(lastPisada));

		listpisada.get(lastPisada).setParentView(animatedView);
		listpisada.get(lastPisada).setScreenWidth(screenWidth);
		
		final RelativeLayout relParticulas = new RelativeLayout(activity);
		// The container needs a view id because the particle system is given that id to find its
		// parent; qttPisadas + 1000 gives each step a new one.
		relParticulas.setId(qttPisadas + 1000);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
		rlp.setMargins(0, 0, (int) totalTranslate, 0);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relParticulas.setLayoutParams(rlp);

		animatedView.addView(relParticulas);

		listpisada.get(lastPisada).setRelParticulas(relParticulas);

		// The particle system is created in a post so the new container has been laid out first;
		// it emits five particles of 400 ms life at the touch point.
		relParticulas.post(new Runnable() {
			@Override
			public void run() {
				
				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				
				try {
					
						if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){

						ParticleSystem ps = new ParticleSystem(activity, 5, bitmapParticula, 400,relParticulas.getId());
						ps.setScaleRange(0.7f, 1.3f);
						ps.setSpeedRange(0.05f, 0.1f);

						ps.setRotationSpeedRange(90, 180);
						ps.setFadeOut(50, new AccelerateInterpolator());

						ps.emit(xPosition,yPosition, 40, 200);

						// The ring fills up to six entries, then replaces the system in the
						// current slot, matching the footprint slot.
						if (listparticulas.size() < 6) {
							Log.v("Pisadas", "dentro ADD particulas"+lastPisada);
							listparticulas.add(ps);
						} else {
							Log.v("Pisadas", "dentro SET particulas"+lastPisada);
							listparticulas.set(lastPisada, ps);
						}
						
						listpisada.get(lastPisada).bringToFront();
					}
				} catch (Exception e) {
				}

			}
		});
		
		
	}
	
	/**
	 * Maps the runner to its step sound; runners 1 and 2 share the same one.
	 */
	private void playSoundPisada(){
		
		if(runner==1){
			fxSounds.playSoundNotReady(1, R.raw.isla4_juego3_pisada_resto);
		}else if(runner==2){
			fxSounds.playSoundNotReady(1, R.raw.isla4_juego3_pisada_resto);
		}else if(runner==3){
			fxSounds.playSoundNotReady(1, R.raw.isla4_juego3_pisada_astronauta);
		}else if(runner==4){
			fxSounds.playSoundNotReady(1, R.raw.isla4_juego3_pisada_dracula);
		}
		
		
	}
	
	/**
	 * Obstacle hit test: a touch counts as a hit only on non-transparent pixels, read from the
	 * bitmap at the touch's view-local coordinates. A hit plays the obstacle's sounds, multiplies
	 * velocidad by desaceleracionTrampas and consumes the touch; a miss returns false so the touch
	 * reaches the views below.
	 */
	private final View.OnTouchListener transparentListener =  new OnTouchListener() {
		@Override
		public boolean onTouch(final View v, MotionEvent event) {

			 boolean handled = false;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				
				Log.v("ExceptionFinger","MotionEvent.ACTION_DOWN" );

				final ImageViewTrampa image = (ImageViewTrampa) v;
				boolean trobat=false;
				
				Log.v("ExceptionFinger","image= "+image.getRecurso() );
				Log.v("ExceptionFinger","image.isCheckPisada()= "+image.isCheckPisada() );
				
				//Comprovem el pixel esta buit si ho esta es que hem pres fora d'imatge
				int pixel;
				
				// Obstacles flagged checkPisada tolerate near misses: a fully transparent pixel
				// under the finger triggers a scan in 10-pixel steps across ±xPisada by ±yPisada,
				// e.g. ±40 gives nine columns, and any non-transparent pixel in range counts as a
				// hit.
				if(image.isCheckPisada()){
					
					Bitmap bm  = hashRecursos.get(image.getRecurso());
					
					Log.v("ExceptionFinger","Tamaño width= "+bm.getWidth() );
					Log.v("ExceptionFinger","Tamaño height= "+bm.getHeight() );
					
					try {
						
						pixel = bm.getPixel((int)event.getX(), (int) event.getY());
						int alphaValue =Color.alpha(pixel);
						
						if(pixel==0&&alphaValue!=255){
							
							//Recorrer los alrededores para ver si alguno es diferente de cero, si desde su movimiento de x -T a x +T 
							for(int tx=-xPisada;tx<=xPisada&&!trobat;tx=tx+10){
								
								for(int ty=-yPisada;ty<=yPisada;ty=ty+10){
									
									int x = (int)event.getX()+tx;
									int y = (int) event.getY()+ty;
									
									Log.v("ExceptionFinger","x= "+x );
									Log.v("ExceptionFinger","y= "+y );
									
									// Points outside the bitmap are skipped, so a touch near an
									// edge is only judged by the part of the scan that lies on the
									// image.
									if(x>=0&&y>=0&&x<bm.getWidth()&&y<bm.getHeight()){
										
										pixel = bm.getPixel((int)event.getX()+tx, (int) event.getY()+ty);
										int redValue = Color.red(pixel);
										int blueValue = Color.blue(pixel);
										int greenValue = Color.green(pixel);
										alphaValue =Color.alpha(pixel);
										
										Log.v("ExceptionFinger","alphaValue= "+alphaValue );
										
										if(pixel!=0||alphaValue==255){
											trobat=true;
											break;
										}
										
									}
									
								}
								
							}
						
						} else{
							trobat=true;
						}
					
					} catch (Exception e) {
						trobat=true;
						Log.v("ExceptionFinger","isCheckPisada exception= "+e.getMessage() );
					}
				}else{
					
					try {
						Bitmap bm= hashRecursos.get(image.getRecurso());
						pixel = bm.getPixel((int)event.getX(), (int) event.getY());
						int redValue = Color.red(pixel);
						int blueValue = Color.blue(pixel);
						int greenValue = Color.green(pixel);
						int alphaValue =Color.alpha(pixel);
						
						// Obstacles without tolerance need a fully opaque, non-zero pixel exactly
						// under the finger.
						if(pixel!=0&&alphaValue>=255){
							trobat=true;
						}else{
							trobat=false;
						}
						
					} catch (Exception e) {
						Log.v("ExceptionFinger","No isCheckPisada exception= "+e.getMessage() );
						trobat = true;
					}
					
				}
				
				v.performClick();
				
				if (!trobat) {
					Log.v("ExceptionFinger","is transparent" );
					handled = false;
				} else {
					Log.v("ExceptionFinger","No is transparent" );
					handled = true;
					
					playSoundElementByTipo(image.getSonido(),image.getLocucion());
					
					// With the default factor 0.7 a runner at 400 pixels per second drops to 280
					// on each hit.
					velocidad = velocidad*desaceleracionTrampas;
				}
				
			}

			return handled;
		}
	};
	
	
	
	/**
	 * Half the footprint width and height, set once a runner is chosen; they bound the tolerance
	 * scan in transparentListener.
	 */
	int xPisada = 0;
	int yPisada = 0;
	
	/*
	 * GAME OVER
	 */
	
	private void finishGame(){
		Log.v("Game1Runtime", "finishGame!!!!!");

		activity.trackPage("/FingerRun/end");
		
		AppUtils.disableEnableControls(false, relTotal);

		cancelTimers();
		
		// Same conversion as checkDistanciaRecorrida, so the stored result equals the last whole
		// number shown on screen; any distance of at least 1 counts as a pass.
		final int distance = (int) (getDistanceRunned()/multiplicador/1000.0f);
		
		Log.v("Game1Runtime", "distance= "+distance);

		//reproduir sons segons la puntuacio obtinguda.
		try {
			if (distance>0){

				fxSounds.playSoundNotReady(2, R.raw.sfx_victoria);

				if(speachSounds!=null){
					
					if(!speachSounds.isPlaying()){
						
						
						// One of two win speeches is picked at random, replacing any speech that
						// was playing.
						int randomSound = AppUtils.getRandom(1, 2);
						if(randomSound==1){
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_game_won1.mp3")));
						}else{
							speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_game_won2.mp3")));
						}

					}else if (speachSounds!=null){
						if(speachSounds.isPlaying()){
							speachSounds.stop();
							
							int randomSound = AppUtils.getRandom(1, 2);
							if(randomSound==1){
								speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_game_won1.mp3")));
							}else{
								speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island4_game3_game_won2.mp3")));
							}

						}
					}
				}
				
				if(speachSounds!=null){
					speachSounds.start();
				}

			}else{
				fxSounds.playSoundNotReady(2, R.raw.sfx_derrota);
				if(speachSounds!=null && !speachSounds.isPlaying()){
					speachSounds.stop();
					speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
				}else{
					speachSounds = MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
				}
				
				if(speachSounds!=null){
					speachSounds.start();
				}
			}
		} catch (Exception e) {
		}

		GameResultado resultado = new GameResultado();
		// Missing child or customer ids are stored as "-" so the result row always has both
		// fields.
		if (activity.getChildActual() != null) {
			resultado.setId_hijo(activity.getChildActual().getId_child());
		} else {
			resultado.setId_hijo("-");
		}

		if (!TextUtils.isEmpty(activity.getUtils().getSharedPreferences().getString("customerId", ""))) {
			resultado.setId_padre(activity.getUtils().getSharedPreferences().getString("customerId", ""));
		} else {
			resultado.setId_padre("-");
		}

		resultado.setId_juego("43");
		if (distance>0){
			 resultado.setSuperado(1);
			 resultado.setResultado(""+distance);
		}else{
			 resultado.setSuperado(0);
			 resultado.setResultado("0");	 
		}
		resultado.setFecha(AppUtils.getTimeStamp());

		// Only passed runs are written to the database; a failed run shows the popup with false
		// and stores nothing.
		if(distance>0){

			boolean isR = activity.getDatabase().insertNewResultado(resultado);

			//S'ha superat el joc perque se ha mogut una distancia
			activity.showPopupEndGame(isR,resultado,0);
			
		}else{
			//No s'ha superat el joc
			activity.showPopupEndGame(false,resultado,0);
		}
	
	}
	
	/*
	 * STOP ALL
	 */
	
	private void cancelTimers(){
		
		gameStarted = false;
		
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
		
		handlerTouchs.removeCallbacks(runnableTouchs);
		handler.removeCallbacks(runnable);
	}
	
	/**
	 * Stops and releases each player that is playing right now; players that are not playing are
	 * left as they are, and any error during release is ignored.
	 */
	private void stopSounds(){
		try {
			if(fxSounds!=null)
				fxSounds.stopReleaseSound();
			if(speachSounds!=null){
				if(speachSounds.isPlaying()){
					speachSounds.stop();
					speachSounds.release();
				}
			}
			if(ambientSounds!=null){
				if(ambientSounds.isPlaying()){
					ambientSounds.stop();
					ambientSounds.release();
				}
			}
			if(enemySound!=null){
				if(enemySound.isPlaying()){
					enemySound.stop();
					enemySound.release();
				}
			}
		} catch (Exception e) {}

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		cancelTimers();
		
		gameStarted=false;
		gameOver=true;
		isVisible=false;
		
		//Anulem tots els sons
		stopSounds();
		if (relTotal != null){
			
			AppUtils.unbindDrawables(relTotal);
		}
		
		for (String key : hashRecursos.keySet()) {
			Log.v("FragDestroy", "SetBitmap a null= "+key);
			hashRecursos.put(key, null);
		}

		hashRecursos.clear();
		
		activity.cleanup();
		
	}
	
	
	/**
	 * Builds the six-view footprint pool, alternating right and left feet, and resets both ring
	 * lists; drawPisada assumes exactly six entries.
	 */
	void prepareImageViewPisada(){
			
		ImageViewPisada pisada1 = new ImageViewPisada(activity);
		pisada1.setImageBitmap(bitmapPisadaDerecha);
		
		ImageViewPisada pisada2 = new ImageViewPisada(activity);
		pisada2.setImageBitmap(bitmapPisadaIzquierda);
		
		ImageViewPisada pisada3 = new ImageViewPisada(activity);
		pisada3.setImageBitmap(bitmapPisadaDerecha);
		
		ImageViewPisada pisada4 = new ImageViewPisada(activity);
		pisada4.setImageBitmap(bitmapPisadaIzquierda);
		
		ImageViewPisada pisada5 = new ImageViewPisada(activity);
		pisada5.setImageBitmap(bitmapPisadaDerecha);
		
		ImageViewPisada pisada6 = new ImageViewPisada(activity);
		pisada6.setImageBitmap(bitmapPisadaIzquierda);
		
		listparticulas = new ArrayList<ParticleSystem>();
		listpisada = new ArrayList<ImageViewPisada>();
		
		listpisada.add(pisada1);
		listpisada.add(pisada2);
		listpisada.add(pisada3);
		listpisada.add(pisada4);
		listpisada.add(pisada5);
		listpisada.add(pisada6);
		
	}

}

/*
 * Runs a timed drag-and-drop matching round: fifteen type codes are shuffled, and each round one
 * piece appears scaled down and centred in a box. The player drags it onto the slot for its type,
 * and a correct drop swaps that slot's bitmap for the piece's picture and brings in the next
 * piece. onCreateView loads every bitmap and waits for layout to measure the box, then
 * startTutorial, startGame, defineRegionsDesti, generateRandomTipos and enterNextElement run in
 * that order. A java.util.Timer thread lowers progress every 10 ms while the UI thread handles
 * touches; isCounting, isPaused and isPlayingAudioMessage are shared between the two. finishGame
 * stores either the seconds used or a timeout failure.
 */
package com.garleno.isla3.game2;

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
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla3.game1.BubblesView;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_Isla3_Game2 extends Fragment {

	/**
	 * Root of the inflated layout; later methods look up the pause button and the bubbles view
	 * through it.
	 */
	View view;
	/**
	 * Host activity. It supplies page tracking, the sound folder path, shared preferences, the
	 * results database and the end-of-game popup.
	 */
	MainActivity p;
	RelativeLayout relTotal, relCopies;
	ImageView cuadroElements, imageDelfin, imageBallena, imagePezEspada,
			imageTiburon, imageCorales3, imageAnfora, imageCaballito,
			imagePulpo, imageTortuga, imagePez, imageEstrella, imageAlmeja,
			imageCangrejo, imageCorales2, imageCorales1;
	/**
	 * Measured size of cuadroElements, filled in by the global layout listener. Both stay zero
	 * until layout has run, and calculateScaleFactor and enterNextElement read them, so the game
	 * must not start before that.
	 */
	int heightCuadro = 0, witdhCuadro = 0;
	/**
	 * Hit rectangles around each target slot, built once by defineRegionsDesti from the slot
	 * views' bounds. checkRegions picks one by the current piece's type.
	 */
	Rect regionDelfin, regionBallena, regionPezEspada, regionTiburon,
			regionCorales3, regionAnfora, regionCaballito, regionPulpo, regionTortuga, regionPez,
			regionEstrella, regionAlmeja, regionCangrejo, regionCorales2,
			regionCorales1;
	
	/**
	 * Pixel padding used to build the hit rectangles in defineRegionsDesti.
	 */
	int offsetRegions = 10;
	/**
	 * Margins in pixels taken off the box width (landscape pieces) or box height (other pieces)
	 * when calculateScaleFactor fits a piece inside the box.
	 */
	float cuadroCenterOffsetWidth = 20, cuadroCenterOffsetHeight = 50;

	/**
	 * True while a voice clip started through middelSounds is playing. It stops a second clip from
	 * overlapping and also mutes the name clip on a correct drop; each clip's completion listener
	 * clears it.
	 */
	private boolean isPlayingAudioMessage = false;
	/**
	 * Index into listTipos of the piece on screen. It starts at -1 because enterNextElement
	 * increments before reading, and 14 marks the last of the fifteen pieces.
	 */
	int indexElement = -1;

	/**
	 * The piece currently on screen. It is replaced by a new view after every wrong drop
	 * (repeatImage) and for every new element.
	 */
	ImageViewIsla3Game3 image;
	/**
	 * Bitmap of the current piece, kept so repeatImage can rebuild the view without decoding it
	 * again.
	 */
	Bitmap bmActual;
	/**
	 * Resting scale of the piece inside the box, recomputed for each element by
	 * calculateScaleFactor.
	 */
	float scaleFactorOrigin = 0.7f;

	/**
	 * Makes the first call to enterNextElement start the countdown and the light animation,
	 * exactly once.
	 */
	private boolean first = true;

	SeekBar counterTime;
	/**
	 * progress counts hundredths of a second. onCreateView sets it to timeMaxSegons * 100 = 6000,
	 * and the timer removes one unit per 10 ms tick.
	 */
	int progress = 100, timeMaxSegons = 60;
	/**
	 * The timer task only ticks while this is true; pausing, the forced tutorial, the timeout and
	 * finishGame all clear it.
	 */
	boolean isCounting = false;
	private boolean isPaused = false, finJuego = false;
	/**
	 * Replaced by startCrono with a fresh Timer; cancelTimers cancels it and sets it to null.
	 */
	Timer myTimer = new Timer();

	BubblesView viewBurbujas;

	/**
	 * Shuffled order of type codes 1 to 15. It is indexed by indexElement and read by the type
	 * switches further down.
	 */
	List<Integer> listTipos;

	/**
	 * Three separate players: a looping background track, short voice clips such as the warning
	 * and mismatch messages, and the intro or result speech.
	 */
	MediaPlayer mpLargeSounds1 = new MediaPlayer(), middelSounds = new MediaPlayer(), speachSounds =new MediaPlayer();
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	
	
	/**
	 * Three light overlays that cross-fade in a cycle. animatorLuces holds the set that is running
	 * so onDestroyView can stop it, and timeBitmap is the time in milliseconds taken to decode the
	 * first light.
	 */
	ImageView luz1, luz2, luz3;
	AnimatorSet animatorLuces;
	long timeBitmap = 0;
	int stateLuces = 0;
	
	/**
	 * isVisible becomes true on the first layout pass. isLoaded makes sure the tutorial is started
	 * only once, whether by the skip button or by the end of the intro speech.
	 */
	private boolean isVisible = false, isLoaded = false;
	
	/**
	 * Skip button that belongs to the activity's cover layout, not to this fragment's view.
	 */
	TextView btnSkipPortada;


	/**
	 * Builds the screen and decides how the round starts. With the cover enabled it plays intro
	 * speech and waits for skip or speech completion. Otherwise it starts the tutorial 500 ms
	 * after the box has been measured. All controls except pause stay disabled until startGame.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_isla3_game2, container, false);

		p = (MainActivity) getActivity();
		p.trackPage("/UnderwaterWorld/play");
		p.setNumFragment(2);
		p.downVolumeInsideGames(true);
		

		relTotal = (RelativeLayout) view.findViewById(R.id.containerisla3game2);

		// BOTÓN DE TUTORIAL
		ImageView btn_tutorial = (ImageView) view
				.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_btn_i.png", "general/"));
		// Replays the tutorial on demand; forceTutorial stops the countdown while it is shown.
		btn_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				p.playPopSound();
				forceTutorial();
			}
		});

		// DEFINE BACKGROUND
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_fondo.jpg",
				"isla3/juego2/"));

		// DEFINE COUNTER TIME
		ImageView fondocounter = (ImageView) view.findViewById(R.id.fondobarra);
		fondocounter.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_barra_tiempo.png", "general/"));

		// PUTEJEM ROCAS I SOL
		ImageView rocas3 = (ImageView) view.findViewById(R.id.rocas3);
		rocas3.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_rocas3.png",
				"isla3/juego2/"));

		ImageView rocas2 = (ImageView) view.findViewById(R.id.roca2);
		rocas2.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_rocas2.png",
				"isla3/juego2/"));

		ImageView rocas1 = (ImageView) view.findViewById(R.id.roca1);
		rocas1.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_rocas1.png",
				"isla3/juego2/"));

		ImageView suelo = (ImageView) view.findViewById(R.id.suelo);
		suelo.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_suelo.png",
				"isla3/juego2/"));
		
		luz1 = (ImageView) view.findViewById(R.id.luz1);
		luz2 = (ImageView) view.findViewById(R.id.luz2);
		luz3 = (ImageView) view.findViewById(R.id.luz3);
		
		// SI LA CARGA DEL BITMAP ES LENTA, SE DESACTIVAN LAS LUCES
		long startTime = System.currentTimeMillis();
		luz1.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_luz1.png",
				"isla3/juego2/"));
		// Time spent decoding one light bitmap. It is used as a device-speed check: at 150 ms or
		// more, all three lights are hidden and enterNextElement never starts their cross-fade.
		// For example, a 200 ms decode leaves the lights GONE for the whole game.
		timeBitmap = System.currentTimeMillis() - startTime;
		Log.v("TimeBitmap", "TimeBitmap== "+ (System.currentTimeMillis() - startTime));
		if(timeBitmap < 150){
			luz1.setImageBitmap(AppUtils.loadResourceFromObb(
					"isla3_juego2_luz1.png",
					"isla3/juego2/"));
			
			luz2.setImageBitmap(AppUtils.loadResourceFromObb(
					"isla3_juego2_luz2.png",
					"isla3/juego2/"));
			
			luz3.setImageBitmap(AppUtils.loadResourceFromObb(
					"isla3_juego2_luz3.png",
					"isla3/juego2/"));
		}else{
			luz1.setImageBitmap(null);
			luz1.setVisibility(View.GONE);
			luz2.setVisibility(View.GONE);
			luz3.setVisibility(View.GONE);
		}
		

		// DEFINE COUNTER TIME
		ImageView marcadorTiempo = (ImageView) view
				.findViewById(R.id.marcadortiempo);
		marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego1_oxigeno.png",
				"isla3/juego1/"));

		counterTime = (SeekBar) view.findViewById(R.id.countertime);
		// Max and starting value are both 60 * 100 = 6000, so the bar starts full and each 10 ms
		// tick removes one unit.
		counterTime.setMax(timeMaxSegons * 100);
		counterTime.setProgress(timeMaxSegons * 100);
		progress = timeMaxSegons * 100;
		counterTime.setClickable(false);
		// Consumes every touch on the bar so the player cannot drag the countdown; performClick
		// keeps the click path in place for accessibility.
		counterTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return true;
			}
		});

		// Container that holds the draggable pieces; every piece is added to and removed from this
		// layout.
		relCopies = (RelativeLayout) view.findViewById(R.id.relcopies);

		// Box in which each new piece appears. Its measured width and height drive both the scale
		// factor and the starting position.
		cuadroElements = (ImageView) view.findViewById(R.id.cuadroElements);
		cuadroElements.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_cuadrado.png",
				"isla3/juego2/"));

		// Target slots, one per type code. showElementBlanc only ever sets them VISIBLE, and a
		// correct drop replaces their bitmap.
		imageDelfin = (ImageView) view.findViewById(R.id.delfin);
		imageDelfin.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_delfin_2.png",
				"isla3/juego2/"));

		imageBallena = (ImageView) view.findViewById(R.id.ballena);
		imageBallena.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_ballena_2.png",
				"isla3/juego2/"));

		imagePezEspada = (ImageView) view.findViewById(R.id.pezespada);
		imagePezEspada.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_pezespada_2.png",
				"isla3/juego2/"));

		imageTiburon = (ImageView) view.findViewById(R.id.tiburon);
		imageTiburon.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_tiburon_2.png",
				"isla3/juego2/"));

		imageCorales3 = (ImageView) view.findViewById(R.id.corales3);
		imageCorales3.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_corales3_2.png",
				"isla3/juego2/"));

		imageAnfora = (ImageView) view.findViewById(R.id.anfora);
		imageAnfora.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_anfora_2.png",
				"isla3/juego2/"));

		imageCaballito = (ImageView) view.findViewById(R.id.caballito);
		imageCaballito.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_caballito_2.png",
				"isla3/juego2/"));

		imagePulpo = (ImageView) view.findViewById(R.id.pulpo);
		imagePulpo.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_pulpo_2.png",
				"isla3/juego2/"));

		imageTortuga = (ImageView) view.findViewById(R.id.tortuga);
		imageTortuga.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_tortuga_2.png",
				"isla3/juego2/"));

		imagePez = (ImageView) view.findViewById(R.id.pez);
		imagePez.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_pez_2.png",
				"isla3/juego2/"));

		imageEstrella = (ImageView) view.findViewById(R.id.estrella);
		imageEstrella.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_estrella_2.png",
				"isla3/juego2/"));

		imageAlmeja = (ImageView) view.findViewById(R.id.almeja);
		imageAlmeja.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_almeja_2.png",
				"isla3/juego2/"));

		imageCangrejo = (ImageView) view.findViewById(R.id.cangrejo);
		imageCangrejo.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_cangrejo_2.png",
				"isla3/juego2/"));

		imageCorales2 = (ImageView) view.findViewById(R.id.corales2);
		imageCorales2.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_corales2_2.png",
				"isla3/juego2/"));

		imageCorales1 = (ImageView) view.findViewById(R.id.corales1);
		imageCorales1.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego2_corales1_2.png",
				"isla3/juego2/"));

		// HACEMOS VISIBLE EL BOTÓN DE PAUSA
		ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_btn_pausa.png", "general/"));
		// While the game runs, the first tap disables controls, stops the countdown and shows the
		// pause popup; further taps while paused do nothing. Once finJuego is set, the same button
		// ends the game as a win instead.
		btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				p.playPopSound();
				if (!finJuego) {
					if (!isPaused) {
						AppUtils.disableEnableControls(false, relTotal);
						isCounting = false;
						isPaused = true;
						showPopupPause();
					}
				} else {
					AppUtils.disableEnableControls(false, relTotal);
					isCounting = false;
					isPaused = true;
					finishGame(false);
				}

			}
		});

		fxSounds.initSounds(p, 15);
		
		// MOSTRAR PORTADA E INTRO SI HAY QUE CARGARLA
		if (p.isLoadPortadaGame())
		{
			
			p.loadPortadaLayout(p, 3, 2);
			btnSkipPortada = (TextView) p.findViewById(R.id.btnskip);
			
			btnSkipPortada.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					p.playPopSound();
					// isLoaded turns the second of these two triggers into a no-op. The intro is
					// stopped and released first so it does not talk over the tutorial.
					if(!isLoaded){
						isLoaded = true;
						if(speachSounds != null && speachSounds.isPlaying()){
							speachSounds.stop();
							speachSounds.release();
						}
						startTutorial();
					}
					
				}
			});
			
			// Records the box size on each layout pass and removes itself only once the height is
			// nonzero, so it keeps firing until the box has really been measured. The removal
			// method was renamed at API 16, which is why the SDK check chooses between the two.
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener()
			{
				@SuppressLint ("NewApi")
				@Override
				public void onGlobalLayout()
				{
					
					heightCuadro = cuadroElements.getHeight();
					witdhCuadro = cuadroElements.getWidth();
					
					isVisible = true;
					// The skip button is revealed from the first layout pass onward.
					btnSkipPortada.setVisibility(View.VISIBLE);
					
					if (heightCuadro != 0)
					{
						
						if (Build.VERSION.SDK_INT < 16)
						{
							relTotal.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
						else
						{
							relTotal.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				}
			});
			
			// MediaPlayer.create returns null when the file cannot be played. In that case no
			// completion callback runs, and only the skip button can start the tutorial.
			speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game2_intro.mp3")));
			if(speachSounds != null){
				speachSounds.start();
				speachSounds
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.stop();
								mp.release();
								
								// Completion starts the tutorial only if layout has already
								// happened; if the speech ends earlier, the player has to use the
								// skip button.
								if(!isLoaded && isVisible){
									isLoaded = true;
									startTutorial();	
								}
							}
						});
			}
			
		}
		else
		{
			// CALCULAMOS LA POSICIÓN DE LOS ELEMENTOS
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			// No-cover path: once the box has a height, the tutorial is posted 500 ms later, and
			// only if the view is still marked visible.
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener()
			{
				@SuppressLint ("NewApi")
				@Override
				public void onGlobalLayout()
				{
					heightCuadro = cuadroElements.getHeight();
					witdhCuadro = cuadroElements.getWidth();
					
					isVisible = true;
					
					
					if (heightCuadro != 0)
					{
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if(isVisible){
									startTutorial();
								}
							}
						}, 500);

						if (Build.VERSION.SDK_INT < 16)
						{
							relTotal.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
						else
						{
							relTotal.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					
					}
				}
			});
			
			
			
		}

		
		
		// Everything inside relTotal is disabled until startGame re-enables it, but pause stays
		// usable during the intro and tutorial.
		AppUtils.disableEnableControls(false, relTotal);
		btn_pause.setEnabled(true);
		
		
		
		return view;
	}

	/**
	 * Stops the countdown, shows the tutorial again, and resumes counting when it closes. Counting
	 * resumes even if the game had been paused before.
	 */
	private void forceTutorial()
	{
		// PARAMOS EL CRONÓMETRO
		isCounting = false;
		isPaused = true;
		// VOLVEMOS A MOSTRAR EL TUTORIAL
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(p, 3, 2, false,
				new ControllerTutoriales.onEndTutorial()
				{
					@Override
					public void onTutorialEnd()
					{
						isPaused = false;
						isCounting = true;
					}
				});
	}

	/**
	 * In debug builds the tutorial is shown every time. Otherwise it is shown only on the first
	 * run, tracked by the "tutorial32" preference, which is written before the tutorial opens.
	 * Every path ends with the cover removed and startGame called.
	 */
	private void startTutorial()
	{
		if (DinoAplicattion.debug)
		{
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(p, 3, 2, false,
					new ControllerTutoriales.onEndTutorial()
					{
						@Override
						public void onTutorialEnd()
						{
							p.removePortadaLayout();
							startGame();
						}
					});
		}
		else
		{
			if (!p.getUtils().getSharedPreferences()
					.getBoolean("tutorial32", false))
			{
				p.getUtils()
						.getSharedPreferences()
						.edit()
						.putBoolean("tutorial32", true)
						.commit();
				ControllerTutoriales tutoriales = new ControllerTutoriales();
				tutoriales.startTutorial(p, 3, 2, false,
						new ControllerTutoriales.onEndTutorial()
						{
							@Override
							public void onTutorialEnd()
							{
								p.removePortadaLayout();
								startGame();
							}
						});
			}
			else
			{
				p.removePortadaLayout();
				startGame();
			}
		}
	}

	/**
	 * Runs the steps in a fixed order: background loop at half volume, hit regions from the
	 * laid-out slots, shuffled type order, then the first piece. generateRandomTipos must come
	 * before enterNextElement because the latter indexes listTipos. Any exception sends the player
	 * back to the island menu through catchExceptions.
	 */
	private void startGame()
	{
		try
		{
			mpLargeSounds1 = MediaPlayer.create(p, R.raw.sfx_debajo_agua);
			if (mpLargeSounds1 != null)
			{
				mpLargeSounds1.setVolume(0.5f, 0.5f);
				mpLargeSounds1.setLooping(true);
				mpLargeSounds1.start();
			}

			// DEFINE REGIONS
			defineRegionsDesti();

			// DEFINE RANDOM VALUES
			generateRandomTipos();

			// START FIRST IMAGEPUZZLE
				enterNextElement();
				AppUtils.disableEnableControls(true, relTotal);
			
		}
		catch (Exception e)
		{
			catchExceptions();
		}
	}

	/**
	 * Hit rectangle for each slot, taken from the view's position in its parent. Worked example: a
	 * slot with left 200 and width 100 gives left 190 and right 200 - 10 + 100 + 10 = 300, so the
	 * padding widens the rectangle only to the left and top.
	 */
	private void defineRegionsDesti()
	{

		regionDelfin = new Rect();
		regionDelfin.left = imageDelfin.getLeft() - offsetRegions;
		regionDelfin.top = imageDelfin.getTop() - offsetRegions;
		regionDelfin.bottom = regionDelfin.top + imageDelfin.getHeight()
				+ offsetRegions;
		regionDelfin.right = regionDelfin.left + imageDelfin.getWidth()
				+ offsetRegions;

		regionBallena = new Rect();
		regionBallena.left = imageBallena.getLeft() - offsetRegions;
		regionBallena.top = imageBallena.getTop() - offsetRegions;
		regionBallena.bottom = regionBallena.top + imageBallena.getHeight()
				+ offsetRegions;
		regionBallena.right = regionBallena.left + imageBallena.getWidth()
				+ offsetRegions;

		regionPezEspada = new Rect();
		regionPezEspada.left = imagePezEspada.getLeft() - offsetRegions;
		regionPezEspada.top = imagePezEspada.getTop() - offsetRegions;
		regionPezEspada.bottom = regionPezEspada.top
				+ imagePezEspada.getHeight() + offsetRegions;
		regionPezEspada.right = regionPezEspada.left + imagePezEspada.getWidth()
				+ offsetRegions;

		regionTiburon = new Rect();
		regionTiburon.left = imageTiburon.getLeft() - offsetRegions;
		regionTiburon.top = imageTiburon.getTop() - offsetRegions;
		regionTiburon.bottom = regionTiburon.top + imageTiburon.getHeight()
				+ offsetRegions;
		regionTiburon.right = regionTiburon.left + imageTiburon.getWidth()
				+ offsetRegions;

		regionCorales3 = new Rect();
		regionCorales3.left = imageCorales3.getLeft() - offsetRegions;
		regionCorales3.top = imageCorales3.getTop() - offsetRegions;
		regionCorales3.bottom = regionCorales3.top + imageCorales3.getHeight()
				+ offsetRegions;
		regionCorales3.right = regionCorales3.left + imageCorales3.getWidth()
				+ offsetRegions;

		regionAnfora = new Rect();
		regionAnfora.left = imageAnfora.getLeft() - offsetRegions;
		regionAnfora.top = imageAnfora.getTop() - offsetRegions;
		regionAnfora.bottom = regionAnfora.top + imageAnfora.getHeight()
				+ offsetRegions;
		regionAnfora.right = regionAnfora.left + imageAnfora.getWidth()
				+ offsetRegions;

		regionCaballito = new Rect();
		regionCaballito.left = imageCaballito.getLeft() - offsetRegions;
		regionCaballito.top = imageCaballito.getTop() - offsetRegions;
		regionCaballito.bottom = regionCaballito.top
				+ imageCaballito.getHeight() + offsetRegions;
		regionCaballito.right = regionCaballito.left + imageCaballito.getWidth()
				+ offsetRegions;
		
		regionPulpo = new Rect();
		regionPulpo.left = imagePulpo.getLeft() - offsetRegions;
		regionPulpo.top = imagePulpo.getTop() - offsetRegions;
		regionPulpo.bottom = regionPulpo.top + imagePulpo.getHeight()
				+ offsetRegions;
		regionPulpo.right = regionPulpo.left + imagePulpo.getWidth()
				+ offsetRegions;
		
		regionTortuga= new Rect();
		regionTortuga.left = imageTortuga.getLeft() - offsetRegions;
		regionTortuga.top = imageTortuga.getTop() - offsetRegions;
		regionTortuga.bottom = regionTortuga.top
				+ imageTortuga.getHeight() + offsetRegions;
		regionTortuga.right = regionTortuga.left + imageTortuga.getWidth()
				+ offsetRegions;
		
		regionPez= new Rect();
		regionPez.left = imagePez.getLeft() - offsetRegions;
		regionPez.top = imagePez.getTop() - offsetRegions;
		regionPez.bottom = regionPez.top
				+ imagePez.getHeight() + offsetRegions;
		regionPez.right = regionPez.left + imagePez.getWidth()
				+ offsetRegions;
		
		regionEstrella= new Rect();
		regionEstrella.left = imageEstrella.getLeft() - offsetRegions;
		regionEstrella.top = imageEstrella.getTop() - offsetRegions;
		regionEstrella.bottom = regionEstrella.top
				+ imageEstrella.getHeight() + offsetRegions;
		regionEstrella.right = regionEstrella.left + imageEstrella.getWidth()
				+ offsetRegions;
		
		regionAlmeja= new Rect();
		regionAlmeja.left = imageAlmeja.getLeft() - offsetRegions;
		regionAlmeja.top = imageAlmeja.getTop() - offsetRegions;
		regionAlmeja.bottom = regionAlmeja.top
				+ imageAlmeja.getHeight() + offsetRegions;
		regionAlmeja.right = regionAlmeja.left + imageAlmeja.getWidth()
				+ offsetRegions;
		
		regionCangrejo= new Rect();
		regionCangrejo.left = imageCangrejo.getLeft() - offsetRegions;
		regionCangrejo.top = imageCangrejo.getTop() - offsetRegions;
		regionCangrejo.bottom = regionCangrejo.top
				+ imageCangrejo.getHeight() + offsetRegions;
		regionCangrejo.right = regionCangrejo.left + imageCangrejo.getWidth()
				+ offsetRegions;
		
		regionCorales2= new Rect();
		regionCorales2.left = imageCorales2.getLeft() - offsetRegions;
		regionCorales2.top = imageCorales2.getTop() - offsetRegions;
		regionCorales2.bottom = regionCorales2.top
				+ imageCorales2.getHeight() + offsetRegions;
		regionCorales2.right = regionCorales2.left + imageCorales2.getWidth()
				+ offsetRegions;
		
		regionCorales1= new Rect();
		regionCorales1.left = imageCorales1.getLeft() - offsetRegions;
		regionCorales1.top = imageCorales1.getTop() - offsetRegions;
		regionCorales1.bottom = regionCorales1.top
				+ imageCorales1.getHeight() + offsetRegions;
		regionCorales1.right = regionCorales1.left + imageCorales1.getWidth()
				+ offsetRegions;
		
		
	}

	/**
	 * The fifteen codes must match the case labels in showElementBlanc, loadBitmapByTipo,
	 * checkRegions and animateToFinishPosition. Collections.shuffle gives a new order on each
	 * play.
	 */
	private void generateRandomTipos()
	{
		listTipos = new ArrayList<Integer>();
		listTipos.add(1);
		listTipos.add(2);
		listTipos.add(3);
		listTipos.add(4);
		listTipos.add(5);
		listTipos.add(6);
		listTipos.add(7);
		listTipos.add(8);
		listTipos.add(9);
		listTipos.add(10);
		listTipos.add(11);
		listTipos.add(12);
		listTipos.add(13);
		listTipos.add(14);
		listTipos.add(15);
		

		Collections.shuffle(listTipos);
	}

	/**
	 * Schedules the task with no initial delay and a 10 ms period using Timer's fixed-delay
	 * scheduling. If ticks run late, the 6000 ticks take longer than 60 seconds of wall time.
	 */
	private void startCrono()
	{
		isCounting = true;
		myTimer = new Timer();
		MyTimerTask myTask = new MyTimerTask();
		myTimer.schedule(myTask, 0, 10);
	}

	/**
	 * Places the next piece centred in the box at its resting scale, then reveals its slot and the
	 * next two. It must only be called while indexElement is below 14, because it reads listTipos
	 * at the incremented index.
	 */
	private void enterNextElement()
	{
		if (first)
		{
			first = false;
			startCrono();
			if(timeBitmap < 150){
				startAnimationsLuces(0);
			}
			
		}

		indexElement++;

		// LOAD BITMAP
		bmActual = loadBitmapByTipo(listTipos.get(indexElement));

		// CALCULATE SCALE FACTOR
		scaleFactorOrigin = calculateScaleFactor(bmActual.getWidth(),
				bmActual.getHeight());

		int witdhFinal = bmActual.getWidth();
		int heightFinal = bmActual.getHeight();
		
		// On xxhdpi screens the piece is treated as 1.25 times larger, the same adjustment
		// calculateScaleFactor makes, so centring and scaling use the same size.
		if(p.getUtils().isXxhdpi()){
			witdhFinal = (int)(witdhFinal * 1.25f);
			heightFinal = (int)(heightFinal * 1.25f);
		}
		
		Log.v("Bitmap", "cuadroElements getRight= " + cuadroElements.getRight());
		Log.v("Bitmap", "cuadroElements Top= " + cuadroElements.getTop());
		
		// Left margin that centres the unscaled bitmap in the box. The expression reduces to box
		// right - box width + half the spare width. Example: screen 1280, box right 1000, width
		// 400, piece 200 gives 1280 - 400 + 100 = 980, minus 280 = 700.
		int startX = (AppUtils.screenWidth - witdhCuadro + ((witdhCuadro - witdhFinal) / 2));
		startX -= ((AppUtils.screenWidth - cuadroElements.getRight()));
		// Top margin that centres the bitmap vertically in the box. The later scale animation
		// pivots on the view centre, so the shrunken piece stays centred.
		int startY = ((heightCuadro - heightFinal) / 2)
				+ cuadroElements.getTop();
		
		Log.v("Bitmap", "screen width= " + AppUtils.screenWidth);
		Log.v("Bitmap", "scaleFactorOrigin= " + scaleFactorOrigin);
		Log.v("Bitmap", "Bm height= " + bmActual.getHeight());
		Log.v("Bitmap", "Bm width= " + bmActual.getWidth());
		Log.v("Bitmap", "Bm width scaled= " + (bmActual.getWidth() * scaleFactorOrigin));
		Log.v("Bitmap", "startX= " + startX);
		Log.v("Bitmap", "startY= " + startY);
		Log.v("Bitmap", "witdhCuadro= " + witdhCuadro);
		Log.v("Bitmap", "heightCuadro= " + heightCuadro);
		Log.v("Bitmap", "Bm height= " + bmActual.getHeight());
	

		Log.v("Bitmap", "witdhFinal= " + witdhFinal);


		// CREATE IMAGE
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(startX, startY, 0, 0);
		image = null;
		// The custom view carries the type code and the start position and scale, which the
		// return, finish and scale animations read back later.
		image = new ImageViewIsla3Game3(p);
		image.setLayoutParams(params);
		image.setTipo(listTipos.get(indexElement));
		image.setStartX(startX);
		image.setStartY(startY);
		image.setStartScale(scaleFactorOrigin);
		image.setImageBitmap(bmActual);
		// Each piece gets its own listener instance, so drag offsets from an earlier piece never
		// carry over.
		image.setOnTouchListener(new MyTouchListener());
		relCopies.addView(image);

		startFirstScaleElement();
		showVisibleNextTreeElements();

	}

	/**
	 * Reveals the slot of the current piece and the next two pieces, so three upcoming targets are
	 * visible at a time. Near the end of the list the look-ahead index runs past the end and the
	 * exception is swallowed. At index 13 only two slots are touched, at index 14 only one. Slots
	 * revealed earlier stay visible.
	 */
	private void showVisibleNextTreeElements()
	{
		int element1 = listTipos.get(indexElement);
		showElementBlanc(element1);
		try
		{
			int element2 = listTipos.get(indexElement + 1);
			showElementBlanc(element2);
		}
		catch (Exception e)
		{

		}
		try
		{
			int element3 = listTipos.get(indexElement + 2);
			showElementBlanc(element3);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Maps a type code to its slot view; codes outside 1 to 15 do nothing.
	 */
	private void showElementBlanc(int element)
	{
		switch (element)
		{
		case 1:
			imageDelfin.setVisibility(View.VISIBLE);
			break;
		case 2:
			imageBallena.setVisibility(View.VISIBLE);
			break;
		case 3:
			imagePezEspada.setVisibility(View.VISIBLE);
			break;
		case 4:
			imageTiburon.setVisibility(View.VISIBLE);
			break;
		case 5:
			imageCorales3.setVisibility(View.VISIBLE);
			break;
		case 6:
			imageAnfora.setVisibility(View.VISIBLE);
			break;
		case 7:
			imageCaballito.setVisibility(View.VISIBLE);
			break;
		case 8:
			imagePulpo.setVisibility(View.VISIBLE);
			break;
		case 9:
			imageTortuga.setVisibility(View.VISIBLE);
			break;
		case 10:
			imagePez.setVisibility(View.VISIBLE);
			break;
		case 11:
			imageEstrella.setVisibility(View.VISIBLE);
			break;
		case 12:
			imageAlmeja.setVisibility(View.VISIBLE);
			break;
		case 13:
			imageCangrejo.setVisibility(View.VISIBLE);
			break;
		case 14:
			imageCorales2.setVisibility(View.VISIBLE);
			break;
		case 15:
			imageCorales1.setVisibility(View.VISIBLE);
			break;

		}
	}
	
	/**
	 * Cross-fades one light into the next over 2 seconds: state 0 fades luz1 into luz2, 1 fades
	 * luz2 into luz3, 2 fades luz3 into luz1. The end listener hides the faded light and starts
	 * the next state, so the chain runs until onDestroyView removes the listeners.
	 */
	private void startAnimationsLuces(int state){
		
		ObjectAnimator alphaDown = null;
		ObjectAnimator alphaUp = null;
		
		switch(state){
		case 0:
			alphaDown = ObjectAnimator.ofFloat(luz1, "Alpha", 1.0f, 0.0f).setDuration(2000);
			alphaUp = ObjectAnimator.ofFloat(luz2, "Alpha", 0.0f, 1.0f).setDuration(2000);
			break;
		case 1:
			alphaDown = ObjectAnimator.ofFloat(luz2, "Alpha", 1.0f, 0.0f).setDuration(2000);
			alphaUp = ObjectAnimator.ofFloat(luz3, "Alpha", 0.0f, 1.0f).setDuration(2000);
			break;
		case 2:
			alphaDown = ObjectAnimator.ofFloat(luz3, "Alpha", 1.0f, 0.0f).setDuration(2000);
			alphaUp = ObjectAnimator.ofFloat(luz1, "Alpha", 0.0f, 1.0f).setDuration(2000);
			break;
		}
		
		
		AnimatorSet animatorSet = new AnimatorSet();
		// Only the running step is kept here, so cancelling it together with its listener stops
		// the whole chain.
		animatorLuces = animatorSet;
		animatorSet.play(alphaDown).with(alphaUp);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationStart(Animator animator) {
			}

			public void onAnimationEnd(Animator animator) {
				
				switch(state){
				case 0:
					luz1.setVisibility(View.GONE);
					startAnimationsLuces(1);
					break;
				case 1:
					luz2.setVisibility(View.GONE);
					startAnimationsLuces(2);
					break;
				case 2:
					luz3.setVisibility(View.GONE);
					startAnimationsLuces(0);
					break;
				}
				
			}
		});
		
		// Both lights of this step are made visible, which undoes the GONE set when that light
		// last faded out.
		switch(state){
		case 0:
			luz1.setVisibility(View.VISIBLE);
			luz2.setVisibility(View.VISIBLE);
			break;
		case 1:
			luz2.setVisibility(View.VISIBLE);
			luz3.setVisibility(View.VISIBLE);
			break;
		case 2:
			luz3.setVisibility(View.VISIBLE);
			luz1.setVisibility(View.VISIBLE);
			break;
		}
		
	}

	/**
	 * Zero-length scale from nothing to the piece's start scale around its centre. fillAfter keeps
	 * the piece at that reduced size while it rests in the box.
	 */
	private void startFirstScaleElement()
	{

		// FIRST SCALE IMAGE
		ScaleAnimation animation = new ScaleAnimation(0f, image.getStartScale(),
				0f, image.getStartScale(), Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(0);
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				Log.v("AnimEnd", "onAnimationStart");
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				Log.v("AnimEnd", "On animation end");
			}
		});
		image.startAnimation(animation);
	}

	/**
	 * Steps the scale down by 0.05 from 1.0 until the longer side fits the box minus its margin;
	 * square pieces use the height branch. The starting value of 2000 forces at least one step for
	 * any smaller box, and the result is capped at 0.8. Example: a 600x300 piece in a 400-wide box
	 * needs width 380 or less; 0.65 gives 390, 0.60 gives 360, so 0.6 is returned.
	 */
	private float calculateScaleFactor(int witdh, int height)
	{
		// CALCULATE SCALE FACTOR
		if(p.getUtils().isXxhdpi()){
			witdh = (int)(witdh * 1.25f);
			height = (int)(height * 1.25f);
		}
		Log.v("ScaleFactor", "witdh=" + witdh);
		Log.v("ScaleFactor", "height=" + height);
		int witdhFinal = 2000, heightFinal = 2000;
		float scaleFactor = 1f;

		if (witdh > height)
		{
			while (witdhFinal > (witdhCuadro - cuadroCenterOffsetWidth))
			{
				scaleFactor -= 0.05f;
				witdhFinal = (int) (witdh * scaleFactor);
				Log.v("ScaleFactor", "scaleFactor=" + scaleFactor);
				Log.v("ScaleFactor", "witdhFinal=" + witdhFinal);
			}
		}
		else
		{
			Log.v("ScaleFactor",
					"(heightCuadro-cuadroCenterOffsetHeight)="
							+ (heightCuadro - cuadroCenterOffsetHeight));
			while (heightFinal > (heightCuadro - cuadroCenterOffsetHeight))
			{
				scaleFactor -= 0.05f;
				heightFinal = (int) (height * scaleFactor);
				Log.v("ScaleFactor", "scaleFactor=" + scaleFactor);
				Log.v("ScaleFactor", "heightFinal=" + heightFinal);
			}
		}
		Log.v("ScaleFactor", "scaleFactor=" + scaleFactor);
		if(scaleFactor > 0.80f)
			scaleFactor = 0.80f;
		
		return scaleFactor;
	}

	/**
	 * Decodes the full-colour picture for a type code; unknown codes fall back to the first type's
	 * picture.
	 */
	private Bitmap loadBitmapByTipo(int tipo)
	{
		Bitmap bm;
		switch (tipo)
		{
		case 1:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_delfin_1.png",
					"isla3/juego2/");
			break;
		case 2:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_ballena_1.png",
					"isla3/juego2/");
			break;
		case 3:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_pezespada_1.png",
					"isla3/juego2/");
			break;
		case 4:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_tiburon_1.png",
					"isla3/juego2/");
			break;
		case 5:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_corales3_1.png",
					"isla3/juego2/");
			break;
		case 6:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_anfora_1.png",
					"isla3/juego2/");
			break;
		case 7:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_caballito_1.png",
					"isla3/juego2/");
			break;
		case 8:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_pulpo_1.png",
					"isla3/juego2/");
			break;
		case 9:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_tortuga_1.png",
					"isla3/juego2/");
			break;
		case 10:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_pez_1.png",
					"isla3/juego2/");
			break;
		case 11:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_estrella_1.png",
					"isla3/juego2/");
			break;
		case 12:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_almeja_1.png",
					"isla3/juego2/");
			break;
		case 13:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_cangrejo_1.png",
					"isla3/juego2/");
			break;
		case 14:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_corales2_1.png",
					"isla3/juego2/");
			break;
		case 15:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_corales1_1.png",
					"isla3/juego2/");
			break;
		default:
			bm = AppUtils.loadResourceFromObb(
					"isla3_juego2_delfin_1.png",
					"isla3/juego2/");
			break;
		}
		return bm;
	}

	/**
	 * Sends a wrongly dropped piece back over 100 ms, restoring both its position and its start
	 * scale, then rebuilds it through repeatImage. The offset is the stored start margin minus the
	 * piece's current screen position.
	 */
	private void animateToStartPosition()
	{

		// Input is blocked during the animation, but the pause button is re-enabled right away.
		AppUtils.disableEnableControls(false, relTotal);
		((ImageView)view.findViewById(R.id.btn_pause)).setEnabled(true);

		// GET CENTERED POSTION
		int[] viewCoordsOrigen = new int[2];
		image.getLocationOnScreen(viewCoordsOrigen);

		int finalYPostition = image.getStartY() - viewCoordsOrigen[1];
		int finalXposition = image.getStartX() - viewCoordsOrigen[0];

		Log.v("Animate", "finalYPostition= " + finalYPostition);
		Log.v("Animate", "finalXposition= " + finalXposition);

		// The error effect plays only when the start point lies more than 10 px to the right of or
		// below the drop point.
		if (finalXposition > 10 || finalYPostition > 10)
		{
			fxSounds.playSoundNotReadyWithVolume(1,
					R.raw.sfx_accion_incorrecta, 20f);
		}

		ObjectAnimator animH = ObjectAnimator
				.ofFloat(image, "translationX", 0, finalXposition)
				.setDuration(100);
		ObjectAnimator animV = ObjectAnimator
				.ofFloat(image, "translationY", 0, finalYPostition)
				.setDuration(100);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(image, "scaleX",
				image.getStartScale()).setDuration(100);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(image, "scaleY",
				image.getStartScale()).setDuration(100);

		animH.setInterpolator(new LinearInterpolator());
		animV.setInterpolator(new LinearInterpolator());
		scaleX.setInterpolator(new LinearInterpolator());
		scaleY.setInterpolator(new LinearInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.play(animH).with(animV).with(scaleX).with(scaleY);

		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{

			}

			@Override
			public void onAnimationEnd(Animator animator)
			{

				repeatImage();

			}
		});
	}

	/**
	 * Swaps the translated, scaled piece for a new view at the original margins with no
	 * translation, reusing bmActual and scaleFactorOrigin. The new view is added INVISIBLE and
	 * gets the zero-length scale again.
	 */
	private void repeatImage()
	{

		ImageViewIsla3Game3 imageCopy = image;
		// REMOVE OLD IMAGE
		relCopies.removeView(image);

		// CREATE NEW
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(imageCopy.getStartX(), imageCopy.getStartY(), 0, 0);

		image = new ImageViewIsla3Game3(p);
		image.setLayoutParams(params);
		image.setScaleType(ScaleType.CENTER_INSIDE);
		image.setTipo(listTipos.get(indexElement));
		image.setStartX(imageCopy.getStartX());
		image.setStartY(imageCopy.getStartY());
		image.setStartScale(scaleFactorOrigin);
		image.setImageBitmap(bmActual);
		image.setOnTouchListener(new MyTouchListener());
		image.setVisibility(View.INVISIBLE);
		relCopies.addView(image);

		startFirstScaleElement();
	}

	/**
	 * Handles a correct drop: plays the name clip unless a voice message is running, and moves the
	 * piece onto its slot over 100 ms. When the move ends, the slot shows the filled picture, the
	 * piece is removed, and the next element comes in, or the game ends after a one-second delay.
	 */
	private void animateToFinishPosition()
	{

		AppUtils.disableEnableControls(false, relTotal);
		((ImageView) view.findViewById(R.id.btn_pause)).setEnabled(true);

		// GET CENTERED POSTION
		int[] viewCoordsOrigen = new int[2];
		image.getLocationOnScreen(viewCoordsOrigen);

		// Gets the slot's screen position. If the type switch throws, this stays at 0,0.
		int[] viewCoords = new int[2];

		Log.v("StopSound", "image.getTipo()= " + image.getTipo());
		try
		{
			switch (image.getTipo())
			{
			case 1:
				imageDelfin.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1, p.getPathSounds() + "island3_game2_dolphin.mp3",100);
				}
				break;
			case 2:
				imageBallena.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds() + "island3_game2_whale.mp3",100);
				}
				break;
			case 3:
				imagePezEspada.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds()
								+ "island3_game2_swordfish.mp3",100);
				}
				break;
			case 4:
				imageTiburon.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds() + "island3_game2_shark.mp3",100);
				}
				break;
			case 5:
				imageCorales3.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds()
								+ "island3_game2_coral.mp3",100);
				}
				break;
			case 6:
				imageAnfora.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds() + "island3_game2_amphora.mp3",100);
				}
				break;
			case 7:
				imageCaballito.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds()
								+ "island3_game2_seahorse.mp3",100);
				}
				break;
			case 8:
				imagePulpo.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds() + "island3_game2_octopus.mp3",100);
				}
				break;
			case 9:
				imageTortuga.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds()
								+ "island3_game2_turtle.mp3",100);
				}
				break;
			case 10:
				imagePez.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds()
								+ "island3_game2_tropicalfish.mp3",100);
				}
				break;
			case 11:
				imageEstrella.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds()
								+ "island3_game2_starfish.mp3",100);
				}
				break;
			case 12:
				imageAlmeja.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds()
								+ "island3_game2_oyster.mp3",100);
				}
				break;
			case 13:
				imageCangrejo.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds()
								+ "island3_game2_crab.mp3",100);
				}
				break;
			case 14:
				imageCorales2.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds()
								+ "island3_game2_coral.mp3",100);
				}
				break;
			case 15:
				imageCorales1.getLocationOnScreen(viewCoords);
				if(!isPlayingAudioMessage){
				fxSounds.playSoundNotReadyFromFileWithVolume(1,
						p.getPathSounds()
								+ "island3_game2_coral.mp3",100);
				}
				break;
			}
		}
		catch (Exception e)
		{

		}

		// Target offset from the piece's current screen position to the slot's top-left corner,
		// animated from the piece's current translation.
		int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
		int finalXposition = viewCoords[0] - viewCoordsOrigen[0];

		Log.v("Animate", "finalYPostition= " + finalYPostition);
		Log.v("Animate", "finalYPostition= " + finalYPostition);
		Log.v("Animate", "finalXposition= " + finalXposition);

		ObjectAnimator animH = ObjectAnimator
				.ofFloat(image, "translationX", finalXposition)
				.setDuration(100);
		ObjectAnimator animV = ObjectAnimator
				.ofFloat(image, "translationY", finalYPostition)
				.setDuration(100);

		animH.setInterpolator(new LinearInterpolator());
		animV.setInterpolator(new LinearInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.play(animH).with(animV);

		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{

			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				switch (image.getTipo())
				{
				case 1:
					imageDelfin.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_delfin_1.png",
							"isla3/juego2/"));
					break;
				case 2:
					imageBallena.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_ballena_1.png",
							"isla3/juego2/"));
					break;
				case 3:
					imagePezEspada.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_pezespada_1.png",
							"isla3/juego2/"));
					break;
				case 4:
					imageTiburon.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_tiburon_1.png",
							"isla3/juego2/"));
					break;
				case 5:
					imageCorales3.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_corales3_1.png",
							"isla3/juego2/"));
					break;
				case 6:
					imageAnfora.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_anfora_1.png",
							"isla3/juego2/"));
					break;
				case 7:
					imageCaballito.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_caballito_1.png",
							"isla3/juego2/"));
					break;
				case 8:
					imagePulpo.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_pulpo_1.png",
							"isla3/juego2/"));
					break;
				case 9:
					imageTortuga.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_tortuga_1.png",
							"isla3/juego2/"));
					break;
				case 10:
					imagePez.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_pez_1.png",
							"isla3/juego2/"));
					break;
				case 11:
					imageEstrella.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_estrella_1.png",
							"isla3/juego2/"));
					break;
				case 12:
					imageAlmeja.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_almeja_1.png",
							"isla3/juego2/"));
					break;
				case 13:
					imageCangrejo.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_cangrejo_1.png",
							"isla3/juego2/"));
					break;
				case 14:
					imageCorales2.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_corales2_1.png",
							"isla3/juego2/"));
					break;
				case 15:
					imageCorales1.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla3_juego2_corales1_1.png",
							"isla3/juego2/"));
					break;
				}

				image.setVisibility(View.INVISIBLE);
				image.clearAnimation();
				relCopies.removeView(image);
				// Indexes 0 to 14 cover fifteen pieces, so after the piece at index 14 is placed
				// the game ends instead of loading another.
				if (indexElement < 14)
				{
					enterNextElement();
					AppUtils.disableEnableControls(true, relTotal);
				}
				else
				{
					AppUtils.disableEnableControls(false, relTotal);
					Handler hand = new Handler();
					hand.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// The delayed win is only reported if the activity is not
								// finishing and the fragment was marked visible; any exception is
								// ignored.
								if (!p.isFinishing() && isVisible)
									finishGame(false);
							}
							catch (Exception e)
							{
								
							}
							
						}
					}, 1000);

				}
			}
		});
	}

	/**
	 * Tests the raw finger coordinates against the rectangle for the current piece's type. An
	 * unknown type returns false, which counts as a miss.
	 */
	private boolean checkRegions(int x, int y)
	{
		boolean check = false;
		switch (image.getTipo())
		{
		case 1:
			check = regionDelfin.contains(x, y);
			break;
		case 2:
			check = regionBallena.contains(x, y);
			break;
		case 3:
			check = regionPezEspada.contains(x, y);
			break;
		case 4:
			check = regionTiburon.contains(x, y);
			break;
		case 5:
			check = regionCorales3.contains(x, y);
			break;
		case 6:
			check = regionAnfora.contains(x, y);
			break;
		case 7:
			check = regionCaballito.contains(x, y);
			break;
		case 8:
			check = regionPulpo.contains(x, y);
			break;
		case 9:
			check = regionTortuga.contains(x, y);
			break;
		case 10:
			check = regionPez.contains(x, y);
			break;
		case 11:
			check = regionEstrella.contains(x, y);
			break;
		case 12:
			check = regionAlmeja.contains(x, y);
			break;
		case 13:
			check = regionCangrejo.contains(x, y);
			break;
		case 14:
			check = regionCorales2.contains(x, y);
			break;
		case 15:
			check = regionCorales1.contains(x, y);
			break;
		}

		return check;
	}

	/**
	 * On touch-down the piece grows from its start scale to full size around its centre over 100
	 * ms and keeps that size. The drag effect plays when the growth ends.
	 */
	private void animateToRealSize()
	{

		ScaleAnimation animation = new ScaleAnimation(image.getStartScale(),
				1.0f, image.getStartScale(), 1.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				fxSounds.playSoundNotReady(2, R.raw.sfx_arrastrar_objetos);
			}
		});
		image.startAnimation(animation);

	}

	/**
	 * Stops counting and cancels the Timer. The field is nulled, so a second call only clears the
	 * flag.
	 */
	private void cancelTimers()
	{
		isCounting = false;

		if (myTimer != null)
		{
			myTimer.cancel();
			myTimer = null;
		}
	}

	/**
	 * Runs on the Timer thread every 10 ms and posts every view change through runOnUiThread. At
	 * progress 3000 (30 seconds left) the bar turns red, and at 1000 (10 seconds left) the warning
	 * clip plays unless another voice clip is active.
	 */
	class MyTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			if (isCounting)
			{
				if (progress > 0)
				{
					if(progress == 3000){
						p.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									// The old bounds are copied onto the new drawable so it draws
									// at the same size immediately, without waiting for another
									// layout pass.
									Rect bounds = counterTime
											.getProgressDrawable().getBounds();
									counterTime
											.setProgressDrawable(getResources()
													.getDrawable(
															R.drawable.progress_rojo));
									counterTime.getProgressDrawable().setBounds(
											bounds);
									counterTime.invalidate();
								}
								catch (Exception e)
								{

								}
							}
						});
					}else if(progress == 1000){
						p.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if(!isPlayingAudioMessage){
									isPlayingAudioMessage = true;
									middelSounds = MediaPlayer.create(
											p,
											Uri.fromFile(new File(
													p.getPathSounds()
													+ "island3_game2_oxygen_10sec.mp3")));
									if(middelSounds != null){
										middelSounds.start();
										middelSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											
											@Override
											public void onCompletion(MediaPlayer mp) {
												Log.v("StopSound", "onCompletion 30 seconds");
												mp.stop();
												mp.release();
												isPlayingAudioMessage = false;
											}
										});
									}	
								}
							}
						});
					}
					// The decrement happens on the Timer thread. The posted runnable shows
					// whatever value progress has when it runs on the UI thread.
					progress--;
					p.runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							try
							{
								counterTime.setProgress(progress);
							}
							catch (Exception e)
							{

							}
						}
					});
				}
				else
				{
					// Counting is cleared before posting finishGame, so later ticks do nothing
					// until cancelTimers stops the Timer.
					isCounting = false;
					// SE ACABÓ EL TIEMPO, TERMINAMOS EL JUEGO
					p.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							AppUtils.disableEnableControls(false, relTotal);
							finishGame(true);
						}
					});
				}
			}
		}
	}

	private void startFaseFinal()
	{
		AppUtils.disableEnableControls(true, relTotal);
		
		finJuego = true;
		cancelTimers();
		isCounting = false;

		// INICIAMOS VISTA DE BURBUJAS
		viewBurbujas = (BubblesView) view.findViewById(R.id.bublesview);
		viewBurbujas.setVisibility(View.VISIBLE);
		viewBurbujas.setZOrderOnTop(true);
		viewBurbujas.getHolder().setFormat(PixelFormat.TRANSPARENT);

		viewBurbujas.setEnableVista(true);

		imageDelfin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int[] viewCoords = new int[2];
				imageDelfin.getLocationOnScreen(viewCoords);
				int x = viewCoords[0] + imageDelfin.getWidth();
				int y = viewCoords[1] + (imageDelfin.getHeight() / 2);

				viewBurbujas.startAnimation(x, y, false, 0);
				fxSounds.playSoundNotReady(5, R.raw.sfx_burbujas);
			}
		});

		imageBallena.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int[] viewCoords = new int[2];
				imageBallena.getLocationOnScreen(viewCoords);
				int x = viewCoords[0];
				int y = viewCoords[1] + (imageBallena.getHeight() / 3) * 2;

				viewBurbujas.startAnimation(x, y, false, 0);
				fxSounds.playSoundNotReady(5, R.raw.sfx_burbujas);

			}
		});

		imagePezEspada.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int[] viewCoords = new int[2];
				imagePezEspada.getLocationOnScreen(viewCoords);
				int x = viewCoords[0] + imagePezEspada.getWidth() - 20;
				int y = viewCoords[1] + (imagePezEspada.getHeight() / 2);

				viewBurbujas.startAnimation(x, y, false, 0);
				fxSounds.playSoundNotReady(5, R.raw.sfx_burbujas);

			}
		});

		imageTiburon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int[] viewCoords = new int[2];
				imageTiburon.getLocationOnScreen(viewCoords);
				int x = viewCoords[0];
				int y = viewCoords[1] + (imageTiburon.getHeight() / 2);

				viewBurbujas.startAnimation(x, y, false, 0);
				fxSounds.playSoundNotReady(5, R.raw.sfx_burbujas);

			}
		});
		imageCaballito.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int[] viewCoords = new int[2];
				imageCaballito.getLocationOnScreen(viewCoords);
				int x = viewCoords[0];
				int y = viewCoords[1];

				viewBurbujas.startAnimation(x, y, false, 0);
				fxSounds.playSoundNotReady(5, R.raw.sfx_burbujas);

			}
		});
		imagePulpo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int[] viewCoords = new int[2];
				imagePulpo.getLocationOnScreen(viewCoords);
				int x = viewCoords[0];
				int y = viewCoords[1];

				viewBurbujas.startAnimation(x, y, false, 0);
				fxSounds.playSoundNotReady(5, R.raw.sfx_burbujas);
			}
		});
		imageTortuga.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int[] viewCoords = new int[2];
				imageTortuga.getLocationOnScreen(viewCoords);
				int x = viewCoords[0];
				int y = viewCoords[1];

				viewBurbujas.startAnimation(x, y, false, 0);
				fxSounds.playSoundNotReady(5, R.raw.sfx_burbujas);
			}
		});
		imagePez.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int[] viewCoords = new int[2];
				imagePez.getLocationOnScreen(viewCoords);
				int x = viewCoords[0] + imagePez.getWidth();
				int y = viewCoords[1] + (imagePez.getHeight() / 2);

				viewBurbujas.startAnimation(x, y, false, 0);
				fxSounds.playSoundNotReady(5, R.raw.sfx_burbujas);
			}
		});
		imageEstrella.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int[] viewCoords = new int[2];
				imageEstrella.getLocationOnScreen(viewCoords);
				int x = viewCoords[0] + (imageEstrella.getWidth() / 2);
				int y = viewCoords[1];

				viewBurbujas.startAnimation(x, y, false, 0);
				fxSounds.playSoundNotReady(5, R.raw.sfx_burbujas);
			}
		});
		imageAlmeja.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int[] viewCoords = new int[2];
				imageAlmeja.getLocationOnScreen(viewCoords);
				int x = viewCoords[0] + (imageAlmeja.getWidth() / 2);
				int y = viewCoords[1];

				viewBurbujas.startAnimation(x, y, false, 0);
				fxSounds.playSoundNotReady(5, R.raw.sfx_burbujas);
			}
		});
		imageCangrejo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int[] viewCoords = new int[2];
				imageCangrejo.getLocationOnScreen(viewCoords);
				int x = viewCoords[0] + (imageCangrejo.getWidth() / 2);
				int y = viewCoords[1];

				viewBurbujas.startAnimation(x, y, false, 0);
				fxSounds.playSoundNotReady(5, R.raw.sfx_burbujas);
			}
		});

	}

	/**
	 * Ends the game on timeout (finishTime true) or on a win. It stops timers and clips, plays the
	 * defeat or victory effect plus a spoken clip, saves a result row, and shows the end popup
	 * with the record flag the database returns.
	 */
	private void finishGame(boolean finishTime)
	{

		// RELEASE GAME SOUNDS
		if (fxSounds != null)
		{
			fxSounds.stopReleaseSound();
		}
		
		//play sound win or lose
		fxSounds.initSounds(p, 15);
		
		stopMiddleSounds();

		AppUtils.disableEnableControls(false, relTotal);
		p.trackPage("/UnderwaterWorld/end");

		// PARAMOS LOS CRONÓMETROS Y DEJAMOS DE PINTAR
		cancelTimers();

		isCounting = false;

		if (finishTime)
		{
			try{
				
				fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
				
				// All three branches end with a new player for the same file; a player that is
				// still playing is stopped first. If a released player throws on isPlaying, the
				// catch creates the player anyway.
				if(speachSounds != null && !speachSounds.isPlaying()){
					speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"intro_general_game_finished.mp3")));
				}else if(speachSounds != null && speachSounds.isPlaying()){
					speachSounds.stop();
					speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"intro_general_game_finished.mp3")));
				}else{
					speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"intro_general_game_finished.mp3")));
				}
				
			}catch(Exception e){
				speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"intro_general_game_finished.mp3")));
			}
			
		}
		else
		{
			try{
				
				fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
				
				if(speachSounds != null && !speachSounds.isPlaying()){
					speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game2_game_won.mp3")));
				}else if(speachSounds != null && speachSounds.isPlaying()){
					speachSounds.stop();
					speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game2_game_won.mp3")));
				}else{
					speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game2_game_won.mp3")));
				}
				
			}catch(Exception e){
				speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island3_game2_game_won.mp3")));
			}
			
		}
		
		if(speachSounds != null){
			speachSounds.start();
		}

		Log.v("Resultado", "finishGame");

		GameResultado resultado = new GameResultado();
		if (p.getChildActual() != null)
			resultado.setId_hijo(p.getChildActual().getId_child());
		else
			resultado.setId_hijo("-");

		// Missing child or parent ids are stored as "-"; "32" is the id this game saves its
		// results under.
		if (!TextUtils.isEmpty(p.getUtils().getSharedPreferences()
				.getString("customerId", "")))
			resultado.setId_padre(p.getUtils().getSharedPreferences()
					.getString("customerId",
							""));
		else
			resultado.setId_padre("-");
		resultado.setId_juego("32");
		if (finishTime)
			resultado.setSuperado(0);
		else
		{
			// Stores the seconds used. Example: progress 3550 gives 35 seconds left by integer
			// division, so 60 - 35 = 25 is saved.
			int time = timeMaxSegons - (counterTime.getProgress() / 100);
			resultado.setResultado(time + "");
		}
		resultado.setFecha(AppUtils.getTimeStamp());
		boolean isRecord = p.getDatabase().insertNewResultado(resultado);
		p.showPopupEndGame(isRecord, resultado,1);
	}
	
	/**
	 * Stops and releases the voice-clip player only while it is playing; a finished clip has
	 * already been released by its completion listener.
	 */
	private void stopMiddleSounds() {
		try {
			if (middelSounds != null && middelSounds.isPlaying()) {
				middelSounds.stop();
				middelSounds.release();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the pause popup on top of relTotal. Resume restores counting and controls, restart
	 * replaces this fragment with a fresh instance, and exit replaces it with the island map. Each
	 * button unbinds the popup's drawables before removing it.
	 */
	private void showPopupPause()
	{
		LayoutInflater layoutInflater = (LayoutInflater) p
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout popupPause = (RelativeLayout) layoutInflater
				.inflate(R.layout.popup_pause, relTotal, false);

		// SETEAMOS LAS DEFINCICIONES IMAGENES DE LA POPUP
		ImageView fondoPopup = (ImageView) popupPause
				.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_popup.png", "general/"));

		ImageView image_resume = (ImageView) popupPause
				.findViewById(R.id.image_resume);
		image_resume.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_btn_resume.png", "general/"));

		ImageView image_restart = (ImageView) popupPause
				.findViewById(R.id.image_restart);
		image_restart.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_btn_restart.png", "general/"));

		ImageView image_exit = (ImageView) popupPause
				.findViewById(R.id.image_exit);
		image_exit.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_btn_exit.png", "general/"));

		// SETEAMOS LAS TIPOGRAFIAS A LAS POPUPS
		OutlineTextView textResume = (OutlineTextView) popupPause.findViewById(R.id.text_resume);
		textResume.setTypeface(p.getUtils()
				.getTipoCN());

		OutlineTextView text_restart = (OutlineTextView) popupPause
				.findViewById(R.id.text_restart);
		text_restart.setTypeface(p.getUtils()
				.getTipoCN());

		OutlineTextView text_exit = (OutlineTextView) popupPause
				.findViewById(R.id.text_exit);
		text_exit.setTypeface(p.getUtils().getTipoCN());

		// SETEAMOS LOS VALORES A LAS POPUPS
		textResume.setText(p.getString(R.string.dinoadventures_popuppausa_resume) + " ");
		text_restart.setText(p.getString(R.string.dinoadventures_popuppausa_restart)
				+ " ");
		text_exit.setText(p.getString(R.string.dinoadventures_popuppausa_exit) + " ");

		// DEFINIMOS LOS CONTROLES DE LAS POPUPS
		RelativeLayout btn_resume = (RelativeLayout) popupPause
				.findViewById(R.id.btn_resume);
		btn_resume.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (popupPause != null)
					AppUtils.unbindDrawables(popupPause);
				// BOTÓN DE PLAY, SIGUE JUGANDO EL JUEGO
				p.playPopSound();
				relTotal.removeView(popupPause);
				isCounting = true;
				isPaused = false;

				AppUtils.disableEnableControls(true, relTotal);
			}
		});

		RelativeLayout btn_restart = (RelativeLayout) popupPause
				.findViewById(R.id.btn_restart);
		btn_restart.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (popupPause != null)
					AppUtils.unbindDrawables(popupPause);
				// BOTÓN DE RESTART, REINICIO EL JUEGO DESDE EL PRINCIPIO
				p.setLoadPortadaGame(false);
				p.playPopSound();
				relTotal.removeView(popupPause);
				FragmentTransaction trans = p
						.getSupportFragmentManager().beginTransaction();
				trans.replace(R.id.fragment_content,
						new Fragment_Isla3_Game2());
				trans.commit();
			}
		});

		RelativeLayout btn_exit = (RelativeLayout) popupPause
				.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (popupPause != null)
					AppUtils.unbindDrawables(popupPause);
				// BOTÓN DE EXIT, ABANDONO EL JUEGO
				p.playPopSound();
				relTotal.removeView(popupPause);
				FragmentTransaction trans = p
						.getSupportFragmentManager().beginTransaction();
				trans.replace(R.id.fragment_content, new Fragment_Isla3_Mapa());
				trans.commit();
			}
		});

		relTotal.addView(popupPause);
	}

	/**
	 * Fallback used by startGame: replaces this game with the island menu.
	 */
	private void catchExceptions(){
		FragmentTransaction trans = p.getSupportFragmentManager()
				.beginTransaction();
		trans.replace(R.id.fragment_content,
				new Fragment_Menu_Islas());
		trans.commit();
	}

	/**
	 * Drags a piece by rewriting its left and top margins. On release, the finger position decides
	 * between the slot animation and the return animation. The handler returns true so it receives
	 * the whole gesture.
	 */
	private class MyTouchListener implements View.OnTouchListener
	{

		RelativeLayout.LayoutParams parms;

		float dx = 0, dy = 0, x = 0, y = 0;

		@SuppressWarnings ("deprecation")
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch (event.getAction())
			{

			case MotionEvent.ACTION_DOWN:
				x = 0;
				y = 0;
				dx = 0;
				dy = 0;
				parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
				// Offset between the finger and the piece's margins, which keeps the piece from
				// jumping under the finger. Example: raw x 500 with leftMargin 420 gives dx 80;
				// moving to raw x 650 sets leftMargin to 570.
				dx = event.getRawX() - parms.leftMargin;
				dy = event.getRawY() - parms.topMargin;

				animateToRealSize();

				break;
			case MotionEvent.ACTION_MOVE:

				x = event.getRawX();
				y = event.getRawY();

				parms.leftMargin = (int) (x - dx);
				parms.topMargin = (int) (y - dy);
				// Raises the dragged piece above its siblings in relCopies while it moves.
				view.bringToFront();
				view.setLayoutParams(parms);

				break;

			case MotionEvent.ACTION_UP:

				x = event.getRawX();
				y = event.getRawY();

				parms.leftMargin = (int) (x - dx);
				parms.topMargin = (int) (y - dy);

				view.setLayoutParams(parms);

				// The hit test uses the finger position, not the piece's centre.
				boolean regionGafas = checkRegions((int) x, (int) y);
				if (regionGafas)
				{
					// FINISH ANIM AND PLAY FX AND CONTINUE NEXT IMAGE

					fxSounds.playSoundNotReady(4, R.raw.sfx_accion_correcta);
					Log.v("Check", "regionGafas.contains");
					animateToFinishPosition();
				}
				else
				{
					// PLAY SOUND ERROR
					try{
						// The mismatch clip is skipped while another voice clip plays, but the
						// piece still returns to the box.
						if(!isPlayingAudioMessage){
							isPlayingAudioMessage = true;
							middelSounds = MediaPlayer.create(
									p,
									Uri.fromFile(new File(
											p.getPathSounds()
											+ "island3_game2_user_mismatches.mp3")));
							if(middelSounds != null){
								middelSounds.start();
								middelSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									
									@Override
									public void onCompletion(MediaPlayer mp) {
										Log.v("StopSound", "onCompletion 30 seconds");
										mp.stop();
										mp.release();
										isPlayingAudioMessage = false;
									}
								});
							}	
						}
					}catch(Exception e){
						
					}
					
					// IF NOT MATCH, GET BACK TO START POSITION
					animateToStartPosition();
					
					
				}

				view.performClick();
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Tears down the bubbles view, effects, speech, background loop, voice clips, timer and light
	 * chain, then unbinds every drawable under relTotal.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if(viewBurbujas != null){
			viewBurbujas.setEnableVista(false);
		}
		// CADA REPRODUCTOR SE LIBERA POR SEPARADO: UNO YA LIBERADO LANZA EXCEPCIÓN
		try
		{
			if (fxSounds != null)
			{
				fxSounds.stopReleaseSound();
			}
		}
		catch (Exception e)
		{
		}
		
		try
		{
			if (speachSounds != null && speachSounds.isPlaying())
			{
				speachSounds.stop();
				speachSounds.release();
			}
		}
		catch (Exception e)
		{
		}
		
		
		try
		{
			if (mpLargeSounds1 != null && mpLargeSounds1.isPlaying())
			{
				mpLargeSounds1.stop();
				mpLargeSounds1.release();
			}
		}
		catch (Exception e)
		{
		}
		
		stopMiddleSounds();
		
		cancelTimers();
		
		if (animatorLuces != null)
		{
			// Listeners are removed before cancel because cancel still runs onAnimationEnd, which
			// would otherwise start the next light step.
			animatorLuces.removeAllListeners();
			animatorLuces.cancel();
			animatorLuces = null;
		}
		
		if(relTotal != null){
			AppUtils.unbindDrawables(relTotal);
		}
		

	}
}

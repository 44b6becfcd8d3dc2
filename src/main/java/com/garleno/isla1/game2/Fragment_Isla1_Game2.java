/*
 * Runs a drag-and-drop baking mini-game inside a support Fragment, then chains its later stages.
 * Ingredient views (ImageViewThread2) scroll across the screen, advanced by a java.util.Timer
 * whose period sets their speed. The player drags each one into the bowl to match the ingredient
 * shown in the notebook, and reaching correctIngredientsToWin matches starts the shake stage. That
 * stage is followed by a camera pan, dragging the bowl into the oven, a timed hen animation and a
 * microphone blow stage that clears the smoke and ends the game. Timer threads, an AsyncTask
 * thread and the UI thread share plain boolean flags (isPaused, isCounting, movingGallina,
 * startBlowing, endBlow, isVisible) that decide what each callback does.
 */
package com.garleno.isla1.game2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.extendedviews.VerticalSeekBar;
import com.garleno.isla1.game2.ImageViewThread2.onEndAnimation;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.menus.ControllerTutoriales.onEndTutorial;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements AccelerometerListener so that AccelerometerManager.startListening(this) can deliver
 * onShake during the shake stage.
 */
public class Fragment_Isla1_Game2 extends Fragment implements
		AccelerometerListener {
	MainActivity activity;

	View view;
	/**
	 * Width of layoutElements, taken on the first layout pass; the layout listener removes itself
	 * only once this is nonzero.
	 */
	int maxAnimationWidth = 0;
	/**
	 * Copy-on-write list, so uploadAllPosition can iterate on the UI thread while end callbacks
	 * and spawns add or remove elements, without a ConcurrentModificationException.
	 */
	List<ImageViewThread2> listElements = new CopyOnWriteArrayList<ImageViewThread2>();
	private boolean isPaused = false;
	RelativeLayout relTotal;
	/**
	 * Pixels per movement step. startTimer raises it to 3 above 850 px of screen width and to 5
	 * above 1300 px, so the timer period stays long enough on wide screens.
	 */
	int pixelsToMove = 1;
	/**
	 * Milliseconds an element takes to cross the screen. Correct drops shorten it down to minTime,
	 * and a wrong drop resets it to maxTime.
	 */
	long timeTotalActual = 8000;
	long minTime = 4000;
	long maxTime = 8000;
	int maxRepeatsInARow = 2;
	/**
	 * Cap on how many live elements of one ingredient type computeNewTipo allows at once; the
	 * octopus (type 5) is not counted.
	 */
	int maxIngredientesRepeatedInScreen = 3;
	int correctIngredientsToWin = 12;
	int correctIngredients = 0;
	int correctIngredientsCombo = 0;
	/**
	 * Ingredient type (0..4) that must be dropped next; -1 until getNewNextIngredient first runs
	 * in startGame.
	 */
	int nextTipoIngredient = -1;
	int shakingElementsLossing = 0;
	private boolean isCounting = false;
	int progressTime = 0;
	/**
	 * Each Timer is replaced by a new one whenever it is rescheduled, because a cancelled
	 * java.util.Timer cannot accept new tasks.
	 */
	Timer myTimerContador = new Timer();
	Timer myTimer = new Timer();
	/**
	 * Left offset of the background, measured on layout; it is the distance the scene pans left in
	 * startMovingCamera.
	 */
	int qttLeftFondo = 0;
	MyTimerTask myTask;
	MyTimerTaskContador myTaskCounting;
	MyTimerTaskBlow myTaskBlow;
	/**
	 * Cleared when the win count is reached, so startNewElementGame stops chaining new elements.
	 */
	private boolean addMoreElements = true;
	/**
	 * Set by the first shake, or by the fallback when no accelerometer exists, so the bowl-to-oven
	 * transition runs only once.
	 */
	private boolean isShake = false;
	OutlineTextView textTimer, textAciertos;
	RelativeLayout relCopies, relGame, relBarraBufar;
	ImageView imageMove, cistell, btn_pause, cistellCopy, puertahorno,
			fondo, gallina, nextIngredientImage, finestra, mensajes,
			humo1, humo2;
	RelativeLayout layoutElements, relHumo, relMensajes;
	TextView textMensajes;
	/**
	 * Element whose floating copy (imageMove) is being dragged; checkCorrectElement and
	 * animateToPosition act on it.
	 */
	ImageViewThread2 viewDesti;
	/**
	 * Switches MyTimerTask from moving elements to toggling the hen images once the oven door
	 * opens.
	 */
	private boolean movingGallina = false;
	/**
	 * Keeps the hen wobble in startAnimationGallina restarting; cleared when the cooking delay
	 * ends.
	 */
	private boolean animatingGallina = false;
	private boolean gallinaUp = false;
	/**
	 * Set when the smoke is fully cleared; it stops both the smoke crossfade loop and further
	 * alpha updates, so finishGame is reached once from uploadAlphaHumo.
	 */
	private boolean fiAnimationHumo = false;
	int progressHumo = 0;
	AudioRecord audioRecord = null;
	/**
	 * Milliseconds between dropping the bowl into the oven and the door opening.
	 */
	int timeCoocking = 6000;
	int minLevelDetectBlowing = 500;
	/**
	 * Previous target type; getNewNextIngredient redraws until the new target differs from it.
	 */
	int lastElement = -1;
	/**
	 * Number of completed hen up/down cycles; the blow stage begins after three.
	 */
	int qttGallina = 0;
	int offsetLeftScreen;
	TextView btnSkipPortada;
	long startTimeBlow = 0;
	/**
	 * Vertical drift in pixels of the window landscape, chosen by screen density in onCreateView.
	 */
	int qttTranslateFinestra = 50;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	MediaPlayer speachSounds = new MediaPlayer();
	MediaPlayer mpLargeSounds1 = new MediaPlayer(),
			mpLargeSounds2 = new MediaPlayer();
	MediaPlayer mpOtherLargeSounds1 = new MediaPlayer(),
			mpOtherLargeSounds2 = new MediaPlayer();
	/**
	 * regionCistell holds the bowl's layout bounds and regionHorno the left half of the oven door
	 * in screen coordinates; both are tested against raw touch positions.
	 */
	private Rect regionCistell, regionHorno;
	/**
	 * Written by the microphone loop on the AsyncTask thread and read by MyTimerTaskBlow on the
	 * timer thread.
	 */
	boolean startBlowing = false;
	/**
	 * Blow counter limit. MyTimerTaskBlow adds 40 per 10 ms tick while blowing is detected, so
	 * about 75 detected ticks (roughly 750 ms) clear the smoke.
	 */
	int timeTotalBlow = 3000;
	/**
	 * Ends the microphone read loop in isBlowing2; set when the blow completes and by
	 * cancelAllTimers.
	 */
	private boolean endBlow = false;
	/**
	 * True after the first layout pass and false after onDestroyView; delayed callbacks and
	 * self-restarting animations check it before touching views.
	 */
	private boolean isVisible = false;
	/**
	 * Guards startTutorial so that the skip button and the end of the intro speech cannot both
	 * start the game.
	 */
	private boolean isLoaded = false;
	protected InitTaskBlow blowTask;
	Timer myTimerBlow = new Timer();
	/**
	 * Accumulated blow time in the same units as timeTotalBlow; converted to a 0..100 percentage
	 * for the smoke and the bar.
	 */
	int counterTimeBlow = 0;
	/**
	 * These two flags make the bar's colour swaps to yellow and green happen only once each.
	 */
	boolean amarillo = false;
	boolean verde = false;
	int screenWitdh;
	VerticalSeekBar seekBufar;

	/**
	 * Inflates the bottom-bar or plain layout, loads every bitmap from the expansion file and
	 * wires pause and tutorial buttons. It leaves all controls disabled until startGame enables
	 * them; the game itself starts from a layout callback, because it needs measured sizes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (AppUtils.isBarraBottom) {
			view = inflater.inflate(R.layout.fragment_isla1_game2_barra,
					container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_isla1_game2, container,
					false);
		}
		activity = (MainActivity) getActivity();
		activity.trackPage("/BakeThePie/play");
		activity.setNumFragment(2);
		activity.downVolumeInsideGames(true);

		relTotal = (RelativeLayout) view.findViewById(R.id.container);
		ImageView btn_tutorial = (ImageView) view
				.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_btn_i.png", "general/"));
		btn_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				forceTutorial();
			}
		});

		// With a cover screen the intro speech plays, and the game starts either on skip or when
		// the speech completes, whichever happens first.
		if (activity.isLoadPortadaGame()) {
			activity.loadPortadaLayout(activity, 1, 2);
			btnSkipPortada = (TextView) activity.findViewById(R.id.btnskip);
			btnSkipPortada.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.playPopSound();
					if (!isLoaded) {
						isLoaded = true;
						if (speachSounds != null && speachSounds.isPlaying()) {
							speachSounds.stop();
						}
						startTutorial();
					}
				}
			});

			// MediaPlayer.create returns null when the file cannot be prepared, so the intro then
			// relies only on the skip button.
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(
					activity.getPathSounds()
							+ "island1_game2_intro.mp3")));
			if (speachSounds != null) {
				speachSounds.start();

				speachSounds.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// isVisible is set by the layout listener, so a speech that finishes
						// before the first layout does not start a game whose sizes are still
						// unmeasured.
						if (!isLoaded && isVisible) {
							isLoaded = true;
							startTutorial();
						}
					}
				});
			}
			// The listener runs on every layout pass until layoutElements reports a nonzero width,
			// then removes itself; below API 16 only the older removeGlobalOnLayoutListener name
			// exists.
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {

					isVisible = true;
					btnSkipPortada.setVisibility(View.VISIBLE);
					gallina.bringToFront();
					maxAnimationWidth = layoutElements.getWidth();
					offsetLeftScreen = layoutElements.getLeft();
					qttLeftFondo = fondo.getLeft();

					Log.v("Offset", "offsetLeftScreen " + offsetLeftScreen);

					if (maxAnimationWidth != 0) {
						if (Build.VERSION.SDK_INT < 16) {
							relTotal.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							relTotal.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				}
			});
		} else {
			// Without a cover the tutorial or game is started directly from the layout pass, once
			// sizes such as offsetLeftScreen and qttLeftFondo are known.
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {

					isVisible = true;
					gallina.bringToFront();
					maxAnimationWidth = layoutElements.getWidth();
					offsetLeftScreen = layoutElements.getLeft();
					qttLeftFondo = fondo.getLeft();
					startTutorial();
					Log.v("Offset", "offsetLeftScreen " + offsetLeftScreen);

					if (maxAnimationWidth != 0) {
						if (Build.VERSION.SDK_INT < 16) {
							relTotal.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							relTotal.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				}
			});
		}

		fxSounds.initSounds(activity, 15);
		fondo = (ImageView) view.findViewById(R.id.fondo);
		// Large mdpi screens load the background through a different AppUtils loader than the
		// others.
		if (AppUtils.isLargeScreen && AppUtils.isMdpi) {
			fondo.setImageBitmap(AppUtils.loadResourceFromObbExtaxtSize(
					"isla1_juego2_fondo.jpg", "isla1/juego2/"));
		} else {
			fondo.setImageBitmap(AppUtils.loadResourceFromObb(
					"isla1_juego2_fondo.jpg", "isla1/juego2/"));
		}

		relMensajes = (RelativeLayout) view.findViewById(R.id.relmensajes);
		layoutElements = (RelativeLayout) view
				.findViewById(R.id.inflateElements);
		relBarraBufar = (RelativeLayout) view.findViewById(R.id.relbarrabufar);
		textMensajes = (TextView) view.findViewById(R.id.text_mensajes);
		textMensajes.setTypeface(activity.getUtils().getTipoToasted());

		textAciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		textAciertos.setTypeface(activity.getUtils().getTipoToasted());
		textAciertos.setShadow(false);
		textAciertos.setText("" + 0);

		textTimer = (OutlineTextView) view.findViewById(R.id.timer);
		textTimer.setTypeface(activity.getUtils().getTipoToasted());
		textTimer.setShadow(false);
		textTimer.setText("00:00 ");
		
		mensajes = (ImageView) view.findViewById(R.id.mensajes);
		ImageView marcadorTiempo = (ImageView) view
				.findViewById(R.id.marcadortiempo);
		marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_gallina_tiempo.png", "general/"));
		humo1 = (ImageView) view.findViewById(R.id.humo1);
		humo1.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla1_juego2_humo1.png", "isla1/juego2/"));
		humo2 = (ImageView) view.findViewById(R.id.humo2);
		humo2.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla1_juego2_humo2.png", "isla1/juego2/"));
		relHumo = (RelativeLayout) view.findViewById(R.id.relhumo);
		// Hides the second smoke image so the crossfade in startAnimationHumo starts from humo1
		// fully visible.
		setAlphaHumo2();

		puertahorno = (ImageView) view.findViewById(R.id.puertahorno);
		puertahorno.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla1_juego2_horno.png", "isla1/juego2/"));

		nextIngredientImage = (ImageView) view
				.findViewById(R.id.nextIngredient);
		gallina = (ImageView) view.findViewById(R.id.gallina);
		gallina.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla1_juego2_gallina1.png", "isla1/juego2/"));
		relCopies = (RelativeLayout) view.findViewById(R.id.relcopies);
		relGame = (RelativeLayout) view.findViewById(R.id.relgame);

		finestra = (ImageView) view.findViewById(R.id.ventanafondo);
		finestra.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla1_juego2_ventana_paisaje.png", "isla1/juego2/"));

		ImageView fondofinestra = (ImageView) view.findViewById(R.id.ventana);
		fondofinestra
				.setImageBitmap(AppUtils.loadResourceFromObb(
						"isla1_juego2_ventana.png", "isla1/juego2/"));

		btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_btn_pausa.png", "general/"));

		btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				// The isPaused check prevents stacking a second popup; the timer tasks stop
				// working while isPaused or !isCounting holds.
				if (!isPaused) {
					AppUtils.disableEnableControls(false, relTotal);
					isPaused = true;
					isCounting = false;
					showPopupPause();
				}
			}
		});

		// Picks the window drift amplitude by density: 50 for xhdpi/xxhdpi, 40 for hdpi, 15 for
		// mdpi phones, 30 otherwise.
		if (AppUtils.isXxhdpi || AppUtils.isXhdpi) {
			qttTranslateFinestra = 50;
		} else if (AppUtils.isHdpi){
			qttTranslateFinestra = 40;
		} else if (!AppUtils.isTablet &&  AppUtils.isMdpi){
			qttTranslateFinestra = 15;
		} else {
			qttTranslateFinestra = 30;
		}
		
		// imageMove is the single floating copy that follows the finger during a drag; the
		// scrolling original is hidden meanwhile and restored or destroyed on drop.
		imageMove = new ImageView(activity);
		relCopies.addView(imageMove);
		imageMove.setOnTouchListener(new MyTouchListenerCopia());

		screenWitdh = activity.getUtils().getScreenWidth();
		cistell = (ImageView) view.findViewById(R.id.cistellzone);
		cistell.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla1_juego2_bol_1.png", "isla1/juego2/"));

		// Controls stay disabled until startGame enables them, so nothing can be dragged before
		// the timers exist.
		AppUtils.disableEnableControls(false, relTotal);
		return view;
	}

	/**
	 * Shows the tutorial on demand, freezing element movement and the clock until the tutorial
	 * reports its end.
	 */
	private void forceTutorial() {
		isPaused = true;
		isCounting = false;
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(activity, 1, 2, false, new onEndTutorial() {
			@Override
			public void onTutorialEnd() {
				isPaused = false;
				isCounting = true;
			}
		});
	}

	/**
	 * In debug builds the tutorial always shows. Otherwise the "tutorial12" preference is written
	 * before showing, so the tutorial appears only on the first play. Every branch removes the
	 * cover and starts the game.
	 */
	private void startTutorial() {
		if (DinoAplicattion.debug) {
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(activity, 1, 2, false, new onEndTutorial() {
				@Override
				public void onTutorialEnd() {
					activity.removePortadaLayout();
					startGame();
				}
			});
		} else if (!activity.getUtils().getSharedPreferences()
				.getBoolean("tutorial12", false)) {
			activity.getUtils().getSharedPreferences().edit()
					.putBoolean("tutorial12", true).commit();
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(activity, 1, 2, false, new onEndTutorial() {
				@Override
				public void onTutorialEnd() {
					activity.removePortadaLayout();
					startGame();
				}
			});
		} else {
			activity.removePortadaLayout();
			startGame();
		}
	}

	/**
	 * Order matters: the bowl region needs the laid-out bowl, the first target must exist before
	 * elements can be checked, and the first element starts the spawn chain before the movement
	 * timer drives it. Any exception falls back to the islands menu through catchExceptions.
	 */
	private void startGame() {
		try {
			AppUtils.disableEnableControls(true, relTotal);
			mpLargeSounds1 = MediaPlayer.create(activity,
					R.raw.sfx_madera_atlas);
			mpLargeSounds1.setVolume(0.5f, 0.5f);
			mpLargeSounds1.setLooping(true);
			mpLargeSounds1.start();
			mpLargeSounds2 = MediaPlayer.create(activity,
					R.raw.sfx_pajaros_fondo);
			mpLargeSounds2.setVolume(0.2f, 0.2f);
			mpLargeSounds2.setLooping(true);
			mpLargeSounds2.start();
			startAnimationFinestra();
			defineRegionCistell();
			getNewNextIngredient();
			startNewElementGame();
			startTimer();
			startTimerGame();
		} catch (Exception e) {
			catchExceptions();
		}
	}

	/**
	 * Ticks every second from now on; MyTimerTaskContador only counts while isCounting, which
	 * pause and tutorial clear.
	 */
	private void startTimerGame() {
		myTimerContador = new Timer();
		myTaskCounting = new MyTimerTaskContador();
		myTimerContador.schedule(myTaskCounting, 0, 1000);
		isCounting = true;
	}

	/**
	 * A zero-duration nineoldandroids animator sets the alpha immediately and also works below API
	 * 11.
	 */
	private void setAlphaHumo2() {
		ObjectAnimator alphaDown = ObjectAnimator
				.ofFloat(humo2, "Alpha", 1, 0).setDuration(0);
		alphaDown.start();
	}

	/**
	 * Drifts the window landscape down by qttTranslateFinestra and back over 10 s, then restarts
	 * itself from the end callback for as long as isVisible holds.
	 */
	private void startAnimationFinestra() {
		ObjectAnimator animH = ObjectAnimator
				.ofFloat(finestra, "translationY", 0, qttTranslateFinestra, 0)
				.setDuration(10000);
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
				if (isVisible) {
					startAnimationFinestra();
				}
			}
		});
	}

	/**
	 * Creates a draggable copy of the bowl, using the bowl's on-screen position plus qttMove as
	 * left and top margins in relCopies; the copy responds to MyTouchListenerCistell.
	 */
	private void setCistellMoveUbication(int qttMove) {
		int[] viewCoords = new int[2];
		cistell.getLocationOnScreen(viewCoords);
		cistellCopy = new ImageView(activity);
		cistellCopy.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla1_juego2_bol_3.png", "isla1/juego2/"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(viewCoords[0] + qttMove, viewCoords[1], 0, 0); // new
																			// margins
		cistellCopy.setLayoutParams(params);
		cistellCopy.setOnTouchListener(new MyTouchListenerCistell());
		cistellCopy.setVisibility(View.VISIBLE);
		relCopies.addView(cistellCopy);
	}

	/**
	 * Copies the bowl's bounds relative to its parent; MyTouchListenerCopia tests raw finger
	 * coordinates against this rectangle.
	 */
	private void defineRegionCistell() {
		Rect rectGeneral = new Rect();
		rectGeneral.left = cistell.getLeft();
		rectGeneral.top = cistell.getTop();
		rectGeneral.bottom = cistell.getBottom();
		rectGeneral.right = cistell.getRight();
		regionCistell = rectGeneral;
	}

	/**
	 * The period is timeTotalActual divided by the number of steps across the screen. Example: a
	 * width of 1080 gives pixelsToMove 3, so 360 steps, and 8000/360 = 22 ms per tick in integer
	 * division.
	 */
	private void startTimer() {
		if (AppUtils.screenWidth > 1300) {
			pixelsToMove = 5;
		} else if (AppUtils.screenWidth > 850) {
			pixelsToMove = 3;
		}

		myTask = new MyTimerTask();
		long timePerPixel = timeTotalActual
				/ (AppUtils.screenWidth / pixelsToMove);
		Log.v("Image", "timePerPixel=" + timePerPixel);
		myTimer.schedule(myTask, 0, timePerPixel);
	}

	private void uploadAllPosition() {
		for (ImageViewThread2 image : listElements) {
			image.uploadPosition();
		}
	}

	/**
	 * Draws a random target, repeating while it equals lastElement, then shows its notebook image;
	 * with lastElement at -1 the first draw is accepted at once.
	 */
	private void getNewNextIngredient() {
		nextTipoIngredient = AppUtils.getRandom(0, 4);
		while (lastElement == nextTipoIngredient) {
			nextTipoIngredient = AppUtils.getRandom(0, 4);
		}

		nextIngredientImage.setImageBitmap(getImageByTipoLibreta(nextTipoIngredient));
		lastElement = nextTipoIngredient;
	}

	/**
	 * Positive values shorten the crossing time; other values go to reduceVelocity. A
	 * java.util.Timer cannot change the period of a scheduled task, so an accepted change cancels
	 * task and timer and schedules fresh ones with the new period.
	 */
	private void modifySpeed(int percentIncrement) {
		Log.v("Velocity", "Increment de temps=" + percentIncrement);
		boolean modify = false;
		if (percentIncrement > 0) {
			modify = incrementVelocity(percentIncrement);
		} else {
			modify = reduceVelocity(percentIncrement);
		}

		// Elements created after this point also receive the new timeTotalActual through
		// setTimeTotal in startNewElementGame.
		if (modify) {
			long timePerPixel = timeTotalActual
					/ (AppUtils.screenWidth / pixelsToMove);
			myTask.cancel();
			myTask = null;
			myTask = new MyTimerTask();
			myTimer.cancel();
			myTimer = null;
			myTimer = new Timer();
			myTimer.schedule(myTask, 0, timePerPixel);
		}
		Log.v("Velocity", "Temps actual=" + timeTotalActual);
	}

	/**
	 * Called on a wrong drop: returns to the slowest crossing time and reschedules the movement
	 * timer with the matching period.
	 */
	private void restartSpeed() {
		timeTotalActual = maxTime;
		long timePerPixel = timeTotalActual
				/ (AppUtils.screenWidth / pixelsToMove);
		myTask.cancel();
		myTask = null;
		myTask = new MyTimerTask();
		myTimer.cancel();
		myTimer = null;
		myTimer = new Timer();
		myTimer.schedule(myTask, 0, timePerPixel);
	}

	/**
	 * Returns true only when the new time stays within maxTime; modifySpeed rebuilds the timer
	 * only then.
	 */
	public boolean reduceVelocity(int reduce) {
		long newTime = timeTotalActual + ((timeTotalActual * reduce) / 100);
		timeTotalActual = newTime;
		boolean modify = false;
		if (newTime > maxTime) {
			modify = false;
		} else {
			timeTotalActual = newTime;
			modify = true;
		}

		return modify;
	}

	/**
	 * Rejects any step below minTime and keeps the old time. Example: at 4100 ms a 3% step gives
	 * 4100 - 123 = 3977 < 4000, so the method returns false and timeTotalActual stays 4100.
	 */
	public boolean incrementVelocity(int increment) {
		long newTime = timeTotalActual - ((timeTotalActual * increment) / 100);
		boolean modify = false;
		if (newTime < minTime) {
			modify = false;
		} else {
			timeTotalActual = newTime;
			modify = true;
		}

		return modify;
	}

	/**
	 * Wraps each new element in its own bottom-gravity RelativeLayout sized like layoutElements
	 * and inserts it at index 5 of relTotal, which fixes its drawing order among relTotal's
	 * children. New elements are chained rather than timed: each one's onAnimationInsideScreen
	 * callback spawns the next.
	 */
	private void startNewElementGame() {
		if (addMoreElements) {
			final RelativeLayout rel = new RelativeLayout(activity);
			RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) layoutElements
					.getLayoutParams();
			relParams.height = layoutElements.getHeight();
			rel.setGravity(Gravity.BOTTOM);
			rel.setLayoutParams(relParams);
			relTotal.addView(rel, 5);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 25);

			if (AppUtils.isXLargeScreen && AppUtils.isHdpi) {
				params.setMargins(0, 0, 0, 35);
			}

			final ImageViewThread2 image = new ImageViewThread2(activity);
			int tipo;
			// With fewer than two live elements any type including the octopus (5) is drawn;
			// otherwise computeNewTipo applies the repeat and per-type limits, which need the last
			// two elements.
			if (listElements != null && listElements.size() > 1) {
				tipo = computeNewTipo();
			} else {
				tipo = AppUtils.getRandom(0, 5);
			}

			image.setImageBitmap(getImageByTipo(tipo));
			image.setTipo(tipo);
			// The value passed to setPixelsBaixar depends on density; other densities keep
			// ImageViewThread2's own default.
			if (AppUtils.isXhdpi || AppUtils.isXxhdpi) {
				image.setPixelsBaixar(30);
			} else if (AppUtils.isHdpi) {
				image.setPixelsBaixar(20);
			} else if (AppUtils.isMdpi) {
				image.setPixelsBaixar(12);
			}
			image.setTimeTotal(timeTotalActual);
			image.setOffsetLeftScreen(offsetLeftScreen);
			image.setScreenWidth(activity.getUtils().getScreenWidth());
			image.setOnTouchListener(new MyFirstTouchListener());
			image.setLayoutParams(params);
			rel.addView(image);
			listElements.add(image);
			// Fires from the element itself: when its run ends and it is not being dragged, it and
			// its wrapper are removed. A dragged element is left in place for the drop handling to
			// restore or destroy.
			image.setOnEndAnimation(new onEndAnimation() {
				@Override
				public void onAnimationEnd(boolean correct) {

					if (!image.isDragged()) {
						Log.v("EndAnimation", "!image.isDragged()");
						listElements.remove(image);
						rel.removeView(image);
						relTotal.removeView(rel);
						Log.v("EndAnimation", "listElements.size()= "
								+ listElements.size());
					}
				}

				@Override
				public void onAnimationInsideScreen() {
					startNewElementGame();
				}
			});
		}
	}

	/**
	 * Maps types 0..4 to ingredient bitmaps and 5 to the octopus; unknown types fall back to the
	 * type 0 image.
	 */
	private Bitmap getImageByTipo(int tipo) {
		Bitmap bitmap;
		switch (tipo) {
		case 0:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego2_azucar.png",
					"isla1/juego2/");
			break;
		case 1:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego2_harina.png",
					"isla1/juego2/");
			break;
		case 2:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego2_huevo.png",
					"isla1/juego2/");
			break;
		case 3:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego2_leche.png",
					"isla1/juego2/");
			break;
		case 4:
			bitmap = AppUtils.loadResourceFromObb(
					"isla1_juego2_mantequilla.png", "isla1/juego2/");
			break;
		case 5:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego2_pulpo1.png",
					"isla1/juego2/");
			break;

		default:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego2_azucar.png",
					"isla1/juego2/");
			break;
		}

		return bitmap;
	}
	
	/**
	 * Notebook versions of the ingredient images, used only for the target display, so there is no
	 * octopus case.
	 */
	private Bitmap getImageByTipoLibreta(int tipo) {
		Bitmap bitmap;
		switch (tipo) {
		case 0:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego2_libreta_azucar.png",
					"isla1/juego2/");
			break;
		case 1:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego2_libreta_harina.png",
					"isla1/juego2/");
			break;
		case 2:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego2_libreta_huevo.png",
					"isla1/juego2/");
			break;
		case 3:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego2_libreta_leche.png",
					"isla1/juego2/");
			break;
		case 4:
			bitmap = AppUtils.loadResourceFromObb(
					"isla1_juego2_libreta_mantequilla.png", "isla1/juego2/");
			break;
		default:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego2_libreta_azucar.png",
					"isla1/juego2/");
			break;
		}

		return bitmap;
	}

	/**
	 * Precondition: listElements holds at least two elements. If the last two share a type, that
	 * type is excluded. Each ingredient type already present maxIngredientesRepeatedInScreen times
	 * is excluded. Random draws repeat until one passes. Example: live types [2,4,4] exclude 4, so
	 * a draw of 4 is retried.
	 */
	private int computeNewTipo() {
		int tipoDef = -1;
		int firstDescart = -1;

		if (listElements.get(listElements.size() - 1).getTipo() == listElements
				.get(listElements.size() - 2).getTipo()) {
			firstDescart = listElements.get(listElements.size() - 1).getTipo();
		}

		// Type 5 (octopus) is not counted here, so only the repeat rule can exclude it.
		int tipo0 = 0, tipo1 = 0, tipo2 = 0, tipo3 = 0, tipo4 = 0;
		for (ImageViewThread2 image : listElements) {
			switch (image.getTipo()) {
			case 0:
				tipo0++;
				break;
			case 1:
				tipo1++;
				break;
			case 2:
				tipo2++;
				break;
			case 3:
				tipo3++;
				break;
			case 4:
				tipo4++;
				break;
			}
		}
		boolean correct = false;
		while (!correct) {
			tipoDef = AppUtils.getRandom(0, 5);
			if (tipoDef == firstDescart) {
				correct = false;
			} else if (tipoDef == 0
					&& tipo0 >= maxIngredientesRepeatedInScreen) {
				correct = false;
			} else if (tipoDef == 1
					&& tipo1 >= maxIngredientesRepeatedInScreen) {
				correct = false;
			} else if (tipoDef == 2
					&& tipo2 >= maxIngredientesRepeatedInScreen) {
				correct = false;
			} else if (tipoDef == 3
					&& tipo3 >= maxIngredientesRepeatedInScreen) {
				correct = false;
			} else if (tipoDef == 4
					&& tipo4 >= maxIngredientesRepeatedInScreen) {
				correct = false;
			} else {
				correct = true;
			}
		}

		return tipoDef;
	}

	/**
	 * Runs when the bowl lands in the oven. It loops the cooking and clock sounds, wobbles the hen
	 * and disables every control except pause. After timeCoocking ms it opens the door, shows the
	 * smoke and switches MyTimerTask into hen mode at a 500 ms period.
	 */
	private void esperaFinsQueEsCuini() {
		mpOtherLargeSounds1 = MediaPlayer.create(activity,
				R.raw.sfx_horno_cocinando);
		mpOtherLargeSounds1.setLooping(true);
		mpOtherLargeSounds1.start();

		mpOtherLargeSounds2 = MediaPlayer.create(activity,
				R.raw.sfx_reloj_gallina_inicio);
		mpOtherLargeSounds2.setLooping(true);
		mpOtherLargeSounds2.start();

		animatingGallina = true;
		startAnimationGallina();
		AppUtils.disableEnableControls(false, relTotal);
		btn_pause.setEnabled(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				animatingGallina = false;
				stopOtherSounds();
				// If the fragment's view is gone, the sounds are still stopped, but the door, hen
				// and timers are left untouched.
				if (!isVisible) {
					return;
				}
				gallina.clearAnimation();
				relHumo.setVisibility(View.VISIBLE);
				fxSounds.playSoundNotReady(4, R.raw.sfx_puerta_horno_abrir);
				puertahorno.setImageBitmap(AppUtils.loadResourceFromObb(
						"isla1_juego2_horno3.png", "isla1/juego2/"));
				// Cancels the movement timer before recreating it with the slower hen period; the
				// cancelled Timer cannot be reused, hence the new instance.
				cancelTimers();
				gallina.setImageBitmap(AppUtils.loadResourceFromObb(
						"isla1_juego2_gallina1.png", "isla1/juego2/"));
				movingGallina = true;
				myTask = new MyTimerTask();
				myTimer = new Timer();
				myTimer.schedule(myTask, 0, 500);
				startAnimationHumo(0);
			}
		}, timeCoocking);
	}

	/**
	 * Only players that are currently playing are stopped, released and nulled; any exception from
	 * MediaPlayer is swallowed.
	 */
	private void stopOtherSounds() {
		try {
			if (mpOtherLargeSounds1 != null && mpOtherLargeSounds1.isPlaying()) {
				mpOtherLargeSounds1.stop();
				mpOtherLargeSounds1.release();
				mpOtherLargeSounds1 = null;
			}
			if (mpOtherLargeSounds2 != null && mpOtherLargeSounds2.isPlaying()) {
				mpOtherLargeSounds2.stop();
				mpOtherLargeSounds2.release();
				mpOtherLargeSounds2 = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rotates the hen by ±1 degree around its centre in 200 ms and restarts from the end callback,
	 * so the wobble keeps going until animatingGallina is cleared and then ends after the current
	 * cycle.
	 */
	private void startAnimationGallina() {
		if (animatingGallina) {
			ViewHelper.setPivotX(gallina, gallina.getWidth() * 50 / 100);
			ViewHelper.setPivotY(gallina, gallina.getHeight() * 50 / 100);

			ObjectAnimator mRotateAnimation = ObjectAnimator
					.ofFloat(gallina, "rotation", 0, 1, -1, 0).setDuration(200);
			mRotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.play(mRotateAnimation);

			animatorSet.start();
			animatorSet.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					startAnimationGallina();
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
		}
	}

	/**
	 * Returns whether the drop was accepted, which decides whether the drag copy is discarded or
	 * animated back. A wrong type resets the combo and the speed. A right type destroys the
	 * element, scores it, and either ends the collecting stage or picks a new target and speeds
	 * up.
	 */
	private boolean checkCorrectElement(int tipo) {
		boolean handled = false;
		if (tipo != nextTipoIngredient) {
			correctIngredientsCombo = 0;
			restartSpeed();
			// A new speech is started only when none is playing, so error prompts never cut each
			// other off.
			if (speachSounds != null && !speachSounds.isPlaying()) {
				speachSounds = MediaPlayer.create(activity, Uri
						.fromFile(new File(activity.getPathSounds()
								+ "island1_game2_error.mp3")));

				if (speachSounds != null) {
					speachSounds.start();
				}
			}
		} else {
			// isShowOtherElement is read before destroyElement; a replacement is spawned below
			// only when it was false.
			boolean addNewElement = false;
			if (viewDesti.isShowOtherElement()) {
				addNewElement = false;
			} else {
				addNewElement = true;
			}
			viewDesti.setDragged(false);
			viewDesti.destroyElement();
			if (speachSounds != null && !speachSounds.isPlaying()) {
				playSoundElementCorrect(tipo);
			}
			fxSounds.playSoundNotReady(2, R.raw.sfx_accion_correcta);
			correctIngredientsCombo++;
			correctIngredients++;
			textAciertos.setText("" + correctIngredients);
			// Exact equality works because the count rises by one per accepted drop, and controls
			// and spawning are disabled at this point.
			if (correctIngredients == correctIngredientsToWin) {
				AppUtils.disableEnableControls(false, relTotal);
				addMoreElements = false;
				disableAllElements();
				cistell.setImageBitmap(AppUtils.loadResourceFromObb(
						"isla1_juego2_bol_2.png", "isla1/juego2/"));
				startShake();
			} else {
				if (addNewElement) {
					startNewElementGame();
				}
				getNewNextIngredient();
				// Speed step grows with the combo: combo 1 gives 3%, combo 2 gives 5%, combo 4
				// gives 9%.
				modifySpeed((correctIngredientsCombo - 1) * 2 + 3);
			}
			handled = true;
		}

		return handled;
	}

	/**
	 * Plays the spoken name of the accepted ingredient; only types 0..4 reach here, because
	 * octopus drags never start.
	 */
	private void playSoundElementCorrect(int tipo) {

		switch (tipo) {
		case 0:
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island1_game2_sugar.mp3")));
			break;

		case 1:
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island1_game2_flour.mp3")));
			break;
		case 2:
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island1_game2_egg.mp3")));
			break;
		case 3:
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island1_game2_milk.mp3")));
			break;
		case 4:
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island1_game2_butter.mp3")));
			break;
		}

		if (speachSounds != null) {
			speachSounds.start();
		}
	}

	/**
	 * Reschedules movement for a 1000 ms crossing so the remaining elements leave quickly, and
	 * removes their touch listeners. Example: width 1080 with pixelsToMove 3 gives 1000/360 = 2 ms
	 * per tick.
	 */
	private void disableAllElements() {
		addMoreElements = false;
		long timePerPixel = 1000 / (AppUtils.screenWidth / pixelsToMove);
		myTask.cancel();
		myTask = null;
		myTask = new MyTimerTask();
		myTimer.cancel();
		myTimer = null;
		myTimer = new Timer();
		myTimer.schedule(myTask, 0, timePerPixel);
		for (ImageViewThread2 image : listElements) {
			image.setOnTouchListener(null);
		}
	}

	/**
	 * Wrong drop or drop outside the bowl: slides imageMove from its current screen position onto
	 * the hidden original in 100 ms, then reveals the original and clears its dragged flag.
	 */
	private void animateToPosition() {
		fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_accion_incorrecta,
				20f);
		Log.v("Animate", "animateToPosition");
		int[] viewCoordsOrigen = new int[2];
		imageMove.getLocationOnScreen(viewCoordsOrigen);
		int[] viewCoords = new int[2];
		viewDesti.getLocationOnScreen(viewCoords);

		Log.v("Animate", "viewDesti.getWitdh= " + viewDesti.getWidth());
		int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
		int finalXposition = viewCoords[0] - viewCoordsOrigen[0];

		Log.v("Animate", "finalYPostition= " + finalYPostition);
		Log.v("Animate", "finalXposition= " + finalXposition);

		ObjectAnimator animH = ObjectAnimator.ofFloat(imageMove,
				"translationX", 0, finalXposition).setDuration(100);
		ObjectAnimator animV = ObjectAnimator.ofFloat(imageMove,
				"translationY", 0, finalYPostition).setDuration(100);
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
				viewDesti.setDragged(false);
				viewDesti.setVisibility(View.VISIBLE);
				imageMove.setVisibility(View.INVISIBLE);
				relCopies.removeView(imageMove);
				// The old copy keeps its translation offsets after the animation, so a fresh
				// ImageView replaces it for the next drag.
				imageMove = new ImageView(activity);
				imageMove.setOnTouchListener(new MyTouchListenerCopia());
				relCopies.addView(imageMove);
			}
		});
	}

	/**
	 * Replaces any speech with the shake prompt, shows the animated shake hint and after 2 s
	 * starts listening to the accelerometer. If the accelerometer is unsupported, it skips
	 * straight to the same outcome as onShake.
	 */
	private void startShake() {
		btn_pause.setEnabled(true);
		if (speachSounds != null && !speachSounds.isPlaying()) {
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island1_game2_shake_device.mp3")));

		} else if (speachSounds != null && speachSounds.isPlaying()) {
			speachSounds.stop();
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island1_game2_shake_device.mp3")));
		}

		if (speachSounds != null) {
			speachSounds.start();
		}
		startAnimationMensajeShake();
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (isVisible) {
						if (AccelerometerManager.isSupported(activity)) {
							startListenAccelerometre();
						} else {

							relMensajes.setVisibility(View.GONE);
							mensajes.setImageBitmap(null);
							mensajes.setBackgroundDrawable(null);
							isShake = true;
							cistell.setImageBitmap(AppUtils.loadResourceFromObb(
									"isla1_juego2_bol_3.png", "isla1/juego2/"));
							startMovingCamera();
						}
					}
				} catch (Exception e) {
				}
			}
		}, 2000);
	}

	private void startListenAccelerometre() {
		AccelerometerManager.startListening(this);
	}

	/**
	 * Two-frame loop alternating every 200 ms, used as the shake hint.
	 */
	private AnimationDrawable createAnimationDrawable() {
		AnimationDrawable newAnim = new AnimationDrawable();

		newAnim.addFrame(
				new BitmapDrawable(
						getResources(),
						AppUtils.loadResourceFromObb(
								"isla1_juego2_accion_agitar1.png",
								"isla1/juego2/")), 200);

		newAnim.addFrame(
				new BitmapDrawable(
						getResources(),
						AppUtils.loadResourceFromObb(
								"isla1_juego2_accion_agitar2.png",
								"isla1/juego2/")), 200);

		newAnim.setOneShot(false);
		return newAnim;
	}

	/**
	 * Shows the shake message above the other views; the drawable is started from a posted
	 * Runnable so it starts only after being attached to the view.
	 */
	private void startAnimationMensajeShake() {
		textMensajes.setText(activity
				.getString(R.string.dinoadventures_isla1_juego1_shake));
		relMensajes.setVisibility(View.VISIBLE);
		relMensajes.bringToFront();

		final AnimationDrawable myAnimationDrawable = createAnimationDrawable();
		mensajes.setImageDrawable(myAnimationDrawable);
		mensajes.setBackgroundDrawable(myAnimationDrawable);
		mensajes.post(new Runnable() {
			public void run() {

				Log.v("Manzana", "run");
				if (myAnimationDrawable != null) {
					Log.v("Manzana", "mailAnimation != null");
					myAnimationDrawable.start();
				}
			}
		});
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {
	}

	/**
	 * Only the first shake counts, because isShake is set here and listening stops.
	 */
	@Override
	public void onShake(float force) {
		if (!isShake) {
			relMensajes.setVisibility(View.GONE);
			mensajes.setImageBitmap(null);
			mensajes.setBackgroundDrawable(null);
			mpOtherLargeSounds1 = MediaPlayer.create(activity, R.raw.sfx_agitar);
			mpOtherLargeSounds1.setLooping(false);
			mpOtherLargeSounds1.start();
			AccelerometerManager.stopListening();
			isShake = true;
			cistell.setImageBitmap(AppUtils.loadResourceFromObb(
					"isla1_juego2_bol_3.png", "isla1/juego2/"));
			startMovingCamera();
		}
	}

	/**
	 * Pans the background, game layer, oven door and hen left by qttLeftFondo over 1 s. When the
	 * pan ends, the hen is rebuilt and a draggable bowl copy replaces the real bowl at the new
	 * positions, and the oven drop region is computed. Controls are then re-enabled.
	 */
	private void startMovingCamera() {

		ObjectAnimator animH = ObjectAnimator.ofFloat(fondo, "translationX", 0,
				-qttLeftFondo).setDuration(1000);
		ObjectAnimator animH2 = ObjectAnimator.ofFloat(relGame,
				"translationX", 0, -qttLeftFondo).setDuration(1000);
		ObjectAnimator animH3 = ObjectAnimator.ofFloat(puertahorno,
				"translationX", 0, -qttLeftFondo).setDuration(1000);
		ObjectAnimator animH4 = ObjectAnimator.ofFloat(gallina,
				"translationX", 0, -qttLeftFondo).setDuration(1000);
		animH.setInterpolator(new LinearInterpolator());
		animH2.setInterpolator(new LinearInterpolator());
		animH3.setInterpolator(new LinearInterpolator());
		animH4.setInterpolator(new LinearInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.play(animH).with(animH2).with(animH3).with(animH4);

		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A null speachSounds makes the else-if test throw; the catch lets the rest of the
				// transition continue.
				try {
					if (speachSounds != null && !speachSounds.isPlaying()) {
						speachSounds = MediaPlayer.create(activity, Uri
								.fromFile(new File(activity.getPathSounds()
										+ "island1_game2_bowl_into_oven.mp3")));

					} else if (speachSounds.isPlaying()) {
						speachSounds.stop();
						speachSounds = MediaPlayer.create(activity, Uri
								.fromFile(new File(activity.getPathSounds()
										+ "island1_game2_bowl_into_oven.mp3")));
					}

					if (speachSounds != null) {
						speachSounds.start();
					}
				} catch (Exception e) {
				}
				stopOtherSounds();
				Log.v("Gallina", "onAnimationEnd");
				// Below API 11 nineoldandroids moves views only visually, so the door and game
				// layer are shifted by real margins and the new hen, bowl copy and oven region
				// take the -qttLeftFondo offset. From API 11 the translation already moved the
				// views, so an offset of 0 is used.
				if (Build.VERSION.SDK_INT < 11) {

					puertahorno.clearAnimation();
					RelativeLayout.LayoutParams paramsPuertaHorno = (RelativeLayout.LayoutParams) puertahorno
							.getLayoutParams();
					paramsPuertaHorno.leftMargin += -qttLeftFondo;
					puertahorno.setLayoutParams(paramsPuertaHorno);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relGame
							.getLayoutParams();
					params.leftMargin += -qttLeftFondo;
					relGame.setLayoutParams(params);

					int[] viewCoords = new int[2];
					gallina.getLocationOnScreen(viewCoords);
					Log.v("Gallina", "left x= " + viewCoords[0]);
					relTotal.removeView(gallina);
					addNewViewGallina(viewCoords, -qttLeftFondo);
					setCistellMoveUbication(-qttLeftFondo);
					cistell.setVisibility(View.INVISIBLE);
					defineRegionHorno(-qttLeftFondo);
					fxSounds.playSoundNotReady(4, R.raw.sfx_puerta_horno_abrir);
					puertahorno.setVisibility(View.VISIBLE);
					AppUtils.disableEnableControls(true, relTotal);
				} else {
					fondo.clearAnimation();
					relGame.clearAnimation();
					gallina.clearAnimation();
					puertahorno.clearAnimation();
					int[] viewCoords = new int[2];
					gallina.getLocationOnScreen(viewCoords);
					Log.v("Gallina", "left x= " + viewCoords[0]);
					relTotal.removeView(gallina);
					addNewViewGallina(viewCoords, 0);
					setCistellMoveUbication(0);
					cistell.setVisibility(View.INVISIBLE);
					defineRegionHorno(0);
					fxSounds.playSoundNotReady(4, R.raw.sfx_puerta_horno_abrir);
					puertahorno.setVisibility(View.VISIBLE);
					AppUtils.disableEnableControls(true, relTotal);
				}
			}
		});
	}

	/**
	 * Called from hen mode after three cycles: stops the timers, plays the blow prompt, and starts
	 * microphone detection when the prompt completes, or at once when no player could be created.
	 */
	private void endGallinaCrocando() {

		cancelTimers();
		if (speachSounds != null && !speachSounds.isPlaying()) {
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island1_game2_pie_ready_blow.mp3")));

		} else if (speachSounds != null && speachSounds.isPlaying()) {
			speachSounds.stop();
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island1_game2_pie_ready_blow.mp3")));
		}

		if (speachSounds != null) {
			speachSounds.start();

			speachSounds.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					startBlowDetect();
				}
			});
		} else {
			startBlowDetect();
		}
	}

	/**
	 * Replaces the hen with a new ImageView at the given screen position shifted by qttMove,
	 * placed through margins in relTotal.
	 */
	private void addNewViewGallina(int[] viewCoords, int qttMove) {
		gallina = new ImageView(activity);
		gallina.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla1_juego2_gallina1.png", "isla1/juego2/"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(viewCoords[0] + qttMove, viewCoords[1], 0, 0); // new
																			// margins
		gallina.setLayoutParams(params);
		relTotal.addView(gallina);
	}

	/**
	 * Only the left half of the door counts as the drop zone. Example: a door at x = 600 with
	 * width 300 and qttLeft 0 gives 600..750 horizontally.
	 */
	private void defineRegionHorno(int qttLeft) {
		int[] viewCoords = new int[2];
		puertahorno.getLocationOnScreen(viewCoords);
		Rect rectGeneral = new Rect();
		rectGeneral.left = viewCoords[0] + qttLeft;
		rectGeneral.top = viewCoords[1];
		rectGeneral.bottom = viewCoords[1] + puertahorno.getHeight();
		rectGeneral.right = viewCoords[0] + qttLeft + puertahorno.getWidth()
				/ 2;
		regionHorno = rectGeneral;
	}

	/**
	 * Bowl copy dropped outside the oven slides back onto the original bowl's screen position in
	 * 100 ms, then is replaced by a fresh copy with no translation.
	 */
	private void animateCistellToOrigin() {
		int[] viewCoordsOrigen = new int[2];
		cistellCopy.getLocationOnScreen(viewCoordsOrigen);
		int[] viewCoords = new int[2];
		cistell.getLocationOnScreen(viewCoords);

		Log.v("Animate", "viewDesti.getWitdh= " + viewDesti.getWidth());
		int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
		int finalXposition = viewCoords[0] - viewCoordsOrigen[0];

		Log.v("Animate", "finalYPostition= " + finalYPostition);
		Log.v("Animate", "finalXposition= " + finalXposition);

		ObjectAnimator animH = ObjectAnimator.ofFloat(cistellCopy,
				"translationX", 0, finalXposition).setDuration(100);
		ObjectAnimator animV = ObjectAnimator.ofFloat(cistellCopy,
				"translationY", 0, finalYPostition).setDuration(100);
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
				relCopies.removeView(cistellCopy);
				setCistellMoveUbication(0);
			}
		});
	}

	/**
	 * Shows the blow message and an empty 0..100 bar, reinitialises the effects pool and lowers
	 * the ambience and app volume. It then runs microphone detection on a background thread. Any
	 * failure here ends the game directly.
	 */
	@SuppressLint("NewApi")
	private void startBlowDetect() {
		try {
			mensajes.setImageBitmap(AppUtils.loadResourceFromObb(
					"isla1_juego2_accion_soplar.png", "isla1/juego2/"));
			textMensajes.setText(activity
					.getString(R.string.dinoadventures_isla1_juego1_blow));
			relMensajes.setVisibility(View.VISIBLE);
			relMensajes.bringToFront();
			
			ImageView logoBufar = (ImageView) view.findViewById(R.id.logobufar);
			logoBufar.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego2_soplar.png", "isla1/juego2/"));

			ImageView fondoBarraBufar = (ImageView) view.findViewById(R.id.fondobufar);
			fondoBarraBufar.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego2_barra_soplar.png", "isla1/juego2/"));

			
			seekBufar = (VerticalSeekBar) view.findViewById(R.id.seekbarblow);
			seekBufar.setMax(100);
			seekBufar.setProgress(0);
			
			relBarraBufar.setVisibility(View.VISIBLE);

			if (fxSounds != null) {
				fxSounds.stopReleaseSound();
			}
			fxSounds.initSounds(activity, 15);
			volumeDownLargeSounds();
			// Baixar Volume
			activity.downVolume(true);
			
			blowTask = new InitTaskBlow();
			// From API 11 the pool executor is requested explicitly, so this task runs in parallel
			// with other AsyncTasks.
			if (Build.VERSION.SDK_INT >= 11) {
				blowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						activity);
			} else {
				blowTask.execute(activity);
			}
		} catch (Exception e) {
			finishGame();
		}
	}

	/**
	 * onPreExecute runs on the UI thread and starts the 10 ms blow timer before the background
	 * loop begins; onPostExecute restores the app volume.
	 */
	protected class InitTaskBlow extends AsyncTask<Context, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myTimerBlow = new Timer();
			myTaskBlow = new MyTimerTaskBlow();
			myTimerBlow.schedule(myTaskBlow, 0, 10);
		}

		@Override
		protected String doInBackground(Context... params) {
			// Every return path of isBlowing2 returns true, so this loop ends after one call
			// unless it throws.
			boolean blow = false;
			while (!blow) {
				try {
					blow = isBlowing2();
				} catch (Exception e) {
					break;
				}
			}

			return "Correcte";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			activity.downVolume(false);
		}
	}

	/**
	 * Keeps the ambience loops quiet while the microphone listens.
	 */
	private void volumeDownLargeSounds() {
		mpLargeSounds1.setVolume(0.05f, 0.05f);
		mpLargeSounds2.setVolume(0.05f, 0.05f);
	}
	
	// Method for detect the blow
	public boolean isBlowing2() {
		// Probes configurations in order of sample rate, then encoding, then channel layout, and
		// keeps the first AudioRecord that reaches STATE_INITIALIZED. getMinBufferSize returns a
		// negative error code for unsupported combinations, and those are skipped.
		short audioFormats[] = new short[] { AudioFormat.ENCODING_PCM_16BIT,
				AudioFormat.ENCODING_PCM_8BIT };

		short channelConfigs[] = { AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.CHANNEL_CONFIGURATION_STEREO };

		int sampleRates[] = new int[] { 8000, 11025, 16000, 22050, 32000,
				44100, 47250, 48000 };
		boolean recording = true;
		int minSize = -1;
		boolean inicialized = false;
		short[] buffer = null;
		search: for (int sampleRate : sampleRates) { // add the rates you wish
														// to check against
			for (short audioFormat : audioFormats) { // 16bit / 8bit
				for (short channelConfig : channelConfigs) { // mono / stereo
					try {

						Log.v("Inicialize", "Configuracio sampleRate= "
								+ sampleRate + " -chanelConfig= " + channelConfig
								+ "  -audioFormat= " + audioFormat);

						minSize = AudioRecord.getMinBufferSize(sampleRate,
								channelConfig, audioFormat);

						Log.v("Inicialize", "minSize= " + minSize);

						if (minSize >= 0) {
							audioRecord = new AudioRecord(
									MediaRecorder.AudioSource.MIC,
									sampleRate, channelConfig, audioFormat,
									minSize);

							buffer = new short[minSize];

							int status = audioRecord.getState();
							if (status == AudioRecord.STATE_INITIALIZED) {
								Log.v("Inicialize", "STATE_INITIALIZED= "
										+ minSize);
								inicialized = true;
								break search;
							} else {
								audioRecord.release();
								audioRecord = null;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}

		// Reads until endBlow is set. Each read yields lastLevel, compared against 5000 on the
		// 16-bit sample scale. A loud read sets startBlowing only when it was false; any other
		// read clears it.
		if (audioRecord != null) {
			audioRecord.startRecording();

			int bufferReadResult = 0;
			while (recording && !endBlow) {
				double sumLevel = 0;

				bufferReadResult = 1;
				audioRecord.read(buffer, 0, minSize);

				for (int i = 0; i < bufferReadResult; i++) {
					sumLevel += buffer[i];
				}

				double lastLevel = Math
						.abs((sumLevel / bufferReadResult));

				Log.v("Inicialize", "lastLevel " + lastLevel);
				if (Math.abs(lastLevel) > 5000 && !startBlowing) {
					Log.v("Inicialize", "startBlowing= " + startBlowing);
					startBlowing = true;
				} else {
					startBlowing = false;
					Log.v("Inicialize", "startBlowing= " + startBlowing);
				}
			}

			return true;
		} else {
			return true;
		}
	}

	/**
	 * Runs every 10 ms. While blowing is detected it adds 40 to counterTimeBlow up to
	 * timeTotalBlow and posts the UI update. Example: a counter of 1200 gives 1200*100/3000 = 40%,
	 * so smoke alpha 0.6 and a yellow bar.
	 */
	class MyTimerTaskBlow extends TimerTask {
		@Override
		public void run() {
			if (startBlowing) {
				if (counterTimeBlow < timeTotalBlow) {
					counterTimeBlow = counterTimeBlow + 40;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (counterTimeBlow >= 1000 && !amarillo) {
								amarillo = true;
								// Swapping the progress drawable loses its bounds, so the old
								// bounds are copied onto the new drawable to keep it in the same
								// area.
								Rect bounds = seekBufar.getProgressDrawable().getBounds();
								seekBufar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_amarillo));
								seekBufar.getProgressDrawable().setBounds(bounds);
								seekBufar.invalidate();
							} else if (counterTimeBlow >= 2000 && !verde) {
								verde = true;
								Rect bounds = seekBufar.getProgressDrawable().getBounds();
								seekBufar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_verde));
								seekBufar.getProgressDrawable().setBounds(bounds);
								seekBufar.invalidate();
							}
							uploadAlphaHumo(counterTimeBlow * 100
									/ timeTotalBlow);
						}
					});
				} else {
					// Reached only if the blow timer survives to the tick after reaching the
					// limit; it stops the timers and the microphone loop.
					cancelAllTimers();
					startBlowing = false;
					endBlow = true;
				}
			}
		}
	}

	/**
	 * Below 100% it sets the smoke alpha to (100 - progress)/100 and moves the bar. At 100% it
	 * hides the smoke, sets fiAnimationHumo and finishes the game once. Below API 11 a zero-length
	 * AlphaAnimation with fillAfter stands in for setAlpha.
	 */
	@SuppressLint("NewApi")
	private void uploadAlphaHumo(int progress) {
		if (!fiAnimationHumo) {
			if (progress < 100) {
				Log.v("Humo", "uploadAlphaHumo progress==" + progress);
				float alphaValue = (100 - progress) / 100f;
				Log.v("Humo", "uploadAlphaHumo alphaValue=" + alphaValue);
				if (Build.VERSION.SDK_INT < 11) {
					AlphaAnimation animation = new AlphaAnimation(alphaValue,
							alphaValue);
					animation.setDuration(0);

					animation.setFillAfter(true);
					relHumo.startAnimation(animation);
				} else {
					relHumo.setAlpha(alphaValue);
				}

				seekBufar.setMax(0);
				seekBufar.setMax(100);
				seekBufar.setProgress(progress);
			} else {
				fiAnimationHumo = true;
				if (Build.VERSION.SDK_INT < 11) {
					AlphaAnimation animation = new AlphaAnimation(0,
							0);
					animation.setDuration(0);

					animation.setFillAfter(true);
					relHumo.startAnimation(animation);
				} else {
					relHumo.setAlpha(0);
				}

				finishGame();
			}
		}
	}

	/**
	 * Crossfades humo1 and humo2 over 2 s, with the incoming image delayed 500 ms. The end
	 * callback flips the state between 0 and 1 to loop until fiAnimationHumo is set.
	 */
	private void startAnimationHumo(final int state) {
		if (!fiAnimationHumo) {

			ObjectAnimator alphaDown = null;
			ObjectAnimator alphaUp = null;

			switch (state) {
			case 0:
				alphaDown = ObjectAnimator.ofFloat(humo1, "Alpha", 1, 0)
						.setDuration(2000);
				alphaUp = ObjectAnimator.ofFloat(humo2, "Alpha", 0, 1)
						.setDuration(2000);
				break;
			case 1:
				alphaDown = ObjectAnimator.ofFloat(humo2, "Alpha", 1, 0)
						.setDuration(2000);
				alphaUp = ObjectAnimator.ofFloat(humo1, "Alpha", 0, 1)
						.setDuration(2000);
				break;
			}

			alphaUp.setInterpolator(new LinearInterpolator());
			alphaDown.setInterpolator(new LinearInterpolator());
			alphaUp.setStartDelay(500);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(alphaUp).with(alphaDown);

			animatorSet.start();
			animatorSet.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					switch (state) {
					case 0:
						startAnimationHumo(1);
						break;
					case 1:
						startAnimationHumo(0);
						break;
					}
				}
			});
		}
	}

	/**
	 * Touch handler on each scrolling element. A tapped octopus (type 5) only plays its line and
	 * changes image, and it is never dragged. Any other type starts a drag by moving imageMove
	 * over it and forwarding touch events to it.
	 */
	private final class MyFirstTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			boolean consumed = false;

			ImageViewThread2 image = (ImageViewThread2) view;
			if (image.getTipo() == 5) {
				if (speachSounds != null && !speachSounds.isPlaying()) {
					speachSounds = MediaPlayer.create(activity, Uri
							.fromFile(new File(activity.getPathSounds()
									+ "island1_game2_octopus.mp3")));
					if (speachSounds != null) {
						speachSounds.start();
					}
				}
				image.setImageBitmap(AppUtils.loadResourceFromObb(
						"isla1_juego2_pulpo2.png", "isla1/juego2/"));
			} else {
				// Only ACTION_DOWN is consumed; that is what makes Android deliver the following
				// MOVE and UP events to this element, which forwards them to imageMove.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

					fxSounds.playSoundNotReady(9,
							R.raw.sfx_toque_manzanas);

					int[] viewCoords = new int[2];
					image.getLocationOnScreen(viewCoords);

					imageMove.setImageBitmap(getImageByTipo(image.getTipo()));
					relCopies.bringToFront();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins(viewCoords[0], viewCoords[1], 0, 0);

					imageMove.setLayoutParams(params);
					// Forwarding DOWN lets MyTouchListenerCopia record the finger offset against
					// imageMove's new margins before any movement.
					imageMove.dispatchTouchEvent(motionEvent);
					image.setVisibility(View.INVISIBLE);
					viewDesti = image;
					viewDesti.setDragged(true);

					consumed = true;
				} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					try {
						imageMove.dispatchTouchEvent(motionEvent);
					} catch (Exception e) {
					}
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					view.performClick();
					try {
						imageMove.dispatchTouchEvent(motionEvent);
					} catch (Exception e) {
					}
				}
			}

			return consumed;
		}
	}

	/**
	 * Drag handler of the floating copy. It moves the copy by margins and, on release, tests the
	 * finger position against the bowl region and hands the result to checkCorrectElement.
	 */
	private class MyTouchListenerCopia implements OnTouchListener {
		/**
		 * dx and dy are the offset between the finger and the view's margins, so the copy keeps
		 * its grab point. Example: margin 100 and rawX 130 give dx 30, and a finger at 200 then
		 * puts the margin at 170.
		 */
		float dx = 0, dy = 0, x = 0, y = 0;
		LayoutParams parms;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setVisibility(View.VISIBLE);
				Log.v("Action", "MotionEvent.ACTION_DOWN");
				x = 0;
				y = 0;
				dx = 0;
				dy = 0;
				parms = (LayoutParams) view.getLayoutParams();
				dx = event.getRawX() - parms.leftMargin;
				dy = event.getRawY() - parms.topMargin;

				break;
			case MotionEvent.ACTION_MOVE:
				Log.v("Action", "move");

				x = event.getRawX();
				y = event.getRawY();

				parms.leftMargin = (int) (x - dx);
				parms.topMargin = (int) (y - dy);
				view.bringToFront();
				view.setLayoutParams(parms);

				break;
			case MotionEvent.ACTION_UP:
				Log.v("Drag", "ACTION_UP");
				x = event.getRawX();
				y = event.getRawY();

				parms.leftMargin = (int) (x - dx);
				parms.topMargin = (int) (y - dy);
				view.setLayoutParams(parms);

				// The drop test uses the finger's raw coordinates, not the copy's bounds.
				if (regionCistell.contains((int) x, (int) y)) {
					Log.v("Drag", "contains");
					boolean correcte = checkCorrectElement(viewDesti.getTipo());

					if (!correcte) {
						animateToPosition();
					} else {
						// The element was destroyed by checkCorrectElement, so the used copy is
						// discarded and a fresh one is prepared for the next drag.
						relCopies.removeView(imageMove);
						imageMove = new ImageView(activity);
						imageMove.setOnTouchListener(new MyTouchListenerCopia());
						relCopies.addView(imageMove);
					}
				} else {
					Log.v("Drag", "!contains");
					animateToPosition();
				}

				view.performClick();
				break;
			}
			return true;
		}
	}

	/**
	 * Drag handler of the bowl copy after the pan. Reaching the oven's left half commits the drop
	 * and starts cooking; releasing elsewhere slides the copy back.
	 */
	private class MyTouchListenerCistell implements OnTouchListener {
		float dx = 0, dy = 0, x = 0, y = 0;
		RelativeLayout.LayoutParams parms;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.v("Event", "X position= " + event.getX());
				Log.v("Event", "Y position= " + event.getY());
				Log.v("Event", "dx= " + dx);
				Log.v("Event", "dy= " + dy);

				parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
				dx = event.getRawX() - parms.leftMargin;
				dy = event.getRawY() - parms.topMargin;
				view.bringToFront();

				break;
			case MotionEvent.ACTION_MOVE:
				x = event.getRawX();
				y = event.getRawY();

				parms.leftMargin = (int) (x - dx);
				parms.topMargin = (int) (y - dy);

				// A drag that moves into the oven commits at once: the listener is removed so no
				// later events repeat the commit, and the bowl hides as the door closes.
				if (regionHorno.contains((int) x, (int) y)) {
					view.setOnTouchListener(null);
					esperaFinsQueEsCuini();
					view.setVisibility(View.INVISIBLE);
					fxSounds.playSoundNotReady(5, R.raw.sfx_puerta_horno_cerrar);
					puertahorno.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla1_juego2_horno2.png", "isla1/juego2/"));
				} else {

					view.setLayoutParams(parms);
				}

				break;
			case MotionEvent.ACTION_UP:
				x = event.getRawX();
				y = event.getRawY();

				parms.leftMargin = (int) (x - dx);
				parms.topMargin = (int) (y - dy);
				view.setLayoutParams(parms);

				// Covers a release inside the oven when no MOVE event had reached the region
				// first.
				if (regionHorno.contains((int) x, (int) y)) {
					esperaFinsQueEsCuini();
					view.setVisibility(View.INVISIBLE);

					fxSounds.playSoundNotReady(5,
							R.raw.sfx_puerta_horno_cerrar);
					puertahorno.setImageBitmap(AppUtils.loadResourceFromObb(
							"isla1_juego2_horno2.png", "isla1/juego2/"));
				} else {
					animateCistellToOrigin();
				}
				view.performClick();
				break;
			}
			return true;
		}
	}

	/**
	 * Runs on a timer thread and posts all view work to the UI thread. Depending on movingGallina
	 * it advances the elements or toggles the hen every tick. Example in hen mode: six ticks make
	 * three up/down cycles (about 3 s at 500 ms), and the seventh calls endGallinaCrocando.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (!isPaused) {
				if (!movingGallina) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							uploadAllPosition();
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (qttGallina < 3) {
								if (gallinaUp) {
									gallinaUp = false;
									qttGallina++;
									gallina.setImageBitmap(AppUtils
											.loadResourceFromObb(
													"isla1_juego2_gallina1.png",
													"isla1/juego2/"));
								} else {
									fxSounds.playSoundNotReady(8,
											R.raw.sfx_reloj_gallina_fin);
									gallinaUp = true;
									gallina.setImageBitmap(AppUtils
											.loadResourceFromObb(
													"isla1_juego2_gallina2.png",
													"isla1/juego2/"));
								}
							} else {
								endGallinaCrocando();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * isVisible is cleared first so self-restarting animations and delayed callbacks stop touching
	 * views. cancelAllTimers also sets endBlow, which ends the microphone loop before the recorder
	 * is stopped and released.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isVisible = false;
		cancelAllTimers();
		if (relTotal != null) {
			AppUtils.unbindDrawables(relTotal);
		}

		try {
			if (fxSounds != null) {
				fxSounds.stopReleaseSound();
			}

			// Players are released only if they are playing at this moment; exceptions are
			// swallowed so cleanup continues.
			if (speachSounds != null && speachSounds.isPlaying()) {
				speachSounds.stop();
				speachSounds.release();
			}

			if (mpLargeSounds1 != null && mpLargeSounds1.isPlaying()) {
				mpLargeSounds1.stop();
				mpLargeSounds1.release();
			}
			if (mpLargeSounds2 != null && mpLargeSounds2.isPlaying()) {
				mpLargeSounds2.stop();
				mpLargeSounds2.release();
			}
		} catch (Exception e) {
		}

		try {
			if (audioRecord != null) {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
		} catch (Exception e) {
		}

		// Stops the accelerometer if the shake stage was still listening.
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
	}

	/**
	 * Counts whole seconds while isCounting holds. Example: progressTime 75 shows "01:15 ";
	 * minutes wrap after 59.
	 */
	class MyTimerTaskContador extends TimerTask {
		@Override
		public void run() {
			if (isCounting) {
				progressTime++;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int seconds = progressTime % 60;
						int minutes = (progressTime / 60) % 60;
						textTimer.setText(String.format("%02d:%02d ", minutes,
								seconds));
					}
				});

			}
		}
	}

	/**
	 * Nulls the fields after cancelling, so callers must create a new Timer before scheduling
	 * again.
	 */
	public void cancelContador() {
		if (myTimerContador != null) {
			myTimerContador.cancel();
			myTimerContador = null;
		}
		if (myTaskCounting != null) {
			myTaskCounting.cancel();
			myTaskCounting = null;
		}
	}

	/**
	 * Stops the movement/hen timer and the blow timer; startTimerGame's clock is handled
	 * separately by cancelContador.
	 */
	public void cancelTimers() {
		if (myTask != null) {
			myTask.cancel();
			myTask = null;
		}
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
		if (myTimerBlow != null) {
			myTimerBlow.cancel();
			myTimerBlow = null;
		}
	}

	/**
	 * Emptying listElements makes any uploadAllPosition call that is still queued do nothing.
	 */
	private void cancelAllTimers() {
		cancelTimers();
		cancelContador();
		// finishGame cancels the blow timer before its next tick can set endBlow, so it is set here
		endBlow = true;
		listElements.clear();
	}

	/**
	 * Builds the pause popup inside relTotal. Resume removes it and restarts the clock and
	 * movement; restart and exit replace the fragment.
	 */
	private void showPopupPause() {
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final RelativeLayout popupPause = (RelativeLayout) layoutInflater
				.inflate(R.layout.popup_pause, relTotal, false);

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

		OutlineTextView textResume = (OutlineTextView) popupPause
				.findViewById(R.id.text_resume);
		textResume.setTypeface(activity.getUtils().getTipoCN());

		OutlineTextView text_restart = (OutlineTextView) popupPause
				.findViewById(R.id.text_restart);
		text_restart.setTypeface(activity.getUtils().getTipoCN());

		OutlineTextView text_exit = (OutlineTextView) popupPause
				.findViewById(R.id.text_exit);
		text_exit.setTypeface(activity.getUtils().getTipoCN());

		textResume.setText(activity
				.getString(R.string.dinoadventures_popuppausa_resume) + " ");
		text_restart.setText(activity
				.getString(R.string.dinoadventures_popuppausa_restart) + " ");
		text_exit.setText(activity
				.getString(R.string.dinoadventures_popuppausa_exit) + " ");

		RelativeLayout btn_resume = (RelativeLayout) popupPause
				.findViewById(R.id.btn_resume);
		btn_resume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupPause != null) {
					AppUtils.unbindDrawables(popupPause);
				}
				activity.playPopSound();
				relTotal.removeView(popupPause);
				// Resumir comptador
				isCounting = true;

				isPaused = false;
				AppUtils.disableEnableControls(true, relTotal);
			}
		});

		RelativeLayout btn_restart = (RelativeLayout) popupPause
				.findViewById(R.id.btn_restart);
		btn_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupPause != null) {
					AppUtils.unbindDrawables(popupPause);
				}
				// Clearing the cover flag makes the new instance's onCreateView take the branch
				// that starts the game straight from layout.
				activity.setLoadPortadaGame(false);

				activity.playPopSound();
				relTotal.removeView(popupPause);
				activity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Isla1_Game2()).commit();
			}
		});

		RelativeLayout btn_exit = (RelativeLayout) popupPause
				.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupPause != null) {
					AppUtils.unbindDrawables(popupPause);
				}
				activity.playPopSound();
				relTotal.removeView(popupPause);
				activity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content, new Fragment_Isla1_Mapa())
						.commit();
			}
		});

		relTotal.addView(popupPause);
	}

	/**
	 * Ends the game: plays the victory sound and spoken win line, stops every timer, and stores
	 * the elapsed seconds as the result. It then shows the end popup with whether the result was a
	 * record.
	 */
	private void finishGame() {
		activity.trackPage("/BakeThePie/end");
		fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);

		if (speachSounds != null && !speachSounds.isPlaying()) {
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island1_game2_game_won.mp3")));

		} else if (speachSounds != null && speachSounds.isPlaying()) {
			speachSounds.stop();
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island1_game2_game_won.mp3")));
		}

		if (speachSounds != null) {
			speachSounds.start();
		}
		Log.v("Humo", "finishGame");
		isCounting = false;
		isPaused = true;
		cancelAllTimers();
		cancelContador();

		GameResultado resultado = new GameResultado();
		// Missing child or parent identifiers are stored as "-".
		if (activity.getChildActual() != null) {
			resultado.setId_hijo(activity.getChildActual().getId_child());
		} else {
			resultado.setId_hijo("-");
		}
		if (!TextUtils.isEmpty(activity.getUtils().getSharedPreferences()
				.getString("customerId", ""))) {
			resultado
					.setId_padre(activity
							.getUtils()
							.getSharedPreferences()
							.getString(
									"customerId", ""));
		} else {
			resultado.setId_padre("-");
		}
		resultado.setId_juego("12");
		// The score is the elapsed time in seconds counted by MyTimerTaskContador.
		resultado.setResultado("" + progressTime);
		resultado.setFecha(AppUtils.getTimeStamp());

		// insertNewResultado's return value tells the end popup whether this result is a record.
		boolean isRecord = activity.getDatabase().insertNewResultado(resultado);
		activity.showPopupEndGame(isRecord, resultado, 1);
	}

	/**
	 * Fallback used when startGame throws: leaves this game for the islands menu.
	 */
	private void catchExceptions() {
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Menu_Islas())
				.commit();
	}
}

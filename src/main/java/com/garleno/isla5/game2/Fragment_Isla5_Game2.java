/*
 * Runs a counting game: a flashlight sweep briefly lights a dark scene showing one to three copies
 * of up to three animal species, and the player then picks how many of the asked species appeared.
 * onCreateView loads every image and either plays an intro with a skip button or starts right
 * after layout; startTutorial leads to startGame and startNewTourn, which draw the species and
 * counts, then loadAnimals fills listImageViewToShow and startAllAnimations chains the flashlight
 * stages before showSelectResult asks the question. A correct tap scores, emits particles and
 * replays the sweep with only the asked species before nextRonda advances round and level. A wrong
 * tap shows the answer and ends through locutionFinishGame and finishGame, which save the result.
 * Animator, media-player and handler callbacks all check the shared isVisible flag, which
 * onDestroyView clears, and the animation field holds the most recently created flashlight
 * animator so pause and resume can reach it.
 */
package com.garleno.isla5.game2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;
import com.plattysoft.leonids.ParticleSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Game state lives in fields that the animator, media-player and handler callbacks read and change
 * long after the method that scheduled them has returned, so the order in which those callbacks
 * fire decides what the next step sees.
 */
@SuppressLint("NewApi")
public class Fragment_Isla5_Game2 extends Fragment {

	/**
	 * Root view inflated in onCreateView; showSelectResult and emitParticulas look up the answer
	 * texts and the particle emitters in it on every round.
	 */
	View view;
	/**
	 * Host activity, cast once in onCreateView and used for the sound path, shared preferences,
	 * the results database, the cover layout and fragment transactions.
	 */
	MainActivity activity;
	/**
	 * Becomes true only in the first global layout pass and false in onDestroyView; every delayed
	 * callback checks it, so no step runs before the view is laid out or after it is gone.
	 */
	private boolean isVisible = false;
	/**
	 * Makes startTutorial run once: the skip button and the intro's completion listener both test
	 * and set it, and whichever runs first wins.
	 */
	private boolean isLoaded = false;
	/**
	 * True while the pause popup or a forced tutorial is open; the pause button does nothing while
	 * it is set, so a second popup can't stack on the first.
	 */
	private boolean isPaused = false;
	/**
	 * Holds the latest spoken clip; it is reassigned for the intro, level-done, question, bonus,
	 * wrong-answer and closing clips, so stopSoundPregunta and onDestroyView only reach whichever
	 * one was created last.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	/**
	 * Background loop created in startGame and released in onDestroyView.
	 */
	MediaPlayer musicSounds = new MediaPlayer();
	/**
	 * Short-sound pool in which stream id 1 carries voice lines and id 2 animal effects, so
	 * stopSoundById(1) silences the voice and leaves the effect.
	 */
	private SoundManagerFfx fxSounds = new SoundManagerFfx();

	/**
	 * relSelectNumeros is the answer panel holding the three number choices; it is hidden during
	 * every sweep and shown again when the sweep ends.
	 */
	RelativeLayout relTotal, relSelectNumeros;
	TextView btnSkipPortada;

	/**
	 * Score display, rewritten from counterCorrects after each correct answer.
	 */
	OutlineTextView aciertos;

	/**
	 * Tinted particle bitmap built once in onCreateView and reused for every burst.
	 */
	Bitmap particulaOk;
	/**
	 * Side in pixels of the particle bitmap; 20 unless the screen checks in onCreateView raise it.
	 */
	int scaleParticulas = 20;

	/**
	 * Two-layer background: startTransition(1000) crossfades to the second image while the
	 * flashlight is up and reverseTransition(1000) returns to the first as it goes down.
	 */
	TransitionDrawable tdfondo;
	/**
	 * Flashlight animator of the stage now running; each stage assigns its own animator here
	 * before starting it, which is what lets stopAnimations pause the right one.
	 */
	ObjectAnimator animation;
	ObjectAnimator animationAlpha;
	ImageView fondo, linterna, btn_repeat;
	/**
	 * Eighteen views, three per species, each tagged in onCreateView with a species number 1 to 6;
	 * addRandomAnimal1 picks among them by species and index 1 to 3.
	 */
	CustomAnimal buho1, buho2, buho3, luciernaga1, luciernaga2, luciernaga3,
			ardilla1, ardilla2, ardilla3, lobo1, lobo2, lobo3, zorro1, zorro2,
			zorro3, oso1, oso2, oso3;

	/**
	 * level runs from 1 to 3 and ronda counts rounds inside a level: levels 1 and 2 each last two
	 * rounds, and level 3 lasts until a wrong answer.
	 */
	int level = 1, ronda = 1;

	// 1 -> Buho 2 -> Luciernaga 3 -> Ardilla 4 -> Lobo 5 -> Zorro 6 -> Oso
	int animal1 = 0, animal2 = 0, animal3 = 0;
	List<Integer> listPreguntes = new ArrayList<Integer>();
	/**
	 * Asked species of the previous round; startNewTourn redraws until the new one differs, and
	 * the start value -1 means the first draw is never rejected.
	 */
	int lastQuestion1 = -1;
	// Son la cantidad de un mismo animal que sale ( 1, 2 o 3 )
	int qttAnimals1 = 0, qttAnimals2 = 0, qttAnimals3 = 0;
	/**
	 * Views shown this round, filled by loadAnimals; showAnimalsAnimated later strips it to the
	 * asked species, and stopAnimations walks it to pause their fades.
	 */
	List<CustomAnimal> listImageViewToShow = new ArrayList<CustomAnimal>();

	/**
	 * counterCorrects is both the score and the saved result; qttRepeat starts at 1 and nothing
	 * here resets it, so with maxRepeat 3 the replay button allows two replays in the whole game
	 * (1 to 2, then 2 to 3).
	 */
	int counterCorrects = 0, qttRepeat = 1, maxRepeat = 3;

	/**
	 * Set while a spoken message from nextRonda or repeatAnimalsShow is playing. It keeps a second
	 * one from starting over it and is cleared in the completion listener or when an answer is
	 * tapped.
	 */
	private boolean isPlayingAudioMessage = false;

	/**
	 * Builds the whole scene before the game starts: picks the layout, loads every bitmap from the
	 * expansion file, wires the buttons, and chooses between the intro path and starting straight
	 * after the first layout pass.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Extra-large mdpi screens with a bottom bar get an alternate layout; everything after
		// this looks views up by the same ids in either layout.
		if (AppUtils.isBarraBottom && AppUtils.isXLargeScreen
				&& AppUtils.isMdpi) {
			view = inflater.inflate(R.layout.fragment_isla5_game2_barra,
					container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_isla5_game2, container,
					false);
		}
		activity = (MainActivity) getActivity();

		activity.trackPage("/CantSeeAThing/play");

		activity.setNumFragment(2);
		activity.downVolumeInsideTransition(true);

		relTotal = (RelativeLayout) view.findViewById(R.id.container);

		// Replays the tutorial mid-game through forceTutorial, which pauses the running animators
		// first and resumes them when the tutorial closes.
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

		relSelectNumeros = (RelativeLayout) view
				.findViewById(R.id.relselectresult);

		aciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		aciertos.setShadow(false);
		aciertos.setTypeface(activity.getUtils().getTipoToasted());
		aciertos.setText("0");

		// Phones at xxhdpi or xxxhdpi use 40 px particles and extra-large tablets 20 px at mdpi or
		// 30 px otherwise; every other screen keeps the default 20.
		if (!AppUtils.isTablet) {
			if (AppUtils.isXxxhdpi) {
				scaleParticulas = 40;
			} else if (AppUtils.isXxhdpi) {
				scaleParticulas = 40;
			}
		} else {
			if (AppUtils.isXLargeScreen) {
				if (AppUtils.isMdpi) {
					scaleParticulas = 20;
				} else {
					scaleParticulas = 30;
				}
			}
		}

		// Scaled before recolouring so changeBitmapColor works on the final size; the false
		// argument turns off filtering during scaling.
		Bitmap bmParticulaOk = Bitmap.createScaledBitmap(
				AppUtils.loadResourceFromObb("particula.png", "isla4/juego1/"),
				scaleParticulas, scaleParticulas, false);
		particulaOk = changeBitmapColor(bmParticulaOk,
				Color.argb(255, 252, 196, 36));

		// Both backgrounds share one drawable; cross-fade mode fades the first layer out while the
		// second fades in, instead of drawing the second over an opaque first.
		tdfondo = new TransitionDrawable(new Drawable[] {
				new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb(
						"fondo1.jpg", "isla5/juego2/")),
				new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb(
						"fondo2.jpg", "isla5/juego2/")) });
		tdfondo.setCrossFadeEnabled(true);
		fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageDrawable(tdfondo);

		// The species number stored on each view is what showAnimalsAnimated compares against
		// animal1, so it must match the numbering listed above animal1.
		buho1 = (CustomAnimal) view.findViewById(R.id.buho1);
		buho2 = (CustomAnimal) view.findViewById(R.id.buho2);
		buho3 = (CustomAnimal) view.findViewById(R.id.buho3);
		buho1.setAnimalType(1);
		buho2.setAnimalType(1);
		buho3.setAnimalType(1);

		luciernaga1 = (CustomAnimal) view.findViewById(R.id.luciernaga1);
		luciernaga2 = (CustomAnimal) view.findViewById(R.id.luciernaga2);
		luciernaga3 = (CustomAnimal) view.findViewById(R.id.luciernaga3);
		luciernaga1.setAnimalType(2);
		luciernaga2.setAnimalType(2);
		luciernaga3.setAnimalType(2);

		ardilla1 = (CustomAnimal) view.findViewById(R.id.ardilla1);
		ardilla2 = (CustomAnimal) view.findViewById(R.id.ardilla2);
		ardilla3 = (CustomAnimal) view.findViewById(R.id.ardilla3);
		ardilla1.setAnimalType(3);
		ardilla2.setAnimalType(3);
		ardilla3.setAnimalType(3);

		lobo1 = (CustomAnimal) view.findViewById(R.id.lobo1);
		lobo2 = (CustomAnimal) view.findViewById(R.id.lobo2);
		lobo3 = (CustomAnimal) view.findViewById(R.id.lobo3);
		lobo1.setAnimalType(4);
		lobo2.setAnimalType(4);
		lobo3.setAnimalType(4);

		zorro1 = (CustomAnimal) view.findViewById(R.id.zorro1);
		zorro2 = (CustomAnimal) view.findViewById(R.id.zorro2);
		zorro3 = (CustomAnimal) view.findViewById(R.id.zorro3);
		zorro1.setAnimalType(5);
		zorro2.setAnimalType(5);
		zorro3.setAnimalType(5);

		oso1 = (CustomAnimal) view.findViewById(R.id.oso1);
		oso2 = (CustomAnimal) view.findViewById(R.id.oso2);
		oso3 = (CustomAnimal) view.findViewById(R.id.oso3);
		oso1.setAnimalType(6);
		oso2.setAnimalType(6);
		oso3.setAnimalType(6);

		// Flashlight starts hidden; each flashlight stage's onAnimationStart makes it visible
		// again.
		linterna = (ImageView) view.findViewById(R.id.linterna);
		linterna.setVisibility(View.INVISIBLE);
		linterna.setImageBitmap(AppUtils.loadResourceFromObb(
				"linterna.png", "isla5/juego2/"));

		// Every animal starts invisible; startAlphaAnimal reveals a view when its fade-in starts
		// and hides it when its fade-out ends.
		buho1.setVisibility(View.INVISIBLE);
		buho2.setVisibility(View.INVISIBLE);
		buho3.setVisibility(View.INVISIBLE);

		buho1.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_buho1.png", "isla5/juego2/"));
		buho2.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_buho2.png", "isla5/juego2/"));
		buho3.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_buho3.png", "isla5/juego2/"));

		luciernaga1.setVisibility(View.INVISIBLE);
		luciernaga2.setVisibility(View.INVISIBLE);
		luciernaga3.setVisibility(View.INVISIBLE);

		luciernaga1.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_luciernaga1.png", "isla5/juego2/"));
		luciernaga2.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_luciernaga2.png", "isla5/juego2/"));
		luciernaga3.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_luciernaga3.png", "isla5/juego2/"));

		ardilla1.setVisibility(View.INVISIBLE);
		ardilla2.setVisibility(View.INVISIBLE);
		ardilla3.setVisibility(View.INVISIBLE);

		ardilla1.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_ardilla1.png", "isla5/juego2/"));
		ardilla2.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_ardilla2.png", "isla5/juego2/"));
		ardilla3.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_ardilla3.png", "isla5/juego2/"));

		lobo1.setVisibility(View.INVISIBLE);
		lobo2.setVisibility(View.INVISIBLE);
		lobo3.setVisibility(View.INVISIBLE);

		lobo1.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_lobo1.png", "isla5/juego2/"));
		lobo2.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_lobo2.png", "isla5/juego2/"));
		lobo3.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_lobo3.png", "isla5/juego2/"));

		zorro1.setVisibility(View.INVISIBLE);
		zorro2.setVisibility(View.INVISIBLE);
		zorro3.setVisibility(View.INVISIBLE);

		zorro1.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_zorro1.png", "isla5/juego2/"));
		zorro2.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_zorro2.png", "isla5/juego2/"));
		zorro3.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_zorro3.png", "isla5/juego2/"));

		oso1.setVisibility(View.INVISIBLE);
		oso2.setVisibility(View.INVISIBLE);
		oso3.setVisibility(View.INVISIBLE);

		oso1.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_oso1.png", "isla5/juego2/"));
		oso2.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_oso2.png", "isla5/juego2/"));
		oso3.setImageBitmap(AppUtils.loadResourceFromObb(
				"animal_oso3.png", "isla5/juego2/"));

		// Intro path: shows the cover layout, plays the spoken intro and starts the tutorial
		// either when the intro ends or when skip is tapped.
		if (activity.isLoadPortadaGame()) {
			activity.loadPortadaLayout(activity, 5, 2);
			// The skip button is part of the activity's cover layout rather than this fragment's
			// view, so it is found through the activity.
			btnSkipPortada = (TextView) activity.findViewById(R.id.btnskip);
			btnSkipPortada.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.playPopSound();
					if (!isLoaded) {
						isLoaded = true;

						// Stopping the intro here keeps its completion listener from firing, so
						// isLoaded is the only guard needed against a second start.
						if (speachSounds != null && speachSounds.isPlaying()) {
							speachSounds.stop();
							speachSounds.release();
						}

						startTutorial();
					}
				}
			});

			// isVisible waits for the first layout pass because the flashlight offsets come from
			// linterna.getHeight(), which is 0 before layout.
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				@SuppressLint("NewApi")
				public void onGlobalLayout() {
					btnSkipPortada.setVisibility(View.VISIBLE);
					if (!isVisible) {
						isVisible = true;

						// Pre-API-16 devices only have the older removal method; removing the
						// listener after the first pass makes the block run once.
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

			// If the clip can't be created, create returns null, no completion listener is set,
			// and only the skip button can start the tutorial.
			speachSounds = MediaPlayer.create(
					activity,
					Uri.fromFile(new File(activity.getPathSounds()
							+ "island5_game2_intro.mp3")));
			if (speachSounds != null) {
				speachSounds.start();
				speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.stop();
						mp.release();

						// Starts the tutorial only when skip hasn't already done so and layout has
						// happened; if the intro ends before layout, the skip button is the way
						// on.
						if (!isLoaded && isVisible) {
							isLoaded = true;
							startTutorial();
						}
					}
				});
			}

		} else {
			// No cover: the first layout pass both marks the view ready and starts the tutorial.
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				@SuppressLint("NewApi")
				public void onGlobalLayout() {
					if (!isVisible) {
						isVisible = true;

						startTutorial();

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

		// Pause button: controls are disabled before the popup is added, so only the popup's own
		// buttons take taps until resume re-enables them.
		ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_btn_pausa.png", "general/"));
		btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.playPopSound();

				if (!isPaused) {
					AppUtils.disableEnableControls(false, relTotal);
					isPaused = true;
					stopAnimations(true);
					showPopupPause();
				}
			}
		});

		// Replay button for the current sweep; its visibility is managed by showSelectResult and
		// repeatAnimalsShow.
		btn_repeat = (ImageView) view.findViewById(R.id.repeat);
		btn_repeat.setImageBitmap(AppUtils.loadResourceFromObb(
				"btn_repetir.png", "isla5/juego2/"));
		btn_repeat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				repeatAnimalsShow();
			}
		});

		fxSounds.initSounds(activity, 10);

		return view;
	}

	/**
	 * Pauses the running animators, opens the tutorial and resumes them when it ends; unlike
	 * startTutorial it leaves the cover alone and does not start a new game.
	 */
	private void forceTutorial() {
		isPaused = true;
		stopAnimations(true);

		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(activity, 5, 2, false,
				new ControllerTutoriales.onEndTutorial() {

					@Override
					public void onTutorialEnd() {
						isPaused = false;
						stopAnimations(false);
					}
				});
	}

	/**
	 * In debug builds the tutorial always shows; otherwise the preference tutorial52 is committed
	 * before the tutorial opens, so it shows once even if left part-way, and every branch ends by
	 * removing the cover and calling startGame.
	 */
	private void startTutorial() {

		if (DinoAplicattion.debug) {
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(activity, 5, 2, false,
					new ControllerTutoriales.onEndTutorial() {

						@Override
						public void onTutorialEnd() {
							activity.removePortadaLayout();
							startGame();
						}
					});
		} else {
			if (!activity.getUtils().getSharedPreferences()
					.getBoolean("tutorial52", false)) {
				activity.getUtils().getSharedPreferences().edit()
						.putBoolean("tutorial52", true).commit();

				ControllerTutoriales tutoriales = new ControllerTutoriales();
				tutoriales.startTutorial(activity, 5, 2, false,
						new ControllerTutoriales.onEndTutorial() {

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
	}

	/**
	 * Returns a recoloured copy of the source one pixel smaller in each direction (a 40×40 source
	 * gives 39×39), drawn over itself through a lighting filter.
	 */
	private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
				sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);

		Paint p = new Paint();

		// The filter multiplies each channel by the colour's channel / 255 and adds 1, which as
		// 0x000001 raises only blue: white becomes (252, 196, 37) and black becomes (0, 0, 1).
		ColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);

		Canvas canvas = new Canvas(resultBitmap);
		// The copy is both the canvas target and the drawn bitmap, so the filtered pixels replace
		// the unfiltered ones in place.
		canvas.drawBitmap(resultBitmap, 0, 0, p);

		return resultBitmap;
	}

	/**
	 * Pauses (true) or resumes (false) the current flashlight stage and each shown animal's fade
	 * together, so the scene freezes as one.
	 */
	@SuppressLint("NewApi")
	private void stopAnimations(boolean pause) {
		Log.v("PauseAnimation", "Build.VERSION.SDK_INT=  "
				+ Build.VERSION.SDK_INT);

		// Animator.pause and resume exist only from API 19, so on older devices the animations
		// keep running behind the pause popup.
		if (Build.VERSION.SDK_INT >= 19) {
			if (pause) {
				Log.v("PauseAnimation", "stopAnimations " + pause);
				// animation is null until the first sweep and an animal's stored animator is null
				// until its first fade, so failures here are ignored.
				try {
					animation.pause();
				} catch (Exception e) {

				}

				for (CustomAnimal animal : listImageViewToShow) {
					try {
						animal.getAnim().pause();
					} catch (Exception e) {

					}
				}
			} else {
				Log.v("PauseAnimation", "stopAnimations " + pause);
				try {
					animation.resume();
				} catch (Exception e) {

				}

				for (CustomAnimal animal : listImageViewToShow) {
					try {
						animal.getAnim().resume();
					} catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * Starts the looping music at 40 % volume and then the first round; a failure creating the
	 * music is ignored so the game still starts.
	 */
	private void startGame() {
		try {
			musicSounds = MediaPlayer.create(activity,
					R.raw.island5_game2_music_game_2);
			if (musicSounds != null) {
				musicSounds.setVolume(0.4f, 0.4f);
				musicSounds.setLooping(true);
				musicSounds.start();
			}
		} catch (Exception e) {

		}

		startNewTourn();
	}

	/**
	 * Advances the round after a correct answer; when ronda reaches 3 on level 1 or 2 it plays a
	 * level-done clip and moves up a level. Trace: level 1, ronda 2 becomes 3, the clip starts,
	 * then ronda = 1 and level = 2, and the clip's end starts a level-2 round.
	 */
	private void nextRonda() {
		Log.v("StopSound", "nextRonda isPlayingAudioMessage= "
				+ isPlayingAudioMessage);
		ronda++;

		// Level 3 never matches, so its rounds just keep counting up and each starts at once.
		if (ronda == 3 && level != 3) {

			if (level == 1) {
				try {
					// Only one spoken message at a time; the flag is cleared by the completion
					// listener or, on a failed create, right below.
					if (!isPlayingAudioMessage) {
						isPlayingAudioMessage = true;
						speachSounds = MediaPlayer
								.create(activity, Uri.fromFile(new File(
										activity.getPathSounds()
												+ "island5_game2_level_done_1.mp3")));
						if (speachSounds != null) {
							speachSounds.start();
							speachSounds
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											Log.v("StopSound",
													"finish sound next ronda");
											mp.stop();
											mp.release();

											// The flag is cleared before startNewTourn so a later
											// message can play, and by now level has already been
											// raised below.
											isPlayingAudioMessage = false;

											startNewTourn();
										}
									});
						} else {
							// create returned null, so the flag is cleared and the check after
							// level++ starts the next round at once instead of waiting on a
							// listener that will never fire.
							isPlayingAudioMessage = false;
						}
					}
				} catch (Exception e) {

				}
			} else if (level == 2) {
				try {
					if (!isPlayingAudioMessage) {
						isPlayingAudioMessage = true;
						speachSounds = MediaPlayer
								.create(activity, Uri.fromFile(new File(
										activity.getPathSounds()
												+ "island5_game2_level_done_2.mp3")));
						if (speachSounds != null) {
							speachSounds.start();
							speachSounds
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											Log.v("StopSound",
													"finish sound next ronda");
											mp.stop();
											mp.release();

											isPlayingAudioMessage = false;

											startNewTourn();
										}
									});
						} else {
							isPlayingAudioMessage = false;
						}
					}
				} catch (Exception e) {

				}
			}

			// Runs right after the clip starts, so level is raised before its completion listener
			// calls startNewTourn.
			ronda = 1;
			level++;
			// Starts the round now only when no clip is playing; otherwise the completion listener
			// does it, so the round isn't started twice.
			if (!isPlayingAudioMessage) {
				startNewTourn();
			}
		} else {
			startNewTourn();
		}
	}

	/**
	 * Draws the asked species animal1 and its count for the current level, adds one or two
	 * distractor species with their own counts on levels 2 and 3, then shows them.
	 */
	private void startNewTourn() {
		if (level == 1) {

			// Rerolls until the asked species differs from the last round's, so the same species
			// is never asked twice in a row.
			int randomQuestion = AppUtils.getRandom(1, 6);
			while (randomQuestion == lastQuestion1) {
				randomQuestion = AppUtils.getRandom(1, 6);
			}
			animal1 = randomQuestion;
			lastQuestion1 = animal1;
			qttAnimals1 = AppUtils.getRandom(1, 3);

			startGameRound();
		} else if (level == 2) {
			int randomQuestion = AppUtils.getRandom(1, 6);
			while (randomQuestion == lastQuestion1) {
				randomQuestion = AppUtils.getRandom(1, 6);
			}
			animal1 = randomQuestion;
			lastQuestion1 = animal1;
			qttAnimals1 = AppUtils.getRandom(1, 3);

			// The distractor only has to differ from the asked species; it may repeat the previous
			// round's species.
			int randomQuestion2 = AppUtils.getRandom(1, 6);
			while (randomQuestion2 == animal1) {
				randomQuestion2 = AppUtils.getRandom(1, 6);
			}
			animal2 = randomQuestion2;

			// Level 2 keeps the total at five or fewer: three of the asked species leave room for
			// one or two distractors.
			if (qttAnimals1 == 3) {
				qttAnimals2 = AppUtils.getRandom(1, 2);
			} else {
				qttAnimals2 = AppUtils.getRandom(1, 3);
			}

			startGameRound();
		} else if (level == 3) {
			int randomQuestion = AppUtils.getRandom(1, 6);
			while (randomQuestion == lastQuestion1) {
				randomQuestion = AppUtils.getRandom(1, 6);
			}
			animal1 = randomQuestion;
			lastQuestion1 = animal1;
			qttAnimals1 = AppUtils.getRandom(1, 3);

			int randomQuestion2 = AppUtils.getRandom(1, 6);
			while (randomQuestion2 == animal1) {
				randomQuestion2 = AppUtils.getRandom(1, 6);
			}
			animal2 = randomQuestion2;

			int randomQuestion3 = AppUtils.getRandom(1, 6);
			while (randomQuestion3 == animal1 || randomQuestion3 == animal2) {
				randomQuestion3 = AppUtils.getRandom(1, 6);
			}
			animal3 = randomQuestion3;

			// With counts from 1 to 3 the three species always total five: 3+1+1, 2+2+1, or for
			// qttAnimals1 = 1 a second count q and a third of 4 − q, e.g. q = 2 gives 1+2+2.
			if (qttAnimals1 == 3) {
				qttAnimals2 = 1;
				qttAnimals3 = 1;
			} else if (qttAnimals1 == 2) {
				qttAnimals2 = 2;
				qttAnimals3 = 1;
			} else if (qttAnimals1 == 1) {
				qttAnimals2 = AppUtils.getRandom(1, 3);

				if (qttAnimals2 == 3) {
					qttAnimals3 = 1;
				} else if (qttAnimals2 == 2) {
					qttAnimals3 = 2;
				} else if (qttAnimals2 == 1) {
					qttAnimals3 = 3;
				}
			}

			startGameRound();
		}
	}

	/**
	 * Kept as a separate step before startShowAnimals; it adds nothing of its own.
	 */
	private void startGameRound() {
		startShowAnimals();
	}

	/**
	 * Plays the question's first part, chosen by grammatical gender of the species, then the
	 * species' plural clip when that part ends; called as the answer panel appears.
	 */
	private void startQuestion1() {

		// Species 2 and 3 take the female first part, all others the male one.
		if (animal1 == 2 || animal1 == 3) {
			speachSounds = MediaPlayer.create(activity,
					Uri.fromFile(new File(activity.getPathSounds()
							+ "island5_game2_question_part1_female.mp3")));
		} else {
			speachSounds = MediaPlayer.create(activity,
					Uri.fromFile(new File(activity.getPathSounds()
							+ "island5_game2_question_part1_male.mp3")));
		}
		if (speachSounds != null) {
			speachSounds.start();
			speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.v("StopSound", "onCompletion 30 seconds");
					mp.stop();
					mp.release();
					// The flag is cleared here even though this method never sets it, so any
					// pending bonus or level message is treated as finished.
					isPlayingAudioMessage = false;
					try {
						// The species clip plays on stream 1 so that stopSoundPregunta can cut it
						// when an answer is tapped; it is skipped once the view is gone.
						if (isVisible) {
							switch (animal1) {
							case 1:
								fxSounds.playSoundNotReadyFromFileWithVolume(1,
										activity.getPathSounds()
												+ "island5_game2_question_owls.mp3",
										100);
								break;
							case 2:
								fxSounds.playSoundNotReadyFromFileWithVolume(1,
										activity.getPathSounds()
												+ "island5_game2_question_fireflies.mp3",
										100);
								break;
							case 3:
								fxSounds.playSoundNotReadyFromFileWithVolume(1,
										activity.getPathSounds()
												+ "island5_game2_question_squirrels.mp3",
										100);
								break;
							case 4:
								fxSounds.playSoundNotReadyFromFileWithVolume(1,
										activity.getPathSounds()
												+ "island5_game2_question_wolves.mp3",
										100);
								break;
							case 5:
								fxSounds.playSoundNotReadyFromFileWithVolume(1,
										activity.getPathSounds()
												+ "island5_game2_question_foxes.mp3",
										100);
								break;
							case 6:
								fxSounds.playSoundNotReadyFromFileWithVolume(1,
										activity.getPathSounds()
												+ "island5_game2_question_bears.mp3",
										100);
								break;

							default:
								break;
							}
						}
					} catch (Exception e) {

					}

				}
			});
		}
	}

	/**
	 * Fills the list for this round, then runs the full sweep that ends with the question.
	 */
	private void startShowAnimals() {
		loadAnimals();
		startAllAnimations(false);
	}

	/**
	 * Rebuilds listImageViewToShow from the counts drawn in startNewTourn: for each species in
	 * play it adds that many different views of it.
	 */
	private void loadAnimals() {
		// Cleared first, since showAnimalsAnimated leaves only the last asked species in the list
		// and its views would otherwise show again.
		listImageViewToShow.clear();

		if (level == 1) {
			if (qttAnimals1 == 1) {
				int randomAnimal = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal1, randomAnimal);
			} else if (qttAnimals1 == 2) {
				// The second index is redrawn until it differs from the first, so two distinct
				// views of the species are used; every two-count block below works the same way.
				int randomAnimal1 = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal1, randomAnimal1);

				int randomAnimal2 = AppUtils.getRandom(1, 3);
				while (randomAnimal1 == randomAnimal2) {
					randomAnimal2 = AppUtils.getRandom(1, 3);
				}
				addRandomAnimal1(animal1, randomAnimal2);
			} else if (qttAnimals1 == 3) {
				// Three of a kind uses all three views of that species, so no draw is needed.
				addRandomAnimal1(animal1, 1);
				addRandomAnimal1(animal1, 2);
				addRandomAnimal1(animal1, 3);
			}

		} else if (level == 2) {
			if (qttAnimals1 == 1) {
				int randomAnimal = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal1, randomAnimal);
			} else if (qttAnimals1 == 2) {
				int randomAnimal1 = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal1, randomAnimal1);

				int randomAnimal2 = AppUtils.getRandom(1, 3);
				while (randomAnimal1 == randomAnimal2) {
					randomAnimal2 = AppUtils.getRandom(1, 3);
				}
				addRandomAnimal1(animal1, randomAnimal2);
			} else if (qttAnimals1 == 3) {
				addRandomAnimal1(animal1, 1);
				addRandomAnimal1(animal1, 2);
				addRandomAnimal1(animal1, 3);
			}

			// Second species on level 2; each species has its own three views, so its picks can't
			// collide with the first species'.
			if (qttAnimals2 == 1) {
				int randomAnimal = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal2, randomAnimal);
			} else if (qttAnimals2 == 2) {
				int randomAnimal1 = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal2, randomAnimal1);

				int randomAnimal2 = AppUtils.getRandom(1, 3);
				while (randomAnimal1 == randomAnimal2) {
					randomAnimal2 = AppUtils.getRandom(1, 3);
				}
				addRandomAnimal1(animal2, randomAnimal2);
			} else if (qttAnimals2 == 3) {
				addRandomAnimal1(animal2, 1);
				addRandomAnimal1(animal2, 2);
				addRandomAnimal1(animal2, 3);
			}

		} else if (level == 3) {
			if (qttAnimals1 == 1) {
				int randomAnimal = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal1, randomAnimal);
			} else if (qttAnimals1 == 2) {
				int randomAnimal1 = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal1, randomAnimal1);

				int randomAnimal2 = AppUtils.getRandom(1, 3);
				while (randomAnimal1 == randomAnimal2) {
					randomAnimal2 = AppUtils.getRandom(1, 3);
				}
				addRandomAnimal1(animal1, randomAnimal2);
			} else if (qttAnimals1 == 3) {
				addRandomAnimal1(animal1, 1);
				addRandomAnimal1(animal1, 2);
				addRandomAnimal1(animal1, 3);
			}

			if (qttAnimals2 == 1) {
				int randomAnimal = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal2, randomAnimal);
			} else if (qttAnimals2 == 2) {
				int randomAnimal1 = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal2, randomAnimal1);

				int randomAnimal2 = AppUtils.getRandom(1, 3);
				while (randomAnimal1 == randomAnimal2) {
					randomAnimal2 = AppUtils.getRandom(1, 3);
				}
				addRandomAnimal1(animal2, randomAnimal2);
			} else if (qttAnimals2 == 3) {
				addRandomAnimal1(animal2, 1);
				addRandomAnimal1(animal2, 2);
				addRandomAnimal1(animal2, 3);
			}

			if (qttAnimals3 == 1) {
				int randomAnimal = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal3, randomAnimal);
			} else if (qttAnimals3 == 2) {
				int randomAnimal1 = AppUtils.getRandom(1, 3);
				addRandomAnimal1(animal3, randomAnimal1);

				int randomAnimal2 = AppUtils.getRandom(1, 3);
				while (randomAnimal1 == randomAnimal2) {
					randomAnimal2 = AppUtils.getRandom(1, 3);
				}
				addRandomAnimal1(animal3, randomAnimal2);
			} else if (qttAnimals3 == 3) {
				addRandomAnimal1(animal3, 1);
				addRandomAnimal1(animal3, 2);
				addRandomAnimal1(animal3, 3);
			}
		}

		Log.v("Animals", "loadAnimals");
		Log.v("Animals", "level=" + level);
		Log.v("Animals", "qttAnimals1=" + qttAnimals1);
		Log.v("Animals", "qttAnimals2=" + qttAnimals2);
		Log.v("Animals", "qttAnimals3=" + qttAnimals3);
		Log.v("Animals", "listImageViewToShow=" + listImageViewToShow.size());
	}

	/**
	 * Runs one sweep of about four seconds: the flashlight rises for 1 s while the background
	 * brightens and animals fade in, sways for 2 s, then drops for 1 s while the background
	 * darkens and animals fade out. With repeat false the question follows; with repeat true the
	 * answer panel simply returns.
	 */
	private void startAllAnimations(final boolean repeat) {
		if (isVisible) {
			// The crossfade starts together with the rise so both take the same 1000 ms.
			tdfondo.startTransition(1000);

			// From an offset of its own height up to 0: the flashlight slides up from one height
			// below its layout position.
			animation = ObjectAnimator
					.ofFloat(linterna, "translationY", linterna.getHeight(), 0)
					.setDuration(1000);
			animation.setInterpolator(new LinearInterpolator());
			animation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					linterna.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {

					if (isVisible) {
						// Sideways sway through 0, 20, −20, 20 and back to 0 px over 2 s, linear,
						// so each 20 px leg takes 500 ms.
						animation = ObjectAnimator
								.ofFloat(
										linterna,
										"translationX",
										0,
										20,
										-20,
										20,
										0)
								.setDuration(2000);
						animation.setInterpolator(new LinearInterpolator());
						animation.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
								linterna.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator arg0) {

								if (isVisible) {
									// Background darkens together with the descent, both over 1000
									// ms.
									tdfondo.reverseTransition(1000);
									
									animation = ObjectAnimator.ofFloat(linterna,
											"translationY",
											0, linterna.getHeight()).setDuration(1000);
									animation.setInterpolator(new LinearInterpolator());
									animation.addListener(new Animator.AnimatorListener() {

										@Override
										public void onAnimationStart(
												Animator animation) {
											linterna.setVisibility(View.VISIBLE);
										}

										@Override
										public void onAnimationRepeat(
												Animator animation) {

										}

										@Override
										public void onAnimationEnd(
												Animator animation) {

											if (isVisible) {
												// A replay only reshows the panel, because the
												// answers and question were set up by
												// showSelectResult before the replay; calling it
												// again would replay the question and rebind the
												// answers.
												if (repeat) {
													relSelectNumeros
															.setVisibility(View.VISIBLE);
												} else {
													showSelectResult();
												}
											}
										}

										@Override
										public void onAnimationCancel(
												Animator animation) {

										}
									});
									animation.start();
									
									// Animals fade out over the same 1000 ms as the descent, so
									// they vanish as the light leaves.
									for (CustomAnimal animal : listImageViewToShow) {
										startAlphaAnimal(animal,false);
									}

								}
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}
						});
						animation.start();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			animation.start();

			// Started right after the rise so the animals fade in during that first second.
			for (CustomAnimal animal : listImageViewToShow) {
				startAlphaAnimal(animal,true);
			}
		}
	}

	/**
	 * Fades one animal view in (show true) or out over 1 s while the view is live; visibility
	 * changes at the start of a fade-in and the end of a fade-out so the view is hidden only once
	 * fully transparent.
	 */
	private void startAlphaAnimal(final CustomAnimal image, boolean show) {
		if (isVisible) {
			Log.v("Animals","startAlphaAnimal= "+show);
			Log.v("Animals","startAlphaAnimal image.getVisibility()= "+image.getVisibility());
			if (show) {
				ObjectAnimator animAlpha = ObjectAnimator.ofFloat(image, "Alpha", 0, 1)
						.setDuration(1000);
				animAlpha.setInterpolator(new LinearInterpolator());
				animAlpha.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						image.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				// Stored on the view so stopAnimations can pause it; each new fade replaces the
				// one stored before.
				image.setAnim(animAlpha);
				animAlpha.start();
			}

			else {
				ObjectAnimator animAlpha = ObjectAnimator.ofFloat(image, "Alpha", 1, 0)
						.setDuration(1000);
				animAlpha.setInterpolator(new LinearInterpolator());
				animAlpha.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// INVISIBLE once alpha reaches 0, so the next fade-in's start is what
						// reveals the view again.
						image.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				image.setAnim(animAlpha);
				animAlpha.start();
			}
		}
	}
	
	/**
	 * Keeps only the views of the asked species, then replays the sweep for a correct answer
	 * (finish false) or shows them for the ending (finish true).
	 */
	private void showAnimalsAnimated(boolean finish) {

		// Removal goes through the iterator, since removing from the list inside a for-each loop
		// would throw ConcurrentModificationException.
		Iterator<CustomAnimal> itr = listImageViewToShow.iterator();
		while (itr.hasNext()) {
			CustomAnimal strElement = itr.next();
			if (strElement.getAnimalType() != animal1) {
				itr.remove();
				Log.v("Animals", "removeAnimal= "+strElement.getAnimalType());
			}
		}

		if (!finish) {
			startAllAnimationsAcerted();
		} else {
			showFinishAnimated();
		}
	}
	
	/**
	 * Ending sweep: rise, brighten, sway and fade in, with no descent or next step, so the asked
	 * species stays lit while the wrong-answer clip and end popup take over.
	 */
	private void showFinishAnimated() {
		if (isVisible) {
			tdfondo.startTransition(1000);

			animation = ObjectAnimator
					.ofFloat(linterna, "translationY", linterna.getHeight(), 0)
					.setDuration(1000);
			animation.setInterpolator(new LinearInterpolator());
			animation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					linterna.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {

					if (isVisible) {
						animation = ObjectAnimator
								.ofFloat(
										linterna,
										"translationX",
										0,
										20,
										-20,
										20,
										0)
								.setDuration(2000);
						animation.setInterpolator(new LinearInterpolator());
						animation.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
								linterna.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {

							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}
						});
						animation.start();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			animation.start();

			for (CustomAnimal animal : listImageViewToShow) {
				startAlphaAnimal(animal,true);
			}
		}
	}

	/**
	 * Correct-answer sweep over the remaining asked species: it names the species after the rise,
	 * drops the light more slowly and ends by calling nextRonda.
	 */
	private void startAllAnimationsAcerted() {
		if (isVisible) {
			tdfondo.startTransition(1000);
			animation = ObjectAnimator
					.ofFloat(linterna, "translationY", linterna.getHeight(), 0)
					.setDuration(1000);
			animation.setInterpolator(new LinearInterpolator());
			animation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					linterna.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {

					if (isVisible) {
						// A single animal gets the singular name clip; two or three get the plural
						// clip, which is the same one the question used.
						if (qttAnimals1 == 1) {
							playSoundActualAnimal(false);
						} else {
							playSoundActualAnimal(true);
						}

						animation = ObjectAnimator
								.ofFloat(
										linterna,
										"translationX",
										0,
										20,
										-20,
										20,
										0)
								.setDuration(2000);
						animation.setInterpolator(new LinearInterpolator());
						animation.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
								linterna.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator arg0) {

								if (isVisible) {
									tdfondo.reverseTransition(1000);
									
									// The 1200 ms descent outlasts the 1000 ms fade-out started
									// beside it, so the animals are gone 200 ms before nextRonda
									// loads the next set.
									animation = ObjectAnimator.ofFloat(linterna,"translationY",
											0, linterna.getHeight()).setDuration(1200);
									animation.setInterpolator(new LinearInterpolator());
									animation.addListener(new Animator.AnimatorListener() {

										@Override
										public void onAnimationStart(
												Animator animation) {
											linterna.setVisibility(View.VISIBLE);
										}

										@Override
										public void onAnimationRepeat(
												Animator animation) {

										}

										@Override
										public void onAnimationEnd(
												Animator animation) {

											if (isVisible) {
												nextRonda();
											}
										}

										@Override
										public void onAnimationCancel(
												Animator animation) {

										}
									});
									animation.start();
									
									for (CustomAnimal animal : listImageViewToShow) {
										startAlphaAnimal(animal,false);
									}

								}
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}
						});
						animation.start();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			animation.start();

			for (CustomAnimal animal : listImageViewToShow) {
				startAlphaAnimal(animal,true);
			}
		}
	}

	/**
	 * Names the asked species on stream 1, singular or plural, and plays its effect on stream 2 so
	 * both sound together; sound errors are ignored.
	 */
	private void playSoundActualAnimal(boolean plural) {
		try {
			switch (animal1) {
			case 1:

				if (!plural) {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds()
									+ "island5_game2_owl.mp3",
							100);
				} else {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds()
									+ "island5_game2_question_owls.mp3",
							100);
				}

				fxSounds.playSoundNotReadyWithVolume(2,
						R.raw.island5_game2_owl_sfx, 100);
				break;
			case 2:

				if (!plural) {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds()
									+ "island5_game2_firefly.mp3",
							100);
				} else {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds()
									+ "island5_game2_question_fireflies.mp3",
							100);
				}

				fxSounds.playSoundNotReadyWithVolume(2,
						R.raw.island5_game2_firefly_sfx, 100);
				break;
			case 3:

				if (!plural) {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds()
									+ "island5_game2_squirrel.mp3",
							100);
				} else {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds()
									+ "island5_game2_question_squirrels.mp3",
							100);
				}

				fxSounds.playSoundNotReadyWithVolume(2,
						R.raw.island5_game2_squirrel_sfx, 100);
				break;
			case 4:

				if (!plural) {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds()
									+ "island5_game2_wolf.mp3",
							100);
				} else {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds()
									+ "island5_game2_question_wolves.mp3",
							100);
				}

				fxSounds.playSoundNotReadyWithVolume(2,
						R.raw.island5_game2_wolf_sfx, 100);
				break;
			case 5:

				if (!plural) {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds()
									+ "island5_game2_fox.mp3",
							100);
				} else {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds()
									+ "island5_game2_question_foxes.mp3",
							100);
				}

				fxSounds.playSoundNotReadyWithVolume(2,
						R.raw.island5_game2_fox_sfx, 100);

				break;
			case 6:

				if (!plural) {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds() + "island5_game2_bear.mp3",
							100);
				} else {
					fxSounds.playSoundNotReadyFromFileWithVolume(
							1,
							activity.getPathSounds()
									+ "island5_game2_question_bears.mp3",
							100);
				}

				fxSounds.playSoundNotReadyWithVolume(2,
						R.raw.island5_game2_bear_sfx, 100);
				break;

			default:
				break;
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Replays the sweep with the bonus clip: qttRepeat 1 to 2 hides the button while keeping its
	 * space, and 2 to 3 removes it for good, since showSelectResult keeps it gone once qttRepeat
	 * equals maxRepeat.
	 */
	private void repeatAnimalsShow() {
		qttRepeat++;
		if (qttRepeat == maxRepeat) {
			btn_repeat.setVisibility(View.GONE);
		} else {
			btn_repeat.setVisibility(View.INVISIBLE);
		}
		// The panel is hidden during the replay; startAllAnimations(true) shows it again at the
		// end without rebuilding it.
		relSelectNumeros.setVisibility(View.GONE);
		startAllAnimations(true);

		try {
			// The bonus clip starts only when no other message is playing, sharing the flag with
			// nextRonda.
			if (!isPlayingAudioMessage) {
				isPlayingAudioMessage = true;
				speachSounds = MediaPlayer
						.create(activity, Uri.fromFile(new File(
								activity.getPathSounds()
										+ "island5_game2_bonus.mp3")));
				if (speachSounds != null) {
					speachSounds.start();
					speachSounds
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
		} catch (Exception e) {

		}
	}

	/**
	 * Appends the view for species animal (1 to 6) and index randomAnimal (1 to 3) to
	 * listImageViewToShow; any other value adds nothing.
	 */
	private void addRandomAnimal1(int animal, int randomAnimal) {
		switch (animal) {
		case 1:
			switch (randomAnimal) {
			case 1:
				listImageViewToShow.add(buho1);
				break;
			case 2:
				listImageViewToShow.add(buho2);
				break;
			case 3:
				listImageViewToShow.add(buho3);
				break;

			default:
				break;
			}
			break;
		case 2:
			switch (randomAnimal) {
			case 1:
				listImageViewToShow.add(luciernaga1);
				break;
			case 2:
				listImageViewToShow.add(luciernaga2);
				break;
			case 3:
				listImageViewToShow.add(luciernaga3);
				break;

			default:
				break;
			}
			break;
		case 3:
			switch (randomAnimal) {
			case 1:
				listImageViewToShow.add(ardilla1);
				break;
			case 2:
				listImageViewToShow.add(ardilla2);
				break;
			case 3:
				listImageViewToShow.add(ardilla3);
				break;

			default:
				break;
			}
			break;
		case 4:
			switch (randomAnimal) {
			case 1:
				listImageViewToShow.add(lobo1);
				break;
			case 2:
				listImageViewToShow.add(lobo2);
				break;
			case 3:
				listImageViewToShow.add(lobo3);
				break;

			default:
				break;
			}
			break;
		case 5:
			switch (randomAnimal) {
			case 1:
				listImageViewToShow.add(zorro1);
				break;
			case 2:
				listImageViewToShow.add(zorro2);
				break;
			case 3:
				listImageViewToShow.add(zorro3);
				break;

			default:
				break;
			}
			break;
		case 6:
			switch (randomAnimal) {
			case 1:
				listImageViewToShow.add(oso1);
				break;
			case 2:
				listImageViewToShow.add(oso2);
				break;
			case 3:
				listImageViewToShow.add(oso3);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sets up the answer panel for the round: the asked species' picture, the three choices, their
	 * click handlers, the spoken question and the replay button.
	 */
	private void showSelectResult() {
		if (isVisible) {
			// The picture tells the player which species to count; any unknown animal1 falls back
			// to the owl picture.
			ImageView animal1Image = (ImageView) view.findViewById(R.id.animal1);
			animal1Image.setImageBitmap(getBitmapForQuestion());

			final OutlineTextView textResposta1 = (OutlineTextView) view
					.findViewById(R.id.animal1numero1);
			textResposta1.setShadow(false);
			textResposta1.setTypeface(activity.getUtils()
					.getTipoToasted());
			textResposta1
					.setText(activity
							.getString(R.string.dinoadventures_isla5_juego2_1));

			final OutlineTextView textResposta2 = (OutlineTextView) view
					.findViewById(R.id.animal1numero2);
			textResposta2.setShadow(false);
			textResposta2.setTypeface(activity.getUtils()
					.getTipoToasted());
			textResposta2
					.setText(activity
							.getString(R.string.dinoadventures_isla5_juego2_2));

			final OutlineTextView textResposta3 = (OutlineTextView) view
					.findViewById(R.id.animal1numero3);
			textResposta3.setShadow(false);
			textResposta3.setTypeface(activity.getUtils()
					.getTipoToasted());
			textResposta3
					.setText(activity
							.getString(R.string.dinoadventures_isla5_juego2_3));

			// Re-enabled each round, since the previous tap disabled all three.
			textResposta1.setEnabled(true);
			textResposta2.setEnabled(true);
			textResposta3.setEnabled(true);

			// Each handler compares its own number with qttAnimals1 only; the distractor counts
			// play no part in scoring. Setting a listener replaces last round's, so one tap runs
			// one handler.
			textResposta1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stopSoundPregunta();

					// Correct: all three choices are disabled so a second tap can't score twice,
					// and the panel stays until the delayed step in emitParticulas hides it.
					if (1 == qttAnimals1) {
						textResposta1.setEnabled(false);
						textResposta2.setEnabled(false);
						textResposta3.setEnabled(false);
						incrementarPuntuacio();
						emitParticulas(1);
					} else {
						// Wrong: a single mistake ends the game, so the panel closes at once.
						relSelectNumeros.setVisibility(View.GONE);

						textResposta1.setEnabled(false);
						textResposta2.setEnabled(false);
						textResposta3.setEnabled(false);

						try {
							fxSounds.playSoundNotReady(1,
									R.raw.sfx_accion_incorrecta);
						} catch (Exception e) {

						}
						locutionFinishGame();
						// Reveals the asked species while the wrong-answer clip plays and
						// finishGame waits for it.
						showAnimalsAnimated(true);
					}
				}
			});

			textResposta2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stopSoundPregunta();

					if (2 == qttAnimals1) {
						textResposta1.setEnabled(false);
						textResposta2.setEnabled(false);
						textResposta3.setEnabled(false);
						incrementarPuntuacio();
						emitParticulas(2);
					} else {
						relSelectNumeros.setVisibility(View.GONE);

						textResposta1.setEnabled(false);
						textResposta2.setEnabled(false);
						textResposta3.setEnabled(false);

						try {
							fxSounds.playSoundNotReady(1,
									R.raw.sfx_accion_incorrecta);
						} catch (Exception e) {

						}
						locutionFinishGame();
						showAnimalsAnimated(true);
					}
				}
			});

			textResposta3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stopSoundPregunta();

					if (3 == qttAnimals1) {
						textResposta1.setEnabled(false);
						textResposta2.setEnabled(false);
						textResposta3.setEnabled(false);
						incrementarPuntuacio();
						emitParticulas(3);
					} else {
						relSelectNumeros.setVisibility(View.GONE);

						textResposta1.setEnabled(false);
						textResposta2.setEnabled(false);
						textResposta3.setEnabled(false);

						try {
							fxSounds.playSoundNotReady(1,
									R.raw.sfx_accion_incorrecta);
						} catch (Exception e) {

						}
						Log.v("Respostes", "Resposta erronea");
						locutionFinishGame();
						showAnimalsAnimated(true);
					}
				}
			});

			// The question is spoken just as the panel appears; tapping any choice cuts it through
			// stopSoundPregunta.
			startQuestion1();

			// Keeps the replay button removed once both replays are used; otherwise it shows again
			// for the new question.
			if (qttRepeat == maxRepeat) {
				btn_repeat.setVisibility(View.GONE);
			} else {
				btn_repeat.setVisibility(View.VISIBLE);
			}

			relSelectNumeros.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Plays the correct-answer sound and bursts particles from the emitter above the tapped choice
	 * (1 to 3), then hides the panel and starts the correct-answer sweep.
	 */
	private void emitParticulas(int background) {
		try {
			fxSounds.playSoundNotReady(1, R.raw.sfx_toque_manzanas);
		} catch (Exception e) {

		}

		if (Build.VERSION.SDK_INT >= 11) {
			try {
				// At most 100 particles of particulaOk, each living 500 ms, drawn inside the view
				// with id background_hook.
				ParticleSystem ps = new ParticleSystem(activity,
						100, particulaOk,
						500L, R.id.background_hook);
				ps.setScaleRange(0.9f, 1.1f);
				ps.setSpeedRange(0.08f, 0.12f);
				ps.setFadeOut(100L, new AccelerateInterpolator());

				// Each choice has its own emitter view; any other value emits nothing.
				switch (background) {
				case 1:
					ps.oneShot(view.findViewById(R.id.emiter_1),
							100);
					break;
				case 2:
					ps.oneShot(view.findViewById(R.id.emiter_2),
							100);
					break;
				case 3:
					ps.oneShot(view.findViewById(R.id.emiter_3),
							100);
					break;

				default:
					break;
				}
			} catch (Exception e) {

			}

			// The 600 ms delay outlasts the 500 ms particle lifetime, so the burst finishes before
			// the panel closes and the sweep starts.
			Handler handler2 = new Handler();
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (isVisible) {
							relSelectNumeros.setVisibility(View.GONE);
							showAnimalsAnimated(false);
						}
					} catch (Exception e) {

					}
				}
			}, 600);
		} else {
			showAnimalsAnimated(false);
		}
	}

	private void incrementarPuntuacio() {
		counterCorrects++;
		Log.v("Puntuacio", "Puntuacio= " + counterCorrects);

		aciertos.setText("" + counterCorrects);
	}

	/**
	 * Loads the large picture of the asked species for the answer panel; unknown values fall back
	 * to the owl.
	 */
	private Bitmap getBitmapForQuestion() {
		Bitmap bitmap;
		switch (animal1) {
		case 1:
			bitmap = AppUtils.loadResourceFromObb(
					"animalbig_buho.png", "isla5/juego2/");
			break;
		case 2:
			bitmap = AppUtils.loadResourceFromObb(
					"animalbig_luciernaga.png", "isla5/juego2/");
			break;
		case 3:
			bitmap = AppUtils.loadResourceFromObb(
					"animalbig_ardilla.png", "isla5/juego2/");
			break;
		case 4:
			bitmap = AppUtils.loadResourceFromObb(
					"animalbig_lobo.png", "isla5/juego2/");
			break;
		case 5:
			bitmap = AppUtils.loadResourceFromObb(
					"animalbig_zorro.png", "isla5/juego2/");
			break;
		case 6:
			bitmap = AppUtils.loadResourceFromObb(
					"animalbig_oso.png", "isla5/juego2/");
			break;

		default:
			bitmap = AppUtils.loadResourceFromObb(
					"animalbig_buho.png", "isla5/juego2/");
			break;
		}
		return bitmap;
	}

	/**
	 * Adds a pause popup over the game with resume, restart and exit; each button unbinds the
	 * popup's drawables and removes it before acting.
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
				// Resume undoes what the pause button did, in reverse: popup removed, flag
				// cleared, controls enabled, animators resumed.
				relTotal.removeView(popupPause);
				isPaused = false;
				AppUtils.disableEnableControls(true, relTotal);
				stopAnimations(false);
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

				// Clearing the cover flag makes the new instance take the no-intro branch of
				// onCreateView and start right after layout.
				activity.setLoadPortadaGame(false);
				activity.playPopSound();
				relTotal.removeView(popupPause);
				activity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Isla5_Game2()).commit();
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
				// Exit swaps this fragment for the island map; onDestroyView then stops this
				// fragment's sounds.
				activity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Isla5_Mapa()).commit();
			}
		});

		relTotal.addView(popupPause);
	}

	/**
	 * Ends the game after a wrong answer: controls are disabled, the sound pool is rebuilt, and
	 * the wrong-answer clip plays before finishGame.
	 */
	private void locutionFinishGame() {
		AppUtils.disableEnableControls(false, relTotal);

		try {

			if (fxSounds != null) {
				// The pool is released and initialised again straight away, so finishGame's sound
				// calls find a working pool.
				fxSounds.stopReleaseSound();
			}

			fxSounds.initSounds(activity, 15);
			speachSounds = MediaPlayer
					.create(activity, Uri.fromFile(new File(activity
							.getPathSounds()
							+ "island5_game2_wrong_number.mp3")));

			if (speachSounds != null) {
				speachSounds.start();
				speachSounds
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.stop();
								mp.release();
								// finishGame runs when the clip ends, and only if the view still
								// exists.
								if (isVisible) {
									finishGame();
								}
							}
						});
			} else {
				// Without a clip, or after any error, the game ends at once instead of waiting for
				// a listener.
				finishGame();
			}

		} catch (Exception e) {
			finishGame();
		}
	}

	/**
	 * Plays the ending, saves the result and shows the end popup. No correct answers get the
	 * defeat sound and the general finished clip; otherwise the victory sound and a clip chosen by
	 * level.
	 */
	private void finishGame() {
		activity.trackPage("/CantSeeAThing/end");

		try {
			// The three branches choose the same clip; they differ only in that a clip still
			// playing is stopped and released first.
			if (speachSounds != null && !speachSounds.isPlaying()) {
				if (counterCorrects == 0) {
					fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
					speachSounds = MediaPlayer.create(activity,
							Uri.fromFile(new File(activity.getPathSounds()
									+ "intro_general_game_finished.mp3")));
				} else {
					fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
					
					// Level 3 means at least four correct answers, two rounds in each of levels 1
					// and 2; a game ending at 3 correct is still on level 2 and gets the other
					// clip.
					if (level == 3) {
						speachSounds = MediaPlayer.create(activity,
								Uri.fromFile(new File(activity.getPathSounds()
										+ "island5_game2_exit_game_level2_atleast.mp3")));
					} else {
						speachSounds = MediaPlayer.create(activity,
								Uri.fromFile(new File(activity.getPathSounds()
										+ "island5_game2_exit_with_lifes.mp3")));
					}
				}
			} else if (speachSounds != null && speachSounds.isPlaying()) {
				try {
					speachSounds.stop();
					speachSounds.release();
				} catch (Exception e) {
				}

				if (counterCorrects == 0) {
					fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
					speachSounds = MediaPlayer.create(activity,
							Uri.fromFile(new File(activity.getPathSounds()
									+ "intro_general_game_finished.mp3")));
				} else {
					fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
					
					if (level == 3) {
						speachSounds = MediaPlayer.create(activity,
								Uri.fromFile(new File(activity.getPathSounds()
										+ "island5_game2_exit_game_level2_atleast.mp3")));
					} else {
						speachSounds = MediaPlayer.create(activity,
								Uri.fromFile(new File(activity.getPathSounds()
										+ "island5_game2_exit_with_lifes.mp3")));
					}
				}
			} else {
				if (counterCorrects == 0) {
					fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
					speachSounds = MediaPlayer.create(activity,
							Uri.fromFile(new File(activity.getPathSounds()
									+ "intro_general_game_finished.mp3")));
				} else {
					fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
					
					if (level == 3) {
						speachSounds = MediaPlayer.create(activity,
								Uri.fromFile(new File(activity.getPathSounds()
										+ "island5_game2_exit_game_level2_atleast.mp3")));
					} else {
						speachSounds = MediaPlayer.create(activity,
								Uri.fromFile(new File(activity.getPathSounds()
										+ "island5_game2_exit_with_lifes.mp3")));
					}
				}
			}
		} catch (Exception e) {

			if (counterCorrects == 0) {
				fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
				speachSounds = MediaPlayer.create(activity,
						Uri.fromFile(new File(activity.getPathSounds()
								+ "intro_general_game_finished.mp3")));
			} else {
				fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
				
				if (level == 3) {
					speachSounds = MediaPlayer.create(activity,
							Uri.fromFile(new File(activity.getPathSounds()
									+ "island5_game2_exit_game_level2_atleast.mp3")));
				} else {
					speachSounds = MediaPlayer.create(activity,
							Uri.fromFile(new File(activity.getPathSounds()
									+ "island5_game2_exit_with_lifes.mp3")));
				}
			}

		}

		// Starts whichever clip was chosen; if create failed it stays null and the popup appears
		// in silence.
		if (speachSounds != null) {
			speachSounds.start();
		}

		// Result record: child id from the current child or "-", parent id from the customerId
		// preference or "-", this game's fixed id, pass flag, score and timestamp.
		GameResultado resultado = new GameResultado();
		if (activity.getChildActual() != null) {
			resultado.setId_hijo(activity.getChildActual()
					.getId_child());
		} else {
			resultado.setId_hijo("-");
		}
		if (!TextUtils.isEmpty(activity.getUtils()
				.getSharedPreferences()
				.getString("customerId", ""))) {
			resultado.setId_padre(activity.getUtils()
					.getSharedPreferences()
					.getString("customerId", ""));
		} else {
			resultado.setId_padre("-");
		}
		resultado.setId_juego("52");

		// No correct answers saves pass 0 and score "0"; otherwise pass 1 and the count, e.g. 5
		// correct saves "5".
		if (counterCorrects == 0) {
			resultado.setSuperado(0);
			resultado.setResultado("0");
		} else {
			resultado.setSuperado(1);
			resultado.setResultado("" + counterCorrects);
		}

		resultado.setFecha(AppUtils.getTimeStamp());

		// The database reports whether this result is a record, which the end popup is told.
		boolean isRecord = activity.getDatabase()
				.insertNewResultado(resultado);

		activity.showPopupEndGame(isRecord, resultado, 0);
	}

	/**
	 * Called on every answer tap: clears the message flag and silences the question voice on both
	 * players, stopping speachSounds without releasing it so it stays a valid stopped player until
	 * replaced.
	 */
	private void stopSoundPregunta() {
		isPlayingAudioMessage = false;
		try {
			if (speachSounds != null && speachSounds.isPlaying()) {
				speachSounds.stop();
			}
		} catch (Exception e) {

		}

		try {
			fxSounds.stopSoundById(1);
		} catch (Exception e) {

		}
	}

	/**
	 * Tears down when the view goes: flag, drawables, sound pool, speech and music.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.v("Game", "onDestroyView");
		// Cleared first so any animator, media-player or handler callback still pending skips its
		// work.
		isVisible = false;

		if (relTotal != null) {
			AppUtils.unbindDrawables(relTotal);
		}

		try {

			if (fxSounds != null) {
				fxSounds.stopReleaseSound();
			}

		} catch (Exception e) {

		}

		try {
			// Each player is stopped and released only while still playing.
			if (speachSounds != null && speachSounds.isPlaying()) {
				speachSounds.stop();
				speachSounds.release();
			}
		} catch (Exception e) {

		}

		try {
			if (musicSounds != null && musicSounds.isPlaying()) {
				musicSounds.stop();
				musicSounds.release();
			}
		} catch (Exception e) {

		}

	}
}

/*
 * Runs one timed round of a chain-linking tile game inside the host activity: the player drags
 * across adjacent tiles of the same type, and each chain of two or more adds to the score. Setup
 * happens in onCreateView, where the cover screen, an intro speech or the first layout pass leads
 * to startTutorial and then to startGame. startGame shows the panel, starts the background loop
 * and countdown, and builds the LinkedDots model. Touch callbacks from TilePanel feed the model,
 * and the model reports piece moves back through pieceAction for animation. The countdown runs on
 * a Timer thread, plays voice warnings at 30 and 10 seconds left, and calls finishGame at zero to
 * store and show the result.
 */
package com.garleno.isla5.game1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla5.game1.interfacegame.LevelManager;
import com.garleno.isla5.game1.interfacegame.LinkedDots;
import com.garleno.isla5.game1.interfacegame.OnGameActionListener;
import com.garleno.isla5.game1.interfacegame.PieceView;
import com.garleno.isla5.game1.tileViews.Animator;
import com.garleno.isla5.game1.tileViews.OnTileTouchListener;
import com.garleno.isla5.game1.tileViews.TilePanel;
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.menus.ControllerTutoriales.onEndTutorial;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is both the panel's touch listener (onDown, onDrag, onDragEnd, onDragCancel) and
 * the model's action listener (pieceAction), so grid input and animation both pass through here.
 */
public class Fragment_Isla5_Game1 extends Fragment implements OnTileTouchListener, OnGameActionListener {

	// texts
	OutlineTextView aciertos;

	// progress, in hundredths of a second
	SeekBar counterTime;
	/**
	 * Overwritten in onCreateView with timeMaxSegons * 100. The timer task counts it down and
	 * finishGame runs when it reaches 0.
	 */
	int progress = 100;
	/**
	 * With the 60 here, the bar and the counter start at 6000 units, which is 60 seconds at one
	 * unit per 10 ms tick.
	 */
	int timeMaxSegons = 60;
	// layout
	View view;
	/**
	 * Set in onCreateView and used by every later method and timer tick for sounds, preferences,
	 * fragment transactions and runOnUiThread.
	 */
	MainActivity activity;

	/**
	 * Set on the first global layout pass. In the cover-screen branch the intro speech's
	 * completion listener waits for it before it starts the tutorial.
	 */
	private boolean isVisible = false;
	/**
	 * Set by whichever comes first, the skip button or the end of the intro speech. Later triggers
	 * then find it set, so startTutorial runs once.
	 */
	private boolean isLoaded = false;
	/**
	 * speachSounds plays the intro and the closing speech, middelSounds the 30 and 10 second
	 * warnings, and mpLargeSounds1 the looping background. Each is replaced by a
	 * MediaPlayer.create result before real use.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	MediaPlayer middelSounds = new MediaPlayer();
	MediaPlayer mpLargeSounds1 = new MediaPlayer();
	/**
	 * Effect slots used here are 1 for the result jingle and the per-type animal sounds, and 7 for
	 * the bubble sound in updateScore.
	 */
	private SoundManagerFfx fxSounds = new SoundManagerFfx();

	/**
	 * Passed to the animator for every entering, floating and exiting tile.
	 */
	private static final int PIECE_SPEED = 400;

	private TilePanel panel;
	private LevelManager manager;
	private LinkedDots model;
	private Animator anim;
	/**
	 * Mirrors manager.getScore() after each scoring chain. finishGame reads it to pick the jingle,
	 * the speech and whether a result is stored.
	 */
	int counterCorrects = 0;
	/**
	 * Pixel geometry that turns a tile column and row into a path point. These defaults are
	 * overwritten per screen class in onCreateView.
	 */
	int startXOfsset = 50;
	int startYOfsset = 150;
	int withTiles = 100;
	TextView btnSkipPortada;
	/**
	 * Type of the tile where the current drag started. onDrag only extends the chain over tiles of
	 * this same type.
	 */
	char pieceSelectedType;
	/**
	 * Point of the most recently added chain tile, handed back to the panel when a step is undone.
	 */
	Point lastPoint;
	private boolean isPlayingAudioMessage = false;
	RelativeLayout relTotal;
	/**
	 * New pieces enter from row -1, one row above the top of the grid.
	 */
	private static final int LINE_FROM = -1;
	/**
	 * Cleared pieces exit to two rows past the panel's height in tiles.
	 */
	private static final int LINE_DEST = 2;

	@SuppressLint("NewApi")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The panel stays invisible and the controls stay disabled until startGame, so nothing can
		// be touched during the cover screen or the tutorial.
		view = inflater.inflate(R.layout.fragment_isla5_game1, container, false);

		activity = (MainActivity) getActivity();
		activity.trackPage("/ConnectingBubbles/play");
		activity.setNumFragment(2);
		activity.downVolumeInsideGames(true);
		relTotal = (RelativeLayout) view.findViewById(R.id.container);

		final ImageView btn_tutorial = (ImageView) view
				.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_btn_i.png", "general/"));
		btn_tutorial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.playPopSound();
				forceTutorial();
			}
		});
		aciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		aciertos.setShadow(false);
		aciertos.setTypeface(activity.getUtils().getTipoToasted());
		aciertos.setText("0");

		// Chooses pixel geometry by device class and density. On phones the x offset is half a
		// tile and the y offset one and a half tiles. At xhdpi, for example, tile (2,3) maps to
		// the point (100*2+50, 100*3+150) = (250, 450).
		if (!AppUtils.isTablet) {
			if (AppUtils.isXhdpi) {
				startXOfsset = 50;
				startYOfsset = 150;
				withTiles = 100;
			} else if (AppUtils.isXxhdpi) {
				startXOfsset = 75;
				startYOfsset = 225;
				withTiles = 150;
			} else if (AppUtils.isXxxhdpi) {
				startXOfsset = 100;
				startYOfsset = 300;
				withTiles = 200;
			} else {
				startXOfsset = 33;
				startYOfsset = 99;
				withTiles = 66;
			}
		} else {
			// On tablets large screens use smaller tiles, 90 px for tvdpi and 70 px otherwise.
			// Other tablets use 150 px at hdpi and 100 px with a 170 px y offset.
			if (AppUtils.isLargeScreen) {
				if (AppUtils.isTvdpi) {
					startXOfsset = 45;
					startYOfsset = 145;
					withTiles = 90;
				} else {
					startXOfsset = 35;
					startYOfsset = 115;
					withTiles = 70;
				}

			} else {
				if (AppUtils.isHdpi) {
					startXOfsset = 75;
					startYOfsset = 225;
					withTiles = 150;
				} else {
					startXOfsset = 50;
					startYOfsset = 170;
					withTiles = 100;
				}
			}
		}
		ImageView fondocounter = (ImageView) view.findViewById(R.id.fondobarra);
		fondocounter.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_barra_tiempo.png", "general/"));
		ImageView marcadorTiempo = (ImageView) view
				.findViewById(R.id.marcadortiempo);
		marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb(
				"isla3_juego1_oxigeno.png", "isla3/juego1/"));
		counterTime = (SeekBar) view.findViewById(R.id.countertime);
		// Max and progress share one unit, so the bar empties in step with the counter.
		counterTime.setMax(timeMaxSegons * 100);
		counterTime.setProgress(timeMaxSegons * 100);
		progress = timeMaxSegons * 100;

		counterTime.setClickable(false);
		// Consumes every touch, so the player cannot drag the time bar to change the remaining
		// time.
		counterTime.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return true;
			}
		});

		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg",
				"isla5/juego1/"));

		// With the cover screen, the round starts from the skip button or from the end of the
		// intro speech. Without it, the round starts on the first layout pass.
		if (activity.isLoadPortadaGame()) {
			activity.loadPortadaLayout(activity, 5, 1);
			btnSkipPortada = (TextView) activity.findViewById(R.id.btnskip);
			btnSkipPortada.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.playPopSound();
					// The isLoaded guard keeps the skip button and the speech completion from both
					// starting the tutorial.
					if (!isLoaded) {
						isLoaded = true;
						if (speachSounds != null && speachSounds.isPlaying()) {
							speachSounds.stop();
							speachSounds.release();
						}
						startTutorial();
					}
				}
			});

			// The skip button becomes visible only once the layout has been measured. The listener
			// removes itself after the first pass.
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {

					btnSkipPortada.setVisibility(View.VISIBLE);

					if (!isVisible) {
						isVisible = true;
						// removeOnGlobalLayoutListener exists only from API 16, so older devices
						// use the deprecated name.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							relTotal.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							relTotal.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
					}
				}
			});
			// If create returns null, nothing else in this branch calls startTutorial, so the
			// round then starts only from the skip button.
			speachSounds = MediaPlayer.create(activity, Uri
					.fromFile(new File(activity.getPathSounds()
							+ "island5_game1_intro.mp3")));
			if (speachSounds != null) {
				speachSounds.start();
				speachSounds
						.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// The player is released once it finishes. The tutorial is started
								// only if the layout has already run and the skip button has not
								// started it.
								mp.stop();
								mp.release();

								if (!isLoaded && isVisible) {
									isLoaded = true;
									startTutorial();
								}
							}
						});
			}

		} else {
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {

					// The tutorial is started from here, after the first layout, so the panel and
					// its views have their sizes when the game begins.
					if (!isVisible) {
						isVisible = true;
						startTutorial();

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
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
		final ImageView btn_pause = (ImageView) view
				.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_btn_pausa.png", "general/"));
		btn_pause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				// Stops the countdown by clearing isCounting. The timer keeps ticking but each
				// tick does nothing until resume sets the flag again.
				if (!isPaused) {
					AppUtils.disableEnableControls(false, relTotal);
					isCounting = false;
					isPaused = true;
					showPopupPause();
				}
			}
		});

		panel = (TilePanel) view.findViewById(R.id.panel);
		panel.setVisibility(View.INVISIBLE);

		manager = new LevelManager();
		// The panel gets the grid size from the level manager, which is later shared with the
		// model in loadGame.
		panel.setSize(manager.getCols(), manager.getLines());

		fxSounds.initSounds(activity, 10);

		// Re-enabled by startGame or by resuming from the pause popup.
		AppUtils.disableEnableControls(false, relTotal);

		return view;

	}

	/**
	 * The tutorial can be reopened mid-round: counting stops while it shows and resumes when it
	 * ends. Setting isPaused also makes the pause button ignore taps meanwhile.
	 */
	private void forceTutorial() {
		isCounting = false;
		isPaused = true;
		ControllerTutoriales controllerTutoriales = new ControllerTutoriales();
		controllerTutoriales.startTutorial(activity, 5, 1, false, new onEndTutorial() {

			@Override
			public void onTutorialEnd() {
				isCounting = true;
				isPaused = false;
			}
		});

	}

	/**
	 * In debug builds the tutorial always shows. Otherwise it shows only the first time, because
	 * the tutorial51 flag is saved before it starts. Every path removes the cover layout and then
	 * calls startGame.
	 */
	private void startTutorial() {

		if (DinoAplicattion.debug) {

			ControllerTutoriales controllerTutoriales = new ControllerTutoriales();
			controllerTutoriales.startTutorial(activity, 5, 1, false, new onEndTutorial() {

				@Override
				public void onTutorialEnd() {

					activity.removePortadaLayout();

					startGame();
				}
			});

		} else {
			if (!activity.getUtils().getSharedPreferences()
					.getBoolean("tutorial51", false)) {
				// commit writes the flag synchronously, so a quick restart will not show the
				// tutorial again.
				activity.getUtils().getSharedPreferences().edit()
						.putBoolean("tutorial51", true).commit();

				ControllerTutoriales controllerTutoriales = new ControllerTutoriales();
				controllerTutoriales.startTutorial(activity, 5, 1, false, new onEndTutorial() {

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
	 * The countdown is already running when loadGame builds the model, and the controls are
	 * enabled last, once the grid has its tiles.
	 */
	private void startGame() {
		startEnterPanel();
		startSoundBackground();

		startCrono();

		loadGame();

		AppUtils.disableEnableControls(true, relTotal);
	}

	private void startEnterPanel() {
		// Slides the panel down from a full screen height above, passes 25 px below its rest
		// position, then settles at 0, all within 300 ms.
		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(panel, "translationY", -AppUtils.screenHeight, 25, 0).setDuration(300);

		objectAnimatorY.setInterpolator(new LinearInterpolator());

		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.setInterpolator(new LinearInterpolator());
		animSetXY.play(objectAnimatorY);

		animSetXY.start();
		panel.setVisibility(View.VISIBLE);

	}

	private void startSoundBackground() {
		// Replaces the placeholder player created with the field, loops at half volume, and is
		// released in onDestroyView.
		mpLargeSounds1 = MediaPlayer.create(activity,
				R.raw.island5_game1_sound_ocean);
		mpLargeSounds1.setVolume((float) 0.5, (float) 0.5);
		mpLargeSounds1.setLooping(true);
		mpLargeSounds1.start();
	}

	Timer myTimer = new Timer();
	boolean isCounting = false;
	private boolean isPaused = false;

	/**
	 * A new Timer is made on each start because cancelTimers cancels the old one and sets the
	 * field to null.
	 */
	private void startCrono() {
		myTimer = new Timer();

		// ticks every 10 ms, one progress unit each
		MyTimerTask myTask = new MyTimerTask();
		myTimer.schedule(myTask, 0, 10);

		isCounting = true;

	}

	/**
	 * Builds the pause popup on top of the game. Each of the three buttons releases the popup's
	 * drawables and removes it before acting.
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

		textResume.setText(activity.getString(R.string.dinoadventures_popuppausa_resume)+" ");
		text_restart.setText(activity.getString(R.string.dinoadventures_popuppausa_restart)+" ");
		text_exit.setText(activity.getString(R.string.dinoadventures_popuppausa_exit)+" ");

		RelativeLayout btn_resume = (RelativeLayout) popupPause
				.findViewById(R.id.btn_resume);
		btn_resume.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupPause != null) {
					AppUtils.unbindDrawables(popupPause);
				}
				activity.playPopSound();
				relTotal.removeView(popupPause);

				isCounting = true;
				isPaused = false;
				AppUtils.disableEnableControls(true, relTotal);

			}
		});
		RelativeLayout btn_restart = (RelativeLayout) popupPause
				.findViewById(R.id.btn_restart);
		btn_restart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupPause != null) {
					AppUtils.unbindDrawables(popupPause);
				}
				// Clearing the cover flag sends the new instance down the no-cover branch, so the
				// restart goes straight to the tutorial check and the game. The replaced
				// instance's onDestroyView cancels its timer and stops its sounds.
				activity.setLoadPortadaGame(false);
				activity.playPopSound();
				relTotal.removeView(popupPause);
				activity.getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_content, new Fragment_Isla5_Game1())
						.commit();
			}
		});

		RelativeLayout btn_exit = (RelativeLayout) popupPause
				.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupPause != null) {
					AppUtils.unbindDrawables(popupPause);
				}
				activity.playPopSound();
				relTotal.removeView(popupPause);

				activity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content, new Fragment_Isla5_Mapa()).commit();
			}
		});
		relTotal.addView(popupPause);


	}

	/**
	 * Setting finishGame first stops later animal sounds and time warnings from playing over the
	 * result audio.
	 */
	private void finishGame() {

		finishGame = true;

		stopMiddleSounds();

		try {
			// Slot 1 is cleared first because the animal sounds also use it. Any score above zero
			// plays the victory jingle.
			fxSounds.stopSoundById(1);
			if (counterCorrects > 0) {
				fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
			} else {
				fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
			}
		} catch (Exception e) {
		}

        activity.trackPage("/ConnectingBubbles/end");
		cancelTimers();
		AppUtils.disableEnableControls(false, relTotal);

		Log.v("Resultado", "finishGame");
		GameResultado resultado = new GameResultado();

		// The child and parent ids fall back to a dash when there is no current child or no saved
		// customerId.
		if (activity.getChildActual() != null) {
			resultado.setId_hijo(activity.getChildActual().getId_child());
		} else {
			resultado.setId_hijo("-");
		}
		if (!TextUtils.isEmpty(activity.getUtils().getSharedPreferences()
				.getString("customerId", ""))) {
			resultado.setId_padre(activity.getUtils().getSharedPreferences()
					.getString("customerId", ""));
		} else {
			resultado.setId_padre("-");
		}
		resultado.setId_juego("51");
		// Any score above zero counts as passed, and the result text is the score as a string, for
		// example 12 gives superado 1 and "12".
		if (counterCorrects == 0) {
			resultado.setSuperado(0);
			resultado.setResultado("" + counterCorrects);
		} else {

			resultado.setSuperado(1);
			resultado.setResultado("" + counterCorrects);
		}

		// closing speech depends on the score
		if (counterCorrects > 0 && counterCorrects < 10) {
			// Scores 1 to 9 get one closing clip. If any check here throws, the catch still
			// creates and starts the same clip.
			try {
				if (speachSounds != null && !speachSounds.isPlaying()) {
					speachSounds = MediaPlayer.create(activity, Uri
							.fromFile(new File(activity.getPathSounds()
									+ "island5_game1_gameover_less_10points.mp3")));
				} else if (speachSounds.isPlaying()) {
					speachSounds.stop();
					speachSounds = MediaPlayer.create(activity, Uri
							.fromFile(new File(activity.getPathSounds()
									+ "island5_game1_gameover_less_10points.mp3")));
				}

				if (speachSounds != null) {
					speachSounds.start();
				}

			} catch (Exception e) {
				speachSounds = MediaPlayer.create(activity, Uri
						.fromFile(new File(activity.getPathSounds()
								+ "island5_game1_gameover_less_10points.mp3")));
				if (speachSounds != null) {
					speachSounds.start();
				}
			}
		} else {
			// A score of 0 gets the general game-finished clip, with the same fallback in the
			// catch.
			if (counterCorrects == 0) {
				try {
					if (speachSounds != null && !speachSounds.isPlaying()) {
						speachSounds.stop();
						speachSounds = MediaPlayer.create(activity, Uri
								.fromFile(new File(activity.getPathSounds()
										+ "intro_general_game_finished.mp3")));
					} else {

						speachSounds = MediaPlayer.create(activity, Uri
								.fromFile(new File(activity.getPathSounds()
										+ "intro_general_game_finished.mp3")));
					}
					if (speachSounds != null) {
						speachSounds.start();
					}

				} catch (Exception e) {
					speachSounds = MediaPlayer.create(activity, Uri
							.fromFile(new File(activity.getPathSounds()
									+ "intro_general_game_finished.mp3")));
					if (speachSounds != null) {
						speachSounds.start();
					}
				}
			} else {

				// Scores of 10 or more pick one of two clips at random. A value of 0 picks the
				// first, and any other value picks the second.
				int random = AppUtils.getRandom(0, 1);
				try {

					if (speachSounds != null && !speachSounds.isPlaying()) {
						if (random == 0) {
							speachSounds = MediaPlayer
									.create(activity,
											Uri.fromFile(new File(activity
													.getPathSounds()
													+ "island5_game1_gameover_10points_or_more_1.mp3")));
						} else {

							speachSounds = MediaPlayer
									.create(activity,
											Uri.fromFile(new File(activity
													.getPathSounds()
													+ "island5_game1_gameover_10points_or_more_2.mp3")));

						}
					} else if (speachSounds.isPlaying()) {
						speachSounds.stop();
						if (random == 0) {
							speachSounds = MediaPlayer
									.create(activity,
											Uri.fromFile(new File(activity
													.getPathSounds()
													+ "island5_game1_gameover_10points_or_more_1.mp3")));
						} else {

							speachSounds = MediaPlayer
									.create(activity,
											Uri.fromFile(new File(activity
													.getPathSounds()
													+ "island5_game1_gameover_10points_or_more_2.mp3")));

						}
					}

					if (speachSounds != null) {
						speachSounds.start();
					}
				} catch (Exception e) {
					if (random == 0) {
						speachSounds = MediaPlayer
								.create(activity,
										Uri.fromFile(new File(activity
												.getPathSounds()
												+ "island5_game1_gameover_10points_or_more_1.mp3")));
					} else {

						speachSounds = MediaPlayer
								.create(activity,
										Uri.fromFile(new File(activity
												.getPathSounds()
												+ "island5_game1_gameover_10points_or_more_2.mp3")));

					}
					if (speachSounds != null) {
						speachSounds.start();
					}
				}
			}
		}
		resultado.setFecha(AppUtils.getTimeStamp());
		// Only a scoring round is written to the database, and the insert result is shown as the
		// record flag. A zero score shows the end popup with no record and is not stored.
		if (counterCorrects > 0) {
			boolean isRecord = activity.getDatabase()
					.insertNewResultado(resultado);
			activity.showPopupEndGame(isRecord, resultado, 0);
		} else {
			activity.showPopupEndGame(false, resultado, 0);
		}
	}

	/**
	 * Runs on the Timer's own thread, so UI work is posted through runOnUiThread. Each warning
	 * threshold matches exactly one tick because progress drops by one per tick.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {

			if (isCounting) {
				if (progress > 0) {
					// With 60 seconds, 6000 - 3000 = 3000 units remain, which is 30 seconds.
					if (progress == ((timeMaxSegons * 100) - 3000)
							&& !finishGame) {
						try {

							Log.v("StopSound", "play 30 seconds");

							// While a warning plays, isPlayingAudioMessage blocks the per-type
							// animal sounds. The effect pool is released and rebuilt with 15
							// streams before the clip starts.
							isPlayingAudioMessage = true;
							if (fxSounds != null) {
								fxSounds.stopReleaseSound();
							}
							fxSounds.initSounds(activity, 15);
							middelSounds = MediaPlayer
									.create(activity,
											Uri.fromFile(new File(activity
													.getPathSounds()
													+ "island5_game1_time_30_seconds_left.mp3")));

							if (middelSounds != null) {
								middelSounds.start();
								middelSounds
										.setOnCompletionListener(new OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												Log.v("StopSound",
														"onCompletion 30 seconds");

												mp.stop();
												mp.release();

												isPlayingAudioMessage = false;

											}
										});
							} else {
								Log.v("StopSound", "middelSounds is null");
								isPlayingAudioMessage = false;
							}

						} catch (Exception e) {
							isPlayingAudioMessage = false;

							Log.v("StopSound",
									"island5_game1_time_30_seconds_left exception e= "
											+ e.getMessage());
						}
					}
					// With 60 seconds, 6000 - 5000 = 1000 units remain, which is 10 seconds.
					if (progress == ((timeMaxSegons * 100) - 5000)) {
						Log.v("StopSound", "play 10 seconds");
						Log.v("PlaySound", "PlaySound 10 seconds");
						if (!finishGame) {
							try {
								isPlayingAudioMessage = true;
								if (fxSounds != null) {
									fxSounds.stopReleaseSound();
								}
								fxSounds.initSounds(activity, 15);
								middelSounds = MediaPlayer
										.create(activity,
												Uri.fromFile(new File(
														activity.getPathSounds()
																+ "island5_game1_time_10_seconds_left.mp3")));

								if (middelSounds != null) {
									middelSounds.start();
									middelSounds
											.setOnCompletionListener(new OnCompletionListener() {

												@Override
												public void onCompletion(
														MediaPlayer mp) {
													Log.v("StopSound",
															"onCompletion 10 seconds");
													mp.stop();
													mp.release();
													isPlayingAudioMessage = false;

												}
											});
								} else {
									isPlayingAudioMessage = false;
								}

							} catch (Exception e) {
								isPlayingAudioMessage = false;
								Log.v("StopSound",
										"island5_game1_time_10_seconds_left exception e= "
												+ e.getMessage());
							}
						}
					}

					progress--;

					activity.runOnUiThread(new Runnable() {
						public void run() {
							counterTime.setProgress(progress);

						}
					});

				} else {
					// Clearing isCounting before posting finishGame makes later ticks skip
					// everything, so the end of the game runs once.
					isCounting = false;
					activity.runOnUiThread(new Runnable() {
						public void run() {

							AppUtils.disableEnableControls(false, relTotal);
							// GAMEOVER!
							finishGame();

						}
					});
				}
			}
		}
	}

	/**
	 * Only a clip that is still playing is stopped and released here. A finished clip has already
	 * released itself in its completion listener.
	 */
	private void stopMiddleSounds() {
		try {
			if (middelSounds != null) {
				if (middelSounds.isPlaying()) {
					middelSounds.stop();
					middelSounds.release();
				}
			}
		} catch (Exception e) {
		}
	}

	private void loadGame() {
		// The model shares the LevelManager that sized the panel, so its columns and lines match
		// the panel's tiles.
		model = new LinkedDots(manager);

		model.setOnPlayListener(this);
		model.hasWon();

		panel.setListener(this);
		anim = panel.getAnimator();

		updateGridView();
	}

	/**
	 * Copies every model cell into the panel, converting each model piece with PieceView.valueOf.
	 */
	public void updateGridView() {
		for (int c = 0; c < model.getCols(); c++) {
			for (int l = 0; l < model.getLines(); l++) {
				panel.setTile(c, l, PieceView.valueOf(model.getPiece(c, l)));
			}
		}

	}

	@Override
	public boolean onClick(int x, int y) {

		// Taps are consumed with no effect. A chain starts in onDown.
		return true;
	}
	/**
	 * Set when a drag comes back to a tile already in the chain, and passed to finishCombo. onDown
	 * resets it for each new drag.
	 */
	private boolean isSquare = false;
	@Override
	public boolean onDrag(int x, int y, int xTo, int yTo) {

		PieceView piece = (PieceView) panel.getTile(xTo, yTo);
		// Same tile-to-pixel mapping as onDown, so the path line runs through matching points.
		Point point = new Point((withTiles * xTo) + startXOfsset,
				(withTiles * yTo) + startYOfsset);

		// Ignores tiles of another type and moves the model rejects. An accepted move either
		// extends the chain, steps back one tile, or closes a loop.
		if (piece.getType() == pieceSelectedType) {
			if (model.isValidMovement(xTo, yTo)) {
				Log.v("PiecePoint", "model.isValidMovement");
				if (model.hasPiece(xTo, yTo) == false) {
					Log.v("PiecePoint", "model.hasPiece(xTo, yTo)");

					piece.toggleSelect();
					panel.invalidate(xTo, yTo);

					panel.addPoint(point, true);
					model.addMovementToCombo(xTo, yTo);
					lastPoint = point;
					Log.v("PiecePoint", "addPiece xTo = " + xTo);
					Log.v("PiecePoint", "addPiece yTo = " + yTo);

				} else if (model.checkUndo(xTo, yTo)) {
					Log.v("PiecePoint",
							"model.checkUndo(xTo, yTo)"
									+ model.checkUndo(xTo, yTo));
					model.undoPiece();
					panel.addPoint(lastPoint, false);
					lastPoint = point;
				} else if (model.hasPiece(xTo, yTo) == true) {
					Log.v("PiecePoint", "model.has piece");
					panel.addPoint(point, true);
					isSquare = true;
					onDragCancel();
				}
			}
		}

		return true;
	}

	@Override
	public void onDragEnd(int x, int y) {
		// The size is read before finishCombo, so scoring depends on the chain as drawn. A single
		// selected tile is deselected because one tile scores nothing.
		panel.deleteAllPreviousPoints();
		Log.v("onDrag", "model.getCombo().size()" + model.getCombo().size());

		boolean finishDot = model.getCombo().size() > 1 ? true : false;
		if (model.getCombo().size() == 1) {
			Log.v("onDrag", "onDragEnd model.getCombo().size()=1");

			PieceView piece = (PieceView) panel.getTile(model.getCombo().get(0)
					.getX(), model.getCombo().get(0).getY());
			piece.toggleSelect();
			panel.invalidate(model.getCombo().get(0).getX(), model.getCombo()
					.get(0).getY());
		}

		model.finishCombo(isSquare);

		if (finishDot) {
			updateScore();
		}

	}

	/**
	 * Same steps as onDragEnd. onDrag also calls it directly to end a drag as soon as a loop
	 * closes.
	 */
	@Override
	public void onDragCancel() {
		panel.deleteAllPreviousPoints();
		Log.v("onDrag", "model.getCombo().size()" + model.getCombo().size());

		boolean finishDot = model.getCombo().size() > 1 ? true : false;
		if (model.getCombo().size() == 1) {
			Log.v("onDrag", "onDragCancel model.getCombo().size()=1");

			PieceView piece = (PieceView) panel.getTile(model.getCombo().get(0)
					.getX(), model.getCombo().get(0).getY());
			piece.toggleSelect();
			panel.invalidate(model.getCombo().get(0).getX(), model.getCombo()
					.get(0).getY());
		}

		model.finishCombo(isSquare);

		if (finishDot) {
			updateScore();
		}

	}

	/**
	 * Plays the bubble sound on slot 7 and the animal sound for the chain's type. The score is
	 * read from the LevelManager rather than counted here.
	 */
	private void updateScore() {

		try {
			fxSounds.playSoundNotReady(7, R.raw.island5_game1_bubbles_long);

		} catch (Exception e) {
		}

		playSoundByType(pieceSelectedType);

		counterCorrects = manager.getScore();
		aciertos.setText("" + counterCorrects);
	}

	/**
	 * The animal sounds are skipped while a time warning plays or after the game ends. Types
	 * outside A to F play nothing.
	 */
	private void playSoundByType(char type) {
		Log.v("StopSound", "playSoundByType isPlayingAudioMessage="
				+ isPlayingAudioMessage);
		if (!isPlayingAudioMessage && !finishGame) {
			try {
				if (!isPlayingAudioMessage) {
					Log.v("StopSound", "type= " + type);
					switch (type) {
					case 'A':
						if (!isPlayingAudioMessage && !finishGame) {
							fxSounds.playSoundNotReadyFromFileWithVolume(
									1,
									activity.getPathSounds()
											+ "island5_game1_clown_fish.mp3",
									100);
						}
						break;
					case 'B':
						if (!isPlayingAudioMessage && !finishGame) {
							fxSounds.playSoundNotReadyFromFileWithVolume(
									1,
									activity.getPathSounds()
											+ "island5_game1_dolphin.mp3", 100);
						}
						break;
					case 'C':
						if (!isPlayingAudioMessage && !finishGame) {
							fxSounds.playSoundNotReadyFromFileWithVolume(
									1,
									activity.getPathSounds()
											+ "island5_game1_octopus.mp3", 100);
						}
						break;
					case 'D':
						if (!isPlayingAudioMessage && !finishGame) {
							fxSounds.playSoundNotReadyFromFileWithVolume(
									1,
									activity.getPathSounds()
											+ "island5_game1_seal.mp3", 100);
						}
						break;

					case 'E':
						if (!isPlayingAudioMessage && !finishGame) {
							fxSounds.playSoundNotReadyFromFileWithVolume(
									1,
									activity.getPathSounds()
											+ "island5_game1_pinguin.mp3", 100);
						}
						break;
					case 'F':
						if (!isPlayingAudioMessage && !finishGame) {
							fxSounds.playSoundNotReadyFromFileWithVolume(
									1,
									activity.getPathSounds()
											+ "island5_game1_sea_turtle.mp3",
									100);
						}
						break;
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Starts a drag. It records the type, colours the path, and places the first point. The tile
	 * is marked selected only if the model accepts it as a new chain.
	 */
	@Override
	public void onDown(int x, int y) {

		isSquare = false;
		PieceView piece = (PieceView) panel.getTile(x, y);
		pieceSelectedType = piece.getType();

		Log.v("PanelPaint", "x= " + x);
		Log.v("PanelPaint", "y= " + y);

		Log.v("PanelPaint", "pieceSelectedType= " + pieceSelectedType);

		panel.setPathColor(getColorForPiece(piece.getType()));
		panel.addPoint(new Point((withTiles * x) + startXOfsset,
				(withTiles * y) + startYOfsset), true);

		if (model.newCombo(x, y)) {

			piece.toggleSelect();
			panel.invalidate(x, y);
		}

	}

	/**
	 * Unknown types fall back to the same colour as type A.
	 */
	private int getColorForPiece(char tipe) { // A B C D E F
		int color;
		switch (tipe) {
		case 'A':
			color = Color.argb(255, 255, 230, 51);
			break;
		case 'B':
			color = Color.argb(255, 87, 156, 255);
			break;
		case 'C':
			color = Color.argb(255, 187, 50, 255);
			break;
		case 'D':
			color = Color.argb(255, 255, 144, 44);
			break;
		case 'E':
			color = Color.argb(255, 255, 36, 48);
			break;
		case 'F':
			color = Color.argb(255, 44, 251, 75);
			break;
		default:
			color = Color.argb(255, 255, 230, 51);
			break;

		}
		return color;
	}

	// OnGameActioinListener implementaciones.
	@Override
	public void pieceAction(int col, int lineOrigin, int lineDest, PieceAction type) {
		// The model reports each piece change here. NEW drops a piece in from row -1, SHIFT moves
		// it down its column, and UNDO deselects it.
		switch (type) {
		case NEW:
			anim.entryTile(col, LINE_FROM, col, lineDest, PIECE_SPEED,
					PieceView.valueOf(model.getPiece(col, lineDest)));
			break;

		case SHIFT:
			anim.floatTile(col, lineOrigin, col, lineDest, PIECE_SPEED);
			break;

		case CLEAR:
			// The exit target is two rows below the grid. For a panel 8 tiles high, for example,
			// cleared pieces move to row 10.
			anim.exitTile(col, lineOrigin, col, panel.getHeightInTiles() + LINE_DEST,
					PIECE_SPEED);
			break;

		case UNDO:

			PieceView piece = (PieceView) panel.getTile(col, lineOrigin);
			piece.toggleSelect();
			panel.invalidate(col, lineOrigin);
			break;
		}

	}

	@Override
	public void play() {
	}

	@Override
	public void onGameFinish() {
	}

	/**
	 * Clearing isCounting first makes a tick that is already running skip its work. The null check
	 * lets finishGame and onDestroyView both call this.
	 */
	private void cancelTimers() {
		isCounting = false;
		// try cancel timertask
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
	}

	private boolean finishGame = false;

	/**
	 * Frees drawables, stops the countdown and releases the effect pool. The three players are
	 * stopped and released only if they are still playing, and each inside its own try.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (relTotal != null) {
			AppUtils.unbindDrawables(relTotal);
		}

		cancelTimers();

		if (fxSounds != null) {
			fxSounds.stopReleaseSound();
		}

		try {

			if (speachSounds != null && speachSounds.isPlaying()) {
				speachSounds.stop();
				speachSounds.release();
			}
		} catch (Exception e) {

		}

		try {

			if (mpLargeSounds1 != null && mpLargeSounds1.isPlaying()) {
				mpLargeSounds1.stop();
				mpLargeSounds1.release();
			}
		} catch (Exception e) {

		}
		try {
			if (middelSounds != null) {
				if (middelSounds.isPlaying()) {
					middelSounds.stop();
					middelSounds.release();
				}
			}
		} catch (Exception e) {
		}

	}
}

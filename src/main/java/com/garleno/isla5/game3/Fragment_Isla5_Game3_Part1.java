/*
 * Runs a timed spelling game: a random animal's word appears as a row of slots, an arrow marks the
 * next letter, and the player drags the matching tile from up to five choices onto a jeep that
 * keeps crossing the screen while a score counts down from 100. onCreateView sizes views for the
 * screen, picks the animal and waits for the first layout, plus the intro speech or skip button
 * when a cover is shown, before startTutorial leads to startGame. The jeep animation's per-frame
 * callback drives getPuntuation, and every drop passes from MyFirstTouchListener through
 * MyTouchListenerCopia to checkCorrecteMoviment, then to insertNewLetterToDesti or
 * animateToPosition. Two rounds spell the same word, the first in capitals; finishing both opens
 * the second part, while a score of 0 or three wrong drops end the game and store a result.
 */
package com.garleno.isla5.game3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.menus.ControllerTutoriales.onEndTutorial;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds the whole state of one play as fields shared between lifecycle callbacks, animator
 * listeners and touch listeners, all running on the main thread; a restart from the pause popup
 * replaces the fragment with a new instance instead of resetting these fields.
 */
@SuppressLint("NewApi")
public class Fragment_Isla5_Game3_Part1 extends Fragment{

	MainActivity activity;
	View view;
	TextView btnSkipPortada;
	/**
	 * Remaining points, 100 at start; getPuntuation lowers it as jeep play time accumulates, and
	 * it is shown in aciertos, stored as the result or handed on to the second part.
	 */
	int score = 100;
	OutlineTextView aciertos;
	RelativeLayout relTotal;
	RelativeLayout relParaula;
	RelativeLayout relCopies;
	RelativeLayout relDesti;
	RelativeLayout relJeep;
	LinearLayout linParaula;
	LinearLayout linParaulaSelect;
	RelativeLayout relLettersDesti;
	
	ImageView flecha;
	ImageView rueda1;
	ImageView rueda2;
	ImageView rueda1invisible;
	ImageView rueda2invisible;
	ImageView corazon1;
	ImageView corazon2;
	ImageView corazon3;
	TextView viewDesti;
	TextView imageMove;
	ObjectAnimator alphaPincho;
	
	/**
	 * Total elapsed play time in milliseconds as last computed by getPuntuation, including any
	 * carried-over lastTime; a jeep pass that ends in round 2 copies it into lastTime so the
	 * countdown continues.
	 */
	long currentTimeActual;
	/**
	 * True while the pause popup or a replayed tutorial is showing; the pause button checks it so
	 * a second press does not open another popup.
	 */
	private boolean isPaused = false;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * These players start as plain instances and are later replaced with MediaPlayer.create
	 * results, which are null when the source cannot be prepared.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	MediaPlayer musicSounds = new MediaPlayer();
	MediaPlayer jeepSounds = new MediaPlayer();
	
	/**
	 * Set on the first global layout once the widths below are measured, and cleared in
	 * onDestroyView; the intro speech callback and the delayed start both require it, so neither
	 * starts the tutorial before measurement or after the view is gone.
	 */
	private boolean isVisible = false;
	/**
	 * Set by whichever comes first, the skip button or the end of the intro speech, so
	 * startTutorial runs only once on the cover path.
	 */
	private boolean isLoaded = false;
	
	// general values
	int qttLletres = 0;
	/**
	 * Jeep container width captured at the first layout.
	 */
	int withJeep;
	/**
	 * Pixel margin on each side of every word slot; the arrow's target adds twice this per slot
	 * plus one for the leading margin.
	 */
	int offsetMarginLetters = 20;
	/**
	 * Measured width of the arrow image, also used as the width of each word slot so the arrow
	 * sits exactly over a slot.
	 */
	int witchLletra;
	/**
	 * Letter currently asked for, as it appears in paraula; checkCorrecteMoviment uppercases it in
	 * round 1 to match the uppercased tiles.
	 */
	String nuevaLetra = "";
	/**
	 * Round 1 shows the word and tiles in upper case, round 2 in the word's own case; newRound
	 * moving past 2 ends the game as a success.
	 */
	int ronda = 1;
	/**
	 * Placement state per word position, keyed by character index; a round is over when every
	 * entry is marked set, and setLetters refills it for each round.
	 */
	HashMap <Integer,LletraSetted> lettersSetted = new HashMap<Integer,LletraSetted>();
	/**
	 * The translationX the arrow was last sent to, used as the start value of its next slide.
	 */
	int qttTranslateLletra = 0;
	/**
	 * Tiles offered for the current letter: the target first, then distinct letters from the
	 * animal letter pool until five are held, then shuffled.
	 */
	List<String> lettersToSelect = new ArrayList<String>();
	/**
	 * Length of one jeep pass in milliseconds, word length times 6000; the score reaches 0 after
	 * twice this much play time.
	 */
	int timeForFase = 0;
	/**
	 * Index in paraula of the letter being asked for; selectNewLetter copies indexLletra into it.
	 */
	int randomNumLLetra = 0;
	/**
	 * Original left of the placed-letter container; the jeep animation adds its own offset to this
	 * so placed letters travel with the jeep.
	 */
	int leftMarginDestiLLetres = 0;
	/**
	 * Jeep play time saved when pausing and restored on resume.
	 */
	long currentPlayTimeAnimation=0;
	/**
	 * Side in pixels of every tile and of the drag copy, set per screen class in onCreateView.
	 */
	int sizeCuadro = 200;
	/**
	 * Measured width of the placed-letter container; a placed tile that would overflow it is
	 * aligned left instead of right.
	 */
	int lettersSizeWidth = 0;
	int textSize = 45;
	int textSizeBottom = 40;
	/**
	 * Lower and upper bound of the random bottom margin given to a letter placed on the jeep.
	 */
	int minBottomMargin = 50;
	int maxBottomMargin = 100;
	/**
	 * True while the jeep animation is cancelled on purpose; the end listener reads it because an
	 * animator also reports an end after a cancel, and without it a pause or stop would
	 * immediately start a new pass.
	 */
	private boolean cancelAnimation = false;

	/**
	 * Letters of the chosen animal; its length sets both the number of slots and the jeep pass
	 * duration.
	 */
	String paraula;
	/**
	 * Set holding the jeep movement and both wheel spins; cancelling it stops all three.
	 */
	AnimatorSet animatorSet;
	AnimalValues animalSelected = null;
	/**
	 * Wrong letters dropped onto the jeep; each hides one heart and the third ends the game.
	 */
	int counterErrors = 0;
	/**
	 * Counts score changes; smoke puffs start on every third one.
	 */
	int counterHumo = 0;
	/**
	 * Pixels each smoke puff drifts left and up.
	 */
	int qttTranslationHumo = 100;
	/**
	 * Position of the current letter; -1 before a round so the first increment in selectNewLetter
	 * gives 0.
	 */
	private int indexLletra = -1;
	Animals animals;
	/**
	 * Milliseconds already used before the current jeep pass, or -1 if none; getPuntuation adds it
	 * to the pass's play time so the countdown carries across passes and rounds.
	 */
	long lastTime = -1;
	/**
	 * The jeep's horizontal movement; pauseAnimations cancels and restarts only this animator.
	 */
	ValueAnimator animJeep;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_isla5_game3_part1, container, false);
		activity = (MainActivity) getActivity();
		activity.trackPage("/FindTheLostAnimals/play");
		activity.setNumFragment(2);
		
		//Baixem el volum de la música
		activity.downVolumeInsideGames(true);
		
		// Picks tile size, text sizes and the bottom-margin range for placed letters from the
		// screen class in AppUtils; for example an xxhdpi phone gets 200 px tiles, 45 sp tile text
		// and bottom margins of 10 to 40 px.
		if (!AppUtils.isTablet) {
			if (AppUtils.isXxxhdpi) {
				sizeCuadro = 250;
				textSize = 40;
				textSizeBottom = 40;
				minBottomMargin = 20;
				maxBottomMargin = 50;
			} else if (AppUtils.isXxhdpi) {
				sizeCuadro = 200;
				textSize = 45;
				textSizeBottom = 40;
				minBottomMargin = 10;
				maxBottomMargin = 40;
			} else if (AppUtils.isXhdpi) {
				sizeCuadro = 130;
				textSize = 35;
				textSizeBottom = 40;
				minBottomMargin = 5;
				maxBottomMargin = 30;
			} else {
				sizeCuadro = 80;
				textSize = 25;
				textSizeBottom = 30;
				minBottomMargin = 5;
				maxBottomMargin = 30;
			}
		} else {
			if (AppUtils.isLargeScreen) {
				if (AppUtils.isTvdpi) {
					sizeCuadro = 100;
					textSize = 45;
					textSizeBottom = 40;
					minBottomMargin = 20;
					maxBottomMargin = 50;
				} else {
					sizeCuadro = 100;
					textSize = 45;
					textSizeBottom = 40;
					minBottomMargin = 5;
					maxBottomMargin = 30;
				}
			} else {
				if (AppUtils.isHdpi) {
					sizeCuadro = 200;
					textSize = 45;
					textSizeBottom = 40;
					minBottomMargin = 30;
					maxBottomMargin = 80;
				} else {
					sizeCuadro = 120;
					textSize = 45;
					textSizeBottom = 45;
					minBottomMargin = 20;
					maxBottomMargin = 60;
				}
			}
		}
		
		relTotal = (RelativeLayout) view.findViewById(R.id.container);
		ImageView btn_tutorial = (ImageView) view.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));
		btn_tutorial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				activity.playPopSound();
				forceTutorial();
			}
		});
		
		relParaula = (RelativeLayout) view.findViewById(R.id.relparaula);
		relCopies = (RelativeLayout) view.findViewById(R.id.relcopies);
		relDesti = (RelativeLayout) view.findViewById(R.id.reldesti);
		relJeep = (RelativeLayout) view.findViewById(R.id.reljeep);
		relLettersDesti = (RelativeLayout) view.findViewById(R.id.relletters);
		linParaula = (LinearLayout) view.findViewById(R.id.linearparaula);
		linParaulaSelect = (LinearLayout) view.findViewById(R.id.linearparaulaselect);
		flecha = (ImageView) view.findViewById(R.id.flecha);
		flecha.setImageBitmap(AppUtils.loadResourceFromObb("triangulo.png", "isla5/juego3/"));
		flecha.setVisibility(View.INVISIBLE);
		rueda1 = (ImageView) view.findViewById(R.id.rueda1);
		rueda2 = (ImageView) view.findViewById(R.id.rueda2);
		rueda1.setImageBitmap(AppUtils.loadResourceFromObb("rueda.png", "isla5/juego3/"));
		rueda2.setImageBitmap(AppUtils.loadResourceFromObb("rueda.png", "isla5/juego3/"));
		rueda1invisible = (ImageView) view.findViewById(R.id.rueda1invisible);
		rueda2invisible = (ImageView) view.findViewById(R.id.rueda2invisible);
		rueda1invisible.setImageBitmap(AppUtils.loadResourceFromObb("rueda.png", "isla5/juego3/"));
		rueda2invisible.setImageBitmap(AppUtils.loadResourceFromObb("rueda.png", "isla5/juego3/"));
		ImageView jeep = (ImageView) view.findViewById(R.id.jeep);
		jeep.setImageBitmap(AppUtils.loadResourceFromObb("jeep.png", "isla5/juego3/"));
		relJeep.setVisibility(View.INVISIBLE);
		// View.setLayerType only exists from API 11, so older devices keep the default layer.
		if (Build.VERSION.SDK_INT >= 11) {
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		relTotal = (RelativeLayout) view.findViewById(R.id.container);
		aciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		aciertos.setShadow(false);
		aciertos.setTypeface(activity.getUtils().getTipoToasted());
		// Matches the starting score.
		aciertos.setText("100");
		
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla5/juego3/"));
		ImageView cartel = (ImageView) view.findViewById(R.id.corazones);
		cartel.setImageBitmap(AppUtils.loadResourceFromObb("general_cartel.png", "general/"));
		corazon1 = (ImageView) view.findViewById(R.id.corazon1);
		corazon2 = (ImageView) view.findViewById(R.id.corazon2);
		corazon3 = (ImageView) view.findViewById(R.id.corazon3);
		corazon1.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		corazon2.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		corazon3.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		
		ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png", "general/"));
		btn_pause.setOnClickListener(new View.OnClickListener() {
			
			@Override	
			public void onClick(View v) {
				activity.playPopSound();
				// Disables the game controls, cancels the jeep and opens the pause popup; the
				// isPaused guard keeps repeated presses from stacking popups.
				if (!isPaused) {
					AppUtils.disableEnableControls(false, relTotal);
					pauseAnimations(true);
					isPaused = true;
					showPopupPause();
				}
			}
		});
		
		// Loads the animal list for the current language and picks one at random; its letters
		// become the word to spell.
		animals = activity.getPlistExtractor().loadIsla5Animals(activity, activity.getUtils().getIdioma());
	
		animalSelected = animals.getListAnimals().get(AppUtils.getRandom(0, animals.getListAnimals().size()-1));
		paraula = animalSelected.getAnimalLetters();
		
		// With a cover screen the game waits for the intro speech or the skip button; without one
		// it starts one second after the first layout.
		if (activity.isLoadPortadaGame()) {
			activity.loadPortadaLayout(activity, 5, 3);
			
			// The skip button belongs to the cover layout added to the activity, so it is found
			// through the activity rather than this fragment's view; it is only shown after the
			// first layout.
			btnSkipPortada = (TextView) activity.findViewById(R.id.btnskip);
	        btnSkipPortada.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.playPopSound();
					// isLoaded is shared with the speech completion listener so the tutorial
					// starts once, whichever fires first; a still-playing speech is stopped so it
					// does not overlap.
					if (!isLoaded) {
						// notify we are loaded
						isLoaded = true;
						if (speachSounds != null && speachSounds.isPlaying()) {
							speachSounds.stop();
						}
						startTutorial();
					}
				}
			});
	        
			// The intro speech is read from the sound folder; when create returns null no
			// completion listener is set, so only the skip button can start the game.
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+ "island5_game3_intro.mp3")));
	        if (speachSounds != null) {
	        	speachSounds.start();
	        	speachSounds.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Starts only after measurement; if the speech ends before the first
						// layout, the player has to use the skip button.
						if (!isLoaded && isVisible) {
							// notify we are loaded
							isLoaded = true;
							startTutorial();
						}
					}
				});
	        }
	        
	        // Widths are 0 until the first layout pass, so the arrow, jeep and placed-letter
	        // container are measured here once and the listener then removes itself; the removal
	        // method was renamed in API 16, hence the version check.
	        ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
	        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
	            @SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
	            	Log.v("Game","onGlobalLayout 1");
	            	if (!isVisible) {
	            		witchLletra = flecha.getWidth();
	            		withJeep = relJeep.getWidth();
	            		lettersSizeWidth = relLettersDesti.getWidth();
	            		leftMarginDestiLLetres = relLettersDesti.getLeft();
	            		isVisible = true;
	            		// Revealing the skip button only now keeps the game from starting with
	            		// zero slot widths.
	            		btnSkipPortada.setVisibility(View.VISIBLE);
	            		if (Build.VERSION.SDK_INT < 16) {
	                        relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                    } else {
	                        relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                    }
	            	}
	            } 
	        });
	        
		} else {
			
			ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
	        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
	            @SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				public void onGlobalLayout() {
	            	if (!isVisible) {
	            		witchLletra = flecha.getWidth();
	            		withJeep = relJeep.getWidth();
	            		leftMarginDestiLLetres = relLettersDesti.getLeft();
	            		lettersSizeWidth = relLettersDesti.getWidth();
	            		isVisible = true;
	            		// Waits one second, then starts only if the view still exists.
	            		new Handler().postDelayed(new Runnable() {
	        				@Override
	        				public void run() {
	        					if (isVisible) {
	        						startTutorial();
	        					}
	        				}
	        			}, 1000);
	            		if (Build.VERSION.SDK_INT < 16) {
	                        relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                    } else {
	                        relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                    }
	            	}
	            } 
	        });
			
		}
			
		fxSounds.initSounds(activity, 10);
		
		//Bloquejem els controls.
		AppUtils.disableEnableControls(false, relTotal);
		
		// copia que s'arrossega amb el dit
		imageMove = new TextView(activity);
		imageMove.setTextSize(textSize);
		imageMove.setGravity(Gravity.CENTER);
		
		imageMove.setBackgroundDrawable(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("cuadrado.png", "isla5/juego3/")));
		imageMove.setPadding(5, 5, 5, 5);
		imageMove.setTextColor(Color.WHITE);
		imageMove.setVisibility(View.INVISIBLE);
		imageMove.setTypeface(activity.getUtils().getTipoToasted());
		// imageMove is the copy dragged under the finger; it lives in relCopies, stays hidden
		// until a tile is pressed, and is replaced by a fresh one after every drop.
		imageMove.setOnTouchListener(new MyTouchListenerCopia());
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	    		sizeCuadro,sizeCuadro);
	    imageMove.setLayoutParams(params);
		relCopies.addView(imageMove);
		
		return view;
	}
	
	/**
	 * Replays the tutorial from the info button, cancelling the jeep while it shows and resuming
	 * it from the saved play time when it ends; pauseAnimations uses animJeep, which
	 * startAllAnimationsJeep creates.
	 */
	private void forceTutorial() {
		// Start first tutorial
		isPaused = true;
		pauseAnimations(true);
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(activity, 5, 3, false, new onEndTutorial() {
	    	
			@Override
			public void onTutorialEnd() {
				isPaused = false;
				pauseAnimations(false);
			}
	    });
	}
	
	/**
	 * Debug builds always show the tutorial; otherwise it shows once, tracked by the tutorial53
	 * preference written before it starts, and later plays go straight to removing the cover and
	 * starting the game.
	 */
	private void startTutorial() {
		if (DinoAplicattion.debug) {
			// Start first tutorial
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(activity, 5, 3, false, new onEndTutorial() {
		    	
				@Override
				public void onTutorialEnd() {
					activity.removePortadaLayout();
					startGame();
				}
		    });
		} else if (!activity.getUtils().getSharedPreferences().getBoolean("tutorial53", false)) {
			// tutorial
			activity.getUtils().getSharedPreferences().edit().putBoolean("tutorial53", true).commit();
			// Start first tutorial
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(activity, 5, 3, false, new onEndTutorial() {
		    	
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
	
	private void startGame() {
		Log.v("Ronda", "startGame ronda= " + ronda);
		
		// Background music loops at half volume; a failure to create it is ignored and the game
		// runs without music.
		try {
			musicSounds = MediaPlayer.create(activity, R.raw.island5_game3_music_game_3);
			if (musicSounds != null) {
				musicSounds.setVolume(0.5f, 0.5f);
				musicSounds.setLooping(true);
				musicSounds.start();
			}
		} catch (Exception e) {
			
		}
		
		// setLetters must run before selectNewLetter: it fills lettersSetted, and checkNewRound
		// treats an empty map as a finished round.
		setLetters();
		selectNewLetter();
		Log.v("Animal", "animalSelected= " + animalSelected.getAnimalLetters());
		// start all animations jeep and wheels
		startAllAnimationsJeep();
		// Controls were disabled in onCreateView and are enabled only once letters, tiles and the
		// jeep are in place.
		AppUtils.disableEnableControls(true, relTotal);
	}
	
	private void startAllAnimationsJeep() {
		Log.v("AnimTest", "startAllAnimationsJeep");
		// Cleared so that the end listener of this new pass is allowed to start the next one.
		cancelAnimation = false;
		
		Log.v("AnimTest", "onAnimationEnd first");
		if (!cancelAnimation) {
			// Each letter gives six seconds per pass: a four-letter word makes a 24000 ms pass,
			// and each wheel turn lasts 24000/2 - 600 = 11400 ms, repeating until the set is
			// cancelled.
			int duration = paraula.length()*6*1000;
			timeForFase = duration;
			int durationRoda = (duration/2)-600;
			
			ObjectAnimator animRotation1 = ObjectAnimator.ofFloat(rueda1, "rotation", 0f, 360f ).setDuration(durationRoda);
	        animRotation1.setInterpolator(new LinearInterpolator());
	        animRotation1.setRepeatMode(ValueAnimator.RESTART);
	        animRotation1.setRepeatCount(ValueAnimator.INFINITE);
	        
	        ObjectAnimator animRotation2 = ObjectAnimator.ofFloat(rueda2, "rotation", 0f, 360f ).setDuration(durationRoda);
	        animRotation2.setInterpolator(new LinearInterpolator());
	        animRotation2.setRepeatMode(ValueAnimator.RESTART);
	        animRotation2.setRepeatCount(ValueAnimator.INFINITE);
	        
	        // Runs from one jeep width left of the screen, fully hidden, to the screen width,
	        // fully past the right edge.
	        animJeep = ValueAnimator.ofInt(-relJeep.getWidth(), AppUtils.screenWidth);
	        animJeep.setDuration(duration);
	        animJeep.setInterpolator(new LinearInterpolator());
	        animJeep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					
					// The jeep moves by changing its left margin; the negative right margin equal
					// to its width keeps the layout from narrowing it against the right edge.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relJeep.getLayoutParams();
			        params.leftMargin = (Integer) animation.getAnimatedValue();
			        params.rightMargin = -relJeep.getWidth();
			        relJeep.requestLayout();
			        
			        // The placed-letter container gets the same offset on top of its measured
			        // left, so placed tiles ride on the jeep; each frame then feeds the play time
			        // into the score.
			        RelativeLayout.LayoutParams paramsLetters = (RelativeLayout.LayoutParams) relLettersDesti.getLayoutParams();
			        paramsLetters.leftMargin = leftMarginDestiLLetres+(Integer) animation.getAnimatedValue();
			        paramsLetters.rightMargin = -relJeep.getWidth();
			        relLettersDesti.requestLayout();
			        
			        // calculate the puntuation increment
			        getPuntuation(animation.getCurrentPlayTime());
				}
	        });
	        
	        animJeep.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animator) {
					Log.v("AnimTest", "onAnimationCancel");
					cancelAnimation = true;
				}

				@SuppressLint("NewApi") 
				@Override
				public void onAnimationEnd(Animator animator) {
					Log.v("AnimTest", "onAnimationEnd cancelAnimation= " + cancelAnimation);
					// A pass that ends naturally restarts from the left. Round 1 sets lastTime to
					// one full pass, so the next pass runs the score from 50 to 0; round 2 carries
					// the exact accumulated time. stopAllAnimations keeps a lastTime that is not
					// -1, so the value set here survives.
					if (!cancelAnimation) {
						
						if (ronda == 2) {
							Log.v("TimeTest", "onAnimationEnd ronda==2");
							Log.v("TimeTest", "Time= " + aciertos);
							lastTime = currentTimeActual;
							stopAllAnimations();
							startAllAnimationsJeep();
						} else {
							lastTime = timeForFase;
							stopAllAnimations();
							startAllAnimationsJeep();
						}
					} 
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
					
				}

				@Override
				public void onAnimationStart(Animator arg0) {
					// The jeep is hidden from onCreateView until the first pass starts.
					relJeep.setVisibility(View.VISIBLE);
					relJeep.setAlpha(1);
				}
	        });
	        animatorSet = new AnimatorSet();
	        animatorSet.setInterpolator(new LinearInterpolator());
	        animatorSet.play(animJeep).with(animRotation1).with(animRotation2);
	        animatorSet.start();
	        
	        
	        // posem el sonido du jeep
	        if (jeepSounds != null) {
	        	jeepSounds.release();
	        }
	        jeepSounds = MediaPlayer.create(activity, R.raw.island5_game3_jeep_driving);
			if (jeepSounds != null) {
				jeepSounds.setVolume(1f, 1f);
				jeepSounds.setLooping(true);
				jeepSounds.start();
			}
		}
	}
	
	/**
	 * Converts play time into the score: total time is the pass play time plus lastTime when set,
	 * and score is 100 - total*100/(2*timeForFase), floored at 0.
	 */
	private void getPuntuation(long currentTime) {
		if (lastTime > -1) {
			currentTime = lastTime + currentTime;
		}
		
		currentTimeActual = currentTime;
		
		// For a four-letter word (timeForFase 24000): 12000 ms gives 12000*100/48000 = 25, so
		// score 75, which in round 1 also plays the halfway speech; 24000 ms gives 50 and 48000 ms
		// gives 0, one point lost every 480 ms.
		int current = (int)(currentTime*100)/(timeForFase*2);
		int newScore = Math.max(100-current, 0);
		if (newScore != score) {
			counterHumo++;
			// Smoke appears on every third point lost, every 1440 ms in the example above.
			if (counterHumo%3 == 0) {
				startAnimationHumo1();
				startAnimationHumo2();
			}
			score = newScore;
			aciertos.setText(""+score);
			if (ronda == 1 && score == 75) {
				try {
					speachSounds =  MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island5_game3_halfway_time.mp3")));
					speachSounds.start();
				} catch (Exception e2) {
				}
				
			}
		}
		// Checked on every frame, so the game ends as a failure on the first frame whose score is
		// 0.
		if (score==0) {
			// time is over, finish game
			stopAllAnimations();
			finishGame(false);
		}
	}
	
	/**
	 * Spawns one puff at the hidden first-wheel marker: a random image out of three, placed with
	 * the marker's screen coordinates as margins in relTotal, then rotated to a random angle and
	 * drifted left and up over 2300 ms while it fades in for 300 ms and out for 2000 ms.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void startAnimationHumo1() {
		final ImageView imageHumo1 = new ImageView(activity);
		int randomHumo1 = AppUtils.getRandom(0, 2);
		switch (randomHumo1) {
		case 0:
			imageHumo1.setImageBitmap(AppUtils.loadResourceFromObb("humo1.png", "isla5/juego3/"));
			break;
		case 1:
			imageHumo1.setImageBitmap(AppUtils.loadResourceFromObb("humo2.png", "isla5/juego3/"));
			break;
		case 2:
			imageHumo1.setImageBitmap(AppUtils.loadResourceFromObb("humo3.png", "isla5/juego3/"));
			break;

		default:
			break;
		}
		
		imageHumo1.setVisibility(View.INVISIBLE);
		int[] viewCoords = new int[2];
    	rueda1invisible.getLocationOnScreen(viewCoords);
    	Log.v("Rueda", "Rueda margin left="+viewCoords[0]);
    	Log.v("Rueda", "Rueda margin top="+viewCoords[1]);
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Offsets into the marker: 30% of its width right of its left edge and 70% of its height
        // below its top; a 100x100 marker at (300, 500) puts the puff at (330, 570).
        params.setMargins(viewCoords[0] + rueda1invisible.getWidth()/2-((rueda1invisible.getWidth()*20)/100), 
        		viewCoords[1] + rueda1invisible.getHeight()-((rueda1invisible.getHeight()*30)/100), 0, 0);
        imageHumo1.setLayoutParams(params);
        relTotal.addView(imageHumo1);
        
        int rotationHumo1 = AppUtils.getRandom(0, 360);
       
        ObjectAnimator animRotation = 
        		ObjectAnimator.ofFloat(imageHumo1, 
        				"rotation", 0f, rotationHumo1 ).setDuration(2000 + 300);
        animRotation.setInterpolator(new LinearInterpolator());
        
        ObjectAnimator animTranslation1 =
        		ObjectAnimator.ofFloat(imageHumo1,
        				"translationX", 0f, -qttTranslationHumo).setDuration(2000 + 300);

        animTranslation1.setInterpolator(new LinearInterpolator());
        
        ObjectAnimator animTranslation2 = 
        		ObjectAnimator.ofFloat(imageHumo1,
        				"translationY", 0f, -qttTranslationHumo).setDuration(2000 + 300);
        animTranslation2.setInterpolator(new LinearInterpolator());
        
        
        ObjectAnimator animAlpha1 = 
        		ObjectAnimator.ofFloat(imageHumo1, 
        				"Alpha", 0f, 1f).setDuration(300);

        animAlpha1.setInterpolator(new LinearInterpolator());
        
        ObjectAnimator animAlpha2 = 
        		ObjectAnimator.ofFloat(imageHumo1, 
        				"Alpha", 1f, 0f).setDuration(2000);

        animAlpha2.setInterpolator(new LinearInterpolator());
        // The fade-out starts when the 300 ms fade-in ends, so both finish together with the 2300
        // ms drift.
        animAlpha2.setStartDelay(300);// es el mateic que lda translation y la rotation.+300
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet
        	.play(animRotation)
            .with(animTranslation1)
        	.with(animTranslation2)
            .with(animAlpha1)
                .with(animAlpha2);
        
        animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animator) {
				
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// Each puff removes its own view at the end, so relTotal does not keep growing.
				relTotal.removeView(imageHumo1);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}

			@Override
			public void onAnimationStart(Animator animator) {
				imageHumo1.setVisibility(View.VISIBLE);
			}
        });
        animatorSet.start();
	}
	
	/**
	 * Same puff as startAnimationHumo1, anchored to the second wheel's hidden marker instead.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void startAnimationHumo2() {
		final ImageView imageHumo1 = new ImageView(activity);
		int randomHumo1 = AppUtils.getRandom(0, 2);
		switch (randomHumo1) {
		case 0:
			imageHumo1.setImageBitmap(AppUtils.loadResourceFromObb("humo1.png", "isla5/juego3/"));
			break;
		case 1:
			imageHumo1.setImageBitmap(AppUtils.loadResourceFromObb("humo2.png", "isla5/juego3/"));
			break;
		case 2:
			imageHumo1.setImageBitmap(AppUtils.loadResourceFromObb("humo3.png", "isla5/juego3/"));
			break;

		default:
			break;
		}
		
		imageHumo1.setVisibility(View.INVISIBLE);
		int[] viewCoords = new int[2];
    	rueda2invisible.getLocationOnScreen(viewCoords);
    	Log.v("Rueda", "Rueda margin left="+viewCoords[0]);
    	Log.v("Rueda", "Rueda margin top="+viewCoords[1]);
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(viewCoords[0] + rueda2invisible.getWidth()/2-((rueda2invisible.getWidth()*20)/100), 
        		viewCoords[1] + rueda2invisible.getHeight()-((rueda2invisible.getHeight()*30)/100), 0, 0);
        imageHumo1.setLayoutParams(params);
        relTotal.addView(imageHumo1);
        
        int rotationHumo1 = AppUtils.getRandom(0, 360);
       
        ObjectAnimator animRotation = 
        		ObjectAnimator.ofFloat(imageHumo1, 
        				"rotation", 0f, rotationHumo1 ).setDuration(2000 + 300);
        animRotation.setInterpolator(new LinearInterpolator());
        
        ObjectAnimator animTranslation1 =
        		ObjectAnimator.ofFloat(imageHumo1,
        				"translationX", 0f, -qttTranslationHumo).setDuration(2000 + 300);

        animTranslation1.setInterpolator(new LinearInterpolator());
        
        ObjectAnimator animTranslation2 = 
        		ObjectAnimator.ofFloat(imageHumo1,
        				"translationY", 0f, -qttTranslationHumo).setDuration(2000 + 300);
        animTranslation2.setInterpolator(new LinearInterpolator());
        
        
        ObjectAnimator animAlpha1 = 
        		ObjectAnimator.ofFloat(imageHumo1, 
        				"Alpha", 0f, 1f).setDuration(300);

        animAlpha1.setInterpolator(new LinearInterpolator());
        
        ObjectAnimator animAlpha2 = 
        		ObjectAnimator.ofFloat(imageHumo1, 
        				"Alpha", 1f, 0f).setDuration(2000);

        animAlpha2.setInterpolator(new LinearInterpolator());
        animAlpha2.setStartDelay(300);// es el mateic que lda translation y la rotation.+300
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet
        	.play(animRotation)
            .with(animTranslation1)
        	.with(animTranslation2)
            .with(animAlpha1)
                .with(animAlpha2);
        
        animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animator) {
				
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				relTotal.removeView(imageHumo1);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}

			@Override
			public void onAnimationStart(Animator animator) {
				imageHumo1.setVisibility(View.VISIBLE);
			}
        });
        animatorSet.start();
	}
	
	/**
	 * Pause cancels only animJeep after saving its play time; the flag is set first so the end
	 * callback does not start a new pass. Resume calls start, which rewinds to 0, and only then
	 * seeks to the saved time; the seek runs an update, so the score continues where it stood.
	 */
	private void pauseAnimations(boolean pause) {
		if (pause) {
			cancelAnimation = true;
			
			currentPlayTimeAnimation = animJeep.getCurrentPlayTime();
			animJeep.cancel();
		} else {
			cancelAnimation = false;
			animJeep.start();
			animJeep.setCurrentPlayTime(currentPlayTimeAnimation);
		} 
	}
	
	// genera las letras de la palabra elegida
	private void setLetters() {
		// Rebuilds the word row: one slot per character of paraula, each also resetting its
		// lettersSetted entry to not placed.
		Log.v("Ronda", " setLetters()" + ronda);
		linParaula.removeAllViews();
		for (int i = 0; i < paraula.length(); i++) {
			inflateLetter(paraula.charAt(i),i);
		}
	}

	/**
	 * Adds one invisible slot for the character at id, uppercased with the default locale in round
	 * 1, sized to the arrow width so slot i starts where setFlechaNewLetter sends the arrow, then
	 * fades it in over 200 ms.
	 */
	private void inflateLetter(char lletra,final int id) {
		Log.v("Ronda", " setLetters()" + ronda);
		Log.v("Animal", "inflateLetter= " + lletra);
		final TextView lletraTextView = new TextView(activity);
		if (ronda == 1) {
			lletraTextView.setText(String.valueOf(lletra).toUpperCase(Locale.getDefault()));
		} else {
			lletraTextView.setText(String.valueOf(lletra));
		}
		
		lletraTextView.setTextSize(textSizeBottom);
		lletraTextView.setGravity(Gravity.CENTER);
		lletraTextView.setTextColor(Color.WHITE);
		lletraTextView.setTypeface(activity.getUtils().getTipoToasted());
		lletraTextView.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				witchLletra, LayoutParams.MATCH_PARENT);
		
		params.leftMargin = offsetMarginLetters;
		params.rightMargin = offsetMarginLetters;
		lletraTextView.setLayoutParams(params);
		linParaula.addView(lletraTextView);
		
		// Registers this position as not yet placed; checkNewRound waits for it.
		LletraSetted lletraSet = new LletraSetted();
		lletraSet.setLletra(nuevaLetra);
		lletraSet.setSetted(false);
		lettersSetted.put(id, lletraSet);
		
		ObjectAnimator animAlpha1 = 
        		ObjectAnimator.ofFloat(lletraTextView, 
        				"Alpha", 0f, 1f).setDuration(200);

        animAlpha1.setInterpolator(new LinearInterpolator());
        
        animAlpha1.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animator) {
				
			}

			@Override
			public void onAnimationEnd(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}

			@Override
			public void onAnimationStart(Animator animator) {
				// Visibility flips only when the fade begins, so the slot never shows at full
				// alpha first.
				lletraTextView.setVisibility(View.VISIBLE);
			}
        });
        animAlpha1.start();
        
		// Counts slots inflated over all rounds.
		qttLletres++;
	}

	// selecciona la siguiente letra de la palabra
	private void selectNewLetter() {
		// Asks for the next letter in word order, or starts the next round once every position is
		// placed. For lion, -1 becomes 0 and 'l' is asked; after the fourth correct drop all four
		// entries are set and newRound runs.
		boolean isNewRound = checkNewRound();
		if (!isNewRound) {
			
			// new letter
			indexLletra++;
			randomNumLLetra = indexLletra;
			nuevaLetra = String.valueOf(paraula.charAt(randomNumLLetra));	
			
			Log.v("Letras", "nuevaLetra= "+nuevaLetra);
			Log.v("Letras", "randomNumLLetra= "+randomNumLLetra);

			// Arrow first, then a fresh set of tiles containing the new target.
			setFlechaNewLetter(randomNumLLetra);
			
			// select letters to select
			enterSelectedLetters();
		} else {
			newRound(false);
		}
	}
	
	// plays the actual lleetra when moved to  position
	private void playSoundActualLLetra() {
		// Plays the recording for the letter at randomNumLLetra, matched in the word's own case;
		// only lowercase a to z have a recording, any other character plays nothing. It runs
		// before selectNewLetter advances, so it names the letter just placed.
		Log.v("SoundLLetra", "Lletra= " + paraula.charAt(randomNumLLetra));
		switch (paraula.charAt(randomNumLLetra)) {
		case 'a':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_a.mp3", 100);
			break;
		case 'b':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_b.mp3", 100);
			break;
		case 'c':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_c.mp3", 100);
			break;
		case 'd':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_d.mp3", 100);
			break;
		case 'e':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_e.mp3", 100);
			break;
		case 'f':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_f.mp3", 100);
			break;
		case 'g':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_g.mp3", 100);
			break;
		case 'h':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_h.mp3", 100);
			break;
		case 'i':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_i.mp3", 100);
			break;
		case 'j':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_j.mp3", 100);
			break;
		case 'k':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_k.mp3", 100);
			break;
		case 'l':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_l.mp3", 100);
			break;
		case 'm':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_m.mp3", 100);
			break;
		case 'n':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_n.mp3", 100);
			break;
		case 'o':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_o.mp3", 100);
			break;
		case 'p':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_p.mp3", 100);
			break;
		case 'q':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_q.mp3", 100);
			break;
		case 'r':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_r.mp3", 100);
			break;
		case 's':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_s.mp3", 100);
			break;
		case 't':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_t.mp3", 100);
			break;
		case 'u':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_u.mp3", 100);
			break;
		case 'v':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_v.mp3", 100);
			break;
		case 'w':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_w.mp3", 100);
			break;
		case 'x':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_x.mp3", 100);
			break;
		case 'y':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_y.mp3", 100);
			break;
		case 'z':
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_z.mp3", 100);
			break;


		default:
			break;
		}
	}
	
	private void playSoundActualAnimal() {
		// For the six known keys, plays the spoken name from the sound folder and the animal's
		// effect from raw resources; any other key plays nothing.
		if (animalSelected.key.compareTo("elephant") == 0) {
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_elephant.mp3", 100);
			fxSounds.playSoundNotReadyWithVolume(2, R.raw.island5_game3_elephant_sfx, 100);
		} else if (animalSelected.key.compareTo("giraffe") == 0) {
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_giraffe.mp3", 100);
			fxSounds.playSoundNotReadyWithVolume(2, R.raw.island5_game3_giraffe_sfx, 100);
		} else if (animalSelected.key.compareTo("hippo") == 0) {
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_hippo.mp3", 100);
			fxSounds.playSoundNotReadyWithVolume(2, R.raw.island5_game3_hippo_sfx, 100);
		} else if (animalSelected.key.compareTo("lion") == 0) {
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_lion.mp3", 100);
			fxSounds.playSoundNotReadyWithVolume(2, R.raw.island5_game3_lion_sfx, 100);
		} else if (animalSelected.key.compareTo("monkey") == 0) {
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_monkey.mp3", 100);
			fxSounds.playSoundNotReadyWithVolume(2, R.raw.island5_game3_monkey_sfx, 100);
		} else if (animalSelected.key.compareTo("zebra") == 0) {
			fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_game3_zebra.mp3", 100);
			fxSounds.playSoundNotReadyWithVolume(2, R.raw.island5_game3_zebra_sfx, 100);
		}
	}

	// nueva ronda
	private void newRound(boolean error) {
		// Rewinds to the first letter and advances the round. Entering round 2 clears placed
		// tiles, rebuilds the word row in the word's own case, asks for the first letter and
		// restarts the jeep from the left; stopAllAnimations there captures the elapsed time into
		// lastTime if nothing has yet. Any later round ends the game as a success.
		Log.v("AnimTest", "onAnimationEnd newRound= ");
		indexLletra = -1;
		ronda++;
		if (ronda == 2) {
			// play sound animal
			if (!error) {
				playSoundActualAnimal();
			}
			
			// mark all letters as not setted
			for (Object key : lettersSetted.keySet()) {
				// Every position goes back to not placed; setLetters then replaces the entries as
				// well.
				lettersSetted.get(key).setSetted(false);
			}
			
			// set second round letters
			relLettersDesti.removeAllViews();
			setLetters();
			selectNewLetter();

			stopAllAnimations();
			startAllAnimationsJeep();
		} else {
			finishGame(true);
		}
	}

	// check if the round is finished
	private boolean checkNewRound() {
		// True only if no entry is unset, which also holds for an empty map.
		boolean result = true;
		
		for (Object key : lettersSetted.keySet()) {
			if (!lettersSetted.get(key).isSetted()) {
				result = false;
				break;
			}
		}
		
		return result;
	}

	// animate flecha to new letter
	private void setFlechaNewLetter(int randomLletra) {
		// Stops the previous blink and forces the arrow fully opaque at once before sliding it in
		// 200 ms from its last translationX to the slot at index randomLletra.
		if (alphaPincho != null) {
			alphaPincho.cancel();
		}
		ObjectAnimator alphaPinchoInit = 
        		ObjectAnimator.ofFloat(flecha, "Alpha", 0f, 1f).setDuration(0);

		alphaPinchoInit.setInterpolator(new LinearInterpolator());
		alphaPinchoInit.start();
		try {
			 // Target x is (slot width + 2*margin)*index + margin; with a 60 px arrow and 20 px
			 // margins, index 2 gives (60+40)*2+20 = 220 px, the left edge of the third slot.
			 ObjectAnimator animLip =
	        		ObjectAnimator.ofFloat(flecha,
	        				"translationX", qttTranslateLletra, (witchLletra+(offsetMarginLetters*2))*randomLletra+offsetMarginLetters).setDuration(200);
			 animLip.setInterpolator(new LinearInterpolator());
			
			 AnimatorSet animatorSet = new AnimatorSet();
			 animatorSet.setInterpolator(new LinearInterpolator());
			 animatorSet
			 .play(animLip);
			 
			 animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animator) {
					
				}
	
				// After the slide the arrow blinks 0 to 1 to 0 every 500 ms, endlessly, until the
				// next call cancels it.
				@Override
				public void onAnimationEnd(Animator animator) {
					// Start pincho alpha animation
			        alphaPincho = 
			        		ObjectAnimator.ofFloat(flecha, "Alpha", 0f, 1f, 0f).setDuration(500);

			        alphaPincho.setInterpolator(new LinearInterpolator());
			        alphaPincho.setRepeatMode(ValueAnimator.RESTART);
			        alphaPincho.setRepeatCount(ValueAnimator.INFINITE);
			        alphaPincho.start();
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
					
				}

				@Override
				public void onAnimationStart(Animator animator) {
					flecha.setVisibility(View.VISIBLE);
				}
	        });
			 animatorSet.start();
	
			// Stored right after the slide starts so the next slide begins from this slot; any
			// exception in this block is swallowed.
			qttTranslateLletra = (witchLletra+(offsetMarginLetters*2))*randomLletra+offsetMarginLetters;
		} catch (Exception e) {
		}
	}

	/**
	 * Offers the target plus up to four distinct other letters from the animal letter pool. The
	 * pool is shuffled in place for random picks and the final list is shuffled again so the
	 * target's place is random; with fewer than four other distinct letters in the pool, fewer
	 * tiles appear.
	 */
	private void enterSelectedLetters() {
		linParaulaSelect.removeAllViews();
		lettersToSelect.clear();
		lettersToSelect.add(nuevaLetra);
		
		List<String> lettersAllLletres = animals.getListLetters();
		Collections.shuffle(lettersAllLletres);
		
		for (String lletra : lettersAllLletres) {
			if (!lettersToSelect.contains(lletra)) {
				lettersToSelect.add(lletra);
				if (lettersToSelect.size() == 5) {
					break;
				}
			}
		}
		// shuffle all leters list
		Collections.shuffle(lettersToSelect);
	
		// Each tile is added in the shuffled order.
		for (String lletra : lettersToSelect) {
			inflateLetterSelected(lletra);
		}
	}
	
	/**
	 * Adds one draggable square tile of sizeCuadro pixels with 5 px margins, uppercased in round 1
	 * like the word row and faded in over 200 ms; its touch listener starts a drag.
	 */
	@SuppressWarnings("deprecation")
	private void inflateLetterSelected(String lletra) {
		Log.v("Animal", "inflateLetter= " + lletra);
		final TextView lletraTextView = new TextView(activity);
		if (ronda == 1) {
			lletraTextView.setText(lletra.toUpperCase(Locale.getDefault()));
		} else {
			lletraTextView.setText(lletra);
		}
		
		
		lletraTextView.setTextSize(textSize);
		lletraTextView.setGravity(Gravity.CENTER);
		lletraTextView.setBackgroundDrawable(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("cuadrado.png", "isla5/juego3/")));
		lletraTextView.setPadding(5, 5, 5, 5);
		lletraTextView.setTextColor(Color.WHITE);
		lletraTextView.setTypeface(activity.getUtils().getTipoToasted());
		lletraTextView.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				sizeCuadro, sizeCuadro);
		params.leftMargin = 5;
		params.rightMargin = 5;
		lletraTextView.setLayoutParams(params);
		linParaulaSelect.addView(lletraTextView);
		
		ObjectAnimator animAlpha1 =
        		ObjectAnimator.ofFloat(lletraTextView,
        				"Alpha", 0f, 1f).setDuration(200);

        animAlpha1.setInterpolator(new LinearInterpolator());
        
        animAlpha1.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animator) {
				
			}

			@Override
			public void onAnimationEnd(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}

			@Override
			public void onAnimationStart(Animator animator) {
				lletraTextView.setVisibility(View.VISIBLE);
			}
        });
        animAlpha1.start();
		// listener to start dragging the letter
		lletraTextView.setOnTouchListener(new MyFirstTouchListener());
	}

	/**
	 * While one tile is dragged every other tile in the choice row is disabled; a disabled view
	 * does not pass touches to its OnTouchListener, so a second finger cannot start another drag.
	 * Passing false re-enables all. Each child is cast to TextView, and only inflateLetterSelected
	 * fills this row.
	 */
	private void disableEnableOtherViews(boolean disable, TextView compare) {
		if (disable) {
			for (int i=0; i < linParaulaSelect.getChildCount(); i++) {
				TextView lletraTextView = (TextView) linParaulaSelect.getChildAt(i);
				if (lletraTextView != compare) {
					lletraTextView.setEnabled(false);
				}
				
			}
		} else {
			for (int i=0; i < linParaulaSelect.getChildCount(); i++) {
				((TextView) linParaulaSelect.getChildAt(i)).setEnabled(true);
			}
		}
	}
	
	/**
	 * Handles a correct drop: places a copy of the tile on the jeep, removes the tile from the
	 * choice row, replaces the drag copy, marks the position placed and moves on.
	 */
	@SuppressWarnings("deprecation")
	private void insertNewLetterToDesti() {
		
		boolean inverse = false;
		
		final TextView lletraTextView = new TextView(activity);
		lletraTextView.setText(viewDesti.getText().toString());
		lletraTextView.setTypeface(activity.getUtils().getTipoToasted());
		
		lletraTextView.setTextSize(textSize);
		lletraTextView.setGravity(Gravity.CENTER);
		// setBackground exists only from API 16; older devices use the deprecated call.
		if (Build.VERSION.SDK_INT >= 16) {
			lletraTextView.setBackground(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("cuadrado.png", "isla5/juego3/")));
		} else {
			lletraTextView.setBackgroundDrawable(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("cuadrado.png", "isla5/juego3/")));
		}
		lletraTextView.setPadding(5, 5, 5, 5);
		lletraTextView.setTextColor(Color.WHITE);
		
		// calculate the rotation
		int rotation = AppUtils.getRandom(-45, 45);
		
		// calculate the letter position
		int rightMargin = AppUtils.getRandom(0, 100);
		
		// calculate the letter position
		int bottomMargin = AppUtils.getRandom(minBottomMargin, maxBottomMargin);
		
		// calculate the scale
		int scale = AppUtils.getRandom(50, 90);
		// Random look for the placed tile: rotation -45 to 45 degrees, right margin 0 to 100 px,
		// bottom margin in the density range and scale 50 to 90 percent, so 72 becomes 0.72f.
		float scaleFloat = (float)scale/(float)100;
		
		
		
		
		// check if the letter is position to inverse
		if ((sizeCuadro+rightMargin) > lettersSizeWidth) {
			// A tile that would stick out of the container's left side is aligned left instead,
			// with the overflow as its left margin: width 250, tile 200 and margin 80 give 280 >
			// 250, so it sits 30 px from the left.
			inverse = true;
			rightMargin = (sizeCuadro+rightMargin)-lettersSizeWidth;
		}
		
		Log.v("TouchTest", "lettersSizeWidth=" + lettersSizeWidth);
		Log.v("TouchTest", "sizeCuadro=" + sizeCuadro);
		Log.v("TouchTest", "rotation=" + rotation);
		Log.v("TouchTest", "inverse=" + inverse);
		Log.v("TouchTest", "rightMargin=" + rightMargin);
		
		lletraTextView.setRotation(rotation);
		lletraTextView.setScaleX(scaleFloat);
		lletraTextView.setScaleY(scaleFloat);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				sizeCuadro, sizeCuadro);
		if (inverse) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (inverse) {
			params.leftMargin = rightMargin;
		} else {
			params.rightMargin = rightMargin;
		}
		params.bottomMargin = bottomMargin;
		lletraTextView.setLayoutParams(params);
		
		relLettersDesti.addView(lletraTextView);
		// The original tile leaves the choice row for good.
		linParaulaSelect.removeView(viewDesti);
		
		// The drag copy still carries the margins of the drag, so a fresh hidden one takes its
		// place.
		imageMove.setVisibility(View.INVISIBLE);
		relCopies.removeView(imageMove);
		
		imageMove = new TextView(activity);
		imageMove.setTextSize(textSize);
		imageMove.setGravity(Gravity.CENTER);
		
		imageMove.setBackgroundDrawable(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("cuadrado.png", "isla5/juego3/")));
		imageMove.setPadding(5, 5, 5, 5);
		imageMove.setTextColor(Color.WHITE);
		imageMove.setVisibility(View.INVISIBLE);
		imageMove.setTypeface(activity.getUtils().getTipoToasted());
		imageMove.setOnTouchListener(new MyTouchListenerCopia());
	    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
	    		sizeCuadro,sizeCuadro);
	    imageMove.setLayoutParams(params2);
		relCopies.addView(imageMove);
		
		// insertar la letre als settats
		LletraSetted lletraSet = new LletraSetted();
		lletraSet.setLletra(nuevaLetra);
		lletraSet.setSetted(true);
		// Replaces the not-placed entry for this position; it must precede checkNewRound so the
		// last letter is seen as finishing the round, in which case no letter sound plays.
		lettersSetted.put(randomNumLLetra, lletraSet);
		
		// paly the lletra sound
		if (!checkNewRound()) {
			playSoundActualLLetra();
		}
		// Either asks for the next letter with new tiles or starts the next round.
		selectNewLetter();
	}
	
	// anima el cuadro sal su origen
	private void animateToPosition() {
		// Sends a rejected drop back: the drag copy slides in 100 ms by the difference between the
		// hidden source tile's screen position and its own, so from (400, 300) to (150, 900) is a
		// shift of (-250, 600); at the end the source tile reappears and the copy is swapped for a
		// fresh hidden one.
		Log.v("Animate", "animateToPosition");
		int[] viewCoordsOrigen = new int[2];
		imageMove.getLocationOnScreen(viewCoordsOrigen);
		
		final int[] viewCoords = new int[2];
		viewDesti.getLocationOnScreen(viewCoords);
		Log.v("Animate", "viewDesti.getWitdh= " + viewDesti.getWidth());
		
		int finalYPostition = viewCoords[1]-viewCoordsOrigen[1];
		int finalXposition = viewCoords[0]-viewCoordsOrigen[0];
		
		Log.v("Animate", "finalYPostition= " + finalYPostition);
		Log.v("Animate", "finalXposition= " + finalXposition);
		
		// posem la x moviment
		ObjectAnimator animH =
        		ObjectAnimator.ofFloat(imageMove,
        				"translationX", 0, finalXposition).setDuration(100);
		
		// posem la y moviment
		ObjectAnimator animV =
        		ObjectAnimator.ofFloat(imageMove,
        				"translationY", 0, finalYPostition).setDuration(100);
		
		 animH.setInterpolator(new LinearInterpolator());
		 animV.setInterpolator(new LinearInterpolator());
		
		 AnimatorSet animatorSet = new AnimatorSet();
		 animatorSet.setInterpolator(new LinearInterpolator());
		 animatorSet
		 .play(animH)
		 .with(animV);
		 animatorSet.start();

		 // The listener is added just after start; the end arrives on a later frame, so it is
		 // still called.
		 animatorSet.addListener(new AnimatorListenerAdapter() {

			  @Override
			  public void onAnimationStart(Animator animation) {
			  
			  }

			  @Override
			  public void onAnimationEnd(Animator animation) {
				  viewDesti.setVisibility(View.VISIBLE);
				  imageMove.setVisibility(View.INVISIBLE);
				  
				  relCopies.removeView(imageMove);
				  imageMove = new TextView(activity);
				  imageMove.setTextSize(textSize);
				  imageMove.setGravity(Gravity.CENTER);
				  
				  imageMove.setBackgroundDrawable(new BitmapDrawable(getResources(), 
						  AppUtils.loadResourceFromObb("cuadrado.png", "isla5/juego3/")));
				  imageMove.setPadding(5, 5, 5, 5);
				  imageMove.setTextColor(Color.WHITE);
				  imageMove.setTypeface(activity.getUtils().getTipoToasted());
				  imageMove.setOnTouchListener(new MyTouchListenerCopia());
				  imageMove.setVisibility(View.INVISIBLE);
				  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				    		sizeCuadro,sizeCuadro);
				  imageMove.setLayoutParams(params);
				  relCopies.addView(imageMove);
			  }
		 });
	}

	/**
	 * Judges a drop by the finger's screen point. The right letter counts only when the point lies
	 * inside the jeep's rectangle; anywhere else it returns false with no penalty. A wrong letter
	 * always returns false, and only when it lands on the jeep does it cost a heart.
	 */
	private boolean checkCorrecteMoviment(int x,int y) {
		boolean result = true;
		Log.v("TouchTest", "checkCorrecteMoviment");
		String lletraCompare = nuevaLetra;
		if (ronda == 1) {
			lletraCompare = lletraCompare.toUpperCase(Locale.getDefault());
		}
		// The drop point is on the screen; relJeep's rectangle is in its parent: move the point there.
		int[] parent = new int[2];
		relJeep.getLocationOnScreen(parent);
		// A jeep at screen y 600 whose top in its parent is 500 gives an offset of 100, so a drop
		// at screen y 650 becomes 550 in the parent.
		x -= parent[0] - relJeep.getLeft();
		y -= parent[1] - relJeep.getTop();
		// Tile text is compared with the target in the same case the round displays.
		if (viewDesti.getText().toString().compareTo(lletraCompare) == 0) {
			
			Log.v("TouchTest", "viewDesti.getText().toString().compareTo(nuevaLetra)");
			// check si es dentro del jeep
			Rect rectGeneral = new Rect();
			
			// Rect.contains counts the left and top edges as inside and the right and bottom edges
			// as outside.
			rectGeneral.left = relJeep.getLeft();
			rectGeneral.top = relJeep.getTop();
			rectGeneral.bottom = relJeep.getTop() + relJeep.getHeight();
			rectGeneral.right = relJeep.getLeft() + relJeep.getWidth();
			
			Log.v("TouchTest", "rectGeneral.left= " + rectGeneral.left);
			
			// si el punto toc esta dentro del jeep correcta
			if (rectGeneral.contains(x,y)) {	
				// perfecte
				result = true;
			} else {
				result = false;
			}
		} else {
			Rect rectGeneral = new Rect();
			
			rectGeneral.left = relJeep.getLeft();
			rectGeneral.top = relJeep.getTop();
			rectGeneral.bottom = relJeep.getTop() + relJeep.getHeight();
			rectGeneral.right = relJeep.getLeft() + relJeep.getWidth();
			
			Log.v("TouchTest", "rectGeneral.left= " + rectGeneral.left);
			
			
			// si el punto toc esta dentro del jeep incorrecta
			if (rectGeneral.contains(x,y)) {
				//incorrecte
				counterErrors++;
				// Hearts vanish from the third to the first as the error count goes 1, 2, 3;
				// higher counts hide nothing more.
				fxSounds.playSoundNotReadyWithVolume(7, R.raw.sfx_accion_incorrecta, 20);
				switch (counterErrors) {
				case 1:
					corazon3.setVisibility(View.INVISIBLE);
					break;
				case 2:
					corazon2.setVisibility(View.INVISIBLE);
					break;
				case 3:
					corazon1.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
				// The third error on the jeep ends the game as a failure.
				if (counterErrors==3) {
					// finish game
					finishGame(false);
				}
			}
			result = false;
		}
		return result;
	}

	/**
	 * Builds the pause popup inside relTotal with resume, restart and exit buttons, each of which
	 * unbinds the popup's drawables and removes it.
	 */
	private void showPopupPause() {
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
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
    		
    	RelativeLayout btn_resume = (RelativeLayout) popupPause.findViewById(R.id.btn_resume);
    	btn_resume.setOnClickListener(new View.OnClickListener() {
			
			@Override	
			public void onClick(View v) {
				// remove popup
				if (popupPause != null)
					AppUtils.unbindDrawables(popupPause);
				activity.playPopSound();
				relTotal.removeView(popupPause);
				
				// Resumes the jeep from its saved play time before clearing the pause flag and
				// re-enabling controls.
				pauseAnimations(false);
				isPaused = false;
				//Tornem a activar els controls.
				AppUtils.disableEnableControls(true, relTotal);
	   		}
		});
    	
    	RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
    	btn_restart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// remove popup
				if (popupPause != null)
					AppUtils.unbindDrawables(popupPause);
	   			// stop all animations
				stopAllAnimations();
				
				// The restarted fragment then skips the cover and intro speech and starts one
				// second after its first layout.
				activity.setLoadPortadaGame(false);
	   			
				// play sound pop
				activity.playPopSound();
				// start ilsa5, game 3, part one
				relTotal.removeView(popupPause);
				// Restart swaps in a brand-new fragment, so none of this instance's fields carry
				// over.
				activity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Isla5_Game3_Part1()).commit();
			}
		});

		RelativeLayout btn_exit = (RelativeLayout) popupPause
				.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// remove popup
				if (popupPause != null)
					AppUtils.unbindDrawables(popupPause);
				// play sound pop
				activity.playPopSound();
				// Exit goes back to the island map without storing a result.
				relTotal.removeView(popupPause);
				// return to map
				activity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Isla5_Mapa()).commit();
			}
		});
    	
    	relTotal.addView(popupPause);
	}

	/**
	 * Ends the game. On failure, from a score of 0 or a third error, it plays the defeat sound and
	 * end speech, saves a result for game 53 marked not passed with result 0, and shows the end
	 * popup; on success it passes the animal and score to the activity and opens the second part.
	 */
	private void finishGame(boolean correcte) {
		// stop all animations
		stopAllAnimations();
		
		if (correcte) {
			fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
		} else {
			fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
		}
		
		// recorgemos el speach
		if (!correcte) {
			// A speech still playing is stopped before the end speech replaces it.
			if (speachSounds == null || !speachSounds.isPlaying()) {
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
			} else if (speachSounds.isPlaying()) {
				speachSounds.stop();
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
			}
			if (speachSounds != null) {
				speachSounds.start();
			}
		}
		
		//Bloquejem els controls.
		AppUtils.disableEnableControls(false, relTotal);
		
		if (!correcte) {
			activity.trackPage("/FindTheLostAnimals/end");
			GameResultado resultado = new GameResultado();
			
		// Missing child or customer ids are stored as "-".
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
						
		resultado.setId_juego("53");
		
		
		if (!correcte) {
			resultado.setSuperado(0);
			resultado.setResultado("0");
		} else {
			resultado.setSuperado(1);
			resultado.setResultado("" + score);
		}
		if (score == 0) {
			resultado.setSuperado(0);
			resultado.setResultado("0");
		}
		
		resultado.setFecha(AppUtils.getTimeStamp());

		// insertNewResultado reports whether this result is a record, which the end popup
		// receives.
		boolean isRecord = activity.getDatabase().insertNewResultado(resultado);
		
		activity.setAnimalPart2(animalSelected);
		activity.showPopupEndGame(isRecord,resultado,0);
		} else {
			activity.setAnimalPart2(animalSelected);
			activity.setScoreAnimalPart2(score);
			activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla5_Game3_Part2()).commit();
		}
	}

	/**
	 * Stops the jeep and wheels and parks the jeep and placed letters at zero margins. lastTime is
	 * captured only while still -1, so the first interruption records the elapsed play time and
	 * later calls keep the existing value. Before the first pass animJeep and animatorSet are
	 * null, and the catch absorbs that, as when the view is destroyed before the game starts.
	 */
	private void stopAllAnimations() {
		try {
			if (lastTime == -1) {
				lastTime = animJeep.getCurrentPlayTime();
			}
			Log.v("AnimTest", "lastTime= " + lastTime);
			// Cancelling the set cancels animJeep, whose cancel callback sets cancelAnimation and
			// keeps its end callback from starting another pass.
			animatorSet.cancel();
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relJeep.getLayoutParams();
	        params.leftMargin = 0;
	        params.rightMargin = 0;
	        relJeep.requestLayout();
	        
	        RelativeLayout.LayoutParams paramsLetters = (RelativeLayout.LayoutParams) relLettersDesti.getLayoutParams();
	        paramsLetters.leftMargin = 0;
	        paramsLetters.rightMargin = 0;
	        relLettersDesti.requestLayout();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Clearing isVisible keeps a pending one-second start or the intro completion from
		// starting the tutorial on a destroyed view.
		isVisible = false;
		// unload all animations
		stopAllAnimations();
		
		if (relTotal != null) {
			AppUtils.unbindDrawables(relTotal);
		}
		
		// aliberar els sonos
		try {
			if (fxSounds != null) {	
				fxSounds.stopReleaseSound();
			}
			// Players are stopped and released only when they are playing.
			if (speachSounds != null && speachSounds.isPlaying()) {
				speachSounds.stop();
				speachSounds.release();
			}
			if (musicSounds != null && musicSounds.isPlaying()) {
				musicSounds.stop();
				musicSounds.release();
			}
			if (jeepSounds != null && jeepSounds.isPlaying()) {
				jeepSounds.stop();
				jeepSounds.release();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Attached to each choice tile. On press it disables the other tiles, moves the hidden drag
	 * copy onto the tile's screen position with the tile's text, hides the tile and keeps it as
	 * viewDesti, then forwards each event of the gesture to the copy, whose own listener does the
	 * dragging.
	 */
	private final class MyFirstTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				
				TextView image = (TextView) view;
				
				// desabilita els other views els altre listeners
				disableEnableOtherViews(true, image);
				
				// posa un text view llit per als moviments 
				int[] viewCoords = new int[2];
				image.getLocationOnScreen(viewCoords);
				imageMove.setText(image.getText().toString());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				    		sizeCuadro,sizeCuadro);
				params.setMargins(viewCoords[0], viewCoords[1], 0, 0);
				imageMove.setLayoutParams(params);
				imageMove.setVisibility(View.VISIBLE);
				viewDesti = image;
				
				viewDesti.setVisibility(View.INVISIBLE);
				
				// Forwarding the press lets the copy's listener record the finger offset;
				// returning true below keeps the rest of the gesture coming to this tile.
				imageMove.dispatchTouchEvent(motionEvent);
			} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				imageMove.dispatchTouchEvent(motionEvent);
				return false;
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				imageMove.dispatchTouchEvent(motionEvent);
				view.performClick();
				return false;
			} else {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Drags the copy by its margins. On press it records the finger's offset from the copy's
	 * top-left margin; moves set the margins to the raw position minus that offset, so a press at
	 * (420, 910) on margins (400, 900) gives an offset of (20, 10) and a move to (600, 500) puts
	 * the copy at (580, 490). Raw coordinates make forwarded events behave the same.
	 */
	private class MyTouchListenerCopia implements OnTouchListener {
		
		 RelativeLayout.LayoutParams parms;
		 
		 float dx = 0, dy = 0, x = 0, y= 0;
		 
		 @Override
		 public boolean onTouch(View view, MotionEvent event) {
		  
		  switch (event.getAction()) {
		  
			  case MotionEvent.ACTION_DOWN:
			  {
			   
			   
			   view.setVisibility(View.VISIBLE);
			   Log.v("Action", "MotionEvent.ACTION_DOWN");
			   x = 0; y = 0; dx = 0; dy = 0;
			  
			   parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
			   
			   dx = event.getRawX() - parms.leftMargin;
			   dy = event.getRawY() - parms.topMargin;
			   
			   break;
			  }
			  
			  case MotionEvent.ACTION_UP:
			  {
			   Log.v("Drag", "ACTION_UP");   
	
			   x = event.getRawX();
			   y = event.getRawY();
			   
			   parms.leftMargin = (int) (x - dx);
			   parms.topMargin = (int) (y - dy);
			   view.setLayoutParams(parms);
			   
			   // check el tipo de movimiento que es
			    boolean correcte = checkCorrecteMoviment((int)x,(int)y);
			    // The drop is judged before either path runs, since both replace imageMove and the
			    // correct path also removes viewDesti from the choice row.
			    if (!correcte) {
			    	Log.v("TouchTest", "!correcte");
			    	animateToPosition();
			    } else {
			    	insertNewLetterToDesti();
			    	Log.v("TouchTest", "is correcte");
			    }
			    
			   // habilita los listeners el other views
			   disableEnableOtherViews(false, null);
			   // Every tile becomes draggable again after each drop, right or wrong.
			   view.performClick();
			   break;
			  }
			  
			  case MotionEvent.ACTION_MOVE:
			   Log.v("Action", "move");
		   
			   x = event.getRawX();
			   y = event.getRawY();
			   
			   parms.leftMargin = (int) (x - dx);
			   parms.topMargin = (int) (y - dy);
			   view.bringToFront();
			   view.setLayoutParams(parms);
			  break;
		  
		  
		  }
		  return true;
		 }

		}
}

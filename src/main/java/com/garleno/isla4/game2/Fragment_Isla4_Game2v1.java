package com.garleno.isla4.game2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Fragment for the second game of island four: dressing up the dino.
 */
public class Fragment_Isla4_Game2v1 extends Fragment{
	
	View view;
	MainActivity p;
	RelativeLayout relTotal;
	/**
	 * Pixels kept free inside cuadroElements when sizing an element: calculateScaleFactor shrinks
	 * a wide bitmap until it is no wider than witdhCuadro minus this value, and a tall one against
	 * heightCuadro minus cuadroCenterOffsetHeight.
	 */
	float cuadroCenterOffsetWidth = 5f;
	float cuadroCenterOffsetHeight = 5f;
	/**
	 * Static because the static cropBitmapTransparency reads its position to build each element's
	 * drop region; it also holds the layer views that computCapasByNewElement rebuilds every turn.
	 */
	static RelativeLayout relDino;
	/**
	 * Passed to every new element through setOffsetBottomScreen; only the cover-screen layout
	 * listener sets it (to 10), so without the cover it stays 0.
	 */
	int offsetEntreElements;
	/**
	 * The wardrobe element most recently pressed; MyFirstTouchListener sets it, and
	 * checkCorrectElement and animateToPosition read it after the copy is released.
	 */
	ImageViewGame21Drag viewDesti;
	Rect regionDesti;
	/**
	 * Holds the floating copy imageMove; it is brought to the front on each press so the copy
	 * draws over the wardrobe and the dinosaur.
	 */
	RelativeLayout relCopies;
	 TextView btnSkipPortada;
	RelativeLayout relMuestra;
	OutlineTextView textMuestra;
	RelativeLayout relArmario;
	OutlineTextView aciertos;
	SeekBar counterTime;
	/**
	 * Time in ms an element takes to cross the screen width. startCronos and modifySpeed divide it
	 * into a per-step period, correct drops lower it by 7 % down to minTime, and drops of the
	 * wrong type reset it to maxTime. Phones get other values in onCreateView.
	 */
	long timeTotalActual = 4000;
	long minTime = 3000;
	long maxTime = 4000;
	/**
	 * Remaining ticks of the countdown; it starts at timeMaxSegons * 100 and MyTimerTaskCounter
	 * takes one off every 10 ms, so 30 * 100 = 3000 ticks last 30 s.
	 */
	int progress = 100;
	int timeMaxSegons = 30;
	RelativeLayout layoutElements;
	ImageView cuadroElements;
	/**
	 * Player for the mid-game, last-seconds and error voice clips; it starts as an idle player, so
	 * the isPlaying checks in stopMiddleSounds and stopSounds have an object before any clip is
	 * created.
	 */
	MediaPlayer middelSounds = new MediaPlayer();
	/**
	 * Lock for voice clips: set while a character, part or timed clip should not be talked over.
	 * playSoundByTipo and the counter's timed clips only start when it is false, and each path
	 * clears it after a delay, on completion, or when a player cannot be created.
	 */
	private boolean isPlayingAudioMessage = false;
	/**
	 * Checked by MyTimerTaskCounter on each tick; false stops the countdown without cancelling its
	 * Timer, which is how pause and the in-game tutorial freeze the time.
	 */
	boolean isCounting = false;
	
	/**
	 * Checked by MyTimerTask; true stops element movement while the pause popup or a tutorial is
	 * shown and after time runs out.
	 */
	private boolean isPaused = false;
	Timer myTimerCounter = new Timer();
	/**
	 * Timer driving element movement; modifySpeed and restartSpeed cancel it and schedule a fresh
	 * Timer, since a cancelled Timer cannot take new tasks.
	 */
	Timer myTimer = new Timer();
	int indexMuestra = 3;
	Handler handlerMuesta = new Handler();
	/**
	 * Ticks the sample countdown once per second: from 3 it shows 2, then 1, and on the third run
	 * reaches 0 and calls finishMuestra, so the sample stays about three seconds. When the view is
	 * gone it only removes itself.
	 */
	private Runnable runnableMuestra = new Runnable() {
		public void run() {
			if (isVisible) {
				indexMuestra--;
				if (indexMuestra > 0) {
					textMuestra.setText(indexMuestra + "");
					handlerMuesta.postDelayed(runnableMuestra, 1000);
				} else {
					finishMuestra();
				}
			} else {
				handlerMuesta.removeCallbacks(runnableMuestra);
			}
		}
	};

	// SOUNDS
	MediaPlayer speachSounds = new MediaPlayer();
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	

	/**
	 * Set by the first global layout pass and cleared in onDestroyView; delayed runnables,
	 * background threads and completion listeners check it, so work queued before the view was
	 * destroyed does nothing.
	 */
	private boolean isVisible = false;
	/**
	 * Makes startTutorial run at most once on the cover screen, whether the skip button or the end
	 * of the intro clip comes first.
	 */
	private boolean isLoaded = false;
	/**
	 * True while the sample popup is up; both timer tasks skip their tick, so neither elements nor
	 * the time bar move during the three-second sample.
	 */
	private boolean isShowMuestra = false;
	/**
	 * Measured size of cuadroElements taken in the layout listener; calculateScaleFactor and the
	 * padding of small elements depend on it, so elements are only built after layout has run.
	 */
	int heightCuadro = 0;
	int witdhCuadro = 0;
	/**
	 * Step size used to derive the movement period; startCronos raises it to 3 or 5 on wider
	 * screens.
	 */
	int pixelsToMove = 1;
	/**
	 * Elements currently in the wardrobe. A CopyOnWriteArrayList, so uploadAllPosition can iterate
	 * while drops and end-of-animation callbacks remove entries.
	 */
	List<ImageViewGame21Drag> listElements = new CopyOnWriteArrayList<ImageViewGame21Drag>();
	/**
	 * The floating copy the player actually drags; it is replaced by a fresh ImageView after each
	 * fade-out or fly-back, so code must reread the field instead of keeping an old reference.
	 */
	ImageView imageMove;
	/**
	 * Last fade-out or fly-back animation of the copy; both kinds replace imageMove in their end
	 * listener.
	 */
	AnimatorSet animImageMove;
	int offsetRegions = 10;
	ImageView poster;
	/**
	 * Outfit type of the current turn, 1 to 6; it selects the poster, the sample, the voice clip,
	 * the layers and the codes put in listElementsToGet.
	 */
	int tipoGeneralActual = 0;
	int lastTipoGeneral = 0;
	/**
	 * Layers on the dinosaur for this turn; the UI-thread part of computCapasByNewElement fills it
	 * and setVisibleCapa searches it by identifier.
	 */
	List<Capa> listCapasActual = new ArrayList<Capa>();
	/**
	 * Element codes still missing from the outfit; the turn ends when it is empty. A
	 * CopyOnWriteArrayList, so checkCorrectElement can remove from it inside a for-each.
	 */
	List<Integer> listElementsToGet = new CopyOnWriteArrayList<Integer>();
	/**
	 * Correct drops over the whole game; shown in aciertos and stored as the result.
	 */
	int qttElementsCorrectesTotals = 0;
	int qttElementsCorrectesByFase = 0;
	int qttElementsCorrectesByFaseActual = 0;
	/**
	 * Last element code handed out by getNewTipoElement, used to avoid giving the same code twice
	 * in a row; -1 means none yet.
	 */
	int lastTipo = -1;
	/**
	 * Outfits completed; finishGame uses it to choose defeat or victory sounds and startNewTurn
	 * plays the new-sequence sound once it is above 0.
	 */
	private int qttModelFinished = 0;
	/**
	 * Skips the new-level clip in setNewPoster for the first turn only.
	 */
	private boolean firstTime = true;
	/**
	 * Body and arm layers created once and inserted into every turn's layer list, so clothing
	 * layers can be ordered in front of or behind them.
	 */
	Capa capaDino;
    Capa capaBrazos;
    /**
     * Static body and arm images shown while a turn's layers are built and hidden once the layers
     * are on screen.
     */
    ImageView dinoCuerpofondo,dinoBrazoFondo;
	/**
	 * Records that the pause popup paused speachSounds, so resume knows to start it again.
	 */
	boolean pauseSounds = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Picks one of two layouts by AppUtils.isBarraBottom; both are read with the same ids
		// below.
		if(AppUtils.isBarraBottom){
			view = (View) inflater.inflate(
					R.layout.fragment_isla4_game2_1_barra, container, false);
			
		}else{
			view = (View) inflater.inflate(
					R.layout.fragment_isla4_game2_1, container, false);
			
		}
		p = (MainActivity) getActivity();
		p.setNumFragment(2);

		p.downVolumeInsideGames(true);
		p.trackPage("/LetsDressUp/play");

        // On phones the density selects the crossing times: xxhdpi and above, and xhdpi, use 2000
        // to 4000 ms, hdpi 6000 to 8000 ms; tablets and phones of other densities keep the field
        // values 3000 to 4000 ms.
        if (!AppUtils.isTablet){
            if (AppUtils.isXxxhdpi || AppUtils.isXxhdpi){
                timeTotalActual = 4000;
                minTime = 2000;
                maxTime = 4000;
            }else if (AppUtils.isXhdpi){
                timeTotalActual = 4000;
                minTime = 2000;
                maxTime = 4000;
            }else if (AppUtils.isHdpi){
                timeTotalActual = 8000;
                minTime = 6000;
                maxTime = 8000;
            }
        }
		relTotal = (RelativeLayout) view.findViewById(R.id.container);

        final ImageView btn_tutorial = (ImageView) view.findViewById(R.id.btn_tutorial);
        btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));
        btn_tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p.playPopSound();
                forceTutorial();
            }
        });
		
		relArmario = (RelativeLayout) view.findViewById(R.id.relarmario);
		relCopies = (RelativeLayout) view.findViewById(R.id.relcopies);
		relDino = (RelativeLayout) view.findViewById(R.id.reldino);
		relMuestra = (RelativeLayout) view.findViewById(R.id.relmuestra);
		layoutElements = (RelativeLayout) view.findViewById(R.id.inflateElements);

		aciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		aciertos.setShadow(false);
		aciertos.setTypeface(p.getUtils().getTipoToasted());
		aciertos.setText("0");
		
	final	ImageView fondocounter = (ImageView) view.findViewById(R.id.fondobarra);
		fondocounter.setImageBitmap(AppUtils.loadResourceFromObb(
				"general_barra_tiempo.png", "general/"));

		final	ImageView marcadorTiempo = (ImageView) view.findViewById(R.id.marcadortiempo);
		marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb(
				"reloj.png", "isla4/brave/"));

		final ImageView armario = (ImageView) view.findViewById(R.id.armario);
		armario.setImageBitmap(AppUtils.loadResourceFromObb("armario.png",
				"isla4/juego2/1/"));

		final ImageView armariofondo = (ImageView) view.findViewById(R.id.armariofondo);
		armariofondo.setImageBitmap(AppUtils.loadResourceFromObb(
				"armario_fondo.png", "isla4/juego2/1/"));

		final ImageView fondoposter = (ImageView) view.findViewById(R.id.fondoposter);
		fondoposter.setImageBitmap(AppUtils.loadResourceFromObb("poster.png",
				"isla4/juego2/1/"));
		
		poster = (ImageView) view.findViewById(R.id.poster);
		counterTime = (SeekBar) view.findViewById(R.id.countertime);
		// The bar counts ticks, not seconds: max and start are 30 * 100 = 3000, matching the 10 ms
		// counter period.
		counterTime.setMax(timeMaxSegons * 100);
		counterTime.setProgress(timeMaxSegons * 100);
		progress = timeMaxSegons * 100;
		counterTime.setClickable(false);
		// Swallow touches so the time bar can't be dragged
		counterTime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return true;
			}
		});

		cuadroElements = (ImageView) view.findViewById(R.id.cuadroElements);

		final ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg",
				"isla4/juego2/1/"));

		// With the cover screen, the game waits for the intro clip to end or for the skip button;
		// without it, the game starts from the first layout pass that gives cuadroElements a
		// height.
		if (p.isLoadPortadaGame()) {
			// Portada
			p.loadPortadaLayout(p, 4,2);
			btnSkipPortada = (TextView) p.findViewById(R.id.btnskip);
			btnSkipPortada.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					p.playPopSound();
					if (!isLoaded) {
						isLoaded = true;
						if (speachSounds != null && speachSounds.isPlaying()) {
							speachSounds.stop();
						}
						startTutorial();
					}
				}
			});

			// Runs on every layout pass until cuadroElements has a non-zero height, then removes
			// itself; isVisible and the skip button are only set here, so the round cannot start
			// before the view is measured.
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					heightCuadro = cuadroElements.getHeight();
					witdhCuadro = cuadroElements.getWidth();
					Log.v("ScaleFactor", "heightCuadro=" + heightCuadro);
					Log.v("ScaleFactor", "witdhCuadro=" + witdhCuadro);
					offsetEntreElements = 10;
					isVisible = true;
					btnSkipPortada.setVisibility(View.VISIBLE);
					if (heightCuadro != 0) {
						// removeOnGlobalLayoutListener exists only from API 16; older devices use
						// the deprecated removeGlobalOnLayoutListener.
						if (android.os.Build.VERSION.SDK_INT < 16) {
							relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				}
			});

			// MediaPlayer.create returns null when the file cannot be played; then no completion
			// listener exists and only the skip button starts the game.
			speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_1_intro.mp3")));
			if (speachSounds != null) {
				speachSounds.start();
				speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// If the clip ends before the first layout pass set isVisible, nothing
						// starts here and the skip button remains the way in.
						if (!isLoaded && isVisible) {
							isLoaded = true;
							startTutorial();
						}
					}
				});
			}
		} else {
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					heightCuadro = cuadroElements.getHeight();
					witdhCuadro = cuadroElements.getWidth();
					Log.v("ScaleFactor", "heightCuadro=" + heightCuadro);
					Log.v("ScaleFactor", "witdhCuadro=" + witdhCuadro);

					isVisible = true;
					if (heightCuadro != 0) {
						if (isVisible) {
							startTutorial();
						}
						if (android.os.Build.VERSION.SDK_INT < 16) {
							relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				}
			});
		}

        // Pausing disables the controls and stops both timers' work through the flags instead of
        // cancelling them, so resume only has to set the flags back.
        final ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
        btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png", "general/"));
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p.playPopSound();
                if (!isPaused) {
                    AppUtils.disableEnableControls(false, relTotal);
                    isPaused = true;
                    isCounting = false;
                    showPopupPause();
                }
            }
        });
		
		dinoCuerpofondo = (ImageView) view.findViewById(R.id.dinocuerpo);
		dinoBrazoFondo = (ImageView) view.findViewById(R.id.dinobrazo);
		dinoCuerpofondo.setImageBitmap(AppUtils.loadResourceFromObb("dino_cuerpo.png","isla4/juego2/1/"));
		dinoBrazoFondo.setImageBitmap(AppUtils.loadResourceFromObb("dino_brazo.png","isla4/juego2/1/"));
		dinoCuerpofondo.setVisibility(View.VISIBLE);
		dinoBrazoFondo.setVisibility(View.VISIBLE);
		
   	 // Both layers are marked as set and keep their bitmaps across turns; computCapasByNewElement
   	 // adds these same objects to each turn's list.
   	 capaDino = new Capa(p);
   	 capaDino.setNomIdentificador("cuerpo");
   	capaDino.setImageBitmap(AppUtils.loadResourceFromObb("dino_cuerpo.png","isla4/juego2/1/"));
   	 capaDino.setSetted(true);
   	 capaBrazos = new Capa(p);
   	 capaBrazos.setNomIdentificador("brazos");
   	 capaBrazos.setImageBitmap(AppUtils.loadResourceFromObb("dino_brazo.png","isla4/juego2/1/"));
   	 capaBrazos.setSetted(true);
   	 
  
		// First copy view; its listener MyTouchListenerCopia moves it and judges the drop, and
		// every replacement of imageMove gets a new instance of the same listener.
		imageMove = new ImageView(p);
		relCopies.addView(imageMove);
		imageMove.setOnTouchListener(new MyTouchListenerCopia());

		textMuestra = (OutlineTextView) view.findViewById(R.id.textMuestra);
		textMuestra.setTypeface(p.getUtils().getTipoToasted());
		textMuestra.setShadow(false);
		textMuestra.setText("3");

		fxSounds.initSounds(p, 10);

		return view;
	}
	/**
	 * Opens the tutorial from the info button during play and freezes movement and time; isPaused
	 * and isCounting are set after the call and only the tutorial's end callback clears them.
	 */
	private void forceTutorial() {
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(p, 4, 2, false, new ControllerTutoriales.onEndTutorial() {
			@Override
			public void onTutorialEnd() {
				isPaused = false;
				isCounting = true;
			}
		});
		isPaused = true;
		isCounting = false;
	}

	/**
	 * In debug builds the tutorial always runs; otherwise the tutorial42 preference makes it
	 * automatic only once. Every path ends by removing the cover and calling startGame, after the
	 * tutorial when one is shown.
	 */
	private void startTutorial() {
		if (DinoAplicattion.debug) {
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(p, 4, 2, false,new ControllerTutoriales.onEndTutorial() {
				@Override
				public void onTutorialEnd() {
					p.removePortadaLayout();
					startGame();
				}
			});
		} else {
			// The tutorial is shown automatically only the first time
			if (!p.getUtils().getSharedPreferences().getBoolean("tutorial42", false)) {
				// The flag is written before the tutorial is shown, so leaving during the tutorial
				// still counts it as seen.
				p.getUtils().getSharedPreferences().edit().putBoolean("tutorial42", true).commit();
				ControllerTutoriales tutoriales = new ControllerTutoriales();
				tutoriales.startTutorial(p, 4, 2, false, new ControllerTutoriales.onEndTutorial() {
					@Override
					public void onTutorialEnd() {
						p.removePortadaLayout();
						startGame();
					}
				});
			} else {
				p.removePortadaLayout();
				startGame();
			}
		}
	}

	/**
	 * Order matters: startNewTurn picks the outfit and fills listElementsToGet before
	 * startNewElementGame asks getNewTipoElement for a code, and startCronos creates the movement
	 * task that modifySpeed and restartSpeed later cancel.
	 */
	private void startGame() {
		Log.v("RunState", "startGame");
		startNewTurn();
		startNewElementGame();
		startCronos();
	}

	/**
	 * Resets the per-turn counters and picks a new outfit type at once, then after 300 ms shows
	 * the sample, poster and layers; the 500 ms hold on isPlayingAudioMessage keeps part clips
	 * from starting over the character announcement.
	 */
	private void startNewTurn() {
		try {
			// The new-sequence sound is skipped on the first turn, when no outfit has been
			// completed; sound errors are ignored so they cannot stop the turn.
			if(qttModelFinished > 0)
				fxSounds.playSoundNotReady(2,
						R.raw.sfx_nueva_secuencia_disponible);
		}catch (Exception e){

		}

		Log.v("RunState", "startNewTurn");
		qttElementsCorrectesByFase = 0;
		qttElementsCorrectesByFaseActual = 0;
		selectNewTipoGeneral();

		// new Handler() binds to the calling thread's looper; every caller shown here runs on the
		// UI thread, where showMuestra and the view changes must happen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isVisible) {
					isPlayingAudioMessage = true;
					stopMiddleSounds();
					showMuestra();
					setNewPoster();
					computCapasByNewElement();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isVisible) {
								isPlayingAudioMessage = false;
							}
						}
					}, 500);

				}
			}
		}, 300);

	}
	
    /**
     * Runs on the Timer's thread at the movement period and posts one position update per tick to
     * the UI thread, unless paused or the sample is showing, since views may only be changed on
     * the UI thread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            if (!isPaused) {
                if (!isShowMuestra) {
                    p.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            uploadAllPosition();

                        }
                    });
                }
            }

        }
    }
	MyTimerTask myTask;
	
	
	
	/**
	 * Resets the countdown to 3 and shows the large poster of the current type; while
	 * isShowMuestra is true both timer tasks skip their ticks, and runnableMuestra closes the
	 * popup after three one-second steps.
	 */
	private void showMuestra(){		
		isShowMuestra=true;
		//Iniciamos los valores al momento de mostrar el popup
		indexMuestra=3;
		textMuestra.setText(""+indexMuestra);
		ImageView muestra=(ImageView)view.findViewById(R.id.muestra);
		muestra.setImageBitmap(getBitmapMuestraGran());
		ImageView fondoPopup=(ImageView)view.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png","general/"));
		relMuestra.setVisibility(View.VISIBLE);
		handlerMuesta.postDelayed(runnableMuestra, 1000);
		
	}
	
	/**
	 * Removes pending ticks so a later countdown cannot overlap, drops the popup bitmaps, and
	 * re-enables the controls that checkFinishTurn disabled at the end of the previous turn.
	 */
	private void finishMuestra(){
		handlerMuesta.removeCallbacks(runnableMuestra);
		relMuestra.setVisibility(View.GONE);
		ImageView muestra=(ImageView)view.findViewById(R.id.muestra);
		muestra.setImageBitmap(null);
		ImageView fondoPopup=(ImageView)view.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(null);
		isShowMuestra=false;
		AppUtils.disableEnableControls(true, relTotal);
	}
	
  	/**
  	 * Maps outfit type 1 to 6 to its large poster; any other value, such as 0 before the first
  	 * turn, gets the type 1 image.
  	 */
  	private Bitmap getBitmapMuestraGran(){
		Bitmap bitmap=null;		
			switch (tipoGeneralActual) {
			case 1:
				bitmap= AppUtils.loadResourceFromObb("poster_gladiador_gran.png","isla4/juego2/1/");
				break;
			case 2:
				bitmap= AppUtils.loadResourceFromObb("poster_heroe_gran.png","isla4/juego2/1/");
				break;
			case 3:
				bitmap= AppUtils.loadResourceFromObb("poster_payaso_gran.png","isla4/juego2/1/");
				break;
			case 4:
				bitmap= AppUtils.loadResourceFromObb("poster_pirata_gran.png","isla4/juego2/1/");
				break;
			case 5:
				bitmap= AppUtils.loadResourceFromObb("poster_robot_gran.png","isla4/juego2/1/");
				break;
			case 6:
				bitmap= AppUtils.loadResourceFromObb("poster_vaquero_gran.png","isla4/juego2/1/");
				break;
			default:
				bitmap= AppUtils.loadResourceFromObb("poster_gladiador_gran.png","isla4/juego2/1/");
				break;
			}		
		return bitmap;	
	}
	
	/**
	 * Sets the small poster and then queues up to three sounds: the new-level clip from the second
	 * turn on, the appearance effect, and the character voice chained after the clip still
	 * playing.
	 */
	private void setNewPoster(){
		poster.setImageBitmap(getBitmapPoster());		
		
		//Tocamos el sonido de nuevo nivel (no la primera vez)
		try{
			// From the second turn, an idle speachSounds is replaced by the new-level clip; a
			// player that is still busy is kept and start is called on it.
			if(!firstTime){ 
				if(speachSounds!=null && !speachSounds.isPlaying()){
					speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_new_level.mp3")));
				}
				speachSounds.start();
			}
			firstTime=false;
		}catch(Exception e){
			
		}
		
		//Tocamos el sonido de aparicion del personaje
		try{ 
				// Appearance effect for the type; a value outside 1 to 6 plays nothing.
				switch (tipoGeneralActual) {
				case 1:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_gladiator_appear);
					break;
				case 2:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_superhero_appear);
					break;
				case 3:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_clown_appear);
					break;
				case 4:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_pirate_appear);
					break;
				case 5:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_robot_appear);
					break;
				case 6:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_cowboy_appear);
					break;
				default: 
					break;
				} 
		}catch(Exception e){
		}
	  
		
		//Tocamos el sonido de "AQUI ESTA .... !"
		final MediaPlayer nivelSound = speachSounds;
		// nivelSound keeps the previous player, usually the new-level clip, before speachSounds is
		// replaced by the character clip; for a type outside 1 to 6 speachSounds stays the same
		// object and the else branch starts it again.
		try{			
			switch (tipoGeneralActual) {
			case 1:
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_gladiador.mp3")));
				break;
			case 2:
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_heroe.mp3")));
				break;
			case 3:
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_payaso.mp3")));
				break;
			case 4:				
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_pirata.mp3")));
				break;
			case 5:
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_robot.mp3")));
				break;
			case 6:	
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_vaquero.mp3")));
				break;
			default:
				break;
			}	
			// When the previous clip is still playing, the character clip waits: the completion
			// listener releases the old player and starts the new one only if the fragment is
			// visible and no later clip has replaced speachSounds in the meantime.
			if(nivelSound!=null && nivelSound!=speachSounds && nivelSound.isPlaying()){
				// The character clip waits until the clip still playing has finished.
				final MediaPlayer personaje=speachSounds;
				nivelSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						if(isVisible && personaje!=null && personaje==speachSounds){
							personaje.start();
						}
					}
				});
			}else{
				// Otherwise the old player is released at once; the identity check keeps the
				// player about to start from being released.
				if(nivelSound!=null && nivelSound!=speachSounds){
					nivelSound.release();
				}
				speachSounds.start();
			}
		}catch(Exception e){
			
		}
		
		
	}
	
  	/**
  	 * Maps the outfit type to its small poster, with the type 1 image for any other value.
  	 */
  	private Bitmap getBitmapPoster(){
		Bitmap bitmap=null;		
			switch (tipoGeneralActual) {
			case 1:
				bitmap= AppUtils.loadResourceFromObb("poster_gladiador.png","isla4/juego2/1/");
				break;
			case 2:
				bitmap= AppUtils.loadResourceFromObb("poster_heroe.png","isla4/juego2/1/");
				break;
			case 3:
				bitmap= AppUtils.loadResourceFromObb("poster_payaso.png","isla4/juego2/1/");
				break;
			case 4:
				bitmap= AppUtils.loadResourceFromObb("poster_pirata.png","isla4/juego2/1/");
				break;
			case 5:
				bitmap= AppUtils.loadResourceFromObb("poster_robot.png","isla4/juego2/1/");
				break;
			case 6:
				bitmap= AppUtils.loadResourceFromObb("poster_vaquero.png","isla4/juego2/1/");
				break;
			default:
				bitmap= AppUtils.loadResourceFromObb("poster_gladiador.png","isla4/juego2/1/");
				break;
			}		
		return bitmap;	
	}
	  
	/**
	 * Redraws while the result equals the current type, so consecutive turns get different
	 * outfits.
	 */
	private void selectNewTipoGeneral(){ 
		int newTipo=AppUtils.getRandom(1, 6);
		while(newTipo==tipoGeneralActual){
			newTipo=AppUtils.getRandom(1, 6);
		}
		tipoGeneralActual=newTipo;
		
		// Element codes are the type times ten plus a part index, for example type 3 fills 31 to
		// 35. qttElementsCorrectesByFase gets the same count, 5 in that case, but the turn itself
		// ends only when this list is empty.
		listElementsToGet.clear();
		//Llenamos todos los elementos que podemos encontrar para ese tipo general
		switch (tipoGeneralActual) {
		case 1:
			qttElementsCorrectesByFase=6;
			//gladiador
			listElementsToGet.add(11);
			listElementsToGet.add(12);
			listElementsToGet.add(13);
			listElementsToGet.add(14);
			listElementsToGet.add(15);
			listElementsToGet.add(16);
			break;
		case 2:
			//heroe
			qttElementsCorrectesByFase=6;
			listElementsToGet.add(21);
			listElementsToGet.add(22);
			listElementsToGet.add(23);
			listElementsToGet.add(24);
			listElementsToGet.add(25);
			listElementsToGet.add(26);
			break;
		case 3:
			//payaso
			qttElementsCorrectesByFase=5; 
			listElementsToGet.add(31);
			listElementsToGet.add(32);
			listElementsToGet.add(33);
			listElementsToGet.add(34);
			listElementsToGet.add(35);
			break;
		case 4:
			qttElementsCorrectesByFase=6;
			//pirata
			listElementsToGet.add(41);
			listElementsToGet.add(42);
			listElementsToGet.add(43);
			listElementsToGet.add(44);
			listElementsToGet.add(45);
			listElementsToGet.add(46);
			break;
		case 5:
			qttElementsCorrectesByFase=7;
			//robot
			listElementsToGet.add(51);
			listElementsToGet.add(52);
			listElementsToGet.add(53);
			listElementsToGet.add(54);
			listElementsToGet.add(55);
			listElementsToGet.add(56);
			listElementsToGet.add(57);
			break; 
		case 6:
			qttElementsCorrectesByFase=9;
			//vaquero
			listElementsToGet.add(61);
			listElementsToGet.add(62);
			listElementsToGet.add(63);
			listElementsToGet.add(64);
			listElementsToGet.add(65);
			listElementsToGet.add(66);
			listElementsToGet.add(67);
			listElementsToGet.add(68);
			listElementsToGet.add(69);
			break;
		}
		
		Log.v("Repeat", "qttElementsCorrectesByFase="+qttElementsCorrectesByFase);
	}    

    // Builds the layers for the current type on a background thread, then adds them
    // to the dinosaur layout on the UI thread.
    private void computCapasByNewElement() {
        // The static body and arm images are shown first so the dinosaur stays visible while
        // relDino is emptied and refilled; the field list is cleared now and refilled on the UI
        // thread, so setVisibleCapa finds nothing until then.
        Log.v("RunState", "computCapasByNewElement");
        dinoCuerpofondo.setVisibility(View.VISIBLE);
        dinoBrazoFondo.setVisibility(View.VISIBLE);

        listCapasActual.clear();//limpio la lista de capas

        // Layers are listed and then reversed before being added, so the first entry listed ends
        // on top and the last at the bottom. For type 1, c0L covers all others and c0c lies under
        // all; capaDino covers c0Dd, capaBrazos and everything after them, and the entries before
        // capaDino cover the body.
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Built on this thread only, then copied into the field on the UI thread.
                final List<Capa> listCapasActual = new ArrayList<Capa>();
                // The check runs once, at thread start; if the view goes away later, the layers
                // are still posted to the UI thread.
                if (isVisible == true) {
                    //ok esta en interfaz==============================
                    if (tipoGeneralActual == 1) {
                        //Aqui las carga las capas dada el
                        // tipo.=============================================================

                        Capa c0L = new Capa(p);
                        // The element code given to getNomIdentificador and the layer code given
                        // to getDestiBitmapByTipo are separate numberings. Several layers can
                        // share one identifier: here the codes 11, 13, 15 and 16 each name two
                        // layers, so one correct drop fades in both.
                        c0L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 14));
                        c0L.setImageBitmap(getDestiBitmapByTipo(11));
                        // Layers start invisible and only showCapa makes one visible, when its
                        // element is dropped correctly.
                        c0L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0L);

                        Capa c0La = new Capa(p);
                        c0La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 12));
                        c0La.setImageBitmap(getDestiBitmapByTipo(12));
                        c0La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0La);

                        Capa c0Lb = new Capa(p);
                        c0Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 15));
                        c0Lb.setImageBitmap(getDestiBitmapByTipo(13));
                        c0Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0Lb);

                        Capa c0Lc = new Capa(p);
                        c0Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 13));
                        c0Lc.setImageBitmap(getDestiBitmapByTipo(14));
                        c0Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0Lc);

                        Capa c0Ld = new Capa(p);
                        c0Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 11));
                        c0Ld.setImageBitmap(getDestiBitmapByTipo(15));
                        c0Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0Ld);

                        Capa c0Le = new Capa(p);
                        c0Le.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 16));
                        c0Le.setImageBitmap(getDestiBitmapByTipo(16));
                        c0Le.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0Le);

                        listCapasActual.add(capaDino);//agrego el dinosaurio

                        Capa c0Dd = new Capa(p);
                        c0Dd.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 16));
                        c0Dd.setImageBitmap(getDestiBitmapByTipo(17));
                        c0Dd.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0Dd);

                        //Agreso los brazos================================
                        listCapasActual.add(capaBrazos);

                        Capa c0a = new Capa(p);
                        c0a.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 11));
                        c0a.setImageBitmap(getDestiBitmapByTipo(18));
                        c0a.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0a);

                        Capa c0b = new Capa(p);
                        c0b.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 13));
                        c0b.setImageBitmap(getDestiBitmapByTipo(19));
                        c0b.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0b);

                        Capa c0c = new Capa(p);
                        c0c.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 15));
                        c0c.setImageBitmap(getDestiBitmapByTipo(110));
                        c0c.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0c);
                    } else if (tipoGeneralActual == 2) {//TIPO 2==========================================================
                        // For type 2 the codes 21, 22, 23 and 24 each name two layers, one in
                        // front of the body and one behind it, while 25 and 26 name one each.
                        Capa c1L = new Capa(p);
                        c1L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 21));
                        c1L.setImageBitmap(getDestiBitmapByTipo(21));
                        c1L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1L);

                        Capa c1La = new Capa(p);
                        c1La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 22));
                        c1La.setImageBitmap(getDestiBitmapByTipo(22));
                        c1La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1La);

                        Capa c1Lb = new Capa(p);
                        c1Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 23));
                        c1Lb.setImageBitmap(getDestiBitmapByTipo(23));
                        c1Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1Lb);

                        Capa c1Lc = new Capa(p);
                        c1Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 24));
                        c1Lc.setImageBitmap(getDestiBitmapByTipo(24));
                        c1Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1Lc);

                        Capa c1Ld = new Capa(p);
                        c1Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 25));
                        c1Ld.setImageBitmap(getDestiBitmapByTipo(25));
                        c1Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1Ld);

                        listCapasActual.add(capaDino);//agrego el dinosaurio

                        Capa c1Dd = new Capa(p);
                        c1Dd.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 24));
                        c1Dd.setImageBitmap(getDestiBitmapByTipo(26));
                        c1Dd.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1Dd);

                        Capa c1Dl = new Capa(p);
                        c1Dl.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 26));
                        c1Dl.setImageBitmap(getDestiBitmapByTipo(27));
                        c1Dl.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1Dl);

                        //Agreso los brazos=======================================================
                        listCapasActual.add(capaBrazos);

                        Capa c1a = new Capa(p);
                        c1a.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 23));
                        c1a.setImageBitmap(getDestiBitmapByTipo(28));
                        c1a.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1a);

                        Capa c1b = new Capa(p);
                        c1b.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 22));
                        c1b.setImageBitmap(getDestiBitmapByTipo(29));
                        c1b.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1b);

                        Capa c1c = new Capa(p);
                        c1c.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 21));
                        c1c.setImageBitmap(getDestiBitmapByTipo(210));
                        c1c.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1c);


                    } else if (tipoGeneralActual == 3) {
                        //TIPO 3=========================================================

                        Capa c2L = new Capa(p);
                        // For type 3 the codes 34 and 35 each name two layers, and no layer sits
                        // between the body and the arms.
                        c2L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 31));
                        c2L.setImageBitmap(getDestiBitmapByTipo(31));
                        c2L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2L);

                        Capa c2La = new Capa(p);
                        c2La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 32));
                        c2La.setImageBitmap(getDestiBitmapByTipo(32));
                        c2La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2La);

                        Capa c2Lb = new Capa(p);
                        c2Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 33));
                        c2Lb.setImageBitmap(getDestiBitmapByTipo(33));
                        c2Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2Lb);

                        Capa c2Lc = new Capa(p);
                        c2Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 34));
                        c2Lc.setImageBitmap(getDestiBitmapByTipo(34));
                        c2Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2Lc);

                        Capa c2Ld = new Capa(p);
                        c2Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 35));
                        c2Ld.setImageBitmap(getDestiBitmapByTipo(35));
                        c2Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2Ld);

                        listCapasActual.add(capaDino);//agrego el dinosaurio

                        //agrego los brazos
                        listCapasActual.add(capaBrazos);

                        Capa c2a = new Capa(p);
                        c2a.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 35));
                        c2a.setImageBitmap(getDestiBitmapByTipo(36));
                        c2a.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2a);

                        Capa c2b = new Capa(p);
                        c2b.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 34));
                        c2b.setImageBitmap(getDestiBitmapByTipo(37));
                        c2b.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2b);

                    } else if (tipoGeneralActual == 4) {
                        //TIPO 4=====================================================================

                        Capa c3L = new Capa(p);
                        // For type 4 the code 42 names four layers (c3La, c3Ld, c3Lf and c3a), so
                        // that one drop fades in all four; 46 names one, the other codes two.
                        c3L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 41));
                        c3L.setImageBitmap(getDestiBitmapByTipo(41));
                        c3L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3L);

                        Capa c3La = new Capa(p);
                        c3La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 42));
                        c3La.setImageBitmap(getDestiBitmapByTipo(42));
                        c3La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3La);

                        Capa c3Lb = new Capa(p);
                        c3Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 43));
                        c3Lb.setImageBitmap(getDestiBitmapByTipo(43));
                        c3Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Lb);

                        Capa c3Lc = new Capa(p);
                        c3Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 44));
                        c3Lc.setImageBitmap(getDestiBitmapByTipo(44));
                        c3Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Lc);

                        Capa c3Ld = new Capa(p);
                        c3Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 42));
                        c3Ld.setImageBitmap(getDestiBitmapByTipo(45));
                        c3Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Ld);

                        Capa c3Le = new Capa(p);
                        c3Le.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 45));
                        c3Le.setImageBitmap(getDestiBitmapByTipo(46));
                        c3Le.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Le);

                        Capa c3Lf = new Capa(p);
                        c3Lf.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 42));
                        c3Lf.setImageBitmap(getDestiBitmapByTipo(47));
                        c3Lf.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Lf);


                        Capa c3Lg = new Capa(p);
                        c3Lg.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 46));
                        c3Lg.setImageBitmap(getDestiBitmapByTipo(48));
                        c3Lg.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Lg);

                        listCapasActual.add(capaDino);//agrego el dinosaurio

                        Capa c3Ch = new Capa(p);
                        c3Ch.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 43));
                        c3Ch.setImageBitmap(getDestiBitmapByTipo(49));
                        c3Ch.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Ch);


                        //agrego los brazos
                        listCapasActual.add(capaBrazos);

                        Capa c3a = new Capa(p);
                        c3a.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 42));
                        c3a.setImageBitmap(getDestiBitmapByTipo(410));
                        c3a.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3a);


                        Capa c3b = new Capa(p);
                        c3b.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 45));
                        c3b.setImageBitmap(getDestiBitmapByTipo(411));
                        c3b.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3b);


                        Capa c3c = new Capa(p);
                        c3c.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 44));
                        c3c.setImageBitmap(getDestiBitmapByTipo(412));
                        c3c.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3c);

                        Capa c3two = new Capa(p);
                        c3two.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 41));
                        c3two.setImageBitmap(getDestiBitmapByTipo(413));
                        c3two.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3two);

                    } else if (tipoGeneralActual == 5) {
                        //TIPO 5=========================================================

                        Capa c4L = new Capa(p);
                        // For type 5 each code names two layers except 56 and 57; for code 55,
                        // c4Ld uses layer image 512 and c4e uses 55.
                        c4L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 51));
                        c4L.setImageBitmap(getDestiBitmapByTipo(51));
                        c4L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4L);

                        Capa c4La = new Capa(p);
                        c4La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 52));
                        c4La.setImageBitmap(getDestiBitmapByTipo(52));
                        c4La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4La);

                        Capa c4Lb = new Capa(p);
                        c4Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 53));
                        c4Lb.setImageBitmap(getDestiBitmapByTipo(53));
                        c4Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4Lb);

                        Capa c4Lc = new Capa(p);
                        c4Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 54));
                        c4Lc.setImageBitmap(getDestiBitmapByTipo(54));
                        c4Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4Lc);

                        Capa c4Le = new Capa(p);
                        c4Le.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 56));
                        c4Le.setImageBitmap(getDestiBitmapByTipo(56));
                        c4Le.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4Le);

                        Capa c4Lf = new Capa(p);
                        c4Lf.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 57));
                        c4Lf.setImageBitmap(getDestiBitmapByTipo(57));
                        c4Lf.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4Lf);

                        listCapasActual.add(capaDino);//agrego el dinosaurio

                        Capa c4Ld = new Capa(p);
                        c4Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 55));
                        c4Ld.setImageBitmap(getDestiBitmapByTipo(512));
                        c4Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4Ld);

                        listCapasActual.add(capaBrazos);

                        Capa c4a = new Capa(p);
                        c4a.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 52));
                        c4a.setImageBitmap(getDestiBitmapByTipo(58));
                        c4a.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4a);

                        Capa c4e = new Capa(p);
                        c4e.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 55));
                        c4e.setImageBitmap(getDestiBitmapByTipo(55));
                        c4e.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4e);

                        Capa c4b = new Capa(p);
                        c4b.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 53));
                        c4b.setImageBitmap(getDestiBitmapByTipo(59));
                        c4b.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4b);

                        Capa c4c = new Capa(p);
                        c4c.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 54));
                        c4c.setImageBitmap(getDestiBitmapByTipo(510));
                        c4c.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4c);

                        Capa c4d = new Capa(p);
                        c4d.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 51));
                        c4d.setImageBitmap(getDestiBitmapByTipo(511));
                        c4d.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4d);
                    } else if (tipoGeneralActual == 6) {//TIPO 6====================================================
                        // For type 6 the code 63 names three layers; 64 and 69 name one each and
                        // the others two.
                        Capa c5L = new Capa(p);
                        c5L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 61));
                        c5L.setImageBitmap(getDestiBitmapByTipo(61));
                        c5L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5L);

                        Capa c5La = new Capa(p);
                        c5La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 62));
                        c5La.setImageBitmap(getDestiBitmapByTipo(62));
                        c5La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5La);

                        Capa c5Lb = new Capa(p);
                        c5Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 63));
                        c5Lb.setImageBitmap(getDestiBitmapByTipo(63));
                        c5Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Lb);

                        Capa c5Lc = new Capa(p);
                        c5Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 64));
                        c5Lc.setImageBitmap(getDestiBitmapByTipo(64));
                        c5Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Lc);

                        Capa c5Ld = new Capa(p);
                        c5Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 65));
                        c5Ld.setImageBitmap(getDestiBitmapByTipo(65));
                        c5Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Ld);

                        Capa c5Le = new Capa(p);
                        c5Le.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 66));
                        c5Le.setImageBitmap(getDestiBitmapByTipo(66));
                        c5Le.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Le);

                        Capa c5Lf = new Capa(p);
                        c5Lf.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 67));
                        c5Lf.setImageBitmap(getDestiBitmapByTipo(67));
                        c5Lf.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Lf);

                        Capa c5Lg = new Capa(p);
                        c5Lg.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 63));
                        c5Lg.setImageBitmap(getDestiBitmapByTipo(68));
                        c5Lg.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Lg);

                        Capa c5Lh = new Capa(p);
                        c5Lh.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 68));
                        c5Lh.setImageBitmap(getDestiBitmapByTipo(69));
                        c5Lh.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Lh);

                        Capa c5Li = new Capa(p);
                        c5Li.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 69));
                        c5Li.setImageBitmap(getDestiBitmapByTipo(610));
                        c5Li.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Li);

                        //Agrego el dinosaurio
                        listCapasActual.add(capaDino);

                        Capa c5lj = new Capa(p);
                        c5lj.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 68));
                        c5lj.setImageBitmap(getDestiBitmapByTipo(611));
                        c5lj.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5lj);

                        //ahora agrego los brazos
                        listCapasActual.add(capaBrazos);

                        Capa c5two = new Capa(p);
                        c5two.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 63));
                        c5two.setImageBitmap(getDestiBitmapByTipo(612));
                        c5two.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5two);

                        Capa c5three = new Capa(p);
                        c5three.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 67));
                        c5three.setImageBitmap(getDestiBitmapByTipo(613));
                        c5three.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5three);

                        Capa c5four = new Capa(p);
                        c5four.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 65));
                        c5four.setImageBitmap(getDestiBitmapByTipo(614));
                        c5four.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5four);

                        Capa c5five = new Capa(p);
                        c5five.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 62));
                        c5five.setImageBitmap(getDestiBitmapByTipo(615));
                        c5five.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5five);

                        Capa c5six = new Capa(p);
                        c5six.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 66));
                        c5six.setImageBitmap(getDestiBitmapByTipo(616));
                        c5six.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5six);

                        Capa c5seven = new Capa(p);
                        c5seven.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 61));
                        c5seven.setImageBitmap(getDestiBitmapByTipo(617));
                        c5seven.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5seven);
                    }

                    //invierto las capas de tipo
                    Collections.reverse(listCapasActual);

                    // removeAllViews runs before adding because capaDino and capaBrazos are the
                    // same view objects every turn, and a view that still has a parent cannot be
                    // added again; the field list is swapped only here, so setVisibleCapa on the
                    // UI thread never sees a half-built list.
                    p.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            relDino.removeAllViews();
                            Fragment_Isla4_Game2v1.this.listCapasActual.clear();
                            Fragment_Isla4_Game2v1.this.listCapasActual.addAll(listCapasActual);
                            for (Capa capa : listCapasActual) {
                                relDino.addView(capa);
                                Log.v("RunState", "add nova capa= " + capa.nomIdentificador);
                            }

                            // With the layers attached, the static images are hidden and the
                            // controls disabled at the end of the previous turn are enabled again.
                            dinoCuerpofondo.setVisibility(View.GONE);
                            dinoBrazoFondo.setVisibility(View.GONE);

                            AppUtils.disableEnableControls(true, relTotal);
                        }
                    });

                }
            }
        });
        // Each call starts its own thread. Nothing here waits for an earlier one to finish, and
        // each thread builds its own list, which replaces listCapasActual on the UI thread.
        t.start();
    }

    /**
     * Layer images by layer code: two digits for the first layers of a type, three digits such as
     * 110 or 617 for later ones. An unknown code returns the vaquero_chaleco1 image instead of
     * null.
     */
    private static Bitmap getDestiBitmapByTipo(int mTipo){
        switch (mTipo) {
            case 11:
                return AppUtils.loadResourceFromObb("gladiador_escudo1.png", "isla4/juego2/1/");
            case 12:
                return AppUtils.loadResourceFromObb("gladiador_botas1.png", "isla4/juego2/1/");
            case 13:
                return AppUtils.loadResourceFromObb("gladiador_espada2.png", "isla4/juego2/1/");
            case 14:
                return AppUtils.loadResourceFromObb("gladiador_casco2.png", "isla4/juego2/1/");
            case 15:
                return AppUtils.loadResourceFromObb("gladiador_armadura2.png", "isla4/juego2/1/");
            case 16:
                return AppUtils.loadResourceFromObb("gladiador_falda2.png", "isla4/juego2/1/");
            case 17:
                return AppUtils.loadResourceFromObb("gladiador_falda1.png", "isla4/juego2/1/");
            case 18:
                return AppUtils.loadResourceFromObb("gladiador_armadura1.png", "isla4/juego2/1/");
            case 19:
                return AppUtils.loadResourceFromObb("gladiador_casco1.png", "isla4/juego2/1/");

            case 21:
                return AppUtils.loadResourceFromObb("heroe_capa2.png", "isla4/juego2/1/");
            case 22:
                return AppUtils.loadResourceFromObb("heroe_mascara2.png", "isla4/juego2/1/");
            case 23:
                return AppUtils.loadResourceFromObb("heroe_camiseta2.png", "isla4/juego2/1/");
            case 24:
                return AppUtils.loadResourceFromObb("heroe_pantalones2.png", "isla4/juego2/1/");
            case 25:
                return AppUtils.loadResourceFromObb("heroe_guantederecho1.png", "isla4/juego2/1/");
            case 26:
                return AppUtils.loadResourceFromObb("heroe_pantalones1.png", "isla4/juego2/1/");
            case 27:
                return AppUtils.loadResourceFromObb("heroe_guanteizquierdo1.png", "isla4/juego2/1/");
            case 28:
                return AppUtils.loadResourceFromObb("heroe_camiseta1.png", "isla4/juego2/1/");
            case 29:
                return AppUtils.loadResourceFromObb("heroe_mascara1.png", "isla4/juego2/1/");

            case 31:
                return AppUtils.loadResourceFromObb("payaso_sombrero1.png", "isla4/juego2/1/");
            case 32:
                return AppUtils.loadResourceFromObb("payaso_peluca1.png", "isla4/juego2/1/");
            case 33:
                return AppUtils.loadResourceFromObb("payaso_pajarita1.png", "isla4/juego2/1/");
            case 34:
                return AppUtils.loadResourceFromObb("payaso_zapatos2.png", "isla4/juego2/1/");
            case 35:
                return AppUtils.loadResourceFromObb("payaso_mono2.png", "isla4/juego2/1/");
            case 36:
                return AppUtils.loadResourceFromObb("payaso_mono1.png", "isla4/juego2/1/");
            case 37:
                return AppUtils.loadResourceFromObb("payaso_zapatos1.png", "isla4/juego2/1/");

            case 41:
                return AppUtils.loadResourceFromObb("pirata_sombrero2.png", "isla4/juego2/1/");
            case 42:
                return AppUtils.loadResourceFromObb("pirata_camisa4.png", "isla4/juego2/1/");
            case 43:
                return AppUtils.loadResourceFromObb("pirata_chaleco2.png", "isla4/juego2/1/");
            case 44:
                return AppUtils.loadResourceFromObb("pirata_botas2.png", "isla4/juego2/1/");
            case 45:
                return AppUtils.loadResourceFromObb("pirata_camisa3.png", "isla4/juego2/1/");
            case 46:
                return AppUtils.loadResourceFromObb("pirata_cinturon2.png", "isla4/juego2/1/");
            case 47:
                return AppUtils.loadResourceFromObb("pirata_camisa2.png", "isla4/juego2/1/");
            case 48:
                return AppUtils.loadResourceFromObb("pirata_pantalones1.png", "isla4/juego2/1/");
            case 49:
                return AppUtils.loadResourceFromObb("pirata_chaleco1.png", "isla4/juego2/1/");

            case 51:
                return AppUtils.loadResourceFromObb("robot_llave2.png", "isla4/juego2/1/");
            case 52:
                return AppUtils.loadResourceFromObb("robot_casco2.png", "isla4/juego2/1/");
            case 53:
                return AppUtils.loadResourceFromObb("robot_brazoderecho2.png", "isla4/juego2/1/");
            case 54:
                return AppUtils.loadResourceFromObb("robot_caja2.png", "isla4/juego2/1/");
            case 55:
                return AppUtils.loadResourceFromObb("robot_brazoizquierdo1.png", "isla4/juego2/1/");
            case 56:
                return AppUtils.loadResourceFromObb("robot_zapatos1.png", "isla4/juego2/1/");
            case 57:
                return AppUtils.loadResourceFromObb("robot_piernas1.png", "isla4/juego2/1/");
            case 58:
                return AppUtils.loadResourceFromObb("robot_casco1.png", "isla4/juego2/1/");
            case 59:
                return AppUtils.loadResourceFromObb("robot_brazoderecho1.png", "isla4/juego2/1/");

            case 61:
                return AppUtils.loadResourceFromObb("vaquero_sombrero2.png", "isla4/juego2/1/");
            case 62:
                return AppUtils.loadResourceFromObb("vaquero_panuelo2.png", "isla4/juego2/1/");
            case 63:
                return AppUtils.loadResourceFromObb("vaquero_camisa3.png", "isla4/juego2/1/");
            case 64:
                return AppUtils.loadResourceFromObb("vaquero_estrella1.png", "isla4/juego2/1/");
            case 65:
                return AppUtils.loadResourceFromObb("vaquero_chaleco2.png", "isla4/juego2/1/");
            case 66:
                return AppUtils.loadResourceFromObb("vaquero_vaqueros2.png", "isla4/juego2/1/");
            case 67:
                return AppUtils.loadResourceFromObb("vaquero_cinturon2.png", "isla4/juego2/1/");
            case 68:
                return AppUtils.loadResourceFromObb("vaquero_camisa2.png", "isla4/juego2/1/");
            case 69:
                return AppUtils.loadResourceFromObb("vaquero_pantalon2.png", "isla4/juego2/1/");

            case 110:
                return AppUtils.loadResourceFromObb("gladiador_espada1.png", "isla4/juego2/1/");
            case 210:
                return AppUtils.loadResourceFromObb("heroe_capa1.png", "isla4/juego2/1/");
            case 410:
                return AppUtils.loadResourceFromObb("pirata_camisa1.png", "isla4/juego2/1/");
            case 411:
                return AppUtils.loadResourceFromObb("pirata_cinturon1.png", "isla4/juego2/1/");
            case 412:
                return AppUtils.loadResourceFromObb("pirata_botas1.png", "isla4/juego2/1/");
            case 413:
                return AppUtils.loadResourceFromObb("pirata_sombrero1.png", "isla4/juego2/1/");
            case 510:
                return AppUtils.loadResourceFromObb("robot_caja1.png", "isla4/juego2/1/");
            case 511:
                return AppUtils.loadResourceFromObb("robot_llave1.png", "isla4/juego2/1/");
            case 512:
                return AppUtils.loadResourceFromObb("robot_brazoizquierdo2.png", "isla4/juego2/1/");
            case 610:
                return AppUtils.loadResourceFromObb("vaquero_botas1.png", "isla4/juego2/1/");
            case 611:
                return AppUtils.loadResourceFromObb("vaquero_pantalon1.png", "isla4/juego2/1/");
            case 612:
                return AppUtils.loadResourceFromObb("vaquero_camisa1.png", "isla4/juego2/1/");
            case 613:
                return AppUtils.loadResourceFromObb("vaquero_cinturon1.png", "isla4/juego2/1/");
            case 614:
                return AppUtils.loadResourceFromObb("vaquero_chaleco1.png", "isla4/juego2/1/");
            case 615:
                return AppUtils.loadResourceFromObb("vaquero_panuelo1.png", "isla4/juego2/1/");
            case 616:
                return AppUtils.loadResourceFromObb("vaquero_vaqueros1.png", "isla4/juego2/1/");
            case 617:
                return AppUtils.loadResourceFromObb("vaquero_sombrero1.png", "isla4/juego2/1/");

            default: return AppUtils.loadResourceFromObb("vaquero_chaleco1.png", "isla4/juego2/1/");
        }
    }

    // Each group falls through to the following ones when the element is not found in it
    private String getNomIdentificador(int tipo, int element) {
        // Worked cases: tipo 1 with element 14 returns gladiador_escudo from the first group; tipo
        // 6 with element 11 only reaches the last group and returns the empty string; tipo 2 with
        // element 61 passes through the heroe to robot groups and returns vaquero_sombrero.
        switch (tipo){
            case 1:
                switch (element){
                    case 11: return "gladiador_armadura";
                    case 12: return "gladiador_botas";
                    case 13: return "gladiador_casco";
                    case 14: return "gladiador_escudo";
                    case 15: return "gladiador_espada";
                    case 16: return "gladiador_falda";
                }
                // fall through
            case 2:
                switch (element){
                    case 21: return "heroe_capa";
                    case 22: return "heroe_mascara";
                    case 23: return "heroe_camiseta";
                    case 24: return "heroe_pantalones";
                    case 25: return "heroe_guantederecho";
                    case 26: return "heroe_guanteizquierdo";
                }
                // fall through
            case 3:
                switch (element){
                    case 31: return "payaso_sombrero";
                    case 32: return "payaso_peluca";
                    case 33: return "payaso_pajarita";
                    case 34: return "payaso_zapatos";
                    case 35: return "payaso_mono";
                }
                // fall through
            case 4:
                switch (element){
                    case 41: return "pirata_sombrero";
                    case 42: return "pirata_camisa";
                    case 43: return "pirata_chaleco";
                    case 44: return "pirata_botas";
                    case 45: return "pirata_cinturon";
                    case 46: return "pirata_pantalones";
                }
                // fall through
            case 5:
                switch (element){
                    case 51: return "robot_llave";
                    case 52: return "robot_casco";
                    case 53: return "robot_brazoderecho";
                    case 54: return "robot_caja";
                    case 55: return "robot_brazoizquierdo";
                    case 56: return "robot_zapatos";
                    case 57: return "robot_piernas";
                }
                // fall through
            case 6:
                switch (element){
                    case 61: return "vaquero_sombrero";
                    case 62: return "vaquero_panuelo";
                    case 63: return "vaquero_camisa";
                    case 64: return "vaquero_estrella";
                    case 65: return "vaquero_chaleco";
                    case 66: return "vaquero_vaqueros";
                    case 67: return "vaquero_cinturon";
                    case 68: return "vaquero_pantalon";
                    case 69: return "vaquero_botas";
                }
                break;
        }

        return "";
    }

    /**
     * Identifier for a wardrobe element code. It must equal the identifier given to that element's
     * layers, since setVisibleCapa matches layers by string. Unknown codes, including the 0 from
     * getTipoByTipoGeneral, return the empty string.
     */
    private String getNomIdentificador(int sourcePos) {
        switch (sourcePos){
            case 11: return "gladiador_armadura";
            case 12: return "gladiador_botas";
            case 13: return "gladiador_casco";
            case 14: return "gladiador_escudo";
            case 15: return "gladiador_espada";
            case 16: return "gladiador_falda";

            case 21: return "heroe_capa";
            case 22: return "heroe_mascara";
            case 23: return "heroe_camiseta";
            case 24: return "heroe_pantalones";
            case 25: return "heroe_guantederecho";
            case 26: return "heroe_guanteizquierdo";

            case 31: return "payaso_sombrero";
            case 32: return "payaso_peluca";
            case 33: return "payaso_pajarita";
            case 34: return "payaso_zapatos";
            case 35: return "payaso_mono";

            case 41: return "pirata_sombrero";
            case 42: return "pirata_camisa";
            case 43: return "pirata_chaleco";
            case 44: return "pirata_botas";
            case 45: return "pirata_cinturon";
            case 46: return "pirata_pantalones";

            case 51: return "robot_llave";
            case 52: return "robot_casco";
            case 53: return "robot_brazoderecho";
            case 54: return "robot_caja";
            case 55: return "robot_brazoizquierdo";
            case 56: return "robot_zapatos";
            case 57: return "robot_piernas";

            case 61: return "vaquero_sombrero";
            case 62: return "vaquero_panuelo";
            case 63: return "vaquero_camisa";
            case 64: return "vaquero_estrella";
            case 65: return "vaquero_chaleco";
            case 66: return "vaquero_vaqueros";
            case 67: return "vaquero_cinturon";
            case 68: return "vaquero_pantalon";
            case 69: return "vaquero_botas";
        }

        return "";
    }

    /**
     * Runs on the UI thread from MyTimerTask and calls uploadPosition on each element in the
     * wardrobe; the copy-on-write list lets callbacks remove elements during a tick.
     */
    private void uploadAllPosition() {
        for (ImageViewGame21Drag image : listElements)
            image.uploadPosition();
    }

    /**
     * Every path that adds an element goes through here, so no element is built after the view is
     * gone.
     */
    private void startNewElementGame() {
        if (isVisible)
            loadInBackground();
    }
	
	/**
	 * Builds one wardrobe element off the UI thread (code choice, crop, scale, layout) and hands
	 * it to the UI thread to be attached. Each call creates a new thread, and any exception, such
	 * as a null crop, is only logged and leaves no element.
	 */
	private void loadInBackground()
	{
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				try
				{
					if(isVisible)
					{
						// The wrapper reuses the LayoutParams object of the inflateElements area,
						// so every wrapper takes that area's placement inside relArmario.
						final RelativeLayout rel = new RelativeLayout(p);
						RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) layoutElements.getLayoutParams();
						rel.setGravity(Gravity.CENTER_HORIZONTAL);
						rel.setLayoutParams(relParams);
				
						final int tipo=getNewTipoElement();
						final ImageViewGame21Drag image = new ImageViewGame21Drag(p);
						image.setNomIdentificador(getNomIdentificador(tipo));
						// Cropping also stores the drop region on the image; the scale factor is
						// then computed from the cropped size, so transparent borders do not
						// shrink the visible part.
						Bitmap bmTemp = cropBitmapTransparency(tipo,image);
						float scaleFactorOrigin = calculateScaleFactor(bmTemp.getWidth(),bmTemp.getHeight());
						bmTemp = Bitmap.createScaledBitmap(bmTemp, 
								(int)((float)bmTemp.getWidth()*scaleFactorOrigin), 
								(int)((float)bmTemp.getHeight()*scaleFactorOrigin), 
								true);
						int witdhFinal = (int)((float)bmTemp.getWidth()*scaleFactorOrigin);
						int heightFinal = bmTemp.getHeight();
						Log.v("UploadPosition", "scaleFactorOrigin= "+scaleFactorOrigin);
						Log.v("UploadPosition", "witdhFinal= "+witdhFinal);
						Log.v("UploadPosition", "heightFinal= "+heightFinal);
						final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						// Aligned to the bottom with a bottom margin of minus its height, the
						// element starts its own height below the bottom edge of rel; for example,
						// a 180 px tall crop gets margin -180.
						params.setMargins(0, 0, 0, -heightFinal);
						
						// Codes 64, 45 and 67 are padded to centre them in the box: with
						// witdhCuadro 200 and a 60 px wide bitmap, paddingLateral is (200 - 60) /
						// 2 = 70. Code 64 is padded on all sides, 45 and 67 only top and bottom,
						// and the vertical padding is added to the negative margin so the element
						// still starts hidden.
						if(tipo==64 || tipo==45 || tipo==67)
						{
							int paddingLateral = (witdhCuadro-bmTemp.getWidth())/2;
							int paddingVertical = (heightCuadro-bmTemp.getHeight())/2;
							if(tipo==64)
							{
								image.setPadding(paddingLateral, paddingVertical, paddingLateral, paddingVertical);
							}
							else if(tipo==45 || tipo==67)
							{
								image.setPadding(0, paddingVertical, 0, paddingVertical);
							}
							params.setMargins(0, 0, 0, -(heightFinal+paddingVertical));
						}
						else
						{
							// On the listed devices the element starts 50 or 80 px less far below
							// the edge; a heightFinal of 180 gives margin -130 on xxhdpi phones
							// and -100 on xxxhdpi phones.
							if(AppUtils.isTablet && AppUtils.isXLargeScreen && AppUtils.isHdpi)
							{
								params.setMargins(0, 0, 0, -(heightFinal-50));
							}
							else if(!AppUtils.isTablet && AppUtils.isXxxhdpi)
							{
								params.setMargins(0, 0, 0, -(heightFinal-80));
							}
							else if(!AppUtils.isTablet && AppUtils.isXxhdpi)
							{
								params.setMargins(0, 0, 0, -(heightFinal-50));
							}
							else
							{
								params.setMargins(0, 0, 0, -heightFinal);
							}
						}

						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						
						// The general type is the code's first digit, 4 for code 45;
						// checkCorrectElement compares it with tipoGeneralActual to reject
						// distractors.
						image.setTipoGeneral(firstDigit(tipo));
						image.setTipoElement(tipo);
						image.setStartScale(scaleFactorOrigin);
						image.setImageBitmap(bmTemp);
						image.setBitmapCropped(bmTemp);
						// The element takes the crossing time current at creation; later changes
						// to timeTotalActual reach the movement only through the rebuilt timer
						// period.
						image.setTimeTotal(timeTotalActual);
						image.setOffsetBottomScreen(offsetEntreElements);
						image.setRel(rel);
						image.setOnTouchListener(new MyFirstTouchListener());
						image.setLayoutParams(params);
						
						p.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(isVisible)
								{
									try
									{
										// Inserted at index 1 of relArmario, so it sits above the
										// child at index 0 and below the others.
										relArmario.addView(rel,1);
										rel.addView(image);
										listElements.add(image);			
										Log.v("QttElements", "listElements size= "+listElements.size());
										// onAnimationInsideScreen starts the next element, which
										// keeps the chain of elements going; in onAnimationEnd, an
										// element still being dragged is left for
										// checkCorrectElement or animateToPosition to handle.
										image.setOnEndAnimation(new ImageViewGame21Drag.onEndAnimation() {					
											@Override
											public void onAnimationInsideScreen() {
												Log.v("EndAnimation", "onAnimationInsideScreen");
												if(isVisible)
												{
													startNewElementGame();
												}											
											}									
											@Override										
											public void onAnimationEnd(boolean correct) 
											{	
												// Elements that were not dragged are removed once their animation ends
												if(!image.isDragged())
												{
													Log.v("UploadPosition", "On end widthFinal= "+image.getWidth());
													Log.v("UploadPosition", "On end heightFinal= "+image.getHeight());
													Log.v("EndAnimation", "!image.isDragged()");
													image.clearAll();
													listElements.remove(image);
													rel.removeView(image);
													relArmario.removeView(rel);
													Log.v("EndAnimation", "listElements.size()= "+listElements.size());
													if(listElements.size()==0)
													{
														Log.v("EndAnimation", "listElements.size()==0");
													}
												}
											}
										});
									}
									catch(Exception e)
									{
										Log.v("Exception", "Exception error!!!!! e= "+e.getMessage());
									}
								}
							}
						});
					}
				} catch (Exception e) {

					Log.v("Exception","Exception error!!!!! e= " + e.getMessage());
				}
			}

		});
		
		t.start();
	}
	
	/**
	 * Returns the next element code: a distractor from another type when the draw is above 75,
	 * otherwise a code still missing from listElementsToGet. Both branches avoid repeating
	 * lastTipo, and the last missing code is replaced by a distractor when it was the code just
	 * given.
	 */
	private int getNewTipoElement()
	{
		int newTipo=0;
		
		// One time in four, pick an element from another general type
		if(AppUtils.getRandom(1, 100)>75)
		{
			// randomTipo is redrawn until it differs from the current type, and the code until it
			// differs from lastTipo; each type spans at least five codes, so both loops end.
			int randomTipo = AppUtils.getRandom(1, 6);
			while(randomTipo==tipoGeneralActual)
			{
				randomTipo = AppUtils.getRandom(1, 6);
			}
			newTipo = getTipoByTipoGeneral(randomTipo);
			while(newTipo==lastTipo)
			{
				newTipo = getTipoByTipoGeneral(randomTipo);
			}
			lastTipo=newTipo;
			return newTipo;
		}
		else
		{
			// With two or more codes left, the first draw starts at index 1, and only a repeat of
			// lastTipo redraws over the whole list from index 0.
			if(listElementsToGet.size()>1)
			{
				newTipo = listElementsToGet.get(AppUtils.getRandom(1, listElementsToGet.size()-1));
				while(newTipo==lastTipo)
				{
					newTipo = listElementsToGet.get(AppUtils.getRandom(0, listElementsToGet.size()-1));
				}
				lastTipo=newTipo;
				return newTipo;
			}
			else
			{
				// With one code left, a code equal to lastTipo is swapped for a distractor;
				// otherwise it is returned without updating lastTipo. An empty list makes get(0)
				// throw, which loadInBackground catches, so no element appears.
				newTipo = listElementsToGet.get(0);
				if(lastTipo==newTipo)
				{
					int randomTipo = AppUtils.getRandom(1, 6);
					while(randomTipo==tipoGeneralActual)
					{
						randomTipo = AppUtils.getRandom(1, 6);
					}
					newTipo = getTipoByTipoGeneral(randomTipo);
					while(newTipo==lastTipo)
					{
						newTipo = getTipoByTipoGeneral(randomTipo);
					}
					lastTipo=newTipo;
					return newTipo;
				}
				else
				{
					return newTipo;
				}
			}
		}
	}
	
	/**
	 * Random element code within a type's range, for example 61 to 69 for type 6; the ranges match
	 * the lists filled in selectNewTipoGeneral, and any other type returns 0.
	 */
	private int getTipoByTipoGeneral(int randomTipo)
	{
		switch(randomTipo)
		{
		 	case 1:
	 			return AppUtils.getRandom(11,16);
	 			
			case 2:
				return AppUtils.getRandom(21, 26);
				
			case 3:
				return AppUtils.getRandom(31, 35);
				
			case 4:
				return AppUtils.getRandom(41, 46);	
			
			case 5:
				return AppUtils.getRandom(51, 57);
				
			case 6:
				return AppUtils.getRandom(61, 69);
		}
		
		return 0;
	}
	
	/**
	 * Integer division drops digits until one is left: 413 becomes 41 and then 4; the sign is
	 * dropped, so -27 gives 2.
	 */
	public static int firstDigit(int n) 
	{
	    // Keep removing the last digit from n 
	    // while it has more than one digit 
	    while (n < -9 || n > 9) 
	        n = n / 10; 
	  
	    // return the first digit without its sign 
	    return Math.abs(n); 
	}
	
	// Crops the transparent border of the element's bitmap and stores its drop region on the image
	static Bitmap cropBitmapTransparency(int tipo,ImageViewGame21Drag image)
	{
		// Bounding box of the non-transparent pixels: the min values start at the bitmap size and
		// the max values at -1, so the first opaque pixel sets all four; if no pixel is opaque the
		// max stays below the min and null is returned. The pixel scan runs on loadInBackground's
		// thread.
		int minX = 0;
		int minY = 0;
		int maxX = -1;
		int maxY = -1;
		final Bitmap sourceBitmap = getRealBitmapByTipo(tipo);

		Log.v("ComputCrop", "sourceBitmap height=  "+sourceBitmap.getHeight());
		Log.v("ComputCrop", "sourceBitmap width=  "+sourceBitmap.getWidth());
		 minX = sourceBitmap.getWidth();
		 minY = sourceBitmap.getHeight();
		for (int i = 0; i < sourceBitmap.getHeight(); i++)
		{
		    for (int j = 0; j < sourceBitmap.getWidth(); j++)
		    {
		        // getPixel returns ARGB, so shifting right by 24 and masking with 0xff gives the
		        // alpha; any value above 0 counts as visible.
		        if ((sourceBitmap.getPixel(j, i) >> 24 & 0xff) > 0) 
		        {  
		            if (j < minX)
		                minX = j;
		            if (j > maxX)
		                maxX = j;
		            if (i < minY)
		                minY = i;
		            if (i > maxY)
		                maxY = i;
		        }
		    }
		}
		if ((maxX < minX) || (maxY < minY)) 
		{
			return null; 
		} 
		
		// The region is relDino's left and top plus the box offset, with the box size; relDino at
		// (300, 100) and a box from (40, 60) to (119, 149) give left 340, top 160, right 420,
		// bottom 250.
		Rect regionDesti = new Rect();
		
		regionDesti.left = (int) (relDino.getLeft()+minX);
		regionDesti.top = (int) (relDino.getTop()+minY);
		regionDesti.right = regionDesti.left+((maxX - minX) + 1);
		regionDesti.bottom = regionDesti.top+((maxY - minY) + 1);
		
		// On xxhdpi and xxxhdpi phones the region is widened: left and top move to 50 px outside
		// relDino's own left and top edges when that stays above 0, and right and bottom grow by
		// 50 when relDino's edge plus 50 fits the screen. The example above becomes (250, 50, 470,
		// 300).
		if(!AppUtils.isTablet && (AppUtils.isXxxhdpi || AppUtils.isXxhdpi))
		{
			if(relDino.getLeft()-50>0)
			{
				regionDesti.left =  relDino.getLeft()-50;
			}
			if(relDino.getTop()-50>0)
			{
				regionDesti.top = relDino.getTop()-50;
			}
			if(relDino.getRight()+50<AppUtils.screenWidth)
			{
				regionDesti.right = regionDesti.right+50;
			}
			if(relDino.getBottom()+50<AppUtils.screenHeight)
			{
				regionDesti.bottom = regionDesti.bottom+50;
			}
		}
		else
		{
			// hdpi and mdpi phones get the same widening with 20 px and extra-large hdpi tablets
			// with 50 px; all other devices keep the exact opaque box.
			if(!AppUtils.isTablet && (AppUtils.isHdpi || AppUtils.isMdpi))
			{
				if(relDino.getLeft()-20>0)
				{
					regionDesti.left =  relDino.getLeft()-20;
				}
				if(relDino.getTop()-20>0)
				{
					regionDesti.top = relDino.getTop()-20;
				}
				if(relDino.getRight()+20<AppUtils.screenWidth)
				{
					regionDesti.right = regionDesti.right+20;
				}
				if(relDino.getBottom()+20<AppUtils.screenHeight)
				{
					regionDesti.bottom = regionDesti.bottom+20;
				}
			}
			else
			{
				if(AppUtils.isTablet && AppUtils.isXLargeScreen && AppUtils.isHdpi)
				{
					if(relDino.getLeft()-50>0)
					{
						regionDesti.left =  relDino.getLeft()-50;
					}
					if(relDino.getTop()-50>0)
					{
						regionDesti.top = relDino.getTop()-50;
					}
					if(relDino.getRight()+50<AppUtils.screenWidth)
					{
						regionDesti.right = regionDesti.right+50;
					}
					if(relDino.getBottom()+50<AppUtils.screenHeight)
					{
						regionDesti.bottom = regionDesti.bottom+50;
					}
				}
			}
		}
		
		// A null image is allowed, in which case only the cropped bitmap is returned.
		if(image!=null)
		{
			image.setRegionDesti(regionDesti);
		}
		Log.v("ComputCrop", "relDino.getLeft()=  "+regionDesti.left);
		Log.v("ComputCrop", "relDino.getTop()=  "+regionDesti.top);
		Log.v("ComputCrop", "regionDesti.right =  "+regionDesti.right);
		Log.v("ComputCrop", "regionDesti.bottom=  "+regionDesti.bottom);
		// The result is the opaque box alone, (maxX - minX + 1) by (maxY - minY + 1) pixels, which
		// is 80 by 90 in the example.
		return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1); 
	}
	
	/**
	 * Trims a shown layer to its opaque box and offsets it by the same amount with left and top
	 * margins, so its pixels stay where they were while the view gets smaller; the scan runs on
	 * the caller's thread and only the view change is posted to the UI thread.
	 */
	void cropCapaBitmapTransparency(final Capa capa)
	{
		int minX = 0;
		int minY = 0;
		int maxX = -1;
		int maxY = -1;
		final Bitmap sourceBitmap = ((BitmapDrawable)capa.getDrawable()).getBitmap();

		 minX = sourceBitmap.getWidth();
		 minY = sourceBitmap.getHeight();
		for (int i = 0; i < sourceBitmap.getHeight(); i++)
		{
		    for (int j = 0; j < sourceBitmap.getWidth(); j++)
		    {
		        if ((sourceBitmap.getPixel(j, i) >> 24 & 0xff) > 0) 
		        {  
		            if (j < minX)
		                minX = j;
		            if (j > maxX)
		                maxX = j;
		            if (i < minY)
		                minY = i;
		            if (i > maxY)
		                maxY = i;
		        }
		    }
		}
		 // Final copies for the runnable. For a fully transparent layer the computed width is
		 // negative, createBitmap throws, and the empty catch leaves the layer as it was.
		 final int minXDef = minX;
		 final int minYDef = minY;
		 final int maxXDef = maxX;
		 final int maxYDef = maxY;
		 final Bitmap bmSource = sourceBitmap;
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(minX, minY, 0, 0); 
		p.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					if (bmSource != null)
					{ 
						capa.setLayoutParams(params);
						capa.setImageBitmap(Bitmap.createBitmap(bmSource, minXDef, minYDef, (maxXDef - minXDef) + 1, (maxYDef - minYDef) + 1)); 
					} 
				}
				catch(Exception e)
				{
					
				}
			}
		});
	}
	
	/**
	 * Lowers the factor in 0.02 steps from 1 until the scaled side fits the box minus 5 px,
	 * comparing width for wide bitmaps and height otherwise, then caps it at 0.8. Starting at 2000
	 * forces at least one step for boxes under 2005 px. A 600 px tall crop with heightCuadro 205
	 * needs 600 * f at most 200: 0.34 gives 204, about 0.32 gives 192, so that is returned.
	 */
	private float calculateScaleFactor(int witdh, int height)
	{
		Log.v("ScaleFactor", "witdh="+witdh);
		Log.v("ScaleFactor", "height="+height);
		float scaleFactor=1;
		
		if(witdh>height)
		{
			int witdhFinal=2000;
			while(witdhFinal>(witdhCuadro-cuadroCenterOffsetWidth))
			{
				scaleFactor=scaleFactor-0.02f;
				witdhFinal = (int)((float)witdh*scaleFactor);
				Log.v("ScaleFactor", "scaleFactor="+scaleFactor);
				Log.v("ScaleFactor", "witdhFinal="+witdhFinal);
			}
		}
		else
		{
			Log.v("ScaleFactor", "(heightCuadro-cuadroCenterOffsetHeight)="+(heightCuadro-cuadroCenterOffsetHeight));
			int heightFinal=2000;
			while(heightFinal>(heightCuadro-cuadroCenterOffsetHeight))
			{
				scaleFactor=scaleFactor-0.02f;
				heightFinal = (int)((float)height*scaleFactor);
				
				Log.v("ScaleFactor", "scaleFactor="+scaleFactor);
				Log.v("ScaleFactor", "heightFinal="+heightFinal);
			}
		}
		Log.v("ScaleFactor", "scaleFactor="+scaleFactor);
		// Small crops stop after one step: 100 px in the same box gives 0.98, which the cap lowers
		// to 0.8, so elements never show above 80 % of their cropped size.
		if(scaleFactor>0.8f)
		{
			scaleFactor=0.8f;
		}
		return scaleFactor;
	}
	
	/**
	 * Used when no copy exists; the old view is removed first so relCopies holds only the current
	 * copy.
	 */
	private void addImageMove()
	{
		relCopies.removeView(imageMove);
		imageMove = new ImageView(p);
		imageMove.setOnTouchListener(new MyTouchListenerCopia());
		relCopies.addView(imageMove);
	}
	
	 /**
	  * A turn ends when listElementsToGet is empty, not when qttElementsCorrectesByFase is
	  * reached. Controls are disabled here and enabled again by finishMuestra after the next
	  * sample, or when the new layers are attached.
	  */
	 private void checkFinishTurn()
	 {
		 Log.v("RunState", "checkFinishTurn");
		 Log.v("RunState", "qttElementsCorrectesByFase="+qttElementsCorrectesByFase);
		 Log.v("RunState", "qttElementsCorrectesByFaseActual="+qttElementsCorrectesByFaseActual);
		 if(listElementsToGet.size()==0)
		 {
			 Log.v("Game2","checkFinishTurn");
			 qttModelFinished++;
			 AppUtils.disableEnableControls(false, relTotal);
			 startNewTurn();
		 }
	 }
     /**
      * Judges a drop at raw screen point (x, y). A wrong outfit type or a code already placed
      * sends the copy back and resets the speed to maxTime, and a point outside the region sends
      * it back without a speed change. A hit plays the part's clip, speeds up by 7 %, removes the
      * element and its code, and fades in the matching layers; true is returned only for a hit.
      */
     private boolean checkCorrectElement(int x,int y){
         // viewDesti es sempre l'element desti

         Log.v("Game2","checkCorrectElement x= "+x);
         Log.v("Game2","checkCorrectElement y= "+y);
         Log.v("Game2","tipoGeneralActual= "+tipoGeneralActual);
         Log.v("Game2","viewDesti.getTipoGeneral()= "+viewDesti.getTipoGeneral());

         Log.v("Game2","viewDesti.getRegionDesti() x= "+viewDesti.getRegionDesti().left);
         Log.v("Game2","viewDesti.getRegionDesti() y= "+viewDesti.getRegionDesti().top);
         Log.v("Game2","viewDesti.getRegionDesti() width= "+viewDesti.getRegionDesti().right);
         Log.v("Game2","viewDesti.getRegionDesti() height= "+viewDesti.getRegionDesti().bottom);

         if (viewDesti.getTipoGeneral()!=tipoGeneralActual)
         {
             animateToPosition();
             restartSpeed();
             return false;
         }
         Rect regionDesti=viewDesti.getRegionDesti();

         Log.v("ComputCrop", "pre viewDesti.getRegionDesti() x= " + viewDesti.getRegionDesti().left);
         Log.v("ComputCrop", "pre viewDesti.getRegionDesti() y= " + viewDesti.getRegionDesti().top);
         Log.v("ComputCrop", "pre viewDesti.getRegionDesti() width= " + viewDesti.getRegionDesti().right);
         Log.v("ComputCrop", "pre viewDesti.getRegionDesti() height= " + viewDesti.getRegionDesti().bottom);
         Log.v("ComputCrop", "checkCorrectElement x= " + x);
         Log.v("ComputCrop", "checkCorrectElement y= " + y);
         // small elements get a larger drop region
         if (viewDesti.getTipoElement()==64||viewDesti.getTipoElement()==45|| viewDesti.getTipoElement()==67)
         {
             // Each side moves outwards, left and top by 30 and right and bottom by 60, so a 40 by
             // 40 region becomes 130 by 130.
             regionDesti.left = regionDesti.left - 30;
             regionDesti.right = regionDesti.right + 60;
             regionDesti.top = regionDesti.top - 30;
             regionDesti.bottom = regionDesti.bottom + 60;
             Log.v("viewDesti", "viewDesti.getRegionDesti() x= " + viewDesti.getRegionDesti().left);
             Log.v("viewDesti", "viewDesti.getRegionDesti() y= " + viewDesti.getRegionDesti().top);
             Log.v("viewDesti", "viewDesti.getRegionDesti() width= " + viewDesti.getRegionDesti().right);
             Log.v("viewDesti", "viewDesti.getRegionDesti() height= " + viewDesti.getRegionDesti().bottom);
         }

         // Two wardrobe elements can carry the same code, since a code is only removed here and
         // one may be spawned while another with that code is still moving; after the first is
         // placed, the second lands in this branch.
         if (!listElementsToGet.contains(viewDesti.getTipoElement()))
         { // no esta (ha estat desat per un altre)
             Log.v("Game2", "listElementsSetted contains");
             animateToPosition();
             restartSpeed();
             return false;
         }

     // The raw finger position must fall inside the element's region, built from relDino's
     // position and possibly enlarged above.
     if (regionDesti.contains(x, y))
         {
             playSoundByTipo(viewDesti.getTipoElement());
             modifySpeed(7);
          Log.v("Game2","Correcte!");
          setInvisibleImageMove();
             // If this element had not yet triggered its successor, the next one is started now
             // and the element is flagged with setLaunchNewElement, since it is about to be
             // removed.
             if (!viewDesti.isShowOtherElement())
             {
                viewDesti.setLaunchNewElement(true);
                 startNewElementGame();
             }
             // The element leaves both the list stepped by the timer and the view tree, so its own
             // end-of-animation cleanup is not needed.
             listElements.remove(viewDesti);
             relArmario.removeView(viewDesti.getRel());
             viewDesti.getRel().removeView(viewDesti);

             Log.v("CheckElement", "viewDesti.getTipoElement()= " + viewDesti.getTipoElement());
             // Removing inside the for-each is allowed because listElementsToGet is a
             // CopyOnWriteArrayList, whose iterator walks a snapshot.
             for (Integer	integer : listElementsToGet)
             {
                 Log.v("CheckElement", "listElementsToGet integer= "+	integer);
                 if(integer==viewDesti.getTipoElement())
                 {
                 Log.v("CheckElement","integer==Integer");
                 listElementsToGet.remove(integer);
                 }
             }

          setVisibleCapa(viewDesti.getNomIdentificador());


         return true;
     }else
     {
         animateToPosition();
         return false;
     }


     }
    /**
     * Fades in every layer whose identifier equals the dropped element's, which can be several,
     * such as the four pirata_camisa layers of type 4.
     */
    private void setVisibleCapa(String nomCapa)
    {
        Log.v("Game2", "setVisibleCapa capa=" + nomCapa);
        for (Capa capa:listCapasActual) {
            Log.v("Game2", "ListCapas capa=" + capa.getNomIdentificador());
            if (capa.getNomIdentificador().compareTo(nomCapa)==0)
            {
                showCapa(capa);
            }
        }
    }
    /**
     * Plays the clip for a placed part unless another message holds the lock: an idle speachSounds
     * is replaced by the part's clip, a busy one is only started again. The lock is released 1 s
     * after start, or at once if there is no player or creation fails. Some codes share a clip,
     * such as 25 and 26 with the gloves file.
     */
    private void playSoundByTipo(int tipo){
        try {


            if (!isPlayingAudioMessage)
            {

                if (speachSounds!=null&&!speachSounds.isPlaying()) {
                    isPlayingAudioMessage = true;

                    switch (tipo) {

                        case 11:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_armor.mp3")));
                            break;

                        case 12:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_footcover.mp3")));
                            break;

                        case 13:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_helmet_2.mp3")));
                            break;

                        case 14:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_shield.mp3")));
                            break;

                        case 15:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_sword.mp3")));
                            break;

                        case 16:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_trousers.mp3")));
                            break;

                        case 21:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_cape.mp3")));
                            break;

                        case 22:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_mask.mp3")));
                            break;

                        case 23:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_t_shirt.mp3")));
                            break;

                        case 24:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_leggins.mp3")));
                            break;

                        case 25:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_gloves.mp3")));
                            break;

                        case 26:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_gloves.mp3")));
                            break;

                        case 31:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_hat.mp3")));
                            break;

                        case 32:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_wig.mp3")));
                            break;

                        case 33:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_bow.mp3")));
                            break;

                        case 34:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_shoes.mp3")));
                            break;

                        case 35:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_suit.mp3")));
                            break;

                        case 41:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_piratehat.mp3")));
                            break;

                        case 42:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_t_shirt.mp3")));
                            break;

                        case 43:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_vest.mp3")));
                            break;

                        case 44:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_boots.mp3")));
                            break;

                        case 45:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_belt.mp3")));
                            break;

                        case 46:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_trousers.mp3")));
                            break;

                        case 51:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_wrench.mp3")));
                            break;

                        case 52:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_helmet.mp3")));
                            break;

                        case 53:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_arms.mp3")));
                            break;

                        case 54:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_body.mp3")));
                            break;

                        case 55:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_arms.mp3")));
                            break;

                        case 56:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_shoes.mp3")));
                            break;

                        case 57:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_legs.mp3")));
                            break;

                        case 61:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_hat.mp3")));
                            break;

                        case 62:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_neckscarf.mp3")));
                            break;

                        case 63:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_plaidshirt.mp3")));
                            break;

                        case 64:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_sheriffbadge.mp3")));
                            break;

                        case 65:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_vest.mp3")));
                            break;

                        case 66:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_footcover.mp3")));
                            break;

                        case 67:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_belt.mp3")));
                            break;

                        case 68:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_jeans.mp3")));
                            break;

                        case 69:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_boots.mp3")));
                            break;

                        default:
                            break;
                    }
                }
                if (speachSounds != null) {
                    speachSounds.start();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isPlayingAudioMessage = false;
                        }
                    }, 1000);

                } else
                    isPlayingAudioMessage = false;
            }
        }catch(Exception e){
            isPlayingAudioMessage=false;
        }
    }
     /**
      * Fades the copy out over 300 ms after a hit, then swaps in a fresh copy view with its own
      * drag listener; the animation is stored in animImageMove.
      */
     private void setInvisibleImageMove()
     {
        ObjectAnimator capaAlpha=ObjectAnimator.ofFloat(imageMove, "alpha", 1f, 0f).setDuration(300);
        capaAlpha.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(capaAlpha);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {


            }

            @Override
            public void onAnimationEnd(Animator animator) {
                relCopies.removeView(imageMove);
                imageMove =new ImageView(p);
                imageMove.setOnTouchListener(new MyTouchListenerCopia());
                relCopies.addView(imageMove);

            }

        });
        animatorSet.start();
        animImageMove = animatorSet;
     }
     /**
      * Sets the copy back to full alpha at once with a zero-length animation before it is shown
      * under the finger.
      */
     private void setVisibleImageMove()
     {
        ObjectAnimator capaAlpha=ObjectAnimator.ofFloat(imageMove, "alpha", 0f, 1f).setDuration(0);
        capaAlpha.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(capaAlpha);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

        });
        animatorSet.start();
     }
    /**
     * Visibility is switched on at animation start so the 0 to 1 fade is seen; after the fade the
     * layer is trimmed on a new thread, which is skipped if the fragment is no longer visible.
     */
    private void showCapa(final Capa capa){
         Log.v("Game2","showCapa="+capa.getNomIdentificador());
         ObjectAnimator capaAlpha=ObjectAnimator.ofFloat(capa, "alpha", 0f, 1f).setDuration(300);
         capaAlpha.setInterpolator(new LinearInterpolator());
         AnimatorSet animatorSet=new AnimatorSet();
         animatorSet.setInterpolator(new LinearInterpolator());
         animatorSet.play(capaAlpha);

         animatorSet.addListener(new AnimatorListenerAdapter() {
             @Override
             public void onAnimationStart(Animator animator) {
                 Log.v("Game2","showCapaonAnimationStart ");
                 capa.setVisibility(View.VISIBLE);
             }

             @Override
             public void onAnimationEnd(Animator animator) {
                 {
                     final Thread t = new Thread(new Runnable() {
                         public void run() {
                             if (isVisible)
                                 cropCapaBitmapTransparency(capa);

                         }
                     });
                     t.start();
                 }

             }

         });
         animatorSet.start();
    }


    /**
     * true makes the element transparent at once and false opaque; MyFirstTouchListener hides the
     * original while its copy is dragged and the fly-back shows it again.
     */
    private void setAlphaForView(ImageViewGame21Drag image, boolean alpha)
    {
        if (alpha){
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(image, "alpha", 1f, 0f).setDuration(0);
            alphaAnim.start();
        } else {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(image, "alpha", 0f, 1f).setDuration(0);
            alphaAnim.start();
        }
    }

    /**
     * The element's bitmap was scaled by startScale in loadInBackground, so scaling the copy by
     * the inverse shows the part at its cropped size while dragged; a start scale of 0.5 gives 2.
     */
    private void animateToRealSize(float scalefactor) {
        float finalScale = 1f / scalefactor;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageMove, "scaleX", finalScale).setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageMove, "scaleY", finalScale).setDuration(100);

        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(scaleX).with(scaleY);
        scaleUp.start();
    }

    /**
     * Flies the copy back to the original element in 100 ms while scaling it back to startScale,
     * then shows the original again and replaces the copy view.
     */
    private void animateToPosition() {
        try {
            fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_accion_incorrecta, 20.0F);
        } catch (Exception e) {
        }

        float scalefactor = viewDesti.getStartScale();

        float finalScale = 1f / scalefactor;

        Log.v("Animate", "animateToPosition");

        // Position absolute
        int viewCoordsOrigen[] = new int[2];
        imageMove.getLocationOnScreen(viewCoordsOrigen);

        // Positon absolute
        int viewCoords[] = new int[2];
        viewDesti.getLocationOnScreen(viewCoords);

        int xDiferencia = ((int) (viewDesti.getWidth() * finalScale)) / 2;

        Log.v("Animate", "viewDesti.getWitdh= " + viewDesti.getWidth());
        Log.v("Animate", "viewDesti.getWitdh scaled= " + viewDesti.getWidth() * finalScale);
        Log.v("Animate", "xDiferencia= " + xDiferencia);

        Log.v("Animate", "viewCoords[0]= " + viewCoords[0]);
        Log.v("Animate", "viewCoordsOrigen[0]= " + viewCoordsOrigen[0]);

        Log.v("Animate", "viewDesti.getLeft= " + imageMove.getLeft());

        // The screen offset between copy and original is in effect multiplied by startScale, as
        // the widths cancel: an offset of 120 px with startScale 0.5 gives a translation of 60.
        int finalYPostition = viewCoords[1]
                - viewCoordsOrigen[1];


        int finalXposition = viewCoords[0]
                - viewCoordsOrigen[0];


        finalXposition = (int) (( viewDesti.getWidth() * finalXposition)/(viewDesti.getWidth() * finalScale));
        finalYPostition = (int) (( viewDesti.getHeight() * finalYPostition)/(viewDesti.getHeight() * finalScale));


        Log.v("Animate", "finalYPostition= " + finalYPostition);
        Log.v("Animate", "finalXposition= " + finalXposition);

        ObjectAnimator animH = ObjectAnimator.ofFloat(imageMove, "translationX", 0, finalXposition).setDuration(100);
        ObjectAnimator animV = ObjectAnimator.ofFloat(imageMove, "translationY", 0, finalYPostition).setDuration(100);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageMove, "scaleX", viewDesti.getStartScale()).setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageMove, "scaleY", viewDesti.getStartScale()).setDuration(100);


        animH.setInterpolator(new LinearInterpolator());
        animV.setInterpolator(new LinearInterpolator());
        scaleX.setInterpolator(new LinearInterpolator());
        scaleY.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animH).with(animV).with(scaleX).with(scaleY);
        animatorSet.start();
        // Stored so the next press on an element can end the fly-back at once.
        animImageMove = animatorSet;

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the dragged flag lets the element's own onAnimationEnd remove it like
                // any element that was not dragged.
                viewDesti.setDragged(false);
                viewDesti.setVisibility(View.VISIBLE);
                setAlphaForView(viewDesti, false);

                imageMove.setVisibility(View.INVISIBLE);
                relCopies.removeView(imageMove);

                imageMove = new ImageView(p);
                imageMove.setOnTouchListener(new MyTouchListenerCopia());

                relCopies.addView(imageMove);

            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

    }

    /**
     * pixelsToMove is 1 up to 850 px of width, 3 above 850 and 5 above 1300; the period is
     * timeTotalActual divided by the number of steps across the screen, in whole ms. A 1080 px
     * screen with 3 px steps and 4000 ms gives 1080 / 3 = 360 steps and 4000 / 360 = 11 ms.
     */
    private void startCronos() {

        // Crono de counter
        myTimerCounter = new Timer();
        MyTimerTaskCounter myTask2 = new MyTimerTaskCounter();
        // A 10 ms period against progress 3000 gives a 30 s round; the first tick runs at once.
        myTimerCounter.schedule(myTask2, 0, 10);

        isCounting = true;

        if (AppUtils.screenWidth > 1300)
            pixelsToMove = 5;
        else if (AppUtils.screenWidth > 850)
            pixelsToMove = 3;

        myTask = new MyTimerTask();
        long timePerPixel = timeTotalActual / (AppUtils.screenWidth / pixelsToMove);

        Log.v("Image", "timePerPixel=" + timePerPixel);

        // This first schedule uses the Timer created with the field; every later speed change
        // schedules on a new Timer.
        myTimer.schedule(myTask, 0, timePerPixel);

    }

    /**
     * Only the increment branch is reached from this file, with 7. From 4000 ms with minTime 3000
     * the steps give 3720, 3460 and 3218; then 3218 - 225 = 2993 is below the minimum, so the time
     * stays 3218 and the timer is not rebuilt.
     */
    private void modifySpeed(int percentIncrement) {

        Log.v("Velocity", "Increment de temps=" + percentIncrement);

        boolean modify = false;

        if (percentIncrement > 0) {
            modify = incrementVelocity(percentIncrement);
        } else {
            modify = reduceVelocity(percentIncrement);
        }

        if (modify) {
            // A cancelled TimerTask or Timer cannot be scheduled again, so both are replaced and
            // the new period applies from the first tick.
            long timePerPixel = timeTotalActual / (AppUtils.screenWidth / pixelsToMove);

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
     * Get real image from tipo
     */
    private static Bitmap getRealBitmapByTipo(int tipo) {

        // Wardrobe images by element code, the same codes as in listElementsToGet, each the file
        // variant ending in 1; an unknown code gets vaquero_chaleco1 rather than null.
        Bitmap image = null;

        switch (tipo) {
            case 61:
                image = AppUtils.loadResourceFromObb("vaquero_sombrero1.png", "isla4/juego2/1/");
                break;
            case 62:
                image = AppUtils.loadResourceFromObb("vaquero_panuelo1.png", "isla4/juego2/1/");
                break;
            case 63:
                image = AppUtils.loadResourceFromObb("vaquero_camisa1.png", "isla4/juego2/1/");
                break;
            case 64:
                image = AppUtils.loadResourceFromObb("vaquero_estrella1.png", "isla4/juego2/1/");
                break;
            case 65:
                image = AppUtils.loadResourceFromObb("vaquero_chaleco1.png", "isla4/juego2/1/");
                break;
            case 66:
                image = AppUtils.loadResourceFromObb("vaquero_vaqueros1.png", "isla4/juego2/1/");
                break;
            case 67:
                image = AppUtils.loadResourceFromObb("vaquero_cinturon1.png", "isla4/juego2/1/");
                break;
            case 68:
                image = AppUtils.loadResourceFromObb("vaquero_pantalon1.png", "isla4/juego2/1/");
                break;
            case 69:
                image = AppUtils.loadResourceFromObb("vaquero_botas1.png", "isla4/juego2/1/");
                break;

            case 11:
                image = AppUtils.loadResourceFromObb("gladiador_armadura1.png", "isla4/juego2/1/");
                break;
            case 12:
                image = AppUtils.loadResourceFromObb("gladiador_botas1.png", "isla4/juego2/1/");
                break;
            case 13:
                image = AppUtils.loadResourceFromObb("gladiador_casco1.png", "isla4/juego2/1/");
                break;
            case 14:
                image = AppUtils.loadResourceFromObb("gladiador_escudo1.png", "isla4/juego2/1/");
                break;
            case 15:
                image = AppUtils.loadResourceFromObb("gladiador_espada1.png", "isla4/juego2/1/");
                break;
            case 16:
                image = AppUtils.loadResourceFromObb("gladiador_falda1.png", "isla4/juego2/1/");
                break;

            case 21:
                image = AppUtils.loadResourceFromObb("heroe_capa1.png", "isla4/juego2/1/");
                break;
            case 22:
                image = AppUtils.loadResourceFromObb("heroe_mascara1.png", "isla4/juego2/1/");
                break;
            case 23:
                image = AppUtils.loadResourceFromObb("heroe_camiseta1.png", "isla4/juego2/1/");
                break;
            case 24:
                image = AppUtils.loadResourceFromObb("heroe_pantalones1.png", "isla4/juego2/1/");
                break;
            case 25:
                image = AppUtils.loadResourceFromObb("heroe_guantederecho1.png", "isla4/juego2/1/");
                break;
            case 26:
                image = AppUtils.loadResourceFromObb("heroe_guanteizquierdo1.png", "isla4/juego2/1/");
                break;


            case 41:
                image = AppUtils.loadResourceFromObb("pirata_sombrero1.png", "isla4/juego2/1/");
                break;
            case 42:
                image = AppUtils.loadResourceFromObb("pirata_camisa1.png", "isla4/juego2/1/");
                break;
            case 43:
                image = AppUtils.loadResourceFromObb("pirata_chaleco1.png", "isla4/juego2/1/");
                break;
            case 44:
                image = AppUtils.loadResourceFromObb("pirata_botas1.png", "isla4/juego2/1/");
                break;
            case 45:
                image = AppUtils.loadResourceFromObb("pirata_cinturon1.png", "isla4/juego2/1/");
                break;
            case 46:
                image = AppUtils.loadResourceFromObb("pirata_pantalones1.png", "isla4/juego2/1/");
                break;


            case 51:
                image = AppUtils.loadResourceFromObb("robot_llave1.png", "isla4/juego2/1/");
                break;
            case 52:
                image = AppUtils.loadResourceFromObb("robot_casco1.png", "isla4/juego2/1/");
                break;
            case 53:
                image = AppUtils.loadResourceFromObb("robot_brazoderecho1.png", "isla4/juego2/1/");
                break;
            case 54:
                image = AppUtils.loadResourceFromObb("robot_caja1.png", "isla4/juego2/1/");
                break;
            case 55:
                image = AppUtils.loadResourceFromObb("robot_brazoizquierdo1.png", "isla4/juego2/1/");
                break;
            case 56:
                image = AppUtils.loadResourceFromObb("robot_zapatos1.png", "isla4/juego2/1/");
                break;
            case 57:
                image = AppUtils.loadResourceFromObb("robot_piernas1.png", "isla4/juego2/1/");
                break;


            case 31:
                image = AppUtils.loadResourceFromObb("payaso_sombrero1.png", "isla4/juego2/1/");
                break;
            case 32:
                image = AppUtils.loadResourceFromObb("payaso_peluca1.png", "isla4/juego2/1/");
                break;
            case 33:
                image = AppUtils.loadResourceFromObb("payaso_pajarita1.png", "isla4/juego2/1/");
                break;
            case 34:
                image = AppUtils.loadResourceFromObb("payaso_zapatos1.png", "isla4/juego2/1/");
                break;
            case 35:
                image = AppUtils.loadResourceFromObb("payaso_mono1.png", "isla4/juego2/1/");
                break;

            default:
                image = AppUtils.loadResourceFromObb("vaquero_chaleco1.png", "isla4/juego2/1/");
                break;
        }

        return image;
    }


    /**
     * Returns the movement to its slowest setting, maxTime, and rebuilds the timer without any
     * check; called after drops of the wrong type or of a code already placed.
     */
    private void restartSpeed() {
        timeTotalActual = maxTime;

        long timePerPixel = timeTotalActual / (AppUtils.screenWidth / pixelsToMove);

        myTask.cancel();
        myTask = null;
        myTask = new MyTimerTask();

        myTimer.cancel();
        myTimer = null;

        myTimer = new Timer();

        myTimer.schedule(myTask, 0, timePerPixel);
    }

    /**
     * Adds percentIncrement percent of the current time. timeTotalActual takes the new value
     * before the check, so the result only tells modifySpeed whether to rebuild the timer.
     */
    public boolean reduceVelocity(int percentIncrement) {

        long might = timeTotalActual + ((timeTotalActual * percentIncrement) / 100);
        timeTotalActual = might;
        boolean modify = false;
        if (might > maxTime) {
            modify = false;
        } else {
            timeTotalActual = might;
            modify = true;
        }

        return modify;

    }

    /**
     * Shortens the time by percentIncrement percent using integer division, so 4000 * 7 / 100 =
     * 280 gives 3720; a result below minTime leaves the time unchanged and returns false.
     */
    public boolean incrementVelocity(int percentIncrement) {

        long might = timeTotalActual - ((timeTotalActual * percentIncrement) / 100);

        boolean modify = false;

        if (might < minTime)
            modify = false;
        else {
            modify = true;
            timeTotalActual = might;
        }

        return modify;
    }

    /**
     * Pauses any speech and shows the pause popup over relTotal. Resume sets isPaused and
     * isCounting back and restarts the paused speech; restart cancels the timers and reloads this
     * fragment without the cover; exit replaces this fragment with the island map, and its
     * onDestroyView then cancels the timers.
     */
    private void showPopupPause() {
        if ((speachSounds != null) && (speachSounds.isPlaying())) {
            speachSounds.pause();
            pauseSounds = true;
        }

        LayoutInflater layoutInflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        textResume.setTypeface(p.getUtils().getTipoCN());

        OutlineTextView text_restart = (OutlineTextView) popupPause.findViewById(R.id.text_restart);
        text_restart.setTypeface(p.getUtils().getTipoCN());

        OutlineTextView text_exit = (OutlineTextView) popupPause.findViewById(R.id.text_exit);
        text_exit.setTypeface(p.getUtils().getTipoCN());

        textResume.setText(p.getString(R.string.dinoadventures_popuppausa_resume) + " ");
        text_restart.setText(p.getString(R.string.dinoadventures_popuppausa_restart) + " ");
        text_exit.setText(p.getString(R.string.dinoadventures_popuppausa_exit) + " ");

        RelativeLayout btn_resume = (RelativeLayout) popupPause.findViewById(R.id.btn_resume);
        btn_resume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupPause != null)
                    AppUtils.unbindDrawables(popupPause);

                p.playPopSound();
                relTotal.removeView(popupPause);
                isPaused = false;
                isCounting = true;

                AppUtils.disableEnableControls(true, relTotal);
                if (pauseSounds) {
                    try {
                        speachSounds.start();
                    } catch (Exception e) {
                    }
                }

            }
        });

        RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
        btn_restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupPause != null)
                    AppUtils.unbindDrawables(popupPause);
                cancelTimers();

                // The new instance reads this in onCreateView and so skips the cover screen and
                // intro clip.
                p.setLoadPortadaGame(false);

                p.playPopSound();
                relTotal.removeView(popupPause);
                p
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_content,
                                new Fragment_Isla4_Game2v1()).commit();
            }
        });

        RelativeLayout btn_exit = (RelativeLayout) popupPause.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupPause != null)
                    AppUtils.unbindDrawables(popupPause);
                p.playPopSound();
                relTotal.removeView(popupPause);
                p
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_content,
                                new Fragment_Isla4_Mapa()).commit();

            }
        });

        relTotal.addView(popupPause);
    }
	
	
	/**
	 * Only a player that is playing is stopped and released; an idle one is kept.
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
	

	

	/**
	 * isCounting is cleared first so a tick already queued returns early. A cancelled Timer cannot
	 * be rescheduled, so the counter field is nulled.
	 */
	private void cancelTimers() {
		isCounting = false;
		if (myTimer != null) {
			myTimer.cancel();
		}
		if (myTimerCounter != null) {
			myTimerCounter.cancel();
			myTimerCounter = null;
		}
	}

	/**
	 * Releases the effects and the speech player, and stops the timed-clip player if it is
	 * playing; errors are ignored so teardown continues.
	 */
	private void stopSounds() {
		try {
			if (fxSounds != null) {
				fxSounds.stopReleaseSound();
			}

			if (speachSounds != null) {
				if (speachSounds.isPlaying())
					speachSounds.stop();
				speachSounds.release();
			}

			if (middelSounds != null) {
				if (middelSounds.isPlaying()) {
					middelSounds.stop();
					middelSounds.release();
				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Runs on the UI thread once the countdown reaches 0: stops sounds, cancels timers, plays
	 * defeat or victory by qttModelFinished, saves a result row through the activity's database,
	 * and passes its boolean result to the end popup.
	 */
	private void finishGame() {

		try {
			fxSounds.stopSoundById(1);
		} catch (Exception e1) {
		}
		stopMiddleSounds();
		Log.v("Game1Runtime", "finishGame!!!!!");

		p.trackPage("/LetsDressUp/end");

		AppUtils.disableEnableControls(false, relTotal);
		cancelTimers();

		try {
			if (qttModelFinished == 0) {
				fxSounds.playSoundNotReady(2, R.raw.sfx_derrota);
			} else {
				fxSounds.playSoundNotReady(2, R.raw.sfx_victoria);
			}
		} catch (Exception e2) {
		}

		// The end clip depends on outfits completed: 0 uses the general finished clip, 1 the good
		// clip, 2 or more the very good clip. A busy player is stopped first; if speachSounds is
		// null nothing plays.
		try {
			if (speachSounds != null) {

				if (!speachSounds.isPlaying()) {

					if (qttModelFinished == 0) {
						speachSounds = MediaPlayer
								.create(p,
										Uri.fromFile(new File(
												p.getPathSounds()
														+ "intro_general_game_finished.mp3")));
					} else if (qttModelFinished == 1) {
						speachSounds = MediaPlayer
								.create(p,
										Uri.fromFile(new File(
												p.getPathSounds()
														+ "island4_game2_game_won_good.mp3")));
					} else {
						speachSounds = MediaPlayer
								.create(p,
										Uri.fromFile(new File(
												p.getPathSounds()
														+ "island4_game2_game_won_very_good.mp3")));
					}

				} else {

					if (speachSounds.isPlaying()) {
						speachSounds.stop();
						if (qttModelFinished == 0) {
							speachSounds = MediaPlayer
									.create(p,
											Uri.fromFile(new File(
													p.getPathSounds()
															+ "intro_general_game_finished.mp3")));
						} else if (qttModelFinished == 1) {
							speachSounds = MediaPlayer
									.create(p,
											Uri.fromFile(new File(
													p.getPathSounds()
															+ "island4_game2_game_won_good.mp3")));
						} else {
							speachSounds = MediaPlayer
									.create(p,
											Uri.fromFile(new File(
													p.getPathSounds()
															+ "island4_game2_game_won_very_good.mp3")));
						}

					}

				}
				
				
				if(speachSounds != null)
					speachSounds.start();
			}
		} catch (Exception e) {
		}

		// Pass flag and score come from correct drops, not completed outfits: three drops without
		// finishing an outfit give superado 1 and resultado 3, while the sounds above are the
		// defeat ones. A missing child or parent id is stored as -.
		GameResultado gameResultado = new GameResultado();

		if (p.getChildActual() != null) {
			gameResultado.setId_hijo(p.getChildActual().getId_child());
		} else {
			gameResultado.setId_hijo("-");
		}

		if (!TextUtils.isEmpty(p.getUtils().getSharedPreferences()
				.getString("customerId", ""))) {
			gameResultado.setId_padre(p.getUtils().getSharedPreferences()
					.getString("customerId", ""));

		} else {
			gameResultado.setId_padre("-");
		}

		gameResultado.setId_juego("42");

		if (qttElementsCorrectesTotals == 0) {
			gameResultado.setSuperado(0);
			gameResultado.setResultado("0");
		} else {
			gameResultado.setSuperado(1);
			gameResultado.setResultado(qttElementsCorrectesTotals + "");
		}

		gameResultado.setFecha(AppUtils.getTimeStamp());

		boolean isRecord = p.getDatabase().insertNewResultado(
				gameResultado);

		p.showPopupEndGame42(isRecord, gameResultado, 0);

	}

	/******** iniciar * finish *********/

	private void deleteAllElements() {

		// Clears every element and drops the layer bitmaps, including those of the shared body and
		// arm layers, before both lists are emptied.
		for (ImageViewGame21Drag childImage : listElements) {
			childImage.clearAll();
		}
		listElements.clear();

		for (Capa capa : listCapasActual) {
			capa.setImageBitmap(null);
		}
		listCapasActual.clear();

	}

	/**
	 * isVisible false stops the pending runnables, threads and listeners that check it; isPaused
	 * and cancelTimers stop movement and time; then sounds and drawables are released.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		deleteAllElements();

		isVisible = false;

		isPaused = true;

		cancelTimers();

		stopSounds();

		if (relTotal != null)
			AppUtils.unbindDrawables(relTotal);

	}

	/**
	 * Touch listener of each wardrobe element. On press it places the copy over the element, hands
	 * it the press so MyTouchListenerCopia records the grab offset, hides the element and stores
	 * it in viewDesti; returning true for the press keeps the gesture on this element, whose moves
	 * and release are forwarded to the copy.
	 */
	private class MyFirstTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			ImageViewGame21Drag viewDraged = (ImageViewGame21Drag) view;

			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

				try {
					fxSounds.playSoundNotReady(1,
							R.raw.sfx_arrastrar_objetos);
				} catch (Exception e) {
				}

				// The last copy's fade or flight back ends now: its end replaces imageMove, which
				// would otherwise take the new copy from under the finger.
				if (animImageMove != null)
					animImageMove.end();

				if (imageMove == null)
					addImageMove();

				int[] location = new int[2];
				viewDraged.getLocationOnScreen(location);

				imageMove.setImageBitmap(viewDraged.getBitmapCropped());

				setVisibleImageMove();

				animateToRealSize(viewDraged.getStartScale());

				// bring to front
				relCopies.bringToFront();

				// The copy is placed by left and top margins equal to the element's screen
				// position, which MyTouchListenerCopia uses as its starting point.
				RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				parms.setMargins(location[0], location[1], 0, 0);
				imageMove.setLayoutParams(parms);

				// The press forwarded here sets the copy's dx and dy, which the later forwarded
				// moves rely on.
				imageMove.dispatchTouchEvent(motionEvent);

				setAlphaForView(viewDraged, true);

				viewDesti = viewDraged;

				viewDesti.setDragged(true);

				Log.v("Tipos", "viewDesti.getTipoGeneral()= "
						+ viewDesti.getTipoGeneral());
				Log.v("Tipos", "viewDesti.getTipoElement()= "
						+ viewDesti.getTipoElement());

				return true;
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				view.performClick();
				try {
					imageMove.dispatchTouchEvent(motionEvent);
				} catch (Exception e) {
				}
				return false;
			} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				try {
					imageMove.dispatchTouchEvent(motionEvent);
				} catch (Exception e) {
				}

				return false;
			}

			return false;
		}
	}

	/**
	 * Runs every 10 ms on its Timer thread, taking one tick from progress and posting the bar
	 * update to the UI thread; it does nothing while not counting or while the sample shows.
	 */
	class MyTimerTaskCounter extends TimerTask {

		@Override
		public void run() {

			if (!isCounting)
				return;

			if (isShowMuestra)
				return;

			if (progress > 0) {

				// halfway through the time
				if (progress == timeMaxSegons * 100 / 2
						&& !isPlayingAudioMessage) {
					isPlayingAudioMessage = true;
					if (fxSounds != null) {
						fxSounds.stopReleaseSound();
					}
					fxSounds.initSounds(p, 15);
					try {
						int randomSound = AppUtils.getRandom(1, 2);
						if (randomSound == 1) {
							middelSounds = MediaPlayer
									.create(p,
											Uri.fromFile(new File(
													p.getPathSounds()
															+ "island4_game2_middle_game1.mp3")));
						} else {
							middelSounds = MediaPlayer
									.create(p,
											Uri.fromFile(new File(
													p.getPathSounds()
															+ "island4_game2_middle_game2.mp3")));
						}
						if (middelSounds != null) {
							middelSounds.start();
							middelSounds
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {

											Log.v("StopSound",
													"onCompletion 30 seconds");
											mp.stop();
											mp.release();

											isPlayingAudioMessage = false;

										}

									});
						} else
							isPlayingAudioMessage = false;
					} catch (Exception e) {
						isPlayingAudioMessage = false;
					}
				}
				// last 5 minutes
				if (progress == timeMaxSegons * 100 - 2500
						&& !isPlayingAudioMessage) {
					isPlayingAudioMessage = true;
					if (fxSounds != null) {
						fxSounds.stopReleaseSound();
					}
					fxSounds.initSounds(p, 15);
					try {
						middelSounds = MediaPlayer
								.create(p,
										Uri.fromFile(new File(
												p.getPathSounds()
														+ "island4_game2_last_5_minutes.mp3")));
						if (middelSounds != null) {
							middelSounds.start();
							middelSounds
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {

											Log.v("StopSound",
													"onCompletion 30 seconds");
											mp.stop();
											mp.release();

											isPlayingAudioMessage = false;

										}

									});
						} else
							isPlayingAudioMessage = false;
					} catch (Exception e) {
						isPlayingAudioMessage = false;
					}
				}

				progress = progress - 1;

				p.runOnUiThread(new Runnable() {
					public void run() {
						// progress is read when the runnable runs, so the bar may show a value a
						// tick newer than the one computed here.
						counterTime.setProgress(progress);
					}
				});
			} else {
				// isCounting is cleared on the timer thread at once, so following ticks return
				// early instead of queuing more finishGame calls before the UI thread runs this
				// one.
				isCounting = false;
				// time is up
				p.runOnUiThread(new Runnable() {
					public void run() {

						isPaused = true;
						isCounting = false;

						// disable all elements
						AppUtils.disableEnableControls(false, relTotal);

						finishGame();

					}
				});
			}
		}
	}

	// drags the floating copy and checks the drop position on release
	private class MyTouchListenerCopia implements View.OnTouchListener {

		/**
		 * Layout params captured on press and updated on move and release; the copy is positioned
		 * only through its margins.
		 */
		RelativeLayout.LayoutParams parms;

		/**
		 * Offset from the copy's left and top margins to the finger on press, kept so the copy
		 * does not jump: margin 200 and rawX 260 give dx 60, and a move to rawX 400 puts the
		 * margin at 340.
		 */
		float dx = 0, dy = 0, x = 0, y = 0;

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

				parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
				dx = event.getRawX() - parms.leftMargin;
				dy = event.getRawY() - parms.topMargin;
				break;
			case MotionEvent.ACTION_UP:
				Log.v("Drag", "ACTION_UP");

				x = event.getRawX();
				y = event.getRawY();

				parms.leftMargin = (int) (x - dx);
				parms.topMargin = (int) (y - dy);

				view.setLayoutParams(parms);
				
			
				

				// Raw screen coordinates of the finger are judged, not the copy's margins.
				boolean correcte = checkCorrectElement((int) x, (int) y);

				

				// Counters and the score text change only on a hit; checkFinishTurn then starts a
				// new turn if the outfit is complete.
				if (correcte) {
					qttElementsCorrectesTotals++;
					qttElementsCorrectesByFaseActual++;

					aciertos.setText(qttElementsCorrectesTotals + "");

					checkFinishTurn();

					Log.v("Repeat", "Correcte! qttElementsCorrectesByFase="
							+ qttElementsCorrectesByFase);

				} else {
					// Plays the error effect and, unless another message holds the lock, one of
					// two error clips; the lock is released when the clip completes, or at once if
					// the player cannot be created.
					try {
						fxSounds.playSoundNotReadyWithVolume(1,
								R.raw.sfx_accion_incorrecta, 20.0f);
						if (!isPlayingAudioMessage) {
							isPlayingAudioMessage = true;
							int randomSound = AppUtils.getRandom(1, 2);
							if (randomSound == 1) {
								middelSounds = MediaPlayer
										.create(p,
												Uri.fromFile(new File(
														p.getPathSounds()
																+ "island4_game2_error1.mp3")));
							} else {
								middelSounds = MediaPlayer
										.create(p,
												Uri.fromFile(new File(
														p.getPathSounds()
																+ "island4_game2_error2.mp3")));
							}
							if (middelSounds != null) {
								middelSounds.start();
								middelSounds
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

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
							} else
								isPlayingAudioMessage = false;
						}

					} catch (Exception e) {
					}

				}

				view.performClick();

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

			default:
				break;
			}

			// Returning true keeps the whole gesture on the copy.
			return true;

		}
	}
}

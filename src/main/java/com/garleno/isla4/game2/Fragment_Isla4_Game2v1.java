package com.garleno.isla4.game2;

import android.annotation.SuppressLint;
import android.graphics.Rect;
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;

import java.io.File;
import java.util.ArrayList;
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
	float cuadroCenterOffsetWidth = 5f;
	float cuadroCenterOffsetHeight = 5f;
	static RelativeLayout relDino;
	int offsetEntreElements;
	ImageViewGame21Drag viewDesti;
	Rect regionDesti;
	RelativeLayout relCopies;
	 TextView btnSkipPortada;
	RelativeLayout relMuestra;
	OutlineTextView textMuestra;
	RelativeLayout relArmario;
	OutlineTextView aciertos;
	SeekBar counterTime;
	long timeTotalActual = 4000;
	long minTime = 3000;
	long maxTime = 4000;
	int progress = 100;
	int timeMaxSegons = 30;
	RelativeLayout layoutElements;
	ImageView cuadroElements;
	MediaPlayer middelSounds = new MediaPlayer();
	private boolean isPlayingAudioMessage = false;
	boolean isCounting = false;
	
	private boolean isPaused = false;
	Timer myTimerCounter = new Timer();
	Timer myTimer = new Timer();
	int indexMuestra = 3;
	Handler handlerMuesta = new Handler();
	/**
	 * Counts down once per second from indexMuestra (3, already shown on screen): each run shows
	 * 2, then 1, and at 0 calls finishMuestra instead of reposting. The fragment must be visible
	 * at every step.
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
				// Once the fragment is no longer visible, any pending countdown step is dropped so
				// it cannot fire later.
				handlerMuesta.removeCallbacks(runnableMuestra);
			}
		}
	};

	// SOUNDS
	MediaPlayer speachSounds = new MediaPlayer();
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	

	private boolean isVisible = false;
	private boolean isLoaded = false;
	private boolean isShowMuestra = false;
	int heightCuadro = 0;
	int witdhCuadro = 0;
	int pixelsToMove = 1;
	/**
	 * Copy-on-write lists iterate over a snapshot, so elements can be removed during a loop
	 * without ConcurrentModificationException.
	 */
	List<ImageViewGame21Drag> listElements = new CopyOnWriteArrayList<ImageViewGame21Drag>();
	ImageView imageMove;
	int offsetRegions = 10;
	ImageView poster;
	int tipoGeneralActual = 0;
	int lastTipoGeneral = 0;
	List<Capa> listCapasActual = new ArrayList<Capa>();
	List<Integer> listElementsToGet = new CopyOnWriteArrayList<Integer>();
	int qttElementsCorrectesTotals = 0;
	int qttElementsCorrectesByFase = 0;
	int qttElementsCorrectesByFaseActual = 0;
	int lastTipo = -1;
	private int qttModelFinished = 0;
	private boolean firstTime = true;
	Capa capaDino;
    Capa capaBrazos;
    ImageView dinoCuerpofondo,dinoBrazoFondo;
	boolean pauseSounds = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

        // Phone timings depend on screen density. Tablets, and phones matching none of these
        // densities, keep the field defaults (4000, 3000, 4000).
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
		// The bar uses 100 steps per unit of timeMaxSegons: 30 gives a maximum of 3000, and it
		// starts full.
		counterTime.setMax(timeMaxSegons * 100);
		counterTime.setProgress(timeMaxSegons * 100);
		progress = timeMaxSegons * 100;
		counterTime.setClickable(false);
		// Swallow touches so the time bar can't be dragged
		counterTime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch is consumed so the bar cannot move. performClick keeps click handling
				// for accessibility services.
				v.performClick();
				return true;
			}
		});

		cuadroElements = (ImageView) view.findViewById(R.id.cuadroElements);

		final ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg",
				"isla4/juego2/1/"));

		if (p.isLoadPortadaGame()) {
			// Portada
			p.loadPortadaLayout(p, 4,2);
			btnSkipPortada = (TextView) p.findViewById(R.id.btnskip);
			btnSkipPortada.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					p.playPopSound();
					// isLoaded makes sure startTutorial runs once, whether the skip button or the
					// end of the intro audio comes first.
					if (!isLoaded) {
						isLoaded = true;
						if (speachSounds != null && speachSounds.isPlaying()) {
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
					heightCuadro = cuadroElements.getHeight();
					witdhCuadro = cuadroElements.getWidth();
					Log.v("ScaleFactor", "heightCuadro=" + heightCuadro);
					Log.v("ScaleFactor", "witdhCuadro=" + witdhCuadro);
					offsetEntreElements = 10;
					isVisible = true;
					// The skip button appears only after the first layout pass, so skipping cannot
					// start the game before the box is measured.
					btnSkipPortada.setVisibility(View.VISIBLE);
					// Layout passes where the box still measures 0 are ignored. The listener stays
					// registered until a real size has been read.
					if (heightCuadro != 0) {
						// Below API 16 only the older removeGlobalOnLayoutListener exists, which
						// is why NewApi is suppressed.
						if (android.os.Build.VERSION.SDK_INT < 16) {
							relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				}
			});

			speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_1_intro.mp3")));
			if (speachSounds != null) {
				speachSounds.start();
				speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Starts the tutorial only if the skip button has not already done so and
						// the layout has run. If the intro audio could not be created, only the
						// skip button can start it.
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
					// Without the intro screen, the tutorial starts on the first layout pass that
					// gives the box a nonzero height.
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

        final ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
        btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png", "general/"));
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p.playPopSound();
                // Ignores further taps while already paused, so the pause popup is not opened
                // twice.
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
		
   	 capaDino = new Capa(p);
   	 capaDino.setNomIdentificador("cuerpo");
   	capaDino.setImageBitmap(AppUtils.loadResourceFromObb("dino_cuerpo.png","isla4/juego2/1/"));
   	 capaDino.setSetted(true);
   	 capaBrazos = new Capa(p);
   	 capaBrazos.setNomIdentificador("brazos");
   	 capaBrazos.setImageBitmap(AppUtils.loadResourceFromObb("dino_brazo.png","isla4/juego2/1/"));
   	 capaBrazos.setSetted(true);
   	 
  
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
	private void forceTutorial() {
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(p, 4, 2, false, new ControllerTutoriales.onEndTutorial() {
			@Override
			public void onTutorialEnd() {
				isPaused = false;
				isCounting = true;
			}
		});
		// Counting stops while the manual tutorial is open. The end callback restores it.
		isPaused = true;
		isCounting = false;
	}

	private void startTutorial() {
		// In debug the tutorial runs on every start and ignores the stored flag.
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
				// The flag is written before the tutorial is shown, so leaving partway through
				// still counts as seen. It is shown automatically only once, unless in debug.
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
	 * The turn and its first element are set up before the timers start.
	 */
	private void startGame() {
		Log.v("RunState", "startGame");
		startNewTurn();
		startNewElementGame();
		startCronos();
	}

	/**
	 * The new-sequence sound plays only after at least one model has been finished, never on the
	 * first turn. A sound failure must not stop the turn from starting.
	 */
	private void startNewTurn() {
		try {
			if(qttModelFinished > 0)
				fxSounds.playSoundNotReady(2,
						R.raw.sfx_nueva_secuencia_disponible);
		}catch (Exception e){

		}

		Log.v("RunState", "startNewTurn");
		qttElementsCorrectesByFase = 0;
		qttElementsCorrectesByFaseActual = 0;
		selectNewTipoGeneral();

		// The sample is shown 300 ms later, and only if the fragment is still visible.
		// isPlayingAudioMessage stays true for 500 ms after that.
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
	 * Runs on the Timer's own thread, so the position update is posted to the UI thread. Ticks are
	 * skipped, not queued, while paused or while the sample is on screen.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (!isPaused && !isShowMuestra) {
				p.runOnUiThread(new Runnable() {
					public void run() {
						uploadAllPosition();
					}
				});
			}
		}
	}
	MyTimerTask myTask;
	
	
}

/*
 * Runs a timed drag-and-drop puzzle: six loose pieces are dropped onto outlined target slots on a
 * background that can flash to a lightning variant. onCreateView builds the screen and waits for
 * the first layout; an optional cover with an intro voice then leads to startTutorial, which calls
 * startGame to place the pieces and start MyTimerTask. MyTouchListener drags pieces and hands
 * correct drops to animateToPositionDesti, while the timer task counts down, triggers thunder and
 * lightning, and ends the round on timeout. finishGame saves a failed result on timeout, or on a
 * full board plays the lightning sequence and switches to the map fragment.
 */
package com.garleno.isla2.game1;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla2.mapa.Fragment_Isla2_Mapa;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment's fields are shared between the UI thread and the Timer thread; the timer thread
 * reads isCounting and progress and posts every view change back through runOnUiThread.
 */
public class Fragment_Isla2_Game1 extends Fragment {

    View view;
    RelativeLayout relTotal, relViews;
    /**
     * Fixed target slots from the layout; each starts invisible and is shown only when its
     * matching piece has been placed.
     */
    ImageView imageDesti1, imageDesti2, imageDesti3, imageDesti4, imageDesti5, imageDesti6;
    MainActivity p;
    /**
     * Snapshots of the target slots' bounds in their parent's coordinates, filled once by
     * defineRegionsDesti and never refreshed afterwards.
     */
    private Rect region1, region2, region3, region4, region5, region6;
    /**
     * Measured size of the first target slot, used both as the upper bound for random piece
     * placement and as the grab area of every piece.
     */
    private int heightElement = 0;
    private int widthElement = 0;
    /**
     * Inset in pixels that a touch must keep from each edge of a piece for it to start a drag.
     */
    private int leftRightMargin = 20;
    private int topBottomMargin = 20;
    /**
     * qttColocated counts correctly placed pieces; witdhPuzzle and heightPuzzle are only written
     * to the log.
     */
    int witdhPuzzle = 0, heightPuzzle = 0, qttColocated = 0;
    /**
     * Number of correct drops needed before the round counts as completed.
     */
    int numPiezas = 6;
    boolean finishGame = false;
    ImageView fondo;

    //Counter time
    SeekBar counterTime;
    /**
     * Remaining time in ticks of 10 ms, so progress / 100 is whole seconds; onCreateView resets it
     * to timeMaxSegons * 100 before the timer starts.
     */
    int progress = 100;
    /**
     * Round length in seconds; 210 gives 21000 ticks on the seek bar.
     */
    int timeMaxSegons = 210;
    /**
     * Gate read by the timer task on every tick; while it is false the timer keeps firing but
     * progress does not change, which is how pause and tutorials freeze the clock.
     */
    boolean isCounting = false;
    /**
     * Blocks a second pause popup while one is already open or a forced tutorial is running.
     */
    private boolean isPaused = false;
    /**
     * Replaced by a new Timer in startCrono and set to null by cancelTimers, so it may be null
     * after the round ends.
     */
    Timer myTimer = new Timer();
    private SoundManagerFfx fxSounds = new SoundManagerFfx();
    MediaPlayer speachSounds = new MediaPlayer();
    MediaPlayer mpLargeSounds1 = new MediaPlayer();
    MediaPlayer mpLargeSounds2 = new MediaPlayer();
    MediaPlayer mpTruenos = new MediaPlayer();

    /**
     * isVisible becomes true after the first layout pass; isLoaded makes sure startTutorial is
     * reached only once from the cover screen, whichever of the skip button or the intro voice
     * finishes first.
     */
    private boolean isVisible = false;
    private boolean isLoaded = false;
    TextView btnSkipPortada;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        this.view = inflater.inflate(R.layout.fragment_isla2_game1, container, false);
        // The host must be MainActivity, since the cast fails otherwise and the fragment relies on
        // its sound paths, preferences and navigation helpers.
        p = (MainActivity) getActivity();

        /*Tracking*/
        p.trackPage("/ConstructAMap/play");
        p.setNumFragment(2);

        p.downVolumeInsideGames(true);

        relTotal = (RelativeLayout) view.findViewById(R.id.container);
        ImageView btn_tutorial = (ImageView) view.findViewById(R.id.btn_tutorial);
        btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));
        btn_tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p.playPopSound();
                forceTutorial();
            }
        });


        /*Gestion portadas*/
        if (p.isLoadPortadaGame()) {

            p.loadPortadaLayout(p, 2, 1);
            btnSkipPortada = (TextView) p.findViewById(R.id.btnskip);
            btnSkipPortada.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    p.playPopSound();
                    // The skip button and the intro completion callback both check and set
                    // isLoaded, so whichever comes second does nothing.
                    if (!isLoaded) {
                        isLoaded = true;
                        if (speachSounds != null) {
                            if (speachSounds.isPlaying()) {
                                speachSounds.stop();
                            }
                        }
                        startTutorial();
                    }
                }
            });

            // Layout callback used to read the measured slot size, which is zero until the views
            // have been laid out.
            ViewTreeObserver vto = relTotal.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    isVisible = true;
                    btnSkipPortada.setVisibility(View.VISIBLE);
                    // imageDesti1 is assigned further down in onCreateView, which is safe here
                    // because this callback runs only after layout, long after onCreateView has
                    // returned.
                    widthElement = imageDesti1.getWidth();
                    heightElement = imageDesti1.getHeight();
                    Log.v("FirstAnim", "witdhPuzzle=" + witdhPuzzle);
                    Log.v("FirstAnim", "heightPuzzle=" + heightPuzzle);
                    // The listener stays attached while the measured width is still zero, so the
                    // measurement is retried on the next layout pass.
                    if (widthElement != 0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });

            // MediaPlayer.create returns null when the file cannot be opened, in which case only
            // the skip button can move past the cover.
            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island2_game1_intro.mp3")));
            if (speachSounds != null) {
                speachSounds.start();
                speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        // The voice can end before the first layout; in that case isVisible is
                        // false and the tutorial waits for the skip button instead.
                        if (!isLoaded && isVisible) {
                            isLoaded = true;
                            startTutorial();
                        }
                    }
                });
            }


        } else {

            // No cover: the first layout pass measures the slots and starts the tutorial directly.
            ViewTreeObserver vto = relTotal.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    isVisible = true;
                    widthElement = imageDesti1.getWidth();
                    heightElement = imageDesti1.getHeight();
                    // startTutorial is called on every layout pass until the width check below
                    // removes the listener.
                    startTutorial();
                    if (widthElement != 0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });

        }


        /*SetUp inicial vistas*/

        /*Fondo general*/
        fondo = (ImageView) view.findViewById(R.id.fondo);
        // Level 0 holds the normal background and level 1 the lightning background;
        // switchLevelList toggles between them.
        LevelListDrawable levelFondo = new LevelListDrawable();
        levelFondo.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_fondo.jpg", "isla2/juego1/")));
        levelFondo.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_rayo_fondo.jpg", "isla2/juego1/")));
        fondo.setImageDrawable(levelFondo);

        ImageView fondocontorno = (ImageView) view.findViewById(R.id.fondocontorneado);
        fondocontorno.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego1_contorno.png", "isla2/juego1/"));

        ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
        btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png", "general/"));
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p.playPopSound();
                // Pausing disables every control under relTotal and freezes the clock before the
                // popup is added on top.
                if (!isPaused) {
                    AppUtils.disableEnableControls(false, relTotal);
                    isCounting = false;
                    isPaused = true;
                    showPopupPause();
                }
            }
        });

        /*Piezas Final*/
        imageDesti1 = (ImageView) view.findViewById(R.id.pieza1puzzle);
        imageDesti2 = (ImageView) view.findViewById(R.id.pieza2puzzle);
        imageDesti3 = (ImageView) view.findViewById(R.id.pieza3puzzle);
        imageDesti4 = (ImageView) view.findViewById(R.id.pieza4puzzle);
        imageDesti5 = (ImageView) view.findViewById(R.id.pieza5puzzle);
        imageDesti6 = (ImageView) view.findViewById(R.id.pieza6puzzle);

        imageDesti1.setImageDrawable(getLevelListDrawable(1));
        imageDesti2.setImageDrawable(getLevelListDrawable(2));
        imageDesti3.setImageDrawable(getLevelListDrawable(3));
        imageDesti4.setImageDrawable(getLevelListDrawable(4));
        imageDesti5.setImageDrawable(getLevelListDrawable(5));
        imageDesti6.setImageDrawable(getLevelListDrawable(6));

        // Slots stay hidden until animateToPositionDesti makes them visible, so a visible slot
        // means its piece is already placed.
        imageDesti1.setVisibility(View.INVISIBLE);
        imageDesti2.setVisibility(View.INVISIBLE);
        imageDesti3.setVisibility(View.INVISIBLE);
        imageDesti4.setVisibility(View.INVISIBLE);
        imageDesti5.setVisibility(View.INVISIBLE);
        imageDesti6.setVisibility(View.INVISIBLE);

        ImageView fondocounter = (ImageView) view.findViewById(R.id.fondobarra);
        fondocounter.setImageBitmap(AppUtils.loadResourceFromObb("general_barra_tiempo.png", "general/"));
        ImageView marcadorTiempo = (ImageView) view.findViewById(R.id.marcadortiempo);
        marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego1_icono_tiempo.png", "isla2/juego1/"));
        counterTime = (SeekBar) view.findViewById(R.id.countertime);
        // The bar is scaled in the same 10 ms ticks as progress, so it starts full at 21000 and
        // empties to 0 at timeout.
        counterTime.setMax(timeMaxSegons * 100);
        counterTime.setProgress(timeMaxSegons * 100);
        progress = timeMaxSegons * 100;
        counterTime.setClickable(false);
        // Returning true swallows every touch so the player cannot drag the time bar.
        counterTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                return true;
            }
        });

        relViews = (RelativeLayout) view.findViewById(R.id.relviews);

        fxSounds.initSounds(p, 10);
        // Controls stay disabled through the cover and tutorial; startGame enables them again.
        AppUtils.disableEnableControls(false, relTotal);

        return view;
    }

    /**
     * Tutorial opened from the info button mid-game: the clock is frozen while it shows and
     * counting resumes when it ends.
     */
    private void forceTutorial() {

        isCounting = false;
        isPaused = true;
        ControllerTutoriales tutoriales = new ControllerTutoriales();
        tutoriales.startTutorial(p, 2, 1, false, new ControllerTutoriales.onEndTutorial() {
            @Override
            public void onTutorialEnd() {
                isCounting = true;
                isPaused = false;
            }
        });
    }

    /**
     * Mostrar tutoriales de juego si primera vez
     */
    private void startTutorial() {

        // In debug builds the tutorial is shown every time; otherwise only once, tracked by the
        // "tutorial21" preference.
        if (DinoAplicattion.debug) {
            ControllerTutoriales tutoriales = new ControllerTutoriales();
            tutoriales.startTutorial(p, 2, 1, false, new ControllerTutoriales.onEndTutorial() {
                @Override
                public void onTutorialEnd() {
                    p.removePortadaLayout();
                    startGame();
                }
            });
        } else {
            if (!p.getUtils().getSharedPreferences().getBoolean("tutorial21", false)) {
                // The flag is written before the tutorial opens, so even a tutorial left
                // unfinished is not shown again.
                p.getUtils().getSharedPreferences().edit().putBoolean("tutorial21", true).commit();
                ControllerTutoriales tutoriales = new ControllerTutoriales();
                tutoriales.startTutorial(p, 2, 1, false, new ControllerTutoriales.onEndTutorial() {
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
     * Crea el juego
     */
    private void startGame() {
        /*Inicializar valores del juego*/
        AppUtils.disableEnableControls(true, relTotal);
        // Any exception while starting the loops or placing pieces, such as a null player from
        // MediaPlayer.create, sends the player back to the islands menu.
        try {
            mpLargeSounds1 = MediaPlayer.create(p, R.raw.sfx_madera_atlas);
            mpLargeSounds1.setVolume(0.5f, 0.5f);
            mpLargeSounds1.setLooping(true);
            mpLargeSounds1.start();
            mpLargeSounds2 = MediaPlayer.create(p, R.raw.sfx_truenos_loop);
            mpLargeSounds2.setVolume(0.8f, 0.8f);
            mpLargeSounds2.setLooping(true);
            mpLargeSounds2.start();
            // Pieces must be created before the clock starts, and both run only after layout so
            // the measured sizes and regions are valid.
            startGameElements();
            startCrono();
        } catch (Exception e) {
            catchExceptions();
        }
    }

    /**
     * Builds the two-level image for a slot number: level 0 is the normal piece and level 1 its
     * lightning version. Slot numbers map to different asset numbers: 1 to 4, 2 to 5, 3 to 6, 4 to
     * 1, 5 to 2 and 6 to 3.
     */
    private LevelListDrawable getLevelListDrawable(int pieza) {
        LevelListDrawable levelList = new LevelListDrawable();
        switch (pieza) {
            case 1:
                levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_pieza4.png", "isla2/juego1/")));
                levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_rayo_pieza4.png", "isla2/juego1/")));
                break;
            case 2:
                levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_pieza5.png", "isla2/juego1/")));
                levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_rayo_pieza5.png", "isla2/juego1/")));
                break;
            case 3:
                levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_pieza6.png", "isla2/juego1/")));
                levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_rayo_pieza6.png", "isla2/juego1/")));
                break;
            case 4:
                levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_pieza1.png", "isla2/juego1/")));
                levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_rayo_pieza1.png", "isla2/juego1/")));
                break;
            case 5:
                levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_pieza2.png", "isla2/juego1/")));
                levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_rayo_pieza2.png", "isla2/juego1/")));
                break;

            case 6:
                levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_pieza3.png", "isla2/juego1/")));
                levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_rayo_pieza3.png", "isla2/juego1/")));
                break;
            // Any number outside 1 to 6 gets the same images as slot 6.
            default:
                levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_pieza3.png", "isla2/juego1/")));
                levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_rayo_pieza3.png", "isla2/juego1/")));
                break;
        }

        return levelList;
    }

    /**
     * Añade en pantalla las piezas del juego
     */
    private void startGameElements() {

        // Regions are captured first, from the slots' positions after layout; checkElementRegion
        // depends on them.
        defineRegionsDesti();

        final ImageViewPiezas pieza1 = new ImageViewPiezas(p);
        pieza1.setPieza(1);
        pieza1.setImageDrawable(getLevelListDrawable(1));
        // Each piece gets random top and left margins between -100 and the screen size minus the
        // measured slot size, so a piece can start partly off the left or top edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int leftMargin = AppUtils.getRandom(-100,
                p.getUtils().getScreenWidth() - widthElement);
        int topAnim = AppUtils.getRandom(-100,
                p.getUtils().getScreenHeight() - heightElement);
        params.setMargins(leftMargin, topAnim, 0, 0);
        pieza1.setLayoutParams(params);

        final ImageViewPiezas pieza2 = new ImageViewPiezas(p);
        pieza2.setPieza(2);
        pieza2.setImageDrawable(getLevelListDrawable(2));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftMargin = AppUtils.getRandom(-100,
                p.getUtils().getScreenWidth() - widthElement);
        topAnim = AppUtils.getRandom(-100,
                p.getUtils().getScreenHeight() - heightElement);
        params2.setMargins(leftMargin, topAnim, 0, 0);
        pieza2.setLayoutParams(params2);

        final ImageViewPiezas pieza3 = new ImageViewPiezas(p);
        pieza3.setPieza(3);
        pieza3.setImageDrawable(getLevelListDrawable(3));
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftMargin = AppUtils.getRandom(-100,
                p.getUtils().getScreenWidth() - widthElement);
        topAnim = AppUtils.getRandom(-100,
                p.getUtils().getScreenHeight() - heightElement);
        params3.setMargins(leftMargin, topAnim, 0, 0);
        pieza3.setLayoutParams(params3);

        final ImageViewPiezas pieza4 = new ImageViewPiezas(p);
        pieza4.setPieza(4);
        pieza4.setImageDrawable(getLevelListDrawable(4));
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftMargin = AppUtils.getRandom(-100,
                p.getUtils().getScreenWidth() - widthElement);
        topAnim = AppUtils.getRandom(-100,
                p.getUtils().getScreenHeight() - heightElement);
        params4.setMargins(leftMargin, topAnim, 0, 0);
        pieza4.setLayoutParams(params4);

        final ImageViewPiezas pieza5 = new ImageViewPiezas(p);
        pieza5.setPieza(5);
        pieza5.setImageDrawable(getLevelListDrawable(5));
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftMargin = AppUtils.getRandom(-100,
                p.getUtils().getScreenWidth() - widthElement);
        topAnim = AppUtils.getRandom(-100,
                p.getUtils().getScreenHeight() - heightElement);
        params5.setMargins(leftMargin, topAnim, 0, 0);
        pieza5.setLayoutParams(params5);

        final ImageViewPiezas pieza6 = new ImageViewPiezas(p);
        pieza6.setPieza(6);
        pieza6.setImageDrawable(getLevelListDrawable(6));
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftMargin = AppUtils.getRandom(-100,
                p.getUtils().getScreenWidth() - widthElement);
        topAnim = AppUtils.getRandom(-100,
                p.getUtils().getScreenHeight() - heightElement);
        params6.setMargins(leftMargin, topAnim, 0, 0);
        pieza6.setLayoutParams(params6);

        /*Añadir las vistas al layout*/
        relViews.addView(pieza1);
        relViews.addView(pieza2);
        relViews.addView(pieza3);
        relViews.addView(pieza4);
        relViews.addView(pieza5);
        relViews.addView(pieza6);


        // Each piece gets its own listener instance because the listener keeps per-drag state
        // (layout params, grab offset and move flag).
        pieza1.setOnTouchListener(new MyTouchListener());
        pieza2.setOnTouchListener(new MyTouchListener());
        pieza3.setOnTouchListener(new MyTouchListener());
        pieza4.setOnTouchListener(new MyTouchListener());
        pieza5.setOnTouchListener(new MyTouchListener());
        pieza6.setOnTouchListener(new MyTouchListener());

    }

    /**
     * After a piece is placed, moves the still-loose pieces above the rest; every child of
     * relViews must be an ImageViewPiezas or the cast fails.
     */
    private void bringToFrontAllOthers() {
        ImageViewPiezas nextChild;
        for (int i = relViews.getChildCount() - 1; i >= 0; i--) {
            nextChild = (ImageViewPiezas) relViews.getChildAt(i);
            if (!nextChild.isFinalized()) {
                nextChild.bringToFront();
            }
        }
    }

    /**
     * Ticks every 10 ms with no initial delay; 21000 ticks therefore last about 210 seconds,
     * although Timer does not guarantee exact spacing.
     */
    private void startCrono() {
        myTimer = new Timer();
        MyTimerTask myTask = new MyTimerTask();
        myTimer.schedule(myTask, 0, 10);
        isCounting = true;
    }

    /**
     * Copies each slot's left, top, right and bottom, measured relative to its parent, into a Rect
     * used for drop hit-tests.
     */
    private void defineRegionsDesti() {

        Rect desti1 = new Rect();
        desti1.left = imageDesti1.getLeft();
        desti1.top = imageDesti1.getTop();
        desti1.bottom = imageDesti1.getBottom();
        desti1.right = imageDesti1.getRight();
        region1 = desti1;

        Rect desti2 = new Rect();
        desti2.left = imageDesti2.getLeft();
        desti2.top = imageDesti2.getTop();
        desti2.bottom = imageDesti2.getBottom();
        desti2.right = imageDesti2.getRight();
        region2 = desti2;

        Rect desti3 = new Rect();
        desti3.left = imageDesti3.getLeft();
        desti3.top = imageDesti3.getTop();
        desti3.bottom = imageDesti3.getBottom();
        desti3.right = imageDesti3.getRight();
        region3 = desti3;

        Rect desti4 = new Rect();
        desti4.left = imageDesti4.getLeft();
        desti4.top = imageDesti4.getTop();
        desti4.bottom = imageDesti4.getBottom();
        desti4.right = imageDesti4.getRight();
        region4 = desti4;

        Rect desti5 = new Rect();
        desti5.left = imageDesti5.getLeft();
        desti5.top = imageDesti5.getTop();
        desti5.bottom = imageDesti5.getBottom();
        desti5.right = imageDesti5.getRight();
        region5 = desti5;

        Rect desti6 = new Rect();
        desti6.left = imageDesti6.getLeft();
        desti6.top = imageDesti6.getTop();
        desti6.bottom = imageDesti6.getBottom();
        desti6.right = imageDesti6.getRight();
        region6 = desti6;

    }

    /**
     * Drags a piece by rewriting its RelativeLayout margins from raw screen coordinates, and on
     * release checks whether the drop point lies in that piece's target region.
     */
    private final class MyTouchListener implements View.OnTouchListener {

        RelativeLayout.LayoutParams parms;
        /**
         * dx and dy are the offsets between the finger and the piece's margins at grab time, so
         * the piece keeps the same relative position under the finger while moving.
         */
        float dx = 0, dy = 0, x = 0, y = 0;
        private boolean move = false;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            boolean consumed = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    Log.v("Event", "X position= " + event.getX());
                    Log.v("Event", "Y position= " + event.getY());
                    boolean inside = false;
                    // Only a touch inside the inset area starts a drag; for example with
                    // widthElement 200 and margin 20, x must lie strictly between 20 and 180.
                    if ((event.getX() > leftRightMargin && event.getX() < widthElement - leftRightMargin) &&
                            (event.getY() > topBottomMargin && event.getY() < heightElement - topBottomMargin)) {
                        inside = true;
                    }

                    if (inside) {
                        parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Example: a touch at raw x 350 on a piece with left margin 300 gives dx
                        // 50; moving the finger to 500 then sets the margin to 450.
                        dx = event.getRawX() - parms.leftMargin;
                        dy = event.getRawY() - parms.topMargin;
                        move = true;
                        view.bringToFront();
                        fxSounds.playSoundNotReady(3, R.raw.sfx_arrastrar);
                    } else {
                        // Returning false for a touch on the piece's border lets the event reach
                        // views underneath, such as an overlapped piece.
                        return consumed;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // The final position is written once more, then the raw finger position, not
                    // the piece's corner, is tested against the target region.
                    if (move) {
                        x = event.getRawX();
                        y = event.getRawY();
                        parms.leftMargin = (int) (x - dx);
                        parms.topMargin = (int) (y - dy);
                        view.setLayoutParams(parms);
                        move = false;
                        ImageViewPiezas pieza1 = (ImageViewPiezas) view;
                        // checkElementRegion compares the raw screen point against a region stored
                        // in the slot parent's coordinates.
                        boolean isInside = checkElementRegion(pieza1.getPieza(), (int) x, (int) y);
                        Log.v("Event", " Is inside= " + isInside);
                        if (isInside) {
                            qttColocated++;
                            animateToPositionDesti(pieza1, pieza1.getPieza());
                            // The last correct drop ends the round after 200 ms, leaving time for
                            // the snap animation to start.
                            if (qttColocated == numPiezas) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishGame(false);
                                    }
                                }, 200);
                            }
                        }
                    }
                    // performClick is called only on release, which keeps the touch listener
                    // compatible with accessibility click handling.
                    view.performClick();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move step recomputes the margins from the grab offset and keeps the
                    // dragged piece on top of the others.
                    if (move) {
                        x = event.getRawX();
                        y = event.getRawY();
                        parms.leftMargin = (int) (x - dx);
                        parms.topMargin = (int) (y - dy);
                        view.bringToFront();
                        view.setLayoutParams(parms);
                    }

                    break;
            }
            // Every other action is consumed so the piece keeps receiving the rest of the gesture
            // once a drag has started.
            return true;

        }
    }

    /**
     * Locks the piece so it cannot be dragged again, slides it from its current screen position
     * onto its slot, then shows the slot image and removes the piece.
     */
    private void animateToPositionDesti(final ImageViewPiezas pieza, final int numPieza) {
        pieza.setFinalized(true);
        pieza.setOnTouchListener(null);

        int viewCoordsDesti[] = new int[2];
        switch (numPieza) {
            case 1:
                imageDesti1.getLocationOnScreen(viewCoordsDesti);
                break;
            case 2:
                imageDesti2.getLocationOnScreen(viewCoordsDesti);
                break;
            case 3:
                imageDesti3.getLocationOnScreen(viewCoordsDesti);
                break;
            case 4:
                imageDesti4.getLocationOnScreen(viewCoordsDesti);
                break;
            case 5:
                imageDesti5.getLocationOnScreen(viewCoordsDesti);
                break;
            case 6:
                imageDesti6.getLocationOnScreen(viewCoordsDesti);
                break;
        }
        int viewCoordsOrigen[] = new int[2];
        pieza.getLocationOnScreen(viewCoordsOrigen);

        // xDesti and yDesti hold the piece's own screen position, and xHorigen and yHorigen hold
        // the slot's screen position.
        final int xDesti = viewCoordsOrigen[0];
        final int xHorigen = viewCoordsDesti[0];
        final int yDesti = viewCoordsOrigen[1];
        final int yHorigen = viewCoordsDesti[1];
        Log.v("Animate", "xDesti= " + xDesti);
        Log.v("Animate", "xHorigen= " + xHorigen);

        // The translation is slot minus piece; for example a piece at x 400 and a slot at x 250
        // gives a translation of -150.
        int finalXPostition = xHorigen - xDesti;
        int finalYposition = yHorigen - yDesti;
        Log.v("Animate", "finalXPostition= " + finalXPostition);

        // Both axes animate together over 100 ms with a linear interpolator.
        final ObjectAnimator animH = ObjectAnimator.ofFloat(pieza, "translationX", 0, finalXPostition).setDuration(100);
        final ObjectAnimator animV = ObjectAnimator.ofFloat(pieza, "translationY", 0, finalYposition).setDuration(100);

        LinearInterpolator linear = new LinearInterpolator();
        animH.setInterpolator(linear);
        animV.setInterpolator(linear);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(linear);
        animatorSet.play(animH).with(animV);
        animatorSet.start();
        // When the slide ends, the correct-action sound plays, the matching slot becomes visible
        // and the moving piece is removed from relViews.
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fxSounds.playSoundNotReady(8, R.raw.sfx_accion_correcta);
                switch (numPieza) {
                    case 1:
                        imageDesti1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imageDesti2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        imageDesti3.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        imageDesti4.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        imageDesti5.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        imageDesti6.setVisibility(View.VISIBLE);
                        break;
                }

                relViews.removeView(pieza);
                // Loose pieces are raised again so none stays hidden behind the newly visible
                // slot.
                bringToFrontAllOthers();

            }
        });
    }

    /**
     * Runs on the Timer's background thread; it only reads and changes the countdown there and
     * posts every UI change through runOnUiThread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (isCounting) {
                if (progress > 0) {

                    // Equality works because progress falls by exactly one per tick: 21000 - 300 =
                    // 20700, so a thunder sound plays about 3 seconds in.
                    if (progress == (timeMaxSegons * 100) - 300) {
                        mpTruenos = MediaPlayer.create(p, R.raw.sfx_truenos_1);
                        mpTruenos.setLooping(false);
                        mpTruenos.start();
                    }

                    // 21000 - 21000 / 4 = 15750, so a lightning flash runs once about 52.5 seconds
                    // into the round.
                    if (progress == (timeMaxSegons * 100) - (timeMaxSegons * 100 / 4)) {
                        p.runOnUiThread(new Runnable() {
                            public void run() {
                                startAnimationRayo(false);
                            }
                        });
                        Log.v("Rayo", "Start animation rayo progress= " + progress);
                    }

                    // Decrementing after the checks means each threshold is matched on exactly one
                    // tick.
                    progress--;

                    p.runOnUiThread(new Runnable() {
                        public void run() {
                            counterTime.setProgress(progress);
                        }
                    });
                } else {
                    // At zero, isCounting is cleared so later ticks do nothing; the UI thread then
                    // flashes lightning, disables input and finishes the round as failed.
                    isCounting = false;
                    p.runOnUiThread(new Runnable() {
                        public void run() {
                            startAnimationRayo(false);
                            AppUtils.disableEnableControls(false, relTotal);
                            finishGame(true);
                        }
                    });

                }

            }
        }
    }

    /**
     * Returns whether the point lies in the region of that piece number; any other number yields
     * false.
     */
    private boolean checkElementRegion(int numPieza, int x, int y) {
        boolean isInside = false;
        switch (numPieza) {
            case 1:
                isInside = region1.contains(x, y);
                break;
            case 2:
                isInside = region2.contains(x, y);
                break;
            case 3:
                isInside = region3.contains(x, y);
                break;
            case 4:
                isInside = region4.contains(x, y);
                break;
            case 5:
                isInside = region5.contains(x, y);
                break;
            case 6:
                isInside = region6.contains(x, y);
                break;
        }

        return isInside;
    }


    /**
     * Switches the background, the visible slots and every loose piece to a level of their
     * two-level images: 0 is normal and 1 is lightning.
     */
    private void switchLevelList(int level) {

        fondo.setImageLevel(level);
        // Hidden slots are left alone, so a slot made visible later keeps the level it last had.
        if (imageDesti1.getVisibility() == View.VISIBLE) {
            imageDesti1.setImageLevel(level);
        }
        if (imageDesti2.getVisibility() == View.VISIBLE) {
            imageDesti2.setImageLevel(level);
        }
        if (imageDesti3.getVisibility() == View.VISIBLE) {
            imageDesti3.setImageLevel(level);
        }
        if (imageDesti4.getVisibility() == View.VISIBLE) {
            imageDesti4.setImageLevel(level);
        }
        if (imageDesti5.getVisibility() == View.VISIBLE) {
            imageDesti5.setImageLevel(level);
        }
        if (imageDesti6.getVisibility() == View.VISIBLE) {
            imageDesti6.setImageLevel(level);
        }

        ImageViewPiezas nextChild;
        // Placed pieces are skipped; each loose piece is set to the same level as the background.
        for (int i = relViews.getChildCount() - 1; i >= 0; i--) {
            nextChild = (ImageViewPiezas) relViews.getChildAt(i);
            if (!nextChild.isFinalized()) {
                nextChild.setImageLevel(level);
            }
        }
    }


    /**
     * The player is stopped and released only if it is still playing; a finished player is left as
     * it is.
     */
    private void stopTruenos() {
        if (mpTruenos != null) {
            if (mpTruenos.isPlaying()) {
                mpTruenos.stop();
                mpTruenos.release();
            }
        }
    }

    /**
     * Plays one lightning flash; with newGame true it ends by switching to the next map screen,
     * otherwise it also plays a voice line when no voice is already playing.
     */
    private void startAnimationRayo(final boolean newGame) {
        switchLevelList(1);
        if (!newGame) {
            if (speachSounds != null) {
                if (!speachSounds.isPlaying()) {
                    speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island2_game1_thunder_shot.mp3")));
                    if (speachSounds != null) {
                        speachSounds.start();
                    }
                }
            }
        }
        // Any thunder still playing is stopped before the next thunder sound is started in the
        // same field.
        stopTruenos();
        mpTruenos = MediaPlayer.create(p, R.raw.sfx_truenos_2);
        if (mpTruenos != null) {
            mpTruenos.setLooping(false);
            mpTruenos.start();
        }

        // Flash timeline after the lightning image is set: normal at 600 ms, lightning at 800,
        // normal at 1100, lightning at 1200, normal at 1400, and only then startNewLevel when
        // newGame is true.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                switchLevelList(0);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        switchLevelList(1);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                switchLevelList(0);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        switchLevelList(1);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                switchLevelList(0);
                                                if (newGame) {
                                                    startNewLevel();
                                                }
                                            }
                                        }, 200);
                                    }
                                }, 100);
                            }
                        }, 300);
                    }
                }, 200);
            }
        }, 600);

    }

    /**
     * Overlays a pause popup on relTotal with resume, restart and exit actions; each action
     * releases the popup's drawables before removing it.
     */
    private void showPopupPause() {
        LayoutInflater layoutInflater = (LayoutInflater) p.getSystemService(p.LAYOUT_INFLATER_SERVICE);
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
            public void onClick(View v) {
                if (popupPause != null) {
                    AppUtils.unbindDrawables(popupPause);
                }
                p.playPopSound();
                relTotal.removeView(popupPause);
                // Resume restores counting and input; the timer kept running during the pause, so
                // no ticks need to be rescheduled.
                isCounting = true;
                isPaused = false;
                AppUtils.disableEnableControls(true, relTotal);
            }
        });
        RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
        btn_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupPause != null) {
                    AppUtils.unbindDrawables(popupPause);
                }
                // Restart turns off the cover screen and replaces this fragment with a fresh
                // instance, which goes straight to the tutorial check.
                p.setLoadPortadaGame(false);
                p.playPopSound();
                relTotal.removeView(popupPause);
                p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Game1()).commit();
            }
        });
        RelativeLayout btn_exit = (RelativeLayout) popupPause.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupPause != null) {
                    AppUtils.unbindDrawables(popupPause);
                }
                p.playPopSound();
                relTotal.removeView(popupPause);
                // Exit returns to the island map fragment without saving a result.
                p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Mapa()).commit();
            }
        });

        relTotal.addView(popupPause);
    }

    /**
     * Hands the remaining whole seconds to the activity before opening the next screen; for
     * example a progress of 12345 passes 123.
     */
    private void startNewLevel() {

        int time = counterTime.getProgress() / 100;
        p.setTimeGameMapa(time);
        p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Game1_map2()).commit();
    }

    /**
     * Ends the round: error true means the time ran out and a failed result is saved; false means
     * every piece was placed and the lightning sequence leads to the next screen.
     */
    private void finishGame(boolean error) {
        // The timer is cancelled first so no further tick can call finishGame again.
        cancelTimers();
        AppUtils.disableEnableControls(false, relTotal);
        finishGame = true;
        Log.v("Resultado", "finishGame");
        // Timeout path: builds the result record, plays the defeat sounds and shows the end-game
        // popup.
        if (error) {
            p.trackPage("/ConstructAMap/end");
            /*If error*/
            GameResultado resultado = new GameResultado();
            // Child and parent ids fall back to "-" when no child is selected or no customer id is
            // stored.
            if (p.getChildActual() != null) {
                resultado.setId_hijo(p.getChildActual().getId_child());
            } else {
                resultado.setId_hijo("-");
            }
            if (!TextUtils.isEmpty(p.getUtils().getSharedPreferences().getString("customerId", ""))) {
                resultado.setId_padre(p.getUtils().getSharedPreferences().getString("customerId", ""));
            } else {
                resultado.setId_padre("-");
            }
            // "21" identifies this game in stored results.
            resultado.setId_juego("21");
             /* Resultados internos por juego*/
            if (error) {
                stopTruenos();
                fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
                mpTruenos = MediaPlayer.create(p, R.raw.sfx_truenos_3);
                mpTruenos.setLooping(false);
                mpTruenos.start();
                // 0 marks the round as not passed.
                resultado.setSuperado(0);
                if (speachSounds != null) {

                    if (!speachSounds.isPlaying()) {
                        speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "intro_general_game_finished.mp3")));
                        if (speachSounds != null) {
                            speachSounds.start();
                        }
                    }
                }
            } else {
                fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
                if (speachSounds != null) {

                    if (!speachSounds.isPlaying()) {
                        speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island2_game1_game_won.mp3")));
                        if (speachSounds != null) {
                            speachSounds.start();
                        }
                    }
                }
                int time = (timeMaxSegons - counterTime.getProgress() / 100);
                resultado.setResultado(time + "");
            }
            resultado.setFecha(AppUtils.getTimeStamp());
            // The database reports whether this result is a record, and the end-game popup
            // receives that flag.
            boolean isRecord = p.getDatabase().insertNewResultado(resultado);
            p.showPopupEndGame(isRecord, resultado, 1);
        } else {
            // Completion path: victory sound, then startAnimationRayo(true), which opens the next
            // screen after the flashes.
            fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
            startAnimationRayo(true);
        }
    }

    /**
     * Can be called repeatedly: the timer is cancelled once and then set to null, and later calls
     * only clear isCounting.
     */
    private void cancelTimers() {
        isCounting = false;
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }

    }

    /**
     * Fallback used by startGame's exception handler: the islands menu replaces this fragment.
     */
    private void catchExceptions() {
        p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
    }

    /**
     * Releases drawables, stops the timer and stops every player still playing when the view is
     * torn down.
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

        // Each player is stopped and released only while playing; a player that has already
        // finished is left unreleased.
        if (speachSounds != null) {
            if (speachSounds.isPlaying()) {
                speachSounds.stop();
                speachSounds.release();
            }
        }
        if (mpLargeSounds1 != null) {
            if (mpLargeSounds1.isPlaying()) {
                mpLargeSounds1.stop();
                mpLargeSounds1.release();
            }
        }
        if (mpLargeSounds2 != null) {
            if (mpLargeSounds2.isPlaying()) {
                mpLargeSounds2.stop();
                mpLargeSounds2.release();
            }
        }
        if (mpTruenos != null) {
            if (mpTruenos.isPlaying()) {
                mpTruenos.stop();
                mpTruenos.release();
            }
        }

    }
}

/*
 * Runs one timed stage of a twelve-piece drag-and-drop puzzle. Pieces are scattered at random, and
 * dropping one on the rect of its matching hidden outline image snaps it there and reveals the
 * outline. onCreateView loads images and keeps controls disabled until a global layout listener,
 * once sizes are known, calls startGame. startGame builds the pieces and regions, starts looping
 * sounds and starts a 10 ms Timer whose task counts the SeekBar down on the UI thread. Placing all
 * twelve plays a lightning flash and moves to Fragment_Isla2_Game1_map3 with the remaining
 * seconds; reaching zero records a lost result and shows the end popup. The isCounting and
 * isPaused flags are shared by the timer task, the pause popup and the tutorial button.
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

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

public class Fragment_Isla2_Game1_map2 extends Fragment {

	View view;
	MainActivity mainActivity;
	
	RelativeLayout relTotal;
	RelativeLayout relViews;
	
	/**
	 * Outline images, one per piece number, kept INVISIBLE until their piece is placed; their
	 * layout bounds become the drop regions and their screen location becomes the snap target of
	 * the placement animation.
	 */
	ImageView imageDesti1,imageDesti2,imageDesti3,imageDesti4,imageDesti5,imageDesti6,
	imageDesti7,imageDesti8,imageDesti9,imageDesti10,imageDesti11,imageDesti12;
	
	ImageView fondo;
	// destination rects of each puzzle piece, where a dropped piece is accepted
	private Rect region1;
	/**
	 * Each region is a snapshot of one outline's parent-relative bounds taken by
	 * defineRegionsDesti; all are null until startGame runs, so checkElementRegion must not be
	 * reached earlier.
	 */
	private Rect region2;
	private Rect region3;
	private Rect region4;
	private Rect region5;
	private Rect region6;
	private Rect region7;
	private Rect region8;
	private Rect region9;
	private Rect region10;
	private Rect region11;
	private Rect region12;
		
	/**
	 * Size of imageDesti1 read at layout time and used for every piece, both for random placement
	 * and for the touch inset; both are zero until the layout listener fires.
	 */
	private int heightElement = 0;
	private int widthElement = 0;
		
	/**
	 * Inset in pixels from each edge of a piece; an ACTION_DOWN outside it is refused. With
	 * widthElement 200, x must be strictly greater than 20 and less than 180.
	 */
	private int leftRightMargin = 20;
	private int topBottomMargin = 20;
		
	int witdhPuzzle = 0;
	int heightPuzzle = 0;
	
	/**
	 * Count of pieces dropped inside their own region; the win is triggered when it equals
	 * numPiezas. A piece is counted only once because its touch listener is removed when it is
	 * placed.
	 */
	int qttColocated = 0;
	int numPiezas = 12;

	boolean finishGame = false;
	

    /**
     * Remaining time in 10 ms ticks, 100 per second, counted down to 0 by MyTimerTask on the Timer
     * thread and copied into the SeekBar on the UI thread.
     */
    int progress = 100;
    /**
     * Full countdown length in seconds; the SeekBar max is 100 * 210 = 21000 ticks.
     */
    int timeMaxSegons = 210;	
    SeekBar counterTime;
    /**
     * isCounting gates the timer task, which keeps firing every 10 ms but does nothing while it is
     * false; isPaused only stops the pause button from opening a second popup.
     */
    boolean isCounting = false;
    private boolean isPaused = false;
        
    /**
     * Replaced by a fresh Timer in startCrono and set to null by cancelTimers.
     */
    Timer myTimer = new Timer();
    
    private SoundManagerFfx fxSounds = new SoundManagerFfx();
    /**
     * speachSounds starts as an idle player, so the first voice line passes its null and isPlaying
     * checks; later it holds MediaPlayer.create results, which may be null.
     */
    MediaPlayer speachSounds = new MediaPlayer();
    MediaPlayer mpLargeSounds1 = new MediaPlayer();
    MediaPlayer mpLargeSounds2 = new MediaPlayer();
    /**
     * mpTruenos holds the most recent thunder effect and is reassigned by the timer task,
     * startAnimationRayo and finishGame.
     */
    MediaPlayer mpTruenos = new MediaPlayer();
    
    private boolean isVisible = false;
	
	//-----------------------------------------------------------------------------------------------------------------------
	//onCreateView
	//-----------------------------------------------------------------------------------------------------------------------
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_isla2_game1_map2, container, false);
		
		// The cast requires the host Activity to be MainActivity; every later step uses this
		// reference.
		mainActivity =(MainActivity) getActivity();
		
		mainActivity.setNumFragment(2);
		
		mainActivity.downVolumeInsideGames(true);
		
		relTotal = (RelativeLayout)view.findViewById(R.id.container);
		
		ImageView btn_tutorial = (ImageView)view.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png","general/"));
		btn_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				forceTutorial();
			}
		});
		
		// Views have no size or position during onCreateView, so the game starts from the first
		// layout pass, when the outline bounds can be read.
		ViewTreeObserver vto = relTotal.getViewTreeObserver();
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

	        @SuppressLint("NewApi")
	        @Override
	        public void onGlobalLayout() {
	        	
	        	isVisible = true;
	        	
	        	// ImageViewsDesti
	        	widthElement = imageDesti1.getWidth();
	            heightElement = imageDesti1.getHeight();
	            
	            // startGame runs on every pass that arrives while this listener is registered; the
	            // listener is removed below only once widthElement has been read as nonzero.
	            startGame();

				Log.v("FirstAnim", "witdhPuzzle=" +witdhPuzzle);
				Log.v("FirstAnim", "heightPuzzle=" +heightPuzzle);
					
	            // remove the layout listener in order to avoid
	            // repetitive animations			
				if (widthElement!=0){
					// Below API 16 the removal method carries its older name,
					// removeGlobalOnLayoutListener.
					if(Build.VERSION.SDK_INT < 16)
					{
						relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} 
					else 
					{
						relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
	        }
	    });
	    
	    fondo = (ImageView)view.findViewById(R.id.fondo);
	    // Level 0 is the normal background and level 1 the lightning-lit one; switchLevelList
	    // flips between them during a flash.
	    LevelListDrawable levelFondo = new LevelListDrawable();
	    levelFondo.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_fondo.jpg","isla2/juego1/")));
	    levelFondo.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("isla2_juego1_rayo_fondo.jpg","isla2/juego1/")));
	    fondo.setImageDrawable(levelFondo);
	    
	    ImageView fondocontorno = (ImageView)view.findViewById(R.id.fondocontorneado);
	    fondocontorno.setImageBitmap(AppUtils.loadResourceFromObb("nivel2_contorno.png","isla2/juego1/"));
	    
	    ImageView btn_pause = (ImageView)view.findViewById(R.id.btn_pause);
	    btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png","general/"));
	    btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btn_pause
				mainActivity.playPopSound();
				// Controls are disabled so pieces cannot be dragged behind the popup, and
				// isCounting is cleared so the timer task stops counting down; the resume button
				// restores both.
				if (!isPaused){
					AppUtils.disableEnableControls(false, relTotal);
					isCounting = false;
					isPaused = true;
					showPopupPause();
				}
			}
		});
		
		// destination images of the puzzle pieces
	    imageDesti1 = (ImageView)view.findViewById(R.id.pieza1puzzle);
	    imageDesti2 = (ImageView)view.findViewById(R.id.pieza2puzzle);
	    imageDesti3 = (ImageView)view.findViewById(R.id.pieza3puzzle);
	    imageDesti4 = (ImageView)view.findViewById(R.id.pieza4puzzle);
	    imageDesti5 = (ImageView)view.findViewById(R.id.pieza5puzzle);
	    imageDesti6 = (ImageView)view.findViewById(R.id.pieza6puzzle);
	    imageDesti7 = (ImageView)view.findViewById(R.id.pieza7puzzle);
	    imageDesti8 = (ImageView)view.findViewById(R.id.pieza8puzzle);
	    imageDesti9 = (ImageView)view.findViewById(R.id.pieza9puzzle);
	    imageDesti10 = (ImageView)view.findViewById(R.id.pieza10puzzle);
	    imageDesti11 = (ImageView)view.findViewById(R.id.pieza11puzzle);
	    imageDesti12 = (ImageView)view.findViewById(R.id.pieza12puzzle);
	    
	    imageDesti1.setImageDrawable(getLevelListDrawable(1));
	    imageDesti2.setImageDrawable(getLevelListDrawable(2));
	    imageDesti3.setImageDrawable(getLevelListDrawable(3));
	    imageDesti4.setImageDrawable(getLevelListDrawable(4));
	    imageDesti5.setImageDrawable(getLevelListDrawable(5));
	    imageDesti6.setImageDrawable(getLevelListDrawable(6));
	    imageDesti7.setImageDrawable(getLevelListDrawable(7));
	    imageDesti8.setImageDrawable(getLevelListDrawable(8));
	    imageDesti9.setImageDrawable(getLevelListDrawable(9));
	    imageDesti10.setImageDrawable(getLevelListDrawable(10));
	    imageDesti11.setImageDrawable(getLevelListDrawable(11));
	    imageDesti12.setImageDrawable(getLevelListDrawable(12));
	    
	    // Hidden outlines also keep their image level during a flash, because switchLevelList
	    // changes only visible ones.
	    imageDesti1.setVisibility(View.INVISIBLE);
	    imageDesti2.setVisibility(View.INVISIBLE);
	    imageDesti3.setVisibility(View.INVISIBLE);
	    imageDesti4.setVisibility(View.INVISIBLE);
	    imageDesti5.setVisibility(View.INVISIBLE);
	    imageDesti6.setVisibility(View.INVISIBLE);
	    imageDesti7.setVisibility(View.INVISIBLE);
	    imageDesti8.setVisibility(View.INVISIBLE);
	    imageDesti9.setVisibility(View.INVISIBLE);
	    imageDesti10.setVisibility(View.INVISIBLE);
	    imageDesti11.setVisibility(View.INVISIBLE);
	    imageDesti12.setVisibility(View.INVISIBLE);
	    
	    ImageView fondocounter = (ImageView)view.findViewById(R.id.fondobarra);
	    fondocounter.setImageBitmap(AppUtils.loadResourceFromObb("general_barra_tiempo.png","general/"));
	    
	    ImageView marcadorTiempo = (ImageView)view.findViewById(R.id.marcadortiempo);
	    marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego1_icono_tiempo.png","isla2/juego1/"));
	    
	    counterTime =(SeekBar) view.findViewById(R.id.countertime);
	    // Both values use ticks of 100 per second: getTimeGameMapa 210 fills the bar at 21000, and
	    // 150 starts it at 15000.
	    counterTime.setMax(100*timeMaxSegons);
	    counterTime.setProgress(100*mainActivity.getTimeGameMapa());
	    progress = 100*mainActivity.getTimeGameMapa();
	    counterTime.setClickable(false);
	    // Every touch on the bar is consumed, so the player cannot drag the countdown.
	    counterTime.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            v.performClick();                
	            return true;
	        }
	    });
	    
	    relViews=(RelativeLayout)view.findViewById(R.id.relviews);
	    
	    // Prepares the effect pool; later playSoundNotReady calls use slots 1, 3 and 8.
	    fxSounds.initSounds(mainActivity, 10);
	    
	    // Controls stay off until startGame turns them on after layout.
	    AppUtils.disableEnableControls(false, relTotal);
		
		return view;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	//Funciones comunes
	//-----------------------------------------------------------------------------------------------------------------------
	
	private void forceTutorial(){
		// The countdown stops while the tutorial runs and resumes in onTutorialEnd. Controls are
		// not disabled here, unlike the pause button, but isPaused being true makes the pause
		// button ignore taps until the tutorial ends.
		isCounting = false;
		isPaused = true;
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(mainActivity, 2, 1, false,new ControllerTutoriales.onEndTutorial() {
			@Override
			public void onTutorialEnd() {
			
				isCounting = true;
				isPaused = false;
			}
		});
	}
	
	private void startGame(){

		// Any exception in sound setup, piece creation or timer start goes to catchExceptions,
		// which leaves for the island menu. For example, a null from MediaPlayer.create fails at
		// setVolume.
		AppUtils.disableEnableControls(true, relTotal);
		
		try{
		    
		    mpLargeSounds1 = MediaPlayer.create(mainActivity, R.raw.sfx_madera_atlas);
		    
		    mpLargeSounds1.setVolume(0.5f, 0.5f);
		    
		    mpLargeSounds1.setLooping(true);
		    
		    mpLargeSounds1.start();
		    
		    mpLargeSounds2 = MediaPlayer.create(mainActivity, R.raw.sfx_truenos_loop);
		    
		    mpLargeSounds2.setVolume(0.8f, 0.8f);
		    
		    mpLargeSounds2.setLooping(true);
		    
		    mpLargeSounds2.start();
			
			// Pieces and regions are built before the timer starts, so no tick can end the game
			// before the board exists.
			startGameElements();
			
			startCrono();
			
			}catch(Exception e){
				
			catchExceptions();
	   }
	}
	
	/**
	 * Each call builds a new two-level drawable: level 0 is the piece art and level 1 its
	 * lightning variant. The outline and the draggable piece of the same number get separate
	 * instances, so setImageLevel on one does not change the other. Numbers outside 1 to 12 fall
	 * back to piece 1's images.
	 */
	private LevelListDrawable getLevelListDrawable(int pieza){
		
		LevelListDrawable levelList = new LevelListDrawable();
				
	    switch (pieza){	    	    
	    case 1:
	    	
	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza1.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza1.png","isla2/juego1/")));

	    	break;
	    case 2:

	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza2.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza2.png","isla2/juego1/")));
	    	
	    	break;
	    case 3:

	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza3.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza3.png","isla2/juego1/")));
	    	
	    	break;
	    case 4:

	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza4.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza4.png","isla2/juego1/")));

	    	
	    	break;
	    case 5:

	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza5.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza5.png","isla2/juego1/")));

	    	
	    	break;
	    case 6:

	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza6.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza6.png","isla2/juego1/")));

	    	
	    	break;
	    case 7:

	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza7.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza7.png","isla2/juego1/")));

	    	
	    	break;
	    case 8:

	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza8.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza8.png","isla2/juego1/")));

	    	
	    	break;
	    case 9:

	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza9.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza9.png","isla2/juego1/")));

	    	
	    	break;
	    case 10:

	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza10.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza10.png","isla2/juego1/")));

	    	
	    	break;
	    case 11:

	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza11.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza11.png","isla2/juego1/")));

	    	
	    	break;
	    case 12:

	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza12.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza12.png","isla2/juego1/")));
	    
	    	break;
	   default:
		   
	    	levelList.addLevel(0, 0, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("nivel2_pieza1.png","isla2/juego1/")));
	    	levelList.addLevel(1, 1, new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("rayo_nivel2_pieza1.png","isla2/juego1/")));

	    }
	    
	    return levelList;
	}
	
	private void startGameElements(){
			
		// Regions are copied from the outline bounds here, which is valid only because this runs
		// after layout.
		defineRegionsDesti();
			
		// PIEZA 1
		ImageViewPiezas pieza1 = new ImageViewPiezas(mainActivity);
		pieza1.setPieza(1);
		pieza1.setImageDrawable(getLevelListDrawable(1));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// The start margin is random between -50 and screen size minus piece size, so a piece may
		// begin partly off the left or top edge. A 1280 px wide screen and a 200 px piece give a
		// left margin from -50 to 1080; whether the ends are included depends on
		// AppUtils.getRandom.
		int leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		int topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);

		params.setMargins(leftMargin, topAnim, 0, 0);
		pieza1.setLayoutParams(params);
		
		// PIEZA 2
		ImageViewPiezas pieza2 = new ImageViewPiezas(mainActivity);
		pieza2.setPieza(2);
		pieza2.setImageDrawable(getLevelListDrawable(2));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);

		params2.setMargins(leftMargin, topAnim, 0, 0);
		pieza2.setLayoutParams(params2);
		
		// PIEZA 3
		ImageViewPiezas pieza3 = new ImageViewPiezas(mainActivity);
		pieza3.setPieza(3);
		pieza3.setImageDrawable(getLevelListDrawable(3));
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);

		params3.setMargins(leftMargin, topAnim, 0, 0);
		pieza3.setLayoutParams(params3);
		
		// PIEZA 4
		ImageViewPiezas pieza4 = new ImageViewPiezas(mainActivity);
		pieza4.setPieza(4);
		pieza4.setImageDrawable(getLevelListDrawable(4));
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);

		params4.setMargins(leftMargin, topAnim, 0, 0);
		pieza4.setLayoutParams(params4);
		
		// PIEZA 5
		ImageViewPiezas pieza5 = new ImageViewPiezas(mainActivity);
		pieza5.setPieza(5);
		pieza5.setImageDrawable(getLevelListDrawable(5));
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);

		params5.setMargins(leftMargin, topAnim, 0, 0);
		pieza5.setLayoutParams(params5);
		
		// PIEZA 6
		ImageViewPiezas pieza6 = new ImageViewPiezas(mainActivity);
		pieza6.setPieza(6);
		pieza6.setImageDrawable(getLevelListDrawable(6));
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);


		params6.setMargins(leftMargin, topAnim, 0, 0);
		pieza6.setLayoutParams(params6);
		
		// PIEZA 7
		ImageViewPiezas pieza7 = new ImageViewPiezas(mainActivity);
		pieza7.setPieza(7);
		pieza7.setImageDrawable(getLevelListDrawable(7));
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);

		params7.setMargins(leftMargin, topAnim, 0, 0);
		pieza7.setLayoutParams(params7);
		
		// PIEZA 8
		ImageViewPiezas pieza8 = new ImageViewPiezas(mainActivity);
		pieza8.setPieza(8);
		pieza8.setImageDrawable(getLevelListDrawable(8));
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);

		params8.setMargins(leftMargin, topAnim, 0, 0);
		pieza8.setLayoutParams(params8);
		
		// PIEZA 9
		ImageViewPiezas pieza9 = new ImageViewPiezas(mainActivity);
		pieza9.setPieza(9);
		pieza9.setImageDrawable(getLevelListDrawable(9));
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);
		
		params9.setMargins(leftMargin, topAnim, 0, 0);
		pieza9.setLayoutParams(params9);
		
		// PIEZA 10
		ImageViewPiezas pieza10 = new ImageViewPiezas(mainActivity);
		pieza10.setPieza(10);
		pieza10.setImageDrawable(getLevelListDrawable(10));
		RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);
		
		params10.setMargins(leftMargin, topAnim, 0, 0);
		pieza10.setLayoutParams(params10);
		
		// PIEZA 11
		ImageViewPiezas pieza11 = new ImageViewPiezas(mainActivity);
		pieza11.setPieza(11);
		pieza11.setImageDrawable(getLevelListDrawable(11));
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);

		params11.setMargins(leftMargin, topAnim, 0, 0);
		pieza11.setLayoutParams(params11);
		
		// PIEZA 12
		ImageViewPiezas pieza12 = new ImageViewPiezas(mainActivity);
		pieza12.setPieza(12);
		pieza12.setImageDrawable(getLevelListDrawable(12));
		RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		leftMargin = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-50, mainActivity.getUtils().getScreenHeight()-heightElement);

		params12.setMargins(leftMargin, topAnim, 0, 0);
		pieza12.setLayoutParams(params12);

		// Pieces are added in number order, so higher numbers are drawn on top until one is
		// dragged.
		relViews.addView(pieza1);
		relViews.addView(pieza2);
		relViews.addView(pieza3);
		relViews.addView(pieza4);
		relViews.addView(pieza5);
		relViews.addView(pieza6);
		relViews.addView(pieza7);
		relViews.addView(pieza8);
		relViews.addView(pieza9);
		relViews.addView(pieza10);
		relViews.addView(pieza11);
		relViews.addView(pieza12);
		
		// Each piece gets its own listener instance because the drag offsets, layout params and
		// move flag are kept per listener.
		pieza1.setOnTouchListener(new MyTouchListener());
		pieza2.setOnTouchListener(new MyTouchListener());
		pieza3.setOnTouchListener(new MyTouchListener());
		pieza4.setOnTouchListener(new MyTouchListener());
		pieza5.setOnTouchListener(new MyTouchListener());
		pieza6.setOnTouchListener(new MyTouchListener());
		pieza7.setOnTouchListener(new MyTouchListener());
		pieza8.setOnTouchListener(new MyTouchListener());
		pieza9.setOnTouchListener(new MyTouchListener());
		pieza10.setOnTouchListener(new MyTouchListener());
		pieza11.setOnTouchListener(new MyTouchListener());
		pieza12.setOnTouchListener(new MyTouchListener());
		
	}
	
	
	
	/**
	 * Raises every loose piece after a placed one is removed. The loop walks from the last index
	 * down because bringToFront moves only the child at i to the end, leaving lower indices in
	 * place, so each child is visited once. The cast assumes relViews holds only ImageViewPiezas.
	 */
	private void bringToFrontAllOthers(){
        for (int i=relViews.getChildCount()-1; i>=0;--i) {
            ImageViewPiezas nextChild = (ImageViewPiezas) relViews.getChildAt(i);
            if (!nextChild.isFinalized())
            	nextChild.bringToFront();
        }
		
	}
	
	
	private void startCrono(){
		
		// A new Timer is made on each call. With no delay and a 10 ms period it ticks about 100
		// times per second, matching the units of progress. A tick that runs before isCounting is
		// set below does nothing.
		myTimer= new Timer();                
		
		MyTimerTask myTask = new MyTimerTask();                  
		
		myTimer.schedule(myTask, 0, 10);
		
        isCounting = true;	
	}
	
	
	/**
	 * Copies each outline's getLeft, getTop, getRight and getBottom, which are relative to its
	 * parent, into a Rect. This is a one-time snapshot, so later layout changes are not reflected
	 * in the regions.
	 */
	private void defineRegionsDesti(){
		// 1st region. DESTI ==============================================
		Rect desti1 = new Rect();    	
		desti1.left = imageDesti1.getLeft();
		desti1.top = imageDesti1.getTop();
		desti1.bottom = imageDesti1.getBottom();
		desti1.right = imageDesti1.getRight();
		region1 = desti1;
		
		// 2nd region ====================================================
		Rect desti2 = new Rect();    	
		desti2.left = imageDesti2.getLeft();
		desti2.top = imageDesti2.getTop();
		desti2.bottom = imageDesti2.getBottom();
		desti2.right = imageDesti2.getRight();
		region2 = desti2;

		// 3rd region ====================================================
		Rect desti3 = new Rect();    	
		desti3.left = imageDesti3.getLeft();
		desti3.top = imageDesti3.getTop();
		desti3.bottom = imageDesti3.getBottom();
		desti3.right = imageDesti3.getRight();
		region3 = desti3;
		
		// 4rd region ====================================================
		Rect desti4 = new Rect();    	
		desti4.left = imageDesti4.getLeft();
		desti4.top = imageDesti4.getTop();
		desti4.bottom = imageDesti4.getBottom();
		desti4.right = imageDesti4.getRight();
		region4 = desti4;
		
		// 5rd region ====================================================
		Rect desti5 = new Rect();    	
		desti5.left = imageDesti5.getLeft();
		desti5.top = imageDesti5.getTop();
		desti5.bottom = imageDesti5.getBottom();
		desti5.right = imageDesti5.getRight();
		region5 = desti5;
		
		// 6rd region ====================================================
		Rect desti6 = new Rect();    	
		desti6.left = imageDesti6.getLeft();
		desti6.top = imageDesti6.getTop();
		desti6.bottom = imageDesti6.getBottom();
		desti6.right = imageDesti6.getRight();
		region6 = desti6;
		
		// 7rd region ====================================================
		Rect desti7 = new Rect();    	
		desti7.left = imageDesti7.getLeft();
		desti7.top = imageDesti7.getTop();
		desti7.bottom = imageDesti7.getBottom();
		desti7.right = imageDesti7.getRight();
		region7 = desti7;
		
		// 8rd region ====================================================
		Rect desti8 = new Rect();    	
		desti8.left = imageDesti8.getLeft();
		desti8.top = imageDesti8.getTop();
		desti8.bottom = imageDesti8.getBottom();
		desti8.right = imageDesti8.getRight();
		region8 = desti8;
		
		// 9rd region ====================================================
		Rect desti9 = new Rect();    	
		desti9.left = imageDesti9.getLeft();
		desti9.top = imageDesti9.getTop();
		desti9.bottom = imageDesti9.getBottom();
		desti9.right = imageDesti9.getRight();
		region9 = desti9;
		
		// 10rd region ====================================================
		Rect desti10 = new Rect();    	
		desti10.left = imageDesti10.getLeft();
		desti10.top = imageDesti10.getTop();
		desti10.bottom = imageDesti10.getBottom();
		desti10.right = imageDesti10.getRight();
		region10 = desti10;
		
		// 11rd region ====================================================
		Rect desti11 = new Rect();    	
		desti11.left = imageDesti11.getLeft();
		desti11.top = imageDesti11.getTop();
		desti11.bottom = imageDesti11.getBottom();
		desti11.right = imageDesti11.getRight();
		region11 = desti11;
		
		// 12rd region ====================================================
		Rect desti12 = new Rect();    	
		desti12.left = imageDesti12.getLeft();
		desti12.top = imageDesti12.getTop();
		desti12.bottom = imageDesti12.getBottom();
		desti12.right = imageDesti12.getRight();
		region12 = desti12;
		
	}
	
	private void animateToPositionDesti(final ImageViewPiezas pieza,final int numPieza){
		
		
		// Marking the piece finalized and dropping its listener first means it cannot be grabbed
		// again during the snap. It also means switchLevelList and bringToFrontAllOthers skip it.
		pieza.setFinalized(true);
		pieza.setOnTouchListener(null);
		
        int [] viewCoordsDesti = new int[2];

        // A number outside 1 to 12 leaves the target coordinates at 0,0.
        switch (numPieza){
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
        case 7:
	    	imageDesti7.getLocationOnScreen(viewCoordsDesti);
        	break;
        case 8:
 	    	imageDesti8.getLocationOnScreen(viewCoordsDesti);
        	break;
        case 9:
 	    	imageDesti9.getLocationOnScreen(viewCoordsDesti);
        	break;
        case 10:
  	    	imageDesti10.getLocationOnScreen(viewCoordsDesti);
        	break;
        case 11:
 	    	imageDesti11.getLocationOnScreen(viewCoordsDesti);
        	break;
        case 12:
    	    imageDesti12.getLocationOnScreen(viewCoordsDesti);
        	 break;
	    }
        
        // get coords original
        int [] viewCoordsOrigen = new int[2];
        pieza.getLocationOnScreen(viewCoordsOrigen);
        
        // receivers coordinates
		int xDesti = viewCoordsOrigen[0];
		int xHorigen = viewCoordsDesti[0];
		int yDesti = viewCoordsOrigen[1];
		int yHorigen = viewCoordsDesti[1];	
		

		Log.v("Animate", "xDesti= "+xDesti);
		Log.v("Animate", "xHorigen= "+xHorigen);
		// final position calcs 
		int finalXPostition = xHorigen-xDesti;
		int finalYposition = yHorigen-yDesti;
		
		Log.v("Animate", "finalXPostition= "+finalXPostition);
		// creates animator object for a View using ofFloat 
		// setTranslationX translates the view in X axis
		ObjectAnimator animH = ObjectAnimator.ofFloat(pieza,"translationX",0f,finalXPostition).setDuration(100);
        // creates animator object for a View using ofFloat
        // setTranslationY translates the view in Y axis
		ObjectAnimator animV = ObjectAnimator.ofFloat(pieza,"translationY",0f,finalYposition).setDuration(100);

		animH.setInterpolator(new LinearInterpolator());
		animV.setInterpolator(new LinearInterpolator());
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		
		// add animator object to a set and animate both together 
		animatorSet.play(animH).with(animV);
		animatorSet.start();

		// The listener is attached after start(), but a 100 ms animation cannot finish before this
		// line runs on the same thread, so onAnimationEnd still arrives.
		animatorSet.addListener(new AnimatorListenerAdapter() {
		    @Override
		    public void onAnimationEnd(Animator animation) {
		    	
		    	// When the snap ends, the matching outline is shown and the moving piece is
		    	// removed, so the outline takes its place on screen.
		    	fxSounds.playSoundNotReady(8, R.raw.sfx_accion_correcta);
		    	
		    	switch (numPieza){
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
		        case 7:
			    	imageDesti7.setVisibility(View.VISIBLE);
		        	break;
		        case 8:
		 	    	imageDesti8.setVisibility(View.VISIBLE);
		        	break;
		        case 9:
		 	    	imageDesti9.setVisibility(View.VISIBLE);
		        	break;
		        case 10:
		  	    	imageDesti10.setVisibility(View.VISIBLE);
		        	break;
		        case 11:
		 	    	imageDesti11.setVisibility(View.VISIBLE);
		        	break;
		        case 12:
		    	    imageDesti12.setVisibility(View.VISIBLE);
		        	 break;
			    }
		    	relViews.removeView(pieza);
		    	bringToFrontAllOthers();
    	}

		@Override
		public void onAnimationStart(Animator animation) {

			  }
		});
		
	} // end animateTo
		
	
	/**
	 * Tests a point against the region of the given piece number; unknown numbers return false.
	 * The caller passes the finger's raw screen position at release, not the piece's corner, while
	 * the regions hold parent-relative bounds.
	 */
	private boolean checkElementRegion(int numPieza,int x, int y){
		
		boolean isInRegion = false;
		
        switch (numPieza){
        case 1:
		    isInRegion = region1.contains(x, y);
        	break;
        case 2:
        	isInRegion = region2.contains(x, y);
	    	break;
        case 3:
        	isInRegion = region3.contains(x, y);
        	break;
        case 4:
        	isInRegion = region4.contains(x, y);
        	break;
        case 5:
        	isInRegion = region5.contains(x, y);
        	break;
        case 6:
        	isInRegion = region6.contains(x, y);
        	break;
        case 7:
        	isInRegion = region7.contains(x, y);
        	break;
        case 8:
        	isInRegion = region8.contains(x, y);
        	break;
        case 9:
        	isInRegion = region9.contains(x, y);
        	break;
        case 10:
        	isInRegion = region10.contains(x, y);
        	break;
        case 11:
        	isInRegion = region11.contains(x, y);
        	break;
        case 12:
        	isInRegion = region12.contains(x, y);
       	 break;
	    }
		
		return isInRegion;
	}
	

	
	/**
	 * Level 0 shows normal art and level 1 the lightning art, for the background, the visible
	 * outlines and the pieces still loose. Placed pieces are already gone from relViews, and the
	 * cast again assumes only ImageViewPiezas children.
	 */
	private void switchLevelList(int level) {
		
	    fondo.setImageLevel(level);
	    
	    if (imageDesti1.getVisibility()==View.VISIBLE) 
	    		imageDesti1.setImageLevel(level);
	    if (imageDesti2.getVisibility()==View.VISIBLE) 
			imageDesti2.setImageLevel(level);
		if (imageDesti3.getVisibility()==View.VISIBLE) 	
			imageDesti3.setImageLevel(level);
		if (imageDesti4.getVisibility()==View.VISIBLE) 
			imageDesti4.setImageLevel(level);
		if (imageDesti5.getVisibility()==View.VISIBLE) 
			imageDesti5.setImageLevel(level);
		if (imageDesti6.getVisibility()==View.VISIBLE) 
			imageDesti6.setImageLevel(level);
		if (imageDesti7.getVisibility()==View.VISIBLE) 
			imageDesti7.setImageLevel(level);
		if (imageDesti8.getVisibility()==View.VISIBLE) 
			imageDesti8.setImageLevel(level);
		if (imageDesti9.getVisibility()==View.VISIBLE) 
			imageDesti9.setImageLevel(level);
		if (imageDesti10.getVisibility()==View.VISIBLE) 
			imageDesti10.setImageLevel(level);
		if (imageDesti11.getVisibility()==View.VISIBLE) 
			imageDesti11.setImageLevel(level);
		if (imageDesti12.getVisibility()==View.VISIBLE) 
			imageDesti12.setImageLevel(level);

	    for (int i=relViews.getChildCount()-1; i>=0;--i) {
            ImageViewPiezas nextChild = (ImageViewPiezas) relViews.getChildAt(i);
            if (!nextChild.isFinalized()) {
            nextChild.setImageLevel(level);
            }
	    }
		
	}
	
	
	/**
	 * Stops and releases the thunder player only while it is playing; a player that has already
	 * finished is left alone and is then replaced by the caller.
	 */
	private void stopTruenos(){
		
		if(mpTruenos!=null){
			
			if(mpTruenos.isPlaying()){
			    mpTruenos.stop();
			    mpTruenos.release();
			}
		}
	}
	
	/**
	 * The flash timeline is level 1 at 0 ms, 0 at 600, 1 at 800, 0 at 1100, 1 at 1200 and 0 at
	 * 1400 ms. When newGame is true, startNewLevel runs at the end. Each no-argument Handler binds
	 * to the calling thread's Looper, so this must be called on the UI thread; the timer task
	 * reaches it through runOnUiThread.
	 */
	private void startAnimationRayo(final boolean newGame){
		
		switchLevelList(1);
		
	    // The voice line plays only on flashes that do not end the level, and only if no other
	    // voice line is still playing.
	    if (!newGame) {
	    	if (speachSounds!=null && !speachSounds.isPlaying()) {
	    		
				 speachSounds = MediaPlayer.create(mainActivity, 
						 Uri.fromFile(new File(mainActivity.getPathSounds()+"island2_game1_thunder_shot.mp3")));
				 
				if(speachSounds!=null)
					speachSounds.start();  
	    	}
	    }
			// The previous thunder is cut off so the new one does not overlap it.
			stopTruenos();
						
			mpTruenos = MediaPlayer.create(mainActivity, R.raw.sfx_truenos_2);
    		
    		if(mpTruenos!=null){
    		
				mpTruenos.setLooping(false);
				mpTruenos.start();
    		}

		
		Handler handler = new Handler();
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
		    	switchLevelList(0);
				
				Handler handler1 = new Handler();
				
				handler1.postDelayed(new Runnable() {
					
					@Override
					public void run() {
				    	switchLevelList(1);
						
						Handler handler2 = new Handler();
						
						handler2.postDelayed(new Runnable() {
							
							@Override
							public void run() {
						    	switchLevelList(0);
								
								Handler handler3 = new Handler();
								
								handler3.postDelayed(new Runnable() {
									
									@Override
									public void run() {
								    	switchLevelList(1);
										
										Handler handler4 = new Handler();
										
										handler4.postDelayed(new Runnable() {
											
											@Override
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
	
	
	//---------------------------------------------------------------------------------------
	//popup pause
	//---------------------------------------------------------------------------------------
	
	private void showPopupPause(){
		
        LayoutInflater layoutInflater = (LayoutInflater) mainActivity
                .getSystemService(mainActivity.LAYOUT_INFLATER_SERVICE);
        // The popup is inflated against relTotal without attaching it, so its layout params
        // resolve, and it is added at the end once all buttons are wired.
        final RelativeLayout popupPause = (RelativeLayout) layoutInflater.inflate(R.layout.popup_pause, relTotal,false);
        
    	ImageView fondoPopup = (ImageView) popupPause.findViewById(R.id.fondo_popup);
    	fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png", "general/"));
    	
    	ImageView image_resume = (ImageView) popupPause.findViewById(R.id.image_resume);
    	image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png", "general/"));
    	
    	ImageView image_restart = (ImageView) popupPause.findViewById(R.id.image_restart);
    	image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png", "general/"));
    	
    	ImageView image_exit = (ImageView) popupPause.findViewById(R.id.image_exit);
    	image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png", "general/"));
	
        // resume
        OutlineTextView textResume = (OutlineTextView) popupPause.findViewById(R.id.text_resume);
        textResume.setTypeface(mainActivity.getUtils().getTipoCN());
        
        OutlineTextView text_restart = (OutlineTextView) popupPause.findViewById(R.id.text_restart);
        text_restart.setTypeface(mainActivity.getUtils().getTipoCN());
        
        OutlineTextView text_exit = (OutlineTextView) popupPause.findViewById(R.id.text_exit);
        text_exit.setTypeface(mainActivity.getUtils().getTipoCN());
        
        textResume.setText(mainActivity.getString(R.string.dinoadventures_popuppausa_resume)+" ");
        text_restart.setText(mainActivity.getString(R.string.dinoadventures_popuppausa_restart)+" ");
        text_exit.setText(mainActivity.getString(R.string.dinoadventures_popuppausa_exit)+" ");
        
        RelativeLayout btn_resume = (RelativeLayout) popupPause.findViewById(R.id.btn_resume);
    	btn_resume.setOnClickListener(new View.OnClickListener() {
       		
			@Override
    		public void onClick(View arg0) {
    			
    			// Each popup button first unbinds the popup's drawables and then removes it from
    			// relTotal.
    			if (popupPause!=null)
    				AppUtils.unbindDrawables(popupPause);
    			
        		mainActivity.playPopSound();
        		relTotal.removeView(popupPause);
    			// Resume clears both pause flags and re-enables the controls disabled by the pause
    			// button.
    			isCounting = true;
    			isPaused = false;
    			
    			AppUtils.disableEnableControls(true, relTotal);
    		}
        });    
    	RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
    	btn_restart.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			
    			if (popupPause!=null)
    				AppUtils.unbindDrawables(popupPause);
    			
    			// Restart and exit only replace the fragment; stopping the timer and sounds
    			// happens in onDestroyView when this view is torn down.
    			mainActivity.setLoadPortadaGame(false);
    			mainActivity.playPopSound();
    			relTotal.removeView(popupPause);
    			
    			mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Game1()).commit();
    		}
    	});   
    	
    	RelativeLayout btn_exit = (RelativeLayout) popupPause.findViewById(R.id.btn_exit);
    	btn_exit.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			
    			if (popupPause!=null)
    				AppUtils.unbindDrawables(popupPause);
    			
    			mainActivity.playPopSound();
    			relTotal.removeView(popupPause);
    			mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Mapa()).commit();
    		}
    	});          
    	relTotal.addView(popupPause);
	}
	
	

	private void startNewLevel(){
		
		// keep the remaining time for the next map
		int time = counterTime.getProgress()/100;
		mainActivity.setTimeGameMapa(time);
		
		mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Game1_map3()).commit();

	}
	
	
	private void finishGame(boolean error){
		
		// The timer is cancelled first so no further tick can call finishGame again. A win plays
		// the victory effect and a flash with newGame true, which opens the next stage after 1400
		// ms; a loss builds and stores a result and shows the end popup.
		cancelTimers();
		
		AppUtils.disableEnableControls(false, relTotal);
		
		finishGame = true;
		
		Log.v("Resultado", "finishGame");

		if (!error) {
			
			fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
			startAnimationRayo(true);
			
		} else {
			mainActivity.trackPage("/ConstructAMap/end");
			
			GameResultado resultado = new GameResultado();
			
			// A missing current child or an empty customerId preference is stored as "-".
			if (mainActivity.getChildActual() != null) {
				resultado.setId_hijo(mainActivity.getChildActual().getId_child());
			} else
				resultado.setId_hijo("-");

			if (!TextUtils.isEmpty(mainActivity.getUtils().getSharedPreferences().getString("customerId", ""))) {
				resultado.setId_padre(mainActivity.getUtils().getSharedPreferences().getString("customerId", ""));
			} else
				resultado.setId_padre("-");
	
			resultado.setId_juego("21");
	
			if (error) {
				// The thunder from the last flash is stopped before the defeat thunder starts, and
				// setSuperado(0) marks this timed-out run.
				stopTruenos();
				fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
				
				mpTruenos = MediaPlayer.create(mainActivity, R.raw.sfx_truenos_3);
				mpTruenos.setLooping(false);
				mpTruenos.start();

				resultado.setSuperado(0);
				if (speachSounds!=null && !speachSounds.isPlaying()) {
					
					 speachSounds = MediaPlayer.create(mainActivity,
							 Uri.fromFile(new File(mainActivity.getPathSounds()+ "intro_general_game_finished.mp3")));
					 
					if(speachSounds!=null)
						speachSounds.start();
			    	}
				
			}else{

				fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
				
				if (speachSounds!=null && !speachSounds.isPlaying()) {
					
					 speachSounds = MediaPlayer.create(mainActivity,
							 Uri.fromFile(new File(mainActivity.getPathSounds()+ "island2_game1_game_won.mp3")));
					 
					if(speachSounds!=null)
						speachSounds.start();
			    	}

				int time = timeMaxSegons-counterTime.getProgress()/100;
				resultado.setResultado(""+time);
			}
			
			// insertNewResultado reports whether the stored result is a record, and that flag goes
			// to the end popup with the result.
			resultado.setFecha(AppUtils.getTimeStamp());
			boolean isRecord = mainActivity.getDatabase().insertNewResultado(resultado);

			mainActivity.showPopupEndGame(isRecord, resultado, 1);
		}
	}
		

	//---------------------------------------------------------
	//Inner class that defines the drag behavior
	//---------------------------------------------------------
	private final class MyTouchListener implements View.OnTouchListener {
		
		/**
		 * dx and dy are the offset between the finger's raw position and the piece's margins at
		 * ACTION_DOWN, so the piece keeps its grab point. Finger at rawX 500 with leftMargin 420
		 * gives dx 80; moving the finger to 600 sets leftMargin 520.
		 */
		float dx = 0;
		float dy = 0;
		float x = 0;
		float y = 0;
		RelativeLayout.LayoutParams parms;
		private boolean move = false;
		
	@Override
		public boolean onTouch(View view, MotionEvent event) {

		 	switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				Log.v("Event", "X position= "+event.getX());
				Log.v("Event", "Y position= "+event.getY());

				// A touch outside the inset returns false and leaves move false, so later MOVE and
				// UP events of that gesture change nothing here.
				if (event.getX()>leftRightMargin && event.getX() < widthElement-leftRightMargin && event.getY()>topBottomMargin && event.getY() < (heightElement-topBottomMargin)) {
					parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
					dx = event.getRawX() - parms.leftMargin;
					dy = event.getRawY() - parms.topMargin;
					move = true;
					// Raising the grabbed piece keeps it drawn above the others while it is
					// dragged.
					view.bringToFront();
					fxSounds.playSoundNotReady(3, R.raw.sfx_arrastrar);

				} else {
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (move) {
					x = event.getRawX();
					y = event.getRawY();

					// The margins follow the finger, minus the offset saved at ACTION_DOWN.
					parms.leftMargin = (int) (x -dx);
					parms.topMargin = (int) (y -dy);
					
					view.bringToFront();
					view.setLayoutParams(parms);
				}
				break;
			case MotionEvent.ACTION_UP:

				if (move) {
					x = event.getRawX();
					y = event.getRawY();

					parms.leftMargin = (int) (x -dx);
					parms.topMargin = (int) (y -dy);
					view.setLayoutParams(parms);
					move = false;
					ImageViewPiezas pieza = (ImageViewPiezas) view;
					// The drop test uses the finger's raw position at release, matched against the
					// region of this piece's own number only.
					boolean inside = checkElementRegion(pieza.getPieza(),(int)x,(int)y);
					Log.v("Event", " Is inside= "+inside);
					
					if(inside){
						// The count rises before the snap starts. When it reaches twelve,
						// finishGame(false) runs 200 ms later, while the last snap of 100 ms has
						// already had time to end.
						qttColocated++;
						animateToPositionDesti(pieza, pieza.getPieza());
						
						if (qttColocated==numPiezas) {
							
							// finish shortly after the last piece is placed
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
							     public void run() {
							    	finishGame(false);
							     }
							}, 200);
							

						}
					}// end if
					
				}
				// performClick is called on every UP, whether or not the piece was placed.
				view.performClick();
				break;
			default:
				break;
			}
			// Returning true for an accepted gesture keeps MOVE and UP events coming to this
			// listener.
			return true;
		}
	}
	
	// timer
	class MyTimerTask extends TimerTask {
 	 
		/**
		 * Runs on the Timer's background thread; all view work is posted with runOnUiThread.
		 */
		public void run() {
 		 	
 		 	
			if (isCounting) {
	 	        	
				if (progress > 0) {
					
					// The thunder effect fires once, at 20700 ticks, which is 3 s into a full 210
					// s run. The equality test means it never fires if the stage started below
					// that value.
					if (progress==100*timeMaxSegons-300) {
						mpTruenos = MediaPlayer.create(mainActivity, R.raw.sfx_truenos_1);
						mpTruenos.setLooping(false);
						mpTruenos.start();
					}
					
					// 21000 - 21000/4 = 15750 ticks, that is 157.5 s left. The flash fires once
					// there and only if the stage started above it.
					if (progress==100*timeMaxSegons-(timeMaxSegons*100)/4) {
						mainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								startAnimationRayo(false);

							}
						});
    					  Log.v("Rayo", "Start animation rayo"+" progress= "+progress);
					}
					// The UI runnable reads progress when it runs, so it may show a value already
					// lowered by later ticks.
					progress--;
		            mainActivity.runOnUiThread(new Runnable() {
		                @Override
		                        public void run() {
		                	counterTime.setProgress(progress);
		                }
		            });
		        } else {

		        	// Clearing isCounting first makes later ticks skip before the posted runnable
		        	// runs. That runnable flashes, disables controls and records the loss.
		        	isCounting = false;
		        	mainActivity.runOnUiThread(new Runnable() {
		        		@Override
		        		public void run() {
		        			
		        			startAnimationRayo(false);
		        			AppUtils.disableEnableControls(false, relTotal);
			        		finishGame(true);
		        		}
		        	});

		        }
		    } // end if (isCounting)
		} // end run
 	} // end timer

	
	//----------------------------------------------------------
	//destroy
	//----------------------------------------------------------

	@Override
	 public void onDestroyView() {
	  // Runs when the fragment is replaced or left. It unbinds images, stops the countdown and
	  // stops and releases each player, but only those still playing.
	  super.onDestroyView();
	  
		 if (relTotal!=null)
			 AppUtils.unbindDrawables(relTotal);
	
			cancelTimers();
			
			if (fxSounds!=null)
		    	 fxSounds.stopReleaseSound();
		     
			if (speachSounds!=null && speachSounds.isPlaying()) {
				  speachSounds.stop();
				  speachSounds.release();
		    	}
			
			if(mpLargeSounds1!=null){
			    if(mpLargeSounds1.isPlaying()){
			    	mpLargeSounds1.stop();
			    	mpLargeSounds1.release();
			    }
			  }
			if(mpLargeSounds2!=null){
			    if(mpLargeSounds2.isPlaying()){
			    	mpLargeSounds2.stop();
			    	mpLargeSounds2.release();
			      }
			    }
			
					    
		    if(mpTruenos!=null){
		        if(mpTruenos.isPlaying()){
		        	mpTruenos.stop();
		    		mpTruenos.release();
		           }
		        }
	}

	
	private void cancelTimers(){
		
		// Clearing isCounting stops the task's work at once. The null check lets this run more
		// than once, since the first call cancels the Timer and sets it to null.
		isCounting = false;
		if (myTimer!=null) {
			myTimer.cancel();
			myTimer = null;
		}
	}

	private void catchExceptions(){
		// Any failure in startGame sends the player to the island menu.
		mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();

	}

}

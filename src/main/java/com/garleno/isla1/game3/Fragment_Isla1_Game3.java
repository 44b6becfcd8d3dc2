/*
 * Runs a timed pattern game. Three rows of fruit tiles sit above a drop zone, and a notebook strip
 * shows a repeating pattern of rows; the player drags tiles into the zone in that order.
 * onCreateView measures a sample tile, then the intro cover or a mode popup leads through
 * startTutorial to startGame, which lays out the rows and starts a 60-second countdown on a Timer.
 * Each drop is judged by the row it came from against the current level's eight-step row sequence:
 * a hit flies the tile into one of eight rotated slots and refills its row, and a miss flies it
 * back. After eight hits the level rises, capped at 5, and a new pattern appears; at zero time the
 * hit count is saved and the end popup is shown.
 */
package com.garleno.isla1.game3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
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
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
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
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class Fragment_Isla1_Game3 extends Fragment {
	
	MainActivity activity;
	View view;
	RelativeLayout relTotal, popupSelectGame;
	
	//// LAYOUT SELECT GAME
	TextView btnSkipPortada;
	OutlineTextView textmision2, titselect, textmision1;
	ImageView fondopopup, iconomision1, iconomision2, fondoselect;

	
	/// LAYOUT GAME
	ImageView imageCalculate, imageCalculateLlibreta, imageMove, desti1, desti2, desti3, desti4, desti5, desti6, desti7, desti8;
	/**
	 * Pixels taken off the measured notebook sample size, so pattern icons are drawn slightly
	 * smaller than the sample image, e.g. a 60 px sample gives 55 px icons.
	 */
	int offsetLlibreta = 5;
	LinearLayout file1; 
	LinearLayout file2; 
	LinearLayout file3;
	RelativeLayout cistell;
	LinearLayout relSequencia;
	OutlineTextView aciertos;
	
	//// CONTROLLER IMAGES
	MiImageGame3 viewDesti;
	/**
	 * Row tiles in left-to-right screen order: index i has left margin -widthElement +
	 * i*widthElement, so index 0 always sits hidden just past the left edge and the rest are
	 * visible.
	 */
	List <MiImageGame3> listElementsRow1 = new CopyOnWriteArrayList<MiImageGame3>(); 
	List <MiImageGame3> listElementsRow2 = new CopyOnWriteArrayList<MiImageGame3>(); 
	List <MiImageGame3> listElementsRow3 = new CopyOnWriteArrayList<MiImageGame3>(); 
	/**
	 * Fruit type of each row, 0 to 4, drawn in startGameElements so the three rows differ; -1
	 * until the game starts.
	 */
	int tipo1 = -1;
	int tipo2 = -1;
	int tipo3 = -1;

	int elementsMaxInRow = 5;
	int numElementsInRow = 0;
	int topFile1; 
	int topFile2;
	int topFile3; 
	
	int widthElement = 0;
	int heightElement = 0;
	
	int widthElementLlibreta = 0;
	int heightElementLlibreta = 0;
	
	/**
	 * Tiles visible per row; each row holds one more than this, the extra one parked off-screen to
	 * the left. onCreateView raises it to 4 on large mdpi screens.
	 */
	int qttElementsRowInScreen = 3;
	
	/// CONTROLLER DIFICULTAT
	int nivell = 1; // Maxim nivell = 5
	
	/// CONTOLLER SECUENCIAS
	int numSequencia = 0;
	/**
	 * Answer for each level: the row number (1 to 3) expected at each of the eight drops, indexed
	 * by numSequencia. Level 1 alternates rows 1 and 2 and level 4 repeats 1,2,2,3; seq5 is
	 * refilled at random each time a round at level 5 or above begins.
	 */
	int seq1[] = new int[]{1, 2, 1, 2, 1, 2, 1, 2};
	int seq2[] = new int[]{1, 2, 2, 1, 2, 2, 1, 2};
	int seq3[] = new int[]{1, 2, 3, 1, 2, 3, 1, 2};
	int seq4[] = new int[]{1, 2, 2, 3, 1, 2, 2, 3};
	int seq5[] = new int[8];
	/**
	 * Total correct drops over the whole game, never reset between levels; it is both the number
	 * on screen and the stored score.
	 */
	int counterCorrects = 0;
	
	//// CONTROLLER TIME
	SeekBar counterTime;
	/**
	 * Remaining time in hundredths of a second: onCreateView sets it to timeMaxSegons*100 = 6000,
	 * and each 10 ms timer tick takes one off, so 6000 ticks last 60 seconds.
	 */
	int progress = 100;
	int timeMaxSegons = 60;
	/**
	 * Gates MyTimerTask: ticks do nothing while this is false, which is how pause and the help
	 * tutorial stop the clock without cancelling the Timer.
	 */
	boolean isCounting = false;
	private boolean isPaused = false;
	/**
	 * startCrono replaces this and cancelTimers cancels and clears it; a cancelled java.util.Timer
	 * cannot take new tasks, so a new one is always built before scheduling.
	 */
	Timer myTimer = new Timer();
	
	/// RECT DESTI
	Rect regionDesti;
	int[] viewCoordsDesti;
	
	/// SOUNDS
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * Voice lines; most call sites only start a new clip when this one is not playing, so lines do
	 * not talk over each other.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	/**
	 * Looping background sound started in startGame and stopped in onDestroyView.
	 */
	MediaPlayer mpLargeSounds1 = new MediaPlayer();
	
	/// CONTOLLER ANIMACIONS Y GRAFICOS
	private boolean isVisible = false;
	/**
	 * isVisible turns true on the first layout pass, once tile sizes can be read; isLoaded turns
	 * true once the mode popup has been requested from the cover, so the skip button and the end
	 * of the intro clip cannot both open it.
	 */
	private boolean isLoaded = false;

	
	/**
	 * Builds the screen, wires the pause and help buttons, and picks between the cover flow and a
	 * direct start. In both cases the controls stay disabled until showSequencia finishes, and
	 * play itself only begins after the first option of the mode popup is chosen.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_isla1_game3, container, false);
		activity = (MainActivity) getActivity();
		activity.trackPage("/DecorateThePie/play");
		activity.setNumFragment(2);
		activity.downVolumeInsideGames(true);
		
		relTotal = (RelativeLayout) view.findViewById(R.id.container);
		
		// Select del JOC Layout
		popupSelectGame = (RelativeLayout) view.findViewById(R.id.popupselectgame);
		
		// Select del JOC Textos
		titselect = (OutlineTextView) view.findViewById(R.id.titselect);
		titselect.setTypeface(activity.getUtils().getTipoCN());
		titselect.setShadow(false);
		titselect.setText(activity.getString(R.string.dinoadventures_isla1_juego3_tituloselectpopup));
		textmision1 = (OutlineTextView) view.findViewById(R.id.textmision1);
		textmision1.setTypeface(activity.getUtils().getTipoCN());
		textmision1.setShadow(false);
		textmision1.setText(activity.getString(R.string.dinoadventures_isla1_juego3_guiado));
		textmision2 = (OutlineTextView) view.findViewById(R.id.textmision2);
		textmision2.setTypeface(activity.getUtils().getTipoCN());
		textmision2.setShadow(false);
		textmision2.setText(activity.getString(R.string.dinoadventures_isla1_juego3_libre));
		
		// Select del JOC Graficos
		fondoselect = (ImageView) view.findViewById(R.id.fondoselect);
		fondoselect.setImageBitmap(AppUtils.loadResourceFromObb("secret_fondo_pdf.jpg", "general/"));
		fondopopup = (ImageView) view.findViewById(R.id.fondo_popup);
		fondopopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png", "general/"));
		iconomision1 = (ImageView) view.findViewById(R.id.iconomision1);
		iconomision1.setImageBitmap(AppUtils.loadResourceFromObb("btn_game1.png", "isla1/juego3/"));
		iconomision2 = (ImageView) view.findViewById(R.id.iconomision2);
		iconomision2.setImageBitmap(AppUtils.loadResourceFromObb("btn_game2.png", "isla1/juego3/"));
	
		// Activem 4 colums
		if (AppUtils.isLargeScreen && AppUtils.isMdpi){
			qttElementsRowInScreen = 4;
		}
		
		// Layout JOC
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_fondo.jpg", "isla1/juego3/"));
		
		// Barra de progreso Fondo
		ImageView fondocounter = (ImageView) view.findViewById(R.id.fondobarra);
		fondocounter.setImageBitmap(AppUtils.loadResourceFromObb("general_barra_tiempo.png", "general/"));

		// Barra de progreso Marcador
		ImageView marcadorTiempo = (ImageView) view.findViewById(R.id.marcadortiempo);
		marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb("general_gallina_tiempo.png", "general/"));		
		counterTime = (SeekBar) view.findViewById(R.id.countertime);
		// The bar counts in hundredths of a second, so its maximum and start value are 60*100 =
		// 6000, the same as progress.
		counterTime.setMax((timeMaxSegons*(100)));
		counterTime.setProgress((timeMaxSegons*(100)));
		progress = (timeMaxSegons*(100));
		counterTime.setClickable(false);
		// Consuming every touch stops the player from dragging the time bar; it only moves through
		// setProgress calls from MyTimerTask.
		counterTime.setOnTouchListener(new View.OnTouchListener() {    
			public boolean onTouch(View v, MotionEvent event) {    
				v.performClick();
				return true;
			}
		});  
		
		// Files
		file1 = (LinearLayout) view.findViewById(R.id.linearfirstfile);
		file2 = (LinearLayout) view.findViewById(R.id.linearsecondfile);
		file3 = (LinearLayout) view.findViewById(R.id.linearthirdfile);
		
		// Aciertos Texto
		aciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		aciertos.setTypeface(activity.getUtils().getTipoToasted());
		aciertos.setShadow(false);
		aciertos.setText("0");
		
		// View para calcular el tamaño del Elemnt definitivo
		imageCalculate = (ImageView) view.findViewById(R.id.elementImageCalculate);
		imageCalculate.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_fresa.png", "isla1/juego3/"));
		imageCalculateLlibreta = (ImageView) view.findViewById(R.id.elementImageLlibreta);
		imageCalculateLlibreta.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_fresa_libreta.png", "isla1/juego3/"));
				
		// Destis
		desti1 = (ImageView) view.findViewById(R.id.elementImage1);
		desti2 = (ImageView) view.findViewById(R.id.elementImage2);
		desti3 = (ImageView) view.findViewById(R.id.elementImage3);
		desti4 = (ImageView) view.findViewById(R.id.elementImage4);
		desti5 = (ImageView) view.findViewById(R.id.elementImage5);
		desti6 = (ImageView) view.findViewById(R.id.elementImage6);
		desti7 = (ImageView) view.findViewById(R.id.elementImage7);
		desti8 = (ImageView) view.findViewById(R.id.elementImage8);
		
		// Floating copy that follows the finger during a drag. It is added to relTotal after the
		// layout so it draws over it, and a fresh one replaces it after each drop.
		imageMove = new ImageView (activity);
		relTotal.addView(imageMove);
		imageMove.setOnTouchListener(new MyTouchListenerCopia());
				
		cistell = (RelativeLayout) view.findViewById(R.id.cistellzone);
		relSequencia = (LinearLayout) view.findViewById(R.id.relseq);

		//// TUTORIAL
		ImageView btn_tutorial = (ImageView) view.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));
		btn_tutorial.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.playPopSound();
				forceTutorial();
			}
		});

		//// BOTONS PAUSE
		ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png", "general/"));
		btn_pause.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				activity.playPopSound();

				if (!isPaused){
					AppUtils.disableEnableControls(false, relTotal);
					isPaused = true;
					isCounting = false;
					showPopupPause();
				}				
			}
		});


		//// PORTADA DE FASE
		if (activity.isLoadPortadaGame()){
			
			// The cover flow shows a cover layout and an intro voice clip; whichever comes first,
			// the skip button or the clip's end, opens the mode popup.
			activity.loadPortadaLayout(activity, 1, 3);
			
			// Buscamos la Skip
			btnSkipPortada = (TextView) activity.findViewById(R.id.btnskip);
			btnSkipPortada.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					activity.playPopSound();
					// The guard makes the skip button open the popup once, even if the intro clip
					// has already finished or is tapped twice.
					if (!isLoaded){
						isLoaded = true;
						activity.removePortadaLayout();
						
						// Stops the intro clip so its completion listener does not fire over the
						// popup.
						if (speachSounds != null && speachSounds.isPlaying()) {
							speachSounds.stop();					
						}
						
						showPopupSelectGame();
					}
				}
			});
					
			// Chekem quan tenim les mides dels elements
			ViewTreeObserver vto = imageCalculate.getViewTreeObserver(); 
			// Runs on every layout pass until the sample has a non-zero width; the skip button
			// only becomes visible after a layout pass, so skipping cannot reach the popup before
			// sizes have been read.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				@SuppressLint("NewApi")
				@Override 
				public void onGlobalLayout() { 
					
					isVisible = true;
					btnSkipPortada.setVisibility(View.VISIBLE);
					
					widthElement = imageCalculate.getWidth();
					heightElement = imageCalculate.getHeight();
					// Notebook icon size is the sample's size minus offsetLlibreta.
					widthElementLlibreta = imageCalculateLlibreta.getWidth() - offsetLlibreta;
					heightElementLlibreta = imageCalculateLlibreta.getHeight() - offsetLlibreta;
					
					Log.v("FirstAnim", "widthElement=" + widthElement);
					Log.v("FirstAnim", "widthElementLlibreta=" + widthElementLlibreta);
					
					// A width of zero means the sample was not laid out yet, so the listener stays
					// registered for the next pass.
					if (widthElement != 0){
						// removeOnGlobalLayoutListener exists from API 16; older versions only
						// have the deprecated removeGlobalOnLayoutListener name.
						if(Build.VERSION.SDK_INT < 16) {
							imageCalculate.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							imageCalculate.setVisibility(View.GONE);
							imageCalculate.setImageBitmap(null);
							imageCalculateLlibreta.setVisibility(View.GONE);
							imageCalculateLlibreta.setImageBitmap(null);
						} else {
							imageCalculate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							imageCalculate.setVisibility(View.GONE);
							imageCalculate.setImageBitmap(null);
							imageCalculateLlibreta.setVisibility(View.GONE);
							imageCalculateLlibreta.setImageBitmap(null);
						}
					}
				}
			});
			
			
			// MediaPlayer.create returns null when the clip cannot be prepared, hence the null
			// check before starting it.
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island1_game3_intro.mp3")));
			if (speachSounds != null) {	
				speachSounds.start();
				speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						
						// Show game selection popup
						if (!isLoaded && isVisible){
							isLoaded = true;
							activity.removePortadaLayout();
							
							showPopupSelectGame();
						}				
						
					}
				});
			}
			
		} else {
			
		// Chekem quan tenim les mides dels elements
			ViewTreeObserver vto = imageCalculate.getViewTreeObserver(); 
			// Without the cover, the popup is opened from the layout pass itself; it may run on
			// several passes until the width is non-zero, and repeat calls only re-wire the same
			// two click listeners.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				@SuppressLint("NewApi")
				@Override 
				public void onGlobalLayout() { 
					
					isVisible = true;
					
					widthElement = imageCalculate.getWidth();
					heightElement = imageCalculate.getHeight();
					widthElementLlibreta = imageCalculateLlibreta.getWidth() - offsetLlibreta;
					heightElementLlibreta = imageCalculateLlibreta.getHeight() - offsetLlibreta;
					
					Log.v("FirstAnim", "widthElement=" + widthElement);
					Log.v("FirstAnim", "widthElementLlibreta=" + widthElementLlibreta);
					
					showPopupSelectGame();
					
					if (widthElement != 0){
						if(Build.VERSION.SDK_INT < 16) {
							imageCalculate.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							imageCalculate.setVisibility(View.GONE);
							imageCalculate.setImageBitmap(null);
							imageCalculateLlibreta.setVisibility(View.GONE);
							imageCalculateLlibreta.setImageBitmap(null);
						} else {
							imageCalculate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							imageCalculate.setVisibility(View.GONE);
							imageCalculate.setImageBitmap(null);
							imageCalculateLlibreta.setVisibility(View.GONE);
							imageCalculateLlibreta.setImageBitmap(null);
						}
					}
				}
			});
		}
		
		
		// Every control starts disabled; showSequencia enables them again when the first pattern
		// has slid in.
		AppUtils.disableEnableControls(false, relTotal);

		// Load efecct sounds 
		fxSounds.initSounds(activity, 10);
		
		return view;
	}
	
	/**
	 * Help button: stops the clock while the tutorial runs and sets it running again when the
	 * tutorial reports its end.
	 */
	private void forceTutorial(){
		
		isPaused = true;
		isCounting = false;
		// Start tutorial
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(activity, 1, 3, false, new ControllerTutoriales.onEndTutorial() {
			
			@Override
			public void onTutorialEnd() {
				isPaused = false;
				isCounting = true;
			}
		});
	}
	
	/**
	 * Shows the tutorial before the first game: always in debug builds, otherwise only while the
	 * "tutorial13" preference is unset. The flag is written before the tutorial starts, so an
	 * interrupted tutorial is not shown again. Every branch ends in removePortadaLayout and
	 * startGame.
	 */
	private void startTutorial(){
		
		// Start tutorial
		if (DinoAplicattion.debug) {
			
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(activity, 1, 3, false, new ControllerTutoriales.onEndTutorial() {
				
				@Override
				public void onTutorialEnd() {
					
					activity.removePortadaLayout();
					startGame();
				}
			});
			
		} else if (!activity.getUtils().getSharedPreferences().getBoolean("tutorial13", false)) {
			activity.getUtils().getSharedPreferences().edit().putBoolean("tutorial13", true).commit();
			
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(activity, 1, 3, false, new ControllerTutoriales.onEndTutorial() {
				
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
	 * Wires the two mode buttons. The first frees the popup's bitmaps, removes it and continues to
	 * startTutorial; the second swaps this fragment for Fragment_Isla1_Game3_V2 and frees the
	 * popup the same way.
	 */
	private void showPopupSelectGame(){
		
		RelativeLayout relmision1 = (RelativeLayout) view.findViewById(R.id.relmision1);
		relmision1.setEnabled(true);
		relmision1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupSelectGame != null) {
					AppUtils.unbindDrawables(popupSelectGame);
				}
				
				relTotal.removeView(popupSelectGame);
				fondopopup.setImageBitmap(null);
				iconomision1.setImageBitmap(null);
				iconomision2.setImageBitmap(null);
				fondoselect.setImageBitmap(null);
				
				startTutorial();
			}
		});
		
		RelativeLayout relmision2 = (RelativeLayout) view.findViewById(R.id.relmision2);
		relmision2.setEnabled(true);
		relmision2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Game3_V2()).commit();
				
				if (popupSelectGame != null) {
					AppUtils.unbindDrawables(popupSelectGame);
				}
				
				relTotal.removeView(popupSelectGame);
				fondopopup.setImageBitmap(null);
				iconomision1.setImageBitmap(null);
				iconomision2.setImageBitmap(null);
				fondoselect.setImageBitmap(null);
				
			}
		});
	}
	
	/**
	 * Starts the looping background at half volume, captures the drop zone and builds the rows.
	 * Any exception here, including a null player from MediaPlayer.create, sends the player back
	 * to the island menu through catchExceptions.
	 */
	private void startGame(){
		
		try {
			
			mpLargeSounds1 = MediaPlayer.create(activity, R.raw.sfx_madera_atlas);
			mpLargeSounds1.setVolume(0.5f, 0.5f);
			mpLargeSounds1.setLooping(true);
			mpLargeSounds1.start();
			
			defineRegionDesti();
			startGameElements();
			
		} catch (Exception e) {
			catchExceptions();
		}
		
	}
	
	/**
	 * Stores the on-screen top of each row placeholder; these y values become the top margins of
	 * tiles that are added straight to relTotal.
	 */
	private void calculateTopFiles(){
		
		// TOP FILES
		int[] viewCoords1 = new int[2];
		int[] viewCoords2 = new int[2];
		int[] viewCoords3 = new int[2];
		file1.getLocationOnScreen(viewCoords1);
		topFile1 = viewCoords1[1];
		file2.getLocationOnScreen(viewCoords2);
		topFile2 = viewCoords2[1];
		file3.getLocationOnScreen(viewCoords3);
		topFile3 = viewCoords3[1];
		
	}
	
	/**
	 * Drop zone as cistell's bounds inside its parent; MyTouchListenerCopia tests the raw finger
	 * position against it on release.
	 */
	private void defineRegionDesti(){
		
		Rect rect = new Rect();
		rect.left = cistell.getLeft();
		rect.top = cistell.getTop();
		rect.bottom = cistell.getBottom();
		rect.right = cistell.getRight();
		regionDesti = rect;
		
	}
	
	private void startGameElements(){
		
		// Each row is widened to hold one tile more than is visible, plus 50 px, and shifted left
		// by one tile width; e.g. widthElement 100 with three visible tiles gives width 450 and
		// left margin -100.
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)file1.getLayoutParams();
		params1.width = (widthElement * qttElementsRowInScreen) + widthElement + 50; // Anadim el width del element + los marges
		params1.setMargins(-widthElement, params1.topMargin, 0, 0);
		file1.setLayoutParams(params1);
		
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)file2.getLayoutParams();
		params2.width = (widthElement * qttElementsRowInScreen) + widthElement + 50; // Anadim el width del element + los marges
		params2.setMargins(-widthElement, params2.topMargin, 0, 0);
		file2.setLayoutParams(params2);
		
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)file3.getLayoutParams();
		params3.width = (widthElement * qttElementsRowInScreen) + widthElement + 50; // Anadim el width del element + los marges
		params3.setMargins(-widthElement, params3.topMargin, 0, 0);
		file3.setLayoutParams(params3);
		
		// The third row stays hidden until level 3; its tiles are still created now, but they
		// start invisible.
		file3.setVisibility(View.INVISIBLE);
		
		// Three distinct fruit types: each later draw repeats until its value differs from every
		// type already taken.
		tipo1 = AppUtils.getRandom(0, 4);
		tipo2 = AppUtils.getRandom(0, 4);
		while (tipo2 == tipo1){
			tipo2 = AppUtils.getRandom(0, 4);
		}
		
		tipo3 = AppUtils.getRandom(0, 4);
		while (tipo3 == tipo1 || tipo3 == tipo2){
			tipo3 = AppUtils.getRandom(0, 4);
		}
		
		calculateTopFiles();
		enterFirstElements2();
		

	}
	
	/**
	 * Slides in the third row's tiles, created hidden in enterFirstElements2, from the rightmost
	 * one leftwards, one every 100 ms after a 300 ms wait. Only called when the level reaches 3.
	 */
	private void enterFirstElementsFila3(){
		
		int j = 0;
		for (int i = listElementsRow3.size()-1; i >= 0; i--) {
			final MiImageGame3 child3 = listElementsRow3.get(i);
			
			new Handler().postDelayed(new Runnable() {  
				public void run() {  
					animateFirstIn(child3);
				}  
			}, (j * 100) + 300);
			
			j++;
		}
		
	}
	
	/**
	 * Creates qttElementsRowInScreen+1 square tiles per row, square because both sides use
	 * widthElement. Tile i gets left margin -widthElement + i*widthElement, so with width 100 the
	 * margins are -100, 0, 100 and 200. Tiles are children of relTotal, not of the row layouts;
	 * they start invisible and are listed in the row lists in the same order.
	 */
	private void enterFirstElements2(){
		
		for (int i = 0; i <= qttElementsRowInScreen; i++) {
			
			RelativeLayout.LayoutParams params = null;
			RelativeLayout.LayoutParams params2 = null;
			RelativeLayout.LayoutParams params3 = null;
			
			// Posem a posicio -Width
			params = new RelativeLayout.LayoutParams (widthElement, widthElement);
			params2 = new RelativeLayout.LayoutParams (widthElement, widthElement);
			params3 = new RelativeLayout.LayoutParams (widthElement, widthElement);

			MiImageGame3 imageTipo1 = new MiImageGame3(activity);
			params.setMargins(-widthElement + (widthElement * i), topFile1, 0, 0);
			imageTipo1.setImageBitmap(getImageByTipoRows(tipo1));
			imageTipo1.setTipo(tipo1);
			imageTipo1.setRow(1);
			imageTipo1.setOnTouchListener(new MyFirstTouchListener());
			imageTipo1.setLayoutParams(params);

			MiImageGame3 imageTipo2 = new MiImageGame3(activity);
			params2.setMargins(-widthElement + (widthElement * i), topFile2, 0, 0);
			imageTipo2.setImageBitmap(getImageByTipoRows(tipo2));
			imageTipo2.setTipo(tipo2);
			imageTipo2.setRow(2);
			imageTipo2.setOnTouchListener(new MyFirstTouchListener());
			imageTipo2.setLayoutParams(params2);

			MiImageGame3 imageTipo3 = new MiImageGame3(activity);
			params3.setMargins(-widthElement + (widthElement * i), topFile3, 0, 0);
			imageTipo3.setImageBitmap(getImageByTipoRows(tipo3));
			imageTipo3.setTipo(tipo3);
			imageTipo3.setRow(3);
			
			imageTipo3.setOnTouchListener(new MyFirstTouchListener());
			imageTipo3.setLayoutParams(params3);

			listElementsRow1.add(imageTipo1);
			listElementsRow2.add(imageTipo2);
			listElementsRow3.add(imageTipo3);
			
			imageTipo1.setVisibility(View.INVISIBLE);
			imageTipo2.setVisibility(View.INVISIBLE);
			imageTipo3.setVisibility(View.INVISIBLE);
			
			relTotal.addView(imageTipo1);
			relTotal.addView(imageTipo2);
			relTotal.addView(imageTipo3);
			
			numElementsInRow ++;
			
		}
		
		// Keeps every control off while the tiles slide in.
		AppUtils.disableEnableControls(false, relTotal);

		firstEnterAnimation2();
		
	}
	
	/**
	 * Enters rows 1 and 2 from the rightmost tile leftwards: with four tiles the indices 3, 2, 1,
	 * 0 start after 300, 400, 500 and 600 ms. After 1500 ms the first pattern appears and the
	 * clock starts.
	 */
	private void firstEnterAnimation2(){
		
		int j = 0;
		for (int i = listElementsRow1.size()-1; i >= 0; i--) {
			final MiImageGame3 child1 = listElementsRow1.get(i);
			final MiImageGame3 child2 = listElementsRow2.get(i);
			
			new Handler().postDelayed(new Runnable() {  
				public void run() {  
					animateFirstIn(child1);
					animateFirstIn(child2);
				}  
			}, (j * 100) + 300);
			
			j++;
		}
		
		new Handler().postDelayed(new Runnable() {  
			public void run() {
				// The fragment may have been left during the delay; getView() is then null and
				// neither the pattern nor the clock is started.
				if (getView() == null) {
					return;
				}
				Log.v("FirstAnim", "StartGame");
				startFirstRelSeq();
				startCrono();
			}  
		}, 1500);
		
		

	}
	
	/**
	 * Schedules MyTimerTask every 10 ms from now on a new Timer, then lets the ticks count.
	 */
	private void startCrono(){
		myTimer = new Timer();
		MyTimerTask myTask = new MyTimerTask();
		myTimer.schedule(myTask, 0, 10);
		isCounting = true;
	}
	
	/**
	 * Level 1 pattern: an icon for row 1's fruit and one for row 2's, the unit that seq1 repeats.
	 */
	private void startFirstRelSeq(){
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(widthElementLlibreta, heightElementLlibreta);
		
		ImageView image1 = new ImageView(activity);
		image1.setImageBitmap(getImageByTipoSequence(tipo1));
		image1.setLayoutParams(params1);
		
		ImageView image2 = new ImageView(activity);
		image2.setImageBitmap(getImageByTipoSequence(tipo2));
		image2.setLayoutParams(params1);
		
		relSequencia.addView(image1);
		relSequencia.addView(image2);
		
		showSequencia();
		
	}
	
	/**
	 * Slides the pattern strip up from 300 px below into place over 500 ms. Controls are enabled
	 * only when the slide ends, so no drag can start while a new pattern is arriving.
	 */
	private void showSequencia(){
		
		fxSounds.playSoundNotReady(4, R.raw.sfx_nueva_secuencia_disponible);
		
		ObjectAnimator animH = ObjectAnimator.ofFloat(relSequencia, "translationY", 300, 0).setDuration(500); 
        animH.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animH);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				AppUtils.disableEnableControls(true, relTotal);

			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				relSequencia.setVisibility(View.VISIBLE);

			}
		});
        
        relSequencia.setVisibility(View.VISIBLE);

		
	}
	/**
	 * Two-stage slide-in: from 1000 px left to 50 px past its place in 1000 ms, then back to rest
	 * in 300 ms, giving a small overshoot. The view is made visible at once; the start offset
	 * keeps it off-screen at first.
	 */
	private void animateFirstIn(final View view){
 
		ObjectAnimator animH = ObjectAnimator.ofFloat(view, "translationX", -1000, 50).setDuration(1000); 
        animH.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animH);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(Animator animation) {

			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				view.clearAnimation();
				
				ObjectAnimator animH = ObjectAnimator.ofFloat(view, "translationX", 50, 0).setDuration(300); 
		        animH.setInterpolator(new DecelerateInterpolator());
		        AnimatorSet animatorSet = new AnimatorSet();
		        animatorSet.play(animH);
		        animatorSet.start();
		        animatorSet.addListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						
						view.clearAnimation();
						
					}
				});
			}
		});
        
        view.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Refills the dragged tile's row. A new tile of the row's type is placed in the hidden slot
	 * (left margin -widthElement) at list index 0, the dragged tile is removed from both relTotal
	 * and the list, and recolocateElements shifts the tiles that stood left of it.
	 */
	private void enterOneElement2(int rowDesti, int position){
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthElement, heightElement);
		final MiImageGame3 imageTipo = new MiImageGame3(activity);
		imageTipo.setOnTouchListener(new MyFirstTouchListener());
		
		switch (rowDesti) {
		case 1:
			params.setMargins(-widthElement, topFile1, 0, 0);
			imageTipo.setImageBitmap(getImageByTipoRows(tipo1));
			imageTipo.setRow(1);
			imageTipo.setTipo(tipo1);
			imageTipo.setLayoutParams(params);
			
			relTotal.addView(imageTipo);
			relTotal.removeView(viewDesti);
			
			Log.v("NewView", "listElementsRow1.size() 1= " + listElementsRow1.size());
			listElementsRow1.add(0, imageTipo);
			Log.v("NewView", "listElementsRow1.size() 2= " + listElementsRow1.size());

			listElementsRow1.remove(viewDesti);
			Log.v("NewView", "listElementsRow1.size() 3= " + listElementsRow1.size());

			break;
			
		case 2:
			params.setMargins(-widthElement, topFile2, 0, 0);
			imageTipo.setImageBitmap(getImageByTipoRows(tipo2));
			imageTipo.setRow(2);
			imageTipo.setTipo(tipo2);
			imageTipo.setLayoutParams(params);
			
			relTotal.addView(imageTipo);
			relTotal.removeView(viewDesti);
			
			listElementsRow2.add(0, imageTipo);
			listElementsRow2.remove(viewDesti);
			break;

		case 3:
			params.setMargins(-widthElement, topFile3, 0, 0);
			imageTipo.setImageBitmap(getImageByTipoRows(tipo3));
			imageTipo.setRow(3);
			imageTipo.setTipo(tipo3);
			imageTipo.setLayoutParams(params);
			
			relTotal.addView(imageTipo);
			relTotal.removeView(viewDesti);
			
			listElementsRow3.add(0, imageTipo);
			listElementsRow3.remove(viewDesti);
			break;
			
		}
		
		recolocateElements(rowDesti, position);
		
	}
	
	/**
	 * Worked example: row [A0,A1,A2,A3] with A2 dropped, so position is 2. After enterOneElement2
	 * the list is [N,A0,A1,A3]; the loop moves index 2 (A1, margin 0 to width) and index 1 (A0,
	 * -width to 0). N stays hidden at index 0, so the margin rule of the row lists holds again;
	 * index 0 is never moved.
	 */
	private void recolocateElements(int rowDesti, int position){
		
		for (int i = position; i > 0 ; i--) {
			
			switch (rowDesti) {
			case 1:
				animateImage(listElementsRow1.get(i), topFile1);
				break;
				
			case 2:
				animateImage(listElementsRow2.get(i), topFile2);
				break;

			case 3:
				animateImage(listElementsRow3.get(i), topFile3);
				break;
			}
				
		}
	}
	
	/**
	 * Shifts a tile one slot right: a TranslateAnimation to width+10 in 200 ms, then from width+10
	 * back to width in 100 ms, then the real margin is updated.
	 */
	private void animateImage(final MiImageGame3 image, final int topMargin){
		
		Log.v("NewView", "Position image= " + listElementsRow1.indexOf(image));

		Log.v("NewView", "leftMarginImnage= " + image.getLeft());

		TranslateAnimation anim = new TranslateAnimation( 0, (widthElement+10), 0, 0); 
		anim.setDuration(200); 
		anim.setFillAfter( false ); 
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// TranslateAnimation only moves the drawing and fillAfter is false, so the margin
				// update at the end is what keeps the tile in its new slot.
				TranslateAnimation anim = new TranslateAnimation( (widthElement+10), widthElement, 0, 0); 
				anim.setDuration(100); 
				anim.setFillAfter( false ); 
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {

					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						image.clearAnimation();
						
						// The animation is cleared first and widthElement is then added to the
						// left margin, so the laid-out position matches where the tile was last
						// drawn.
						RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) image.getLayoutParams();
						params1.setMargins(params1.leftMargin + widthElement, topMargin, 0, 0);
						image.setLayoutParams(params1);

					}
				});
				
				image.startAnimation(anim);
					
			}
		});
		
		image.startAnimation(anim);
	}
	
	
	/**
	 * Compares the dragged tile's row with the row expected for this level and step; e.g. at level
	 * 2, step 2 expects seq2[2] = 2, so a tile from row 2 is right and one from row 1 or 3 is
	 * wrong. A level outside 1 to 5 counts as wrong.
	 */
	private boolean checkElementCorrecte(){
		boolean correct = true;
		
		switch (nivell) {
		case 1:

			if (seq1[numSequencia] != viewDesti.getRow()){
				correct = false;
			}
			
			break;

		case 2:
			if (seq2[numSequencia] != viewDesti.getRow()){
				correct = false;
			}
			break;
			
		case 3:
			if (seq3[numSequencia] != viewDesti.getRow()){
				correct = false;
			}
			break;
			
		case 4:
			if (seq4[numSequencia] != viewDesti.getRow()){
				correct = false;
			}
			break;
			
		case 5:
			if (seq5[numSequencia] != viewDesti.getRow()){
				correct = false;
			}
			break;
		default:
			correct = false;
			break;
		}
		
		return correct;
	}
	
	/**
	 * Correct-drop path: starts the floating copy's flight from its current screen position to the
	 * next slot, then finds the dragged tile's index in its row list and refills that row.
	 */
	private void addNewViewToAnimateDesti(){
		
		// Animamos version copia a su destino y actualizamos nueva imagen
		int[] viewCoords = new int[2];
		imageMove.getLocationOnScreen(viewCoords);
		animateToPositionDesti(imageMove, viewCoords[0], viewCoords[1]);
		
		// Creamos la nueva imagem en su posicion para añadirla despues de animacion
		int position = 0;

		switch (viewDesti.getRow()) {
		case 1:
			position = listElementsRow1.indexOf(viewDesti);
			break;
			
		case 2:
			position = listElementsRow2.indexOf(viewDesti);
			break;

		case 3:
			position = listElementsRow3.indexOf(viewDesti);
			break;
		}
		
		Log.v("NewView", "Position= " + position);
		
		enterOneElement2(viewDesti.getRow(), position);


	}
	
	/**
	 * Miss path: flies the floating copy back over the hidden original in 100 ms; at the end the
	 * original is shown again and the copy is swapped for a fresh view.
	 */
	private void animateToPosition(){
		
		int viewCoordsOrigen[] = new int[2];
		imageMove.getLocationOnScreen(viewCoordsOrigen);
		
		int viewCoords[] = new int[2];
		viewDesti.getLocationOnScreen(viewCoords);
		
		Log.v("Animate", "viewDesti.getWitdh= "+ viewDesti.getWidth());
		// The offsets are the original's screen position minus the copy's, since the translation
		// is relative to where the copy is laid out.
		int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
		int finalXposition = viewCoords[0] - viewCoordsOrigen[0];
		
		Log.v("Animate", "finalYPostition= "+ finalYPostition);
		Log.v("Animate", "finalXposition= "+ finalXposition);
		
		ObjectAnimator animH = ObjectAnimator.ofFloat(imageMove, "translationX", 0, finalXposition).setDuration(100); 
        ObjectAnimator animV = ObjectAnimator.ofFloat(imageMove, "translationY", 0, finalYPostition).setDuration(100); 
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
				viewDesti.setVisibility(View.VISIBLE);
				imageMove.setVisibility(View.INVISIBLE);
				relTotal.removeView(imageMove);
				
				// A new ImageView starts with zero translation, so the next drag is not shifted by
				// the translation this animation left on the old copy.
				imageMove = new ImageView (activity);
				imageMove.setOnTouchListener(new MyTouchListenerCopia());	
				relTotal.addView(imageMove);
				relTotal.removeView(view);			
			}
		});
        
	}
	/**
	 * x and y are the copy's current screen position. numSequencia picks the slot and angle: steps
	 * 0 to 7 go to desti1 to desti8 at -90, -45, 0, 45, 90, 135, 180 and -135 degrees, 45 degrees
	 * apart. The copy moves and turns in 100 ms.
	 */
	private void animateToPositionDesti(View view, int x, int y){
		
		int viewCoords[] = new int[2];
		float rotateFinish = 0f;
		float rotateStart = 0f;
		
		// Indiquem el pivot per a la rotacio
		ViewHelper.setPivotY(view, view.getHeight() / 2);
		ViewHelper.setPivotX(view, view.getWidth() / 2);
		
		switch (numSequencia) {
		case 0:
			desti1.getLocationOnScreen(viewCoords);
			rotateFinish = -90;

			break;
			
		case 1:
			desti2.getLocationOnScreen(viewCoords);
			rotateFinish = -45;
			 
			break;

		case 2:
			desti3.getLocationOnScreen(viewCoords);
			rotateFinish = 0;
		
			break;

		case 3:
			desti4.getLocationOnScreen(viewCoords);
			rotateFinish = 45;
			
			break;

		case 4:
			desti5.getLocationOnScreen(viewCoords);
			rotateFinish = 90;
			break;

		case 5:
			desti6.getLocationOnScreen(viewCoords);
			rotateFinish = 135;
			break;

		case 6:
			desti7.getLocationOnScreen(viewCoords);
			rotateFinish = 180;
			break;

		case 7:
			desti8.getLocationOnScreen(viewCoords);
			rotateFinish = -135;
			break;
		}
		
		final float rotateFinalFinish = rotateFinish;
		
		Log.v("Animate", "viewDesti.getWitdh= "+ viewDesti.getWidth());
		int finalYPostition = viewCoords[1] - y;
		int finalXposition = viewCoords[0] - x;
		
		Log.v("Animate", "finalYPostition= "+ finalYPostition);
		Log.v("Animate", "finalXposition= "+ finalXposition);
		
		ObjectAnimator animH = ObjectAnimator.ofFloat(view, "translationX", 0, finalXposition).setDuration(100); 
        ObjectAnimator animV = ObjectAnimator.ofFloat(view, "translationY", 0, finalYPostition).setDuration(100);
        ObjectAnimator animRotation = ObjectAnimator.ofFloat(view,"rotation", rotateStart, rotateFinish).setDuration(100);

        animH.setInterpolator(new LinearInterpolator());
        animV.setInterpolator(new LinearInterpolator());
        animRotation.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animH).with(animV).with(animRotation);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				// Mirem quinia imatge ha de sortir
				switch (numSequencia) {
				case 0:
					desti1.setImageBitmap(getImageByTipoRows(viewDesti.getTipo()));
					rotateDesti(desti1, rotateFinalFinish);
					
					break;
					
				case 1:
					desti2.setImageBitmap(getImageByTipoRows(viewDesti.getTipo()));
					rotateDesti(desti2, rotateFinalFinish);

					break;

				case 2:
					desti3.setImageBitmap(getImageByTipoRows(viewDesti.getTipo()));
					rotateDesti(desti3, rotateFinalFinish);

					break;

				case 3:
					desti4.setImageBitmap(getImageByTipoRows(viewDesti.getTipo()));
					rotateDesti(desti4, rotateFinalFinish);

					break;

				case 4:
					desti5.setImageBitmap(getImageByTipoRows(viewDesti.getTipo()));
					rotateDesti(desti5, rotateFinalFinish);

					break;

				case 5:
					desti6.setImageBitmap(getImageByTipoRows(viewDesti.getTipo()));
					rotateDesti(desti6, rotateFinalFinish);

					break;

				case 6:
					desti7.setImageBitmap(getImageByTipoRows(viewDesti.getTipo()));
					rotateDesti(desti7, rotateFinalFinish);

					break;

				case 7:
					desti8.setImageBitmap(getImageByTipoRows(viewDesti.getTipo()));
					rotateDesti(desti8, rotateFinalFinish);

					break;
				}
					
				// Resetejem la imatge copia
				imageMove.setVisibility(View.INVISIBLE);
				relTotal.removeView(imageMove);
				
				imageMove = new ImageView (activity);
				imageMove.setOnTouchListener(new MyTouchListenerCopia());
				
				relTotal.addView(imageMove);
				numSequencia++;
				
				// The eighth placement ends the level; finishLevel puts numSequencia back to 0.
				if (numSequencia == 8){
					finishLevel();
				}
				
			}
		});

	}
	
	/**
	 * Zero-length animator: sets the slot's rotation straight to the given angle through the
	 * animation library.
	 */
	private void rotateDesti(ImageView view, float rotateFinish){
		
		ObjectAnimator animRotation = ObjectAnimator.ofFloat(view,"rotation", 0, rotateFinish).setDuration(0);
        animRotation.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animRotation);
        animatorSet.start();
     
	}
	
	/**
	 * Resets the step, disables the controls until the next pattern has slid in, raises the level
	 * with a cap of 5, clears the slots and builds the next pattern.
	 */
	private void finishLevel(){
		
		numSequencia = 0;
		AppUtils.disableEnableControls(false, relTotal);
		nivell++;
		if (nivell > 5){
			nivell = 5;
		}
		
		removeAllDestiImage();
		reloadSequence();
	}
	
	private void reloadSequence(){
		Log.v("Sequence", "reloadSequence");
		Log.v("Sequence", "counterCorrects=" + counterCorrects);

		
		// counterCorrects only grows on correct drops and each level takes eight, so here it is
		// eight times the rounds done; the modulo 16 test holds after every second round, at 16,
		// 32 and so on. The clip only plays if no voice line is playing.
		if ((counterCorrects % 16) == 0){
			Log.v("Sequence", "counterCorrects=" + counterCorrects);
			if (speachSounds != null && !speachSounds.isPlaying()) {
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island1_game3_each_2rounds.mp3")));
				if (speachSounds != null) {	
					speachSounds.start();
				}
			}
		}
		
		// Fades the strip out in 300 ms; at the end its icons are removed, alpha is set back to 1
		// at once and the next pattern is built.
		ObjectAnimator animH = ObjectAnimator.ofFloat(relSequencia, "Alpha", 1, 0).setDuration(300); 
        animH.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animH);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				relSequencia.removeAllViewsInLayout();
				
				ObjectAnimator animAlpha = ObjectAnimator.ofFloat(relSequencia, "Alpha", 0, 1).setDuration(0);
		        animAlpha.start();
		        
		        reloadLayoutSequencia();

			}
		});

	}
	
	/**
	 * Builds the strip for the new level from notebook icons of the row fruits: level 2 shows rows
	 * 1,2,2, level 3 rows 1,2,3 and level 4 rows 1,2,2,3, each being the unit its level's sequence
	 * repeats. Since nivell only grows, the level 3 branch runs once.
	 */
	private void reloadLayoutSequencia(){
		
		if (nivell == 2){
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(widthElementLlibreta, heightElementLlibreta);
			
			ImageView image1 = new ImageView(activity);
			image1.setImageBitmap(getImageByTipoSequence(tipo1));
			image1.setLayoutParams(params1);
			
			ImageView image2 = new ImageView(activity);
			image2.setImageBitmap(getImageByTipoSequence(tipo2));
			image2.setLayoutParams(params1);
			
			ImageView image3 = new ImageView(activity);
			image3.setImageBitmap(getImageByTipoSequence(tipo2));
			image3.setLayoutParams(params1);
			
			relSequencia.addView(image1);
			relSequencia.addView(image2);
			relSequencia.addView(image3);
			
			showSequencia();
			
		} else if (nivell == 3){
			
			// The third row first appears here, because seq3 is the first sequence that asks for
			// row 3.
			enterFirstElementsFila3();

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(widthElementLlibreta, heightElementLlibreta);
			
			ImageView image1 = new ImageView(activity);
			image1.setImageBitmap(getImageByTipoSequence(tipo1));
			image1.setLayoutParams(params1);
			
			ImageView image2 = new ImageView(activity);
			image2.setImageBitmap(getImageByTipoSequence(tipo2));
			image2.setLayoutParams(params1);
			
			ImageView image3 = new ImageView(activity);
			image3.setImageBitmap(getImageByTipoSequence(tipo3));
			image3.setLayoutParams(params1);
			
			relSequencia.addView(image1);
			relSequencia.addView(image2);
			relSequencia.addView(image3);
			
			showSequencia();
			
		} else if (nivell == 4){
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(widthElementLlibreta, heightElementLlibreta);
			
			ImageView image1 = new ImageView(activity);
			image1.setImageBitmap(getImageByTipoSequence(tipo1));
			image1.setLayoutParams(params1);
			
			ImageView image2 = new ImageView(activity);
			image2.setImageBitmap(getImageByTipoSequence(tipo2));
			image2.setLayoutParams(params1);
			
			ImageView image3 = new ImageView(activity);
			image3.setImageBitmap(getImageByTipoSequence(tipo2));
			image3.setLayoutParams(params1);
			
			ImageView image4 = new ImageView(activity);
			image4.setImageBitmap(getImageByTipoSequence(tipo3));
			image4.setLayoutParams(params1);
			
			relSequencia.addView(image1);
			relSequencia.addView(image2);
			relSequencia.addView(image3);
			relSequencia.addView(image4);
			
			showSequencia();
			
		} else if (nivell >= 5){

			// Level 5 and above: four positions in the four-item unit are redrawn until all
			// differ. Rows 1, 2 and 3 go to the first three positions and the fourth position gets
			// a random row from getRandom(1, 3), so each row appears at least once.
			int positionFirstElement = AppUtils.getRandom(0, 3);
			int positionSecondElement = AppUtils.getRandom(0, 3);
			while (positionFirstElement == positionSecondElement){
				positionFirstElement = AppUtils.getRandom(0, 3);
			}
			
			int positionThirtElement = AppUtils.getRandom(0, 3);
			while (positionThirtElement == positionSecondElement || positionThirtElement == positionFirstElement){
				positionThirtElement = AppUtils.getRandom(0, 3);
			}
			
			int positionFourElement = AppUtils.getRandom(0, 3);
			while (positionFourElement == positionSecondElement || positionFourElement == positionFirstElement || positionFourElement == positionThirtElement){
				positionFourElement = AppUtils.getRandom(0, 3);
			}

			int randomFourElement = AppUtils.getRandom(1, 3);
			
			Log.v("Sequencia", "positionFirstElement= " + positionFirstElement);
			Log.v("Sequencia", "positionSecondElement= " + positionSecondElement);
			Log.v("Sequencia", "positionThirtElement= " + positionThirtElement);
			Log.v("Sequencia", "positionFourElement= " + positionFourElement);
			
			// Each position p also fills p+4, so the eight steps are the unit twice; that needs p
			// between 0 and 3. E.g. positions 2, 0, 3, 1 with extra row 2 give 2,2,1,3,2,2,1,3.
			seq5[positionFirstElement] = 1;
			seq5[positionFirstElement+4] = 1;
			
			seq5[positionSecondElement] = 2;
			seq5[positionSecondElement+4] = 2;
			
			seq5[positionThirtElement] = 3;
			seq5[positionThirtElement+4] = 3;

			seq5[positionFourElement] = randomFourElement;
			seq5[positionFourElement+4] = randomFourElement;
			
			// GET RESULTS
			
			int firstElementSequencia = seq5 [0];
			int secondElementSequencia = seq5 [1];
			int tercerElementSequencia = seq5 [2];
			int quartElementSequencia = seq5 [3];
			
			for (int i = 0; i < seq5.length; i++) {
				Log.v("Sequencia", "sequencia= " + seq5[i]);
			}
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(widthElementLlibreta, heightElementLlibreta);
			
			ImageView image1 = new ImageView(activity);
			switch (firstElementSequencia) {
			case 1:
				image1.setImageBitmap(getImageByTipoSequence(tipo1));
				break;
			case 2:
				image1.setImageBitmap(getImageByTipoSequence(tipo2));
				break;
			case 3:
				image1.setImageBitmap(getImageByTipoSequence(tipo3));
				break;
			}
			
			image1.setLayoutParams(params1);
			
			ImageView image2 = new ImageView(activity);
			switch (secondElementSequencia) {
			case 1:
				image2.setImageBitmap(getImageByTipoSequence(tipo1));
				break;
			case 2:
				image2.setImageBitmap(getImageByTipoSequence(tipo2));
				break;
			case 3:
				image2.setImageBitmap(getImageByTipoSequence(tipo3));
				break;
			}
			
			image2.setLayoutParams(params1);
			
			
			ImageView image3 = new ImageView(activity);
			switch (tercerElementSequencia) {
			case 1:
				image3.setImageBitmap(getImageByTipoSequence(tipo1));
				break;
			case 2:
				image3.setImageBitmap(getImageByTipoSequence(tipo2));
				break;
			case 3:
				image3.setImageBitmap(getImageByTipoSequence(tipo3));
				break;
			}
			
			image3.setLayoutParams(params1);
			
			
			ImageView image4 = new ImageView(activity);
			switch (quartElementSequencia) {
			case 1:
				image4.setImageBitmap(getImageByTipoSequence(tipo1));
				break;
			case 2:
				image4.setImageBitmap(getImageByTipoSequence(tipo2));
				break;
			case 3:
				image4.setImageBitmap(getImageByTipoSequence(tipo3));
				break;
			}
			image4.setLayoutParams(params1);
			
			
			relSequencia.addView(image1);
			relSequencia.addView(image2);
			relSequencia.addView(image3);
			relSequencia.addView(image4);
			
			showSequencia();
			
		}	
	}
	
	/**
	 * Fades all eight slots; only the last passes true, so the rotation reset runs once per round.
	 */
	private void removeAllDestiImage(){

		animDestiAlphaOut(desti1, false);
		animDestiAlphaOut(desti2, false);
		animDestiAlphaOut(desti3, false);
		animDestiAlphaOut(desti4, false);
		animDestiAlphaOut(desti5, false);
		animDestiAlphaOut(desti6, false);
		animDestiAlphaOut(desti7, false);
		animDestiAlphaOut(desti8, true);
		
	}
	
	/**
	 * After the 300 ms fade the slot's bitmap is cleared and alpha is set back to 1 at once, so
	 * the next image placed there shows at full opacity.
	 */
	private void animDestiAlphaOut(final ImageView image, final boolean finish){
		
		ObjectAnimator animH = ObjectAnimator.ofFloat(image, "Alpha", 1, 0).setDuration(300); 
        animH.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animH);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				if (finish){
					rotateAllViews();
				}
				
				// Posem a null i desapareixem les images
				image.setImageBitmap(null);
				
				ObjectAnimator animAlpha = ObjectAnimator.ofFloat(image, "Alpha", 0, 1).setDuration(0);
				animAlpha.start();
			}
		});
	}
	
	/**
	 * Puts every slot's rotation back to 0 in one zero-length set.
	 */
	private void rotateAllViews(){
		
		ObjectAnimator animRotation1 = ObjectAnimator.ofFloat(desti1,"rotation", 0, 0).setDuration(0);
		ObjectAnimator animRotation2 = ObjectAnimator.ofFloat(desti2,"rotation", 0, 0).setDuration(0);
		ObjectAnimator animRotation3 = ObjectAnimator.ofFloat(desti3,"rotation", 0, 0).setDuration(0);
		ObjectAnimator animRotation4 = ObjectAnimator.ofFloat(desti4,"rotation", 0, 0).setDuration(0);
		ObjectAnimator animRotation5 = ObjectAnimator.ofFloat(desti5,"rotation", 0, 0).setDuration(0);
		ObjectAnimator animRotation6 = ObjectAnimator.ofFloat(desti6,"rotation", 0, 0).setDuration(0);
		ObjectAnimator animRotation7 = ObjectAnimator.ofFloat(desti7,"rotation", 0, 0).setDuration(0);
		ObjectAnimator animRotation8 = ObjectAnimator.ofFloat(desti8,"rotation", 0, 0).setDuration(0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animRotation1).with(animRotation2).with(animRotation3).with(animRotation4).with(animRotation5).with(animRotation6).with(animRotation7).with(animRotation8); 
        animatorSet.start();
       
	}

	/**
	 * Maps a row type 0 to 4 to its tile image; any other value gets the type 0 image.
	 */
	private Bitmap getImageByTipoRows(int tipo){
		Bitmap bitmap = null;
		
		switch (tipo) {
		case 0:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_fresa.png", "isla1/juego3/");
			break;
			
		case 1:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_guinda.png", "isla1/juego3/");
			break;

		case 2:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_melon.png", "isla1/juego3/");
			break;
			
		case 3:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_naranja.png", "isla1/juego3/");
			break;

		case 4:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_platano.png", "isla1/juego3/");
			break;

		default:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_fresa.png", "isla1/juego3/");
			break;
		}
	
		return bitmap;
	}
	
	/**
	 * Same mapping as getImageByTipoRows, but to the smaller notebook icons used in the pattern
	 * strip.
	 */
	private Bitmap getImageByTipoSequence(int tipo){
		Bitmap bitmap = null;
		
		switch (tipo) {
		case 0:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_fresa_libreta.png", "isla1/juego3/");
			break;
			
		case 1:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_guinda_libreta.png", "isla1/juego3/");
			break;

		case 2:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_melon_libreta.png", "isla1/juego3/");
			break;
			
		case 3:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_naranja_libreta.png", "isla1/juego3/");
			break;

		case 4:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_platano_libreta.png", "isla1/juego3/");
			break;

		default:
			bitmap = AppUtils.loadResourceFromObb("isla1_juego3_fresa_libreta.png", "isla1/juego3/");
			break;
		}
	
		return bitmap;
	}
	
	/**
	 * Enables or disables every MiImageGame3 child of relTotal except compare; with compare null,
	 * all of them change. A disabled view's OnTouchListener is not called, so a second finger
	 * cannot start another drag while one runs.
	 */
	private void disableEnableOtherViews(boolean disable, MiImageGame3 compare){
		
		if (disable) {
			
			for (int i = 0; i < relTotal.getChildCount(); i++){
				if (relTotal.getChildAt(i) instanceof MiImageGame3){
					MiImageGame3 lletraTextView = (MiImageGame3) relTotal.getChildAt(i);
					if (lletraTextView != compare){
						lletraTextView.setEnabled(false);
					}
				}
			}
			
		} else {
			
			for (int i = 0; i < relTotal.getChildCount(); i++){
				if (relTotal.getChildAt(i) instanceof MiImageGame3){
					MiImageGame3 lletraTextView = (MiImageGame3) relTotal.getChildAt(i);
					if (lletraTextView != compare){
						lletraTextView.setEnabled(true);
					}
				}
			}
		}
		
	}
	
	
	
	/**
	 * Runs on the Timer's own thread every 10 ms; every view change is posted to the UI thread
	 * with runOnUiThread.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			if (isCounting) {

				if (progress> 0) {

					// progress 1000 means 10 seconds left (1000 ticks of 10 ms). The bar switches
					// to its red drawable and the ten-second voice line plays, stopping any
					// current line first.
					if (progress == 1000){

						activity.runOnUiThread(new Runnable() {
							public void run() {

								// Modificam el drawable
								Rect bounds = counterTime.getProgressDrawable().getBounds(); 
								counterTime.setProgressDrawable(getResources().getDrawable(R.drawable.progress_rojo));
								counterTime.getProgressDrawable().setBounds(bounds);
								counterTime.invalidate();

								if (speachSounds != null && !speachSounds.isPlaying()) {
									speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island1_game3_timer_10sec.mp3")));
								} else if (speachSounds != null && speachSounds.isPlaying()) {
									speachSounds.stop();

									speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island1_game3_timer_10sec.mp3")));
								}

								if (speachSounds != null) {	
									speachSounds.start();
								}

							}
						});
					}

					progress--;

					activity.runOnUiThread(new Runnable() {
						public void run() {
							counterTime.setProgress(progress);
						}
					});


				} else {

					// Counting is turned off before posting, so later ticks skip the body and
					// finishGame is posted only once.
					isCounting = false;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							AppUtils.disableEnableControls(false, relTotal);
							finishGame();
						}
					});
				}
			}

		}

	} // END TIMER TASK CLASS

	/**
	 * End of game: plays the win sound if there was any hit and the loss sound otherwise, then the
	 * matching voice line. It stops the timer, saves a GameResultado and passes the database's
	 * record flag to the end popup.
	 */
	private void finishGame(){

		activity.trackPage("/DecorateThePie/end");

		// Sonido
		if (counterCorrects > 0 ){
			fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
		} else {
			fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
		}

		if (speachSounds != null && !speachSounds.isPlaying()) {
			if (counterCorrects == 0) {
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "intro_general_game_finished.mp3")));
			} else {
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island1_game3_game_won.mp3")));
			}
		} else if (speachSounds != null && speachSounds.isPlaying()) {
			speachSounds.stop();
			if (counterCorrects == 0) {
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "intro_general_game_finished.mp3")));
			} else {
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island1_game3_game_won.mp3")));
			}
		}

		if (speachSounds != null) {	
			speachSounds.start();
		}

		cancelTimers();

		Log.v("Resultado", "finishGame");
		GameResultado resultado = new GameResultado();

		// Without a current child or a stored customerId, the ids are saved as "-".
		if (activity.getChildActual() != null){
			resultado.setId_hijo(activity.getChildActual().getId_child());
		} else {
			resultado.setId_hijo("-");
		}

		if (!TextUtils.isEmpty(activity.getUtils().getSharedPreferences().getString("customerId", ""))){
			resultado.setId_padre(activity.getUtils().getSharedPreferences().getString("customerId", ""));
		} else {
			resultado.setId_padre("-");
		}

		resultado.setId_juego("13");

		// With no hits only superado 0 is set and no resultado; otherwise the hit count is stored
		// as text.
		if (counterCorrects == 0){
			resultado.setSuperado(0);
		} else {
			resultado.setResultado(""+counterCorrects);
		}
		resultado.setFecha(AppUtils.getTimeStamp());

		boolean isRecord = activity.getDatabase().insertNewResultado(resultado);

		activity.showPopupEndGame(isRecord, resultado, 0);

	}


	/**
	 * Cancels and clears the timer, so a second call, e.g. onDestroyView after finishGame, does
	 * nothing.
	 */
	private void cancelTimers(){


		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}

	}
	
	/**
	 * Pause popup, added over the game; the pause button has already stopped the clock. Resume
	 * restarts the clock and the controls, restart replaces the fragment with a new instance, and
	 * exit goes to the island map.
	 */
	private void showPopupPause(){
		
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout popupPause = (RelativeLayout) layoutInflater.inflate(R.layout.popup_pause, relTotal, false);
		
		// Graficos
		ImageView fondoPopup = (ImageView) popupPause.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png", "general/"));
		ImageView image_resume = (ImageView) popupPause.findViewById(R.id.image_resume);
		image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png", "general/"));
		ImageView image_restart = (ImageView) popupPause.findViewById(R.id.image_restart);
		image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png", "general/"));
		ImageView image_exit = (ImageView) popupPause.findViewById(R.id.image_exit);
		image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png", "general/"));
		
		// Textos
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
		
		RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
		btn_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupPause != null) {
					AppUtils.unbindDrawables(popupPause);
				}
				// With the cover turned off, the new fragment's onCreateView opens the mode popup
				// straight from its layout pass.
				activity.setLoadPortadaGame(false);
				activity.playPopSound();
				relTotal.removeView(popupPause);
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Game3()).commit();
			}
		});
		
		RelativeLayout btn_exit = (RelativeLayout) popupPause.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupPause != null) {
					AppUtils.unbindDrawables(popupPause);
				}
				activity.playPopSound();
				relTotal.removeView(popupPause);
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Mapa()).commit();
			}
		});
		
		relTotal.addView(popupPause);
	}
	
	/**
	 * Fallback for failures during start-up and dragging: leaves the game for the island menu.
	 */
	private void catchExceptions(){
		
		// Tornem al menu d'illes
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
	}
	
	/**
	 * Stops the clock and frees drawables and sounds; the players are only stopped and released if
	 * they are playing, and any failure while releasing is ignored.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		cancelTimers();
		
		if (relTotal != null) {
			AppUtils.unbindDrawables(relTotal);
		}
		
		try {
			if (fxSounds != null) {
				fxSounds.stopReleaseSound();
			}
			
			if (speachSounds != null && speachSounds.isPlaying()) {
				speachSounds.stop();
				speachSounds.release();
			}
			
			if (mpLargeSounds1 != null && mpLargeSounds1.isPlaying()) {
				mpLargeSounds1.stop();
				mpLargeSounds1.release();
			}
		} catch (Exception e) {
		}
	}
	
	//////////////// LISTENERS /////////////
	
	private final class MyFirstTouchListener implements View.OnTouchListener{

		/**
		 * Touch on a row tile. On down it hides the tile, records it as viewDesti, places the
		 * floating copy with the same image over it using the tile's screen position, and disables
		 * the other tiles. Down, move and up events are then forwarded to the copy, whose listener
		 * does the dragging.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			
			boolean consumed = true;
			
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				
				fxSounds.playSoundNotReady(3, R.raw.sfx_arrastrar_objetos);
				
				final MiImageGame3 image = (MiImageGame3) view;
				disableEnableOtherViews(true, image);
				
				int[] viewCoords = new int[2];
				image.getLocationOnScreen(viewCoords);
				
				imageMove.setImageBitmap(getImageByTipoRows(image.getTipo()));

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthElement, heightElement);
				
	            params.setMargins(viewCoords[0], viewCoords[1], 0, 0);
	            imageMove.setLayoutParams(params);
	            
	            viewDesti = image;
	            viewDesti.setVisibility(View.INVISIBLE);

	            // Forwarding the down event makes MyTouchListenerCopia record the finger offset;
	            // without it the copy's layout params would be unset when the moves arrive.
	            imageMove.dispatchTouchEvent(motionEvent);
	            
				
			} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				if (imageMove != null){
					imageMove.dispatchTouchEvent(motionEvent);
				}
				consumed = false;
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {	
				if (imageMove != null){
					imageMove.dispatchTouchEvent(motionEvent);
				}
				
				view.performClick();
				consumed = false;
			} else {
				consumed = false;
			}
			
			return consumed;
		}
	}
	
	/**
	 * Drags the floating copy and judges the drop. dx and dy are the finger's offset from the
	 * copy's margins at down: touching raw x 130 on a copy with left margin 100 gives dx 30, and
	 * each move keeps the copy's margin 30 px left of the finger.
	 */
	private class MyTouchListenerCopia implements View.OnTouchListener {

		float dx = 0, dy = 0, x = 0, y = 0;
		RelativeLayout.LayoutParams parms;
		
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				view.setVisibility(View.VISIBLE);
				x = 0;
				y = 0;
				dx = 0;
				dy = 0;

				parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
				dx = event.getRawX() - parms.leftMargin;
				dy = event.getRawY() - parms.topMargin;

				break;
			case MotionEvent.ACTION_MOVE:
				try {

					x = event.getRawX();
					y = event.getRawY();

					parms.leftMargin = (int) (x - dx);
					parms.topMargin = (int) (y - dy);

					// bringToFront keeps the copy above tiles added to relTotal after it, such as
					// refills.
					view.bringToFront();
					view.setLayoutParams(parms);

				} catch (Exception e) {
					catchExceptions();
				}


				break;
			case MotionEvent.ACTION_UP:

				x = event.getRawX();
				y = event.getRawY();

				parms.leftMargin = (int) (x - dx);
				parms.topMargin = (int) (y - dy);

				view.setLayoutParams(parms);
				Log.v("Action", "ACTION_UP");

				// The drop is judged by the finger's position, not by the copy's bounds: inside
				// the zone the step is checked, outside the copy flies back.
				if (regionDesti.contains((int)x , (int)y)){

					Log.v("CheckCorrect", "Estem dintre");
					boolean correcte = checkElementCorrecte();

					Log.v("CheckCorrect", "Is correcte= " + correcte);


					if (!correcte) {

						if (speachSounds != null && !speachSounds.isPlaying()) {
							speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island1_game3_sequence_failed.mp3")));
							if (speachSounds != null) {	
								speachSounds.start();
							}
						}

						Log.v("CheckCorrect", "No es correcte tornem al inici");
						animateToPosition();

					} else {

						// The score updates at once, but numSequencia only advances when the
						// flight into the slot ends.
						counterCorrects++;
						aciertos.setText(""+counterCorrects);
						addNewViewToAnimateDesti();
					}

				} else {

					animateToPosition();
				}

				// Every tile is enabled again for the next drag, whatever the outcome.
				disableEnableOtherViews(false, null);

				view.performClick();

				break;
			default:
				break;
			}

			// Always consumes the event, so the copy keeps getting the rest of the gesture.
			return true;
		}


	}
	
}

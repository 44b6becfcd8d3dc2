/*
 * Runs a timed drag-and-drop puzzle of 24 pieces inside a support Fragment. Once the first layout
 * pass gives the slot views a size, startGame records each slot's bounds, scatters 24
 * ImageViewPiezas at random and starts a 10 ms Timer that counts progress down on the bar.
 * MyTouchListener drags a piece and, on release, checkElementRegion tests the finger point against
 * that piece's own slot; a hit animates the piece onto it, reveals the slot image and removes the
 * piece. Placing all 24 or reaching zero calls finishGame, which stores a GameResultado and asks
 * MainActivity for the end popup.
 */
package com.garleno.isla2.game1;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * State is split between two threads: MyTimerTask reads isCounting and decrements progress on the
 * Timer thread and posts every view change back through runOnUiThread, while touch handlers,
 * popups and the Handler chains in startAnimationRayo all run on the UI thread.
 */
public class Fragment_Isla2_Game1_map3 extends Fragment
{
	/**
	 * Root view returned by onCreateView; every findViewById in this class searches inside it.
	 */
	View view;
	MainActivity mainActivity;
	RelativeLayout relTotal, relViews;
	/**
	 * The 24 slot views come from the layout and start INVISIBLE; a slot becomes VISIBLE only when
	 * its matching piece finishes the snap animation, so visibility doubles as the record of which
	 * slots are filled, which switchLevelList relies on.
	 */
	ImageView  imageDesti1, imageDesti2, imageDesti3, imageDesti4, imageDesti5, imageDesti6,
			  imageDesti7, imageDesti8, imageDesti9, imageDesti10, imageDesti11, imageDesti12, imageDesti13,
			  imageDesti14, imageDesti15, imageDesti16, imageDesti17, imageDesti18, imageDesti19, imageDesti20,
			  imageDesti21, imageDesti22, imageDesti23, imageDesti24;
	ImageView fondo;
	/**
	 * Bounds of each slot, copied once in defineRegionsDesti from getLeft, getTop, getRight and
	 * getBottom, so they are in the coordinates of the slot's parent, not screen coordinates.
	 * regionN is the only area where piece N counts as placed.
	 */
	private Rect region1,region2,region3,region4,region5,region6,region7,region8,region9,region10,region11,region12,
				    region13,region14,region15,region16,region17,region18,region19,region20,region21,region22,region23,
				    region24;
	/**
	 * widthElement and heightElement hold the size of imageDesti1, read in onGlobalLayout, and
	 * stand for the size of every piece: they bound the random spawn area and the touch area. The
	 * two margins shrink that touch area by 20 px on each side, so a press within 20 px of a
	 * piece's edge does not start a drag.
	 */
	private int heightElement = 0, widthElement = 0, leftRightMargin = 20, topBottomMargin = 20;
	/**
	 * qttColocated counts pieces accepted by checkElementRegion; the round is won when it equals
	 * numPiezas, 24, the number of pieces startGameElements creates. An accepted piece loses its
	 * touch listener, so it can be counted only once.
	 */
	int witdhPuzzle = 0, heightPuzzle = 0, qttColocated = 0, numPiezas = 24;
	SeekBar counterTime;
	/**
	 * Set to true when finishGame runs.
	 */
	boolean finishGame = false;
	/**
	 * progress is the countdown in 10 ms ticks, shown directly on counterTime; timeMaxSegons, 210
	 * s, gives the bar maximum and the tick values at which the thunder sound and the lightning
	 * are fired. The initial 100 is overwritten in onCreateView.
	 */
	int progress = 100, timeMaxSegons = 210;
	/**
	 * Replaced by a fresh Timer in startCrono and set to null by cancelTimers, so code reaching it
	 * later must check for null, as cancelTimers does.
	 */
	Timer myTimer = new Timer();
	/**
	 * Gate read by MyTimerTask on each tick: while false the Timer keeps running but progress does
	 * not change. startCrono, resume and the end of the tutorial set it true; pause,
	 * forceTutorial, running out of time and cancelTimers set it false.
	 */
	boolean isCounting = false;
	/**
	 * Blocks a second pause popup while one is open; cleared by the resume button and by the
	 * tutorial callback.
	 */
	private boolean isPaused = false;

	/**
	 * Short effects played by id and raw resource through playSoundNotReady; initialised in
	 * onCreateView and released in onDestroyView.
	 */
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * speachSounds plays narration files from MainActivity's sound path, mpLargeSounds1 and
	 * mpLargeSounds2 the two looping ambience tracks started in startGame, and mpTruenos the
	 * one-shot thunder clips. Each field is later reassigned from MediaPlayer.create, which can
	 * return null; the instances built here only keep the fields non-null before the first create.
	 */
	MediaPlayer speachSounds = new MediaPlayer(), 
						  mpLargeSounds1 = new MediaPlayer(),
						  mpLargeSounds2 = new MediaPlayer(),
						  mpTruenos = new MediaPlayer();
	private boolean isVisible = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching; the fragment manager adds the returned view to container
		// itself.
		view = inflater.inflate(R.layout.fragment_isla2_game1_map3, container, false);

		// The cast assumes the hosting activity is MainActivity; every later step goes through
		// this reference for assets, sounds, navigation and results.
		mainActivity = (MainActivity) getActivity();
		mainActivity.setNumFragment(2);
		mainActivity.downVolumeInsideGames(true);


		// relTotal is the root container: its layout listener starts the game, the pause popup is
		// added to it, and the control toggles and the drawable cleanup in onDestroyView act on
		// it.
		relTotal = (RelativeLayout)view.findViewById(R.id.container);

		// The info button plays the pop sound and hands over to forceTutorial, which halts the
		// countdown until the tutorial reports its end.
		ImageView btn_tutorial = (ImageView)view.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));
		btn_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				forceTutorial();
			}
		});

		// Sizes and positions are zero until the first layout, so the game is started from this
		// listener rather than from onCreateView: startGame needs imageDesti1's size and the
		// laid-out slot bounds.
		ViewTreeObserver vto = relTotal.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout()
			{
				isVisible = true;
				// The size of the first slot is taken as the size of every piece, used for the
				// spawn ranges and the touch margins.
				widthElement = imageDesti1.getWidth();
				heightElement = imageDesti1.getHeight();

				startGame();

				Log.v("FirstAnim", "witdhPuzzle="+witdhPuzzle);
				Log.v("FirstAnim", "heightPuzzle="+heightPuzzle);

				// Removal waits for a non-zero width; on a pass where imageDesti1 still measures 0
				// the listener stays registered and the next layout pass calls startGame again.
				if(widthElement != 0)
				{
					// removeGlobalOnLayoutListener is the only name available before API 16; the
					// NewApi suppression above covers the newer call in the else branch.
					if (Build.VERSION.SDK_INT < 16) {
						relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			}
		});

		// The background is a two-level LevelListDrawable, level 0 the normal jpg and level 1 the
		// rayo jpg. switchLevelList flips between them with setImageLevel during the lightning
		// flashes, so both bitmaps are loaded up front.
		fondo = (ImageView)view.findViewById(R.id.fondo);
		LevelListDrawable levelFondo = new LevelListDrawable();
		levelFondo.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("isla2_juego1_fondo.jpg", "isla2/juego1/")));
		levelFondo.addLevel(1, 1, new BitmapDrawable(getResources(),
				AppUtils.loadResourceFromObb("isla2_juego1_rayo_fondo.jpg", "isla2/juego1/")));
		fondo.setImageDrawable(levelFondo);

		// Outline image drawn over the background; it has a single image and is not touched by
		// switchLevelList.
		ImageView fondocontorno = (ImageView)view.findViewById(R.id.fondocontorneado);
		fondocontorno.setImageBitmap(AppUtils.loadResourceFromObb("nivel3_contorno.png", "isla2/juego1/"));

		// The pause button acts only when not already paused: it calls disableEnableControls with
		// false on relTotal, stops the countdown through isCounting and adds the popup. The Timer
		// thread keeps ticking but leaves progress unchanged until resume.
		ImageView btn_pause = (ImageView)view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png", "general/"));
		btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				if(isPaused != true) {
					AppUtils.disableEnableControls(false, relTotal);
					isCounting = false;
					isPaused = true;
					showPopupPause();
				}
			}
		});

		// These ids name the slot views laid out in the xml; their numbering matches the piece
		// numbers 1 to 24 used by every switch in this class.
		imageDesti1 = (ImageView) view.findViewById(R.id.pieza1puzzle);
	    imageDesti2 = (ImageView) view.findViewById(R.id.pieza2puzzle);
		imageDesti3 = (ImageView) view.findViewById(R.id.pieza3puzzle);
		imageDesti4 = (ImageView) view.findViewById(R.id.pieza4puzzle);
		imageDesti5 = (ImageView) view.findViewById(R.id.pieza5puzzle);
		imageDesti6 = (ImageView) view.findViewById(R.id.pieza6puzzle);
		imageDesti7 = (ImageView) view.findViewById(R.id.pieza7puzzle);
		imageDesti8 = (ImageView) view.findViewById(R.id.pieza8puzzle);
		imageDesti9 = (ImageView) view.findViewById(R.id.pieza9puzzle);
		imageDesti10 = (ImageView) view.findViewById(R.id.pieza10puzzle);
		imageDesti11 = (ImageView) view.findViewById(R.id.pieza11puzzle);
		imageDesti12 = (ImageView) view.findViewById(R.id.pieza12puzzle);
		imageDesti13 = (ImageView) view.findViewById(R.id.pieza13puzzle);
		imageDesti14 = (ImageView) view.findViewById(R.id.pieza14puzzle);
		imageDesti15 = (ImageView) view.findViewById(R.id.pieza15puzzle);
		imageDesti16 = (ImageView) view.findViewById(R.id.pieza16puzzle);
		imageDesti17 = (ImageView) view.findViewById(R.id.pieza17puzzle);
		imageDesti18 = (ImageView) view.findViewById(R.id.pieza18puzzle);
		imageDesti19 = (ImageView) view.findViewById(R.id.pieza19puzzle);
		imageDesti20 = (ImageView) view.findViewById(R.id.pieza20puzzle);
		imageDesti21 = (ImageView) view.findViewById(R.id.pieza21puzzle);
		imageDesti22 = (ImageView) view.findViewById(R.id.pieza22puzzle);
		imageDesti23 = (ImageView) view.findViewById(R.id.pieza23puzzle);
		imageDesti24 = (ImageView) view.findViewById(R.id.pieza24puzzle);

		//Asignamos las imagenes correspondientes a las diferentes piezas del puzzle.
		imageDesti1.setImageDrawable(getLevelListDrawable(1));
		// Each slot gets its own copy of the same two-level drawable as its piece, so when
		// revealed it already shows the piece's picture and can be switched to level 1 by
		// switchLevelList.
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
		imageDesti13.setImageDrawable(getLevelListDrawable(13));
		imageDesti14.setImageDrawable(getLevelListDrawable(14));
		imageDesti15.setImageDrawable(getLevelListDrawable(15));
		imageDesti16.setImageDrawable(getLevelListDrawable(16));
		imageDesti17.setImageDrawable(getLevelListDrawable(17));
		imageDesti18.setImageDrawable(getLevelListDrawable(18));
		imageDesti19.setImageDrawable(getLevelListDrawable(19));
		imageDesti20.setImageDrawable(getLevelListDrawable(20));
		imageDesti21.setImageDrawable(getLevelListDrawable(21));
		imageDesti22.setImageDrawable(getLevelListDrawable(22));
		imageDesti23.setImageDrawable(getLevelListDrawable(23));
		imageDesti24.setImageDrawable(getLevelListDrawable(24));

		// Slots start hidden and are revealed one at a time in animateToPositionDesti; INVISIBLE,
		// unlike GONE, keeps their layout size, which onGlobalLayout and defineRegionsDesti read.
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
		imageDesti13.setVisibility(View.INVISIBLE);
		imageDesti14.setVisibility(View.INVISIBLE);
		imageDesti15.setVisibility(View.INVISIBLE);
		imageDesti16.setVisibility(View.INVISIBLE);
		imageDesti17.setVisibility(View.INVISIBLE);
		imageDesti18.setVisibility(View.INVISIBLE);
		imageDesti19.setVisibility(View.INVISIBLE);
		imageDesti20.setVisibility(View.INVISIBLE);
		imageDesti21.setVisibility(View.INVISIBLE);
		imageDesti22.setVisibility(View.INVISIBLE);
		imageDesti23.setVisibility(View.INVISIBLE);
		imageDesti24.setVisibility(View.INVISIBLE);

		// Frame and clock icon drawn around the countdown bar.
		ImageView fondocounter = (ImageView)view.findViewById(R.id.fondobarra);
		fondocounter.setImageBitmap(AppUtils.loadResourceFromObb("general_barra_tiempo.png", "general/"));

		ImageView marcadorTiempo = (ImageView)view.findViewById(R.id.marcadortiempo);
		marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego1_icono_tiempo.png", "isla2/juego1/"));

		counterTime = (SeekBar)view.findViewById(R.id.countertime);
		// The bar counts 10 ms ticks, so its maximum is timeMaxSegons * 100 = 21000. The round
		// resumes from the seconds map 2 left. progress and the bar are set to the
		// same value so the first tick carries on from what is shown.
		counterTime.setMax(timeMaxSegons*100);
		// Example: a stored value of 150 puts the bar at 15000 of 21000, and at one tick per 10 ms
		// the countdown lasts about 150 s before the time-out branch of MyTimerTask runs.
		counterTime.setProgress(100*mainActivity.getTimeGameMapa());
		progress = 100*mainActivity.getTimeGameMapa();
		// The bar is display only: the touch listener consumes every event and returns true, so
		// the thumb cannot be dragged, and performClick keeps the click contract expected of views
		// with a touch listener.
		counterTime.setClickable(false);
		counterTime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return true;
			}
		});

		// Container for the draggable pieces; every child added to it must be an ImageViewPiezas,
		// because bringToFrontAllOthers and switchLevelList cast each child without a check.
		relViews= (RelativeLayout)view.findViewById(R.id.relviews);

		// Loads the effect pool that MyTouchListener, the snap animation and finishGame play from.
		fxSounds.initSounds(mainActivity, 10);

		// Controls stay off, by disableEnableControls with false, until startGame, run from the
		// layout listener, calls it again with true.
		AppUtils.disableEnableControls(false, relTotal);

		return view;
	}


	/**
	 * Halts the countdown and marks the game paused while the tutorial shows; both flags are
	 * restored only in the onTutorialEnd callback. Controls are not switched off here, unlike in
	 * the pause button.
	 */
	private void forceTutorial(){
		isCounting = false;
		isPaused = true;
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		// The callback restarts the countdown from the same progress, since progress is never
		// changed while isCounting is false.
		tutoriales.startTutorial(mainActivity, 2, 1, false, new ControllerTutoriales.onEndTutorial() {
			@Override
			public void onTutorialEnd() {
				isCounting = true;
				isPaused = false;
			}
		});
	}



	/**
	 * Turns controls on, starts both looping ambience players, then builds the pieces and starts
	 * the countdown. startGameElements reads widthElement and the slot positions set by the layout
	 * pass, and startCrono comes last so the countdown begins once all pieces are in relViews.
	 */
	private void startGame()
	{
		AppUtils.disableEnableControls(true, relTotal);
		try
		{
			// MediaPlayer.create returns null if the resource cannot be prepared; the next call on
			// the player would then throw, and the catch below leaves for the islands menu.
			mpLargeSounds1 = MediaPlayer.create(mainActivity, R.raw.sfx_madera_atlas);
			mpLargeSounds1.setVolume(0.5f, 0.5f);
			mpLargeSounds1.setLooping(true);
			mpLargeSounds1.start();

			// The thunder loop runs at volume 0.8, above the 0.5 of the first loop; both keep
			// looping through pause and are stopped in onDestroyView.
			mpLargeSounds2 = MediaPlayer.create(mainActivity, R.raw.sfx_truenos_loop);
			mpLargeSounds2.setVolume(0.8f, 0.8f);
			mpLargeSounds2.setLooping(true);
			mpLargeSounds2.start();

			startGameElements();
			startCrono();

		}catch (Exception e){
			// Any exception during setup, including a failed player or piece creation, sends the
			// user to Fragment_Menu_Islas instead of leaving a half-built round.
			catchExceptions();
		}
	}


	/**
	 * Builds a fresh drawable for one piece number: level 0 holds nivel3_piezaN.png and level 1
	 * rayo_nivel3_piezaN.png, both from isla2/juego1/ in the obb. A new instance is made per call,
	 * so a piece and its slot never share a drawable and their levels can differ.
	 */
	private LevelListDrawable getLevelListDrawable(int pieza)
	{
		LevelListDrawable levelList = new LevelListDrawable();

		switch (pieza)
		{
			case 1:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza1.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza1.png", "isla2/juego1/")));

				break;

			case 2:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza2.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza2.png", "isla2/juego1/")));

				break;

			case 3:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza3.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza3.png", "isla2/juego1/")));

				break;

			case 4:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza4.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza4.png", "isla2/juego1/")));

				break;

			case 5:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza5.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza5.png", "isla2/juego1/")));

				break;

			case 6:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza6.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza6.png", "isla2/juego1/")));

				break;

			case 7:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza7.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza7.png", "isla2/juego1/")));

				break;

			case 8:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza8.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza8.png", "isla2/juego1/")));

				break;

			case 9:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza9.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza9.png", "isla2/juego1/")));

				break;

			case 10:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza10.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza10.png", "isla2/juego1/")));

				break;

			case 11:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza11.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza11.png", "isla2/juego1/")));

				break;

			case 12:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza12.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza12.png", "isla2/juego1/")));

				break;

			case 13:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza13.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza13.png", "isla2/juego1/")));

				break;

			case 14:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza14.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza14.png", "isla2/juego1/")));

				break;

			case 15:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza15.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza15.png", "isla2/juego1/")));

				break;

			case 16:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza16.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza16.png", "isla2/juego1/")));

				break;

			case 17:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza17.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza17.png", "isla2/juego1/")));

				break;

			case 18:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza18.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza18.png", "isla2/juego1/")));

				break;

			case 19:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza19.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza19.png", "isla2/juego1/")));

				break;

			case 20:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza20.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza20.png", "isla2/juego1/")));

				break;

			case 21:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza21.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza21.png", "isla2/juego1/")));

				break;

			case 22:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza22.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza22.png", "isla2/juego1/")));

				break;

			case 23:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza23.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza23.png", "isla2/juego1/")));

				break;

			case 24:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza24.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza24.png", "isla2/juego1/")));

				break;

			// Any number outside 1 to 24 falls back to piece 1's images; the callers in this class
			// pass only 1 to 24.
			default:
				levelList.addLevel(0, 0, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("nivel3_pieza1.png", "isla2/juego1/")));
				levelList.addLevel(1, 1, new BitmapDrawable(getResources(),
						AppUtils.loadResourceFromObb("rayo_nivel3_pieza1.png", "isla2/juego1/")));

				break;
		}

		return levelList;
	}


	/**
	 * Creates the 24 draggable pieces, each tagged with its number through setPieza, given its own
	 * level-list drawable and a random start position, then adds them to relViews and attaches a
	 * separate MyTouchListener to each. defineRegionsDesti runs first so that checkElementRegion
	 * has bounds as soon as a drag can end.
	 */
	private void startGameElements()
	{
		// Slot bounds are captured now, after layout, and not refreshed later in this class.
		defineRegionsDesti();

		//Creamos cada elemento para ser arrastrado.
		final ImageViewPiezas pieza1 = new ImageViewPiezas(mainActivity);
		// The number set here is what MyTouchListener passes to checkElementRegion and
		// animateToPositionDesti, so it must match the slot with the same number.
		pieza1.setPieza(1);
		pieza1.setImageDrawable(getLevelListDrawable(1));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Position comes from margins in WRAP_CONTENT params: left between -25 and screen width
		// minus the piece width, top the same way with heights, so a piece may start up to 25 px
		// past the left or top edge. Example: a 1280 px wide screen and 150 px pieces give left
		// margins up to 1130.
		int leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		int topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		// Right and bottom margins stay 0; MyTouchListener later moves the piece by rewriting only
		// leftMargin and topMargin of these same params.
		params.setMargins(leftMargin, topAnim, 0, 0);
		pieza1.setLayoutParams(params);

		final ImageViewPiezas pieza2 = new ImageViewPiezas(mainActivity);
		pieza2.setPieza(2);
		pieza2.setImageDrawable(getLevelListDrawable(2));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params2.setMargins(leftMargin, topAnim, 0, 0);
		pieza2.setLayoutParams(params2);

		final ImageViewPiezas pieza3 = new ImageViewPiezas(mainActivity);
		pieza3.setPieza(3);
		pieza3.setImageDrawable(getLevelListDrawable(3));
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params3.setMargins(leftMargin, topAnim, 0, 0);
		pieza3.setLayoutParams(params3);

		final ImageViewPiezas pieza4 = new ImageViewPiezas(mainActivity);
		pieza4.setPieza(4);
		pieza4.setImageDrawable(getLevelListDrawable(4));
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params4.setMargins(leftMargin, topAnim, 0, 0);
		pieza4.setLayoutParams(params4);

		final ImageViewPiezas pieza5 = new ImageViewPiezas(mainActivity);
		pieza5.setPieza(5);
		pieza5.setImageDrawable(getLevelListDrawable(5));
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params5.setMargins(leftMargin, topAnim, 0, 0);
		pieza5.setLayoutParams(params5);

		final ImageViewPiezas pieza6 = new ImageViewPiezas(mainActivity);
		pieza6.setPieza(6);
		pieza6.setImageDrawable(getLevelListDrawable(6));
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params6.setMargins(leftMargin, topAnim, 0, 0);
		pieza6.setLayoutParams(params6);

		final ImageViewPiezas pieza7 = new ImageViewPiezas(mainActivity);
		pieza7.setPieza(7);
		pieza7.setImageDrawable(getLevelListDrawable(7));
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params7.setMargins(leftMargin, topAnim, 0, 0);
		pieza7.setLayoutParams(params7);

		final ImageViewPiezas pieza8 = new ImageViewPiezas(mainActivity);
		pieza8.setPieza(8);
		pieza8.setImageDrawable(getLevelListDrawable(8));
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params8.setMargins(leftMargin, topAnim, 0, 0);
		pieza8.setLayoutParams(params8);

		final ImageViewPiezas pieza9 = new ImageViewPiezas(mainActivity);
		pieza9.setPieza(9);
		pieza9.setImageDrawable(getLevelListDrawable(9));
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params9.setMargins(leftMargin, topAnim, 0, 0);
		pieza9.setLayoutParams(params9);

		final ImageViewPiezas pieza10 = new ImageViewPiezas(mainActivity);
		pieza10.setPieza(10);
		pieza10.setImageDrawable(getLevelListDrawable(10));
		RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params10.setMargins(leftMargin, topAnim, 0, 0);
		pieza10.setLayoutParams(params10);

		final ImageViewPiezas pieza11 = new ImageViewPiezas(mainActivity);
		pieza11.setPieza(11);
		pieza11.setImageDrawable(getLevelListDrawable(11));
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params11.setMargins(leftMargin, topAnim, 0, 0);
		pieza11.setLayoutParams(params11);

		final ImageViewPiezas pieza12 = new ImageViewPiezas(mainActivity);
		pieza12.setPieza(12);
		pieza12.setImageDrawable(getLevelListDrawable(12));
		RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params12.setMargins(leftMargin, topAnim, 0, 0);
		pieza12.setLayoutParams(params12);

		final ImageViewPiezas pieza13 = new ImageViewPiezas(mainActivity);
		pieza13.setPieza(13);
		pieza13.setImageDrawable(getLevelListDrawable(13));
		RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params13.setMargins(leftMargin, topAnim, 0, 0);
		pieza13.setLayoutParams(params13);

		final ImageViewPiezas pieza14 = new ImageViewPiezas(mainActivity);
		pieza14.setPieza(14);
		pieza14.setImageDrawable(getLevelListDrawable(14));
		RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params14.setMargins(leftMargin, topAnim, 0, 0);
		pieza14.setLayoutParams(params14);

		final ImageViewPiezas pieza15 = new ImageViewPiezas(mainActivity);
		pieza15.setPieza(15);
		pieza15.setImageDrawable(getLevelListDrawable(15));
		RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params15.setMargins(leftMargin, topAnim, 0, 0);
		pieza15.setLayoutParams(params15);

		final ImageViewPiezas pieza16 = new ImageViewPiezas(mainActivity);
		pieza16.setPieza(16);
		pieza16.setImageDrawable(getLevelListDrawable(16));
		RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params16.setMargins(leftMargin, topAnim, 0, 0);
		pieza16.setLayoutParams(params16);

		final ImageViewPiezas pieza17 = new ImageViewPiezas(mainActivity);
		pieza17.setPieza(17);
		pieza17.setImageDrawable(getLevelListDrawable(17));
		RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params17.setMargins(leftMargin, topAnim, 0, 0);
		pieza17.setLayoutParams(params17);

		final ImageViewPiezas pieza18 = new ImageViewPiezas(mainActivity);
		pieza18.setPieza(18);
		pieza18.setImageDrawable(getLevelListDrawable(18));
		RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params18.setMargins(leftMargin, topAnim, 0, 0);
		pieza18.setLayoutParams(params18);

		final ImageViewPiezas pieza19 = new ImageViewPiezas(mainActivity);
		pieza19.setPieza(19);
		pieza19.setImageDrawable(getLevelListDrawable(19));
		RelativeLayout.LayoutParams params19 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params19.setMargins(leftMargin, topAnim, 0, 0);
		pieza19.setLayoutParams(params19);

		final ImageViewPiezas pieza20 = new ImageViewPiezas(mainActivity);
		pieza20.setPieza(20);
		pieza20.setImageDrawable(getLevelListDrawable(20));
		RelativeLayout.LayoutParams params20 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params20.setMargins(leftMargin, topAnim, 0, 0);
		pieza20.setLayoutParams(params20);

		final ImageViewPiezas pieza21 = new ImageViewPiezas(mainActivity);
		pieza21.setPieza(21);
		pieza21.setImageDrawable(getLevelListDrawable(21));
		RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params21.setMargins(leftMargin, topAnim, 0, 0);
		pieza21.setLayoutParams(params21);

		final ImageViewPiezas pieza22 = new ImageViewPiezas(mainActivity);
		pieza22.setPieza(22);
		pieza22.setImageDrawable(getLevelListDrawable(22));
		RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params22.setMargins(leftMargin, topAnim, 0, 0);
		pieza22.setLayoutParams(params22);

		final ImageViewPiezas pieza23 = new ImageViewPiezas(mainActivity);
		pieza23.setPieza(23);
		pieza23.setImageDrawable(getLevelListDrawable(23));
		RelativeLayout.LayoutParams params23 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params23.setMargins(leftMargin, topAnim, 0, 0);
		pieza23.setLayoutParams(params23);

		final ImageViewPiezas pieza24 = new ImageViewPiezas(mainActivity);
		pieza24.setPieza(24);
		pieza24.setImageDrawable(getLevelListDrawable(24));
		RelativeLayout.LayoutParams params24 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftMargin = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenWidth()-widthElement);
		topAnim = AppUtils.getRandom(-25, mainActivity.getUtils().getScreenHeight()-heightElement);
		params24.setMargins(leftMargin, topAnim, 0, 0);
		pieza24.setLayoutParams(params24);

		// Added in number order, so piece 24 is drawn on top at the start until a touch brings
		// another piece to the front.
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
		relViews.addView(pieza13);
		relViews.addView(pieza14);
		relViews.addView(pieza15);
		relViews.addView(pieza16);
		relViews.addView(pieza17);
		relViews.addView(pieza18);
		relViews.addView(pieza19);
		relViews.addView(pieza20);
		relViews.addView(pieza21);
		relViews.addView(pieza22);
		relViews.addView(pieza23);
		relViews.addView(pieza24);

		// Each piece gets its own listener instance because MyTouchListener keeps per-drag state,
		// the offsets, params and move flag, in its fields.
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
		pieza13.setOnTouchListener(new MyTouchListener());
		pieza14.setOnTouchListener(new MyTouchListener());
		pieza15.setOnTouchListener(new MyTouchListener());
		pieza16.setOnTouchListener(new MyTouchListener());
		pieza17.setOnTouchListener(new MyTouchListener());
		pieza18.setOnTouchListener(new MyTouchListener());
		pieza19.setOnTouchListener(new MyTouchListener());
		pieza20.setOnTouchListener(new MyTouchListener());
		pieza21.setOnTouchListener(new MyTouchListener());
		pieza22.setOnTouchListener(new MyTouchListener());
		pieza23.setOnTouchListener(new MyTouchListener());
		pieza24.setOnTouchListener(new MyTouchListener());
	}



	/**
	 * Walks relViews' children from last to first and calls bringToFront on each piece not yet
	 * finalized. Each bringToFront moves a child behind those still unvisited, so every child is
	 * visited once, and afterwards all pieces still in play sit above any finalized piece still
	 * animating onto its slot.
	 */
	private void bringToFrontAllOthers()
	{	
		for(int i = relViews.getChildCount()-1; i >= 0 ; i--)
		{
			ImageViewPiezas nextChild = (ImageViewPiezas)relViews.getChildAt(i);
			
			if(!nextChild.isFinalized()) {
				nextChild.bringToFront();
			}
		}
	}

	
	
	
	//Pulsación sobre el elemento
	private final class MyTouchListener implements View.OnTouchListener
	{	
		/**
		 * dx and dy are the finger's offset from the piece's left and top margins at ACTION_DOWN,
		 * kept so the piece does not jump under the finger; x and y hold the latest raw position.
		 */
		float dx = 0, dy = 0, x = 0, y = 0;
		/**
		 * The piece's own RelativeLayout.LayoutParams, captured at ACTION_DOWN and edited in place
		 * on each move.
		 */
		RelativeLayout.LayoutParams parms;
		/**
		 * True only between an accepted ACTION_DOWN and the next ACTION_UP; MOVE and UP leave the
		 * piece alone without it.
		 */
		private boolean move=false;
	
		
		/**
		 * Drives one drag: DOWN accepts or refuses the gesture, MOVE tracks the finger by
		 * rewriting the margins, and UP places the piece, tests its slot and starts the snap
		 * animation on a hit.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			// getAction is compared without masking, so only the single-pointer DOWN, UP and MOVE
			// values match a case; any other action falls through to return true without changing
			// the piece.
			switch (event.getAction())
			{		
				case MotionEvent.ACTION_DOWN:
		
					Log.v("Event", "X position= "+event.getX());
					Log.v("Event", "Y position= "+event.getY());

					// Solo se arrastra si se toca dentro de la pieza, descontando los márgenes
					if(event.getX() > leftRightMargin && event.getX() < widthElement-leftRightMargin) {
						// Example with widthElement 150: event.getX must be above 20 and below
						// 130, so the outer 20 px band on each side never starts a drag; the
						// vertical check uses heightElement the same way.
						if(event.getY() > topBottomMargin && event.getY() < heightElement-topBottomMargin) {
						
							parms = (RelativeLayout.LayoutParams) view.getLayoutParams();	
							// Raw screen position minus the current margin; MOVE and UP subtract
							// it back so the margin follows the finger. Example: a press at raw x
							// 500 on a piece with leftMargin 440 gives dx 60, and a move to raw x
							// 700 sets leftMargin 640.
							dx = event.getRawX() - parms.leftMargin;
							dy = event.getRawY() - parms.topMargin;
							move = true;
							// The touched piece is raised above the others at the press and again
							// on each MOVE, so it is not drawn under another piece while dragged.
							view.bringToFront();
							fxSounds.playSoundNotReady(3, R.raw.sfx_arrastrar);

						} else {
							// Returning false on DOWN reports that this listener has not taken the
							// press, and move stays false, so any later MOVE or UP of this touch
							// leaves the piece in place.
							return false;
					   }

					} else {
						return false;
					}

					break;

				case MotionEvent.ACTION_UP:
			
					if(move)
					{
						x = event.getRawX();
						y = event.getRawY();
				
						// The final margins are set from the release point before the region test,
						// so a missed drop leaves the piece where it was let go.
						parms.leftMargin = (int) (x - dx);
						parms.topMargin = (int) (y - dy);
				
						view.setLayoutParams(parms);
						move = false;
			
						ImageViewPiezas pieza = (ImageViewPiezas)view;
						// The test uses the raw finger point, not the piece's corner or centre,
						// against the slot rect captured in defineRegionsDesti; the drop counts
						// when the finger lifts inside the slot with the same number.
						boolean inside = checkElementRegion(pieza.getPieza(), (int)x, (int)y);
						Log.v("Event", " Is inside= "+inside);
						
						// A hit is counted before the animation starts, so the last piece brings
						// the total to 24 at once even though its slot is revealed only when the
						// 100 ms animation ends.
						if(inside) {
							qttColocated++;
							animateToPositionDesti(pieza, pieza.getPieza());

							// The finish is posted 200 ms later, longer than the 100 ms snap
							// animation of the last piece.
							if(qttColocated == numPiezas) {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										finishGame(false);
									}

								}, 200);
							}
						}

					}

					// performClick runs on every UP, hit or not, keeping the click contract of
					// views with a touch listener.
					view.performClick();

					break;
			
				case MotionEvent.ACTION_MOVE:

					if(move)
					{
						x = event.getRawX();
						y = event.getRawY();
		
						parms.leftMargin = (int) (x - dx);
						parms.topMargin = (int) (y - dy);
						view.bringToFront();
						view.setLayoutParams(parms);
					}
					
					break;
					
			}
				// Accepted DOWN events and every MOVE and UP are reported as consumed.
				return true;
				
		}
		
	}
	
	
	
	
	/**
	 * Starts the countdown on a new Timer thread: the task runs at once and then with a 10 ms
	 * fixed delay between runs, so each tick can take a little longer than 10 ms and the 210 s bar
	 * is a nominal length. isCounting is set after scheduling, so the first run may see it false
	 * and skip one tick.
	 */
	private void startCrono()
	{
		myTimer = new Timer();
		
		MyTimerTask myTask = new MyTimerTask();
		
		//Empezamos el cronometro en 0 y un tick cada 10 milisegundos.
		myTimer.schedule(myTask, 0, 10);
		
		isCounting = true;
	}
	
	

	/**
	 * Each tick, while isCounting is true, either counts progress down by one and mirrors it on
	 * the bar, or, at zero, stops counting and ends the round as a loss. It runs on the Timer
	 * thread, so every view change is posted through runOnUiThread.
	 */
	class MyTimerTask extends TimerTask
	{ 
		
		@Override
		public void run()
		{
			if(isCounting)
			{
				if(progress > 0)
				{
					// Thunder fires when progress is exactly 21000 - 300 = 20700, 3 s into a full
					// bar; a round that starts below 20700 never takes this branch. The player is
					// created and started from the Timer thread.
					if (progress == timeMaxSegons*100-300) {
						mpTruenos = MediaPlayer.create(mainActivity, R.raw.sfx_truenos_1);
						mpTruenos.setLooping(false);
						mpTruenos.start();
					}

					// Lightning fires at 21000 - 21000 / 4 = 15750, a quarter of the bar used.
					// Like the thunder check it needs an exact match, so it fires once per round
					// and only if progress starts at or above 15750.
					if (progress == timeMaxSegons*100 - ((timeMaxSegons*100))/4) {
						mainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								startAnimationRayo(false);
							}
						});

						Log.v("Rayo", "Start animation rayo progress= "+progress);
					}

					// One tick is 10 ms of play; 100 ticks make one second in the time arithmetic
					// of finishGame and startNewLevel.
					progress--;
					mainActivity.runOnUiThread(new Runnable()
	                {
	                    @Override
	                    public void run()
	                    {
	                    	counterTime.setProgress(progress);
						}
	                });
					
				} else {
					// Cleared on the Timer thread before posting, so later ticks skip all work
					// while the posted runnable is pending.
					isCounting = false;
			
					// On time-out the lightning plays, controls are switched off and the round
					// ends as a loss; finishGame cancels the Timer, while the flash sequence keeps
					// running on its own Handler posts.
					mainActivity.runOnUiThread(new Runnable() {

						@Override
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
	 * Copies each slot view's layout bounds into its regionN field. getLeft and the others are
	 * relative to the slot's parent and are only meaningful after layout, which is why this runs
	 * from startGame inside the layout listener. A slot still sized 0 gives an empty Rect, and
	 * Rect.contains returns false for an empty rect, so that piece could never be placed.
	 */
	private void defineRegionsDesti()
	{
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

		Rect desti7 = new Rect();
		desti7.left = imageDesti7.getLeft();
		desti7.top = imageDesti7.getTop();
		desti7.bottom = imageDesti7.getBottom();
		desti7.right = imageDesti7.getRight();

		region7 = desti7;

		Rect desti8 = new Rect();
		desti8.left = imageDesti8.getLeft();
		desti8.top = imageDesti8.getTop();
		desti8.bottom = imageDesti8.getBottom();
		desti8.right = imageDesti8.getRight();

		region8 = desti8;

		Rect desti9 = new Rect();
		desti9.left = imageDesti9.getLeft();
		desti9.top = imageDesti9.getTop();
		desti9.bottom = imageDesti9.getBottom();
		desti9.right = imageDesti9.getRight();

		region9 = desti9;

		Rect desti10 = new Rect();
		desti10.left = imageDesti10.getLeft();
		desti10.top = imageDesti10.getTop();
		desti10.bottom = imageDesti10.getBottom();
		desti10.right = imageDesti10.getRight();

		region10 = desti10;

		Rect desti11 = new Rect();
		desti11.left = imageDesti11.getLeft();
		desti11.top = imageDesti11.getTop();
		desti11.bottom = imageDesti11.getBottom();
		desti11.right = imageDesti11.getRight();

		region11 = desti11;

		Rect desti12 = new Rect();
		desti12.left = imageDesti12.getLeft();
		desti12.top = imageDesti12.getTop();
		desti12.bottom = imageDesti12.getBottom();
		desti12.right = imageDesti12.getRight();

		region12 = desti12;

		Rect desti13 = new Rect();
		desti13.left = imageDesti13.getLeft();
		desti13.top = imageDesti13.getTop();
		desti13.bottom = imageDesti13.getBottom();
		desti13.right = imageDesti13.getRight();

		region13 = desti13;

		Rect desti14 = new Rect();
		desti14.left = imageDesti14.getLeft();
		desti14.top = imageDesti14.getTop();
		desti14.bottom = imageDesti14.getBottom();
		desti14.right = imageDesti14.getRight();

		region14 = desti14;

		Rect desti15 = new Rect();
		desti15.left = imageDesti15.getLeft();
		desti15.top = imageDesti15.getTop();
		desti15.bottom = imageDesti15.getBottom();
		desti15.right = imageDesti15.getRight();

		region15 = desti15;

		Rect desti16 = new Rect();
		desti16.left = imageDesti16.getLeft();
		desti16.top = imageDesti16.getTop();
		desti16.bottom = imageDesti16.getBottom();
		desti16.right = imageDesti16.getRight();

		region16 = desti16;

		Rect desti17 = new Rect();
		desti17.left = imageDesti17.getLeft();
		desti17.top = imageDesti17.getTop();
		desti17.bottom = imageDesti17.getBottom();
		desti17.right = imageDesti17.getRight();

		region17 = desti17;

		Rect desti18 = new Rect();
		desti18.left = imageDesti18.getLeft();
		desti18.top = imageDesti18.getTop();
		desti18.bottom = imageDesti18.getBottom();
		desti18.right = imageDesti18.getRight();

		region18 = desti18;

		Rect desti19 = new Rect();
		desti19.left = imageDesti19.getLeft();
		desti19.top = imageDesti19.getTop();
		desti19.bottom = imageDesti19.getBottom();
		desti19.right = imageDesti19.getRight();

		region19 = desti19;

		Rect desti20 = new Rect();
		desti20.left = imageDesti20.getLeft();
		desti20.top = imageDesti20.getTop();
		desti20.bottom = imageDesti20.getBottom();
		desti20.right = imageDesti20.getRight();

		region20 = desti20;

		Rect desti21 = new Rect();
		desti21.left = imageDesti21.getLeft();
		desti21.top = imageDesti21.getTop();
		desti21.bottom = imageDesti21.getBottom();
		desti21.right = imageDesti21.getRight();

		region21 = desti21;

		Rect desti22 = new Rect();
		desti22.left = imageDesti22.getLeft();
		desti22.top = imageDesti22.getTop();
		desti22.bottom = imageDesti22.getBottom();
		desti22.right = imageDesti22.getRight();

		region22 = desti22;

		Rect desti23 = new Rect();
		desti23.left = imageDesti23.getLeft();
		desti23.top = imageDesti23.getTop();
		desti23.bottom = imageDesti23.getBottom();
		desti23.right = imageDesti23.getRight();

		region23 = desti23;

		Rect desti24 = new Rect();
		desti24.left = imageDesti24.getLeft();
		desti24.top = imageDesti24.getTop();
		desti24.bottom = imageDesti24.getBottom();
		desti24.right = imageDesti24.getRight();

		region24 = desti24;
	}
	
	
	
	//animación para posicionar la pieza en el destino
	private void animateToPositionDesti(final ImageViewPiezas pieza, final int numPieza)
	{

		// The piece is marked finalized and stripped of its listener before the animation, so it
		// can no longer be dragged or counted again, and bringToFrontAllOthers and switchLevelList
		// skip it.
		pieza.setFinalized(true);
		pieza.setOnTouchListener(null);

		// Screen coordinates of the slot with the piece's number; for a number outside 1 to 24
		// they stay at 0, 0.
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

			case 13:
				imageDesti13.getLocationOnScreen(viewCoordsDesti);
				break;

			case 14:
				imageDesti14.getLocationOnScreen(viewCoordsDesti);
				break;

			case 15:
				imageDesti15.getLocationOnScreen(viewCoordsDesti);
				break;

			case 16:
				imageDesti16.getLocationOnScreen(viewCoordsDesti);
				break;

			case 17:
				imageDesti17.getLocationOnScreen(viewCoordsDesti);
				break;

			case 18:
				imageDesti18.getLocationOnScreen(viewCoordsDesti);
				break;

			case 19:
				imageDesti19.getLocationOnScreen(viewCoordsDesti);
				break;

			case 20:
				imageDesti20.getLocationOnScreen(viewCoordsDesti);
				break;

			case 21:
				imageDesti21.getLocationOnScreen(viewCoordsDesti);
				break;

			case 22:
				imageDesti22.getLocationOnScreen(viewCoordsDesti);
				break;

			case 23:
				imageDesti23.getLocationOnScreen(viewCoordsDesti);
				break;

			case 24:
				imageDesti24.getLocationOnScreen(viewCoordsDesti);
				break;
		}
	    
		int viewCoordsOrigen[] = new int[2];
		// Both points come from getLocationOnScreen, so their difference is the shift between the
		// two top-left corners whatever their parents. xDesti and yDesti hold the piece's position
		// here, xHorigen and yHorigen the slot's.
		pieza.getLocationOnScreen(viewCoordsOrigen);

		int xDesti = viewCoordsOrigen[0];
		int xHorigen = viewCoordsDesti[0];

		int yDesti = viewCoordsOrigen[1];
		int yHorigen = viewCoordsDesti[1];

		Log.v("Animate", "xDesti= "+xDesti);
		Log.v("Animate", "xHorigen= "+xHorigen);

		// Example: a slot at 400, 300 and a piece at 380, 330 give a shift of 20 on x and -30 on
		// y.
		int finalXPostition = xHorigen-xDesti;
		int finalYposition = yHorigen-yDesti;

		Log.v("Animate", "finalXPostition= "+finalXPostition);

		// Animating translationX and translationY from 0 moves the drawn piece without touching
		// its margins; both axes take 100 ms, linear.
		final ObjectAnimator animH = ObjectAnimator.ofFloat(pieza,"translationX", new float[]{0, finalXPostition}).setDuration(100);
		final ObjectAnimator animV = ObjectAnimator.ofFloat(pieza,"translationY", new float[]{0, finalYposition}).setDuration(100);

		animH.setInterpolator(new LinearInterpolator());
		animV.setInterpolator(new LinearInterpolator());

		// The set starts both axis animators together, and its own linear interpolator is applied
		// to each of them as well.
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
				// On end the correct-action effect plays, the matching slot is revealed already
				// holding the same picture, the moving piece is removed from relViews, and the
				// remaining pieces are reordered.
				fxSounds.playSoundNotReady(8, R.raw.sfx_accion_correcta);

				// Reveals the slot with the same number; for a number outside 1 to 24 no slot is
				// revealed, but the piece is still removed.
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

					case 13:
						imageDesti13.setVisibility(View.VISIBLE);
						break;

					case 14:
						imageDesti14.setVisibility(View.VISIBLE);
						break;

					case 15:
						imageDesti15.setVisibility(View.VISIBLE);
						break;

					case 16:
						imageDesti16.setVisibility(View.VISIBLE);
						break;

					case 17:
						imageDesti17.setVisibility(View.VISIBLE);
						break;

					case 18:
						imageDesti18.setVisibility(View.VISIBLE);
						break;

					case 19:
						imageDesti19.setVisibility(View.VISIBLE);
						break;

					case 20:
						imageDesti20.setVisibility(View.VISIBLE);
						break;

					case 21:
						imageDesti21.setVisibility(View.VISIBLE);
						break;

					case 22:
						imageDesti22.setVisibility(View.VISIBLE);
						break;

					case 23:
						imageDesti23.setVisibility(View.VISIBLE);
						break;

					case 24:
						imageDesti24.setVisibility(View.VISIBLE);
						break;
				}

				// Once removed, the piece is no longer among relViews' children, so
				// bringToFrontAllOthers and switchLevelList see only pieces still in play or still
				// animating.
				relViews.removeView(pieza);

				bringToFrontAllOthers();

			}
		});

	}
	
	
	
	/**
	 * Looks up the rect for the piece's number and returns Rect.contains for the point, true when
	 * left <= x < right and top <= y < bottom. Example: a region from 300, 200 to 450, 350 accepts
	 * 449, 349 but not 450, 200. Unknown numbers return false.
	 */
	private boolean checkElementRegion(int numPieza, int x, int y) 
	{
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
			case 7:
				isInside = region7.contains(x, y);
				break;
			case 8:
				isInside = region8.contains(x, y);
				break;
			case 9:
				isInside = region9.contains(x, y);
				break;
			case 10:
				isInside = region10.contains(x, y);
				break;
			case 11:
				isInside = region11.contains(x, y);
				break;
			case 12:
				isInside = region12.contains(x, y);
				break;
			case 13:
				isInside = region13.contains(x, y);
				break;
			case 14:
				isInside = region14.contains(x, y);
				break;
			case 15:
				isInside = region15.contains(x, y);
				break;
			case 16:
				isInside = region16.contains(x, y);
				break;
			case 17:
				isInside = region17.contains(x, y);
				break;
			case 18:
				isInside = region18.contains(x, y);
				break;
			case 19:
				isInside = region19.contains(x, y);
				break;
			case 20:
				isInside = region20.contains(x, y);
				break;
			case 21:
				isInside = region21.contains(x, y);
				break;
			case 22:
				isInside = region22.contains(x, y);
				break;
			case 23:
				isInside = region23.contains(x, y);
				break;
			case 24:
				isInside = region24.contains(x, y);
				break;
		}
		
		return isInside;
	}


	/**
	 * Sets one image level on the background, on each slot already VISIBLE and on each piece still
	 * in relViews that is not finalized; level 1 shows the rayo images and 0 the normal ones.
	 * Hidden slots are skipped and stay at level 0, so a slot revealed during a flash shows its
	 * normal image until the next switch.
	 */
	private void switchLevelList(int level)
	{
		fondo.setImageLevel(level);

		if(imageDesti1.getVisibility() == View.VISIBLE)
			imageDesti1.setImageLevel(level);

		if(imageDesti2.getVisibility() == View.VISIBLE)
			imageDesti2.setImageLevel(level);

		if(imageDesti3.getVisibility() == View.VISIBLE)
			imageDesti3.setImageLevel(level);

		if(imageDesti4.getVisibility() == View.VISIBLE)
			imageDesti4.setImageLevel(level);

		if(imageDesti5.getVisibility() == View.VISIBLE)
			imageDesti5.setImageLevel(level);

		if(imageDesti6.getVisibility() == View.VISIBLE)
			imageDesti6.setImageLevel(level);

		if(imageDesti7.getVisibility() == View.VISIBLE)
			imageDesti7.setImageLevel(level);

		if(imageDesti8.getVisibility() == View.VISIBLE)
			imageDesti8.setImageLevel(level);

		if(imageDesti9.getVisibility() == View.VISIBLE)
			imageDesti9.setImageLevel(level);

		if(imageDesti10.getVisibility() == View.VISIBLE)
			imageDesti10.setImageLevel(level);

		if(imageDesti11.getVisibility() == View.VISIBLE)
			imageDesti11.setImageLevel(level);

		if(imageDesti12.getVisibility() == View.VISIBLE)
			imageDesti12.setImageLevel(level);

		if(imageDesti13.getVisibility() == View.VISIBLE)
			imageDesti13.setImageLevel(level);

		if(imageDesti14.getVisibility() == View.VISIBLE)
			imageDesti14.setImageLevel(level);

		if(imageDesti15.getVisibility() == View.VISIBLE)
			imageDesti15.setImageLevel(level);

		if(imageDesti16.getVisibility() == View.VISIBLE)
			imageDesti16.setImageLevel(level);

		if(imageDesti17.getVisibility() == View.VISIBLE)
			imageDesti17.setImageLevel(level);

		if(imageDesti18.getVisibility() == View.VISIBLE)
			imageDesti18.setImageLevel(level);

		if(imageDesti19.getVisibility() == View.VISIBLE)
			imageDesti19.setImageLevel(level);

		if(imageDesti20.getVisibility() == View.VISIBLE)
			imageDesti20.setImageLevel(level);

		if(imageDesti21.getVisibility() == View.VISIBLE)
			imageDesti21.setImageLevel(level);

		if(imageDesti22.getVisibility() == View.VISIBLE)
			imageDesti22.setImageLevel(level);

		if(imageDesti23.getVisibility() == View.VISIBLE)
			imageDesti23.setImageLevel(level);

		if(imageDesti24.getVisibility() == View.VISIBLE)
			imageDesti24.setImageLevel(level);

		for (int i = relViews.getChildCount() - 1; i >= 0; i--) {
			ImageViewPiezas nextChild = (ImageViewPiezas) relViews.getChildAt(i);
			if (!nextChild.isFinalized()) {
				nextChild.setImageLevel(level);
			}
		}
	}


	/**
	 * Stops and releases the thunder player only while it is playing; a player that has finished
	 * is left as it is.
	 */
	private void stopTruenos()
	{
		if(mpTruenos != null && mpTruenos.isPlaying()) {
			mpTruenos.stop();
			mpTruenos.release();
		}
	}

	/**
	 * Plays one lightning strike: the scene switches to level 1, the thunder_shot narration starts
	 * if none is playing, the thunder clip is replaced by sfx_truenos_2, and a chain of Handler
	 * posts flips the levels back and forth. With newGame true the last step also calls
	 * startNewLevel.
	 */
	private void startAnimationRayo(final boolean newGame)
	{
		switchLevelList(1);

		// Narration is not interrupted: a new file starts only when speachSounds is not playing,
		// and create returns null when the file can't be opened, so start is guarded.
		if(speachSounds != null && !speachSounds.isPlaying()) {
			speachSounds = MediaPlayer.create(mainActivity, Uri.fromFile(new File(mainActivity.getPathSounds() + "island2_game1_thunder_shot.mp3")));

			if(speachSounds != null)
				speachSounds.start();

		}

		// Stopping first keeps two thunder clips from overlapping before mpTruenos is reassigned.
		stopTruenos();

		// sfx_truenos_2 plays once; create can return null, so the player is configured and
		// started only if it exists.
		mpTruenos = MediaPlayer.create(mainActivity, R.raw.sfx_truenos_2);

		if(mpTruenos != null) {
			mpTruenos.setLooping(false);
			mpTruenos.start();
		}

		// Timeline from the call: level 1 at 0 ms, 0 at 600, 1 at 800, 0 at 1100, 1 at 1200 and 0
		// at 1400, giving three flashes. Each Handler is created on the calling thread, which is
		// the UI thread in both callers, so every switch runs there.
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

												// With newGame true the next fragment opens only
												// after the last flash has returned the scene to
												// level 0.
												if(newGame)
													startNewLevel();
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



	//------------------ POP UP PAUSE -----------------
	
	
	private void showPopupPause()
	{
		// Builds the pause popup from popup_pause, inflated against relTotal for its layout params
		// but attached only at the end of this method, so images, fonts and listeners are all in
		// place before it shows.
		LayoutInflater layoutInflater = (LayoutInflater)mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout popupPause = (RelativeLayout)layoutInflater.inflate(R.layout.popup_pause, relTotal, false);

		ImageView fondoPopup = (ImageView)popupPause.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png", "general/"));
		
		ImageView image_resume = (ImageView)popupPause.findViewById(R.id.image_resume);
		image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png", "general/"));
		
		ImageView image_restart = (ImageView)popupPause.findViewById(R.id.image_restart);
		image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png", "general/"));
		
		ImageView image_exit = (ImageView)popupPause.findViewById(R.id.image_exit);
		image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png", "general/"));
		
		OutlineTextView textResume = (OutlineTextView) popupPause.findViewById(R.id.text_resume);
		textResume.setTypeface(mainActivity.getUtils().getTipoCN());
		
		OutlineTextView text_restart = (OutlineTextView) popupPause.findViewById(R.id.text_restart);
		text_restart.setTypeface(mainActivity.getUtils().getTipoCN());
		
		OutlineTextView text_exit = (OutlineTextView)popupPause.findViewById(R.id.text_exit);
		text_exit.setTypeface(mainActivity.getUtils().getTipoCN());
		
		textResume.setText(mainActivity.getString(R.string.dinoadventures_popuppausa_resume)+" ");
		text_restart.setText(mainActivity.getString(R.string.dinoadventures_popuppausa_restart)+" ");
		text_exit.setText(mainActivity.getString(R.string.dinoadventures_popuppausa_exit)+" ");
			
		RelativeLayout btn_resume = (RelativeLayout)popupPause.findViewById(R.id.btn_resume);
		// Resume frees the popup's drawables, removes it, restarts the countdown from the
		// unchanged progress, clears isPaused so the pause button works again and turns controls
		// back on.
		btn_resume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupPause != null)
					AppUtils.unbindDrawables(popupPause);

				mainActivity.playPopSound();
				relTotal.removeView(popupPause);
				isCounting = true;
				isPaused = false;
				AppUtils.disableEnableControls(true, relTotal);
			}
		});
			
		RelativeLayout btn_restart = (RelativeLayout)popupPause.findViewById(R.id.btn_restart);
		btn_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				if(popupPause != null)
					AppUtils.unbindDrawables(popupPause);

				// Restart calls setLoadPortadaGame(false) on MainActivity before replacing this
				// fragment with Fragment_Isla2_Game1; the replacement destroys this view, so
				// onDestroyView cancels the Timer and stops the players.
				mainActivity.setLoadPortadaGame(false);
				mainActivity.playPopSound();
				relTotal.removeView(popupPause);

				mainActivity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content, new Fragment_Isla2_Game1())
						.commit();

			}
		});
			
		RelativeLayout btn_exit = (RelativeLayout)popupPause.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(popupPause != null)
					AppUtils.unbindDrawables(popupPause);

				mainActivity.playPopSound();
				relTotal.removeView(popupPause);
				// Exit goes back to Fragment_Isla2_Mapa; no result is stored, since finishGame is
				// not called on this path.
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Mapa()).commit();
			}
		});
			
		// Adding the popup last puts it above every other child of relTotal.
		relTotal.addView(popupPause);
	}
	
	//-------------------------------------------------------------


	private void startNewLevel()
	{
		// Converts the bar back to whole seconds with integer division and stores the difference
		// from 210. Example: a bar at 15049 gives 150, so 60 is stored, and then
		// Fragment_Isla2_Game1_map2 replaces this fragment.
		int time = timeMaxSegons - (counterTime.getProgress() / 100);
		mainActivity.setTimeGameMapa(time);

		mainActivity.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Isla2_Game1_map2())
				.commit();
	}


	/**
	 * Ends the round: stops the countdown, turns controls off, builds a GameResultado with child
	 * id, parent id, game id 21 and a timestamp, fills in the outcome, stores it through
	 * MainActivity's database and shows the end popup with the flag the insert returns. error is
	 * true when the time ran out.
	 */
	private void finishGame(boolean error)
	{
		// Cancelling first stops the Timer before any sound or storage work.
		cancelTimers();
		AppUtils.disableEnableControls(false, relTotal);
		finishGame = true;

		Log.v("Resultado", "finishGame");

		mainActivity.trackPage("/ConstructAMap/end");

		GameResultado resultado = new GameResultado();

		// A missing child is stored as "-" rather than null, and the parent id below follows the
		// same rule.
		if(mainActivity.getChildActual() != null)
			resultado.setId_hijo(mainActivity.getChildActual().getId_child());
		else
			resultado.setId_hijo("-");
		
		// customerId is read from shared preferences with "" as default; TextUtils.isEmpty also
		// treats null as empty, so either case stores "-".
		if(!TextUtils.isEmpty(mainActivity.getUtils().getSharedPreferences().getString("customerId", ""))) {
			resultado.setId_padre(mainActivity.getUtils().getSharedPreferences().getString("customerId", ""));
		} else {
			resultado.setId_padre("-");
		}

		resultado.setId_juego("21");

		// Loss: the running thunder clip is swapped for sfx_truenos_3 along with the defeat
		// effect, superado is set to 0 and the finished narration plays if none is playing; no
		// time is stored on this path.
		if (error)
		{
			stopTruenos();

			fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
			mpTruenos = MediaPlayer.create(mainActivity, R.raw.sfx_truenos_3);
			mpTruenos.setLooping(false);
			mpTruenos.start();

			resultado.setSuperado(0);

			if(speachSounds != null && !speachSounds.isPlaying()) {
				speachSounds = MediaPlayer.create(mainActivity, Uri.fromFile(new File(mainActivity.getPathSounds() + "intro_general_game_finished.mp3")));

				if(speachSounds != null)
					speachSounds.start();

			}
			
		} else {
			fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);

			if(speachSounds != null && !speachSounds.isPlaying()) {
				speachSounds = MediaPlayer.create(mainActivity, Uri.fromFile(new File(mainActivity.getPathSounds() + "island2_game1_game_won.mp3")));

				if(speachSounds != null)
					speachSounds.start();

			}

			// Win: elapsed seconds are 210 minus the bar value in whole seconds. Example: a bar at
			// 12345 gives 123, so the result string is "87".
			int time = timeMaxSegons - (counterTime.getProgress() / 100);
			resultado.setResultado(time+"");
		}

		// The timestamp comes from AppUtils.getTimeStamp and is set for both outcomes.
		resultado.setFecha(AppUtils.getTimeStamp());

		// insertNewResultado returns a boolean that is passed on to showPopupEndGame as its first
		// argument.
		boolean isRecord = mainActivity.getDatabase().insertNewResultado(resultado);

		mainActivity.showPopupEndGame(isRecord, resultado, 1);
	}


	/**
	 * Stops counting and cancels the Timer; myTimer is set to null, so a second call, as when
	 * finishGame is followed by onDestroyView, does nothing more than clear the flag.
	 */
	private void cancelTimers()
	{
		isCounting = false;

		if(myTimer != null)
		{
			myTimer.cancel();
			myTimer = null;
		}
	}



	/**
	 * Replaces this fragment with the island menu; used when startGame throws.
	 */
	private void catchExceptions(){
		mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
	}
	
	
	/**
	 * Teardown when the view goes away: frees drawables under relTotal, stops the countdown,
	 * releases the effect pool, and stops and releases each MediaPlayer that is playing at this
	 * point.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		if(relTotal != null)
			AppUtils.unbindDrawables(relTotal);

		cancelTimers();

		if(fxSounds != null)
			fxSounds.stopReleaseSound();

		// Each player is checked for null before isPlaying, since the create calls in this class
		// can leave a field null.
		if(speachSounds != null && speachSounds.isPlaying()) {
			speachSounds.stop();
			speachSounds.release();
		}

		if(mpLargeSounds1 != null && mpLargeSounds1.isPlaying()) {
			mpLargeSounds1.stop();
			mpLargeSounds1.release();
		}

		if(mpLargeSounds2 != null && mpLargeSounds2.isPlaying()) {
			mpLargeSounds2.stop();
			mpLargeSounds2.release();
		}

		if(mpTruenos != null && mpTruenos.isPlaying()) {
			mpTruenos.stop();
			mpTruenos.release();
		}
	}



}

/*
 * Shows an animated tutorial overlay for one of fifteen mini-games (five islands with three games
 * each) or for the story screen, and closes it when the player taps. startTutorial picks a builder
 * by island and game. The builder inflates the overlay layout, loads its images through
 * AppUtils.loadResourceFromObb, wires close-on-tap handlers and adds the overlay to the activity's
 * root layout; once the overlay has been laid out, a matching loop method moves a hand image
 * between marker views, often carrying a piece with it. Each step of a loop is chained through
 * animator end listeners and Handler delays and first checks the shared isVisible flag. The layout
 * listener sets that flag and finishTutorial clears it, so closing the overlay stops whatever step
 * is still pending. finishTutorial removes the overlay, passes it to AppUtils.unbindDrawables,
 * runs the activity's cleanup and then calls the end listener.
 */
package com.garleno.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla2.game2.AnimationFactory;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.plattysoft.leonids.ParticleSystem;

/**
 * Keeps the state of one tutorial at a time: isVisible, the host activity and the listener are
 * shared by whichever overlay is showing. A new tutorial should therefore only be started after
 * the previous one has gone through finishTutorial; otherwise isVisible is still true and the new
 * overlay's layout listener never starts its loop.
 */
public class ControllerTutoriales {
	/**
	 * Callback that lets the caller learn the overlay was closed. finishTutorial calls it last,
	 * after the overlay has been removed from the root layout and the activity's cleanup has run,
	 * so the caller can safely show the game screen from inside it.
	 */
	public interface onEndTutorial{
		 public void onTutorialEnd();
	}
	/**
	 * End listener used by finishTutorial; it may be null, in which case closing simply skips the
	 * callback. Both setOnEndAnimation and startTutorial overwrite it, so the value passed to the
	 * most recent of the two calls wins.
	 */
	private onEndTutorial mTutorialListener;
	
	/**
	 * Host activity, set from the Context given to startTutorial, so that Context must be a
	 * MainActivity or the cast throws ClassCastException. Every builder inflates through it, reads
	 * fonts and strings from it and adds its overlay to its root layout, and finishTutorial calls
	 * its cleanup.
	 */
	MainActivity p;
	/**
	 * Single gate for the whole animation chain. A new overlay's layout listener only starts the
	 * loop while this is false and then sets it true; every end listener and posted runnable
	 * checks it before acting, and finishTutorial sets it false, so callbacks that fire after the
	 * overlay has closed return without touching views or scheduling another step.
	 */
	private boolean isVisible = false;
	/**
	 * Island and game of the last request, recorded by startTutorial before it dispatches to a
	 * builder.
	 */
	int islaActual = -1;
	int juegoActual = -1;
	
	private boolean cancelTutorial = false;
	/**
	 * Milliseconds the hand stays pressed before the next step in the 3.3, 4.1 and 5.2 loops.
	 * Because those loops add it once per tap, raising it to 500 lengthens a 3.3 cycle by 3 × 200
	 * = 600 ms.
	 */
	int timeClick = 300;
	/**
	 * Length in milliseconds of every hand and piece move in all loops except the 600 ms sweep of
	 * the story tutorial. With the default 300, a move of 240 px under the linear interpolators
	 * covers 80 px every 100 ms; changing it changes the cycle length of every tutorial at once.
	 */
	int durationAnimations = 300;
    
    /**
     * Replaces the end listener without starting or stopping anything. Since startTutorial assigns
     * its own listener argument, a listener set here only lasts until the next startTutorial call.
     */
    public void setOnEndAnimation(onEndTutorial listener) { 	           
    	mTutorialListener=listener;	          
    }  
	
	
	/**
	 * Entry point. Stores the listener, island, game and host activity and clears the running
	 * flag's companion state, then builds the story tutorial when isHistory is true, ignoring
	 * island and game, or otherwise the tutorial for island 1 to 5 and game 1 to 3. For example
	 * isla 3 with juego 2 runs startTutorialJuego32. Any other pair matches no case, so no overlay
	 * is added and the listener is never called.
	 */
	public void startTutorial(Context context, int isla, int juego, 
			boolean isHistory, onEndTutorial listener)
	{
		mTutorialListener = listener;
		cancelTutorial = false;
		islaActual = isla;
		juegoActual = juego;
		// The cast has to happen before any builder runs, since every builder inflates its layout
		// through p, uses p's utils for typefaces and adds the overlay to p's root layout.
		p = (MainActivity)context;
		if(!isHistory)
		{
			// Outer switch picks the island, inner switch the game. A game number outside 1 to 3
			// falls through the inner switch without a match and the break leaves the outer one,
			// so nothing is shown for it.
			switch(isla)
			{
			case 1: 
					switch(juego)
					{
					case 1: startTutorialJuego11(); break;
					case 2: startTutorialJuego12(); break;
					case 3: startTutorialJuego13(); break;
					}
					break;
			case 2:
					switch(juego)
					{
					case 1: startTutorialJuego21(); break;
					case 2: startTutorialJuego22(); break;
					case 3: startTutorialJuego23(); break;
					}
					break;
			case 3:
					switch(juego)
					{
					case 1: startTutorialJuego31(); break;
					case 2: startTutorialJuego32(); break;
					case 3: startTutorialJuego33(); break;
					}
					break;
			case 4:
					switch(juego)
					{
					case 1: startTutorialJuego41(); break;
					case 2: startTutorialJuego42(); break;
					case 3: startTutorialJuego43(); break;
					}		
					break;
			case 5:
					switch(juego)
					{
					case 1: startTutorialJuego51(); break;
					case 2: startTutorialJuego52(); break;
					case 3: startTutorialJuego53(); break;
					}
					break;
			}
		}else
		{
			// Story path: island and game were stored above but play no part in choosing this
			// tutorial.
			showTutorialHistorias();
		}

	}
	    
	/**
	 * Builds the story-screen overlay: the popup background, the hand image twice (the moving hand
	 * and the marker it travels to), the start button image and the first dino frame. The
	 * animation is deferred to the first layout pass and the overlay is attached last, after its
	 * tap handlers are in place.
	 */
	private void showTutorialHistorias()
	{
		LayoutInflater inflater =(LayoutInflater) p.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflated against the root layout with attachToRoot false, so the overlay gets layout
		// params from that parent but is only attached by the addView call at the end, once every
		// image and listener has been set.
		final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_histories,  p.getRelTotalApp(), false);
		
		// The start label gets the typeface from getTipoCN on the activity's utils and the shared
		// OK string; every builder in this class sets this label the same way.
		OutlineTextView text_start = (OutlineTextView)relTutorial.findViewById(R.id.text_start);
		text_start.setTypeface(p.getUtils().getTipoCN());
		text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

		ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
		// Images are fetched by file name and folder through AppUtils.loadResourceFromObb; the
		// popup background and both hand images come from the general folder and are reused by all
		// tutorials here.
		fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
		final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
		mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		// manodesti only serves as a target: the loop reads its on-screen position and translates
		// mano until it sits there.
		final ImageView manodesti = (ImageView) relTutorial.findViewById(R.id.manodesti);
		manodesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		
		final ImageView fondobtn1=(ImageView)relTutorial.findViewById(R.id.image_start);
		// The button image is only replaced when the asset loads; on null the layout's own image
		// stays. The loader is called a second time to get the bitmap that is actually set.
		if(AppUtils.loadResourceFromObb("login_btn.png", "general/")!=null){
			fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		}

		final ImageView dino = (ImageView) relTutorial.findViewById(R.id.dino_tutorial);
		// First of the four story frames; the loop swaps this view through tutorialcuentos_1 to
		// tutorialcuentos_4 on every cycle.
		dino.setImageBitmap(AppUtils.loadResourceFromObb("tutorialcuentos_1.png", "general/"));
		
		// Screen positions are only meaningful once the overlay has been measured and laid out, so
		// the loop is started from the first global layout pass instead of here.
		ViewTreeObserver vto = relTutorial.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@SuppressLint("NewApi")
			@Override 
			public void onGlobalLayout() { 
				// Starts only while no tutorial is marked visible, which also keeps later layout
				// passes from starting a second chain before the listener is removed.
				if(!isVisible)
				{
					isVisible = true;
					relTutorial.setVisibility(View.VISIBLE);
					// Called from here once, then only by itself at the end of each cycle, so one
					// overlay has exactly one running chain.
					startTutorialHistorias(relTutorial, mano, manodesti, dino);
					// removeOnGlobalLayoutListener exists from API 16 (Jelly Bean); older devices
					// use the deprecated removeGlobalOnLayoutListener. Removing the listener keeps
					// the layout passes caused by image swaps from reaching it again.
					if (Build.VERSION.SDK_INT < 16) {
						relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
					} else {
						relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
					}
				}
			} 
		}); 
		
		// Both the start button and a tap anywhere on the overlay close the tutorial through
		// finishTutorial; there is no step-by-step advance, the player only dismisses it.
		RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});
		
		relTutorial.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});
		
		// Attaching to the root layout triggers the layout pass the listener above waits for.
		p.getRelTotalApp().addView(relTutorial);
	}
	
	/**
	 * One cycle of the story tutorial, restarted by itself until isVisible turns false. The hand
	 * moves to manodesti, presses while the dino shows frame 2, returns to its start, then sweeps
	 * twice the distance in 600 ms while the dino shows frames 3 and 4. With default timing a
	 * cycle lasts about 500 + 300 + 200 + 300 + 600 + 500 = 2400 ms.
	 */
	private void startTutorialHistorias(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti, final ImageView dino)
	{
		Log.v("Tutorial", "startTutorialHistorias");
		if(isVisible)
		{
			// Images are reset at the top of each cycle because the previous one ended with the
			// pressed hand and dino frame 4 showing.
			mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
			dino.setImageBitmap(AppUtils.loadResourceFromObb("tutorialcuentos_1.png", "general/"));
			
			// Zero-duration animators put the hand's translation back to 0, so this cycle measures
			// from its laid-out spot rather than from where the last double sweep left it.
			ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano,"translationX",0).setDuration(0);
			ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano,"translationY",0).setDuration(0);
			animHInicial.setInterpolator(new LinearInterpolator());
			animVInicial.setInterpolator(new LinearInterpolator());
			AnimatorSet animatorSetInicial = new AnimatorSet();
			animatorSetInicial.setInterpolator(new LinearInterpolator());
			animatorSetInicial.play(animHInicial).with(animVInicial);
			animatorSetInicial.start();
			
			((ImageView) relTutorial.findViewById(R.id.interactdino)).setVisibility(View.VISIBLE);
			
			((AnimationDrawable)((ImageView) relTutorial.findViewById(R.id.interactdino)).getBackground()).start();
			
			// The offsets are the screen-space difference between target and hand, which is
			// exactly the translation needed because translation shifts a view from its laid-out
			// place. A hand at (100, 400) and a target at (300, 250) give finalXposition 200 and
			// finalYPostition -150.
			final int[] viewCoordsOrigen = new int[2];
			mano.getLocationOnScreen(viewCoordsOrigen);
			int[] viewCoords = new int[2];
			manodesti.getLocationOnScreen(viewCoords);
			
			final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
			final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];
			
			// First move: from no translation to the target over durationAnimations, after the 500
			// ms start delay set on the AnimatorSet below; play(animH).with(animV) runs both axes
			// together so the hand travels in a straight line.
			ObjectAnimator animH = ObjectAnimator.ofFloat(mano,"translationX",0, finalXposition).setDuration(durationAnimations);
			ObjectAnimator animV = ObjectAnimator.ofFloat(mano,"translationY",0, finalYPostition).setDuration(durationAnimations);		
			animH.setInterpolator(new LinearInterpolator());
			animV.setInterpolator(new LinearInterpolator());
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setStartDelay(500);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(animH).with(animV);
			// Each end listener checks isVisible again because the overlay may have been closed
			// while the move was running.
			animatorSet.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}					
				@Override
				public void onAnimationEnd(Animator animation) {
					if(isVisible)
					{
						// Any exception inside a step sends the overlay through finishTutorial,
						// which also ends the chain by clearing isVisible.
						try 
						{
							mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
							dino.setImageBitmap(AppUtils.loadResourceFromObb("tutorialcuentos_2.png", "general/"));
							// The no-argument Handler posts to the current thread's looper; the
							// 200 ms delay keeps the pressed hand and dino frame 2 on screen
							// before the hand returns.
							Handler handler2 = new Handler();
							handler2.postDelayed(new Runnable() {										
								public void run() {
									try 
									{	
										if(isVisible)
										{
											((ImageView) relTutorial.findViewById(R.id.interactdino)).setVisibility(View.GONE);
											// The hand opens before the return move, which runs
											// the offsets backwards to 0 so the sweep starts from
											// the hand's own spot.
											mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));	
											ObjectAnimator animH = ObjectAnimator.ofFloat(mano,"translationX", finalXposition, 0).setDuration(durationAnimations);
											ObjectAnimator animV = ObjectAnimator.ofFloat(mano,"translationY", finalYPostition, 0).setDuration(durationAnimations);
											animH.setInterpolator(new LinearInterpolator());
											animV.setInterpolator(new LinearInterpolator());
											AnimatorSet animatorSet = new AnimatorSet();					
											animatorSet.setInterpolator(new LinearInterpolator());
											animatorSet.play(animH).with(animV);
											animatorSet.addListener(new AnimatorListenerAdapter() {										
												@Override
												public void onAnimationStart(Animator animation) {
												}					
												@Override
												public void onAnimationEnd(Animator animation) {
													if(isVisible)
													{
														try 
														{
															// The sweep runs from 0 to twice the offset,
															// carrying the hand past the target along the same
															// line: with offsets (200, -150) it ends at (400,
															// -300) after 600 ms, twice the default move time
															// for twice the distance.
															ObjectAnimator animH = ObjectAnimator.ofFloat(mano,"translationX", 0, finalXposition*2).setDuration(600);
															ObjectAnimator animV = ObjectAnimator.ofFloat(mano,"translationY", 0, finalYPostition*2).setDuration(600);
															animH.setInterpolator(new LinearInterpolator());
															animV.setInterpolator(new LinearInterpolator());
															AnimatorSet animatorSet = new AnimatorSet();					
															animatorSet.setInterpolator(new LinearInterpolator());
															animatorSet.play(animH).with(animV);
															animatorSet.addListener(new AnimatorListenerAdapter() {										
																@Override
																public void onAnimationStart(Animator animation) {
																}					
																@Override
																public void onAnimationEnd(Animator animation) {
																	if(isVisible)
																	{
																		try 
																		{	
																			// After the sweep, a 500 ms pause and then the whole
																			// cycle starts over from the reset.
																			Handler handler2 = new Handler();
																			handler2.postDelayed(new Runnable() {										
																				public void run() {
																					try 
																					{	
																						if(isVisible)
																							startTutorialHistorias(relTutorial, mano, manodesti, dino);
																					} catch (Exception e) {
																						finishTutorial(relTutorial);
																					}
																				}
																			}, 500);																	
																		} catch (Exception e) {
																			finishTutorial(relTutorial);
																		}
																	}
																}
															});
															// The sweep is started before the image swaps that
															// follow, so the pressed hand and dino frame 3
															// appear as it begins, and frame 4 replaces frame 3
															// 200 ms into the 600 ms sweep.
															animatorSet.start();
															
															mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
															dino.setImageBitmap(AppUtils.loadResourceFromObb("tutorialcuentos_3.png", "general/"));
															
															Handler handler2 = new Handler();
															handler2.postDelayed(new Runnable() {										
																public void run() {
																	try 
																	{	
																		if(isVisible)
																		{
																			dino.setImageBitmap(AppUtils.loadResourceFromObb("tutorialcuentos_4.png", "general/"));
																		}
																	} catch (Exception e) {
																		finishTutorial(relTutorial);
																	}
																}
															}, 200);
														} catch (Exception e) {
															finishTutorial(relTutorial);
														}
													}
												}
											});
											animatorSet.start();
										}
									} catch (Exception e) {
										finishTutorial(relTutorial);
									}
								}
							}, 200);							
						} catch (Exception e) {
							finishTutorial(relTutorial);
						}
					}
				}
			});
			animatorSet.start();
		}	
	}	
	
	/**********************************************************************************
	 * *********************************************************************************
	 * TUTORIAL ISLA 1 JUEGO 1
	 * *********************************************************************************
	 * *********************************************************************************/
	private void startTutorialJuego11()
	{
		// Builds the tutorial for island 1, game 1: besides the shared popup, hand, target marker
		// and button it shows two fruit images from the isla1/juego1 folder and a cross image that
		// the loop toggles.
		LayoutInflater inflater =(LayoutInflater) p.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Same inflate-then-attach pattern as every builder: the overlay is only added to the root
		// layout once fully prepared.
		final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla1_juego1,  p.getRelTotalApp(), false);
		
		OutlineTextView text_start = (OutlineTextView)relTutorial.findViewById(R.id.text_start);
		text_start.setTypeface(p.getUtils().getTipoCN());
		text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

		ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
		fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
		final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
		mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		final ImageView manodesti = (ImageView) relTutorial.findViewById(R.id.manodesti);
		manodesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		
		final ImageView fondobtn1=(ImageView)relTutorial.findViewById(R.id.image_start);
		if(AppUtils.loadResourceFromObb("login_btn.png", "general/")!=null){
			fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		}

		ImageView fruta1 = (ImageView) relTutorial.findViewById(R.id.fruta1);
		fruta1.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_manzana.png", "isla1/juego1/"));
		
		ImageView fruta2 = (ImageView) relTutorial.findViewById(R.id.fruta2);
		fruta2.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_melon.png", "isla1/juego1/"));
		
		final ImageView cruz = (ImageView) relTutorial.findViewById(R.id.cruz);
		// The cross is handed to the loop, which hides it at the start of each cycle and shows it
		// when the hand lands on the marker.
		cruz.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_cruz.png", "isla1/juego1/"));
		
		ViewTreeObserver vto = relTutorial.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@SuppressLint("NewApi")
			@Override 
			public void onGlobalLayout() { 
				if(!isVisible)
				{
					isVisible = true;
					relTutorial.setVisibility(View.VISIBLE);
					// Only the hand, its marker and the cross are passed on; the two fruit images
					// keep the look set here for the whole tutorial.
					startTutorial11(relTutorial, mano, manodesti, cruz);
					if (Build.VERSION.SDK_INT < 16) {
						relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
					} else {
						relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
					}
				}
			} 
		}); 
		
		RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});
		
		// A tap anywhere on the overlay closes it, the same as the start button.
		relTutorial.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});
		
		p.getRelTotalApp().addView(relTutorial);
	}
	
	/**
	 * Loop for island 1, game 1: hides the cross, moves the hand to manodesti after 500 ms, then
	 * switches to the pressed hand and shows the cross, and 500 ms later starts over. No return
	 * move is animated; the reset at the next cycle's start snaps the hand back. With defaults one
	 * cycle is 500 + 300 + 500 = 1300 ms.
	 */
	private void startTutorial11(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti, final ImageView cruz)
	{
		Log.v("Tutorial", "startTutorial11");
		if(isVisible)
		{
			mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
			// Hidden at the top of each cycle so it only reappears when the hand presses.
			cruz.setVisibility(View.INVISIBLE);
			// This reset is what brings the hand back from the marker between cycles, since
			// nothing else moves it home.
			ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano,"translationX",0).setDuration(0);
			ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano,"translationY",0).setDuration(0);
			animHInicial.setInterpolator(new LinearInterpolator());
			animVInicial.setInterpolator(new LinearInterpolator());
			AnimatorSet animatorSetInicial = new AnimatorSet();
			animatorSetInicial.setInterpolator(new LinearInterpolator());
			animatorSetInicial.play(animHInicial).with(animVInicial);
			animatorSetInicial.start();
			final int[] viewCoordsOrigen = new int[2];
			mano.getLocationOnScreen(viewCoordsOrigen);
			int[] viewCoords = new int[2];
			manodesti.getLocationOnScreen(viewCoords);
			
			// For example a hand at (50, 600) and a marker at (410, 320) give a move of 360 px
			// right and 280 px up.
			final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
			final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];
			
			ObjectAnimator animH = ObjectAnimator.ofFloat(mano,"translationX",0, finalXposition).setDuration(durationAnimations);
			ObjectAnimator animV = ObjectAnimator.ofFloat(mano,"translationY",0, finalYPostition).setDuration(durationAnimations);		
			animH.setInterpolator(new LinearInterpolator());
			animV.setInterpolator(new LinearInterpolator());
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setStartDelay(500);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(animH).with(animV);
			animatorSet.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					if(isVisible)
					{
						// Switching to the pressed hand and showing the cross together makes the
						// tap and its result appear in the same frame.
						mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
						cruz.setVisibility(View.VISIBLE);
						
						// The next cycle is posted rather than run at once, so the cross and the
						// pressed hand stay visible for 500 ms.
						Handler handler2 = new Handler();
						handler2.postDelayed(new Runnable() {										
							public void run() {
								try 
								{	
									if(isVisible)
									{
										startTutorial11(relTutorial, mano, manodesti, cruz);
									}
								} catch (Exception e) {
									finishTutorial(relTutorial);

								}
							}
						}, 500);
					}
				}
			});
			animatorSet.start();
		}	
	}	
	

    /**
     * Builds island 1, game 2. Besides the shared views it loads the egg twice, as the moving egg
     * and as huevodesti, the spot the egg is dragged to, plus a static tutorial image from the
     * isla1/juego2 folder.
     */
    private void startTutorialJuego12(){

        LayoutInflater inflater = (LayoutInflater)p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial = (RelativeLayout)inflater.inflate(R.layout.tutorial_isla1_juego2,p.getRelTotalApp(),false);

        OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

        ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));

        final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        final ImageView manodesti = (ImageView) relTutorial.findViewById(R.id.manodesti);
        manodesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
        if(AppUtils.loadResourceFromObb("login_btn.png", "general/")!=null)
        fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));

        final ImageView huevo = (ImageView) relTutorial.findViewById(R.id.huevo);
        huevo.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego2_huevo.png", "isla1/juego2/"));

        // Only its position matters to the loop: the egg is translated until it lies over this
        // view.
        final ImageView huevodesti = (ImageView) relTutorial.findViewById(R.id.huevodesti);
        huevodesti.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego2_huevo.png", "isla1/juego2/"));

        ImageView image_tutorial = (ImageView) relTutorial.findViewById(R.id.image_tutorial);
        image_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial.png", "isla1/juego2/"));

        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if(!isVisible) {

                    isVisible = true;
                    relTutorial.setVisibility(View.VISIBLE);

                    // The loop gets the hand, its marker, the egg and the egg's destination; the
                    // tutorial image is left as loaded.
                    startTutorial12(relTutorial,mano,manodesti,huevo,huevodesti);

                    if (Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        // Closing by button or by a tap on the overlay both go through finishTutorial, which also
        // stops the drag loop.
        RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finishTutorial(relTutorial);

            }
        });

        relTutorial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finishTutorial(relTutorial);

            }
        });

        p.getRelTotalApp().addView(relTutorial);

    }

    // Moves the hand to the egg, drags the egg to its target, then repeats while the tutorial is visible.
    private void startTutorial12(final RelativeLayout relTutorial,final ImageView mano,final ImageView manodesti,final ImageView huevo,final ImageView huevodesti){

        Log.v("Tutorial","startTutorial12");
        if(isVisible) {

            // With default timing a cycle is 500 delay, 300 move to the marker, 300 pause, 100
            // delay, 300 drag, 300 pause, egg hidden, 500 pause: about 2300 ms.
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0).setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());

            // The egg is reset together with the hand because the previous cycle left it
            // translated onto huevodesti and hidden; it is made visible again right after the
            // reset.
            ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(huevo, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(huevo, "translationY", 0).setDuration(0);
            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);

            animatorSetInicial.start();
            huevo.setVisibility(View.VISIBLE);
            final int[] viewCoordsOrigen = new int[2];
            // The hand offset is measured once per cycle and reused below as the starting point of
            // the drag, since the hand's translation equals it when the first move ends.
            mano.getLocationOnScreen(viewCoordsOrigen);
            final int[] viewCoords = new int[2];

            manodesti.getLocationOnScreen(viewCoords);
            final int finalYPostition =  viewCoords[1] - viewCoordsOrigen[1];
            final int finalXposition =  viewCoords[0] - viewCoordsOrigen[0];

            ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0, finalXposition).setDuration(durationAnimations);
            ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0,finalYPostition).setDuration(durationAnimations);
            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(isVisible) {
                        // A 300 ms pause lets the open hand rest on the egg's marker before it
                        // presses and drags.
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if(isVisible) {
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                                        // The egg's offset is measured only now, from its current,
                                        // reset position to huevodesti, so it reflects the layout
                                        // at the moment of the drag.
                                        final int[] viewCoordsOrigen = new int[2];
                                        huevo.getLocationOnScreen(viewCoordsOrigen);
                                        final int[] viewCoords = new int[2];
                                        huevodesti.getLocationOnScreen(viewCoords);
                                        final int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                        final int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];
                                        // Debug output of both offsets under the tag Huevo.
                                        Log.v("Huevo", "finalXposition2= " + finalXposition2);
                                        Log.v("Huevo", "finalYPostition2= " + finalYPostition2);

                                        Log.v("Huevo", "finalXposition= " + finalXposition);
                                        Log.v("Huevo", "finalYPostition= " + finalYPostition);
                                        // Hand and egg move by the same offset at the same time,
                                        // so the hand appears to carry the egg: with the hand at
                                        // translation (120, 80) and an egg offset of (-40, 260),
                                        // the hand goes from (120, 80) to (80, 340) while the egg
                                        // goes from (0, 0) to (-40, 260).
                                        ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + finalYPostition2).setDuration(durationAnimations);
                                        animH.setInterpolator(new LinearInterpolator());
                                        animV.setInterpolator(new LinearInterpolator());
                                        ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(huevo, "translationX", 0, finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(huevo, "translationY", 0, finalYPostition2).setDuration(durationAnimations);
                                        animHHuevo.setInterpolator(new LinearInterpolator());
                                        animVHuevo.setInterpolator(new LinearInterpolator());
                                        AnimatorSet animatorSet = new AnimatorSet();
                                        // A short 100 ms delay separates the press image from the
                                        // start of the drag.
                                        animatorSet.setStartDelay(100);
                                        animatorSet.setInterpolator(new LinearInterpolator());
                                        animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);
                                        animatorSet.addListener(new AnimatorListenerAdapter() {

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                if(isVisible) {

                                                    Handler handler2 = new Handler();
                                                    handler2.postDelayed(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                if(isVisible) {
                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                                                    // After a 300 ms pause on the target, the hand opens
                                                                    // and the egg vanishes; the next cycle's reset puts
                                                                    // the egg back and shows it.
                                                                    huevo.setVisibility(View.INVISIBLE);
                                                                    Handler handler2 = new Handler();
                                                                    handler2.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            try {
                                                                                if (isVisible) {
                                                                                    startTutorial12(relTutorial, mano, manodesti, huevo, huevodesti);
                                                                                }
                                                                            } catch (Exception e2) {
                                                                                finishTutorial(relTutorial);
                                                                            }
                                                                        }
                                                                    }, 500);
                                                                }
                                                            } catch (Exception e1) {
                                                                finishTutorial(relTutorial);
                                                            }
                                                        }
                                                    }, 300);
                                                }

                                            }
                                        });
                                        animatorSet.start();
                                    }
                                } catch (Exception e) {
                                    finishTutorial(relTutorial);
                                }

                            }
                        }, 300);
                    }

                }
            });

            animatorSet.start();
        }
    }

    /**
     * Builds island 1, game 3 with two hand markers, a strawberry and fresadesti, the view whose
     * vertical position the strawberry drops toward, plus a static tutorial image from the
     * isla1/juego3 folder.
     */
    private void startTutorialJuego13(){

        LayoutInflater inflater = (LayoutInflater)p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial = (RelativeLayout)inflater.inflate(R.layout.tutorial_isla1_juego3,p.getRelTotalApp(),false);

        OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

        ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));

        final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        final ImageView manodesti1 = (ImageView) relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        final ImageView manodesti2 = (ImageView) relTutorial.findViewById(R.id.manodesti2);
        manodesti2.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
        if(AppUtils.loadResourceFromObb("login_btn.png", "general/")!=null)
        fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));

        final ImageView fresa = (ImageView) relTutorial.findViewById(R.id.fresa);
        fresa.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_fresa.png", "isla1/juego3/"));

        final ImageView fresadesti = (ImageView) relTutorial.findViewById(R.id.fresadesti);
        fresadesti.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_fresa.png", "isla1/juego3/"));

        ImageView image_tutorial = (ImageView) relTutorial.findViewById(R.id.image_tutorial);
        image_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial.png", "isla1/juego3/"));

        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if(!isVisible) {

                    isVisible = true;
                    relTutorial.setVisibility(View.VISIBLE);

                    // The loop needs both hand markers: the first is where the hand picks up, the
                    // second where it carries the strawberry.
                    startTutorial13(relTutorial,mano,manodesti1,manodesti2,fresa,fresadesti);

                    if (Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finishTutorial(relTutorial);

            }
        });

        relTutorial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finishTutorial(relTutorial);

            }
        });

        p.getRelTotalApp().addView(relTutorial);

    }


	/**
	 * Loop for island 1, game 3 in three stages: the hand moves to manodesti1; hand and strawberry
	 * then move together by the hand's offset to manodesti2; then the strawberry alone drops
	 * toward fresadesti while shrinking to half size. About 500 + 300 + 200 + 100 + 300 + 300 +
	 * 300 + 500 = 2500 ms per cycle.
	 */
	private void startTutorial13(final RelativeLayout relTutorial,final ImageView mano,final ImageView manodesti1,final ImageView manodesti2,final ImageView fresa,final ImageView fresadesti){

        if (isVisible){
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0).setDuration(0);

            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());

            ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(fresa, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(fresa, "translationY", 0).setDuration(0);

            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());


            // Scale is reset as well, because the last stage leaves the strawberry at 0.5 in both
            // directions.
            ObjectAnimator scaleXhuevo = ObjectAnimator.ofFloat(fresa, "scaleX", 1.0f).setDuration(0);
            ObjectAnimator scaleYhuevo = ObjectAnimator.ofFloat(fresa, "scaleY", 1.0f).setDuration(0);


            scaleXhuevo.setInterpolator(new LinearInterpolator());
            scaleYhuevo.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo).with(scaleXhuevo).with(scaleYhuevo);

            animatorSetInicial.start();

            int viewCoordsOrigen[] = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);

            int viewCoords[] = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);

            // Example: hand at (80, 520), manodesti1 at (200, 420) give a first offset of (120,
            // -100).
            int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            int finalXposition = viewCoords[0] - viewCoordsOrigen[0];

            ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0, finalXposition).setDuration(durationAnimations);
            ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0, finalYPostition).setDuration(durationAnimations);

            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {

                    if(isVisible){
                        // 200 ms after arriving, the hand presses and the carry stage begins.
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if(isVisible){
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));

                                        // Measured from the hand's own translated position, so
                                        // finalXposition2 is the remaining distance from
                                        // manodesti1 to manodesti2; the strawberry is moved by
                                        // that same amount starting from its untranslated place.
                                        int viewCoordsOrigen[] = new int[2];
                                        mano.getLocationOnScreen(viewCoordsOrigen);

                                        int viewCoords[] = new int[2];
                                        manodesti2.getLocationOnScreen(viewCoords);

                                        int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                        int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];

                                        Log.v("Huevo", "finalXposition2= " + finalXposition2);
                                        Log.v("Huevo", "finalYPostition2= " + finalYPostition2);

                                        Log.v("Huevo", "finalXposition= " + finalXposition);
                                        Log.v("Huevo", "finalYPostition= " + finalYPostition);

                                        // The hand continues from the first offset; with a first
                                        // offset (120, -100) and a remaining (200, 0) it ends at
                                        // (320, -100) while the strawberry goes from (0, 0) to
                                        // (200, 0).
                                        ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + finalYPostition2).setDuration(durationAnimations);

                                        animH.setInterpolator(new LinearInterpolator());
                                        animV.setInterpolator(new LinearInterpolator());

                                        ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(fresa, "translationX", 0, finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(fresa, "translationY", 0, finalYPostition2).setDuration(durationAnimations);

                                        animHHuevo.setInterpolator(new LinearInterpolator());
                                        animVHuevo.setInterpolator(new LinearInterpolator());

                                        AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.setStartDelay(100);
                                        animatorSet.setInterpolator(new LinearInterpolator());
                                        animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);

                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            public void onAnimationEnd(Animator animation) {

                                                if(isVisible){
                                                    Handler handler2 = new Handler();
                                                    handler2.postDelayed(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                if(isVisible){
                                                                    // Only the vertical gap to fresadesti is used, so
                                                                    // the strawberry keeps its horizontal translation
                                                                    // and falls straight down.
                                                                    int viewCoordsOrigen[] = new int[2];
                                                                    fresa.getLocationOnScreen(viewCoordsOrigen);

                                                                    int viewCoords[] = new int[2];
                                                                    fresadesti.getLocationOnScreen(viewCoords);

                                                                    int finalYPostition3 = viewCoords[1] - viewCoordsOrigen[1];

                                                                    // The open hand shows while the strawberry falls on
                                                                    // its own.
                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

                                                                    // Animates translationY despite its name: from the
                                                                    // carry height to carry plus the gap, e.g. from 0 to
                                                                    // 90 when fresadesti sits 90 px lower.
                                                                    ObjectAnimator animH = ObjectAnimator.ofFloat(fresa, "translationY", finalYPostition2, finalYPostition2+ finalYPostition3).setDuration(durationAnimations);

                                                                    animH.setInterpolator(new LinearInterpolator());

                                                                    // Scaling from 1.0 to 0.5 runs in the same set as
                                                                    // the drop, so the strawberry shrinks as it falls,
                                                                    // around its default centre pivot.
                                                                    ObjectAnimator animHFresa = ObjectAnimator.ofFloat(fresa, "scaleX", 1.0f,  0.5f).setDuration(durationAnimations);
                                                                    ObjectAnimator animVFresa = ObjectAnimator.ofFloat(fresa, "scaleY", 1.0f,  0.5f).setDuration(durationAnimations);

                                                                    animHFresa.setInterpolator(new LinearInterpolator());
                                                                    animVFresa.setInterpolator(new LinearInterpolator());

                                                                    AnimatorSet animatorSet = new AnimatorSet();
                                                                    animatorSet.setInterpolator(new LinearInterpolator());
                                                                    animatorSet.play(animH).with(animHFresa).with(animVFresa);

                                                                    animatorSet.addListener(new AnimatorListenerAdapter() {
                                                                        public void onAnimationEnd(Animator animation) {

                                                                            if(isVisible){
                                                                                Handler handler2 = new Handler();
                                                                                handler2.postDelayed(new Runnable() {
                                                                                    public void run() {
                                                                                        try {
                                                                                            if(isVisible){
                                                                                                startTutorial13(relTutorial, mano, manodesti1, manodesti2, fresa, fresadesti);
                                                                                            }
                                                                                        } catch (Exception e2) {
                                                                                            finishTutorial(relTutorial);
                                                                                        }
                                                                                    }
                                                                                }, 500);
                                                                            }

                                                                        }
                                                                    });
                                                                    animatorSet.start();
                                                                }

                                                            } catch (Exception e1) {
                                                                finishTutorial(relTutorial);
                                                            }
                                                        }
                                                    }, 300);
                                                }
                                            }
                                        });
                                        animatorSet.start();
                                    }
                                } catch (Exception e) {
                                    finishTutorial(relTutorial);
                                }
                            }
                        }, 200);
                    }
                }
            });

            animatorSet.start();
        }
	}


    /**
     * Builds island 2, game 1: a static hole image (piezasombra), the puzzle piece and piezadesti,
     * the view marking where the piece ends up.
     */
    private void startTutorialJuego21() {

        LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial;
        relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla2_juego1, p.getRelTotalApp(), false);

        OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

        final ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));

        final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));


        final ImageView manodesti1 = (ImageView) relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));


        final ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
        if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
        }

        final ImageView piezasombra = (ImageView) relTutorial.findViewById(R.id.piezasombra);
        // The hole image is never animated; only the piece and the hand move.
        piezasombra.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_hueco.png", "isla2/juego1/"));

        final ImageView pieza = (ImageView) relTutorial.findViewById(R.id.pieza);
        pieza.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pieza.png", "isla2/juego1/"));

        final ImageView piezadesti = (ImageView) relTutorial.findViewById(R.id.piezadesti);
        piezadesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pieza.png", "isla2/juego1/"));

        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener () {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout () {
                if (!isVisible) {
                    isVisible=true;
                    relTutorial.setVisibility(View.VISIBLE);
                    // The hole view is not passed; the loop works only with the hand, its marker,
                    // the piece and its destination.
                    startTutorial21(relTutorial,mano,manodesti1,pieza,piezadesti);

                    if (Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });
        // Tapping the overlay closes it, as the start button does.
        relTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishTutorial(relTutorial);

            }
        });
        p.getRelTotalApp().addView(relTutorial);
    }

  /**
   * Loop for island 2, game 1: the hand reaches manodesti1, presses after 200 ms and drags the
   * piece to piezadesti; after a 300 ms rest the hand opens and 500 ms later the loop restarts,
   * the reset snapping hand and piece back. About 2200 ms per cycle; the piece stays visible
   * throughout.
   */
  private void startTutorial21(final RelativeLayout relTutorial,final ImageView mano,final ImageView manodesti1,final ImageView pieza,final ImageView piezadesti){

        if (isVisible){
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0).setDuration(0);

            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());

            // Piece translation is cleared with the hand's so the piece is measured from its
            // laid-out spot each cycle.
            ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0).setDuration(0);

            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);

            animatorSetInicial.start();

            int viewCoordsOrigen[] = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);

            int viewCoords[] = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);

            int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            int finalXposition = viewCoords[0] - viewCoordsOrigen[0];

            ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0, finalXposition).setDuration(durationAnimations);
            ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0, finalYPostition).setDuration(durationAnimations);

            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {

                    if(isVisible){
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if(isVisible){
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));

                                        // Offset of the piece to its destination, measured while
                                        // the piece is still untranslated because the reset ran at
                                        // the start of this cycle.
                                        int viewCoordsOrigen[] = new int[2];
                                        pieza.getLocationOnScreen(viewCoordsOrigen);

                                        int viewCoords[] = new int[2];
                                        piezadesti.getLocationOnScreen(viewCoords);

                                        int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                        int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];

                                        Log.v("Huevo", "finalXposition2= " + finalXposition2);
                                        Log.v("Huevo", "finalYPostition2= " + finalYPostition2);

                                        Log.v("Huevo", "finalXposition= " + finalXposition);
                                        Log.v("Huevo", "finalYPostition= " + finalYPostition);

                                        // Hand and piece share the same delta, and the hand starts
                                        // from where the first move left it, so there is no jump
                                        // between the two moves.
                                        ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + finalYPostition2).setDuration(durationAnimations);

                                        animH.setInterpolator(new LinearInterpolator());
                                        animV.setInterpolator(new LinearInterpolator());

                                        ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0, finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0, finalYPostition2).setDuration(durationAnimations);

                                        animHHuevo.setInterpolator(new LinearInterpolator());
                                        animVHuevo.setInterpolator(new LinearInterpolator());

                                        AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.setStartDelay(100);
                                        animatorSet.setInterpolator(new LinearInterpolator());
                                        animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);

                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            public void onAnimationEnd(Animator animation) {

                                                if(isVisible){
                                                    Handler handler2 = new Handler();
                                                    handler2.postDelayed(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                if(isVisible){
                                                                    // Only the hand image changes here; the piece is
                                                                    // left on its destination until the next reset.
                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

                                                                    Handler handler2 = new Handler();
                                                                    handler2.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            try {
                                                                                if(isVisible){
                                                                                    startTutorial21(relTutorial, mano, manodesti1, pieza, piezadesti);
                                                                                }
                                                                            } catch (Exception e2) {
                                                                                finishTutorial(relTutorial);
                                                                            }
                                                                        }
                                                                    }, 500);
                                                                }

                                                            } catch (Exception e1) {
                                                                finishTutorial(relTutorial);
                                                            }
                                                        }
                                                    }, 300);
                                                }
                                            }
                                        });
                                        animatorSet.start();
                                    }
                                } catch (Exception e) {
                                    finishTutorial(relTutorial);
                                }
                            }
                        }, 200);
                    }
                }
            });

            animatorSet.start();
        }
    }

    /*
     * Tutorial de instrucciones del juego
     */
    private void startTutorialJuego22(){
        // Builds island 2, game 2: loads the card back into image1up, the card face into
        // image1down and piezaover, and a further card image into pieza; viewAnimator1 is the view
        // the loop flips.
        LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla2_juego2, p.getRelTotalApp(), false);

        OutlineTextView text_start = (OutlineTextView)relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

        ImageView fondo_tutorial = (ImageView)relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));

        final ImageView mano = (ImageView)relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        final ImageView manodesti1 = (ImageView)relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        ImageView fondobtn1 = (ImageView)relTutorial.findViewById(R.id.image_start);
        if(AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
        }

        final ImageView pieza = (ImageView)relTutorial.findViewById(R.id.pieza);
        pieza.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego2_carta4_m.png", "isla2/juego2/"));

        final ImageView piezaover = (ImageView)relTutorial.findViewById(R.id.piezaover);
        piezaover.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego2_carta4_h.png", "isla2/juego2/"));

        final ImageView image1up = (ImageView)relTutorial.findViewById(R.id.image1up);
        image1up.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego2_carta_atras.png", "isla2/juego2/"));

        ImageView image1down = (ImageView)relTutorial.findViewById(R.id.image1down);
        image1down.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego2_carta4_h.png", "isla2/juego2/"));

        // The ViewAnimator is passed to AnimationFactory.flipTransition by the loop; the image
        // views above are only filled here.
        final ViewAnimator viewAnimator1 = (ViewAnimator)relTutorial.findViewById(R.id.viewflipper1);

        // Start the animation once the overlay has been laid out
        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (!isVisible){
                    isVisible = true;

                    relTutorial.setVisibility(View.VISIBLE);
                    // Besides the hand and its marker, the loop gets piezaover, which it hides and
                    // shows, and the ViewAnimator it flips.
                    startTutorial22(relTutorial, mano, manodesti1, piezaover, viewAnimator1);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        RelativeLayout btn_start = (RelativeLayout)relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });


        relTutorial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });


        p.getRelTotalApp().addView(relTutorial);
    }

    /*
     * Iniciar animacion tutorial
     */
    private void startTutorial22(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti1, final ImageView piezaover, final ViewAnimator viewAnimator1){
        // Loop for island 2, game 2: the hand moves to manodesti1, presses and flips viewAnimator1
        // left to right; 200 ms later it opens, 300 ms after that piezaover appears and the card
        // flips again, and 1100 ms after the hand opened the cycle restarts. About 500 + 300 + 100
        // + 200 + 1100 = 2200 ms.
        if(isVisible) {
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
            // piezaover is hidden at the start of every cycle and only shown together with the
            // second flip.
            piezaover.setVisibility(View.INVISIBLE);

            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0f).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0f).setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            final AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial);
            animatorSetInicial.start();



            int[] viewCoordsOrigen = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);
            int[] viewCoords = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);

            final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];


                // No piece moves in this game, so only the hand is reset and animated.
                final ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0f, finalXposition).setDuration(durationAnimations);
                final ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0f, finalYPostition).setDuration(durationAnimations);
                animH.setInterpolator(new LinearInterpolator());
                animV.setInterpolator(new LinearInterpolator());
                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setStartDelay(500);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.play(animH).with(animV);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(isVisible) {
                            Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        if(isVisible) {
                                            // The first flip starts together with the pressed
                                            // hand, 100 ms after the hand arrives.
                                            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));

                                            // flip pieza
                                            AnimationFactory
                                                    .flipTransition(
                                                            viewAnimator1,
                                                            AnimationFactory.FlipDirection.LEFT_RIGHT);


                                            // Two runnables are posted from this point: the second
                                            // flip at 300 ms and the restart at 1100 ms, so the
                                            // restart comes 800 ms after the second flip and the
                                            // card is seen turned before the loop begins again.
                                            Handler handler2 = new Handler();
                                            handler2.postDelayed(new Runnable() {
                                                public void run() {
                                                    try {
                                                        if(isVisible) {
                                                            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

                                                            Handler handler3 = new Handler();
                                                            handler3.postDelayed(new Runnable() {
                                                                public void run() {
                                                                    try {
                                                                        if(isVisible) {
                                                                            // piezaover becomes visible in the same step as the
                                                                            // second flip.
                                                                            piezaover.setVisibility(View.VISIBLE);
                                                                            AnimationFactory.flipTransition(
                                                                                    viewAnimator1,
                                                                                    AnimationFactory.FlipDirection.LEFT_RIGHT);
                                                                        }
                                                                    }catch(Exception e){
                                                                        finishTutorial(relTutorial);
                                                                    }
                                                                }
                                                            }, 300);

                                                            Handler handler2 = new Handler();
                                                            handler2.postDelayed(new Runnable() {
                                                                public void run() {
                                                                    try {
                                                                        if(isVisible) {
                                                                            startTutorial22(relTutorial, mano, manodesti1, piezaover, viewAnimator1);
                                                                        }
                                                                    }catch(Exception e){
                                                                        finishTutorial(relTutorial);
                                                                    }
                                                                }
                                                            }, 1100);
                                                        }
                                                    }catch (Exception e){
                                                        finishTutorial(relTutorial);
                                                    }
                                                }
                                            }, 200);
                                        }
                                    }catch (Exception e){
                                        finishTutorial(relTutorial);
                                    }
                                }
                            }, 100);

                        }
                    }
                });

                animatorSet.start();
        }
    }

    /*
     * Tutorial de instrucciones del juego
     */
    private void startTutorialJuego23(){
        // Builds island 2, game 3: a static animals image and a bird image loaded twice, as the
        // moving piece and as its destination.
        LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla2_juego3, p.getRelTotalApp(), false);

        OutlineTextView text_start = (OutlineTextView)relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

        ImageView fondo_tutorial = (ImageView)relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));

        final ImageView mano = (ImageView)relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        final ImageView manodesti1 = (ImageView)relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        ImageView fondobtn1 = (ImageView)relTutorial.findViewById(R.id.image_start);
        if(AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
        }

        ImageView image_tutorial = (ImageView)relTutorial.findViewById(R.id.image_tutorial);
        image_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_animales.png", "isla2/juego3/"));

        final ImageView flamenco = (ImageView)relTutorial.findViewById(R.id.flamenco);
        flamenco.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_ciguena.png", "isla2/juego3/"));

        final ImageView flamencodesti = (ImageView)relTutorial.findViewById(R.id.flamencodesti);
        flamencodesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_ciguena.png", "isla2/juego3/"));


        // Start the animation once the overlay has been laid out
        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (!isVisible){
                    isVisible = true;

                    relTutorial.setVisibility(View.VISIBLE);
                    // The two bird views become the loop's pieza and piezadesti.
                    startTutorial23(relTutorial, mano, manodesti1, flamenco, flamencodesti);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });



        RelativeLayout btn_start = (RelativeLayout)relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });


        relTutorial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });



        p.getRelTotalApp().addView(relTutorial);
    }

    /*
     * Iniciar animacion tutorial
     */
    private void startTutorial23(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti1, final ImageView pieza, final ImageView piezadesti){
        // Loop for island 2, game 3: hand to manodesti1, a 100 ms rest, press, then hand and bird
        // move together onto flamencodesti; 300 ms later the hand opens and the bird is hidden,
        // and 500 ms later the cycle restarts. About 500 + 300 + 100 + 100 + 300 + 300 + 500 =
        // 2100 ms.
        if(isVisible) {
            // Shown first because the previous cycle hid the bird once it reached its target.
            pieza.setVisibility(View.VISIBLE);
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0f).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0f).setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            // The bird's translation is cleared with the hand's, undoing the previous drag before
            // anything is measured.
            ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0f).setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0f).setDuration(0);
            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());
            final AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);
            animatorSetInicial.start();



            int[] viewCoordsOrigen = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);
            int[] viewCoords = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);

            final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];


            final ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0f, finalXposition).setDuration(durationAnimations);
            final ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0f, finalYPostition).setDuration(durationAnimations);
            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(isVisible) {

                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if(isVisible) {
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));

                                        // For a bird at (220, 500) and its destination at (520,
                                        // 300), finalXposition2 is 300 and finalYPostition2 is
                                        // -200.
                                        int[] viewCoordsOrigen = new int[2];
                                        pieza.getLocationOnScreen(viewCoordsOrigen);
                                        int[] viewCoords = new int[2];
                                        piezadesti.getLocationOnScreen(viewCoords);

                                        final int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                        final int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];


                                        // The hand starts at the translation the first move left
                                        // it at and shifts by the bird's offset, staying on the
                                        // bird for the whole drag.
                                        final ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + finalXposition2).setDuration(durationAnimations);
                                        final ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + finalYPostition2).setDuration(durationAnimations);
                                        animH.setInterpolator(new LinearInterpolator());
                                        animV.setInterpolator(new LinearInterpolator());

                                        final ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0f, finalXposition2).setDuration(durationAnimations);
                                        final ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0f, finalYPostition2).setDuration(durationAnimations);
                                        animHHuevo.setInterpolator(new LinearInterpolator());
                                        animVHuevo.setInterpolator(new LinearInterpolator());

                                        final AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.setStartDelay(100);
                                        animatorSet.setInterpolator(new LinearInterpolator());
                                        animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);

                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                if(isVisible) {
                                                    Handler handler2 = new Handler();
                                                    handler2.postDelayed(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                if(isVisible) {
                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                                                    // The bird disappears at its target; the reset at
                                                                    // the next cycle's start brings it back to its
                                                                    // laid-out place before showing it.
                                                                    pieza.setVisibility(View.INVISIBLE);

                                                                    Handler handler2 = new Handler();
                                                                    handler2.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            try {
                                                                                if(isVisible) {
                                                                                    startTutorial23(relTutorial, mano, manodesti1, pieza, piezadesti);
                                                                                }
                                                                            }catch(Exception e){
                                                                                finishTutorial(relTutorial);
                                                                            }
                                                                        }
                                                                    }, 500);
                                                                }
                                                            }catch(Exception e){
                                                                finishTutorial(relTutorial);
                                                            }
                                                        }
                                                    }, 300);
                                                }
                                            }
                                        });
                                        animatorSet.start();
                                    }
                                }catch (Exception e){
                                    finishTutorial(relTutorial);
                                }
                            }
                        }, 100);

                    }
                }
            });

            animatorSet.start();
        }
    }
	
	/**
	 * Builds island 3, game 1: a static dino image and a leg image loaded twice, as the piece and
	 * as patadesti, the spot the loop drags the leg onto.
	 */
	private void startTutorialJuego31()	{
		
		LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla3_juego1, p.getRelTotalApp(), false);
		OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
		text_start.setTypeface(p.getUtils().getTipoCN());
		text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

		ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
		fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
		
		final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
		mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		final ImageView manodesti1 = (ImageView) relTutorial.findViewById(R.id.manodesti1);
		manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		
		ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
		if(AppUtils.loadResourceFromObb("login_btn.png","general/") != null) {
			fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png","general/"));
		}
		
		ImageView image_tutorial = (ImageView) relTutorial.findViewById(R.id.image_tutorial);
		image_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_dino.png", "isla3/juego1/"));
		
		final ImageView pata = (ImageView) relTutorial.findViewById(R.id.pata);
		pata.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pata.png", "isla3/juego1/"));
		final ImageView patadesti = (ImageView) relTutorial.findViewById(R.id.patadesti);
		patadesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pata.png", "isla3/juego1/"));
		

		ViewTreeObserver vto = relTutorial.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @SuppressLint("NewApi")
			@Override 
		    public void onGlobalLayout() { 
		    	
		    	if(!isVisible)
		    	{
		    		isVisible  = true;
		    		relTutorial.setVisibility(View.VISIBLE);
		    		// The leg views are passed as the loop's pieza and piezadesti.
		    		startTutorial31(relTutorial, mano, manodesti1, pata, patadesti);
		    		
		    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		    		    relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    		else
		    			relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    	}
		    } 
		});
		
		RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);	
		btn_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});	
		
		relTutorial.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);			
			}		
		});
        
		p.getRelTotalApp().addView(relTutorial);
	}
	
	/**
	 * Loop for island 3, game 1: shows the leg, resets hand and leg, moves the hand to manodesti1,
	 * presses 200 ms later and drags the leg to patadesti, opens the hand 100 ms after and
	 * restarts 500 ms later; about 2000 ms per cycle. The leg is not hidden after the drag, so it
	 * stays on its target until the reset snaps it back.
	 */
	private void startTutorial31(final RelativeLayout relTutorial, final ImageView mano,
			final ImageView manodesti1, final ImageView pieza, final ImageView piezadesti) {


		if(isVisible)
		{
			// Shown at the start of each cycle; this loop never hides it, so the call only matters
			// for the first cycle.
			pieza.setVisibility(View.VISIBLE);
			mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
			
			ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0f).setDuration(0);
			ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0f).setDuration(0);
			animHInicial.setInterpolator(new LinearInterpolator());
			animVInicial.setInterpolator(new LinearInterpolator());
			
			ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0f).setDuration(0);
			ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0f).setDuration(0);
			animHInicialhuevo.setInterpolator(new LinearInterpolator());
			animVInicialhuevo.setInterpolator(new LinearInterpolator());
			
			AnimatorSet animatorSetInicial = new AnimatorSet();			
			animatorSetInicial.setInterpolator(new LinearInterpolator());
			animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);
			animatorSetInicial.start();			
			
			int[] viewCoordsOrigen = new int[2];
			mano.getLocationOnScreen(viewCoordsOrigen);	
			int[] viewCoords = new int[2];
			manodesti1.getLocationOnScreen(viewCoords);			
			// For example a hand at (400, 700) and manodesti1 at (250, 500) give an offset of
			// (-150, -200).
			final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
			final int finalXposition = viewCoords[0]  - viewCoordsOrigen[0];
			
			ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0f, finalXposition).setDuration(durationAnimations);
			ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0f, finalYPostition).setDuration(durationAnimations);
			animH.setInterpolator(new LinearInterpolator());
			animV.setInterpolator(new LinearInterpolator());
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setStartDelay(500);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(animH).with(animV);
			animatorSet.addListener(new AnimatorListenerAdapter() { 
				@Override
				public void onAnimationEnd(Animator animation) {					
					if(isVisible)
					{
						final Handler handler2 = new Handler();
						handler2.postDelayed(new Runnable() {
							@Override
							public void run() 
							{
								try 
								{
									if(isVisible) {
										mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png","general/"));
										
										// Measured from the leg's untranslated position, since the
										// reset at the start of this cycle cleared its
										// translation.
										int[] viewCoordsOrigen = new int[2];
										pieza.getLocationOnScreen(viewCoordsOrigen);	
										int[] viewCoords = new int[2];
										piezadesti.getLocationOnScreen(viewCoords);			
										int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
										int finalXposition2 = viewCoords[0]  - viewCoordsOrigen[0];
										
										// The hand continues from the first offset so it stays on
										// the leg during the drag: (-150, -200) plus a leg offset
										// (300, 50) ends the hand at (150, -150).
										ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition+finalXposition2).setDuration(durationAnimations);
										ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition+finalYPostition2).setDuration(durationAnimations);
										animH.setInterpolator(new LinearInterpolator());
										animV.setInterpolator(new LinearInterpolator());
										
										ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0f, finalXposition2).setDuration(durationAnimations);
										ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0f, finalYPostition2).setDuration(durationAnimations);
										animHHuevo.setInterpolator(new LinearInterpolator());
										animVHuevo.setInterpolator(new LinearInterpolator());
										
										AnimatorSet animatorSet = new AnimatorSet();
										animatorSet.setStartDelay(100);
										animatorSet.setInterpolator(new LinearInterpolator());
										animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);
										animatorSet.addListener(new AnimatorListenerAdapter() { 
											@Override
											public void onAnimationEnd(Animator animation) {				
												if(isVisible)
												{
													final Handler handler2 = new Handler();
													handler2.postDelayed(new Runnable() {
														@Override
														public void run() 
														{
															try 
															{
																if(isVisible) {
																	// Only a 100 ms rest on the target before the hand
																	// opens, shorter than in the other drag loops.
																	mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));
															
																	final Handler handler2 = new Handler();
																	handler2.postDelayed(new Runnable() {
																		@Override
																		public void run() 
																		{
																			try 
																			{
																				if(isVisible) {
																					startTutorial31(relTutorial, mano, manodesti1, pieza, piezadesti);
																				}
																			}catch (Exception e) {
																				finishTutorial(relTutorial);
																			}
																		}
																	}, 500);
																}
															}catch (Exception e) {
																finishTutorial(relTutorial);
															}
														}
													}, 100);
												}
											}
										});
										animatorSet.start();
									}
								}catch (Exception e) {
									finishTutorial(relTutorial);
								}
							}
						}, 200);	
					}

				}
			});
			animatorSet.start();
		}		
	}
	
	/**
	 * Builds island 3, game 2: a static hole image and a figure loaded as the piece and as its
	 * destination.
	 */
	private void startTutorialJuego32()	{
		
		LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla3_juego2, p.getRelTotalApp(), false);
		OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
		text_start.setTypeface(p.getUtils().getTipoCN());
		text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

		ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
		fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
		
		final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
		mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		final ImageView manodesti1 = (ImageView) relTutorial.findViewById(R.id.manodesti1);
		manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		
		ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
		if(AppUtils.loadResourceFromObb("login_btn.png","general/") != null) {
			fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png","general/"));
		}
		
		ImageView piezasombra = (ImageView) relTutorial.findViewById(R.id.piezasombra);
		piezasombra.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_hueco.png", "isla3/juego2/"));
		final ImageView pieza = (ImageView) relTutorial.findViewById(R.id.pieza);
		pieza.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_figura.png", "isla3/juego2/"));
		final ImageView piezadesti = (ImageView) relTutorial.findViewById(R.id.piezadesti);
		piezadesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_figura.png", "isla3/juego2/"));
		

		ViewTreeObserver vto = relTutorial.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @SuppressLint("NewApi")
			@Override 
		    public void onGlobalLayout() { 
		    	
		    	if(!isVisible)
		    	{
		    		isVisible  = true;
		    		relTutorial.setVisibility(View.VISIBLE);
		    		// The hole view stays out of the loop; only the hand, its marker, the figure
		    		// and its destination are animated.
		    		startTutorial32(relTutorial, mano, manodesti1, pieza, piezadesti);
		    		
		    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		    		    relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    		else
		    			relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    	}
		    } 
		});
		
		RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);	
		btn_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});	
		
		relTutorial.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);			
			}		
		});
        
		p.getRelTotalApp().addView(relTutorial);
	}
	
	/**
	 * Loop for island 3, game 2: the same drag as island 3 game 1 with a 100 ms rest after the
	 * first move and 300 ms after the drag, about 2100 ms per cycle; the piece is never hidden,
	 * only reset.
	 */
	private void startTutorial32(final RelativeLayout relTutorial, final ImageView mano,
			final ImageView manodesti1, final ImageView pieza, final ImageView piezadesti) {


		if(isVisible)
		{
			mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
			
			ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0f).setDuration(0);
			ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0f).setDuration(0);
			animHInicial.setInterpolator(new LinearInterpolator());
			animVInicial.setInterpolator(new LinearInterpolator());
			
			ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0f).setDuration(0);
			ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0f).setDuration(0);
			animHInicialhuevo.setInterpolator(new LinearInterpolator());
			animVInicialhuevo.setInterpolator(new LinearInterpolator());
			
			AnimatorSet animatorSetInicial = new AnimatorSet();			
			animatorSetInicial.setInterpolator(new LinearInterpolator());
			animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);
			animatorSetInicial.start();			
			
			int[] viewCoordsOrigen = new int[2];
			mano.getLocationOnScreen(viewCoordsOrigen);	
			int[] viewCoords = new int[2];
			manodesti1.getLocationOnScreen(viewCoords);			
			final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
			final int finalXposition = viewCoords[0]  - viewCoordsOrigen[0];
			
			ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0f, finalXposition).setDuration(durationAnimations);
			ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0f, finalYPostition).setDuration(durationAnimations);
			animH.setInterpolator(new LinearInterpolator());
			animV.setInterpolator(new LinearInterpolator());
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setStartDelay(500);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(animH).with(animV);
			animatorSet.addListener(new AnimatorListenerAdapter() { 
				@Override
				public void onAnimationEnd(Animator animation) {					
					if(isVisible)
					{
						final Handler handler2 = new Handler();
						handler2.postDelayed(new Runnable() {
							@Override
							public void run() 
							{
								try 
								{
									if(isVisible) {
										mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png","general/"));
										
										int[] viewCoordsOrigen = new int[2];
										pieza.getLocationOnScreen(viewCoordsOrigen);	
										int[] viewCoords = new int[2];
										piezadesti.getLocationOnScreen(viewCoords);			
										// Same measurement order as the other drag loops: the
										// figure's offset is taken after the reset and before it
										// moves.
										int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
										int finalXposition2 = viewCoords[0]  - viewCoordsOrigen[0];
										
										ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition+finalXposition2).setDuration(durationAnimations);
										ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition+finalYPostition2).setDuration(durationAnimations);
										animH.setInterpolator(new LinearInterpolator());
										animV.setInterpolator(new LinearInterpolator());
										
										ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0f, finalXposition2).setDuration(durationAnimations);
										ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0f, finalYPostition2).setDuration(durationAnimations);
										animHHuevo.setInterpolator(new LinearInterpolator());
										animVHuevo.setInterpolator(new LinearInterpolator());
										
										AnimatorSet animatorSet = new AnimatorSet();
										animatorSet.setStartDelay(100);
										animatorSet.setInterpolator(new LinearInterpolator());
										animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);
										animatorSet.addListener(new AnimatorListenerAdapter() { 
											@Override
											public void onAnimationEnd(Animator animation) {				
												if(isVisible)
												{
													final Handler handler2 = new Handler();
													handler2.postDelayed(new Runnable() {
														@Override
														public void run() 
														{
															try 
															{
																if(isVisible) {
																	mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));
															
																	final Handler handler2 = new Handler();
																	handler2.postDelayed(new Runnable() {
																		@Override
																		public void run() 
																		{
																			try 
																			{
																				if(isVisible) {
																					startTutorial32(relTutorial, mano, manodesti1, pieza, piezadesti);
																				}
																			}catch (Exception e) {
																				finishTutorial(relTutorial);
																			}
																		}
																	}, 500);
																}
															}catch (Exception e) {
																finishTutorial(relTutorial);
															}
														}
													}, 300);
												}
											}
										});
										animatorSet.start();
									}
								}catch (Exception e) {
									finishTutorial(relTutorial);
								}
							}
						}, 100);	
					}

				}
			});
			animatorSet.start();
		}		
	}

	//**********************************************************************************************
	//***********************************JUEGO 3.3************************************************
	//**********************************************************************************************
	//juego 3.3
	private void startTutorialJuego33(){

		// Builds island 3, game 3: three hand markers and four tiles. Two bitmaps are prepared
		// once and both tinted light grey: a bubble and a tile face.
		LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla3_juego3,p.getRelTotalApp(),false);

		final OutlineTextView text_start = (OutlineTextView)relTutorial.findViewById(R.id.text_start);
		text_start.setTypeface(p.getUtils().getTipoCN());
		text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

		final ImageView fondo_tutorial = (ImageView)relTutorial.findViewById(R.id.fondo_tutorial);
		fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png","general/"));

		final ImageView mano = (ImageView)relTutorial.findViewById(R.id.mano);
		mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));

		final ImageView manodesti1 = (ImageView)relTutorial.findViewById(R.id.manodesti1);
		manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));
		final ImageView manodesti2 = (ImageView)relTutorial.findViewById(R.id.manodesti2);
		manodesti2.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));
		final ImageView manodesti3 = (ImageView)relTutorial.findViewById(R.id.manodesti3);
		manodesti3.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));

		// Both images are tinted with the grey (236, 234, 234) by changeBitmapColor, which also
		// trims one pixel off the width and height; the final copies are captured by the layout
		// listener and passed to the loop.
		Bitmap burbuja = AppUtils.loadResourceFromObb("isla3_juego3_fondo_ficha.png","isla3/juego3/");
		burbuja = changeBitmapColor(burbuja, Color.argb(255, 236, 234, 234));
		final Bitmap burbujaLoad = burbuja;

		Bitmap ficha = AppUtils.loadResourceFromObb("isla3_juego3_ficha_2.png","isla3/juego3/");
		ficha = changeBitmapColor(ficha, Color.argb(255, 236, 234, 234));
		final Bitmap fichaLoad = ficha;


		// ficha1 to ficha3 start with the tile face; the loop swaps each of them between face and
		// bubble.
		final ImageView ficha1 = (ImageView)relTutorial.findViewById(R.id.ficha1);
		ficha1.setImageBitmap(ficha);
		final ImageView ficha2 = (ImageView)relTutorial.findViewById(R.id.ficha2);
		ficha2.setImageBitmap(ficha);
		final ImageView ficha3 = (ImageView)relTutorial.findViewById(R.id.ficha3);
		ficha3.setImageBitmap(ficha);
		final ImageView ficha4 = (ImageView)relTutorial.findViewById(R.id.ficha4);
		// ficha4 gets the bubble here and is never touched by the loop.
		ficha4.setImageBitmap(burbuja);

		//carga la imagen de fondo si existe en el OBB o la asset por defecto
		ImageView fondobtn1 = (ImageView)relTutorial.findViewById(R.id.image_start);
    	 //compruebo si existe este fichero personailzado en el OBB, sino cargo el de por defecto
    	 if(AppUtils.loadResourceFromObb("login_btn.png", "general/")!=null){
    		 fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
    	 }

    	//esta parte se ejecuta cuando ya se ha terminado de crear toda la vista, y sus elementos sabemos el alto y ancho de los mismos
		ViewTreeObserver vto = relTutorial.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
				if(!isVisible){
					isVisible =true;

					relTutorial.setVisibility(View.VISIBLE);
					// The loop receives both prepared bitmaps so each cycle can swap them without
					// loading or tinting again.
					startTutorial33(relTutorial,mano, manodesti1,manodesti2,manodesti3, ficha1, ficha2, ficha3, burbujaLoad,fichaLoad);

					if (Build.VERSION.SDK_INT < 16)//version anterior
			    		relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					else relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
		 }
		});


		RelativeLayout btn_start = (RelativeLayout)relTutorial.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//cierro el tutorial
				finishTutorial(relTutorial);
			}
		});

		//si se hace click en cualquier lado de la pantalla se cierra tb
		relTutorial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//cierro el tutorial
				finishTutorial(relTutorial);
			}
		});



		p.getRelTotalApp().addView(relTutorial);

	}
	
	/**
	 * Loop for island 3, game 3: the three tiles first show the face, turn into bubbles after 500
	 * ms, and the hand then taps manodesti1, manodesti2 and manodesti3 in turn, each tap turning
	 * one tile back to the face. Each move has a 300 ms start delay and each tap a timeClick
	 * pause, giving 500 + 3 × 600 + 3 × 300 + 500 = 3700 ms per cycle with defaults.
	 */
	private void startTutorial33(final RelativeLayout relTutorial,final ImageView mano,final ImageView manodesti1,final ImageView manodesti2,final ImageView manodesti3,final ImageView ficha1,final ImageView ficha2,final ImageView ficha3,final Bitmap burbuja,final Bitmap ficha){
		//inicio animaciones

		if(isVisible){
			mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));
			// Tiles start the cycle on the face image so their switch to bubbles 500 ms later is
			// seen.
			ficha1.setImageBitmap(ficha);
			ficha2.setImageBitmap(ficha);
			ficha3.setImageBitmap(ficha);

			//elimina los desplazamientos que hubiera anteriormente
			ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0 ).setDuration(0);
			ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0 ).setDuration(0);
			animHInicial.setInterpolator( new LinearInterpolator() );
			animVInicial.setInterpolator( new LinearInterpolator() );

			AnimatorSet animatorSetInicial = new AnimatorSet();
			animatorSetInicial.setInterpolator( new LinearInterpolator() );
			animatorSetInicial.play(animHInicial).with(animVInicial);
			animatorSetInicial.start();

			// The positions are measured inside this delayed runnable, after the reset has had 500
			// ms to take effect.
			Handler handler2 = new Handler();
			handler2.postDelayed( new Runnable() {
					 public void run() {

					try{
						if(isVisible){

							ficha1.setImageBitmap(burbuja);
							ficha2.setImageBitmap(burbuja);
							ficha3.setImageBitmap(burbuja);

							//mueve la imagen
							int viewCoordsOrigen[] = new int[2];//coordenadas de origen
							mano.getLocationOnScreen(viewCoordsOrigen);

							int viewCoords[] = new int[2];//coordenadas de destino
							manodesti1.getLocationOnScreen(viewCoords);

							// Example: a hand at (60, 500) and manodesti1 at (210, 380) give a
							// first offset of (150, -120).
							final int finalYPostition = (viewCoords[1] - viewCoordsOrigen[1]);//cordenada Y a la que tiene que aplicar trasnlacion para llegar al objetivo
							final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];//cordenada X a la que tiene que aplicar trasnlacion para llegar al objetivo

							ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0, finalXposition ).setDuration(durationAnimations);
							ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0, finalYPostition ).setDuration(durationAnimations);
							animH.setInterpolator( new LinearInterpolator() );
							animV.setInterpolator( new LinearInterpolator() );

							AnimatorSet animatorSet = new AnimatorSet();
							animatorSet.setStartDelay(300);
							animatorSet.setInterpolator( new LinearInterpolator() );
							animatorSet.play(animH).with(animV);
							animatorSet.addListener(new AnimatorListenerAdapter() {
							@Override
							  public void onAnimationEnd(Animator animation) {
									if(isVisible){

										// Each tap reveals its tile at the moment the hand
										// presses: this one turns ficha1, the next ficha2, the
										// last ficha3.
										mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png","general/"));
										ficha1.setImageBitmap(ficha);

										Handler handler2 = new Handler();
										    handler2.postDelayed( new Runnable() {
										    	 public void run() {

										    	try{

													if(isVisible){

														// The hand opens before moving on, so each tap reads
														// as press, release, move.
														mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));
												   		//mueve la imagen
														int viewCoordsOrigen[] = new int[2];//coordenadas de origen
														// Measured from the hand's current on-screen
														// position, which already includes the first
														// translation, so the result is the remaining
														// distance; adding it to the first offset gives the
														// absolute translation. A first offset (150, -120)
														// and a remaining (150, 0) move the hand from (150,
														// -120) to (300, -120).
														mano.getLocationOnScreen(viewCoordsOrigen);

														int viewCoords[] = new int[2];//coordenadas de destino
														manodesti2.getLocationOnScreen(viewCoords);

														final int finalYPostition2 = (viewCoords[1] - viewCoordsOrigen[1]);//cordenada Y a la que tiene que aplicar trasnlacion para llegar al objetivo
														final int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];//cordenada X a la que tiene que aplicar trasnlacion para llegar al objetivo

														ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX",finalXposition,finalXposition+finalXposition2 ).setDuration(durationAnimations);
														ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY",finalYPostition,finalYPostition+finalYPostition2 ).setDuration(durationAnimations);
														animH.setInterpolator( new LinearInterpolator() );
														animV.setInterpolator( new LinearInterpolator() );

														AnimatorSet animatorSet = new AnimatorSet();
														animatorSet.setStartDelay(300);
														animatorSet.setInterpolator( new LinearInterpolator() );
														animatorSet.play(animH).with(animV);
														animatorSet.addListener(new AnimatorListenerAdapter() {
														@Override
														  public void onAnimationEnd(Animator animation) {
																if(isVisible){

																	mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png","general/"));
																	ficha2.setImageBitmap(ficha);

																	Handler handler2 = new Handler();
																	handler2.postDelayed( new Runnable() {
																		public void run() {

																			try{

																				if(isVisible){

																					mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));
																					//mueve la imagen
																					int viewCoordsOrigen[] = new int[2];//coordenadas de origen
																					mano.getLocationOnScreen(viewCoordsOrigen);

																					int viewCoords[] = new int[2];//coordenadas de destino
																					manodesti3.getLocationOnScreen(viewCoords);

																					final int finalYPostition3 = (viewCoords[1] - viewCoordsOrigen[1]);//cordenada Y a la que tiene que aplicar trasnlacion para llegar al objetivo
																					final int finalXposition3 = viewCoords[0] - viewCoordsOrigen[0];//cordenada X a la que tiene que aplicar trasnlacion para llegar al objetivo

																					// The third move accumulates all three offsets; with
																					// steps of (150, -120), (150, 0) and (150, 0) the
																					// hand ends at translation (450, -120).
																					ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX",finalXposition+finalXposition2,finalXposition+finalXposition2+finalXposition3 ).setDuration(durationAnimations);
																					ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY",finalYPostition+finalYPostition2,finalYPostition+finalYPostition2+finalYPostition3 ).setDuration(durationAnimations);
																					animH.setInterpolator( new LinearInterpolator() );
																					animV.setInterpolator( new LinearInterpolator() );

																					AnimatorSet animatorSet = new AnimatorSet();
																					animatorSet.setStartDelay(300);
																					animatorSet.setInterpolator( new LinearInterpolator() );
																					animatorSet.play(animH).with(animV);
																					animatorSet.addListener(new AnimatorListenerAdapter() {
																					@Override
																					  public void onAnimationEnd(Animator animation) {
																							if(isVisible){

																								mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png","general/"));
																								ficha3.setImageBitmap(ficha);

																								Handler handler2 = new Handler();
																								handler2.postDelayed( new Runnable() {
																									public void run() {

																										try{

																											if(isVisible){

																												// The hand opens after the last tap and rests 500 ms
																												// before the loop resets tiles and hand.
																												mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));

																												Handler handler2 = new Handler();
																												handler2.postDelayed( new Runnable() {
																													public void run() {

																														try{

																															if(isVisible){
																																startTutorial33(relTutorial, mano, manodesti1,manodesti2,manodesti3, ficha1, ficha2,ficha3, burbuja,ficha);
																															}

																														}catch (Exception e) {
																															finishTutorial(relTutorial);
																														}
																													}
																												},500);



																											}

																										}catch (Exception e) {
																											finishTutorial(relTutorial);
																										}
																									}
																								},timeClick);

																							}
																					  }
																					});
																					animatorSet.start();

																				}

																			}catch (Exception e) {
																				finishTutorial(relTutorial);
																			}
																		}
																	},timeClick);

																}
														  }
														});
														animatorSet.start();

													}

											   }catch (Exception e) {
												   finishTutorial(relTutorial);
											   }
										    	 }
										    },timeClick);

									}
							  }
							});
							animatorSet.start();

						}
					}catch (Exception e) {
						finishTutorial(relTutorial);
					}
				 }
			},500);

		}
	}

	//**********************************************************************************************
	//***********************************FIN JUEGO 3.3************************************************
	//**********************************************************************************************



	//**********************************************************************************************
	//***********************************JUEGO 4.1************************************************
	//**********************************************************************************************
	//juego 4.1
	private void startTutorialJuego41(){

		// Builds island 4, game 1: two hand markers, a sample element with a count label, and two
		// bubble tiles; the loop pops the bubbles one by one and counts down on the label.
		LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla4_juego1,p.getRelTotalApp(),false);

		final OutlineTextView text_start = (OutlineTextView)relTutorial.findViewById(R.id.text_start);
		text_start.setTypeface(p.getUtils().getTipoCN());
		text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

		final ImageView fondo_tutorial = (ImageView)relTutorial.findViewById(R.id.fondo_tutorial);
		fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png","general/"));

		final ImageView mano = (ImageView)relTutorial.findViewById(R.id.mano);
		mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));

		final ImageView manodesti1 = (ImageView)relTutorial.findViewById(R.id.manodesti1);
		manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));
		final ImageView manodesti2 = (ImageView)relTutorial.findViewById(R.id.manodesti2);
		manodesti2.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));

		Bitmap burbuja = AppUtils.loadResourceFromObb("burbuja_genio_alfombra.png","isla4/juego1/");
		// Tinted the same light grey as the tiles of island 3 game 3.
		burbuja = changeBitmapColor(burbuja, Color.argb(255, 236, 234, 234));

		final ImageView element1 = (ImageView)relTutorial.findViewById(R.id.element1);
		element1.setImageBitmap(AppUtils.loadResourceFromObb("muestra_genio_alfombra.png","isla4/juego1/"));
		final OutlineTextView qttElement1 = (OutlineTextView)relTutorial.findViewById(R.id.qttElement1);
		// The count label uses the typeface from getTipoToasted with its shadow turned off; the
		// loop writes 2x, 1x and 0x into it.
		qttElement1.setTypeface(p.getUtils().getTipoToasted());
		qttElement1.setShadow(false);


		final ImageView ficha1 = (ImageView)relTutorial.findViewById(R.id.ficha1);
		ficha1.setImageBitmap(burbuja);
		final ImageView ficha2 = (ImageView)relTutorial.findViewById(R.id.ficha2);
		ficha2.setImageBitmap(burbuja);

		//carga la imagen de fondo si existe en el OBB o la asset por defecto
		ImageView fondobtn1 = (ImageView)relTutorial.findViewById(R.id.image_start);
    	 //compruebo si existe este fichero personailzado en el OBB, sino cargo el de por defecto
    	 if(AppUtils.loadResourceFromObb("login_btn.png", "general/")!=null){
    		 fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
    	 }

    	//esta parte se ejecuta cuando ya se ha terminado de crear toda la vista, y sus elementos sabemos el alto y ancho de los mismos
		ViewTreeObserver vto = relTutorial.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
				if(!isVisible){
					isVisible =true;

					relTutorial.setVisibility(View.VISIBLE);
					// The loop gets the hand, both markers, both bubbles and the count label.
					startTutorial41(relTutorial,mano, manodesti1,manodesti2, ficha1, ficha2,qttElement1);

					if (Build.VERSION.SDK_INT < 16)//version anterior
			    		relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					else relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
		 }
		});


		RelativeLayout btn_start = (RelativeLayout)relTutorial.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//cierro el tutorial
				finishTutorial(relTutorial);
			}
		});

		//si se hace click en cualquier lado de la pantalla se cierra tb
		relTutorial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//cierro el tutorial
				finishTutorial(relTutorial);
			}
		});



		p.getRelTotalApp().addView(relTutorial);

	}

	//**********************************************************************************************
	//***********************************FIN JUEGO 4.1************************************************
	//**********************************************************************************************

    /**
     * Animacion en bucle del tutorial del primer juego de la isla 4
     */
    private void startTutorial41(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti1, final ImageView manodesti2, final ImageView ficha1, final ImageView ficha2, final OutlineTextView qttElement1) {
        // Each tap hides one bubble and lowers the label: 2x at the start, 1x after the first tap,
        // 0x after the second. With defaults a cycle is 500 + 300 + 300 + timeClick + 100 + 300 +
        // timeClick + 500 = 2600 ms.
        if (isVisible) {
            //Ponemos la imagen inicial de la mano y mostramos las fichas
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
            // Both bubbles come back and the count returns to 2x at every cycle start, undoing the
            // previous cycle.
            ficha1.setVisibility(View.VISIBLE);
            ficha2.setVisibility(View.VISIBLE);
            qttElement1.setText("2x");
            //Colocamos la mano en su posicion inicial
            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0).setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial);
            animatorSetInicial.start();
            //Lanzamos la animacion al comenzar el tutorial con un delay
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (isVisible) {
                            //hallamos punto final
                            int[] viewCoordsOrigen = new int[2];
                            mano.getLocationOnScreen(viewCoordsOrigen);
                            int[] viewCoords = new int[2];
                            manodesti1.getLocationOnScreen(viewCoords);
                            // Measured after a 500 ms delay so the reset has already returned the
                            // hand to its laid-out spot.
                            int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
                            int finalXposition = viewCoords[0] - viewCoordsOrigen[0];
                            //Lanzamos la animacion
                            ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0, finalXposition).setDuration(durationAnimations);
                            ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0, finalYPostition).setDuration(durationAnimations);
                            animH.setInterpolator(new LinearInterpolator());
                            animV.setInterpolator(new LinearInterpolator());
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.setStartDelay(300);
                            animatorSet.setInterpolator(new LinearInterpolator());
                            animatorSet.play(animH).with(animV);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animation) {
                                    if (isVisible) {
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                                        // The bubble and the count change in the same frame as the
                                        // press.
                                        ficha1.setVisibility(View.INVISIBLE);
                                        qttElement1.setText("1x");
                                        Handler handler2 = new Handler();
                                        handler2.postDelayed(new Runnable() {
                                            public void run() {
                                                try {
                                                    if (isVisible) {
                                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                                        // The remaining offset to manodesti2 is measured
                                                        // from the hand's translated position, so adding it
                                                        // to the first offset gives the end translation,
                                                        // e.g. (90, -60) plus (140, 0) ends at (230, -60).
                                                        int[] viewCoordsOrigen = new int[2];
                                                        mano.getLocationOnScreen(viewCoordsOrigen);
                                                        int[] viewCoords = new int[2];
                                                        manodesti2.getLocationOnScreen(viewCoords);
                                                        int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                                        int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];
                                                        ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + (finalXposition2)).setDuration(durationAnimations);
                                                        ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + (finalYPostition2)).setDuration(durationAnimations);
                                                        animH.setInterpolator(new LinearInterpolator());
                                                        animV.setInterpolator(new LinearInterpolator());
                                                        AnimatorSet animatorSet = new AnimatorSet();
                                                        animatorSet.setStartDelay(100);
                                                        animatorSet.setInterpolator(new LinearInterpolator());
                                                        animatorSet.play(animH).with(animV);
                                                        animatorSet.addListener(new AnimatorListenerAdapter() {

                                                            public void onAnimationEnd(Animator animation) {
                                                                if (isVisible) {
                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                                                                    // Second tap: the other bubble goes and the label
                                                                    // reaches 0x.
                                                                    ficha2.setVisibility(View.INVISIBLE);
                                                                    qttElement1.setText("0x");
                                                                    Handler handler2 = new Handler();
                                                                    handler2.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            try {
                                                                                if (isVisible) {
                                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                                                                    Handler handler2 = new Handler();
                                                                                    handler2.postDelayed(new Runnable() {
                                                                                        public void run() {
                                                                                            try {
                                                                                                if (isVisible) {
                                                                                                    startTutorial41(relTutorial, mano, manodesti1, manodesti2, ficha1, ficha2, qttElement1);
                                                                                                }
                                                                                            } catch (Exception e3) {
                                                                                                finishTutorial(relTutorial);
                                                                                            }
                                                                                        }
                                                                                    }, 500);
                                                                                }
                                                                            } catch (Exception e2) {
                                                                                finishTutorial(relTutorial);
                                                                            }
                                                                        }
                                                                    }, timeClick);
                                                                }
                                                            }
                                                        });
                                                        animatorSet.start();
                                                    }
                                                } catch (Exception e1) {
                                                    finishTutorial(relTutorial);
                                                }
                                            }
                                        }, timeClick);
                                    }
                                }
                            });
                            animatorSet.start();
                        }
                    } catch (Exception e) {
                        finishTutorial(relTutorial);
                    }
                }
            }, 500);
        }
    }

    /**
     * Tutorial del segundo juego
     */
    private void startTutorialJuego42() {
        // Builds island 4, game 2: the same drag layout as the island 2 puzzle, with a dino
        // outline as piezasombra and a piece dragged onto piezadesti.
        LayoutInflater inflater = (LayoutInflater) p
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial;
        // Inflamos el layout
        relTutorial = (RelativeLayout) inflater.inflate(
                R.layout.tutorial_isla4_juego2, p.getRelTotalApp(), false);
        //Cogemos el texto de comenzar y ponemos su fuente y su texto
        OutlineTextView text_start = (OutlineTextView) relTutorial
                .findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));
        //Metemos la imagen de fondo del tutorial
        ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
        //Metemos la imagen de la mano
        final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
        final ImageView manodesti1 = (ImageView) relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
        //Metemos la imagen del botón iniciar tutorial
        ImageView fondobtn1 = (ImageView) relTutorial
                .findViewById(R.id.image_start);
        //Metemos como fondo del botón de play la imagen correspondiente si no es null
        if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
        }
        //Metemos las imagenes de los elementos del puzzle
        final ImageView piezasombra = (ImageView) relTutorial.findViewById(R.id.piezasombra);
        piezasombra.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_dino.png", "isla4/juego2/"));
        final ImageView pieza = (ImageView) relTutorial.findViewById(R.id.pieza);
        pieza.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pieza.png", "isla4/juego2/"));
        final ImageView piezadesti = (ImageView) relTutorial.findViewById(R.id.piezadesti);
        piezadesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pieza.png", "isla4/juego2/"));
        //Listener para cuando cargue la vista
        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (!isVisible) {
                    isVisible = true;
                    //Mostramos el tutorial y lanzamos la animacion
                    relTutorial.setVisibility(View.VISIBLE);
                    // The outline view is loaded but not passed to the loop.
                    startTutorial42(relTutorial, mano, manodesti1, pieza, piezadesti);
                    //Al final eliminamos porque no lo necesitamos mas el layout listener
                    if (android.os.Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        //Añadimos al boton grande de play una accion para desactivar el tutorial cuando se hace click
        RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishTutorial(relTutorial);
            }
        });
        //Añadimos accion para cuando se haga click en cualquier parte
        relTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishTutorial(relTutorial);
            }
        });
        //Añadimos al layout principal
        p.getRelTotalApp().addView(relTutorial);
    }

    /**
     * Animacion en bucle del tutorial del segundo juego
     */
    private void startTutorial42(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti1, final ImageView pieza, final ImageView piezadesti) {
        // Same drag cycle as the island 2 puzzle: 500 ms delay, move to manodesti1, 100 ms, drag
        // hand and piece onto piezadesti, 300 ms, open hand, 500 ms, restart; about 2100 ms per
        // cycle. The piece is not hidden after the drag.
        if (isVisible) {
            //Ponemos la imagen inicial de la mano
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
            //Colocamos la mano y la pieza en su posicion inicial
            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0).setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0).setDuration(0);
            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);
            animatorSetInicial.start();
            //hallamos punto final
            int[] viewCoordsOrigen = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);
            int[] viewCoords = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);
            // For example manodesti1 320 px right of and 40 px above the hand gives (320, -40).
            int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            int finalXposition = viewCoords[0] - viewCoordsOrigen[0];
            //Lanzamos la animacion
            ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0, finalXposition).setDuration(durationAnimations);
            ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0, finalYPostition).setDuration(durationAnimations);
            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    if (isVisible) {
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if (isVisible) {
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                                        //Ahora calculamos la distancia del mismo desplazamiento para una pieza
                                        int[] viewCoordsOrigen = new int[2];
                                        pieza.getLocationOnScreen(viewCoordsOrigen);
                                        int[] viewCoords = new int[2];
                                        piezadesti.getLocationOnScreen(viewCoords);
                                        int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                        int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];
                                        // The hand keeps its first offset and adds the piece's, so
                                        // hand and piece move by equal amounts and stay together.
                                        ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + (finalXposition2)).setDuration(durationAnimations);
                                        ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + (finalYPostition2)).setDuration(durationAnimations);
                                        animH.setInterpolator(new LinearInterpolator());
                                        animV.setInterpolator(new LinearInterpolator());
                                        ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0, finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0, finalYPostition2).setDuration(durationAnimations);
                                        animHHuevo.setInterpolator(new LinearInterpolator());
                                        animVHuevo.setInterpolator(new LinearInterpolator());
                                        AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.setStartDelay(100);
                                        animatorSet.setInterpolator(new LinearInterpolator());
                                        animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);
                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            public void onAnimationEnd(Animator animation) {
                                                if (isVisible) {
                                                    Handler handler2 = new Handler();
                                                    handler2.postDelayed(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                if (isVisible) {
                                                                    // Only the hand opens; the piece rests on its target
                                                                    // until the next reset.
                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                                                    Handler handler2 = new Handler();
                                                                    handler2.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            try {
                                                                                if (isVisible) {
                                                                                    startTutorial42(relTutorial, mano, manodesti1, pieza, piezadesti);
                                                                                }
                                                                            } catch (Exception e2) {
                                                                                finishTutorial(relTutorial);
                                                                            }
                                                                        }
                                                                    }, 500);
                                                                }
                                                            } catch (Exception e1) {
                                                                finishTutorial(relTutorial);
                                                            }
                                                        }
                                                    }, 300);
                                                }
                                            }
                                        });
                                        animatorSet.start();
                                    }
                                } catch (Exception e) {
                                    finishTutorial(relTutorial);
                                }
                            }
                        }, 100);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Tutorial del tercer juego
     */
    private void startTutorialJuego43() {
        // Builds island 4, game 3: no hand or target markers, only the manos image view that the
        // loop switches between two frames.
        LayoutInflater inflater = (LayoutInflater) p
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial;
        // Inflamos el layout
        relTutorial = (RelativeLayout) inflater.inflate(
                R.layout.tutorial_isla4_juego3, p.getRelTotalApp(), false);
        //Cogemos el texto de comenzar y ponemos su fuente y su texto
        OutlineTextView text_start = (OutlineTextView) relTutorial
                .findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));
        //Metemos la imagen de fondo del tutorial
        ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
        //Metemos la imagen del botón iniciar tutorial
        ImageView fondobtn1 = (ImageView) relTutorial
                .findViewById(R.id.image_start);
        //Metemos como fondo del botón de play la imagen correspondiente si no es null
        if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
        }
        //Metemos la imagen de las manos
        final ImageView manos = (ImageView) relTutorial.findViewById(R.id.manos);
        manos.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_fotograma1.png", "isla4/juego3/"));
        //Listener para cuando cargue la vista
        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (!isVisible) {
                    isVisible = true;
                    //Mostramos el tutorial y lanzamos la animacion
                    relTutorial.setVisibility(View.VISIBLE);
                    // The loop starts on frame 1 (iterator 0).
                    startTutorial43(relTutorial, manos, 0);
                    //Al final eliminamos porque no lo necesitamos mas el layout listener
                    if (android.os.Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        //Añadimos al boton grande de play una accion para desactivar el tutorial cuando se hace click
        RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishTutorial(relTutorial);
            }
        });
        //Añadimos accion para cuando se haga click en cualquier parte
        relTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishTutorial(relTutorial);
            }
        });
        //Añadimos al layout principal
        p.getRelTotalApp().addView(relTutorial);
    }
	
	// TUTORIAL ISLA4 JUEGO 3
	
	private void startTutorial43(final RelativeLayout relTutorial,final ImageView manos,final int iterator) {
		// Alternates the image between tutorial_fotograma1 (iterator 0) and tutorial_fotograma2
		// (iterator 1) every 500 ms, posting the next call with the other value: 0, 1, 0, 1 and so
		// on until isVisible is false. Any iterator other than 0 shows frame 2 and is followed by
		// 0.
		try {
			if (isVisible) {
				if (iterator==0) {
					manos.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_fotograma1.png", "isla4/juego3/"));
				} else {
					manos.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_fotograma2.png", "isla4/juego3/"));
				}
				
				Handler handler2 = new Handler();
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (isVisible) {
								// The next frame is chosen inside the runnable from the captured
								// iterator, so each call schedules exactly one successor.
								if (iterator==0) {
									startTutorial43(relTutorial,manos,1);
								} else {
									startTutorial43(relTutorial,manos,0);
								}
							}
						} catch (Exception e1) {
							finishTutorial(relTutorial);
						}
					}
				}, 500);
			}
		} catch (Exception e) {

		}
	}
	
	// TUTORIAL ISLA5 JUEGO 1
	
	private void startTutorialJuego51() {
		// Builds island 5, game 1: three hand markers, four ball images (three from ball_2 and one
		// from ball_5) and two line views that the loop reveals as the hand passes.
		LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla5_juego1, p.getRelTotalApp(), false);
		
		// CREAR TEXTOS
		OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
		text_start.setTypeface(p.getUtils().getTipoCN());
		text_start.setText(p.getString(R.string.dinoadventures_splash_ok));
		
		ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
		fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
		
		final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
		mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		
		final ImageView manodesti1 = (ImageView) relTutorial.findViewById(R.id.manodesti1);
		manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		final ImageView manodesti2 = (ImageView) relTutorial.findViewById(R.id.manodesti2);
		manodesti2.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		final ImageView manodesti3 = (ImageView) relTutorial.findViewById(R.id.manodesti3);
		manodesti3.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		
		final ImageView ficha1 = (ImageView) relTutorial.findViewById(R.id.ficha1);
		ficha1.setImageBitmap(AppUtils.loadResourceFromObb("ball_2.png", "isla5/juego1/"));
		final ImageView ficha2 = (ImageView) relTutorial.findViewById(R.id.ficha2);
		ficha2.setImageBitmap(AppUtils.loadResourceFromObb("ball_2.png", "isla5/juego1/"));
		final ImageView ficha3 = (ImageView) relTutorial.findViewById(R.id.ficha3);
		ficha3.setImageBitmap(AppUtils.loadResourceFromObb("ball_2.png", "isla5/juego1/"));
		final ImageView ficha4 = (ImageView) relTutorial.findViewById(R.id.ficha4);
		ficha4.setImageBitmap(AppUtils.loadResourceFromObb("ball_5.png", "isla5/juego1/"));
		
		// The lines get no image here; the loop only switches their visibility.
		final ImageView linia1 = (ImageView) relTutorial.findViewById(R.id.linia1);
		final ImageView linia2 = (ImageView) relTutorial.findViewById(R.id.linia2);
		
		ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
		if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
			fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		}

		ViewTreeObserver vto = relTutorial.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				if (!isVisible) {
					isVisible=true;
					relTutorial.setVisibility(View.VISIBLE);
					// The ball views are not passed; the loop animates the hand and the two lines.
					startTutorial51(relTutorial,mano,manodesti1,manodesti2,manodesti3,linia1,linia2);
					if (Build.VERSION.SDK_INT < 16) {
						relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			}
		});

		RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});
		
		relTutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});
		
		p.getRelTotalApp().addView(relTutorial);
	}
	
	/**
	 * Loop for island 5, game 1: after 500 ms the hand moves to manodesti1 and presses, then
	 * without lifting moves on to manodesti2, where linia1 appears, and to manodesti3, where
	 * linia2 appears and the hand opens. 500 ms later the lines are hidden and the loop restarts;
	 * about 500 + 3 × 600 + 500 = 2800 ms per cycle.
	 */
	private void startTutorial51(final RelativeLayout relTutorial, final ImageView mano,final ImageView manodesti1, final ImageView manodesti2,final ImageView manodesti3, final ImageView linia1,final ImageView linia2) {
		if (isVisible) {
			mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
			// Lines are hidden at every cycle start so they are revealed again by the next drag.
			linia1.setVisibility(View.INVISIBLE);
			linia2.setVisibility(View.INVISIBLE);
	
			ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano,"translationX", new float[] { 0f }).setDuration(0);
			ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano,"translationY", new float[] { 0f }).setDuration(0);
			animHInicial.setInterpolator(new LinearInterpolator());
			animVInicial.setInterpolator(new LinearInterpolator());
			AnimatorSet animatorSetInicial = new AnimatorSet();
			animatorSetInicial.setInterpolator(new LinearInterpolator());
			animatorSetInicial.play(animHInicial).with(animVInicial);
			animatorSetInicial.start();
			
			Handler handler2 = new Handler();
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (isVisible) {
							
							
							int viewCoordsOrigen[] = new int[2];
							mano.getLocationOnScreen(viewCoordsOrigen);
							int viewCoords[] = new int[2];
							manodesti1.getLocationOnScreen(viewCoords);
							// Measured inside the 500 ms delayed runnable, after the reset has
							// returned the hand.
							final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
							final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];
							
							
							ObjectAnimator animH = ObjectAnimator.ofFloat(mano,"translationX", new float[] { 0,finalXposition }).setDuration(durationAnimations);
							ObjectAnimator animV = ObjectAnimator.ofFloat(mano,"translationY", new float[] { 0f,finalYPostition }).setDuration(durationAnimations);
							animH.setInterpolator(new LinearInterpolator());
							animV.setInterpolator(new LinearInterpolator());
							AnimatorSet animatorSet = new AnimatorSet();
							animatorSet.setStartDelay(300);
							animatorSet.setInterpolator(new LinearInterpolator());
							animatorSet.play(animH).with(animV);
							animatorSet.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									if (isVisible) {
										// The hand presses on arriving at manodesti1 and stays
										// pressed for both following moves, which reads as one
										// continuous drag.
										mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
										// Second and third offsets are measured from the hand's
										// translated position and summed with the earlier ones;
										// steps of (100, -50), (100, 50) and (0, 120) give end
										// translations (100, -50), (200, 0) and (200, 120).
										int viewCoordsOrigen[] = new int[2];
										mano.getLocationOnScreen(viewCoordsOrigen);
										int viewCoords[] = new int[2];
										manodesti2.getLocationOnScreen(viewCoords);
										final int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
										final int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];
										
										ObjectAnimator animH = ObjectAnimator.ofFloat(mano,"translationX", new float[] { finalXposition,finalXposition+finalXposition2 }).setDuration(durationAnimations);
										ObjectAnimator animV = ObjectAnimator.ofFloat(mano,"translationY", new float[] { finalYPostition,finalYPostition+finalYPostition2 }).setDuration(durationAnimations);
										animH.setInterpolator(new LinearInterpolator());
										animV.setInterpolator(new LinearInterpolator());
										AnimatorSet animatorSet = new AnimatorSet();
										animatorSet.setStartDelay(300);
										animatorSet.setInterpolator(new LinearInterpolator());
										animatorSet.play(animH).with(animV);
										animatorSet.addListener(new AnimatorListenerAdapter() {
											@Override
											public void onAnimationEnd(Animator animation) {
												if (isVisible) {
													// linia1 appears only once the hand reaches
													// manodesti2, so the line seems drawn by the drag.
													linia1.setVisibility(View.VISIBLE);
													
													try {
														int viewCoordsOrigen[] = new int[2];
														mano.getLocationOnScreen(viewCoordsOrigen);
														int viewCoords[] = new int[2];
														manodesti3.getLocationOnScreen(viewCoords);
														final int finalYPostition3 = viewCoords[1] - viewCoordsOrigen[1];
														final int finalXposition3 = viewCoords[0] - viewCoordsOrigen[0];
														
														ObjectAnimator animH = ObjectAnimator.ofFloat(mano,"translationX", new float[] { finalXposition+finalXposition2,finalXposition+finalXposition2+finalXposition3 }).setDuration(durationAnimations);
														ObjectAnimator animV = ObjectAnimator.ofFloat(mano,"translationY", new float[] { finalYPostition+finalYPostition2,finalYPostition+finalYPostition2+finalYPostition3 }).setDuration(durationAnimations);
														animH.setInterpolator(new LinearInterpolator());
														animV.setInterpolator(new LinearInterpolator());
														AnimatorSet animatorSet = new AnimatorSet();
														animatorSet.setStartDelay(300);
														animatorSet.setInterpolator(new LinearInterpolator());
														animatorSet.play(animH).with(animV);
														animatorSet.addListener(new AnimatorListenerAdapter() {
															@Override
															public void onAnimationEnd(Animator animation) {
																if (isVisible) {
																	// The second line appears and the hand opens
																	// together, ending the drag.
																	linia2.setVisibility(View.VISIBLE);
																	mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
																	try {
																		if (isVisible) {
																			Handler handler2 = new Handler();
																			handler2.postDelayed(new Runnable() {
																				@Override
																				public void run() {
																					try {
																						if (isVisible) {
																							startTutorial51(relTutorial,mano,manodesti1,manodesti2,manodesti3,linia1,linia2);
																						}

																					} catch (Exception e3) {
																						finishTutorial(relTutorial);
																					}
																				}
																			}, 500);
																		}
																	} catch (Exception e2) {
																		finishTutorial(relTutorial);
																	}
																}
															}
														});
														animatorSet.start();
														
													} catch (Exception e1) {
														finishTutorial(relTutorial);
													}
												}
											}
										});
										animatorSet.start();
									}
								}
							});
							animatorSet.start();
						}

					} catch (Exception e) {
						finishTutorial(relTutorial);
					}
				}
			}, 500);
		}
	}
	
	// TUTORIAL ISLA5 JUEGO 2
	
	private void startTutorialJuego52() {
		// Builds island 5, game 2: three number labels in the getTipoToasted typeface, a static
		// tutorial image, one hand marker, an emitter view and a particle bitmap tinted
		// yellow-orange; the loop taps and fires a burst of particles from the emitter.
		LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla5_juego2, p.getRelTotalApp(), false);
		
		// CREAR TEXTOS
		OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
		text_start.setTypeface(p.getUtils().getTipoCN());
		text_start.setText(p.getString(R.string.dinoadventures_splash_ok));
		
		OutlineTextView numero1 = (OutlineTextView) relTutorial.findViewById(R.id.numero1);
		numero1.setTypeface(p.getUtils().getTipoToasted());
		numero1.setText(p.getString(R.string.dinoadventures_isla5_juego2_1));
		OutlineTextView numero2 = (OutlineTextView) relTutorial.findViewById(R.id.numero2);
		numero2.setTypeface(p.getUtils().getTipoToasted());
		numero2.setText(p.getString(R.string.dinoadventures_isla5_juego2_2));
		OutlineTextView numero3 = (OutlineTextView) relTutorial.findViewById(R.id.numero3);
		numero3.setTypeface(p.getUtils().getTipoToasted());
		numero3.setText(p.getString(R.string.dinoadventures_isla5_juego2_3));

		
		ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
		fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
		
		ImageView tutorial_image = (ImageView) relTutorial.findViewById(R.id.tutorial_image);
		tutorial_image.setImageBitmap(AppUtils.loadResourceFromObb("tutorial.png", "isla5/juego2/"));
		
		final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
		mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
		
		final ImageView manodesti1 = (ImageView) relTutorial.findViewById(R.id.manodesti1);
		manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

		// Plain View used only as the point the particles start from.
		final View viewEmiter = relTutorial.findViewById(R.id.emiter_2);

		ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
		if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
			fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		}

		
		
		// Particle size in pixels by device flags: phones default to 20 and use 40 when isXxxhdpi
		// or isXxhdpi is set; tablets default to 20 and use 30 on extra-large screens unless
		// isMdpi, where it stays 20. For example a tablet with isXLargeScreen true and isMdpi
		// false gets 30 × 30 particles.
		int scaleParticulas = 20;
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
		
		// The particle image comes from the isla4/juego1 folder and is scaled to the square size
		// first; changeBitmapColor then tints it with (252, 196, 36) and trims one pixel off each
		// dimension, giving 19 × 19 for a size of 20.
		Bitmap bmParticulaOk = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("particula.png", "isla4/juego1/"), scaleParticulas, scaleParticulas,false);
		final Bitmap particulaOk = changeBitmapColor(bmParticulaOk,Color.argb(255, 252, 196, 36));
		// Its id, R.id.background_tutorial, is the parent view id the ParticleSystem is given in
		// the loop.
		final FrameLayout background = (FrameLayout) relTutorial.findViewById(R.id.background_tutorial);
		
		ViewTreeObserver vto = relTutorial.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (!isVisible) {
					isVisible=true;
					relTutorial.setVisibility(View.VISIBLE);
					// The loop receives the emitter, the tinted particle bitmap and the background
					// layout.
					startTutorial52(relTutorial,mano,manodesti1,viewEmiter,particulaOk,background);
					if (Build.VERSION.SDK_INT < 16) {
						relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			}
		});

		RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});

		relTutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});
		p.getRelTotalApp().addView(relTutorial);
	}
	
	/**
	 * Returns a tinted copy: the source is cut to its width minus one by its height minus one, and
	 * that copy is drawn onto itself through a LightingColorFilter. A 100 × 80 source gives a 99 ×
	 * 79 result.
	 */
	private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
		Paint paint = new Paint();
		// LightingColorFilter multiplies each red, green and blue value by the matching channel of
		// color over 255 and adds the color 1, which adds 1 to blue only; alpha is left alone. A
		// red of 200 with the grey tint 236 becomes 200 × 236 / 255 ≈ 185.
		ColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, paint);
		return resultBitmap;
	}

    /**
     * Loop for island 5, game 2: the hand moves to manodesti1, presses, and a one-shot burst of
     * particles leaves the emitter view; after timeClick the hand opens and 1500 ms later the loop
     * restarts, about 500 + 300 + 300 + 1500 = 2600 ms per cycle.
     */
    private void startTutorial52(final RelativeLayout relTutorial,
            final ImageView mano, final ImageView manodesti1, final View emitter,
            final Bitmap particulaOk, final FrameLayout back) {
        if (isVisible) {
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
            ObjectAnimator animHInicial = ObjectAnimator
                    .ofFloat(mano, "translationX", 0)
                    .setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator
                    .ofFloat(mano, "translationY", 0)
                    .setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSetInicial = new AnimatorSet();

            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial);

            animatorSetInicial.start();
            final int[] viewCoordsOrigen = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);

            final int[] viewCoords = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);
            // Only one offset is needed here since the hand taps a single spot.
            final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];

            ObjectAnimator animH = ObjectAnimator
                    .ofFloat(mano, "translationX", 0, finalXposition)
                    .setDuration(durationAnimations);
            ObjectAnimator animV = ObjectAnimator
                    .ofFloat(mano, "translationY", 0, finalYPostition)
                    .setDuration(durationAnimations);
            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isVisible) {

                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                        
                        try {
                            // ParticleSystem with the activity, at most 100 particles, the tinted
                            // bitmap, a 500 ms lifetime and the background layout's id as parent:
                            // each particle gets a scale between 0.9 and 1.1 and a speed between
                            // 0.08 and 0.12, fades out over its last 100 ms with an accelerating
                            // curve, and oneShot emits 100 at once from the emitter view.
                            ParticleSystem ps = new ParticleSystem(p, 100, particulaOk,
                                    500, R.id.background_tutorial);
                            ps.setScaleRange(0.9f, 1.1f);
                            ps.setSpeedRange(0.08f, 0.12f);
                            ps.setFadeOut(100, new AccelerateInterpolator());
                            ps.oneShot(emitter, 100);
                        } catch (Exception e) {
                        }
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if (isVisible) {
                                       
                                        // The hand opens timeClick after the burst and then waits
                                        // 1500 ms, long enough for the 500 ms particles to finish
                                        // before the next tap.
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                        Handler handler2 = new Handler();
                                        handler2.postDelayed(new Runnable() {
                                            public void run() {
                                                try {
                                                    if (isVisible) {
                                                        startTutorial52(relTutorial, mano,
                                                                manodesti1, emitter, particulaOk,
                                                                back);
                                                    }
                                                } catch (Exception e) {
                                                    finishTutorial(relTutorial);
                                                }
                                            }
                                        }, 1500);
                                    }
                                } catch (Exception e) {
                                }

                            }
                        }, timeClick);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /*****************
     * Tutorial Juego 53
     *****************/
    private void startTutorialJuego53() {
        // Builds island 5, game 3: an outline image (tutorial_jeep) as piezasombra and a letter
        // image loaded as pieza and piezadesti; the loop drags the letter into place.
        LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(
                R.layout.tutorial_isla5_juego3, p.getRelTotalApp(), false);
        
        OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));
       
        ImageView fondo_tutorial = (ImageView)relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
        
        final ImageView mano = (ImageView)relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
        
        final ImageView manodesti1 = (ImageView)relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
        
        ImageView fondobtn1 = (ImageView)relTutorial.findViewById(R.id.image_start);
        if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap( AppUtils.loadResourceFromObb("login_btn.png", "general/") );
        }
       
        final ImageView piezasombra = (ImageView)relTutorial.findViewById(R.id.piezasombra);
        piezasombra.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_jeep.png", "isla5/juego3/"));
        
        final ImageView pieza = (ImageView)relTutorial.findViewById(R.id.pieza);
        pieza.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_letra.png", "isla5/juego3/"));
        
        final ImageView piezadesti = (ImageView)relTutorial.findViewById(R.id.piezadesti);
        piezadesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_letra.png", "isla5/juego3/"));
       
        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (isVisible == false) {
                    isVisible = true;
                    relTutorial.setVisibility(View.VISIBLE);
                    // The outline view stays out of the loop.
                    startTutorial53(relTutorial,mano, manodesti1,pieza,piezadesti);

                    if (Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

            }
        });
        final RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });
        relTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });
        p.getRelTotalApp().addView(relTutorial);

    }

    /**
     * Same drag cycle as island 1 game 2: show and reset the letter, hand to manodesti1, 100 ms,
     * drag hand and letter together to piezadesti, 300 ms, open hand and hide the letter, 500 ms,
     * restart; about 2100 ms per cycle.
     */
    private void startTutorial53(final RelativeLayout relTutorial,
            final ImageView mano, final ImageView manodesti1,final ImageView pieza, final ImageView piezadesti) {
        if (isVisible) {
        	mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
        	// Shown again because the previous cycle hid the letter after placing it.
        	pieza.setVisibility(View.VISIBLE);
            ObjectAnimator animHInicial = ObjectAnimator
                    .ofFloat(mano, "translationX", 0)
                    .setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator
                    .ofFloat(mano, "translationY", 0)
                    .setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            
            ObjectAnimator animHInicialhuevo = ObjectAnimator
                    .ofFloat(pieza, "translationX", 0)
                    .setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator
                    .ofFloat(pieza, "translationY", 0)
                    .setDuration(0);
            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());
            
            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);

            animatorSetInicial.start();
            final int[] viewCoordsOrigen = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);

            final int[] viewCoords = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);
            final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];

            ObjectAnimator animH = ObjectAnimator
                    .ofFloat(mano, "translationX", 0, finalXposition)
                    .setDuration(durationAnimations);
            ObjectAnimator animV = ObjectAnimator
                    .ofFloat(mano, "translationY", 0, finalYPostition)
                    .setDuration(durationAnimations);
            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isVisible) {
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if (isVisible) {
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                                        // The letter's offset is measured after the reset and
                                        // before it moves, as in the other drag loops.
                                        final int[] viewCoordsOrigen = new int[2];
                                             pieza.getLocationOnScreen(viewCoordsOrigen);

                                            final int[] viewCoords = new int[2];
                                            piezadesti.getLocationOnScreen(viewCoords);
                                            final int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                            final int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];
                                            Log.v("Huevo", "finalXposition2= "+finalXposition2);
                                            Log.v("Huevo", "finalYPostition2= "+finalYPostition2);
                                            Log.v("Huevo", "finalXposition= "+finalXposition);
                                            Log.v("Huevo", "finalYPostition= "+finalYPostition);
                                            // For example a hand at translation (180, -90) and a
                                            // letter offset of (60, 210) take the hand from (180,
                                            // -90) to (240, 120) while the letter goes from (0, 0)
                                            // to (60, 210).
                                            ObjectAnimator animH = ObjectAnimator
                                                    .ofFloat(mano, "translationX", finalXposition,finalXposition+finalXposition2)
                                                    .setDuration(durationAnimations);
                                            ObjectAnimator animV = ObjectAnimator
                                                    .ofFloat(mano, "translationY", finalYPostition,finalYPostition+finalYPostition2)
                                                    .setDuration(durationAnimations);
                                            animH.setInterpolator(new LinearInterpolator());
                                            animV.setInterpolator(new LinearInterpolator());
                                            
                                            ObjectAnimator animHHuevo = ObjectAnimator
                                                    .ofFloat(pieza, "translationX", 0, finalXposition2)
                                                    .setDuration(durationAnimations);
                                            ObjectAnimator animVHuevo = ObjectAnimator
                                                    .ofFloat(pieza, "translationY", 0,finalYPostition2)
                                                    .setDuration(durationAnimations);
                                            animHHuevo.setInterpolator(new LinearInterpolator());
                                            animVHuevo.setInterpolator(new LinearInterpolator());
                                            
                                            
                                            AnimatorSet animatorSet = new AnimatorSet();
                                            animatorSet.setStartDelay(100);
                                            animatorSet.setInterpolator(new LinearInterpolator());
                                            animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);
                                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    if (isVisible) {
                                                        Handler handler2 = new Handler();
                                                        handler2.postDelayed(new Runnable() {
                                                            public void run() {
                                                                try {
                                                                    if (isVisible) {
                                                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                                                        // The letter vanishes at its target; the reset at
                                                                        // the next cycle start brings it home before it is
                                                                        // shown again.
                                                                        pieza.setVisibility(View.INVISIBLE);
                                                                        Handler handler2 = new Handler();
                                                                        handler2.postDelayed(new Runnable() {
                                                                            public void run() {
                                                                                try {
                                                                                    if (isVisible) {
                                                                                    	startTutorial53(relTutorial, mano,manodesti1,pieza,piezadesti);
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    finishTutorial(relTutorial);
                                                                                }
                                                                            }
                                                                        }, 500);
                                                                    }
                                                                } catch (Exception e) {
                                                                    finishTutorial(relTutorial);
                                                                }

                                                            }
                                                        }, 300);
                                                    }
                                                }
                                            });
                                            animatorSet.start();
                                        
                                    }
                                } catch (Exception e) {
                                    finishTutorial(relTutorial);
                                }

                            }
                        }, 100);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Closes the overlay. isVisible is cleared first so that listeners and runnables still pending
     * from the loop find it false and stop instead of scheduling the next step. The overlay then
     * leaves the root layout, is passed to AppUtils.unbindDrawables, the activity's cleanup runs
     * and finally the end listener, if set, is called. It is reached from both tap handlers and
     * from the catch blocks in the loops.
     */
    private void finishTutorial(RelativeLayout relTutorial) {
        isVisible = false;
        p.getRelTotalApp().removeView(relTutorial);
        if (relTutorial != null) {
            AppUtils.unbindDrawables(relTutorial);
        }
        p.cleanup();
        if (mTutorialListener != null) {
            mTutorialListener.onTutorialEnd();
        }
    }
}

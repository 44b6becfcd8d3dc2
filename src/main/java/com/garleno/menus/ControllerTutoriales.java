package com.garleno.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ControllerTutoriales {
	public interface onEndTutorial{
		 public void onTutorialEnd();
	}
	private onEndTutorial mTutorialListener;
	
	/**
	 * Host activity; it supplies the root layout, the fonts and the strings, and is set again on
	 * every startTutorial call.
	 */
	MainActivity p;
	/**
	 * Shared by every tutorial. Set at the first layout pass, and checked before each animation
	 * step, so that a step runs only while it is true.
	 */
	private boolean isVisible = false;
	int islaActual = -1;
	int juegoActual = -1;
	
	private boolean cancelTutorial = false;
	int timeClick = 300;
	int durationAnimations = 300;
    
    public void setOnEndAnimation(onEndTutorial listener) { 	           
    	mTutorialListener=listener;	          
    }  
	
	
	/**
	 * Picks one tutorial overlay by island and game, each 1 to 3, or the story tutorial when
	 * isHistory is true. Any other pair adds no overlay but still stores the listener and ids. The
	 * context must be a MainActivity, or the cast throws ClassCastException.
	 */
	public void startTutorial(Context context, int isla, int juego, 
			boolean isHistory, onEndTutorial listener)
	{
		// Replaces any listener set earlier through setOnEndAnimation.
		mTutorialListener = listener;
		cancelTutorial = false;
		islaActual = isla;
		juegoActual = juego;
		p = (MainActivity)context;
		if(!isHistory)
		{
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
			showTutorialHistorias();
		}

	}
	    
	/**
	 * Builds the story tutorial overlay. The animation cannot start here, because view positions
	 * are only known after layout.
	 */
	private void showTutorialHistorias()
	{
		LayoutInflater inflater =(LayoutInflater) p.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflated with attachToRoot false so that it gets the parent's layout params; it is
		// attached later by addView.
		final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_histories,  p.getRelTotalApp(), false);
		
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
		// The button image is applied only when it loads, so a missing file keeps the layout's own
		// drawable.
		if(AppUtils.loadResourceFromObb("login_btn.png", "general/")!=null){
			fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		}

		final ImageView dino = (ImageView) relTutorial.findViewById(R.id.dino_tutorial);
		dino.setImageBitmap(AppUtils.loadResourceFromObb("tutorialcuentos_1.png", "general/"));
		
		ViewTreeObserver vto = relTutorial.getViewTreeObserver(); 
		// A global layout callback fires on every layout pass. The isVisible check and the removal
		// keep the animation to a single start.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@SuppressLint("NewApi")
			@Override 
			public void onGlobalLayout() { 
				if(!isVisible)
				{
					isVisible = true;
					relTutorial.setVisibility(View.VISIBLE);
					startTutorialHistorias(relTutorial, mano, manodesti, dino);
					// removeOnGlobalLayoutListener exists only from API 16; older devices need the
					// deprecated name, hence the NewApi suppression.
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
		
		// A tap anywhere on the overlay closes it, just like the start button.
		relTutorial.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});
		
		p.getRelTotalApp().addView(relTutorial);
	}
	
	/**
	 * Looping hand demo. It waits 500 ms, moves 300 ms to manodesti, then 200 ms later hides
	 * interactdino and moves back in 300 ms. Next it moves 600 ms to twice the offset, showing
	 * cuentos_3 and, 200 ms in, cuentos_4. After a 500 ms pause it calls itself again. Each step
	 * checks isVisible, so clearing it ends the loop at the next callback.
	 */
	private void startTutorialHistorias(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti, final ImageView dino)
	{
		Log.v("Tutorial", "startTutorialHistorias");
		if(isVisible)
		{
			mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
			dino.setImageBitmap(AppUtils.loadResourceFromObb("tutorialcuentos_1.png", "general/"));
			
			// Zero-duration animators snap the hand back to its untranslated origin at the start
			// of every loop iteration.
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
			
			final int[] viewCoordsOrigen = new int[2];
			mano.getLocationOnScreen(viewCoordsOrigen);
			int[] viewCoords = new int[2];
			manodesti.getLocationOnScreen(viewCoords);
			
			// The offset from the hand to the target, both read on screen. With the hand at (100,
			// 400) and the target at (300, 250), X is 200 and Y is -150.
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
				public void onAnimationStart(Animator animation) {
				}					
				@Override
				public void onAnimationEnd(Animator animation) {
					if(isVisible)
					{
						try 
						{
							mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
							dino.setImageBitmap(AppUtils.loadResourceFromObb("tutorialcuentos_2.png", "general/"));
							// Handler() binds to the calling thread's Looper. Animator end
							// callbacks run on the UI thread, so these runnables run there too.
							Handler handler2 = new Handler();
							handler2.postDelayed(new Runnable() {										
								public void run() {
									try 
									{	
										if(isVisible)
										{
											((ImageView) relTutorial.findViewById(R.id.interactdino)).setVisibility(View.GONE);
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
															// Runs from the origin to double the offset, past
															// the target. With the numbers above it ends at
															// (400, -300).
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
															// Started before the images are swapped, so
															// cuentos_3 and mano2 show while the hand is moving.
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
							// Any failure while loading or animating closes the overlay instead of
							// leaving a half-run demo on screen.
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
		LayoutInflater inflater =(LayoutInflater) p.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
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
		
		relTutorial.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});
		
		p.getRelTotalApp().addView(relTutorial);
	}
	
	/**
	 * Loop: 500 ms delay, a 300 ms move to manodesti, then mano2 and the cross appear. After 500
	 * ms it calls itself again, which hides the cross and snaps the hand back. The loop runs only
	 * while isVisible stays true.
	 */
	private void startTutorial11(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti, final ImageView cruz)
	{
		Log.v("Tutorial", "startTutorial11");
		if(isVisible)
		{
			mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
			// INVISIBLE keeps the cross's layout space, so hiding it does not move manodesti and
			// change the measured offset.
			cruz.setVisibility(View.INVISIBLE);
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
						mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
						cruz.setVisibility(View.VISIBLE);
						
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
	
}

package com.garleno.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Drives the hand-gesture tutorial overlays for isla3 games 1 and 2. Each overlay is inflated into
 * p's root layout and replays a looping drag demo until isVisible turns false.
 */
public class ControllerTutoriales {
	
	MainActivity p;

	/**
	 * Shared by both tutorials. The layout listener starts a demo only while this is false, and
	 * every delayed step of the loop stops once it is no longer true.
	 */
	private boolean isVisible = false;
	
	/**
	 * Length in milliseconds of each hand or piece move.
	 */
	int durationAnimations = 300;
	
	private void startTutorialJuego31()	{
		
		LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// attachToRoot is false so the parent's layout params are used, but the view is only added
		// later by addView.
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
		// The button image is set only when the resource loads; otherwise the layout's own
		// drawable stays.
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
		// The listener is registered before addView, so the first layout after attaching triggers
		// it.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @SuppressLint("NewApi")
			@Override 
		    public void onGlobalLayout() { 
		    	
		    	// Global layout fires on every layout pass. The flag makes the demo start only
		    	// once, on the first pass, when getLocationOnScreen can return real positions.
		    	if(!isVisible)
		    	{
		    		isVisible  = true;
		    		relTutorial.setVisibility(View.VISIBLE);
		    		startTutorial31(relTutorial, mano, manodesti1, pata, patadesti);
		    		
		    		// removeOnGlobalLayoutListener exists only from API 16; older devices need the
		    		// older name, hence the NewApi suppression.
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
		
		// A tap anywhere on the overlay also dismisses it, as the OK button does.
		relTutorial.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);			
			}		
		});
        
		// Attaching here is what triggers the layout pass that starts the animation.
		p.getRelTotalApp().addView(relTutorial);
	}
	
	/**
	 * One cycle: the hand moves onto manodesti1, swaps to the grab image, then drags the piece
	 * onto piezadesti together with it, and the cycle restarts. Timeline: 500 delay, 300 move, 200
	 * pause, 100 delay, 300 drag, 100 pause, 500 pause, so about 2000 ms per loop.
	 */
	private void startTutorial31(final RelativeLayout relTutorial, final ImageView mano,
			final ImageView manodesti1, final ImageView pieza, final ImageView piezadesti) {


		// A call made after isVisible turned false does nothing, which ends the loop.
		if(isVisible)
		{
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
			
			// The zero-length set puts hand and piece back at zero translation, so each cycle
			// starts from the layout positions.
			AnimatorSet animatorSetInicial = new AnimatorSet();			
			animatorSetInicial.setInterpolator(new LinearInterpolator());
			animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);
			animatorSetInicial.start();			
			
			int[] viewCoordsOrigen = new int[2];
			mano.getLocationOnScreen(viewCoordsOrigen);	
			int[] viewCoords = new int[2];
			manodesti1.getLocationOnScreen(viewCoords);			
			// The offset is the on-screen distance from the hand to its target. With mano at
			// (100,400) and manodesti1 at (300,250), X goes 0→200 and Y goes 0→-150.
			final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
			final int finalXposition = viewCoords[0]  - viewCoordsOrigen[0];
			
			ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0f, finalXposition).setDuration(durationAnimations);
			ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0f, finalYPostition).setDuration(durationAnimations);
			animH.setInterpolator(new LinearInterpolator());
			animV.setInterpolator(new LinearInterpolator());
			
			AnimatorSet animatorSet = new AnimatorSet();
			// This is a pause before the hand starts moving in each cycle.
			animatorSet.setStartDelay(500);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(animH).with(animV);
			animatorSet.addListener(new AnimatorListenerAdapter() { 
				@Override
				public void onAnimationEnd(Animator animation) {					
					if(isVisible)
					{
						// Each step re-checks isVisible after its delay, so dismissing the
						// tutorial mid-cycle leaves later steps doing nothing.
						final Handler handler2 = new Handler();
						handler2.postDelayed(new Runnable() {
							@Override
							public void run() 
							{
								try 
								{
									if(isVisible) {
										mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png","general/"));
										
										// The piece is measured at this point rather than up
										// front, after the first move has run.
										int[] viewCoordsOrigen = new int[2];
										pieza.getLocationOnScreen(viewCoordsOrigen);	
										int[] viewCoords = new int[2];
										piezadesti.getLocationOnScreen(viewCoords);			
										int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
										int finalXposition2 = viewCoords[0]  - viewCoordsOrigen[0];
										
										// The hand continues from where the first move ended and
										// adds the piece's own offset, so hand and piece move by
										// the same amount. With pieza at (120,420) and piezadesti
										// at (520,420), the hand's X goes 200→600 while the
										// piece's X goes 0→400.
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
																	// The open-hand image is restored before the
																	// restart.
																	mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));
															
																	final Handler handler2 = new Handler();
																	handler2.postDelayed(new Runnable() {
																		@Override
																		public void run() 
																		{
																			try 
																			{
																				if(isVisible) {
																					// The recursion goes through Handler posts, so the
																					// stack does not grow across cycles.
																					startTutorial31(relTutorial, mano, manodesti1, pieza, piezadesti);
																				}
																			}catch (Exception e) {
																				// Any exception inside a step dismisses the overlay
																				// instead of leaving a half-run demo on screen.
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
	 * This is the same overlay setup as game 1. piezasombra is a static target image, and pieza is
	 * the figure that gets dragged onto piezadesti.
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
		    	
		    	// Because isVisible is shared, this demo does not start if a tutorial is still
		    	// marked visible; in that case the listener also stays registered.
		    	if(!isVisible)
		    	{
		    		isVisible  = true;
		    		relTutorial.setVisibility(View.VISIBLE);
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
	 * This is the same cycle as startTutorial31 with different pauses: 500 delay, 300 move, 100
	 * pause, 100 delay, 300 drag, 300 pause, 500 pause, so about 2100 ms per loop. The piece's
	 * visibility is left as the layout sets it.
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
			// As in game 1, this is the hand-to-target offset measured on screen and used as the
			// end translation of the first move.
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
										int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
										int finalXposition2 = viewCoords[0]  - viewCoordsOrigen[0];
										
										// The hand starts from the first move's end offset, so the
										// two moves join without a jump.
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
}

package com.garleno.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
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

/**
 * Builds tutorial overlays that move a hand image between marker views to demonstrate a game.
 * Animations come from the nineoldandroids library, and delayed steps are posted through Handlers.
 */
public class ControllerTutoriales {

	MainActivity p;

	/**
	 * This flag is shared by every tutorial in this class. It lets onGlobalLayout start the
	 * animation only once, and every delayed step re-checks it, so the chain stops as soon as it
	 * is false. If it is already true when a tutorial is inflated, that tutorial's animation never
	 * starts.
	 */
	private boolean isVisible =false;
	int timeClick = 300;//tiempo de retraso que tarda en poner la ficha y ejecutar otra animacion despues de llegar al destino
	int durationAnimations = 300;//tiempo que se demora en desplazarse la mano de un sitio a otro

	//**********************************************************************************************
	//***********************************JUEGO 3.3************************************************
	//**********************************************************************************************
	//juego 3.3
	private void startTutorialJuego33(){

		LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with the parent only for its layout params and attachToRoot
		// false. It is added explicitly at the end, once its listeners are in place.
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

		Bitmap burbuja = AppUtils.loadResourceFromObb("isla3_juego3_fondo_ficha.png","isla3/juego3/");
		// The bubble and the piece are passed through changeBitmapColor with the same ARGB value.
		burbuja = changeBitmapColor(burbuja, Color.argb(255, 236, 234, 234));
		// burbuja and ficha are reassigned above, so final copies are needed for the anonymous
		// listeners and Runnables to capture them.
		final Bitmap burbujaLoad = burbuja;

		Bitmap ficha = AppUtils.loadResourceFromObb("isla3_juego3_ficha_2.png","isla3/juego3/");
		ficha = changeBitmapColor(ficha, Color.argb(255, 236, 234, 234));
		final Bitmap fichaLoad = ficha;


		final ImageView ficha1 = (ImageView)relTutorial.findViewById(R.id.ficha1);
		ficha1.setImageBitmap(ficha);
		final ImageView ficha2 = (ImageView)relTutorial.findViewById(R.id.ficha2);
		ficha2.setImageBitmap(ficha);
		final ImageView ficha3 = (ImageView)relTutorial.findViewById(R.id.ficha3);
		ficha3.setImageBitmap(ficha);
		final ImageView ficha4 = (ImageView)relTutorial.findViewById(R.id.ficha4);
		ficha4.setImageBitmap(burbuja);

		//carga la imagen de fondo si existe en el OBB o la asset por defecto
		ImageView fondobtn1 = (ImageView)relTutorial.findViewById(R.id.image_start);
    	 //compruebo si existe este fichero personailzado en el OBB, sino cargo el de por defecto
    	 if(AppUtils.loadResourceFromObb("login_btn.png", "general/")!=null){
    		 // The layout's own image stays unless login_btn.png is found in the OBB.
    		 fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
    	 }

    	//esta parte se ejecuta cuando ya se ha terminado de crear toda la vista, y sus elementos sabemos el alto y ancho de los mismos
		ViewTreeObserver vto = relTutorial.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
				// onGlobalLayout fires on every layout pass. The flag plus removing the listener
				// keep the animation chain from being started more than once.
				if(!isVisible){
					isVisible =true;

					relTutorial.setVisibility(View.VISIBLE);
					startTutorial33(relTutorial,mano, manodesti1,manodesti2,manodesti3, ficha1, ficha2, ficha3, burbujaLoad,fichaLoad);

					// removeOnGlobalLayoutListener only exists from API 16 on, so older versions
					// use the deprecated name.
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

			// A tap anywhere on the overlay closes it, as does the start button.
			@Override
			public void onClick(View v) {
				//cierro el tutorial
				finishTutorial(relTutorial);
			}
		});



		// The view is added last, so its first layout pass triggers the listener registered above.
		p.getRelTotalApp().addView(relTutorial);

	}
	
	/**
	 * This runs one demo loop. The hand moves to manodesti1, manodesti2 and manodesti3 in turn and
	 * fills ficha1 to ficha3, then the method schedules itself again. It must be called after
	 * layout so that screen positions are valid.
	 */
	private void startTutorial33(final RelativeLayout relTutorial,final ImageView mano,final ImageView manodesti1,final ImageView manodesti2,final ImageView manodesti3,final ImageView ficha1,final ImageView ficha2,final ImageView ficha3,final Bitmap burbuja,final Bitmap ficha){
		//inicio animaciones

		if(isVisible){
			// Restore the images left by the previous loop, so every pass starts from the same
			// state.
			mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));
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

			Handler handler2 = new Handler();
			handler2.postDelayed( new Runnable() {
					 public void run() {

					try{
						if(isVisible){

							// All three slots start as empty bubbles. Each one is switched back to
							// the piece only when the hand reaches it, which shows the piece being
							// placed.
							ficha1.setImageBitmap(burbuja);
							ficha2.setImageBitmap(burbuja);
							ficha3.setImageBitmap(burbuja);

							//mueve la imagen
							int viewCoordsOrigen[] = new int[2];//coordenadas de origen
							mano.getLocationOnScreen(viewCoordsOrigen);

							int viewCoords[] = new int[2];//coordenadas de destino
							manodesti1.getLocationOnScreen(viewCoords);

							// This is the distance from the hand's current screen position to the
							// first target. For example, hand at (100, 600) and manodesti1 at
							// (220, 560) give X = 120 and Y = -40. It is read here, not when the
							// listener is added, because positions are only known after layout.
							final int finalYPostition = (viewCoords[1] - viewCoordsOrigen[1]);//cordenada Y a la que tiene que aplicar trasnlacion para llegar al objetivo
							final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];//cordenada X a la que tiene que aplicar trasnlacion para llegar al objetivo

							ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0, finalXposition ).setDuration(durationAnimations);
							ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0, finalYPostition ).setDuration(durationAnimations);
							animH.setInterpolator( new LinearInterpolator() );
							animV.setInterpolator( new LinearInterpolator() );

							AnimatorSet animatorSet = new AnimatorSet();
							// The hand pauses 300 ms before each move, then travels for
							// durationAnimations and waits timeClick after arriving.
							animatorSet.setStartDelay(300);
							animatorSet.setInterpolator( new LinearInterpolator() );
							animatorSet.play(animH).with(animV);
							animatorSet.addListener(new AnimatorListenerAdapter() {
							@Override
							  public void onAnimationEnd(Animator animation) {
									if(isVisible){

										mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png","general/"));
										// tutorial_mano2 is the pressing hand. It is shown
										// together with the piece, then swapped back to
										// tutorial_mano1 after timeClick, just before the next
										// move.
										ficha1.setImageBitmap(ficha);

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
														manodesti2.getLocationOnScreen(viewCoords);

														final int finalYPostition2 = (viewCoords[1] - viewCoordsOrigen[1]);//cordenada Y a la que tiene que aplicar trasnlacion para llegar al objetivo
														final int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];//cordenada X a la que tiene que aplicar trasnlacion para llegar al objetivo

														// The hand already carries the first move's
														// translation, and getLocationOnScreen includes that
														// translation, so finalXposition2 is only the
														// remaining distance. The animation therefore runs
														// from the old translation to old plus new. For
														// example, a first move of (120, -40) and a second
														// delta of (80, 0) animate translationX from 120 to
														// 200 and translationY stays at -40.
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

																					// The third move stacks on the sum of the first two
																					// in the same way. Starting any of these from 0
																					// would make the hand jump back to its layout spot
																					// before moving.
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

																												mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png","general/"));

																												Handler handler2 = new Handler();
																												handler2.postDelayed( new Runnable() {
																													public void run() {

																														try{

																															if(isVisible){
																																// Restarting through a posted Runnable loops the
																																// demo without growing the call stack. Each loop
																																// resets the images and the hand. One loop takes
																																// about 500 + 3 × (300 + 300 + 300) + 500 = 3700 ms.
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
						// Any exception in a step closes the tutorial instead of leaving the hand
						// stuck halfway. Each nested step has its own catch because it runs later
						// on its own callback.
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

		// Only the bubble image is recoloured here. The sample element keeps its original colours.
		Bitmap burbuja = AppUtils.loadResourceFromObb("burbuja_genio_alfombra.png","isla4/juego1/");
		burbuja = changeBitmapColor(burbuja, Color.argb(255, 236, 234, 234));

		final ImageView element1 = (ImageView)relTutorial.findViewById(R.id.element1);
		element1.setImageBitmap(AppUtils.loadResourceFromObb("muestra_genio_alfombra.png","isla4/juego1/"));
		final OutlineTextView qttElement1 = (OutlineTextView)relTutorial.findViewById(R.id.qttElement1);
		qttElement1.setTypeface(p.getUtils().getTipoToasted());
		// qttElement1 uses a different typeface without a shadow, and it is passed on to the
		// animation step.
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
		// The Juego 4.1 tutorial uses the same one-shot start as 3.3, but with two targets and a
		// quantity label.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
				if(!isVisible){
					isVisible =true;

					relTutorial.setVisibility(View.VISIBLE);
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

}

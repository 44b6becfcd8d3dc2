package com.garleno.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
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
 * Builds tutorial overlays over the app's root layout and loops their hand animations until
 * isVisible is cleared.
 */
public class ControllerTutoriales {

	MainActivity p;
	/**
	 * Every delayed step and animation end checks this flag, so the looping tutorials stop at
	 * their next step once it is false. It also makes onGlobalLayout start a tutorial only once.
	 */
	private boolean isVisible = false;

	/**
	 * Milliseconds for each hand movement leg. Each leg's start delay of 300 ms is separate.
	 */
	int durationAnimations = 300;
	
	// TUTORIAL ISLA4 JUEGO 3
	
	private void startTutorial43(final RelativeLayout relTutorial,final ImageView manos,final int iterator) {
		try {
			if (isVisible) {
				// Alternates between the two frames every 500 ms. Iterator 0 shows frame 1 and
				// schedules 1, and any other value shows frame 2 and schedules 0.
				if (iterator==0) {
					manos.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_fotograma1.png", "isla4/juego3/"));
				} else {
					manos.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_fotograma2.png", "isla4/juego3/"));
				}
				
				// new Handler() binds to the calling thread's Looper, so this must run on the UI
				// thread.
				Handler handler2 = new Handler();
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (isVisible) {
								if (iterator==0) {
									startTutorial43(relTutorial,manos,1);
								} else {
									startTutorial43(relTutorial,manos,0);
								}
							}
						} catch (Exception e1) {
							// Any failure during a tick closes the tutorial instead of leaving it
							// half-drawn.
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
		LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false so the layout gets parameters from the parent without being added
		// yet. It is added at the end of this method.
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
		
		final ImageView linia1 = (ImageView) relTutorial.findViewById(R.id.linia1);
		final ImageView linia2 = (ImageView) relTutorial.findViewById(R.id.linia2);
		
		ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
		// The button background is replaced only when the image loads. Otherwise the layout's own
		// drawable stays.
		if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
			fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		}

		ViewTreeObserver vto = relTutorial.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				// Global layout fires repeatedly. The flag makes the tutorial start once, and the
				// listener is then removed.
				if (!isVisible) {
					isVisible=true;
					relTutorial.setVisibility(View.VISIBLE);
					startTutorial51(relTutorial,mano,manodesti1,manodesti2,manodesti3,linia1,linia2);
					// removeOnGlobalLayoutListener exists only from API 16. Older versions need
					// the deprecated name.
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
		
		// A tap anywhere on the overlay closes it, as the button does.
		relTutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishTutorial(relTutorial);
			}
		});
		
		// Adding the overlay triggers layout, and that layout pass starts the animation through
		// the listener above. Positions measured with getLocationOnScreen are only meaningful
		// after this.
		p.getRelTotalApp().addView(relTutorial);
	}
	
	private void startTutorial51(final RelativeLayout relTutorial, final ImageView mano,final ImageView manodesti1, final ImageView manodesti2,final ImageView manodesti3, final ImageView linia1,final ImageView linia2) {
		if (isVisible) {
			mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
			linia1.setVisibility(View.INVISIBLE);
			linia2.setVisibility(View.INVISIBLE);
	
			// Zero-length animators snap the hand back to zero translation on every loop. The
			// screen measurements that follow then start from its home position.
			ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano,"translationX", new float[] { 0f }).setDuration(0);
			ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano,"translationY", new float[] { 0f }).setDuration(0);
			animHInicial.setInterpolator(new LinearInterpolator());
			animVInicial.setInterpolator(new LinearInterpolator());
			AnimatorSet animatorSetInicial = new AnimatorSet();
			animatorSetInicial.setInterpolator(new LinearInterpolator());
			animatorSetInicial.play(animHInicial).with(animVInicial);
			animatorSetInicial.start();
			
			// The first measurement waits 500 ms, after the reset above has been posted.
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
							// Offset from the hand's current screen spot to the first target. With
							// the hand at (100, 400) and manodesti1 at (160, 300), the hand moves
							// by (60, -100).
							final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
							final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];
							
							
							ObjectAnimator animH = ObjectAnimator.ofFloat(mano,"translationX", new float[] { 0,finalXposition }).setDuration(durationAnimations);
							ObjectAnimator animV = ObjectAnimator.ofFloat(mano,"translationY", new float[] { 0f,finalYPostition }).setDuration(durationAnimations);
							animH.setInterpolator(new LinearInterpolator());
							animV.setInterpolator(new LinearInterpolator());
							AnimatorSet animatorSet = new AnimatorSet();
							// Every leg waits 300 ms and then moves for durationAnimations. One
							// full cycle is 500 + 3 × 600 + 500 = 2800 ms.
							animatorSet.setStartDelay(300);
							animatorSet.setInterpolator(new LinearInterpolator());
							animatorSet.play(animH).with(animV);
							animatorSet.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									if (isVisible) {
										// The hand image switches to the second frame on arriving
										// at the first target.
										mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
										int viewCoordsOrigen[] = new int[2];
										mano.getLocationOnScreen(viewCoordsOrigen);
										int viewCoords[] = new int[2];
										manodesti2.getLocationOnScreen(viewCoords);
										// Measured after the first leg, so this is relative to
										// where the hand now sits, not its home position.
										final int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
										final int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];
										
										// Translation values are absolute, so each leg starts at
										// the previous end and adds the new offset. For example,
										// (60, -100) then (40, 20) ends at (100, -80).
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
													// The first line appears once the hand reaches the
													// second target.
													linia1.setVisibility(View.VISIBLE);
													
													try {
														int viewCoordsOrigen[] = new int[2];
														mano.getLocationOnScreen(viewCoordsOrigen);
														int viewCoords[] = new int[2];
														manodesti3.getLocationOnScreen(viewCoords);
														final int finalYPostition3 = viewCoords[1] - viewCoordsOrigen[1];
														final int finalXposition3 = viewCoords[0] - viewCoordsOrigen[0];
														
														// The third leg accumulates all three offsets, in
														// the same way as the second.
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
																	// The second line appears only after the third leg.
																	// 500 ms later the whole sequence restarts, and the
																	// restart hides both lines again.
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

		final View viewEmiter = relTutorial.findViewById(R.id.emiter_2);

		ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
		if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
			fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		}

		
		
		// Particle size in pixels depends on the screen class. It is 20 by default, including
		// tablets that are not xlarge. Phones at xxhdpi or xxxhdpi get 40, and xlarge tablets get
		// 20 at mdpi and 30 otherwise.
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
		
		// The filter flag is false, so scaling uses nearest-neighbour sampling.
		Bitmap bmParticulaOk = Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("particula.png", "isla4/juego1/"), scaleParticulas, scaleParticulas,false);
		// An opaque tint is applied to the scaled particle once here. The same bitmap is then
		// handed to startTutorial52.
		final Bitmap particulaOk = changeBitmapColor(bmParticulaOk,Color.argb(255, 252, 196, 36));
		final FrameLayout background = (FrameLayout) relTutorial.findViewById(R.id.background_tutorial);
		
		ViewTreeObserver vto = relTutorial.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (!isVisible) {
					isVisible=true;
					relTutorial.setVisibility(View.VISIBLE);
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
	
	private Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
		// Copies the source minus its last column and row, so a 20x20 particle comes out 19x19.
		// The tint is then drawn back over the same bitmap.
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);
		Paint paint = new Paint();
		// Each channel becomes src * mul / 255 + add, and alpha is untouched. The add value 1 is
		// 0x000001, so only blue gains 1. With the colour from startTutorialJuego52, a white pixel
		// becomes (252, 196, 37).
		ColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, paint);
		return resultBitmap;
	}

}

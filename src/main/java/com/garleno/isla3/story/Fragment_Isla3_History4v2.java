/*
 * Shows one interactive story page: a background, a lip image and three fish images, each paired
 * with a button that plays a sound and animates its image once. onCreateView picks a layout
 * variant from screen flags, loads every bitmap from the isla3/story/4/ folder through
 * AppUtils.loadResourceFromObb, wires the buttons, scales fish travel by screen density and sets
 * up four sound slots. Each button sets a per-item busy flag that the end of its animation clears,
 * so taps during an animation are ignored. Visibility changes stop or restore sounds, hint images
 * and clickability, and onDestroyView unbinds drawables and releases sounds.
 */
package com.garleno.isla3.story;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Fragment_Isla3_History4v2 extends Fragment {
	
	/**
	 * Holds sound slots 1 to 4, one per button. It is initialized in onCreateView and again each
	 * time the page becomes visible, because stopSounds releases it when the page is hidden.
	 */
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	View view;
	MainActivity p;
	
	RelativeLayout relTotal;
	
	/**
	 * Busy flags, one per animated item. A click sets its flag before starting the animation, and
	 * the last step of that animation clears it. setUserVisibleHint(true) also clears all four.
	 */
	private boolean isAnimatingLip = false;
	private boolean isAnimatingPez1 = false;
	private boolean isAnimatingPez2 = false;
	private boolean isAnimatingPez3 = false;
	
	/**
	 * Horizontal travel of each fish, used as translationX in pixels. The default of 200 is
	 * lowered in onCreateView for non-tablet hdpi and mdpi screens.
	 */
	int translatePez1 = 200;
	int translatePez2 = 200;
	int translatePez3 = 200;
	
	ImageView lip, pez1, pez2, pez3;
	
	Button btnLip, btnPez1, btnPez2, btnPez3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The barra layout is used only when all three flags are true; every other combination
		// gets the default layout.
		if (AppUtils.isBarraBottom && AppUtils.isXLargeScreen && AppUtils.isMdpi) {
			view = inflater.inflate(R.layout.fragment_isla3_history4v2_barra, container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_isla3_history4v2, container, false);
		}

		// Kept so initSounds can be called again from setUserVisibleHint. The cast throws if the
		// host activity is not a MainActivity.
		p = ((MainActivity) getActivity());
		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);

		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg",
				"isla3/story/4/"));

		lip = (ImageView) view.findViewById(R.id.lip);
		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png",
				"isla3/story/4/"));

		pez1 = (ImageView) view.findViewById(R.id.pez1);
		pez1.setImageBitmap(AppUtils.loadResourceFromObb("pez1.png",
				"isla3/story/4/"));

		pez2 = (ImageView) view.findViewById(R.id.pez2);
		pez2.setImageBitmap(AppUtils.loadResourceFromObb("pez2.png",
				"isla3/story/4/"));

		pez3 = (ImageView) view.findViewById(R.id.pez3);
		pez3.setImageBitmap(AppUtils.loadResourceFromObb("pez3.png",
				"isla3/story/4/"));
		
		btnLip = (Button) view.findViewById(R.id.btnlip);
		btnLip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Ignores the tap while a previous lip animation is still running.
				if (!isAnimatingLip) {
					fxSounds.playSoundNotReadyWithVolume(1,
							R.raw.sfx_bichos_volando, 100f);
					// The flag is set before the animation starts, so a second tap within the 1000
					// ms swap is dropped.
					isAnimatingLip = true;
					
					((ImageView) view.findViewById(R.id.interactlip)).setVisibility(View.INVISIBLE);

					startAnimationLip();
					
				}
				
				
			}
		});
		
		btnPez1 = (Button) view.findViewById(R.id.btnpez1);
		btnPez1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (!isAnimatingPez1) {
					// Slot 2 belongs to pez1; the other fish use slots 3 and 4 with the same
					// sound, so each fish's sound has its own slot.
					fxSounds.playSoundNotReadyWithVolume(2,
							R.raw.sfx_peces_moviendose, 100f);
					isAnimatingPez1 = true;
					
					((ImageView) view.findViewById(R.id.interactpez1)).setVisibility(View.INVISIBLE);
					
					startAnimationPez1();
				}
				
				
			}
		});
		
		btnPez2 = (Button) view.findViewById(R.id.btnpez2);
		btnPez2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (!isAnimatingPez2) {
					fxSounds.playSoundNotReadyWithVolume(3,
							R.raw.sfx_peces_moviendose, 100f);
					isAnimatingPez2 = true;
					
					((ImageView) view.findViewById(R.id.interactpez2)).setVisibility(View.INVISIBLE);
					
					startAnimationPez2();
				}
				
				
			}
		});
		
		btnPez3 = (Button) view.findViewById(R.id.btnpez3);
		btnPez3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (!isAnimatingPez3) {
					fxSounds.playSoundNotReadyWithVolume(4,
							R.raw.sfx_peces_moviendose, 100f);
					isAnimatingPez3 = true;
					
					((ImageView) view.findViewById(R.id.interactpez3)).setVisibility(View.INVISIBLE);
					
					startAnimationPez3();
				}
				
				
			}
		});
		
		// Only phones get shorter travel. For example, a non-tablet mdpi screen gets 50, so pez1
		// slides 50 px left and back, while tablets keep 200.
		if (!AppUtils.isTablet && AppUtils.isHdpi) {
			translatePez1 = 100;
			translatePez2 = 100;
			translatePez3 = 100;
		} else if (!AppUtils.isTablet && AppUtils.isMdpi) {
			translatePez1 = 50;
			translatePez2 = 50;
			translatePez3 = 50;
		}
		
		// Four slots match the slot ids 1 to 4 passed by the buttons.
		fxSounds.initSounds(p, 4);

		return view;
	}
	

	/**
	 * Swaps the lip to its second image, then a Handler created on the click thread puts lip1 back
	 * after 1000 ms and clears the flag. If the delayed step throws, the exception is dropped and
	 * the flag stays set until the page becomes visible again.
	 */
	private void startAnimationLip() {

		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png",
				"isla3/story/4/"));
		
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png",
							"isla3/story/4/"));
					isAnimatingLip = false;
				} catch (Exception e) {
				}
			}
		}, 1000);

	}
	
	/**
	 * Runs four chained stages, each started from the previous stage's onAnimationEnd. The fish
	 * slides left by translatePez1 over 1000 ms, turns around with rotationY 0 to 180 over 500 ms,
	 * slides back to 0 over 1000 ms, then rotates 180 to 0 over 500 ms. That is 3000 ms in total,
	 * and isAnimatingPez1 is cleared only at the very end.
	 */
	private void startAnimationPez1() {

		ObjectAnimator animH = ObjectAnimator.ofFloat(pez1, "translationX",
				0, -translatePez1).setDuration(1000);
		animH.setInterpolator(new LinearInterpolator());
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.play(animH);
		// The listener is attached after start; the chain depends on onAnimationEnd still arriving
		// for this set once the 1000 ms run finishes.
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(Animator a) {
			}

			public void onAnimationEnd(Animator a) {

				try {

					ObjectAnimator animH = ObjectAnimator.ofFloat(pez1,
							"rotationY", 0, 180).setDuration(500);
					animH.setInterpolator(new LinearInterpolator());
					
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.setInterpolator(new LinearInterpolator());
					animatorSet.play(animH);
					animatorSet.start();
					animatorSet.addListener(new AnimatorListenerAdapter() {
						public void onAnimationStart(Animator a) {
						}

						public void onAnimationEnd(Animator a) {

							ObjectAnimator animH = ObjectAnimator.ofFloat(pez1,
									"translationX", -translatePez1, 0).setDuration(1000);
							animH.setInterpolator(new LinearInterpolator());
							
							AnimatorSet animatorSet = new AnimatorSet();
							animatorSet.setInterpolator(new LinearInterpolator());
							animatorSet.play(animH);
							animatorSet.start();
							animatorSet.addListener(new AnimatorListenerAdapter() {
								public void onAnimationStart(Animator a) {
								}

								public void onAnimationEnd(Animator a) {

									try {

										ObjectAnimator animH = ObjectAnimator.ofFloat(
												pez1, "rotationY", 180, 0)
												.setDuration(500);
										animH.setInterpolator(new LinearInterpolator());
										
										AnimatorSet animatorSet = new AnimatorSet();
										animatorSet.setInterpolator(new LinearInterpolator());
										animatorSet.play(animH);
										animatorSet.start();
										animatorSet.addListener(new AnimatorListenerAdapter() {
											public void onAnimationStart(Animator a) {
											}

											public void onAnimationEnd(Animator a) {
												// Only here, after the fourth stage, can pez1 be
												// tapped again.
												isAnimatingPez1 = false;
											}
										});


									} catch (Exception e) {
									}

								}
							});
						}
					});
					
					
				} catch (Exception e) {
				}

			}
		});
		
		

	}
	
	/**
	 * Same four-stage chain as pez1, but pez2 slides right by +translatePez2 and turns through
	 * rotationY 0 to -180, so it swims the opposite way from the other two fish.
	 */
	private void startAnimationPez2() {
		
		ObjectAnimator animH = ObjectAnimator.ofFloat(pez2, "translationX",
				0, translatePez2).setDuration(1000);
		animH.setInterpolator(new LinearInterpolator());
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.play(animH);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(Animator a) {
			}

			public void onAnimationEnd(Animator a) {

				try {

					ObjectAnimator animH = ObjectAnimator.ofFloat(pez2,
							"rotationY", 0, -180).setDuration(500);
					animH.setInterpolator(new LinearInterpolator());
					
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.setInterpolator(new LinearInterpolator());
					animatorSet.play(animH);
					animatorSet.start();
					animatorSet.addListener(new AnimatorListenerAdapter() {
						public void onAnimationStart(Animator a) {
						}

						public void onAnimationEnd(Animator a) {

							ObjectAnimator animH = ObjectAnimator.ofFloat(pez2,
									"translationX", translatePez2, 0).setDuration(1000);
							animH.setInterpolator(new LinearInterpolator());
							
							AnimatorSet animatorSet = new AnimatorSet();
							animatorSet.setInterpolator(new LinearInterpolator());
							animatorSet.play(animH);
							animatorSet.start();
							animatorSet.addListener(new AnimatorListenerAdapter() {
								public void onAnimationStart(Animator a) {
								}

								public void onAnimationEnd(Animator a) {

									try {

										ObjectAnimator animH = ObjectAnimator.ofFloat(
												pez2, "rotationY", -180, 0)
												.setDuration(500);
										animH.setInterpolator(new LinearInterpolator());
										
										AnimatorSet animatorSet = new AnimatorSet();
										animatorSet.setInterpolator(new LinearInterpolator());
										animatorSet.play(animH);
										animatorSet.start();
										animatorSet.addListener(new AnimatorListenerAdapter() {
											public void onAnimationStart(Animator a) {
											}

											public void onAnimationEnd(Animator a) {
												// Clears the pez2 busy flag after all four stages.
												isAnimatingPez2 = false;
											}
										});


									} catch (Exception e) {
									}

								}
							});
						}
					});
					
					
				} catch (Exception e) {
				}

			}
		});

	}
	
	/**
	 * Same chain as pez1 applied to pez3: slides left by translatePez3, turns to 180, slides back
	 * to 0, then turns back to 0.
	 */
	private void startAnimationPez3() {

		ObjectAnimator animH = ObjectAnimator.ofFloat(pez3, "translationX",
				0, -translatePez3).setDuration(1000);
		animH.setInterpolator(new LinearInterpolator());
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.play(animH);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(Animator a) {
			}

			public void onAnimationEnd(Animator a) {

				try {

					ObjectAnimator animH = ObjectAnimator.ofFloat(pez3,
							"rotationY", 0, 180).setDuration(500);
					animH.setInterpolator(new LinearInterpolator());
					
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.setInterpolator(new LinearInterpolator());
					animatorSet.play(animH);
					animatorSet.start();
					animatorSet.addListener(new AnimatorListenerAdapter() {
						public void onAnimationStart(Animator a) {
						}

						public void onAnimationEnd(Animator a) {

							ObjectAnimator animH = ObjectAnimator.ofFloat(pez3,
									"translationX", -translatePez3, 0).setDuration(1000);
							animH.setInterpolator(new LinearInterpolator());
							
							AnimatorSet animatorSet = new AnimatorSet();
							animatorSet.setInterpolator(new LinearInterpolator());
							animatorSet.play(animH);
							animatorSet.start();
							animatorSet.addListener(new AnimatorListenerAdapter() {
								public void onAnimationStart(Animator a) {
								}

								public void onAnimationEnd(Animator a) {

									try {

										ObjectAnimator animH = ObjectAnimator.ofFloat(
												pez3, "rotationY", 180, 0)
												.setDuration(500);
										animH.setInterpolator(new LinearInterpolator());
										
										AnimatorSet animatorSet = new AnimatorSet();
										animatorSet.setInterpolator(new LinearInterpolator());
										animatorSet.play(animH);
										animatorSet.start();
										animatorSet.addListener(new AnimatorListenerAdapter() {
											public void onAnimationStart(Animator a) {
											}

											public void onAnimationEnd(Animator a) {
												// Clears the pez3 busy flag after the final
												// rotation.
												isAnimatingPez3 = false;
											}
										});


									} catch (Exception e) {
									}

								}
							});
						}
					});
					
					
				} catch (Exception e) {
				}

			}
		});

	}


	/**
	 * Releases all sound slots. Any exception from the sound manager is dropped, so hiding the
	 * page never fails here.
	 */
	private void stopSounds() {

		try {

			if (fxSounds != null)
				fxSounds.stopReleaseSound();

		} catch (Exception e) {

		}
	}

	/**
	 * This can be called before onCreateView has run, so both branches act only when view is
	 * non-null.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			if (view != null) {
				// Sounds are released while the page is hidden, and the visible branch initializes
				// them again.
				stopSounds();
				
				((ImageView) view.findViewById(R.id.interactlip)).setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.interactpez1)).setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.interactpez2)).setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.interactpez3)).setVisibility(View.VISIBLE);
				
				// Restores the resting lip image in case a swap was cut short by the page being
				// hidden.
				lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png",
						"isla3/story/4/"));

				// Taps are blocked while hidden; the visible branch makes the buttons clickable
				// again.
				btnLip.setClickable(false);
				btnPez1.setClickable(false);
				btnPez2.setClickable(false);
				btnPez3.setClickable(false);

				try {

					pez1.clearAnimation();
					pez2.clearAnimation();
					pez3.clearAnimation();

				} catch (Exception e) {

				}
			}
		} else {

			if (view != null) {
				
				// Must come before any tap, because stopSounds released the slots when the page
				// was last hidden.
				fxSounds.initSounds(p, 4);
				
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactlip)).getBackground()).start();
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactpez1)).getBackground()).start();
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactpez2)).getBackground()).start();
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactpez3)).getBackground()).start();

				// Resets every busy flag so that items whose animation chain never finished can be
				// tapped again.
				isAnimatingLip = false;
				isAnimatingPez1 = false;
				isAnimatingPez2 = false;
				isAnimatingPez3 = false;

				// Clickability is restored last, after sounds and flags are ready.
				btnLip.setClickable(true);
				btnPez1.setClickable(true);
				btnPez2.setClickable(true);
				btnPez3.setClickable(true);
			}

		}
	}

	/**
	 * Frees the bitmaps under the containerhistoria layout and releases the sound slots when the
	 * view is torn down.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (relTotal != null)
			AppUtils.unbindDrawables(relTotal);
		if (fxSounds != null)
			fxSounds.stopReleaseSound();
	}

}

/*
 * Runs one interactive story page: a landscape that flickers between two background images, a lip
 * figure and a cacau figure, each with a tap button that starts a short animation with sound. The
 * buttons stay unclickable until setUserVisibleHint(true) creates the looping speech player,
 * enables the buttons, starts the hint animations and starts the cacau rocking loop. isViewVisible
 * is shared state: each delayed or end callback checks it before going on, so hiding the page
 * clears it to stop the loops. The isAnimating flags stop a second tap from starting a run already
 * in progress, and onDestroyView releases the players and drawables.
 */
package com.garleno.isla2.story;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Fragment_Isla2_History2v2 extends Fragment {
	View view;
	Button btn_paisaje, btn_lip, btn_cacau;
	ImageView lip, cacau, fondo1;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	ObjectAnimator rotateFondo;
	MainActivity activity;
	RelativeLayout relTotal;
	/**
	 * Each flag is set when its animation starts and cleared when it ends;
	 * setUserVisibleHint(true) also clears all three, which unsticks any run cut short by hiding
	 * the page.
	 */
	private boolean isAnimatingPaisaje = false, isAnimatingCacau = false,
			isAnimatingLip = false;
	/**
	 * Frame counter for the landscape flicker: odd values show paisaje2, even values show
	 * paisaje1.
	 */
	private int indexPaisaje = 1;
	/**
	 * speachSounds is replaced in setUserVisibleHint(true) before any button can be tapped;
	 * cacauSounds is replaced on each snore and set to null once released.
	 */
	MediaPlayer speachSounds = new MediaPlayer(), cacauSounds = new MediaPlayer();
	private boolean isViewVisible = false; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_isla2_history2v2, container,
				false);
		activity = (MainActivity) getActivity();

		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);
		
		((ImageView) view.findViewById(R.id.paisaje1))
		.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg",
				"isla2/story/2/"));
		((ImageView) view.findViewById(R.id.paisaje2))
				.setImageBitmap(AppUtils.loadResourceFromObb("fondo2.jpg",
						"isla2/story/2/"));
		
		lip = (ImageView) view.findViewById(R.id.lip);
		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png",
				"isla2/story/2/"));
		btn_lip = (Button) view.findViewById(R.id.btnlip);
		btn_lip.setClickable(false);
		// The tap hides the hint image even while an animation is running, and only the
		// isAnimatingLip guard keeps taps from overlapping.
		btn_lip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView) view.findViewById(R.id.interactlip))
						.setVisibility(View.GONE);
				if (!isAnimatingLip) {
					isAnimatingLip = true;
					startAnimationLip();
				}

			}
		});

		cacau = (ImageView) view.findViewById(R.id.cacau);
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png",
				"isla2/story/2/"));
		btn_cacau = (Button) view.findViewById(R.id.btncacau);
		btn_cacau.setClickable(false);
		btn_cacau.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView) view.findViewById(R.id.interactcacau))
						.setVisibility(View.GONE);
				if (!isAnimatingCacau) {
					isAnimatingCacau = true;
					startAnimationCacau();
				}
			}
		});
		
		btn_paisaje = (Button) view.findViewById(R.id.btn_paisaje);
		btn_paisaje.setClickable(false);
		btn_paisaje.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView) view.findViewById(R.id.interactpaisajes))
						.setVisibility(View.GONE);
				if (!isAnimatingPaisaje) {
					// Restarting at 1 makes each tap show paisaje2 first and run the full cycle up
					// to 15.
					indexPaisaje = 1;

					if (speachSounds != null) {
						// The speech player loops, and the flicker pauses rather than stops it, so
						// a later tap resumes from where it was paused.
						speachSounds.start();
					}
					startAnimationPaisaje();
				}
			}
		});
		
		// Prepares the effect player; the same 1 is the first argument of playSoundNotReady in
		// startAnimationLip.
		fxSounds.initSounds(activity, 1);

		return view;
	}

	/**
	 * Swaps to the open-mouth image with a sound effect, then restores lip1 after 300 ms and
	 * clears isAnimatingLip. Unlike the other loops, the restore does not check isViewVisible.
	 */
	private void startAnimationLip() {

			fxSounds.playSoundNotReady(1,
					R.raw.sfx_manzana_sale_depantalla);
			lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png",
					"isla2/story/2/"));

		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				try {
					lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png",
							"isla2/story/2/"));
					isAnimatingLip = false;
				} catch (Exception e) {
				}
			}
		}, 300);

	}

	// Plays the snore twice, with a short pause in between, while the view stays visible
	private void startAnimationCacau() {
		try {
			cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau2.png",
					"isla2/story/2/"));
			cacauSounds = MediaPlayer.create(activity,
					R.raw.snore_single_03);
			if(cacauSounds!=null){
			// Each completion releases its own player and sets the field to null only if it still
			// points at that player, so onDestroyView never releases it a second time.
			cacauSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png",
								"isla2/story/2/"));
						mp.release();
						if (cacauSounds == mp) {
							cacauSounds = null;
						}
						// If the page was hidden during the first snore, the second is skipped and
						// isAnimatingCacau stays true until setUserVisibleHint(true) resets it.
						if (isViewVisible) {
						Handler handler2 = new Handler();
						handler2.postDelayed(new Runnable() {
							public void run() {
								try {
									if (isViewVisible) {
										cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau2.png",
												"isla2/story/2/"));
										cacauSounds = MediaPlayer.create(activity,
												R.raw.snore_single_03);
										
										if(cacauSounds!=null){
											
											cacauSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												
												@Override
												public void onCompletion(MediaPlayer mp) {
													try {
														cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png",
																"isla2/story/2/"));
														mp.release();
														if (cacauSounds == mp) {
															cacauSounds = null;
														}
														isAnimatingCacau=false;
													} catch (Exception e) {
													}
													
												}
											});
											
											cacauSounds.start();
											
											}else{
											// MediaPlayer.create can return null; the image is
											// restored and the flag cleared so the button works on
											// the next tap.
											cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png",
													"isla2/story/2/"));
											isAnimatingCacau=false;
										}
									}
								} catch (Exception e) {
								}

							}
						}, 500);
					}
					} catch (Exception e) {
					}
					
				}
			});
			
			cacauSounds.start();
			
			}else{
			cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png",
					"isla2/story/2/"));
			isAnimatingCacau=false;
		}
		
		
			
		} catch (Exception e) {
		}
			

	}
	
	// Gently rocks the cacau and restarts itself while the view is visible
	private void startBalanceoCacao(){
		// The rotation runs through nine keyframes over 12000 ms, so each of the eight segments
		// lasts 1500 ms and swings at most one degree either way.
		Log.v("Cacau", "startBalanceoCacao isViewVisible="+isViewVisible);
		try {
			rotateFondo = ObjectAnimator
					.ofFloat(
							cacau,
							"rotation",
							new float[] { 0, -1.0f, 0, 1.0f , 0.0f, -1.0f , 0.0f, 1.0f, 0.0f})
					 
					.setDuration(12000);
			rotateFondo.setInterpolator(new LinearInterpolator());
			rotateFondo.start();
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(rotateFondo);
			animatorSet.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					Log.v("Cacau", "startBalanceoCacao onAnimationEnd isViewVisible="+isViewVisible);
					try {
						// Restarts only while visible; setUserVisibleHint(false) clears
						// isViewVisible before cancelling rotateFondo, so an end callback fired by
						// the cancel does not start a new loop.
						if (isViewVisible) {
							
							startBalanceoCacao();
						}
					} catch (Exception e) {
					}
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					Log.v("Cacau", "startBalanceoCacao onAnimationCancel isViewVisible="+isViewVisible);
					
				}
			});
			animatorSet.start();
			
			
			
		} catch (Exception e) {
			
		}
		
	}

	/**
	 * Schedules itself every 200 ms. Trace: a tap sets index 1, and frames are shown for indexes 1
	 * to 14, about 2.8 s. When the index reaches 15 the loop stops, clears the flag and pauses the
	 * speech.
	 */
	private void startAnimationPaisaje() {

		try {
			if (isViewVisible) {
				isAnimatingPaisaje = true;

				if (indexPaisaje % 2 == 0) {
					Log.v("Paisaje", "indexPaisaje%2 indexPaisaje="
							+ indexPaisaje);
					((ImageView) view.findViewById(R.id.paisaje1))
							.setVisibility(View.VISIBLE);
					((ImageView) view.findViewById(R.id.paisaje2))
							.setVisibility(View.GONE);
				} else {
					Log.v("Paisaje", " indexPaisaje=" + indexPaisaje);
					((ImageView) view.findViewById(R.id.paisaje1))
							.setVisibility(View.GONE);
					((ImageView) view.findViewById(R.id.paisaje2))
							.setVisibility(View.VISIBLE);
				}

				final Handler handler2 = new Handler();
				handler2.postDelayed(new Runnable() {
					public void run() {
						try {
							if (isViewVisible) {
								indexPaisaje++;

								if (indexPaisaje < 15) {
									startAnimationPaisaje();
								} else {
									isAnimatingPaisaje = false;
									if (speachSounds != null
											&& speachSounds.isPlaying()) {
										speachSounds.pause();
									}
								}

							} else {
								if (speachSounds != null
										&& speachSounds.isPlaying()) {
									speachSounds.pause();
								}
								isAnimatingPaisaje = false;
							}
						} catch (Exception e) {
						}
					}
				}, 200);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared first so pending handler callbacks and the rocking end listener stop instead of
		// touching released players or views.
		isViewVisible = false;

		if (speachSounds != null) {
			if (speachSounds.isPlaying()) {
				speachSounds.stop();
				speachSounds.release();
			} else {
				speachSounds.release();
			}
		}
		if (cacauSounds != null) {
			if (cacauSounds.isPlaying()) {
				cacauSounds.stop();
				cacauSounds.release();
			} else {
				cacauSounds.release();
			}
		}
		
		// Releases the effect player prepared in onCreateView.
		if (fxSounds != null) {
			fxSounds.stopReleaseSound();
		}

		if(relTotal!=null){
			// Unbinds drawables under the root container, which holds the bitmaps loaded from the
			// OBB.
			AppUtils.unbindDrawables(relTotal);
		 }

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.v("States", "setUserVisibleHint boolean= "+isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);

		// When the hint arrives before onCreateView, view is null, so only isViewVisible changes
		// and the buttons stay unclickable until a later call.
		if (!isVisibleToUser) {
			isViewVisible = false;
			if (view != null) {
				try {
					// Inside try because rotateFondo is still null if the rocking loop never
					// started.
					rotateFondo.cancel();
					cacau.clearAnimation();
				} catch (Exception e) {
				}
				
				Log.v("States", "view!=null");
				((ImageView) view.findViewById(R.id.interactpaisajes))
						.setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.interactcacau))
						.setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.interactlip))
						.setVisibility(View.VISIBLE);
				// The buttons are disabled again so taps on a page that is not showing cannot
				// start sounds.
				btn_paisaje.setClickable(false);
				btn_lip.setClickable(false);
				btn_cacau.setClickable(false);
				
				cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png",
						"isla2/story/2/"));
				lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png",
						"isla2/story/2/"));
				
				// A zero-duration animator puts the rotation back to 0, so a figure cancelled
				// mid-swing shows upright next time.
				ObjectAnimator.ofFloat(cacau, "rotation", 0f, 0.0f).setDuration(0).start();
			}
			
		} else {

			if (view != null) {
				cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png",
						"isla2/story/2/"));
				lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png",
						"isla2/story/2/"));
				
				

				// Each showing releases the previous speech player and creates a new one, so
				// repeated visibility changes replace players rather than pile them up.
				if (speachSounds != null) {
					speachSounds.release();
				}
				speachSounds = MediaPlayer.create(activity,
						R.raw.animales_arbol_butterfly);
				if (speachSounds != null) {
					// The speech is looped at volume 0.2; the landscape loop decides how long it
					// plays by pausing it.
					speachSounds.setVolume(0.2f, 0.2f);
					speachSounds.setLooping(true);
				}

				// Set before startBalanceoCacao runs, because its end listener checks this flag to
				// decide whether to restart.
				isViewVisible = true;
				((ImageView) view.findViewById(R.id.interactpaisajes))
						.setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.interactcacau))
						.setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.interactlip))
						.setVisibility(View.VISIBLE);

				((AnimationDrawable) ((ImageView) view
						.findViewById(R.id.interactpaisajes)).getBackground())
						.start();
				((AnimationDrawable) ((ImageView) view
						.findViewById(R.id.interactcacau)).getBackground())
						.start();

				((AnimationDrawable) ((ImageView) view
						.findViewById(R.id.interactlip)).getBackground())
						.start();

				((ImageView) view.findViewById(R.id.paisaje1))
						.setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.paisaje2))
						.setVisibility(View.GONE);
				btn_paisaje.setClickable(true);
				btn_lip.setClickable(true);
				btn_cacau.setClickable(true);
				// All three flags are cleared here so a run cut off by hiding the page cannot
				// leave a button stuck.
				isAnimatingCacau = false;
				isAnimatingPaisaje = false;
				isAnimatingLip = false;
				startBalanceoCacao();

			}

		}

	}

}

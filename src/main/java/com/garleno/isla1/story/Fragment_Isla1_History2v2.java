/*
 * A story-scene fragment shows a background, three characters, a basket and five ants. Their
 * images load from the "isla1/story/2/" folder through AppUtils.loadResourceFromObb, and three
 * buttons each play a short animation with sound. The buttons start out unclickable.
 * setUserVisibleHint(true) calls start(), which enables them and starts the hint animations,
 * retrying until the view exists; hiding the page stops sounds and resets every image, flag and
 * button. Each button is guarded by an isAnimating flag that a Handler callback clears after a
 * delay, so taps during an animation are ignored. The ant sequence combines frame animations,
 * per-ant rotation, an arc on the shared ant container and a slide back in; it is timed to end
 * with its audio loop.
 */
package com.garleno.isla1.story;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.extendedviews.ArcTranslate;
import com.garleno.pack.AppUtils;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Fragment_Isla1_History2v2 extends Fragment {
	ImageView cacau, kika, dino, hormiga1, hormiga2, hormiga3, hormiga4, hormiga5, cesta;
	RelativeLayout relHormigas, relTotal;
	AnimationDrawable frameHormiga1, frameHormiga2, frameHormiga3, frameHormiga4, frameHormiga5;
	MainActivity mainActivity;
	View view;
	/**
	 * Set true by start() once the view exists, and false when the page is hidden or destroyed;
	 * the delayed ant-return step reads it to decide whether to replay the slide-in or only clear
	 * the arc.
	 */
	private boolean isViewVisible = false;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	Button btnPersonajes, btnHormigas, btnCesta;
	/**
	 * The three flags block re-entry for their buttons; each is cleared by its animation's delayed
	 * callback or by setUserVisibleHint(false).
	 */
	private boolean isAnimatingPersonajes = false;
	private boolean isAnimatingCesta = false;
	private boolean isAnimatingHormigas = false;
	
	/**
	 * Starts as an empty player; each ant tap releases whatever is held here and replaces it with
	 * a newly created looping clip.
	 */
	MediaPlayer speachSounds = new MediaPlayer();

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the combination of bottom bar, extra-large screen and mdpi density gets the
		// alternate layout; every other device uses the standard one.
		if (AppUtils.isBarraBottom && AppUtils.isXLargeScreen && AppUtils.isMdpi) { 
			view = inflater.inflate(R.layout.fragment_isla1_history2v2_barra, container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_isla1_history2v2, container, false);
		}
		Log.v("States", "onCreateView History 1");
		
		// Cast assumes the host activity is MainActivity; the reference is later passed to
		// MediaPlayer.create and fxSounds.initSounds.
		mainActivity = (MainActivity) getActivity();
		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);
		relHormigas = (RelativeLayout) view.findViewById(R.id.relhormigas);
		
		( (ImageView) view.findViewById(R.id.fondo)).setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla1/story/2/")); //fondo
		( (ImageView) view.findViewById(R.id.plantas)).setImageBitmap(AppUtils.loadResourceFromObb("plantas.png","isla1/story/2/")); //plantas

		cacau = (ImageView) view.findViewById(R.id.cacau); //cacau
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png","isla1/story/2/"));
		dino = (ImageView) view.findViewById(R.id.dino); //dino
		dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png","isla1/story/2/"));
		kika = (ImageView) view.findViewById(R.id.kika); //kika
		kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png","isla1/story/2/"));
		cesta = (ImageView) view.findViewById(R.id.cesta); //cesta
		cesta.setImageBitmap(AppUtils.loadResourceFromObb("cesta1.png","isla1/story/2/"));
		//hormigas
		hormiga1 = (ImageView) view.findViewById(R.id.hormiga1); // hormigas
		frameHormiga1 = new AnimationDrawable();
		// Each frame gets its own random duration in 70–130 ms, so the five ants flap out of step;
		// for example, frames of 85 and 120 give a 205 ms cycle.
		frameHormiga1.addFrame(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("hormiga1.png","isla1/story/2/")), AppUtils.getRandom(70, 130));
		frameHormiga1.addFrame(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("hormiga2.png","isla1/story/2/")), AppUtils.getRandom(70, 130));
		frameHormiga1.setOneShot(false);
		hormiga1.setImageDrawable(frameHormiga1);
		// The same AnimationDrawable is set both as image and background, so the two layers show
		// the same frame.
		hormiga1.setBackgroundDrawable(frameHormiga1);
		// Selecting frame 0 and stopping leaves each ant resting on its first pose until the ant
		// button starts the loop.
		frameHormiga1.selectDrawable(0);
		frameHormiga1.stop();
		
		hormiga2 = (ImageView) view.findViewById(R.id.hormiga2); // hormigas
		frameHormiga2 = new AnimationDrawable();
		frameHormiga2.addFrame(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("hormiga1.png","isla1/story/2/")), AppUtils.getRandom(70, 130));
		frameHormiga2.addFrame(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("hormiga2.png","isla1/story/2/")), AppUtils.getRandom(70, 130));
		frameHormiga2.setOneShot(false);
		hormiga2.setImageDrawable(frameHormiga2);
		hormiga2.setBackgroundDrawable(frameHormiga2);
		frameHormiga2.selectDrawable(0);
		frameHormiga2.stop();
		
		hormiga3 = (ImageView) view.findViewById(R.id.hormiga3); // hormigas
		frameHormiga3 = new AnimationDrawable();
		frameHormiga3.addFrame(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("hormiga1.png","isla1/story/2/")), AppUtils.getRandom(70, 130));
		frameHormiga3.addFrame(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("hormiga2.png","isla1/story/2/")), AppUtils.getRandom(70, 130));
		frameHormiga3.setOneShot(false);
		hormiga3.setImageDrawable(frameHormiga3);
		hormiga3.setBackgroundDrawable(frameHormiga3);
		frameHormiga3.selectDrawable(0);
		frameHormiga3.stop();
		
		hormiga4 = (ImageView) view.findViewById(R.id.hormiga4); // hormigas
		frameHormiga4 = new AnimationDrawable();
		frameHormiga4.addFrame(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("hormiga1.png","isla1/story/2/")), AppUtils.getRandom(70, 130));
		frameHormiga4.addFrame(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("hormiga2.png","isla1/story/2/")), AppUtils.getRandom(70, 130));
		frameHormiga4.setOneShot(false);
		hormiga4.setImageDrawable(frameHormiga4);
		hormiga4.setBackgroundDrawable(frameHormiga4);
		frameHormiga4.selectDrawable(0);
		frameHormiga4.stop();
		
		hormiga5 = (ImageView) view.findViewById(R.id.hormiga5); // hormigas
		frameHormiga5 = new AnimationDrawable();
		frameHormiga5.addFrame(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("hormiga1.png","isla1/story/2/")), AppUtils.getRandom(70, 130));
		frameHormiga5.addFrame(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("hormiga2.png","isla1/story/2/")), AppUtils.getRandom(70, 130));
		frameHormiga5.setOneShot(false);
		hormiga5.setImageDrawable(frameHormiga5);
		hormiga5.setBackgroundDrawable(frameHormiga5);
		frameHormiga5.selectDrawable(0);
		frameHormiga5.stop();
		
		// BOTONES
		btnPersonajes = (Button) view.findViewById(R.id.btnkika);
		// Disabled until start() runs, so taps before the page is visible do nothing.
		btnPersonajes.setClickable(false);
		btnPersonajes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAnimatingPersonajes) {
					((ImageView) view.findViewById(R.id.interactkika)).setVisibility(View.GONE);
					isAnimatingPersonajes = true;
					startAnimationPersonajes();					
				}
			}
		});
		
		btnHormigas = (Button) view.findViewById(R.id.btnhormigas);
		btnHormigas.setClickable(false);
		btnHormigas.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAnimatingHormigas){
					// Reproducir audio
					if (speachSounds != null)
						speachSounds.release();
					speachSounds = MediaPlayer.create(mainActivity, R.raw.audio_pintar);
					if (speachSounds != null){
						speachSounds.setVolume(1, 1);
						// Looping keeps the clip running for the whole ant sequence; the 6500 ms
						// callback in startAnimationHormigas stops it.
						speachSounds.setLooping(true);
						speachSounds.start();
					} 
					((ImageView) view.findViewById(R.id.interacthormigas)).setVisibility(View.GONE);
					isAnimatingHormigas = true;
					startAnimationHormigas();
				}
			}
		});
		
		btnCesta = (Button) view.findViewById(R.id.btncesta);
		btnCesta.setClickable(false);
		btnCesta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAnimatingCesta){
					((ImageView) view.findViewById(R.id.interactcesta)).setVisibility(View.GONE);
					isAnimatingCesta = true;
					startAnimationCesta();
				}
			}
		});
		
		// Overrides the ant offsets for hdpi phones and mdpi tablets; every other device keeps the
		// field defaults of -250 and 100.
		if (!AppUtils.isTablet && AppUtils.isHdpi) { // REVISAR POSICIONES !!
			arcFormiguesTop = -180;
			translateFormiguesX = 50;
		} else if (AppUtils.isTablet && AppUtils.isMdpi) {
			arcFormiguesTop = -180;
			translateFormiguesX = 50;
		}
		
		return view;
	}
	
	private void startAnimationPersonajes() {
		// The basket uses slot 2 and this uses slot 1 of the three slots prepared by
		// fxSounds.initSounds in start().
		fxSounds.playSoundNotReadyWithVolume(1, R.raw.is1_escena2, 100);
		kika.setImageBitmap(AppUtils.loadResourceFromObb("kika2.png","isla1/story/2/"));
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau2.png","isla1/story/2/"));
		dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png","isla1/story/2/"));

		// The second poses stay on screen for 800 ms before the first poses are restored.
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png","isla1/story/2/"));
					cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png","isla1/story/2/"));
					dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png","isla1/story/2/"));
					
					// Only after the first poses are restored can the character button start
					// again; any exception in the callback is swallowed and leaves the flag set
					// until the page is hidden.
					isAnimatingPersonajes = false;
				} catch (Exception e) {

				}
			}
		}, 800);	
	}
	
	private void startAnimationHormigas() {
		frameHormiga1.start();
		frameHormiga2.start();
		frameHormiga3.start();
		frameHormiga4.start();
		frameHormiga5.start();
		
		// 6500 ms equals the longest ant path: 2500 ms rotation, a 2500 ms wait and a 1500 ms
		// slide-in. At that point the frames stop on frame 0, the flag clears and the looping
		// audio stops.
		Handler handler2 = new Handler(); //ASYNC
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					frameHormiga1.stop();
					frameHormiga1.selectDrawable(0);
					frameHormiga2.stop();
					frameHormiga2.selectDrawable(0);
					frameHormiga3.stop();
					frameHormiga3.selectDrawable(0);
					frameHormiga4.stop();
					frameHormiga4.selectDrawable(0);
					frameHormiga5.stop();
					frameHormiga5.selectDrawable(0);
					isAnimatingHormigas = false;
					if (speachSounds != null)
						speachSounds.stop();
				} catch (Exception e) {
	
				}
			}
		}, 6500);

		// Below API 11 only the frame flapping and the audio run; the rotation, arc and slide-in
		// are skipped.
		if (Build.VERSION.SDK_INT >= 11) {
			startAnimationHormiga(hormiga1);
			startAnimationHormiga(hormiga2);
			startAnimationHormiga(hormiga3);
			startAnimationHormiga(hormiga4);
			startAnimationHormiga(hormiga5);
		} 
	}
	
	int translateLip = 100;
	/**
	 * Default arc value and the horizontal start offset for the slide-in; onCreateView may lower
	 * them per device.
	 */
	int arcFormiguesTop = -250;
	int translateFormiguesX = 100;
	
	/**
	 * Runs once per ant. The rotation targets the given ant, but the arc, the hide and the
	 * slide-in all act on the shared relHormigas container.
	 */
	private void startAnimationHormiga(final ImageView hormiga) {
		try {
			Log.v("Hormigas", "Hormiga getLeft=" + hormiga.getLeft());
			// Ahora rotar y mover
			ObjectAnimator animIn = ObjectAnimator.ofFloat(hormiga, "rotation", 0, -50).setDuration(2500);
			animIn.setInterpolator(new LinearInterpolator());
			
			// The arc runs for 5000 ms over a horizontal distance of minus twice hormiga1's left
			// edge (left 120 gives -240), with arcFormiguesTop as its vertical value. setFillAfter
			// holds the container at the end position until clearAnimation.
			ArcTranslate anim = new ArcTranslate(5000, 0, 0f, 0, -(hormiga1.getLeft() * 2), 0, arcFormiguesTop); // arco
			anim.setFillAfter(true);
			
			relHormigas.startAnimation(anim);
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(animIn);
			animatorSet.start();
			// The listener is attached after start, but onAnimationEnd still fires when the 2500
			// ms rotation finishes.
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					Handler handler2 = new Handler(); // async
					// Waiting 2500 ms after the rotation lines this step up with the end of the
					// 5000 ms arc.
					handler2.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								// If the page was hidden meanwhile, the container is only released
								// from the arc, and no slide-in runs.
								if (isViewVisible) {
									// The container is hidden and its arc cleared so it jumps back
									// to its layout position unseen. Then the ant's rotation is
									// set straight to 0.
									relHormigas.setVisibility(View.INVISIBLE);
									relHormigas.clearAnimation();
									Log.v("Hormigas", "Hormiga getBottom=" + hormiga1.getBottom());
									Log.v("Hormigas", "Hormiga getHeight=" + hormiga1.getHeight());
									Log.v("Hormigas", "Hormiga getTop=" + hormiga1.getTop());
									
									ObjectAnimator animIn = ObjectAnimator.ofFloat(hormiga, "rotation", 0, 0).setDuration(0);
									animIn.setInterpolator(new LinearInterpolator());
									animIn.start();
									// Slides the container from translateFormiguesX pixels right
									// (50 or 100) back to its layout position over 1500 ms.
									ObjectAnimator animH = ObjectAnimator.ofFloat(relHormigas, "translationX", translateFormiguesX, 0).setDuration(1500);
									animH.setInterpolator(new DecelerateInterpolator());
									
									// The start offset is screenHeight - top + 2×height; for
									// example, 800 - 500 + 2×40 = 380 px below its place, rising
									// to 0 so the ants come back up from below.
									ObjectAnimator animY = ObjectAnimator.ofFloat(relHormigas, "translationY", AppUtils.screenHeight - hormiga1.getTop()+hormiga1.getHeight()*2, 0).setDuration(1500);
									animY.setInterpolator(new DecelerateInterpolator());
									
									AnimatorSet animatorSet = new AnimatorSet();
									animatorSet.setInterpolator(new DecelerateInterpolator());
									animatorSet.play(animH).with(animY);
									animatorSet.addListener(new Animator.AnimatorListener() {
										@Override
										public void onAnimationStart(Animator animation) {
											Log.v("Hormigas", "onAnimationStart 2=");
											try { 					
												// The container, hidden before the slide was built,
												// becomes visible again only when the slide begins.
												relHormigas.setVisibility(View.VISIBLE);
											} catch (Exception e) {

											}
										}

										@Override
										public void onAnimationRepeat(Animator animation) {
										}

										@Override
										public void onAnimationEnd(Animator animation) {
										}

										@Override
										public void onAnimationCancel(Animator animation) {
										}
									});
									animatorSet.start();		
									
								} else {
									relHormigas.clearAnimation();
								}
								
							} catch (Exception e) {

							}
						}
					}, 2500);
				}
			});
		} catch (Exception e) {

		}
		
	}
	
	private void startAnimationCesta() {
		// The basket shows its second image with the sound for 500 ms, then the sound plays again
		// as the first image returns.
		fxSounds.playSoundNotReadyWithVolume(2, R.raw.movimiento_cesta, 100);
		cesta.setImageBitmap(AppUtils.loadResourceFromObb("cesta2.png","isla1/story/2/"));
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					fxSounds.playSoundNotReadyWithVolume(2, R.raw.movimiento_cesta, 100);
					cesta.setImageBitmap(AppUtils.loadResourceFromObb("cesta1.png","isla1/story/2/"));
					// Cleared only after the first image is back, so a tap during the 500 ms is
					// ignored.
					isAnimatingCesta = false;
				} catch (Exception e) {
	
				}
			}
		}, 500);	
	}
	
	// Called when your view is being destroyed. Use this call to do additional
		// clean up when a fragment is no longer in use.
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			stopSounds();
			Log.v("States", "onDestroyView History 1");
			// Clearing this makes any pending ant callback skip the slide-in and only clear the
			// arc.
			isViewVisible = false;
			
			if (relTotal != null) {
				// Drawables in the whole scene container are unbound once the view is gone.
				AppUtils.unbindDrawables(relTotal);
			}
		}
		
		/**
		 * Stops and releases both sound sources; the field keeps pointing at the released player
		 * until the next ant tap replaces it.
		 */
		private void stopSounds() {
			try {
				if (fxSounds != null) {
					fxSounds.stopReleaseSound();
				}
				
				if (speachSounds != null){
					// A playing player is stopped before release; an idle one is released
					// directly.
					if (speachSounds.isPlaying()){
						speachSounds.stop();
						speachSounds.release();
					} else speachSounds.release();
				}
			} catch (Exception e) {

			}	
		}
		
		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			Log.v("States", "setUserVisibleHint boolean= " + isVisibleToUser); 
			super.setUserVisibleHint(isVisibleToUser);
			
			// Leaving the page resets the scene so it starts fresh on return; the view null check
			// covers hints that arrive before onCreateView or after the view is gone.
			if (!isVisibleToUser) {
				isViewVisible = false;
				if (view != null) {
					Log.v("States", "view!=null"); 
					stopSounds();
					try {
						frameHormiga1.stop();
						frameHormiga1.selectDrawable(0);
						frameHormiga2.stop();
						frameHormiga2.selectDrawable(0);
						frameHormiga3.stop();
						frameHormiga3.selectDrawable(0);
						frameHormiga4.stop();
						frameHormiga4.selectDrawable(0);
						frameHormiga5.stop();
						frameHormiga5.selectDrawable(0);
					} catch (Exception e) {
					}

					try {
						// Zero-duration animators from 0 to 0 set each ant's rotation straight
						// back to upright.
						ObjectAnimator.ofFloat(hormiga1, "rotation", 0, 0).setDuration(0).start();
						ObjectAnimator.ofFloat(hormiga2, "rotation", 0, 0).setDuration(0).start();
						ObjectAnimator.ofFloat(hormiga3, "rotation", 0, 0).setDuration(0).start();
						ObjectAnimator.ofFloat(hormiga4, "rotation", 0, 0).setDuration(0).start();
						ObjectAnimator.ofFloat(hormiga5, "rotation", 0, 0).setDuration(0).start();
						relHormigas.clearAnimation();
					} catch (Exception e) {
					}
					((ImageView) view.findViewById(R.id.interactkika)).setVisibility(View.VISIBLE);
					((ImageView) view.findViewById(R.id.interacthormigas)).setVisibility(View.VISIBLE);
					((ImageView) view.findViewById(R.id.interactcesta)).setVisibility(View.VISIBLE);
					
					// Restores the first poses, since a hide can happen in the middle of the 800
					// ms or 500 ms swaps.
					cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png","isla1/story/2/"));
					dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png","isla1/story/2/"));
					kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png","isla1/story/2/"));
					cesta.setImageBitmap(AppUtils.loadResourceFromObb("cesta1.png","isla1/story/2/"));
					// Buttons stay off until start() re-enables them on the next visible hint.
					btnPersonajes.setClickable(false);
					btnHormigas.setClickable(false);
					btnCesta.setClickable(false);
					
					// Clearing the flags here lets the buttons work on return, even though the
					// earlier delayed callbacks will still fire later.
					isAnimatingPersonajes = false;
					isAnimatingCesta = false;
					isAnimatingHormigas = false;
					
				}
			} else {
				start();
				Log.v("States", "isViewVisible true"); 
			}
		}
		
		/**
		 * Called for a visible hint. If the view is not yet inflated, it posts itself again every
		 * 50 ms until onCreateView has set view.
		 */
		public void start(){
			if (view != null) {
				Log.v("States", "view!=null"); 
				isViewVisible = true;
				// Prepares three sound slots; the character and basket animations use slots 1 and
				// 2.
				fxSounds.initSounds(mainActivity, 3);
				
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactkika)).getBackground()).start();
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interacthormigas)).getBackground()).start();
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactcesta)).getBackground()).start();
				
				// Enabling clicks here, paired with disabling them on hide, limits interaction to
				// the time the page is visible.
				btnPersonajes.setClickable(true);
				btnHormigas.setClickable(true);
				btnCesta.setClickable(true);
				
			} else {
				// View not created yet: retry shortly
				Handler handler2 = new Handler();
				// The retry keeps going until the view exists, and any exception from start()
				// inside the retry is swallowed.
				handler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							start();
						} catch (Exception e) {
			
						}
					}
				}, 50);
			}
		}
}

/*
 * Shows a story screen where a tap plays a narration and an effect, then swaps the single
 * background image back and forth. The swap uses a chain of delayed Handler callbacks, not
 * property animators. Entering through setUserVisibleHint enables the button and starts the
 * tap-hint frame animation. Leaving restores the first image and stops sounds. isViewVisible stops
 * image swaps after leaving, and isAnimatingFondo blocks taps until the chain ends.
 */
package com.garleno.isla5.story;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.sounds.SoundManagerFfx;

public class Fragment_Isla5_History3v2 extends Fragment {

	MainActivity p;

	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	View view;

	Button btnfondo;

	/**
	 * The only background view; the swap sequence changes its bitmap in place.
	 */
	ImageView fondo1;

	RelativeLayout relTotal;

	/**
	 * Read by every step of the swap chain; it is true only between entering and leaving or
	 * destroying the view.
	 */
	private boolean isViewVisible = false;
	private boolean isAnimatingFondo = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_isla5_history3v2, container,
				false);

		p = (MainActivity) getActivity();

		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);

		fondo1 = (ImageView) view.findViewById(R.id.fondo1);
		fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg",
				"isla5/story/3/"));

		// Both images are loaded once here and are not touched again in this class.
		ImageView bicho1 = (ImageView) view.findViewById(R.id.bicho1);
		bicho1.setImageBitmap(AppUtils.loadResourceFromObb("bicho1.png",
				"isla5/story/3/"));

		ImageView bicho2 = (ImageView) view.findViewById(R.id.bicho2);
		bicho2.setImageBitmap(AppUtils.loadResourceFromObb("bicho2.png",
				"isla5/story/3/"));

		fxSounds.initSounds(p, 2);

		btnfondo = (Button) view.findViewById(R.id.btnfondo);
		// Stays disabled until the fragment is entered with its view created.
		btnfondo.setClickable(false);
		btnfondo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isAnimatingFondo) {

					fxSounds.playSoundNotReadyFromFileWithVolume(1, p
							.getPathSounds() + "island5_history_screen3.mp3",
							100);
					// The effect uses playSoundNotReady without a volume, unlike the narration at
					// volume 100.
					fxSounds.playSoundNotReady(2,
							R.raw.sfx_screen3_stone_falls);

					// Blocks further taps until the last callback of the swap chain clears the
					// flag.
					isAnimatingFondo = true;
					ImageView interactfondo = (ImageView) view
							.findViewById(R.id.interactfondo);
					interactfondo.setVisibility(View.INVISIBLE);
					startAnimationFondo();
				}
			}
		});
		return view;
	}

	// alternates the background images every 300 ms
	private void startAnimationFondo() {

		// Each callback schedules the next one 300 ms later, so the steps land at 300, 600, 900,
		// 1200, 1500 and 1800 ms after the tap. They show fondo2, fondo1, fondo2, fondo1, fondo2
		// and finally fondo1 again.
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				try {

					// When the user has left, the image is not changed but the chain still goes
					// on, so the guard is still cleared at 1800 ms.
					if (isViewVisible)
						fondo1.setImageBitmap(AppUtils.loadResourceFromObb(
								"fondo2.jpg", "isla5/story/3/"));

					Handler handler3 = new Handler();
					handler3.postDelayed(new Runnable() {
						public void run() {
							try {

								if (isViewVisible)
									fondo1.setImageBitmap(AppUtils
											.loadResourceFromObb("fondo1.jpg",
													"isla5/story/3/"));

								Handler handler4 = new Handler();
								handler4.postDelayed(new Runnable() {
									public void run() {
										try {

											if (isViewVisible)
												fondo1.setImageBitmap(AppUtils
														.loadResourceFromObb(
																"fondo2.jpg",
																"isla5/story/3/"));

											Handler handler5 = new Handler();
											handler5.postDelayed(
													new Runnable() {
														public void run() {
															try {

																if (isViewVisible)
																	fondo1.setImageBitmap(AppUtils
																			.loadResourceFromObb(
																					"fondo1.jpg",
																					"isla5/story/3/"));

																Handler handler6 = new Handler();
																handler6.postDelayed(
																		new Runnable() {
																			public void run() {
																				try {

																					if (isViewVisible)
																						fondo1.setImageBitmap(AppUtils
																								.loadResourceFromObb(
																										"fondo2.jpg",
																										"isla5/story/3/"));

																					Handler handler7 = new Handler();
																					handler7.postDelayed(
																							new Runnable() {
																								public void run() {
																									try {

																										if (isViewVisible)
																											fondo1.setImageBitmap(AppUtils
																													.loadResourceFromObb(
																															"fondo1.jpg",
																															"isla5/story/3/"));

																										// The sequence ends on fondo1.jpg, the image
																										// onCreateView loaded, before the guard is released.
																										isAnimatingFondo = false;
																									} catch (Exception e) {
																									}
																								}
																							},
																							300);
																				} catch (Exception e) {
																				}
																			}
																		}, 300);
															} catch (Exception e) {
															}
														}
													}, 300);
										} catch (Exception e) {
										}
									}
								}, 300);
							} catch (Exception e) {
							}
						}
					}, 300);
				} catch (Exception e) {
				}
			}
		}, 300);

	}

	/**
	 * isViewVisible turns false first, so pending swap callbacks stop changing the image after the
	 * view is torn down.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isViewVisible = false;

		if (fxSounds != null)
			fxSounds.stopReleaseSound();

		if (relTotal != null)
			AppUtils.unbindDrawables(relTotal);

	}

	private void stopSounds() {
		try {
			if (fxSounds != null)
				fxSounds.stopReleaseSound();
		} catch (Exception e) {
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		Log.v("States", "setUserVisibleHint boolean= " + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);

		if (!isVisibleToUser) { // leave the fragment

			// Turned off before the view check, so pending swap steps stop changing the image even
			// when no view exists.
			isViewVisible = false;

			if (view != null) { // if the view has been created

				ImageView interactfondo = (ImageView) view
						.findViewById(R.id.interactfondo);
				interactfondo.setVisibility(View.VISIBLE);
				btnfondo.setClickable(false);
				// Restores the first image in case leaving cut the swap off on fondo2.jpg.
				fondo1.setImageBitmap(AppUtils.loadResourceFromObb(
						"fondo1.jpg", "isla5/story/3/"));
				stopSounds();
				// Cleared at once so a re-entry can accept taps; a pending chain will clear it
				// again when it finishes.
				isAnimatingFondo = false;
			}
		} else {// enter fragment

			if (view != null) { // if the view has been created

				// Turned on only when a view exists, so swap steps run only while the fragment is
				// shown.
				isViewVisible = true;

				ImageView interactfondo = (ImageView) view
						.findViewById(R.id.interactfondo);
				interactfondo.setVisibility(View.VISIBLE);
				AnimationDrawable frameAnimation = (AnimationDrawable) interactfondo
						.getBackground();
				// The cast needs the hint's background to be an AnimationDrawable; nothing here
				// catches a failure.
				frameAnimation.start();

				btnfondo.setClickable(true);

				// Leaving released the sound manager, so it is set up again on each entry.
				fxSounds.initSounds(p, 2);

			}
		}
	}

}

/*
 * Shows a story screen with a tap hint and a full-screen button that are enabled each time the
 * fragment becomes visible. A tap plays a narration file and a sound effect and flashes the second
 * background three times with alpha animations. setUserVisibleHint does all the entry and exit
 * work, but only once onCreateView has set view. isAnimatingFondo keeps taps from overlapping a
 * running flash.
 */
package com.garleno.isla5.story;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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

public class Fragment_Isla5_History2v2 extends Fragment {

	MainActivity p;

	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	View view;

	Button btnfondo;

	ImageView fondo1, fondo2;

	RelativeLayout relTotal;

	private boolean isViewVisible = false;
	/**
	 * Set by a tap and cleared when the flash ends or when the fragment is left.
	 */
	private boolean isAnimatingFondo = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_isla5_history2v2, container,
				false);

		p = (MainActivity) getActivity();

		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);

		fondo1 = (ImageView) view.findViewById(R.id.fondo1);
		fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg",
				"isla5/story/2/"));

		fondo2 = (ImageView) view.findViewById(R.id.fondo2);
		fondo2.setImageBitmap(AppUtils.loadResourceFromObb("fondo2.jpg",
				"isla5/story/2/"));

		fxSounds.initSounds(p, 2);

		btnfondo = (Button) view.findViewById(R.id.btnfondo);
		// Enabled only when the fragment is entered with its view already created.
		btnfondo.setClickable(false);
		btnfondo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps during the 2700 ms flash.
				if (!isAnimatingFondo) {

					fxSounds.playSoundNotReadyFromFileWithVolume(1, p
							.getPathSounds() + "island5_history_screen2.mp3",
							100);
					// Both sounds play at volume 100, the narration on slot 1 and the effect on
					// slot 2.
					fxSounds.playSoundNotReadyWithVolume(2,
							R.raw.sfx_screen2_persecute, 100);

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

	/**
	 * Same chain as the other story screens: 600 ms fade in, 300 ms fade out, three times, one
	 * after another. Here the end listener only clears the guard, so fondo2 stays VISIBLE at alpha
	 * 0 until the fragment is left.
	 */
	private void startAnimationFondo() {

		ObjectAnimator anim1 = ObjectAnimator
				.ofFloat(fondo2, "alpha", 0, 1.0f).setDuration(600);
		anim1.setInterpolator(new LinearInterpolator());

		ObjectAnimator anim2 = ObjectAnimator
				.ofFloat(fondo2, "alpha", 1.0f, 0).setDuration(300);
		anim2.setInterpolator(new LinearInterpolator());

		ObjectAnimator anim3 = ObjectAnimator
				.ofFloat(fondo2, "alpha", 0, 1.0f).setDuration(600);
		anim3.setInterpolator(new LinearInterpolator());

		ObjectAnimator anim4 = ObjectAnimator
				.ofFloat(fondo2, "alpha", 1.0f, 0).setDuration(300);
		anim4.setInterpolator(new LinearInterpolator());

		ObjectAnimator anim5 = ObjectAnimator
				.ofFloat(fondo2, "alpha", 0, 1.0f).setDuration(600);
		anim5.setInterpolator(new LinearInterpolator());

		ObjectAnimator anim6 = ObjectAnimator
				.ofFloat(fondo2, "alpha", 1.0f, 0).setDuration(300);
		anim6.setInterpolator(new LinearInterpolator());

		AnimatorSet animSet = new AnimatorSet();
		animSet.play(anim1).before(anim2);
		animSet.play(anim2).before(anim3);
		animSet.play(anim3).before(anim4);
		animSet.play(anim4).before(anim5);
		animSet.play(anim5).before(anim6);
		animSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
				fondo2.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				isAnimatingFondo = false;

			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		animSet.start();
	}

	@Override
	public void onDestroyView() {
		// Stops and releases sounds before the root container is handed to
		// AppUtils.unbindDrawables.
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

		// On leaving, the tap hint is made visible again so it is already shown when the user
		// comes back.
		if (!isVisibleToUser) { // leave the fragment

			isViewVisible = false;

			if (view != null) { // if the view has been created

				ImageView interactfondo = (ImageView) view
						.findViewById(R.id.interactfondo);
				interactfondo.setVisibility(View.VISIBLE);
				btnfondo.setClickable(false);
				fondo2.setVisibility(View.INVISIBLE);
				stopSounds();
				// Clears the guard so a flash cut short by leaving does not block taps after
				// re-entry.
				isAnimatingFondo = false;
			}
		} else {// enter fragment

			// If the hint arrives before onCreateView, nothing is set up and there is no retry, so
			// the button stays disabled.
			if (view != null) { // if the view has been created

				isViewVisible = true;

				ImageView interactfondo = (ImageView) view
						.findViewById(R.id.interactfondo);
				interactfondo.setVisibility(View.VISIBLE);
				// The cast needs the hint's background to be an AnimationDrawable; this method has
				// no catch, so any other type would throw here.
				AnimationDrawable frameAnimation = (AnimationDrawable) interactfondo
						.getBackground();
				frameAnimation.start();

				btnfondo.setClickable(true);

				// Re-initialised because leaving released the sound manager.
				fxSounds.initSounds(p, 2);

			}
		}

	}
}

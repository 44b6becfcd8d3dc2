/*
 * Shows a story screen whose two title lines stay up for five seconds after the fragment becomes
 * visible. After that delay the titles hide, a tap-hint frame animation starts and the full-screen
 * button is enabled. A tap plays two sounds and flashes the second background three times with
 * alpha animations. setUserVisibleHint drives everything: entering calls start(), which polls
 * until the view exists. isVisible and isAnimatingFondo are shared between the click handler, the
 * animation listener and the delayed runnables.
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
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextViewPortada;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;
import java.util.Locale;

public class Fragment_Isla5_History1v2 extends Fragment {

	/**
	 * Host activity taken from getActivity() in onCreateView; it supplies strings, typefaces, the
	 * sound folder path and the fragment manager.
	 */
	MainActivity p;

	/**
	 * Initialised with 2 both in onCreateView and in start(); the click handler plays on slots 1
	 * and 2, and leaving or destroying the view releases it.
	 */
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	View view;

	Button btnfondo;

	ImageView volante;
	ImageView fondo1, fondo2;
	OutlineTextViewPortada titulo1, titulo2;

	RelativeLayout relTotal;

	/**
	 * Set true by start() and false on leaving or destroy; the five-second runnable reads it to
	 * skip its view changes if the user left in the meantime.
	 */
	private boolean isVisible = false;

	/**
	 * Click guard: set on a tap, cleared when the flash ends and again by the five-second runnable
	 * in start().
	 */
	private boolean isAnimatingFondo = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_isla5_history1v2, container,
				false);

		p = (MainActivity) getActivity();

		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);

		fondo1 = (ImageView) view.findViewById(R.id.fondo1);
		fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo2.jpg",
				"isla5/story/1/"));

		fondo2 = (ImageView) view.findViewById(R.id.fondo2);
		fondo2.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg",
				"isla5/story/1/"));

		fxSounds.initSounds(p, 2);

		titulo1 = (OutlineTextViewPortada) view
				.findViewById(R.id.titulo_portada1);
		titulo2 = (OutlineTextViewPortada) view
				.findViewById(R.id.titulo_portada2);

		titulo1.setTypeface(p.getUtils().getTipoCN());
		titulo2.setTypeface(p.getUtils().getTipoCN());
		titulo1.setText(" "
				+ p.getString(R.string.dinoadventures_portada_history5_text1)
						.toUpperCase(Locale.getDefault()));
		titulo2.setText(" "
				+ p.getString(R.string.dinoadventures_portada_history5_text2)
						.toUpperCase(Locale.getDefault()));

		btnfondo = (Button) view.findViewById(R.id.btnfondo);
		// Disabled until the five-second runnable in start() enables it, so taps during the title
		// phase do nothing.
		btnfondo.setClickable(false);
		btnfondo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that arrive while a flash is running are ignored, so sounds and animations
				// don't stack.
				if (!isAnimatingFondo) {
					fxSounds.playSoundNotReadyWithVolume(2,
							R.raw.sfx_screen1_stone_shines, 100);
					fxSounds.playSoundNotReadyFromFileWithVolume(1, p
							.getPathSounds() + "island5_history_screen1.mp3",
							30);
					isAnimatingFondo = true;
					ImageView interactfondo = (ImageView) view
							.findViewById(R.id.interactfondo);
					// The hint is shown again only by the runnable in start(), so after a tap it
					// stays hidden until the fragment is entered again.
					interactfondo.setVisibility(View.INVISIBLE);
					startAnimationFondo();
				}
			}
		});
		return view;
	}

	/**
	 * Chains six linear alpha animators on fondo2: 600 ms fade in, then 300 ms fade out, three
	 * times, 2700 ms in total. The listener makes fondo2 visible when the set starts. At the end
	 * it hides fondo2 again and clears the guard.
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
		// Each play(x).before(y) pair starts y only after x ends, so the six animators run
		// strictly one after another.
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
				// The last animator leaves alpha at 0; hiding the view also matches the INVISIBLE
				// state that start() and leaving expect.
				fondo2.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		animSet.start();
	}

	/**
	 * Puts the screen back in its title state: the button is disabled, fondo2 and the hint are
	 * hidden and both titles are shown. It then schedules the switch to the interactive state.
	 */
	public void start() {
		Log.v("States", "start");
		if (view != null) {

			isVisible = true;
			btnfondo.setClickable(false);
			fondo2.setVisibility(View.INVISIBLE);
			ImageView interactfondo = (ImageView) view
					.findViewById(R.id.interactfondo);
			interactfondo.setVisibility(View.INVISIBLE);

			titulo1.setVisibility(View.VISIBLE);
			titulo2.setVisibility(View.VISIBLE);

			// Leaving the fragment calls stopReleaseSound, so the sound manager is set up again on
			// each entry.
			fxSounds.initSounds(p, 2);

			// hide the titles after a delay and enable the interaction
			Handler handler2 = new Handler();
			handler2.postDelayed(new Runnable() {
				public void run() {
					try {

						// Runs before the isVisible check, so the other story fragment is told to
						// finish its cover even if the user already left.
						finishPortada();
						if (!isVisible) return;

						titulo1.setVisibility(View.GONE);
						titulo2.setVisibility(View.GONE);

						ImageView interactfondo = (ImageView) view
								.findViewById(R.id.interactfondo);
						interactfondo.setVisibility(View.VISIBLE);

						// The cast needs the hint's background to be an AnimationDrawable; any
						// exception here is caught below, and the button then stays unclickable.
						AnimationDrawable frameAnimation = (AnimationDrawable) interactfondo
								.getBackground();
						frameAnimation.start();

						btnfondo.setClickable(true);

						// Clears the guard in case a tap had set it before this entry.
						isAnimatingFondo = false;
					} catch (Exception e) {
					}
				}
			}, 5000);
		} else {
			// view not created yet, retry shortly
			Handler handler2 = new Handler();
			// Polls every 100 ms, with no retry limit, until onCreateView has set view.
			handler2.postDelayed(new Runnable() {
				public void run() {
					try {
						start();
					} catch (Exception e) {
					}
				}
			}, 100);
		}
	}

	/**
	 * Gets the activity's fragment list, but only when it holds more than one fragment. It calls
	 * finishPortada on the first Fragment_Isla5_History it finds. A null list, no match, or any
	 * exception leaves things unchanged.
	 */
	private void finishPortada() {
		try {
			List<Fragment> frags = p.getSupportFragmentManager().getFragments();
			if (frags != null && frags.size() > 1) {
				for (Fragment f : frags) {
					if (f instanceof Fragment_Isla5_History) {
						((Fragment_Isla5_History) f).finishPortada();
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void stopSounds()
	{
		try {
			if(fxSounds!=null)
			fxSounds.stopReleaseSound();
		} catch (Exception e) {
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		Log.v("States", "setUserVisibleHint boolean= " + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);

		// Only the view state is reset here; the click guard is left as it is, and start() clears
		// it later.
		if (!isVisibleToUser) { // leave the fragment

			if (view != null) { // if the view has been created

				isVisible = false;
				stopSounds();
				fondo2.setVisibility(View.INVISIBLE);
				btnfondo.setClickable(false);

			}
		} else {// enter fragment

			// Entering always goes through start(), which handles the case where the view does not
			// exist yet.
			start();

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Makes a pending five-second runnable return early, right after it calls finishPortada.
		isVisible = false;
		stopSounds();
		Log.v("States", "onDestroyView History 1");
		if (relTotal != null)
			AppUtils.unbindDrawables(relTotal);

		if (fxSounds != null)
			fxSounds.stopReleaseSound();
	}

}

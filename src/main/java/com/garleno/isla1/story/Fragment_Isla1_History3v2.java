/*
 * Shows one story page with a background, a cacao character and a rabbit, each with its own tap
 * button and blinking hint image. Both buttons start unclickable. When the pager reports the page
 * visible, start() loads sounds, starts the hint animations and enables the buttons, retrying
 * every 50 ms until onCreateView has set view. A tap hides its hint, sets a busy flag and plays a
 * sound plus a short effect. When the page is hidden, setUserVisibleHint stops sounds and returns
 * every image, hint, button and flag to its first state, so each visit starts the same way.
 */
package com.garleno.isla1.story;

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
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.ObjectAnimator;

public class Fragment_Isla1_History3v2 extends Fragment {

	View view;
	ImageView conejo;
	ImageView cacau;
	ObjectAnimator animConejo;
	RelativeLayout relTotal;
	Button btnCacau;
	Button btnConejo;
	MainActivity activity;
	private boolean isViewVisible=false;
	// FX
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * Busy flags that block a second tap while an effect runs. The cacao flag clears after its
	 * 1000 ms image swap. The rabbit flag clears only when the page is hidden, so the rabbit
	 * reacts once per visit.
	 */
	private boolean isAnimatingConejo = false;
	private boolean isAnimatingCacau = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The _barra layout is used only when all three AppUtils flags are true; every other
		// device gets the default layout. Both layouts must contain every id looked up below.
		if(AppUtils.isBarraBottom && AppUtils.isXLargeScreen && AppUtils.isMdpi)
		{
			view = inflater.inflate(R.layout.fragment_isla1_history3v2_barra,
					container, false);
		}
		else
		{
			view = inflater.inflate(R.layout.fragment_isla1_history3v2,
					container, false);
		}
		Log.v("States", "onCreateView History 1");
		activity = (MainActivity) getActivity();
		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);

		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla1/story/3/"));

			ImageView elementos = (ImageView) view.findViewById(R.id.elementos);
			elementos.setImageBitmap(AppUtils.loadResourceFromObb("elementos.png", "isla1/story/3/"));

		cacau = (ImageView) view.findViewById(R.id.cacau);
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla1/story/3/"));
		conejo = (ImageView) view.findViewById(R.id.conejo);
		conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo.png", "isla1/story/3/"));

		// ///////////////////////////////////////
		// / botones interactuar /////////
		// ///////////////////////////////////////
		btnCacau = (Button) view.findViewById(R.id.btncacau);
		// Kept unclickable until start() runs, so taps before the page is shown to the user do
		// nothing.
		btnCacau.setClickable(false);
		btnCacau.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isAnimatingCacau)
				{
					ImageView interact = (ImageView) view.findViewById(R.id.interactcacau);
					interact.setVisibility(View.GONE);
					isAnimatingCacau = true;
					startAnimationCacau();
				}
			}
		});
		btnConejo = (Button) view.findViewById(R.id.btnconejo);
		btnConejo.setClickable(false);
		btnConejo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isAnimatingConejo)
				{
					ImageView interact = (ImageView) view.findViewById(R.id.interactconejo);
					interact.setVisibility(View.GONE);
					isAnimatingConejo=true;
					startAnimationConejo();
				}
			}
		});

		return view;
	}

	// /////////////////////////////// PERSONAJES ////////////////////
	private void startAnimationConejo() {

		fxSounds.playSoundNotReadyWithVolume(2,R.raw.sfx_manzanas_saltando, 100);
		// Fades the rabbit from alpha 1 to 0 over 300 ms and leaves it transparent. The animator
		// is kept in the field so that setUserVisibleHint can cancel it.
		animConejo = ObjectAnimator.ofFloat(conejo, "Alpha", 1, 0).setDuration(300);
		animConejo.setInterpolator(new LinearInterpolator());
		animConejo.start();


	}
	private void restartConejo()
	{

		// A zero-length animator that snaps alpha straight back to 1, undoing the fade. It is a
		// local, so the field still refers to the fade animator.
		ObjectAnimator animConejo = ObjectAnimator.ofFloat(conejo, "Alpha", 0, 1).setDuration(0);
		animConejo.setInterpolator(new LinearInterpolator());
		animConejo.start();
	}

	// //////////////////////////////////////////////// CACAU
	private void startAnimationCacau() {


		fxSounds.playSoundNotReadyWithVolume(1,R.raw.cartoon_emote_humanoid_happy_07, 100);
		// Shows cacau2.png for 1000 ms, then the runnable restores cacau1.png and clears the flag.
		// Any exception in the delayed update is swallowed.
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau2.png", "isla1/story/3/"));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {

					cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla1/story/3/"));
					isAnimatingCacau=false;
				} catch (Exception e) {
				}
			}
		}, 1000);

	}

	// //////////////////////////////////////
	// //////////// RESETEAR ELEMENTOS y SONIDO ///
	// ///////////////////////////////////////
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopSounds();
		Log.v("States","onDestroyView History 1");
		isViewVisible=false;
		// relTotal is null if onCreateView never ran; in that case the drawable release is
		// skipped.
		if (relTotal != null) {
			AppUtils.unbindDrawables(relTotal);
		}
	}

	private void stopSounds() {
		try {
			if (fxSounds != null) {
				fxSounds.stopReleaseSound();
			}

		} catch (Exception e) {

		}

	}

	// //////////////////////////////////////
	// //////////// PAGER ///
	// //////////////////////////////////

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.v("States", "setUserVisibleHint boolean= "+isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			// this.fragment is not visible anymore.
			isViewVisible = false;
			if (view != null) {
				Log.v("States", "view!=null");
				// ----------- sonido

				stopSounds();
				// If the rabbit was never tapped, animConejo is null and cancel throws. The catch
				// then skips the alpha restore, which is not needed because no fade ran, and the
				// reset below still happens.
				try {
					animConejo.cancel();
					conejo.clearAnimation();
					restartConejo();
				} catch (Exception e) {
				}

				ImageView interactcacau = (ImageView) view.findViewById(R.id.interactcacau);
				interactcacau.setVisibility(View.VISIBLE);
				ImageView interactconejo = (ImageView) view.findViewById(R.id.interactconejo);
				interactconejo.setVisibility(View.VISIBLE);
				conejo.setVisibility(View.VISIBLE);

				// The cacao image is reset and the flags are cleared here, so the next visit
				// starts from cacau1.png, a visible rabbit and both buttons ready once start()
				// enables them.
				cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla1/story/3/"));
				btnCacau.setClickable(false);
				btnConejo.setClickable(false);
				isAnimatingConejo=false;
				isAnimatingCacau=false;
			}
		} else {
			start();
			Log.v("States", "isViewVisible true");
		}

	}

	/**
	 * Depends on view, activity and both buttons being set by onCreateView. While view is still
	 * null, it reposts itself on a Handler every 50 ms, so a visibility hint that arrives before
	 * the view exists takes effect once the view is built.
	 */
	public void start() {
		if (view != null) {
			Log.v("States", "view!=null");
			isViewVisible = true;
			fxSounds.initSounds(activity, 3);
			// The hint ImageViews' backgrounds are cast to AnimationDrawable, so the layouts must
			// give them frame-animation backgrounds or this cast throws.
			AnimationDrawable animDrawInteractCacau = (AnimationDrawable)((ImageView)view.findViewById(R.id.interactcacau)).getBackground();
			animDrawInteractCacau.start();
			AnimationDrawable animDrawInteractConejo = (AnimationDrawable)((ImageView)view.findViewById(R.id.interactconejo)).getBackground();
			animDrawInteractConejo.start();
			// clicks
			btnCacau.setClickable(true);
			btnConejo.setClickable(true);

		} else {
			// wait for the view to be created
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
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

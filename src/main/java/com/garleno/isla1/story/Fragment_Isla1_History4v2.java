/*
 * Shows a story page with a background, shaking plants, a basket, three characters that react
 * together, and a separate character named lip, with two tap buttons and two blinking hints.
 * Buttons stay unclickable until the pager makes the page visible. Then start() loads sounds,
 * starts both hints and enables the buttons, retrying every 50 ms until the view exists. The group
 * button swaps three character frames for 800 ms and shakes the plants for 1000 ms. The lip button
 * steps through three frames over about 800 ms. Busy flags stop repeated taps during an effect,
 * and hiding the page stops sound, cancels the shake and restores every frame, hint, button and
 * flag.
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
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Fragment_Isla1_History4v2 extends Fragment {

	View view;
	ImageView lip;
	ImageView plantas;
	ImageView kika;
	ImageView cacau;
	ImageView dino;
	ImageView cesta;
	ObjectAnimator animPlantas;
	RelativeLayout relTotal;
	Button btnLip;
	Button btnPersonajes;
	MainActivity activity;
	// FX
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * Busy flags. The group flag is cleared by the plant shake's end listener after 1000 ms, not
	 * by the 800 ms frame revert, so the group cannot be triggered again until the shake finishes.
	 * The lip flag clears when its last frame is restored.
	 */
	private boolean isAnimatingPersonajes = false;
	private boolean isAnimatingLip = false;
	/**
	 * Shake amplitude in translationX units for the plants; startAnimationPlantas uses it to build
	 * the keyframes.
	 */
	int translatePlantas=10;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_isla1_history4v2,
				container, false);
		Log.v("States", "onCreateView History 1");
		activity = (MainActivity) getActivity();
		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);

		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla1/story/4/"));

		plantas = (ImageView) view.findViewById(R.id.plantas);
		plantas.setImageBitmap(AppUtils.loadResourceFromObb("plantas.png", "isla1/story/4/"));
		cacau = (ImageView) view.findViewById(R.id.cacau);
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla1/story/4/"));
		dino = (ImageView) view.findViewById(R.id.dino);
		dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla1/story/4/"));
		kika = (ImageView) view.findViewById(R.id.kika);
		kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png", "isla1/story/4/"));
		cesta = (ImageView) view.findViewById(R.id.cesta);
		cesta.setImageBitmap(AppUtils.loadResourceFromObb("cesta.png", "isla1/story/4/"));
		lip = (ImageView) view.findViewById(R.id.lip);
		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla1/story/4/"));

		// ///////////////////////////////////////
		// / botones interactuar /////////
		// ///////////////////////////////////////
		btnPersonajes = (Button) view.findViewById(R.id.btnpersonajes);
		// Both buttons stay unclickable until start() enables them when the page becomes visible.
		btnPersonajes.setClickable(false);
		btnPersonajes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isAnimatingPersonajes)
				{
					ImageView interact = (ImageView) view.findViewById(R.id.interactpersonajes);
					interact.setVisibility(View.GONE);
					isAnimatingPersonajes = true;
					// The frame swap and the plant shake start from the same tap and run in
					// parallel. Only the shake clears the busy flag.
					startAnimationPersonajes();
					startAnimationPlantas();
				}
			}
		});
		btnLip = (Button) view.findViewById(R.id.btnlip);
		btnLip.setClickable(false);
		btnLip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isAnimatingLip)
				{
					ImageView interact = (ImageView) view.findViewById(R.id.interactlip);
					interact.setVisibility(View.GONE);
					isAnimatingLip=true;
					startAnimationLip();
				}
			}
		});

		return view;
	}

	// /////////////////////////////// PERSONAJES ////////////////////
	private void startAnimationPersonajes() {

		fxSounds.playSoundNotReadyWithVolume(1,R.raw.is1_escena4, 100);

		// Switches the three characters to their second frames; after 800 ms the runnable puts the
		// first frames back. This method does not touch isAnimatingPersonajes.
		kika.setImageBitmap(AppUtils.loadResourceFromObb("kika2.png", "isla1/story/4/"));
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau2.png", "isla1/story/4/"));
		dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png", "isla1/story/4/"));

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png", "isla1/story/4/"));
					cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla1/story/4/"));
					dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla1/story/4/"));

				} catch (Exception e) {
				}
			}
		}, 800);// Longer the animation, higher the number

	}
	private void startAnimationLip() {

		fxSounds.playSoundNotReadyWithVolume(2,R.raw.cartoon_emote_curmudgeon_angry_05, 100);
		// Frame sequence: lip2 from 0 to 400 ms, lip3 from 400 to 800 ms, then lip1 with the flag
		// cleared at about 800 ms. The inner timer is posted only after the outer one fires, so
		// the two delays add up. An exception in either step is swallowed and leaves the flag set
		// until the page is hidden.
		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla1/story/4/"));

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					lip.setImageBitmap(AppUtils.loadResourceFromObb("lip3.png", "isla1/story/4/"));
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							try
							{
								lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla1/story/4/"));
								isAnimatingLip=false;
							} catch (Exception e) {
							}
						}
					}, 400);// Longer the animation, higher the number
				} catch (Exception e) {
				}
			}
		}, 400);// Longer the animation, higher the number

	}

	// //////////////////////////////////////////////// PLANTAS
	private void startAnimationPlantas() {

		fxSounds.playSoundNotReadyWithVolume(3,R.raw.sfx_manzana, 100);


		// With translatePlantas = 10, the keyframes are 0, -10, 10, -10, 10, -10, 10, -10, 10, 0.
		// Ten values give nine linear segments of about 111 ms each over 1000 ms, and the plants
		// end back at rest.
		animPlantas = ObjectAnimator.ofFloat(plantas, "translationX", 0,-translatePlantas,translatePlantas,-translatePlantas,translatePlantas,-translatePlantas,translatePlantas,-translatePlantas,translatePlantas,0).setDuration(1000);
		animPlantas.setInterpolator(new LinearInterpolator());
		// -----------------
		AnimatorSet animSetShowUltimate = new AnimatorSet();
		animSetShowUltimate.setInterpolator(new LinearInterpolator());
		animSetShowUltimate.play(animPlantas);
		animSetShowUltimate.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimatingPersonajes=false;
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		animSetShowUltimate.start();
		// -----------------
	}

	// //////////////////////////////////////
	// //////////// RESETEAR ELEMENTOS y SONIDO ///
	// ///////////////////////////////////////
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopSounds();
		Log.v("States","onDestroyView History 1");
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
			if (view != null) {
				Log.v("States", "view!=null");
				// ----------- sonido
				stopSounds();
				try {
					// animPlantas stays null until the first group tap, hence the check. The try
					// lets the reset below run even if either call throws.
					if (animPlantas != null) {
						animPlantas.cancel();
					}

					plantas.clearAnimation();
				} catch (Exception e) {
				}

				ImageView interactPersonajes = (ImageView) view.findViewById(R.id.interactpersonajes);
				interactPersonajes.setVisibility(View.VISIBLE);
				ImageView interactLip = (ImageView) view.findViewById(R.id.interactlip);
				interactLip.setVisibility(View.VISIBLE);

				// Puts every character back on its first frame in case the page was hidden during
				// an effect.
				cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla1/story/4/"));
				dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla1/story/4/"));
				kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png", "isla1/story/4/"));
				lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla1/story/4/"));
				btnPersonajes.setClickable(false);
				btnLip.setClickable(false);
				// The flags are cleared last, so both buttons accept taps on the next visit once
				// start() makes them clickable.
				isAnimatingPersonajes = false;
				isAnimatingLip=false;
			}
		} else {
			start();
			Log.v("States", "isViewVisible true");
		}

	}

	/**
	 * Depends on view, activity and both buttons being set by onCreateView. While view is still
	 * null, it reposts itself on a Handler every 50 ms until onCreateView has run.
	 */
	public void start() {
		if (view != null) {
			Log.v("States", "view!=null");
			fxSounds.initSounds(activity, 3);
			// animDrawInteractCacau holds the group hint's background and animDrawInteractConejo
			// the lip hint's background. Both must be AnimationDrawable frame animations or the
			// casts throw.
			AnimationDrawable animDrawInteractCacau = (AnimationDrawable)((ImageView)view.findViewById(R.id.interactpersonajes)).getBackground();
			animDrawInteractCacau.start();
			AnimationDrawable animDrawInteractConejo = (AnimationDrawable)((ImageView)view.findViewById(R.id.interactlip)).getBackground();
			animDrawInteractConejo.start();
			// clicks
			btnPersonajes.setClickable(true);
			btnLip.setClickable(true);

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

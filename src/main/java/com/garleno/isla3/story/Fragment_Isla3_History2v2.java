/*
 * Runs the second story page, where lip and cacau taps swap each character to a second frame for
 * 1000 ms with a sound. A per-button busy flag ignores repeat taps meanwhile, and a siren tap only
 * plays a sound. Each time the page is shown, sounds are re-initialised, the lip and cacau hints
 * animate, their buttons are enabled, and the siren and sparkles fade in together. Hiding cancels
 * those fades, restores the first frames, resets the hints, hides the siren and sparkles and
 * disables all three buttons. Images come from the OBB under isla3/story/2/, and the layout has a
 * variant for one screen configuration.
 */
package com.garleno.isla3.story;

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
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Fragment_Isla3_History2v2 extends Fragment{
	
	MainActivity activity;
	
	ObjectAnimator animSirena,animBrillos;
	
	RelativeLayout relTotal;
	ImageView sirena,brillos,lip,cacau;
	Button btnLip,btnCacau,btnSirena;
		
	View view;
	
	//sonidos
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	
	/**
	 * Each flag is set on tap and cleared by its 1000 ms runnable. The show path also resets the
	 * lip and cacau flags, so a tap still pending at hide cannot keep its button locked.
	 */
	private boolean isAnimatingLip=false,isAnimatingCacau = false,isAnimatingSirena = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The _barra layout is used only when all three AppUtils flags are true.
		if(AppUtils.isBarraBottom && AppUtils.isXLargeScreen && AppUtils.isMdpi) view = inflater.inflate(R.layout.fragment_isla3_history2v2_barra, container, false);
		else view = inflater.inflate(R.layout.fragment_isla3_history2v2, container, false);
		activity = (MainActivity) getActivity();
		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);
		((ImageView) view.findViewById(R.id.fondo)).setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla3/story/2/"));
		((ImageView) view.findViewById(R.id.kika)).setImageBitmap(AppUtils.loadResourceFromObb("kika.png", "isla3/story/2/"));
		brillos = (ImageView) view.findViewById(R.id.brillos);
		brillos.setImageBitmap(AppUtils.loadResourceFromObb("brillos.png", "isla3/story/2/"));
		sirena = (ImageView) view.findViewById(R.id.sirena);
		sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena.png", "isla3/story/2/"));
		lip = (ImageView) view.findViewById(R.id.lip);
		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/2/"));
		cacau = (ImageView) view.findViewById(R.id.cacau);
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla3/story/2/"));
		
		btnLip = (Button)view.findViewById(R.id.btnlip);
		btnLip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isAnimatingLip){
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.fdn_creature_small_hup_03, 100f);
					isAnimatingLip=true;
					((ImageView)view.findViewById(R.id.interactlip)).setVisibility(View.INVISIBLE);
					startAnimationLip();					
				}
			}
		});
		btnCacau = (Button)view.findViewById(R.id.btncacau);
		btnCacau.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isAnimatingCacau){
					isAnimatingCacau=true;			
					fxSounds.playSoundNotReadyWithVolume(2, R.raw.cacau_risa_corta, 100f);
					((ImageView)view.findViewById(R.id.interactcacau)).setVisibility(View.INVISIBLE);
					startAnimationCacau();					
				}
				
			}
		});
		btnSirena = (Button)view.findViewById(R.id.btnsirena);
		// The siren tap plays sound id 3 and hides its hint, without changing any image. The flag
		// limits it to one tap per 1000 ms.
		btnSirena.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isAnimatingSirena){
					isAnimatingSirena= true;
					fxSounds.playSoundNotReadyWithVolume(3, R.raw.audio_estaciones_arcoiris, 100f);
					((ImageView)view.findViewById(R.id.interactsirena)).setVisibility(View.INVISIBLE);
					Handler handler = new Handler();
				    handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
								isAnimatingSirena=false;
							}catch(Exception e){/*Nothing*/}
						}
					}, 1000);
				}
			}
		});
		// Passes 3 here. The show path calls initSounds again with 4 before startAnimationSirena
		// plays id 4.
		fxSounds.initSounds(activity, 3);
		return view;
	}
	
	/**
	 * Fades the siren and sparkles from alpha 0 to 1 together over 1000 ms. They are made visible
	 * only when the set starts. On end, btnSirena becomes clickable, which is the only place the
	 * code enables it after a hide disabled it.
	 */
	private void startAnimationSirena() {
		fxSounds.playSoundNotReadyWithVolume(4, R.raw.audio_estaciones_arcoiris, 100f);
		final int duration=1000;
		animSirena = ObjectAnimator.ofFloat(sirena, "Alpha", 0,1).setDuration(duration);
		animSirena.setInterpolator(new LinearInterpolator());

		animBrillos = ObjectAnimator.ofFloat(brillos, "Alpha", 0,1).setDuration(duration);
		animBrillos.setInterpolator(new LinearInterpolator());
		
		//AnimatorSet
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animSirena).with(animBrillos);
		animatorSet.addListener(new Animator.AnimatorListener() {			
			@Override
			public void onAnimationStart(Animator animation) {
				Log.v("Paisaje","lunaBrillo%2 onAnimationStart");
				sirena.setVisibility(View.VISIBLE);
				brillos.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				btnSirena.setClickable(true);
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});	
		animatorSet.start();
	}
	
	/**
	 * Swaps to lip2 and restores lip1 after 1000 ms, then clears the flag. Each swap reloads the
	 * bitmap from the OBB.
	 */
	private void startAnimationLip() {
		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla3/story/2/"));
		
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	      
			@Override
	        public void run() {
	        	try{
	        		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/2/"));
					isAnimatingLip=false;
				}catch(Exception e){/*Nothing*/ }
	        }
	    }, 1000);		
	}
	/**
	 * Same pattern as the lip: cacau2 for 1000 ms, then cacau1 and the flag cleared.
	 */
	private void startAnimationCacau() {
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau2.png", "isla3/story/2/"));
		
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	      
			@Override
	        public void run() {
	        	try{
	        		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla3/story/2/"));
					isAnimatingCacau=false;
	        	}catch(Exception e){/*Nothing*/}
	        }
	    }, 1000);			
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.v("States", "setUserVisibleHint boolean= "+isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		if(!isVisibleToUser){
			if (view != null) {
				stopSounds();
				Log.v("States","view!=null");
				try{
					// Wrapped because the animators stay null until the page has been shown once.
					animSirena.cancel();
					sirena.clearAnimation();
				}catch(Exception e){/*Nothing*/}
				try{
					animBrillos.cancel();
					brillos.clearAnimation();
				}catch(Exception e){/*Nothing*/}
				((ImageView)view.findViewById(R.id.interactlip)).setVisibility(View.VISIBLE);
				((ImageView)view.findViewById(R.id.interactcacau)).setVisibility(View.VISIBLE);
				((ImageView)view.findViewById(R.id.interactsirena)).setVisibility(View.INVISIBLE);
				lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/2/"));
				cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla3/story/2/"));
				btnLip.setClickable(false);
				btnCacau.setClickable(false);
				btnSirena.setClickable(false);
				sirena.setVisibility(View.INVISIBLE);
				brillos.setVisibility(View.INVISIBLE);
			}
		}else{
			// If the view does not exist yet, this show does nothing and is not retried.
			if (view != null) {				
				fxSounds.initSounds(activity, 4);
				((AnimationDrawable)((ImageView) view.findViewById(R.id.interactlip)).getBackground()).start();
				((AnimationDrawable)((ImageView) view.findViewById(R.id.interactcacau)).getBackground()).start();
				btnLip.setClickable(true);
				btnCacau.setClickable(true);
				isAnimatingLip=false;
				isAnimatingCacau=false;
				startAnimationSirena();
			}
		}
	}
	
	private void stopSounds(){
		try{
			if (fxSounds != null) {
				fxSounds.stopReleaseSound();
			}
		}catch(Exception e){/*Nothing*/}
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Unbinds the drawables under the root container and releases the effect sounds when the
		// view is torn down.
		if (relTotal != null) {
			AppUtils.unbindDrawables(relTotal);
		}
		if (fxSounds != null) {
			fxSounds.stopReleaseSound();
		}
	}
}

/*
 * Shows one story page whose images and three two-frame butterfly animations are loaded from the
 * expansion file, and which reacts to two buttons. Both buttons are clickable only after
 * setUserVisibleHint reports the page visible while the view exists. The butterfly button plays a
 * looping sound, flaps the wings and jitters the butterflies for 3 seconds. The cacau button plays
 * a clip and steps the cacau picture through four images. Flags shared between the click handlers,
 * the delayed runnables and setUserVisibleHint block repeat taps and stop the cacau steps once the
 * page is hidden.
 */
package com.garleno.isla2.story;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Fragment_Isla2_History5v2 extends Fragment {
	RelativeLayout relTotal;
	ImageView mariposa1, mariposa2, mariposa3, cacau;
	MainActivity mainActivity;
	View view;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * isAnimationMariposas is cleared by the 3-second runnable or by hiding the page, but
	 * isAnimationCacau is cleared only by hiding it, so the cacau button reacts once per visible
	 * period.
	 */
	private boolean isAnimationMariposas = false, isAnimationCacau=false;
	/**
	 * Starts as an unprepared player; the butterfly tap releases whatever instance this holds
	 * before creating a new one, and stopSounds sets it to null, which every use checks for.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	MediaPlayer cacauSounds = new MediaPlayer();
	/**
	 * Set only by setUserVisibleHint when the view exists; the delayed cacau steps read it so a
	 * hidden page stops advancing.
	 */
	private boolean isVisible = false;
	
	/**
	 * Largest translation offset, in pixels, for the butterfly jitter; lowered to 7 on non-tablet
	 * hdpi devices and never raised again for this instance.
	 */
	int qttTranslatePapallones = 15;
	
	/**
	 * Each alternates two bitmaps every 100 ms and is set as both image and background of its
	 * butterfly view.
	 */
	AnimationDrawable frameMariposa1,frameMariposa2,frameMariposa3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_isla2_history5v2, container, false);
		mainActivity=(MainActivity)getActivity();	
	
		relTotal=(RelativeLayout)view.findViewById(R.id.containerhistoria);		
		
		ImageView imgBackground=(ImageView)view.findViewById(R.id.fondo);
		// All page images come from the same expansion-file folder, isla2/story/5/.
		imgBackground.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla2/story/5/"));	
		
		ImageView imgPersonajes=(ImageView)view.findViewById(R.id.personajes);
		imgPersonajes.setImageBitmap(AppUtils.loadResourceFromObb("personajes.png", "isla2/story/5/"));	

		
		cacau=(ImageView)view.findViewById(R.id.cacau);
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla2/story/5/"));		
		
		fxSounds.initSounds(mainActivity, 2);
		
		mariposa1=(ImageView)view.findViewById(R.id.mariposa1);	
		frameMariposa1 = new AnimationDrawable();
		frameMariposa1.addFrame( new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa1_2.png", "isla2/story/5/")), 100);
		frameMariposa1.addFrame( new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa1_1.png", "isla2/story/5/")), 100);
		// Looping is needed because the flapping runs until the 3000 ms runnable stops it, not for
		// a fixed number of cycles.
		frameMariposa1.setOneShot(false);
		mariposa1.setImageDrawable(frameMariposa1);	
		mariposa1.setBackgroundDrawable(frameMariposa1);
		// Showing frame 0 and stopping leaves the butterfly still until the button is tapped; the
		// same pair resets it afterwards.
		frameMariposa1.selectDrawable(0);
		frameMariposa1.stop();
		
		
		mariposa2=(ImageView)view.findViewById(R.id.mariposa2);		
		frameMariposa2 = new AnimationDrawable();
		frameMariposa2.addFrame( new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa3_2.png", "isla2/story/5/")), 100);
		frameMariposa2.addFrame( new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa3_1.png", "isla2/story/5/")), 100);
		frameMariposa2.setOneShot(false);
		mariposa2.setImageDrawable(frameMariposa2);	
		mariposa2.setBackgroundDrawable(frameMariposa2);
		frameMariposa2.selectDrawable(0);
		frameMariposa2.stop();
		
		
		mariposa3=(ImageView)view.findViewById(R.id.mariposa3);	
		frameMariposa3 = new AnimationDrawable();
		frameMariposa3.addFrame( new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa6_2.png", "isla2/story/5/")), 100);
		frameMariposa3.addFrame( new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa6_1.png", "isla2/story/5/")), 100);
		frameMariposa3.setOneShot(false);
		mariposa3.setImageDrawable(frameMariposa3);	
		mariposa3.setBackgroundDrawable(frameMariposa3);
		frameMariposa3.selectDrawable(0);
		frameMariposa3.stop();		
		
		
		
		
		Button btnmariposas=(Button)view.findViewById(R.id.btnmariposas);
		// Kept unclickable until setUserVisibleHint(true) arrives with a view present, so a page
		// that is not on screen ignores taps.
		btnmariposas.setClickable(false);
		btnmariposas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				if(!isAnimationMariposas){	
					
					// Releasing the previous player first means only one looping butterfly sound
					// exists at a time.
					if(speachSounds!=null){
						speachSounds.release();
					}
					speachSounds = MediaPlayer.create(mainActivity, R.raw.sfx_mariposa);
					// MediaPlayer.create returns null when the player cannot be created, so
					// playback is skipped then.
					if(speachSounds!=null){
						speachSounds.setVolume(1.0f, 1.0f);
						speachSounds.setLooping(true);
						speachSounds.start();
					}					
					
					isAnimationMariposas=true;					
					((ImageView) view.findViewById(R.id.interactmariposa1)).setVisibility(View.INVISIBLE);
					startAnimationMariposas();
				}
			}
		});	
		
		Button btncacau=(Button)view.findViewById(R.id.btncacau);
		btncacau.setClickable(false);
		btncacau.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				if(!isAnimationCacau){					
					isAnimationCacau=true;
					// Played once, without looping; stopSounds stops and releases it when the page
					// is hidden or destroyed.
					cacauSounds = MediaPlayer.create(mainActivity, R.raw.audio_estaciones_nino);
					if(cacauSounds!=null){						
						cacauSounds.start();
					}
					((ImageView) view.findViewById(R.id.interactcacau)).setVisibility(View.INVISIBLE);
					startAnimationCacau();
				}
			}
		});	
		
		return view;
	}
	
	
	/**
	 * Starts the wing frames, schedules their stop after 3000 ms to match the 3000 ms flight in
	 * startAnimationMariposa, then starts each flight.
	 */
	private void startAnimationMariposas(){	
		
		frameMariposa1.start();
		frameMariposa2.start();
		frameMariposa3.start();
		
		
		// Stop the wing frames and the looping sound when the flight ends
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				try{
					
					frameMariposa1.stop();
					frameMariposa1.selectDrawable(0);
					
					frameMariposa2.stop();
					frameMariposa2.selectDrawable(0);
					
					frameMariposa3.stop();
					frameMariposa3.selectDrawable(0);
					
					isAnimationMariposas=false;
					if(speachSounds!=null){
						// Only stopped here; the next tap or stopSounds releases it.
						speachSounds.stop();
					}
				}catch(Exception e){}
				}
		}, 3000L);
		
		
		startAnimationMariposa(mariposa1);
		startAnimationMariposa(mariposa2);
		startAnimationMariposa(mariposa3);
		
		
		

	}
	
	/**
	 * Example with the limit 15, xRandom 6 and xRandom2 -10: translationX runs
	 * 0,6,0,-6,0,-10,0,10,0,6,0. That is 11 keyframes and ten linear legs of 300 ms over 3000 ms,
	 * ending at 0 so the butterfly returns to its layout position.
	 */
	private void startAnimationMariposa(ImageView mariposa){			
		
		if(!AppUtils.isTablet){
			if(AppUtils.isHdpi){
				qttTranslatePapallones=7;	
			}					
		}
		
		int xRandom, xRandom2, yRandom, yRandom2;
		// Separate X and Y values give each butterfly its own path on every tap.
		xRandom=AppUtils.getRandom(-qttTranslatePapallones, qttTranslatePapallones);
		xRandom2=AppUtils.getRandom(-qttTranslatePapallones, qttTranslatePapallones);
		yRandom=AppUtils.getRandom(-qttTranslatePapallones, qttTranslatePapallones);
		yRandom2=AppUtils.getRandom(-qttTranslatePapallones, qttTranslatePapallones);
		
		ObjectAnimator animH=ObjectAnimator.ofFloat(mariposa, "translationX", 0,xRandom,0,-xRandom,0,xRandom2,0,-xRandom2,0,xRandom,0).setDuration(3000L);
		animH.setInterpolator(new LinearInterpolator());
		ObjectAnimator animY=ObjectAnimator.ofFloat(mariposa, "translationY", 0,yRandom,0,-yRandom,0,yRandom2,0,-yRandom2,0,yRandom,0).setDuration(3000L);
		animY.setInterpolator(new LinearInterpolator());
		
		AnimatorSet animatorSet=new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		// Playing X and Y together makes a two-dimensional wobble rather than two motions one
		// after the other.
		animatorSet.play(animH).with(animY);
		animatorSet.start();
		
	}
	
		
	// Steps through cacau2..cacau5, one image every 800 ms while the page is visible
	private void startAnimationCacau(){		
		// Shows cacau2 at once, then cacau3 at 800 ms, cacau4 at 1600 ms and cacau5 at 2400 ms
		// through nested delays. Each step checks isVisible, so hiding the page ends the chain at
		// the last image shown.
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau2.png", "isla2/story/5/"));
		
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				try{
					if(isVisible){
						cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau3.png", "isla2/story/5/"));
						
						Handler handler2 = new Handler();
						handler2.postDelayed(new Runnable() {
							public void run() {	
								try{
									if(isVisible){
										cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau4.png", "isla2/story/5/"));
										
										Handler handler2 = new Handler();
										handler2.postDelayed(new Runnable() {
											public void run() {	
												try{
													if(isVisible){
														cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau5.png", "isla2/story/5/"));
													}
												}catch(Exception e){}
											}
									    }, 800L);	
									}
								}catch(Exception e){}
							}
					    }, 800L);	
					}	
				}catch(Exception e){}
				}
		}, 800L);
	}
	
	
	
	
	/**
	 * On hide it releases the sounds, restores the hints, disables the buttons, resets the frames
	 * and clears both flags. On show it restarts the hint animations and enables the buttons. Both
	 * paths act only once the view exists.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {		
		Log.v("States", "setUserVisibleHint boolean= "+ isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		if(!isVisibleToUser){
			if(view!=null){
				isVisible=false;
				stopSounds();
				
				Log.v("States", "view!=null");
				((ImageView) view.findViewById(R.id.interactmariposa1)).setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.interactcacau)).setVisibility(View.VISIBLE);
				((Button) view.findViewById(R.id.btnmariposas)).setClickable(false);
				((Button) view.findViewById(R.id.btncacau)).setClickable(false);					
				
				frameMariposa1.stop();
				frameMariposa1.selectDrawable(0);
				frameMariposa2.stop();
				frameMariposa2.selectDrawable(0);
				frameMariposa3.stop();
				frameMariposa3.selectDrawable(0);
				
				isAnimationMariposas=false;
				isAnimationCacau=false;
			}
						
		}else{
			if(view!=null){
				isVisible=true;
				((ImageView) view.findViewById(R.id.interactmariposa1)).setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.interactcacau)).setVisibility(View.VISIBLE);
				
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactmariposa1)).getBackground()).start();
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactcacau)).getBackground()).start();
				
				((Button) view.findViewById(R.id.btnmariposas)).setClickable(true);
				((Button) view.findViewById(R.id.btncacau)).setClickable(true);						
			}						
		}

	}
	
	/**
	 * Releases each player whether or not it is playing, then sets the field to null so the click
	 * handlers and later calls skip it. Any exception is swallowed.
	 */
	private void stopSounds(){
		try{
			if(speachSounds!=null){
				if(speachSounds.isPlaying()){
					speachSounds.stop();
					speachSounds.release();
				}else{
					speachSounds.release();
				}
				speachSounds=null;
			}
			
			if(cacauSounds!=null){
				if(cacauSounds.isPlaying()){
					cacauSounds.stop();
					cacauSounds.release();
				}else{
					cacauSounds.release();
				}
				cacauSounds=null;
			}
		}catch(Exception e){}
	}
	
	
	/**
	 * Frees both MediaPlayers and the effect sounds, then unbinds the drawables under the root
	 * layout so the loaded bitmaps are no longer referenced from the views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopSounds();
		if(fxSounds!=null){
			fxSounds.stopReleaseSound();
		}
		
		
		if(relTotal!=null){
			AppUtils.unbindDrawables(relTotal);
		}
		
	}

}

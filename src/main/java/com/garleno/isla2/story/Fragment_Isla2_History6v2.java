/*
 * Runs a story page with two tap-triggered scenes, six butterflies and two birds, whose two-frame
 * flapping animations and background are loaded from the expansion archive in onCreateView. Each
 * button starts its scene's frame animations, a sound and a random three-second jitter, and one
 * delayed runnable per scene resets the frames and sets that scene's finish flag. When the second
 * scene finishes, finishCuento locks the layout and tells any Fragment_Isla2_History held by the
 * activity's fragment manager to finish. setUserVisibleHint enables the buttons when the page
 * becomes visible and cancels timers, sound and flags when it is hidden, and onDestroyView
 * releases the audio and drawables.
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

import java.util.List;

public class Fragment_Isla2_History6v2 extends Fragment{
	
	/**
	 * Root of the inflated layout; stays null until onCreateView runs, which is why
	 * setUserVisibleHint checks it before touching any child view.
	 */
	View view;
	MainActivity mainActivity;
	ImageView mariposa1,mariposa2,mariposa3,mariposa4,mariposa5,mariposa6,pajaro1,pajaro2;    	    
    ImageView cacau;	
	AnimationDrawable frameMariposa1,frameMariposa2,frameMariposa3,frameMariposa4,frameMariposa5,frameMariposa6,framePajaro1,framePajaro2;	
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * Running flags block a second tap from restarting a scene while its three-second run is in
	 * progress.
	 */
	private boolean isAnimationMariposas=false;
	private boolean isAnimationPajaros=false;
	/**
	 * Finish flags record that each scene has played once; finishCuento is reached only when the
	 * later of the two runnables finds the other flag already true.
	 */
	private boolean finishMariposas=false;
	private boolean finishPajaros=false;
	/**
	 * Both delayed runnables go through this one Handler, so removeCallbacksAndMessages(null) on
	 * hide cancels any pending scene end at once.
	 */
	private final Handler timerHandler = new Handler();
	/**
	 * Starts as an unprepared player so the first butterfly tap has something to release before
	 * MediaPlayer.create replaces it.
	 */
	MediaPlayer speachSounds = new MediaPlayer(); 
	/**
	 * Largest jitter offset, in pixels, passed to AppUtils.getRandom for each axis of the
	 * butterfly and bird motion.
	 */
	int qttTranslatePapallones=15;
	RelativeLayout relTotal;
	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	view=inflater.inflate(R.layout.fragment_isla2_history6v2, container, false);       	        	   
    	
    	mainActivity = (MainActivity) getActivity(); 
    	
    	relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);
    	   	
    	ImageView imageEntra_cerca= (ImageView) view.findViewById(R.id.fondo);
    	
		// Background image is read from the same archive folder as every creature frame below.
		imageEntra_cerca.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla2/story/6/"));	    
    	
    	fxSounds.initSounds(mainActivity,2);
    	
    	// Each creature gets a looping two-frame AnimationDrawable at 100 ms per frame, used as
    	// both image and background, then parked on frame 0 and stopped so it shows still until
    	// its scene starts.
    	mariposa1= (ImageView) view.findViewById(R.id.mariposa1);
		frameMariposa1 = new AnimationDrawable();
		frameMariposa1.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa1_2.png","isla2/story/6/")),100);
		frameMariposa1.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa1_1.png","isla2/story/6/")),100);
		frameMariposa1.setOneShot(false);	        
        mariposa1.setImageDrawable(frameMariposa1);
        mariposa1.setBackgroundDrawable(frameMariposa1);         
        frameMariposa1.selectDrawable(0);
        frameMariposa1.stop();
        
        mariposa2= (ImageView) view.findViewById(R.id.mariposa2);
		frameMariposa2 = new AnimationDrawable();
		frameMariposa2.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa2_2.png","isla2/story/6/")),100);
		frameMariposa2.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa2_1.png","isla2/story/6/")),100);
		frameMariposa2.setOneShot(false);	        
        mariposa2.setImageDrawable(frameMariposa2);
        mariposa2.setBackgroundDrawable(frameMariposa2);         
        frameMariposa2.selectDrawable(0);
        frameMariposa2.stop();
        
        mariposa3= (ImageView) view.findViewById(R.id.mariposa3);
		frameMariposa3 = new AnimationDrawable();
		frameMariposa3.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa3_2.png","isla2/story/6/")),100);
		frameMariposa3.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa3_1.png","isla2/story/6/")),100);
		frameMariposa3.setOneShot(false);	        
        mariposa3.setImageDrawable(frameMariposa3);
        mariposa3.setBackgroundDrawable(frameMariposa3);         
        frameMariposa3.selectDrawable(0);
        frameMariposa3.stop();
        
        mariposa4= (ImageView) view.findViewById(R.id.mariposa4);
		frameMariposa4 = new AnimationDrawable();
		frameMariposa4.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa4_2.png","isla2/story/6/")),100);
		frameMariposa4.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa4_1.png","isla2/story/6/")),100);
		frameMariposa4.setOneShot(false);	        
        mariposa4.setImageDrawable(frameMariposa4);
        mariposa4.setBackgroundDrawable(frameMariposa4);         
        frameMariposa4.selectDrawable(0);
        frameMariposa4.stop();
        
        mariposa5= (ImageView) view.findViewById(R.id.mariposa5);
		frameMariposa5 = new AnimationDrawable();
		frameMariposa5.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa5_2.png","isla2/story/6/")),100);
		frameMariposa5.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa5_1.png","isla2/story/6/")),100);
		frameMariposa5.setOneShot(false);	        
        mariposa5.setImageDrawable(frameMariposa5);
        mariposa5.setBackgroundDrawable(frameMariposa5);         
        frameMariposa5.selectDrawable(0);
        frameMariposa5.stop();
        
        mariposa6= (ImageView) view.findViewById(R.id.mariposa6);
		frameMariposa6 = new AnimationDrawable();
		frameMariposa6.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa6_2.png","isla2/story/6/")),100);
		frameMariposa6.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa6_1.png","isla2/story/6/")),100);
		frameMariposa6.setOneShot(false);	        
        mariposa6.setImageDrawable(frameMariposa6);
        mariposa6.setBackgroundDrawable(frameMariposa6);         
        frameMariposa6.selectDrawable(0);
        frameMariposa6.stop();
        
        pajaro1= (ImageView) view.findViewById(R.id.pajaro1);
		framePajaro1 = new AnimationDrawable();
		framePajaro1.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("pajaro1_2.png","isla2/story/6/")),100);
		framePajaro1.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("pajaro1_1.png","isla2/story/6/")),100);
		framePajaro1.setOneShot(false);	        
        pajaro1.setImageDrawable(framePajaro1);
        pajaro1.setBackgroundDrawable(framePajaro1);         
        framePajaro1.selectDrawable(0);
        framePajaro1.stop();
    	
        pajaro2= (ImageView) view.findViewById(R.id.pajaro2);
		framePajaro2 = new AnimationDrawable();
		framePajaro2.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("pajaro2_2.png","isla2/story/6/")),100);
		framePajaro2.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("pajaro2_1.png","isla2/story/6/")),100);
		framePajaro2.setOneShot(false);	        
        pajaro2.setImageDrawable(framePajaro2);
        pajaro2.setBackgroundDrawable(framePajaro2);         
        framePajaro2.selectDrawable(0);
        framePajaro2.stop();
    	
        Button btnmariposas=(Button) view.findViewById(R.id.btnmariposas);
        // Buttons start unclickable; only setUserVisibleHint(true) enables them, so taps work only
        // while this page is the visible one.
        btnmariposas.setClickable(false);
        btnmariposas.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {  
				if(!isAnimationMariposas) {					
					// The previous player is released before a new one is created, since each tap
					// makes a fresh player; create can return null, so the result is checked
					// before use.
					if(speachSounds!=null){
						speachSounds.release();
					}
					speachSounds = MediaPlayer.create(mainActivity, R.raw.sfx_mariposa);
					if(speachSounds != null){
						speachSounds.setVolume(1, 1);
						// Looping keeps the sound going until the butterfly runnable stops it
						// after 3000 ms.
						speachSounds.setLooping(true);
						speachSounds.start();	
					}						
					isAnimationMariposas=true;
					// Hiding the hint image marks the scene as used until the page is shown again.
					ImageView interactMariposas = (ImageView) view.findViewById(R.id.interactmariposas);					
					interactMariposas.setVisibility(View.INVISIBLE);					
					startAnimationMariposas();					
				}																				
			}
		});        
        
        Button btnpajaros=(Button) view.findViewById(R.id.btnpajaros);
        btnpajaros.setClickable(false);
        btnpajaros.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {  			
				if(!isAnimationPajaros) {
					isAnimationPajaros=true;					
					// Bird sound goes through the sound manager set up in onCreateView rather than
					// the MediaPlayer used for butterflies.
					fxSounds.playSoundNotReadyWithVolume(1,R.raw.audio_pajarillo_loop,100.0f);
					
					ImageView interactPajaros = (ImageView) view.findViewById(R.id.interactpajaros);
					
					interactPajaros.setVisibility(View.INVISIBLE);
					
					startAnimationPajaros();					
				}						
			}
		});
        
		return view;
        
    }
    
    /**
     * Frame animations and the 3000 ms motion from startAnimationPajaro share one length, so
     * flapping ends as the birds return to rest. Example: birds tapped at 0 s and butterflies at 1
     * s; at 3 s this runnable sets finishPajaros while finishMariposas is still false, and at 4 s
     * the butterfly runnable sees finishPajaros and calls finishCuento.
     */
    private void startAnimationPajaros() {        
    	
        framePajaro1.start();
        framePajaro2.start();
        
        // The Handler was created with the fragment, on the UI thread, and posts there.
		timerHandler.postDelayed(new Runnable() {		
			public void run() {
				try {
					framePajaro1.stop();	        
				    framePajaro1.selectDrawable(0);
				    
				    framePajaro2.stop();	        
					framePajaro2.selectDrawable(0);
				 	
				 	isAnimationPajaros=false;
				 	finishPajaros=true;	 	
				 	
				 	// Only the second scene to finish calls finishCuento; the first just leaves
				 	// its flag set.
				 	if(finishMariposas) {
				 		finishCuento();
				 	}				 				    	
				} catch(Exception e){					    					
				}																										
			 }
		}, 3000);         
		startAnimationPajaro(pajaro1);
		startAnimationPajaro(pajaro2);			
    }
    
/**
 * Works like startAnimationPajaros for six views, except its runnable also stops the looping
 * player, in a separate try so an error there does not skip the frame reset and finish check.
 */
private void startAnimationMariposas() {        
    	
        frameMariposa1.start();
        frameMariposa2.start();
        frameMariposa3.start();
        frameMariposa4.start();
        frameMariposa5.start();
        frameMariposa6.start();
        
		 timerHandler.postDelayed(new Runnable() {

			public void run() {		
				try {
					if(speachSounds != null){
						speachSounds.stop();
					}
				}catch (Exception e) {
				}
				
				try {
					frameMariposa1.stop();	        
				    frameMariposa1.selectDrawable(0);
				    
				    frameMariposa2.stop();	        
					frameMariposa2.selectDrawable(0);
					
					frameMariposa3.stop();	        
				    frameMariposa3.selectDrawable(0);
				    
				    frameMariposa4.stop();	        
					frameMariposa4.selectDrawable(0);
				    
					frameMariposa5.stop();	        
				    frameMariposa5.selectDrawable(0);
				    
				    frameMariposa6.stop();	        
					frameMariposa6.selectDrawable(0);
					
					isAnimationMariposas=false;
					finishMariposas=true;
					
					if(finishPajaros) {
				 		finishCuento();
				 	}			
				}catch (Exception e) {				
				}								
								
			 }
		 }, 3000);         
		 // Butterflies reuse the same jitter routine as the birds, each with its own random
		 // offsets.
		 startAnimationPajaro(mariposa1);
		 startAnimationPajaro(mariposa2);		   			
		 startAnimationPajaro(mariposa3);		   			
		 startAnimationPajaro(mariposa4);		   			
		 startAnimationPajaro(mariposa5);		   			
		 startAnimationPajaro(mariposa6);		   			
    }
    
    /**
     * Moves one view along both axes at once through eleven keyframes that alternate between 0 and
     * a random offset, ending at 0 so the view rests at its layout position. Over 3000 ms with a
     * linear interpolator each segment takes 300 ms; with offsets 5 and 3 on X, the view goes 0,
     * 5, 0, -5, 0, 3, 0, -3, 0, 5, 0.
     */
    private void startAnimationPajaro(ImageView butterfly){
    	// smaller movement on non-tablet hdpi screens
    	if(!AppUtils.isTablet && AppUtils.isHdpi) {
    		// Once lowered to 7 on such screens the field stays 7 for every later call.
    		qttTranslatePapallones=7;
    	}
	 	
		 // Two offsets per axis give each view a small irregular pattern instead of a simple
		 // back-and-forth.
		 int rndI=AppUtils.getRandom(-qttTranslatePapallones, qttTranslatePapallones);
		 int rndI2=AppUtils.getRandom(-qttTranslatePapallones, qttTranslatePapallones);
		 int rndI3=AppUtils.getRandom(-qttTranslatePapallones, qttTranslatePapallones);
		 int rndI4=AppUtils.getRandom(-qttTranslatePapallones, qttTranslatePapallones);
				        
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(butterfly, "translationX", 0,rndI,0,-rndI,0,rndI2,0,-rndI2,0,rndI,0).setDuration(3000);                		
	 	anim1.setInterpolator(new LinearInterpolator()); 
	 	
	 	ObjectAnimator anim2 = ObjectAnimator.ofFloat(butterfly, "translationY", 0,rndI3,0,-rndI3,0,rndI4,0,-rndI4,0,rndI3,0).setDuration(3000);  
		anim2.setInterpolator(new LinearInterpolator());					        	            				        
		                        
		AnimatorSet animatorSet = new AnimatorSet();		
		animatorSet.setInterpolator(new LinearInterpolator());
		// Playing both animators together makes the X and Y paths run over the same 3000 ms.
		animatorSet.play(anim1).with(anim2);
		           
		animatorSet.start();	
    }
    
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This can arrive before onCreateView, when view is null, in which case neither branch
		// changes anything.
		Log.v("States", "setUserVisibleHint boolean= " + isVisibleToUser);
	    super.setUserVisibleHint(isVisibleToUser);	    
	    	    
	    if(!isVisibleToUser) {
	        if (view !=null) {
	        	// Hiding stops the butterfly player, cancels any pending scene end and returns
	        	// every creature, hint image, button and flag to its first-shown state, so both
	        	// scenes must play again to finish.
	        	stopSounds();
	        	// Without this, a runnable still pending could set a finish flag after the reset
	        	// below and end the story early.
	        	timerHandler.removeCallbacksAndMessages(null);
	        	Log.v("States", "view!=null");	        	
	        	
	        	ImageView interactMariposas= (ImageView) view.findViewById(R.id.interactmariposas);
				interactMariposas.setVisibility(View.VISIBLE);
				ImageView interactPajaros= (ImageView) view.findViewById(R.id.interactpajaros);
				interactPajaros.setVisibility(View.VISIBLE);
				Button btnmariposas=(Button) view.findViewById(R.id.btnmariposas);
		        btnmariposas.setClickable(false);
		        Button btnpajaros=(Button) view.findViewById(R.id.btnpajaros);
		        btnpajaros.setClickable(false);
				
				frameMariposa1.stop();
		        frameMariposa1.selectDrawable(0);
				frameMariposa2.stop();
		        frameMariposa2.selectDrawable(0);
		        frameMariposa3.stop();
		        frameMariposa3.selectDrawable(0);
		        frameMariposa4.stop();
		        frameMariposa4.selectDrawable(0);
		        frameMariposa5.stop();
		        frameMariposa5.selectDrawable(0);
				frameMariposa6.stop();
		        frameMariposa6.selectDrawable(0);
		        framePajaro1.stop();
		        framePajaro1.selectDrawable(0);
		        framePajaro2.stop();
		        framePajaro2.selectDrawable(0);
		        // Clearing all four flags lets both buttons start their scenes again the next time
		        // the page is shown.
		        isAnimationMariposas=false;
		        isAnimationPajaros=false;
		        finishPajaros=false;
	        	finishMariposas=false;
			}
	    }else {
	    	if (view !=null) {
	    		// Both hint images must have AnimationDrawable backgrounds in the layout; the
	    		// casts that start them would fail otherwise.
	    		ImageView interactMariposas= (ImageView) view.findViewById(R.id.interactmariposas);
				interactMariposas.setVisibility(View.VISIBLE);
				ImageView interactPajaros= (ImageView) view.findViewById(R.id.interactpajaros);
				interactPajaros.setVisibility(View.VISIBLE);
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactmariposas)).getBackground()).start();
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactpajaros)).getBackground()).start();
				// Buttons become clickable only here, after the hint animations are started.
				Button btnmariposas=(Button) view.findViewById(R.id.btnmariposas);
		        btnmariposas.setClickable(true);
		        Button btnpajaros=(Button) view.findViewById(R.id.btnpajaros);
		        btnpajaros.setClickable(true);
	    	}
	    }
	}
    
    /**
     * Disables every control under relTotal so no scene can restart, then walks the activity's
     * fragment list and calls finishCuento on each Fragment_Isla2_History found; nothing is called
     * when the list has one fragment or fewer, and any exception is swallowed.
     */
    private void finishCuento(){
    	try {
			AppUtils.disableEnableControls(false, relTotal);
        	
            List<Fragment> fragments =  mainActivity.getSupportFragmentManager().getFragments();
            
            if(fragments!=null && fragments.size() > 1) {        
            	for(Fragment f : fragments) {
                      if(f instanceof Fragment_Isla2_History) {
                    	 Fragment_Isla2_History fragment = (Fragment_Isla2_History)f;
                    	 fragment.finishCuento();                                
                      }
            	}
            }
		} catch (Exception e) {
		}
    	
    }
    
    /**
     * Stops the butterfly player if it is playing and releases it in either case; the field still
     * holds the released player, which the next tap releases again before creating a new one.
     */
    private void stopSounds() {		

        try {
        	if(speachSounds != null){ 			 			
        		if (speachSounds.isPlaying()) {
					speachSounds.stop();
					speachSounds.release();
				}else {
					speachSounds.release();
				}
			}
		} catch (Exception e) {
		}        			
	}
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();   
    	// Audio from both the MediaPlayer and the sound manager is released with the view, and
    	// unbindDrawables is applied to the layout tree holding the creature frames.
    	stopSounds();
    	if(fxSounds!=null) {
    		fxSounds.stopReleaseSound();
    	}
    	if(relTotal != null){
			AppUtils.unbindDrawables(relTotal);
		}
    }

}

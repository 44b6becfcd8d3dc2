/*
 * Runs one illustrated story page. It loads the background, characters and a two-frame butterfly
 * from AppUtils.loadResourceFromObb and starts clouds drifting across the screen. The dino and
 * butterfly buttons stay disabled until start() runs, which setUserVisibleHint(true) triggers;
 * five seconds later start() hides the titles, shows the tap hints and enables both buttons. A tap
 * plays a sound and runs a timed animation, and a busy flag blocks repeat taps until it ends.
 * isVisible is shared by the cloud respawn chain, the butterfly path and start(); hiding the page
 * clears it and resets the interactive state, and onDestroyView releases sounds and drawables.
 */
package com.garleno.isla2.story;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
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
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;
import java.util.Locale;

public class Fragment_Isla2_History1v2 extends Fragment{
	
	View view;
	MainActivity activity;
	ImageView caraDino,mariposa;
	AnimationDrawable frameMariposa;
	/**
	 * Each flag is set on tap and cleared when its timed sequence ends or the page is hidden, so
	 * taps during an animation are ignored.
	 */
	private boolean isAnimatingDino=false,isAnimatingMariposa=false;
	RelativeLayout relTotal,relNubes;
	private SoundManagerFfx fxSounds=new SoundManagerFfx();
	/**
	 * isVisible gates cloud respawns and butterfly movement. firstCall is true only until the
	 * first pair of clouds is placed, so those clouds appear already on screen rather than
	 * entering from the left edge.
	 */
	private boolean isVisible=false,firstCall=true;
	/**
	 * Starts as an empty player; each butterfly tap releases the current one and creates a new
	 * one.
	 */
	MediaPlayer speachSounds=new MediaPlayer();
	/**
	 * Vertical offset in pixels applied to the butterfly's circular path; 200 by default, 100 on
	 * some screen classes.
	 */
	int distanciaMariposa=200;
	/**
	 * Radius of that path in pixels; it always equals distanciaMariposa, so the path starts at
	 * zero offset.
	 */
	float radiMariposa = 200.0f;
	OutlineTextViewPortada titulo1,titulo2;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {  
		// The _barra layout is used only for a bottom bar on an extra-large mdpi screen.
		if(AppUtils.isBarraBottom && AppUtils.isXLargeScreen && AppUtils.isMdpi){
			view = inflater.inflate(R.layout.fragment_isla2_history1v2_barra, container, false);
		}else{
			view = inflater.inflate(R.layout.fragment_isla2_history1v2, container, false);
		}
		Log.v("States","onCreateView History 1");
		activity=(MainActivity) getActivity();
		
		relTotal=(RelativeLayout)view.findViewById(R.id.containerhistoria);
		relNubes=(RelativeLayout)view.findViewById(R.id.relnubes); 
		
        ImageView fondo=((ImageView)view.findViewById(R.id.fondo));
        fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla2/story/1/"));
        ImageView dino=((ImageView)view.findViewById(R.id.fondo2));
        dino.setImageBitmap(AppUtils.loadResourceFromObb("personajes.png", "isla2/story/1/"));
    	

        caraDino=(ImageView)view.findViewById(R.id.ojos); 
		caraDino.setImageBitmap(AppUtils.loadResourceFromObb("ojos.png", "isla2/story/1/"));
		
		mariposa=(ImageView)view.findViewById(R.id.mariposa); 
		
		// Two frames at 100 ms each, looping, parked on frame 0 and stopped until a butterfly tap
		// starts it.
		frameMariposa=new AnimationDrawable ();
		frameMariposa.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa1.png", "isla2/story/1/")),100);
		frameMariposa.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("mariposa2.png", "isla2/story/1/")),100);
		frameMariposa.setOneShot(false);
		mariposa.setImageDrawable(frameMariposa);
		mariposa.setBackgroundDrawable(frameMariposa);
		frameMariposa.selectDrawable(0);
		frameMariposa.stop();
        
        titulo1=(OutlineTextViewPortada)view.findViewById(R.id.titulo_portada1);
        titulo2=(OutlineTextViewPortada)view.findViewById(R.id.titulo_portada2);
        titulo1.setTypeface(activity.getUtils().getTipoCN());
        titulo2.setTypeface(activity.getUtils().getTipoCN());
    	
        // A space is prepended and the text is uppercased with the device's default locale.
        titulo1.setText(" "+activity.getString(R.string.dinoadventures_portada_history2_text1).toUpperCase(Locale.getDefault()));
        titulo2.setText(" "+activity.getString(R.string.dinoadventures_portada_history2_text2).toUpperCase(Locale.getDefault()));
        
        Button btnDino=(Button)view.findViewById(R.id.btndino);
        btnDino.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isAnimatingDino){
					// Uses the same first argument, 2, that onCreateView passes to initSounds.
					fxSounds.playSoundNotReadyWithVolume(2, R.raw.hi_dino_is, 100.0f); 
					isAnimatingDino=true;
					((ImageView)view.findViewById(R.id.interactdino)).setVisibility(View.INVISIBLE);
					
					
					//Animació la idle i amaguen idle
					startAnimationDino();
				}
			}
		});
        // Stays unclickable until start() enables it after the five-second title delay.
        btnDino.setClickable(false);
        Button btnmariposa=(Button)view.findViewById(R.id.btnmariposa);
        btnmariposa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isAnimatingMariposa){
					// A new player is created on each tap, after the previous one is released.
					// stopSounds later stops and releases whichever one is current.
					if(speachSounds!=null){
						speachSounds.release();
					}
					speachSounds = MediaPlayer.create(activity, R.raw.audio_estaciones_muneco_nieve);
					if(speachSounds!=null){
						speachSounds.setVolume(1, 1);
						speachSounds.start();
					}
					isAnimatingMariposa=true;
					((ImageView)view.findViewById(R.id.interactmariposa)).setVisibility(View.INVISIBLE);
					
					startAnimationMariposa();
				}
			}
		});
        btnmariposa.setClickable(false);
        
        // Smaller butterfly path on smaller screens
        if((!AppUtils.isTablet && AppUtils.isHdpi ) ){
        	distanciaMariposa = 100;
    		radiMariposa = 100.0f;
		}else if(AppUtils.isTablet && AppUtils.isLargeScreen && AppUtils.isMdpi){
			distanciaMariposa = 100;
			radiMariposa = 100.0f;
		}
        
        
        // Runs before the page is visible; firstCall lets this first pass through the isVisible
        // check.
        startAnimationNubes();
        fxSounds.initSounds(activity, 2);
		return view;  
	}
	
	/**
	 * Blinks the eyes image: visible 0–400 ms, hidden 400–600 ms, visible 600–1000 ms, then hidden
	 * again, and only then clears isAnimatingDino.
	 */
	private void startAnimationDino(){
		caraDino.setVisibility(View.VISIBLE);
		Handler handler = new Handler();		
		handler.postDelayed(new Runnable() {
			public void run() {
				try{
					caraDino.setVisibility(View.GONE);
					
					Handler handler2 = new Handler();		
					handler2.postDelayed(new Runnable() {
						public void run() {
							try{
								caraDino.setVisibility(View.VISIBLE);
								Handler handler3 = new Handler();		
								handler3.postDelayed(new Runnable() {
									public void run() {
										try{
											caraDino.setVisibility(View.GONE); 
											isAnimatingDino=false;
										}catch(Exception e){
											
										}
									}
								},400);
							}catch(Exception e){
								
							}
						}
					},200);
				}catch(Exception e){
					
				}
			}
		},400);
	}
	
	/**
	 * On API 11 and later, flies the butterfly once around a circle in two 2500 ms halves while it
	 * spins and grows and shrinks for 5000 ms. Position is x = r·sin(vπ), y = r·cos(vπ) − d. With
	 * r = d = 200, v = 0 gives (0, 0), v = −0.5 gives (−200, −200) and v = −1 gives (0, −400). The
	 * second half negates x, so the return passes through (200, −200) and closes the loop. On
	 * every API level, the frame animation runs for 5000 ms and is then stopped.
	 */
	@SuppressLint("NewApi")
	private void startAnimationMariposa(){
		if (Build.VERSION.SDK_INT >= 11) {
			ValueAnimator animator = ValueAnimator.ofFloat(0.0f, -1.0f);
			
			animator.setInterpolator(new LinearInterpolator());
			animator.setDuration(2500);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@SuppressLint("NewApi")
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = ((Float) (animation.getAnimatedValue())).floatValue();
					Log.v("Value","Value= "+value);
					// While hidden, the value is forced to 0, which pins the butterfly at its rest
					// position.
					if(!isVisible){
						value=0;
						mariposa.setTranslationX(radiMariposa * (float)Math.sin( value * Math.PI));
						mariposa.setTranslationY(radiMariposa * (float)Math.cos( value * Math.PI)-distanciaMariposa);
					}else{
						mariposa.setTranslationX(radiMariposa * (float)Math.sin( value * Math.PI));
						mariposa.setTranslationY(radiMariposa * (float)Math.cos( value * Math.PI)-distanciaMariposa);
						// The second half starts only when an update reports exactly −1.0, the end
						// value. If the page is hidden at that moment, no return leg starts.
						if(value== -1.0){
							// Second half of the circle, back to the start
							ValueAnimator animator = ValueAnimator.ofFloat(-1.0f, 0.0f);
							animator.setDuration(2500);
							animator.setInterpolator(new LinearInterpolator());
							animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@SuppressLint("NewApi")
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									float value = ((Float) (animation.getAnimatedValue())).floatValue();
									// The hidden check repeats on every frame, so leaving the page
									// mid-flight snaps the butterfly back to rest.
									if(isVisible){
										mariposa.setTranslationX(-radiMariposa * (float)Math.sin( value * Math.PI));
										mariposa.setTranslationY(radiMariposa * (float)Math.cos( value * Math.PI)-distanciaMariposa);
									}else{
										value=0;
										mariposa.setTranslationX(radiMariposa * (float)Math.sin( value * Math.PI));
										mariposa.setTranslationY(radiMariposa * (float)Math.cos( value * Math.PI)-distanciaMariposa);
									}
								}
							});
							animator.start();
						}
					}
				}
			});
			animator.start();
			
			// Rotation 0–360° and scale 1→2→1 together span the same 5000 ms as the two path
			// halves.
			ObjectAnimator rotateMariposa = ObjectAnimator.ofFloat(mariposa, "rotation", 0, 360).setDuration(5000);
			rotateMariposa.setInterpolator(new LinearInterpolator());
			
	        ObjectAnimator scaleXMariposa = ObjectAnimator.ofFloat(mariposa, "scaleX",1.0f,2.0f,1.0f).setDuration(5000);
	        scaleXMariposa.setInterpolator(new LinearInterpolator());
	        ObjectAnimator scaleYMariposa = ObjectAnimator.ofFloat(mariposa, "scaleY",1.0f,2.0f,1.0f).setDuration(5000);
	        scaleYMariposa.setInterpolator(new LinearInterpolator());
	        
	        AnimatorSet animatorSet=new AnimatorSet ();
	        animatorSet.setInterpolator(new LinearInterpolator());
	        animatorSet.play(rotateMariposa).with(scaleXMariposa).with(scaleYMariposa);
	        animatorSet.start();
		}
		frameMariposa.start();
		
		// This timer matches the 5000 ms flight. It parks the frames on frame 0, allows another
		// tap and stops the speech; the player is only released later by stopSounds or the next
		// tap.
		Handler handler = new Handler();		
		handler.postDelayed(new Runnable() {
			public void run() {
				try{
					frameMariposa.stop();
					frameMariposa.selectDrawable(0);
					isAnimatingMariposa=false;
					if(speachSounds!=null){
						speachSounds.stop();
					}
				}catch(Exception e){
					
				}
			}
		},5000);
	}
	
	/**
	 * A zero-duration rotation jumps straight to 360°, which looks the same as unrotated. It
	 * undoes a spin that was interrupted by hiding the page.
	 */
	private void restartPapallona(){
		ObjectAnimator rotateMariposa = ObjectAnimator.ofFloat(mariposa, "rotation", 0, 360).setDuration(0);
		rotateMariposa.setInterpolator(new LinearInterpolator());
		rotateMariposa.start();
	}
	
	private void startAnimationNubes(){
		addNube1();
	    addNube2();
	}
	
	/**
	 * Adds one cloud and slides it right by screenWidth + its own width over a random 160–240 s,
	 * removing it when it finishes. The next cloud is scheduled after 60–110% of that time. For
	 * example, time = 200000 and interval = 80 give a next cloud after 160000 ms. The largest
	 * product, 240000·110, fits in an int.
	 */
	private void addNube1(){
		if(isVisible || firstCall){
			Bitmap bmNube1=AppUtils.loadResourceFromObb("nube2.png", "isla2/story/1/");
			if(bmNube1!=null){
				final int width=bmNube1.getWidth();
				
			    final ImageView  nube = new ImageView(activity);
				nube.setImageBitmap(bmNube1);
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// Later clouds start fully off the left edge at −width. The first one starts
				// 10–30% of the way across the screen, so it finishes past the right edge.
				if(!firstCall)
					params.setMargins(-width, 0, 0,0);
				else
					params.setMargins(AppUtils.getRandom(AppUtils.screenWidth*10/100, AppUtils.screenWidth*30/100), 0, 0,0);
				nube.setLayoutParams(params);
				    
			    relNubes.addView(nube);
			    int time=AppUtils.getRandom(160000, 240000);
				int nextTimeInterval = AppUtils.getRandom(60, 110);
				int nextTime=(time*nextTimeInterval)/100;
				
				
				ObjectAnimator animH = ObjectAnimator.ofFloat(nube, "translationX",0,AppUtils.screenWidth+width).setDuration(time);
				animH.setInterpolator(new LinearInterpolator());
		        final AnimatorSet animatorSet = new AnimatorSet();
		        animatorSet.setInterpolator(new LinearInterpolator());
		        animatorSet.play(animH);
		        animatorSet.start();
		        
		        // On end, the cloud's bitmap is cleared and its view is removed from relNubes, so
		        // finished clouds do not pile up.
		        animatorSet.addListener(new AnimatorListenerAdapter() {
					public void onAnimationStart(Animator animation) { }				 
					public void onAnimationEnd(Animator animation) {
						try{	
							nube.clearAnimation();
							nube.setImageBitmap(null);
							relNubes.removeView(nube);
						}catch(Exception e){
							
						}
					}				 
		        });
		        
				Handler handler = new Handler();		
				// The chain continues only while isVisible is true when the timer fires. Once a
				// timer finds the page hidden, no further clouds are added by this chain.
				handler.postDelayed(new Runnable() {
					public void run() {
						try{
							if(isVisible){
								addNube1();
							}
						}catch(Exception e){
							
						}
					}
				},nextTime);
			}
		}
	}
	
	/**
	 * Same cycle as addNube1, but for the other cloud image. This cloud sits 70 px lower, crosses
	 * in a random 80–120 s and first appears at 5–15% of the screen width.
	 */
	private void addNube2(){
		if(isVisible || firstCall){
			Bitmap bmNube1=AppUtils.loadResourceFromObb("nube1.png", "isla2/story/1/");
			if(bmNube1!=null){
				int width=bmNube1.getWidth();
				final ImageView  nube = new ImageView(activity);
				nube.setImageBitmap(bmNube1);
			    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				if(!firstCall)
					params.setMargins(-width, 70, 0,0);
				else
					params.setMargins(AppUtils.getRandom(AppUtils.screenWidth*5/100, AppUtils.screenWidth*15/100), 70, 0,0);
				// firstCall is cleared here, after addNube1 has already run in
				// startAnimationNubes, so both initial clouds get random on-screen positions.
				if(firstCall)
					firstCall=false;
				nube.setLayoutParams(params);
				    
			    relNubes.addView(nube);
			    int time=AppUtils.getRandom(80000, 120000);
				int nextTimeInterval = AppUtils.getRandom(60, 110);
				int nextTime=(time*nextTimeInterval)/100;
				
				
				ObjectAnimator animH = ObjectAnimator.ofFloat(nube, "translationX",0,AppUtils.screenWidth+width).setDuration(time);
				animH.setInterpolator(new LinearInterpolator());
		        final AnimatorSet animatorSet = new AnimatorSet();
		        animatorSet.setInterpolator(new LinearInterpolator());
		        animatorSet.play(animH);
		        animatorSet.start();
		        
		        animatorSet.addListener(new AnimatorListenerAdapter() {
					public void onAnimationStart(Animator animation) { }				 
					public void onAnimationEnd(Animator animation) {
						try{	
							nube.clearAnimation();
							nube.setImageBitmap(null);
							relNubes.removeView(nube);
						}catch(Exception e){
							
						}
					}				 
		        });
		        
				Handler handler = new Handler();		
				handler.postDelayed(new Runnable() {
					public void run() {
						try{

							if(isVisible){
								addNube2();
							}
						}catch(Exception e){
							
						}
					}
				},nextTime);
			}
		}
	}
	
	/**
	 * If onCreateView has not yet set view, this retries every 100 ms until it has. Otherwise it
	 * marks the page visible, shows the titles and schedules the unlock five seconds later.
	 */
	public void start(){
		Log.v("States","start");
		if(view!=null){
			isVisible=true;
			titulo1.setVisibility(View.VISIBLE);
			titulo2.setVisibility(View.VISIBLE);
			Log.v("States","view!=null");
			fxSounds.initSounds(activity, 1);
			Handler handler2 = new Handler();		
			handler2.postDelayed(new Runnable() {
				public void run() {
					try{
						// Runs before the visibility check, so the cover is finished even if the
						// page was left during the delay.
						finishPortada();
						// If the page was hidden during the five seconds, the titles and buttons
						// stay as setUserVisibleHint(false) left them.
						if (!isVisible) return;
						titulo1.setVisibility(View.GONE);
						titulo2.setVisibility(View.GONE);
						
						((ImageView)view.findViewById(R.id.interactmariposa)).setVisibility(View.VISIBLE); 
						((ImageView)view.findViewById(R.id.interactdino)).setVisibility(View.VISIBLE); 
						((AnimationDrawable)((ImageView)view.findViewById(R.id.interactmariposa)).getBackground()).start();
						((AnimationDrawable)((ImageView)view.findViewById(R.id.interactdino)).getBackground()).start();
						((ImageView)view.findViewById(R.id.ojos)).setVisibility(View.GONE); 
						((Button)view.findViewById(R.id.btndino)).setClickable(true);
						((Button)view.findViewById(R.id.btnmariposa)).setClickable(true);
					}catch(Exception e){
						
					}
				}
			},5000);
		}else{
			Handler handler2 = new Handler();		
			handler2.postDelayed(new Runnable() {
				public void run() {
					try{
						start();
					}catch(Exception e){
						
					}
				}
			},100);
		}
	}
	
	/**
	 * Only when the manager holds more than one fragment, calls finishPortada on the first
	 * Fragment_Isla2_History found. Any exception is swallowed.
	 */
	private void finishPortada(){
		try {
			List<Fragment> fragments=activity.getSupportFragmentManager().getFragments();
			if(fragments!=null){
				if(fragments.size()>1){
					for (Fragment f:fragments){
						if(f instanceof Fragment_Isla2_History){ 
							Fragment_Isla2_History fragment=(Fragment_Isla2_History)f;
							fragment.finishPortada();
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Stops the speech player if it is playing and releases it in either case. The field keeps its
	 * reference to the released player.
	 */
	private void stopSounds(){
		try{
			if(speachSounds!=null){
				if (speachSounds.isPlaying()) {
					speachSounds.stop();
					speachSounds.release();
			    }else{
			    	speachSounds.release();
			    }
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Hiding the page only takes effect once the view exists: it clears isVisible, silences
	 * speech, hides the hints, locks both buttons and resets both busy flags. Showing the page
	 * delegates to start().
	 */
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.v("States","setUserVisibleHint boolean= "+isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
        	if(view!=null){
        		isVisible=false;
        		stopSounds();
        		Log.v("States","view!=null");
        		((ImageView)view.findViewById(R.id.interactmariposa)).setVisibility(View.INVISIBLE); 
        		((ImageView)view.findViewById(R.id.interactdino)).setVisibility(View.INVISIBLE); 
        		((ImageView)view.findViewById(R.id.ojos)).setVisibility(View.GONE); 
        		((Button)view.findViewById(R.id.btndino)).setClickable(false);
        		((Button)view.findViewById(R.id.btnmariposa)).setClickable(false);
        		// Parks the butterfly on frame 0 so it is at rest when shown again.
        		frameMariposa.stop();
        		frameMariposa.selectDrawable(0);
        		restartPapallona();
        		isAnimatingDino=false;
        		isAnimatingMariposa=false;
        	}
        }else{
        	start();
        }
    }
	
	/**
	 * Clearing isVisible first makes pending cloud timers and butterfly updates stop advancing.
	 * The speech player, the view tree's drawables and the effect sounds are then released.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		isVisible=false;
		stopSounds();
		Log.v("States","onDestroyView History 1");
		if(relTotal!=null){
			AppUtils.unbindDrawables(relTotal);
		}
		if(fxSounds!=null)
			fxSounds.stopReleaseSound();
	}
}

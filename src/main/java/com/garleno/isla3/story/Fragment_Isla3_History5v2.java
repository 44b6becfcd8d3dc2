/*
 * Drives one interactive story page: onCreateView loads each picture from the folder
 * "isla3/story/5/" through AppUtils.loadResourceFromObb and wires three buttons, and taps on them
 * start timed frame swaps, alpha fades and sounds. A kika tap swaps the lip and dino frames six
 * times and, on the first tap, starts a light pulse that repeats while isVisible holds. A cascada
 * tap fades in sirena and brillos, and the end of that fade shows the sirena hint and enables
 * btnSirena. setUserVisibleHint is the reset point: hiding stops sounds, cancels animators and
 * restores frames and flags, and showing reloads sounds and re-arms the kika and cascada buttons.
 * Both branches do nothing until onCreateView has set view.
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

public class Fragment_Isla3_History5v2 extends Fragment {

	/**
	 * Inflated layout, kept so the click listeners and setUserVisibleHint can look up the hint
	 * images later; setUserVisibleHint skips all its work while this is still null.
	 */
	View view;
	
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	
	/**
	 * Per-button flags: kika's tells first tap from later ones, cascada's blocks repeat taps until
	 * the page is hidden, and sirena's blocks taps for one second.
	 */
	private boolean isAnimatingKika = false;
	private boolean isAnimatingCascada = false;
	private boolean isAnimatingSirena = false;
	/**
	 * Set true only when the page becomes visible with its view present, and cleared on hide or
	 * onDestroyView; if the visible hint arrives before the view exists it stays false and the
	 * light pulses just once.
	 */
	private boolean isVisible = false;
	
	
	
	RelativeLayout relTotal;
	
	MainActivity p;
	
	ImageView sirena;
	ImageView brillos;
	ImageView kika;
	ImageView luz;
	ImageView lip;
	ImageView dino;
	
	Button btnKika;
	Button btnCascada;
	Button btnSirena;
    
	/**
	 * Fields so setUserVisibleHint can cancel them; each stays null until its start method first
	 * runs.
	 */
	ObjectAnimator animSirena;
    ObjectAnimator animBrillos;
    ObjectAnimator animLuz;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	
    	view = inflater.inflate(R.layout.fragment_isla3_history5v2, container, false);
        
    	// The cast requires the host activity to be MainActivity; p is later handed to initSounds.
    	p = (MainActivity)getActivity();
    	relTotal = (RelativeLayout)view.findViewById(R.id.containerhistoria);
    	
    	// lip1, dino1 and kika1 loaded here are the rest frames that the hide branch of
    	// setUserVisibleHint restores.
    	ImageView img = (ImageView) view.findViewById(R.id.fondo);
		img.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla3/story/5/"));
		img = (ImageView) view.findViewById(R.id.montana);
		img.setImageBitmap(AppUtils.loadResourceFromObb("montana.png", "isla3/story/5/"));
		
		sirena = (ImageView) view.findViewById(R.id.sirena);
		sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena.png", "isla3/story/5/"));
		
		lip = (ImageView) view.findViewById(R.id.lip);
		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/5/"));
		
		luz = (ImageView) view.findViewById(R.id.luz);
		luz.setImageBitmap(AppUtils.loadResourceFromObb("luz.png", "isla3/story/5/"));
		
		dino = (ImageView) view.findViewById(R.id.dino);
		dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla3/story/5/"));
		
		kika = (ImageView) view.findViewById(R.id.kika);
		kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png", "isla3/story/5/"));
		
		brillos = (ImageView) view.findViewById(R.id.brillos);
		brillos.setImageBitmap(AppUtils.loadResourceFromObb("brillos.png", "isla3/story/5/"));
		
		
		
		
		btnKika = (Button) view.findViewById(R.id.btnkika);
		btnKika.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
            	// First tap swaps kika's picture, starts the light and hides the tap hint; later
            	// taps only replay the sound and the mouth frames, because isAnimatingKika is
            	// cleared only when the page is hidden.
            	if(!isAnimatingKika){
            		
            		fxSounds.playSoundNotReadyWithVolume(2, R.raw.sfx_accion_correcta, 100);
            		
            		isAnimatingKika = true;
            		
            		ImageView img = (ImageView) view.findViewById(R.id.interactkika);
            		img.setVisibility(View.INVISIBLE);
            		                 		
            		startAnimationKika(true);
            		
            	}else{
            		
            		fxSounds.playSoundNotReadyWithVolume(2, R.raw.sfx_accion_correcta, 100);
            		
            		startAnimationKika(false);
            	}
            
            }
        });
		
		btnCascada = (Button) view.findViewById(R.id.btncascada);
		btnCascada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
            	// Only the first tap until the next hide does anything; the fade's end callback
            	// then makes btnSirena clickable.
            	if(!isAnimatingCascada){
            		
            		isAnimatingCascada = true;
            		
            		ImageView img = (ImageView) view.findViewById(R.id.interactbtncascada);
            		img.setVisibility(View.INVISIBLE);
            		
            		startAnimationSirena();
            		
            	}
            
            }
        });
		
		
		btnSirena = (Button) view.findViewById(R.id.btnsirena);
		btnSirena.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
            	// Debounce: the flag is set here and cleared by a handler 1000 ms later, so taps
            	// within that second are ignored.
            	if(!isAnimatingSirena){
            		
            		isAnimatingSirena = true;
            		
            		fxSounds.playSoundNotReadyWithVolume(3, R.raw.audio_estaciones_arcoiris, 100);
            		
            		ImageView img = (ImageView) view.findViewById(R.id.interactsirena);
            		img.setVisibility(View.INVISIBLE);
            		
            		
            	
            	
            		Handler handler = new Handler();
    				handler.postDelayed(new Runnable() {
    					public void run() {
    						try{
    							
    							isAnimatingSirena = false;
    							
    						}catch (Exception e) {}
    					}
    				}, 1000);
            	}
            }
        });
		
		
		
		// Sound setup is repeated each time the page becomes visible, after stopSounds has
		// released it on hide.
		fxSounds.initSounds(p, 3);
		
		
		return view;
    }

    /**
     * first is true only on the first kika tap. Each call posts a chain of six steps 300 ms apart:
     * open frames lip2/dino2 at 300, 900 and 1500 ms, rest frames lip1/dino1 at 600, 1200 and 1800
     * ms, so every chain ends at rest. Taps less than 1800 ms apart start chains that run side by
     * side.
     */
    private void startAnimationKika(boolean first){
		
		if(first){
			// kika2 stays until the hide branch resets it to kika1.
			kika.setImageBitmap(AppUtils.loadResourceFromObb("kika2.png", "isla3/story/5/"));
			
			startAnimationLuz();
		}
		
		
		// Alternate lip/dino frames every 300 ms to animate the dialogue
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			public void run() {
				try{
					
						lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla3/story/5/"));
						dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png", "isla3/story/5/"));
						
						// Each step posts the next from inside its own run, so the 300 ms delays
						// add up instead of all firing together.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							
							public void run() {
								try{
									
										lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/5/"));
										dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla3/story/5/"));
										
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											
											public void run() {
												try{
													
														lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla3/story/5/"));
														dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png", "isla3/story/5/"));
														
														Handler handler = new Handler();
														handler.postDelayed(new Runnable() {
															
															public void run() {
																try{
																	
																		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/5/"));
																		dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla3/story/5/"));
																		
																		Handler handler = new Handler();
																		handler.postDelayed(new Runnable() {
																			
																			public void run() {
																				try{
																					
																						lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla3/story/5/"));
																						dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png", "isla3/story/5/"));
																						
																						Handler handler = new Handler();
																						handler.postDelayed(new Runnable() {
																							
																							public void run() {
																								try{
																									
																										// Last step; nothing further is posted.
																										lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/5/"));
																										dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla3/story/5/"));
																									
																								}catch (Exception e) {}
																							}
																						}, 300);
																						
																					
																				}catch (Exception e) {}
																			}
																		}, 300);
																		
																		
																	
																}catch (Exception e) {}
															}
														}, 300);
														
														
													
												}catch (Exception e) {}
											}
										}, 300);
										
										
									
								}catch (Exception e) {}
							}
						}, 300);
						
						
						
					
					
				}catch (Exception e) {}
			}
		}, 300);
	}
    
    
    /**
     * Reached only from the first cascada tap. Plays the sound, then fades sirena and brillos from
     * alpha 0 to 1 over 1000 ms.
     */
    private void startAnimationSirena(){
    	
    	try{
    		
    		fxSounds.playSoundNotReadyWithVolume(1, R.raw.audio_estaciones_arcoiris, 100);
			
	        animSirena = ObjectAnimator.ofFloat(sirena, "Alpha", new float[] { 0, 1}).setDuration(1000);
	        animSirena.setInterpolator(new LinearInterpolator());
	        
	        
	        animBrillos = ObjectAnimator.ofFloat(brillos, "Alpha", new float[] { 0, 1}).setDuration(1000);
	        animBrillos.setInterpolator(new LinearInterpolator());
	        
	        AnimatorSet animatorSet = new AnimatorSet();
	        // Both animators start together, so the set ends after 1000 ms and its onAnimationEnd
	        // fires once.
	        animatorSet.play(animSirena).with(animBrillos);    
	        
	        animatorSet.addListener(new Animator.AnimatorListener() {
	            public void onAnimationCancel(Animator arg0) {
	            }
	            public void onAnimationEnd(Animator arg0) {
	                try{
	                	ImageView imgHAnimation = (ImageView) view.findViewById(R.id.interactsirena);
	    				imgHAnimation.setVisibility(View.VISIBLE);
	    				// The hint background is cast to AnimationDrawable; if the cast throws,
	    				// the catch also skips enabling btnSirena.
	    				AnimationDrawable frameAnimationH = (AnimationDrawable) imgHAnimation.getBackground();		
	    				frameAnimationH.start();
	    				
	    				btnSirena.setClickable(true);
	                    
	                    
	                }catch(Exception e){}
	            }
	            public void onAnimationRepeat(Animator arg0) {}
	            public void onAnimationStart(Animator arg0) {
	                Log.v("Paisaje", "lunaBrillo%2 onAnimationStart");
	                // The hide branch leaves these views INVISIBLE, so they are shown again as the
	                // fade begins from alpha 0.
	                sirena.setVisibility(View.VISIBLE);
	                brillos.setVisibility(View.VISIBLE);
	            }
	        });
	        
	        animatorSet.start();
    		
    	}catch (Exception e) {}
    }
    
    /**
     * Pulses luz alpha 0 to 1 to 0 over 2000 ms, linear, peaking at 1000 ms. Each cycle builds a
     * new animator and set and replaces animLuz, so a later cancel targets the current cycle.
     */
    private void startAnimationLuz(){
    	
    	try{
			
	        animLuz = ObjectAnimator.ofFloat(luz, "Alpha", new float[] { 0, 1, 0}).setDuration(2000);
	        animLuz.setInterpolator(new LinearInterpolator());
	        
	        AnimatorSet animatorSet = new AnimatorSet();
	        animatorSet.play(animLuz);    
	        
	        animatorSet.addListener(new Animator.AnimatorListener() {
	            public void onAnimationCancel(Animator arg0) {
	            }
	            public void onAnimationEnd(Animator arg0) {
	                try{
	                	// Keep the light pulsing while the page is visible
	                	if(isVisible){
	                		// This restart is the only thing that repeats the light. The loop ends
	                		// once isVisible is false, which happens when the page is hidden
	                		// with its view present or when its view is destroyed.
	                		startAnimationLuz();
	                	}
	                }catch(Exception e){}
	            }
	            public void onAnimationRepeat(Animator arg0) {}
	            public void onAnimationStart(Animator arg0) {
	                luz.setVisibility(View.VISIBLE);
	            }
	        });
	        
	        animatorSet.start();
    		
    	}catch (Exception e) {}
    }
    
    
    /**
     * Exceptions from releasing sounds are swallowed so the hide branch goes on with its visual
     * reset.
     */
    private void stopSounds(){
		try{
			
			if(fxSounds!=null){
				fxSounds.stopReleaseSound();
			}
			
		} catch (Exception e) {}
	}
    
    
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.v("States", "setUserVisibleHint boolean= " + isVisibleToUser);
		
		super.setUserVisibleHint(isVisibleToUser);
		
		if (!isVisibleToUser){
		
			if(view!=null){
				
				// Cleared before animLuz is cancelled, so an end callback reached through the
				// cancel finds it false and starts no new cycle.
				isVisible = false;
						
				stopSounds();
				
				Log.v("States", "view!=null");
				
				// Hints go back to their first state: cascada and kika hints shown, sirena hint
				// hidden, since it only reappears after the fade.
				ImageView img = (ImageView) view.findViewById(R.id.interactbtncascada);
        		img.setVisibility(View.VISIBLE);
        		
        		img = (ImageView) view.findViewById(R.id.interactkika);
        		img.setVisibility(View.VISIBLE);
        		
        		img = (ImageView) view.findViewById(R.id.interactsirena);
        		img.setVisibility(View.INVISIBLE);
        		
        		// All three buttons go inert; showing the page re-enables kika and cascada, while
        		// btnSirena waits for the fade to end again.
        		btnKika.setClickable(false);
        		btnCascada.setClickable(false);
        		btnSirena.setClickable(false);
        		        		
        		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/5/"));
        		dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla3/story/5/"));
        		kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png", "isla3/story/5/"));
        		        		
        		sirena.setVisibility(View.INVISIBLE);
        		brillos.setVisibility(View.INVISIBLE);
        		luz.setVisibility(View.INVISIBLE);
        		
        		
        		// isAnimatingSirena is left to its own 1000 ms timer.
        		isAnimatingKika = false;
        		isAnimatingCascada = false;
        		
        		// Separate try blocks so a null animator, whose start method never ran, skips only
        		// its own pair.
        		try{
	        		animSirena.cancel();
	        		sirena.clearAnimation();
        		}catch (Exception e) {}
        		
        		try{
	        		animBrillos.cancel();
	        		brillos.clearAnimation();
        		}catch (Exception e) {}
        		
        		try{
	        		animLuz.cancel();
	        		luz.clearAnimation();
        		}catch (Exception e) {}
        		
        		
			}
			
		}else{
			
			if(view!=null){
				
				isVisible = true;
						
				fxSounds.initSounds(p, 3);
				
				ImageView imgHAnimation = (ImageView) view.findViewById(R.id.interactbtncascada);
				// These casts have no catch here, so both hint views need AnimationDrawable
				// backgrounds in the layout.
				AnimationDrawable frameAnimationH = (AnimationDrawable) imgHAnimation.getBackground();		
				frameAnimationH.start();
				
				imgHAnimation = (ImageView) view.findViewById(R.id.interactkika);
				frameAnimationH = (AnimationDrawable) imgHAnimation.getBackground();		
				frameAnimationH.start();
				
				// btnSirena stays disabled until the sirena fade ends.
				btnKika.setClickable(true);
        		btnCascada.setClickable(true);
        		
			}
			
		}
	}
    
    
    @Override
	public void onDestroyView() {
		
		// Cleared first for the same reason as in the hide branch, so the light loop does not
		// restart during teardown.
		isVisible = false;
		try{
			animLuz.cancel();
		}catch (Exception e) {}
		
		super.onDestroyView();
		
		///AQUI SE IMPLEMENTA LA FUNCION PARA LIBERAR TODOS LOS ELEMENTOS IMAGE, RELATIVE U LINEAR LAYOUT DE LA MEMORIA///
		if(relTotal!=null){
			AppUtils.unbindDrawables(relTotal);
		}
		
		///LIBERACION DE TODOS LOS SONIDOS
		if(fxSounds!=null){
			// Runs even if stopSounds already released the sounds on an earlier hide.
			fxSounds.stopReleaseSound();
		}
		
    }


}

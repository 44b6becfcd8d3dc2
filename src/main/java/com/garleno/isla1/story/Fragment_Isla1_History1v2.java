/*
 * An Android support-library Fragment that shows one illustrated story page and ties everything to
 * whether the page is visible. onCreateView loads layered images from the expansion archive, sets
 * the two title lines and wires three disabled buttons. A true visibility hint calls start, which
 * marks the page visible, prepares three sound slots, starts the self-repeating boat rock, and
 * after five seconds hides the titles, starts the hint markers and enables the buttons. A false
 * hint stops sounds, cancels the lip and boat animators, and resets images, markers, flags and
 * buttons so the page can replay. The isAnimating flags stop a second tap from stacking a
 * sequence, and isViewVisible stops the boat loop and the delayed reveal.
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
import com.garleno.pack.OutlineTextViewPortada;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Fragment_Isla1_History1v2 extends Fragment{
	OutlineTextViewPortada titulo1;
	OutlineTextViewPortada titulo2;
	View view;
	MainActivity p;
	ImageView kika;
	Button btnKika;
	Button btnLip;
	ImageView dino;
	Button btnDino;
	/**
	 * Horizontal pixel distance the lip image slides left. It stays 100 on tablets, is 150 on
	 * non-tablet xxhdpi and 50 on non-tablet mdpi (set in onCreateView); returnLipToPosition
	 * undoes exactly this offset.
	 */
	int translateLip=100;
	RelativeLayout relTotal;
	ImageView barco;
	ImageView lip;
	/**
	 * True from start until the page is hidden or its view destroyed; the boat's end listener and
	 * the delayed reveal in start read it to decide whether to continue.
	 */
	private boolean isViewVisible=false;
	/**
	 * Sound slots 1, 2 and 3 are used by the kika, dino and lip sequences, matching the count of 3
	 * passed to initSounds in start.
	 */
	private SoundManagerFfx fxSounds=new SoundManagerFfx();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The "_barra" layout is used only when all three AppUtils flags hold; it must define the
		// same view ids, since every lookup below assumes them.
		if(AppUtils.isBarraBottom&&AppUtils.isXLargeScreen&&AppUtils.isMdpi){
			view= inflater.inflate(R.layout.fragment_isla1_history1v2_barra, container, false);
		}else{
			view= inflater.inflate(R.layout.fragment_isla1_history1v2, container, false);
		}
		

		Log.v("States","onCreateView History 1");
		
		// The host activity must be MainActivity; it supplies fonts, strings, the sound folder
		// path and the fragment manager used by finishPortada.
		p=(MainActivity) getActivity();
		relTotal=(RelativeLayout) view.findViewById(R.id.containerhistoria);
		
	  
	    ImageView fondo=(ImageView) view.findViewById(R.id.fondo);
        // Every image of this page, including the later animation frames, is read from the
        // "isla1/story/1/" folder of the archive through AppUtils.loadResourceFromObb.
        fondo.setImageBitmap(AppUtils.loadResourceFromObb("cielo.jpg", "isla1/story/1/"));
        
        ImageView plantas=(ImageView) view.findViewById(R.id.plantas);
        plantas.setImageBitmap(AppUtils.loadResourceFromObb("plantas.png", "isla1/story/1/"));
        
        ImageView tierra=(ImageView) view.findViewById(R.id.tierra);
        tierra.setImageBitmap(AppUtils.loadResourceFromObb("tierra.png", "isla1/story/1/"));
        
        barco=(ImageView) view.findViewById(R.id.barco);
        barco.setImageBitmap(AppUtils.loadResourceFromObb("barco.png", "isla1/story/1/"));

        lip=(ImageView) view.findViewById(R.id.lip);
        lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla1/story/1/"));
        
        dino=(ImageView) view.findViewById(R.id.dino);
        dino.setImageBitmap(AppUtils.loadResourceFromObb("dino4.png", "isla1/story/1/"));
        
        kika=(ImageView) view.findViewById(R.id.kika);
        kika.setImageBitmap(AppUtils.loadResourceFromObb("kika2.png", "isla1/story/1/"));
        
        
        
        titulo1=(OutlineTextViewPortada) view.findViewById(R.id.titulo_portada1);
        titulo2=(OutlineTextViewPortada) view.findViewById(R.id.titulo_portada2);
        titulo1.setTypeface(p.getUtils().getTipoCN());
        titulo2.setTypeface(p.getUtils().getTipoCN());
        // Both titles get a leading space and are upper-cased with the device locale.
        titulo1.setText(" "+p.getString(R.string.dinoadventures_portada_history1_text1).toUpperCase(Locale.getDefault()));
        titulo2.setText(" "+p.getString(R.string.dinoadventures_portada_history1_text2).toUpperCase(Locale.getDefault()));

        
        btnKika=(Button) view.findViewById(R.id.btnkika);
        // The flag is set before the sequence starts, so further taps are ignored until the last
        // step clears it; tapping also hides this character's hint marker for good until the page
        // is hidden.
        btnKika.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isAnimatingKika){
					ImageView g=(ImageView) view.findViewById(R.id.interactkika);
					g.setVisibility(View.GONE);
					isAnimatingKika=true;
					startAnimationKika();
				}
			}
		});
        // All three buttons start disabled; only the five-second reveal in start enables them, and
        // hiding the page disables them again.
        btnKika.setClickable(false);
        btnDino=(Button) view.findViewById(R.id.btndino);
        btnDino.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isAnimatingDino){
					ImageView g=(ImageView) view.findViewById(R.id.interactdino);
					g.setVisibility(View.GONE);
					isAnimatingDino=true;
					startAnimationDino();
				}
			}
		});
        btnDino.setClickable(false);
        btnLip=(Button) view.findViewById(R.id.btnlip);
        btnLip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isAnimatingLip){
					ImageView g=(ImageView) view.findViewById(R.id.interactlip);
					g.setVisibility(View.GONE);
					isAnimatingLip=true;
					startAnimationLip();
				}
			}
		});
        btnLip.setClickable(false);

        // Tablets and other densities keep the default of 100.
        if(!AppUtils.isTablet&&AppUtils.isXxhdpi){
        	translateLip=150;
        }else if(!AppUtils.isTablet&&AppUtils.isMdpi){
        	translateLip=50;
        }

		return view;
	}

	
	private boolean isAnimatingKika=false;
	/**
	 * Four frame swaps alternating kika1 and kika2 with a card sound on slot 1, at 0, 400, 800 and
	 * 1200 ms. Each step posts the next, so delays add up, and the flag clears at 1200 ms on
	 * kika2.
	 */
	private void startAnimationKika(){
		fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_tocar_cartas2, 100);
	    kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png", "isla1/story/1/"));
		// A Handler made with no arguments binds to the calling thread's looper; here that is the
		// UI thread from the click, so every step can touch views.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try{
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_tocar_cartas2, 100);
				    kika.setImageBitmap(AppUtils.loadResourceFromObb("kika2.png", "isla1/story/1/"));
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							try{
								fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_tocar_cartas2, 100);
							    kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png", "isla1/story/1/"));
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										try{
											fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_tocar_cartas2, 100);
										    kika.setImageBitmap(AppUtils.loadResourceFromObb("kika2.png", "isla1/story/1/"));
										    isAnimatingKika=false;
										}catch(Exception e){}
									}
								}, 400);
									
							}catch(Exception e){}
						}
					}, 400);
						
				}catch(Exception e){}
			}
		}, 400);
		
	}
	
	private boolean isAnimatingDino=false;
	/**
	 * Plays the file "guau_dino_mamma.mp3" from the activity's sound folder on slot 2, then cycles
	 * dino3, dino2, dino1, dino4 twice at 200 ms steps: frames at 0 to 1400 ms, the flag clearing
	 * at 1400 on dino4, the resting frame onCreateView loaded.
	 */
	private void startAnimationDino(){
		fxSounds.playSoundNotReadyFromFileWithVolume(2, p.getPathSounds()+"guau_dino_mamma.mp3", 100);
		dino.setImageBitmap(AppUtils.loadResourceFromObb("dino3.png", "isla1/story/1/"));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try{
					dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png", "isla1/story/1/"));
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							try{
								dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla1/story/1/"));
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										try{
											dino.setImageBitmap(AppUtils.loadResourceFromObb("dino4.png", "isla1/story/1/"));
											Handler handler = new Handler();
											handler.postDelayed(new Runnable() {
												public void run() {
													try{
														dino.setImageBitmap(AppUtils.loadResourceFromObb("dino3.png", "isla1/story/1/"));
														Handler handler = new Handler();
														handler.postDelayed(new Runnable() {
															public void run() {
																try{
																	dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png", "isla1/story/1/"));
																	Handler handler = new Handler();
																	handler.postDelayed(new Runnable() {
																		public void run() {
																			try{
																				dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla1/story/1/"));
																				Handler handler = new Handler();
																				handler.postDelayed(new Runnable() {
																					public void run() {
																						try{
																							dino.setImageBitmap(AppUtils.loadResourceFromObb("dino4.png", "isla1/story/1/"));
																							isAnimatingDino=false;
																						}catch(Exception e){}
																					}
																				}, 200);
																					
																			}catch(Exception e){}
																		}
																	}, 200);
																		
																}catch(Exception e){}
															}
														}, 200);
															
													}catch(Exception e){}
												}
											}, 200);
												

										}catch(Exception e){}
									}
								}, 200);
									
							}catch(Exception e){}
						}
					}, 200);
						
				}catch(Exception e){}
			}
		}, 200);
		
	}

	ObjectAnimator animLip;
	ObjectAnimator rotateBarco;
	private boolean isAnimatingLip=false;
	/**
	 * A zero-duration animator from -translateLip to 0 snaps the lip back to its start at once; it
	 * runs after animLip is cancelled so a half-finished slide leaves no offset.
	 */
	private void returnLipToPosition(){
		try{
        	ObjectAnimator returnLip = ObjectAnimator
		              .ofFloat(lip, "translationX", -translateLip, 0)
		              .setDuration(0);
			returnLip.setInterpolator(new LinearInterpolator());

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(returnLip);
			animatorSet.start();
		}catch(Exception e){}
	}
	// Plays once; isAnimatingLip is only reset when the page is hidden
	private void startAnimationLip(){
		try{
		    lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla1/story/1/"));
			// Slides the lip left by translateLip over 1000 ms, linearly, while frames change
			// every 200 ms: lip2 at 0 and 200, lip1 at 400, lip2 at 600, lip3 with the slot 3
			// sound at 800, lip4 at 1000, lip5 at 1200, and lip6 at 1400, which remains until
			// hidden.
			animLip = ObjectAnimator
	              .ofFloat(lip, "translationX", 0, -translateLip)
	              .setDuration(1000);
			animLip.setInterpolator(new LinearInterpolator());
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(animLip);
			animatorSet.start();


			// Both callbacks are empty, so the frame timing depends only on the posted runnables,
			// not on the slide.
			animatorSet.addListener(new AnimatorListenerAdapter() {
			    @Override
			    public void onAnimationStart(Animator animation) {
			    }

			    @Override
			    public void onAnimationEnd(Animator animation) {
			    }
			});
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					try{
					    lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla1/story/1/"));
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								try{
								    lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla1/story/1/"));
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											try{
											    lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla1/story/1/"));
												Handler handler = new Handler();
												handler.postDelayed(new Runnable() {
													public void run() {
														try{
															fxSounds.playSoundNotReadyWithVolume(3, R.raw.sfx_bebe_tigre_peinandose, 100);
														    lip.setImageBitmap(AppUtils.loadResourceFromObb("lip3.png", "isla1/story/1/"));
															Handler handler = new Handler();
															handler.postDelayed(new Runnable() {
																public void run() {
																	try{
																	    lip.setImageBitmap(AppUtils.loadResourceFromObb("lip4.png", "isla1/story/1/"));
																		Handler handler = new Handler();
																		handler.postDelayed(new Runnable() {
																			public void run() {
																				try{
																				    lip.setImageBitmap(AppUtils.loadResourceFromObb("lip5.png", "isla1/story/1/"));
																					Handler handler = new Handler();
																					handler.postDelayed(new Runnable() {
																						public void run() {
																							try{
																							    lip.setImageBitmap(AppUtils.loadResourceFromObb("lip6.png", "isla1/story/1/"));
																							}catch(Exception e){}
																						}
																					}, 200);
																						
																				}catch(Exception e){}
																			}
																		}, 200);
																			
																	}catch(Exception e){}
																}
															}, 200);
																
														}catch(Exception e){}
													}
												}, 200);
													
											}catch(Exception e){}
										}
									}, 200);
										
								}catch(Exception e){}
							}
						}, 200);
							
					}catch(Exception e){}
				}
			}, 200);
		}catch(Exception e){}

		
		
	}
	// Rocks the boat and restarts itself while the page is visible
	private void startAnimationBarco() {
		try{
			// Keyframes 0, -1, 0, 1, 0 degrees spread over 5000 ms give one slow rock left then
			// right per cycle.
			rotateBarco = ObjectAnimator
			           .ofFloat(barco, "rotation", 0, -1, 0, 1, 0)
			           .setDuration(5000);
			rotateBarco.setInterpolator(new LinearInterpolator());
			rotateBarco.start();
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(rotateBarco);
			animatorSet.start();
			animatorSet.addListener(new AnimatorListenerAdapter() {
			    @Override
			    public void onAnimationStart(Animator animation) {
			    }

			    @Override
			    public void onAnimationEnd(Animator animation) {
			    	try{
			    		// The restart happens only while the page is visible; once a hide or
			    		// onDestroyView clears the flag, the next end of a cycle stops the loop.
			    		if(isViewVisible){
			    			startAnimationBarco();
			    		}
			    	}catch(Exception e){
			    		
			    	}
			    }
			});
		}catch(Exception e){}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.v("States","onDestroyView History 1");
		isViewVisible=false;
		if(relTotal!=null)AppUtils.unbindDrawables(relTotal);
		try{
			if(fxSounds!=null)fxSounds.stopReleaseSound();
		}catch(Exception e){}
	}
	
	/**
	 * Shared by the hide path; fxSounds is recreated only with the fragment, and start calls
	 * initSounds again before sounds play.
	 */
	private void stopSounds(){
		try{
			if(fxSounds!=null)fxSounds.stopReleaseSound();
		}catch(Exception e){}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		Log.v("States", "setUserVisibleHint boolean= "+isVisibleToUser);
    	super.setUserVisibleHint(isVisibleToUser);
    	// Returns the page to its first state: markers visible, kika1/dino4/lip1 frames, buttons
    	// disabled, flags cleared, so the next showing replays the intro.
    	if(!isVisibleToUser){
    		isViewVisible=false;
    		if(view!=null){
    			Log.v("States", "view!=null");

        		stopSounds();

            	try{
            		// Each cancel sits in its own try so that a missing animator (for example, the
            		// lip was never tapped) does not skip the boat cancel or the reset below.
            		if(animLip!=null)animLip.cancel();
            		lip.clearAnimation();
            	}catch(Exception e){}
            	try{
            		rotateBarco.cancel();
            		barco.clearAnimation();
            	}catch(Exception e){}
            	
    			// Must follow the animLip cancel; otherwise the running slide would overwrite the
    			// reset translation.
    			returnLipToPosition();
    			
    			ImageView g=(ImageView) view.findViewById(R.id.interactkika);
    			g.setVisibility(View.VISIBLE);
    			ImageView d=(ImageView) view.findViewById(R.id.interactdino);
    			d.setVisibility(View.VISIBLE);
    			ImageView l=(ImageView) view.findViewById(R.id.interactlip);
    			l.setVisibility(View.VISIBLE);
    			kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png", "isla1/story/1/"));
    			dino.setImageBitmap(AppUtils.loadResourceFromObb("dino4.png", "isla1/story/1/"));
    			lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla1/story/1/"));
    			btnKika.setClickable(false);
    			btnLip.setClickable(false);
    			btnDino.setClickable(false);
    			// Clearing the flags here lets a tap start its sequence again after the next
    			// reveal, including the lip, which never clears its own flag.
    			isAnimatingKika=false;
    			isAnimatingLip=false;
    			isAnimatingDino=false;
    		}
    	}else{
    		start();
    		Log.v("States", "isViewVisible true");
    	}
    }
	/**
	 * Needs the view created; when view is still null it re-posts itself every 50 ms until
	 * onCreateView has run.
	 */
	public void start(){
		if(view!=null){
			titulo1.setVisibility(View.VISIBLE);
			titulo2.setVisibility(View.VISIBLE);
			Log.v("States", "view!=null");
			isViewVisible=true;
			// Three slots matches the slot numbers 1 to 3 used by the character sequences.
			fxSounds.initSounds(p, 3);
	    	
	    	startAnimationBarco();
		
			
			// The five-second wait matches one boat cycle and keeps the title lines on screen
			// before the interactive part.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					try{
						// Called before the visibility check, so the cover fragment is told to
						// finish even if this page was hidden during the wait.
						finishPortada();
						if (!isViewVisible) return;

						titulo1.setVisibility(View.GONE);
						titulo2.setVisibility(View.GONE);
						ImageView g=(ImageView) view.findViewById(R.id.interactkika);
						// The hint markers' backgrounds must be AnimationDrawable; if a cast fails
						// the empty catch skips the rest, and the buttons stay disabled.
						AnimationDrawable one_frame_anim = (AnimationDrawable) g.getBackground();
						one_frame_anim.start();
						ImageView d=(ImageView) view.findViewById(R.id.interactdino);
						AnimationDrawable two_frame_anim = (AnimationDrawable) d.getBackground();
						two_frame_anim.start();
						ImageView l=(ImageView) view.findViewById(R.id.interactlip);
						AnimationDrawable three_frame_anim = (AnimationDrawable) l.getBackground();
						three_frame_anim.start();
						btnKika.setClickable(true);
						btnLip.setClickable(true);
						btnDino.setClickable(true);
					}catch(Exception e){}
				}
			}, 5000);
		}else{
			// View not created yet; try again shortly
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					try{
						start();
					}catch(Exception e){}
				}
			}, 50);
		}
	}

	/**
	 * Looks through the activity's fragments only when more than one is present, calls
	 * finishPortada on the first Fragment_Isla1_History found and stops; a null list or no match
	 * does nothing.
	 */
	private void finishPortada() {
		try{
			List<Fragment> f=p.getSupportFragmentManager().getFragments();
			if(f!=null){
				if(f.size()>1){
					Iterator<Fragment> iterator=f.iterator();
					while(iterator.hasNext()){
						Fragment fr=iterator.next();
						if(fr instanceof Fragment_Isla1_History){
							
							Fragment_Isla1_History fi=(Fragment_Isla1_History)fr;
							fi.finishPortada();
							break;
						}
					}
				}
			}
		}catch(Exception e){}
	}
}

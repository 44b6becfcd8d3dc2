/*
 * Shows one story page: it loads a background and two creature images from the expansion file,
 * then arms a background button that plays a narration clip and swaps the creatures between two
 * frames. The swaps run on a chain of 300 ms delayed tasks, and at the end the page asks the
 * parent story fragment to finish. setUserVisibleHint turns the page on and off: it arms the
 * button and the hint animation when the page is shown, and stops sound when it is hidden.
 * isViewVisible decides whether frames are drawn, and isAnimatingFondo blocks new taps while the
 * chain runs.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.sounds.SoundManagerFfx;

import java.util.List;

public class Fragment_Isla5_History6v2 extends Fragment{
	
	MainActivity activity;	
	View view;
	
	RelativeLayout relTotal;
	
	ImageView fondo1;
	Button btnfondo;	
	
	ImageView bicho1;
	ImageView bicho2;
		
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * Set true only by setUserVisibleHint(true) once the view exists, so a visibility call that
	 * comes before onCreateView leaves it false.
	 */
	private boolean isViewVisible = false;
	/**
	 * Stays true from the tap until the last task in the chain runs, so taps during that time do
	 * nothing.
	 */
	private boolean isAnimatingFondo = false;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_isla5_history6v2, container, false);
		activity = (MainActivity)getActivity();		        
    	
		//raiz
    	relTotal = (RelativeLayout)view.findViewById(R.id.containerhistoria);
		    	
    	//fondos
    	fondo1 = (ImageView)view.findViewById(R.id.fondo1);
    	fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg", "isla5/story/6/"));
    	
    	//bichos
    	bicho1 = (ImageView)view.findViewById(R.id.bicho1);
    	bicho1.setImageBitmap(AppUtils.loadResourceFromObb("bicho_madrehijo_1.png","isla5/story/6/"));
    	
    	bicho2 = (ImageView)view.findViewById(R.id.bicho2);
    	bicho2.setImageBitmap(AppUtils.loadResourceFromObb("bicho_padre_1.png","isla5/story/6/"));
    	
    	//botones sonido
    	btnfondo = (Button)view.findViewById(R.id.btnfondo);
    	// The button starts inert and only becomes clickable when setUserVisibleHint(true) runs
    	// after the view is inflated.
    	btnfondo.setClickable(false);
    	btnfondo.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) { 
            	if (!isAnimatingFondo){
                	fxSounds.playSoundNotReadyFromFileWithVolume(1, activity.getPathSounds()+"island5_history_screen6.mp3", 40);
                	// The flag is set before the chain starts, so a second tap within the roughly
                	// 1800 ms animation is ignored.
                	isAnimatingFondo = true;                	
                	((ImageView)view.findViewById(R.id.interactfondo)).setVisibility(View.INVISIBLE);
                	startAnimationFondo();
            	}               
            }
        });                   
		
    	//numero de canales a reproducir 2
        fxSounds.initSounds(activity, 2);                            	        
    	
    	return view;
	}
	
	
	//alterna los frames de los bichos cada 300 ms y al terminar finaliza el cuento
	private void startAnimationFondo(){	
		// There are six nested runnables, each posted 300 ms after the previous one runs, and they
		// set frames 2, 1, 2, 1, 2, 1. The Handler is bound to the calling (UI) thread, so the
		// image updates run there.
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {							
			@Override
			public void run() {
				try{
					// A hidden page skips only the redraw, so the chain still reaches the end,
					// resets the flag and calls finishCuento.
					if (isViewVisible){
					bicho1.setImageBitmap(AppUtils.loadResourceFromObb("bicho_madrehijo_2.png","isla5/story/6/"));
					bicho2.setImageBitmap(AppUtils.loadResourceFromObb("bicho_padre_2.png","isla5/story/6/"));
					}
					Handler handler2 = new Handler();
					handler2.postDelayed(new Runnable() {							
						@Override
						public void run() {
							try{
								if (isViewVisible){
									bicho1.setImageBitmap(AppUtils.loadResourceFromObb("bicho_madrehijo_1.png","isla5/story/6/"));
									bicho2.setImageBitmap(AppUtils.loadResourceFromObb("bicho_padre_1.png","isla5/story/6/"));
								}
								Handler handler2 = new Handler();
								handler2.postDelayed(new Runnable() {							
									@Override
									public void run() {
										try{
											if (isViewVisible){
												bicho1.setImageBitmap(AppUtils.loadResourceFromObb("bicho_madrehijo_2.png","isla5/story/6/"));
												bicho2.setImageBitmap(AppUtils.loadResourceFromObb("bicho_padre_2.png","isla5/story/6/"));
											}
											Handler handler2 = new Handler();
											handler2.postDelayed(new Runnable() {							
												@Override
												public void run() {
													try{
														if (isViewVisible){
															bicho1.setImageBitmap(AppUtils.loadResourceFromObb("bicho_madrehijo_1.png","isla5/story/6/"));
															bicho2.setImageBitmap(AppUtils.loadResourceFromObb("bicho_padre_1.png","isla5/story/6/"));
														}
														Handler handler2 = new Handler();
														handler2.postDelayed(new Runnable() {							
															@Override
															public void run() {
																try{
																	if (isViewVisible){
																		bicho1.setImageBitmap(AppUtils.loadResourceFromObb("bicho_madrehijo_2.png","isla5/story/6/"));
																		bicho2.setImageBitmap(AppUtils.loadResourceFromObb("bicho_padre_2.png","isla5/story/6/"));
																	}
																	Handler handler2 = new Handler();
																	handler2.postDelayed(new Runnable() {							
																		@Override
																		public void run() {
																			try{
																				if (isViewVisible){
																					bicho1.setImageBitmap(AppUtils.loadResourceFromObb("bicho_madrehijo_1.png","isla5/story/6/"));
																					bicho2.setImageBitmap(AppUtils.loadResourceFromObb("bicho_padre_1.png","isla5/story/6/"));
																				}
																				// This is the only place the flag is reset. If an
																				// earlier step throws, the empty catch ends the
																				// chain and the button stays inert.
																				isAnimatingFondo = false;
																				finishCuento();																			
																			}catch(Exception e){}
																		}
																	}, 300);																			
																}catch(Exception e){}
															}
														}, 300);																			
													}catch(Exception e){}
												}
											}, 300);																			
										}catch(Exception e){}
									}
								}, 300);																			
							}catch(Exception e){}
						}
					}, 300);																			
				}catch(Exception e){}
			}
		}, 300);		
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		Log.v("States", "setUserVisibleHint boolean= "+isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);     
			if(!isVisibleToUser) { 
				isViewVisible = false;
				if (view != null){
					stopSounds();    		
					((ImageView)view.findViewById(R.id.interactfondo)).setVisibility(View.VISIBLE);
					btnfondo.setClickable(false);
				}				
			}else{
				// Before onCreateView has run, view is null and nothing here happens.
				if (view != null){
					isViewVisible = true;    		
					((ImageView)view.findViewById(R.id.interactfondo)).setVisibility(View.VISIBLE);	
					((AnimationDrawable)((ImageView)view.findViewById(R.id.interactfondo)).getBackground()).start();
					btnfondo.setClickable(true);    		
		    		// Sounds are set up again here because stopSounds released them when the page
		    		// was last hidden.
		    		fxSounds.initSounds(activity, 2);
				}
			}		
	}
	
	//finalizar cuento
	private void finishCuento(){
		try{										
    		// Every control under relTotal is disabled so the finished page takes no more input.
    		AppUtils.disableEnableControls(false, relTotal);
			List<Fragment> frags =  activity.getSupportFragmentManager().getFragments();
			// The search runs only when more than one fragment is registered, and each
			// Fragment_Isla5_History it finds is told to finish.
			if (frags != null && frags.size() > 1) {
				for(Fragment value : frags	) {										
					if (value instanceof Fragment_Isla5_History){			
						Fragment_Isla5_History encuentra = (Fragment_Isla5_History) value;
						encuentra.finishCuento();   
					}
				}
			}					
		}catch(Exception e){}		
	}
	
	
	//detener sonidos
	private void stopSounds(){
		try{
			if (fxSounds != null)
				fxSounds.stopReleaseSound();
					
		}catch(Exception e){			
		}
	}
	
	//detener sonidos y liberar drawables
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// fxSounds is set when the field is declared, so this check only matters if it is later
		// cleared.
		if (fxSounds != null)
			fxSounds.stopReleaseSound();
		
		// Drawables under the root are unbound when the view goes away, which frees the bitmaps
		// loaded from the expansion file.
		if (relTotal != null)
			AppUtils.unbindDrawables(relTotal);
	}
}

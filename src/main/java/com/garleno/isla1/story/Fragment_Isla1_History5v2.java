/*
 * Shows one story page with two tappable spots, loading its background and two character images
 * through AppUtils.loadResourceFromObb from isla1/story/5/. Each button swaps its image to an
 * alternate frame, plays a sound and swaps back on timers posted to a Handler.
 * setUserVisibleHint(true) calls start() to prepare sounds, hint animations and clickability,
 * while setUserVisibleHint(false) stops sound and resets hints, buttons and flags. The isAnimating
 * flags are shared by the click listeners and the timer callbacks, so a tap during a running
 * sequence is ignored.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.sounds.SoundManagerFfx;

public class Fragment_Isla1_History5v2 extends Fragment {
	
	/**
	 * Stays null until onCreateView runs; start() and the hidden branch of setUserVisibleHint test
	 * it before touching child views.
	 */
	View view;
	MainActivity activity;
	
	/**
	 * One sound manager per instance: start() calls initSounds on it at every show, and stopSounds
	 * releases it on hide and on view destruction.
	 */
	private SoundManagerFfx fxSounds=new SoundManagerFfx();
	
	RelativeLayout relTotal; 
	
	ImageView personajes,conejo;
	
	/**
	 * Set by a click and cleared by the last timer callback of its sequence or by the hidden
	 * branch of setUserVisibleHint.
	 */
	private  boolean isAnimatingPersonajes =false;
	private  boolean isAnimatingConejo =false;
	
	Button btnPersonajes, btnConejo;
	
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        // Inflate the layout for this fragment
		 view= inflater.inflate(R.layout.fragment_isla1_history5v2, container, false);
		 Log.v("States", "onCreateView History 1");
		    
		    // Assumes the host is MainActivity; start() passes it to initSounds.
		    activity=(MainActivity)getActivity();
		  
		    
		    
		    relTotal=(RelativeLayout)view.findViewById(R.id.containerhistoria);
		    
		    ImageView fondo=(ImageView)view.findViewById(R.id.fondo); 
			fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla1/story/5/"));
			
				personajes=(ImageView)view.findViewById(R.id.personajes);
				personajes.setImageBitmap(AppUtils.loadResourceFromObb("personajes1.png","isla1/story/5/"));
				
				conejo=(ImageView)view.findViewById(R.id.conejo);
				conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo1.png","isla1/story/5/"));
				
				
								btnPersonajes=(Button)view.findViewById(R.id.btnpersonajes);
								btnPersonajes.setClickable(false);
								   btnPersonajes.setOnClickListener(new View.OnClickListener()  {
									 
									   @Override
									    public void onClick(View v) {
										   if(!isAnimatingPersonajes){
											   ImageView interact=(ImageView)view.findViewById(R.id.interactpersonajes);
												// The hint stays hidden for the rest of the visit
												// until setUserVisibleHint(false) shows it again.
												interact.setVisibility(View.GONE);
												isAnimatingPersonajes=true;
											   startAnimationPersonajes();
										   }
										    
									    }
									});
								
								    btnConejo=(Button)view.findViewById(R.id.btnconejo);
								    btnConejo.setClickable(false);
								   btnConejo.setOnClickListener(new View.OnClickListener()  {
									 
									   @Override
									    public void onClick(View v) {
										   if(!isAnimatingConejo){
											   ImageView interact=(ImageView)view.findViewById(R.id.interactconejo);
												interact.setVisibility(View.GONE);
												isAnimatingConejo=true;
											   startAnimationConejo();
										   }
										   
									    }
									});
				
	        return view;
	    }
	 
	 /**
	  * Plays the scene sound and shows personajes2.png, then 800 ms later restores personajes1.png
	  * and clears the guard so the button works again.
	  */
	 private  void startAnimationPersonajes(){
		 fxSounds.playSoundNotReadyWithVolume(1, R.raw.is1_escena5, 100);
		 personajes.setImageBitmap(AppUtils.loadResourceFromObb("personajes2.png","isla1/story/5/"));
		 
		 Handler handler = new Handler(); 
		    handler.postDelayed(new Runnable() { 
		         public void run() { 
		  try{
		 personajes.setImageBitmap(AppUtils.loadResourceFromObb("personajes1.png","isla1/story/5/"));
		 isAnimatingPersonajes =false;
		  }catch(Exception e){}
		    }
		}, 800); 
		   
	 }
	 
	 /**
	  * Five nested 400 ms delays alternate the frames: conejo2 at 0, 800 and 1600 ms, conejo1 at
	  * 400, 1200 and 2000 ms, when the guard clears. Each step schedules the next inside its own
	  * try block, so an exception ends the chain and leaves isAnimatingConejo true until the page
	  * is hidden.
	  */
	 private  void startAnimationConejo(){
		 fxSounds.playSoundNotReadyWithVolume(2, R.raw.audio_enano, 100);
		 
		 conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo2.png","isla1/story/5/"));
			
			android.os.Handler handler2 = new android.os.Handler(); 
			handler2.postDelayed(new Runnable() { 
			         public void run() { 
			  try{
				  conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo1.png","isla1/story/5/"));
					
			
			
			
			 android.os.Handler handler3 = new android.os.Handler(); 
			 handler3.postDelayed(new Runnable() { 
			         public void run() { 
			  try{
				 conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo2.png","isla1/story/5/"));
					
				
				
				
				 android.os.Handler handler4 = new android.os.Handler(); 
				 handler4.postDelayed(new Runnable() { 
				         public void run() { 
				  try{
					  conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo1.png","isla1/story/5/"));
						
						
						
						
						 android.os.Handler handler5 = new android.os.Handler(); 
						 handler5.postDelayed(new Runnable() { 
						         public void run() { 
						  try{
							 conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo2.png","isla1/story/5/"));
								
								
								
								
								 android.os.Handler handler6 = new android.os.Handler(); 
								 handler6.postDelayed(new Runnable() { 
								         public void run() { 
								  try{
									  conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo1.png","isla1/story/5/"));
										
										isAnimatingConejo=false;
									
								  }catch(Exception e){}
								    }
								}, 400); 
								 
							 
							 
							 
							  }catch(Exception e){}
							    }
							}, 400);
				  
				  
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
	 
	 
	 /**
	  * Pending Handler callbacks are not removed here, so they can still fire after the view is
	  * gone, with their exceptions swallowed.
	  */
	 @Override
	    public void onDestroyView() {
	        super.onDestroyView();
	        stopSounds();
	        Log.v("States", "onDestroyView History 1");
	      
	      if(relTotal!=null){
	    	  AppUtils.unbindDrawables(relTotal);
	      }
	        
	    }
	 
	 
	 /**
	  * Any failure while stopping is swallowed so it never escapes into a lifecycle callback.
	  */
	 private void stopSounds(){
		 try{
		 if(fxSounds!=null){
				fxSounds.stopReleaseSound();
		 }
		 }catch(Exception e){
		 }
	 }
	 
	
	 
	
	 
	 @Override
     public void setUserVisibleHint(boolean isVisibleToUser)
     {
		 Log.v("States", "setUserVisibleHint boolean= "+isVisibleToUser);
     super.setUserVisibleHint(isVisibleToUser);

     if (isVisibleToUser) {
         start();
         Log.v("States", "isViewVisible true");
         
        
     }
  else  {
	  
	  // Skipped if the view was never created; otherwise resets the page for the next visit,
	  // though timers already posted still run to their end.
	  if(view!=null){
	  Log.v("States", "view!=null");
	  
	  stopSounds();
	  
	  
		ImageView interact=(ImageView)view.findViewById(R.id.interactpersonajes);
		interact.setVisibility(View.VISIBLE);
		
		  interact=(ImageView)view.findViewById(R.id.interactconejo);
			interact.setVisibility(View.VISIBLE);
		  
		  // Only the rabbit is forced back to its resting frame; personajes keeps whatever frame
		  // it shows.
		  conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo1.png","isla1/story/5/"));
		  
		  btnPersonajes.setClickable(false);
		  btnConejo.setClickable(false);
	  
	  isAnimatingPersonajes =false;
      isAnimatingConejo=false;
	  
	  }
    
  }

  }
	 
	 
	 /**
	  * Acts only once view exists; if shown before onCreateView, it reposts itself every 50 ms
	  * until view is set. The cast requires each hint ImageView to have an AnimationDrawable
	  * background.
	  */
	 public void start(){
		 if(view!=null){
	  Log.v("States", "view!=null");
	  fxSounds.initSounds(activity, 3);
      AnimationDrawable animInteractPersonajes;	
			ImageView interact=(ImageView)view.findViewById(R.id.interactpersonajes);
		animInteractPersonajes = (AnimationDrawable)interact.getBackground();
		animInteractPersonajes.start();  
		
		interact=(ImageView)view.findViewById(R.id.interactconejo);
		AnimationDrawable animInteractConejo;	
			
		animInteractConejo = (AnimationDrawable)interact.getBackground();
		animInteractConejo.start(); 	
		
		  btnPersonajes.setClickable(true);
	 	  btnConejo.setClickable(true);
			
	   }else{
		   // View not created yet: retry shortly
		   final Handler handler = new Handler(); 
		    handler.postDelayed(new Runnable() { 
		         public void run() { 
		  try{
		 start();
		  }catch(Exception e){}
		    }
		}, 50); 
	 }
	 }
	 

	
	 
}

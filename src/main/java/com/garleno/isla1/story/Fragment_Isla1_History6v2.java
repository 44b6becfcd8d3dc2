/*
 * Shows a story page with three tappable spots, loading its background, props and six character
 * images through AppUtils.loadResourceFromObb from isla1/story/6/. Each button runs a timed
 * image-swap sequence on Handler callbacks, and the personajes and conejo sequences also play
 * sounds. Each sequence sets a finish flag when it completes; once all three flags are true, the
 * page calls finishCuento on the Fragment_Isla1_History instances held by the activity's fragment
 * manager. setUserVisibleHint(true) calls start() to prepare sounds, hint animations and
 * clickability, and setUserVisibleHint(false) stops sound and resets hints, buttons and the
 * isAnimating guards.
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

import java.util.List;

public class Fragment_Isla1_History6v2 extends Fragment {
	
	View view;
	MainActivity activity;
	
	/**
	 * One sound manager per instance: start() initialises it with the activity on each show, and
	 * stopSounds releases it on hide and on view destruction.
	 */
	private SoundManagerFfx fxSounds=new SoundManagerFfx();
	
	RelativeLayout relTotal; 
	
	ImageView nona,cacau,dino,kika,lip,conejo;
	
	/**
	 * Each guard is set by its button's click and cleared by the last callback of its sequence or
	 * when the page is hidden; clicks while it is true are ignored.
	 */
	private  boolean isAnimatingPersonajes =false;
	private  boolean isAnimatingConejo =false;
	private  boolean isAnimatingNona =false;
	
	/**
	 * These only ever go from false to true for this instance, because the hidden branch of
	 * setUserVisibleHint leaves them alone. Progress therefore carries over when the user leaves
	 * and returns, and once all three are set every further completed sequence calls finishCuento
	 * again.
	 */
	private boolean finishPersonajes=false;
	private boolean finishConejo=false;
	private boolean finishNona=false;
	
	Button btnPersonajes, btnConejo,btnNona;
	
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		 
		 //if xlarge
	
		 if(AppUtils.isBarraBottom && AppUtils.isXLargeScreen  && AppUtils.isMdpi){
			 // The _barra layout is used only when isBarraBottom, isXLargeScreen and isMdpi are
			 // all true.
			 view = inflater.inflate(R.layout.fragment_isla1_history6v2_barra, container, false);	 
		 }else{
			 view = inflater.inflate(R.layout.fragment_isla1_history6v2, container, false);
		 }
	       
		    Log.v("States", "onCreateView History 1");
		    
		    // Assumes the host is MainActivity; used by start() for initSounds and by finishCuento
		    // to reach the fragment manager.
		    activity=(MainActivity)getActivity();
		    
		    
		    relTotal=(RelativeLayout)view.findViewById(R.id.containerhistoria);
		    
		    ImageView fondo=(ImageView)view.findViewById(R.id.fondo); 
			fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla1/story/6/"));
			
			ImageView comida=(ImageView)view.findViewById(R.id.comida); 
			comida.setImageBitmap(AppUtils.loadResourceFromObb("comida.png","isla1/story/6/"));
			
			ImageView cesta=(ImageView)view.findViewById(R.id.cesta); 
			cesta.setImageBitmap(AppUtils.loadResourceFromObb("cesta.png","isla1/story/6/"));
			
				nona=(ImageView)view.findViewById(R.id.nona);
				nona.setImageBitmap(AppUtils.loadResourceFromObb("nona1.png","isla1/story/6/"));
				
				cacau=(ImageView)view.findViewById(R.id.cacau);
				cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png","isla1/story/6/"));
				
				dino=(ImageView)view.findViewById(R.id.dino);
				dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png","isla1/story/6/"));
				
				kika=(ImageView)view.findViewById(R.id.kika);
				kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png","isla1/story/6/"));
				
				lip=(ImageView)view.findViewById(R.id.lip);
				lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png","isla1/story/6/"));
				
				conejo=(ImageView)view.findViewById(R.id.conejo);
				conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo1.png","isla1/story/6/"));
				
				
								btnPersonajes=(Button)view.findViewById(R.id.btnpersonajes);
								btnPersonajes.setClickable(false);
								   btnPersonajes.setOnClickListener(new View.OnClickListener()  {
									 
									   @Override
									    public void onClick(View v) {
										   if(!isAnimatingPersonajes){
											   ImageView interact=(ImageView)view.findViewById(R.id.interactpersonajes);
												// Tapping hides this spot's hint for the rest of the
												// visit.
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
								   
								   btnNona=(Button)view.findViewById(R.id.btnnona);
								   btnNona.setClickable(false);
								   btnNona.setOnClickListener(new View.OnClickListener()  {
										 
									   @Override
									    public void onClick(View v) {
										   if(!isAnimatingNona){
											   ImageView interact=(ImageView)view.findViewById(R.id.interactnona);
												interact.setVisibility(View.GONE);
												isAnimatingNona=true;
											   startAnimationNona();
										   }
										  
									    }
									});
				
	        return view;
	    }
	 
	 /**
	  * Swaps kika, cacau and dino to their second frames with the scene sound, and 800 ms later
	  * puts all three back, clears the guard and marks this spot finished. For example, if conejo
	  * and nona have already finished, this callback is the one that calls finishCuento.
	  */
	 private  void startAnimationPersonajes(){
		 
		 try{
		 fxSounds.playSoundNotReadyWithVolume(1, R.raw.is1_escena6, 100);
		 
		 kika.setImageBitmap(AppUtils.loadResourceFromObb("kika2.png","isla1/story/6/"));
		 cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau2.png","isla1/story/6/"));
		 dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png","isla1/story/6/"));
		 
		 Handler handler = new Handler(); 
		    handler.postDelayed(new Runnable() { 
		         public void run() { 
		  try{
		 kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png","isla1/story/6/"));
		 cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png","isla1/story/6/"));
		 dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png","isla1/story/6/"));
		 isAnimatingPersonajes =false;
		 finishPersonajes=true;
			if(finishPersonajes && finishConejo && finishNona ){
				finishCuento();
			}	
		  }catch(Exception e){}
		    }
		}, 800); 
		 }catch(Exception e){}
		   
	 }
	 
	 /**
	  * Five nested 500 ms delays, 2500 ms in total, alternate conejo2.png and conejo1.png, with
	  * the sound played at 0, 1000 and 2000 ms on each switch to conejo2.png. Every step schedules
	  * the next inside its own try block, so an exception ends the chain and leaves
	  * isAnimatingConejo true until the page is hidden.
	  */
	 private  void startAnimationConejo(){
		
		 try{ 
		 fxSounds.playSoundNotReadyWithVolume(2, R.raw.audio_estaciones_nieve_01, 100);
		 conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo2.png","isla1/story/6/"));
			
			android.os.Handler handler2 = new android.os.Handler(); 
			handler2.postDelayed(new Runnable() { 
			         public void run() { 
			  try{
				  conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo1.png","isla1/story/6/"));
					
			
			
			
			 android.os.Handler handler3 = new android.os.Handler(); 
			 handler3.postDelayed(new Runnable() { 
			         public void run() { 
			  try{
				 fxSounds.playSoundNotReadyWithVolume(2, R.raw.audio_estaciones_nieve_01, 100);
				 conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo2.png","isla1/story/6/"));
					
				
				
				
				 android.os.Handler handler4 = new android.os.Handler(); 
				 handler4.postDelayed(new Runnable() { 
				         public void run() { 
				  try{
					  conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo1.png","isla1/story/6/"));
						
						
						
						
						 android.os.Handler handler5 = new android.os.Handler(); 
						 handler5.postDelayed(new Runnable() { 
						         public void run() { 
						  try{
							 fxSounds.playSoundNotReadyWithVolume(2, R.raw.audio_estaciones_nieve_01, 100);
							 conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo2.png","isla1/story/6/"));
								
								
								
								
								 android.os.Handler handler6 = new android.os.Handler(); 
								 handler6.postDelayed(new Runnable() { 
								         public void run() { 
								  try{
									  conejo.setImageBitmap(AppUtils.loadResourceFromObb("conejo1.png","isla1/story/6/"));
										
										isAnimatingConejo=false;
										finishConejo=true;
										// All three sequences end with the same test, so whichever
										// finishes last triggers finishCuento.
										if(finishPersonajes && finishConejo && finishNona ){
											finishCuento();
										}
								  }catch(Exception e){}
								    }
								}, 500); 
								 
							 
							 
							 
							  }catch(Exception e){}
							    }
							}, 500);
				  
				  
				  }catch(Exception e){}
				    }
				}, 500); 
				 
				 
			 
			 
			  }catch(Exception e){}
			    }
			}, 500); 
			 
			 
		 
		 
		  }catch(Exception e){}
		    }
		}, 500); 
		 }catch(Exception e){}
	 }
	 
	 /**
	  * Same five-step alternation for nona, without sound, at 300 ms per step: nona2 at 0, 600 and
	  * 1200 ms, and nona1 at 300, 900 and 1500 ms, when the guard clears and finishNona is set.
	  */
	 private  void startAnimationNona(){
		 
		 try{
		 
		 nona.setImageBitmap(AppUtils.loadResourceFromObb("nona2.png","isla1/story/6/"));
			
			android.os.Handler handler2 = new android.os.Handler(); 
			handler2.postDelayed(new Runnable() { 
			         public void run() { 
			  try{
				  nona.setImageBitmap(AppUtils.loadResourceFromObb("nona1.png","isla1/story/6/"));
					
			
			
			
			 android.os.Handler handler3 = new android.os.Handler(); 
			 handler3.postDelayed(new Runnable() { 
			         public void run() { 
			  try{

				 nona.setImageBitmap(AppUtils.loadResourceFromObb("nona2.png","isla1/story/6/"));
					
				
				
				
				 android.os.Handler handler4 = new android.os.Handler(); 
				 handler4.postDelayed(new Runnable() { 
				         public void run() { 
				  try{
					  nona.setImageBitmap(AppUtils.loadResourceFromObb("nona1.png","isla1/story/6/"));
						
						
						
						
						 android.os.Handler handler5 = new android.os.Handler(); 
						 handler5.postDelayed(new Runnable() { 
						         public void run() { 
						  try{

							 nona.setImageBitmap(AppUtils.loadResourceFromObb("nona2.png","isla1/story/6/"));
								
								
								
								
								 android.os.Handler handler6 = new android.os.Handler(); 
								 handler6.postDelayed(new Runnable() { 
								         public void run() { 
								  try{
									  nona.setImageBitmap(AppUtils.loadResourceFromObb("nona1.png","isla1/story/6/"));
										
										isAnimatingNona=false;
										finishNona=true;
										if(finishPersonajes && finishConejo && finishNona ){
											finishCuento();
										}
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
	 
	 
	 
	 /**
	  * Walks the activity's fragments and forwards to finishCuento on every Fragment_Isla1_History
	  * found. Nothing is called when the list is null or holds at most one fragment, and any
	  * exception is swallowed.
	  */
	 private void finishCuento(){
			try{
				List<Fragment> mFragment=activity.getSupportFragmentManager().getFragments();
				if (mFragment != null && mFragment.size() > 1){
				for(Fragment f: mFragment) {    
				    if(f instanceof Fragment_Isla1_History){
				    	Fragment_Isla1_History frag =(Fragment_Isla1_History)f;
				    	frag.finishCuento();
				    }
				}
				}
				}catch(Exception e){}
		}
	 
	 
	 /**
	  * Pending timers are not removed, so they may still run after the layout root is unbound,
	  * with their exceptions swallowed.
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
        
     }
  else  {
	  
	  // Runs only after onCreateView; it leaves the character images and finish flags untouched.
	  if(view!=null){
	  Log.v("States", "view!=null");
	  
	  stopSounds();
	  
	  
		ImageView interact=(ImageView)view.findViewById(R.id.interactpersonajes);
		interact.setVisibility(View.VISIBLE);
		
		  interact=(ImageView)view.findViewById(R.id.interactconejo);
			interact.setVisibility(View.VISIBLE);
		  
			interact=(ImageView)view.findViewById(R.id.interactnona);
			interact.setVisibility(View.VISIBLE);
		  
		  btnPersonajes.setClickable(false);
		  btnConejo.setClickable(false);
		  btnNona.setClickable(false);
	  
	  isAnimatingPersonajes =false;
      isAnimatingConejo=false;
      isAnimatingNona=false;
    
  }

  }
	 }
	 
	 /**
	  * Needs view to be set; otherwise it reposts itself every 50 ms until onCreateView has run.
	  * The cast requires each hint ImageView to have an AnimationDrawable background.
	  */
	 public void start(){
		 if(view!=null){
			 fxSounds.initSounds(activity, 3);
	      AnimationDrawable animInteractPersonajes;	
				ImageView interact=(ImageView)view.findViewById(R.id.interactpersonajes);
			animInteractPersonajes = (AnimationDrawable)interact.getBackground();
			animInteractPersonajes.start();  
			
			interact=(ImageView)view.findViewById(R.id.interactconejo);
			AnimationDrawable animInteractConejo;	
				
			animInteractConejo = (AnimationDrawable)interact.getBackground();
			animInteractConejo.start();
			
			interact=(ImageView)view.findViewById(R.id.interactnona);
			AnimationDrawable animInteractNona;	
				
			animInteractNona = (AnimationDrawable)interact.getBackground();
			animInteractNona.start();
			
			  // The buttons become clickable only after sounds and all three hint animations are
			  // started.
			  btnPersonajes.setClickable(true);
		 	  btnConejo.setClickable(true);
		 	  btnNona.setClickable(true);
				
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

/*
 * Shows the first story page of island 4: a background, a steering-wheel image and two outlined
 * title lines, with two tap targets that play sound effects. Tapping is off at creation. start()
 * shows the titles and waits five seconds. It then tells a Fragment_Isla4_History in the same
 * fragment manager to finish its cover, hides the titles, starts the animated tap hints and
 * enables both buttons. setUserVisibleHint calls start() on showing and stops sounds on hiding;
 * the shared isVisible flag lets a page hidden within those five seconds skip the reveal.
 */
package com.garleno.isla4.story;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
import com.garleno.pack.OutlineTextViewPortada;
import com.garleno.sounds.SoundManagerFfx;

import java.util.List;
import java.util.Locale;

public class Fragment_Isla4_History1v2 extends Fragment {
	MainActivity activity;
	View view;
	
	ImageView volante;
	
	OutlineTextViewPortada titulo1;
	OutlineTextViewPortada titulo2;	
	
	RelativeLayout relTotal;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * Set by start() and cleared on hiding or view destruction; the five-second step in start()
	 * reads it to decide whether to reveal the hints.
	 */
	private boolean isVisible=false;
	
	MediaPlayer speachSounds = new MediaPlayer();
	
	private boolean isAnimatingKika=false;
	/**
	 * True from an accepted wheel tap until the first image is restored 1500 ms later; taps in
	 * between play nothing.
	 */
	private boolean isAnimatingVolante=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		
		// AppUtils.isBarraBottom picks one of two layouts; both must contain every view id looked
		// up below, or findViewById returns null and the following calls fail.
		if(AppUtils.isBarraBottom){
       		view =  inflater.inflate(R.layout.fragment_isla4_history1v2_barra, container, false);
       	}else{
       		view =  inflater.inflate(R.layout.fragment_isla4_history1v2, container, false);
       	}
		
		Log.v("States", "onCreateView History 1");
		activity = (MainActivity) getActivity();
		
		relTotal = (RelativeLayout)view.findViewById(R.id.containerhistoria);	
		
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);	
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla4/story/1/"));
		
		
		// start() calls initSounds again, with 1, each time the page is shown.
		fxSounds.initSounds(activity, 2);
		
    	volante = (ImageView) view.findViewById(R.id.volante);
    	volante.setImageBitmap(AppUtils.loadResourceFromObb("volante1.png","isla4/story/1/"));
 
		titulo1 = (OutlineTextViewPortada) view.findViewById(R.id.titulo_portada1);
		titulo2 = (OutlineTextViewPortada) view.findViewById(R.id.titulo_portada2);
		titulo1.setTypeface(activity.getUtils().getTipoCN());
		titulo2.setTypeface(activity.getUtils().getTipoCN());
		titulo1.setText(" "+activity.getString(R.string.dinoadventures_portada_history4_text1).toUpperCase(Locale.getDefault()));
		titulo2.setText(" "+activity.getString(R.string.dinoadventures_portada_history4_text2).toUpperCase(Locale.getDefault()));
		
		Button btnvolante = (Button) view.findViewById(R.id.btnvolante);
		btnvolante.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isAnimatingVolante == false){
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_campo_1, 100);
					isAnimatingVolante = true;
					ImageView interactvolante = (ImageView) view.findViewById(R.id.interactvolante);
					interactvolante.setVisibility(View.INVISIBLE);
					startAnimationVolante();
				}
			}
		});
		// Both buttons stay unclickable until the five-second step in start() enables them.
		btnvolante.setClickable(false);
		
		Button btnkika = (Button) view.findViewById(R.id.btnkika);
		btnkika.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isAnimatingKika == false){
					isAnimatingKika = true;
					ImageView interactkika = (ImageView) view.findViewById(R.id.interactkika);
					interactkika.setVisibility(View.INVISIBLE);
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.isla4_history_chew_crackers, 100);
					// This tap changes no image; the handler only releases the lock after 1000 ms,
					// so repeated taps within a second play one sound.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {  
							isAnimatingKika = false;
						}
					}, 1000);
				}
			}
		});
		btnkika.setClickable(false);
		
		return view;
	}
	
	/**
	 * Swaps in the second wheel frame and restores the first after 1500 ms; the Handler binds to
	 * the click's UI thread, and errors while restoring are swallowed.
	 */
	private void startAnimationVolante(){
	    volante.setImageBitmap(AppUtils.loadResourceFromObb("volante2.png","isla4/story/1/"));
	    Handler handler = new Handler();
       	handler.postDelayed(new Runnable() {
            @Override
            public void run() {  
            	try{
            		volante.setImageBitmap(AppUtils.loadResourceFromObb("volante1.png","isla4/story/1/"));
            		isAnimatingVolante = false;
            	}catch(Exception ex){	        		
	        	}
            }
        }, 1500);		
	}
	
	/**
	 * Callable before onCreateView: while view is null it re-posts itself every 100 ms until the
	 * view exists, and only then schedules the reveal.
	 */
	public void start(){
		Log.v("States", "start");
		if(view!=null){		
			isVisible = true;		
    		titulo1.setVisibility(View.VISIBLE);
    		titulo2.setVisibility(View.VISIBLE);
    		
    		fxSounds.initSounds(activity, 1);    		
    		Handler handler = new Handler();
    		// Example: shown at 0 ms and hidden at 3000 ms, isVisible is false at 5000 ms, so the
    		// cover is still finished but the titles stay up and the buttons stay disabled.
    		handler.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				try {
    					// Runs before the visibility check, so the cover is finished even if this
    					// page was hidden in the meantime.
    					finishPortada();
    					if (!isVisible) return;
    					titulo1.setVisibility(View.GONE);
    		    		titulo2.setVisibility(View.GONE);
    					ImageView interactvolante = (ImageView) view.findViewById(R.id.interactvolante);
    					interactvolante.setVisibility(View.VISIBLE);
    					
    					ImageView interactkika = (ImageView) view.findViewById(R.id.interactkika);
    					interactkika.setVisibility(View.VISIBLE);
    					
    					((AnimationDrawable)((ImageView) view.findViewById(R.id.interactvolante)).getBackground()).start();
    					((AnimationDrawable)((ImageView) view.findViewById(R.id.interactkika)).getBackground()).start();
    				
    					Button btnvolante = (Button) view.findViewById(R.id.btnvolante);
    					btnvolante.setClickable(true);
    					Button btnkika = (Button) view.findViewById(R.id.btnkika);
    					btnkika.setClickable(true);
    					
    				} catch (Exception ex) {
    				}
    			}
    		}, 5000);
		}else{
			// View not created yet: retry shortly
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						start();
					} catch (Exception ex) {
					}
				}
			}, 100);
		}
	}
	
	private void finishPortada(){
		try{
			List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
			// Searches only when more than one fragment is attached and stops at the first
			// Fragment_Isla4_History; errors are swallowed here, so the caller's reveal still goes
			// on.
			if(fragmentList != null && fragmentList.size()>1){
	    		for(Fragment f : fragmentList){
	    			if(f instanceof Fragment_Isla4_History){
	    				Fragment_Isla4_History portada = (Fragment_Isla4_History) f;
	    				portada.finishPortada();
	    				break;
	    			}
	    		}
			}
		}catch(Exception ex){
		}
	}
	
	/**
	 * Errors are swallowed, so a second call, as onDestroyView makes after a hide, does not throw
	 * to the caller.
	 */
	private void stopSounds() {
		try{	   
			if(speachSounds!=null){				
				if(speachSounds.isPlaying()){
					speachSounds.stop();
					speachSounds.release();
				}else{
					speachSounds.release();
				}
			} 
			if(fxSounds!=null){
				fxSounds.stopReleaseSound();
			}
        }catch(Exception ex){        		
    	}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.v("States", "setUserVisibleHint boolean= "+ isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);		
        // Hiding acts only once a view exists; showing always goes through start(), which waits
        // for the view itself.
        if(!isVisibleToUser){
        	if(view!=null){
        		isVisible = false;
        		stopSounds();
        	}
        }else{    
        	start();
        }	
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the flag cleared, a pending five-second step returns after finishing the cover
		// instead of touching the destroyed page.
		isVisible = false;
		stopSounds();
		Log.v("States", "onDestroyView History 1");
		if(relTotal!=null){
			AppUtils.unbindDrawables(relTotal);
		}
		if(fxSounds!=null){
			fxSounds.stopReleaseSound();
		}
    }	
}

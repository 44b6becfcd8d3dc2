/*
 * Shows the third story page of island 4: a background and two tappable figures, each of which
 * plays a sound and shows a second image for 1500 ms. Both buttons start unclickable. When the
 * page is shown with a view, setUserVisibleHint enables them and starts the hint animations; on
 * hiding it disables them and makes the hints visible again for the next showing. Each figure has
 * its own busy flag, so both can animate at once. onDestroyView releases sounds and unbinds
 * drawables.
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
import com.garleno.sounds.SoundManagerFfx;

public class Fragment_Isla4_History3v2 extends Fragment {
	
	MainActivity activity;
	View view;
	
	ImageView lip;
	ImageView volante;
	
	RelativeLayout relTotal;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	
	MediaPlayer speachSounds = new MediaPlayer();
	
	private boolean isViewVisible = false;
	private boolean isAnimatingLip = false;
	private boolean isAnimatingVolante= false;
	
	Button btn_lip, btn_volante;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		view =  inflater.inflate(R.layout.fragment_isla4_history3v2, container, false);
		activity = (MainActivity) getActivity();
		
		relTotal = (RelativeLayout)view.findViewById(R.id.containerhistoria);	
		
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);	
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla4/story/3/"));
		
		lip = (ImageView) view.findViewById(R.id.lip);
		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png","isla4/story/3/"));
		
		volante = (ImageView) view.findViewById(R.id.volante);
    	volante.setImageBitmap(AppUtils.loadResourceFromObb("volante1.png","isla4/story/3/"));
    	
		fxSounds.initSounds(activity, 1);
		
		btn_lip = (Button) view.findViewById(R.id.btnlip);
		btn_lip.setClickable(false);
		btn_lip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This local lip is the tap hint R.id.interactlip and shadows the field holding
				// the figure image; the hint hides on every tap, even one ignored during the swap.
				ImageView lip = (ImageView) view.findViewById(R.id.interactlip);
				lip.setVisibility(View.GONE);
				
				if(isAnimatingLip == false){
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.isla4_history_tuba_fanfar, 100);
					isAnimatingLip = true;
					startAnimationLip();
				}
				
			}
		});
		
		btn_volante = (Button) view.findViewById(R.id.btnvolante);
		btn_volante.setClickable(false);
		btn_volante.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same shadowing: this volante is the hint view, not the wheel image field that
				// startAnimationVolante swaps.
				ImageView volante = (ImageView) view.findViewById(R.id.interactvolante);
				volante.setVisibility(View.GONE);
				if(isAnimatingVolante == false){
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.isla4_history_bip, 100);
					isAnimatingVolante = true;
					startAnimationVolante();
				}
			}
		});
		
		return view;
	}
	

	/**
	 * Shows volante2 for 1500 ms, then restores volante1 and clears the busy flag; errors while
	 * restoring are swallowed.
	 */
	private void startAnimationVolante() {
		volante.setImageBitmap(AppUtils.loadResourceFromObb("volante2.png","isla4/story/3/"));
	    Handler handler = new Handler();
       	handler.postDelayed(new Runnable() {
            @Override
            public void run() {  
            	try{
            		volante.setImageBitmap(AppUtils.loadResourceFromObb("volante1.png","isla4/story/3/"));
            		isAnimatingVolante = false;
            	}catch(Exception ex){	        		
	        	}
            }
        }, 1500);		
	}


	/**
	 * Same pattern for the lip image; the flag stays true until the restore runs, so taps during
	 * those 1500 ms play no sound.
	 */
	private void startAnimationLip(){
	    lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png","isla4/story/3/"));
	    Handler handler = new Handler();
       	handler.postDelayed(new Runnable() {
            @Override
            public void run() {  
            	try{
            		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png","isla4/story/3/"));
            		isAnimatingLip = false;
            	}catch(Exception ex){	        		
	        	}
            }
        }, 1500);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.v("States", "setUserVisibleHint boolean= "+ isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
        // Hints are made visible on hiding as well as on showing, so a page whose hints were
        // tapped shows them again next time.
        if(!isVisibleToUser){
        	isViewVisible = false;
        	if(view != null){
				ImageView lip = (ImageView) view.findViewById(R.id.interactlip);
				lip.setVisibility(View.VISIBLE);
				ImageView volante = (ImageView) view.findViewById(R.id.interactvolante);
				volante.setVisibility(View.VISIBLE);
				
				btn_lip.setClickable(false);
				btn_volante.setClickable(false);				
        	}
        }else{    
        	// Without a view nothing is enabled, so the buttons stay unclickable until a visible
        	// hint arrives after onCreateView.
        	if(view != null){
        		isViewVisible = true;
        		ImageView lip = (ImageView) view.findViewById(R.id.interactlip);
				lip.setVisibility(View.VISIBLE);
				ImageView volante = (ImageView) view.findViewById(R.id.interactvolante);
				volante.setVisibility(View.VISIBLE);
				
				((AnimationDrawable)((ImageView) view.findViewById(R.id.interactlip)).getBackground()).start();
				((AnimationDrawable)((ImageView) view.findViewById(R.id.interactvolante)).getBackground()).start();
				
				btn_lip.setClickable(true);
				btn_volante.setClickable(true);
			}
        }	
	}
	
	/**
	 * Releases the speech player and the effect sounds before unbinding the layout's drawables.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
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
		
		if(relTotal != null){
			AppUtils.unbindDrawables(relTotal);
		}
    }	
}

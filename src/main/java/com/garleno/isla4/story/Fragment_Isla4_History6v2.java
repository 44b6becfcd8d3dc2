/*
 * Shows the story page that closes the tale. Tapping the lip button hides its hint, plays a sound
 * and shows lip2.png for 1500 ms. After that, lip1.png returns and finishCuento disables the
 * page's controls and tells any Fragment_Isla4_History held by the activity to finish the story.
 * setUserVisibleHint switches the hint and clickability and also releases speachSounds when the
 * page is hidden. onDestroyView releases the sounds and the container's drawables.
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

import java.util.List;

public class Fragment_Isla4_History6v2 extends Fragment {
	View view;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	RelativeLayout relTotal;
	MainActivity p;
	ImageView lip;
	MediaPlayer speachSounds=new MediaPlayer();
	private boolean isViewVisible = false;
	private boolean isAnimatingLip = false;
	Button btn_lip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Picks the _barra layout when AppUtils.isBarraBottom is set. Both layouts need every id
		// used below.
		if(AppUtils.isBarraBottom==true){
		view = inflater.inflate(R.layout.fragment_isla4_history6v2_barra, container, false);
		}else{
			view = inflater.inflate(R.layout.fragment_isla4_history6v2, container, false);
		}
		p = (MainActivity)getActivity();
		relTotal=(RelativeLayout) view.findViewById(R.id.containerhistoria);
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap((AppUtils.loadResourceFromObb("fondo.jpg", "isla4/story/6/")));

		ImageView dino=(ImageView) view.findViewById(R.id.dino);
		dino.setImageBitmap((AppUtils.loadResourceFromObb("dino.png", "isla4/story/6/")));

		lip=(ImageView) view.findViewById(R.id.lip);
		lip.setImageBitmap((AppUtils.loadResourceFromObb("lip1.png", "isla4/story/6/")));

		btn_lip = (Button)view.findViewById(R.id.btnlip);
		btn_lip.setClickable(false);
		btn_lip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView) view.findViewById(R.id.interactlip)).setVisibility(View.GONE);
				if(!isAnimatingLip){
					// The tap sound plays at volume 30, lower than the 100 used on page 5.
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.isla4_history_ta_da,(float)30.0);
					isAnimatingLip = true;
					startAnimationLip();
				}
			}
		});

		fxSounds.initSounds(p, 2);

		return view;

	}

	private void startAnimationLip() {
		lip.setImageBitmap((AppUtils.loadResourceFromObb("lip2.png", "isla4/story/6/")));
		Handler handler2 = new Handler(); 
		handler2.postDelayed(new Runnable() { 
			public void run() { 
				// Each completed swap both resets the guard and ends the story. If setImageBitmap
				// throws, the flag reset and finishCuento are both skipped.
				try {
					lip.setImageBitmap((AppUtils.loadResourceFromObb("lip1.png", "isla4/story/6/")));
					isAnimatingLip = false;
					finishCuento();
				} catch(Exception e) {

				}

			} 
		}, 1500); 
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.v("States", "setUserVisibleHint boolean= " + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			isViewVisible = false;
			if (view != null) {
				// Hiding the page releases speachSounds. When onDestroyView later calls stopSounds
				// again, isPlaying throws IllegalStateException on the released player and the
				// catch absorbs it.
				stopSounds();
				((ImageView) view.findViewById(R.id.interactlip)).setVisibility(View.VISIBLE);
				btn_lip.setClickable(false);
			}
		} else {
			if (view != null) {
				isViewVisible = true;
				((ImageView) view.findViewById(R.id.interactlip)).setVisibility(View.VISIBLE);
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactlip)).getBackground()).start();
				btn_lip.setClickable(true);
			}
		}
	}
	
	/**
	 * Disables every control under relTotal first, then searches the activity's fragment manager.
	 * The search only runs when more than one fragment is registered, and each
	 * Fragment_Isla4_History found gets finishCuento. Any exception is ignored, leaving the page
	 * disabled.
	 */
	private void finishCuento(){
		try{
			AppUtils.disableEnableControls(false, relTotal);
			List<Fragment> tmp = p.getSupportFragmentManager().getFragments();
			if(tmp != null){
				if(tmp.size() > 1){
					for(Fragment f : tmp){
						if(f instanceof Fragment_Isla4_History){
							Fragment_Isla4_History cactus = (Fragment_Isla4_History)f;
							cactus.finishCuento();
						}
					}
				}
			}
		}catch(Exception e){
			
		}
	}
	
	private void stopSounds(){		
		try {
			if(speachSounds!=null){
				if(speachSounds.isPlaying()){
					speachSounds.stop();
					speachSounds.release();
				}else{
					speachSounds.release();
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		//El sonido se tiene que liberar
		stopSounds();
		// fxSounds is released after speachSounds, whether or not a tap ever played a sound.
		if(fxSounds != null){
			fxSounds.stopReleaseSound();
		}

		// Skipped when onCreateView never ran and relTotal is still null.
		if(relTotal != null){
			AppUtils.unbindDrawables(relTotal);
		}
	}

}

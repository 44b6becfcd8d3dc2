/*
 * Shows one story page where a single character, lip, reacts to taps. The button hides its hint
 * icon, plays R.raw.sfx_misterio and shows lip2.png for 2000 ms before lip1.png returns.
 * setUserVisibleHint restarts the hint animation and switches the button's clickability.
 * onDestroyView frees the sound objects and the container's drawables. Unlike pages 4 and 6, this
 * page inflates a single layout with no barra variant.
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

public class Fragment_Isla4_History5v2 extends Fragment {
	View view;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	RelativeLayout relTotal;
	MainActivity p;
	ImageView lip;
	MediaPlayer speachSounds=new MediaPlayer();
	private boolean isViewVisible = false;
	/**
	 * True from a tap until the delayed restore. For those 2000 ms it blocks a repeat sound and an
	 * overlapping restore.
	 */
	private boolean isAnimatingLip = false;
	Button btn_lip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_isla4_history5v2, container, false);
		p = (MainActivity)getActivity();
		relTotal=(RelativeLayout) view.findViewById(R.id.containerhistoria);
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap((AppUtils.loadResourceFromObb("fondo.jpg", "isla4/story/5/")));

		// cacau is only a local here: it gets its image once and is never touched again.
		ImageView cacau=(ImageView) view.findViewById(R.id.cacau);
		cacau.setImageBitmap((AppUtils.loadResourceFromObb("cacau.png", "isla4/story/5/")));

		lip=(ImageView) view.findViewById(R.id.lip);
		lip.setImageBitmap((AppUtils.loadResourceFromObb("lip1.png", "isla4/story/5/")));

		btn_lip = (Button)view.findViewById(R.id.btnlip);
		btn_lip.setClickable(false);
		btn_lip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView) view.findViewById(R.id.interactlip)).setVisibility(View.GONE);
				if(!isAnimatingLip){
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_misterio,(float)100.0);
					isAnimatingLip = true;
					startAnimationLip();
				}
			}
		});

		fxSounds.initSounds(p, 2);

		return view;

	}

	private void startAnimationLip() {
		lip.setImageBitmap((AppUtils.loadResourceFromObb("lip2.png", "isla4/story/5/")));
		// The restore is posted on the UI thread. Its 2000 ms delay is longer than the 1500 ms
		// used on the other pages.
		Handler handler2 = new Handler(); 
		handler2.postDelayed(new Runnable() { 
			public void run() { 
				try {
					lip.setImageBitmap((AppUtils.loadResourceFromObb("lip1.png", "isla4/story/5/")));
					isAnimatingLip = false;
				} catch(Exception e) {

				}

			} 
		}, 2000); 
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.v("States", "setUserVisibleHint boolean= " + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		// Leaving view makes the hint visible again, so it is already showing when the user
		// returns.
		if (!isVisibleToUser) {
			isViewVisible = false;
			if (view != null) {
				((ImageView) view.findViewById(R.id.interactlip)).setVisibility(View.VISIBLE);
				btn_lip.setClickable(false);
			}
		} else {
			// The null check covers hints delivered before onCreateView. The interactlip
			// background must be an AnimationDrawable, or the cast throws.
			if (view != null) {
				isViewVisible = true;
				((ImageView) view.findViewById(R.id.interactlip)).setVisibility(View.VISIBLE);
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactlip)).getBackground()).start();
				btn_lip.setClickable(true);
			}
		}
	}

	/**
	 * Releases speachSounds, stopping it first only if it is playing. Any exception, such as
	 * isPlaying on an already released player, is swallowed.
	 */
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
		// Sound cleanup runs before the drawables are unbound.
		super.onDestroyView();

		//El sonido se tiene que liberar
		stopSounds();
		if(fxSounds != null){
			fxSounds.stopReleaseSound();
		}

		if(relTotal != null){
			AppUtils.unbindDrawables(relTotal);
		}
	}

}

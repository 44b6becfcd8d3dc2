/*
 * Shows one story page with a background and two tappable characters, kika and cacau, each with
 * its own button: a tap hides that character's hint icon, plays a sound and shows the character's
 * second frame for 1500 ms before the first frame returns. setUserVisibleHint shows the hint
 * icons, restarts their animations and switches the buttons' clickability as the page enters and
 * leaves view. onDestroyView releases the sound objects and the drawables. Every image comes from
 * AppUtils.loadResourceFromObb under isla4/story/4/.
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

public class Fragment_Isla4_History4v2 extends Fragment {
	View view;
	/**
	 * fxSounds is set up with initSounds in onCreateView and released with stopReleaseSound in
	 * onDestroyView.
	 */
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	RelativeLayout relTotal;
	MainActivity p;
	ImageView kika,cacau;
	MediaPlayer speachSounds=new MediaPlayer();
	private boolean isViewVisible = false;
	/**
	 * Each flag is set when its character's frame swap starts and cleared by the delayed restore.
	 * Taps during the swap therefore neither replay the sound nor queue a second restore.
	 */
	private boolean isAnimatingKika = false;
	private boolean isAnimatingCacau = false;
	Button btn_kika,btn_cacau;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Picks the _barra layout variant when AppUtils.isBarraBottom is set. Both layouts must
		// contain every id looked up below, or findViewById returns null and the setters throw.
		if(AppUtils.isBarraBottom==true){
			view = inflater.inflate(R.layout.fragment_isla4_history4v2_barra, container, false);
		}else{
			view = inflater.inflate(R.layout.fragment_isla4_history4v2, container, false);
		}

		// The cast assumes the host activity is a MainActivity; p is later handed to initSounds.
		p = (MainActivity)getActivity();
		relTotal=(RelativeLayout) view.findViewById(R.id.containerhistoria);
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap((AppUtils.loadResourceFromObb("fondo.jpg", "isla4/story/4/")));

		kika=(ImageView) view.findViewById(R.id.kika);
		kika.setImageBitmap((AppUtils.loadResourceFromObb("kika1.png", "isla4/story/4/")));
		cacau=(ImageView) view.findViewById(R.id.cacau);
		cacau.setImageBitmap((AppUtils.loadResourceFromObb("cacau1.png", "isla4/story/4/")));

		btn_kika = (Button)view.findViewById(R.id.btnkika);
		btn_kika.setClickable(false);
		btn_kika.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView) view.findViewById(R.id.interactkika)).setVisibility(View.GONE);
				if(!isAnimatingKika){
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.isla4_history_fdn_creature_small_hup_03,(float)40.0);
					isAnimatingKika = true;
					startAnimationKika();
				}
			}
		});

		btn_cacau = (Button)view.findViewById(R.id.btncacau);
		btn_cacau.setClickable(false);
		btn_cacau.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((ImageView) view.findViewById(R.id.interactcacau)).setVisibility(View.GONE);
				if(!isAnimatingCacau){
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.isla4_history_womanvocalhumm,(float)100.0);
					isAnimatingCacau = true;
					startAnimationCacau();
				}
			}
		});

		fxSounds.initSounds(p, 2);

		return view;

	}

	private void startAnimationKika() {
		kika.setImageBitmap((AppUtils.loadResourceFromObb("kika2.png", "isla4/story/4/")));
		// The Handler is created on the UI thread from the click, so the restore runs there 1500
		// ms later.
		Handler handler2 = new Handler(); 
		handler2.postDelayed(new Runnable() { 
			public void run() { 
				// If restoring throws before the flag is reset, the exception is dropped and
				// isAnimatingKika stays true. Later taps on kika then only hide the hint.
				try {
					kika.setImageBitmap((AppUtils.loadResourceFromObb("kika1.png", "isla4/story/4/")));
					isAnimatingKika = false;
				} catch(Exception e) {

				}

			} 
		}, 1500); 
	}

	private void startAnimationCacau() {
		cacau.setImageBitmap((AppUtils.loadResourceFromObb("cacau2.png", "isla4/story/4/")));
		Handler handler2 = new Handler(); 
		handler2.postDelayed(new Runnable() { 
			public void run() { 
				try {
					cacau.setImageBitmap((AppUtils.loadResourceFromObb("cacau1.png", "isla4/story/4/")));
					isAnimatingCacau = false;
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
			// The hint can arrive before onCreateView has built the view, hence the null check.
			if (view != null) {
				((ImageView) view.findViewById(R.id.interactcacau)).setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.interactkika)).setVisibility(View.VISIBLE);
				btn_kika.setClickable(false);
				btn_cacau.setClickable(false);
			}
		} else {
			if (view != null) {
				// Both hint backgrounds must be AnimationDrawable in the layout, or the casts
				// throw ClassCastException. Starting them here restarts the hint animation each
				// time the page becomes visible.
				isViewVisible = true;
				((ImageView) view.findViewById(R.id.interactcacau)).setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.interactkika)).setVisibility(View.VISIBLE);
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactcacau)).getBackground()).start();
				((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactkika)).getBackground()).start();
				btn_kika.setClickable(true);
				btn_cacau.setClickable(true);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		//El sonido se tiene que liberar
		if(speachSounds!=null){
			// stop is called only while playing; both branches then release, so the player is
			// freed once here.
			if(speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds.release();
			}else{
				speachSounds.release();
			}
		}
		if(fxSounds != null){
			fxSounds.stopReleaseSound();
		}
		// Skipped when onCreateView never ran and relTotal is still null.
		if(relTotal != null){
			AppUtils.unbindDrawables(relTotal);
		}
	}

}

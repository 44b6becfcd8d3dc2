/*
 * Shows the second story page of island 4: a background, a swaying astronaut and a second
 * character, each with a tap target that plays a sound and briefly swaps to a second image.
 * Buttons start unclickable. When the page is shown, setUserVisibleHint enables them, restarts the
 * hint animations and starts the sway loop; on hiding it disables them, resets the hints and
 * cancels the sway. startAnimationBalanceo runs again at the end of each seven-second cycle while
 * isViewVisible is true, and it keeps the running set in balanceoSet. onDestroyView releases
 * sounds and unbinds drawables.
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
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Fragment_Isla4_History2v2 extends Fragment{	
	
	MainActivity activity;
	View view;
	
	ImageView kika;
	ImageView astronauta;
	
    RelativeLayout relTotal;
    
    Button btn_kika, btn_astronauta;
    
    private SoundManagerFfx fxSounds = new SoundManagerFfx();
    MediaPlayer speachSounds = new MediaPlayer();
    MediaPlayer cacauSounds = new MediaPlayer();
    
    /**
     * Gate for the sway loop: read at the end of each cycle, and set true only when the page is
     * shown with a view.
     */
    private boolean isViewVisible = false;
    private boolean isAnimatingKika = false; 
    private boolean isAnimatingAstronauta = false;
    /**
     * Most recently started sway set, kept so hiding can cancel the cycle in progress.
     */
    private AnimatorSet balanceoSet;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		view =  inflater.inflate(R.layout.fragment_isla4_history2v2, container, false);
		activity = (MainActivity) getActivity();
		
		relTotal = (RelativeLayout)view.findViewById(R.id.containerhistoria);
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);	
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla4/story/2/"));
		
    	astronauta = (ImageView) view.findViewById(R.id.astronauta);
    	astronauta.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png","isla4/story/2/"));
	
    	kika  = (ImageView) view.findViewById(R.id.kika);
    	kika.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png","isla4/story/2/"));
    	
    	btn_kika = (Button) view.findViewById(R.id.btnkika);
    	btn_kika.setClickable(false);
    	btn_kika.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// The hint disappears on every tap, even one ignored while the image is still
				// swapped.
				ImageView interactkika = (ImageView) view.findViewById(R.id.interactkika);
				interactkika.setVisibility(View.GONE);
				if(isAnimatingKika == false){
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.isla4_history_girl_laughs, 100);
					isAnimatingKika = true;
					startAnimationKika();
				}
			}
		});
    	
    	btn_astronauta = (Button) view.findViewById(R.id.btnastronauta);
    	btn_astronauta.setClickable(false);
    	btn_astronauta.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView interactastronauta = (ImageView) view.findViewById(R.id.interactastronauta);
				interactastronauta.setVisibility(View.GONE);
				
				if(isAnimatingAstronauta == false){
					// Played at volume 70, below the 100 used for the other tap.
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.isla4_history_human_voice, 70);
					isAnimatingAstronauta = true;
					startAnimationAstronauta();
				}
			}
		});
    	
    	fxSounds.initSounds(activity, 1);
		return view;
	}

	private void startAnimationKika(){
		kika.setImageBitmap(AppUtils.loadResourceFromObb("cacau2.png","isla4/story/2/"));
		Handler handler = new Handler();
       	handler.postDelayed(new Runnable() {
            @Override
            public void run() {  
            	try{
            		kika.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png","isla4/story/2/"));
            		isAnimatingKika = false;
            	}catch(Exception ex){	        		
	        	}
            }
        }, 1500);
	}
	
	/**
	 * Same swap pattern as startAnimationKika, but the second image is held for 2000 ms instead of
	 * 1500.
	 */
	private void startAnimationAstronauta(){
	    astronauta.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png","isla4/story/2/"));
	    Handler handler = new Handler();
       	handler.postDelayed(new Runnable() {
            @Override
            public void run() {  
            	try{
            		astronauta.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png","isla4/story/2/"));
            		isAnimatingAstronauta = false;
            	}catch(Exception ex){	        		
	        	}
            }
        }, 2000);	
	}
	
	// Random swaying of the astronaut, restarted while the page is visible
	private void startAnimationBalanceo() {
		try{
			// Four offsets are drawn fresh on each call, so every seven-second cycle traces a new
			// path.
			int x1 = AppUtils.getRandom(-5, 5);
			int x2 = AppUtils.getRandom(-5, 5);
			int y1 = AppUtils.getRandom(-5, 5);
			int y2 = AppUtils.getRandom(-5, 5);
			
			// Eleven keyframes over 7000 ms with a linear interpolator give ten 700 ms legs; with
			// x1 = 3 and x2 = -2 the path is 0, 3, 0, -3, 0, -2, 0, 2, 0, 3, 0, so each cycle ends
			// where the next begins.
			ObjectAnimator animatorH = ObjectAnimator.ofFloat(astronauta, "translationX", 0f, x1, 0f, -x1, 0f, x2, 0f, -x2, 0f, x1, 0f).setDuration(7000);
			animatorH.setInterpolator(new LinearInterpolator());	
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(astronauta, "translationY", 0f, y1, 0f, -y1, 0f, y2, 0f, -y2, 0f, y1, 0f).setDuration(7000);
			animatorY.setInterpolator(new LinearInterpolator());	
		    
			AnimatorSet aSet = new AnimatorSet();
			aSet.setInterpolator(new LinearInterpolator());
			// Both axes play together, so the astronaut moves along both keyframe paths in step.
			aSet.play(animatorH).with(animatorY);
			balanceoSet = aSet;
			aSet.start();
			
			// Added after start(), which still catches the end, since the end comes seven seconds
			// later.
			aSet.addListener(new AnimatorListenerAdapter() {
		        @Override
		        public void onAnimationStart(Animator animation) {
		        }
		        @Override
		        public void onAnimationEnd(Animator animation) {
		        	try{
		        		// A cycle that ends while the page is hidden does not schedule another,
		        		// which is what stops the loop.
		        		if(isViewVisible==true){
		        			startAnimationBalanceo();
		        		}
		        	}catch(Exception ex){
		        	}
		        }
		    });
		}catch(Exception ex){
			
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the flag lets a running sway cycle finish without starting another.
		isViewVisible = false;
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
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.v("States", "setUserVisibleHint boolean= "+ isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);		
        // On hide, the hints are reset to visible for the next showing and the buttons are
        // disabled. The current sway cycle is cancelled, which ends the loop.
        if(!isVisibleToUser){
        	// Cleared before cancel(), so any end callback from the cancelled cycle finds it false
        	// and does not restart the sway.
        	isViewVisible = false;
        	if(balanceoSet != null){
        		balanceoSet.cancel();
        	}
        	if(view != null){
        		ImageView interactkika = (ImageView) view.findViewById(R.id.interactkika);
        		interactkika.setVisibility(View.VISIBLE);
				ImageView interactastronauta = (ImageView) view.findViewById(R.id.interactastronauta);
				interactastronauta.setVisibility(View.VISIBLE);
				
				btn_kika.setClickable(false);
				btn_astronauta.setClickable(false);
        	}
        }else{    
        	// With no view yet, showing does nothing here, so the buttons and the sway wait for a
        	// later visible hint.
        	if(view != null){
        		isViewVisible = true;
        		ImageView interactkika = (ImageView) view.findViewById(R.id.interactkika);
        		interactkika.setVisibility(View.VISIBLE);
				ImageView interactastronauta = (ImageView) view.findViewById(R.id.interactastronauta);
				interactastronauta.setVisibility(View.VISIBLE);
				
				((AnimationDrawable)((ImageView) view.findViewById(R.id.interactkika)).getBackground()).start();
				((AnimationDrawable)((ImageView) view.findViewById(R.id.interactastronauta)).getBackground()).start();
				
				btn_kika.setClickable(true);
				btn_astronauta.setClickable(true);
				
				// Started last, after isViewVisible is true, since the loop's end callback reads
				// that flag.
				startAnimationBalanceo();
        	}        	
        }	
	}	
}

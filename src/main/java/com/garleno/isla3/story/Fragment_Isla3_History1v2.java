/*
 * Runs the story cover page with camera and boat taps, loading the background and flash images
 * from the OBB and setting the two upper-case titles. Each time the page is shown, start() begins
 * a rocking loop on the background and a looping ship sound, then posts a 5000 ms cover timer.
 * When that timer fires it notifies the parent Fragment_Isla3_History, hides the titles and
 * enables the taps. Hiding cancels the rock, restores the hints, disables the taps and releases
 * the sounds. The isVisible flag is shared by start(), the rocking listener and the cover timer,
 * and it is what ends the loop.
 */
package com.garleno.isla3.story;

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
import com.garleno.pack.OutlineTextViewPortada;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;
import java.util.Locale;

public class Fragment_Isla3_History1v2 extends Fragment{
	
	MainActivity activity;
	
	ImageView fondo;
	ImageView flash;
	
	RelativeLayout relTotal;
	
	OutlineTextViewPortada titulo1;
	OutlineTextViewPortada titulo2;
	
	View view;
	ObjectAnimator rotateFondo;
	
	//sonidos
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	
	/**
	 * isAnimatingFlash ignores repeat camera taps until the 200 ms flash ends. isAnimatingBarco is
	 * read by the next rocking cycle, which then uses the wider swing.
	 */
	private boolean isAnimatingFlash=false,isAnimatingBarco = false;
	
	MediaPlayer speachSounds = new MediaPlayer();
	
	/**
	 * Set by start() and cleared on hide and in onDestroyView. The rocking loop and the cover
	 * timer check it so they stop once the page leaves the screen.
	 */
	private boolean isVisible = false;
	
	/**
	 * Kept as a field so start() can drop a pending cover timer before posting a new one, leaving
	 * only one 5000 ms countdown.
	 */
	private final Handler handlerPortada = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_isla3_history1v2, container, false);
		Log.v("States", "onCreateView History 1");
		activity = (MainActivity) getActivity();
		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);
		fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla3/story/1/"));
		flash = (ImageView) view.findViewById(R.id.flash);
		flash.setImageBitmap(AppUtils.loadResourceFromObb("flash.png", "isla3/story/1/"));
		
		titulo1=(OutlineTextViewPortada)view.findViewById(R.id.titulo_portada1);
		titulo2=(OutlineTextViewPortada)view.findViewById(R.id.titulo_portada2);
		titulo1.setTypeface(activity.getUtils().getTipoCN());
		titulo2.setTypeface(activity.getUtils().getTipoCN());
		// Each title is upper-cased with the default locale's rules and gets a leading space.
		titulo1.setText(" "+activity.getString(R.string.dinoadventures_portada_history3_text1).toUpperCase(Locale.getDefault()));
		titulo2.setText(" "+activity.getString(R.string.dinoadventures_portada_history3_text2).toUpperCase(Locale.getDefault()));
		
		Button btncamera = (Button) view.findViewById(R.id.btncamera);
		btncamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isAnimatingFlash){
					((ImageView)view.findViewById(R.id.interactcamera)).setVisibility(View.INVISIBLE);
					fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_camara, 100f);
					isAnimatingFlash=true;
					
					startAnimationFlash();
				}
			}
		});
		// Both tap buttons start unclickable. The cover timer in start() enables them 5000 ms
		// after the page is shown.
		btncamera.setClickable(false);
		Button btnbarco = (Button) view.findViewById(R.id.btnbarco);
		btnbarco.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isAnimatingBarco){
					((ImageView)view.findViewById(R.id.interactbarco)).setVisibility(View.INVISIBLE);
					isAnimatingBarco=true;
				}
			}
		});
		btnbarco.setClickable(false);
		fxSounds.initSounds(activity, 1);
		return view;
	}



	

	/**
	 * Shows the flash overlay and hides it 200 ms later, then clears isAnimatingFlash so the
	 * camera accepts another tap. Exceptions in the delayed step are swallowed.
	 */
	private void startAnimationFlash() {		
		flash.setVisibility(View.VISIBLE);		
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {		      
			@Override
	        public void run() {
	        	try{
	        		flash.setVisibility(View.INVISIBLE);
					isAnimatingFlash=false;
	        	}catch(Exception e){
	        		/*Nothing*/
	        	}
	        }
	    }, 200);	
	}
	
	/**
	 * Rocks the background once, and on end calls itself with the opposite _first while isVisible
	 * holds. The tilt therefore alternates -1 and +1 degrees, 2000 ms per cycle. A pending boat
	 * tap replaces one cycle with a 5000 ms swing through -3, 3, -3 degrees. The flag is then
	 * cleared, so only that one cycle uses the swing.
	 */
	private void startAnimationFondo(final boolean _first) {
		try{
			if(isAnimatingBarco){
				rotateFondo =  ObjectAnimator.ofFloat(fondo, "rotation", 0, -3,0,3,0,-3,0).setDuration(5000);
				isAnimatingBarco=false;
			}else if(_first) rotateFondo =  ObjectAnimator.ofFloat(fondo, "rotation", 0, -1,0).setDuration(2000);
			else rotateFondo =  ObjectAnimator.ofFloat(fondo, "rotation", 0, 1,0).setDuration(2000);
			rotateFondo.setInterpolator(new LinearInterpolator());
			rotateFondo.start();
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(rotateFondo);
			animatorSet.start();
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
         		   // Trace: start() passes true (tilt to -1), this end passes false (+1), the next
         		   // end passes true, and so on until a hide sets isVisible false.
         		   try{
         			  if(isVisible){
         				  if(_first)startAnimationFondo(false);
         				  else startAnimationFondo(true);
         			  }
         		   }catch(Exception e){/*Nothing*/}
				}
			});	
		}catch(Exception e){/*Nothing*/}
	}
	
	/**
	 * The hide path resets the page only once the view exists. The show path delegates to start(),
	 * which retries on its own if the view is not yet created.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.v("States", "setUserVisibleHint boolean= "+isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		if(!isVisibleToUser){
			if (view != null) {
				isVisible=false;				
				try{
					// Wrapped because rotateFondo stays null until the first start().
					rotateFondo.cancel();
					fondo.clearAnimation();
				}catch(Exception e){/*Nothing*/}				
				Log.v("States","view!=null");
				((ImageView)view.findViewById(R.id.interactcamera)).setVisibility(View.VISIBLE);
				((ImageView)view.findViewById(R.id.interactbarco)).setVisibility(View.VISIBLE);
				((Button)view.findViewById(R.id.btncamera)).setClickable(false);
				((Button)view.findViewById(R.id.btnbarco)).setClickable(false);
				stopSounds();
			}
		}else{
			start();
			Log.v("States", "isViewVisible true");
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isVisible=false;
		if (rotateFondo != null) {
			rotateFondo.cancel();
		}
		stopSounds();
		if (relTotal != null) {
			AppUtils.unbindDrawables(relTotal);
		}
		if (fxSounds != null) {
			fxSounds.stopReleaseSound();
		}
	}
	
	/**
	 * Runs every time the page is shown. If the hint arrives before onCreateView, view is null,
	 * and start() reposts itself every 200 ms until the view exists.
	 */
	public void start(){
		Log.v("States", "start");
		if (view != null) {
			isVisible=true;
			Log.v("States","view!=null");
			titulo1.setVisibility(View.VISIBLE);
			titulo2.setVisibility(View.VISIBLE);
			fxSounds.initSounds(activity, 1);
			startAnimationFondo(true);
			try{		
				// A new player is created on each start, because stopSounds released the previous
				// one on hide. create can return null, hence the check.
				speachSounds = MediaPlayer.create(activity, R.raw.movimiento_barco);
				if (speachSounds != null) {
					speachSounds.setVolume(0.5f,0.5f);
					speachSounds.setLooping(true);
					speachSounds.start();
				}
			}catch (Exception e){/*Nothing*/}
			handlerPortada.removeCallbacksAndMessages(null);
		    handlerPortada.postDelayed(new Runnable() {		      
				@Override
		        public void run() {
		        	try{	
		        		// After 5000 ms the parent history fragment is told. If the page is still
		        		// shown, the title is hidden and both taps are enabled with their hints.
		        		finishPortada();
		        		if (!isVisible) return;
		    			isAnimatingBarco=false;
		    			isAnimatingFlash=false;
						
						titulo1.setVisibility(View.GONE);
						titulo2.setVisibility(View.GONE);
									
						((ImageView)view.findViewById(R.id.interactcamera)).setVisibility(View.VISIBLE);
						((ImageView)view.findViewById(R.id.interactbarco)).setVisibility(View.VISIBLE);
						flash.setVisibility(View.INVISIBLE);
						
						((AnimationDrawable)((ImageView)view.findViewById(R.id.interactcamera)).getBackground()).start();
						((AnimationDrawable)((ImageView)view.findViewById(R.id.interactbarco)).getBackground()).start();
						
						((Button)view.findViewById(R.id.btncamera)).setClickable(true);
						((Button)view.findViewById(R.id.btnbarco)).setClickable(true);
		        	}catch(Exception e){
		        		/*Nothing*/
		        	}
		        }
		    }, 5000);	
		} else{
			Handler handler = new Handler();
		    handler.postDelayed(new Runnable() {
				@Override
		        public void run() {
		        	try{
		        		start();
		        	}catch(Exception e){
		        		/*Nothing*/
		        	}
		        }
		    }, 200);	
		}
	}
	
	/**
	 * Releases the player whether or not it is playing, stopping it first only while it plays. The
	 * field keeps the released object until start() replaces it.
	 */
	private void stopSounds(){
		try{
			if (fxSounds != null) {
				fxSounds.stopReleaseSound();
			}
			if (speachSounds != null){
				if(speachSounds.isPlaying()) {
					speachSounds.stop();
					speachSounds.release();
				}else speachSounds.release();
			}
		}catch(Exception e){/*Nothing*/}
	}
	/**
	 * Searches the activity's fragments for the parent story fragment and calls its finishPortada.
	 * Only the first match is notified. The size > 1 check skips the search when this is the only
	 * fragment.
	 */
	private void finishPortada() {
		try{
			List<Fragment> fr = activity.getSupportFragmentManager().getFragments();
			if (fr != null && fr.size() > 1) {
				for (Fragment f : fr) {
					if (f instanceof Fragment_Isla3_History) {
						Fragment_Isla3_History frag = (Fragment_Isla3_History) f;
						frag.finishPortada();
						break;
					}
				}
			}
		}catch(Exception e){/*Nothing*/}
	}
}

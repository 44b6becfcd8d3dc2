/*
 * Shows one story page as a support Fragment: onCreateView loads two images (fondo1 and arbusto)
 * from the expansion file and wires two buttons. Each button plays a sound, hides its hint image
 * and starts a chain of Handler callbacks that swaps bitmaps at fixed delays. setUserVisibleHint
 * drives the page's state: when shown it sets isViewVisible, starts the hint animations, makes the
 * buttons clickable and prepares fxSounds; when hidden it resets images, flags and hints and
 * releases the sounds. Every pending callback reads isViewVisible before changing an image, so a
 * page hidden mid-animation keeps its reset images.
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

public class Fragment_Isla5_History4v2 extends Fragment 
{
	/**
	 * Root of the inflated layout; it stays null until onCreateView runs, which is why
	 * setUserVisibleHint checks it before touching any view.
	 */
	View view;
	MainActivity p;
	ImageView fondo1;
	ImageView arbusto;
	Button btnDino;
	Button btnCacau;
	RelativeLayout relTotal;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * True only between setUserVisibleHint(true) and the next hide or onDestroyView; each delayed
	 * animation step checks it before changing an image or playing a sound.
	 */
	private boolean isViewVisible = false;
	/**
	 * Blocks btnDino from starting a second chain while one is pending; set on click and cleared
	 * by the last callback or by hiding the page.
	 */
	private boolean isAnimatingDino = false;
	private boolean isAnimatingCacau = false;
	
	/** Default constructor */
	public Fragment_Isla5_History4v2() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		this.view = inflater.inflate(R.layout.fragment_isla5_history4v2, container, false);
		// The host activity must be a MainActivity; it supplies the sound folder and the context
		// passed to fxSounds.
		this.p = (MainActivity) this.getActivity();
		this.relTotal = (RelativeLayout)view.findViewById(R.id.containerhistoria);
		
		fondo1 = (ImageView)view.findViewById(R.id.fondo1);
		// Bitmaps are read by file name from the isla5/story/4/ folder of the expansion data, the
		// same folder that every later swap uses.
		fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg", "isla5/story/4/"));
		
		arbusto = (ImageView)view.findViewById(R.id.arbusto);
		arbusto.setImageBitmap(AppUtils.loadResourceFromObb("arbustos1.png", "isla5/story/4/"));
		
		fxSounds.initSounds(p, 2);
		
		btnDino = (Button)view.findViewById(R.id.btndino);
		btnDino.setClickable(false);
		btnDino.setOnClickListener(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// A click while a chain is running is ignored, so two chains never
						// interleave their background frames.
						if(!isAnimatingDino)
						{
							// This sound is read from the folder returned by getPathSounds() plus
							// a file name, while the bush sound comes from a raw resource.
							fxSounds.playSoundNotReadyFromFileWithVolume(1, p.getPathSounds()+"island5_history_screen4.mp3",  100f);
							isAnimatingDino = true;
							((ImageView)(view.findViewById(R.id.interactdino))).setVisibility(View.INVISIBLE);
							startAnimationDino();
						}
					}
				});
		
		btnCacau = (Button)view.findViewById(R.id.btncacau);
		btnCacau.setClickable(false);
		btnCacau.setOnClickListener(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if(!isAnimatingCacau)
						{
							fxSounds.playSoundNotReady(2, R.raw.sfx_screen4_bush_moves);

							isAnimatingCacau = true;
							((ImageView)(view.findViewById(R.id.interactcacau))).setVisibility(View.INVISIBLE);
							startAnimationCacau();
						}
					}
				});
		
		
		return this.view;
	}

	/**
	 * Runs on the main thread from the click handler, so each new Handler() posts to that looper.
	 * Traced from the click: fondo2 at 0 ms, fondo1 at 300, fondo2 at 900, fondo1 at 1200, fondo2
	 * at 1800, and fondo1 at 2100, when isAnimatingDino is cleared.
	 */
	private void startAnimationDino()
	{
		// Alternates the background between fondo2 and fondo1 with 300/600 ms steps
		fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo2.jpg", "isla5/story/4/"));
		Handler handler1 = new Handler();
		handler1.postDelayed
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					// A step that throws is swallowed and the chain stops there, so
					// isAnimatingDino stays true until setUserVisibleHint(false) resets it.
					try
					{
						// This is skipped once the page is hidden, so the reset done on hide is
						// not overwritten, but the chain still runs on to the end.
						if(isViewVisible){
							fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg", "isla5/story/4/"));
						}
						Handler handler2 = new Handler();
						handler2.postDelayed
						(
							new Runnable()
							{
								@Override
								public void run()
								{
									try
									{
										if(isViewVisible){
											fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo2.jpg", "isla5/story/4/"));
										}
										Handler handler2 = new Handler();
										handler2.postDelayed
										(
											new Runnable()
											{
												@Override
												public void run()
												{
													try
													{
														if(isViewVisible){
															fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg", "isla5/story/4/"));
														}
														Handler handler2 = new Handler();
														handler2.postDelayed
														(
															new Runnable()
															{
																@Override
																public void run()
																{
																	try
																	{
																		if(isViewVisible){
																			fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo2.jpg", "isla5/story/4/"));
																		}
																		Handler handler2 = new Handler();
																		handler2.postDelayed
																		(
																			new Runnable()
																			{
																				@Override
																				public void run()
																				{
																					try
																					{
																						if(isViewVisible){
																							fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg", "isla5/story/4/"));
																						}
																						// The flag is cleared whether or not the page is
																						// visible, so the next click can start a new chain.
																						isAnimatingDino = false;
																					}
																					catch(Exception e){}
																				}
																			}, 300
																		);
																	}
																	catch(Exception e){}
																}
															}, 600
														);
													}
													catch(Exception e){}
												}
											}, 300
										);
									}
									catch(Exception e){}
								}
							}, 600
						);
					}
					catch(Exception e){}
				}
			}, 300
		);
	}
	
	/**
	 * Called only from btnCacau's click handler, which has already played the bush sound once.
	 * Trace: arbustos2 at 0 ms, arbustos1 at 300, arbustos2 plus sound at 600, arbustos1 at 900,
	 * arbustos2 plus sound at 1200, and arbustos1 at 1500, when isAnimatingCacau is cleared.
	 */
	private void startAnimationCacau() 
	{
		if(isViewVisible){
			arbusto.setImageBitmap(AppUtils.loadResourceFromObb("arbustos2.png", "isla5/story/4/"));
		}
		// Shakes the bush: alternates arbustos2/arbustos1 every 300 ms, replaying the bush sound
		 Handler handler1 = new Handler();
		 handler1.postDelayed
		 (
			new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						if(isViewVisible){
							arbusto.setImageBitmap(AppUtils.loadResourceFromObb("arbustos1.png", "isla5/story/4/"));
						}
						Handler handler2 = new Handler();
						handler2.postDelayed
						(
							new Runnable()
							{
								@Override
								public void run()
								{
									try
									{
										if(isViewVisible){
											arbusto.setImageBitmap(AppUtils.loadResourceFromObb("arbustos2.png", "isla5/story/4/"));
											// The sound sits inside the visibility check, so a
											// hidden page stays silent while the chain finishes.
											fxSounds.playSoundNotReady(2, R.raw.sfx_screen4_bush_moves);
										}
										Handler handler2 = new Handler();
										handler2.postDelayed
										(
											new Runnable()
											{
												@Override
												public void run()
												{
													try
													{
														if(isViewVisible){
															arbusto.setImageBitmap(AppUtils.loadResourceFromObb("arbustos1.png", "isla5/story/4/"));
														}
														Handler handler2 = new Handler();
														handler2.postDelayed
														(
															new Runnable()
															{
																@Override
																public void run()
																{
																	try
																	{
																		if(isViewVisible){
																			arbusto.setImageBitmap(AppUtils.loadResourceFromObb("arbustos2.png", "isla5/story/4/"));
																			fxSounds.playSoundNotReady(2, R.raw.sfx_screen4_bush_moves);
																		}
																		Handler handler2 = new Handler();
																		handler2.postDelayed
																		(
																			new Runnable()
																			{
																				@Override
																				public void run()
																				{
																					try
																					{
																						if(isViewVisible){
																							arbusto.setImageBitmap(AppUtils.loadResourceFromObb("arbustos1.png", "isla5/story/4/"));
																						}
																						isAnimatingCacau = false;
																						
																					}
																					catch(Exception e){}
																				}
																			}, 300
																		);
																	}
																	catch(Exception e){}
																}
															}, 300
														);
													}
													catch(Exception e){}
												}
											}, 300
										);
									}
									catch(Exception e){}
								}
							}, 300
						);
					}
					catch(Exception e){}
				}
			}, 300
		);
	}
	
	/** Forzar a liberar recursos **/
	@Override
	public void onDestroyView()
	{
	  super.onDestroyView();
	  // Pending animation callbacks now see false and skip their image and sound work against the
	  // destroyed views.
	  this.isViewVisible = false;
	  
	  // setUserVisibleHint(true) calls initSounds again if the page is shown later.
	  if(fxSounds != null)
		  fxSounds.stopReleaseSound();
	  
	  if(this.relTotal != null)
		  AppUtils.unbindDrawables(relTotal);
	}

	/**
	 * Does the same release as onDestroyView, but swallows any exception so it does not escape
	 * setUserVisibleHint.
	 */
	private void stopSounds()
	{ 
		try
		{
			if(fxSounds != null)
				fxSounds.stopReleaseSound();
		}
		catch(Exception ex){}
	}

	/**
	 * This may run before onCreateView; a true hint with no view yet leaves isViewVisible false,
	 * because that branch requires view.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
	    Log.v("States", "setUserVisibleHint boolean= " + isVisibleToUser);
	    super.setUserVisibleHint(isVisibleToUser);
	    
	    if (!isVisibleToUser) 
	    {
	    	isViewVisible = false;
	    	
	    	if(view != null)
	    	{
	    		//Showing Interaction Hand again
    			((ImageView)(view.findViewById(R.id.interactdino))).setVisibility(View.VISIBLE);
    			((ImageView)(view.findViewById(R.id.interactcacau))).setVisibility(View.VISIBLE);
    			
    			//Clickable Desactivated
    			btnDino.setClickable(false);
    			btnCacau.setClickable(false);
    			
    			//Reset to Initial Background Position
    			fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg", "isla5/story/4/"));
    			// A chain cut short may have left fondo2 or arbustos2 showing, and its remaining
    			// steps no longer draw, so both images return to their first frames here.
    			arbusto.setImageBitmap(AppUtils.loadResourceFromObb("arbustos1.png", "isla5/story/4/"));
    			
    			//Reset to initial value of animating
    			isAnimatingDino = false;
    			// Cleared at once so the buttons respond when the page is shown again, even if old
    			// chains have not yet finished.
    			isAnimatingCacau = false;
    			
    			//Stop Active Sounds
    			stopSounds();
	    	}
	    } 
	    else if(view != null)
	    {
	    	//Starting Animation fo interaction hand
	    	isViewVisible = true;
    		((ImageView)(view.findViewById(R.id.interactdino))).setVisibility(View.VISIBLE);
    		((AnimationDrawable)((ImageView)(view.findViewById(R.id.interactdino))).getBackground()).start();
    		
    		((ImageView)(view.findViewById(R.id.interactcacau))).setVisibility(View.VISIBLE);
    		((AnimationDrawable)((ImageView)(view.findViewById(R.id.interactcacau))).getBackground()).start();
    		
    		//Setting Clickable flag to True
    		btnDino.setClickable(true);
    		btnCacau.setClickable(true);
    		
    		// Re-prepares fxSounds, since the hide branch released it through stopSounds.
    		fxSounds.initSounds(p, 2);
    		
	    }
	}
	
}

/*
 * Shows a story page with one interactive background: onCreateView loads fondo1 from the expansion
 * file and wires btnfondo. A click on btnfondo plays a sound, hides its hint image and starts
 * startAnimationFondo, a chain of 300 ms Handler callbacks that swaps between two bitmaps.
 * setUserVisibleHint turns the page on and off. Every delayed step checks isViewVisible, so a
 * hidden or destroyed page keeps its reset image and plays nothing.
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

public class Fragment_Isla5_History5v2 extends Fragment 
{
	View view;
	MainActivity p;
	ImageView fondo1;
	Button btnfondo;
	RelativeLayout relTotal;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	private boolean isViewVisible = false;
	/**
	 * Blocks repeated clicks while a chain is pending; cleared by the last callback or when the
	 * page is hidden.
	 */
	private boolean isAnimatingFondo = false;
	
	/** Default constructor */
	public Fragment_Isla5_History5v2() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		this.view = inflater.inflate(R.layout.fragment_isla5_history5v2, container, false);
		this.p = (MainActivity) this.getActivity();
		this.relTotal = (RelativeLayout)view.findViewById(R.id.containerhistoria);
		
		fondo1 = (ImageView)view.findViewById(R.id.fondo1);
		// All frames come by file name from the isla5/story/5/ folder.
		fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg", "isla5/story/5/"));
		
		fxSounds.initSounds(p, 2);

		btnfondo = (Button)view.findViewById(R.id.btnfondo);
		btnfondo.setClickable(false);
		btnfondo.setOnClickListener(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if(!isAnimatingFondo)
						{
							// The first licking sound plays here, and the chain adds two more.
							fxSounds.playSoundNotReady(1, R.raw.sfx_screen5_licking);
							isAnimatingFondo = true;
							((ImageView)(view.findViewById(R.id.interactfondo))).setVisibility(View.INVISIBLE);
							startAnimationFondo();
						}
					}
				});
		
		return this.view;
	}

	/**
	 * Trace from the click: fondo2 at 0 ms, fondo1 at 300, sound plus fondo2 at 600, fondo1 at
	 * 900, sound plus fondo2 at 1200, and fondo1 at 1500, when isAnimatingFondo is cleared. Each
	 * new Handler() attaches to the main thread's looper, because this runs from the click handler
	 * and from callbacks on that thread.
	 */
	private void startAnimationFondo() 
	{
		// Alternates the background between fondo2 and fondo1 every 300 ms, replaying the licking sound
		fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo2.jpg", "isla5/story/5/"));
		Handler handler1 = new Handler();
		handler1.postDelayed
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					// A step that throws is swallowed and ends the chain, leaving isAnimatingFondo
					// true until the page is hidden.
					try
					{
						if(isViewVisible){
							fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg", "isla5/story/5/"));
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
										// Placed inside the visibility check, so a hidden page
										// makes no sound while the chain runs out.
										if(isViewVisible){
											fxSounds.playSoundNotReady(1, R.raw.sfx_screen5_licking);
											fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo2.jpg", "isla5/story/5/"));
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
															fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg", "isla5/story/5/"));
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
																			fxSounds.playSoundNotReady(1, R.raw.sfx_screen5_licking);
																			fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo2.jpg", "isla5/story/5/"));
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
																							fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg", "isla5/story/5/"));
																						}
																						// Cleared even when the page is hidden, so the next
																						// click can start a new chain.
																						isAnimatingFondo = false;
																						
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
	  // Pending callbacks now see false and skip their work against the destroyed views.
	  this.isViewVisible = false;
	  
	  if(fxSounds != null)
		  fxSounds.stopReleaseSound();
	  
	  if(this.relTotal != null)
		  AppUtils.unbindDrawables(relTotal);
	}

	/**
	 * Swallows sound-manager exceptions so they do not escape setUserVisibleHint.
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
	 * since that branch requires view.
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
    			((ImageView)(view.findViewById(R.id.interactfondo))).setVisibility(View.VISIBLE);
    			
    			//Clickable Desactivated
    			btnfondo.setClickable(false);
    			
    			//Reset to Initial Background Position
    			fondo1.setImageBitmap(AppUtils.loadResourceFromObb("fondo1.jpg", "isla5/story/5/"));
    			
    			//Stop Active Sounds
    			stopSounds();
    			
    			// Cleared so btnfondo responds as soon as the page is shown again, even if the old
    			// chain has not finished.
    			isAnimatingFondo = false;
	    	}
	    } 
	    else if(view != null)
	    {
	    	//Starting Animation fo interaction hand
	    	isViewVisible = true;
    		((ImageView)(view.findViewById(R.id.interactfondo))).setVisibility(View.VISIBLE);
    		((AnimationDrawable)((ImageView)(view.findViewById(R.id.interactfondo))).getBackground()).start();
    		
    	    //Setting Clickable flag to True
    		btnfondo.setClickable(true);
    		
    		// Re-prepares fxSounds, which the hide branch released through stopSounds.
    		fxSounds.initSounds(p, 2);
    	    
	    }
	}
}

/*
 * A story page shows a background and three tappable characters, all loaded from the expansion
 * archive folder "isla3/story/3/". Tapping a character's button plays a sound, hides its hint
 * image and starts a frame-swap sequence built from chained delayed Handler posts. A per-character
 * flag ignores further taps until the last step of that sequence clears it. setUserVisibleHint
 * resets the page each time it is hidden or shown. Hiding calls stopReleaseSound, so showing calls
 * initSounds again before any tap can play.
 */
package com.garleno.isla3.story;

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

public class Fragment_Isla3_History3v2 extends Fragment{
	View view;
	MainActivity activity;
	RelativeLayout relTotal;
	ImageView lip, cacau, sirena;
	Button btnLip, btnCacau, btnSirena;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * Each flag is set by a tap and cleared by the final delayed step of that character's
	 * sequence. It is also forced back to false whenever the page becomes visible.
	 */
	private boolean isAnimatingLip = false;
	private boolean isAnimatingCacau = false;
	private boolean isAnimatingSirena = false;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The "_barra" layout is used only when all three AppUtils screen flags are true;
		// otherwise the default layout is used.
		if(AppUtils.isBarraBottom && AppUtils.isXLargeScreen && AppUtils.isMdpi){
			view = inflater.inflate(R.layout.fragment_isla3_history3v2_barra, container, false);
		}else{
			view = inflater.inflate(R.layout.fragment_isla3_history3v2, container, false);
		}
		
		// The cast assumes the host activity is a MainActivity; any other host throws
		// ClassCastException here.
		activity = ((MainActivity)getActivity());
		//TOTAL
		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);
		//Fondo
		ImageView imgFondo = (ImageView) view.findViewById(R.id.fondo);
		imgFondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla3/story/3/"));
		//Sirena
		sirena = (ImageView) view.findViewById(R.id.sirena);
		sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena1.png", "isla3/story/3/"));
		lip = (ImageView) view.findViewById(R.id.lip);
		// lip starts on lip2, the same frame its tap sequence ends on, so the sequence returns it
		// to rest.
		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla3/story/3/"));
		cacau = (ImageView) view.findViewById(R.id.cacau);
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla3/story/3/"));
		
		btnLip = (Button) view.findViewById(R.id.btnlip);
		btnLip.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				if(!isAnimatingLip){
					// The first argument and resource here are the same ones replayed inside
					// startAnimationLip, so a tap gives two matching sounds.
					fxSounds.playSoundNotReadyWithVolume(2,R.raw.audio_error_parejas, 100);
					isAnimatingLip = true;
					// The hint is hidden only on tap and is shown again only when the page is
					// hidden.
					ImageView interactionLip = (ImageView)view.findViewById(R.id.interactlip); 
					interactionLip.setVisibility(View.INVISIBLE);
					startAnimationLip();
				}
			}
		});
		btnCacau = (Button) view.findViewById(R.id.btncacau);
		btnCacau.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				if(!isAnimatingCacau){
					fxSounds.playSoundNotReadyWithVolume(3,R.raw.voice_girl_young_oops, 100);
					isAnimatingCacau = true;
					ImageView interactionCacau = (ImageView)view.findViewById(R.id.interactcacau); 
					interactionCacau.setVisibility(View.INVISIBLE);
					startAnimationCacau();
				}
			}
		});
		btnSirena = (Button) view.findViewById(R.id.btnsirena);
		btnSirena.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				if(!isAnimatingSirena){
					fxSounds.playSoundNotReadyWithVolume(1,R.raw.sfx_linterna, 100);
					isAnimatingSirena = true;
					ImageView interactionSirena = (ImageView)view.findViewById(R.id.interactsirena); 
					interactionSirena.setVisibility(View.INVISIBLE);
					startAnimationSirena();
				}
			}
		});
		// The same call is repeated in setUserVisibleHint when the page becomes visible again.
		fxSounds.initSounds(activity,3);
		return view;
	}
	
	
	/**
	 * Timeline: at 0 ms lip1 is shown; at 500 ms lip2; at 1000 ms the sound plays and lip1 is
	 * shown; at 1500 ms lip2 is shown and the flag is cleared, about 1.5 s in all.
	 */
	private void startAnimationLip(){
		lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/3/"));
		// A no-argument Handler binds to the calling thread's Looper, here the UI thread, so the
		// Runnables may safely set images.
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				// Any exception is swallowed, and later steps are then never posted. In that case
				// the flag stays true until the page becomes visible again.
				try{
					lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla3/story/3/"));
					Handler handler2 = new Handler();
					handler2.postDelayed(new Runnable() {
						public void run() {
							try{
								fxSounds.playSoundNotReadyWithVolume(2,R.raw.audio_error_parejas, 100);
								lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/3/"));
								Handler handler2 = new Handler();
								handler2.postDelayed(new Runnable() {
									public void run() {
										try{
											lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla3/story/3/"));
											isAnimatingLip = false;
										}catch(Exception e){}
									}
								}, 500
								);
							}catch(Exception e){}
						}
					}, 500
					);
				}catch(Exception e){}
			}
		}, 500
		);
		
	}
	/**
	 * cacau shows cacau2 for 1000 ms and then returns to cacau1. There is no second sound, only
	 * the one played on tap.
	 */
	private void startAnimationCacau(){
		cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau2.png", "isla3/story/3/"));
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				try{
					cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla3/story/3/"));
					isAnimatingCacau = false;
				}catch(Exception e){}
			}
		}, 1000
		);
		
	}
	/**
	 * Timeline: sirena2 at 0 ms, then sirena1 and sirena2 alternate every 500 ms. The sound
	 * replays at 1000, 2000 and 3000 ms, each time together with sirena2. At 3500 ms sirena1 is
	 * shown and the flag is cleared. Counting the tap, the sound plays four times.
	 */
	private void startAnimationSirena(){
		sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena2.png", "isla3/story/3/"));
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				try{
					sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena1.png", "isla3/story/3/"));
					Handler handler2 = new Handler();
					handler2.postDelayed(new Runnable() {
						public void run() {
							try{
								fxSounds.playSoundNotReadyWithVolume(1,R.raw.sfx_linterna, 100);
								sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena2.png", "isla3/story/3/"));
								Handler handler2 = new Handler();
								handler2.postDelayed(new Runnable() {
									public void run() {
										try{
											sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena1.png", "isla3/story/3/"));
											Handler handler2 = new Handler();
											handler2.postDelayed(new Runnable() {
												public void run() {
													try{
														fxSounds.playSoundNotReadyWithVolume(1,R.raw.sfx_linterna, 100);
														sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena2.png", "isla3/story/3/"));
														Handler handler2 = new Handler();
														handler2.postDelayed(new Runnable() {
															public void run() {
																try{
																	sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena1.png", "isla3/story/3/"));
																	Handler handler2 = new Handler();
																	handler2.postDelayed(new Runnable() {
																		public void run() {
																			try{
																				fxSounds.playSoundNotReadyWithVolume(1,R.raw.sfx_linterna, 100);
																				sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena2.png", "isla3/story/3/"));
																				Handler handler2 = new Handler();
																				handler2.postDelayed(new Runnable() {
																					public void run() {
																						try{
																							sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena1.png", "isla3/story/3/"));
																							isAnimatingSirena = false;
																						}catch(Exception e){}
																					}																					
																				}, 500
																				);
																			}catch(Exception e){}
																		}
																	}, 500
																	);
																}catch(Exception e){}
															}
														}, 500
														);
													}catch(Exception e){}
												}
											}, 500
											);
										}catch(Exception e){}
									}
								}, 500
								);
							}catch(Exception e){}
						}
					}, 500
					);
				}catch(Exception e){}
			}
		}, 500
		);
	}

	/**
	 * Null-checked, and any exception from the release is swallowed.
	 */
	private void stopSounds(){
		try{if(fxSounds!=null){fxSounds.stopReleaseSound();}}catch(Exception e){}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This can be called before onCreateView, while view is still null, so both branches check
		// it.
		Log.v( "States", "setUserVisibleHint boolean= " + isVisibleToUser );
		super.setUserVisibleHint(isVisibleToUser);
		// Hidden branch: the hints are restored and sirena is reset to sirena1. The buttons are
		// disabled so no new sequence starts while the page is not shown.
		if(!isVisibleToUser){
			if(view!=null){
				stopSounds();
				Log.v("States", "view!=null");
				ImageView interactionLip = (ImageView)view.findViewById(R.id.interactlip);
				interactionLip.setVisibility(android.view.View.VISIBLE);
				ImageView interactionCacau = (ImageView)view.findViewById(R.id.interactcacau);
				interactionCacau.setVisibility(android.view.View.VISIBLE);
				ImageView interactionSirena = (ImageView)view.findViewById(R.id.interactsirena);
				interactionSirena.setVisibility(android.view.View.VISIBLE);
				sirena.setImageBitmap(AppUtils.loadResourceFromObb("sirena1.png", "isla3/story/3/"));
				btnLip.setClickable(false);
				btnCacau.setClickable(false);
				btnSirena.setClickable(false);
			}
		}else{
			if(view!=null){
				fxSounds.initSounds(activity,3);
				// Each hint view's background must be an AnimationDrawable, or this cast throws.
				// The animations are restarted each time the page is shown.
				AnimationDrawable pre1 = (AnimationDrawable) ((ImageView)view.findViewById(R.id.interactlip)).getBackground();
				pre1.start();
				AnimationDrawable pre2 = (AnimationDrawable) ((ImageView)view.findViewById(R.id.interactcacau)).getBackground();
				pre2.start();
				AnimationDrawable pre3 = (AnimationDrawable) ((ImageView)view.findViewById(R.id.interactsirena)).getBackground();
				pre3.start();
				btnLip.setClickable(true);
				btnCacau.setClickable(true);
				btnSirena.setClickable(true);
				// The flags are cleared so that taps work even if a sequence was cut off. Steps
				// already posted to the Handler are not removed and may still run.
				isAnimatingLip = false;
				isAnimatingCacau = false;
				isAnimatingSirena = false;
			}
		}
	}
	@Override
	public void onDestroyView() {
	     super.onDestroyView();
			// relTotal is null when no view was created. unbindDrawables is called before the
			// sound release.
			if(relTotal!=null){
				AppUtils.unbindDrawables(relTotal);
			}
		    if(fxSounds!=null){
		    	fxSounds.stopReleaseSound();
		    }
	}


}

/*
 * Runs a timed drag-and-drop game where the player decorates a target area with candy, fruit and
 * chocolate pieces. Touching a piece copies its bitmap into one floating view, imageMove, which
 * follows the finger. If it is released inside a rounded region built from the cistell layout, a
 * new piece is left there, rotated by its angle around the region's centre; otherwise the floating
 * copy is thrown away. A Timer counts progress down from 6000 every 10 ms and mirrors it on a
 * SeekBar, turns it red with a voice warning at 1000, and ends the game at 0. A pause popup stops
 * the countdown and offers resume, restart or exit to the map.
 */
package com.garleno.isla1.game3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_Isla1_Game3_V2 extends Fragment {
	
	  	/**
	  	 * Floating copy that follows the finger during a drag; it is removed and rebuilt by
	  	 * addImageMove after each drop.
	  	 */
	  	ImageView imageMove;
	  	ImageView mm_amarillo;
	  	ImageView mm_verde;
	  	ImageView mm_rosa;
	  	ImageView mm_marron;
	  	
	  	ImageView platano;
	  	ImageView fresa;
	  	ImageView naranja;
	  	ImageView chocolate1;
	  	ImageView chocolate2;
	  	ImageView chocolate3;
	  	ImageView almendra;
	  	ImageView melon;
	  	ImageView guinda;
	  	
	  	
	    SeekBar counterTime;					// Temps (barra)
	    
	    View view;						        // Fragment View
	    RelativeLayout relTotal;				// Contenedor principal de views
	    /**
	     * Its box on screen gives the drop region desti and the centre used for rotation.
	     */
	    RelativeLayout cistell;			// RelativeLayout del contenedor
	    MainActivity p;							// Main Activity
	    //Region
	    Rect regionDesti;	
		  
		int counterCorrects = 0;
		
		/**
		 * Remaining time in 10 ms ticks: 60 seconds gives 6000, and one tick is removed every 10
		 * ms.
		 */
		int progress = 100;	                    // Progres del SeekBar
		int timeMaxSegons = 60;                         // Temps màxim en segons
		/**
		 * Read on the Timer thread; while false the task still fires but changes nothing, which is
		 * how pause and game end stop the countdown.
		 */
		boolean isCounting = false;
		private boolean isPaused = false;
		
		Timer myTimer = new Timer();
	    
		private SoundManagerFfx fxSounds = new SoundManagerFfx();// ScundManager
		MediaPlayer speachSounds = new MediaPlayer();	// Sons parlats
		MediaPlayer mpLargeSounds1 = new MediaPlayer();// Sons grans da fundo
		
		private boolean isVisible = false;

		/**
		 * Drop zone; ACTION_UP in MyTouchListenerCopia tests the finger position against it.
		 */
		Region desti = new Region();
		/**
		 * Centre of cistell, filled in by setRegionDesti and read by getAngle.
		 */
		int centerX = 0;
		int centerY = 0;
		
	    
    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    		// Inflate the layout for this fragment
    		view = inflater.inflate(R.layout.fragment_isla1_game3_v2, container, false);

    		// The host must be MainActivity, since tracking, sounds, popups and fragment swaps all
    		// go through it.
    		p = (MainActivity) getActivity();
    		p.trackPage("/DecorateThePie/play");
    		p.setNumFragment(2);
    		p.downVolumeInsideGames(true);
    		
     
    		relTotal = (RelativeLayout) view.findViewById(R.id.container);
    		
    		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
            fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo_game2.jpg", "isla1/juego3/"));

    		ImageView fondocounter = (ImageView) view.findViewById(R.id.fondobarra);
    		fondocounter.setImageBitmap(AppUtils.loadResourceFromObb("general_barra_tiempo.png", "general/"));

            ImageView marcadorTiempo = (ImageView) view.findViewById(R.id.marcadortiempo);
            marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb("general_gallina_tiempo.png", "general/"));

            // Every piece gets the same listener; each touch starts a drag through the shared
            // imageMove.
            mm_amarillo=(ImageView) view.findViewById(R.id.mm_amarillo);
            mm_amarillo.setImageBitmap(AppUtils.loadResourceFromObb("mm_amarillo.png", "isla1/juego3/"));
            mm_amarillo.setOnTouchListener(new MyFirstTouchListener());

            mm_verde=(ImageView) view.findViewById(R.id.mm_verde);
            mm_verde.setImageBitmap(AppUtils.loadResourceFromObb("mm_verde.png", "isla1/juego3/"));
            mm_verde.setOnTouchListener(new MyFirstTouchListener());

            mm_rosa=(ImageView) view.findViewById(R.id.mm_rosa);
            mm_rosa.setImageBitmap(AppUtils.loadResourceFromObb("mm_rosa.png", "isla1/juego3/"));
            mm_rosa.setOnTouchListener(new MyFirstTouchListener());

            mm_marron=(ImageView) view.findViewById(R.id.mm_marron);
            mm_marron.setImageBitmap(AppUtils.loadResourceFromObb("mm_marron.png", "isla1/juego3/"));
            mm_marron.setOnTouchListener(new MyFirstTouchListener());

            platano=(ImageView) view.findViewById(R.id.platano);
            platano.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_platano.png", "isla1/juego3/"));
            platano.setOnTouchListener(new MyFirstTouchListener());

            fresa=(ImageView) view.findViewById(R.id.fresa);
            fresa.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_fresa.png", "isla1/juego3/"));
            fresa.setOnTouchListener(new MyFirstTouchListener());

            naranja=(ImageView) view.findViewById(R.id.naranja);
            naranja.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_naranja.png", "isla1/juego3/"));
            naranja.setOnTouchListener(new MyFirstTouchListener());

            chocolate1=(ImageView) view.findViewById(R.id.chocolate1);
            chocolate1.setImageBitmap(AppUtils.loadResourceFromObb("chocolate1.png", "isla1/juego3/"));
            chocolate1.setOnTouchListener(new MyFirstTouchListener());

            chocolate2=(ImageView) view.findViewById(R.id.chocolate2);
            chocolate2.setImageBitmap(AppUtils.loadResourceFromObb("chocolate2.png", "isla1/juego3/"));
            chocolate2.setOnTouchListener(new MyFirstTouchListener());

            chocolate3=(ImageView) view.findViewById(R.id.chocolate3);
            chocolate3.setImageBitmap(AppUtils.loadResourceFromObb("chocolate3.png", "isla1/juego3/"));
            chocolate3.setOnTouchListener(new MyFirstTouchListener());

            almendra=(ImageView) view.findViewById(R.id.almendra);
            almendra.setImageBitmap(AppUtils.loadResourceFromObb("almendra.png", "isla1/juego3/"));
            almendra.setOnTouchListener(new MyFirstTouchListener());

            guinda=(ImageView) view.findViewById(R.id.guinda);
            guinda.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_guinda.png", "isla1/juego3/"));
            guinda.setOnTouchListener(new MyFirstTouchListener());

            melon=(ImageView) view.findViewById(R.id.melon);
            melon.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_melon.png", "isla1/juego3/"));
            melon.setOnTouchListener(new MyFirstTouchListener());

            cistell = (RelativeLayout) view.findViewById(R.id.cistellzone);

    		counterTime = (SeekBar) view.findViewById(R.id.countertime);
    		// Max and progress use the same 10 ms units as progress, so the bar empties exactly as
    		// the timer reaches 0.
    		counterTime.setMax(timeMaxSegons*100);
    		counterTime.setProgress(timeMaxSegons*100);
    		progress=timeMaxSegons*100;
    		counterTime.setClickable(false);
    		// Consumes every touch so the player cannot drag the time bar.
    		counterTime.setOnTouchListener(new View.OnTouchListener() {
    	        @Override
    	        public boolean onTouch(View v, MotionEvent event) {
    	            v.performClick();
    	            return true;
    	        }
    	    });
    		
    		// Added before the global layout pass so the floating view exists before any piece can
    		// be touched.
    		addImageMove();
    		
    		ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
    		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png", "general/"));
    		btn_pause.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				p.playPopSound();
    				if (!isPaused) {
    					AppUtils.disableEnableControls(false, relTotal);
    					isPaused = true;
    					isCounting = false;
                    	showPopupPause();
    				    
    				}
    			}
    		});
    		
    		imageMove.setOnTouchListener(new MyTouchListenerCopia());
            ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
            // cistell has no position or size until layout is done, so the drop region and the
            // game start wait for the first layout pass.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
                @SuppressLint("NewApi")
                public void onGlobalLayout() { 
                	if(!isVisible)
                		isVisible = true;
                	
					setRegionDesti();
					startGame();

                    // Before Jelly Bean the removal method has the older name; removing the
                    // listener makes the region and timer set up once only, since later layouts
                    // would start another Timer.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { 
                    	relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
                    } else { 
                    	relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
                    } 
                }
            });
            
            fxSounds.initSounds(p, 10);
            // Controls stay disabled until startGame enables them after layout.
            AppUtils.disableEnableControls(false, relTotal);
    		return view;
    	}
    	
    	/**
    	 * Makes a new Timer whose task runs at once and then every 10 ms on a background thread.
    	 */
    	private void startCrono() {
    		myTimer = new Timer();
    		MyTimerTask myTask = new MyTimerTask();
    		myTimer.schedule(myTask, 0, 10);
    		isCounting = true;
    	}
    	


    	/**
    	 * Builds a rounded rectangle over cistell with both corner radii at half its width, so a
    	 * square box becomes a circle: a 200x200 box at left 100, top 50 gives a circle of radius
    	 * 100 centred at (200, 150). The Region clip keeps the shape inside the box.
    	 */
    	private void setRegionDesti() {
    		RectF rectF = new RectF();
    		rectF.left = cistell.getLeft();
    		rectF.top = cistell.getTop();
	        rectF.bottom = rectF.top + cistell.getHeight();
	        rectF.right = rectF.left + cistell.getWidth();

	        Path p = new Path();
	        
	        p.addRoundRect(rectF, cistell.getWidth()/2, cistell.getWidth()/2, Path.Direction.CW);
	        p.computeBounds(rectF, true);
	        
	        // Centre uses the box, not the rounded path, so it is the same for any corner radius.
	        centerX = (int) rectF.left + cistell.getWidth()/2;
	        centerY = (int) rectF.top + cistell.getHeight()/2;
	        
	        desti = new Region();
	        desti.setPath(p, new Region((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));
	        
	    }
    	
    	/**
    	 * The new view has no layout params until a piece is touched; it is added last, so it
    	 * draws above the pieces already present.
    	 */
    	private void addImageMove() {
    		imageMove = new ImageView(p);
    		imageMove.setOnTouchListener(new MyTouchListenerCopia());
    		relTotal.addView(imageMove);
    	}
    	
    	private void startGame() {
    		AppUtils.disableEnableControls(true, relTotal);
    		
    		startCrono();
		}
    	
    	
    	/**
    	 * Starts a drag from a piece by moving imageMove over it and handing the touch stream to
    	 * imageMove's own listener.
    	 */
    	private final class MyFirstTouchListener implements View.OnTouchListener {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                	fxSounds.playSoundNotReady(3, R.raw.sfx_arrastrar_objetos);
                	
                	ImageView image = (ImageView) view;
                	
                	String tag = (String) image.getTag();
            		Log.v("TagImage", "TagImage= "+tag);

                	// Clears any rotation given when the piece was placed; the bitmap copied below
                	// is unrotated either way.
                	image.setRotation(0);
                	
                	// The cast holds because every piece gets its image through setImageBitmap.
                	Bitmap bm = ((BitmapDrawable)image.getDrawable()).getBitmap();
                	
                	int[] viewCoords = new int[2];
                	image.getLocationOnScreen(viewCoords);
                	
                	imageMove.setImageBitmap(bm);
                	
                	// Views with no tag are picked up and removed, which includes every piece
                	// placed by addNewImageToPosition; views with a tag stay put and act as an
                	// endless source.
                	if(tag==null)
                		relTotal.removeView(image);
                	
                	// Margins are set to the piece's screen location so the copy starts exactly
                	// over the piece.
                	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(viewCoords[0], viewCoords[1], 0, 0);
                    imageMove.setLayoutParams(params);
                	
                    // Forwarding the DOWN lets MyTouchListenerCopia record the finger offset; raw
                    // coordinates make that offset valid even though the event came from another
                    // view.
                    imageMove.dispatchTouchEvent(motionEvent);
                    
                	// Returning true on DOWN keeps the rest of the gesture coming to this
                	// listener, which forwards each MOVE and UP to imageMove.
                	return true;
                }
                else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                	if(imageMove!=null)
                		imageMove.dispatchTouchEvent(motionEvent);
 
                	return false;
                } else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                	// Forwarding UP is what runs the drop test in MyTouchListenerCopia.
                	if(imageMove!=null)
                		imageMove.dispatchTouchEvent(motionEvent);
                	
                	view.performClick();
                	
                	return false;
                } else {
                    return false;
                }
            }
        }
    	
    	/**
    	 * Drops a copy of imageMove's bitmap centred on (x, y) by subtracting half of imageMove's
    	 * size from the margins.
    	 */
    	private void addNewImageToPosition(int x, int y) {
    		final ImageView image = new ImageView(p);
    		
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(x-(imageMove.getWidth()/2), y-(imageMove.getHeight()/2), 0, 0);
            image.setLayoutParams(params);
    		
    		image.setImageBitmap(((BitmapDrawable)imageMove.getDrawable()).getBitmap());
    		// The placed piece gets the pick-up listener and no tag, so touching it again lifts it
    		// off.
    		image.setOnTouchListener(new MyFirstTouchListener());
            // Rotation is 90 plus the angle from the centre: a point straight right of centre
            // gives 90 degrees, a point straight below gives 180.
            image.setRotation(90+getAngle(new Point(x,y)));
    		
            relTotal.addView(image);
    		// The used floating view is replaced by a fresh empty one, so the next drag starts
    		// clean.
    		relTotal.removeView(imageMove);
    		addImageMove(); //Afegim els imageMove
    	}
    	
    	/*
    	 * Angle en graus del punt respecte al centre de la zona de destí
    	 */
    	public float getAngle(Point target) {
    		// atan2 gives -180 to 180 degrees; screen y grows downward, so positive angles are
    		// below the centre.
    		float angle = (float) Math.toDegrees(Math.atan2(target.y - centerY, target.x - centerX));
    	    Log.v("Angle", "Angle= "+angle);
    	    return (angle);
    	}
		
    	private void showPopupPause(){
		    LayoutInflater layoutInflater = (LayoutInflater)p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Inflated without attaching so the layout params come from relTotal but the popup is
	        // only added at the end, after its listeners are set.
	        final RelativeLayout popupPause = (RelativeLayout) layoutInflater.inflate(R.layout.popup_pause, relTotal, false);
	        
	        ImageView fondoPopup = (ImageView) popupPause.findViewById(R.id.fondo_popup);
	        fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png", "general/"));
	        
	        ImageView image_resume = (ImageView) popupPause.findViewById(R.id.image_resume);
	        image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png", "general/"));
	        
	        ImageView image_restart = (ImageView) popupPause.findViewById(R.id.image_restart);
	        image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png", "general/"));
	        
	        ImageView image_exit = (ImageView) popupPause.findViewById(R.id.image_exit);
	        image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png", "general/"));
	        
	        OutlineTextView textResume = (OutlineTextView) popupPause.findViewById(R.id.text_resume);
	        textResume.setTypeface(p.getUtils().getTipoCN());
	        OutlineTextView text_restart = (OutlineTextView) popupPause.findViewById(R.id.text_restart);
	        text_restart.setTypeface(p.getUtils().getTipoCN());
	        OutlineTextView text_exit = (OutlineTextView) popupPause.findViewById(R.id.text_exit);
	        text_exit.setTypeface(p.getUtils().getTipoCN());

	        textResume.setText(p.getString(R.string.dinoadventures_popuppausa_resume)+" ");
	        text_restart.setText(p.getString(R.string.dinoadventures_popuppausa_restart)+" ");
	        text_exit.setText(p.getString(R.string.dinoadventures_popuppausa_exit)+" ");
	        
	        RelativeLayout btn_resume = (RelativeLayout) popupPause.findViewById(R.id.btn_resume);
	        btn_resume.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Each button unbinds the popup's drawables before removing it.
	            	if (popupPause != null) {
	            		AppUtils.unbindDrawables(popupPause);
	            	}
	            	p.playPopSound();
	            	
	    			relTotal.removeView(popupPause);
	                // Resuming only reopens the gate; the Timer kept firing while paused, so the
	                // countdown picks up where it stopped.
	                isCounting = true;
	                isPaused = false;
	                AppUtils.disableEnableControls(true, relTotal);
	            }
	        });
	        RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
	        btn_restart.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v){
	            	if (popupPause != null) {
	            		AppUtils.unbindDrawables(popupPause);
	            	}
	            	// Restart swaps in Fragment_Isla1_Game3 rather than this class; replacing the
	            	// fragment destroys this view, and onDestroyView stops the timer.
	            	p.setLoadPortadaGame(false);
	            	p.playPopSound();
	    			
	    			relTotal.removeView(popupPause);
	    			p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Game3()).commit();
	            }
	        });
	        RelativeLayout btn_exit = (RelativeLayout) popupPause.findViewById(R.id.btn_exit);
	        btn_exit.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	if (popupPause != null) {
	            		AppUtils.unbindDrawables(popupPause);
	            	}
	            	p.playPopSound();
	            	relTotal.removeView(popupPause);

	            	// Exit goes back to the island map; the same view teardown stops the timer and
	            	// sounds.
	            	p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Mapa()).commit();
	            }
	        });
	        // Added after the controls were disabled, so the popup's own buttons stay enabled.
	        relTotal.addView(popupPause);
    	}
    	
    	/**
    	 * Runs on the Timer's background thread, so every view change is posted with
    	 * runOnUiThread.
    	 */
    	class MyTimerTask extends TimerTask {
    		public void run() {
    			if (isCounting) {
    				if (progress > 0) {
    					
    					// 1000 ticks of 10 ms means 10 seconds are left; this happens once, as
    					// progress only goes down.
    					if (progress == 10 * 100) {
    						p.runOnUiThread(new Runnable() {
    							public void run() {
    								// The new drawable has no bounds of its own, so the old bounds
    								// are copied to keep the bar drawn in place.
    								Rect bounds = counterTime.getProgressDrawable().getBounds();
    								counterTime.setProgressDrawable(getResources().getDrawable(R.drawable.progress_rojo));
    								counterTime.getProgressDrawable().setBounds(bounds);
    								counterTime.invalidate();
    								
    								// A clip still playing is stopped before the warning is
    								// loaded, so two voice clips never overlap.
    								if (speachSounds != null && !speachSounds.isPlaying()) {
    									speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(
    											p.getPathSounds() + "island1_game3_timer_10sec.mp3")));
    								} else if (speachSounds.isPlaying()) {
    									speachSounds.stop();
    									speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(
    											p.getPathSounds() + "island1_game3_timer_10sec.mp3")));
    								}
    								if (speachSounds != null) {
    									speachSounds.start();
    								}

    							}
    						});
    					}
                
    					progress--;
    					// The UI thread reads progress when the runnable runs, so it may show a
    					// value a tick or two newer than the one just set.
    					p.runOnUiThread(new Runnable() {
    						public void run() {
    							counterTime.setProgress(progress);
    						}
    					});
    				} else {
    					// Clearing isCounting first makes later ticks do nothing, so finishGame
    					// runs once; the Timer itself is only cancelled in onDestroyView.
    					isCounting = false;
    					p.runOnUiThread(new Runnable() {
    						public void run() {
    							AppUtils.disableEnableControls(false, relTotal);
    							finishGame();
    						}
    					});
    				}
    			}
    		}
    	}
    	
    	/**
    	 * Plays the victory sound and a spoken clip, then shows the end popup; errors from
    	 * MediaPlayer are swallowed so the popup still appears.
    	 */
    	private void finishGame() {
    		fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
    		
			try 
	        {
	        	if(speachSounds !=null && !speachSounds.isPlaying()){
	        		speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"intro_general_game_finished.mp3"))); 
	        	}
	        	else if(speachSounds !=null && speachSounds.isPlaying()){
	        		speachSounds.stop();
	        		speachSounds =  MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"intro_general_game_finished.mp3")));
	        	}
	        	if(speachSounds !=null)
	        		speachSounds.start();
	        }
	        catch(Exception e){}
			
    		p.showPopupEndGame(false, null, 0);
    	}
    	
    	/**
    	 * Nulling the Timer makes a second call a no-op.
    	 */
    	private void cancelTimers(){
    		if(myTimer !=null){
    			myTimer.cancel();
    			myTimer = null;
    		}
    	}
    	
    	@Override
    	public void onDestroyView() {
    		super.onDestroyView();
    		// Cancelling first stops the background task from posting view updates after the view
    		// is gone.
    		cancelTimers();
    		if(relTotal !=null)
    			AppUtils.unbindDrawables(relTotal);
    		
    		try
    		{
    			if(fxSounds !=null)
    				fxSounds.stopReleaseSound();
    			// The voice player is stopped and released only when it is playing at teardown.
    			if (speachSounds != null && speachSounds.isPlaying()) 
    			{
    				speachSounds.stop();
    				speachSounds.release();
    			}
    		}catch(Exception e)
    		{}
    	}
    	
    	/**
    	 * Drags the view it is attached to by changing its margins in relTotal, and on release
    	 * decides between placing a piece and discarding the drag.
    	 */
    	private class MyTouchListenerCopia implements View.OnTouchListener {
            RelativeLayout.LayoutParams parms;

            /**
             * dx and dy hold the offset between the finger and the view's top-left corner, in raw
             * screen coordinates.
             */
            float dx = 0, dy = 0, x = 0, y = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
               
            	switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	view.setVisibility(View.VISIBLE);
                	x = 0; y = 0; dx = 0; dy = 0;
                    parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // Example: left margin 100 and raw X 130 give dx 30; moving the finger to 230
                    // then sets the left margin to 200, keeping the grip point under the finger.
                    dx = event.getRawX() - parms.leftMargin;
                    dy = event.getRawY() - parms.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // parms is only set on DOWN, so a MOVE without one would fail; the catch
                    // ignores that.
                    try {

                        x = event.getRawX();
                        y = event.getRawY();

                        parms.leftMargin = (int) (x - dx);
                        parms.topMargin = (int) (y - dy);
                        // Brought to the front on each move so the dragged copy stays above pieces
                        // placed after it.
                        view.bringToFront();
                        view.setLayoutParams(parms);

                    } catch (Exception e) {

                    }
                    break;
                case MotionEvent.ACTION_UP:

                    	x = event.getRawX();
                        y = event.getRawY();

                        parms.leftMargin = (int) (x - dx);
                        parms.topMargin = (int) (y - dy);

                        view.setLayoutParams(parms);

                        Log.v("Action", "ACTION_UP");
                        // The test uses the finger's raw screen position, not the view's corner.
                        if (desti.contains((int)x, (int)y)) {
                        	Log.v("CheckCorrect", "Estem dintre");
                            addNewImageToPosition((int)x, (int)y);
                        }
                        else{
                            // A drop outside the zone discards the copy; the source piece stays if
                            // it had a tag, and an untagged one was already removed on DOWN, so it
                            // is lost.
                            relTotal.removeView(imageMove);
                            addImageMove();

                        }
                        view.performClick();
                    break;

                }

                // Always consumes the event so this view gets the whole gesture.
                return true;
            }
        }
    	

    	
    	
}

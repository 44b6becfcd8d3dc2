/*
 * Runs a game screen where the player paints on a patch image laid over the selected animal's
 * photo, with the score carried in from the activity. onCreateView loads the images, starts an
 * intro speech, and waits for the first layout to size the patch before showing it. The drawing
 * view reports when painting starts and stops to startPaint, which loops a painting effect and,
 * three seconds after the first stroke, plays the animal's speech and cry. The drawing view
 * reports the finished painting to finishGame, which saves the result and shows the end popup. An
 * end that arrives while the intro is playing is deferred, and the shared flags finishIntro,
 * finishGame, isPaused and isVisible decide whether delayed callbacks still act.
 */
package com.garleno.isla5.game3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;

import java.io.File;

public class Fragment_Isla5_Game3_Part2 extends Fragment{
	MainActivity activity;
	View view;
	RelativeLayout relTotal;
	MyViewDraw myViewDraw;
	ImageView animal;
	/**
	 * True while the pause popup is shown; it blocks a second popup and keeps the delayed animal
	 * speech and its follow-up cry from starting.
	 */
	private boolean isPaused = false;
	/**
	 * Holds whichever speech is current: the intro, the animal's speech, its cry, or the ending
	 * speech; each new clip replaces the reference.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	/**
	 * Looping painting effect, recreated on each paint start and stopped when painting stops.
	 */
	MediaPlayer paintSounds = new MediaPlayer();
	AnimalValues animalSelected;
	/**
	 * Set on the first layout pass and cleared in onDestroyView; delayed runnables and completion
	 * listeners check it so nothing plays or saves after the view is gone.
	 */
	boolean isVisible = false;
	/**
	 * Animal image size measured on the first layout; the patch bitmap is scaled to it.
	 */
	int witchAnimal = 0;
	int heighAnimal = 0;
	/**
	 * Ensures the animal speech is scheduled only once per fragment instance, since it is never
	 * reset.
	 */
	private boolean playSound = false;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	OutlineTextView aciertos;
	/**
	 * Score read from the activity; this class shows and saves it without changing it.
	 */
	int score = 0;
	/**
	 * Becomes true when the intro speech completes, throws while loading, or is cut short by the
	 * animal speech; until then finishGame only records a pending end.
	 */
	private boolean finishIntro = false;
	/**
	 * Set when the painting ends while the intro is still playing, so the end of the intro
	 * ends the game instead.
	 */
	private boolean finishGame = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// The bottom-bar layout is used only when all three screen flags are set together.
		if(AppUtils.isBarraBottom == true 
				&& AppUtils.isXLargeScreen == true 
				&& AppUtils.isMdpi==true){
			view = inflater.inflate(R.layout.fragment_isla5_game3_part2_barra, container, false);
		}
		else{
			view = inflater.inflate(R.layout.fragment_isla5_game3_part2, container, false);	
		}
		
		activity = (MainActivity) getActivity();
		activity.setNumFragment(2);
		activity.downVolumeInsideGames(true);
		
		// The animal and score come from the activity, so they must be set there before this
		// fragment is created; a null animal would fail in getBitmapForAnimal.
		animalSelected = activity.getAnimalIlla5Part2();
		score = activity.getScoreAnimalPart2();
		
		aciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		aciertos.setShadow(false);
        aciertos.setTypeface(activity.getUtils().getTipoToasted());
        aciertos.setText(score+ "");
		
		relTotal = (RelativeLayout) view.findViewById(R.id.container);
		
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("polaroid_fondo.jpg","isla5/juego3/"));
		
		myViewDraw = (MyViewDraw) view.findViewById(R.id.viewdraw);
		// The drawing view and the animal stay hidden until startGame, because the patch cannot be
		// sized before the animal image has been laid out.
		myViewDraw.setVisibility(View.INVISIBLE);
		
		animal = (ImageView) view.findViewById(R.id.animal);
		animal.setImageBitmap(getBitmapForAnimal());
		animal.setVisibility(View.INVISIBLE);
		
		ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png","general/"));
		btn_pause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				activity.playPopSound();
				
				// Pausing only disables the controls and raises the popup; players already running
				// keep going, but the delayed animal speech and cry check isPaused before
				// starting.
				if(!isPaused){
					AppUtils.disableEnableControls(false, relTotal);
					isPaused = true;
					showPopupPause();
				}
				
			}
		});
		
		
		try{
			
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island5_game3_3phases_finisfhed.mp3")));
			if(speachSounds != null){
				speachSounds.start();
				speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						finishIntro = true;
    	        		// An end that arrived during the intro runs now, one second later, and the
    	        		// flag is cleared so it fires once.
    	        		if(finishGame){
    	        			finishGame = false;
    	        			finishGame(true,1000);
    	        		}
					}
				});
			}
			
		}catch(Exception e){
			// Marking the intro done on failure keeps finishGame from waiting for a completion
			// that will never come.
			finishIntro = true;
		}
		
		
		myViewDraw.setOnPaintListener(new MyViewDraw.onPaintListener() {
			
			@Override
			public void onPaint(boolean start) {
				startPaint(start);
			}
		});
		
		myViewDraw.setOnFinishPaintListener(new MyViewDraw.onFinishPaintListener() {
			
			@Override
			public void onFinishPaint() {
				Log.v("CheckTransparent","finishGame");
				// Finishing the painting ends the game after five seconds, or records a pending
				// end if the intro is still playing.
				finishGame(true, 5000);
			}
		});
		
		ViewTreeObserver vto = relTotal.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				Log.v("Game","onGlobalLayout 1");
				// The layout listener can fire many times; the isVisible check and the removal
				// below make the setup run once.
				if(!isVisible){
					
					isVisible = true;
					
					// Sizes are only non-zero after layout, which is why they are read here rather
					// than in onCreateView.
					witchAnimal = animal.getWidth();
					heighAnimal = animal.getHeight();
					
					startGame();
					
					// removeGlobalOnLayoutListener is the method name before Jelly Bean; newer
					// releases use removeOnGlobalLayoutListener.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}else{
						relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			}
		});
		
		/// Fx Sounds Multi
        fxSounds.initSounds(activity,10);
        
		return view;
	}
	
	private void startGame(){
		
		// The patch is stretched to exactly the animal image's measured size, e.g. 400x300 pixels,
		// so it covers the photo; a zero width or height would make createScaledBitmap throw.
		myViewDraw.setBitmap(Bitmap.createScaledBitmap(AppUtils.loadResourceFromObb("polaroid_parche.png","isla5/juego3/"),witchAnimal,heighAnimal, true));
		myViewDraw.setVisibility(View.VISIBLE);
		
		animal.setVisibility(View.VISIBLE);
	}

	private Bitmap getBitmapForAnimal(){
		// Keys match exactly and case-sensitively; any other key, e.g. "tiger", falls back to the
		// elephant image.
		if(animalSelected.key.compareTo("elephant")==0){
			return AppUtils.loadResourceFromObb("polaroid_elefante.png","isla5/juego3/");
		}else if(animalSelected.key.compareTo("giraffe")==0){
			return AppUtils.loadResourceFromObb("polaroid_jirafa.png","isla5/juego3/");
		}else if(animalSelected.key.compareTo("hippo")==0){
			return AppUtils.loadResourceFromObb("polaroid_hipopotamo.png","isla5/juego3/");
		}else if(animalSelected.key.compareTo("lion")==0){
			return AppUtils.loadResourceFromObb("polaroid_leon.png","isla5/juego3/");
		}else if(animalSelected.key.compareTo("monkey")==0){
			return AppUtils.loadResourceFromObb("polaroid_mono.png","isla5/juego3/");
		}else if(animalSelected.key.compareTo("zebra")==0){
			return AppUtils.loadResourceFromObb("polaroid_zebra.png","isla5/juego3/");
		}else{
			return AppUtils.loadResourceFromObb("polaroid_elefante.png","isla5/juego3/");
		}
	}
	
	private void showPopupPause(){

        LayoutInflater layoutInflater 
         = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // Inflated with relTotal as parent for its layout params but not attached; it is added
        // last so it draws above the game.
        final RelativeLayout popupPause = (RelativeLayout)layoutInflater.inflate(R.layout.popup_pause, relTotal,false);   
        
        ImageView fondoPopup = (ImageView) popupPause.findViewById(R.id.fondo_popup);
        fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png","general/"));
        
        ImageView image_resume = (ImageView) popupPause.findViewById(R.id.image_resume);
        image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png","general/"));

        ImageView image_restart = (ImageView) popupPause.findViewById(R.id.image_restart);
        image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png","general/"));

        ImageView image_exit = (ImageView) popupPause.findViewById(R.id.image_exit);
        image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png","general/"));

        OutlineTextView textResume = (OutlineTextView)popupPause.findViewById(R.id.text_resume);
        textResume.setTypeface(activity.getUtils().getTipoCN());
        
        OutlineTextView text_restart = (OutlineTextView)popupPause.findViewById(R.id.text_restart);
        text_restart.setTypeface(activity.getUtils().getTipoCN());
        
        OutlineTextView text_exit = (OutlineTextView)popupPause.findViewById(R.id.text_exit);
        text_exit.setTypeface(activity.getUtils().getTipoCN());
        
        textResume.setText(activity.getString(R.string.dinoadventures_popuppausa_resume)+" ");
        text_restart.setText(activity.getString(R.string.dinoadventures_popuppausa_restart)+" ");
        text_exit.setText(activity.getString(R.string.dinoadventures_popuppausa_exit)+" ");
        
        RelativeLayout btn_resume = (RelativeLayout) popupPause.findViewById(R.id.btn_resume);
        btn_resume.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(popupPause != null)
				{
					// Every button releases the popup's drawables before removing it.
					AppUtils.unbindDrawables(popupPause);
				}
				
				activity.playPopSound();
				relTotal.removeView(popupPause);
				// Clearing isPaused lets later animal sounds play again; sounds skipped during the
				// pause are not replayed.
				isPaused = false;
				AppUtils.disableEnableControls(true, relTotal);
				
			}
		});
        
        RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
        btn_restart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(popupPause != null)
				{
					AppUtils.unbindDrawables(popupPause);
				}
				
				// Restart goes back to the first part of the game with a fragment replace, which
				// also destroys this view and stops its sounds through onDestroyView.
				activity.setLoadPortadaGame(false);
				activity.playPopSound();
				relTotal.removeView(popupPause);
				activity.getSupportFragmentManager().beginTransaction()
		        .replace(R.id.fragment_content, new Fragment_Isla5_Game3_Part1()).commit();
			}
		});
        
        RelativeLayout btn_exit = (RelativeLayout) popupPause.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(popupPause != null)
				{
					AppUtils.unbindDrawables(popupPause);
				}
				
				activity.playPopSound();
				relTotal.removeView(popupPause);
				// Exit replaces this screen with the map.
				activity.getSupportFragmentManager().beginTransaction()
		        .replace(R.id.fragment_content, new Fragment_Isla5_Mapa()).commit();
			}
		});
        
        relTotal.addView(popupPause);
	}
	
	/**
	 * Receives true when the drawing view reports that painting has started and false when it
	 * stops.
	 */
	public void startPaint(boolean paint) {
		
		if(paint){
			// The first stroke schedules the animal speech three seconds later; later strokes skip
			// this because playSound stays true.
			if(!playSound){
				playSound = true;
				Handler handler2 = new Handler();
		    	handler2.postDelayed(new Runnable() 
		        {
		            @Override 
		            public void run() 
		            {
		            	try{
			            	if(isVisible && !isPaused)
			            	{
			            	playSoundAnimal();
			            	}
		            	}catch(Exception e){}
		            }
		        }, 3000);
			}
			
			try{
				// Both branches end with a fresh looping player; the only difference is stopping a
				// running one first, so each new stroke restarts the effect from the beginning.
				if(paintSounds != null && !paintSounds.isPlaying()){
					paintSounds.release();
					paintSounds = MediaPlayer.create(activity, R.raw.island5_game3_polaroid_sfx);
					if(paintSounds != null){
						paintSounds.setLooping(true);
						paintSounds.start();
					}
				}else{
					paintSounds.stop();
					paintSounds.release();
					paintSounds = MediaPlayer.create(activity, R.raw.island5_game3_polaroid_sfx);
					if(paintSounds != null){
						paintSounds.setLooping(true);
						paintSounds.start();
					}
				}
			}catch(Exception e){}
		}
		else{
			try{
				// A stopped player cannot be started again without preparing, so the next stroke
				// recreates it instead.
				paintSounds.stop();
			}catch(Exception e){}
		}
	}
	
	/**
	 * Cuts the intro short: it marks the intro done, stops the intro, and runs any end that was
	 * waiting for it, then plays the selected animal's speech followed by its cry.
	 */
	private void playSoundAnimal() {
		
    	finishIntro = true;
    	
    	try{
        	if(speachSounds != null && speachSounds.isPlaying())
        	{
        		speachSounds.stop();
        		speachSounds.release();
        	}
    	}catch(Exception e){}
    	
    	// A pending end is scheduled five seconds out while the animal speech starts below.
    	if(finishGame){
    		finishGame = false;
    		finishGame(true, 5000);
    	}
    	
    	// Each branch plays the speech file for its key and then, on completion, the raw cry clip
    	// if the view is still visible and not paused; an unknown key plays nothing.
    	if(animalSelected.key.compareTo("elephant")==0){
    		try{ 
    			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island5_game3_elephant.mp3")));
     	        if(speachSounds != null){
     	        	speachSounds.start();
     	        	speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    					
    					@Override
    					public void onCompletion(MediaPlayer mp) {
    						
    						try{
				    			if(isVisible && !isPaused)
				            	{
				    				speachSounds = MediaPlayer.create(activity, R.raw.island5_game3_elephant_sfx);
	    	        				speachSounds.start();
				    			}
		            		}catch(Exception e){}
    						
    					}
    				});
     	        }
             }catch(Exception e){}
    	}else if(animalSelected.key.compareTo("giraffe")==0){
    		try{ 
    			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island5_game3_giraffe.mp3")));
     	        if(speachSounds != null){
     	        	speachSounds.start();
     	        	speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    					
    					@Override
    					public void onCompletion(MediaPlayer mp) {
    						
    						try{
				    			if(isVisible && !isPaused)
				            	{
				    				speachSounds = MediaPlayer.create(activity, R.raw.island5_game3_giraffe_sfx);
	    	        				speachSounds.start();
				    			}
		            		}catch(Exception e){}
    						
    					}
    				});
     	        }
             }catch(Exception e){}
    	}else if(animalSelected.key.compareTo("hippo")==0){
    		try{ 
    			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island5_game3_hippo.mp3")));
     	        if(speachSounds != null){
     	        	speachSounds.start();
     	        	speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    					
    					@Override
    					public void onCompletion(MediaPlayer mp) {
    						
    						try{
				    			if(isVisible && !isPaused)
				            	{
				    				speachSounds = MediaPlayer.create(activity, R.raw.island5_game3_hippo_sfx);
	    	        				speachSounds.start();
				    			}
		            		}catch(Exception e){}
    						
    					}
    				});
     	        }
             }catch(Exception e){}
    	}else if(animalSelected.key.compareTo("lion")==0){
    		try{ 
    			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island5_game3_lion.mp3")));
     	        if(speachSounds != null){
     	        	speachSounds.start();
     	        	speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    					
    					@Override
    					public void onCompletion(MediaPlayer mp) {
    						
    						try{
				    			if(isVisible && !isPaused)
				            	{
				    				speachSounds = MediaPlayer.create(activity, R.raw.island5_game3_lion_sfx);
	    	        				speachSounds.start();
				    			}
		            		}catch(Exception e){}
    						
    					}
    				});
     	        }
             }catch(Exception e){}
    	}else if(animalSelected.key.compareTo("monkey")==0){
    		try{ 
    			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island5_game3_monkey.mp3")));
     	        if(speachSounds != null){
     	        	speachSounds.start();
     	        	speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    					
    					@Override
    					public void onCompletion(MediaPlayer mp) {
    						
    						try{
				    			if(isVisible && !isPaused)
				            	{
				    				speachSounds = MediaPlayer.create(activity, R.raw.island5_game3_monkey_sfx);
	    	        				speachSounds.start();
				    			}
		            		}catch(Exception e){}
    						
    					}
    				});
     	        }
             }catch(Exception e){}
    	}else if(animalSelected.key.compareTo("zebra")==0){
    		try{ 
    			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island5_game3_zebra.mp3")));
     	        if(speachSounds != null){
     	        	speachSounds.start();
     	        	speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    					
    					@Override
    					public void onCompletion(MediaPlayer mp) {
    						
    						try{
				    			if(isVisible && !isPaused)
				            	{
				    				speachSounds = MediaPlayer.create(activity, R.raw.island5_game3_zebra_sfx);
	    	        				speachSounds.start();
				    			}
		            		}catch(Exception e){}
    						
    					}
    				});
     	        }
             }catch(Exception e){}
    	}
	}
	
    /**
     * Every caller in this class passes correcte as true. Until the intro is done it only records
     * the request, and the intro's completion or playSoundAnimal calls it again later.
     */
    private void finishGame(final boolean correcte, long time){
    	
    	if(!finishIntro){
    		// the end is deferred until the intro speech has finished
    		finishGame = true;
    	}else{
        	// After the delay, nothing happens unless the view is still visible, so leaving the
        	// screen first cancels the save and the popup.
        	Handler handler2 = new Handler();
        	handler2.postDelayed(new Runnable() 
            {
                @Override 
                public void run() 
                {
                	try{
	                	if(isVisible)
	                	{
	                		if(correcte){
	        	        		
	        	        		fxSounds.playSoundNotReady(1,R.raw.sfx_victoria);
	        	        		
	        	        		// Whatever speech is current is replaced by the ending speech,
	        	        		// stopping it first if it is running.
	        	        		if(speachSounds == null || !speachSounds.isPlaying()){
	        	        			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island5_game3_game_leaved_with_animal_shown.mp3")));
	        	        		}
	        	        		else if(speachSounds.isPlaying()){
	        	        			speachSounds.stop();
	        	        			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "island5_game3_game_leaved_with_animal_shown.mp3")));
	        	        		}
	        	        		
	        	        		if(speachSounds != null){
	        	        			speachSounds.start();
	        	        		}
	        	        	}
	                		
	                		// Controls are disabled so no further input reaches the game once it
	                		// has ended.
	                		AppUtils.disableEnableControls(false, relTotal);
	        	        	
	    					activity.trackPage("/FindTheLostAnimals/end");
	        	        	
	    					GameResultado resultado = new GameResultado();
	    					
	    					// A missing child id or an empty customerId preference is stored as
	    					// "-".
	    					if(activity.getChildActual() != null)
	    						resultado.setId_hijo(activity.getChildActual().getId_child());
	    					else
	    						resultado.setId_hijo("-");
	    					
	    					if(!TextUtils.isEmpty(activity.getUtils().getSharedPreferences().getString("customerId", "")))
	    						resultado.setId_padre(activity.getUtils().getSharedPreferences().getString("customerId", ""));
	    					else
	    						resultado.setId_padre("-");
	    					
	    					resultado.setId_juego("53");
	    					// The result is saved as passed (superado 1) with the score as text
	    					// and the current timestamp.
	    					resultado.setSuperado(1);
	    					resultado.setResultado(score+"");
	    					resultado.setFecha(AppUtils.getTimeStamp());
	    					
	    					// The boolean from insertNewResultado is handed to the end popup as
	    					// the record flag.
	    					boolean isRecord = activity.getDatabase().insertNewResultado(resultado);
	    					activity.showPopupEndGame(isRecord, resultado,0);
	    				}
                	}catch(Exception e){}
	            }
	        }, time);
    	}
	
}
    
    /**
     * Clears isVisible so pending handlers and completion listeners do nothing; each player is
     * stopped and released only if it is playing at that moment.
     */
    @Override
    public void onDestroyView(){
    	
    	super.onDestroyView();
    	
    	if(relTotal != null)
    	{
    		AppUtils.unbindDrawables(relTotal);
    	}
    	
    	isVisible = false;
    	
    	try{
			if(speachSounds != null && speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds.release();
			}
			
			if(paintSounds != null && paintSounds.isPlaying()){
				paintSounds.stop();
				paintSounds.release();
			}
		}catch(Exception e){}
    }
}

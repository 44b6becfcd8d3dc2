/*
 * Runs a tap game in which objects rise from just below the screen on random paths: tapping a type
 * 0 object raises the score, other outcomes cost one of three hearts, and the third lost heart
 * ends the game. onCreateView wires up the views, touch handling and the intro. The intro is
 * either a cover screen with narration and a skip button, or a one-second delayed start after the
 * first layout pass. Both paths reach startTutorial, then startGame, which enables controls,
 * starts the looping wind sounds and spawns the first object. Each object's end or out callback
 * removes it from listElements and spawns a replacement, so the count on screen stays steady and
 * grows at level-ups. State shared across callbacks includes the counters, the isPaused,
 * isVisible, isLoaded and finishGame flags, and one speachSounds player reused for every voice
 * clip.
 */
package com.garleno.isla1.game1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Fragment_Isla1_Game1 extends Fragment 
{
	View view;
	MainActivity activity;
	RelativeLayout relTotal;
	/**
	 * A copy-on-write list lets the touch handler, pause loop and stopAllAnimations iterate over a
	 * snapshot while animation callbacks remove elements, without a
	 * ConcurrentModificationException.
	 */
	List<ImageViewGame1> listElements = new CopyOnWriteArrayList<ImageViewGame1>();
	/**
	 * Horizontal range for a new element's left margin; rightMaxAnim and topAnim are overwritten
	 * from the screen size in onCreateView, so 700 and 500 only hold before that.
	 */
	private int leftMaxAnim = 10;
	private int rightMaxAnim = 700;
	private int topAnim = 500;
	private boolean isPaused = false;
	/**
	 * Every multiple of numPomesPassNivell correct hits raises nivell; counterErrors reaching 3
	 * ends the game.
	 */
	int counterCorrects = 0;
	int counterErrors = 0;
	int numPomesPassNivell = 5;
	int nivell = 1;
	/**
	 * Animation duration range in milliseconds, shortened by upgradeLevel down to fixed floors.
	 */
	int duracioMinima = 3000;
	int duracioMaxima = 4000;
	/**
	 * Target number of elements alive at once; it grows by one at a level-up while below both
	 * maxElementsInScreen and nivell.
	 */
	int qttElementsInScreen = 1;
	int maxElementsInScreen = 5;
	/**
	 * Threshold for the 1..10 roll in addOneElement: rolls below it give type 0, so lowering it in
	 * upgradeLevel makes type 0 rarer.
	 */
	int randomPoma  = 7;
	OutlineTextView aciertos;
	/**
	 * Once set, addOneElement spawns nothing, so callbacks that arrive after the end cannot
	 * restart play.
	 */
	private boolean finishGame = false;
	private int screenHeight;
	private int screenWitdh;
	private int percentatgeAlcada;
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	MediaPlayer speachSounds = new MediaPlayer();
	ImageView corazon1, corazon2, corazon3;
	TextView btnSkipPortada;
	/**
	 * isVisible is set on the first layout pass and cleared in onDestroyView, so delayed runnables
	 * and the narration callback do nothing after the view is gone. isLoaded makes startTutorial
	 * run once, whether skip is pressed or the narration finishes.
	 */
	private boolean isVisible = false;
	private boolean isLoaded = false;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_isla1_game1, container, false);
		// The host must be a MainActivity, otherwise this cast throws.
		activity = (MainActivity) getActivity();
		activity.trackPage("/CollectApples/play");
		activity.setNumFragment(2);
		activity.downVolumeInsideGames(true);
		Log.v("Game", "onCreateView");
		//Init Objects
		relTotal = (RelativeLayout) view.findViewById(R.id.container);
		
		//Marcadors
	    aciertos = (OutlineTextView) view.findViewById(R.id.aciertos); 
	    aciertos.setShadow(false);
	    aciertos.setTypeface((activity.getUtils().getTipoToasted()));	
	    // The score label starts at 0 and is rewritten on each correct hit.
	    aciertos.setText("0");
	   
	    ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
	    fondo.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_fondo.jpg", "isla1/juego1/"));
	    
	    ImageView cartel = (ImageView) view.findViewById(R.id.corazones);
	    cartel.setImageBitmap(AppUtils.loadResourceFromObb("general_cartel.png", "general/"));
	    
	    corazon1= (ImageView) view.findViewById(R.id.corazon1);
	    corazon2= (ImageView) view.findViewById(R.id.corazon2);
	    corazon3= (ImageView) view.findViewById(R.id.corazon3);

	    corazon1.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
	    corazon2.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
	    corazon3.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
	    
	    
	    ImageView btn_tutorial= (ImageView) view.findViewById(R.id.btn_tutorial);
	    btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));
	    btn_tutorial.setOnClickListener(new View.OnClickListener()
	    {
			
			@Override
			public void onClick(View v) 
			{				
				activity.playPopSound();
				forceTutorial();
			}
		});
	    
	    
	    ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
	    btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png", "general/"));
	    btn_pause.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{					
				activity.playPopSound();
				// Ignored while already paused, so repeated taps cannot stack several pause
				// popups.
				if(!isPaused)
				{
					AppUtils.disableEnableControls(false, relTotal);
					pauseAnimations(true);
            		isPaused = true;
            		showPopupPause();	
				}	
			}
		});
		
	   	//AMPLADA Y ALTURA PANTALLA
	    screenHeight = AppUtils.screenHeight;
	    screenWitdh = AppUtils.screenWidth;
	    // Example: a 1280 px wide, 720 px high screen gives percentatgeAlcada 384, rightMaxAnim
	    // 1180 and topAnim 730, so new elements start just below the bottom edge.
	    percentatgeAlcada = screenWitdh*30/100;
	    rightMaxAnim = screenWitdh - 100;
	    topAnim = screenHeight + 10;

	    // ACTION_DOWN hit-tests the touch point. Down and move return false so the view's own
	    // handling still runs, while ACTION_UP calls performClick and consumes the event.
	    relTotal.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				boolean res = false;
				int action = event.getAction();
				
				switch (action) 
				{
				    case MotionEvent.ACTION_DOWN:
				    	Point point = new Point();
						point.x = (int)event.getX();
						point.y = (int)event.getY();
						checkElementClicat(point);
				    	break;
				    case MotionEvent.ACTION_UP:
				        v.performClick();
				        res = true;
				        break;
				    case MotionEvent.ACTION_MOVE:
				        break;
				    default: 
				    	res = true;
				    
				}						
				return res;
			}
		});
	    
	    // Cover path: narration plays, and the game starts when the narration completes or when
	    // skip is pressed, whichever comes first.
	    if(activity.isLoadPortadaGame())
	    {
	    	activity.loadPortadaLayout(activity, 1, 1);	
	    	btnSkipPortada = (TextView)activity.findViewById(R.id.btnskip);
	    	btnSkipPortada.setOnClickListener(new View.OnClickListener() 
		    {
				@Override
				public void onClick(View v) 
				{
					activity.playPopSound();
					// Narration is stopped before the tutorial so the two do not overlap.
					if(!isLoaded)
				    {
					    isLoaded = true;
					    if(speachSounds != null && speachSounds.isPlaying())
		    	    		speachSounds.stop();
					    startTutorial();	
				    }
				}
	    	});
	    	// MediaPlayer.create returns null when the file cannot be prepared, which is why each
	    	// use below checks for null.
	    	speachSounds = MediaPlayer.create(activity , Uri.fromFile(new File(activity.getPathSounds()+"island1_game1_intro.mp3")));
	    	if(speachSounds != null)
	    	{
		    	speachSounds.start();
		    	speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		    	{
		    	    @Override
		    	    public void onCompletion(MediaPlayer mp)
		    	    {
		    	    	// A finished narration only starts the game if skip was not pressed and
		    	    	// the first layout has happened.
		    	    	if(!isLoaded && isVisible)
	    	    		{
		    	    		isLoaded = true;
		    	    		Fragment_Isla1_Game1.this.startTutorial();		
	    	    		}
		    	    }
				});
	    	}
	    	// On the first layout pass the skip button is shown and the listener removes itself;
	    	// API levels below 16 only offer the older removal method name.
	    	ViewTreeObserver vto = relTotal.getViewTreeObserver();
	    	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		    {		    		    	 
		    	 @SuppressLint("NewApi") @Override
	    		 public void onGlobalLayout() 
		    	 {
		    		 Log.v("Game", "onGlobalLayout 1");
		    		 if(!isVisible)
		    		 {
		    		 	isVisible = true;
		    		 	btnSkipPortada.setVisibility(View.VISIBLE);
		    		 	if (Build.VERSION.SDK_INT < 16) 
		    		 		relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
		    		 	else 
		    		 		relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    		 }			          	    
	    		 }
		    });
        }
	    else
	    {
	    	// No cover: after the first layout, wait one second, then start only if the view still
	    	// exists.
	    	ViewTreeObserver vto = relTotal.getViewTreeObserver();
	    	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		    {
		    	 @SuppressLint("NewApi") @Override
	    		 public void onGlobalLayout() 
		    	 {
		    		 Log.v("Game", "onGlobalLayout 2");
		    		 if(!isVisible)
		    		 {
		    		     isVisible = true;
	    			     Handler handler = new Handler();
						 handler.postDelayed(new Runnable()
						 {     
						    @Override
						    public void run() 
							{
							    if(isVisible)
							    		startTutorial();		          
						    }
						 }, 1000);	    
	    	    		 if (Build.VERSION.SDK_INT < 16) 
			    		 	relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
			    		 else 
			    			 relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    		 }
		    	 }
		    });
	    }		
	    fxSounds.initSounds(activity , 10);
	    // Controls stay disabled here and are re-enabled in startGame, so the playfield does not
	    // respond while the intro and tutorial run.
	    AppUtils.disableEnableControls(false, relTotal);
	    return view;
	}	
	
	
	/**
	 * Shows the tutorial over a running game: elements freeze, and play resumes in the end
	 * callback without removing the cover or calling startGame.
	 */
	private void forceTutorial()
	{
		pauseAnimations(true);
		isPaused = true;		
		ControllerTutoriales tutoriales = new ControllerTutoriales();
    	tutoriales.startTutorial(activity, 1, 1, false,new ControllerTutoriales.onEndTutorial()
    	{		
			@Override
			public void onTutorialEnd() 
			{
				pauseAnimations(false);	
				isPaused=false;				
			}
		});						
	}
	
	/**
	 * In debug builds the tutorial always shows. Otherwise it shows only once: the preference flag
	 * is committed before showing it, so an interrupted tutorial is not repeated. Every path ends
	 * by removing the cover and calling startGame.
	 */
	private void startTutorial()
	{				
        if(DinoAplicattion.debug == true)
        {
        	ControllerTutoriales tutoriales = new ControllerTutoriales();
	    	tutoriales.startTutorial(activity, 1, 1, false,new ControllerTutoriales.onEndTutorial()
	    	{		
				@Override
				public void onTutorialEnd() 
				{
					activity.removePortadaLayout();
					startGame();			
				}
			});	
        }
        else
        {        	
	    	if(!activity.getUtils().getSharedPreferences().getBoolean("tutorial11", false))
	    	{
	    		activity.getUtils().getSharedPreferences().edit().putBoolean("tutorial11", true).commit();
	    		ControllerTutoriales tutoriales = new ControllerTutoriales();
	    		tutoriales.startTutorial(activity, 1, 1, false,new ControllerTutoriales.onEndTutorial()
	    		{		
					@Override
					public void onTutorialEnd() 
					{
						activity.removePortadaLayout();
						startGame();			
					}
				});	    	
	    	}
	    	else
	    	{
	    		activity.removePortadaLayout();
	    		startGame();
	    	}
	    }
	}
	
	private void startGame()
	{
		AppUtils.disableEnableControls(true, relTotal);
		startWindSounds();
		addOneElement();	
	}

	/**
	 * Self-rescheduling loop: after the first clip it runs again in 7 s, after the second in 3 s.
	 * Since isVisible is checked at each call, the chain stops once the view is destroyed.
	 */
	private void startWindSounds()
	{
		if(isVisible)
		{
			int tipo = AppUtils.getRandom(0, 1);
			if(tipo == 0)
			{
				fxSounds.playSoundNotReady(5, R.raw.sfx_viento_fondo_1);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{     
				    @Override
				    public void run() 
					{
				    	startWindSounds();
				    }
				}, 7000);	
			}	
			else
			{
				fxSounds.playSoundNotReady(6, R.raw.sfx_viento_fondo_2);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{     
				    @Override
				    public void run() 
					{
				    	startWindSounds();
				    }
				}, 3000);	
			}
		}
	}

	/**
	 * The parameter shadows the field; this only forwards the state to the elements, and callers
	 * update isPaused themselves.
	 */
	private void pauseAnimations(boolean isPaused)
	{
		for(ImageViewGame1 element : listElements)
		{
			element.setPaused(isPaused);
		}
	}
	
	/**
	 * Two passes. First, every type 0 element under the point exits as a hit, including
	 * overlapping ones. Only if none was found, the first other element under the point exits as a
	 * miss. Example: a tap over overlapping type 0 and type 3 elements exits only the type 0 one.
	 */
	private void checkElementClicat(Point point)
	{
		boolean trobat = false;
		for(ImageViewGame1 image : listElements)
		{
			if(image.getRegion().contains(point.x, point.y))
			{					
				if(image.getTipo() == 0)
				{
					trobat = true;
					image.startAnimationExit(false);
					fxSounds.playSoundNotReady(4, R.raw.sfx_toque_manzanas);	
				}			
			}
		}
		
		if(!trobat)
		{
			for(ImageViewGame1 image : listElements)
			{
				if(image.getRegion().contains(point.x, point.y))
				{							   			
					image.startAnimationExit(true);
					fxSounds.playSoundNotReadyWithVolume(7, R.raw.sfx_accion_incorrecta, 20.0F);
					// The voice clip is replaced only when idle, so a clip in progress is not cut
					// off; the old player is released before a new one is created.
					if(speachSounds != null && !speachSounds.isPlaying())
					{
						speachSounds.release();
						speachSounds = MediaPlayer.create(activity , Uri.fromFile(new File(activity.getPathSounds()+ "island1_game1_wrong_fruit.mp3")));
		            	if(speachSounds != null)
				    		speachSounds.start();
	            	}
					break;
				}
			}
		}		
	}
	
	private void addOneElement()
	{
		if(!finishGame)
		{
		   	final ImageViewGame1 image = new ImageViewGame1(activity);
		   	
		   	// With randomPoma 7, rolls 1 to 6 give type 0; higher rolls pick type 1 to 8 with its
		   	// own image. Types 1, 3 and 8 later get a different sound.
		   	int tipo = AppUtils.getRandom(1, 10);
		   	if(tipo < randomPoma)
			   {
		   	   tipo = 0;
		   	   image.setTipo(tipo);
		   	   image.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_manzana.png", "isla1/juego1/"));		   	   
			   }
		   	else
		   	{
		   	   int tipo1 = AppUtils.getRandom(1, 8);
		   	   image.setTipo(tipo1);
		   	   switch (tipo1) 
		   	   {
		   	   		case 1:
		   	   		image.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_arana.png", "isla1/juego1/"));
		   			break;
		   	   		case 2:
		   	   		image.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_cerezas.png", "isla1/juego1/"));
		   			break;
		       		case 3:
		       		image.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_gusano.png", "isla1/juego1/"));
		   			break;
		       		case 4:
		   	   		image.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_limon.png", "isla1/juego1/"));
		   			break;
		       		case 5:
		   	   		image.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_melon.png", "isla1/juego1/"));
		   			break;
		       		case 6:
		   	   		image.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_naranja.png", "isla1/juego1/"));
		   			break;
		       		case 7:
		   	   		image.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_platano.png", "isla1/juego1/"));
		   			break;
		       		case 8:
		       		image.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_serpiente.png", "isla1/juego1/"));
		   			break;
		   	   }
		   	}
		   	   
		   	
		   	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		   	// The left margin is random across the width bounds, and the top margin places the
		   	// element below the screen.
		   	int leftMargin = AppUtils.getRandom(leftMaxAnim, rightMaxAnim);
		   	params.setMargins(leftMargin, topAnim, 0, 0);
		   	image.setLayoutParams(params);
		   	relTotal.addView(image);
		   	Log.v("Elements", "addElement");
		   	synchronized (listElements)
		   	{
		   		listElements.add(image);
			}
		   	//De moment parem en 5 animacions en pantalla.
		   	int duration = AppUtils.getRandom(duracioMinima,duracioMaxima);	
		   	Log.v("TimeProves", "Duracio animacio= "+duration);
		   	// The horizontal travel is negated for elements spawned in the right half. Example:
		   	// width 1280 and margin 900 (more than 640) give a negative xValue.
		   	int xValue = AppUtils.getRandom(0, screenWitdh);
		   	if(leftMargin > (screenWitdh / 2))
		   		xValue = -xValue;
		   	// The vertical travel is drawn from the top 30% band of the width and passed negated.
		   	// Example: width 1280 gives 896 to 1280.
		   	int yValue = AppUtils.getRandom(screenWitdh-percentatgeAlcada, screenWitdh);
		   	int delay = AppUtils.getRandom(500,1500);
			
		   	image.startFirstAnimation(duration, xValue, -yValue,delay);
		   	image.setOnEndAnimation(new ImageViewGame1.onEndAnimation() 
		   	{				
					@Override
					public void onAnimationEnd(boolean isCorrecte) 
					{
						Log.v("ProcesAnimation", "onAnimationEnd ");
						// On a hit the score rises, and each multiple of 5 (5, 10, 15...) raises
						// nivell and speeds the game up.
						if(isCorrecte)
						{
							Log.v("ProcesAnimation", "onAnimationEnd exit");
							counterCorrects ++;
							aciertos.setText(""+counterCorrects);
							if(counterCorrects != 0 && counterCorrects%numPomesPassNivell == 0)
							{
								nivell++;
								upgradeLevel();				
							}			
						}
						else
						{
							// Misses hide the hearts from right to left: corazon3, then corazon2,
							// then corazon1.
							counterErrors++;
							switch (counterErrors)
							{
							case 1:
								corazon3.setVisibility(View.INVISIBLE);
								break;
								
							case 2:
								corazon2.setVisibility(View.INVISIBLE);
								break;
								
							case 3:
								corazon1.setVisibility(View.INVISIBLE);
								break;

							default:
								break;
							}
							
						}
							
						// On the third error the element is kept in the list and nothing new
						// spawns; finishGame stops everything.
						if(counterErrors == 3)
						{
							pauseAnimations(true);
							finishGame();
						}
						else
						{
							listElements.remove(image);
							//incrementem fruites en pantalla (De moment parem en 5 animacions en pantalla).
							if(counterCorrects != 0 && counterCorrects%numPomesPassNivell == 0 && qttElementsInScreen < maxElementsInScreen && qttElementsInScreen < nivell)
							{
								qttElementsInScreen++;
								Log.v("Manzana", "incrementem una fruita");
								Log.v("Manzana", "qttElementsInScreen="+qttElementsInScreen);
								Log.v("Manzana", "nivell="+nivell);
								addOneElement();
							}
							addOneElement();
						}		
									
					}

					@Override
					public void onAnimationOut(boolean exit)
					{
						// exit true is scored as an error with its own sound and voice clip;
						// otherwise the element is simply replaced.
						if(exit)
						{
							fxSounds.playSoundNotReady(3, R.raw.sfx_manzana_sale_depantalla);
							if(speachSounds != null && !speachSounds.isPlaying())
							{
								speachSounds.release();
								speachSounds = MediaPlayer.create(activity , Uri.fromFile(new File(activity.getPathSounds()+ "island1_game1_apple_border_screen.mp3")));
				            	if(speachSounds != null)
						    		speachSounds.start();
			            	}
							counterErrors++;
							switch (counterErrors)
							{
							case 1:
								corazon3.setVisibility(View.INVISIBLE);
								break;
								
							case 2:
								corazon2.setVisibility(View.INVISIBLE);
								break;
								
							case 3:
								corazon1.setVisibility(View.INVISIBLE);
								break;
	
							default:
								break;
							}
							
							if(counterErrors == 3)
							{
								pauseAnimations(true);
								finishGame();
							}
							else
							{
								listElements.remove(image);
								addOneElement();
							}
						}	
						else
						{
							listElements.remove(image);
							addOneElement();
						}
						
						Log.v("ProcesAnimation", "onAnimationOut of screen ");
		
					}
			});
		   // Half a second after spawning, types 1, 3 and 8 play one sound and all other types
		   // play another.
		   Handler handler = new Handler();
		   handler.postDelayed(new Runnable()
		   {     
			    @Override
			    public void run() 
				{
			    	if(image.getTipo() == 1 || image.getTipo() == 3 || image.getTipo() == 8)
			    		fxSounds.playSoundNotReady(1, R.raw.sfx_bichos_volando);	
			    	else
			    		fxSounds.playSoundNotReadyWithVolume(2, R.raw.sfx_manzanas_saltando, 100.0F);	
			    }
		   }, 500);
		}	
	}
	
	/**
	 * Integer math truncates. The minimum duration goes 3000, 2700, 2430, 2187, then 1968, which
	 * is clamped to 2000. The maximum goes 4000, 3600, 3240, 2916, 2624, then 2361, which is
	 * clamped to 2500. randomPoma drops by one per level down to 2.
	 */
	private void upgradeLevel()
	{
		duracioMinima = duracioMinima*90/100; //90%
		if(duracioMinima < 2000) duracioMinima = 2000;
		duracioMaxima = duracioMaxima*90/100; //90%
		if(duracioMaxima< 2500) duracioMaxima = 2500;
		randomPoma--;
		if(randomPoma < 2) randomPoma = 2;
	}
	
	private void finishGame()
	{		
		activity.trackPage("/CollectApples/end");		
		AppUtils.disableEnableControls(false, relTotal);
		stopAllAnimations();
		// Any correct hit counts as a win for the sound and for the stored result.
		if(counterCorrects > 0)
		   fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
		else
			fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
		
		
		// In both branches a fresh player is created for the ending clip; one that is still
		// playing is stopped first.
		if(speachSounds != null && !speachSounds.isPlaying())
		{
			if(counterCorrects == 0)
				speachSounds = MediaPlayer.create(activity , Uri.fromFile(new File(activity.getPathSounds()+ "intro_general_game_finished.mp3")));
			else
				speachSounds = MediaPlayer.create(activity , Uri.fromFile(new File(activity.getPathSounds()+ "island1_game1_game_won.mp3")));
		}
		else  if(speachSounds != null && speachSounds.isPlaying())
		{
			speachSounds.stop();
			if(counterCorrects == 0)
				speachSounds = MediaPlayer.create(activity , Uri.fromFile(new File(activity.getPathSounds()+ "intro_general_game_finished.mp3")));
			else
				speachSounds = MediaPlayer.create(activity , Uri.fromFile(new File(activity.getPathSounds()+ "island1_game1_game_won.mp3")));
		}
		if(speachSounds != null)
		   speachSounds.start();
		
		
        // Set after stopAllAnimations so that no callback can spawn new elements.
        finishGame = true;
		GameResultado resultado = new GameResultado();
		// "-" is stored when there is no current child or no saved customerId.
		if(activity.getChildActual() != null)
			resultado.setId_hijo(activity.getChildActual().getId_child());
		else
			resultado.setId_hijo("-");
		if(!TextUtils.isEmpty(activity.getUtils().getSharedPreferences().getString("customerId", "")))
			resultado.setId_padre(activity.getUtils().getSharedPreferences().getString("customerId", ""));
		else
			resultado.setId_padre("-");
		resultado.setId_juego("11");
		if(counterCorrects == 0)
		{
			resultado.setSuperado(0);
			resultado.setResultado("0");	
		}	
		else
		{
			resultado.setSuperado(1);
			resultado.setResultado(""+counterCorrects);	
			Log.v("Record", "Counter correctes=  "+counterCorrects);
		}	
		resultado.setFecha(AppUtils.getTimeStamp());
		// insertNewResultado's return value tells the end popup whether this result is a record.
		boolean isRecord = activity.getDatabase().insertNewResultado(resultado);
		activity.showPopupEndGame(isRecord, resultado, 0);	
	}
	
	private void showPopupPause()
	{			
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with relTotal as parent only for layout params; it is attached at the end of
		// the method, after all listeners are set.
		final RelativeLayout popupPause = (RelativeLayout)layoutInflater.inflate(R.layout.popup_pause,relTotal,false);
		ImageView fondoPopup = (ImageView) popupPause.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png", "general/"));
		ImageView image_resume = (ImageView) popupPause.findViewById(R.id.image_resume);
		image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png", "general/"));
		ImageView image_restart = (ImageView) popupPause.findViewById(R.id.image_restart);
		image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png", "general/"));
		ImageView image_exit = (ImageView) popupPause.findViewById(R.id.image_exit);
		image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png", "general/"));
		
		OutlineTextView textResume = (OutlineTextView) popupPause.findViewById(R.id.text_resume);
		textResume.setTypeface((activity.getUtils().getTipoCN()));
		OutlineTextView text_restart = (OutlineTextView) popupPause.findViewById(R.id.text_restart);
		text_restart.setTypeface((activity.getUtils().getTipoCN()));
		OutlineTextView text_exit = (OutlineTextView) popupPause.findViewById(R.id.text_exit);
		text_exit.setTypeface((activity.getUtils().getTipoCN()));
		textResume.setText(activity.getString(R.string.dinoadventures_popuppausa_resume)+ " ");
		text_restart.setText(activity.getString(R.string.dinoadventures_popuppausa_restart)+ " ");
		text_exit.setText(activity.getString(R.string.dinoadventures_popuppausa_exit) + " ");
		
        RelativeLayout btn_resume = (RelativeLayout) popupPause.findViewById(R.id.btn_resume);
        btn_resume.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Resume undoes everything the pause button did: unpauses the elements, clears
				// isPaused and re-enables controls.
				if(popupPause != null)
				   AppUtils.unbindDrawables(popupPause);
				activity.playPopSound();
				relTotal.removeView(popupPause);
				pauseAnimations(false);	
				isPaused=false;
				AppUtils.disableEnableControls(true, relTotal);
			}
		});
        RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
        btn_restart.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{						
				if(popupPause != null)
					   AppUtils.unbindDrawables(popupPause);
				// Restart turns off the cover so the new instance goes straight to the delayed
				// start, then replaces this fragment with a fresh copy.
				stopAllAnimations();
			    activity.setLoadPortadaGame(false);
				activity.playPopSound();
				relTotal.removeView(popupPause);
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Game1()).commit();						
			}
		});
        
        RelativeLayout btn_exit = (RelativeLayout) popupPause.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) 
				{						
					if(popupPause != null)
						   AppUtils.unbindDrawables(popupPause);
					activity.playPopSound();	
					relTotal.removeView(popupPause);
					// Exit replaces the game with the island map fragment.
					activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Mapa()).commit();					
				}
			});
        relTotal.addView(popupPause);
	}
	
	
	/**
	 * Stops each element, drops its bitmap and empties the list, so later pause or touch loops
	 * find nothing to act on.
	 */
	private void stopAllAnimations()
	{
		Log.v("Manzana", "stopAllAnimations");
		if(listElements != null && listElements.size() > 0)
		{
			for(ImageViewGame1 image : listElements)
			{
			   image.stopAnimation();
			   image.setImageBitmap(null);
			}
			listElements.clear();
		}
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Log.v("Game", "onDestroyView");
		// Clearing isVisible stops the wind loop and any pending delayed start. Exceptions from
		// stopping or releasing sounds are swallowed so teardown always finishes.
		isVisible = false;
		stopAllAnimations();
		if(relTotal != null)
			AppUtils.unbindDrawables(relTotal);
		try{
			if(fxSounds != null)
			   fxSounds.stopReleaseSound();
			if(speachSounds != null && speachSounds.isPlaying())
			{
				speachSounds.stop();
				speachSounds.release();
			}
		}catch (Exception e) { }	
	}
}

/*
 * Runs a drag-and-drop matching game: after layout, startGame builds a stack of CapaV2 layers
 * inside relDino, starts spawning draggable items and starts a Timer. Each item is built on a
 * background thread from one of 16 types, cropped to its opaque pixels, scaled to fit
 * cuadroElements and added to relArmario on the UI thread. Every tick calls uploadPosition on each
 * item in listElements. Touching an item hands the gesture to a floating copy, imageMove, in
 * relCopies. Dropping the finger inside the item's target Rect reveals the CapaV2 layers with the
 * same identifier. Any other drop flies the copy back.
 */
package com.garleno.isla4.game2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State here is touched by the UI thread, by one loader thread per spawned item and by the Timer
 * thread. The isVisible and isPaused flags are what those threads check before acting.
 */
public class Fragment_Isla4_Game2v2 extends Fragment {

	View view;
	MainActivity p;
	/**
	 * MediaPlayer.create in onCreateView replaces this instance and can return null, so stopSounds
	 * checks for null before stopping and releasing.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	/**
	 * Set true on the first global layout and false in onDestroyView. The delayed start,
	 * startNewElementGame, the loader thread and its UI-thread runnable all check it, so no new
	 * work begins once the view is gone.
	 */
	private boolean isVisible=false;
	private boolean isLoaded=false;
	private SoundManagerFfx fxSounds=new SoundManagerFfx();
	TextView btnSkipPortada;
	RelativeLayout layoutElements,relCopies;
	/**
	 * A CopyOnWriteArrayList means the for-each loops in uploadAllPosition and deleteAllElements
	 * walk a snapshot. An item removed from the list during such a loop, even from a callback,
	 * does not throw ConcurrentModificationException.
	 */
	List<ImageViewGame21Drag> listElements=new CopyOnWriteArrayList<ImageViewGame21Drag>();
	int offsetRegions=10;
	/**
	 * Static because the static cropBitmapTransparency reads relDino's bounds to build each item's
	 * target Rect, and it has no instance to go through.
	 */
	static RelativeLayout relDino;
	
	/**
	 * Subtracted from the measured box width and height in calculateScaleFactor, so a scaled item
	 * ends at least this many pixels smaller than cuadroElements.
	 */
	float cuadroCenterOffsetWidth=5;
	float cuadroCenterOffsetHeight=5;
	
	/**
	 * Passed to every item through setTimeTotal and used by startCronos to derive the tick period.
	 * Doubling it doubles the period between ticks.
	 */
	long timeTotalActual = 4000;
	int offsetEntreElements;
	/**
	 * While true, the Timer ticks skip uploadAllPosition. It is set by the pause button, when the
	 * last item leaves on its own, and in onDestroyView. Only the pause popup's resume button
	 * clears it.
	 */
	private boolean isPaused=false;
	
	/**
	 * Pixels per step that startCronos uses to split the screen width into steps. Stays 1 unless
	 * the screen is wider than 850 pixels.
	 */
	int pixelsToMove=1;
	RelativeLayout relArmario;
    MyTimerTask myTask;
    /**
     * The item whose copy is being dragged. It is set on ACTION_DOWN in MyFirstTouchListener, then
     * read by checkCorrectElement and animateToPosition when the finger lifts.
     */
    ImageViewGame21Drag viewDesti;
    /**
     * The floating copy that follows the finger. After each fade-out or fly-back it is swapped for
     * a fresh ImageView, so a drag never inherits old scale, translation or alpha.
     */
    ImageView imageMove;
    /**
     * Holds the most recent fade-out or fly-back animation of imageMove, so the next touch can end
     * it and get its replacement copy right away.
     */
    AnimatorSet animImageMove;
    Rect regionDesti;
    RelativeLayout relTotal;
    long minTime=2000;
    Timer myTimer=new Timer();
    ImageView cuadroElements;
    /**
     * Both box sizes stay 0 until the global layout listener reads them. calculateScaleFactor
     * needs them set, so spawning begins only after a layout in which the height is non-zero.
     */
    int heightCuadro=0;
    int witdhCuadro=0;
    CapaV2 capaBrazos,capaDino;
    /**
     * The type of the previous spawn. loadInBackground redraws a random type until it differs from
     * this value. It is read and written from loader threads.
     */
    int lastTipo=-1;
    ImageView dinoCuerpofondo,dinoBrazoFondo;
    long maxTime=4000;
	
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Picks one of two layouts, depending on AppUtils.isBarraBottom. Every view id used below
		// must exist in both.
		if(AppUtils.isBarraBottom)
			view = inflater.inflate(R.layout.fragment_isla4_game2_2_barra, container, false);	
		else
			view = inflater.inflate(R.layout.fragment_isla4_game2_2, container, false);
		
		p=((MainActivity)getActivity());
		
		p.setNumFragment(2);
		p.downVolumeInsideGames(true);
		
		// Phones take their timing from screen density. xxhdpi, xxxhdpi and xhdpi keep 4000 ms,
		// while hdpi uses 8000 ms. Tablets and other densities keep the field defaults, so on hdpi
		// phones the tick period computed in startCronos is twice as long.
		if(!AppUtils.isTablet){
			if(AppUtils.isXxxhdpi || AppUtils.isXxhdpi){
				timeTotalActual=4000;
				minTime = 2000;
				maxTime =4000; 
			}
			 
			else if(AppUtils.isXhdpi){
				timeTotalActual=4000;
				minTime = 2000;
				maxTime =4000; 
			}
			else  if(AppUtils.isHdpi){
				timeTotalActual=8000;
				minTime = 6000;
				maxTime =8000;
			}
		}
		
		relTotal=(RelativeLayout) view.findViewById(R.id.container);
		relArmario=(RelativeLayout) view.findViewById(R.id.relarmario);
		relCopies=(RelativeLayout) view.findViewById(R.id.relcopies);
		relDino=(RelativeLayout) view.findViewById(R.id.reldino);
		
		layoutElements=(RelativeLayout) view.findViewById(R.id.inflateElements);
		ImageView armario=(ImageView) view.findViewById(R.id.armario);
		// These backgrounds come from the isla4/juego2/1/ folder, unlike the layer bitmaps, which
		// come from isla4/juego2/2/.
		armario.setImageBitmap(AppUtils.loadResourceFromObb("armario.png","isla4/juego2/1/"));
		
		ImageView armariofondo=(ImageView) view.findViewById(R.id.armariofondo);
		armariofondo.setImageBitmap(AppUtils.loadResourceFromObb("armario_fondo.png","isla4/juego2/1/"));
		
		ImageView fondoposter=(ImageView) view.findViewById(R.id.fondoposter);
		fondoposter.setImageBitmap(AppUtils.loadResourceFromObb("poster.png","isla4/juego2/1/"));
		
		cuadroElements=(ImageView) view.findViewById(R.id.cuadroElements);
		
		ImageView fondo=(ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla4/juego2/1/"));
		
		
		// These two views show body and arm images until makeListCapasTotal has put capaDino and
		// capaBrazos into relDino. They are then hidden and their bitmaps dropped.
		dinoCuerpofondo=(ImageView) view.findViewById(R.id.dinocuerpo);
		dinoBrazoFondo=(ImageView) view.findViewById(R.id.dinobrazo);
		
		
		dinoCuerpofondo.setImageBitmap(AppUtils.loadResourceFromObb("dino_cuerpo.png","isla4/juego2/1/"));
		
		dinoBrazoFondo.setImageBitmap(AppUtils.loadResourceFromObb("dino_brazo.png","isla4/juego2/1/"));
		
		dinoCuerpofondo.setVisibility(View.VISIBLE);
		dinoBrazoFondo.setVisibility(View.VISIBLE);
	
		// The intro clip is played from a file under p.getPathSounds(). Playback and the
		// completion listener are set up only when create succeeded.
		speachSounds=MediaPlayer.create(p,  Uri.fromFile(new File(p.getPathSounds()+"island4_game2_2_intro2.mp3")));
		if(speachSounds!=null){
			speachSounds.start();
			speachSounds.setOnCompletionListener(  new MediaPlayer.OnCompletionListener() {
				
				@Override
			    public void onCompletion(MediaPlayer mp) {
					// isLoaded becomes true once, and only when the clip ends after the first
					// layout has already set isVisible.
					if (!isLoaded &&isVisible) {
						isLoaded = true;
					}
			    } });
		}
		
		// Waits for a layout pass that gives cuadroElements a real size. A pass with height 0
		// leaves the listener attached so it tries again on the next layout. The first pass with a
		// non-zero height schedules startGame 500 ms later and detaches the listener, so the game
		// starts only once.
		ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	       @SuppressLint("NewApi")
		@Override 
	       public void onGlobalLayout() { 
	           
	    	   heightCuadro=cuadroElements.getHeight(); 
	    	   witdhCuadro=cuadroElements.getWidth();
	    	   
	    	   Log.v("ScaleFactor", "heightCuadro="+heightCuadro);
	    	   Log.v("ScaleFactor", "witdhCuadro="+witdhCuadro);
	    	   isVisible=true;
	    	   if(heightCuadro!=0){
	    		   
	    		   Handler handler=new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(isVisible)
								startGame();
							
						}
					}, 500);
	    		   
	    		   // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN), so older
	    		   // devices use the older removeGlobalOnLayoutListener.
	    		   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { 
	    			   relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
	    		   } else { 
	    			   relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
	              } 
	    	   }
	       } 
	    }); 
		ImageView btn_pause=(ImageView) view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png","general/"));
		btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				p.playPopSound();
				
				// Only the first tap pauses: it disables the controls under relTotal, sets
				// isPaused and shows the popup. Taps while paused only play the pop sound.
				if(!isPaused){
					
					AppUtils.disableEnableControls(false, relTotal);
					isPaused=true;
					showPopupPause();
					
					
				}
				
			}
				
		});
		
		// The body and arm layers are built here with bitmaps from folder 2. makeListCapasTotal
		// inserts them into relDino between the other layers so they sit at fixed depths.
		capaDino=new CapaV2(p);
		capaDino.setNomIdentificador("cuerpo");
		capaDino.setImageBitmap(AppUtils.loadResourceFromObb("dino_cuerpo.png","isla4/juego2/2/"));
		
		capaBrazos=new CapaV2(p);
		capaBrazos.setNomIdentificador("brazos");
		capaBrazos.setImageBitmap(AppUtils.loadResourceFromObb("dino_brazo.png","isla4/juego2/2/"));
		
		// The first copy view is created here. The drop animations later replace it, and
		// addImageMove recreates it if it is null.
		imageMove=new ImageView(p);
		relCopies.addView(imageMove);
		imageMove.setOnTouchListener(new MyTouchListenerCopia());
		
		
		fxSounds.initSounds(p, 10);
		return view;
	}

	/**
	 * The layers must exist before any drop can call setVisibleCapa. Spawning is asynchronous, so
	 * the timer may start ticking before the first item is in listElements.
	 */
	private void startGame(){
		makeListCapasTotal();
		startNewElementGame();
		startCronos();
	}
	
	private void makeListCapasTotal() {
		
		// Builds 31 layers, all with a null bitmap. Each stores a file name through
		// setBitmapRecurso, which showCapa loads on demand. Each identifier matches one of
		// getNomIdentificador's names, and each override value matches getOrderCapaOverride for
		// that type. Some identifiers repeat: vaquero_camisa appears on three layers, most others
		// on two, while payaso_peluca and robot_piernas appear on one each. A single drop reveals
		// every layer with that name. setVisibleCapa casts every child of relDino to CapaV2, so
		// only CapaV2 views may be added here.
		if(isVisible){
			
			CapaV2 capa1=new CapaV2(p);
			capa1.setNomIdentificador("heroe_mascara");
			capa1.setBitmapRecurso("heroe_mascara2");
			capa1.setImageBitmap(null);
			capa1.setOrderCapa(0);
			capa1.setOrderCapaOverrride(0);
			
			relDino.addView(capa1);
			CapaV2 capa2=new CapaV2(p);
			capa2.setNomIdentificador("robot_casco");
			capa2.setBitmapRecurso("robot_casco2");
			capa2.setOrderCapa(1);
			capa2.setImageBitmap(null);
			capa2.setOrderCapaOverrride(0);
			
			
			relDino.addView(capa2);
			
			CapaV2 capa3=new CapaV2(p);
			capa3.setNomIdentificador("pirata_sombrero");
			capa3.setBitmapRecurso("pirata_sombrero2");
			capa3.setImageBitmap(null);
			capa3.setOrderCapa(2);
			capa3.setOrderCapaOverrride(0);
			
			relDino.addView(capa3);
			
			
			CapaV2 capa4=new CapaV2(p);
			capa4.setNomIdentificador("vaquero_sombrero");
			capa4.setBitmapRecurso("vaquero_sombrero2");
			capa4.setImageBitmap(null);
			capa4.setOrderCapa(3);
			capa4.setOrderCapaOverrride(0);
			
			relDino.addView(capa4);
			
			CapaV2 capa5=new CapaV2(p);
			capa5.setNomIdentificador("payaso_peluca");
			capa5.setBitmapRecurso("payaso_peluca1");
			capa5.setImageBitmap(null);
			capa5.setOrderCapa(4);
			capa5.setOrderCapaOverrride(0);
			
			relDino.addView(capa5);
			
			CapaV2 capa6=new CapaV2(p);
			capa6.setNomIdentificador("gladiador_casco");
			capa6.setBitmapRecurso("gladiador_casco2");
			capa6.setImageBitmap(null);
			capa6.setOrderCapa(5);
			capa6.setOrderCapaOverrride(0);
			
			relDino.addView(capa6);
			
			CapaV2 capa7=new CapaV2(p);
			capa7.setNomIdentificador("robot_caja");
			capa7.setBitmapRecurso("robot_caja2");
			capa7.setImageBitmap(null);
			capa7.setOrderCapa(6);
			capa7.setOrderCapaOverrride(1);
			
			relDino.addView(capa7);
			
			CapaV2 capa8=new CapaV2(p);
			capa8.setNomIdentificador("vaquero_chaleco");
			capa8.setBitmapRecurso("vaquero_chaleco2");
			capa8.setImageBitmap(null);
			capa8.setOrderCapa(7);
			capa8.setOrderCapaOverrride(1);
			
			relDino.addView(capa8);
			
			CapaV2 capa9=new CapaV2(p);
			capa9.setNomIdentificador("vaquero_camisa");
			capa9.setBitmapRecurso("vaquero_camisa3");
			capa9.setImageBitmap(null);
			capa9.setOrderCapa(8);
			capa9.setOrderCapaOverrride(1);
			
			relDino.addView(capa9);
			
			CapaV2 capa10=new CapaV2(p);
			capa10.setNomIdentificador("vaquero_camisa");
			capa10.setBitmapRecurso("vaquero_camisa2");
			capa10.setImageBitmap(null);
			capa10.setOrderCapa(9);
			capa10.setOrderCapaOverrride(1);
			
			relDino.addView(capa10);
			
			CapaV2 capa11=new CapaV2(p);
			capa11.setNomIdentificador("gladiador_armadura");
			capa11.setBitmapRecurso("gladiador_armadura2");
			capa11.setImageBitmap(null);
			capa11.setOrderCapa(10);
			capa11.setOrderCapaOverrride(1);
			
			relDino.addView(capa11);
			
			CapaV2 capa12=new CapaV2(p);
			capa12.setNomIdentificador("gladiador_falda");
			capa12.setBitmapRecurso("gladiador_falda2");
			capa12.setOrderCapa(11);
			capa12.setImageBitmap(null);
			capa12.setOrderCapaOverrride(2);
			
			relDino.addView(capa12);
			
			CapaV2 capa13=new CapaV2(p);
			capa13.setNomIdentificador("pirata_camisa");
			capa13.setBitmapRecurso("pirata_camisa2");
			capa13.setOrderCapa(12);
			capa13.setImageBitmap(null);
			capa13.setOrderCapaOverrride(1);
			
			relDino.addView(capa13);
			
			CapaV2 capa14=new CapaV2(p);
			capa14.setNomIdentificador("vaquero_pantalones");
			capa14.setBitmapRecurso("vaquero_pantalones2");
			capa14.setOrderCapa(13);
			capa14.setImageBitmap(null);
			capa14.setOrderCapaOverrride(2);
			
			relDino.addView(capa14);
			
			CapaV2 capa15=new CapaV2(p);
			capa15.setNomIdentificador("pirata_pantalones");
			capa15.setBitmapRecurso("pirata_pantalones2");
			capa15.setOrderCapa(14);
			capa15.setImageBitmap(null);
			capa15.setOrderCapaOverrride(2);
			
			relDino.addView(capa15);
			
			
			CapaV2 capa16=new CapaV2(p);
			capa16.setNomIdentificador("heroe_camiseta");
			capa16.setBitmapRecurso("heroe_camiseta2");
			capa16.setOrderCapa(15);
			capa16.setImageBitmap(null);
			capa16.setOrderCapaOverrride(1);
			
			relDino.addView(capa16);
			
			CapaV2 capa17=new CapaV2(p);
			capa17.setNomIdentificador("robot_piernas");
			capa17.setBitmapRecurso("robot_piernas1");
			capa17.setImageBitmap(null);
			capa17.setOrderCapa(16);
			capa17.setOrderCapaOverrride(2);
			
			relDino.addView(capa17);
			
			relDino.addView(capaDino);
			
			CapaV2 capa18=new CapaV2(p);
			capa18.setNomIdentificador("vaquero_pantalones");
			capa18.setBitmapRecurso("vaquero_pantalones1");
			capa18.setOrderCapa(17);
			capa18.setImageBitmap(null);
			capa18.setOrderCapaOverrride(2);
			
			relDino.addView(capa18);
			
			CapaV2 capa19=new CapaV2(p);
			capa19.setNomIdentificador("gladiador_falda");
			capa19.setBitmapRecurso("gladiador_falda1");
			capa19.setImageBitmap(null);
			capa19.setOrderCapa(18);
			capa19.setOrderCapaOverrride(2);
			
			relDino.addView(capa19);
			
			relDino.addView(capaBrazos);
			
			CapaV2 capa20=new CapaV2(p);
			capa20.setNomIdentificador("robot_caja");
			capa20.setBitmapRecurso("robot_caja1");
			capa20.setImageBitmap(null);
			capa20.setOrderCapa(19);
			capa20.setOrderCapaOverrride(1);
			
			relDino.addView(capa20);
			

			CapaV2 capa21=new CapaV2(p);
			capa21.setNomIdentificador("vaquero_chaleco");
			capa21.setBitmapRecurso("vaquero_chaleco1");
			capa21.setImageBitmap(null);
			capa21.setOrderCapa(20);
			capa21.setOrderCapaOverrride(1);
			
			relDino.addView(capa21);
			
			CapaV2 capa22=new CapaV2(p);
			capa22.setNomIdentificador("vaquero_camisa");
			capa22.setBitmapRecurso("vaquero_camisa1");
			capa22.setImageBitmap(null);
			capa22.setOrderCapa(21);
			capa22.setOrderCapaOverrride(1);
			
			relDino.addView(capa22);
			
			CapaV2 capa23=new CapaV2(p);
			capa23.setNomIdentificador("gladiador_armadura");
			capa23.setBitmapRecurso("gladiador_armadura1");
			capa23.setOrderCapa(22);
			capa23.setImageBitmap(null);
			capa23.setOrderCapaOverrride(1);
			
			relDino.addView(capa23);
			
			CapaV2 capa24=new CapaV2(p);
			capa24.setNomIdentificador("pirata_camisa");
			capa24.setBitmapRecurso("pirata_camisa1");
			capa24.setOrderCapa(23);
			capa24.setImageBitmap(null);
			capa24.setOrderCapaOverrride(1);
			
			relDino.addView(capa24);
			
			CapaV2 capa25=new CapaV2(p);
			capa25.setNomIdentificador("heroe_camiseta");
			capa25.setBitmapRecurso("heroe_camiseta1");
			capa25.setOrderCapa(24);
			capa25.setImageBitmap(null);
			capa25.setOrderCapaOverrride(1);
			
			
			relDino.addView(capa25);
			CapaV2 capa26=new CapaV2(p);
			capa26.setNomIdentificador("pirata_pantalones");
			capa26.setBitmapRecurso("pirata_pantalones1");
			capa26.setOrderCapa(25);
			capa26.setImageBitmap(null);
			capa26.setOrderCapaOverrride(2);
			
			
			relDino.addView(capa26);
			
			CapaV2 capa27=new CapaV2(p);
			capa27.setNomIdentificador("heroe_mascara");
			capa27.setBitmapRecurso("heroe_mascara1");
			capa27.setOrderCapa(26);
			capa27.setImageBitmap(null);
			capa27.setOrderCapaOverrride(0);
			
			
			relDino.addView(capa27);
			
			CapaV2 capa28=new CapaV2(p);
			capa28.setNomIdentificador("robot_casco");
			capa28.setBitmapRecurso("robot_casco1");
			capa28.setOrderCapa(27);
			capa28.setImageBitmap(null);
			capa28.setOrderCapaOverrride(0);
			
			relDino.addView(capa28);
			
			
			CapaV2 capa29=new CapaV2(p);
			capa29.setNomIdentificador("pirata_sombrero");
			capa29.setBitmapRecurso("pirata_sombrero1");
			capa29.setOrderCapa(28);
			capa29.setImageBitmap(null);
			capa29.setOrderCapaOverrride(0);
			
			
			relDino.addView(capa29);
			
			CapaV2 capa30=new CapaV2(p);
			capa30.setNomIdentificador("vaquero_sombrero");
			capa30.setBitmapRecurso("vaquero_sombrero1");
			capa30.setOrderCapa(29);
			capa30.setImageBitmap(null);
			capa30.setOrderCapaOverrride(0);
			
			
			relDino.addView(capa30);
			
			CapaV2 capa31=new CapaV2(p);
			capa31.setNomIdentificador("gladiador_casco");
			capa31.setBitmapRecurso("gladiador_casco1");
			capa31.setOrderCapa(30);
			capa31.setImageBitmap(null);
			capa31.setOrderCapaOverrride(0);
			
			
			relDino.addView(capa31);
			
			// Each bringToFront moves the view to the top of relDino's child order, so the last
			// call wins. The final order from top to bottom is capa1 to capa17, capaDino, capa18,
			// capa19, capaBrazos, then capa20 to capa31. For example, vaquero_camisa3 (capa9)
			// draws above the body, while vaquero_camisa1 (capa22) draws beneath the arms. This is
			// also the order in which setVisibleCapa visits the children.
			capa31.bringToFront();
			capa30.bringToFront();
			capa29.bringToFront();
			capa28.bringToFront();
			capa27.bringToFront();
			
			
			capa26.bringToFront();
			capa25.bringToFront();
			capa24.bringToFront();
			capa23.bringToFront();
			capa22.bringToFront();
			capa21.bringToFront();
			capa20.bringToFront();
			capaBrazos.bringToFront();
			capa19.bringToFront();
			capa18.bringToFront();
			capaDino.bringToFront();
			capa17.bringToFront();
			capa16.bringToFront();
			capa15.bringToFront();
			capa14.bringToFront();
			capa13.bringToFront();
			capa12.bringToFront();
			capa11.bringToFront();
			capa10.bringToFront();
			capa9.bringToFront();
			capa8.bringToFront();
			capa7.bringToFront();
			capa6.bringToFront();
			capa5.bringToFront();
			capa4.bringToFront();
			capa3.bringToFront();
			capa2.bringToFront();
			capa1.bringToFront();

			// Now that capaDino and capaBrazos are in relDino, the static copies are hidden and
			// their bitmaps released.
			dinoCuerpofondo.setVisibility(View.GONE);
			dinoBrazoFondo.setVisibility(View.GONE);
			
			dinoCuerpofondo.setImageBitmap(null);
			dinoBrazoFondo.setImageBitmap(null);
			
			
		}
		
	}

		private void startNewElementGame() {
			
			// Single entry point for spawning. It is called at start, from each item's
			// onAnimationInsideScreen callback and from a correct drop, and it does nothing once
			// the view is gone.
			if(isVisible)
				loadInBackground();
			
		}
		
		private void loadInBackground(){
			
			// Bitmap loading, cropping and scaling run on a new thread. Only adding the views runs
			// on the UI thread. Any exception in the thread is logged and that spawn is dropped.
			Thread t=new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try{
						
					if(isVisible){
						final RelativeLayout rel=new RelativeLayout(p);
						// The wrapper takes the same LayoutParams object as layoutElements, so
						// each wrapper is sized and placed like that view.
						RelativeLayout.LayoutParams relParams=(RelativeLayout.LayoutParams) layoutElements.getLayoutParams();
						rel.setGravity(Gravity.CENTER_HORIZONTAL);
						rel.setLayoutParams(relParams);
						// Types 1 to 16 are the cases in the switch tables below. When the loop
						// exits, tipo always differs from lastTipo, so two consecutive spawns
						// never share a type.
						int tipo=AppUtils.getRandom(1, 16);
						
						while(tipo==lastTipo){
							tipo=AppUtils.getRandom(1, 16);
						}
						
						lastTipo=tipo;
						
						final ImageViewGame21Drag image=new ImageViewGame21Drag(p);
						image.setNomIdentificador(getNomIdentificador(tipo));
						
						// Also stores the item's target Rect through setRegionDesti. A fully
						// transparent source gives null, so the next line throws, the catch logs
						// it and no item is added.
						Bitmap bmTemp=cropBitmapTransparency(tipo,image);
						// For example, a 600x300 crop in a 400-pixel-wide box needs a width of at
						// most 395. The loop steps down by 0.02 until the width fits, which
						// happens near 0.64 (about 384 pixels). createScaledBitmap then makes the
						// bitmap that size.
						float scaleFactorOrigin=calculateScaleFactor(bmTemp.getWidth(), bmTemp.getHeight());
						
						bmTemp=Bitmap.createScaledBitmap(bmTemp, (int)(bmTemp.getWidth()*scaleFactorOrigin), (int)(bmTemp.getHeight()*scaleFactorOrigin), true);
						
						int witdhFinal=(int)(bmTemp.getWidth()*scaleFactorOrigin);
						// heightFinal is the height after scaling, and it drives the negative
						// bottom margin below.
						int heightFinal=bmTemp.getHeight();

						Log.v("UploadPosition", "scaleFactorOrigin= "+scaleFactorOrigin);
						Log.v("UploadPosition", "witdhFinal= "+witdhFinal);
						Log.v("UploadPosition", "heightFinal= "+heightFinal);
						
						final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

						// A negative bottom margin together with ALIGN_PARENT_BOTTOM places the
						// item below the wrapper's bottom edge. For example, a 300-pixel item on
						// an xxhdpi phone gets a margin of -250, so 50 pixels show above the edge.
						// On screen classes not listed, the item starts fully below it.
						if(AppUtils.isTablet && AppUtils.isXLargeScreen && AppUtils.isHdpi)
							params.setMargins(0, 0, 0, -(heightFinal-50));
						else if(!AppUtils.isTablet && AppUtils.isXxxhdpi)
							params.setMargins(0, 0, 0, -(heightFinal-80));
						else if(!AppUtils.isTablet && AppUtils.isXxhdpi)
							params.setMargins(0, 0, 0, -(heightFinal-50));
						else
							params.setMargins(0, 0, 0, -(heightFinal));
						
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						
						/////// posem les capes
						
						int orderOverride=getOrderCapaOverride(tipo);
							
						// The item keeps its type, override value, start scale and cropped bitmap.
						// The drag handlers read the bitmap and scale back, and setVisibleCapa
						// reads the override.
						image.setOrderCapaOverride(orderOverride);
						image.setTipoElement(tipo);
						image.setStartScale(scaleFactorOrigin);
						
						/////////
						
						image.setImageBitmap(bmTemp);
						image.setBitmapCropped(bmTemp);
						image.setTimeTotal(timeTotalActual);
						image.setOffsetBottomScreen(offsetEntreElements);
						image.setRel(rel);
						image.setOnTouchListener(new MyFirstTouchListener());
						image.setLayoutParams(params);
						
						
						// isVisible is checked again on the UI thread because the view may have
						// been destroyed while the loader thread was working.
						p.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(isVisible){
									try{
										
									// The wrapper goes in at child index 1 of relArmario, not at
									// the end. Each item has its own wrapper so that a drop can
									// remove wrapper and item together.
									relArmario.addView(rel,1);
									rel.addView(image);
									listElements.add(image);
									
									Log.v("QttElements", "listElements size= "+listElements.size());
									
									// onAnimationEnd removes the item, its wrapper and its list
									// entry, unless a drag owns it. When the list empties this
									// way, isPaused stops the ticks until resume.
									// onAnimationInsideScreen chains the next spawn, so each item
									// starts its successor.
									image.setOnEndAnimation(new ImageViewGame21Drag.onEndAnimation() {
										
										@Override
										public void onAnimationEnd(boolean correct){
											
											// A dragged item is left in place because
											// checkCorrectElement or animateToPosition handles it.
											if(!image.isDragged()){
												
												Log.v("UploadPosition", "On end widthFinal= "+image.getWidth());
												Log.v("UploadPosition", "On end heightFinal= "+image.getHeight());
												
												Log.v("EndAnimation", "!image.isDragged()");
												image.clearAll();
												listElements.remove(image);
												rel.removeView(image);
												relArmario.removeView(rel);
												Log.v("EndAnimation", "listElements.size()= "+listElements.size());
												if(listElements.size()==0){
													Log.v("EndAnimation", "listElements.size()==0");
													isPaused=true;
												}
											}
										}
										
										
										@Override
										public void onAnimationInsideScreen() {
											
											Log.v("EndAnimation", "onAnimationInsideScreen");
											if(isVisible)
												startNewElementGame();
											
										}
									});
									
									}catch(Exception e){
										Log.v("Exception", "Exception error!!!!! e= "+e.getMessage());
									}
								}
							}
						});
						
					}
					
					}catch(Exception e){
						Log.v("Exception", "Exception error!!!!! e= "+e.getMessage());
					}
				}
			});
			t.start();
		}




		/////////// funcions pejar rebre posicions ///////

		private int getOrderCapaOverride(int tipo) {
			
			// Types 1 to 6 map to 0, types 7 to 10, 12 and 15 map to 1, and types 11, 13, 14 and
			// 16 map to 2. Any other value returns 0. A drop fades out visible layers with the
			// same value, so one item per group can be shown.
			int orderCapa=0;
			
			switch(tipo){
			
			case(1):
					orderCapa=0;
					break;
			case(2):
					orderCapa=0;
					break;
			case(3):
					orderCapa=0;
					break;
			case(4):
					orderCapa=0;
					break;
			case(5):
					orderCapa=0;
					break;
			case(6):
					orderCapa=0;
					break;
			case(7):
					orderCapa=1;
					break;
			case(8):
					orderCapa=1;
					break;
			case(9):
					orderCapa=1;
					break;
			case(10):
					orderCapa=1;
					break;
			case(11):
					orderCapa=2;
					break;
			case(12):
					orderCapa=1;
					break;
			case(13):
					orderCapa=2;
					break;
			case(14):
					orderCapa=2;
					break;
			case(15):
					orderCapa=1;
					break;
			case(16):
					orderCapa=2;
					break;
			
			}
			
			return orderCapa;
			
		}

		private String getNomIdentificador(int tipo) {
			
			// Each name equals the nomIdentificador of one or more layers in makeListCapasTotal.
			// setVisibleCapa matches on it, and getRealBitmapByTipo builds the file name from it.
			String nomIdentificador="";
			
			switch(tipo){
			
			case(1):
					nomIdentificador="heroe_mascara";
					break;
			case(2):
					nomIdentificador="robot_casco";
					break;
			case(3):
					nomIdentificador="pirata_sombrero";
					break;
			case(4):
					nomIdentificador="vaquero_sombrero";
					break;
			case(5):
					nomIdentificador="payaso_peluca";
					break;
			case(6):
					nomIdentificador="gladiador_casco";
					break;
			case(7):
					nomIdentificador="robot_caja";
					break;
			case(8):
					nomIdentificador="vaquero_chaleco";
					break;
			case(9):
					nomIdentificador="vaquero_camisa";
					break;
			case(10):
					nomIdentificador="gladiador_armadura";
					break;
			case(11):
					nomIdentificador="gladiador_falda";
					break;
			case(12):
					nomIdentificador="pirata_camisa";
					break;
			case(13):
					nomIdentificador="vaquero_pantalones";
					break;
			case(14):
					nomIdentificador="pirata_pantalones";
					break;
			case(15):
					nomIdentificador="heroe_camiseta";
					break;
			case(16):
					nomIdentificador="robot_piernas";
					break;
			
			}
			
			return nomIdentificador;
			
		}
		
		static Bitmap getRealBitmapByTipo(ImageViewGame21Drag image){
		
			// String plus int concatenates the digit, so for tipo 9, "vaquero_camisa" loads
			// vaquero_camisa1.png from isla4/juego2/2/.
			return  AppUtils.loadResourceFromObb(image.getNomIdentificador()+1+".png","isla4/juego2/2/");
			
		}
		
		static Bitmap cropBitmapTransparency(int tipo,ImageViewGame21Drag image)
		{
		
		    // The start values begin at the full width and height and the end values at -1, so the
		    // first opaque pixel sets all four bounds. If no pixel is opaque, end stays below
		    // start.
		    int startX = 0;
		    int startY = 0;
		    int endX = -1;
		    int endY = -1;
		   
		    
		    Bitmap sourceBitmap=getRealBitmapByTipo(image);
		    
		    startX=sourceBitmap.getWidth();
		    startY=sourceBitmap.getHeight();
		    
		    // The outer variable x walks the rows (height) and the inner y walks the columns
		    // (width), so getPixel(y, x) reads column y of row x. startX and endX therefore bound
		    // columns, and startY and endY bound rows.
		    for (int x = 0; x < sourceBitmap.getHeight(); x++) {
		        for (int y = 0; y < sourceBitmap.getWidth(); y++) {
		            int pixel = sourceBitmap.getPixel(y, x);
		            // Alpha is the top byte of the packed ARGB int, so any non-zero alpha counts
		            // as content.
		            int alpha = (pixel >> 24) & 0x000000FF;
		            if (alpha > 0) //pixel is not transparent
		            {
		                if (startX > y)
		                    startX = y;
		                if (endX < y)
		                    endX = y;
		                if (startY > x)
		                    startY = x;
		                if (endY < x)
		                    endY = x;
		            }
		        }
		    }
		    Bitmap bitmap=null;
		    
		    // For example, opaque pixels spanning columns 10 to 59 and rows 5 to 44 give a 50x40
		    // crop at (10,5). The +1 makes both ends inclusive.
		    if(!(endX < startX || endY < startY)){
		    	
		    	Log.v("ComputHeight", "Rect startX=  "+(startX));
		    	Log.v("ComputHeight", "Rect startY=  "+(startY));
		    	
		    	Log.v("ComputHeight", "Rect width=  "+((endX - startX + 1)));
		    	Log.v("ComputHeight", "Rect height=  "+((endY - startY + 1)));
		    	
		    	Rect regionDesti=new Rect();
		    	// The target starts at relDino's left and top position in its parent, offset by
		    	// the crop corner, and takes the crop's size.
		    	regionDesti.left=relDino.getLeft()+startX;
		    	regionDesti.top=relDino.getTop()+startY;
		    	regionDesti.right=regionDesti.left+(endX - startX + 1);
		    	regionDesti.bottom=regionDesti.top+(endY - startY + 1);
		    	
		    	// On some screen classes the target grows by 50 pixels (20 on hdpi and mdpi
		    	// phones) on each side where relDino's edge plus that padding stays on screen.
		    	// Left and top are reset from relDino's own edge, not from the crop corner. For
		    	// example, with relDino left at 300 and startX at 40, left goes from 340 to 250.
		    	if(!AppUtils.isTablet && (AppUtils.isXxxhdpi || AppUtils.isXxhdpi)){
		    		if((relDino.getLeft()-50)>0)
		    			regionDesti.left=relDino.getLeft()-50;
		    		if((relDino.getTop()-50)>0)
		    			regionDesti.top=relDino.getTop()-50;
		    		if((relDino.getRight()+50)<AppUtils.screenWidth)
		    			regionDesti.right=regionDesti.right+50;
		    		if((relDino.getBottom()+50)<AppUtils.screenHeight)
			    		regionDesti.bottom=regionDesti.bottom+50;

		    	}else if(!AppUtils.isTablet && (AppUtils.isHdpi || AppUtils.isMdpi)){
		    		if((relDino.getLeft()-20)>0)
		    			regionDesti.left=relDino.getLeft()-20;
		    		if((relDino.getTop()-20)>0)
		    			regionDesti.top=relDino.getTop()-20;
		    		if((relDino.getRight()+20)<AppUtils.screenWidth)
		    			regionDesti.right=regionDesti.right+20;
		    		if((relDino.getBottom()+20)<AppUtils.screenHeight)
			    		regionDesti.bottom=regionDesti.bottom+20;
		    	}else if(AppUtils.isTablet && AppUtils.isXLargeScreen && AppUtils.isHdpi){
		    		if((relDino.getLeft()-50)>0)
		    			regionDesti.left=relDino.getLeft()-50;
		    		if((relDino.getTop()-50)>0)
		    			regionDesti.top=relDino.getTop()-50;
		    		if((relDino.getRight()+50)<AppUtils.screenWidth)
		    			regionDesti.right=regionDesti.right+50;
		    		if((relDino.getBottom()+50)<AppUtils.screenHeight)
			    		regionDesti.bottom=regionDesti.bottom+50;

		    	}
		    	
		    	if(image!=null)
		    		image.setRegionDesti(regionDesti);
		    	
		    	// The crop is a new bitmap covering only the inclusive bounds found above. A null
		    	// is returned when the scan found nothing opaque.
		    	bitmap = Bitmap.createBitmap(sourceBitmap, startX, startY, endX - startX + 1, endY - startY + 1);
		    	
		    }
		   
		   
		    return bitmap;
		}
		
		private float calculateScaleFactor(int witdh,int height){
			
			float scaleFactor=1.0f;
			
			Log.v("ScaleFactor", "witdh="+witdh);
			Log.v("ScaleFactor", "height="+height);
			
			
			
			// Wider-than-tall images are fitted by width and all others by height. Both loops
			// start at 2000, so they run at least once unless the box minus its offset is 2000 or
			// more.
			if(witdh>height){
				
					int witdhFinal=2000;
					while(witdhFinal>(witdhCuadro-cuadroCenterOffsetWidth)){
			
						scaleFactor-=0.02f;
						witdhFinal=(int)(witdh*scaleFactor);
						Log.v("ScaleFactor", "scaleFactor="+scaleFactor);
						Log.v("ScaleFactor", "witdhFinal="+witdhFinal);
						
					}
			
			}else{
				
				int heightFinal=2000;
				Log.v("ScaleFactor", "(heightCuadro-cuadroCenterOffsetHeight)="+(heightCuadro-cuadroCenterOffsetHeight));
				while(heightFinal>(heightCuadro-cuadroCenterOffsetHeight)){
					
					scaleFactor-=0.02f;
					heightFinal=(int)(height*scaleFactor);
					Log.v("ScaleFactor", "scaleFactor="+scaleFactor);
					Log.v("ScaleFactor", "heightFinal="+heightFinal);
				}
				
			}
			Log.v("ScaleFactor", "scaleFactor="+scaleFactor);
			// The factor never exceeds 0.8. A 200x100 crop in a 400-pixel box stops at 0.98 after
			// one step and is then capped to 0.80.
			if(scaleFactor>0.8f)
				scaleFactor=0.80f;
			
			return scaleFactor;
		}
	//////////// touches ////////
		
		private class MyFirstTouchListener implements View.OnTouchListener {

		    @Override
		    public boolean onTouch(View view, MotionEvent motionEvent) {
		    		
		    	   // Attached to every spawned item. The finger's events keep arriving here after
		    	   // the down, so each one is passed on to imageMove. That copy's own listener
		    	   // does the moving and the drop check.
		    	   final ImageViewGame21Drag image=(ImageViewGame21Drag) view;
		    	   
		            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
		            	
		            	fxSounds.playSoundNotReady(1, R.raw.sfx_arrastrar_objetos);
		            	
		            	// The last copy's fade or flight back ends now: its end replaces imageMove,
		            	// which would otherwise take the new copy from under the finger.
		            	if(animImageMove!=null)
		            			animImageMove.end();
		            	
		            	// Recreates the copy if it is gone before anything uses it.
		            	if(imageMove==null)
		            			addImageMove();
		            	
		            	// The item's position on screen becomes the copy's left and top margins
		            	// inside relCopies.
		            	int[] viewCoords = new int[2];
		            	image.getLocationOnScreen(viewCoords);
		            	
		            	imageMove.setImageBitmap(image.getBitmapCropped());
		            	setVisibleImageMove();
		            	
		            	// The copy holds the already scaled bitmap. Scaling it by 1/startScale
		            	// brings it back to the crop's pixel size while dragged.
		            	animateToRealSize(image.getStartScale());
		            	
		            	// relCopies is brought to the top of its parent so the copy draws over the
		            	// items and layers.
		            	relCopies.bringToFront();
		            	
		            	RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		            	params.setMargins(viewCoords[0],  viewCoords[1], 0, 0);
		            	
		            	imageMove.setLayoutParams(params);
		            	
		            	// The same ACTION_DOWN is forwarded so MyTouchListenerCopia records the
		            	// grab offset before any move arrives.
		            	imageMove.dispatchTouchEvent(motionEvent);
		            	
		            	// The original item jumps to alpha 0 while its copy is dragged.
		            	// animateToPosition restores it, and a correct drop removes it instead.
		            	setAlphaForView(image, true);
		            	
		            	
		            	viewDesti=image;
		            	// Marks the item so its own end callback leaves it for the drop logic.
		            	viewDesti.setDragged(true);
		            	
		            	Log.v("Tipos", "viewDesti.getTipoGeneral()= "+viewDesti.getTipoGeneral());
		            	Log.v("Tipos", "viewDesti.getTipoElement()= "+viewDesti.getTipoElement());
		            	
		            	// Returning true on the down keeps this gesture's later events coming to
		            	// the item. The other branches return false.
		            	return true;
		            	
		            }else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
		            
		                 try {
		                	 imageMove.dispatchTouchEvent(motionEvent);
		                 } catch (Exception e) {
		                	 
		                 }
		            }else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
		            	
		            	view.performClick(); 
		            	
		            	try {
		               	 imageMove.dispatchTouchEvent(motionEvent);
		                } catch (Exception e) {
		               	 
		                }
		            }else
		               return false;
		        return false;
		    }
		}
		
		
		private class MyTouchListenerCopia implements View.OnTouchListener {
		    /**
		     * parms is the copy's own LayoutParams object, changed in place and re-applied on each
		     * move. dx and dy hold the finger's offset from the copy's top-left corner.
		     */
		    RelativeLayout.LayoutParams parms;
		    float dx =0, dy = 0, x = 0, y = 0;
		    
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		    	
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	view.setVisibility(View.VISIBLE);
		                Log.v("Action", "MotionEvent.ACTION_DOWN");
		                x = 0;
		                y = 0;
		         
		                dx = 0;
		                dy = 0;
		                parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
		                // For example, a copy with left margin 100 grabbed at rawX 130 gives dx =
		                // 30. When the finger moves to 400, leftMargin becomes 370, so the grab
		                // point stays under the finger.
		                dx = event.getRawX() - parms.leftMargin;
		                dy = event.getRawY() - parms.topMargin;
		         
		                break;
		                
		            case MotionEvent.ACTION_MOVE:
		                Log.v("Action", "move");
		                x = event.getRawX();
		                y = event.getRawY();
		                parms.leftMargin = (int) (x - dx);
		                parms.topMargin = (int) (y - dy);
		                view.bringToFront();
		                view.setLayoutParams(parms);
		                break;           
		                
		            case MotionEvent.ACTION_UP:
		                // drag or onclick
		            	
		            	Log.v("Drag","ACTION_UP");
		                // The copy is moved one last time, then the raw finger point, not the
		                // copy's bounds, is tested against the item's target Rect.
		                x = event.getRawX();
		                y = event.getRawY();
		                parms.leftMargin = (int) (x - dx);
		                parms.topMargin = (int) (y - dy);
		                view.setLayoutParams(parms);
		                
		                checkCorrectElement((int)x,(int)y);
		                
		                view.performClick(); 
		                
		                break;
		            
		        }
		        
		        // Every event is consumed, so nothing under the copy receives the touch.
		        return true;
		    }
		}
		
		private boolean checkCorrectElement(int x, int y) {
			
			boolean containsRegion=false;
			
			
			// The finger's raw screen point is tested against the Rect set in
			// cropBitmapTransparency.
			if(viewDesti.getRegionDesti().contains(x, y)){
				containsRegion=true;
				Log.v("Game2v2", "Correcte!");
				
				setInvisibleImageMove();
				
				// Unless the item reports isShowOtherElement, a correct drop marks it with
				// setLaunchNewElement(true) and requests a spawn right away.
				if(!viewDesti.isShowOtherElement()){
					viewDesti.setLaunchNewElement(true);
					startNewElementGame();
				}
				
				// The item leaves the list first, so ticks stop reaching it. Its wrapper then
				// leaves relArmario and the item leaves its wrapper.
				listElements.remove(viewDesti);
			
				relArmario.removeView(viewDesti.getRel());
				viewDesti.getRel().removeView(viewDesti);
				setVisibleCapa(viewDesti);
				
			}else{
				
				// A miss plays the wrong-answer sound and flies the copy back to the item.
				animateToPosition();
				
				
			}
			
			return containsRegion;
		}
		
	

		private void setVisibleCapa(ImageViewGame21Drag image) {
			
			Log.v("Game2v2", "setVisibleCapa");
			
			
			// Every child of relDino is visited. A layer with the same identifier is shown, even
			// if it is already showing. Otherwise a visible layer with the same override value
			// fades out. For example, dropping type 9 (vaquero_camisa, override 1) shows three
			// layers and fades any shown robot_caja or pirata_camisa layer, while override-0
			// layers stay.
			for(int i=0;i<relDino.getChildCount();i++){
				
				CapaV2 capa=(CapaV2)relDino.getChildAt(i);
				
				Log.v("Game2v2", "ListCapas capa="+capa.getNomIdentificador());
				
				if(capa.getNomIdentificador().compareTo(image.getNomIdentificador())==0)
					showCapa(capa); 
				else if(capa.getOrderCapaOverrride()==image.getOrderCapaOverride() &&capa.isVisible)
					removeCapa(capa); 
			}
			
		}
		
		private void showCapa(final CapaV2 capa){
		 
		Log.v("Game2v2", "showCapa");
		
		// The layer stays hidden until the alpha animation's start callback makes it visible. The
		// bitmap is reloaded each time because removeCapa drops it.
		capa.setVisibility(View.INVISIBLE);
		
		capa.setImageBitmap( AppUtils.loadResourceFromObb(capa.getBitmapRecurso()+".png","isla4/juego2/2/"));
			
		
		
		Log.v("Game2", "showCapa="+capa.getNomIdentificador());
		
		final	ObjectAnimator		capaAlpha = ObjectAnimator.ofFloat(capa, "alpha", 0f, 1f).setDuration(300);
		capaAlpha.setInterpolator(new LinearInterpolator());
			
		AnimatorSet	animatorSet = new AnimatorSet();
			
		animatorSet.setInterpolator(new LinearInterpolator());
			
		animatorSet.play(capaAlpha);
		
		animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					
					// The isVisible flag is set only when the 300 ms fade-in ends. setVisibleCapa
					// checks this flag before fading a layer out.
					capa.setVisible(true);
					
				}
				
				@Override
				public void onAnimationStart(Animator animation) {
				
					
					Log.v("Game2", "showCapaonAnimationStart ");
					
					capa.setVisibility(View.VISIBLE);
				}
			});
			
		animatorSet.start();
		}
		
		private void removeCapa(final CapaV2 capa){
			
			Log.v("Game2v2", "removeCapa");
			 
				
			// Fades from 1 to 0 over 300 ms. At the end the bitmap is released and the flag
			// cleared, while the view stays VISIBLE with alpha 0.
			final	ObjectAnimator		capaAlpha = ObjectAnimator.ofFloat(capa, "alpha", 1f, 0f).setDuration(300);
			capaAlpha.setInterpolator(new LinearInterpolator());
				
			AnimatorSet	animatorSet = new AnimatorSet();
				
			animatorSet.setInterpolator(new LinearInterpolator());
				
			animatorSet.play(capaAlpha);
			
			animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						capa.setImageBitmap(null);
						capa.setVisible(false);
						
					}
					
					@Override
					public void onAnimationStart(Animator animation) {
					
						
						Log.v("Game2", "showCapaonAnimationStart ");
						
						capa.setVisibility(View.VISIBLE);
					}
				});
				
			animatorSet.start();
			}
		
	
		
		///////////// imatges copia ///
		
		private void addImageMove(){
			// Swaps the copy for a fresh ImageView with its own MyTouchListenerCopia in relCopies.
			relCopies.removeView(imageMove);
			imageMove=new ImageView(p);
			imageMove.setOnTouchListener(new MyTouchListenerCopia());
			relCopies.addView(imageMove);
		}

		private void setInvisibleImageMove(){
			
			// Fades the copy out over 300 ms after a correct drop. The end callback swaps in a
			// fresh copy.
			ObjectAnimator capaAlpha = ObjectAnimator.ofFloat(imageMove, "alpha", 1f, 0f).setDuration(300);
			capaAlpha.setInterpolator(new LinearInterpolator());
				
			AnimatorSet	animatorSet = new AnimatorSet();
				
			animatorSet.setInterpolator(new LinearInterpolator());
				
			animatorSet.play(capaAlpha);
			
			animatorSet.addListener(new AnimatorListenerAdapter() {
	     	
		     		@Override
		     		public void onAnimationEnd(Animator animation) {
		     			
		     			
		     			relCopies.removeView(imageMove);
		     			imageMove=new ImageView(p);
		     			imageMove.setOnTouchListener(new MyTouchListenerCopia());
		     			relCopies.addView(imageMove);
		     		}
		     		
		     		@Override
		     		public void onAnimationStart(Animator animation) {
		     			
		     			
		     		}
		     	});
					
			animatorSet.start();
			// Kept so that a new touch can call end(), which runs the end callback at once and
			// swaps in the new copy before the next drag.
			animImageMove=animatorSet;
		}
		
		private void animateToPosition(){
			
			fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_accion_incorrecta, 20f);
			
			// The inverse of the item's start scale, matching the scale animateToRealSize gave the
			// copy.
			float factorScale=1/viewDesti.getStartScale();
			
			Log.v("Animate", "animateToPosition");
			
			int[] viewCoordsOrigen = new int[2];
	    	imageMove.getLocationOnScreen(viewCoordsOrigen);
	    	
	    	 
	    	int[] viewCoords = new int[2];
	    	viewDesti.getLocationOnScreen(viewCoords);
	    	
	        int xDiferencia=(int) ((viewDesti.getWidth()*factorScale))/2;
	        
	        Log.v("Animate", "viewDesti.getWitdh= "+viewDesti.getWidth());
	        Log.v("Animate", "viewDesti.getWitdh scaled= "+viewDesti.getWidth()*factorScale);
	        Log.v("Animate", "xDiferencia= "+xDiferencia);
	        
	        Log.v("Animate", "viewCoords[0]= "+viewCoords[0]);
	        Log.v("Animate", "viewCoordsOrigen[0]= "+viewCoordsOrigen[0]);
	        
	        Log.v("Animate", "viewDesti.getLeft= "+(imageMove.getLeft()));
	        
			
			
			// These are the screen-space offsets from the copy's position to the item's position.
			int finalYPostition=(viewCoords[1]-viewCoordsOrigen[1]);
			int finalXposition=(viewCoords[0]-viewCoordsOrigen[0]);
			
			
			// The width and height terms cancel, so each offset is in effect multiplied by
			// startScale. For example, an offset of -200 with startScale 0.64 becomes -128.
			finalXposition=(int) ((viewDesti.getWidth()*finalXposition)/(viewDesti.getWidth()*factorScale));
			finalYPostition=(int) ((viewDesti.getHeight()*finalYPostition)/(viewDesti.getHeight()*factorScale));
						
			Log.v("Animate", "finalYPostition= "+finalYPostition);
			Log.v("Animate", "finalXposition= "+finalXposition);
			
			final ObjectAnimator animH = ObjectAnimator.ofFloat(imageMove, "translationX", 0,finalXposition ).setDuration(100);
			final ObjectAnimator animV = ObjectAnimator.ofFloat(imageMove, "translationY", 0,finalYPostition).setDuration(100);

			// Over 100 ms the copy shrinks back to the item's start scale while it moves.
			final ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageMove, "scaleX",viewDesti.getStartScale()).setDuration(100);
			final ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageMove, "scaleY",viewDesti.getStartScale()).setDuration(100);
			
			animH.setInterpolator(new LinearInterpolator());
			animV.setInterpolator(new LinearInterpolator());
			
			scaleX.setInterpolator(new LinearInterpolator());
			scaleY.setInterpolator(new LinearInterpolator());
			

			
			AnimatorSet animatorSet=new AnimatorSet();
			
			
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.play(animH).with(animV).with(scaleX).with(scaleY);
			
			animatorSet.start();
			// Stored so the next touch can end this fly-back early.
			animImageMove=animatorSet;
			
			animatorSet.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationEnd(Animator animation) {

					// When the fly-back ends, the item is released from the drag and made opaque
					// again, and the copy is replaced.
					viewDesti.setDragged(false);
					viewDesti.setVisibility(View.VISIBLE);
					
					setAlphaForView(viewDesti, false);
					imageMove.setVisibility(View.INVISIBLE);
					
					relCopies.removeView(imageMove);
	     			imageMove=new ImageView(p);
	     			imageMove.setOnTouchListener(new MyTouchListenerCopia());
	     			relCopies.addView(imageMove);
				}
				
				@Override
				public void onAnimationStart(Animator animation) {
					
					
				}
			});
			
		}
		
		private void uploadAllPosition(){
			// Runs on the UI thread once per timer tick and calls uploadPosition on every item
			// currently in the list.
			for(ImageViewGame21Drag image:listElements){
				image.uploadPosition();
			}
		}
		
		private void setAlphaForView(ImageViewGame21Drag image,boolean alpha){
			
			// A zero-duration ObjectAnimator sets alpha at once: 0 when the flag is true, 1 when
			// it is false.
			if(alpha){
				ObjectAnimator alphaAnim;
				alphaAnim=ObjectAnimator.ofFloat(image, "alpha", 1f,0f).setDuration(0);
				alphaAnim.start();
			}
			else{
				ObjectAnimator alphaAnim;
				alphaAnim=ObjectAnimator.ofFloat(image, "alpha", 0f,1f).setDuration(0);
				alphaAnim.start();
			}
		}
			
			
		
		private void setVisibleImageMove(){
				
				// Sets the copy to full opacity at once before it takes the new bitmap. The
				// listener callbacks are empty.
				ObjectAnimator capaAlpha = ObjectAnimator.ofFloat(imageMove, "alpha", 0f, 1f).setDuration(0);
				capaAlpha.setInterpolator(new LinearInterpolator());
					
				AnimatorSet	animatorSet = new AnimatorSet();
					
				animatorSet.setInterpolator(new LinearInterpolator());
					
				animatorSet.play(capaAlpha);
				
				animatorSet.addListener(new AnimatorListenerAdapter() {
		     		
		     		@Override
		     		public void onAnimationEnd(Animator animation) {
		     		}
		     		
		     		@Override
		     		public void onAnimationStart(Animator animation) {
		     		}
		     	});
					
				animatorSet.start();
			}
			
		
		
		private void animateToRealSize(float scalefactor){
			
			// For example, startScale 0.64 gives 1.5625 on both axes over 100 ms.
			float factorScale=1/scalefactor;
			
			 ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageMove, "scaleX", factorScale).setDuration(100);
	         ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageMove, "scaleY", factorScale).setDuration(100);

	         AnimatorSet scaleUp = new AnimatorSet();
	         scaleUp.play(scaleX).with(scaleY);
	         scaleUp.start();
				
			
		}
		
		
		/////////////// crono /////////////////
		
		private void startCronos(){
			
			  // Screens wider than 1300 pixels move 5 pixels per step and those wider than 850
			  // move 3. Others keep 1.
			  if(AppUtils.screenWidth>1300)
	        	  pixelsToMove=5;
	          else if(AppUtils.screenWidth>850)
	        	  pixelsToMove=3;
			
			// A cancelled java.util.Timer cannot schedule again, so a new one replaces it.
			myTimer.cancel();
			myTimer=new Timer();
			myTask = new MyTimerTask();
			// Integer division: a 1080-pixel screen at 3 pixels per step gives 360 steps, and 4000
			// / 360 = 11 ms per tick. A 1440-pixel screen at 5 pixels per step gives 288 steps and
			// 13 ms.
			long timePerPixel=timeTotalActual/(AppUtils.screenWidth/pixelsToMove);
			Log.v("Image", "timePerPixel="+timePerPixel);
			myTimer.schedule(myTask, 0,timePerPixel);
		}
		
		class MyTimerTask extends TimerTask {
	          @Override
	          public void run() {
	        	
	        	 // Runs on the Timer thread. Only the check on isPaused happens there, and the
	        	 // item updates are posted to the UI thread.
	        	 if(!isPaused)
	        		 
	        		 p.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							uploadAllPosition();
						}
					});
	                    	
	          }
		}	
		
private void showPopupPause(){
		
		LayoutInflater layoutInflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// The popup is inflated against relTotal for its layout params and attached only at the
		// end, after all three buttons are wired.
		final RelativeLayout popupPause = (RelativeLayout) layoutInflater.inflate(R.layout.popup_pause,relTotal, false);

		ImageView fondoPopup=(ImageView) popupPause.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png","general/"));
		
		ImageView image_resume=(ImageView) popupPause.findViewById(R.id.image_resume);
		image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png","general/"));
		
		ImageView image_restart=(ImageView) popupPause.findViewById(R.id.image_restart);
		image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png","general/"));
		
		
		ImageView image_exit=(ImageView) popupPause.findViewById(R.id.image_exit);
		image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png","general/"));
		
		
		OutlineTextView textResume=(OutlineTextView) popupPause.findViewById(R.id.text_resume);
		textResume.setTypeface(p.getUtils().getTipoCN());

		OutlineTextView text_restart=(OutlineTextView) popupPause.findViewById(R.id.text_restart);
		text_restart.setTypeface(p.getUtils().getTipoCN());

		OutlineTextView text_exit=(OutlineTextView) popupPause.findViewById(R.id.text_exit);
		text_exit.setTypeface(p.getUtils().getTipoCN());

		
		textResume.setText(p.getString(R.string.dinoadventures_popuppausa_resume)+" ");
		text_restart.setText(p.getString(R.string.dinoadventures_popuppausa_restart)+" ");
		text_exit.setText(p.getString(R.string.dinoadventures_popuppausa_exit)+" ");

		RelativeLayout btn_resume=(RelativeLayout) popupPause.findViewById(R.id.btn_resume);
		// Resume is the only path that clears isPaused and re-enables the controls disabled by the
		// pause button.
		btn_resume.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupPause!=null)
	            	AppUtils.unbindDrawables(popupPause);
				p.playPopSound();
				relTotal.removeView(popupPause);
				isPaused=false;
				
				AppUtils.disableEnableControls(true, relTotal);
			}
		});
		
		RelativeLayout btn_restart=(RelativeLayout) popupPause.findViewById(R.id.btn_restart);
		// Restart removes the popup and hands over to p. It clears neither isPaused nor the
		// disabled controls.
		btn_restart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupPause!=null)
	            	AppUtils.unbindDrawables(popupPause);
				p.setLoadPortadaGame(false);
				
				p.playPopSound();
				relTotal.removeView(popupPause);
				p.showPopupSelectGame42();
			}
		});
		
		
		RelativeLayout btn_exit=(RelativeLayout) popupPause.findViewById(R.id.btn_exit);
		// Exit swaps this fragment for Fragment_Isla4_Mapa in fragment_content, which leads to
		// onDestroyView.
		btn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupPause!=null)
	            	AppUtils.unbindDrawables(popupPause);
				p.playPopSound();
				relTotal.removeView(popupPause);
				p.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, new Fragment_Isla4_Mapa()).commit();
			}
		});
		
		relTotal.addView(popupPause);
	
	}	
	
		///////////// deletes /////////////
		
		private void deleteAllElements(){
			
			// Calls clearAll on each item, then empties the list, so a late tick has nothing to
			// iterate.
			for(ImageViewGame21Drag image:listElements){
				image.clearAll();
			}
			
			listElements.clear();

		}
		
		
		/////////////// stops /////////////
		
		private void stopSounds(){
			   
			   // Any exception while stopping or releasing is swallowed, so onDestroyView goes on
			   // to clear the items and drawables.
			   try{
				   
				   if(fxSounds!=null)
					   fxSounds.stopReleaseSound();
				   
				   if(speachSounds!=null){
					   if(speachSounds.isPlaying())
						   speachSounds.stop();
					   speachSounds.release();
				   }
					   
				   
			   }catch(Exception e){}
			   
		   }
		
	@Override
		public void onDestroyView() {
			super.onDestroyView();
			
			// The flags go first, so a pending delayed start, a loader thread or a queued runnable
			// finds isVisible false. Cancelling the timer stops new ticks.
			isVisible=false;
			 isPaused = true;
			myTimer.cancel();
			
			stopSounds();
			deleteAllElements();
			
			// relDino is static and outlives this view, so its layer drawables are unbound here
			// along with those of relTotal.
			if(relDino!=null)
		    	AppUtils.unbindDrawables(relDino);
			
			if(relTotal!=null)
		    	AppUtils.unbindDrawables(relTotal);
			
		}
}

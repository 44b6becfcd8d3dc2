/*
 * Runs a memory game. Each round fills a grid with tiles, some of them randomly chosen to show a
 * picture. After about two seconds, or on the first tap, every tile turns face down, and the
 * player must tap the tiles that held pictures. Start-up runs from onCreateView through an
 * optional cover screen and intro voice, then startTutorial and startGame, into startNewRound;
 * startNewRound reads the current LevelCount entry, and omplirLayouts builds the grid from it.
 * Each tile's click listener counts hits and raises difficulty by changing the LevelCount entries
 * in place. On a miss it reveals the answer, removes a heart and replays the level, and a third
 * miss ends the game and stores a result. The shared flags isLoaded, isVisible and isDesplegated
 * make each start step, and each round's flip, happen once.
 */
package com.garleno.isla3.game3;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla3.mapa.Fragment_Isla3_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Fragment_Isla3_Game3 extends Fragment
{
	// Loaded Controls Components
	View view;
	/**
	 * Root container. Calling disableEnableControls on it toggles every control at once, which is
	 * why the pause button is re-enabled by hand after each global disable.
	 */
	RelativeLayout relTotal;
	Handler myHandler;
	SeekBar counterTime;
	TextView btnSkipPortada;
	ImageView corazon1, corazon2, corazon3;
	/**
	 * Host activity, used for assets, sounds, preferences, the results database and fragment
	 * swaps.
	 */
	MainActivity p;
	OutlineTextView aciertos;
	
	// Rows
	LinearLayout row1;
	LinearLayout row2;
	LinearLayout row3;
	LinearLayout row4;

	// -------------- JUEGO -----------------//
	List<LevelCount> levelCounter = new ArrayList<LevelCount>(); // Repesenta la lista de parametros a utilizar en
																	// el juego
	LevelCount levelActual;
	/**
	 * Index into levelCounter. It advances only in the branch where maxLevelItems is non-zero and
	 * is clamped to the last entry.
	 */
	int numLevel = 0;

	// Array que representa las posiciones en la caja
	List<ImageViewIsla3Game3> listElements = new ArrayList<ImageViewIsla3Game3>();
	// Tiles already tapped in the current round
	List<ImageViewIsla3Game3> tappedElements = new ArrayList<ImageViewIsla3Game3>();

	/**
	 * qttCorrecteTotal and qttCorrects belong to one round and are reset in omplirLayouts.
	 * counterCorrects is the running score shown in aciertos and saved at the end.
	 */
	int qttCorrecteTotal = 0; // Numero de elementos a encontrar
	int qttCorrects = 0;// Numero de elementos encontrados
	int counterCorrects = 0;// Contador de Objetos acertados
	/**
	 * Starts at -1 so the first startNewRound makes it 0. A failed round decrements it before the
	 * replay increments it again, so the count stays the same.
	 */
	int numPartida = -1; // Nuemro de partida imciada

	// Control temps ense√±ar elemenets
	int tempsTotalShowElements = 2000; // Constante referente als milisegons que nes desplega
	/**
	 * With these values the preview delay in omplirLayouts is 2000 - 2000*2/100 = 2000 - 40 = 1960
	 * ms, in integer arithmetic.
	 */
	int percentReductionTime = 2; // 2% de reduccion
	// --------------------------------------------//

	// ------------- GESTION VIDAS
	int qttErrors = 0; // Numero d'errors
	// ---------------------------------------------///

	// ---------- COMPTADOR TEMPS --------------- //
	int progress = 100;
	/**
	 * The bar's range is this value times 100, so 10 seconds gives a maximum of 1000.
	 */
	int timeMaxSegons = 10;
	boolean isCounting = false; // Representa si el counter esta corriendo
	private boolean isPaused = false; // Representa si very game esta en pausa

	/**
	 * Replaced by startCrono; cancelTimers cancels it and sets it to null.
	 */
	Timer myTimer = new Timer();
	// ------------------------------------------------------------------//

	// --------- SOUNDS ------------------------//
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * One player shared by the intro, error and end voices; each new clip replaces the object held
	 * here.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	private boolean isDesplegated = false;
	/**
	 * Looping underwater background started in startGame and stopped in onDestroyView.
	 */
	MediaPlayer mpLargeSounds1 = new MediaPlayer();

	// ControlFlags
	private boolean isVisible = false;
	/**
	 * isVisible is set on the first layout pass and isLoaded when the tutorial start is triggered.
	 * Together they let the skip button and the intro's completion call startTutorial only once
	 * between them.
	 */
	private boolean isLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		view = inflater.inflate(R.layout.fragment_isla3_game3, container, false);
		p = (MainActivity) getActivity();
		// Registers the page view, tells the activity which fragment is showing and lowers the
		// activity's volume while the game runs.
		p.trackPage("/FllowTheAnimals/play");
		p.setNumFragment(2);
		p.downVolumeInsideGames(true);
        relTotal = (RelativeLayout) view.findViewById(R.id.container);
        
        // Buttons
  		ImageView btn_tutorial = (ImageView) view.findViewById(R.id.btn_tutorial);
  		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png",	"general/"));
  		// The tutorial button is disabled along with the rest of relTotal until the first preview
  		// ends and myRunnable enables the controls.
  		btn_tutorial.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				p.playPopSound();
  				forceTutorial();
  			}
  		});		
        
		// ---------- LOAD PORTADA ---- //
        if(p.isLoadPortadaGame()){
        	// With the cover shown, the game starts from the skip button or when the intro voice
        	// ends, whichever comes first; isLoaded stops the other path from starting it again.
        	p.loadPortadaLayout(p, 3, 3);
    		this.btnSkipPortada = 	(TextView) p.findViewById(R.id.btnskip);
			this.btnSkipPortada.setOnClickListener(new View.OnClickListener()
			{			
				public void onClick(View v)
				{
					p.playPopSound();
					// Once started, further taps on skip do nothing.
					if(!isLoaded)
    				{
						isLoaded = true;
						// Stops the intro so it does not play over the tutorial.
						if(speachSounds!=null && speachSounds.isPlaying()){
							speachSounds.stop();
						}

    		        	startTutorial();
    				}
				}
			});
			
			// ------------- CUADRANDO PORTADA --------//
			final ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout()
				{
					// The listener fires on every layout pass, so isVisible limits the work to the
					// first pass and the listener then removes itself.
					if(!isVisible)
					{
						isVisible = true;
						btnSkipPortada.setVisibility(View.VISIBLE);
						// Before API 16 the removal method has the older name
						// removeGlobalOnLayoutListener.
						if (Build.VERSION.SDK_INT < 16) {
							relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				}
			});
			// ------------- CUADRANDO PORTADA --------//
        	
			// --------- OLOCUTION PART ---------//
			speachSounds = MediaPlayer.create(p,Uri.fromFile(new File(p.getPathSounds() + "island3_game3_intro.mp3")));
			// MediaPlayer.create returns null when the clip cannot be prepared; the intro then
			// never completes, and only the skip button can start the game.
			if(speachSounds!=null)
        	{			
        		speachSounds.start();
	        	speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	        	{
	        	    @Override
	        	    public void onCompletion(MediaPlayer mp) 
	        	    {
    		        	// isVisible is also required, so an intro ending before the first layout
    		        	// pass starts nothing, and the skip button remains the way in.
    		        	if(!isLoaded && isVisible)
    		        	{
    		        		isLoaded = true;
    		        		
        					startTutorial();
    		        	}
	        	    }
	        	});
        	}
        	// --------- -------------//
	        	        	
        }else{
			// Without the cover, the tutorial or game starts on the first layout pass, once
			// relTotal has been measured.
			final ViewTreeObserver vto2 = relTotal.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout()
				{
					if(!isVisible)
					{
						isVisible = true;
						startTutorial();				
						if (Build.VERSION.SDK_INT < 16) {
							relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				}
			});        	
        }
        // ---------- ------------//
                       
		// ---------- FONDOS ----- //
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego3_fondo.jpg", "isla3/juego3/"));
		
		ImageView cartel = (ImageView) view.findViewById(R.id.corazones);
		cartel.setImageBitmap(AppUtils.loadResourceFromObb("general_cartel.png", "general/"));
		
		// Corazones
		corazon1 = (ImageView) view.findViewById(R.id.corazon1);
		corazon2 = (ImageView) view.findViewById(R.id.corazon2);
		corazon3 = (ImageView) view.findViewById(R.id.corazon3);
		corazon1.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		corazon2.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		corazon3.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		// ------------------------------------------------//
		
		// Puntuacion
		aciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		aciertos.setTypeface(p.getUtils().getTipoToasted());
		aciertos.setShadow(false);
		aciertos.setText("0");
		
		// Rows
		row1 = (LinearLayout) view.findViewById(R.id.inflatefirstfile);
		row2 = (LinearLayout) view.findViewById(R.id.inflatesecondfile);
		row3 = (LinearLayout) view.findViewById(R.id.inflateThirffile);
		row4 = (LinearLayout) view.findViewById(R.id.inflateFourthfile);
		
		// prepare plsit
		levelCounter = p.getPlistExtractor().loadIsla3Game3LevelCount(p);
		
		// Barra de tiempo de juego
		ImageView fondocounter = (ImageView) view.findViewById(R.id.fondobarra);
		fondocounter.setImageBitmap(AppUtils.loadResourceFromObb("general_barra_tiempo.png", "general/"));
		ImageView marcadorTiempo = (ImageView) view.findViewById(R.id.marcadortiempo);
		marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_oxigeno.png", "isla3/juego1/"));

		// The time bar and its images stay hidden; restartCrono still resets the bar's values each
		// round.
		fondocounter.setVisibility(View.GONE);
		marcadorTiempo.setVisibility(View.GONE);
		
		this.counterTime = (SeekBar) view.findViewById(R.id.countertime);
		counterTime.setMax(this.timeMaxSegons*100);
		counterTime.setProgress(this.timeMaxSegons*100);
		progress = this.timeMaxSegons*100;
		counterTime.setClickable(false);
		// Returning true consumes every touch, so the user cannot drag the bar.
		counterTime.setOnTouchListener(new View.OnTouchListener()
		{			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				v.performClick();
				return true;
			}
		});
		
		counterTime.setVisibility(View.GONE);
		// ----------------------------------------------------//
		
		// ---------- GUI -------//
		ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png", "general/"));
		// Acts only when not already paused; the popup's resume button clears isPaused.
		btn_pause.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				p.playPopSound();
				if(!isPaused)
				{				
					AppUtils.disableEnableControls(false, relTotal);
					// --
					isPaused = true;
					isCounting = false;
					showPopupPause();
				}
			}
		});
		
		fxSounds.initSounds(p, 10);
		// Every control starts disabled until the first preview ends, except pause. Tiles are
		// created later and start enabled, so they can be tapped during the preview.
		AppUtils.disableEnableControls(false, this.relTotal);
		((ImageView)view.findViewById(R.id.btn_pause)).setEnabled(true);
		return view;
	}

	// ----------------------------- GAME -------------------------------//
	private void forceTutorial()
	{
		// Parar el joc
		isCounting = false;
		// Sets the pause flags before the tutorial is shown; the end callback clears them but
		// leaves the grid and the controls as they were.
		isPaused = true;

		// --- 
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(p, 3, 3, false,new ControllerTutoriales.onEndTutorial(){
			@Override
			public void onTutorialEnd()
			{
				isPaused = false;
				isCounting = true;
			}					
		});
	}
	
	/**
	 * In debug builds it always shows the tutorial. Otherwise it shows it only while the
	 * tutorial33 preference is false. Both paths end by removing the cover and calling startGame.
	 */
	private void startTutorial()
	{	
		if(DinoAplicattion.debug){
			// -- OBTENIM EL TUTORIAL --
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(p, 3, 3, false,new ControllerTutoriales.onEndTutorial(){
				@Override
				public void onTutorialEnd()
				{					
					p.removePortadaLayout();
					startGame();
				}					
			});
		}else{
			if(!p.getUtils().getSharedPreferences().getBoolean("tutorial33", false)){
				
				// The flag is written with commit before the tutorial appears, so leaving
				// mid-tutorial still counts as seen.
				p.getUtils().getSharedPreferences().edit().putBoolean("tutorial33", true).commit();
				
				// -- OBTENIM EL TUTORIAL --
				ControllerTutoriales tutoriales = new ControllerTutoriales();
				tutoriales.startTutorial(p, 3, 3, false,new ControllerTutoriales.onEndTutorial(){
					@Override
					public void onTutorialEnd()
					{
						p.removePortadaLayout();
						startGame();
					}					
				});
			}else{
				p.removePortadaLayout();
				startGame();
			}
		}		
	}
	
	/**
	 * Starts the looping background at half volume, then the first round. Missing level data, or
	 * any exception in this sequence, returns the player to the island menu through
	 * catchExceptions.
	 */
	private void startGame()
	{
        try{
        	mpLargeSounds1 = MediaPlayer.create(p,R.raw.sfx_debajo_agua);
    		if(mpLargeSounds1!=null){
    			mpLargeSounds1.setVolume(0.5f, 0.5f);
    			mpLargeSounds1.setLooping(true);
    			mpLargeSounds1.start();
			}        
    		
    		// Fem una partida aleatoria
    		if(levelCounter!=null && levelCounter.size()!=0)
    		{
    			startNewRound();
    		}else{
    			// Tornamos al menu de islas con una excepcio
    			catchExceptions();
    		}        	
        }catch(Exception e){
        	// Tornamos al menu de islas con una excepcio
			catchExceptions();
        }

	}
	
	// CRONUMETRO
	private void startCrono()
	{
		// Schedules MyTimerTask every 10 ms, starting immediately, on a fresh Timer.
		myTimer = new Timer();
		MyTimerTask myTask = new MyTimerTask();
		myTimer.schedule(myTask, 0, 10l);		
	}
	
	/**
	 * Refills the bar to its maximum (1000 with 10 seconds) and marks the clock as running. It
	 * runs when a round's tiles turn face down.
	 */
	private void restartCrono()
	{
		counterTime.setMax(this.timeMaxSegons*100);
		counterTime.setProgress(this.timeMaxSegons*100);
		progress = this.timeMaxSegons*100;
		isCounting = true;			
	}

	// ---------Nova metode que carrega nous elements nomes en clicla o modifica el layout
	// ha esperat un altre temps--/
	private void startNewRoundTime(final boolean errorTurn)
	{
		// Blocks input, except pause, until the next grid is built, so a finished round cannot
		// take more taps.
		isCounting = false;
		AppUtils.disableEnableControls(false, this.relTotal);
		((ImageView)view.findViewById(R.id.btn_pause)).setEnabled(true);
		// The two nested 500 ms delays keep the finished grid on screen for half a second, then
		// the emptied rows for another half second, before startNewRound refills them.
		new Handler().postDelayed(new Runnable()
		{				
			@Override
			public void run()
			{
				// Buidem les files
				row1.removeAllViews();
				row2.removeAllViews();
				row3.removeAllViews();
				row4.removeAllViews();
				
				new Handler().postDelayed(new Runnable()
				{				
					@Override
					public void run()
					{
						startNewRound();							
					}
				}, 500);				
			}
		}, 500);
	}
	
	private void startNewRound()
	{
		Log.v("Round", "startNewRound");	
			
		// Advances the round count, then takes the LevelCount entry at numLevel and builds the
		// grid from it. numLevel has already been clamped to a valid index by the click handler.
		numPartida++;

		
		// Obtenim el nivell actual
		this.levelActual = this.levelCounter.get(numLevel);
			
    	// Omplim el layout
    	omplirLayouts();	
    			
		Log.v("Round", "numPartida= " + numPartida);
		Log.v("Round", "numLevel= " + numLevel);
		Log.v("Round", "numfiles= " + this.levelActual.getNumFilas());
		Log.v("Round", "numcolumnes= " + this.levelActual.getNumColumnas());

	}

	/**
	 * Builds one round's grid. It marks qttCorrecteTotal random cells as correct, creates one tile
	 * per cell and places the tiles row by row. It gives each tile its click logic, then schedules
	 * myRunnable to end the preview.
	 */
	private void omplirLayouts()
	{
		// Resets per-round state; counterCorrects and qttErrors carry over between rounds.
		isDesplegated = false;
		qttCorrects = 0;
		listElements.clear();
		tappedElements.clear();
    	
    	// Obtenim el num col y num file
    	int numFiles = this.levelActual.getNumFilas();
    	int numColumnes = this.levelActual.getNumColumnas();
		
    	// Obtenim el total de correctes
    	this.qttCorrecteTotal = 0;

    	
    	// When maxLevelItems is 0 the count is reduced by one step if it exceeds 9. For example,
    	// start 8 with numLevelUp 2 gives 10, which becomes 9.
    	if(this.levelActual.getMaxLevelItems()==0){
    		qttCorrecteTotal = this.levelActual.getStartLevelItems()+this.levelActual.getNumLevelUp();
    		if(qttCorrecteTotal>9){
    			qttCorrecteTotal--;
    		}
    	}else{
    		// Here no cap is applied; the click handler instead keeps numLevelUp at or below
    		// maxLevelItems.
    		qttCorrecteTotal = this.levelActual.getStartLevelItems()+this.levelActual.getNumLevelUp();
    	}

    	
		// Obtenim el numero total de elementos
		int numElementsTotal = numFiles*numColumnes;	
		// First counts the correct cells placed; later it is reused as the offset of the next row
		// to inflate.
		int numColocades = 0;
		
		// posicions on correspon correctes
		List<Boolean> listElementsCorrectes = new ArrayList<Boolean>();
		
		// Initialize
		for(int i = 0; i < numElementsTotal;i++){
			listElementsCorrectes.add(false);
		}
		
		// Establim els correctes i els incorrectes en base a un conjunt de numeros aleatoris
		while(numColocades<qttCorrecteTotal){
			// Escogemos una posici aleatoria de nuestra fila de elementos
			int position = AppUtils.getRandom(0,numElementsTotal-1);
			
			// A position that is already marked is skipped and a new one drawn. The loop ends only
			// after qttCorrecteTotal distinct cells are set, so the level data must keep that
			// count at or below rows times columns.
			boolean correcte = listElementsCorrectes.get(position);
			if(!correcte){
				listElementsCorrectes.set(position, true);
				numColocades++;
			}								
		}
		
		// Inflate the elements
		numColocades = 0;
		// One-based row selector used by the switch below.
		int filesCount = 1;
		
		// Rows are only made visible here, never hidden; row1 and row2 depend on the layout
		// itself.
		if(numFiles==3){
			row3.setVisibility(View.VISIBLE);
		}
		
		if(numFiles>3){
			row4.setVisibility(View.VISIBLE);
		}
		
		boolean hihaVida = false;
		
		// Each pass takes numColumnes flags as one row. For 3 rows of 4, the sublists cover
		// indexes 0-3, 4-7 and 8-11, and filesCount goes 1, 2, 3.
		while(numColocades<numElementsTotal){
			// Obtenim la lista de colocats
			List<Boolean> arraySplitFiles =listElementsCorrectes.subList(numColocades, numColocades+numColumnes);
			for (final Boolean isCorrect : arraySplitFiles)
			{
				final ImageViewIsla3Game3 image = new ImageViewIsla3Game3(p);
				image.setCorrect(isCorrect);
				
				// Horizontal and vertical padding chosen from the screen-size and density flags in
				// AppUtils.
				if(!AppUtils.isTablet){
					if(AppUtils.isXhdpi || AppUtils.isXxhdpi){
						image.setPadding(10, 1, 10, 1);	
					}else if(AppUtils.isHdpi){
						image.setPadding(5, 0, 5, 0);					
					}else{
						image.setPadding(7, 2, 7, 2);	
					}
					
				}else{
					if(AppUtils.isXLargeScreen){
						if(AppUtils.isHdpi){
							image.setPadding(10, 0, 10, 0);
						}else if(AppUtils.isMdpi){
							image.setPadding(10, 0, 10, 0);
						}else{
							image.setPadding(7, 2, 7, 2);	
						}
					}else{
						if(AppUtils.isSldpi){
							image.setPadding(2, 0, 2, 0);							
						}
					}
				}
				
				if (isCorrect)
				{					
					// TYPE IMAGE
					if(!hihaVida && numLevel>2){
						// Tirem un numero a veure si hem de possar una vida
						int vida = AppUtils.getRandom(0, 100);
						// From the fourth entry on (numLevel above 2), each correct tile draws
						// getRandom(0, 100), and a result under 6 makes it a life tile of type 10.
						// hihaVida stops a second life tile in the same round; other correct tiles
						// get picture type 1 to 6.
						if(vida<6){
							image.setTipo(10);
							image.setImageBitmap(getImageByTipo(image.getTipo()));
							hihaVida = true;
						}else{
							int tipo = AppUtils.getRandom(1, 6);
							image.setTipo(tipo);
							image.setImageBitmap(getImageByTipo(image.getTipo()));
						}
						
					}else{		
						int tipo = AppUtils.getRandom(1, 6);
						image.setTipo(tipo);
						image.setImageBitmap(getImageByTipo(image.getTipo()));					
					}
				}
				else
				{
					// Cells that are not correct show the tile back from the start.
					image.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego3_fondo_ficha.png", "isla3/juego3/"));
				}

				switch (filesCount)
				{
					case 1:
						row1.addView(image);
						break;
	
					case 2:
						row2.addView(image);
						break;
	
					case 3:
						row3.addView(image);
						break;
						
					case 4:
						row4.addView(image);
						break;	
						
				default:
					break;
				}

				image.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Disabled on tap so it scores once. It is also recorded so that resuming
						// from pause keeps it disabled.
						image.setEnabled(false);
						tappedElements.add(image);
						// A tap during the preview cancels the pending myRunnable and turns the
						// tiles face down at once, ending the preview early.
						if(!isDesplegated){
							myHandler.removeCallbacks(myRunnable);
							isDesplegated = true;
							turnAllElementsToStartPosition();	
							restartCrono();
						}
						if(image.isCorrect)
						{
							fxSounds.playSoundNotReady(3, R.raw.sfx_giro_cartas);
							
							// Shows the tile's picture again, or the life image for type 10.
							image.setImageBitmap(getImageByTipo(image.getTipo()));

							// A life tile restores a heart only if one is missing; with no errors
							// it counts as a normal hit.
							if(image.getTipo()==10 && qttErrors>0){
								
								// Heart visibility is rebuilt from the remaining error count: 0
								// shows all three, 1 hides the third, 2 hides the second and
								// third.
								qttErrors--;

								// Ajustem vides
								if(qttErrors==0){
									corazon3.setVisibility(View.VISIBLE);
									corazon2.setVisibility(View.VISIBLE);
									corazon1.setVisibility(View.VISIBLE);
								}else if(qttErrors==1){
									corazon3.setVisibility(View.INVISIBLE);
									corazon2.setVisibility(View.VISIBLE);
									corazon1.setVisibility(View.VISIBLE);
								}else if(qttErrors==2){
									corazon3.setVisibility(View.INVISIBLE);
									corazon2.setVisibility(View.INVISIBLE);
									corazon1.setVisibility(View.VISIBLE);
								}									
							}
							
							// qttCorrects decides when the round is complete; counterCorrects is
							// the overall score.
							qttCorrects++;
							counterCorrects++;
							aciertos.setText(counterCorrects+"");
							
							Log.v("Process", "qttCorrects=" + qttCorrects);
							Log.v("Process", "qttCorrecteTotal=" + qttCorrecteTotal);
							// N'hi han els elementes volgues en base al rang Max i min
							if(qttCorrects==qttCorrecteTotal){
								// Obtenim la operacio amb el nivell actual
								if(levelCounter.get(numLevel).maxLevelItems==0){
									// With maxLevelItems 0 the level index never changes, and
									// every repeatLevel completed rounds adds one item. The
									// addition is undone if start plus numLevelUp would pass 9.
									// Example: start 7 and repeatLevel 2 give 8 after round 2 and
									// 9 after round 4; round 6 would give 10, so it stays at 9.
									levelCounter.get(numLevel).repeatCount++;

									if(levelCounter.get(numLevel).repeatCount>0 && levelCounter.get(numLevel).repeatCount%levelCounter.get(numLevel).getRepeatLevel()==0){
										Log.v("Process", "maxLevelItems=0");
										levelCounter.get(numLevel).numLevelUp++;
										int numLevelUp = levelCounter.get(numLevel).numLevelUp;
										if(levelCounter.get(numLevel).startLevelItems + numLevelUp > 9){
											levelCounter.get(numLevel).numLevelUp--;
										}
									}
									
									// Nueva pregunta
									startNewRoundTime(false);
								}else{
									// Obtenem les repeticions
									levelCounter.get(numLevel).repeatCount++;
									
									// Entries with a non-zero maxLevelItems move on after
									// maxRepeticions completed rounds.
									Log.v("Process", "repeatCount= " + levelCounter.get(numLevel).repeatCount);
									
									// Uses equality. Once numLevel is clamped at the last entry,
									// that entry's repeatCount goes past maxRepeticions, so the
									// else branch handles every later round there.
									if(levelCounter.get(numLevel).repeatCount==levelCounter.get(numLevel).getMaxRepeticions()){
										// Incrementem el nivell
	
										Log.v("Process", "Incrementem nivell");
										// The next entry keeps whatever repeatCount and numLevelUp
										// it already holds in the list.
										numLevel++;
										
										// Stays on the last entry instead of leaving the list.
										if(numLevel>levelCounter.size()-1){
											numLevel--;
										}
																					
										// Nueva pregunta
										startNewRoundTime(false);
	
									}else{
										// Repetim el nivell novament
										Log.v("Process", "Repetim un nivell");
										// Nueva pregunta
										
										if(levelCounter.get(numLevel).repeatCount>0 && levelCounter.get(numLevel).repeatCount%levelCounter.get(numLevel).getRepeatLevel()==0){
											// Example: repeatLevel 2, maxRepeticions 5 and
											// maxLevelItems 3. Rounds 2 and 4 raise numLevelUp to
											// 1 and 2, and round 5 moves to the next entry. The
											// cap here compares numLevelUp itself with
											// maxLevelItems.
											levelCounter.get(numLevel).numLevelUp++;
											Log.v("Process", "numLevelUp= " + levelCounter.get(numLevel).numLevelUp);
											if(levelCounter.get(numLevel).getMaxLevelItems()==0){
												if(levelCounter.get(numLevel).numLevelUp>9){
													levelCounter.get(numLevel).numLevelUp--;
												}
											}else{
												if(levelCounter.get(numLevel).numLevelUp>levelCounter.get(numLevel).getMaxLevelItems()){
													levelCounter.get(numLevel).numLevelUp--;
												}
											}
										}
										
										startNewRoundTime(false);								
									}
								}		
							}
							
						}
						else
						{
							fxSounds.playSoundNotReadyWithVolume(2, R.raw.sfx_accion_incorrecta, 20.0f);							
							// A miss plays the error sound and voice. It then disables everything
							// but pause, so no further tile in this round can be tapped.
							playLocutionError();
							
							// Deshabilitar la resta d'elements
							AppUtils.disableEnableControls(false, relTotal);
							((ImageView)view.findViewById(R.id.btn_pause)).setEnabled(true);
							
							// Image "x"	
							image.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego3_error.png", "isla3/juego3/"));
							// Finalized marks the wrong tile so turnAllElements leaves its error
							// image in place.
							image.setFinalized(true);
							turnAllElements();
						}
					}
				});
	
				// Every tile is kept in listElements for the flip back and the answer reveal.
				this.listElements.add(image);
			}
			
			numColocades = numColocades + numColumnes;
			filesCount++;
		}
		
		// A new handler is created each round. The first tap removes myRunnable from this same
		// handler, so it must stay the one that posted it.
		myHandler = new Handler();
		myHandler.postDelayed(myRunnable, tempsTotalShowElements-tempsTotalShowElements*percentReductionTime/100);
		
	}

	/**
	 * Plays the wrong-answer voice on a new player, stopping the current clip first if it is
	 * playing; any exception is ignored and no voice plays.
	 */
	private void playLocutionError()
	{
		try{
    		if(speachSounds!=null && !speachSounds.isPlaying())
    		{
    			speachSounds = MediaPlayer.create(p,Uri.fromFile(new File(p.getPathSounds() + "island2_game3_wrong_answer.mp3")));
    			if(speachSounds!=null)
				{								
					speachSounds.start();
				}
    		}else if(speachSounds.isPlaying()){
    			speachSounds.stop();
    			speachSounds = MediaPlayer.create(p,Uri.fromFile(new File(p.getPathSounds() + "island2_game3_wrong_answer.mp3")));
    			if(speachSounds!=null)
				{								
					speachSounds.start();
				}
    		}
		}catch(Exception e){
			//Do nothing
		}
	}

	
	/**
	 * Maps picture types 1 to 6 to their tile images and 10 to the life image; any other value
	 * falls back to picture 1.
	 */
	private Bitmap getImageByTipo(int tipo){
		Bitmap bitmap = null;
		switch (tipo)
		{
		case 1:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego3_ficha_1.png", "isla3/juego3/");
			break;
	
		case 2:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego3_ficha_2.png", "isla3/juego3/");
			break;
	
		case 3:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego3_ficha_3.png", "isla3/juego3/");
			break;
			
		case 4:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego3_ficha_4.png", "isla3/juego3/");
			break;	
			
		case 5:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego3_ficha_5.png", "isla3/juego3/");
			break;		
		
		case 6:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego3_ficha_6.png", "isla3/juego3/");
			break;		

		case 10:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego3_vida.png", "isla3/juego3/");
			break;	
			
		default:
			bitmap = AppUtils.loadResourceFromObb("isla3_juego3_ficha_1.png", "isla3/juego3/");
			break;
		}
		
		return bitmap;
	}
	
	private void turnAllElements()
	{
		// Only the wrong tile is finalized, so every correct tile, found or not, switches to the
		// error background, showing the full answer.
		Log.v("Elements", "turnAllElements");
		isCounting = false;
		
		// Mostra els errors
		for(ImageViewIsla3Game3 image: this.listElements){
			if(!image.isFinalized){
				if(image.isCorrect){
					image.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego3_fondo_error.png", "isla3/juego3/"));
				}
			}
		}

		// Life tiles can lower this count, so a heart hidden here may be hidden again after a
		// later miss.
		qttErrors++;	
		Log.v("Elements", "qttErrors=" + qttErrors);
		
		switch (qttErrors)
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

		// The third error ends the game. Otherwise the same level entry replays with a new random
		// grid, because only successful rounds change the level counters.
		if(qttErrors==3){
			finishByErrors();
		}else{
			numPartida--;
			startNewRoundTime(true);
		}
	}
	
	
	/**
	 * Plays the defeat sound, locks the controls and hands over to finishGame.
	 */
	private void finishByErrors(){
		fxSounds.playSoundNotReady(5, R.raw.sfx_derrota);
		
		// Disable controls in this point
		AppUtils.disableEnableControls(false, relTotal);
		isCounting = false;
		finishGame();
	}
	
	// GAME OVER
	private void finishGame()
	{
		// Win or loss is decided by counterCorrects alone: any hit plays the victory sound and the
		// won voice, even after three errors.
		p.trackPage("/FllowTheAnimals/end");
		
		try{
            // Play any sound
			if(counterCorrects==0){
            	fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);     
        		// Each branch creates the same clip; the catch retries the creation if an
        		// isPlaying check fails.
        		try{
            		if(speachSounds!=null && !speachSounds.isPlaying()){
            			speachSounds = MediaPlayer.create(p,Uri.fromFile(new File(p.getPathSounds() + "intro_general_game_finished.mp3")));
            		}else if(speachSounds!=null && speachSounds.isPlaying()){
            			speachSounds.stop();
            			speachSounds = MediaPlayer.create(p,Uri.fromFile(new File(p.getPathSounds() + "intro_general_game_finished.mp3")));
            		}else{
            			speachSounds = MediaPlayer.create(p,Uri.fromFile(new File(p.getPathSounds() + "intro_general_game_finished.mp3")));
            		}
        		}catch(Exception e){
        			speachSounds = MediaPlayer.create(p,Uri.fromFile(new File(p.getPathSounds() + "intro_general_game_finished.mp3")));
        		}
            }else{
            	fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);        	
        		try{
            		if(speachSounds!=null && !speachSounds.isPlaying()){
            			speachSounds = MediaPlayer.create(p,Uri.fromFile(new File(p.getPathSounds() + "island3_game3_game_won.mp3")));
            		}else if(speachSounds!=null && speachSounds.isPlaying()){
            			speachSounds.stop();
            			speachSounds = MediaPlayer.create(p,Uri.fromFile(new File(p.getPathSounds() + "island3_game3_game_won.mp3")));
            		}else{
            			speachSounds = MediaPlayer.create(p,Uri.fromFile(new File(p.getPathSounds() + "island3_game3_game_won.mp3")));
            		}
        		}catch(Exception e){
        			speachSounds = MediaPlayer.create(p,Uri.fromFile(new File(p.getPathSounds() + "island3_game3_game_won.mp3")));
        		}
            }
			
    		// create can return null, so start is guarded.
    		if(speachSounds!=null)
			{
    			speachSounds.start();
			}			
		}catch(Exception e){
			//Do nothing
		}
		
		
		// Cancelar timers a cancela
		cancelTimers();

		Log.v("Resultado", "finishGame");
		
		// Creamos resultado
		GameResultado resultado = new GameResultado();
		
		// Uses the current child's id, or "-" when there is none.
		if(p.getChildActual() != null){
			resultado.setId_hijo(p.getChildActual().getId_child());
		}else{
			resultado.setId_hijo("-");
		}
		
		// Uses the stored customerId, or "-" when it is empty or absent.
		if(!TextUtils.isEmpty(p.getUtils().getSharedPreferences().getString("customerId", ""))){
			resultado.setId_padre(p.getUtils().getSharedPreferences().getString("customerId", ""));
		}else{
			resultado.setId_padre("-");
		}
		
		resultado.setId_juego("33");
		
		// Zero hits is stored as not passed with no result text; otherwise the result is the hit
		// count as a string.
		if(counterCorrects==0){
			resultado.setSuperado(0);
		}else{
			resultado.setResultado(counterCorrects+"");
		}
		
		resultado.setFecha(AppUtils.getTimeStamp());
		
		// The database reports whether this result is a record, and the end popup receives that
		// flag.
		boolean isRecord = p.getDatabase().insertNewResultado(resultado);
		p.showPopupEndGame(isRecord, resultado, 0);
	}
	
	// ---------------------------------------------- CONTROL TIMER -----------------------------------------//
	// TIMER
	class MyTimerTask extends TimerTask{		
		/**
		 * The task body is empty, so each 10 ms tick does no work.
		 */
		@Override
		public void run() {}
	} // End of class MyTimerTask

	/**
	 * Setting the field to null makes a second call, such as the one in onDestroyView after
	 * finishGame, do nothing.
	 */
	private void cancelTimers()
	{
		if(myTimer!=null){
			myTimer.cancel();
			myTimer=null;    			
		}
	}

	/**
	 * Turns every tile in the round face down by showing the tile back.
	 */
	private void turnAllElementsToStartPosition()
	{
		for(ImageViewIsla3Game3 image: this.listElements){
			image.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego3_fondo_ficha.png", "isla3/juego3/"));
		}		
	}
	
	// *** FUNCIONS PAUSA **** //
	private void showPopupPause()
	{
		// relTotal is passed only for layout parameters; the popup is attached by the addView at
		// the end.
		LayoutInflater layoutInflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout popupPause = (RelativeLayout) layoutInflater.inflate(R.layout.popup_pause, relTotal, false);

		// Cargando la imagen de fondo del popup
		ImageView fondoPopup = (ImageView) popupPause.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png", "general/"));

		// Cargando las imagenes de los botones
		ImageView image_resume = (ImageView) popupPause.findViewById(R.id.image_resume);
		image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png", "general/"));

		ImageView image_restart = (ImageView) popupPause.findViewById(R.id.image_restart);
		image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png", "general/"));

		ImageView image_exit = (ImageView) popupPause.findViewById(R.id.image_exit);
		image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png", "general/"));
		
		// Cargando las tipografias
		OutlineTextView textResume = (OutlineTextView) popupPause.findViewById(R.id.text_resume);
		textResume.setTypeface(p.getUtils().getTipoCN());
		
		OutlineTextView text_restart = (OutlineTextView) popupPause.findViewById(R.id.text_restart);
		text_restart.setTypeface(p.getUtils().getTipoCN());
		
		OutlineTextView text_exit = (OutlineTextView) popupPause.findViewById(R.id.text_exit);
		text_exit.setTypeface(p.getUtils().getTipoCN());
		
		// Obteniendo y colocando los textos de los botones
		// Cargando los textos del Popup desde los strings del values
		textResume.setText(p.getString(R.string.dinoadventures_popuppausa_resume) + " ");
		text_restart.setText(p.getString(R.string.dinoadventures_popuppausa_restart) + " ");
		text_exit.setText(p.getString(R.string.dinoadventures_popuppausa_exit) + " ");

		// ---------- Declarando acciones de los botones ----------
		RelativeLayout btn_resume = (RelativeLayout)popupPause.findViewById(R.id.btn_resume);
		btn_resume.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Liberando Recursos del Popup Cerrado
				if(popupPause!=null){
					// Drawables are released before the popup is removed from the tree.
					AppUtils.unbindDrawables(popupPause);
				}
				
				// Deshacernos del popup y continuar el juego
				p.playPopSound();
				relTotal.removeView(popupPause);

				// Resume clears the pause flags and enables every control. It then disables the
				// tiles already tapped this round so they cannot score twice.
				isCounting=true;
				isPaused = false;
				
				AppUtils.disableEnableControls(true, relTotal);
				for(ImageViewIsla3Game3 tapped : tappedElements){
					tapped.setEnabled(false);
				}
			}
		});

		RelativeLayout btn_restart = (RelativeLayout)popupPause.findViewById(R.id.btn_restart);
		btn_restart.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Liberando Recursos del Popup Cerrado
				if(popupPause!=null){
					AppUtils.unbindDrawables(popupPause);
				}
				
				// The new instance skips the cover and starts the tutorial or game on its first
				// layout pass.
				p.setLoadPortadaGame(false);
				
				// Volver a jugar a la prueba
				p.playPopSound();
				
				// Reiniciar la prueba creando una nueva instancia del fragment
				relTotal.removeView(popupPause);
				// A new fragment starts with fresh fields, and its LevelCount list is loaded again
				// in its onCreateView.
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla3_Game3()).commit();
			}
		});

		RelativeLayout btn_exit = (RelativeLayout)popupPause.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Liberando Recursos del Popup Cerrado
				if(popupPause!=null){
					AppUtils.unbindDrawables(popupPause);
				}
				
				p.playPopSound();
				relTotal.removeView(popupPause);
				// Leaves the game for the island map.
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla3_Mapa()).commit();
			}
		});

		relTotal.addView(popupPause);
	}
	
	/**
	 * Fallback used by startGame when the level data is missing or starting fails; it returns to
	 * the island menu.
	 */
	private void catchExceptions()
	{
		p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
	}
	
	/**
	 * Ends the preview when its delay runs out. The first tap on a tile does the same work and
	 * cancels this runnable.
	 */
	Runnable myRunnable = new Runnable()
	{
	    public void run()
		{
	    	try{
	    		// isDesplegated makes the flip happen once per round, whether the timer or a tap
	    		// triggers it.
	    		if(!isDesplegated){
	    			isDesplegated = true;
	    			myHandler.removeCallbacks(myRunnable);
	    			turnAllElementsToStartPosition();	
					restartCrono();
					// Enables tiles and buttons together; the pause button is already enabled.
					AppUtils.disableEnableControls(true, relTotal);
	    		}
	    	}catch(Exception e){
	    		// Capturamos errores asincronos
	    	}
		}
	};
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Stops the timer first, then the sounds, then frees the images held by the view tree.
		cancelTimers();

        try{
        	if(fxSounds!=null){
        		fxSounds.stopReleaseSound();
        	}
        	
        	// Stop and release run only inside the isPlaying check, and any exception from them is
        	// ignored.
        	if(speachSounds!=null && speachSounds.isPlaying()){
        		speachSounds.stop();
        		speachSounds.release();
        	}
			if(mpLargeSounds1!=null && mpLargeSounds1.isPlaying()){
				mpLargeSounds1.stop();
				mpLargeSounds1.release();
			}
        }catch(Exception e){
        	
        }
        
        // Frees the bitmaps held by the layout once the view is gone.
        if(relTotal!=null){
			AppUtils.unbindDrawables(relTotal);
		}
	}
}

/*
 * Runs a timed drag-and-drop game: a spoken category is announced, and the player drags the
 * matching animal images from six slots into a drop zone. onCreateView builds the screen and a
 * shuffled category list. After the first layout pass, and an optional cover with intro speech,
 * the flow goes to the tutorial, then a low-volume check, then startGame, which starts ambient
 * loops, the first round and a 10 ms Timer. Each round is built by computeNewTourn after a 500 ms
 * delay, and it ends once every matching animal on screen has been dropped, which starts the cycle
 * again through startNewGame and deleteAllElements. The Timer thread and the UI thread share
 * progress, isCounting and speachSounds. finishGame ends the game when the bar empties or on the
 * third wrong drop, then saves a result row and shows the end popup.
 */
package com.garleno.isla2.game3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla2.mapa.Fragment_Isla2_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.menus.ControllerTutoriales.onEndTutorial;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Juego 3 de la isla 2 (animales y categorías)
 */
public class Fragment_Isla2_Game3 extends Fragment{

	/**
	 * Time bar measured in hundredths of a second: its max and progress start at
	 * timeMaxSegons*100, and MyTimerTask lowers it by one on each 10 ms tick.
	 */
	SeekBar counterTime;
	/**
	 * Categories that have at least one animal in listAllAnimals, in shuffled order;
	 * computeNewTourn walks through it cyclically using questionActualIndex.
	 */
	List<Preguntas> listPreguntas = new ArrayList<Preguntas>();
	/**
	 * Every animal from the plist extractor; both the per-category lists and the filler animals of
	 * each round are drawn from it.
	 */
	List<Animal> listAllAnimals = new CopyOnWriteArrayList<Animal>();
	
	int lastQuestion=-1;
	
	// Variable per definir el minim d'animals a escollir del correcte per pintar
	int minRandomAnimals = 4; 
	// Variable per definir el maxim d'animals a escollir del correcte per pintar
	int maxRandomAnimals = 6;
	//Variable per definir el numero de animals que hi ha en el joc
	int numeroDeAnimales = 6; 
	
	
	/** variable que indica si es el primer cop que es juga o no*/
	private boolean firstPlay = true;

	//controla la cantidad de correctos realizados
	int counterCorrects =0;
	
	//controla la cantidad de incorrectos para quitar corazones y terminar el juego
	int counterErrors =0;
	
	
	//Lista donde ira situando los animales de la iteración
	List<Animal> listAnimals;
	
	//pregunta achual
	int question;
	
	//Variables que cuenta el numero de correctos realizados de la secuencia 
	int countQuestion1 = 0;

	//Variables que guarda la cantidad de correctos que el usuario debe hacer por secuencia
	int correctQuestion1 = 0;
	
	//RELATIVE LAYOUT DONDE SE SUELTAN LOS ANIMALES
	RelativeLayout dropzone;
	
	//RELATIVE LAYOUT DONDE SE INFLARAN LOS ANIMALES
	RelativeLayout relInflate;

	/**
	 * The six slot containers from the layout; their on-screen bottom-centre points anchor the
	 * animal images for positions 1 to 6.
	 */
	RelativeLayout relAnimal1,relAnimal2,relAnimal3,relAnimal4,relAnimal5,relAnimal6;
	
	//Region de destí de les imaatges
	private Rect regionDesti;

	OutlineTextView aciertos;
	/**
	 * Lives; they are hidden from corazon3 down to corazon1 as counterErrors goes from 1 to 3.
	 */
	ImageView corazon1,corazon2,corazon3;
	/**Controlador de sonidos */
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * A single player shared by the intro, the category question, the animal names, the 8-second
	 * warning and the end speech; each new clip takes its place, so code that checks isPlaying
	 * before loading avoids cutting off a clip that is still playing.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	
	/**
	 * Set by finishGame; the delayed round-building runnable and startQuestion check it, so no new
	 * round appears after the game has ended.
	 */
	private boolean finishGame = false;

	TextView btnSkipPortada;
	
	/**
	 * Remaining time in 10 ms units; the Timer thread writes it and the UI thread reads it to
	 * update the bar.
	 */
	int progress = 100;
	/**
	 * Game length in seconds; 60 gives 6000 ticks of 10 ms.
	 */
	int timeMaxSegons = 60; 
	/**
	 * Checked on every timer tick. It is false while paused, while the forced tutorial is shown
	 * and after time runs out, so the bar stops without the Timer being cancelled.
	 */
	boolean isCounting = false;

	/**
	 * Stops the pause button from stacking a second popup while one is already shown.
	 */
	private boolean isPaused = false;
	
	/**
	 * Timer para controlar el tiempo del juego
	 */
	Timer myTimer = new Timer();
	
	MainActivity activity;

	View view;

	/**
	 * Ambient jungle and bird loops, started by startGame and stopped in onDestroyView.
	 */
	MediaPlayer mpLargeSounds1 = new MediaPlayer();
	MediaPlayer mpLargeSounds2 = new MediaPlayer();
	/**
	 * Warning clip for low volume; checkSoundLow plays it and the alert's OK button releases it.
	 */
	MediaPlayer mpSoundLow = new MediaPlayer();
	/**
	 * Root container: its first layout pass starts the flow, and disableEnableControls on it
	 * blocks or allows all input.
	 */
	RelativeLayout relTotal;
	
	/**
	 * Index into listPreguntas for the current question; it starts at -1 so that the first
	 * increment in computeNewTourn selects index 0.
	 */
	int questionActualIndex = -1;
	
	/**
	 * Set on the first global layout, so startup work runs once and only after the views have
	 * sizes.
	 */
	private boolean isVisible = false;
	/**
	 * Guards startTutorial against running twice when both the skip button and the end of the
	 * intro speech fire.
	 */
	private boolean isLoaded = false;

	/**
	 * Builds the screen and the data but does not start play; controls stay disabled until
	 * startGame. Startup waits for two events: the first layout pass and, when there is a cover,
	 * either the skip button or the end of the intro speech.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view= inflater.inflate(R.layout.fragment_isla2_game3, container, false);

		// The host must be MainActivity; every later step reaches it through this field.
		activity = (MainActivity)getActivity();
		activity.trackPage("/AnimalsAndCategories/play");
		activity.setNumFragment(2);
		activity.downVolumeInsideGames(true);
		
		relTotal = (RelativeLayout) view.findViewById(R.id.container);
		
		ImageView btn_tutorial = (ImageView) view.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));

		btn_tutorial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.playPopSound();
				forceTutorial();
				
			}
		});
		
		// With a cover, play waits for the skip button or the end of the intro speech; without
		// one, it starts on the first layout pass.
		if(activity.isLoadPortadaGame())
		{
			activity.loadPortadaLayout(activity, 2, 3);
			btnSkipPortada = (TextView) activity.findViewById(R.id.btnskip);
			
			//boton para saltar la portada
			btnSkipPortada.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.playPopSound();
					if(!isLoaded)
					{
						isLoaded = true;
						
						
						if(speachSounds!=null && speachSounds.isPlaying()){
							speachSounds.stop();
						}
						
						startTutorial();
					}
				}
			});
			
			//indentificar si la view esta actir en pantalla o no
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			// The skip button is shown only after the view has been laid out, and the listener
			// removes itself so that this runs once.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			    @SuppressLint("NewApi")
				@Override
			    public void onGlobalLayout() {
			    	if(!isVisible)
			    	{
			    		isVisible = true;
			    		btnSkipPortada.setVisibility(View.VISIBLE);
			    		
			    		// removeGlobalOnLayoutListener is the name of the same call before Jelly
			    		// Bean.
			    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	                        relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                    } else {
	                    	relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                    }
			    	}
			    }
			});
			
			// MediaPlayer.create returns null if the file cannot be opened; in that case no intro
			// plays and the skip button is the way forward.
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_intro.mp3")));
			if(speachSounds!=null)
			{
				speachSounds.start();
				//detectar el final de la locución, para saltar al siguiente elemento
				speachSounds.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// If the speech ends before the first layout pass, nothing starts here,
						// and the skip button becomes the only path into the game.
						if(!isLoaded)
						{
							if(isVisible)
							{
								isLoaded = true;
								startTutorial();
							}
						}				
					}
				});	
			}
			
		}
		else
		{
			//indentificar si la view esta actir en pantalla o no
			ViewTreeObserver vto = relTotal.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			    @SuppressLint("NewApi")
				@Override
			    public void onGlobalLayout() {
			    	if(!isVisible)
			    	{
			    		isVisible = true;
			    		
			    		// Starting from the layout callback means dropzone and the slots already
			    		// have real positions when defineRegionDesti and addAnimalToScreen read
			    		// them later.
			    		startTutorial();
			    		
			    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	                        relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                    } else {
	                    	relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                    }
			    	}
			    }
			});
			
		}
		
		
		
		
		dropzone = (RelativeLayout) view.findViewById(R.id.dropzone);
		relInflate = (RelativeLayout) view.findViewById(R.id.relinflate);
		
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego3_fondo.jpg","isla2/juego3/"));
		
		relAnimal1 = (RelativeLayout) view.findViewById(R.id.relAnimal1);
		relAnimal2 = (RelativeLayout) view.findViewById(R.id.relAnimal2);
		relAnimal3 = (RelativeLayout) view.findViewById(R.id.relAnimal3);
		relAnimal4 = (RelativeLayout) view.findViewById(R.id.relAnimal4);
		relAnimal5 = (RelativeLayout) view.findViewById(R.id.relAnimal5);
		relAnimal6 = (RelativeLayout) view.findViewById(R.id.relAnimal6);
		
		HashMap<Integer, String> listPreguntasTemp = activity.getPlistExtractor().getListPreguntas(activity);
		//Comprobamos si no contiene ningún animal asignado a la categoría elegida, si es así 
		//  ignoramos la categoría de la lista de prioridad
		listAllAnimals = activity.getPlistExtractor().getListAnimals(activity);

		// Shuffling the keys gives each game a different category order. A category is kept only
		// if some animal has it, and the inner break adds it at most once; for example, keys 1, 2
		// and 3 with animals only in categories 1 and 3 give two entries.
		ArrayList<Integer> keys = new ArrayList<Integer>(listPreguntasTemp.keySet());
		Collections.shuffle(keys);
		
		for (Integer key : keys) {
			for (Animal animal : listAllAnimals) {
				if(animal.containsCategoria(key)){
					Preguntas preg = new Preguntas();
					preg.setId(key);
					preg.setSound(listPreguntasTemp.get(key));
					listPreguntas.add(preg);
					break;
				}
			}
		}
        
		
		aciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		aciertos.setTypeface(activity.getUtils().getTipoToasted());
		aciertos.setShadow(false);
		aciertos.setText("0");
		
		ImageView cartel = (ImageView) view.findViewById(R.id.corazones);
		cartel.setImageBitmap(AppUtils.loadResourceFromObb("general_cartel.png","general/"));
		
		corazon1 = (ImageView) view.findViewById(R.id.corazon1);
		corazon2 = (ImageView) view.findViewById(R.id.corazon2);
		corazon3 = (ImageView) view.findViewById(R.id.corazon3);
		
		corazon1.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		corazon2.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		corazon3.setImageBitmap(AppUtils.loadResourceFromObb("general_corazon.png", "general/"));
		
		ImageView fondocounter = (ImageView) view.findViewById(R.id.fondobarra);
		fondocounter.setImageBitmap(AppUtils.loadResourceFromObb("general_barra_tiempo.png","general/"));
		
		ImageView marcadorTiempo = (ImageView) view.findViewById(R.id.marcadortiempo);
		marcadorTiempo.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego1_icono_tiempo.png","isla2/juego1/"));
		
		//Inicializamos el seekbar del contador: el maximo sera el tiempo max inicial multiplicado por 100
		counterTime = (SeekBar) view.findViewById(R.id.countertime);
		counterTime.setMax(timeMaxSegons*100);
		counterTime.setProgress(timeMaxSegons*100);
		progress = timeMaxSegons*100;
		counterTime.setClickable(false);
		// Touches on the bar are consumed so the player cannot drag the time; performClick keeps
		// the view's click handling reachable.
		counterTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                return true;
            }
        });
		
		ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png","general/"));
		btn_pause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				// isPaused stops a second tap from adding another popup; the Timer keeps running
				// but skips its ticks while isCounting is false.
				if(!isPaused){
					AppUtils.disableEnableControls(false, relTotal);
					isCounting = false;
					isPaused = true;
					showPopupPause();
				}
				
			}
		});
		
		//inicializamos el servicio de los sonidos
		fxSounds.initSounds(activity, 10);
		//aplicamos un filtro para que no se pueda interactuar con los botones hasta que empiece el juego
		AppUtils.disableEnableControls(false, relTotal);
		
		return view;
	}
	
	/**
	 * Fuerza que aparezca el tutorial
	 */
	private void forceTutorial()
	{
		// Freezes the clock while the tutorial is shown and resumes it from onTutorialEnd; unlike
		// the pause popup, it leaves the controls enabled.
		isCounting = false;
		isPaused = true;
		
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(activity, 2, 3,false, new onEndTutorial() {
					
			@Override
			public void onTutorialEnd() {
				isPaused = false;
				isCounting = true;
			}
		});

	}
	
	/**
	 * In debug builds the tutorial is shown every time; otherwise it is shown only until the
	 * tutorial23 preference is set. Every path then removes the cover and continues to
	 * checkSoundLow.
	 */
	private void startTutorial()
	{
		if(DinoAplicattion.debug)
		{
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(activity, 2, 3,false, new onEndTutorial() {
							
				@Override
				public void onTutorialEnd() {		
					activity.removePortadaLayout();
					//controlamos el volumen del sistema
					checkSoundLow();
				}
			});
		}
		else 
		{
			//comprobamos si es la primera vez que se muestra el tutorial de este juego
			if(!activity.getUtils().getSharedPreferences().getBoolean("tutorial23", false)){
				// The flag is written before the tutorial opens, so leaving the app in the middle
				// of the tutorial still counts it as seen.
				activity.getUtils().getSharedPreferences().edit().putBoolean("tutorial23", true).commit();
				ControllerTutoriales tutoriales = new ControllerTutoriales();
				tutoriales.startTutorial(activity, 2, 3,false, new onEndTutorial() {
								
					@Override
					public void onTutorialEnd() {		
						activity.removePortadaLayout();
						//controlamos el volumen del sistema
						checkSoundLow();
					}
				});
			}
			else{
				activity.removePortadaLayout();
				//controlamos el volumen del sistema
				checkSoundLow();
			}
		}
	}

	/**
	 * Comprobamos si el volumen del hispositivo esta por debajo del 30% y en tal caso le mostramos 
	 *   un dialogo de advertencia
	 */
	private void checkSoundLow()
	{
		// Works with the music stream as a whole-number percentage. Current 4 of max 15 gives
		// 400/15 = 26, which is below 30, so the alert is shown; 5 of 15 gives 33, so play starts
		// at once.
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);    
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// A max of zero would divide by zero, so in that case play simply starts.
		if(maxVolume>0)
		{
			int finalPorcentajeVolumen = (currentVolume * 100) / maxVolume;

			if(finalPorcentajeVolumen<30)
			{
				// A missing or failing clip is ignored, so the alert still appears.
				try {
					mpSoundLow = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"improvements_002.mp3")));
					mpSoundLow.start();

				} catch (Exception e) {}
				
				activity.callAlert(activity.getString(R.string.dinoadventures_animalescategories_soundlow));
				
				OutlineTextView titOk = (OutlineTextView)activity.findViewById(R.id.textbtn_ok);
				titOk.setTypeface(activity.getUtils().getTipoCN());
				titOk.setText(activity.getString(R.string.dinoadventures_animalescategories_btnaceptar));
				
				RelativeLayout btn_ok = (RelativeLayout)activity.findViewById(R.id.btn_ok); 
				// On this path the game starts only from the alert's OK button, which first stops
				// and releases the warning clip.
				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							mpSoundLow.stop();
							mpSoundLow.release();							
						} catch (Exception e) {}
						
						activity.closeAlertTwoMessages();
						startGame();
					}
				});
			}
			else{
				startGame();
			}
		}
		else{
			startGame();
		}
		
	}
	
	private void startGame()
	{
		// Any failure while starting the sounds, the round or the clock sends the player back to
		// the island menu through catchExceptions.
		try {
			
			// The ambient loops play under the game at half and one-fifth volume.
			mpLargeSounds1 = MediaPlayer.create(activity, R.raw.sfx_ambiente_jungla);
			mpLargeSounds1.setVolume(0.5f, 0.5f);
			mpLargeSounds1.setLooping(true);
			mpLargeSounds1.start();
			
			mpLargeSounds2 = MediaPlayer.create(activity, R.raw.sfx_pajaros_fondo);
			mpLargeSounds2.setVolume(0.2f, 0.2f);
			mpLargeSounds2.setLooping(true);
			mpLargeSounds2.start();
			
			//empezamos el juego cargando sus elemntos
			startGameElements();
			
			//Iniciamos el contador
			startCrono();	

			// Activamos los controles (views)
			AppUtils.disableEnableControls(true, relTotal);
		} catch (Exception e) {
			catchExceptions();
		}
	}
	
	/**
	 * The drop region is read once here, after layout, and reused for every drop of the game.
	 */
	private void startGameElements()
	{	
		// Definim la regió de destí
		defineRegionDesti();
		startNewGame();
	}
	
	
	/**
	 * Resets the per-round counters before the next round is built. On the first call nothing is
	 * on screen yet, so the round is built directly; on later calls the old images fade out first,
	 * and deleteAllElements calls computeNewTourn when the fade ends.
	 */
	private void startNewGame() {
		Log.v("Status", "startNewGame");
		
		// Restaurem variables
		correctQuestion1 = 0;
		countQuestion1 = 0;
		
		
		if (!firstPlay) {
				/* Destruim els elements */
				deleteAllElements();
		}else
		{
			firstPlay = false; 

			/* Creem un torn nou */
			computeNewTourn();
		}
	}
	
	/**
	 * Builds one round on the main thread after 500 ms. It picks the next category, keeps a random
	 * subset of that category's animals, pads the list to numeroDeAnimales with other animals,
	 * then shows them and plays the question. finishGame is checked again inside the runnable
	 * because the game may end during the delay.
	 */
	private void computeNewTourn() {
		if( !finishGame)
		{
			Log.v("Status", "computeNewTourn");
			
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if( !finishGame)
					{
						listAnimals = new ArrayList<Animal>();
						List<Animal> animales1;

						
						
						// Advances cyclically through listPreguntas until a category has at least
						// one animal with an image; for example, with three categories and index
						// 2, the next index wraps to 0.
						do {
							
							questionActualIndex++;
							if (questionActualIndex>listPreguntas.size()-1) {
								questionActualIndex = 0;
							}
							
							//indicamos la nueva pregunta actual
							question = listPreguntas.get(questionActualIndex).getId();
							Log.v("Preguntas", "question= " + question);
							
							animales1 = getLlistatPerQuestion1(question);
							
							Log.v("Status", "animales size= " + animales1.size());
							
						} while (animales1.size() == 0);
						
						//cantidad de animales correctos para la pregunta
						int randomPregunta1 = AppUtils.getRandom(Math.min(minRandomAnimals, animales1.size()), 
								Math.min(maxRandomAnimals, animales1.size()));
						Log.v("Status", "pregunta 1= " + randomPregunta1);
						
						// The number of matching animals was drawn between min(4, n) and min(6,
						// n): with n = 9 matches it is 4 to 6, and with n = 3 it is exactly 3.
						// Random matches are then removed until only that many remain.
						while(animales1.size()>randomPregunta1) {
							animales1.remove(AppUtils.getRandom(0, animales1.size()-1));
						}
						
						// The number of drops needed to finish the round; incrementarCorrectes
						// compares countQuestion1 against it.
						correctQuestion1 = randomPregunta1;

						listAnimals = animales1;
						
						Log.v("Status", "animalesEnJuegoDicts size= " + listAnimals.size());
						
						
						// revisión para saber si hay menos de numeroDeAnimales imagenes
						// en  animalesEnJuegoDicts
						if(listAnimals.size() < numeroDeAnimales) {
							Log.v("Status", "animalesEnJuegoDicts.size()<numeroDeAnimales");
							// si tiene menos imagenes, se le deberán añadir otros
							// animales, sin repetir.
							
							List<Animal> restArray = new CopyOnWriteArrayList<Animal>();
							
							// una lista con el resto de animales, para sacar los que faltan
							// 		para llegar a completar las imagenes necesarias 
							for (Animal animal : listAllAnimals) {
								// Filler candidates exclude animals already chosen and those
								// without an image. They may still belong to the category, because
								// matches removed above become eligible again here.
								if( !(listAnimals.contains(animal)) && !TextUtils.isEmpty(animal.getImagePath()) ) {
									restArray.add(animal);
								}
							}

							Log.v("Status", "resto de animales a añadir= " + restArray.toString());
							
							while(listAnimals.size() < numeroDeAnimales) {
								Animal animal = restArray.get(AppUtils.getRandom(0, restArray.size()-1));
								listAnimals.add(animal);
								restArray.remove(animal);
								
								// A filler that also matches the category raises the target: for
								// example, 4 matches kept plus two fillers, one of which matches,
								// gives correctQuestion1 = 5.
								if (animal.containsCategoria(question)) {
									correctQuestion1++;
								}
								
								Log.v("Status", "Añadimos un animal= " + animal.getImagePath());		
							}
							
							Log.v("Status", "array lleno de animales= " + listAnimals.toString());
							Log.v("Status", "Cantidad correctos= " + correctQuestion1);
							
							// Shuffling mixes the fillers in with the matches. When the random
							// count already fills all six slots this branch is skipped, and the
							// list keeps its source order.
							Collections.shuffle(listAnimals);

						}
						
						if( !finishGame)
						{
							// The images appear one after another on their own delays, while the
							// question sound starts right away.
							inflate6Elments();
							startQuestion();
						}
					}
				}
			}, 500);
			
		}
	}
	
	
	/**
	 * Schedules a new Timer with no initial delay and a 10 ms period, so with progress at 6000 the
	 * bar empties after about 60 seconds of counting. isCounting is set after scheduling, so the
	 * first tick may find it false and do nothing.
	 */
	private void startCrono()
	{
		myTimer = new Timer();
        // Ejecutar tarea cada 10 ms
        MyTimerTask myTask = new MyTimerTask();
        myTimer.schedule(myTask, 0, 10);
        
        isCounting = true;
	}
	
	
	/**
	 * Plays the new-round effect, then loads the current category's sound into speachSounds,
	 * stopping any clip that is still playing so the question takes its place.
	 */
	private void startQuestion(){
		
		if( !finishGame)
		{
			fxSounds.playSoundNotReady(4, R.raw.sfx_nueva_secuencia_disponible);
			
			if (speachSounds == null || !speachSounds.isPlaying()) {
				
				playSoundQuestion(listPreguntas.get(questionActualIndex).getSound());
				
			}else if(speachSounds.isPlaying()){
				
				speachSounds.stop();
				playSoundQuestion(listPreguntas.get(questionActualIndex).getSound());
			}
			
			try {
				if (speachSounds != null) {
					// start is wrapped because the player may be in a state where start throws;
					// any exception is ignored.
					speachSounds.start();
				}
				
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Matches a question sound name, ignoring case, to a file in the sounds path and puts a new
	 * player in speachSounds. The old player is released only when it was replaced; an unknown
	 * name leaves speachSounds untouched, and create may return null for a missing file.
	 */
	private void playSoundQuestion(String question){
		MediaPlayer previous = speachSounds;
		if (question.equalsIgnoreCase("island2_game3_beack_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_beack_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_city_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_city_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_eatgrass_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_eatgrass_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_farm_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_farm_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_feather_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_feather_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_fly_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_fly_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_fourleg_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_fourleg_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_fur_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_fur_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_livesintheland_animals")) {		
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_livesintheland_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_toptree_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_toptree_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_twolegs_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_twolegs_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_water_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_water_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_black_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_black_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_blue_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_blue_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_brown_animals")) {		
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_brown_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_green_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_green_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_grey_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_grey_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_red_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_red_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_withe_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_withe_animals.mp3")));
		}else if (question.equalsIgnoreCase("island2_game3_yellow_animals")) {
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+"island2_game3_yellow_animals.mp3")));
		}
		if (previous != null && previous != speachSounds) {
			previous.release();
		}
	}
	
	/**
	 * Creates one image view per animal in the round, giving them positions 1 to 6 in list order,
	 * and schedules each one to be placed and faded in.
	 */
	private void inflate6Elments() {
		
		Log.v("Status", "inflate8Elments");
		
		/** Posición de cada imagen participante en cada ronda*/
		int position=1;

		for (Animal animal : listAnimals) {
			
			Log.v("Animal", "inflate1 element" + animal.getImagePath());
			
			ImageViewIsla2Game3 animalImage = new ImageViewIsla2Game3(activity);

			animalImage.setPosition(position);
			/** Asignamos el animal a cada imageView para luego obtener su imagen*/
			animalImage.setAnimal(animal);


			
			/** obtenemos el bitmap para luego redimensionarlo y asignarlo al imageview*/
			Bitmap bm = AppUtils.loadResourceFromObb(animal.getImagePath(),"isla2/juego3/");
			
			//transformar de tamaño la imagen
			if(position>3)
			{
				// Slots 4 to 6 get images at 70 percent size: a 300 by 200 bitmap becomes 210 by
				// 140, truncated to whole pixels.
				bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()*0.7f), 
						(int)(bm.getHeight()*0.7f), false);
			}
			
			animalImage.setImageBitmap(bm);	
			
			// pos is captured before the increment, while the delay uses the incremented value, so
			// the first animal appears after 400 ms and the sixth after 1400 ms, 200 ms apart.
			final int pos = position;
			position++;
			// The placement uses the scaled bitmap's size so that the image is centred on its
			// slot.
			final int bmWidth= bm.getWidth();
			final int bmHeight= bm.getHeight();
			Log.v("Animal", "animal height" + bmHeight);
			Log.v("Animal", "animal withd" + bmWidth);
			
			//añadimos un delay por posición para que las imagenes aparezcan una tras otra
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {

					addAnimalToScreen(animalImage, pos, bmWidth, bmHeight, true);
				}
			}, position*200);
			
			
		}
		
	}
	
	/**
	 * Añade el view a la pantalla en su posición de orígen
	 * 
	 * @param animal : view de la imagen del animal
	 * @param position : posicion de donde se situará la imagen
	 * @param witdh : ancho de la imagen
	 * @param height : alto de la imagen
	 * @param isFirst : indica si se quiere hacer la animación de aparición o no
	 */
	private void addAnimalToScreen(ImageViewIsla2Game3 animal, int position, int witdh, int height, boolean isFirst){

		Log.v("Animal", "addAnimalToScreen position" + position);
		
		// The anchor of each slot is its bottom-centre point on screen, and the image's left and
		// top margins put the image's own bottom-centre there. A slot at (100, 50) sized 200 by
		// 150 gives the anchor (200, 200), and a 120 by 80 image then gets margins (140, 120).
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		int xDesti=0,yDesti=0;
		int[] viewCoordsDesti = new int[2];
		
		switch (position) {
		case 1:
			relAnimal1.getLocationOnScreen(viewCoordsDesti);
			xDesti = (int) viewCoordsDesti[0]+relAnimal1.getWidth()/2;
			yDesti = (int) viewCoordsDesti[1]+relAnimal1.getHeight();
			
			break;
		case 2:
			relAnimal2.getLocationOnScreen(viewCoordsDesti);
			xDesti = (int) viewCoordsDesti[0]+relAnimal2.getWidth()/2;
			yDesti = (int) viewCoordsDesti[1]+relAnimal2.getHeight();
			break;
		case 3:
			relAnimal3.getLocationOnScreen(viewCoordsDesti);
			xDesti = (int) viewCoordsDesti[0]+relAnimal3.getWidth()/2;
			yDesti = (int) viewCoordsDesti[1]+relAnimal3.getHeight();
			break;
		case 4:
			relAnimal4.getLocationOnScreen(viewCoordsDesti);
			xDesti = (int) viewCoordsDesti[0]+relAnimal4.getWidth()/2;
			yDesti = (int) viewCoordsDesti[1]+relAnimal4.getHeight();
			break;
		case 5:
			relAnimal5.getLocationOnScreen(viewCoordsDesti);
			xDesti = (int) viewCoordsDesti[0]+relAnimal5.getWidth()/2;
			yDesti = (int) viewCoordsDesti[1]+relAnimal5.getHeight();
			break;
		case 6:
			relAnimal6.getLocationOnScreen(viewCoordsDesti);
			xDesti = (int) viewCoordsDesti[0]+relAnimal6.getWidth()/2;
			yDesti = (int) viewCoordsDesti[1]+relAnimal6.getHeight();
			break;

		// A position outside 1 to 6 leaves the anchor at (0, 0).
		default:
			break;
		}
		
		params.setMargins(xDesti-witdh/2, yDesti-height, 0, 0);
		animal.setLayoutParams(params);
		// The start point is stored so that animateToOrigen can send a dragged image back to it.
		animal.setStartX(xDesti-witdh/2);
		animal.setStartY(yDesti-height);
		// Each placed image gets its own MyTouchListener, which holds the drag state for that
		// view's gestures.
		animal.setOnTouchListener(new MyTouchListener());	
	
		if(isFirst)
		{
			// On first placement the view stays hidden until its fade-in starts.
			animal.setVisibility(View.INVISIBLE);
		}
		
		relInflate.addView(animal);
		
		if(isFirst)
		{	
			startAnimationAlphaUp(animal);
		}
	}
	
	/**
	 * Animación de aparición para las imagenes
	 * 
	 * @param animal : imagen que se hara visible
	 */
	private void startAnimationAlphaUp(final ImageViewIsla2Game3 animal)
	{		
		AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation1.setDuration(200);
		animal.startAnimation(animation1);
		animation1.setAnimationListener(new AnimationListener() {	
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				animal.setVisibility(View.VISIBLE);	
				Log.v("Diferencia", "fi animation");
				Log.v("Diferencia", "animal= " + animal.getAnimal().getImagePath());
				Log.v("Diferencia", "animal height= " + animal.getHeight());
				Log.v("Diferencia", "animal width= " + animal.getWidth());
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the finished animation leaves the view at its normal full opacity.
				animal.clearAnimation();
				
			}
		});
		
	}
	
	
	/**
	 * Fades the whole animal container out over 500 ms, then removes every child, restores the
	 * container with a zero-length fade-in, and only then builds the next round.
	 */
	private void deleteAllElements() {
		AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
		animation1.setDuration(500);
		relInflate.startAnimation(animation1);
		animation1.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				relInflate.clearAnimation();
				relInflate.removeAllViewsInLayout();
				relInflate.removeAllViews();
					
				AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
				animation1.setDuration(0);
				relInflate.startAnimation(animation1);
				
				computeNewTourn();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
	}
	
	
	/**
	 * Returns a new list of animals that have the category and a non-empty image path.
	 * computeNewTourn removes items from the result, so the result has to be a separate list and
	 * not listAllAnimals.
	 */
	private List<Animal> getLlistatPerQuestion1(int categoria) {
		List<Animal> listTemp = new ArrayList<Animal>();
		for (Animal animal : listAllAnimals) {
			if (animal.containsCategoria(categoria) && !TextUtils.isEmpty(animal.getImagePath())) {
				listTemp.add(animal);
			}
		}
		return listTemp;
	}
	
	/**
	 * Copies dropzone's bounds, which are in its parent's coordinates; MyTouchListener tests the
	 * finger's raw screen position against this rectangle.
	 */
	private void defineRegionDesti() {
		Rect rectGeneral = new Rect();
		
		rectGeneral.left = dropzone.getLeft();
		rectGeneral.top = dropzone.getTop();
		rectGeneral.bottom = dropzone.getBottom();
		rectGeneral.right = dropzone.getRight();
		
		regionDesti = rectGeneral;
	}
	
	
	
	/**
	 * Disables or enables every animal image in relInflate except compare. It is called on touch
	 * down with the dragged image and true, and on touch up with null and false, which re-enables
	 * all of them.
	 */
	private void disableEnableOtherViews (boolean disable, ImageViewIsla2Game3 compare) {

		if (disable) {
			for (int i = 0; i < relInflate.getChildCount(); i++) {
				
				if (relInflate.getChildAt(i) instanceof ImageViewIsla2Game3) {
					
					ImageViewIsla2Game3 lletraTextView = (ImageViewIsla2Game3) relInflate.getChildAt(i);
					
					if(lletraTextView != compare) {
						
						lletraTextView.setEnabled(false);	
					}
				}
			}			
		}else{
			
			for (int i = 0; i < relInflate.getChildCount(); i++) {
				
				if (relInflate.getChildAt(i) instanceof ImageViewIsla2Game3) {
					
					ImageViewIsla2Game3 lletraTextView = (ImageViewIsla2Game3) relInflate.getChildAt(i);
					
					if(lletraTextView != compare) {
						
						lletraTextView.setEnabled(true);
					}
				}
			}
		}
		
	}
		
	/**
	 * Plays the animal's effect and then its name. The name plays only when speachSounds exists
	 * and is idle, so a question or warning that is still playing is not cut off. Errors from
	 * either sound are ignored so the drop still completes.
	 */
	private void playSoundsForAnimal(ImageViewIsla2Game3 animal) {
		
		
		
		//Si tiene sonidos le reproducimos el sonido
		if (!TextUtils.isEmpty(animal.getAnimal().getFx())) {
			
			try {
				playSoundFXAnimal(animal.getAnimal().getFx());	
			} catch (Exception e) {
				
			}
			
			Log.v("Sound", "Play sound= " + animal.getAnimal().getFx());
		}
		
		//Si tiene locución le reproducimos el sonido 
		if (!TextUtils.isEmpty(animal.getAnimal().getSound())) {
			
			if (speachSounds != null && !speachSounds.isPlaying()) {
				try {
					playSoundLocucionAnimal(animal.getAnimal().getSound());
					
					if (speachSounds != null) {
						speachSounds.start();
					}

				} catch (Exception e) {
				}
			}
		}
	}
	
	
	/**
	 * Matches an effect path, ignoring case, to a bundled raw resource and plays it through
	 * fxSounds; the wolf plays at volume 60, and a path with no match plays nothing.
	 */
	private void playSoundFXAnimal(String animal)
	{
		if(animal.equalsIgnoreCase("isla2/juego3/fx/sfx_antilope"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_antilope);
		}
		else if(animal.equalsIgnoreCase("isla1/story/fx/sfx_lobo_rugiendo"))
		{
			fxSounds.playSoundNotReadyWithVolume(10, R.raw.sfx_lobo_rugiendo, 60.0f);
		}		
		else if(animal.equalsIgnoreCase("isla2/juego2/fx/sfx_hipopotamo"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_hipopotamo);
		}
		else if(animal.equalsIgnoreCase("isla2/juego2/fx/sfx_elefante"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_elefante);
		}
		else if(animal.equalsIgnoreCase("isla2/juego2/fx/sfx_halcon"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_halcon);
		}
		else if(animal.equalsIgnoreCase("isla2/juego3/fx/sfx_flamenco"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_flamenco);
		}
		else if(animal.equalsIgnoreCase("isla2/juego2/fx/sfx_jirafa"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_jirafa);
		}
		else if(animal.equalsIgnoreCase("isla2/juego2/fx/sfx_leon"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_leon);
		}
		else if(animal.equalsIgnoreCase("isla2/juego2/fx/sfx_mono"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_mono);
		}
		else if(animal.equalsIgnoreCase("isla2/juego2/fx/sfx_loro"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_loro);
		}
		else if(animal.equalsIgnoreCase("isla2/juego3/fx/sfx_flamenco"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_flamenco);
		}
		else if(animal.equalsIgnoreCase("isla2/juego2/fx/sfx_delfin"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_delfin);
		}
		else if(animal.equalsIgnoreCase("isla2/juego3/fx/sfx_zebra"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_zebra);
		}
		else if(animal.equalsIgnoreCase("isla2/juego3/fx/sfx_rino"))
		{
			fxSounds.playSoundNotReady(10, R.raw.sfx_rino);
		}
		
		
	}
	
	/**
	 * Follows the same pattern as playSoundQuestion, for an animal name: a known name loads a new
	 * player into speachSounds and releases the one it replaces, and an unknown name changes
	 * nothing.
	 */
	private void playSoundLocucionAnimal(String locucion)
	{
		MediaPlayer previous = speachSounds;
		
		if(locucion.equalsIgnoreCase("island2_game3_antelope"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_antelope.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island3_game2_crab"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island3_game2_crab.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island3_game2_octopus"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island3_game2_octopus.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_elephant"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_elephant.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_falcon"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_falcon.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_flamenco"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_flamenco.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_giraffe"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_giraffe.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_lion"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_lion.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_monkey"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_monkey.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_parrot"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_parrot.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_rhino"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_rhino.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_toucan"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_toucan.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_turtle"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_turtle.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_zebra"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_zebra.mp3")));
		}
		else if(locucion.equalsIgnoreCase("island2_game3_cocodrile"))
		{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_cocodrile.mp3")));
		}
		if (previous != null && previous != speachSounds) {
			previous.release();
		}
		
	}
	
	
	/**
	 * Counts a correct drop in this round; reaching correctQuestion1 exactly starts the next
	 * round. For example, with 5 matching animals, the fifth drop calls startNewGame.
	 */
	private void incrementarCorrectes() {
		
		countQuestion1++;
		
		if (countQuestion1 == correctQuestion1) {
			// Comprovamos si hemos acertado todoas las preguntas correctes

			startNewGame();
		}
		
	}
	
	/**
	 * A drop is correct when the animal has the current category id, whichever slot it came from.
	 */
	private boolean checkCorrecte(ImageViewIsla2Game3 animalImage) {
		
		return animalImage.getAnimal().containsCategoria(question);
	}
	
	/**
	 * Sends a wrongly dropped image back to its slot. Touch is removed for the 100 ms trip, the
	 * offset is the start point minus the current screen location, and at the end the view is
	 * replaced by a fresh copy.
	 */
	private void animateToOrigen(final ImageViewIsla2Game3 animal, int xPasada, int yPasada) {
		
		Log.v("Animate", "xPasada= " + xPasada);
		Log.v("Animate", "yPasada= " + yPasada);
		
		animal.setOnTouchListener(null);	
		
		int[] viewCoordsOrigen = new int[2];
		animal.getLocationOnScreen(viewCoordsOrigen);
		int xDesti = (int)viewCoordsOrigen[0];
		int xHorigen = animal.getStartX();
		int yDesti = (int)viewCoordsOrigen[1];
		int yHorigen = animal.getStartY();
		
		Log.v("Animal", "xDesti= " + xDesti);
		Log.v("Animal", "xHorigen= " + xHorigen);
		Log.v("Animal", "yDesti= " + yDesti);
		Log.v("Animal", "yHorigen= " + yHorigen);
		
		// For example, a start of (140, 120) and a current location of (400, 300) give a
		// translation of (-260, -180).
		int finalXPostition = xHorigen - xDesti ;
		int finalYposition = yHorigen - yDesti;
		
		Log.v("Animal", "finalXPostition= " + finalXPostition);
		Log.v("Animal", "finalYPostition= " + finalYposition);
		
				
		ObjectAnimator animH = ObjectAnimator.ofFloat(animal,"translationX", 0, finalXPostition).setDuration(100);
		ObjectAnimator animV = ObjectAnimator.ofFloat(animal,"translationY", 0, finalYposition).setDuration(100);
		
		animH.setInterpolator(new LinearInterpolator());
		animV.setInterpolator(new LinearInterpolator());
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.play(animH).with(animV);
		animatorSet.start();
		
		// The end callback arrives on a later frame, so a listener added after start still
		// receives it.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				animal.clearAnimation();
				
				// Replacing the view discards the translation and the moved margins, leaving a
				// clean image at the start point with a new touch listener.
				addNewView(animal);
			}
		});			
	}
	
	
	/**
	 * Builds a new image for the same animal and position using the same 70 percent rule, places
	 * it without the fade-in, and then removes the old view.
	 */
	private void addNewView(ImageViewIsla2Game3 animal)
	{
		
		ImageViewIsla2Game3 animalImage = new ImageViewIsla2Game3(activity);

		animalImage.setPosition(animal.getPosition());
		/** Asignamos el animal a cada imageView para luego obtener su imagen*/
		animalImage.setAnimal(animal.getAnimal());
		
		/** obtenemos el bitmap para luego redimensionarlo y asignarlo al imageview*/
		Bitmap bm = AppUtils.loadResourceFromObb(animal.getAnimal().getImagePath(),"isla2/juego3/");
		
		//transformar de tamaño la imagen
		if(animal.getPosition()>3)
		{
			bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()*0.7f), 
					(int)(bm.getHeight()*0.7f), false);
		}
		
		animalImage.setImageBitmap(bm);	
		
		final int bmWidth= bm.getWidth();
		final int bmHeight= bm.getHeight();
		

		addAnimalToScreen(animalImage, animal.getPosition(), bmWidth, bmHeight, false);
		
		relInflate.removeView(animal);
		
	}
	
	
	
	/**
	 * Stops the clock, blocks input and sets finishGame so that pending round runnables do
	 * nothing. For the two ways it is called, the end sound depends only on counterCorrects: any
	 * correct drop plays the victory effect and speech, and none plays the defeat ones, whether
	 * time or lives ran out.
	 */
	private void finishGame(boolean errorTime, boolean errorAnimal)
	{
		cancelTimers();
		
		activity.trackPage("/AnimalsAndCategories/end");
		
		finishGame = true;
		
		AppUtils.disableEnableControls(false, relTotal);
		
		// SI SE HA ACABADO EL TIEMPO Y HAY ACIERTOS
		if(!errorAnimal && errorTime && counterCorrects > 0){
			// SONIDO DEL FINAL DE JUEGO
			fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
			
			// LOCUCIÓN VICTORIA SIN FALTAS
			if (speachSounds != null && !speachSounds.isPlaying()) {
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_game_won_no_mistakes.mp3")));
			}else if(speachSounds != null && speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_game_won_no_mistakes.mp3")));
			}
		}else if(!errorAnimal && errorTime && counterCorrects == 0){
			fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
			
			if (speachSounds != null && !speachSounds.isPlaying()) {
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
			}else if(speachSounds != null && speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
			}
		}else if(errorAnimal && counterCorrects > 0){
			// SONIDO DEL FINAL DE JUEGO
			fxSounds.playSoundNotReady(1, R.raw.sfx_victoria);
			
			// LOCUCIÓN VICTORIA SIN FALTAS
			if (speachSounds != null && !speachSounds.isPlaying()) {
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_game_won_no_mistakes.mp3")));
			}else if(speachSounds != null && speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_game_won_no_mistakes.mp3")));
			}
		}else if(errorAnimal && counterCorrects == 0){
			fxSounds.playSoundNotReady(1, R.raw.sfx_derrota);
			
			if (speachSounds != null && !speachSounds.isPlaying()) {
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
			}else if(speachSounds != null && speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
			}
		}
		
		// The chosen end clip starts here; if speachSounds was null, no clip was loaded and
		// nothing plays.
		if (speachSounds != null) {
			speachSounds.start();
		}
		
		Log.v("Resultado", "finishGame");
		
		//guardar datos tabla resultados
		GameResultado resultado = new GameResultado();
		
		//obtenemos el id del hijo
		if(activity.getChildActual()!=null)
		{
			// A missing child id, like a missing parent id below, is stored as "-".
			resultado.setId_hijo(activity.getChildActual().getId_child());
		}
		else
		{
			resultado.setId_hijo("-");
		}
		
		//obtenemos el id del padre
		if(!TextUtils.isEmpty(activity.getUtils().getSharedPreferences().getString("customerId","")))
		{
			resultado.setId_padre(activity.getUtils().getSharedPreferences().getString("customerId",""));
		}
		else
		{
			resultado.setId_padre("-");
		}
		
		// Game id 23, the same number used in the tutorial preference key.
		resultado.setId_juego("23");
		
		// A game with no correct drops is saved as not passed and with no score; otherwise the
		// score is the number of correct drops, and superado is left as the object sets it.
		if(counterCorrects==0)
		{
			resultado.setSuperado(0);
		}
		else
		{
			resultado.setResultado(""+counterCorrects);
		}
		
		resultado.setFecha(AppUtils.getTimeStamp());
		
		//Guardamos el resultado e indicamos si es un récord o no
		boolean isRecord = activity.getDatabase().insertNewResultado(resultado);
		
		activity.showPopupEndGame(isRecord, resultado, 0);
	}

	
	/**
	 * Replaces a correctly dropped image with the one-shot star animation. The animation starts in
	 * a post so the drawable is attached first, and the view is hidden after 700 ms, the length of
	 * the frames.
	 */
	private void startAnimationFinalAnimal(final ImageViewIsla2Game3 animal)
	{
		AnimationDrawable myAnimationDrawable = createAnimationDrawable();
		
		animal.setImageDrawable(myAnimationDrawable);
		animal.setBackgroundDrawable(myAnimationDrawable);
		animal.post(new Runnable() {

			@Override
			public void run() {
				AnimationDrawable mailAnimation = myAnimationDrawable;
				Log.v("Manzana", "run");
				
				if(mailAnimation != null)
				{
					Log.v("Manzana", "mailAnimation != null");
					mailAnimation.start();
					
					//al terminar la animación se oculta la imagen y se quita de la pantalla
					new Handler().postDelayed(new Runnable() 
					{		
						@Override
						public void run() 
						{
							try {
							animal.setVisibility(View.INVISIBLE);
							relTotal.removeView(animal);
							} catch (Exception e) {
							}
						}
					}, 700L);
				}
			}
		});
	}
	
	/**
	 * Carga el fichero d'animació 
	 */
	private AnimationDrawable createAnimationDrawable()
	{
		// Fourteen frames of 50 ms each play once, 700 ms in all, which matches the delay used to
		// hide the view.
		AnimationDrawable newAnim = new AnimationDrawable();
		
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0003.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0004.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0005.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0006.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0007.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0008.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0009.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0010.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0011.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0012.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0013.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0014.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0015.png","isla1/juego1/")), 50);
		newAnim.addFrame(new BitmapDrawable(getResources(),AppUtils.loadResourceFromObb("isla1_juego1_estrella0016.png","isla1/juego1/")), 50);
		
		
		newAnim.setOneShot(true);
		return newAnim;
	}
	
/**
 * Inflates the pause popup over the game, with resume, restart and exit. Resume removes the popup,
 * restarts counting and re-enables the controls; restart and exit replace this fragment, so the
 * clock and sounds are cleaned up in onDestroyView.
 */
private void showPopupPause() {
		
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with relTotal as the parent for its layout parameters, but not attached until
		// the last line.
		final RelativeLayout popupPause = (RelativeLayout) layoutInflater.inflate(R.layout.popup_pause, relTotal, false);
		ImageView fondoPopup = (ImageView) popupPause.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png","general/"));
		
		ImageView image_resume = (ImageView) popupPause.findViewById(R.id.image_resume);
		image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png","general/"));
		ImageView image_restart = (ImageView) popupPause.findViewById(R.id.image_restart);
		image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png","general/"));
		ImageView image_exit = (ImageView) popupPause.findViewById(R.id.image_exit);
		image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png","general/"));
		
		OutlineTextView textResume = (OutlineTextView) popupPause.findViewById(R.id.text_resume);
		textResume.setTypeface(activity.getUtils().getTipoCN());
		OutlineTextView text_restart = (OutlineTextView) popupPause.findViewById(R.id.text_restart);
		text_restart.setTypeface(activity.getUtils().getTipoCN());
		OutlineTextView text_exit = (OutlineTextView) popupPause.findViewById(R.id.text_exit);
		text_exit.setTypeface(activity.getUtils().getTipoCN());
		
		textResume.setText(activity.getString(R.string.dinoadventures_popuppausa_resume)+ " ");
		text_restart.setText(activity.getString(R.string.dinoadventures_popuppausa_restart)+ " ");
		text_exit.setText(activity.getString(R.string.dinoadventures_popuppausa_exit)+ " ");

		RelativeLayout btn_resume = (RelativeLayout) popupPause.findViewById(R.id.btn_resume);
		btn_resume.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (popupPause != null) {
					AppUtils.unbindDrawables(popupPause);
				}
				
				activity.playPopSound();
				
				relTotal.removeView(popupPause);
				
				isCounting = true;
				isPaused = false;
				
				AppUtils.disableEnableControls(true, relTotal);
			}
		});
		
		RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
		btn_restart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (popupPause != null) {
					AppUtils.unbindDrawables(popupPause);
				}
				
				// A restart skips the cover and the intro speech in the new instance.
				activity.setLoadPortadaGame(false);
				
				activity.playPopSound();
				
				relTotal.removeView(popupPause);
				
				activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Isla2_Game3()).commit();
			}
		});
		
		RelativeLayout btn_exit = (RelativeLayout) popupPause.findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (popupPause != null) {
					AppUtils.unbindDrawables(popupPause);
				}
				
				activity.playPopSound();

				relTotal.removeView(popupPause);
				
				// Exit replaces the game with Fragment_Isla2_Mapa.
				activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Isla2_Mapa()).commit();

			}
		});
				
		relTotal.addView(popupPause);
	}
	
	/**
	 * 
	 * Timer task encargada de controlar el tiempo de duración del juego
	 *
	 */
	class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread every 10 ms, and UI changes go through runOnUiThread. While
            // isCounting is false a tick does nothing, so pausing freezes progress.
            if (isCounting) {
            	if(progress > 0){
            		// At 800 ticks, which is 8 seconds left, the bar turns red and the warning
            		// speech plays if no other clip is playing.
            		if(progress == 800){
                		activity.runOnUiThread(new Runnable() {
            					
            					@Override
            					public void run() {
            						// The old drawable's bounds are copied to the new one, so it
            						// draws at the same size without a new layout pass.
            						Rect bounds = counterTime.getProgressDrawable().getBounds();
            						counterTime.setProgressDrawable(getResources().getDrawable(R.drawable.progress_rojo));
            						counterTime.getProgressDrawable().setBounds(bounds);
            						counterTime.invalidate();
            						
            						if(speachSounds != null && !speachSounds.isPlaying()){
                						speachSounds.release();
                						speachSounds = MediaPlayer.create(activity, 
                								Uri.fromFile(new File(activity.getPathSounds()+"island2_game3_8seconds_timer.mp3")));
                						
                						if(speachSounds != null){
                							speachSounds.start();
                						}
                					}
            					}
            				});
            		}
                	// Each tick lowers progress by one; the UI runnable reads the field when it
                	// runs, so it may show a slightly later value.
                	progress--;
                	activity.runOnUiThread(new Runnable() {
    					
    					@Override
    					public void run() {
    						counterTime.setProgress(progress);
    					}
    				});
            		
            	}else{
            		// isCounting is cleared on this thread before the post, so later ticks skip
            		// their work and finishGame is posted only once.
            		isCounting = false;
            		activity.runOnUiThread(new Runnable() {
    					
    					@Override
    					public void run() {
    						AppUtils.disableEnableControls(false, relTotal);
    						finishGame(true, false);
    					}
    				});
            	}
            }
        }
    }
	
	 /**
	  * Drags an animal image by moving its margins and judges the drop on release. Its fields hold
	  * the offset between the finger and the margins for the current gesture.
	  */
	 private class MyTouchListener implements OnTouchListener {
			
			RelativeLayout.LayoutParams parms;
			
			float dX = 0;
			float dY = 0;
			
			float x=0;
			float y=0;
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
								
				
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:
					
					ImageViewIsla2Game3 animalImage = (ImageViewIsla2Game3)view;
					disableEnableOtherViews(true, animalImage);
					
					x=0;
					y=0;
					dX = 0;
					dY = 0;				
					
					Log.v("Event", "X position= " + event.getX());
					Log.v("Event", "Y position= " + event.getY());
					
					Log.v("Event", "dx= " + dX);
					Log.v("Event", "dy= " + dY);
				
					parms = (RelativeLayout.LayoutParams)view.getLayoutParams();
					// dX and dY are the finger's raw position minus the view's margins, so moving
					// keeps the same grab point: a touch at raw x 300 on a view with left margin
					// 250 gives dX 50.
					dX =  event.getRawX() - parms.leftMargin;
					dY =  event.getRawY() - parms.topMargin;
					
					fxSounds.playSoundNotReady(3,R.raw.sfx_arrastrar_objetos);
					
					break;
					
				case MotionEvent.ACTION_MOVE:
					
					x = event.getRawX();
					y = event.getRawY();
					
					parms.leftMargin = (int) (x - dX);
					parms.topMargin = (int) (y - dY);
					
					// bringToFront keeps the dragged image above the others in relInflate.
					view.bringToFront();
					view.setLayoutParams(parms);
					
					break;
					
				case MotionEvent.ACTION_UP:
					x = event.getRawX();
					y = event.getRawY();
					
					parms.leftMargin = (int) (x - dX);
					parms.topMargin = (int) (y - dY);

					view.setLayoutParams(parms);
					
					ImageViewIsla2Game3 animal = (ImageViewIsla2Game3)view;
					
					// The drop is judged by the finger's raw position, not by the image's bounds.
					if (regionDesti.contains((int)x, (int)y)) {
						
						boolean correcte = checkCorrecte(animal);
						Log.v("Check", "correcte= " + correcte);
						
						if( correcte) {
														
							// Reproducir el sonido de acierto
							fxSounds.playSoundNotReady(6, R.raw.sfx_accion_correcta);
							
							// Reproducir el sonido del animal
							playSoundsForAnimal(animal);
							
							// Removing the listener stops a correct image from being dragged again
							// while it turns into the star animation.
							animal.setOnTouchListener(null);
							startAnimationFinalAnimal(animal);
							
							Log.v("Check", "correcte= " + correcte);
							
							// The round counter is advanced before the score; reaching the round
							// target starts the fade to the next round.
							incrementarCorrectes();
							counterCorrects ++;
							
							aciertos.setText(""+counterCorrects);
							
						}else{
							
							// Reproducir el sonido de fallo
							fxSounds.playSoundNotReadyWithVolume(5, R.raw.sfx_accion_incorrecta, 20.0f);
							
							counterErrors++;
							
							// Hearts are hidden from right to left: the first error hides
							// corazon3, and the third hides corazon1 and ends the game without
							// sending the image back.
							switch (counterErrors) {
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
							
							if(counterErrors==3){
								finishGame(false,true);
							}else{
								
								animateToOrigen(animal, (int)x, (int)y);
							}
						}
						
					}else{
					
						// Reproducir el sonido de fallo
						fxSounds.playSoundNotReady(5, R.raw.sfx_accion_incorrecta);
						
						// A drop outside the zone costs no life; the image just returns to its
						// slot.
						animateToOrigen(animal, (int)x, (int)y);
					}
					
					// Re-enables every animal image at the end of each released gesture, whatever
					// the outcome.
					disableEnableOtherViews(false, null);
					
					view.performClick();
					
					break;
				}
				// Returning true consumes every event, so this view receives the rest of the
				// gesture.
				return true;
			}
		}
		
		/**
		 * Cancels the Timer and clears the field, so that a second call, from finishGame and then
		 * onDestroyView, does nothing.
		 */
		private void cancelTimers(){
			if(myTimer!=null)
			{
				myTimer.cancel();
				myTimer = null;
			}
		}
		
		/**
		 * Falls back to the island menu when starting the game fails.
		 */
		private void catchExceptions(){

			activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
		}
		
	/**
	 * Stops the clock first so that no further ticks run, then releases the sound resources. Each
	 * player is stopped and released only if it is still playing, and any exception is ignored so
	 * that relTotal is still unbound.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		cancelTimers();
		
		try {
	
			if(fxSounds!=null) {
				fxSounds.stopReleaseSound();
			}
			
			if(speachSounds != null && speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds.release();
			}
			
			if(mpLargeSounds1 != null && mpLargeSounds1.isPlaying()){
				mpLargeSounds1.stop();
				mpLargeSounds1.release();
			}
			
			if(mpLargeSounds2 != null && mpLargeSounds2.isPlaying()){
				mpLargeSounds2.stop();
				mpLargeSounds2.release();
			}
			
			if(mpSoundLow != null && mpSoundLow.isPlaying()){
				mpSoundLow.stop();
				mpSoundLow.release();
			}
			
		} catch (Exception e) {}
	
		if(relTotal !=null ) {
			AppUtils.unbindDrawables(relTotal);
		}
	}
		
}

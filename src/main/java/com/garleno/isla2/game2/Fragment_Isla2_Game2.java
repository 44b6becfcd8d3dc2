/*
 * Runs a three-level memory game: the player turns over face-down cards on a board of 6, then 8,
 * then 12 cards to find pairs of the same type. onCreateView builds the screen and lays out the
 * level-1 board in listElements. It then either plays an intro over a cover layout or waits for
 * the first layout pass before calling startTutorial, which leads to startGame and gestorFlips,
 * where the card views are bound. Each card tap marks its element visible and calls checkParejas,
 * which either completes a matching pair with a heart animation or turns a mismatch back after a
 * delay. When all elements are completed, nextLevel inflates a larger board and repeats the cycle,
 * and after level 3 finishGame saves the result. Controls under relTotal are disabled during every
 * flip, animation and delay and re-enabled only when it ends, so at most two unmatched cards are
 * face up at once.
 */
package com.garleno.isla2.game2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla2.mapa.Fragment_Isla2_Mapa;
import com.garleno.menus.ControllerTutoriales;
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
import java.util.List;

/**
 * Fragment that owns all game state: the board model in listElements, the card views, the counters
 * and the media players. The board index i (0 to 11) is the shared key: it links
 * listElements.get(i), image(i+1)Down/Up and viewAnimator(i+1) in every method below.
 */
public class Fragment_Isla2_Game2 extends Fragment{

	/**
	 * Cast from getActivity in onCreateView. It supplies tracking, sound paths, shared
	 * preferences, the database, the cover layout and the fragment manager used for restart, exit
	 * and error handling.
	 */
	MainActivity activity;
	/**
	 * Root inflated in onCreateView. Card views are looked up through it again on each level,
	 * because nextLevel replaces the board layout inside relCartes.
	 */
	View view;
	/**
	 * Set by the pause button and by forceTutorial, and cleared by the popup's resume button or
	 * when the forced tutorial ends. While true, the pause button does nothing, so a second popup
	 * cannot be stacked on the first.
	 */
	private boolean isPaused = false;
	/**
	 * Parent final de contenedor pare general dels elements
	 */
	RelativeLayout relTotal;
	/**
	 * Fills de relTotal
	 */
	RelativeLayout relCartes;
	/**
	 * Elements del joc nivell 1
	 */
	ImageView image1Down,image1Up;
	/**
	 * For each board position, the Down view holds the face picture chosen by setImagen and the Up
	 * view holds the shared card-back bitmap. Tapping the Up view flips the matching ViewAnimator
	 * to show the Down view.
	 */
	ImageView image2Down,image2Up;
	ImageView image3Down,image3Up;
	ImageView image4Down,image4Up;
	ImageView image5Down,image5Up;
	ImageView image6Down,image6Up;
	/**
	 * Elements nivell 2
	 */
	ImageView image7Down,image7Up;
	/**
	 * Found only when nivell is 2 or 3. At level 1 they stay null, and the switch statements that
	 * reach them use only indexes 0 to 5 on that level.
	 */
	ImageView image8Down,image8Up;
	/**
	 * Elements nivell 3
	 */
	ImageView image9Down,image9Up;
	/**
	 * Found only when nivell is 3. Before that level, maxIndex in checkParejas and the fade chain
	 * both stop below index 8, so these views are never touched.
	 */
	ImageView image10Down,image10Up;
	ImageView image11Down,image11Up;
	ImageView image12Down,image12Up;
	/**
	 * TextView comptador
	 */
	OutlineTextView aciertos;
	/**
	 * View animator, al seu costat posterior s'hi col.loca la imatge del fons
	 * nivell=1;
	 */
	ViewAnimator viewAnimator1,viewAnimator2,viewAnimator3,viewAnimator4,viewAnimator5,viewAnimator6;
	/**
	 * Elements nivell 2
	 */
	ViewAnimator viewAnimator7,viewAnimator8;
	/**
	 * Elements nivell 3
	 */
	ViewAnimator viewAnimator9,viewAnimator10,viewAnimator11,viewAnimator12;
	/**
	 * Elements de les cartes del tauler
	 */
	List<ElementEmparejado> listElements = new ArrayList<ElementEmparejado>();
	/**
	 * Posicions de la darrera parella correcta
	 */
	int elementCorrecto1 = -1,elementCorrecto2 = -1;
	/**
	 * Nivell actual del joc (1 a 3)
	 */
	int nivell = 1;
	/**
	 * Booleà que a false es jugar i a true que ha finalitzat el joc
	 */
	private boolean jocFinish = false;
	/**
	 * Incremented once for every checked pair, in both the match and the mismatch branch of
	 * checkParejas. The value is therefore the number of pair attempts; it is shown in aciertos
	 * and stored as the result in finishGame.
	 */
	int counterCorrects = 0;
	/**
	 * Sound-effect player. It is initialised in onCreateView and stopped and released in
	 * onDestroyView. The first argument of each playSoundNotReady call is passed as given.
	 */
	private SoundManagerFfx fxSounds = new SoundManagerFfx();
	/**
	 * Starts as an empty MediaPlayer so the isPlaying checks before the first voice clip find a
	 * non-null, idle player. Each clip replaces it with MediaPlayer.create, which returns null
	 * when the file cannot be opened; the later null checks then skip voice clips.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	/**
	 * Mismatched pairs over the whole game, never reset between levels. Every fifth one (5, 10,
	 * 15…) triggers a voice clip, and a total below 5 selects the winning clip in finishGame.
	 */
	int countErrores=0;
	/**
	 * Matches since the last mismatch. A mismatch resets it to 0, and each multiple of 3 starts a
	 * voice clip, so the clip needs three matches in a row.
	 */
	int countCorrectosSpeach=0;
	/**
	 * Skip button that belongs to the activity's cover layout, not to this fragment's view. For
	 * that reason it is found through activity.findViewById.
	 */
	TextView btnSkipPortada;
	//LARGE SOUNDS
	
	int offsetCorrectes = 50;
	
	/**
	 * Placeholder until startGame replaces it with the looping ambient player. onDestroyView stops
	 * and releases whichever instance is current at that time.
	 */
	MediaPlayer mpLargeSounds1 = new MediaPlayer();
	
	//FIN LARGE SOUNDS
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to its
		// container itself.
		view = inflater.inflate(R.layout.fragment_isla2_game2, container, false);

		// getActivity is cast directly, so this fragment assumes it is hosted by MainActivity.
		activity=(MainActivity) getActivity();
		activity.trackPage("/WhereIsMama/play");
		activity.setNumFragment(2);
		activity.downVolumeInsideGames(true);

		relTotal = (RelativeLayout) view.findViewById(R.id.container);

		ImageView btn_tutorial = (ImageView) view.findViewById(R.id.btn_tutorial);
		// Every bitmap on this screen is loaded through AppUtils.loadResourceFromObb with a file
		// name and a folder, rather than from drawable resources.
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png","general/"));
		btn_tutorial.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				activity.playPopSound();
				// Lets the player reopen the tutorial at any time during play. forceTutorial does
				// not start the game again; it only toggles isPaused.
				forceTutorial();
			}
			
		});
		
		// Cover path: the cover layout is shown, the intro voice plays, and startTutorial is
		// reached through whichever comes first, the skip button or the end of the intro clip.
		if(activity.isLoadPortadaGame()){
			activity.loadPortadaLayout(activity,2,2);
			/**
			 * Cridem als listener
			 */
			btnSkipPortada=(TextView) activity.findViewById(R.id.btnskip);
			btnSkipPortada.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					activity.playPopSound();
					// isLoaded makes startTutorial run once, even when the skip button is tapped
					// after the intro has already finished, or the intro ends after a skip.
					if(!isLoaded){
						isLoaded=true;
						// Stops the intro so it does not talk over the tutorial that starts next.
						if(speachSounds!=null && speachSounds.isPlaying()){
							speachSounds.stop();
						}
						startTutorial();
					}
				}
				
			});
			
			// Waits for the first layout pass before showing the skip button. The isVisible flag
			// it sets also gates the intro's completion callback.
			ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				@SuppressLint("NewApi")
				@Override 
				public void onGlobalLayout() { 
					if(!isVisible){
						isVisible=true;
						btnSkipPortada.setVisibility(View.VISIBLE);
						// Below Jelly Bean only the deprecated removeGlobalOnLayoutListener
						// exists. The listener is removed so that only the first layout pass takes
						// effect.
						if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) { 
								relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
						} 
						else {
								relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
						} 
					}
				}
			});
			
			/**
			 * Iniciem audio del joc
			 */
			speachSounds=MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island2_game2_intro.mp3")));
			/**
			 * Quan el so ha acabat comencem el tutorial
			 */
			if(speachSounds!=null){
				// If create returned null, no completion listener is attached, and the skip button
				// is then the only way to reach startTutorial.
				speachSounds.start();
				speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
		            @Override
		            public void onCompletion(MediaPlayer mp) {
		            	// Requires isVisible: if the clip ends before the first layout pass, this
		            	// callback does not start the tutorial.
		            	if(!isLoaded && isVisible){
		            		isLoaded=true;
		            		startTutorial();
		            	}
		            }
		         });
			}
		}
		else{
			
			// Path without the cover: the tutorial logic starts on the first layout pass, so the
			// board views are already laid out when the game begins.
			ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@SuppressLint("NewApi")
			@Override 
			public void onGlobalLayout() { 
				if(!isVisible){
					isVisible=true;
					// Runs once, because isVisible is set first and the listener is removed right
					// after.
					startTutorial();
					if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) { 
							relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
					} 
					else {
							relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
					} 
					}
				}
			});
		}
		
		// Static background of the game. It is loaded once and is not replaced between levels.
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego2_fondo.jpg","isla2/juego2/"));
		ImageView btn_pause = (ImageView) view.findViewById(R.id.btn_pause);
		btn_pause.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_pausa.png","general/"));
		// The pause button disables the board controls before the popup is built, and the popup's
		// resume button re-enables them.
		btn_pause.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				activity.playPopSound();
				if(!isPaused){
					AppUtils.disableEnableControls(false,relTotal);
					isPaused = true;
					showPopupPause();
					
				}
			}
			
		});

		// Container for the card board. nextLevel empties it and inflates the 8-card or 12-card
		// board into it.
		relCartes = (RelativeLayout) view.findViewById(R.id.inflatecartes);
		aciertos = (OutlineTextView) view.findViewById(R.id.aciertos);
		aciertos.setTypeface(activity.getUtils().getTipoToasted());
		aciertos.setShadow(false);
		// The counter shows the number of pair attempts and starts at 0 for the game. It is not
		// reset between levels.
		aciertos.setText("0");
		
		
		// The two heart animations are built once here and reused for every match in every level.
		// startAnimationCorrecto resets them to frame 0 after each use.
		createAnimationDrawable();
		// The board stays untouchable until startAlphaAnimation has faded in the last card of the
		// level.
		AppUtils.disableEnableControls(false, relTotal);
		// The level-1 board model is built now. Its images are applied only later, when startGame
		// calls gestorFlips and carregarImatges reads listElements.
		generateAleatoriElements();
		// Sound effects are prepared before the game starts, so they are ready by the time
		// startGame runs after the tutorial or the intro.
		fxSounds.initSounds(activity,10);
		return view;
	}
	
	/********  START GAME ********************/
	
	
private boolean isVisible = false;
/**
 * isVisible turns true on the first layout pass. isLoaded turns true once the cover path has
 * triggered startTutorial. Neither flag is set back to false within this fragment.
 */
private boolean isLoaded = false;
	
	
	/**
	 * Sets isPaused for as long as the tutorial is open, so the pause button is ignored meanwhile.
	 * The callback clears isPaused when the tutorial ends.
	 */
	private void forceTutorial() {
		isPaused = true;
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(activity,2,2,false,new ControllerTutoriales.onEndTutorial(){
			@Override
			public void onTutorialEnd() {
				isPaused = false;
			}});
	}

	/**
	 * Chooses between showing the tutorial and starting at once. Every path ends with
	 * removePortadaLayout followed by startGame, either directly or from the tutorial's end
	 * callback.
	 */
	private void startTutorial(){
		// In debug builds the tutorial is shown every time, regardless of the stored flag.
		if (DinoAplicattion.debug) {
			ControllerTutoriales tutoriales = new ControllerTutoriales();
			tutoriales.startTutorial(activity,2,2,false,new ControllerTutoriales.onEndTutorial(){
				@Override
				public void onTutorialEnd() {
					activity.removePortadaLayout();
					startGame();
				}
			});
		} else {
			// "tutorial22" marks that this tutorial has been seen. It is written with commit
			// before the tutorial opens, so the tutorial is not shown again even if it is left
			// before its end callback runs.
			if(!activity.getUtils().getSharedPreferences().getBoolean("tutorial22", false)){
					activity.getUtils().getSharedPreferences().edit().putBoolean("tutorial22", true).commit();
					
					ControllerTutoriales tutoriales = new ControllerTutoriales();
					tutoriales.startTutorial(activity,2,2,false,new ControllerTutoriales.onEndTutorial(){
						@Override
						public void onTutorialEnd() {
							activity.removePortadaLayout();
							startGame();
						}
					});
			}else{
				// Tutorial already seen: the cover is removed and play starts immediately.
				activity.removePortadaLayout();
				startGame();
			}
		}	
	}

	/**
	 * Starts the ambient loop and binds the level-1 board. Any exception here sends the player to
	 * the island menu through catchExceptions.
	 */
	private void startGame() {
		try{
			/**
			 * Iniciem la musica ambient
			 */
			mpLargeSounds1 = MediaPlayer.create(activity, R.raw.sfx_ambiente_jungla);
			// create returns null when the raw sound cannot be prepared. The game then continues
			// without ambient sound, because gestorFlips is called outside this check.
			if(mpLargeSounds1!=null){
				mpLargeSounds1.setVolume(0.5f, 0.5f);
				mpLargeSounds1.setLooping(true);
				mpLargeSounds1.start();
			}
			// Binds views, images and tap handlers for the board that onCreateView generated. It
			// also starts the fade-in chain, which is what re-enables the controls.
			gestorFlips();
		}catch(Exception e){
			catchExceptions();
		}
	}
	
	/******* METODOS *************/
	
	/**
	 * Generem els elements aleatoriament segons nivell
	 */
	private void generateAleatoriElements()
	{
		// Cleared first, so the new level's model replaces the previous one instead of being
		// appended to it.
		listElements.clear();
		
		// The three branches differ only in size: level 1 uses 3 types on 6 cards, level 2 uses 4
		// types on 8 cards, and the last branch uses 6 types on 12 cards. Each type is placed on
		// exactly two cards.
		if(nivell==1){
			
			/**
			 * Generem 3 tipologies diferents 
			 */
			int tipo1=AppUtils.getRandom(1,8);
			// The do-while loops redraw until each type differs from the ones already chosen.
			// Drawing from 1 to 8 leaves enough distinct values for the 6 types that level 3
			// needs.
			int tipo2=0;
			do{
				tipo2=AppUtils.getRandom(1,8);
			}while(tipo2==tipo1);

			int tipo3=0;
			do{
				tipo3=AppUtils.getRandom(1,8);
			}while(tipo3==tipo1 || tipo3==tipo2);
			
			/**
			 * listtemp posarà la tipologia en l'ordre visual en que la vol que
			 * siga
			 */
			int listTemp[] = new int[6]; 
			// A zero in listTemp marks a free slot. Types are drawn from 1 upward, so a filled
			// slot is never mistaken for a free one.
			int elementsSetted=0;

			int qttTipo1 = 0;
			int qttTipo2 = 0;
			int qttTipo3 = 0;
			
			// Each pass draws a random slot, and only a free slot is filled. The types are placed
			// in fixed order (tipo1 twice, then tipo2, then tipo3), so the randomness lies in the
			// positions. Example: draws 4,1,0,5,2,3 give [tipo2,tipo1,tipo3,tipo3,tipo1,tipo2].
			while(elementsSetted!=6){
				Log.v("Elements", "elementsSetted= "+elementsSetted);
				int position=AppUtils.getRandom(0, 5);
				Log.v("Elements", "position= "+position);
				// A slot that is already taken is skipped without counting. The loop ends only
				// after exactly 6 slots have been filled.
				if(listTemp[position]==0){
					if(qttTipo1<2){
						Log.v("Elements", "qttTipo1= "+qttTipo1);
						listTemp[position]=tipo1;
						qttTipo1++;
						elementsSetted++;
					}
					else if(qttTipo2<2){
						Log.v("Elements", "qttTipo2= "+qttTipo2);
						listTemp[position]=tipo2;
						qttTipo2++;
						elementsSetted++;
					}
					else if(qttTipo3<2){
						Log.v("Elements", "qttTipo3= "+qttTipo3);
						listTemp[position]=tipo3;
						qttTipo3++;
						elementsSetted++;
					}					
				}

			}
			
			/**
			 * 6 Instancies de tipo emparejado amb el seu tipus,
			 * a la vista es baix, nomes sera donar la volta
			 */
			for(int i=0;i<6;i++)
			{
				// One element per board position, in listTemp order. The list index becomes the
				// board position used by setImagen and by the tap handlers.
				ElementEmparejado el = new ElementEmparejado();
				el.setTipo(listTemp[i]);
				Log.v("Elements", "Nou tipo="+el.getTipo());
				/**
				 * el tipo ja s'havia possat a la llista
				 */
				if(listElements.contains(el))
				{
					Log.v("Elements", "listElements.contains(listTemp[i])");
					/**
					 * si ja te alguna imatge assignada, l'altre la contrari
					 */
					int index = listElements.indexOf(el);
					ElementEmparejado element = listElements.get(index);
					/**
					 * Si el l'element ja esta inicialitzat lo posem barrejat que es l'altre al respecte
					 */
					if(element.isPadre()){
						el.setPadre(false);
					}else{
						el.setPadre(true);
					}
					
				}
				/**
				 * Encara no s'havia inicialitzat, el posem a true o false
				 */
				else
				{
					Log.v("Elements", "!contains");
					// The first card of a type gets isPadre at random from the draw of 0 or 1. Its
					// partner later takes the opposite value.
					int randomPadre = AppUtils.getRandom(0, 1);
					if(randomPadre==1){
						el.setPadre(true);
					}else{
						el.setPadre(false);
					}
					
				}
				Log.v("Elements", "tipo= "+el.getTipo() + " isMadre= "+el.isPadre());
				// Example: with listTemp [3,5,3,...], position 0 may get isPadre true; position 2,
				// type 3 again, then gets false.
				listElements.add(el);
			}
			
		}else if(nivell==2){
			/**
			 * Generem 4 tipologies diferents 
			 */
			int tipo1=AppUtils.getRandom(1,8);
			int tipo2=0;
			do{
				tipo2=AppUtils.getRandom(1,8);
			}while(tipo2==tipo1);

			int tipo3=0;
			do{
				tipo3=AppUtils.getRandom(1,8);
			}while(tipo3==tipo1 || tipo3==tipo2);
			
			int tipo4=0;
			do{
				tipo4=AppUtils.getRandom(1,8);
			}while(tipo4==tipo1 || tipo4==tipo2 || tipo4==tipo3);
			
			/**
			 * listtemp posarà la tipologia en l'ordre visual en que la vol que
			 * siga
			 */
			int listTemp[] = new int[8]; 
			int elementsSetted=0;

			int qttTipo1 = 0;
			int qttTipo2 = 0;
			int qttTipo3 = 0;
			int qttTipo4 = 0;
			
			// The loop ends once all 8 slots hold a type, two cards per type.
			while(elementsSetted!=8){
				
				int position=AppUtils.getRandom(0, 7);
				if(listTemp[position]==0){
					if(qttTipo1<2){
						listTemp[position]=tipo1;
						qttTipo1++;
						elementsSetted++;
					}
					else if(qttTipo2<2){
						listTemp[position]=tipo2;
						qttTipo2++;
						elementsSetted++;
					}
					else if(qttTipo3<2){
						listTemp[position]=tipo3;
						qttTipo3++;
						elementsSetted++;
					}
					else if(qttTipo4<2){
						listTemp[position]=tipo4;
						qttTipo4++;
						elementsSetted++;
					}
				}

			}
			
			/**
			 * 8 Instancies de tipo emparejado amb el seu tipus,
			 * a la vista es baix, nomes sera donar la volta
			 */
			for(int i=0;i<8;i++)
			{
				// Debug log of the type placed at each position.
				Log.v("Elements", "Elements insertats= "+listTemp[i]);
				ElementEmparejado el = new ElementEmparejado();
				el.setTipo(listTemp[i]);
				/**
				 * el tipo ja s'havia possat a la llista
				 */
				if(listElements.contains(el))
				{
					/**
					 * si ja te alguna imatge assignada, l'altre la contrari
					 */
					int index = listElements.indexOf(el);
					ElementEmparejado element = listElements.get(index);
					/**
					 * Si el l'element ja esta inicialitzat lo posem barrejat que es l'altre al respecte
					 */
					if(element.isPadre()){
						el.setPadre(false);
					}else{
						el.setPadre(true);
					}
					
				}
				/**
				 * Encara no s'havia inicialitzat, el posem a true o false
				 */
				else
				{
					int randomPadre = AppUtils.getRandom(0, 1);
					if(randomPadre==1){
						el.setPadre(true);
					}else{
						el.setPadre(false);
					}
					
				}
				listElements.add(el);
			}
		}else{
			/**
			 * Generem 6 tipologies diferents 
			 */
			int tipo1=AppUtils.getRandom(1,8);
			int tipo2=0;
			do{
				tipo2=AppUtils.getRandom(1,8);
			}while(tipo2==tipo1);

			int tipo3=0;
			do{
				tipo3=AppUtils.getRandom(1,8);
			}while(tipo3==tipo1 || tipo3==tipo2);
			
			int tipo4=0;
			do{
				tipo4=AppUtils.getRandom(1,8);
			}while(tipo4==tipo1 || tipo4==tipo2 || tipo4==tipo3);
			
			int tipo5=0;
			do{
				tipo5=AppUtils.getRandom(1,8);
			}while(tipo5==tipo1 || tipo5==tipo2 || tipo5==tipo3 || tipo5==tipo4);
			
			int tipo6=0;
			do{
				tipo6=AppUtils.getRandom(1,8);
			}while(tipo6==tipo1 || tipo6==tipo2 || tipo6==tipo3 || tipo6==tipo4 || tipo6==tipo5);
			
			/**
			 * listtemp posarà la tipologia en l'ordre visual en que la vol que
			 * siga
			 */
			int listTemp[] = new int[12]; 
			int elementsSetted=0;

			int qttTipo1 = 0;
			int qttTipo2 = 0;
			int qttTipo3 = 0;
			int qttTipo4 = 0;
			int qttTipo5 = 0;
			int qttTipo6 = 0;
			
			// Retries occupied slots until all 12 are filled. Later passes miss more often as free
			// slots run out.
			while(elementsSetted!=12){
				
				int position=AppUtils.getRandom(0, 11);
				if(listTemp[position]==0){
					if(qttTipo1<2){
						listTemp[position]=tipo1;
						qttTipo1++;
						elementsSetted++;
					}
					else if(qttTipo2<2){
						listTemp[position]=tipo2;
						qttTipo2++;
						elementsSetted++;
					}
					else if(qttTipo3<2){
						listTemp[position]=tipo3;
						qttTipo3++;
						elementsSetted++;
					}
					else if(qttTipo4<2){
						listTemp[position]=tipo4;
						qttTipo4++;
						elementsSetted++;
					}
					else if(qttTipo5<2){
						listTemp[position]=tipo5;
						qttTipo5++;
						elementsSetted++;
					}
					else if(qttTipo6<2){
						listTemp[position]=tipo6;
						qttTipo6++;
						elementsSetted++;
					}
				}

			}
			
			/**
			 * 12 Instancies de tipo emparejado amb el seu tipus,
			 * a la vista es baix, nomes sera donar la volta
			 */
			for(int i=0;i<12;i++)
			{
				Log.v("Elements", "Elements insertats= "+listTemp[i]);
				ElementEmparejado el = new ElementEmparejado();
				el.setTipo(listTemp[i]);
				/**
				 * el tipo ja s'havia possat a la llista
				 */
				if(listElements.contains(el))
				{
					/**
					 * si ja te alguna imatge assignada, l'altre la contrari
					 */
					int index = listElements.indexOf(el);
					ElementEmparejado element = listElements.get(index);
					/**
					 * Si el l'element ja esta inicialitzat lo posem barrejat que es l'altre al respecte
					 */
					if(element.isPadre()){
						el.setPadre(false);
					}else{
						el.setPadre(true);
					}
					
				}
				/**
				 * Encara no s'havia inicialitzat, el posem a true o false
				 */
				else
				{
					int randomPadre = AppUtils.getRandom(0, 1);
					if(randomPadre==1){
						el.setPadre(true);
					}else{
						el.setPadre(false);
					}
					
				}
				listElements.add(el);
			}
		}
	}
	
	/**
	 * Gestor de la animacio
	 */
	private void gestorFlips()
	{
		/**
		 * Imatges instanciades dins del viewanimator
		 */
		/**
		 * inner
		 */
		image1Down = (ImageView) view.findViewById(R.id.image1down);
		// Looked up again on every call, because nextLevel replaces the board layout and the views
		// from the previous level are no longer attached.
		image2Down = (ImageView) view.findViewById(R.id.image2down);
		image3Down = (ImageView) view.findViewById(R.id.image3down);
		image4Down = (ImageView) view.findViewById(R.id.image4down);
		image5Down = (ImageView) view.findViewById(R.id.image5down);
		image6Down = (ImageView) view.findViewById(R.id.image6down);
		
		/**
		 * fora
		 */
		image1Up = (ImageView) view.findViewById(R.id.image1up);
		image2Up = (ImageView) view.findViewById(R.id.image2up);
		image3Up = (ImageView) view.findViewById(R.id.image3up);
		image4Up = (ImageView) view.findViewById(R.id.image4up);
		image5Up = (ImageView) view.findViewById(R.id.image5up);
		image6Up = (ImageView) view.findViewById(R.id.image6up);

		// One decoded card-back bitmap is shared by every Up view on the board.
		Bitmap imageDownGran = AppUtils.loadResourceFromObb("isla2_juego2_carta_atras.png","isla2/juego2/");
		
		// Up views start INVISIBLE. startAlphaAnimation shows them one by one while fading each
		// in.
		if(nivell==1){
			image1Up.setImageBitmap(imageDownGran);
			image2Up.setImageBitmap(imageDownGran);
			image3Up.setImageBitmap(imageDownGran);
			image4Up.setImageBitmap(imageDownGran);
			image5Up.setImageBitmap(imageDownGran);
			image6Up.setImageBitmap(imageDownGran);
			
			image1Up.setVisibility(View.INVISIBLE);
			image2Up.setVisibility(View.INVISIBLE);
			image3Up.setVisibility(View.INVISIBLE);
			image4Up.setVisibility(View.INVISIBLE);
			image5Up.setVisibility(View.INVISIBLE);
			image6Up.setVisibility(View.INVISIBLE);
		}
		// Level 2 adds positions 7 and 8, and assigns the card back to all eight Up views.
		if(nivell==2)
		{
			/**
			 * inner
			 */
			image7Down = (ImageView) view.findViewById(R.id.image7down);
			image8Down = (ImageView) view.findViewById(R.id.image8down);
			
			/**
			 * fora
			 */
			image7Up = (ImageView) view.findViewById(R.id.image7up);
			image8Up = (ImageView) view.findViewById(R.id.image8up);

			image1Up.setImageBitmap(imageDownGran);
			image2Up.setImageBitmap(imageDownGran);
			image3Up.setImageBitmap(imageDownGran);
			image4Up.setImageBitmap(imageDownGran);
			image5Up.setImageBitmap(imageDownGran);
			image6Up.setImageBitmap(imageDownGran);
			image7Up.setImageBitmap(imageDownGran);
			image8Up.setImageBitmap(imageDownGran);
			
			image1Up.setVisibility(View.INVISIBLE);
			image2Up.setVisibility(View.INVISIBLE);
			image3Up.setVisibility(View.INVISIBLE);
			image4Up.setVisibility(View.INVISIBLE);
			image5Up.setVisibility(View.INVISIBLE);
			image6Up.setVisibility(View.INVISIBLE);
			image7Up.setVisibility(View.INVISIBLE);
			image8Up.setVisibility(View.INVISIBLE);
		}
		// Level 3 adds positions 7 to 12 and assigns the card back to all twelve Up views.
		if(nivell==3){
			/**
			 * inner
			 */
			image7Down = (ImageView) view.findViewById(R.id.image7down);
			image8Down = (ImageView) view.findViewById(R.id.image8down);
			image9Down = (ImageView) view.findViewById(R.id.image9down);
			image10Down = (ImageView) view.findViewById(R.id.image10down);
			image11Down = (ImageView) view.findViewById(R.id.image11down);
			image12Down = (ImageView) view.findViewById(R.id.image12down);
			
			
			/**
			 * fora
			 */
			image7Up = (ImageView) view.findViewById(R.id.image7up);
			image8Up = (ImageView) view.findViewById(R.id.image8up);
			image9Up = (ImageView) view.findViewById(R.id.image9up);
			image10Up = (ImageView) view.findViewById(R.id.image10up);
			image11Up = (ImageView) view.findViewById(R.id.image11up);
			image12Up = (ImageView) view.findViewById(R.id.image12up);

			image1Up.setImageBitmap(imageDownGran);
			image2Up.setImageBitmap(imageDownGran);
			image3Up.setImageBitmap(imageDownGran);
			image4Up.setImageBitmap(imageDownGran);
			image5Up.setImageBitmap(imageDownGran);
			image6Up.setImageBitmap(imageDownGran);
			image7Up.setImageBitmap(imageDownGran);
			image8Up.setImageBitmap(imageDownGran);
			image9Up.setImageBitmap(imageDownGran);
			image10Up.setImageBitmap(imageDownGran);
			image11Up.setImageBitmap(imageDownGran);
			image12Up.setImageBitmap(imageDownGran);
			
			
			image1Up.setVisibility(View.INVISIBLE);
			image2Up.setVisibility(View.INVISIBLE);
			image3Up.setVisibility(View.INVISIBLE);
			image4Up.setVisibility(View.INVISIBLE);
			image5Up.setVisibility(View.INVISIBLE);
			image6Up.setVisibility(View.INVISIBLE);
			image7Up.setVisibility(View.INVISIBLE);
			image8Up.setVisibility(View.INVISIBLE);
			image9Up.setVisibility(View.INVISIBLE);
			image10Up.setVisibility(View.INVISIBLE);
			image11Up.setVisibility(View.INVISIBLE);
			image12Up.setVisibility(View.INVISIBLE);
		}

		
		
		/**
		 * Posem les imatges de les cartes
		 */
		carregarImatges();	

		/**
		 * Agafem totes les viewAnimator
		 */
		/** 1 **/
		viewAnimator1 = (ViewAnimator) view.findViewById(R.id.viewflipper1);
        // A tap on the flipper itself flips only while the element is not marked visible. It
        // neither marks the element visible nor calls checkParejas.
        viewAnimator1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("Flip", "click in viewAnimator");
				if(!listElements.get(0).isVisible()){
					AnimationFactory.flipTransition(viewAnimator1, AnimationFactory.FlipDirection.LEFT_RIGHT);
				}
			}
		});
		View viewImage1 = view.findViewById(R.id.image1up);
		// Main move handler: tapping the card back turns that card over and counts it toward the
		// current pair.
		viewImage1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * Només pots fer el click si l'element no ha estat completat.
				 */
				if(!listElements.get(0).isCompletado()){
					
					fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
					
					// Controls are disabled before the flip, so no other card can be tapped while
					// this one is checked. checkParejas, or the delayed tasks it posts, re-enables
					// them.
					AppUtils.disableEnableControls(false, relTotal);
					// The element is marked visible before checkParejas runs, so the scan there
					// counts this card.
					listElements.get(0).setVisible(true);
					AnimationFactory.flipTransition(viewAnimator1, AnimationFactory.FlipDirection.LEFT_RIGHT);
					//Controlem quan fem click a cada una de les imatges, cridem a comprovacio;
					checkParejas(0);
				}
			}
		});
		
		
		/** 2 **/
		viewAnimator2 = (ViewAnimator) view.findViewById(R.id.viewflipper2);
		viewAnimator2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!listElements.get(1).isVisible()){
					AnimationFactory.flipTransition(viewAnimator2, AnimationFactory.FlipDirection.LEFT_RIGHT);
				}

			}
		});
		View viewImage2 = view.findViewById(R.id.image2up);
		viewImage2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!listElements.get(1).isCompletado()){
					
					fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
					
					AppUtils.disableEnableControls(false, relTotal);
					listElements.get(1).setVisible(true);
					AnimationFactory.flipTransition(viewAnimator2, AnimationFactory.FlipDirection.LEFT_RIGHT);
					checkParejas(1);
				}
			}
		});
		
		/** 3 **/
		viewAnimator3 = (ViewAnimator) view.findViewById(R.id.viewflipper3);
		viewAnimator3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!listElements.get(2).isVisible()){
					AnimationFactory.flipTransition(viewAnimator3, AnimationFactory.FlipDirection.LEFT_RIGHT);
				}

			}
		});
		View viewImage3 = view.findViewById(R.id.image3up);
		viewImage3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!listElements.get(2).isCompletado()){
					
					fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
					
					AppUtils.disableEnableControls(false, relTotal);
					listElements.get(2).setVisible(true);
					AnimationFactory.flipTransition(viewAnimator3, AnimationFactory.FlipDirection.LEFT_RIGHT);
					checkParejas(2);
				}
			}
		});
		
		/** 4 **/
		viewAnimator4 = (ViewAnimator) view.findViewById(R.id.viewflipper4);
		viewAnimator4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!listElements.get(3).isVisible()){
					AnimationFactory.flipTransition(viewAnimator4, AnimationFactory.FlipDirection.LEFT_RIGHT);
				}

			}
		});
		View viewImage4 = view.findViewById(R.id.image4up);
		viewImage4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!listElements.get(3).isCompletado()){
					
					fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
					
					AppUtils.disableEnableControls(false, relTotal);
					listElements.get(3).setVisible(true);
					AnimationFactory.flipTransition(viewAnimator4, AnimationFactory.FlipDirection.LEFT_RIGHT);
					checkParejas(3);
				}
			}
		});
		
		/** 5 **/
		viewAnimator5 = (ViewAnimator) view.findViewById(R.id.viewflipper5);
		viewAnimator5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!listElements.get(4).isVisible()){
					AnimationFactory.flipTransition(viewAnimator5, AnimationFactory.FlipDirection.LEFT_RIGHT);
				}

			}
		});
		View viewImage5 = view.findViewById(R.id.image5up);
		viewImage5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!listElements.get(4).isCompletado()){
					
					fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
					
					AppUtils.disableEnableControls(false, relTotal);
					listElements.get(4).setVisible(true);
					AnimationFactory.flipTransition(viewAnimator5, AnimationFactory.FlipDirection.LEFT_RIGHT);
					checkParejas(4);
				}
			}
		});
		
		/** 6 **/
		viewAnimator6 = (ViewAnimator) view.findViewById(R.id.viewflipper6);
		viewAnimator6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!listElements.get(5).isVisible()){
					AnimationFactory.flipTransition(viewAnimator6, AnimationFactory.FlipDirection.LEFT_RIGHT);
				}

			}
		});
		View viewImage6 = view.findViewById(R.id.image6up);
		viewImage6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!listElements.get(5).isCompletado()){

					fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
					
					AppUtils.disableEnableControls(false, relTotal);
					listElements.get(5).setVisible(true);
					AnimationFactory.flipTransition(viewAnimator6, AnimationFactory.FlipDirection.LEFT_RIGHT);
					checkParejas(5);
				}
			}
		});
		
		// Positions 7 and 8 are bound only on boards that have them. Positions 9 to 12 are nested
		// under nivell 3.
		if(nivell>=2)
		{
			/** 7 **/
			viewAnimator7 = (ViewAnimator) view.findViewById(R.id.viewflipper7);
			viewAnimator7.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!listElements.get(6).isVisible()){
						AnimationFactory.flipTransition(viewAnimator7, AnimationFactory.FlipDirection.LEFT_RIGHT);
					}

				}
			});
			// viewImage6 is reused here as a scratch local for the Up views of positions 7 to 12.
			viewImage6 = view.findViewById(R.id.image7up);
			viewImage6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!listElements.get(6).isCompletado()){

						fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
						
						AppUtils.disableEnableControls(false, relTotal);
						listElements.get(6).setVisible(true);
						AnimationFactory.flipTransition(viewAnimator7, AnimationFactory.FlipDirection.LEFT_RIGHT);
						checkParejas(6);
					}
				}
			});
			
			/** 8 **/
			viewAnimator8 = (ViewAnimator) view.findViewById(R.id.viewflipper8);
			viewAnimator8.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!listElements.get(7).isVisible()){
						AnimationFactory.flipTransition(viewAnimator8, AnimationFactory.FlipDirection.LEFT_RIGHT);
					}

				}
			});
			viewImage6 = view.findViewById(R.id.image8up);
			viewImage6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!listElements.get(7).isCompletado()){
						
						fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
						
						AppUtils.disableEnableControls(false, relTotal);
						listElements.get(7).setVisible(true);
						AnimationFactory.flipTransition(viewAnimator8, AnimationFactory.FlipDirection.LEFT_RIGHT);
						checkParejas(7);
					}
				}
			});
			
			if(nivell==3)
			{
				/** 9 **/
				viewAnimator9 = (ViewAnimator) view.findViewById(R.id.viewflipper9);
				viewAnimator9.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!listElements.get(8).isVisible()){
							AnimationFactory.flipTransition(viewAnimator9, AnimationFactory.FlipDirection.LEFT_RIGHT);
						}

					}
				});
				viewImage6 = view.findViewById(R.id.image9up);
				viewImage6.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!listElements.get(8).isCompletado()){
							
							fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
							
							AppUtils.disableEnableControls(false, relTotal);
							listElements.get(8).setVisible(true);
							AnimationFactory.flipTransition(viewAnimator9, AnimationFactory.FlipDirection.LEFT_RIGHT);
							checkParejas(8);
						}
					}
				});
				
				/** 10 **/
				viewAnimator10 = (ViewAnimator) view.findViewById(R.id.viewflipper10);
				viewAnimator10.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!listElements.get(9).isVisible()){
							AnimationFactory.flipTransition(viewAnimator10, AnimationFactory.FlipDirection.LEFT_RIGHT);
						}

					}
				});
				viewImage6 = view.findViewById(R.id.image10up);
				viewImage6.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!listElements.get(9).isCompletado()){
							
							fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
							
							AppUtils.disableEnableControls(false, relTotal);
							listElements.get(9).setVisible(true);
							AnimationFactory.flipTransition(viewAnimator10, AnimationFactory.FlipDirection.LEFT_RIGHT);
							checkParejas(9);
						}
					}
				});
				
				
				/** 11 **/
				viewAnimator11 = (ViewAnimator) view.findViewById(R.id.viewflipper11);
				viewAnimator11.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!listElements.get(10).isVisible()){
							AnimationFactory.flipTransition(viewAnimator11, AnimationFactory.FlipDirection.LEFT_RIGHT);
						}

					}
				});
				viewImage6 = view.findViewById(R.id.image11up);
				viewImage6.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!listElements.get(10).isCompletado()){
							
							fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
							
							AppUtils.disableEnableControls(false, relTotal);
							listElements.get(10).setVisible(true);
							AnimationFactory.flipTransition(viewAnimator11, AnimationFactory.FlipDirection.LEFT_RIGHT);
							checkParejas(10);
						}
					}
				});
				
				
				/** 12 **/
				viewAnimator12 = (ViewAnimator) view.findViewById(R.id.viewflipper12);
				viewAnimator12.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!listElements.get(11).isVisible()){
							AnimationFactory.flipTransition(viewAnimator12, AnimationFactory.FlipDirection.LEFT_RIGHT);
						}

					}
				});
				viewImage6 = view.findViewById(R.id.image12up);
				viewImage6.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!listElements.get(11).isCompletado()){
							
							fxSounds.playSoundNotReady(2,R.raw.sfx_tocar_cartas);
							
							AppUtils.disableEnableControls(false, relTotal);
							listElements.get(11).setVisible(true);
							AnimationFactory.flipTransition(viewAnimator12, AnimationFactory.FlipDirection.LEFT_RIGHT);
							checkParejas(11);
						}
					}
				});
			}
		}
		// Starts the fade-in chain at position 0. The chain re-enables the controls when it
		// reaches the last card.
		startAlphaAnimation(0);
	}
	
    /**
     * Fa apareixer les cartes una darrere l'altra amb una animacio d'alpha
     */
    private void startAlphaAnimation (final int index) 
    {
    	// Fades one Up view from alpha 0 to 1 over 150 ms, then calls itself with index+1. Level 1
    	// takes 6×150 = 900 ms before the controls return, and level 3 takes 12×150 = 1800 ms.
    	ObjectAnimator fadeAnim = null;
    	switch (index) {
	        case 0:
	        	fadeAnim = ObjectAnimator.ofFloat (image1Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;
	        case 1:
	        	fadeAnim = ObjectAnimator.ofFloat (image2Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;
	        case 2:
	        	fadeAnim = ObjectAnimator.ofFloat (image3Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;
	        case 3:
	        	fadeAnim = ObjectAnimator.ofFloat (image4Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;
	        case 4:
	        	fadeAnim = ObjectAnimator.ofFloat (image5Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;
	        case 5:
	        	fadeAnim = ObjectAnimator.ofFloat (image6Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;
	        case 6:
	        	fadeAnim = ObjectAnimator.ofFloat (image7Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;
	        case 7:
	        	fadeAnim = ObjectAnimator.ofFloat (image8Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;
	        case 8:
	        	fadeAnim = ObjectAnimator.ofFloat (image9Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;   
	        case 9:
	        	fadeAnim = ObjectAnimator.ofFloat (image10Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;  
	        case 10:
	        	fadeAnim = ObjectAnimator.ofFloat (image11Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;  
	        case 11:
	        	fadeAnim = ObjectAnimator.ofFloat (image12Up, "Alpha", 0.0f, 1.0f);
	            fadeAnim.setDuration (150);
	            break;
	            
	    }
        // A one-element AnimatorSet is used so that its listener can chain to the next card.
        AnimatorSet animatorSet = new AnimatorSet ();

        // DecelerateInterpolator makes each card appear quickly at first and settle more slowly.
        fadeAnim.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(fadeAnim);
        // On end, the last index of the level (5, 8-card index 7, or 11) re-enables the controls.
        // Any lower index starts the next card.
        animatorSet.addListener(new AnimatorListenerAdapter() {
        	@Override
            public void onAnimationEnd(Animator animation) {
            	/**
            	 * S'ha acabat quin?
            	 */
            	if(nivell==1)
            	{
                	if(index==5){
                		//S'ha acabat l'animació
                		AppUtils.disableEnableControls(true, relTotal);
                	}
                	else{
                		startAlphaAnimation(index+1);
                	}
            	}else if(nivell==2)
            	{
            		if(index==7){
                		//S'ha acabat l'animació
                		AppUtils.disableEnableControls(true, relTotal);
                	}
                	else{
                		startAlphaAnimation(index+1);
                	}
            	}
            	else
            	{
            		if(index==11){
                		//S'ha acabat l'animació
                		AppUtils.disableEnableControls(true, relTotal);
                	}
                	else{
                		startAlphaAnimation(index+1);
                	}
            	}
            }
        	@Override
            public void onAnimationStart (Animator animation) {
                         
                     // The view is made VISIBLE as its own fade starts. Alpha begins at 0, so the
                     // card does not flash at full opacity first.
                     switch (index) {
                         case 0:
                        	 image1Up.setVisibility (View.VISIBLE);
                             break;
                         case 1:
                        	 image2Up.setVisibility (View.VISIBLE);
                             break;
                         case 2:
                        	 image3Up.setVisibility (View.VISIBLE);
                             break;
                         case 3:
                        	 image4Up.setVisibility (View.VISIBLE);
                             break;
                         case 4:
                        	 image5Up.setVisibility (View.VISIBLE);
                             break;
                         case 5:
                        	 image6Up.setVisibility (View.VISIBLE);
                             break;
                         case 6:
                        	 image7Up.setVisibility (View.VISIBLE);
                             break;
                         case 7:
                        	 image8Up.setVisibility (View.VISIBLE);
                             break;
                         case 8:
                        	 image9Up.setVisibility (View.VISIBLE);
                             break;             
                         case 9:
                        	 image10Up.setVisibility (View.VISIBLE);
                             break;    
                         case 10:
                        	 image11Up.setVisibility (View.VISIBLE);
                             break;
                         case 11:
                        	 image12Up.setVisibility (View.VISIBLE);
                             break;
                         
                     }
                         
                     
            }
        });
        // Runs on the nineoldandroids animation classes imported above.
        animatorSet.start();
    }
	
	
	/**
	 * element pulsat:
	 * per a comprovar si han sortit els dos elements visibles amb el mateix index
	 */
	private void checkParejas(int elementPulsat)
	{
		Log.v("Parejas", "comprovarResultat()");
		// Only the positions of the current board are scanned: 6 at level 1, 8 at level 2 and 12
		// at level 3.
		int maxIndex = 6;
		
		if(nivell==2)
		{
			maxIndex=8;
		}
		else if(nivell==3)
		{
			maxIndex=12;
		}
		
		boolean correcto = false;
		int qttVisible = 0;
		int positionElement1 = -1;
		// -1 means "no position yet". positionElement2 is overwritten by each later match of the
		// scan, so with exactly two face-up unmatched cards it holds the higher index.
		int positionElement2 = -2;

		// Counts cards that are face up but not yet matched. Matched cards stay visible but are
		// excluded, so only the current attempt is counted.
		for(int i=0;i<maxIndex;i++)
		{
			ElementEmparejado element = listElements.get(i);
			//Si esta volteada i no esta completada el posem a la llista d'elements visibles
			if(element.isVisible()&& !element.isCompletado() ){
				if(qttVisible==0){
					positionElement1=i;
				}else{
					positionElement2=i;
				}
				qttVisible++;
			}
		}

		// Exactly two open cards form an attempt. Any other count, including the first card of a
		// pair, only re-enables the controls in the else branch.
		if(qttVisible==2)
		{
			Log.v("Parejas", "qttVisible==2");
			
			if(positionElement1!=-1 && positionElement2!=-1)
			{
				// A pair matches when both elements share the same tipo, even though they show
				// different pictures. Both are then marked completed, which removes them from all
				// later scans and taps.
				if(listElements.get(positionElement1).getTipo()==listElements.get(positionElement2).getTipo()){
					listElements.get(positionElement1).setCompletado(true);
					listElements.get(positionElement2).setCompletado(true);
					
					correcto=true;
				}
			}
			
			if(correcto)
			{
				
				// Example: three matches in a row give 3 % 3 == 0 and play a clip. A mismatch
				// after two matches resets the count to 0, so three more matches are needed.
				countCorrectosSpeach++;
				/**
				 * Iniciem so a cada num correctos
				 */
				if(countCorrectosSpeach%3==0)
				{
					/**
					 * Interval de correctos. 3,6,9.... 
					 */
					if(speachSounds!=null && !speachSounds.isPlaying())
					{
						// The clip plays only when no other voice clip is running, so messages
						// never overlap. The player object is replaced by the new clip.
						speachSounds=MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island2_game2_3_correct_moves.mp3")));	
						if(speachSounds!=null){
							speachSounds.start();
						}
					}
					
				}
				
				/**
				 * Iniciem so fx de l'element acertat
				 */
				playSoundCorrectoTipo(listElements.get(positionElement1).tipo);
				
				// Counts this attempt. The mismatch branch increments the same counter.
				counterCorrects++;
				aciertos.setText(""+counterCorrects);
				
				// Stored for startAnimationCorrecto, which places the hearts over these two
				// positions.
				elementCorrecto1=positionElement1;
				elementCorrecto2=positionElement2;
				/**
				 * Iniciem l'animació
				 */
				startAnimationCorrecto();
				Log.v("Parejas", "Parejas correcto");
				/**
				 * Comprovem si ha finalitzat el joc
				 */
				jocFinish = checkJocFinish();
				/**
				 * Si el joc ha acabat passem de nivell
				 */
				if(jocFinish)
				{
					// Waits 1500 ms so the hearts can play, then plays the victory sound and moves
					// on. Controls stay disabled across the level change until the new board has
					// faded in.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() 
						{
							Log.v("Turn", "turnElementsIncorrectos run");
							
							fxSounds.playSoundNotReady(4,R.raw.sfx_victoria);
							
							nextLevel();
						}
					}, 1500);
				}
				else
				{
					// After a match that does not end the level, play resumes after 1000 ms.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() 
						{
							
							/**
							 * Enable controls
							 */
							AppUtils.disableEnableControls(true, relTotal);
						}
					},1000);
				}
			}
			else
			{
				// A mismatch also counts as an attempt in the displayed counter.
				counterCorrects++;
				aciertos.setText(""+counterCorrects);
				
				// countErrores is never reset, so the clip plays at the 5th, 10th, 15th… mismatch
				// over the whole game. The match streak is cleared.
				countErrores++;
				countCorrectosSpeach=0;
				/**
				 * Indica que ha fet 5 errades
				 */
				if(countErrores%5==0){
					if(speachSounds!=null && !speachSounds.isPlaying())
					{
						speachSounds=MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island2_game2_5_wrong_moves.mp3")));
						if(speachSounds!=null){
							speachSounds.start();
						}
					}
				}
				
				Log.v("Parejas", "Parejas incorrecto");
				
				// Both cards stay open for now. turnElementsIncorrectos turns them back after a
				// delay and then restores the controls.
				turnElementsIncorrectos(positionElement1,positionElement2);
			}
			

		}
		/**
		 * Nomes hi ha una carta girada
		 */
		else
		{
			/**
			 * Enable controls
			 */
			AppUtils.disableEnableControls(true, relTotal);
			Log.v("Parejas", "qttVisible= "+qttVisible);
		}

	}
	
	
	
	/******* METODOS ANIMACIONS *************/


	/**
	 * La parella indicada es correcta, animem
	 */
	private void startAnimationCorrecto()
	{
		
		// Filled with the on-screen x and y of each matched card's Up view. Those values are then
		// used as margins for the heart overlays inside relTotal.
		int[] viewCoords1 = new int[2];
		int[] viewCoords2 = new int[2];
		
		// Maps the board index to its Up view. An index outside 0 to 11 leaves the coordinates at
		// 0,0.
		switch(elementCorrecto1){
		case 0:
			image1Up.getLocationOnScreen(viewCoords1);
			break;
		case 1:
			image2Up.getLocationOnScreen(viewCoords1);
			break;
		case 2:
			image3Up.getLocationOnScreen(viewCoords1);
			break;
		case 3:
			image4Up.getLocationOnScreen(viewCoords1);
			break;
		case 4:
			image5Up.getLocationOnScreen(viewCoords1);
			break;
		case 5:
			image6Up.getLocationOnScreen(viewCoords1);
			break;
		case 6:
			image7Up.getLocationOnScreen(viewCoords1);
			break;
		case 7:
			image8Up.getLocationOnScreen(viewCoords1);
			break;
		case 8:
			image9Up.getLocationOnScreen(viewCoords1);
			break;
		case 9:
			image10Up.getLocationOnScreen(viewCoords1);
			break;
		case 10:
			image11Up.getLocationOnScreen(viewCoords1);
			break;
		case 11:
			image12Up.getLocationOnScreen(viewCoords1);
			break;
		}
		
		switch(elementCorrecto2){
		case 0:
			image1Up.getLocationOnScreen(viewCoords2);
			break;
		case 1:
			image2Up.getLocationOnScreen(viewCoords2);
			break;
		case 2:
			image3Up.getLocationOnScreen(viewCoords2);
			break;
		case 3:
			image4Up.getLocationOnScreen(viewCoords2);
			break;
		case 4:
			image5Up.getLocationOnScreen(viewCoords2);
			break;
		case 5:
			image6Up.getLocationOnScreen(viewCoords2);
			break;
		case 6:
			image7Up.getLocationOnScreen(viewCoords2);
			break;
		case 7:
			image8Up.getLocationOnScreen(viewCoords2);
			break;
		case 8:
			image9Up.getLocationOnScreen(viewCoords2);
			break;
		case 9:
			image10Up.getLocationOnScreen(viewCoords2);
			break;
		case 10:
			image11Up.getLocationOnScreen(viewCoords2);
			break;
		case 11:
			image12Up.getLocationOnScreen(viewCoords2);
			break;
		}
		
		//Una imatge animada sobre cada carta de la parella
		final ImageView image1 = new ImageView(activity);
		final ImageView image2 = new ImageView(activity);
		/**
		 * Seteo la imagen
		 */
		image1.setImageDrawable(myAnimationDrawable1);
		image2.setImageDrawable(myAnimationDrawable2);

		// Each overlay is offsetCorrectes px larger than a card in both directions and shifted by
		// half that. Example: a 100×120 card at (200,300) gets a 150×170 overlay at margins
		// (175,275), centred on the card.
		int height = offsetCorrectes;
        //assignem tamany
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(image1Up.getWidth() + height), (int)(image1Up.getHeight() + height));//offsetCorrectes se la suma al width y height
        params.setMargins(viewCoords1[0]-(offsetCorrectes/2), viewCoords1[1]-(offsetCorrectes/2), 0, 0);
        image1.setLayoutParams(params); //causes layout update
        
        // The second overlay is also sized from image1Up, so both overlays take the size of the
        // position-1 card.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(image1Up.getWidth() + height), (int)(image1Up.getHeight() + height));//offsetCorrectes se la suma al width y height
        params2.setMargins(viewCoords2[0]-(offsetCorrectes/2), viewCoords2[1]-(offsetCorrectes/2), 0, 0);
        image2.setLayoutParams(params2); //causes layout update
        
        /**
         * We hide it while it is brought to the front
         */
		image1.setVisibility(View.INVISIBLE);
		// The overlays are hidden while they are added and raised, and are shown by the delayed
		// task below.
		image2.setVisibility(View.INVISIBLE);
		
        // Added last and brought to front, so the hearts draw above the cards.
        relTotal.addView(image1);
        relTotal.addView(image2);
        image1.bringToFront();
        image2.bringToFront();

		// After 300 ms the overlays are shown and the animations started.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() 
			{  
				try{
					/**
					 * Setted visible
					 */
					image1.setVisibility(View.VISIBLE);
					// The start calls are posted to each view's queue, so they run after the
					// overlays have become visible and been laid out.
					image2.setVisibility(View.VISIBLE);
					/**
					 * Starting animation post...
					 */
					image1.post(new Runnable() {
					    public void run() {
					    	if(myAnimationDrawable1!=null){
					    		myAnimationDrawable1.start();
					        }
					    }
					});
					
					image2.post(new Runnable() {
					    public void run() {
					    	if(myAnimationDrawable2!=null){
					    		myAnimationDrawable2.start();
					        }
					    }
					});
						/**
						 * Initing 1500 wait millis to reset the animation
						 */
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// 1500 ms after starting, the overlay images are cleared and both
								// drawables are stopped and rewound. The full sequence lasts 31
								// frames × 50 ms = 1550 ms.
								try{
									/**
									 * Borro les imatges
									 */	
									image1.setImageBitmap(null);
									image1.setBackgroundDrawable(null);
									image2.setImageBitmap(null);
									image2.setBackgroundDrawable(null);
									/**
									 * Stopeje de animationDraw
									 */
									myAnimationDrawable1.stop();
									myAnimationDrawable2.stop();
									/**
									 * Get Drawable and frame to 0 so we can start
									 * again
									 */
									myAnimationDrawable1.selectDrawable(0);
									// Rewinds to frame 0 so that the next match can start the
									// one-shot animation from the beginning.
									myAnimationDrawable2.selectDrawable(0);
								}catch(Exception e){
								}
								
							}
						}, 1500);
				}catch(Exception e){
				}
			}
		}, 300);
	}
	
	
	/**
	 * Built once in createAnimationDrawable and shared across every match of the game. Two
	 * instances exist because two overlays animate at the same time.
	 */
	AnimationDrawable myAnimationDrawable1;
	AnimationDrawable myAnimationDrawable2;
	/**
	 * Crea les animacions de cors
	 */
	private void createAnimationDrawable() 
	{
		// 31 frames (files 0002 to 0032), each held 50 ms. setOneShot(true) makes it stop on the
		// last frame instead of looping.
		AnimationDrawable newAnim = new AnimationDrawable ();

		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0002.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0003.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0004.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0005.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0006.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0007.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0008.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0009.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0010.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0011.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0012.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0013.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0014.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0015.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0016.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0017.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0018.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0019.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0020.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0021.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0022.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0023.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0024.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0025.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0026.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0027.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0028.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0029.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0030.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0031.png", "isla2/juego2/")), 50);
		newAnim.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0032.png", "isla2/juego2/")), 50);
		newAnim.setOneShot(true);

		// A second identical instance for the second overlay. A Drawable keeps only one callback
		// view at a time, so one instance cannot animate inside two ImageViews.
		AnimationDrawable newAnim2 = new AnimationDrawable ();
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0002.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0003.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0004.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0005.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0006.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0007.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0008.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0009.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0010.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0011.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0012.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0013.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0014.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0015.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0016.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0017.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0018.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0019.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0020.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0021.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0022.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0023.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0024.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0025.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0026.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0027.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0028.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0029.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0030.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0031.png", "isla2/juego2/")), 50);
		newAnim2.addFrame (new BitmapDrawable (getResources(), AppUtils.loadResourceFromObb("isla2_juego2_corazones0032.png", "isla2/juego2/")), 50);
		newAnim2.setOneShot(true);

		myAnimationDrawable1=newAnim;
		myAnimationDrawable2=newAnim2;
	}
	
	
	
	/******* METODOS *************/

	/**
	 * Passa al nivell seguent o finalitza el joc
	 */
	private void nextLevel()
	{
		// After level 3 the game ends. Otherwise the board grows to the next size.
		if(nivell==3)
		{
			finishGame();
		}
		else
		{
			nivell++;
			// Removes the old board views. gestorFlips then finds the new views by id under view.
			relCartes.removeAllViews();
			
			LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			
			if(nivell==2)
			{
				// Inflated with relCartes as the parent for its layout params, then added
				// explicitly.
				RelativeLayout relCartes8 = (RelativeLayout) layoutInflater.inflate(R.layout.isla2_game2_inflate_8_elements, relCartes, false);
				relCartes.addView(relCartes8);
				// Controls stay disabled while the new board is generated and faded in.
				AppUtils.disableEnableControls(false, relTotal);
			}else
			{
				RelativeLayout relCartes12 = (RelativeLayout) layoutInflater.inflate(R.layout.isla2_game2_inflate_12_elements, relCartes, false);
				relCartes.addView(relCartes12);
				AppUtils.disableEnableControls(false, relTotal);
			}
			
			/**
			 * Hem de tornar a generar els aleatoris segun nivell
			 */
			generateAleatoriElements();
			
			// Must run after generateAleatoriElements, because carregarImatges inside gestorFlips
			// reads listElements to set the face pictures.
			gestorFlips();
		}
	}
	
	
	/**
	 * donar la volta dels dos elements incorrectes de nou
	 */
	private void turnElementsIncorrectos(final int element1,final int element2)
	{
		// Turns back the two mismatched cards and clears their visible flag, so they can be tapped
		// again.
		Log.v("Turn", "turnElementsIncorrectos el1= "+element1 + "  - el2= "+element2);
		Handler handler = new Handler();
		// The 1000 ms delay leaves both faces visible long enough to be seen. Controls stay
		// disabled until the run below.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				/**
				 * element 1
				 */
				switch(element1){
				case 0:
					AnimationFactory.flipTransition(viewAnimator1, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				case 1:
					AnimationFactory.flipTransition(viewAnimator2, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				case 2:
					AnimationFactory.flipTransition(viewAnimator3, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				case 3:
					AnimationFactory.flipTransition(viewAnimator4, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				case 4:
					AnimationFactory.flipTransition(viewAnimator5, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				case 5:
					AnimationFactory.flipTransition(viewAnimator6, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				case 6:
					AnimationFactory.flipTransition(viewAnimator7, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				case 7:
					AnimationFactory.flipTransition(viewAnimator8, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				case 8:
					AnimationFactory.flipTransition(viewAnimator9, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				case 9:
					AnimationFactory.flipTransition(viewAnimator10, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				case 10:
					AnimationFactory.flipTransition(viewAnimator11, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				case 11:
					AnimationFactory.flipTransition(viewAnimator12, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element1).setVisible(false);
					break;
				}
				
				/**
				 * element 2
				 */
				switch(element2){
				case 0:
					AnimationFactory.flipTransition(viewAnimator1, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				case 1:
					AnimationFactory.flipTransition(viewAnimator2, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				case 2:
					AnimationFactory.flipTransition(viewAnimator3, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				case 3:
					AnimationFactory.flipTransition(viewAnimator4, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				case 4:
					AnimationFactory.flipTransition(viewAnimator5, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				case 5:
					AnimationFactory.flipTransition(viewAnimator6, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				case 6:
					AnimationFactory.flipTransition(viewAnimator7, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				case 7:
					AnimationFactory.flipTransition(viewAnimator8, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				case 8:
					AnimationFactory.flipTransition(viewAnimator9, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				case 9:
					AnimationFactory.flipTransition(viewAnimator10, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				case 10:
					AnimationFactory.flipTransition(viewAnimator11, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				case 11:
					AnimationFactory.flipTransition(viewAnimator12, AnimationFactory.FlipDirection.LEFT_RIGHT);
					listElements.get(element2).setVisible(false);
					break;
				}
				
				// The error sound plays as the cards turn back, at the volume value 20f passed to
				// the helper.
				fxSounds.playSoundNotReadyWithVolume(3,R.raw.sfx_accion_incorrecta,20f);
				
				/**
				 * Enable controls
				 */
				AppUtils.disableEnableControls(true, relTotal);
			}
		}, 1000);
	}
	
	/**
	 * per a mirar si ha acabat el joc, que tots estiguen compleats
	 */
	private boolean checkJocFinish()
	{
		// True only when every element of the current board is completed. An empty list also
		// yields true. The local variable shadows the jocFinish field.
		boolean jocFinish = true;

		for(ElementEmparejado element : listElements)
		{
			if(!element.isCompletado()){
				jocFinish = false;
				break;
			}
		}
		return jocFinish;
	}
	
	
	/******* METODOS IMATGES I DIBUIXAT DE LES IMATGES ALEATORIAMENT *************/

	/**
	 * Per a carregar les imatges que es les cares de detras de la carta segons la imatge (inner image)
	 * que genere l'algorisme
	 */
	private void carregarImatges()
	{
		// Applies the face picture to each board position in list order. Positions beyond the
		// current board are not touched.
		for(int i = 0; i< listElements.size();i++)
		{
			ElementEmparejado el = listElements.get(i);
			setImagen(i,el);
		}
	}
	
	/**
	 * Posa la imatge de l'element a la carta de la posicio i
	 */
	private void setImagen(int i, ElementEmparejado el)
	{
		// Maps index i to its Down view. An index above 11 sets nothing.
		switch(i)
		{
		case 0: 
			image1Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		case 1: 
			image2Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		case 2: 
			image3Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		case 3: 
			image4Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		case 4: 
			image5Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		case 5: 
			image6Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		case 6: 
			image7Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		case 7: 
			image8Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		case 8: 
			image9Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		case 9: 
			image10Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		case 10: 
			image11Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		case 11: 
			image12Down.setImageBitmap(getImageByTipo(el.getTipo(), el.isPadre()));
			break;
		}
	}
	
	
	/**
	 * obtenim els bitmaps segons el tipo...
	 */
	private Bitmap getImageByTipo(int tipo,boolean isMadre)
	{
		// isMadre true selects the _m file and false selects the _h file. The caller passes the
		// element's isPadre, which differs between the two cards of a pair.
		Bitmap bitmap;
		switch(tipo){
		case 1: 
			if(isMadre){
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta1_m.png","isla2/juego2/");
			}else{
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta1_h.png","isla2/juego2/");
			}
			break;
		case 2: 
			if(isMadre){
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta2_m.png","isla2/juego2/");
			}else{
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta2_h.png","isla2/juego2/");
			}
			break;
		case 3: 
			if(isMadre){
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta3_m.png","isla2/juego2/");
			}else{
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta3_h.png","isla2/juego2/");
			}
			break;
		case 4: 
			if(isMadre){
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta4_m.png","isla2/juego2/");
			}else{
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta4_h.png","isla2/juego2/");
			}
			break;
		case 5: 
			if(isMadre){
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta5_m.png","isla2/juego2/");
			}else{
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta5_h.png","isla2/juego2/");
			}
			break;
		case 6: 
			if(isMadre){
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta6_m.png","isla2/juego2/");
			}else{
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta6_h.png","isla2/juego2/");
			}
			break;

		case 7: 
			if(isMadre){
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta7_m.png","isla2/juego2/");
			}else{
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta7_h.png","isla2/juego2/");
			}
			break;

		case 8: 
			if(isMadre){
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta8_m.png","isla2/juego2/");
			}else{
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta8_h.png","isla2/juego2/");
			}
			break;

		// A type outside 1 to 8 falls back to the type-1 pictures.
		default:
			if(isMadre){
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta1_m.png","isla2/juego2/");
			}else{
				bitmap = AppUtils.loadResourceFromObb("isla2_juego2_carta1_h.png","isla2/juego2/");
			}
			break;
		}
		return bitmap;
	}
	
	/**
	 * Finalitza el juego
	 */
	private void finishGame()
	{
		// Ending sounds depend on the error total: fewer than 5 mismatches over all levels play
		// the victory effect and the winning clip; otherwise the defeat effect and the general
		// ending clip.
		activity.trackPage("/WhereIsMama/end");

		// Both branches pick the same sounds. A clip still playing is stopped first, so the ending
		// clip does not overlap it. If speachSounds is null, neither the effect nor the clip
		// plays.
		if(speachSounds!=null && !speachSounds.isPlaying())
		{
			//Depen de l'error n'hi ha un o un altre
			if(countErrores<5){
				fxSounds.playSoundNotReady(1,R.raw.sfx_victoria);
				speachSounds=MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island2_game2_5_game_won_no_fails.mp3")));
			}else{
				fxSounds.playSoundNotReady(1,R.raw.sfx_derrota);
				speachSounds=MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
			}
		}
		else if(speachSounds!=null && speachSounds.isPlaying()){
			speachSounds.stop();
			//Depen de l'error n'hi ha un o un altre
			if(countErrores<5){
				fxSounds.playSoundNotReady(1,R.raw.sfx_victoria);
				speachSounds=MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"island2_game2_5_game_won_no_fails.mp3")));
			}else{
				fxSounds.playSoundNotReady(1,R.raw.sfx_derrota);
				speachSounds=MediaPlayer.create(activity,Uri.fromFile(new File(activity.getPathSounds()+"intro_general_game_finished.mp3")));
			}
		}
		// create may return null for a missing file, in which case no ending clip plays.
		if(speachSounds!=null){
			speachSounds.start();
		}
		/**
		 * Create the gameResultado
		 */
		Log.v("Resultado", "finishGame");
		/**
		 * Guardem el resultat en el objecte resultado
		 */
		GameResultado resultado = new GameResultado();
		/**
		 * Seteo el id_hijo, id_padre, id_juego y resultado
		 */
		if(activity.getChildActual()!=null){
			// "-" stands in for a missing child or a missing stored customer id.
			resultado.setId_hijo(activity.getChildActual().getId_child());
		}else{
			resultado.setId_hijo("-");
		}
		
		// The parent id is the "customerId" preference when it is present and non-empty.
		if(!TextUtils.isEmpty(activity.getUtils().getSharedPreferences().getString("customerId", ""))){
			resultado.setId_padre(activity.getUtils().getSharedPreferences().getString("customerId", ""));
		}else{
			resultado.setId_padre("-");
		}
		
		// The game is identified as "22" in the stored result.
		resultado.setId_juego("22");
		
		// The result saved is the attempt count (matches plus mismatches over all three levels),
		// not only the matches.
		resultado.setResultado(counterCorrects+"");
		
		resultado.setFecha(AppUtils.getTimeStamp());
		
		/**
		 * Insertem el resultat en la db
		 */
		boolean isRecord = activity.getDatabase().insertNewResultado(resultado);

		// The record flag returned by insertNewResultado is passed to the end popup together with
		// the result.
		activity.showPopupEndGame(isRecord, resultado,0);
		
	}
	
	
	
	/******* PAUSA ******************************/
	private void showPopupPause()
	{
		// Builds the pause popup over the game. The board controls were already disabled by the
		// pause button.
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with relTotal's layout params but not attached. addView at the end attaches it
		// once all listeners are set.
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

		textResume.setText(activity.getString(R.string.dinoadventures_popuppausa_resume)+" ");
		text_restart.setText(activity.getString(R.string.dinoadventures_popuppausa_restart)+" ");
		text_exit.setText(activity.getString(R.string.dinoadventures_popuppausa_exit)+" ");

		RelativeLayout btn_resume = (RelativeLayout) popupPause.findViewById(R.id.btn_resume);
		// Resume removes the popup, clears isPaused and re-enables the board controls.
		btn_resume.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(popupPause!=null){
					AppUtils.unbindDrawables(popupPause);
				}
				activity.playPopSound();
				relTotal.removeView(popupPause);
				isPaused=false;
				// Re-enables the controls that the pause button disabled.
				AppUtils.disableEnableControls(true, relTotal);
			}

		});
		RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
		// Restart replaces this fragment with a new instance of the game.
		btn_restart.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(popupPause!=null){
					AppUtils.unbindDrawables(popupPause);
				}
				// The new instance skips the cover layout and intro clip and goes straight to
				// startTutorial on its first layout pass.
				activity.setLoadPortadaGame(false);
				activity.playPopSound();
				relTotal.removeView(popupPause);
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Game2()).commit();
			}

		});
		RelativeLayout btn_exit = (RelativeLayout) popupPause.findViewById(R.id.btn_exit);
		// Exit leaves the game for the island-2 map.
		btn_exit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(popupPause!=null){
					AppUtils.unbindDrawables(popupPause);
				}
				activity.playPopSound();
				relTotal.removeView(popupPause);
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Mapa()).commit();
			}

		});
		
		// Added last, so it draws above the board.
		relTotal.addView(popupPause);

	}
	
	
	/****************************************************************************
	 *
	 *  						SONIDOS
	 ****************************************************************************/

	private void playSoundCorrectoTipo(int tipo)
	{
		// Plays the effect for the matched type. Only types 1, 2, 3, 5 and 8 have a case, so a
		// match of any other type plays no type sound.
		switch(tipo){
		case 1: 
			/**
			 * Girafa
			 */
			fxSounds.playSoundNotReady(5,R.raw.sfx_jirafa);
			break;
		case 2:
			/**
			 * Elephant
			 */
			fxSounds.playSoundNotReady(6,R.raw.sfx_elefante);
			break;
		case 3:
			/**
			 * rinoceront
			 */
			fxSounds.playSoundNotReady(6,R.raw.sfx_rino);
			break;
		case 5:
			/**
			 * loro
			 */
			fxSounds.playSoundNotReady(6,R.raw.sfx_loro);
			break;
		case 8:
			/**
			 * mico
			 */
			fxSounds.playSoundNotReady(6,R.raw.sfx_mono);
			break;
		}
	}
	
	
	/******* CATCH DEL JOC **********************/
	private void catchExceptions(){
		// Used when startGame throws: the game is abandoned for the island menu.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
	}
	
	
	/******* ON DESTROYS **********************/
	@Override
	public void onDestroyView() {
		// Releases the sounds and bitmaps when the view goes away. The try covers MediaPlayer
		// calls made in an invalid state.
		super.onDestroyView();
		try{
			/**
			 * stop and release sound
			 */
			if(fxSounds!=null){
				fxSounds.stopReleaseSound();
			}
			// Each MediaPlayer is stopped and released here only while it is playing.
			if(mpLargeSounds1!=null && mpLargeSounds1.isPlaying()){
				mpLargeSounds1.stop();
				mpLargeSounds1.release();
			}
			if(speachSounds!=null && speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds.release();
			}
		}catch(Exception e){
		}
		
		// Unbinds the drawables under relTotal, which covers the boards, overlays and any popup
		// still attached.
		if(relTotal!=null){
			AppUtils.unbindDrawables(relTotal);
		}
	}
}

/*
 * Runs the imitating-animals game screen: an intro voice plays, then the OK button of an alert
 * starts a frame-by-frame JPEG animation drawn into one ImageView, with voice and effect sounds.
 * Control moves through playAnimation, which picks the frame range for the current fase, and
 * runnableFrames, which draws frames on a Handler and calls newFase when a range ends. fase counts
 * 1 to 8 within each of three loops (wolf, lion, monkey), and after the third loop endGame stores
 * a record. isVisible gates the whole chain and is cleared in onDestroyView, and one MediaPlayer
 * field is shared and replaced between clips.
 */
package com.garleno.isla5.brave;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.pack.OutlineTextViewPortada;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fragment_Isla5_Brave extends Fragment {

	MainActivity activity;
	View view;
	/**
	 * Shared player for the intro, voice and effect clips; each later clip replaces the one held
	 * here.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	ImageView portada;
	OutlineTextViewPortada titulo1;

	RelativeLayout relTotal;

	private boolean isVisible=false;

	/**
	 * Step within the current loop, 1 to 8; startBrave sets it to 0 so that the first newFase
	 * makes it 1.
	 */
	int fase = 1;
	/**
	 * Which animal the current pass imitates: 1 wolf, 2 lion, 3 monkey, the same order as
	 * listAnimals.
	 */
	int loop = 1;

	/**
	 * 1000/12 truncates to 83 ms, about 12 frames per second; runnableFrames uses the same 83 as a
	 * literal.
	 */
	long frameRate = (long) ((1000f/12f));  
	long lastTime=0;
	long startTime=0;

	/**
	 * runnableFrames increments indexFrame before drawing, so the first frame drawn is one past
	 * the start passed to startFrameAnimation.
	 */
	int indexFrame = 0;
	int maxIndexFrame = 0;

	/**
	 * Asset subfolder and file prefix of the current range, joined with the zero-padded index to
	 * build each frame path.
	 */
	String folderFrame = "";
	String startFrameName = "";

	Handler handlerFrames = new Handler();


	
	
	/**
	 * Filled with wolf, lion and monkey entries whose six indices equal the ranges hard-coded in
	 * playAnimation for fases 5, 6 and 7.
	 */
	List<Animals> listAnimals = new ArrayList<Animals>();



	public Fragment_Isla5_Brave(){

	}



	/**
	 * Inflates the layout, shows the idle cover frame and title, and plays the intro voice; the
	 * game sequence starts only after the intro ends and OK is pressed.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_isla5_brave, container, false);

		activity = (MainActivity)getActivity();
		activity.trackPage("/braves/ImitatingAnimals");
		
		activity.setNumFragment(2);
		activity.setInBrave(true);
		activity.downVolumeInsideGames(true);

		//CONTAINER
		relTotal = (RelativeLayout)view.findViewById(R.id.containerbrave);

		//TITLE
		titulo1 = (OutlineTextViewPortada)view.findViewById(R.id.titulo_portada1);
		titulo1.setTypeface(activity.getUtils().getTipoCN());
		// The leading space is part of the displayed title, which is upper-cased in the device's
		// default locale.
		titulo1.setText(" "+activity.getString(R.string.dinoadventures_portada_brave5_text1).toUpperCase(Locale.getDefault()));

		//PORTADA
		portada = (ImageView)view.findViewById(R.id.portada);
		// Static frame shown until the animation starts, loaded from the idle folder through
		// loadResourceFromObb.
		portada.setImageBitmap(AppUtils.loadResourceFromObb("idle_00024.jpg", "isla5/brave/" + "idle" + "/"));

		// Reproduce el dialogo de voz de la brave
		speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
				+ "island5_brave_intro.mp3")));
		// MediaPlayer.create returns null when the file cannot be prepared, so the alert is shown
		// at once instead of waiting for a completion that would never come.
		if (speachSounds != null) {
			speachSounds.start();
			speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						// The intro player is freed before the alert opens; errors are ignored so
						// the alert still appears.
						mp.release();
					} catch (Exception e) {
					}
					showPopupInfo();
				}
			});
		} else {
			showPopupInfo();
		}

		//BOTON ATRAS
		ImageView btn_atras = (ImageView)view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				activity.playPopSound();
				// Replacing this fragment with the island map triggers onDestroyView, which stops
				// the animation and sounds.
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla5_Mapa()).commit();
			}
		});


		//WOLF
		
		Animals anim = new Animals();
		anim.setPre(114);
		anim.setFiPre(120);
		anim.setAnim(164);
		anim.setFiAnim(179);
		anim.setPost(116);
		anim.setFiPost(122);
		
		listAnimals.add(anim);
		
		//LEON
		
		anim = new Animals();
		anim.setPre(86);
		anim.setFiPre(92);
		anim.setAnim(122);
		anim.setFiAnim(142);
		anim.setPost(76);
		anim.setFiPost(82);
		
		listAnimals.add(anim);
		
		//MONKEY
		
		anim = new Animals();
		anim.setPre(103);
		anim.setFiPre(107);
		anim.setAnim(143);
		anim.setFiAnim(163);
		anim.setPost(98);
		anim.setFiPost(102);
		
		listAnimals.add(anim);
		

		return view;
	}



	//--------------------------------------------------------------------------
	//--POPUP INFORMACION-------------------------------------------------------
	//--------------------------------------------------------------------------

	private void showPopupInfo(){
		// The OK button is found through activity.findViewById, not through this fragment's view.
		activity.callAlert(activity.getString(R.string.dinoadventures_brave_alertatext));

		OutlineTextView titOk = (OutlineTextView)activity.findViewById(R.id.textbtn_ok);
		titOk.setTypeface(activity.getUtils().getTipoCN());
		titOk.setText(activity.getString(R.string.dinoadventures_animalescategories_btnaceptar));
		RelativeLayout btn_ok = (RelativeLayout)activity.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				activity.closeAlertTwoMessages();

				// Any exception while starting the sequence goes straight to endGame, so a record
				// is still saved and the end popup shown.
				try{
					startBrave();
				}catch (Exception e) {
					endGame();
				}


			}
		});

	}


	//--------------------------------------------------------------------------
	//--COMIENZO JUEGO----------------------------------------------------------
	//--------------------------------------------------------------------------

	private void startBrave(){
		// isVisible must be true before the first frame is scheduled, or runnableFrames stops on
		// its first run.
		isVisible = true;
		titulo1.setVisibility(View.GONE);

		fase = 0;
		loop = 1;
		newFase();

	}// FIN startBrave.


	//--------------------------------------------------------------------------
	//--ANIMACIONES-------------------------------------------------------------
	//--------------------------------------------------------------------------

	private void newFase(){
		// Each call advances exactly one fase; the only other changes are the reset to 0 in
		// startBrave and the jump back to 1 in fase 8.
		fase++;
		playAnimation();
	} // --FIN newFase().


	/**
	 * Starts the work for the current fase and loop; animated fases end with runnableFrames
	 * calling newFase, which calls back here, so each step leads to the next.
	 */
	private void playAnimation(){

		if(isVisible){

			// Per loop: 1 listen transition then the animal effect, 2 question with locution, 3
			// transition, 4 invite with voice, 5 lead-in to the animal, 6 animal with its effect,
			// 7 return to idle, 8 next loop.
			switch (fase) {
			case 1: //TRANSICION INICIAL
				startFrameAnimation("trans_idle_listen", "trans_idle_listen_", 28, 36);
				break;
			case 2: 
				startFrameAnimation("question", "question_", 9, 19);
				startLocutionSound();
				break;
			case 3:
				startFrameAnimation("trans_listen_invite", "trans_question_invite_", 43, 47);
				break;
			case 4: 
				startFrameAnimation("invite", "invite_", 52, 72);
				startVoiceAfterAnimal();
				break;
			case 5:
				
				if(loop==1){
					startFrameAnimation("trans_idle_wolf", "trans_idle_wolf_", 114, 120);
				}else if(loop==2){
					startFrameAnimation("trans_idle_lion", "trans_idle_leon_", 86, 92);
				}else if(loop==3){
					startFrameAnimation("trans_idle_monkey", "trans_idle_monkey_", 103, 107);
				}
				break;
			case 6: 
				
				if(loop==1){
					startFrameAnimation("wolf", "wolf_", 164, 179);
				}else if(loop==2){
					startFrameAnimation("lion", "lion_", 122, 142);
				}else if(loop==3){
					startFrameAnimation("monkey", "monkey_", 143, 163);
				}
				// Passing false means the effect does not advance the fase; the end of the frame
				// run moves on to fase 7.
				playListenFx(false);
				break;
			case 7: 
				
				if(loop==1){
					startFrameAnimation("trans_wolf_idle", "trans_wolf_idle_", 116, 122);
				}else if(loop==2){
					startFrameAnimation("trans_lion_idle", "trans_leon_idle_", 76, 82);
				}else if(loop==3){
					startFrameAnimation("trans_monkey_idle", "trans_monkey_idle_", 98, 102);
				}
				break;
			// Fase 8 draws nothing: it bumps loop and either ends once loop reaches 4 after the
			// monkey or restarts at fase 1 directly, without going through newFase.
			case 8: //FIN
				loop++;
				if(loop > 3){
					endGame();
				}else{
					fase = 1;
					playAnimation();
				}
				break;

			default:
				break;

			}// - END SWITCH


		} // --END IF.

	} // - END playAnimation.
	
	
	
	
	//--------------------------------------------------------------------------
	//--SONIDOS-----------------------------------------------------------------
	//--------------------------------------------------------------------------
	
	private void playListenFx(boolean newFase){
		
		// Frees the previous clip first; loop picks the effect, and a value outside 1 to 3 leaves
		// the player null.
		releaseSpeachSounds();
		switch (loop) {
		case 1: speachSounds = MediaPlayer.create(activity, R.raw.island5_brave_wolf_sfx);
			break;
		case 2: speachSounds = MediaPlayer.create(activity, R.raw.island5_brave_lion_sfx);
				break;
		case 3: speachSounds = MediaPlayer.create(activity, R.raw.island5_brave_monkey_sfx);
				break;

		}
		
		try{
			if (speachSounds != null) {
				speachSounds.start();
				// With the flag set, the next fase starts only when this effect finishes; that is
				// the case after the fase 1 animation.
				if(newFase){
					speachSounds.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							newFase();
							
						}
					});
				}
			} else if (newFase) {
				// No player could be created, so the sequence advances at once instead of waiting
				// for a completion.
				newFase();
			}
		}catch (Exception e) {
			// A failure while starting the clip also advances, whatever the flag.
			newFase();
		}
		
		
	}

	/**
	 * Releases the shared player only when it is not playing, and always sets the field to null
	 * until a new clip is created.
	 */
	private void releaseSpeachSounds() {
		try {
			if (speachSounds != null && !speachSounds.isPlaying()) {
				speachSounds.release();
			}
		} catch (Exception e) {
		}
		speachSounds = null;
	}
	
	/**
	 * Plays the dino voice during the fase 4 invite animation; failures are ignored and the
	 * sequence keeps going on frame timing.
	 */
	private void startVoiceAfterAnimal(){
		releaseSpeachSounds();
		try{
			speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
					+ "island5_brave_voicedino_after_animal.mp3")));
			if (speachSounds != null) {
				speachSounds.start();
			}
		}catch (Exception e) {
		
		}
	}
	
	
	/**
	 * Plays the current animal's question clip during fase 2; like the invite voice, it has no say
	 * in when the next fase starts.
	 */
	private void startLocutionSound(){
		
		releaseSpeachSounds();
		switch (loop) {
		case 1: speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
				+ "island5_brave_wolf_2.mp3")));
			break;
		case 2: speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
				+ "island5_brave_lion_2.mp3")));
				break;
		case 3: speachSounds = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds()
				+ "island5_brave_monkey_2.mp3")));
				break;

		}
		
		try{
			if (speachSounds != null) {
				speachSounds.start();
			}
		}catch (Exception e) {
		
		}
		
	}


	//--------------------------------------------------------------------------
	//--FRAME BY FRAME----------------------------------------------------------
	//--------------------------------------------------------------------------

	private void startFrameAnimation(String folder, String fileName, int firstIndex, int endIndex){

		// Delay before the first frame of a new range, 80 ms, close to the 83 ms frame period.
		long co = 80;

		this.folderFrame = folder;
		this.startFrameName = fileName;
		// firstIndex itself is never drawn: runnableFrames increments first, so (28, 36) shows
		// frames 29 to 36, eight frames.
		this.indexFrame = firstIndex;
		this.maxIndexFrame = endIndex;

		handlerFrames.postDelayed(this.runnableFrames, co);

	}// end startFrameAnimation

	/**
	 * Draws one frame per run and reposts itself until indexFrame passes maxIndexFrame, then hands
	 * control to the next fase.
	 */
	private Runnable runnableFrames = new Runnable()
	{                                          
		@Override
		public void run() {

			// When isVisible is false, as after onDestroyView, the run draws nothing and does not
			// repost, which ends the chain.
			if(isVisible){

				// The timing window covers only loading and setting the frame bitmap.
				startTime = System.currentTimeMillis();

				indexFrame++;
				if(indexFrame <= maxIndexFrame){

					// Pads the index to five digits, so 5 gives 00005, 42 gives 00042 and 120
					// gives 00120; prefix question_ with index 10 loads question_00010.jpg from
					// isla5/brave/question/.
					if (indexFrame < 10)
						portada.setImageBitmap(AppUtils.loadResourceFromObbFast(startFrameName + "0000" + indexFrame + ".jpg", "isla5/brave/" + folderFrame + "/"));
					else if(indexFrame >= 100)
						portada.setImageBitmap(AppUtils.loadResourceFromObbFast(startFrameName + "00" + indexFrame + ".jpg", "isla5/brave/" + folderFrame + "/"));
					else
						portada.setImageBitmap(AppUtils.loadResourceFromObbFast(startFrameName + "000" + indexFrame + ".jpg", "isla5/brave/" + folderFrame + "/"));


					long endTime = System.currentTimeMillis();

					long diference = endTime - startTime;
					Log.v("RateBrave", "RateBrave diferencia= " + diference);
					// Subtracts the load time from the 83 ms period: a 30 ms load gives a 53 ms
					// delay, and a load over 83 ms is clamped to 0 so the next frame is posted at
					// once.
					long offset = 83 - (diference);
					if (offset<0) offset=0;
					Log.v("RateBrave", "RateBrave offset= " + offset);

					handlerFrames.postDelayed(runnableFrames, offset);

				}else{
					//FIN ANIMACION
					handlerFrames.removeCallbacks(runnableFrames);
					
					// After the fase 1 transition, the animal effect plays first and advances on
					// completion; every other fase advances as soon as its frames end.
					if(fase != 1){
						newFase();
					}else{
						playListenFx(true);
					}

				}

			}else{
				//DETENEMOS LA ANIMACION
				handlerFrames.removeCallbacks(runnableFrames);
			}

		}
	};// end runnableFrames


	

	//--------------------------------------------------------------------------
	//--FIN DE JUEGO------------------------------------------------------------
	//--------------------------------------------------------------------------

	private void endGame(){

		//INSERTAMOS EN LA BBDD CONSTANCIA DE LA REALIZACION DEL JUEGO
		GameResultado data = new GameResultado();
		// Without a current child, the record is stored with the id "-".
		if(activity.getChildActual()!=null) data.setId_hijo(activity.getChildActual().getId_child());
		else data.setId_hijo("-");
		// Game id 5 with a timestamp is inserted through insertNewBrave before the end popup.
		data.setId_juego("5");
		data.setFecha(AppUtils.getTimeStamp());
		activity.getDatabase().insertNewBrave(data);

		// Stops the shared player before the end popup is shown.
		stopSounds();
		activity.showPopupEndGame(false, null, 0);

	}// end endGame.

	
	/**
	 * Stops and releases the shared player only if it is playing; the field keeps its reference.
	 */
	private void stopSounds() {
		try {
			if (speachSounds != null && speachSounds.isPlaying()) {
				speachSounds.stop();
				speachSounds.release();
			}
		} catch (Exception e) {
		}
	}
	


	//--------------------------------------------------------------------------
	//--DESTROY-----------------------------------------------------------------
	//--------------------------------------------------------------------------

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clearing isVisible makes the next pending runnableFrames run stop and turns later
		// playAnimation calls into no-ops.
		isVisible = false;

		//LIBERAR MEMORIA DE LA VISTA
		if (relTotal!=null) {
			AppUtils.unbindDrawables(relTotal);
		}

		stopSounds();
	}




}

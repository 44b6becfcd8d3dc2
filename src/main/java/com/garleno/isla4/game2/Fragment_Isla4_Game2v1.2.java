package com.garleno.isla4.game2;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Fragment_Isla4_Game2v1 extends Fragment {
	MainActivity p;
	View view;
	RelativeLayout relTotal;
	RelativeLayout relMuestra;
	private boolean isShowMuestra=false;
	OutlineTextView textMuestra;
	int indexMuestra=3;
	Handler handlerMuesta=new Handler();
	private SoundManagerFfx fxSounds=new SoundManagerFfx();
	
	private boolean firstTime=true;
	
	/**
	 * The countdown restarts at 3 every time the popup opens, and the first tick is posted one
	 * second later.
	 */
	private void showMuestra(){		
		isShowMuestra=true;
		//Iniciamos los valores al momento de mostrar el popup
		indexMuestra=3;
		textMuestra.setText(""+indexMuestra);
		ImageView muestra=(ImageView)view.findViewById(R.id.muestra);
		muestra.setImageBitmap(getBitmapMuestraGran());
		ImageView fondoPopup=(ImageView)view.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png","general/"));
		relMuestra.setVisibility(View.VISIBLE);
		handlerMuesta.postDelayed(runnableMuestra, 1000);
		
	}
	
	private void finishMuestra(){
		// Pending ticks are removed first so runnableMuestra cannot run after the popup is hidden.
		handlerMuesta.removeCallbacks(runnableMuestra);
		relMuestra.setVisibility(View.GONE);
		ImageView muestra=(ImageView)view.findViewById(R.id.muestra);
		// Clearing both images drops the references to the large popup bitmaps while the popup is
		// not shown.
		muestra.setImageBitmap(null);
		ImageView fondoPopup=(ImageView)view.findViewById(R.id.fondo_popup);
		fondoPopup.setImageBitmap(null);
		isShowMuestra=false;
		AppUtils.disableEnableControls(true, relTotal);
	}
	
	//El int se usa para fijarnos si se cambia de nivel o repite tipo general
	int tipoGeneralActual=0;
 	
	/**
	 * A copy-on-write list lets the list be iterated while elements are removed from it, without a
	 * ConcurrentModificationException.
	 */
	List<Integer> listElementsToGet=new CopyOnWriteArrayList<Integer>();
	
	int qttElementsCorrectesByFase=0;
	
  	/**
  	 * Large poster for the sample popup. Any type outside 1..6, including the initial 0, falls
  	 * back to the gladiator image.
  	 */
  	private Bitmap getBitmapMuestraGran(){
		Bitmap bitmap=null;		
			switch (tipoGeneralActual) {
			case 1:
				bitmap= AppUtils.loadResourceFromObb("poster_gladiador_gran.png","isla4/juego2/1/");
				break;
			case 2:
				bitmap= AppUtils.loadResourceFromObb("poster_heroe_gran.png","isla4/juego2/1/");
				break;
			case 3:
				bitmap= AppUtils.loadResourceFromObb("poster_payaso_gran.png","isla4/juego2/1/");
				break;
			case 4:
				bitmap= AppUtils.loadResourceFromObb("poster_pirata_gran.png","isla4/juego2/1/");
				break;
			case 5:
				bitmap= AppUtils.loadResourceFromObb("poster_robot_gran.png","isla4/juego2/1/");
				break;
			case 6:
				bitmap= AppUtils.loadResourceFromObb("poster_vaquero_gran.png","isla4/juego2/1/");
				break;
			default:
				bitmap= AppUtils.loadResourceFromObb("poster_gladiador_gran.png","isla4/juego2/1/");
				break;
			}		
		return bitmap;	
	}
		 
	 
	ImageView poster;
	 
	MediaPlayer speachSounds= new MediaPlayer();
	
	/**
	 * The poster is set before any sound, so a failing sound never leaves the old poster showing.
	 */
	private void setNewPoster(){
		poster.setImageBitmap(getBitmapPoster());		
		
		//Tocamos el sonido de nuevo nivel (no la primera vez)
		try{
			// The new-level sound is skipped for the very first poster, which is the start of the
			// game rather than a level change.
			if(!firstTime){ 
				if(speachSounds!=null && !speachSounds.isPlaying()){
					speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_new_level.mp3")));
				}
				speachSounds.start();
			}
			firstTime=false;
		}catch(Exception e){
			
		}
		
		//Tocamos el sonido de aparicion del personaje
		try{ 
				switch (tipoGeneralActual) {
				case 1:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_gladiator_appear);
					break;
				case 2:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_superhero_appear);
					break;
				case 3:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_clown_appear);
					break;
				case 4:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_pirate_appear);
					break;
				case 5:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_robot_appear);
					break;
				case 6:
					fxSounds.playSoundNotReady(1, R.raw.isla4_juego2_cowboy_appear);
					break;
				default: 
					break;
				} 
		}catch(Exception e){
		}
	  
		
		//Tocamos el sonido de "AQUI ESTA .... !"
		try{			
			switch (tipoGeneralActual) {
			case 1:
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_gladiador.mp3")));
				break;
			case 2:
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_heroe.mp3")));
				break;
			case 3:
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_payaso.mp3")));
				break;
			case 4:				
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_pirata.mp3")));
				break;
			case 5:
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_robot.mp3")));
				break;
			case 6:	
				speachSounds=MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds()+"island4_game2_vaquero.mp3")));
				break;
			default:
				break;
			}	
			speachSounds.start();
		}catch(Exception e){
			
		}
		
		
	}
	
  	/**
  	 * Small poster for the game screen, with the same gladiator fallback as getBitmapMuestraGran.
  	 */
  	private Bitmap getBitmapPoster(){
		Bitmap bitmap=null;		
			switch (tipoGeneralActual) {
			case 1:
				bitmap= AppUtils.loadResourceFromObb("poster_gladiador.png","isla4/juego2/1/");
				break;
			case 2:
				bitmap= AppUtils.loadResourceFromObb("poster_heroe.png","isla4/juego2/1/");
				break;
			case 3:
				bitmap= AppUtils.loadResourceFromObb("poster_payaso.png","isla4/juego2/1/");
				break;
			case 4:
				bitmap= AppUtils.loadResourceFromObb("poster_pirata.png","isla4/juego2/1/");
				break;
			case 5:
				bitmap= AppUtils.loadResourceFromObb("poster_robot.png","isla4/juego2/1/");
				break;
			case 6:
				bitmap= AppUtils.loadResourceFromObb("poster_vaquero.png","isla4/juego2/1/");
				break;
			default:
				bitmap= AppUtils.loadResourceFromObb("poster_gladiador.png","isla4/juego2/1/");
				break;
			}		
		return bitmap;	
	}
	  
	/**
	 * Picks a new character type, never the same one twice in a row, and refills the elements the
	 * player has to find. On the first call tipoGeneralActual is 0, so the first draw is always
	 * accepted.
	 */
	private void selectNewTipoGeneral(){ 
		int newTipo=AppUtils.getRandom(1, 6);
		while(newTipo==tipoGeneralActual){
			newTipo=AppUtils.getRandom(1, 6);
		}
		tipoGeneralActual=newTipo;
		
		// Cleared before refilling so no ids from the previous type remain.
		listElementsToGet.clear();
		//Llenamos todos los elementos que podemos encontrar para ese tipo general
		switch (tipoGeneralActual) {
		case 1:
			qttElementsCorrectesByFase=6;
			//gladiador
			listElementsToGet.add(11);
			listElementsToGet.add(12);
			listElementsToGet.add(13);
			listElementsToGet.add(14);
			listElementsToGet.add(15);
			listElementsToGet.add(16);
			break;
		case 2:
			//heroe
			qttElementsCorrectesByFase=6;
			listElementsToGet.add(21);
			listElementsToGet.add(22);
			listElementsToGet.add(23);
			listElementsToGet.add(24);
			listElementsToGet.add(25);
			listElementsToGet.add(26);
			break;
		case 3:
			//payaso
			qttElementsCorrectesByFase=5; 
			listElementsToGet.add(31);
			listElementsToGet.add(32);
			listElementsToGet.add(33);
			listElementsToGet.add(34);
			listElementsToGet.add(35);
			break;
		case 4:
			qttElementsCorrectesByFase=6;
			//pirata
			listElementsToGet.add(41);
			listElementsToGet.add(42);
			listElementsToGet.add(43);
			listElementsToGet.add(44);
			listElementsToGet.add(45);
			listElementsToGet.add(46);
			break;
		case 5:
			qttElementsCorrectesByFase=7;
			//robot
			listElementsToGet.add(51);
			listElementsToGet.add(52);
			listElementsToGet.add(53);
			listElementsToGet.add(54);
			listElementsToGet.add(55);
			listElementsToGet.add(56);
			listElementsToGet.add(57);
			break; 
		case 6:
			qttElementsCorrectesByFase=9;
			//vaquero
			listElementsToGet.add(61);
			listElementsToGet.add(62);
			listElementsToGet.add(63);
			listElementsToGet.add(64);
			listElementsToGet.add(65);
			listElementsToGet.add(66);
			listElementsToGet.add(67);
			listElementsToGet.add(68);
			listElementsToGet.add(69);
			break;
		}
		
		Log.v("Repeat", "qttElementsCorrectesByFase="+qttElementsCorrectesByFase);
	}    
	
}

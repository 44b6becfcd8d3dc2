/*
 * Shows a shape-based hold gate as an overlay inside a given RelativeLayout and acts only when the
 * right shape is held long enough. Each show method starts a sound, inflates the same popup
 * layout, picks a random value 1 to 4 that selects both the clue text and which of the four shape
 * buttons is accepted, and adds the popup to the container. Tapping a wrong shape closes the popup
 * at once; holding the accepted shape posts a delayed runnable that closes the popup and then
 * either swaps in the children list fragment or opens a URL. The fields activity, relTotal and
 * mpSound are overwritten by every show call and read later by the listeners and the private
 * helpers, so those always act on the most recent call's activity, container and player.
 */
package com.garleno.menus;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dashboard.Fragment_Dashboard_ChildrenList;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;

import java.io.File;

public class ControllerContrasenya {
	
	/**
	 * Set from the context on each show call; gestioContrasenyaCorrecte and goToUrl read it long
	 * after the show method has returned, from inside touch callbacks.
	 */
	MainActivity activity;
	/**
	 * Container that receives the popup through addView and loses it through removeView in every
	 * closing path.
	 */
	RelativeLayout relTotal;
	File fileTemp;
	/**
	 * Replaced by MediaPlayer.create in each show call and shared by all listeners of that popup.
	 * If create fails and returns null, the following start() throws inside the try, and later
	 * stop() calls throw too; each of these is caught and ignored, so a missing sound never blocks
	 * the popup.
	 */
	MediaPlayer mpSound = new MediaPlayer();
	
	/**
	 * Hold time in milliseconds for the password popup: the accepted button must stay pressed 5000
	 * ms, i.e. 5 s, before its runnable acts. The banner popup uses its own 3000 ms value instead.
	 */
	int timeContrasena = 5000;
	
	/**
	 * The cast throws ClassCastException if context is not a MainActivity. The method only builds
	 * and shows the popup; closing, navigation and sound teardown happen later in the listeners it
	 * installs.
	 */
	public void showPopUpPasswordSpecials(Context context, final RelativeLayout relTotalapp) {
		activity = (MainActivity) context;
		relTotal = relTotalapp;
		
		try{
			// Playback errors are swallowed here so the popup is still built and shown without
			// sound.
			mpSound = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "improvements_001.mp3")));
			mpSound.start();
		} catch (Exception e) {
		}
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with relTotal as parent but attachToRoot false gives the popup layout params
		// for a RelativeLayout while leaving it detached until the addView at the end of this
		// method.
		final RelativeLayout relPopupContrasena = (RelativeLayout)inflater.inflate(R.layout.popup_contrasenyas, relTotal, false);
		RelativeLayout relTot = ((RelativeLayout)relPopupContrasena.findViewById(R.id.popupcontrasena));
		// A tap on the popup's root area closes it like a cancel: sound stopped and released, view
		// removed, and no navigation.
		relTot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        try{
		        	mpSound.stop();
		        	mpSound.release();
		        } catch (Exception e) {
		        }
		        
				relTotal.removeView(relPopupContrasena);
				// Every closing path in this class removes the view first and then passes it to
				// unbindDrawables, keeping the same order.
				AppUtils.unbindDrawables(relPopupContrasena);
			}
		});	
		
		ImageView fondo_popup = ((ImageView)  relPopupContrasena.findViewById(R.id.popup));
		fondo_popup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup_contrasena.png", "general/"));
		OutlineTextView titulo = ((OutlineTextView)  relPopupContrasena.findViewById(R.id.titulo_popup));
		titulo.setTypeface(activity.getUtils().getTipoCN());
		titulo.setText(activity.getString(R.string.dinoadventures_popup_contrasena_titulo));
		
		// 	Crear un número entre 1 y 4
		//  Asignar el dibujo correspondiente al número 
		final int tipo = AppUtils.getRandom(1, 4);
		// tipo is final so that all four anonymous listeners below can capture the value chosen
		// for this popup.
		TextView clave = (TextView) relPopupContrasena.findViewById(R.id.clave);
		clave.setTypeface(activity.getUtils().getTipoCN());
		// tipo drives both the clue text and the accepted button: 1 square, 2 circle, 3 star, 4
		// triangle. A value outside 1 to 4 hits default, leaves the layout's own text in place,
		// and then every button acts as a wrong choice.
		switch (tipo) {
		case 1:
			clave.setText(activity.getString(R.string.dinoadventures_popup_contrasena_clave1));
			break;
		case 2:
			clave.setText(activity.getString(R.string.dinoadventures_popup_contrasena_clave2));
			break;
		case 3:
			clave.setText(activity.getString(R.string.dinoadventures_popup_contrasena_clave3));
			break;
		case 4:
			clave.setText(activity.getString(R.string.dinoadventures_popup_contrasena_clave4));
			break;
		default:
			break;
		}
		
		final ImageView btnCuadrado = (ImageView) relPopupContrasena.findViewById(R.id.cuadrado);
		btnCuadrado.setImageBitmap(AppUtils.loadResourceFromObb("contrasena_cuadrado.png", "general/"));
		final ImageView btnCirculo = (ImageView) relPopupContrasena.findViewById(R.id.circulo);
		btnCirculo.setImageBitmap(AppUtils.loadResourceFromObb("contrasena_circulo.png", "general/"));
		final ImageView btnEstrella = (ImageView) relPopupContrasena.findViewById(R.id.estrella);
		btnEstrella.setImageBitmap(AppUtils.loadResourceFromObb("contrasena_estrella.png", "general/"));
		final ImageView btnTriangulo = (ImageView) relPopupContrasena.findViewById(R.id.triangulo);
		btnTriangulo.setImageBitmap(AppUtils.loadResourceFromObb("contrasena_triangulo.png", "general/"));
		// Only when tipo is 1 does a press here start the timer; for any other tipo the first
		// touch closes the popup. Example: tipo 1, finger down at 0 ms posts r for 5000 ms;
		// lifting at 4000 ms removes r so nothing happens, while holding past 5000 ms lets r close
		// the popup and open the children list.
		btnCuadrado.setOnTouchListener(new View.OnTouchListener() {
			    // One handler and runnable per listener, so a release removes the run that its press posted.
			    final Handler handler = new Handler();
			    final Runnable r = new Runnable()
			    {
			            public void run() 
			            {
			            	Log.v("Click", "run cuadrado");
			            	// r runs only if the button still shows as pressed, which
			            	// setPressed(true) on ACTION_DOWN set and ACTION_UP or ACTION_CANCEL
			            	// clears.
			            	if(btnCuadrado.isPressed()){
			            		Log.v("Click", "btnCuadrado.isPressed()");
			           	        try{
			   		        		mpSound.stop();
			   		        		mpSound.release();
			   		        	} catch (Exception e) {
			   		        	}
			            		relTotal.removeView(relPopupContrasena);
			   					AppUtils.unbindDrawables(relPopupContrasena);
			   		        	// Navigation comes after the popup is removed, so the fragment
			   		        	// swap happens with the overlay already gone.
			   		        	gestioContrasenyaCorrecte();
			            	}
			            }
			    };
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				// Returning true on ACTION_DOWN keeps this view receiving the rest of the gesture;
				// an ImageView is not clickable by default, so returning false there would stop
				// the ACTION_UP from arriving and the posted runnable could never be removed.
				boolean cancel = false;
			    if (me.getAction() == MotionEvent.ACTION_DOWN) {
			    	if(tipo==1){
			    	   	Log.v("Click", "handler.postDelayed");
			    		v.setPressed(true);
			            handler.postDelayed(r, timeContrasena);
			    	} else{
			        	try{
			        		mpSound.stop();
			        		mpSound.release();
			        	} catch (Exception e) {
			        	}
			    		// A wrong shape ends the attempt at once: the popup closes without any
			    		// navigation.
			    		relTotal.removeView(relPopupContrasena);
						AppUtils.unbindDrawables(relPopupContrasena);
			    	}
			        cancel = true;
			    } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
			        // Removing the posted run here voids this hold.
			        v.setPressed(false);
			        handler.removeCallbacks(r);
			        // Returning false on release lets the view's own touch handling process the
			        // ACTION_UP or ACTION_CANCEL as usual.
			        cancel = false;
			    }
			    return cancel;
			}
		});
		// Same hold logic as the square listener, but it accepts only tipo 2 and has its own
		// handler and runnable.
		btnCirculo.setOnTouchListener(new View.OnTouchListener() {
				final Handler handler = new Handler();
			    final Runnable r = new Runnable()
			    {
			            public void run() 
			            {
			            	Log.v("Click", "run btnCirculo");
			            	if(btnCirculo.isPressed()){
			            		Log.v("Click", "btnCirculo.isPressed()");
			           	        try{
			   		        		mpSound.stop();
			   		        		mpSound.release();
			   		        	} catch (Exception e) {
			   		        	}
			            		relTotal.removeView(relPopupContrasena);
			   					AppUtils.unbindDrawables(relPopupContrasena);
			   		        	gestioContrasenyaCorrecte();
			            	}
			            }
			    };
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean cancel = false;
			    if (me.getAction() == MotionEvent.ACTION_DOWN) {
			    	if(tipo==2){
			    	   	Log.v("Click", "handler.postDelayed");
			    		v.setPressed(true);
			            handler.postDelayed(r, timeContrasena);
			    	} else{
			        	try{
			        		mpSound.stop();
			        		mpSound.release();
			        	} catch (Exception e) {
			        	}
			    		relTotal.removeView(relPopupContrasena);
						AppUtils.unbindDrawables(relPopupContrasena);
			    	}
			        cancel = true;
			    } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
			        v.setPressed(false);
			        handler.removeCallbacks(r);
			        cancel = false;
			    }
			    return cancel;
			}
		});
		// Same hold logic again, accepting only tipo 3, without the log calls of the first two
		// listeners.
		btnEstrella.setOnTouchListener(new View.OnTouchListener() {
				final Handler handler = new Handler();
			    final Runnable r = new Runnable()
			    {
			            public void run() 
			            {
			            	if(btnEstrella.isPressed()){
			           	        try{
			   		        		mpSound.stop();
			   		        		mpSound.release();
			   		        	} catch (Exception e) {
			   		        	}
			            		relTotal.removeView(relPopupContrasena);
			   					AppUtils.unbindDrawables(relPopupContrasena);
			   		        	gestioContrasenyaCorrecte();
			            	}
			            }
			    };
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean cancel = false;
			    if (me.getAction() == MotionEvent.ACTION_DOWN) {
			    	if(tipo==3){
			    		v.setPressed(true);
			            handler.postDelayed(r, timeContrasena);
			    	} else{
			        	try{
			        		mpSound.stop();
			        		mpSound.release();
			        	} catch (Exception e) {
			        	}
			    		relTotal.removeView(relPopupContrasena);
						AppUtils.unbindDrawables(relPopupContrasena);
			    	}
			        cancel = true;
			    } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
			        v.setPressed(false);
			        handler.removeCallbacks(r);
			        cancel = false;
			    }
			    return cancel;
			}
		});
		// Same hold logic again, accepting only tipo 4.
		btnTriangulo.setOnTouchListener(new View.OnTouchListener() {
				final Handler handler = new Handler();
			    final Runnable r = new Runnable()
			    {
			            public void run() 
			            {
			            	if(btnTriangulo.isPressed()){
			           	        try{
			   		        		mpSound.stop();
			   		        		mpSound.release();
			   		        	} catch (Exception e) {
			   		        	}
			            		relTotal.removeView(relPopupContrasena);
			   					AppUtils.unbindDrawables(relPopupContrasena);
			   		        	gestioContrasenyaCorrecte();
			            	}
			            }
			    };
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean cancel = false;
			    if (me.getAction() == MotionEvent.ACTION_DOWN) {
			    	if(tipo==4){
			    		v.setPressed(true);
			            handler.postDelayed(r, timeContrasena);
			    	} else{
			        	try{
			        		mpSound.stop();
			        		mpSound.release();
			        	} catch (Exception e) {
			        	}
			    		relTotal.removeView(relPopupContrasena);
						AppUtils.unbindDrawables(relPopupContrasena);
			    	}
			        cancel = true;
			    } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
			        v.setPressed(false);
			        handler.removeCallbacks(r);
			        cancel = false;
			    }
			    return cancel;
			}
		});

		// The popup is attached only after its images, texts and listeners are all set, so it
		// never appears half configured.
		relTotal.addView(relPopupContrasena);
	}
    /*
     *  Cuando pulsa correctamente el botón vuelve a la lista de niños
     */
    private void gestioContrasenyaCorrecte(){
    	// replace() drops whatever fragment is in fragment_content and puts in a new children
    	// list; commit() schedules the transaction rather than running it at once.
    	activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Dashboard_ChildrenList ()).commit();
    }
	
	/**
	 * Builds the same popup with the same random shape check as showPopUpPasswordSpecials, but a
	 * completed hold opens url instead of changing fragments, the hold lasts 3000 ms, and a tap on
	 * the background removes the popup without touching mpSound.
	 */
	public void showPopUpBanner(Context context, final RelativeLayout relTotalapp, final String url) {
		activity = (MainActivity) context;
		relTotal = relTotalapp;
		
		try{
			mpSound = MediaPlayer.create(activity, Uri.fromFile(new File(activity.getPathSounds() + "improvements_001.mp3")));
			mpSound.start();
		} catch (Exception e) {
		}
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout relPopupContrasena = (RelativeLayout)inflater.inflate(R.layout.popup_contrasenyas, relTotal, false);
		RelativeLayout relTot = ((RelativeLayout)relPopupContrasena.findViewById(R.id.popupcontrasena));
		// Unlike the password popup, this background tap leaves the sound playing and does not
		// release mpSound.
		relTot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				relTotal.removeView(relPopupContrasena);
				AppUtils.unbindDrawables(relPopupContrasena);
			}
		});	
		
		ImageView fondo_popup = ((ImageView)  relPopupContrasena.findViewById(R.id.popup));
		fondo_popup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup_contrasena.png", "general/"));
		OutlineTextView titulo = ((OutlineTextView)  relPopupContrasena.findViewById(R.id.titulo_popup));
		titulo.setTypeface(activity.getUtils().getTipoCN());
		titulo.setText(activity.getString(R.string.dinoadventures_popup_contrasena_titulo));
		
		// Picks the shape for this banner popup independently of any earlier popup; the four
		// listeners below compare against this value.
		final int tipo = AppUtils.getRandom(1, 4);
		TextView clave = (TextView) relPopupContrasena.findViewById(R.id.clave);
		clave.setTypeface(activity.getUtils().getTipoCN());
		switch (tipo) {
		case 1:
			clave.setText(activity.getString(R.string.dinoadventures_popup_contrasena_clave1));
			break;
		case 2:
			clave.setText(activity.getString(R.string.dinoadventures_popup_contrasena_clave2));
			break;
		case 3:
			clave.setText(activity.getString(R.string.dinoadventures_popup_contrasena_clave3));
			break;
		case 4:
			clave.setText(activity.getString(R.string.dinoadventures_popup_contrasena_clave4));
			break;
		default:
			break;
		}
		
		final ImageView btnCuadrado = (ImageView) relPopupContrasena.findViewById(R.id.cuadrado);
		btnCuadrado.setImageBitmap(AppUtils.loadResourceFromObb("contrasena_cuadrado.png", "general/"));
		final ImageView btnCirculo = (ImageView) relPopupContrasena.findViewById(R.id.circulo);
		btnCirculo.setImageBitmap(AppUtils.loadResourceFromObb("contrasena_circulo.png", "general/"));
		final ImageView btnEstrella = (ImageView) relPopupContrasena.findViewById(R.id.estrella);
		btnEstrella.setImageBitmap(AppUtils.loadResourceFromObb("contrasena_estrella.png", "general/"));
		final ImageView btnTriangulo = (ImageView) relPopupContrasena.findViewById(R.id.triangulo);
		btnTriangulo.setImageBitmap(AppUtils.loadResourceFromObb("contrasena_triangulo.png", "general/"));
		// Same hold scheme as in the password popup, except the delay comes from the listener's
		// own time field rather than timeContrasena.
		btnCuadrado.setOnTouchListener(new View.OnTouchListener() {
			    // One handler per listener so removeCallbacks on release cancels only this
			    // button's pending run.
			    final Handler handler = new Handler();
				// time how much time have to press the button
				int time = 3000;
			    // url is the final parameter captured by this runnable; it is only read when the
			    // hold completes.
			    final Runnable r = new Runnable()
			    {
			            public void run() 
			            {
			            	Log.v("Click", "run cuadrado");
			            	if(btnCuadrado.isPressed()){
			           	        try{
			   		        		mpSound.stop();
			   		        		mpSound.release();
			   		        	} catch (Exception e) {
			   		        	}
			            		relTotal.removeView(relPopupContrasena);
			   					AppUtils.unbindDrawables(relPopupContrasena);
			   		        	// Called after the popup is gone, so any no-connection alert from
			   		        	// goToUrl appears without the overlay.
			   		        	goToUrl(url);
			            	}
			            }
			    };
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean cancel = false;
			    if (me.getAction() == MotionEvent.ACTION_DOWN) {
			    	if(tipo==1){
			    	   	Log.v("Click", "handler.postDelayed");
			    		v.setPressed(true);
			            // time is 3000, so the user must hold 3 s; releasing at 2999 ms cancels
			            // via removeCallbacks below.
			            handler.postDelayed(r, time);
			    	} else{
			        	try{
			        		mpSound.stop();
			        		mpSound.release();
			        	} catch (Exception e) {
			        	}
			    		relTotal.removeView(relPopupContrasena);
						AppUtils.unbindDrawables(relPopupContrasena);
			    	}
			        // Returning true on ACTION_DOWN is what lets this listener receive the
			        // matching ACTION_UP or ACTION_CANCEL later.
			        cancel = true;
			    } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
			        v.setPressed(false);
			        handler.removeCallbacks(r);
			        cancel = false;
			    }
			    return cancel;
			}
		});
		// Circle variant of the banner hold listener, accepting only tipo 2.
		btnCirculo.setOnTouchListener(new View.OnTouchListener() {
				final Handler handler = new Handler();
				// time how much time have to press the button
				int time = 3000;
			    final Runnable r = new Runnable()
			    {
			            public void run() 
			            {
			            	Log.v("Click", "run btnCirculo");
			            	if(btnCirculo.isPressed()){
			           	        try{
			   		        		mpSound.stop();
			   		        		mpSound.release();
			   		        	} catch (Exception e) {
			   		        	}
			            		relTotal.removeView(relPopupContrasena);
			   					AppUtils.unbindDrawables(relPopupContrasena);
			   		        	goToUrl(url);
			            	}
			            }
			    };
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean cancel = false;
			    if (me.getAction() == MotionEvent.ACTION_DOWN) {
			    	if(tipo==2){
			    	   	Log.v("Click", "handler.postDelayed");
			    		v.setPressed(true);
			            handler.postDelayed(r, time);
			    	} else{
			        	try{
			        		mpSound.stop();
			        		mpSound.release();
			        	} catch (Exception e) {
			        	}
			    		relTotal.removeView(relPopupContrasena);
						AppUtils.unbindDrawables(relPopupContrasena);
			    	}
			        cancel = true;
			    } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
			        v.setPressed(false);
			        handler.removeCallbacks(r);
			        cancel = false;
			    }
			    return cancel;
			}
		});
		// Star variant of the banner hold listener, accepting only tipo 3.
		btnEstrella.setOnTouchListener(new View.OnTouchListener() {
				final Handler handler = new Handler();
				// time how much time have to press the button
				int time = 3000;
			    final Runnable r = new Runnable()
			    {
			            public void run() 
			            {
			            	if(btnEstrella.isPressed()){
			           	        try{
			   		        		mpSound.stop();
			   		        		mpSound.release();
			   		        	} catch (Exception e) {
			   		        	}
			            		relTotal.removeView(relPopupContrasena);
			   					AppUtils.unbindDrawables(relPopupContrasena);
			   		        	goToUrl(url);
			            	}
			            }
			    };
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean cancel = false;
			    if (me.getAction() == MotionEvent.ACTION_DOWN) {
			    	if(tipo==3){
			    		v.setPressed(true);
			            handler.postDelayed(r, time);
			    	} else{
			        	try{
			        		mpSound.stop();
			        		mpSound.release();
			        	} catch (Exception e) {
			        	}
			    		relTotal.removeView(relPopupContrasena);
						AppUtils.unbindDrawables(relPopupContrasena);
			    	}
			        cancel = true;
			    } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
			        v.setPressed(false);
			        handler.removeCallbacks(r);
			        cancel = false;
			    }
			    return cancel;
			}
		});
		// Triangle variant of the banner hold listener, accepting only tipo 4.
		btnTriangulo.setOnTouchListener(new View.OnTouchListener() {
				final Handler handler = new Handler();
				// time how much time have to press the button
				int time = 3000;
			    final Runnable r = new Runnable()
			    {
		            public void run() 
		            {
		            	if(btnTriangulo.isPressed()){
		           	        try{
		   		        		mpSound.stop();
		   		        		mpSound.release();
		   		        	} catch (Exception e) {
		   		        	}
		           	        relTotal.removeView(relPopupContrasena);
			   				AppUtils.unbindDrawables(relPopupContrasena);
		   		        	goToUrl(url);
		            	}
		            }
			    };
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean cancel = false;
			    if (me.getAction() == MotionEvent.ACTION_DOWN) {
			    	if(tipo==4){
			    		v.setPressed(true);
			            handler.postDelayed(r, time);
			    	} else{
			        	try{
			        		mpSound.stop();
			        		mpSound.release();
			        	} catch (Exception e) {
			        	}
			    		relTotal.removeView(relPopupContrasena);
						AppUtils.unbindDrawables(relPopupContrasena);
			    	}
			        cancel = true;
			    } else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
			        v.setPressed(false);
			        handler.removeCallbacks(r);
			        cancel = false;
			    }
			    return cancel;
			}
		});

		// Adding the view last makes the popup visible only once every listener is in place.
		relTotal.addView(relPopupContrasena);
	}
	
	/**
	 * Opens url with an ACTION_VIEW intent only when getConnexio reports a connection; otherwise
	 * it shows the activity's no-internet alert.
	 */
	private void goToUrl ( String url ) {
		if(activity.getUtils().getConnexio(activity)){
		
			// Any failure while parsing the url or starting the activity, for example no installed
			// app able to handle the intent, is caught and ignored, so the hold then ends with the
			// popup closed and nothing opened.
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				activity.startActivity(i);
			} catch (Exception e) {
			}
		}else{
			// Without a connection no intent is created; the user only sees this alert text from
			// the activity.
			activity.callAlert(activity.getString(R.string.dinoadventures_connected_nointernet));
		}
	}
	
}

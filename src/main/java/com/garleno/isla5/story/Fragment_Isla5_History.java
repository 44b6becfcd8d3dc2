/*
 * Runs a six-page illustrated story for island 5 in a ViewPager, with a sliding text panel, a
 * first-run tutorial, an end screen with a parents' guide, and a way back to the island map.
 * onCreateView stores a history record, wires the buttons and leaves the text and next buttons
 * disabled until finishPortada is called. The flags isVisible, isTextShown and isAnimatingText are
 * shared by the page listener, the text button and the adapter to decide whether showTexto or
 * closeTexto may run. isVisible is set on the first layout pass and cleared in onDestroyView. When
 * a page becomes primary, the adapter stops the speech player.
 */
package com.garleno.isla5.story;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Locale;

public class Fragment_Isla5_History extends Fragment{
    MainActivity activity;

	private  ViewPager viewPager;
	private CustomFragmentPagerAdapter mAdapter;
	
	View view;
	Button btn_next,btn_enable;
	/**
	 * True while the text panel is sliding in or out; the text button and the scroll listener
	 * ignore input while it is set.
	 */
	private boolean isAnimatingText= false;
	/**
	 * Set only when the slide-in animation ends and cleared only when the slide-out ends, so it
	 * stays true for the whole closing slide.
	 */
	private boolean isTextShown = false;
	TextView textoHistoria;
	OutlineTextView btn_texto;
	ImageView mano,manoTexto;
	/**
	 * Last page object given to setPrimaryItem; comparing against it limits the page-change work
	 * to one run per new primary page.
	 */
	Fragment mCurrentFragment;
	/**
	 * Index of the selected page, kept by onPageSelected; showTexto uses it to choose which of the
	 * six story strings to show.
	 */
	int currentPosition=0;
	/**
	 * Created with the fragment and released by stopSounds each time a page becomes primary and
	 * again in onDestroyView.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	RelativeLayout relTotal;
	/**
	 * When true, the text panel is reopened each time a new page becomes primary; a manual close
	 * through the text button sets it back to false.
	 */
	private boolean noClouseText = false;
	/**
	 * Becomes true only after the guide's open animation ends, and false only after its close
	 * animation ends.
	 */
	private boolean isGuideShow = false;
	/**
	 * Gates showTexto and closeTexto: neither does anything before the first layout pass or after
	 * the view is destroyed.
	 */
	private boolean isVisible=false;
	
	
	Handler handlerMano = new Handler();
	int indexMano=0;
	/**
	 * Plays a hand animation of 29 frames, one every 100 ms, by posting itself again until
	 * indexMano reaches 29. After that it hides the hand and resets the index to 1. Any exception,
	 * such as a failed bitmap load, is swallowed.
	 */
	private Runnable runnableMano = new Runnable(){
		@Override
		public void run() {
			try{
			if(indexMano<29)
				{
					indexMano++;
					if(indexMano==1){ mano.setVisibility(View.VISIBLE);}
					// Pads the frame number to four digits, so index 9 gives mano0009.png and
					// index 10 gives mano0010.png.
					if(indexMano<10){ mano.setImageBitmap(AppUtils.loadResourceFromObb("mano000"+indexMano+".png", "general/"));}
					else{ mano.setImageBitmap(AppUtils.loadResourceFromObb("mano00"+indexMano+".png", "general/"));}
					handlerMano.postDelayed(runnableMano,100);
				}
			else{ mano.setVisibility(View.INVISIBLE); indexMano=1;
			handlerMano.removeCallbacks(runnableMano);} 	
			}catch(Exception e){}
		}
	};	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    view = inflater.inflate(R.layout.fragment_history_viewpager, container, false);
	    activity = ((MainActivity)getActivity());
	    activity.trackPage("/interactivestory/IslandOfEarthShakers");
		activity.setInHistories(true);
	    activity.setNumFragment(3);
       
		activity.downVolumeInsideGames(true);
		// Runs on every view creation, so each time the story is opened a new history row is
		// inserted.
		saveGameResultado();
	    relTotal = (RelativeLayout) view.findViewById(R.id.containerhistories);
		textoHistoria = (TextView) view.findViewById(R.id.textoHistory);
		textoHistoria.setTypeface(activity.getUtils().getTipoCN());
		
		
		mano = (ImageView) view.findViewById(R.id.mano);
		manoTexto = (ImageView) view.findViewById(R.id.manotexto);
		
		
		mAdapter= new CustomFragmentPagerAdapter(activity.getSupportFragmentManager());
		
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		viewPager.setAdapter(mAdapter);
		// Any scroll movement closes an open text panel. The isAnimatingText check stops a new
		// close from starting on every scroll frame while one is already sliding.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
							currentPosition= arg0;
							Log.v("FragPos", "onPageSelected position= "+arg0);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
							if(isTextShown && !isAnimatingText){
							closeTexto();}
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		RelativeLayout relHistoty = (RelativeLayout) view.findViewById(R.id.relHistoty);
		relHistoty.setVisibility(View.VISIBLE);
		
		
		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				// While the parents' guide is fully open, back only closes it. While the guide is
				// still sliding in, isGuideShow is still false, so back returns to the map
				// instead.
				if(isGuideShow){closeGuideParents();}
				else{returnMapa();}
			}
		});
		ImageView btn_tutorial = (ImageView) view.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));
		btn_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				forceTutorial();
			}
		});
		
		btn_texto = (OutlineTextView) view.findViewById(R.id.btn_showText);
		btn_texto.setTypeface(activity.getUtils().getTipoCN());
		btn_texto.setText(activity.getString(R.string.dinoadventures_history_vertexto));
		// Stays disabled until finishPortada enables it.
		btn_texto.setEnabled(false);
		btn_texto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				if(!isAnimatingText){
					if(!isTextShown){
						showTexto();
						
					}else{
						// A manual close clears noClouseText, so turning to later pages will not
						// reopen the text.
						noClouseText=false;
					closeTexto();}
				}
			}
		});
		
		
		viewPager.setCurrentItem(0);
		
		btn_enable = (Button) view.findViewById(R.id.btn_enable);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_next.setEnabled(false);		
		// The page is turned on ACTION_DOWN, and that event is consumed. Every other action
		// returns false. On the last page, asking for item 6 is clamped by ViewPager to item 5, so
		// nothing changes.
		btn_next.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result=true;
				switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN: {
			        	viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);		        	
			            break;
			        }
			        
				default:
					result=false;
					break;
				}
				return result;
			}
		});

		// Marks the fragment visible once, on the first global layout, then removes the listener.
		// The removal method was renamed in API 16, so the older name is used below that level.
		ViewTreeObserver vto = relTotal.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(  new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override
		    @SuppressLint("NewApi")
			public void onGlobalLayout() { 
		    	Log.v("Game", "onGlobalLayout 2");
		    	if(!isVisible){
		    		isVisible=true;
		    		if (Build.VERSION.SDK_INT < 16) {  
		    			relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    			} 
		    	    else  { 
		    	    	relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    	    	} 
		            }
		    	}
		    }
		);
		return view;
    }
	
    /**
     * Starts the same tutorial as the first-run path, but its end callback does nothing, so
     * btn_enable is left as it is.
     */
    private void forceTutorial(){
		     ControllerTutoriales tutoriales= new ControllerTutoriales();
		     tutoriales.startTutorial(activity, 1, 0, true, new ControllerTutoriales.onEndTutorial() {
				@Override
				public void onTutorialEnd() {
				}
			  });
    }
    
    /**
     * Shows the tutorial at most once per fragment instance, and only while the tutorialHistories
     * preference is false. In debug builds the preference is never written, so every new fragment
     * shows the tutorial again. Otherwise the flag is committed synchronously before the tutorial
     * starts. When the tutorial ends, btn_enable is hidden.
     */
    private void startAnimationInici(){
		if(DinoAplicattion.debug)
		{
       	  if(!firstStart && !activity.getUtils().getSharedPreferences().getBoolean("tutorialHistories", false)){
       		  firstStart = true;
		     ControllerTutoriales tutoriales= new ControllerTutoriales();
		     tutoriales.startTutorial(activity, 1, 0, true, new ControllerTutoriales.onEndTutorial() {
				@Override
				public void onTutorialEnd() {
					btn_enable.setVisibility(View.GONE);
				}
			  });
       	  }
		}
		else{
	       	  if(!firstStart && !activity.getUtils().getSharedPreferences().getBoolean("tutorialHistories", false)){
	       		activity.getUtils().getSharedPreferences().edit().putBoolean("tutorialHistories", true).commit();

	       		  firstStart = true;
			     ControllerTutoriales tutoriales= new ControllerTutoriales();
			     tutoriales.startTutorial(activity, 1, 0, true, new ControllerTutoriales.onEndTutorial() {
					@Override
					public void onTutorialEnd() {
						btn_enable.setVisibility(View.GONE);
					}
				  });
	       	  }
		}
    }
    
    
    /**
     * Fades manoTexto from transparent to opaque and back to transparent over 2500 ms at a linear
     * rate. It is visible while the fade runs and hidden when it ends; errors are swallowed.
     */
    private void showManoTexto(){
    	try
    	{
   			 
   		 	ObjectAnimator animMano = ObjectAnimator.ofFloat(manoTexto, "Alpha", 
   		 			(float) 0.0, (float) 1.0,(float) 0.0).setDuration(2500);
   		 	animMano.setInterpolator(new LinearInterpolator());
   		 	
   		 	AnimatorSet animatorSet = new AnimatorSet();
   		 	animatorSet.play(animMano); 
   		 	
   		 	animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					 manoTexto.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					try{
					manoTexto.setVisibility(View.INVISIBLE);
					} catch (Exception e) {}

				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
   		 	animatorSet.start();
    	} catch (Exception e) {}
    }
    private boolean firstStart=false;
    /**
     * Stores one record with the current child's id, or "-" when no child is selected, together
     * with game id "5" and the current timestamp.
     */
    private void saveGameResultado(){
    	GameResultado resultat = new GameResultado();
    	if(activity.getChildActual()!=null){resultat.setId_hijo(activity.getChildActual().getId_child());}
    	else{  resultat.setId_hijo("-"); }
    	resultat.setId_juego("5");
    	resultat.setFecha(AppUtils.getTimeStamp());
    	activity.getDatabase().insertNewHistory(resultat);
    }
    
    
	/**
	 * Fills the panel with the string for currentPosition; a position outside 0 to 5 keeps the
	 * earlier text. The panel then slides from 300 px below its place up to 0 over 300 ms.
	 * isAnimatingText is set before the slide, and at the end the button label switches to hide
	 * and isTextShown becomes true.
	 */
	private void showTexto(){
		try{
		if(isVisible){
		switch (currentPosition) {
		case 0:	textoHistoria.setText(activity.getString(R.string.dinoadventures_isla5_historia1));	
			break;
		case 1:	textoHistoria.setText(activity.getString(R.string.dinoadventures_isla5_historia2));	
			break;
		case 2:	textoHistoria.setText(activity.getString(R.string.dinoadventures_isla5_historia3));	
			break;
		case 3:	textoHistoria.setText(activity.getString(R.string.dinoadventures_isla5_historia4));	
			break;
		case 4:	textoHistoria.setText(activity.getString(R.string.dinoadventures_isla5_historia5));	
			break;
		case 5:	textoHistoria.setText(activity.getString(R.string.dinoadventures_isla5_historia6));	
			break;
		}
		isAnimatingText= true;
		ImageView image = (ImageView) view.findViewById(R.id.fondotextoHistory);
		image.setImageBitmap(AppUtils.loadResourceFromObb("cuentos_pastilla_texto.png", "general/"));

		ObjectAnimator animH = ObjectAnimator.ofFloat((RelativeLayout) view.findViewById(R.id.relTextoHistory), "translationY",
				(float)300, (float) 0).setDuration(300);
   	 	animH.setInterpolator(new DecelerateInterpolator());
   	 	AnimatorSet animatorSet = new AnimatorSet();
   	 	animatorSet.play(animH);
   	 	animatorSet.start();
   	 	// The listener is attached after start(). For that reason the panel is also made visible
   	 	// directly after this block, so it does not rely on onAnimationStart being delivered.
   	 	animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					try{
						btn_texto.setText(activity.getString(R.string.dinoadventures_history_escondertexto));
						isTextShown=true;
						isAnimatingText= false;
					} catch (Exception e) {}
				}
				@Override
				public void onAnimationStart(Animator animation) {
					try{
						((RelativeLayout) view.findViewById(R.id.relTextoHistory)).setVisibility(View.VISIBLE);
					} catch (Exception e) {}
				}
			});
    	((RelativeLayout) view.findViewById(R.id.relTextoHistory)).setVisibility(View.VISIBLE);
		}
		}catch (Exception e) {}
	}
	/**
	 * Slides the panel down by its own current height over 300 ms. At the end it sets the panel to
	 * GONE, restores the show label and clears both flags. Errors are swallowed, and nothing
	 * happens when isVisible is false.
	 */
	private void closeTexto(){
		try{
		if(isVisible){
		isAnimatingText= true;
		ObjectAnimator animH = ObjectAnimator.ofFloat((RelativeLayout) view.findViewById(R.id.relTextoHistory), "translationY",
				(float) 0,(float) ((RelativeLayout) view.findViewById(R.id.relTextoHistory)).getHeight()).setDuration(300);
   	 	animH.setInterpolator(new DecelerateInterpolator());
   	 	AnimatorSet animatorSet = new AnimatorSet();
   	 	animatorSet.play(animH);
   	 	animatorSet.start();
   	 	animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					try{
					btn_texto.setText(activity.getString(R.string.dinoadventures_history_vertexto));
					((RelativeLayout) view.findViewById(R.id.relTextoHistory)).setVisibility(View.GONE);
					isAnimatingText= false;
					isTextShown=false;
					} catch (Exception e) {}
					}
				@Override
				public void onAnimationStart(Animator animation) {}
			});

		}}catch (Exception e) {}
	}
	/**
	 * Replacing the content fragment destroys this view, which runs the onDestroyView cleanup.
	 */
	private void returnMapa(){
			activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla5_Mapa()).commit();
	}
	
	
	/**
	 * Switches to the end screen. It closes the text if it is open, hides the text button, loads
	 * the button images and sets the guide and exit labels in lower case for the default locale.
	 * Exit goes back to the map. The guide button does nothing while isGuideShow is true.
	 */
	public void finishCuento(){
		Log.v("Cuento", "Finsih cuento");
		if(isTextShown){
			closeTexto();
		}
		btn_texto.setVisibility(View.GONE);
		ImageView fondo_guia = (ImageView) view.findViewById(R.id.imagefondo1);
		fondo_guia.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		
		ImageView fondo_sortir = (ImageView) view.findViewById(R.id.imagefondo2);
		fondo_sortir.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		
		OutlineTextView text_guia = (OutlineTextView) view.findViewById(R.id.text_guia);
		text_guia.setTypeface(activity.getUtils().getTipoCN());
		
		OutlineTextView text_salir = (OutlineTextView) view.findViewById(R.id.text_sortir);
		text_salir.setTypeface(activity.getUtils().getTipoCN());
		
		text_guia.setText(activity.getString(R.string.dinoadventures_historias_guiapares).toLowerCase(Locale.getDefault()));
		text_salir.setText(activity.getString(R.string.dinoadventures_historias_sortir).toLowerCase(Locale.getDefault()));
		
		TextView textoFin = (TextView) view.findViewById(R.id.textoFin);
		textoFin.setTypeface(activity.getUtils().getTipoCN());
		
		RelativeLayout relFinJuego = (RelativeLayout) view.findViewById(R.id.relFinJuego);
		relFinJuego.setVisibility(View.VISIBLE);
		
		
		fondo_sortir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnMapa();
			}
		});
		fondo_guia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isGuideShow){showGuideParents();}
			}
		});
		
	} 
	
	/**
	 * Slides the guide panel down by the full screen height over 300 ms, then sets it to GONE and
	 * clears isGuideShow. The flag stays true while the panel slides, so a back tap during the
	 * slide starts another close.
	 */
	private void closeGuideParents(){
		ObjectAnimator animH = ObjectAnimator.ofFloat((RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres), "translationY",
				(float) 0,(float) AppUtils.screenHeight).setDuration(300);
   	 	animH.setInterpolator(new DecelerateInterpolator());
   	 	AnimatorSet animatorSet = new AnimatorSet();
   	 	animatorSet.play(animH);
   	 	animatorSet.start();
   	 	animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				((RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres)).setVisibility(View.GONE);
				isGuideShow=false;
				}
		});
	}
	
	/**
	 * Loads the guide images and fonts again on every call and fills in the three island 5 guide
	 * texts. It then slides the panel up from one screen height below over 300 ms. isGuideShow
	 * becomes true only when the slide ends.
	 */
	private void showGuideParents(){
		
		ImageView barratop = (ImageView) view.findViewById(R.id.barratop);
		barratop.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_top2.png", "general/"));
		
		ImageView barra = (ImageView) view.findViewById(R.id.alargo);
		barra.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_mid.png", "general/"));
		
		OutlineTextView titulo_guia = (OutlineTextView) view.findViewById(R.id.titulo_guia);
		titulo_guia.setTypeface(activity.getUtils().getTipoCN());
		
		TextView tit1 = (TextView) view.findViewById(R.id.tit1);
		TextView tit2 = (TextView) view.findViewById(R.id.tit2);
		TextView tit3 = (TextView) view.findViewById(R.id.tit3);
		
		tit1.setTypeface(activity.getUtils().getTipoMyriadSemibold());
		tit2.setTypeface(activity.getUtils().getTipoMyriadSemibold());
		tit3.setTypeface(activity.getUtils().getTipoMyriadSemibold());
		
		Log.v("Cuento", "showGuideParents");
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setTypeface(activity.getUtils().getTipoMyriadRegular());
		text1.setText(activity.getString(R.string.dinoadventures_historias_illa5_guia_text1));
		
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		text2.setTypeface(activity.getUtils().getTipoMyriadRegular());
		text2.setText(activity.getString(R.string.dinoadventures_historias_illa5_guia_text2));
		
		TextView text3 = (TextView) view.findViewById(R.id.text3);
		text3.setTypeface(activity.getUtils().getTipoMyriadRegular());
		text3.setText(activity.getString(R.string.dinoadventures_historias_illa5_guia_text3));
		
		ObjectAnimator animH = ObjectAnimator.ofFloat((RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres), "translationY",
				(float) AppUtils.screenHeight, (float) 0).setDuration(300);
   	 	animH.setInterpolator(new DecelerateInterpolator());
   	 	AnimatorSet animatorSet = new AnimatorSet();
   	 	animatorSet.play(animH);
   	 	animatorSet.start();
   	 	
   	 	animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
			isGuideShow=true;
			}
			@Override public void onAnimationStart(Animator animation){
				((RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres)).setVisibility(View.VISIBLE);

			}
		});
   	 	((RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres)).setVisibility(View.VISIBLE);
	}

	/**
	 * Public entry point that unlocks the text and next buttons and may start the first-run
	 * tutorial; any exception is swallowed.
	 */
	public void finishPortada(){
		try{
		btn_texto.setEnabled(true);
		btn_next.setEnabled(true);
		startAnimationInici();}
		catch (Exception e) {}
	} 
	
	/**
	 * Stops the player if it is playing and releases it either way. Exceptions, such as calls on a
	 * player that was already released, are swallowed.
	 */
	private void stopSounds(){
		try{
		if(speachSounds!=null){
			if(speachSounds.isPlaying()){
				speachSounds.stop();
				speachSounds.release();
			}
			else{speachSounds.release();}
				
			}
	    }catch (Exception e) {}	
	}
	
    /**
     * Clearing isVisible makes any later showTexto or closeTexto do nothing. Pending hand frames
     * are removed and the view tree's drawables are unbound.
     */
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	isVisible=false;
    	stopSounds();
    	if (handlerMano != null) {
    	 handlerMano.removeCallbacks(runnableMano);
         }
    	if (relTotal != null) {
    		AppUtils.unbindDrawables(relTotal);
    	}
    } 
    
	/**
	 * Uses the activity's support FragmentManager, not a child manager, to build one fragment per
	 * story page.
	 */
	public class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter {
		FragmentManager fmanager;
		public CustomFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			fmanager = fm;
		}
		
		
		/**
		 * Positions 0 to 5 each map to their own page fragment; any other position returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch(position){
			case 0:
			  fragment = new Fragment_Isla5_History1v2();
			  break;
			case 1:
			  fragment = new Fragment_Isla5_History2v2();
			  break;
			case 2:
			  fragment = new Fragment_Isla5_History3v2();
			  break;
			case 3:
			  fragment = new Fragment_Isla5_History4v2();
			  break;
			case 4:
			  fragment = new Fragment_Isla5_History5v2();
			  break;
			case 5:
			  fragment = new Fragment_Isla5_History6v2();
			  break;
			}
			return fragment;
		}
		/**
		 * Must match the six cases in getItem and the six strings in showTexto.
		 */
		@Override public int getCount() {return 6;}
		@Override 
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
		       Log.v("FragPos", "setPrimaryItem position= "+position);
		       if (mCurrentFragment != object) {
		    	   Log.v("FragPos", "mCurrentFragment != object");
		           mCurrentFragment = (Fragment) object;
		           if( position==0){
		               Log.v("FragPos", "position==0");
		        	    stopSounds();
		        	    if(noClouseText){
		        	    	showTexto();
		                }
		           }else if( position==1){
		        	   stopSounds();
		        	   if(noClouseText){
		        		   showTexto();}
		           }else if( position==2){
		        	   stopSounds();
		        	   if(noClouseText){
		        		   showTexto();
		        	   }
		           }else if( position==3){
		        	   stopSounds();
		        	   if(noClouseText){
		        		   showTexto();}
		           }else if( position==4){
		        	   stopSounds();
		        	   if(noClouseText){
		        		   showTexto();
		        	   }
		           }else if( position==5){
		        	   stopSounds();
		        	   if(noClouseText){
		        		   showTexto();
		        	   }
		           }
		       }
		       // The base class still has to run so that the primary page's menu visibility and
		       // user-visible hint are updated.
		       super.setPrimaryItem(container, position, object);
		}
	}
}

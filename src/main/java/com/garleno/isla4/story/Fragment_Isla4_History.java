/*
 * Runs a six-page swipeable story in a ViewPager, with a text panel that slides up over the
 * current page and back down again. onCreateView wires the pager, the buttons and the listeners.
 * The adapter creates the page fragments; whenever a different page becomes primary, it stops
 * speech audio and may re-show the text. The flags isTextShown and isAnimatingText gate every show
 * and close of the panel, and isVisible must be set by the first global layout before showTexto or
 * closeTexto do anything. finishPortada enables the controls, and finishCuento replaces the story
 * controls with an end screen offering the parents' guide or a return to the map.
 */
package com.garleno.isla4.story;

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
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Locale;

public class Fragment_Isla4_History extends Fragment {
    ImageView mano,manoTexto;
    TextView textoHistoria;
    MainActivity activity;
    View view;
    /**
     * Pager adapter that creates a new page fragment for each index and reacts to changes of the
     * primary page.
     */
    public class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter {

         FragmentManager fmanager;

         public CustomFragmentPagerAdapter(FragmentManager fm) {
              super(fm);
              fmanager=fm;

         }

         @Override
         public int getCount() {
              // Six pages, matching the cases 0 to 5 in getItem; any other index would leave
              // getItem returning null.
              return 6;
         }

         @Override
         public Fragment getItem(int index) {

              // Each call builds a new instance; FragmentStatePagerAdapter decides when to call
              // getItem again after a page is destroyed.
              Fragment checked = null;
              switch (index) {
                  case 0:
                      checked = new Fragment_Isla4_History1v2();
                      break;
                  case 1:
                      checked = new Fragment_Isla4_History2v2();
                      break;
                  case 2:

                      checked = new Fragment_Isla4_History3v2();
                      break;
                  case 3:

                      checked = new Fragment_Isla4_History4v2();
                      break;
                  case 4:

                      checked = new Fragment_Isla4_History5v2();
                      break;
                  case 5:

                      checked = new Fragment_Isla4_History6v2();
                      break;


              }
              return checked;
         }

         @Override
         public void setPrimaryItem(ViewGroup container, int position, Object object) {
        	 Log.v("FragPos", "setPrimaryItem position= "+position);
             if (mCurrentFragment != object) {
            	 Log.v("FragPos", "mCurrentFragment != object");
                  mCurrentFragment = ((Fragment) object);
                  // Every position branch does the same work: stop the speech player and, when
                  // noClouseText is true, slide the text in for the new page.
                  if(position==0){
                	  Log.v("FragPos", "position==0");
                	  stopSounds();
                	  if(noClouseText){
                		  showTexto();
                	  }
                  }else if(position==1){
                	  stopSounds();
                	  if(noClouseText){
                		  showTexto();
                	  }
                  }else if(position==2){
                	  stopSounds();
                	  if(noClouseText){
                		  showTexto();
                	  }
                  }else if(position==3){
                	  stopSounds();
                	  if(noClouseText){
                		  showTexto();
                	  }
                  }else if(position==4){
                	  stopSounds();
                	  if(noClouseText){
                		  showTexto();
                	  }
                  }else if(position==5){
                	  stopSounds();
                	  if(noClouseText){
                		  showTexto();
                	  }
                  }
              }

             // The superclass call must still run on every call so that FragmentStatePagerAdapter
             // can update the visible fragment's menu and user-visible hints.
             super.setPrimaryItem(container, position, object);
         }
         
         
    }
    private CustomFragmentPagerAdapter mAdapter;
    private ViewPager viewPager;
    
    /**
     * True for the 300 ms of a slide in or out; the text button and the scroll listener ignore
     * input while it is set, so two animations never overlap.
     */
    private boolean isAnimatingText = false;
    /**
     * True only after the slide-in has finished and false only after the slide-out has finished,
     * so it lags behind the panel's actual motion.
     */
    private boolean isTextShown = false;
    Fragment mCurrentFragment;
    
    Button btn_next;
    OutlineTextView btn_texto;
    
    /**
     * Written by onPageSelected and read by showTexto to pick which page's text to display.
     */
    int currentPosition = 0;
    
    MediaPlayer speachSounds = new MediaPlayer();
    
    private boolean noClouseText = false;
    private boolean isGuideShow = false;
    
    /**
     * Set once by the first global layout and cleared in onDestroyView; showTexto and closeTexto
     * do nothing while it is false.
     */
    private boolean isVisible = false;
    
    Handler handlerMano=new Handler();
    /**
     * Frame counter for runnableMano, which advances it from 1 up to 29.
     */
    int indexMano = 0;
    RelativeLayout relTotal;
    Button btn_enable;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the pager layout, registers the page with the activity and records a history
        // entry, then wires every control; the text and next buttons stay disabled until
        // finishPortada runs.
        view = inflater.inflate(R.layout.fragment_history_viewpager, container, false);
        activity = (MainActivity) getActivity();
        activity.trackPage("/interactivestory/CostumeContest");
        activity.setInHistories(true);
        activity.setNumFragment(3);
        activity.downVolumeInsideGames(true);

        saveGameResultado();
        
        relTotal = (RelativeLayout) view.findViewById(R.id.containerhistories);
        
        textoHistoria = (TextView) view.findViewById(R.id.textoHistory);
        textoHistoria.setTypeface(activity.getUtils().getTipoCN());
        mano = (ImageView) view.findViewById(R.id.mano);
        manoTexto = (ImageView) view.findViewById(R.id.manotexto);
        
        // The adapter is built on the activity's fragment manager, so the page fragments are held
        // by the activity and not as children of this fragment.
        mAdapter = new CustomFragmentPagerAdapter(activity.getSupportFragmentManager());

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(mAdapter);
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				currentPosition = arg0;
				Log.v("FragPos", "onPageSelected position= "+arg0);
			}
			
			// Any scroll movement closes an open panel, so the text of one page never stays
			// visible over the next; it is skipped mid-animation to avoid starting a second slide.
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if(isTextShown && !isAnimatingText){
					closeTexto();
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
        RelativeLayout relHistory = (RelativeLayout) view.findViewById(R.id.relHistoty);
        relHistory.setVisibility(View.VISIBLE);
        
        ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
        btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
        btn_atras.setOnClickListener(new View.OnClickListener() {
			// While the parents' guide is open, back only slides the guide away; otherwise it
			// leaves to the island map.
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				if(isGuideShow){
					closeGuideParents();
				}else{
					returnMapa();
				}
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
        btn_texto.setEnabled(false);
        btn_texto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				// Taps during a slide are ignored. Closing by hand also clears noClouseText, so
				// later page changes will not reopen the text on their own.
				if(isAnimatingText==false){
					if(isTextShown==false){
						showTexto();
					}else{
						noClouseText = false;
						closeTexto();
					}
				}
			}
		});
        
        // Starts on the first page; the adapter's setPrimaryItem handles the first page like any
        // other.
        viewPager.setCurrentItem(0);
              
        btn_enable = (Button) view.findViewById(R.id.btn_enable);
        
        btn_next = (Button) view.findViewById(R.id.btn_next);
        btn_next.setEnabled(false);
        btn_next.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue=false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					 viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);            
		             returnValue=true;
		            
				}
				return returnValue;
			}
		});
		// The first layout pass marks the fragment visible and then removes the listener, so
		// isVisible flips only once per view.
		relTotal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				Log.v("Game", "onGlobalLayout 2");
				if(!isVisible){
	                isVisible = true;
	                // removeOnGlobalLayoutListener exists only from API 16, so older devices use
	                // the deprecated removeGlobalOnLayoutListener.
	                if(Build.VERSION.SDK_INT<16){
	                	relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                }else{
	                	relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                }
				}
			}
		});

        return view;
    }
    /**
     * Shows the tutorial on demand, with no preference check and no end action.
     */
    private void forceTutorial(){
    	ControllerTutoriales tutorial = new ControllerTutoriales();
		tutorial.startTutorial(activity, 1, 0, true, new ControllerTutoriales.onEndTutorial() {
			@Override
			public void onTutorialEnd() {
				
			}
		});
    }
    private boolean firstStart = false;
    /**
     * In debug builds the tutorial shows once per fragment instance without saving anything.
     * Otherwise the preference is written before the tutorial starts, so it shows only the first
     * time ever. firstStart blocks a repeat within the same instance in both cases.
     */
    private void startAnimationInici(){
		if(DinoAplicattion.debug){
			if(!firstStart && !activity.getUtils().getSharedPreferences().getBoolean("tutorialHistories", false)){
				firstStart = true;
				ControllerTutoriales tutorial = new ControllerTutoriales();
				tutorial.startTutorial(activity, 1, 0, true, new ControllerTutoriales.onEndTutorial() {
					@Override
					public void onTutorialEnd() {
						// The end callback hides btn_enable, which is left in place while the
						// tutorial runs.
						btn_enable.setVisibility(View.GONE);
					}
				});
			}
		}else{
			//Guardar que se vio el tutorial
			if(!firstStart && !activity.getUtils().getSharedPreferences().getBoolean("tutorialHistories", false)){
				activity.getUtils().getSharedPreferences().edit().putBoolean("tutorialHistories", true).commit();
				firstStart = true;
				ControllerTutoriales tutorial = new ControllerTutoriales();
				tutorial.startTutorial(activity, 1, 0, true, new ControllerTutoriales.onEndTutorial() {
					@Override
					public void onTutorialEnd() {
						btn_enable.setVisibility(View.GONE);
					}
				});
			}
		}
	}
    /**
     * Flip-book animation at 100 ms per frame. indexMano 5 loads "mano0005.png" and 12 loads
     * "mano0012.png", so the zero padding keeps four digits. After frame 29 it hides the image,
     * sets the counter to 1 and stops posting.
     */
    private Runnable runnableMano = new Runnable() {
        @Override
        public void run() {
        	// Any failure, such as a missing image or a null view, silently ends the loop because
        	// no further post is made.
        	try{
        		 if(indexMano<29){
        			 indexMano++;
     				 if(indexMano==1){
     					mano.setVisibility(View.VISIBLE);
     				 }
     				 if(indexMano<10){
     					mano.setImageBitmap(AppUtils.loadResourceFromObb("mano000"+indexMano+".png","general/"));
     				 }else{
     					mano.setImageBitmap(AppUtils.loadResourceFromObb("mano00"+indexMano+".png","general/"));
     				 }
     				 handlerMano.postDelayed(runnableMano, 100);
     			 }else{
     				 mano.setVisibility(View.INVISIBLE);
     				 indexMano=1;
     				 handlerMano.removeCallbacks(runnableMano);
     			 }
        	}catch(Exception e){
        		
        	}
           
        }
    };
    /**
     * Fades manoTexto in and back out, alpha 0 to 1 to 0, linearly over 2.5 s; the view is visible
     * only for the duration of the animation.
     */
    private void showManoTexto(){
        try{
        	ObjectAnimator animMano= ObjectAnimator.ofFloat(manoTexto, "Alpha", new float[] { 0,1,0}).setDuration(2500);
    		animMano.setInterpolator(new LinearInterpolator());
    		AnimatorSet animatorSet = new AnimatorSet();
    		animatorSet.play(animMano);
    		animatorSet.addListener(new Animator.AnimatorListener() {
    			
    			@Override
    			public void onAnimationStart(Animator arg0) {
    				manoTexto.setVisibility(View.VISIBLE);
    				
    			}
    			
    			@Override
    			public void onAnimationRepeat(Animator arg0) {
    				
    			}
    			
    			@Override
    			public void onAnimationEnd(Animator arg0) {
    				try{
    					manoTexto.setVisibility(View.INVISIBLE);
    				}catch(Exception e){
    					
    				}
    			}
    			
    			@Override
    			public void onAnimationCancel(Animator arg0) {
    				
    			}
    		});
    		animatorSet.start();
        }catch(Exception e){
        	
        }
    }

	/**
	 * Inserts a history record for game id "4" with the current timestamp, using the active
	 * child's id, or "-" when no child is selected.
	 */
	private void saveGameResultado(){
        GameResultado gR = new GameResultado();
        if(activity.getChildActual()!=null){
            gR.setId_hijo(activity.getChildActual().getId_child());
        }else{
            gR.setId_hijo("-");
        }
        gR.setId_juego("4");
        gR.setFecha(AppUtils.getTimeStamp());
        activity.getDatabase().insertNewHistory(gR);
    }
    
    /**
     * Sets the text for currentPosition, with positions outside 0 to 5 keeping the previous text.
     * It then slides the panel up from 300 px below to its resting place in 300 ms.
     * isAnimatingText stays true until the end callback also sets isTextShown and relabels the
     * button to "hide".
     */
    private void showTexto(){
    	try{
    		if(isVisible){
	    		switch(currentPosition){
		    		case 0:
		    			textoHistoria.setText(activity.getString(R.string.dinoadventures_isla4_historia1));
		    			break;
		    		case 1:
		    			textoHistoria.setText(activity.getString(R.string.dinoadventures_isla4_historia2));
		    			break;
		    		case 2:
		    			textoHistoria.setText(activity.getString(R.string.dinoadventures_isla4_historia3));
		    			break;
		    		case 3:
		    			textoHistoria.setText(activity.getString(R.string.dinoadventures_isla4_historia4));
		    			break;
		    		case 4:
		    			textoHistoria.setText(activity.getString(R.string.dinoadventures_isla4_historia5));
		    			break;
		    		case 5:
		    			textoHistoria.setText(activity.getString(R.string.dinoadventures_isla4_historia6));
		    			break;
	    		}
	    	
				isAnimatingText = true;
				ImageView flecha = (ImageView) view.findViewById(R.id.fondotextoHistory);
				flecha.setImageBitmap(AppUtils.loadResourceFromObb("cuentos_pastilla_texto.png","general/"));
				ObjectAnimator animH= ObjectAnimator.ofFloat((RelativeLayout) view.findViewById(R.id.relTextoHistory), "translationY", new float[] { 300f,0f }).setDuration(300);
				animH.setInterpolator(new DecelerateInterpolator());
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(animH);
				animatorSet.start();
				// The listener is attached only after start(), so the visibility is also set
				// directly below; that way the panel appears whether or not onAnimationStart
				// reaches this listener.
				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						try{
							RelativeLayout relTxt = (RelativeLayout) view.findViewById(R.id.relTextoHistory);
							relTxt.setVisibility(View.VISIBLE);
						}catch(Exception e){
							
						}
						
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						try{
							btn_texto.setText(activity.getString(R.string.dinoadventures_history_escondertexto));
							isTextShown = true;
							isAnimatingText = false;
						}catch(Exception e){
							
						}
					}
				});
				RelativeLayout relTxt = (RelativeLayout) view.findViewById(R.id.relTextoHistory);
                relTxt.setVisibility(View.VISIBLE);
    		}
    	}catch(Exception e){
    		
    	}
    	
    }
    
    /**
     * Slides the panel down by its own measured height in 300 ms, then hides it (GONE), restores
     * the "show text" label and clears both flags. Before layout the height is 0 and the slide has
     * no distance.
     */
    private void closeTexto(){
    	try{
    		if(isVisible){
				isAnimatingText = true;
				ObjectAnimator animH= ObjectAnimator.ofFloat((RelativeLayout) view.findViewById(R.id.relTextoHistory), "translationY", new float[] { 0,((RelativeLayout) view.findViewById(R.id.relTextoHistory)).getHeight() }).setDuration(300);
				animH.setInterpolator(new DecelerateInterpolator());
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(animH);
				animatorSet.start();
				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						try{
							btn_texto.setText(activity.getString(R.string.dinoadventures_history_vertexto));
							RelativeLayout relTxt = (RelativeLayout) view.findViewById(R.id.relTextoHistory);
						
								relTxt.setVisibility(View.GONE);
							
							isAnimatingText = false;
							isTextShown = false;
						}catch(Exception e){
							
						}
					}
				});
			
			}
    	}catch(Exception e){
    		
    	}
    	
    	
    }
    
    /**
     * Swaps the whole fragment_content container for the map fragment; the transaction is
     * committed asynchronously, and onDestroyView runs the cleanup afterwards.
     */
    private void returnMapa(){
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla4_Mapa()).commit();
	}
    
    /**
     * Releases the player whether or not it was playing, stopping it first if it was. Any
     * exception, for example on a player that is already released, is swallowed.
     */
    private void stopSounds(){
    	try{
    		if(speachSounds!=null){
    			if(speachSounds.isPlaying()){
    				speachSounds.stop();
    				speachSounds.release();
    			}else{
    				speachSounds.release();
    			}
    		}
    	}catch(Exception e){
    		
    	}
	}
    
	/**
	 * Closes the text if it is open and hides its button for good. It then styles the end screen
	 * and shows it, with one button going back to the map and one opening the parents' guide.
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
	    OutlineTextView text_sortir = (OutlineTextView) view.findViewById(R.id.text_sortir);
	    text_sortir.setTypeface(activity.getUtils().getTipoCN());
		
	    // Both labels are lower-cased with the device locale, so the casing follows the language
	    // of the string resources.
	    text_guia.setText(activity.getString(R.string.dinoadventures_historias_guiapares).toLowerCase(Locale.getDefault()));
		text_sortir.setText(activity.getString(R.string.dinoadventures_historias_sortir).toLowerCase(Locale.getDefault()));
	    
		TextView titulo_fin = (TextView) view.findViewById(R.id.textoFin);
		titulo_fin.setTypeface(activity.getUtils().getTipoCN());
	    
	    RelativeLayout relHistory = (RelativeLayout) view.findViewById(R.id.relFinJuego);
	    relHistory.setVisibility(View.VISIBLE);
	    
	    fondo_sortir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnMapa();
			}
		});
	    
	    fondo_guia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check stops a second slide-in only once the guide is fully shown;
				// isGuideShow becomes true only at the end of the animation.
				if(isGuideShow==false){
					showGuideParents();
				}
			}
		});
	    
	}
	
	/**
	 * Slides the guide panel down by the full screen height, then hides it (GONE) and clears
	 * isGuideShow, so back presses go to the map again.
	 */
	private void closeGuideParents(){
		ObjectAnimator animH= ObjectAnimator.ofFloat((RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres), "translationY", new float[] { 0,AppUtils.screenHeight }).setDuration(300);
		animH.setInterpolator(new DecelerateInterpolator());
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animH);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				RelativeLayout relTxt = (RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres);
				relTxt.setVisibility(View.GONE);
				
				isGuideShow = false;
			}
		});
		
		
	}
	
	
	/**
	 * Applies the fonts and the island's guide texts each time it opens, then slides the panel up
	 * from one screen height below. isGuideShow turns true only when the 300 ms slide ends, so
	 * back during the slide-in still leaves to the map.
	 */
	private void showGuideParents(){
		ImageView fondo_top = (ImageView) view.findViewById(R.id.barratop);
		fondo_top.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_top2.png","general/"));
		
		ImageView fondo_barra = (ImageView) view.findViewById(R.id.alargo);
		fondo_barra.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_mid.png","general/"));
		
		OutlineTextView tit_guia = (OutlineTextView) view.findViewById(R.id.titulo_guia);
		tit_guia.setTypeface(activity.getUtils().getTipoCN());
		
		TextView tit1 = (TextView) view.findViewById(R.id.tit1);
		tit1.setTypeface(activity.getUtils().getTipoMyriadSemibold());
		
		TextView tit2 = (TextView) view.findViewById(R.id.tit2);
		tit2.setTypeface(activity.getUtils().getTipoMyriadSemibold());
		
		TextView tit3 = (TextView) view.findViewById(R.id.tit3);
		tit3.setTypeface(activity.getUtils().getTipoMyriadSemibold());
		
		Log.v("Cuento", "showGuideParents");
		TextView text1= (TextView) view.findViewById(R.id.text1);
		text1.setTypeface(activity.getUtils().getTipoMyriadRegular());
		text1.setText(activity.getString(R.string.dinoadventures_historias_illa4_guia_text1));
		
		TextView text2= (TextView) view.findViewById(R.id.text2);
		text2.setTypeface(activity.getUtils().getTipoMyriadRegular());
		text2.setText(activity.getString(R.string.dinoadventures_historias_illa4_guia_text2));
		
		TextView text3= (TextView) view.findViewById(R.id.text3);
		text3.setTypeface(activity.getUtils().getTipoMyriadRegular());
		text3.setText(activity.getString(R.string.dinoadventures_historias_illa4_guia_text3));
		
		ObjectAnimator animH= ObjectAnimator.ofFloat((RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres), "translationY", new float[] { AppUtils.screenHeight,0 }).setDuration(300);
		animH.setInterpolator(new DecelerateInterpolator());
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animH);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				RelativeLayout relTxt = (RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres);
				relTxt.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				isGuideShow = true;
			}
		});
		
		// Made visible right away as well, in case the start callback, attached after start(), is
		// not delivered.
		RelativeLayout relTxt = (RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres);
		relTxt.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Until this runs, the text and next buttons stay disabled; after enabling them it may show
	 * the first-run tutorial. Exceptions, such as calls before the view exists, are swallowed.
	 */
	public void finishPortada(){
		try{
			btn_texto.setEnabled(true);
        	btn_next.setEnabled(true);
        	startAnimationInici();
		}catch(Exception e){
			
		}
	}
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        isVisible = false;
        stopSounds();
        if(handlerMano!=null){
        	handlerMano.removeCallbacks(runnableMano);
       	}
       	if(relTotal!=null){
			AppUtils.unbindDrawables(relTotal);
		}
    }
}

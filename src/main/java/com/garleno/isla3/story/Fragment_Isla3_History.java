/*
 * Plays a six-page interactive story in a ViewPager, with a text panel for the current page,
 * looping ambient sound, a first-run tutorial and an end screen offering a parents' guide or a
 * return to the island map. onCreateView records a history entry, wires the buttons and pager, and
 * starts the lake ambience. finishPortada later enables the text and next buttons and may start
 * the tutorial, and finishCuento shows the end screen. The flags isVisible, isTextShown and
 * isAnimatingText are shared by showTexto, closeTexto and the page listeners to decide when the
 * panel may slide. The adapter's setPrimaryItem swaps the ambient loop when page 4 or 5 becomes
 * current, and onDestroyView releases sound, frame callbacks and drawables.
 */
package com.garleno.isla3.story;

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
import com.garleno.isla3.mapa.Fragment_Isla3_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Locale;

public class Fragment_Isla3_History extends Fragment {
	
	
	/**
	 * Set in onCreateView before any other member uses it; every helper below reads strings,
	 * typefaces, preferences and the database through it.
	 */
	MainActivity activity;
	private ViewPager viewPager;
	private CustomFragmentPagerAdapter mAdapter;
	View view;
	RelativeLayout relTotal;
	TextView textoHistoria;
	OutlineTextView btn_texto;
	/**
	 * True from the moment showTexto or closeTexto starts a slide until that slide's end callback
	 * runs; the text button and page-scroll handler do nothing while it is set.
	 */
	private boolean isAnimatingText=false;
	/**
	 * Becomes true only when the show slide finishes and false only when the close slide finishes,
	 * so it describes the settled state of the panel.
	 */
	private boolean isTextShown=false;
	Fragment mCurrentFragment;
	/**
	 * Updated by onPageSelected; showTexto uses it to pick which of the six story strings to load.
	 */
	int currentPosition=0;
	/**
	 * Each new track comes from MediaPlayer.create, which can return null, so every use checks for
	 * null; stopSounds releases whichever player is held here.
	 */
	MediaPlayer speachSounds=new MediaPlayer();
	Button btn_enable,btn_next;
	/**
	 * When true, setPrimaryItem reopens the text panel for each newly current page; closing the
	 * panel with the text button resets it to false.
	 */
	private boolean noClouseText=false;
	/**
	 * Set only once the guide panel has finished sliding in; while true the back button closes the
	 * guide instead of leaving for the map.
	 */
	private boolean isGuideShow=false;
	/**
	 * Set on the first global layout and cleared in onDestroyView; showTexto and closeTexto do
	 * nothing while it is false.
	 */
	private boolean isVisible=false;
	ImageView mano,manoTexto;
	
	Handler handlerMano=new Handler();
	/**
	 * Frame counter for runnableMano, starting at 0.
	 */
	int indexMano=0;
	

	/**
	 * Each run advances indexMano and shows the matching frame, then reschedules itself 100 ms
	 * later. Names are zero-padded to four digits, so 7 loads mano0007.png and 12 loads
	 * mano0012.png. Frames 1 to 29 are shown; the run after frame 29 hides the image, sets the
	 * counter to 1 and stops rescheduling. Any exception, such as a failed asset load, is
	 * swallowed.
	 */
	private Runnable runnableMano=new Runnable() {
		public void run() {
			try {
				if(indexMano<29)
				{
					indexMano++;
					if(indexMano==1)
					{
						mano.setVisibility(View.VISIBLE);
					}
					if(indexMano<10)
	 				{
	 			 		mano.setImageBitmap(AppUtils.loadResourceFromObb("mano000"+indexMano+".png", "general/"));
	 				}else{
	 					mano.setImageBitmap(AppUtils.loadResourceFromObb("mano00"+indexMano+".png", "general/"));
	 				}
					
					handlerMano.postDelayed(runnableMano,100);
					
				}else{
					mano.setVisibility(View.INVISIBLE);
					indexMano=1;
					handlerMano.removeCallbacks(runnableMano);
				}
			} catch (Exception e) {
			}
		}
	};
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_history_viewpager, container, false);
		activity=(MainActivity)getActivity();
		activity.trackPage("/interactivestory/DiscoveringUnderwater");
		activity.setInHistories(true);
		activity.downVolumeInsideGames(true);
		activity.setNumFragment(3);
		// Runs after activity is assigned, since it reads the current child and database through
		// it; a new entry is written each time the view is created.
		saveGameResultado();
		relTotal=(RelativeLayout)view.findViewById(R.id.containerhistories);
		textoHistoria=(TextView)view.findViewById(R.id.textoHistory);
		textoHistoria.setTypeface(activity.getUtils().getTipoCN());
		mano=(ImageView)view.findViewById(R.id.mano);
		manoTexto=(ImageView)view.findViewById(R.id.manotexto);
		
		// Pages are managed through the activity's fragment manager.
		mAdapter = new CustomFragmentPagerAdapter(activity.getSupportFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageSelected(int position) {
				currentPosition=position;
				Log.v("FragPos", "onPageSelected position= "+position);
				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Dragging to another page closes an open panel, but not mid-slide, so a close
				// never starts over an opening animation.
				if(isTextShown&&!isAnimatingText)
				{
					closeTexto();
				}
				
			}
		});
        
        RelativeLayout rel=(RelativeLayout)view.findViewById(R.id.relHistoty);
        rel.setVisibility(View.VISIBLE);
        ImageView btn_atras=(ImageView)view.findViewById(R.id.btn_atras);
        btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
        btn_atras.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				activity.playPopSound();
				// During the end screen the back button first dismisses an open parents' guide;
				// otherwise it leaves for the map.
				if(isGuideShow)
				{
					closeGuideParents();
				}else{
					returnMapa();
				}
			}
		});
        ImageView btn_tutorial=(ImageView)view.findViewById(R.id.btn_tutorial);
        btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));
        btn_tutorial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				activity.playPopSound();
				forceTutorial();
			}
		});
        
        btn_texto=(OutlineTextView)view.findViewById(R.id.btn_showText);
        btn_texto.setTypeface(activity.getUtils().getTipoCN());
        btn_texto.setText(activity.getString(R.string.dinoadventures_history_vertexto));
        // Stays disabled until finishPortada enables it, so the text panel cannot open earlier.
        btn_texto.setEnabled(false);
        btn_texto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				activity.playPopSound();
				if(!isAnimatingText)
				{
					if(!isTextShown)
					{
						showTexto();
					}else{
						noClouseText=false;
						closeTexto();
					}
				}
			}
		});
        
        viewPager.setCurrentItem(0);
        btn_enable=(Button)view.findViewById(R.id.btn_enable);
        btn_next=(Button)view.findViewById(R.id.btn_next);
        // Also disabled until finishPortada.
        btn_next.setEnabled(false);
        btn_next.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				boolean devolver=false;
				// Advances on the touch-down itself and returns true to consume the gesture; other
				// actions return false. ViewPager clamps the index, so pressing on the last page
				// (5) stays there.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					viewPager.setCurrentItem(viewPager.getCurrentItem()+1, true);
					devolver=true;
				}
				return devolver;
			}
		});
        
        // Releases the player made by the field initializer before the lake loop replaces it.
        stopSounds();
		speachSounds=MediaPlayer.create(activity, R.raw.sfx_orilla_lago);
        if(speachSounds!=null)
		{
        	speachSounds.setVolume(1f,1f);
        	speachSounds.setLooping(true);
			speachSounds.start();
		}
		
        
        ViewTreeObserver vto = relTotal.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				Log.v("Game", "onGlobalLayout 2");
				// Runs once: the first layout pass marks the view visible and removes the
				// listener, using the older method name before API 16.
				if(!isVisible)
				{
					isVisible=true;
					 if (Build.VERSION.SDK_INT < 16) {
		            	 relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		             } else {
		            	 relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		             }
				}
            }
		});
 
		return view;
	}
	
	

	/**
	 * Starts the tutorial unconditionally, regardless of the stored preference; its end callback
	 * does nothing, so btn_enable keeps its current visibility.
	 */
	private void forceTutorial()
	{
		ControllerTutoriales tuto=new ControllerTutoriales();
 		tuto.startTutorial(activity, 1, 0,true, new ControllerTutoriales.onEndTutorial() {
 			
 			@Override
 			public void onTutorialEnd() {
 				
 			}
 		});
	}
	
	private boolean firstStart=false;
	/**
	 * Starts the tutorial at most once per fragment instance, and only if the "tutorialHistories"
	 * preference is false. Outside debug the preference is written first, so later instances skip
	 * it; in debug it is never written and each new instance shows it again. When the tutorial
	 * ends, btn_enable is hidden.
	 */
	private void startAnimationInici()
	{
		if(DinoAplicattion.debug)
		{
			if(!firstStart&&!activity.getUtils().getSharedPreferences().getBoolean("tutorialHistories", false))
			{
				firstStart=true;
				ControllerTutoriales tuto=new ControllerTutoriales();
		 		tuto.startTutorial(activity, 1, 0,true, new ControllerTutoriales.onEndTutorial() {
		 			
		 			@Override
		 			public void onTutorialEnd() {
		 				btn_enable.setVisibility(View.GONE);
		 			}
		 		});
			}	
		}else{
			if(!firstStart&&!activity.getUtils().getSharedPreferences().getBoolean("tutorialHistories", false))
			{
				activity.getUtils().getSharedPreferences().edit().putBoolean("tutorialHistories", true).commit();
				firstStart=true;
				ControllerTutoriales tuto=new ControllerTutoriales();
		 		tuto.startTutorial(activity, 1, 0,true, new ControllerTutoriales.onEndTutorial() {
		 			
		 			@Override
		 			public void onTutorialEnd() {
		 				btn_enable.setVisibility(View.GONE);
		 			}
		 		});
			}	
		}
		
	}
	
	
	/**
	 * Fades manoTexto in and back out (alpha 0 to 1 to 0) over 2500 ms at constant speed, keeping
	 * it visible only while the animation runs.
	 */
	private void showManoTexto()
	{
		try {
			ObjectAnimator anim1= ObjectAnimator.ofFloat(manoTexto, "Alpha", 0f,1f,0F).setDuration(2500);
			anim1.setInterpolator(new LinearInterpolator());
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(anim1);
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
					try {
						manoTexto.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
					}
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			animatorSet.start();
			
		} catch (Exception e) {
		} 
	}
	
	/**
	 * Stores a history row with the current child's id, or "-" when no child is selected, the game
	 * id "3" and the current timestamp.
	 */
	private void saveGameResultado()
	{
		GameResultado resultado=new GameResultado();
		if(activity.getChildActual()!=null)
		{
			resultado.setId_hijo(activity.getChildActual().getId_child());
		}else{
			resultado.setId_hijo("-");
		}
		resultado.setId_juego("3");
		resultado.setFecha(AppUtils.getTimeStamp());
		activity.getDatabase().insertNewHistory(resultado);
	}
		
	private void showTexto()
	{
		try {
			if(isVisible)
			{
				// Positions 0 to 5 map to story strings 1 to 6; any other position keeps whatever
				// text the view already holds.
				switch (currentPosition) {
				case 0:
					textoHistoria.setText(activity.getString(R.string.dinoadventures_isla3_historia1));
					break;
				case 1:
					textoHistoria.setText(activity.getString(R.string.dinoadventures_isla3_historia2));
					break;
				case 2:
					textoHistoria.setText(activity.getString(R.string.dinoadventures_isla3_historia3));
					break;
				case 3:
					textoHistoria.setText(activity.getString(R.string.dinoadventures_isla3_historia4));
					break;
				case 4:
					textoHistoria.setText(activity.getString(R.string.dinoadventures_isla3_historia5));
					break;
				case 5:
					textoHistoria.setText(activity.getString(R.string.dinoadventures_isla3_historia6));
					break;
				default:
					break;
				}
				
				// Set before the slide so the button and scroll handlers ignore input until
				// onAnimationEnd clears it.
				isAnimatingText=true;
				ImageView imgHistory=(ImageView)view.findViewById(R.id.fondotextoHistory);
				imgHistory.setImageBitmap(AppUtils.loadResourceFromObb("cuentos_pastilla_texto.png", "general/"));
				
				// Slides the panel from 300 px below its resting place up to 0 over 300 ms,
				// decelerating.
				ObjectAnimator anim = ObjectAnimator.ofFloat((RelativeLayout)view.findViewById(R.id.relTextoHistory), "translationY", 300,0).setDuration(300);
				anim.setInterpolator(new DecelerateInterpolator());
				
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(anim);
				animatorSet.start();
				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						RelativeLayout rel=(RelativeLayout)view.findViewById(R.id.relTextoHistory);
						rel.setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						try {
							// Only at the end of the slide does the button switch to the hide
							// label and the panel count as shown.
							btn_texto.setText(activity.getString(R.string.dinoadventures_history_escondertexto));	
							isTextShown=true;
							isAnimatingText=false;
						} catch (Exception e) {
						}
						
					}
				});
				
				// Makes the panel visible straight away so the upward slide is seen from its first
				// frame.
				RelativeLayout rel=(RelativeLayout)view.findViewById(R.id.relTextoHistory);
				rel.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Slides the panel down by its own current height over 300 ms, then hides it with GONE,
	 * restores the show label and clears both flags. It does not check isAnimatingText itself; the
	 * callers do.
	 */
	private void closeTexto()
	{
		try {
			if(isVisible)
			{
				isAnimatingText=true;
				ObjectAnimator anim = ObjectAnimator.ofFloat((RelativeLayout)view.findViewById(R.id.relTextoHistory), "translationY", 0,((RelativeLayout)view.findViewById(R.id.relTextoHistory)).getHeight()).setDuration(300);
				anim.setInterpolator(new DecelerateInterpolator());
				
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(anim);
				animatorSet.start();
				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						try {
							btn_texto.setText(activity.getString(R.string.dinoadventures_history_vertexto));
							RelativeLayout rel=(RelativeLayout)view.findViewById(R.id.relTextoHistory);
							rel.setVisibility(View.GONE);
							isAnimatingText=false;
							isTextShown=false;
						} catch (Exception e) {
						}
						
					}
				});
				
				
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Hides the story container and replaces the content fragment with the island-3 map; the
	 * replacement destroys this view, which triggers onDestroyView cleanup. Failures are
	 * swallowed.
	 */
	private void returnMapa()
	{
		try {
			 RelativeLayout rel=(RelativeLayout)view.findViewById(R.id.relHistoty);
		     rel.setVisibility(View.GONE);
		     activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla3_Mapa()).commit();
		 } catch (Exception e) {
		}
		
	}
	
	 /**
	  * Stops the player if playing and releases it in either case; called before each new ambient
	  * track is created and on destroy.
	  */
	 private void stopSounds()
		{
			try {
				if(speachSounds!=null)
				{
					if(speachSounds.isPlaying())
					{
						speachSounds.stop();
						speachSounds.release();
					}else{
						speachSounds.release();
					}
				}
			} catch (Exception e) {
			}
		}
	

	/**
	 * Switches to the end screen: closes an open text panel, hides the text button, loads the two
	 * button images and typefaces, and lowercases both labels with the device locale.
	 */
	public void finishCuento() {
		Log.v("Cuento", "Finsih cuento");
		if(isTextShown)
		{
			closeTexto();
		}
		btn_texto.setVisibility(View.GONE);
		ImageView fondo_guia=(ImageView)view.findViewById(R.id.imagefondo1);
		fondo_guia.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		ImageView fondo_sortir=(ImageView)view.findViewById(R.id.imagefondo2);
		fondo_sortir.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		
		OutlineTextView text_guia=(OutlineTextView)view.findViewById(R.id.text_guia);
		text_guia.setTypeface(activity.getUtils().getTipoCN());
		OutlineTextView text_sortir=(OutlineTextView)view.findViewById(R.id.text_sortir);
		text_sortir.setTypeface(activity.getUtils().getTipoCN());
		TextView text=(TextView)view.findViewById(R.id.textoFin);
		text.setTypeface(activity.getUtils().getTipoCN());
		text_guia.setText(activity.getString(R.string.dinoadventures_historias_guiapares).toLowerCase(Locale.getDefault()));
		text_sortir.setText(activity.getString(R.string.dinoadventures_historias_sortir).toLowerCase(Locale.getDefault()));
		
		RelativeLayout relfin=(RelativeLayout)view.findViewById(R.id.relFinJuego);
		relfin.setVisibility(View.VISIBLE);
		
		fondo_sortir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Leaving is always available from the end screen.
				returnMapa();
			}
		});
		
		fondo_guia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Taps while the guide is already fully shown are ignored.
				if(!isGuideShow)
				{
					showGuideParents();
				}
			}
		});
	}
	
	
	/**
	 * Slides the guide panel down by the full screen height over 300 ms, then removes it with GONE
	 * and clears isGuideShow so the back button returns to leaving for the map.
	 */
	private void closeGuideParents()
	{
		ObjectAnimator anim = ObjectAnimator.ofFloat((RelativeLayout)view.findViewById(R.id.relTextoGuiaPadres), "translationY", 0,AppUtils.screenHeight).setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(anim);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				RelativeLayout relTextoGuiaPadres=(RelativeLayout)view.findViewById(R.id.relTextoGuiaPadres);
				relTextoGuiaPadres.setVisibility(View.GONE);
				isGuideShow=false;
			}
		});
		
	}
	
	/**
	 * Fills the parents' guide with its background images, typefaces and three island-3 texts,
	 * then slides it up from one screen height below to 0 over 300 ms. isGuideShow becomes true
	 * only when the slide ends, so pressing back during the slide-in still leaves for the map.
	 */
	private void showGuideParents()
	{
		ImageView fondo_top=(ImageView)view.findViewById(R.id.barratop);
		fondo_top.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_top2.png", "general/"));
		ImageView fondo_barra=(ImageView)view.findViewById(R.id.alargo);
		fondo_barra.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_mid.png", "general/"));
		OutlineTextView titulo_guia=(OutlineTextView)view.findViewById(R.id.titulo_guia);
		titulo_guia.setTypeface(activity.getUtils().getTipoCN());
		TextView text;
		text=(TextView)view.findViewById(R.id.tit1);
		text.setTypeface(activity.getUtils().getTipoMyriadSemibold());
		text=(TextView)view.findViewById(R.id.tit2);
		text.setTypeface(activity.getUtils().getTipoMyriadSemibold());
		text=(TextView)view.findViewById(R.id.tit3);
		text.setTypeface(activity.getUtils().getTipoMyriadSemibold());
		
		Log.v("Cuento", "showGuideParents");
		text=(TextView)view.findViewById(R.id.text1);
		text.setTypeface(activity.getUtils().getTipoMyriadRegular());
		text.setText(activity.getString(R.string.dinoadventures_historias_illa3_guia_text1));
		text=(TextView)view.findViewById(R.id.text2);
		text.setTypeface(activity.getUtils().getTipoMyriadRegular());
		text.setText(activity.getString(R.string.dinoadventures_historias_illa3_guia_text2));
		text=(TextView)view.findViewById(R.id.text3);
		text.setTypeface(activity.getUtils().getTipoMyriadRegular());
		text.setText(activity.getString(R.string.dinoadventures_historias_illa3_guia_text3));
		
		ObjectAnimator anim = ObjectAnimator.ofFloat((RelativeLayout)view.findViewById(R.id.relTextoGuiaPadres), "translationY", AppUtils.screenHeight,0).setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(anim);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator arg0) {
				RelativeLayout relTextoGuiaPadres=(RelativeLayout)view.findViewById(R.id.relTextoGuiaPadres);
				relTextoGuiaPadres.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				isGuideShow=true;
			}
		});
		
		// Made visible before the slide's start callback so the panel is on screen from the first
		// frame.
		RelativeLayout relTextoGuiaPadres=(RelativeLayout)view.findViewById(R.id.relTextoGuiaPadres);
		relTextoGuiaPadres.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Supplies the six story pages and reacts when the current page changes.
	 */
	public class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter{
		FragmentManager fmanager;
	    public CustomFragmentPagerAdapter(FragmentManager fm) {
	      super(fm);
	      fmanager = fm;
	    }
	    @Override
	    public Fragment getItem(int index) {
		    Fragment fragment ;
		    switch (index) {
		    case 0:
		    	fragment = new Fragment_Isla3_History1v2();
		    	break;
			case 1:
				fragment = new Fragment_Isla3_History2v2();
		    	break;
			case 2:
				fragment = new Fragment_Isla3_History3v2();
		    	break;
			case 3:
				fragment = new Fragment_Isla3_History4v2();
		    	break;
			case 4:
				fragment = new Fragment_Isla3_History5v2();
		    	break;
			case 5:
				fragment = new Fragment_Isla3_History6v2();
		    	break;
			default:
				fragment = null;
			}
		    return fragment;
	 
	    }
	    @Override
	    public int getCount() {
	      // Must match the six cases in getItem and showTexto.
	      return 6;
	    }	 

	    @Override
	    public void setPrimaryItem(ViewGroup container, int position, Object object) {
	    	Log.v("FragPos", "setPrimaryItem position= "+position);
	        if (mCurrentFragment != object) {
	        	Log.v("FragPos", "mCurrentFragment != object");
	             mCurrentFragment = (Fragment) object;
	             if(position==0)
	 			{
	 				if(noClouseText)
	 				{
	 					showTexto();
	 				}
	 			}else if(position==1)
	 			{
	 				if(noClouseText)
	 				{
	 					showTexto();
	 				}
	 			}else if(position==2)
	 			{
	 				if(noClouseText)
	 				{
	 					showTexto();
	 				}
	 			}else if(position==3)
	 			{
	 				if(noClouseText)
	 				{
	 					showTexto();
	 				}
	 			}
	 			else if(position==4)
	 			{
	 				stopSounds();
	 				speachSounds=MediaPlayer.create(activity, R.raw.sfx_orilla_lago);
	 				try {
						if(speachSounds!=null)
						{
							speachSounds.setVolume(1F,1F);
							speachSounds.setLooping(true);
							speachSounds.start();
						}
					} catch (Exception e) {
					}
	 				
	 				if(noClouseText)
	 				{
	 					showTexto();
	 				}
	 			}
	 			else if(position==5)
	 			{
	 				//reproducir underwater
	 				stopSounds();
	 				speachSounds=MediaPlayer.create(activity, R.raw.sfx_debajo_agua);
	 				try {
						if(speachSounds!=null)
						{
							speachSounds.setVolume(0.5F,0.5F);
							speachSounds.setLooping(true);
							speachSounds.start();
						}
					} catch (Exception e) {
					}
	 				
	 				if(noClouseText)
	 				{
	 					showTexto();
	 				}
	 			}
	        }
	        // Still delegated so the base adapter can update its own primary-item state.
	        super.setPrimaryItem(container, position, object);
	    }
	}
	
	
	/**
	 * Enables the text and next buttons and may start the first-run tutorial; any exception is
	 * swallowed.
	 */
	public void finishPortada()
	{
		try {
			btn_texto.setEnabled(true);
			btn_next.setEnabled(true);
			startAnimationInici();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isVisible=false;
		stopSounds();
		if(handlerMano!=null)
		{
			handlerMano.removeCallbacks(runnableMano);
		}
		if(relTotal!=null)
		{
			AppUtils.unbindDrawables(relTotal);
		}
	}

}

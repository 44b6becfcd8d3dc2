/*
 * Shows the fourth island's map as a side-scrolling screen whose background follows the map in
 * parallax, with icon buttons that open the island's games, story, brave section, the island menu
 * or the island transition. onCreateView builds the views and loads every image through
 * AppUtils.loadResourceFromObb, then waits for the first global layout to measure both scroll
 * ranges and start the button bounce loops and, once per install, a frame-by-frame hand animation.
 * The isVisible flag ties the lifecycle together: layout sets it, onDestroyView clears it, and
 * each bounce loop checks it before restarting. onResume drops leftover story fragments, and
 * onDestroyView stops the loops and unbinds drawables.
 */
package com.garleno.isla4.mapa;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.extendedviews.AutoResizeTextView;
import com.garleno.extendedviews.BounceScrollView;
import com.garleno.isla4.brave.Fragment_Isla4_Brave;
import com.garleno.isla4.game1.Fragment_Isla4_Game1;
import com.garleno.isla4.game2.Fragment_Isla4_Game2v1;
import com.garleno.isla4.game3.Fragment_Isla4_Game3;
import com.garleno.isla4.story.Fragment_Isla4_History;
import com.garleno.isla4.story.Fragment_Isla4_History1v2;
import com.garleno.isla4.story.Fragment_Isla4_History2v2;
import com.garleno.isla4.story.Fragment_Isla4_History3v2;
import com.garleno.isla4.story.Fragment_Isla4_History4v2;
import com.garleno.isla4.story.Fragment_Isla4_History5v2;
import com.garleno.isla4.story.Fragment_Isla4_History6v2;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.menus.Fragment_Transition_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class Fragment_Isla4_Mapa extends Fragment {

	View view;
	MainActivity p;
	RelativeLayout relTotal;
	HorizontalScrollView fondoScroll;
	BounceScrollView mapaScroll;
	/**
	 * Horizontal scroll range of the foreground map in pixels (content width minus view width);
	 * stays 0 until the first layout pass measures it.
	 */
	int maxScrollBounce=0;
	/**
	 * Horizontal scroll range of the background image, measured in the same layout pass, used to
	 * scale map scrolling down to background scrolling.
	 */
	int maxScrollFondo=0;
	/**
	 * Set true once the layout is measured and cleared in onDestroyView; each bounce loop only
	 * reschedules itself while this is true.
	 */
	boolean isVisible=false;
	ImageView mano;
	/**
	 * Current child from the activity, left null when the activity has none.
	 */
	Child hijo=null;

	ImageView btnJuego1,btnJuego2,btnJuego3,btnStory,btnBrave,btnContinue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_isla4_mapa, container, false);

		// The cast requires the host activity to be MainActivity, whose methods this fragment uses
		// for navigation, sound, tracking and preferences.
		p=(MainActivity) getActivity();
		
		p.trackPage("/map/CostumeMagicIsland");

		p.setVisibilityBarraButtons();
		p.setNumFragment(1);
		p.setIslaActual(4);
		p.setInHistories(false);
		p.setInBrave(false);
		p.setLoadPortadaGame(true);
		p.downVolumeInsideGames(false);
		
		//Cargamos hijo actual
		if(p.getChildActual()!=null){
			hijo=p.getChildActual();
		}

		relTotal=(RelativeLayout) view.findViewById(R.id.container);

		mano=(ImageView) view.findViewById(R.id.mano);

		mapaScroll=(BounceScrollView)view.findViewById(R.id.scrollmapa);
		mapaScroll.setScrollViewListener(new BounceScrollView.onScrollViewListener() {
			@Override
			public void onScrollChanged(BounceScrollView scrollView, int x, int y, int oldx, int oldy) {
				int move=0;
				try{
					// Maps the map's scroll position onto the background's smaller range, e.g.
					// with maxScrollBounce 1000, maxScrollFondo 400 and x 500 the background goes
					// to 200; if maxScrollBounce is still 0 the division throws and the catch
					// leaves move at 0.
					move=(maxScrollFondo*x)/maxScrollBounce;
				}catch(Exception e){}
				fondoScroll.scrollTo(move, 0);
			}
		});
		fondoScroll=(HorizontalScrollView)view.findViewById(R.id.scrollfondo);

		//Calculamos cuanto scroll tiene el mapa
		ViewTreeObserver vto = relTotal.getViewTreeObserver();  
		// Scroll ranges are only known after measuring, so they are computed in the first global
		// layout callback instead of here.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@SuppressLint("NewApi")
			@Override 
			public void onGlobalLayout() { 
				// The check passes only on the first callback, and the listener is removed inside
				// it, so measuring and starting the animations happen a single time.
				if(maxScrollBounce==0){

					isVisible=true;

					try{
						// Each range is the scroll view's single child width minus the visible
						// width; any exception here also skips startAllAnimation, leaving the
						// buttons still.
						maxScrollBounce=mapaScroll.getChildAt(0).getMeasuredWidth()-mapaScroll.getWidth();
						maxScrollFondo=fondoScroll.getChildAt(0).getMeasuredWidth()-fondoScroll.getWidth();

						Log.v("Values", "maxScrollBounce= "+maxScrollBounce);
						Log.v("Values", "maxScrollFondo= "+maxScrollFondo);

						startAllAnimation();

					}catch(Exception e){}

					// removeOnGlobalLayoutListener only exists from API 16, so older devices use
					// the earlier removeGlobalOnLayoutListener name.
					if (Build.VERSION.SDK_INT < 16){
						relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
					}
				}
			} 
		});



		ImageView fondo=(ImageView)view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla4/mapa/"));

		// Extra-large screens load the map as two images, mapa1 and mapa2, while other screens
		// load a single mapa image.
		if(AppUtils.isXLargeScreen){
			ImageView mapa1=(ImageView)view.findViewById(R.id.mapa1);
			mapa1.setImageBitmap(AppUtils.loadResourceFromObb("mapa1.png","isla4/mapa/"));

			ImageView mapa2=(ImageView)view.findViewById(R.id.mapa2);
			mapa2.setImageBitmap(AppUtils.loadResourceFromObb("mapa2.png","isla4/mapa/"));
		}else{
			ImageView mapa=(ImageView)view.findViewById(R.id.mapa);
			mapa.setImageBitmap(AppUtils.loadResourceFromObb("mapa.png","isla4/mapa/"));
		}

		ImageView btn1_sombra=(ImageView)view.findViewById(R.id.btn_juego1_sombra);
		btn1_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png","isla4/mapa/"));

		ImageView btn1_cartel=(ImageView)view.findViewById(R.id.btn_juego1_cartel);
		btn1_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png","isla4/mapa/"));

		ImageView btn2_sombra=(ImageView)view.findViewById(R.id.btn_juego2_sombra);
		btn2_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png","isla4/mapa/"));

		ImageView btn2_cartel=(ImageView)view.findViewById(R.id.btn_juego2_cartel);
		btn2_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png","isla4/mapa/"));

		ImageView btn3_sombra=(ImageView)view.findViewById(R.id.btn_juego3_sombra);
		btn3_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png","isla4/mapa/"));

		ImageView btn3_cartel=(ImageView)view.findViewById(R.id.btn_juego3_cartel);
		btn3_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png","isla4/mapa/"));

		ImageView btn4_sombra=(ImageView)view.findViewById(R.id.btn_juego4_sombra);
		btn4_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn4_sombra.png","isla4/mapa/"));

		ImageView btn4_cartel=(ImageView)view.findViewById(R.id.btn_juego4_cartel);
		btn4_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn4_cartel.png","isla4/mapa/"));

		ImageView btn7_sombra=(ImageView)view.findViewById(R.id.btn_juego7_sombra);
		btn7_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn7_sombra.png","isla4/mapa/"));

		ImageView cartelbrave=(ImageView)view.findViewById(R.id.cartelbrave);
		cartelbrave.setImageBitmap(AppUtils.loadResourceFromObb("islas_cartel.png", "general/"));

		AutoResizeTextView textbrave=(AutoResizeTextView)view.findViewById(R.id.textbrave);
		textbrave.setText(p.getString(R.string.dinoadventures_mapa4_breavetext));
		textbrave.setTypeface(p.getUtils().getTipoCN());

		/*
		 * Boton juego 1
		 */
		btnJuego1=(ImageView)view.findViewById(R.id.btn_juego1);
		/*
		 * Boton juego 2
		 */
		btnJuego2=(ImageView)view.findViewById(R.id.btn_juego2);
		/*
		 * Boton juego 3
		 */
		btnJuego3=(ImageView)view.findViewById(R.id.btn_juego3);
		/*
		 * Boton histories
		 */
		btnStory=(ImageView)view.findViewById(R.id.btn_story);
		/*
		 * Boton brave
		 */
		btnBrave=(ImageView)view.findViewById(R.id.btn_brave);

		btnJuego1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png","isla4/mapa/"));
		btnJuego2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png","isla4/mapa/"));
		btnJuego3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png","isla4/mapa/"));
		btnStory.setImageBitmap(AppUtils.loadResourceFromObb("btn4_icono.png","isla4/mapa/"));
		btnBrave.setImageBitmap(AppUtils.loadResourceFromObb("btn7_icono.png","isla4/mapa/"));

		// boton atras
		ImageView btn_atras=(ImageView)view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png","general/"));
		// The back button and every button below follow one pattern: play the pop sound, then
		// replace the fragment_content container with a new fragment without adding to the back
		// stack.
		btn_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
			}
		});

		btnJuego1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla4_Game1()).commit();
			}
		});

		btnJuego2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla4_Game2v1()).commit();
			}
		});

		btnJuego3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla4_Game3()).commit();
			}
		});

		btnStory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla4_History()).commit();
			}
		});

		btnBrave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla4_Brave()).commit();
			}
		});

		/*
		 * Boton de continue
		 */
		btnContinue=(ImageView)view.findViewById(R.id.btn_continue);
		btnContinue.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_prochaine.png","general/"));
		// Continue leads to the island transition screen instead of a single game.
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Transition_Islas()).commit();
			}
		});

		return view;

	}
	
	private void deletePreviousFragments() {
		List<Fragment> fragments = p.getSupportFragmentManager().getFragments();
		// With no fragment list, or only one fragment, there is nothing besides this map to
		// remove.
		if (fragments==null || fragments.size()<=1) {
			return;
		}

		FragmentTransaction ft = p.getSupportFragmentManager().beginTransaction();
		// Only instances of the six History v2 fragment classes are queued for removal; all
		// others, this map included, stay.
		for(Fragment f : fragments) {
			//History1v2
			if (f instanceof Fragment_Isla4_History1v2) {
				ft.remove(f);
				continue;
			}
			//History2v2
			if (f instanceof Fragment_Isla4_History2v2) {
				ft.remove(f);
				continue;
			}
			//History3v2
			if (f instanceof Fragment_Isla4_History3v2) {
				ft.remove(f);
				continue;
			}
			//History4v2
			if (f instanceof Fragment_Isla4_History4v2) {
				ft.remove(f);
				continue;
			}
			//History5v2
			if (f instanceof Fragment_Isla4_History5v2) {
				ft.remove(f);
				continue;
			}
			//History6v2
			if (f instanceof Fragment_Isla4_History6v2) {
				ft.remove(f);
				continue;
			}			
		}
		// Allowing state loss lets the removal commit even if the activity state was already
		// saved, instead of throwing.
		ft.commitAllowingStateLoss();
	}

	private void startAllAnimation(){

		startAnimation(btnJuego1);
		startAnimation(btnJuego2);
		startAnimation(btnJuego3);
		startAnimation(btnStory);
		startAnimation(btnBrave);

		//Launch the hand animation only the first time
		if(p.getUtils().getSharedPreferences().getBoolean("mano1", true)){
			// The flag is written before the hand animation is posted, so even if the screen is
			// left early the hand is not shown again on later visits.
			p.getUtils().getSharedPreferences().edit().putBoolean("mano1", false).commit();
			// Starts the hand frame sequence half a second after the buttons begin their loops.
			handlerMano.postDelayed(runnableMano, 500);
		}
	}

	private void startAnimation(final ImageView imageAnim){
		// Each call draws a new delay between the bounds 1000 and 5000 ms, so the five buttons
		// drift out of step with each other.
		int time=AppUtils.getRandom(1000, 5000);

		//Bounce the button after a random delay, then a smaller bounce, and repeat while visible
		ObjectAnimator animH  = ObjectAnimator.ofFloat(imageAnim, "translationY", (new float[] { 0.0f, -70.0f, 0.0f })).setDuration(600); 
		// With keyframes 0, -70, 0 the peak sits at fraction 0.5, where this interpolator is
		// slowest, so the button lingers at the top of its jump.
		animH.setInterpolator(new DecelerateAccelerateInterpolator());
		animH.setStartDelay(time);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new DecelerateAccelerateInterpolator());
		animatorSet.play(animH);
		animatorSet.start();
		// When the 70 px jump ends, a shorter 300 ms, 20 px bounce plays, and when that ends the
		// whole cycle starts again with a fresh random delay.
		animatorSet.addListener(new AnimatorListenerAdapter() {  
			@Override  
			public void onAnimationEnd(Animator animation) {
				ObjectAnimator animH  = ObjectAnimator.ofFloat(imageAnim, "translationY", (new float[] { 0.0f, -20.0f, 0.0f })).setDuration(300); 
				animH.setInterpolator(new DecelerateAccelerateInterpolator());

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.setInterpolator(new DecelerateAccelerateInterpolator());
				animatorSet.play(animH);
				animatorSet.start();
				animatorSet.addListener(new AnimatorListenerAdapter() {  
					@Override  
					public void onAnimationEnd(Animator animation) {
						// Without this check the chain of animations would keep recreating itself
						// after the view is destroyed.
						if(isVisible){
							startAnimation(imageAnim);
						}
					}
					@Override  
					public void onAnimationStart(Animator animation) { } 
				});
			}
			@Override  
			public void onAnimationStart(Animator animation) { } 
		});
	}  

	private void stopAllAnimations(){
		btnJuego1.clearAnimation();
		btnJuego2.clearAnimation();
		btnJuego3.clearAnimation();
		btnStory.clearAnimation();
		btnBrave.clearAnimation();
	}

	/**
	 * Frame counter for the hand animation; 0 means no frame shown yet.
	 */
	int indexMano=0;
	Handler handlerMano = new Handler();
	private Runnable runnableMano = new Runnable() {
		public void run() {
			// Frames 1 to 29 are shown 100 ms apart, about 2.9 seconds in all; the hand becomes
			// visible on frame 1.
			if(indexMano<29){
				indexMano++;
				if(indexMano==1){
					mano.setVisibility(View.VISIBLE);
				}
				// Pads the frame number to four digits, e.g. 5 gives mano0005.png and 12 gives
				// mano0012.png.
				if(indexMano<10){
					mano.setImageBitmap(AppUtils.loadResourceFromObb("mano000"+indexMano+".png","general/"));
				}else{
					mano.setImageBitmap(AppUtils.loadResourceFromObb("mano00"+indexMano+".png","general/"));
				}
				handlerMano.postDelayed(runnableMano, 100); 
			}else{
				// After frame 29 the hand is hidden, the counter is set to 1 and any pending run
				// is cancelled.
				mano.setVisibility(View.INVISIBLE);
				indexMano=1;
				handlerMano.removeCallbacks(runnableMano);
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();

		// Runs each time the map comes back to the foreground, removing story fragments that may
		// still be attached.
		deletePreviousFragments();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Clearing the flag first stops every bounce loop from rescheduling once its current cycle
		// ends.
		isVisible=false;

		//Borramos las animaciones de la mano por si estuviera en medio 
		if (handlerMano!=null){
			// Cancels a pending hand frame so the runnable does not touch the hand view after the
			// view is destroyed.
			handlerMano.removeCallbacks(runnableMano);
		}

		//Borramos las animaciones
		stopAllAnimations();

		if (relTotal!=null){
			// Releases the drawables under the root container, which hold the bitmaps loaded in
			// onCreateView.
			AppUtils.unbindDrawables(relTotal);
		}

		p.cleanup();
	}

	/**
	 * Interpolator that eases into the midpoint and speeds away from it: fast at start and end,
	 * slow at 0.5; mFactor sets the exponent as 2 times the factor.
	 */
	public class DecelerateAccelerateInterpolator implements Interpolator {
		private float mFactor = 1.0f;

		public DecelerateAccelerateInterpolator() {
		}

		public DecelerateAccelerateInterpolator(float factor) {
			mFactor = factor;
		}

		@Override
		public float getInterpolation(float x) {
			// With factor 1, x 0.25 gives (1 - 0.5^2) / 2 = 0.375 and x 0.75 gives 0.5^2 / 2 + 0.5
			// = 0.625; both halves meet at 0.5, and 0 maps to 0 and 1 to 1.
			float result = x<.5 ? (float)( 1.0 - Math.pow( 1.0f - 2.0f * x, 2.0f * mFactor )  )/ 2.0f : (float)( Math.pow( (x - 0.5) * 2.0,  2.0f * mFactor ) ) / 2.0f + 0.5f;
			return result;
		}
	} 
}

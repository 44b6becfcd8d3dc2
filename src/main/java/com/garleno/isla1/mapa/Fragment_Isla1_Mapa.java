/*
 * Shows the first island's map screen: it loads its images from the expansion file and wires each
 * button to replace the activity's content fragment with a game, the story, the brave screen, the
 * island transition or the island menu. Two horizontal scrollers are linked so that scrolling the
 * map scrolls the background in proportion. After the first global layout it measures both scroll
 * ranges and starts a looping hop animation on the five map buttons. On the first visit only, it
 * also starts a frame-by-frame hand animation. The isVisible flag, set at first layout and cleared
 * in onDestroyView, is what lets each hop loop stop.
 */
package com.garleno.isla1.mapa;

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
import com.garleno.isla1.brave.Fragment_Isla1_Brave;
import com.garleno.isla1.game1.Fragment_Isla1_Game1;
import com.garleno.isla1.game2.Fragment_Isla1_Game2;
import com.garleno.isla1.game3.Fragment_Isla1_Game3;
import com.garleno.isla1.story.Fragment_Isla1_History;
import com.garleno.isla1.story.Fragment_Isla1_History1v2;
import com.garleno.isla1.story.Fragment_Isla1_History2v2;
import com.garleno.isla1.story.Fragment_Isla1_History3v2;
import com.garleno.isla1.story.Fragment_Isla1_History4v2;
import com.garleno.isla1.story.Fragment_Isla1_History5v2;
import com.garleno.isla1.story.Fragment_Isla1_History6v2;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.menus.Fragment_Transition_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class Fragment_Isla1_Mapa extends Fragment {

	View view;
	MainActivity p;
	RelativeLayout relTotal;
	BounceScrollView mapaScroll;
	HorizontalScrollView fondoScroll;
	/**
	 * Scroll range of the map scroller; it stays 0 until measured, and onGlobalLayout treats 0 as
	 * "not yet measured".
	 */
	int maxScrollBounce=0;
	/**
	 * Scroll range of the background scroller, used as the target range when mapping map offsets
	 * onto the background.
	 */
	int maxScrollFondo=0;
	/**
	 * Each button's hop loop restarts only while this is true, so clearing it ends the loop after
	 * the cycle in progress.
	 */
	boolean isVisible=false;
	/**
	 * Stays null when the activity has no current child.
	 */
	Child hijo=null;
	ImageView btnJuego1,btnJuego2,btnJuego3,btnStory,btnContinue,btnBrave;
	ImageView mano;
	//Para mostrar mano primera vez
	Handler handlerMano = new Handler();
	/**
	 * Frame counter for the hand animation; each frame is loaded by number, from 1 up to 29.
	 */
	int indexMano = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = (View) inflater.inflate(R.layout.fragment_isla1_mapa, container, false);
		
		// Every later call through p needs the host activity to be a MainActivity, or this cast
		// throws.
		p = (MainActivity) getActivity();
		p.trackPage("/map/ParadiseIsland");

		// Tells the activity that the island 1 map is now showing, so its shared state (current
		// fragment, island, story and brave flags) matches this screen.
		p.setVisibilityBarraButtons();
		p.setNumFragment(1);
		p.setIslaActual(1);
		p.setInHistories(false);
		p.setInBrave(false);
		p.setLoadPortadaGame(true);
		p.downVolumeInsideGames(false);
		if(p.getChildActual()!=null){
			hijo=p.getChildActual();
		}
		// bounce para scroll animado
		
		relTotal = (RelativeLayout) view.findViewById(R.id.container);
		mano = (ImageView) view.findViewById(R.id.mano);
		mapaScroll = (BounceScrollView) view.findViewById(R.id.scrollmapa);
		mapaScroll.setScrollViewListener(new BounceScrollView.onScrollViewListener() {

			@Override
			public void onScrollChanged(BounceScrollView v, int l, int t, int oldl, int oldt) {
				int move=0;
				try {
					// Maps the map offset onto the background range in proportion, e.g.
					// maxScrollFondo=500, maxScrollBounce=1000, l=400 gives move=200. Multiplying
					// before dividing keeps integer precision. Before layout the divisor is 0, so
					// the ArithmeticException is caught and move stays 0.
					move=maxScrollFondo*l/maxScrollBounce;
				} catch (Exception e) {}
				// fondoScroll is assigned below, but before this view is returned, so it is set by
				// the time any scroll event can arrive.
				fondoScroll.scrollTo(move, 0);
			}
		});		
		
		// scroll horizontal
		fondoScroll = (HorizontalScrollView) view.findViewById(R.id.scrollfondo);
		// Listener para calcular los scroll máximos e iniciar las animaciones tras el layout
		ViewTreeObserver vto = relTotal.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// The work runs once: the listener is removed inside this block, even if measuring
				// throws.
				if (maxScrollBounce==0) {
					isVisible=true;
					try {
						// Range is the content width minus the viewport width, e.g. 3000 - 1280 =
						// 1720 pixels.
						maxScrollBounce=mapaScroll.getChildAt(0).getMeasuredWidth()-mapaScroll.getWidth();
						maxScrollFondo=fondoScroll.getChildAt(0).getMeasuredWidth()-fondoScroll.getWidth();
		
						Log.v("Values","maxScrollBounce= "+maxScrollBounce);
						Log.v("Values","maxScrollFondo= "+maxScrollFondo);
						// Runs only if both measurements succeed; an exception in either one skips
						// the button animations.
						startAllAnimation();
					} catch (Exception e) {}
					// Below API 16 only the older-named removal method exists, so the call is
					// chosen by SDK level.
					if (Build.VERSION.SDK_INT < 16)
						relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					else
						relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
		
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla1/mapa/"));

		// Extra-large screens show the map as two images, all other screens as one.
		if(AppUtils.isXLargeScreen){
			ImageView mapa1 = (ImageView) view.findViewById(R.id.mapa1);
			mapa1.setImageBitmap(AppUtils.loadResourceFromObb("mapa1.png","isla1/mapa/"));
			ImageView mapa2 = (ImageView) view.findViewById(R.id.mapa2);
			mapa2.setImageBitmap(AppUtils.loadResourceFromObb("mapa2.png","isla1/mapa/"));
		}else{
			ImageView mapa = (ImageView) view.findViewById(R.id.mapa);
			mapa.setImageBitmap(AppUtils.loadResourceFromObb("mapa.png","isla1/mapa/"));
		}
		
		ImageView btn1_sombra=(ImageView) view.findViewById(R.id.btn_juego1_sombra);
		btn1_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla1/mapa/"));
		ImageView btn1_cartel=(ImageView) view.findViewById(R.id.btn_juego1_cartel);
		btn1_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla1/mapa/"));
		
		ImageView btn2_sombra=(ImageView) view.findViewById(R.id.btn_juego2_sombra);
		btn2_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla1/mapa/"));
		ImageView btn2_cartel=(ImageView) view.findViewById(R.id.btn_juego2_cartel);
		btn2_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla1/mapa/"));
		
		ImageView btn3_sombra=(ImageView) view.findViewById(R.id.btn_juego3_sombra);
		btn3_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png", "isla1/mapa/"));
		ImageView btn3_cartel=(ImageView) view.findViewById(R.id.btn_juego3_cartel);
		btn3_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla1/mapa/"));
		
		ImageView btn4_sombra=(ImageView) view.findViewById(R.id.btn_juego4_sombra);
		btn4_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn4_sombra.png", "isla1/mapa/"));
		ImageView btn4_cartel=(ImageView) view.findViewById(R.id.btn_juego4_cartel);
		btn4_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn4_cartel.png", "isla1/mapa/"));
		
		ImageView btn7_sombra=(ImageView) view.findViewById(R.id.btn_juego7_sombra);
		btn7_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn7_sombra.png", "isla1/mapa/"));
		
		ImageView cartelbrave = (ImageView) view.findViewById(R.id.cartelbrave);
		cartelbrave.setImageBitmap(AppUtils.loadResourceFromObb("islas_cartel.png","general/"));
		
		AutoResizeTextView textbrave = (AutoResizeTextView) view.findViewById(R.id.textbrave);
		textbrave.setText(p.getString(R.string.dinoadventures_mapa1_breavetext));
		textbrave.setTypeface(p.getUtils().getTipoCN());
		
		btnJuego1 = (ImageView) view.findViewById(R.id.btn_juego1);
		btnJuego2 = (ImageView) view.findViewById(R.id.btn_juego2);
		btnJuego3 = (ImageView) view.findViewById(R.id.btn_juego3);
		btnStory = (ImageView) view.findViewById(R.id.btn_story);
		btnBrave = (ImageView) view.findViewById(R.id.btn_brave);

		btnJuego1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png","isla1/mapa/"));
		btnJuego2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png","isla1/mapa/"));
		btnJuego3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png","isla1/mapa/"));
		btnStory.setImageBitmap(AppUtils.loadResourceFromObb("btn4_icono.png","isla1/mapa/"));
		btnBrave.setImageBitmap(AppUtils.loadResourceFromObb("btn7_icono.png","isla1/mapa/"));

		btnContinue = (ImageView) view.findViewById(R.id.btn_continue);
		btnContinue.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_prochaine.png","general/"));
		
		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png","general/"));
		// Goes back to the island menu.
		btn_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
			}
		});
		
		// Each navigation button plays the pop sound, then replaces the content fragment without
		// adding to the back stack, so this map is discarded rather than kept underneath.
		btnJuego1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Game1()).commit();
			}
		});
		
		btnJuego2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Game2()).commit();
				
			}
		});
		
		btnJuego3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Game3()).commit();
				
			}
		});
		
		btnStory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_History()).commit();
			}
		});		
		// Moves on to the island transition screen.
		btnContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Transition_Islas()).commit();
			}
		});
		
		btnBrave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla1_Brave()).commit();
			}
		});
		
		return view;
	}
	
	private Runnable runnableMano = new Runnable() {
		public void run() {
			// Shows frames 1 to 29, one every 100 ms. The number is zero-padded to four digits, so
			// 7 loads "mano0007.png" and 12 loads "mano0012.png".
			if (indexMano < 29) {
				indexMano = indexMano + 1;
				// The hand image stays hidden until its first frame is loaded.
				if(indexMano==1) mano.setVisibility(ImageView.VISIBLE);
				if(indexMano<10) mano.setImageBitmap(AppUtils.loadResourceFromObb("mano000" + indexMano + ".png","general/"));
				else mano.setImageBitmap(AppUtils.loadResourceFromObb("mano00" + indexMano + ".png","general/"));

				// Recursive call
				handlerMano.postDelayed(this, 100);
			} else{
				// After frame 29 the hand is hidden, the counter is set to 1 and no further frame
				// is posted.
				mano.setVisibility(ImageView.INVISIBLE);
				indexMano = 1;
				handlerMano.removeCallbacks(runnableMano);
			}
		}
	};
	
	/**
	 * Removes any of the six numbered story fragments still held by the fragment manager, but only
	 * when it holds more than one fragment. commitAllowingStateLoss avoids an exception if state
	 * has already been saved.
	 */
	private void deletePreviousFragments(){
		List<Fragment> fragments = p.getSupportFragmentManager().getFragments();
		if(fragments!=null && fragments.size()>1){
			FragmentTransaction ft=p.getSupportFragmentManager().beginTransaction();
			for(Fragment f:fragments){
				if(f instanceof Fragment_Isla1_History1v2 || f instanceof Fragment_Isla1_History2v2 || f instanceof Fragment_Isla1_History3v2 ||
						f instanceof Fragment_Isla1_History4v2 || f instanceof Fragment_Isla1_History5v2 || f instanceof Fragment_Isla1_History6v2)
					ft.remove(f);
			}
			ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Starts fast, slows through the middle and speeds up again. With factor 1: input 0.25 gives
	 * (1 - 0.5²)/2 = 0.375, input 0.5 gives 0.5, and input 0.75 gives 0.5²/2 + 0.5 = 0.625.
	 */
	public class DecelerateAccelerateInterpolator implements Interpolator {

		/**
		 * Exponent is 2 × mFactor, so the default 1 squares the distance from the midpoint; larger
		 * values make the middle flatter.
		 */
		private float mFactor = 1.0f;

		public DecelerateAccelerateInterpolator() {

		}

		public DecelerateAccelerateInterpolator(float factor) {
			mFactor = factor;
		}

		public float getInterpolation(float input) 
		{
			float result;
			if (input < 0.5)
				result = (float) (1.0 - Math.pow((1.0f - 2.0f * input), 2.0 * mFactor) ) / 2;
			else {
				// Rescales the second half of the input from 0.5 to 1 onto 0 to 1 before applying
				// the power.
				final double tempx = ((input-0.5)*2f);
				result = (float) (Math.pow(tempx, 2.0 * mFactor) ) / 2 + 0.5f;
			}
			return result;

		}
	}	
	
	/**
	 * Each of the five buttons gets its own loop with its own random delay, so the buttons hop at
	 * different times.
	 */
	private void startAllAnimation(){		
		startAnimation(btnJuego1);
		startAnimation(btnJuego2);
		startAnimation(btnJuego3);
		startAnimation(btnStory);
		startAnimation(btnBrave);
		// The "mano1" preference defaults to true and is set false before the hand is posted, so
		// the hand shows only while the stored flag is still unset.
		if(p.getUtils().getSharedPreferences().getBoolean("mano1", true)){
			p.getUtils().getSharedPreferences().edit().putBoolean("mano1", false).commit();
			handlerMano.postDelayed(runnableMano, 500);
		}
	}
	
	/**
	 * One cycle is a 70-pixel hop after a random 1000–5000 ms delay, followed by a 20-pixel hop.
	 * After the small hop ends, a new cycle with a fresh delay starts, as long as isVisible is
	 * still true.
	 */
	private void startAnimation(final ImageView imageAnim){	
		
		int time = AppUtils.getRandom(1000, 5000);
	
		// Negative translationY moves the button up, so 0, -70, 0 rises 70 pixels and returns
		// within 600 ms.
		final ObjectAnimator animH = ObjectAnimator.ofFloat(imageAnim,"translationY",0,-70,0).setDuration(600);				
		animH.setInterpolator(new DecelerateAccelerateInterpolator());
		animH.setStartDelay(time);
		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new DecelerateAccelerateInterpolator()); //Para ir rebotando entre las animaciones
		animatorSet.play(animH);
		// iniciamos la animación
		animatorSet.start();
		// The end callback fires after the delay and duration have passed, so attaching the
		// listener just after start still catches it.
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
			}
			@Override
			public void onAnimationEnd(final Animator animation)
			{
				// The second, smaller hop of 20 pixels over 300 ms follows the first straight
				// away, with no start delay.
				final ObjectAnimator animH = ObjectAnimator.ofFloat(imageAnim,"translationY",0,-20,0).setDuration(300);			
				animH.setInterpolator(new DecelerateAccelerateInterpolator());
				final AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.setInterpolator(new DecelerateAccelerateInterpolator()); //Para ir rebotando entre las animaciones
				animatorSet.play(animH);
				// iniciamos la animación
				animatorSet.start();
				
				animatorSet.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
					}
					@Override
					public void onAnimationEnd(final Animator animation)
					{
						// This recursive restart is the only thing that keeps the loop going.
						if(isVisible) startAnimation(imageAnim);
					}
				});
				
			}
		});
	}
	
	/**
	 * Clears each map button's view animation.
	 */
	private void stopAllAnimations(){
		btnJuego1.clearAnimation();
		btnJuego2.clearAnimation();
		btnJuego3.clearAnimation();
		btnStory.clearAnimation();
		btnBrave.clearAnimation();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the map resumes, so story fragments left from earlier navigation are
		// removed.
		deletePreviousFragments();		
	}			
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();	
		// Cleared first so no hop loop schedules another cycle once this view is gone.
		isVisible=false;
		if (handlerMano != null) {
			// Cancels a hand frame that is still pending, so it does not run against the destroyed
			// view.
			handlerMano.removeCallbacks(runnableMano);
		}
		stopAllAnimations();
		// Releases the drawables held across the whole view tree, including the bitmaps loaded
		// from the expansion file.
		if(relTotal!=null) AppUtils.unbindDrawables(relTotal);	
		p.cleanup();
	}
}

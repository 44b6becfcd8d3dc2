/*
 * Shows the island 3 map as a scrolling foreground over a background that scrolls with it at a
 * slower, proportional speed. After the first layout, the fragment measures both scroll ranges and
 * starts a looping hop animation on each game button. On first use only, it plays a pointing-hand
 * frame animation. Each button plays a pop sound and replaces the main content with a game, story,
 * brave, menu or transition fragment. onResume removes leftover story page fragments, and
 * onDestroyView stops the loops and releases the drawables.
 */
package com.garleno.isla3.mapa;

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
import com.garleno.isla3.brave.Fragment_Isla3_Brave;
import com.garleno.isla3.game1.Fragment_Isla3_Game1;
import com.garleno.isla3.game2.Fragment_Isla3_Game2;
import com.garleno.isla3.game3.Fragment_Isla3_Game3;
import com.garleno.isla3.story.Fragment_Isla3_History;
import com.garleno.isla3.story.Fragment_Isla3_History1v2;
import com.garleno.isla3.story.Fragment_Isla3_History2v2;
import com.garleno.isla3.story.Fragment_Isla3_History3v2;
import com.garleno.isla3.story.Fragment_Isla3_History4v2;
import com.garleno.isla3.story.Fragment_Isla3_History5v2;
import com.garleno.isla3.story.Fragment_Isla3_History6v2;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.menus.Fragment_Transition_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class Fragment_Isla3_Mapa extends Fragment{

	View view;
	MainActivity mainActivity;
	HorizontalScrollView fondoScroll;
	BounceScrollView mapaScroll;
	RelativeLayout relTotal;
	ImageView mano;
	
	ImageView btnJuego1, btnJuego2, btnJuego3, btnStory, btnBrave, btnContinue;
	
	/**
	 * Scroll ranges in pixels, set once after the first layout. While maxScrollBounce is still 0,
	 * the layout listener takes it as "not yet measured".
	 */
	int maxScrollBounce = 0, maxScrollFondo = 0;
	/**
	 * Gates the restart of each button's hop loop: it is set true at the first layout and false in
	 * onDestroyView.
	 */
	boolean isVisible = false;
	Child hijo = null;
	
	
	Handler handlerMano = new Handler();
	/**
	 * Current hand frame, 1 to 29, advanced once per run.
	 */
	int indexMano = 0;
	private Runnable runnableMano = new Runnable() {

	    public void run() {

	    	// Each run shows the next frame and reposts itself after 100 ms, so 29 frames take
	    	// about 2.9 s. After the last one, the hand hides, indexMano is set back to 1 and
	    	// pending runs are removed.
	    	if (indexMano < 29) {
	    		indexMano++;
	    		
	    		if (indexMano == 1)
	    			mano.setVisibility(View.VISIBLE);
	    		
	    		// Frame names are zero-padded to four digits: index 7 loads "mano0007.png" and
	    		// index 12 loads "mano0012.png".
	    		if (indexMano < 10)
	    			mano.setImageBitmap(AppUtils.loadResourceFromObb("mano000"+indexMano+".png", "general/"));
	    		else
	    			mano.setImageBitmap(AppUtils.loadResourceFromObb("mano00"+indexMano+".png", "general/"));
	    		
	    		handlerMano.postDelayed(runnableMano, 100);	
			} else {
				mano.setVisibility(View.INVISIBLE);
	    		indexMano = 1;
	    		handlerMano.removeCallbacks(runnableMano);
			}
	        
	    }
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_isla3_mapa, container, false);
		mainActivity = (MainActivity) getActivity();
		// Registers this screen with the activity as the map of island 3, outside histories and
		// brave mode, before any view is built.
		mainActivity.trackPage("/map/LagoonIsland");
		mainActivity.setVisibilityBarraButtons();
		mainActivity.setNumFragment(1);
		mainActivity.setIslaActual(3);
		mainActivity.setInHistories(false);
		mainActivity.setInBrave(false);
		mainActivity.setLoadPortadaGame(true);
		mainActivity.downVolumeInsideGames(false);
		
		if (mainActivity.getChildActual() != null) hijo = mainActivity.getChildActual();
		
		relTotal = (RelativeLayout)view.findViewById(R.id.container);	
		mano = (ImageView)view.findViewById(R.id.mano);
		
		mapaScroll = (BounceScrollView) view.findViewById(R.id.scrollmapa);		
		mapaScroll.setScrollViewListener(new BounceScrollView.onScrollViewListener() {			
			@Override
			public void onScrollChanged(BounceScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Maps the foreground scroll position onto the background's range. For example,
				// maxScrollBounce 2000, maxScrollFondo 500 and x 800 give move 200. Before
				// measurement, maxScrollBounce is 0, so the division throws, the exception is
				// swallowed, and the background stays at 0.
				int move = 0;
				
				try {
					move = (maxScrollFondo * x) / maxScrollBounce;
				} catch (Exception e) {
				}
				// The listener reads fondoScroll when it is called, not when it is registered, so
				// the assignment just below is enough.
				fondoScroll.scrollTo(move, 0);
			}
		});
		
		fondoScroll = (HorizontalScrollView)view.findViewById(R.id.scrollfondo);
		
		ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        @SuppressLint("NewApi")
			@Override 
	        public void onGlobalLayout() { 
	        	// Runs its body once: the listener removes itself at the end of this branch,
	        	// whether measurement succeeded or not. isVisible is set true even if measuring
	        	// throws.
	        	if (maxScrollBounce == 0) {
	        		isVisible = true;
	        		try {
	        			// Scroll range is the content width minus the viewport width, so 3000 px
	        			// of content in a 1000 px view gives 2000.
	        			maxScrollBounce = mapaScroll.getChildAt(0).getMeasuredWidth() - mapaScroll.getWidth();
		        		maxScrollFondo = fondoScroll.getChildAt(0).getMeasuredWidth() - fondoScroll.getWidth();
		        		Log.v("Values", "maxScrollBounce= "+maxScrollBounce);
		        		Log.v("Values", "maxScrollFondo= "+maxScrollFondo);
		        		// The only place the hop loops and the hand animation start, so they start
		        		// only if both measurements succeed.
		        		startAllAnimation();
		        	} catch (Exception e) {}
		        	
		        	// Below API 16, only the older removeGlobalOnLayoutListener name exists.
		        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		        		relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		        	} else {
		        		relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        	}
	        	}
	        } 
	    });
		
		ImageView fondo = (ImageView)view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla3/mapa/"));
		
		// Extra-large screens split the map into two images; other screens load it as one.
		if (AppUtils.isXLargeScreen) {
			ImageView mapa1 = (ImageView)view.findViewById(R.id.mapa1);
			mapa1.setImageBitmap(AppUtils.loadResourceFromObb("mapa1.png", "isla3/mapa/"));
			ImageView mapa2 = (ImageView)view.findViewById(R.id.mapa2);
			mapa2.setImageBitmap(AppUtils.loadResourceFromObb("mapa2.png", "isla3/mapa/"));
		} else {
			ImageView mapa = (ImageView)view.findViewById(R.id.mapa);
			mapa.setImageBitmap(AppUtils.loadResourceFromObb("mapa.png", "isla3/mapa/"));
		}
		
		ImageView btn1_sombra = (ImageView)view.findViewById(R.id.btn_juego1_sombra);
		btn1_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla3/mapa/"));
		
		ImageView btn1_cartel = (ImageView)view.findViewById(R.id.btn_juego1_cartel);
		btn1_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla3/mapa/"));
		
		ImageView btn2_sombra = (ImageView)view.findViewById(R.id.btn_juego2_sombra);
		btn2_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla3/mapa/"));
		
		ImageView btn2_cartel = (ImageView)view.findViewById(R.id.btn_juego2_cartel);
		btn2_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla3/mapa/"));
		
		ImageView btn3_cartel = (ImageView)view.findViewById(R.id.btn_juego3_cartel);
		btn3_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla3/mapa/"));
		
		ImageView btn4_cartel = (ImageView)view.findViewById(R.id.btn_juego4_cartel);
		btn4_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn4_cartel.png", "isla3/mapa/"));
		
		ImageView btn7_sombra = (ImageView)view.findViewById(R.id.btn_juego7_sombra);
		btn7_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn7_sombra.png", "isla3/mapa/"));
		
		ImageView cartelbrave = (ImageView)view.findViewById(R.id.cartelbrave);
		cartelbrave.setImageBitmap(AppUtils.loadResourceFromObb("islas_cartel.png", "general/"));
		
		AutoResizeTextView textbrave = (AutoResizeTextView)view.findViewById(R.id.textbrave);
		textbrave.setText(mainActivity.getString(R.string.dinoadventures_mapa3_breavetext));
		textbrave.setTypeface(mainActivity.getUtils().getTipoCN());
		
		btnJuego1 = (ImageView)view.findViewById(R.id.btn_juego1);
		btnJuego2 = (ImageView)view.findViewById(R.id.btn_juego2);
		btnJuego3 = (ImageView)view.findViewById(R.id.btn_juego3);
		btnStory = (ImageView)view.findViewById(R.id.btn_story);
		btnBrave = (ImageView)view.findViewById(R.id.btn_brave);
		
		btnJuego1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png", "isla3/mapa/"));
		btnJuego2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png", "isla3/mapa/"));
		btnJuego3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png", "isla3/mapa/"));
		btnStory.setImageBitmap(AppUtils.loadResourceFromObb("btn4_icono.png", "isla3/mapa/"));
		btnBrave.setImageBitmap(AppUtils.loadResourceFromObb("btn7_icono.png", "isla3/mapa/"));	
		
		ImageView btn_atras = (ImageView)view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mainActivity.playPopSound();
				// Replaces the content without adding to the back stack, like every other button
				// here.
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
			}		
		});
		
		btnJuego1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mainActivity.playPopSound();
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla3_Game1()).commit();
			}		
		});
		btnJuego2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mainActivity.playPopSound();
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla3_Game2()).commit();
			}		
		});
		btnJuego3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mainActivity.playPopSound();
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla3_Game3()).commit();				
			}		
		});
		btnStory.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mainActivity.playPopSound();
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla3_History()).commit();
			}		
		});
		btnBrave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mainActivity.playPopSound();
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla3_Brave()).commit();
			}		
		});
		
		btnContinue = (ImageView)view.findViewById(R.id.btn_continue);
		btnContinue.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_prochaine.png", "general/"));
		btnContinue.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mainActivity.playPopSound();
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Transition_Islas()).commit();
			}		
		});
		
		return view;
	}
	
	/**
	 * Runs only when the manager holds more than one fragment. It removes any instances of the six
	 * story page classes in a single transaction. commitAllowingStateLoss lets the commit go
	 * through even if the activity state is already saved.
	 */
	private void deletePreviousFragments(){
		List<Fragment> fragments = mainActivity.getSupportFragmentManager().getFragments();
		if (fragments != null && fragments.size() > 1)
		{
			FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
			for (Fragment f : fragments)
			{
				if (f instanceof Fragment_Isla3_History1v2 || 
					f instanceof Fragment_Isla3_History2v2 ||
					f instanceof Fragment_Isla3_History3v2 ||
					f instanceof Fragment_Isla3_History4v2 ||
					f instanceof Fragment_Isla3_History5v2 ||
					f instanceof Fragment_Isla3_History6v2) {
					ft.remove(f);
				}
			}
			ft.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume, so story pages left behind under this map are removed whenever
		// it comes back to the front.
		deletePreviousFragments();
	}
	
	private void startAllAnimation(){
		startAnimation(btnJuego1);
		startAnimation(btnJuego2);
		startAnimation(btnJuego3);
		startAnimation(btnStory);
		startAnimation(btnBrave);
		
		// "mano3" defaults to true. It is set to false before the hand is scheduled, so the hand
		// plays only on the first map visit that reaches this point.
		if (mainActivity.getUtils().getSharedPreferences().getBoolean("mano3", true)) {
			mainActivity.getUtils().getSharedPreferences().edit().putBoolean("mano3", false).commit();
			// Starts the hand frames 500 ms after the hop loops begin.
			handlerMano.postDelayed(runnableMano, 500);
		}
	}
	
	private void startAnimation(final ImageView imageAnim){
		// Each cycle draws a new delay, so the five buttons hop out of step with one another.
		int time = AppUtils.getRandom(1000, 5000);
		
		// First a 600 ms jump up 70 px and back after the delay, then a 300 ms 20 px rebound in
		// the end listener, then a recursive restart with a new delay.
		ObjectAnimator animH = ObjectAnimator.ofFloat(imageAnim, "translationY", 0, -70, 0).setDuration(600);
		animH.setInterpolator(new DecelerateAccelerateInterpolator());
		animH.setStartDelay(time);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new DecelerateAccelerateInterpolator());
		animatorSet.play(animH);
		animatorSet.start();
		// The listener is added after start(), which still works because the end event comes only
		// after the delay and the 600 ms run.
		animatorSet.addListener(new AnimatorListenerAdapter() {
		  @Override
		  public void onAnimationEnd(Animator animation) {
			  ObjectAnimator animH = ObjectAnimator.ofFloat(imageAnim, "translationY", 0, -20, 0).setDuration(300);
			  animH.setInterpolator(new DecelerateAccelerateInterpolator());
			  AnimatorSet animatorSet = new AnimatorSet();
			  animatorSet.setInterpolator(new DecelerateAccelerateInterpolator());
			  animatorSet.play(animH);
			  animatorSet.start();
			  animatorSet.addListener(new AnimatorListenerAdapter() {
				  @Override
				  public void onAnimationEnd(Animator animation) {
					  // The loop ends here once onDestroyView has cleared isVisible.
					  if (isVisible) startAnimation(imageAnim);
				  }
			  });
		  }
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
	 * Eases out over the first half and eases in over the second, passing through 0, 0.5 and 1 at
	 * x = 0, 0.5 and 1. With factor 1, x = 0.25 gives (1 - 0.5²) / 2 = 0.375 and x = 0.75 gives
	 * 0.5² / 2 + 0.5 = 0.625. A larger factor raises the exponent 2 * mFactor and sharpens the
	 * curve.
	 */
	public class DecelerateAccelerateInterpolator implements Interpolator {
        private float mFactor;
        public DecelerateAccelerateInterpolator() {
        	mFactor = 1.0f;
        }

        public DecelerateAccelerateInterpolator(float factor) {
        	mFactor = factor;
        }

		@Override
		public float getInterpolation(float x) {
			float result;
			if (x < 0.5) {
				result = (float) (1.0f - Math.pow((1.0f - 2 * x), 2 * mFactor)) / 2.0f;
			} else {
				result = (float) Math.pow(((x-0.5)*2.0), 2 * mFactor) / 2 + 0.5f;
			}
			return result;
		}
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared first, so a hop cycle ending during teardown does not schedule another.
		isVisible = false;
		// Drops any pending hand frame so the runnable cannot touch the hand view after teardown.
		if (handlerMano != null) handlerMano.removeCallbacks(runnableMano);
		stopAllAnimations();
		// Releases the drawables from the whole view tree before the activity's own cleanup.
		if (relTotal != null) AppUtils.unbindDrawables(relTotal);
		mainActivity.cleanup();
	}

}

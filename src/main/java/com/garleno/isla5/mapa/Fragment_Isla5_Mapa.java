/*
 * Shows the fifth island's map screen, a horizontally scrolling map over a background that scrolls
 * in parallax, with buttons that open three games, the story and the brave section. onCreateView
 * loads every image, wires the buttons and installs two listeners: one maps the map's scroll
 * offset onto the background, and one waits for the first layout to measure both scroll ranges.
 * After that measurement the buttons start an endless random bounce, and on the very first visit a
 * hand animation is played frame by frame. isVisible, handlerMano and indexMano are shared between
 * these chains and are reset in onDestroyView so the repeating callbacks stop.
 */
package com.garleno.isla5.mapa;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.garleno.isla5.brave.Fragment_Isla5_Brave;
import com.garleno.isla5.game1.Fragment_Isla5_Game1;
import com.garleno.isla5.game2.Fragment_Isla5_Game2;
import com.garleno.isla5.game3.Fragment_Isla5_Game3_Part1;
import com.garleno.isla5.story.Fragment_Isla5_History;
import com.garleno.isla5.story.Fragment_Isla5_History1v2;
import com.garleno.isla5.story.Fragment_Isla5_History2v2;
import com.garleno.isla5.story.Fragment_Isla5_History3v2;
import com.garleno.isla5.story.Fragment_Isla5_History4v2;
import com.garleno.isla5.story.Fragment_Isla5_History5v2;
import com.garleno.isla5.story.Fragment_Isla5_History6v2;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class Fragment_Isla5_Mapa extends Fragment{

    MainActivity activity;
    View view;
    RelativeLayout relTotal;
    ImageView btnJuego1,btnJuego2,btnJuego3,btnStory,btnBrave,mano;
    BounceScrollView mapaScroll;
    HorizontalScrollView fondoScroll;
    /**
     * Largest horizontal offsets of the map and background scrollers, child width minus viewport
     * width; both stay 0 until the first layout pass measures them.
     */
    int maxScrollBounce=0;int maxScrollFondo=0;
    /**
     * Becomes true once layout is measured and false in onDestroyView; each button's bounce chain
     * reschedules itself only while it is true.
     */
    boolean isVisible=false;
    Child hijo = null;
	/**
	 * Drives the hand animation: runnableMano posts itself here every 100 ms and indexMano holds
	 * the frame just shown.
	 */
	Handler handlerMano = new Handler();
	int indexMano = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_isla5_mapa, container, false);

        // The fragment relies on being hosted by MainActivity; the cast throws ClassCastException
        // under any other activity.
        activity = ((MainActivity) getActivity());
        activity.trackPage("/map/AnimalsWorldIsland");
        // Ponemos visibilidad barra botones
        activity.setVisibilityBarraButtons();
        //establecemos fragment actual
        activity.setNumFragment(1);
        //establecemos isla actual
        activity.setIslaActual(5);

        activity.setInHistories(false);
        activity.setInBrave(false);

        activity.setLoadPortadaGame(true);
        activity.downVolumeInsideGames(false);

        // Hijo
        if(activity.getChildActual()!=null) hijo = activity.getChildActual();

        relTotal = (RelativeLayout) view.findViewById(R.id.container);


	    mano = (ImageView) view.findViewById(R.id.mano);

        mapaScroll = (BounceScrollView) view.findViewById(R.id.scrollmapa);
        mapaScroll.setScrollViewListener(new BounceScrollView.onScrollViewListener() {
            @Override
            public void onScrollChanged(BounceScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                // Scales the map offset into the background's range so both reach their ends
                // together, e.g. maxScrollFondo 600, maxScrollBounce 1200, x 300 gives
                // 600*300/1200 = 150.
                int move = 0;
                // Before the first layout maxScrollBounce is 0, so the division throws
                // ArithmeticException, which is swallowed and leaves move at 0.
                try{
                    move = (maxScrollFondo*x)/maxScrollBounce;
                }catch(Exception e){}
                fondoScroll.scrollTo(move, 0);
            }
        });

        fondoScroll = (HorizontalScrollView) view.findViewById(R.id.scrollfondo);

        //*********************VARIABLES PARA MEDIR EL SCROLL**************************************
        ViewTreeObserver vto = relTotal.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The measurement runs in the first layout pass that still finds maxScrollBounce
                // at 0. The listener is then removed even if measuring threw, so it never retries.
                if(maxScrollBounce==0){
                    isVisible=true;
                    try{
                        // Maximum scroll is content width minus visible width, e.g. a 2000 px wide
                        // map in an 800 px viewport can scroll 1200 px.
                        maxScrollBounce = mapaScroll.getChildAt(0).getMeasuredWidth()-mapaScroll.getWidth();
                        maxScrollFondo = fondoScroll.getChildAt(0).getMeasuredWidth()-fondoScroll.getWidth();
                        Log.v("Values","maxScrollBounce= " + maxScrollBounce);
                        Log.v("Values","maxScrollFondo= " + maxScrollFondo);

                        // Animations start only after measuring, so buttons do not bounce before
                        // the layout exists; an exception in either measurement skips them as
                        // well.
                        startAllAnimation();
                    }catch(Exception e){}
                    // Below API 16 only the older removeGlobalOnLayoutListener name exists; the
                    // SuppressLint above covers the newer call.
                    if(Build.VERSION.SDK_INT<16) relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    else relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // set mapa
        ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
        fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla5/mapa/"));

        // Extra-large screens build the map from two halves, mapa1 and mapa2; other screens use
        // the single mapa image, so the layout is expected to hold the matching views.
        if(AppUtils.isXLargeScreen){
            ImageView mapa1 = (ImageView) view.findViewById(R.id.mapa1);
            mapa1.setImageBitmap(AppUtils.loadResourceFromObb("mapa1.png","isla5/mapa/"));
            ImageView mapa2 = (ImageView) view.findViewById(R.id.mapa2);
            mapa2.setImageBitmap(AppUtils.loadResourceFromObb("mapa2.png","isla5/mapa/"));
        }
        else{
            ImageView mapa = (ImageView) view.findViewById(R.id.mapa);
            mapa.setImageBitmap(AppUtils.loadResourceFromObb("mapa.png","isla5/mapa/"));
        }

        ImageView btn1_sombra = (ImageView) view.findViewById(R.id.btn_juego1_sombra);
        btn1_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png","isla5/mapa/"));
        ImageView btn1_cartel = (ImageView) view.findViewById(R.id.btn_juego1_cartel);
        btn1_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png","isla5/mapa/"));

        ImageView btn2_sombra = (ImageView) view.findViewById(R.id.btn_juego2_sombra);
        btn2_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png","isla5/mapa/"));
        ImageView btn2_cartel = (ImageView) view.findViewById(R.id.btn_juego2_cartel);
        btn2_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png","isla5/mapa/"));

        ImageView btn3_sombra = (ImageView) view.findViewById(R.id.btn_juego3_sombra);
        btn3_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png","isla5/mapa/"));
        ImageView btn3_cartel = (ImageView) view.findViewById(R.id.btn_juego3_cartel);
        btn3_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png","isla5/mapa/"));

        ImageView btn4_sombra = (ImageView) view.findViewById(R.id.btn_juego4_sombra);
        btn4_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn4_sombra.png","isla5/mapa/"));
        ImageView btn4_cartel = (ImageView) view.findViewById(R.id.btn_juego4_cartel);
        btn4_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn4_cartel.png","isla5/mapa/"));

        ImageView btn7_sombra = (ImageView) view.findViewById(R.id.btn_juego7_sombra);
        btn7_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn7_sombra.png","isla5/mapa/"));

        ImageView cartelbrave = (ImageView) view.findViewById(R.id.cartelbrave);
        cartelbrave.setImageBitmap(AppUtils.loadResourceFromObb("islas_cartel.png","general/"));
        AutoResizeTextView textbrave = (AutoResizeTextView) view.findViewById(R.id.textbrave);
        textbrave.setText(activity.getString(R.string.dinoadventures_mapa5_breavetext));
        textbrave.setTypeface(activity.getUtils().getTipoCN());


        btnJuego1 = (ImageView) view.findViewById(R.id.btn_juego1);
        btnJuego2 = (ImageView) view.findViewById(R.id.btn_juego2);
        btnJuego3 = (ImageView) view.findViewById(R.id.btn_juego3);
        btnStory = (ImageView) view.findViewById(R.id.btn_story);
        btnBrave = (ImageView) view.findViewById(R.id.btn_brave);
        btnJuego1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png","isla5/mapa/"));
        btnJuego2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png","isla5/mapa/"));
        btnJuego3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png","isla5/mapa/"));
        btnStory.setImageBitmap(AppUtils.loadResourceFromObb("btn4_icono.png","isla5/mapa/"));
        btnBrave.setImageBitmap(AppUtils.loadResourceFromObb("btn7_icono.png","isla5/mapa/"));

        ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
        btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png","general/"));
        btn_atras.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.playPopSound();
                // Replacing the content container swaps this map out for the islands menu, which
                // brings this fragment's onDestroyView cleanup.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
            }
        });
        btnJuego1.setOnClickListener(listenerJuego1);
        btnJuego2.setOnClickListener(listenerJuego2);
        btnJuego3.setOnClickListener(listenerJuego3);
        btnStory.setOnClickListener(listenerStory);
        btnBrave.setOnClickListener(listenerBrave);

        return view;
    }

    /**
     * Each button listener follows the same pattern: pop sound, then replace the content container
     * with a new instance of the chosen section.
     */
    private OnClickListener listenerJuego1 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.playPopSound();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla5_Game1()).commit();
        }
    };

    private OnClickListener listenerJuego2 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.playPopSound();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla5_Game2()).commit();
        }
    };

    private OnClickListener listenerJuego3 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.playPopSound();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla5_Game3_Part1()).commit();
        }
    };

    private OnClickListener listenerStory = new OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.playPopSound();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla5_History()).commit();
        }
    };

    private OnClickListener listenerBrave = new OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.playPopSound();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Isla5_Brave()).commit();
        }
    };

    /**
     * Drops any of the six v2 story page fragments the fragment manager still lists, so they do
     * not linger behind the map after returning from the story.
     */
    private void deletePreviousFragments(){
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // getFragments may return null, and a list of one can only be this map, so nothing is
        // removed in either case.
        if ( fragments!=null && (fragments.size() > 1)) {
            FragmentTransaction ft =
                    activity.getSupportFragmentManager().beginTransaction();
            for(Fragment f : fragments){
                if ((f instanceof Fragment_Isla5_History1v2) || (f instanceof Fragment_Isla5_History2v2)
                        || (f instanceof Fragment_Isla5_History3v2) || (f instanceof Fragment_Isla5_History4v2)
                        || (f instanceof Fragment_Isla5_History5v2) || (f instanceof Fragment_Isla5_History6v2)){
                    ft.remove(f);
                }
            }
            // commitAllowingStateLoss lets the removal go ahead from onResume even if the activity
            // state has already been saved, where commit would throw.
            ft.commitAllowingStateLoss();
        }
    }


    //----------------------------------ANIMACIONES-------------------------------------//

    // Animacion botones
    private void startAllAnimation() {
        startAnimation(btnJuego1);
        startAnimation(btnJuego2);
        startAnimation(btnJuego3);
        startAnimation(btnStory);
        startAnimation(btnBrave);

		// if is the first time, we show the hand to show the indication
		if (activity.getUtils().getSharedPreferences().getBoolean("mano1", true)){
			// The flag is cleared before the hand is shown, so the hint plays only on the first
			// visit while the stored preference stays false.
			activity.getUtils().getSharedPreferences().edit().putBoolean("mano1", false).commit();
			// Animacion de la mano con retraso
			handlerMano.postDelayed(runnableMano, 500);
		}
    }

	 private Runnable runnableMano = new Runnable() {
		public void run() {
			// Frames 1 to 29 are shown 100 ms apart; after frame 29 the next run hides the hand
			// and stops posting.
			if (indexMano < 29) {
				indexMano++;
				if (indexMano == 1) {
	        		mano.setVisibility(View.VISIBLE);
	    	    }
				// Frame names are zero-padded to four digits, e.g. index 7 loads mano0007.png and
				// index 12 loads mano0012.png.
				if (indexMano<10)
					mano.setImageBitmap(AppUtils.loadResourceFromObb("mano000" + (indexMano) +".png","general/"));
				else
					mano.setImageBitmap(AppUtils.loadResourceFromObb("mano00" + (indexMano) +".png","general/"));

				handlerMano.postDelayed(runnableMano, 100);
			}
			else{
				mano.setVisibility(View.INVISIBLE);
				// indexMano is left at 1, not 0, after the sequence ends.
				indexMano = 1;
				handlerMano.removeCallbacks(runnableMano);
			}
		}};

    /**
     * One bounce cycle: after a random wait a 600 ms jump up 70 px and back, then a 300 ms 20 px
     * hop, then the cycle repeats while isVisible holds, so each button bounces on its own random
     * schedule.
     */
    private void startAnimation(final ImageView imageAnim){
        // Random start delay in milliseconds between about 1 and 5 seconds, so the five buttons do
        // not jump in unison.
        int time = AppUtils.getRandom(1000,5000);
        int distance = -70;

        // Keyframes 0, distance, 0 move the view up and return it to its resting place within one
        // animation; negative translationY moves up on screen.
        ObjectAnimator animH = ObjectAnimator.ofFloat(imageAnim, "translationY",0,distance,0).setDuration(600);
        animH.setInterpolator(new DecelerateAccelerateInterpolator());
        animH.setStartDelay(time);
        //Metemoes las animaciones en un animatorSet para controlar los tiempos
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateAccelerateInterpolator());
        animatorSet.play(animH);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Second, smaller hop that follows the big jump; its end is the only place the
                // cycle restarts.
                ObjectAnimator animH = ObjectAnimator.ofFloat(imageAnim, "translationY",0,-20,0).setDuration(300);
                animH.setInterpolator(new DecelerateAccelerateInterpolator());

                //Metemoes las animaciones en un animatorSet para controlar los tiempos
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new DecelerateAccelerateInterpolator());
                animatorSet.play(animH);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Checking isVisible here is what ends the endless chain once the view is
                        // destroyed; the current cycle still runs to its end.
                        if(isVisible) startAnimation(imageAnim);
                    }
                });

            }
        });
    }

    private void stopAllAnimations() {
        // Clears any view animation attached to the five buttons.
        btnJuego1.clearAnimation();btnJuego2.clearAnimation();btnJuego3.clearAnimation();
        btnStory.clearAnimation();btnBrave.clearAnimation();
    }

    //INTERPOLADOS
    public class DecelerateAccelerateInterpolator implements Interpolator {
        private float mFactor = 1.0f;
        public DecelerateAccelerateInterpolator() {
        }
        public DecelerateAccelerateInterpolator(float factor) {
            mFactor = factor;
        }
        @Override
        public float getInterpolation(float x) {
            float result;
            if (x < 0.5) {
                // First half eases out toward 0.5, e.g. factor 1 and x 0.25 give (1 - 0.5^2)/2 =
                // 0.375.
                result = (float) (1.0 - Math.pow(1.0F - 2.0F * x, 2.0F * mFactor)) / 2.0F;
            } else {
                // Second half mirrors the first, e.g. x 0.75 gives 0.5^2/2 + 0.5 = 0.625; the
                // curve passes through 0, 0.5 and 1 at x 0, 0.5 and 1.
                result = (float) Math.pow((x - 0.5) * 2.0, 2.0F * mFactor) / 2.0F + 0.5F;
            }
            return result;
        }
    }


    //******************************************************************************************//

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including on returning from the story, to clear the leftover story
        // page fragments.
        deletePreviousFragments();
    }

    @Override
     public void onDestroyView() {
        super.onDestroyView();
        // Cleared first so bounce cycles that end later do not reschedule themselves on the
        // destroyed view.
        isVisible=false;
	    // Drops a pending hand frame so runnableMano does not touch mano after the view is gone.
	    if(handlerMano!=null) handlerMano.removeCallbacks(runnableMano);
        stopAllAnimations();
        // Releases the images loaded into the layout tree once it is no longer shown.
        if(relTotal!=null) AppUtils.unbindDrawables(relTotal);
        activity.cleanup();
    }

}

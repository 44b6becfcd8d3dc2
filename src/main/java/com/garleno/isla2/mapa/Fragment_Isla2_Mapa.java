/*
 * Shows the scrollable map of the second island, loads its images by name through AppUtils, and
 * sends each button tap to a game, story, brave or transition screen by replacing the
 * fragment_content container. Scrolling the foreground map drives the background to a proportional
 * offset, using scroll ranges measured once after the first layout. That first layout also starts
 * a looping hop on the five icon buttons and, on the first visit recorded by the "mano2"
 * preference, a frame-by-frame hand hint. onDestroyView clears isVisible, which ends the hop loop,
 * cancels the hint and releases the images.
 */
package com.garleno.isla2.mapa;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.garleno.isla2.brave.Fragment_Isla2_Brave;
import com.garleno.isla2.game1.Fragment_Isla2_Game1;
import com.garleno.isla2.game2.Fragment_Isla2_Game2;
import com.garleno.isla2.game3.Fragment_Isla2_Game3;
import com.garleno.isla2.story.Fragment_Isla2_History;
import com.garleno.isla2.story.Fragment_Isla2_History1v2;
import com.garleno.isla2.story.Fragment_Isla2_History2v2;
import com.garleno.isla2.story.Fragment_Isla2_History3v2;
import com.garleno.isla2.story.Fragment_Isla2_History4v2;
import com.garleno.isla2.story.Fragment_Isla2_History5v2;
import com.garleno.isla2.story.Fragment_Isla2_History6v2;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.menus.Fragment_Transition_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class Fragment_Isla2_Mapa extends Fragment
{
	View view;
	MainActivity mainActivity;
	/**
	 * Horizontal scroll range of the map, content width minus view width; it stays zero until the
	 * first layout measures it, and that zero is the guard that makes the measurement run once.
	 */
	int maxScrollBounce=0;
	/**
	 * Scroll range of the background, computed the same way as maxScrollBounce.
	 */
	int maxScrollFondo=0;
	
	/**
	 * Set true on the first layout and false in onDestroyView; each hop animation queues its next
	 * cycle only while this is true.
	 */
	boolean isVisible=false;
	
	Child hijo=null;
	RelativeLayout relTotal;
	ImageView  btnJuego1, btnJuego2, btnJuego3, btnStory,btnContinue, btnBrave;
	BounceScrollView mapaScroll;
	HorizontalScrollView fondoScroll;
	ImageView mano;
	
	/**
	 * Posts runnableMano on the main thread to step through the hand frames.
	 */
	Handler handlerMano = new Handler();
	 
	/**
	 * Frame number of the hand hint; it climbs from 1 to 29 while the hint plays.
	 */
	int indexMano=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
    	view=inflater.inflate(R.layout.fragment_isla2_mapa, container, false);
    	
    	// The host must be MainActivity; the calls below set its island, fragment number and
    	// story, brave and game flags for the map screen.
    	mainActivity = (MainActivity) getActivity();
    	mainActivity.trackPage("/map/WildIsland");
    	mainActivity.setVisibilityBarraButtons();
    	mainActivity.setNumFragment(1);
    	mainActivity.setIslaActual(2);
    	mainActivity.setInHistories(false);
    	mainActivity.setInBrave(false);
    	mainActivity.setLoadPortadaGame(true);
    	mainActivity.downVolumeInsideGames(false);
    	// hijo stays null when the activity has no current child.
    	if (mainActivity.getChildActual()!=null)
    		hijo=mainActivity.getChildActual();
    	
    	relTotal = (RelativeLayout)view.findViewById(R.id.container);
    	mano = (ImageView)view.findViewById(R.id.mano);
    	
    	mapaScroll = (BounceScrollView)view.findViewById(R.id.scrollmapa);
    	mapaScroll.setScrollViewListener(new BounceScrollView.onScrollViewListener() 
		{			
			@Override
			public void onScrollChanged(BounceScrollView scrollView, int x, int y,
					int oldx, int oldy) 
			{
				int move=0;
				try
				{
					// Maps the map offset onto the background range by ratio, multiplying before
					// dividing to keep integer precision. Example: x=300, maxScrollBounce 1200,
					// maxScrollFondo 400 gives 400*300/1200 = 100. Before the ranges are measured
					// maxScrollBounce is 0, the division throws and move stays 0.
					move = maxScrollFondo*x/maxScrollBounce;
				}
				catch (Exception e)
				{}
				// fondoScroll is assigned just below, before the view is returned, so it is set by
				// the time a scroll event arrives.
				fondoScroll.scrollTo(move,0);
			}
		});
		
    	fondoScroll = (HorizontalScrollView)view.findViewById(R.id.scrollfondo);
    	
    	ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{ 
		    @SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override 
		    public void onGlobalLayout() 
		    {	
		    	// Widths are only known after layout; the zero check together with removing the
		    	// listener keeps this block to a single pass.
		    	if (maxScrollBounce==0)
				{
		    		isVisible=true;
		    		try
		    		{
		    			// Scroll range is the child's measured width minus the viewport width,
		    			// e.g. 2400 - 800 = 1600.
		    			maxScrollBounce = mapaScroll.getChildAt(0).getMeasuredWidth() - mapaScroll.getWidth();
		    			maxScrollFondo=fondoScroll.getChildAt(0).getMeasuredWidth() - fondoScroll.getWidth();
		    			Log.v("Values", "maxScrollBounce= "+maxScrollBounce);
		    			Log.v("Values", "maxScrollFondo= "+maxScrollFondo);

		    			// Animations start only after both ranges are measured; an exception in
		    			// this block skips them.
		    			startAllAnimation();
		    		}
		    		catch (Exception e)
					{}
		    		// Older devices need removeGlobalOnLayoutListener because
		    		// removeOnGlobalLayoutListener exists only from Jelly Bean.
		    		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) 
		    	    	relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    	     else 
		    	    	 relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
		    } 
		}); 
        
        ImageView fondo = (ImageView)view.findViewById(R.id.fondo);
        // Each bitmap is loaded by file name and folder through AppUtils.loadResourceFromObb; the
        // map images come from the isla2/mapa/ folder.
        fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg","isla2/mapa/"));
        
        // Extra-large screens use a map split into two images, mapa1 and mapa2; other screens use
        // the single mapa image.
        if (AppUtils.isXLargeScreen)
        {
        	ImageView mapa1 = (ImageView)view.findViewById(R.id.mapa1);
            mapa1.setImageBitmap(AppUtils.loadResourceFromObb("mapa1.png","isla2/mapa/"));
            ImageView mapa2 = (ImageView)view.findViewById(R.id.mapa2);
            mapa2.setImageBitmap(AppUtils.loadResourceFromObb("mapa2.png","isla2/mapa/"));
        }
        else
        {
        	ImageView mapa = (ImageView)view.findViewById(R.id.mapa);
            mapa.setImageBitmap(AppUtils.loadResourceFromObb("mapa.png","isla2/mapa/"));
        }
        
        ImageView btn1_sombra = (ImageView)view.findViewById(R.id.btn_juego1_sombra);
        btn1_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png","isla2/mapa/"));
        ImageView btn1_cartel = (ImageView)view.findViewById(R.id.btn_juego1_cartel);
        btn1_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png","isla2/mapa/"));
        ImageView btn2_sombra = (ImageView)view.findViewById(R.id.btn_juego2_sombra);
        btn2_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png","isla2/mapa/"));
        ImageView btn2_cartel = (ImageView)view.findViewById(R.id.btn_juego2_cartel);
        btn2_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png","isla2/mapa/"));
        ImageView btn3_sombra = (ImageView)view.findViewById(R.id.btn_juego3_sombra);
        btn3_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png","isla2/mapa/"));
        ImageView btn3_cartel = (ImageView)view.findViewById(R.id.btn_juego3_cartel);
        btn3_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png","isla2/mapa/"));
        
        ImageView btn4_sombra = (ImageView)view.findViewById(R.id.btn_juego4_sombra);
        btn4_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn4_sombra.png","isla2/mapa/"));
        ImageView btn4_cartel = (ImageView)view.findViewById(R.id.btn_juego4_cartel);
        btn4_cartel.setImageBitmap(AppUtils.loadResourceFromObb("btn4_cartel.png","isla2/mapa/"));
        
        ImageView btn7_sombra = (ImageView)view.findViewById(R.id.btn_juego7_sombra);
        btn7_sombra.setImageBitmap(AppUtils.loadResourceFromObb("btn7_sombra.png","isla2/mapa/"));
        
        ImageView cartelbrave = (ImageView)view.findViewById(R.id.cartelbrave);
        cartelbrave.setImageBitmap(AppUtils.loadResourceFromObb("islas_cartel.png","general/"));
        
        AutoResizeTextView textbrave = (AutoResizeTextView)view.findViewById(R.id.textbrave);
        textbrave.setText(mainActivity.getString(R.string.dinoadventures_mapa2_breavetext));
        textbrave.setTypeface(mainActivity.getUtils().getTipoCN());
        
        btnJuego1 = (ImageView)view.findViewById(R.id.btn_juego1);
        btnJuego2 = (ImageView)view.findViewById(R.id.btn_juego2);
        btnJuego3 = (ImageView)view.findViewById(R.id.btn_juego3); 
        btnStory = (ImageView)view.findViewById(R.id.btn_story);
        btnBrave = (ImageView)view.findViewById(R.id.btn_brave);
        // These five icons are the ones startAllAnimation makes hop; btnStory shows the btn4 icon
        // and btnBrave the btn7 icon, and btnContinue is not animated.
        btnJuego1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png","isla2/mapa/"));
        btnJuego2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png","isla2/mapa/"));
        btnJuego3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png","isla2/mapa/"));
        btnStory.setImageBitmap(AppUtils.loadResourceFromObb("btn4_icono.png","isla2/mapa/"));
        btnBrave.setImageBitmap(AppUtils.loadResourceFromObb("btn7_icono.png","isla2/mapa/"));
        
        btnContinue = (ImageView)view.findViewById(R.id.btn_continue);
        btnContinue.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_prochaine.png","general/"));
        
        ImageView btn_atras = (ImageView)view.findViewById(R.id.btn_atras);
        btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png","general/"));
        
        btn_atras.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// Each button plays the pop sound, then replaces the whole fragment_content
				// container without adding to the back stack, so this map's view is destroyed and
				// onDestroyView runs.
				mainActivity.playPopSound();
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas())
                .commit();
			}
		});
        
        btnJuego1.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				mainActivity.playPopSound();
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Game1())
                .commit();
			}
		});
        
        btnJuego2.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				mainActivity.playPopSound();
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Game2())
                .commit();
			}
		});
        
        btnJuego3.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				mainActivity.playPopSound();
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Game3())
                .commit();
			}
		});
        
         btnStory.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				mainActivity.playPopSound();
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_History())
                .commit();
			}
		});
         
         
         
         btnContinue.setOnClickListener(new View.OnClickListener()
         {
 			@Override
 			public void onClick(View v) 
 			{
 				mainActivity.playPopSound();
                 FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                 fragmentManager.beginTransaction().replace(R.id.fragment_content, new Fragment_Transition_Islas())
                 .commit();
 			}
 		});
         
         
         
         btnBrave.setOnClickListener(new View.OnClickListener()
         {
 			@Override
 			public void onClick(View v) 
 			{
 				mainActivity.playPopSound();
                 FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                 fragmentManager.beginTransaction().replace(R.id.fragment_content, new Fragment_Isla2_Brave())
                 .commit();
 			}
 		});
         
       
    	
        return view;
    }
	
	/**
	 * Plays the hand hint one frame every 100 ms: each pass advances indexMano, loads the next
	 * image and posts itself again.
	 */
	private Runnable runnableMano = new Runnable()
    {
	@Override
	public void run() 
	{
		// The chain stops once indexMano reaches 29; that pass hides the hand and drops any
		// pending post.
		if (indexMano<29)
		{
			indexMano++;
			if (indexMano==1)
				mano.setVisibility(View.VISIBLE);
			// File names are padded to four digits: frame 7 gives mano0007.png and frame 12 gives
			// mano0012.png.
			if (indexMano<10)
				mano.setImageBitmap(AppUtils.loadResourceFromObb("mano000"+indexMano+".png","general/"));
			else
				mano.setImageBitmap(AppUtils.loadResourceFromObb("mano00"+indexMano+".png","general/"));
			
			handlerMano.postDelayed(runnableMano, 100);
		}
		else
		{
			mano.setVisibility(View.INVISIBLE);
			indexMano=1;
			handlerMano.removeCallbacks(runnableMano);
		}
	}
    };
    
    
    /**
     * Called from onResume; it only looks when the manager holds more than one fragment, and it
     * batches every removal of the six v2 story fragments into one transaction.
     */
    private void deletePreviousFragments()
    {
	// Remove story fragments left over from earlier visits
		  List<Fragment> fragments= mainActivity.getSupportFragmentManager().getFragments();
		  if (fragments!=null && fragments.size()>1)
		  {
			  final FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
				for (Fragment f:fragments)
				{
					if ((f instanceof Fragment_Isla2_History1v2) || 
							(f instanceof Fragment_Isla2_History2v2) || 
							(f instanceof Fragment_Isla2_History3v2) ||
							(f instanceof Fragment_Isla2_History4v2) || 
							(f instanceof Fragment_Isla2_History5v2) ||
							(f instanceof Fragment_Isla2_History6v2))
					{
						ft.remove(f);
					}
				}
				// commitAllowingStateLoss lets the removal go through even after the activity
				// state has been saved, though the change is then lost if that state is restored.
				ft.commitAllowingStateLoss();
		  }
    }
    
	@Override
	public void onResume()
	{
		super.onResume();
		deletePreviousFragments();
	}
	
    private void startAllAnimation()
    {
    	startAnimation(btnJuego1);
   	 	startAnimation(btnJuego2);
   	 	startAnimation(btnJuego3);
   	 	startAnimation(btnStory);
   	 	startAnimation(btnBrave);
   	 	
   	 	// "mano2" defaults to true, so the hint plays on the first map visit; the flag is written
   	 	// false before the hint is posted, so later visits skip it.
   	 	if (mainActivity.getUtils().getSharedPreferences().getBoolean("mano2", true))
		{
			mainActivity.getUtils().getSharedPreferences().edit().putBoolean("mano2", false).commit();
			handlerMano.postDelayed(runnableMano, 500);
		}
    }
    
    /**
     * Each icon waits AppUtils.getRandom(1000, 5000) ms, hops 70 px up and back in 600 ms, then
     * makes a smaller 20 px hop in 300 ms, and starts the cycle again while isVisible holds; the
     * random delay differs per icon and per cycle.
     */
    private void startAnimation(final ImageView imageAnim) 
    {
   	 	int time=AppUtils.getRandom(1000, 5000);
   	 	ObjectAnimator animH = ObjectAnimator.ofFloat(imageAnim, "translationY", 0, -70, 0).setDuration(600);
	    animH.setInterpolator(new DecelerateAccelerateInterpolator());
	    animH.setStartDelay(time);
	    AnimatorSet animatorSet = new AnimatorSet();
	    animatorSet.setInterpolator(new DecelerateAccelerateInterpolator());
	    animatorSet.play(animH);
	    animatorSet.start();
	    animatorSet.addListener(new AnimatorListenerAdapter()
	    {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation)
			{
				ObjectAnimator animH = ObjectAnimator.ofFloat(imageAnim, "translationY", 0, -20, 0).setDuration(300);
			    animH.setInterpolator(new DecelerateAccelerateInterpolator());
			    AnimatorSet animatorSet = new AnimatorSet();
			    animatorSet.setInterpolator(new DecelerateAccelerateInterpolator());
			    animatorSet.play(animH);
			    animatorSet.start();
			    animatorSet.addListener(new AnimatorListenerAdapter()
			    {
					@Override
					public void onAnimationStart(Animator animation) {}
					@Override
					public void onAnimationEnd(Animator animation)
					{
						// This check ends the loop: once onDestroyView clears isVisible, no new
						// cycle is queued for the icon.
						if (isVisible)
							startAnimation(imageAnim);
					}
			    });
			}
	    });
    }
    
    private void stopAllAnimations()
    {
    	btnJuego1.clearAnimation();
   	 	btnJuego2.clearAnimation();
   	 	btnJuego3.clearAnimation();
   	 	btnStory.clearAnimation();
   	 	btnBrave.clearAnimation();
    }
    
    @Override
    public void onDestroyView() 
    {
    	super.onDestroyView();
    	// Cleared first, so a hop already running finishes its cycle without starting another.
    	isVisible=false;
    	if (handlerMano!=null)
    		handlerMano.removeCallbacks(runnableMano);
    	stopAllAnimations();
    	if (relTotal!=null)
    		AppUtils.unbindDrawables(relTotal);
    	
    	mainActivity.cleanup();
    }
    
    /**
     * Moves fast at the start and end and slows near the middle, with mFactor setting the power of
     * the curve. Applied to the 0, -70, 0 hop, the icon rises fast, lingers near the top and drops
     * fast.
     */
    public class DecelerateAccelerateInterpolator implements Interpolator 
    {
        private float mFactor = 1.0f;

        public DecelerateAccelerateInterpolator() {
        }

        public DecelerateAccelerateInterpolator(float factor) {
            mFactor = factor;
        }

        @Override
        public float getInterpolation(float x) 
            {
                float result;
                // With mFactor 1, x=0.25 gives (1 - 0.5^2)/2 = 0.375 and x=0.75 gives 0.5^2/2 +
                // 0.5 = 0.625; both halves meet at 0.5 when x is 0.5, and the ends stay at 0 and
                // 1.
                if (x < 0.5) 
                {
                    result = (float) (1.0 - Math.pow((1.0f - 2.0f * x), 2.0f * mFactor)) / 2.0f;
                } 
                else 
                {
                    result = (float) Math.pow((x - 0.5)*2, 2.0f * mFactor) / 2.0f + 0.5f;
                }
                return result;
            }
      }
}

/*
 * Builds and animates the island-selection home screen: five island images that each swap the main
 * content container for that island's map fragment, drifting cloud layers, gently bobbing islands,
 * a child picker that fans out above the child button, and a sliding banner popup. onCreateView
 * binds views and loads bitmaps through AppUtils.loadResourceFromObb, then a one-shot global
 * layout listener waits for measured sizes before starting the cloud and island animations. The
 * field isVisible is set at that first layout and cleared in onDestroyView; every repeating
 * animation and delayed runnable checks it before doing more work, so the loops stop once the view
 * is gone. The popup keeps its state in isOpenPopupAltresApps, isAnimatingPopupAltresApps,
 * isAnimatingFondos and indexAppBanner, and closing always resets it to the first banner.
 */
package com.garleno.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.extendedviews.BounceScrollView;
import com.garleno.extendedviews.CircularImageView;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
import com.garleno.isla2.mapa.Fragment_Isla2_Mapa;
import com.garleno.isla3.mapa.Fragment_Isla3_Mapa;
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.pack.AppBanner;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.garleno.pack.OutlineTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Fragment_Menu_Islas extends Fragment {
	
	/**
	 * Host activity, cast in onCreateView; nearly every handler goes through it for sound,
	 * navigation, tracking and shared utilities.
	 */
	MainActivity activity;
	View view;
	
	/**
	 * Guards the global layout listener so its setup body runs only once, even if layout fires
	 * again before the listener is removed.
	 */
	private boolean startAnims = false;
	/**
	 * Becomes true on the first global layout and false in onDestroyView; cloud, island and hand
	 * loops and the delayed runnables test it before scheduling more work.
	 */
	private boolean isVisible = false;
	/**
	 * While true, a new cloud is placed at a random spot on screen rather than just past the right
	 * edge; addNube3 clears it, so only the first round of clouds starts scattered.
	 */
	private boolean firstCall = true;
	
	/**
	 * Replaced in onCreateView by the activity's list; its size decides whether btnbabys is hidden
	 * (0), inert (1) or toggles the picker (more than 1).
	 */
	List<Child> listHijos = new ArrayList<Child>();
	private boolean isChildListVisible = false;
	
	RelativeLayout relTotal;	
	
	RelativeLayout relNubes1;
	RelativeLayout relNubes2;
	RelativeLayout relNubes3;
	
	RelativeLayout relIsla1;
	RelativeLayout relIsla2;
	RelativeLayout relIsla3;
	RelativeLayout relIsla4;
	RelativeLayout relIsla5;
	
	/**
	 * Measured width of the first cloud layer, read after layout; each cloud travels this distance
	 * plus its own width so it fully leaves the screen.
	 */
	int widthNubes = 0;

	LinearLayout layoutInflateFills;
	LinearLayout inflateBolas;
	ScrollView scrollFills;
	CircularImageView btnbabys;
	ImageView isla_wild;
	ImageView isla_welcome;
	ImageView isla_lagoon;
	ImageView isla4;
	ImageView isla5;
	ImageView mano;
	
	// Inicios para Popup Apps 
	
	boolean isOpenPopupAltresApps = false;
	/**
	 * Set when the popup slide starts from the container tap and cleared when the slide ends;
	 * while set, container taps are ignored.
	 */
	boolean isAnimatingPopupAltresApps = false;
	/**
	 * True during a banner cross-fade; blocks further swipes and the banner action button until
	 * the fade ends.
	 */
	boolean isAnimatingFondos = false;
	/**
	 * Downward translationY in pixels that hides the popup; the open animation runs from this
	 * value to 0 and the close animation back again.
	 */
	int qttTranslatePopup = 0;
	
	ImageView app1;
	ImageView fondoUpper;
	
	List<AppBanner> listAppsBanner = new ArrayList<AppBanner>();
	int qttAppsBanner = 1; 
	/**
	 * Index into listAppsBanner of the banner now shown in app1; it moves by one per finished
	 * swipe and returns to 0 when the popup closes.
	 */
	int indexAppBanner = 0;
	
	RelativeLayout relPopupAltresApps;
	Button btnOpenClosePopup;
	OutlineTextView buttonApp;
	TextView textApp;
	
	/**
	 * Inflates the layout, resets the activity's island/fragment state, binds every view and
	 * listener, and defers all size-dependent animation work to a global layout listener, because
	 * widths read here would still be zero.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_menu_islas, container, false);
		activity = (MainActivity) getActivity();
		activity.setNumFragment(0);
		activity.setIslaActual(0);
		activity.setPlayOnlyVideo(false);
		activity.downVolumeInsideTransition(false);
		// Persists that the first launch is over; commit writes synchronously rather than in the
		// background.
		activity.getUtils().getSharedPreferences().edit().putBoolean("firstLaunch", false).commit();
		activity.trackPage("/map/chooseIsland");
		
		listHijos = activity.getListFills();
		relTotal = (RelativeLayout) view.findViewById(R.id.container);
		
		// Must come before initPopupAltresApps, which reads listAppsBanner.get(0) and resolves its
		// drawable, so an empty list there would throw.
		initAppsBanner();		
		initPopupAltresApps();		
		
		relNubes1 = (RelativeLayout) view.findViewById(R.id.layoutnubes1);
		relNubes2 = (RelativeLayout) view.findViewById(R.id.layoutnubes2);
		relNubes3 = (RelativeLayout) view.findViewById(R.id.layoutnubes3);
		
		ImageView cartel1Img = (ImageView) view.findViewById(R.id.cartel1);	
		cartel1Img.setImageBitmap(AppUtils.loadResourceFromObb("cartel1.png", "home/"));
		ImageView cartel2Img = (ImageView) view.findViewById(R.id.cartel2);	
		cartel2Img.setImageBitmap(AppUtils.loadResourceFromObb("cartel2.png", "home/"));
		ImageView cartel3Img = (ImageView) view.findViewById(R.id.cartel3);	
		cartel3Img.setImageBitmap(AppUtils.loadResourceFromObb("cartel3.png", "home/"));		
		
		relIsla1 = (RelativeLayout) view.findViewById(R.id.layoutisla1); 
		relIsla2 = (RelativeLayout) view.findViewById(R.id.layoutisla2); 
		relIsla3 = (RelativeLayout) view.findViewById(R.id.layoutisla3);
		TextView cartel1 = (TextView) view.findViewById(R.id.textCartel1);
		cartel1.setTypeface(activity.getUtils().getTipoCN());
		TextView cartel2 = (TextView) view.findViewById(R.id.textCartel2);
		cartel2.setTypeface(activity.getUtils().getTipoCN());
		TextView cartel3 = (TextView) view.findViewById(R.id.textCartel3);
		cartel3.setTypeface(activity.getUtils().getTipoCN());		
		
		relIsla4 = (RelativeLayout) view.findViewById(R.id.layoutisla4);
		relIsla5 = (RelativeLayout) view.findViewById(R.id.layoutisla5);		
		ImageView cartel4Img = (ImageView) view.findViewById(R.id.cartel4);	
		cartel4Img.setImageBitmap(AppUtils.loadResourceFromObb("cartel4.png", "home/"));
		ImageView cartelNou = (ImageView) view.findViewById(R.id.cartelnou);	
		cartelNou.setImageBitmap(AppUtils.loadResourceFromObb("cartel_nuevo.png", "home/"));
		TextView cartel4 = (TextView) view.findViewById(R.id.textCartel4);
		cartel4.setTypeface(activity.getUtils().getTipoCN());	
		TextView cartelNouText = (TextView) view.findViewById(R.id.textCartelnou);
		cartelNouText.setTypeface(activity.getUtils().getTipoCN());
		// The "new" sign and its text are loaded but kept hidden.
		cartelNouText.setVisibility(View.INVISIBLE);	
		cartelNou.setVisibility(View.INVISIBLE);
		TextView cartel5 = (TextView) view.findViewById(R.id.textCartel5);
		cartel5.setTypeface(activity.getUtils().getTipoCN());
		ImageView cartel5Img = (ImageView) view.findViewById(R.id.cartel5);	
		cartel5Img.setImageBitmap(AppUtils.loadResourceFromObb("cartel1.png", "home/"));		
		
		scrollFills = (ScrollView) view.findViewById(R.id.listfills);		
		layoutInflateFills = (LinearLayout) view.findViewById(R.id.layoutinflatefills);
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		
		btnbabys = (CircularImageView) view.findViewById(R.id.btnbabys);
		// Default photo shown first; it is replaced below by the current child's photo when one
		// has a stored path.
		btnbabys.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_fotodefecto.jpg", "general/"));
		btnbabys.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("Babies", "btnbabys click");
				// With exactly one child the button stays visible but a tap does nothing, since
				// there is no other child to switch to.
				if(listHijos.size()>1) {
					Log.v("Babies", "listHijos.size()>1");
					activity.playPopSound();
					if(!isChildListVisible) {
						showListViewHijos();
					} else {
						startAnimationOutChilds();
					}
				}
				
			}
		});
		// A stored photo path of "-" marks a child with no photo, so the default image is kept.
		if(listHijos.size()==0) {
			btnbabys.setVisibility(View.GONE);
		} else {
			Child hijo = activity.getChildActual();
			if(hijo.getUrifotoLocal().compareTo("-")!=0) {
				Bitmap fotoHijo = BitmapFactory.decodeFile(hijo.getUrifotoLocal());
				btnbabys.setImageBitmap(fotoHijo);
			}
		}
		
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("home_cielo.jpg", "home/"));
		ImageView logo = (ImageView) view.findViewById(R.id.logo);
		logo.setImageBitmap(AppUtils.loadResourceFromObb("general_logo.png", "general/"));
		logo.setVisibility(View.INVISIBLE);
		
		mano = (ImageView) view.findViewById(R.id.mano);
		
		isla5 = (ImageView) view.findViewById(R.id.btn_isla5);
		isla5.setImageBitmap(AppUtils.loadResourceFromObb("home_isla5.png", "home/"));	
		mano.setImageBitmap(AppUtils.loadResourceFromObb("mano0015.png", "general/"));
		
		isla4 = (ImageView) view.findViewById(R.id.btn_isla4);
		isla4.setImageBitmap(AppUtils.loadResourceFromObb("home_isla4.png", "home/"));
		isla_welcome = (ImageView) view.findViewById(R.id.btn_islawelcome);
		isla_welcome.setImageBitmap(AppUtils.loadResourceFromObb("home_isla2.png", "home/"));
		isla_lagoon = (ImageView) view.findViewById(R.id.btn_islalagoon);
		isla_lagoon.setImageBitmap(AppUtils.loadResourceFromObb("home_isla3.png", "home/"));
		isla_wild = (ImageView) view.findViewById(R.id.btn_islawild);
		isla_wild.setImageBitmap(AppUtils.loadResourceFromObb("home_isla1.png", "home/"));	
		
		// Each island image replaces fragment_content with its map fragment; the mapping is
		// welcome to Isla2, lagoon to Isla3, wild to Isla1, then isla4 and isla5 to their own.
		isla_welcome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("Files", "isla_welcome onClick");
				activity.playPopSound();
				activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Isla2_Mapa())
				.commit();			
			}
		});

		isla_lagoon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Isla3_Mapa())
				.commit();
			}
		});		

		isla_wild.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Isla1_Mapa())
				.commit();
			}
		});

		isla4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Isla4_Mapa())
				.commit();	
			}
		});
			
		isla5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Isla5_Mapa())
				.commit();	
			}
		});		
		
		ImageView btn_dashboard = (ImageView) view.findViewById(R.id.btn_dashboard);
		btn_dashboard.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_dashboard.png", "general/"));
		btn_dashboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				// Opens the password-protected popup on top of the whole container rather than
				// navigating away.
				activity.getController().showPopUpPasswordSpecials(activity, relTotal);
			}
		});			
		
		ImageView btn_info = (ImageView) view.findViewById(R.id.btn_info);
		btn_info.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));
		btn_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				// Flags the activity to play only the video before showing the splash fragment, so
				// the splash knows it was opened from this info button.
				activity.setPlayOnlyVideo(true);
				activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Splash())
				.commit();	
			}
		});
	    // Sizes are only known after layout, so cloud width, the island offsets for the first
	    // scroll and the animation start all wait for this callback.
	    ViewTreeObserver vto = relTotal.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 

	        @SuppressLint("NewApi")
	        @Override 
	        @SuppressWarnings("deprecation") 
	        public void onGlobalLayout() { 
	        	// Set on every layout pass, before the once-only guard, so later layout passes
	        	// also leave it true.
	        	isVisible = true;
	        	if(!startAnims) {
	    	    	widthNubes = relNubes1.getWidth();
	    	    	startAnims = true;
	        		startAnimationsNubes();  
	        		removeFragmentTutorial();
	        		
	    	    	BounceScrollView scroll = (BounceScrollView) view.findViewById(R.id.scrollmapa);
	    	    	try {
	    	    		// The activity flag makes the intro scroll happen once: the map scrolls to
	    	    		// the third island's left edge over 1.5 s after a 0.3 s pause, then the
	    	    		// flag is cleared.
	    	    		if(activity.isFistCall()){
	    	    			Log.v("ScrollTamany", "ScrollTamany relIsla5.getLeft()= "+relIsla3.getLeft());
			    	    	activity.setFistCall(false);
			            	ObjectAnimator animator = ObjectAnimator.ofInt (scroll, "scrollX", relIsla3.getLeft());
			    			animator.setInterpolator(new DecelerateInterpolator());
			    			animator.setDuration(1500);
			    			animator.setStartDelay(300);
			    			animator.start();
	    	    		}
	    	    	} catch(Exception e){}
	            	
		    	    // Below Jelly Bean only the older removal method exists; the newer name was
		    	    // added in that release.
		    	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { 
		    	        relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		    	    } else { 
		    	        relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
		    	    } 	        		
	        	}
	        } 
	    });		

		// Hidden button whose handler copies the app's SQLite database to external storage under a
		// DinoAdventures folder.
		Button btn_copy = (Button) view.findViewById(R.id.copysqlite);
		btn_copy.setVisibility(View.GONE);
		btn_copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					String destPath = activity.getFilesDir().getPath();
					// Derives the databases folder from the files folder: for
					// "/data/data/app/files" the part before the last slash is "/data/data/app",
					// giving "/data/data/app/databases/".
					String DB_PATH = destPath.substring(0, destPath.lastIndexOf("/")) + "/databases/";    
					destPath = DB_PATH.concat("dinoadventures.db");		
					File f = new File(destPath);
					InputStream myInput = new FileInputStream(f);

					File destFile = new File(Environment.getExternalStorageDirectory() + "/DinoAdventures/", "dinoadventures.sqlite");
					OutputStream osTwo = new FileOutputStream(destFile);
					copyFile(myInput,osTwo);
					myInput.close();
					osTwo.flush();
					osTwo.close();	
				} catch (IOException e) {
					Log.v("Files", "Exception e= "+e.getMessage());
				}
			}
		});
		
	    return view;
	}
	
	/**
	 * Builds the banner list with a single entry and stores its size in qttAppsBanner; name, id,
	 * link and texts come from fixed values and string resources.
	 */
	private void initAppsBanner() {
		
		AppBanner appBanner = new AppBanner();
		appBanner.setNomBanner("slideshow_dinoseries");
		appBanner.setIdBanner("dinoseries_youtube");
		appBanner.setUrl("https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER");
		appBanner.setTexto(activity.getString(R.string.dinoadventures_popup1_text_app));
		appBanner.setTextoButton(activity.getString(R.string.dinoadventures_popup1_banner_button));
		
		listAppsBanner.add(appBanner);
		
		qttAppsBanner = listAppsBanner.size();		
	}
	
	/**
	 * Works out the hidden offset for the popup per device class, then binds the popup views,
	 * wires their listeners and moves the popup to its hidden position.
	 */
	private void initPopupAltresApps() {
		
		// Default is 70% of screen height, e.g. 1280 px gives 896 px; the branches below override
		// it with fixed pixel values or 71% for specific tablet and phone densities.
		qttTranslatePopup =  AppUtils.screenHeight*70/100;
		if(AppUtils.isTablet){
			if(AppUtils.isXLargeScreen) {
				if(AppUtils.isHdpi){
					qttTranslatePopup = 795;
				} else if(AppUtils.isMdpi){
					Log.v("Popup", "AppUtils.isMdpi");
					Log.v("Popup", "AppUtils.isBarraBottom= "+AppUtils.isBarraBottom);
					if(AppUtils.isBarraBottom){
						qttTranslatePopup = 563;
					} else {
						qttTranslatePopup = 531;
					}
				}
			} else {
				if(AppUtils.isTvdpi) {
					qttTranslatePopup = 510; 
				} else if(AppUtils.isMdpi){
					qttTranslatePopup = 390;
				}
			}
		}else {
			// Phones at xxhdpi or higher and xhdpi phones use 71% of the height, hdpi phones a
			// fixed 340 px, and any other phone keeps the 70% default.
			if(!AppUtils.isXxxhdpi && !AppUtils.isXxhdpi){
				if(AppUtils.isXhdpi){
					qttTranslatePopup = 71*AppUtils.screenHeight/100;
				} else if(AppUtils.isHdpi){
					qttTranslatePopup = 340;
				}
			} else {
				qttTranslatePopup = 71*AppUtils.screenHeight/100;
			}
		}
		
		inflateBolas = (LinearLayout) view.findViewById(R.id.relbolas);
		// Page dots only make sense with several banners, so with one they are hidden and none are
		// created.
		if(listAppsBanner.size()==1) {
			inflateBolas.setVisibility(View.INVISIBLE);
		} else {
			inflateBolas();
		}
		
		relPopupAltresApps = (RelativeLayout) view.findViewById(R.id.relaltresapps);
		// The container starts non-interactive; it becomes clickable only after the open slide
		// finishes.
		relPopupAltresApps.setClickable(false);
		relPopupAltresApps.setEnabled(false);
		relPopupAltresApps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a slide is running, so a second tap cannot start a competing
				// animation; the open flag is flipped before the animation so the next tap
				// reverses it.
				if(!isAnimatingPopupAltresApps) {
					if(isOpenPopupAltresApps) {
						isAnimatingPopupAltresApps = true;
						isOpenPopupAltresApps = false;
						openClosePopupAltresApps(false);
					} else {
						isAnimatingPopupAltresApps = true;
						isOpenPopupAltresApps = true;
						openClosePopupAltresApps(true);
					}
				}
			}
		});
		
		textApp = (TextView) view.findViewById(R.id.textbuttonapp);
		textApp.setTypeface(activity.getUtils().getTipoCN());
		textApp.setText(listAppsBanner.get(0).getTexto());
		
		buttonApp = (OutlineTextView) view.findViewById(R.id.text_button);
		buttonApp.setTypeface(activity.getUtils().getTipoCN());
		buttonApp.setText(listAppsBanner.get(0).getTextoButton());
		buttonApp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup, logs a click for the banner now shown and opens the banner
				// popup with its link; indexAppBanner is read here, before the close animation
				// ends and resets it to 0.
				if(!isAnimatingFondos) {					
					isOpenPopupAltresApps = false;
					openClosePopupAltresApps(false);
					
					activity.trackEventApps(listAppsBanner.get(indexAppBanner).getIdBanner(), "click");
					activity.getController().showPopUpBanner(activity, relTotal, listAppsBanner.get(indexAppBanner).getUrl());
				}
			}
		});		
		
		fondoUpper = (ImageView) view.findViewById(R.id.app2);
		app1 = (ImageView) view.findViewById(R.id.app1);
		// The drawing cache lets checkBitmap read the pixel under a tap to tell an image hit from
		// a transparent area.
		app1.setDrawingCacheEnabled(true);
		app1.setImageResource(getNextFondo(0));	
		app1.setClickable(false);
		app1.setEnabled(false);
		// Touches on the banner image are split into left swipe, right swipe or tap by
		// MyTouchListenerEngine.
		app1.setOnTouchListener(new MyTouchListenerEngine());
				
		ImageView fondo_buttom = (ImageView) view.findViewById(R.id.imagefondo1);
		fondo_buttom.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		
		btnOpenClosePopup = (Button) view.findViewById(R.id.openclosepopupapps);
		btnOpenClosePopup.setClickable(false);
		btnOpenClosePopup.setEnabled(false);
		btnOpenClosePopup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles from the open flag alone and hands the direction to
				// openClosePopupAltresApps, which does not change the flag itself.
				if(isOpenPopupAltresApps) {
					isOpenPopupAltresApps = false;
					openClosePopupAltresApps(false);
				} else {
					isOpenPopupAltresApps = true;
					openClosePopupAltresApps(true);	
				}
			}
		});
		 
		// Applies the hidden offset right away and, at its end, enables the toggle button.
		initPositionPopup();
	}
	
	/**
	 * Adds one page dot per banner, in list order, so child index i in inflateBolas matches banner
	 * i.
	 */
	private void inflateBolas() {
		for (int i=0;i<listAppsBanner.size();i++) {
			addBola(i);
		}
	}
	
	/**
	 * Creates one page dot sized in pixels by density class; phones scale from 20 up to 40 px,
	 * while every tablet branch uses 20 px. The first dot starts selected.
	 */
	private void addBola(int position) {
		
		ImageView image = new ImageView(activity);
		if(!AppUtils.isTablet) {
			if(AppUtils.isXxxhdpi) {
				image.setLayoutParams(new RelativeLayout.LayoutParams(40, 40));
			} else if(AppUtils.isXxhdpi) {
				image.setLayoutParams(new RelativeLayout.LayoutParams(30, 30));
			} else if(AppUtils.isXhdpi) {
				image.setLayoutParams(new RelativeLayout.LayoutParams(25, 25));
			} else {
				image.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
			}
		} else {
			if(AppUtils.isXLargeScreen) {
				if(AppUtils.isMdpi) {
					image.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));	
				} else if(AppUtils.isHdpi) {
					image.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));	
				} else {
					image.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
				}							
			} else {
				if(AppUtils.isMdpi) {
					image.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
				} else if(AppUtils.isTvdpi) {
					image.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
				} else {
					image.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
				}
			}
		}
		image.setPadding(5, 5, 5, 5);
		if(position==0) {
			image.setImageResource(R.drawable.selected_circle);
		} else {
			image.setImageResource(R.drawable.unselected_circle);
		}
		inflateBolas.addView(image);
	}
	
	/**
	 * Marks only the dot at numToFill as selected; a value outside the child range leaves every
	 * dot unselected.
	 */
	private void updateBolas(int numToFill) {	
		Log.v("Fondos", "updateBolas numToFill= "+numToFill);
		for (int i=0; i<inflateBolas.getChildCount(); i++) {
			ImageView bola = (ImageView) inflateBolas.getChildAt(i);
			if(numToFill==i) {
				bola.setImageResource(R.drawable.selected_circle);
			} else {
				bola.setImageResource(R.drawable.unselected_circle);
			}
		}
	}
	
	/**
	 * Takes a copy of the view's drawing cache and, if the tapped pixel is fully transparent,
	 * treats the tap as outside the banner and closes the popup. Taps outside the bitmap are
	 * ignored.
	 */
	private void checkBitmap(View v, int x, int y) {
		
		try {
			Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
			if(x<0 || y<0 || x>=bmp.getWidth() || y>=bmp.getHeight()) {
				return;
			}
			int color = bmp.getPixel(x,y);
			if(color==Color.TRANSPARENT) {
				isOpenPopupAltresApps = false;
				openClosePopupAltresApps(false);
			}
		} catch (OutOfMemoryError oome) {
			
		}
	}
	
	/**
	 * Moves to the previous banner; a no-op at index 0 or while a fade runs. With one banner both
	 * swipes do nothing.
	 */
	private void swipeLeft() {
		if(indexAppBanner>0) {
			if(!isAnimatingFondos) {
				startTransitionFondos(indexAppBanner-1, false);
			}
		}
	}
	
	private void swipeRight() {
		if(indexAppBanner<listAppsBanner.size()-1) {
			if(!isAnimatingFondos) {
				startTransitionFondos(indexAppBanner+1, true);
			}
		}
	}
	
	/**
	 * Cross-fades to banner indexJuego: fondoUpper fades in on top while app1 fades out over 1 s,
	 * then app1 takes the new image and full alpha again so fondoUpper can be cleared.
	 */
	private void startTransitionFondos(final int indexJuego, final boolean right) {
		isAnimatingFondos = true;
		fondoUpper.setImageResource(getNextFondo(indexJuego));			
		
		// Both fades run together through the set below, so the two layers always add up to a full
		// image during the change.
		ObjectAnimator translateAlphaUp = ObjectAnimator.ofFloat(fondoUpper, "Alpha", 0f, 1f).setDuration(1000);
        translateAlphaUp.setInterpolator(new LinearInterpolator());
        
        ObjectAnimator translateAlphaDown = ObjectAnimator.ofFloat(app1, "Alpha", 1f, 0f).setDuration(1000);
        translateAlphaDown.setInterpolator(new LinearInterpolator());
        
        AnimatorSet animatorSet =  new AnimatorSet(); 
        animatorSet.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				fondoUpper.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				app1.setImageResource(getNextFondo(indexJuego));
				updateBolas(indexJuego);	
				activity.trackEventApps(listAppsBanner.get(indexJuego).getIdBanner(), "show");
				
				// Zero-duration animation to restore app1's alpha at once through the same
				// animation property the fade used.
				ObjectAnimator translateAlphaUp = ObjectAnimator.ofFloat(app1, "Alpha", 0f, 1f).setDuration(0);
				translateAlphaUp.setInterpolator(new LinearInterpolator());
				translateAlphaUp.start();					
				
				fondoUpper.setImageBitmap(null);
				// Callers pass index plus or minus one, so stepping by one here lands on
				// indexJuego; the texts are then read for the new index.
				if(right) {
					indexAppBanner++;
				} else {
					indexAppBanner--;
				}
				isAnimatingFondos = false;
				textApp.setText(listAppsBanner.get(indexAppBanner).getTexto());
				buttonApp.setText(listAppsBanner.get(indexAppBanner).getTextoButton());
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
       
        animatorSet.play(translateAlphaUp).with(translateAlphaDown);    
        animatorSet.start();
	}
	
	/**
	 * Resolves the banner's drawable id from its name with getIdentifier, which returns 0 when no
	 * drawable of that name exists.
	 */
	private int getNextFondo(int indexJuego) {
		Log.v("Fondos", "getNextFondo indexJuego= "+indexJuego);
		int resource;
		String recurso = listAppsBanner.get(indexJuego).getNomBanner();
        Log.v("Fondos", "recurso= "+recurso);
		resource = activity.getResources().getIdentifier(recurso, "drawable", activity.getPackageName());
		return resource;		
	}	
	
	/**
	 * A zero-duration animation places the popup at its hidden offset; at its end only the
	 * open/close button is enabled, while the container and image stay inert.
	 */
	private void initPositionPopup() {

		ObjectAnimator translateY = ObjectAnimator.ofFloat(relPopupAltresApps, "translationY", 
				new float[] {0, qttTranslatePopup}).setDuration(0);
        translateY.setInterpolator(new LinearInterpolator());
        
        translateY.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				relPopupAltresApps.setVisibility(View.VISIBLE);
				relPopupAltresApps.setClickable(false);
				relPopupAltresApps.setEnabled(false);
				
				btnOpenClosePopup.setClickable(true);
				btnOpenClosePopup.setEnabled(true);
				
				app1.setClickable(false);
				app1.setEnabled(false);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});        
        translateY.start();
	}
	
	/**
	 * Slides the popup in (decelerating, offset to 0) or out (accelerating, 0 to offset) over 500
	 * ms; the caller must set isOpenPopupAltresApps first.
	 */
	private void openClosePopupAltresApps(boolean open) {      
		if(open) {
			ObjectAnimator translateY = ObjectAnimator.ofFloat(relPopupAltresApps, "translationY", 
					new float[] {qttTranslatePopup, 0}).setDuration(500);
	        translateY.setInterpolator(new DecelerateInterpolator());
	        
	        translateY.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					// Interaction is enabled only after the slide ends, so taps during the slide
					// do not reach the container or the banner image.
					relPopupAltresApps.setClickable(true);
					relPopupAltresApps.setEnabled(true);
					
					btnOpenClosePopup.setClickable(true);
					btnOpenClosePopup.setEnabled(true);
					
					app1.setClickable(true);
					app1.setEnabled(true);
					isAnimatingPopupAltresApps = false;
					// Logs a "show" for the first banner, since a freshly opened popup always
					// starts at index 0.
					activity.trackEventApps(listAppsBanner.get(0).getIdBanner(), "show");
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
	        
	        translateY.start();	
	        
		} else {
			ObjectAnimator translateY = ObjectAnimator.ofFloat(relPopupAltresApps, "translationY", 
					new float[] {0, qttTranslatePopup}).setDuration(500);
	        translateY.setInterpolator(new AccelerateInterpolator());
	        
	        translateY.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					relPopupAltresApps.setClickable(false);
					relPopupAltresApps.setEnabled(false);
					
					btnOpenClosePopup.setClickable(true);
					btnOpenClosePopup.setEnabled(true);
					
					app1.setClickable(false);
					app1.setEnabled(false);
					
					isAnimatingPopupAltresApps = false;
					
					// Closing rewinds to the first banner, its image, its texts and, when dots
					// exist, the first dot, so the next open starts from a known state.
					indexAppBanner = 0;
					app1.setImageResource(getNextFondo(indexAppBanner));
					if(listAppsBanner.size()>1) {
						updateBolas(0);
					}
					textApp.setText(listAppsBanner.get(indexAppBanner).getTexto());
					buttonApp.setText(listAppsBanner.get(indexAppBanner).getTextoButton());
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
				}
				
			});
	        
	        translateY.start();			
		}
	}
	
	/**
	 * After 500 ms, if this screen is still shown and several fragments are attached, removes
	 * every Fragment_Tutorial in one transaction.
	 */
	private void removeFragmentTutorial() {
		
		Handler handle= new Handler();
		handle.postDelayed(new Runnable() {
			public void run() {
				if(isVisible) {
					List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
					if(fragments!=null) {
						if(fragments.size()>1) {
							FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
							Iterator<Fragment> i = fragments.iterator();
							while(i.hasNext()){
								Fragment fragment = i.next();
								if(fragment instanceof Fragment_Tutorial) {
									ft.remove(fragment);
								}
							}
						    // State may already be saved when the delayed runnable fires, and a
						    // plain commit would then throw.
						    ft.commitAllowingStateLoss();							
						}
					}
				}
			}
		}, 500);
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1; closing both streams is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
	}
	
	/**
	 * Starts one cloud per layer, the hand hint and the five island loops; eight seconds later a
	 * second cloud per layer is added so each layer keeps two clouds in flight.
	 */
	private void startAnimationsNubes() {
    	
		addNube1();
		addNube2();
		addNube3();
		
		// Any failure while starting the hand or island animations is swallowed so the clouds
		// already started keep running.
		try {
			startAnimationMano();
	    	startAnimationsIlla(relIsla1, 0, 0, true);
	    	startAnimationsIlla(relIsla2, 0, 0, true);
	    	startAnimationsIlla(relIsla3, 0, 0, true);
	    	startAnimationsIlla(relIsla4, 0, 0, true);
	    	startAnimationsIlla(relIsla5, 0, 0, true);
		} catch(Exception e){
			
		}
		
		// By this time firstCall is false, so these second clouds enter from beyond the right edge
		// instead of appearing mid-screen.
		Handler handle= new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isVisible) {
					addNube1();
					addNube2();
					addNube3();
				}
			}
		}, 8000);
    }
	
	/**
	 * Fades the hand in and out twice over 3 s (0, 1, 0, 1, 0) and hides it when done; it runs
	 * once and does not repeat.
	 */
	private void startAnimationMano() {
		
		ObjectAnimator AlphaMano = ObjectAnimator.ofFloat(mano, "Alpha", 0f, 1f, 0f, 1f, 0f).setDuration(3000);
		AlphaMano.setInterpolator(new LinearInterpolator());
    	
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(AlphaMano);
		
		animatorSet.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				Log.v("Paisaje", "lunaBrillo%2 onAnimationStart");
				mano.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {	
				try {
					mano.setVisibility(View.INVISIBLE);
				} catch (Exception e){
				}
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				Log.v("Paisaje", "onAnimationCancel");
			}
		});		
		animatorSet.start();
	}
	
	/**
	 * Bobs an island up and down forever: each cycle moves from startValueY to a random amplitude,
	 * then to its opposite, each half taking time/2, and then starts again from where it stopped.
	 */
	private void startAnimationsIlla(final RelativeLayout illa, final int startValueX, final int startValueY, final boolean startRandom) {
		Log.v("Illa", "startAnimationsIllaWelcome");
		if(isVisible) {
			
			// Amplitude is 15 to 20 px, or 5 to 10 px on mdpi phones; the first cycle may flip its
			// sign so islands do not all start moving the same way.
			int valueY = AppUtils.getRandom(15, 20);
			
			if (!AppUtils.isTablet) {
				if (AppUtils.isMdpi) {
					valueY = AppUtils.getRandom(5, 10);
				}
			}			
			final int valueX = AppUtils.getRandom(-2, 2);
			final int time = AppUtils.getRandom(5000, 6000);
			
			if(startRandom) {
				if(AppUtils.getRandom(0, 1)==1) {
					valueY = -valueY;
				}
			}
			
			final int defValueY = valueY;
			
			// Example: amplitude 17 flipped to -17 and time 5400 ms gives 0 to -17 in 2700 ms,
			// then -17 to 17, then a new cycle from 17 with startRandom false.
			ObjectAnimator animIllaY = ObjectAnimator.ofFloat(illa, "translationY", startValueY, defValueY).setDuration(time/2);
			animIllaY.setInterpolator(new AccelerateDecelerateInterpolator());
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.play(animIllaY);
			animatorSet.start();
			
			animatorSet.addListener(new AnimatorListenerAdapter() {
		    	@Override
	            public void onAnimationStart(Animator animation) {
	            }
		    		
	            @Override
	            public void onAnimationEnd(Animator animation) {              	
					ObjectAnimator animIllaY = ObjectAnimator.ofFloat(illa, "translationY", defValueY, -defValueY).setDuration(time/2);
					animIllaY.setInterpolator(new AccelerateDecelerateInterpolator());
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
					animatorSet.play(animIllaY);
					animatorSet.start();
					
					animatorSet.addListener(new AnimatorListenerAdapter() {
						
				    	@Override
			            public void onAnimationStart(Animator animation) {
			            }
				    		
			            @Override
			            public void onAnimationEnd(Animator animation) {    					
							// The loop stops here once the view is gone, so no new cycle begins
							// after onDestroyView.
							if(isVisible) {
								startAnimationsIlla(illa, valueX, -defValueY, false);
							}
					    }						    
					});	
	            }
	        });			
		}
	}
	
	/**
	 * Adds one cloud to the slowest layer and starts moving it left; when it leaves the screen it
	 * is removed and a new one is added, making an endless chain for as long as isVisible holds.
	 */
	private void addNube1() {	
		
		// Snapshot of the field, checked once before creating the cloud.
		boolean isVisible = this.isVisible;
		try {
			if(isVisible) {
		    	Bitmap bmNube1;
				
				// Picks one of two cloud images at random; the default branch uses the first
				// image.
				switch (AppUtils.getRandom(0, 1)) {
					case 0:
						bmNube1 =  AppUtils.loadResourceFromObb("home_nube3_1.png", "home/");
						break;
					case 1:
						bmNube1 =  AppUtils.loadResourceFromObb("home_nube3_2.png", "home/");
						break;
					default:
						bmNube1 =  AppUtils.loadResourceFromObb("home_nube3_1.png", "home/");
						break;
				}
				
				if(bmNube1!=null) {
					int width = bmNube1.getWidth();
					
					final ImageView nube = new ImageView(activity);
					nube.setImageBitmap(bmNube1);
					final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					
					// With the cloud aligned to the parent's right side, a right margin of minus
					// its width places it just past the right edge; the first time it is instead
					// placed at a random margin from 20% of screen width up to screen width minus
					// its width.
					if(!firstCall){
						params.setMargins(0, 0, -width, 0);
					}else{
						params.setMargins(0, 0,  AppUtils.getRandom(AppUtils.screenWidth*20/100, AppUtils.screenWidth-width), 0);
					}
					
					nube.setLayoutParams(params);
					relNubes1.addView(nube);
					
					int time = AppUtils.getRandom(100000, 130000);
					int nextTimeInterval = AppUtils.getRandom(60, 110);
					int i = time*nextTimeInterval/100;
											
					// Travel covers the layer width plus the cloud width, e.g. 1920 + 300 = 2220
					// px to the left over 100 to 130 s, so the cloud fully leaves the screen
					// before it is removed.
					ObjectAnimator animH = ObjectAnimator.ofFloat(nube, "translationX", 0, -(widthNubes + width)).setDuration(time); //motion  a la izquierda!!! Cuidado!
			    	animH.setInterpolator(new LinearInterpolator());
			    	AnimatorSet animatorSet = new AnimatorSet();
			    	animatorSet.setInterpolator(new LinearInterpolator());
			    	animatorSet.play(animH);
			    	
			    	animatorSet.addListener(new AnimatorListenerAdapter() {
			    		
				    	@Override
			            public void onAnimationStart(Animator animation) {
				    		
			            }
				    		
			            @Override
			            public void onAnimationEnd(Animator animation) {	    				
			            	// The finished cloud is removed and its bitmap reference dropped
			            	// before the next one is added, so each chain holds one view at a
			            	// time.
			            	nube.clearAnimation();
			            	nube.setImageBitmap(null);
			            	relNubes1.removeView(nube);
			            	addNube1();			            	
			            }
			        });
			    	animatorSet.start();
				}
			}
		} catch(Exception e){
			
		}		
	}
	
	/**
	 * Same chain as addNube1 for the middle layer, with its own images and a faster 70 to 100 s
	 * crossing.
	 */
	private void addNube2() {	
		
		boolean isVisible = this.isVisible;
		try {
			if(isVisible) {
		    	Bitmap bmNube1;
				
				switch (AppUtils.getRandom(0, 1)) {
					case 0:
						bmNube1 =  AppUtils.loadResourceFromObb("home_nube2_1.png", "home/");
						break;
					case 1:
						bmNube1 =  AppUtils.loadResourceFromObb("home_nube2_2.png", "home/");
						break;
					default:
						bmNube1 =  AppUtils.loadResourceFromObb("home_nube2_1.png", "home/");
						break;
				}
				
				if(bmNube1!=null) {
					int width = bmNube1.getWidth();
					
					final ImageView nube = new ImageView(activity);
					nube.setImageBitmap(bmNube1);
					final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					
					if(!firstCall){
						params.setMargins(0, 0, -width, 0);
					}else{
						params.setMargins(0, 0,  AppUtils.getRandom(AppUtils.screenWidth*20/100, AppUtils.screenWidth-width), 0);
					}
					
					nube.setLayoutParams(params);
					relNubes2.addView(nube);
					
					int time = AppUtils.getRandom(70000, 100000);
					int nextTimeInterval = AppUtils.getRandom(60, 110);
					int i = time*nextTimeInterval/100;
											
					ObjectAnimator animH = ObjectAnimator.ofFloat(nube, "translationX", 0, -(widthNubes + width)).setDuration(time); //motion  a la izquierda!!! Cuidado!
			    	animH.setInterpolator(new LinearInterpolator());
			    	AnimatorSet animatorSet = new AnimatorSet();
			    	animatorSet.setInterpolator(new LinearInterpolator());
			    	animatorSet.play(animH);
			    	
			    	animatorSet.addListener(new AnimatorListenerAdapter() {
			    		
				    	@Override
			            public void onAnimationStart(Animator animation) {
				    		
			            }
				    		
			            @Override
			            public void onAnimationEnd(Animator animation) {	    				
			            	nube.clearAnimation();
			            	nube.setImageBitmap(null);
			            	relNubes2.removeView(nube);
			            	addNube2();			            	
			            }
			        });
			    	animatorSet.start();
				}
			}
		} catch(Exception e){
			
		}		
	}
		
	/**
	 * Same chain for the fastest layer (50 to 80 s); called last in each round, it is the one that
	 * clears firstCall, so clouds from the first call of all three layers start scattered.
	 */
	private void addNube3() {
		
		boolean isVisible = this.isVisible;
		try {
			if(isVisible) {
		    	Bitmap bmNube1;
				
				switch (AppUtils.getRandom(0, 1)) {
					case 0:
						bmNube1 =  AppUtils.loadResourceFromObb("home_nube1_1.png", "home/");
						break;
					case 1:
						bmNube1 =  AppUtils.loadResourceFromObb("home_nube1_2.png", "home/");
						break;
					default:
						bmNube1 =  AppUtils.loadResourceFromObb("home_nube1_1.png", "home/");
						break;
				}
				
				if(bmNube1!=null) {
					int width = bmNube1.getWidth();					
					final ImageView nube = new ImageView(activity);
					nube.setImageBitmap(bmNube1);
					final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					
					if(!firstCall){
						params.setMargins(0, 0, -width, 0);
					}else{
						params.setMargins(0, 0,  AppUtils.getRandom(AppUtils.screenWidth*20/100, AppUtils.screenWidth-width), 0);
						firstCall = false;
					}
					
					nube.setLayoutParams(params);
					relNubes3.addView(nube);
					
					int time = AppUtils.getRandom(50000, 80000);
					int nextTimeInterval = AppUtils.getRandom(50, 110);
					int i = time*nextTimeInterval/100;
											
					ObjectAnimator animH = ObjectAnimator.ofFloat(nube, "translationX", 0, -(widthNubes + width)).setDuration(time); //motion  a la izquierda!!! Cuidado!
			    	animH.setInterpolator(new LinearInterpolator());
			    	AnimatorSet animatorSet = new AnimatorSet();
			    	animatorSet.setInterpolator(new LinearInterpolator());
			    	animatorSet.play(animH);
			    	
			    	animatorSet.addListener(new AnimatorListenerAdapter() {
			    		
				    	@Override
			            public void onAnimationStart(Animator animation) {
				    		
			            }
				    		
			            @Override
			            public void onAnimationEnd(Animator animation) {	    				
			            	nube.clearAnimation();
			            	nube.setImageBitmap(null);
			            	relNubes3.removeView(nube);
			            	// Unlike the other two layers, this one checks the live field again
			            	// before scheduling the next cloud.
			            	if(Fragment_Menu_Islas.this.isVisible) {
			            		addNube3();
			            	}
			            }
			        });
			    	animatorSet.start();
				}
			}
		} catch(Exception e){
			
		}		
	}
	
	/**
	 * Rebuilds the picker from scratch each time, one row per child plus an invisible spacer row
	 * at the end, shows it and animates the rows in.
	 */
	private void showListViewHijos() {
		
		layoutInflateFills.removeAllViews();
		
		for (Child hijo: listHijos) {
			inflateNewChild(hijo);
		}
		
		addBlancChild();
		
		scrollFills.setVisibility(View.VISIBLE);
		
		startAnimationInChilds();
		
		isChildListVisible = true;
	}
	
	/**
	 * For n rows, row i starts (n-1-i) button widths lower and rises to place over (n-i)*50 ms
	 * while fading in. With n = 3 the rows start 2, 1 and 0 widths down over 150, 100 and 50 ms,
	 * so they fan upward from the button.
	 */
	private void startAnimationInChilds() {
		
		for(int i=0; i<layoutInflateFills.getChildCount(); i++) {
			View child = layoutInflateFills.getChildAt(i);
			Log.v("Inflate", "child i= "+i);
			int time = (layoutInflateFills.getChildCount()-i) * 50;
			Log.v("Inflate", "time= "+time);
			int startYAnimation = btnbabys.getWidth() * (layoutInflateFills.getChildCount()-1-i);
			Log.v("Inflate", "startYAnimation= "+startYAnimation);
			
			ObjectAnimator translateY = ObjectAnimator.ofFloat(child, "translationY", 
						startYAnimation, 0).setDuration(time);
			translateY.setInterpolator(new LinearInterpolator());
			
			ObjectAnimator animAlpha = ObjectAnimator.ofFloat(child, "Alpha", 0f, 1f)
					.setDuration(time);
			animAlpha.setInterpolator(new LinearInterpolator());
	
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(translateY).with(animAlpha);
			animatorSet.start();
		}
		
		final ScrollView scrollFills = (ScrollView) view.findViewById(R.id.listfills);
		// Posted so the scroll to the bottom runs after the new rows are laid out; otherwise the
		// scroll range would not yet include them.
		scrollFills.post(new Runnable() { 
		    public void run() { 
		    	scrollFills.fullScroll(View.FOCUS_DOWN); 
		    } 
		});
	}
	
	/**
	 * Reverses the fan-out: each row slides back down by (n-1-i) button widths and fades out, and
	 * the scroll view is hidden after the longest duration.
	 */
	private void startAnimationOutChilds() {
		
		int maxTime = 0;
		
		for(int i=0; i<layoutInflateFills.getChildCount(); i++) {
			View child = layoutInflateFills.getChildAt(i);
			Log.v("Inflate", "child i= "+i);
			int time = (layoutInflateFills.getChildCount()-i) * 50;
			
			// Row 0 has the longest time, n*50 ms, so the first row's time is the one used to hide
			// the list after all rows have finished.
			if(maxTime==0) {
				maxTime = time;
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							scrollFills.setVisibility(View.GONE);
						} catch (Exception e){
							
						}
					}
				}, maxTime);
			}
			Log.v("Inflate", "time= "+time);
			int finishYAnimation = btnbabys.getWidth() * (layoutInflateFills.getChildCount()-1-i);
			Log.v("Inflate", "startYAnimation= "+finishYAnimation);
			
			ObjectAnimator translateY = ObjectAnimator.ofFloat(child, "translationY", 
						0, finishYAnimation).setDuration(time);
			translateY.setInterpolator(new LinearInterpolator());
			
			ObjectAnimator animAlpha = ObjectAnimator.ofFloat(child, "Alpha", 1f, 0f)
					.setDuration(time);
			animAlpha.setInterpolator(new LinearInterpolator());
	
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(translateY).with(animAlpha);
			animatorSet.start();
		}
		
		// With no rows the loop posts nothing, so the flag is cleared but the scroll view's
		// visibility is left unchanged.
		isChildListVisible = false;
	}
	
	/**
	 * Adds an invisible row that keeps its place in the layout as the last row; its animation
	 * offset is 0, so it does not move.
	 */
	private void addBlancChild() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relFill = (RelativeLayout) inflater.inflate(R.layout.inflate_fill_home, layoutInflateFills, false);
		final CircularImageView fotoBaby = (CircularImageView) relFill.findViewById(R.id.imagebaby);
		ImageView fondotexto = (ImageView) relFill.findViewById(R.id.fondonom);
		fondotexto.setImageBitmap(AppUtils.loadResourceFromObb("usuario_desplegado.png", "home/"));
		fotoBaby.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_fotodefecto.jpg", "general/"));
		relFill.setVisibility(View.INVISIBLE);
		
		layoutInflateFills.addView(relFill);
		relFill.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Builds one picker row with the child's name and photo; a tap makes that child current in the
	 * activity, shows its photo on btnbabys and collapses the picker.
	 */
	private void inflateNewChild(final Child child) {
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout relFill = (RelativeLayout) inflater.inflate(R.layout.inflate_fill_home, layoutInflateFills, false);
		CircularImageView fotoBaby = (CircularImageView) relFill.findViewById(R.id.imagebaby);
		ImageView fondotexto = (ImageView) relFill.findViewById(R.id.fondonom);
		fondotexto.setImageBitmap(AppUtils.loadResourceFromObb("usuario_desplegado.png", "home/"));
		TextView nomBaby = (TextView) relFill.findViewById(R.id.nombaby);
		nomBaby.setTypeface(activity.getUtils().getTipoCN());
		nomBaby.setText(child.getNom());

		// The "-" path marks a child with no photo, in which case the default image is used.
		if(child.getUrifotoLocal().compareTo("-")!=0) {
			fotoBaby.setImageBitmap(BitmapFactory.decodeFile(child.getUrifotoLocal()));
		} else {
			fotoBaby.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_fotodefecto.jpg", "general/"));
		}
		
		fotoBaby.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setFillActual(child);
				if(child.getUrifotoLocal().compareTo("-")!=0) {
					btnbabys.setImageBitmap(BitmapFactory.decodeFile(child.getUrifotoLocal()));
					btnbabys.invalidate();
				} else {
					btnbabys.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_fotodefecto.jpg", "general/"));
					btnbabys.invalidate();
				}					
				startAnimationOutChilds();
			}
		});
		
		layoutInflateFills.addView(relFill);
	}

	/**
	 * Clearing isVisible first stops the cloud, island and delayed-runnable loops from scheduling
	 * more work; drawables of the cloud layers and the whole container are then unbound before the
	 * activity's cleanup.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isVisible = false;
		
		if(relNubes1!=null) {
			AppUtils.unbindDrawables(relNubes1);
		}
		if(relNubes2!=null) {
			AppUtils.unbindDrawables(relNubes2);
		}
		if(relNubes3!=null) {
			AppUtils.unbindDrawables(relNubes3);
		}	
		
		if(relTotal!=null) {
			AppUtils.unbindDrawables(relTotal);
		}	
		
		activity.cleanup();
	}
	
	/**
	 * Turns a press-release pair on the banner image into a swipe or a tap by comparing horizontal
	 * positions; it keeps only the down x and up x between events.
	 */
	private class MyTouchListenerEngine implements OnTouchListener {
		
		float x1,x2;

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					Log.v("TestMenu", "ACTION_UP");
					x2 = event.getX();
					
					// More than 20 px of travel counts as a swipe: e.g. down at 100, up at 150
					// moves right and shows the previous banner; down at 150, up at 100 shows the
					// next one.
					if (x1 < x2 - 20) { //Left to Right  
						swipeLeft();	
					} else if (x1 - 20 > x2) { //Right to left
						swipeRight();
					} else {
						// Movement within 20 px is a tap, checked against the bitmap at the
						// release point.
						checkBitmap(view, (int)x2,(int)event.getY());
					}
					break;
			}
			 // Consuming every event keeps the gesture on this view, so ACTION_UP arrives after
			 // ACTION_DOWN.
			 return true;  
		}
	}
}

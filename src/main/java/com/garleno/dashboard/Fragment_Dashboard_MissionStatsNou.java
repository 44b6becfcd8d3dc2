/*
 * Builds a statistics screen for one child inside the activity p. It shows a bar chart of eight
 * skill totals and, for the selected illa (1 to 5), three game panels. Each panel has a line
 * chart, best and average score, play count, a trend arrow and a result list that can be opened.
 * onCreateView binds the views and registers a layout listener; once relGraficaSkills has a
 * height, it loads listInfoIslas and starts InitTaskLoadContent. That task computes the skill
 * totals once, builds the illa's panels off the UI thread and posts them into inflateIlla, then
 * grows the skill bars once. Tapping another illa slides the triangle marker and reruns the task,
 * and the delete link removes the child after a confirmation.
 */
package com.garleno.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.extendedviews.CircularImageView;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.garleno.pack.GameResultado;
import com.garleno.pack.Resultado_Isla;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the state shared by all paths through the screen: the views bound in onCreateView, the
 * selected illa, the skill totals and flags. These are read or changed by the click handlers, the
 * two AsyncTask subclasses and the runnables posted from resultatsIlla. Because resultatsIlla runs
 * inside doInBackground, fields such as illaSelected, listInfoIslas and isFirstLaunch are read off
 * the UI thread, while the click handlers write them on it.
 */
public class Fragment_Dashboard_MissionStatsNou extends Fragment{
	/**
	 * Root of the inflated layout. The layout callback looks views up through it again, and
	 * resultatsIlla's posted runnables attach panels to a container found in it.
	 */
	View view;
	/**
	 * Hosting MainActivity, cast from getActivity() in onCreateView. Every database query,
	 * typeface, sound, loading indicator, alert and fragment transaction in this class goes
	 * through it, so no handler or task may run before onCreateView has assigned it.
	 */
	MainActivity p;
    /**
     * Child whose results are shown. Its id filters every result query, the three skill queries
     * and the delete, and its name and photo path fill the header, so it must not be null.
     */
    Child hijo;
    ImageView illa1, illa2, illa3, illa4, illa5;
    TextView illa1Nom, illa2Nom, illa3Nom, illa4Nom, illa5Nom, textBeneficis;
    RelativeLayout relTotal, relGraficaSkills;
    /**
     * maxHeightSkills stays 0 until the layout listener reads relGraficaSkills' height;
     * animateAllSkills then uses it as the pixel height of a full bar. illaSelected starts at 1 to
     * match the initial "on" circle and semibold name of the first illa, and the load task passes
     * its current value to resultatsIlla.
     */
    int maxHeightSkills = 0, illaSelected = 1;
    /**
     * Eight bar images whose heights animateAllSkills sets, one per skill total, plus triangulo,
     * the marker that moureTriangle slides horizontally by translationX.
     */
    ImageView skill1, skill2, skill3, skill4, skill5, skill6, skill7, skill8, triangulo;
	/**
	 * Container for the three game panels; resultatsIlla empties it and refills it on every load.
	 */
	LinearLayout inflateIlla;
	/**
	 * Per-illa configuration, replaced from the database when the layout is first measured. Index
	 * illa - 1 supplies the skill codes and the tipo of each of the three games, so the list must
	 * hold at least as many entries as the highest illa a user can open, or get throws
	 * IndexOutOfBoundsException.
	 */
	List<Resultado_Isla> listInfoIslas = new ArrayList<Resultado_Isla>();
	/**
	 * Set by moureTriangle and cleared when its animation ends. The illa click handlers ignore
	 * taps while it is true, so a new selection cannot start during the 200 ms slide.
	 */
	private boolean animatingTriangle = false;
	/**
	 * Most recent load task. Each illa selection stores a new instance here, because an AsyncTask
	 * object can be executed only once.
	 */
	protected InitTaskLoadContent loadContentTask;
    /**
     * Binds every view, loads the fixed images, marks the first illa as selected and attaches the
     * listeners, but reads no game data. The panels and bars depend on maxHeightSkills, so loading
     * waits for the global layout listener registered below. That listener starts the first
     * InitTaskLoadContent once the chart container has a height.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// attachToRoot is false because the FragmentManager adds the returned view to container
    	// itself.
    	view = inflater.inflate(R.layout.fragment_dashboard_misionstatsnou, container, false);
        p = (MainActivity) getActivity();
        p.setNumFragment(35);
        p.setVisibilityBarraButtons();

        // hijo is dereferenced straight away for its photo path and name, and later for its id in
        // every query, so getFillToDashboard must return a child before this screen opens.
        hijo = p.getFillToDashboard();

        // relTotal is both the view whose tree observer signals the first measured layout and the
        // root from which onDestroyView unbinds drawables.
        relTotal = (RelativeLayout)view.findViewById(R.id.container);
        inflateIlla = (LinearLayout)view.findViewById(R.id.relinflate);

        relGraficaSkills = (RelativeLayout)view.findViewById(R.id.relgraficaskills);
        
        textBeneficis = (TextView)view.findViewById(R.id.textbeneficis);
        textBeneficis.setTypeface(p.getUtils().getTipoMyriadRegular());

        ImageView fondo = (ImageView)view.findViewById(R.id.fondo);
        // Each fixed image on this screen is a Bitmap returned by AppUtils.loadResourceFromObb
        // from a file name and a folder. The shared images come from "general/", and the per-game
        // images in the panels come from folders such as "isla1/mapa/".
        fondo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_cielo.jpg", "general/"));
        
        ImageView logo = (ImageView)view.findViewById(R.id.logo);
        logo.setImageBitmap(AppUtils.loadResourceFromObb("general_logo.png", "general/"));        
        // 4 is the value of View.INVISIBLE, so the logo keeps its space in the layout but is not
        // drawn.
        logo.setVisibility(4);
        
        ImageView graficaskills = (ImageView)view.findViewById(R.id.graficaskills);
        graficaskills.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_general.png", "general/"));

        triangulo = (ImageView)view.findViewById(R.id.triangulo);
        triangulo.setImageBitmap(AppUtils.loadResourceFromObb("triangulo.jpg", "general/"));
        
        CircularImageView fotohijo = (CircularImageView) view.findViewById(R.id.fotobaby);        
        // Any photo path other than "-" is treated as a file to decode; "-" selects the default
        // picture from "general/".
        if(hijo.getUrifotoLocal().compareTo("-") != 0){
	        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
	        // Passing that null clears the circular view instead of falling back to the default
	        // picture.
	        Bitmap bitmap = BitmapFactory.decodeFile(hijo.getUrifotoLocal());
	        fotohijo.setImageBitmap(bitmap);
        }else
        	fotohijo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_fotodefecto.jpg", "general/"));

        TextView nomBaby = (TextView)view.findViewById(R.id.nombaby);
        nomBaby.setTypeface(p.getUtils().getTipoMyriadSemibold());
        nomBaby.setText(hijo.getNom());
        
        ImageView btn_atras = (ImageView)view.findViewById(R.id.btn_atras);
        btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
        btn_atras.setOnClickListener(new View.OnClickListener() {        	
			@Override
			public void onClick(View v) {	
				// The back arrow plays the pop sound and leaves for the children list through
				// backPress, with no confirmation.
				p.playPopSound();
				backPress();				
			}
		});
        
        TextView btn_suprimir = (TextView)view.findViewById(R.id.textbtn_eliminar);
        btn_suprimir.setTypeface(p.getUtils().getTipoMyriadRegular());
        btn_suprimir.setOnClickListener(new View.OnClickListener() {        	
			@SuppressLint({ "InlinedApi", "NewApi" })
			@Override
			public void onClick(View v) {
				p.playPopSound();
				// Deletion is not immediate: gestioSuprimir opens a two-button alert, and only its
				// OK button starts InitTaskSuprimir.
				gestioSuprimir();				
			}
		});
        
        TextView developedskills = (TextView)view.findViewById(R.id.developedskills);
        developedskills.setTypeface(p.getUtils().getTipoMyriadSemibold());
        
        TextView evolution = (TextView)view.findViewById(R.id.evolution);
        evolution.setTypeface(p.getUtils().getTipoMyriadSemibold());

        TextView titbeneficis = (TextView)view.findViewById(R.id.titbeneficis);
        titbeneficis.setTypeface(p.getUtils().getTipoMyriadSemibold());
        
        illa1Nom = (TextView) view.findViewById(R.id.nomilla1);
        // The first illa's name starts semibold and the other four regular, matching illaSelected
        // = 1. Each click handler below rewrites all five faces, so exactly one name is semibold
        // at any time.
        illa1Nom.setTypeface(p.getUtils().getTipoMyriadSemibold());
        
        illa2Nom = (TextView) view.findViewById(R.id.nomilla2);
        illa2Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
        
        illa3Nom = (TextView) view.findViewById(R.id.nomilla3);
        illa3Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
        
        illa4Nom = (TextView) view.findViewById(R.id.nomilla4);
        illa4Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
        
        illa5Nom = (TextView) view.findViewById(R.id.nomilla5);
        illa5Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
        
        illa1 = (ImageView) view.findViewById(R.id.imageilla1);
        // The circle images mirror the same starting state: "_on" for the first illa, "_off" for
        // the other four.
        illa1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla1_on.png", "general/"));
        
        illa2 = (ImageView) view.findViewById(R.id.imageilla2);
        illa2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla2_off.png", "general/"));
        
        illa3 = (ImageView) view.findViewById(R.id.imageilla3);
        illa3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla3_off.png", "general/"));
        
        illa4 = (ImageView) view.findViewById(R.id.imageilla4);
        illa4.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla4_off.png", "general/"));
        
        illa5 = (ImageView) view.findViewById(R.id.imageilla5);
        illa5.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla5_off.png", "general/"));

        // The eight bars get no image or height here; their heights are set only when
        // animateAllSkills runs after the first load.
        skill1 = (ImageView) view.findViewById(R.id.skill1);

        skill2 = (ImageView) view.findViewById(R.id.skill2);

        skill3 = (ImageView) view.findViewById(R.id.skill3);

        skill4 = (ImageView) view.findViewById(R.id.skill4);

        skill5 = (ImageView) view.findViewById(R.id.skill5);

        skill6 = (ImageView) view.findViewById(R.id.skill6);

        skill7 = (ImageView) view.findViewById(R.id.skill7);

        skill8 = (ImageView) view.findViewById(R.id.skill8);

        // Wait for the first layout pass to know the skills chart height before loading the content
        ViewTreeObserver vto = relTotal.getViewTreeObserver();
        // The callback can run several times before the chart container is measured. Calls that
        // see a height of 0 do nothing and leave the listener registered, so loading begins on the
        // first pass with a real height.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
			@Override
            public void onGlobalLayout()
            {
                // This measured height becomes the full-bar height in animateAllSkills. With a
                // height of 300, the largest skill total grows to a 300 px bar.
                maxHeightSkills = relGraficaSkills.getHeight();
                if(maxHeightSkills >0){
                	RelativeLayout relgraficaskills = (RelativeLayout)view.findViewById(R.id.relgraficaskills);
                	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)relgraficaskills.getLayoutParams();
                	// Writes the measured pixel height back into the container's layout params, so
                	// the container keeps that exact size from now on instead of the size rule
                	// declared in the layout.
                	params.height = maxHeightSkills;
                	relgraficaskills.setLayoutParams(params);
                	Log.v("Skills", "maxHeightSkills= "+maxHeightSkills);

                	// The configuration is read on the UI thread before the task is created, so
                	// doInBackground always finds listInfoIslas filled when it calls
                	// resultatsIlla.
                	listInfoIslas = p.getDatabase().getAllIslas();
                	
                	// With a null or empty configuration there is nothing to show, so the screen
                	// returns to the children list at once.
                	if(listInfoIslas != null && listInfoIslas.size()>0){
        				loadContentTask = new InitTaskLoadContent();
        				// On API 11 and later, execute() runs tasks one at a time on a single
        				// background thread, so a load started by an illa tap waits for any
        				// earlier load to finish.
        				loadContentTask.execute(p);
	                }else
	                	backPress();

                	Log.v("Grafica", "Grafica skills height= "+((ImageView)view.findViewById(R.id.graficaskills)).getHeight());
                	Log.v("Grafica", "Grafica skills width= "+((ImageView)view.findViewById(R.id.graficaskills)).getWidth());
                    // removeGlobalOnLayoutListener is the name used before API 16 (JELLY_BEAN);
                    // removeOnGlobalLayoutListener replaces it from then on. Removal happens only
                    // inside the height > 0 branch, which makes the listener run its load exactly
                    // once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        
        
	    // Five handlers follow, one per illa, that differ only in their number. Each ignores a tap
	    // on the illa already selected or while the marker is still moving. Otherwise it slides
	    // the marker, updates illaSelected, swaps the circle images and name faces, and starts a
	    // fresh load for the new illa.
	    RelativeLayout btn_illa1 = (RelativeLayout) view.findViewById(R.id.relilla1);
	    btn_illa1.setOnClickListener(new View.OnClickListener() {        	
			@SuppressLint({ "InlinedApi", "NewApi" })
			@Override
			public void onClick(View v) {
				p.playPopSound();
				// The sound plays on every tap, but during the 200 ms slide or on the current illa
				// nothing else happens.
				if(illaSelected != 1 && !animatingTriangle){
					// moureTriangle needs only the target position: its start point is
					// lastTriangleValue and its end comes from the density tables.
					moureTriangle(1);
					// illaSelected is set before the task is created, so doInBackground reads the
					// new value when it calls resultatsIlla.
					illaSelected = 1;
					// All five circles are reloaded on every selection, so exactly one shows its
					// "_on" image.
					illa1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla1_on.png", "general/"));
					illa2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla2_off.png", "general/"));
					illa3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla3_off.png", "general/"));
					illa4.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla4_off.png", "general/"));
					illa5.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla5_off.png", "general/"));
					
					illa1Nom.setTypeface(p.getUtils().getTipoMyriadSemibold());
					illa2Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa3Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa4Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa5Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					
					// A new InitTaskLoadContent is needed each time, because calling execute a
					// second time on the same AsyncTask object throws IllegalStateException.
					loadContentTask = new InitTaskLoadContent();
    				loadContentTask.execute(p);
				}
			}
		});
	    
	    RelativeLayout btn_illa2 = (RelativeLayout) view.findViewById(R.id.relilla2);
	    btn_illa2.setOnClickListener(new View.OnClickListener() {        	
			@SuppressLint({ "InlinedApi", "NewApi" })
			@Override
			public void onClick(View v) {
				p.playPopSound();
				// Same handler for the second illa: the guard compares against 2, and the second
				// circle and name become the only "on" and semibold ones.
				if(illaSelected != 2 && !animatingTriangle){
					moureTriangle(2);
					illaSelected = 2;
					illa1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla1_off.png", "general/"));
					illa2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla2_on.png", "general/"));
					illa3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla3_off.png", "general/"));
					illa4.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla4_off.png", "general/"));
					illa5.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla5_off.png", "general/"));
					
					illa1Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa2Nom.setTypeface(p.getUtils().getTipoMyriadSemibold());
					illa3Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa4Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa5Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					
					loadContentTask = new InitTaskLoadContent();
    				loadContentTask.execute(p);
				}
			}
		});
	    
	    RelativeLayout btn_illa3 = (RelativeLayout) view.findViewById(R.id.relilla3);
	    btn_illa3.setOnClickListener(new View.OnClickListener() {        	
			@SuppressLint({ "InlinedApi", "NewApi" })
			@Override
			public void onClick(View v) {
				p.playPopSound();
				// Handler for the third illa; the third circle and name become the only "on" and
				// semibold ones.
				if(illaSelected != 3 && !animatingTriangle){
					moureTriangle(3);
					illaSelected = 3;
					illa1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla1_off.png", "general/"));
					illa2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla2_off.png", "general/"));
					illa3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla3_on.png", "general/"));
					illa4.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla4_off.png", "general/"));
					illa5.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla5_off.png", "general/"));
					
					illa1Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa2Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa3Nom.setTypeface(p.getUtils().getTipoMyriadSemibold());
					illa4Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa5Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					
					loadContentTask = new InitTaskLoadContent();
    				loadContentTask.execute(p);
				}
			}
		});
	    
	    RelativeLayout btn_illa4 = (RelativeLayout) view.findViewById(R.id.relilla4);
	    btn_illa4.setOnClickListener(new View.OnClickListener() {        	
			@SuppressLint({ "InlinedApi", "NewApi" })
			@Override
			public void onClick(View v) {
				p.playPopSound();
				// Handler for the fourth illa; the fourth circle and name become the only "on" and
				// semibold ones.
				if(illaSelected != 4 && !animatingTriangle){
					moureTriangle(4);
					illaSelected = 4;
					illa1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla1_off.png", "general/"));
					illa2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla2_off.png", "general/"));
					illa3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla3_off.png", "general/"));
					illa4.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla4_on.png", "general/"));
					illa5.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla5_off.png", "general/"));
					
					illa1Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa2Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa3Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa4Nom.setTypeface(p.getUtils().getTipoMyriadSemibold());
					illa5Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					
					loadContentTask = new InitTaskLoadContent();
    				loadContentTask.execute(p);
				}
			}
		});
	    
	    RelativeLayout btn_illa5 = (RelativeLayout) view.findViewById(R.id.relilla5);
	    btn_illa5.setOnClickListener(new View.OnClickListener() {        	
			@SuppressLint({ "InlinedApi", "NewApi" })
			@Override
			public void onClick(View v) {
				p.playPopSound();
				// Handler for the fifth illa; the fifth circle and name become the only "on" and
				// semibold ones.
				if(illaSelected != 5 && !animatingTriangle){
					moureTriangle(5);
					illaSelected = 5;
					illa1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla1_off.png", "general/"));
					illa2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla2_off.png", "general/"));
					illa3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla3_off.png", "general/"));
					illa4.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla4_off.png", "general/"));
					illa5.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla5_on.png", "general/"));
					
					illa1Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa2Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa3Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa4Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
					illa5Nom.setTypeface(p.getUtils().getTipoMyriadSemibold());
					
					loadContentTask = new InitTaskLoadContent();
    				loadContentTask.execute(p);
				}
			}
		});
        // The view goes back without game data; panels and bars appear only after the layout
        // listener starts the first load.
        return view;
    }
	
	/**
	 * Inflater for game panels and skill rows, fetched again at the start of each resultatsIlla
	 * call.
	 */
	LayoutInflater inflater;
	
	/**
	 * Builds the three game panels of one illa. It runs inside InitTaskLoadContent.doInBackground:
	 * it queries the database and fills each panel while it is still detached, and changes the
	 * attached hierarchy only through runOnUiThread. Arguments 1 to 5 each have a branch; any
	 * other value only clears the container. Each branch reads listInfoIslas.get(illa - 1) and
	 * result ids made of the illa digit followed by the game position.
	 */
	private void resultatsIlla(final int illa){
		
		// The panels are later inflated with a null parent, so the root layout params from their
		// XML are dropped, and LinearLayout.addView gives them default ones.
		inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Called from a background thread, runOnUiThread posts to the UI queue, and posts run in
		// order. This clear is queued first, so it always runs before the addView runnables queued
		// further down.
		p.runOnUiThread(new Runnable() {
			public void run() {
				// removeAllViewsInLayout drops the previous illa's panels without requesting a
				// layout; the addView calls that follow request one.
				inflateIlla.removeAllViewsInLayout();
				// Only values 1 to 5 set the description text; any other value leaves the previous
				// text.
				if(illa==1){
					textBeneficis.setText(p.getString(R.string.dinoadventures_dashboard_beneficis_illa1));
				} else if (illa==2){
					textBeneficis.setText(p.getString(R.string.dinoadventures_dashboard_beneficis_illa2));
				} else if (illa==3){
					textBeneficis.setText(p.getString(R.string.dinoadventures_dashboard_beneficis_illa3));
				} else if (illa==4){
					textBeneficis.setText(p.getString(R.string.dinoadventures_dashboard_beneficis_illa4));
				} else if (illa==5){
					textBeneficis.setText(p.getString(R.string.dinoadventures_dashboard_beneficis_illa5));
				}
			}
		});
		
		// First illa: result ids "11", "12" and "13", configuration index 0. Each of the three
		// blocks has the same shape: images and skill rows, fonts, a result query, chart and
		// statistics when results exist, then a posted addView.
		if(illa==1){
			
			//INFLAR JOC ISLA1
			
			//// ANALISI JOC 1
			final RelativeLayout relGame1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica1 = (ImageView)relGame1.findViewById(R.id.fondografica);
			fondografica1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra1 = (ImageView)relGame1.findViewById(R.id.img_sombra);
			// Shadow, sign and icon come from "isla1/mapa/", with file names numbered by game
			// position, here btn1_.
			img_sombra1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla1/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel1 = (ImageView)relGame1.findViewById(R.id.img_cartel);
			img_cartel1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla1/mapa/"));
			
			//imatge del botó
			ImageView img_image1 = (ImageView)relGame1.findViewById(R.id.img_juego);
			img_image1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png", "isla1/mapa/"));
			
			//skills
			
			TextView titskills1 = (TextView)relGame1.findViewById(R.id.titskills);
			titskills1.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			// One row per skill code is inflated into this layout; an empty code list leaves the
			// area empty.
			LinearLayout layoutInflateSkills1 = (LinearLayout)relGame1.findViewById(R.id.relinflateskills);
			
			// Skill codes of the first game of this illa, read from configuration index 0.
			final List<String> listSkills1 = listInfoIslas.get(0).getSkillsGame1();
			for (String skill : listSkills1){
				RelativeLayout skillrel1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				ImageView imageSkill = (ImageView)skillrel1.findViewById(R.id.imageskill);
				TextView nomskills = (TextView)skillrel1.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());
				
				// setNomSkill fills the row's icon and label from the code; codes outside "1" to
				// "8" leave the row as inflated.
				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills1.addView(skillrel1);
			}
			
			
			//valor puntuació ISLA 1
			
			ImageView image_tiposcore = (ImageView)relGame1.findViewById(R.id.imagepuntuacion);
			// The points icon and score1 label are hard-coded for this panel. They are chosen
			// independently of getTipoGame1(), which drives the best, average and trend logic
			// below.
			image_tiposcore.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay1 = (TextView)relGame1.findViewById(R.id.textgamesplayed);
			titplay1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore1 = (TextView)relGame1.findViewById(R.id.tipopuntuacion);
			tittiposcore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore1.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore1 = (TextView)relGame1.findViewById(R.id.titscore);
			TextView titaverageScore1 = (TextView)relGame1.findViewById(R.id.titaveragescore);
			TextView titPlayed1 = (TextView)relGame1.findViewById(R.id.titplayed);
			TextView titProgress1 = (TextView)relGame1.findViewById(R.id.titprogress);
			titScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore1 = (TextView)relGame1.findViewById(R.id.qttscore);
			// Best, average and played texts are written only when passed results exist; otherwise
			// they keep their layout defaults.
			final TextView averageScore1 = (TextView)relGame1.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed1 = (TextView)relGame1.findViewById(R.id.qttplayed);
			
			bestScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			// Every path below sets this image to up, down or neutral.
			final ImageView progress1 = (ImageView)relGame1.findViewById(R.id.progressimage);
			
			// Stays hidden until the info button is tapped. Its touch listener is attached only
			// after all three panels are built.
			final ListView listScore1 = (ListView)relGame1.findViewById(R.id.listresults);
			
			//Botó + info
			final ImageView btn_masinfo1 = (ImageView)relGame1.findViewById(R.id.btn_masinfo);
			btn_masinfo1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Every entry of game "11" for this child, passed or not. size() is called at once, so
			// the query must return a list, possibly empty, never null.
			final List<GameResultado> listResultadosGame1 = p.getDatabase().getResultadosByIdGame("11", hijo.getId_child());
			
			Log.v("Grafica", "List resultados juego1= "+listResultadosGame1.size());
			
			// With at least one result, the chart, info button and statistics are filled. With
			// none, the info button is hidden and the trend is neutral.
			if(listResultadosGame1.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame1.findViewById(R.id.grafica);
				
				// initGrafica draws at most the last 20 results; the 0 passed here goes to the
				// chart's setTipoPoints.
				initGrafica(grafica, listResultadosGame1, 0);
				
				Log.v("Grafica", "init grafica joc 1");
				
					
				// Toggles the result list: a tap while it is visible hides it, and otherwise a new
				// adapter over the full result list is attached and the list is shown. Taps come
				// after this method returns, so the best-result flags set further down are already
				// on the entries the adapter reads.
				btn_masinfo1.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if(listScore1.getVisibility()==View.VISIBLE){
							listScore1.setVisibility(View.GONE);
						} else {
						
							// The adapter gets the configured tipo, which decides whether a score
							// shows with the score1 label or a trailing double quote.
							miAdapterScore miAdapterScore1 = new miAdapterScore(p, listResultadosGame1, listInfoIslas.get(0).getTipoGame1());
							
							listScore1.setAdapter(miAdapterScore1);
												
							listScore1.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				// Only entries with getSuperado() == 1 count toward best, average and trend.
				// Failed entries still count as played and appear in the list as "-".
				List<GameResultado> listResultadosGame1Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame1){
					if(result.getSuperado()==1){
						listResultadosGame1Temp.add(result);
					}
				}
				
				// The played count covers every stored entry: 5 entries with 3 passed shows 5.
				qttPlayed1.setText(""+listResultadosGame1.size());
				
				if(listResultadosGame1Temp.size()>0){

					// best starts at 0 and takes the first passed value. After that, tipo 1 keeps
					// the largest value and any other tipo the smallest. With passed values 40, 55
					// and 30, tipo 1 ends at 55 and any other tipo at 30.
					int best = 0;
					// Int sum of the passed values, divided by their count for the average.
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame1Temp){
						// Integer.parseInt throws NumberFormatException for a non-numeric result,
						// and nothing in this method catches it.
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							// The tipo is read again from the configuration for every entry, and
							// it decides the direction of the comparison.
							if(listInfoIslas.get(0).getTipoGame1()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}					
							}
						}
					}
						
					// Every passed entry equal to best is flagged, so tied results all get the
					// star in the list.
					for(GameResultado result: listResultadosGame1){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					// tipo 1 shows plain numbers, and any other tipo appends a double quote to
					// best and average.
					if(listInfoIslas.get(0).getTipoGame1()==1){
						bestScore1.setText(best+"");
						// Integer division: passed values 40, 55 and 30 sum to 125, and 125 / 3
						// shows as 41.
						averageScore1.setText(""+sumatori/listResultadosGame1Temp.size());
					} else {
						bestScore1.setText(best+"\"");
						averageScore1.setText((sumatori/listResultadosGame1Temp.size())+"\"");
					}
					
					// A trend needs at least two passed results; with only one, the image is
					// neutral.
					if(listResultadosGame1Temp.size()>1){
						
						// calculateProgres returns the least-squares slope of the passed values in
						// list order; 0 means a flat line or a value that failed to parse.
						float progres = calculateProgres(listResultadosGame1Temp);
						
						if(progres!=0){
							
							// For tipo 1 a rising slope shows the up image. For any other tipo the
							// images are swapped, so rising values show down. Passed values 10, 20
							// and 30 give slope 10: up for tipo 1, down otherwise.
							if(listInfoIslas.get(0).getTipoGame1()==1){
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							// A slope of exactly 0 shows neutral, including the 0 that
							// calculateProgres returns when it catches an exception.
							progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					// Results exist but none passed: the trend is neutral, and best and average
					// keep their layout defaults.
					progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
				
				// No results at all: the info button is removed from the layout, so this panel's
				// list can never be opened.
				btn_masinfo1.setVisibility(View.GONE);
				
				progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// Attaches the finished panel on the UI thread. Each post lands after the clear queued
			// at the top of the method, so panels appear in game order 1, 2, 3.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame1);
					if(listResultadosGame1.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame1.findViewById(R.id.scroll);
						// fullScroll(FOCUS_RIGHT) is posted so it runs after the newly attached
						// panel has been laid out, leaving the chart scrolled to its right end.
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 1
			
			
			//// ANALISI JOC 2
			RelativeLayout relGame2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica2 = (ImageView)relGame2.findViewById(R.id.fondografica);
			// Second panel of this illa, built from the same layout as the first. The differences
			// are the btn2_ images, result id "12", the time icon, the score2 label and chart type
			// 1.
			fondografica2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra2 = (ImageView)relGame2.findViewById(R.id.img_sombra);
			img_sombra2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla1/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel2 = (ImageView)relGame2.findViewById(R.id.img_cartel);
			img_cartel2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla1/mapa/"));
			
			//imatge del botó
			ImageView img_image2 = (ImageView)relGame2.findViewById(R.id.img_juego);
			img_image2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png", "isla1/mapa/"));
			
			//skills
			
			TextView titskills2 = (TextView)relGame2.findViewById(R.id.titskills);
			titskills2.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills2 = (LinearLayout)relGame2.findViewById(R.id.relinflateskills);
			
			// Skill codes for the second game come from getSkillsGame2() of the same configuration
			// entry.
			final List<String> listSkills2 = listInfoIslas.get(0).getSkillsGame2();
			for (String skill : listSkills2){
				RelativeLayout skillrel2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				ImageView imageSkill = (ImageView)skillrel2.findViewById(R.id.imageskill);
				TextView nomskills = (TextView)skillrel2.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());
				
				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills2.addView(skillrel2);
			}
			
			//valor puntuació
			
			ImageView image_tiposcore2 = (ImageView)relGame2.findViewById(R.id.imagepuntuacion);
			// The time icon and, below, the score2 label are hard-coded for this panel.
			image_tiposcore2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_tiempo.png", "general/"));
			
			//textos
			
			TextView titplay2 = (TextView)relGame2.findViewById(R.id.textgamesplayed);
			titplay2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore2 = (TextView)relGame2.findViewById(R.id.tipopuntuacion);
			tittiposcore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore2.setText(p.getString(R.string.dinoadventures_dashboardnou_score2));
			
			TextView titScore2 = (TextView)relGame2.findViewById(R.id.titscore);
			TextView titaverageScore2 = (TextView)relGame2.findViewById(R.id.titaveragescore);
			TextView titPlayed2 = (TextView)relGame2.findViewById(R.id.titplayed);
			TextView titProgress2 = (TextView)relGame2.findViewById(R.id.titprogress);
			titScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore2 = (TextView)relGame2.findViewById(R.id.qttscore);
			final TextView averageScore2 = (TextView)relGame2.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed2 = (TextView)relGame2.findViewById(R.id.qttplayed);
			
			bestScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress2 = (ImageView)relGame2.findViewById(R.id.progressimage);
						
			final ListView listScore2 = (ListView)relGame2.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo2 = (ImageView)relGame2.findViewById(R.id.btn_masinfo);
			btn_masinfo2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "12". The statistics below follow the first panel step for step but
			// read getTipoGame2().
			final List<GameResultado> listResultadosGame2 = p.getDatabase().getResultadosByIdGame("12", hijo.getId_child());
			
			if(listResultadosGame2.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame2.findViewById(R.id.grafica);
				
				// Chart type 1 here, while the other two panels of this illa pass 0.
				initGrafica(grafica, listResultadosGame2, 1);
					
				
				btn_masinfo2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore2.getVisibility()==View.VISIBLE){
							listScore2.setVisibility(View.GONE);
						} else {
							
							// The adapter gets getTipoGame2(), so this list's scores follow the
							// second game's tipo.
							miAdapterScore miAdapterScore2 = new miAdapterScore(p, listResultadosGame2, listInfoIslas.get(0).getTipoGame2());
							
							listScore2.setAdapter(miAdapterScore2);
												
							listScore2.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				// Passed entries only, as in the first panel.
				List<GameResultado> listResultadosGame2Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame2){
					if(result.getSuperado()==1){
						listResultadosGame2Temp.add(result);
					}
				}
				
				qttPlayed2.setText(""+listResultadosGame2.size());
				
				if(listResultadosGame2Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame2Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							if(listInfoIslas.get(0).getTipoGame2()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame2){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					// With a tipo other than 1 and passed values 12 and 9, best shows 9" and the
					// average 21 / 2 shows 10".
					if(listInfoIslas.get(0).getTipoGame2()==1){
						bestScore2.setText(best+"");
						averageScore2.setText(""+sumatori/listResultadosGame2Temp.size());
					} else {
						bestScore2.setText(best+"\"");
						averageScore2.setText((sumatori/listResultadosGame2Temp.size())+"\"");
						
					}
					
					// One passed result gives neutral; two or more go through calculateProgres.
					if(listResultadosGame2Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame2Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(0).getTipoGame2()==1){
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
				
			} else {
			
				btn_masinfo2.setVisibility(View.GONE);
				
				progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// The second panel's attach is queued after the first panel's, keeping the order.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame2);
					if(listResultadosGame2.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame2.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 2
			
			//// ANALISI JOC 3
			RelativeLayout relGame3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica3 = (ImageView)relGame3.findViewById(R.id.fondografica);
			// Third panel, built from the btn3_ images and result id "13".
			fondografica3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra3 = (ImageView)relGame3.findViewById(R.id.img_sombra);
			img_sombra3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png", "isla1/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel3 = (ImageView)relGame3.findViewById(R.id.img_cartel);
			img_cartel3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla1/mapa/"));
			
			//imatge del botó
			ImageView img_image3 = (ImageView)relGame3.findViewById(R.id.img_juego);
			img_image3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png", "isla1/mapa/"));
			
			//skills
			
			TextView titskills3 = (TextView)relGame3.findViewById(R.id.titskills);
			titskills3.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills3 = (LinearLayout)relGame3.findViewById(R.id.relinflateskills);
			
			// Skill codes for the third game come from getSkillsGame3().
			final List<String> listSkills3 = listInfoIslas.get(0).getSkillsGame3();
			for (String skill : listSkills3){
				RelativeLayout skillrel3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				ImageView imageSkill = (ImageView)skillrel3.findViewById(R.id.imageskill);
				TextView nomskills = (TextView)skillrel3.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills3.addView(skillrel3);
			}
			
			
			//linea sota de skills
			
			ImageView linea3 = (ImageView)relGame3.findViewById(R.id.linea);
			// Only the third panel hides the R.id.linea image; the first two keep it visible.
			linea3.setVisibility(View.GONE);
			
			//valor puntuació
			
			ImageView image_tiposcore3 = (ImageView)relGame3.findViewById(R.id.imagepuntuacion);
			// Points icon and, below, the score1 label, the same as the first panel.
			image_tiposcore3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay3 = (TextView)relGame3.findViewById(R.id.textgamesplayed);
			titplay3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore3 = (TextView)relGame3.findViewById(R.id.tipopuntuacion);
			tittiposcore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore3.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore3 = (TextView)relGame3.findViewById(R.id.titscore);
			TextView titaverageScore3 = (TextView)relGame3.findViewById(R.id.titaveragescore);
			TextView titPlayed3 = (TextView)relGame3.findViewById(R.id.titplayed);
			TextView titProgress3 = (TextView)relGame3.findViewById(R.id.titprogress);
			titScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore3 = (TextView)relGame3.findViewById(R.id.qttscore);
			final TextView averageScore3 = (TextView)relGame3.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed3 = (TextView)relGame3.findViewById(R.id.qttplayed);
			
			bestScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress3 = (ImageView)relGame3.findViewById(R.id.progressimage);
						
			final ListView listScore3 = (ListView)relGame3.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo3 = (ImageView)relGame3.findViewById(R.id.btn_masinfo);
			btn_masinfo3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "13"; the statistics below use getTipoGame3().
			final List<GameResultado> listResultadosGame3 = p.getDatabase().getResultadosByIdGame("13", hijo.getId_child());
			
			if(listResultadosGame3.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame3.findViewById(R.id.grafica);
				
				// Chart type 0, as for the first panel.
				initGrafica(grafica, listResultadosGame3, 0);
				
				btn_masinfo3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore3.getVisibility()==View.VISIBLE){
							listScore3.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore3 = new miAdapterScore(p, listResultadosGame3, listInfoIslas.get(0).getTipoGame3());
							
							listScore3.setAdapter(miAdapterScore3);
												
							listScore3.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame3Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame3){
					if(result.getSuperado()==1){
						listResultadosGame3Temp.add(result);
					}
				}
				
				// The played count includes failed entries.
				qttPlayed3.setText(""+listResultadosGame3.size());
				
				if(listResultadosGame3Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame3Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(0).getTipoGame3()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}
							}
						}
					}
						
					for(GameResultado result: listResultadosGame3){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(0).getTipoGame3()==1){
						bestScore3.setText(best+"");
						averageScore3.setText(""+sumatori/listResultadosGame3Temp.size());
					} else {
						bestScore3.setText(best+"\"");
						averageScore3.setText((sumatori/listResultadosGame3Temp.size())+"\"");
						
					}
					
					// Same trend rule: at least two passed results, and the arrow direction
					// depends on getTipoGame3().
					if(listResultadosGame3Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame3Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(0).getTipoGame3()==1){
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}

			} else {
			
				btn_masinfo3.setVisibility(View.GONE);
				
				progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// The last attach of this illa; after it, the container holds the three panels in
			// order.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame3);
					if(listResultadosGame3.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame3.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 3

			listScore1.setOnTouchListener(new View.OnTouchListener() {
				
				// Attached to all three lists whether or not they are visible or have results; the
				// threshold decides whether the listener has any effect.
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame1!=null){
						// With more than 9 results, each touch asks the parent not to intercept
						// the gesture, so the list scrolls by itself instead of the enclosing
						// scroll container taking the drag. With 9 or fewer results, the parent
						// may still take it.
						if(listResultadosGame1.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					// Returning false lets the ListView process the event normally; the listener
					// only adjusts interception.
					return false;
				}
			});
			
			// Same rule for the second game's list and results.
			listScore2.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame2!=null){
						if(listResultadosGame2.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			// Same rule for the third game's list and results.
			listScore3.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame3!=null){
						if(listResultadosGame3.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			Log.v("Grafica", "Grafica height= "+fondografica1.getHeight());
			Log.v("Grafica", "Grafica width= "+fondografica1.getWidth());
			
		} 
		
		// Second illa: result ids "21", "22" and "23", configuration index 1. Only the first game
		// uses chart type 1, the time icon and the score2 label; the other two use type 0, points
		// and score1.
		if(illa==2){
			
			//INFLAR JOC ISLA2
			
			//// ANALISI JOC 1
			RelativeLayout relGame1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica1 = (ImageView)relGame1.findViewById(R.id.fondografica);
			fondografica1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra1 = (ImageView)relGame1.findViewById(R.id.img_sombra);
			// The images of this illa come from "isla2/mapa/" with the same btn numbering.
			img_sombra1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla2/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel1 = (ImageView)relGame1.findViewById(R.id.img_cartel);
			img_cartel1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla2/mapa/"));
			
			//imatge del botó
			ImageView img_image1 = (ImageView)relGame1.findViewById(R.id.img_juego);
			img_image1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png", "isla2/mapa/"));
			
			//skills
			
			TextView titskills1 = (TextView)relGame1.findViewById(R.id.titskills);
			titskills1.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills1 = (LinearLayout)relGame1.findViewById(R.id.relinflateskills);
			
			// Skill codes of the first game come from configuration index 1.
			final List<String> listSkills1 = listInfoIslas.get(1).getSkillsGame1();
			for (String skill : listSkills1){
				RelativeLayout skillrel1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				// The row views are final only for this scope; setNomSkill fills them directly.
				final ImageView imageSkill = (ImageView)skillrel1.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel1.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills1.addView(skillrel1);
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore1 = (ImageView)relGame1.findViewById(R.id.imagepuntuacion);
			// Time icon and score2 label for this first game.
			image_tiposcore1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_tiempo.png", "general/"));
			
			//textos
			
			TextView titplay1 = (TextView)relGame1.findViewById(R.id.textgamesplayed);
			titplay1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore1 = (TextView)relGame1.findViewById(R.id.tipopuntuacion);
			tittiposcore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore1.setText(p.getString(R.string.dinoadventures_dashboardnou_score2));
			
			TextView titScore1 = (TextView)relGame1.findViewById(R.id.titscore);
			TextView titaverageScore1 = (TextView)relGame1.findViewById(R.id.titaveragescore);
			TextView titPlayed1 = (TextView)relGame1.findViewById(R.id.titplayed);
			TextView titProgress1 = (TextView)relGame1.findViewById(R.id.titprogress);
			titScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore1 = (TextView)relGame1.findViewById(R.id.qttscore);
			final TextView averageScore1 = (TextView)relGame1.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed1 = (TextView)relGame1.findViewById(R.id.qttplayed);
			
			bestScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress1 = (ImageView)relGame1.findViewById(R.id.progressimage);
						
			final ListView listScore1 = (ListView)relGame1.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo1 = (ImageView)relGame1.findViewById(R.id.btn_masinfo);
			btn_masinfo1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "21" for this child; an empty list hides the info button.
			final List<GameResultado> listResultadosGame1 = p.getDatabase().getResultadosByIdGame("21", hijo.getId_child());
			
			if(listResultadosGame1.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame1.findViewById(R.id.grafica);
				
				// Chart type 1 for this first game.
				initGrafica(grafica, listResultadosGame1, 1);
				
				btn_masinfo1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore1.getVisibility()==View.VISIBLE){
							listScore1.setVisibility(View.GONE);
						} else {
							
							// The adapter follows the first game's configured tipo at index 1.
							miAdapterScore miAdapterScore1 = new miAdapterScore(p, listResultadosGame1, listInfoIslas.get(1).getTipoGame1());
							
							listScore1.setAdapter(miAdapterScore1);
												
							listScore1.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame1Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame1){
					if(result.getSuperado()==1){
						listResultadosGame1Temp.add(result);
					}
				}
				
				// Counts all stored entries, passed or failed.
				qttPlayed1.setText(""+listResultadosGame1.size());
				
				if(listResultadosGame1Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame1Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							// tipo 1 keeps the largest passed value; any other tipo keeps the
							// smallest.
							if(listInfoIslas.get(1).getTipoGame1()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					// Ties with best are all flagged for the star.
					for(GameResultado result: listResultadosGame1){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(1).getTipoGame1()==1){
						bestScore1.setText(best+"");
						averageScore1.setText(""+sumatori/listResultadosGame1Temp.size());
					} else {
						bestScore1.setText(best+"\"");
						averageScore1.setText((sumatori/listResultadosGame1Temp.size())+"\"");
						
					}
					
					// The trend image is chosen from the slope only when at least two results
					// passed.
					if(listResultadosGame1Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame1Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(1).getTipoGame1()==1){
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo1.setVisibility(View.GONE);
				
				progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// Queued after the clear, so this panel is first in the container.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame1);
					if(listResultadosGame1.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame1.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 1
			
			//// ANALISI JOC 2
			RelativeLayout relGame2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica2 = (ImageView)relGame2.findViewById(R.id.fondografica);
			fondografica2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra2 = (ImageView)relGame2.findViewById(R.id.img_sombra);
			// The second game's images use the btn2_ names in "isla2/mapa/".
			img_sombra2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla2/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel2 = (ImageView)relGame2.findViewById(R.id.img_cartel);
			img_cartel2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla2/mapa/"));
			
			//imatge del botó
			ImageView img_image2 = (ImageView)relGame2.findViewById(R.id.img_juego);
			img_image2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png", "isla2/mapa/"));
			
			//skills
			
			TextView titskills2 = (TextView)relGame2.findViewById(R.id.titskills);
			titskills2.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills2 = (LinearLayout)relGame2.findViewById(R.id.relinflateskills);
			
			// Skill codes of the second game at configuration index 1.
			final List<String> listSkills2 = listInfoIslas.get(1).getSkillsGame2();
			for (String skill : listSkills2){
				RelativeLayout skillrel2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel2.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel2.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills2.addView(skillrel2);
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore2 = (ImageView)relGame2.findViewById(R.id.imagepuntuacion);
			// Points icon and score1 label for this second game.
			image_tiposcore2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay2 = (TextView)relGame2.findViewById(R.id.textgamesplayed);
			titplay2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore2 = (TextView)relGame2.findViewById(R.id.tipopuntuacion);
			tittiposcore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore2.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore2 = (TextView)relGame2.findViewById(R.id.titscore);
			TextView titaverageScore2 = (TextView)relGame2.findViewById(R.id.titaveragescore);
			TextView titPlayed2 = (TextView)relGame2.findViewById(R.id.titplayed);
			TextView titProgress2 = (TextView)relGame2.findViewById(R.id.titprogress);
			titScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore2 = (TextView)relGame2.findViewById(R.id.qttscore);
			final TextView averageScore2 = (TextView)relGame2.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed2 = (TextView)relGame2.findViewById(R.id.qttplayed);
			
			bestScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress2 = (ImageView)relGame2.findViewById(R.id.progressimage);
						
			final ListView listScore2 = (ListView)relGame2.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo2 = (ImageView)relGame2.findViewById(R.id.btn_masinfo);
			btn_masinfo2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "22".
			final List<GameResultado> listResultadosGame2 = p.getDatabase().getResultadosByIdGame("22", hijo.getId_child());
			
			if(listResultadosGame2.size()>0){
			
				final GraficaView grafica = (GraficaView)relGame2.findViewById(R.id.grafica);
				
				// Chart type 0 for this second game.
				initGrafica(grafica, listResultadosGame2, 0);
				
				btn_masinfo2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore2.getVisibility()==View.VISIBLE){
							listScore2.setVisibility(View.GONE);
						} else {
							
							// The adapter uses getTipoGame2() of index 1.
							miAdapterScore miAdapterScore2 = new miAdapterScore(p, listResultadosGame2, listInfoIslas.get(1).getTipoGame2());
							
							listScore2.setAdapter(miAdapterScore2);
												
							listScore2.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				List<GameResultado> listResultadosGame2Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame2){
					if(result.getSuperado()==1){
						listResultadosGame2Temp.add(result);
					}
				}
				
				qttPlayed2.setText(""+listResultadosGame2.size());
				
				if(listResultadosGame2Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame2Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(1).getTipoGame2()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					// Flags every passed entry whose value equals best.
					for(GameResultado result: listResultadosGame2){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(1).getTipoGame2()==1){
						bestScore2.setText(best+"");
						averageScore2.setText(""+sumatori/listResultadosGame2Temp.size());
					} else {
						bestScore2.setText(best+"\"");
						averageScore2.setText((sumatori/listResultadosGame2Temp.size())+"\"");
						
					}
					
					if(listResultadosGame2Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame2Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(1).getTipoGame2()==1){
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo2.setVisibility(View.GONE);
				
				progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// Second attach of this illa.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame2);
					if(listResultadosGame2.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame2.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 2
			
			//// ANALISI JOC 3
			
			RelativeLayout relGame3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica3 = (ImageView)relGame3.findViewById(R.id.fondografica);
			fondografica3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra3 = (ImageView)relGame3.findViewById(R.id.img_sombra);
			// The third game's images use the btn3_ names in "isla2/mapa/".
			img_sombra3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png", "isla2/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel3 = (ImageView)relGame3.findViewById(R.id.img_cartel);
			img_cartel3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla2/mapa/"));
			
			//imatge del botó
			ImageView img_image3 = (ImageView)relGame3.findViewById(R.id.img_juego);
			img_image3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png", "isla2/mapa/"));
			
			//skills
			
			TextView titskills3 = (TextView)relGame3.findViewById(R.id.titskills);
			titskills3.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills3 = (LinearLayout)relGame3.findViewById(R.id.relinflateskills);
			
			// Skill codes of the third game at configuration index 1.
			final List<String> listSkills3 = listInfoIslas.get(1).getSkillsGame3();
			for (String skill : listSkills3){
				RelativeLayout skillrel3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel3.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel3.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills3.addView(skillrel3);
			}
			
			
			//linea sota de skills
			
			ImageView linea3 = (ImageView)relGame3.findViewById(R.id.linea);
			// The third panel again hides its R.id.linea image.
			linea3.setVisibility(View.GONE);
			
			//valor puntuació
			
			ImageView image_tiposcore3 = (ImageView)relGame3.findViewById(R.id.imagepuntuacion);
			image_tiposcore3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay3 = (TextView)relGame3.findViewById(R.id.textgamesplayed);
			titplay3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore3 = (TextView)relGame3.findViewById(R.id.tipopuntuacion);
			tittiposcore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore3.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore3 = (TextView)relGame3.findViewById(R.id.titscore);
			TextView titaverageScore3 = (TextView)relGame3.findViewById(R.id.titaveragescore);
			TextView titPlayed3 = (TextView)relGame3.findViewById(R.id.titplayed);
			TextView titProgress3 = (TextView)relGame3.findViewById(R.id.titprogress);
			titScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore3 = (TextView)relGame3.findViewById(R.id.qttscore);
			final TextView averageScore3 = (TextView)relGame3.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed3 = (TextView)relGame3.findViewById(R.id.qttplayed);
			
			bestScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress3 = (ImageView)relGame3.findViewById(R.id.progressimage);
			
			final ListView listScore3 = (ListView)relGame3.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo3 = (ImageView)relGame3.findViewById(R.id.btn_masinfo);
			btn_masinfo3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "23".
			final List<GameResultado> listResultadosGame3 = p.getDatabase().getResultadosByIdGame("23", hijo.getId_child());
			
			if(listResultadosGame3.size()>0){

				final GraficaView grafica = (GraficaView)relGame3.findViewById(R.id.grafica);
				
				// Chart type 0 for this third game.
				initGrafica(grafica, listResultadosGame3, 0);
				
				btn_masinfo3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore3.getVisibility()==View.VISIBLE){
							listScore3.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore3 = new miAdapterScore(p, listResultadosGame3, listInfoIslas.get(1).getTipoGame3());
							
							listScore3.setAdapter(miAdapterScore3);
												
							listScore3.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame3Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame3){
					if(result.getSuperado()==1){
						listResultadosGame3Temp.add(result);
					}
				}
				
				qttPlayed3.setText(""+listResultadosGame3.size());
				
				// best, average and trend are computed only when at least one entry passed.
				if(listResultadosGame3Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame3Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(1).getTipoGame3()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame3){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(1).getTipoGame3()==1){
						bestScore3.setText(best+"");
						averageScore3.setText(""+sumatori/listResultadosGame3Temp.size());
					} else {
						bestScore3.setText(best+"\"");
						averageScore3.setText((sumatori/listResultadosGame3Temp.size())+"\"");
						
					}
					
					if(listResultadosGame3Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame3Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(1).getTipoGame3()==1){
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo3.setVisibility(View.GONE);
				
				progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// Third and last attach for this illa.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame3);
					if(listResultadosGame3.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame3.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 3

			listScore1.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame1!=null){
						// More than 9 results in the first game's list ask the parent to stop
						// intercepting the touch.
						if(listResultadosGame1.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore2.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame2!=null){
						if(listResultadosGame2.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore3.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame3!=null){
						if(listResultadosGame3.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			// These logs read the first panel's chart background size right after its attach was
			// queued.
			Log.v("Grafica", "Grafica height= "+fondografica1.getHeight());
			Log.v("Grafica", "Grafica width= "+fondografica1.getWidth());
			
		}  
		
		// Third illa: result ids "31", "32" and "33", configuration index 2. The first two games
		// use chart type 1, the time icon and the score2 label; the third uses type 0, points and
		// score1.
		if(illa==3){
			
			//INFLAR JOC ISLA3
			
			//// ANALISI JOC 1
			RelativeLayout relGame1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica1 = (ImageView)relGame1.findViewById(R.id.fondografica);
			fondografica1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra1 = (ImageView)relGame1.findViewById(R.id.img_sombra);
			// The images of this illa come from "isla3/mapa/".
			img_sombra1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla3/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel1 = (ImageView)relGame1.findViewById(R.id.img_cartel);
			img_cartel1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla3/mapa/"));
			
			//imatge del botó
			ImageView img_image1 = (ImageView)relGame1.findViewById(R.id.img_juego);
			img_image1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png", "isla3/mapa/"));
			
			//skills
			
			TextView titskills1 = (TextView)relGame1.findViewById(R.id.titskills);
			titskills1.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills1 = (LinearLayout)relGame1.findViewById(R.id.relinflateskills);
			
			// Skill codes of the first game at configuration index 2.
			final List<String> listSkills1 = listInfoIslas.get(2).getSkillsGame1();
			for (String skill : listSkills1){
				RelativeLayout skillrel1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel1.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel1.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills1.addView(skillrel1);
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore1 = (ImageView)relGame1.findViewById(R.id.imagepuntuacion);
			// Time icon and score2 label for the first game.
			image_tiposcore1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_tiempo.png", "general/"));
			
			//textos
			
			TextView titplay1 = (TextView)relGame1.findViewById(R.id.textgamesplayed);
			titplay1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore1 = (TextView)relGame1.findViewById(R.id.tipopuntuacion);
			tittiposcore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore1.setText(p.getString(R.string.dinoadventures_dashboardnou_score2));
			
			TextView titScore1 = (TextView)relGame1.findViewById(R.id.titscore);
			TextView titaverageScore1 = (TextView)relGame1.findViewById(R.id.titaveragescore);
			TextView titPlayed1 = (TextView)relGame1.findViewById(R.id.titplayed);
			TextView titProgress1 = (TextView)relGame1.findViewById(R.id.titprogress);
			titScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore1 = (TextView)relGame1.findViewById(R.id.qttscore);
			final TextView averageScore1 = (TextView)relGame1.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed1 = (TextView)relGame1.findViewById(R.id.qttplayed);
			
			bestScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress1 = (ImageView)relGame1.findViewById(R.id.progressimage);
						
			final ListView listScore1 = (ListView)relGame1.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo1 = (ImageView)relGame1.findViewById(R.id.btn_masinfo);
			btn_masinfo1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "31".
			final List<GameResultado> listResultadosGame1 = p.getDatabase().getResultadosByIdGame("31", hijo.getId_child());
			
			if(listResultadosGame1.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame1.findViewById(R.id.grafica);
				
				// Chart type 1 for the first game.
				initGrafica(grafica, listResultadosGame1, 1);
							
				btn_masinfo1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore1.getVisibility()==View.VISIBLE){
							listScore1.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore1 = new miAdapterScore(p, listResultadosGame1, listInfoIslas.get(2).getTipoGame1());
							
							listScore1.setAdapter(miAdapterScore1);
												
							listScore1.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame1Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame1){
					if(result.getSuperado()==1){
						listResultadosGame1Temp.add(result);
					}
				}
				
				qttPlayed1.setText(""+listResultadosGame1.size());
				
				if(listResultadosGame1Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame1Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							// Comparison direction from getTipoGame1() at index 2.
							if(listInfoIslas.get(2).getTipoGame1()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}					
							}
						}
					}
						
					for(GameResultado result: listResultadosGame1){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(2).getTipoGame1()==1){
						bestScore1.setText(best+"");
						averageScore1.setText(""+sumatori/listResultadosGame1Temp.size());
					} else {
						bestScore1.setText(best+"\"");
						averageScore1.setText((sumatori/listResultadosGame1Temp.size())+"\"");	
					}
					
					// At least two passed results are needed before calculateProgres is called.
					if(listResultadosGame1Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame1Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(2).getTipoGame1()==1){
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo1.setVisibility(View.GONE);
				
				progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// First attach of this illa.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame1);
					if(listResultadosGame1.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame1.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 1
			
			//// ANALISI JOC 2
			RelativeLayout relGame2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica2 = (ImageView)relGame2.findViewById(R.id.fondografica);
			fondografica2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra2 = (ImageView)relGame2.findViewById(R.id.img_sombra);
			// The second game's images use btn2_ in "isla3/mapa/".
			img_sombra2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla3/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel2 = (ImageView)relGame2.findViewById(R.id.img_cartel);
			img_cartel2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla3/mapa/"));
			
			//imatge del botó
			ImageView img_image2 = (ImageView)relGame2.findViewById(R.id.img_juego);
			img_image2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png", "isla3/mapa/"));
			
			//skills
			
			TextView titskills2 = (TextView)relGame2.findViewById(R.id.titskills);
			titskills2.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills2 = (LinearLayout)relGame2.findViewById(R.id.relinflateskills);
			
			// Skill codes of the second game at configuration index 2.
			final List<String> listSkills2 = listInfoIslas.get(2).getSkillsGame2();
			for (String skill : listSkills2){
				RelativeLayout skillrel2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel2.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel2.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills2.addView(skillrel2);
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore2 = (ImageView)relGame2.findViewById(R.id.imagepuntuacion);
			// This is the only illa whose second game also uses the time icon and score2 label.
			image_tiposcore2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_tiempo.png", "general/"));
			
			//textos
			
			TextView titplay2 = (TextView)relGame2.findViewById(R.id.textgamesplayed);
			titplay2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore2 = (TextView)relGame2.findViewById(R.id.tipopuntuacion);
			tittiposcore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore2.setText(p.getString(R.string.dinoadventures_dashboardnou_score2));
			
			TextView titScore2 = (TextView)relGame2.findViewById(R.id.titscore);
			TextView titaverageScore2 = (TextView)relGame2.findViewById(R.id.titaveragescore);
			TextView titPlayed2 = (TextView)relGame2.findViewById(R.id.titplayed);
			TextView titProgress2 = (TextView)relGame2.findViewById(R.id.titprogress);
			titScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore2 = (TextView)relGame2.findViewById(R.id.qttscore);
			final TextView averageScore2 = (TextView)relGame2.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed2 = (TextView)relGame2.findViewById(R.id.qttplayed);
			
			bestScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress2 = (ImageView)relGame2.findViewById(R.id.progressimage);
						
			final ListView listScore2 = (ListView)relGame2.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo2 = (ImageView)relGame2.findViewById(R.id.btn_masinfo);
			btn_masinfo2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "32".
			final List<GameResultado> listResultadosGame2 = p.getDatabase().getResultadosByIdGame("32", hijo.getId_child());
			
			if(listResultadosGame2.size()>0){
			
				final GraficaView grafica = (GraficaView)relGame2.findViewById(R.id.grafica);
				
				// Chart type 1 again, so both of this illa's first two charts use type 1.
				initGrafica(grafica, listResultadosGame2, 1);
				
				btn_masinfo2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore2.getVisibility()==View.VISIBLE){
							listScore2.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore2 = new miAdapterScore(p, listResultadosGame2, listInfoIslas.get(2).getTipoGame2());
							
							listScore2.setAdapter(miAdapterScore2);
												
							listScore2.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				// Passed entries of the second game only.
				List<GameResultado> listResultadosGame2Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame2){
					if(result.getSuperado()==1){
						listResultadosGame2Temp.add(result);
					}
				}
				
				qttPlayed2.setText(""+listResultadosGame2.size());
				
				if(listResultadosGame2Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame2Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(2).getTipoGame2()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame2){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(2).getTipoGame2()==1){
						bestScore2.setText(best+"");
						averageScore2.setText(""+sumatori/listResultadosGame2Temp.size());
					} else {
						bestScore2.setText(best+"\"");
						averageScore2.setText((sumatori/listResultadosGame2Temp.size())+"\"");
						
					}
					
					if(listResultadosGame2Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame2Temp);
						
						if(progres!=0){
							
							// The arrow direction comes from getTipoGame2() at index 2.
							if(listInfoIslas.get(2).getTipoGame2()==1){
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo2.setVisibility(View.GONE);
				
				progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// Second attach of this illa.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame2);
					if(listResultadosGame2.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame2.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 2
			
			//// ANALISI JOC 3
			RelativeLayout relGame3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica3 = (ImageView)relGame3.findViewById(R.id.fondografica);
			fondografica3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra3 = (ImageView)relGame3.findViewById(R.id.img_sombra);
			// The third game's images use btn3_ in "isla3/mapa/".
			img_sombra3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png", "isla3/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel3 = (ImageView)relGame3.findViewById(R.id.img_cartel);
			img_cartel3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla3/mapa/"));
			
			//imatge del botó
			ImageView img_image3 = (ImageView)relGame3.findViewById(R.id.img_juego);
			img_image3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png", "isla3/mapa/"));
			
			//skills
			
			TextView titskills3 = (TextView)relGame3.findViewById(R.id.titskills);
			titskills3.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills3 = (LinearLayout)relGame3.findViewById(R.id.relinflateskills);
			
			
			// Skill codes of the third game at configuration index 2.
			final List<String> listSkills3 = listInfoIslas.get(2).getSkillsGame3();
			for (String skill : listSkills3){
				RelativeLayout skillrel3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel3.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel3.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills3.addView(skillrel3);
			}
			
			
			//linea sota de skills
			
			ImageView linea3 = (ImageView)relGame3.findViewById(R.id.linea);
			// The third panel hides its R.id.linea image.
			linea3.setVisibility(View.GONE);
			
			//valor puntuació
			
			ImageView image_tiposcore3 = (ImageView)relGame3.findViewById(R.id.imagepuntuacion);
			image_tiposcore3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay3 = (TextView)relGame3.findViewById(R.id.textgamesplayed);
			titplay3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore3 = (TextView)relGame3.findViewById(R.id.tipopuntuacion);
			tittiposcore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore3.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore3 = (TextView)relGame3.findViewById(R.id.titscore);
			TextView titaverageScore3 = (TextView)relGame3.findViewById(R.id.titaveragescore);
			TextView titPlayed3 = (TextView)relGame3.findViewById(R.id.titplayed);
			TextView titProgress3 = (TextView)relGame3.findViewById(R.id.titprogress);
			titScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore3 = (TextView)relGame3.findViewById(R.id.qttscore);
			final TextView averageScore3 = (TextView)relGame3.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed3 = (TextView)relGame3.findViewById(R.id.qttplayed);
			
			bestScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress3 = (ImageView)relGame3.findViewById(R.id.progressimage);
						
			final ListView listScore3 = (ListView)relGame3.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo3 = (ImageView)relGame3.findViewById(R.id.btn_masinfo);
			btn_masinfo3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "33".
			final List<GameResultado> listResultadosGame3 = p.getDatabase().getResultadosByIdGame("33", hijo.getId_child());
			
			if(listResultadosGame3.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame3.findViewById(R.id.grafica);
				
				// Chart type 0 for the third game.
				initGrafica(grafica, listResultadosGame3, 0);
				
				btn_masinfo3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore3.getVisibility()==View.VISIBLE){
							listScore3.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore3 = new miAdapterScore(p, listResultadosGame3, listInfoIslas.get(2).getTipoGame3());
							
							listScore3.setAdapter(miAdapterScore3);
												
							listScore3.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame3Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame3){
					if(result.getSuperado()==1){
						listResultadosGame3Temp.add(result);
					}
				}
				
				qttPlayed3.setText(""+listResultadosGame3.size());
				
				if(listResultadosGame3Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame3Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							// Comparison direction from getTipoGame3() at index 2.
							if(listInfoIslas.get(2).getTipoGame3()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame3){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(2).getTipoGame3()==1){
						bestScore3.setText(best+"");
						averageScore3.setText(""+sumatori/listResultadosGame3Temp.size());
					} else {
						bestScore3.setText(best+"\"");
						averageScore3.setText((sumatori/listResultadosGame3Temp.size())+"\"");
						
					}
					
					if(listResultadosGame3Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame3Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(2).getTipoGame3()==1){
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo3.setVisibility(View.GONE);
				
				progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// Third attach of this illa.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame3);
					if(listResultadosGame3.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame3.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 3

			listScore1.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame1!=null){
						// The list of game "31" results gets the 9-entry threshold for touch
						// interception.
						if(listResultadosGame1.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore2.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame2!=null){
						if(listResultadosGame2.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore3.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame3!=null){
						if(listResultadosGame3.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			// Logs the first panel's chart background size, read right after its attach was
			// queued.
			Log.v("Grafica", "Grafica height= "+fondografica1.getHeight());
			Log.v("Grafica", "Grafica width= "+fondografica1.getWidth());
			
		} 
		
		// Fourth illa: result ids "41", "42" and "43", configuration index 3. The first game uses
		// chart type 1, the time icon and score2; the second and third use type 0, points and
		// score1.
		if(illa==4){
			
			//INFLAR JOC ISLA4
			
			//// ANALISI JOC 1
			RelativeLayout relGame1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica1 = (ImageView)relGame1.findViewById(R.id.fondografica);
			fondografica1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra1 = (ImageView)relGame1.findViewById(R.id.img_sombra);
			// The images of this illa come from "isla4/mapa/".
			img_sombra1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla4/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel1 = (ImageView)relGame1.findViewById(R.id.img_cartel);
			img_cartel1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla4/mapa/"));
			
			//imatge del botó
			ImageView img_image1 = (ImageView)relGame1.findViewById(R.id.img_juego);
			img_image1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png", "isla4/mapa/"));
			
			//skills
			
			TextView titskills1 = (TextView)relGame1.findViewById(R.id.titskills);
			titskills1.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills1 = (LinearLayout)relGame1.findViewById(R.id.relinflateskills);
			
			// Skill codes of the first game at configuration index 3.
			final List<String> listSkills1 = listInfoIslas.get(3).getSkillsGame1();
			for (String skill : listSkills1){
				RelativeLayout skillrel1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel1.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel1.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills1.addView(skillrel1);
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore1 = (ImageView)relGame1.findViewById(R.id.imagepuntuacion);
			// Time icon and score2 label for the first game.
			image_tiposcore1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_tiempo.png", "general/"));
			
			//textos
			
			TextView titplay1 = (TextView)relGame1.findViewById(R.id.textgamesplayed);
			titplay1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore1 = (TextView)relGame1.findViewById(R.id.tipopuntuacion);
			tittiposcore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore1.setText(p.getString(R.string.dinoadventures_dashboardnou_score2));
			
			TextView titScore1 = (TextView)relGame1.findViewById(R.id.titscore);
			TextView titaverageScore1 = (TextView)relGame1.findViewById(R.id.titaveragescore);
			TextView titPlayed1 = (TextView)relGame1.findViewById(R.id.titplayed);
			TextView titProgress1 = (TextView)relGame1.findViewById(R.id.titprogress);
			titScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore1 = (TextView)relGame1.findViewById(R.id.qttscore);
			final TextView averageScore1 = (TextView)relGame1.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed1 = (TextView)relGame1.findViewById(R.id.qttplayed);
			
			bestScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress1 = (ImageView)relGame1.findViewById(R.id.progressimage);
						
			final ListView listScore1 = (ListView)relGame1.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo1 = (ImageView)relGame1.findViewById(R.id.btn_masinfo);
			btn_masinfo1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "41".
			final List<GameResultado> listResultadosGame1 = p.getDatabase().getResultadosByIdGame("41", hijo.getId_child());
			
			// Logs how many entries the query returned before any filtering.
			Log.v("Grafica", "List resultados juego1= "+listResultadosGame1.size());
			
			if(listResultadosGame1.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame1.findViewById(R.id.grafica);
				
				// Chart type 1 for the first game.
				initGrafica(grafica, listResultadosGame1, 1);
			
				
				Log.v("Grafica", "init grafica joc 1");
				
					
				btn_masinfo1.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if(listScore1.getVisibility()==View.VISIBLE){
							listScore1.setVisibility(View.GONE);
						} else {
						
							// The adapter uses getTipoGame1() at index 3.
							miAdapterScore miAdapterScore1 = new miAdapterScore(p, listResultadosGame1, listInfoIslas.get(3).getTipoGame1());
							
							listScore1.setAdapter(miAdapterScore1);
												
							listScore1.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				List<GameResultado> listResultadosGame1Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame1){
					if(result.getSuperado()==1){
						listResultadosGame1Temp.add(result);
					}
				}
				
				qttPlayed1.setText(""+listResultadosGame1.size());
				
				if(listResultadosGame1Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame1Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							// Comparison direction from the first game's tipo at index 3.
							if(listInfoIslas.get(3).getTipoGame1()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame1){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(3).getTipoGame1()==1){
						bestScore1.setText(best+"");
						averageScore1.setText(""+sumatori/listResultadosGame1Temp.size());
					} else {
						bestScore1.setText(best+"\"");
						averageScore1.setText((sumatori/listResultadosGame1Temp.size())+"\"");
						
					}
					
					if(listResultadosGame1Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame1Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(3).getTipoGame1()==1){
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo1.setVisibility(View.GONE);
				
				progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// First attach of this illa.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame1);
					if(listResultadosGame1.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame1.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 1
			
			//// ANALISI JOC 2
			RelativeLayout relGame2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica2 = (ImageView)relGame2.findViewById(R.id.fondografica);
			fondografica2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra2 = (ImageView)relGame2.findViewById(R.id.img_sombra);
			// The second game's images use btn2_ in "isla4/mapa/".
			img_sombra2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla4/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel2 = (ImageView)relGame2.findViewById(R.id.img_cartel);
			img_cartel2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla4/mapa/"));
			
			//imatge del botó
			ImageView img_image2 = (ImageView)relGame2.findViewById(R.id.img_juego);
			img_image2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png", "isla4/mapa/"));
			
			//skills
			
			TextView titskills2 = (TextView)relGame2.findViewById(R.id.titskills);
			titskills2.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			
			LinearLayout layoutInflateSkills2 = (LinearLayout)relGame2.findViewById(R.id.relinflateskills);
			
			// Skill codes of the second game at configuration index 3.
			final List<String> listSkills2 = listInfoIslas.get(3).getSkillsGame2();
			for (String skill : listSkills2){
				RelativeLayout skillrel2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel2.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel2.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills2.addView(skillrel2);
			}
			
			
			
			//valor puntuació
			
			ImageView image_tiposcore2 = (ImageView)relGame2.findViewById(R.id.imagepuntuacion);
			// Points icon and score1 label for the second game.
			image_tiposcore2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay2 = (TextView)relGame2.findViewById(R.id.textgamesplayed);
			titplay2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore2 = (TextView)relGame2.findViewById(R.id.tipopuntuacion);
			tittiposcore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore2.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore2 = (TextView)relGame2.findViewById(R.id.titscore);
			TextView titaverageScore2 = (TextView)relGame2.findViewById(R.id.titaveragescore);
			TextView titPlayed2 = (TextView)relGame2.findViewById(R.id.titplayed);
			TextView titProgress2 = (TextView)relGame2.findViewById(R.id.titprogress);
			titScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore2 = (TextView)relGame2.findViewById(R.id.qttscore);
			final TextView averageScore2 = (TextView)relGame2.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed2 = (TextView)relGame2.findViewById(R.id.qttplayed);
			
			bestScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress2 = (ImageView)relGame2.findViewById(R.id.progressimage);
						
			final ListView listScore2 = (ListView)relGame2.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo2 = (ImageView)relGame2.findViewById(R.id.btn_masinfo);
			btn_masinfo2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "42".
			final List<GameResultado> listResultadosGame2 = p.getDatabase().getResultadosByIdGame("42", hijo.getId_child());
			
			if(listResultadosGame2.size()>0){
			
				final GraficaView grafica = (GraficaView)relGame2.findViewById(R.id.grafica);
				
				// Chart type 0 for the second game.
				initGrafica(grafica, listResultadosGame2, 0);
			
				
				btn_masinfo2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore2.getVisibility()==View.VISIBLE){
							listScore2.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore2 = new miAdapterScore(p, listResultadosGame2, listInfoIslas.get(3).getTipoGame2());
							
							listScore2.setAdapter(miAdapterScore2);
												
							listScore2.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				List<GameResultado> listResultadosGame2Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame2){
					if(result.getSuperado()==1){
						listResultadosGame2Temp.add(result);
					}
				}
				
				qttPlayed2.setText(""+listResultadosGame2.size());
				
				if(listResultadosGame2Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame2Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(3).getTipoGame2()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					// Marks the best entries, logging each candidate; the logging has no effect on
					// which entries are flagged.
					for(GameResultado result: listResultadosGame2){
						
						Log.v("Resultado", "Best= "+best);
						Log.v("Resultado", "result.getResultado()= "+result.getResultado());
						Log.v("Resultado", "result is best?= "+result.isBestResult());
						
						// An entry gets the star only if it passed and its parsed value equals
						// best.
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							Log.v("Resultado", "setBestResult ");
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(3).getTipoGame2()==1){
						bestScore2.setText(best+"");
						averageScore2.setText(""+sumatori/listResultadosGame2Temp.size());
					} else {
						bestScore2.setText(best+"\"");
						averageScore2.setText((sumatori/listResultadosGame2Temp.size())+"\"");
						
					}
					
					if(listResultadosGame2Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame2Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(3).getTipoGame2()==1){
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo2.setVisibility(View.GONE);
				
				progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// Second attach of this illa.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame2);
					if(listResultadosGame2.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame2.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 2
			
			//// ANALISI JOC 3
			RelativeLayout relGame3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica3 = (ImageView)relGame3.findViewById(R.id.fondografica);
			fondografica3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra3 = (ImageView)relGame3.findViewById(R.id.img_sombra);
			// The third game's images use btn3_ in "isla4/mapa/".
			img_sombra3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png", "isla4/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel3 = (ImageView)relGame3.findViewById(R.id.img_cartel);
			img_cartel3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla4/mapa/"));
			
			//imatge del botó
			ImageView img_image3 = (ImageView)relGame3.findViewById(R.id.img_juego);
			img_image3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png", "isla4/mapa/"));
			
			//skills
			
			TextView titskills3 = (TextView)relGame3.findViewById(R.id.titskills);
			titskills3.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills3 = (LinearLayout)relGame3.findViewById(R.id.relinflateskills);
			
			// Skill codes of the third game at configuration index 3.
			final List<String> listSkills3 = listInfoIslas.get(3).getSkillsGame3();
			for (String skill : listSkills3){
				RelativeLayout skillrel3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel3.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel3.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills3.addView(skillrel3);
			}
			
			//linea sota de skills
			
			ImageView linea3 = (ImageView)relGame3.findViewById(R.id.linea);
			// The third panel hides its R.id.linea image.
			linea3.setVisibility(View.GONE);
			
			//valor puntuació
			
			ImageView image_tiposcore3 = (ImageView)relGame3.findViewById(R.id.imagepuntuacion);
			image_tiposcore3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay3 = (TextView)relGame3.findViewById(R.id.textgamesplayed);
			titplay3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore3 = (TextView)relGame3.findViewById(R.id.tipopuntuacion);
			tittiposcore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore3.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore3 = (TextView)relGame3.findViewById(R.id.titscore);
			TextView titaverageScore3 = (TextView)relGame3.findViewById(R.id.titaveragescore);
			TextView titPlayed3 = (TextView)relGame3.findViewById(R.id.titplayed);
			TextView titProgress3 = (TextView)relGame3.findViewById(R.id.titprogress);
			titScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore3 = (TextView)relGame3.findViewById(R.id.qttscore);
			final TextView averageScore3 = (TextView)relGame3.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed3 = (TextView)relGame3.findViewById(R.id.qttplayed);
			
			bestScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress3 = (ImageView)relGame3.findViewById(R.id.progressimage);
			
			final ListView listScore3 = (ListView)relGame3.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo3 = (ImageView)relGame3.findViewById(R.id.btn_masinfo);
			btn_masinfo3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "43".
			final List<GameResultado> listResultadosGame3 = p.getDatabase().getResultadosByIdGame("43", hijo.getId_child());
			
			if(listResultadosGame3.size()>0){

				final GraficaView grafica = (GraficaView)relGame3.findViewById(R.id.grafica);
				
				// Chart type 0 for the third game.
				initGrafica(grafica, listResultadosGame3, 0);
				
				btn_masinfo3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore3.getVisibility()==View.VISIBLE){
							listScore3.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore3 = new miAdapterScore(p, listResultadosGame3, listInfoIslas.get(3).getTipoGame3());
							
							listScore3.setAdapter(miAdapterScore3);
												
							listScore3.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame3Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame3){
					if(result.getSuperado()==1){
						listResultadosGame3Temp.add(result);
					}
				}
				
				qttPlayed3.setText(""+listResultadosGame3.size());
				
				if(listResultadosGame3Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame3Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(3).getTipoGame3()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame3){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					// tipo 1 shows plain values; any other tipo appends a double quote.
					if(listInfoIslas.get(3).getTipoGame3()==1){
						bestScore3.setText(best+"");
						averageScore3.setText(""+sumatori/listResultadosGame3Temp.size());
					} else {
						bestScore3.setText(best+"\"");
						averageScore3.setText((sumatori/listResultadosGame3Temp.size())+"\"");
						
					}
					
					if(listResultadosGame3Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame3Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(3).getTipoGame3()==1){
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo3.setVisibility(View.GONE);
				
				progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// Third attach of this illa.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame3);
					if(listResultadosGame3.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame3.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 3

			listScore1.setOnTouchListener(new View.OnTouchListener() {
				
				// The first list's interception rule applies with more than 9 results of game
				// "41".
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame1!=null){
						if(listResultadosGame1.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore2.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame2!=null){
						if(listResultadosGame2.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore3.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame3!=null){
						if(listResultadosGame3.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			// Logs the first panel's chart background size, read right after its attach was
			// queued.
			Log.v("Grafica", "Grafica height= "+fondografica1.getHeight());
			Log.v("Grafica", "Grafica width= "+fondografica1.getWidth());
			
		}
		
		// Fifth illa: result ids "51", "52" and "53", configuration index 4. All three games use
		// chart type 0, the points icon and the score1 label, and unlike the other branches this
		// one writes no size log at the end.
		if(illa==5){
			
			//INFLAR JOC ISLA5
			
			//// ANALISI JOC 1
			RelativeLayout relGame1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica1 = (ImageView)relGame1.findViewById(R.id.fondografica);
			fondografica1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra1 = (ImageView)relGame1.findViewById(R.id.img_sombra);
			// The images of this illa come from "isla5/mapa/".
			img_sombra1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla5/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel1 = (ImageView)relGame1.findViewById(R.id.img_cartel);
			img_cartel1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla5/mapa/"));
			
			//imatge del botó
			ImageView img_image1 = (ImageView)relGame1.findViewById(R.id.img_juego);
			img_image1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png", "isla5/mapa/"));
			
			//skills
			
			TextView titskills1 = (TextView)relGame1.findViewById(R.id.titskills);
			titskills1.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills1 = (LinearLayout)relGame1.findViewById(R.id.relinflateskills);
			
			// Skill codes of the first game at configuration index 4.
			final List<String> listSkills1 = listInfoIslas.get(4).getSkillsGame1();
			for (String skill : listSkills1){
				RelativeLayout skillrel1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel1.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel1.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills1.addView(skillrel1);
				
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore1 = (ImageView)relGame1.findViewById(R.id.imagepuntuacion);
			// Points icon and score1 label for the first game.
			image_tiposcore1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay1 = (TextView)relGame1.findViewById(R.id.textgamesplayed);
			titplay1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore1 = (TextView)relGame1.findViewById(R.id.tipopuntuacion);
			tittiposcore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore1.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore1 = (TextView)relGame1.findViewById(R.id.titscore);
			TextView titaverageScore1 = (TextView)relGame1.findViewById(R.id.titaveragescore);
			TextView titPlayed1 = (TextView)relGame1.findViewById(R.id.titplayed);
			TextView titProgress1 = (TextView)relGame1.findViewById(R.id.titprogress);
			titScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore1 = (TextView)relGame1.findViewById(R.id.qttscore);
			final TextView averageScore1 = (TextView)relGame1.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed1 = (TextView)relGame1.findViewById(R.id.qttplayed);
			
			bestScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress1 = (ImageView)relGame1.findViewById(R.id.progressimage);
						
			final ListView listScore1 = (ListView)relGame1.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo1 = (ImageView)relGame1.findViewById(R.id.btn_masinfo);
			btn_masinfo1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "51", with their count logged.
			final List<GameResultado> listResultadosGame1 = p.getDatabase().getResultadosByIdGame("51", hijo.getId_child());
			
			Log.v("Grafica", "List resultados juego1= "+listResultadosGame1.size());
			
			if(listResultadosGame1.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame1.findViewById(R.id.grafica);
				
				// Chart type 0 for the first game.
				initGrafica(grafica, listResultadosGame1, 0);
			
				
				Log.v("Grafica", "init grafica joc 1");
				
					
				btn_masinfo1.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if(listScore1.getVisibility()==View.VISIBLE){
							listScore1.setVisibility(View.GONE);
						} else {
						
							// The adapter uses getTipoGame1() at index 4.
							miAdapterScore miAdapterScore1 = new miAdapterScore(p, listResultadosGame1, listInfoIslas.get(4).getTipoGame1());
							
							listScore1.setAdapter(miAdapterScore1);
												
							listScore1.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				List<GameResultado> listResultadosGame1Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame1){
					if(result.getSuperado()==1){
						listResultadosGame1Temp.add(result);
					}
				}
				
				qttPlayed1.setText(""+listResultadosGame1.size());
				
				if(listResultadosGame1Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame1Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(4).getTipoGame1()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}					
							}
						}
					}
						
					for(GameResultado result: listResultadosGame1){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					// Best and average follow the first game's tipo at index 4.
					if(listInfoIslas.get(4).getTipoGame1()==1){
						bestScore1.setText(best+"");
						averageScore1.setText(""+sumatori/listResultadosGame1Temp.size());
					} else {
						bestScore1.setText(best+"\"");
						averageScore1.setText((sumatori/listResultadosGame1Temp.size())+"\"");
						
					}
					
					if(listResultadosGame1Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame1Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(4).getTipoGame1()==1){
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
			} else {
			
				btn_masinfo1.setVisibility(View.GONE);
				
				progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// First attach of this illa.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame1);
					if(listResultadosGame1.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame1.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 1
			
			//// ANALISI JOC 2
			RelativeLayout relGame2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica2 = (ImageView)relGame2.findViewById(R.id.fondografica);
			fondografica2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra2 = (ImageView)relGame2.findViewById(R.id.img_sombra);
			// The second game's images use btn2_ in "isla5/mapa/".
			img_sombra2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla5/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel2 = (ImageView)relGame2.findViewById(R.id.img_cartel);
			img_cartel2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla5/mapa/"));
			
			//imatge del botó
			ImageView img_image2 = (ImageView)relGame2.findViewById(R.id.img_juego);
			img_image2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png", "isla5/mapa/"));
			
			//skills
			
			TextView titskills2 = (TextView)relGame2.findViewById(R.id.titskills);
			titskills2.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills2 = (LinearLayout)relGame2.findViewById(R.id.relinflateskills);
			
			// Skill codes of the second game at configuration index 4.
			final List<String> listSkills2 = listInfoIslas.get(4).getSkillsGame2();
			for (String skill : listSkills2){
				RelativeLayout skillrel2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel2.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel2.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills2.addView(skillrel2);
			}
			
			
			
			//valor puntuació
			
			ImageView image_tiposcore2 = (ImageView)relGame2.findViewById(R.id.imagepuntuacion);
			// Points icon and score1 label for the second game.
			image_tiposcore2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay2 = (TextView)relGame2.findViewById(R.id.textgamesplayed);
			titplay2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore2 = (TextView)relGame2.findViewById(R.id.tipopuntuacion);
			tittiposcore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore2.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore2 = (TextView)relGame2.findViewById(R.id.titscore);
			TextView titaverageScore2 = (TextView)relGame2.findViewById(R.id.titaveragescore);
			TextView titPlayed2 = (TextView)relGame2.findViewById(R.id.titplayed);
			TextView titProgress2 = (TextView)relGame2.findViewById(R.id.titprogress);
			titScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore2 = (TextView)relGame2.findViewById(R.id.qttscore);
			final TextView averageScore2 = (TextView)relGame2.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed2 = (TextView)relGame2.findViewById(R.id.qttplayed);
			
			bestScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress2 = (ImageView)relGame2.findViewById(R.id.progressimage);
						
			final ListView listScore2 = (ListView)relGame2.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo2 = (ImageView)relGame2.findViewById(R.id.btn_masinfo);
			btn_masinfo2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "52".
			final List<GameResultado> listResultadosGame2 = p.getDatabase().getResultadosByIdGame("52", hijo.getId_child());
			
			if(listResultadosGame2.size()>0){
			
				final GraficaView grafica = (GraficaView)relGame2.findViewById(R.id.grafica);
				
				// Chart type 0 for the second game.
				initGrafica(grafica, listResultadosGame2, 0);
			
				
				btn_masinfo2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore2.getVisibility()==View.VISIBLE){
							listScore2.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore2 = new miAdapterScore(p, listResultadosGame2, listInfoIslas.get(4).getTipoGame2());
							
							listScore2.setAdapter(miAdapterScore2);
												
							listScore2.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				List<GameResultado> listResultadosGame2Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame2){
					if(result.getSuperado()==1){
						listResultadosGame2Temp.add(result);
					}
				}
				
				qttPlayed2.setText(""+listResultadosGame2.size());
				
				if(listResultadosGame2Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame2Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(4).getTipoGame2()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame2){
						
						// Logs best and each candidate while the passed entries equal to best are
						// flagged.
						Log.v("Resultado", "Best= "+best);
						Log.v("Resultado", "result.getResultado()= "+result.getResultado());
						Log.v("Resultado", "result is best?= "+result.isBestResult());
						
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							Log.v("Resultado", "setBestResult ");
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(4).getTipoGame2()==1){
						bestScore2.setText(best+"");
						averageScore2.setText(""+sumatori/listResultadosGame2Temp.size());
					} else {
						bestScore2.setText(best+"\"");
						averageScore2.setText((sumatori/listResultadosGame2Temp.size())+"\"");
						
					}
					
					if(listResultadosGame2Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame2Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(4).getTipoGame2()==1){
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo2.setVisibility(View.GONE);
				
				progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			// Second attach of this illa.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame2);
					if(listResultadosGame2.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame2.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 2
			
			//// ANALISI JOC 3
			RelativeLayout relGame3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica3 = (ImageView)relGame3.findViewById(R.id.fondografica);
			fondografica3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra3 = (ImageView)relGame3.findViewById(R.id.img_sombra);
			// The third game's images use btn3_ in "isla5/mapa/".
			img_sombra3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png", "isla5/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel3 = (ImageView)relGame3.findViewById(R.id.img_cartel);
			img_cartel3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla5/mapa/"));
			
			//imatge del botó
			ImageView img_image3 = (ImageView)relGame3.findViewById(R.id.img_juego);
			img_image3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png", "isla5/mapa/"));
			
			//skills
			
			TextView titskills3 = (TextView)relGame3.findViewById(R.id.titskills);
			titskills3.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills3 = (LinearLayout)relGame3.findViewById(R.id.relinflateskills);
			
			// Skill codes of the third game at configuration index 4.
			final List<String> listSkills3 = listInfoIslas.get(4).getSkillsGame3();
			for (String skill : listSkills3){
				RelativeLayout skillrel3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel3.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel3.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills3.addView(skillrel3);
			}
			
			
			//linea sota de skills
			
			ImageView linea3 = (ImageView)relGame3.findViewById(R.id.linea);
			// The third panel hides its R.id.linea image.
			linea3.setVisibility(View.GONE);
			
			//valor puntuació
			
			ImageView image_tiposcore3 = (ImageView)relGame3.findViewById(R.id.imagepuntuacion);
			image_tiposcore3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay3 = (TextView)relGame3.findViewById(R.id.textgamesplayed);
			titplay3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore3 = (TextView)relGame3.findViewById(R.id.tipopuntuacion);
			tittiposcore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore3.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore3 = (TextView)relGame3.findViewById(R.id.titscore);
			TextView titaverageScore3 = (TextView)relGame3.findViewById(R.id.titaveragescore);
			TextView titPlayed3 = (TextView)relGame3.findViewById(R.id.titplayed);
			TextView titProgress3 = (TextView)relGame3.findViewById(R.id.titprogress);
			titScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore3 = (TextView)relGame3.findViewById(R.id.qttscore);
			final TextView averageScore3 = (TextView)relGame3.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed3 = (TextView)relGame3.findViewById(R.id.qttplayed);
			
			bestScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress3 = (ImageView)relGame3.findViewById(R.id.progressimage);
						
			final ListView listScore3 = (ListView)relGame3.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo3 = (ImageView)relGame3.findViewById(R.id.btn_masinfo);
			btn_masinfo3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results of game "53".
			final List<GameResultado> listResultadosGame3 = p.getDatabase().getResultadosByIdGame("53", hijo.getId_child());
			
			if(listResultadosGame3.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame3.findViewById(R.id.grafica);
				
				// Chart type 0 for the third game.
				initGrafica(grafica, listResultadosGame3, 0);
				
				btn_masinfo3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore3.getVisibility()==View.VISIBLE){
							listScore3.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore3 = new miAdapterScore(p, listResultadosGame3, listInfoIslas.get(4).getTipoGame3());
							
							listScore3.setAdapter(miAdapterScore3);
												
							listScore3.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame3Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame3){
					if(result.getSuperado()==1){
						listResultadosGame3Temp.add(result);
					}
				}
				
				qttPlayed3.setText(""+listResultadosGame3.size());
				
				if(listResultadosGame3Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame3Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							// Comparison direction from getTipoGame3() at index 4.
							if(listInfoIslas.get(4).getTipoGame3()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame3){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(4).getTipoGame3()==1){
						bestScore3.setText(best+"");
						averageScore3.setText(""+sumatori/listResultadosGame3Temp.size());
					} else {
						bestScore3.setText(best+"\"");
						averageScore3.setText((sumatori/listResultadosGame3Temp.size())+"\"");
						
					}
					
					if(listResultadosGame3Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame3Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(4).getTipoGame3()==1){
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
			} else {
			
				btn_masinfo3.setVisibility(View.GONE);
				
				progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// Third attach of this illa.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame3);
					if(listResultadosGame3.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame3.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 3

			listScore1.setOnTouchListener(new View.OnTouchListener() {
				
				// Touch interception rule for the list of game "51".
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame1!=null){
						if(listResultadosGame1.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore2.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame2!=null){
						if(listResultadosGame2.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			// Touch interception rule for the list of game "53", the last listener of the method.
			listScore3.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame3!=null){
						if(listResultadosGame3.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
		}	
	}
	/**
	 * Offset of the previous marker target in pixels. Each slide starts from it, so the marker
	 * moves from where the last animation ended.
	 */
	int lastTriangleValue = 0;


	// Slope of the least-squares line through the results (x = 1..n, y = result)
	static float calculateProgres(List<GameResultado> resultados){
		// Static and free of fragment state. It works with x = 1..n: slope = (mean(xy) -
		// mean(x)·mean(y)) / (mean(x²) - mean(x)²). For values 10, 20 and 30: sumX 6, sumY 60,
		// sumXxY 140, sumXxX 14, means 2 and 20, covariance 140/3 - 40 ≈ 6.667, variance 14/3 - 4
		// ≈ 0.667, slope 10.
		Log.v("Progress", "calculateProgres");
		// The sums are ints, and x is the 1-based position in the list, so the time between plays
		// plays no part.
		int sumX=0;
		int sumY=0;
		int sumXxY=0;
		int sumXxX=0;
		// x starts at 1 for the first entry and grows by 1 per entry.
		int element=1;
		float result=0;

		
		try{
			for(int i=0;i<resultados.size();i++){
				sumX+=element;
				// Each result is parsed twice per entry. A non-numeric value throws inside the
				// try, and the method returns the 0 that result started with.
				sumY+=Integer.parseInt(resultados.get(i).getResultado());
				sumXxY+=Integer.parseInt(resultados.get(i).getResultado())*element;
				sumXxX+=element*element;
				
				element++;
				
			}
			Log.v("Progress", "sumX="+sumX);
			Log.v("Progress", "sumY="+sumY);
			Log.v("Progress", "sumXxY="+sumXxY);
			Log.v("Progress", "sumXxX="+sumXxX);
			
			// The float cast happens before the division, so fractions stay: a sumX of 6 over 4
			// entries gives 1.5.
			float mediaX=(float)sumX/resultados.size();
			float mediaY=(float)sumY/resultados.size();
			
			float coVariancia=(float)sumXxY/resultados.size()-(mediaX*mediaY);
			// varX is 0 only when all x are equal, which happens for a single entry: sumXxX/n = 1
			// and mediaX² = 1.
			float varX=(float)sumXxX/resultados.size()-(mediaX*mediaX);
			
			Log.v("Progress", "mediaX="+mediaX);
			Log.v("Progress", "mediaY="+mediaY);
			Log.v("Progress", "coVariancia="+coVariancia);
			Log.v("Progress", "varX="+varX);
			
			Log.v("Progress", "Result="+(coVariancia/varX));
			
			// A zero variance or covariance returns 0 before dividing, and the callers show 0 as
			// the neutral image.
			if(varX==0||coVariancia==0){
				return 0;
			}
			result=coVariancia/varX;
				
		}catch(Exception e){}
			
		// Positive means values rise along the list, negative that they fall; each caller decides
		// which direction counts as up.
		return result;
	}
	
	/**
	 * Configures and draws the line chart of one game panel. Size and point spacing depend on the
	 * AppUtils device flags: phone densities first, then large-screen tablets and other tablets.
	 * The width grows with the number of points (count × step + 100 px) while the height is fixed
	 * per branch. Values, typeface and tipo are handed to the chart before draw is called with the
	 * same width and height. When no flag in the matching group is set, the chart is left
	 * untouched.
	 */
	private void initGrafica(GraficaView grafica,List<GameResultado> listResultadosTemp,int tipo ){
		// Starts as a new list, but becomes the argument itself when there are 20 entries or
		// fewer, so no copy is made in that case.
		List<GameResultado> listResultadosGame1 = new ArrayList<GameResultado>();
		

		// Only the last 20 results are drawn
		if(listResultadosTemp.size()>20){
			// With 25 results, indices 5 to 24 are copied: the last 20 in list order.
			for (int i = listResultadosTemp.size()-20; i < listResultadosTemp.size(); i++) {
				listResultadosGame1.add(listResultadosTemp.get(i));
			}
		}else{ listResultadosGame1 = listResultadosTemp;}
		
		Log.v("Grafica", "List resultados juego1= "+listResultadosGame1.size());
		
		// Phones branch on the density flags in order from xxxhdpi down to mdpi; the first flag
		// that is set wins.
		if(!AppUtils.isTablet){
			if (AppUtils.isXxxhdpi){
	
				
				// Pixel step between points on xxxhdpi phones; the width below repeats 150 as a
				// literal.
				int dispersio=150;
				
				
				
				
				List<Integer> listValue = new ArrayList<Integer>();
				for (GameResultado resultado: listResultadosGame1) {
					// Empty result strings become 0, so every entry still gets a point; non-empty
					// non-numeric strings still throw from parseInt.
					if(!TextUtils.isEmpty(resultado.getResultado())){
						listValue.add(Integer.parseInt(resultado.getResultado()));
					}else{
						listValue.add(0);
					}
				}
				
				if(listValue.size()>20){
					dispersio=150;
				}
				
				

				// 12 values give a chart of 12 × 150 + 100 = 1900 by 700 px.
				grafica.setLayoutParams(new RelativeLayout.LayoutParams(listValue.size()*150+100, 700));
				grafica.setDispersio(dispersio);
				grafica.setTypeface(p.getUtils().getTipoMyriadRegular());
				// The tipo passed by the panel, 0 or 1, goes to setTipoPoints.
				grafica.setTipoPoints(tipo);
				grafica.setIsxxxhdpi(true);
				
				
				
				
				// The values are set before draw, which receives the same width and height as the
				// layout params.
				grafica.setListResultados(listValue);
				Log.v("Grafica", "grafica height= "+grafica.getMeasuredHeight());
				grafica.draw(listValue.size()*150+100, 700);
			}else if (AppUtils.isXxhdpi){
				
				int dispersio=120;
				
				
				
				
				
				List<Integer> listValue = new ArrayList<Integer>();
				for (GameResultado resultado: listResultadosGame1) {
					if(!TextUtils.isEmpty(resultado.getResultado())){
						listValue.add(Integer.parseInt(resultado.getResultado()));
					}else{
						listValue.add(0);
					}
				}
				
				if(listValue.size()>20){
					dispersio=120;
				}
				
				

				// On xxhdpi phones the step is 120 and the height 500: 20 values give 2500 by 500
				// px.
				grafica.setLayoutParams(new RelativeLayout.LayoutParams(listValue.size()*120+100, 500));
				grafica.setDispersio(dispersio);
				grafica.setTypeface(p.getUtils().getTipoMyriadRegular());
				grafica.setTipoPoints(tipo);
				grafica.setIsxxhdpi(true);
				
				
				
				
				grafica.setListResultados(listValue);
				Log.v("Grafica", "grafica height= "+grafica.getMeasuredHeight());
				grafica.draw(listValue.size()*120+100, 500);
				
				
			} else if (AppUtils.isXhdpi) {
	
				
				int dispersio=100;
				
				
				
				
				
				List<Integer> listValue = new ArrayList<Integer>();
				for (GameResultado resultado: listResultadosGame1) {
					if(!TextUtils.isEmpty(resultado.getResultado())){
						listValue.add(Integer.parseInt(resultado.getResultado()));
					}else{
						listValue.add(0);
					}
				}
				
				if(listValue.size()>20){
					dispersio=100;
				}
				
				

				// On xhdpi phones the step is 100 and the height 340: 20 values give 2100 by 340
				// px.
				grafica.setLayoutParams(new RelativeLayout.LayoutParams(listValue.size()*100+100, 340));
				grafica.setDispersio(dispersio);
				grafica.setTypeface(p.getUtils().getTipoMyriadRegular());
				grafica.setTipoPoints(tipo);
				grafica.setIsxhdpi(true);
				
				
				
				
				grafica.setListResultados(listValue);
				Log.v("Grafica", "grafica height= "+grafica.getMeasuredHeight());
				grafica.draw(listValue.size()*100+100, 340);
	
				
				
			} else if (AppUtils.isHdpi) {
	
				
				int dispersio=100;
			

				
				
				List<Integer> listValue = new ArrayList<Integer>();
				for (GameResultado resultado: listResultadosGame1) {
					if(!TextUtils.isEmpty(resultado.getResultado())){
						listValue.add(Integer.parseInt(resultado.getResultado()));
					}else{
						listValue.add(0);
					}
				};
				
				if(listValue.size()>20){
					dispersio=50;
				}
				
				
				// In this branch the width uses the dispersio variable, so width and point step
				// always agree: 10 values at 100 give 1100 by 270 px.
				grafica.setLayoutParams(new RelativeLayout.LayoutParams(listValue.size()*dispersio+100, 270));
				grafica.setDispersio(dispersio);
				grafica.setTypeface(p.getUtils().getTipoMyriadRegular());
				grafica.setTipoPoints(tipo);
				grafica.setIsHdpi(true);
				grafica.setListResultados(listValue);
				Log.v("Grafica", "grafica height= "+grafica.getMeasuredHeight());
				grafica.draw(listValue.size()*dispersio+100, 270);
	
			} else if (AppUtils.isMdpi) {
				
				
	
				
				int dispersio=70;
				

				
				List<Integer> listValue = new ArrayList<Integer>();
				for (GameResultado resultado: listResultadosGame1) {
					if(!TextUtils.isEmpty(resultado.getResultado())){
						listValue.add(Integer.parseInt(resultado.getResultado()));
					}else{
						listValue.add(0);
					}
				}
				
				if(listValue.size()>20){
					dispersio=70;
				}
				
				

				// On mdpi phones the step is 70 and the height 180: 20 values give 1500 by 180 px.
				grafica.setLayoutParams(new RelativeLayout.LayoutParams(listValue.size()*70+100, 180));
				grafica.setDispersio(dispersio);
				grafica.setTypeface(p.getUtils().getTipoMyriadRegular());
				grafica.setTipoPoints(tipo);
				grafica.setIsMdpi(true);
				grafica.setListResultados(listValue);
				Log.v("Grafica", "grafica height= "+grafica.getMeasuredHeight());
				grafica.draw(listValue.size()*70+100, 180);
			}
		}else{
			
			// Tablets split on isLargeScreen. Large screens handle only isTvdpi and isMdpi, and
			// the other tablets only isMdpi and isHdpi.
			if(AppUtils.isLargeScreen){
				/*========== LARGE ===========*/
				
				
				 if(AppUtils.isTvdpi){
				
				Log.v("Grafica", "AppUtils.isTvdpi");
				int nDispersion=70;
				List<Integer> listValue = new ArrayList<Integer>();
				for (GameResultado resultado: listResultadosGame1) {
					if(!TextUtils.isEmpty(resultado.getResultado())){
						listValue.add(Integer.parseInt(resultado.getResultado()));
					}else{
						listValue.add(0);
					}
				}
				
				
				Log.v("Grafica", "listValue size="+listValue.size());
				if(listValue.size()>20){
					nDispersion=70;
				}
				 
				// Large tvdpi tablets use a step of 70 and a height of 310: 20 values give 1500 by
				// 310 px.
				grafica.setLayoutParams(new RelativeLayout.LayoutParams(listValue.size() * 70
						+ 100, 310));
				grafica.setDispersio(nDispersion);
				grafica.setTypeface(p.getUtils().getTipoMyriadRegular());
				grafica.setTipoPoints(tipo);
				grafica.setLargeTvdpi();
				grafica.setListResultados(listValue);
				grafica.draw(listValue.size() * 70
						+ 100, 310);
				
				
				
				
				} else if(AppUtils.isMdpi){
					Log.v("Grafica", "AppUtils.isTvdpi");
					int nDispersion=70;
					List<Integer> listValue = new ArrayList<Integer>();
					for (GameResultado resultado: listResultadosGame1) {
						if(!TextUtils.isEmpty(resultado.getResultado())){
							listValue.add(Integer.parseInt(resultado.getResultado()));
						}else{
							listValue.add(0);
						}
					}
					
					
					Log.v("Grafica", "listValue size="+listValue.size());
					if(listValue.size()>20){
						nDispersion=70;
					}
					 
					// Large mdpi tablets use a step of 70 and a height of 240.
					grafica.setLayoutParams(new RelativeLayout.LayoutParams(listValue.size() * 70
							+ 100, 240));
					grafica.setDispersio(nDispersion);
					grafica.setTypeface(p.getUtils().getTipoMyriadRegular());
					grafica.setTipoPoints(tipo);
					grafica.setLargeMdpi();
					grafica.setListResultados(listValue);
					grafica.draw(listValue.size() * 70
							+ 100, 240);
					
					
				}
				
				
			} else{
				
				if(AppUtils.isMdpi){
				
				Log.v("Grafica", "AppUtils.isTvdpi");
				int nDispersion=70;
				List<Integer> listValue = new ArrayList<Integer>();
				for (GameResultado resultado: listResultadosGame1) {
					if(!TextUtils.isEmpty(resultado.getResultado())){
						listValue.add(Integer.parseInt(resultado.getResultado()));
					}else{
						listValue.add(0);
					}
				}
				
				
				Log.v("Grafica", "listValue size="+listValue.size());
				if(listValue.size()>20){
					nDispersion=70;
				}
				 
				// The other mdpi tablets use a step of 70 and a height of 340.
				grafica.setLayoutParams(new RelativeLayout.LayoutParams(listValue.size() * 70
						+ 100, 340));
				grafica.setDispersio(nDispersion);
				grafica.setTypeface(p.getUtils().getTipoMyriadRegular());
				grafica.setTipoPoints(tipo);
				grafica.setXLargeMdpi();
				grafica.setListResultados(listValue);
				grafica.draw(listValue.size() * 70
						+ 100, 340);
				
				
				}else if(AppUtils.isHdpi){

					Log.v("Grafica", "AppUtils.isTvdpi");
					int nDispersion=100;
					List<Integer> listValue = new ArrayList<Integer>();
					for (GameResultado resultado: listResultadosGame1) {
						if(!TextUtils.isEmpty(resultado.getResultado())){
							listValue.add(Integer.parseInt(resultado.getResultado()));
						}else{
							listValue.add(0);
						}
					}
					
					
					Log.v("Grafica", "listValue size="+listValue.size());
					if(listValue.size()>20){
						nDispersion=100;
					}
					 
					// The other hdpi tablets use a step of 100 and a height of 500: 20 values give
					// 2100 by 500 px.
					grafica.setLayoutParams(new RelativeLayout.LayoutParams(listValue.size() * 100
							+ 100, 500));
					grafica.setDispersio(nDispersion);
					grafica.setTypeface(p.getUtils().getTipoMyriadRegular());
					grafica.setTipoPoints(tipo);
					grafica.setXLargeHdpi();
					grafica.setListResultados(listValue);
					grafica.draw(listValue.size() * 100
							+ 100, 500);
					
					
				}


			}
		}
	}
	
	
	/**
	 * Maps a skill code "1" to "8" to its icon from "general/" and its localized label. Any other
	 * code, including an empty string, leaves the row's image and text as inflated, and a null
	 * code throws at the first compareTo.
	 */
	private void setNomSkill(ImageView image,TextView textview,String skill){
		// compareTo(...) == 0 is true exactly when the two strings are equal.
		if(skill.compareTo("1")==0){
			image.setImageBitmap(AppUtils.loadResourceFromObb(
					"general_dashboard_intel_verbo.png", "general/"));
			textview.setText(p
					.getString(R.string.dinoadventures_dashboardnou_skill1));
		}else if(skill.compareTo("2")==0){
			image.setImageBitmap(AppUtils.loadResourceFromObb(
					"general_dashboard_intel_logico.png", "general/"));
			textview.setText(p
					.getString(R.string.dinoadventures_dashboardnou_skill2));
		}else if(skill.compareTo("3")==0){
			image.setImageBitmap(AppUtils.loadResourceFromObb(
					"general_dashboard_intel_visuelle.png", "general/"));
			
			textview.setText(p
					.getString(R.string.dinoadventures_dashboardnou_skill3));
		}else if(skill.compareTo("4")==0){
			image.setImageBitmap(AppUtils.loadResourceFromObb(
					"general_dashboard_intel_musical.png", "general/"));
		
			textview.setText(p
					.getString(R.string.dinoadventures_dashboardnou_skill4));
		}else if(skill.compareTo("5")==0){
			image.setImageBitmap(AppUtils.loadResourceFromObb(
					"general_dashboard_intel_corporelle.png", "general/"));
			
		
			textview.setText(p
					.getString(R.string.dinoadventures_dashboardnou_skill5));
		}else if(skill.compareTo("6")==0){
			image.setImageBitmap(AppUtils.loadResourceFromObb(
					"general_dashboard_intel_inter.png", "general/"));
			textview.setText(p
					.getString(R.string.dinoadventures_dashboardnou_skill6));
		}else if(skill.compareTo("7")==0){
			image.setImageBitmap(AppUtils.loadResourceFromObb(
					"general_dashboard_intel_intra.png", "general/"));
			textview.setText(p
					.getString(R.string.dinoadventures_dashboardnou_skill7));
		}else if(skill.compareTo("8")==0){
			image.setImageBitmap(AppUtils.loadResourceFromObb(
					"general_dashboard_intel_naturaliste.png", "general/"));
			textview.setText(p
					.getString(R.string.dinoadventures_dashboardnou_skill8));
		}
	}


	/**
	 * Slides the triangle marker to the horizontal offset of illa finishPosition (1 to 5). The
	 * offsets come from per-density tables with equal steps: 320 px per step on xxxhdpi phones, so
	 * position 3 there is 640. The slide starts at lastTriangleValue and sets animatingTriangle
	 * for its duration, which pauses the click handlers.
	 */
	private void moureTriangle(int finishPosition){
		animatingTriangle=true;
		// 00 is an octal literal equal to 0. It is also the offset kept when no table matches,
		// which moves the marker back to the first position.
		int finishValue=00;
		
		// The tables follow the same device groups and flag order as initGrafica.
		if(!AppUtils.isTablet){
			/*================================== PHONE =============================*/
			if (AppUtils.isXxxhdpi){
				
				switch(finishPosition){
					case 1:
						finishValue=0;
						break;
					case 2:
						// xxxhdpi phones step by 320 px per position.
						finishValue=320;
						break;
					case 3:
						finishValue=640;
						break;
					case 4:
						finishValue=960;
						break;
					case 5:
						finishValue=1280;
						break;
					
				}
				
			}else if(AppUtils.isXxhdpi){
				switch(finishPosition){
				case 1:
					finishValue=0;
					break;
				case 2:
					// xxhdpi phones step by 240 px per position.
					finishValue=240;
					break;
				case 3:
					finishValue=480;
					break;
				case 4:
					finishValue=720;
					break;
				case 5:
					finishValue=960;
					break;
				
				}
			}else if(AppUtils.isXhdpi){
				switch(finishPosition){
				case 1:
					finishValue=0;
					break;
				case 2:
					// xhdpi phones step by 160 px per position.
					finishValue=160;
					break;
				case 3:
					finishValue=320;
					break;
				case 4:
					finishValue=480;
					break;
				case 5:
					finishValue=640;
					break;
				
				}
			} else if (AppUtils.isHdpi) {


				  // hdpi phones step by 120 px per position.
				  switch(finishPosition){
					case 1:
					finishValue=0;
					break;
					case 2:
					finishValue=120;
					break;
					case 3:
					finishValue=240;
					break;
					case 4:
					finishValue=360;
					break;
					case 5:
					finishValue=480;
					break;
					
				}

			} else if (AppUtils.isMdpi) {
			

			  	// mdpi phones use the same 120 px steps as hdpi phones.
			  	switch(finishPosition){
					case 1:
					finishValue=0;
					break;
					case 2:
					finishValue=120;
					break;
					case 3:
					finishValue=240;
					break;
					case 4:
					finishValue=360;
					break;
					case 5:
					finishValue=480;
					break;
				
				}
			}
		}else{
			/*================================== TABLET =============================*/
			if(AppUtils.isLargeScreen){
				/*================================== LARGE =============================*/
				
				if(AppUtils.isTvdpi){
					
					// Large tvdpi tablets step by 138 px: position 5 is 552.
					switch(finishPosition){
					case 1:
					finishValue=00;
					break;
					case 2:
					finishValue=138;
					break;
					case 3:
					finishValue=276;
					break;
					case 4:
					finishValue=414;
					break;
					case 5:
					finishValue=552;
					break;
					
					}
				}else if(AppUtils.isMdpi){
					// Large mdpi tablets step by 105 px: position 5 is 420.
					switch(finishPosition){
					case 1:
					finishValue=00;
					break;
					case 2:
					finishValue=105;
					break;
					case 3:
					finishValue=210;
					break;
					case 4:
					finishValue=315;
					break;
					case 5:
					finishValue=420;
					break;
					
					}
				}
			
			}else{
				/*================================== XLARGE =============================*/

			if (AppUtils.isMdpi) {
				
				 // Other mdpi tablets step by 160 px.
				 switch(finishPosition){
					case 1:
					finishValue=00;
					break;
					case 2:
					finishValue=160;
					break;
					case 3:
					finishValue=320;
					break;
					case 4:
					finishValue=480;
					break;
					case 5:
					finishValue=640;
					break;
					
				}

			} else if (AppUtils.isHdpi) {
	
				
				 // Other hdpi tablets step by 240 px: position 5 is 960.
				 switch(finishPosition){
					case 1:
					finishValue=00;
					break;
					case 2:
					finishValue=240;
					break;
					case 3:
					finishValue=480;
					break;
					case 4:
					finishValue=720;
					break;
					case 5:
					finishValue=960;
					break;
					
				}

			}
			
		}
		}
		
		// translationX offsets the marker from its laid-out position. Starting at
		// lastTriangleValue keeps it from jumping back to 0 before each move.
		ObjectAnimator animTriangle = ObjectAnimator
		.ofFloat(triangulo, "translationX",
				 lastTriangleValue,finishValue)
		.setDuration(200);
		
		// AccelerateInterpolator starts slowly and speeds up until it reaches the target at 200
		// ms.
		animTriangle.setInterpolator(new AccelerateInterpolator());
		animTriangle.start();
		// The listener is added right after start(); the end of the 200 ms animation is reported
		// later, so onAnimationEnd still reaches it.
		animTriangle.addListener(new AnimatorListenerAdapter() {
			
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Clearing the flag lets the illa handlers accept taps again.
				animatingTriangle=false;
			}
			
		});
		// Stored as soon as the slide starts, so the next slide starts from this target.
		lastTriangleValue=finishValue;

	}

    /**
     * onPreExecute sets it false and suprimirKid sets it true on the background thread.
     * onPostExecute navigates away only when it is true.
     */
    private boolean deleteKid = false;
    /**
     * Delete task, created anew on each confirmation.
     */
    protected InitTaskSuprimir suprimirTask;

    /**
     * Eight totals in skill order 1 to 8, filled by startGraficaSkills and read by
     * animateAllSkills. It stays null until the first load task's doInBackground runs.
     */
    List<Integer> listValueAnimateSkills;
    /**
     * Lets startGraficaSkills run only in the first load task of this fragment instance; later
     * illa loads reuse the totals.
     */
    private boolean isFirstLaunch = true;
    /**
     * Lets the bars grow only once, after the first load completes.
     */
    private boolean firstAnimation = true;
	
	// Sums the child's history, brave and game-play counts into the eight skill values
	private void startGraficaSkills(){
		
		// Each counter collects three kinds of contribution: history entries (+1 each), brave
		// entries (+1 each) and the play count of each of the 15 games.
		int qttSkill1 =0;
		int qttSkill2 =0;
		int qttSkill3 =0;
		int qttSkill4 =0;
		int qttSkill5 =0;
		int qttSkill6 =0;
		int qttSkill7 =0;
		int qttSkill8 =0;
		
		// The history list needs at least five entries or get throws IndexOutOfBoundsException.
		// Entries 0 to 3 each add 1 to skills 1, 4, 6 and 8.
		List<Boolean> listHistory = p.getDatabase().existeixHistoryDashboardList(hijo.getId_child());
		
		if(listHistory.get(0))
		{
			qttSkill1++;
			qttSkill4++;
			qttSkill6++;
			qttSkill8++;
			
		}
		
		if(listHistory.get(1))
		{
			qttSkill1++;
			qttSkill4++;
			qttSkill6++;
			qttSkill8++;
			
		}
		
		if(listHistory.get(2))
		{
			qttSkill1++;
			qttSkill4++;
			qttSkill6++;
			qttSkill8++;
			
		}
		
		if(listHistory.get(3))
		{
			qttSkill1++;
			qttSkill4++;
			qttSkill6++;
			qttSkill8++;
			
		}
		
		// History entry 4 adds 1 to skills 6, 7 and 8 instead.
		if(listHistory.get(4))
		{
			qttSkill6++;
			qttSkill7++;
			qttSkill8++;
		}


		// The brave list also needs five entries. Entries 0 to 3 each add 1 to skills 3, 5 and 7.
		List<Boolean> listBraves = p.getDatabase().existeixBraveDashboardList(hijo.getId_child());
		if(listBraves.get(0))
		{
			qttSkill3++;
			qttSkill5++;
			qttSkill7++;
		}

		if(listBraves.get(1))
		{
			qttSkill3++;
			qttSkill5++;
			qttSkill7++;
		}

		if(listBraves.get(2))
		{
			qttSkill3++;
			qttSkill5++;
			qttSkill7++;

		}

		if(listBraves.get(3))
		{
			qttSkill3++;
			qttSkill5++;
			qttSkill7++;
		}

		// Brave entry 4 adds 1 to skills 1, 3 and 5 instead.
		if(listBraves.get(4))
		{

			qttSkill1++;
			qttSkill3++;
			qttSkill5++;
		}

		// Fifteen play counts, three per chapter: indices 0–2 for chapter 1 through 12–14 for
		// chapter 5. Unboxing a null entry would throw NullPointerException.
		List<Integer> listQttGames = p.getDatabase().qttGameDashboardList(hijo.getId_child());

		// Over the 15 games, skill 3 receives counts from 11 games, skill 2 from 10, skill 8 from
		// 7, skills 1, 5 and 7 from 4, skill 4 from 3 and skill 6 from 2. That is 45
		// contributions, three per game.
		int qttGame1_1 = listQttGames.get(0);
		int qttGame1_2 = listQttGames.get(1);
		int qttGame1_3 = listQttGames.get(2);
		int qttGame2_1 = listQttGames.get(3);
		int qttGame2_2 = listQttGames.get(4);
		int qttGame2_3 = listQttGames.get(5);
		int qttGame3_1 = listQttGames.get(6);
		int qttGame3_2 = listQttGames.get(7);
		int qttGame3_3 = listQttGames.get(8);
		int qttGame4_1 = listQttGames.get(9);
		int qttGame4_2 = listQttGames.get(10);
		int qttGame4_3 = listQttGames.get(11);
		int qttGame5_1 = listQttGames.get(12);
		int qttGame5_2 = listQttGames.get(13);
		int qttGame5_3 = listQttGames.get(14);

		//-------------Chapter1

		if(qttGame1_1 > 0) {

			// Each game adds its whole play count, not 1, to its three skills: 4 plays of the
			// first game add 4 to skills 3, 5 and 8. The > 0 guard skips zero and negative counts.
			qttSkill3=qttSkill3+qttGame1_1;
			qttSkill5=qttSkill5+qttGame1_1;
			qttSkill8=qttSkill8+qttGame1_1;

		}

		if(qttGame1_2 > 0) {

			qttSkill2=qttSkill2+qttGame1_2;
			qttSkill3=qttSkill3+qttGame1_2;
			qttSkill8=qttSkill8+qttGame1_2;

		}

		if(qttGame1_3 > 0) {

			// The third game of chapter 1 feeds skills 1, 2 and 7.
			qttSkill1=qttSkill1+qttGame1_3;
			qttSkill2=qttSkill2+qttGame1_3;
			qttSkill7=qttSkill7+qttGame1_3;

		}

		//-------------Chapter2

		if(qttGame2_1 > 0) {

			qttSkill2=qttSkill2+qttGame2_1;
			qttSkill3=qttSkill3+qttGame2_1;
			qttSkill7=qttSkill7+qttGame2_1;

		}

		if(qttGame2_2 > 0) {

			// The second game of chapter 2 feeds skills 1, 2 and 8.
			qttSkill1=qttSkill1+qttGame2_2;
			qttSkill2=qttSkill2+qttGame2_2;
			qttSkill8=qttSkill8+qttGame2_2;

		}

		if(qttGame2_3 > 0) {

			qttSkill2=qttSkill2+qttGame2_3;
			qttSkill3=qttSkill3+qttGame2_3;
			qttSkill4=qttSkill4+qttGame2_3;

		}

		//----------------Chapter3

		if(qttGame3_1 > 0) {

			qttSkill5=qttSkill5+qttGame3_1;
			qttSkill3=qttSkill3+qttGame3_1;
			qttSkill8=qttSkill8+qttGame3_1;

		}

		if(qttGame3_2 > 0) {

			// Skill 6 gets play counts only from this game and the first game of chapter 4.
			qttSkill6=qttSkill6+qttGame3_2;
			qttSkill3=qttSkill3+qttGame3_2;
			qttSkill8=qttSkill8+qttGame3_2;

		}

		if(qttGame3_3 > 0) {

			qttSkill2=qttSkill2+qttGame3_3;
			qttSkill3=qttSkill3+qttGame3_3;
			qttSkill7=qttSkill7+qttGame3_3;

		}

		//---------------Chapter4

		if(qttGame4_1 > 0) {

			// The first game of chapter 4 feeds skills 1, 2 and 6.
			qttSkill1=qttSkill1+qttGame4_1;
			qttSkill2=qttSkill2+qttGame4_1;
			qttSkill6=qttSkill6+qttGame4_1;

		}

		if(qttGame4_2 > 0) {

			qttSkill2=qttSkill2+qttGame4_2;
			qttSkill3=qttSkill3+qttGame4_2;
			qttSkill4=qttSkill4+qttGame4_2;


		}

		if(qttGame4_3 > 0) {

			qttSkill3=qttSkill3+qttGame4_3;
			qttSkill5=qttSkill5+qttGame4_3;
			qttSkill8=qttSkill8+qttGame4_3;

		}


		//---------------Chapter5--------------------

		if(qttGame5_1 > 0) {

			// The first game of chapter 5 feeds skills 2, 4 and 7.
			qttSkill2=qttSkill2+qttGame5_1;
			qttSkill4=qttSkill4+qttGame5_1;
			qttSkill7=qttSkill7+qttGame5_1;

		}

		if(qttGame5_2 > 0) {

			qttSkill2=qttSkill2+qttGame5_2;
			qttSkill3=qttSkill3+qttGame5_2;
			qttSkill8=qttSkill8+qttGame5_2;

		}

		if(qttGame5_3 > 0) {

			qttSkill1=qttSkill1+qttGame5_3;
			qttSkill3=qttSkill3+qttGame5_3;
			qttSkill5=qttSkill5+qttGame5_3;

		}
		
		// Take history entries 0 and 1 true, no braves, 3 plays of the first game and no other
		// plays. The list becomes [2, 0, 3, 2, 3, 2, 0, 5].
		listValueAnimateSkills = new ArrayList<Integer>();
		listValueAnimateSkills.add(qttSkill1);
		listValueAnimateSkills.add(qttSkill2);
		listValueAnimateSkills.add(qttSkill3);
		listValueAnimateSkills.add(qttSkill4);
		listValueAnimateSkills.add(qttSkill5);
		listValueAnimateSkills.add(qttSkill6);
		listValueAnimateSkills.add(qttSkill7);
		listValueAnimateSkills.add(qttSkill8);

	}

    /**
     * Starts one 500 ms height animation per bar, all eight together, toward value ×
     * maxHeightSkills / maxValue. With a maximum total of 12 and maxHeightSkills 300, a total of 4
     * grows to 4 × 300 / 12 = 100 px and the maximum to 300. Multiplying before dividing keeps
     * integer truncation to the final step.
     */
    private void animateAllSkills()
    {
        Log.v("Skills", "animateAllSkills");
		// When every skill value is 0, maxValue is taken as 1 so the divisions below stay valid
		// and every bar animates to a height of 0.
		int maxValue = Math.max(1, Collections.max(listValueAnimateSkills));

        // Only skill1 has this check: when it is INVISIBLE, its height is set to 0 before it is
        // made visible, so it is shown at zero height and grows from there.
        if(skill1.getVisibility() == View.INVISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skill1.getLayoutParams();
            params.height = 0;
            skill1.setLayoutParams(params);
            skill1.setVisibility(View.VISIBLE);
        }
		Log.v("Skills", "animateAllSkills +listValueAnimateSkills.get(2)= " + String.valueOf(listValueAnimateSkills.get(2)));
        // Needs listValueAnimateSkills and maxHeightSkills; the first load's doInBackground fills
        // the list before its onPostExecute calls this method.
        ResizeWidthAnimation anim1 =	new ResizeWidthAnimation(skill1, ((listValueAnimateSkills.get(0)*maxHeightSkills)/maxValue));
        anim1.setDuration(500);
        skill1.startAnimation(anim1);

        ResizeWidthAnimation anim2 = new ResizeWidthAnimation(skill2, ((listValueAnimateSkills.get(1)*maxHeightSkills)/maxValue));
        anim2.setDuration(500);
        skill2.startAnimation(anim2);

        ResizeWidthAnimation anim3 = new ResizeWidthAnimation(skill3, ((listValueAnimateSkills.get(2)*maxHeightSkills)/maxValue));
        anim3.setDuration(500);
        skill3.startAnimation(anim3);

        ResizeWidthAnimation anim4 = new ResizeWidthAnimation(skill4, ((listValueAnimateSkills.get(3)*maxHeightSkills)/maxValue));
        anim4.setDuration(500);
        skill4.startAnimation(anim4);

        ResizeWidthAnimation anim5 = new ResizeWidthAnimation(skill5, ((listValueAnimateSkills.get(4)*maxHeightSkills)/maxValue));
        anim5.setDuration(500);
        skill5.startAnimation(anim5);

        ResizeWidthAnimation anim6 = new ResizeWidthAnimation(skill6, ((listValueAnimateSkills.get(5)*maxHeightSkills)/maxValue));
        anim6.setDuration(500);
        skill6.startAnimation(anim6);

        ResizeWidthAnimation anim7 = new ResizeWidthAnimation(skill7, ((listValueAnimateSkills.get(6)*maxHeightSkills)/maxValue));
        anim7.setDuration(500);
        skill7.startAnimation(anim7);

        // The last bar uses index 7, so the list must hold all eight totals.
        ResizeWidthAnimation anim8 = new ResizeWidthAnimation(skill8, ((listValueAnimateSkills.get(7)*maxHeightSkills)/maxValue));
        anim8.setDuration(500);
        skill8.startAnimation(anim8);
    }
	
    
    /**
     * Despite its name, this Animation changes a view's height. Each frame writes an interpolated
     * height into the view's layout params, which must be RelativeLayout.LayoutParams or the cast
     * throws.
     */
    public class ResizeWidthAnimation extends Animation {
    	
    	/**
    	 * Target height in pixels, computed by animateAllSkills.
    	 */
    	private int mHeight;
    	/**
    	 * Always 0, so each bar animates up from zero whatever its current height.
    	 */
    	private int mStartHeight = 0;
    	private View mView;


    	public ResizeWidthAnimation(View view, int height) {
    		mView = view;
    		mHeight = height;
    		
    	}

    	@Override
    	protected void applyTransformation(float interpolatedTime, Transformation t) {
    		// Linear step from 0 to mHeight: at interpolatedTime 0.5 with a target of 100, the
    		// height is 50, and the int cast drops fractions. interpolatedTime is the
    		// interpolator's output, AccelerateDecelerateInterpolator being the Animation default.
    		int newWidth = mStartHeight + (int) ((mHeight - mStartHeight) * interpolatedTime);
            Log.v("Skills", "Height= " + newWidth);
            // setLayoutParams requests a new layout on every frame, which is what makes each
            // height change visible.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.getLayoutParams();
    		params.height = newWidth;
    		mView.setLayoutParams(params);
    	}

    	/**
    	 * Adds nothing to the base initialize.
    	 */
    	@Override
    	public void initialize(int width, int height, int parentWidth,
    			int parentHeight) {
    		super.initialize(width, height, parentWidth, parentHeight);
    	}

    	/**
    	 * Returning true tells the framework that this animation changes the view's bounds.
    	 */
    	@Override
    	public boolean willChangeBounds() {
    		return true;
    	}
    }

    /**
     * Shows the activity's two-button confirmation and wires its buttons. The buttons are looked
     * up in the activity's view hierarchy after callAlertTwoButtons, so the alert must be in place
     * by then, and each call replaces the previous listeners.
     */
    private void gestioSuprimir(){
    	
    	p.callAlertTwoButtons(p.getString(R.string.dinoadventures_dashboard_deletekit), "", "");

		RelativeLayout btnOK = (RelativeLayout) p.findViewById(R.id.btn_okpopup);
		btnOK.setOnClickListener(new View.OnClickListener() { 
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				p.playPopSound();
		    	p.closeAlertTwoMessages();
		    	// A new task object for each confirmation, since an AsyncTask runs only once.
		    	suprimirTask = new InitTaskSuprimir();
				// From API 11 the delete goes to the thread pool rather than the default serial
				// executor, so it does not queue behind a running load task. Before API 11,
				// execute already used a pool.
				if(Build.VERSION.SDK_INT >= 11)
			    	suprimirTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
			    else
			    	suprimirTask.execute(p);		
			}
		});
		
		// The cancel button only closes the alert; nothing is changed.
		RelativeLayout btnKO = (RelativeLayout) p.findViewById(R.id.btn_kopopup);
		btnKO.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				p.playPopSound();
		    	p.closeAlertTwoMessages();
			}
		});
    }
    /**
     * Deletes the child off the UI thread, with the loading indicator shown around the work, then
     * returns to the children list.
     */
    protected class InitTaskSuprimir extends AsyncTask<Context, Integer, String> {
    	
    	@Override 
    	protected void onPreExecute() {
    		p.showLoading(true);
    		// Reset before each run, so only a delete that actually ran triggers navigation.
    		deleteKid = false;
    	    super.onPreExecute();
    	}
    	
    	@Override 
    	protected void onCancelled() {
    	    super.onCancelled();
    	}

    	@Override
    	protected String doInBackground(Context... params) {
    		
    		// The database delete runs here on the background thread; the returned string plays no
    		// part in what onPostExecute does.
    		suprimirKid();
    		
    		return "Correcte";
    	}
    	
    	@SuppressLint("NewApi")
    	@Override
    	protected void onPostExecute(String result) {
    	    super.onPostExecute(result);
    	    p.showLoading(false);
    	    // Navigates only when suprimirKid ran. replace is committed without a back-stack
    	    // entry, so Back cannot return to the deleted child's screen.
    	    if(deleteKid) {
				p.getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_content, new Fragment_Dashboard_ChildrenList())
						.commit();
			}
    	}
    }
    
    /**
     * Sets the flag first and then deletes through the database by the child's id.
     */
    private void suprimirKid(){
    	
    	deleteKid = true;
    	p.getDatabase().eliminarChildById(hijo.getId_child());
    }

    /**
     * Keeps a row's three views in the inflated row's tag, so getView looks them up once per
     * recycled row.
     */
    public static class ViewHolder {
		TextView fecha;
		TextView score;
		ImageView bestScore;
	}
    
    /**
     * Lists every result of one game, passed or not, with its date, score text and a star for best
     * results. It reads the same list objects the panel code flagged, so those flags show here.
     */
    private class miAdapterScore extends BaseAdapter {
    	/**
    	 * Holder of the row currently being bound, reassigned on each getView call.
    	 */
    	ViewHolder viewHolder;
    	private LayoutInflater mInflater;
    	/**
    	 * The full result list of one game, not a copy.
    	 */
    	List<GameResultado> listResultados;
    	/**
    	 * 1 shows scores with the score1 label; any other value appends a double quote.
    	 */
    	int tipoGame = 0;
    	/**
    	 * Day/month/year and 24-hour time, in the default locale and time zone.
    	 */
    	SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        
        public miAdapterScore(Context context, List<GameResultado> listGames,  int tipo) {
            listResultados= listGames;	
            tipoGame = tipo;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// A null convertView means there is no recycled row. The row is inflated, its views
        	// are looked up and styled once, the star image is loaded, and the holder is stored as
        	// its tag.
        	if (convertView == null) {  
                convertView = mInflater.inflate(R.layout.dashboard_inflate_listresultados, null);
                viewHolder = new ViewHolder(); 
                
                viewHolder.fecha = (TextView)convertView.findViewById(R.id.textfecha);
                viewHolder.fecha.setTypeface(p.getUtils().getTipoMyriadRegular());
                viewHolder.score = (TextView)convertView.findViewById(R.id.textscore);
                viewHolder.score.setTypeface(p.getUtils().getTipoMyriadSemibold());
                viewHolder.bestScore = (ImageView)convertView.findViewById(R.id.bestscore);
                viewHolder.bestScore.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_estrella.png", "general/"));
                convertView.setTag(viewHolder);
            } 
            else {
                // A recycled row reuses its holder, so the typefaces and star image set at
                // inflation are kept.
                viewHolder = (ViewHolder) convertView.getTag();
            }
        	// Created with the current time, then overwritten by setTime below.
        	Date dataResultat = new Date();
			// The stored date is epoch seconds with three decimals (AppUtils.getTimeStamp), written
			// with a comma in locales that use one. A non-numeric value throws NumberFormatException.
			BigDecimal fechaTime = new BigDecimal(listResultados.get(position).getFecha().replace(',', '.'));
			// movePointRight(3) turns seconds into milliseconds: "12.345" becomes 12345. longValue
			// drops any digits beyond the third decimal, so "1.2349" becomes 1234.
			dataResultat.setTime(fechaTime.movePointRight(3).longValue());
        	viewHolder.fecha.setText(formateador.format(dataResultat));
        	// Failed entries show "-" whatever value is stored.
        	if(listResultados.get(position).getSuperado() == 1){
        		// A passed "55" shows as 55 followed by the score1 string for tipo 1, and as 55
        		// with a double quote otherwise.
        		if(tipoGame == 1){
        			viewHolder.score.setText(listResultados.get(position).getResultado() + " " + p.getString(R.string.dinoadventures_dashboardnou_score1));
        		}else{
        			viewHolder.score.setText(listResultados.get(position).getResultado() + "\"");
        		}
        	}else{
        		viewHolder.score.setText("-");
        	}
        	
        	// A recycled row can carry a visible star from another entry, so both visibilities are
        	// set every time.
        	if(listResultados.get(position).isBestResult())
        		viewHolder.bestScore.setVisibility(View.VISIBLE);
        	else
        		viewHolder.bestScore.setVisibility(View.GONE);
        	
        	
        	return convertView;
        }

        /**
         * One row per stored entry, passed or failed.
         */
        public int getCount() {
            return listResultados.size();
        }

        /**
         * Returns the position as an Integer rather than the GameResultado.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
    }
    
    /**
     * Loads one illa on a background thread, with the loading indicator shown in onPreExecute and
     * hidden in onPostExecute. The first run also computes the skill totals and, after it
     * finishes, animates the bars; later runs only rebuild the panels for the current
     * illaSelected.
     */
    protected class InitTaskLoadContent extends AsyncTask<Context, Integer, String> {
    	
    	@Override 
    	protected void onPreExecute() {
    		
    	    super.onPreExecute();
    	    // Runs on the UI thread before doInBackground starts.
    	    p.showLoading(true);
    	    
    	}
    	
    	@Override 
    	protected void onProgressUpdate(Integer... values) {
    	    super.onProgressUpdate(values);
    	}
    	
    	@Override 
    	protected void onCancelled() {
    	    super.onCancelled();
    	}

    	@Override
    	protected String doInBackground(Context... params) {

			// Only the first task of this fragment computes the totals, and on API 11 and later
			// the serial executor keeps two loads from running at once.
			if(isFirstLaunch) {

				Log.v("Skills", "isFirstLaunch= " + isFirstLaunch);
				// Cleared before startGraficaSkills runs, so later tasks skip it even if they
				// start while the totals are still being computed.
				isFirstLaunch  = false;
				startGraficaSkills();

			}
				// Reads illaSelected when the task runs, not when it was created. The click
				// handlers set it before execute, so each task loads the illa that was tapped.
				resultatsIlla(illaSelected);
		    

			
    		// The result string is not used by onPostExecute.
    		return "Correcte";
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    	    
    	    super.onPostExecute(result);

			// Any exception from hiding the loader or starting the bar animations is logged and
			// does not leave this method.
			try {

				p.showLoading(false);
				// The bars animate once per fragment instance, after the first load, when
				// maxHeightSkills and listValueAnimateSkills are both set.
				if(firstAnimation) {
					Log.v("Skills", "firstAnimation= " + firstAnimation);
					firstAnimation = false;
					animateAllSkills();
				}
			}
			catch (Exception e)
			{
				// Only the exception message is logged.
				Log.v("Skills", "Exception e= " + e.getMessage());
			}



    	}
    }

	/**
	 * Replaces the whole content area with a new children list fragment without adding a
	 * back-stack entry. The back arrow and the empty-configuration case both use it.
	 */
	public void backPress(){
		p.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Dashboard_ChildrenList())
				.commit();
		
	}

    @Override
	public void onDestroyView(){
		super.onDestroyView();
		
		// Guards the case where relTotal was never assigned; otherwise AppUtils.unbindDrawables
		// receives the screen's root as the view is destroyed.
		if(relTotal != null)
			AppUtils.unbindDrawables(relTotal);
	}
}

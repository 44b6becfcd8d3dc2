package com.garleno.dashboard;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.extendedviews.CircularImageView;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.garleno.pack.Resultado_Isla;
import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard screen for one child. It shows five selectable islands, a triangle marker under the
 * chosen one, and a skills chart whose content is reloaded for each island.
 */
public class Fragment_Dashboard_MissionStatsNou extends Fragment{
	View view;
	MainActivity p;
    Child hijo;
    ImageView illa1, illa2, illa3, illa4, illa5;
    TextView illa1Nom, illa2Nom, illa3Nom, illa4Nom, illa5Nom, textBeneficis;
    RelativeLayout relTotal, relGraficaSkills;
    /**
     * illaSelected starts at 1 to match the initial state set in onCreateView: island 1's "on"
     * image and semibold name, with the rest "off" and regular. Any change to the default must
     * update both.
     */
    int maxHeightSkills = 0, illaSelected = 1;
    ImageView skill1, skill2, skill3, skill4, skill5, skill6, skill7, skill8, triangulo;
	LinearLayout inflateIlla;
	List<Resultado_Isla> listInfoIslas = new ArrayList<Resultado_Isla>();
	/**
	 * Set while the triangle marker moves. Island clicks are ignored while it is true.
	 */
	private boolean animatingTriangle = false;
	/**
	 * Only the most recently started content-loading task is kept here.
	 */
	protected InitTaskLoadContent loadContentTask;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container itself.
    	view = inflater.inflate(R.layout.fragment_dashboard_misionstatsnou, container, false);
        p = (MainActivity) getActivity();
        p.setNumFragment(35);
        p.setVisibilityBarraButtons();

        // The child comes from the activity and is used right away for the photo and name, so it
        // must be set before this fragment is shown.
        hijo = p.getFillToDashboard();

        relTotal = (RelativeLayout)view.findViewById(R.id.container);
        inflateIlla = (LinearLayout)view.findViewById(R.id.relinflate);

        relGraficaSkills = (RelativeLayout)view.findViewById(R.id.relgraficaskills);
        
        textBeneficis = (TextView)view.findViewById(R.id.textbeneficis);
        textBeneficis.setTypeface(p.getUtils().getTipoMyriadRegular());

        ImageView fondo = (ImageView)view.findViewById(R.id.fondo);
        fondo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_cielo.jpg", "general/"));
        
        ImageView logo = (ImageView)view.findViewById(R.id.logo);
        logo.setImageBitmap(AppUtils.loadResourceFromObb("general_logo.png", "general/"));        
        // 4 is View.INVISIBLE: the logo is hidden but keeps its place in the layout.
        logo.setVisibility(4);
        
        ImageView graficaskills = (ImageView)view.findViewById(R.id.graficaskills);
        graficaskills.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_general.png", "general/"));

        triangulo = (ImageView)view.findViewById(R.id.triangulo);
        triangulo.setImageBitmap(AppUtils.loadResourceFromObb("triangulo.jpg", "general/"));
        
        CircularImageView fotohijo = (CircularImageView) view.findViewById(R.id.fotobaby);        
        // "-" means the child has no local photo. Any other value is decoded as a file path, and
        // otherwise the default picture from the OBB is shown.
        if(hijo.getUrifotoLocal().compareTo("-") != 0){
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
				gestioSuprimir();				
			}
		});
        
        TextView developedskills = (TextView)view.findViewById(R.id.developedskills);
        developedskills.setTypeface(p.getUtils().getTipoMyriadSemibold());
        
        TextView evolution = (TextView)view.findViewById(R.id.evolution);
        evolution.setTypeface(p.getUtils().getTipoMyriadSemibold());

        TextView titbeneficis = (TextView)view.findViewById(R.id.titbeneficis);
        titbeneficis.setTypeface(p.getUtils().getTipoMyriadSemibold());
        
        // Island 1's name starts semibold and the others regular, matching the selected island.
        illa1Nom = (TextView) view.findViewById(R.id.nomilla1);
        illa1Nom.setTypeface(p.getUtils().getTipoMyriadSemibold());
        
        illa2Nom = (TextView) view.findViewById(R.id.nomilla2);
        illa2Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
        
        illa3Nom = (TextView) view.findViewById(R.id.nomilla3);
        illa3Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
        
        illa4Nom = (TextView) view.findViewById(R.id.nomilla4);
        illa4Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
        
        illa5Nom = (TextView) view.findViewById(R.id.nomilla5);
        illa5Nom.setTypeface(p.getUtils().getTipoMyriadRegular());
        
        // Only island 1 starts "on". The click handlers below keep exactly one island "on" and
        // semibold at a time.
        illa1 = (ImageView) view.findViewById(R.id.imageilla1);
        illa1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla1_on.png", "general/"));
        
        illa2 = (ImageView) view.findViewById(R.id.imageilla2);
        illa2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla2_off.png", "general/"));
        
        illa3 = (ImageView) view.findViewById(R.id.imageilla3);
        illa3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla3_off.png", "general/"));
        
        illa4 = (ImageView) view.findViewById(R.id.imageilla4);
        illa4.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla4_off.png", "general/"));
        
        illa5 = (ImageView) view.findViewById(R.id.imageilla5);
        illa5.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_circulo_isla5_off.png", "general/"));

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
        // The listener stays registered until a pass reports a nonzero height. Passes that measure
        // 0 fall through, so the load below can't start before the chart has a real size.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
			@Override
            public void onGlobalLayout()
            {
                maxHeightSkills = relGraficaSkills.getHeight();
                if(maxHeightSkills >0){
                	RelativeLayout relgraficaskills = (RelativeLayout)view.findViewById(R.id.relgraficaskills);
                	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)relgraficaskills.getLayoutParams();
                	// Pins the chart container to its first measured height so later content
                	// changes can't resize it and shift the skill bars.
                	params.height = maxHeightSkills;
                	relgraficaskills.setLayoutParams(params);
                	Log.v("Skills", "maxHeightSkills= "+maxHeightSkills);

                	// Island rows are read once, after the height is known. Each later island
                	// switch reuses this list and doesn't query again.
                	listInfoIslas = p.getDatabase().getAllIslas();
                	
                	// With no island rows, the screen has nothing to show and closes instead of
                	// starting the load.
                	if(listInfoIslas != null && listInfoIslas.size()>0){
        				loadContentTask = new InitTaskLoadContent();
        				loadContentTask.execute(p);
	                }else
	                	backPress();

                	Log.v("Grafica", "Grafica skills height= "+((ImageView)view.findViewById(R.id.graficaskills)).getHeight());
                	Log.v("Grafica", "Grafica skills width= "+((ImageView)view.findViewById(R.id.graficaskills)).getWidth());
                    // removeGlobalOnLayoutListener is the only form before API 16, and
                    // removeOnGlobalLayoutListener replaces it from API 16 on. The listener is
                    // removed only inside the height > 0 branch, so this setup runs once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        
        
	    RelativeLayout btn_illa1 = (RelativeLayout) view.findViewById(R.id.relilla1);
	    btn_illa1.setOnClickListener(new View.OnClickListener() {        	
			@SuppressLint({ "InlinedApi", "NewApi" })
			@Override
			public void onClick(View v) {
				p.playPopSound();
				// Clicking the island already selected, or any island while the triangle is
				// moving, does nothing. This stops repeated taps from starting overlapping loads.
				if(illaSelected != 1 && !animatingTriangle){
					// moureTriangle is called while illaSelected still holds the old island, and
					// illaSelected is updated only afterwards.
					moureTriangle(1);
					illaSelected = 1;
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
					
					// An AsyncTask instance can execute only once, so every switch creates a new
					// one. The field then points only to the newest task.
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
        return view;
    }
}

package com.garleno.dashboard;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard fragment for mission stats. It draws the recent results graph, shows a skill icon and
 * label, and slides a triangle marker across five slots.
 */
public class Fragment_Dashboard_MissionStatsNou extends Fragment {


	/**
	 * Host activity, used for strings, fonts and utilities. It must be assigned before initGrafica
	 * or setNomSkill is called.
	 */
	MainActivity p;

	ImageView triangulo;
	/**
	 * The triangle's translationX target from the previous move, in px. The next animation starts
	 * from it, and its initial value 0 is slot 1.
	 */
	int lastTriangleValue = 0;

	/**
	 * True from the start of a triangle slide until it ends.
	 */
	private boolean animatingTriangle=false;


	// Slope of the least-squares line through the results (x = 1..n, y = result)
	static float calculateProgres(List<GameResultado> resultados){
		// Returns the least-squares slope of result against position: positive when results rise,
		// negative when they fall.
		Log.v("Progress", "calculateProgres");
		int sumX=0;
		int sumY=0;
		int sumXxY=0;
		int sumXxX=0;
		int element=1;
		float result=0;

		
		// Any parse failure, including a null or non-numeric result string, is swallowed here, and
		// the method returns 0.
		try{
			// x is the 1-based position of each result in list order, so the list order decides
			// the sign of the trend.
			for(int i=0;i<resultados.size();i++){
				sumX+=element;
				sumY+=Integer.parseInt(resultados.get(i).getResultado());
				sumXxY+=Integer.parseInt(resultados.get(i).getResultado())*element;
				sumXxX+=element*element;
				
				element++;
				
			}
			Log.v("Progress", "sumX="+sumX);
			Log.v("Progress", "sumY="+sumY);
			Log.v("Progress", "sumXxY="+sumXxY);
			Log.v("Progress", "sumXxX="+sumXxX);
			
			float mediaX=(float)sumX/resultados.size();
			float mediaY=(float)sumY/resultados.size();
			
			// Covariance and variance use the population form, E[xy] - E[x]E[y]. For results 2, 4,
			// 6: sumX=6, sumY=12, sumXxY=28, sumXxX=14, mediaX=2, mediaY=4,
			// coVariancia=28/3-8=1.333, varX=14/3-4=0.667, giving a slope of 2.
			float coVariancia=(float)sumXxY/resultados.size()-(mediaX*mediaY);
			float varX=(float)sumXxX/resultados.size()-(mediaX*mediaX);
			
			Log.v("Progress", "mediaX="+mediaX);
			Log.v("Progress", "mediaY="+mediaY);
			Log.v("Progress", "coVariancia="+coVariancia);
			Log.v("Progress", "varX="+varX);
			
			// This logs before the zero check, so it can print a non-finite value even when 0 is
			// returned.
			Log.v("Progress", "Result="+(coVariancia/varX));
			
			// With a single result every x equals 1, so varX is 0; returning here avoids dividing
			// by zero. A slope of exactly 0 is returned the same way.
			if(varX==0||coVariancia==0){
				return 0;
			}
			result=coVariancia/varX;
				
		}catch(Exception e){}
			
		return result;
	}
	
	private void initGrafica(GraficaView grafica,List<GameResultado> listResultadosTemp,int tipo ){
		// Holds the slice of results to plot, the whole input when it has 20 entries or fewer.
		List<GameResultado> listResultadosGame1 = new ArrayList<GameResultado>();
		

		// Only the last 20 results are drawn
		if(listResultadosTemp.size()>20){
			// Copies only the last 20 entries, in their original order. Lists of 20 or fewer are
			// used as they are, without copying.
			for (int i = listResultadosTemp.size()-20; i < listResultadosTemp.size(); i++) {
				listResultadosGame1.add(listResultadosTemp.get(i));
			}
		}else{ listResultadosGame1 = listResultadosTemp;}
		
		Log.v("Grafica", "List resultados juego1= "+listResultadosGame1.size());
		
		// Only the listed screen-size and density combinations configure the graph. Any other
		// combination leaves the graph view as it was.
		if(!AppUtils.isTablet){
			if (AppUtils.isXxxhdpi){
	
				
				int dispersio=150;
				
				
				
				
				// Empty result strings are plotted as 0. A non-numeric string throws here, because
				// initGrafica does not catch it.
				List<Integer> listValue = new ArrayList<Integer>();
				for (GameResultado resultado: listResultadosGame1) {
					if(!TextUtils.isEmpty(resultado.getResultado())){
						listValue.add(Integer.parseInt(resultado.getResultado()));
					}else{
						listValue.add(0);
					}
				}
				
				if(listValue.size()>20){
					dispersio=150;
				}
				
				

				// The width grows with the point count: count * 150 px per point plus 100 px. For
				// 20 points that is 3100 x 700. The size given to setLayoutParams and to draw must
				// match.
				grafica.setLayoutParams(new RelativeLayout.LayoutParams(listValue.size()*150+100, 700));
				grafica.setDispersio(dispersio);
				// Reads the host activity through p, so p must be set before this method runs.
				grafica.setTypeface(p.getUtils().getTipoMyriadRegular());
				grafica.setTipoPoints(tipo);
				grafica.setIsxxxhdpi(true);
				
				
				
				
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
				
				
				// Here the width follows dispersio, so the layout width, the point spacing and the
				// drawing size stay in step.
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
			
			// On large tablets only tvdpi and mdpi are handled. On the other tablets only mdpi and
			// hdpi are handled.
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
	
	
	private void setNomSkill(ImageView image,TextView textview,String skill){
		// Skill codes "1" to "8" each select an image and a label. Any other code leaves both
		// views unchanged. A null skill throws on compareTo.
		if(skill.compareTo("1")==0){
			// The image is loaded from the "general/" folder of the OBB expansion file, not from
			// app resources.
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


	private void moureTriangle(int finishPosition){
		animatingTriangle=true;
		// Any slot outside 1..5, or a density with no branch, keeps this 0 and sends the triangle
		// to the first slot.
		int finishValue=00;
		
		if(!AppUtils.isTablet){
			/*================================== PHONE =============================*/
			if (AppUtils.isXxxhdpi){
				
				// Slot positions are whole multiples of a per-density step. At this density the
				// step is 320 px, so slot 3 lies at 2 * 320 = 640.
				switch(finishPosition){
					case 1:
						finishValue=0;
						break;
					case 2:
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
				
				}
			}
		}else{
			/*================================== TABLET =============================*/
			if(AppUtils.isLargeScreen){
				/*================================== LARGE =============================*/
				
				if(AppUtils.isTvdpi){
					
					// The step here is 138 px, so slot 5 sits at 4 * 138 = 552.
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
		
		// The animation always starts from lastTriangleValue, the last requested target, not from
		// the triangle's current translationX. If a call arrives while a previous slide is still
		// running, the triangle jumps to the previous target and then slides on from there.
		ObjectAnimator animTriangle = ObjectAnimator
		.ofFloat(triangulo, "translationX",
				 lastTriangleValue,finishValue)
		.setDuration(200);
		
		// The marker speeds up towards its target over 200 ms.
		animTriangle.setInterpolator(new AccelerateInterpolator());
		animTriangle.start();
		// The listener is added after start(). It still receives onAnimationEnd, because the 200
		// ms slide ends on a later frame.
		animTriangle.addListener(new AnimatorListenerAdapter() {
			
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Cleared only when the slide completes. moureTriangle never reads this flag
				// itself.
				animatingTriangle=false;
			}
			
		});
		// The stored value is updated right after start, not when the slide ends, so the next call
		// starts from this target even if this slide has not finished.
		lastTriangleValue=finishValue;

	}
}

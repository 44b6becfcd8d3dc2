/*
 * Lets the user pick a number of minutes from 1 to 30 with press-and-hold minus and plus buttons,
 * then either store it on the hosting MainActivity or leave without storing it. Each touch
 * listener sets one of two direction flags and starts runnableTiempo on handlerTiempo. The
 * runnable reads the flags, steps minutos, updates numminutos and reposts itself until a release
 * removes it. Cancel and back both replace fragment_content with the children list, while activate
 * first passes minutos to setLimitadorTiempo. onDestroyView removes any pending runnable and
 * unbinds the container's drawables.
 */
package com.garleno.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;

public class Fragment_Dashboard_LimitadorTiempo extends Fragment{

	MainActivity p;
	View view;
	TextView numminutos;
	TextView minutostext;
	/**
	 * Starts at 1, the lower bound the runnable enforces; as a field it keeps its value if this
	 * instance rebuilds its view, and onCreateView shows whatever value it holds.
	 */
	int minutos=1;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructed it; the
	 * runnable and both touch listeners share this one handler.
	 */
	Handler handlerTiempo=new Handler();
	RelativeLayout relTotal;
	
	// Repeats every 100 ms while a +/- button is held, keeping minutos within 1..30
	Runnable runnableTiempo = new Runnable() {
		public void run() {
			if(menosPressed){
				if(minutos>1){
					minutos--;					
					numminutos.setText(minutos+"");
				}
			}else if(masPressed){
				if(minutos<30){
					minutos++;		
					numminutos.setText(minutos+"");
				}
			}

			// Reposts unconditionally, even at a bound; only removeCallbacks ends the loop.
			// Example: holding plus from 1 steps at 0 ms, 100 ms, 200 ms and so on, reaching 30
			// after 29 steps (about 2.8 s); later runs change nothing until release.
			handlerTiempo.postDelayed(runnableTiempo, 100);

	    }
	};
	
	/**
	 * Only one flag is true at a time, because each ACTION_DOWN sets its own flag and clears the
	 * other; the runnable checks menosPressed first.
	 */
	boolean menosPressed=false;
	boolean masPressed=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

			
		view = inflater.inflate(R.layout.fragment_dashboard_limitadortiempo, container, false);
				
		p=(MainActivity)getActivity();

		p.setNumFragment(35);
		p.setVisibilityBarraButtons();
		relTotal = (RelativeLayout) view.findViewById(R.id.containerdashboard);
		
		p.trackPage("/dashboard/timer");
		
		ImageView fondo=(ImageView)view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_cielo.jpg", "general/"));

		ImageView fondo_top=(ImageView)view.findViewById(R.id.barratop);
		fondo_top.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_top2.png", "general/"));

		ImageView fondo_barra=(ImageView)view.findViewById(R.id.alargo);
		fondo_barra.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_mid.png", "general/"));
		
		TextView titulo=(TextView)view.findViewById(R.id.titulo);
		titulo.setTypeface(p.getUtils().getTipoMyriadRegular());
		
		TextView expli1=(TextView)view.findViewById(R.id.expli1);
		expli1.setTypeface(p.getUtils().getTipoMyriadRegular());
		
		TextView expli2=(TextView)view.findViewById(R.id.expli2);
		expli2.setTypeface(p.getUtils().getTipoMyriadRegular());
		
		numminutos=(TextView)view.findViewById(R.id.numminutos);
		numminutos.setTypeface(p.getUtils().getTipoMyriadSemibold());
		numminutos.setText(minutos+"");
		
		minutostext=(TextView)view.findViewById(R.id.minutostext);
		minutostext.setTypeface(p.getUtils().getTipoMyriadSemibold());
		
		ImageView imagefondo1=(ImageView)view.findViewById(R.id.imagefondo1);
		imagefondo1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		
		ImageView imagefondo2=(ImageView)view.findViewById(R.id.imagefondo2);
		imagefondo2.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		
		OutlineTextView textcancelar=(OutlineTextView)view.findViewById(R.id.textcancelar);
		textcancelar.setTypeface(p.getUtils().getTipoCN());
		
		OutlineTextView textactivar=(OutlineTextView)view.findViewById(R.id.textactivar);
		textactivar.setTypeface(p.getUtils().getTipoCN());
		
		ImageView btn_atras=(ImageView)view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				p.playPopSound();
				
				p.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Dashboard_ChildrenList())
				.commit();
			}
		});

		ImageView btn_menos=(ImageView)view.findViewById(R.id.btn_menos);
		btn_menos.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_btn_menos.png", "general/"));
		btn_menos.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				// Returning true for ACTION_DOWN is what makes the view deliver the later
				// ACTION_UP, and a delay of 0 runs the first step right away instead of after 100
				// ms.
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					menosPressed=true;
					masPressed=false;
					handlerTiempo.postDelayed(runnableTiempo, 0);

				} else {
					if(me.getAction() == MotionEvent.ACTION_UP) {
						menosPressed=false;
						// Removing the callbacks, not just clearing the flag, is what stops the
						// self-reposting loop; every action other than ACTION_DOWN returns false.
						handlerTiempo.removeCallbacks(runnableTiempo);
					}
					return false;
				}
				return true;
		    }
			
		});
		
		
		
		ImageView btn_mas=(ImageView)view.findViewById(R.id.btn_mas);
		btn_mas.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_btn_mas.png", "general/"));
		btn_mas.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					masPressed=true;
					menosPressed=false;
					handlerTiempo.postDelayed(runnableTiempo, 0);

				} else {
					if(me.getAction() == MotionEvent.ACTION_UP) {
						masPressed=false;
						handlerTiempo.removeCallbacks(runnableTiempo);
					}
					return false;
				}
				return true;
		    }
			
		});
		
		RelativeLayout btn_canceral=(RelativeLayout)view.findViewById(R.id.btn_canceral);
		btn_canceral.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				p.playPopSound();
				
				p.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Dashboard_ChildrenList())
				.commit();
			}
		});
		
		RelativeLayout btn_activar=(RelativeLayout)view.findViewById(R.id.btn_activar);
		btn_activar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				p.playPopSound();
				// minutos is handed to the activity before the replace, since the replace tears
				// down this fragment's view and its counter.
				p.setLimitadorTiempo(minutos);
				
				p.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Dashboard_ChildrenList())
				.commit();
			}
		});
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Stops a loop that is still running if the view goes away while a button is held; any
		// exception is ignored so the unbinding below still runs.
		try{handlerTiempo.removeCallbacks(runnableTiempo);}catch(Exception e){}
		
		if(relTotal!=null)AppUtils.unbindDrawables(relTotal);
	}
}

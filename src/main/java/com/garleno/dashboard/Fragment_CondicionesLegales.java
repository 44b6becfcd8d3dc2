/*
 * Shows a static screen with a title and one body text, over background and bar images loaded
 * through AppUtils.loadResourceFromObb from the "general/" folder. onCreateView builds everything
 * in one pass: it inflates the layout, registers the fragment number with the hosting
 * MainActivity, sets images and the shared typeface, and wires the back button. The back button is
 * the only way out; it swaps this fragment for Fragment_Dashboard_Login in the activity's
 * fragment_content container.
 */
package com.garleno.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;

public class Fragment_CondicionesLegales extends Fragment {

	View view;
	MainActivity mainActivity;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_condiciones_legales, container, false);
		// The host must be a MainActivity; the cast fails otherwise, and every later step uses
		// this reference for sounds, fonts and navigation.
		mainActivity = (MainActivity) getActivity();
		mainActivity.setNumFragment(50);
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_cielo.jpg", "general/"));
		
		ImageView fondo_top = (ImageView) view.findViewById(R.id.barratop);
		fondo_top.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_top2.png", "general/"));
		
		ImageView fondo_barra = (ImageView) view.findViewById(R.id.alargo);
		fondo_barra.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_mid.png", "general/"));
	
		OutlineTextView titGuia = (OutlineTextView) view.findViewById(R.id.titulo_guia);
		titGuia.setTypeface(mainActivity.getUtils().getTipoCN());
		
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setTypeface(mainActivity.getUtils().getTipoCN());
		

		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));

		
		btn_atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				// Replace rather than add, so this screen is discarded and back navigation does
				// not return to it; nothing is put on the back stack.
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Dashboard_Login()).commit();
			}
		});

		return view;
	}
}

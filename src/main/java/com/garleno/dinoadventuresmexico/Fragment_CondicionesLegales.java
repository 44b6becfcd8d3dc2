/*
 * Shows the legal-conditions screen. It inflates its layout, reports itself to the host
 * MainActivity as fragment 50, fills the background and bar images from the expansion OBB file,
 * and applies the CN typeface to the title and body text. The back button plays a pop sound and
 * swaps the fragment_content container over to the dashboard login fragment.
 */
package com.garleno.dinoadventuresmexico;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleno.dashboard.Fragment_Dashboard_Login;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;

public class Fragment_CondicionesLegales extends Fragment
{
	View view;
	MainActivity activity;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_condiciones_legales, container, false);
		// The cast requires the host to be a MainActivity. The reference is kept in a field so the
		// back-button listener below can reach it.
		activity = (MainActivity) getActivity();
		activity.setNumFragment(50);
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_cielo.jpg", "general/"));

		ImageView fondo_top = (ImageView) view.findViewById(R.id.barratop);
		fondo_top.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_top2.png", "general/"));

		ImageView fondo_barra = (ImageView) view.findViewById(R.id.alargo);
		fondo_barra.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_mid.png", "general/"));

		OutlineTextView titGuia= (OutlineTextView) view.findViewById(R.id.titulo_guia);
		titGuia.setTypeface(activity.getUtils().getTipoCN());

		TextView  text = (TextView) view.findViewById(R.id.text1);
		text.setTypeface(activity.getUtils().getTipoCN());

		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Log.v("Condiciones", "Onclick atras"); 
				activity.playPopSound();
				// The transaction replaces this fragment outright and is not added to the back
				// stack, so leaving depends on this button.
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Dashboard_Login()).commit();
			}
		});
		
		return view;
	}

}

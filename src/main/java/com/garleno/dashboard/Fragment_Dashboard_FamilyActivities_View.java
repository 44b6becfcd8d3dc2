/*
 * Shows one family activity in detail, chosen by the number n that
 * MainActivity.getFamilyActivityToView holds. n selects, at index n - 1, an entry in each of three
 * parallel string tables: short title, benefits and what to do. It also builds the icon's file
 * name, so the three tables must keep the same ten activities in the same order. The screen only
 * displays; its button replaces it with the activities list.
 */
package com.garleno.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;

/**
 * One family activity, the one chosen with setFamilyActivityToView (1 to 10: two per island):
 * its picture, its name, what it is good for and what to do. Back returns to the list.
 */
public class Fragment_Dashboard_FamilyActivities_View extends Fragment {

	/**
	 * The order is 11, 12, 21, 22 … 52, meaning island then activity on that island, so n = 3 is
	 * the first activity of island 2. Each index must name the same activity here, in AVANTATGES
	 * and in ACTIVITIES.
	 */
	private static final int[] TITULOS = { R.string.dinoadventures_popup_special11_titulo1_curt,
			R.string.dinoadventures_popup_special12_titulo1_curt, R.string.dinoadventures_popup_special21_titulo1_curt,
			R.string.dinoadventures_popup_special22_titulo1_curt, R.string.dinoadventures_popup_special31_titulo1_curt,
			R.string.dinoadventures_popup_special32_titulo1_curt, R.string.dinoadventures_popup_special41_titulo1_curt,
			R.string.dinoadventures_popup_special42_titulo1_curt, R.string.dinoadventures_popup_special51_titulo1_curt,
			R.string.dinoadventures_popup_special52_titulo1_curt };
	/**
	 * Benefits text, in the same order as TITULOS.
	 */
	private static final int[] AVANTATGES = { R.string.dinoadventures_popup_special11_avantatges,
			R.string.dinoadventures_popup_special12_avantatges, R.string.dinoadventures_popup_special21_avantatges,
			R.string.dinoadventures_popup_special22_avantatges, R.string.dinoadventures_popup_special31_avantatges,
			R.string.dinoadventures_popup_special32_avantatges, R.string.dinoadventures_popup_special41_avantatges,
			R.string.dinoadventures_popup_special42_avantatges, R.string.dinoadventures_popup_special51_avantatges,
			R.string.dinoadventures_popup_special52_avantatges };
	/**
	 * What-to-do text, in the same order as TITULOS.
	 */
	private static final int[] ACTIVITIES = { R.string.dinoadventures_popup_special11_activities,
			R.string.dinoadventures_popup_special12_activities, R.string.dinoadventures_popup_special21_activities,
			R.string.dinoadventures_popup_special22_activities, R.string.dinoadventures_popup_special31_activities,
			R.string.dinoadventures_popup_special32_activities, R.string.dinoadventures_popup_special41_plantillas,
			R.string.dinoadventures_popup_special42_activities, R.string.dinoadventures_popup_special51_activities,
			R.string.dinoadventures_popup_special52_activities };

	MainActivity p;
	View view;
	RelativeLayout relTotal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dashboard_familyactivities_view, container, false);
		p = (MainActivity) getActivity();
		p.setVisibilityBarraButtons();
		// With 35, the system back key opens the children list through MainActivity.onBackPressed.
		// The on-screen button below opens the activities list instead.
		p.setNumFragment(35);
		relTotal = (RelativeLayout) view.findViewById(R.id.containerdashboard);

		// n must be between 1 and 10, since the tables are read at n - 1 and any other value
		// throws ArrayIndexOutOfBoundsException. MainActivity starts it at 1.
		int n = p.getFamilyActivityToView();
		// The tracked path carries the number, e.g. "/dashboard/familyactivities/3".
		p.trackPage("/dashboard/familyactivities/" + n);

		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_cielo.jpg", "general/"));
		ImageView fondo_top = (ImageView) view.findViewById(R.id.barratop);
		fondo_top.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_top2.png", "general/"));
		ImageView fondo_barra = (ImageView) view.findViewById(R.id.alargo);
		fondo_barra.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_mid.png", "general/"));

		ImageView icon = (ImageView) view.findViewById(R.id.icon1);
		// The icon file follows the same number, e.g. n = 3 loads "dashboard_special3.png".
		icon.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_special" + n + ".png", "general/"));

		OutlineTextView titulo = (OutlineTextView) view.findViewById(R.id.titulo_guia);
		titulo.setTypeface(p.getUtils().getTipoCN());
		titulo.setText(p.getString(TITULOS[n - 1]));

		TextView tit1 = (TextView) view.findViewById(R.id.tit1);
		// tit1 and tit2 only get a font here; their texts come from the layout.
		tit1.setTypeface(p.getUtils().getTipoMyriadSemibold());
		TextView tit2 = (TextView) view.findViewById(R.id.tit2);
		tit2.setTypeface(p.getUtils().getTipoMyriadSemibold());

		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setTypeface(p.getUtils().getTipoMyriadRegular());
		text1.setText(p.getString(AVANTATGES[n - 1]));
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		text2.setTypeface(p.getUtils().getTipoMyriadRegular());
		text2.setText(p.getString(ACTIVITIES[n - 1]));

		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				// The button returns to the list of all family activities.
				p.getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_content, new Fragment_Dashboard_FamilyActivities()).commit();
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check covers a view that was never created.
		if (relTotal != null) AppUtils.unbindDrawables(relTotal);
	}
}

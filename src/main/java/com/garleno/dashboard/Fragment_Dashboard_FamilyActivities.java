/*
 * Builds a screen of ten numbered icon buttons and a back button over a background image.
 * onCreateView inflates the layout and registers the screen with the hosting MainActivity. It then
 * loads every image through AppUtils.loadResourceFromObb and applies one regular typeface to all
 * titles and labels. Each icon stores its number, 1 to 10, on the activity and then swaps the
 * shared fragment_content container to a detail fragment; the back button swaps it to the children
 * list instead. onDestroyView releases the container's drawables once the screen is torn down.
 */
package com.garleno.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;

public class Fragment_Dashboard_FamilyActivities extends Fragment {

	/**
	 * Hosting activity, cast in onCreateView; all state changes, sounds and navigation go through
	 * it, so the host must be a MainActivity or the cast throws ClassCastException.
	 */
	MainActivity p;
	View view;
	/**
	 * Root container kept so onDestroyView can unbind its drawables; it stays null if the layout
	 * has no containerdashboard view, and the null check there then skips the cleanup.
	 */
	RelativeLayout relTotal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// to its container itself.
		view = inflater.inflate(R.layout.fragment_dashboard_familyactivities,
				container, false);

		p = (MainActivity) getActivity();
		p.setVisibilityBarraButtons();
		// setNumFragment is given 35, the same value the timer screen passes.
		p.setNumFragment(35);
		relTotal = (RelativeLayout) view.findViewById(R.id.containerdashboard);
		
		// Reported each time this view is created, so every return to this screen records the page
		// path again.
		p.trackPage("/dashboard/familyactivities");

		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_cielo.jpg", "general/"));

		TextView titGuia = (TextView) view.findViewById(R.id.titulo_children);
		titGuia.setTypeface(p.getUtils().getTipoMyriadRegular());

		TextView subtitulo_children = (TextView) view
				.findViewById(R.id.subtitulo_children);
		subtitulo_children.setTypeface(p.getUtils().getTipoMyriadRegular());

		// All ten icons follow one pattern: image dashboard_specialN.png and a click handler that
		// passes N to setFamilyActivityToView before navigating, so adding an item means a new
		// icon id in the layout plus one more such block.
		ImageView icon1 = (ImageView) view.findViewById(R.id.icon1);
		icon1.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_special1.png", "general/"));
		icon1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The number is stored on the activity before the transaction because the new
				// detail fragment is constructed with no arguments. commit() only schedules the
				// replace, so the number is already set when that fragment later builds its view.
				// Example: tapping icon1 stores 1, plays the sound, then replaces
				// fragment_content.
				p.setFamilyActivityToView(1);

				p.playPopSound();

				// replace removes this fragment from fragment_content, so onDestroyView below runs
				// and frees its drawables. No addToBackStack call is made, so the system back key
				// cannot return here through the fragment back stack.
				p.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Dashboard_FamilyActivities_View())
						.commit();
			}
		});

		ImageView icon2 = (ImageView) view.findViewById(R.id.icon2);
		icon2.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_special2.png", "general/"));
		icon2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				p.setFamilyActivityToView(2);

				p.playPopSound();

				p.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Dashboard_FamilyActivities_View())
						.commit();

			}
		});

		ImageView icon3 = (ImageView) view.findViewById(R.id.icon3);
		icon3.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_special3.png", "general/"));
		icon3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				p.setFamilyActivityToView(3);

				p.playPopSound();

				p.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Dashboard_FamilyActivities_View())
						.commit();
			}
		});

		ImageView icon4 = (ImageView) view.findViewById(R.id.icon4);
		icon4.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_special4.png", "general/"));
		icon4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				p.setFamilyActivityToView(4);

				p.playPopSound();

				p.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Dashboard_FamilyActivities_View())
						.commit();
			}
		});

		ImageView icon5 = (ImageView) view.findViewById(R.id.icon5);
		icon5.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_special5.png", "general/"));
		icon5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				p.setFamilyActivityToView(5);

				p.playPopSound();

				p.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Dashboard_FamilyActivities_View())
						.commit();
			}
		});

		ImageView icon6 = (ImageView) view.findViewById(R.id.icon6);
		icon6.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_special6.png", "general/"));
		icon6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				p.setFamilyActivityToView(6);

				p.playPopSound();

				p.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Dashboard_FamilyActivities_View())
						.commit();
			}
		});

		ImageView icon7 = (ImageView) view.findViewById(R.id.icon7);
		icon7.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_special7.png", "general/"));
		icon7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				p.setFamilyActivityToView(7);

				p.playPopSound();

				p.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Dashboard_FamilyActivities_View())
						.commit();
			}
		});

		ImageView icon8 = (ImageView) view.findViewById(R.id.icon8);
		icon8.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_special8.png", "general/"));
		icon8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				p.setFamilyActivityToView(8);

				p.playPopSound();

				p.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Dashboard_FamilyActivities_View())
						.commit();
			}
		});

		ImageView icon9 = (ImageView) view.findViewById(R.id.icon9);
		icon9.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_special9.png", "general/"));
		icon9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				p.setFamilyActivityToView(9);

				p.playPopSound();

				p.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Dashboard_FamilyActivities_View())
						.commit();
			}
		});

		ImageView icon10 = (ImageView) view.findViewById(R.id.icon10);
		icon10.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_special10.png", "general/"));
		icon10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				p.setFamilyActivityToView(10);

				p.playPopSound();

				p.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Dashboard_FamilyActivities_View())
						.commit();
			}
		});

		// The labels text1 to text10 pair with the ten icons only through the layout; here each
		// one just receives the same regular typeface.
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setTypeface(p.getUtils().getTipoMyriadRegular());

		TextView text2 = (TextView) view.findViewById(R.id.text2);
		text2.setTypeface(p.getUtils().getTipoMyriadRegular());

		TextView text3 = (TextView) view.findViewById(R.id.text3);
		text3.setTypeface(p.getUtils().getTipoMyriadRegular());

		TextView text4 = (TextView) view.findViewById(R.id.text4);
		text4.setTypeface(p.getUtils().getTipoMyriadRegular());

		TextView text5 = (TextView) view.findViewById(R.id.text5);
		text5.setTypeface(p.getUtils().getTipoMyriadRegular());

		TextView text6 = (TextView) view.findViewById(R.id.text6);
		text6.setTypeface(p.getUtils().getTipoMyriadRegular());

		TextView text7 = (TextView) view.findViewById(R.id.text7);
		text7.setTypeface(p.getUtils().getTipoMyriadRegular());

		TextView text8 = (TextView) view.findViewById(R.id.text8);
		text8.setTypeface(p.getUtils().getTipoMyriadRegular());

		TextView text9 = (TextView) view.findViewById(R.id.text9);
		text9.setTypeface(p.getUtils().getTipoMyriadRegular());

		TextView text10 = (TextView) view.findViewById(R.id.text10);
		text10.setTypeface(p.getUtils().getTipoMyriadRegular());

		// Returns to the children list by creating a fresh fragment instance rather than popping a
		// back stack, the same way the icons navigate forward.
		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				p.playPopSound();

				p.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_content,
								new Fragment_Dashboard_ChildrenList())
						.commit();
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		// super runs first; the view hierarchy still exists at this point, so relTotal can still
		// be walked to unbind its drawables.
		super.onDestroyView();
		if (relTotal != null)
			AppUtils.unbindDrawables(relTotal);
	}

}

/*
 * Builds the parent dashboard hub that lists the signed-in account's children and links to family
 * activities, a time limiter, language choice and logout. onCreateView wires every control, then
 * calls inflateChilds, which reads the children from MainActivity and adds one row per child plus
 * a trailing "add" row. All navigation replaces the content of the activity's fragment_content
 * container. The logout and language handlers reuse the two-button alert owned by MainActivity,
 * whose OK and cancel buttons are shared views found by id. A counter kept in shared preferences
 * decides on each visit whether to overlay a prompt asking the user to rate the app.
 */
package com.garleno.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.extendedviews.CircularImageView;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.garleno.pack.OutlineTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fragment_Dashboard_ChildrenList extends Fragment {

	View view;
	MainActivity mainActivity;
	/**
	 * Replaced wholesale by MainActivity.getListFills() in inflateChilds; the empty list it starts
	 * with is never read.
	 */
	List<Child> listHijos = new ArrayList<Child>();
	LinearLayout relInflate;
	RelativeLayout relListFills;
	RelativeLayout relAddChild;
	/**
	 * Root container; the rating popup is added to it as an overlay, and onDestroyView releases
	 * its drawables.
	 */
	RelativeLayout relTotal;
	/**
	 * Kept as a field because the trailing "add child" row hides it before navigating away.
	 */
	TextView btn_logout;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_dashboard_childrenlist, container, false);
		
		mainActivity = (MainActivity) getActivity();
		// The same call is repeated in the logout handler, before the confirmation alert opens.
		mainActivity.setVisibilityBarraButtons();
		mainActivity.trackPage("/dashboard/kids");
		mainActivity.setNumFragment(32);
		relTotal = (RelativeLayout) view.findViewById(R.id.containerdashboard);
		relAddChild = (RelativeLayout) view.findViewById(R.id.reladdfills);
		relListFills = (RelativeLayout) view.findViewById(R.id.rellistfills);
		relInflate = (LinearLayout) view.findViewById(R.id.layoutinflate);

		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_cielo.jpg", "general/"));

		ImageView logo = (ImageView) view.findViewById(R.id.logo);
		logo.setImageBitmap(AppUtils.loadResourceFromObb("general_logo.png", "general/"));
		// The logo image is loaded but stays hidden while still holding its layout space, since
		// INVISIBLE, unlike GONE, keeps the view measured.
		logo.setVisibility(View.INVISIBLE);

		TextView titGuia = (TextView) view.findViewById(R.id.titulo_children);
		titGuia.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());

		TextView subtitulo_children = (TextView) view.findViewById(R.id.subtitulo_children);
		subtitulo_children.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());

		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));

		btn_atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();				
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();				
			}
		});

		btn_logout = (TextView) view.findViewById(R.id.btn_logout);
		btn_logout.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());

		btn_logout.setOnClickListener(new View.OnClickListener() {

			@SuppressLint({ "InlinedApi", "NewApi" })
			@Override
			public void onClick(View v) {
				mainActivity.setVisibilityBarraButtons();
				mainActivity.playPopSound();
				gestioLogout();
			}
		});
		btn_logout.setVisibility(View.VISIBLE);

		// Rows are built here, after btn_logout is assigned, because the trailing row's click
		// handler touches btn_logout.
		inflateChilds();

		ImageView logoenfamilia = (ImageView) view.findViewById(R.id.logoenfamilia);
		logoenfamilia.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_btn_actividades.png", "general/"));

		logoenfamilia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Dashboard_FamilyActivities()).commit();
			}
		});

		TextView titulo_enfamilia = (TextView) view.findViewById(R.id.titulo_enfamilia);
		titulo_enfamilia.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());

		TextView subtitulo_enfamilia = (TextView) view.findViewById(R.id.subtitulo_enfamilia);
		subtitulo_enfamilia.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());

		ImageView logotiempo = (ImageView) view.findViewById(R.id.logotiempo);
		logotiempo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_btn_timer.png", "general/"));

		logotiempo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Dashboard_LimitadorTiempo()).commit();
			}
		});

		TextView titulo_tiempo = (TextView) view.findViewById(R.id.titulo_tiempo);
		titulo_tiempo.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());

		TextView subtitulo_tiempo = (TextView) view.findViewById(R.id.subtitulo_tiempo);
		subtitulo_tiempo.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());

		ImageView logoidioma = (ImageView) view.findViewById(R.id.logoidioma);
		logoidioma.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_btn_idioma.png", "general/"));

		ImageView idiomaicon = (ImageView) view.findViewById(R.id.idiomaicon);
		// Language code 1 gets the flag image shown for the es-MX locale set in the bandera1
		// handler; any other code gets the English flag.
		if (mainActivity.getUtils().getIdioma() == 1) {
			idiomaicon.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_flag_estandar.png", "general/"));
		} else {
			idiomaicon.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_flag_english.png", "general/"));
		}		

		TextView tituloidioma = (TextView) view.findViewById(R.id.tituloidioma);
		tituloidioma.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());

		TextView subtitulo_idioma = (TextView) view.findViewById(R.id.subtitulo_idioma);
		subtitulo_idioma.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());

		ImageView fondoidioma = (ImageView) view.findViewById(R.id.fondoidioma);
		fondoidioma.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_picker_idioma.png", "general/"));

		ImageView logoidioma1 = (ImageView) view.findViewById(R.id.logoidioma1);
		logoidioma1.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_btn_idioma.png", "general/"));

		ImageView logoidioma2 = (ImageView) view.findViewById(R.id.logoidioma2);
		logoidioma2.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_btn_idioma.png", "general/"));

		final RelativeLayout relselectidioma = (RelativeLayout) view.findViewById(R.id.relselectidioma);

		RelativeLayout rellogoidiona = (RelativeLayout) view.findViewById(R.id.rellogoidiona);
		// Toggles the language picker: a visible picker becomes GONE, and a GONE or INVISIBLE one
		// becomes visible.
		rellogoidiona.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (relselectidioma.getVisibility() == View.VISIBLE) {
					relselectidioma.setVisibility(View.GONE);
				} else {
					relselectidioma.setVisibility(View.VISIBLE);
				}
			}
		});

		ImageView bandera1 = (ImageView) view.findViewById(R.id.bandera1);
		// bandera1 is the es-MX choice in the picker. While code 1 is active it shows the same
		// flag as the current-language icon; otherwise it shows a different flag image.
		if (mainActivity.getUtils().getIdioma() == 1) {
			bandera1.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_flag_estandar.png", "general/"));
		} else {
			bandera1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_flag_mexican.png", "general/"));
		}	

		ImageView bandera2 = (ImageView) view.findViewById(R.id.bandera2);
		bandera2.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_flag_english.png", "general/"));

		bandera1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker always closes. The alert only opens when the tapped language differs
				// from the current one, so tapping the active language does nothing more.
				relselectidioma.setVisibility(View.GONE);
				if (mainActivity.getUtils().getIdioma() != 1) {
					mainActivity.callAlertChangeIdioma(mainActivity.getString(R.string.dinoadventures_dashboard_cambio_idioma), mainActivity.getString(R.string.dinoadventures_dashboard_cambio_idioma_btndescargar), mainActivity.getString(R.string.dinoadventures_dashboard_cambio_idioma_btncancelar));
					// btn_okpopup and btn_kopopup are the same ids the logout alert uses, so their
					// listeners are set after each alert call, replacing whatever handlers the
					// previous alert left on them.
					RelativeLayout btnok = (RelativeLayout) mainActivity.findViewById(R.id.btn_okpopup);
					btnok.setOnClickListener(new View.OnClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							mainActivity.playPopSound();
							mainActivity.closeAlertTwoMessages();
							Locale currentLocale = new Locale("es", "MX");							
							// The locale is applied only after the user confirms; cancel just
							// closes the alert and keeps the current language.
							mainActivity.getUtils().setIdioma(currentLocale);
							mainActivity.trackEventAppsCategoria("change language", "dashboard", "mx");
						}
					});
					RelativeLayout btnko = (RelativeLayout) mainActivity.findViewById(R.id.btn_kopopup);
					btnko.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mainActivity.playPopSound();
							mainActivity.closeAlertTwoMessages();

						}
					});
				}

			}
		});

		bandera2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				relselectidioma.setVisibility(View.GONE);
				// Mirrors the bandera1 handler for English: code 2 counts as already active, and
				// confirming applies Locale("en", "EN").
				if (mainActivity.getUtils().getIdioma() != 2) {
					mainActivity.callAlertChangeIdioma(mainActivity.getString(R.string.dinoadventures_dashboard_cambio_idioma), mainActivity.getString(R.string.dinoadventures_dashboard_cambio_idioma_btndescargar), mainActivity.getString(R.string.dinoadventures_dashboard_cambio_idioma_btncancelar));
					RelativeLayout btnok = (RelativeLayout) mainActivity.findViewById(R.id.btn_okpopup);
					btnok.setOnClickListener(new View.OnClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							mainActivity.playPopSound();
							mainActivity.closeAlertTwoMessages();
							Locale currentLocale = new Locale("en", "EN");							
							mainActivity.getUtils().setIdioma(currentLocale);
							mainActivity.trackEventAppsCategoria("change language", "dashboard", "en");
						}
					});
					RelativeLayout btnko = (RelativeLayout) mainActivity.findViewById(R.id.btn_kopopup);
					btnko.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mainActivity.playPopSound();
							mainActivity.closeAlertTwoMessages();

						}
					});
				}

			}
		});
		
		// Once the user has tapped the rate button, valorarOk stays true and this prompt logic is
		// skipped for good. Otherwise the counter defaults to 1 and is bumped on each visit that
		// shows no popup. Example: visits see 1 and 2 and store 2 and 3, and the third visit sees
		// 3 and shows the popup without incrementing. The popup therefore reappears on every visit
		// until "later" advances it to 4. After 12 is dismissed the counter climbs past every
		// trigger value and the prompt is never shown again.
		if (!mainActivity.getUtils().getSharedPreferences().getBoolean("valorarOk", false)) {
			int valorarValue = mainActivity.getUtils().getSharedPreferences().getInt("valorarValue", 1);
			Log.v("Valorar", "Valorar value= "+valorarValue);
			if (valorarValue == 3 || valorarValue == 6 || valorarValue == 9 || valorarValue == 12) {
				showPopupValorar(valorarValue);				
			}	
			else {
				valorarValue++;
				mainActivity.getUtils().getSharedPreferences().edit().putInt("valorarValue", valorarValue).commit();
			}
		}
		
		return view;

	}	
	

	/**
	 * Builds the rating overlay and adds it as the last child of relTotal, so it draws above the
	 * dashboard content. valorarValue is the counter value that triggered it, so "later" can store
	 * the next value.
	 */
	private void showPopupValorar (final int valorarValue) {
		Log.v("Valorar", "showPopupValorar");
		LayoutInflater layoutInflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with relTotal as parent for layout params but not attached; attachment happens
		// once, at the end, after every listener is set.
		final RelativeLayout popupValorar = (RelativeLayout) layoutInflater.inflate(R.layout.popup_valorarapp, relTotal, false);
		ImageView fondoPopup = (ImageView) popupValorar.findViewById(R.id.fondo);
		fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("popup_valorar.png", "general/"));
		TextView texto = (TextView) popupValorar.findViewById(R.id.text_valorar);
		texto.setTypeface(mainActivity.getUtils().getTipoCN());
		TextView later = (TextView) popupValorar.findViewById(R.id.valorar_lates);
		later.setTypeface(mainActivity.getUtils().getTipoCN());
		OutlineTextView textbtn_valorar = (OutlineTextView) popupValorar.findViewById(R.id.textbtn_rate);
		textbtn_valorar.setTypeface(mainActivity.getUtils().getTipoCN());
		textbtn_valorar.setText(mainActivity.getString(R.string.dinoadventures_popupvalorar_textvalorar));
		ImageView fondobtn1 = (ImageView) popupValorar.findViewById(R.id.imagefondo1);
		fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		RelativeLayout btn_valorar = (RelativeLayout) popupValorar.findViewById(R.id.btn_rate);
		btn_valorar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sets the permanent flag before anything else, so the prompt stops even if the
				// store page fails to open.
				mainActivity.getUtils().getSharedPreferences().edit().putBoolean("valorarOk", true).commit();
				// The overlay is removed and its drawables released before launching the store
				// intent, so it is gone even when startActivity throws and the exception is
				// discarded.
				relTotal.removeView(popupValorar);
				AppUtils.unbindDrawables(popupValorar);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.garleno.dinoadventuresmexico&hl=es"));
					mainActivity.startActivity(intent);
				}
				catch (Exception e){}
				
			}
		});
		
		later.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stores the trigger value plus one, which moves the counter off the trigger so
				// onCreateView resumes counting on later visits; 3 becomes 4, for example.
				int newValueValorar = valorarValue + 1; 
				mainActivity.getUtils().getSharedPreferences().edit().putInt("valorarValue", newValueValorar).commit();
				relTotal.removeView(popupValorar);
				AppUtils.unbindDrawables(popupValorar);
				
			}
		});
		
		// Swallows clicks so they don't reach the views behind the popup
		fondoPopup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		relTotal.addView(popupValorar);
	}
	
	
	/**
	 * Asks for confirmation through MainActivity's two-button alert, passing empty strings for the
	 * two button labels. OK logs out through the activity and shows Fragment_Dashboard_Login;
	 * cancel only closes the alert.
	 */
	private void gestioLogout() {
		mainActivity.callAlertTwoButtons(mainActivity.getString(R.string.dinoadventures_dashboard_desloguearse), "", "");
		RelativeLayout btnok = (RelativeLayout) mainActivity.findViewById(R.id.btn_okpopup);
		btnok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				mainActivity.closeAlertTwoMessages();
				mainActivity.logout();
				// The login fragment replaces this one after logout so the child list, which came
				// from the signed-in account, is no longer shown.
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Dashboard_Login()).commit();
			}
		});
		RelativeLayout btnko = (RelativeLayout) mainActivity.findViewById(R.id.btn_kopopup);
		btnko.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				mainActivity.closeAlertTwoMessages();

			}
		});
	}

	
	/**
	 * Rebuilds the row strip from scratch: clearing relInflate first keeps repeated calls from
	 * duplicating rows. The "add" row is appended even when the list is empty, so the strip always
	 * ends with it. With two children the strip holds three rows, the two children in list order
	 * followed by the add row.
	 */
	private void inflateChilds() {
		
		listHijos = mainActivity.getListFills();		
		
		relInflate.removeAllViews();
		if (listHijos.size() > 0) {
			for (Child hijo : listHijos) {
				inflateOneElement(hijo);
			}
		}
		inflateElementEnd();
		relListFills.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one row from the inflate_fill layout. A photo path equal to "-" means no local photo,
	 * so the default picture from the OBB is shown instead of decoding a file.
	 */
	private void inflateOneElement(final Child hijo) {
		LayoutInflater layoutInflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout childView = (RelativeLayout) layoutInflater.inflate(R.layout.inflate_fill, relInflate, false);
		CircularImageView fotohijo = (CircularImageView) childView.findViewById(R.id.fotobaby);
		if (hijo.getUrifotoLocal().compareTo("-") != 0) {
			fotohijo.setImageBitmap(BitmapFactory.decodeFile(hijo.getUrifotoLocal()));
		} else {
			fotohijo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_fotodefecto.jpg", "general/"));
		}

		TextView nombaby = (TextView) childView.findViewById(R.id.nombaby);
		nombaby.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());
		nombaby.setText(hijo.getNom());

		RelativeLayout child = (RelativeLayout) childView.findViewById(R.id.children);

		child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {		
				mainActivity.playPopSound();
				// The tapped child is handed to MainActivity before the stats fragment is created,
				// so that fragment can read which child to show.
				mainActivity.setFillToDashboard(hijo);			
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Dashboard_MissionStatsNou()).commit();
			}
		});

		relInflate.addView(childView);

	}

	/**
	 * Reuses the inflate_fill child-row layout with a blank photo and a plus icon. The name text
	 * gets the font but no text, and a tap on the row opens Fragment_Dashboard_AddChild.
	 */
	private void inflateElementEnd() {
		LayoutInflater layoutInflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout childView = (RelativeLayout) layoutInflater.inflate(R.layout.inflate_fill, relInflate, false);
		CircularImageView fotohijo = (CircularImageView) childView.findViewById(R.id.fotobaby);
		fotohijo.setImageBitmap(AppUtils.loadResourceFromObb("foto_blanca.jpg", "general/"));
		ImageView btnMas = (ImageView) childView.findViewById(R.id.imgmas);
		btnMas.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_icono_mas.png", "general/"));
		TextView nombaby = (TextView) childView.findViewById(R.id.nombaby);
		nombaby.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());

		RelativeLayout child = (RelativeLayout) childView.findViewById(R.id.children);

		child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_logout.setVisibility(View.GONE);
				mainActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Dashboard_AddChild()).commit();
			}
		});

		relInflate.addView(childView);
	}
	
	/**
	 * Releases the drawables of the whole view tree when the view is torn down. The null check
	 * covers the case where onCreateView never assigned relTotal.
	 */
	public void onDestroyView() {
        super.onDestroyView();
        if (relTotal != null) AppUtils.unbindDrawables(relTotal);
    }

}

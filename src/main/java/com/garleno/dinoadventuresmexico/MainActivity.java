/*
 * Hosts every screen and keeps the state they share. onCreate records how many views the base
 * layout has, then sets up AppUtils, the database, sounds and music, and shows the Splash. From
 * then on, screens change through fragment replacement, mostly cambiarFragment, which first strips
 * every view added above that base count. Fragments call in to set the island, numFragment and the
 * current child, to open alerts, loading, covers and end-of-game popups, and to track pages. The
 * current island picks both the music track and where exit and back lead.
 */
package com.garleno.dinoadventuresmexico;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dashboard.Fragment_Dashboard_ChildrenList;
import com.garleno.dashboard.Fragment_Dashboard_Login;
import com.garleno.db.Database;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
import com.garleno.isla2.mapa.Fragment_Isla2_Mapa;
import com.garleno.isla3.mapa.Fragment_Isla3_Mapa;
import com.garleno.isla4.game2.Fragment_Isla4_Game2v1;
import com.garleno.isla4.game2.Fragment_Isla4_Game2v2;
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.isla5.game3.AnimalValues;
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.menus.ControllerContrasenya;
import com.garleno.menus.ControllerPortadas;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.menus.Fragment_Splash;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.pack.OutlineTextViewPortada;
import com.garleno.pack.PlistExtractor;
import com.garleno.sounds.SoundManagerFfx;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The only activity. Every screen is a fragment in fragment_content; popups, game covers and
 * tutorials are added on top of relTotalApp. Screens say where they are with setNumFragment, and
 * the back key goes by that number.
 */
public class MainActivity extends FragmentActivity {

	private static final float VOLUMEN = 0.5f;
	/**
	 * Index 0 is the general track and 1 to 5 are the islands. cambiarMusica indexes it directly,
	 * so a value outside 0..5 throws.
	 */
	private static final int[] MUSICAS = { R.raw.musica_general_app, R.raw.musica_isla1, R.raw.musica_isla2,
			R.raw.musica_isla3, R.raw.musica_isla4, R.raw.musica_isla5 };

	RelativeLayout relTotalApp;
	/**
	 * The count of views in relTotalApp right after setContentView; anything above it is a popup
	 * or cover added later.
	 */
	int numVistasBase;
	AppUtils utils;
	Database database;
	ControllerContrasenya controller = new ControllerContrasenya();
	ControllerPortadas controllerPortadas = new ControllerPortadas();
	PlistExtractor plistExtractor = new PlistExtractor();
	SoundManagerFfx sonidos = new SoundManagerFfx();
	MediaPlayer musica;
	/**
	 * -1 matches no island, so the first cambiarMusica(0) always creates the player.
	 */
	int islaMusica = -1;

	int numFragment = 0;
	int numIsla = 0;
	boolean loadPortadaGame = false;
	boolean playOnlyVideo = false;
	boolean fistCall = true;
	boolean inBrave = false;
	boolean inHistories = false;
	int timeGameMapa = 0;
	int familyActivityToView = 1;
	int scoreAnimalPart2 = 0;
	AnimalValues animalPart2;

	List<Child> listFills = new ArrayList<Child>();
	Child fillActual;
	Child fillToDashboard;

	RelativeLayout relPortada;
	View popupAlert;
	View popupLoading;
	View popupFin;
	Class<?> claseJuego;

	Handler limitador = new Handler();
	/**
	 * Runs on the main thread through limitador. It goes to the island menu and shows the
	 * time-limit alert. It then replaces that alert's OK listener, so the tap closes the activity
	 * instead of only the alert.
	 */
	Runnable finTiempo = new Runnable() {
		public void run() {
			cambiarFragment(new Fragment_Menu_Islas());
			callAlert(getString(R.string.dinoadventures_dashboard_limitadortiempo_alerta));
			popupAlert.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		relTotalApp = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
		setContentView(relTotalApp);
		// Taken before any popup exists; cambiarFragment and the popups rely on this base count.
		numVistasBase = relTotalApp.getChildCount();
		setVisibilityBarraButtons();

		// getUtils must already answer while init runs (checkIdioma reads through it)
		utils = new AppUtils();
		utils.init(this);

		database = new Database(this);
		database.comprovarBasedeDades();
		// with no parent stored there are no children, and the database may still be copying
		if (getUtils().getSharedPreferences().getString("customerId", "").length() > 0)
			getListFills();

		sonidos.initSounds(this, 2);
		sonidos.addSound(1, R.raw.pop2c);
		cambiarMusica(0);

		// On recreation the fragment manager restores the shown fragment itself, so the Splash is
		// added only on a first start.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Splash()).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, where the player was already started; start on a playing
		// player leaves it playing.
		if (musica != null) musica.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (musica != null && musica.isPlaying()) musica.pause();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending time limit, so finTiempo never runs on a destroyed activity.
		limitador.removeCallbacks(finTiempo);
		if (musica != null) musica.release();
		musica = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Each screen sets its number through setNumFragment. 35 goes to the children list, 2 or 3
		// to the map of numIsla, and at 4 the key does nothing. An unlisted number, such as 0, is
		// left to FragmentActivity.
		switch (numFragment) {
		case 1:
		case 30:
		case 32:
			cambiarFragment(new Fragment_Menu_Islas());
			break;
		case 2:
		case 3:
			cambiarFragment(getMapa());
			break;
		case 31:
		case 50:
			cambiarFragment(new Fragment_Dashboard_Login());
			break;
		case 35:
			cambiarFragment(new Fragment_Dashboard_ChildrenList());
			break;
		case 4:
			break;
		default:
			super.onBackPressed();
		}
	}

	/** Replaces the screen; covers, popups and tutorials left on top of it go too. */
	private void cambiarFragment(Fragment f) {
		// The cover controller is stopped before its layout is removed with the other extra views.
		controllerPortadas.finishPortada();
		// Removes from the top down until only the base views are left, so every popup, cover and
		// tutorial goes whatever order they were added in.
		while (relTotalApp.getChildCount() > numVistasBase) {
			View v = relTotalApp.getChildAt(relTotalApp.getChildCount() - 1);
			relTotalApp.removeView(v);
			AppUtils.unbindDrawables(v);
		}
		relPortada = null;
		popupAlert = null;
		popupLoading = null;
		popupFin = null;
		// commitAllowingStateLoss lets this run after the state is saved, e.g. from the time-limit
		// runnable while in the background, where commit would throw.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, f).commitAllowingStateLoss();
	}

	private Fragment getMapa() {
		// 0, before any island is chosen, or any other value falls back to the island menu.
		switch (numIsla) {
		case 1: return new Fragment_Isla1_Mapa();
		case 2: return new Fragment_Isla2_Mapa();
		case 3: return new Fragment_Isla3_Mapa();
		case 4: return new Fragment_Isla4_Mapa();
		case 5: return new Fragment_Isla5_Mapa();
		}
		return new Fragment_Menu_Islas();
	}

	// ***** utilidades *****

	public AppUtils getUtils() {
		return utils;
	}

	public Database getDatabase() {
		return database;
	}

	public ControllerContrasenya getController() {
		return controller;
	}

	public PlistExtractor getPlistExtractor() {
		return plistExtractor;
	}

	public RelativeLayout getRelTotalApp() {
		return relTotalApp;
	}

	public String getPathSounds() {
		return AppUtils.expansionFilePath + "/Drawables/Sounds/";
	}

	public void cleanup() {
		System.gc();
	}

	public void errorMemoria() {
		cleanup();
	}

	public void lockOrientation() {
		// Posted to the UI thread, so any thread may call it. LOCKED keeps the current
		// orientation.
		runOnUiThread(new Runnable() {
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			}
		});
	}

	public void setVisibilityBarraButtons() {
		// With sticky immersive mode, the bars shown by a swipe hide again by themselves.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/** Starts again from the Splash, e.g. in the newly chosen language. */
	public void restartAplicacion() {
		Intent intent = new Intent(this, MainActivity.class);
		// The new activity starts with no saved state, so its onCreate shows the Splash again.
		finish();
		startActivity(intent);
	}

	public void setLimitadorTiempo(int minutos) {
		limitador.removeCallbacks(finTiempo);
		// Only one limit is pending at a time, since a new call cancels the previous one. The long
		// literal keeps the product in long: 30 minutes gives 1,800,000 ms.
		limitador.postDelayed(finTiempo, minutos * 60000L);
	}

	// ***** analytics *****

	public void trackPage(String path) {
		// Every hit goes to both trackers from getTrackers.
		for (Tracker t : getTrackers()) {
			t.setScreenName(path);
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	public void trackEventApps(String idBanner, String action) {
		// Banner events use category "banner" and carry the banner id as their label.
		trackEventAppsCategoria("banner", action, idBanner);
	}

	public void trackEventAppsCategoria(String categoria, String action, String label) {
		for (Tracker t : getTrackers()) {
			t.send(new HitBuilders.EventBuilder().setCategory(categoria).setAction(action).setLabel(label).build());
		}
	}

	private Tracker[] getTrackers() {
		DinoAplicattion app = (DinoAplicattion) getApplication();
		return new Tracker[] { app.getTracker(), app.getTrackerNostre() };
	}

	// ***** sonido *****

	public void playPopSound() {
		sonidos.playSound(1);
	}

	private void cambiarMusica(int isla) {
		// Choosing the same island again leaves the music playing from where it is.
		if (isla == islaMusica) return;
		islaMusica = isla;
		if (musica != null) musica.release();
		// create answers null if the track can't be prepared. islaMusica is already set, so there
		// is no music until a different island is chosen.
		musica = MediaPlayer.create(this, MUSICAS[isla]);
		if (musica != null) {
			musica.setLooping(true);
			musica.setVolume(VOLUMEN, VOLUMEN);
			musica.start();
		}
	}

	private void setVolumenMusica(float volumen) {
		if (musica != null) musica.setVolume(volumen, volumen);
	}

	public void downVolumeInsideGames(boolean down) {
		// Inside games the music plays at a quarter of its volume: 0.5 / 4 = 0.125.
		setVolumenMusica(down ? VOLUMEN / 4 : VOLUMEN);
	}

	public void downVolumeInsideTransition(boolean down) {
		setVolumenMusica(down ? 0 : VOLUMEN);
	}

	public void downVolume(boolean down) {
		// Unlike the two methods above, false here sets 0.125, not the full 0.5.
		setVolumenMusica(down ? 0 : VOLUMEN / 4);
	}

	// ***** estado *****

	public void setNumFragment(int id) {
		numFragment = id;
	}

	public void setIslaActual(int isla) {
		numIsla = isla;
		// Changing island also switches the music track.
		cambiarMusica(isla);
	}

	public int getNumIsla() {
		return numIsla;
	}

	public void setLoadPortadaGame(boolean load) {
		loadPortadaGame = load;
	}

	public boolean isLoadPortadaGame() {
		return loadPortadaGame;
	}

	public void setPlayOnlyVideo(boolean only) {
		playOnlyVideo = only;
	}

	public boolean isPlayingOnlyVideo() {
		return playOnlyVideo;
	}

	/** Every start that does not replay the intro is a plain splash. */
	public boolean isPlayingOnlySplash() {
		return true;
	}

	public boolean isFistCall() {
		return fistCall;
	}

	public void setFistCall(boolean first) {
		fistCall = first;
	}

	public void setInBrave(boolean in) {
		inBrave = in;
	}

	public void setInHistories(boolean in) {
		inHistories = in;
	}

	public void setTimeGameMapa(int time) {
		timeGameMapa = time;
	}

	public int getTimeGameMapa() {
		return timeGameMapa;
	}

	public void setFamilyActivityToView(int n) {
		familyActivityToView = n;
	}

	public int getFamilyActivityToView() {
		return familyActivityToView;
	}

	public void setAnimalPart2(AnimalValues animal) {
		animalPart2 = animal;
	}

	public AnimalValues getAnimalIlla5Part2() {
		return animalPart2;
	}

	public void setScoreAnimalPart2(int score) {
		scoreAnimalPart2 = score;
	}

	public int getScoreAnimalPart2() {
		return scoreAnimalPart2;
	}

	// ***** hijos *****

	/** The stored parent's children, read again each time; the current child stays if still there. */
	public List<Child> getListFills() {
		// If the current child's id is still in the new list, fillActual becomes the new object
		// with that id. If it is gone, fillActual becomes null, and getChildActual then falls back
		// to the first child.
		listFills = database.getListChilds(getUtils().getSharedPreferences().getString("customerId", ""));
		Child actual = null;
		for (Child hijo : listFills) {
			if (fillActual != null && hijo.getId_child().equals(fillActual.getId_child())) actual = hijo;
		}
		fillActual = actual;
		return listFills;
	}

	public Child getChildActual() {
		// Picks the first child only when asked; with an empty list it answers null.
		if (fillActual == null && listFills.size() > 0) fillActual = listFills.get(0);
		return fillActual;
	}

	public void setFillActual(Child hijo) {
		fillActual = hijo;
	}

	public void setFillToDashboard(Child hijo) {
		fillToDashboard = hijo;
	}

	public Child getFillToDashboard() {
		return fillToDashboard;
	}

	public void logout() {
		// Once the login is removed, the next onCreate skips loading children.
		getUtils().getSharedPreferences().edit().remove("customerId").remove("email").remove("password").commit();
		listFills = new ArrayList<Child>();
		fillActual = null;
	}

	// ***** popups *****

	private View addPopup(int layout) {
		View popup = getLayoutInflater().inflate(layout, relTotalApp, false);
		relTotalApp.addView(popup);
		return popup;
	}

	private void removePopup(View popup) {
		if (popup != null) {
			relTotalApp.removeView(popup);
			AppUtils.unbindDrawables(popup);
		}
	}

	private View showAlert(int layout, String msg) {
		// Only one alert is shown at a time: an open one is closed before the new one is added.
		closeAlertTwoMessages();
		popupAlert = addPopup(layout);
		TextView text = (TextView) popupAlert.findViewById(R.id.text_message);
		text.setTypeface(getUtils().getTipoCN());
		text.setText(msg);
		View.OnClickListener cerrar = new View.OnClickListener() {
			public void onClick(View v) {
				playPopSound();
				closeAlertTwoMessages();
			}
		};
		// Layouts differ in which of these buttons they have, and each one present just closes the
		// alert. A caller needing another action sets its own listener afterwards on popupAlert,
		// as finTiempo does.
		for (int id : new int[] { R.id.btn_ok, R.id.btn_okpopup, R.id.btn_kopopup }) {
			if (popupAlert.findViewById(id) != null) popupAlert.findViewById(id).setOnClickListener(cerrar);
		}
		return popupAlert;
	}

	private void setTextBoton(View popup, int id, String text, int defecto) {
		OutlineTextView textBoton = (OutlineTextView) popup.findViewById(id);
		textBoton.setTypeface(getUtils().getTipoCN());
		// Empty text picks the default string; callAlert passes "" and so shows the OK string.
		textBoton.setText(text.length() > 0 ? text : getString(defecto));
	}

	public void callAlert(String msg) {
		setTextBoton(showAlert(R.layout.popup_custom_dialog, msg), R.id.textbtn_ok, "", R.string.dinoadventures_splash_ok);
	}

	public void callAlertTwoButtons(String msg, String ok, String ko) {
		View popup = showAlert(R.layout.popup_custom_dialog_twobuttons, msg);
		setTextBoton(popup, R.id.textbtn_ok, ok, R.string.dinoadventures_splash_ok);
		setTextBoton(popup, R.id.textbtn_ko, ko, R.string.dinoadventures_dashboard_cambio_idioma_btncancelar);
	}

	public void callAlertChangeIdioma(String msg, String ok, String ko) {
		View popup = showAlert(R.layout.popup_custom_dialog_twobuttons_changelanguage, msg);
		setTextBoton(popup, R.id.textbtn_ok, ok, R.string.dinoadventures_splash_ok);
		setTextBoton(popup, R.id.textbtn_ko, ko, R.string.dinoadventures_dashboard_cambio_idioma_btncancelar);
	}

	public void closeAlertTwoMessages() {
		removePopup(popupAlert);
		popupAlert = null;
	}

	public void showLoading(boolean show) {
		removePopup(popupLoading);
		// Any earlier loading view is removed first, so repeated calls with true still leave only
		// one.
		popupLoading = show ? addPopup(R.layout.popup_loading) : null;
	}

	// ***** juegos *****

	public void loadPortadaLayout(MainActivity self, int isla, int juego) {
		removePortadaLayout();
		relPortada = (RelativeLayout) getLayoutInflater().inflate(R.layout.inflate_portada_juegos, relTotalApp, false);
		RelativeLayout relJuego = (RelativeLayout) relPortada.findViewById(R.id.inflatePortada);
		// The name comes from island and game, e.g. island 3 game 1 looks for
		// "inflate_portada_31". getIdentifier answers 0 when there is no such layout, and the
		// cover then shows no game layout.
		int layout = getResources().getIdentifier("inflate_portada_" + isla + juego, "layout", getPackageName());
		if (layout != 0) relJuego.addView(getLayoutInflater().inflate(layout, relJuego, false));
		// the cover's title: dinoadventures_portada_juegoNN_text1/2 (island 4 game 2 is its v1)
		String nom = "dinoadventures_portada_juego" + isla + juego + (isla == 4 && juego == 2 ? "_v1" : "");
		int[] titulos = { R.id.titulo_portada1, R.id.titulo_portada2 };
		for (int i = 0; i < 2; i++) {
			// For island 4 game 2 this reads dinoadventures_portada_juego42_v1_text1 and _text2. A
			// missing string leaves that title empty.
			int texto = getResources().getIdentifier(nom + "_text" + (i + 1), "string", getPackageName());
			OutlineTextViewPortada titulo = (OutlineTextViewPortada) relPortada.findViewById(titulos[i]);
			titulo.setTypeface(getUtils().getTipoToasted());
			titulo.setText(texto != 0 ? getString(texto) : "");
		}
		relTotalApp.addView(relPortada);
		controllerPortadas.startPortada(self, isla, juego, relPortada);
	}

	public void removePortadaLayout() {
		controllerPortadas.finishPortada();
		removePopup(relPortada);
		relPortada = null;
	}

	/** tipo 0: the result is points, 1: seconds. res is null for braves and free play. */
	public void showPopupEndGame(boolean isRecord, GameResultado res, int tipo) {
		showFinJuego(R.layout.popup_fin_juego, isRecord, res, tipo);
	}

	public void showPopupEndGame42(boolean isRecord, GameResultado res, int tipo) {
		showFinJuego(R.layout.popup_finjuego_42, isRecord, res, tipo);
	}

	private void showFinJuego(final int layout, boolean isRecord, GameResultado res, int tipo) {
		Fragment juego = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		// Remembers the game screen's class, so restart can build a new screen of that class.
		if (juego != null) claseJuego = juego.getClass();
		removePopup(popupFin);
		popupFin = addPopup(layout);

		TextView titulo = (TextView) popupFin.findViewById(R.id.text_puntuacio);
		titulo.setTypeface(getUtils().getTipoCN());
		// With no result, as in braves and free play, the title is always the success one.
		boolean superado = res == null || res.getSuperado() == 1;
		titulo.setText(getString(superado ? R.string.dinoadventures_popupfinishgame_great : R.string.dinoadventures_popupfinishgame_oh));

		TextView puntos = (TextView) popupFin.findViewById(R.id.qtt_points);
		TextView tipoPuntos = (TextView) popupFin.findViewById(R.id.tipopoints);
		puntos.setTypeface(getUtils().getTipoToasted());
		tipoPuntos.setTypeface(getUtils().getTipoCN());
		if (res != null) {
			// Only the exact text "1" gets the singular unit: "1" takes the singular seconds
			// string, while "12" takes the plural one.
			boolean uno = "1".equals(res.getResultado());
			puntos.setText(res.getResultado());
			if (tipo == 1) tipoPuntos.setText(getString(uno ? R.string.dinoadventures_popupfinishgame_seconds_1 : R.string.dinoadventures_popupfinishgame_seconds));
			else tipoPuntos.setText(getString(uno ? R.string.dinoadventures_popupfinishgame_points_1 : R.string.dinoadventures_popupfinishgame_points));
		}
		TextView record = (TextView) popupFin.findViewById(R.id.text_record);
		record.setTypeface(getUtils().getTipoCN());
		record.setVisibility(isRecord ? View.VISIBLE : View.GONE);

		setTextBoton(popupFin, R.id.text_exit, "", R.string.dinoadventures_popuppausa_exit);
		setTextBoton(popupFin, R.id.text_restart, "", R.string.dinoadventures_popuppausa_restart);
		popupFin.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playPopSound();
				// Exit goes to the current island's map, or to the island menu when no island is
				// set.
				cambiarFragment(getMapa());
			}
		});
		popupFin.findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playPopSound();
				setLoadPortadaGame(false);
				// Restart on the island 4 game 2 popup offers the mission choice instead of
				// restarting the same game.
				if (layout == R.layout.popup_finjuego_42) {
					removePopup(popupFin);
					popupFin = null;
					showPopupSelectGame42();
				} else {
					try {
						// newInstance needs a public no-argument constructor. If it fails, or no
						// game class was remembered, the map is shown instead.
						cambiarFragment((Fragment) claseJuego.newInstance());
					} catch (Exception e) {
						cambiarFragment(getMapa());
					}
				}
			}
		});
	}

	/** Island 4 game 2: mission 1 is the timed game, mission 2 the free one. */
	public void showPopupSelectGame42() {
		removePopup(popupFin);
		// This chooser takes popupFin's place, so any end-of-game popup goes first.
		popupFin = addPopup(R.layout.popup_selectmision42);
		((TextView) popupFin.findViewById(R.id.titselect)).setTypeface(getUtils().getTipoCN());
		popupFin.findViewById(R.id.relmision1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playPopSound();
				setLoadPortadaGame(false);
				cambiarFragment(new Fragment_Isla4_Game2v1());
			}
		});
		popupFin.findViewById(R.id.relmision2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playPopSound();
				setLoadPortadaGame(false);
				cambiarFragment(new Fragment_Isla4_Game2v2());
			}
		});
	}
}

/*
 * Checks the app's first minutes: the pack download and intro on a first start, and the alerts for
 * no network or a failed download. It also covers the splash on later starts, the tutorial, the
 * island menu and each island's map, and the child picker. Other tests cover the shape-naming gate
 * before the dashboard and the banners, the island transitions and their microphone task, and the
 * back key. Tests set preferences or database rows around start() and assert the current screen's
 * class through is.
 */
package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garleno.dashboard.Fragment_Dashboard_ChildrenList;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla1.game1.Fragment_Isla1_Game1;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
import com.garleno.isla2.mapa.Fragment_Isla2_Mapa;
import com.garleno.isla3.mapa.Fragment_Isla3_Mapa;
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.menus.Fragment_Splash;
import com.garleno.menus.Fragment_Transition_Islas;
import com.garleno.menus.Fragment_Tutorial;
import com.garleno.pack.Child;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** S1 to S8: start, splash, tutorial, island menu, parental gate, island transition, back key. */
public class StartTest extends AppTest {

	private void is(Class<?> screen) {
		// Fails with the current screen printed when it is not an instance of the expected class.
		assertTrue(String.valueOf(screen()), screen.isInstance(screen()));
	}

	private File marker() {
		// Marker file of the unpacked content pack; toTutorial also counts the ten entries in its
		// folder.
		return new File(RuntimeEnvironment.getApplication().getDir("dinoadventuresEs", 0), "Drawables/idioma_standard.txt");
	}

	private void back() {
		// Both the down and the up are sent, as a real key press delivers them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(500);
	}

	private void toTutorial() {
		start();
		// The intro video gets a URI within a limit of 60. Only then are the marker file and its
		// folder's ten entries checked.
		waitFor("the pack", () -> shadowOf((VideoView) view(R.id.video)).getVideoURIString() != null, 60);
		assertTrue(marker().exists());
		assertEquals(10, marker().getParentFile().list().length);
		playVideos(false);
		tap(R.id.btnskip);
		is(Fragment_Tutorial.class);
	}

	@Test
	public void firstStartDownloadsThePackPlaysTheIntroThenTheTutorial() {
		toTutorial();
	}

	@Test
	public void noConnectionAlertRetriesTheStart() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
		activity = c.get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network the manager reports is marked disconnected before start and resume, so the
		// app finds no connection when it checks.
		for (NetworkInfo n : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(n.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, n.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		c.start().resume().visible();
		idle(0);
		assertEquals(activity.getString(R.string.dinoadventures_connected_nointernet), ((TextView) view(R.id.text_message)).getText().toString());
		tap(R.id.btn_ok);
		// OK finishes this activity and starts a new MainActivity to retry the start.
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void failedDownloadAlertClosesTheApp() {
		// The server preference points to a path ending in /none under the test server's address.
		// The pack download is expected to fail there, and the alert to appear.
		prefs().edit().putString("servidor", server.getUrl() + "/none").commit();
		start();
		waitFor("the alert", () -> activity.findViewById(R.id.btn_ok) != null, 30);
		assertEquals(activity.getString(R.string.dinoadventures_dashboard_noconnectserver),
				((TextView) view(R.id.text_message)).getText().toString());
		tap(R.id.btn_ok);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterStartShowsTheMenuAfterTheSplash() throws Exception {
		installContent();
		prefs().edit().putBoolean("firstLaunch", false).commit();
		start();
		// With content installed and firstLaunch false, the splash shows an image at idle 2500 and
		// the menu follows by 3500.
		idle(2500);
		is(Fragment_Splash.class);
		assertTrue(((ImageView) view(R.id.splash)).getDrawable() != null);
		idle(1000);
		is(Fragment_Menu_Islas.class);
	}

	@Test
	public void tutorialSwipesTenPagesToTheMenu() throws Exception {
		toTutorial();
		// Nine swipes pass the ten pages. The last one leads to the menu and sets firstLaunch
		// false.
		for (int i = 0; i < 9; i++) {
			swipe(R.id.pager_principal);
			idle(500);
		}
		idle(1500);
		is(Fragment_Menu_Islas.class);
		assertTrue(!prefs().getBoolean("firstLaunch", true));
	}

	@Test
	public void eachIslandOpensItsMap() throws Exception {
		startToMenu();
		int[] islas = { R.id.btn_islawild, R.id.btn_islawelcome, R.id.btn_islalagoon, R.id.btn_isla4, R.id.btn_isla5 };
		Class<?>[] mapas = { Fragment_Isla1_Mapa.class, Fragment_Isla2_Mapa.class, Fragment_Isla3_Mapa.class, Fragment_Isla4_Mapa.class, Fragment_Isla5_Mapa.class };
		idle(2000);
		// Island i is scrolled to i widths of the first island's layout. Each map must set
		// getNumIsla to i + 1, and back must return to the menu.
		for (int i = 0; i < 5; i++) {
			// the child scrolls the map to the island
			((HorizontalScrollView) view(R.id.scrollmapa)).scrollTo(i * view(R.id.layoutisla1).getWidth(), 0);
			idle(100);
			tap(islas[i]);
			idle(500);
			is(mapas[i]);
			assertEquals(i + 1, activity.getNumIsla());
			tap(R.id.btn_atras);
			idle(2000);
			is(Fragment_Menu_Islas.class);
		}
	}

	@Test
	public void childPickerSetsTheCurrentChild() throws Exception {
		installContent();
		prefs().edit().putBoolean("firstLaunch", false).commit();
		// Children of parent 7 are inserted once the database is ready and before the picker
		// opens; Ana is the current child before the pick.
		loggedIn("7");
		start();
		waitForDatabase();
		for (String nom : new String[] { "Ana", "Beto" }) {
			Child c = new Child();
			c.setId_child(nom);
			c.setId_padre("7");
			c.setNom(nom);
			c.setUrifotoLocal("-");
			c.setData_naixament("2015-01-01");
			activity.getDatabase().insertNewChild(c);
		}
		idle(3500);
		tap(R.id.btnbabys);
		idle(1000);
		android.view.ViewGroup fills = (android.view.ViewGroup) view(R.id.layoutinflatefills);
		View foto = null;
		for (int i = 0; i < fills.getChildCount(); i++) {
			TextView nom = (TextView) fills.getChildAt(i).findViewById(R.id.nombaby);
			if (nom != null && nom.getText().toString().equals("Beto")) foto = fills.getChildAt(i).findViewById(R.id.imagebaby);
		}
		assertEquals("Ana", activity.getChildActual().getNom());
		// Beto's photo is dragged to its own centre, so the drag ends where it began. That must
		// make him the current child.
		drag(foto, centre(foto)[0], centre(foto)[1]);
		assertEquals("Beto", activity.getChildActual().getNom());
	}

	@Test
	public void infoReplaysTheIntro() throws Exception {
		startToMenu();
		tap(R.id.btn_info);
		is(Fragment_Splash.class);
		playVideos(true);
		is(Fragment_Menu_Islas.class);
	}

	@Test
	public void namedShapeHeld5sOpensTheChildrenList() throws Exception {
		startToMenu();
		tap(R.id.btn_dashboard);
		ShadowChoreographer.setPaused(true); // the holds last as long as the test idles: each frame of the menu's animations moved the clock on, and a 3.1 s hold lasted up to 5.4 s
		assertTrue("the title draws its word", drawsItsWord(R.id.titulo_popup));
		assertTrue("the instruction above the shapes", above(R.id.clave, R.id.cuadrado));
		// the four shapes differ: painted or not at a corner, the bottom middle and the bottom left
		java.util.Set<String> looks = new java.util.HashSet<>();
		for (int id : new int[] { R.id.cuadrado, R.id.circulo, R.id.estrella, R.id.triangulo }) {
			android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
			int w = b.getWidth(), h = b.getHeight();
			// Each shape gets a three-bit key from the top bit of its ARGB pixels, set when alpha
			// is 128 or more. The pixels sit 15% in from the top-left, at the bottom middle and at
			// the bottom left. Four distinct keys prove the pictures differ there.
			looks.add((b.getPixel(w * 15 / 100, h * 15 / 100) >>> 31) + "" + (b.getPixel(w / 2, h * 85 / 100) >>> 31) + (b.getPixel(w * 15 / 100, h * 85 / 100) >>> 31));
		}
		assertEquals(4, looks.size());
		// Each hold is on the named shape; neither of these two opens the list, and a single 5200
		// hold does.
		press(shape(), 2000);
		press(shape(), 3100); // two short holds, 5 s in all, don't open it
		assertTrue(activity.findViewById(R.id.popupcontrasena) != null);
		press(shape(), 5200);
		idle(500);
		is(Fragment_Dashboard_ChildrenList.class);
	}

	@Test
	public void wrongShapeClosesTheGate() throws Exception {
		startToMenu();
		tap(R.id.btn_dashboard);
		int shape = shape();
		// Any shape but the named one: the square, or the circle when the square is named. A 5200
		// hold on it removes the popup and leaves the menu.
		int wrong = shape == R.id.cuadrado ? R.id.circulo : R.id.cuadrado;
		press(wrong, 5200);
		assertTrue(activity.findViewById(R.id.popupcontrasena) == null);
		is(Fragment_Menu_Islas.class);
	}

	@Test
	public void bannerGateOpensTheBannersAddress() throws Exception {
		startToMenu();
		idle(2000);
		tap(R.id.openclosepopupapps);
		// Polls up to 50 times until the panel has slid to translationY 0, allowing 1 px.
		for (int i = 0; i < 50 && view(R.id.relaltresapps).getTranslationY() > 0; i++) idle(100);
		assertEquals(0f, view(R.id.relaltresapps).getTranslationY(), 1f);
		View banner = view(R.id.app1);
		drag(banner, centre(banner)[0], centre(banner)[1] + banner.getHeight()); // a tap on the banner, lifted below it
		// Lifting off the banner leaves the panel open.
		assertEquals(0f, view(R.id.relaltresapps).getTranslationY(), 1f);
		assertTrue("the label in the button's middle, not at its top-left", view(R.id.text_button).getLeft() > 0 && view(R.id.text_button).getTop() > 0);
		tap(R.id.text_button);
		idle(1000);
		// Holding the named shape for 3200 on the gate from the label's button starts an
		// ACTION_VIEW intent for the banner's web address.
		press(shape(), 3200);
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString(), web.getDataString().startsWith("https://www.youtube.com/"));
	}

	private int shape() {
		// Matches the instruction's text against the four clave strings; clave i names shapes[i],
		// and an unmatched text fails the test.
		String clave = ((TextView) view(R.id.clave)).getText().toString();
		int[] claves = { R.string.dinoadventures_popup_contrasena_clave1, R.string.dinoadventures_popup_contrasena_clave2,
				R.string.dinoadventures_popup_contrasena_clave3, R.string.dinoadventures_popup_contrasena_clave4 };
		int[] shapes = { R.id.cuadrado, R.id.circulo, R.id.estrella, R.id.triangulo };
		for (int i = 0; i < 4; i++) {
			if (activity.getString(claves[i]).equals(clave)) return shapes[i];
		}
		throw new AssertionError("no shape named " + clave);
	}

	@Test
	public void waitingOnTheTransitionPlaysTheVideoThenTheNextMap() throws Exception {
		startToMenu();
		menuTo(R.id.btn_islawild);
		tap(R.id.btn_islawild);
		idle(500);
		// Continue on island 1's map opens the transition. After idle 4500 its video plays, and
		// played to its end it leads to island 2's map.
		tap(R.id.btn_continue);
		is(Fragment_Transition_Islas.class);
		idle(4500);
		playVideos(true);
		is(Fragment_Isla2_Mapa.class);
	}

	@Test
	public void blowingOnTheTransitionPlaysTheVideo() throws Exception {
		// Every microphone read returns a full buffer whose first sample is 8000, so the
		// transition's task hears a blow. The video it then starts must end in "ISLA 3.mp4".
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
				a[offset] = 8000;
				return size;
			}
		});
		startToMenu();
		menuTo(R.id.btn_islawelcome);
		tap(R.id.btn_islawelcome);
		idle(500);
		tap(R.id.btn_continue);
		waitFor("the blow", () -> activity.findViewById(R.id.video) != null
				&& shadowOf((VideoView) activity.findViewById(R.id.video)).getVideoURIString() != null, 10);
		assertTrue(shadowOf((VideoView) activity.findViewById(R.id.video)).getVideoURIString().endsWith("ISLA 3.mp4"));
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void skipOnTheTransitionOpensTheNextMap() throws Exception {
		startToMenu();
		idle(2000);
		((HorizontalScrollView) view(R.id.scrollmapa)).scrollTo(2 * view(R.id.layoutisla1).getWidth(), 0);
		idle(100);
		tap(R.id.btn_islalagoon);
		is(Fragment_Isla3_Mapa.class);
		idle(500);
		tap(R.id.btn_continue);
		// The blow task must be running within a limit of 5 before the skip. After the skip it
		// must stop within 5 while island 4's map shows.
		waitFor("the microphone", this::listening, 5);
		tap(R.id.btnskip);
		idle(500);
		is(Fragment_Isla4_Mapa.class);
		waitFor("the microphone let go", () -> !listening(), 5);
		tap(R.id.btn_continue);
		tap(R.id.btnskip); // in the first second, before the microphone
		idle(1500);
		// A real 200 ms sleep, outside the app's clock, gives other threads time to finish before
		// the stack check.
		Thread.sleep(200);
		assertTrue(!listening());
		is(Fragment_Isla5_Mapa.class);
	}

	/** Whether the transition's task still reads the microphone. */
	private boolean listening() {
		// Any live thread with a frame from Fragment_Transition_Islas's InitTaskBlow counts,
		// whatever that thread's state.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().endsWith("Fragment_Transition_Islas$InitTaskBlow")) return true;
			}
		}
		return false;
	}

	/** The menu glides to island 3 once; a finger drags it until the island's button is on screen. */
	private void menuTo(int island) {
		idle(2000);
		View menu = view(R.id.scrollmapa);
		// Up to five drags of 400 px: right when the button's centre is left of x 480, left
		// otherwise. It stops once the centre is within 400 of 480. Example: a centre at 1300 is
		// 820 away, so the menu is dragged 400 left.
		for (int i = 0; i < 5 && Math.abs(centre(view(island))[0] - 480) > 400; i++) {
			drag(menu, centre(menu)[0] + (centre(view(island))[0] < 480 ? 400 : -400), centre(menu)[1]);
			frames(1000);
		}
	}

	@Test
	public void backGoesByTheScreenNumber() throws Exception {
		startToMenu();
		menuTo(R.id.btn_islawild);
		tap(R.id.btn_islawild);
		idle(500);
		tap(R.id.btn_juego1);
		idle(500);
		is(Fragment_Isla1_Game1.class);
		// Back from island 1's first game goes to its map, and a second back goes to the menu.
		back();
		is(Fragment_Isla1_Mapa.class);
		back();
		is(Fragment_Menu_Islas.class);
	}
}

/*
 * Robolectric tests that drive the parents' dashboard of MainActivity by its views: each test
 * reaches the island menu, passes the parental gate and then taps, types and waits for the
 * expected fragment. Accounts and sessions go through the stub server and the shared preferences.
 * Children and game results are written straight into the activity's database before the gate, so
 * the dashboard screens read them when they open. Alerts are matched against resolved string
 * resources, so the checks do not depend on the language.
 */
package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garleno.dashboard.Fragment_CondicionesLegales;
import com.garleno.dashboard.Fragment_Dashboard_AddChild;
import com.garleno.dashboard.Fragment_Dashboard_ChildrenList;
import com.garleno.dashboard.Fragment_Dashboard_FamilyActivities;
import com.garleno.dashboard.Fragment_Dashboard_FamilyActivities_View;
import com.garleno.dashboard.Fragment_Dashboard_LimitadorTiempo;
import com.garleno.dashboard.Fragment_Dashboard_Login;
import com.garleno.dashboard.Fragment_Dashboard_MissionStatsNou;
import com.garleno.dashboard.Fragment_Dashboard_Register;
import com.garleno.dashboard.WebServiceDinoadventures;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.garleno.pack.GameResultado;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.DinoServer;

/** D1 to D9: the parents' dashboard, reached from the island menu through the parental gate. */
public class DashboardTest extends AppTest {

	/** The island menu's dashboard button, then the shape the gate names held for 5 s. */
	private void toDashboard() throws Exception {
		startToMenu();
		gate();
	}

	private void gate() {
		tap(R.id.btn_dashboard);
		String clave = ((TextView) view(R.id.clave)).getText().toString();
		// claves and formas are index-aligned: the shape name shown in R.id.clave is matched
		// against the four resource strings, and the shape at the same index is held for 5100 ms,
		// just over the 5 s hold; if no name matches, nothing is pressed and the assertion below
		// fails.
		int[] claves = { R.string.dinoadventures_popup_contrasena_clave1, R.string.dinoadventures_popup_contrasena_clave2,
				R.string.dinoadventures_popup_contrasena_clave3, R.string.dinoadventures_popup_contrasena_clave4 };
		int[] formas = { R.id.cuadrado, R.id.circulo, R.id.estrella, R.id.triangulo };
		for (int i = 0; i < 4; i++) {
			if (clave.equals(activity.getString(claves[i]))) press(formas[i], 5100);
		}
		assertOn(Fragment_Dashboard_ChildrenList.class);
	}

	/** The island menu, once the first start has copied the database. */
	private void menuWithDatabase() throws Exception {
		startToMenu();
		waitForDatabase();
	}

	private void assertOn(Class<? extends Fragment> c) {
		// The failure message is the current screen's string form, so a failed check shows which
		// fragment was open instead.
		assertTrue(String.valueOf(screen()), c.isInstance(screen()));
	}

	/** Waits for the screen (after work on other threads). */
	private void waitOn(Class<? extends Fragment> c) {
		waitFor(c.getSimpleName(), () -> c.isInstance(screen()), 20);
	}

	/** Waits for an alert, checks its message and closes it with its button. */
	private void alert(int message) {
		// The message view only exists once the alert is shown, so its presence is the wait
		// condition; the wait is capped at 20.
		waitFor("alert " + activity.getString(message), () -> activity.findViewById(R.id.text_message) != null, 20);
		assertEquals(activity.getString(message), ((TextView) view(R.id.text_message)).getText().toString());
		tap(R.id.btn_ok);
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	/** A touch at the centre of this view. */
	private void tap(View v) {
		float[] c = centre(v);
		drag(v, c[0], c[1]);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Logout from the children list, confirmed: the Login screen with no session. */
	private void logout() {
		tap(R.id.btn_logout);
		tap(R.id.btn_okpopup);
		assertOn(Fragment_Dashboard_Login.class);
		// "" is the default, so this passes both when customerId was removed and when it was
		// blanked.
		assertEquals("", prefs().getString("customerId", ""));
	}

	private static String account(String email, String pass) {
		// Creates the account through the web service client directly, not the Register screen,
		// and returns the "customerId" entry of its reply, so the login test can compare it with
		// what login stores.
		return new WebServiceDinoadventures().registerNewUserWithName("Ana", "Ruiz", email, pass).get("customerId");
	}

	private Child child(String id, String nom, String padre) {
		Child c = new Child();
		c.setId_child(id);
		c.setNom(nom);
		// Fixed birth date and a "-" photo path; these tests only read the name and the parent id.
		c.setData_naixament("01/02/2019");
		c.setUrifotoLocal("-");
		// The parent id is what getListChilds filters on: a child of "88" does not show for parent
		// "77".
		c.setId_padre(padre);
		activity.getDatabase().insertNewChild(c);
		return c;
	}

	/**
	 * hijo "-" stands for a result played before any child exists; addChild test relies on those
	 * being handed to the new child.
	 */
	private void play(String hijo, String game, String result, int superado, int seconds) {
		GameResultado r = new GameResultado();
		r.setId_hijo(hijo);
		r.setId_padre("-");
		r.setId_juego(game);
		r.setResultado(result);
		r.setSuperado(superado);
		// The date is Unix seconds plus an offset with a ".000" suffix, so offsets 0, 10, 20 put
		// the plays in that order, all in the current year.
		r.setFecha(String.valueOf(System.currentTimeMillis() / 1000 + seconds) + ".000");
		activity.getDatabase().insertNewResultado(r);
	}

	@Test
	public void loginChecksItsFieldsAndTheServerThenOpensTheChildrenList() throws Exception {
		loggedIn("1");
		toDashboard();
		String customerId = account("login@example.com", "secreta");
		logout();
		// Empty fields are rejected first with the missing-fields alert.
		tap(R.id.btn_login);
		alert(R.string.dinoadventures_dashboard_mistotscamps);
		// An address without "@" gets the email alert before any server check.
		type(R.id.editemail, "login.example.com");
		type(R.id.editpass, "secreta");
		tap(R.id.btn_login);
		alert(R.string.dinoadventures_dashboard_misnotemail);
		type(R.id.editemail, "login@example.com");
		// A well-formed but wrong password reaches the server and gets the login error.
		type(R.id.editpass, "otra");
		tap(R.id.btn_login);
		alert(R.string.dinoadventures_dashboard_loginerror);
		// A stub server started and then stopped leaves a URL that refuses connections, which must
		// give the no-connection alert rather than the login error.
		DinoServer closed = DinoServer.start();
		closed.stop();
		prefs().edit().putString("servidor", closed.getUrl()).commit();
		type(R.id.editpass, "secreta");
		tap(R.id.btn_login);
		alert(R.string.dinoadventures_dashboard_noconnectserver);
		// Restores the working server; the fields still hold the right email and "secreta".
		prefs().edit().putString("servidor", server.getUrl()).commit();
		tap(R.id.btn_login);
		waitOn(Fragment_Dashboard_ChildrenList.class);
		assertEquals(customerId, prefs().getString("customerId", ""));
		// After a successful login only the id is kept, never the password.
		assertFalse(prefs().contains("password"));
	}

	@Test
	public void registerChecksItsFieldsAndTheServerThenOpensTheChildrenList() throws Exception {
		// The account is made from the children list, so the test logs out to reach the Login
		// screen.
		loggedIn("1");
		toDashboard();
		account("taken@example.com", "secreta");
		logout();
		tap(R.id.btn_crearcompte);
		assertOn(Fragment_Dashboard_Register.class);
		type(R.id.editnom, "Ana");
		type(R.id.editcognom, "Ruiz");
		type(R.id.editemail, "taken@example.com");
		type(R.id.editpass, "secreta");
		// Mismatched passwords are caught before the server is asked.
		type(R.id.editrepass, "secretb");
		tap(R.id.btn_crearcompte);
		alert(R.string.dinoadventures_dashboard_mispassnotmach);
		type(R.id.editrepass, "secreta");
		tap(R.id.btn_crearcompte);
		// The server refuses the email because account() registered it above.
		alert(R.string.dinoadventures_dashboard_emailpreregistered);
		type(R.id.editemail, "new@example.com");
		tap(R.id.btn_crearcompte);
		waitOn(Fragment_Dashboard_ChildrenList.class);
		assertTrue(prefs().getString("customerId", "").length() > 0);
		assertEquals("new@example.com", prefs().getString("email", ""));
		assertFalse(prefs().contains("password"));
	}

	@Test
	public void theLegalConditionsOpenFromLoginAndGoBack() throws Exception {
		toDashboard();
		logout();
		tap(R.id.textlegal);
		assertOn(Fragment_CondicionesLegales.class);
		tap(R.id.btn_atras);
		assertOn(Fragment_Dashboard_Login.class);
	}

	@Test
	public void theChildrenListShowsTheParentsChildren() throws Exception {
		loggedIn("77");
		menuWithDatabase();
		child("1", "Luis", "77");
		child("2", "Eva", "77");
		child("3", "Otro", "88");
		gate();
		// Three tiles: Luis and Eva of parent 77 plus the last tile, which opens AddChild; Otro
		// belongs to 88 and is left out.
		ViewGroup tiles = (ViewGroup) view(R.id.layoutinflate);
		assertEquals(3, tiles.getChildCount());
		assertEquals("Luis", text(tiles.getChildAt(0), R.id.nombaby));
		assertEquals("Eva", text(tiles.getChildAt(1), R.id.nombaby));
		tap(tiles.getChildAt(1));
		assertOn(Fragment_Dashboard_MissionStatsNou.class);
		assertEquals("Eva", ((TextView) view(R.id.nombaby)).getText().toString());
	}

	@Test
	public void addChildSavesListsAndTakesTheEarlierResults() throws Exception {
		loggedIn("77");
		menuWithDatabase();
		// Two results with no child yet, one for game 11 and one for game 12, one second apart.
		play("-", "11", "5", 1, 0);
		play("-", "12", "40", 1, 1);
		gate();
		ViewGroup tiles = (ViewGroup) view(R.id.layoutinflate);
		tap(tiles.getChildAt(tiles.getChildCount() - 1));
		assertOn(Fragment_Dashboard_AddChild.class);
		type(R.id.editnom, "Sara");
		tap(R.id.editdata);
		DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May and the stored date reads
		// "03/05/2019".
		fecha.updateDate(2019, 4, 3);
		fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		tap(R.id.fotobabyadd);
		// The photo picker is answered by hand: a stub image is copied to the cache and returned
		// as a file URI to the activity that was started for a result.
		File foto = new File(activity.getCacheDir(), "foto.jpg");
		Files.copy(new File("stubs/content/Drawables/general/dashboard_fotodefecto.jpg").toPath(), foto.toPath());
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(foto)));
		tap(R.id.btn_ok);
		assertOn(Fragment_Dashboard_ChildrenList.class);
		tiles = (ViewGroup) view(R.id.layoutinflate);
		// Sara's tile plus the add tile.
		assertEquals(2, tiles.getChildCount());
		assertEquals("Sara", text(tiles.getChildAt(0), R.id.nombaby));
		List<Child> hijos = activity.getDatabase().getListChilds("77");
		assertEquals(1, hijos.size());
		assertEquals("03/05/2019", hijos.get(0).getData_naixament());
		assertTrue(new File(hijos.get(0).getUrifotoLocal()).length() > 0);
		// Saving the child moves each earlier "-" result to her id, so each game has exactly one
		// result under it.
		assertEquals(1, activity.getDatabase().getResultadosByIdGame("11", hijos.get(0).getId_child()).size());
		assertEquals(1, activity.getDatabase().getResultadosByIdGame("12", hijos.get(0).getId_child()).size());
	}

	@Test
	public void missionStatsShowEachIslandsGamesAndSkillsAndDeleteTheChild() throws Exception {
		loggedIn("77");
		menuWithDatabase();
		child("5", "Leo", "77");
		play("5", "11", "5", 1, 0);
		play("5", "11", "9", 1, 10);
		play("5", "11", "3", 0, 20);
		play("5", "21", "30", 1, 30);
		play("5", "21", "20", 1, 40);
		gate();
		tap(((ViewGroup) view(R.id.layoutinflate)).getChildAt(0));
		ViewGroup cards = (ViewGroup) view(R.id.relinflate);
		// The card count alone is not enough; the loading view must also be gone before the cards
		// are read, and idle(600) lets the remaining posted work run.
		waitFor("island 1's games", () -> cards.getChildCount() == 3 && activity.findViewById(R.id.loading) == null, 20);
		idle(600);
		View game11 = cards.getChildAt(0);
		// Game 11: three plays counted (5, 9 and the failed 3), best score 9, and average 7 = (5 +
		// 9) / 2, so the failed play counts in plays but not in the average.
		assertEquals("3", text(game11, R.id.qttplayed));
		assertEquals("9", text(game11, R.id.qttscore));
		assertEquals("7", text(game11, R.id.qttaveragescore));
		assertTrue(trend(game11).sameAs(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/")));
		// The second card's game has no results, so its plays field stays empty.
		assertEquals("", text(cards.getChildAt(1), R.id.qttplayed));
		// the chart: 70 px a point on a phone at mdpi
		assertEquals(3 * 70 + 100, game11.findViewById(R.id.grafica).getLayoutParams().width);
		tap(game11.findViewById(R.id.btn_masinfo));
		ListView intentos = (ListView) game11.findViewById(R.id.listresults);
		assertEquals(View.VISIBLE, intentos.getVisibility());
		assertEquals(3, intentos.getAdapter().getCount());
		View fila = intentos.getAdapter().getView(0, null, intentos);
		// Each play was dated now, so each row's date ends in the current year.
		assertTrue(text(fila, R.id.textfecha), text(fila, R.id.textfecha).contains("/" + Calendar.getInstance().get(Calendar.YEAR)));
		// skills: game 11 (3 plays) gives 3, 5 and 8; game 21 (2 plays) 2, 3 and 7
		int max = view(R.id.relgraficaskills).getLayoutParams().height;
		assertEquals(max, view(R.id.skill3).getLayoutParams().height);
		assertEquals(3 * max / 5, view(R.id.skill5).getLayoutParams().height);
		// No play gives skill 1, so its bar has no height.
		assertEquals(0, view(R.id.skill1).getLayoutParams().height);
		tap(R.id.relilla2);
		waitFor("island 2's games", () -> cards.getChildCount() == 3 && activity.findViewById(R.id.loading) == null
				&& text(cards.getChildAt(0), R.id.qttplayed).equals("2"), 20);
		idle(600);
		// Game 21 is shown with a seconds mark, and its best of 30 and 20 is the lower 20, the
		// average being 25.
		assertEquals("20\"", text(cards.getChildAt(0), R.id.qttscore));
		assertEquals("25\"", text(cards.getChildAt(0), R.id.qttaveragescore));
		// the marker under island 2's tab
		assertEquals(centre(view(R.id.relilla2))[0], centre(view(R.id.triangulo))[0], 1);
		assertTrue(trend(cards.getChildAt(0)).sameAs(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/")));
		// Deleting asks for confirmation; the list is then left with only the add tile and no
		// child of 77 in the database.
		tap(R.id.textbtn_eliminar);
		tap(R.id.btn_okpopup);
		waitOn(Fragment_Dashboard_ChildrenList.class);
		assertEquals(1, ((ViewGroup) view(R.id.layoutinflate)).getChildCount());
		assertEquals(0, activity.getDatabase().getListChilds("77").size());
	}

	@Test
	public void missionStatsOfAChildWithNoResultsShowNoSkills() throws Exception {
		loggedIn("77");
		menuWithDatabase();
		child("6", "Ana", "77");
		gate();
		tap(((ViewGroup) view(R.id.layoutinflate)).getChildAt(0));
		waitFor("island 1's games", () -> ((ViewGroup) view(R.id.relinflate)).getChildCount() == 3 && activity.findViewById(R.id.loading) == null, 20);
		idle(600);
		// With no results every one of the eight skill bars must be flat.
		for (int skill : new int[] { R.id.skill1, R.id.skill2, R.id.skill3, R.id.skill4, R.id.skill5, R.id.skill6, R.id.skill7, R.id.skill8 }) {
			assertEquals(0, view(skill).getLayoutParams().height);
		}
	}

	private Bitmap trend(View card) {
		// The trend arrow is compared as a bitmap with sameAs, pixel by pixel, against the asset
		// loaded from the obb.
		return ((BitmapDrawable) ((ImageView) card.findViewById(R.id.progressimage)).getDrawable()).getBitmap();
	}

	@Test
	public void theTimeLimiterSetsMinutesFrom1To30AndActivates() throws Exception {
		toDashboard();
		tap(R.id.logotiempo);
		assertOn(Fragment_Dashboard_LimitadorTiempo.class);
		// A 5 s hold on plus runs the count up to its cap of 30, and a 5 s hold on minus down to
		// its floor of 1.
		press(R.id.btn_mas, 5000);
		assertEquals("30", ((TextView) view(R.id.numminutos)).getText().toString());
		press(R.id.btn_menos, 5000);
		assertEquals("1", ((TextView) view(R.id.numminutos)).getText().toString());
		// A short hold moves it only a little, so the value read back is whatever above 1 it
		// reached.
		press(R.id.btn_mas, 250);
		int minutos = Integer.parseInt(((TextView) view(R.id.numminutos)).getText().toString());
		assertTrue(minutos > 1);
		// Taken just before activating; with 5 minutes the limit's task should sit 300000 ms
		// later, within 200 ms.
		long activado = SystemClock.uptimeMillis();
		tap(R.id.btn_activar);
		assertOn(Fragment_Dashboard_ChildrenList.class);
		// the limit's end is the last thing the main looper has to do
		assertEquals(activado + minutos * 60000L, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis(), 200);
	}

	@Test
	public void eachFamilyActivityOpensItsView() throws Exception {
		toDashboard();
		tap(R.id.logoenfamilia);
		assertOn(Fragment_Dashboard_FamilyActivities.class);
		// The tile label is the short title of the special21 activity, and its view opens on its
		// advantages text.
		assertEquals(activity.getString(R.string.dinoadventures_popup_special21_titulo1_curt), ((TextView) view(R.id.text3)).getText().toString());
		tap(R.id.icon3);
		assertOn(Fragment_Dashboard_FamilyActivities_View.class);
		assertEquals(activity.getString(R.string.dinoadventures_popup_special21_avantatges), ((TextView) view(R.id.text1)).getText().toString());
		tap(R.id.btn_atras);
		assertOn(Fragment_Dashboard_FamilyActivities.class);
		// Icon 10 opens the special52 activity view.
		tap(R.id.icon10);
		assertEquals(activity.getString(R.string.dinoadventures_popup_special52_activities), ((TextView) view(R.id.text2)).getText().toString());
	}

	@Test
	public void theEnglishFlagRestartsTheAppInEnglishWithItsContent() throws Exception {
		installContent();
		// firstLaunch false skips the first-run path, and 3.5 s of idling lets the start reach the
		// island menu that gate() taps from.
		prefs().edit().putBoolean("firstLaunch", false).commit();
		ActivityController<MainActivity> primera = Robolectric.buildActivity(MainActivity.class).setup();
		activity = primera.get();
		idle(3500);
		gate();
		tap(R.id.rellogoidiona);
		assertEquals(View.VISIBLE, view(R.id.relselectidioma).getVisibility());
		// The second flag asks to confirm the language change; confirming finishes this activity
		// and starts a restart intent.
		tap(R.id.bandera2);
		assertEquals(activity.getString(R.string.dinoadventures_dashboard_cambio_idioma), ((TextView) view(R.id.text_message)).getText().toString());
		tap(R.id.btn_okpopup);
		assertTrue(activity.isFinishing());
		Intent reinicio = shadowOf(activity).getNextStartedActivity();
		// The old activity is torn down before the new one is built from the restart intent.
		primera.pause().stop().destroy();
		activity = Robolectric.buildActivity(MainActivity.class, reinicio).setup().get();
		// This marker file in the dinoadventuresEs directory appears once the English content has
		// been downloaded; the wait is allowed 60.
		File marcador = new File(activity.getDir("dinoadventuresEs", 0), "Drawables/idioma_ingles.txt");
		waitFor("the English content", marcador::exists, 60);
		// after the download, the intro plays to its end
		waitFor("the island menu", () -> {
			// The intro videos are played on each poll until the island menu is on screen.
			playVideos(true);
			return screen() instanceof Fragment_Menu_Islas;
		}, 20);
		// The language setting now holds 2, the code of the flag tapped, and the locale is
		// English, so the dashboard title is in English.
		assertEquals(2, activity.getUtils().getIdioma());
		assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
		gate();
		assertEquals("My children", ((TextView) view(R.id.titulo_children)).getText().toString());
	}
}

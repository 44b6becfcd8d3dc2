package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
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
		waitFor("the copied database", () -> activity.getDatabasePath("dinoadventures.db").exists(), 10);
	}

	private void assertOn(Class<? extends Fragment> c) {
		assertTrue(String.valueOf(screen()), c.isInstance(screen()));
	}

	/** Waits for the screen (after work on other threads). */
	private void waitOn(Class<? extends Fragment> c) {
		waitFor(c.getSimpleName(), () -> c.isInstance(screen()), 20);
	}

	/** Waits for an alert, checks its message and closes it with its button. */
	private void alert(int message) {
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
		assertEquals("", prefs().getString("customerId", ""));
	}

	private static String account(String email, String pass) {
		return new WebServiceDinoadventures().registerNewUserWithName("Ana", "Ruiz", email, pass).get("customerId");
	}

	private Child child(String id, String nom, String padre) {
		Child c = new Child();
		c.setId_child(id);
		c.setNom(nom);
		c.setData_naixament("01/02/2019");
		c.setUrifotoLocal("-");
		c.setId_padre(padre);
		activity.getDatabase().insertNewChild(c);
		return c;
	}

	private void play(String hijo, String game, String result, int superado, int seconds) {
		GameResultado r = new GameResultado();
		r.setId_hijo(hijo);
		r.setId_padre("-");
		r.setId_juego(game);
		r.setResultado(result);
		r.setSuperado(superado);
		r.setFecha(String.valueOf(System.currentTimeMillis() / 1000 + seconds) + ".000");
		activity.getDatabase().insertNewResultado(r);
	}

	@Test
	public void loginChecksItsFieldsAndTheServerThenOpensTheChildrenList() throws Exception {
		prefs().edit().putString("customerId", "1").commit();
		toDashboard();
		String customerId = account("login@example.com", "secreta");
		logout();
		tap(R.id.btn_login);
		alert(R.string.dinoadventures_dashboard_mistotscamps);
		type(R.id.editemail, "login.example.com");
		type(R.id.editpass, "secreta");
		tap(R.id.btn_login);
		alert(R.string.dinoadventures_dashboard_misnotemail);
		type(R.id.editemail, "login@example.com");
		type(R.id.editpass, "otra");
		tap(R.id.btn_login);
		alert(R.string.dinoadventures_dashboard_loginerror);
		DinoServer closed = DinoServer.start();
		closed.stop();
		prefs().edit().putString("servidor", closed.getUrl()).commit();
		type(R.id.editpass, "secreta");
		tap(R.id.btn_login);
		alert(R.string.dinoadventures_dashboard_noconnectserver);
		prefs().edit().putString("servidor", server.getUrl()).commit();
		tap(R.id.btn_login);
		waitOn(Fragment_Dashboard_ChildrenList.class);
		assertEquals(customerId, prefs().getString("customerId", ""));
	}

	@Test
	public void registerChecksItsFieldsAndTheServerThenOpensTheChildrenList() throws Exception {
		prefs().edit().putString("customerId", "1").commit();
		toDashboard();
		account("taken@example.com", "secreta");
		logout();
		tap(R.id.btn_crearcompte);
		assertOn(Fragment_Dashboard_Register.class);
		type(R.id.editnom, "Ana");
		type(R.id.editcognom, "Ruiz");
		type(R.id.editemail, "taken@example.com");
		type(R.id.editpass, "secreta");
		type(R.id.editrepass, "secretb");
		tap(R.id.btn_crearcompte);
		alert(R.string.dinoadventures_dashboard_mispassnotmach);
		type(R.id.editrepass, "secreta");
		tap(R.id.btn_crearcompte);
		alert(R.string.dinoadventures_dashboard_emailpreregistered);
		type(R.id.editemail, "new@example.com");
		tap(R.id.btn_crearcompte);
		waitOn(Fragment_Dashboard_ChildrenList.class);
		assertTrue(prefs().getString("customerId", "").length() > 0);
		assertEquals("new@example.com", prefs().getString("email", ""));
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
		prefs().edit().putString("customerId", "77").commit();
		menuWithDatabase();
		child("1", "Luis", "77");
		child("2", "Eva", "77");
		child("3", "Otro", "88");
		gate();
		ViewGroup tiles = (ViewGroup) view(R.id.layoutinflate);
		assertEquals(3, tiles.getChildCount());
		assertEquals("Luis", text(tiles.getChildAt(0), R.id.nombaby));
		assertEquals("Eva", text(tiles.getChildAt(1), R.id.nombaby));
		tap(tiles.getChildAt(1));
		assertOn(Fragment_Dashboard_MissionStatsNou.class);
		assertEquals("Eva", ((TextView) view(R.id.nombaby)).getText().toString());
	}
}

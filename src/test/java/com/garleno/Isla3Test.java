/*
 * Plays island 3 from the island menu: the map's scroll and buttons, the brave, the story's pages
 * and hotspots, and games 1 to 3. Each test reaches the map through toMap and toLagoon. toGame
 * then only taps the game's button and the tutorial's start, so it relies on the map being shown.
 * Results come from the app database for child "-" under game ids "31", "32" and "33". The generic
 * field and set helpers reach private state by name when the assertion, or a shortcut through a
 * long wait, needs it. surface gives SurfaceViews the surface they need before anything is drawn
 * or touched on them.
 */
package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla3.brave.Fragment_Isla3_Brave;
import com.garleno.isla3.game1.Fragment_Isla3_Game1;
import com.garleno.isla3.game2.Fragment_Isla3_Game2;
import com.garleno.isla3.game3.Fragment_Isla3_Game3;
import com.garleno.isla3.story.Fragment_Isla3_History;
import com.garleno.isla3.story.Fragment_Isla3_History1v2;
import com.garleno.isla3.story.Fragment_Isla3_History6v2;
import com.garleno.isla3.game3.ImageViewIsla3Game3;
import com.garleno.isla3.mapa.Fragment_Isla3_Mapa;
import com.garleno.pack.GameResultado;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.menus.Fragment_Transition_Islas;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Island 3: the map, the brave, the story and games 1 to 3, as a child plays them. */
public class Isla3Test extends AppTest {

	private void toMap() throws IOException {
		startToMenu();
		idle(2000);
		toLagoon();
	}

	/** The child scrolls the island menu to island 3 and taps it. */
	private void toLagoon() {
		// Scrolls until layoutisla3's left edge is at the scroll origin.
		view(R.id.scrollmapa).scrollTo(view(R.id.layoutisla3).getLeft(), 0);
		idle(100);
		tap(R.id.btn_islalagoon);
		idle(500);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla3_Mapa);
	}

	@Test
	public void mapScrollsWithItsBackgroundAndLeads() throws IOException {
		toMap();
		swipe(R.id.scrollmapa);
		idle(1000);
		int map = view(R.id.scrollmapa).getScrollX();
		int back = view(R.id.scrollfondo).getScrollX();
		// The background has to scroll less than the map. For example, a map at 600 with a
		// background at 300 passes.
		assertTrue("map " + map + " background " + back, map > 0 && back > 0 && back < map);
		tap(R.id.btn_atras);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Menu_Islas);
		// The test returns to the map from the menu, without a restart, before checking continue.
		toLagoon();
		tap(R.id.btn_continue);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Transition_Islas);
	}

	@Test
	public void braveSavesOnceAndShowsTheEndPopup() throws IOException {
		toMap();
		view(R.id.scrollmapa).scrollTo(2000, 0); // the child scrolls the map to its end
		idle(100);
		tap(R.id.btn_brave);
		idle(1500);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla3_Brave);
		tap(R.id.btn_ok);
		playVideos(false);
		idle(3000);
		// Numbers must have fallen within 3 s, and all of them must be gone by about 17 s.
		android.view.ViewGroup numbers = (android.view.ViewGroup) view(R.id.rellletres);
		assertTrue("numbers fall", numbers.getChildCount() > 0);
		idle(14000);
		assertEquals("the fallen numbers go", 0, numbers.getChildCount());
		playVideos(true);
		assertTrue(activity.getDatabase().existeixBraveDashboard("-", "3"));
		assertTrue(view(R.id.text_puntuacio).isShown());
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		try {
			// getDeclaredField only searches o's own class, so a field declared in a superclass is
			// not found. A reflection failure is rethrown unchecked, and a wrong T fails at the
			// caller's assignment.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The device gives a shown SurfaceView its surface. */
	private static void surface(View v) {
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
		// Each callback already registered with the fake holder gets surfaceCreated. A callback
		// added after this call misses it.
		for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
	}

	private static void set(Object o, String name, int value) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			// setInt suits int fields only.
			f.setInt(o, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void storyPagesToTheBubblesAndTheEnd() throws IOException {
		toMap();
		view(R.id.scrollmapa).scrollTo(1000, 0);
		idle(100);
		tap(R.id.btn_story);
		idle(500);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla3_History);
		// The flag 1 is SQLiteDatabase.OPEN_READONLY. The story's row is read straight from the
		// app's database file.
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(activity.getDatabasePath("dinoadventures.db").getPath(), null, 1);
		// Exactly one ResultadosCuentos row for child '-' and story '3' has to exist before any
		// page is turned.
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "ResultadosCuentos", "id_hijo='-' AND id_cuento='3'"));
		db.close();
		idle(5500);
		tap(R.id.btn_start);
		idle(500);
		touch(onPage(Fragment_Isla3_History1v2.class, R.id.btncamera));
		// Touching the camera hides its hint.
		assertEquals(View.INVISIBLE, onPage(Fragment_Isla3_History1v2.class, R.id.interactcamera).getVisibility());
		for (int i = 0; i < 5; i++) {
			tap(R.id.btn_next);
			frames(1000);
		}
		// Five taps from item 0 reach item 5, the sixth page.
		assertEquals(5, ((android.support.v4.view.ViewPager) view(R.id.pager)).getCurrentItem());
		// The surface is given before the touch so the bubbles can start drawing.
		surface(onPage(Fragment_Isla3_History6v2.class, R.id.bublesview));
		touch(onPage(Fragment_Isla3_History6v2.class, R.id.btncacau));
		List<?> bubbles = field(onPage(Fragment_Isla3_History6v2.class, R.id.bublesview), "bubbles");
		Object bubble = bubbles.get(0);
		float y = field(bubble, "y");
		// A rising bubble means its y gets smaller than the value captured before.
		waitFor("a bubble rises", () -> (float) field(bubble, "y") < y, 5);
		touch(onPage(Fragment_Isla3_History6v2.class, R.id.btnmanta));
		idle(10000);
		assertTrue(view(R.id.relFinJuego).isShown());
	}

	/** From the map: the game's button, its cover while the voice speaks, the tutorial's start. */
	private void toGame(int button) {
		tap(button);
		idle(1500); // the cover's voice, then the tutorial
		tap(R.id.btn_start);
		idle(1000);
	}

	private List<GameResultado> results(String game) {
		return activity.getDatabase().getResultadosByIdGame(game, "-");
	}

	/** Taps a tile of game 3 that hid a picture (correct) or not, after the reveal. */
	private void tapTile(boolean correct) {
		for (View tile : tiles()) {
			// isCorrect marks a tile that hid a picture. Tiles already used are disabled and
			// skipped.
			if (((ImageViewIsla3Game3) tile).isCorrect == correct && tile.isEnabled()) {
				float[] c = centre(tile);
				// A drag that ends on the tile's own centre acts as a tap.
				drag(tile, c[0], c[1]);
				return;
			}
		}
		throw new AssertionError("no tile " + correct);
	}

	private List<View> tiles() {
		List<View> all = new ArrayList<View>();
		// Collects the four rows in order, top to bottom.
		for (int row : new int[] { R.id.inflatefirstfile, R.id.inflatesecondfile, R.id.inflateThirffile, R.id.inflateFourthfile }) {
			ViewGroup g = (ViewGroup) view(row);
			for (int i = 0; i < g.getChildCount(); i++) all.add(g.getChildAt(i));
		}
		return all;
	}

	@Test
	public void game3FindsPicturesUntilThreeMistakes() throws IOException {
		toMap();
		toGame(R.id.btn_juego3);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla3_Game3);
		idle(2500); // the pictures turn face down
		tapTile(true);
		tap(R.id.btn_pause);
		tap(R.id.btn_resume);
		// Of the round's two pictures, only the one not yet tapped is still enabled.
		assertEquals("the picture found stays found after a pause", 1, tiles().stream().filter(t -> ((ImageViewIsla3Game3) t).isCorrect && t.isEnabled()).count());
		tapTile(true); // the round's two pictures: a new round
		idle(1500);
		for (int i = 0; i < 3; i++) {
			idle(2500);
			tapTile(false);
			idle(1500);
		}
		GameResultado r = results("33").get(0);
		// The result counts the two pictures found.
		assertEquals("2", r.getResultado());
		assertEquals(1, r.getSuperado());
		assertTrue(view(R.id.text_puntuacio).isShown());
	}

	@Test
	public void game3LostWithNothingFound() throws IOException {
		toMap();
		toGame(R.id.btn_juego3);
		for (int i = 0; i < 3; i++) {
			idle(2500);
			tapTile(false);
			idle(1500);
		}
		// With nothing found the row is not passed.
		assertEquals(0, results("33").get(0).getSuperado());
		assertTrue(view(R.id.text_puntuacio).isShown());
	}

	/** The piece now offered in the box of game 1 or 2 (the last one added to relcopies). */
	private ImageViewIsla3Game3 piece() {
		ViewGroup copies = (ViewGroup) view(R.id.relcopies);
		// Searches from the last child, the one added most recently.
		for (int i = copies.getChildCount() - 1; i >= 0; i--) {
			if (copies.getChildAt(i) instanceof ImageViewIsla3Game3) return (ImageViewIsla3Game3) copies.getChildAt(i);
		}
		throw new AssertionError("no piece");
	}

	private void dropOn(View piece, int target) {
		float[] c = centre(view(target));
		drag(piece, c[0], c[1]);
		idle(1500);
	}

	@Test
	public void game2AllSeaPiecesOnTheirSilhouettes() throws IOException {
		int[] silhouettes = { R.id.delfin, R.id.ballena, R.id.pezespada, R.id.tiburon, R.id.corales3, R.id.anfora, R.id.caballito,
				R.id.pulpo, R.id.tortuga, R.id.pez, R.id.estrella, R.id.almeja, R.id.cangrejo, R.id.corales2, R.id.corales1 };
		toMap();
		toGame(R.id.btn_juego2);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla3_Game2);
		ImageViewIsla3Game3 first = piece();
		// Piece types 1 to 15 belong at index type - 1, so type % 15 is always the next
		// silhouette. Type 3 gives index 3 (tiburon), and type 15 gives index 0 (delfin).
		dropOn(first, silhouettes[first.getTipo() % 15]); // a wrong silhouette: the piece comes back
		assertEquals(first.getTipo(), piece().getTipo());
		for (int i = 0; i < 15; i++) {
			// The 15 pieces each go to their own silhouette, one drop at a time.
			dropOn(piece(), silhouettes[piece().getTipo() - 1]);
		}
		idle(1500);
		GameResultado r = results("32").get(0);
		assertEquals(1, r.getSuperado());
		assertTrue(view(R.id.text_puntuacio).isShown());
	}

	@Test
	public void game1DressesTheDinoThenSwims() throws Exception {
		// Each spot is indexed by the piece's type minus 1.
		int[] spots = { R.id.neopreno, R.id.pataizquierda, R.id.pataderecha, R.id.gafas, R.id.oxigeno, R.id.camara, R.id.linterna };
		toMap();
		toGame(R.id.btn_juego1);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla3_Game1);
		ImageViewIsla3Game3 first = piece();
		dropOn(first, R.id.fondobarra); // off the dino: it comes back
		assertEquals(first.getTipo(), piece().getTipo());
		for (int i = 0; i < 7; i++) {
			dropOn(piece(), spots[piece().getTipo() - 1]);
		}
		idle(2000);
		// dressed: the swim begins, with the impulse button and the bubbles
		assertTrue(view(R.id.btnimpulse).isShown());
		assertTrue(view(R.id.bublesview).isShown());
		surface(view(R.id.bublesview));
		tap(R.id.btnimpulse);
		com.garleno.isla3.game1.BackgroundRepeating2 coral = (com.garleno.isla3.game1.BackgroundRepeating2) view(R.id.coral);
		// One impulse tap has to start the coral moving.
		assertTrue(coral.getQttTranslate() > 0);
		for (int s = 0; s < 16; s++) idle(1000); // no taps: the swim slows to a halt
		Thread.sleep(200);
		idle(100);
		// The baseline the later taps have to beat.
		int halted = coral.getQttTranslate();
		waitFor("the swim going on", () -> { // a tap speeds it up again
			tap(R.id.btnimpulse);
			return coral.getQttTranslate() > halted;
		}, 5);
		// The game's private qttShowTesoro is read, and the coral's updateAcumulate is set 10
		// short of it. With 5000, for example, it is set to 4990, so a few taps reach the
		// treasure.
		int treasure = field(screen(), "qttShowTesoro");
		set(coral, "updateAcumulate", treasure - 10); // the long swim, travelled
		waitFor("the treasure", () -> { // the child taps on until it shows
			tap(R.id.btnimpulse);
			return view(R.id.reltesoro).isShown();
		}, 5);
		idle(8000); // it slides in and glows
		GameResultado r = results("31").get(0);
		// The saved result equals the game's finishT field.
		assertEquals(String.valueOf((int) field(screen(), "finishT")), r.getResultado()); // the dressing seconds
		assertEquals(1, r.getSuperado());
		assertTrue(view(R.id.text_puntuacio).isShown());
	}

	@Test
	public void game1LostWhenTheOxygenRunsOut() throws IOException {
		toMap();
		toGame(R.id.btn_juego1);
		set(screen(), "progress", 1); // the oxygen bar, near its end
		waitFor("the end popup", () -> activity.findViewById(R.id.text_puntuacio) != null && view(R.id.text_puntuacio).isShown(), 5);
		assertEquals(0, results("31").get(0).getSuperado());
	}
}

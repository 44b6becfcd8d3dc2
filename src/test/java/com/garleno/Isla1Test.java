/*
 * Plays island 1's map and its activities end to end under Robolectric: the map's scroll and
 * hopping buttons, the brave video, the story's pages, and games 1, 2 and 3. It checks screens,
 * on-screen counts and the rows written to the app's SQLite file. Results are read straight from
 * dinoadventures.db through a read-only connection opened and closed for each query. Private game
 * fields are set by reflection to bring a clock to its end. Audio input and an accelerometer are
 * fed through Robolectric shadows so game 2 can be finished without hardware.
 */
package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla1.brave.Fragment_Isla1_Brave;
import com.garleno.isla1.story.Fragment_Isla1_History;
import com.garleno.isla1.story.Fragment_Isla1_History1v2;
import com.garleno.isla1.story.Fragment_Isla1_History6v2;
import com.garleno.isla1.game1.Fragment_Isla1_Game1;
import com.garleno.isla1.game1.ImageViewGame1;
import com.garleno.isla1.game2.Fragment_Isla1_Game2;
import com.garleno.isla1.game2.ImageViewThread2;
import com.garleno.isla1.game3.Fragment_Isla1_Game3;
import com.garleno.isla1.game3.Fragment_Isla1_Game3_V2;
import com.garleno.isla1.game3.MiImageGame3;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.menus.Fragment_Transition_Islas;


import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;

/** I1-map, I1-brave, I1-story, I1-game1, I1-game2, I1-game3, I1-game3-free: island 1 from the menu. */
public class Isla1Test extends AppTest {

	private void toMap() throws Exception {
		startToMenu();
		toIsland1();
	}

	private void open(int id) {
		bringOn(id);
		tap(id);
		idle(500);
	}

	/**
	 * Returns the first column of the first row. A count(*) query without grouping always yields
	 * exactly one row.
	 */
	private int rows(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("dinoadventures.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		db.close();
		return n;
	}

	/**
	 * isShown also checks ancestors, so a popup inside a hidden parent counts as absent.
	 */
	private boolean endPopup() {
		View v = activity.findViewById(R.id.text_puntuacio);
		return v != null && v.isShown();
	}

	@Test
	public void mapScrollsWithParallaxHopsAndLeads() throws Exception {
		toMap();
		// while the buttons are watched the clock moves only as the test idles: else each frame of a hop moves it on, and a whole hop can pass within one idle
		ShadowChoreographer.setPaused(true);
		// Polls every 100 ms for up to 6 s until the first game's button moves. A negative
		// translationY means it has risen, so a hop is under way.
		float y = 0;
		for (int i = 0; i < 60 && y == 0; i++) {
			idle(100);
			y = view(R.id.btn_juego1).getTranslationY();
		}
		assertTrue("the buttons hop", y < 0);
		// The clock runs freely again so the fling below can play out over frames.
		ShadowChoreographer.setPaused(false);
		swipe(R.id.scrollmapa);
		frames(1000);
		int map = view(R.id.scrollmapa).getScrollX();
		int back = view(R.id.scrollfondo).getScrollX();
		// The background must scroll the same way as the map but less, which is the parallax. Map
		// 600 with background 300 passes; background 0 or 600 fails.
		assertTrue("map " + map + " background " + back, map > 0 && back > 0 && back < map);
		tap(R.id.btn_atras);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Menu_Islas);
		// btn_islawild followed by btn_continue lead from the menu to the island transition
		// screen.
		tap(R.id.btn_islawild);
		idle(500);
		tap(R.id.btn_continue);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Transition_Islas);
	}

	@Test
	public void braveCountsAlongTheVideoAndIsSavedOnce() throws Exception {
		toMap();
		// Played twice. The final check wants a single ResultadosBrave row, so the second play
		// must not add another.
		for (int play = 0; play < 2; play++) {
			open(R.id.btn_brave);
			assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla1_Brave);
			idle(1500);
			tap(R.id.btn_ok);
			playVideos(false);
			idle(2200);
			// The container of falling numbers has gained children while the video runs.
			assertTrue("numbers fall", ((ViewGroup) view(R.id.rellletres)).getChildCount() > 0);
			playVideos(true);
			assertTrue(endPopup());
			tap(R.id.btn_exit);
			idle(500);
			assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla1_Mapa);
		}
		assertEquals(1, rows("SELECT count(*) FROM ResultadosBrave WHERE id_hijo='-' AND id_brave='1'"));
	}

	@Test
	public void storyPagesHotspotsTextAndParentsGuide() throws Exception {
		toMap();
		open(R.id.btn_story);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla1_History);
		// Opening the story alone writes its ResultadosCuentos row, before any page is read.
		assertEquals(1, rows("SELECT count(*) FROM ResultadosCuentos WHERE id_hijo='-' AND id_cuento='1'"));
		idle(5500);
		tap(R.id.btn_start);
		idle(500);
		touch(onPage(Fragment_Isla1_History1v2.class, R.id.btnkika));
		// Touching kika on the first page sets interactkika to GONE.
		assertEquals(View.GONE, onPage(Fragment_Isla1_History1v2.class, R.id.interactkika).getVisibility());
		tap(R.id.btn_showText);
		idle(500);
		assertTrue(view(R.id.relTextoHistory).isShown());
		assertEquals(activity.getString(R.string.dinoadventures_isla1_historia1), ((TextView) view(R.id.textoHistory)).getText().toString());
		// Five next taps move the pager from item 0 to item 5, the index checked below.
		for (int i = 0; i < 5; i++) {
			tap(R.id.btn_next);
			frames(1000);
		}
		assertEquals(5, ((ViewPager) view(R.id.pager)).getCurrentItem());
		// Touching these three spots on the last page leads, after 3 s, to the end screen.
		for (int id : new int[] { R.id.btnpersonajes, R.id.btnconejo, R.id.btnnona }) {
			touch(onPage(Fragment_Isla1_History6v2.class, id));
		}
		idle(3000);
		assertTrue(view(R.id.relFinJuego).isShown());
		assertTrue("'Fin' above the buttons", above(R.id.textoFin, R.id.imagefondo1));
		tap(R.id.imagefondo1);
		idle(500);
		assertTrue(view(R.id.relTextoGuiaPadres).isShown());
		// A tap on the end screen's background opens the parents' guide with its first text.
		assertEquals(activity.getString(R.string.dinoadventures_historias_illa1_guia_text1), ((TextView) view(R.id.text1)).getText().toString());
	}

	/**
	 * Down and up share one downTime and the up comes 50 ms later: one tap at (x, y) in window
	 * coordinates, sent through the decor view.
	 */
	private void touchAt(float x, float y) {
		long down = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Elements already touched. add returns false for one seen before, so no element is tapped
	 * twice even while it stays on screen.
	 */
	private java.util.Set<View> touched = new java.util.HashSet<View>();
	/**
	 * Hearts counted just before the last touch, for the caller to compare with hearts() after a
	 * wrong tap.
	 */
	private int hearts;

	/** Waits for a flying element well inside the screen (an apple unless anyKind) and touches it: true for an apple. */
	private boolean touchElement(boolean anyKind) throws Exception {
		ViewGroup game = (ViewGroup) view(R.id.container);
		// Up to 1200 rounds of 50 frames, scanning the container after each round.
		for (int i = 0; i < 1200; i++) {
			frames(50);
			for (int c = 0; c < game.getChildCount(); c++) {
				if (game.getChildAt(c) instanceof ImageViewGame1) {
					ImageViewGame1 e = (ImageViewGame1) game.getChildAt(c);
					Rect r = e.getRegion().getBounds();
					if (r.centerY() > 100 && r.centerY() < game.getHeight() - 100 && r.centerX() > 100 && r.centerX() < game.getWidth() - 100 && (anyKind || e.getTipo() == 0) && touched.add(e)) {
						hearts = hearts(); // just before: from level 2 two fly at once, and an apple that falls meanwhile costs one too
						touchAt(r.centerX(), r.centerY());
						// The type is read after the touch. Type 0 is the apple the doc comment
						// names.
						return e.getTipo() == 0;
					}
				}
			}
		}
		throw new AssertionError("nothing flew");
	}

	/**
	 * Counts the visible hearts among corazon1 to corazon3, from 3 down to 0.
	 */
	private int hearts() {
		int n = 0;
		for (int id : new int[] { R.id.corazon1, R.id.corazon2, R.id.corazon3 }) {
			if (view(id).getVisibility() == View.VISIBLE) n++;
		}
		return n;
	}

	private String result(String game) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("dinoadventures.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Newest row first by id, so the answer is this game's latest result as
		// 'resultado/superado', or null when none was saved. Three apples with the level passed
		// gives '3/1'.
		Cursor c = db.rawQuery("SELECT resultado, superado FROM Resultados WHERE id_juego=? ORDER BY id DESC", new String[] { game });
		String r = c.moveToFirst() ? c.getString(0) + "/" + c.getInt(1) : null;
		db.close();
		return r;
	}

	private void toGame1() throws Exception {
		toMap();
		ShadowChoreographer.setPaused(true); // as in mapScrollsWithParallaxHopsAndLeads: else the intro can end under the finger (the skip then lands on the tutorial) and a flight pass between two looks
		open(R.id.btn_juego1);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla1_Game1);
		tap(R.id.btnskip);
		idle(500);
		// btn_start closes the tutorial that follows the cover, and the game starts.
		tap(R.id.btn_start);
	}

	@Test
	public void game1ApplesCountAWrongTapCostsAHeart() throws Exception {
		toGame1();
		int apples = 0;
		boolean wrong = false;
		// Repeats until at least one apple is caught and one wrong tap made. Until then any kind
		// may be touched, afterwards only apples.
		while (apples == 0 || !wrong) {
			if (touchElement(!wrong)) { // one wrong tap only: three in a row would end the game before an apple
				apples++;
			} else {
				// hearts was read just before that touch, so exactly one must be gone.
				assertEquals("a wrong tap costs a heart", hearts - 1, hearts());
				wrong = true;
			}
		}
		for (int i = 0; i < 600 && !endPopup(); i++) {
			frames(100);
		}
		assertTrue(endPopup());
		// The saved row holds the apples counted and superado 1. Two apples, for example, give
		// '2/1'.
		assertEquals(apples + "/1", result("11"));
	}

	@Test
	public void game1LostWithNoApple() throws Exception {
		toGame1();
		for (int i = 0; i < 600 && !endPopup(); i++) {
			frames(100);
		}
		assertTrue(endPopup());
		// With no touch the game saves 0 with superado 0, a loss.
		assertEquals("0/0", result("11"));
	}

	/** Sets a field of the screen's game, as a clock moved near its end. */
	private void set(String field, Object value) throws Exception {
		// getDeclaredField uses the screen's own class, so the field must be declared there, not
		// inherited.
		java.lang.reflect.Field f = screen().getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(screen(), value);
	}

	private void toGame3(int mode) throws Exception {
		toMap();
		open(R.id.btn_juego3);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla1_Game3);
		tap(R.id.btnskip);
		frames(500);
		assertTrue("the title above the modes' icons", above(R.id.titselect, R.id.iconomision1));
		tap(mode);
		frames(1000);
	}

	@Test
	public void game3FreeCandiesOnThePieThenTheEnd() throws Exception {
		toGame3(R.id.relmision2);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla1_Game3_V2);
		ViewGroup pie = (ViewGroup) view(R.id.container);
		// Child count before the drags, so each candy kept on the pie adds exactly one child.
		int pieces = pie.getChildCount();
		float[] zone = centre(view(R.id.cistellzone));
		for (int id : new int[] { R.id.almendra, R.id.melon, R.id.platano }) {
			drag(view(id), zone[0], zone[1]);
		}
		assertEquals("three candies stay on the pie", pieces + 3, pie.getChildCount());
		// Dropped at (30, 30), near the top-left corner and outside the pie zone.
		drag(view(R.id.fresa), 30, 30);
		assertEquals("one dropped outside does not", pieces + 3, pie.getChildCount());
		set("progress", 100);
		waitFor("the end popup", this::endPopup, 10);
		// The free game saves no result row for game 13.
		assertEquals(null, result("13"));
	}

	/** A fruit shown on screen, of the given row or (right false) of another. */
	private MiImageGame3 fruit(int row, boolean right) {
		ViewGroup game = (ViewGroup) view(R.id.container);
		for (int c = 0; c < game.getChildCount(); c++) {
			View f = game.getChildAt(c);
			// Only shown fruits with a positive x centre qualify. When right is true it picks a
			// fruit of the given row; when false, one of any other row.
			if (f instanceof MiImageGame3 && f.isShown() && centre(f)[0] > 0 && (((MiImageGame3) f).getRow() == row) == right) return (MiImageGame3) f;
		}
		throw new AssertionError("no fruit");
	}

	@Test
	public void game3GuidedPatternFruitOnThePieIsCounted() throws Exception {
		toGame3(R.id.relmision1);
		tap(R.id.btn_start);
		frames(4000);
		float[] zone = centre(view(R.id.cistellzone));
		// The other row's fruit goes first, then the pattern's, each followed by 1.5 s. Only the
		// second counts, so the row reads 1/1.
		drag(fruit(1, false), zone[0], zone[1]);
		frames(1500);
		drag(fruit(1, true), zone[0], zone[1]);
		frames(1500);
		set("progress", 100);
		waitFor("the end popup", this::endPopup, 10);
		assertEquals("the pattern's fruit counts, the other row's does not", "1/1", result("13"));
	}

	private Object get(String field) throws Exception {
		java.lang.reflect.Field f = screen().getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(screen());
	}

	/** An ingredient passing on screen: the one the notebook asks for, or (right false) another, not the octopus. */
	private View ingredient(boolean right) throws Exception {
		// The type the game wants next, read once before the search starts.
		int next = (Integer) get("nextTipoIngredient");
		View[] found = new View[1];
		waitFor("an ingredient", () -> {
			ViewGroup game = (ViewGroup) view(R.id.container);
			for (int c = 0; c < game.getChildCount(); c++) {
				// Each ingredient is the first child of a group in the container. Groups with no
				// children are passed over.
				View v = game.getChildAt(c) instanceof ViewGroup && ((ViewGroup) game.getChildAt(c)).getChildCount() > 0 ? ((ViewGroup) game.getChildAt(c)).getChildAt(0) : null;
				// It must be shown with its centre at least 50 pixels inside either side.
				if (v instanceof ImageViewThread2 && v.isShown() && centre(v)[0] > 50 && centre(v)[0] < game.getWidth() - 50) {
					int tipo = ((ImageViewThread2) v).getTipo();
					// A wrong pick also excludes type 5, the octopus named above. The last match
					// of a scan is the one returned.
					if (right ? tipo == next : tipo != next && tipo != 5) found[0] = v;
				}
			}
			return found[0] != null;
		}, 60);
		return found[0];
	}

	@Test
	public void game2IngredientsShakeOvenAndBlowGiveTheSeconds() throws Exception {
		// Every read fills the buffer with samples alternating between 12000 and -12000, so the
		// game reads a loud signal whenever it listens, as the blow step needs.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) data[offset + i] = (short) (i % 2 == 0 ? 12000 : -12000);
				return size;
			}
		});
		toMap();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is registered before the game opens, so the game finds it when it
		// starts listening.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		open(R.id.btn_juego2);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla1_Game2);
		idle(1000);
		tap(R.id.btn_start);
		// Wall-clock start, compared at the end with the game's own count of seconds.
		long start = System.currentTimeMillis();
		frames(1000);
		set("correctIngredients", 11);
		float[] bowl = centre(view(R.id.cistellzone));
		drag(ingredient(false), bowl[0], bowl[1]);
		frames(1000);
		// The wrong ingredient leaves the count at 11.
		assertEquals("a wrong ingredient is refused", 11, get("correctIngredients"));
		drag(ingredient(true), bowl[0], bowl[1]);
		frames(3500);
		assertTrue("the bowl waits for a shake", !view(R.id.puertahorno).isShown());
		// Two readings with gravity on z: x jumps from 0 to 20 between them, which is the shake.
		for (float x : new float[] { 0, 20 }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(SystemClock.uptimeMillis()).setValues(new float[] { x, 0, 9.8f }).build());
		}
		frames(1500);
		View oven = view(R.id.puertahorno);
		assertTrue("the shake opens the oven", oven.isShown());
		ViewGroup copies = (ViewGroup) view(R.id.relcopies);
		int[] door = new int[2];
		oven.getLocationInWindow(door);
		// The last copy is dropped a quarter of the way across the oven and halfway down, from the
		// door's position in the window.
		drag(copies.getChildAt(copies.getChildCount() - 1), door[0] + oven.getWidth() / 4f, door[1] + oven.getHeight() / 2f);
		frames(6500);
		waitFor("the end popup", this::endPopup, 20);
		long seconds = (System.currentTimeMillis() - start) / 1000;
		// Cleared so later tests get no loud audio input.
		ShadowAudioRecord.clearSource();
		String saved = result("12");
		int counted = (Integer) get("progressTime"); // the game's clock: its Timer waits a second after each tick, so it falls behind the wall clock on a busy machine
		// The saved row must equal the game's count with superado 1, and the count must lie
		// between half the wall seconds and two above them. After 40 wall seconds, for example, 20
		// to 42 passes.
		assertTrue(saved + " after " + seconds + " s, counted " + counted, saved.equals(counted + "/1") && counted >= seconds / 2 && counted <= seconds + 2);
		// The popup shows the same seconds as the saved row, with the seconds label.
		assertEquals(saved.split("/")[0], ((TextView) view(R.id.qtt_points)).getText().toString());
		assertEquals(activity.getString(R.string.dinoadventures_popupfinishgame_seconds), ((TextView) view(R.id.tipopoints)).getText().toString());
	}
}

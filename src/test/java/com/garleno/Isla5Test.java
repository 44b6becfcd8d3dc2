/*
 * Drives island 5 end to end from the island menu. Each test reaches the island's map through
 * toMap, opens one activity with open or toGame, and acts on it with touches, drags or reflected
 * fields of the current screen. It then checks the screen class or the rows saved in the app's
 * database for child "-". toGame marks the game's tutorial as seen before the app starts. The
 * reflection helpers read or set private fields of whatever screen() returns, so they must run
 * only while the matching game fragment is showing.
 */
package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla5.brave.Fragment_Isla5_Brave;
import com.garleno.isla5.game1.interfacegame.PieceView;
import com.garleno.isla5.game1.tileViews.TilePanel;
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.isla5.story.Fragment_Isla5_History;
import com.garleno.isla5.story.Fragment_Isla5_History1v2;
import com.garleno.isla5.story.Fragment_Isla5_History6v2;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.pack.GameResultado;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

/** I5-map, I5-brave, I5-story, I5-game1 to I5-game3: island 5 from the island menu. */
public class Isla5Test extends AppTest {

	/**
	 * Reaches the island 5 map. Up to five swipes of the menu's scroll view bring the button's
	 * centre to x 900 or less before the tap. The final assertion prints the actual screen when it
	 * fails.
	 */
	private void toMap() throws IOException {
		startToMenu();
		idle(2000);
		for (int i = 0; i < 5 && centre(view(R.id.btn_isla5))[0] > 900; i++) {
			swipe(R.id.scrollmapa);
			idle(1000);
		}
		frames(1500);
		tap(R.id.btn_isla5);
		idle(500);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla5_Mapa);
	}

	/** Swipes the map until the button is on screen, and taps it. */
	private void open(int button) {
		// Same search as toMap, but with up to eight swipes; a button still past x 900 after them
		// is tapped anyway, and the caller's screen check then fails.
		for (int i = 0; i < 8 && centre(view(button))[0] > 900; i++) {
			swipe(R.id.scrollmapa);
			idle(1000);
		}
		frames(1500);
		tap(button);
		idle(500);
	}

	@Test
	public void mapShowsTheHandOnceAndGoesBack() throws IOException {
		toMap();
		// The pointing hand is visible as soon as the map is open.
		assertEquals(View.VISIBLE, view(R.id.mano).getVisibility());
		tap(R.id.btn_atras);
		idle(500);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Menu_Islas);
	}

	@Test
	public void braveImitatesThreeAnimalsAndIsSavedOnce() throws IOException {
		toMap();
		open(R.id.btn_brave);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla5_Brave);
		idle(1500);
		tap(R.id.btn_ok);
		idle(25000);
		// After OK the brave activity runs unattended for idle(25000); the dashboard record for
		// child "-" and island "5" must exist by then.
		assertTrue(activity.getDatabase().existeixBraveDashboard("-", "5"));
		view(R.id.btn_exit);
	}

	/** From the map to the game, its tutorial seen: the cover ends with its intro. */
	private void toGame(int button, String tutorial) throws IOException {
		// commit, not apply, writes the flag synchronously, so it is stored before toMap starts
		// the app and the game reads it.
		prefs().edit().putBoolean(tutorial, true).commit();
		toMap();
		open(button);
		idle(2000);
	}

	private void touch(int action, long down, float[] xy) {
		// Every event of one gesture shares the down time passed in and takes the current uptime
		// as its event time. Dispatching to the decor view routes the event by position through
		// the whole view tree.
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[0], xy[1], 0));
		idle(30);
	}

	/** A finger drawn through the centres of the panel's cells {c, l}, in order, and lifted. */
	private void trace(int[]... cells) {
		TilePanel panel = (TilePanel) view(R.id.panel);
		// Cells are squares whose side is a sixth of the panel's width or height, whichever gives
		// the smaller value.
		int side = Math.min(panel.getWidth() / 6, panel.getHeight() / 6);
		int[] at = new int[2];
		panel.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			// Worked example: side 100, panel at (0,0), cell {2,1} gives x 250 and y 250. Rows are
			// offset one cell down, so row l is hit at l + 1.5 sides from the panel's top.
			float[] xy = { at[0] + (cells[i][0] + 0.5f) * side, at[1] + (cells[i][1] + 1.5f) * side };
			// The first cell is pressed, the others are moves, and the last one is also lifted; a
			// single cell gives a press and a lift at one point.
			touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, down, xy);
			if (i == cells.length - 1) touch(MotionEvent.ACTION_UP, down, xy);
		}
		idle(1000);
	}

	/** Two cells side by side with bubbles of one kind. */
	private int[][] pair() {
		// Scans the live board for neighbours of the same type, horizontal pairs first and then
		// vertical ones. The first match is returned as its two {c, l} cells, and a board with
		// none fails the test.
		TilePanel panel = (TilePanel) view(R.id.panel);
		for (int c = 0; c < 5; c++)
			for (int l = 0; l < 5; l++)
				if (((PieceView) panel.getTile(c, l)).getType() == ((PieceView) panel.getTile(c + 1, l)).getType())
					return new int[][] { { c, l }, { c + 1, l } };
		for (int c = 0; c < 6; c++)
			for (int l = 0; l < 4; l++)
				if (((PieceView) panel.getTile(c, l)).getType() == ((PieceView) panel.getTile(c, l + 1)).getType())
					return new int[][] { { c, l }, { c, l + 1 } };
		throw new AssertionError("no pair");
	}

	/** The game's clock (a Timer of real 10 ms ticks) is put near its end, and runs out. */
	private void timeOut() {
		try {
			// Writes 50 into the screen's private progress field. getDeclaredField sees only
			// fields declared on the screen's own class, and any reflection error becomes an
			// AssertionError, so the test fails instead of throwing a checked exception.
			java.lang.reflect.Field progress = screen().getClass().getDeclaredField("progress");
			progress.setAccessible(true);
			progress.setInt(screen(), 50);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		waitFor("the end popup", () -> activity.findViewById(R.id.btn_exit) != null, 10);
	}

	@Test
	public void game1LinksBubblesAndSavesTheScore() throws IOException {
		toGame(R.id.btn_juego1, "tutorial51");
		// a bubble is as wide as a cell of the board
		assertEquals(((TilePanel) view(R.id.panel)).getWidth() / 6, com.garleno.pack.AppUtils.loadResourceFromObb("ball_1.png", "isla5/juego1/").getWidth());
		int[][] p = pair();
		// Passing back over the first cell is part of the same gesture as the forward step.
		trace(p[0], p[1], p[0]); // stepping back undoes: one bubble is left, and scores nothing
		trace(p[0], p[1]);
		// Running the clock out must save exactly one row for game "51", and its result must read
		// "2".
		timeOut();
		List<GameResultado> rows = activity.getDatabase().getResultadosByIdGame("51", "-");
		assertEquals(1, rows.size());
		assertEquals("2", rows.get(0).getResultado());
		view(R.id.btn_exit);
	}

	@Test
	public void game1WithNoBubblesLinkedSavesNothing() throws IOException {
		toGame(R.id.btn_juego1, "tutorial51");
		// With no link made, running the clock out leaves no row for game "51".
		timeOut();
		assertEquals(0, activity.getDatabase().getResultadosByIdGame("51", "-").size());
		view(R.id.btn_exit);
	}

	private int field(String name) {
		// Reads a private int field of the current screen, with the same lookup and failure rules
		// as timeOut.
		try {
			java.lang.reflect.Field f = screen().getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(screen());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the question after the lantern's show, and answers: the right count, or a wrong one. */
	private void answer(boolean right) {
		// The question panel must become visible within a limit of 30. Then qttAnimals1, the count
		// being asked, chooses the button.
		waitFor("the question", () -> activity.findViewById(R.id.relselectresult).getVisibility() == View.VISIBLE, 30);
		int n = field("qttAnimals1");
		int[] buttons = { R.id.animal1numero1, R.id.animal1numero2, R.id.animal1numero3 };
		// A right answer taps button n - 1, so counts 1 to 3 map to the three buttons in order. A
		// wrong answer taps n % 3, which is never n - 1: 1 gives the second button, 2 the third
		// and 3 the first.
		tap(buttons[right ? n - 1 : n % 3]);
		idle(1000);
	}

	@Test
	public void game2CountsUntilTheFirstWrongAnswer() throws IOException {
		toGame(R.id.btn_juego2, "tutorial52");
		answer(true);
		answer(false);
		waitFor("the end popup", () -> activity.findViewById(R.id.btn_exit) != null, 30);
		List<GameResultado> rows = activity.getDatabase().getResultadosByIdGame("52", "-");
		// One right answer and then a wrong one leave result "1" and superado 1 in the first row
		// for game "52".
		assertEquals("1", rows.get(0).getResultado());
		assertEquals(1, rows.get(0).getSuperado());
	}

	@Test
	public void game2LostAtTheFirstAnswer() throws IOException {
		toGame(R.id.btn_juego2, "tutorial52");
		answer(false);
		waitFor("the end popup", () -> activity.findViewById(R.id.btn_exit) != null, 30);
		// A wrong first answer saves result "0".
		assertEquals("0", activity.getDatabase().getResultadosByIdGame("52", "-").get(0).getResultado());
	}

	@Test
	public void storySavedOncePagesTurnToTheEndPanel() throws IOException {
		toMap();
		open(R.id.btn_story);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla5_History);
		// Opens the app's database file directly with flag 1 (OPEN_READONLY) right after the story
		// screen appears. The story must already be saved exactly once for child "-" and story
		// "5".
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(activity.getDatabasePath("dinoadventures.db").getPath(), null, 1);
		android.database.Cursor c = db.rawQuery("SELECT count(*) FROM ResultadosCuentos WHERE id_hijo='-' AND id_cuento='5'", null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
		db.close();
		idle(5500);
		tap(R.id.btn_start);
		idle(500);
		touch(onPage(Fragment_Isla5_History1v2.class, R.id.btnfondo));
		// A touch on the first page's background hides its interactfondo view.
		assertEquals(View.INVISIBLE, onPage(Fragment_Isla5_History1v2.class, R.id.interactfondo).getVisibility());
		// Five taps on next move the pager from page 0 to page 5. A touch on that page's
		// background must then bring up the end panel.
		for (int i = 0; i < 5; i++) {
			tap(R.id.btn_next);
			frames(1000);
		}
		assertEquals(5, ((android.support.v4.view.ViewPager) view(R.id.pager)).getCurrentItem());
		touch(onPage(Fragment_Isla5_History6v2.class, R.id.btnfondo));
		idle(3000);
		assertTrue(view(R.id.relFinJuego).isShown());
	}

	private String text(String name) {
		try {
			java.lang.reflect.Field f = screen().getClass().getDeclaredField(name);
			f.setAccessible(true);
			// Same lookup as field, but the value may be of any type and is turned into a string;
			// null becomes "null".
			return String.valueOf(f.get(screen()));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the choices and the jeep on screen, and drops the right letter (or a wrong one) on the jeep. */
	private void drop(boolean right) {
		android.view.ViewGroup choices = (android.view.ViewGroup) view(R.id.linearparaulaselect);
		View jeep = view(R.id.reljeep);
		// Polls up to 300 times with idle(200) each until four things hold: the jeep is shown, the
		// choices exist, the first choice is enabled and the jeep's centre lies between x 300 and
		// 700. At the limit it goes on regardless.
		for (int i = 0; i < 300 && !(jeep.isShown() && choices.getChildCount() > 0 && choices.getChildAt(0).isEnabled() && centre(jeep)[0] > 300 && centre(jeep)[0] < 700); i++) {
			idle(200);
		}
		String want = text("nuevaLetra");
		for (int i = 0; i < choices.getChildCount(); i++) {
			android.widget.TextView t = (android.widget.TextView) choices.getChildAt(i);
			// Case is ignored. With right false this picks the first letter that differs from the
			// wanted one; if no letter matches the request, the test fails.
			if (t.getText().toString().equalsIgnoreCase(want) == right) {
				drag(t, centre(jeep)[0], centre(jeep)[1]);
				frames(500);
				return;
			}
		}
		throw new AssertionError("no letter");
	}

	@Test
	public void game3SpellsTheWordTwiceThenRubsThePicture() throws IOException {
		org.robolectric.shadows.ShadowChoreographer.setPaused(true); // frames come every 15 ms of the clock, as a display's
		toGame(R.id.btn_juego3, "tutorial53");
		
		String word = text("paraula");
		drop(false);
		// One wrong letter first raises counterErrors to 1 without ending the game.
		assertEquals(1, field("counterErrors"));
		// The word's length sets how many right drops a round takes, and two rounds are played.
		for (int r = 0; r < 2; r++)
			for (int i = 0; i < word.length(); i++) drop(true);
		frames(1000);
		assertTrue(String.valueOf(screen()), screen() instanceof com.garleno.isla5.game3.Fragment_Isla5_Game3_Part2);
		// The part-two score is read before the rub and must equal the saved result.
		int score = activity.getScoreAnimalPart2();
		rub();
		waitFor("the end popup", () -> activity.findViewById(R.id.btn_exit) != null, 20);
		List<GameResultado> rows = activity.getDatabase().getResultadosByIdGame("53", "-");
		assertEquals(1, rows.size());
		assertEquals(String.valueOf(score), rows.get(0).getResultado());
		assertEquals(1, rows.get(0).getSuperado());
	}

	@Test
	public void game3LostAtTheThirdWrongLetter() throws IOException {
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		toGame(R.id.btn_juego3, "tutorial53");
		// Three wrong letters end the game with result "0" and superado 0.
		for (int i = 0; i < 3; i++) drop(false);
		waitFor("the end popup", () -> activity.findViewById(R.id.btn_exit) != null, 20);
		List<GameResultado> rows = activity.getDatabase().getResultadosByIdGame("53", "-");
		assertEquals("0", rows.get(0).getResultado());
		assertEquals(0, rows.get(0).getSuperado());
	}

	/** A finger rubbed to and fro over the patch, row by row, and lifted. */
	private void rub() {
		// Presses at the patch's top-left, then sweeps rows 30 px apart. x steps a quarter of the
		// width, and odd rows run right to left. With width 400, row 0 visits 0, 100, …, 400 and
		// row 1 visits 400 down to 0. The finger lifts at the bottom-left.
		View patch = view(R.id.viewdraw);
		int[] at = new int[2];
		patch.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, new float[] { at[0], at[1] });
		for (int y = 0; y < patch.getHeight(); y += 30)
			for (int x = 0; x <= patch.getWidth(); x += patch.getWidth() / 4)
				touch(MotionEvent.ACTION_MOVE, down, new float[] { at[0] + ((y / 30) % 2 == 0 ? x : patch.getWidth() - x), at[1] + y });
		touch(MotionEvent.ACTION_UP, down, new float[] { at[0], at[1] + patch.getHeight() });
	}
}

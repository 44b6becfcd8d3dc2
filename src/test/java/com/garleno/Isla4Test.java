/*
 * Plays island 4 from the island menu: the map, the brave, the story and games 1 to 3, each test
 * checking the popup and the saved row for child "-". open drags the scroll view only as far as
 * needed to bring a button near the screen's middle before tapping it. toGame also marks the
 * game's tutorial as seen in the preferences first. Game decisions come from private fields: the
 * current sample and ball types in game 1, the speed in game 3, and the wanted items in game 2.
 * Tests that would otherwise wait out a full clock set progress to 100 and wait for the end popup.
 */
package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla4.game1.Ball;
import com.garleno.isla4.game1.Fragment_Isla4_Game1;
import com.garleno.isla4.game1.Muestra;
import com.garleno.isla4.game1.WhatView;
import com.garleno.isla4.game2.Fragment_Isla4_Game2v2;
import com.garleno.isla4.game2.ImageViewGame21Drag;
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.menus.Fragment_Transition_Islas;
import com.garleno.pack.GameResultado;
import com.garleno.isla4.story.Fragment_Isla4_History6v2;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

/** Island 4: the map, the brave, the story and the three games, from the island menu. */
public class Isla4Test extends AppTest {

	private void toMap() throws IOException {
		startToMenu();
		frames(1000);
		open(R.id.btn_isla4);
		idle(2000);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla4_Mapa);
	}

	/** Drags the menu or the map until the button is on screen, and taps it. */
	private void open(int button) {
		View map = view(R.id.scrollmapa);
		// dx is how far the button's centre lies to the right of x = 800. For example, a centre at
		// 1300 drags the map 500 px to the left. A button already left of 800 needs no drag.
		float dx = centre(view(button))[0] - 800;
		if (dx > 0) {
			drag(map, centre(map)[0] - dx, centre(map)[1]);
		}
		frames(1000);
		tap(button);
		idle(1000);
	}

	/** I4-map: back goes to the island menu; continue to the island transition. */
	@Test
	public void map() throws IOException {
		toMap();
		tap(R.id.btn_continue);
		idle(500);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Transition_Islas);
		toMap();
		tap(R.id.btn_atras);
		idle(500);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Menu_Islas);
	}

	/** I4-brave: the intro, the alert, the 60 s of prompts (the clock moved on to its last second), saved, end popup. */
	@Test
	public void brave() throws Exception {
		toMap();
		open(R.id.btn_brave);
		idle(1500);
		tap(R.id.btn_ok);
		// The first prompt counts as shown once ropa has a drawable.
		waitFor("the first prompt", () -> ((ImageView) view(R.id.ropa)).getDrawable() != null, 5);
		java.lang.reflect.Field progress = screen().getClass().getDeclaredField("progress");
		progress.setAccessible(true);
		progress.setInt(screen(), 100);
		waitFor("the end popup", () -> activity.findViewById(R.id.text_puntuacio) != null, 10);
		assertTrue(activity.getDatabase().existeixBraveDashboard("-", "4"));
	}

	/** I4-story: the visit saved at once; page 1's hotspot, next through the 6 pages, page 6's tap, the end panel. */
	@Test
	public void story() throws IOException {
		// Marks the story tutorial as seen before the map opens, so btnkika can be tapped straight
		// away.
		prefs().edit().putBoolean("tutorialHistories", true).commit();
		toMap();
		open(R.id.btn_story);
		// Checked right after open, before any page is shown.
		assertTrue(activity.getDatabase().existeixHistoryDashboard("-", "4"));
		idle(5500);
		tap(R.id.btnkika);
		idle(500);
		for (int i = 0; i < 5; i++) {
			tap(R.id.btn_next);
			frames(1000);
		}
		// findFirst().get() throws if the page 6 fragment is not attached.
		View lip = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_Isla4_History6v2).findFirst().get().getView().findViewById(R.id.btnlip);
		// A drag that ends at the lip's own centre acts as a tap.
		drag(lip, centre(lip)[0], centre(lip)[1]);
		idle(2000);
		assertTrue(view(R.id.relFinJuego).isShown());
	}

	/** A finger put down and lifted at (x, y) in the window. */
	private void tapAt(float x, float y) {
		long down = android.os.SystemClock.uptimeMillis();
		// Both events go to the decor view, so they pass through the normal touch dispatch. They
		// share one downTime, use the same point, come 50 ms apart and carry meta state 0.
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	/** What the child sees on the screen but the test cannot: a field of the game. */
	private static Object field(Object o, String name) {
		try {
			// Like Isla3Test's helper, this only finds fields declared on o's own class.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** From the map to the game: its cover ends with its intro; its tutorial was seen. */
	private void toGame(int button, String tutorial) throws IOException {
		// commit writes the preference before toMap, so the game starts with its tutorial marked
		// as seen.
		prefs().edit().putBoolean(tutorial, true).commit();
		toMap();
		open(button);
	}

	/** Game 4.1: taps a bouncing ball whose item is (or is not) still needed by the sample shown; false if none is on screen. */
	private boolean tapBall(boolean needed) throws Exception {
		Fragment_Isla4_Game1 game = (Fragment_Isla4_Game1) screen();
		int nivel = (Integer) field(game, "nivel");
		// nivel counts from 1, so level 1 uses sample 0. The three quantities are what that sample
		// still needs of each current type.
		Muestra m = ((List<Muestra>) field(game, "muestrasList")).get(nivel - 1);
		int[] tipos = { (Integer) field(game, "tipo1Actual"), (Integer) field(game, "tipo2Actual"), (Integer) field(game, "tipo3Actual") };
		int[] qtt = { m.getQttPrimerElement(), m.getQttSegonElement(), m.getQttTercerElement() };
		View balls = view(R.id.ballsView);
		int[] xy = new int[2];
		balls.getLocationInWindow(xy);
		for (Ball b : ((WhatView) balls).getEngine().getListBalls()) {
			boolean isNeeded = false;
			for (int i = 0; i < 3; i++) {
				// Example: types {4, 7, 2} with quantities {0, 2, 1}. Ball 4 is not needed and
				// ball 7 is.
				isNeeded |= b.getTipo() == tipos[i] && qtt[i] > 0;
			}
			if (isNeeded == needed) {
				// Ball coordinates are relative to ballsView, so the view's window offset is
				// added.
				tapAt(xy[0] + b.getX(), xy[1] + b.getY());
				return true;
			}
		}
		return false;
	}

	/** I4-game1 win: the three samples' items tapped; a passed result in seconds, the end popup. */
	@Test
	public void game1Win() throws Exception {
		toGame(R.id.btn_juego1, "tutorial41");
		// Stops as soon as the popup exists, or after 1500 tries. When no needed ball is on
		// screen, the test waits 500 ms.
		for (int i = 0; i < 1500 && activity.findViewById(R.id.text_puntuacio) == null; i++) {
			if (!tapBall(true)) {
				idle(500);
			}
		}
		List<GameResultado> res = activity.getDatabase().getResultadosByIdGame("41", "-");
		// A single row is saved for game 41.
		assertEquals(1, res.size());
		assertEquals(1, res.get(0).getSuperado());
	}

	/** I4-game1 loss: three taps on items the sample does not need; a failed result, the end popup. */
	@Test
	public void game1Loss() throws Exception {
		toGame(R.id.btn_juego1, "tutorial41");
		for (int i = 0; i < 300 && activity.findViewById(R.id.text_puntuacio) == null; i++) {
			// Prefers an unneeded ball. With none, it taps a needed one so the game keeps going
			// until unneeded balls show up.
			if (!tapBall(false) && !tapBall(true)) {
				idle(500);
			}
		}
		assertTrue(activity.findViewById(R.id.text_puntuacio) != null);
		// The loss comes exactly at the third error.
		assertEquals(3, (int) (Integer) field(screen(), "counterErrors"));
		List<GameResultado> res = activity.getDatabase().getResultadosByIdGame("41", "-");
		assertEquals(0, res.get(0).getSuperado());
	}

	/** Moves the game's clock on to its last second, as if the child had waited. */
	private void lastSecond() throws Exception {
		java.lang.reflect.Field progress = screen().getClass().getDeclaredField("progress");
		progress.setAccessible(true);
		progress.setInt(screen(), 100);
	}

	/** I4-game2 loss: nothing dressed before the counter ends; a failed row, the end popup. */
	@Test
	public void game2Loss() throws Exception {
		toGame(R.id.btn_juego2, "tutorial42");
		idle(6000);
		lastSecond();
		waitFor("the end popup", () -> activity.findViewById(R.id.text_puntuacio) != null, 10);
		assertEquals(0, activity.getDatabase().getResultadosByIdGame("42", "-").get(0).getSuperado());
	}

	/** Lets the game run, a second at a time, until the enemy catches up and the end popup shows. */
	private void untilCaught() {
		// At most 120 one-second steps. The loop stops as soon as the popup exists.
		for (int s = 0; s < 120 && activity.findViewById(R.id.text_puntuacio) == null; s++) {
			idle(1000);
		}
		assertTrue(activity.findViewById(R.id.text_puntuacio) != null);
	}

	/** I4-game3: a runner chosen, swipes to the right run it on; a trap touched keeps 0.7 of the speed; left alone, the enemy catches up: the distance shown saved as row 43, the end popup shows it. */
	@Test
	public void game3() throws Exception {
		toGame(R.id.btn_juego3, "tutorial43");
		tap(R.id.runner1);
		Object game = screen();
		View field = view(R.id.container);
		for (int i = 0; i < 6; i++) {
			// Six 300 px drags to the right, starting from the container's centre.
			drag(field, centre(field)[0] + 300, centre(field)[1]);
		}
		android.view.ViewGroup world = (android.view.ViewGroup) view(R.id.animatedView);
		float[] c = null;
		// Polls up to 100 times, 20 ms apart, for a trap whose centre x is between 40 and 780. The
		// last such child found is used.
		for (int i = 0; i < 100 && c == null; i++) {
			idle(20);
			for (int j = 0; j < world.getChildCount(); j++) {
				float[] t = centre(world.getChildAt(j));
				if (world.getChildAt(j) instanceof com.garleno.isla4.game3.ImageViewTrampa && t[0] > 40 && t[0] < 780) {
					c = t;
				}
			}
		}
		float speed = (Float) field(game, "velocidad");
		long down = android.os.SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
		// The speed is checked right after the finger goes down and before it is lifted, within
		// 0.01.
		assertEquals(speed * 0.7f, (Float) field(game, "velocidad"), 0.01f);
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, c[0], c[1], 0));
		untilCaught();
		// The distance shown is read from the aciertos view's mText field and trimmed.
		String distance = String.valueOf(field(view(R.id.aciertos), "mText")).trim();
		assertTrue(distance, Integer.parseInt(distance) > 0);
		// The same distance has to appear in row 43 and in the popup's points.
		assertEquals(distance, activity.getDatabase().getResultadosByIdGame("43", "-").get(0).getResultado());
		assertEquals(distance, ((android.widget.TextView) view(R.id.qtt_points)).getText().toString());
	}

	/** I4-game3 loss: one swipe to the left starts the run with no way made; the enemy catches up at distance 0, the end popup's "Oh". */
	@Test
	public void game3Loss() throws Exception {
		toGame(R.id.btn_juego3, "tutorial43");
		tap(R.id.runner1);
		swipe(R.id.container);
		untilCaught();
		// Running no distance gives the popup's "Oh" text and 0 points.
		assertEquals(activity.getString(R.string.dinoadventures_popupfinishgame_oh), ((android.widget.TextView) view(R.id.text_puntuacio)).getText().toString());
		assertEquals("0", ((android.widget.TextView) view(R.id.qtt_points)).getText().toString());
	}

	/** Whether the item is on the wardrobe's shelves, where a finger reaches it (it rises past them into the wardrobe's top). */
	private boolean onShelves(View item) {
		// Only the centre's y is checked, and it has to fall strictly between 100 and 590.
		return centre(item)[1] > 100 && centre(item)[1] < 590;
	}

	/** Whether the character shown still needs the item. */
	private static boolean needed(Object game, ImageViewGame21Drag item) {
		// An item is needed only if it belongs to the current character's general type and its
		// element is still in listElementsToGet.
		return item.getTipoGeneral() == (Integer) field(game, "tipoGeneralActual") && ((List<?>) field(game, "listElementsToGet")).contains(item.getTipoElement());
	}

	/** Asserts that the game's own clock has not run out: it, and not the wall clock, bounds a wait for what the player does. */
	private void stillPlaying() {
		// Called at the start of each polling step, so a game that has already ended fails at
		// once.
		assertTrue("the game's time ran out", activity.findViewById(R.id.text_puntuacio) == null);
	}

	/** Drags the item onto the dino, to the middle of its place there, the finger held on it for hold ms first. */
	private void putOn(ImageViewGame21Drag item, long hold) {
		View dino = view(R.id.reldino);
		int[] xy = new int[2];
		dino.getLocationInWindow(xy);
		android.graphics.Rect r = item.getRegionDesti();
		// The dino's window position minus its left and top gives its parent's window origin, and
		// the region is placed from there. For example, window x 300 with left 200 and a region
		// centre of 250 gives 350.
		drag(centre(item), xy[0] - dino.getLeft() + r.centerX(), xy[1] - dino.getTop() + r.centerY(), hold);
	}

	/**
	 * I4-game2 win: the character's clothes, as they rise through the wardrobe, dragged onto the dino until it is dressed; a passed row, the end popup.
	 * Right after the first one is put on, a quick finger takes another item while the first one's copy still fades: that item is put on or flies back, and is not lost.
	 */
	@Test
	public void game2Win() throws Exception {
		toGame(R.id.btn_juego2, "tutorial42");
		idle(6000);
		Object game = screen();
		List<ImageViewGame21Drag> items = (List<ImageViewGame21Drag>) field(game, "listElements");
		ImageViewGame21Drag[] pair = new ImageViewGame21Drag[2]; // a needed item, and another one
		waitFor("a needed item and another one on the shelves", () -> {
			stillPlaying();
			// Cleared on every poll, since the items keep moving.
			pair[0] = pair[1] = null;
			for (ImageViewGame21Drag item : items) {
				if (onShelves(item)) {
					// The first needed item goes to slot 0. Every other item on the shelves goes
					// to slot 1, where the last one wins.
					pair[pair[0] == null && needed(game, item) ? 0 : 1] = item;
				}
			}
			return pair[0] != null && pair[1] != null;
		}, 120);
		putOn(pair[0], 0);
		putOn(pair[1], 400); // a quick finger: on the item while the first one's copy still fades, held until the fade is over
		idle(300);
		// Either the item left listElements because it was put on, or it is no longer dragged.
		assertTrue("the item taken during the fade is put on or back on its shelf", !items.contains(pair[1]) || !pair[1].isDragged());
		waitFor("a dressed dino", () -> {
			stillPlaying();
			for (ImageViewGame21Drag item : items) {
				// Puts on at most one needed item per poll, then checks for a finished character.
				if (onShelves(item) && needed(game, item)) {
					putOn(item, 0);
					break;
				}
			}
			return (Integer) field(game, "qttModelFinished") > 0;
		}, 120);
		// After the win the clock is run out so the end popup and its row follow.
		lastSecond();
		waitFor("the end popup", () -> activity.findViewById(R.id.text_puntuacio) != null, 10);
		assertEquals(1, activity.getDatabase().getResultadosByIdGame("42", "-").get(0).getSuperado());
	}

	/** Whether the dino wears the item: its layer shown, with its picture (a layer not worn holds a drawable without one). */
	private boolean worn(ImageViewGame21Drag item) {
		android.view.ViewGroup dino = (android.view.ViewGroup) view(R.id.reldino);
		for (int i = 0; i < dino.getChildCount(); i++) {
			com.garleno.isla4.game2.CapaV2 capa = (com.garleno.isla4.game2.CapaV2) dino.getChildAt(i);
			// Matches on the identifier, and the layer's drawable is cast to BitmapDrawable to
			// check its bitmap.
			if (capa.getNomIdentificador().equals(item.getNomIdentificador()) && capa.isShown() && ((android.graphics.drawable.BitmapDrawable) capa.getDrawable()).getBitmap() != null) {
				return true;
			}
		}
		return false;
	}

	/** I4-game2-free: the end popup's mode chooser opens the free dress-up; an item rising through the wardrobe dragged onto the dino is worn, and so is the next one, taken while the first one's copy still fades. */
	@Test
	public void game2Free() throws Exception {
		toGame(R.id.btn_juego2, "tutorial42");
		idle(6000);
		lastSecond();
		waitFor("the end popup", () -> activity.findViewById(R.id.text_puntuacio) != null, 10);
		// The restart opens the mode chooser, and relmision2 picks the free dress-up.
		tap(R.id.btn_restart);
		tap(R.id.relmision2);
		idle(2000);
		Object game = screen();
		assertTrue(String.valueOf(game), game instanceof Fragment_Isla4_Game2v2);
		List<ImageViewGame21Drag> items = (List<ImageViewGame21Drag>) field(game, "listElements");
		ImageViewGame21Drag[] pair = new ImageViewGame21Drag[2]; // two different items on the shelves
		waitFor("two different items on the shelves", () -> {
			// pair[0] is always the first item. The loop keeps the last other item with a
			// different identifier, and only while pair[0] is on the shelves.
			pair[0] = items.isEmpty() ? null : items.get(0);
			pair[1] = null;
			for (ImageViewGame21Drag other : items) {
				if (onShelves(pair[0]) && onShelves(other) && !other.getNomIdentificador().equals(pair[0].getNomIdentificador())) {
					pair[1] = other;
				}
			}
			return pair[1] != null;
		}, 10);
		ImageViewGame21Drag item = pair[0], next = pair[1];
		// Neither item is worn before the drags, so worn tells each drag's effect apart.
		assertTrue("nothing worn yet", !worn(item) && !worn(next));
		putOn(item, 0);
		assertTrue(item.getNomIdentificador(), worn(item));
		putOn(next, 400); // a quick finger, as in game2Win
		idle(500);
		assertTrue(next.getNomIdentificador() + ", taken during the fade", worn(next));
	}
}

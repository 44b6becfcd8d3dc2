/*
 * Drives the app under Robolectric from the island menu into island 1's first game and island 4's
 * second game. It checks the frame around a game: cover, tutorial, pause and end popups, the saved
 * result, the music volume and the play time limit. Private fields of the activity, the sound
 * manager and the cover title are read by reflection. The Robolectric shadows of MediaPlayer and
 * SoundPool report the volume and how often a sound played. The view helpers give false or null
 * for an absent view, so a test can assert that a popup has gone.
 */
package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla1.game1.Fragment_Isla1_Game1;
import com.garleno.isla1.game1.ImageViewGame1;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
import com.garleno.isla4.game2.Fragment_Isla4_Game2v1;
import com.garleno.isla4.game2.Fragment_Isla4_Game2v2;
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.pack.Child;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextViewPortada;
import com.garleno.sounds.SoundManagerFfx;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

/** F1 to F5 and S9: the frame every game runs in (cover, tutorial, pause, end popup, results, music, time limit), through island 1 game 1, and island 4 game 2's mode chooser. */
public class FrameTest extends AppTest {

	/** Drags the menu or a map until the button is on screen, and taps it. */
	private void open(int id) {
		bringOn(id);
		// from here the looper's clock moves only as far as the test idles: else, while a view animates, each frame moves it on and one idle runs past a cover's intro (1 s here)
		ShadowChoreographer.setPaused(true);
		tap(id);
		// Half a second lets the fragment change and the cover appear. Because the clock is paused
		// and the intro lasts longer, the cover is still up when the test looks.
		idle(500);
	}

	/** From the island menu to game 1 with its cover; its tutorial seen or not. */
	private void toGame1(boolean tutorialSeen) throws Exception {
		// commit, unlike apply, writes the flag before the game reads it. true makes skip lead
		// straight into play, and false makes the game show its tutorial after the cover.
		prefs().edit().putBoolean("tutorial11", tutorialSeen).commit();
		startToMenu();
		toIsland1();
		open(R.id.btn_juego1);
		assertOn(Fragment_Isla1_Game1.class);
	}

	private void assertOn(Class<? extends Fragment> c) {
		// The message is the current screen's string form, so a failure names the fragment
		// actually shown.
		assertTrue(String.valueOf(screen()), c.isInstance(screen()));
	}

	private boolean showing(int id) {
		View v = activity.findViewById(id);
		// isShown also checks every ancestor, so a view inside a hidden parent counts as not
		// showing.
		return v != null && v.isShown();
	}

	private static Object field(Object o, Class<?> c, String name) throws Exception {
		// getDeclaredField searches only the class given, not its superclasses, so the caller
		// names the class that declares the field.
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The background music's volume. */
	private float music() throws Exception {
		// Only the left channel is read. The tests expect 0.5 on the map and 0.125, a quarter of
		// that, during a game.
		return shadowOf((MediaPlayer) field(activity, MainActivity.class, "musica")).getLeftVolume();
	}

	/** How often the pop sound has played. */
	private int pops() throws Exception {
		Object sonidos = field(activity, MainActivity.class, "sonidos");
		// The shadow records every playback of pop2c, so callers compare a count taken before an
		// action with one taken after it.
		return shadowOf((SoundPool) field(sonidos, SoundManagerFfx.class, "mSoundPool")).getResourcePlaybacks(R.raw.pop2c).size();
	}

	/** Something flying in game 1 (the game runs). */
	private ImageViewGame1 flying() {
		// Returns the first ImageViewGame1 child of the container, or null when there is none, as
		// before the game starts.
		ViewGroup game = (ViewGroup) view(R.id.container);
		for (int c = 0; c < game.getChildCount(); c++) {
			if (game.getChildAt(c) instanceof ImageViewGame1) return (ImageViewGame1) game.getChildAt(c);
		}
		return null;
	}

	/** Waits for an apple well inside the screen and touches it. */
	private void touchApple() {
		ViewGroup game = (ViewGroup) view(R.id.container);
		// Up to 400 rounds of 50 frames. After each round it scans the container for an element of
		// type 0.
		for (int i = 0; i < 400; i++) {
			frames(50);
			for (int c = 0; c < game.getChildCount(); c++) {
				if (game.getChildAt(c) instanceof ImageViewGame1 && ((ImageViewGame1) game.getChildAt(c)).getTipo() == 0) {
					Rect r = ((ImageViewGame1) game.getChildAt(c)).getRegion().getBounds();
					// The centre must lie more than 100 pixels inside every edge. On a 1080-wide
					// container, for example, x must fall between 101 and 979.
					if (r.centerY() > 100 && r.centerY() < game.getHeight() - 100 && r.centerX() > 100 && r.centerX() < game.getWidth() - 100) {
						long down = SystemClock.uptimeMillis();
						// Both events share one downTime and the up comes 50 ms later, so together
						// they make a single tap at the element's centre, sent through the decor
						// view like a real touch.
						activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
						activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
						return;
					}
				}
			}
		}
		throw new AssertionError("no apple flew");
	}

	private void waitForTheEnd() {
		// Up to 600 rounds of 100 frames, stopping as soon as the end popup's score text shows.
		for (int i = 0; i < 600 && !showing(R.id.text_puntuacio); i++) {
			frames(100);
		}
		assertTrue(showing(R.id.text_puntuacio));
		idle(100); // laid out
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The cover's title, as it draws it. */
	private String title() throws Exception {
		// Reads mText, the text OutlineTextViewPortada draws, since this view is not read through
		// a TextView's getText.
		return (String) field(view(R.id.titulo_portada1), OutlineTextViewPortada.class, "mText");
	}

	/** F1: the cover and its title on entering from the map, the music turned down in the game; skip removes the cover and the game starts. */
	@Test
	public void theCoverShowsOnEnteringAGameAndSkipStartsIt() throws Exception {
		prefs().edit().putBoolean("tutorial11", true).commit();
		startToMenu();
		toIsland1();
		// On the map the music plays at half volume.
		assertEquals(0.5f, music(), 0.001f);
		open(R.id.btn_juego1);
		assertTrue(showing(R.id.btnskip));
		assertEquals(activity.getString(R.string.dinoadventures_portada_juego11_text1), title());
		assertTrue("the title draws its word", drawsItsWord(R.id.titulo_portada1));
		assertEquals(0.125f, music(), 0.001f);
		tap(R.id.btnskip);
		// Skip removes the button from the hierarchy rather than hiding it, so findViewById
		// returns null.
		assertNull(activity.findViewById(R.id.btnskip));
		assertTrue(flying() != null);
	}

	/** F2: the first play shows the tutorial after the cover (and marks it seen), OK ends it and the game starts; the info button shows it again and a tap on it ends it. */
	@Test
	public void theTutorialShowsOnTheFirstPlayAndFromInfoAndATapEndsIt() throws Exception {
		toGame1(false);
		tap(R.id.btnskip);
		idle(500);
		// Skip leads to the tutorial here because tutorial11 was stored as false.
		assertTrue(showing(R.id.btn_start));
		// Reaching the tutorial stores tutorial11 as true, so the next entry to this game skips
		// it.
		assertTrue(prefs().getBoolean("tutorial11", false));
		// Nothing flies while the tutorial shows. The game starts only after its OK.
		assertTrue(flying() == null);
		tap(R.id.btn_start);
		assertNull(activity.findViewById(R.id.btn_start));
		assertNull(activity.findViewById(R.id.btnskip));
		assertTrue(flying() != null);
		// Reopened from the info button during play. This time a tap on its background closes it
		// instead of OK.
		tap(R.id.btn_tutorial);
		idle(500);
		assertTrue(showing(R.id.btn_start));
		tap(R.id.fondo_tutorial);
		assertNull(activity.findViewById(R.id.btn_start));
	}

	/** F3: pause (a pop sound), resume; pause, restart (a new game, no cover); pause, exit to the map with the music back up. */
	@Test
	public void thePausePopupResumesRestartsWithoutTheCoverAndExitsToTheMap() throws Exception {
		toGame1(true);
		tap(R.id.btnskip);
		// Counted before the pause so the check below demands exactly one new pop.
		int pops = pops();
		tap(R.id.btn_pause);
		assertTrue(showing(R.id.btn_resume));
		assertTrue("the label draws its word", drawsItsWord(R.id.text_resume));
		assertEquals(pops + 1, pops());
		tap(R.id.btn_resume);
		assertNull(activity.findViewById(R.id.btn_resume));
		// Kept so the restart can be shown to build a new fragment instead of reusing this one.
		Fragment juego = screen();
		tap(R.id.btn_pause);
		tap(R.id.btn_restart);
		idle(300);
		assertOn(Fragment_Isla1_Game1.class);
		assertNotSame(juego, screen());
		assertNull(activity.findViewById(R.id.btnskip));
		// A restart has no cover, so after 1.5 s the new game should have something in flight.
		idle(1500);
		assertTrue(flying() != null);
		tap(R.id.btn_pause);
		tap(R.id.btn_exit);
		idle(300);
		assertOn(Fragment_Isla1_Mapa.class);
		// Leaving the game for the map brings the music back to half volume.
		assertEquals(0.5f, music(), 0.001f);
	}

	/** F4: a first win's end popup: "great", its points (one: singular) and "record"; its restart plays again without the cover. */
	@Test
	public void aWinsEndPopupShowsItsPointsAndRecordAndRestarts() throws Exception {
		toGame1(true);
		tap(R.id.btnskip);
		// One apple gives one point, which the popup shows with the singular label. As the first
		// result for this game it is also a record.
		touchApple();
		waitForTheEnd();
		assertEquals(activity.getString(R.string.dinoadventures_popupfinishgame_great), text(R.id.text_puntuacio));
		assertEquals("1", text(R.id.qtt_points));
		assertEquals(activity.getString(R.string.dinoadventures_popupfinishgame_points_1), text(R.id.tipopoints));
		assertTrue(showing(R.id.text_record));
		Fragment juego = screen();
		tap(R.id.btn_restart);
		idle(300);
		assertOn(Fragment_Isla1_Game1.class);
		assertNotSame(juego, screen());
		assertNull(activity.findViewById(R.id.btnskip));
		// The new game shows neither the cover nor the old end popup.
		assertNull(activity.findViewById(R.id.text_puntuacio));
	}

	/** F5: a parent's child, current from the menu's list, loses a game: the row is saved for the child and the parent; the end popup's exit leads to the map. */
	@Test
	public void aLostGameIsSavedForTheCurrentChild() throws Exception {
		prefs().edit().putBoolean("tutorial11", true).commit();
		startToMenu();
		waitForDatabase();
		// The value 77 matches the parent id given to the child below.
		prefs().edit().putString("customerId", "77").commit(); // the parent logs in after the first start's copy
		Child luis = new Child();
		luis.setId_child("5");
		luis.setNom("Luis");
		luis.setData_naixament("01/02/2019");
		luis.setUrifotoLocal("-");
		luis.setId_padre("77");
		// Child 5 of parent 77. Results saved while this child is current are filed under id 5.
		activity.getDatabase().insertNewChild(luis);
		toIsland1();
		tap(R.id.btn_atras); // the menu reads the children again
		idle(500);
		toIsland1();
		open(R.id.btn_juego1);
		// No element is touched, so the game ends with zero points, a loss, with no record shown.
		tap(R.id.btnskip);
		waitForTheEnd();
		assertEquals(activity.getString(R.string.dinoadventures_popupfinishgame_oh), text(R.id.text_puntuacio));
		assertTrue(!showing(R.id.text_record));
		// Read by game 11 and child 5. The next check finds no row under '-', so the result went
		// to the child and not to the anonymous player.
		List<GameResultado> saved = activity.getDatabase().getResultadosByIdGame("11", "5");
		assertEquals(1, saved.size());
		assertEquals("0", saved.get(0).getResultado());
		assertEquals(0, activity.getDatabase().getResultadosByIdGame("11", "-").size());
		tap(R.id.btn_exit);
		idle(300);
		assertOn(Fragment_Isla1_Mapa.class);
	}

	/** F4, island 4 game 2: the timed game's end popup; its restart offers the chooser, the free game; the free game's restart offers it again, the timed game without the cover. */
	@Test
	public void island4Game2sChooserLeadsToTheFreeAndTheTimedGame() throws Exception {
		// Stored true so this game goes from its cover straight into play.
		prefs().edit().putBoolean("tutorial42", true).commit();
		startToMenu();
		frames(1000);
		open(R.id.btn_isla4);
		idle(1500);
		assertOn(Fragment_Isla4_Mapa.class);
		open(R.id.btn_juego2);
		idle(5500); // the cover ends with its intro
		assertOn(Fragment_Isla4_Game2v1.class);
		// progress is private in Fragment_Isla4_Game2v1, so reflection sets it to 100 to reach the
		// end without waiting out the clock.
		java.lang.reflect.Field progress = Fragment_Isla4_Game2v1.class.getDeclaredField("progress");
		progress.setAccessible(true);
		progress.setInt(screen(), 100); // the clock moved on to its last second
		waitFor("the end popup", () -> showing(R.id.text_puntuacio), 10);
		idle(100); // laid out
		// Nothing was scored, so the popup shows 0 with the plural label, unlike the singular used
		// for 1.
		assertEquals("0", text(R.id.qtt_points));
		assertEquals(activity.getString(R.string.dinoadventures_popupfinishgame_points), text(R.id.tipopoints));
		// In this game restart opens the mode chooser instead of replaying, and relmision2 leads
		// to the free game.
		tap(R.id.btn_restart);
		assertTrue(showing(R.id.relmision1));
		tap(R.id.relmision2);
		idle(2000);
		assertOn(Fragment_Isla4_Game2v2.class);
		tap(R.id.btn_pause);
		tap(R.id.btn_restart);
		// From the free game the chooser opens again. relmision1 returns to the timed game, this
		// time without the cover.
		assertTrue(showing(R.id.relmision2));
		tap(R.id.relmision1);
		idle(500);
		assertOn(Fragment_Isla4_Game2v1.class);
		assertNull(activity.findViewById(R.id.btnskip));
	}

	/** S9: a limit of one minute set during a game: when it runs out, the island menu with the music back up and the alert, whose OK closes the app. */
	@Test
	public void thePlayTimeLimitEndsPlayWithTheAlert() throws Exception {
		toGame1(true);
		tap(R.id.btnskip);
		// One minute allowed from now. The loop idles 61 one-second steps, one more than the
		// minute, so the limit has run out when it ends.
		activity.setLimitadorTiempo(1);
		for (int s = 0; s <= 60; s++) {
			idle(1000);
		}
		assertOn(Fragment_Menu_Islas.class);
		assertEquals(activity.getString(R.string.dinoadventures_dashboard_limitadortiempo_alerta), text(R.id.text_message));
		assertEquals(0.5f, music(), 0.001f);
		tap(R.id.btn_ok);
		// The alert's OK finishes the activity.
		assertTrue(activity.isFinishing());
	}
}

/*
 * Drives island 2 through Robolectric the way a child plays it, and checks the screen that
 * follows, the end popup and the rows the database keeps for child "-". Every test starts with
 * toMap, which goes from the island menu to the island 2 map. The game tests then call toGame,
 * which taps the game's button, skips the cover and closes the tutorial, in that order. The
 * helpers from AppTest (tap, idle, frames, drag, waitFor) move the interface and wait. Some things
 * a child sees exist only in private fields, such as card types, the spoken category and the timer
 * bar. Reflection reads those fields so the test can choose its move, or sets them so the test can
 * jump to the end of a game.
 */
package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla2.game1.Fragment_Isla2_Game1;
import com.garleno.isla2.game1.Fragment_Isla2_Game1_map2;
import com.garleno.isla2.game1.Fragment_Isla2_Game1_map3;
import com.garleno.isla2.game1.ImageViewPiezas;
import com.garleno.isla2.game2.ElementEmparejado;
import com.garleno.isla2.game2.Fragment_Isla2_Game2;
import com.garleno.isla2.game3.Fragment_Isla2_Game3;
import com.garleno.isla2.game3.ImageViewIsla2Game3;
import com.garleno.isla2.mapa.Fragment_Isla2_Mapa;
import com.garleno.pack.GameResultado;
import com.garleno.menus.Fragment_Transition_Islas;
import com.garleno.isla2.story.Fragment_Isla2_History6v2;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Island 2 from the island menu: its map, brave, story and three games (issue 9). */
public class Isla2Test extends AppTest {

	/**
	 * Shared entry for every test. After the menu shows, the scroll has to come before the tap on
	 * btn_islawelcome, which opens the island 2 map.
	 */
	private void toMap() throws IOException {
		startToMenu();
		idle(2000);
		view(R.id.scrollmapa).scrollTo(0, 0); // the child scrolls the menu back to island 2
		idle(100);
		tap(R.id.btn_islawelcome);
		idle(1000);
	}

	@Test
	public void map() throws IOException {
		toMap();
		// The message is the fragment actually shown, so a failed assert names the wrong screen.
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla2_Mapa);
		tap(R.id.btn_continue);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Transition_Islas);
	}

	@Test
	public void brave() throws IOException {
		toMap();
		// Scrolls the map 2000 px to the right before btn_brave is tapped.
		view(R.id.scrollmapa).scrollTo(2000, 0);
		idle(100);
		tap(R.id.btn_brave);
		idle(1500);
		tap(R.id.btn_ok);
		// Video playback is switched off while the brave runs and switched back on before the
		// popup is checked.
		playVideos(false);
		idle(3000);
		playVideos(true);
		idle(500);
		assertTrue(view(R.id.text_puntuacio).isShown());
		// The brave visit is recorded for child "-" and island "2".
		assertTrue(activity.getDatabase().existeixBraveDashboard("-", "2"));
	}

	@Test
	public void story() throws IOException {
		toMap();
		view(R.id.scrollmapa).scrollTo(1000, 0);
		idle(100);
		tap(R.id.btn_story);
		idle(6000);
		assertTrue(activity.getDatabase().existeixHistoryDashboard("-", "2"));
		for (int i = 0; i < 6; i++) { // the first tap closes the first-run tutorial
			tap(R.id.btn_next);
			frames(1500); // the pager scrolls as it is drawn
		}
		// The view is taken from the History6v2 fragment itself because view(id) might find page
		// 5's button first. If no such fragment is attached, page stays null and the touch below
		// throws.
		View page = null; // page 5 has the same ids
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof Fragment_Isla2_History6v2) page = f.getView();
		}
		touch(page.findViewById(R.id.btnmariposas));
		idle(4000);
		touch(page.findViewById(R.id.btnpajaros));
		idle(8000);
		assertTrue(view(R.id.relFinJuego).isShown());
	}

	/** Map, game button, the cover's skip, the first-run tutorial closed with a tap. */
	private void toGame(int button) throws IOException {
		toMap();
		// Leaves a 100 px margin to the left of the button's parent. For example, a parent at left
		// 1500 gives a scroll to 1400.
		view(R.id.scrollmapa).scrollTo(((View) view(button).getParent()).getLeft() - 100, 0); // the child scrolls to it
		idle(100);
		tap(button);
		idle(500);
		// The cover's skip and the tutorial tap are done in this order, each followed by a wait
		// before the next tap.
		tap(R.id.btnskip);
		idle(1500);
		tap(R.id.fragment_content);
		idle(1500);
	}

	/** Drags the top piece of the puzzle onto its place, until none is left. */
	private void placePieces(String map) {
		ViewGroup pieces = (ViewGroup) view(R.id.relviews);
		// n only counts the pieces present at the start, so the loop makes exactly that many
		// drags. A drag that misses leaves a piece behind, and the assert below then reports the
		// map's name.
		for (int n = pieces.getChildCount(); n > 0; n--) {
			// The last child is the piece drawn on top, so it is the one a finger would grab.
			ImageViewPiezas piece = (ImageViewPiezas) pieces.getChildAt(pieces.getChildCount() - 1);
			// Finds the target by name: piece 3 maps to the id pieza3puzzle.
			float[] to = centre(view(activity.getResources().getIdentifier("pieza" + piece.getPieza() + "puzzle", "id", activity.getPackageName())));
			float[] from = centre(piece);
			// Worked example: with places 120 px high and a piece 100 px high, the start point
			// moves 120 - 21 - 50 = 49 px below the piece's centre. The 21 keeps it one pixel
			// inside the "less 20" allowance.
			from[1] += view(R.id.pieza1puzzle).getHeight() - 21 - piece.getHeight() / 2f; // low on the piece, where the game still takes it (its places' height less 20): the time bar may cover its top, and the pause button the top of one at the top left
			// The target y is clamped to 5 px above the bottom of relviews.
			drag(from, to[0], Math.min(to[1], pieces.getHeight() - 5)); // the bottom row is partly below the screen
			idle(300);
		}
		assertEquals(map, 0, pieces.getChildCount());
	}

	@Test
	public void game1Win() throws IOException {
		toGame(R.id.btn_juego1);
		placePieces("map1");
		idle(2000);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla2_Game1_map2);
		placePieces("map2");
		idle(2000);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla2_Game1_map3);
		placePieces("map3");
		idle(2000);
		assertTrue(view(R.id.text_puntuacio).isShown());
		// Game "21" and child "-". Only the first row is checked.
		GameResultado r = activity.getDatabase().getResultadosByIdGame("21", "-").get(0);
		assertEquals(1, r.getSuperado());
		assertTrue(r.getResultado(), Integer.parseInt(r.getResultado()) < 90); // seconds spent on the three maps
	}

	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@SuppressWarnings("unchecked")
	private List<ElementEmparejado> cards() throws Exception {
		// Reads the current screen's private listElements. Card i in that list is shown as
		// image(i+1)up, which is why turn adds 1.
		java.lang.reflect.Field f = Fragment_Isla2_Game2.class.getDeclaredField("listElements");
		f.setAccessible(true);
		return (List<ElementEmparejado>) f.get(screen());
	}

	private void turn(int card) {
		tap(id("image" + (card + 1) + "up"));
		frames(600); // the flips run as they are drawn
	}

	@Test
	public void game2() throws Exception {
		toGame(R.id.btn_juego2);
		for (int cards : new int[] { 6, 8, 12 }) {
			// The next level's cards have to be enabled before any tap counts.
			waitFor("the cards", () -> view(id("image1up")).isEnabled(), 5);
			List<ElementEmparejado> list = cards();
			if (cards == 6) { // a miss: both cards turn back
				// Searches forward from card 1 for a card whose type differs from card 0. For
				// example, types [A, A, B, ...] give other = 2.
				int other = 1;
				while (list.get(other).getTipo() == list.get(0).getTipo()) other++;
				turn(0);
				turn(other);
				idle(2000);
				assertEquals(0, ((ViewAnimator) view(id("viewflipper1"))).getDisplayedChild());
				assertEquals(0, ((ViewAnimator) view(id("viewflipper" + (other + 1)))).getDisplayedChild());
			}
			int[] tipos = new int[cards]; // the list is refilled for the next level 1.5 s after the last pair
			// Every type occurs twice, so for each pair the nested loop below turns both cards
			// exactly once, when i is the pair's first card. Across the levels that is 3 + 4 + 6
			// pairs.
			for (int i = 0; i < cards; i++) tipos[i] = list.get(i).getTipo();
			for (int i = 0; i < cards; i++) {
				for (int j = i + 1; j < cards; j++) {
					if (tipos[j] == tipos[i]) {
						turn(i);
						turn(j);
						idle(1500); // the cards are off for 1 s after a pair
						// This happens only once, in the 6-card level, after the pair that holds
						// card 0.
						if (cards == 6 && i == 0) { // a tap on a matched card's face leaves it face up
							tap(id("image1down"));
							frames(600);
							assertEquals(1, ((ViewAnimator) view(id("viewflipper1"))).getDisplayedChild());
						}
					}
				}
			}
			// Waits for the next level to be dealt, or for the end popup after the last level.
			idle(3000);
		}
		assertTrue(view(R.id.text_puntuacio).isShown());
		assertEquals("14", activity.getDatabase().getResultadosByIdGame("22", "-").get(0).getResultado()); // 13 pairs and the miss
	}

	private int question() throws Exception {
		// The private int question is the category the game asked for, and animal compares each
		// animal's categories against it.
		java.lang.reflect.Field f = Fragment_Isla2_Game3.class.getDeclaredField("question");
		f.setAccessible(true);
		return f.getInt(screen());
	}

	/** An animal on screen that belongs to the spoken category (or not). */
	private ImageViewIsla2Game3 animal(boolean belongs) throws Exception {
		ViewGroup animals = (ViewGroup) view(R.id.relinflate);
		for (int i = 0; i < animals.getChildCount(); i++) {
			View v = animals.getChildAt(i);
			// Returns the first shown animal that matches, so null means no animal of that kind is
			// on screen.
			if (v instanceof ImageViewIsla2Game3 && v.isShown() && ((ImageViewIsla2Game3) v).getAnimal().containsCategoria(question()) == belongs) {
				return (ImageViewIsla2Game3) v;
			}
		}
		return null;
	}

	@Test
	public void game3() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Sets the music stream to volume 1, with flags 0 so no volume panel shows, before the
		// game opens.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		toGame(R.id.btn_juego3);
		tap(R.id.btn_ok);
		idle(3000);
		float[] zone = centre(view(R.id.dropzone));
		// A first correct drop, so the result saved later is at least 1.
		ImageViewIsla2Game3 right = animal(true);
		drag(right, zone[0], zone[1]);
		idle(1500);
		drag(animal(true), 5, 5); // outside the zone: it flies back, no heart lost
		idle(1500);
		// The loop ends after three wrong drops. Dragging a right animal in a round with no wrong
		// one does not count toward the three.
		for (int mistakes = 0; mistakes < 3; ) {
			ImageViewIsla2Game3 wrong = animal(false);
			drag(wrong != null ? wrong : animal(true), zone[0], zone[1]); // with no wrong animal in this round, the next round
			idle(1500);
			if (wrong != null) mistakes++;
		}
		idle(3000);
		assertTrue(view(R.id.text_puntuacio).isShown());
		GameResultado r = activity.getDatabase().getResultadosByIdGame("23", "-").get(0);
		assertEquals(1, r.getSuperado());
		assertTrue(r.getResultado(), Integer.parseInt(r.getResultado()) >= 1);
	}

	@Test
	public void game1Loss() throws Exception {
		toGame(R.id.btn_juego1);
		java.lang.reflect.Field progress = Fragment_Isla2_Game1.class.getDeclaredField("progress");
		progress.setAccessible(true);
		progress.setInt(screen(), 100); // the last second of the bar (its clock is a real-time Timer)
		waitFor("the end popup", () -> activity.findViewById(R.id.text_puntuacio) != null, 10);
		idle(500);
		assertTrue(screen() instanceof Fragment_Isla2_Game1);
		// After the loss the game fragment is still shown, and its saved row has superado 0.
		assertEquals(0, activity.getDatabase().getResultadosByIdGame("21", "-").get(0).getSuperado());
	}
}

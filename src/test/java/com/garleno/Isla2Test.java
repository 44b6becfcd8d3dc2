package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla2.game1.Fragment_Isla2_Game1_map2;
import com.garleno.isla2.game1.Fragment_Isla2_Game1_map3;
import com.garleno.isla2.game1.ImageViewPiezas;
import com.garleno.isla2.game2.ElementEmparejado;
import com.garleno.isla2.game2.Fragment_Isla2_Game2;
import com.garleno.isla2.mapa.Fragment_Isla2_Mapa;
import com.garleno.pack.GameResultado;
import com.garleno.menus.Fragment_Transition_Islas;
import com.garleno.isla2.story.Fragment_Isla2_History6v2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;

public class Isla2Test extends AppTest {

	private void toMap() throws IOException {
		startToMenu();
		idle(2000);
		view(R.id.scrollmapa).scrollTo(0, 0); // the child scrolls the menu back to island 2
		idle(100);
		tap(R.id.btn_islawelcome);
		idle(1000);
	}

	void shot(String name) throws IOException {
		new File("target/screens").mkdirs();
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(new File("target/screens", name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	private void tapIn(View v) {
		float[] c = centre(v);
		drag(v, c[0], c[1]);
	}

	@Test
	public void map() throws IOException {
		toMap();
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla2_Mapa);
		tap(R.id.btn_continue);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Transition_Islas);
	}

	@Test
	public void brave() throws IOException {
		toMap();
		view(R.id.scrollmapa).scrollTo(2000, 0);
		idle(100);
		tap(R.id.btn_brave);
		idle(1500);
		shot("brave1");
		tap(R.id.btn_ok);
		playVideos(false);
		idle(3000);
		shot("brave2");
		playVideos(true);
		idle(500);
		shot("brave3");
		assertTrue(view(R.id.text_puntuacio).isShown());
		assertTrue(activity.getDatabase().existeixBraveDashboard("-", "2"));
	}

	@Test
	public void story() throws IOException {
		toMap();
		view(R.id.scrollmapa).scrollTo(1000, 0);
		idle(100);
		tap(R.id.btn_story);
		idle(6000);
		shot("story1");
		assertTrue(activity.getDatabase().existeixHistoryDashboard("-", "2"));
		for (int i = 0; i < 6; i++) { // the first tap closes the first-run tutorial
			tap(R.id.btn_next);
			idle(1500);
		}
		shot("story6");
		View page = null; // page 5 has the same ids
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof Fragment_Isla2_History6v2) page = f.getView();
		}
		tapIn(page.findViewById(R.id.btnmariposas));
		idle(4000);
		tapIn(page.findViewById(R.id.btnpajaros));
		idle(8000);
		shot("storyend");
		assertTrue(view(R.id.relFinJuego).isShown());
	}

	/** Map, game button, the cover's skip, the first-run tutorial closed with a tap. */
	private void toGame(int button) throws IOException {
		toMap();
		tap(button);
		idle(500);
		tap(R.id.btnskip);
		idle(1500);
		shot("tutorial");
		tap(R.id.fragment_content);
		idle(1500);
	}

	/** Drags the top piece of the puzzle onto its place, until none is left. */
	private void placePieces(String map) throws IOException {
		ViewGroup pieces = (ViewGroup) view(R.id.relviews);
		shot(map);
		for (int n = pieces.getChildCount(); n > 0; n--) {
			ImageViewPiezas piece = (ImageViewPiezas) pieces.getChildAt(pieces.getChildCount() - 1);
			float[] to = centre(view(activity.getResources().getIdentifier("pieza" + piece.getPieza() + "puzzle", "id", activity.getPackageName())));
			drag(piece, to[0], Math.min(to[1], pieces.getHeight() - 5)); // the bottom row is partly below the screen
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
		shot("game1end");
		assertTrue(view(R.id.text_puntuacio).isShown());
		GameResultado r = activity.getDatabase().getResultadosByIdGame("21", "-").get(0);
		assertEquals(1, r.getSuperado());
		assertTrue(r.getResultado(), Integer.parseInt(r.getResultado()) < 90); // seconds spent on the three maps
	}

	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	@SuppressWarnings("unchecked")
	private List<ElementEmparejado> cards() throws Exception {
		java.lang.reflect.Field f = Fragment_Isla2_Game2.class.getDeclaredField("listElements");
		f.setAccessible(true);
		return (List<ElementEmparejado>) f.get(screen());
	}

	private void turn(int card) {
		tap(id("image" + (card + 1) + "up"));
		idle(600);
	}

	@Test
	public void game2() throws Exception {
		toGame(R.id.btn_juego2);
		for (int cards : new int[] { 6, 8, 12 }) {
			shot("game2_" + cards);
			List<ElementEmparejado> list = cards();
			if (cards == 6) { // a miss: both cards turn back
				int other = 1;
				while (list.get(other).getTipo() == list.get(0).getTipo()) other++;
				turn(0);
				turn(other);
				idle(2000);
				assertEquals(0, ((ViewAnimator) view(id("viewflipper1"))).getDisplayedChild());
				assertEquals(0, ((ViewAnimator) view(id("viewflipper" + (other + 1)))).getDisplayedChild());
			}
			for (int i = 0; i < cards; i++) {
				for (int j = i + 1; j < cards && !list.get(i).isCompletado(); j++) {
					if (list.get(j).getTipo() == list.get(i).getTipo()) {
						turn(i);
						turn(j);
						idle(1500);
					}
				}
			}
			idle(3000);
		}
		shot("game2end");
		assertTrue(view(R.id.text_puntuacio).isShown());
		assertEquals("14", activity.getDatabase().getResultadosByIdGame("22", "-").get(0).getResultado()); // 13 pairs and the miss
	}
}

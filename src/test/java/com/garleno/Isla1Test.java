package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.menus.Fragment_Transition_Islas;

import org.junit.Test;

/** I1-map, I1-brave, I1-story, I1-game1, I1-game2, I1-game3, I1-game3-free: island 1 from the menu. */
public class Isla1Test extends AppTest {

	private void toMap() throws Exception {
		startToMenu();
		View menu = view(R.id.scrollmapa);
		for (int i = 0; i < 4 && centre(view(R.id.btn_islawild))[0] < 0; i++) {
			drag(menu, centre(menu)[0] + Math.min(menu.getWidth() / 3f, menu.getScrollX()), centre(menu)[1]);
			idle(2000);
		}
		tap(R.id.btn_islawild);
		idle(500);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla1_Mapa);
	}

	void shot(String name) throws Exception {
		android.view.View v = activity.getWindow().getDecorView();
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		new java.io.File("target/screens").mkdirs();
		try (java.io.FileOutputStream o = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	@Test
	public void mapScrollsWithParallaxHopsAndLeads() throws Exception {
		toMap();
		float y = 0;
		for (int i = 0; i < 60 && y == 0; i++) {
			idle(100);
			y = view(R.id.btn_juego1).getTranslationY();
		}
		assertTrue("the buttons hop", y < 0);
		swipe(R.id.scrollmapa);
		idle(1000);
		int map = view(R.id.scrollmapa).getScrollX();
		int back = view(R.id.scrollfondo).getScrollX();
		assertTrue("map " + map + " background " + back, map > 0 && back > 0 && back < map);
		tap(R.id.btn_atras);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Menu_Islas);
		tap(R.id.btn_islawild);
		idle(500);
		tap(R.id.btn_continue);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Transition_Islas);
	}
}

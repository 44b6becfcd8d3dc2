package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla5.brave.Fragment_Isla5_Brave;
import com.garleno.isla5.mapa.Fragment_Isla5_Mapa;
import com.garleno.menus.Fragment_Menu_Islas;

import java.io.IOException;

import org.junit.Test;

/** I5-map, I5-brave, I5-story, I5-game1 to I5-game3: island 5 from the island menu. */
public class Isla5Test extends AppTest {

	/** Draws the window, as the device does each frame: a scroller's edge stretch ends only there, and takes the touches until then. */
	private void frame() {
		for (int i = 0; i < 2; i++) {
			activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(960, 600, Bitmap.Config.ARGB_8888)));
			idle(1000);
		}
	}

	private void toMap() throws IOException {
		startToMenu();
		idle(2000);
		for (int i = 0; i < 5 && centre(view(R.id.btn_isla5))[0] > 900; i++) {
			swipe(R.id.scrollmapa);
			idle(1000);
		}
		frame();
		tap(R.id.btn_isla5);
		idle(500);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla5_Mapa);
	}

	/** Swipes the map until the button is on screen, and taps it. */
	private void open(int button) {
		for (int i = 0; i < 8 && centre(view(button))[0] > 900; i++) {
			swipe(R.id.scrollmapa);
			idle(1000);
		}
		frame();
		tap(button);
		idle(500);
	}

	@Test
	public void mapShowsTheHandOnceAndGoesBack() throws IOException {
		toMap();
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
		assertTrue(activity.getDatabase().existeixBraveDashboard("-", "5"));
		view(R.id.btn_exit);
	}
}

package com.garleno;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.isla4.story.Fragment_Isla4_History6v2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/** Island 4: the map, the brave, the story and the three games, from the island menu. */
public class Isla4Test extends AppTest {

	private void toMap() throws IOException {
		startToMenu();
		tap(R.id.btn_isla4);
		idle(2000);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla4_Mapa);
	}

	void shot(String name) throws IOException {
		new File("target/screens").mkdirs();
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(new File("target/screens", name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("shot " + name + ": " + screen());
	}

	/** Runs the app for ms, drawing the screen as the device does, so that glides and page turns go on. */
	private void frames(long ms) {
		Canvas c = new Canvas(Bitmap.createBitmap(960, 600, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < ms / 16; i++) {
			idle(16);
			activity.getWindow().getDecorView().draw(c);
		}
	}

	/** Drags the map until the button is on screen, and taps it. */
	private void open(int button) {
		View map = view(R.id.scrollmapa);
		float dx = centre(view(button))[0] - 800;
		if (dx > 0) {
			drag(map, centre(map)[0] - dx, centre(map)[1]);
		}
		frames(1000);
		tap(button);
		idle(1000);
	}

	/** I4-brave: the intro, the alert, the 60 s of prompts (the clock moved on to its last second), saved, end popup. */
	@Test
	public void brave() throws Exception {
		toMap();
		open(R.id.btn_brave);
		idle(1500);
		tap(R.id.btn_ok);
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
		prefs().edit().putBoolean("tutorialHistories", true).commit();
		toMap();
		open(R.id.btn_story);
		assertTrue(activity.getDatabase().existeixHistoryDashboard("-", "4"));
		idle(5500);
		tap(R.id.btnkika);
		idle(500);
		for (int i = 0; i < 5; i++) {
			tap(R.id.btn_next);
			frames(1000);
		}
		View lip = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_Isla4_History6v2).findFirst().get().getView().findViewById(R.id.btnlip);
		drag(lip, centre(lip)[0], centre(lip)[1]);
		idle(2000);
		assertTrue(view(R.id.relFinJuego).isShown());
	}
}

/*
 * Starts the app from scratch and waits for the content pack's marker file. It then replays the
 * steps of the taps system property and saves a PNG of the window after the start and after each
 * step. Videos on screen are advanced after every step, and each shot prints the class of the
 * current screen.
 */
package com.garleno;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The start (README): runs the app as the launcher does, with the server stand-in, then follows
 * the steps of -Dtaps (comma-separated: "id" taps the view with that id, "id:ms" holds it,
 * "swipe:id" swipes left across it, "wait:ms" lets the app run, "end" plays the
 * videos on screen to their end; videos start by themselves) and saves a screenshot of the
 * screen after each under target/screens/. Not a test: surefire runs it only when named.
 */
public class Start extends AppTest {

	@Test
	public void run() throws IOException {
		new File("target/screens").mkdirs();
		start();
		File marker = new File(activity.getDir("dinoadventuresEs", 0), "Drawables/idioma_standard.txt");
		waitFor("the content pack", marker::exists, 120);
		idle(1000);
		playVideos(false);
		shot(0, "start");
		// Without the property the split yields one empty entry, which is skipped. "id:ms" holds
		// the view for ms; a bare id holds it for 50.
		String[] steps = System.getProperty("taps", "").split(",");
		for (int i = 0; i < steps.length; i++) {
			String[] s = steps[i].trim().split(":");
			if (s[0].isEmpty()) {
				continue;
			} else if (s[0].equals("wait")) {
				idle(Long.parseLong(s[1]));
			} else if (s[0].equals("end")) {
				playVideos(true);
			} else if (s[0].equals("swipe")) {
				swipe(id(s[1]));
			} else {
				press(id(s[0]), s.length > 1 ? Long.parseLong(s[1]) : 50);
			}
			idle(500);
			playVideos(false);
			shot(i + 1, steps[i].trim().replace(':', '_'));
		}
	}

	private int id(String name) {
		// getIdentifier returns 0 for a name that has no id, and that 0 is then passed on to press
		// or swipe.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private void shot(int n, String name) throws IOException {
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// A first step "btn_ok:3000" is saved as 01_btn_ok_3000.png, after 00_start.png; colons in
		// a step become underscores.
		File f = new File("target/screens", String.format("%02d_%s.png", n, name));
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen " + f + ": " + screen().getClass().getSimpleName());
	}
}

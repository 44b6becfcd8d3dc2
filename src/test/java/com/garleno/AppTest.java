package com.garleno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.server.DinoServer;

/**
 * Starts the app as the launcher does (MainActivity with DinoAplicattion, landscape) under
 * Robolectric, with the server stand-in running and the 'servidor' setting pointing at it, and
 * Robolectric's media player standing in for the device's. Touches go to the window at a view's
 * centre, as a finger would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public abstract class AppTest {

	protected static DinoServer server;
	protected MainActivity activity;

	@Before
	public void device() throws IOException {
		if (server == null) {
			server = DinoServer.start();
		}
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		prefs().edit().putString("servidor", server.getUrl()).commit();
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferenciasDinoaventuresES", Context.MODE_PRIVATE);
	}

	/** The content as the Splash leaves it after a download: the pack and the Spanish marker. */
	protected static void installContent() throws IOException {
		Path from = Paths.get("stubs/content");
		Path to = RuntimeEnvironment.getApplication().getDir("dinoadventuresEs", Context.MODE_PRIVATE).toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(t);
				} else {
					Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Files.write(to.resolve("Drawables/idioma_standard.txt"), new byte[0]);
	}

	protected MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(0);
		return activity;
	}

	/** A later start: content present, tutorial seen; the Splash's 3 s lead to the island menu. */
	protected MainActivity startToMenu() throws IOException {
		installContent();
		prefs().edit().putBoolean("firstLaunch", false).commit();
		start();
		idle(3500);
		return activity;
	}

	protected void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper, in steps of 100 ms of its clock, until the condition holds (work on other threads goes on meanwhile). */
	protected void waitFor(String what, BooleanSupplier condition, long seconds) {
		long end = System.currentTimeMillis() + seconds * 1000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			idle(100);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	protected View view(int id) {
		View v = activity.findViewById(id);
		assertTrue("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), v != null);
		return v;
	}

	/** Presses the window at the centre of the view, holds for ms, and lifts. */
	protected void press(int id, long ms) {
		View v = view(id);
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		View root = activity.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(ms);
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	protected void tap(int id) {
		press(id, 50);
	}
}

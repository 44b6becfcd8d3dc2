/*
 * Base class for the app's screen tests. Each test runs device() first, starts the app through a
 * start helper, and afterwards waits for its background tasks to finish. The main looper stands
 * still unless a helper moves it: idle advances its clock, waitFor alternates clock steps with
 * real sleeps, and draw renders one frame so that motion driven by drawing advances. Gestures are
 * built as MotionEvents sent to the decor view at window positions taken from the last layout.
 * Files and settings that a start reads must be in place before start is called.
 */
package com.garleno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import stub.server.DinoServer;

/**
 * Starts the app as the launcher does (MainActivity with DinoAplicattion, landscape) under
 * Robolectric, with the server stand-in running and the 'servidor' setting pointing at it, and
 * Robolectric's media player standing in for the device's. Touches go to the window at a view's
 * centre, as a finger would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rMX-w960dp-h600dp-land-mdpi")
public abstract class AppTest {

	/**
	 * Shared by all tests in the JVM: started on the first setup, then reused and never stopped
	 * here.
	 */
	protected static DinoServer server;
	protected MainActivity activity;

	@Before
	public void device() throws IOException {
		if (server == null) {
			server = DinoServer.start();
		}
		if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			// Every media source lasts 1000 ms and prepares with no delay.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
			// Robolectric restarts a looping player by posting its next event twice, doubling them every
			// loop until the looper never idles: a looping player goes back to 0 here instead
			info.scheduleEventAtOffset(999, (mp, shadow) -> {
				if (mp.isLooping()) {
					shadow.setCurrentPosition(0);
					shadow.setCurrentPosition(-shadow.getCurrentPositionRaw());
				}
			});
			return info;
		});
		// commit writes at once, so the app's first read of the setting at start already sees this
		// server.
		prefs().edit().putString("servidor", server.getUrl()).commit();
		// nineoldandroids keeps its frame handler in a static: one made on an earlier test's looper never runs
		try {
			java.lang.reflect.Field handler = com.nineoldandroids.animation.ValueAnimator.class.getDeclaredField("sAnimationHandler");
			handler.setAccessible(true);
			((ThreadLocal<?>) handler.get(null)).remove();
			// Also clears animations an earlier test left registered.
			com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** A screen's background task ends in its own test: its result, posted later, would run in the next test's setup, with no app. */
	@After
	public void backgroundTasksEnd() {
		java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits up to 20 s of real time for no running and no queued task, then runs 100 ms of
		// looper time so that results the tasks posted are delivered now.
		waitFor("the background tasks", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 20);
		idle(100);
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferenciasDinoaventuresES", Context.MODE_PRIVATE);
	}

	/** The content as the Splash leaves it after a download: the pack and the Spanish marker. */
	protected static void installContent() throws IOException {
		Path from = Paths.get("stubs/content");
		Path to = RuntimeEnvironment.getApplication().getDir("dinoadventuresEs", Context.MODE_PRIVATE).toPath();
		// walk visits each directory before its entries, so the target directory exists before any
		// file is copied into it; existing files are overwritten, so the copy can be repeated.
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
		// setup takes the activity through create, start and resume; idle(0) then runs the work
		// already due on the main looper without moving its clock.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(0);
		return activity;
	}

	/** A later start: content present, tutorial seen; the Splash's 3 s lead to the island menu. */
	protected MainActivity startToMenu() throws IOException {
		installContent();
		// Both values are set before start, which reads them at launch; 3500 ms of looper time
		// passes the Splash's 3 s with 500 ms to spare.
		prefs().edit().putBoolean("firstLaunch", false).commit();
		start();
		idle(3500);
		return activity;
	}

	/** A parent logged in on an earlier start, which copied the database: this start reads the parent's children from it. */
	protected static void loggedIn(String parent) throws IOException {
		Path db = RuntimeEnvironment.getApplication().getDatabasePath("dinoadventures.db").toPath();
		// The databases directory may not exist yet, and the copy replaces any file already there.
		Files.createDirectories(db.getParent());
		Files.copy(Paths.get("src/main/assets/dinoadventuresES.sqlite"), db, StandardCopyOption.REPLACE_EXISTING);
		prefs().edit().putString("customerId", parent).commit();
	}

	/** Waits until the first start's copy of the asset database has ended. */
	protected void waitForDatabase() {
		long size = new java.io.File("src/main/assets/dinoadventuresES.sqlite").length();
		// The copy has ended when its length reaches the asset's; any other size means it is still
		// being written.
		waitFor("the copied database", () -> activity.getDatabasePath("dinoadventures.db").length() == size, 20);
		idle(100);
	}

	protected void idle(long ms) {
		// idleFor moves the looper's clock forward by ms and runs every task that falls due on the
		// way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper, in steps of 100 ms of its clock, until the condition holds (work on other threads goes on meanwhile). */
	protected void waitFor(String what, BooleanSupplier condition, long seconds) {
		// The deadline is in real time, while each pass moves the looper 100 ms: with at least 10
		// ms of sleep per pass, 20 s allows at most 2000 passes, up to 200 s of looper time.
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
		// Fails with the id's resource name, e.g. "no view btn_ok", when the activity has no such
		// view.
		assertTrue("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), v != null);
		return v;
	}

	/** Whether the outlined label draws its word: wider than its padding, as the window is drawn. */
	protected boolean drawsItsWord(int id) {
		draw();
		return view(id).getWidth() > view(id).getPaddingLeft() + view(id).getPaddingRight();
	}

	/** Whether the first view ends above the second, as the window is drawn. */
	protected boolean above(int upper, int lower) {
		draw();
		// Compares the bottom of the upper view with the top of the lower one, both worked out
		// from window centres and heights, so edges that touch count as above.
		return centre(view(upper))[1] + view(upper).getHeight() / 2f <= centre(view(lower))[1] - view(lower).getHeight() / 2f;
	}

	/** The centre of the view, in the window. */
	protected float[] centre(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return new float[] { xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f };
	}

	/** Drags the island menu back to island 1 (it glides to island 3 by itself) and opens island 1's map. */
	protected void toIsland1() {
		View menu = view(R.id.scrollmapa);
		// Makes at most four drags, while island 1's button centre is left of the window. Each
		// drag goes right by a third of the width but never by more than scrollX, e.g. width 960
		// with scrollX 500 drags 320, and scrollX 200 drags 200. The 1000 ms of frames let the
		// scroller's motion run before the next check.
		for (int i = 0; i < 4 && centre(view(R.id.btn_islawild))[0] < 0; i++) {
			drag(menu, centre(menu)[0] + Math.min(menu.getWidth() / 3f, menu.getScrollX()), centre(menu)[1]);
			frames(1000);
		}
		tap(R.id.btn_islawild);
		idle(500);
		assertTrue(String.valueOf(screen()), screen() instanceof Fragment_Isla1_Mapa);
	}

	/** Drags the menu or a map to the left, as a finger, until the button is on screen (island 1's map ends with the brave at 850 of 960). */
	protected void bringOn(int id) {
		View map = view(R.id.scrollmapa);
		for (int i = 0; i < 8 && centre(view(id))[0] > map.getWidth() - 100; i++) {
			// need is the smaller of how far the button lies right of the middle and how much
			// scroll is left, e.g. width 960, button at 1500, content 2400 and scrollX 0 give
			// min(1020, 1440) = 1020, so this drag is capped at 320.
			float need = Math.min(centre(view(id))[0] - map.getWidth() / 2f, ((ViewGroup) map).getChildAt(0).getWidth() - map.getWidth() - map.getScrollX());
			drag(map, centre(map)[0] - Math.min(map.getWidth() / 3f, need), centre(map)[1]);
			frames(1000);
		}
	}

	/** A view of the story page shown (neighbouring pages share ids). */
	protected View onPage(Class<?> page, int id) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// The first fragment of that class in the manager's list is used, and its view must
			// exist.
			if (page.isInstance(f)) return f.getView().findViewById(id);
		}
		throw new AssertionError("no page " + page);
	}

	/** A finger on the view's centre. */
	protected void touch(View v) {
		drag(v, centre(v)[0], centre(v)[1]);
	}

	/**
	 * Made once per test, at the decor's size, on the first draw, and reused for every frame after
	 * that.
	 */
	private Canvas canvas;

	/** Draws the window, as the device's display does each frame: scrollers, page turns and view animations go on only as it is drawn. */
	protected void draw() {
		View decor = activity.getWindow().getDecorView();
		if (canvas == null) {
			canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		}
		try {
			// Views read their drawing time from the attach info; setting it to the looper's
			// uptime lets time-based drawing advance with idle.
			Field info = View.class.getDeclaredField("mAttachInfo");
			info.setAccessible(true);
			Object attach = info.get(decor);
			Field time = attach.getClass().getDeclaredField("mDrawingTime");
			time.setAccessible(true);
			time.setLong(attach, SystemClock.uptimeMillis());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		if (decor.isLayoutRequested()) { // as a frame does: a view added since the last one is laid out before it is drawn
			decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
			decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
		}
		decor.draw(canvas);
	}

	/** Lets ms pass with a frame drawn every 20 ms. */
	protected void frames(long ms) {
		// Draws one frame per 20 ms step, rounding up: 1000 gives 50 frames, and 30 gives 2 frames
		// and 40 ms.
		for (long t = 0; t < ms; t += 20) {
			idle(20);
			draw();
		}
	}

	private void touch(int action, long down, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			draw();
		}
		// Every event of one gesture shares its down time; the event time is the looper's current
		// uptime and no meta keys are held.
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Presses the window at the centre of the view, holds for ms, and lifts. */
	protected void press(int id, long ms) {
		draw(); // the finger aims at the view where the last frame showed it (a popup just added is laid out)
		float[] c = centre(view(id));
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, c[0], c[1]);
		idle(ms);
		touch(MotionEvent.ACTION_UP, down, c[0], c[1]);
		idle(50);
	}

	protected void tap(int id) {
		press(id, 50);
	}

	/** A finger put on the view's centre, moved in steps to (x, y) in the window, and lifted there. */
	protected void drag(View v, float x, float y) {
		float[] c = centre(v);
		drag(c, x, y);
	}

	/** A finger put at c in the window, moved in steps to (x, y), and lifted there. */
	protected void drag(float[] c, float x, float y) {
		drag(c, x, y, 0);
	}

	/** A finger put at c in the window, held there for hold ms, moved in steps to (x, y), and lifted there. */
	protected void drag(float[] c, float x, float y, long hold) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, c[0], c[1]);
		if (hold > 0) {
			idle(hold);
		}
		// Ten moves 20 ms apart, each a tenth closer, so a drag takes 200 ms; e.g. from x 480 to
		// 160 the finger passes 448, 416, … 160 before it lifts at the target.
		for (int i = 1; i <= 10; i++) {
			idle(20);
			touch(MotionEvent.ACTION_MOVE, down, c[0] + (x - c[0]) * i / 10, c[1] + (y - c[1]) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, down, x, y);
		idle(50);
	}

	protected void drag(int from, int to) {
		float[] c = centre(view(to));
		drag(view(from), c[0], c[1]);
	}

	/** A swipe to the left across the view. */
	protected void swipe(int id) {
		View v = view(id);
		drag(v, centre(v)[0] - v.getWidth() / 3f, centre(v)[1]);
	}

	/** The device's video player: each VideoView that was given a video starts (prepared); with end, it plays to its end. */
	protected void playVideos(boolean end) {
		for (View v : views(activity.getWindow().getDecorView(), new ArrayList<View>())) {
			// Only VideoViews that were given a video are handled. One already in the START state
			// is not prepared again, and with end each video gets its completion even if it
			// already got one.
			if (v instanceof VideoView && shadowOf((VideoView) v).getVideoURIString() != null) {
				ShadowVideoView video = shadowOf((VideoView) v);
				if (video.getOnPreparedListener() != null && video.getCurrentVideoState() != ShadowVideoView.START) {
					video.getOnPreparedListener().onPrepared(new MediaPlayer());
				}
				if (end && video.getOnCompletionListener() != null) {
					video.getOnCompletionListener().onCompletion(new MediaPlayer());
				}
			}
		}
		idle(100);
	}

	private static List<View> views(View v, List<View> all) {
		// Depth first, each parent before its children, appended into all, which is also the list
		// returned.
		all.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), all);
			}
		}
		return all;
	}
}

/*
 * Checks the database the activity opens. After the first start it must hold five islands.
 * insertNewResultado must answer true only when a result beats the best stored for its game: lower
 * for game 12, higher for game 11.
 */
package com.garleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garleno.db.Database;
import com.garleno.pack.GameResultado;

import org.junit.Test;

/** The results' rules: the asset database copied on the first start, and the record answer. */
public class DatabaseTest extends AppTest {

	@Test
	public void firstStartCopiesTheAssetDatabase() {
		start();
		waitForDatabase();
		assertEquals(5, activity.getDatabase().getAllIslas().size());
	}

	/**
	 * Builds a result row with '-' as both child and parent ids and returns insertNewResultado's
	 * answer, which the record test reads as whether this row beat the game's best.
	 */
	private boolean play(Database db, String game, String result, String fecha) {
		GameResultado r = new GameResultado();
		r.setId_hijo("-");
		r.setId_padre("-");
		r.setId_juego(game);
		r.setResultado(result);
		r.setFecha(fecha);
		return db.insertNewResultado(r);
	}

	@Test
	public void aRecordIsTheLowestTimeOrTheHighestScore() {
		start();
		waitForDatabase();
		Database db = activity.getDatabase();
		// game 12 counts seconds: less is better
		assertTrue(play(db, "12", "40", "2026-01-01 10:00:00"));
		// 50 is slower than the stored 40, so no record. The next line's 30 beats it.
		assertFalse(play(db, "12", "50", "2026-01-01 10:01:00"));
		assertTrue(play(db, "12", "30", "2026-01-01 10:02:00"));
		// game 11 counts points: more is better
		assertTrue(play(db, "11", "5", "2026-01-01 10:03:00"));
		// 4 points is below the stored 5, so no record. The 9 that follows beats it.
		assertFalse(play(db, "11", "4", "2026-01-01 10:04:00"));
		assertTrue(play(db, "11", "9", "2026-01-01 10:05:00"));
	}
}

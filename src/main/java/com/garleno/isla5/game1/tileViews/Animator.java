/*
 * entryTile, floatTile and exitTile each update the panel's table, record a Move with its start
 * time and ask the panel to redraw. draw, given the cell side and the grid's pixel origin, places
 * every Move along a straight line by the share of its time that has passed, and drops those that
 * have arrived. The move list is locked on every access, since both the moving calls and drawing
 * use it. isMoving tells whether a tile still has a Move pending.
 */
package com.garleno.isla5.game1.tileViews;

import android.graphics.Canvas;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves tiles of a TilePanel. The panel's table is changed at once (the tile is in its new cell,
 * or gone, as soon as the call returns); only the drawing slides the tile from its old cell to
 * the new one in speed milliseconds. Lines may lie outside the grid: -1 is the row above it.
 */
public class Animator {

	private static class Move {
		Tile tile;
		float fromC, fromL, toC, toL;
		long start;
		int duration;
	}

	private final TilePanel panel;
	private final List<Move> moves = new ArrayList<Move>();

	Animator(TilePanel panel) {
		this.panel = panel;
	}

	/**
	 * A new tile t enters from (cFrom,lFrom) and takes the cell (cTo,lTo).
	 */
	public void entryTile(int cFrom, int lFrom, int cTo, int lTo, int speed, Tile t) {
		panel.setTile(cTo, lTo, t);
		addMove(t, cFrom, lFrom, cTo, lTo, speed);
	}

	/**
	 * The tile of (cFrom,lFrom) moves to the cell (cTo,lTo).
	 */
	public void floatTile(int cFrom, int lFrom, int cTo, int lTo, int speed) {
		Tile t = panel.getTile(cFrom, lFrom);
		// The source cell is emptied before the target is set, so a move onto the same cell leaves
		// the tile there.
		panel.setTile(cFrom, lFrom, null);
		panel.setTile(cTo, lTo, t);
		addMove(t, cFrom, lFrom, cTo, lTo, speed);
	}

	/**
	 * The tile of (cFrom,lFrom) leaves the panel, sliding out towards (cTo,lTo).
	 */
	public void exitTile(int cFrom, int lFrom, int cTo, int lTo, int speed) {
		Tile t = panel.getTile(cFrom, lFrom);
		panel.setTile(cFrom, lFrom, null);
		addMove(t, cFrom, lFrom, cTo, lTo, speed);
	}

	private void addMove(Tile t, int cFrom, int lFrom, int cTo, int lTo, int speed) {
		// An empty source cell gives a null tile. That makes no Move and no redraw.
		if (t == null)
			return;
		Move m = new Move();
		m.tile = t;
		m.fromC = cFrom;
		m.fromL = lFrom;
		m.toC = cTo;
		m.toL = lTo;
		m.start = SystemClock.uptimeMillis();
		// At least 1 ms, so the fraction in draw never divides by zero. A speed of 0 or less
		// arrives on the next draw.
		m.duration = Math.max(1, speed);
		synchronized (moves) {
			moves.add(m);
		}
		panel.invalidate();
	}

	boolean isMoving(Tile t) {
		synchronized (moves) {
			for (Move m : moves)
				if (m.tile == t)
					return true;
		}
		return false;
	}

	/**
	 * Draws the moving tiles where they are now and forgets those that arrived. Returns true
	 * while some still move.
	 */
	boolean draw(Canvas canvas, int side, int x0, int y0) {
		long now = SystemClock.uptimeMillis();
		synchronized (moves) {
			// Walking backwards lets remove(i) drop a Move without skipping the next one.
			for (int i = moves.size() - 1; i >= 0; i--) {
				Move m = moves.get(i);
				float f = Math.min(1f, (now - m.start) / (float) m.duration);
				float c = m.fromC + (m.toC - m.fromC) * f;
				float l = m.fromL + (m.toL - m.fromL) * f;
				canvas.save();
				// Cell to pixels: column c starts at x0 + c·side. Line -1 is drawn one side above
				// y0.
				canvas.translate(x0 + c * side, y0 + l * side);
				m.tile.draw(canvas, side);
				canvas.restore();
				// A Move that has arrived is still drawn once at its target before it is removed.
				if (f >= 1f)
					moves.remove(i);
			}
			// While this is true some tiles are still sliding, and the caller needs to draw again.
			return !moves.isEmpty();
		}
	}
}

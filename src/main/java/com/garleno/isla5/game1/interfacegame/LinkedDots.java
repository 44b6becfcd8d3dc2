/*
 * Holds the game state between drags. newCombo starts a path on a non-empty cell,
 * addMovementToCombo and undoPiece grow or shrink it, and finishCombo scores it and ends it.
 * addMovementToCombo checks nothing itself, so isValidMovement and hasPiece must be asked first to
 * keep the path made of neighbouring cells that do not repeat. The listener is null until
 * setOnPlayListener, and undoPiece skips reporting while it is.
 */
package com.garleno.isla5.game1.interfacegame;

import java.util.ArrayList;
import java.util.List;

/**
 * The game model: a full Grid and the combo being drawn, a path of neighbouring cells. A finished
 * combo of two or more cells clears them (a closed loop clears every piece of its type), adds
 * them to the level's score and lets new pieces fall in.
 */
public class LinkedDots {

	/**
	 * One cell of the combo: x is the column, y the line.
	 */
	public static class Dot {
		private final int x, y;

		Dot(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}

	private final LevelManager manager;
	private final Grid grid;
	private final List<Dot> combo = new ArrayList<Dot>();
	private OnGameActionListener listener;

	public LinkedDots(LevelManager manager) {
		this.manager = manager;
		// The grid's size and number of piece types come from the LevelManager, so the board and
		// the score belong to the same level.
		grid = new Grid(manager.getCols(), manager.getLines(), manager.getPieceTypes());
		// filled directly: newPieces would call the listener, which is not set yet
		for (int c = 0; c < grid.getCols(); c++)
			for (int l = 0; l < grid.getLines(); l++)
				grid.addPiece(Grid.newRandomPiece(manager.getPieceTypes()), c, l);
	}

	public void setOnPlayListener(OnGameActionListener listener) {
		this.listener = listener;
		grid.setOnPlayListener(listener);
	}

	/**
	 * The board never runs out: the game is ended by the clock, not by the model.
	 */
	public boolean hasWon() {
		return false;
	}

	public int getCols() {
		return grid.getCols();
	}

	public int getLines() {
		return grid.getLines();
	}

	public char getPiece(int c, int l) {
		return grid.getPiece(c, l);
	}

	public List<Dot> getCombo() {
		return combo;
	}

	public boolean newCombo(int c, int l) {
		combo.clear();
		// ' ' marks an empty cell. Starting there leaves the combo empty and returns false.
		if (grid.getPiece(c, l) == ' ')
			return false;
		combo.add(new Dot(c, l));
		return true;
	}

	/**
	 * True when the cell is beside (not diagonal to) the last cell of the combo.
	 */
	public boolean isValidMovement(int c, int l) {
		if (combo.isEmpty())
			return false;
		Dot last = combo.get(combo.size() - 1);
		// Steps of exactly one cell. From (2,3), the cells (2,4) and (1,3) qualify, but (3,4) and
		// (2,3) do not.
		return Math.abs(last.x - c) + Math.abs(last.y - l) == 1;
	}

	public boolean hasPiece(int c, int l) {
		for (Dot dot : combo)
			if (dot.x == c && dot.y == l)
				return true;
		return false;
	}

	public void addMovementToCombo(int c, int l) {
		combo.add(new Dot(c, l));
	}

	/**
	 * True when the cell is the one before the last: the path steps back.
	 */
	public boolean checkUndo(int c, int l) {
		// With fewer than two cells there is nothing to step back to.
		if (combo.size() < 2)
			return false;
		Dot prev = combo.get(combo.size() - 2);
		return prev.x == c && prev.y == l;
	}

	public void undoPiece() {
		if (combo.isEmpty())
			return;
		Dot last = combo.remove(combo.size() - 1);
		if (listener != null)
			listener.pieceAction(last.x, last.y, last.y, OnGameActionListener.PieceAction.UNDO);
	}

	public void finishCombo(boolean isSquare) {
		// A single cell scores nothing; the combo is only cleared.
		if (combo.size() > 1) {
			int cleared;
			if (isSquare) {
				Dot first = combo.get(0);
				// The type is read from the first cell before anything is cleared. Every piece of
				// that type on the board counts toward the score.
				cleared = grid.clearPiecesOfType(grid.getPiece(first.x, first.y));
			} else {
				for (Dot dot : combo)
					grid.clearPiece(dot.x, dot.y);
				// A plain path scores one point per cell: 4 cells give 4 points.
				cleared = combo.size();
			}
			manager.addScore(cleared);
			// New pieces come after the score, so the count above is of cleared cells only.
			grid.newPieces();
		}
		// Cleared in every case, so checkUndo and isValidMovement see an empty path until the next
		// newCombo.
		combo.clear();
	}
}

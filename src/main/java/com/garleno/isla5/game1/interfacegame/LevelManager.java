/*
 * Holds the fixed sizes LinkedDots builds its Grid from, and a score that starts at 0 and changes
 * only through the package-private addScore.
 */
package com.garleno.isla5.game1.interfacegame;

/**
 * The board of the level (6 columns by 5 lines, 4 piece types) and the score: one point per
 * piece cleared.
 */
public class LevelManager {

	private static final int COLS = 6;
	private static final int LINES = 5;
	private static final int PIECE_TYPES = 4;

	private int score = 0;

	public LevelManager() {
	}

	public int getCols() {
		return COLS;
	}

	public int getLines() {
		return LINES;
	}

	int getPieceTypes() {
		return PIECE_TYPES;
	}

	public int getScore() {
		return score;
	}

	void addScore(int points) {
		score += points;
	}
}

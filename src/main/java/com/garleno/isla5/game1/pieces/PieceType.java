/*
 * valueOf(char) scans the constants in declaration order and returns the one holding that letter.
 * Any other char, such as ' ', throws IllegalArgumentException. It adds to the enum's own
 * valueOf(String), which still looks up by constant name, and does not replace it.
 */
package com.garleno.isla5.game1.pieces;

/**
 * The piece types a Grid cell can hold, by their letter. Every type falls when the pieces under
 * it are cleared.
 */
public enum PieceType {
	A('A', true), B('B', true), C('C', true), D('D', true), E('E', true), F('F', true);

	private final char type;
	private final boolean movable;

	private PieceType(char type, boolean movable) {
		this.type = type;
		this.movable = movable;
	}

	public boolean isMovable() {
		return movable;
	}

	public static PieceType valueOf(char type) {
		for (PieceType piece : values())
			if (piece.type == type)
				return piece;
		throw new IllegalArgumentException("No piece type " + type);
	}
}

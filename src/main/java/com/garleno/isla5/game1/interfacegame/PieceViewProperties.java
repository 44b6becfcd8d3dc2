/*
 * Maps a piece letter to its drawing Shape. Any char outside 'A' to 'F', such as the empty-cell '
 * ', throws TypeNotFoundException.
 */
package com.garleno.isla5.game1.interfacegame;

/**
 * The shape each piece type is drawn with. Every type, 'A' to 'F', is a circle.
 */
public class PieceViewProperties {

	public static Shape getShape(char type) {
		if (type >= 'A' && type <= 'F')
			return Shape.CIRCLE;
		throw new TypeNotFoundException(type);
	}
}

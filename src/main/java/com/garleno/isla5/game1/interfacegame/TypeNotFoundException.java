package com.garleno.isla5.game1.interfacegame;

/**
 * Extends NullPointerException, so it is unchecked and is caught by any NullPointerException
 * handler.
 */
public class TypeNotFoundException extends NullPointerException {

	private final char TYPE;
	
	/**
	 * Creates the exception
	 * @param type is the missing PieceType passed as an argument when the exception is being thrown
	 */
	public TypeNotFoundException(char type){
		this.TYPE = type;
	}
	
	@Override
	public String toString() {
		// The text exists only here, because getMessage returns null.
		return "Type properties not set for type "+TYPE+ ".\n"
				+ "Create properties on pt.isel.a41530.linkeddots.view.PieceViewProperties.java";
	}
}

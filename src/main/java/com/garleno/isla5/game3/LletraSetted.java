/*
 * Holds a lletra string and a setted flag, starting empty and false, with plain getters and
 * setters.
 */
package com.garleno.isla5.game3;

public class LletraSetted {
	String lletra = "";
	boolean setted = false;
	public String getLletra() {
		return lletra;
	}
	public void setLletra(String lletra) {
		this.lletra = lletra;
	}
	public boolean isSetted() {
		return setted;
	}
	public void setSetted(boolean setted) {
		this.setted = setted;
	}
}

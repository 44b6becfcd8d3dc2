/*
 * Plain holder pairing a letter with its locucion string; both start empty and have simple getters
 * and setters.
 */
package com.garleno.isla5.game3;

public class Letters {
	String locucion = "";
	String letter = "";
	
	public String getLocucion() {
		return locucion;
	}
	public void setLocucion(String locucion) {
		this.locucion = locucion;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
}

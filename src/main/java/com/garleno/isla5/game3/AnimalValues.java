/*
 * Holds one animal's key and spelling word exactly as the loader passes them; the constructor
 * overwrites the empty defaults, so a null argument stays null.
 */
package com.garleno.isla5.game3;

/**
 * One animal of the spelling game: its key (elephant, giraffe, hippo, lion, monkey or zebra),
 * which picks its sounds and pictures, and its name in the current language, the word to spell.
 * Filled by the loader of the animal data.
 */
public class AnimalValues {
	public String key = "";
	String animalLetters = "";

	public AnimalValues(String key, String animalLetters) {
		this.key = key;
		this.animalLetters = animalLetters;
	}

	public String getAnimalLetters() {
		return animalLetters;
	}
}

/*
 * Holds a list of AnimalValues, a map keyed by letter, and a plain list of those letters.
 * setLettersList fills the plain list from the map's keys, so the two stay in step only when
 * letters go in through that call.
 */
package com.garleno.isla5.game3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Animals {

    List<AnimalValues> listAnimals = new ArrayList<AnimalValues>();
    HashMap<String, String> lettersHash = new HashMap<String, String>();
    /**
     * Adds from addLetterToList and setLettersList go to whichever list setListLetters last
     * installed.
     */
    List<String> lettersList = new ArrayList<String>();

    public List<AnimalValues> getListAnimals() {
        return listAnimals;
    }

    public void setListAnimals(List<AnimalValues> listAnimals) {
        this.listAnimals = listAnimals;
    }

    public List<String> getListLetters() {
        return lettersList;
    }

    public void setListLetters(List<String> listLetters) {
        this.lettersList = listLetters;
    }

    public void addLetterToList(String lletra){
        lettersList.add(lletra);
    }

    public void addAnimal(AnimalValues animal){
        this.listAnimals.add(animal);
    }

    /**
     * Returns the letter map itself; getListLetters returns the list.
     */
    public HashMap<String, String> getLettersList() {
        return lettersHash;
    }

    public void setLettersList(HashMap<String, String> lettersList) {
        this.lettersHash = lettersList;

        // Keys are appended in HashMap iteration order, not insertion order, and the list is not
        // cleared first, so keys from earlier calls remain.
        for (String letter : this.lettersHash.keySet()) {
            addLetterToList(letter);
        }
    }
}

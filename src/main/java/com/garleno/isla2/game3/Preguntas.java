/*
 * A mutable pair of an id and a sound name, both set after the no-argument constructor. Until then
 * id is 0 and sound is an empty string.
 */
package com.garleno.isla2.game3;

/**
 * One category question: the category id and the voice that asks it.
 */
public class Preguntas 
{
	int id = 0;
	String sound = "";

	public Preguntas()
	{}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
}

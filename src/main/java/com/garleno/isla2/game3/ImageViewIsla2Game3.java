/*
 * A plain ImageView that carries four extra values, all filled in through setters by its users.
 * None of them is read in this class. Until they are set, the numbers are 0 and animal is null.
 */
package com.garleno.isla2.game3;

import android.content.Context;
import android.widget.ImageView;

/**
 * Picture of one animal: the Animal it shows, its slot (1..6) and its home margins, where it
 * flies back to after a wrong drop.
 */
public class ImageViewIsla2Game3 extends ImageView {
	int position = 0;
	Animal animal;
	int startX = 0;
	int startY = 0;

	public ImageViewIsla2Game3(Context context) {
		super(context);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Animal getAnimal() {
		return animal;
	}

	public void setAnimal(Animal animal) {
		this.animal = animal;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

}

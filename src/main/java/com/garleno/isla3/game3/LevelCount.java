/*
 * Holds one level's settings for a game: the grid size (rows and columns), the item count to start
 * at and to reach, a repeat count, a counter of level-ups, the most repetitions allowed and a life
 * probability value. Only setRepeatLevel derives anything; every other setter just stores its
 * value.
 */
package com.garleno.isla3.game3;

public class LevelCount {
	// Filas y columnas
	int numFilas = 0;
	int numColumnas = 0;
	
	// Items
	int startLevelItems = 0;
	int maxLevelItems = 0;
	
	int repeatLevel;
	int repeatCount;
	int numLevelUp;
	
	int maxRepeticions = 0;

	int provabilidad_vida = 0;
	

	public LevelCount(){
		repeatLevel = 0;
		repeatCount = 0;
		numLevelUp = 0;
		numFilas = 0;
		numColumnas = 0;
		startLevelItems = 0;
		maxLevelItems = 0;
		
		
		maxRepeticions = 0;
		provabilidad_vida = 0;
	}
	
	public int getProvabilidad_vida() {
		return provabilidad_vida;
	}

	public void setProvabilidad_vida(int provabilidad_vida) {
		this.provabilidad_vida = provabilidad_vida;
	}

	public int getMaxRepeticions() {
		return maxRepeticions;
	}

	public void setMaxRepeticions(int maxRepeticions) {
		this.maxRepeticions = maxRepeticions;
	}

	public int getNumFilas() {
		return numFilas;
	}

	public void setNumFilas(int numFilas) {
		this.numFilas = numFilas;
	}

	public int getNumColumnas() {
		return numColumnas;
	}

	public void setNumColumnas(int numColumnas) {
		this.numColumnas = numColumnas;
	}

	public int getStartLevelItems() {
		return startLevelItems;
	}

	public void setStartLevelItems(int startLevelItems) {
		this.startLevelItems = startLevelItems;
	}

	public int getMaxLevelItems() {
		return maxLevelItems;
	}

	public void setMaxLevelItems(int maxLevelItems) {
		this.maxLevelItems = maxLevelItems;
	}

	public int getRepeatLevel() {
		return repeatLevel;
	}

	/**
	 * Derives maxRepeticions once, here, so setStartLevelItems and setMaxLevelItems must be called
	 * first. For example, start 2, max 6 and repeatLevel 3 give (6-2)*2+3 = 11. A max of 0 gives
	 * 1000, whatever the other values are. A later setMaxRepeticions call overrides this value.
	 */
	public void setRepeatLevel(int repeatLevel) {
		this.repeatLevel = repeatLevel;
		if (maxLevelItems == 0)
			maxRepeticions = 1000;
		else
			maxRepeticions = (maxLevelItems-startLevelItems)*2 + repeatLevel;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public int getNumLevelUp() {
		return numLevelUp;
	}

	public void setNumLevelUp(int numLevelUp) {
		this.numLevelUp = numLevelUp;
	}
}

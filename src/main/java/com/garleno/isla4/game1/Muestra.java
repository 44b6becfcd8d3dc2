/*
 * Holds one sample's state: a type code, three counts that each start at 1 and can be set or
 * lowered by one, and a list of integer elements that grows one at a time through addElement.
 */
package com.garleno.isla4.game1;

import java.util.ArrayList;
import java.util.List;

public class Muestra {
	/**
	 * Written as "=- 1", this assigns minus one, so the type reads -1 until setTipoMuestra is
	 * called.
	 */
	int tipoMuestra =- 1;
	int qttPrimerElement = 1;
	int qttSegonElement = 1;
	int qttTercerElement = 1;
	/**
	 * The getter returns this same list object, so changes a caller makes to it change this
	 * sample.
	 */
	List<Integer> listElements = new ArrayList<Integer>();
	
	public int getTipoMuestra() {
		return tipoMuestra;
	}
	public void setTipoMuestra(int tipoMuestra) {
		this.tipoMuestra = tipoMuestra;
	}
	public List<Integer> getListElements() {
		return listElements;
	}
	public void setListElements(List<Integer> listElements) {
		this.listElements = listElements;
	}
	
	public void addElement(int element)
    {
        listElements.add(element);
    }

    public int getQttPrimerElement() {
        return qttPrimerElement;
    }

    public void setQttPrimerElement(int qttPrimerElement) {
        this.qttPrimerElement = qttPrimerElement;
    }

    public int getQttSegonElement() {
        return qttSegonElement;
    }

    public void setQttSegonElement(int qttSegonElement) {
        this.qttSegonElement = qttSegonElement;
    }

    public int getQttTercerElement() {
        return qttTercerElement;
    }

    public void setQttTercerElement(int qttTercerElement) {
        this.qttTercerElement = qttTercerElement;
    }
    
    /**
     * With the starting value 1, one call gives 0 and a second gives -1, since no bound is
     * checked.
     */
    public void decrementPrimerElement()
    {
        qttPrimerElement--;
    }
    
    public void decrementSegonElement()
    {
        qttSegonElement--;
    }
    
    public void decrementTercerElement()
    {
        qttTercerElement--;
    }
}

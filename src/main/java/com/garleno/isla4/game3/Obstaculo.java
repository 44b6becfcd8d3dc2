/*
 * A plain holder for one obstacle's settings: a list of resource strings, a position string, a
 * frame rate, a checkPisada flag, and sound and voice strings that match the same-named fields of
 * ImageViewTrampa. All fields start with defaults, so any getter works before its setter has been
 * called.
 */
package com.garleno.isla4.game3;

import java.util.ArrayList;
import java.util.List;

public class Obstaculo {

	/**
	 * setListRecursos replaces this reference, and addRecurso appends to whichever list is
	 * current, so a list passed in must accept add or addRecurso will throw.
	 */
	List<String> listRecursos =  new ArrayList<String>();
	String position = "";
	/**
	 * Stays 1000 unless setFrameRate is called.
	 */
	int frameRate = 1000;

	boolean checkPisada = false;
	String sonido="";
	String locucion="";

	public List<String> getListRecursos() {
		return listRecursos;
	}

	public void setListRecursos(List<String> listRecursos) {
		this.listRecursos = listRecursos;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void addRecurso(String recurso) {
		this.listRecursos.add(recurso);
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public boolean isCheckPisada() {
		return checkPisada;
	}

	public void setCheckPisada(boolean checkPisada) {
		this.checkPisada = checkPisada;
	}

	public String getSonido() {
		return sonido;
	}

	public void setSonido(String sonido) {
		this.sonido = sonido;
	}

	public String getLocucion() {
		return locucion;
	}

	public void setLocucion(String locucion) {
		this.locucion = locucion;
	}

}

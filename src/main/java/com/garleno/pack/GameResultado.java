/*
 * Plain holder for one result row: setters store values unchecked and getters return them, with
 * nothing derived between fields. The dashboard tests build rows through it and hand them to the
 * database.
 */
package com.garleno.pack;

/**
 * One row of Resultados: child, parent, game ("11".."53", or the brave or story number), result,
 * date and passed flag. A play counts as passed with result "0" until a setter says otherwise.
 */
public class GameResultado {

	String id_hijo ="";
	String id_padre ="";
	String id_juego ="";
	String resultado ="0";
	/**
	 * Kept as text; the dashboard tests write it as seconds since the epoch followed by ".000".
	 */
	String fecha ="";
	/**
	 * 1 marks a passed play and 0 a failed one; the dashboard tests write both.
	 */
	int superado = 1;
	int idGameResultado = 0;
	boolean bestResult = false;


	public String getId_hijo() {
		return id_hijo;
	}
	public void setId_hijo(String id_hijo) {
		this.id_hijo = id_hijo;
	}
	public String getId_padre() {
		return id_padre;
	}
	public void setId_padre(String id_padre) {
		this.id_padre = id_padre;
	}
	public String getId_juego() {
		return id_juego;
	}
	public void setId_juego(String id_juego) {
		this.id_juego = id_juego;
	}
	public String getResultado() {
		return resultado;
	}
	public void setResultado(String resultado) {
		this.resultado = resultado;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public int getSuperado() {
		return superado;
	}
	public void setSuperado(int superado) {
		this.superado = superado;
	}
	public int getIdGameResultado() {
		return idGameResultado;
	}
	public void setIdGameResultado(int idGameResultado) {
		this.idGameResultado = idGameResultado;
	}
	public boolean isBestResult() {
		return bestResult;
	}
	public void setBestResult(boolean bestResult) {
		this.bestResult = bestResult;
	}
}

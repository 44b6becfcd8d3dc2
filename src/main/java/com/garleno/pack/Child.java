/*
 * Holds one Child's string fields: id_child, id_padre, nom, data_naixament, urifotolocal and
 * urlfoto. Each has a plain getter and setter except urlfoto.
 */
package com.garleno.pack;

public class Child {
	
	/**
	 * Each field starts as an empty string, so getters return null only after a setter has been
	 * given null.
	 */
	String id_child ="";
	String data_naixament ="";
	String nom ="";
	String urifotolocal ="";
	String urlfoto ="";
	String id_padre ="";

	
	public String getId_padre() {
		return id_padre;
	}
	public void setId_padre(String id_padre) {
		this.id_padre = id_padre;
	}
	public String getId_child() {
		return id_child;
	}
	public void setId_child(String id_child) {
		this.id_child = id_child;
	}
	public String getData_naixament() {
		return data_naixament;
	}
	public void setData_naixament(String data_naixament) {
		this.data_naixament = data_naixament;
	}
	public String getNom() {
		return nom;
	}
	public void setNom(String nom) {
		this.nom = nom;
	}
	public String getUrifotoLocal() {
		return urifotolocal;
	}
	public void setUrifotoLocal(String urifoto) {
		this.urifotolocal = urifoto;
	}
	

	
	
}

/*
 * Plain holder for one mission photo row: setters store values as given, and a new instance has an
 * empty mission id and photo and the child "-" until they are set.
 */
package com.garleno.pack;

/**
 * One row of SpecialMisions: the mission ("" + isla + mision, e.g. "42"), the child ("-" when
 * none) and the photo taken for it.
 */
public class SpecialMision {

	String idSpecialMision ="";
	String id_child ="-";
	String urlFoto ="";


	public String getIdSpecialMision() {
		return idSpecialMision;
	}
	public void setIdSpecialMision(String idSpecialMision) {
		this.idSpecialMision = idSpecialMision;
	}
	public String getId_child() {
		return id_child;
	}
	public void setId_child(String id_child) {
		this.id_child = id_child;
	}
	public String getUrlFoto() {
		return urlFoto;
	}
	public void setUrlFoto(String urlFoto) {
		this.urlFoto = urlFoto;
	}
}

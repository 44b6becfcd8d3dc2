/*
 * Holds four text fields, descripcio, beneficis, otherActivities and otherMaterial, each with a
 * matching getter and setter and no checks on the values.
 */
package com.garleno.pack;

public class Info_Brave {

	/**
	 * Empty defaults mean a new instance returns empty strings, not null, until a setter runs.
	 */
	String descripcio = "";
	String beneficis = "";
	String otherActivities = "";
	String otherMaterial = "";

	public String getDescripcio() {
		return descripcio;
	}

	public void setDescripcio(String descripcio) {
		this.descripcio = descripcio;
	}

	public String getBeneficis() {
		return beneficis;
	}

	public void setBeneficis(String beneficis) {
		this.beneficis = beneficis;
	}

	public String getOtherActivities() {
		return otherActivities;
	}

	public void setOtherActivities(String otherActivities) {
		this.otherActivities = otherActivities;
	}

	public String getOtherMaterial() {
		return otherMaterial;
	}

	public void setOtherMaterial(String otherMaterial) {
		this.otherMaterial = otherMaterial;
	}
}

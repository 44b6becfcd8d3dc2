/*
 * Plain holder for one carousel slide: each setter stores its argument as given and the matching
 * getter returns it. No field is checked or derived, and every field starts empty rather than
 * null, so an unset banner reads as empty text.
 */
package com.garleno.pack;

/**
 * One slide of the banner carousel in the island menu: the drawable name of its picture, the id
 * sent to analytics, the address it opens, its text and its button text.
 */
public class AppBanner {

	String nomBanner ="";
	String idBanner ="";
	String url ="";
	String texto ="";
	String textoButton ="";


	public String getNomBanner() {
		return nomBanner;
	}
	public void setNomBanner(String nomBanner) {
		this.nomBanner = nomBanner;
	}
	public String getIdBanner() {
		return idBanner;
	}
	public void setIdBanner(String idBanner) {
		this.idBanner = idBanner;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	public String getTextoButton() {
		return textoButton;
	}
	public void setTextoButton(String textoButton) {
		this.textoButton = textoButton;
	}
}

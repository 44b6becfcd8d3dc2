/*
 * Plain holder for one island row. Ids and names can only be written here, while the game types
 * and skill lists also have getters; nothing is checked or derived between fields.
 */
package com.garleno.pack;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of Islas: the island and its three games. tipoGameN is the gameNprogress column (1 = the
 * highest result is the best, 0 = the lowest), skillsGameN the skill codes 1..8 of that game.
 */
public class Resultado_Isla {

	int idIsla;
	String nomIsla ="";
	int idGame1;
	int idGame2;
	int idGame3;
	String nomGame1 ="";
	String nomGame2 ="";
	String nomGame3 ="";
	/**
	 * 0 until set, which by the column's meaning reads as lowest-is-best.
	 */
	int tipoGame1;
	int tipoGame2;
	int tipoGame3;
	/**
	 * Each starts as its own empty list, so a row whose skills were never set returns an empty
	 * list.
	 */
	List<String> skillsGame1 = new ArrayList<String>();
	List<String> skillsGame2 = new ArrayList<String>();
	List<String> skillsGame3 = new ArrayList<String>();


	public void setIdIsla(int idIsla) {
		this.idIsla = idIsla;
	}
	public void setNomIsla(String nomIsla) {
		this.nomIsla = nomIsla;
	}
	public void setIdGame1(int idGame1) {
		this.idGame1 = idGame1;
	}
	public void setIdGame2(int idGame2) {
		this.idGame2 = idGame2;
	}
	public void setIdGame3(int idGame3) {
		this.idGame3 = idGame3;
	}
	public void setNomGame1(String nomGame1) {
		this.nomGame1 = nomGame1;
	}
	public void setNomGame2(String nomGame2) {
		this.nomGame2 = nomGame2;
	}
	public void setNomGame3(String nomGame3) {
		this.nomGame3 = nomGame3;
	}
	public int getTipoGame1() {
		return tipoGame1;
	}
	public void setTipoGame1(int tipoGame1) {
		this.tipoGame1 = tipoGame1;
	}
	public int getTipoGame2() {
		return tipoGame2;
	}
	public void setTipoGame2(int tipoGame2) {
		this.tipoGame2 = tipoGame2;
	}
	public int getTipoGame3() {
		return tipoGame3;
	}
	public void setTipoGame3(int tipoGame3) {
		this.tipoGame3 = tipoGame3;
	}
	public List<String> getSkillsGame1() {
		return skillsGame1;
	}
	/**
	 * Stores the caller's list itself, not a copy, and the getter returns that same list, so a
	 * change on either side shows in the row.
	 */
	public void setSkillsGame1(List<String> skillsGame1) {
		this.skillsGame1 = skillsGame1;
	}
	public List<String> getSkillsGame2() {
		return skillsGame2;
	}
	public void setSkillsGame2(List<String> skillsGame2) {
		this.skillsGame2 = skillsGame2;
	}
	public List<String> getSkillsGame3() {
		return skillsGame3;
	}
	public void setSkillsGame3(List<String> skillsGame3) {
		this.skillsGame3 = skillsGame3;
	}
}

/*
 * Holds the text shown for one island: its name, the name and benefit text of its main missions,
 * the name, benefit, questions and activities text of its special mission, the name of its brave
 * mission, and a list of Info_Brave entries. The no-argument constructor fills every string with
 * an empty string and the list with a new empty ArrayList. Plain getters and setters read and
 * replace each field with no checks.
 */
package com.garleno.pack;

import java.util.ArrayList;
import java.util.List;

public class Info_Isla {

	String nomIsla;//Nom de l'illa
	String nomMainMissions;//Nom main missions
	String beneficisMainMissions;//Beneficis main missions
	String nomSpecialMission;//Nom avanço mission special
	String beneficisSpecialMission;//Beneficis special mission
	String questionsSpecialMission;//questions ok special mission
	String activitiesSpecialMission;//activities ok special mission
	String nomBraveMission;//Nom brave mission
	List<Info_Brave> listBraves;//Info brave


	/**
	 * Because each field starts non-null, a fresh object can be read and its list appended to
	 * straight away; only a setter given null can make a getter return null.
	 */
	public Info_Isla()
	{
		this.nomIsla="";
		this.nomMainMissions="";
		this.beneficisMainMissions="";
		this.nomSpecialMission="";
		this.beneficisSpecialMission ="";
		this.questionsSpecialMission="";
		this.activitiesSpecialMission="";
		this.nomBraveMission="";
		this.listBraves=new ArrayList <Info_Brave>();

	}
	public String getNomIsla() {
		return nomIsla;
	}
	public void setNomIsla(String nomIsla) {
		this.nomIsla = nomIsla;
	}
	public String getNomMainMissions() {
		return nomMainMissions;
	}
	public void setNomMainMissions(String nomMainMissions) {
		this.nomMainMissions = nomMainMissions;
	}
	public String getBeneficisMainMissions() {
		return beneficisMainMissions;
	}
	public void setBeneficisMainMissions(String beneficisMainMissions) {
		this.beneficisMainMissions = beneficisMainMissions;
	}
	public String getNomSpecialMission() {
		return nomSpecialMission;
	}
	public void setNomSpecialMission(String nomSpecialMission) {
		this.nomSpecialMission = nomSpecialMission;
	}
	public String getBeneficisSpecialMission() {
		return beneficisSpecialMission;
	}
	public void setBeneficisSpecialMission(String beneficisSpecialMission) {
		this.beneficisSpecialMission = beneficisSpecialMission;
	}
	public String getQuestionsSpecialMission() {
		return questionsSpecialMission;
	}
	public void setQuestionsSpecialMission(String questionsSpecialMission) {
		this.questionsSpecialMission = questionsSpecialMission;
	}
	public String getActivitiesSpecialMission() {
		return activitiesSpecialMission;
	}
	public void setActivitiesSpecialMission(String activitiesSpecialMission) {
		this.activitiesSpecialMission = activitiesSpecialMission;
	}
	public List<Info_Brave> getListBraves() {
		return listBraves;
	}
	/**
	 * Stores the given list itself rather than a copy, so later changes made through the caller's
	 * reference show up here and the other way round.
	 */
	public void setListBraves(List<Info_Brave> listBraves) {
		this.listBraves = listBraves;
	}
	public String getNomBraveMission() {
		return nomBraveMission;
	}
	public void setNomBraveMission(String nomBraveMission) {
		this.nomBraveMission = nomBraveMission;
	}
}

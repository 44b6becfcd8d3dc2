/*
 * Collects Child objects in insertion order; getChilds returns the live list itself, not a copy.
 */
package com.garleno.pack;

import java.util.ArrayList;
import java.util.List;

public class ClildrenList {

	List<Child> listChilds = new ArrayList<Child>();
	
	public void addChild(Child e) {
		listChilds.add(e);
	}
	
	public List<Child> getChilds() {
		return listChilds;
	}
}

/*
 * Describes one animal by an image path, sound and effect names, and the integer categories it
 * belongs to, which containsCategoria searches; equals compares animals by the image path kept in
 * resourceId.
 */
package com.garleno.isla2.game3;

public class Animal 
{		
	int listCategories[] = new int[0];
	String resourceId ="";
	String sound="";
	String fx="";
	
	public Animal()
	{}
	
	public int[] getListcategories() {
		return listCategories;
	}
	public void setListcategories(int[] listcategories) {
		this.listCategories = listcategories;
	}
	
	public void setImagePath(String resource)
	{
		this.resourceId=resource;
	}
	
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	
	public String getFx() {
		return fx;
	}
	public void setFx(String fx) {
		this.fx = fx;
	}
	
	
	public String getImagePath()
	{
		return this.resourceId;
	}
	
	/**
	 * Scans the category array in order and returns true at the first equal entry; a null or empty
	 * array gives false. Example: with categories {2, 5}, containsCategoria(5) returns true on the
	 * second pass.
	 */
	public boolean containsCategoria(int categoria)
	{
		boolean result=false;
		if (listCategories!=null)
		{
			int i;
			for (i=0;i<listCategories.length;i++)
			{
				if (listCategories[i]==categoria)
				{
					result=true;
					return result;
				}
			}
		}
		return result;
	}
	
	@Override public boolean equals(Object obj) 
	{
		boolean result=false;
		final Animal other= (Animal) obj;
		// The == here compares String references, so two animals match only when they hold the
		// same String instance as image path.
		if (this.resourceId==other.resourceId)
		{
			result=true;
		}
		else if (obj == null || obj.getClass() != this.getClass())
		{
			result=false;
		}
	    return result;
	}
}

/*
 * Holds one item of a matching game: an integer kind plus visible, completed and parent flags,
 * with equality decided by the kind alone.
 */
package com.garleno.isla2.game2;

public class ElementEmparejado 
{		
	int tipo=0;
	private boolean visible=false;
	private boolean completado=false;
	private boolean isPadre=false;
	
	public boolean isCompletado() {
		return completado;
	}
	public void setCompletado(boolean completado) {
		this.completado = completado;
	}
	
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public boolean isPadre() {
		return isPadre;
	}
	public void setPadre(boolean isPadre) {
		this.isPadre = isPadre;
	}
	
	/**
	 * Two elements are equal when their tipo values match; the visible, completado and isPadre
	 * flags play no part, so two items of one kind compare equal whatever their state.
	 */
	@Override public boolean equals(Object obj) 
	{
		boolean result=false;
		final ElementEmparejado other= (ElementEmparejado) obj;
		if (this.tipo==other.tipo)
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

/*
 * An ImageView that carries values for layering and lookup: an order number, a second order number
 * for overrides, an identifier string, a resource name held as text, and a visibility flag. Each
 * is read and written only through its getter and setter pair, and no method changes how the view
 * draws.
 */
package com.garleno.isla4.game2;

import android.content.Context;
import android.widget.ImageView;

public class CapaV2 extends ImageView {

    int orderCapa            = -1;
    /**
     * Kept apart from orderCapa; both start at -1 and are set independently.
     */
    int orderCapaOverrride   = -1;

    String nomIdentificador  = "";

    /**
     * Only a name is stored here; nothing in this class loads or decodes a bitmap from it.
     */
    String bitmapRecurso  = "";

    boolean isVisible        = false;

    public CapaV2(Context context) {
        super(context);
    }

    public int getOrderCapa() {
        return orderCapa;
    }

    public void setOrderCapa(int orderCapa) {
        this.orderCapa = orderCapa;
    }

    public String getNomIdentificador() {
        return nomIdentificador;
    }

    public void setNomIdentificador(String nomIdentificador) {
        this.nomIdentificador = nomIdentificador;
    }

    public String getBitmapRecurso() {
        return bitmapRecurso;
    }

    public void setBitmapRecurso(String bitmapRecurso) {
        this.bitmapRecurso = bitmapRecurso;
    }

    public int getOrderCapaOverrride() {
        return orderCapaOverrride;
    }

    public void setOrderCapaOverrride(int orderCapaOverrride) {
        this.orderCapaOverrride = orderCapaOverrride;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Stores the flag only and leaves the View's own visibility unchanged; use setVisibility for
     * that.
     */
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
}

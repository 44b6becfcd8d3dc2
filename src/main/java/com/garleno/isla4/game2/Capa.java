/*
 * An ImageView that carries bookkeeping values beside its image: an order number, a set flag, an
 * identifier string and an element number. Each is read and written only through its own getter
 * and setter pair, and none of them affects drawing or layout.
 */
package com.garleno.isla4.game2;

import android.content.Context;
import android.widget.ImageView;

public class Capa extends ImageView {

    /**
     * Stays -1, as does element, until a setter assigns a value.
     */
    int orderCapa            = -1;

    boolean isSetted         = false;

    String nomIdentificador  = "";

    int element              = -1;



    public Capa(Context context) {
        super(context);
    }

    public int getOrderCapa() {
        return orderCapa;
    }

    public void setOrderCapa(int orderCapa) {
        this.orderCapa = orderCapa;
    }

    public boolean isSetted() {
        return isSetted;
    }

    public void setSetted(boolean isSetted) {
        this.isSetted = isSetted;
    }

    public int getElement() {
        return element;
    }

    public void setElement(int element) {
        this.element = element;
    }

    public String getNomIdentificador() {
        return nomIdentificador;
    }

    public void setNomIdentificador(String nomIdentificador) {
        this.nomIdentificador = nomIdentificador;
    }
}

package com.garleno.isla4.game2;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.pack.AppUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This fragment stacks the dinosaur figure from image layers chosen by tipoGeneralActual. The
 * stacking order decides what covers what.
 */
public class Fragment_Isla4_Game2v1 extends Fragment {

    /**
     * Gates the layer rebuild. While false, the background thread skips all building and UI
     * updates.
     */
    private boolean isVisible = false;

    /**
     * This field is static, so every instance of this fragment fills and clears the same layout.
     */
    static RelativeLayout relDino;
    ImageView dinoBrazoFondo, dinoCuerpofondo;
    RelativeLayout relTotal;
    MainActivity p;

    /**
     * Selects which set of layers is built. Only the values 1 to 6 build anything; any other value
     * leaves relDino empty once the rebuild runs.
     */
    int tipoGeneralActual = 0;
    /**
     * These two layers are shared by every type and reused on each rebuild rather than recreated.
     * Each type's own layers are placed around them.
     */
    Capa capaDino, capaBrazos;
    /**
     * Layers are held in build order until the reverse, and after it in the order they are added
     * to relDino. Sizes per type are 12, 12, 9, 15, 14 and 18 entries.
     */
    List<Capa> listCapasActual = new ArrayList<>();

    // Builds the layers for the current type on a background thread, then adds them
    // to the dinosaur layout on the UI thread.
    private void computCapasByNewElement() {
        Log.v("RunState", "computCapasByNewElement");
        // These run on the calling thread, so this method must be called from the UI thread. The
        // body and arm images stay shown while relDino is rebuilt, and they are hidden only after
        // the new layers are attached.
        dinoCuerpofondo.setVisibility(View.VISIBLE);
        dinoBrazoFondo.setVisibility(View.VISIBLE);

        // The list is cleared before the thread starts. A rebuild with an unknown type therefore
        // ends with an empty list.
        listCapasActual.clear();//limpio la lista de capas

        // The layer views are created and given bitmaps on this thread before they are attached to
        // anything. Every call that touches relDino is kept inside runOnUiThread below.
        Thread t = new Thread(new Runnable() {
            public void run() {
                // When false, nothing below runs. relDino keeps its old children, the placeholder
                // images stay visible, and the controls under relTotal are not re-enabled.
                if (isVisible == true) {
                    //ok esta en interfaz==============================
                    if (tipoGeneralActual == 1) {
                        //Aqui las carga las capas dada el
                        // tipo.=============================================================

                        Capa c0L = new Capa(p);
                        // The identifier code and the bitmap code are separate arguments, and here
                        // identifier 14 goes with image 11. Editing one column without the other
                        // changes which identifier a picture carries.
                        c0L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 14));
                        c0L.setImageBitmap(getDestiBitmapByTipo(11));
                        c0L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0L);

                        Capa c0La = new Capa(p);
                        c0La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 12));
                        c0La.setImageBitmap(getDestiBitmapByTipo(12));
                        c0La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0La);

                        Capa c0Lb = new Capa(p);
                        c0Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 15));
                        c0Lb.setImageBitmap(getDestiBitmapByTipo(13));
                        c0Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0Lb);

                        Capa c0Lc = new Capa(p);
                        c0Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 13));
                        c0Lc.setImageBitmap(getDestiBitmapByTipo(14));
                        c0Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0Lc);

                        Capa c0Ld = new Capa(p);
                        c0Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 11));
                        c0Ld.setImageBitmap(getDestiBitmapByTipo(15));
                        c0Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0Ld);

                        Capa c0Le = new Capa(p);
                        c0Le.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 16));
                        c0Le.setImageBitmap(getDestiBitmapByTipo(16));
                        c0Le.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0Le);

                        // capaDino sits at a fixed slot. After the reverse, every layer built
                        // above this line is added after it and drawn in front of it.
                        listCapasActual.add(capaDino);//agrego el dinosaurio

                        Capa c0Dd = new Capa(p);
                        // This reuses identifier 16 from c0Le. Identifiers are not unique within a
                        // type, so a lookup by identifier can match more than one layer.
                        c0Dd.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 16));
                        c0Dd.setImageBitmap(getDestiBitmapByTipo(17));
                        c0Dd.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0Dd);

                        //Agreso los brazos================================
                        listCapasActual.add(capaBrazos);

                        // This layer and the two after it end up at the very back, with c0c added
                        // first.
                        Capa c0a = new Capa(p);
                        c0a.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 11));
                        c0a.setImageBitmap(getDestiBitmapByTipo(18));
                        c0a.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0a);

                        Capa c0b = new Capa(p);
                        c0b.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 13));
                        c0b.setImageBitmap(getDestiBitmapByTipo(19));
                        c0b.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0b);

                        Capa c0c = new Capa(p);
                        c0c.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 15));
                        c0c.setImageBitmap(getDestiBitmapByTipo(110));
                        c0c.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c0c);
                    } else if (tipoGeneralActual == 2) {//TIPO 2==========================================================
                        Capa c1L = new Capa(p);
                        c1L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 21));
                        c1L.setImageBitmap(getDestiBitmapByTipo(21));
                        c1L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1L);

                        Capa c1La = new Capa(p);
                        c1La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 22));
                        c1La.setImageBitmap(getDestiBitmapByTipo(22));
                        c1La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1La);

                        Capa c1Lb = new Capa(p);
                        c1Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 23));
                        c1Lb.setImageBitmap(getDestiBitmapByTipo(23));
                        c1Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1Lb);

                        Capa c1Lc = new Capa(p);
                        c1Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 24));
                        c1Lc.setImageBitmap(getDestiBitmapByTipo(24));
                        c1Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1Lc);

                        Capa c1Ld = new Capa(p);
                        c1Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 25));
                        c1Ld.setImageBitmap(getDestiBitmapByTipo(25));
                        c1Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1Ld);

                        // In this type, c1Dd and c1Dl sit between the dinosaur and the arms. c1Dd
                        // reuses identifier 24 from c1Lc.
                        listCapasActual.add(capaDino);//agrego el dinosaurio

                        Capa c1Dd = new Capa(p);
                        c1Dd.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 24));
                        c1Dd.setImageBitmap(getDestiBitmapByTipo(26));
                        c1Dd.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1Dd);

                        Capa c1Dl = new Capa(p);
                        c1Dl.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 26));
                        c1Dl.setImageBitmap(getDestiBitmapByTipo(27));
                        c1Dl.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1Dl);

                        //Agreso los brazos=======================================================
                        listCapasActual.add(capaBrazos);

                        Capa c1a = new Capa(p);
                        c1a.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 23));
                        c1a.setImageBitmap(getDestiBitmapByTipo(28));
                        c1a.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1a);

                        Capa c1b = new Capa(p);
                        c1b.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 22));
                        c1b.setImageBitmap(getDestiBitmapByTipo(29));
                        c1b.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1b);

                        Capa c1c = new Capa(p);
                        c1c.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 21));
                        c1c.setImageBitmap(getDestiBitmapByTipo(210));
                        c1c.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c1c);


                    } else if (tipoGeneralActual == 3) {
                        //TIPO 3=========================================================

                        Capa c2L = new Capa(p);
                        c2L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 31));
                        c2L.setImageBitmap(getDestiBitmapByTipo(31));
                        c2L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2L);

                        Capa c2La = new Capa(p);
                        c2La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 32));
                        c2La.setImageBitmap(getDestiBitmapByTipo(32));
                        c2La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2La);

                        Capa c2Lb = new Capa(p);
                        c2Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 33));
                        c2Lb.setImageBitmap(getDestiBitmapByTipo(33));
                        c2Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2Lb);

                        Capa c2Lc = new Capa(p);
                        c2Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 34));
                        c2Lc.setImageBitmap(getDestiBitmapByTipo(34));
                        c2Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2Lc);

                        Capa c2Ld = new Capa(p);
                        c2Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 35));
                        c2Ld.setImageBitmap(getDestiBitmapByTipo(35));
                        c2Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2Ld);

                        // Here nothing is built between capaDino and capaBrazos, so after the
                        // reverse the arms are added directly before the dinosaur.
                        listCapasActual.add(capaDino);//agrego el dinosaurio

                        //agrego los brazos
                        listCapasActual.add(capaBrazos);

                        Capa c2a = new Capa(p);
                        // c2a and c2b reuse identifiers 35 and 34 from c2Ld and c2Lc.
                        c2a.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 35));
                        c2a.setImageBitmap(getDestiBitmapByTipo(36));
                        c2a.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2a);

                        Capa c2b = new Capa(p);
                        c2b.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 34));
                        c2b.setImageBitmap(getDestiBitmapByTipo(37));
                        c2b.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c2b);

                    } else if (tipoGeneralActual == 4) {
                        //TIPO 4=====================================================================

                        Capa c3L = new Capa(p);
                        c3L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 41));
                        c3L.setImageBitmap(getDestiBitmapByTipo(41));
                        c3L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3L);

                        Capa c3La = new Capa(p);
                        c3La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 42));
                        c3La.setImageBitmap(getDestiBitmapByTipo(42));
                        c3La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3La);

                        Capa c3Lb = new Capa(p);
                        c3Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 43));
                        c3Lb.setImageBitmap(getDestiBitmapByTipo(43));
                        c3Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Lb);

                        Capa c3Lc = new Capa(p);
                        c3Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 44));
                        c3Lc.setImageBitmap(getDestiBitmapByTipo(44));
                        c3Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Lc);

                        Capa c3Ld = new Capa(p);
                        // Identifier 42 is given to four layers in this type: c3La, c3Ld, c3Lf and
                        // c3a.
                        c3Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 42));
                        c3Ld.setImageBitmap(getDestiBitmapByTipo(45));
                        c3Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Ld);

                        Capa c3Le = new Capa(p);
                        c3Le.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 45));
                        c3Le.setImageBitmap(getDestiBitmapByTipo(46));
                        c3Le.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Le);

                        Capa c3Lf = new Capa(p);
                        c3Lf.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 42));
                        c3Lf.setImageBitmap(getDestiBitmapByTipo(47));
                        c3Lf.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Lf);


                        Capa c3Lg = new Capa(p);
                        c3Lg.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 46));
                        c3Lg.setImageBitmap(getDestiBitmapByTipo(48));
                        c3Lg.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Lg);

                        listCapasActual.add(capaDino);//agrego el dinosaurio

                        Capa c3Ch = new Capa(p);
                        c3Ch.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 43));
                        c3Ch.setImageBitmap(getDestiBitmapByTipo(49));
                        c3Ch.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3Ch);


                        //agrego los brazos
                        listCapasActual.add(capaBrazos);

                        Capa c3a = new Capa(p);
                        c3a.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 42));
                        // These last four layers of type 4 draw behind the arms, c3two rearmost.
                        c3a.setImageBitmap(getDestiBitmapByTipo(410));
                        c3a.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3a);


                        Capa c3b = new Capa(p);
                        c3b.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 45));
                        c3b.setImageBitmap(getDestiBitmapByTipo(411));
                        c3b.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3b);


                        Capa c3c = new Capa(p);
                        c3c.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 44));
                        c3c.setImageBitmap(getDestiBitmapByTipo(412));
                        c3c.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3c);

                        Capa c3two = new Capa(p);
                        c3two.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 41));
                        c3two.setImageBitmap(getDestiBitmapByTipo(413));
                        c3two.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c3two);

                    } else if (tipoGeneralActual == 5) {
                        //TIPO 5=========================================================

                        Capa c4L = new Capa(p);
                        c4L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 51));
                        c4L.setImageBitmap(getDestiBitmapByTipo(51));
                        c4L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4L);

                        Capa c4La = new Capa(p);
                        c4La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 52));
                        c4La.setImageBitmap(getDestiBitmapByTipo(52));
                        c4La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4La);

                        Capa c4Lb = new Capa(p);
                        c4Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 53));
                        c4Lb.setImageBitmap(getDestiBitmapByTipo(53));
                        c4Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4Lb);

                        Capa c4Lc = new Capa(p);
                        c4Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 54));
                        c4Lc.setImageBitmap(getDestiBitmapByTipo(54));
                        c4Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4Lc);

                        Capa c4Le = new Capa(p);
                        c4Le.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 56));
                        c4Le.setImageBitmap(getDestiBitmapByTipo(56));
                        c4Le.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4Le);

                        Capa c4Lf = new Capa(p);
                        c4Lf.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 57));
                        c4Lf.setImageBitmap(getDestiBitmapByTipo(57));
                        c4Lf.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4Lf);

                        listCapasActual.add(capaDino);//agrego el dinosaurio

                        Capa c4Ld = new Capa(p);
                        c4Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 55));
                        // Bitmap codes need not rise in build order. This layer uses 512, while
                        // c4e below uses 55.
                        c4Ld.setImageBitmap(getDestiBitmapByTipo(512));
                        c4Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4Ld);

                        listCapasActual.add(capaBrazos);

                        Capa c4a = new Capa(p);
                        c4a.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 52));
                        c4a.setImageBitmap(getDestiBitmapByTipo(58));
                        c4a.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4a);

                        Capa c4e = new Capa(p);
                        c4e.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 55));
                        c4e.setImageBitmap(getDestiBitmapByTipo(55));
                        c4e.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4e);

                        Capa c4b = new Capa(p);
                        c4b.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 53));
                        c4b.setImageBitmap(getDestiBitmapByTipo(59));
                        c4b.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4b);

                        Capa c4c = new Capa(p);
                        c4c.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 54));
                        c4c.setImageBitmap(getDestiBitmapByTipo(510));
                        c4c.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4c);

                        Capa c4d = new Capa(p);
                        c4d.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 51));
                        c4d.setImageBitmap(getDestiBitmapByTipo(511));
                        c4d.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c4d);
                    } else if (tipoGeneralActual == 6) {//TIPO 6====================================================
                        Capa c5L = new Capa(p);
                        c5L.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 61));
                        c5L.setImageBitmap(getDestiBitmapByTipo(61));
                        c5L.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5L);

                        Capa c5La = new Capa(p);
                        c5La.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 62));
                        c5La.setImageBitmap(getDestiBitmapByTipo(62));
                        c5La.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5La);

                        Capa c5Lb = new Capa(p);
                        c5Lb.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 63));
                        c5Lb.setImageBitmap(getDestiBitmapByTipo(63));
                        c5Lb.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Lb);

                        Capa c5Lc = new Capa(p);
                        c5Lc.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 64));
                        c5Lc.setImageBitmap(getDestiBitmapByTipo(64));
                        c5Lc.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Lc);

                        Capa c5Ld = new Capa(p);
                        c5Ld.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 65));
                        c5Ld.setImageBitmap(getDestiBitmapByTipo(65));
                        c5Ld.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Ld);

                        Capa c5Le = new Capa(p);
                        c5Le.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 66));
                        c5Le.setImageBitmap(getDestiBitmapByTipo(66));
                        c5Le.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Le);

                        Capa c5Lf = new Capa(p);
                        c5Lf.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 67));
                        c5Lf.setImageBitmap(getDestiBitmapByTipo(67));
                        c5Lf.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Lf);

                        Capa c5Lg = new Capa(p);
                        c5Lg.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 63));
                        c5Lg.setImageBitmap(getDestiBitmapByTipo(68));
                        c5Lg.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Lg);

                        Capa c5Lh = new Capa(p);
                        c5Lh.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 68));
                        c5Lh.setImageBitmap(getDestiBitmapByTipo(69));
                        c5Lh.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Lh);

                        Capa c5Li = new Capa(p);
                        c5Li.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 69));
                        c5Li.setImageBitmap(getDestiBitmapByTipo(610));
                        c5Li.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5Li);

                        //Agrego el dinosaurio
                        listCapasActual.add(capaDino);

                        Capa c5lj = new Capa(p);
                        c5lj.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 68));
                        c5lj.setImageBitmap(getDestiBitmapByTipo(611));
                        c5lj.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5lj);

                        //ahora agrego los brazos
                        listCapasActual.add(capaBrazos);

                        Capa c5two = new Capa(p);
                        c5two.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 63));
                        c5two.setImageBitmap(getDestiBitmapByTipo(612));
                        c5two.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5two);

                        Capa c5three = new Capa(p);
                        c5three.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 67));
                        c5three.setImageBitmap(getDestiBitmapByTipo(613));
                        c5three.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5three);

                        Capa c5four = new Capa(p);
                        c5four.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 65));
                        c5four.setImageBitmap(getDestiBitmapByTipo(614));
                        c5four.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5four);

                        Capa c5five = new Capa(p);
                        c5five.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 62));
                        c5five.setImageBitmap(getDestiBitmapByTipo(615));
                        c5five.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5five);

                        Capa c5six = new Capa(p);
                        c5six.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 66));
                        c5six.setImageBitmap(getDestiBitmapByTipo(616));
                        c5six.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5six);

                        Capa c5seven = new Capa(p);
                        c5seven.setNomIdentificador(getNomIdentificador(tipoGeneralActual, 61));
                        c5seven.setImageBitmap(getDestiBitmapByTipo(617));
                        c5seven.setVisibility(View.INVISIBLE);
                        listCapasActual.add(c5seven);
                    }

                    //invierto las capas de tipo
                    Collections.reverse(listCapasActual);

                    // This is posted to the UI thread and runs after the building above has
                    // finished. The list is read there, not on the background thread.
                    p.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // This must run before the loop. capaDino and capaBrazos are reused on
                            // every rebuild and may still be children of relDino, and adding a
                            // view that already has a parent throws IllegalStateException.
                            relDino.removeAllViews();
                            for (Capa capa : listCapasActual) {
                                // Children are drawn in the order they are added, so each layer
                                // covers the ones added before it.
                                relDino.addView(capa);
                                Log.v("RunState", "add nova capa= " + capa.nomIdentificador);
                            }

                            // The placeholders are hidden in the same UI-thread pass that attaches
                            // the layers, so they are replaced in one step.
                            dinoCuerpofondo.setVisibility(View.GONE);
                            dinoBrazoFondo.setVisibility(View.GONE);

                            // The controls are re-enabled only on this path. An unknown type still
                            // reaches here, with relDino left empty.
                            AppUtils.disableEnableControls(true, relTotal);
                        }
                    });

                }
            }
        });
        // Each call starts its own thread. Nothing here waits for an earlier one to finish, and
        // every thread writes the same listCapasActual.
        t.start();
    }



}

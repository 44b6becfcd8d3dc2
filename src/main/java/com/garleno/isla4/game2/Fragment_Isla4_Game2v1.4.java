package com.garleno.isla4.game2;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import com.garleno.pack.AppUtils;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Fragment_Isla4_Game2v1 extends Fragment
{
    /**
     * Starts false; startNewElementGame does nothing while it stays false.
     */
    private boolean isVisible = false;

    /**
     * Copy-on-write list: each loop walks a snapshot, so uploadAllPosition cannot throw
     * ConcurrentModificationException if pieces are added or removed meanwhile, but it does not
     * see those changes. Every write copies the whole array.
     */
    List<ImageViewGame21Drag> listElements = new CopyOnWriteArrayList<ImageViewGame21Drag>();

    /**
     * Maps an item code to its bitmap in the OBB under "isla4/juego2/1/". The tens digit picks the
     * set: 1x gladiador, 2x heroe, 3x payaso, 4x pirata, 5x robot, 6x vaquero. Three-digit codes
     * carry a set past nine entries by prefixing its digit, e.g. 410 to 413 are pirata and 610 to
     * 617 are vaquero.
     */
    private static Bitmap getDestiBitmapByTipo(int mTipo){
        // Codes in the gaps, such as 10, 20, 38, 39 or 111, are not listed and reach the default.
        switch (mTipo) {
            case 11:
                return AppUtils.loadResourceFromObb("gladiador_escudo1.png", "isla4/juego2/1/");
            case 12:
                return AppUtils.loadResourceFromObb("gladiador_botas1.png", "isla4/juego2/1/");
            case 13:
                return AppUtils.loadResourceFromObb("gladiador_espada2.png", "isla4/juego2/1/");
            case 14:
                return AppUtils.loadResourceFromObb("gladiador_casco2.png", "isla4/juego2/1/");
            case 15:
                return AppUtils.loadResourceFromObb("gladiador_armadura2.png", "isla4/juego2/1/");
            case 16:
                return AppUtils.loadResourceFromObb("gladiador_falda2.png", "isla4/juego2/1/");
            case 17:
                return AppUtils.loadResourceFromObb("gladiador_falda1.png", "isla4/juego2/1/");
            case 18:
                return AppUtils.loadResourceFromObb("gladiador_armadura1.png", "isla4/juego2/1/");
            case 19:
                return AppUtils.loadResourceFromObb("gladiador_casco1.png", "isla4/juego2/1/");

            case 21:
                return AppUtils.loadResourceFromObb("heroe_capa2.png", "isla4/juego2/1/");
            case 22:
                return AppUtils.loadResourceFromObb("heroe_mascara2.png", "isla4/juego2/1/");
            case 23:
                return AppUtils.loadResourceFromObb("heroe_camiseta2.png", "isla4/juego2/1/");
            case 24:
                return AppUtils.loadResourceFromObb("heroe_pantalones2.png", "isla4/juego2/1/");
            case 25:
                return AppUtils.loadResourceFromObb("heroe_guantederecho1.png", "isla4/juego2/1/");
            case 26:
                return AppUtils.loadResourceFromObb("heroe_pantalones1.png", "isla4/juego2/1/");
            case 27:
                return AppUtils.loadResourceFromObb("heroe_guanteizquierdo1.png", "isla4/juego2/1/");
            case 28:
                return AppUtils.loadResourceFromObb("heroe_camiseta1.png", "isla4/juego2/1/");
            case 29:
                return AppUtils.loadResourceFromObb("heroe_mascara1.png", "isla4/juego2/1/");

            case 31:
                return AppUtils.loadResourceFromObb("payaso_sombrero1.png", "isla4/juego2/1/");
            case 32:
                return AppUtils.loadResourceFromObb("payaso_peluca1.png", "isla4/juego2/1/");
            case 33:
                return AppUtils.loadResourceFromObb("payaso_pajarita1.png", "isla4/juego2/1/");
            case 34:
                return AppUtils.loadResourceFromObb("payaso_zapatos2.png", "isla4/juego2/1/");
            case 35:
                return AppUtils.loadResourceFromObb("payaso_mono2.png", "isla4/juego2/1/");
            case 36:
                return AppUtils.loadResourceFromObb("payaso_mono1.png", "isla4/juego2/1/");
            case 37:
                return AppUtils.loadResourceFromObb("payaso_zapatos1.png", "isla4/juego2/1/");

            case 41:
                return AppUtils.loadResourceFromObb("pirata_sombrero2.png", "isla4/juego2/1/");
            case 42:
                return AppUtils.loadResourceFromObb("pirata_camisa4.png", "isla4/juego2/1/");
            case 43:
                return AppUtils.loadResourceFromObb("pirata_chaleco2.png", "isla4/juego2/1/");
            case 44:
                return AppUtils.loadResourceFromObb("pirata_botas2.png", "isla4/juego2/1/");
            case 45:
                return AppUtils.loadResourceFromObb("pirata_camisa3.png", "isla4/juego2/1/");
            case 46:
                return AppUtils.loadResourceFromObb("pirata_cinturon2.png", "isla4/juego2/1/");
            case 47:
                return AppUtils.loadResourceFromObb("pirata_camisa2.png", "isla4/juego2/1/");
            case 48:
                return AppUtils.loadResourceFromObb("pirata_pantalones1.png", "isla4/juego2/1/");
            case 49:
                return AppUtils.loadResourceFromObb("pirata_chaleco1.png", "isla4/juego2/1/");

            case 51:
                return AppUtils.loadResourceFromObb("robot_llave2.png", "isla4/juego2/1/");
            case 52:
                return AppUtils.loadResourceFromObb("robot_casco2.png", "isla4/juego2/1/");
            case 53:
                return AppUtils.loadResourceFromObb("robot_brazoderecho2.png", "isla4/juego2/1/");
            case 54:
                return AppUtils.loadResourceFromObb("robot_caja2.png", "isla4/juego2/1/");
            case 55:
                return AppUtils.loadResourceFromObb("robot_brazoizquierdo1.png", "isla4/juego2/1/");
            case 56:
                return AppUtils.loadResourceFromObb("robot_zapatos1.png", "isla4/juego2/1/");
            case 57:
                return AppUtils.loadResourceFromObb("robot_piernas1.png", "isla4/juego2/1/");
            case 58:
                return AppUtils.loadResourceFromObb("robot_casco1.png", "isla4/juego2/1/");
            case 59:
                return AppUtils.loadResourceFromObb("robot_brazoderecho1.png", "isla4/juego2/1/");

            case 61:
                return AppUtils.loadResourceFromObb("vaquero_sombrero2.png", "isla4/juego2/1/");
            case 62:
                return AppUtils.loadResourceFromObb("vaquero_panuelo2.png", "isla4/juego2/1/");
            case 63:
                return AppUtils.loadResourceFromObb("vaquero_camisa3.png", "isla4/juego2/1/");
            case 64:
                return AppUtils.loadResourceFromObb("vaquero_estrella1.png", "isla4/juego2/1/");
            case 65:
                return AppUtils.loadResourceFromObb("vaquero_chaleco2.png", "isla4/juego2/1/");
            case 66:
                return AppUtils.loadResourceFromObb("vaquero_vaqueros2.png", "isla4/juego2/1/");
            case 67:
                return AppUtils.loadResourceFromObb("vaquero_cinturon2.png", "isla4/juego2/1/");
            case 68:
                return AppUtils.loadResourceFromObb("vaquero_camisa2.png", "isla4/juego2/1/");
            case 69:
                return AppUtils.loadResourceFromObb("vaquero_pantalon2.png", "isla4/juego2/1/");

            case 110:
                return AppUtils.loadResourceFromObb("gladiador_espada1.png", "isla4/juego2/1/");
            case 210:
                return AppUtils.loadResourceFromObb("heroe_capa1.png", "isla4/juego2/1/");
            case 410:
                return AppUtils.loadResourceFromObb("pirata_camisa1.png", "isla4/juego2/1/");
            case 411:
                return AppUtils.loadResourceFromObb("pirata_cinturon1.png", "isla4/juego2/1/");
            case 412:
                return AppUtils.loadResourceFromObb("pirata_botas1.png", "isla4/juego2/1/");
            case 413:
                return AppUtils.loadResourceFromObb("pirata_sombrero1.png", "isla4/juego2/1/");
            case 510:
                return AppUtils.loadResourceFromObb("robot_caja1.png", "isla4/juego2/1/");
            case 511:
                return AppUtils.loadResourceFromObb("robot_llave1.png", "isla4/juego2/1/");
            case 512:
                return AppUtils.loadResourceFromObb("robot_brazoizquierdo2.png", "isla4/juego2/1/");
            case 610:
                return AppUtils.loadResourceFromObb("vaquero_botas1.png", "isla4/juego2/1/");
            case 611:
                return AppUtils.loadResourceFromObb("vaquero_pantalon1.png", "isla4/juego2/1/");
            case 612:
                return AppUtils.loadResourceFromObb("vaquero_camisa1.png", "isla4/juego2/1/");
            case 613:
                return AppUtils.loadResourceFromObb("vaquero_cinturon1.png", "isla4/juego2/1/");
            case 614:
                return AppUtils.loadResourceFromObb("vaquero_chaleco1.png", "isla4/juego2/1/");
            case 615:
                return AppUtils.loadResourceFromObb("vaquero_panuelo1.png", "isla4/juego2/1/");
            case 616:
                return AppUtils.loadResourceFromObb("vaquero_vaqueros1.png", "isla4/juego2/1/");
            case 617:
                return AppUtils.loadResourceFromObb("vaquero_sombrero1.png", "isla4/juego2/1/");

            // Any unlisted code, negative ones included, loads vaquero_chaleco1.png, the same
            // image as 614, so a mistyped code shows that picture instead of failing.
            default: return AppUtils.loadResourceFromObb("vaquero_chaleco1.png", "isla4/juego2/1/");
        }
    }

    // Each group falls through to the following ones when the element is not found in it
    private String getNomIdentificador(int tipo, int element) {
        // Only tipo 1 to 6 enter the switch; any other tipo returns "". Because of the
        // fall-through, a lower tipo also matches every later set: tipo 1 with element 61 returns
        // "vaquero_sombrero", while tipo 6 with element 11 returns "" because earlier sets are
        // never searched.
        switch (tipo){
            case 1:
                switch (element){
                    // These codes do not follow getDestiBitmapByTipo: 11 is gladiador_armadura
                    // here but loads gladiador_escudo1.png there, so each table has to be changed
                    // on its own.
                    case 11: return "gladiador_armadura";
                    case 12: return "gladiador_botas";
                    case 13: return "gladiador_casco";
                    case 14: return "gladiador_escudo";
                    case 15: return "gladiador_espada";
                    case 16: return "gladiador_falda";
                }
                // fall through
            case 2:
                switch (element){
                    case 21: return "heroe_capa";
                    case 22: return "heroe_mascara";
                    case 23: return "heroe_camiseta";
                    case 24: return "heroe_pantalones";
                    case 25: return "heroe_guantederecho";
                    case 26: return "heroe_guanteizquierdo";
                }
                // fall through
            case 3:
                switch (element){
                    case 31: return "payaso_sombrero";
                    case 32: return "payaso_peluca";
                    case 33: return "payaso_pajarita";
                    case 34: return "payaso_zapatos";
                    case 35: return "payaso_mono";
                }
                // fall through
            case 4:
                switch (element){
                    case 41: return "pirata_sombrero";
                    case 42: return "pirata_camisa";
                    case 43: return "pirata_chaleco";
                    case 44: return "pirata_botas";
                    case 45: return "pirata_cinturon";
                    case 46: return "pirata_pantalones";
                }
                // fall through
            case 5:
                switch (element){
                    case 51: return "robot_llave";
                    case 52: return "robot_casco";
                    case 53: return "robot_brazoderecho";
                    case 54: return "robot_caja";
                    case 55: return "robot_brazoizquierdo";
                    case 56: return "robot_zapatos";
                    case 57: return "robot_piernas";
                }
                // fall through
            case 6:
                switch (element){
                    case 61: return "vaquero_sombrero";
                    case 62: return "vaquero_panuelo";
                    case 63: return "vaquero_camisa";
                    case 64: return "vaquero_estrella";
                    case 65: return "vaquero_chaleco";
                    case 66: return "vaquero_vaqueros";
                    case 67: return "vaquero_cinturon";
                    case 68: return "vaquero_pantalon";
                    case 69: return "vaquero_botas";
                }
                // Ends the last set; an element found in none of the searched sets goes on to the
                // empty-string return.
                break;
        }

        // No match gives "" rather than null, so callers test for an empty string.
        return "";
    }

    /**
     * Holds the same entries as the two-argument version called with tipo 1, which searches every
     * set; unknown codes also return "".
     */
    private String getNomIdentificador(int sourcePos) {
        switch (sourcePos){
            case 11: return "gladiador_armadura";
            case 12: return "gladiador_botas";
            case 13: return "gladiador_casco";
            case 14: return "gladiador_escudo";
            case 15: return "gladiador_espada";
            case 16: return "gladiador_falda";

            case 21: return "heroe_capa";
            case 22: return "heroe_mascara";
            case 23: return "heroe_camiseta";
            case 24: return "heroe_pantalones";
            case 25: return "heroe_guantederecho";
            case 26: return "heroe_guanteizquierdo";

            case 31: return "payaso_sombrero";
            case 32: return "payaso_peluca";
            case 33: return "payaso_pajarita";
            case 34: return "payaso_zapatos";
            case 35: return "payaso_mono";

            case 41: return "pirata_sombrero";
            case 42: return "pirata_camisa";
            case 43: return "pirata_chaleco";
            case 44: return "pirata_botas";
            case 45: return "pirata_cinturon";
            case 46: return "pirata_pantalones";

            case 51: return "robot_llave";
            case 52: return "robot_casco";
            case 53: return "robot_brazoderecho";
            case 54: return "robot_caja";
            case 55: return "robot_brazoizquierdo";
            case 56: return "robot_zapatos";
            case 57: return "robot_piernas";

            case 61: return "vaquero_sombrero";
            case 62: return "vaquero_panuelo";
            case 63: return "vaquero_camisa";
            case 64: return "vaquero_estrella";
            case 65: return "vaquero_chaleco";
            case 66: return "vaquero_vaqueros";
            case 67: return "vaquero_cinturon";
            case 68: return "vaquero_pantalon";
            case 69: return "vaquero_botas";
        }

        return "";
    }

    /**
     * Calls uploadPosition on each piece in list order; an empty list does nothing.
     */
    private void uploadAllPosition() {
        for (ImageViewGame21Drag image : listElements)
            image.uploadPosition();
    }

    /**
     * While isVisible is false the request is dropped, not queued, so nothing loads for it later.
     */
    private void startNewElementGame() {
        if (isVisible)
            loadInBackground();
    }
}

package com.garleno.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Shows the tutorial overlays for the island 4 games and loops their hand animations. isVisible is
 * the one flag shared by all of them. It gates the first layout pass, and every delayed step
 * rechecks it, so once it is false a running loop stops at its next step.
 */
public class ControllerTutoriales {
    MainActivity p;
    private boolean isVisible = false;
    /**
     * How long tutorial_mano2.png stays on screen, in milliseconds, before the next step of
     * startTutorial41.
     */
    int timeClick = 300;
    //Duracion de la animacion
    int durationAnimations = 300;

    /**
     * Animacion en bucle del tutorial del primer juego de la isla 4
     */
    private void startTutorial41(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti1, final ImageView manodesti2, final ImageView ficha1, final ImageView ficha2, final OutlineTextView qttElement1) {
        // One cycle lasts about 2600 ms: a 500 wait, a 300 start delay, a 300 move, 300 of
        // timeClick, a 100 start delay, a 300 move, 300 of timeClick, then 500 before restarting.
        // Each restart runs from a fresh Handler message, so the loop never grows the call stack.
        if (isVisible) {
            //Ponemos la imagen inicial de la mano y mostramos las fichas
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
            // Each cycle shows both tiles again and puts the counter back, because the previous
            // cycle hid the tiles and left "0x".
            ficha1.setVisibility(View.VISIBLE);
            ficha2.setVisibility(View.VISIBLE);
            qttElement1.setText("2x");
            //Colocamos la mano en su posicion inicial
            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0).setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial);
            animatorSetInicial.start();
            //Lanzamos la animacion al comenzar el tutorial con un delay
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (isVisible) {
                            //hallamos punto final
                            int[] viewCoordsOrigen = new int[2];
                            mano.getLocationOnScreen(viewCoordsOrigen);
                            int[] viewCoords = new int[2];
                            manodesti1.getLocationOnScreen(viewCoords);
                            // This is the offset from the hand to manodesti1 in screen pixels. For
                            // example, a hand at (100, 400) and a target at (220, 300) give X 120
                            // and Y -100.
                            int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
                            int finalXposition = viewCoords[0] - viewCoordsOrigen[0];
                            //Lanzamos la animacion
                            ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0, finalXposition).setDuration(durationAnimations);
                            ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0, finalYPostition).setDuration(durationAnimations);
                            animH.setInterpolator(new LinearInterpolator());
                            animV.setInterpolator(new LinearInterpolator());
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.setStartDelay(300);
                            animatorSet.setInterpolator(new LinearInterpolator());
                            animatorSet.play(animH).with(animV);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animation) {
                                    if (isVisible) {
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                                        // Hiding one tile and lowering the counter together keeps
                                        // the counter equal to the number of visible tiles.
                                        ficha1.setVisibility(View.INVISIBLE);
                                        qttElement1.setText("1x");
                                        Handler handler2 = new Handler();
                                        handler2.postDelayed(new Runnable() {
                                            public void run() {
                                                try {
                                                    if (isVisible) {
                                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                                        int[] viewCoordsOrigen = new int[2];
                                                        mano.getLocationOnScreen(viewCoordsOrigen);
                                                        int[] viewCoords = new int[2];
                                                        manodesti2.getLocationOnScreen(viewCoords);
                                                        // This is measured from the hand's current screen
                                                        // position, which already includes the first move,
                                                        // so it is the remaining offset and is added on top
                                                        // of the first translation. For example, if the
                                                        // first leg gave X 120 and the hand is still 80 px
                                                        // left of manodesti2, X animates from 120 to 200.
                                                        int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                                        int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];
                                                        ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + (finalXposition2)).setDuration(durationAnimations);
                                                        ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + (finalYPostition2)).setDuration(durationAnimations);
                                                        animH.setInterpolator(new LinearInterpolator());
                                                        animV.setInterpolator(new LinearInterpolator());
                                                        AnimatorSet animatorSet = new AnimatorSet();
                                                        animatorSet.setStartDelay(100);
                                                        animatorSet.setInterpolator(new LinearInterpolator());
                                                        animatorSet.play(animH).with(animV);
                                                        animatorSet.addListener(new AnimatorListenerAdapter() {

                                                            public void onAnimationEnd(Animator animation) {
                                                                if (isVisible) {
                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                                                                    ficha2.setVisibility(View.INVISIBLE);
                                                                    qttElement1.setText("0x");
                                                                    Handler handler2 = new Handler();
                                                                    handler2.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            try {
                                                                                if (isVisible) {
                                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                                                                    Handler handler2 = new Handler();
                                                                                    handler2.postDelayed(new Runnable() {
                                                                                        public void run() {
                                                                                            try {
                                                                                                if (isVisible) {
                                                                                                    // Restarts the loop from the reset step with the
                                                                                                    // same views.
                                                                                                    startTutorial41(relTutorial, mano, manodesti1, manodesti2, ficha1, ficha2, qttElement1);
                                                                                                }
                                                                                            } catch (Exception e3) {
                                                                                                // Any exception inside a step ends the tutorial
                                                                                                // instead of leaving it stuck in the middle of an
                                                                                                // animation.
                                                                                                finishTutorial(relTutorial);
                                                                                            }
                                                                                        }
                                                                                    }, 500);
                                                                                }
                                                                            } catch (Exception e2) {
                                                                                finishTutorial(relTutorial);
                                                                            }
                                                                        }
                                                                    }, timeClick);
                                                                }
                                                            }
                                                        });
                                                        animatorSet.start();
                                                    }
                                                } catch (Exception e1) {
                                                    finishTutorial(relTutorial);
                                                }
                                            }
                                        }, timeClick);
                                    }
                                }
                            });
                            animatorSet.start();
                        }
                    } catch (Exception e) {
                        finishTutorial(relTutorial);
                    }
                }
            }, 500);
        }
    }

    /**
     * Tutorial del segundo juego
     */
    private void startTutorialJuego42() {
        // Builds the overlay for the second game and attaches it to the app's root layout. The
        // loop starts only after the first layout pass, when getLocationOnScreen returns real
        // positions. isVisible must be false before this is called; otherwise the listener neither
        // shows the overlay nor removes itself.
        LayoutInflater inflater = (LayoutInflater) p
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial;
        // Inflamos el layout
        relTutorial = (RelativeLayout) inflater.inflate(
                R.layout.tutorial_isla4_juego2, p.getRelTotalApp(), false);
        //Cogemos el texto de comenzar y ponemos su fuente y su texto
        OutlineTextView text_start = (OutlineTextView) relTutorial
                .findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));
        //Metemos la imagen de fondo del tutorial
        ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
        //Metemos la imagen de la mano
        final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
        final ImageView manodesti1 = (ImageView) relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
        //Metemos la imagen del botón iniciar tutorial
        ImageView fondobtn1 = (ImageView) relTutorial
                .findViewById(R.id.image_start);
        //Metemos como fondo del botón de play la imagen correspondiente si no es null
        if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
        }
        //Metemos las imagenes de los elementos del puzzle
        final ImageView piezasombra = (ImageView) relTutorial.findViewById(R.id.piezasombra);
        piezasombra.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_dino.png", "isla4/juego2/"));
        final ImageView pieza = (ImageView) relTutorial.findViewById(R.id.pieza);
        pieza.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pieza.png", "isla4/juego2/"));
        final ImageView piezadesti = (ImageView) relTutorial.findViewById(R.id.piezadesti);
        piezadesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pieza.png", "isla4/juego2/"));
        //Listener para cuando cargue la vista
        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        // The global layout callback fires after the overlay is measured and placed. Before that,
        // the target positions used for the hand offsets are not valid.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // This guard makes the start run once, even if another layout pass arrives before
                // the listener is removed.
                if (!isVisible) {
                    isVisible = true;
                    //Mostramos el tutorial y lanzamos la animacion
                    relTutorial.setVisibility(View.VISIBLE);
                    startTutorial42(relTutorial, mano, manodesti1, pieza, piezadesti);
                    //Al final eliminamos porque no lo necesitamos mas el layout listener
                    if (android.os.Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        //Añadimos al boton grande de play una accion para desactivar el tutorial cuando se hace click
        RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishTutorial(relTutorial);
            }
        });
        //Añadimos accion para cuando se haga click en cualquier parte
        relTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishTutorial(relTutorial);
            }
        });
        //Añadimos al layout principal
        p.getRelTotalApp().addView(relTutorial);
    }

    /**
     * Animacion en bucle del tutorial del segundo juego
     */
    private void startTutorial42(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti1, final ImageView pieza, final ImageView piezadesti) {
        // One cycle lasts about 2100 ms: a 500 start delay, a 300 move, a 100 wait, a 100 start
        // delay, a 300 move, a 300 wait, then 500 before restarting. Unlike startTutorial41, the
        // first move is measured and started right away, with the wait folded into the start
        // delay.
        if (isVisible) {
            //Ponemos la imagen inicial de la mano
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
            //Colocamos la mano y la pieza en su posicion inicial
            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0).setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            // The piece is reset too, because the second leg left it moved onto piezadesti.
            ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0).setDuration(0);
            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);
            animatorSetInicial.start();
            //hallamos punto final
            int[] viewCoordsOrigen = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);
            int[] viewCoords = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);
            // This is the offset from the hand to manodesti1 in screen pixels. For example, a hand
            // at (50, 600) and a target at (150, 450) give X 100 and Y -150.
            int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            int finalXposition = viewCoords[0] - viewCoordsOrigen[0];
            //Lanzamos la animacion
            ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0, finalXposition).setDuration(durationAnimations);
            ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0, finalYPostition).setDuration(durationAnimations);
            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    if (isVisible) {
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if (isVisible) {
                                        // The image switches to tutorial_mano2.png before the drag
                                        // and back to tutorial_mano1.png after it.
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                                        //Ahora calculamos la distancia del mismo desplazamiento para una pieza
                                        int[] viewCoordsOrigen = new int[2];
                                        pieza.getLocationOnScreen(viewCoordsOrigen);
                                        int[] viewCoords = new int[2];
                                        piezadesti.getLocationOnScreen(viewCoords);
                                        // The hand reuses the piece's offset, so both travel the
                                        // same vector and the hand appears to carry the piece. The
                                        // hand starts from where the first leg left it. For
                                        // example, a first leg of X 100 and a piece offset of X 60
                                        // take the hand from 100 to 160 and the piece from 0 to
                                        // 60.
                                        int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                        int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];
                                        ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + (finalXposition2)).setDuration(durationAnimations);
                                        ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + (finalYPostition2)).setDuration(durationAnimations);
                                        animH.setInterpolator(new LinearInterpolator());
                                        animV.setInterpolator(new LinearInterpolator());
                                        ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0, finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0, finalYPostition2).setDuration(durationAnimations);
                                        animHHuevo.setInterpolator(new LinearInterpolator());
                                        animVHuevo.setInterpolator(new LinearInterpolator());
                                        AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.setStartDelay(100);
                                        animatorSet.setInterpolator(new LinearInterpolator());
                                        // All four animators share the start delay, duration and
                                        // interpolator, so the hand and the piece stay in step.
                                        animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);
                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            public void onAnimationEnd(Animator animation) {
                                                if (isVisible) {
                                                    Handler handler2 = new Handler();
                                                    handler2.postDelayed(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                if (isVisible) {
                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                                                    Handler handler2 = new Handler();
                                                                    handler2.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            try {
                                                                                if (isVisible) {
                                                                                    // Restarts the loop from the reset step with the
                                                                                    // same views.
                                                                                    startTutorial42(relTutorial, mano, manodesti1, pieza, piezadesti);
                                                                                }
                                                                            } catch (Exception e2) {
                                                                                // Any exception inside a step ends the tutorial
                                                                                // instead of leaving it stuck in the middle of an
                                                                                // animation.
                                                                                finishTutorial(relTutorial);
                                                                            }
                                                                        }
                                                                    }, 500);
                                                                }
                                                            } catch (Exception e1) {
                                                                finishTutorial(relTutorial);
                                                            }
                                                        }
                                                    }, 300);
                                                }
                                            }
                                        });
                                        animatorSet.start();
                                    }
                                } catch (Exception e) {
                                    finishTutorial(relTutorial);
                                }
                            }
                        }, 100);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Tutorial del tercer juego
     */
    private void startTutorialJuego43() {
        // Same setup and the same rules as startTutorialJuego42, with one hands image in place of
        // the hand, target and piece views. isVisible must also be false before this is called.
        LayoutInflater inflater = (LayoutInflater) p
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial;
        // Inflamos el layout
        relTutorial = (RelativeLayout) inflater.inflate(
                R.layout.tutorial_isla4_juego3, p.getRelTotalApp(), false);
        //Cogemos el texto de comenzar y ponemos su fuente y su texto
        OutlineTextView text_start = (OutlineTextView) relTutorial
                .findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));
        //Metemos la imagen de fondo del tutorial
        ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
        //Metemos la imagen del botón iniciar tutorial
        ImageView fondobtn1 = (ImageView) relTutorial
                .findViewById(R.id.image_start);
        //Metemos como fondo del botón de play la imagen correspondiente si no es null
        if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
        }
        //Metemos la imagen de las manos
        final ImageView manos = (ImageView) relTutorial.findViewById(R.id.manos);
        // The first frame is set here so the overlay shows a hands image before the loop starts.
        manos.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_fotograma1.png", "isla4/juego3/"));
        //Listener para cuando cargue la vista
        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (!isVisible) {
                    isVisible = true;
                    //Mostramos el tutorial y lanzamos la animacion
                    relTutorial.setVisibility(View.VISIBLE);
                    // This runs only after layout, so the overlay is measured when the animation
                    // starts.
                    startTutorial43(relTutorial, manos, 0);
                    //Al final eliminamos porque no lo necesitamos mas el layout listener
                    if (android.os.Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
        //Añadimos al boton grande de play una accion para desactivar el tutorial cuando se hace click
        RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishTutorial(relTutorial);
            }
        });
        //Añadimos accion para cuando se haga click en cualquier parte
        relTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishTutorial(relTutorial);
            }
        });
        //Añadimos al layout principal
        p.getRelTotalApp().addView(relTutorial);
    }
}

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
import android.widget.ViewAnimator;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla2.game2.AnimationFactory;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/*
 * Builds and animates the tutorial overlays for the second and third games of island two.
 */
public class ControllerTutoriales {
    MainActivity p;

    /**
     * Length in milliseconds of each movement leg of the hand and the piece.
     */
    int durationAnimations = 300;
    private boolean isVisible = false;

    /*
     * Tutorial de instrucciones del juego
     */
    private void startTutorialJuego22(){
        LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false resolves the XML layout params against
        // getRelTotalApp(). The view is attached later by addView, and that attachment is what
        // triggers the layout listener.
        final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla2_juego2, p.getRelTotalApp(), false);

        OutlineTextView text_start = (OutlineTextView)relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

        ImageView fondo_tutorial = (ImageView)relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));

        final ImageView mano = (ImageView)relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        final ImageView manodesti1 = (ImageView)relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        ImageView fondobtn1 = (ImageView)relTutorial.findViewById(R.id.image_start);
        // If login_btn.png cannot be loaded, image_start keeps the image from the layout. The
        // resource is loaded a second time for the actual set.
        if(AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
        }

        final ImageView pieza = (ImageView)relTutorial.findViewById(R.id.pieza);
        pieza.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego2_carta4_m.png", "isla2/juego2/"));

        final ImageView piezaover = (ImageView)relTutorial.findViewById(R.id.piezaover);
        piezaover.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego2_carta4_h.png", "isla2/juego2/"));

        final ImageView image1up = (ImageView)relTutorial.findViewById(R.id.image1up);
        image1up.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego2_carta_atras.png", "isla2/juego2/"));

        ImageView image1down = (ImageView)relTutorial.findViewById(R.id.image1down);
        image1down.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego2_carta4_h.png", "isla2/juego2/"));

        final ViewAnimator viewAnimator1 = (ViewAnimator)relTutorial.findViewById(R.id.viewflipper1);

        // Start the animation once the overlay has been laid out
        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        // Positions from getLocationOnScreen only mean something after layout, so the animation
        // waits for the overlay's first global layout instead of starting here.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // isVisible is shared by both tutorials and is only set here, so the first layout
                // pass starts the loop exactly once. Later layout passes start nothing, and
                // neither does another tutorial while the flag is still true. The listener is
                // removed only inside this branch.
                if (!isVisible){
                    isVisible = true;

                    relTutorial.setVisibility(View.VISIBLE);
                    startTutorial22(relTutorial, mano, manodesti1, piezaover, viewAnimator1);

                    // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean). Older
                    // devices need the deprecated removeGlobalOnLayoutListener, which the
                    // annotations above silence.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        RelativeLayout btn_start = (RelativeLayout)relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });


        // Tapping anywhere on the overlay, not only the button, closes the tutorial.
        relTutorial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });


        // The overlay is added last so that every listener above is in place before the first
        // layout pass can fire.
        p.getRelTotalApp().addView(relTutorial);
    }

    /*
     * Iniciar animacion tutorial
     */
    private void startTutorial22(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti1, final ImageView piezaover, final ViewAnimator viewAnimator1){
        // Every step of the loop rechecks isVisible, both here and in each delayed runnable, so
        // the cycle stops at its next step once the flag is false.
        if(isVisible) {
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
            // piezaover stays hidden until the second flip of the cycle, and each restart hides it
            // again.
            piezaover.setVisibility(View.INVISIBLE);

            // Zero-duration animators put mano back at translation 0, so every loop starts from
            // the laid-out spot rather than where the previous loop left it.
            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0f).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0f).setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            final AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial);
            animatorSetInicial.start();



            int[] viewCoordsOrigen = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);
            int[] viewCoords = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);

            // The on-screen difference is used as a translation starting at 0, so it assumes mano
            // sits at its untranslated position when measured. Example: mano at (100, 400) and
            // manodesti1 at (300, 250) give finalXposition 200 and finalYPostition -150.
            final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];


                final ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0f, finalXposition).setDuration(durationAnimations);
                final ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0f, finalYPostition).setDuration(durationAnimations);
                animH.setInterpolator(new LinearInterpolator());
                animV.setInterpolator(new LinearInterpolator());
                final AnimatorSet animatorSet = new AnimatorSet();
                // One loop after this 500 ms pause: a 300 ms move, then 100 ms to the pressed hand
                // and the first flip, then 200 ms to the open hand. The second flip comes 300 ms
                // after that, and the restart 1100 ms after the open hand, about 2.2 s per cycle.
                animatorSet.setStartDelay(500);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.play(animH).with(animV);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(isVisible) {
                            // new Handler() binds to the Looper of the calling thread. This
                            // callback runs on the UI thread, so the posted steps may touch the
                            // views.
                            Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                public void run() {
                                    // Any exception in a delayed step ends the tutorial through
                                    // finishTutorial instead of escaping the Handler and crashing
                                    // the app.
                                    try {
                                        if(isVisible) {
                                            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));

                                            // flip pieza
                                            AnimationFactory
                                                    .flipTransition(
                                                            viewAnimator1,
                                                            AnimationFactory.FlipDirection.LEFT_RIGHT);


                                            Handler handler2 = new Handler();
                                            handler2.postDelayed(new Runnable() {
                                                public void run() {
                                                    try {
                                                        if(isVisible) {
                                                            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

                                                            Handler handler3 = new Handler();
                                                            handler3.postDelayed(new Runnable() {
                                                                public void run() {
                                                                    try {
                                                                        if(isVisible) {
                                                                            piezaover.setVisibility(View.VISIBLE);
                                                                            AnimationFactory.flipTransition(
                                                                                    viewAnimator1,
                                                                                    AnimationFactory.FlipDirection.LEFT_RIGHT);
                                                                        }
                                                                    }catch(Exception e){
                                                                        finishTutorial(relTutorial);
                                                                    }
                                                                }
                                                            }, 300);

                                                            // This delay is counted from the open-hand step, so
                                                            // the restart comes 800 ms after the second flip.
                                                            Handler handler2 = new Handler();
                                                            handler2.postDelayed(new Runnable() {
                                                                public void run() {
                                                                    try {
                                                                        if(isVisible) {
                                                                            startTutorial22(relTutorial, mano, manodesti1, piezaover, viewAnimator1);
                                                                        }
                                                                    }catch(Exception e){
                                                                        finishTutorial(relTutorial);
                                                                    }
                                                                }
                                                            }, 1100);
                                                        }
                                                    }catch (Exception e){
                                                        finishTutorial(relTutorial);
                                                    }
                                                }
                                            }, 200);
                                        }
                                    }catch (Exception e){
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

    /*
     * Tutorial de instrucciones del juego
     */
    private void startTutorialJuego23(){
        LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the parent for its layout params, then attached by addView at the end
        // of the method.
        final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla2_juego3, p.getRelTotalApp(), false);

        OutlineTextView text_start = (OutlineTextView)relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

        ImageView fondo_tutorial = (ImageView)relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));

        final ImageView mano = (ImageView)relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        final ImageView manodesti1 = (ImageView)relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        ImageView fondobtn1 = (ImageView)relTutorial.findViewById(R.id.image_start);
        if(AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
        }

        ImageView image_tutorial = (ImageView)relTutorial.findViewById(R.id.image_tutorial);
        image_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_animales.png", "isla2/juego3/"));

        final ImageView flamenco = (ImageView)relTutorial.findViewById(R.id.flamenco);
        flamenco.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_ciguena.png", "isla2/juego3/"));

        final ImageView flamencodesti = (ImageView)relTutorial.findViewById(R.id.flamencodesti);
        flamencodesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_ciguena.png", "isla2/juego3/"));


        // Start the animation once the overlay has been laid out
        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        // As in the first tutorial, the animation needs measured positions, so it waits for the
        // first layout.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The same shared flag guards this start, so it runs once and only while no
                // tutorial has set isVisible.
                if (!isVisible){
                    isVisible = true;

                    relTutorial.setVisibility(View.VISIBLE);
                    startTutorial23(relTutorial, mano, manodesti1, flamenco, flamencodesti);

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });



        RelativeLayout btn_start = (RelativeLayout)relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });


        relTutorial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });



        p.getRelTotalApp().addView(relTutorial);
    }

    /*
     * Iniciar animacion tutorial
     */
    private void startTutorial23(final RelativeLayout relTutorial, final ImageView mano, final ImageView manodesti1, final ImageView pieza, final ImageView piezadesti){
        // Same guard and restart scheme as startTutorial22. Here pieza and piezadesti receive
        // flamenco and flamencodesti, and the piece is dragged along with the hand.
        if(isVisible) {
            // pieza was hidden at the end of the previous cycle, so it is shown again here before
            // being reset to its start.
            pieza.setVisibility(View.VISIBLE);
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0f).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0f).setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            // pieza is reset together with mano, because the second leg measures pieza's on-screen
            // position and animates it from translation 0.
            ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0f).setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0f).setDuration(0);
            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());
            final AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);
            animatorSetInicial.start();



            int[] viewCoordsOrigen = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);
            int[] viewCoords = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);

            final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];


            final ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0f, finalXposition).setDuration(durationAnimations);
            final ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0f, finalYPostition).setDuration(durationAnimations);
            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());
            final AnimatorSet animatorSet = new AnimatorSet();
            // One loop: a 500 ms pause and a 300 ms move to the piece, then a 100 ms wait plus a
            // 100 ms start delay. The 300 ms drag follows, then 300 ms until the piece hides and
            // 500 ms until the restart, about 2.1 s per cycle.
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if(isVisible) {

                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if(isVisible) {
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));

                                        int[] viewCoordsOrigen = new int[2];
                                        pieza.getLocationOnScreen(viewCoordsOrigen);
                                        int[] viewCoords = new int[2];
                                        piezadesti.getLocationOnScreen(viewCoords);

                                        // Measured now, with pieza back at translation 0. Example:
                                        // pieza at (120, 500) and piezadesti at (420, 260) give
                                        // 300 and -240, the distance both pieza and the hand
                                        // travel in this leg.
                                        final int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                        final int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];


                                        // The hand continues from where the first leg left it, so
                                        // its end point is the sum of both offsets. With a first
                                        // leg of (200, -150) and the example above, it ends at
                                        // (500, -390).
                                        final ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + finalXposition2).setDuration(durationAnimations);
                                        final ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + finalYPostition2).setDuration(durationAnimations);
                                        animH.setInterpolator(new LinearInterpolator());
                                        animV.setInterpolator(new LinearInterpolator());

                                        final ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0f, finalXposition2).setDuration(durationAnimations);
                                        final ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0f, finalYPostition2).setDuration(durationAnimations);
                                        animHHuevo.setInterpolator(new LinearInterpolator());
                                        animVHuevo.setInterpolator(new LinearInterpolator());

                                        final AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.setStartDelay(100);
                                        animatorSet.setInterpolator(new LinearInterpolator());
                                        animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);

                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                if(isVisible) {
                                                    Handler handler2 = new Handler();
                                                    handler2.postDelayed(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                if(isVisible) {
                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                                                    // Hiding the piece at its destination ends the drag.
                                                                    // The next startTutorial23 shows it again at its
                                                                    // start.
                                                                    pieza.setVisibility(View.INVISIBLE);

                                                                    Handler handler2 = new Handler();
                                                                    handler2.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            try {
                                                                                if(isVisible) {
                                                                                    startTutorial23(relTutorial, mano, manodesti1, pieza, piezadesti);
                                                                                }
                                                                            }catch(Exception e){
                                                                                finishTutorial(relTutorial);
                                                                            }
                                                                        }
                                                                    }, 500);
                                                                }
                                                            }catch(Exception e){
                                                                finishTutorial(relTutorial);
                                                            }
                                                        }
                                                    }, 300);
                                                }
                                            }
                                        });
                                        animatorSet.start();
                                    }
                                }catch (Exception e){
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

}

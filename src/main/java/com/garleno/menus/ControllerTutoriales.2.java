package com.garleno.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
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
 * Builds tutorial overlays on top of p's root layout and loops a hand animation until isVisible
 * goes false. Only one tutorial can run at a time because both share the isVisible flag.
 */
public class ControllerTutoriales
{

    MainActivity p;

    /**
     * Set once the overlay has been laid out and its loop started. Every delayed step rechecks it,
     * so clearing it stops the loop at the next step.
     */
    private boolean isVisible = false;
    /**
     * Length in milliseconds of each hand or egg move. One loop takes about 2300 ms: 500 delay,
     * 300 move, 300 pause, 100 delay, 300 drag, 300 pause, then 500 before restarting.
     */
    int durationAnimations = 300;

    /**
     * Shows the drag demonstration: the hand moves to the egg, then drags it onto huevodesti.
     */
    private void startTutorialJuego12(){

        LayoutInflater inflater = (LayoutInflater)p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false applies the parent's layout params. The view
        // is attached later, at the end of this method.
        final RelativeLayout relTutorial = (RelativeLayout)inflater.inflate(R.layout.tutorial_isla1_juego2,p.getRelTotalApp(),false);

        OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

        ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));

        final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        final ImageView manodesti = (ImageView) relTutorial.findViewById(R.id.manodesti);
        manodesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
        // The button background is replaced only when the bitmap loads. Otherwise the layout's own
        // drawable stays.
        if(AppUtils.loadResourceFromObb("login_btn.png", "general/")!=null)
        fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));

        final ImageView huevo = (ImageView) relTutorial.findViewById(R.id.huevo);
        huevo.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego2_huevo.png", "isla1/juego2/"));

        final ImageView huevodesti = (ImageView) relTutorial.findViewById(R.id.huevodesti);
        huevodesti.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego2_huevo.png", "isla1/juego2/"));

        ImageView image_tutorial = (ImageView) relTutorial.findViewById(R.id.image_tutorial);
        image_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial.png", "isla1/juego2/"));

        // Screen positions from getLocationOnScreen are only meaningful after layout, so the
        // animation starts from the first global layout pass.
        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // If another tutorial already set isVisible, nothing starts, and this listener is
                // never removed.
                if(!isVisible) {

                    isVisible = true;
                    relTutorial.setVisibility(View.VISIBLE);

                    startTutorial12(relTutorial,mano,manodesti,huevo,huevodesti);

                    // Before API 16 only the older method name exists. Removing the listener keeps
                    // later layout passes from restarting the loop.
                    if (Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finishTutorial(relTutorial);

            }
        });

        // Tapping anywhere on the overlay dismisses it, the same as the button.
        relTutorial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finishTutorial(relTutorial);

            }
        });

        // Attaching the view triggers the layout pass that fires the listener above.
        p.getRelTotalApp().addView(relTutorial);

    }

    // Moves the hand to the egg, drags the egg to its target, then repeats while the tutorial is visible.
    private void startTutorial12(final RelativeLayout relTutorial,final ImageView mano,final ImageView manodesti,final ImageView huevo,final ImageView huevodesti){

        Log.v("Tutorial","startTutorial12");
        if(isVisible) {

            // Restores the open-hand image, because the drag step switches the hand to
            // tutorial_mano2.
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

            // Zero-duration animators put the hand and egg back at translation 0, so each loop
            // starts from their layout positions.
            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0).setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());

            ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(huevo, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(huevo, "translationY", 0).setDuration(0);
            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);

            animatorSetInicial.start();
            // The egg is shown again because the end of the previous loop hid it.
            huevo.setVisibility(View.VISIBLE);
            final int[] viewCoordsOrigen = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);
            final int[] viewCoords = new int[2];

            manodesti.getLocationOnScreen(viewCoords);
            // The offset is the target position minus the hand's position. For example, a hand at
            // (100, 400) and manodesti at (300, 250) give X = 200 and Y = -150. It is applied as a
            // translation starting from 0.
            final int finalYPostition =  viewCoords[1] - viewCoordsOrigen[1];
            final int finalXposition =  viewCoords[0] - viewCoordsOrigen[0];

            ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0, finalXposition).setDuration(durationAnimations);
            ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0,finalYPostition).setDuration(durationAnimations);
            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            // Pauses 500 ms before the hand starts moving.
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(isVisible) {
                        // Each step is posted with a delay so there is a visible pause between
                        // moves.
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                // Any exception in a step ends the tutorial instead of leaving the
                                // loop half-run.
                                try {
                                    if(isVisible) {
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                                        final int[] viewCoordsOrigen = new int[2];
                                        // Measured again here because the egg can be positioned
                                        // independently of the hand.
                                        huevo.getLocationOnScreen(viewCoordsOrigen);
                                        final int[] viewCoords = new int[2];
                                        huevodesti.getLocationOnScreen(viewCoords);
                                        final int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                        final int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];
                                        Log.v("Huevo", "finalXposition2= " + finalXposition2);
                                        Log.v("Huevo", "finalYPostition2= " + finalYPostition2);

                                        Log.v("Huevo", "finalXposition= " + finalXposition);
                                        Log.v("Huevo", "finalYPostition= " + finalYPostition);
                                        // The hand continues from its first offset and moves by
                                        // the egg's own offset, so both move by the same amount.
                                        // With the first offset at (200, -150) and the egg offset
                                        // at (50, 120), the hand goes to (250, -30) while the egg
                                        // goes from 0 to (50, 120).
                                        ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + finalYPostition2).setDuration(durationAnimations);
                                        animH.setInterpolator(new LinearInterpolator());
                                        animV.setInterpolator(new LinearInterpolator());
                                        ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(huevo, "translationX", 0, finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(huevo, "translationY", 0, finalYPostition2).setDuration(durationAnimations);
                                        animHHuevo.setInterpolator(new LinearInterpolator());
                                        animVHuevo.setInterpolator(new LinearInterpolator());
                                        AnimatorSet animatorSet = new AnimatorSet();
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
                                                                    // Hiding the egg ends the demonstration. The next
                                                                    // loop resets its translation and shows it again.
                                                                    huevo.setVisibility(View.INVISIBLE);
                                                                    Handler handler2 = new Handler();
                                                                    handler2.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            try {
                                                                                if (isVisible) {
                                                                                    // Restarts the whole sequence. Each loop re-measures
                                                                                    // positions, so a layout change is picked up on the
                                                                                    // next loop.
                                                                                    startTutorial12(relTutorial, mano, manodesti, huevo, huevodesti);
                                                                                }
                                                                            } catch (Exception e2) {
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
                        }, 300);
                    }

                }
            });

            animatorSet.start();
        }
    }

    /**
     * Builds the same kind of overlay, but with two hand targets and a fresa target. The animation
     * is handed to startTutorial13.
     */
    private void startTutorialJuego13(){

        LayoutInflater inflater = (LayoutInflater)p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial = (RelativeLayout)inflater.inflate(R.layout.tutorial_isla1_juego3,p.getRelTotalApp(),false);

        OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

        ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));

        final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        final ImageView manodesti1 = (ImageView) relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        final ImageView manodesti2 = (ImageView) relTutorial.findViewById(R.id.manodesti2);
        manodesti2.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

        ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
        if(AppUtils.loadResourceFromObb("login_btn.png", "general/")!=null)
        fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));

        final ImageView fresa = (ImageView) relTutorial.findViewById(R.id.fresa);
        fresa.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_fresa.png", "isla1/juego3/"));

        final ImageView fresadesti = (ImageView) relTutorial.findViewById(R.id.fresadesti);
        fresadesti.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_fresa.png", "isla1/juego3/"));

        ImageView image_tutorial = (ImageView) relTutorial.findViewById(R.id.image_tutorial);
        image_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial.png", "isla1/juego3/"));

        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Like the game-2 overlay, it is started at most once per layout listener and only
                // while no tutorial is visible.
                if(!isVisible) {

                    isVisible = true;
                    relTutorial.setVisibility(View.VISIBLE);

                    startTutorial13(relTutorial,mano,manodesti1,manodesti2,fresa,fresadesti);

                    if (Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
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

}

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

public class ControllerTutoriales {
	MainActivity p;

	/**
	 * Set on the first layout of a tutorial overlay. Each delayed step reads it to decide whether
	 * the loop may go on.
	 */
	private boolean isVisible=false;

    /**
     * Duration in milliseconds of every movement step in the tutorial loops.
     */
    int durationAnimations=300;


	/**
	 * Loops a three-step demo while isVisible holds. First the hand moves to manodesti1. Then the
	 * hand and fresa move together by the hand-to-manodesti2 offset. Last, fresa drops toward
	 * fresadesti while shrinking to half size. The whole loop then repeats.
	 */
	private void startTutorial13(final RelativeLayout relTutorial,final ImageView mano,final ImageView manodesti1,final ImageView manodesti2,final ImageView fresa,final ImageView fresadesti){

        if (isVisible){
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

            // Zero-duration animators snap the hand and fresa back to no translation and full
            // scale, so each loop starts from the layout positions.
            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0).setDuration(0);

            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());

            ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(fresa, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(fresa, "translationY", 0).setDuration(0);

            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());


            ObjectAnimator scaleXhuevo = ObjectAnimator.ofFloat(fresa, "scaleX", 1.0f).setDuration(0);
            ObjectAnimator scaleYhuevo = ObjectAnimator.ofFloat(fresa, "scaleY", 1.0f).setDuration(0);


            scaleXhuevo.setInterpolator(new LinearInterpolator());
            scaleYhuevo.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo).with(scaleXhuevo).with(scaleYhuevo);

            animatorSetInicial.start();

            int viewCoordsOrigen[] = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);

            int viewCoords[] = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);

            // The offset is a screen-space difference used directly as a translation. Example:
            // hand at (100, 400) and manodesti1 at (300, 250) give finalXposition = 200 and
            // finalYPostition = -150.
            int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            int finalXposition = viewCoords[0] - viewCoordsOrigen[0];

            ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", 0, finalXposition).setDuration(durationAnimations);
            ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", 0, finalYPostition).setDuration(durationAnimations);

            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            // Hold for 500 ms before the hand moves. Every move lasts durationAnimations.
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {

                    // Every delayed step checks isVisible both before posting and again when it
                    // runs. Once the flag is cleared, the loop stops at the next step instead of
                    // animating a hidden overlay.
                    if(isVisible){
                        // A Handler built with no argument binds to the looper of the thread
                        // running this callback. The next step therefore runs on the same thread
                        // as the animation that just ended.
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if(isVisible){
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));

                                        int viewCoordsOrigen[] = new int[2];
                                        mano.getLocationOnScreen(viewCoordsOrigen);

                                        int viewCoords[] = new int[2];
                                        manodesti2.getLocationOnScreen(viewCoords);

                                        // This delta is measured from the hand's current screen
                                        // position to manodesti2. It is applied unchanged to
                                        // fresa's translation below, so fresa moves by the same
                                        // amount.
                                        int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                        int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];

                                        Log.v("Huevo", "finalXposition2= " + finalXposition2);
                                        Log.v("Huevo", "finalYPostition2= " + finalYPostition2);

                                        Log.v("Huevo", "finalXposition= " + finalXposition);
                                        Log.v("Huevo", "finalYPostition= " + finalYPostition);

                                        // The hand starts where the first move left it
                                        // (finalXposition, finalYPostition) and shifts by the same
                                        // delta as fresa, so the two travel together. Example:
                                        // first move (200, -150) and delta (50, 120) take the hand
                                        // from (200, -150) to (250, -30).
                                        ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + finalYPostition2).setDuration(durationAnimations);

                                        animH.setInterpolator(new LinearInterpolator());
                                        animV.setInterpolator(new LinearInterpolator());

                                        ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(fresa, "translationX", 0, finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(fresa, "translationY", 0, finalYPostition2).setDuration(durationAnimations);

                                        animHHuevo.setInterpolator(new LinearInterpolator());
                                        animVHuevo.setInterpolator(new LinearInterpolator());

                                        AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.setStartDelay(100);
                                        animatorSet.setInterpolator(new LinearInterpolator());
                                        animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);

                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            public void onAnimationEnd(Animator animation) {

                                                if(isVisible){
                                                    Handler handler2 = new Handler();
                                                    handler2.postDelayed(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                if(isVisible){
                                                                    int viewCoordsOrigen[] = new int[2];
                                                                    fresa.getLocationOnScreen(viewCoordsOrigen);

                                                                    int viewCoords[] = new int[2];
                                                                    fresadesti.getLocationOnScreen(viewCoords);

                                                                    // Only the vertical gap to fresadesti is used; the
                                                                    // horizontal gap is ignored.
                                                                    int finalYPostition3 = viewCoords[1] - viewCoordsOrigen[1];

                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

                                                                    // Only Y changes here, so fresa keeps the X
                                                                    // translation finalXposition2 from the previous
                                                                    // step. The new Y range starts from the previous end
                                                                    // value finalYPostition2 so there is no jump.
                                                                    ObjectAnimator animH = ObjectAnimator.ofFloat(fresa, "translationY", finalYPostition2, finalYPostition2+ finalYPostition3).setDuration(durationAnimations);

                                                                    animH.setInterpolator(new LinearInterpolator());

                                                                    // The shrink to half size runs together with the
                                                                    // drop. The zero-duration reset at the start of the
                                                                    // next loop restores the scale to 1.
                                                                    ObjectAnimator animHFresa = ObjectAnimator.ofFloat(fresa, "scaleX", 1.0f,  0.5f).setDuration(durationAnimations);
                                                                    ObjectAnimator animVFresa = ObjectAnimator.ofFloat(fresa, "scaleY", 1.0f,  0.5f).setDuration(durationAnimations);

                                                                    animHFresa.setInterpolator(new LinearInterpolator());
                                                                    animVFresa.setInterpolator(new LinearInterpolator());

                                                                    AnimatorSet animatorSet = new AnimatorSet();
                                                                    animatorSet.setInterpolator(new LinearInterpolator());
                                                                    animatorSet.play(animH).with(animHFresa).with(animVFresa);

                                                                    animatorSet.addListener(new AnimatorListenerAdapter() {
                                                                        public void onAnimationEnd(Animator animation) {

                                                                            if(isVisible){
                                                                                Handler handler2 = new Handler();
                                                                                handler2.postDelayed(new Runnable() {
                                                                                    public void run() {
                                                                                        try {
                                                                                            if(isVisible){
                                                                                                // The restart goes through a posted Runnable, so
                                                                                                // each loop begins on a fresh call stack and the
                                                                                                // stack does not grow. One full loop takes about
                                                                                                // 500+300+200+100+300+300+300+500 = 2500 ms.
                                                                                                startTutorial13(relTutorial, mano, manodesti1, manodesti2, fresa, fresadesti);
                                                                                            }
                                                                                        } catch (Exception e2) {
                                                                                            // Any exception in a step ends the tutorial instead
                                                                                            // of leaving the loop half-run.
                                                                                            finishTutorial(relTutorial);
                                                                                        }
                                                                                    }
                                                                                }, 500);
                                                                            }

                                                                        }
                                                                    });
                                                                    animatorSet.start();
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
                        }, 200);
                    }
                }
            });

            animatorSet.start();
        }
	}


    /**
     * Builds the tutorial overlay for this game, loads its images and attaches it to the app root.
     * The animation loop starts only after the first layout.
     */
    private void startTutorialJuego21() {

        LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial;
        // Inflated with attachToRoot false so the root's layout params apply without adding it
        // yet. It is added at the end, after all listeners are set.
        relTutorial = (RelativeLayout) inflater.inflate(R.layout.tutorial_isla2_juego1, p.getRelTotalApp(), false);

        OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));

        final ImageView fondo_tutorial = (ImageView) relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));

        final ImageView mano = (ImageView) relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));


        final ImageView manodesti1 = (ImageView) relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));


        final ImageView fondobtn1 = (ImageView) relTutorial.findViewById(R.id.image_start);
        // The button image is set only when the resource loads. Otherwise the image from the
        // layout is kept.
        if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
        }

        final ImageView piezasombra = (ImageView) relTutorial.findViewById(R.id.piezasombra);
        piezasombra.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_hueco.png", "isla2/juego1/"));

        final ImageView pieza = (ImageView) relTutorial.findViewById(R.id.pieza);
        pieza.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pieza.png", "isla2/juego1/"));

        final ImageView piezadesti = (ImageView) relTutorial.findViewById(R.id.piezadesti);
        piezadesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pieza.png", "isla2/juego1/"));

        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener () {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout () {
                // The chain is started from the first global layout, not directly, because
                // getLocationOnScreen only gives real positions once the overlay has been laid
                // out. isVisible doubles as the "already started" flag, so later layout passes
                // never start a second chain.
                if (!isVisible) {
                    isVisible=true;
                    relTutorial.setVisibility(View.VISIBLE);
                    startTutorial21(relTutorial,mano,manodesti1,pieza,piezadesti);

                    // removeOnGlobalLayoutListener exists only from API 16; older releases need
                    // the deprecated name. Removing the listener stops it running on every later
                    // layout pass.
                    if (Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        // Both the button and a tap anywhere on the overlay end the tutorial.
        RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });
        relTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishTutorial(relTutorial);

            }
        });
        // Adding the view triggers the layout pass that fires the listener above and starts the
        // loop.
        p.getRelTotalApp().addView(relTutorial);
    }

  /**
   * Same loop as startTutorial13 without the final drop step. The hand moves to manodesti1, then
   * the hand and pieza move together by pieza's offset to piezadesti. It then waits and repeats,
   * about 500+300+200+100+300+300+500 = 2200 ms per loop.
   */
  private void startTutorial21(final RelativeLayout relTutorial,final ImageView mano,final ImageView manodesti1,final ImageView pieza,final ImageView piezadesti){

        if (isVisible){
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

            ObjectAnimator animHInicial = ObjectAnimator.ofFloat(mano, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator.ofFloat(mano, "translationY", 0).setDuration(0);

            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());

            ObjectAnimator animHInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0).setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0).setDuration(0);

            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            // Resets the hand and pieza translations to zero before the new offsets are measured.
            // There is no scale reset because this loop never scales pieza.
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);

            animatorSetInicial.start();

            int viewCoordsOrigen[] = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);

            int viewCoords[] = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);

            int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            int finalXposition = viewCoords[0] - viewCoordsOrigen[0];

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

                    if(isVisible){
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if(isVisible){
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));

                                        int viewCoordsOrigen[] = new int[2];
                                        pieza.getLocationOnScreen(viewCoordsOrigen);

                                        int viewCoords[] = new int[2];
                                        piezadesti.getLocationOnScreen(viewCoords);

                                        // This delta is measured from pieza, not from the hand, so
                                        // pieza lands on piezadesti and the hand follows with the
                                        // same shift.
                                        int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                        int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];

                                        Log.v("Huevo", "finalXposition2= " + finalXposition2);
                                        Log.v("Huevo", "finalYPostition2= " + finalYPostition2);

                                        Log.v("Huevo", "finalXposition= " + finalXposition);
                                        Log.v("Huevo", "finalYPostition= " + finalYPostition);

                                        ObjectAnimator animH = ObjectAnimator.ofFloat(mano, "translationX", finalXposition, finalXposition + finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animV = ObjectAnimator.ofFloat(mano, "translationY", finalYPostition, finalYPostition + finalYPostition2).setDuration(durationAnimations);

                                        animH.setInterpolator(new LinearInterpolator());
                                        animV.setInterpolator(new LinearInterpolator());

                                        ObjectAnimator animHHuevo = ObjectAnimator.ofFloat(pieza, "translationX", 0, finalXposition2).setDuration(durationAnimations);
                                        ObjectAnimator animVHuevo = ObjectAnimator.ofFloat(pieza, "translationY", 0, finalYPostition2).setDuration(durationAnimations);

                                        animHHuevo.setInterpolator(new LinearInterpolator());
                                        animVHuevo.setInterpolator(new LinearInterpolator());

                                        AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.setStartDelay(100);
                                        animatorSet.setInterpolator(new LinearInterpolator());
                                        animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);

                                        animatorSet.addListener(new AnimatorListenerAdapter() {
                                            public void onAnimationEnd(Animator animation) {

                                                if(isVisible){
                                                    Handler handler2 = new Handler();
                                                    handler2.postDelayed(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                if(isVisible){
                                                                    // The hand image returns to tutorial_mano1 300 ms
                                                                    // before the restart, so it shows the open hand
                                                                    // while paused.
                                                                    mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));

                                                                    Handler handler2 = new Handler();
                                                                    handler2.postDelayed(new Runnable() {
                                                                        public void run() {
                                                                            try {
                                                                                if(isVisible){
                                                                                    // Restarted through the Handler so the call stack
                                                                                    // does not grow. Skipped once isVisible is false.
                                                                                    startTutorial21(relTutorial, mano, manodesti1, pieza, piezadesti);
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
                        }, 200);
                    }
                }
            });

            animatorSet.start();
        }
    }




}

package com.garleno.menus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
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
import com.plattysoft.leonids.ParticleSystem;

public class ControllerTutoriales {

    MainActivity p;
    /**
     * Both values are in milliseconds. timeClick is how long the pressed hand image stays before
     * it is released.
     */
    int timeClick = 300;
    int durationAnimations = 300;
    /**
     * Gate for every step of the loops. The layout listener sets it to true once, and
     * finishTutorial sets it to false. Each delayed callback checks it again, so pending steps
     * stop running once the tutorial has been closed.
     */
    private boolean isVisible = false;

    /**
     * One loop of the tap demonstration. After 500 ms the hand slides onto manodesti1 over
     * durationAnimations. It then switches to the pressed image and bursts particles at emitter.
     * After timeClick it switches back, and 1500 ms later the loop starts again. It runs only
     * while isVisible is true.
     */
    private void startTutorial52(final RelativeLayout relTutorial,
            final ImageView mano, final ImageView manodesti1, final View emitter,
            final Bitmap particulaOk, final FrameLayout back) {
        if (isVisible) {
            mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
            // Zero-length reset of the hand's translation to 0, so every loop starts from the same
            // resting point. The offsets below are measured from mano's screen position, which
            // includes its translation.
            ObjectAnimator animHInicial = ObjectAnimator
                    .ofFloat(mano, "translationX", 0)
                    .setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator
                    .ofFloat(mano, "translationY", 0)
                    .setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSetInicial = new AnimatorSet();

            animatorSetInicial.setInterpolator(new LinearInterpolator());
            animatorSetInicial.play(animHInicial).with(animVInicial);

            animatorSetInicial.start();
            final int[] viewCoordsOrigen = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);

            final int[] viewCoords = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);
            // The offset is manodesti1's screen position minus mano's screen position. For
            // example, mano at (100, 400) and manodesti1 at (300, 250) give X = 200 and Y = -150.
            // Animating the translation from 0 to this offset puts the hand over manodesti1.
            final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];

            ObjectAnimator animH = ObjectAnimator
                    .ofFloat(mano, "translationX", 0, finalXposition)
                    .setDuration(durationAnimations);
            ObjectAnimator animV = ObjectAnimator
                    .ofFloat(mano, "translationY", 0, finalYPostition)
                    .setDuration(durationAnimations);
            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked again because the tutorial may have been closed while the hand was
                    // moving.
                    if (isVisible) {

                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                        
                        // Any failure building or firing the particles is swallowed, so the loop
                        // carries on without the burst. The library arguments are: up to 100
                        // particles, each living 500 ms, drawn in background_tutorial. oneShot
                        // emits 100 of them at once.
                        try {
                            ParticleSystem ps = new ParticleSystem(p, 100, particulaOk,
                                    500, R.id.background_tutorial);
                            ps.setScaleRange(0.9f, 1.1f);
                            ps.setSpeedRange(0.08f, 0.12f);
                            ps.setFadeOut(100, new AccelerateInterpolator());
                            ps.oneShot(emitter, 100);
                        } catch (Exception e) {
                        }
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
                                                        // The loop repeats through Handler posts rather than
                                                        // direct recursion. Each call returns before the
                                                        // next is scheduled, so the call stack does not
                                                        // grow.
                                                        startTutorial52(relTutorial, mano,
                                                                manodesti1, emitter, particulaOk,
                                                                back);
                                                    }
                                                } catch (Exception e) {
                                                    // If restarting the loop throws, the tutorial is
                                                    // closed instead of being left frozen.
                                                    finishTutorial(relTutorial);
                                                }
                                            }
                                        }, 1500);
                                    }
                                } catch (Exception e) {
                                }

                            }
                        }, timeClick);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /*****************
     * Tutorial Juego 53
     *****************/
    private void startTutorialJuego53() {
        LayoutInflater inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout relTutorial = (RelativeLayout) inflater.inflate(
                R.layout.tutorial_isla5_juego3, p.getRelTotalApp(), false);
        
        OutlineTextView text_start = (OutlineTextView) relTutorial.findViewById(R.id.text_start);
        text_start.setTypeface(p.getUtils().getTipoCN());
        text_start.setText(p.getString(R.string.dinoadventures_splash_ok));
       
        ImageView fondo_tutorial = (ImageView)relTutorial.findViewById(R.id.fondo_tutorial);
        fondo_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_popup.png", "general/"));
        
        final ImageView mano = (ImageView)relTutorial.findViewById(R.id.mano);
        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
        
        final ImageView manodesti1 = (ImageView)relTutorial.findViewById(R.id.manodesti1);
        manodesti1.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
        
        ImageView fondobtn1 = (ImageView)relTutorial.findViewById(R.id.image_start);
        // The button image is replaced only when the resource loads. Otherwise the layout's own
        // image stays.
        if (AppUtils.loadResourceFromObb("login_btn.png", "general/") != null) {
            fondobtn1.setImageBitmap( AppUtils.loadResourceFromObb("login_btn.png", "general/") );
        }
       
        final ImageView piezasombra = (ImageView)relTutorial.findViewById(R.id.piezasombra);
        piezasombra.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_jeep.png", "isla5/juego3/"));
        
        final ImageView pieza = (ImageView)relTutorial.findViewById(R.id.pieza);
        pieza.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_letra.png", "isla5/juego3/"));
        
        final ImageView piezadesti = (ImageView)relTutorial.findViewById(R.id.piezadesti);
        piezadesti.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_letra.png", "isla5/juego3/"));
       
        ViewTreeObserver vto = relTutorial.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout fires on every layout pass. This guard and the removal below make
                // sure the animation is started only once.
                if (isVisible == false) {
                    isVisible = true;
                    relTutorial.setVisibility(View.VISIBLE);
                    startTutorial53(relTutorial,mano, manodesti1,pieza,piezadesti);

                    // removeOnGlobalLayoutListener exists only from API 16. Older versions need
                    // the deprecated name.
                    if (Build.VERSION.SDK_INT < 16) {
                        relTutorial.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relTutorial.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

            }
        });
        final RelativeLayout btn_start = (RelativeLayout) relTutorial.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });
        // A tap anywhere on the overlay closes the tutorial, the same as the start button.
        relTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTutorial(relTutorial);
            }
        });
        // Adding the view triggers the first layout, which fires the listener above and starts the
        // animation. The layout was inflated with attachToRoot set to false so that it is attached
        // only here.
        p.getRelTotalApp().addView(relTutorial);

    }

    /**
     * One loop of the drag demonstration. The hand moves onto manodesti1 and grabs the piece. Hand
     * and piece then travel together to piezadesti, the piece is hidden, and the loop repeats.
     * Every step stops once isVisible is false.
     */
    private void startTutorial53(final RelativeLayout relTutorial,
            final ImageView mano, final ImageView manodesti1,final ImageView pieza, final ImageView piezadesti) {
        if (isVisible) {
        	mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
        	// The piece is hidden at the end of each loop, so it is shown again here.
        	pieza.setVisibility(View.VISIBLE);
            ObjectAnimator animHInicial = ObjectAnimator
                    .ofFloat(mano, "translationX", 0)
                    .setDuration(0);
            ObjectAnimator animVInicial = ObjectAnimator
                    .ofFloat(mano, "translationY", 0)
                    .setDuration(0);
            animHInicial.setInterpolator(new LinearInterpolator());
            animVInicial.setInterpolator(new LinearInterpolator());
            
            ObjectAnimator animHInicialhuevo = ObjectAnimator
                    .ofFloat(pieza, "translationX", 0)
                    .setDuration(0);
            ObjectAnimator animVInicialhuevo = ObjectAnimator
                    .ofFloat(pieza, "translationY", 0)
                    .setDuration(0);
            animHInicialhuevo.setInterpolator(new LinearInterpolator());
            animVInicialhuevo.setInterpolator(new LinearInterpolator());
            
            AnimatorSet animatorSetInicial = new AnimatorSet();
            animatorSetInicial.setInterpolator(new LinearInterpolator());
            // Puts both the hand and the piece back to translation 0 before measuring.
            animatorSetInicial.play(animHInicial).with(animVInicial).with(animHInicialhuevo).with(animVInicialhuevo);

            animatorSetInicial.start();
            final int[] viewCoordsOrigen = new int[2];
            mano.getLocationOnScreen(viewCoordsOrigen);

            final int[] viewCoords = new int[2];
            manodesti1.getLocationOnScreen(viewCoords);
            final int finalYPostition = viewCoords[1] - viewCoordsOrigen[1];
            final int finalXposition = viewCoords[0] - viewCoordsOrigen[0];

            ObjectAnimator animH = ObjectAnimator
                    .ofFloat(mano, "translationX", 0, finalXposition)
                    .setDuration(durationAnimations);
            ObjectAnimator animV = ObjectAnimator
                    .ofFloat(mano, "translationY", 0, finalYPostition)
                    .setDuration(durationAnimations);
            animH.setInterpolator(new LinearInterpolator());
            animV.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animV);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isVisible) {
                        // Pause of 100 ms on arrival, after which the hand closes (mano2) and the
                        // drag begins.
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if (isVisible) {
                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano2.png", "general/"));
                                        // Measured after the reset, so this is the full offset
                                        // from the piece's resting place to piezadesti.
                                        final int[] viewCoordsOrigen = new int[2];
                                             pieza.getLocationOnScreen(viewCoordsOrigen);

                                            final int[] viewCoords = new int[2];
                                            piezadesti.getLocationOnScreen(viewCoords);
                                            final int finalYPostition2 = viewCoords[1] - viewCoordsOrigen[1];
                                            final int finalXposition2 = viewCoords[0] - viewCoordsOrigen[0];
                                            Log.v("Huevo", "finalXposition2= "+finalXposition2);
                                            Log.v("Huevo", "finalYPostition2= "+finalYPostition2);
                                            Log.v("Huevo", "finalXposition= "+finalXposition);
                                            Log.v("Huevo", "finalYPostition= "+finalYPostition);
                                            // The hand starts where the first move left it and
                                            // moves by the same offset as the piece, so both
                                            // travel as one. For example, finalXposition = 200 and
                                            // finalXposition2 = -50 move the hand from 200 to 150
                                            // while the piece moves from 0 to -50.
                                            ObjectAnimator animH = ObjectAnimator
                                                    .ofFloat(mano, "translationX", finalXposition,finalXposition+finalXposition2)
                                                    .setDuration(durationAnimations);
                                            ObjectAnimator animV = ObjectAnimator
                                                    .ofFloat(mano, "translationY", finalYPostition,finalYPostition+finalYPostition2)
                                                    .setDuration(durationAnimations);
                                            animH.setInterpolator(new LinearInterpolator());
                                            animV.setInterpolator(new LinearInterpolator());
                                            
                                            ObjectAnimator animHHuevo = ObjectAnimator
                                                    .ofFloat(pieza, "translationX", 0, finalXposition2)
                                                    .setDuration(durationAnimations);
                                            ObjectAnimator animVHuevo = ObjectAnimator
                                                    .ofFloat(pieza, "translationY", 0,finalYPostition2)
                                                    .setDuration(durationAnimations);
                                            animHHuevo.setInterpolator(new LinearInterpolator());
                                            animVHuevo.setInterpolator(new LinearInterpolator());
                                            
                                            
                                            AnimatorSet animatorSet = new AnimatorSet();
                                            animatorSet.setStartDelay(100);
                                            animatorSet.setInterpolator(new LinearInterpolator());
                                            animatorSet.play(animH).with(animV).with(animHHuevo).with(animVHuevo);
                                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    if (isVisible) {
                                                        Handler handler2 = new Handler();
                                                        // 300 ms after the drop, the hand opens and the
                                                        // piece is hidden. 500 ms later the loop restarts
                                                        // from the reset.
                                                        handler2.postDelayed(new Runnable() {
                                                            public void run() {
                                                                try {
                                                                    if (isVisible) {
                                                                        mano.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_mano1.png", "general/"));
                                                                        pieza.setVisibility(View.INVISIBLE);
                                                                        Handler handler2 = new Handler();
                                                                        handler2.postDelayed(new Runnable() {
                                                                            public void run() {
                                                                                try {
                                                                                    if (isVisible) {
                                                                                    	startTutorial53(relTutorial, mano,manodesti1,pieza,piezadesti);
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    finishTutorial(relTutorial);
                                                                                }
                                                                            }
                                                                        }, 500);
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
                                } catch (Exception e) {
                                    // Any exception during the drag step closes the tutorial.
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
     * **************** LISTENER DE FIN TUTORIAL *
     * *******************
     */

    public interface onEndTutorial {

        void onTutorialEnd();

    }

    /**
     * When null, finishTutorial skips the callback.
     */
    private onEndTutorial mTutorialListener;

    /**
     * Sets isVisible to false before tearing anything down, so any pending animation end or
     * Handler callback sees it and does nothing. It can be reached from both click listeners and
     * from the exception paths. Each call repeats the cleanup and notifies the listener again.
     */
    private void finishTutorial(RelativeLayout relTutorial) {
        isVisible = false;
        p.getRelTotalApp().removeView(relTutorial);
        if (relTutorial != null) {
            AppUtils.unbindDrawables(relTutorial);
        }
        p.cleanup();
        if (mTutorialListener != null) {
            mTutorialListener.onTutorialEnd();
        }
    }
}

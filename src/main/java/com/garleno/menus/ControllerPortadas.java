/*
 * Plays a short animated intro for a chosen island and game inside a layout that the caller
 * supplies. startPortada records the layout and the activity, clears the cancel flag and
 * dispatches to one of fifteen per-combination methods, one for each game 1 to 3 of islands 1 to
 * 5. Each of these finds child views in that layout by id, loads their bitmaps through
 * AppUtils.loadResourceFromObb, and then animates them with nineoldandroids ObjectAnimator or
 * AnimatorSet, or swaps frames through chains of Handler.postDelayed callbacks. The cancelPortada
 * flag is the state they share: delayed callbacks and animation listeners read it before each
 * further step, and finishPortada sets it. startPortada must run first because every other method
 * reads relPortada, and some read p.
 */
package com.garleno.menus;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Keeps the state of one intro at a time. Each startPortada call overwrites the layout, activity,
 * ids and view fields, so callbacks still pending from an earlier intro share the same cancel flag
 * as the new one.
 */
public class ControllerPortadas {

    /**
     * First image of the smoke pair. It is assigned only in startPortadaJuego13 and cross-faded
     * against humo2 by startAnimationHumo.
     */
    ImageView humo1;
    /**
     * Second smoke image. It is forced to alpha 0 before the loop starts, so the first cross-fade
     * brings it in from invisible.
     */
    ImageView humo2;
    /**
     * First image of the glow pair. It is assigned only in startPortadaJuego32 and cross-faded
     * against brillo2 by startAnimationBrillo.
     */
    ImageView brillo1;
    /**
     * Second glow image. Like humo2, it starts hidden before its loop begins.
     */
    ImageView brillo2;
    /**
     * Layout searched with findViewById by every per-game method. It must contain the ids that
     * method looks up, or findViewById returns null and the next call on that view throws.
     */
    RelativeLayout relPortada;
    /**
     * Activity taken from the Context passed to startPortada. MediaPlayer.create uses it as the
     * context for the raw sound resources.
     */
    MainActivity p;

    /**
     * Last requested island and game. Both stay -1 until startPortada runs, and they are written
     * on every call, even when the pair matches no case.
     */
    int islaActual = -1;
    int juegoActual = -1;

    /**
     * While false, delayed steps and loop listeners keep changing images, starting sounds and
     * scheduling the next step. Once finishPortada sets it true they stop at their next check.
     * Animators that are already running, such as the rotations and fades started directly, are
     * not touched by this flag and run for their set duration.
     */
    private boolean cancelPortada = false;

    /**
     * Both players start as plain new instances. startPortadaJuego11 and startPortadaJuego21
     * replace them with players from MediaPlayer.create.
     */
    MediaPlayer mpArana = new MediaPlayer();
    MediaPlayer mpTruenos = new MediaPlayer();

    /**
     * Dispatches on island first, then on game. Example: isla 3 and juego 2 reach
     * startPortadaJuego32. A pair outside 1..5 and 1..3 matches no case, so only the fields are
     * updated and nothing is shown. Island 4 reaches methods with empty bodies, which also show
     * nothing.
     */
    public void startPortada(Context c, int isla, int juego, RelativeLayout relLayout) {
        // The flag is cleared before anything is scheduled. Otherwise, an intro started after an
        // earlier finishPortada would have every guarded step suppressed at once.
        cancelPortada = false;
        islaActual = isla;
        juegoActual = juego;
        relPortada = relLayout;
        // The cast throws ClassCastException unless the Context really is a MainActivity, so this
        // must be called with the activity and not, for example, an application context.
        p = (MainActivity) c;
        switch (isla) {
            case 1:
                switch (juego) {
                    case 1:
                        startPortadaJuego11();
                        break;
                    case 2:
                        startPortadaJuego12();
                        break;
                    case 3:
                        startPortadaJuego13();
                        break;
                }
                break;
            case 2:
                switch (juego) {
                    case 1:
                        startPortadaJuego21();
                        break;
                    case 2:
                        startPortadaJuego22();
                        break;
                    case 3:
                        startPortadaJuego23();
                        break;
                }
                break;
            case 3:
                switch (juego) {
                    case 1:
                        startPortadaJuego31();
                        break;
                    case 2:
                        startPortadaJuego32();
                        break;
                    case 3:
                        startPortadaJuego33();
                        break;
                }
                break;
            case 4:
                switch (juego) {
                    case 1:
                        startPortadaJuego41();
                        break;
                    case 2:
                        startPortadaJuego42();
                        break;
                    case 3:
                        startPortadaJuego43();
                        break;
                }
                break;
            case 5:
                switch (juego) {
                    case 1:
                        startPortadaJuego51();
                        break;
                    case 2:
                        startPortadaJuego52();
                        break;
                    case 3:
                        startPortadaJuego53();
                        break;
                }
                break;
        }
    }

    /**
     * Spider intro. The spider drops in from above the screen over one second. When the drop ends
     * it shows the second frame for 500 ms and then returns to the first, and a flying-insects
     * sound is set up alongside.
     */
    private void startPortadaJuego11() {
        final ImageView arana = (ImageView) relPortada.findViewById(R.id.arana);
        arana.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_portada_arana1.png", "isla1/juego1/"));


        // The drop starts one full screen height above the view's layout position. Example: with
        // AppUtils.screenHeight at 1280 it begins at translationY -1280 px and slows into 0 over
        // 1000 ms.
        ObjectAnimator animV = ObjectAnimator.ofFloat(arana, "translationY", -AppUtils.screenHeight, 0).setDuration(1000);
        animV.setInterpolator(new DecelerateInterpolator());

        // The set is given the same DecelerateInterpolator as its single child, so the easing is
        // decelerating whichever of the two applies.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animV);
        animatorSet.start();

        // The end callback produces the frame change: frame 2 immediately, then frame 1 after a
        // 500 ms delay. Both swaps are guarded by the cancel flag.
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Any exception from loading the bitmap or posting the delayed step is swallowed,
                // so a missing asset only leaves the spider on its current frame.
                try {
                    if (!cancelPortada) {
                        arana.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_portada_arana2.png", "isla1/juego1/"));
                    }
                    // new Handler() binds to the looper of the thread running this callback, so
                    // the restore step is posted back to the same thread that delivers the
                    // animation events.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // The flag is checked again because finishPortada may be called during
                            // the 500 ms gap after the second frame was shown.
                            if (!cancelPortada) {
                                arana.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego1_portada_arana1.png", "isla1/juego1/"));
                            }
                        }

                    }, 500);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationStart(Animator arg0) {
                // The view is also made visible here when the animator reports that it has
                // started.
                arana.setVisibility(View.VISIBLE);
            }
        });


        // The spider's sound player. Playback is started only from the prepared callback, and only
        // while the intro has not been cancelled.
        mpArana = MediaPlayer.create(p, R.raw.sfx_bichos_volando);
        mpArana.setVolume(1, 1);
        mpArana.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!cancelPortada)
                    mpArana.start();
            }
        });


        // Visibility is set directly as well, so the spider does not depend on the start callback
        // to appear.
        arana.setVisibility(View.VISIBLE);
    }

    /**
     * Sways the background by rotation through 0, -2, 0, 2, 0 degrees. The four equal segments
     * take 1250 ms each under the linear interpolator. With 3 repeats the sway runs 4 times, 20 s
     * in all, and it ends at 0 degrees.
     */
    private void startPortadaJuego12() {
        final ImageView portada = (ImageView) relPortada.findViewById(R.id.fondoportada);

        ObjectAnimator rotateFondo = ObjectAnimator.ofFloat(portada, "rotation", 0, -2, 0, 2, 0).setDuration(5000);
        rotateFondo.setInterpolator(new LinearInterpolator());
        rotateFondo.setRepeatCount(3);
        rotateFondo.start();

    }

    /**
     * Smoke intro. It loads both smoke images, hides the second, and starts the endless cross-fade
     * at state 0, in which humo1 fades out while humo2 fades in.
     */
    private void startPortadaJuego13() {
        humo1 = (ImageView) relPortada.findViewById(R.id.humo1portada);
        humo1.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_portada_humo1.png", "isla1/juego3/"));
        humo2 = (ImageView) relPortada.findViewById(R.id.humo2portada);
        humo2.setImageBitmap(AppUtils.loadResourceFromObb("isla1_juego3_portada_humo2.png", "isla1/juego3/"));

        // The order matters: humo2 is hidden first, so while the first fade-in waits out its 500
        // ms start delay the second image is not drawn on top of humo1.
        setAlphaHumo2();
        startAnimationHumo(0);
    }

    /**
     * A zero-duration animator from 1.0 to 0.0 leaves humo2 fully transparent almost at once.
     */
    private void setAlphaHumo2() {
        ObjectAnimator alphaDown = ObjectAnimator.ofFloat(humo2, "Alpha", 1.0f, 0.0f).setDuration(0);
        alphaDown.start();
    }

    /**
     * One half-cycle of the smoke loop. State 0 fades humo1 out and humo2 in, and state 1 does the
     * reverse. Each end callback starts the other state, so the loop runs until the cancel flag is
     * seen. Any state other than 0 or 1 leaves both animators null, and the NullPointerException
     * that follows is swallowed by the catch, so nothing runs.
     */
    private void startAnimationHumo(final int state) {
        try {
            if (!cancelPortada) {
                ObjectAnimator alphaUp = null;
                ObjectAnimator alphaDown = null;
                switch (state) {
                    case 0:
                        alphaDown = ObjectAnimator.ofFloat(humo1, "Alpha", 1.0f, 0.0f).setDuration(1000);
                        alphaUp = ObjectAnimator.ofFloat(humo2, "Alpha", 0.0f, 1.0f).setDuration(1000);
                        break;
                    case 1:
                        alphaDown = ObjectAnimator.ofFloat(humo2, "Alpha", 1.0f, 0.0f).setDuration(1000);
                        alphaUp = ObjectAnimator.ofFloat(humo1, "Alpha", 0.0f, 1.0f).setDuration(1000);
                        break;
                }
                alphaUp.setInterpolator(new LinearInterpolator());
                alphaDown.setInterpolator(new LinearInterpolator());
                // The fade-out runs from 0 to 1000 ms and the fade-in from 500 to 1500 ms. The two
                // images overlap for 500 ms, one half-cycle lasts 1.5 s, and a full
                // humo1-to-humo2-and-back cycle takes 3 s.
                alphaUp.setStartDelay(500);
                AnimatorSet animSet = new AnimatorSet();
                // with() starts both animators together. Since the fade-in is delayed, the set
                // ends when the fade-in finishes at 1500 ms.
                animSet.play(alphaUp).with(alphaDown);
                animSet.start();
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator Animation) {
                        // This check is the only way the loop stops. After finishPortada the
                        // current half-cycle completes, but no next one is started.
                        if (!cancelPortada) {
                            switch (state) {
                                case 0:
                                    startAnimationHumo(1);
                                    break;
                                case 1:
                                    startAnimationHumo(0);
                                    break;
                            }
                        }
                    }

                    // Nothing needs doing when a half-cycle starts.
                    @Override
                    public void onAnimationStart(Animator Animation) {

                    }
                });
            }
        } catch (Exception e) {

        }


    }

    /**
     * Background frame swap with thunder. Through nested delayed steps it shows portada2 at 1000
     * ms and starts the thunder sound, then shows portada at 1500 ms, portada2 at 2000 ms and
     * portada again at 2500 ms. Each step checks the cancel flag before acting and before
     * scheduling the next.
     */
    private void startPortadaJuego21() {
        final ImageView portada = (ImageView) relPortada.findViewById(R.id.fondoportada);

        // The first step waits 1000 ms, so the layout's own background stays visible for the first
        // second.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!cancelPortada) {
                        portada.setImageBitmap(AppUtils.loadResourceFromObb("portada2.jpg", "isla2/juego1/"));

                        // A new player from MediaPlayer.create replaces the one held in mpTruenos.
                        // The thunder sound is started only from its prepared callback, and only
                        // while not cancelled.
                        mpTruenos = MediaPlayer.create(p, R.raw.sfx_truenos_3);
                        mpTruenos.setVolume(1, 1);
                        mpTruenos.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                if (!cancelPortada)
                                    mpTruenos.start();
                            }
                        });

                        // If the intro is cancelled between loading the image and this point, the
                        // rest of the swap chain is never scheduled.
                        if (!cancelPortada) {
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        if (!cancelPortada) {
                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada.jpg", "isla2/juego1/"));

                                            Handler h = new Handler();
                                            h.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        if (!cancelPortada) {
                                                            // This third step switches back to portada2. The
                                                            // next one, 500 ms later, restores portada, so the
                                                            // chain ends on portada.
                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada2.jpg", "isla2/juego1/"));
                                                            Handler h = new Handler();
                                                            h.postDelayed(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        if (!cancelPortada) {
                                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada.jpg", "isla2/juego1/"));
                                                                        }
                                                                    } catch (Exception e) {

                                                                    }
                                                                }

                                                            }, 500);
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }

                                            }, 500);
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                            }, 500);
                        }
                    }
                } catch (Exception e) {

                }
            }

        }, 1000);
    }

    /**
     * Pulses the light image through alpha 1, 0, 1 over 2000 ms, so it is fully invisible at 1000
     * ms. With 3 repeats it pulses 4 times, 8 s in all, and it ends fully visible.
     */
    private void startPortadaJuego22() {
        ImageView luz = (ImageView) relPortada.findViewById(R.id.luz);
        luz.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego2_portada_luz.png", "isla2/juego2/"));

        ObjectAnimator animV = ObjectAnimator.ofFloat(luz, "Alpha", 1.0f, 0.0f, 1.0f).setDuration(2000);
        animV.setInterpolator(new LinearInterpolator());
        animV.setRepeatCount(3);
        animV.start();
    }

    /**
     * Shakes the rhino by rotation through 0, -20, 10, -10, 5, 0 degrees. Each swing is smaller
     * than the one before it, and the five segments take 400 ms each over the single 2000 ms run.
     */
    private void startPortadaJuego23() {
        ImageView rino = (ImageView) relPortada.findViewById(R.id.rino);
        rino.setImageBitmap(AppUtils.loadResourceFromObb("isla2_juego3_portada_rino.png", "isla2/juego3/"));

        ObjectAnimator rotateFondo = ObjectAnimator.ofFloat(rino, "rotation", 0, -20, 10, -10, 5, 0).setDuration(2000);
        rotateFondo.setInterpolator(new LinearInterpolator());
        rotateFondo.start();

    }

    /**
     * Drifts two cloud images to the left, each by the same distance but over a different
     * duration. The distance and the durations depend on the screen flags in AppUtils.
     */
    private void startPortadaJuego31() {
        ImageView nube1 = (ImageView) relPortada.findViewById(R.id.nube1);
        ImageView nube2 = (ImageView) relPortada.findViewById(R.id.nube2);

        nube1.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_portada_nube1.png", "isla3/juego1/"));
        nube2.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego1_portada_nube2.png", "isla3/juego1/"));

        // Defaults used whenever no branch below matches: -300 px, with 10 s for nube1 and 7 s for
        // nube2. That gives drift speeds of 30 px/s and about 43 px/s.
        int translate = -300;
        int time1 = 10000;
        int time2 = 7000;

        // On phones the flags are tested in the order hdpi, mdpi, xhdpi, and the first one that is
        // true wins. Example: an hdpi phone gets -500 px over 25 s and 20 s, so 20 px/s and 25
        // px/s.
        if (!AppUtils.isTablet) {

            if (AppUtils.isHdpi) {
                translate = -500;
                time1 = 25000;
                time2 = 20000;
            } else if (AppUtils.isMdpi) {
                translate = -200;
                time1 = 25000;
                time2 = 20000;
            } else if (AppUtils.isXhdpi) {
                translate = -300;
                time1 = 15000;
                time2 = 10000;
            }
        } else {
            // On tablets only mdpi changes the values, and large and other tablets differ only in
            // nube2's time, 20 s against 15 s. A tablet that is not mdpi keeps the defaults.
            if (AppUtils.isLargeScreen) {
                if (AppUtils.isMdpi) {
                    translate = -500;
                    time1 = 25000;
                    time2 = 20000;
                }
            } else {
                if (AppUtils.isMdpi) {
                    translate = -500;
                    time1 = 25000;
                    time2 = 15000;
                }
            }
        }

        // translationX goes from 0 to a negative value, so each cloud moves left by |translate| px
        // and stays there when its single run ends.
        ObjectAnimator animH1 = ObjectAnimator.ofFloat(nube1, "translationX", 0, translate).setDuration(time1);
        animH1.setInterpolator(new LinearInterpolator());
        animH1.start();

        // Same distance as nube1 but a shorter time, so nube2 finishes first and appears to move
        // faster.
        ObjectAnimator animH2 = ObjectAnimator.ofFloat(nube2, "translationX", 0, translate).setDuration(time2);
        animH2.setInterpolator(new LinearInterpolator());
        animH2.start();
    }

    /**
     * Glow intro. It loads both glow images, hides brillo2, and starts the endless cross-fade at
     * state 0, in the same way as the smoke intro.
     */
    private void startPortadaJuego32() {
        brillo1 = (ImageView) relPortada.findViewById(R.id.brillo1);
        brillo1.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego2_portada_brillo1.png", "isla3/juego2/"));
        brillo2 = (ImageView) relPortada.findViewById(R.id.brillo2);
        brillo2.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego2_portada_brillo2.png", "isla3/juego2/"));

        // brillo2 is hidden before the loop so it does not show during the first fade-in's 500 ms
        // start delay.
        setAlphaBrillo2();
        startAnimationBrillo(0);
    }

    /**
     * A zero-duration fade makes brillo2 transparent before the first half-cycle.
     */
    private void setAlphaBrillo2() {
        ObjectAnimator alphaDown = ObjectAnimator.ofFloat(brillo2, "Alpha", 1.0f, 0.0f).setDuration(0);
        alphaDown.start();
    }

    /**
     * One half-cycle of the glow loop, with the same timing as the smoke loop. The fade-out runs
     * from 0 to 1000 ms and the fade-in from 500 to 1500 ms, and each end callback starts the
     * opposite state. A state other than 0 or 1 leaves the animators null, and the exception is
     * swallowed, so nothing runs.
     */
    private void startAnimationBrillo(final int state) {
        try {
            if (!cancelPortada) {
                ObjectAnimator alphaUp = null;
                ObjectAnimator alphaDown = null;
                switch (state) {
                    case 0:
                        alphaDown = ObjectAnimator.ofFloat(brillo1, "Alpha", 1.0f, 0.0f).setDuration(1000);
                        alphaUp = ObjectAnimator.ofFloat(brillo2, "Alpha", 0.0f, 1.0f).setDuration(1000);
                        break;
                    case 1:
                        alphaDown = ObjectAnimator.ofFloat(brillo2, "Alpha", 1.0f, 0.0f).setDuration(1000);
                        alphaUp = ObjectAnimator.ofFloat(brillo1, "Alpha", 0.0f, 1.0f).setDuration(1000);
                        break;
                }
                alphaUp.setInterpolator(new LinearInterpolator());
                alphaDown.setInterpolator(new LinearInterpolator());
                alphaUp.setStartDelay(500);
                AnimatorSet animSet = new AnimatorSet();
                animSet.play(alphaUp).with(alphaDown);
                animSet.start();
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator Animation) {
                        // Once cancelled, the current half-cycle finishes but no further one is
                        // started, so the loop stops within 1.5 s.
                        if (!cancelPortada) {
                            switch (state) {
                                case 0:
                                    startAnimationBrillo(1);
                                    break;
                                case 1:
                                    startAnimationBrillo(0);
                                    break;
                            }
                        }
                    }

                    // Nothing needs doing when a half-cycle starts.
                    @Override
                    public void onAnimationStart(Animator Animation) {

                    }
                });
            }
        } catch (Exception e) {

        }

    }

    /**
     * Rocks the boat image by rotation through 0, -3, 0, 2, 0, -3, 0, 2 degrees. The seven linear
     * segments take about 714 ms each of the 5000 ms run. With 2 repeats the run plays 3 times, 15
     * s in all. The last keyframe is 2, so the image is left tilted 2 degrees at the end.
     */
    private void startPortadaJuego33() {
        ImageView barca = (ImageView) relPortada.findViewById(R.id.barca);
        barca.setImageBitmap(AppUtils.loadResourceFromObb("isla3_juego3_portada_dinio.png", "isla3/juego3/"));

        ObjectAnimator rotateFondo = ObjectAnimator.ofFloat(barca, "rotation", 0, -3, 0, 2, 0, -3, 0, 2).setDuration(5000);
        rotateFondo.setInterpolator(new LinearInterpolator());
        rotateFondo.setRepeatCount(2);
        rotateFondo.start();

    }

    /**
     * All three island-4 intros have empty bodies, so choosing island 4 only records the fields
     * and shows no animation.
     */
    private void startPortadaJuego41() {
    }

    private void startPortadaJuego42() {

    }

    private void startPortadaJuego43() {

    }

    /**
     * Bobs the dino image vertically through 0, -30, 0, 30, 0, -30, 0 px. The six linear segments
     * take about 1667 ms each of the 10 s run. With 2 repeats it plays 3 times, 30 s in all, and
     * ends back at 0.
     */
    private void startPortadaJuego51() {
        ImageView dino = (ImageView) relPortada.findViewById(R.id.dino);
        dino.setImageBitmap(AppUtils.loadResourceFromObb("portada_dino.png", "isla5/juego1/"));

        ObjectAnimator rotateFondo = ObjectAnimator.ofFloat(dino, "translationY", 0, -30, 0, 30, 0, -30, 0).setDuration(10000);
        rotateFondo.setInterpolator(new LinearInterpolator());
        rotateFondo.setRepeatCount(2);
        rotateFondo.start();

    }

    /**
     * Swaps the background between portada_fondo2 and portada_fondo1 through nested delayed steps,
     * with gaps alternating 500 and 300 ms. The images change at 500, 800, 1300, 1600, 2100 and
     * 2400 ms, so the sequence is three flashes of fondo2 that ends on fondo1.
     */
    private void startPortadaJuego52() {

        final ImageView portada = (ImageView) relPortada.findViewById(R.id.fondoportada);

        if (!cancelPortada) {
            Handler h1 = new Handler();
            // Every nested step wraps its work in try/catch and checks the cancel flag. A failed
            // bitmap load or a cancel stops the chain at that step, and no later step is
            // scheduled.
            h1.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (!cancelPortada) {
                            // The first change is 500 ms after start, and each fondo2 step
                            // schedules the return to fondo1 300 ms later.
                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo2.jpg", "isla5/juego2/"));

                            Handler h1 = new Handler();
                            h1.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        if (!cancelPortada) {
                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo1.jpg", "isla5/juego2/"));

                                            Handler h1 = new Handler();
                                            h1.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        if (!cancelPortada) {
                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo2.jpg", "isla5/juego2/"));

                                                            Handler h1 = new Handler();
                                                            h1.postDelayed(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        if (!cancelPortada) {
                                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo1.jpg", "isla5/juego2/"));

                                                                            Handler h1 = new Handler();
                                                                            h1.postDelayed(new Runnable() {

                                                                                @Override
                                                                                public void run() {
                                                                                    try {
                                                                                        if (!cancelPortada) {
                                                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo2.jpg", "isla5/juego2/"));

                                                                                            Handler h1 = new Handler();
                                                                                            h1.postDelayed(new Runnable() {

                                                                                                @Override
                                                                                                public void run() {
                                                                                                    try {
                                                                                                        if (!cancelPortada) {
                                                                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo1.jpg", "isla5/juego2/"));

                                                                                                        }
                                                                                                    } catch (Exception e) {

                                                                                                    }
                                                                                                }

                                                                                            }, 300);
                                                                                        }
                                                                                    } catch (Exception e) {

                                                                                    }
                                                                                }

                                                                            }, 500);
                                                                        }
                                                                    } catch (Exception e) {

                                                                    }
                                                                }

                                                            }, 300);
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }

                                            }, 500);
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                            }, 300);
                        }
                    } catch (Exception e) {

                    }
                }

            }, 500);
        }

    }

    /**
     * Same frame swap as startPortadaJuego52, using the isla5/juego3 assets, but with four pairs
     * of steps. The images change at 500, 800, 1300, 1600, 2100, 2400, 2900 and 3200 ms, and the
     * last step leaves portada_fondo1 on screen.
     */
    private void startPortadaJuego53() {

        final ImageView portada = (ImageView) relPortada.findViewById(R.id.fondoportada);

        if (!cancelPortada) {
            Handler h1 = new Handler();
            // As in the other chains, the 500 ms and 300 ms gaps alternate: fondo2 is shown for
            // 300 ms and fondo1 for 500 ms between flashes.
            h1.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (!cancelPortada) {
                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo2.jpg", "isla5/juego3/"));

                            Handler h1 = new Handler();
                            h1.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        if (!cancelPortada) {
                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo1.jpg", "isla5/juego3/"));

                                            Handler h1 = new Handler();
                                            h1.postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        if (!cancelPortada) {
                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo2.jpg", "isla5/juego3/"));

                                                            Handler h1 = new Handler();
                                                            h1.postDelayed(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    try {
                                                                        if (!cancelPortada) {
                                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo1.jpg", "isla5/juego3/"));

                                                                            Handler h1 = new Handler();
                                                                            h1.postDelayed(new Runnable() {

                                                                                @Override
                                                                                public void run() {
                                                                                    try {
                                                                                        if (!cancelPortada) {
                                                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo2.jpg", "isla5/juego3/"));

                                                                                            Handler h1 = new Handler();
                                                                                            h1.postDelayed(new Runnable() {

                                                                                                @Override
                                                                                                public void run() {
                                                                                                    try {
                                                                                                        if (!cancelPortada) {
                                                                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo1.jpg", "isla5/juego3/"));

                                                                                                            Handler h1 = new Handler();
                                                                                                            h1.postDelayed(new Runnable() {

                                                                                                                @Override
                                                                                                                public void run() {
                                                                                                                    try {
                                                                                                                        if (!cancelPortada) {
                                                                                                                            // The fourth and last fondo2 flash. The step
                                                                                                                            // scheduled from here restores fondo1 and schedules
                                                                                                                            // nothing further.
                                                                                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo2.jpg", "isla5/juego3/"));

                                                                                                                            Handler h1 = new Handler();
                                                                                                                            h1.postDelayed(new Runnable() {

                                                                                                                                @Override
                                                                                                                                public void run() {
                                                                                                                                    try {
                                                                                                                                        if (!cancelPortada) {
                                                                                                                                            portada.setImageBitmap(AppUtils.loadResourceFromObb("portada_fondo1.jpg", "isla5/juego3/"));

                                                                                                                                        }
                                                                                                                                    } catch (Exception e) {

                                                                                                                                    }
                                                                                                                                }

                                                                                                                            }, 300);
                                                                                                                        }
                                                                                                                    } catch (Exception e) {

                                                                                                                    }
                                                                                                                }

                                                                                                            }, 500);
                                                                                                        }
                                                                                                    } catch (Exception e) {

                                                                                                    }
                                                                                                }

                                                                                            }, 300);
                                                                                        }
                                                                                    } catch (Exception e) {

                                                                                    }
                                                                                }

                                                                            }, 500);
                                                                        }
                                                                    } catch (Exception e) {

                                                                    }
                                                                }

                                                            }, 300);
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }

                                            }, 500);
                                        }
                                    } catch (Exception e) {

                                    }
                                }

                            }, 300);
                        }
                    } catch (Exception e) {

                    }
                }

            }, 500);
        }

    }

    /**
     * Sets the flag that the delayed steps and the smoke and glow loops check, so they stop at
     * their next check. It does not cancel animators that are already running or stop a sound that
     * is already playing, and a later startPortada clears the flag again.
     */
    public void finishPortada() {
        cancelPortada = true;
    }

}

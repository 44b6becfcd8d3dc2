/*
 * Runs one story page: it loads a background and five character bitmaps from the expansion file,
 * and two buttons each start a timed frame sequence with sound and bubbles. Each sequence is a
 * chain of Handler.postDelayed callbacks that swap bitmaps, and its last callback marks that half
 * as done. When both halves are done, finishCuento disables the page and calls finishCuento on any
 * Fragment_Isla3_History the activity holds. Visibility drives the shared state:
 * setUserVisibleHint enables the buttons, idle drift loops and the bubble view when the page is
 * shown. When it is hidden, it restores the resting frames, clears every flag and bumps
 * sequenceGen so that callbacks still queued cannot complete the page.
 */
package com.garleno.isla3.story;

import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla3.game1.BubblesView;
import com.garleno.pack.AppUtils;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class Fragment_Isla3_History6v2 extends Fragment {
    MainActivity activity;
    View view;
    RelativeLayout relTotal;
    /**
     * Assigned only in the visible branch of setUserVisibleHint, so it stays null until the page
     * has been shown at least once.
     */
    BubblesView viewBurbujas;

    ImageView cacau;
    ImageView kika;
    ImageView lip;
    ImageView dino;
    ImageView manta;
    Button btnCacau;
    Button btnManta;
    /**
     * Shared by both buttons and both sequences; stopSounds releases it on hide and onDestroyView
     * releases it too, and the visible branch of setUserVisibleHint initialises it again.
     */
    private SoundManagerFfx fxSounds = new SoundManagerFfx();

    /**
     * Click guards: while one is true, taps on its button are ignored, so a sequence cannot be
     * started twice at once. The last callback of that sequence clears it, and so does a hide.
     */
    private boolean isAnimatingCacau = false;
    private boolean isAnimatingAll = false;

    /**
     * These record which sequence has completed since the page was last shown. finishCuento runs
     * only once both are true, whichever order they finish in.
     */
    private boolean finishCacau = false;
    private boolean finishAll = false;

    // Bumped whenever the page is hidden; sequences started before that do not record completion.
    private int sequenceGen = 0;

    /**
     * True while the page is shown. The idle drift loops start another pass only while it holds,
     * so clearing it in finishCuento or on hide lets each loop stop after its current 7-second
     * pass.
     */
    private boolean isVisible = false;

    ObjectAnimator animBrillos;
    ObjectAnimator animSirena;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_isla3_history6v2, container,
                false);

        // The cast is needed for getSupportFragmentManager in finishCuento, and it throws if the
        // host activity is not a MainActivity.
        activity = (MainActivity) getActivity();

        relTotal = (RelativeLayout) view.findViewById(R.id.containerhistoria);
        ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
        // Every bitmap comes from the isla3/story/6/ folder. The images ending in 1 are the
        // resting frames that each sequence and the hide branch restore.
        fondo.setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla3/story/6/"));
        cacau = (ImageView) view.findViewById(R.id.cacau);
        cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla3/story/6/"));
        lip = (ImageView) view.findViewById(R.id.lip);
        lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/6/"));
        dino = (ImageView) view.findViewById(R.id.dino);
        dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla3/story/6/"));
        kika = (ImageView) view.findViewById(R.id.kika);
        kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png", "isla3/story/6/"));
        manta = (ImageView) view.findViewById(R.id.manta);
        manta.setImageBitmap(AppUtils.loadResourceFromObb("manta1.png", "isla3/story/6/"));

        fxSounds.initSounds(activity, 2);

        btnCacau = (Button) view.findViewById(R.id.btncacau);
        btnCacau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap starts the sequence; later taps do nothing until its final
                // callback or a hide clears isAnimatingCacau.
                if (!isAnimatingCacau) {
                    fxSounds.playSoundNotReadyWithVolume(1, R.raw.audio_estaciones_nino, 100F);

                    isAnimatingCacau = true;
                    ((ImageView) view.findViewById(R.id.interactcacau)).setVisibility(View.INVISIBLE);
                    // The hint image is hidden for the length of the sequence; the hide branch of
                    // setUserVisibleHint shows it again.
                    startAnimationCacau();
                }
            }
        });
        btnManta = (Button) view.findViewById(R.id.btnmanta);
        btnManta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button starts the group sequence for kika, lip, dino and manta, not for
                // manta alone.
                if (!isAnimatingAll) {
                    fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_camara, 100F);

                    isAnimatingAll = true;
                    ((ImageView) view.findViewById(R.id.interactmanta)).setVisibility(View.INVISIBLE);
                    startAnimationAll();
                }
            }
        });

        return view;
    }

    //START ANIMACION PERSONAJES
    private void startAnimationPersonajes() {

        // Each character gets its own loop with its own random offsets, so the four drift out of
        // step with each other.
        startAnimationPersonajes(lip);
        startAnimationPersonajes(dino);
        startAnimationPersonajes(kika);
        startAnimationPersonajes(manta);
    }

    /**
     * Each pass animates translationX and translationY together through 11 keyframes over 7000 ms
     * with linear timing, so each of the 10 segments lasts about 700 ms.
     */
    private void startAnimationPersonajes(final ImageView personaje) {
        try {
            final int xRandom = AppUtils.getRandom(-5, 5);
            final int xRandom2= AppUtils.getRandom(-5, 5);
            final int yRandom = AppUtils.getRandom(-5, 5);
            final int yRandom2= AppUtils.getRandom(-5, 5);

            // Example: with xRandom 3 and xRandom2 -2, the path is 0,3,0,-3,0,-2,0,2,0,3,0 pixels.
            // Every pass starts and ends at 0, so the next pass continues without a jump.
            ObjectAnimator animH = ObjectAnimator.ofFloat(personaje, "translationX", 0, xRandom, 0, -xRandom, 0,xRandom2, 0, -xRandom2, 0,xRandom,0).setDuration(7000);
            animH.setInterpolator(new LinearInterpolator());
            ObjectAnimator animY = ObjectAnimator.ofFloat(personaje, "translationY", 0, yRandom, 0, -yRandom, 0, yRandom2,0, -yRandom2, 0, yRandom,0).setDuration(7000);
            animY.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animH).with(animY);
            animatorSet.start();

            // When a pass ends, a new AnimatorSet is built with fresh random offsets, but only
            // while isVisible is true. This makes the loop self-sustaining until the page is
            // hidden or finished.
            animatorSet.addListener(new AnimatorListenerAdapter() {

				public void onAnimationEnd(Animator animation) {
					try {
						if (isVisible)
							startAnimationPersonajes(personaje);
					} catch (Exception e) {
					}
				}

                public void onAnimationStart(Animator animation) {
                }
            });

        } catch (Exception e) {
        }
    }
    //END ANIMACION PERSONAJES


    //START ANIMACION CUENTO
    private void startAnimationCacau() {
        // Captures the generation at start. The final callback compares it, so a sequence begun
        // before a hide cannot set finishCacau after the page has been reset.
        final int gen = sequenceGen;
        //CACAU BURBUJAS
        try {
            int[] viewCoords = new int[2];
            // Bubbles start one third of the way down the view, at its horizontal centre. Example:
            // a 90x120 view at screen (100, 200) gives x = 100 + 45 = 145 and y = 200 + 120 - 80 =
            // 240. This needs viewBurbujas to have been set by a visible setUserVisibleHint.
            cacau.getLocationOnScreen(viewCoords);
            int x = viewCoords[0] + (cacau.getWidth() / 2);
            int y = viewCoords[1] + cacau.getHeight() - ((cacau.getHeight() * 2) / 3);
            viewBurbujas.startAnimation(x, y, false, 0);
        } catch (Exception e) {
        }
        //CACAU ANIMACION
        try {

            // Timeline: cacau2 at 500 ms, cacau3 at 1500 ms, then cacau1 at 2500 ms. A Handler
            // built without a looper posts to the current thread's looper, here the main thread,
            // so the bitmap swaps run on the UI thread.
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                public void run() {
                    try {


                        cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau2.png", "isla3/story/6/"));

                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {


                                    cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau3.png", "isla3/story/6/"));

                                    Handler handler2 = new Handler();
                                    handler2.postDelayed(new Runnable() {
                                        public void run() {
                                            try {


                                                // The resting frame is restored before the
                                                // generation check. An outdated chain therefore
                                                // still resets the image but records nothing.
                                                cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla3/story/6/"));

                                                if (gen != sequenceGen) return;
                                                isAnimatingCacau = false;
                                                finishCacau = true;
                                                // finishAll may already be true if the group
                                                // sequence ended first; whichever sequence ends
                                                // second triggers finishCuento.
                                                if (finishCacau && finishAll) {
                                                    finishCuento();
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }, 1000);
                                } catch (Exception e) {
                                }
                            }
                        }, 1000);
                    } catch (Exception e) {
                    }
                }
            }, 500);
        } catch (Exception e) {
        }

    }

    private void startAnimationAll() {
        // This works the same way as in startAnimationCacau: the captured generation stops a chain
        // started before a hide from setting finishAll.
        final int gen = sequenceGen;
        //BUBLE START
        //INICIAR BURBUJAS
        try {//DINO
            int[] viewCoords = new int[2];
            dino.getLocationOnScreen(viewCoords);
            // Dino bubbles start two thirds of the way across and two thirds of the way down. For
            // a 90x120 view that means offsets of 90 - 30 = 60 and 120 - 40 = 80 from its top-left
            // corner. Integer division truncates the offsets.
            int x = viewCoords[0] + dino.getWidth() - (dino.getWidth() / 3);
            int y = viewCoords[1] + dino.getHeight() - (dino.getHeight() / 3);
            viewBurbujas.startAnimation(x, y, false, 0);

            //KIKA
            kika.getLocationOnScreen(viewCoords);
            // The same viewCoords array is reused for each character, and getLocationOnScreen
            // overwrites both entries each time.
            x = viewCoords[0] + (kika.getWidth() / 2);
            y = viewCoords[1] + (kika.getHeight() / 2);
            viewBurbujas.startAnimation(x, y, false, 0);

            //LIP
            lip.getLocationOnScreen(viewCoords);
            x = viewCoords[0] + (lip.getWidth() / 3);
            y = viewCoords[1] + (lip.getHeight() / 3);
            viewBurbujas.startAnimation(x, y, false, 0);

            //MANTA
            manta.getLocationOnScreen(viewCoords);
            // Manta bubbles start at the view's right edge, two thirds of the way down.
            x = viewCoords[0] + (manta.getWidth());
            y = viewCoords[1] + manta.getHeight() - (manta.getHeight() / 3);
            viewBurbujas.startAnimation(x, y, false, 0);
        } catch (Exception e) {
        }
        //ANIMACION
        try {
            // Kika switches to its second frame at once, while the other three switch only at the
            // first callback.
            kika.setImageBitmap(AppUtils.loadResourceFromObb("kika2.png", "isla3/story/6/"));
            fxSounds.playSoundNotReadyWithVolume(2, R.raw.sfx_personajes_nadando, 100F);

            // Eight callbacks 500 ms apart, 4000 ms in all. At 500 ms kika goes back to rest and
            // lip, dino and manta show frame 2. They then alternate between frames 1 and 2 every
            // 500 ms, ending on frame 1 at 4000 ms.
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                public void run() {
                    try {


                        kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png", "isla3/story/6/"));
                        lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla3/story/6/"));
                        dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png", "isla3/story/6/"));
                        manta.setImageBitmap(AppUtils.loadResourceFromObb("manta2.png", "isla3/story/6/"));

                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                try {

                                    lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/6/"));
                                    dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla3/story/6/"));
                                    manta.setImageBitmap(AppUtils.loadResourceFromObb("manta1.png", "isla3/story/6/"));

                                    Handler handler2 = new Handler();
                                    handler2.postDelayed(new Runnable() {
                                        public void run() {
                                            try {

                                                lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla3/story/6/"));
                                                dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png", "isla3/story/6/"));
                                                manta.setImageBitmap(AppUtils.loadResourceFromObb("manta2.png", "isla3/story/6/"));

                                                Handler handler2 = new Handler();
                                                handler2.postDelayed(new Runnable() {
                                                    public void run() {
                                                        try {

                                                            lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/6/"));
                                                            dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla3/story/6/"));
                                                            manta.setImageBitmap(AppUtils.loadResourceFromObb("manta1.png", "isla3/story/6/"));

                                                            Handler handler2 = new Handler();
                                                            handler2.postDelayed(new Runnable() {
                                                                public void run() {
                                                                    try {

                                                                        lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla3/story/6/"));
                                                                        dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png", "isla3/story/6/"));
                                                                        manta.setImageBitmap(AppUtils.loadResourceFromObb("manta2.png", "isla3/story/6/"));

                                                                        Handler handler2 = new Handler();
                                                                        handler2.postDelayed(new Runnable() {
                                                                            public void run() {
                                                                                try {

                                                                                    lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/6/"));
                                                                                    dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla3/story/6/"));
                                                                                    manta.setImageBitmap(AppUtils.loadResourceFromObb("manta1.png", "isla3/story/6/"));

                                                                                    Handler handler2 = new Handler();
                                                                                    handler2.postDelayed(new Runnable() {
                                                                                        public void run() {
                                                                                            try {

                                                                                                lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla3/story/6/"));
                                                                                                dino.setImageBitmap(AppUtils.loadResourceFromObb("dino2.png", "isla3/story/6/"));
                                                                                                manta.setImageBitmap(AppUtils.loadResourceFromObb("manta2.png", "isla3/story/6/"));

                                                                                                Handler handler2 = new Handler();
                                                                                                handler2.postDelayed(new Runnable() {
                                                                                                    public void run() {
                                                                                                        try {

                                                                                                            lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/6/"));
                                                                                                            dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla3/story/6/"));
                                                                                                            manta.setImageBitmap(AppUtils.loadResourceFromObb("manta1.png", "isla3/story/6/"));
                                                                                                            // The check comes after the resting frames are
                                                                                                            // restored, so a chain from before a hide still
                                                                                                            // resets the images but does not set finishAll.
                                                                                                            if (gen != sequenceGen) return;
                                                                                                            isAnimatingAll = false;
                                                                                                            finishAll = true;
                                                                                                            if (finishCacau && finishAll) {
                                                                                                                finishCuento();
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                        }
                                                                                                    }
                                                                                                }, 500);

                                                                                            } catch (Exception e) {
                                                                                            }
                                                                                        }
                                                                                    }, 500);

                                                                                } catch (Exception e) {
                                                                                }
                                                                            }
                                                                        }, 500);
                                                                    } catch (Exception e) {
                                                                    }
                                                                }
                                                            }, 500);
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                }, 500);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }, 500);
                                } catch (Exception e) {
                                }
                            }
                        }, 500);
                    } catch (Exception e) {
                    }
                }
            }, 500);

        } catch (Exception e) {
        }
    }
    //END ANIMACION CUENTO

    private void stopSounds() {
        try {
            // The catch swallows any failure from the sound manager, so hiding the page continues
            // with the reset steps that follow.
            if (fxSounds != null)
                fxSounds.stopReleaseSound();
        } catch (Exception e) {
        }
    }

    private void finishCuento() {

        // Clears the bubbles first. If viewBurbujas is null, the try block absorbs the failure and
        // the rest of finishCuento still runs.
        try {
            viewBurbujas.destroyAllBubbles();
            viewBurbujas.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        // Clearing this stops each idle drift loop at the end of its current pass.
        isVisible = false;
        try {
            // Turns off the controls under relTotal, so neither button can start a sequence once
            // the page is finished.
            AppUtils.disableEnableControls(false, relTotal);

            FragmentManager fragmentManager = activity
                    .getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            // The size test requires at least one fragment besides this one. Null entries in the
            // list fail the instanceof check and are skipped.
            if (fragments != null && fragments.size() > 1) {
                for (Fragment f : fragments) {
                    if (f instanceof Fragment_Isla3_History) {
                        Fragment_Isla3_History fragment = (Fragment_Isla3_History) f;
                        fragment.finishCuento();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.v("States", "setUserVisibleHint boolean= " + isVisibleToUser);

        // The base call comes first, so the framework's hint state is updated before the page
        // reacts to it.
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            // The hint can arrive before onCreateView has run. With no view there is nothing to
            // reset or start, so the call does nothing.
            if (view != null) {
                isVisible = false;

                stopSounds();

                Log.v("States", "view!=null");
                ((ImageView) view.findViewById(R.id.interactcacau)).setVisibility(View.VISIBLE);
                ((ImageView) view.findViewById(R.id.interactmanta)).setVisibility(View.VISIBLE);
                // Buttons stay unclickable while the page is hidden; the visible branch turns them
                // back on.
                btnCacau.setClickable(false);
                btnManta.setClickable(false);

                // Puts every character back on its resting frame, in case a sequence was hidden
                // partway through.
                lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla3/story/6/"));
                dino.setImageBitmap(AppUtils.loadResourceFromObb("dino1.png", "isla3/story/6/"));
                kika.setImageBitmap(AppUtils.loadResourceFromObb("kika1.png", "isla3/story/6/"));
                cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau1.png", "isla3/story/6/"));
                manta.setImageBitmap(AppUtils.loadResourceFromObb("manta1.png", "isla3/story/6/"));
                isAnimatingCacau = false;
                isAnimatingAll = false;
                finishAll = false;
                finishCacau = false;
                // Invalidates every callback chain still queued, so none of them can set a finish
                // flag or call finishCuento on the reset page.
                sequenceGen++;

                viewBurbujas.destroyAllBubbles();
                viewBurbujas.setVisibility(View.GONE);
            }

        } else {
            if (view != null) {
                // Set before startAnimationPersonajes so the new drift loops keep starting new
                // passes.
                isVisible = true;

                // The sounds are initialised again because the hide branch released them through
                // stopSounds.
                fxSounds.initSounds(activity, 2);

                ((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactcacau)).getBackground()).start();
                ((AnimationDrawable) ((ImageView) view.findViewById(R.id.interactmanta)).getBackground()).start();
                btnCacau.setClickable(true);
                btnManta.setClickable(true);
                // Called on every show; each call starts a new drift loop for all four characters.
                startAnimationPersonajes();
                //BUBBLES
                viewBurbujas = ((BubblesView) view.findViewById(R.id.bublesview));

                viewBurbujas.setVisibility(View.VISIBLE);
                // Places the bubble surface on top and gives it a transparent pixel format, so the
                // bubbles appear over the scene behind them.
                viewBurbujas.setZOrderOnTop(true);
                viewBurbujas.getHolder().setFormat(PixelFormat.TRANSPARENT);
                viewBurbujas.setEnableVista(true);
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Frees the view's drawables and the sounds and disables the bubble view. Each step is
        // null-checked because the fields may never have been assigned.
        super.onDestroyView();

        if (relTotal != null)
            AppUtils.unbindDrawables(relTotal);

        if (fxSounds != null)
            fxSounds.stopReleaseSound();

        // viewBurbujas is non-null only if the page was shown at least once before its view was
        // destroyed.
        if (viewBurbujas != null)
            viewBurbujas.setEnableVista(false);
    }
}

/*
 * Builds a story page with two tap targets. The first plays a clip through a MediaPlayer and fades
 * the pajaro image in over 1500 ms and then back out over 1500 ms. The second plays a sound effect
 * and swaps the lip and grillo images for 500 ms. Each tap path has its own boolean guard, so
 * repeated taps are ignored until that sequence clears it. When the view exists,
 * setUserVisibleHint resets images, hint overlays and both guards, and turns the buttons' clicks
 * off or on. onDestroyView releases the player, the sound manager and the drawables under the root
 * layout.
 */
package com.garleno.isla2.story;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.garleno.pack.AppUtils;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class Fragment_Isla2_History3v2 extends Fragment {

    /**
     * The inflated root is kept so the listeners and setUserVisibleHint can find the hint overlays
     * by id. It stays null until onCreateView runs, which is why setUserVisibleHint checks it
     * before touching any view.
     */
    View view;
    MainActivity p;

    ImageView grillo1, grillo2,pajaro,lip;
    Button btnarboles,btnLip;
    private SoundManagerFfx fxSounds = new SoundManagerFfx();
    /**
     * Is true from a lip tap until the delayed restore runs or the page is shown again; while it
     * is true, lip taps do nothing.
     */
    private boolean isAnimationLip = false;
    /**
     * Is true from a tree tap until the fade-out ends or the page is shown again.
     */
    private boolean isAnimationArboles = false;
    /**
     * Starts as an unprepared player so the first tap's release() has an object to act on; each
     * tap replaces it with a fresh player.
     */
    MediaPlayer speachSounds = new MediaPlayer();
    ObjectAnimator animPajaro;
    /**
     * Is set true only when the page is shown after the view exists, and false whenever it is
     * hidden. startAnimationLip reads it to decide whether to schedule the restore at all.
     */
    private boolean isViewVisible = false;
    RelativeLayout relTotal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bar variant of the layout is used only when all three AppUtils flags are true; any
        // other combination gets the default layout.
        if(AppUtils.isBarraBottom && AppUtils.isXLargeScreen && AppUtils.isMdpi){
            view = inflater.inflate(R.layout.fragment_isla2_history3v2_barra, container, false);
        }else{
            view = inflater.inflate(R.layout.fragment_isla2_history3v2, container, false);
        }

        // The activity is the Context for MediaPlayer.create and for the sound manager.
        p = (MainActivity)getActivity();
        relTotal= (RelativeLayout) view.findViewById(R.id.containerhistoria);

        ((ImageView)view.findViewById(R.id.fondo)).setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla2/story/3/"));
        grillo1 = (ImageView)view.findViewById(R.id.grillo1);
        grillo2 = (ImageView)view.findViewById(R.id.grillo2);
        lip= (ImageView)view.findViewById(R.id.lip);
        lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla2/story/3/"));
        grillo1.setImageBitmap(AppUtils.loadResourceFromObb("saltamontes1.png", "isla2/story/3/"));
        grillo2.setImageBitmap(AppUtils.loadResourceFromObb("saltamontes2.png", "isla2/story/3/"));
        pajaro= (ImageView)view.findViewById(R.id.pajaro);
        pajaro.setImageBitmap(AppUtils.loadResourceFromObb("pajaro.png","isla2/story/3/"));
        btnarboles = (Button)view.findViewById(R.id.btnarboles);
        btnarboles.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!isAnimationArboles){

                    isAnimationArboles=true;
                    // The previous player is released before a new one is created, so at most one
                    // player is held by this page.
                    if(speachSounds!=null) {
                        speachSounds.release();
                    }
                    speachSounds=MediaPlayer.create(p,R.raw.audio_pajarillo_loop);
                    if(speachSounds!=null) {
                        speachSounds.setVolume(0.5f,0.5f);
                        speachSounds.start();
                    }else{
                        isAnimationArboles = false;
                    }
                    ((ImageView)view.findViewById(R.id.interactarboles)).setVisibility(View.INVISIBLE);

                    // The guard set above is cleared only when the fade-out ends, about 3000 ms
                    // after the tap (1500 ms in plus 1500 ms out).
                    startAnimationPajaro();
                }

            }
        });

        btnLip = (Button)view.findViewById(R.id.btnlip);
        btnLip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!isAnimationLip){
                    isAnimationLip=true;
                    ((ImageView)view.findViewById(R.id.interactlip)).setVisibility(View.INVISIBLE);
                    startAnimationLip();
                }

            }
        });

        // Prepares the sound manager here so it is ready before any lip tap calls
        // playSoundNotReadyWithVolume.
        fxSounds.initSounds(p, 1);

        return view;
    }

    private void startAnimationPajaro() {
        try {
            // Raises alpha from 0 to 1 at a constant rate over 1500 ms.
            animPajaro = ObjectAnimator.ofFloat(pajaro, "Alpha", 0, 1).setDuration(1500);
            animPajaro.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animPajaro);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // The image is made visible when the fade starts so the fade-in can be seen;
                    // hiding the page sets it back to INVISIBLE.
                    pajaro.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Starting the fade-out from the first set's end chains the two fades.
                        // animPajaro is overwritten with the 1-to-0 animator.
                        animPajaro = ObjectAnimator.ofFloat(pajaro, "Alpha", 1, 0).setDuration(1500);
                        animPajaro.setInterpolator(new LinearInterpolator());

                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(animPajaro);
                        animatorSet.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Tree taps are accepted again only from this point.
                                isAnimationArboles=false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                        });
                        animatorSet.start();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animatorSet.start();

        } catch (Exception e) {

        }
    }

    private void startAnimationLip() {
        try {

            fxSounds.playSoundNotReadyWithVolume(1, R.raw.audio_estaciones_mariquitas, 100);
            // The next three lines show the pressed state (lip2, grillo2), which the delayed
            // runnable below undoes.
            lip.setImageBitmap(AppUtils.loadResourceFromObb("lip2.png", "isla2/story/3/"));
            grillo1.setVisibility(View.INVISIBLE);
            grillo2.setVisibility(View.VISIBLE);
            // No restore is scheduled while the page is hidden. In that case setUserVisibleHint
            // has already reset the images, and it clears the guard on the next show.
            if(isViewVisible){
                // A Handler created with no arguments posts to the looper of the current thread,
                // which is the UI thread for a click. The runnable can therefore touch views.
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Rechecks visibility because the page may have been hidden during the
                            // 500 ms. If it was hidden, the guard stays true until the page is
                            // shown again.
                            if (isViewVisible) {
                                lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla2/story/3/"));
                                grillo1.setVisibility(View.VISIBLE);
                                grillo2.setVisibility(View.INVISIBLE);
                                isAnimationLip = false;
                            }
                        } catch (Exception e) {

                        }

                    }
                }, 500L);
            }

        } catch (Exception e) {

        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.v( "States" , "setUserVisibleHint boolean= "+isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            isViewVisible=false;
            if (view != null) {
                Log.v( "States" , "view!=null");
                ((ImageView)view.findViewById(R.id.interactarboles)).setVisibility(View.VISIBLE);
                ((ImageView)view.findViewById(R.id.interactlip)).setVisibility(View.VISIBLE);
                lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla2/story/3/"));
                // While the page is hidden, both buttons stop taking clicks, so no sequence can
                // start off screen.
                btnarboles.setClickable(false);
                btnLip.setClickable(false);
                grillo1.setVisibility(View.VISIBLE);
                grillo2.setVisibility(View.INVISIBLE);
                pajaro.setVisibility(View.INVISIBLE);
            }

        }else{
            if (view != null) {
                // The flag becomes true only when the view exists. A show call before onCreateView
                // leaves it false, and lip taps then get no timed restore.
                isViewVisible=true;
                ((ImageView)view.findViewById(R.id.interactarboles)).setVisibility(View.VISIBLE);
                ((ImageView)view.findViewById(R.id.interactlip)).setVisibility(View.VISIBLE);
                ((AnimationDrawable) ((ImageView)view.findViewById(R.id.interactarboles)).getBackground()).start();
                ((AnimationDrawable) ((ImageView)view.findViewById(R.id.interactlip)).getBackground()).start();
                lip.setImageBitmap(AppUtils.loadResourceFromObb("lip1.png", "isla2/story/3/"));
                btnarboles.setClickable(true);
                btnLip.setClickable(true);
                grillo1.setVisibility(View.VISIBLE);
                grillo2.setVisibility(View.INVISIBLE);
                // Clearing both guards lets sequences cut short by hiding the page start again.
                isAnimationLip = false;
                isAnimationArboles=false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(speachSounds != null){
            // The player is stopped only while it is playing; it is released in both branches.
            if(speachSounds.isPlaying()){
                speachSounds.stop();
                speachSounds.release();
            }else{
                speachSounds.release();
            }
            // a released player must not be queried again when the view is destroyed a second time
            speachSounds = null;
        }
        if (fxSounds != null) {
            // Stops and releases whatever the sound manager prepared in onCreateView.
            fxSounds.stopReleaseSound();
        }
        // relTotal is null if the layout has no containerhistoria view.
        if(relTotal!=null){
            AppUtils.unbindDrawables(relTotal);
        }
    }
}

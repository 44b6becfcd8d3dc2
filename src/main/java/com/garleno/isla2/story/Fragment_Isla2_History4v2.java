/*
 * Builds a story page with two tap targets. The first plays a sound effect and swaps friends1 for
 * friends2 for 500 ms. The second plays a short clip through a MediaPlayer and rocks the cacau
 * image by up to 2 degrees each way over 1500 ms. Each path has its own boolean guard that blocks
 * repeat taps until its sequence ends. When the view exists, setUserVisibleHint resets the images
 * and rotation and turns clicks off on hide. On show, it restarts the hint animations, clears both
 * guards and turns clicks back on. onDestroyView releases the player, the sound manager and the
 * drawables under the root layout.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class Fragment_Isla2_History4v2 extends Fragment {
    View view;
    MainActivity p;
    RelativeLayout relTotal;
    ImageView cacau;
    ImageView friends1,friends2;
    ObjectAnimator animZebra,rotateCacau,animAntilope;
    private SoundManagerFfx fxSounds=new SoundManagerFfx();
    private boolean isAnimationFriends = false;
    private boolean isAnimationCacao = false;
    /**
     * Starts as an unprepared player so the first cacau tap's release() has an object to act on.
     */
    MediaPlayer speachSounds= new MediaPlayer();
    Button btncacao,btn_friends;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bar variant of the layout is used only when all three AppUtils flags are true.
        if(AppUtils.isBarraBottom && AppUtils.isXLargeScreen && AppUtils.isMdpi){
            view = inflater.inflate(R.layout.fragment_isla2_history4v2_barra, container, false);
        }else{
            view = inflater.inflate(R.layout.fragment_isla2_history4v2, container, false);
        }
        p = (MainActivity)getActivity();
        relTotal= (RelativeLayout) view.findViewById(R.id.containerhistoria);
        ((ImageView)view.findViewById(R.id.fondo)).setImageBitmap(AppUtils.loadResourceFromObb("fondo.jpg", "isla2/story/4/"));

        ((ImageView)view.findViewById(R.id.suelo)).setImageBitmap(AppUtils.loadResourceFromObb("suelo.png", "isla2/story/4/"));

        cacau = (ImageView)view.findViewById(R.id.cacau);
        cacau.setImageBitmap(AppUtils.loadResourceFromObb("cacau.png", "isla2/story/4/"));

        friends1=(ImageView)view.findViewById(R.id.friends1);
        friends2=(ImageView)view.findViewById(R.id.friends2);

        friends1.setImageBitmap(AppUtils.loadResourceFromObb("friends1.png", "isla2/story/4/"));
        friends2.setImageBitmap(AppUtils.loadResourceFromObb("friends2.png", "isla2/story/4/"));

        btn_friends = (Button)view.findViewById(R.id.btnfriends);
        btn_friends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // While the 500 ms swap is running, further friends taps are ignored.
                if (!isAnimationFriends) {
                    fxSounds.playSoundNotReadyWithVolume(1, R.raw.is1_escena4, 100);
                    isAnimationFriends = true;
                    ((ImageView)view.findViewById(R.id.interactfriends)).setVisibility(View.INVISIBLE);
                    friends1.setVisibility(View.INVISIBLE);
                    friends2.setVisibility(View.VISIBLE);
                    // The Handler posts to the UI thread's looper. The restore runs after 500 ms
                    // whether or not the page is still shown, and it clears the guard.
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                friends1.setVisibility(View.VISIBLE);
                                friends2.setVisibility(View.INVISIBLE);
                                isAnimationFriends = false;

                            } catch (Exception e) {

                            }

                        }
                    }, 500L);
                }
            }
        });

        btncacao = (Button)view.findViewById(R.id.btncacau);
        btncacao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!isAnimationCacao){

                    isAnimationCacao = true;
                    // The old player is released before a new one is created, so only one player
                    // is held at a time.
                    if(speachSounds!=null) {
                        speachSounds.release();
                    }
                    speachSounds=MediaPlayer.create(p,R.raw.cacau_risa_corta);
                    if(speachSounds!=null) {
                        speachSounds.start();
                    }else{
                        isAnimationCacao = false;
                    }
                    ((ImageView)view.findViewById(R.id.interactcacau)).setVisibility(View.INVISIBLE);
                    startAnimationCacau();
                }

            }
        });

        // Prepares the sound manager so it is ready before any friends tap calls
        // playSoundNotReadyWithVolume.
        fxSounds.initSounds(p, 2);

        return view;
    }

    private void startAnimationCacau() {
        // Measured sizes are 0 before the first layout pass. By the time a tap arrives, the view
        // has been laid out.
        int witdhPataIzquierda = cacau.getMeasuredWidth();
        int heightPataIzquierda = cacau.getMeasuredHeight();
        // The pivot is a quarter of the width from the left, on the bottom edge. For example, a
        // 200 x 300 image pivots at (50, 300), so it rocks around that point.
        ViewHelper.setPivotX(cacau, witdhPataIzquierda*25/100);
        ViewHelper.setPivotY(cacau, heightPataIzquierda);
        // The keyframes 0, -2, 2, -2, 0 sit at even steps of the eased progress. The
        // AccelerateDecelerateInterpolator slows the first and last swings.
        rotateCacau = ObjectAnimator.ofFloat(cacau, "rotation", 0f, -2f,2f,-2f,0f).setDuration(1500);
        rotateCacau.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(rotateCacau);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Cacau taps are accepted again once the rocking ends, about 1500 ms after the
                    // tap.
                    isAnimationCacao = false;
                } catch (Exception e) {

                }
            }


        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.v( "States" , "setUserVisibleHint boolean= " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            if (view != null) {
                Log.v( "States" , "view!=null");
                ((ImageView)view.findViewById(R.id.interactcacau)).setVisibility(View.VISIBLE);
                ((ImageView)view.findViewById(R.id.interactfriends)).setVisibility(View.VISIBLE);
                // Puts the friends pair back to its resting state in case the page was hidden
                // during the 500 ms swap.
                friends1.setVisibility(View.VISIBLE);
                friends2.setVisibility(View.INVISIBLE);
                // While the page is hidden, both buttons stop taking clicks.
                btn_friends.setClickable(false);
                btncacao.setClickable(false);
                // A zero-duration animator from 0 to 0 sets the rotation straight back to 0,
                // undoing any partial rocking.
                ObjectAnimator.ofFloat(cacau, "rotation", 0f,0f).setDuration(0).start();
            }

        }else{
            if (view != null) {
                ((AnimationDrawable) ((ImageView)view.findViewById(R.id.interactcacau)).getBackground()).start();
                ((AnimationDrawable) ((ImageView)view.findViewById(R.id.interactfriends)).getBackground()).start();
                // Clearing both guards lets sequences cut short by hiding the page start again.
                isAnimationFriends = false;
                isAnimationCacao = false;
                btn_friends.setClickable(true);
                btncacao.setClickable(true);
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

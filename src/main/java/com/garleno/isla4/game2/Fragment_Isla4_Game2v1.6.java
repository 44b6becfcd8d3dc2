package com.garleno.isla4.game2;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * This file shows part of the class Fragment_Isla4_Game2v1. This part handles checking a dragged
 * element against its target, playing the matching sound, showing hidden layers and the fade
 * animations of the game. It uses these members declared in other parts of the class:
 *   private void animateToPosition()
 *   private void modifySpeed(int percentIncrement)
 *   private void restartSpeed()
 *   private void startNewElementGame()
 *   void cropCapaBitmapTransparency(Capa capa)
 *   private class MyTouchListenerCopia implements View.OnTouchListener
 */
public class Fragment_Isla4_Game2v1 extends Fragment {
    MainActivity p;
     ImageViewGame21Drag viewDesti;
     RelativeLayout relArmario;
     RelativeLayout relCopies;
     ImageView imageMove;
     Rect regionDesti;



      /**
       * True while a clip is in its 1000 ms lock window. It is cleared by the delayed Runnable or
       * on failure.
       */
      private boolean isPlayingAudioMessage=false;
      MediaPlayer speachSounds=new MediaPlayer();
       private boolean isVisible=false;


     // llista de copies actives
     List<ImageViewGame21Drag> listElements = new CopyOnWriteArrayList<ImageViewGame21Drag>();

     int tipoGeneralActual=0;
     List<Capa> listCapasActual=new ArrayList<Capa>();
     /**
      * This is copy-on-write so that checkCorrectElement can remove entries while iterating over
      * it.
      */
     List<Integer> listElementsToGet=new CopyOnWriteArrayList<Integer>();
     private boolean checkCorrectElement(int x,int y){
         // viewDesti es sempre l'element desti

         Log.v("Game2","checkCorrectElement x= "+x);
         Log.v("Game2","checkCorrectElement y= "+y);
         Log.v("Game2","tipoGeneralActual= "+tipoGeneralActual);
         Log.v("Game2","viewDesti.getTipoGeneral()= "+viewDesti.getTipoGeneral());

         Log.v("Game2","viewDesti.getRegionDesti() x= "+viewDesti.getRegionDesti().left);
         Log.v("Game2","viewDesti.getRegionDesti() y= "+viewDesti.getRegionDesti().top);
         Log.v("Game2","viewDesti.getRegionDesti() width= "+viewDesti.getRegionDesti().right);
         Log.v("Game2","viewDesti.getRegionDesti() height= "+viewDesti.getRegionDesti().bottom);

         // This check must come before the region test. An element of another general type is sent
         // back and the speed is reset, even if it was dropped inside the region.
         if (viewDesti.getTipoGeneral()!=tipoGeneralActual)
         {
             animateToPosition();
             restartSpeed();
             return false;
         }
         Rect regionDesti=viewDesti.getRegionDesti();

         Log.v("ComputCrop", "pre viewDesti.getRegionDesti() x= " + viewDesti.getRegionDesti().left);
         Log.v("ComputCrop", "pre viewDesti.getRegionDesti() y= " + viewDesti.getRegionDesti().top);
         Log.v("ComputCrop", "pre viewDesti.getRegionDesti() width= " + viewDesti.getRegionDesti().right);
         Log.v("ComputCrop", "pre viewDesti.getRegionDesti() height= " + viewDesti.getRegionDesti().bottom);
         Log.v("ComputCrop", "checkCorrectElement x= " + x);
         Log.v("ComputCrop", "checkCorrectElement y= " + y);
         // small elements get a larger drop region
         if (viewDesti.getTipoElement()==64||viewDesti.getTipoElement()==45|| viewDesti.getTipoElement()==67)
         {
             // This enlarges the drop area around its current bounds, with more on the right and
             // bottom than on the left and top. For example, left=100, right=200 becomes left=70,
             // right=260, so the width grows from 100 to 190. The same applies vertically.
             regionDesti.left = regionDesti.left - 30;
             regionDesti.right = regionDesti.right + 60;
             regionDesti.top = regionDesti.top - 30;
             regionDesti.bottom = regionDesti.bottom + 60;
             Log.v("viewDesti", "viewDesti.getRegionDesti() x= " + viewDesti.getRegionDesti().left);
             Log.v("viewDesti", "viewDesti.getRegionDesti() y= " + viewDesti.getRegionDesti().top);
             Log.v("viewDesti", "viewDesti.getRegionDesti() width= " + viewDesti.getRegionDesti().right);
             Log.v("viewDesti", "viewDesti.getRegionDesti() height= " + viewDesti.getRegionDesti().bottom);
         }

         // This rejects an element that has already been placed, that is, one no longer listed in
         // listElementsToGet. Like a type mismatch, this resets the speed.
         if (!listElementsToGet.contains(viewDesti.getTipoElement()))
         { // no esta (ha estat desat per un altre)
             Log.v("Game2", "listElementsSetted contains");
             animateToPosition();
             restartSpeed();
             return false;
         }

     // On success the order is: sound, speed-up, fade of imageMove, and an optional new element.
     // Then the view is detached and its tipo is removed from listElementsToGet. The layer is
     // revealed last.
     if (regionDesti.contains(x, y))
         {
             playSoundByTipo(viewDesti.getTipoElement());
             modifySpeed(7);
          Log.v("Game2","Correcte!");
          setInvisibleImageMove();
             // A new element is launched only when this one does not already show another element.
             if (!viewDesti.isShowOtherElement())
             {
                viewDesti.setLaunchNewElement(true);
                 startNewElementGame();
             }
             listElements.remove(viewDesti);
             // The wrapper returned by getRel() is detached from relArmario first, then the drag
             // view is detached from that wrapper.
             relArmario.removeView(viewDesti.getRel());
             viewDesti.getRel().removeView(viewDesti);

             Log.v("CheckElement", "viewDesti.getTipoElement()= " + viewDesti.getTipoElement());
             // Removing during this for-each is allowed because listElementsToGet is a
             // CopyOnWriteArrayList. The iterator walks a snapshot and never throws
             // ConcurrentModificationException.
             for (Integer	integer : listElementsToGet)
             {
                 Log.v("CheckElement", "listElementsToGet integer= "+	integer);
                 if(integer==viewDesti.getTipoElement())
                 {
                 Log.v("CheckElement","integer==Integer");
                 // integer is an Integer, so this calls remove(Object) and not remove(int index).
                 // It removes the first equal value. The loop keeps going, so duplicate entries
                 // for the same element are all removed.
                 listElementsToGet.remove(integer);
                 }
             }

          setVisibleCapa(viewDesti.getNomIdentificador());


         return true;
     }else
     {
         // A drop outside the region only animates back. Unlike the two rejections above, it does
         // not reset the speed.
         animateToPosition();
         return false;
     }


     }
    private void setVisibleCapa(String nomCapa)
    {
        Log.v("Game2", "setVisibleCapa capa=" + nomCapa);
        for (Capa capa:listCapasActual) {
            Log.v("Game2", "ListCapas capa=" + capa.getNomIdentificador());
            // compareTo()==0 means an exact, case-sensitive match. Every matching capa is shown,
            // not only the first one. A null nomCapa throws NullPointerException.
            if (capa.getNomIdentificador().compareTo(nomCapa)==0)
            {
                showCapa(capa);
            }
        }
    }
    private void playSoundByTipo(int tipo){
        try {


            // isPlayingAudioMessage prevents overlapping clips. While it is true, the call does
            // nothing.
            if (!isPlayingAudioMessage)
            {

                if (speachSounds!=null&&!speachSounds.isPlaying()) {
                    isPlayingAudioMessage = true;

                    switch (tipo) {

                        case 11:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_armor.mp3")));
                            break;

                        case 12:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_footcover.mp3")));
                            break;

                        case 13:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_helmet_2.mp3")));
                            break;

                        case 14:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_shield.mp3")));
                            break;

                        case 15:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_sword.mp3")));
                            break;

                        case 16:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_trousers.mp3")));
                            break;

                        case 21:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_cape.mp3")));
                            break;

                        case 22:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_mask.mp3")));
                            break;

                        case 23:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_t_shirt.mp3")));
                            break;

                        case 24:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_leggins.mp3")));
                            break;

                        case 25:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_gloves.mp3")));
                            break;

                        // Some tipos share one clip: 25/26, 23/42, 43/65, 44/69, 45/67, 12/66 and
                        // others.
                        case 26:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_gloves.mp3")));
                            break;

                        case 31:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_hat.mp3")));
                            break;

                        case 32:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_wig.mp3")));
                            break;

                        case 33:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_bow.mp3")));
                            break;

                        case 34:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_shoes.mp3")));
                            break;

                        case 35:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_suit.mp3")));
                            break;

                        case 41:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_piratehat.mp3")));
                            break;

                        case 42:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_t_shirt.mp3")));
                            break;

                        case 43:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_vest.mp3")));
                            break;

                        case 44:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_boots.mp3")));
                            break;

                        case 45:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_belt.mp3")));
                            break;

                        case 46:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_trousers.mp3")));
                            break;

                        case 51:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_wrench.mp3")));
                            break;

                        case 52:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_helmet.mp3")));
                            break;

                        case 53:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_arms.mp3")));
                            break;

                        case 54:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_body.mp3")));
                            break;

                        case 55:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_arms.mp3")));
                            break;

                        case 56:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_shoes.mp3")));
                            break;

                        case 57:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_legs.mp3")));
                            break;

                        case 61:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_hat.mp3")));
                            break;

                        case 62:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_neckscarf.mp3")));
                            break;

                        case 63:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_plaidshirt.mp3")));
                            break;

                        case 64:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_sheriffbadge.mp3")));
                            break;

                        case 65:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_vest.mp3")));
                            break;

                        case 66:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_footcover.mp3")));
                            break;

                        case 67:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_belt.mp3")));
                            break;

                        case 68:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_jeans.mp3")));
                            break;

                        case 69:
                            speachSounds = MediaPlayer.create(p, Uri.fromFile(new File(p.getPathSounds() + "island4_game2_boots.mp3")));
                            break;

                        // An unknown tipo keeps the previous speachSounds object. The start()
                        // below then plays whatever that player last held.
                        default:
                            break;
                    }
                }
                // MediaPlayer.create returns null when the file cannot be prepared. In that case
                // the else branch frees the lock at once.
                if (speachSounds != null) {
                    speachSounds.start();
                    // The lock is released after a fixed 1000 ms, whatever the length of the clip.
                    // A sound after that point can start a new player while the old one is still
                    // playing. Handler() binds to the calling thread's Looper, so this must run on
                    // a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isPlayingAudioMessage = false;
                        }
                    }, 1000);

                } else
                    isPlayingAudioMessage = false;
            }
        }catch(Exception e){
            isPlayingAudioMessage=false;
        }
    }
     private void setInvisibleImageMove()
     {
        ObjectAnimator capaAlpha=ObjectAnimator.ofFloat(imageMove, "alpha", 1f, 0f).setDuration(300);
        capaAlpha.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(capaAlpha);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {


            }

            // When the fade ends, the old view is discarded and replaced by a fresh ImageView with
            // a new touch listener. Any reference held to the previous imageMove then points to a
            // detached view. The new view starts at the default alpha, with no image.
            @Override
            public void onAnimationEnd(Animator animator) {
                relCopies.removeView(imageMove);
                imageMove =new ImageView(p);
                imageMove.setOnTouchListener(new MyTouchListenerCopia());
                relCopies.addView(imageMove);

            }

        });
        animatorSet.start();
     }
     private void setVisibleImageMove()
     {
        // With duration 0, alpha jumps straight to 1. The fade-out in setInvisibleImageMove takes
        // 300 ms.
        ObjectAnimator capaAlpha=ObjectAnimator.ofFloat(imageMove, "alpha", 0f, 1f).setDuration(0);
        capaAlpha.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(capaAlpha);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

        });
        animatorSet.start();
     }
    private void showCapa(final Capa capa){
         Log.v("Game2","showCapa="+capa.getNomIdentificador());
         ObjectAnimator capaAlpha=ObjectAnimator.ofFloat(capa, "alpha", 0f, 1f).setDuration(300);
         capaAlpha.setInterpolator(new LinearInterpolator());
         AnimatorSet animatorSet=new AnimatorSet();
         animatorSet.setInterpolator(new LinearInterpolator());
         animatorSet.play(capaAlpha);

         animatorSet.addListener(new AnimatorListenerAdapter() {
             @Override
             public void onAnimationStart(Animator animator) {
                 Log.v("Game2","showCapaonAnimationStart ");
                 // Visibility is switched on at the start so that the 0→1 fade can be seen. If the
                 // capa were still hidden, the animation would have no visible effect.
                 capa.setVisibility(View.VISIBLE);
             }

             @Override
             public void onAnimationEnd(Animator animator) {
                 {
                     // The crop runs on a new thread, not the UI thread. isVisible is read when
                     // that thread runs, not when the animation ends.
                     final Thread t = new Thread(new Runnable() {
                         public void run() {
                             if (isVisible)
                                 cropCapaBitmapTransparency(capa);

                         }
                     });
                     t.start();
                 }

             }

         });
         animatorSet.start();
    }


    /**
     * alpha=true makes the view fully transparent, and false makes it fully opaque. Both changes
     * happen at once because the duration is 0.
     */
    private void setAlphaForView(ImageViewGame21Drag image, boolean alpha)
    {
        if (alpha){
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(image, "alpha", 1f, 0f).setDuration(0);
            alphaAnim.start();
        } else {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(image, "alpha", 0f, 1f).setDuration(0);
            alphaAnim.start();
        }
    }




}

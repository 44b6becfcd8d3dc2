package com.garleno.isla4.game2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla4.mapa.Fragment_Isla4_Mapa;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Two Timer threads drive the game: myTimerCounter ticks the counter and myTimer moves the image.
 * Neither thread touches views directly.
 */
public class Fragment_Isla4_Game2v1 extends Fragment {

    MainActivity p;
    /**
     * Time in ms for the moving image to cross the screen. incrementVelocity keeps it from
     * dropping below minTime, so a smaller value means a faster image.
     */
    long timeTotalActual = 4000L;
    long minTime = 3000L;
    long maxTime = 4000L;

    ImageView imageMove;
    MyTimerTask myTask;
    boolean isCounting = false;
    private boolean isPaused = false;
    /**
     * startCronos replaces this timer before it is ever used.
     */
    Timer myTimerCounter = new Timer();
    /**
     * startCronos schedules on this instance as created here. A cancelled Timer rejects schedule()
     * with IllegalStateException, so every cancel is followed by a new Timer.
     */
    Timer myTimer = new Timer();

    // Sounds
    MediaPlayer speachSounds = new MediaPlayer();
    private SoundManagerFfx fxSounds = new SoundManagerFfx();

    /**
     * Step size per tick, raised on wider screens by startCronos so the tick count stays
     * manageable.
     */
    int pixelsToMove = 1;

    // |---------- Views
    ImageViewGame21Drag viewDesti;
    RelativeLayout relCopies;
    RelativeLayout relTotal;
    boolean pauseSounds = false;

    /**
     * Runs on the Timer thread. The move is posted to the UI thread because it changes views.
     * Ticks are dropped, not queued, while paused or while isShowMuestra is set.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            if (!isPaused) {
                if (!isShowMuestra) {
                    p.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            uploadAllPosition();

                        }
                    });
                }
            }

        }
    }

    /**
     * Undoes a scale. For scalefactor 0.5 the image scales to 2.0.
     */
    private void animateToRealSize(float scalefactor) {
        float finalScale = 1f / scalefactor;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageMove, "scaleX", finalScale).setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageMove, "scaleY", finalScale).setDuration(100);

        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(scaleX).with(scaleY);
        scaleUp.start();
    }

    private void animateToPosition() {
        // Sound failures are swallowed so the snap-back animation always runs.
        try {
            fxSounds.playSoundNotReadyWithVolume(1, R.raw.sfx_accion_incorrecta, 20.0F);
        } catch (Exception e) {
        }

        // finalScale is the inverse of the target's start scale. For a start scale of 0.5,
        // finalScale is 2.
        float scalefactor = viewDesti.getStartScale();

        float finalScale = 1f / scalefactor;

        Log.v("Animate", "animateToPosition");

        // Position absolute
        int viewCoordsOrigen[] = new int[2];
        imageMove.getLocationOnScreen(viewCoordsOrigen);

        // Positon absolute
        int viewCoords[] = new int[2];
        viewDesti.getLocationOnScreen(viewCoords);

        int xDiferencia = ((int) (viewDesti.getWidth() * finalScale)) / 2;

        Log.v("Animate", "viewDesti.getWitdh= " + viewDesti.getWidth());
        Log.v("Animate", "viewDesti.getWitdh scaled= " + viewDesti.getWidth() * finalScale);
        Log.v("Animate", "xDiferencia= " + xDiferencia);

        Log.v("Animate", "viewCoords[0]= " + viewCoords[0]);
        Log.v("Animate", "viewCoordsOrigen[0]= " + viewCoordsOrigen[0]);

        Log.v("Animate", "viewDesti.getLeft= " + imageMove.getLeft());

        int finalYPostition = viewCoords[1]
                - viewCoordsOrigen[1];


        int finalXposition = viewCoords[0]
                - viewCoordsOrigen[0];


        // The widths cancel, so this is the screen offset divided by finalScale. For a 200 px gap
        // and a start scale of 0.5, x becomes 100. With a zero width the float division gives NaN,
        // which casts to 0.
        finalXposition = (int) (( viewDesti.getWidth() * finalXposition)/(viewDesti.getWidth() * finalScale));
        finalYPostition = (int) (( viewDesti.getHeight() * finalYPostition)/(viewDesti.getHeight() * finalScale));


        Log.v("Animate", "finalYPostition= " + finalYPostition);
        Log.v("Animate", "finalXposition= " + finalXposition);

        // Translation starts from 0, so the image is assumed to have no translation left from
        // earlier.
        ObjectAnimator animH = ObjectAnimator.ofFloat(imageMove, "translationX", 0, finalXposition).setDuration(100);
        ObjectAnimator animV = ObjectAnimator.ofFloat(imageMove, "translationY", 0, finalYPostition).setDuration(100);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageMove, "scaleX", viewDesti.getStartScale()).setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageMove, "scaleY", viewDesti.getStartScale()).setDuration(100);


        animH.setInterpolator(new LinearInterpolator());
        animV.setInterpolator(new LinearInterpolator());
        scaleX.setInterpolator(new LinearInterpolator());
        scaleY.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animH).with(animV).with(scaleX).with(scaleY);
        animatorSet.start();

        // The listener is attached after start(). The end callback still arrives because the 100
        // ms animation finishes on a later frame.
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                viewDesti.setDragged(false);
                viewDesti.setVisibility(View.VISIBLE);
                setAlphaForView(viewDesti, false);

                imageMove.setVisibility(View.INVISIBLE);
                relCopies.removeView(imageMove);

                // The copy is thrown away and a fresh, untransformed ImageView takes its place.
                // Any reference to the old imageMove is now detached from the layout.
                imageMove = new ImageView(p);
                imageMove.setOnTouchListener(new MyTouchListenerCopia());

                relCopies.addView(imageMove);

            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

    }

    private void startCronos() {

        // Crono de counter
        myTimerCounter = new Timer();
        MyTimerTaskCounter myTask2 = new MyTimerTaskCounter();
        // The counter ticks every 10 ms.
        myTimerCounter.schedule(myTask2, 0, 10);

        isCounting = true;

        // Widths above 1300 step 5 px, widths above 850 step 3 px, and anything else steps 1 px.
        if (AppUtils.screenWidth > 1300)
            pixelsToMove = 5;
        else if (AppUtils.screenWidth > 850)
            pixelsToMove = 3;

        myTask = new MyTimerTask();
        // Integer math. At width 1080 with 3 px steps there are 360 steps, and 4000 / 360 gives 11
        // ms per tick. A result of 0 would make Timer.schedule throw.
        long timePerPixel = timeTotalActual / (AppUtils.screenWidth / pixelsToMove);

        Log.v("Image", "timePerPixel=" + timePerPixel);

        myTimer.schedule(myTask, 0, timePerPixel);

    }

    /**
     * A positive percent goes to incrementVelocity. Zero and negative values go to reduceVelocity.
     */
    private void modifySpeed(int percentIncrement) {

        Log.v("Velocity", "Increment de temps=" + percentIncrement);

        boolean modify = false;

        if (percentIncrement > 0) {
            modify = incrementVelocity(percentIncrement);
        } else {
            modify = reduceVelocity(percentIncrement);
        }

        if (modify) {
            // A TimerTask cannot be rescheduled and a Timer's period is fixed. To change the
            // speed, both are cancelled and rebuilt with the new period.
            long timePerPixel = timeTotalActual / (AppUtils.screenWidth / pixelsToMove);

            myTask.cancel();
            myTask = null;
            myTask = new MyTimerTask();

            myTimer.cancel();
            myTimer = null;

            myTimer = new Timer();

            myTimer.schedule(myTask, 0, timePerPixel);
        }

        Log.v("Velocity", "Temps actual=" + timeTotalActual);

    }

    /**
     * Get real image from tipo
     */
    private static Bitmap getRealBitmapByTipo(int tipo) {

        Bitmap image = null;

        switch (tipo) {
            case 61:
                image = AppUtils.loadResourceFromObb("vaquero_sombrero1.png", "isla4/juego2/1/");
                break;
            case 62:
                image = AppUtils.loadResourceFromObb("vaquero_panuelo1.png", "isla4/juego2/1/");
                break;
            case 63:
                image = AppUtils.loadResourceFromObb("vaquero_camisa1.png", "isla4/juego2/1/");
                break;
            case 64:
                image = AppUtils.loadResourceFromObb("vaquero_estrella1.png", "isla4/juego2/1/");
                break;
            case 65:
                image = AppUtils.loadResourceFromObb("vaquero_chaleco1.png", "isla4/juego2/1/");
                break;
            case 66:
                image = AppUtils.loadResourceFromObb("vaquero_vaqueros1.png", "isla4/juego2/1/");
                break;
            case 67:
                image = AppUtils.loadResourceFromObb("vaquero_cinturon1.png", "isla4/juego2/1/");
                break;
            case 68:
                image = AppUtils.loadResourceFromObb("vaquero_pantalon1.png", "isla4/juego2/1/");
                break;
            case 69:
                image = AppUtils.loadResourceFromObb("vaquero_botas1.png", "isla4/juego2/1/");
                break;

            case 11:
                image = AppUtils.loadResourceFromObb("gladiador_armadura1.png", "isla4/juego2/1/");
                break;
            case 12:
                image = AppUtils.loadResourceFromObb("gladiador_botas1.png", "isla4/juego2/1/");
                break;
            case 13:
                image = AppUtils.loadResourceFromObb("gladiador_casco1.png", "isla4/juego2/1/");
                break;
            case 14:
                image = AppUtils.loadResourceFromObb("gladiador_escudo1.png", "isla4/juego2/1/");
                break;
            case 15:
                image = AppUtils.loadResourceFromObb("gladiador_espada1.png", "isla4/juego2/1/");
                break;
            case 16:
                image = AppUtils.loadResourceFromObb("gladiador_falda1.png", "isla4/juego2/1/");
                break;

            case 21:
                image = AppUtils.loadResourceFromObb("heroe_capa1.png", "isla4/juego2/1/");
                break;
            case 22:
                image = AppUtils.loadResourceFromObb("heroe_mascara1.png", "isla4/juego2/1/");
                break;
            case 23:
                image = AppUtils.loadResourceFromObb("heroe_camiseta1.png", "isla4/juego2/1/");
                break;
            case 24:
                image = AppUtils.loadResourceFromObb("heroe_pantalones1.png", "isla4/juego2/1/");
                break;
            case 25:
                image = AppUtils.loadResourceFromObb("heroe_guantederecho1.png", "isla4/juego2/1/");
                break;
            case 26:
                image = AppUtils.loadResourceFromObb("heroe_guanteizquierdo1.png", "isla4/juego2/1/");
                break;


            case 41:
                image = AppUtils.loadResourceFromObb("pirata_sombrero1.png", "isla4/juego2/1/");
                break;
            case 42:
                image = AppUtils.loadResourceFromObb("pirata_camisa1.png", "isla4/juego2/1/");
                break;
            case 43:
                image = AppUtils.loadResourceFromObb("pirata_chaleco1.png", "isla4/juego2/1/");
                break;
            case 44:
                image = AppUtils.loadResourceFromObb("pirata_botas1.png", "isla4/juego2/1/");
                break;
            case 45:
                image = AppUtils.loadResourceFromObb("pirata_cinturon1.png", "isla4/juego2/1/");
                break;
            case 46:
                image = AppUtils.loadResourceFromObb("pirata_pantalones1.png", "isla4/juego2/1/");
                break;


            case 51:
                image = AppUtils.loadResourceFromObb("robot_llave1.png", "isla4/juego2/1/");
                break;
            case 52:
                image = AppUtils.loadResourceFromObb("robot_casco1.png", "isla4/juego2/1/");
                break;
            case 53:
                image = AppUtils.loadResourceFromObb("robot_brazoderecho1.png", "isla4/juego2/1/");
                break;
            case 54:
                image = AppUtils.loadResourceFromObb("robot_caja1.png", "isla4/juego2/1/");
                break;
            case 55:
                image = AppUtils.loadResourceFromObb("robot_brazoizquierdo1.png", "isla4/juego2/1/");
                break;
            case 56:
                image = AppUtils.loadResourceFromObb("robot_zapatos1.png", "isla4/juego2/1/");
                break;
            case 57:
                image = AppUtils.loadResourceFromObb("robot_piernas1.png", "isla4/juego2/1/");
                break;


            case 31:
                image = AppUtils.loadResourceFromObb("payaso_sombrero1.png", "isla4/juego2/1/");
                break;
            case 32:
                image = AppUtils.loadResourceFromObb("payaso_peluca1.png", "isla4/juego2/1/");
                break;
            case 33:
                image = AppUtils.loadResourceFromObb("payaso_pajarita1.png", "isla4/juego2/1/");
                break;
            case 34:
                image = AppUtils.loadResourceFromObb("payaso_zapatos1.png", "isla4/juego2/1/");
                break;
            case 35:
                image = AppUtils.loadResourceFromObb("payaso_mono1.png", "isla4/juego2/1/");
                break;

            default:
                // Unknown tipo values fall back to the vaquero_chaleco1 image instead of leaving
                // image unset.
                image = AppUtils.loadResourceFromObb("vaquero_chaleco1.png", "isla4/juego2/1/");
                break;
        }

        return image;
    }


    /**
     * Resets the crossing time to maxTime and rebuilds the timer and task, because a cancelled
     * Timer cannot be reused.
     */
    private void restartSpeed() {
        timeTotalActual = maxTime;

        long timePerPixel = timeTotalActual / (AppUtils.screenHeight / pixelsToMove);

        myTask.cancel();
        myTask = null;
        myTask = new MyTimerTask();

        myTimer.cancel();
        myTimer = null;

        myTimer = new Timer();

        myTimer.schedule(myTask, 0, timePerPixel);
    }

    public boolean reduceVelocity(int percentIncrement) {

        long might = timeTotalActual + ((timeTotalActual * percentIncrement) / 100);
        timeTotalActual = might;
        boolean modify = false;
        if (might > maxTime) {
            modify = false;
        } else {
            timeTotalActual = might;
            modify = true;
        }

        return modify;

    }

    /**
     * Shortens the crossing time by percentIncrement percent, truncated. From 4000 at 10%, it goes
     * to 3600, then 3240. The next step, 2916, is below minTime and is refused, which leaves the
     * speed unchanged.
     */
    public boolean incrementVelocity(int percentIncrement) {

        long might = timeTotalActual - ((timeTotalActual * percentIncrement) / 100);

        boolean modify = false;

        if (might < minTime)
            modify = false;
        else {
            modify = true;
            timeTotalActual = might;
        }

        return modify;
    }

    private void showPopupPause() {
        // Only a clip that is actually playing is paused, and pauseSounds records it so resume
        // restarts nothing else.
        if ((speachSounds != null) && (speachSounds.isPlaying())) {
            speachSounds.pause();
            pauseSounds = true;
        }

        LayoutInflater layoutInflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against relTotal to get its layout params, but not attached. addView at the end
        // attaches it once all listeners are set.
        final RelativeLayout popupPause = (RelativeLayout) layoutInflater.inflate(R.layout.popup_pause, relTotal, false);

        ImageView fondoPopup = (ImageView) popupPause.findViewById(R.id.fondo_popup);
        fondoPopup.setImageBitmap(AppUtils.loadResourceFromObb("general_popup.png", "general/"));

        ImageView image_resume = (ImageView) popupPause.findViewById(R.id.image_resume);
        image_resume.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_resume.png", "general/"));

        ImageView image_restart = (ImageView) popupPause.findViewById(R.id.image_restart);
        image_restart.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_restart.png", "general/"));

        ImageView image_exit = (ImageView) popupPause.findViewById(R.id.image_exit);
        image_exit.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_exit.png", "general/"));


        OutlineTextView textResume = (OutlineTextView) popupPause.findViewById(R.id.text_resume);
        textResume.setTypeface(p.getUtils().getTipoCN());

        OutlineTextView text_restart = (OutlineTextView) popupPause.findViewById(R.id.text_restart);
        text_restart.setTypeface(p.getUtils().getTipoCN());

        OutlineTextView text_exit = (OutlineTextView) popupPause.findViewById(R.id.text_exit);
        text_exit.setTypeface(p.getUtils().getTipoCN());

        textResume.setText(p.getString(R.string.dinoadventures_popuppausa_resume) + " ");
        text_restart.setText(p.getString(R.string.dinoadventures_popuppausa_restart) + " ");
        text_exit.setText(p.getString(R.string.dinoadventures_popuppausa_exit) + " ");

        RelativeLayout btn_resume = (RelativeLayout) popupPause.findViewById(R.id.btn_resume);
        btn_resume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Drawables are unbound before the popup is removed so its bitmaps are not kept
                // referenced.
                if (popupPause != null)
                    AppUtils.unbindDrawables(popupPause);

                p.playPopSound();
                relTotal.removeView(popupPause);
                // Clearing isPaused lets MyTimerTask move the image again on its next tick.
                isPaused = false;
                isCounting = true;

                // Re-enables the controls under relTotal.
                AppUtils.disableEnableControls(true, relTotal);
                if (pauseSounds) {
                    try {
                        speachSounds.start();
                    } catch (Exception e) {
                    }
                }

            }
        });

        RelativeLayout btn_restart = (RelativeLayout) popupPause.findViewById(R.id.btn_restart);
        btn_restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupPause != null)
                    AppUtils.unbindDrawables(popupPause);
                // Timers are stopped before the fragment is replaced. Otherwise their threads
                // would keep posting moves for the old fragment.
                cancelTimers();

                p.setLoadPortadaGame(false);

                p.playPopSound();
                relTotal.removeView(popupPause);
                p
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_content,
                                new Fragment_Isla4_Game2v1()).commit();
            }
        });

        RelativeLayout btn_exit = (RelativeLayout) popupPause.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupPause != null)
                    AppUtils.unbindDrawables(popupPause);
                p.playPopSound();
                relTotal.removeView(popupPause);
                p
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_content,
                                new Fragment_Isla4_Mapa()).commit();

            }
        });

        // Added last so the popup sits above the game views in relTotal.
        relTotal.addView(popupPause);
    }


}

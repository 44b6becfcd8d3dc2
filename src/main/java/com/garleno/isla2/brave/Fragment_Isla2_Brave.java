/*
 * Runs a short jump-along mission screen: a title cover and intro narration, then an alert whose
 * OK button starts a full-screen video. While the video plays, a self-reposting runnable drops
 * numbered text views down the screen, each removed when its fall ends. Video completion, or a
 * failure while setting it up, leads to endGame, which records the result once, plays a closing
 * narration and shows the end popup. The isVisible flag, set at the end of playVideo and cleared
 * in onDestroyView, gates the number drops and the cover hiding; the back button and video errors
 * return to the island map.
 */
package com.garleno.isla2.brave;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla2.mapa.Fragment_Isla2_Mapa;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.pack.OutlineTextViewPortada;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.Locale;

public class Fragment_Isla2_Brave extends Fragment {
	MainActivity activity;
	View view;
	/**
	 * Replaced in onCreateView and endGame by MediaPlayer.create, which returns null when it
	 * cannot build a player, hence the null checks on every use.
	 */
	MediaPlayer speachSounds = new MediaPlayer();
	private boolean isVisible = false;
	VideoView videoView;
	ImageView portada;
	OutlineTextViewPortada titulo1;
	OutlineTextViewPortada titulo2;
	RelativeLayout relVideo;
	RelativeLayout relLletres;
	RelativeLayout relTotal;
	int indexIdle = 0;
	Handler handlerTrasition = new Handler();
	/**
	 * indexIdle is incremented before drawing, so the numbers 1 through 10 appear; once it reaches
	 * 11 nothing is reposted. The first run is 600 ms after the video is prepared, so 1 shows at
	 * 600 ms and 10 at 600 + 9 × 900 = 8700 ms.
	 */
	private Runnable runnableTransition = new Runnable() {
		@Override
		public void run() {
			if (isVisible) {
				Log.v("Idle", "indexIdle= " + indexIdle);
				// Do something here on the main thread
				indexIdle++;
				if (indexIdle < 11) {
					addNewImage(indexIdle);
					handlerTrasition.postDelayed(runnableTransition, 900);
				} else {
					handlerTrasition.removeCallbacks(runnableTransition);
				}
			} else {
				handlerTrasition.removeCallbacks(runnableTransition);
			}
		}
	};
	/**
	 * Both video completion and any exception in playVideo or the OK handler can call endGame, so
	 * this flag makes the result insert and end popup happen once.
	 */
	private boolean endGame = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (AppUtils.isBarraBottom)
			view = inflater.inflate(R.layout.fragment_isla2_brave_barra,
					container, false);
		else
			view = inflater.inflate(R.layout.fragment_isla2_brave, container,
					false);
		activity = (MainActivity) getActivity();

		activity.trackPage("/braves/JumbToBeStrong");
		activity.setNumFragment(2);
		activity.setInBrave(true);
		activity.downVolumeInsideGames(true);

		relTotal = (RelativeLayout) view.findViewById(R.id.containerbrave);
		relVideo = (RelativeLayout) view.findViewById(R.id.relvideo);
		relLletres = (RelativeLayout) view.findViewById(R.id.rellletres);

		// Títol
		titulo1 = (OutlineTextViewPortada) view
				.findViewById(R.id.titulo_portada1);
		titulo2 = (OutlineTextViewPortada) view
				.findViewById(R.id.titulo_portada2);

		titulo1.setTypeface(activity.getUtils().getTipoCN());
		titulo2.setTypeface(activity.getUtils().getTipoCN());

		titulo1.setText(" "
				+ activity.getString(R.string.dinoadventures_portada_brave2_text1)
						.toUpperCase(Locale.getDefault()));
		titulo2.setText(" "
				+ activity.getString(R.string.dinoadventures_portada_brave2_text2)
						.toUpperCase(Locale.getDefault()));

		// Imatge de fons
		portada = (ImageView) view.findViewById(R.id.portada);
		portada.setImageBitmap(AppUtils
				.loadResourceFromObb("portada.jpg", "isla2/brave/"));

		// If the narration cannot be loaded, the alert is shown straight away instead of waiting
		// for the completion callback.
		speachSounds = MediaPlayer
				.create(activity, Uri.fromFile(new File(activity.getPathSounds()
						+ "island2_brave_mission_1.mp3")));
		if (speachSounds != null) {
			speachSounds.start();
			speachSounds
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							try {
								mp.release();
							} catch (Exception e) {
							}
							showPopupInfo();
						}
					});
		} else {
			showPopupInfo();
		}

		final ImageView btn_atras = (ImageView) view
				.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb(
				"btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides any falling numbers before the fragment is swapped for the map.
				relLletres.setVisibility(View.GONE);
				activity.playPopSound();
				activity.getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_content, new Fragment_Isla2_Mapa())
						.commit();
			}
		});

		return view;
	}

	private void showPopupInfo() {

		// The OK label and button are looked up from the activity's views, not this fragment's
		// view.
		activity.callAlert(activity
				.getString(R.string.dinoadventures_brave_alertatext));

		OutlineTextView titOk = (OutlineTextView) activity
				.findViewById(R.id.textbtn_ok);
		titOk.setTypeface(activity.getUtils().getTipoCN());
		titOk.setText(activity.getString(R.string.dinoadventures_animalescategories_btnaceptar));
		RelativeLayout btn_ok = (RelativeLayout) activity
				.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.playPopSound();
				activity.closeAlertTwoMessages();

				// Any exception while setting up the video skips it and finishes the mission
				// directly.
				try {
					playVideo();
				} catch (Exception e) {
					endGame();
				}

			}
		});

	}

	private void playVideo() {

		try {

			videoView = (VideoView) view.findViewById(R.id.video);
			videoView.setMinimumWidth(1024);
			videoView.setMinimumHeight(552);

			videoView.setMediaController(null);

			videoView.setVideoURI(Uri
					.parse(AppUtils.expansionFilePath
							+ "/Drawables/Videos/ANIM_Saltando.mp4"));
			videoView.requestFocus();
			videoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@SuppressLint("NewApi")
						@Override
						public void onPrepared(MediaPlayer mp) {
							// Restarts from the first frame before revealing the video container.
							videoView.seekTo(0);

							relVideo.setVisibility(View.VISIBLE);
							videoView.start();

							// 200 ms after playback starts, the titles and cover are hidden and
							// the cover bitmap dropped, unless the view has been destroyed
							// meanwhile.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (isVisible) {
										titulo1.setVisibility(View.GONE);
										titulo2.setVisibility(View.GONE);
										portada.setVisibility(View.GONE);
										portada.setImageBitmap(null);
									}
								}
							}, 200);

							handlerTrasition.postDelayed(runnableTransition,
									600);
						}

					});
			videoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							relLletres.setVisibility(View.GONE);
							endGame();
						}
					});

			// redirige al fragment mapa
			videoView
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							// Returning true marks the error as handled, so the completion
							// listener is not called and no result is recorded on this path.
							activity.getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.fragment_content, new Fragment_Isla2_Mapa()).commit();

							return true;
						}
					});

			// Set only after all listeners are attached; onPrepared fires later, so the runnable
			// and cover-hiding task see true.
			isVisible = true;
		} catch (Exception e) {
			relLletres.setVisibility(View.GONE);
			endGame();
		}

	}

	/**
	 * Builds one falling number label and adds it to relLletres; the label removes itself when its
	 * animation ends.
	 */
	private void addNewImage(int index) {

		final OutlineTextView outTexView = new OutlineTextView(activity);
		outTexView.setTypeface(activity.getUtils().getTipoToasted());
		outTexView.setShadow(false);
		outTexView.setTextSize(AppUtils.dpToPx(60));
		outTexView.setTextColor(Color.argb(255, 223, 56, 14), Color.argb(255,
				255, 255, 255));
		outTexView.setText(index + " ");

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The label starts at a random left margin between 50 and screenWidth − 100 and at half
		// the screen height.
		int leftMargin = AppUtils.getRandom(50, AppUtils.screenWidth - 100);
		params.setMargins(leftMargin, AppUtils.screenHeight / 2, 0, 0);
		outTexView.setLayoutParams(params);

		relLletres.addView(outTexView);
		startAnimationTextView(outTexView);

	}

	private void startAnimationTextView(final OutlineTextView outTexView) {
		// Falls screenHeight / 2 + 100 px in 1.5 s with acceleration; for a screen 800 px high it
		// starts at y = 400 and moves 500 px, ending 100 px below the bottom edge.
		ObjectAnimator animLletra = ObjectAnimator.ofFloat(outTexView,
				"translationY", 0, AppUtils.screenHeight / 2 + 100)
				.setDuration(1500);
		animLletra.setInterpolator(new AccelerateInterpolator());
		animLletra.start();
		// Adding the listener after start still catches the end, since the animation runs on later
		// frames.
		animLletra
				.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						relLletres.removeView(outTexView);
					}
				});
	}

	private void endGame() {
		if (!endGame) {
			endGame = true;
			// Registra el joc com a completat
			GameResultado resultado = new GameResultado();
			// Without a current child the result is stored under "-"; the game id for this mission
			// is "2".
			if (activity.getChildActual() != null)
				resultado.setId_hijo(activity.getChildActual().getId_child());
			else
				resultado.setId_hijo("-");

			resultado.setId_juego("2");
			resultado.setFecha(AppUtils.getTimeStamp());
			activity.getDatabase().insertNewBrave(resultado);

			// Stops the intro narration first so the closing narration does not overlap it.
			stopSounds();

			speachSounds = MediaPlayer
					.create(activity, Uri.fromFile(new File(activity.getPathSounds()
							+ "island2_brave_mission_3.mp3")));
			if (speachSounds != null) {
				speachSounds.start();
			}

			activity.showPopupEndGame(false, null, 0);
		}
	}

	private void stopSounds() {
		try {
			// Only a player that is still playing is stopped and released; a finished one is left
			// as is, and any exception here is ignored.
			if (speachSounds != null && speachSounds.isPlaying()) {
				speachSounds.stop();
				speachSounds.release();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing isVisible makes a pending transition run stop itself and keeps the delayed
		// cover-hiding task from touching views.
		isVisible = false;
		if (relTotal != null)
			AppUtils.unbindDrawables(relTotal);
		stopSounds();
		if (handlerTrasition != null) {
			handlerTrasition.removeCallbacks(runnableTransition);
		}
	}

}

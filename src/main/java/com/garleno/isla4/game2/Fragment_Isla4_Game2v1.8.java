package com.garleno.isla4.game2;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.garleno.sounds.SoundManagerFfx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drag-and-drop round fragment. A timer ticks progress down to zero, and each correct drop adds to
 * the score. When time runs out, finishGame stores a GameResultado with game id "42".
 */
public class Fragment_Isla4_Game2v1 extends Fragment {

	MainActivity p;

	/**
	 * Counter value, lowered by one on each MyTimerTaskCounter tick. The game ends when it reaches
	 * zero.
	 */
	int progress = 100;

	int timeMaxSegons = 30;

	boolean isCounting;

	private boolean isPaused = false;

	Timer myTimerCounter = new Timer();

	ImageView imageMove;

	MediaPlayer speachSounds = new MediaPlayer();
	private SoundManagerFfx fxSounds = new SoundManagerFfx();

	private boolean isVisible = false;

	private boolean isShowMuestra = false;

	RelativeLayout relTotal;

	RelativeLayout relCopies;
	

	View view;

	/**
	 * Copy-on-write list, so iterating it in deleteAllElements never throws while another path
	 * changes the list.
	 */
	List<ImageViewGame21Drag> listElements = new CopyOnWriteArrayList<ImageViewGame21Drag>();

	List<Capa> listCapasActual = new ArrayList<>();

	ImageViewGame21Drag viewDesti;

	OutlineTextView aciertos;

	int qttElementsCorrectesTotals = 0;

	int qttElementsCorrectesByFase = 0;

	int qttElementsCorrectesByFaseActual = 0;



	SeekBar counterTime;

	/**
	 * Picks the end sounds: 0 plays the defeat effect and the general voice, 1 the "good" voice,
	 * anything else the "very good" voice.
	 */
	private int qttModelFinished = 0;// 0 general, 1 bien, 2 muy bien
	
	
	/**
	 * Only a player that is still playing is stopped and released. The completion listeners
	 * release players that have already finished.
	 */
	private void stopMiddleSounds() {
		try {
			if (middelSounds != null) {
				if (middelSounds.isPlaying()) {
					middelSounds.stop();
					middelSounds.release();
				}
			}
		} catch (Exception e) {
		}

	}
	

	

	/**
	 * isCounting is cleared first so a tick already queued returns early. A cancelled Timer cannot
	 * be rescheduled, so the field is nulled.
	 */
	private void cancelTimers() {
		isCounting = false;
		if (myTimerCounter != null) {
			myTimerCounter.cancel();
			myTimerCounter = null;
		}
	}

	private void stopSounds() {
		try {
			if (fxSounds != null) {
				fxSounds.stopReleaseSound();
			}

			if (speachSounds != null) {
				if (speachSounds.isPlaying()) {
					speachSounds.stop();
					speachSounds.release();
				}
			}

			if (middelSounds != null) {
				if (middelSounds.isPlaying()) {
					middelSounds.stop();
					middelSounds.release();
				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Runs on the UI thread, reached from the time-up branch of MyTimerTaskCounter. It disables
	 * input before recording the result so no drop can change the score afterwards.
	 */
	private void finishGame() {

		try {
			fxSounds.stopSoundById(1);
		} catch (Exception e1) {
		}
		stopMiddleSounds();
		Log.v("Game1Runtime", "finishGame!!!!!");

		p.trackPage("/LetsDressUp/end");

		AppUtils.disableEnableControls(false, relTotal);
		cancelTimers();

		try {
			if (qttModelFinished == 0) {
				fxSounds.playSoundNotReady(2, R.raw.sfx_derrota);
			} else {
				fxSounds.playSoundNotReady(2, R.raw.sfx_victoria);
			}
		} catch (Exception e2) {
		}

		try {
			if (speachSounds != null) {

				// A voice that is still playing is stopped before the end message replaces it.
				if (!speachSounds.isPlaying()) {

					if (qttModelFinished == 0) {
						speachSounds = MediaPlayer
								.create(p,
										Uri.fromFile(new File(
												p.getPathSounds()
														+ "intro_general_game_finished.mp3")));
					} else if (qttModelFinished == 1) {
						speachSounds = MediaPlayer
								.create(p,
										Uri.fromFile(new File(
												p.getPathSounds()
														+ "island4_game2_game_won_good.mp3")));
					} else {
						speachSounds = MediaPlayer
								.create(p,
										Uri.fromFile(new File(
												p.getPathSounds()
														+ "island4_game2_game_won_very_good.mp3")));
					}

				} else {

					if (speachSounds.isPlaying()) {
						speachSounds.stop();
						if (qttModelFinished == 0) {
							speachSounds = MediaPlayer
									.create(p,
											Uri.fromFile(new File(
													p.getPathSounds()
															+ "intro_general_game_finished.mp3")));
						} else if (qttModelFinished == 1) {
							speachSounds = MediaPlayer
									.create(p,
											Uri.fromFile(new File(
													p.getPathSounds()
															+ "island4_game2_game_won_good.mp3")));
						} else {
							speachSounds = MediaPlayer
									.create(p,
											Uri.fromFile(new File(
													p.getPathSounds()
															+ "island4_game2_game_won_very_good.mp3")));
						}

					}

				}
				
				
				// MediaPlayer.create returns null when the file cannot be prepared, so start is
				// guarded.
				if(speachSounds != null)
					speachSounds.start();
			}
		} catch (Exception e) {
		}

		GameResultado gameResultado = new GameResultado();

		// "-" stands in when no child or customerId is stored, so the result row is still written.
		if (p.getChildActual() != null) {
			gameResultado.setId_hijo(p.getChildActual().getId_child());
		} else {
			gameResultado.setId_hijo("-");
		}

		if (!TextUtils.isEmpty(p.getUtils().getSharedPreferences()
				.getString("customerId", ""))) {
			gameResultado.setId_padre(p.getUtils().getSharedPreferences()
					.getString("customerId", ""));

		} else {
			gameResultado.setId_padre("-");
		}

		gameResultado.setId_juego("42");

		// Any correct drop marks the round as passed, and the total is stored as text.
		if (qttElementsCorrectesTotals == 0) {
			gameResultado.setSuperado(0);
			gameResultado.setResultado("0");
		} else {
			gameResultado.setSuperado(1);
			gameResultado.setResultado(qttElementsCorrectesTotals + "");
		}

		gameResultado.setFecha(AppUtils.getTimeStamp());

		boolean isRecord = p.getDatabase().insertNewResultado(
				gameResultado);

		p.showPopupEndGame42(isRecord, gameResultado, 0);

	}

	/******** iniciar * finish *********/

	private void deleteAllElements() {

		for (ImageViewGame21Drag childImage : listElements) {
			childImage.clearAll();
		}
		listElements.clear();

		for (Capa capa : listCapasActual) {
			capa.setImageBitmap(null);
		}
		listCapasActual.clear();

	}

	/**
	 * isPaused makes any MyTimerTask tick that is still pending return without touching released
	 * views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		deleteAllElements();

		isVisible = false;

		isPaused = true;

		cancelTimers();

		stopSounds();

		if (relTotal != null)
			AppUtils.unbindDrawables(relTotal);

	}

	private class MyFirstTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			ImageViewGame21Drag viewDraged = (ImageViewGame21Drag) view;

			// Returning true on ACTION_DOWN keeps the following MOVE and UP events coming to this
			// listener.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

				try {
					fxSounds.playSoundNotReady(1,
							R.raw.sfx_arrastrar_objetos);
				} catch (Exception e) {
				}

				if (imageMove == null)
					addImageMove();

				// The floating copy is placed at the dragged view's screen position, so it starts
				// exactly over the original.
				int[] location = new int[2];
				viewDraged.getLocationOnScreen(location);

				imageMove.setImageBitmap(viewDraged.getBitmapCropped());

				setVisibleImageMove();

				animateToRealSize(viewDraged.getStartScale());

				// bring to front
				relCopies.bringToFront();

				RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				parms.setMargins(location[0], location[1], 0, 0);
				imageMove.setLayoutParams(parms);

				// Forwarding the events hands the drag to the floating copy's own touch listener,
				// MyTouchListenerCopia.
				imageMove.dispatchTouchEvent(motionEvent);

				setAlphaForView(viewDraged, true);

				viewDesti = viewDraged;

				viewDesti.setDragged(true);

				Log.v("Tipos", "viewDesti.getTipoGeneral()= "
						+ viewDesti.getTipoGeneral());
				Log.v("Tipos", "viewDesti.getTipoElement()= "
						+ viewDesti.getTipoElement());

				return true;
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				view.performClick();
				try {
					imageMove.dispatchTouchEvent(motionEvent);
				} catch (Exception e) {
				}
				return false;
			} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				try {
					imageMove.dispatchTouchEvent(motionEvent);
				} catch (Exception e) {
				}

				return false;
			}

			return false;
		}
	}

	/****** Timers *********/
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			// Position updates are skipped while paused or while the sample is shown.
			if (isPaused)
				return;

			if (isShowMuestra)
				return;

			// TimerTask runs on the timer thread, so view work is posted to the UI thread.
			p.runOnUiThread(new Runnable() {
				public void run() {
					uploadAllPosition();
				}
			});

		}
	}

	private boolean isPlayingAudioMessage = false;
	MediaPlayer middelSounds = new MediaPlayer();

	class MyTimerTaskCounter extends TimerTask {

		@Override
		public void run() {

			if (!isCounting)
				return;

			if (isShowMuestra)
				return;

			// Worked numbers with timeMaxSegons = 30: the halfway message fires at 30 * 100 / 2 =
			// 1500 and the last message at 3000 - 2500 = 500.
			if (progress > 0) {

				// halfway through the time
				if (progress == timeMaxSegons * 100 / 2
						&& !isPlayingAudioMessage) {
					// The flag keeps voice messages from overlapping. It is cleared in
					// onCompletion, when create returns null, or on an exception.
					isPlayingAudioMessage = true;
					if (fxSounds != null) {
						fxSounds.stopReleaseSound();
					}
					fxSounds.initSounds(p, 15);
					try {
						int randomSound = AppUtils.getRandom(1, 2);
						if (randomSound == 1) {
							middelSounds = MediaPlayer
									.create(p,
											Uri.fromFile(new File(
													p.getPathSounds()
															+ "island4_game2_middle_game1.mp3")));
						} else {
							middelSounds = MediaPlayer
									.create(p,
											Uri.fromFile(new File(
													p.getPathSounds()
															+ "island4_game2_middle_game2.mp3")));
						}
						if (middelSounds != null) {
							middelSounds.start();
							middelSounds
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {

											Log.v("StopSound",
													"onCompletion 30 seconds");
											mp.stop();
											mp.release();

											isPlayingAudioMessage = false;

										}

									});
						} else
							isPlayingAudioMessage = false;
					} catch (Exception e) {
						isPlayingAudioMessage = false;
					}
				}
				// last 5 minutes
				if (progress == timeMaxSegons * 100 - 2500
						&& !isPlayingAudioMessage) {
					isPlayingAudioMessage = true;
					if (fxSounds != null) {
						fxSounds.stopReleaseSound();
					}
					fxSounds.initSounds(p, 15);
					try {
						middelSounds = MediaPlayer
								.create(p,
										Uri.fromFile(new File(
												p.getPathSounds()
														+ "island4_game2_last_5_minutes.mp3")));
						if (middelSounds != null) {
							middelSounds.start();
							middelSounds
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {

											Log.v("StopSound",
													"onCompletion 30 seconds");
											mp.stop();
											mp.release();

											isPlayingAudioMessage = false;

										}

									});
						} else
							isPlayingAudioMessage = false;
					} catch (Exception e) {
						isPlayingAudioMessage = false;
					}
				}

				progress = progress - 1;

				p.runOnUiThread(new Runnable() {
					public void run() {
						counterTime.setProgress(progress);
					}
				});
			} else {
				// Cleared at once on the timer thread so later ticks return before the posted
				// finish runs.
				isCounting = false;
				// time is up
				p.runOnUiThread(new Runnable() {
					public void run() {

						isPaused = true;
						isCounting = false;

						// disable all elements
						AppUtils.disableEnableControls(false, relTotal);

						finishGame();

					}
				});
			}
		}
	}

	// drags the floating copy and checks the drop position on release
	private class MyTouchListenerCopia implements View.OnTouchListener {

		RelativeLayout.LayoutParams parms;

		/**
		 * dx and dy hold the offset between the finger and the view's top-left corner, so the copy
		 * keeps its grip point instead of jumping under the finger.
		 */
		float dx = 0, dy = 0, x = 0, y = 0;

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				view.setVisibility(View.VISIBLE);

				Log.v("Action", "MotionEvent.ACTION_DOWN");

				x = 0;
				y = 0;
				dx = 0;
				dy = 0;

				// parms is set only here. UP and MOVE depend on a DOWN having come first.
				parms = (RelativeLayout.LayoutParams) view.getLayoutParams();
				dx = event.getRawX() - parms.leftMargin;
				dy = event.getRawY() - parms.topMargin;
				break;
			case MotionEvent.ACTION_UP:
				Log.v("Drag", "ACTION_UP");

				x = event.getRawX();
				y = event.getRawY();

				parms.leftMargin = (int) (x - dx);
				parms.topMargin = (int) (y - dy);

				view.setLayoutParams(parms);
				
			
				

				// The drop is checked with the raw screen coordinates of the finger, not those of
				// the view's corner.
				boolean correcte = checkCorrectElement((int) x, (int) y);

				

				// A correct drop updates both the overall total and the current-phase count before
				// checkFinishTurn reads them.
				if (correcte) {
					qttElementsCorrectesTotals++;
					qttElementsCorrectesByFaseActual++;

					aciertos.setText(qttElementsCorrectesTotals + "");

					checkFinishTurn();

					Log.v("Repeat", "Correcte! qttElementsCorrectesByFase="
							+ qttElementsCorrectesByFase);

				} else {
					try {
						fxSounds.playSoundNotReadyWithVolume(1,
								R.raw.sfx_accion_incorrecta, 20.0f);
						// The error voice is skipped while another voice message is playing, but
						// the error effect still sounds.
						if (!isPlayingAudioMessage) {
							isPlayingAudioMessage = true;
							int randomSound = AppUtils.getRandom(1, 2);
							if (randomSound == 1) {
								middelSounds = MediaPlayer
										.create(p,
												Uri.fromFile(new File(
														p.getPathSounds()
																+ "island4_game2_error1.mp3")));
							} else {
								middelSounds = MediaPlayer
										.create(p,
												Uri.fromFile(new File(
														p.getPathSounds()
																+ "island4_game2_error2.mp3")));
							}
							if (middelSounds != null) {
								middelSounds.start();
								middelSounds
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {

												Log.v("StopSound",
														"onCompletion 30 seconds");
												mp.stop();
												mp.release();

												isPlayingAudioMessage = false;

											}

										});
							} else
								isPlayingAudioMessage = false;
						}

					} catch (Exception e) {
					}

				}

				view.performClick();

				break;

			case MotionEvent.ACTION_MOVE:
				Log.v("Action", "move");

				x = event.getRawX();
				y = event.getRawY();

				parms.leftMargin = (int) (x - dx);
				parms.topMargin = (int) (y - dy);

				view.bringToFront();
				view.setLayoutParams(parms);

				break;

			default:
				break;
			}

			return true;

		}
	}

}

/*
 * Runs an interactive story as a six-page swipeable pager with ambient sound, a sliding text
 * panel, an end screen and a parents' guide. onCreateView logs a play to the database, wires the
 * back, tutorial, show-text and next buttons, and starts a looping sound. From then on the
 * adapter's setPrimaryItem swaps the sound whenever the primary page changes. The flags isVisible,
 * isAnimatingText, isTextShown and isGuideShow are shared by the click handlers, the pager
 * listener and the animation callbacks, and they decide which action each input triggers.
 * finishPortada enables the buttons, and finishCuento shows the end panel.
 */
package com.garleno.isla2.story;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla2.mapa.Fragment_Isla2_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Locale;

public class Fragment_Isla2_History extends Fragment{
	View view;

	MainActivity mainActivity;

	RelativeLayout relTotal;

	TextView textoHistoria;
	OutlineTextView btn_texto;

	Button btn_next;

	Button btn_enable;
	
	/**
	 * True from the moment a text slide begins until its end callback runs; the toggle button and
	 * the scroll handler ignore input while it is set, so two slides never overlap.
	 */
	private boolean isAnimatingText = false;
	/**
	 * Set to true only when the show animation ends and to false only when the close animation
	 * ends, so it is false while the panel is still sliding in.
	 */
	private boolean isTextShown = false;

	private CustomFragmentPagerAdapter mAdapter;
	private ViewPager viewPager;

	/**
	 * Last page object passed to setPrimaryItem. ViewPager can call that method repeatedly for the
	 * same page, so this comparison makes the per-page sound setup run once per real page change.
	 */
	Fragment mCurrentFragment;

	/**
	 * Updated by onPageSelected; showTexto reads it to choose which of the six story strings to
	 * display.
	 */
	int currentPosition = 0;

	/**
	 * Replaced each time a page becomes primary; stopSounds releases the previous player before a
	 * new one is created.
	 */
	MediaPlayer speachSounds = new MediaPlayer();

	/**
	 * When true, setPrimaryItem reopens the text panel on the newly shown page; pressing the
	 * toggle to hide the text clears it.
	 */
	private boolean noClouseText = false;

	/**
	 * True only once the parents' guide has fully slid in; while it is set, the back button closes
	 * the guide instead of leaving the story.
	 */
	private boolean isGuideShow = false;
	/**
	 * Becomes true after the first layout pass and false again in onDestroyView; showTexto and
	 * closeTexto do nothing while it is false, since closeTexto needs the measured panel height.
	 */
	private boolean isVisible = false;

	ImageView mano;
	ImageView manoTexto;

	Handler handlerMano = new Handler();
	int indexMano = 0;
	/**
	 * Frame animation that reposts itself every 100 ms: each run increments indexMano and loads
	 * that frame, zero-padding the name to four digits, so index 5 loads "mano0005.png" and index
	 * 12 loads "mano0012.png". Once indexMano reaches 29 it hides the image, resets the counter to
	 * 1 and stops posting. Any exception ends that run silently.
	 */
	private Runnable runnableMano = new Runnable() {
		public void run() {
			try {
				if(indexMano<29) {
					indexMano++;
					if(indexMano ==1) mano.setVisibility(View.VISIBLE);
					if(indexMano<10) mano.setImageBitmap(AppUtils.loadResourceFromObb("mano000"+indexMano+".png", "general/"));
					else mano.setImageBitmap(AppUtils.loadResourceFromObb("mano00"+indexMano+".png", "general/"));
					handlerMano.postDelayed(runnableMano, 100); 
				} else {
					mano.setVisibility(View.INVISIBLE);
					indexMano=1;
					handlerMano.removeCallbacks(runnableMano);
				}
			} catch (Exception e) {}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_history_viewpager, container,
				false);
		mainActivity = (MainActivity) getActivity();
		// Registers the page view with the activity and updates its state (in-story flag, fragment
		// number 3, reduced volume) before any views are bound.
		mainActivity.trackPage("/interactivestory/IslandOfRareButterflies");
		mainActivity.setInHistories(true);
		mainActivity.setNumFragment(3);
		mainActivity.downVolumeInsideGames(true);


		// Records a play every time the view is created, so recreating the view counts as another
		// play.
		saveGameResultado();

		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistories);
		textoHistoria = (TextView) view.findViewById(R.id.textoHistory);
		textoHistoria.setTypeface(mainActivity.getUtils().getTipoCN());

		mano = (ImageView) view.findViewById(R.id.mano);
		manoTexto = (ImageView) view.findViewById(R.id.manotexto);

		// The adapter is built on the activity's fragment manager, and its getItem creates the six
		// story pages.
		mAdapter = new CustomFragmentPagerAdapter(
				mainActivity.getSupportFragmentManager());

		viewPager = (ViewPager) view.findViewById(R.id.pager);
		viewPager.setAdapter(mAdapter);

		// onPageSelected keeps currentPosition in sync. onPageScrolled closes an open text panel
		// as soon as any swipe starts, so the previous page's text does not stay over the next
		// page; the close is skipped while a slide is already running.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int newPosition) {
				currentPosition = newPosition;
				Log.v("FragPos", "onPageSelected position= "+newPosition);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (isTextShown) {
					if(!isAnimatingText) {
						closeTexto();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {	}
		});


		RelativeLayout relInicio = (RelativeLayout) view.findViewById(R.id.relHistoty);
		relInicio.setVisibility(View.VISIBLE);

		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));

		// Back closes the parents' guide if it is fully open; otherwise it leaves for the map.
		btn_atras.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				if(isGuideShow) {
					closeGuideParents();
				} else {
					returnMapa();
				}
			}
		});

		ImageView btn_tutorial = (ImageView) view.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils
				.loadResourceFromObb("general_btn_i.png", "general/"));
		btn_tutorial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				forceTutorial();
			}
		});

		// Stays disabled until finishPortada enables it.
		btn_texto = (OutlineTextView) view.findViewById(R.id.btn_showText);
		btn_texto.setTypeface(mainActivity.getUtils().getTipoCN());
		btn_texto.setText(mainActivity
				.getString(R.string.dinoadventures_history_vertexto));
		btn_texto.setEnabled(false);
		// Toggles the text panel, ignoring taps during a slide. Hiding explicitly clears
		// noClouseText so later page changes do not reopen the text.
		btn_texto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				if (!isAnimatingText){
					if (!isTextShown) {
						showTexto();
					} else {
						noClouseText = false;
						closeTexto();
					}
				}
			}
		});

		viewPager.setCurrentItem(0);

		btn_enable = (Button) view.findViewById(R.id.btn_enable);
		// Disabled until finishPortada enables it, like the text button.
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_next.setEnabled(false);

		// Advances on ACTION_DOWN rather than on a click, and returns true to consume the touch.
		// On the last page (index 5) the requested index 6 is clamped by ViewPager, so nothing
		// moves.
		btn_next.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean listener = false;
				int action = event.getAction();

				if (action == MotionEvent.ACTION_DOWN) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,
							true);
					listener = true;
				}
				return listener;
			}
		});

		// MediaPlayer.create returns null when the player cannot be prepared, so playback is
		// started only on a non-null result. This jungle loop at 0.2 volume is stopped and
		// replaced when the pager makes page 0 primary.
		speachSounds = MediaPlayer.create(mainActivity, R.raw.sfx_jungla);
		if (speachSounds != null) {
			speachSounds.setVolume(0.2f, 0.2f);
			speachSounds.setLooping(true);
			speachSounds.start();


		}

		// Fires after the first layout pass, sets isVisible once, then unregisters itself. Below
		// API 16 only the older removeGlobalOnLayoutListener method exists, which is why the
		// version check is there.
		ViewTreeObserver vto = relTotal.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				Log.v("Game", "onGlobalLayout 2");
				if (!isVisible) {
					isVisible = true;
					if (Build.VERSION.SDK_INT < 16) {
						relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else { 
						relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			} 
		});

		return view;
	}

	/**
	 * Starts the tutorial on demand, whatever the stored preference says; its end callback does
	 * nothing, so btn_enable stays visible, unlike in startAnimationInici.
	 */
	private void forceTutorial() {
		ControllerTutoriales tutoriales = new ControllerTutoriales();
		tutoriales.startTutorial(mainActivity, 1, 0, true, new ControllerTutoriales.onEndTutorial() {

			@Override
			public void onTutorialEnd() {

			}
		});
	}

	/**
	 * Keeps startAnimationInici from launching the tutorial more than once per fragment instance.
	 */
	private boolean firstStart = false;

	/**
	 * Shows the tutorial the first time. In debug builds the "tutorialHistories" preference is
	 * only read, so every new fragment instance shows it again. Otherwise the flag is committed
	 * before the tutorial starts, so it appears only while the stored value is false. When the
	 * tutorial ends, btn_enable is hidden.
	 */
	private void startAnimationInici() {
		if(DinoAplicattion.debug) {
			if(!firstStart) {
				if(!mainActivity.getUtils().getSharedPreferences().getBoolean("tutorialHistories", false)) {
					firstStart = true;
					ControllerTutoriales tutoriales = new ControllerTutoriales();
					tutoriales.startTutorial(mainActivity, 1, 0, true, new ControllerTutoriales.onEndTutorial() {

						@Override
						public void onTutorialEnd() {
							btn_enable.setVisibility(View.GONE);
						}
					});
				}
			}
		} else {
			if(!firstStart) {
				if(!mainActivity.getUtils().getSharedPreferences().getBoolean("tutorialHistories", false)) {
					mainActivity.getUtils().getSharedPreferences().edit().putBoolean("tutorialHistories", true).commit();
					firstStart = true;
					ControllerTutoriales tutoriales = new ControllerTutoriales();
					tutoriales.startTutorial(mainActivity, 1, 0, true, new ControllerTutoriales.onEndTutorial() {

						@Override
						public void onTutorialEnd() {
							btn_enable.setVisibility(View.GONE);
						}
					}); 
				}
			}	
		}
	}

	/**
	 * Fades the text hint from 0 to 1 and back to 0 over 2500 ms at a linear rate, making it
	 * visible at the start and invisible at the end.
	 */
	private void showManoTexto() {
		try {
			ObjectAnimator animMano = ObjectAnimator.ofFloat(manoTexto, "Alpha", 0.0f, 1.0f,0.0f).setDuration(2500);
			animMano.setInterpolator(new LinearInterpolator());

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(animMano);
			animatorSet.addListener(new Animator.AnimatorListener() {


				@Override
				public void onAnimationCancel(Animator arg0) { }

				@Override
				public void onAnimationEnd(Animator arg0) {
					try {
						manoTexto.setVisibility(View.INVISIBLE);
					} catch (Exception e) {}

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {}

				@Override
				public void onAnimationStart(Animator arg0) {
					manoTexto.setVisibility(View.VISIBLE);

				}
			});
			animatorSet.start();
		} catch (Exception e) {}
	}

	//cuenta como jugada
	private void saveGameResultado() {
		// A missing current child is stored as "-", and the entry always uses game id "2" and the
		// current timestamp.
		GameResultado resultado = new GameResultado();
		if (mainActivity.getChildActual() != null) {
			resultado.setId_hijo(mainActivity.getChildActual().getId_child());
		} else {
			resultado.setId_hijo("-");
		}
		resultado.setId_juego("2");
		resultado.setFecha(AppUtils.getTimeStamp());
		mainActivity.getDatabase().insertNewHistory(resultado);
	}

	/**
	 * Chooses the string by currentPosition; a value outside 0–5 keeps the previous text. The
	 * panel then slides from 300 px below to its resting place in 300 ms, and isTextShown turns
	 * true only when that slide ends.
	 */
	private void showTexto() {
		try {
			if(isVisible) {
				switch (currentPosition) {
				case 0:
					textoHistoria.setText(mainActivity.getString(R.string.dinoadventures_isla2_historia1));
					break;
				case 1:
					textoHistoria.setText(mainActivity.getString(R.string.dinoadventures_isla2_historia2));
					break;
				case 2:
					textoHistoria.setText(mainActivity.getString(R.string.dinoadventures_isla2_historia3));
					break;
				case 3:
					textoHistoria.setText(mainActivity.getString(R.string.dinoadventures_isla2_historia4));
					break;
				case 4:
					textoHistoria.setText(mainActivity.getString(R.string.dinoadventures_isla2_historia5));
					break;
				case 5:
					textoHistoria.setText(mainActivity.getString(R.string.dinoadventures_isla2_historia6));
					break;
				}
				isAnimatingText = true;

				// The panel background is loaded again on every show.
				ImageView fondo = (ImageView) view.findViewById(R.id.fondotextoHistory);
				fondo.setImageBitmap(AppUtils.loadResourceFromObb("cuentos_pastilla_texto.png", "general/"));

				RelativeLayout relTexto = (RelativeLayout) view.findViewById(R.id.relTextoHistory);

				ObjectAnimator animH = ObjectAnimator.ofFloat(relTexto, "translationY", 300, 0).setDuration(300);
				animH.setInterpolator(new DecelerateInterpolator());

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.play(animH);
				animatorSet.start();
				animatorSet.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						try {
							btn_texto.setText(mainActivity.getString(R.string.dinoadventures_history_escondertexto));
							isTextShown = true;
							isAnimatingText = false;
						} catch (Exception e) {}
					}

					@Override
					public void onAnimationStart(Animator animation) {
						try {
							RelativeLayout relTexto = (RelativeLayout) view.findViewById(R.id.relTextoHistory);
							relTexto.setVisibility(View.VISIBLE);
						} catch (Exception e) {}
					}
				});

				// Visibility is set directly here, independently of the start callback.
				relTexto.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {}
	}

	/**
	 * Slides the panel down by its own measured height (a 200 px tall panel ends 200 px lower)
	 * over 300 ms. When the slide ends the panel becomes GONE, the button label switches back and
	 * both flags clear. It does not check isTextShown itself; its callers do.
	 */
	private void closeTexto() {
		try {
			if(isVisible) {
				isAnimatingText = true;
				RelativeLayout relTexto = (RelativeLayout) view.findViewById(R.id.relTextoHistory);

				ObjectAnimator animH = ObjectAnimator.ofFloat(relTexto, "translationY", 0, relTexto.getHeight()).setDuration(300);
				animH.setInterpolator(new DecelerateInterpolator());

				AnimatorSet animatorSet = new AnimatorSet();

				animatorSet.play(animH);
				animatorSet.start();
				animatorSet.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						try {
							btn_texto.setText(mainActivity.getString(R.string.dinoadventures_history_vertexto));
							RelativeLayout relTexto = (RelativeLayout) view.findViewById(R.id.relTextoHistory);
							relTexto.setVisibility(View.GONE);
							isAnimatingText = false;
							isTextShown = false;
						} catch (Exception e) {}
					}

					@Override
					public void onAnimationStart(Animator animation) {	}
				});
			}
		} catch (Exception e) {}
	}

	/**
	 * Supplies the six story pages. Because it is a FragmentStatePagerAdapter, off-screen page
	 * fragments can be destroyed with only their saved state kept.
	 */
	public class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public CustomFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			fmanager = fm;
		}
		FragmentManager fmanager;

		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			switch (index) {
			case 0:
				fragment = new Fragment_Isla2_History1v2();
				break;
			case 1:
				fragment = new Fragment_Isla2_History2v2();
				break;
			case 2:
				fragment = new Fragment_Isla2_History3v2();
				break;
			case 3:
				fragment = new Fragment_Isla2_History4v2();
				break;
			case 4:
				fragment = new Fragment_Isla2_History5v2();
				break;
			case 5:
				fragment = new Fragment_Isla2_History6v2();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			Log.v("FragPos", "setPrimaryItem position= "+position);
			if (mCurrentFragment != object) {
				Log.v("FragPos", "mCurrentFragment != object");
				mCurrentFragment = ((Fragment) object);
				if(position==0) {
					Log.v("FragPos", "position==0");
					stopSounds();

					try {
						// create may return null, so start only on a non-null player; here the
						// creation itself is also inside the try.
						speachSounds = MediaPlayer.create(mainActivity, R.raw.sfx_orilla_lago);
						if (speachSounds != null) {
							speachSounds.setVolume(0.5f, 0.5f);
							speachSounds.setLooping(true);
							speachSounds.start();
						}
					} catch (Exception e) {}

					if(noClouseText)showTexto();
				} else if(position==1) {
					stopSounds();
					speachSounds = MediaPlayer.create(mainActivity, R.raw.sfx_fondo_floresta);
					try {
						if (speachSounds != null) {
							speachSounds.setVolume(1f, 1f);
							speachSounds.setLooping(true);
							speachSounds.start();
						}

					} catch (Exception e) {}
					if(noClouseText)showTexto();
				} else if(position==2) {
					stopSounds();
					speachSounds = MediaPlayer.create(mainActivity, R.raw.sfx_fondo_floresta);
					try {
						if (speachSounds != null) {
							speachSounds.setVolume(1f, 1f);
							speachSounds.setLooping(true);
							speachSounds.start();
						}

					} catch (Exception e) {}
					if(noClouseText)showTexto();
				} else if(position==3) {
					stopSounds();
					speachSounds = MediaPlayer.create(mainActivity, R.raw.sfx_fondo_floresta);
					try {
						if (speachSounds != null) {
							speachSounds.setVolume(1f, 1f);
							speachSounds.setLooping(true);
							speachSounds.start();
						}

					} catch (Exception e) {}
					if(noClouseText)showTexto();
				} else if(position==4) {
					stopSounds();
					speachSounds = MediaPlayer.create(mainActivity, R.raw.sfx_fondo_floresta);
					try {
						if (speachSounds != null) {
							speachSounds.setVolume(1f, 1f);
							speachSounds.setLooping(true);
							speachSounds.start();
						}

					} catch (Exception e) {}
					if(noClouseText)showTexto();
				} else if(position==5) {
					stopSounds();
					speachSounds = MediaPlayer.create(mainActivity, R.raw.sfx_fondo_floresta);
					try {
						if (speachSounds != null) {
							speachSounds.setVolume(1f, 1f);
							speachSounds.setLooping(true);
							speachSounds.start();
						}

					} catch (Exception e) {}
					if(noClouseText)showTexto();
				}
			}
			super.setPrimaryItem(container, position, object);
		}
	}



	/**
	 * Replaces this fragment in fragment_content with the map, which leads to onDestroyView
	 * releasing the sound.
	 */
	private void returnMapa() {
		mainActivity.getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.fragment_content, new Fragment_Isla2_Mapa())
		.commit();
	}

	/**
	 * Closes the text if it is open and hides the toggle, then fills and shows the end panel. The
	 * exit button returns to the map, and the guide button opens the parents' guide unless it is
	 * already fully shown. Both labels are lowercased with the default locale.
	 */
	public void finishCuento() {
		Log.v("Cuento", "Finsih cuento");
		if (isTextShown) closeTexto();

		btn_texto.setVisibility(View.GONE);

		ImageView fondo_guia = (ImageView) view.findViewById(R.id.imagefondo1);
		fondo_guia.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		ImageView fondo_sortir = (ImageView) view.findViewById(R.id.imagefondo2);
		fondo_sortir.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));

		OutlineTextView textGuia = (OutlineTextView) view.findViewById(R.id.text_guia);
		textGuia.setTypeface(mainActivity.getUtils().getTipoCN());

		OutlineTextView textSortir = (OutlineTextView) view.findViewById(R.id.text_sortir);
		textSortir.setTypeface(mainActivity.getUtils().getTipoCN());

		TextView textFin = (TextView) view.findViewById(R.id.textoFin);
		textFin.setTypeface(mainActivity.getUtils().getTipoCN());

		textGuia.setText(mainActivity.getString(R.string.dinoadventures_historias_guiapares).toLowerCase(Locale.getDefault()));
		textSortir.setText(mainActivity.getString(R.string.dinoadventures_historias_sortir).toLowerCase(Locale.getDefault()));

		RelativeLayout relFin = (RelativeLayout) view.findViewById(R.id.relFinJuego);
		relFin.setVisibility(View.VISIBLE);

		fondo_sortir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnMapa();
			}
		});

		fondo_guia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isGuideShow) {
					showGuideParents();
				} 
			}
		});
	}

	/**
	 * Slides the guide down by the full screen height over 300 ms, then sets it GONE and clears
	 * isGuideShow, so back leads to the map again.
	 */
	private void closeGuideParents() {
		RelativeLayout relGuia = (RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres);
		ObjectAnimator animH = ObjectAnimator.ofFloat(relGuia, "translationY", 0, AppUtils.screenHeight).setDuration(300);
		animH.setInterpolator(new DecelerateInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animH);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				RelativeLayout relGuia = (RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres);
				relGuia.setVisibility(View.GONE);
				isGuideShow = false;
			}

			@Override
			public void onAnimationStart(Animator animation) {	}
		});
	}

	/**
	 * Sets the images, fonts and the three guide texts, then slides the panel up from the screen
	 * height to 0. isGuideShow is set only at the end of the slide, so pressing back during the
	 * slide-in still returns to the map.
	 */
	private void showGuideParents() {

		ImageView fondo_top = (ImageView) view.findViewById(R.id.barratop);
		fondo_top.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_top2.png", "general/"));
		ImageView fondo_barra = (ImageView) view.findViewById(R.id.alargo);
		fondo_barra.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_mid.png", "general/"));

		OutlineTextView titGuia = (OutlineTextView) view.findViewById(R.id.titulo_guia);
		titGuia.setTypeface(mainActivity.getUtils().getTipoCN());

		TextView tit1 = (TextView) view.findViewById(R.id.tit1);
		tit1.setTypeface(mainActivity.getUtils().getTipoMyriadSemibold());

		TextView tit2 = (TextView) view.findViewById(R.id.tit2);
		tit2.setTypeface(mainActivity.getUtils().getTipoMyriadSemibold());

		TextView tit3 = (TextView) view.findViewById(R.id.tit3);
		tit3.setTypeface(mainActivity.getUtils().getTipoMyriadSemibold());

		
		Log.v("Cuento", "showGuideParents");

		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());
		text1.setText(mainActivity.getString(R.string.dinoadventures_historias_illa2_guia_text1));

		TextView text2 = (TextView) view.findViewById(R.id.text2);
		text2.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());
		text2.setText(mainActivity.getString(R.string.dinoadventures_historias_illa2_guia_text2));

		TextView text3 = (TextView) view.findViewById(R.id.text3);
		text3.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());
		text3.setText(mainActivity.getString(R.string.dinoadventures_historias_illa2_guia_text3));


		RelativeLayout relGuia = (RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres);
		ObjectAnimator animH = ObjectAnimator.ofFloat(relGuia, "translationY", AppUtils.screenHeight, 0).setDuration(300);
		animH.setInterpolator(new DecelerateInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animH);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				isGuideShow = true;
			}

			@Override
			public void onAnimationStart(Animator animation) {
				RelativeLayout relGuia = (RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres);
				relGuia.setVisibility(View.VISIBLE);
			}
		});
		RelativeLayout relGuia2 = (RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres);
		relGuia2.setVisibility(View.VISIBLE);
	}

	/**
	 * Enables the text and next buttons and then offers the tutorial; exceptions are swallowed, so
	 * a failure leaves the buttons in whatever state was reached.
	 */
	public void finishPortada() {
		try {
			btn_texto.setEnabled(true);
			btn_next.setEnabled(true);

			startAnimationInici();
		} catch (Exception e) {	}
	}

	/**
	 * Releases the player whether or not it is playing, stopping it first when it is; any
	 * exception is ignored.
	 */
	private void stopSounds() {
		try {
			if(speachSounds!=null) { 
				if(speachSounds.isPlaying()) {
					speachSounds.stop();
					speachSounds.release();
				} else {
					speachSounds.release();
				}

			}
		} catch (Exception e) {

		}
	}


	/**
	 * Clears isVisible so pending text animations become no-ops, releases the sound, cancels
	 * pending hand frames and unbinds the drawables under relTotal.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView(); 
		isVisible = false;

		stopSounds();

		if(handlerMano!=null) {
			handlerMano.removeCallbacks(runnableMano);
		}

		if(relTotal!=null) {
			AppUtils.unbindDrawables(relTotal);
		}

	}
}

/*
 * Runs island 1's interactive story screen. onCreateView records a play, builds a six-page pager
 * of page fragments, wires the back, tutorial, text and next buttons, and starts a looping
 * ambience sound. Private flags shared by click handlers and animation callbacks keep the text
 * panel and the parents' guide from being opened or closed twice. The pages drive the flow:
 * finishPortada unlocks the text and next buttons and may start the first-run tutorial, and
 * finishCuento shows the end screen. onDestroyView clears isVisible, releases the sound and
 * unbinds the layout's drawables.
 */
package com.garleno.isla1.story;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.isla1.mapa.Fragment_Isla1_Mapa;
import com.garleno.menus.ControllerTutoriales;
import com.garleno.pack.AppUtils;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Locale;

/**
 * Island 1's story: the six pages in a pager with a looping ambience, the sliding text panel and
 * the end screen with the parents' guide. The pages call finishPortada and finishCuento.
 */
public class Fragment_Isla1_History extends Fragment {
	View view;
	MainActivity mainActivity;
	RelativeLayout relTotal;
	TextView textoHistoria;
	OutlineTextView btn_texto;
	Button btn_next;
	Button btn_enable;
	ViewPager viewPager;
	MediaPlayer speachSounds;

	/**
	 * True from the start of a text slide until its end callback. The click and scroll handlers
	 * leave the panel alone while it is set.
	 */
	private boolean isAnimatingText = false;
	private boolean isTextShown = false;
	private boolean isGuideShow = false;
	/**
	 * Set by the first global layout and cleared in onDestroyView. showTexto and closeTexto do
	 * nothing while it is false, and closeTexto relies on the panel's laid-out height.
	 */
	private boolean isVisible = false;
	/**
	 * Limits the automatic tutorial to one run per fragment instance, even in debug builds where
	 * the preference is never written.
	 */
	private boolean firstStart = false;
	/**
	 * Index into TEXTOS, kept current by the pager's onPageSelected.
	 */
	int currentPosition = 0;

	/**
	 * One story text per page, indexed by pager position. Its six entries match getCount and the
	 * position > 5 guard in showTexto.
	 */
	private static final int[] TEXTOS = { R.string.dinoadventures_isla1_historia1, R.string.dinoadventures_isla1_historia2,
			R.string.dinoadventures_isla1_historia3, R.string.dinoadventures_isla1_historia4,
			R.string.dinoadventures_isla1_historia5, R.string.dinoadventures_isla1_historia6 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_history_viewpager, container, false);
		mainActivity = (MainActivity) getActivity();
		mainActivity.trackPage("/interactivestory/ParadiseIsland");
		mainActivity.setInHistories(true);
		mainActivity.setNumFragment(3);
		mainActivity.downVolumeInsideGames(true);

		// Every opening of the story is stored as a play before any page is shown.
		saveGameResultado();

		relTotal = (RelativeLayout) view.findViewById(R.id.containerhistories);
		textoHistoria = (TextView) view.findViewById(R.id.textoHistory);
		textoHistoria.setTypeface(mainActivity.getUtils().getTipoCN());

		viewPager = (ViewPager) view.findViewById(R.id.pager);
		viewPager.setAdapter(new CustomFragmentPagerAdapter(mainActivity.getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int newPosition) {
				currentPosition = newPosition;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Any page scroll slides the text panel away, so one page's text never stays over
				// the next page. The isAnimatingText check avoids starting a second close while
				// one is running.
				if (isTextShown && !isAnimatingText) closeTexto();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		view.findViewById(R.id.relHistoty).setVisibility(View.VISIBLE);

		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				// Back first closes the parents' guide if it is open, and leaves for the map only
				// otherwise.
				if (isGuideShow) closeGuideParents();
				else returnMapa();
			}
		});

		ImageView btn_tutorial = (ImageView) view.findViewById(R.id.btn_tutorial);
		btn_tutorial.setImageBitmap(AppUtils.loadResourceFromObb("general_btn_i.png", "general/"));
		btn_tutorial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				// The tutorial can be replayed at any time. Unlike the automatic first run, ending
				// this one leaves btn_enable as it is.
				new ControllerTutoriales().startTutorial(mainActivity, 1, 0, true, new ControllerTutoriales.onEndTutorial() {
					@Override
					public void onTutorialEnd() {}
				});
			}
		});

		btn_texto = (OutlineTextView) view.findViewById(R.id.btn_showText);
		btn_texto.setTypeface(mainActivity.getUtils().getTipoCN());
		btn_texto.setText(mainActivity.getString(R.string.dinoadventures_history_vertexto));
		// Both buttons stay disabled until finishPortada. A disabled view also receives no
		// OnTouchListener calls, so btn_next cannot turn pages before then.
		btn_texto.setEnabled(false);
		btn_texto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.playPopSound();
				if (!isAnimatingText) {
					if (!isTextShown) showTexto();
					else closeTexto();
				}
			}
		});

		btn_enable = (Button) view.findViewById(R.id.btn_enable);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_next.setEnabled(false);
		btn_next.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Acts on the press itself and consumes it. On the last page, ViewPager keeps
					// the index within its six pages, so nothing moves.
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
					return true;
				}
				return false;
			}
		});

		speachSounds = MediaPlayer.create(mainActivity, R.raw.sfx_jungla);
		// MediaPlayer.create returns null when the sound cannot be prepared, and playback is then
		// skipped. stopSounds releases the player later.
		if (speachSounds != null) {
			speachSounds.setVolume(0.2f, 0.2f);
			speachSounds.setLooping(true);
			speachSounds.start();
		}

		relTotal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				// Runs once: the first layout pass marks the screen ready and removes the
				// listener.
				if (!isVisible) {
					isVisible = true;
					relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});

		return view;
	}

	// cuenta como jugada
	private void saveGameResultado() {
		GameResultado resultado = new GameResultado();
		// With no child selected, the play is stored under "-". The game id is always "1".
		if (mainActivity.getChildActual() != null) {
			resultado.setId_hijo(mainActivity.getChildActual().getId_child());
		} else {
			resultado.setId_hijo("-");
		}
		resultado.setId_juego("1");
		resultado.setFecha(AppUtils.getTimeStamp());
		mainActivity.getDatabase().insertNewHistory(resultado);
	}

	/** The tutorial shows once (every time in debug builds). */
	private void startAnimationInici() {
		// Runs only if both the per-instance flag and the stored tutorialHistories preference are
		// unset. The preference is written before the tutorial starts, so leaving during the
		// tutorial still counts as having seen it.
		if (!firstStart && !mainActivity.getUtils().getSharedPreferences().getBoolean("tutorialHistories", false)) {
			firstStart = true;
			if (!DinoAplicattion.debug)
				mainActivity.getUtils().getSharedPreferences().edit().putBoolean("tutorialHistories", true).commit();
			new ControllerTutoriales().startTutorial(mainActivity, 1, 0, true, new ControllerTutoriales.onEndTutorial() {
				@Override
				public void onTutorialEnd() {
					// btn_enable is hidden only when this first-run tutorial ends.
					btn_enable.setVisibility(View.GONE);
				}
			});
		}
	}

	private void showTexto() {
		// Positions past the last text are ignored, so TEXTOS is never read out of range.
		if (!isVisible || currentPosition > 5) return;
		textoHistoria.setText(mainActivity.getString(TEXTOS[currentPosition]));
		isAnimatingText = true;

		ImageView fondo = (ImageView) view.findViewById(R.id.fondotextoHistory);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("cuentos_pastilla_texto.png", "general/"));

		RelativeLayout relTexto = (RelativeLayout) view.findViewById(R.id.relTextoHistory);
		relTexto.setVisibility(View.VISIBLE);
		// Slides the panel up from 300 px below its place to 0 over 300 ms. isTextShown and the
		// button label change only when the slide ends.
		ObjectAnimator animH = ObjectAnimator.ofFloat(relTexto, "translationY", 300, 0).setDuration(300);
		animH.setInterpolator(new DecelerateInterpolator());
		animH.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Any exception here is swallowed rather than reaching the animation framework.
				try {
					btn_texto.setText(mainActivity.getString(R.string.dinoadventures_history_escondertexto));
					isTextShown = true;
					isAnimatingText = false;
				} catch (Exception e) {}
			}
		});
		animH.start();
	}

	private void closeTexto() {
		if (!isVisible) return;
		isAnimatingText = true;
		final RelativeLayout relTexto = (RelativeLayout) view.findViewById(R.id.relTextoHistory);
		// Slides the panel down by its own height and then hides it. isTextShown stays true until
		// the slide ends.
		ObjectAnimator animH = ObjectAnimator.ofFloat(relTexto, "translationY", 0, relTexto.getHeight()).setDuration(300);
		animH.setInterpolator(new DecelerateInterpolator());
		animH.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				try {
					btn_texto.setText(mainActivity.getString(R.string.dinoadventures_history_vertexto));
					relTexto.setVisibility(View.GONE);
					isAnimatingText = false;
					isTextShown = false;
				} catch (Exception e) {}
			}
		});
		animH.start();
	}

	public class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public CustomFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Index 5 and any index past it give the sixth page, and getCount limits the pager to
			// positions 0 to 5.
			switch (index) {
			case 0: return new Fragment_Isla1_History1v2();
			case 1: return new Fragment_Isla1_History2v2();
			case 2: return new Fragment_Isla1_History3v2();
			case 3: return new Fragment_Isla1_History4v2();
			case 4: return new Fragment_Isla1_History5v2();
			default: return new Fragment_Isla1_History6v2();
			}
		}

		@Override
		public int getCount() {
			return 6;
		}
	}

	private void returnMapa() {
		mainActivity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Isla1_Mapa()).commit();
	}

	/** The end screen: the guide for parents or back to the map. */
	public void finishCuento() {
		// Closes any open text panel and removes the text button before showing relFinJuego. The
		// two choices get their click handlers only here.
		if (isTextShown) closeTexto();
		btn_texto.setVisibility(View.GONE);

		ImageView fondo_guia = (ImageView) view.findViewById(R.id.imagefondo1);
		fondo_guia.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		ImageView fondo_sortir = (ImageView) view.findViewById(R.id.imagefondo2);
		fondo_sortir.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));

		OutlineTextView textGuia = (OutlineTextView) view.findViewById(R.id.text_guia);
		textGuia.setTypeface(mainActivity.getUtils().getTipoCN());
		textGuia.setText(mainActivity.getString(R.string.dinoadventures_historias_guiapares).toLowerCase(Locale.getDefault()));
		OutlineTextView textSortir = (OutlineTextView) view.findViewById(R.id.text_sortir);
		textSortir.setTypeface(mainActivity.getUtils().getTipoCN());
		textSortir.setText(mainActivity.getString(R.string.dinoadventures_historias_sortir).toLowerCase(Locale.getDefault()));
		TextView textFin = (TextView) view.findViewById(R.id.textoFin);
		textFin.setTypeface(mainActivity.getUtils().getTipoCN());

		view.findViewById(R.id.relFinJuego).setVisibility(View.VISIBLE);

		fondo_sortir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnMapa();
			}
		});
		fondo_guia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while the guide is already shown. isGuideShow becomes true only when the
				// slide-in ends.
				if (!isGuideShow) showGuideParents();
			}
		});
	}

	private void closeGuideParents() {
		final RelativeLayout relGuia = (RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres);
		// Slides the guide down by the full screen height and then hides it. isGuideShow is
		// cleared only when that slide ends.
		ObjectAnimator animH = ObjectAnimator.ofFloat(relGuia, "translationY", 0, AppUtils.screenHeight).setDuration(300);
		animH.setInterpolator(new DecelerateInterpolator());
		animH.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				relGuia.setVisibility(View.GONE);
				isGuideShow = false;
			}
		});
		animH.start();
	}

	private void showGuideParents() {
		((ImageView) view.findViewById(R.id.barratop)).setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_top2.png", "general/"));
		((ImageView) view.findViewById(R.id.alargo)).setImageBitmap(AppUtils.loadResourceFromObb("dashboard_contenedor_mid.png", "general/"));
		((OutlineTextView) view.findViewById(R.id.titulo_guia)).setTypeface(mainActivity.getUtils().getTipoCN());

		int[] titulos = { R.id.tit1, R.id.tit2, R.id.tit3 };
		int[] textos = { R.id.text1, R.id.text2, R.id.text3 };
		int[] guia = { R.string.dinoadventures_historias_illa1_guia_text1, R.string.dinoadventures_historias_illa1_guia_text2,
				R.string.dinoadventures_historias_illa1_guia_text3 };
		// The three id arrays and the string array are matched by index, so each title, text and
		// string must stay in the same order.
		for (int i = 0; i < 3; i++) {
			((TextView) view.findViewById(titulos[i])).setTypeface(mainActivity.getUtils().getTipoMyriadSemibold());
			TextView text = (TextView) view.findViewById(textos[i]);
			text.setTypeface(mainActivity.getUtils().getTipoMyriadRegular());
			text.setText(mainActivity.getString(guia[i]));
		}

		RelativeLayout relGuia = (RelativeLayout) view.findViewById(R.id.relTextoGuiaPadres);
		relGuia.setVisibility(View.VISIBLE);
		// Starts a full screen height below its place and slides up into view.
		ObjectAnimator animH = ObjectAnimator.ofFloat(relGuia, "translationY", AppUtils.screenHeight, 0).setDuration(300);
		animH.setInterpolator(new DecelerateInterpolator());
		animH.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				isGuideShow = true;
			}
		});
		animH.start();
	}

	/** Called by the first page when its cover ends: the buttons work from then on. */
	public void finishPortada() {
		// Exceptions are swallowed, and if enabling a button throws, the tutorial check is skipped
		// as well.
		try {
			btn_texto.setEnabled(true);
			btn_next.setEnabled(true);
			startAnimationInici();
		} catch (Exception e) {}
	}

	private void stopSounds() {
		// Stops the player only if it is playing, then always releases it. Setting the field to
		// null afterwards makes further calls do nothing.
		try {
			if (speachSounds != null) {
				if (speachSounds.isPlaying()) speachSounds.stop();
				speachSounds.release();
			}
		} catch (Exception e) {}
		speachSounds = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing isVisible stops any later showTexto or closeTexto call from touching the
		// destroyed views.
		isVisible = false;
		stopSounds();
		if (relTotal != null) AppUtils.unbindDrawables(relTotal);
	}
}

/*
 * Runs a ten-page swipe tutorial: an inner PagerAdapter fills a ViewPager with nine images from
 * the OBB plus a closing page, and page events arriving through the CirclePageIndicator swap the
 * caption text and move it during swipes. A one-shot global layout listener records the caption's
 * resting top, sets isVisible and starts a hand-gesture frame animation that plays only the first
 * time. Selecting the last page schedules the island menu fragment after 500 ms. onPause cancels
 * that pending post and onResume reposts it.
 */
package com.garleno.menus;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.extendedviews.CirclePageIndicator;
import com.garleno.pack.AppUtils;

public class Fragment_Tutorial extends Fragment
{
	MainActivity activity;
	View view;
	
	ImagePagerAdapter myAdapter;
	ViewPager mPager;
	CirclePageIndicator mIndicator;
	
	RelativeLayout relTotal;
	TextView textoTutorial;
	ImageView mano;
	Button btn_desabilitar;
	
	int numPage = 0;
	
	/**
	 * Becomes true once, at the first global layout. It gates both the caption movement and the
	 * delayed menu transaction.
	 */
	private boolean isVisible = false;
	
	/**
	 * Resting top of the caption in pixels. It holds 40 until the first layout replaces it with
	 * the measured getTop().
	 */
	int topTexto = 40;
	int topAnimText = 40;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_tutorial, container, false);
		
		// The host activity must be a MainActivity, or this cast throws ClassCastException.
		activity = (MainActivity) getActivity();
		activity.trackPage("/tutorial");
		activity.setNumFragment(0);
		
		relTotal = (RelativeLayout) view.findViewById(R.id.reltutorial);
		
		btn_desabilitar = (Button) view.findViewById(R.id.deshabilitar);
		
		mano = (ImageView) view.findViewById(R.id.mano);
		
		textoTutorial = (TextView) view.findViewById(R.id.textotutorial);
		textoTutorial.setTypeface(activity.getUtils().getTipoMyriadRegular());
		textoTutorial.setText(activity.getString(R.string.dinoadventures_tutorial_text1));
		
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_fondo.jpg", "general/"));
		
		myAdapter = new ImagePagerAdapter();
		mPager = (ViewPager) view.findViewById(R.id.pager_principal);
		mPager.setAdapter(myAdapter);
		
		// The caption's getTop() is only meaningful after layout, so measuring waits for the first
		// global layout pass.
		ViewTreeObserver vto = relTotal.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout()
			{
				// Guards the one-shot work in case layout fires again before the listener is
				// removed.
				if(!isVisible)
				{
					topTexto = textoTutorial.getTop();
					isVisible = true;
					
					startAnimationMano();
					
					Log.v("Tutorial", "topTexto top= " + topTexto);
					
					// The removal method was renamed in API 16, so older devices call the
					// deprecated name.
					if(Build.VERSION.SDK_INT < 16)
					{
						relTotal.getViewTreeObserver().removeGlobalOnLayoutListener( this );
					}
					else
					{
						relTotal.getViewTreeObserver().removeOnGlobalLayoutListener( this );
					}
				}
			}
		});
		
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				Log.v("Tutorial", "positionOffsetPixels= " + positionOffsetPixels);
				// Until topTexto has been measured, moving the caption would use the initial 40.
				if(isVisible)
				{
					modifyParams(positionOffsetPixels);
				}
			}
			
			@Override
			public void onPageSelected(int position)
			{
				Log.v("Tutorial", "pageSelected= " + position);
				numPage = position;
				
				// Pages 0–8 map to tutorial texts 1–9.
				switch (numPage)
				{
				case 0:
					
					textoTutorial.setText(activity.getString(R.string.dinoadventures_tutorial_text1));
					textoTutorial.setVisibility(View.VISIBLE);
					
					break;
					
				case 1:
					
					textoTutorial.setText(activity.getString(R.string.dinoadventures_tutorial_text2));
					textoTutorial.setVisibility(View.VISIBLE);
					
					break;
					
				case 2:
					
					textoTutorial.setText(activity.getString(R.string.dinoadventures_tutorial_text3));
					textoTutorial.setVisibility(View.VISIBLE);
					
					break;
					
				case 3:
					
					textoTutorial.setText(activity.getString(R.string.dinoadventures_tutorial_text4));
					textoTutorial.setVisibility(View.VISIBLE);
					
					break;
					
				case 4:
					
					textoTutorial.setText(activity.getString(R.string.dinoadventures_tutorial_text5));
					textoTutorial.setVisibility(View.VISIBLE);
					
					break;
					
				case 5:
					
					textoTutorial.setText(activity.getString(R.string.dinoadventures_tutorial_text6));
					textoTutorial.setVisibility(View.VISIBLE);
					
					break;
					
				case 6:
					
					textoTutorial.setText(activity.getString(R.string.dinoadventures_tutorial_text7));
					textoTutorial.setVisibility(View.VISIBLE);
					
					break;
					
				case 7:
					
					textoTutorial.setText(activity.getString(R.string.dinoadventures_tutorial_text8));
					textoTutorial.setVisibility(View.VISIBLE);
					
					break;
					
				case 8:
					
					textoTutorial.setText(activity.getString(R.string.dinoadventures_tutorial_text9));
					textoTutorial.setVisibility(View.VISIBLE);
					
					break;
					
				case 9:
					
					// On the last page the caption is replaced by the disable button, and the menu
					// is scheduled.
					textoTutorial.setVisibility(View.GONE);
					btn_desabilitar.setVisibility(View.VISIBLE);
					
					// Clears any earlier pending post, so reselecting page 9 never queues two menu
					// fragments.
					handlerMenu.removeCallbacksAndMessages(null);
					runnableMenu = new Runnable()
					{
						public void run()
						{
							// Nulled when the runnable runs, so onResume does not repost a
							// transaction that already happened.
							runnableMenu = null;
							if(isVisible)
							{
								FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.alphaup, R.anim.alphadown);
								transaction.add(R.id.fragment_content, new Fragment_Menu_Islas());
								transaction.commit();
							}
						}
					};
					handlerMenu.postDelayed(runnableMenu, 500);
					
					break;
				}
			}
		});
		
		return view;
	}
	
	private void startAnimationMano()
	{
		// The key defaults to true, so the hand plays on first run; commit() writes false
		// synchronously before the animation starts.
		if(activity.getUtils().getSharedPreferences().getBoolean("manoTutorial", true))
		{
			// Que aparezca solo la primera vez que se muestra el tutorial
			activity.getUtils().getSharedPreferences().edit().putBoolean("manoTutorial", false).commit();
			
			handlerMano.postDelayed(runnableMano, 500);
		}
	}
	
	/**
	 * 
	 * @param positionOffsetPixels, 0 - screenWidth
	 */
	private void modifyParams(int positionOffsetPixels)
	{
		// The caption rises up to 300 px at mid-swipe and returns. With screenWidth 1080 (half
		// 540), an offset of 270 gives 150, 540 gives 300, and 810 gives (1080-810)*300/540 = 150.
		// Each value is subtracted from topTexto. Integer division applies, and screenWidth must
		// be at least 2 or the divisor is zero.
		if(positionOffsetPixels > AppUtils.screenWidth / 2)
		{
			topAnimText = (AppUtils.screenWidth - positionOffsetPixels) * 300 / (AppUtils.screenWidth / 2);
			Log.v("Tutorial", "topAnimText" + topAnimText);
			
			topAnimText = topTexto - topAnimText;
		}
		else
		{
			topAnimText = (positionOffsetPixels * 300) / (AppUtils.screenWidth / 2);
			Log.v("Tutorial", "topAnimText" + topAnimText);
			
			topAnimText = topTexto - topAnimText;
		}
		
		Log.v("Tutorial", "topAnimText" + topAnimText);
		
		
		// The cast requires the caption's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textoTutorial.getLayoutParams();
		
		Log.v("Tutorial", "Relative params top= " + params.topMargin);
		
		params.setMargins(params.leftMargin, topAnimText, params.rightMargin, params.bottomMargin);
		
		textoTutorial.setLayoutParams(params);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Only the queued post is removed; runnableMenu stays non-null, so onResume can reschedule
		// it.
		handlerMenu.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A menu transition interrupted by a pause restarts with a fresh 500 ms delay.
		if(runnableMenu != null)
		{
			handlerMenu.postDelayed(runnableMenu, 500);
		}
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		if(relTotal != null)
		{
			// Drawables under the root layout are unbound before the activity's own cleanup runs.
			AppUtils.unbindDrawables(relTotal);
		}
		
		activity.cleanup();
	}
	
	Handler handlerMenu = new Handler();
	Runnable runnableMenu;
	
	/**
	 * Frame counter for the hand animation, used in frame file names.
	 */
	int indexMano = 0;
	Handler handlerMano = new Handler();
	private Runnable runnableMano = new Runnable()
	{
		@Override
		public void run()
		{
			// Shows frames 1–28, padded to four digits (mano0009, then mano0010), one every 100
			// ms. The next run hides the hand and stops posting.
			if(indexMano < 29)
			{
				indexMano++;
				if(indexMano == 1)
				{
					mano.setVisibility(View.VISIBLE);
				}
				
				if(indexMano < 10)
					mano.setImageBitmap(AppUtils.loadResourceFromObb("mano000" + indexMano + ".png", "general/"));
	            else
	            	mano.setImageBitmap(AppUtils.loadResourceFromObb("mano00" + indexMano + ".png", "general/"));
				
				handlerMano.postDelayed(runnableMano, 100);
			}
			else
			{
				mano.setVisibility(View.INVISIBLE);
				// Set to 1, not 0, after the last frame.
				indexMano = 1;
				// Drops any other queued copy of this runnable so the animation stays stopped.
				handlerMano.removeCallbacks(runnableMano);
			}
		}
	};
	
	/**
	 * Supplies the ten tutorial pages. Each view is created on demand and removed when the pager
	 * discards it.
	 */
	private class ImagePagerAdapter extends PagerAdapter
	{
		private LayoutInflater inflater;
		
		ImagePagerAdapter()
		{
			super();
			// Reads the activity field, so the adapter must be built after onCreateView assigns
			// activity.
			inflater = activity.getLayoutInflater();
		}
		
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public void finishUpdate(View container)
		{
			
		}
		
		@Override
		public int getCount()
		{
			// Positions 0–8 are image pages and position 9 is the closing page; page 9 triggers
			// the menu.
			return 10;
		}
		
		@Override
		public Object instantiateItem(View container, int position)
		{
			View imageLayout = null;
			
			// Every image page shares one generic layout and differs only by the OBB image it
			// loads.
			if(position < 9)
			{
				imageLayout = inflater.inflate(R.layout.fragment_tutorial_genericpage, null);
				
				ImageView foto = (ImageView) imageLayout.findViewById(R.id.image);
				
				switch (position)
				{
					case 0:
					{
						foto.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pantalla1.png", "general/"));
						break;
					}
					case 1:
					{
						foto.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pantalla2.png", "general/"));
						break;
					}
					case 2:
					{
						foto.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pantalla3.png", "general/"));
						break;
					}
					case 3:
					{
						foto.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pantalla4.png", "general/"));
						break;
					}
					case 4:
					{
						foto.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pantalla5.png", "general/"));
						break;
					}
					case 5:
					{
						foto.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pantalla6.png", "general/"));
						break;
					}
					case 6:
					{
						foto.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pantalla7.png", "general/"));
						break;
					}
					case 7:
					{
						foto.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pantalla8.png", "general/"));
						break;
					}
					case 8:
					{
						foto.setImageBitmap(AppUtils.loadResourceFromObb("tutorial_pantalla9.png", "general/"));
						break;
					}
					default:
					{
						break;
					}
				}
			}
			else if(position == 9)
			{
				// The final position uses a separate layout with no image.
				imageLayout = inflater.inflate(R.layout.fragment_tutorial_finishpagefrance, null);
			}
			
			((ViewPager) container).addView(imageLayout, 0);
			
			return imageLayout;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// The key returned by instantiateItem is the page view itself, so matching is equality
			// with that view.
			return view.equals(object);
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
			
		}
		
		@Override
		public Parcelable saveState()
		{
			// No adapter state is kept, and restoreState ignores whatever it receives.
			return null;
		}
		
		@Override
		public void startUpdate(View container)
		{
			
		}
	}
}

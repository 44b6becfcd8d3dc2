/*
 * Keeps device, display and language state for one MainActivity and offers shared helpers. init
 * must run first: it stores the context and activity, sets the private expansion path, opens the
 * preferences, settles the language, classifies screen size and density into static flags, and
 * loads four typefaces. The static bitmap loaders combine those flags with the expansion path to
 * choose decode densities for files under its Drawables folder. They call the activity's
 * errorMemoria when decoding fails. Other helpers check network state, identify the device, toggle
 * or tear down view trees, build timestamps, hold the screen on and read CPU info.
 */
package com.garleno.pack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garleno.dinoadventuresmexico.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AppUtils {

	// Pantalla

	static int inScreenDensity;

	/**
	 * Pixel size of the default display, filled by init. The instance setters write these static
	 * fields too, so every AppUtils instance and the static loaders see the same values.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		AppUtils.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		AppUtils.screenHeight = screenHeight;
	}

	/**
	 * Density flags set by init from densityDpi, one per call. Nothing clears them, and any
	 * density not listed in the switch, such as 400 dpi, falls back to isHdpi.
	 */
	public static boolean isXxxhdpi = false;
	public static boolean isXxhdpi = false;
	public static boolean isXhdpi = false;

	public static boolean isTvdpi = false;
	public static boolean isHdpi = false;
	public static boolean isMdpi = false;
	public static boolean isSldpi = false;

	public boolean isEspecialXXXhdpi() {
		return isXxxhdpi;
	}

	/**
	 * Returns true when the xxhdpi or xhdpi flag is set, not the xxxhdpi flag; that one is read
	 * through isEspecialXXXhdpi.
	 */
	public boolean isXxxhdpi() {
		return (isXxhdpi || isXhdpi);
	}

	public boolean isXxhdpi() {
		return isXxhdpi;
	}

	public boolean isXhdpi() {
		return isXhdpi;
	}

	public boolean isHdpi() {
		return isHdpi;
	}

	public boolean isMdpi() {
		return isMdpi;
	}

	public boolean isSldpi() {
		return isSldpi;
	}

	Context appContext;
	/**
	 * Static so the static bitmap loaders and getServidor can reach the activity. It stays null
	 * until init runs, and getServidor throws NullPointerException before that.
	 */
	static MainActivity mainActivity;
	/**
	 * Screen-size flags set by init. LARGE and XLARGE each mark a tablet, and one init call sets
	 * at most one of isLargeScreen and isXLargeScreen.
	 */
	public static boolean isTablet = false;
	public static boolean isLargeScreen = false;
	public static boolean isXLargeScreen = false;
	public static boolean isBarraBottom = false;

	/**
	 * 1 selects the es-MX setting and 2 selects English, mirroring the preference key "idioma",
	 * where 0 means nothing has been stored yet.
	 */
	int idioma = 1;

	SharedPreferences prefsDinoadventures;
	public SharedPreferences getSharedPreferences() {
		return prefsDinoadventures;
	}

	/**
	 * Inclusive on both ends: getRandom(3, 5) calls nextInt(3) and adds 3, giving 3, 4 or 5. max
	 * must be at least min, or nextInt gets a bound of zero or less and throws
	 * IllegalArgumentException.
	 */
	public static int getRandom(int min, int max) {

		Random rand = new Random();
		return rand.nextInt((max - min) + 1) + min;
	}

	/**
	 * c must be the MainActivity, or the cast throws ClassCastException. Order matters:
	 * mainActivity and the preferences are set before checkIdioma, which reads preferences through
	 * mainActivity.getUtils(). The bitmap loaders later read the size and density flags set here.
	 */
	public void init(Context c) {
		appContext = c;
		mainActivity = (MainActivity) c;
		mountExpansion();
		prefsDinoadventures = c.getSharedPreferences("MisPreferenciasDinoaventuresES",
				Context.MODE_PRIVATE);

		checkIdioma();

		// The size bits of screenLayout decide the class. LARGE sets isTablet and isLargeScreen,
		// XLARGE sets isTablet and isXLargeScreen, and small or normal screens are not tablets.
		if ((appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			isTablet = true;
			isLargeScreen = true;
			Log.v("Screen", "isLargeScreen");
		} else if ((appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			isTablet = true;
			isXLargeScreen = true;
			Log.v("Screen", "isXLargeScreen");
		} else {
			isTablet = false;
		}

		DisplayMetrics metrics = new DisplayMetrics();

		inScreenDensity = metrics.densityDpi;
		Log.v("Density", "Screen density= " + inScreenDensity);

		((MainActivity) appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Pixel dimensions are read only after getMetrics has filled metrics from the default
		// display.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		Log.v("Density", "Screen density width= " + screenWidth);
		Log.v("Density", "Screen density heightPixels= " + screenHeight);

		Log.v("Screen", "metrics.densityDpi= " + metrics.densityDpi);
		switch (metrics.densityDpi) {

		case DisplayMetrics.DENSITY_XXXHIGH:
			isXxxhdpi = true;
			Log.v("Screen", "isXxhdpi");
			break;

		case DisplayMetrics.DENSITY_XXHIGH:
			isXxhdpi = true;
			Log.v("Screen", "isXxhdpi");
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			isXhdpi = true;
			Log.v("Screen", "isXhdpi");
			break;

		case DisplayMetrics.DENSITY_TV:
			isTvdpi = true;
			Log.v("Screen", "isTvdpi");
			break;

		case DisplayMetrics.DENSITY_HIGH:
			isHdpi = true;
			Log.v("Screen", "isHdpi");
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			isMdpi = true;
			Log.v("Screen", "isMdpi");
			break;

		case DisplayMetrics.DENSITY_LOW:
			isSldpi = true;
			Log.v("Screen", "isSldpi");
			break;

		// Densities outside the listed cases are treated as hdpi by every bitmap loader.
		default:
			isHdpi = true;
			break;
		}

		// Matches only an xlarge mdpi screen reporting exactly 1280 wide by 800 high. The same
		// panel reported as 800 by 1280 does not set isBarraBottom.
		if((isXLargeScreen) && (isMdpi) && (screenWidth==1280) && (screenHeight==800)) {
			isBarraBottom = true;
		}

		// The four typefaces are created once here, so their getters return null until init has
		// run.
		tipoCN = Typeface.createFromAsset(appContext.getAssets(),
				"fonts/GrilledCheese_BTN_Cn.ttf");
		tipoToasted = Typeface.createFromAsset(appContext.getAssets(),
				"fonts/GrilledCheese_BTN_Toasted.ttf");
		tipoMyriadSemi = Typeface.createFromAsset(appContext.getAssets(),
				"fonts/MyriadPro-Semibold.otf");
		tipoMyriadRegular = Typeface.createFromAsset(appContext.getAssets(),
				"fonts/MyriadPro-Regular.otf");
	}

	Typeface tipoCN;
	Typeface tipoToasted;
	Typeface tipoMyriadSemi;
	Typeface tipoMyriadRegular;

	/**
	 * With 1 or 2 stored, the default locale is forced to match: for 2, a locale string without
	 * "en" is replaced by en_EN; for 1, one without "mx" is replaced by es_MX. Either replacement
	 * also updates the base context resources. With anything else stored, the device locale
	 * decides: en_US stores 2, while fr_FR or es_ES store 1.
	 */
	public void checkIdioma() {

		Log.v("idioma", "checkIdioma");

		Locale locale = null;

		if ((mainActivity.getUtils().getSharedPreferences().getInt("idioma", 0) == 1 || mainActivity
				.getUtils().getSharedPreferences().getInt("idioma", 0) == 2)) {

			locale = Locale.getDefault();
			Log.v("idioma", "idioma= " + locale.toString());
			idioma = mainActivity.getUtils().getSharedPreferences()
					.getInt("idioma", 0);

			if (idioma == 2) {
				// A substring test on the lowercased locale string, so any locale whose string
				// contains "en" counts as English.
				if ((!locale.toString().toLowerCase(Locale.getDefault())
						.contains("en"))) {
					Log.v("idioma", "no es ingles");

					locale = new Locale("en", "EN");
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					mainActivity
							.getBaseContext()
							.getResources()
							.updateConfiguration(
									config,
									mainActivity.getBaseContext()
											.getResources()
											.getDisplayMetrics());
				}
			} else if (idioma == 1) {

				if ((!locale.toString().toLowerCase(Locale.getDefault())
						.contains("mx"))) {
					Log.v("idioma", "no es ingles");

					locale = new Locale("es", "MX");
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					mainActivity
							.getBaseContext()
							.getResources()
							.updateConfiguration(
									config,
									mainActivity.getBaseContext()
											.getResources()
											.getDisplayMetrics());
				}
			}
			locale = Locale.getDefault();
			Log.v("idioma", "idioma setted= " + locale.toString());
			Log.v("idioma", "idioma num= " + idioma);
		} else {
			locale = Locale.getDefault();
			Log.v("idioma", "idioma= " + locale.toString());

			if ((locale.toString().toLowerCase(Locale.getDefault())
					.contains("en"))) {
				// commit writes synchronously, so the stored choice is saved before init goes on.
				mainActivity.getUtils().getSharedPreferences().edit()
						.putInt("idioma", 2).commit();
				idioma = 2;
			} else {
				mainActivity.getUtils().getSharedPreferences().edit()
						.putInt("idioma", 1).commit();
				idioma = 1;
			}
		}

	}

	public int getIdioma() {
		return idioma;
	}

	/**
	 * Applies the locale to the default and to the base context resources. It then stores 2 if the
	 * locale string contains "en" and 1 otherwise, so es_MX stores 1 and en_GB stores 2. Finally
	 * it asks the activity to restart.
	 */
	public void setIdioma(Locale locale) {

		Log.v("idioma", "setIdioma= ");

		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		mainActivity
				.getBaseContext()
				.getResources()
				.updateConfiguration(
						config,
						mainActivity.getBaseContext().getResources()
								.getDisplayMetrics());

		if ((locale.toString().toLowerCase(Locale.getDefault()).contains("en"))) {
			mainActivity.getUtils().getSharedPreferences().edit()
					.putInt("idioma", 2).commit();
			idioma = 2;
		} else {
			idioma = 1;
			mainActivity.getUtils().getSharedPreferences().edit()
					.putInt("idioma", 1).commit();
		}

		mainActivity.restartAplicacion();
	}

	public Typeface getTipoCN() {
		return tipoCN;
	}

	public Typeface getTipoToasted() {
		return tipoToasted;
	}

	public Typeface getTipoMyriadSemibold() {
		return tipoMyriadSemi;
	}

	public Typeface getTipoMyriadRegular() {
		return tipoMyriadRegular;
	}

	/**
	 * Multiplies by the system display density and truncates: at density 1.5, 10 dp gives 15 px,
	 * while 3 dp gives 4.5, truncated to 4.
	 */
	public static int dpToPx(int dp)
	{
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Walks the tree depth first, setting enabled on every descendant except SeekBars. vg itself
	 * is left unchanged, while nested ViewGroups are both toggled and descended into.
	 */
	public static void disableEnableControls(boolean enable, ViewGroup vg){
		for (int i = 0; i < vg.getChildCount(); i++){
			View child = vg.getChildAt(i);
			if(!(child instanceof SeekBar)){
				child.setEnabled(enable);
			}
			if (child instanceof ViewGroup){
				disableEnableControls(enable, (ViewGroup)child);
			}
		}
	}

	/**
	 * Clears each view's background callback, background and image, swallowing any exception. It
	 * then recurses into the children before removing them. AdapterViews keep their children
	 * because they do not support removeAllViews.
	 */
	@SuppressLint("NewApi")
	public static void unbindDrawables(View view) {

		if (view == null) return;
		try

		{
			if (view.getBackground() != null) {
				try 
				{
					view.getBackground().setCallback(null);
					// setBackground exists from API 16, so older devices fall back to
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

						view.setBackground(null);
					}
					else view.setBackgroundDrawable(null);
				}
				catch (NoSuchMethodError ex) 
				{}
			}

			if (view instanceof ImageView)
			{
				((ImageView) view).setImageBitmap(null);
				((ImageView) view).setImageDrawable(null);
			}
		}
		catch ( Exception ex)
		{}

		if (view instanceof ViewGroup)
		{
			// Each child is cleared before removeAllViews detaches it. The child count stays
			// stable during the loop because nothing is removed from this view until after it.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			if (!(view instanceof AdapterView))
				((ViewGroup) view).removeAllViews();
		}
	}

	// TimeStamp para el Record de los Nens
	public static String getTimeStamp(String dateIn) {
		Calendar cal = Calendar.getInstance(); // creates calendar
		Date currentTimestamp;
		Double value; 


		// The input must parse as a number, or Double.valueOf throws. It is divided by 10,000,000
		// and truncated to a long, which becomes the millisecond time. The Calendar and Timestamp
		// round trip keeps that value, so "150000000000000000" returns "15000000000".
		value = (Double.valueOf(dateIn) / 10000000); 
		Log.v("Record", "Fecha value= " + value);

		cal.setTimeInMillis(value.longValue()); // sets calendar time/date

		Log.v("Record", "Fecha value.longValue()= " + value.longValue());

		currentTimestamp = new Timestamp(cal.getTime().getTime()); 
		return String.format(Locale.getDefault(), "%.0f", (double) currentTimestamp.getTime()); 
	}

	// TimeStamp para el Record de los Nens
	public static String getTimeStamp() {
		// Current time in seconds with three decimals, taken as milliseconds divided by 1000:
		// 1234567 ms gives "1234.567". The decimal separator follows the default locale.
		Calendar cal = Calendar.getInstance(); // creates calendar
		Date currentTimestamp;

		currentTimestamp = new Timestamp(cal.getTime().getTime()); 
		return String.format(Locale.getDefault(), "%.3f", ((double) currentTimestamp.getTime())/1000);  
	}

	// TimeStamp para el Record de los Nens
	public static String getTimeStamp(int qtt) {
		// Current time in whole seconds. %.0f rounds half up, so 1234567 ms gives "1235" and
		// 1234499 ms gives "1234".
		Calendar cal = Calendar.getInstance(); // creates calendar
		Date currentTimestamp;

		currentTimestamp = new Timestamp(cal.getTime().getTime()); 
		return String.format(Locale.getDefault(), "%.0f", ((double) currentTimestamp.getTime()) / 1000);
	}

	/**
	 * Empty until mountExpansion runs in init. Each loader joins it with "/Drawables/", prePath
	 * and nom, putting no separator between prePath and nom.
	 */
	public static String expansionFilePath = "";

	public void mountExpansion() {

		// getDir returns the app-private directory and creates it if missing, so the stored path
		// exists after this call.
		File dir = appContext.getDir("dinoadventuresEs", Context.MODE_PRIVATE); // Creating Private Dir
		expansionFilePath = dir.getPath();
	}

	/** Address of the content and account server: the preference "servidor", else the code's own. */
	public static String getServidor() {
		// Reads the preferences straight from mainActivity so a static caller can use it, which
		// needs init to have set mainActivity.
		return mainActivity.getSharedPreferences("MisPreferenciasDinoaventuresES", Context.MODE_PRIVATE)
				.getString("servidor", "http://203.0.113.10");
	}

	/**
	 * Every branch that sets densities makes inDensity equal to inTargetDensity, and other devices
	 * use default options, so the bitmap keeps the file's pixel size. A missing file returns null
	 * with no callback. A null decode or an OutOfMemoryError calls errorMemoria, then returns
	 * null.
	 */
	@SuppressLint("InlinedApi")
	public static Bitmap loadResourceFromObbExtaxtSize(String nom, String prePath) {

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();		

			if (isLargeScreen) {
				if (isMdpi) {
					// Large Screen MDPI			
					options.inDensity = 160;
					options.inTargetDensity = 160;
					options.inScaled = true;
				}  else if (isTvdpi) {
					options.inDensity = 213;
					options.inTargetDensity = 213;
					options.inScaled = true;
				}
			}
			else if (isXLargeScreen) {
				// XLarge Screen			
				options.inDensity = 160;
				options.inTargetDensity = 160;
				options.inScaled = true;
			}

			File f = new File(expansionFilePath + "/Drawables/"
					+ prePath + nom);
			if (!f.exists()) {
				Log.v("TestMemory", "!f.exists())");
				return null;
			}

			Bitmap bitmap = BitmapFactory.decodeFile(expansionFilePath + "/Drawables/" + prePath + nom, options);	
			if(bitmap!=null) {
				return bitmap;
			}		
			mainActivity.errorMemoria();
		} catch (OutOfMemoryError e) {
			Log.v("TestMemory", "Exception e= " + e.getMessage());
			mainActivity.errorMemoria();
		}
		return null;
	}

	/**
	 * Decodes at the file's pixel size wherever source and target densities match, mostly in
	 * RGB_565, which takes two bytes per pixel instead of four. Phone mdpi is the one scaled case:
	 * 240 to 160 turns a 600 px wide file into 400 px. Phone hdpi and xhdpi set only inDensity,
	 * and with no target density BitmapFactory does not scale. Failures are handled as in the
	 * other loaders.
	 */
	@SuppressLint("InlinedApi")
	public static Bitmap loadResourceFromObbFast(String nom, String prePath) {

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();		

			if (isTablet) {
				if (isXLargeScreen) {
					if (isMdpi) {
						// Large Screen MDPI			
						options.inDensity = 160;
						options.inTargetDensity = 160;
						options.inScaled = false;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
					} else if (isHdpi) {// Large Screen HDPI
						options.inDensity = 160;
						options.inTargetDensity = 160;
						options.inScaled = false;
						options.inPreferredConfig = Bitmap.Config.RGB_565;					
					}
				} else {
					if(isSldpi) {
						options.inDensity = 120;
						options.inTargetDensity = 120;									
					} else if (isMdpi) {
						options.inDensity = 120;
						options.inTargetDensity = 120;	
						options.inScaled = false;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
					} else if (isTvdpi) {
						options.inDensity = 213;
						options.inTargetDensity = 213;					
						options.inScaled = false;
						options.inPreferredConfig = Bitmap.Config.RGB_565;
					} else if (isHdpi) {
						options.inDensity = 240;
						options.inTargetDensity = 240;
						options.inScaled = true;					
					}
				}
			} else {
				if (isHdpi) {					

					options.inDensity = 240;

				} else if (isXhdpi) {

					options.inDensity = 320;

				} else if (isXxhdpi) {

					options.inDensity = 480;
					options.inTargetDensity = 480;
					options.inScaled = false;
					options.inPreferredConfig = Bitmap.Config.RGB_565;

				} else if (isXxxhdpi) {

					options.inDensity = 640;
					options.inTargetDensity = 640;
					options.inScaled = false;
					options.inPreferredConfig = Bitmap.Config.RGB_565;

				} else if (isMdpi) {

					options.inDensity = 240;
					options.inTargetDensity = 160;
					options.inScaled = true;					

				}
			}

			File f = new File(expansionFilePath + "/Drawables/"
					+ prePath + nom);
			if (!f.exists()) {
				Log.v("TestMemory", "!f.exists())");
				return null;
			}

			Bitmap bitmap = BitmapFactory.decodeFile(expansionFilePath + "/Drawables/" + prePath + nom, options);	
			if(bitmap!=null) {
				return bitmap;
			}		
			mainActivity.errorMemoria();
		} catch (OutOfMemoryError e) {
			Log.v("TestMemory", "Exception e= " + e.getMessage());
			mainActivity.errorMemoria();
		}
		return null;
	}

	/**
	 * Scales files assumed drawn for one density to the device. Phone xxhdpi maps 320 to 480, so a
	 * 200 px file decodes at 300 px, and xxxhdpi maps 320 to 640, doubling it. Phone and
	 * large-tablet mdpi map 240 to 160, turning 300 px into 200, and tvdpi maps 240 to 213. Xlarge
	 * hdpi maps 160 to 240. Branches that set only inDensity decode unscaled.
	 */
	@SuppressLint("InlinedApi")
	public static Bitmap loadResourceFromObb(String nom, String prePath) {

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();		

			if(isTablet) {
				if (isXLargeScreen) {
					// Large Screen MDPI
					if (isMdpi) {
						options.inDensity = 160;
					} else if (isHdpi) {// Large Screen HDPI
						options.inDensity = 160;
						options.inTargetDensity = 240;
					}
				} else {
					if (isSldpi) {					
						options.inDensity = 120;
						options.inTargetDensity = 120;
					}
					if (isMdpi) {
						// 7" tablet Screen MDPI			
						options.inDensity = 240;
						options.inTargetDensity = 160;
						options.inScaled = true;
					} else if (isTvdpi) {// Large Screen TVDPI						
						options.inDensity = 240;
						options.inTargetDensity = 213;
						options.inScaled = true;
					} else if (isHdpi) {// 7" Tablet Screen with High density					
						options.inDensity = 240;
						options.inTargetDensity = 240;
						options.inScaled = true;
					}
				}
			} else {
				if (isHdpi) {					
					options.inDensity = 240;
				} else if (isXhdpi) {					
					options.inDensity = 320;
				} else if (isXxhdpi) {					
					options.inDensity = 320;
					options.inTargetDensity = 480;
					options.inScaled = true;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
				} else if (isXxxhdpi) {					
					options.inDensity = 320;
					options.inTargetDensity = 640;
					options.inScaled = true;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
				} else if (isMdpi) {					
					options.inDensity = 240;
					options.inTargetDensity = 160;
					options.inScaled = true;
				}
			}			

			File f = new File(expansionFilePath + "/Drawables/"
					+ prePath + nom);
			if (!f.exists()) {
				Log.v("TestMemory", "!f.exists())");
				return null;
			}

			Bitmap bitmap = BitmapFactory.decodeFile(expansionFilePath + "/Drawables/" + prePath + nom, options);	
			if(bitmap!=null) {
				return bitmap;
			}		
			mainActivity.errorMemoria();
		} catch (OutOfMemoryError e) {
			Log.v("TestMemory", "Exception e= " + e.getMessage());
			mainActivity.errorMemoria();
		}
		return null;
	}

	// //////////// Control de Conexiones
	// /////////////////////////////////////////////////

	public boolean getConnexio(Context c) {
		appContext = c;

		findDeviceType();
		return isNetworkAvailable();
	}

	public boolean getConnexioWifi(Context c) {
		appContext = c;

		return isWifiConnection();
	}

	private boolean isWifiConnection() {
		ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return mWifi.isConnected();
	}

	/**
	 * When phoneType is "NONE", only a wifi entry in CONNECTED state counts; otherwise any
	 * connected entry returns true. With no ConnectivityManager or no entries, the result is
	 * false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (phoneType.compareTo("NONE") == 0) {
						if (info[i]
								.getTypeName()
								.toLowerCase(Locale.getDefault())
								.compareTo("wifi") == 0
								&& info[i].getState() == NetworkInfo.State.CONNECTED)
							return true;
					} else {
						if (info[i].getState() == NetworkInfo.State.CONNECTED)
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Set by findDeviceType to "CDMA", "GSM" or "NONE". Other phone types leave the previous
	 * value, and the initial empty string is treated like a device with a radio.
	 */
	private String phoneType = "";

	public void findDeviceType() {

		TelephonyManager m_telephonyManager;
		int deviceType;

		m_telephonyManager = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceType = m_telephonyManager.getPhoneType();
		switch (deviceType) {
		case (TelephonyManager.PHONE_TYPE_CDMA):
			phoneType = "CDMA";
			break;

		case (TelephonyManager.PHONE_TYPE_GSM):
			phoneType = "GSM";
			break;

		case (TelephonyManager.PHONE_TYPE_NONE):
			phoneType = "NONE";
			break;
		}
	}

	/**
	 * CDMA, GSM and unlisted phone types return getDeviceId. With no telephony the wifi MAC
	 * address is returned, or "Error" when no WifiManager is available. It uses the current
	 * appContext, so init or getConnexio must have set it.
	 */
	public String findDeviceID() {

		TelephonyManager m_telephonyManager;
		int deviceType;
		String deviceID;

		m_telephonyManager = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceType = m_telephonyManager.getPhoneType();
		switch (deviceType) {
		case (TelephonyManager.PHONE_TYPE_CDMA):
			deviceID = m_telephonyManager.getDeviceId();
			break;

		case (TelephonyManager.PHONE_TYPE_GSM):
			deviceID = m_telephonyManager.getDeviceId();
			break;

		case (TelephonyManager.PHONE_TYPE_NONE):
			WifiManager wimanager = (WifiManager) appContext.getSystemService(
					Context.WIFI_SERVICE);
			if (wimanager != null) {

				String macAddress = wimanager.getConnectionInfo().getMacAddress();
				deviceID = macAddress;

			} else {
				deviceID = "Error";
			}
			break;
		default:
			deviceID = m_telephonyManager.getDeviceId();
			break;
		}
		return deviceID;
	}

	/**
	 * c must be the MainActivity. The window flag stays set until stopKeepingScreenOn clears it.
	 */
	public void keepScreenOn(Context c) {
		((MainActivity) c).getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void stopKeepingScreenOn(Context c) {
		((MainActivity) c).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Splitting on colons and newlines puts each value right after its key, so "BogoMIPS\t: 12.50"
	 * yields " 12.50", which is trimmed to "12.50". Only the first match is kept.
	 */
	public static String getBogoMipsFromCpuInfo() {
		String result = null;

		/* cpu info has this format "BogoMIPS : 437.91, 'nºCPU' ... */
		String[] cpuInfoArray = readCPUinfo().split(":|\\n");
		for (int i = 0; i < cpuInfoArray.length; i++) {
			if (cpuInfoArray[i].contains("BogoMIPS")) {
				result = cpuInfoArray[i + 1];
				break;
			}
		}
		if (result != null) {
			result = result.trim();
		}

		/* if result is null, no BogoMIPS is present in CPU info */
		return result;
	}

	/**
	 * Runs cat on /proc/cpuinfo as a child process and appends its output in 1024-byte chunks,
	 * also printing each chunk to standard output. On IOException it returns whatever was read so
	 * far, possibly the empty string.
	 */
	public static String readCPUinfo() {
		InputStream in = null;
		String result = "";

		try {
			String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
			ProcessBuilder cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			in = process.getInputStream();
			byte[] re = new byte[1024];
			int read;
			while ((read = in.read(re)) != -1) {
				System.out.println(new String(re, 0, read));
				result = result + new String(re, 0, read);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;

	}

}

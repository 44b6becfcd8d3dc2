/*
 * Shows the startup screen and makes sure the downloadable art for the chosen language is on disk
 * before moving on. If the language marker file and the expected Drawables folder are present, it
 * plays the intro video or waits on a timed splash, then replaces itself with the tutorial or the
 * island menu. Otherwise an AsyncTask downloads a zip chosen by screen size and density, extracts
 * it into the expansion path, and then plays the video. Download and extraction share one progress
 * scale: the download fills 0–50 and extraction fills 50–100, both reported through the running
 * task's onProgressUpdate. Flags such as downloadCorrect, isDownloadComplete and isVisible carry
 * state between the worker thread, UI callbacks and lifecycle methods, and onCreateView must run
 * first because it sets activity and FILE_PATH.
 */
package com.garleno.menus;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garleno.dinoadventuresmexico.DinoAplicattion;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Fragment_Splash extends Fragment {

	View view;
	MainActivity activity;
	ImageView splash;
	VideoView videoView;
	DownloadManager manager;
	BroadcastReceiver onComplete;
	/**
	 * Must be assigned before the download and unzip methods run, because both post their progress
	 * through this task's onProgressUpdate.
	 */
	protected InitTaskDescarrega downloadTask;
	protected InitTaskDescarregaPack downloadPackTask;
	/**
	 * Kept as a field so onDestroyView can disconnect the resource download; the pack download
	 * opens its own local connection instead.
	 */
	HttpURLConnection urlConnection;
	RelativeLayout relVideo;
	SeekBar donwloadTime;
	TextView textProgress;
	/**
	 * Last percentage parsed in onProgressUpdate, kept in the 0–100 range, and read later by the
	 * Runnable that updates the bar and label.
	 */
	int progressDownload= 0;
	TextView skipIntro;
	TextView textWifi;
	/**
	 * Copied from AppUtils.expansionFilePath in onCreateView; it is the root for the zip file, the
	 * extraction target and every Drawables check.
	 */
	private String FILE_PATH;
	private String FILE_NAME="dinoadventures.zip";
	private String FILE_PATH_DOWNLOAD;
	private String FILE_NAME_PACK="pack.zip";

	/**
	 * Starts true and is cleared when the download or extraction fails or the view is destroyed;
	 * it ends the wait loop in InitTaskDescarrega and chooses between playing the video and
	 * showing the error.
	 */
	private boolean downloadCorrect=true;
	private boolean isDownloading=false;
	/**
	 * Reset in onPreExecute and set in the download method's finally block whatever the outcome,
	 * so the task's wait loop always ends once that method returns.
	 */
	private boolean isDownloadComplete=false;
	/**
	 * The value -1 means no download id is held; onDestroyView tests it.
	 */
	long downloadId=-1;
	/**
	 * True from onResume until onDestroyView; onPostExecute of the resource task only touches the
	 * UI while it is true.
	 */
	private boolean isVisible = false;
	/**
	 * Chooses which task receives extraction progress in startUnzippingRecursos: false sends it to
	 * downloadTask, true to downloadPackTask.
	 */
	private boolean isDownloadPack = false;
	/**
	 * Pack number set by downloadPack; InitTaskDescarregaPack only starts a download when it
	 * equals 1.
	 */
	int packDonwload = -1;
	private boolean isDownloadingToIntern = false;
	/**
	 * Set by onDestroyView; the resource download checks it once, before its copy loop starts.
	 */
	private boolean cancelDescarga = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Layout variant with bottom bar for xlarge mdpi screens
		if(AppUtils.isBarraBottom && AppUtils.isXLargeScreen && AppUtils.isMdpi){
			view = inflater.inflate(R.layout.fragment_splash_barra, container, false);
		}else{
			view = inflater.inflate(R.layout.fragment_splash, container, false);
		}

		// The host must be a MainActivity, because every later step calls its helpers through this
		// reference.
		activity = (MainActivity) getActivity();
		activity.setNumFragment(0);
		// Retaining the instance keeps this fragment, and the task references it holds, alive
		// across configuration changes while a download may be running.
		setRetainInstance(true);

		// Must be set before checkIdioma and checkListFiles below, since both build their paths
		// from it.
		FILE_PATH = AppUtils.expansionFilePath;


		splash = (ImageView) view.findViewById(R.id.splash);

		textWifi = (TextView) view.findViewById(R.id.textwifi);
		textWifi.setTypeface(activity.getUtils().getTipoToasted());

		relVideo = (RelativeLayout) view.findViewById(R.id.relvideo);
		relVideo.setVisibility(View.INVISIBLE);

		skipIntro = (TextView) view.findViewById(R.id.btnskip);
		skipIntro.setTypeface(activity.getUtils().getTipoCN());
		// The skip button stays disabled until the video's onPrepared enables it, so it cannot
		// navigate away while the download panel is shown.
		skipIntro.setClickable(false);

		skipIntro.setOnClickListener(new View.OnClickListener() {  

			public void onClick(View v) {
				activity.playPopSound();

				// In debug builds this always opens the tutorial. Otherwise the "firstLaunch"
				// preference decides, and it defaults to true when absent, so a fresh install gets
				// the tutorial and later launches get the island menu.
				if(DinoAplicattion.debug){
					activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Tutorial()).commit();
				}else{
					if(activity.getUtils().getSharedPreferences().getBoolean("firstLaunch", true)){    	    			
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Tutorial()).commit();
					}else{	   					    		
						activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
					}
				}
			}  
		}); 

		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT); 

		// Resources count as present only when the language marker file exists and the Drawables
		// folder holds exactly 10 entries; the folder count is checked only if the marker check
		// passed.
		boolean recursos = checkIdioma();


		if(recursos){
			recursos = checkListFiles();
		}

		if(recursos==false){
			downloadRecursos();
		}else{
			// Both non-video branches wait 3000 ms and then open the tutorial in debug builds or
			// the island menu otherwise; unlike the video path, they never read "firstLaunch".
			if(activity.isPlayingOnlyVideo()){
				splash.setVisibility(View.GONE);
				playVideo();
			}else if(activity.isPlayingOnlySplash()){
				activity.trackPage("/homepage/home");
				Handler handler2 = new Handler();
				handler2.postDelayed(new Runnable() {              	 
					public void run() {
						try {                			
							// The isFinishing guard and the swallowed exception keep a delayed
							// commit from crashing the app when the activity is closing or has
							// already saved its state.
							if(activity.isFinishing()==false){

								if(DinoAplicattion.debug){
									activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Tutorial()).commit();
								}else{
									activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
								}
							}
						}catch(Exception e){}


					}
				}, 3000);
			}else{
				Handler handler2 = new Handler();
				handler2.postDelayed(new Runnable() {              	 
					public void run() {
						try {                			
							if(activity.isFinishing()==false){
								if(DinoAplicattion.debug){
									activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Tutorial()).commit();
								}else{
									activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
								}
							}
						}catch(Exception e){}


					}
				}, 3000);

			}
		}

		return view;
	}


	/**
	 * True only when FILE_PATH/Drawables is a directory with exactly 10 entries, counting files
	 * and subfolders alike; any other count, for example 9 after an interrupted extraction, leads
	 * to a fresh download.
	 */
	private boolean checkListFiles(){
		boolean check = false;
		File f = new File(FILE_PATH+"/Drawables");
		if (f.isDirectory()) {
			File [] files = f.listFiles();
			if(files.length == 10){
				check=true;
			}
		}
		return check;
	}

	/**
	 * A language code of 1 requires Drawables/idioma_standard.txt and any other code requires
	 * Drawables/idioma_ingles.txt, so switching language forces a download when that language's
	 * marker is missing.
	 */
	private boolean checkIdioma(){
		boolean check = true;
		Log.v("EnglisVersion","checkIdioma");
		Log.v("EnglisVersion","p.getUtils().getIdioma()= "+ activity.getUtils().getIdioma());

		if(activity.getUtils().getIdioma() == 1){
			Log.v("EnglisVersion","check idioma_standard.txt");
			File f = new File(FILE_PATH+"/Drawables/idioma_standard.txt");
			if(f.exists()==false){
				check=false;
			}
		}else{// English
			Log.v("EnglisVersion","idioma_ingles.txt");
			File f = new File(FILE_PATH+"/Drawables/idioma_ingles.txt");
			if(f.exists()==false){
				check=false;
			}
		}

		return check;
	}


	@SuppressLint("NewApi")
	private void downloadRecursos(){
		activity.lockOrientation();
		activity.trackPage("/homepage/home");

		donwloadTime = (SeekBar) view.findViewById(R.id.downloadprogres);
		donwloadTime.setMax(100);
		donwloadTime.setProgress(0);
		donwloadTime.setClickable(false);
		// Returning true consumes every touch, so the user cannot drag the SeekBar; performClick
		// keeps click accessibility events firing.
		donwloadTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return true;
			}
		});

		textProgress = (TextView) view.findViewById(R.id.textprogress);
		textProgress.setTypeface(activity.getUtils().getTipoToasted());
		textProgress.setText(" 0%");

		splash.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cargando));
		textWifi.setVisibility(View.VISIBLE);

		if(activity.getUtils().getConnexio(activity)){

			RelativeLayout reldownloadrecursos = (RelativeLayout) view.findViewById(R.id.reldownloadrecursos);
			reldownloadrecursos.setVisibility(View.VISIBLE);

			downloadTask = new InitTaskDescarrega();

			// From API 11 the thread pool executor is used so this long task is not queued behind
			// other AsyncTasks on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
			else
				downloadTask.execute(activity);

		}else{
			activity.callAlert(activity.getString(R.string.dinoadventures_connected_nointernet));

			// These button views are looked up in the activity rather than this fragment's layout,
			// because they belong to the alert shown by callAlert.
			OutlineTextView titOk = (OutlineTextView)activity.findViewById(R.id.textbtn_ok);
			titOk.setTypeface(activity.getUtils().getTipoCN());
			titOk.setText(activity.getString(R.string.dinoadventures_splash_retry));

			RelativeLayout btn_ok = (RelativeLayout)activity.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {	

					activity.restartAplicacion();

				}
			});  
		}

	}


	/**
	 * Plays Drawables/Videos/INTRO.mp4 from the expansion path with no media controls. The video
	 * container only becomes visible in onPrepared, and completion and error both navigate with
	 * the same tutorial-or-menu rule as the skip button.
	 */
	private void playVideo(){
		activity.downVolumeInsideTransition(true);

		textWifi.setVisibility(View.GONE);

		activity.trackPage("/intro");


		videoView = (VideoView) view.findViewById(R.id.video);


		videoView.setMinimumWidth(1024);
		videoView.setMinimumHeight(552);
		videoView.setMediaController(null);

		videoView.setVideoURI(Uri.parse(AppUtils.expansionFilePath+"/Drawables/Videos/INTRO.mp4"));
		videoView.requestFocus();

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  

			// Hides the download panel, enables skipping, rewinds to 0 and shows the container
			// before starting playback, then drops the splash bitmap so its memory can be
			// reclaimed.
			public void onPrepared(MediaPlayer mp) { 
				RelativeLayout reldownloadrecursos = (RelativeLayout) view.findViewById(R.id.reldownloadrecursos);
				reldownloadrecursos.setVisibility(View.GONE);
				skipIntro.setClickable(true);
				videoView.seekTo(0);
				relVideo.setVisibility(View.VISIBLE);
				videoView.start();
				splash.setVisibility(View.GONE);
				splash.setImageBitmap(null);
			}  
		});  


		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  

			public void onCompletion(MediaPlayer mp) {

				try {                			
					if(activity.isFinishing()==false){
						if(DinoAplicattion.debug){
							activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Tutorial()).commit();
						}else{
							if(activity.getUtils().getSharedPreferences().getBoolean("firstLaunch", true)){    	    			
								activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Tutorial()).commit();
							}else{	   					    		
								activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
							}
						}
					}
				}catch(Exception e){}
			}  
		});  

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {  

			public boolean onError(MediaPlayer mp, int what, int extra) {

				try {                			
					if(activity.isFinishing()==false){
						if(DinoAplicattion.debug){
							activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Tutorial()).commit();
						}else{
							if(activity.getUtils().getSharedPreferences().getBoolean("firstLaunch", true)){    	    			
								activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Tutorial()).commit();
							}else{	   					    		
								activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
							}
						}
					}
				}catch(Exception e){}
				// Returning true marks the error as handled, which suppresses VideoView's default
				// error dialog; navigation has already happened above.
				return true;
			}  
		});  
	}






	/**
	 * Runs the resource download and extraction on a background thread. The returned string is
	 * always "correcte", so success is read from downloadCorrect and not from the result.
	 */
	protected class InitTaskDescarrega extends AsyncTask<Context, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isDownloadComplete = false;
		}

		@Override
		protected String doInBackground(Context... params) {

			// Clear the stored download ID
			activity.getUtils().getSharedPreferences().edit().putString("downloadId", "").commit();	   

			// The whole Drawables folder is deleted before downloading, so if anything fails later
			// the startup checks fail again on the next launch and the download is retried.
			removeLastContent();
			
			// The call is synchronous and sets isDownloadComplete in its finally block, so the
			// polling loop below normally exits at its first check; it only sleeps 5000 ms per
			// round while that flag is still false.
			startDownloadingInternRecursos2V1("V2", "V1");

			activity.lockOrientation();

			Log.v("Download","InitTaskDescarrega descarga= "+  downloadCorrect);
			// Wait for download to be completed
			while(isDownloadComplete == false && downloadCorrect){
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Extraction runs only when the download finished without error; a failed download
			// leaves downloadCorrect false for onPostExecute.
			if(isDownloadComplete && downloadCorrect){
				startUnzippingRecursos();
			}

			return "correcte";
		} 


		/**
		 * Called directly from runOnUiThread Runnables rather than through publishProgress. It
		 * parses the percentage into progressDownload and posts another Runnable that updates the
		 * bar and label. Values below 10 get a leading space, so " 5%" and "50%" have the same
		 * width, and any parse or view error is ignored.
		 */
		@Override
		protected void onProgressUpdate(String... progress) {
			try{
				progressDownload = Integer.parseInt(progress[0]);
				
				activity.runOnUiThread(new Runnable() {
					public void run() {
						try{
							activity.lockOrientation();
	
							donwloadTime.setProgress(progressDownload);
							if(progressDownload<10){
								textProgress.setText(" "+ progressDownload+"%");
							}else{
								textProgress.setText(progressDownload +"%");
							}
						}catch(Exception e){}
					}
				});
			}catch(Exception e){
				
			}
		}

		/**
		 * Runs on the UI thread after download and extraction. On success while visible it plays
		 * the video. On failure while visible, the alert's button clears the stored "downloadId"
		 * and "SizeDownload" preferences, deletes the zip in the public external storage folder
		 * and finishes the activity. While not visible it does nothing.
		 */
		@Override
		protected void onPostExecute(String s) {
			
			activity.lockOrientation();

			if(downloadCorrect && isVisible){									
				playVideo();
			}else{																																							
				if(isVisible){
					activity.callAlert(activity.getString(R.string.dinoadventures_dashboard_noconnectserver));

					OutlineTextView titOk = (OutlineTextView)activity.findViewById(R.id.textbtn_ok);
					titOk.setTypeface(activity.getUtils().getTipoCN());
					titOk.setText(activity.getString(R.string.dinoadventures_splash_ok));

					RelativeLayout btn_ok = (RelativeLayout)activity.findViewById(R.id.btn_ok);
					btn_ok.setOnClickListener(new View.OnClickListener() { 
						public void onClick(View v) {	

							try{
								activity.getUtils().getSharedPreferences().edit().putString("downloadId", "").putString("SizeDownload", "").commit();
								final File f = Environment.getExternalStoragePublicDirectory("DinoAdventures/"+FILE_NAME);
								if(f.exists()){
									f.delete();
								}
							}catch(Exception e){}

							activity.finish();				

						}
					});
				}												
			}	
		}
	}

	/**
	 * Builds the zip URL from language and screen traits and streams it to FILE_PATH/FILE_NAME. It
	 * always returns true: failure is reported only by clearing downloadCorrect, and
	 * isDownloadComplete is set in finally in every case.
	 */
	private boolean startDownloadingInternRecursos2V1(String versionSpanish, String versionEnglish){

		Log.v("Download","startDownloadingInternRecursos2V1");
		isDownloadingToIntern = true;
		downloadCorrect=true;
		boolean correcte = true;

		FileOutputStream fos = null;
		try {

			// Any earlier zip at the target is removed so extraction never reads stale data from a
			// previous attempt.
			File oFile = new File(FILE_PATH+"/"+FILE_NAME);
			oFile.setWritable(true);
			oFile.setReadable(true);
			if(oFile.exists()){
				oFile.delete();
			}

			Log.v("Download","FileDesti="+ oFile.getAbsolutePath());

			String kUrlUploadServer;
			String version = versionSpanish;

			// Language 1 uses the Mexican folder with versionSpanish and any other language the
			// English folder with versionEnglish. For example, language 1 on an hdpi phone
			// resolves to the server base plus
			// mexic/android/V2/NormalScreen/normal_hdpi/normal_hdpi.zip.
			if (activity.getUtils().getIdioma() == 1) {
				kUrlUploadServer = AppUtils.getServidor()+"/assets/dinoadventures/mexic/"; // Mexico
			} else {
				version = versionEnglish;
				kUrlUploadServer = AppUtils.getServidor()+"/assets/dinoadventures/english-green/"; // English
			}
			// Phones at xhdpi or denser get xhdpi, then hdpi and mdpi are matched, and any other
			// density falls back to xhdpi. Large tablets use mdpi or tvdpi and otherwise mdpi;
			// other tablets use xlarge mdpi or hdpi and otherwise mdpi.
			if(AppUtils.isTablet == false){//Telefono

				if(AppUtils.isXhdpi || AppUtils.isXxhdpi || AppUtils.isXxxhdpi){
					kUrlUploadServer = kUrlUploadServer.concat("android/"+version+"/NormalScreen/normal_xhdpi/normal_xhdpi.zip");
				}else{
					if(AppUtils.isHdpi){
						Log.v("Download","InitTaskDescarrega isHdpi");
						kUrlUploadServer = kUrlUploadServer.concat("android/"+version+"/NormalScreen/normal_hdpi/normal_hdpi.zip");
					}else if(AppUtils.isMdpi){
						kUrlUploadServer = kUrlUploadServer.concat("android/"+version+"/NormalScreen/normal_mdpi/normal_mdpi.zip");
					}else{
						kUrlUploadServer = kUrlUploadServer.concat("android/"+version+"/NormalScreen/normal_xhdpi/normal_xhdpi.zip");
					}
				}

			}else{//Tablet
				if(AppUtils.isLargeScreen){
					if(AppUtils.isMdpi){
						kUrlUploadServer = kUrlUploadServer.concat("android/"+version+"/LargeScreen/large_mdpi/large_mdpi.zip");
					}else if(AppUtils.isTvdpi){
						kUrlUploadServer = kUrlUploadServer.concat("android/"+version+"/LargeScreen/large_tvdpi/large_tvdpi.zip");
					}else{
						kUrlUploadServer = kUrlUploadServer.concat("android/"+version+"/LargeScreen/large_mdpi/large_mdpi.zip");
					}
				}else{
					if(AppUtils.isMdpi){
						kUrlUploadServer = kUrlUploadServer.concat("android/"+version+"/XlargeScreen/xlarge_mdpi/xlarge_mdpi.zip");
					}else if(AppUtils.isHdpi){
						kUrlUploadServer = kUrlUploadServer.concat("android/"+version+"/XlargeScreen/xlarge_hdpi/xlarge_hdpi.zip");
					}else{
						kUrlUploadServer = kUrlUploadServer.concat("android/"+version+"/XlargeScreen/xlarge_mdpi/xlarge_mdpi.zip");	
					}
				}
			}

			URL url = new URL(kUrlUploadServer);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.connect();
			fos = new FileOutputStream(oFile);
			final BufferedOutputStream bout = new BufferedOutputStream(fos, 2048);
			byte[] data = new byte[2048];
			InputStream in = urlConnection.getInputStream();
			BufferedInputStream bin = new BufferedInputStream(in);	
			// getContentLength returns an int, which is -1 when the server sends no length; it is
			// widened to long for the percentage arithmetic below.
			long totalSize = urlConnection.getContentLength();
			long downloadedSize = 0;
			int _count = 2048;
			long valueProgress=0, valueAnterior=0;

			if(cancelDescarga==false){
				while ( (_count = bin.read(data,0,2048)) > 0) { 
					bout.write(data,0,_count);
					downloadedSize = downloadedSize + _count;
					// The percentage is halved so the download fills only 0–50 of the shared
					// scale. For example, 3,000,000 of 6,000,000 bytes gives 50, which becomes 25.
					valueProgress = Math.abs((int)(downloadedSize * 100 / totalSize) /2);

					// Progress is posted only when the integer value changes and is above zero, so
					// at most about 50 updates reach the UI thread.
					if(valueProgress>0 && (valueProgress!=valueAnterior)){

						valueAnterior=valueProgress;
						final long finalValueProgress = valueProgress;
						activity.runOnUiThread(new Runnable() {
							public void run() {
								downloadTask.onProgressUpdate(""+finalValueProgress);
							}
						});
					}
				}
			}

			// Errors while closing are ignored, so they do not mark the download as failed.
			try{
				bout.flush();
				bout.close();
				fos.flush();
				fos.close();
			}catch(Exception e){}
		} catch (Exception e) {	
			// Any failure while building the URL, connecting or reading ends up here and marks the
			// download as failed, so extraction is skipped and onPostExecute shows the error.
			downloadCorrect=false;	
			e.printStackTrace();
		}finally{
			isDownloadComplete = true;
		}

		return correcte;
	}

	/**
	 * Opens the zip as a ZipFile only to count its entries, then streams it with ZipInputStream
	 * into FILE_PATH/. Each entry advances progress by 50 + i*50/numFiles; with 20 entries, the
	 * 5th gives 50 + 250/20 = 62 and the last gives 100. A missing file or read error clears
	 * downloadCorrect, and the zip is deleted in every case.
	 */
	private void startUnzippingRecursos(){
		activity.lockOrientation();
		Log.v("Download","startUnzippingRecursos");
		
		String zipFile = FILE_PATH+"/"+FILE_NAME;
		String unzipLocation = FILE_PATH+"/";

		Log.v("Download","FileDesti unzip="+ zipFile);

		FileInputStream fin;

		try {
			ZipFile z = new ZipFile(zipFile);
			Log.v("Download","FileDesti z="+ z.getName());
			int numFiles = z.size();
			fin = new FileInputStream(zipFile);
			BufferedInputStream bin = new BufferedInputStream(fin);
			ZipInputStream zin = new ZipInputStream(bin);
			ZipEntry ze = null;
			int i=0, _count=0;
			int valueProgress=50, valueAnterior=50;

			while ((ze = zin.getNextEntry()) != null) {

				// An entry whose name resolves outside the extraction folder, such as one starting
				// with "../", aborts the whole extraction; the IOException is caught below and
				// clears downloadCorrect.
				if(!isInsideLocation(unzipLocation, ze.getName())){
					throw new IOException("Invalid zip entry: "+ ze.getName());
				}
				
				// Directory entries are created through _dirChecker, and both entry kinds advance
				// the progress count so the scale reaches 100 on the last entry.
				if (ze.isDirectory()) {
					_dirChecker(unzipLocation, ze.getName());
					i++;
					valueProgress = 50 + (i*50/numFiles);
					final int progress = valueProgress;
					if(valueProgress!=valueAnterior){
						valueAnterior=valueProgress;
						activity.runOnUiThread(new Runnable() {
							public void run() {

								// isDownloadPack routes progress to whichever task started this
								// extraction, since both tasks share this method.
								if(isDownloadPack==false){
									downloadTask.onProgressUpdate(""+progress);
								}else{
									downloadPackTask.onProgressUpdate(""+progress);
								}
							}
						});
					}
				} else {
					i++;
					valueProgress = 50 + (i*50/numFiles);
					final int progress = valueProgress;
					if(valueProgress!=valueAnterior){
						valueAnterior=valueProgress;
						activity.runOnUiThread(new Runnable() {
							public void run() {

								if(isDownloadPack==false){
									downloadTask.onProgressUpdate(""+progress);
								}else{
									downloadPackTask.onProgressUpdate(""+progress);
								}
							}
						});
					}

					byte[] buffer = new byte[2048];                      			

					try{
						// An existing file at the destination is removed first, and any failure
						// here is ignored because FileOutputStream truncates the file anyway.
						File fDesti = new File(unzipLocation+ze.getName());

						if(fDesti.exists()){
							fDesti.delete();
						}				
					}catch(Exception e){}

					// Parent folders are not created here, so a file entry must come after its
					// directory entry; otherwise FileOutputStream throws FileNotFoundException and
					// the whole extraction is marked failed.
					FileOutputStream fout = new FileOutputStream(unzipLocation+ze.getName());                		
					BufferedOutputStream bout = new BufferedOutputStream(fout, 2048);			
					// On a ZipInputStream, read returns -1 at the end of the current entry, not at
					// the end of the archive, so this loop copies exactly one entry.
					while ((_count = zin.read(buffer,0,2048))!=-1){
						bout.write(buffer,0,_count);
					}
					bout.flush();
					bout.close();
					fout.flush();
					fout.close();      			        			    					
				}	
				// After each entry, read, write and execute permissions are opened to all users by
				// passing false for ownerOnly; errors are ignored.
				try{
					File f = new File(unzipLocation+ze.getName());
					f.setReadable(true, false);
					f.setExecutable(true, false);
					f.setWritable(true, false);
				}catch(Exception e){}
			}		
			fin.close();
			z.close();
			zin.close();

		} catch (FileNotFoundException e2) { 
			Log.v("Download","startUnzippingRecursos exception e="+ e2.getMessage());
			downloadCorrect=false;
		} catch (IOException e) {
			Log.v("Download","startUnzippingRecursos exception e="+ e.getMessage());
			downloadCorrect=false;
		}
		// The zip is deleted whether or not extraction succeeded, so a failed attempt always
		// downloads it again.
		final File f = new File(zipFile);
		if(f.exists()){
			f.delete();
		}
	}

	/**
	 * Creates the folder and any missing parents; names outside the location are skipped silently,
	 * on top of the caller's own check.
	 */
	private void _dirChecker(String location, String dir) {

		if(!isInsideLocation(location, dir)) {
			return;
		}

		File f = new File(location+dir);

		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}


	/**
	 * Canonicalises the base and base+name, which resolves "." and ".." segments, and accepts only
	 * the base itself or paths under it. The separator is appended so a base of /x/res does not
	 * accept /x/res2/a. The location must already end with a separator because name is appended
	 * directly, and any canonicalisation error counts as outside.
	 */
	private boolean isInsideLocation(String location, String name) {
		try {
			String base = new File(location).getCanonicalPath();
			String target = new File(location+name).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}


	/**
	 * Exceptions are swallowed so that a missing or partly undeletable folder does not stop the
	 * download that follows.
	 */
	private void removeLastContent(){
		try{
			File fileOrDirectory = new File(FILE_PATH+"/Drawables");
			deleteRecursive(fileOrDirectory);
		}catch(Exception e){}
	}


	/**
	 * Depth-first: children are removed before their folder, because File.delete only removes
	 * empty directories.
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}
	//FUNCIONS PER AL DOWNLOAD ZIP PACKs

	private boolean checkResourcesPack1(){
		boolean exist = false;
		File f = new File(FILE_PATH+"/Drawables/pack1.txt");
		exist = f.exists();
		return exist;
	}

	@SuppressLint("NewApi") 
	private void downloadPack(int num){
		Log.v("Pack","downloadPack");
		packDonwload = num;
		isDownloadPack = true;
		progressDownload = 0;

		donwloadTime = (SeekBar) view.findViewById(R.id.downloadprogres);
		donwloadTime.setMax(100);
		donwloadTime.setProgress(0);
		donwloadTime.setClickable(false);
		donwloadTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				return true;
			}
		});

		textProgress = (TextView) view.findViewById(R.id.textprogress);
		textProgress.setTypeface(activity.getUtils().getTipoToasted());
		textProgress.setText(" 0%");

		splash.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cargando));

		if(activity.getUtils().getConnexio(activity)){

			RelativeLayout reldownloadrecursos = (RelativeLayout) view.findViewById(R.id.reldownloadrecursos);
			reldownloadrecursos.setVisibility(View.VISIBLE);

			downloadPackTask = new InitTaskDescarregaPack();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				downloadPackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
			else
				downloadPackTask.execute(activity);

		}else{
			activity.callAlert(activity.getString(R.string.dinoadventures_connected_nointernet));

			OutlineTextView titOk = (OutlineTextView)activity.findViewById(R.id.textbtn_ok);
			titOk.setTypeface(activity.getUtils().getTipoCN());
			titOk.setText(activity.getString(R.string.dinoadventures_splash_retry));

			RelativeLayout btn_ok = (RelativeLayout)activity.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {	

					activity.restartAplicacion();

				}
			});  
		}

	}

	/**
	 * Clears Drawables, downloads only when packDonwload is 1, and extracts only when that
	 * download returned true; the result string is always "correcte".
	 */
	protected class InitTaskDescarregaPack extends AsyncTask<Context, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isDownloadComplete = false;
		}

		@Override
		protected String doInBackground(Context... params) {
			boolean descarga = false;          
			try{
				removeLastContent();
			}catch(Exception e){}   

			if(packDonwload==1){
				descarga = startDownloadPack1();	
			}
			if(descarga){
				startUnzippingRecursos();
			}
			return "correcte";
		} 

		@Override
		protected void onProgressUpdate(String... progress) {
			try{
				progressDownload = Integer.parseInt(progress[0]);
			
				activity.runOnUiThread(new Runnable() {
					public void run() {
						try{
							donwloadTime.setProgress(progressDownload);
							if(progressDownload<10){
								textProgress.setText(" "+ progressDownload+"%");
							}else{
								textProgress.setText(progressDownload +"%");
							}
						}catch(Exception e){}
					}
				});
			}catch(Exception e){
				
			}
		}

		/**
		 * Success is judged only by the pack1.txt marker left by extraction. On success a first
		 * launch plays the video and later launches open the island menu; otherwise the alert's
		 * button finishes the activity.
		 */
		@Override
		protected void onPostExecute(String s) {			

			if(checkResourcesPack1()){	
				if(activity.getUtils().getSharedPreferences().getBoolean("firstLaunch", true)){	
					playVideo();
				}else{
					activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
				}
			}else{
				activity.callAlert(activity.getString(R.string.dinoadventures_dashboard_noconnectserver));

				OutlineTextView titOk = (OutlineTextView)activity.findViewById(R.id.textbtn_ok);
				titOk.setTypeface(activity.getUtils().getTipoCN());
				titOk.setText(activity.getString(R.string.dinoadventures_splash_ok));

				RelativeLayout btn_ok = (RelativeLayout)activity.findViewById(R.id.btn_ok);
				btn_ok.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View v) {	

						activity.finish();				

					}
				});
			}										
		}
	}

	/**
	 * Same streaming pattern as the resource download, but it writes pack.zip in the public
	 * external storage folder, uses a local connection and reports failure through its return
	 * value instead of shared flags.
	 */
	private boolean startDownloadPack1(){

		activity.lockOrientation();
		Log.v("Pack","downloadPack startDownloadPack");
		boolean correcte = true;


		FileOutputStream fos = null;
		try {

			File oFile = Environment.getExternalStoragePublicDirectory("DinoAdventures/"+FILE_NAME_PACK);		
			oFile.setWritable(true);
			oFile.setReadable(true);
			if(oFile.exists()){
				oFile.delete();
			}


			// Density choice matches the resource download, except that large tablets which are
			// not mdpi always get tvdpi.
			String kUrlUploadServer = AppUtils.getServidor()+"/assets/dinoadventures/espana/";
			if(AppUtils.isTablet == false){//Telefono

				if(AppUtils.isXhdpi || AppUtils.isXxhdpi || AppUtils.isXxxhdpi){
					kUrlUploadServer = kUrlUploadServer.concat("android/Packs/Pack1/pack1_normal_xhdpi/pack1_normal_xhdpi.zip");
				}else{
					if(AppUtils.isHdpi){
						kUrlUploadServer = kUrlUploadServer.concat("android/Packs/Pack1/pack1_normal_hdpi/pack1_normal_hdpi.zip");
					}else if(AppUtils.isMdpi){
						kUrlUploadServer = kUrlUploadServer.concat("android/Packs/Pack1/pack1_normal_mdpi/pack1_normal_mdpi.zip");
					}else{
						kUrlUploadServer = kUrlUploadServer.concat("android/Packs/Pack1/pack1_normal_xhdpi/pack1_normal_xhdpi.zip");
					}
				}

			}else{//Tablet
				if(AppUtils.isLargeScreen){
					if(AppUtils.isMdpi){
						kUrlUploadServer = kUrlUploadServer.concat("android/Packs/Pack1/pack1_large_mdpi/pack1_large_mdpi.zip");
					}else if(AppUtils.isTvdpi){
						kUrlUploadServer = kUrlUploadServer.concat("android/Packs/Pack1/pack1_large_tvdpi/pack1_large_tvdpi.zip");
					}else{
						kUrlUploadServer = kUrlUploadServer.concat("android/Packs/Pack1/pack1_large_tvdpi/pack1_large_tvdpi.zip");
					}
				}else{
					if(AppUtils.isMdpi){
						kUrlUploadServer = kUrlUploadServer.concat("android/Packs/Pack1/pack1_xlarge_mdpi/pack1_xlarge_mdpi.zip");
					}else if(AppUtils.isHdpi){
						kUrlUploadServer = kUrlUploadServer.concat("android/Packs/Pack1/pack1_xlarge_hdpi/pack1_xlarge_hdpi.zip");
					}else{
						kUrlUploadServer = kUrlUploadServer.concat("android/Packs/Pack1/pack1_xlarge_mdpi/pack1_xlarge_mdpi.zip");	
					}
				}
			}

			URL url = new URL(kUrlUploadServer);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.connect();
			fos = new FileOutputStream(oFile);
			final BufferedOutputStream bout = new BufferedOutputStream(fos, 2048);
			byte[] data = new byte[2048];
			InputStream in = urlConnection.getInputStream();
			BufferedInputStream bin = new BufferedInputStream(in);	
			long totalSize = urlConnection.getContentLength();
			long downloadedSize = 0;
			int _count = 2048;
			long valueProgress=0, valueAnterior=0;
			Log.v("Pack","totalSize="+ totalSize);
			while ( (_count = bin.read(data,0,2048)) > 0 ) {
				bout.write(data,0,_count);
				downloadedSize = downloadedSize + _count;
				// Uses the same halved 0–50 scale as the resource download, leaving 50–100 for
				// extraction.
				valueProgress = Math.abs((int)(downloadedSize * 100 / totalSize) /2);
				Log.v("Pack","downloadedSize="+ downloadedSize);

				if(valueProgress>0 && (valueProgress!=valueAnterior)){
					valueAnterior=valueProgress;

					Log.v("Pack","valueProgress="+ valueProgress);
					final long finalValueProgress = valueProgress;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							downloadPackTask.onProgressUpdate(""+finalValueProgress);
						}
					});
				}
			}
			// Unlike the resource download, a close error here is caught by the outer handler and
			// makes the method return false.
			bout.flush();
			bout.close();
			fos.flush();
			fos.close();
		} catch (Exception e) {	
			correcte=false;	
			e.printStackTrace();
		}

		return correcte;
	}



	//FUNCTIONS LIFECYCLE



	@Override
	public void onPause(){
		super.onPause();	
		Log.v("Download","onPause");
	}



	

	@Override
	public void onResume(){
		// Locks orientation again and marks the fragment visible, so a task that finishes after
		// this point may update the UI.
		super.onResume();
		Log.v("Download","onResume");
		activity.lockOrientation();
		isVisible = true;
	}




	@Override
	public void onDestroyView(){
		
		// Clearing retention and isVisible here means a task finishing after the view is gone
		// takes no UI action in the resource task's onPostExecute.
		setRetainInstance(false);
		isVisible = false;
		
		try{
			if(urlConnection!=null){		
				// Flags are set before disconnecting so the resource task treats the interrupted
				// transfer as a failure, leaves its wait loop and skips extraction.
				cancelDescarga = true;
				downloadCorrect=false;
				urlConnection.disconnect();
			}
		}catch(Exception e){}
		
		try{
			if(isDownloading && downloadId!=-1){
				isDownloading=false;
			}
		}catch(Exception e){}
		// The splash bitmap reference is dropped so its memory is not held by the destroyed view.
		splash.setVisibility(View.GONE);
		splash.setImageBitmap(null);
	
		super.onDestroyView();
	}
}

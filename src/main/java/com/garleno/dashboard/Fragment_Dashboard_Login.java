/*
 * Shows a login screen that checks an email and password, signs the user in through a web service
 * on a background task, and opens the children list once a customer id has been stored.
 * onCreateView loads the artwork from the expansion file and sets the fonts. It also wires the
 * buttons: back to the islands menu, account creation, legal conditions, and password recovery in
 * a browser. The login button checks connectivity and the input through checkDadesCorrectes, then
 * starts InitTaskLogin, whose doInBackground calls loginUser. loginUser and onPostExecute share
 * the "customerId" shared preference: the first writes it, the second reads it to decide whether
 * to move on. Helper methods also turn a child's record response into GameResultado rows for the
 * database and fetch a local path for a child's image.
 */
package com.garleno.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.menus.Fragment_Menu_Islas;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.garleno.pack.GameResultado;
import com.garleno.pack.OutlineTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Dashboard_Login extends Fragment{

	View view;
	MainActivity p;
	RelativeLayout relTotal;
	EditText editEmail, editPass;
	HashMap<String, String> respostaServer;
	/**
	 * Guards the one-time layout pass: it is set on the first global layout callback, so the width
	 * clamp runs only once even if another callback arrives before the listener is removed.
	 */
	private boolean isVisible = false;
	
	/**
	 * Holds the latest login task; each tap creates a new one because an AsyncTask instance can
	 * only be executed once.
	 */
	protected InitTaskLogin loginTask;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view  = inflater.inflate(R.layout.fragment_dashboard_login, container,false);
		p = (MainActivity)getActivity();
		p.trackPage("/dashboard/login");
		p.setNumFragment(30);
		
		relTotal = (RelativeLayout)view.findViewById(R.id.containerdashboard);

		ImageView fondo = (ImageView)view.findViewById(R.id.fondo);
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_cielo.jpg", "general/"));
		
		ImageView popup = (ImageView)view.findViewById(R.id.popup);
		popup.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_login_contenedor.png", "general/"));
		
		ImageView fondobtn1 = (ImageView)view.findViewById(R.id.imagefondo1);
		fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		
		ImageView fondobtn2 = (ImageView)view.findViewById(R.id.imagefondo2);
		
		ImageView logo = (ImageView)view.findViewById(R.id.logo);
		logo.setImageBitmap(AppUtils.loadResourceFromObb("general_logo.png", "general/"));
		logo.setVisibility(View.INVISIBLE);
		
		fondobtn2.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		
		OutlineTextView titlogin = (OutlineTextView)view.findViewById(R.id.titulo_login);
		titlogin.setTypeface(p.getUtils().getTipoCN());
		
		OutlineTextView btnCreate = (OutlineTextView)view.findViewById(R.id.textbtn_crearcompte);
		btnCreate.setTypeface(p.getUtils().getTipoCN());
		
		OutlineTextView btnLogin = (OutlineTextView)view.findViewById(R.id.textbtn_login);
		btnLogin.setTypeface(p.getUtils().getTipoCN());
		
		TextView text1 = (TextView)view.findViewById(R.id.text_crear);
		text1.setTypeface(p.getUtils().getTipoMyriadRegular());
		
		TextView text2 = (TextView)view.findViewById(R.id.text_ou);
		text2.setTypeface(p.getUtils().getTipoMyriadRegular());
		
		TextView text3 = (TextView)view.findViewById(R.id.text_login);
		text3.setTypeface(p.getUtils().getTipoMyriadRegular());
		
		TextView recoverPassword = (TextView)view.findViewById(R.id.text_lostpass);
		recoverPassword.setTypeface(p.getUtils().getTipoMyriadRegular());
		recoverPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				// If starting the browser intent fails, for example because no app can handle it,
				// the exception is swallowed and the tap does nothing beyond the sound.
				try{
				    Intent i = new Intent(Intent.ACTION_VIEW);
				    i.setData(Uri.parse("http://www.brandsite.example/moncompte/login?pass=true"));
				    p.startActivity(i);
				}
				catch(Exception cc){}
			}
		});
		
		editEmail = (EditText)view.findViewById(R.id.editemail);
		editEmail.setTypeface(p.getUtils().getTipoMyriadRegular());
		editEmail.setBackgroundDrawable(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("dashboard_login_campo.png", "general/")));
		
		editPass = (EditText)view.findViewById(R.id.editpass);
		editPass.setTypeface(p.getUtils().getTipoMyriadRegular());
		editPass.setBackgroundDrawable(new BitmapDrawable(getResources(), AppUtils.loadResourceFromObb("dashboard_login_campo.png", "general/")));
		
		ImageView btn_atras = (ImageView)view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		btn_atras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				// Replacing the content container destroys this fragment's view, which triggers
				// onDestroyView and the drawable release below.
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Menu_Islas()).commit();
			}
		});
		
		RelativeLayout btn_login = (RelativeLayout)view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi") @Override
			public void onClick(View v) {
				p.setVisibilityBarraButtons();
				p.playPopSound();
				// Connectivity is checked first; without it only the no-internet alert shows, and
				// neither validation nor the task runs.
				if(p.getUtils().getConnexio(p)){
					boolean correcte = checkDadesCorrectes();
					if(correcte){
						loginTask = new InitTaskLogin();
						// From API 11, plain execute runs tasks one at a time on a single thread,
						// so the thread pool executor lets this login run alongside other tasks;
						// older versions only have execute.
						if (Build.VERSION.SDK_INT >= 11){
							loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
						} else {
							loginTask.execute(p);
						}
					}
				} else {
					p.callAlert(p.getString(R.string.dinoadventures_connected_nointernet));
				}
			}
		});
		
		RelativeLayout btn_register = (RelativeLayout)view.findViewById(R.id.btn_crearcompte);
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.playPopSound();
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Dashboard_Register()).commit();
			}
		});
		
		ViewTreeObserver vto = relTotal.getViewTreeObserver();
		// Field widths are known only after layout, so the width clamp waits for the first global
		// layout callback.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi") @Override
			public void onGlobalLayout() {
				if(!isVisible){
					isVisible = true;

					// Both fields are capped at the email field's measured width so that long
					// typed text cannot widen them and push the layout.
					editEmail.setMaxWidth(editEmail.getWidth());
					editPass.setMaxWidth(editEmail.getWidth());

					// removeGlobalOnLayoutListener is the only name available below API 16;
					// removeOnGlobalLayoutListener does not exist there.
					if (Build.VERSION.SDK_INT < 16) {
						relTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						relTotal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				} 
			}
		});
		
		TextView textLegal = (TextView)view.findViewById(R.id.textlegal);
		textLegal.setTypeface(p.getUtils().getTipoMyriadRegular());
		textLegal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_CondicionesLegales()).commit();
			}
		});
		
		return view;
	}
	
	/**
	 * Uses the platform email pattern, and the whole string must match, so leading or trailing
	 * spaces make it fail.
	 */
	private boolean checkEmail(String email){
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	private boolean checkDadesCorrectes(){
		boolean correct = false;
		if(!TextUtils.isEmpty(editEmail.getText().toString()) && !TextUtils.isEmpty(editPass.getText().toString())){
			if(!checkEmail(editEmail.getText().toString())){
				p.callAlert(p.getString(R.string.dinoadventures_dashboard_misnotemail));
			} else {
				correct = true;
			}
		} else {
			p.callAlert(p.getString(R.string.dinoadventures_dashboard_mistotscamps));
		}
		return correct;
	}
	
	/* *************************************************************************
	 * *************************************************************************
	 * 					  DESCARREGAR DADES WEBSERVICE
	 * *************************************************************************
	 * *************************************************************************/
	private void loginUser(){

		// Runs on the background thread from doInBackground, so alerts are posted through
		// runOnUiThread while the preference write happens directly.
		WebServiceDinoadventures webService = new WebServiceDinoadventures();
		final HashMap<String, String> resposta = webService.authenticateUserWithEmail(editEmail.getText().toString(), editPass.getText().toString());
		
		// The response counts as a failure when it has an "error" key or lacks "customerId"; an
		// error of "401" shows the wrong-credentials alert, and any other code shows the
		// cannot-reach-server alert.
		if(resposta.containsKey("error") || !resposta.containsKey("customerId")){
			Log.v("Resposta", "resposta.containsKey(error)");
			p.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(resposta.get("error").compareTo("401") == 0){
						p.callAlert(p.getString(R.string.dinoadventures_dashboard_loginerror));
					} else {
						p.callAlert(p.getString(R.string.dinoadventures_dashboard_noconnectserver));
					}
				}
			});
			
		} else {
			if(resposta.containsKey("customerId")){
				String customerId = resposta.get("customerId");
				Log.v("Resposta", "customerId= "+customerId);

				// Stores the customer id and email. commit writes synchronously, so the id is
				// already readable when onPostExecute checks it on the UI thread.
				p.getUtils().getSharedPreferences().edit().
				putString("customerId", customerId).
				putString("email", editEmail.getText().toString()).
				commit();
			}
		}
	}
	
	/* *************************************************************************
	 * *************************************************************************
	 * 							DESCARREGA RECORDS
	 * *************************************************************************
	 * *************************************************************************/
	private void downloadRecordForChild(Child child){
		// Fetches the child's game participations as JSON text; an empty response skips all
		// parsing and inserts nothing.
		WebServiceDinoadventures webService = new WebServiceDinoadventures();
		String resposta2 = webService.getRecordForKid(child);
		try{
			if(!TextUtils.isEmpty(resposta2)){
				JSONObject json = new JSONObject(resposta2);
				JSONArray jArr = json.getJSONArray("gameParticipations");
				// An empty "gameParticipations" array adds nothing; otherwise each entry becomes
				// one GameResultado tied to this child.
				if(jArr.length() > 0){
					List<GameResultado> listResultados = new ArrayList<GameResultado>(); 
					for(int i=0; i < jArr.length(); i++){
						JSONObject obj = jArr.getJSONObject(i);
						GameResultado record = new GameResultado();
						record.setFecha(AppUtils.getTimeStamp(obj.getString("DateRecord")));
						Log.v("Record", "Fecha= "+record.getFecha());
						record.setResultado(obj.getString("Score"));
						// A Progress of "1" marks the game as passed (1); any other value, such as
						// "0", gives 0.
						record.setSuperado(obj.getString("Progress").compareTo("1") == 0 ? 1:0);
						record.setId_juego(obj.getString("GameId"));
						record.setId_hijo(child.getId_child());
						// The parent id is the stored customer id, or an empty string if none was
						// saved.
						record.setId_padre(p.getUtils().getSharedPreferences().getString("customerId", ""));
						
						listResultados.add(record);
					}
					
					if(listResultados.size() > 0){
						p.getDatabase().insertNewListResultado(listResultados);
					}
				}
			}
		} catch(Exception e){
			// The database insert runs only after the whole loop, so any parse failure, such as a
			// missing key in one entry, drops the whole batch instead of inserting part of it.
			Log.v("Record", "Exception e= "+e.getMessage());
		}
		
	}
	/* *************************************************************************
	 * *************************************************************************
	 * 							DESCARREGA IMATGES
	 * *************************************************************************
	 * *************************************************************************/
	private String downloadImageForChild(Child child){
		WebServiceDinoadventures webService = new WebServiceDinoadventures();
		Log.v("Resposta", "downloadImageForChild "+child.getNom());
		Log.v("Resposta", "downloadImageForChild "+child.getUrifotoLocal());
		
		// Returns whatever local path the web service gives after fetching the child's photo.
		String localPath = webService.downloadImage(p,child);
		
		return localPath;
	}
	
	
	
	/* *************************************************************************
	 * *************************************************************************
	 * 							DESCARREGAR DADES CLASSE
	 * *************************************************************************
	 * *************************************************************************/
	protected class InitTaskLogin extends AsyncTask<Context, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the loading indicator is up while
			// the request runs.
			p.showLoading(true);
			super.onPreExecute();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Context... params) {
			loginUser();
			
			// The result is always "Correcte"; success is judged in onPostExecute from the stored
			// customer id, not from this value.
			return "Correcte";
		}
		@SuppressLint("NewApi") @Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			p.showLoading(false);
			
			// Navigation happens only when a non-empty customer id is stored; otherwise the screen
			// stays as it is with whatever alert loginUser posted.
			if(!TextUtils.isEmpty(p.getUtils().getSharedPreferences().getString("customerId", ""))){
				// commitAllowingStateLoss lets the switch go through even if the activity saved
				// its state while the request was running, where a plain commit would throw.
				p.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new Fragment_Dashboard_ChildrenList()).commitAllowingStateLoss();
			}
		}
	    
	}
	

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    // Releases the drawables held by the layout tree when the view is torn down, freeing the
	    // large bitmaps loaded in onCreateView.
	    if(relTotal != null){
		    AppUtils.unbindDrawables(relTotal);
	    }
	}
}

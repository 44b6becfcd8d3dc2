/*
 * Shows a registration form with five fields (name, surname, email, password, repeated password)
 * and validates them on the UI thread. The sign-up request runs on a background AsyncTask. The
 * create-account button checks connectivity and the form before starting InitTaskRegister, whose
 * doInBackground calls registerUser. registerUser either stores the returned customerId and email
 * in shared preferences or posts an alert. onPostExecute then reads that stored customerId to
 * decide whether to open the children list, while the back button returns to the login fragment.
 */
package com.garleno.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.OutlineTextView;

import java.util.HashMap;

public class Fragment_Dashboard_Register extends Fragment {
	
	View view;
	MainActivity activity;
	
	  /**
	   * Created anew on each valid press of the create button, since an AsyncTask instance can be
	   * executed only once.
	   */
	  protected InitTaskRegister registerTask;//se lanza un thread
	  EditText editNom, editCognom, editEmail, editPass, editRepass;
	  RelativeLayout relTotal;
	  /**
	   * Guards the global layout listener so the width capping runs once, even if another layout
	   * pass fires before the listener is removed.
	   */
	  private boolean isVisible = false;
	  /**
	   * Written by registerUser on the worker thread and read again by the Runnable it posts to
	   * the UI thread.
	   */
	  HashMap<String, String> respostaServer;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard_register,
                container, false);
		
		// The host must be a MainActivity, or this cast throws ClassCastException; tracking,
		// sounds, alerts, fonts and the loading overlay all come from it.
		activity = ((MainActivity) this.getActivity());
		
		activity.trackPage("/dashboard/register");
		
		activity.setNumFragment(31);
		
		relTotal = (RelativeLayout) view.findViewById(R.id.containerdashboard);
		ImageView fondo = (ImageView) view.findViewById(R.id.fondo);
		// Images are decoded from the OBB expansion file under "general/", and all five text
		// fields share the same field background.
		fondo.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_cielo.jpg", "general/"));
		
		ImageView popup = (ImageView) view.findViewById(R.id.popup);
		popup.setImageBitmap(AppUtils.loadResourceFromObb("dashboard_login_contenedor.png", "general/"));
		
        ImageView fondobtn1 = (ImageView) view.findViewById(R.id.imagefondo1);
		fondobtn1.setImageBitmap(AppUtils.loadResourceFromObb("login_btn.png", "general/"));
		
		
		editNom = (EditText) view.findViewById(R.id.editnom);
		editNom.setTypeface(activity.getUtils().getTipoMyriadRegular());
		editNom.setBackgroundDrawable(new BitmapDrawable(getResources(),
				AppUtils.loadResourceFromObb("dashboard_login_campo.png", "general/")));
		
		editCognom = (EditText) view.findViewById(R.id.editcognom);
		editCognom.setTypeface(activity.getUtils().getTipoMyriadRegular());
		editCognom.setBackgroundDrawable(new BitmapDrawable(getResources(),
				AppUtils.loadResourceFromObb("dashboard_login_campo.png", "general/")));
		
		editEmail = (EditText) view.findViewById(R.id.editemail);
		editEmail.setTypeface(activity.getUtils().getTipoMyriadRegular());
		editEmail.setBackgroundDrawable(new BitmapDrawable(getResources(),
				AppUtils.loadResourceFromObb("dashboard_login_campo.png", "general/")));
		
		
		editPass = (EditText) view.findViewById(R.id.editpass);
		editPass.setTypeface(activity.getUtils().getTipoMyriadRegular());
		editPass.setBackgroundDrawable(new BitmapDrawable(getResources(),
				AppUtils.loadResourceFromObb("dashboard_login_campo.png", "general/")));
		
		
		editRepass = (EditText) view.findViewById(R.id.editrepass);
		editRepass.setTypeface(activity.getUtils().getTipoMyriadRegular());
		editRepass.setBackgroundDrawable(new BitmapDrawable(getResources(),
				AppUtils.loadResourceFromObb("dashboard_login_campo.png", "general/")));
		
		OutlineTextView btnCreate = (OutlineTextView) view.findViewById(R.id.textbtn_crearcompte);
		btnCreate.setTypeface(activity.getUtils().getTipoCN());
		
		OutlineTextView titlogin = (OutlineTextView) view.findViewById(R.id.titulo_login);
		titlogin.setTypeface(activity.getUtils().getTipoCN());
		
		ImageView logo = (ImageView) view.findViewById(R.id.logo);
		logo.setImageBitmap(AppUtils.loadResourceFromObb("general_logo.png", "general/"));
		logo.setVisibility(View.INVISIBLE);
		
		ImageView btn_atras = (ImageView) view.findViewById(R.id.btn_atras);
		btn_atras.setImageBitmap(AppUtils.loadResourceFromObb("btn_atras.png", "general/"));
		
		btn_atras.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.playPopSound();
				// Replacing the content fragment drops this form, so text typed so far is not
				// kept.
				activity.getSupportFragmentManager().beginTransaction().
				replace(R.id.fragment_content, new Fragment_Dashboard_Login()).commit();
			}
		});
		
		RelativeLayout btn_register = (RelativeLayout) view.findViewById(R.id.btn_crearcompte);
		btn_register.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint({ "InlinedApi", "NewApi" })
			@Override
			public void onClick(View v) {
				activity.setVisibilityBarraButtons();
				activity.playPopSound();
				
				// Without connectivity, only the no-internet alert is shown and validation is
				// skipped.
				if(activity.getUtils().getConnexio(activity)){
					
					boolean isCorrect = checkDadesCorrectes();
					if(isCorrect){
						
						registerTask = new InitTaskRegister();
						
						// From Honeycomb on, execute() runs tasks one after another on a single
						// shared thread, so the thread pool executor is requested explicitly.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
						} else {
							registerTask.execute(activity);
						}
					}
				}
				else{
					activity.callAlert(activity.getString(R.string.dinoadventures_connected_nointernet));
				}
					
			}
		});
		
		ViewTreeObserver vto = relTotal.getViewTreeObserver();
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	    	
	    	@SuppressLint("NewApi")
			@Override
	    	public void onGlobalLayout() {
	    		if(!isVisible){
	    			isVisible = true;
	    			// Widths are known only after layout, so each field's maximum width is set
	    			// here to the email field's measured width. For example, if the email field
	    			// lays out at 400 px, a long name still cannot grow its field past 400 px.
	    			editNom.setMaxWidth(editEmail.getWidth());
	    			editCognom.setMaxWidth(editEmail.getWidth());
	    			editEmail.setMaxWidth(editEmail.getWidth());
	    			editPass.setMaxWidth(editEmail.getWidth());
	    			editRepass.setMaxWidth(editEmail.getWidth());
	    			
	    			// removeGlobalOnLayoutListener is the pre-API 16 name of the same call.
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
	
	private boolean checkEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
		
	private boolean checkDadesCorrectes(){
		boolean result = false;
		
		if(TextUtils.isEmpty(editNom.getText().toString()) || TextUtils.isEmpty(editCognom.getText().toString())
		   || TextUtils.isEmpty(editEmail.getText().toString()) || TextUtils.isEmpty(editPass.getText().toString())
		   || TextUtils.isEmpty(editRepass.getText().toString()) ){
			activity.callAlert(activity.getString(R.string.dinoadventures_dashboard_mistotscamps));
		}
		else{
			boolean isEmail = checkEmail(editEmail.getText().toString());
			if(!isEmail){
				activity.callAlert(activity.getString(R.string.dinoadventures_dashboard_misnotemail));
			}
			else{
				// compareTo returns zero only for identical strings, so this is an exact,
				// case-sensitive equality test.
				int compare = editPass.getText().toString().compareTo(editRepass.getText().toString());
				if(compare != 0){
					activity.callAlert(activity.getString(R.string.dinoadventures_dashboard_mispassnotmach));
				}
				else{
					result = true;
				}
			}
		}
			
		return result;
	}
	
	/**
	 * Called from doInBackground, so the network call runs off the UI thread. Because of that,
	 * alerts are posted back with runOnUiThread.
	 */
	private void registerUser(){
		
		String nom, cognom, email, pass;
		nom = editNom.getText().toString();
		cognom =  editCognom.getText().toString();
		email = editEmail.getText().toString();
		pass = editPass.getText().toString();
		
		WebServiceDinoadventures webService = new WebServiceDinoadventures();
		respostaServer = webService.registerNewUserWithName(nom, cognom, email, pass);

		// Success needs no "error" key and a "customerId" key. A reply with neither key still
		// counts as a failure.
		if(!respostaServer.containsKey("error") && respostaServer.containsKey("customerId")){
			// commit() writes synchronously, so the customerId is in preferences before
			// onPostExecute reads it.
			activity.getUtils().getSharedPreferences()
			.edit()
				.putString("customerId", respostaServer.get("customerId"))
				.putString("email", editEmail.getText().toString())
			.commit();
			
			Log.v("Resposta", "CustomerId= " + respostaServer.get("customerId"));
		}
		else{
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(respostaServer.containsKey("error")){
						// An "error" value of "403" shows the email-already-registered alert. Any
						// other error code, or a reply lacking customerId, gets the generic server
						// alert.
						if(respostaServer.get("error").compareTo("403")==0){
							activity.callAlert(activity.getString(R.string.dinoadventures_dashboard_emailpreregistered));
						}
						else{
							activity.callAlert(activity.getString(R.string.dinoadventures_dashboard_noconnectserver));
						}
					}
					else{
						activity.callAlert(activity.getString(R.string.dinoadventures_dashboard_noconnectserver));
					}
				}
			});
			
		}
	}//fi registerUser
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		// Releases the drawables under the root container so the OBB bitmaps loaded in
		// onCreateView can be freed once the view is gone.
		if(relTotal != null){
			AppUtils.unbindDrawables(relTotal);
		}
    }
	
	protected class InitTaskRegister extends AsyncTask<Context, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			// Shows the loading overlay before the request starts; onPostExecute hides it again.
			activity.showLoading(true);
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Context... params) {
			registerUser();
			// This value is the same whatever the outcome, so onPostExecute judges success from
			// shared preferences instead.
			return "Correcte";
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			activity.showLoading(false);
						
			// An empty stored customerId leaves the form on screen with whatever alert
			// registerUser posted. commitAllowingStateLoss lets the navigation through even if the
			// activity saved its state while the request was running.
			if(!TextUtils.isEmpty(
					activity.getUtils().getSharedPreferences().getString("customerId", ""))){
				//LOGIN --> REGISTRE CORRECTE:
				activity.getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_content, new Fragment_Dashboard_ChildrenList()).commitAllowingStateLoss();
			}
			
			
		}
	}
}

package com.garleno.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.garleno.pack.GameResultado;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Fragment_Dashboard_MissionStatsNou extends Fragment  {

    View view;

    private boolean deleteKid = false;
    protected InitTaskSuprimir suprimirTask;
    MainActivity p;

    RelativeLayout relTotal;

    ImageView skill1, skill2, skill3, skill4, skill5, skill6, skill7, skill8;
    int maxHeightSkills = 0;
    int illaSelected = 1;

    List<Integer> listValueAnimateSkills;
    Child hijo;
    private boolean isFirstLaunch = true;
    private boolean firstAnimation = true;
	
	// Sums the child's history, brave and game-play counts into the eight skill values
	private void startGraficaSkills(){
		
		int qttSkill1 =0;
		int qttSkill2 =0;
		int qttSkill3 =0;
		int qttSkill4 =0;
		int qttSkill5 =0;
		int qttSkill6 =0;
		int qttSkill7 =0;
		int qttSkill8 =0;
		
		List<Boolean> listHistory = p.getDatabase().existeixHistoryDashboardList(hijo.getId_child());
		
		if(listHistory.get(0))
		{
			qttSkill1++;
			qttSkill4++;
			qttSkill6++;
			qttSkill8++;
			
		}
		
		if(listHistory.get(1))
		{
			qttSkill1++;
			qttSkill4++;
			qttSkill6++;
			qttSkill8++;
			
		}
		
		if(listHistory.get(2))
		{
			qttSkill1++;
			qttSkill4++;
			qttSkill6++;
			qttSkill8++;
			
		}
		
		if(listHistory.get(3))
		{
			qttSkill1++;
			qttSkill4++;
			qttSkill6++;
			qttSkill8++;
			
		}
		
		if(listHistory.get(4))
		{
			qttSkill6++;
			qttSkill7++;
			qttSkill8++;
		}


		List<Boolean> listBraves = p.getDatabase().existeixBraveDashboardList(hijo.getId_child());
		if(listBraves.get(0))
		{
			qttSkill3++;
			qttSkill5++;
			qttSkill7++;
		}

		if(listBraves.get(1))
		{
			qttSkill3++;
			qttSkill5++;
			qttSkill7++;
		}

		if(listBraves.get(2))
		{
			qttSkill3++;
			qttSkill5++;
			qttSkill7++;

		}

		if(listBraves.get(3))
		{
			qttSkill3++;
			qttSkill5++;
			qttSkill7++;
		}

		if(listBraves.get(4))
		{

			qttSkill1++;
			qttSkill3++;
			qttSkill5++;
		}

		// Game counts are ordered by chapter and then game, so chapter c, game g sits at index (c
		// - 1) * 3 + (g - 1). For example, game 4_2 is at index 10.
		List<Integer> listQttGames = p.getDatabase().qttGameDashboardList(hijo.getId_child());

		int qttGame1_1 = listQttGames.get(0);
		int qttGame1_2 = listQttGames.get(1);
		int qttGame1_3 = listQttGames.get(2);
		int qttGame2_1 = listQttGames.get(3);
		int qttGame2_2 = listQttGames.get(4);
		int qttGame2_3 = listQttGames.get(5);
		int qttGame3_1 = listQttGames.get(6);
		int qttGame3_2 = listQttGames.get(7);
		int qttGame3_3 = listQttGames.get(8);
		int qttGame4_1 = listQttGames.get(9);
		int qttGame4_2 = listQttGames.get(10);
		int qttGame4_3 = listQttGames.get(11);
		int qttGame5_1 = listQttGames.get(12);
		int qttGame5_2 = listQttGames.get(13);
		int qttGame5_3 = listQttGames.get(14);

		//-------------Chapter1

		if(qttGame1_1 > 0) {

			qttSkill3=qttSkill3+qttGame1_1;
			qttSkill5=qttSkill5+qttGame1_1;
			qttSkill8=qttSkill8+qttGame1_1;

		}

		if(qttGame1_2 > 0) {

			qttSkill2=qttSkill2+qttGame1_2;
			qttSkill3=qttSkill3+qttGame1_2;
			qttSkill8=qttSkill8+qttGame1_2;

		}

		if(qttGame1_3 > 0) {

			qttSkill1=qttSkill1+qttGame1_3;
			qttSkill2=qttSkill2+qttGame1_3;
			qttSkill7=qttSkill7+qttGame1_3;

		}

		//-------------Chapter2

		if(qttGame2_1 > 0) {

			qttSkill2=qttSkill2+qttGame2_1;
			qttSkill3=qttSkill3+qttGame2_1;
			qttSkill7=qttSkill7+qttGame2_1;

		}

		if(qttGame2_2 > 0) {

			qttSkill1=qttSkill1+qttGame2_2;
			qttSkill2=qttSkill2+qttGame2_2;
			qttSkill8=qttSkill8+qttGame2_2;

		}

		if(qttGame2_3 > 0) {

			qttSkill2=qttSkill2+qttGame2_3;
			qttSkill3=qttSkill3+qttGame2_3;
			qttSkill4=qttSkill4+qttGame2_3;

		}

		//----------------Chapter3

		if(qttGame3_1 > 0) {

			qttSkill5=qttSkill5+qttGame3_1;
			qttSkill3=qttSkill3+qttGame3_1;
			qttSkill8=qttSkill8+qttGame3_1;

		}

		if(qttGame3_2 > 0) {

			qttSkill6=qttSkill6+qttGame3_2;
			qttSkill3=qttSkill3+qttGame3_2;
			qttSkill8=qttSkill8+qttGame3_2;

		}

		if(qttGame3_3 > 0) {

			qttSkill2=qttSkill2+qttGame3_3;
			qttSkill3=qttSkill3+qttGame3_3;
			qttSkill7=qttSkill7+qttGame3_3;

		}

		//---------------Chapter4

		if(qttGame4_1 > 0) {

			qttSkill1=qttSkill1+qttGame4_1;
			qttSkill2=qttSkill2+qttGame4_1;
			qttSkill6=qttSkill6+qttGame4_1;

		}

		if(qttGame4_2 > 0) {

			qttSkill2=qttSkill2+qttGame4_2;
			qttSkill3=qttSkill3+qttGame4_2;
			qttSkill4=qttSkill4+qttGame4_2;


		}

		if(qttGame4_3 > 0) {

			qttSkill3=qttSkill3+qttGame4_3;
			qttSkill5=qttSkill5+qttGame4_3;
			qttSkill8=qttSkill8+qttGame4_3;

		}


		//---------------Chapter5--------------------

		if(qttGame5_1 > 0) {

			qttSkill2=qttSkill2+qttGame5_1;
			qttSkill4=qttSkill4+qttGame5_1;
			qttSkill7=qttSkill7+qttGame5_1;

		}

		if(qttGame5_2 > 0) {

			qttSkill2=qttSkill2+qttGame5_2;
			qttSkill3=qttSkill3+qttGame5_2;
			qttSkill8=qttSkill8+qttGame5_2;

		}

		if(qttGame5_3 > 0) {

			qttSkill1=qttSkill1+qttGame5_3;
			qttSkill3=qttSkill3+qttGame5_3;
			qttSkill5=qttSkill5+qttGame5_3;

		}
		
		listValueAnimateSkills = new ArrayList<Integer>();
		listValueAnimateSkills.add(qttSkill1);
		listValueAnimateSkills.add(qttSkill2);
		listValueAnimateSkills.add(qttSkill3);
		listValueAnimateSkills.add(qttSkill4);
		listValueAnimateSkills.add(qttSkill5);
		listValueAnimateSkills.add(qttSkill6);
		listValueAnimateSkills.add(qttSkill7);
		listValueAnimateSkills.add(qttSkill8);

	}

    private void animateAllSkills()
    {
        Log.v("Skills", "animateAllSkills");
		// When every skill value is 0, maxValue is 0 and the integer divisions below throw
		// ArithmeticException. The catch in InitTaskLoadContent.onPostExecute logs it, so no bar
		// animates.
		int maxValue = Collections.max(listValueAnimateSkills);

        // Only skill1 gets this check. Its height is forced to 0 before it becomes visible, so it
        // grows from zero instead of first showing at its layout height.
        if(skill1.getVisibility() == View.INVISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skill1.getLayoutParams();
            params.height = 0;
            skill1.setLayoutParams(params);
            skill1.setVisibility(View.VISIBLE);
        }
		Log.v("Skills", "animateAllSkills +listValueAnimateSkills.get(2)= " + String.valueOf(listValueAnimateSkills.get(2)));
        // Each bar height is value * maxHeightSkills / maxValue, multiplied first so integer
        // division keeps precision; with value 3, max 6 and maxHeightSkills 200 the bar reaches 3
        // * 200 / 6 = 100. Dividing first would give 3 / 6 = 0.
        ResizeWidthAnimation anim1 =	new ResizeWidthAnimation(skill1, ((listValueAnimateSkills.get(0)*maxHeightSkills)/maxValue));
        anim1.setDuration(500);
        skill1.startAnimation(anim1);

        ResizeWidthAnimation anim2 = new ResizeWidthAnimation(skill2, ((listValueAnimateSkills.get(1)*maxHeightSkills)/maxValue));
        anim2.setDuration(500);
        skill2.startAnimation(anim2);

        ResizeWidthAnimation anim3 = new ResizeWidthAnimation(skill3, ((listValueAnimateSkills.get(2)*maxHeightSkills)/maxValue));
        anim3.setDuration(500);
        skill3.startAnimation(anim3);

        ResizeWidthAnimation anim4 = new ResizeWidthAnimation(skill4, ((listValueAnimateSkills.get(3)*maxHeightSkills)/maxValue));
        anim4.setDuration(500);
        skill4.startAnimation(anim4);

        ResizeWidthAnimation anim5 = new ResizeWidthAnimation(skill5, ((listValueAnimateSkills.get(4)*maxHeightSkills)/maxValue));
        anim5.setDuration(500);
        skill5.startAnimation(anim5);

        ResizeWidthAnimation anim6 = new ResizeWidthAnimation(skill6, ((listValueAnimateSkills.get(5)*maxHeightSkills)/maxValue));
        anim6.setDuration(500);
        skill6.startAnimation(anim6);

        ResizeWidthAnimation anim7 = new ResizeWidthAnimation(skill7, ((listValueAnimateSkills.get(6)*maxHeightSkills)/maxValue));
        anim7.setDuration(500);
        skill7.startAnimation(anim7);

        ResizeWidthAnimation anim8 = new ResizeWidthAnimation(skill8, ((listValueAnimateSkills.get(7)*maxHeightSkills)/maxValue));
        anim8.setDuration(500);
        skill8.startAnimation(anim8);
    }
	
    
    /**
     * Despite the name, this animates the view's height. Every run grows from 0, because
     * mStartHeight is never changed, up to mHeight pixels.
     */
    public class ResizeWidthAnimation extends Animation {
    	
    	private int mHeight;
    	private int mStartHeight = 0;
    	private View mView;


    	public ResizeWidthAnimation(View view, int height) {
    		mView = view;
    		mHeight = height;
    		
    	}

    	@Override
    	protected void applyTransformation(float interpolatedTime, Transformation t) {
    		// This interpolates linearly between the start and the target, so with mHeight 100 and
    		// interpolatedTime 0.5 the height is 0 + (int)(100 * 0.5) = 50.
    		int newWidth = mStartHeight + (int) ((mHeight - mStartHeight) * interpolatedTime);
            Log.v("Skills", "Height= " + newWidth);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.getLayoutParams();
    		params.height = newWidth;
    		mView.setLayoutParams(params);
    	}

    	@Override
    	public void initialize(int width, int height, int parentWidth,
    			int parentHeight) {
    		super.initialize(width, height, parentWidth, parentHeight);
    	}

    	/**
    	 * This returns true because each frame rewrites the layout params, which changes the
    	 * view's bounds.
    	 */
    	@Override
    	public boolean willChangeBounds() {
    		return true;
    	}
    }

    private void gestioSuprimir(){
    	
    	p.callAlertTwoButtons(p.getString(R.string.dinoadventures_dashboard_deletekit), "", "");

		// The buttons are looked up in the activity's view after the alert is shown. Each call
		// replaces any listeners set by an earlier call.
		RelativeLayout btnOK = (RelativeLayout) p.findViewById(R.id.btn_okpopup);
		btnOK.setOnClickListener(new View.OnClickListener() { 
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				p.playPopSound();
		    	p.closeAlertTwoMessages();
		    	suprimirTask = new InitTaskSuprimir();
				// From API 11, plain execute() runs tasks one after another on a single background
				// thread. The thread pool lets the deletion run without waiting behind other
				// tasks.
				if(Build.VERSION.SDK_INT >= 11)
			    	suprimirTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
			    else
			    	suprimirTask.execute(p);		
			}
		});
		
		RelativeLayout btnKO = (RelativeLayout) p.findViewById(R.id.btn_kopopup);
		btnKO.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				p.playPopSound();
		    	p.closeAlertTwoMessages();
			}
		});
    }
    protected class InitTaskSuprimir extends AsyncTask<Context, Integer, String> {
    	
    	@Override 
    	protected void onPreExecute() {
    		p.showLoading(true);
    		// This is reset on every run, so navigation back to the children list happens only
    		// after suprimirKid has run in this execution.
    		deleteKid = false;
    	    super.onPreExecute();
    	}
    	
    	@Override 
    	protected void onCancelled() {
    	    super.onCancelled();
    	}

    	@Override
    	protected String doInBackground(Context... params) {
    		
    		suprimirKid();
    		
    		return "Correcte";
    	}
    	
    	@SuppressLint("NewApi")
    	@Override
    	protected void onPostExecute(String result) {
    	    super.onPostExecute(result);
    	    p.showLoading(false);
    	    if(deleteKid) {
				p.getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_content, new Fragment_Dashboard_ChildrenList())
						.commit();
			}
    	}
    }
    
    private void suprimirKid(){
    	
    	// The flag is set before the database call, so the onPostExecute check depends only on
    	// this method having been reached.
    	deleteKid = true;
    	p.getDatabase().eliminarChildById(hijo.getId_child());
    }

    public static class ViewHolder {
		TextView fecha;
		TextView score;
		ImageView bestScore;
	}
    
    private class miAdapterScore extends BaseAdapter {
    	ViewHolder viewHolder;
    	private LayoutInflater mInflater;
    	List<GameResultado> listResultados;
    	int tipoGame = 0;
    	SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        
        public miAdapterScore(Context context, List<GameResultado> listGames,  int tipo) {
            listResultados= listGames;	
            tipoGame = tipo;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	if (convertView == null) {  
                convertView = mInflater.inflate(R.layout.dashboard_inflate_listresultados, null);
                viewHolder = new ViewHolder(); 
                
                viewHolder.fecha = (TextView)convertView.findViewById(R.id.textfecha);
                viewHolder.fecha.setTypeface(p.getUtils().getTipoMyriadRegular());
                viewHolder.score = (TextView)convertView.findViewById(R.id.textscore);
                viewHolder.score.setTypeface(p.getUtils().getTipoMyriadSemibold());
                viewHolder.bestScore = (ImageView)convertView.findViewById(R.id.bestscore);
                // The star bitmap is loaded only when a row is inflated. Recycled rows keep the
                // bitmap they already have.
                viewHolder.bestScore.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_estrella.png", "general/"));
                convertView.setTag(viewHolder);
            } 
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        	Date dataResultat = new Date();
			// The stored date is an epoch-millisecond string that may contain comma separators,
			// which are stripped before parsing. For example, "1,500,000,000,000" becomes
			// 1500000000000. A non-numeric value throws NumberFormatException.
			BigDecimal fechaTime = new BigDecimal(listResultados.get(position).getFecha().replaceAll(",", ""));
			dataResultat.setTime(fechaTime.longValue());
        	viewHolder.fecha.setText(formateador.format(dataResultat));
        	// A result is shown only when getSuperado() is 1, otherwise "-" is shown. Game type 1
        	// appends the score label, and other types append a double quote.
        	if(listResultados.get(position).getSuperado() == 1){
        		if(tipoGame == 1){
        			viewHolder.score.setText(listResultados.get(position).getResultado() + " " + p.getString(R.string.dinoadventures_dashboardnou_score1));
        		}else{
        			viewHolder.score.setText(listResultados.get(position).getResultado() + "\"");
        		}
        	}else{
        		viewHolder.score.setText("-");
        	}
        	
        	// Visibility is set on every bind because recycled rows keep the state of their
        	// previous item.
        	if(listResultados.get(position).isBestResult())
        		viewHolder.bestScore.setVisibility(View.VISIBLE);
        	else
        		viewHolder.bestScore.setVisibility(View.GONE);
        	
        	
        	return convertView;
        }

        public int getCount() {
            return listResultados.size();
        }

        /**
         * This returns the position, not the GameResultado at that position.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
    }
    
    protected class InitTaskLoadContent extends AsyncTask<Context, Integer, String> {
    	
    	@Override 
    	protected void onPreExecute() {
    		
    	    super.onPreExecute();
    	    p.showLoading(true);
    	    
    	}
    	
    	@Override 
    	protected void onProgressUpdate(Integer... values) {
    	    super.onProgressUpdate(values);
    	}
    	
    	@Override 
    	protected void onCancelled() {
    	    super.onCancelled();
    	}

    	@Override
    	protected String doInBackground(Context... params) {

			// Skill values are computed from the database only on the first run for this fragment
			// instance. Later runs reuse listValueAnimateSkills.
			if(isFirstLaunch) {

				Log.v("Skills", "isFirstLaunch= " + isFirstLaunch);
				isFirstLaunch  = false;
				startGraficaSkills();

			}
				resultatsIlla(illaSelected);
		    

			
    		return "Correcte";
    	}
    	
    	@Override
    	protected void onPostExecute(String result) {
    	    
    	    super.onPostExecute(result);

			try {

				p.showLoading(false);
				// The flag is cleared before animating, so an exception thrown by animateAllSkills
				// is not retried on a later load.
				if(firstAnimation) {
					Log.v("Skills", "firstAnimation= " + firstAnimation);
					firstAnimation = false;
					animateAllSkills();
				}
			}
			catch (Exception e)
			{
				Log.v("Skills", "Exception e= " + e.getMessage());
			}



    	}
    }

	/**
	 * Back navigation always replaces this fragment with the children list.
	 */
	public void backPress(){
		p.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_content, new Fragment_Dashboard_ChildrenList())
				.commit();
		
	}

    @Override
	public void onDestroyView(){
		super.onDestroyView();
		
		// relTotal may be null if the view was never bound, in which case there is nothing to
		// unbind.
		if(relTotal != null)
			AppUtils.unbindDrawables(relTotal);
	}
}

package com.garleno.dashboard;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.dinoadventuresmexico.R;
import com.garleno.pack.AppUtils;
import com.garleno.pack.Child;
import com.garleno.pack.GameResultado;
import com.garleno.pack.Resultado_Isla;
import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard fragment that shows, for each island, the skills, best and average result, played
 * count and trend of its three games.
 */
public class Fragment_Dashboard_MissionStatsNou extends Fragment{
	
	MainActivity p;
	
	/**
	 * Indexed by island minus one: 0 for island 1 through 4 for island 5. resultatsIlla reads the
	 * entry of the island being shown.
	 */
	List<Resultado_Isla> listInfoIslas = new ArrayList<>();
	
	Child hijo;
	
	TextView textBeneficis;
	LinearLayout inflateIlla;
	
	LayoutInflater inflater;
	
	/**
	 * Rebuilds the dashboard for island illa (1 to 5): it sets the benefits text and adds three
	 * stat cards, one per game. Cards are inflated with no parent and filled while detached. Only
	 * the steps that attach them and scroll inflateIlla go through runOnUiThread. Island n reads
	 * listInfoIslas.get(n - 1), so the list needs at least n entries, and it loads results for
	 * game ids "n1", "n2" and "n3" of the current child.
	 */
	private void resultatsIlla(final int illa){
		
		// Fetched again on every call and kept in the field for all inflations below.
		inflater = (LayoutInflater) p.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// runOnUiThread runs this at once when already on the UI thread and queues it otherwise.
		// The card additions below are queued the same way after it, so the clear always lands
		// before the new cards. For a value outside 1 to 5, the container is still cleared and the
		// benefits text stays as it was.
		p.runOnUiThread(new Runnable() {
			public void run() {
				// Clears the previous cards without requesting a layout. The addView calls queued
				// later request one.
				inflateIlla.removeAllViewsInLayout();
				if(illa==1){
					textBeneficis.setText(p.getString(R.string.dinoadventures_dashboard_beneficis_illa1));
				} else if (illa==2){
					textBeneficis.setText(p.getString(R.string.dinoadventures_dashboard_beneficis_illa2));
				} else if (illa==3){
					textBeneficis.setText(p.getString(R.string.dinoadventures_dashboard_beneficis_illa3));
				} else if (illa==4){
					textBeneficis.setText(p.getString(R.string.dinoadventures_dashboard_beneficis_illa4));
				} else if (illa==5){
					textBeneficis.setText(p.getString(R.string.dinoadventures_dashboard_beneficis_illa5));
				}
			}
		});
		
		if(illa==1){
			
			//INFLAR JOC ISLA1
			
			//// ANALISI JOC 1
			final RelativeLayout relGame1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica1 = (ImageView)relGame1.findViewById(R.id.fondografica);
			fondografica1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra1 = (ImageView)relGame1.findViewById(R.id.img_sombra);
			img_sombra1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla1/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel1 = (ImageView)relGame1.findViewById(R.id.img_cartel);
			img_cartel1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla1/mapa/"));
			
			//imatge del botó
			ImageView img_image1 = (ImageView)relGame1.findViewById(R.id.img_juego);
			img_image1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png", "isla1/mapa/"));
			
			//skills
			
			TextView titskills1 = (TextView)relGame1.findViewById(R.id.titskills);
			titskills1.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills1 = (LinearLayout)relGame1.findViewById(R.id.relinflateskills);
			
			// Skills for card 1 come from the island's entry; an empty list leaves the skills row
			// empty.
			final List<String> listSkills1 = listInfoIslas.get(0).getSkillsGame1();
			for (String skill : listSkills1){
				RelativeLayout skillrel1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				ImageView imageSkill = (ImageView)skillrel1.findViewById(R.id.imageskill);
				TextView nomskills = (TextView)skillrel1.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());
				
				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills1.addView(skillrel1);
			}
			
			
			//valor puntuació ISLA 1
			
			ImageView image_tiposcore = (ImageView)relGame1.findViewById(R.id.imagepuntuacion);
			// This card shows the points icon with the score1 label, which matches flag 0 passed
			// to initGrafica below.
			image_tiposcore.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay1 = (TextView)relGame1.findViewById(R.id.textgamesplayed);
			titplay1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore1 = (TextView)relGame1.findViewById(R.id.tipopuntuacion);
			tittiposcore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore1.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore1 = (TextView)relGame1.findViewById(R.id.titscore);
			TextView titaverageScore1 = (TextView)relGame1.findViewById(R.id.titaveragescore);
			TextView titPlayed1 = (TextView)relGame1.findViewById(R.id.titplayed);
			TextView titProgress1 = (TextView)relGame1.findViewById(R.id.titprogress);
			titScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore1 = (TextView)relGame1.findViewById(R.id.qttscore);
			final TextView averageScore1 = (TextView)relGame1.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed1 = (TextView)relGame1.findViewById(R.id.qttplayed);
			
			bestScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress1 = (ImageView)relGame1.findViewById(R.id.progressimage);
			
			final ListView listScore1 = (ListView)relGame1.findViewById(R.id.listresults);
			
			//Botó + info
			final ImageView btn_masinfo1 = (ImageView)relGame1.findViewById(R.id.btn_masinfo);
			btn_masinfo1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// The game id is the island number followed by the game number, here "11". The
			// returned list must not be null, since size() is read directly.
			final List<GameResultado> listResultadosGame1 = p.getDatabase().getResultadosByIdGame("11", hijo.getId_child());
			
			Log.v("Grafica", "List resultados juego1= "+listResultadosGame1.size());
			
			// With no attempts, the chart and click listener are skipped and the "+ info" button
			// is hidden further down. The list for this card therefore can never be opened.
			if(listResultadosGame1.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame1.findViewById(R.id.grafica);
				
				// The last argument is 1 in the cards that show the time icon and score2 label,
				// and 0 in the cards that show the points icon and score1 label.
				initGrafica(grafica, listResultadosGame1, 0);
				
				Log.v("Grafica", "init grafica joc 1");
				
					
				btn_masinfo1.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// Toggles the attempts list. Each time it opens, a new adapter is built
						// over the same result objects, so the best flags set below are already in
						// place.
						if(listScore1.getVisibility()==View.VISIBLE){
							listScore1.setVisibility(View.GONE);
						} else {
						
							miAdapterScore miAdapterScore1 = new miAdapterScore(p, listResultadosGame1, listInfoIslas.get(0).getTipoGame1());
							
							listScore1.setAdapter(miAdapterScore1);
												
							listScore1.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				// Keeps only attempts whose superado is 1. The rest count toward played, but not
				// toward best, average or trend.
				List<GameResultado> listResultadosGame1Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame1){
					if(result.getSuperado()==1){
						listResultadosGame1Temp.add(result);
					}
				}
				
				// The played count includes failed attempts. Best, average and trend use only
				// attempts whose superado is 1.
				qttPlayed1.setText(""+listResultadosGame1.size());
				
				// When there are attempts but none passed, best and average keep whatever the
				// layout shows, and the trend is neutral.
				if(listResultadosGame1Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame1Temp){
						// Every passed result must be a plain decimal integer string. Otherwise
						// Integer.parseInt throws NumberFormatException, which leaves this method
						// and stops the rest of the island from being built.
						sumatori += Integer.parseInt(resultado.getResultado());
						
						// Zero stands for "no best yet", so the first passed attempt seeds best;
						// if best ever holds 0 again, the next attempt overwrites it without
						// comparing.
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							// Type 1 keeps the highest value and any other type keeps the lowest.
							// For example, passed results 40, 25 and 31 give a best of 40 for type
							// 1 and 25 otherwise.
							if(listInfoIslas.get(0).getTipoGame1()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}					
							}
						}
					}
						
					// Flags are set on the same GameResultado objects the "+ info" adapter
					// receives later, so the list can mark them. Ties are all flagged, failed
					// attempts never are, and nothing here clears a flag.
					for(GameResultado result: listResultadosGame1){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(0).getTipoGame1()==1){
						bestScore1.setText(best+"");
						// Division binds before string concatenation, so this shows the truncated
						// integer average. For example, a sum of 17 over 3 passed attempts shows
						// "5".
						averageScore1.setText(""+sumatori/listResultadosGame1Temp.size());
					} else {
						// Non-type-1 values get a trailing double quote on both best and average.
						bestScore1.setText(best+"\"");
						averageScore1.setText((sumatori/listResultadosGame1Temp.size())+"\"");
					}
					
					// A trend needs at least two passed attempts; with only one, the neutral icon
					// is shown.
					if(listResultadosGame1Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame1Temp);
						
						if(progres!=0){
							
							// The direction rule matches the best rule. For type 1 a positive
							// progres shows up and a negative one shows down; for other types it
							// is the reverse. Exactly 0 shows neutral.
							if(listInfoIslas.get(0).getTipoGame1()==1){
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
				
				// Hidden because no click listener is attached when there are no attempts.
				btn_masinfo1.setVisibility(View.GONE);
				
				progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			// Attaching is queued after the earlier clear, so the cards appear in game order 1, 2,
			// 3.
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame1);
					if(listResultadosGame1.size()>0){
						// Posting defers fullScroll until the attached scroll view has been laid
						// out. Before that pass its content has no measured width to scroll
						// through.
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame1.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 1
			
			
			//// ANALISI JOC 2
			RelativeLayout relGame2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica2 = (ImageView)relGame2.findViewById(R.id.fondografica);
			fondografica2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra2 = (ImageView)relGame2.findViewById(R.id.img_sombra);
			img_sombra2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla1/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel2 = (ImageView)relGame2.findViewById(R.id.img_cartel);
			img_cartel2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla1/mapa/"));
			
			//imatge del botó
			ImageView img_image2 = (ImageView)relGame2.findViewById(R.id.img_juego);
			img_image2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png", "isla1/mapa/"));
			
			//skills
			
			TextView titskills2 = (TextView)relGame2.findViewById(R.id.titskills);
			titskills2.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills2 = (LinearLayout)relGame2.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills2 = listInfoIslas.get(0).getSkillsGame2();
			for (String skill : listSkills2){
				RelativeLayout skillrel2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				ImageView imageSkill = (ImageView)skillrel2.findViewById(R.id.imageskill);
				TextView nomskills = (TextView)skillrel2.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());
				
				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills2.addView(skillrel2);
			}
			
			//valor puntuació
			
			ImageView image_tiposcore2 = (ImageView)relGame2.findViewById(R.id.imagepuntuacion);
			// Game 2 of island 1 shows the time icon with the score2 label, which matches flag 1
			// passed to initGrafica below.
			image_tiposcore2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_tiempo.png", "general/"));
			
			//textos
			
			TextView titplay2 = (TextView)relGame2.findViewById(R.id.textgamesplayed);
			titplay2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore2 = (TextView)relGame2.findViewById(R.id.tipopuntuacion);
			tittiposcore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore2.setText(p.getString(R.string.dinoadventures_dashboardnou_score2));
			
			TextView titScore2 = (TextView)relGame2.findViewById(R.id.titscore);
			TextView titaverageScore2 = (TextView)relGame2.findViewById(R.id.titaveragescore);
			TextView titPlayed2 = (TextView)relGame2.findViewById(R.id.titplayed);
			TextView titProgress2 = (TextView)relGame2.findViewById(R.id.titprogress);
			titScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore2 = (TextView)relGame2.findViewById(R.id.qttscore);
			final TextView averageScore2 = (TextView)relGame2.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed2 = (TextView)relGame2.findViewById(R.id.qttplayed);
			
			bestScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress2 = (ImageView)relGame2.findViewById(R.id.progressimage);
						
			final ListView listScore2 = (ListView)relGame2.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo2 = (ImageView)relGame2.findViewById(R.id.btn_masinfo);
			btn_masinfo2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results for game id "12". The best and trend rules follow getTipoGame2 of entry 0.
			final List<GameResultado> listResultadosGame2 = p.getDatabase().getResultadosByIdGame("12", hijo.getId_child());
			
			if(listResultadosGame2.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame2.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame2, 1);
					
				
				btn_masinfo2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore2.getVisibility()==View.VISIBLE){
							listScore2.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore2 = new miAdapterScore(p, listResultadosGame2, listInfoIslas.get(0).getTipoGame2());
							
							listScore2.setAdapter(miAdapterScore2);
												
							listScore2.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame2Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame2){
					if(result.getSuperado()==1){
						listResultadosGame2Temp.add(result);
					}
				}
				
				qttPlayed2.setText(""+listResultadosGame2.size());
				
				if(listResultadosGame2Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame2Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							// Same best rule as card 1, driven by this game's own type.
							if(listInfoIslas.get(0).getTipoGame2()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame2){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(0).getTipoGame2()==1){
						bestScore2.setText(best+"");
						averageScore2.setText(""+sumatori/listResultadosGame2Temp.size());
					} else {
						bestScore2.setText(best+"\"");
						averageScore2.setText((sumatori/listResultadosGame2Temp.size())+"\"");
						
					}
					
					if(listResultadosGame2Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame2Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(0).getTipoGame2()==1){
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
				
			} else {
			
				btn_masinfo2.setVisibility(View.GONE);
				
				progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame2);
					if(listResultadosGame2.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame2.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 2
			
			//// ANALISI JOC 3
			RelativeLayout relGame3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica3 = (ImageView)relGame3.findViewById(R.id.fondografica);
			fondografica3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra3 = (ImageView)relGame3.findViewById(R.id.img_sombra);
			img_sombra3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png", "isla1/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel3 = (ImageView)relGame3.findViewById(R.id.img_cartel);
			img_cartel3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla1/mapa/"));
			
			//imatge del botó
			ImageView img_image3 = (ImageView)relGame3.findViewById(R.id.img_juego);
			img_image3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png", "isla1/mapa/"));
			
			//skills
			
			TextView titskills3 = (TextView)relGame3.findViewById(R.id.titskills);
			titskills3.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills3 = (LinearLayout)relGame3.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills3 = listInfoIslas.get(0).getSkillsGame3();
			for (String skill : listSkills3){
				RelativeLayout skillrel3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				ImageView imageSkill = (ImageView)skillrel3.findViewById(R.id.imageskill);
				TextView nomskills = (TextView)skillrel3.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills3.addView(skillrel3);
			}
			
			
			//linea sota de skills
			
			ImageView linea3 = (ImageView)relGame3.findViewById(R.id.linea);
			// Only the third card hides the line under its skills.
			linea3.setVisibility(View.GONE);
			
			//valor puntuació
			
			ImageView image_tiposcore3 = (ImageView)relGame3.findViewById(R.id.imagepuntuacion);
			image_tiposcore3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay3 = (TextView)relGame3.findViewById(R.id.textgamesplayed);
			titplay3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore3 = (TextView)relGame3.findViewById(R.id.tipopuntuacion);
			tittiposcore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore3.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore3 = (TextView)relGame3.findViewById(R.id.titscore);
			TextView titaverageScore3 = (TextView)relGame3.findViewById(R.id.titaveragescore);
			TextView titPlayed3 = (TextView)relGame3.findViewById(R.id.titplayed);
			TextView titProgress3 = (TextView)relGame3.findViewById(R.id.titprogress);
			titScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore3 = (TextView)relGame3.findViewById(R.id.qttscore);
			final TextView averageScore3 = (TextView)relGame3.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed3 = (TextView)relGame3.findViewById(R.id.qttplayed);
			
			bestScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress3 = (ImageView)relGame3.findViewById(R.id.progressimage);
						
			final ListView listScore3 = (ListView)relGame3.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo3 = (ImageView)relGame3.findViewById(R.id.btn_masinfo);
			btn_masinfo3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			// Results for game id "13". The best and trend rules follow getTipoGame3 of entry 0.
			final List<GameResultado> listResultadosGame3 = p.getDatabase().getResultadosByIdGame("13", hijo.getId_child());
			
			if(listResultadosGame3.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame3.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame3, 0);
				
				btn_masinfo3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore3.getVisibility()==View.VISIBLE){
							listScore3.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore3 = new miAdapterScore(p, listResultadosGame3, listInfoIslas.get(0).getTipoGame3());
							
							listScore3.setAdapter(miAdapterScore3);
												
							listScore3.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame3Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame3){
					if(result.getSuperado()==1){
						listResultadosGame3Temp.add(result);
					}
				}
				
				qttPlayed3.setText(""+listResultadosGame3.size());
				
				if(listResultadosGame3Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame3Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(0).getTipoGame3()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}
							}
						}
					}
						
					for(GameResultado result: listResultadosGame3){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(0).getTipoGame3()==1){
						bestScore3.setText(best+"");
						averageScore3.setText(""+sumatori/listResultadosGame3Temp.size());
					} else {
						bestScore3.setText(best+"\"");
						averageScore3.setText((sumatori/listResultadosGame3Temp.size())+"\"");
						
					}
					
					if(listResultadosGame3Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame3Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(0).getTipoGame3()==1){
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}

			} else {
			
				btn_masinfo3.setVisibility(View.GONE);
				
				progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame3);
					if(listResultadosGame3.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame3.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 3

			listScore1.setOnTouchListener(new View.OnTouchListener() {
				
				// With more than 9 results, the parent is asked not to intercept this gesture, so
				// the inner list scrolls by itself. Returning false leaves the touch to the list's
				// own handling. The listener is set even when the list is never opened.
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame1!=null){
						if(listResultadosGame1.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore2.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame2!=null){
						if(listResultadosGame2.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore3.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame3!=null){
						if(listResultadosGame3.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			// The card may not be attached or laid out yet when these run, so the logged sizes can
			// predate any layout pass.
			Log.v("Grafica", "Grafica height= "+fondografica1.getHeight());
			Log.v("Grafica", "Grafica width= "+fondografica1.getWidth());
			
		} 
		
		// Same steps as island 1, using entry index 1 and game ids "21" to "23".
		if(illa==2){
			
			//INFLAR JOC ISLA2
			
			//// ANALISI JOC 1
			RelativeLayout relGame1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica1 = (ImageView)relGame1.findViewById(R.id.fondografica);
			fondografica1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra1 = (ImageView)relGame1.findViewById(R.id.img_sombra);
			img_sombra1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla2/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel1 = (ImageView)relGame1.findViewById(R.id.img_cartel);
			img_cartel1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla2/mapa/"));
			
			//imatge del botó
			ImageView img_image1 = (ImageView)relGame1.findViewById(R.id.img_juego);
			img_image1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png", "isla2/mapa/"));
			
			//skills
			
			TextView titskills1 = (TextView)relGame1.findViewById(R.id.titskills);
			titskills1.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills1 = (LinearLayout)relGame1.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills1 = listInfoIslas.get(1).getSkillsGame1();
			for (String skill : listSkills1){
				RelativeLayout skillrel1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel1.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel1.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills1.addView(skillrel1);
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore1 = (ImageView)relGame1.findViewById(R.id.imagepuntuacion);
			// Card 1 of island 2 uses the time icon and score2 label, and flag 1 below.
			image_tiposcore1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_tiempo.png", "general/"));
			
			//textos
			
			TextView titplay1 = (TextView)relGame1.findViewById(R.id.textgamesplayed);
			titplay1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore1 = (TextView)relGame1.findViewById(R.id.tipopuntuacion);
			tittiposcore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore1.setText(p.getString(R.string.dinoadventures_dashboardnou_score2));
			
			TextView titScore1 = (TextView)relGame1.findViewById(R.id.titscore);
			TextView titaverageScore1 = (TextView)relGame1.findViewById(R.id.titaveragescore);
			TextView titPlayed1 = (TextView)relGame1.findViewById(R.id.titplayed);
			TextView titProgress1 = (TextView)relGame1.findViewById(R.id.titprogress);
			titScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore1 = (TextView)relGame1.findViewById(R.id.qttscore);
			final TextView averageScore1 = (TextView)relGame1.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed1 = (TextView)relGame1.findViewById(R.id.qttplayed);
			
			bestScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress1 = (ImageView)relGame1.findViewById(R.id.progressimage);
						
			final ListView listScore1 = (ListView)relGame1.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo1 = (ImageView)relGame1.findViewById(R.id.btn_masinfo);
			btn_masinfo1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame1 = p.getDatabase().getResultadosByIdGame("21", hijo.getId_child());
			
			if(listResultadosGame1.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame1.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame1, 1);
				
				btn_masinfo1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore1.getVisibility()==View.VISIBLE){
							listScore1.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore1 = new miAdapterScore(p, listResultadosGame1, listInfoIslas.get(1).getTipoGame1());
							
							listScore1.setAdapter(miAdapterScore1);
												
							listScore1.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame1Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame1){
					if(result.getSuperado()==1){
						listResultadosGame1Temp.add(result);
					}
				}
				
				qttPlayed1.setText(""+listResultadosGame1.size());
				
				if(listResultadosGame1Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame1Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						// Zero means no best yet, as in island 1; type 1 keeps the highest value,
						// other types the lowest.
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(1).getTipoGame1()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame1){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(1).getTipoGame1()==1){
						bestScore1.setText(best+"");
						// Integer division binds before concatenation, so the shown average is
						// truncated.
						averageScore1.setText(""+sumatori/listResultadosGame1Temp.size());
					} else {
						bestScore1.setText(best+"\"");
						averageScore1.setText((sumatori/listResultadosGame1Temp.size())+"\"");
						
					}
					
					if(listResultadosGame1Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame1Temp);
						
						if(progres!=0){
							
							// Positive progres means up for type 1 and down for other types; 0 is
							// neutral.
							if(listInfoIslas.get(1).getTipoGame1()==1){
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo1.setVisibility(View.GONE);
				
				progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame1);
					if(listResultadosGame1.size()>0){
						// Deferred until after layout, so the scroll to the right end has a
						// measured width.
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame1.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 1
			
			//// ANALISI JOC 2
			RelativeLayout relGame2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica2 = (ImageView)relGame2.findViewById(R.id.fondografica);
			fondografica2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra2 = (ImageView)relGame2.findViewById(R.id.img_sombra);
			img_sombra2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla2/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel2 = (ImageView)relGame2.findViewById(R.id.img_cartel);
			img_cartel2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla2/mapa/"));
			
			//imatge del botó
			ImageView img_image2 = (ImageView)relGame2.findViewById(R.id.img_juego);
			img_image2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png", "isla2/mapa/"));
			
			//skills
			
			TextView titskills2 = (TextView)relGame2.findViewById(R.id.titskills);
			titskills2.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills2 = (LinearLayout)relGame2.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills2 = listInfoIslas.get(1).getSkillsGame2();
			for (String skill : listSkills2){
				RelativeLayout skillrel2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel2.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel2.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills2.addView(skillrel2);
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore2 = (ImageView)relGame2.findViewById(R.id.imagepuntuacion);
			// Card 2 of island 2 uses the points icon and score1 label, and flag 0 below.
			image_tiposcore2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay2 = (TextView)relGame2.findViewById(R.id.textgamesplayed);
			titplay2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore2 = (TextView)relGame2.findViewById(R.id.tipopuntuacion);
			tittiposcore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore2.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore2 = (TextView)relGame2.findViewById(R.id.titscore);
			TextView titaverageScore2 = (TextView)relGame2.findViewById(R.id.titaveragescore);
			TextView titPlayed2 = (TextView)relGame2.findViewById(R.id.titplayed);
			TextView titProgress2 = (TextView)relGame2.findViewById(R.id.titprogress);
			titScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore2 = (TextView)relGame2.findViewById(R.id.qttscore);
			final TextView averageScore2 = (TextView)relGame2.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed2 = (TextView)relGame2.findViewById(R.id.qttplayed);
			
			bestScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress2 = (ImageView)relGame2.findViewById(R.id.progressimage);
						
			final ListView listScore2 = (ListView)relGame2.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo2 = (ImageView)relGame2.findViewById(R.id.btn_masinfo);
			btn_masinfo2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame2 = p.getDatabase().getResultadosByIdGame("22", hijo.getId_child());
			
			if(listResultadosGame2.size()>0){
			
				final GraficaView grafica = (GraficaView)relGame2.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame2, 0);
				
				btn_masinfo2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore2.getVisibility()==View.VISIBLE){
							listScore2.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore2 = new miAdapterScore(p, listResultadosGame2, listInfoIslas.get(1).getTipoGame2());
							
							listScore2.setAdapter(miAdapterScore2);
												
							listScore2.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				List<GameResultado> listResultadosGame2Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame2){
					if(result.getSuperado()==1){
						listResultadosGame2Temp.add(result);
					}
				}
				
				qttPlayed2.setText(""+listResultadosGame2.size());
				
				if(listResultadosGame2Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame2Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(1).getTipoGame2()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame2){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(1).getTipoGame2()==1){
						bestScore2.setText(best+"");
						averageScore2.setText(""+sumatori/listResultadosGame2Temp.size());
					} else {
						bestScore2.setText(best+"\"");
						averageScore2.setText((sumatori/listResultadosGame2Temp.size())+"\"");
						
					}
					
					if(listResultadosGame2Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame2Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(1).getTipoGame2()==1){
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo2.setVisibility(View.GONE);
				
				progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame2);
					if(listResultadosGame2.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame2.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 2
			
			//// ANALISI JOC 3
			
			RelativeLayout relGame3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica3 = (ImageView)relGame3.findViewById(R.id.fondografica);
			fondografica3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra3 = (ImageView)relGame3.findViewById(R.id.img_sombra);
			img_sombra3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png", "isla2/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel3 = (ImageView)relGame3.findViewById(R.id.img_cartel);
			img_cartel3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla2/mapa/"));
			
			//imatge del botó
			ImageView img_image3 = (ImageView)relGame3.findViewById(R.id.img_juego);
			img_image3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png", "isla2/mapa/"));
			
			//skills
			
			TextView titskills3 = (TextView)relGame3.findViewById(R.id.titskills);
			titskills3.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills3 = (LinearLayout)relGame3.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills3 = listInfoIslas.get(1).getSkillsGame3();
			for (String skill : listSkills3){
				RelativeLayout skillrel3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel3.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel3.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills3.addView(skillrel3);
			}
			
			
			//linea sota de skills
			
			ImageView linea3 = (ImageView)relGame3.findViewById(R.id.linea);
			// As on island 1, only the third card hides the line under its skills.
			linea3.setVisibility(View.GONE);
			
			//valor puntuació
			
			ImageView image_tiposcore3 = (ImageView)relGame3.findViewById(R.id.imagepuntuacion);
			image_tiposcore3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay3 = (TextView)relGame3.findViewById(R.id.textgamesplayed);
			titplay3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore3 = (TextView)relGame3.findViewById(R.id.tipopuntuacion);
			tittiposcore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore3.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore3 = (TextView)relGame3.findViewById(R.id.titscore);
			TextView titaverageScore3 = (TextView)relGame3.findViewById(R.id.titaveragescore);
			TextView titPlayed3 = (TextView)relGame3.findViewById(R.id.titplayed);
			TextView titProgress3 = (TextView)relGame3.findViewById(R.id.titprogress);
			titScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore3 = (TextView)relGame3.findViewById(R.id.qttscore);
			final TextView averageScore3 = (TextView)relGame3.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed3 = (TextView)relGame3.findViewById(R.id.qttplayed);
			
			bestScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress3 = (ImageView)relGame3.findViewById(R.id.progressimage);
			
			final ListView listScore3 = (ListView)relGame3.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo3 = (ImageView)relGame3.findViewById(R.id.btn_masinfo);
			btn_masinfo3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame3 = p.getDatabase().getResultadosByIdGame("23", hijo.getId_child());
			
			if(listResultadosGame3.size()>0){

				final GraficaView grafica = (GraficaView)relGame3.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame3, 0);
				
				btn_masinfo3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore3.getVisibility()==View.VISIBLE){
							listScore3.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore3 = new miAdapterScore(p, listResultadosGame3, listInfoIslas.get(1).getTipoGame3());
							
							listScore3.setAdapter(miAdapterScore3);
												
							listScore3.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame3Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame3){
					if(result.getSuperado()==1){
						listResultadosGame3Temp.add(result);
					}
				}
				
				qttPlayed3.setText(""+listResultadosGame3.size());
				
				if(listResultadosGame3Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame3Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(1).getTipoGame3()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame3){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(1).getTipoGame3()==1){
						bestScore3.setText(best+"");
						averageScore3.setText(""+sumatori/listResultadosGame3Temp.size());
					} else {
						bestScore3.setText(best+"\"");
						averageScore3.setText((sumatori/listResultadosGame3Temp.size())+"\"");
						
					}
					
					if(listResultadosGame3Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame3Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(1).getTipoGame3()==1){
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo3.setVisibility(View.GONE);
				
				progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame3);
					if(listResultadosGame3.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame3.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 3

			listScore1.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					// More than 9 results lets the inner list keep the gesture from its parent;
					// returning false keeps the list's own handling.
					if(listResultadosGame1!=null){
						if(listResultadosGame1.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore2.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame2!=null){
						if(listResultadosGame2.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore3.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame3!=null){
						if(listResultadosGame3.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			// The card may not be laid out yet, so these sizes can predate any layout pass.
			Log.v("Grafica", "Grafica height= "+fondografica1.getHeight());
			Log.v("Grafica", "Grafica width= "+fondografica1.getWidth());
			
		}  
		
		// Same steps as island 1, using entry index 2 and game ids "31" to "33".
		if(illa==3){
			
			//INFLAR JOC ISLA3
			
			//// ANALISI JOC 1
			RelativeLayout relGame1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica1 = (ImageView)relGame1.findViewById(R.id.fondografica);
			fondografica1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra1 = (ImageView)relGame1.findViewById(R.id.img_sombra);
			img_sombra1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla3/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel1 = (ImageView)relGame1.findViewById(R.id.img_cartel);
			img_cartel1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla3/mapa/"));
			
			//imatge del botó
			ImageView img_image1 = (ImageView)relGame1.findViewById(R.id.img_juego);
			img_image1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png", "isla3/mapa/"));
			
			//skills
			
			TextView titskills1 = (TextView)relGame1.findViewById(R.id.titskills);
			titskills1.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills1 = (LinearLayout)relGame1.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills1 = listInfoIslas.get(2).getSkillsGame1();
			for (String skill : listSkills1){
				RelativeLayout skillrel1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel1.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel1.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills1.addView(skillrel1);
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore1 = (ImageView)relGame1.findViewById(R.id.imagepuntuacion);
			// Cards 1 and 2 of island 3 both use the time icon and score2 label, and flag 1.
			image_tiposcore1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_tiempo.png", "general/"));
			
			//textos
			
			TextView titplay1 = (TextView)relGame1.findViewById(R.id.textgamesplayed);
			titplay1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore1 = (TextView)relGame1.findViewById(R.id.tipopuntuacion);
			tittiposcore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore1.setText(p.getString(R.string.dinoadventures_dashboardnou_score2));
			
			TextView titScore1 = (TextView)relGame1.findViewById(R.id.titscore);
			TextView titaverageScore1 = (TextView)relGame1.findViewById(R.id.titaveragescore);
			TextView titPlayed1 = (TextView)relGame1.findViewById(R.id.titplayed);
			TextView titProgress1 = (TextView)relGame1.findViewById(R.id.titprogress);
			titScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore1 = (TextView)relGame1.findViewById(R.id.qttscore);
			final TextView averageScore1 = (TextView)relGame1.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed1 = (TextView)relGame1.findViewById(R.id.qttplayed);
			
			bestScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress1 = (ImageView)relGame1.findViewById(R.id.progressimage);
						
			final ListView listScore1 = (ListView)relGame1.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo1 = (ImageView)relGame1.findViewById(R.id.btn_masinfo);
			btn_masinfo1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame1 = p.getDatabase().getResultadosByIdGame("31", hijo.getId_child());
			
			if(listResultadosGame1.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame1.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame1, 1);
							
				btn_masinfo1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore1.getVisibility()==View.VISIBLE){
							listScore1.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore1 = new miAdapterScore(p, listResultadosGame1, listInfoIslas.get(2).getTipoGame1());
							
							listScore1.setAdapter(miAdapterScore1);
												
							listScore1.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame1Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame1){
					if(result.getSuperado()==1){
						listResultadosGame1Temp.add(result);
					}
				}
				
				qttPlayed1.setText(""+listResultadosGame1.size());
				
				if(listResultadosGame1Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame1Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						// Zero means no best yet, as in island 1; type 1 keeps the highest value,
						// other types the lowest.
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(2).getTipoGame1()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}					
							}
						}
					}
						
					for(GameResultado result: listResultadosGame1){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(2).getTipoGame1()==1){
						bestScore1.setText(best+"");
						// Integer division binds before concatenation, so the shown average is
						// truncated.
						averageScore1.setText(""+sumatori/listResultadosGame1Temp.size());
					} else {
						bestScore1.setText(best+"\"");
						averageScore1.setText((sumatori/listResultadosGame1Temp.size())+"\"");	
					}
					
					if(listResultadosGame1Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame1Temp);
						
						if(progres!=0){
							
							// Positive progres means up for type 1 and down for other types; 0 is
							// neutral.
							if(listInfoIslas.get(2).getTipoGame1()==1){
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo1.setVisibility(View.GONE);
				
				progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame1);
					if(listResultadosGame1.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame1.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 1
			
			//// ANALISI JOC 2
			RelativeLayout relGame2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica2 = (ImageView)relGame2.findViewById(R.id.fondografica);
			fondografica2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra2 = (ImageView)relGame2.findViewById(R.id.img_sombra);
			img_sombra2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla3/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel2 = (ImageView)relGame2.findViewById(R.id.img_cartel);
			img_cartel2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla3/mapa/"));
			
			//imatge del botó
			ImageView img_image2 = (ImageView)relGame2.findViewById(R.id.img_juego);
			img_image2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png", "isla3/mapa/"));
			
			//skills
			
			TextView titskills2 = (TextView)relGame2.findViewById(R.id.titskills);
			titskills2.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills2 = (LinearLayout)relGame2.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills2 = listInfoIslas.get(2).getSkillsGame2();
			for (String skill : listSkills2){
				RelativeLayout skillrel2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel2.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel2.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills2.addView(skillrel2);
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore2 = (ImageView)relGame2.findViewById(R.id.imagepuntuacion);
			image_tiposcore2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_tiempo.png", "general/"));
			
			//textos
			
			TextView titplay2 = (TextView)relGame2.findViewById(R.id.textgamesplayed);
			titplay2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore2 = (TextView)relGame2.findViewById(R.id.tipopuntuacion);
			tittiposcore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore2.setText(p.getString(R.string.dinoadventures_dashboardnou_score2));
			
			TextView titScore2 = (TextView)relGame2.findViewById(R.id.titscore);
			TextView titaverageScore2 = (TextView)relGame2.findViewById(R.id.titaveragescore);
			TextView titPlayed2 = (TextView)relGame2.findViewById(R.id.titplayed);
			TextView titProgress2 = (TextView)relGame2.findViewById(R.id.titprogress);
			titScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore2 = (TextView)relGame2.findViewById(R.id.qttscore);
			final TextView averageScore2 = (TextView)relGame2.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed2 = (TextView)relGame2.findViewById(R.id.qttplayed);
			
			bestScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress2 = (ImageView)relGame2.findViewById(R.id.progressimage);
						
			final ListView listScore2 = (ListView)relGame2.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo2 = (ImageView)relGame2.findViewById(R.id.btn_masinfo);
			btn_masinfo2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame2 = p.getDatabase().getResultadosByIdGame("32", hijo.getId_child());
			
			if(listResultadosGame2.size()>0){
			
				final GraficaView grafica = (GraficaView)relGame2.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame2, 1);
				
				btn_masinfo2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore2.getVisibility()==View.VISIBLE){
							listScore2.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore2 = new miAdapterScore(p, listResultadosGame2, listInfoIslas.get(2).getTipoGame2());
							
							listScore2.setAdapter(miAdapterScore2);
												
							listScore2.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				List<GameResultado> listResultadosGame2Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame2){
					if(result.getSuperado()==1){
						listResultadosGame2Temp.add(result);
					}
				}
				
				qttPlayed2.setText(""+listResultadosGame2.size());
				
				if(listResultadosGame2Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame2Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(2).getTipoGame2()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame2){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(2).getTipoGame2()==1){
						bestScore2.setText(best+"");
						averageScore2.setText(""+sumatori/listResultadosGame2Temp.size());
					} else {
						bestScore2.setText(best+"\"");
						averageScore2.setText((sumatori/listResultadosGame2Temp.size())+"\"");
						
					}
					
					if(listResultadosGame2Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame2Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(2).getTipoGame2()==1){
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo2.setVisibility(View.GONE);
				
				progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame2);
					if(listResultadosGame2.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame2.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 2
			
			//// ANALISI JOC 3
			RelativeLayout relGame3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica3 = (ImageView)relGame3.findViewById(R.id.fondografica);
			fondografica3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra3 = (ImageView)relGame3.findViewById(R.id.img_sombra);
			img_sombra3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png", "isla3/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel3 = (ImageView)relGame3.findViewById(R.id.img_cartel);
			img_cartel3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla3/mapa/"));
			
			//imatge del botó
			ImageView img_image3 = (ImageView)relGame3.findViewById(R.id.img_juego);
			img_image3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png", "isla3/mapa/"));
			
			//skills
			
			TextView titskills3 = (TextView)relGame3.findViewById(R.id.titskills);
			titskills3.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills3 = (LinearLayout)relGame3.findViewById(R.id.relinflateskills);
			
			
			final List<String> listSkills3 = listInfoIslas.get(2).getSkillsGame3();
			for (String skill : listSkills3){
				RelativeLayout skillrel3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel3.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel3.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills3.addView(skillrel3);
			}
			
			
			//linea sota de skills
			
			ImageView linea3 = (ImageView)relGame3.findViewById(R.id.linea);
			// As on island 1, only the third card hides the line under its skills.
			linea3.setVisibility(View.GONE);
			
			//valor puntuació
			
			ImageView image_tiposcore3 = (ImageView)relGame3.findViewById(R.id.imagepuntuacion);
			image_tiposcore3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay3 = (TextView)relGame3.findViewById(R.id.textgamesplayed);
			titplay3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore3 = (TextView)relGame3.findViewById(R.id.tipopuntuacion);
			tittiposcore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore3.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore3 = (TextView)relGame3.findViewById(R.id.titscore);
			TextView titaverageScore3 = (TextView)relGame3.findViewById(R.id.titaveragescore);
			TextView titPlayed3 = (TextView)relGame3.findViewById(R.id.titplayed);
			TextView titProgress3 = (TextView)relGame3.findViewById(R.id.titprogress);
			titScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore3 = (TextView)relGame3.findViewById(R.id.qttscore);
			final TextView averageScore3 = (TextView)relGame3.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed3 = (TextView)relGame3.findViewById(R.id.qttplayed);
			
			bestScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress3 = (ImageView)relGame3.findViewById(R.id.progressimage);
						
			final ListView listScore3 = (ListView)relGame3.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo3 = (ImageView)relGame3.findViewById(R.id.btn_masinfo);
			btn_masinfo3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame3 = p.getDatabase().getResultadosByIdGame("33", hijo.getId_child());
			
			if(listResultadosGame3.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame3.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame3, 0);
				
				btn_masinfo3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore3.getVisibility()==View.VISIBLE){
							listScore3.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore3 = new miAdapterScore(p, listResultadosGame3, listInfoIslas.get(2).getTipoGame3());
							
							listScore3.setAdapter(miAdapterScore3);
												
							listScore3.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame3Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame3){
					if(result.getSuperado()==1){
						listResultadosGame3Temp.add(result);
					}
				}
				
				qttPlayed3.setText(""+listResultadosGame3.size());
				
				if(listResultadosGame3Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame3Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(2).getTipoGame3()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame3){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(2).getTipoGame3()==1){
						bestScore3.setText(best+"");
						averageScore3.setText(""+sumatori/listResultadosGame3Temp.size());
					} else {
						bestScore3.setText(best+"\"");
						averageScore3.setText((sumatori/listResultadosGame3Temp.size())+"\"");
						
					}
					
					if(listResultadosGame3Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame3Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(2).getTipoGame3()==1){
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo3.setVisibility(View.GONE);
				
				progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame3);
					if(listResultadosGame3.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame3.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 3

			listScore1.setOnTouchListener(new View.OnTouchListener() {
				
				// More than 9 results lets the inner list keep the gesture from its parent;
				// returning false keeps the list's own handling.
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame1!=null){
						if(listResultadosGame1.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore2.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame2!=null){
						if(listResultadosGame2.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore3.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame3!=null){
						if(listResultadosGame3.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			// The card may not be laid out yet, so these sizes can predate any layout pass.
			Log.v("Grafica", "Grafica height= "+fondografica1.getHeight());
			Log.v("Grafica", "Grafica width= "+fondografica1.getWidth());
			
		} 
		
		// Same steps as island 1, using entry index 3 and game ids "41" to "43".
		if(illa==4){
			
			//INFLAR JOC ISLA4
			
			//// ANALISI JOC 1
			RelativeLayout relGame1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica1 = (ImageView)relGame1.findViewById(R.id.fondografica);
			fondografica1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra1 = (ImageView)relGame1.findViewById(R.id.img_sombra);
			img_sombra1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla4/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel1 = (ImageView)relGame1.findViewById(R.id.img_cartel);
			img_cartel1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla4/mapa/"));
			
			//imatge del botó
			ImageView img_image1 = (ImageView)relGame1.findViewById(R.id.img_juego);
			img_image1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png", "isla4/mapa/"));
			
			//skills
			
			TextView titskills1 = (TextView)relGame1.findViewById(R.id.titskills);
			titskills1.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills1 = (LinearLayout)relGame1.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills1 = listInfoIslas.get(3).getSkillsGame1();
			for (String skill : listSkills1){
				RelativeLayout skillrel1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel1.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel1.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills1.addView(skillrel1);
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore1 = (ImageView)relGame1.findViewById(R.id.imagepuntuacion);
			// Card 1 of island 4 uses the time icon and score2 label, and flag 1 below.
			image_tiposcore1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_tiempo.png", "general/"));
			
			//textos
			
			TextView titplay1 = (TextView)relGame1.findViewById(R.id.textgamesplayed);
			titplay1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore1 = (TextView)relGame1.findViewById(R.id.tipopuntuacion);
			tittiposcore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore1.setText(p.getString(R.string.dinoadventures_dashboardnou_score2));
			
			TextView titScore1 = (TextView)relGame1.findViewById(R.id.titscore);
			TextView titaverageScore1 = (TextView)relGame1.findViewById(R.id.titaveragescore);
			TextView titPlayed1 = (TextView)relGame1.findViewById(R.id.titplayed);
			TextView titProgress1 = (TextView)relGame1.findViewById(R.id.titprogress);
			titScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore1 = (TextView)relGame1.findViewById(R.id.qttscore);
			final TextView averageScore1 = (TextView)relGame1.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed1 = (TextView)relGame1.findViewById(R.id.qttplayed);
			
			bestScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress1 = (ImageView)relGame1.findViewById(R.id.progressimage);
						
			final ListView listScore1 = (ListView)relGame1.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo1 = (ImageView)relGame1.findViewById(R.id.btn_masinfo);
			btn_masinfo1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame1 = p.getDatabase().getResultadosByIdGame("41", hijo.getId_child());
			
			Log.v("Grafica", "List resultados juego1= "+listResultadosGame1.size());
			
			if(listResultadosGame1.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame1.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame1, 1);
			
				
				Log.v("Grafica", "init grafica joc 1");
				
					
				btn_masinfo1.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if(listScore1.getVisibility()==View.VISIBLE){
							listScore1.setVisibility(View.GONE);
						} else {
						
							miAdapterScore miAdapterScore1 = new miAdapterScore(p, listResultadosGame1, listInfoIslas.get(3).getTipoGame1());
							
							listScore1.setAdapter(miAdapterScore1);
												
							listScore1.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				List<GameResultado> listResultadosGame1Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame1){
					if(result.getSuperado()==1){
						listResultadosGame1Temp.add(result);
					}
				}
				
				qttPlayed1.setText(""+listResultadosGame1.size());
				
				if(listResultadosGame1Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame1Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						// Zero means no best yet, as in island 1; type 1 keeps the highest value,
						// other types the lowest.
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(3).getTipoGame1()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame1){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(3).getTipoGame1()==1){
						bestScore1.setText(best+"");
						// Integer division binds before concatenation, so the shown average is
						// truncated.
						averageScore1.setText(""+sumatori/listResultadosGame1Temp.size());
					} else {
						bestScore1.setText(best+"\"");
						averageScore1.setText((sumatori/listResultadosGame1Temp.size())+"\"");
						
					}
					
					if(listResultadosGame1Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame1Temp);
						
						if(progres!=0){
							
							// Positive progres means up for type 1 and down for other types; 0 is
							// neutral.
							if(listInfoIslas.get(3).getTipoGame1()==1){
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo1.setVisibility(View.GONE);
				
				progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame1);
					if(listResultadosGame1.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame1.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 1
			
			//// ANALISI JOC 2
			RelativeLayout relGame2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica2 = (ImageView)relGame2.findViewById(R.id.fondografica);
			fondografica2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra2 = (ImageView)relGame2.findViewById(R.id.img_sombra);
			img_sombra2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla4/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel2 = (ImageView)relGame2.findViewById(R.id.img_cartel);
			img_cartel2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla4/mapa/"));
			
			//imatge del botó
			ImageView img_image2 = (ImageView)relGame2.findViewById(R.id.img_juego);
			img_image2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png", "isla4/mapa/"));
			
			//skills
			
			TextView titskills2 = (TextView)relGame2.findViewById(R.id.titskills);
			titskills2.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			
			LinearLayout layoutInflateSkills2 = (LinearLayout)relGame2.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills2 = listInfoIslas.get(3).getSkillsGame2();
			for (String skill : listSkills2){
				RelativeLayout skillrel2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel2.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel2.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills2.addView(skillrel2);
			}
			
			
			
			//valor puntuació
			
			ImageView image_tiposcore2 = (ImageView)relGame2.findViewById(R.id.imagepuntuacion);
			image_tiposcore2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay2 = (TextView)relGame2.findViewById(R.id.textgamesplayed);
			titplay2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore2 = (TextView)relGame2.findViewById(R.id.tipopuntuacion);
			tittiposcore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore2.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore2 = (TextView)relGame2.findViewById(R.id.titscore);
			TextView titaverageScore2 = (TextView)relGame2.findViewById(R.id.titaveragescore);
			TextView titPlayed2 = (TextView)relGame2.findViewById(R.id.titplayed);
			TextView titProgress2 = (TextView)relGame2.findViewById(R.id.titprogress);
			titScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore2 = (TextView)relGame2.findViewById(R.id.qttscore);
			final TextView averageScore2 = (TextView)relGame2.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed2 = (TextView)relGame2.findViewById(R.id.qttplayed);
			
			bestScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress2 = (ImageView)relGame2.findViewById(R.id.progressimage);
						
			final ListView listScore2 = (ListView)relGame2.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo2 = (ImageView)relGame2.findViewById(R.id.btn_masinfo);
			btn_masinfo2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame2 = p.getDatabase().getResultadosByIdGame("42", hijo.getId_child());
			
			if(listResultadosGame2.size()>0){
			
				final GraficaView grafica = (GraficaView)relGame2.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame2, 0);
			
				
				btn_masinfo2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore2.getVisibility()==View.VISIBLE){
							listScore2.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore2 = new miAdapterScore(p, listResultadosGame2, listInfoIslas.get(3).getTipoGame2());
							
							listScore2.setAdapter(miAdapterScore2);
												
							listScore2.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				List<GameResultado> listResultadosGame2Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame2){
					if(result.getSuperado()==1){
						listResultadosGame2Temp.add(result);
					}
				}
				
				qttPlayed2.setText(""+listResultadosGame2.size());
				
				if(listResultadosGame2Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame2Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(3).getTipoGame2()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame2){
						
						// These logs run before the flag is set, so isBestResult shows the state
						// left by earlier code.
						Log.v("Resultado", "Best= "+best);
						Log.v("Resultado", "result.getResultado()= "+result.getResultado());
						Log.v("Resultado", "result is best?= "+result.isBestResult());
						
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							Log.v("Resultado", "setBestResult ");
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(3).getTipoGame2()==1){
						bestScore2.setText(best+"");
						averageScore2.setText(""+sumatori/listResultadosGame2Temp.size());
					} else {
						bestScore2.setText(best+"\"");
						averageScore2.setText((sumatori/listResultadosGame2Temp.size())+"\"");
						
					}
					
					if(listResultadosGame2Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame2Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(3).getTipoGame2()==1){
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo2.setVisibility(View.GONE);
				
				progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame2);
					if(listResultadosGame2.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame2.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 2
			
			//// ANALISI JOC 3
			RelativeLayout relGame3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica3 = (ImageView)relGame3.findViewById(R.id.fondografica);
			fondografica3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra3 = (ImageView)relGame3.findViewById(R.id.img_sombra);
			img_sombra3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png", "isla4/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel3 = (ImageView)relGame3.findViewById(R.id.img_cartel);
			img_cartel3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla4/mapa/"));
			
			//imatge del botó
			ImageView img_image3 = (ImageView)relGame3.findViewById(R.id.img_juego);
			img_image3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png", "isla4/mapa/"));
			
			//skills
			
			TextView titskills3 = (TextView)relGame3.findViewById(R.id.titskills);
			titskills3.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills3 = (LinearLayout)relGame3.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills3 = listInfoIslas.get(3).getSkillsGame3();
			for (String skill : listSkills3){
				RelativeLayout skillrel3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel3.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel3.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills3.addView(skillrel3);
			}
			
			//linea sota de skills
			
			ImageView linea3 = (ImageView)relGame3.findViewById(R.id.linea);
			// As on island 1, only the third card hides the line under its skills.
			linea3.setVisibility(View.GONE);
			
			//valor puntuació
			
			ImageView image_tiposcore3 = (ImageView)relGame3.findViewById(R.id.imagepuntuacion);
			image_tiposcore3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay3 = (TextView)relGame3.findViewById(R.id.textgamesplayed);
			titplay3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore3 = (TextView)relGame3.findViewById(R.id.tipopuntuacion);
			tittiposcore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore3.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore3 = (TextView)relGame3.findViewById(R.id.titscore);
			TextView titaverageScore3 = (TextView)relGame3.findViewById(R.id.titaveragescore);
			TextView titPlayed3 = (TextView)relGame3.findViewById(R.id.titplayed);
			TextView titProgress3 = (TextView)relGame3.findViewById(R.id.titprogress);
			titScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore3 = (TextView)relGame3.findViewById(R.id.qttscore);
			final TextView averageScore3 = (TextView)relGame3.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed3 = (TextView)relGame3.findViewById(R.id.qttplayed);
			
			bestScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress3 = (ImageView)relGame3.findViewById(R.id.progressimage);
			
			final ListView listScore3 = (ListView)relGame3.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo3 = (ImageView)relGame3.findViewById(R.id.btn_masinfo);
			btn_masinfo3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame3 = p.getDatabase().getResultadosByIdGame("43", hijo.getId_child());
			
			if(listResultadosGame3.size()>0){

				final GraficaView grafica = (GraficaView)relGame3.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame3, 0);
				
				btn_masinfo3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore3.getVisibility()==View.VISIBLE){
							listScore3.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore3 = new miAdapterScore(p, listResultadosGame3, listInfoIslas.get(3).getTipoGame3());
							
							listScore3.setAdapter(miAdapterScore3);
												
							listScore3.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame3Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame3){
					if(result.getSuperado()==1){
						listResultadosGame3Temp.add(result);
					}
				}
				
				qttPlayed3.setText(""+listResultadosGame3.size());
				
				if(listResultadosGame3Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame3Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(3).getTipoGame3()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame3){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(3).getTipoGame3()==1){
						bestScore3.setText(best+"");
						averageScore3.setText(""+sumatori/listResultadosGame3Temp.size());
					} else {
						bestScore3.setText(best+"\"");
						averageScore3.setText((sumatori/listResultadosGame3Temp.size())+"\"");
						
					}
					
					if(listResultadosGame3Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame3Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(3).getTipoGame3()==1){
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo3.setVisibility(View.GONE);
				
				progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame3);
					if(listResultadosGame3.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame3.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 3

			listScore1.setOnTouchListener(new View.OnTouchListener() {
				
				// More than 9 results lets the inner list keep the gesture from its parent;
				// returning false keeps the list's own handling.
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame1!=null){
						if(listResultadosGame1.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore2.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame2!=null){
						if(listResultadosGame2.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore3.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame3!=null){
						if(listResultadosGame3.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			// The card may not be laid out yet, so these sizes can predate any layout pass.
			Log.v("Grafica", "Grafica height= "+fondografica1.getHeight());
			Log.v("Grafica", "Grafica width= "+fondografica1.getWidth());
			
		}
		
		// Same steps as island 1, using entry index 4 and game ids "51" to "53". All three cards
		// use the points icon, the score1 label and flag 0.
		if(illa==5){
			
			//INFLAR JOC ISLA5
			
			//// ANALISI JOC 1
			RelativeLayout relGame1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica1 = (ImageView)relGame1.findViewById(R.id.fondografica);
			fondografica1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra1 = (ImageView)relGame1.findViewById(R.id.img_sombra);
			img_sombra1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_sombra.png", "isla5/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel1 = (ImageView)relGame1.findViewById(R.id.img_cartel);
			img_cartel1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_cartel.png", "isla5/mapa/"));
			
			//imatge del botó
			ImageView img_image1 = (ImageView)relGame1.findViewById(R.id.img_juego);
			img_image1.setImageBitmap(AppUtils.loadResourceFromObb("btn1_icono.png", "isla5/mapa/"));
			
			//skills
			
			TextView titskills1 = (TextView)relGame1.findViewById(R.id.titskills);
			titskills1.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills1 = (LinearLayout)relGame1.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills1 = listInfoIslas.get(4).getSkillsGame1();
			for (String skill : listSkills1){
				RelativeLayout skillrel1 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel1.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel1.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills1.addView(skillrel1);
				
			}
			
			
			//valor puntuació
			
			ImageView image_tiposcore1 = (ImageView)relGame1.findViewById(R.id.imagepuntuacion);
			image_tiposcore1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay1 = (TextView)relGame1.findViewById(R.id.textgamesplayed);
			titplay1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore1 = (TextView)relGame1.findViewById(R.id.tipopuntuacion);
			tittiposcore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore1.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore1 = (TextView)relGame1.findViewById(R.id.titscore);
			TextView titaverageScore1 = (TextView)relGame1.findViewById(R.id.titaveragescore);
			TextView titPlayed1 = (TextView)relGame1.findViewById(R.id.titplayed);
			TextView titProgress1 = (TextView)relGame1.findViewById(R.id.titprogress);
			titScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore1 = (TextView)relGame1.findViewById(R.id.qttscore);
			final TextView averageScore1 = (TextView)relGame1.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed1 = (TextView)relGame1.findViewById(R.id.qttplayed);
			
			bestScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore1.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed1.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress1 = (ImageView)relGame1.findViewById(R.id.progressimage);
						
			final ListView listScore1 = (ListView)relGame1.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo1 = (ImageView)relGame1.findViewById(R.id.btn_masinfo);
			btn_masinfo1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame1 = p.getDatabase().getResultadosByIdGame("51", hijo.getId_child());
			
			Log.v("Grafica", "List resultados juego1= "+listResultadosGame1.size());
			
			if(listResultadosGame1.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame1.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame1, 0);
			
				
				Log.v("Grafica", "init grafica joc 1");
				
					
				btn_masinfo1.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if(listScore1.getVisibility()==View.VISIBLE){
							listScore1.setVisibility(View.GONE);
						} else {
						
							miAdapterScore miAdapterScore1 = new miAdapterScore(p, listResultadosGame1, listInfoIslas.get(4).getTipoGame1());
							
							listScore1.setAdapter(miAdapterScore1);
												
							listScore1.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				List<GameResultado> listResultadosGame1Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame1){
					if(result.getSuperado()==1){
						listResultadosGame1Temp.add(result);
					}
				}
				
				qttPlayed1.setText(""+listResultadosGame1.size());
				
				if(listResultadosGame1Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame1Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						// Zero means no best yet, as in island 1; type 1 keeps the highest value,
						// other types the lowest.
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(4).getTipoGame1()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}					
							}
						}
					}
						
					for(GameResultado result: listResultadosGame1){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(4).getTipoGame1()==1){
						bestScore1.setText(best+"");
						// Integer division binds before concatenation, so the shown average is
						// truncated.
						averageScore1.setText(""+sumatori/listResultadosGame1Temp.size());
					} else {
						bestScore1.setText(best+"\"");
						averageScore1.setText((sumatori/listResultadosGame1Temp.size())+"\"");
						
					}
					
					if(listResultadosGame1Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame1Temp);
						
						if(progres!=0){
							
							// Positive progres means up for type 1 and down for other types; 0 is
							// neutral.
							if(listInfoIslas.get(4).getTipoGame1()==1){
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
			} else {
			
				btn_masinfo1.setVisibility(View.GONE);
				
				progress1.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame1);
					if(listResultadosGame1.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame1.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 1
			
			//// ANALISI JOC 2
			RelativeLayout relGame2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica2 = (ImageView)relGame2.findViewById(R.id.fondografica);
			fondografica2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra2 = (ImageView)relGame2.findViewById(R.id.img_sombra);
			img_sombra2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_sombra.png", "isla5/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel2 = (ImageView)relGame2.findViewById(R.id.img_cartel);
			img_cartel2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_cartel.png", "isla5/mapa/"));
			
			//imatge del botó
			ImageView img_image2 = (ImageView)relGame2.findViewById(R.id.img_juego);
			img_image2.setImageBitmap(AppUtils.loadResourceFromObb("btn2_icono.png", "isla5/mapa/"));
			
			//skills
			
			TextView titskills2 = (TextView)relGame2.findViewById(R.id.titskills);
			titskills2.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills2 = (LinearLayout)relGame2.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills2 = listInfoIslas.get(4).getSkillsGame2();
			for (String skill : listSkills2){
				RelativeLayout skillrel2 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel2.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel2.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills2.addView(skillrel2);
			}
			
			
			
			//valor puntuació
			
			ImageView image_tiposcore2 = (ImageView)relGame2.findViewById(R.id.imagepuntuacion);
			image_tiposcore2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay2 = (TextView)relGame2.findViewById(R.id.textgamesplayed);
			titplay2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore2 = (TextView)relGame2.findViewById(R.id.tipopuntuacion);
			tittiposcore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore2.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore2 = (TextView)relGame2.findViewById(R.id.titscore);
			TextView titaverageScore2 = (TextView)relGame2.findViewById(R.id.titaveragescore);
			TextView titPlayed2 = (TextView)relGame2.findViewById(R.id.titplayed);
			TextView titProgress2 = (TextView)relGame2.findViewById(R.id.titprogress);
			titScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore2 = (TextView)relGame2.findViewById(R.id.qttscore);
			final TextView averageScore2 = (TextView)relGame2.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed2 = (TextView)relGame2.findViewById(R.id.qttplayed);
			
			bestScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore2.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed2.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress2 = (ImageView)relGame2.findViewById(R.id.progressimage);
						
			final ListView listScore2 = (ListView)relGame2.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo2 = (ImageView)relGame2.findViewById(R.id.btn_masinfo);
			btn_masinfo2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame2 = p.getDatabase().getResultadosByIdGame("52", hijo.getId_child());
			
			if(listResultadosGame2.size()>0){
			
				final GraficaView grafica = (GraficaView)relGame2.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame2, 0);
			
				
				btn_masinfo2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore2.getVisibility()==View.VISIBLE){
							listScore2.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore2 = new miAdapterScore(p, listResultadosGame2, listInfoIslas.get(4).getTipoGame2());
							
							listScore2.setAdapter(miAdapterScore2);
												
							listScore2.setVisibility(View.VISIBLE);
							
						}
					}
				});
					
				
				List<GameResultado> listResultadosGame2Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame2){
					if(result.getSuperado()==1){
						listResultadosGame2Temp.add(result);
					}
				}
				
				qttPlayed2.setText(""+listResultadosGame2.size());
				
				if(listResultadosGame2Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame2Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(4).getTipoGame2()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame2){
						
						// These logs run before the flag is set, so isBestResult shows the state
						// left by earlier code.
						Log.v("Resultado", "Best= "+best);
						Log.v("Resultado", "result.getResultado()= "+result.getResultado());
						Log.v("Resultado", "result is best?= "+result.isBestResult());
						
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							Log.v("Resultado", "setBestResult ");
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(4).getTipoGame2()==1){
						bestScore2.setText(best+"");
						averageScore2.setText(""+sumatori/listResultadosGame2Temp.size());
					} else {
						bestScore2.setText(best+"\"");
						averageScore2.setText((sumatori/listResultadosGame2Temp.size())+"\"");
						
					}
					
					if(listResultadosGame2Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame2Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(4).getTipoGame2()==1){
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
				
			} else {
			
				btn_masinfo2.setVisibility(View.GONE);
				
				progress2.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame2);
					if(listResultadosGame2.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame2.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 2
			
			//// ANALISI JOC 3
			RelativeLayout relGame3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflategame, null);
			
			//imatge de gràfica
			ImageView fondografica3 = (ImageView)relGame3.findViewById(R.id.fondografica);
			fondografica3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_grafico_juegos.png", "general/"));
			
			//imatge de la sombra del botó
			ImageView img_sombra3 = (ImageView)relGame3.findViewById(R.id.img_sombra);
			img_sombra3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_sombra.png", "isla5/mapa/"));
			
			//imatge del cartell del botó
			ImageView img_cartel3 = (ImageView)relGame3.findViewById(R.id.img_cartel);
			img_cartel3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_cartel.png", "isla5/mapa/"));
			
			//imatge del botó
			ImageView img_image3 = (ImageView)relGame3.findViewById(R.id.img_juego);
			img_image3.setImageBitmap(AppUtils.loadResourceFromObb("btn3_icono.png", "isla5/mapa/"));
			
			//skills
			
			TextView titskills3 = (TextView)relGame3.findViewById(R.id.titskills);
			titskills3.setTypeface(p.getUtils().getTipoMyriadSemibold());
			
			LinearLayout layoutInflateSkills3 = (LinearLayout)relGame3.findViewById(R.id.relinflateskills);
			
			final List<String> listSkills3 = listInfoIslas.get(4).getSkillsGame3();
			for (String skill : listSkills3){
				RelativeLayout skillrel3 = (RelativeLayout)inflater.inflate(R.layout.fragment_dashboard_inflateskills, null);
				
				final ImageView imageSkill = (ImageView)skillrel3.findViewById(R.id.imageskill);
				
				final TextView nomskills = (TextView)skillrel3.findViewById(R.id.textskills);
				nomskills.setTypeface(p.getUtils().getTipoMyriadRegular());

				setNomSkill(imageSkill, nomskills, skill);
				
				layoutInflateSkills3.addView(skillrel3);
			}
			
			
			//linea sota de skills
			
			ImageView linea3 = (ImageView)relGame3.findViewById(R.id.linea);
			// As on island 1, only the third card hides the line under its skills.
			linea3.setVisibility(View.GONE);
			
			//valor puntuació
			
			ImageView image_tiposcore3 = (ImageView)relGame3.findViewById(R.id.imagepuntuacion);
			image_tiposcore3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_icono_puntos.png", "general/"));
			
			//textos
			
			TextView titplay3 = (TextView)relGame3.findViewById(R.id.textgamesplayed);
			titplay3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			TextView tittiposcore3 = (TextView)relGame3.findViewById(R.id.tipopuntuacion);
			tittiposcore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			tittiposcore3.setText(p.getString(R.string.dinoadventures_dashboardnou_score1));
			
			TextView titScore3 = (TextView)relGame3.findViewById(R.id.titscore);
			TextView titaverageScore3 = (TextView)relGame3.findViewById(R.id.titaveragescore);
			TextView titPlayed3 = (TextView)relGame3.findViewById(R.id.titplayed);
			TextView titProgress3 = (TextView)relGame3.findViewById(R.id.titprogress);
			titScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titaverageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			titProgress3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			//resultats joc
			
			final TextView bestScore3 = (TextView)relGame3.findViewById(R.id.qttscore);
			final TextView averageScore3 = (TextView)relGame3.findViewById(R.id.qttaveragescore);
			final TextView qttPlayed3 = (TextView)relGame3.findViewById(R.id.qttplayed);
			
			bestScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			averageScore3.setTypeface(p.getUtils().getTipoMyriadRegular());
			qttPlayed3.setTypeface(p.getUtils().getTipoMyriadRegular());
			
			final ImageView progress3 = (ImageView)relGame3.findViewById(R.id.progressimage);
						
			final ListView listScore3 = (ListView)relGame3.findViewById(R.id.listresults);
			//Botó + info
			final ImageView btn_masinfo3 = (ImageView)relGame3.findViewById(R.id.btn_masinfo);
			btn_masinfo3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_btn_mas.png", "general/"));
			
			final List<GameResultado> listResultadosGame3 = p.getDatabase().getResultadosByIdGame("53", hijo.getId_child());
			
			if(listResultadosGame3.size()>0){
				
				final GraficaView grafica = (GraficaView)relGame3.findViewById(R.id.grafica);
				
				initGrafica(grafica, listResultadosGame3, 0);
				
				btn_masinfo3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listScore3.getVisibility()==View.VISIBLE){
							listScore3.setVisibility(View.GONE);
						} else {
							
							miAdapterScore miAdapterScore3 = new miAdapterScore(p, listResultadosGame3, listInfoIslas.get(4).getTipoGame3());
							
							listScore3.setAdapter(miAdapterScore3);
												
							listScore3.setVisibility(View.VISIBLE);
							
						}
					}
				});
				
				List<GameResultado> listResultadosGame3Temp = new ArrayList<GameResultado>();
				
				for(GameResultado result : listResultadosGame3){
					if(result.getSuperado()==1){
						listResultadosGame3Temp.add(result);
					}
				}
				
				qttPlayed3.setText(""+listResultadosGame3.size());
				
				if(listResultadosGame3Temp.size()>0){

					int best = 0;
					int sumatori = 0;
					
					for(GameResultado resultado : listResultadosGame3Temp){
						sumatori += Integer.parseInt(resultado.getResultado());
						
						if(best==0){
							best = Integer.parseInt(resultado.getResultado());
						} else {
							
							if(listInfoIslas.get(4).getTipoGame3()==1){
								if(Integer.parseInt(resultado.getResultado())>best){
									best = Integer.parseInt(resultado.getResultado());
								}
							} else {
								if(Integer.parseInt(resultado.getResultado())<best){
									best = Integer.parseInt(resultado.getResultado());
								}						
							}
						}
					}
						
						
					for(GameResultado result: listResultadosGame3){
						if(result.getSuperado()==1 && Integer.parseInt(result.getResultado())==best){
							result.setBestResult(true);
						}
					}
					
					if(listInfoIslas.get(4).getTipoGame3()==1){
						bestScore3.setText(best+"");
						averageScore3.setText(""+sumatori/listResultadosGame3Temp.size());
					} else {
						bestScore3.setText(best+"\"");
						averageScore3.setText((sumatori/listResultadosGame3Temp.size())+"\"");
						
					}
					
					if(listResultadosGame3Temp.size()>1){
						
						float progres = calculateProgres(listResultadosGame3Temp);
						
						if(progres!=0){
							
							if(listInfoIslas.get(4).getTipoGame3()==1){
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								}
							} else {
								if(progres>0){
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_down.png", "general/"));
								} else {
									progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_up.png", "general/"));
								}
							}
						} else {
							progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
						}
					} else {
						progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					}
					
				} else {
					
					progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
					
				}
			} else {
			
				btn_masinfo3.setVisibility(View.GONE);
				
				progress3.setImageBitmap(AppUtils.loadResourceFromObb("general_dashboard_progress_neutral.png", "general/"));
				
			}
			
			p.runOnUiThread(new Runnable() {
				public void run() {
					inflateIlla.addView(relGame3);
					if(listResultadosGame3.size()>0){
						final HorizontalScrollView scrollGrafica = (HorizontalScrollView)relGame3.findViewById(R.id.scroll);
						scrollGrafica.post(new Runnable() {
						public void run() {
							scrollGrafica.fullScroll(View.FOCUS_RIGHT);
							}
						});
					}
				}
			});
			
			//// FI ANALISI JOC 3

			listScore1.setOnTouchListener(new View.OnTouchListener() {
				
				// More than 9 results lets the inner list keep the gesture from its parent;
				// returning false keeps the list's own handling.
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame1!=null){
						if(listResultadosGame1.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore2.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame2!=null){
						if(listResultadosGame2.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
			listScore3.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					if(listResultadosGame3!=null){
						if(listResultadosGame3.size()>9){
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					return false;
				}
			});
			
		}	
	}
}

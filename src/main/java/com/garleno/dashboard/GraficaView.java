/*
 * Draws a line chart of integer results as an Android view: a polyline through the values, a
 * marker bitmap on each point (a star bitmap on every value equal to best), and each value as text
 * above its point. setListResultados stores the list and picks best and worst according to
 * tipoPoints, so setTipoPoints has to come first. draw(width, height) must then run: it sets
 * height and initOk, and nothing is drawn before it. Below API 11, draw renders everything into
 * the bitmap bmDest and onDraw only copies it; from API 11 on, onDraw paints straight onto the
 * canvas and strokes lists of more than 20 values in 20-value segments.
 */
package com.garleno.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garleno.pack.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GraficaView  extends View{
	
	
	private boolean isxxxhdpi = false;
	private boolean isxxhdpi = false;
	private boolean isxhdpi = false;
	private boolean ishdpi = false;
	private boolean ismdpi = false;
	private boolean isldpi = false;
	
	/**
	 * Values are plotted in list order, one every dispersio pixels starting at x = startPoint; the
	 * setter keeps the caller's list object itself.
	 */
	List<Integer> listResultados = new ArrayList<Integer>();
	Paint paintText = new Paint();
	Paint pathPaint = new Paint();
	
	// Bitmap provisional on es pinta la grafica sense acceleracio de hardware
	Paint mBitmapPaint = new Paint();
	/**
	 * Allocated by draw at the full view size; it is only painted into, and only read by onDraw,
	 * below API 11.
	 */
	Bitmap bmDest;
	
	// Tipo de punts: 0 - gran es millor; 1 - petit es millor
	int tipoPoints=0;	
	
	/**
	 * Set by draw; until then onDraw on API 11+ paints nothing, since height is still 0 and the
	 * list may be empty.
	 */
	private boolean initOk =false;
	boolean isAccelerationHardware = false;	
		
	int startPoint = 50;
	/**
	 * Horizontal cursor, advanced by dispersio per point and restored from a saved copy after each
	 * pass so the line and the markers line up on the same x values.
	 */
	int xPositionActual = 50;	
	/**
	 * Extreme values of the list; which one is the maximum depends on tipoPoints at the moment
	 * setListResultados runs.
	 */
	int best = 0;
	int worst = 0;
	int height = 0;
	/**
	 * Horizontal spacing between points; it is cast to int at every step, so 12.7 advances 12
	 * pixels.
	 */
	float dispersio = 50f;
	
	/**
	 * Shared by every onDraw call and reset before each use.
	 */
	Path path = new Path();
	
	int offsetUp = 10; //espai no pintable a dalt
	int offsetDown = 10; //espai no pintable a baix
	int offsetText = 20; // espai entre texte i punt
	
	Bitmap bmRecord;
	Bitmap bmPoint;
	
	@SuppressLint("NewApi")
	public GraficaView(Context context) {
	    super(context);
	    
		if(android.os.Build.VERSION.SDK_INT>=11){
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			isAccelerationHardware = isHardwareAccelerated();
		}else{
			isAccelerationHardware = false;
		}
		
		Log.v("Grafica", "isAccelerationHardware= "+isAccelerationHardware);
		
		paintText.setColor(Color.argb(255, 82, 82,82));
		paintText.setAntiAlias(true);
		paintText.setTextSize(20f);
	
		pathPaint.setColor(Color.argb(255, 65, 200, 255));
		pathPaint.setStrokeWidth(8);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setAntiAlias(true);
		
		// Both marker bitmaps are later centred on each point using getWidth and getHeight, so
		// they must be loaded before any drawing happens.
		bmRecord = AppUtils.loadResourceFromObb("general_dashboard_estrella.png","general/");
		bmPoint = AppUtils.loadResourceFromObb("general_dashboard_grafico_punto.png","general/");

	}
	
	
	@SuppressLint("NewApi")
	public GraficaView(Context context,  AttributeSet attrs) {
	    super(context,attrs);
	
	    
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			isAccelerationHardware = isHardwareAccelerated();
		}else{
			isAccelerationHardware = false;
		}
		
		Log.v("Grafica", "isAccelerationHardware= "+isAccelerationHardware);
		
		
		Log.v("Grafica", "isAccelerationHardware= "+isAccelerationHardware);
		
		paintText.setColor(Color.argb(255, 82, 82,82));
		paintText.setAntiAlias(true);
		paintText.setTextSize(20f);
	
		pathPaint.setColor(Color.argb(255, 65, 200, 255));
		pathPaint.setStrokeWidth(8);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setAntiAlias(true);
		
		bmRecord = AppUtils.loadResourceFromObb("general_dashboard_estrella.png","general/");
		bmPoint = AppUtils.loadResourceFromObb("general_dashboard_grafico_punto.png","general/");

	}
	
	@SuppressLint("NewApi")
	public GraficaView(Context context,  AttributeSet attrs, int defStyleAttr) {
	    super(context,attrs,defStyleAttr);
	
	    
		if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
			isAccelerationHardware = isHardwareAccelerated();
		}else{
			isAccelerationHardware = false;
		}
		
		Log.v("Grafica", "isAccelerationHardware= "+isAccelerationHardware);
		
		
		Log.v("Grafica", "isAccelerationHardware= "+isAccelerationHardware);
		
		paintText.setColor(Color.argb(255, 82, 82,82));
		paintText.setAntiAlias(true);
		paintText.setTextSize(20f);
	
		pathPaint.setColor(Color.argb(255, 65, 200, 255));
		pathPaint.setStrokeWidth(8);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setAntiAlias(true);
		
		bmRecord = AppUtils.loadResourceFromObb("general_dashboard_estrella.png","general/");
		bmPoint = AppUtils.loadResourceFromObb("general_dashboard_grafico_punto.png","general/");

	}
	
	public void setTipoPoints(int tipo){
		tipoPoints = tipo;
	}

	
	/**
	 * Each density setter overwrites text size, offsets and sometimes stroke width, so the last
	 * one called wins. The boolean is only stored; the other settings apply whatever its value.
	 */
	public void setIsxxxhdpi(boolean isNewxxxhdpi){
		isxxxhdpi = isNewxxxhdpi;
		paintText.setTextSize(50f);
		pathPaint.setStrokeWidth(11);
		
		offsetUp = 180;
		offsetDown = 77;
		offsetText = 10; // espai entre texte i punt
	}
	
	/**
	 * Stroke width is left at its current value (8 from the constructor, unless another setter
	 * changed it).
	 */
	public void setIsxxhdpi(boolean isNewxxhdpi){
		isxxhdpi = isNewxxhdpi;
		paintText.setTextSize(40f);
		
		offsetUp =132;
		offsetDown = 35;
		offsetText = 10; // espai entre texte i punt
		
	}
	
	public void setIsxhdpi(boolean isNewxhdpi){
		isxhdpi = isNewxhdpi;
		paintText.setTextSize(30f);
		offsetUp =87;
		offsetDown = 28;
		offsetText = 10; // espai entre texte i punt
	}

	public void setIsHdpi(boolean isNewhdpi){
		ishdpi = isNewhdpi;
		paintText.setTextSize(20f);
		pathPaint.setStrokeWidth(6);
		
		offsetUp = 75;
		offsetDown = 32;
		offsetText = 3; // espai entre texte i punt
	}
	
	public void setIsMdpi(boolean isNewmdpi){
		ismdpi = isNewmdpi;
		paintText.setTextSize(15f);
		pathPaint.setStrokeWidth(4);
		
		offsetUp = 50;
		offsetDown = 22;
		offsetText = 3; // espai entre texte i punt

		
	}
	
	
	/**
	 * Unlike the setIs… setters, these large-screen variants store no flag.
	 */
	public void setLargeTvdpi(){
		paintText.setTextSize(20f);
		pathPaint.setStrokeWidth(8);
		
		offsetUp = 80;
		offsetDown = 35;
		offsetText = 5; // espai entre texte i punt

		
	}
	public void setLargeMdpi(){
		paintText.setTextSize(20f);
		pathPaint.setStrokeWidth(6);
		
		offsetUp = 60;
		offsetDown = 32;
		offsetText = 5; // espai entre texte i punt
	}
	
	public void setXLargeMdpi(){
		paintText.setTextSize(20f);
		pathPaint.setStrokeWidth(8);
		
		offsetUp = 94;
		offsetDown = 35;
		offsetText = 5; // espai entre texte i punt
	}
	
	public void setXLargeHdpi(){
		paintText.setTextSize(30f);
		pathPaint.setStrokeWidth(10);
		
		offsetUp = 140;
		offsetDown = 43;
		offsetText = 10; // espai entre texte i punt
	}
	
	  public void setTypeface(Typeface tipografia){
		  paintText.setTypeface(tipografia);
	  }
	
	/**
	 * Example: [30, 45, 12] with tipoPoints 0 gives best 45 and worst 12; with tipoPoints 1 it
	 * gives best 12 and worst 45. An empty list keeps the previous best and worst; a null list
	 * throws on size().
	 */
	public void setListResultados(List<Integer> listResultadosGame1){
		Log.v("Grafica", "setListResultados= "+listResultadosGame1.size());
		listResultados =  listResultadosGame1;			
		if(listResultados.size()>0){
			Log.v("Grafica", "listResultados.size()>0");
			if(tipoPoints==0){
				best = Collections.max(listResultados);
				worst = Collections.min(listResultados);
			}else{
				best = Collections.min(listResultados);
				worst = Collections.max(listResultados);
			}
			
		}
	}
	
	public void setDispersio(int dispersio){
		this.dispersio = dispersio;
	}
	
	/**
	 * Returns a y offset inside the band between offsetUp and height-offsetDown; callers add
	 * offsetUp. Example: height 300, offsetUp 50, offsetDown 22 gives a band of 228; with best 45
	 * and worst 12, the value 30 gives 1 - 18/33 = 0.4545, so 103, drawn at y 153. Best maps to 0
	 * (the top) and worst to 228 (the bottom).
	 */
	private int getYReal(int value){
		Log.v("Grafica", "getYReal value= "+value);

		float percent = 0.5f; // si diem q best i worst son iguals, ens quedem amb el 50% de la grafica, (si best i worst son iguals es q es el mateix punt(valor)
		int temHeight = height-offsetUp-offsetDown;
		if(best!=worst){
			// When tipoPoints is 1, diff is negative, and Math.abs keeps the fraction positive.
			// Best 12 and worst 45 give value 12 → |-33/-33| = 1 → percent 0, so best is still
			// drawn at the top.
			int diff = best - worst;
			Log.v("Grafica", "getYReal value= "+value);
			percent =  (1 - Math.abs((float) (value- worst)/(diff)));
			// percent = (0 a 1) en cuan es mes proper a "best" mes pròxim es al 1. (en cuan es a la meitat es 0,5. Es 0, (si val worst)
			
			//set el height segons el % i la altura
			return (int) (temHeight*percent);
		}else{
			//set el height segons el % i la altura
			return (int) ((percent)*temHeight);
		}
	}
	
	/**
	 * Must be called after the list is set: the API<11 branch reads element 0 at once, and onDraw
	 * reads it too, so the list must hold at least one value.
	 */
	public void draw(int width, int height){
		Log.v("Grafica", "set height= "+height);
		initOk = true;
		
		this.height = height;
		bmDest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		// Si no utilitzem acceleracio de hardware fer canvas nuevo y path con tutos los puntos y pintarlo.
		if(android.os.Build.VERSION.SDK_INT<11){
			Log.v("Grafica", "isAccelerationHardware= ");
			
			this.height = height;
			Log.v("Grafica", "Height= "+height);
			
			Canvas mycanvas = new Canvas(bmDest);
			
			Paint transPainter = new Paint();
			transPainter.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			// CLEAR mode wipes the rectangle to fully transparent pixels, so only the chart itself
			// covers what lies beneath the view.
			mycanvas.drawRect(0,0,width, height, transPainter);
			
			// This local Path shadows the field, so onDraw's path is left untouched.
			Path path = new Path();		
			
			// The first lineTo targets xPositionActual, which starts equal to startPoint, so the
			// first segment has zero length.
			path.moveTo(startPoint,getYReal(listResultados.get(0))+offsetUp);			
			int temporalXPosition =xPositionActual;
				
			//Dibuixem tot el path
			for(Integer value: listResultados){		
				path.lineTo(xPositionActual,getYReal(value)+offsetUp);
			    xPositionActual += (int) dispersio;
			}
			
			// pintem el path
			mycanvas.drawPath(path, pathPaint);

			// Rewinds the cursor so the markers land on the same x values as the line vertices.
			xPositionActual =temporalXPosition;
			
			//dibuisem els punts
			for(Integer detall: listResultados){
				
					// Comprobem si estem al punt del best
					if(detall==best && tipoPoints==0){
						// detall is unboxed for the comparison with the int best, so values are
						// compared, not objects; every duplicate of the best value gets the star.
						mycanvas.drawBitmap(bmRecord, xPositionActual-bmRecord.getWidth()/2, getYReal(detall)-bmRecord.getHeight()/2 +offsetUp, null);
						
					}else{
						if(tipoPoints==1 && detall==best){
							mycanvas.drawBitmap(bmRecord, xPositionActual-bmRecord.getWidth()/2, getYReal(detall)-bmRecord.getHeight()/2 +offsetUp, null);
						}else{
						    // Pintem el punt
						    mycanvas.drawBitmap(bmPoint, xPositionActual-bmPoint.getWidth()/2, getYReal(detall)-bmPoint.getHeight()/2 +offsetUp, null);
						}
					}
					
					String textPunts = ""+detall;
					// With tipoPoints 1 the label gets a trailing double-quote character.
					if(tipoPoints==1) textPunts +="\"";
					Rect rectText = new Rect();
					paintText.getTextBounds(textPunts, 0, textPunts.length(), rectText);
					
					// Pintem el texte
					mycanvas.drawText(textPunts, xPositionActual-rectText.width()/2, getYReal(detall)-rectText.height()+offsetUp-offsetText, paintText);
				
					xPositionActual += (int) dispersio;
			}
			
			// Forcem a que onDraw a pintar
			invalidate();
		}else{
			// Clears the no-draw flag so the framework calls onDraw, which does the real painting
			// on newer APIs.
			setWillNotDraw(false);				
			// Forcem a que onDraw a pintar
			invalidate();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onDraw(Canvas canvas) {
		Log.v("Draw", "onDraw");
		// On older APIs onDraw only blits the prebuilt bitmap; before draw runs, bmDest is null
		// and nothing appears.
		if(android.os.Build.VERSION.SDK_INT<11){
			Log.v("Draw", "isAccelerationHardware");
			if(bmDest!=null){
				Log.v("Draw", "bmDest!=null");
				canvas.drawBitmap(bmDest, 0, 0, mBitmapPaint);
			}
		}else{
			Log.v("Draw", "onDraw");
			
			// Comprobem si ja hem inicialitzat
			if(initOk){
				Log.v("Draw", "initOk");
				
				
				// Saved so the cursor can be rewound after the line pass and again at the end of
				// onDraw.
				int temporalXPosition =xPositionActual;
				
			
				path.reset();
				path.moveTo(startPoint,getYReal(listResultados.get(0))+offsetUp);
			
				
					
				// Long series are stroked in pieces of 20 values, each drawn and reset before the
				// next; a series of 45 becomes parts of 20, 20 and 5.
				if(listResultados.size()>20){
					List<List<Integer>> parts = chopped(listResultados, 20);
					Log.v("Parts", "Dividit en: "+parts.size());
					for(int i=0;i<parts.size();i++){
						Log.v("Parts", "part= "+i);
						for(Integer detall: parts.get(i)){
							path.lineTo(xPositionActual,getYReal(detall)+offsetUp);
							xPositionActual += (int) dispersio;
						}
						Log.v("Parts", "Finalitzem path xPositionActual= "+xPositionActual);
						canvas.drawPath(path, pathPaint);
						path.reset();
						// Starts the next piece at the last vertex just drawn: the cursor has
						// already moved one step past it. This matches exactly only while
						// dispersio is a whole number, because the cursor moves by int-cast steps.
						path.moveTo(xPositionActual-dispersio,getYReal(parts.get(i).get(parts.get(i).size()-1))+offsetUp);
						Log.v("Parts", "Finalitzem valueLAstPath= "+String.valueOf(parts.get(i).get(parts.get(i).size()-1)));
						
					}
					xPositionActual =temporalXPosition;
					
					//dibuisem els punts
					for(int i=0;i<parts.size();i++){
						for(Integer detall: parts.get(i)){
							
								// Comprobem si estem al punt del best
								if(detall==best && tipoPoints==0){
									canvas.drawBitmap(bmRecord, xPositionActual-bmRecord.getWidth()/2, getYReal(detall)-bmRecord.getHeight()/2 +offsetUp, null);
									
								}else{
									if(tipoPoints==1 && detall==best){
										canvas.drawBitmap(bmRecord, xPositionActual-bmRecord.getWidth()/2, getYReal(detall)-bmRecord.getHeight()/2 +offsetUp, null);
									}else{
									    // Pintem el punt
									    canvas.drawBitmap(bmPoint, xPositionActual-bmPoint.getWidth()/2, getYReal(detall)-bmPoint.getHeight()/2 +offsetUp, null);
									}
								}
								
								String textPunts = ""+detall;
								if(tipoPoints==1) textPunts +="\"";
								Rect rectText = new Rect();
								paintText.getTextBounds(textPunts, 0, textPunts.length(), rectText);
								
								// Pintem el texte
								canvas.drawText(textPunts, xPositionActual-rectText.width()/2, getYReal(detall)-rectText.height()+offsetUp-offsetText, paintText);
							
								xPositionActual += (int) dispersio;
						}
					}
					
				}else{
					// Up to 20 values go into one path, stroked once.
					for(Integer detall: listResultados){
						Log.v("Parts", "New resultado= "+detall);
						path.lineTo(xPositionActual,getYReal(detall)+offsetUp);
						xPositionActual += (int) dispersio;
						Log.v("Parts", "New resultado y real= "+getYReal(detall)+offsetUp);
					}
					// pintem el path
				    
					canvas.drawPath(path, pathPaint);
					xPositionActual =temporalXPosition;
					
					//dibuisem els punts
					for(Integer detall: listResultados){
						
							// Comprobem si estem al punt del best
							if(detall==best && tipoPoints==0){
								canvas.drawBitmap(bmRecord, xPositionActual-bmRecord.getWidth()/2, getYReal(detall)-bmRecord.getHeight()/2 +offsetUp, null);
								
							}else{
								if(tipoPoints==1 && detall==best){
									canvas.drawBitmap(bmRecord, xPositionActual-bmRecord.getWidth()/2, getYReal(detall)-bmRecord.getHeight()/2 +offsetUp, null);
								}else{
								    // Pintem el punt
								    canvas.drawBitmap(bmPoint, xPositionActual-bmPoint.getWidth()/2, getYReal(detall)-bmPoint.getHeight()/2 +offsetUp, null);
								}
							}
							
							String textPunts = ""+detall;
							if(tipoPoints==1) textPunts +="\"";
							Rect rectText = new Rect();
							paintText.getTextBounds(textPunts, 0, textPunts.length(), rectText);
							
							// Pintem el texte
							canvas.drawText(textPunts, xPositionActual-rectText.width()/2, getYReal(detall)-rectText.height()+offsetUp-offsetText, paintText);
						
							xPositionActual += (int) dispersio;
					}
				}
				// Without this rewind, each redraw would start where the last one ended and the
				// chart would shift right on every invalidate.
				xPositionActual =temporalXPosition;
			}
		}
	}
	
	/**
	 * Splits a list into consecutive chunks of L elements, with a shorter last chunk: N = 45 and L
	 * = 20 give [0,20), [20,40), [40,45). Each chunk is copied out of its subList view into a new
	 * ArrayList, and an empty list gives no chunks.
	 */
	static <T>List<List<T>> chopped(List<T> list, final int L) {
	    List<List<T>> parts = new ArrayList<List<T>>();
	    final int N = list.size();
	    for (int i = 0; i < N; i += L) {
	        parts.add(new ArrayList<T>(
	            list.subList(i, Math.min(N, i + L)))
	        );
	    }
	    return parts;
	}

}

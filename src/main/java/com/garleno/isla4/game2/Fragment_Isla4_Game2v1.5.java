package com.garleno.isla4.game2;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.garleno.dinoadventuresmexico.MainActivity;
import com.garleno.pack.AppUtils;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Fragment_Isla4_Game2v1 extends Fragment 
{	
	MainActivity p;	
	RelativeLayout layoutElements;
	ImageView imageMove;
	Rect regionDesti;
	
	float cuadroCenterOffsetWidth=5;
	float cuadroCenterOffsetHeight=5;
	static RelativeLayout relDino;
	
	long timeTotalActual=4000;
	private boolean isVisible = false;
	int heightCuadro=0;
	int witdhCuadro=0;
	
	RelativeLayout relTotal;
	RelativeLayout relCopies;
	RelativeLayout relArmario;
	
	int offsetEntreElements;
	List<ImageViewGame21Drag> listElements = new CopyOnWriteArrayList<ImageViewGame21Drag>();
	
	int tipoGeneralActual=0;
	
	List<Integer> listElementsToGet = new CopyOnWriteArrayList<Integer>();
	int qttElementsCorrectesByFase=0;
	int qttElementsCorrectesByFaseActual=0;
	int lastTipo=-1;
	private int qttModelFinished=0;
	
	private void loadInBackground()
	{
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				try
				{
					if(isVisible)
					{
						final RelativeLayout rel = new RelativeLayout(p);
						RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) layoutElements.getLayoutParams();
						rel.setGravity(Gravity.CENTER_HORIZONTAL);
						rel.setLayoutParams(relParams);
				
						final int tipo=getNewTipoElement();
						final ImageViewGame21Drag image = new ImageViewGame21Drag(p);
						image.setNomIdentificador(getNomIdentificador(tipo));
						Bitmap bmTemp = cropBitmapTransparency(tipo,image);
						float scaleFactorOrigin = calculateScaleFactor(bmTemp.getWidth(),bmTemp.getHeight());
						bmTemp = Bitmap.createScaledBitmap(bmTemp, 
								(int)((float)bmTemp.getWidth()*scaleFactorOrigin), 
								(int)((float)bmTemp.getHeight()*scaleFactorOrigin), 
								true);
						int witdhFinal = (int)((float)bmTemp.getWidth()*scaleFactorOrigin);
						int heightFinal = bmTemp.getHeight();
						Log.v("UploadPosition", "scaleFactorOrigin= "+scaleFactorOrigin);
						Log.v("UploadPosition", "witdhFinal= "+witdhFinal);
						Log.v("UploadPosition", "heightFinal= "+heightFinal);
						final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						// With ALIGN_PARENT_BOTTOM, a negative bottom margin of the full height
						// starts the element just below the container's bottom edge.
						params.setMargins(0, 0, 0, -heightFinal);
						
						if(tipo==64 || tipo==45 || tipo==67)
						{
							// Padding centres the bitmap in the box: on both axes for 64, only
							// vertically for 45 and 67. The margin below also includes that
							// padding, so the padded view still starts below the edge.
							int paddingLateral = (witdhCuadro-bmTemp.getWidth())/2;
							int paddingVertical = (heightCuadro-bmTemp.getHeight())/2;
							if(tipo==64)
							{
								image.setPadding(paddingLateral, paddingVertical, paddingLateral, paddingVertical);
							}
							else if(tipo==45 || tipo==67)
							{
								image.setPadding(0, paddingVertical, 0, paddingVertical);
							}
							params.setMargins(0, 0, 0, -(heightFinal+paddingVertical));
						}
						else
						{
							// On these screen classes the margin is smaller, so 50 or 80 px of the
							// element already show at the start.
							if(AppUtils.isTablet && AppUtils.isXLargeScreen && AppUtils.isHdpi)
							{
								params.setMargins(0, 0, 0, -(heightFinal-50));
							}
							else if(!AppUtils.isTablet && AppUtils.isXxxhdpi)
							{
								params.setMargins(0, 0, 0, -(heightFinal-80));
							}
							else if(!AppUtils.isTablet && AppUtils.isXxhdpi)
							{
								params.setMargins(0, 0, 0, -(heightFinal-50));
							}
							else
							{
								params.setMargins(0, 0, 0, -heightFinal);
							}
						}

						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						
						image.setTipoGeneral(firstDigit(tipo));
						image.setTipoElement(tipo);
						image.setStartScale(scaleFactorOrigin);
						image.setImageBitmap(bmTemp);
						image.setBitmapCropped(bmTemp);
						image.setTimeTotal(timeTotalActual);
						image.setOffsetBottomScreen(offsetEntreElements);
						image.setRel(rel);
						image.setOnTouchListener(new MyFirstTouchListener());
						image.setLayoutParams(params);
						
						// Views may only be attached on the UI thread. isVisible is checked again
						// because the fragment can be hidden while the bitmap is being prepared.
						p.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(isVisible)
								{
									try
									{
										// Index 1 draws the new element above the first child of
										// relArmario and below the later ones.
										relArmario.addView(rel,1);
										rel.addView(image);
										listElements.add(image);			
										Log.v("QttElements", "listElements size= "+listElements.size());
										image.setOnEndAnimation(new ImageViewGame21Drag.onEndAnimation() {					
											@Override
											public void onAnimationInsideScreen() {
												Log.v("EndAnimation", "onAnimationInsideScreen");
												if(isVisible)
												{
													startNewElementGame();
												}											
											}									
											@Override										
											public void onAnimationEnd(boolean correct) 
											{	
												// Elements that were not dragged are removed once their animation ends
												if(!image.isDragged())
												{
													Log.v("UploadPosition", "On end widthFinal= "+image.getWidth());
													Log.v("UploadPosition", "On end heightFinal= "+image.getHeight());
													Log.v("EndAnimation", "!image.isDragged()");
													image.clearAll();
													listElements.remove(image);
													rel.removeView(image);
													relArmario.removeView(rel);
													Log.v("EndAnimation", "listElements.size()= "+listElements.size());
													if(listElements.size()==0)
													{
														Log.v("EndAnimation", "listElements.size()==0");
													}
												}
											}
										});
									}
									catch(Exception e)
									{
										Log.v("Exception", "Exception error!!!!! e= "+e.getMessage());
									}
								}
							}
						});
					}
				} catch (Exception e) {

					Log.v("Exception","Exception error!!!!! e= " + e.getMessage());
				}
			}

		});
		
		t.start();
	}
	
	private int getNewTipoElement()
	{
		int newTipo=0;
		
		// One time in four, pick an element from another general type
		if(AppUtils.getRandom(1, 100)>75)
		{
			int randomTipo = AppUtils.getRandom(1, 6);
			while(randomTipo==tipoGeneralActual)
			{
				randomTipo = AppUtils.getRandom(1, 6);
			}
			newTipo = getTipoByTipoGeneral(randomTipo);
			while(newTipo==lastTipo)
			{
				newTipo = getTipoByTipoGeneral(randomTipo);
			}
			lastTipo=newTipo;
			return newTipo;
		}
		else
		{
			if(listElementsToGet.size()>1)
			{
				// The index runs from 1 to size-1, so with more than one entry the first entry is
				// never drawn here.
				newTipo = listElementsToGet.get(AppUtils.getRandom(1, listElementsToGet.size()-1));
				while(newTipo==lastTipo)
				{
					newTipo = AppUtils.getRandom(11, 16);
				}
				lastTipo=newTipo;
				return newTipo;
			}
			else
			{
				// An empty list makes get(0) throw. On the loader thread this is caught and
				// logged, and no element is added.
				newTipo = listElementsToGet.get(0);
				if(lastTipo==newTipo)
				{
					int randomTipo = AppUtils.getRandom(1, 6);
					while(randomTipo==tipoGeneralActual)
					{
						randomTipo = AppUtils.getRandom(1, 6);
					}
					newTipo = getTipoByTipoGeneral(randomTipo);
					while(newTipo==lastTipo)
					{
						newTipo = getTipoByTipoGeneral(randomTipo);
					}
					lastTipo=newTipo;
					return newTipo;
				}
				else
				{
					return newTipo;
				}
			}
		}
	}
	
	/**
	 * Maps a general type 1 to 6 to a tipo whose first digit is that type, which firstDigit
	 * reverses. For example, 5 gives 51 to 57, and 53 gives 5. Any other input returns 0.
	 */
	private int getTipoByTipoGeneral(int randomTipo)
	{
		switch(randomTipo)
		{
		 	case 1:
	 			return AppUtils.getRandom(11,16);
	 			
			case 2:
				return AppUtils.getRandom(21, 26);
				
			case 3:
				return AppUtils.getRandom(31, 35);
				
			case 4:
				return AppUtils.getRandom(41, 46);	
			
			case 5:
				return AppUtils.getRandom(51, 57);
				
			case 6:
				return AppUtils.getRandom(61, 69);
		}
		
		return 0;
	}
	
	/**
	 * For example, -472 becomes -47, then -4, then 4.
	 */
	public static int firstDigit(int n) 
	{
	    // Keep removing the last digit from n 
	    // while it has more than one digit 
	    while (n < -9 || n > 9) 
	        n = n / 10; 
	  
	    // return the first digit without its sign 
	    return Math.abs(n); 
	}
	
	// Crops the transparent border of the element's bitmap and stores its drop region on the image
	static Bitmap cropBitmapTransparency(int tipo,ImageViewGame21Drag image)
	{
		// min starts at the bitmap size and max at -1, so if no pixel is opaque max stays below
		// min and the method returns null. At the caller, bmTemp.getWidth() then throws and the
		// loader's catch drops that element.
		int minX = 0;
		int minY = 0;
		int maxX = -1;
		int maxY = -1;
		final Bitmap sourceBitmap = getRealBitmapByTipo(tipo);

		Log.v("ComputCrop", "sourceBitmap height=  "+sourceBitmap.getHeight());
		Log.v("ComputCrop", "sourceBitmap width=  "+sourceBitmap.getWidth());
		 minX = sourceBitmap.getWidth();
		 minY = sourceBitmap.getHeight();
		for (int i = 0; i < sourceBitmap.getHeight(); i++)
		{
		    for (int j = 0; j < sourceBitmap.getWidth(); j++)
		    {
		        // Any pixel with alpha above zero counts as content, so faint antialiased edges
		        // stay inside the crop.
		        if ((sourceBitmap.getPixel(j, i) >> 24 & 0xff) > 0) 
		        {  
		            if (j < minX)
		                minX = j;
		            if (j > maxX)
		                maxX = j;
		            if (i < minY)
		                minY = i;
		            if (i > maxY)
		                maxY = i;
		        }
		    }
		}
		if ((maxX < minX) || (maxY < minY)) 
		{
			return null; 
		} 
		
		Rect regionDesti = new Rect();
		
		// The region is the cropped content shifted by relDino's position, the same size as the
		// crop. For example, relDino left 100 with minX 10 and maxX 59 gives left 110 and right
		// 160. Before relDino is laid out, its offsets read 0.
		regionDesti.left = (int) (relDino.getLeft()+minX);
		regionDesti.top = (int) (relDino.getTop()+minY);
		regionDesti.right = regionDesti.left+((maxX - minX) + 1);
		regionDesti.bottom = regionDesti.top+((maxY - minY) + 1);
		
		if(!AppUtils.isTablet && (AppUtils.isXxxhdpi || AppUtils.isXxhdpi))
		{
			// Left and top move to 50 px outside relDino itself, not outside the crop, so minX and
			// minY are dropped there. Each side only grows if relDino's edge plus the margin stays
			// on screen.
			if(relDino.getLeft()-50>0)
			{
				regionDesti.left =  relDino.getLeft()-50;
			}
			if(relDino.getTop()-50>0)
			{
				regionDesti.top = relDino.getTop()-50;
			}
			if(relDino.getRight()+50<AppUtils.screenWidth)
			{
				regionDesti.right = regionDesti.right+50;
			}
			if(relDino.getBottom()+50<AppUtils.screenHeight)
			{
				regionDesti.bottom = regionDesti.bottom+50;
			}
		}
		else
		{
			if(!AppUtils.isTablet && (AppUtils.isHdpi || AppUtils.isMdpi))
			{
				if(relDino.getLeft()-20>0)
				{
					regionDesti.left =  relDino.getLeft()-20;
				}
				if(relDino.getTop()-20>0)
				{
					regionDesti.top = relDino.getTop()-20;
				}
				if(relDino.getRight()+20<AppUtils.screenWidth)
				{
					regionDesti.right = regionDesti.right+20;
				}
				if(relDino.getBottom()+20<AppUtils.screenHeight)
				{
					regionDesti.bottom = regionDesti.bottom+20;
				}
			}
			else
			{
				if(AppUtils.isTablet && AppUtils.isXLargeScreen && AppUtils.isHdpi)
				{
					if(relDino.getLeft()-50>0)
					{
						regionDesti.left =  relDino.getLeft()-50;
					}
					if(relDino.getTop()-50>0)
					{
						regionDesti.top = relDino.getTop()-50;
					}
					if(relDino.getRight()+50<AppUtils.screenWidth)
					{
						regionDesti.right = regionDesti.right+50;
					}
					if(relDino.getBottom()+50<AppUtils.screenHeight)
					{
						regionDesti.bottom = regionDesti.bottom+50;
					}
				}
			}
		}
		
		if(image!=null)
		{
			image.setRegionDesti(regionDesti);
		}
		Log.v("ComputCrop", "relDino.getLeft()=  "+regionDesti.left);
		Log.v("ComputCrop", "relDino.getTop()=  "+regionDesti.top);
		Log.v("ComputCrop", "regionDesti.right =  "+regionDesti.right);
		Log.v("ComputCrop", "regionDesti.bottom=  "+regionDesti.bottom);
		return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1); 
	}
	
	/**
	 * The margins keep the cropped bitmap where its visible pixels were. If the drawable is not a
	 * BitmapDrawable, the cast throws on the calling thread.
	 */
	void cropCapaBitmapTransparency(final Capa capa)
	{
		int minX = 0;
		int minY = 0;
		int maxX = -1;
		int maxY = -1;
		final Bitmap sourceBitmap = ((BitmapDrawable)capa.getDrawable()).getBitmap();

		 minX = sourceBitmap.getWidth();
		 minY = sourceBitmap.getHeight();
		for (int i = 0; i < sourceBitmap.getHeight(); i++)
		{
		    for (int j = 0; j < sourceBitmap.getWidth(); j++)
		    {
		        if ((sourceBitmap.getPixel(j, i) >> 24 & 0xff) > 0) 
		        {  
		            if (j < minX)
		                minX = j;
		            if (j > maxX)
		                maxX = j;
		            if (i < minY)
		                minY = i;
		            if (i > maxY)
		                maxY = i;
		        }
		    }
		}
		 final int minXDef = minX;
		 final int minYDef = minY;
		 final int maxXDef = maxX;
		 final int maxYDef = maxY;
		 final Bitmap bmSource = sourceBitmap;
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(minX, minY, 0, 0); 
		// Layout and bitmap changes run on the UI thread, while the pixel scan runs on the
		// caller's thread. A fully transparent layer gives a negative size, and createBitmap's
		// exception is swallowed, leaving the layer unchanged.
		p.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					if (bmSource != null)
					{ 
						capa.setLayoutParams(params);
						capa.setImageBitmap(Bitmap.createBitmap(bmSource, minXDef, minYDef, (maxXDef - minXDef) + 1, (maxYDef - minYDef) + 1)); 
					} 
				}
				catch(Exception e)
				{
					
				}
			}
		});
	}
	
	/**
	 * Scales by the longer side. The start of 2000 forces at least one 0.02 step, so the loop
	 * never returns 1. For example, width 300 with box 200 and offset 5 needs at most 195, stops
	 * at about 0.64 (192 px), and is then kept at or below 0.8.
	 */
	private float calculateScaleFactor(int witdh, int height)
	{
		Log.v("ScaleFactor", "witdh="+witdh);
		Log.v("ScaleFactor", "height="+height);
		float scaleFactor=1;
		
		if(witdh>height)
		{
			int witdhFinal=2000;
			while(witdhFinal>(witdhCuadro-cuadroCenterOffsetWidth))
			{
				scaleFactor=scaleFactor-0.02f;
				witdhFinal = (int)((float)witdh*scaleFactor);
				Log.v("ScaleFactor", "scaleFactor="+scaleFactor);
				Log.v("ScaleFactor", "witdhFinal="+witdhFinal);
			}
		}
		else
		{
			Log.v("ScaleFactor", "(heightCuadro-cuadroCenterOffsetHeight)="+(heightCuadro-cuadroCenterOffsetHeight));
			int heightFinal=2000;
			while(heightFinal>(heightCuadro-cuadroCenterOffsetHeight))
			{
				scaleFactor=scaleFactor-0.02f;
				heightFinal = (int)((float)height*scaleFactor);
				
				Log.v("ScaleFactor", "scaleFactor="+scaleFactor);
				Log.v("ScaleFactor", "heightFinal="+heightFinal);
			}
		}
		Log.v("ScaleFactor", "scaleFactor="+scaleFactor);
		if(scaleFactor>0.8f)
		{
			scaleFactor=0.8f;
		}
		return scaleFactor;
	}
	
	private void addImageMove()
	{
		// The old copy view is removed first, so relCopies holds only one.
		relCopies.removeView(imageMove);
		imageMove = new ImageView(p);
		imageMove.setOnTouchListener(new MyTouchListenerCopia());
		relCopies.addView(imageMove);
	}
	
	 private void checkFinishTurn()
	 {
		 Log.v("RunState", "checkFinishTurn");
		 Log.v("RunState", "qttElementsCorrectesByFase="+qttElementsCorrectesByFase);
		 Log.v("RunState", "qttElementsCorrectesByFaseActual="+qttElementsCorrectesByFaseActual);
		 // A turn ends only when every required element has been taken. Controls are disabled
		 // before the next turn starts.
		 if(listElementsToGet.size()==0)
		 {
			 Log.v("Game2","checkFinishTurn");
			 qttModelFinished++;
			 AppUtils.disableEnableControls(false, relTotal);
			 startNewTurn();
		 }
	 }
}

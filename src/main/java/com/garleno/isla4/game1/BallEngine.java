/*
 * Builds and tracks the bouncing bubbles for one round of a matching mini-game. reset clears all
 * state, then generateBallsForLevel places a layout chosen by level. Each layout has one or two
 * "correct" bubbles drawn from the three elements of a Muestra, plus filler bubbles with random
 * type codes, each on a distinct slot from getRegionX/getRegionY. The balls go into a single
 * BallRegion that receives the current callback. checkBallPressed later removes any touched bubble
 * and reports its type code and centre to the click listener, but only after
 * setTouchActived(true).
 */
package com.garleno.isla4.game1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;

import com.garleno.pack.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class BallEngine
{
	/**
	 * Handed to each BallRegion only when generateBallsForLevel creates it, so setCallBack must be
	 * called before reset to reach the region built there.
	 */
	private BallEventCallBack mCallBack;
	/**
	 * reset clears this and generateBallsForLevel adds one region, so after every reset it holds
	 * exactly one BallRegion.
	 */
	private List<BallRegion> mRegions = new ArrayList<BallRegion>(8);
	Context c;

	/**
	 * A copy-on-write list, so checkBallPressed can remove from it inside its own for-each loop,
	 * and callers of getListBalls can iterate it while bubbles are removed.
	 */
	private CopyOnWriteArrayList<Ball> listBalls = new CopyOnWriteArrayList<Ball>();
	/**
	 * Play-area bounds fixed at construction; the layout slots, the BallRegion bounds and getArea
	 * all derive from them.
	 */
	private final float mMinX, mMaxX, mMinY, mMaxY;
	/**
	 * The speed is replaced on each reset, while the radius stays as given to the constructor.
	 */
	private float mBallSpeed, mBallRadius;
    private onClickBall mClickBallListener;
    private Bitmap mBallBitmap;
    /**
     * Starts false, so taps are ignored until setTouchActived(true) is called.
     */
    private boolean touchActived = false;
    /**
     * Pixel inset used only by the level-1 edge slots, so those bubbles start 80 px inside the
     * left/right and top/bottom bounds.
     */
    int offsetShowBall = 80;
	  
    /**
     * Receives the type code of a tapped bubble and its centre, truncated to int.
     */
    public static interface onClickBall
    {
        void onClickBallListener(int tipo,int x,int y);
    } 
     
    public void setOnClickBall(onClickBall listener)
    {
    	mClickBallListener = listener;
    }
    
	/**
	 * Stores bounds, speed and radius. It also loads one bubble image from the expansion file
	 * before any level is generated.
	 */
	public BallEngine(final Context context, float minX, float maxX, float minY, float maxY, float ballSpeed, float ballRadius)
	{
		super();
		c = context;
		this.mMinX = minX;
		this.mMaxX = maxX;
		this.mMinY = minY;
		this.mMaxY = maxY;
		this.mBallSpeed = ballSpeed;
		this.mBallRadius = ballRadius;	
		mBallBitmap = AppUtils.loadResourceFromObb("burbuja_caballero_armadura.png", "isla4/juego1/");   
	}
	
	/**
	 * Only affects regions created after this call, because the value is copied into a region when
	 * it is built.
	 */
	public void setCallBack(BallEventCallBack callBack)
	{
		this.mCallBack = callBack;
	} 
	
	/**
	 * Forwards the frame time to every region so they share one clock.
	 */
	public void setNow(final long now) 
	{
		for (int i = 0; i < mRegions.size(); i++)
		{
			BallRegion region = mRegions.get(i);
			region.setNow(now);
		}
	}
	
	/**
	 * Order matters here. The new speed must be set before generation because each new Ball copies
	 * mBallSpeed. Both lists are cleared first, so bubbles from the previous round never carry
	 * over.
	 */
	public void reset(final long now, final Muestra muestra,final int level,float ballSpeed) 
	{
		Log.v("Game1Runtime", "reset");
		mBallSpeed = ballSpeed;
		mRegions.clear();
		listBalls.clear();
		generateBallsForLevel(now,muestra,level); 
	}
	
	public void setTouchActived(boolean actived) 
	{ 
		this.touchActived = actived;
	}
	
	/**
	 * Returns the live list itself, so additions or removals by the caller change what this engine
	 * hit-tests.
	 */
	public CopyOnWriteArrayList<Ball> getListBalls() 
	{ 
		return listBalls;
	}
	
	public void removeBall(Ball ball) 
	{
		listBalls.remove(ball);
	} 
	 
	/**
	 * Maps an index 0, 1 or 2 to the matching quantity field of the Muestra. It returns true only
	 * when that count is positive. Any other index returns false.
	 */
	private boolean checkCorrecte(int tipo, final Muestra muestra)
	{ 
		 Log.v("Game1Runtime", "checkCorrecte");
		 if(tipo == 0)
		 {
			 if(muestra.qttPrimerElement > 0)
				 return true; 
		 }
		 else if(tipo == 1)
		 {
			 if(muestra.qttSegonElement > 0)
				 return true; 
		 }
		 else if(tipo == 2)
		 {
			 if(muestra.qttTercerElement > 0)
				 return true; 
		 }		 
		
		return false;		
	}
	
	/**
	 * The level picks the layout: 1 gives three bubbles, 2 gives five and any other value falls to
	 * the level-3 path with seven. Every path first picks a sample index whose count is positive,
	 * then picks distinct slots by rejection sampling, then appends the balls. The sample list
	 * must hold at least three Integer entries, because indices 0 to 2 are read.
	 */
	private void generateBallsForLevel(final long now, final Muestra muestra,final int level) 
	{ 
		 Log.v("Game1Runtime", "generateBallsForLevel");
		 Log.v("GenerateBalls", "generateBallsForLevel");
		 
		    // Set to the two sample elements at the indices not chosen as correct. Level 1 keeps
		    // them out of its fillers; levels 2 and 3 may pick one of them as a second correct
		    // type.
		    int otherTipo1 = -1;
			int otherTipo2= -1;
		    
		 //========================================================================================================================================== 
		 //GENERAR BALLS
		 //==========================================================================================================================================
		    
		 //<NIVEL 1
		 if(level == 1)
		 { 
			 //<COMPROBACIONES
			    
			    boolean comprobar = false;
			    int tipoCorrecteReal = -1;
			    // Retries random indices until checkCorrecte accepts one. At least one of the
			    // three quantities must be positive, otherwise this loop does not end. With counts
			    // (0, 2, 0), only index 1 ever exits the loop.
			    while(comprobar == false)
			    {
			    	// getRandom is inclusive at both ends, so this yields 0, 1 or 2 with equal
			    	// chance.
			    	int tipoCorrecte = getRandom(0,2);
			    	
			    	if(tipoCorrecte == 0)
			    	{
			    		otherTipo1 = (Integer) muestra.getListElements().get(1);
			    		otherTipo2 = (Integer) muestra.getListElements().get(2);
				 	}
					else if(tipoCorrecte == 1)
					{
						otherTipo1 = (Integer) muestra.getListElements().get(0);
						otherTipo2 = (Integer) muestra.getListElements().get(2);
					}
					else
					{
						otherTipo1 = (Integer) muestra.getListElements().get(0);
						otherTipo2 = (Integer) muestra.getListElements().get(1);
					} 
			    
			    	// The correct type is the sample element's own code, not the index. If index 1
			    	// holds code 22, the correct bubble gets tipo 22.
			    	comprobar = checkCorrecte(tipoCorrecte,muestra);
			    	if(comprobar)
			    		tipoCorrecteReal = (Integer) muestra.getListElements().get(tipoCorrecte);
			    } 
			    
			 //</COMPROBACIONES
		
			int regionBola1 = getRandom(1,3);
			// Redraws until it differs from the earlier picks. With only three slots, the three
			// bubbles always end up on a permutation of slots 1 to 3.
			int regionBola2 = getRandom(1,3);
			while(regionBola2 == regionBola1) regionBola2 = getRandom(1,3); 
			int regionBola3 = getRandom(1,3); 
			while(regionBola3 == regionBola1 || regionBola3 == regionBola2) regionBola3 = getRandom(1,3);
			
			//BOLA CORRECTA
			Log.v("GenerateBalls", "tipoCorrecteReal="+tipoCorrecteReal);
			// The correct bubble always takes the first drawn slot, so its position is random
			// among the three.
			int x = getRegionX(level,regionBola1);
			int y = getRegionY(level,regionBola1);
			Ball ballCorrecte = new Ball();
			ballCorrecte.setNow(now);
			ballCorrecte.setPixelsPerSecond(mBallSpeed);
			// Start direction is uniform over a full turn, in radians.
			ballCorrecte.setAngle(Math.random()*2*Math.PI);
			ballCorrecte.setX(x);
			ballCorrecte.setY(y); 
			ballCorrecte.setRadiusPixels(mBallRadius);
			ballCorrecte.setTipo(tipoCorrecteReal); 
			ballCorrecte.setBitmap(getBitmapByTipo(tipoCorrecteReal));
			listBalls.add(ballCorrecte);
			  
		   //BOLA RANDOM
		   
		   int x2 = getRegionX(level,regionBola2);
		   int y2 = getRegionY(level,regionBola2);
		   int x3 = getRegionX(level,regionBola3);
		   int y3 = getRegionY(level,regionBola3);
		   
		   // Two filler bubbles, placed on the second and third drawn slots by the n check below.
		   for(int n=0; n<2; n++)
		   {
			   	int tipo = getRandom(1,25);		 
				Log.v("GenerateBalls", "returnTipoConverted(tipo)="+returnTipoConverted(tipo));
			  	// Draws raw values 1 to 25 until the converted code equals none of the three
			  	// sample elements. A filler therefore never looks like any sample element. This
			  	// needs at least one of the 25 codes to be outside the sample, which always holds
			  	// with three elements.
			  	while(returnTipoConverted(tipo) == tipoCorrecteReal ||
			  	  returnTipoConverted(tipo) == otherTipo1 ||
			  	  returnTipoConverted(tipo) == otherTipo2)
			  	{
				 		tipo = getRandom(1,25);
			  	}
				 	
				Ball ball = new Ball();
				ball.setNow(now);
				ball.setPixelsPerSecond(mBallSpeed);
				ball.setAngle(Math.random()*2*Math.PI);
				if(n==0)
				{
					ball.setX(x2);
					ball.setY(y2);
				}
				else
				{
					ball.setX(x3);
					ball.setY(y3);
				}
					
				ball.setRadiusPixels(mBallRadius);
				// The raw draw is converted again on each use. The mapping is fixed, so type and
				// bitmap always agree.
				ball.setTipo(returnTipoConverted(tipo)); 
			    ball.setBitmap(getBitmapByTipo(returnTipoConverted(tipo)));
				listBalls.add(ball); 
		   }	
		   
		    //</NIVEL 1
		    
		  }  
 		  else if(level == 2)
		  { 
			    // Number of filler bubbles on level 2. Added to the two correct ones, this gives
			    // five, matching slots 1 to 5.
			    int qttBalls = 3;
 			    
			    //<COMPROBACIONES
			    
			    boolean comprobar2 = false;
			    int tipoCorrecteReal1 = -1;
			    int tipoCorrecteReal2 = -1;
			    
			    boolean tipoSame = false;
			    // Values above 90 out of 1 to 100 give a 10 percent chance that both correct
			    // bubbles share one type. Otherwise the two correct bubbles have different types.
			    int randomTipoSame = getRandom(1,100);
			   
				if(randomTipoSame > 90)
					tipoSame = true;  
			  
				if(tipoSame) 
				{
					 //<BOLES MATEIX TIPUS 
					while(comprobar2 == false)
				    {
				    	// Same index search as level 1. Both correct bubbles on this path will use
				    	// the type found here.
				    	int tipoCorrecte1 = getRandom(0,2);
				    	 
				    	if(tipoCorrecte1 == 0)
				    	{
				    		otherTipo1 = (Integer) muestra.getListElements().get(1);
				    		otherTipo2 = (Integer) muestra.getListElements().get(2);
					 	}
						else if(tipoCorrecte1 == 1)
						{
							otherTipo1 = (Integer) muestra.getListElements().get(0);
							otherTipo2 = (Integer) muestra.getListElements().get(2);
						}
						else
						{
							otherTipo1 = (Integer) muestra.getListElements().get(0);
							otherTipo2 = (Integer) muestra.getListElements().get(1);
						}
						
				    	comprobar2 = checkCorrecte(tipoCorrecte1,muestra); 
				    	if(comprobar2)
				    		tipoCorrecteReal1 = (Integer) muestra.getListElements().get(tipoCorrecte1);
				    }
				    
				   
				    //</COMPROBACIONES
		
				    	int regionBola1 = getRandom(1,5);
				    	// Five distinct slots out of five, so every level-2 slot is used exactly
				    	// once in random order.
				    	int regionBola2 = getRandom(1,5);
				    	while(regionBola2 == regionBola1) regionBola2 = getRandom(1,5);  
				    	int regionBola3 = getRandom(1,5);
				    	while(regionBola3 == regionBola1 || regionBola3 == regionBola2) regionBola3 = getRandom(1,5); 
				    	int regionBola4 = getRandom(1,5);
				    	while(regionBola4 == regionBola1 || regionBola4 == regionBola2 || regionBola4 == regionBola3) regionBola4 = getRandom(1,5); 
				    	int regionBola5 = getRandom(1,5);
				    	while(regionBola5 == regionBola1 || regionBola5 == regionBola2 || regionBola5 == regionBola3 || regionBola5 == regionBola4) regionBola5 = getRandom(1,5); 
				    	
				    	
				    	// Level is passed as the literal 2 so slot numbers 1 to 5 resolve with the
				    	// level-2 grid.
				    	int x1 = getRegionX(2,regionBola1);
				    	int y1 = getRegionY(2,regionBola1);
		    	
				    	int x2 = getRegionX(2,regionBola2);
				    	int y2 = getRegionY(2,regionBola2);
				    
				    	int x3 = getRegionX(2,regionBola3);
				    	int y3 = getRegionY(2,regionBola3);
				    	
				    	int x4 = getRegionX(2,regionBola4);
				    	int y4 = getRegionY(2,regionBola4);
				    	
				    	int x5 = getRegionX(2,regionBola5);
				    	int y5 = getRegionY(2,regionBola5);
				    	
				    	//CREATE CORRECTES
				    	
						Ball ballCorrecte1 = new Ball();
						ballCorrecte1.setNow(now);
						ballCorrecte1.setPixelsPerSecond(mBallSpeed);
						ballCorrecte1.setAngle(Math.random()*2*Math.PI);
						ballCorrecte1.setX(x1);
						ballCorrecte1.setY(y1); 
						ballCorrecte1.setRadiusPixels(mBallRadius);
						ballCorrecte1.setTipo(tipoCorrecteReal1); 
						ballCorrecte1.setBitmap(getBitmapByTipo(tipoCorrecteReal1));
						listBalls.add(ballCorrecte1); 
						
				        // Second correct bubble, given the same type as the first on this 10
				        // percent path.
				        Ball ballCorrecte2 = new Ball();
			            ballCorrecte2.setNow(now);
			            ballCorrecte2.setPixelsPerSecond(mBallSpeed);
			            ballCorrecte2.setAngle(Math.random()*2*Math.PI);
			            ballCorrecte2.setX(x2);
			            ballCorrecte2.setY(y2); 
			            ballCorrecte2.setRadiusPixels(mBallRadius);
			            ballCorrecte2.setTipo(tipoCorrecteReal1); 
			            ballCorrecte2.setBitmap(getBitmapByTipo(tipoCorrecteReal1));
					    listBalls.add(ballCorrecte2); 
					    
					    //CREATE RANDOMS
					    
					    for(int i=0; i<qttBalls; i++)
						{	
						   	
						    	// Unlike level 1, level-2 fillers are not checked against the
						    	// sample, so a filler may repeat a sample element's code.
						    	int tipo = getRandom(1,25);		 
						    	Log.v("GenerateBalls", "returnTipoConverted(tipo)="+returnTipoConverted(tipo));
						    			 	
						    	Ball ball = new Ball();
						    	ball.setNow(now);
						    	ball.setPixelsPerSecond(mBallSpeed);
						    	ball.setAngle(Math.random()*2*Math.PI);	
						    	if(i==0)
						    	{
						 			ball.setX(x3);
						 			ball.setY(y3);
						    	}
								else if(i==1)
								{
									ball.setX(x4);
									ball.setY(y4);
								}
						    	else
						    	{	
						    		ball.setX(x5);
						    		ball.setY(y5);
						    	}
						 						
						    	ball.setRadiusPixels(mBallRadius);
						    	ball.setTipo(returnTipoConverted(tipo)); 
						    	ball.setBitmap(getBitmapByTipo(returnTipoConverted(tipo)));
						    	listBalls.add(ball); 
						    
						 }
						    
				 }
				 else
				 {
					//<DIFERENTS TIPUS
					 while(comprobar2 == false)
					    {
					    	int tipoCorrecte = getRandom(0,2);
					    	
					    	if(tipoCorrecte == 0)
					    	{
					    		otherTipo1 = (Integer) muestra.getListElements().get(1);
					    		otherTipo2 = (Integer) muestra.getListElements().get(2);
						 	}
							else if(tipoCorrecte == 1)
							{
								otherTipo1 = (Integer) muestra.getListElements().get(0);
								otherTipo2 = (Integer) muestra.getListElements().get(2);
							}
							else
							{
								otherTipo1 = (Integer) muestra.getListElements().get(0);
								otherTipo2 = (Integer) muestra.getListElements().get(1);
							}
							
					    	comprobar2 = checkCorrecte(tipoCorrecte,muestra); 
					    	if(comprobar2)
					    	tipoCorrecteReal1 = (Integer) muestra.getListElements().get(tipoCorrecte);
					    }
					  
					  
					    // The second correct type is one of the two other sample elements, chosen
					    // 50/50. Its quantity is not checked, so it may have a zero count.
					    int otherTipoRandom = getRandom(1,2);
					    if(otherTipoRandom == 1)
					    	tipoCorrecteReal2 = otherTipo1;
					    else
					    	tipoCorrecteReal2 = otherTipo2;
					 
					  //</COMPROBACIONES
					  
					    	int regionBola1 = getRandom(1,5);
					    	int regionBola2 = getRandom(1,5);
					    	while(regionBola2 == regionBola1) regionBola2 = getRandom(1,5);  
					    	int regionBola3 = getRandom(1,5);
					    	while(regionBola3 == regionBola1 || regionBola3 == regionBola2) regionBola3 = getRandom(1,5); 
					    	int regionBola4 = getRandom(1,5);
					    	while(regionBola4 == regionBola1 || regionBola4 == regionBola2 || regionBola4 == regionBola3) regionBola4 = getRandom(1,5); 
					    	int regionBola5 = getRandom(1,5);
					    	while(regionBola5 == regionBola1 || regionBola5 == regionBola2 || regionBola5 == regionBola3 || regionBola5 == regionBola4) regionBola5 = getRandom(1,5); 
					    	
					    	
					    	int x1 = getRegionX(2,regionBola1);
					    	int y1 = getRegionY(2,regionBola1);
			    	
					    	int x2 = getRegionX(2,regionBola2);
					    	int y2 = getRegionY(2,regionBola2);
					    
					    	int x3 = getRegionX(2,regionBola3);
					    	int y3 = getRegionY(2,regionBola3);
					    	
					    	int x4 = getRegionX(2,regionBola4);
					    	int y4 = getRegionY(2,regionBola4);
					    	
					    	int x5 = getRegionX(2,regionBola5);
					    	int y5 = getRegionY(2,regionBola5);
					    	
					    //CREATE CORRECTES
					    	
							Ball ballCorrecte1 = new Ball();
							ballCorrecte1.setNow(now);
							ballCorrecte1.setPixelsPerSecond(mBallSpeed);
							ballCorrecte1.setAngle(Math.random()*2*Math.PI);
							ballCorrecte1.setX(x1);
							ballCorrecte1.setY(y1); 
							ballCorrecte1.setRadiusPixels(mBallRadius);
							ballCorrecte1.setTipo(tipoCorrecteReal1); 
							ballCorrecte1.setBitmap(getBitmapByTipo(tipoCorrecteReal1));
							listBalls.add(ballCorrecte1); 
						 
		                    
					        Ball ballCorrecte2 = new Ball();
					        ballCorrecte2.setNow(now);
					        ballCorrecte2.setPixelsPerSecond(mBallSpeed);
					        ballCorrecte2.setAngle(Math.random()*2*Math.PI);
					        ballCorrecte2.setX(x2);
					        ballCorrecte2.setY(y2); 
					        ballCorrecte2.setRadiusPixels(mBallRadius);
					        // The type differs from ballCorrecte1 here, which is what separates
					        // this path from the same-type one.
					        ballCorrecte2.setTipo(tipoCorrecteReal2); 
						    ballCorrecte2.setBitmap(getBitmapByTipo(tipoCorrecteReal2));
						    listBalls.add(ballCorrecte2); 
					    
					    //CREATE RANDOMS
						    
						    for(int i=0; i<qttBalls; i++)
							{	
							    	int tipo = getRandom(1,25);		 
							    	Log.v("GenerateBalls", "returnTipoConverted(tipo)="+returnTipoConverted(tipo));
							    		 	
							    	Ball ball = new Ball();
							    	ball.setNow(now);
							    	ball.setPixelsPerSecond(mBallSpeed);
							    	ball.setAngle(Math.random()*2*Math.PI);	
							    	if(i==0)
							    	{
							 			ball.setX(x3);
							 			ball.setY(y3);
							    	}
									else if(i==1)
									{
										ball.setX(x4);
										ball.setY(y4);
									}
							    	else
							    	{	
							    		ball.setX(x5);
							    		ball.setY(y5);
							    	}
							 						
							    	ball.setRadiusPixels(mBallRadius);
							    	ball.setTipo(returnTipoConverted(tipo)); 
							    	ball.setBitmap(getBitmapByTipo(returnTipoConverted(tipo)));
							    	listBalls.add(ball); 
							    
							 }
						    
				       }
				    
				    //</NIVEL 2
		    
		   }	 
		   else
		   {
			//<NIVEL 3 
			   
			    int qttBalls = 5;
			    
			    //<COMPROBACIONES
			    
			    boolean comprobar2 = false;
			    // Level 3 uses five fillers, so with two correct bubbles all seven slots of the
			    // level-3 grid are filled.
			    int tipoCorrecteReal1 = -1;
			    int tipoCorrecteReal2 = -1;
			    
			    boolean tipoSame = false;
			    int randomTipoSame = getRandom(1,100);
			   
				if(randomTipoSame > 90)
					tipoSame = true;  
			  
				
				if(tipoSame)
				{
					 //<BOLES MATEIX TIPUS 
					while(comprobar2 == false)
				    {
				    	int tipoCorrecte1 = getRandom(0,2);
				    	 
				    	if(tipoCorrecte1 == 0)
				    	{
				    		otherTipo1 = (Integer) muestra.getListElements().get(1);
				    		otherTipo2 = (Integer) muestra.getListElements().get(2);
					 	}
						else if(tipoCorrecte1 == 1)
						{
							otherTipo1 = (Integer) muestra.getListElements().get(0);
							otherTipo2 = (Integer) muestra.getListElements().get(2);
						}
						else
						{
							otherTipo1 = (Integer) muestra.getListElements().get(0);
							otherTipo2 = (Integer) muestra.getListElements().get(1);
						}
						
				    	// Same positive-count search as the other levels. The loop does not end if
				    	// all three quantities are zero.
				    	comprobar2 = checkCorrecte(tipoCorrecte1,muestra); 
				    	if(comprobar2)
				    		tipoCorrecteReal1 = (Integer) muestra.getListElements().get(tipoCorrecte1);
				    }
				   
				    //</COMPROBACIONES
		
				    	int regionBola1 = getRandom(1,7);
				    	// Seven distinct draws out of seven values. The later picks can take many
				    	// retries, since the last pick has only a one in seven chance per draw.
				    	int regionBola2 = getRandom(1,7);
				    	while(regionBola2 == regionBola1) regionBola2 = getRandom(1,7);  
				    	int regionBola3 = getRandom(1,7);
				    	while(regionBola3 == regionBola1 || regionBola3 == regionBola2) regionBola3 = getRandom(1,7); 
				    	int regionBola4 = getRandom(1,7);
				    	while(regionBola4 == regionBola1 || regionBola4 == regionBola2 || regionBola4 == regionBola3) regionBola4 = getRandom(1,7); 
				    	int regionBola5 = getRandom(1,7);
				    	while(regionBola5 == regionBola1 || regionBola5 == regionBola2 || regionBola5 == regionBola3 || regionBola5 == regionBola4) regionBola5 = getRandom(1,7); 
				    	int regionBola6 = getRandom(1,7);
				    	while(regionBola6 == regionBola1 || regionBola6 == regionBola2 || regionBola6 == regionBola3 || regionBola6 == regionBola4 || regionBola6 == regionBola5) regionBola6 = getRandom(1,7); 
				    	int regionBola7 = getRandom(1,7);
				    	while(regionBola7 == regionBola1 || regionBola7 == regionBola2 || regionBola7 == regionBola3 || regionBola7 == regionBola4 || regionBola7 == regionBola5 || regionBola7 == regionBola6) regionBola7 = getRandom(1,7); 
				    	
				    	
				    	// Every slot here resolves with the level-3 grid, which has three rows.
				    	int x1 = getRegionX(3,regionBola1);
				    	int y1 = getRegionY(3,regionBola1);
		    	
				    	int x2 = getRegionX(3,regionBola2);
				    	int y2 = getRegionY(3,regionBola2);
				    
				    	int x3 = getRegionX(3,regionBola3);
				    	int y3 = getRegionY(3,regionBola3);
				    	
				    	int x4 = getRegionX(3,regionBola4);
				    	int y4 = getRegionY(3,regionBola4);
				    	
				    	int x5 = getRegionX(3,regionBola5);
				    	int y5 = getRegionY(3,regionBola5);
				    	
				    	int x6 = getRegionX(3,regionBola6);
				    	int y6 = getRegionY(3,regionBola6);
				    	
				    	int x7 = getRegionX(3,regionBola7);
				    	int y7 = getRegionY(3,regionBola7);
				    	
				    //CREATE CORRECTES
				    	
						Ball ballCorrecte1 = new Ball();
						ballCorrecte1.setNow(now);
						ballCorrecte1.setPixelsPerSecond(mBallSpeed);
						ballCorrecte1.setAngle(Math.random()*2*Math.PI);
						ballCorrecte1.setX(x1);
						ballCorrecte1.setY(y1); 
						ballCorrecte1.setRadiusPixels(mBallRadius);
						ballCorrecte1.setTipo(tipoCorrecteReal1); 
						ballCorrecte1.setBitmap(getBitmapByTipo(tipoCorrecteReal1));					
						listBalls.add(ballCorrecte1); 
					 
	                    
				        Ball ballCorrecte2 = new Ball();
				        ballCorrecte2.setNow(now);
				        ballCorrecte2.setPixelsPerSecond(mBallSpeed);
				        ballCorrecte2.setAngle(Math.random()*2*Math.PI);
				        ballCorrecte2.setX(x2);
				        ballCorrecte2.setY(y2); 
				        ballCorrecte2.setRadiusPixels(mBallRadius);
				        ballCorrecte2.setTipo(tipoCorrecteReal1); 
					    ballCorrecte2.setBitmap(getBitmapByTipo(tipoCorrecteReal1));
					    listBalls.add(ballCorrecte2); 
				    
				    //CREATE RANDOMS
					    
					    for(int i=0; i<qttBalls; i++)
						{	
						   	
						    	// Fillers are drawn without the sample check, as on level 2.
						    	int tipo = getRandom(1,25);		 
						    	Log.v("GenerateBalls", "returnTipoConverted(tipo)="+returnTipoConverted(tipo));
						    			 	
						    	Ball ball = new Ball();
						    	ball.setNow(now);
						    	ball.setPixelsPerSecond(mBallSpeed);
						    	ball.setAngle(Math.random()*2*Math.PI);	
						    	// The else branch covers i equal to 4, the fifth filler, which
						    	// takes the seventh slot.
						    	if(i==0)
						    	{
						 			ball.setX(x3);
						 			ball.setY(y3);
						    	}
								else if(i==1)
								{
									ball.setX(x4);
									ball.setY(y4);
								}
						    	else if(i==2)
						    	{	
						    		ball.setX(x5);
						    		ball.setY(y5);
						    	}
						    	else if(i==3)
						    	{	
						    		ball.setX(x6);
						    		ball.setY(y6);
						    	}
						    	else
						    	{	
						    		ball.setX(x7);
						    		ball.setY(y7);
						    	}
						 						
						    	ball.setRadiusPixels(mBallRadius);
						    	ball.setTipo(returnTipoConverted(tipo)); 
						    	ball.setBitmap(getBitmapByTipo(returnTipoConverted(tipo)));
						    	listBalls.add(ball); 
						    
						 }
						    
				 }
				 else
				 {
					//<DIFERENTS TIPUS
					 while(comprobar2 == false)
					    {
					    	int tipoCorrecte = getRandom(0,2);
					    	
					    	if(tipoCorrecte == 0)
					    	{
					    		otherTipo1 = (Integer) muestra.getListElements().get(1);
					    		otherTipo2 = (Integer) muestra.getListElements().get(2);
						 	}
							else if(tipoCorrecte == 1)
							{
								otherTipo1 = (Integer) muestra.getListElements().get(0);
								otherTipo2 = (Integer) muestra.getListElements().get(2);
							}
							else
							{
								otherTipo1 = (Integer) muestra.getListElements().get(0);
								otherTipo2 = (Integer) muestra.getListElements().get(1);
							}
							
					    	comprobar2 = checkCorrecte(tipoCorrecte,muestra); 
					    	if(comprobar2)
					    		tipoCorrecteReal1 = (Integer) muestra.getListElements().get(tipoCorrecte);
					    }
					  
					  //</COMPROBACIONES
					  
					    int otherTipoRandom = getRandom(1,2);
					    if(otherTipoRandom == 1)
					    	tipoCorrecteReal2 = otherTipo1;
					    else
					    	tipoCorrecteReal2 = otherTipo2;
					    	
					    	// On this path the first five picks exhaust values 1 to 5. The draws
					    	// from 1 to 7 below can then only land on 6 or 7, so slots 6 and 7
					    	// always hold the last two fillers.
					    	int regionBola1 = getRandom(1,5);
					    	int regionBola2 = getRandom(1,5);
					    	while(regionBola2 == regionBola1) regionBola2 = getRandom(1,5);  
					    	int regionBola3 = getRandom(1,5);
					    	while(regionBola3 == regionBola1 || regionBola3 == regionBola2) regionBola3 = getRandom(1,5); 
					    	int regionBola4 = getRandom(1,5);
					    	while(regionBola4 == regionBola1 || regionBola4 == regionBola2 || regionBola4 == regionBola3) regionBola4 = getRandom(1,5); 
					    	int regionBola5 = getRandom(1,5);
					    	while(regionBola5 == regionBola1 || regionBola5 == regionBola2 || regionBola5 == regionBola3 || regionBola5 == regionBola4) regionBola5 = getRandom(1,5); 
					    	// With 1 to 5 already taken, this retries until it hits 6 or 7.
					    	// regionBola7 then takes whichever of them is left.
					    	int regionBola6 = getRandom(1,7);
					    	while(regionBola6 == regionBola1 || regionBola6 == regionBola2 || regionBola6 == regionBola3 || regionBola6 == regionBola4 || regionBola6 == regionBola5) regionBola6 = getRandom(1,7); 
					    	int regionBola7 = getRandom(1,7);
					    	while(regionBola7 == regionBola1 || regionBola7 == regionBola2 || regionBola7 == regionBola3 || regionBola7 == regionBola4 || regionBola7 == regionBola5 || regionBola7 == regionBola6) regionBola7 = getRandom(1,7); 
					    	
					    	
					    	int x1 = getRegionX(3,regionBola1);
					    	int y1 = getRegionY(3,regionBola1);
			    	
					    	int x2 = getRegionX(3,regionBola2);
					    	int y2 = getRegionY(3,regionBola2);
					    
					    	int x3 = getRegionX(3,regionBola3);
					    	int y3 = getRegionY(3,regionBola3);
					    	
					    	int x4 = getRegionX(3,regionBola4);
					    	int y4 = getRegionY(3,regionBola4);
					    	
					    	int x5 = getRegionX(3,regionBola5);
					    	int y5 = getRegionY(3,regionBola5);
					    	
					    	int x6 = getRegionX(3,regionBola6);
					    	int y6 = getRegionY(3,regionBola6);
					    	
					    	int x7 = getRegionX(3,regionBola7);
					    	int y7 = getRegionY(3,regionBola7);
					    	
					    //CREATE CORRECTES
					    	
							Ball ballCorrecte1 = new Ball();
							ballCorrecte1.setNow(now);
							ballCorrecte1.setPixelsPerSecond(mBallSpeed);
							ballCorrecte1.setAngle(Math.random()*2*Math.PI);
							ballCorrecte1.setX(x1);
							ballCorrecte1.setY(y1); 
							ballCorrecte1.setRadiusPixels(mBallRadius);
							ballCorrecte1.setTipo(tipoCorrecteReal1); 
							ballCorrecte1.setBitmap(getBitmapByTipo(tipoCorrecteReal1));
						
							listBalls.add(ballCorrecte1); 
						 
		                    
					        Ball ballCorrecte2 = new Ball();
					        ballCorrecte2.setNow(now);
					        ballCorrecte2.setPixelsPerSecond(mBallSpeed);
					        ballCorrecte2.setAngle(Math.random()*2*Math.PI);
					        ballCorrecte2.setX(x2);
					        ballCorrecte2.setY(y2); 
					        ballCorrecte2.setRadiusPixels(mBallRadius);
					        // The second correct bubble uses the other sample type picked just
					        // above, not the first correct type.
					        ballCorrecte2.setTipo(tipoCorrecteReal2); 
					        ballCorrecte2.setBitmap(getBitmapByTipo(tipoCorrecteReal2));
						    listBalls.add(ballCorrecte2); 
					    
					    //CREATE RANDOMS
						    
						    for(int i=0; i<qttBalls; i++)
							{	
							    	int tipo = getRandom(1,25);		 
							    	Log.v("GenerateBalls", "returnTipoConverted(tipo)="+returnTipoConverted(tipo));
							    		 	
							    	Ball ball = new Ball();
							    	ball.setNow(now);
							    	ball.setPixelsPerSecond(mBallSpeed);
							    	ball.setAngle(Math.random()*2*Math.PI);	
							    	if(i==0)
							    	{
							 			ball.setX(x3);
							 			ball.setY(y3);
							    	}
									else if(i==1)
									{
										ball.setX(x4);
										ball.setY(y4);
									}
							    	else if(i==2)
							    	{	
							    		ball.setX(x5);
							    		ball.setY(y5);
							    	}
							    	else if(i==3)
							    	{	
							    		ball.setX(x6);
							    		ball.setY(y6);
							    	}
							    	else
							    	{	
							    		ball.setX(x7);
							    		ball.setY(y7);
							    	}
							 						
							    	ball.setRadiusPixels(mBallRadius);
							    	ball.setTipo(returnTipoConverted(tipo)); 
							    	ball.setBitmap(getBitmapByTipo(returnTipoConverted(tipo)));
							    	listBalls.add(ball); 
							    
							 }
						    
				       }
			   
			//</NIVEL 3 
		}
		   
		 //add ball to region
		 BallRegion region = new BallRegion(now, mMinX, mMaxX, mMinY, mMaxY, listBalls);
		 // The region is built from the engine bounds and the ball list just filled. The callback
		 // is copied now, so later setCallBack calls do not reach it.
		 region.setCallBack(mCallBack);
		 // This is the only place a region is added, and reset clears the list first.
		 mRegions.add(region); 
	}
	
	/**
	 * Turns a slot number into a centre x for the given level. Only the span mMaxX-mMinX is used
	 * for levels 2 and 3, so their positions count from 0. An unknown level or slot falls through
	 * to 0.
	 */
	private int getRegionX(int nivel,int region)
	{
		int partition = 0;
		int position = 0;
		
		if(nivel == 1) 
		{
			switch(region)
			{
				case 1:
					// The cast binds before the division, so the span is truncated to int and then
					// halved with integer division. With span 800, slot 1 is 400, slot 2 is
					// mMinX+80 and slot 3 is mMaxX-80.
					partition = (int) (mMaxX-mMinX) / 2;
					return partition;
				case 2:
					partition = (int) mMinX + offsetShowBall;
					return partition;
				case 3:
					partition = (int) mMaxX - offsetShowBall;
					return partition;
			}  
		}
		else if(nivel == 2)
		{  
			// Slots 1 and 2 are the centres of two halves, and slots 3 to 5 the centres of three
			// thirds. With span 800: half 400 gives 200 and 600; third 266 gives 133, 399 and 665.
			partition = (int) (mMaxX-mMinX) / 2;
			position = partition / 2;
			
			int partition2 = (int) (mMaxX-mMinX) / 3;
			int position2 = partition2 / 2;
			
			switch(region)
			{
				case 1:
					return position;
				case 2:
					position += partition;
					return position;
				case 3:
					position = position2;
					return position;
				case 4:
					position = position2 + partition2;
					return position;
				case 5:
					position = position2 + (partition2*2);
					return position;
			}
		 }
		 else if(nivel == 3)
		 { 
			// Same column math as level 2. Slots 6 and 7 reuse the two-column centres, so a bottom
			// row of two lines up with the top row.
			partition = (int) (mMaxX-mMinX) / 2;
			position = partition / 2; 
			
			int partition2 = (int) (mMaxX-mMinX) / 3;
			int position2 = partition2 / 2;
			
			switch(region)
			{
				case 1:
					return position;
				case 2:
					position += partition;
					return position;
				case 3:
					position = position2;
					return position;
				case 4:
					position = position2 + partition2;
					return position;
				case 5:
					position = position2 + (partition2*2);
					return position;
				// With span 800, slot 6 returns 200 and slot 7 returns 600, the same x as slots 1
				// and 2.
				case 6:
					return position;
				case 7:
					position += partition;
					return position;
			}
		 } 
		
		// Reached for a level other than 1 to 3 or a slot outside that level's cases.
		return 0;
		
	}
	
	/**
	 * Gives the row for a slot so it pairs with getRegionX. It uses the same inset and fallback
	 * rules, and an unmatched level or slot returns 0.
	 */
	private int getRegionY(int nivel,int region)
	{
		int partition = 0;
		int position = 0;
		
		if(nivel == 1) 
		{
			switch(region)
			{
				case 1:
					partition = (int) (mMaxY-mMinY) / 2;
					return partition;
				case 2:
					partition = (int) mMinY + offsetShowBall;
					return partition;
				case 3:
					partition = (int) mMaxY - offsetShowBall;
					return partition;
			}  
		}
		else if(nivel == 2)
		{  
			// Two rows at the centres of the two halves. With height 600, slots 1 and 2 get y 150,
			// and slots 3 to 5 get y 450, two bubbles on top and three below.
			partition = (int) (mMaxY-mMinY) / 2;
			position = partition / 2;
			
			switch(region)
			{
				case 1:
				case 2:
					return position;
				case 3:
					position += partition;
					return position;
				case 4:
					position += partition;
					return position;
				case 5:
					position += partition;
					return position;
			}
		 }
		 else if(nivel == 3)
		 {  
			Log.v("Tamano","mMaxY= "+mMaxY);
			Log.v("Tamano","mMinY= "+mMinY); 
			
			// Three rows at the centres of three thirds. With height 600 the third is 200, so
			// slots 1 and 2 get 100, slots 3 to 5 get 300 and slots 6 and 7 get 500, a 2-3-2
			// layout.
			partition = (int) (mMaxY-mMinY) / 3;
			position = partition / 2;
			
			Log.v("Tamano","partition3 tamany= "+partition);
			Log.v("Tamano","position3Middel tamany= "+position);
			
			switch(region)
			{
				case 1:
					return position;
				case 2:
					return position;
				case 3:
					position += partition;
					return position;
				case 4:
					position += partition;
					return position;
				case 5:
					position += partition;
					return position;
				case 6:
					position += (partition*2);
					return position;
				case 7:
					position += (partition*2);
					return position;
			}
		 } 
		
		// Fallback for unmatched level or slot, placing the bubble at the top edge.
		return 0;
		
	}
	 
	/**
	 * Every bubble image is tilted by a fixed 10.5 degrees. Each call loads a fresh bitmap and
	 * creates a rotated copy, so no image is shared between balls.
	 */
	public Bitmap getBitmapByTipo(int tipo)
	{ 
		return RotateBitmap(getBitmapElement(tipo), 10.5f);
	}
	
	//Posible muestra Elements
	private Bitmap getBitmapElement(int element)
	{
		// Type codes map one-to-one to image files in the same expansion-file folder. The codes
		// match what returnTipoConverted produces and the element codes a Muestra may hold.
		Bitmap bm;
		switch(element)
		{
			case 11:
				bm = AppUtils.loadResourceFromObb("burbuja_caballero_armadura.png", "isla4/juego1/");
				break;
			case 12:
				bm = AppUtils.loadResourceFromObb("burbuja_caballero_caballo.png", "isla4/juego1/");
				break;
			case 13:
				bm = AppUtils.loadResourceFromObb("burbuja_caballero_escudo.png", "isla4/juego1/");
				break;
			case 14:
				bm = AppUtils.loadResourceFromObb("burbuja_caballero_espada.png", "isla4/juego1/");
				break;
			case 21:
				bm = AppUtils.loadResourceFromObb("burbuja_genio_alfombra.png", "isla4/juego1/");
				break;
			case 22:
				bm = AppUtils.loadResourceFromObb("burbuja_genio_lampara.png", "isla4/juego1/");
				break;
			case 23:
				bm = AppUtils.loadResourceFromObb("burbuja_genio_turbante.png", "isla4/juego1/");
				break;
			case 24:
				bm = AppUtils.loadResourceFromObb("burbuja_genio_zapatos.png", "isla4/juego1/");
				break;
			case 31:
				bm = AppUtils.loadResourceFromObb("burbuja_mago_baston.png", "isla4/juego1/");
				break;
			case 32:
				bm = AppUtils.loadResourceFromObb("burbuja_mago_pocion.png", "isla4/juego1/");
				break;
			case 33:
				bm = AppUtils.loadResourceFromObb("burbuja_mago_sombrero.png", "isla4/juego1/");
				break;
			case 34:
				bm = AppUtils.loadResourceFromObb("burbuja_mago_tunica.png", "isla4/juego1/");
				break;
			case 41:
				bm = AppUtils.loadResourceFromObb("burbuja_momia_antorcha.png", "isla4/juego1/");
				break;
			case 42:
				bm = AppUtils.loadResourceFromObb("burbuja_momia_piramide.png", "isla4/juego1/");
				break;
			case 43:
				bm = AppUtils.loadResourceFromObb("burbuja_momia_vendaje.png", "isla4/juego1/");
				break;
			case 51:
				bm = AppUtils.loadResourceFromObb("burbuja_piloto_bandera.png", "isla4/juego1/");
				break;
			case 52:
				bm = AppUtils.loadResourceFromObb("burbuja_piloto_circuito.png", "isla4/juego1/");
				break;
			case 53:
				bm = AppUtils.loadResourceFromObb("burbuja_piloto_coche.png", "isla4/juego1/");
				break;
			case 61:
				bm = AppUtils.loadResourceFromObb("burbuja_rey_capa.png", "isla4/juego1/");
				break;
			case 62:
				bm = AppUtils.loadResourceFromObb("burbuja_rey_castillo.png", "isla4/juego1/");
				break;
			case 63:
				bm = AppUtils.loadResourceFromObb("burbuja_rey_corona.png", "isla4/juego1/");
				break;
			case 64:
				bm = AppUtils.loadResourceFromObb("burbuja_rey_trono.png", "isla4/juego1/");
				break;
			case 100:
				bm = AppUtils.loadResourceFromObb("burbuja_trampa_gusano.png", "isla4/juego1/");
				break;
			case 101:
				bm = AppUtils.loadResourceFromObb("burbuja_trampa_melon.png", "isla4/juego1/");
				break;
			case 102:
				bm = AppUtils.loadResourceFromObb("burbuja_trampa_pulpo.png", "isla4/juego1/");
				break;
			// Any code not listed, including -1, gets the same image as code 64.
			default:
				 bm = AppUtils.loadResourceFromObb("burbuja_rey_trono.png", "isla4/juego1/");
				 break;
					 
		} 
		
		return bm;
	}
	
	/**
	 * Maps the dense random range 1 to 25 onto the sparse type codes used by bitmaps and samples.
	 * For example, 5 gives 21 and 23 gives 100. The filler draws always stay in 1 to 25.
	 */
	private int returnTipoConverted(int tipo)
	{
		int tipoReal;
		switch(tipo)
		{
			case 1:
				tipoReal = 11;
				break;
			case 2:
				tipoReal = 12;
				break;
			case 3:
				tipoReal = 13;
				break;
			case 4:
				tipoReal = 14;
				break;
			case 5:
				tipoReal = 21;
				break;
			case 6:
				tipoReal = 22;
				break;
			case 7:
				tipoReal = 23;
				break;
			case 8:
				tipoReal = 24;
				break;
			case 9:
				tipoReal = 31;
				break;
			case 10:
				tipoReal = 32;
				break;
			case 11:
				tipoReal = 33;
				break;
			case 12:
				tipoReal = 34;
				break;
			case 13:
				tipoReal = 41;
				break;
			case 14:
				tipoReal = 42;
				break;
			case 15:
				tipoReal = 43;
				break;
			case 16:
				tipoReal = 51;
				break;
			case 17:
				tipoReal = 52;
				break;
			case 18:
				tipoReal = 53;
				break;
			case 19:
				tipoReal = 61;
				break;
			case 20:
				tipoReal = 62;
				break;
			case 21:
				tipoReal = 63;
				break;
			case 22:
				tipoReal = 64;
				break;
			case 23:
				tipoReal = 100;
				break;
			case 24:
				tipoReal = 101;
				break;
			case 25:
				tipoReal = 102;
				break;
			// Only reached for inputs outside 1 to 25, which the generators never pass.
			default: 
				tipoReal = -1;
				break;
		}
		
		return tipoReal;
	}
	 /**
	  * Rotates about the origin with a Matrix. createBitmap fits the result into a new bitmap
	  * whose bounds enclose the rotated image, with filtering on to smooth edges.
	  */
	 public static Bitmap RotateBitmap(Bitmap source, float angle)
	 {
	      Matrix matrix = new Matrix();
	      matrix.postRotate(angle);
	      // Uses the full source rectangle, so the whole image is rotated. The source must not be
	      // null.
	      return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	      
	 } 
	
	/**
	 * Returns the live region list, which holds exactly one region after any reset.
	 */
	public List<BallRegion> getRegions()
	{
		return mRegions;
	}

	/**
	 * Inclusive at both ends: nextInt(max-min+1) gives 0 to max-min, then min shifts it. For (1,3)
	 * that is nextInt(3), giving 0 to 2 and thus 1 to 3. A new Random is built on every call.
	 */
	public int getRandom(int min, int max)
	{
		// Para una distribución aleatoria uniforme
		Random rand = new Random();
		// We generate random numbers
		
		return rand.nextInt((max - min) + 1) + min;
	}

	/**
	 * Sums the area reported by every region and returns the share of the play area not covered by
	 * them. With area 480000 and region total 120000, the result is 1 - 0.25 = 0.75.
	 */
	public float getPercentageFilled()
	{
		float filled = 0;
		for (int n = 0; n < mRegions.size(); n++)
		{
			BallRegion region = mRegions.get(n);
			float regionArea = region.getArea();
			filled += regionArea;
		}

		float area = getArea();
		// Float division, so a zero-sized play area yields Infinity or NaN rather than an
		// exception.
		return (1.0f - (filled / area));
	}

	/**
	 * Width times height of the play bounds from the constructor.
	 */
	public float getArea()
	{
		return (mMaxX - mMinX) * (mMaxY - mMinY);
	} 
	
	/**
	 * Implemented by the caller and handed on to BallRegion, which owns the moment a collision is
	 * reported.
	 */
	public interface BallEventCallBack
	{
		public void onBallHitsBall(Ball fixedBall, Ball movingBall);
	}  
	
	/**
	 * Does nothing unless touch is enabled. setOnClickBall must have been called before, because
	 * the listener is invoked without a null check.
	 */
	public void checkBallPressed(int x, int y)
	{ 
		if(touchActived)
		{
		          
			// The for-each iterates a snapshot of the copy-on-write list, so the removal below
			// does not disturb the loop. Every bubble under the point is removed and reported, not
			// just the first.
			for(Ball ball : listBalls)
	        {  
					Region r = new Region();
				    // Bounds are truncated to int, so a tap on the fractional edge of a bubble can
				    // fall outside its rectangle.
				    Rect rect = new Rect((int)ball.getLeft(), (int)ball.getTop(), (int)ball.getRight(), (int)ball.getBottom());
				    r.set(rect);
				    
				    Log.v("CheckBall", "x="+x); 
				    Log.v("CheckBall", "y="+y); 
				    Log.v("CheckBall", "ball x="+ball.getX());
				    Log.v("CheckBall", "ball y="+ball.getY());
				    Log.v("CheckBall", "dest.getLeft="+rect.left);
				    Log.v("CheckBall", "dest.getTop="+rect.top);
				    Log.v("CheckBall", "dest.getRight="+rect.right);
				    Log.v("CheckBall", "dest.getBottom="+rect.bottom);
				    
				    // The test uses the bounding rectangle, not the circle, so taps near the
				    // corners of that box still count as hits.
				    if(r.contains(x, y) == true)
				    { 
				    	Log.v("CheckBall", "region Contains xy");
				    	// The bubble is removed before the listener runs, so the listener already
				    	// sees the list without it.
				    	listBalls.remove(ball);
				    	mClickBallListener.onClickBallListener(ball.getTipo(),(int)ball.getX(),(int)ball.getY());
				    }
	        }
       }
	} 
}

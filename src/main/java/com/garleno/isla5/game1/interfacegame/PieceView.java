package com.garleno.isla5.game1.interfacegame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.garleno.isla5.game1.tileViews.Tile;
import com.garleno.pack.AppUtils;

public class PieceView implements Tile {

  /**
   * Text default color
   */
  private static final int DEFAULT_COLOR = 0xFF000000;
  /**
   * Text default size
   */
  private static final int DEFAULT_TEXT_SIZE = 40;
  /**
   * Stroke default width
   */
  private static final int DEFAULT_WIDTH = 5;
  /**
   * Rectangle that locates the bounds of the piece text
   */
  private static final Rect textBounds = new Rect();

  /**
   * The Paint class used to draw the pieces
   */
  private static Paint paint = new Paint();

    static{
        // This Paint is static and shared by every PieceView. Changing it affects all pieces.
        paint.setStrokeWidth(DEFAULT_WIDTH);
        paint.setTextSize(DEFAULT_TEXT_SIZE);
    }

  
  /**
   * The PieceType of the PieceView
   */
  private char type;

  /**
   * The pieceview selection status
   */
  private boolean selected;

  Bitmap bm,bmScaled;

    /**
     * Create a new Piece to be draw in a grid tile
     *
     * @param type the piece to be draw
     */
    public PieceView(char type) {
        Log.v("DrawPiece", "PieceView type= " + type);
        this.type = type;
        // Every construction, including each valueOf call, loads the bitmap again.
        bm = getBitmapByType();
        // Shrinks each side by 20 px, so 120x120 becomes 100x100. A bitmap 20 px or smaller on
        // either side makes createScaledBitmap throw.
        bmScaled = Bitmap.createScaledBitmap(bm, bm.getWidth() - 20, bm.getHeight() - 20, true);
    }



    /**
   * Draws the piece
   *
   * @param canvas where the piece is drawn
   * @param side is the pixels side of the piece
   */
  @Override
  public void draw(Canvas canvas, int side) {
    // Both branches currently draw the same bitmap, so selection does not change how the piece
    // looks.
    if(selected)
      drawSelected(canvas, side);
    else drawPiece(canvas, side);
  }

  /**
   * Draws a piece
   *
   * @param canvas where the piece is draw
   * @param side is the pixels size of the piece
   */
  private void drawPiece(Canvas canvas, int side) {
      Log.v("SelectedDraw", "drawPiece int side= " + side);
      PieceViewProperties.getShape(type).draw(canvas, side, paint,bm);
  }

  /**
   * Piece text drawing; currently draws nothing
   *
   * @param canvas where the piece text would be drawn
   * @param side is the half pixels size of the piece
   */
  private void drawText(Canvas canvas, int side) {
  }

  /**
   * Draw the piece with the selected settings
   *
   * @param canvas where the piece is drawn
   * @param side is the pixels size of the piece
   */
  private void drawSelected(Canvas canvas, int side) {
      Log.v("SelectedDraw", "DrawSelected int side= " + side);
      if(selected) {
      PieceViewProperties.getShape(type).draw(canvas, side, paint,bm);
    }
  }

  /**
   * The piece type
   *
   * @return this piece type
   */
  public char getType() {
    return type;
  }

  /**
   * Returns a new piece of type
   *
   * @param type the piece type
   * @return a new Piece of type
   */
  public static PieceView valueOf(char type) {
        // Always returns a new instance. Nothing is cached.
        return new PieceView(type);
    }

  /**
   * Does not change the selection; use toggleSelect instead
   *
   * @param select ignored
   * @return always false
   */
  @Override
  public boolean setSelect(boolean select) {
    return false;
  }

  /**
   * Toggle the piece selection status
   */
  public void toggleSelect() {
    selected = !selected;
  }

  /**
   * Returns the string value of the piece
   *
   * @return the string value of the piece
   */
  @Override
  public String toString() {
    return String.valueOf(type);
  }

    public Bitmap getBitmapByType(){
        Bitmap bmiRet;
        // 'A' to 'F' map to ball_1 to ball_6. Any other type falls back to ball_1, like 'A'. This
        // matches the default in Grid.getPiezaRandomChar.
        switch(type){
            case 'A':
                bmiRet = AppUtils.loadResourceFromObb("ball_1.png", "isla5/juego1/");
                break;
            case 'B':
                bmiRet = AppUtils.loadResourceFromObb("ball_2.png", "isla5/juego1/");
                break;
            case 'C':
                bmiRet = AppUtils.loadResourceFromObb("ball_3.png", "isla5/juego1/");
                break;
            case 'D':
                bmiRet = AppUtils.loadResourceFromObb("ball_4.png", "isla5/juego1/");

                break;
            case 'E':
                bmiRet = AppUtils.loadResourceFromObb("ball_5.png", "isla5/juego1/");

                break;
            case 'F':
                bmiRet = AppUtils.loadResourceFromObb("ball_6.png", "isla5/juego1/");

                break;

            default:
                bmiRet = AppUtils.loadResourceFromObb("ball_1.png", "isla5/juego1/");
                break;
        }

        return bmiRet;

    }
}

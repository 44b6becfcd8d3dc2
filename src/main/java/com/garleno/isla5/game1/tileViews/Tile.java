package com.garleno.isla5.game1.tileViews;

import android.graphics.Canvas;

/**
 * side is the tile edge in pixels. PieceView ignores setSelect.
 */
public interface Tile {

  /**
   * Method to draw a tile
   */
  public abstract void draw(Canvas canvas, int side);

  /**
   * Sets the selection state of a tile
   */
  public abstract boolean setSelect(boolean select);
}

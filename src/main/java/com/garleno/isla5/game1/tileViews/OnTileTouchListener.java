package com.garleno.isla5.game1.tileViews;

/**
 * All coordinates are tile indices, column first and then line, matching Grid's c and l.
 */
public interface OnTileTouchListener {

  /**
   * Called when presses a tile in a table
   *
   * @param c is the column of the tile
   * @param l is the line of the tile
   */
  public abstract void onDown(int c, int l);

  /**
   * Called when a drag occurs between two tiles
   *
   * @param c_from is the tile from column where the drag is draw
   * @param l_from is the tile from line where the drag is draw
   * @param c_to is the tile to column
   * @param l_to is the tile to line
   */
  public abstract boolean onDrag(int c_from, int l_from, int c_to, int l_to);

  /**
   * Called when a drag ends at a tile
   *
   * @param c is the column of the tile
   * @param l is the line of the tile
   */
  public abstract void onDragEnd(int c, int l);

  /**
   * Called when a drag is cancelled
   */
  public abstract void onDragCancel();

  /**
   * Called when a tile is clicked
   * @param c is the column of the tile
   * @param l is the line of the tile
   */
  public abstract boolean onClick(int c, int l);
}

/*
 * Turns a view into a board of square tiles that sits under a free row one tile high. computeSide
 * works out the tile side and the board origin (x0, y0) from the view size. Both onDraw and
 * onTouchEvent use these values, so they are recomputed whenever the view size or the board size
 * changes. onDraw paints the background, the grid, the still tiles, the Animator's frame and the
 * point path, in that order, and asks for another frame while the Animator reports motion.
 */
package com.garleno.isla5.game1.tileViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garleno.dinoadventuresmexico.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A board of cols x lines square tiles. The panel keeps one free row of tiles above the board
 * (where new tiles enter), so the tile side is the most that fits width / cols and
 * height / (lines + 1). It turns touches into tile events for its OnTileTouchListener and draws,
 * over the tiles, the path through the points added in panel pixels.
 * XML attributes: widthTiles, heightTiles (the board size until setSize), gridLine and
 * backgroundTiles (colours; transparent when not given).
 */
public class TilePanel extends View {

	private int cols, lines;
	/**
	 * Indexed [column][line]; an empty (null) cell draws nothing and can neither start nor receive
	 * a touch.
	 */
	private Tile[][] tiles;
	private int side, x0, y0;

	private final int gridLineColor;
	private final int backgroundColor;
	private final Paint paint = new Paint();
	private final Paint pathPaint = new Paint();
	private final List<Point> points = new ArrayList<Point>();

	private final Animator animator = new Animator(this);
	private OnTileTouchListener listener;

	// the touch in progress
	private boolean touching = false;
	private boolean dragged = false;
	private int lastC, lastL;

	public TilePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TilePanel);
		int w = a.getInt(R.styleable.TilePanel_widthTiles, 1);
		int h = a.getInt(R.styleable.TilePanel_heightTiles, 1);
		gridLineColor = a.getColor(R.styleable.TilePanel_gridLine, Color.TRANSPARENT);
		backgroundColor = a.getColor(R.styleable.TilePanel_backgroundTiles, Color.TRANSPARENT);
		a.recycle();
		setSize(w, h);

		pathPaint.setAntiAlias(true);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/**
	 * The new array drops every tile set before. Before layout the width is 0, so side is 1 until
	 * onSizeChanged recomputes it.
	 */
	public void setSize(int cols, int lines) {
		this.cols = Math.max(1, cols);
		this.lines = Math.max(1, lines);
		tiles = new Tile[this.cols][this.lines];
		computeSide(getWidth(), getHeight());
		invalidate();
	}

	public int getHeightInTiles() {
		return lines;
	}

	public void setListener(OnTileTouchListener listener) {
		this.listener = listener;
	}

	public Animator getAnimator() {
		return animator;
	}

	public void setTile(int c, int l, Tile t) {
		tiles[c][l] = t;
		invalidate();
	}

	public Tile getTile(int c, int l) {
		return tiles[c][l];
	}

	/**
	 * Redraws the whole panel; c and l are not used.
	 */
	public void invalidate(int c, int l) {
		invalidate();
	}

	public void setPathColor(int argb) {
		pathPaint.setColor(argb);
	}

	/**
	 * With add true the point is the path's next vertex; with add false that vertex (the last
	 * one equal to it) is taken away again.
	 */
	public void addPoint(Point p, boolean add) {
		if (add) {
			points.add(new Point(p));
		} else {
			// Points compare by x and y, so the last entry with those coordinates is removed; a
			// point not in the list leaves the path as it was.
			int i = points.lastIndexOf(p);
			if (i >= 0)
				points.remove(i);
		}
		invalidate();
	}

	public void deleteAllPreviousPoints() {
		points.clear();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		computeSide(w, h);
	}

	private void computeSide(int w, int h) {
		int width = w - getPaddingLeft() - getPaddingRight();
		int height = h - getPaddingTop() - getPaddingBottom();
		// E.g. content of 480 x 600 with 6 x 9 tiles gives min(80, 600 / 10 = 60) = 60, a 360 x
		// 540 board under a 60-pixel row; a fit of 0 or less is raised to 1, which keeps side
		// positive for the divisions in onTouchEvent.
		side = Math.max(1, Math.min(width / cols, height / (lines + 1)));
		x0 = getPaddingLeft();
		y0 = getPaddingTop() + side;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (backgroundColor != Color.TRANSPARENT) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backgroundColor);
			// Only the board is filled; the free row keeps the view's own background.
			canvas.drawRect(x0, y0, x0 + cols * side, y0 + lines * side, paint);
		}
		if (gridLineColor != Color.TRANSPARENT) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(gridLineColor);
			for (int c = 0; c <= cols; c++)
				canvas.drawLine(x0 + c * side, y0, x0 + c * side, y0 + lines * side, paint);
			for (int l = 0; l <= lines; l++)
				canvas.drawLine(x0, y0 + l * side, x0 + cols * side, y0 + l * side, paint);
		}
		for (int c = 0; c < cols; c++) {
			for (int l = 0; l < lines; l++) {
				Tile t = tiles[c][l];
				// Tiles the Animator reports as moving are left out of this pass, so they are not
				// also painted at their cells.
				if (t != null && !animator.isMoving(t)) {
					canvas.save();
					canvas.translate(x0 + c * side, y0 + l * side);
					t.draw(canvas, side);
					canvas.restore();
				}
			}
		}
		boolean moving = animator.draw(canvas, side, x0, y0);

		if (points.size() > 1) {
			// E.g. side 60 gives a 7-pixel stroke; any side under 40 gives the minimum of 4.
			pathPaint.setStrokeWidth(Math.max(4, side / 8));
			Path path = new Path();
			path.moveTo(points.get(0).x, points.get(0).y);
			for (int i = 1; i < points.size(); i++)
				path.lineTo(points.get(i).x, points.get(i).y);
			canvas.drawPath(path, pathPaint);
		}
		if (moving)
			invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || listener == null)
			return false;
		int c = (int) Math.floor((event.getX() - x0) / side);
		int l = (int) Math.floor((event.getY() - y0) / side);
		boolean inside = c >= 0 && c < cols && l >= 0 && l < lines && tiles[c][l] != null;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!inside)
				return false;
			touching = true;
			dragged = false;
			lastC = c;
			lastL = l;
			listener.onDown(c, l);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only entering another non-empty cell counts as a drag, reported from the last
			// reported cell, so one call can jump several cells or go diagonally.
			if (touching && inside && (c != lastC || l != lastL)) {
				int fromC = lastC, fromL = lastL;
				lastC = c;
				lastL = l;
				dragged = true;
				listener.onDrag(fromC, fromL, c, l);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (touching) {
				touching = false;
				// A gesture that never changed cell is a click; onDragEnd follows either way, with
				// the last cell reached.
				if (!dragged)
					listener.onClick(lastC, lastL);
				listener.onDragEnd(lastC, lastL);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (touching) {
				touching = false;
				listener.onDragCancel();
			}
			return true;
		}
		return touching;
	}
}

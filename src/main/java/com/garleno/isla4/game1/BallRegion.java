/*
 * Each update moves every ball to the shared clock and pushes back any ball past a wall. It then
 * tests each pair once for contact. Balls store direction as an angle and speed as a magnitude, so
 * both bounce methods split the motion into x and y parts, change them, and rebuild angle and
 * speed with atan2 and sqrt. After a pause, setNow must be called before update.
 */
package com.garleno.isla4.game1;

import java.util.List;

/**
 * The rectangle the balls bounce in. Each update moves every ball, turns it back from the walls
 * and bounces touching balls off each other, reporting each hit to the callback. The list is the
 * engine's own, so balls the engine removes stop here too.
 */
public class BallRegion
{
	private long mNow;
	private final float mLeft, mRight, mTop, mBottom;
	private final List<Ball> mBalls;
	private BallEngine.BallEventCallBack mCallBack;

	public BallRegion(long now, float left, float right, float top, float bottom, List<Ball> balls)
	{
		mNow = now;
		mLeft = left;
		mRight = right;
		mTop = top;
		mBottom = bottom;
		mBalls = balls;
	}

	public void setCallBack(BallEngine.BallEventCallBack callBack)
	{
		mCallBack = callBack;
	}

	/**
	 * Restarts the clock of the region and its balls, so the time spent paused is not moved.
	 */
	public void setNow(long now)
	{
		mNow = now;
		for (Ball ball : mBalls)
		{
			ball.setNow(now);
		}
	}

	public List<Ball> getBalls()
	{
		return mBalls;
	}

	public float getArea()
	{
		return (mRight - mLeft) * (mBottom - mTop);
	}

	public void update(long now)
	{
		// A time at or before the region's stamp does nothing. Otherwise the stamp moves first,
		// then every ball gets the same time.
		if (now <= mNow)
			return;
		mNow = now;

		for (Ball ball : mBalls)
		{
			ball.update(now);
			bounceWalls(ball);
		}

		// choques entre bolas
		for (int i = 0; i < mBalls.size(); i++)
		{
			// j starts past i, so each pair is tested once and no ball against itself: 4 balls
			// make 6 tests.
			for (int j = i + 1; j < mBalls.size(); j++)
			{
				Ball fixedBall = mBalls.get(i);
				Ball movingBall = mBalls.get(j);
				if (bounceBalls(fixedBall, movingBall) && mCallBack != null)
				{
					mCallBack.onBallHitsBall(fixedBall, movingBall);
				}
			}
		}
	}

	private void bounceWalls(Ball ball)
	{
		double vx = Math.cos(ball.getAngle());
		double vy = Math.sin(ball.getAngle());
		float r = ball.getRadiusPixels();
		boolean changed = false;

		// A ball is only turned while it still heads into the wall. A ball already leaving but
		// still overlapping is not flipped back in, so it cannot stick to the wall.
		if (ball.getX() - r < mLeft && vx < 0)
		{
			// The centre is put one radius inside the wall. With the left wall at 0 and radius 20,
			// x=15 becomes 20.
			ball.setX(mLeft + r);
			vx = -vx;
			changed = true;
		}
		else if (ball.getX() + r > mRight && vx > 0)
		{
			ball.setX(mRight - r);
			vx = -vx;
			changed = true;
		}
		if (ball.getY() - r < mTop && vy < 0)
		{
			ball.setY(mTop + r);
			vy = -vy;
			changed = true;
		}
		else if (ball.getY() + r > mBottom && vy > 0)
		{
			ball.setY(mBottom - r);
			vy = -vy;
			changed = true;
		}
		if (changed)
		{
			// Only the unit direction was flipped, so the speed is kept. Angle 0 against the right
			// wall gives vx -1, and atan2(0,-1) = π.
			ball.setAngle(Math.atan2(vy, vx));
		}
	}

	/**
	 * Two touching balls that come closer swap the parts of their speeds along the line between
	 * their centres, as equal balls do. Returns true when they hit.
	 */
	private boolean bounceBalls(Ball a, Ball b)
	{
		float dx = b.getX() - a.getX();
		float dy = b.getY() - a.getY();
		float minDist = a.getRadiusPixels() + b.getRadiusPixels();
		float dist2 = dx * dx + dy * dy;
		// Squared distances avoid a sqrt for pairs that do not touch. Equal centres give no line
		// to push along, and that line would mean dividing by zero.
		if (dist2 >= minDist * minDist || dist2 == 0)
			return false;

		double dist = Math.sqrt(dist2);
		double nx = dx / dist;
		double ny = dy / dist;
		double avx = Math.cos(a.getAngle()) * a.getPixelsPerSecond();
		double avy = Math.sin(a.getAngle()) * a.getPixelsPerSecond();
		double bvx = Math.cos(b.getAngle()) * b.getPixelsPerSecond();
		double bvy = Math.sin(b.getAngle()) * b.getPixelsPerSecond();

		// an and bn are the speeds of a and b along the unit line from a to b. an - bn is how fast
		// they close.
		double an = avx * nx + avy * ny;
		double bn = bvx * nx + bvy * ny;
		if (an - bn <= 0)
			return false; // ya se separan

		// Only the parts along the line are swapped; the parts across it stay. For example, a at
		// 100 px/s toward b and b at rest become a at rest and b at 100 px/s.
		avx += (bn - an) * nx;
		avy += (bn - an) * ny;
		bvx += (an - bn) * nx;
		bvy += (an - bn) * ny;

		// A velocity of zero gives atan2(0,0) = 0, so a stopped ball gets angle 0 and speed 0.
		a.setAngle(Math.atan2(avy, avx));
		a.setPixelsPerSecond((float) Math.sqrt(avx * avx + avy * avy));
		b.setAngle(Math.atan2(bvy, bvx));
		b.setPixelsPerSecond((float) Math.sqrt(bvx * bvx + bvy * bvy));
		return true;
	}
}

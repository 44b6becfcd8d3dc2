/*
 * Draws a burst of particles from copies of one bitmap, in a full-size view added to the ViewGroup
 * found by parentViewId. oneShot adds numParticles at the emitter's centre at once, capped by
 * maxParticles. emit instead tops the count up on each frame to particlesPerSecond times the
 * elapsed seconds until emitEnd. The frame runnable reposts itself every 16 ms and drops particles
 * older than timeToLive. It removes the view once none remain and emission has ended. onDraw works
 * out each particle's place, spin and fade from its start time alone.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the Leonids particle library (not part of the project): a small particle burst.
 * The particles are copies of the bitmap, drawn in a view added to the ViewGroup with the given
 * id; each flies from the emitter in a random direction at a speed, scale and spin taken from the
 * ranges, fades out at the end of its life, and the view is removed when the last one dies.
 */
public class ParticleSystem {

	static final int FRAME_MS = 16;

	Activity activity;
	int maxParticles;
	Bitmap bitmap;
	long timeToLive;
	int parentViewId;

	float minScale = 1f, maxScale = 1f;
	float minSpeed = 0f, maxSpeed = 0f; // px per ms
	float minRotationSpeed = 0f, maxRotationSpeed = 0f; // degrees per second
	long fadeOutMs = 0;
	Interpolator fadeOutInterpolator = new LinearInterpolator();

	List<Particula> particules = new ArrayList<Particula>();
	Random random = new Random();
	ParticleView particleView;
	ViewGroup parent;

	int emitX, emitY;
	int particlesPerSecond;
	long emitStart, emitEnd;
	int emitted;

	public ParticleSystem(Activity a, int maxParticles, Bitmap bitmap, long timeToLive, int parentViewId) {
		this.activity = a;
		this.maxParticles = maxParticles;
		this.bitmap = bitmap;
		this.timeToLive = timeToLive;
		this.parentViewId = parentViewId;
	}

	public ParticleSystem setScaleRange(float minScale, float maxScale) {
		this.minScale = minScale;
		this.maxScale = maxScale;
		return this;
	}

	public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		return this;
	}

	public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
		this.minRotationSpeed = minRotationSpeed;
		this.maxRotationSpeed = maxRotationSpeed;
		return this;
	}

	public ParticleSystem setFadeOut(long milisegundos, Interpolator interpolator) {
		this.fadeOutMs = milisegundos;
		this.fadeOutInterpolator = interpolator;
		return this;
	}

	/** Emits numParticles at once from the centre of the emitter view. */
	public void oneShot(View emitter, int numParticles) {
		if (!attach()) {
			return;
		}
		int[] posEmitter = new int[2];
		int[] posParent = new int[2];
		emitter.getLocationInWindow(posEmitter);
		parent.getLocationInWindow(posParent);
		int x = posEmitter[0] - posParent[0] + emitter.getWidth() / 2;
		int y = posEmitter[1] - posParent[1] + emitter.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < numParticles && particules.size() < maxParticles; i++) {
			particules.add(new Particula(x, y, now));
		}
		emitEnd = now;
		particleView.postDelayed(frame, FRAME_MS);
	}

	/** Emits particlesPerSecond from (x, y) of the parent view during emittingTime ms. */
	public void emit(int x, int y, int particlesPerSecond, int emittingTime) {
		if (!attach()) {
			return;
		}
		this.emitX = x;
		this.emitY = y;
		this.particlesPerSecond = particlesPerSecond;
		this.emitStart = SystemClock.uptimeMillis();
		this.emitEnd = emitStart + emittingTime;
		this.emitted = 0;
		particleView.postDelayed(frame, FRAME_MS);
	}

	/** Stops emitting and removes the particles at once. */
	public void cancel() {
		emitEnd = 0;
		particules.clear();
		detach();
	}

	boolean attach() {
		if (particleView != null) {
			return true;
		}
		View v = activity.findViewById(parentViewId);
		if (!(v instanceof ViewGroup) || bitmap == null) {
			return false;
		}
		parent = (ViewGroup) v;
		particleView = new ParticleView(activity);
		parent.addView(particleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return true;
	}

	void detach() {
		if (particleView != null) {
			particleView.removeCallbacks(frame);
			parent.removeView(particleView);
			particleView = null;
		}
	}

	Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (particleView == null) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (now < emitEnd) {
				int due = (int) ((now - emitStart) * particlesPerSecond / 1000);
				while (emitted < due && particules.size() < maxParticles) {
					particules.add(new Particula(emitX, emitY, now));
					emitted++;
				}
			}
			for (int i = particules.size() - 1; i >= 0; i--) {
				if (now - particules.get(i).inicio >= timeToLive) {
					particules.remove(i);
				}
			}
			if (particules.isEmpty() && now >= emitEnd) {
				detach();
				return;
			}
			particleView.invalidate();
			particleView.postDelayed(this, FRAME_MS);
		}
	};

	float rang(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	class Particula {
		float x, y, vx, vy, scale, rotationSpeed;
		long inicio;

		Particula(int x, int y, long inicio) {
			this.x = x;
			this.y = y;
			this.inicio = inicio;
			double angle = random.nextDouble() * 2 * Math.PI;
			float speed = rang(minSpeed, maxSpeed);
			vx = (float) (speed * Math.cos(angle));
			vy = (float) (speed * Math.sin(angle));
			scale = rang(minScale, maxScale);
			rotationSpeed = rang(minRotationSpeed, maxRotationSpeed);
		}
	}

	class ParticleView extends View {

		Matrix matrix = new Matrix();
		Paint paint = new Paint();

		ParticleView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			long now = SystemClock.uptimeMillis();
			for (Particula part : particules) {
				long t = now - part.inicio;
				int alpha = 255;
				long restant = timeToLive - t;
				if (fadeOutMs > 0 && restant < fadeOutMs) {
					alpha = (int) (255 * (1 - fadeOutInterpolator.getInterpolation(1f - (float) restant / fadeOutMs)));
				}
				matrix.reset();
				matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
				matrix.postScale(part.scale, part.scale);
				matrix.postRotate(part.rotationSpeed * t / 1000f);
				matrix.postTranslate(part.x + part.vx * t, part.y + part.vy * t);
				paint.setAlpha(Math.max(0, Math.min(255, alpha)));
				canvas.drawBitmap(bitmap, matrix, paint);
			}
		}
	}
}

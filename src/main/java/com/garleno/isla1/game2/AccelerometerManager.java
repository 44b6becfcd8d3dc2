/*
 * All state is static and shared by every caller. isSupported must run first, because it stores
 * the SensorManager and the accelerometer that startListening registers against; startListening
 * does nothing while no sensor is stored. The shared SensorEventListener passes each sample to the
 * listener, then compares it with the previous sample to detect a shake. stopListening clears
 * running, so samples that arrive late are dropped.
 */
package com.garleno.isla1.game2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Feeds an AccelerometerListener from the device's accelerometer: every sample goes to
 * onAccelerationChanged, and a shake (a fast change of acceleration) goes to onShake.
 * isSupported keeps the context that startListening uses.
 */
public class AccelerometerManager {

	private static SensorManager sensorManager;
	private static Sensor sensor;
	private static AccelerometerListener listener;
	private static boolean running = false;

	// change of acceleration (m/s2) between two samples that counts as a shake, and the least
	// time (ms) between two shakes
	private static final float THRESHOLD = 15.0f;
	private static final long INTERVAL = 200;

	private static boolean hasLast = false;
	private static float lastX, lastY, lastZ;
	private static long lastShake = 0;

	public static boolean isSupported(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		sensor = (sensorManager == null) ? null : sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		return sensor != null;
	}

	public static boolean isListening() {
		return running;
	}

	public static void startListening(AccelerometerListener accelerometerListener) {
		if (sensor == null)
			return;
		listener = accelerometerListener;
		// Forgets the previous sample, so the first reading after a restart is not compared with a
		// stale one.
		hasLast = false;
		// running records whether the registration succeeded.
		running = sensorManager.registerListener(sensorEventListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public static void stopListening() {
		running = false;
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}

	private static SensorEventListener sensorEventListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			if (!running)
				return;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			listener.onAccelerationChanged(x, y, z);

			long now = System.currentTimeMillis();
			if (hasLast) {
				// Shake strength is the summed absolute change on each axis. From (0, 9.8, 0) to
				// (10, 2, 3) it is 10 + 7.8 + 3 = 20.8, which is above THRESHOLD, so onShake fires
				// if 200 ms have passed since the last shake.
				float force = Math.abs(x - lastX) + Math.abs(y - lastY)
						+ Math.abs(z - lastZ);
				if (force > THRESHOLD && now - lastShake >= INTERVAL) {
					lastShake = now;
					listener.onShake(force);
				}
			}
			hasLast = true;
			lastX = x;
			lastY = y;
			lastZ = z;
		}
	};
}

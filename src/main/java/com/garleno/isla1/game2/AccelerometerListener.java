/*
 * Receives three-axis acceleration readings and shake events carrying a force value.
 */
package com.garleno.isla1.game2;

public interface AccelerometerListener {

	public void onAccelerationChanged(float x, float y, float z);

	public void onShake(float force);

}

package com.dradenor.hyx.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the compass heading of the device from the orientation sensor, for the map pages
 * (MapUtil.getSensorHelper). No map marker is handed to it, so it only keeps the latest heading.
 */
public class SensorEventHelper implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor mSensor;
	// degrees clockwise from north
	private float mAngle = 0;

	public SensorEventHelper(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	public void registerSensorListener() {
		// devices without the sensor keep heading 0
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void unRegisterSensorListener() {
		if (mSensor != null) {
			mSensorManager.unregisterListener(this, mSensor);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		mAngle = event.values[0];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

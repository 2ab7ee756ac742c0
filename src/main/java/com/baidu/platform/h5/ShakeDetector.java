/*
 * Detects a shake from accelerometer readings and reports it to a ShakeListener. The constructor
 * registers the detector at game rate, but only when the sensor service and an accelerometer
 * exist. onSensorChanged compares each accepted reading with the previous one, counts strong jumps
 * and fires onShake on every seventh. stop unregisters the detector.
 */
package com.baidu.platform.h5;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector implements SensorEventListener {
  private ShakeListener listener;
  private Context context;
  private SensorManager sensorManager; // 感应管理器
  private Sensor accelerometer; // 加速度传感器
  private float lastX;
  private float lastY;
  private float lastZ;
  private long lastEventTime;
  private int threshold = 3000;
  private int interval = 50;
  private int shakeCount;

  public ShakeDetector(Context app, ShakeListener listener) {
    context = app;
    this.listener = listener;
    sensorManager = (SensorManager) context.getSystemService(
        Context.SENSOR_SERVICE);
    if (sensorManager != null) {
      accelerometer = sensorManager.getDefaultSensor(
          Sensor.TYPE_ACCELEROMETER);
      if (accelerometer != null) {
        sensorManager.registerListener(this, accelerometer,
            SensorManager.SENSOR_DELAY_GAME);
      }
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    long currentTime = System.currentTimeMillis();
    // Readings that arrive less than 50 ms after the last accepted one are dropped, so each delta
    // spans at least that long.
    if (currentTime - lastEventTime < interval) {
      return;
    }
    lastEventTime = currentTime;
    float x = event.values[SensorManager.DATA_X];
    float y = event.values[SensorManager.DATA_Y];
    float z = event.values[SensorManager.DATA_Z];

    float deltaX = x - lastX;
    float deltaY = y - lastY;
    float deltaZ = z - lastZ;
    lastX = x;
    lastY = y;
    lastZ = z;

    // The change is scaled by 10000/50 = 200, so a combined jump of 15 across the three axes gives
    // 3000 and meets the threshold.
    double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
        * deltaZ)
        / interval * 10000;
    if (speed >= threshold) {
      // The count never decays, so the seven strong readings need not be consecutive.
      shakeCount++;
      if (shakeCount == 7) {
        if (listener != null) {
          listener.onShake();
        }
        shakeCount = 0;
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /** Stops listening to the accelerometer; the screen that made the detector calls it when it closes. */
  public void stop() {
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
    }
  }
}

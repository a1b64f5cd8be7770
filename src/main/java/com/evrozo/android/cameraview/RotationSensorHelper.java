/*
 * Turns rotation sensor events into pitch and roll for a single OrientationListener. start
 * registers this object with the SensorManager, onAccuracyChanged tracks the reported accuracy,
 * and onSensorChanged forwards only events from the chosen sensor while a listener is set and
 * accuracy is nonzero. dispatchOrientation builds a rotation matrix, remaps it for the current
 * display rotation and reports two of the orientation angles; stop unregisters and drops the
 * listener.
 */
package com.evrozo.android.cameraview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.Nullable;
import android.view.WindowManager;

public class RotationSensorHelper implements SensorEventListener {
    @Nullable
    private Sensor rotationSensor;
    private final SensorManager sensorManager;
    private int accuracy;
    private WindowManager windowManager;
    private RotationSensorHelper.OrientationListener callback;
    private int sensorDelay = 50;

    public RotationSensorHelper(Context context,int sensorDelay) {
        this.sensorManager = ((SensorManager)context.getSystemService(Context.SENSOR_SERVICE));
        this.windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        if(sensorManager != null) {
            // Type 11 is the sensor that start's log message calls the rotation vector sensor; the
            // field stays null when there is no manager or no such sensor.
            this.rotationSensor = this.sensorManager.getDefaultSensor(11);
        }
        this.sensorDelay = sensorDelay;
    }

    public void start(RotationSensorHelper.OrientationListener callback) {
        // Calling start again with the same listener does nothing; a different one replaces it and
        // registers again. The listener is kept even when no sensor exists, so it is then never
        // called.
        if(this.callback == callback) {
            return;
        }
        this.callback = callback;
        if(this.rotationSensor == null) {
            CameraLogger.log("Rotation vector sensor not available; will not provide orientation data.");
            return;
        }
        this.sensorManager.registerListener(this, this.rotationSensor, this.sensorDelay);
    }

    public void stop() {
        this.sensorManager.unregisterListener(this);
        this.callback = null;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if(this.accuracy != accuracy) {
            this.accuracy = accuracy;
        }

    }

    public void onSensorChanged(SensorEvent event) {
        if(this.callback != null) {
            // accuracy starts at 0, so nothing is dispatched until onAccuracyChanged has reported
            // a nonzero value.
            if(this.accuracy != 0) {
                if(event.sensor == this.rotationSensor) {
                    this.dispatchOrientation(event.values);
                }

            }
        }
    }

    private void dispatchOrientation(float[] rotationVector) {
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
        int worldAxisForDeviceAxisX;
        int worldAxisForDeviceAxisY;
        // Each display rotation picks its own axis pair for remapCoordinateSystem; with no
        // WindowManager the rotation-0 pair is used.
        if(this.windowManager != null) {
            int rotation = this.windowManager.getDefaultDisplay().getRotation();
            if(rotation == 1) {
                worldAxisForDeviceAxisX = 3;
                worldAxisForDeviceAxisY = 129;
            } else if(rotation == 2) {
                worldAxisForDeviceAxisX = 129;
                worldAxisForDeviceAxisY = 131;
            } else if(rotation == 3) {
                worldAxisForDeviceAxisX = 131;
                worldAxisForDeviceAxisY = 1;
            } else {
                worldAxisForDeviceAxisX = 1;
                worldAxisForDeviceAxisY = 3;
            }
        } else {
            worldAxisForDeviceAxisX = 1;
            worldAxisForDeviceAxisY = 3;
        }

        float[] adjustedRotationMatrix = new float[9];
        SensorManager.remapCoordinateSystem(rotationMatrix, worldAxisForDeviceAxisX, worldAxisForDeviceAxisY, adjustedRotationMatrix);
        float[] orientation = new float[3];
        SensorManager.getOrientation(adjustedRotationMatrix, orientation);
        // getOrientation fills azimuth, pitch and roll in radians; only pitch and roll are used,
        // each scaled by -57, so 0.5 becomes -28.5.
        float pitch = orientation[1] * -57.0F;
        float roll = orientation[2] * -57.0F;
        this.callback.onOrientationChanged(pitch, roll);
    }

    public interface OrientationListener {
        void onOrientationChanged(float pitch, float roll);
    }
}

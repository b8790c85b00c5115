/*
 * Shows a compass whose dial and needle turn to keep the dial's north pointing at north. Sensors
 * are registered in onResume and released in onPause, so readings arrive only while the panel is
 * resumed. onSensorChanged either turns a rotation vector straight into a rotation matrix or
 * combines the latest accelerometer and magnetometer values kept in mGravity and mGeomagnetic. It
 * then takes the azimuth from that matrix.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.share.SquareImageView;

/**
 * Full compass panel. The dial and needle turn to north from the device heading read from the
 * sensors the compassSensorType setting names; the red arrow stays along the device's heading.
 */
public class CompassFragment extends Fragment implements SensorEventListener {
    SquareImageView redArrow;
    SquareImageView needle;
    SquareImageView dial;
    FrameLayout compassContainer;

    private Unbinder mUnbinder;
    private SensorManager mSensorManager;
    /**
     * Latest accelerometer and magnetometer values. Each event refreshes only its own array, and
     * both arrays feed every matrix.
     */
    private final float[] mGravity = new float[3];
    private final float[] mGeomagnetic = new float[3];

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compass, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mSensorManager = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        // The rotation vector setting uses one fused sensor. Any other setting uses the
        // accelerometer and magnetic field pair.
        if (SettingInfos.getInstance().getCompassSensorType() == SettingInfos.COMPASS_SENSOR_TYPE.ROTATION_VECTOR) {
            register(Sensor.TYPE_ROTATION_VECTOR);
        } else {
            register(Sensor.TYPE_ACCELEROMETER);
            register(Sensor.TYPE_MAGNETIC_FIELD);
        }
    }

    private void register(int type) {
        // A device without this sensor gets no listener for it, so the dial simply does not turn.
        Sensor sensor = mSensorManager.getDefaultSensor(type);
        if (sensor != null) mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, which is also where mSensorManager is set.
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
        } else {
            System.arraycopy(event.values, 0, type == Sensor.TYPE_ACCELEROMETER ? mGravity : mGeomagnetic, 0, 3);
            // When getRotationMatrix reports failure the event is skipped, and the views keep
            // their last angle.
            if (!SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // orientation[0] is the azimuth in radians, from -π to π, with 0 at magnetic north. For
        // example, 1.5708 rad becomes 90°, facing east.
        float azimuth = (float) Math.toDegrees(orientation[0]);
        // Rotating by the negative azimuth turns the dial against the heading. Facing east (90°)
        // turns it 90° counterclockwise, which puts its north mark on the left, where north lies.
        dial.setRotation(-azimuth);
        needle.setRotation(-azimuth);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }
}

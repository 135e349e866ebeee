package app.ui.dialogs;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelnotra.mp3player.audioplayer.services_music.MusicService;

/**
 * Accelerometer listener that forwards shakes to the music service, at most once every 500 ms.
 */
public class ShakeDetector implements SensorEventListener {

    // Minimum acceleration needed to count as a shake movement
    public static float threshold = 3f;

    // Time in ms required between shakes
    private static final int interval = 500;

    public ShakeListener listener;

    // var to limit shakes per x sec
    public long lastShakeTime;
    public int shakeCount;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && listener != null) {
            // Get accelerometer values for all 3 axes
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Calculate G-Force
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // gForce will be close to 1 when there is no movement
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            if (gForce > threshold) {
                long currentTime = System.currentTimeMillis();
                // Readings within 500 ms of the last shake are skipped, so one jolt counts once.
                // lastShakeTime starts at 0, so the first strong reading always passes.
                if (lastShakeTime + interval <= currentTime) {

                    // Reset shake counter if last shake was quite long ago
                    if (lastShakeTime + 3000 < currentTime) {
                        shakeCount = 0;
                    }

                    lastShakeTime = currentTime;
                    shakeCount++;
                    ((MusicService.ShakeHandler) listener).service.handleShake();
                }
            }
        }
    }

    public interface ShakeListener {
    }
}

/*
 * Drives the camera flash as a torch through the legacy Camera API. torchON and torchOFF set the
 * flash mode and track isTorchOn under the object lock. Strobe and SOS modes each start a thread
 * that toggles the light with delays between toggles until strobeOFF or sosOFF clears its
 * keep-running flag and sets the final light state. The camera is opened lazily, released by
 * onPause and reopened by onResume or the next toggle; flash support is checked once, and all
 * camera calls are skipped without it.
 */
package no.tormetec.flashlight.Utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class Torch {

    /**
     * Set once from the device's camera-flash feature; when false, torchON and torchOFF change
     * nothing and return false.
     */
    private final boolean TORCH_SUPPORTED;

    private Context context;

    private Camera cam;
    private boolean isTorchOn;

    private boolean strobeKeepRunning;
    private boolean sosKeepRunning;
    private long strobeSleepTime;
    /**
     * One delay follows each toggle, so the entries alternate on-time and off-time; there are 18
     * entries, an even count, so the phase is kept when the index wraps.
     */
    private long[] sosSleepTimes; // S-O-S-SPACE

    public Thread strobeThread;
    public Runnable StrobeRunnable = new Runnable() {

        @Override
        public void run() {
            while (strobeKeepRunning) {
                // Toggling under the lock that strobeOFF takes means no toggle lands after it.
                synchronized (Torch.this) {
                    if (!isTorchOn && strobeKeepRunning) {
                        torchON();
                    } else if (isTorchOn && strobeKeepRunning) {
                        torchOFF();
                    }
                }
                try {
                    // One on-off flash takes two sleeps, so the 100 ms default gives five flashes
                    // a second.
                    Thread.sleep(strobeSleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public Thread sosThread;
    public Runnable SOSRunnable = new Runnable() {

        @Override
        public void run() {
            // Index into sosSleepTimes, reset to 0 after the last entry so the pattern repeats.
            int i = 0;
            while (sosKeepRunning) {
                // Same lock as sosOFF, so no toggle lands after the final state it sets.
                synchronized (Torch.this) {
                    if (!isTorchOn && sosKeepRunning) {
                        torchON();
                    } else if (isTorchOn && sosKeepRunning) {
                        torchOFF();
                    }
                }
                try {
                    Thread.sleep(sosSleepTimes[i]);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (i == (sosSleepTimes.length - 1)) {
                    i = 0;
                } else {
                    ++i;
                }
            }
        }
    };

    public Torch(Context ctx) {
        this.context = ctx;

        TORCH_SUPPORTED = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (TORCH_SUPPORTED) {
            initCamIfNeeded();
        }

        this.isTorchOn = false;
        this.strobeKeepRunning = false;
        this.sosKeepRunning = false;
        this.strobeSleepTime = 100; // milliseconds
        this.sosSleepTimes = new long[] {300, 300, 300, 300, 300, 500, 900, 300, 900, 300, 900, 500, 300, 300, 300, 300, 300, 1500};
    }

    /**
     * The return value reports flash support, not whether the state changed; a call while already
     * on does nothing.
     */
    public synchronized boolean torchON() {
        if (TORCH_SUPPORTED && !isTorchOn) {
            // Reopens the camera if onPause released it.
            initCamIfNeeded();
            Camera.Parameters p = cam.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            cam.setParameters(p);
            cam.startPreview();
            isTorchOn = true;
        }
        return TORCH_SUPPORTED;
    }

    public synchronized boolean torchOFF() {
        if (TORCH_SUPPORTED && isTorchOn) {
            initCamIfNeeded();
            Camera.Parameters p = cam.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            cam.setParameters(p);
            cam.startPreview();
            isTorchOn = false;
        }
        return TORCH_SUPPORTED;
    }

    /**
     * Releases the camera, which puts out its light; the next torchON or onResume opens it again.
     */
    public void onPause() {
        if (TORCH_SUPPORTED) {
            cam.release();
            cam = null;
            isTorchOn = false;
        }
    }

    public void onResume() {
        if (TORCH_SUPPORTED) {
            initCamIfNeeded();
        }
    }

    private void initCamIfNeeded() {
        if (cam == null) {
            cam = Camera.open();
        }
    }

    public void strobeON() {
        this.strobeKeepRunning = true;
        strobeThread = new Thread(StrobeRunnable);
        strobeThread.start();
    }

    /**
     * Clearing the flag before setting the light under the lock stops the strobe thread's locked
     * re-check from toggling again; isOn picks whether the light stays on.
     */
    public synchronized void strobeOFF(boolean isOn) {
        this.strobeKeepRunning = false;
        if (isOn) {
            torchON();
        } else {
            torchOFF();
        }
    }

    public void sosON() {
        torchOFF(); // Remove last TORCH SETTINGS
        // Because the light starts off, the first toggle turns it on, so even indices of
        // sosSleepTimes are on-times, e.g. 300 on, 300 off.
        this.sosKeepRunning = true;
        this.sosThread = new Thread(SOSRunnable);
        this.sosThread.start();
    }

    /**
     * Works like strobeOFF, but for the SOS thread.
     */
    public synchronized void sosOFF(boolean isOn) {
        this.sosKeepRunning = false;
        if (isOn) {
            torchON();
        } else {
            torchOFF();
        }
    }

    public boolean isTorchSupported() {
        return TORCH_SUPPORTED;
    }

    /**
     * Milliseconds; the strobe thread uses the new value from its next sleep.
     */
    public void changeStrobeSleepTime(long speed) {
        this.strobeSleepTime = speed;
    }
}

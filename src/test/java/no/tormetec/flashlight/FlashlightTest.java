/*
 * Drives Main and its Torch under Robolectric to check that the on/off and four-way controls swap
 * pictures, play sounds and set the camera's flash mode, and that pause, resume and a stop racing
 * a blink leave the torch as requested. Each test first sets whether the device reports a camera
 * flash. It then either starts Main with a saved switch and runs the main looper for 2 s, or
 * drives a bare Torch directly. Private state is read by reflection through field(), and reset()
 * clears the switch cache and the thread record before every test.
 */
package no.tormetec.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.tormetec.flashlight.Utils.Torch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** The on/off and four-way controls, the torch, the sounds, pause and resume. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashlightTest.RecordingCamera.class)
public class FlashlightTest {
    /** Notes each flash mode set off the main thread, that is, by a strobe or SOS thread. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * Shared by all tests and written from worker threads while the test thread reads it,
         * hence the synchronized list; reset() empties it before each test.
         */
        static final List<String> threadModes = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void setParameters(Camera.Parameters parameters) {
            super.setParameters(parameters);
            // Only calls from a thread other than the main looper's are kept, so control presses,
            // which run on the main thread, never appear here. A test that waits for the first
            // entry therefore sees the first mode a worker thread set.
            if (Looper.myLooper() != Looper.getMainLooper()) threadModes.add(parameters.getFlashMode());
        }
    }

    /**
     * Kept so tests can pause and resume the same activity; main is the activity it built.
     */
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void reset() {
        // SwitchManager is a singleton that outlives each test, so clearing its cached switch
        // makes the next read go to stored preferences, as a fresh process would.
        SwitchManager.getInstance().userSwitch = null;
        RecordingCamera.threadModes.clear();
    }

    /**
     * Reads a field declared on the owner's own class, not an inherited one, and casts it
     * unchecked to whatever type the caller assigns. A wrong name throws NoSuchFieldException, and
     * a wrong type fails with ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * Sets the flash feature reported by Robolectric's package manager; each test calls this
     * before building Main or a Torch.
     */
    private void setFlash(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, present);
    }

    /** Starts the app with a saved switch, which enters flashlight mode after 1.5 s. */
    private void startInFlashlightMode(String savedSwitch) throws Exception {
        // setup() then runs create, start and resume. Because the switch cache was cleared, Main
        // finds the saved switch only through storage.
        saveSwitch(savedSwitch);
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // 2000 ms of looper time lets the delayed entry into flashlight mode run, so tests begin
        // with the product control shown and, given a flash, the torch lit.
        idle(2000);
    }

    /**
     * Looks up a switch field on SwitchManager by name, for example "plus_white_white", and saves
     * it as the user's choice. The manager gets the application context and is initialized first,
     * since the test may run before any activity has done so.
     */
    private static void saveSwitch(String name) throws Exception {
        SwitchManager switches = SwitchManager.getInstance();
        switches.ctx = RuntimeEnvironment.getApplication();
        switches.initialize();
        switches.setUserSwitch(field(switches, name));
        // Dropping the cached copy means Main must load the switch from storage, as after a
        // restart.
        switches.userSwitch = null;
    }

    private void idle(long millis) {
        // idleFor advances the paused main looper's clock and runs every task posted within that
        // span, so delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void press(int id) {
        main.findViewById(id).performClick();
    }

    private Torch torch() throws Exception {
        return field(main, "torch");
    }

    private String flashMode() throws Exception {
        // The Torch's cam is null when no flash is present or after a pause, so calling this then
        // throws NullPointerException.
        Camera cam = field(torch(), "cam");
        return cam.getParameters().getFlashMode();
    }

    private int shown(int id) {
        ImageView image = main.findViewById(id);
        // Returns the drawable resource id the image was created from, so assertions can compare
        // against R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private boolean played(int sound) throws Exception {
        // Goes two reflection steps deep, from Main's soundEffects to its soundPool. The shadow
        // remembers every resource played since start, so this is true for any earlier play, not
        // only the last one.
        SoundPool pool = field(field(main, "soundEffects"), "soundPool");
        return shadowOf(pool).wasResourcePlayed(sound);
    }

    /**
     * Waits up to 2 s for a worker thread to end, then fails if it is still alive; a null thread
     * counts as stopped.
     */
    private static void stop(Thread thread) throws InterruptedException {
        if (thread != null) thread.join(2000);
        assertTrue(thread == null || !thread.isAlive());
    }

    @Test
    public void onOffControlSwapsPictureSoundAndTorch() throws Exception {
        setFlash(true);
        startInFlashlightMode("plus_white_white");
        assertEquals(R.drawable.plus_white_white_on, shown(R.id.productimage));
        assertTrue(played(R.raw.plus_on));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());

        press(R.id.productcontrolonoff);
        assertEquals(R.drawable.plus_white_white_off, shown(R.id.productimage));
        assertTrue(played(R.raw.plus_off));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
    }

    /**
     * cam stays null, which shows the Torch never opened a camera when the flash feature is
     * absent, while picture and sound still toggle.
     */
    @Test
    public void withoutAFlashTheControlStillSwapsPictureAndSoundButTouchesNoCamera() throws Exception {
        setFlash(false);
        startInFlashlightMode("historical_1978");
        assertEquals(R.drawable.historical1978on, shown(R.id.productimage));
        assertTrue(played(R.raw.historical_1978_on));

        press(R.id.productcontrolonoff);
        assertEquals(R.drawable.historical1978off, shown(R.id.productimage));
        assertTrue(played(R.raw.historical_1978_off));
        assertNull(field(torch(), "cam"));
    }

    /**
     * Each of the four buttons lights one corner of the control ring. Pressing strobe twice must
     * keep the one thread rather than start a second, and picking SOS must hide the speed bar and
     * end the strobe thread.
     */
    @Test
    public void fourWayControlDrivesRingTorchStrobeAndSos() throws Exception {
        setFlash(true);
        startInFlashlightMode("wireless_black_black");
        SeekBar speed = main.findViewById(R.id.strobeSeekBar);
        assertEquals(R.drawable.light_topleft, shown(R.id.controlring));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());

        press(R.id.productControlStrobe);
        Thread strobe = torch().strobeThread;
        press(R.id.productControlStrobe);
        assertSame(strobe, torch().strobeThread);
        assertTrue(strobe.isAlive());
        assertEquals(R.drawable.light_bottomleft, shown(R.id.controlring));
        assertEquals(View.VISIBLE, speed.getVisibility());

        press(R.id.productControlSOS);
        assertEquals(R.drawable.light_bottomright, shown(R.id.controlring));
        assertEquals(View.INVISIBLE, speed.getVisibility());
        stop(strobe);
        assertTrue(torch().sosThread.isAlive());

        press(R.id.productControlOff);
        assertEquals(R.drawable.light_topright, shown(R.id.controlring));
        stop(torch().sosThread);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
    }

    /**
     * Back from flashlight mode must end the strobe thread, put the flash off, and hide both the
     * speed bar and the four-way control.
     */
    @Test
    public void leavingFlashlightModeStopsTheStrobeAndTurnsTheTorchOff() throws Exception {
        setFlash(true);
        startInFlashlightMode("wireless_black_black");
        press(R.id.productControlStrobe);
        Thread strobe = torch().strobeThread;

        main.onBackPressed();
        stop(strobe);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.strobeSeekBar).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.productcontrolfour).getVisibility());
    }

    /**
     * setProgress calls the SeekBar listener at once. Progress 120 gives 150 − 120 = 30, and
     * progress 0 gives 150.
     */
    @Test
    public void speedBarSetsTheBlinkTimeTo150MinusProgress() throws Exception {
        setFlash(true);
        startInFlashlightMode("wireless_black_black");
        SeekBar speed = main.findViewById(R.id.strobeSeekBar);
        speed.setProgress(120);
        assertEquals(30L, (long) field(torch(), "strobeSleepTime"));
        speed.setProgress(0);
        assertEquals(150L, (long) field(torch(), "strobeSleepTime"));
    }

    /**
     * The torch is lit first, so if SOS's first toggle turned it off, the first recorded mode
     * would be OFF instead of TORCH. The loop polls up to 200 × 10 ms for the SOS thread's first
     * setParameters.
     */
    @Test
    public void sosStartsDarkSoItsFirstToggleLightsTheTorch() throws Exception {
        setFlash(true);
        Torch torch = new Torch(RuntimeEnvironment.getApplication());
        torch.torchON();
        torch.sosON();
        for (int i = 0; i < 200 && RecordingCamera.threadModes.isEmpty(); i++) Thread.sleep(10);
        torch.sosOFF(false);
        stop(torch.sosThread);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, RecordingCamera.threadModes.get(0));
    }

    /**
     * Pausing must end the strobe, set the old camera's flash off and release it, clear cam and
     * reset the ring and speed bar. Resume must open a different, unreleased camera that lights
     * again.
     */
    @Test
    public void pauseTurnsEverythingOffAndResumeTakesTheCameraAgain() throws Exception {
        setFlash(true);
        startInFlashlightMode("wireless_black_black");
        press(R.id.productControlStrobe);
        Thread strobe = torch().strobeThread;
        Camera before = field(torch(), "cam");

        controller.pause();
        stop(strobe);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, before.getParameters().getFlashMode());
        assertTrue(shadowOf(before).isReleased());
        assertNull(field(torch(), "cam"));

        assertEquals(R.drawable.light_topright, shown(R.id.controlring));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.strobeSeekBar).getVisibility());

        controller.resume();
        Camera after = field(torch(), "cam");
        assertNotSame(before, after);
        press(R.id.productControlOn);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        assertFalse(shadowOf(after).isReleased());
    }

    /**
     * After a pause and resume, the Plus switch shows its off picture, and the next press must
     * light the torch rather than switch it off, so the control's on/off state follows the torch
     * being put out.
     */
    @Test
    public void afterPauseTheOnOffControlShowsOffAndItsNextPressLightsTheTorch() throws Exception {
        setFlash(true);
        startInFlashlightMode("plus_black_black");
        controller.pause().resume();
        assertEquals(R.drawable.plus_black_black_off, shown(R.id.productimage));

        press(R.id.productcontrolonoff);
        assertEquals(R.drawable.plus_black_black_on, shown(R.id.productimage));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
    }

    /**
     * Lighting, pausing, resuming and lighting again on a bare Torch must reach the camera opened
     * on resume, not the released one.
     */
    @Test
    public void torchLightsAgainAfterItsCameraWasReleasedWhileLit() throws Exception {
        setFlash(true);
        Torch torch = new Torch(RuntimeEnvironment.getApplication());
        torch.torchON();
        torch.onPause();
        torch.onResume();
        torch.torchON();
        Camera cam = field(torch, "cam");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cam.getParameters().getFlashMode());
        assertTrue(shadowOf(cam).isPreviewing()); // the new camera was set, not only the old one
    }

    /**
     * Holding the Torch's lock makes each worker thread block at its first blink, and the stop is
     * issued while it waits. After release, the blink must not flip the flash: strobeOFF(true)
     * must leave it in TORCH, and sosOFF(false) must leave it OFF.
     */
    @Test
    public void aStopThatLandsWhileABlinkWaitsLeavesTheRequestedState() throws Exception {
        setFlash(true);
        Torch torch = new Torch(RuntimeEnvironment.getApplication());
        torch.torchON(); // so the strobe's first blink would put it out
        synchronized (torch) {
            torch.strobeON();
            waitUntilBlocked(torch.strobeThread);
            torch.strobeOFF(true);
        }
        stop(torch.strobeThread);
        Camera cam = field(torch, "cam");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cam.getParameters().getFlashMode());

        synchronized (torch) {
            torch.sosON();
            waitUntilBlocked(torch.sosThread);
            torch.sosOFF(false); // SOS starts dark, so its first blink would light it
        }
        stop(torch.sosThread);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, cam.getParameters().getFlashMode());
    }

    /**
     * Polls up to 2 s for the thread to block on a monitor, here the Torch lock the caller holds.
     * The assert fails if the blink never waits on that lock.
     */
    private static void waitUntilBlocked(Thread thread) throws InterruptedException {
        for (int i = 0; i < 200 && thread.getState() != Thread.State.BLOCKED; i++) Thread.sleep(10);
        assertEquals(Thread.State.BLOCKED, thread.getState());
    }

    /**
     * Pausing right after setup, then idling 2 s, must not enter flashlight mode: there is no
     * camera and the control stays hidden. Only after resume and another 2 s does the control show
     * and the torch light.
     */
    @Test
    public void savedSwitchWaitsWhileTheAppIsPausedBeforeItEntersFlashlightMode() throws Exception {
        setFlash(true);
        saveSwitch("historical_1955");
        controller = Robolectric.buildActivity(Main.class).setup().pause();
        main = controller.get();
        idle(2000);
        assertNull(field(torch(), "cam"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.productcontrolone).getVisibility());

        controller.resume();
        idle(2000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.productcontrolone).getVisibility());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
    }
}

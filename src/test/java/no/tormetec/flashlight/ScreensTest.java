/*
 * Checks the secondary screens through Robolectric: LaunchPoster's page and don't-show-again box,
 * the description panel behind Main's info button, and the About and Settings screens reached from
 * the options menu. Each tap is followed by a second of looper time so posted work settles before
 * asserting. Results are read from the default SharedPreferences and from the resource ids that
 * backgrounds were created from. reset() clears SwitchManager's cached switch so each Main starts
 * as after a fresh launch.
 */
package no.tormetec.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** The launch poster, the description panel, About and Settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The default preferences store, the same one the poster box, the description box and Settings
     * write to.
     */
    private SharedPreferences prefs;

    @Before
    public void reset() {
        SwitchManager.getInstance().userSwitch = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * Returns the drawable resource id the view's background was built from, used to tell checked
     * boxes from unchecked ones and the info icon from the close icon.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * The shadow WebView only records the URL, so opening the asset directly proves the page file
     * exists in the APK's assets.
     */
    @Test
    public void posterShowsItsAssetPageAndTheBoxStoresTheChoice() throws Exception {
        LaunchPoster poster = Robolectric.buildActivity(LaunchPoster.class).setup().get();
        WebView web = poster.findViewById(R.id.launchPosterWebView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/launchposter.html", page);
        poster.getAssets().open("launchposter.html").close();

        Button box = poster.findViewById(R.id.launchCheckbox);
        // A ticked box stores showLaunchPoster false and an unticked one stores true. Each read
        // uses the opposite default, so a missing key fails the assert.
        assertEquals(R.drawable.checkboxunchecked, background(box));
        tap(box);
        assertFalse(prefs.getBoolean("showLaunchPoster", true));
        assertEquals(R.drawable.checkboxchecked, background(box));
        tap(box);
        assertTrue(prefs.getBoolean("showLaunchPoster", false));
        assertEquals(R.drawable.checkboxunchecked, background(box));
    }

    /**
     * Back must leave the poster open; only the OK button finishes it.
     */
    @Test
    public void posterIgnoresBackUntilOk() {
        LaunchPoster poster = Robolectric.buildActivity(LaunchPoster.class).setup().get();
        poster.onBackPressed();
        assertFalse(poster.isFinishing());
        tap(poster.findViewById(R.id.launchOkButton));
        assertTrue(poster.isFinishing());
    }

    @Test
    public void laterStartOpensNoPosterWhileTheBoxIsTicked() {
        // commit() writes at once, so the Main built next sees the ticked box and starts no
        // poster.
        prefs.edit().putBoolean("showLaunchPoster", false).commit();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Plus, then its first colour, selects a switch, showing the info button with the panel
     * closed. The button then toggles the panel, which shows that switch's text, and swaps its
     * background between the close and info icons.
     */
    @Test
    public void infoButtonOpensAndClosesTheProductDescription() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View info = main.findViewById(R.id.appinfobutton);
        View panel = main.findViewById(R.id.switchDescriptionRelativeLayout);
        tap(SwitchFlowTest.tiles(main).get(0));
        tap(SwitchFlowTest.tiles(main).get(0));
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.INVISIBLE, panel.getVisibility());

        tap(info);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(main.getString(R.string.plus_black_text),
                ((TextView) main.findViewById(R.id.switchDescription)).getText().toString());
        assertEquals(R.drawable.closebutton, background(info));
        tap(info);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(R.drawable.infobutton, background(info));
    }

    /**
     * After the box inside the panel is ticked, the panel opens by itself when another Wireless
     * colour is picked and when a frame is picked from the change list. Unticking it stores false
     * again.
     */
    @Test
    public void showAutomaticallyBoxOpensTheDescriptionInColourAndProductLists() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View info = main.findViewById(R.id.appinfobutton);
        View panel = main.findViewById(R.id.switchDescriptionRelativeLayout);
        View box = main.findViewById(R.id.showDescriptionCheckbox);
        tap(SwitchFlowTest.tiles(main).get(1));
        tap(SwitchFlowTest.tiles(main).get(0));
        tap(info);
        tap(box);
        assertTrue(prefs.getBoolean("showDescriptions", false));
        assertEquals(R.drawable.checkboxchecked, background(box));

        tap(info);
        tap(SwitchFlowTest.tiles(main).get(2));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(R.drawable.closebutton, background(info));
        tap(info);
        tap(main.findViewById(R.id.okbutton));
        tap(main.findViewById(R.id.optionchange));
        tap(SwitchFlowTest.tiles(main).get(4));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(main.getString(R.string.circular_steel_text),
                ((TextView) main.findViewById(R.id.switchDescription)).getText().toString());

        tap(box);
        assertFalse(prefs.getBoolean("showDescriptions", true));
        assertEquals(R.drawable.checkboxunchecked, background(box));
    }

    @Test
    public void aboutMenuOpensAppInfoWithItsText() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Setup may already have started the launch poster; clearing the queue makes the next
        // started activity the one the menu opens.
        shadowOf(main).clearNextStartedActivities();
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.about));
        assertNotNull(menu.findItem(R.id.settings));
        shadowOf(main).clickMenuItem(R.id.about);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AppInfo.class.getName(), about.getComponent().getClassName());

        AppInfo appInfo = Robolectric.buildActivity(AppInfo.class, about).setup().get();
        assertEquals(main.getString(R.string.about_text),
                ((TextView) appInfo.findViewById(R.id.textView1)).getText().toString());
    }

    /**
     * Main is paused while Settings is in front, as when a user leaves it. Clicking the first
     * preference row turns showDescriptions on, and resuming Main must re-read it and tick Main's
     * own description box.
     */
    @Test
    public void settingsCheckboxIsWhatMainReadsOnResume() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        controller.pause();

        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        idle();
        assertEquals("Version 1.0",
                ((TextView) settings.findViewById(R.id.version_number)).getText().toString());
        ListView list = settings.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);
        assertTrue(prefs.getBoolean("showDescriptions", false));

        controller.resume();
        assertEquals(R.drawable.checkboxchecked, background(main.findViewById(R.id.showDescriptionCheckbox)));
    }
}

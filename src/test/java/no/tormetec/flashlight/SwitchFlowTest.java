/*
 * Walks Main's switch chooser as a user would. Dock tiles lead from product line to colour to
 * frame, OK leads to the keep/change choice, and picking a switch saves it through SwitchManager
 * and enters flashlight mode. Each tap runs the main looper for a second so delayed transitions
 * finish before the next assertion. Tests compare against the singleton's switch fields, and clear
 * its cache before reading back so the value comes from SharedPreferences. The catalogue tile is
 * checked both without and with the catalogue app resolvable.
 */
package no.tormetec.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import no.tormetec.flashlight.Enums.SwitchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing, saving and leaving a switch, and the catalogue tile. */
@RunWith(RobolectricTestRunner.class)
public class SwitchFlowTest {
    private Main main;
    private SwitchManager switches;

    @Before
    public void start() {
        switches = SwitchManager.getInstance();
        switches.userSwitch = null; // a new process starts with nothing cached
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<Button> tiles() {
        return tiles(main);
    }

    /** The tiles on the dock, in slot order. */
    static List<Button> tiles(Main main) {
        // Static so ScreensTest can reuse it. Keeping only Button children leaves out the title
        // TextViews and any other dock views.
        ViewGroup dock = main.findViewById(R.id.docklayout);
        List<Button> tiles = new ArrayList<>();
        for (int i = 0; i < dock.getChildCount(); i++) {
            if (dock.getChildAt(i) instanceof Button) tiles.add((Button) dock.getChildAt(i));
        }
        return tiles;
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle(1000);
    }

    private void tapTile(int index) {
        tiles().get(index).performClick();
        idle(1000);
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int productPicture() {
        ImageView product = main.findViewById(R.id.productimage);
        // 0 stands for no picture, as after returning to the dock, where the product image is
        // cleared.
        return product.getDrawable() == null ? 0 : shadowOf(product.getDrawable()).getCreatedFromResId();
    }

    private int thumb(Button tile) {
        return shadowOf(tile.getBackground()).getCreatedFromResId();
    }

    /**
     * Plus, colour tile 1, OK, then Keep: the colour switch itself is saved, the one-button
     * control appears and the picture changes from off to on.
     */
    @Test
    public void plusColourThenKeepSavesTheColoursSwitch() {
        tapTile(0);
        assertEquals("Choose a color", text(R.id.choosetextview));
        assertEquals(3, tiles().size());
        tapTile(1);
        assertEquals(R.drawable.plus_alu_alu_off, productPicture());
        assertTrue(shown(R.id.appinfobutton));
        tap(R.id.okbutton);
        assertTrue(shown(R.id.optionlayout));
        tap(R.id.optionkeep);

        assertSame(switches.plus_aluminium_aluminium, switches.getUserSwitch());
        assertTrue(shown(R.id.productcontrolone));
        assertEquals(R.drawable.plus_alu_alu_on, productPicture());
    }

    /**
     * Change lists six frames whose thumbnails match plusAluminiumSwitches in order. Tile 3
     * selects slate rock, and OK, now labelled to use the switch, saves it and enters flashlight
     * mode.
     */
    @Test
    public void plusChangeListsTheColoursFramesAndSavesThePickedOne() {
        tapTile(0);
        tapTile(1);
        tap(R.id.okbutton);
        tap(R.id.optionchange);
        assertEquals("Choose a frame", text(R.id.choosetextview));
        List<Button> frames = tiles();
        assertEquals(6, frames.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(switches.plusAluminiumSwitches.get(i).thumbImageResId, thumb(frames.get(i)));
        }
        tapTile(3);
        assertEquals(switches.plus_aluminium_slate_rock.longTitle, text(R.id.longTitle));
        assertEquals("Use this switch", text(R.id.okbutton));
        tap(R.id.okbutton);

        assertSame(switches.plus_aluminium_slate_rock, switches.getUserSwitch());
        assertTrue(shown(R.id.productcontrolone));
        assertEquals(R.drawable.plus_alu_skifer_on, productPicture());
    }

    /**
     * A Wireless switch ends with the four-way control shown and the one-button control hidden.
     */
    @Test
    public void wirelessFlowEndsWithTheFourWayControl() {
        tapTile(1);
        assertEquals(switches.wireless_white_white.thumbImageResId, thumb(tiles().get(2)));
        tapTile(2);
        tap(R.id.okbutton);
        tap(R.id.optionchange);
        assertEquals(switches.wireless_white_linear_steel.thumbImageResId, thumb(tiles().get(5)));
        tapTile(5);
        tap(R.id.okbutton);

        assertSame(switches.wireless_white_linear_steel, switches.getUserSwitch());
        assertTrue(shown(R.id.productcontrolfour));
        assertFalse(shown(R.id.productcontrolone));
    }

    /**
     * Historical has no keep/change step: OK on the fourth of five switches saves it and enters
     * flashlight mode directly.
     */
    @Test
    public void historicalListsFiveSwitchesAndSavesThePickedOne() {
        tapTile(2);
        assertEquals("Choose a switch", text(R.id.choosetextview));
        assertEquals(5, tiles().size());
        tapTile(3);
        tap(R.id.okbutton);

        assertSame(switches.historical_1969, switches.getUserSwitch());
        assertTrue(shown(R.id.productcontrolone));
        assertEquals(R.drawable.historical1969on, productPicture());
    }

    /**
     * A saved switch shows its off picture at start, is still off after 1 s and in flashlight mode
     * by 2 s. Back returns to the four-tile dock with the off picture, and tapping the picture
     * enters flashlight mode again.
     */
    @Test
    public void savedSwitchIsShownAfterARestartAndEntersFlashlightMode() {
        switches.setUserSwitch(switches.historical_1958);
        switches.userSwitch = null;
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(R.drawable.historical1958off, productPicture());
        idle(1000);
        assertFalse(shown(R.id.productcontrolone));
        idle(1000);
        assertTrue(shown(R.id.productcontrolone));
        assertEquals(R.drawable.historical1958on, productPicture());

        main.onBackPressed();
        idle(1000);
        assertEquals(4, tiles().size());
        assertEquals(R.drawable.historical1958off, productPicture());
        tap(R.id.productimage);
        assertTrue(shown(R.id.productcontrolone));
    }

    /**
     * Wireless switches carry no on sound, so onSoundResId reads back as 0.
     */
    @Test
    public void savedSwitchKeepsItsTypeAndFieldsInPreferences() {
        assertNull(switches.getUserSwitch());
        ELKOSwitch saved = switches.wireless_black_chalk_glass;
        switches.setUserSwitch(saved);
        switches.userSwitch = null;

        ELKOSwitch read = switches.getUserSwitch();
        assertEquals(SwitchType.WIRELESS, read.switchType);
        assertEquals(saved.longTitle, read.longTitle);
        assertEquals(saved.productInfo, read.productInfo);
        assertEquals(saved.onImageResId, read.onImageResId);
        assertEquals(saved.thumbImageResId, read.thumbImageResId);
        assertEquals(0, read.onSoundResId);

        // Resource ids change between builds, so the switch is stored by resource names, and one
        // saved with bare ids only reads as none saved.
        SharedPreferences prefs = main.getSharedPreferences("SWITCH_PREFERENCES", Context.MODE_PRIVATE);
        assertEquals("wireless_black_kritthvit", prefs.getString("onImageResName", null));
        prefs.edit().remove("onImageResName").putInt("onImageResId", saved.onImageResId).commit();
        // Clearing the cache forces the altered record to be read; a record holding only the id
        // must come back as null.
        switches.userSwitch = null;
        assertNull(switches.getUserSwitch());
    }

    /**
     * The keep/change choice ignores back. A hardware back from the frame list returns to the
     * colour list with the chosen switch, the dock glow returns to the dock, and back from the
     * Historical list does too. The blue haze button leaves a chosen Historical switch without
     * entering flashlight mode, and back at the dock finishes Main.
     */
    @Test
    public void backStepsOutOneStateAtATime() {
        tapTile(0);
        tapTile(0);
        tap(R.id.okbutton);
        main.onBackPressed(); // the keep/change choice blocks back
        assertTrue(shown(R.id.optionlayout));
        tap(R.id.optionchange);
        assertEquals(6, tiles().size());
        assertTrue(shown(R.id.choosetextview));

        // Sends both halves of a back key through dispatchKeyEvent, the path a hardware key takes,
        // unlike the direct onBackPressed calls elsewhere.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertEquals(3, tiles().size());
        assertEquals(R.drawable.plus_black_black_off, productPicture());
        tap(R.id.dockglow);
        assertEquals(4, tiles().size());
        assertEquals(0, productPicture());

        tapTile(2);
        main.onBackPressed();
        idle(1000);
        assertEquals(4, tiles().size());

        tapTile(2);
        tapTile(0);
        tap(R.id.okbutton);
        assertTrue(shown(R.id.blueHazeButton));
        tap(R.id.blueHazeButton);
        assertEquals(4, tiles().size());
        assertFalse(shown(R.id.productcontrolone));
        assertEquals(R.drawable.historical1945off, productPicture());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Without the catalogue app, the tile sends a VIEW intent whose id query names its package.
     * Once a launcher activity for that package is resolvable, the same tile starts that activity
     * instead.
     */
    @Test
    public void catalogueTileOpensTheStorePageUnlessTheAppIsInstalled() {
        // Setup may have started the launch poster, so the queue is cleared first.
        shadowOf(main).clearNextStartedActivities();
        tapTile(3);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("no.tormetec.katalog", store.getData().getQueryParameter("id"));

        ResolveInfo catalogue = new ResolveInfo();
        catalogue.activityInfo = new ActivityInfo();
        catalogue.activityInfo.packageName = "no.tormetec.katalog";
        catalogue.activityInfo.name = "no.tormetec.katalog.Start";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("no.tormetec.katalog"), catalogue);
        tapTile(3);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("no.tormetec.katalog", started.getComponent().getPackageName());
    }
}

/*
 * Starts Main fresh under Robolectric and checks its first screen: four option tiles and their
 * titles, in slot order, and the launch poster opened over it on first start.
 */
package no.tormetec.flashlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void startShowsFourTitledOptionTilesAndOpensThePoster() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        ViewGroup dock = main.findViewById(R.id.docklayout);
        int tiles = 0;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < dock.getChildCount(); i++) {
            View child = dock.getChildAt(i);
            // Button is tested first because Button extends TextView; with the order reversed,
            // every tile would count as a title.
            if (child instanceof Button) {
                tiles++;
            } else if (child instanceof TextView) {
                titles.add(((TextView) child).getText().toString());
            }
        }
        assertEquals(4, tiles);
        assertEquals(Arrays.asList("Plus", "Wireless", "Historical", "Catalogue"), titles);
        assertEquals(LaunchPoster.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

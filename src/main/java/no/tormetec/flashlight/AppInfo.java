/*
 * Shows the About screen by inflating the appinfo layout; it holds no state or logic.
 */
package no.tormetec.flashlight;

import android.app.Activity;
import android.os.Bundle;

/**
 * The About screen, opened from Main's menu.
 */
public class AppInfo extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appinfo);
	}
}

/*
 * Builds the settings screen from a layout that holds a version label, adds the preference rows
 * from the settings XML, then fills in the version label.
 */
package no.tormetec.flashlight;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.TextView;

/**
 * The settings screen, opened from Main's menu. Its checkbox writes showDescriptions to the
 * default preferences, which Main reads again on resume.
 */
public class Settings extends PreferenceActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_version);
		addPreferencesFromResource(R.xml.settings);

		TextView versionNumber = (TextView) findViewById(R.id.version_number);
		// Joins the label and version strings with one space; ScreensTest expects the result to
		// read "Version 1.0".
		versionNumber.setText(getString(R.string.version_number) + " " + getString(R.string.app_version));
	}
}

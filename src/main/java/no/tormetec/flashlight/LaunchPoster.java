/*
 * Activity that shows a poster page in a transparent WebView, with an OK button and a toggle that
 * stores whether the poster should appear again. The back key does nothing until OK is pressed.
 * The toggle reads its starting state from the default shared preferences in onResume and writes
 * each change back under the key showLaunchPoster.
 */
package no.tormetec.flashlight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

public class LaunchPoster extends Activity {
	private WebView launchPosterWebView;
	/**
	 * Set only by the OK button; onBackPressed checks it so the back key alone cannot close the
	 * poster.
	 */
	private boolean goBack;
	private Button launchOkButton;
	private Button launchCheckbox;
	private boolean showLaunchPoster;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launchposter);

		launchOkButton = (Button) findViewById(R.id.launchOkButton);
		launchCheckbox = (Button) findViewById(R.id.launchCheckbox);
        		
		launchPosterWebView = (WebView) findViewById(R.id.launchPosterWebView);
		launchPosterWebView.loadUrl(getString(R.string.launch_poster_path));
		launchPosterWebView.setBackgroundColor(Color.TRANSPARENT);
		
		goBack = false;
		
		launchOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack = true;
				onBackPressed();
			}
		});
		
		launchCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = settings.edit();
				// The checked image means the poster stays hidden: a false flag is switched to
				// true and shows the unchecked image, and the other way round.
				if(!showLaunchPoster) {
					editor.putBoolean("showLaunchPoster", true);
					launchCheckbox.setBackgroundResource(R.drawable.checkboxunchecked);
				} else {
					editor.putBoolean("showLaunchPoster", false);
					launchCheckbox.setBackgroundResource(R.drawable.checkboxchecked);
				}
				showLaunchPoster = !showLaunchPoster;
		        editor.apply();
			}
		});
	}
	
	public void onResume() {
		super.onResume();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A missing key defaults to true, so on first run the poster is shown and the box is
		// unchecked; the click handler uses the value loaded here.
		showLaunchPoster = settings.getBoolean("showLaunchPoster", true);

		if(showLaunchPoster)
			launchCheckbox.setBackgroundResource(R.drawable.checkboxunchecked);
		else
			launchCheckbox.setBackgroundResource(R.drawable.checkboxchecked);
	}
	
	public void onBackPressed() {
        if(goBack)
        	super.onBackPressed();
    }
}

/*
 * Runs the app's main screen, where the user moves a bottom dock through four stages held in
 * appState (option, color, product, flashlight) and ends with a switch picture that works as a
 * flashlight control. Each dock button changes switchType, switchColor or appState and then calls
 * animateChangeDock, which slides the dock out, rebuilds it for the new appState and slides it
 * back. displayProduct keeps the big product image, the titles and the info panel in step with
 * selectedSwitch and flashlightState. The chosen switch is stored through the shared
 * SwitchManager, so a later launch can go straight to flashlight mode. onResume loads preferences,
 * sounds and the torch, and onPause turns every light mode off and frees them, so the two must
 * stay paired.
 */
package no.tormetec.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import no.tormetec.flashlight.Enums.AppState;
import no.tormetec.flashlight.Enums.FlashlightState;
import no.tormetec.flashlight.Enums.SwitchColor;
import no.tormetec.flashlight.Enums.SwitchType;
import no.tormetec.flashlight.Utils.Torch;

public class Main extends Activity {
	 /**
	  * Shared singleton that holds the switch catalogue fields and the user's saved switch;
	  * onCreate gives it the application context and initializes it before any lookup.
	  */
	 private SwitchManager switchManager;

	 // UI
     private RelativeLayout dockLayout;
     /**
      * Sized by calculateAndSetDockWidth to the screen width, made wider in the product stage, and
      * hidden in the flashlight stage.
      */
     private ImageView dockBackground;
     private HorizontalScrollView horizontalScrollView;
     private TextView switchDescription;
     private TextView longTitle;
     private RelativeLayout switchDescriptionRelativeLayout;
     /**
      * Acts as a checkbox by swapping its background between the checked and unchecked drawables;
      * it has no checked state of its own.
      */
     private Button showDescriptionCheckbox;
     private ImageView productImage;
     private Button okButton;
     private Button appInfoButton;
     private ImageView dockGlow;
     private TextView chooseTextView;
     /**
      * Holds the keep/change choice shown after OK in the color stage; while it is visible,
      * onBackPressed ignores back.
      */
     private RelativeLayout optionLayout;
     private Button keepOptionButton;
     private Button changeOptionButton;
     /**
      * One-button control used for PLUS and HISTORICAL switches; productControl4 is the four-part
      * control used for WIRELESS.
      */
     private RelativeLayout productControl1;
     private RelativeLayout productControl4;
     private Button productControlOnOff;
     private Button productControlOn;
     private Button productControlOff;
     private Button productControlStrobe;
     private Button productControlSOS;
     /**
      * Shows which quarter of the four-part control is active: top left on, top right off, bottom
      * left strobe, bottom right SOS. Resource 0 clears it.
      */
     private ImageView controlRing;
     private SeekBar strobeSeekBar;
     private Button blueHazeButton;
     
     // State
     private AppState appState;
     /**
      * Chooses which product picture displayProduct shows; here only the on/off toggle, onPause
      * and the back step change it.
      */
     private FlashlightState flashlightState;
     /**
      * NONE on the option dock, then PLUS, WIRELESS or HISTORICAL from the option buttons; it
      * picks the color list, the product list, the dock width and the flashlight control.
      */
     private SwitchType switchType;
     /**
      * The switch currently shown; displayProduct overwrites it on every call, including with
      * null, so the last displayed switch is what OK and keep save.
      */
     private ELKOSwitch selectedSwitch;
     /**
      * Set only by the color buttons; the frame lists and the back step from products read it, and
      * with NONE those lists add no buttons.
      */
     private SwitchColor switchColor;
     private boolean backPressed;
     /**
      * In-memory copy of the showDescriptions preference, refreshed in onResume and in
      * displayProduct, and flipped by the checkbox.
      */
     private boolean autoShowDescriptions;
     /**
      * True once a switch is saved or confirmed; the product image only re-enters flashlight mode
      * from the option dock when it is set.
      */
     private boolean switchSelected;
     /**
      * Guards calculateAndSetSplitControl so the split buttons are sized on the first global
      * layout only.
      */
     private boolean splitCalculated;
     
     // Sound Effects
     private SoundEffects soundEffects;
     
     // Torch
     private Torch torch;
     
     // The pending automatic entry into flashlight mode with a saved switch
     private Handler handler = new Handler();
     /**
      * Null unless a saved switch existed at onCreate; it clears itself when it runs, so it fires
      * at most once.
      */
     private Runnable autoEnter;
     
     // HockeyApp
     private String HOCKEYAPP_BETA_ID = "YOUR_HOCKEYAPP_APP_ID";
     private String HOCKEYAPP_LIVE_ID = "YOUR_HOCKEYAPP_APP_ID";
     
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Switch Manager
        switchManager = SwitchManager.getInstance();
        // The context must be set before initialize, and initialize must run before getUserSwitch
        // is called further down.
        switchManager.ctx = getApplicationContext();
        switchManager.initialize();
        
        // Every findViewById call below depends on this layout being set first.
        setContentView(R.layout.main);
        
        // set default app state when app is cold started
        switchSelected = false;
        backPressed = false;
        splitCalculated = false;
        // A cold start always begins on the option dock with the light off and no type or color
        // picked, even when a saved switch is shown below.
        appState = AppState.OPTION_STATE;
        flashlightState = FlashlightState.OFF;
        switchType = SwitchType.NONE;
        switchColor = SwitchColor.NONE;
        
        // setup the UI elements
        dockBackground = (ImageView) findViewById(R.id.dockbackground);
        dockLayout = (RelativeLayout) findViewById(R.id.docklayout);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        productImage = (ImageView) findViewById(R.id.productimage);
        okButton = (Button) findViewById(R.id.okbutton);
        appInfoButton = (Button) findViewById(R.id.appinfobutton);
        dockGlow = (ImageView) findViewById(R.id.dockglow);
        chooseTextView = (TextView) findViewById(R.id.choosetextview);
        switchDescription = (TextView) findViewById(R.id.switchDescription);
        longTitle = (TextView) findViewById(R.id.longTitle);
        switchDescriptionRelativeLayout = (RelativeLayout) findViewById(R.id.switchDescriptionRelativeLayout);
        showDescriptionCheckbox = (Button) findViewById(R.id.showDescriptionCheckbox);
        optionLayout = (RelativeLayout) findViewById(R.id.optionlayout);
        keepOptionButton = (Button) findViewById(R.id.optionkeep);
        changeOptionButton = (Button) findViewById(R.id.optionchange);
        productControl1 = (RelativeLayout) findViewById(R.id.productcontrolone);
        productControl4 = (RelativeLayout) findViewById(R.id.productcontrolfour);
        productControlOnOff = (Button) findViewById(R.id.productcontrolonoff);
        productControlOn = (Button) findViewById(R.id.productControlOn);
        productControlOff = (Button) findViewById(R.id.productControlOff);
        productControlStrobe = (Button) findViewById(R.id.productControlStrobe);
        productControlSOS = (Button) findViewById(R.id.productControlSOS);
        controlRing = (ImageView) findViewById(R.id.controlring);
        strobeSeekBar = (SeekBar) findViewById(R.id.strobeSeekBar);
        blueHazeButton = (Button) findViewById(R.id.blueHazeButton);
        
        // initialize flashlight
        torch = new Torch(getApplicationContext());
        
        // make sure to hide the hud
        animateHideGlowDock();
        
        // populate the dock with choices
        setupOptionDock();
        
        // calculate and set the size of the split buttons
        final ViewTreeObserver vto = productControl4.getViewTreeObserver();
    	// Global layout fires on every layout pass; the split sizing waits for it because measured
    	// sizes are zero before the first pass, and its own flag stops repeats.
    	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    	    @Override
    	    public void onGlobalLayout() {
    	    	calculateAndSetSplitControl();
    	    }
    	});
    	
    	// check if the launch poster should be shown
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to true, so the poster opens on every launch until false is stored under this
        // key.
        boolean showLaunchPoster = prefs.getBoolean("showLaunchPoster", true);
        
        if (showLaunchPoster) { 
        	// load the launch poster
        	Intent launchPosterIntent = new Intent(getBaseContext(), LaunchPoster.class);
			startActivity(launchPosterIntent);
        }
        
        // setup app info button
        appInfoButton.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		
        		// The info button doubles as the close button: its icon follows the panel's
        		// visibility, and displayProduct keeps the same pairing.
        		if (switchDescriptionRelativeLayout.getVisibility() == RelativeLayout.INVISIBLE) {
        			appInfoButton.setBackgroundResource(R.drawable.closebutton);
        			switchDescriptionRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
        		} else {
        			appInfoButton.setBackgroundResource(R.drawable.infobutton);
        			switchDescriptionRelativeLayout.setVisibility(RelativeLayout.INVISIBLE);
        		}
            }
        });
        
        // setup description show checkbox
        showDescriptionCheckbox.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        		
        		SharedPreferences.Editor editor = prefs.edit();
        		// The stored value is the opposite of the current field, and the field is then
        		// flipped to match, so field and preference agree after each press.
        		if (autoShowDescriptions == true) {
        			editor.putBoolean("showDescriptions", false); // Value to store
        			showDescriptionCheckbox.setBackgroundResource(R.drawable.checkboxunchecked);
        		} else {
        			editor.putBoolean("showDescriptions", true); // Value to store
        			showDescriptionCheckbox.setBackgroundResource(R.drawable.checkboxchecked);
        		}
        		
        		autoShowDescriptions = !autoShowDescriptions;
        		
        		// Commit to storage
        		editor.apply();
            }
        });
    	
    	// setup backbutton press by glowbar
    	dockGlow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// Tapping the glow bar acts exactly like the back key, running the stage-based
            	// steps in onBackPressed.
            	onBackPressed();
            }
        });
    	
    	// setup ok button press on dock
    	okButton.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// In the color stage OK only opens the keep/change choice; in the product stage it
    			// saves the shown switch and enters flashlight mode.
    			if (appState == AppState.COLOR_STATE) {
    				showELKOPlusOption();
    			} else {
    				switchSelected = true;
    				appState = AppState.FLASHLIGHT_STATE;
    				
    				// selectedSwitch is still the last switch displayed from the product list, so
    				// that is the one saved.
    				switchManager.setUserSwitch(selectedSwitch);
    				
    				displayProduct(selectedSwitch);
    				
    				animateHideChooseLabel();
    				// appState is already FLASHLIGHT_STATE, so the rebuild at the end of the slide
    				// runs setupFlashlightDock, which turns the light on.
    				animateChangeDock();
    			}
    		}
    	});
    	
    	// setup productImage press on dock
    	productImage.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			
    			// Only reacts on the option dock after a switch was saved, and is also the target
    			// of the click from autoEnter. Example: at a cold start with a saved switch,
    			// switchSelected is true and appState is OPTION_STATE, so the simulated click
    			// enters flashlight mode.
    			if (appState == AppState.OPTION_STATE && switchSelected) {
    				selectedSwitch = switchManager.getUserSwitch();
    				switchSelected = true;
    				appState = AppState.FLASHLIGHT_STATE;
    				// switchType must come from the saved switch, because setupFlashlightDock
    				// picks the one-button or four-part control from it.
    				switchType = selectedSwitch.switchType;
    				
    				displayProduct(selectedSwitch);
    				
    				animateChangeDock();
    			}
    		}
		});
    	
    	// setup ELKO+ option picker keep button action
    	keepOptionButton.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			// Keep uses the color-level switch already in selectedSwitch, for example the
    			// plain black PLUS entry, as the final choice.
    			dismissELKOPlusOption();
    			
    			switchSelected = true;
				appState = AppState.FLASHLIGHT_STATE;
				
				animateHideChooseLabel();
				
				animateChangeDock();
				
				// animateChangeDock only starts an animation, so the switch is stored before
				// setupFlashlightDock runs at its end.
				switchManager.setUserSwitch(selectedSwitch);
    		}
    	});
    	
    	// setup ELKO+ option picker change button action
    	changeOptionButton.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			dismissELKOPlusOption();
    			
				// Goes to the frame list for the current switchType and switchColor;
				// switchSelected is left as it was.
				appState = AppState.PRODUCT_STATE;
				
				animateHideChooseLabel();
				
				animateChangeDock();
    		}
    	});
    	
    	// setup productcontrolonoff press
    	productControlOnOff.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			// toggle flashLight on off
    			flashlightState = (flashlightState == FlashlightState.OFF) ? 
    					FlashlightState.ON : FlashlightState.OFF;
    			
    			// Redraws with the new state, so the picture swaps between the switch's on and off
    			// images.
    			displayProduct(selectedSwitch);
    			
    			// play the sound effect for the on / off state
    			if (flashlightState == FlashlightState.ON) {
    				// Each press adds the sound before playing it; soundEffects is a new object
    				// after every onResume.
    				soundEffects.addSound(selectedSwitch.onSoundResId);
    				soundEffects.play(selectedSwitch.onSoundResId);
    				// Without torch support the picture and the sound still change, but no light
    				// comes on.
    				if (torch.isTorchSupported()) {
    					torch.torchON();
    				}
    			} else if (flashlightState == FlashlightState.OFF) {
    				soundEffects.addSound(selectedSwitch.offSoundResId);
    				soundEffects.play(selectedSwitch.offSoundResId);
    				if (torch.isTorchSupported()) {
    					torch.torchOFF();
    				}
    			}
    		}
    	});
    	
    	// setup productcontol ON press
    	productControlOn.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			// The ring shows the chosen quarter even on a device without a torch; only the
    			// light calls are skipped.
    			controlRing.setImageResource(R.drawable.light_topleft);
    			if (torch.isTorchSupported()) {
    				// Strobe and SOS are stopped before the light is set steadily on, and the
    				// speed bar is hidden since it belongs to strobe.
    				torch.strobeOFF(true);
    				torch.sosOFF(true);
    				strobeSeekBar.setVisibility(View.INVISIBLE);
    				torch.torchON();
    			}
    		}
    	});
    	
    	// setup productcontrol OFF press
    	productControlOff.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			controlRing.setImageResource(R.drawable.light_topright);
    			if (torch.isTorchSupported()) {
    				torch.strobeOFF(false);
    				torch.sosOFF(false);
    				strobeSeekBar.setVisibility(View.INVISIBLE);
    				torch.torchOFF();
    			}
    		}
    	});
    	
    	// setup productcontrol STROBE press
    	productControlStrobe.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			controlRing.setImageResource(R.drawable.light_bottomleft);
    			if (torch.isTorchSupported()) {
    				// A second press while the strobe thread is alive does nothing, so only one
    				// strobe thread runs at a time; SOS is stopped before strobe starts.
    				if (torch.strobeThread == null || !torch.strobeThread.isAlive()) {
    					torch.sosOFF(false);
	    				torch.strobeON();
	    				strobeSeekBar.setVisibility(View.VISIBLE);
    				}
    			}
    		}
    	});
    	
    	// setup productcontrol SOS press
    	productControlSOS.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			controlRing.setImageResource(R.drawable.light_bottomright);
    			if (torch.isTorchSupported()) {
    				// Same guard for SOS. Strobe is stopped first, so that its torchOFF cannot darken
    				// the first SOS flash, and its speed bar hidden, because the bar only applies to
    				// strobe.
    				if (torch.sosThread == null || !torch.sosThread.isAlive()) {
    					torch.strobeOFF(false);
    					torch.sosON();
    					strobeSeekBar.setVisibility(View.INVISIBLE);
    				}
    			}
    		}
    	});
    	
    	// setup strobeseekbar progress changed
    	strobeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Inverts the bar, so higher progress gives a shorter sleep and a faster strobe.
				// Example: progress 0 gives 150, progress 100 gives 50, progress 150 gives 0.
				long sleepTime = (progress - 150) * -1;
				// fromUser is not checked, so changes set from code reach the strobe as well.
				torch.changeStrobeSleepTime(sleepTime);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
    		
    	});
    	
    	// setup blueHazeButton press
    	blueHazeButton.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			// The haze button is visible only in flashlight mode, where back leaves that mode.
    			onBackPressed();
    		}
    	});
    	
    	// If a switch was saved in an earlier session, it is shown straight away. 1500 ms after
    	// onResume a click on the product image is simulated, which goes to flashlight mode through
    	// the handler above; onPause holds the click back, so no light comes on in the background.
    	if (switchManager.getUserSwitch() != null) {
    		// we have a userswitch pre-set
    		
    		switchSelected = true;
			// The saved switch is shown on the option dock at once, while appState stays
			// OPTION_STATE.
			selectedSwitch = switchManager.getUserSwitch();
			
			displayProduct(selectedSwitch);
    		torch.onResume();
    		
    		// setup a timer to simulate a automated button push
            autoEnter = new Runnable() {
            	public void run() {
            		// Cleared before the click, so a later onResume does not post it again and the
            		// automatic entry happens once per onCreate.
            		autoEnter = null;
    				// performClick runs the product image listener, which needs OPTION_STATE and
    				// switchSelected; if the user reached another stage within the delay, the
    				// click does nothing.
    				productImage.performClick();
    			}
    		};
    	}
    	
    	// check for updates
    	checkForUpdates();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// load preferences
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Read on every resume, so a value changed while this screen was in the background is
        // picked up; the default is false.
        autoShowDescriptions = prefs.getBoolean("showDescriptions", false);
        
        if (autoShowDescriptions) {
        	showDescriptionCheckbox.setBackgroundResource(R.drawable.checkboxchecked);
        } else {
        	showDescriptionCheckbox.setBackgroundResource(R.drawable.checkboxunchecked);
        }
    	
    	// clear the sound effects and load the correct ones
    	soundEffects = new SoundEffects(getApplicationContext());
    	
    	// setup flashlight
    	torch.onResume();
    	
    	// start the automatic push that onCreate set up, or that onPause held back
    	if (autoEnter != null) {
    		// Posted 1500 ms after this resume; onPause removes it, and the next onResume posts it
    		// again while it is still non-null.
    		handler.postDelayed(autoEnter, 1500);
    	}
    	
    	// check for crashes
    	checkForCrashes();
    }
    
    @Override
    public void onDestroy() {
    	// unregister the hockeyapp update check
        UpdateManager.unregister();
    	
    	super.onDestroy();
    }
    
    @Override
    public void onPause() {
    	// shutdown the flashlight
    	torch.sosOFF(false);
    	torch.strobeOFF(false);
    	torch.torchOFF();
    	torch.onPause();
    	
    	// hold back the automatic push, and free the sounds that onResume loads again
    	handler.removeCallbacks(autoEnter);
    	// onResume always assigns soundEffects before a pause can happen, so it is set here.
    	soundEffects.release();
    	
    	// the light is off now, so the on/off control and the ring show it off
    	if (flashlightState == FlashlightState.ON) {
    		flashlightState = FlashlightState.OFF;
    		displayProduct(selectedSwitch);
    	}
    	controlRing.setImageResource(R.drawable.light_topright);
    	strobeSeekBar.setVisibility(View.INVISIBLE);
    	
		super.onPause();
    }
    
    @Override
    public void onStart() {
      super.onStart();
      // Analytics tracking is paired: activityStart here and activityStop in onStop.
      EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance().activityStop(this);
    }
    
    
    private void checkForCrashes() {
        // Runs on every resume with the beta identifier, the same one checkForUpdates uses.
        CrashManager.register(this, HOCKEYAPP_BETA_ID);
    }
    
    private void checkForUpdates() {
        // Runs once per onCreate; onDestroy unregisters it.
        UpdateManager.register(this, HOCKEYAPP_BETA_ID);
    }
    
    /**
     * backPressed is set unless back is blocked. setupColorDock and setupProductsDock read it after
     * the dock animation and skip the "choose" label when it is set, then clear it. Branches that
     * go back to the option dock clear it here, because setupOptionDock never reads it.
     */
    @Override
    public void onBackPressed() {
    	// The keep/change choice must be answered with its own buttons; back does nothing while it
    	// is shown, and backPressed is left unchanged.
    	if (optionLayout.getVisibility() == RelativeLayout.VISIBLE) {
    		// disallow back presses when selecting either ELKO+ option or change
    	} else {
    		// if the back button is pressed, then dispose of the current view
    		backPressed = true;
    		
    		// backpress action depends on what state we are in
    		switch (appState) {
    		// Leaving from the first dock stops any pattern and then lets the default back
    		// handling finish the activity.
    		case OPTION_STATE: // the first option layout
    			torch.strobeOFF(false);
    			torch.sosOFF(false);
    			strobeSeekBar.setVisibility(View.INVISIBLE);
    			
    			super.onBackPressed(); // call supers, let the OS handle this
	    		break;
	    		
    		case COLOR_STATE: // the color layout
    			// Back from colors returns to the option dock; if a saved switch exists it is
    			// shown again, otherwise the image is cleared.
    			appState = AppState.OPTION_STATE;
    			
    			animateHideOKButton();
    			
    			animateHideChooseLabel();
    			
    			animateChangeDock();
    			
    			backPressed = false;
    			
    			if (switchManager.getUserSwitch() != null) {
    				switchSelected = true;
    				selectedSwitch = switchManager.getUserSwitch();
    				
    				displayProduct(selectedSwitch);
    			} else {
    				selectedSwitch = null;
    				// clean up product image
        			displayProduct(selectedSwitch);
    			}
    			
    			break;
    			
    		case PRODUCT_STATE: // the product layout
    			// figure out which product layout we came from (SingleStyle / WirelessStyle / HistoricalStyle)
    			if (switchType == SwitchType.HISTORICAL) {
    				appState = AppState.OPTION_STATE;
    				
    				animateHideOKButton();
    				
        			animateHideChooseLabel();
        			
        			animateChangeDock();
        			
        			backPressed = false;
        			
        			if (switchManager.getUserSwitch() != null) {
        				switchSelected = true;
        				selectedSwitch = switchManager.getUserSwitch();
        				
        				displayProduct(selectedSwitch);
        			} else {
        				selectedSwitch = null;
        				// clean up product image
            			displayProduct(selectedSwitch);
        			}
        			
        			break;
    			}
    			
    			// reset selected switch
    			if (switchType == SwitchType.PLUS) {
    				if (switchColor == SwitchColor.BLACK) {
    					selectedSwitch = switchManager.plus_black_black;
    				} else if (switchColor == SwitchColor.ALUMINIUM) {
    					selectedSwitch = switchManager.plus_aluminium_aluminium;
    				} else if (switchColor == SwitchColor.WHITE) {
    					selectedSwitch = switchManager.plus_white_white;
    				}
    			} else if (switchType == SwitchType.WIRELESS) {
    				if (switchColor == SwitchColor.BLACK) {
    					selectedSwitch = switchManager.wireless_black_black;
    				} else if (switchColor == SwitchColor.ALUMINIUM) {
    					selectedSwitch = switchManager.wireless_aluminium_aluminium;
    				} else if (switchColor == SwitchColor.WHITE) {
    					selectedSwitch = switchManager.wireless_white_white;
    				}
    			}
    			
    			// reset to color state
    			appState = AppState.COLOR_STATE;
    			
    			// Called after appState is COLOR_STATE, so the button reads OK; backPressed stays
    			// true, so setupColorDock skips the choose label.
    			animateShowOKButton();
    			
    			animateChangeDock();
    			
    			// Redraws after the reset; with a null selectedSwitch this clears the image.
    			displayProduct(selectedSwitch);
    			
    			break;
    			
    		case FLASHLIGHT_STATE: // the flashlight layout
    			// Patterns and light are stopped only when a torch exists; the rest of the reset
    			// runs either way.
    			if (torch.isTorchSupported()) {
    				torch.torchOFF();
    				torch.strobeOFF(false);
    				torch.sosOFF(false);
    				strobeSeekBar.setVisibility(View.INVISIBLE);
    			}
    			
    			// reset flashlight state
    			flashlightState = FlashlightState.OFF;
    			
    			// reset app state
    			appState = AppState.OPTION_STATE;
    			
    			animateHideOKButton();
    			
    			animateHideChooseLabel();
    			
    			// Slides the glow bar back and hides the haze button, undoing animateShowGlowDock.
    			animateHideGlowDock();
    			
    			animateChangeDock();
    			
    			backPressed = false;
    			
    			// Resource 0 clears the ring image, and both controls are hidden, so the option
    			// dock shows no flashlight controls.
    			controlRing.setImageResource(0);
    			productControl1.setVisibility(View.INVISIBLE);
    			productControl4.setVisibility(View.INVISIBLE);
    			
    			if (switchManager.getUserSwitch() != null) {
    				switchSelected = true;
    				selectedSwitch = switchManager.getUserSwitch();
    				
    				displayProduct(selectedSwitch);
    			} else {
    				selectedSwitch = null;
    				// clean up product image
        			displayProduct(selectedSwitch);
    			}
    			break;
    		}
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Handle item selection
       boolean ret = true;
       // Menu ids map to activities; any other id falls back to the default handling, whose result
       // is returned.
       switch (item.getItemId()) {
          case R.id.about:
        	  Intent appInfoIntent = new Intent(getBaseContext(), AppInfo.class);
			  startActivity(appInfoIntent);
             break;
          case R.id.settings:
        	  Intent settingsIntent = new Intent(getBaseContext(), Settings.class);
			  startActivity(settingsIntent);
             break;
          default:
             ret = super.onOptionsItemSelected(item);
       }
       
       return ret;
    }
    
    private void calculateAndSetSplitControl() {
    	if (splitCalculated == false) {
    		// Each of the four buttons gets half the container's width and height, forming a two
    		// by two grid. Example: a 400 by 300 container gives 200 by 150 per button; integer
    		// division drops an odd pixel.
    		int ctrlHeight = productControl4.getMeasuredHeight() / 2;
    		int ctrlWidth = productControl4.getMeasuredWidth() / 2;
    		
    		productControlOn.getLayoutParams().width = ctrlWidth;
    		productControlOn.getLayoutParams().height = ctrlHeight;
    		productControlOff.getLayoutParams().width = ctrlWidth;
    		productControlOff.getLayoutParams().height = ctrlHeight;
    		productControlStrobe.getLayoutParams().width = ctrlWidth;
    		productControlStrobe.getLayoutParams().height = ctrlHeight;
    		productControlSOS.getLayoutParams().width = ctrlWidth;
    		productControlSOS.getLayoutParams().height = ctrlHeight;
    		
    		// make sure the size of split buttons is only calculated once
    		splitCalculated = true;
    	}
    }
    
    /**
     * Sets the dock background width and visibility for the current appState and switchType; the
     * dock builders call it after clearing the dock.
     */
    private void calculateAndSetDockWidth() {
    	
    	// get the superclass window size into which the activity fits
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Full display width in pixels, the base width in every stage.
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		// set background to exactly the size of the available shared window
		// this will prevent the switches from appearing to far to the left
		dockBackground.getLayoutParams().width = displaymetrics.widthPixels;
	   
	   // different states require different background widths
	   // and require different visibility
	   switch(appState) {
	   // On the option and color docks the background is exactly one screen wide.
	   case OPTION_STATE:
	   case COLOR_STATE:
		   // update size
			dockBackground.getLayoutParams().width = displaymetrics.widthPixels;
			
			// update visibility
		   dockBackground.setVisibility(View.VISIBLE);
		   break;

	   case PRODUCT_STATE: 
		   // update visibility
		   dockBackground.setVisibility(View.VISIBLE);
		   
		   // convert dp to px size
		   float scale = this.getApplicationContext().getResources().getDisplayMetrics().density;
		   // Converts 80 dp to pixels with rounding. Example: density 2.0 gives 80 * 2.0 + 0.5 =
		   // 160.5, cast to 160.
		   int imageSize = (int) (80 * scale + 0.5f);
		   
		   // update size
		   switch (switchType) {
		   case PLUS:
				// PLUS and WIRELESS add twice that size and HISTORICAL adds it once, so at density
				// 2.0 on a 1080 px screen the widths are 1400 and 1240 px. With NONE no case
				// matches and the width stays the screen width set above.
				dockBackground.getLayoutParams().width = 
					displaymetrics.widthPixels +  imageSize * 2;
			   break;
		   case WIRELESS:
				dockBackground.getLayoutParams().width = 
					displaymetrics.widthPixels +  imageSize * 2;
			   break;
		   case HISTORICAL:
				dockBackground.getLayoutParams().width = 
					displaymetrics.widthPixels +  imageSize;
			   break;
		   }
		   break;
       
	   // The flashlight stage hides the background and leaves its width at the screen width.
	   case FLASHLIGHT_STATE: // Flashlight
		   // update visibility
		   dockBackground.setVisibility(View.INVISIBLE);
		   break;
	   }
    }
    
    /**
     * Rebuilds the first dock with four fixed entries: three type choices and a launcher for a
     * separate catalogue app. It resets switchType to NONE but leaves switchColor as it was.
     */
    private void setupOptionDock() {
    	// set state
    	switchType = SwitchType.NONE;
    	
    	// remove current dock items
    	dockLayout.removeAllViews();
    	
    	// The width depends on appState, which is OPTION_STATE both in onCreate and when
    	// animateChangeDock calls this.
    	calculateAndSetDockWidth();
    	
    	// create new items for the dock
        // 1st
    	ELKOSwitch option1 = new ELKOSwitch();
    	// These entries carry only a title and a thumbnail, which is all addOptionButtonToDock
    	// reads.
    	option1.shortTitle = getString(R.string.plus);
    	option1.thumbImageResId = R.drawable.option1;
    	
    	// 2nd
    	ELKOSwitch option2 = new ELKOSwitch();
    	option2.shortTitle = getString(R.string.wireless);
    	option2.thumbImageResId = R.drawable.option2;

    	// 3rd
    	ELKOSwitch option3 = new ELKOSwitch();
    	option3.shortTitle = getString(R.string.historical);
    	option3.thumbImageResId = R.drawable.option3;
    	
    	// 4th
    	ELKOSwitch option4 = new ELKOSwitch();
    	option4.shortTitle = getString(R.string.catalogue);
    	option4.thumbImageResId = R.drawable.option4;
    	
    	// add the switches to the dock
    	// every button we add returns a refernce to the newly created button
    	// which in turn is used to setup its individual onclick listener
    	Button dockButton1 = addOptionButtonToDock(0, option1);
    	Button dockButton2 = addOptionButtonToDock(1, option2);
    	Button dockButton3 = addOptionButtonToDock(2, option3);
    	Button dockButton4 = addOptionButtonToDock(3, option4);
    	
    	// setup buttonpress looklisteners
    	dockButton1.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// Clears the shown switch first, so a saved switch picture disappears while a new
        		// one is being chosen.
        		displayProduct(null);
        		
        		switchType = SwitchType.PLUS;
        		
        		appState = AppState.COLOR_STATE;
        		
        		animateChangeDock();
            }
        });
    	
    	dockButton2.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		displayProduct(null);
        		
        		switchType = SwitchType.WIRELESS;
        		
        		appState = AppState.COLOR_STATE;
        		
        		animateChangeDock();
            }
        });
    	
    	dockButton3.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		displayProduct(null);
        		
        		switchType = SwitchType.HISTORICAL;
        		
        		// HISTORICAL skips COLOR_STATE and goes straight to the product list.
        		appState = AppState.PRODUCT_STATE;
        		
        		animateChangeDock();
            }
        });
    	
    	dockButton4.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
            	Intent i;
            	try
            	{
            	    // try to launch catalogue if it is already installed
            		i = getPackageManager().getLaunchIntentForPackage("no.tormetec.katalog");
            	    i.addCategory(Intent.CATEGORY_LAUNCHER);
            	    startActivity(i);
            	}
            	catch (Exception e)
            	{
            	    // send the user to the google play store entry for the catalogue
            		startActivity(new Intent(Intent.ACTION_VIEW, 
            				Uri.parse("http://play.google.com/store/apps/details?id=no.tormetec.katalog")));
            	}
            }
        });
    }
    
    private void animateChangeDock() {
    	// Slides the dock 200 px down over 350 ms; fill-after holds it there while its contents
    	// are replaced.
    	TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, 200);
    	hideAnimation.setFillAfter(true); // Needed to keep the result of the animation
    	hideAnimation.setDuration(350);

    	horizontalScrollView.startAnimation(hideAnimation);
    	
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// appState is read when the slide ends, not when it starts, so each caller sets
			// appState before calling this.
			public void onAnimationEnd(Animation animation) {
				// update contents of the dock
				switch (appState) {
				case OPTION_STATE: // Options
					setupOptionDock();
					break;
					
				case COLOR_STATE:
					setupColorDock();
					break;
					
				case PRODUCT_STATE: // Products
					setupProductsDock();
					break;

				case FLASHLIGHT_STATE: // Flashlight
					setupFlashlightDock();
					break;
				}

				// reveal the contents when we are done
				TranslateAnimation showAnimation = new TranslateAnimation(0, 0, 200, 0);
		    	showAnimation.setFillAfter(true); // Needed to keep the result of the animation
		    	showAnimation.setDuration(350);

				// The reveal starts 200 px down and returns to the original place, mirroring the
				// hide.
				horizontalScrollView.startAnimation(showAnimation);
			}
        });
    }
    
    private void animateShowOKButton() {
    	// before the ok button is shown, clear up product specific stuff from the dock
    	if (appState == AppState.PRODUCT_STATE) {
    		// The text depends on appState at the moment of the call: in the product stage the
    		// button confirms a switch, otherwise a color.
    		okButton.setText(getText(R.string.use_this_switch));
    	} else {
    		okButton.setText(getText(R.string.ok));
    	}
    	
    	// The choose label and the OK button are never shown together: showing either one hides
    	// the other.
    	animateHideChooseLabel();
    	
    	// show okbutton
		okButton.setVisibility(RelativeLayout.VISIBLE);
    }
    
    private void animateHideOKButton() {
		// hide okbutton
    	okButton.setVisibility(RelativeLayout.INVISIBLE);
    }
    
    private void animateShowGlowDock() {
		// Moves the glow bar up by its own current height, so it must already be laid out; a
		// height of 0 leaves it in place.
		TranslateAnimation showAnimation = new TranslateAnimation(0,
				0, 0, -dockGlow.getHeight() );
		showAnimation.setFillAfter(true); // Needed to keep the
		// result of the animation
		showAnimation.setDuration(350);

		dockGlow.startAnimation(showAnimation);
		
		// show the blueHazeButton
		blueHazeButton.setVisibility(Button.VISIBLE);
    }
    
    private void animateHideGlowDock() {
		// A translation from 0 to 0 with fill-after returns the bar to its layout position,
		// replacing a kept show translation.
		TranslateAnimation hideAnimation = new TranslateAnimation(0,
				0, 0, 0 );
		hideAnimation.setFillAfter(true); // Needed to keep the
		// result of the animation
		hideAnimation.setDuration(350);
		dockGlow.startAnimation(hideAnimation);
		
		// hide the blueHazeButton
		blueHazeButton.setVisibility(Button.INVISIBLE);
    }
    
    /**
     * Called only from the color and product docks. In the product list, historical asks for a
     * switch and the other types ask for a frame.
     */
    private void animateShowChooseLabel() {
    	
		// hide okbutton
    	animateHideOKButton();
    	
    	// Outside the color stage the text follows switchType: HISTORICAL asks for a switch, the
    	// other types for a frame.
    	if (appState != AppState.COLOR_STATE) {
    		if (switchType != SwitchType.HISTORICAL) {
    			chooseTextView.setText(getString(R.string.choose_a_frame));
    		} else {
    			chooseTextView.setText(getString(R.string.choose_a_switch));
    		}
    	} else if (appState == AppState.COLOR_STATE) {
    		chooseTextView.setText(getString(R.string.choose_a_color));
    	}
		
		// reveal choose a stack product label
    	chooseTextView.setVisibility(Button.VISIBLE);
    }
    
    private void animateHideChooseLabel() {
		// hide choose a stack product label
    	chooseTextView.setVisibility(Button.INVISIBLE);
    }
    
    /**
     * Runs from animateChangeDock in COLOR_STATE; only PLUS and WIRELESS have color lists, so any
     * other type leaves the dock empty.
     */
    private void setupColorDock() {
    	// remove the contents of the dock
    	dockLayout.removeAllViews();

    	// Arriving forward shows the choose prompt, arriving by back keeps it hidden; the flag is
    	// then cleared so the next forward step prompts again.
    	if (backPressed == false) {
    		animateShowChooseLabel();
    	}
    	
    	backPressed = false;
    	
    	// setup a different color list, depending on what switchtype was chosen
    	switch (switchType) {
		case PLUS:
			setupSingleColors();
			break;
		case WIRELESS:
			setupWirelessColors();
			break;
		default:
			break;
    	}
    }
    
    /**
     * Runs from animateChangeDock in PRODUCT_STATE and builds the list for switchType; NONE leaves
     * the dock empty.
     */
    private void setupProductsDock() {
    	// remove the contents of the dock
    	dockLayout.removeAllViews();

    	if (backPressed == false) {
    		animateShowChooseLabel();
    	}
    	
    	backPressed = false;
    	
    	// setup a different product list, depending on what switchtype was chosen
    	switch (switchType) {
		case PLUS:
			setupSingleProducts();
			break;
		case WIRELESS:
			setupWirelessProducts();
			break;
		case HISTORICAL:
			setupHistoricalProducts();
			break;
		default:
			break;
    	}
    }
    
    /**
     * Final stage: empties the dock, shows the glow bar, picks the control for switchType and
     * simulates a press so the light comes on at once.
     */
    private void setupFlashlightDock() {
    	// remove the contents of the dock
    	dockLayout.removeAllViews();
    	
    	// appState is FLASHLIGHT_STATE here, so the background is hidden.
    	calculateAndSetDockWidth();
    	
    	// hide okbutton
    	animateHideOKButton();
		
		// reveal the glow dock
    	animateShowGlowDock();
    	
    	longTitle.setVisibility(RelativeLayout.INVISIBLE);
    	
    	// set XML buttons to on, and call on / off
    	switch (switchType) {
		case PLUS:
			productControl1.setVisibility(RelativeLayout.VISIBLE);
			// onCreate, onPause and the back step all leave flashlightState OFF, so this toggle
			// turns it ON, plays the on sound and lights the torch.
			productControlOnOff.performClick();
			break;
		case WIRELESS:
			productControl4.setVisibility(RelativeLayout.VISIBLE);
			// WIRELESS uses the four-part control and starts on the steady-on quarter.
			productControlOn.performClick();
			break;
		case HISTORICAL:
			// HISTORICAL uses the same one-button control as PLUS.
			productControl1.setVisibility(RelativeLayout.VISIBLE);
			productControlOnOff.performClick();
			break;
		default:
			break;
    	}
    }
    
    /**
     * Builds the six PLUS frame entries for the color in switchColor, in the same slot order as
     * the wireless list.
     */
    private void setupSingleProducts() {
    	// remove the contents of the dock
    	dockLayout.removeAllViews();
    	
    	// Runs in PRODUCT_STATE, so the background is widened by twice the 80 dp step for PLUS.
    	calculateAndSetDockWidth();
    	
    	// Placeholders give the listener calls below a target when switchColor is NONE; then they
    	// get listeners but are never added to the dock.
    	Button dockButton1 = new Button(Main.this);
    	Button dockButton2 = new Button(Main.this);
    	Button dockButton3 = new Button(Main.this);
    	Button dockButton4 = new Button(Main.this);
    	Button dockButton5 = new Button(Main.this);
    	Button dockButton6 = new Button(Main.this);
    	
    	// add the step switches to the dock;
    	if (switchColor == SwitchColor.BLACK) {
    		// BLACK is tested on its own and ALUMINIUM/WHITE as a pair, but the colors exclude
    		// each other, so at most one set of six buttons is added.
    		dockButton1 = addOptionButtonToDock(0, switchManager.plus_black_white_glass);
	    	dockButton2 = addOptionButtonToDock(1, switchManager.plus_black_chalk_glass);
	    	dockButton3 = addOptionButtonToDock(2, switchManager.plus_black_black_glass);
	    	dockButton4 = addOptionButtonToDock(3, switchManager.plus_black_slate_rock);
	    	dockButton5 = addOptionButtonToDock(4, switchManager.plus_black_circular_steel);
	    	dockButton6 = addOptionButtonToDock(5, switchManager.plus_black_linear_steel);
    	}
    	if (switchColor == SwitchColor.ALUMINIUM) {
    		dockButton1 = addOptionButtonToDock(0, switchManager.plus_aluminium_white_glass);
	    	dockButton2 = addOptionButtonToDock(1, switchManager.plus_aluminium_chalk_glass);
	    	dockButton3 = addOptionButtonToDock(2, switchManager.plus_aluminium_black_glass);
	    	dockButton4 = addOptionButtonToDock(3, switchManager.plus_aluminium_slate_rock);
	    	dockButton5 = addOptionButtonToDock(4, switchManager.plus_aluminium_circular_steel);
	    	dockButton6 = addOptionButtonToDock(5, switchManager.plus_aluminium_linear_steel);
    	} else if (switchColor == SwitchColor.WHITE) {
    		dockButton1 = addOptionButtonToDock(0, switchManager.plus_white_white_glass);
	    	dockButton2 = addOptionButtonToDock(1, switchManager.plus_white_chalk_glass);
	    	dockButton3 = addOptionButtonToDock(2, switchManager.plus_white_black_glass);
	    	dockButton4 = addOptionButtonToDock(3, switchManager.plus_white_slate_rock);
	    	dockButton5 = addOptionButtonToDock(4, switchManager.plus_white_circular_steel);
	    	dockButton6 = addOptionButtonToDock(5, switchManager.plus_white_linear_steel);
    	}
    	
    	// setup buttonpress looklisteners
    	dockButton1.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// Each frame button shows OK and displays the frame for the current color; that
        		// frame becomes selectedSwitch, which OK later saves.
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.plus_black_white_glass);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.plus_aluminium_white_glass);
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.plus_white_white_glass);
            }
        });
    	
    	dockButton2.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.plus_black_chalk_glass);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.plus_aluminium_chalk_glass);
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.plus_white_chalk_glass);
            }
        });
    	
    	dockButton3.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.plus_black_black_glass);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.plus_aluminium_black_glass);	
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.plus_white_black_glass);
            }
        });
    	
    	dockButton4.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.plus_black_slate_rock);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.plus_aluminium_slate_rock);
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.plus_white_slate_rock);
            }
        });
    	
    	dockButton5.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.plus_black_circular_steel);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.plus_aluminium_circular_steel);
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.plus_white_circular_steel);
            }
        });
    	
    	dockButton6.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.plus_black_linear_steel);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.plus_aluminium_linear_steel);
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.plus_white_linear_steel);
            }
        });
    }
    
    private void setupWirelessProducts() {
    	// remove the contents of the dock
    	dockLayout.removeAllViews();
    	
    	calculateAndSetDockWidth();
    	
    	// Same placeholder pattern as the PLUS list, for the NONE color case.
    	Button dockButton1 = new Button(Main.this);
    	Button dockButton2 = new Button(Main.this);
    	Button dockButton3 = new Button(Main.this);
    	Button dockButton4 = new Button(Main.this);
    	Button dockButton5 = new Button(Main.this);
    	Button dockButton6 = new Button(Main.this);
    	
    	// add the wireless switches to the dock;
    	if (switchColor == SwitchColor.BLACK) {
    		// The same six frames in the same slots as PLUS, taken from the wireless entries.
    		dockButton1 = addOptionButtonToDock(0, switchManager.wireless_black_white_glass);
	    	dockButton2 = addOptionButtonToDock(1, switchManager.wireless_black_chalk_glass);
	    	dockButton3 = addOptionButtonToDock(2, switchManager.wireless_black_black_glass);
	    	dockButton4 = addOptionButtonToDock(3, switchManager.wireless_black_slate_rock);
	    	dockButton5 = addOptionButtonToDock(4, switchManager.wireless_black_circular_steel);
	    	dockButton6 = addOptionButtonToDock(5, switchManager.wireless_black_linear_steel);
    	}
    	if (switchColor == SwitchColor.ALUMINIUM) {
    		dockButton1 = addOptionButtonToDock(0, switchManager.wireless_aluminium_white_glass);
	    	dockButton2 = addOptionButtonToDock(1, switchManager.wireless_aluminium_chalk_glass);
	    	dockButton3 = addOptionButtonToDock(2, switchManager.wireless_aluminium_black_glass);
	    	dockButton4 = addOptionButtonToDock(3, switchManager.wireless_aluminium_slate_rock);
	    	dockButton5 = addOptionButtonToDock(4, switchManager.wireless_aluminium_circular_steel);
	    	dockButton6 = addOptionButtonToDock(5, switchManager.wireless_aluminium_linear_steel);
    	} else if (switchColor == SwitchColor.WHITE) {
    		dockButton1 = addOptionButtonToDock(0, switchManager.wireless_white_white_glass);
	    	dockButton2 = addOptionButtonToDock(1, switchManager.wireless_white_chalk_glass);
	    	dockButton3 = addOptionButtonToDock(2, switchManager.wireless_white_black_glass);
	    	dockButton4 = addOptionButtonToDock(3, switchManager.wireless_white_slate_rock);
	    	dockButton5 = addOptionButtonToDock(4, switchManager.wireless_white_circular_steel);
	    	dockButton6 = addOptionButtonToDock(5, switchManager.wireless_white_linear_steel);
    	}
    	
    	// setup buttonpress looklisteners
    	dockButton1.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// As with PLUS, the displayed wireless frame becomes selectedSwitch for OK to
        		// save.
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.wireless_black_white_glass);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.wireless_aluminium_white_glass);
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.wireless_white_white_glass);
            }
        });
    	
    	dockButton2.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.wireless_black_chalk_glass);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.wireless_aluminium_chalk_glass);
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.wireless_white_chalk_glass);
            }
        });
    	
    	dockButton3.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.wireless_black_black_glass);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.wireless_aluminium_black_glass);	
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.wireless_white_black_glass);
            }
        });
    	
    	dockButton4.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.wireless_black_slate_rock);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.wireless_aluminium_slate_rock);
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.wireless_white_slate_rock);
            }
        });
    	
    	dockButton5.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.wireless_black_circular_steel);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.wireless_aluminium_circular_steel);
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.wireless_white_circular_steel);
            }
        });
    	
    	dockButton6.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		if (switchColor == SwitchColor.BLACK)
	    			displayProduct(switchManager.wireless_black_linear_steel);
	    		if (switchColor == SwitchColor.ALUMINIUM)
	    			displayProduct(switchManager.wireless_aluminium_linear_steel);
	    		if (switchColor == SwitchColor.WHITE)
	    			displayProduct(switchManager.wireless_white_linear_steel);
            }
        });
    }
    
    private void setupHistoricalProducts() {
    	// remove the contents of the dock
    	dockLayout.removeAllViews();
    	
    	calculateAndSetDockWidth();
    	
    	
    	// add the historical switches to the dock
    	Button historicalButton1 = addOptionButtonToDock(0, switchManager.historical_1945);
    	Button historicalButton2 = addOptionButtonToDock(1, switchManager.historical_1955);
    	Button historicalButton3 = addOptionButtonToDock(2, switchManager.historical_1958);
    	Button historicalButton4 = addOptionButtonToDock(3, switchManager.historical_1969);
    	Button historicalButton5 = addOptionButtonToDock(4, switchManager.historical_1978);
    	
    	
    	// setup buttonpress looklisteners
    	historicalButton1.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// The OK text reads for a product here because appState is PRODUCT_STATE.
        		animateShowOKButton();
        		displayProduct(switchManager.historical_1945);
            }
        });
    	
    	historicalButton2.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		displayProduct(switchManager.historical_1955);
            }
        });
    	
    	historicalButton3.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		displayProduct(switchManager.historical_1958);
            }
        });
    	
    	historicalButton4.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		displayProduct(switchManager.historical_1969);
            }
        });
    	
    	historicalButton5.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		displayProduct(switchManager.historical_1978);
            }
        });
    }
    
    /**
     * Builds the three PLUS color entries; each one shows its color-level switch and records
     * switchColor, which the frame list and the back step read later.
     */
    private void setupSingleColors() {
    	// remove the contents of the dock
    	dockLayout.removeAllViews();
    	
    	calculateAndSetDockWidth();
    	
    	// add the step switches to the dock;
    	Button dockButton1 = addOptionButtonToDock(0, switchManager.plus_black_black);
    	Button dockButton2 = addOptionButtonToDock(1, switchManager.plus_aluminium_aluminium);
    	Button dockButton3 = addOptionButtonToDock(2, switchManager.plus_white_white);

    	// setup buttonpress looklisteners
    	dockButton1.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		displayProduct(switchManager.plus_black_black);
        		
        		// Set after displayProduct, so the shown switch and switchColor agree once the
        		// click finishes.
        		switchColor = SwitchColor.BLACK;
            }
        });
    	
    	dockButton2.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		displayProduct(switchManager.plus_aluminium_aluminium);

        		switchColor = SwitchColor.ALUMINIUM;
            }
        });
    	
    	dockButton3.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		displayProduct(switchManager.plus_white_white);

        		switchColor = SwitchColor.WHITE;
            }
        });
    }
    
    private void setupWirelessColors() {
    	// remove the contents of the dock
    	dockLayout.removeAllViews();
    	
    	calculateAndSetDockWidth();
    	
    	// add the wireless switches to the dock
    	Button dockButton1 = addOptionButtonToDock(0, switchManager.wireless_black_black);
    	Button dockButton2 = addOptionButtonToDock(1, switchManager.wireless_aluminium_aluminium);
    	Button dockButton3 = addOptionButtonToDock(2, switchManager.wireless_white_white);

    	// setup buttonpress looklisteners
    	dockButton1.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		displayProduct(switchManager.wireless_black_black);

        		switchColor = SwitchColor.BLACK;
            }
        });
    	
    	dockButton2.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		displayProduct(switchManager.wireless_aluminium_aluminium);

        		switchColor = SwitchColor.ALUMINIUM;
            }
        });
    	
    	dockButton3.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		animateShowOKButton();
        		
        		displayProduct(switchManager.wireless_white_white);

        		switchColor = SwitchColor.WHITE;
            }
        });
    }
    
    /**
     * Adds one dock entry at a slot: the thumbnail button, a faded mirrored copy under it and a
     * title label, all aligned to the dock's bottom, with every size a fraction of the screen
     * width.
     */
    private Button addOptionButtonToDock (int position, ELKOSwitch input) {
    	// create the new option button
    	Button b = new Button(Main.this);
    	
        b.setBackgroundResource(input.thumbImageResId);
		
		// get screen width
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
				
		// Example for a 1080 px screen: width 183, padding 64, left margin 75, bottom margin 54,
		// each truncated by the int cast.
		int buttonWidth = (int) (screenWidth * 0.17);
		int buttonPadding = (int) (screenWidth * 0.06);
		int buttonMarginLeft = (int) (screenWidth * 0.07);
		int buttonMarginBottom = (int) (screenWidth * 0.05);
		
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams (
				buttonWidth, buttonWidth);
		// Each slot steps by width plus padding. Example: position 2 on 1080 px gives (64 + 183) *
		// 2 + 75 = 569 px from the left.
		buttonParams.setMargins((buttonPadding + buttonWidth) * position 
				+ buttonMarginLeft, 0, 0, buttonMarginBottom); // (L, T, R, B)
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dockLayout.addView(b, buttonParams);
		
		// The button's background is the thumbnail set above, so the reflection mirrors that
		// image.
		Bitmap reflection = thumbReflection(b);
		ImageView iv = new ImageView(Main.this);
		// Both alpha branches below give the same 40 percent, since 102 / 255 = 0.4.
		iv.setImageBitmap(reflection);

		/* SET THE ALPHA */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			iv.setAlpha(0.40f);
		else {
			// older API levels only have the deprecated int variant
			iv.setAlpha(102);
		}
    	
		RelativeLayout.LayoutParams reflectionParams = new RelativeLayout.LayoutParams (
                buttonWidth, buttonWidth);
		// A bottom margin of buttonMarginBottom minus buttonWidth puts the reflection's top edge
		// at the button's bottom edge. Example: 54 - 183 = -129, so the 183 px image spans from 54
		// px above the dock's bottom to 129 px below it.
		reflectionParams.setMargins((buttonPadding + buttonWidth) * position 
				+ buttonMarginLeft, 0, 0, buttonMarginBottom - buttonWidth); // (L, T, R, B)
		reflectionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	
		dockLayout.addView(iv, reflectionParams);
		
		// add title label to button
		TextView tv = new TextView(Main.this);
		tv.setText(input.shortTitle);
		tv.setTextColor(Color.WHITE);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		// The label is one padding wider than the button and as tall as the bottom margin, so it
		// fills the strip under the thumbnail.
		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
				buttonWidth + buttonPadding, buttonMarginBottom);
		// Shifting left by half the padding centres the wider label on the button. Example: 569 -
		// 32 = 537, and 537 + 247 / 2 = 660.5, equal to 569 + 183 / 2.
		tvParam.setMargins((buttonPadding + buttonWidth) * position 
				+ buttonMarginLeft - buttonPadding / 2, 0, 0, 0); // (L, T, R, B)
		tvParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dockLayout.addView(tv, tvParam);
		
        return b;
    }
        
    /**
     * Create a reflection from a buttons background image
     * @param button
     * The button whose background drawable is mirrored
     */
    public Bitmap thumbReflection(Button button) {
    	Drawable d = button.getBackground();
    	// The cast requires the background to be a bitmap drawable; any other drawable type throws
    	// ClassCastException.
    	Bitmap bm = ((BitmapDrawable)d).getBitmap();
    	Matrix matrix = new Matrix();
    	// A vertical flip: scale 1 in x and -1 in y, applied to the full bitmap with filtering on.
    	matrix.preScale(1, -1);
    	return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
    
    private void displayProduct(ELKOSwitch input) {
    	// Null clears the product area and selectedSwitch; callers pass it when a new choice
    	// starts or no switch is saved.
    	if (input == null) {
    		appInfoButton.setVisibility(View.INVISIBLE);
    		switchDescriptionRelativeLayout.setVisibility(View.INVISIBLE);
    		longTitle.setVisibility(View.INVISIBLE);
    		
    		// clear out current selected switch
    		selectedSwitch = null;
    		
    		productImage.setImageResource(0);
    	} else {
    		appInfoButton.setVisibility(View.VISIBLE);
    		
    		// if the contextual help is enabled in settings
    		if (appState == AppState.COLOR_STATE || appState == AppState.PRODUCT_STATE) {
    			// load preferences
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                
                autoShowDescriptions = prefs.getBoolean("showDescriptions", false);
                
    			if (autoShowDescriptions) {
    				switchDescriptionRelativeLayout.setVisibility(View.VISIBLE);
    			}
    		}
    		
    		// update current selected switch
    		selectedSwitch = input;
    		
    		// Only ON shows the lit picture; STROBE, SOS and any other value show the off picture.
    		switch (flashlightState) {
    		case OFF:
    			productImage.setImageResource(input.offImageResId);
    			break;
    		case ON:
    			productImage.setImageResource(input.onImageResId);
    			break;
    		case SOS:
    			productImage.setImageResource(input.offImageResId);
    			break;
    		case STROBE:
    			productImage.setImageResource(input.offImageResId);
    			break;
    		default:
    			productImage.setImageResource(input.offImageResId);
    			break;
    		}
    		
    		// prepare product details
    		switchDescription.setText(selectedSwitch.productInfo);
    		
    		// The icon follows the panel: info when hidden, close when shown, matching the toggle
    		// in onCreate.
    		if (switchDescriptionRelativeLayout.getVisibility() == RelativeLayout.INVISIBLE) {
    			appInfoButton.setBackgroundResource(R.drawable.infobutton);
    		} else {
    			appInfoButton.setBackgroundResource(R.drawable.closebutton);
    		}
    		    		
    		longTitle.setText(selectedSwitch.longTitle);
    		
    		// if we are showing a product
    		if (appState == AppState.PRODUCT_STATE) {
	    		// The long title shows only while products are browsed; in the option, color and
	    		// flashlight stages it stays hidden.
	    		longTitle.setVisibility(View.VISIBLE);
    		} else {
	    		longTitle.setVisibility(View.INVISIBLE);
    		}
    	}
    }
    
    private void showELKOPlusOption() {
		// Visible only from OK in the color stage until keep or change is pressed; back is ignored
		// in between.
		optionLayout.setVisibility(RelativeLayout.VISIBLE);
    }
    
    private void dismissELKOPlusOption() {
		optionLayout.setVisibility(RelativeLayout.INVISIBLE);
    }
}

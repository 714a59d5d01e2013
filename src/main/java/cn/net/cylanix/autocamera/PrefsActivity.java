/*
 * Fills the settings screen from the prefs XML resource after the superclass setup, so the
 * preference framework saves each value the user picks.
 */
package cn.net.cylanix.autocamera;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen; RepeatCaptureThread reads its FLASH_MODE from the default preferences.
 */
public class PrefsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}

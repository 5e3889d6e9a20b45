package com.bridetix;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Global settings kept in the default shared preferences: the default text for new widgets and
 * saving on "back".
 */
public class GlobalSettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}

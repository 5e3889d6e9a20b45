/*
 * Checks that the settings menu item in WidgetActivity starts GlobalSettingsActivity and that its
 * two preferences write to the default shared preferences. It also checks that, after a restart,
 * the editor of a widget with no stored row opens with the new default text.
 */
package com.bridetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

	@Test
	public void settingsMenuOpensPreferencesThatTheEditorReads() throws Exception {
		int id = placeWidget();
		WidgetActivity editor = openEditor(id);
		shadowOf(editor).clickMenuItem(R.id.menuitem_settings);
		Intent started = shadowOf(editor).getNextStartedActivity();
		assertEquals(GlobalSettingsActivity.class.getName(), started.getComponent().getClassName());

		GlobalSettingsActivity settings = Robolectric.buildActivity(GlobalSettingsActivity.class, started).setup().get();
		((EditTextPreference)settings.findPreference(app.getString(R.string.key_default_text))).setText("Hi there");
		((CheckBoxPreference)settings.findPreference(app.getString(R.string.key_save_on_back))).setChecked(true);
		// setText and setChecked on the preference objects persist straight to the default shared
		// preferences, which are read back here.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("Hi there", prefs.getString(app.getString(R.string.key_default_text), null));
		assertTrue(prefs.getBoolean(app.getString(R.string.key_save_on_back), false));

		restartProcess();  // the default text is read when the data source starts
		// The widget was never saved, so its editor falls back to the default text that was just
		// set.
		editor = openEditor(id);
		assertEquals("Hi there", edit(editor, R.id.edit_text).getText().toString());
	}
}

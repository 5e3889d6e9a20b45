/*
 * Drives WidgetActivity directly. It covers the defaults for a widget with no row, saving and
 * cancelling, and empty or unparseable sizes. It also covers the two-press back rule and the
 * save-on-back preference, the reminder dialog and its do-not-remind choice, and the format popup
 * that wraps a selection in tags. The last test builds version 1 and version 2 database files by
 * hand and restarts the data source, which must then read them in the current layout. PickersTest
 * also uses chooseFormat to reach the color format entry.
 */
package com.bridetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WidgetActivityTest extends AppTest {

	@Test
	public void newWidgetOpensWithDefaultsAndSaveStoresIt() {
		int id = placeWidget();
		WidgetActivity activity = openEditor(id);
		assertEquals("Text", edit(activity, R.id.edit_text).getText().toString());
		assertEquals("28", edit(activity, R.id.edit_size).getText().toString());
		// Opening the editor alone writes nothing; the row only appears once the editor saves.
		assertNull(stored(id));

		shadowOf(activity).clickMenuItem(R.id.menuitem_save);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result carries the same widget id that the editor was opened with.
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals("Text", stored(id).text);
		assertEquals(28, stored(id).size);
	}

	@Test
	public void savedTextAndSizeReopenEmptyOrBadSizeKeepsTheOldOneAndCancelStoresNothing() {
		int id = placeWidget();
		store(id, "Hello", 40, false);
		WidgetActivity activity = openEditor(id);
		assertEquals("Hello", edit(activity, R.id.edit_text).getText().toString());
		assertEquals("40", edit(activity, R.id.edit_size).getText().toString());

		// 12 is saved first; the empty and 1x inputs don't parse as a size, so each later save
		// keeps 12 while the text still changes.
		String[] sizes = { "12", "", "1x" };
		for (String size : sizes) {
			activity = openEditor(id);
			edit(activity, R.id.edit_text).setText("Bye " + size);
			edit(activity, R.id.edit_size).setText(size);
			shadowOf(activity).clickMenuItem(R.id.menuitem_save);
			assertEquals("Bye " + size, stored(id).text);
			assertEquals(12, stored(id).size);
		}

		activity = openEditor(id);
		edit(activity, R.id.edit_text).setText("Changed");
		// Cancel finishes without writing, so the text stays at Bye 1x from the last save in the
		// loop.
		shadowOf(activity).clickMenuItem(R.id.menuitem_cancel);
		assertTrue(activity.isFinishing());
		assertEquals("Bye 1x", stored(id).text);
	}

	@Test
	public void backAsksTwiceAndDiscardsUnlessSaveOnBackIsSet() {
		int id = placeWidget();
		WidgetActivity activity = openEditor(id);
		edit(activity, R.id.edit_text).setText("Changed");
		activity.onBackPressed();
		// The first back only shows the discard toast; a second back in the same editor finishes
		// it without saving.
		assertFalse(activity.isFinishing());
		assertEquals(app.getString(R.string.toast_discard_changes), ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(stored(id));

		// commit writes synchronously, so the next editor sees the flag; with it set, a single
		// back saves and finishes.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_save_on_back), true).commit();
		activity = openEditor(id);
		edit(activity, R.id.edit_text).setText("Changed");
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals("Changed", stored(id).text);
	}

	@Test
	public void reminderShowsUntilDoNotRemindIsPressed() {
		int id = placeWidget();
		// Each opening of the editor shows the reminder until its positive button is chosen.
		openEditor(id);
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();  // OK
		// The dismiss is posted, so the looper must run before isShowing turns false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		openEditor(id);
		dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();  // do not remind
		shadowOf(Looper.getMainLooper()).idle();

		openEditor(id);
		// No new dialog was created on this opening, so the latest dialog is still the one
		// dismissed before.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void formatWrapsTheSelectionWithTheCaretAfterTheOpeningTag() {
		WidgetActivity activity = openEditor(placeWidget());
		// Selected from left to right, then from right to left.
		for (int[] selection : new int[][] { {4, 9}, {9, 4} }) {
			// Position 6 is the superscript entry; both selection directions must give the same
			// wrapped text and caret.
			EditText text = chooseFormat(activity, 6, selection[0], selection[1]);  // superscript
			assertEquals("say <sup>hello</sup> now", text.getText().toString());
			// The caret sits at 9: the 4 characters of "say " plus the 5 of <sup>, just inside the
			// opening tag.
			assertEquals(9, text.getSelectionStart());
		}
	}

	/** Selects "hello" in "say hello now" from start to end, opens the format popup and taps the entry at position. */
	static EditText chooseFormat(WidgetActivity activity, int position, int start, int end) {
		EditText text = activity.findViewById(R.id.edit_text);
		text.setText("say hello now");
		// start may be greater than end, which keeps a right-to-left selection as the format entry
		// receives it.
		text.setSelection(start, end);
		activity.findViewById(R.id.button_format).performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView list = (ListView)popup.getContentView();
		// The row view is built from the adapter so the click has a view to hand to the item
		// listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Choosing an entry also dismisses the popup.
		assertFalse(popup.isShowing());
		return text;
	}

	@Test
	public void version1And2DatabasesUpgradeKeepingTheirWidgets() throws Exception {
		// Version 1 kept a single color column, and version 2 split it into font_color and
		// back_color; neither version has a locked column.
		String[] tables = {
			"create table widgets(id integer primary key, text text not null, gravity integer not null, color integer not null, size integer not null)",
			"create table widgets(id integer primary key, text text not null, gravity integer not null, font_color integer not null, back_color integer not null, size integer not null)" };
		Object[][] rows = {
			{ 3, "Old", Gravity.TOP|Gravity.LEFT, Color.GREEN, 33 },
			{ 3, "Old", Gravity.TOP|Gravity.LEFT, Color.GREEN, 0x80000000, 33 } };
		for (int version = 1; version <= 2; version++) {
			// Deleting first keeps the version 2 pass from opening the table built in the version
			// 1 pass.
			app.deleteDatabase("widgets.db");
			SQLiteDatabase db = app.openOrCreateDatabase("widgets.db", 0, null);
			db.execSQL(tables[version - 1]);
			db.execSQL(version == 1 ? "insert into widgets values(?,?,?,?,?)" : "insert into widgets values(?,?,?,?,?,?)", rows[version - 1]);
			// The user version stored here is the one the upgrade starts from.
			db.setVersion(version);
			db.close();
			// The file is closed before the instance is cleared, so the next stored call opens it
			// afresh and upgrades it.
			restartProcess();

			WidgetDataSource.WidgetData data = stored(3);
			assertEquals("Old", data.text);
			assertEquals(Gravity.TOP|Gravity.LEFT, data.gravity);
			assertEquals(Color.GREEN, data.fontColor);
			// Version 1 has no background column, so the upgraded row gets transparent; version 2
			// keeps its stored back_color, and neither version gets a lock.
			assertEquals(version == 1 ? Color.TRANSPARENT : 0x80000000, data.backColor);
			assertEquals(33, data.size);
			assertFalse(data.locked);
		}
	}
}

/*
 * Tests the color and gravity pickers as started from WidgetActivity. A click on an editor button
 * queues a start-for-result. runPicker builds that picker from the recorded intent, lets the test
 * act on it, and feeds its result code and intent back to the editor. The checks cover the swatch
 * and icon shown on the editor's buttons, the saved row, a cancelled pick, and the format menu's
 * color entry, which inserts a font tag instead of setting a widget color.
 */
package com.bridetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PickersTest extends AppTest {

	/** Runs the picker that the editor started, lets pick act on it, and hands its result back. */
	private Activity runPicker(WidgetActivity editor, Class<? extends Activity> pickerClass, java.util.function.Consumer<Activity> pick) {
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		// Fails at once if the editor started a different activity from the one the caller means
		// to drive.
		assertEquals(pickerClass.getName(), started.intent.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(pickerClass, started.intent).setup().get();
		pick.accept(picker);
		// Both OK and back are expected to finish the picker before its result code and intent are
		// read.
		assertTrue(picker.isFinishing());
		shadowOf(editor).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		editor.onWindowFocusChanged(true);  // focus comes back to the editor
		return picker;
	}

	/** Sets alpha, red, green and blue on the colour picker and presses OK. */
	private static void setColor(Activity picker, int... argb) {
		int[] bars = { R.id.seek_alpha, R.id.seek_red, R.id.seek_green, R.id.seek_blue };
		for (int i = 0; i < bars.length; i++) {
			((SeekBar)picker.findViewById(bars[i])).setProgress(argb[i]);
		}
		picker.findViewById(R.id.button_ok).performClick();
	}

	@Test
	public void pickedFontAndBackgroundColorsShowOnTheButtonsAndAreSaved() {
		int id = placeWidget();
		WidgetActivity editor = openEditor(id);

		editor.findViewById(R.id.button_fontColor).performClick();
		Activity picker = runPicker(editor, ColorActivity.class, p -> {
			assertEquals(255, ((SeekBar)p.findViewById(R.id.seek_green)).getProgress());  // starts from white
			setColor(p, 255, 10, 20, 30);
		});
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		editor.findViewById(R.id.button_backColor).performClick();
		runPicker(editor, ColorActivity.class, p -> setColor(p, 128, 200, 100, 0));
		editor.findViewById(R.id.button_fontColor).performClick();
		runPicker(editor, ColorActivity.class, p -> p.onBackPressed());  // cancelled: keeps the colour

		// Index 2 of getCompoundDrawables is the right-hand drawable; the cancelled third pick
		// changed neither color.
		GradientDrawable swatch = (GradientDrawable)((Button)editor.findViewById(R.id.button_backColor)).getCompoundDrawables()[2];
		assertEquals(Color.argb(128, 200, 100, 0), swatch.getColor().getDefaultColor());
		shadowOf(editor).clickMenuItem(R.id.menuitem_save);
		assertEquals(Color.argb(255, 10, 20, 30), stored(id).fontColor);
		assertEquals(Color.argb(128, 200, 100, 0), stored(id).backColor);
	}

	@Test
	public void pickedAlignmentShowsItsIconAndIsSaved() {
		int id = placeWidget();
		WidgetActivity editor = openEditor(id);
		editor.findViewById(R.id.button_gravity).performClick();
		runPicker(editor, GravityActivity.class,
				p -> ((ViewGroup)((ViewGroup)p.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(8).performClick());
		Drawable icon = ((Button)editor.findViewById(R.id.button_gravity)).getCompoundDrawables()[2];
		assertEquals(R.drawable.bottom_right, shadowOf(icon).getCreatedFromResId());
		shadowOf(editor).clickMenuItem(R.id.menuitem_save);
		assertEquals(Gravity.BOTTOM|Gravity.RIGHT, stored(id).gravity);
	}

	@Test
	public void colorFormatWrapsTheSelectionInAFontTagWithoutAlpha() {
		WidgetActivity editor = openEditor(placeWidget());
		// Entry 7 of the format list is the color entry, and the selection from 4 to 9 covers
		// hello.
		EditText text = WidgetActivityTest.chooseFormat(editor, 7, 4, 9);
		Activity picker = runPicker(editor, ColorActivity.class, p -> setColor(p, 128, 0x12, 0x34, 0xAB));
		// The color entry starts the picker with no color extra, so the picker opens on
		// ColorActivity's black default.
		assertFalse(picker.getIntent().hasExtra("color"));
		// Alpha 128 is dropped: only red, green and blue go into the six hex digits 12, 34 and AB.
		assertEquals("say <font color=\"#1234AB\">hello</font> now", text.getText().toString());
		// The caret sits at 26: the 4 characters of "say " plus the 22 of <font color="#1234AB">,
		// which puts it just before hello.
		assertEquals(26, text.getSelectionStart());
	}
}

/*
 * Exercises SimpleTextWidget through the shadow widget host. It checks that a stored row is
 * rendered onto the host's TextView, that saving in the editor redraws the widget, that the tap
 * action follows the locked flag, and that a delete broadcast removes the row. getViewFor reflects
 * the last views applied, so each check follows an update broadcast or an editor save and an idled
 * looper.
 */
package com.bridetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;

public class SimpleTextWidgetTest extends AppTest {

	@Test
	public void widgetIsDrawnWithItsStoredTextSizeColorsAndGravity() {
		int id = placeWidget();
		WidgetDataSource.WidgetData data = new WidgetDataSource.WidgetData();
		data.id = id;
		data.text = "<b>Hi</b> <font color=\"#FF0000\">there</font>";
		data.size = 30;
		data.fontColor = Color.YELLOW;
		data.backColor = 0x80000080;
		data.gravity = Gravity.BOTTOM|Gravity.RIGHT;
		WidgetDataSource.instance(app).setWidgetData(data);
		updateWidget(id);

		TextView view = (TextView)host.getViewFor(id);
		Spanned text = (Spanned)view.getText();
		assertEquals("Hi there", text.toString());
		// Html.fromHtml drops the tags, which leaves Hi at 0 to 2 under a bold StyleSpan and there
		// at 3 to 8 under a red ForegroundColorSpan.
		assertEquals(Typeface.BOLD, text.getSpans(0, 2, StyleSpan.class)[0].getStyle());
		assertEquals(0xFFFF0000, text.getSpans(3, 8, ForegroundColorSpan.class)[0].getForegroundColor());
		// The size is stored in sp, so the expected pixel size is converted with the application's
		// own display metrics.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, app.getResources().getDisplayMetrics());
		assertEquals(px, view.getTextSize(), 0.01);
		assertEquals(Color.YELLOW, view.getCurrentTextColor());
		assertEquals(0x80000080, ((ColorDrawable)view.getBackground()).getColor());
		assertEquals(Gravity.BOTTOM|Gravity.RIGHT, view.getGravity());
	}

	@Test
	public void savingInTheEditorRedrawsTheWidget() {
		int id = placeWidget();
		// Before any save, the freshly placed widget shows the default text.
		assertEquals("Text", ((TextView)host.getViewFor(id)).getText().toString());
		WidgetActivity editor = openEditor(id);
		edit(editor, R.id.edit_text).setText("Fresh <i>words</i>");
		shadowOf(editor).clickMenuItem(R.id.menuitem_save);
		// The redraw that the save asks for is only delivered once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Fresh words", ((TextView)host.getViewFor(id)).getText().toString());
	}

	@Test
	public void onlyAnUnlockedWidgetOpensTheEditorForItsId() {
		int locked = placeWidget();
		int unlocked = placeWidget();
		store(locked, "Locked", 20, true);
		store(unlocked, "Open", 20, false);
		updateWidget(locked);
		updateWidget(unlocked);

		// performClick returns false when the view has no click listener, so the locked widget
		// carries no tap action and nothing is started.
		assertFalse(host.getViewFor(locked).performClick());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(host.getViewFor(unlocked).performClick());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetActivity.class.getName(), started.getComponent().getClassName());
		// The extra carries the id of the tapped unlocked widget, not the id of the widget updated
		// first.
		assertEquals(unlocked, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void removingTheWidgetDeletesItsRow() {
		int id = placeWidget();
		store(id, "Gone soon", 20, false);
		// AppWidgetProvider reads the single EXTRA_APPWIDGET_ID from this broadcast and passes it
		// to onDeleted as a one-element array.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, SimpleTextWidget.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(stored(id));
	}
}

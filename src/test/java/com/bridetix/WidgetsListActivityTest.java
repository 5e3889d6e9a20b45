/*
 * Checks the launcher list of stored widgets. Rows are rebuilt on each resume, and tapping a row's
 * title starts the editor for that widget's id. The lock button flips the stored flag and swaps
 * its icon, and the placed widget drops or regains its tap action to match.
 */
package com.bridetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WidgetsListActivityTest extends AppTest {

	private View row(WidgetsListActivity list, int position) {
		ListView view = list.getListView();
		// Each row is built straight from the current adapter, so it shows the adapter's data
		// without any layout pass.
		return view.getAdapter().getView(position, null, view);
	}

	@Test
	public void listShowsEachStoredWidgetAfreshAndTheTitleOpensTheEditor() {
		// These rows are stored with no placed widgets, since the list reads the data source and
		// not the host.
		store(4, "Four", 20, false);
		store(9, "Nine", 20, false);
		ActivityController<WidgetsListActivity> controller = Robolectric.buildActivity(WidgetsListActivity.class).setup();
		WidgetsListActivity list = controller.get();
		assertEquals(2, list.getListAdapter().getCount());

		store(9, "Nine edited", 20, false);
		// Pausing and resuming runs onResume again, which sets a new adapter with the rows read
		// afresh.
		controller.pause().resume();
		ListAdapter adapter = list.getListAdapter();
		// Row order is not assumed; the position of id 9 is found from the adapter's first item.
		int nine = ((WidgetDataSource.WidgetData)adapter.getItem(0)).id == 9 ? 0 : 1;
		TextView title = row(list, nine).findViewById(R.id.title);
		assertEquals("Nine edited", title.getText().toString());

		title.performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(WidgetActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(9, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void lockButtonStoresTheFlagChangesTheIconAndTheWidgetFollows() {
		int id = placeWidget();
		store(id, "Lock me", 20, false);
		WidgetsListActivity list = Robolectric.buildActivity(WidgetsListActivity.class).setup().get();
		ImageButton lock = row(list, 0).findViewById(R.id.button_lock);
		assertEquals(R.drawable.unlock, shadowOf(lock.getDrawable()).getCreatedFromResId());

		lock.performClick();
		// Idling lets the widget update that follows the lock change run before the stored flag
		// and the host view are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(stored(id).locked);
		// The row is built again, so its icon is read after the change.
		lock = row(list, 0).findViewById(R.id.button_lock);
		assertEquals(R.drawable.lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
		// No click listener on the host view means the widget lost its tap action, since
		// SimpleTextWidget sets none for a locked widget.
		assertFalse(host.getViewFor(id).hasOnClickListeners());

		lock.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(stored(id).locked);
		assertTrue(host.getViewFor(id).hasOnClickListeners());
	}
}

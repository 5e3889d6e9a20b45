package com.bridetix;

import android.app.ListActivity;

/**
 * Launcher activity: one row per stored widget
 * 
 * The list is read again each time the activity comes to the front, so edits made in the editor
 * show on return.
 */
public class WidgetsListActivity extends ListActivity {
	@Override
	protected void onResume() {
		super.onResume();
		setListAdapter(new WidgetsListAdapter(this, WidgetDataSource.instance(this).getAllWidgetsData()));
	}
}

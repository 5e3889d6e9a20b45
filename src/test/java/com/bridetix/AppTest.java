/*
 * Base class for the Robolectric suites. Before each test it clears the data source's static
 * instance field, then fetches the application and the shadow widget manager. The helpers then
 * place a widget on that host, open WidgetActivity for an id, read or write a WidgetDataSource
 * row, and broadcast a widget update. Every helper uses the fields that restartProcess sets, so
 * they can only run after it. A test may call restartProcess again midway to act like a new
 * process start.
 */
package com.bridetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Shared set-up: a fresh data source per test (as after a process start) and the home screen host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	protected ShadowAppWidgetManager host;

	@Before
	public void restartProcess() throws Exception {
		// The null target passed to set only works because the field is static; setAccessible lets
		// the write through whatever access modifier the field has.
		java.lang.reflect.Field instance = WidgetDataSource.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		host = shadowOf(AppWidgetManager.getInstance(app));
	}

	protected int placeWidget() {
		// Returns the id the shadow host assigns; the widget is drawn with the default text at
		// once, although no row has been stored for it yet.
		return host.createWidget(SimpleTextWidget.class, R.layout.widget);
	}

	protected WidgetActivity openEditor(int id) {
		Intent intent = new Intent(app, WidgetActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// setup takes the activity through create, start and resume, so its views already hold the
		// stored or default values when the caller reads them.
		return Robolectric.buildActivity(WidgetActivity.class, intent).setup().get();
	}

	protected EditText edit(WidgetActivity activity, int viewId) {
		return activity.findViewById(viewId);
	}

	/** The stored row of the widget, or null when it has none. */
	protected WidgetDataSource.WidgetData stored(int id) {
		for (WidgetDataSource.WidgetData data : WidgetDataSource.instance(app).getAllWidgetsData()) {
			if (data.id == id) return data;
		}
		return null;
	}

	protected void store(int id, String text, int size, boolean locked) {
		WidgetDataSource.WidgetData data = new WidgetDataSource.WidgetData();
		data.id = id;
		// Loads the current row first, so any fields not passed in keep whatever getWidgetData put
		// there when the row is written back.
		WidgetDataSource.instance(app).getWidgetData(data);
		data.text = text;
		data.size = size;
		data.locked = locked;
		WidgetDataSource.instance(app).setWidgetData(data);
	}

	/** Sends the update the home screen sends and lets it be delivered. */
	protected void updateWidget(int id) {
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, SimpleTextWidget.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// The broadcast is only queued; idling the main looper delivers it to onUpdate before the
		// caller inspects the host view.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

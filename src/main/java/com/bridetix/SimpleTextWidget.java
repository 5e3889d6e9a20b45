package com.bridetix;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.widget.RemoteViews;

/**
 * Home screen widget that shows the stored text
 * 
 * Each widget is drawn from its WidgetData: text with its HTML tags rendered, size, colors and
 * gravity. Tapping an unlocked widget opens WidgetActivity for it.
 */
public class SimpleTextWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int id : appWidgetIds) {
			WidgetDataSource.WidgetData data = new WidgetDataSource.WidgetData();
			data.id = id;
			WidgetDataSource.instance(context).getWidgetData(data);

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			views.setTextViewText(R.id.widget_text, Html.fromHtml(data.text));
			views.setTextViewTextSize(R.id.widget_text, TypedValue.COMPLEX_UNIT_SP, data.size);
			views.setTextColor(R.id.widget_text, data.fontColor);
			views.setInt(R.id.widget_text, "setBackgroundColor", data.backColor);
			views.setInt(R.id.widget_text, "setGravity", data.gravity);

			// A locked widget gets no tap action
			PendingIntent tap = null;
			if (!data.locked) {
				Intent intent = new Intent(context, WidgetActivity.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
				// the request code keeps the pending intents of different widgets apart
				tap = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
			// set even when null: the host reapplies these views over the last ones, which would keep an old tap action
			views.setOnClickPendingIntent(R.id.widget_text, tap);
			appWidgetManager.updateAppWidget(id, views);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int id : appWidgetIds) {
			WidgetDataSource.instance(context).deleteWidget(id);
		}
	}
}

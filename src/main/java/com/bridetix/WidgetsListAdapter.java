/*
 * Shows each stored widget as a list row: tapping the title opens WidgetActivity for that widget
 * id, and the image button toggles its lock flag. A toggle writes the item back through
 * WidgetDataSource, broadcasts an update for that one widget id and refreshes the list so the icon
 * redraws.
 */
package com.bridetix;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

public class WidgetsListAdapter extends ArrayAdapter<WidgetDataSource.WidgetData> {

    public WidgetsListAdapter(Context context, List<WidgetDataSource.WidgetData> items) {
        super(context, R.layout.widget_list_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Both listeners capture this same object from the adapter's list, so flipping the lock
    	// changes the list data in place.
    	final WidgetDataSource.WidgetData item = getItem(position);    
    	
      if (convertView == null) {
          // A reused row keeps its old views, so the text, icon and listeners are set again on
          // every call.
          convertView = LayoutInflater.from(getContext()).inflate(R.layout.widget_list_item, null);
      }
      
      TextView title = convertView.findViewById(R.id.title);
      title.setText(item.text);
      title.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), WidgetActivity.class);
            // Starting an activity from a context that is not an Activity requires this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, item.id);
            getContext().startActivity(intent);	
		}});
      
      ImageButton button = convertView.findViewById(R.id.button_lock);
      if(item.locked)
    	  button.setImageResource(R.drawable.lock);
      else
    	  button.setImageResource(R.drawable.unlock);
      
      button.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			item.locked = !item.locked;
			// setWidgetData replaces the whole row, so every field of item is written back, not
			// just the lock flag.
			WidgetDataSource.instance(getContext()).setWidgetData(item);
			// Same explicit update broadcast as WidgetActivity.saveWidget, so the widget follows the flag.
			Intent updateIntent = new Intent(getContext(), SimpleTextWidget.class);
			updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { item.id });
			getContext().sendBroadcast(updateIntent);
			// This makes the list call getView again, which picks the lock or unlock icon from the
			// flipped flag.
			notifyDataSetChanged();			
		}});
      
      return convertView;

    }
}

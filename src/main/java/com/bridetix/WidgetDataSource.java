package com.bridetix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to all data for widgets
 * 
 * Data source is used to work with all widgets data. Widgets ids are stored here also.
 * Class handles connection to database and just provides data read and write interface.
 * 
 */

public class WidgetDataSource {

	/**
	 * One writable connection, shared for the life of the process.
	 */
	private SQLiteDatabase db;
	/**
	 * Created lazily on first call. Every caller gets this same object.
	 */
	private static WidgetDataSource mInstance;
	
	/**
	 * Defaults are read once, when the instance is built. Later changes to the default text
	 * preference apply only after the process restarts.
	 */
	private static String mDefaultText;
	private static int mDefaultSize;

	static public class WidgetData {
		public int id;
		public String text;
		public int gravity;
		public int fontColor;
		public int backColor;
		public int size;
		public boolean locked;
	}
	
	/**
	 * Used to get instance
	 * @param context Context
	 * @return Instance of the datasource
	 */
	public static WidgetDataSource instance(Context context) {
		
		if(mInstance == null) {
			synchronized (WidgetDataSource.class) {
				if(mInstance == null) {
					mInstance = new WidgetDataSource(context);
				} 
			}
		}

		return mInstance;

	}
	
	
    private WidgetDataSource(Context context) {
    	// Database helper is the only object that handles database connection directly
		WidgetsDbHelper dbHelper = new WidgetsDbHelper(context);
		db = dbHelper.getWritableDatabase();
		
		// get default text from settings. 
		mDefaultText = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_default_text), context.getString(R.string.default_text));
		mDefaultSize = 28;
	    
	}
	
	/**
	 * Used to set data of the widget
	 * @param data Data structure to set 
	 * 
	 * This function receives WidgetData structure to write into database. ID of the widget
	 * must be filled.
	 */
	public void setWidgetData(WidgetData data) {
		ContentValues values = new ContentValues();
		
		values.put(WidgetsDbHelper.COLUMN_ID, data.id);
		values.put(WidgetsDbHelper.COLUMN_GRAVITY, data.gravity);
		values.put(WidgetsDbHelper.COLUMN_FONTCOLOR, data.fontColor);
		values.put(WidgetsDbHelper.COLUMN_BACKCOLOR, data.backColor);
		values.put(WidgetsDbHelper.COLUMN_SIZE, data.size);
		values.put(WidgetsDbHelper.COLUMN_TEXT, data.text);
		values.put(WidgetsDbHelper.COLUMN_LOCKED, data.locked ? 1 : 0);
		
		// CONFLICT_REPLACE turns this into insert-or-overwrite by primary key id. Text must not be
		// null, because the column is declared not null.
		db.insertWithOnConflict(WidgetsDbHelper.TABLE_WIDGETS, WidgetsDbHelper.COLUMN_ID, values, SQLiteDatabase.CONFLICT_REPLACE);
		
    }
	
	/**
	 * Used to get data of the widget
	 * @param data Structure to fill with requested data  
	 * 
	 * ID of the widget should be filled before function call.
	 * If widget with such ID does not exist the structure is filled with default data
	 */
	public void getWidgetData(WidgetData data) {
		String[] allColumns = { WidgetsDbHelper.COLUMN_ID,
		        WidgetsDbHelper.COLUMN_TEXT, WidgetsDbHelper.COLUMN_GRAVITY, WidgetsDbHelper.COLUMN_FONTCOLOR, WidgetsDbHelper.COLUMN_BACKCOLOR, WidgetsDbHelper.COLUMN_SIZE, WidgetsDbHelper.COLUMN_LOCKED };
		
		// The id is an int, so concatenating it into the clause needs no quoting.
		Cursor cursor = db.query(WidgetsDbHelper.TABLE_WIDGETS, allColumns, WidgetsDbHelper.COLUMN_ID + " = " + data.id, null, null, null, null);
		
		// Defaults are not written to the database, and the locked field is left as it was.
		if(cursor.getCount() == 0) { // if widget with such ID does not exist fill the widget with empty data (use defaults) 
			data.text = mDefaultText;
			data.gravity = Gravity.CENTER;
			data.fontColor = Color.WHITE;
			data.backColor = Color.TRANSPARENT;
			data.size = mDefaultSize;
			cursor.close();
			return;
		} 
		
		// get row from cursor
		cursor.moveToFirst();
		// id is the primary key, so there is at most one row.
		fillStruct(data, cursor);
		
		cursor.close();
	}
	
	/**
	 * Deletes widget from DB
	 * @param widgetId widget ID
	 * 
	 */
	public void deleteWidget(int widgetId) {
		db.delete(WidgetsDbHelper.TABLE_WIDGETS, WidgetsDbHelper.COLUMN_ID + " = " + widgetId, null);
	}
	
	/**
	 * Used to get full list of the widgets in data base
	 * 
	 *  List of WidgetData() structures is returned
	 */
	public List<WidgetData> getAllWidgetsData() {
		List<WidgetData> widgets = new ArrayList<WidgetData>();
		
		// request all rows from widgets DB 
		String[] allColumns = { WidgetsDbHelper.COLUMN_ID,
		        WidgetsDbHelper.COLUMN_TEXT, WidgetsDbHelper.COLUMN_GRAVITY, WidgetsDbHelper.COLUMN_FONTCOLOR, WidgetsDbHelper.COLUMN_BACKCOLOR, WidgetsDbHelper.COLUMN_SIZE, WidgetsDbHelper.COLUMN_LOCKED };
		
		// No ordering is requested, so rows come in whatever order SQLite returns them.
		Cursor cursor = db.query(WidgetsDbHelper.TABLE_WIDGETS, allColumns, null, null, null, null, null);
		
		// get first row from cursor
		cursor.moveToFirst();
		
		// use cursor to fill list
		for(int i=0; i<cursor.getCount(); i++) {
			WidgetData data = new WidgetData();
			fillStruct(data, cursor);
			widgets.add(data);
		
			cursor.moveToNext();
		}
		
		cursor.close();
		return widgets;
		
	}
	
	/**
	 * Fills data structure from cursor row
	 * @param struct Structure to fill
	 * @param cursor Cursor that points to populated row 
	 * 
	 * Hide details of widget data storage in cursor from widget activity code. This function fills
	 * data structure used for read-write of parameters from the cursor with the row pointing
	 */
	private void fillStruct(WidgetData struct, Cursor cursor) {
		struct.id = cursor.getInt(cursor.getColumnIndex(WidgetsDbHelper.COLUMN_ID));
		struct.text = cursor.getString(cursor.getColumnIndex(WidgetsDbHelper.COLUMN_TEXT));
		struct.gravity = cursor.getInt(cursor.getColumnIndex(WidgetsDbHelper.COLUMN_GRAVITY));
		struct.fontColor = cursor.getInt(cursor.getColumnIndex(WidgetsDbHelper.COLUMN_FONTCOLOR));
		struct.backColor = cursor.getInt(cursor.getColumnIndex(WidgetsDbHelper.COLUMN_BACKCOLOR));
		struct.size = cursor.getInt(cursor.getColumnIndex(WidgetsDbHelper.COLUMN_SIZE));
		// Any positive stored value counts as locked.
		struct.locked = cursor.getInt(cursor.getColumnIndex(WidgetsDbHelper.COLUMN_LOCKED)) > 0;
	}
    
}

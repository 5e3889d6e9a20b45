package com.bridetix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class that handles SQL database 
 * 
 * This class handles database creation and updating (version migration)
 * 
 */

public class WidgetsDbHelper extends SQLiteOpenHelper {

	public static final String TABLE_WIDGETS = "widgets";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TEXT = "text";
	public static final String COLUMN_GRAVITY = "gravity";
	public static final String COLUMN_FONTCOLOR = "font_color";
	public static final String COLUMN_BACKCOLOR = "back_color";
	public static final String COLUMN_SIZE = "size";
	public static final String COLUMN_LOCKED = "locked";

	private static final String DATABASE_NAME = "widgets.db";
	/**
	 * Raising this requires a matching branch in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 3;

	// SQL create table statement
	private static final String WIDGETS_TABLE_CREATE_V2 = "create table "
			+ TABLE_WIDGETS + "(" + COLUMN_ID
			+ " integer primary key, " + COLUMN_TEXT
			+ " text not null, " + COLUMN_GRAVITY
			+ " integer not null, " + COLUMN_FONTCOLOR
			+ " integer not null, " + COLUMN_BACKCOLOR
			+ " integer not null, " + COLUMN_SIZE
			+ " integer not null);";
	
	/**
	 * Fresh installs get this schema directly. V2 is kept only so that upgrade1to2 produces the
	 * layout that upgrade2to3 then extends.
	 */
	private static final String WIDGETS_TABLE_CREATE_V3 = "create table "
			+ TABLE_WIDGETS + "( " + COLUMN_ID
			+ " integer primary key, " + COLUMN_TEXT
			+ " text not null, " + COLUMN_GRAVITY
			+ " integer not null, " + COLUMN_FONTCOLOR
			+ " integer not null, " + COLUMN_BACKCOLOR
			+ " integer not null, " + COLUMN_SIZE
			+ " integer not null," + COLUMN_LOCKED
			+ " integer not null);";

	/**
	 * Handles database creation for helper.
	 * 
	 * This contructor is just a place to write database name and version,  does not handle
	 * database created.
	 * 
	 * @param context
	 *            Context
	 */
	public WidgetsDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// A newly created database never passes through onUpgrade.
		database.execSQL(WIDGETS_TABLE_CREATE_V3);  // lets create everytime version 3 
	}
	

	/**
	 * Handles updating DB from older versions
	 * 
	 * Version 2 differs from version 1 by color to be separated into font and back color. 
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps run in version order. An upgrade from 1 to 3 applies both steps.
		switch(oldVersion) {
		case 1 : // we know oldVersion here
			switch(newVersion) {
			case 2:
				upgrade1to2(db);
				break;
			case 3:
				upgrade1to2(db);
				upgrade2to3(db);
			}
			break;
		case 2:  // we know old version here
			switch(newVersion) {
			case 3:
				upgrade2to3(db);
				break;
			}
			break;
			}
	}
	
	private void upgrade1to2(SQLiteDatabase db) {
		String TABLE_WIDGETS_OLD = "tmp_widgets";
		
		// column names are not changed.
		// 1 - Widget id
		// 2 - Widget text
		// 3 - Widget gravity
		// 4 - Widget color
		// 5 - Widget size
		
		db.execSQL("alter table " + TABLE_WIDGETS + " rename to " + TABLE_WIDGETS_OLD + ";");
		db.execSQL(WIDGETS_TABLE_CREATE_V2);
		// we are going just to copy the color from version 1 to font color keeping back color =  transparent
		db.execSQL("insert into " + TABLE_WIDGETS + " select id,text,gravity,color,0,size from " + TABLE_WIDGETS_OLD + ";");
		db.execSQL("drop table " + TABLE_WIDGETS_OLD + ";");
		
	}
	
	
	private void upgrade2to3(SQLiteDatabase db) {
		// Adding a not-null column to existing rows needs a default. Existing widgets become
		// unlocked.
		db.execSQL("alter table " + TABLE_WIDGETS + " add column " + COLUMN_LOCKED + " integer not null default 0;");
	} 
}

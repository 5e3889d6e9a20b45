package com.bridetix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.Hashtable;

/**
 * Activity for adding or editing widgets displayed on the home screen
 * 
 * This activity is for adding or editing widgets displayed on home screen. 
 * Widget id is passed in activity extras.<br>
 * Activity handles widget text, size, color and alignment<br>
 * 
 * 
 */

public class WidgetActivity extends Activity {
	/**
	 * Preferences file private to this activity, separate from the default shared preferences that
	 * hold the save-on-back option.
	 */
	private static final String APP_SETTINGS = "app_settings";
	private static final String SETTING_DO_NOT_REMIND = "do_not_remind";
	
	private static final int REQUEST_GRAVITY = 0;   // request code for starting gravity pick activity
	private static final int REQUEST_FONT_COLOR = 1;   // request code for starting font color pick activity
	private static final int REQUEST_BACK_COLOR = 2;   // request code for starting background color pick activity
	private static final int REQUEST_TAG_COLOR = 3;   // request code for starting color pick activity for a font tag
	
	private static final int DIALOG_REMINDER = 1;   // reminder dialog
	/**
	 * Window in milliseconds in which a second back press discards the edits.
	 */
	private static final long BACK_TIMEOUT = 2000;

	private EditText mText;  // entered text view
	private EditText mSize; //  input size view
	private Button mPickGravity;  // button to pick widget text gravity
	private Button mPickFontColor; // button to pick font color
	private Button mPickBackColor; // button to pick background color
	private Button mFormatButton;
	/**
	 * Selection saved when the format popup opens. addFormatTag and the tag colour result both use
	 * it, because that result arrives after the picker activity has closed.
	 */
	private int mSelectionStart;
	private int mSelectionEnd;
	
	private WidgetDataSource.WidgetData mData = new WidgetDataSource.WidgetData();  // all parameter structure 
	private PickedColorDrawable mFontColor = new PickedColorDrawable(); // just to show font color near the font color button
	private PickedColorDrawable mBackColor = new PickedColorDrawable(); // just to show background color near the backgrount color button
	
	/**
	 * Keys are Gravity flag combinations. onWindowFocusChanged looks up mData.gravity here, so the
	 * stored gravity is expected to be one of these nine keys.
	 */
	private Hashtable<Integer, Integer> mGravityDrawables = new Hashtable<Integer, Integer>(); // list of drawables to show on gravity button
	/**
	 * 0 means no back press is waiting for confirmation.
	 */
	private long mBackPressedStamp = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_activity);
		
		mGravityDrawables.put(Gravity.TOP|Gravity.LEFT, R.drawable.top_left);
		mGravityDrawables.put(Gravity.TOP|Gravity.CENTER_HORIZONTAL, R.drawable.top);
		mGravityDrawables.put(Gravity.TOP|Gravity.RIGHT, R.drawable.top_right);
		mGravityDrawables.put(Gravity.CENTER_VERTICAL|Gravity.LEFT, R.drawable.left);
		mGravityDrawables.put(Gravity.CENTER, R.drawable.center);
		mGravityDrawables.put(Gravity.CENTER_VERTICAL|Gravity.RIGHT, R.drawable.right);
		mGravityDrawables.put(Gravity.BOTTOM|Gravity.LEFT, R.drawable.bottom_left);
		mGravityDrawables.put(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, R.drawable.bottom);
		mGravityDrawables.put(Gravity.BOTTOM|Gravity.RIGHT, R.drawable.bottom_right);

		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			
			// getInt returns 0 when the extra is absent.
			mData.id = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
			
			// Fills mData from the stored row, or with defaults when this id has no row yet.
			WidgetDataSource.instance(this).getWidgetData(mData);
			
			mText = findViewById(R.id.edit_text);  // get entered text view
			mText.setText(mData.text);
			mText.requestFocus();
			
			mSize = findViewById(R.id.edit_size);  // get input size view 
			// Concatenated to a String because setText(int) would treat the number as a resource
			// id.
			mSize.setText(""+mData.size);
			
			mPickFontColor = findViewById(R.id.button_fontColor);  // get button for font color picking
			mPickFontColor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent colorIntent = new Intent(WidgetActivity.this, ColorActivity.class);  // start color pick activity 
					colorIntent.putExtra("color", mData.fontColor);
					startActivityForResult(colorIntent, REQUEST_FONT_COLOR);
				}});
			
			mPickBackColor = findViewById(R.id.button_backColor);  // get button for background color picking
			mPickBackColor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent colorIntent = new Intent(WidgetActivity.this, ColorActivity.class); // start color pick activity 
					colorIntent.putExtra("color", mData.backColor);
					startActivityForResult(colorIntent, REQUEST_BACK_COLOR);
				}});
			
			mPickGravity = findViewById(R.id.button_gravity); // get button for gravity picking
			mPickGravity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent gravityIntent = new Intent(WidgetActivity.this, GravityActivity.class);  // start gravity pick activity 
					startActivityForResult(gravityIntent, REQUEST_GRAVITY);
				}});
			
			mFormatButton = findViewById(R.id.button_format);  
			mFormatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Record the selection before the popup takes focus, in text order even when
					// it was made backwards.
					mSelectionStart = Math.min(mText.getSelectionStart(), mText.getSelectionEnd());
					mSelectionEnd = Math.max(mText.getSelectionStart(), mText.getSelectionEnd());
					
					final ListView list = new ListView(WidgetActivity.this);
					list.setAdapter(ArrayAdapter.createFromResource(WidgetActivity.this, R.array.formats, android.R.layout.simple_list_item_1));
	 
	                DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // Popup takes half the screen in each direction, e.g. 1080x1920 gives 540x960.
                    // Passing true makes it focusable so it gets the list touches.
                    final PopupWindow popupWindow = new PopupWindow(list, metrics.widthPixels/2, metrics.heightPixels/2, true);
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shadow));

					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							addFormatTag(position);
							popupWindow.dismiss();
						}});
					popupWindow.showAsDropDown(mFormatButton);
					
				}});
			
			
			if(!getDoNotRemind()) {
				showDialog(DIALOG_REMINDER);
			}
			
		}
		
	}
	
	/**
	 * Wraps the saved selection in the tag chosen by position, which follows the order of
	 * R.array.formats. With an empty selection the tags are inserted next to each other and the
	 * caret lands between them.
	 */
	public void addFormatTag(int position) {
		String openText = "";
		String closeText = "";
		int openLength = 0;
		
		switch(position) {
		case 0:
			openText = "<b>";
			// openLength must equal openText.length(), because it places the caret just after the
			// opening tag. For example, selection 4..9 with "<b>" leaves the caret at 7.
			openLength = 3;
			closeText = "</b>";
			break;
		case 1:
			openText = "<i>";
			openLength = 3;
			closeText = "</i>";
			break;
		case 2:
			openText = "<u>";
			openLength = 3;
			closeText = "</u>";
			break;
		case 3:
			openText = "<small>";
			openLength = 7;
			closeText = "</small>";
			break;
		case 4:
			openText = "<big>";
			openLength = 5;
			closeText = "</big>";
			break;
		case 5:
			openText = "<sub>";
			openLength = 5;
			closeText = "</sub>";
			break;
		case 6:
			openText = "<sup>";
			openLength = 5;
			closeText = "</sup>";
			break;
		// The colour tag is inserted in onActivityResult. Here openText and closeText stay empty,
		// so the inserts below add nothing and the caret moves to the selection start.
		case 7: 
	          Intent colorPickerIntent = new Intent(WidgetActivity.this, ColorActivity.class);  // start color pick activity 
				startActivityForResult(colorPickerIntent, REQUEST_TAG_COLOR);
		default:
		}
		
		// Closing tag goes in first. Inserting at the start first would shift the text and leave
		// mSelectionEnd pointing inside it.
		mText.getText().insert(mSelectionEnd, closeText);
		mText.getText().insert(mSelectionStart, openText);
		mText.setSelection(mSelectionStart+openLength);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Swatches are sized to the button's inner height to make a square beside the label. This
		// runs here rather than in onCreate because the height is 0 before layout. It also runs
		// again on return from a picker, so new choices appear then.
		int height = mPickFontColor.getHeight()-mPickFontColor.getPaddingTop()-mPickFontColor.getPaddingBottom();
		mFontColor.setBounds(0, 0, height, height);
		mBackColor.setBounds(0, 0, height, height);
		
		mFontColor.setColor(mData.fontColor);  //  set colors into shapes to show it in buttons
		mBackColor.setColor(mData.backColor);
		
		mPickFontColor.setCompoundDrawables(null, null, mFontColor, null); //  set shapes into buttons ...
		mPickBackColor.setCompoundDrawables(null, null, mBackColor, null);
		
		Drawable gravityDrawable = getResources().getDrawable(mGravityDrawables.get(mData.gravity));  // get drawable for selected gravity
		gravityDrawable.setBounds(0, 0, height, height);
		mPickGravity.setCompoundDrawables(null, null, gravityDrawable, null); // show gravity drawable
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {  // data receiving from activities started earlier (color and gravity pick)
        switch(requestCode) {
		case REQUEST_GRAVITY:
			if (resultCode == Activity.RESULT_OK) {
				mData.gravity = data.getExtras().getInt("gravity", Gravity.CENTER);  //  get selected gravity
			}
			break;
		case REQUEST_FONT_COLOR:
			if (resultCode == Activity.RESULT_OK) {
				mData.fontColor = data.getExtras().getInt("color", Color.WHITE);  //  get selected color
			}
			break;
		case REQUEST_BACK_COLOR:
			if (resultCode == Activity.RESULT_OK) {
				mData.backColor = data.getExtras().getInt("color", Color.TRANSPARENT);  //  get selected color
			}
			break;
		case REQUEST_TAG_COLOR:
			if (resultCode == Activity.RESULT_OK) {
				int color = data.getExtras().getInt("color", Color.TRANSPARENT);  //  get selected color
				// Closing tag goes in first so mSelectionStart stays valid for the opening one.
				mText.getText().insert(mSelectionEnd, "</font>");
				// & 0xffffff drops alpha and %06X pads to six hex digits. For example, 0xFFFF0000
				// becomes <font color="#FF0000">, which is 22 characters long and matches the
				// caret offset below.
				mText.getText().insert(mSelectionStart, String.format("<font color=\"#%06X\">", color & 0xffffff));
				mText.setSelection(mSelectionStart+22);
			}
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuitem_save:   // menu option "save"
			saveWidget();  
			finish();
			break;
		case R.id.menuitem_cancel:  // menu option "cancel"
			finish();
			break;
		case R.id.menuitem_settings:   // start settings  activity
			Intent settingsIntent = new Intent(this, GlobalSettingsActivity.class);  // start settings activity
			startActivity(settingsIntent);
		}
		// Save and cancel still pass through to super. The settings case ends at the end of the
		// switch.
		return super.onOptionsItemSelected(item);
	}
	
	
	private void saveWidget() {
		Intent resultValue = new Intent();
		// RESULT_OK with the widget id tells the host that configuration finished.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mData.id);  
		setResult(RESULT_OK, resultValue);
		
		mData.text = mText.getText().toString();
		// An empty or unparsable size keeps the previous mData.size.
		if (mSize.getText().length() != 0) {
			try {
				mData.size = Integer.valueOf(mSize.getText().toString()); // get font size string and parse into integer
			} catch (NumberFormatException e) {
			}
		}
		
		//  save widget data
		WidgetDataSource.instance(this).setWidgetData(mData);
		
		//  need to send another intent to guarantee widget update just after we save it
		Intent updateIntent = new Intent(this, SimpleTextWidget.class);
		// Explicit broadcast to the provider, for this one id only.
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { mData.id });
		sendBroadcast(updateIntent);
		
		
	}
	
	@Override
	public void onBackPressed() {
		// this chunk of code check for setting flag that requires widget to be saved on "back" button pressing
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Option from the default preferences. When it is not set, it defaults to false.
		if(prefs.getBoolean(getString(R.string.key_save_on_back), false)) {
			saveWidget();
			finish();
		} else if(mBackPressedStamp != 0 && System.currentTimeMillis()-mBackPressedStamp <= BACK_TIMEOUT) {
			mBackPressedStamp = 0;
			super.onBackPressed();
		} else {
			// The first press only arms the timer and shows the discard warning.
			mBackPressedStamp = System.currentTimeMillis();
			String toastMessage = getString(R.string.toast_discard_changes);
			SpannableString string = new SpannableString(toastMessage);
		    // Centres the toast text.
		    string.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, toastMessage.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		    Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
		    toast.show();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch(id) {
		
		case DIALOG_REMINDER:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_title);
			builder.setMessage(R.string.dialog_message);
			builder.setPositiveButton(R.string.dialog_donotremind, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setDoNotRemind();
				}}
			);
			// OK only dismisses, so the reminder appears again on the next open.
			builder.setNegativeButton(R.string.button_ok, null);
			dialog = builder.create();
			
			break;
		
		default:
			dialog = super.onCreateDialog(id);
		
		}
		
		return dialog;
	}
	
	/**
	 * commit writes synchronously before returning.
	 */
	public void setDoNotRemind() {
		SharedPreferences settings = getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SETTING_DO_NOT_REMIND, true);
        editor.commit();
	}
	
	private boolean getDoNotRemind() {
		SharedPreferences settings = getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
		return settings.getBoolean(SETTING_DO_NOT_REMIND, false);
	}
	
}

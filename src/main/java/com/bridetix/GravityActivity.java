package com.bridetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;

/**
 * Activity for picking the widget text gravity
 * 
 * Nine choices in a three by three grid. A tap returns the chosen Gravity combination in the
 * "gravity" extra.
 */
public class GravityActivity extends Activity {

	// Same gravities and drawables as the ones WidgetActivity shows on its gravity button, row by row
	private static final int[] GRAVITIES = {
		Gravity.TOP|Gravity.LEFT, Gravity.TOP|Gravity.CENTER_HORIZONTAL, Gravity.TOP|Gravity.RIGHT,
		Gravity.CENTER_VERTICAL|Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL|Gravity.RIGHT,
		Gravity.BOTTOM|Gravity.LEFT, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM|Gravity.RIGHT };
	private static final int[] DRAWABLES = {
		R.drawable.top_left, R.drawable.top, R.drawable.top_right,
		R.drawable.left, R.drawable.center, R.drawable.right,
		R.drawable.bottom_left, R.drawable.bottom, R.drawable.bottom_right };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GridLayout grid = new GridLayout(this);
		grid.setColumnCount(3);
		for (int i = 0; i < GRAVITIES.length; i++) {
			final int gravity = GRAVITIES[i];
			ImageButton button = new ImageButton(this);
			button.setImageResource(DRAWABLES[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, new Intent().putExtra("gravity", gravity));
					finish();
				}});
			grid.addView(button);
		}
		setContentView(grid);
	}
}

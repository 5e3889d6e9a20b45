package com.bridetix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

/**
 * Activity for picking a color
 * 
 * Starts from the "color" extra when given. Alpha, red, green and blue are set with one seek bar
 * each (0 to 255). OK returns the color in the "color" extra, back cancels.
 */
public class ColorActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	private SeekBar[] mBars = new SeekBar[4];  // alpha, red, green, blue
	private View mPreview;  // shows the picked color

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_activity);

		int color = getIntent().getIntExtra("color", Color.BLACK);
		int[] ids = { R.id.seek_alpha, R.id.seek_red, R.id.seek_green, R.id.seek_blue };
		for (int i = 0; i < mBars.length; i++) {
			mBars[i] = findViewById(ids[i]);
			mBars[i].setProgress((color >>> (24 - 8 * i)) & 0xff);  // alpha is the highest byte
			mBars[i].setOnSeekBarChangeListener(this);
		}
		mPreview = findViewById(R.id.preview);
		mPreview.setBackgroundColor(getPickedColor());

		findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("color", getPickedColor()));
				finish();
			}});
	}

	private int getPickedColor() {
		return Color.argb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress(), mBars[3].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mPreview.setBackgroundColor(getPickedColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

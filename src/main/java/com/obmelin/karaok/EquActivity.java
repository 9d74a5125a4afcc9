/*
 * Loads nineteen slider values from the Eq parameter file on creation, shows each one beside its
 * slider, and writes them back as one line when the save button is pressed. SEEKBAR_IDS, TEXT_IDS,
 * seekbars, texts and v are all paired by index, so slider i, its label and its stored value share
 * one position. setValue and onProgressChanged both keep v and the labels in step with the
 * sliders. Reset deletes the file and zeroes every slider but leaves the screen open; save
 * deletes, rewrites and then closes it.
 */
package com.obmelin.karaok;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.karaok.utils.LogHttpUtil;

/**
 * Screen of nineteen sliders, opened by button_bopu. Their progress values are saved in slider
 * order as one colon-separated line to Constant.ui_filePath + Constant.EqParameterFile.
 */
public class EquActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	/**
	 * This order fixes the order of fields in the saved line: slider 1 is field 0 and slider 19 is
	 * field 18.
	 */
	private static final int[] SEEKBAR_IDS = {
			R.id.seekbar_def_1, R.id.seekbar_def_2, R.id.seekbar_def_3, R.id.seekbar_def_4, R.id.seekbar_def_5,
			R.id.seekbar_def_6, R.id.seekbar_def_7, R.id.seekbar_def_8, R.id.seekbar_def_9, R.id.seekbar_def_10,
			R.id.seekbar_def_11, R.id.seekbar_def_12, R.id.seekbar_def_13, R.id.seekbar_def_14, R.id.seekbar_def_15,
			R.id.seekbar_def_16, R.id.seekbar_def_17, R.id.seekbar_def_18, R.id.seekbar_def_19 };
	/**
	 * Must keep the same length and order as SEEKBAR_IDS, since onCreate looks up TEXT_IDS[i] for
	 * each index of SEEKBAR_IDS.
	 */
	private static final int[] TEXT_IDS = {
			R.id.seekbar_def_1v, R.id.seekbar_def_2v, R.id.seekbar_def_3v, R.id.seekbar_def_4v, R.id.seekbar_def_5v,
			R.id.seekbar_def_6v, R.id.seekbar_def_7v, R.id.seekbar_def_8v, R.id.seekbar_def_9v, R.id.seekbar_def_10v,
			R.id.seekbar_def_11v, R.id.seekbar_def_12v, R.id.seekbar_def_13v, R.id.seekbar_def_14v, R.id.seekbar_def_15v,
			R.id.seekbar_def_16v, R.id.seekbar_def_17v, R.id.seekbar_def_18v, R.id.seekbar_def_19v };
	private final String TAG = "EquActivity";
	private SeekBar[] seekbars = new SeekBar[SEEKBAR_IDS.length];
	private TextView[] texts = new TextView[SEEKBAR_IDS.length];
	/** The values the save button writes, kept by setValue and onProgressChanged. */
	private int[] v = new int[SEEKBAR_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equ);
		// The listener is registered before the saved values are applied, so setValue's
		// setProgress calls also reach onProgressChanged whenever they change a slider.
		for (int i = 0; i < SEEKBAR_IDS.length; i++) {
			seekbars[i] = (SeekBar) findViewById(SEEKBAR_IDS[i]);
			texts[i] = (TextView) findViewById(TEXT_IDS[i]);
			seekbars[i].setOnSeekBarChangeListener(this);
		}
		findViewById(R.id.button_sure).setOnClickListener(this);
		findViewById(R.id.button_reset).setOnClickListener(this);

		String localEquValue = LogHttpUtil.readTxt(Constant.ui_filePath + Constant.EqParameterFile);
		Log.d(TAG, "local==equ==value==" + localEquValue);
		// Null or empty text starts every slider at 0; otherwise field i of the colon split goes
		// to slider i, so the file is expected to hold nineteen integer fields.
		String[] localValue = TextUtils.isEmpty(localEquValue) ? null : localEquValue.split(":");
		for (int i = 0; i < v.length; i++) {
			setValue(i, localValue == null ? 0 : Integer.parseInt(localValue[i]));
		}
	}

	// setProgress on a slider already at that value reaches no onProgressChanged, so the value is
	// also set here.
	private void setValue(int i, int value) {
		seekbars[i].setProgress(value);
		v[i] = value;
		texts[i].setText("" + value);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_sure:
			LogHttpUtil.deleteLogFile(Constant.ui_filePath, Constant.EqParameterFile);// 先删除，重新保存
			// Builds text such as "3:0:5:...:2" from v, with colons only between values, which is
			// the form onCreate splits.
			String param_str = "" + v[0];
			for (int i = 1; i < v.length; i++) {
				param_str += ":" + v[i];
			}
			LogHttpUtil.writeTxtToFile(param_str, Constant.ui_filePath, Constant.EqParameterFile);
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			finish();
			break;

		case R.id.button_reset:
			LogHttpUtil.deleteLogFile(Constant.ui_filePath, Constant.EqParameterFile);
			for (int i = 0; i < v.length; i++) {
				setValue(i, 0);
			}
			Toast.makeText(this, "重置成功", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Matches the slider by reference; the index found picks the v entry and the label to
		// update.
		for (int i = 0; i < seekbars.length; i++) {
			if (seekbars[i] == seekBar) {
				v[i] = progress;
				texts[i].setText("" + progress);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

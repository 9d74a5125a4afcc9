/*
 * Shows one slider whose value is loaded from the Hx parameter file at creation and written back
 * as a single decimal number on save. v1 holds the current value, and setValue and
 * onProgressChanged both update it together with the label, so save writes what the slider shows.
 * Reset deletes the file and sets the slider to 0 without closing; save deletes, rewrites and
 * closes the screen.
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
 * Screen of one reverb slider, opened by button_hx. Its progress is saved as one number to
 * Constant.ui_filePath + Constant.HxParameterFile.
 */
public class HxActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private SeekBar seekbar_vol_1;
	private TextView text_vol_1v;
	private final String TAG = "HxActivity";
	private int v1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hx);
		seekbar_vol_1 = (SeekBar) findViewById(R.id.seekbar_vol_1);
		text_vol_1v = (TextView) findViewById(R.id.text_vol_1v);
		findViewById(R.id.button_sure).setOnClickListener(this);
		findViewById(R.id.button_reset).setOnClickListener(this);
		seekbar_vol_1.setOnSeekBarChangeListener(this);

		String localHxValue = LogHttpUtil.readTxt(Constant.ui_filePath + Constant.HxParameterFile);
		Log.d(TAG, "local==hx==value==" + localHxValue);
		// Null or empty text gives 0; otherwise the whole text is parsed as one integer, so "35"
		// sets the slider to 35.
		setValue(TextUtils.isEmpty(localHxValue) ? 0 : Integer.parseInt(localHxValue));
	}

	// setProgress on a slider already at that value reaches no onProgressChanged, so the value is
	// also set here.
	private void setValue(int value) {
		seekbar_vol_1.setProgress(value);
		v1 = value;
		text_vol_1v.setText("" + value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			LogHttpUtil.deleteLogFile(Constant.ui_filePath, Constant.HxParameterFile);// 先删除，重新保存
			// Writes v1 as bare decimal text, so 35 becomes "35", the form onCreate parses back.
			LogHttpUtil.writeTxtToFile("" + v1, Constant.ui_filePath, Constant.HxParameterFile);
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			finish();
			break;

		case R.id.button_reset:
			LogHttpUtil.deleteLogFile(Constant.ui_filePath, Constant.HxParameterFile);
			// With the file gone, the next onCreate starts at 0 unless save runs first.
			setValue(0);
			Toast.makeText(this, "重置成功", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		v1 = progress;
		text_vol_1v.setText("" + v1);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

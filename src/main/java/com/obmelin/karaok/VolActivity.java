/*
 * Lets the user set three levels with sliders and saves them to a local text file as three
 * zero-padded fields, such as 005:015:100. initVolData splits the stored string on colons and sets
 * each slider, which in turn updates the v fields and labels through onProgressChanged. The save
 * button pads each field to three digits with oneToThree, writes the file and closes the screen.
 * Reset deletes the file and returns the sliders to 0 without writing.
 */
package com.obmelin.karaok;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.karaok.utils.LogHttpUtil;

public class VolActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private SeekBar seekbar_vol_1, seekbar_vol_2, seekbar_vol_3;
	private TextView text_vol_1v, text_vol_2v, text_vol_3v;
	private Button button_sure, button_reset;
	private final String TAG = "VolActivity";
	private int v1, v2, v3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vol);
		init();
		initVolData();
	}

	private void init() {
		seekbar_vol_1 = (SeekBar) findViewById(R.id.seekbar_vol_1);
		seekbar_vol_2 = (SeekBar) findViewById(R.id.seekbar_vol_2);
		seekbar_vol_3 = (SeekBar) findViewById(R.id.seekbar_vol_3);

		text_vol_1v = (TextView) findViewById(R.id.text_vol_1v);
		text_vol_2v = (TextView) findViewById(R.id.text_vol_2v);
		text_vol_3v = (TextView) findViewById(R.id.text_vol_3v);

		button_sure = (Button) findViewById(R.id.button_sure);
		button_reset = (Button) findViewById(R.id.button_reset);

		button_sure.setOnClickListener(this);
		button_reset.setOnClickListener(this);

		seekbar_vol_1.setOnSeekBarChangeListener(this);
		seekbar_vol_2.setOnSeekBarChangeListener(this);
		seekbar_vol_3.setOnSeekBarChangeListener(this);

	}

	/*
	 * 音量值，从本地获取
	 */
	private void initVolData() {
		// Any non-empty string is taken as at least three colon-separated integers;
		// Integer.parseInt reads a padded field such as 005 as 5.
		String localVolValue = LogHttpUtil.readTxt(Constant.ui_filePath+ Constant.VolParameterFile);
		Log.d(TAG, "local==vol==value==" + localVolValue);
		if (TextUtils.isEmpty(localVolValue)) {
			// 设置默认值
			setDefaultValue();
		} else {
			String[] localValue = localVolValue.split(":");
			seekbar_vol_1.setProgress(Integer.parseInt(localValue[0]));
			seekbar_vol_2.setProgress(Integer.parseInt(localValue[1]));
			seekbar_vol_3.setProgress(Integer.parseInt(localValue[2]));
			
			// The labels are set here as well because a slider whose saved value equals its
			// current progress gets no onProgressChanged call.
			text_vol_1v.setText(""+Integer.parseInt(localValue[0]));
			text_vol_2v.setText(""+Integer.parseInt(localValue[1]));
			text_vol_3v.setText(""+Integer.parseInt(localValue[2]));
		}
	}

	/**
	 * v1 to v3 change here only through onProgressChanged. Each field tracks its slider's
	 * progress, so all three end at 0.
	 */
	private void setDefaultValue() {
		seekbar_vol_1.setProgress(0);
		seekbar_vol_2.setProgress(0);
		seekbar_vol_3.setProgress(0);

		text_vol_1v.setText("0");
		text_vol_2v.setText("0");
		text_vol_3v.setText("0");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			LogHttpUtil.deleteLogFile(Constant.ui_filePath,Constant.VolParameterFile);// 先删除，重新保存
			// 数字转固定长度的字符串 如005 015
			String param_str = oneToThree(v1 + "") + ":"+ oneToThree(v2 + "") + ":"+ oneToThree(v3 + "");
			LogHttpUtil.writeTxtToFile(param_str, Constant.ui_filePath,Constant.VolParameterFile);
			String toast_setdata_info = LogHttpUtil.readTxt(Constant.ui_filePath+ Constant.VolParameterFile);
			System.out.println("write success" + toast_setdata_info);
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			finish();
			break;

		case R.id.button_reset:
			// Removes the file without writing a new one, so no values are stored until the next
			// save.
			LogHttpUtil.deleteLogFile(Constant.ui_filePath,Constant.VolParameterFile);
			setDefaultValue();
			Toast.makeText(this, "重置成功", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Dispatches by view id. fromUser is ignored, so loading and reset update v1 to v3 in the
		// same way a drag does.
		switch (seekBar.getId()) {
		case R.id.seekbar_vol_1:
			seekbar_vol_1.setProgress(progress);
			v1 = progress;
			text_vol_1v.setText(""+v1);
			Log.d(TAG, "==current==pro==" + progress + "=v1 = " + v1);
			break;

		case R.id.seekbar_vol_2:
			seekbar_vol_2.setProgress(progress);
			v2 = progress;
			text_vol_2v.setText(""+v2);
			Log.d(TAG, "==current==pro==" + progress + "=v2 = " + v2);
			break;

		case R.id.seekbar_vol_3:
			seekbar_vol_3.setProgress(progress);
			v3 = progress;
			text_vol_3v.setText(""+v3);
			Log.d(TAG, "==current==pro==" + progress + "=v3 = " + v3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Pads a number string to three characters: 5 gives 005, 15 gives 015, and 100 stays as it is.
	 * Any other length, such as an empty string or 1000, becomes 000.
	 */
	public String oneToThree(String one) {
		if (one.length() == 1) {
			one = "00" + one;
		} else if (one.length() == 2) {
			one = "0" + one;
		} else if (one.length() != 3) {
			one = "000";
		}
		return one;
	}

}

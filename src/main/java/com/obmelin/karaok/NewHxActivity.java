/*
 * Lets the user set ten numeric levels with sliders and keeps them in a local text file as ten
 * colon-separated integers. onCreate binds the views and registers the activity as the one
 * listener for all sliders and both buttons, then initVolData loads the saved string or falls back
 * to defaults. Each slider change goes through onProgressChanged, which copies the progress into
 * its label and its v field. The save button writes those fields and closes the screen, while
 * reset writes the defaults and stays open. Sliders 6 and 8 are shifted by one, so their stored
 * values start at 1.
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

public class NewHxActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private SeekBar seekbar_vol_1, seekbar_vol_2, seekbar_vol_3,
			seekbar_vol_4, seekbar_vol_5, seekbar_vol_6, seekbar_vol_7,
			seekbar_vol_8, seekbar_vol_9, seekbar_vol_10;
	private TextView text_vol_1v, text_vol_2v, text_vol_3v, text_vol_4v,
			text_vol_5v, text_vol_6v, text_vol_7v, text_vol_8v, text_vol_9v,
			text_vol_10v;
	private Button button_sure, button_reset;
	private final String TAG = "NewHxActivity";
	/**
	 * These are the values the save button writes. They are set only in onProgressChanged and in
	 * the reset branch, never read back from the views. v6 and v8 start at 1, the value of a slider
	 * at progress 0, since setProgress(0) on a slider already at 0 reaches no onProgressChanged.
	 */
	private int v1, v2, v3, v4, v5, v6 = 1, v7, v8 = 1, v9, v10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_hx);
		init();
		initVolData();
	}

	/**
	 * Must run before initVolData, since loading calls setProgress and that reaches
	 * onProgressChanged only after this activity is registered as the listener; the v fields are
	 * filled that way during loading.
	 */
	private void init() {
		seekbar_vol_1 = (SeekBar) findViewById(R.id.seekbar_vol_1);
		text_vol_1v = (TextView) findViewById(R.id.text_vol_1v);

		seekbar_vol_2 = (SeekBar) findViewById(R.id.seekbar_vol_2);
		text_vol_2v = (TextView) findViewById(R.id.text_vol_2v);

		seekbar_vol_3 = (SeekBar) findViewById(R.id.seekbar_vol_3);
		text_vol_3v = (TextView) findViewById(R.id.text_vol_3v);

		seekbar_vol_4 = (SeekBar) findViewById(R.id.seekbar_vol_4);
		text_vol_4v = (TextView) findViewById(R.id.text_vol_4v);

		seekbar_vol_5 = (SeekBar) findViewById(R.id.seekbar_vol_5);
		text_vol_5v = (TextView) findViewById(R.id.text_vol_5v);

		seekbar_vol_6 = (SeekBar) findViewById(R.id.seekbar_vol_6);
		text_vol_6v = (TextView) findViewById(R.id.text_vol_6v);

		seekbar_vol_7 = (SeekBar) findViewById(R.id.seekbar_vol_7);
		text_vol_7v = (TextView) findViewById(R.id.text_vol_7v);

		seekbar_vol_8 = (SeekBar) findViewById(R.id.seekbar_vol_8);
		text_vol_8v = (TextView) findViewById(R.id.text_vol_8v);

		seekbar_vol_9 = (SeekBar) findViewById(R.id.seekbar_vol_9);
		text_vol_9v = (TextView) findViewById(R.id.text_vol_9v);

		seekbar_vol_10 = (SeekBar) findViewById(R.id.seekbar_vol_10);
		text_vol_10v = (TextView) findViewById(R.id.text_vol_10v);

		button_sure = (Button) findViewById(R.id.button_sure);
		button_reset = (Button) findViewById(R.id.button_reset);

		button_sure.setOnClickListener(this);
		button_reset.setOnClickListener(this);

		seekbar_vol_1.setOnSeekBarChangeListener(this);
		seekbar_vol_2.setOnSeekBarChangeListener(this);
		seekbar_vol_3.setOnSeekBarChangeListener(this);
		seekbar_vol_4.setOnSeekBarChangeListener(this);
		seekbar_vol_5.setOnSeekBarChangeListener(this);
		seekbar_vol_6.setOnSeekBarChangeListener(this);
		seekbar_vol_7.setOnSeekBarChangeListener(this);
		seekbar_vol_8.setOnSeekBarChangeListener(this);
		seekbar_vol_9.setOnSeekBarChangeListener(this);
		seekbar_vol_10.setOnSeekBarChangeListener(this);

	}

	/*
	 * 从本地读取音量值
	 */

	private void initVolData() {
		// Expects at least ten colon-separated integers, such as 0:0:0:0:0:1:0:1:0:0; an empty
		// string, or one with no colon, takes the default branch instead.
		String localHxValue = LogHttpUtil.readTxt(Constant.ui_filePath
				+ Constant.NewHxParameterFile);
		Log.d(TAG, "local==vol==value==" + localHxValue);
		if (!TextUtils.isEmpty(localHxValue) && localHxValue.contains(":")) {
			// Each setProgress that changes a slider also runs onProgressChanged, which fills the
			// matching v field and label. The explicit setText still covers a slider whose saved
			// value equals its current progress, where no callback fires.
			seekbar_vol_1
					.setProgress(Integer.parseInt(localHxValue.split(":")[0]));
			text_vol_1v.setText("" + Integer.parseInt(localHxValue.split(":")[0]));

			seekbar_vol_2
					.setProgress(Integer.parseInt(localHxValue.split(":")[1]));
			text_vol_2v.setText("" + Integer.parseInt(localHxValue.split(":")[1]));

			seekbar_vol_3
					.setProgress(Integer.parseInt(localHxValue.split(":")[2]));
			text_vol_3v.setText("" + Integer.parseInt(localHxValue.split(":")[2]));

			seekbar_vol_4
					.setProgress(Integer.parseInt(localHxValue.split(":")[3]));
			text_vol_4v.setText("" + Integer.parseInt(localHxValue.split(":")[3]));

			seekbar_vol_5
					.setProgress(Integer.parseInt(localHxValue.split(":")[4]));
			text_vol_5v.setText("" + Integer.parseInt(localHxValue.split(":")[4]));

			// Slider 6 holds the stored value minus one: a saved 5 becomes progress 4, and
			// onProgressChanged adds the one back, so v6 is 5 again. Slider 8 below follows the
			// same rule.
			seekbar_vol_6
					.setProgress(Integer.parseInt(localHxValue.split(":")[5]) - 1);
			text_vol_6v.setText("" + Integer.parseInt(localHxValue.split(":")[5]));

			seekbar_vol_7
					.setProgress(Integer.parseInt(localHxValue.split(":")[6]));
			text_vol_7v.setText("" + Integer.parseInt(localHxValue.split(":")[6]));

			seekbar_vol_8
					.setProgress(Integer.parseInt(localHxValue.split(":")[7]) - 1);
			text_vol_8v.setText("" + Integer.parseInt(localHxValue.split(":")[7]));

			seekbar_vol_9
					.setProgress(Integer.parseInt(localHxValue.split(":")[8]));
			text_vol_9v.setText("" + Integer.parseInt(localHxValue.split(":")[8]));

			seekbar_vol_10
					.setProgress(Integer.parseInt(localHxValue.split(":")[9]));
			text_vol_10v.setText("" + Integer.parseInt(localHxValue.split(":")[9]));
		} else {
			// 设置默认值

			setDefaultValue();
		}
	}

	/**
	 * Puts every slider at progress 0. Labels 6 and 8 show 1 because those two sliders add one to
	 * their progress. The v fields change only for sliders that were not already at 0.
	 */
	private void setDefaultValue() {
		seekbar_vol_1.setProgress(0);
		text_vol_1v.setText("0");

		seekbar_vol_2.setProgress(0);
		text_vol_2v.setText("0");

		seekbar_vol_3.setProgress(0);
		text_vol_3v.setText("0");

		seekbar_vol_4.setProgress(0);
		text_vol_4v.setText("0");

		seekbar_vol_5.setProgress(0);
		text_vol_5v.setText("0");

		seekbar_vol_6.setProgress(0);
		text_vol_6v.setText("1");

		seekbar_vol_7.setProgress(0);
		text_vol_7v.setText("0");

		seekbar_vol_8.setProgress(0);
		text_vol_8v.setText("1");

		seekbar_vol_9.setProgress(0);
		text_vol_9v.setText("0");

		seekbar_vol_10.setProgress(0);
		text_vol_10v.setText("0");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			// Deletes the stored file before writing, so the write starts with no file present.
			LogHttpUtil.deleteLogFile(Constant.ui_filePath,
					Constant.NewHxParameterFile);// 先删除，重新保存
			// Built from the v fields, not read from the views; v1 = 3 and slider 8 at progress 6,
			// with the rest at their defaults, give 3:0:0:0:0:1:0:7:0:0.
			String param_str = v1 + ":" + v2 + ":"+ v3 + ":" + v4 + ":"+ v5 + ":" + v6 + ":"+ v7 + ":" + v8 + ":"+ v9 + ":" + v10;
			LogHttpUtil.writeTxtToFile(param_str, Constant.ui_filePath,
					Constant.NewHxParameterFile);
			// Read back only for the console line below; the result does not change the flow.
			String toast_setdata_info = LogHttpUtil
					.readTxt(Constant.ui_filePath
							+ Constant.NewHxParameterFile);
			System.out.println("write success" + toast_setdata_info);
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			// Closes the screen after saving; reset below leaves it open.
			finish();
			break;

		case R.id.button_reset:
			LogHttpUtil.deleteLogFile(Constant.ui_filePath,Constant.NewHxParameterFile);// 先删除，重新保存
			setDefaultValue();
			// Sets the fields directly because setDefaultValue reaches onProgressChanged only for
			// sliders not already at 0, and fields 6 and 8 need 1 rather than 0.
			v1 = 0;
			v2 = 0;
			v3 = 0;
			v4 = 0;
			v5 = 0;
			v6 = 1;
			v7 = 0;
			v8 = 1;
			v9 = 0;
			v10 = 0;

			// Writes the default string 0:0:0:0:0:1:0:1:0:0, so the file matches what the sliders
			// now show.
			String param_rest = v1 + ":" + v2 + ":"+ v3 + ":" + v4 + ":"+ v5 + ":" + v6 + ":"+ v7 + ":" + v8 + ":"+ v9 + ":" + v10;
			LogHttpUtil.writeTxtToFile(param_rest, Constant.ui_filePath,Constant.NewHxParameterFile);
			String toast_reset_info = LogHttpUtil.readTxt(Constant.ui_filePath+ Constant.NewHxParameterFile);
			System.out.println("write success" + toast_reset_info);
			Toast.makeText(this, "重置成功", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// One callback serves all ten sliders. The view id picks the slider, and any other id
		// falls to default and changes nothing.
		switch (seekBar.getId()) {
		case R.id.seekbar_vol_1:
			seekbar_vol_1.setProgress(progress);
			v1 = progress;
			text_vol_1v.setText("" + v1);
			Log.d(TAG, "==current==pro==" + v1);
			break;

		case R.id.seekbar_vol_2:
			seekbar_vol_2.setProgress(progress);
			v2 = progress;
			text_vol_2v.setText("" +v2);
			Log.d(TAG, "==current==pro==" + v2);
			break;

		case R.id.seekbar_vol_3:
			seekbar_vol_3.setProgress(progress);
			v3 = progress;
			text_vol_3v.setText("" + v3);
			Log.d(TAG, "==current==pro==" + v3);
			break;

		case R.id.seekbar_vol_4:
			seekbar_vol_4.setProgress(progress);
			v4 = progress;
			text_vol_4v.setText("" + v4);
			Log.d(TAG, "==current==pro==" + v4);
			break;

		case R.id.seekbar_vol_5:
			seekbar_vol_5.setProgress(progress);
			v5 = progress;
			text_vol_5v.setText("" + v5);
			Log.d(TAG, "==current==pro==" + v5);
			break;

		case R.id.seekbar_vol_6:
			seekbar_vol_6.setProgress(progress);
			// Shifts the value up by one, so progress 0 gives 1 and the saved range for this
			// slider starts at 1; initVolData subtracts the one again when loading.
			v6 = progress + 1;
			text_vol_6v.setText("" + v6);
			Log.d(TAG, "==current==pro==" + v6);
			break;

		case R.id.seekbar_vol_7:
			seekbar_vol_7.setProgress(progress);
			v7 = progress;
			text_vol_7v.setText("" + v7);
			Log.d(TAG, "==current==pro==" + v7);
			break;

		case R.id.seekbar_vol_8:
			seekbar_vol_8.setProgress(progress);
			// Same one-step shift as slider 6.
			v8 = progress + 1;
			text_vol_8v.setText("" + v8);
			Log.d(TAG, "==current==pro==" + v8);
			break;

		case R.id.seekbar_vol_9:
			seekbar_vol_9.setProgress(progress);
			v9 = progress;
			text_vol_9v.setText("" + v9);
			Log.d(TAG, "==current==pro==" + v9);
			break;

		case R.id.seekbar_vol_10:
			seekbar_vol_10.setProgress(progress);
			v10 = progress;
			text_vol_10v.setText("" + v10);
			Log.d(TAG, "==current==pro==" + v10);
			break;
		default:
			break;
		}
	}

	/**
	 * Touch start and stop need no handling, because values are taken from every progress change.
	 * fromUser is ignored, so changes from a drag and from setProgress are treated alike.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}

/*
 * Lets the user edit fifteen rows of settings and keeps them in one text file as colon-separated
 * triples closed by a period. Each row has a whole-number p value, a zy spinner choice and a
 * decimal q value. On start the activity reads that file and fills the views, or clears everything
 * when the file holds no data. A shared text watcher and the spinner listener then copy each edit
 * into per-row fields. The save button checks every row whose p or q box is filled, writes those
 * rows and closes the screen, while the reset button empties the file and the views.
 */
package com.obmelin.karaok;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Keeps the parsed state of the fifteen rows in separate fields instead of reading the views at
 * save time. saveEq therefore relies on initData, the watcher, onItemSelected and resetEq having
 * kept those fields in step with what is shown. The class is its own spinner listener, and the
 * buttons reach functionOnClick through the xUtils event annotation.
 */
@SuppressLint("NewApi")
@ContentView(R.layout.activity_eqa) public class EqAdjustActivity extends Activity implements
		AdapterView.OnItemSelectedListener {

	private final String TAG = "EqAdjustActivity";

	/**
	 * The p text boxes of the fifteen rows. The watcher parses their text into p1V to p15V while
	 * one of them has focus, and saveEq uses their blankness to decide whether a row is stored.
	 */
	@ViewInject(R.id.p1) private EditText edtPd1;
	@ViewInject(R.id.p2) private EditText edtPd2;
	@ViewInject(R.id.p3) private EditText edtPd3;
	@ViewInject(R.id.p4) private EditText edtPd4;
	@ViewInject(R.id.p5) private EditText edtPd5;
	@ViewInject(R.id.p6) private EditText edtPd6;
	@ViewInject(R.id.p7) private EditText edtPd7;
	@ViewInject(R.id.p8) private EditText edtPd8;
	@ViewInject(R.id.p9) private EditText edtPd9;
	@ViewInject(R.id.p10) private EditText edtPd10;
	@ViewInject(R.id.p11) private EditText edtPd11;
	@ViewInject(R.id.p12) private EditText edtPd12;
	@ViewInject(R.id.p13) private EditText edtPd13;
	@ViewInject(R.id.p14) private EditText edtPd14;
	@ViewInject(R.id.p15) private EditText edtPd15;

	/**
	 * The zy spinners. The file stores the selected position, and position 12 is the choice that
	 * resetEq and the padding in initData use as the default.
	 */
	@ViewInject(R.id.zy1) private Spinner spZy1;
	@ViewInject(R.id.zy2) private Spinner spZy2;
	@ViewInject(R.id.zy3) private Spinner spZy3;
	@ViewInject(R.id.zy4) private Spinner spZy4;
	@ViewInject(R.id.zy5) private Spinner spZy5;
	@ViewInject(R.id.zy6) private Spinner spZy6;
	@ViewInject(R.id.zy7) private Spinner spZy7;
	@ViewInject(R.id.zy8) private Spinner spZy8;
	@ViewInject(R.id.zy9) private Spinner spZy9;
	@ViewInject(R.id.zy10) private Spinner spZy10;
	@ViewInject(R.id.zy11) private Spinner spZy11;
	@ViewInject(R.id.zy12) private Spinner spZy12;
	@ViewInject(R.id.zy13) private Spinner spZy13;
	@ViewInject(R.id.zy14) private Spinner spZy14;
	@ViewInject(R.id.zy15) private Spinner spZy15;

	/**
	 * The q text boxes. They accept a number with at most one digit after the point, which the
	 * watcher enforces by trimming, and the file keeps ten times the value as an integer.
	 */
	@ViewInject(R.id.q1) private EditText edtQv1;
	@ViewInject(R.id.q2) private EditText edtQv2;
	@ViewInject(R.id.q3) private EditText edtQv3;
	@ViewInject(R.id.q4) private EditText edtQv4;
	@ViewInject(R.id.q5) private EditText edtQv5;
	@ViewInject(R.id.q6) private EditText edtQv6;
	@ViewInject(R.id.q7) private EditText edtQv7;
	@ViewInject(R.id.q8) private EditText edtQv8;
	@ViewInject(R.id.q9) private EditText edtQv9;
	@ViewInject(R.id.q10) private EditText edtQv10;
	@ViewInject(R.id.q11) private EditText edtQv11;
	@ViewInject(R.id.q12) private EditText edtQv12;
	@ViewInject(R.id.q13) private EditText edtQv13;
	@ViewInject(R.id.q14) private EditText edtQv14;
	@ViewInject(R.id.q15) private EditText edtQv15;

	/**
	 * Parsed p values. A blank slot read from the file leaves -1 here, while blank text typed into
	 * a focused box or a reset leaves 0. checkPd rejects both, so a row with a blank p and a
	 * filled q cannot be saved.
	 */
	private int p1V, p2V, p3V, p4V, p5V, p6V, p7V, p8V, p9V, p10V, p11V, p12V,
			p13V, p14V, p15V;
	/**
	 * Parsed q values as typed, for example 1.5. saveEq and checkQv multiply by 10 and truncate to
	 * an int, which turns 1.5 into 15.
	 */
	private float q1V, q2V, q3V, q4V, q5V, q6V, q7V, q8V, q9V, q10V, q11V, q12V,
			q13V, q14V, q15V;
	/**
	 * Zy values kept as spinner position minus 12, so position 12 is 0 and position 14 is 2.
	 * saveEq adds the 12 back before writing, so the file holds the raw position.
	 */
	private int zyV1, zyV2, zyV3, zyV4, zyV5, zyV6, zyV7, zyV8, zyV9, zyV10,
			zyV11, zyV12, zyV13, zyV14, zyV15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields from the layout named in @ContentView. Every view field is
		// null until this runs, so it has to come before initData and initListener.
		x.view().inject(this);
		initData();
		// Runs after initData, so the text and selections set while loading do not pass through
		// the watcher or the spinner listener. That is why initData sets the p, q and zy fields
		// itself.
		initListener();
	}

	private void initData() {
		// The path is the directory constant and the file name joined directly, with no separator
		// added here, the same way saveEq and resetEq build it.
		String localEquValue = LogHttpUtil.readTxt(Constant.ui_filePath
				+ Constant.NewEqParameterFile);

		Log.d(TAG, "local==eq==value==" + localEquValue);

		// A file without any ":" counts as no data, including the empty text that resetEq writes,
		// and leads to resetEq.
		if (!TextUtils.isEmpty(localEquValue) && localEquValue.contains(":")) {
			System.out
					.println("==read local has data localEquValue = "
							+ localEquValue + "==length=" + localEquValue.length());

			// Counted before the closing period is removed. Only the length is used, to learn how
			// many triples the file holds.
			String[] fields = localEquValue.split(":");
			System.out.println("x=length="+fields.length);

			// Drops the closing period that saveEq writes, so the padding can be joined straight
			// to the last q value.
			localEquValue = localEquValue.substring(0, localEquValue.length()-1);
			System.out.println("==1.移除最后一位的逗号，="+localEquValue);

			// Number of missing triples. A file holding two rows, "1000:14:15:200:12:20.", splits
			// into 6 parts, so c = 15 - 2 = 13. A full file with 45 parts gives 0, and more parts
			// give a negative c, so in both cases the loop adds nothing.
			int c = 15-fields.length/3;
			System.out.println("==计算差的待补位数="+c);
			for(int i=0;i<c;i++){
				// Each added triple is p -1, spinner position 12 and q -1, which the code below
				// shows as a blank p box, the default spinner choice and a blank q box. In the
				// example above, 13 rounds bring the text up to 45 parts.
				localEquValue = localEquValue + ":-1:"+ 12 +":-1";
			}
			System.out.println("==2.补齐45位="+localEquValue);

			System.out.println("==3.==补齐.号后的值="+localEquValue+".");
			// Puts a period back at the end whether or not padding happened. Part 44 therefore
			// always ends in "." and is cut the same way before row 15 is parsed.
			localEquValue = localEquValue +".";

			// Row 1 uses parts 0, 1 and 2, and row k uses parts 3(k-1) to 3(k-1)+2. The string is
			// split again for each read, which gives the same parts each time. A p of -1 is shown
			// as empty text but stays -1 in p1V.
			p1V = Integer.parseInt(localEquValue.split(":")[0]);
			edtPd1.setText(p1V == -1 ? "" : "" + p1V);
			zyV1 = Integer.parseInt(localEquValue.split(":")[1]);
			System.out.println("===zy1=" + zyV1+"==zyV-12="+(zyV1-12));
			// Selects the stored position directly. The spinner listener is not attached yet, so
			// the next line does its position-minus-12 step here: a stored 14 selects position 14
			// and leaves zyV1 at 2.
			spZy1.setSelection(zyV1, true);
			zyV1 = zyV1 - 12;
			// The file keeps q times ten. A multiple of 10 is shown without a decimal part, so 20
			// becomes "2". Other values use float division, so 15 becomes "1.5". A stored -1
			// leaves the box empty.
			int qx1 = Integer.parseInt(localEquValue.split(":")[2]);
			if (qx1 == -1) {
				edtQv1.setText("");
			} else {
				if (qx1 % 10 == 0) {
					edtQv1.setText("" + qx1 / 10);
				} else {
					edtQv1.setText("" + qx1 / 10f);
				}

			}
			// Takes q from the text just set rather than from qx1, so a stored 15 gives 1.5 and a
			// blank box gives 0.
			q1V = Float.parseFloat(TextUtils.isEmpty(edtQv1.getText()
					.toString()) ? "0" : edtQv1.getText().toString());

			// Rows 2 to 14 repeat the steps of row 1, each on the next three parts.
			p2V = Integer.parseInt(localEquValue.split(":")[3]);
			edtPd2.setText(p2V == -1 ? "" : "" + p2V);
			zyV2 = Integer.parseInt(localEquValue.split(":")[4]);
			spZy2.setSelection(zyV2, true);
			zyV2 = zyV2 - 12;
			int qx2 = Integer.parseInt(localEquValue.split(":")[5]);
			if (qx2 == -1) {
				edtQv2.setText("");
			} else {
				if (qx2 % 10 == 0) {
					edtQv2.setText("" + qx2 / 10);
				} else {
					edtQv2.setText("" + qx2 / 10f);
				}

			}
			q2V = Float.parseFloat(TextUtils.isEmpty(edtQv2.getText()
					.toString()) ? "0" : edtQv2.getText().toString());
			System.out.println("");

			p3V = Integer.parseInt(localEquValue.split(":")[6]);
			edtPd3.setText(p3V == -1 ? "" : p3V + "");
			zyV3 = Integer.parseInt(localEquValue.split(":")[7]);
			spZy3.setSelection(zyV3, true);
			zyV3 = zyV3 - 12;
			int qx3 = Integer.parseInt(localEquValue.split(":")[8]);
			if (qx3 == -1) {
				edtQv3.setText("");
			} else {
				if (qx3 % 10 == 0) {
					edtQv3.setText("" + qx3 / 10);
				} else {
					edtQv3.setText("" + qx3 / 10f);
				}

			}
			q3V = Float.parseFloat(TextUtils.isEmpty(edtQv3.getText()
					.toString()) ? "0" : edtQv3.getText().toString());

			p4V = Integer.parseInt(localEquValue.split(":")[9]);
			edtPd4.setText(p4V == -1 ? "" : p4V + "");
			zyV4 = Integer.parseInt(localEquValue.split(":")[10]);
			spZy4.setSelection(zyV4, true);
			zyV4 = zyV4 - 12;
			int qx4 = Integer.parseInt(localEquValue.split(":")[11]);
			if (qx4 == -1) {
				edtQv4.setText("");
			} else {
				if (qx4 % 10 == 0) {
					edtQv4.setText("" + qx4 / 10);
				} else {
					edtQv4.setText("" + qx4 / 10f);
				}

			}
			q4V = Float.parseFloat(TextUtils.isEmpty(edtQv4.getText()
					.toString()) ? "0" : edtQv4.getText().toString());

			p5V = Integer.parseInt(localEquValue.split(":")[12]);
			edtPd5.setText(p5V == -1 ? "" : p5V + "");
			zyV5 = Integer.parseInt(localEquValue.split(":")[13]);
			spZy5.setSelection(zyV5, true);
			zyV5 = zyV5 - 12;
			int qx5 = Integer.parseInt(localEquValue.split(":")[14]);
			if (qx5 == -1) {
				edtQv5.setText("");
			} else {
				if (qx5 % 10 == 0) {
					edtQv5.setText("" + qx5 / 10);
				} else {
					edtQv5.setText("" + qx5 / 10f);
				}

			}
			q5V = Float.parseFloat(TextUtils.isEmpty(edtQv5.getText()
					.toString()) ? "0" : edtQv5.getText().toString());

			p6V = Integer.parseInt(localEquValue.split(":")[15]);
			edtPd6.setText(p6V == -1 ? "" : p6V + "");
			zyV6 = Integer.parseInt(localEquValue.split(":")[16]);
			spZy6.setSelection(zyV6, true);
			zyV6 = zyV6 - 12;
			int qx6 = Integer.parseInt(localEquValue.split(":")[17]);
			if (qx6 == -1) {
				edtQv6.setText("");
			} else {
				if (qx6 % 10 == 0) {
					edtQv6.setText("" + qx6 / 10);
				} else {
					edtQv6.setText("" + qx6 / 10f);
				}

			}
			q6V = Float.parseFloat(TextUtils.isEmpty(edtQv6.getText()
					.toString()) ? "0" : edtQv6.getText().toString());

			p7V = Integer.parseInt(localEquValue.split(":")[18]);
			edtPd7.setText(p7V == -1 ? "" : p7V + "");
			zyV7 = Integer.parseInt(localEquValue.split(":")[19]);
			spZy7.setSelection(zyV7, true);
			zyV7 = zyV7 - 12;
			int qx7 = Integer.parseInt(localEquValue.split(":")[20]);
			if (qx7 == -1) {
				edtQv7.setText("");
			} else {
				if (qx7 % 10 == 0) {
					edtQv7.setText("" + qx7 / 10);
				} else {
					edtQv7.setText("" + qx7 / 10f);
				}

			}
			q7V = Float.parseFloat(TextUtils.isEmpty(edtQv7.getText()
					.toString()) ? "0" : edtQv7.getText().toString());

			p8V = Integer.parseInt(localEquValue.split(":")[21]);
			edtPd8.setText(p8V == -1 ? "" : p8V + "");
			zyV8 = Integer.parseInt(localEquValue.split(":")[22]);
			spZy8.setSelection(zyV8, true);
			zyV8 = zyV8 - 12;
			int qx8 = Integer.parseInt(localEquValue.split(":")[23]);
			if (qx8 == -1) {
				edtQv8.setText("");
			} else {
				if (qx8 % 10 == 0) {
					edtQv8.setText("" + qx8 / 10);
				} else {
					edtQv8.setText("" + qx8 / 10f);
				}

			}
			q8V = Float.parseFloat(TextUtils.isEmpty(edtQv8.getText()
					.toString()) ? "0" : edtQv8.getText().toString());

			p9V = Integer.parseInt(localEquValue.split(":")[24]);
			edtPd9.setText(p9V == -1 ? "" : p9V + "");
			zyV9 = Integer.parseInt(localEquValue.split(":")[25]);
			spZy9.setSelection(zyV9, true);
			zyV9 = zyV9 - 12;
			int qx9 = Integer.parseInt(localEquValue.split(":")[26]);
			if (qx9 == -1) {
				edtQv9.setText("");
			} else {
				if (qx9 % 10 == 0) {
					edtQv9.setText("" + qx9 / 10);
				} else {
					edtQv9.setText("" + qx9 / 10f);
				}

			}
			q9V = Float.parseFloat(TextUtils.isEmpty(edtQv9.getText()
					.toString()) ? "0" : edtQv9.getText().toString());

			p10V = Integer.parseInt(localEquValue.split(":")[27]);
			edtPd10.setText(p10V == -1 ? "" : p10V + "");
			zyV10 = Integer.parseInt(localEquValue.split(":")[28]);
			spZy10.setSelection(zyV10, true);
			zyV10 = zyV10 - 12;
			int qx10 = Integer.parseInt(localEquValue.split(":")[29]);
			if (qx10 == -1) {
				edtQv10.setText("");
			} else {
				if (qx10 % 10 == 0) {
					edtQv10.setText("" + qx10 / 10);
				} else {
					edtQv10.setText("" + qx10 / 10f);
				}

			}
			q10V = Float.parseFloat(TextUtils.isEmpty(edtQv10.getText()
					.toString()) ? "0" : edtQv10.getText().toString());

			p11V = Integer.parseInt(localEquValue.split(":")[30]);
			edtPd11.setText(p11V == -1 ? "" : p11V + "");
			zyV11 = Integer.parseInt(localEquValue.split(":")[31]);
			spZy11.setSelection(zyV11, true);
			zyV11 = zyV11 - 12;
			int qx11 = Integer.parseInt(localEquValue.split(":")[32]);
			if (qx11 == -1) {
				edtQv11.setText("");
			} else {
				if (qx11 % 10 == 0) {
					edtQv11.setText("" + qx11 / 10);
				} else {
					edtQv11.setText("" + qx11 / 10f);
				}

			}
			q11V = Float.parseFloat(TextUtils.isEmpty(edtQv11.getText()
					.toString()) ? "0" : edtQv11.getText().toString());

			p12V = Integer.parseInt(localEquValue.split(":")[33]);
			edtPd12.setText(p12V == -1 ? "" : p12V + "");
			zyV12 = Integer.parseInt(localEquValue.split(":")[34]);
			spZy12.setSelection(zyV12, true);
			zyV12 = zyV12 - 12;
			int qx12 = Integer.parseInt(localEquValue.split(":")[35]);
			if (qx12 == -1) {
				edtQv12.setText("");
			} else {
				if (qx12 % 10 == 0) {
					edtQv12.setText("" + qx12 / 10);
				} else {
					edtQv12.setText("" + qx12 / 10f);
				}

			}
			q12V = Float.parseFloat(TextUtils.isEmpty(edtQv12.getText()
					.toString()) ? "0" : edtQv12.getText().toString());

			p13V = Integer.parseInt(localEquValue.split(":")[36]);
			edtPd13.setText(p13V == -1 ? "" : p13V + "");
			zyV13 = Integer.parseInt(localEquValue.split(":")[37]);
			spZy13.setSelection(zyV13, true);
			zyV13 = zyV13 - 12;
			int qx13 = Integer.parseInt(localEquValue.split(":")[38]);
			if (qx13 == -1) {
				edtQv13.setText("");
			} else {
				if (qx13 % 10 == 0) {
					edtQv13.setText("" + qx13 / 10);
				} else {
					edtQv13.setText("" + qx13 / 10f);
				}

			}
			q13V = Float.parseFloat(TextUtils.isEmpty(edtQv13.getText()
					.toString()) ? "0" : edtQv13.getText().toString());

			p14V = Integer.parseInt(localEquValue.split(":")[39]);
			edtPd14.setText(p14V == -1 ? "" : p14V + "");
			zyV14 = Integer.parseInt(localEquValue.split(":")[40]);
			spZy14.setSelection(zyV14, true);
			zyV14 = zyV14 - 12;
			int qx14 = Integer.parseInt(localEquValue.split(":")[41]);
			if (qx14 == -1) {
				edtQv14.setText("");
			} else {
				if (qx14 % 10 == 0) {
					edtQv14.setText("" + qx14 / 10);
				} else {
					edtQv14.setText("" + qx14 / 10f);
				}

			}
			q14V = Float.parseFloat(TextUtils.isEmpty(edtQv14.getText()
					.toString()) ? "0" : edtQv14.getText().toString());

			// Row 15 reads p and zy like the other rows, but its q part carries the restored
			// period and is handled separately below.
			p15V = Integer.parseInt(localEquValue.split(":")[42]);
			edtPd15.setText(p15V == -1 ? "" : p15V + "");
			zyV15 = Integer.parseInt(localEquValue.split(":")[43]);
			spZy15.setSelection(zyV15, true);
			zyV15 = zyV15 - 12;

			// Part 44 is the last q and ends with the period put back above, for example "-1."
			// after padding or "20." from a full file.
			String Qv15 = localEquValue.split(":")[44];
			System.out.println("==Qv15="+Qv15);

			// Cuts that period so parseInt sees only the number, turning "20." into "20" and "-1."
			// into "-1".
			Qv15 = Qv15.substring(0,Qv15.length()-1);
			int qx15 = Integer.parseInt(Qv15);
			if (qx15 == -1) {
				edtQv15.setText("");
			} else {
				if (qx15 % 10 == 0) {
					edtQv15.setText("" + qx15 / 10);
				} else {
					edtQv15.setText("" + qx15 / 10f);
				}

			}
			q15V = Float.parseFloat(TextUtils.isEmpty(edtQv15.getText()
					.toString()) ? "0" : edtQv15.getText().toString());

		} else {
			System.out.println("==本地没有数据==");
			// Clears the views and the fields and writes an empty file. The watcher is not
			// attached yet, so the fields are zeroed by resetEq's own assignments rather than
			// through it.
			resetEq();
		}

	}

	/**
	 * Converts a spinner position to the kept zy value by subtracting 12, so position 12 gives 0
	 * and position 0 gives -12. The parent's id picks which of the fifteen fields changes. Any
	 * other adapter view falls through to default and changes nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.zy1:
			zyV1 = position - 12;
			System.out
					.println("=zy1=select position = " + position + "==value="+ zyV1);
			break;
		case R.id.zy2:
			zyV2 = position - 12;
			System.out
					.println("=zy2=select position = " + position + "==value="+ zyV2);
			break;
		case R.id.zy3:
			zyV3 = position - 12;
			System.out
			.println("=zy3=select position = " + position + "==value="+ zyV3);
			break;
		case R.id.zy4:
			zyV4 = position - 12;
			System.out
			.println("=zy4=select position = " + position + "==value="+ zyV4);
			break;
		case R.id.zy5:
			zyV5 = position - 12;
			System.out
			.println("=zy5=select position = " + position + "==value="+ zyV5);
			break;
		case R.id.zy6:
			zyV6 = position - 12;
			System.out
			.println("=zy6=select position = " + position + "==value="+ zyV6);
			break;
		case R.id.zy7:
			zyV7 = position - 12;
			System.out
			.println("=zy7=select position = " + position + "==value="+ zyV7);
			break;
		case R.id.zy8:
			zyV8 = position - 12;
			System.out
			.println("=zy8=select position = " + position + "==value="+ zyV8);
			break;
		case R.id.zy9:
			zyV9 = position - 12;
			System.out
			.println("=zy9=select position = " + position + "==value="+ zyV9);
			break;
		case R.id.zy10:
			zyV10 = position - 12;
			System.out
			.println("=zy10=select position = " + position + "==value="+ zyV10);
			break;
		case R.id.zy11:
			zyV11 = position - 12;
			System.out
			.println("=zy11=select position = " + position + "==value="+ zyV11);
			break;
		case R.id.zy12:
			zyV12 = position - 12;
			System.out
			.println("=zy12=select position = " + position + "==value="+ zyV12);
			break;
		case R.id.zy13:
			zyV13 = position - 12;
			System.out
			.println("=zy13=select position = " + position + "==value="+ zyV13);
			break;
		case R.id.zy14:
			zyV14 = position - 12;
			System.out
			.println("=zy14=select position = " + position + "==value="+ zyV14);
			break;
		case R.id.zy15:
			zyV15 = position - 12;
			System.out
			.println("=zy15=select position = " + position + "==value="+ zyV15);
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing, so the last zy value is kept when a spinner reports no selection.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Must run after the view injection. All thirty text boxes share one watcher, which works out
	 * the row and kind of box from the view that has focus.
	 */
	void initListener() {
		spZy1.setOnItemSelectedListener(this);
		spZy2.setOnItemSelectedListener(this);
		spZy3.setOnItemSelectedListener(this);
		spZy4.setOnItemSelectedListener(this);
		spZy5.setOnItemSelectedListener(this);
		spZy6.setOnItemSelectedListener(this);
		spZy7.setOnItemSelectedListener(this);
		spZy8.setOnItemSelectedListener(this);
		spZy9.setOnItemSelectedListener(this);
		spZy10.setOnItemSelectedListener(this);
		spZy11.setOnItemSelectedListener(this);
		spZy12.setOnItemSelectedListener(this);
		spZy13.setOnItemSelectedListener(this);
		spZy14.setOnItemSelectedListener(this);
		spZy15.setOnItemSelectedListener(this);
		
		// Only the q boxes get a numeric keyboard that allows a decimal point. The p boxes keep
		// whatever input type the layout gives them.
		edtQv1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv5.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv6.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv7.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv8.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv9.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv10.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv11.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv12.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv13.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv14.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edtQv15.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		// afterTextChanged cannot tell from its arguments which p box changed, because the same
		// watcher object is added to every one of them. That is why it asks for the focused view.
		edtPd1.addTextChangedListener(pdEdtTextWatchListener);
		edtPd2.addTextChangedListener(pdEdtTextWatchListener);
		edtPd3.addTextChangedListener(pdEdtTextWatchListener);
		edtPd4.addTextChangedListener(pdEdtTextWatchListener);
		edtPd5.addTextChangedListener(pdEdtTextWatchListener);
		edtPd6.addTextChangedListener(pdEdtTextWatchListener);
		edtPd7.addTextChangedListener(pdEdtTextWatchListener);
		edtPd8.addTextChangedListener(pdEdtTextWatchListener);
		edtPd9.addTextChangedListener(pdEdtTextWatchListener);
		edtPd10.addTextChangedListener(pdEdtTextWatchListener);
		edtPd11.addTextChangedListener(pdEdtTextWatchListener);
		edtPd12.addTextChangedListener(pdEdtTextWatchListener);
		edtPd13.addTextChangedListener(pdEdtTextWatchListener);
		edtPd14.addTextChangedListener(pdEdtTextWatchListener);
		edtPd15.addTextChangedListener(pdEdtTextWatchListener);
		
		// The q boxes share that watcher too. Their cases also trim characters that break the
		// one-decimal format.
		edtQv1.addTextChangedListener(pdEdtTextWatchListener);
		edtQv2.addTextChangedListener(pdEdtTextWatchListener);
		edtQv3.addTextChangedListener(pdEdtTextWatchListener);
		edtQv4.addTextChangedListener(pdEdtTextWatchListener);
		edtQv5.addTextChangedListener(pdEdtTextWatchListener);
		edtQv6.addTextChangedListener(pdEdtTextWatchListener);
		edtQv7.addTextChangedListener(pdEdtTextWatchListener);
		edtQv8.addTextChangedListener(pdEdtTextWatchListener);
		edtQv9.addTextChangedListener(pdEdtTextWatchListener);
		edtQv10.addTextChangedListener(pdEdtTextWatchListener);
		edtQv11.addTextChangedListener(pdEdtTextWatchListener);
		edtQv12.addTextChangedListener(pdEdtTextWatchListener);
		edtQv13.addTextChangedListener(pdEdtTextWatchListener);
		edtQv14.addTextChangedListener(pdEdtTextWatchListener);
		edtQv15.addTextChangedListener(pdEdtTextWatchListener);
	}

	/**
	 * xUtils binds this method as the click handler of both buttons, using the ids listed in the
	 * annotation.
	 */
	@Event(type = View.OnClickListener.class, value = { R.id.button_sure,
			R.id.button_reset }) private void functionOnClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			saveEq();
			break;

		case R.id.button_reset:
			resetEq();
			break;

		default:
			break;
		}

	}

	/**
	 * Builds the file text row by row. It stops at the first row whose p or q fails its check,
	 * shows a message naming that row and writes nothing. Rows whose p and q boxes are both empty
	 * are left out, and the next stored row takes their place. After a reload, initData therefore
	 * shows the stored rows from row 1 onward in order. Only when at least one row is stored does
	 * it replace the file and close the screen.
	 */
	void saveEq() {
		System.out.println("==start==save===");

		// Collects one "p:position:q:" triple per stored row. An empty r at the end means every
		// row was blank.
		String r = "";
		//判断15项值--------------------------------------------------------------
		if (TextUtils.isEmpty(edtPd1.getText().toString())
				&& TextUtils.isEmpty(edtQv1.getText().toString())) {
			System.out.println("edtPd1== null and edtQv1 == null");
		} else {
			// Checks the parsed field, not the box text. A blank p beside a filled q leaves p1V at
			// -1 from loading or 0 from typing, and checkPd rejects both.
			if (!checkPd(p1V + "")) {
				Toast.makeText(x.app(), "频点1值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			// A blank q beside a filled p leaves q1V at 0, which checkQv rejects.
			if (!checkQv(q1V)) {
				Toast.makeText(x.app(), "Q1值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Writes the spinner position again by adding 12 back, and writes q as tenths. With
			// p1V 1000, zyV1 2 and q1V 1.5 this adds "1000:14:15:".
			r += p1V + ":" + (zyV1 + 12) + ":" + (int)(q1V*10) + ":";
		}
		// Rows 2 to 15 follow the same skip, check and append steps in row order, so the triples
		// in r keep that order.
		if (TextUtils.isEmpty(edtPd2.getText().toString())
				&& TextUtils.isEmpty(edtQv2.getText().toString())) {
			System.out.println("edtPd2== null and edtQv2 == null");
		} else {
			if (!checkPd(p2V + "")) {
				Toast.makeText(x.app(), "频点2值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q2V)) {
				Toast.makeText(x.app(), "Q2值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p2V + ":" + (zyV2 + 12) + ":" + (int)(q2V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd3.getText().toString())
				&& TextUtils.isEmpty(edtQv3.getText().toString())) {
			System.out.println("edtPd3== null and edtQv3 == null");
		} else {
			if (!checkPd(p3V + "")) {
				Toast.makeText(x.app(), "频点3值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q3V)) {
				Toast.makeText(x.app(), "Q3值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p3V + ":" + (zyV3 + 12) + ":" + (int)(q3V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd4.getText().toString())
				&& TextUtils.isEmpty(edtQv4.getText().toString())) {
			System.out.println("edtPd4== null and edtQv4 == null");
		} else {
			if (!checkPd(p4V + "")) {
				Toast.makeText(x.app(), "频点4值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q4V)) {
				Toast.makeText(x.app(), "Q4值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p4V + ":" + (zyV4 + 12) + ":" + (int)(q4V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd5.getText().toString())
				&& TextUtils.isEmpty(edtQv5.getText().toString())) {
			System.out.println("edtPd5== null and edtQv5 == null");
		} else {
			if (!checkPd(p5V + "")) {
				Toast.makeText(x.app(), "频点5值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q5V)) {
				Toast.makeText(x.app(), "Q5值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p5V + ":" + (zyV5 + 12) + ":" + (int)(q5V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd6.getText().toString())
				&& TextUtils.isEmpty(edtQv6.getText().toString())) {
			System.out.println("edtPd6== null and edtQv6 == null");
		} else {
			if (!checkPd(p6V + "")) {
				Toast.makeText(x.app(), "频点6值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q6V)) {
				Toast.makeText(x.app(), "Q6值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p6V + ":" + (zyV6 + 12) + ":" + (int)(q6V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd7.getText().toString())
				&& TextUtils.isEmpty(edtQv7.getText().toString())) {
			System.out.println("edtPd7== null and edtQv7 == null");
		} else {
			if (!checkPd(p7V + "")) {
				Toast.makeText(x.app(), "频点7值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q7V)) {
				Toast.makeText(x.app(), "Q7值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p7V + ":" + (zyV7 + 12) + ":" + (int)(q7V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd8.getText().toString())
				&& TextUtils.isEmpty(edtQv8.getText().toString())) {
			System.out.println("edtPd8== null and edtQv8 == null");
		} else {
			if (!checkPd(p8V + "")) {
				Toast.makeText(x.app(), "频点8值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q8V)) {
				Toast.makeText(x.app(), "Q8值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p8V + ":" + (zyV8 + 12) + ":" + (int)(q8V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd9.getText().toString())
				&& TextUtils.isEmpty(edtQv9.getText().toString())) {
			System.out.println("edtPd9== null and edtQv9 == null");
		} else {
			if (!checkPd(p9V + "")) {
				Toast.makeText(x.app(), "频点9值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q9V)) {
				Toast.makeText(x.app(), "Q9值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p9V + ":" + (zyV9 + 12) + ":" + (int)(q9V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd10.getText().toString())
				&& TextUtils.isEmpty(edtQv10.getText().toString())) {
			System.out.println("edtPd10== null and edtQv10 == null");
		} else {
			if (!checkPd(p10V + "")) {
				Toast.makeText(x.app(), "频点10值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q10V)) {
				Toast.makeText(x.app(), "Q10值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p10V + ":" + (zyV10 + 12) + ":" + (int)(q10V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd11.getText().toString())
				&& TextUtils.isEmpty(edtQv11.getText().toString())) {
			System.out.println("edtPd11== null and edtQv11 == null");
		} else {
			if (!checkPd(p11V + "")) {
				Toast.makeText(x.app(), "频点11值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q11V)) {
				Toast.makeText(x.app(), "Q11值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p11V + ":" + (zyV11 + 12) + ":" + (int)(q11V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd12.getText().toString())
				&& TextUtils.isEmpty(edtQv12.getText().toString())) {
			System.out.println("edtPd12== null and edtQv12 == null");
		} else {
			if (!checkPd(p12V + "")) {
				Toast.makeText(x.app(), "频点12值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q12V)) {
				Toast.makeText(x.app(), "Q12值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p12V + ":" + (zyV12 + 12) + ":" + (int)(q12V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd13.getText().toString())
				&& TextUtils.isEmpty(edtQv13.getText().toString())) {
			System.out.println("edtPd13== null and edtQv13 == null");
		} else {
			if (!checkPd(p13V + "")) {
				Toast.makeText(x.app(), "频点13值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q13V)) {
				Toast.makeText(x.app(), "Q13值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p13V + ":" + (zyV13 + 12) + ":" + (int)(q13V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd14.getText().toString())
				&& TextUtils.isEmpty(edtQv14.getText().toString())) {
			System.out.println("edtPd14== null and edtQv14 == null");
		} else {
			if (!checkPd(p14V + "")) {
				Toast.makeText(x.app(), "频点14值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q14V)) {
				Toast.makeText(x.app(), "Q14值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p14V + ":" + (zyV14 + 12) + ":" + (int)(q14V*10) + ":";
		}
		if (TextUtils.isEmpty(edtPd15.getText().toString())
				&& TextUtils.isEmpty(edtQv15.getText().toString())) {
			System.out.println("edtPd15== null and edtQv15 == null");
		} else {
			if (!checkPd(p15V + "")) {
				Toast.makeText(x.app(), "频点15值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkQv(q15V)) {
				Toast.makeText(x.app(), "Q15值不合法！", Toast.LENGTH_SHORT).show();
				return;
			}
			r += p15V + ":" + (zyV15 + 12) + ":" + (int)(q15V*10) + ":";
		}
		
		//保存值------------------------------------------------------------------
		System.out.println("==p1V = " + p1V + " == zyV1 = " + zyV1
				+ " ==q1V = " + q1V);
		System.out.println("==p2V = " + p2V + " == zyV2 = " + zyV2
				+ " ==q2V = " + q2V);
		System.out.println("==p3V = " + p3V + " == zyV3 = " + zyV3
				+ " ==q3V = " + q3V);
		System.out.println("==p4V = " + p4V + " == zyV4 = " + zyV4
				+ " ==q4V = " + q4V);
		System.out.println("==p5V = " + p5V + " == zyV5 = " + zyV5
				+ " ==q5V = " + q5V);
		System.out.println("==p6V = " + p6V + " == zyV6 = " + zyV6
				+ " ==q6V = " + q6V);
		System.out.println("==p7V = " + p7V + " == zyV7 = " + zyV7
				+ " ==q7V = " + q7V);
		System.out.println("==p8V = " + p8V + " == zyV8 = " + zyV8
				+ " ==q8V = " + q8V);
		System.out.println("==p9V = " + p9V + " == zyV9 = " + zyV9
				+ " ==q9V = " + q9V);
		System.out.println("==p10V = " + p10V + " == zyV10 = " + zyV10
				+ " ==q10V = " + q10V);
		System.out.println("==p11V = " + p11V + " == zyV11 = " + zyV11
				+ " ==q11V = " + q11V);
		System.out.println("==p12V = " + p12V + " == zyV12 = " + zyV12
				+ " ==q12V = " + q12V);
		System.out.println("==p13V = " + p13V + " == zyV13 = " + zyV13
				+ " ==q13V = " + q13V);
		System.out.println("==p14V = " + p14V + " == zyV14 = " + zyV14
				+ " ==q14V = " + q14V);
		System.out.println("==p15V = " + p15V + " == zyV15 = " + zyV15
				+ " ==q15V = " + q15V);

		// 1
		String result = p1V + ":" + (zyV1 + 12) + ":" + (int)(q1V*10) + ":" +
				// 2
				p2V + ":" + (zyV2 + 12) + ":" + (int)(q2V*10) + ":" +
				// 3
				p3V + ":" + (zyV3 + 12) + ":" + (int)(q3V*10) + ":" +
				// 4
				p4V + ":" + (zyV4 + 12) + ":" + (int)(q4V*10) + ":" +
				// 5
				p5V + ":" + (zyV5 + 12) + ":" + (int)(q5V*10) + ":" +
				// 6
				p6V + ":" + (zyV6 + 12) + ":" + (int)(q6V*10) + ":" +
				// 7
				p7V + ":" + (zyV7 + 12) + ":" + (int)(q7V*10) + ":" +
				// 8
				p8V + ":" + (zyV8 + 12) + ":" + (int)(q8V*10) + ":" +
				// 9
				p9V + ":" + (zyV9 + 12) + ":" + (int)(q9V*10) + ":" +
				// 10
				p10V + ":" + (zyV10 + 12) + ":" + (int)(q10V*10) + ":" +
				// 11
				p11V + ":" + (zyV11 + 12) + ":" + (int)(q11V*10) + ":" +
				// 12
				p12V + ":" + (zyV12 + 12) + ":" + (int)(q12V*10) + ":" +
				// 13
				p13V + ":" + (zyV13 + 12) + ":" + (int)(q13V*10) + ":" +
				// 14
				p14V + ":" + (zyV14 + 12) + ":" + (int)(q14V*10) + ":"
				// 15
				+ p15V + ":" + (zyV15 + 12) + ":" + (int)(q15V*10) + ".";

		System.out.println("==result=" + result);

		// An all-blank save writes nothing, keeps the stored settings and keeps the screen open.
		if (TextUtils.isEmpty(r)) {
			Toast.makeText(this, "不能所有为空", Toast.LENGTH_SHORT).show();
		} else {
			// Removes the old file before the new text is written.
			LogHttpUtil.deleteLogFile(Constant.ui_filePath,
					Constant.NewEqParameterFile);
			
			// Swaps the trailing ":" for the closing "." that initData strips again, so
			// "1000:14:15:" becomes "1000:14:15.".
			r = r.substring(0, r.length() - 1) + ".";
			System.out.println("==r==" + r);

			LogHttpUtil.writeTxtToFile(r,
					Constant.ui_filePath, Constant.NewEqParameterFile);

			// Reads the file back only to print it. The success message does not depend on what is
			// read.
			String txt = LogHttpUtil.readTxt(Constant.ui_filePath
					+ Constant.NewEqParameterFile);
			System.out.println("write success" + txt);
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			// Closes the screen only on this branch. A failed check returns earlier, and an
			// all-blank save takes the other branch, so in both cases the screen stays open.
			this.finish();
		}
	}

	/**
	 * Used both when initData finds no stored data and by the reset button. It leaves an empty
	 * file behind, which the next initData treats as no data, so it resets again.
	 */
	void resetEq() {
		// Deletes only when the file exists. Either way, an empty file is written next.
		if (Utils.fileExist(Constant.ui_filePath
				+ Constant.NewEqParameterFile)) {
			LogHttpUtil.deleteLogFile(Constant.ui_filePath,
					Constant.NewEqParameterFile);
		} else {
			System.out.println("==Eq file is not exist");
		}
		LogHttpUtil.writeTxtToFile("", Constant.ui_filePath,
				Constant.NewEqParameterFile);
		String txt = LogHttpUtil.readTxt(Constant.ui_filePath
				+ Constant.NewEqParameterFile);
		System.out.println("==read=txt==" + txt);

		// Clears the views, then the p and q values they held, as blank text gives 0: the watcher
		// parses only into the focused field, and the reset button holds the focus here.
		edtPd1.setText("");
		// Position 12 is the default and maps to zy 0. From the reset button, the listener sets
		// zyV1 from this selection. From initData the listener is not attached yet, but the zy
		// fields still hold their initial 0, the same value.
		spZy1.setSelection(12, true);
		edtQv1.setText("");
		edtPd2.setText("");
		spZy2.setSelection(12, true);
		edtQv2.setText("");
		edtPd3.setText("");
		spZy3.setSelection(12, true);
		edtQv3.setText("");
		edtPd4.setText("");
		spZy4.setSelection(12, true);
		edtQv4.setText("");
		edtPd5.setText("");
		spZy5.setSelection(12, true);
		edtQv5.setText("");
		edtPd6.setText("");
		spZy6.setSelection(12, true);
		edtQv6.setText("");
		edtPd7.setText("");
		spZy7.setSelection(12, true);
		edtQv7.setText("");
		edtPd8.setText("");
		spZy8.setSelection(12, true);
		edtQv8.setText("");
		edtPd9.setText("");
		spZy9.setSelection(12, true);
		edtQv9.setText("");
		edtPd10.setText("");
		spZy10.setSelection(12, true);
		edtQv10.setText("");
		edtPd11.setText("");
		spZy11.setSelection(12, true);
		edtQv11.setText("");
		edtPd12.setText("");
		spZy12.setSelection(12, true);
		edtQv12.setText("");
		edtPd13.setText("");
		spZy13.setSelection(12, true);
		edtQv13.setText("");
		edtPd14.setText("");
		spZy14.setSelection(12, true);
		edtQv14.setText("");
		edtPd15.setText("");
		spZy15.setSelection(12, true);
		edtQv15.setText("");
		p1V = p2V = p3V = p4V = p5V = p6V = p7V = p8V = p9V = p10V = p11V = p12V = p13V = p14V = p15V = 0;
		q1V = q2V = q3V = q4V = q5V = q6V = q7V = q8V = q9V = q10V = q11V = q12V = q13V = q14V = q15V = 0;
	}

	/**
	 * Takes the p value as text and accepts only whole numbers from 20 to 100000. "19" and
	 * "100001" fail, and "-1" parses but is below the range. Text that parseInt rejects returns
	 * false through the catch.
	 */
	private boolean checkPd(String input) {
		boolean res = false;
		// Text starting with "0" is refused before parsing. For an int turned into text, that is
		// only "0" itself, the value that blank input leaves.
		if (input.startsWith("0")) {
			res = false;
		} else {
			try {
				int a = Integer.parseInt(input);
				if (a >= 20 && a <= 100000) {
					res = true;
				}
			} catch (NumberFormatException e) {
				res = false;
			}
		}
		return res;
	}

	/**
	 * Works on tenths. The value times ten is truncated to an int, turned into text and checked
	 * like checkPd, so q must be from 0.5 to 100.0 after truncation.
	 */
	private boolean checkQv(float input) {
		boolean res = false;
		System.out.println("==input="+input);
		// For example, 1.5 gives "15", which passes. 0.45 gives "4", which is below 5, and 100.05
		// gives "1000", which still passes.
		String str = (int)(input*10)+"";
		System.out.println("=checkQv=str="+str);
		// The text starts with "0" only when the truncated tenths are 0, as for a q of 0 or 0.05.
		// A negative q gives text starting with "-", which parses and then fails the range.
		if (str.startsWith("0")) {
			res = false;
		} else {
			try {
				int a = Integer.parseInt(str);
				if (a >= 5 && a <= 1000) {
					res = true;
				}
			} catch (NumberFormatException e) {
				res = false;
			}
		}
		return res;
	}
	
	/** 
     * 判断是否为整数或小数点后最多一位的数字（可以匹配如 1.2  0  12.3  123 这样的数字） 
     * @param number  带判断的字符串
     * @return 满足条件返回true,否则false 
     */  
    private static boolean isOnlyPointNumber(String number){  
        // Accepts one or more digits, optionally followed by a point and at most one more digit.
        // "12", "12." and "1.2" match, while ".5", "1.25" and empty text do not.
        Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,1}$");  
        Matcher matcher = pattern.matcher(number);  
        return matcher.matches();  
    }  
    
	/**
	 * One watcher serves all thirty boxes and picks the field to update from the view that has
	 * focus when the text changes. Text set on a box without focus, as in initData or resetEq,
	 * does not reach the fields through it. Only afterTextChanged updates anything; the other two
	 * callbacks just log.
	 */
	TextWatcher pdEdtTextWatchListener = new TextWatcher() {
		
		// Cursor range of the q box being edited. Each q case reads it at its start and uses it at
		// once in the trimming step.
		private int selectionStart;
		//editText里面光标结束的位置
        private int selectionEnd;
		@Override //输入文字中的状态，count是输入字符数
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.i(TAG, "输入文字中的状态，count是输入字符数");
			System.out.println("==onTextChanged==length="+s.length()+"==s="+s.toString()
			+"=start="+start+"==before="+before+"=count="+count);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.i(TAG, "输入文本之前的状态");
			System.out.println("==beforeTextChanged==length="+s.length()+"==s="+s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i(TAG, "输入文字后的状态");
			
			System.out.println("==afterTextChanged==length="+s.length()+"==s="+s.toString());
			
			// Empty text counts as 0, so clearing a p box leaves its field at 0 rather than -1.
			String inputStr = s.toString();
			if(TextUtils.isEmpty(inputStr)){
				inputStr = "0";
			}
			// getCurrentFocus returns the focused view of this activity, and its id is matched
			// against the p and q boxes of each row below.
			int fouseId = getCurrentFocus().getId();
			switch (fouseId) {
			case R.id.p1:
				System.out.println("==p1==fouse=");
				// The p box text is parsed as a whole number into the row's field.
				p1V = Integer.parseInt(inputStr);
				System.out.println("==p1V="+p1V);
				break;
			case R.id.q1:
				System.out.println("==q1==fouse=");
				//双下标管理
	            selectionStart = edtQv1.getSelectionStart();  
	            selectionEnd = edtQv1.getSelectionEnd(); 
				// On a mismatch, removes the one character just before the cursor. For example,
				// typing "7" after "2.5" gives "2.57"; the cursor is at 4, so delete(3, 4) leaves
				// "2.5". Only one character is removed, so input that adds several characters at
				// once can still leave text that does not match. With the cursor at the start, as
				// after deleting the leading digit of "1.5", nothing is removed and ".5" stays.
				if(!isOnlyPointNumber(edtQv1.getText().toString())){  
	                // selectionStart - 1 must be a valid index for delete, so the cursor has to be
	                // past the first character.
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    // Puts the trimmed text into the box. setText notifies this watcher again
	                    // while the same box has focus; when the trimmed text matches, that pass
	                    // only parses it.
	                    edtQv1.setText(s);
	                 	 
	                    // Places the cursor after the last character so typing goes on at the end
	                    // of the text.
	                    edtQv1.setSelection(s.length()); 
	                 }
	            } 
	            // strParam is declared in this case, but the switch body is one block, so the
	            // later q cases reuse it and each assigns it before use. It parses s, which holds
	            // the trimmed text, and empty text gives 0.
	            String strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q1V = Float.parseFloat(strParam);
	            System.out.println("==q1V="+q1V);
				break;
			case R.id.p2:
				System.out.println("==p2==fouse=");
				p2V = Integer.parseInt(inputStr);
				System.out.println("==p2V="+p2V);
				break;
			// Rows 2 to 15 repeat the p and q steps of row 1, each on its own boxes and fields.
			case R.id.q2:
				System.out.println("==q2==fouse=");
				//双下标管理
	            selectionStart = edtQv2.getSelectionStart();  
	            selectionEnd = edtQv2.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv2.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    edtQv2.setText(s);
	                 	 
	                    edtQv2.setSelection(s.length()); 
	                 }
	            } 
	            // Assigns the strParam declared in the q1 case. It is in scope here because all
	            // cases share one block.
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q2V = Float.parseFloat(strParam);
	            System.out.println("==q2V="+q2V);
				break;
			case R.id.p3:
				System.out.println("==p3==fouse=");
				p3V = Integer.parseInt(inputStr);
				System.out.println("==p3V="+p3V);
				break;
			case R.id.q3:
				System.out.println("==q3==fouse=");
				//双下标管理
	            selectionStart = edtQv3.getSelectionStart();  
	            selectionEnd = edtQv3.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv3.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    edtQv3.setText(s);
	                 	 
	                    edtQv3.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q3V = Float.parseFloat(strParam);
	            System.out.println("==q3V="+q3V);
				break;
			case R.id.p4:
				System.out.println("==p4==fouse=");
				p4V = Integer.parseInt(inputStr);
				System.out.println("==p4V="+p4V);
				break;
			case R.id.q4:
				System.out.println("==q4==fouse=");
				//双下标管理
	            selectionStart = edtQv4.getSelectionStart();  
	            selectionEnd = edtQv4.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv4.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    edtQv4.setText(s);
	                 	 
	                    edtQv4.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q4V = Float.parseFloat(strParam);
	            System.out.println("==q4V="+q4V);
				break;
			case R.id.p5:
				System.out.println("==p5==fouse=");
				p5V = Integer.parseInt(inputStr);
				System.out.println("==p5V="+p5V);
				break;
			case R.id.q5:
				System.out.println("==q5==fouse=");
				//双下标管理
	            selectionStart = edtQv5.getSelectionStart();  
	            selectionEnd = edtQv5.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv5.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    edtQv5.setText(s);
	                 	 
	                    edtQv5.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q5V = Float.parseFloat(strParam);
	            System.out.println("==q5V="+q5V);
				break;
			case R.id.p6:
				System.out.println("==p6==fouse=");
				p6V = Integer.parseInt(inputStr);
				System.out.println("==p6V="+p6V);
				break;
			case R.id.q6:
				System.out.println("==q6==fouse=");
				//双下标管理
	            selectionStart = edtQv6.getSelectionStart();  
	            selectionEnd = edtQv6.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv6.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    edtQv6.setText(s);
	                 	 
	                    edtQv6.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q6V = Float.parseFloat(strParam);
	            System.out.println("==q6V="+q6V);
				break;
			case R.id.p7:
				System.out.println("==p7==fouse=");
				p7V = Integer.parseInt(inputStr);
				System.out.println("==p27="+p7V);
				break;
			case R.id.q7:
				System.out.println("==q7==fouse=");
				//双下标管理
	            selectionStart = edtQv7.getSelectionStart();  
	            selectionEnd = edtQv7.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv7.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    edtQv7.setText(s);
	                 	 
	                    edtQv7.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q7V = Float.parseFloat(strParam);
	            System.out.println("==q7V="+q7V);
				break;
			case R.id.p8:
				System.out.println("==p8==fouse=");
				p8V = Integer.parseInt(inputStr);
				System.out.println("==p8V="+p8V);
				break;
			case R.id.q8:
				System.out.println("==q8==fouse=");
				//双下标管理
	            selectionStart = edtQv8.getSelectionStart();  
	            selectionEnd = edtQv8.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv8.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    edtQv8.setText(s);
	                 	 
	                    edtQv8.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q8V = Float.parseFloat(strParam);
	            System.out.println("==q8V="+q8V);
				break;
			case R.id.p9:
				System.out.println("==p9==fouse=");
				p9V = Integer.parseInt(inputStr);
				System.out.println("==p9V="+p9V);
				break;
			case R.id.q9:
				System.out.println("==q9==fouse=");
				//双下标管理
	            selectionStart = edtQv9.getSelectionStart();  
	            selectionEnd = edtQv9.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv9.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    edtQv9.setText(s);
	                 	 
	                    edtQv9.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q9V = Float.parseFloat(strParam);
	            System.out.println("==q9V="+q9V);
				break;
			case R.id.p10:
				System.out.println("==p10==fouse=");
				p10V = Integer.parseInt(inputStr);
				System.out.println("==p10V="+p10V);
				break;
			case R.id.q10:
				System.out.println("==q10==fouse=");
				//双下标管理
	            selectionStart = edtQv10.getSelectionStart();  
	            selectionEnd = edtQv10.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv10.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    edtQv10.setText(s);
	                 	 
	                    edtQv10.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q10V = Float.parseFloat(strParam);
	            System.out.println("==q10V="+q10V);
				break;
			case R.id.p11:
				System.out.println("==p11==fouse=");
				p11V = Integer.parseInt(inputStr);
				System.out.println("==p11V="+p11V);
				break;
			case R.id.q11:
				System.out.println("==q11==fouse=");
				//双下标管理
	            selectionStart = edtQv11.getSelectionStart();  
	            selectionEnd = edtQv11.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv11.getText().toString())){
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    edtQv11.setText(s);
	                    edtQv11.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q11V = Float.parseFloat(strParam);
	            System.out.println("==q11V="+q11V);
				break;
			case R.id.p12:
				System.out.println("==p12==fouse=");
				p12V = Integer.parseInt(inputStr);
				System.out.println("==p12V="+p12V);
				break;
			case R.id.q12:
				System.out.println("==q12==fouse=");
				//双下标管理
	            selectionStart = edtQv12.getSelectionStart();  
	            selectionEnd = edtQv12.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv12.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    edtQv12.setText(s);
	                 	 
	                    edtQv12.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q12V = Float.parseFloat(strParam);
	            System.out.println("==q12V="+q12V);
				break;
			case R.id.p13:
				System.out.println("==p13==fouse=");
				p13V = Integer.parseInt(inputStr);
				System.out.println("==p13V="+p13V);
				break;
			case R.id.q13:
				System.out.println("==q13==fouse=");
				//双下标管理
	            selectionStart = edtQv13.getSelectionStart();  
	            selectionEnd = edtQv13.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv13.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    edtQv13.setText(s);
	                 	 
	                    edtQv13.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q13V = Float.parseFloat(strParam);
	            System.out.println("==q13V="+q13V);
				break;
			case R.id.p14:
				System.out.println("==p14==fouse=");
				p14V = Integer.parseInt(inputStr);
				System.out.println("==p14V="+p14V);
				break;
			case R.id.q14:
				System.out.println("==q14==fouse=");
				//双下标管理
	            selectionStart = edtQv14.getSelectionStart();  
	            selectionEnd = edtQv14.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv14.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    edtQv14.setText(s);
	                 	 
	                    edtQv14.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q14V = Float.parseFloat(strParam);
	            System.out.println("==q14V="+q14V);
				break;
			case R.id.p15:
				System.out.println("==p15==fouse=");
				p15V = Integer.parseInt(inputStr);
				System.out.println("==p15V="+p15V);
				break;
			case R.id.q15:
				System.out.println("==q15==fouse=");
				//双下标管理
	            selectionStart = edtQv15.getSelectionStart();  
	            selectionEnd = edtQv15.getSelectionEnd(); 
				if(!isOnlyPointNumber(edtQv15.getText().toString())){  
	                if(s.length() > 0 && selectionStart > 0){
	                	//删除不合法的输入字符
	                    s.delete(selectionStart-1, selectionEnd); 
	                    
	                    edtQv15.setText(s);
	                 	 
	                    edtQv15.setSelection(s.length()); 
	                 }
	            } 
	            strParam = TextUtils.isEmpty(s.toString())? "0" : s.toString();
	            q15V = Float.parseFloat(strParam);
	            System.out.println("==q15V="+q15V);
				break;

			// Focus on any other view, such as a button, leaves every field unchanged.
			default:
				break;
			}
		}


	};
}

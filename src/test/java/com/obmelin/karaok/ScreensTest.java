/*
 * Opens MainActivity and the parameter screens it launches, then moves their seek bars, types into
 * their fields and presses their buttons. Each test checks the text file the screen writes under
 * Constant.ui_filePath, the latest toast, and what a fresh instance of the screen reads back.
 * Screens are reached by clicking the main screen's button and building the started activity from
 * the captured intent. saved reads the files through LogHttpUtil.readTxt.
 */
package com.obmelin.karaok;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the five screens it opens, through their own controls. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void reverbValuesSaveAndRestoreDefaults() {
		// Slider 1 is set to 10 and slider 3 to 20.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		bar(main, R.id.seekbar_def_1).setProgress(10);
		bar(main, R.id.seekbar_def_3).setProgress(20);
		main.findViewById(R.id.button_sure).performClick();
		// Slider 3's progress 20 is written as 2.0, so that field is progress divided by ten.
		assertEquals("10.:0.7:2.0:0.2", saved(Constant.SoundParameterFile));

		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A new instance reads the file back into both the label and the slider position.
		assertEquals("湿度：2.0", text(main, R.id.text_3));
		assertEquals(20, bar(main, R.id.seekbar_def_3).getProgress());
		// button_call writes the default line and moves slider 1 back to 4.
		main.findViewById(R.id.button_call).performClick();
		assertEquals("4.0:0.7:1.4:0.2", saved(Constant.SoundParameterFile));
		assertEquals(4, bar(main, R.id.seekbar_def_1).getProgress());
	}

	// The uploads themselves are in UploadTest
	@Test
	public void logSwitchTogglesAndUploadIsRefusedWhileOff() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Logging starts off, so the upload button only shows a long toast and no zip file is
		// written.
		assertEquals("log已关闭", text(main, R.id.button_logswitch));
		main.findViewById(R.id.button_logfile).performClick();
		assertEquals("log已关闭,无法上传!", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// Constant.isLogFileUpdate is the flag LogHttpUtil.writeLog checks, so the switch turns
		// the Java log on and off.
		assertFalse(new File(Constant.ui_filePath + Constant.logZipFile).exists());

		main.findViewById(R.id.button_logswitch).performClick();
		assertEquals("log已打开", text(main, R.id.button_logswitch));
		// The switch sets both the flag and the switchlog preference.
		assertEquals(1, Constant.isLogFileUpdate);
		assertTrue(SharedPreferencesUtils.getBooleanParam(main, "switchlog", false));
		main.findViewById(R.id.button_logswitch).performClick();
		assertEquals("log已关闭", text(main, R.id.button_logswitch));
		assertEquals(0, Constant.isLogFileUpdate);
	}

	@Test
	public void copyRecordingAsksForUsbDirectory() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button_copyrec).performClick();
		// The result depends on the host: a non-empty listing of /mnt/usb, /mnt/udisk or /storage
		// on the machine running the test gives the chooser dialog, and none gives the toast.
		if (hasEntries("/mnt/usb") || hasEntries("/mnt/udisk") || hasEntries("/storage")) {
			assertEquals("请选择U盘挂载目录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		} else {
			assertEquals("未检测到USB目录", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void eqBandIsSavedAndShownAgain() {
		EqAdjustActivity eq = open(R.id.button_eq, EqAdjustActivity.class);
		type(eq, R.id.p1, "1000");
		((Spinner) eq.findViewById(R.id.zy1)).setSelection(14);
		// The spinner reports its selection through a posted callback, so the looper runs before
		// the next field is typed.
		shadowOf(Looper.getMainLooper()).idle();
		type(eq, R.id.q1, "1.5");
		eq.findViewById(R.id.button_sure).performClick();
		// The line holds frequency, selection and Q, with Q 1.5 written as "15.".
		assertEquals("1000:14:15.", saved(Constant.NewEqParameterFile));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(eq.isFinishing());

		eq = Robolectric.buildActivity(EqAdjustActivity.class).setup().get();
		assertEquals("1000", text(eq, R.id.p1));
		assertEquals(14, ((Spinner) eq.findViewById(R.id.zy1)).getSelectedItemPosition());
		assertEquals("1.5", text(eq, R.id.q1));
	}

	// A bad value keeps the saved file; reset empties it and the held values; a Q edited to
	// start with its dot is kept; an all-blank save is refused
	@Test
	public void eqChecksRejectBadValueAndAllBlank() {
		// Starts from a saved band 1, so the file can be shown to stay unchanged after a bad
		// input.
		LogHttpUtil.writeTxtToFile("1000:14:15.", Constant.ui_filePath, Constant.NewEqParameterFile);
		EqAdjustActivity eq = Robolectric.buildActivity(EqAdjustActivity.class).setup().get();
		// Frequency 10 with Q 1 in band 2 is refused with band 2's message.
		type(eq, R.id.p2, "10");
		type(eq, R.id.q2, "1");
		eq.findViewById(R.id.button_sure).performClick();
		assertEquals("频点2值不合法！", ShadowToast.getTextOfLatestToast());
		assertEquals("1000:14:15.", saved(Constant.NewEqParameterFile));

		// reset, pressed with the focus on its button, leaves no loaded frequency behind
		shadowOf(eq).setCurrentFocus(eq.findViewById(R.id.button_reset));
		eq.findViewById(R.id.button_reset).performClick();
		// readTxt gives "" for an empty file and for a missing one, so this holds either way.
		assertEquals("", saved(Constant.NewEqParameterFile));
		assertEquals("", text(eq, R.id.p1));
		// The "1" is deleted with the cursor after it, which leaves ".5" in the field.
		type(eq, R.id.q1, "1.5");
		EditText q1 = (EditText) eq.findViewById(R.id.q1);
		q1.setSelection(1);
		q1.getText().delete(0, 1);
		assertEquals(".5", text(eq, R.id.q1));
		// With p1 empty after the reset and q1 at ".5", the save is refused for band 1.
		eq.findViewById(R.id.button_sure).performClick();
		assertEquals("频点1值不合法！", ShadowToast.getTextOfLatestToast());

		// Clearing q1 leaves every field blank, which gets its own message, and the screen stays
		// open.
		type(eq, R.id.q1, "");
		eq.findViewById(R.id.button_sure).performClick();
		assertEquals("不能所有为空", ShadowToast.getTextOfLatestToast());
		assertFalse(eq.isFinishing());
	}

	@Test
	public void volSavesPaddedValuesAndResets() {
		VolActivity vol = open(R.id.button_vol, VolActivity.class);
		bar(vol, R.id.seekbar_vol_1).setProgress(5);
		bar(vol, R.id.seekbar_vol_2).setProgress(15);
		bar(vol, R.id.seekbar_vol_3).setProgress(100);
		vol.findViewById(R.id.button_sure).performClick();
		// Each volume is padded to three digits: 5 gives 005, 15 gives 015, and 100 stays 100.
		assertEquals("005:015:100", saved(Constant.VolParameterFile));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(vol.isFinishing());

		// The reopened screen shows 15, the reset deletes the file, and the label goes back to 0.
		vol = Robolectric.buildActivity(VolActivity.class).setup().get();
		assertEquals("15", text(vol, R.id.text_vol_2v));
		vol.findViewById(R.id.button_reset).performClick();
		assertFalse(new File(Constant.ui_filePath + Constant.VolParameterFile).exists());
		assertEquals("0", text(vol, R.id.text_vol_2v));
		assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
	}

	// Sliders 6 and 8 save 1 at progress 0 even when never moved
	@Test
	public void newHxSavesAllTenValuesAndResets() {
		NewHxActivity hx = open(R.id.button_new_hx, NewHxActivity.class);
		// Only slider 1 moves, to 3.
		bar(hx, R.id.seekbar_vol_1).setProgress(3);
		hx.findViewById(R.id.button_sure).performClick();
		assertEquals("3:0:0:0:0:1:0:1:0:0", saved(Constant.NewHxParameterFile));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		hx = Robolectric.buildActivity(NewHxActivity.class).setup().get();
		assertEquals("3", text(hx, R.id.text_vol_1v));
		// Slider 8 shows progress plus one, so 4 displays 5, and after the reset it shows 1.
		bar(hx, R.id.seekbar_vol_8).setProgress(4);
		assertEquals("5", text(hx, R.id.text_vol_8v));
		hx.findViewById(R.id.button_reset).performClick();
		// Unlike the volume, EQU and HX screens, this reset writes the default line instead of
		// deleting the file.
		assertEquals("0:0:0:0:0:1:0:1:0:0", saved(Constant.NewHxParameterFile));
		assertEquals("1", text(hx, R.id.text_vol_8v));
		assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void equSavesNineteenValuesAndResets() {
		EquActivity equ = open(R.id.button_bopu, EquActivity.class);
		bar(equ, R.id.seekbar_def_3).setProgress(7);
		equ.findViewById(R.id.button_sure).performClick();
		// Nineteen values in slider order, so slider 3 at 7 fills the third field.
		assertEquals("0:0:7:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0", saved(Constant.EqParameterFile));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(equ.isFinishing());

		equ = Robolectric.buildActivity(EquActivity.class).setup().get();
		assertEquals("7", text(equ, R.id.seekbar_def_3v));
		equ.findViewById(R.id.button_reset).performClick();
		assertFalse(new File(Constant.ui_filePath + Constant.EqParameterFile).exists());
		assertEquals("0", text(equ, R.id.seekbar_def_3v));
		assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hxSavesOneValueAndResets() {
		HxActivity hx = open(R.id.button_hx, HxActivity.class);
		bar(hx, R.id.seekbar_vol_1).setProgress(4);
		hx.findViewById(R.id.button_sure).performClick();
		// The HX file holds a single value, and the reset deletes it.
		assertEquals("4", saved(Constant.HxParameterFile));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(hx.isFinishing());

		hx = Robolectric.buildActivity(HxActivity.class).setup().get();
		assertEquals("4", text(hx, R.id.text_vol_1v));
		hx.findViewById(R.id.button_reset).performClick();
		assertFalse(new File(Constant.ui_filePath + Constant.HxParameterFile).exists());
		assertEquals("0", text(hx, R.id.text_vol_1v));
		assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the main screen's button and opens the screen it starts. */
	private static <T extends Activity> T open(int button, Class<T> cls) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// The started intent must name cls. The screen is then built from that same intent, so its
		// extras reach the screen.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The EQ screen's watcher reads the focused field, so the field gets focus first, as a user's would. */
	private static void type(Activity a, int id, String s) {
		EditText e = (EditText) a.findViewById(id);
		// requestFocus has to succeed, and setCurrentFocus makes getCurrentFocus return the field
		// too.
		assertTrue(e.requestFocus());
		shadowOf(a).setCurrentFocus(e);
		e.setText(s);
	}

	private static SeekBar bar(Activity a, int id) {
		return (SeekBar) a.findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String saved(String name) {
		return LogHttpUtil.readTxt(Constant.ui_filePath + name);
	}

	/**
	 * list gives null for a missing or unreadable directory, and that counts as empty.
	 */
	private static boolean hasEntries(String dir) {
		String[] names = new File(dir).list();
		return names != null && names.length > 0;
	}
}

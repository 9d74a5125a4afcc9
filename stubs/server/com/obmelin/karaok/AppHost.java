// The host launcher, not a test: `mvn -q test -Dtest=AppHost` runs the app on the host (Robolectric)
// with the replacement server, shows the main screen and binds the service as a karaoke app does.
package com.obmelin.karaok;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.karaok.server.ReplacementServer;
import com.obmelin.karaok.service.DataTransect;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.service.PlayParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws Exception {
		File data = Files.createTempDirectory("karaok-server").toFile();
		ReplacementServer.start(data);
		System.out.println("== replacement server on " + ReplacementServer.BASE + ", data in " + data);

		// The launcher starts the main screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== main screen");
		print(main.findViewById(android.R.id.content));

		// A karaoke app binds the service through the client classes.
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.play.aidl.action.PLAY_SERVICE").setPackage(app.getPackageName());
		IBinder binder = Robolectric.buildService(PlayAidlService.class, intent).create().get().onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, PlayAidlService.class), binder);
		System.out.println("== playInit returned " + new DataTransect(app).playInit(app));
		for (int i = 0; i < 200 && PlayParam.stateId < 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("== service bound, audioinit stateId = " + PlayParam.stateId);
	}

	private static void print(View v) {
		if (v instanceof TextView) {
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}

// Stand-in for xUtils3's org.xutils.x (the library is served by no registry): the application,
// view injection and HTTP downloads that the app calls.
package org.xutils;

import android.app.Application;

public final class x {
	private static final HttpManager http = new HttpManager();
	private static final ViewInjector view = new ViewInjector();

	private x() {
	}

	/** The Application given to Ext.init; like xUtils, fails when init was never called. */
	public static Application app() {
		if (Ext.app == null) {
			throw new RuntimeException("please invoke x.Ext.init(app) on Application#onCreate()");
		}
		return Ext.app;
	}

	public static HttpManager http() {
		return http;
	}

	public static ViewInjector view() {
		return view;
	}

	public static class Ext {
		private static Application app;

		public static void init(Application app) {
			Ext.app = app;
		}
	}
}

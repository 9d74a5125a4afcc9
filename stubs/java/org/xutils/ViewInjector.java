// Stand-in for xUtils3's view injector (org.xutils.ViewInjector; the library is served by no
// registry): @ContentView, @ViewInject and @Event on an Activity, by reflection.
package org.xutils;

import android.app.Activity;
import android.view.View;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ViewInjector {

	/**
	 * Sets the @ContentView layout, assigns each @ViewInject field the view with its id, and sets
	 * each @Event method as the listener of its views.
	 */
	public void inject(final Activity activity) {
		Class<?> cls = activity.getClass();
		ContentView contentView = cls.getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		try {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					field.set(activity, activity.findViewById(inject.value()));
				}
			}
			for (final Method method : cls.getDeclaredMethods()) {
				Event event = method.getAnnotation(Event.class);
				if (event == null) {
					continue;
				}
				method.setAccessible(true);
				Class<?> type = event.type();
				Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
								if (called.getDeclaringClass() == Object.class) {
									return called.invoke(this, args);
								}
								try {
									return method.invoke(activity, args);
								} catch (InvocationTargetException e) {
									throw e.getCause();
								}
							}
						});
				for (int id : event.value()) {
					View view = activity.findViewById(id);
					view.getClass().getMethod("set" + type.getSimpleName(), type).invoke(view, listener);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("inject " + cls.getName(), e);
		}
	}
}

// Stand-in for xUtils3's org.xutils.view.annotation.Event (the library is served by no registry).
package org.xutils.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the method to the views with the given ids, as a listener of the given type, set through
 * the view's "set" + type name setter (setOnClickListener for View.OnClickListener).
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
	int[] value();

	Class<?> type() default View.OnClickListener.class;
}

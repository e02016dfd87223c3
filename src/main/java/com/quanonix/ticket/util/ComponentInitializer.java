/*
 * Fills an Activity's fields marked ViewId with the views they name. Only fields declared on the
 * activity's own class are visited. The id is the annotation value, or, when that value is -1, the
 * static field of android.R.id named like the Java field. A found view must be an instance of the
 * field's type, or IllegalArgumentException is thrown. A view that is not found leaves the field
 * null and logs a warning.
 */
package com.quanonix.ticket.util;

import android.R;
import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ComponentInitializer {
	private static final Logger LOGGER = LoggerFactory.getLogger("ComponentInitializer");
	/**
	 * This is the platform's android.R.id, so lookup by name only finds ids defined there.
	 */
	private static final Class<?> idClass = R.id.class;

	public static void initializeFields(Activity target) {
		Class<?> targetType = target.getClass();
		Field[] declaredFields = targetType.getDeclaredFields();

		for (Field field : declaredFields) {
			field.setAccessible(true);

			int viewId;
			ViewId viewIdAnnotation = field.getAnnotation(ViewId.class);
			String fieldName = field.getName();

			if (viewIdAnnotation != null) {
				viewId = viewIdAnnotation.value();
				if (viewId == -1) {
					try {
						Field idField = idClass.getDeclaredField(fieldName);
						// The field is static, so the argument passed to get is ignored.
						viewId = (Integer) idField.get(idClass);
					} catch (SecurityException e) {
						throw new RuntimeException(e);
					} catch (NoSuchFieldException e) {
						throw new IllegalArgumentException(
								"The field name is not the valid id in ["
										+ idClass.getName() + "]", e);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			} else {
				continue;
			}

			View view = target.findViewById(viewId);
			if (view == null) {
				LOGGER.warn("The [{}] is fill with null because the view is not found or not belong to activity [{}]", fieldName, target);
			}

			Class<?> declaredViewType = field.getType();
			Class<?> actuallyViewType = view == null ? null : view.getClass();
			// A null view passes this check and is stored as null.
			if (view != null && !declaredViewType.isInstance(view)) {
				LOGGER.error("Cannot initialize field [{}], declared type is [{}], actually is [{}].", fieldName, declaredViewType, actuallyViewType);
				throw new IllegalArgumentException("field [" + fieldName + "] cannot be filled with [" + actuallyViewType + "]");
			}
			try {
				field.set(target, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}

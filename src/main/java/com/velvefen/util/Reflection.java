package com.velvefen.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Reflection {

	public static Object[] getFieldsNot(Object object, int modifiers) {

		Class clazz = object.getClass();
		Class superclass = clazz;

		// Getting all fields from the inheritance hierarchy
		List<Field> allFields = new LinkedList<Field>();

		while ((superclass = superclass.getSuperclass()) != null) {

			allFields.addAll(Arrays.asList(superclass.getDeclaredFields()));

		}

		Field[] fields = clazz.getDeclaredFields();
		allFields.addAll(Arrays.asList(fields));
		fields = allFields.toArray(fields);

		// Keeping only the fields that have none of the passed modifiers

		ArrayList<Field> result = new ArrayList<Field>();

		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			field.setAccessible(true);
			int m = field.getModifiers();

			if ((modifiers & m) == 0)
			{
				result.add(field);
			}
		}
		return result.toArray();
	}

	/**
	 * Gets the field with the passed field name and type from the passed
	 * object, skipping fields that have any of the passed modifiers
	 *
	 * @param object
	 *            the {@link Object} to get the field from
	 * @param fieldName
	 *            the {@link String} with the name of the desired
	 * @param fieldType
	 *            the {@link Class} of the desired
	 * @param modifiers
	 *            the modifiers the field must not have
	 * @return the {@link Field} matching the passed name and type from the
	 *         passed object. Null if they are not found in the received
	 *         {@link Object}
	 */
	public static Field getField(Object object, String fieldName, Class fieldType, int modifiers) {
		Object[] fields = getFieldsNot(object, modifiers);
		for (int i = 0; i < ArrayUtils.length(fields); i++) {
			Field field = (Field) fields[i];
			if ((fieldName == null) && (fieldType != null)) {
				if (field.getType().equals(fieldType)) {
					return field;
				}
			} else if ((fieldType == null) && (fieldName != null)) {
				if (field.getName().equals(fieldName)) {
					return field;
				}
			} else {
				if ((fieldName != null) && (fieldType != null)) {
					if (field.getName().equals(fieldName)) {
						if (field.getType().equals(fieldType)) {
							return field;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Gets the value of the field matching the passed name and type.
	 *
	 * @param object
	 * @param fieldName
	 * @param fieldType
	 * @param modifiers
	 *
	 * @return the field value, or null if no such field exists
	 */
	public static Object getFieldValue(Object object, String fieldName, Class fieldType, int modifiers) {
		Field field = getField(object, fieldName, fieldType, modifiers);

		if (field != null) {
			return getFieldValue(object, field);
		} else {
			return null;
		}
	}

	/**
	 * Gets the value of the passed field.
	 *
	 * @param object
	 * @param field
	 *
	 * @return the field value, or null if it cannot be accessed
	 */
	public static Object getFieldValue(Object object, Field field) {
		Object fieldValue = null;

		try {
			fieldValue = field.get(object);
		} catch (IllegalAccessException ex) {
		}

		return fieldValue;
	}

	/**
	 * Sets the value of the passed field, ignoring failures.
	 *
	 * @param object
	 * @param field
	 * @param value
	 */
	public static void setFieldValue(Object object, Field field, Object value) {

		try {
			field.set(object, value);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	public static Object invokeMethod(Object object, String methodName) {

		Method method = null;
		Class clazz = object.getClass();

		try {

			method = clazz.getMethod(methodName, (Class[]) null);

			if (method != null) {
				Object result = method.invoke(object, (Object[]) null);

				if (result != null) {
					return result;
				}
			} else {
				return null;
			}

		} catch (Exception e) {
			return null;
		}
		return null;
	}

}

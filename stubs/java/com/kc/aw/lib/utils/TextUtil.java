// Stand-in for the PTG (com.kc.aw) ad SDK: emptiness checks for texts and collections.
package com.kc.aw.lib.utils;

import java.util.Collection;

public class TextUtil {
	public static boolean isEmpty(Object value) {
		if (value instanceof CharSequence) {
			return ((CharSequence) value).length() == 0;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		return value == null;
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}
}

/*
 * Walks the window's view tree depth-first from the decor view and joins the text of each visible
 * TextView that has text, in layout order, each text followed by " | ".
 */
package com.renlavex.txtreader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The texts a screen shows, in order. */
public final class ScreenText {

	public static String of(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		// The trim only removes the trailing space, so texts "A" and "B" give "A | B |", and a
		// screen with no text gives an empty string.
		return out.toString().trim();
	}

	static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}

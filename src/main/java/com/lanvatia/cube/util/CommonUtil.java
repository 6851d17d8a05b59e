/*
 * Static helpers that convert between dp and pixels through the display density, count words, and
 * map a score to a level from 1 to 4.
 */
package com.lanvatia.cube.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class CommonUtil {

	public static int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the cast rounds non-negative values to the nearest whole number. For
		// example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * metrics.density + 0.5f);
	}

	public static int pxToDp(Context context, float px) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (px / metrics.density + 0.5f);
	}

	public static long countWords(String content) {
		// Counts the pieces between runs of non-word characters, so an empty string counts as 1
		// word.
		return content.trim().split("\\W+").length;
	}

	public static int scoreToLevel(int score) {
		int level = 1;
		if (score >= 85) {
			level = 4;
		} else if (score >= 70) {
			level = 3;
		} else if (score >= 55) {
			level = 2;
		}
		return level;
	}
}

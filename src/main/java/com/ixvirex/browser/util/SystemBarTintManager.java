package com.ixvirex.browser.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar of an activity's window.
 */
public class SystemBarTintManager {

	/**
	 * Moves the status bar of the context's activity from oldColor to newColor; with no old colour
	 * (0) it takes the new one at once. Other contexts have no status bar to colour, nor has
	 * Android before 5.
	 */
	public static void setStateBarcolor(Context context, int oldColor, int newColor) {
		if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		final Window window = ((Activity) context).getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (oldColor == 0 || oldColor == newColor) {
			window.setStatusBarColor(newColor);
			return;
		}
		ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, newColor);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				window.setStatusBarColor((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}

package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.logging.ErrorLogger;

/**
 * Scale gesture detector that logs and swallows IllegalArgumentException thrown while handling touch events.
 */
public final class SafeScaleGestureDetector extends ScaleGestureDetector {
	public SafeScaleGestureDetector(Context context, OnScaleGestureListener listener) {
		super(context, listener);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			ErrorLogger.log(e);
		}
		return false;
	}
}

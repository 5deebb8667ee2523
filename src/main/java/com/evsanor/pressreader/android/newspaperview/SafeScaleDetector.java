/*
 * Wraps ScaleGestureDetector so an IllegalArgumentException from touch handling is logged;
 * DoublePageNewspaperView uses it for pinch gestures.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.logging.ErrorLogger;

/**
 * Scale detector that logs and swallows IllegalArgumentException thrown while handling touch events.
 */
public final class SafeScaleDetector extends ScaleGestureDetector {
    public SafeScaleDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException exception) {
            ErrorLogger.log(exception);
        }
        // Reached only after a logged exception; false reports the event as unhandled.
        return false;
    }
}

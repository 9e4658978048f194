/*
 * Keeps one Matrix of its own as the view's image matrix. The pinch listener, zoomTo and
 * postTranslate all edit that matrix and push it back with setImageMatrix, so scale and offset add
 * up across calls.
 */
package com.torrivik.lib;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms and pans its image through the image matrix. A two-finger pinch zooms
 * around the view's centre.
 */
public class PinchImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type, setImageMatrix has no effect on drawing.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(getScale() * detector.getScaleFactor());
				return true;
			}
		});
	}

	public float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale) {
		// zoomTo takes an absolute scale and turns it into a relative factor; going from 3 back to
		// 1 gives a factor of 1/3.
		float factor = scale / getScale();
		mMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(mMatrix);
	}

	public void postTranslate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Returning true keeps the later moves and the second finger's events coming to this view
		// after the first down.
		return true;
	}
}

/*
 * Keeps one Matrix as the image's transform and rebuilds it from scratch on each event. fitImage
 * resets it to a centred fit whenever the drawable or the view size changes. Touch events rebuild
 * it from savedMatrix, the copy taken when a gesture starts, plus the finger movement since then.
 * So a MOVE never adds to the last MOVE, and small errors do not pile up. When the fingers lift
 * with rotateFix on, animationTask is posted on handler. A new touch or detaching from the window
 * removes any task still pending. animateStep is the rotation step towards the nearest quarter
 * turn.
 */
package com.welsatia.apps.securitycamera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that fits its image on layout and lets one finger pan and two fingers zoom and rotate.
 * With rotateFix set, the image turns back to the nearest quarter turn after the fingers lift.
 */
public class MatrixImageView extends ImageView {
	/**
	 * Built with the looper of the thread that creates the view, so posted tasks run on that
	 * thread.
	 */
	Handler handler = new Handler();
	/**
	 * Delay in milliseconds before animationTask runs after the last finger lifts.
	 */
	long interval = 20;
	final Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix at the start of a gesture; each MOVE starts again from it.
	 */
	final Matrix savedMatrix = new Matrix();
	final MatrixAnimationTask animationTask = new MatrixAnimationTask(this);
	TouchMode mode = TouchMode.NONE;
	/**
	 * Gesture start positions: downPoint is set on the first finger down, downArrow when the
	 * second finger lands.
	 */
	PointF downPoint;
	Arrow downArrow;
	boolean rotateFix = false;

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The image matrix only takes effect under ScaleType.MATRIX, so every setImageMatrix call
		// depends on this.
		setScaleType(ScaleType.MATRIX);
	}

	public void setRotateFix(boolean rotateFix) {
		this.rotateFix = rotateFix;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new drawable drops any pan, zoom or rotation and starts from the fitted view.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops a pending rotate-back from running on a view that has left the window.
		handler.removeCallbacks(animationTask);
		super.onDetachedFromWindow();
	}

	/**
	 * Scales the image to fit the view, keeping its aspect, and centres it.
	 */
	void fitImage() {
		Drawable d = getDrawable();
		// Before layout the size is 0, and some drawables report no intrinsic size (-1); both
		// would make the scale below divide by zero or go negative.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: a 1000x500 view and a 400x400 image give min(2.5, 1.25) = 1.25, so the image is
		// 500x500 and is shifted by (250, 0).
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A running rotate-back would fight the finger, so it is cancelled first.
			handler.removeCallbacks(animationTask);
			mode = TouchMode.ONE_POINT;
			savedMatrix.set(matrix);
			downPoint = new PointF(e.getX(), e.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a two-finger gesture; a third finger keeps the arrow
			// of the first two.
			if (e.getPointerCount() == 2) {
				mode = TouchMode.TWO_POINT;
				savedMatrix.set(matrix);
				downArrow = fingerArrow(e);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == TouchMode.ONE_POINT) {
				matrix.set(savedMatrix);
				matrix.postTranslate(e.getX() - downPoint.x, e.getY() - downPoint.y);
			} else if (mode == TouchMode.TWO_POINT) {
				Arrow arrow = fingerArrow(e);
				float downLength = downArrow.vector().length();
				// A zero start length would divide by zero, so the scale stays 1. Example: fingers
				// 100 px apart at start and 150 px now give a scale of 1.5.
				float scale = downLength > 0 ? arrow.vector().length() / downLength : 1;
				PointF from = middle(downArrow);
				PointF to = middle(arrow);
				matrix.set(savedMatrix);
				// Scaling and rotating about the start midpoint, then moving that midpoint to the
				// current one, keeps the image point under the fingers following them. angleTo is
				// in radians, as the toDegrees call shows.
				matrix.postScale(scale, scale, from.x, from.y);
				matrix.postRotate((float) Math.toDegrees(downArrow.angleTo(arrow)), from.x, from.y);
				matrix.postTranslate(to.x - from.x, to.y - from.y);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Panning on with the finger left would jump, so the gesture ends here.
			mode = TouchMode.NONE;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = TouchMode.NONE;
			if (rotateFix) {
				// Only rotateFix starts the turn back to a quarter turn.
				handler.postDelayed(animationTask, interval);
			}
			break;
		}
		// Claiming every event is what makes the later MOVE and UP events of the gesture arrive
		// here.
		return true;
	}

	/**
	 * One step of turning the image back to the nearest quarter turn about the view centre.
	 */
	void animateStep() {
		float[] v = new float[9];
		matrix.getValues(v);
		// With scale s and rotation t, MSCALE_X is s*cos(t) and MSKEW_Y is s*sin(t), so atan2
		// cancels the scale and gives t.
		float angle = (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
		// Example: an angle of 100 degrees gives round(1.11) * 90 = 90, so rest is -10.
		float rest = Math.round(angle / 90) * 90 - angle;
		// Within 0.01 degrees the image counts as aligned and no step is taken.
		if (Math.abs(rest) < 0.01f) {
			return;
		}
		// Turns a quarter of what is left, then closes the whole gap once less than 1 degree
		// remains. Example: -10 turns -2.5, then -1.875 of the remaining -7.5, and so on.
		matrix.postRotate(Math.abs(rest) < 1 ? rest : rest / 4, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	static Arrow fingerArrow(MotionEvent e) {
		// Pointer indices 0 and 1 are the first two fingers down.
		return new Arrow(new PointF(e.getX(0), e.getY(0)), new PointF(e.getX(1), e.getY(1)));
	}

	static PointF middle(Arrow arrow) {
		return new PointF((arrow.start.x + arrow.end.x) / 2, (arrow.start.y + arrow.end.y) / 2);
	}
}

/*
 * dispatchTouchEvent records the down point, the touched row's view and its adapter position, and
 * feeds every event to one VelocityTracker. Either onInterceptTouchEvent, when a child took the
 * down, or onTouchEvent, when none did, turns the gesture into a slide once startSlide agrees.
 * While sliding, the row's translationX follows the finger. On release the row animates back or
 * goes through slideOut, and all touches are swallowed until the listener has been called. The
 * fields itemView, slidePosition and isSlide carry one gesture's state across these calls.
 */
package com.symeria.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows can be swiped out sideways. A row dragged past half its width, or flung,
 * slides out and RemoveListener.removeItem is called with its adapter position; otherwise it
 * slides back. Vertical scrolling and taps on the rows work as in a plain ListView.
 */
public class SlideCutListView extends ListView {

	/**
	 * Fling threshold in pixels per second, compared with the velocity computed in 1000 ms units.
	 */
	private static final int SNAP_VELOCITY = 600;
	/**
	 * Duration in milliseconds of both the slide-back and the slide-out animation.
	 */
	private static final int ANIM_TIME = 200;

	private int slidePosition = INVALID_POSITION;
	private View itemView;
	private float downX;
	private float downY;
	private boolean isSlide = false;
	/**
	 * True from the start of slideOut until its end action runs, so itemView and slidePosition
	 * stay those of the leaving row.
	 */
	private boolean isAnimating = false;
	private int mTouchSlop;
	private VelocityTracker velocityTracker;
	private RemoveListener mRemoveListener;

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener l) {
		this.mRemoveListener = l;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true without calling super drops the event whole, so no new gesture starts
		// mid-animation.
		if (isAnimating) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		// The down point and row are captured before super sees the event, because the intercept
		// and touch handlers measure later moves against them.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			isSlide = false;
			slidePosition = pointToPosition((int) downX, (int) downY);
			if (slidePosition == INVALID_POSITION) {
				itemView = null;
			} else {
				// pointToPosition gives an adapter position; subtracting the first visible
				// position makes it a child index, e.g. position 12 with first visible 10 is child
				// 2.
				itemView = getChildAt(slidePosition - getFirstVisiblePosition());
			}
		}
		boolean handled = super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		// The tracker is recycled only after super has handled UP or CANCEL, because onTouchEvent
		// reads its velocity during that call.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			recycleVelocityTracker();
		}
		return handled;
	}

	/**
	 * 水平拖动超过 touchSlop 且大于垂直距离时开始滑动
	 * */
	private boolean startSlide(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// With a touch slop of 16, moving 30 px sideways and 5 px down starts a slide; 30 sideways
		// and 20 down does not, since dy is not below the slop.
		return itemView != null && dx > mTouchSlop && dx > dy && dy < mTouchSlop;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting takes the rest of the gesture from a child that took the down, such as a
		// clickable row, and the list's onTouchEvent gets the moves from then on.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isSlide && startSlide(ev)) {
			isSlide = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Used when no child claimed the down, so the moves reach this method without passing the
		// intercept.
		if (!isSlide && action == MotionEvent.ACTION_MOVE && startSlide(ev)) {
			isSlide = true;
			// 取消列表自身的按下/长按状态
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!isSlide) {
			return super.onTouchEvent(ev);
		}

		switch (action) {
			case MotionEvent.ACTION_MOVE:
				// The offset is the raw horizontal distance from the down point, so the row
				// follows the finger in either direction.
				itemView.setTranslationX(ev.getX() - downX);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float velocityX = 0;
				if (velocityTracker != null) {
					velocityTracker.computeCurrentVelocity(1000);
					velocityX = velocityTracker.getXVelocity();
				}
				isSlide = false;
				float tx = itemView.getTranslationX();
				int width = itemView.getWidth();
				// CANCEL always slides back. A fling counts only when its velocity has the same
				// sign as the offset: a row dragged 100 px right on a 400 px width returns if
				// flung left at 800 px/s, but leaves if flung right.
				if (action == MotionEvent.ACTION_UP
						&& (Math.abs(tx) > width / 2 || (Math.abs(velocityX) > SNAP_VELOCITY && velocityX * tx > 0))) {
					slideOut(tx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT);
				} else {
					itemView.animate().translationX(0).setDuration(ANIM_TIME).start();
				}
				break;
		}
		return true;
	}

	private void slideOut(final RemoveDirection direction) {
		// Copied into final locals for the end action, which runs after the animation.
		final View view = itemView;
		final int position = slidePosition;
		int width = view.getWidth();
		isAnimating = true;
		view.animate()
				.translationX(direction == RemoveDirection.RIGHT ? width : -width)
				.setDuration(ANIM_TIME)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						isAnimating = false;
						// The view is put back at 0 before the listener runs, so it is not left
						// off-screen if the list shows it again.
						view.setTranslationX(0);
						if (mRemoveListener != null) {
							mRemoveListener.removeItem(direction, position);
						}
					}
				}).start();
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}
}

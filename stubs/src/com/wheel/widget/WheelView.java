/*
 * Stand-in for the android-wheel picker (com.wheel.widget), which no package registry serves:
 * a small working replacement with only the members the app calls. It lists the adapter's items
 * with the current one marked; setCurrentItem or a vertical drag changes the current item.
 */
package com.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
	private static final int CURRENT_ITEM_COLOR = 0x4000A0FF;

	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private float dragStartY;
	private int dragStartItem;
	private boolean dragging = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/*
	 * Shows the adapter's items, the first one current
	 */
	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		removeAllViews();
		for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
			addView(viewAdapter.getItem(i, null, this));
		}
		currentItem = 0;
		markCurrentItem();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Unlike android-wheel's WheelView, which ignores an index outside the item range when the
	 * wheel is not cyclic, this stub takes any index without a check and tells the changing
	 * listeners.
	 */
	public void setCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		markCurrentItem();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void markCurrentItem() {
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			item.setSelected(i == currentItem);
			item.setBackgroundColor(i == currentItem ? CURRENT_ITEM_COLOR : Color.TRANSPARENT);
		}
	}

	/*
	 * A drag up moves to later items, one item a row's height
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragStartY = event.getY();
			dragStartItem = currentItem;
			return true;
		case MotionEvent.ACTION_MOVE:
			float distance = dragStartY - event.getY();
			if (!dragging) {
				if (Math.abs(distance) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					return true;
				}
				dragging = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			int item = dragStartItem + Math.round(distance / getChildAt(0).getHeight());
			setCurrentItem(Math.max(0, Math.min(getChildCount() - 1, item)));
			return true;
		// Unlike android-wheel, releasing a drag here neither flings nor eases the wheel into
		// place; the current item stays where the drag left it.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}

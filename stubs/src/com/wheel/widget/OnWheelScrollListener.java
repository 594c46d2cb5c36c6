/*
 * Stand-in for the android-wheel picker's listener (com.wheel.widget), which no package registry
 * serves: told when a drag of a wheel starts and when it ends.
 */
package com.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

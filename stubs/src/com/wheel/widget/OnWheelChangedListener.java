/*
 * Stand-in for the android-wheel picker's listener (com.wheel.widget), which no package registry
 * serves: told of each change of a wheel's current item.
 */
package com.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

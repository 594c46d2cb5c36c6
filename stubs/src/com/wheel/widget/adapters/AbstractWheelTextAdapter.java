/*
 * Stand-in for the android-wheel picker's text adapter (com.wheel.widget), which no package
 * registry serves: an item is the item layout with getItemText(index) in its text view.
 */
package com.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	/** No text view resource: the item layout is the text view itself */
	public static final int NO_RESOURCE = 0;
	private static final int DEFAULT_TEXT_SIZE = 18;

	private final LayoutInflater inflater;
	private final int itemResourceId;
	private int itemTextResourceId;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
		TextView textView = (TextView) (itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId));
		textView.setText(getItemText(index));
		configureTextView(textView);
		return view;
	}

	protected void configureTextView(TextView view) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
}

/*
 * TextView that acts as a toggleable filter chip: it tracks a checked flag and swaps between the
 * normal and checked check-box backgrounds and text colours when switchStats or clearStat is
 * called. Every constructor runs init, so each instance starts unchecked with the normal
 * background. Touch events go straight to TextView, so toggling happens only when outside code
 * calls switchStats.
 */
package com.velmetia.site.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velmetia.site.R;

public class MyFilterTextView extends TextView {

	private boolean isChecked = false;

	private int textColorBlue;

	private int textColorBlack;
	
	public MyFilterTextView(Context context) {
		super(context);
		init();
		
	}

	public MyFilterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	}

	public MyFilterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		
	}
	
	private void init() {
		textColorBlue = getResources().getColor(R.color.green_tag);
		textColorBlack = getResources().getColor(R.color.green_tag);
                
		setBackgroundResource(R.drawable.filter_check_box_normal);
		setTextColor(textColorBlack);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		default : break;
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Resets to unchecked; does nothing if already unchecked, so repeated calls leave the view
	 * unchanged.
	 */
	public void clearStat() {
		if (isChecked) {
			isChecked = false;
			setBackgroundResource(R.drawable.filter_check_box_normal);
			setTextColor(textColorBlack);
		}
	}
	
	/**
	 * Flips the flag and then applies the background and colour for the new state, e.g. unchecked
	 * to checked shows filter_check_box_checked.
	 */
	public void switchStats() {
		isChecked = !isChecked;
		if (isChecked) {
			setBackgroundResource(R.drawable.filter_check_box_checked);
			setTextColor(textColorBlue);
		}
		else {
			setBackgroundResource(R.drawable.filter_check_box_normal);
			setTextColor(textColorBlack);
		}
	}

	public boolean isChecked() {
		return isChecked;
	}
}

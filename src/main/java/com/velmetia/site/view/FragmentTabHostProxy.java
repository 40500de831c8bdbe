/*
 * Subclass of the support library FragmentTabHost that adds no behaviour of its own; each
 * constructor only forwards to the superclass, so it can stand in for FragmentTabHost in layouts.
 */
package com.velmetia.site.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

public class FragmentTabHostProxy extends FragmentTabHost {

	public FragmentTabHostProxy(Context context) {
		super(context);
	}

	public FragmentTabHostProxy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FragmentTabHostProxy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
}

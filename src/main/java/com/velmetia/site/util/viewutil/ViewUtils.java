/*
 * Static helper that inflates a layout resource with no parent view, so the root's layout
 * parameters from the XML are not applied.
 */
package com.velmetia.site.util.viewutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewUtils {

	public static View getItemView(Context context, int resource) {
		return LayoutInflater.from(context).inflate(resource, null);
	}

	public static void getColor(Context context, int color){

	}

}

/*
 * Loading-capable view that is told whether a repair submission succeeded, with a message, or
 * failed.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IPublicRepairView extends ILoadingView {

	void onRepairSuccess(String msg);
	void onRepairFail(DabaiError error);
	
}

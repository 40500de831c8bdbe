/*
 * Loading-capable view told whether a log upload succeeded, with a message, or failed.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IUploadLogView extends ILoadingView {

	void onUploadLogSuccess(String msg);
	void onUloadLogFail(DabaiError error);
	
}

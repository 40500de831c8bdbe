/*
 * Reports whether a substitute payment on a service order succeeded or failed.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IServiceOrderActionView {

	void onSubstitutePaySuccess();
	void onSubstitutePayError(DabaiError error);
}

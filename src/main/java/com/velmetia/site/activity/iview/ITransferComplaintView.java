/*
 * Reports whether transferring a complaint succeeded, with a result string, or the error.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface ITransferComplaintView {
	void onTransferComplaintSuccess(String result);
	void onTransferComplaintFail(DabaiError repairFail);
}

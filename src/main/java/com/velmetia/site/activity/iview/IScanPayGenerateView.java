/*
 * Supplies an order id and receives the generated scan id or an error.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IScanPayGenerateView {

	void onScanPayGenerate(String smId);
	void onScanPayGenerateError(DabaiError scanGenerateError);

	String getOrderId();
}

/*
 * Supplies phone, amount, receive type and description for a scan payment and receives its
 * outcome.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;

public interface IScanInfoView {

	void onScanPayFail(DabaiError repairFail);
	void onScanPaySuccess(String info);

	String getPhone();
	String getMoney();
	String getRecevieType();
	String getDesc();
}

/*
 * Receives the list of receive types for a service list, or an error when the request fails.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ReceiveType;

import java.util.List;

public interface IServiceListView {
	void onServiceListSuccess(List<ReceiveType> receiveTypeList);
	void onServiceListFail(DabaiError repairFail);
}

/*
 * Declares a void, paged service order list request by order type, with first-result, More and
 * error callbacks for ServiceOrderList.
 */
package com.velmetia.site.model;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ServiceOrderList;

public interface IServiceOrderModel {

	/**
	 * Order type strings; getServiceOrderList takes a plain String, so other values also compile.
	 */
	public static final String TYPE_NEED = "NEED";
	public static final String TYPE_RECEIPT = "RECEIPT";
	public static final String TYPE_FINISH = "FINISH";

	void getServiceOrderList(int pPage, String pOrderType);

	public interface OnServiceOrderModelListener {
		public void onGetServiceOrderList(ServiceOrderList pServiceOrderList);
		public void onGetServiceOrderMore(ServiceOrderList pServiceOrderListMore);
		public void onGetServiceOrderListError(DabaiError pError);
	}
}

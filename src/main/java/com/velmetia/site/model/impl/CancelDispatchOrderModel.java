/*
 * Cancels dispatched orders of three kinds, home, public and community, and reports to an
 * OnGetDepartmentsListener. Each cancel method builds a form map and posts it. On reply it either
 * sends BaseModel's error to the shared onCancelDispatchError or calls a success callback specific
 * to that kind. Transport failures reach the same error callback with
 * DabaiError.getNetworkError(), so one error handler serves all three operations.
 */
package com.velmetia.site.model.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.network.BasePostRequest;

import java.util.HashMap;

public class CancelDispatchOrderModel extends BaseModel {

	/**
	 * The home and public URLs are the same string, so the two kinds differ only in which success
	 * callback fires.
	 */
	private static final String URL_CANCEL_DISPATCH_HOME_ORDER = getBaseUrl() + "/homeRepair/cancelRepairOrder";
	private static final String URL_CANCEL_DISPATCH_PUBLIC_ORDER = getBaseUrl() + "/homeRepair/cancelRepairOrder";
	/**
	 * Community complaints go to a separate endpoint and take a different parameter set.
	 */
	private static final String URL_CANCEL_DISPATCH_COMMUNITY_ORDER = getBaseUrl() + "/complaint/cancelByPc";

	private OnGetDepartmentsListener mListener;

	public CancelDispatchOrderModel(OnGetDepartmentsListener pListener) {
		mListener = pListener;
	}

	public void cancelDipatchHome(String orderId, String repairId,
			String repairType, String cancelReason) {
		HashMap<String, String> lParams = new HashMap<String, String>();
		// Prefixing with an empty string turns each argument into text; a null orderId is sent as
		// the four characters null rather than as a missing value.
		lParams.put("orderId", "" + orderId);
		lParams.put("repairId", "" + repairId);
		lParams.put("repairType", "" + repairType);
		lParams.put("cancelReason", "" + cancelReason);

		BasePostRequest request = new BasePostRequest(
				URL_CANCEL_DISPATCH_HOME_ORDER, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (hasError(response)) {
							mListener.onCancelDispatchError(getError());
						} else {
							mListener.onCancelDispatchHomeSuccess();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListener
								.onCancelDispatchError(DabaiError.getNetworkError());
					}
				}, lParams);

		syncRequest(request);

	}

	/**
	 * Builds the same four parameters as cancelDipatchHome; only onCancelDispatchPublicSuccess
	 * distinguishes the outcome.
	 */
	public void cancelDipatchPublic(String orderId, String repairId,
			String repairType, String cancelReason) {
		HashMap<String, String> lParams = new HashMap<String, String>();
		lParams.put("orderId", "" + orderId);
		lParams.put("repairId", "" + repairId);
		lParams.put("repairType", "" + repairType);
		lParams.put("cancelReason", "" + cancelReason);

		BasePostRequest request = new BasePostRequest(
				URL_CANCEL_DISPATCH_PUBLIC_ORDER, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (hasError(response)) {
							mListener.onCancelDispatchError(getError());
						} else {
							mListener.onCancelDispatchPublicSuccess();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListener
								.onCancelDispatchError(DabaiError.getNetworkError());
					}
				}, lParams);

		syncRequest(request);
	}

	public void cancelDipatchCommunity(String communityComplaintId,
			String remark) {
		// Only the complaint id and a remark are sent, with the same empty-string prefix, so a
		// null argument becomes the text null.
		HashMap<String, String> lParams = new HashMap<String, String>();
		lParams.put("communityComplaintId", "" + communityComplaintId);
		lParams.put("remark", "" + remark);

		BasePostRequest request = new BasePostRequest(
				URL_CANCEL_DISPATCH_COMMUNITY_ORDER, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (hasError(response)) {
							mListener.onCancelDispatchError(getError());
						} else {
							mListener.onCancelDispatchCOmmunitySuccess();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListener
								.onCancelDispatchError(DabaiError.getNetworkError());
					}
				}, lParams);

		syncRequest(request);
	}

	/**
	 * One listener covers all three cancel operations, and the shared error callback does not say
	 * which of them failed.
	 */
	public interface OnGetDepartmentsListener {
		public void onCancelDispatchError(DabaiError pError);

		public void onCancelDispatchHomeSuccess();

		public void onCancelDispatchCOmmunitySuccess();

		public void onCancelDispatchPublicSuccess();
	}

}

/*
 * Pages through park orders via the order-list model. The first-page methods always pass page 1,
 * while the "More" methods pass the caller's page number. The "New" variants add start and stop
 * times and call getOrderListNew. The model answers through the listener with a first page, a
 * later page, a failure or money totals, and each answer is forwarded to the view. The String
 * overload of onGetOrderList sends a request, while the ParkOrderListEntity overload receives the
 * model's result.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.activity.iview.IParkOrderListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ParkOrderListEntity;
import com.velmetia.site.model.IParkOrderListModel;
import com.velmetia.site.model.impl.ParkOrderListModel;

public class ParkOrderListPresenter implements IParkOrderListModel.GetOrderListListener {

	IParkOrderListView mView;

	IParkOrderListModel mModel;

	public ParkOrderListPresenter(IParkOrderListView pView) {
		mView = pView;
		mModel = new ParkOrderListModel(this);
	}

	/**
	 * Always requests page 1; later pages go through onGetOrderListMore.
	 */
	public void onGetOrderList(String payChannelCode) {
		mModel.getOrderList(1, payChannelCode);
	}

	/**
	 * The page number is passed unchanged, so the caller keeps track of paging.
	 */
	public void onGetOrderListMore(int pageNum, String payChannelCode) {
		mModel.getOrderList(pageNum, payChannelCode);
	}

	/**
	 * Start and stop times are passed through as given, with no format check here.
	 */
	public void onGetOrderListNew(String payChannelCode, String startTime, String stopTime) {
		mModel.getOrderListNew(1, payChannelCode, startTime, stopTime);
	}

	public void onGetOrderListMoreNew(int pageNum, String payChannelCode, String startTime, String stopTime) {
		mModel.getOrderListNew(pageNum, payChannelCode, startTime, stopTime);

	}

	/**
	 * First-page and later-page results arrive through separate callbacks, so the view can replace
	 * or append its list.
	 */
	@Override
	public void onGetOrderList(ParkOrderListEntity orderListEntity) {
		mView.onGetOrderList(orderListEntity);
	}

	@Override
	public void onGetOrderListMore(ParkOrderListEntity orderListEntity) {
		mView.onGetOrderListMore(orderListEntity);
	}

	@Override
	public void onGetOrderListFail(DabaiError dabaiError) {
		mView.onGetOrderListFail(dabaiError);
	}

	/**
	 * The three amounts arrive as strings and are forwarded without parsing.
	 */
	@Override
	public void onGetSumMoney(String sumMoney, String wxMoney, String zfbMoney) {
		mView.onGetSumMoney(sumMoney, wxMoney, zfbMoney);
	}

}

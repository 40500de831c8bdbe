/*
 * Lets the user search providers by keyword and assign one to the order named in the starting
 * intent. The search button asks ProviderPresenter to find providers, and the activity exposes the
 * typed keyword and the logged-in user's city through its view getters. Results replace the list
 * rows in onFindProvider. Tapping a row sends the order id and that row's provider id to
 * updateProvider. Success shows a toast and closes the screen, while either failure only shows the
 * error message.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.ProviderListAdapter;
import com.velmetia.site.activity.iview.IProviderView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Provider;
import com.velmetia.site.entity.ProviderListEntity;
import com.velmetia.site.presenter.ProviderPresenter;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class SearchProviderActivity extends BaseActivity implements IProviderView,
		AdapterView.OnItemClickListener {
	public static final String PARAM_ORDER_ID = "ORDER_ID";
	String mOrderId;
	@Bind(R.id.search_provider_keywordsTxt)
	EditText mKeywordsTxt;
	@Bind(R.id.search_provider_searchBtn)
	Button mSearchBtn;
	@Bind(R.id.search_provider_resultListView)
	ListView mResultListView;
	ProviderListAdapter mProviderListAdapter;
	ProviderPresenter mProviderPresenter;

	@Override
	public void createActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_provider);
		// A missing or blank order id becomes an empty string, so updateProvider never receives
		// null from this field.
		mOrderId = getIntent().getStringExtra(PARAM_ORDER_ID);
		if (StringUtils.isBlank(mOrderId))
			mOrderId = "";
		init();
	}

	private void init() {
		// Binding must run first, because the listeners and adapter set up below use the views it
		// fills in.
		ButterKnife.bind(this);
		initToolBar();
		mSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Object> list = new ArrayList<>();
				list.add(v);
				// Reports the clicked view and the handler's name and signature to
				// MobileDispatcher before the search starts.
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SearchProviderActivity$1",
						"onClick", "onClick(Landroid/view/View;)V");
				mProviderPresenter.findProvider();
			}
		});
		// Created after the button listener is attached but still inside init, so it exists before
		// any click can reach that listener.
		mProviderPresenter = new ProviderPresenter(this);
		mProviderListAdapter = new ProviderListAdapter(this);
		mResultListView.setAdapter(mProviderListAdapter);
		mResultListView.setOnItemClickListener(this);
	}

	private void initToolBar() {
		setToolBarTitle("供应商");
		setToolBarCloseOnNevigationClick(true);
	}

	@Override
	public String getProviderSearchKey() {
		return mKeywordsTxt.getText().toString();
	}

	@Override
	public String getCityId() {
		return AppSetting.getInstance().getLoginUser().cityId;
	}

	@Override
	public void onFindProvider(ProviderListEntity pProviders) {
		mProviderListAdapter.replaceAll(pProviders.recordList);
	}

	@Override
	public void onFindProviderError(DabaiError pError) {
		ToastOfJH.showToast(this, pError.message);
	}

	@Override
	public void onUpdateProviderSuccess() {
		ToastOfJH.showToast(getApplicationContext(), "修改成功");
		finish();
	}

	@Override
	public void onUpdateProviderError(DabaiError pError) {
		ToastOfJH.showToast(this, pError.message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<Object> list = new ArrayList<>();
		list.add(parent);
		list.add(view);
		list.add(Integer.valueOf(position));
		list.add(Long.valueOf(id));
		MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SearchProviderActivity", "onItemClick",
				"onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
		// This list has no header, so the clicked position indexes the adapter directly.
		Provider provider = this.mProviderListAdapter.getItem(position);
		mProviderPresenter.updateProvider(mOrderId, provider.providerId);
	}
}

/*
 * Shows a pager of fragments from GoodsPassTabAdapter under a sliding tab strip, with a search
 * view that opens SearchDischargedActivity. createActivityView sets the layout, then the toolbar,
 * then looks up the views, and then builds the adapter. An activity result with the matching codes
 * is passed on to the fragment the adapter gives for tab 0.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.GoodsPassTabAdapter;
import com.velmetia.site.view.CustomPagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class GoodsPassActivity extends BaseActivity {

	private GoodsPassTabAdapter commonOrderTabAdapter;
	private ViewPager common_order_viewPager;
	private CustomPagerSlidingTabStrip customPagerSlidingTabStrip;

	@Override
    public void createActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_goods_pass);
		initToolbar();
		// Must run before initData, which dereferences the pager and tab strip that this method
		// assigns.
		getViewPointers();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// A result is forwarded only when both the request code and the result code equal
			// 17653; any other is handled only by the superclass call.
			if (requestCode == 17653
					&& resultCode == 17653) // 请求码+结果码匹配
			{
				commonOrderTabAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);
			}

	}

	private void initData () {
		commonOrderTabAdapter = new GoodsPassTabAdapter(getSupportFragmentManager());
        common_order_viewPager.setAdapter(commonOrderTabAdapter);
        common_order_viewPager.setCurrentItem(0);
        // The strip is attached only after the pager has its adapter and current item.
        customPagerSlidingTabStrip.setViewPager(common_order_viewPager);
	}

	private void getViewPointers() {
		findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				List<Object> list = new ArrayList<>();
				list.add(view);
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/GoodsPassActivity$1", "onClick",
						"onClick(Landroid/view/View;)V");
				startActivity(new Intent(getApplicationContext(), SearchDischargedActivity.class));
			}
		});
		customPagerSlidingTabStrip = (CustomPagerSlidingTabStrip) findViewById(R.id.common_order_tabStrip);
		common_order_viewPager = (ViewPager) findViewById(R.id.common_order_viewPager);
	}

	private void initToolbar () {
		// The toolbar's own title is emptied and the heading text is set through setTitleTv
		// instead.
		setToolBarTitle("");
		setTitleTv("物品放行单");
		setToolBarCloseOnNevigationClick(true);
	}

}

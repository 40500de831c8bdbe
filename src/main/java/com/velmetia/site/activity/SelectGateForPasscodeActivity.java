/*
 * Shows the stored key list in a list view. On creation it sets the layout and tints the status
 * bar, finds the list view and toolbar, loads and decrypts the saved key list into KeyInfo objects
 * and gives them to the adapter, and then registers the item-click listener. initData uses the
 * listview that initView looks up, so initView must run first. If parsing fails, the list stays
 * empty and the screen still opens.
 */
package com.velmetia.site.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import norrira.com.cn.deling.bean.KeyInfo;
import com.velmetia.site.delingactivity.base.SpConstant;
import lockrecord.ideling.com.lockrecord.utils.DelingUtil;
import norrira.com.cn.deling.utils.SystemBarHelper;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velmetia.site.Api.ApiUtils.Des3;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.SelectGateForPasscodeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectGateForPasscodeActivity extends BaseActivity {

	public static final String TAG = SelectGateForPasscodeActivity.class.getSimpleName();

	private ListView listview;
	private SelectGateForPasscodeAdapter adapter;
	private Handler handler;
	/**
	 * Owned by the activity and given to the adapter; initData clears it before refilling it, so
	 * it never holds entries from two parses.
	 */
	private List<KeyInfo> keyInfos = new ArrayList<KeyInfo>();

	@Override
	public void createActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.deling_act_selectgateforpasscode);
		SystemBarHelper.setCustomStatusBar(R.drawable.topbar_bg);
		SystemBarHelper.tintStatusBar(SelectGateForPasscodeActivity.this.getWindow(),Color.BLACK);
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click handler boxes the four callback arguments into a list and passes them
				// to MobileDispatcher with this listener's class name and method descriptor.
				List<Object> list = new ArrayList<Object>();
				list.add(parent);
				list.add(view);
				list.add(Integer.valueOf(position));
				list.add(Long.valueOf(id));
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SelectGateForPasscodeActivity$1",
						"onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
			}
		});
	}

	private void initData() {
		adapter = new SelectGateForPasscodeAdapter(SelectGateForPasscodeActivity.this);
		String keylist = SpConstant.getKeyList();
		// A null or empty stored value skips decoding, so the adapter receives the empty list.
		if (!TextUtils.isEmpty(keylist)) {
			try {
				keylist = Des3.decode(keylist, "DES3_KEY_PLACEHOLDER_24B");
				// Only the length of the decrypted text is logged, 0 when decoding returned null,
				// never its content.
				DelingUtil.log(TAG, "取keylist:" + (keylist == null ? 0 : keylist.length()));
				Type listType = new TypeToken<ArrayList<KeyInfo>>() {
				}.getType();
				List<KeyInfo> kkeyInfos = new Gson().fromJson(keylist, listType);
				// Gson returns null for null input, so the list keeps its contents when nothing
				// was decoded.
				if (kkeyInfos != null) {
					keyInfos.clear();
					keyInfos.addAll(kkeyInfos);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		adapter.addAllData(keyInfos);
		listview.setAdapter(adapter);
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		initToolbar();
	}

	private void initToolbar() {
		setToolBarTitle("选择");
		getToolBar().setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				List<Object> list = new ArrayList<Object>();
				list.add(view);
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SelectGateForPasscodeActivity$3",
						"onClick", "onClick(Landroid/view/View;)V");
				finish();
			}
		});

	}

}

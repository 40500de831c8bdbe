/*
 * Takes a receiver phone number or a waybill number and opens PackageListSearchResultActivity with
 * them as the receiverPhone and bill extras. The waybill can also be filled by scanning:
 * onScanClick starts CaptureActivity, and the ScanResultEvent arrives through EventBus, which
 * stays registered from createActivityView until onDestroy. A scan that AndroidTools rejects is
 * filtered with getCorrectExpressId and offered in a confirmation dialog instead of being written
 * directly.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.util.AndroidTools;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PackageListSearchActivity extends BaseActivity {

	private TextView mPackageListSearchPhoneEt;
	private TextView mPackageListSearchBillEt;
	
	@Override
	public void createActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_package_list_search);
		findViews();
		init();
		// Registered after the views exist, because onEvent writes into the bill field.
		EventBus.getDefault().register(this);
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	private void findViews() {
		mPackageListSearchPhoneEt = (TextView) findViewById(R.id.package_list_search_phone_et);
		mPackageListSearchBillEt = (TextView) findViewById(R.id.package_list_search_bill_et);
	}

	private void init() {
		initToolbar();
	}
	private void initToolbar() {
		getToolBar().setTitle("查找");
		getToolBar().setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Object> args = new ArrayList<Object>();
				args.add(v);
				MobileDispatcher.monitorListener(args, "com/velmetia/site/activity/PackageListSearchActivity$1",
						"onClick", "onClick(Landroid/view/View;)V");
				PackageListSearchActivity.this.finish();
			}
		});
	}

	/**
	 * Searches when at least one field is non-blank; otherwise it shows a toast. For example, a
	 * blank phone with a filled bill passes, and the phone is then sent as an empty string.
	 */
	public void onClickPackageListSearchBtn(View view) {
		if (
				StringUtils.isBlank(mPackageListSearchPhoneEt.getText().toString())
				&&
				StringUtils.isBlank(mPackageListSearchBillEt.getText().toString())
				) {
			ToastOfJH.showToast(this, "请至少输入一个查询条件。");
		} else {
			Intent intent = new Intent(this, PackageListSearchResultActivity.class);
			// Both values are trimmed before they are sent, so a bill typed as " 123 " is searched
			// as "123".
			intent.putExtra("receiverPhone", mPackageListSearchPhoneEt.getText().toString().trim());
			intent.putExtra("bill", mPackageListSearchBillEt.getText().toString().trim());
			startActivity(intent);
		}
	}
	
	public void onScanClick(View pView) {
		startActivity(new Intent(this, CaptureActivity.class));
	}
	
	public void onEvent(CaptureActivity.ScanResultEvent pEvent) {
		// A scan that passes the check replaces the bill text without asking.
		if (AndroidTools.isCorrectExpressId(pEvent.mScanResult)) {
			mPackageListSearchBillEt.setText(pEvent.mScanResult);
		} else {
			// Declared final so the confirm listener can capture the filtered id.
			final String correctExpressId = AndroidTools.getCorrectExpressId(pEvent.mScanResult);
			DialogUtil.showDialog(this, "扫码中有非法字符，非法字符已被自动过滤，请确认快递单号是否为：\r\n\r\n" + correctExpressId, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface pDialog, int pWhich) {
					// Only the confirm button writes the filtered id; the other button just
					// dismisses and leaves the field unchanged.
					mPackageListSearchBillEt.setText(correctExpressId);
					pDialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}
}

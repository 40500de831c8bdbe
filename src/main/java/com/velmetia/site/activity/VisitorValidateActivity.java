/*
 * Checks a visitor permit code typed by the user through CheckVisitorModel and reacts to the
 * result. The check-in button trims the input and either prompts for a code or calls checkVisitor.
 * The model reports back through onCheckSuccess, which makes the returned URL absolute with
 * AppSetting, opens it in WebViewActivity and closes this screen, or through onCheckFailed, which
 * shows a dialog. Toolbar navigation goes to TestScanActivity before closing.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.model.impl.CheckVisitorModel;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;

public class VisitorValidateActivity extends BaseActivity implements CheckVisitorModel.CheckResultListener {

	private EditText permit_code;
	private CheckVisitorModel model;

	@Override
	public void createActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_visitor_validate);
		initToolbar();
		initData();
		getViewPoints();
	}

	private void initData() {
		// The activity registers itself as the result listener, so both check callbacks arrive in
		// this class.
		model = new CheckVisitorModel(this);
	}

	private void getViewPoints() {
		permit_code = (EditText) findViewById(R.id.permit_code);
		findViewById(R.id.btn_check_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Object> list = new ArrayList<>();
				list.add(v);
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorValidateActivity$1",
						"onClick", "onClick(Landroid/view/View;)V");
				// Trimming makes spaces-only input count as empty, so it gets the prompt instead
				// of a request.
				String code = permit_code.getEditableText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					ToastOfJH.showToast(getApplicationContext(), "请输入验证码");
				} else {
					model.checkVisitor(code);
				}
			}
		});
	}


	private void initToolbar() {
		setToolBarTitle("访客验证");
		getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Object> list = new ArrayList<>();
				list.add(v);
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorValidateActivity$2",
						"onClick", "onClick(Landroid/view/View;)V");
				// Back navigation starts TestScanActivity and then finishes, replacing this screen
				// rather than returning to whatever opened it.
				startActivity(new Intent(getApplicationContext(), TestScanActivity.class));
				finish();
			}
		});
	}


	@Override
	public void onCheckSuccess(String url) {
		String fulUrl = AppSetting.getFullUrl(url);
		Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
		intent.putExtra("HTML_URL", fulUrl);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCheckFailed() {
		// Each failure inflates and shows a new dialog; the screen stays open so another code can
		// be entered.
		View view = View.inflate(getApplicationContext(), R.layout.dialog_check_failed, null);
		final AlertDialog dialog = DialogUtil.showDialog(this, view);
		view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Object> list = new ArrayList<>();
				list.add(v);
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/VisitorValidateActivity$3",
						"onClick", "onClick(Landroid/view/View;)V");
				dialog.dismiss();
			}
		});
	}
}

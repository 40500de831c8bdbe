/*
 * Base activity for screens that slide in and out with transition animations, open other
 * activities by class, show short toasts and show or hide one reusable loading dialog. The
 * onCreate, onStart and onStop methods each call MobileDispatcher right before and right after
 * their super call.
 */
package norrira.com.cn.deling.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import norrira.com.cn.deling.R;
import norrira.com.cn.deling.widget.CustomDialog;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

public class BaseFragmentActivity extends AppCompatActivity {

	private Dialog dialogLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobileDispatcher.enterActivityLifeCycleMethod(this, "onCreate");
		// The slide-in transition is requested before super.onCreate runs.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		super.onCreate(savedInstanceState);
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
	}

	@Override
	protected void onDestroy() {
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		super.onDestroy();
	}

	/**
	 * 打开新的activity
	 */
	protected void OpenActivity(Class<?> cls) {
		Intent i = new Intent();
		i.setClass(this, cls);
		startActivity(i);
	}

	/**
	 * The given requestCode comes back to this activity's onActivityResult when the started
	 * activity finishes.
	 */
	protected void OpenActivityForResult(Class<?> cls, int requestCode) {
		Intent i = new Intent();
		i.setClass(this, cls);
		startActivityForResult(i, requestCode);
	}

	/**
	 * Finishes this activity right after starting the new one, so Back does not return here.
	 */
	protected void OpenActivityFinsh(Class<?> cls) {
		Intent i = new Intent();
		i.setClass(this, cls);
		startActivity(i);
		finish();
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示提示框
	 */
	public void showLoading() {
		// The dialog is built on the first call only and then reused, so repeated calls show the
		// same instance.
		if (dialogLoading == null) {
			dialogLoading = new CustomDialog.Builder(this).cancelTouchout(false).view(R.layout.deling_dialog_loading)
					.widthDimenRes(R.dimen.loading_dialog_width).heightDimenRes(R.dimen.loading_dialog_height)
					.style(R.style.ComplainDialog).build();
		}
		dialogLoading.show();
	}

	/**
	 * 隐藏提示框
	 */
	public void dismissLoading() {
		// Does nothing if showLoading was never called, because the dialog is only created there.
		if (dialogLoading != null) {
			dialogLoading.dismiss();
		}
	}

	@Override
	public void onStart() {
		MobileDispatcher.enterActivityLifeCycleMethod(this, "onStart");
		super.onStart();
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
	}

	@Override
	public void onStop() {
		MobileDispatcher.enterActivityLifeCycleMethod(this, "onStop");
		super.onStop();
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
	}
}

/*
 * Shows the stored offline package-checkout tasks, sorted by room number, and lets the user open
 * one, delete one, or upload all of them in a batch. mTaskList and the adapter hold the same tasks
 * in the same order, and the success callback removes from both by index. A batch starts in
 * onClick, which hands a copy of the list to the presenter. The presenter then reports each bill
 * through onReCheckoutSuccess or onReCheckoutError, and each report advances the progress dialog
 * until the presenter says the batch is done. A PackageReCheckoutListRefreshEvent on EventBus
 * reloads the list from TaskManager.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.PackageReCheckoutListAdapter;
import com.velmetia.site.activity.iview.IPackageReCheckoutView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.task.TaskManager;
import com.velmetia.site.entity.task.TaskType;
import com.velmetia.site.entity.task.impl.TaskPackageCheckout;
import com.velmetia.site.presenter.PackageReCheckoutPresenter;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PackageReCheckoutListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		IPackageReCheckoutView {
	@Bind(R.id.pkg_recheckout_list_failListView)
	ListView mFailListView;
	@Bind(R.id.pkg_recheckout_list_batchCheckoutBtn)
	Button mBatchCheckoutBtn;
	@Bind(R.id.pkg_recheckout_list_countMessageTxt)
	TextView mCountMessageTxt;
	
	/**
	 * Kept in step with mTaskList, because onReCheckoutSuccess removes the same index from both.
	 */
	PackageReCheckoutListAdapter mListAdapter;
	/**
	 * Set by the long-click listener and read by both the context-menu builder and
	 * onContextItemSelected.
	 */
	TaskPackageCheckout mLongClickTask;
	PackageReCheckoutPresenter mPackageReCheckoutPresenter;
	List<TaskPackageCheckout> mTaskList = new ArrayList<>();
	
	// upload dialog
	AlertDialog mUploadProgressDialog;
	View mUploadProgressDialogView;
	/**
	 * These counters are reset in showUploadProgressDialog, and mUploadedCount always equals
	 * mUploadSuccessCount plus mUploadFailCount.
	 */
	int mUploadTotalCount = 0;
	int mUploadedCount = 0;
	int mUploadSuccessCount = 0;
	int mUploadFailCount = 0;
	
	@Override
	public void createActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_package_recheckout_list);
        init();
        // Registering after init means a refresh event can only reach initTaskList once the
        // adapter and views exist.
        EventBus.getDefault().register(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the bus from delivering refresh events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void init(){
		initToolbar();
		// Views must be bound here, before mFailListView is used below.
		ButterKnife.bind(this);
		mListAdapter = new PackageReCheckoutListAdapter(this);
		// The adapter is created before initTaskList, which fills it through replaceAll.
		mPackageReCheckoutPresenter = new PackageReCheckoutPresenter(this);
		initTaskList();
		
		mFailListView.setAdapter(mListAdapter);
		mFailListView.setOnItemClickListener(this);
		// Records the pressed task and then opens the context menu for it; returning true consumes
		// the press, so no item click follows.
		mFailListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				List<Object> list = new ArrayList<>();
				list.add(parent);
				list.add(view);
				list.add(Integer.valueOf(position));
				list.add(Long.valueOf(id));
				// The callback arguments and this method's signature are passed to
				// MobileDispatcher.monitorListener before the normal handling runs.
				MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageReCheckoutListActivity$1",
						"onItemLongClick", "onItemLongClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)Z");
				mLongClickTask = mListAdapter.getItem(position);
				mFailListView.showContextMenu();
				return true;
			}
		});
		mFailListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The menu gets its single delete entry, labelled with the bill, only after a task
				// has been long-pressed.
				if (mLongClickTask != null)
					menu.add("删除包裹签收：" + mLongClickTask.getBill());
			}
		});
		
		mBatchCheckoutBtn.setOnClickListener(this);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu has only one entry, so any selection deletes the long-pressed task from the
		// list, the adapter and the TaskManager store.
		if (mLongClickTask == null) {
			return false;
		} else {
			mTaskList.remove(mLongClickTask);
			mListAdapter.remove(mLongClickTask);
			TaskManager.removeTask(mLongClickTask);
			updateListCount();
			return true;
		}
	}

	private void initTaskList(){
		// readTasks is cast unchecked to the checkout task type.
		List<TaskPackageCheckout> taskList = (List<TaskPackageCheckout>) TaskManager.readTasks(TaskType.PACKAGE_CHECKOUT);
        // Sorts by room number in string order, with null treated as "". For example, null, "12"
        // and "101" sort as null, "101", "12".
        Collections.sort(taskList, new Comparator<TaskPackageCheckout>() {
            @Override
            public int compare(TaskPackageCheckout lhs, TaskPackageCheckout rhs) {
            	String lRoomNumber = lhs.getRoomNumber();
            	String rRoomNumber = rhs.getRoomNumber();
                if (lRoomNumber == null) lRoomNumber = "";
                if (rRoomNumber == null) rRoomNumber = "";
                return lRoomNumber.compareTo(rRoomNumber);
            }
        });
        // The contents are replaced in place, so mTaskList and the adapter start in the same
        // order.
        mTaskList.clear();
        mTaskList.addAll(taskList);
		
		mListAdapter.replaceAll(taskList);
        updateListCount();
	}
	
	private void initToolbar(){
		setToolBarTitle("签收列表");
		setToolBarCloseOnNevigationClick(true);
	}
	
	private void updateListCount(){
		// The count is read from the adapter, so it follows every removal.
		mCountMessageTxt.setText("共" + mListAdapter.getCount() + "条数据");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<Object> list = new ArrayList<>();
		list.add(parent);
		list.add(view);
		list.add(Integer.valueOf(position));
		list.add(Long.valueOf(id));
		MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageReCheckoutListActivity",
				"onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
		TaskPackageCheckout task = mListAdapter.getItem(position);
		Intent intent = new Intent(this, PackageCheckoutActivity.class);
		intent.putExtra("CHECKOUT_MODE", 2);
		// The task object is passed whole as an extra, which requires TaskPackageCheckout to be
		// Serializable or Parcelable.
		intent.putExtra("OFFLINE_TASK", task);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		List<Object> list = new ArrayList<>();
		list.add(view);
		MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageReCheckoutListActivity", "onClick",
				"onClick(Landroid/view/View;)V");
		switch(view.getId()){
			case R.id.pkg_recheckout_list_batchCheckoutBtn:
				int pUploadCount = mTaskList.size();
				// With no tasks, a toast is shown and neither the dialog nor an upload starts.
				if(pUploadCount <= 0){
					ToastOfJH.showToast(this, "无任何离线签收任务");
					return;
				}
				// The dialog is shown, and its counters reset, before the presenter starts, so
				// every callback finds fresh counters and an inflated view.
				showUploadProgressDialog(pUploadCount);
				// A copy is handed over so that removals from mTaskList during the batch do not
				// alter the list the presenter works through.
				List<TaskPackageCheckout> pendingList = new ArrayList<>(mTaskList);
				mPackageReCheckoutPresenter.startBatchCheckout(pendingList);
				break;
		}
	}

	@Override
	public synchronized void onReCheckoutSuccess(String pBill) {
		// Only the first task with a matching bill is removed, at the same index in list and
		// adapter, and from storage. Progress is counted even when no task matches.
		for (int i = 0, size = mTaskList.size(); i < size; i++) {
			TaskPackageCheckout task = mTaskList.get(i);
			if(pBill.equals(task.getBill())){
				mTaskList.remove(i);
				mListAdapter.remove(i);
				TaskManager.removeTask(task);
				updateListCount();
				break;
			}
		}
		checkIsBathCheckoutDone(pBill, true);
	}
	
	@Override
	public void onReCheckoutError(String pBill, DabaiError pError) {
		// A blank message leaves the row unchanged, but the bill still counts as a failure.
		if(!StringUtils.isBlank(pError.message)){
			setErrorMessage(pBill, pError.message);
		}
		checkIsBathCheckoutDone(pBill, false);
	}
	
	private synchronized void setErrorMessage(String pBill, String pErrorMessage){
		boolean hit = false;
		// Searches the adapter for the bill and refreshes the list only when a row was updated.
		for(int i = 0, count = mListAdapter.getCount(); i < count; i++) {
			TaskPackageCheckout item = mListAdapter.getItem(i);
			if(item != null) {
				if(item.getBill().equals(pBill)){
					item.setErrorMessage(pErrorMessage);
					hit = true;
					break;
				}
			}
		}
		
		if(hit) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each callback advances progress exactly once; the presenter alone decides when the batch is
	 * finished, and then the summary dialog replaces the progress dialog.
	 */
	private void checkIsBathCheckoutDone(String pBill, boolean pIsSuceess){
		updateUploadProgress(pBill, pIsSuceess);
		
		if(mPackageReCheckoutPresenter.checkIsBatchCheckoutDone()){
			dismissUploadProgressDialog();
			DialogUtil.showDialog(this, mPackageReCheckoutPresenter.getBatchCheckoutMessage());
		}
	}

	/**
	 * The counters are reset, and any earlier dialog is dismissed before a new view is inflated.
	 * The bar's maximum is the task count, and the dialog cannot be cancelled by touch or back.
	 */
	void showUploadProgressDialog(int pUploadCount){
		mUploadTotalCount = pUploadCount;
		mUploadedCount = 0;
		mUploadSuccessCount = 0;
		mUploadFailCount = 0;
		dismissUploadProgressDialog();
		mUploadProgressDialogView = getLayoutInflater().inflate(R.layout.dialog_package_list_checkout, null);
		((TextView)mUploadProgressDialogView.findViewById(R.id.dialog_pkg_list_checkout_uploadProgressTxt)).setText("正在上传..." + "(" + mUploadedCount + "/" + mUploadTotalCount + ")");
		((ProgressBar)mUploadProgressDialogView.findViewById(R.id.dialog_pkg_list_checkout_uploadProgressBar)).setMax(mUploadTotalCount);
		mUploadProgressDialog = DialogUtil.showDialog(this, mUploadProgressDialogView);
		mUploadProgressDialog.setCanceledOnTouchOutside(false);
		mUploadProgressDialog.setCancelable(false);
	}

	void dismissUploadProgressDialog(){
		if(mUploadProgressDialog != null){
			mUploadProgressDialog.dismiss();
		}
	}

	/**
	 * Needs mUploadProgressDialogView from showUploadProgressDialog. For example, with a total of
	 * 5, three successes and one failure show "(4/5)", success 3 and fail 1.
	 */
	void updateUploadProgress(String pBill, boolean pIsSuceess){
		mUploadedCount++;
		if(pIsSuceess){
			mUploadSuccessCount++;
		}else{
			mUploadFailCount++;
		}
		((ProgressBar)mUploadProgressDialogView.findViewById(R.id.dialog_pkg_list_checkout_uploadProgressBar)).setProgress(mUploadedCount);
		((TextView)mUploadProgressDialogView.findViewById(R.id.dialog_pkg_list_checkout_uploadProgressTxt)).setText("正在上传..." + "(" + mUploadedCount + "/" + mUploadTotalCount + ")");
		((TextView)mUploadProgressDialogView.findViewById(R.id.dialog_pkg_list_checkout_successCountTxt)).setText("上传成功: " + mUploadSuccessCount);
		((TextView)mUploadProgressDialogView.findViewById(R.id.dialog_pkg_list_checkout_failCountTxt)).setText("上传失败: " + mUploadFailCount);
	}
	
	/**
	 * Reloads, re-sorts and recounts the tasks from TaskManager.
	 */
	public void onEvent(PackageReCheckoutListRefreshEvent pEvent){
		initTaskList();
	}
	
	/**
	 * Carries no data; posting it only triggers the reload.
	 */
	public static class PackageReCheckoutListRefreshEvent {
	}
}

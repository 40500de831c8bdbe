/*
 * Shows the express companies loaded by SelectExpressPresenter and passes the one the user taps to
 * other screens through EventBus. init starts the load and shows the loading view.
 * onGetExpressList builds an adapter from the returned list and attaches it, while
 * onGetExpressListError only hides the loading view and shows the message. A tap posts a
 * SelectExpressEvent carrying the chosen Express on the default bus and closes the screen.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.ExpressListAdapter;
import com.velmetia.site.activity.iview.ISelectExpressView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.Express;
import com.velmetia.site.presenter.SelectExpressPresenter;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*选择快递*/
public class SelectExpressActivity extends BaseActivity implements AdapterView.OnItemClickListener, ISelectExpressView {
    ListView mExpressListView;
    ExpressListAdapter mExpressListAdapter;
    SelectExpressPresenter mSelectExpressPresenter;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_express);
        mExpressListView = (ListView) findViewById(R.id.select_express_expressListView);
        init();
    }

    private void init() {
        setToolBarTitle("选择快递公司");
        setToolBarCloseOnNevigationClick(true);
        mExpressListView.setOnItemClickListener(this);
        mSelectExpressPresenter = new SelectExpressPresenter(this);
        mSelectExpressPresenter.getExpressList();
        showLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/SelectExpressActivity", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // Rows appear only after onGetExpressList has set the adapter, so the adapter exists by
        // the time an item can be clicked.
        EventBus.getDefault().post(new SelectExpressEvent(mExpressListAdapter.getItem(position)));
        finish();
    }

    @Override
    public void onGetExpressList(List<Express> pExpressList) {
        hiddenLoading();
        // A new adapter is built for each list received and replaces any earlier one.
        mExpressListAdapter = new ExpressListAdapter(this, pExpressList);
        mExpressListView.setAdapter(mExpressListAdapter);
    }

    @Override
    public void onGetExpressListError(DabaiError pError) {
        hiddenLoading();
        ToastOfJH.showToast(this, pError.message);
    }

    /**
     * Posted to the default EventBus; subscribers read mExpress to get the chosen company.
     */
    public static class SelectExpressEvent {
        public Express mExpress;

        public SelectExpressEvent(Express pExpress) {
            mExpress = pExpress;
        }
    }
}

/*
 * Full-screen dropdown dialog that lists operators with their package counts and lets the user
 * pick one. show() asks the presenter for the list on every display; the presenter answers through
 * onGetPackageTakenSwitcherInfo, which replaces the adapter rows, or the error callback, which
 * shows a toast and closes. Choosing a row posts a TakenOperatorSwitchEvent on the default
 * EventBus and closes the dialog, and tapping either outside area just closes it. The
 * constructor's context must be an Activity because init casts it to size the window.
 */
package com.velmetia.site.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.activity.iview.IPackageTakenSwitcherView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PkgTakenSwitcherItem;
import com.velmetia.site.presenter.PackageTakenSwitcherPresenter;
import com.velmetia.site.util.DensityUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PackageTakenSwitcherDialog extends Dialog implements IPackageTakenSwitcherView, AdapterView.OnItemClickListener {

    private Context mContext;

    PackageTakenSwitcherPresenter mPackageTakenSwitcherPresenter;

    ListView mOperatorListView;

    OperatorListAdapter mOperatorListAdapter;

    View mOutsideViewTop;
    View mOutsideView;

    public PackageTakenSwitcherDialog(Context context) {
        super(context, R.style.dropdown_dialog);

        this.mContext = context;

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_package_taken_operator_switch, null);
        setContentView(dialogView);

        // findViews must run before init, which sets the adapter and listeners on the views it
        // finds.
        findViews();
        init();

    }

    private void findViews() {
        mOperatorListView = (ListView) findViewById(R.id.dialog_pkg_taken_switch_operatorListView);
        mOutsideViewTop = findViewById(R.id.dialog_outside_top);
        mOutsideView = findViewById(R.id.dialog_outside);
    }

    private void init() {
        // The presenter gets this dialog as its view, so its results come back through the two
        // callbacks below.
        mPackageTakenSwitcherPresenter = new PackageTakenSwitcherPresenter(mContext, this);

        // Window width and height are set to the device size; the casts mean a non-Activity
        // context fails here.
        getWindow().getAttributes().width = DensityUtil.getDeviceWidth((Activity) mContext);
        getWindow().getAttributes().height = DensityUtil.getDeviceHeight((Activity) mContext);

        mOperatorListAdapter = new OperatorListAdapter(mContext);
        mOperatorListView.setAdapter(mOperatorListAdapter);
        mOperatorListView.setOnItemClickListener(this);

        // One listener shared by both outside regions; it reports the click to MobileDispatcher
        // and then dismisses.
        View.OnClickListener tapToCloseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> list = new ArrayList<>();
                list.add(view);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/view/PackageTakenSwitcherDialog$1", "onClick", "onClick(Landroid/view/View;)V");
                dismiss();
            }
        };

        mOutsideViewTop.setOnClickListener(tapToCloseListener);
        mOutsideView.setOnClickListener(tapToCloseListener);


    }

    @Override
    public void show() {
        // The request is made before super.show, on every show; until the callback arrives, the
        // adapter keeps whatever rows it last held.
        mPackageTakenSwitcherPresenter.getTakenSwitcherList();
        super.show();
    }

    @Override
    public void onGetPackageTakenSwitcherInfo(List<PkgTakenSwitcherItem> pkgTakenSwitcherItems) {
        // replaceAll swaps out all rows, so a list from an earlier show is not kept alongside the
        // new one.
        mOperatorListAdapter.replaceAll(pkgTakenSwitcherItems);
    }

    @Override
    public void onGetPackageTakenSwitcherInfoError(DabaiError pError) {
        // pError.message is shown as given, then the dialog closes.
        ToastOfJH.showToast(mContext, pError.message);
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Object> list = new ArrayList<>();
        list.add(parent);
        list.add(view);
        list.add(Integer.valueOf(position));
        list.add(Long.valueOf(id));
        MobileDispatcher.monitorListener(list, "com/velmetia/site/view/PackageTakenSwitcherDialog", "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // The row's item supplies the responser id and name that become the event's operator id
        // and name.
        PkgTakenSwitcherItem pkgTakenSwitcherItem = mOperatorListAdapter.getItem(position);
        EventBus.getDefault().post(new TakenOperatorSwitchEvent(pkgTakenSwitcherItem.responserId, pkgTakenSwitcherItem.responserName));
        dismiss();
    }

    /**
     * convert fills one row with the name and with the count plus a fixed suffix, e.g. takenCount
     * 3 shows "3个包裹".
     */
    static class OperatorListAdapter extends QuickAdapter<PkgTakenSwitcherItem> {

        public OperatorListAdapter(Context pContext) {
            super(pContext, R.layout.item_package_taken_operator_switch);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, PkgTakenSwitcherItem item) {
            helper.setText(R.id.item_pkg_taken_switch_operatorNameTxt, item.responserName);
            helper.setText(R.id.item_pkg_taken_switch_takenCountTxt, item.takenCount + "个包裹");
        }
    }

    /**
     * Non-static inner class, so each event is created through a dialog instance, as onItemClick
     * does; subscribers receive it by type.
     */
    public class TakenOperatorSwitchEvent{
        public String mOperatorId;
        public String mOperatorName;

        public TakenOperatorSwitchEvent(String pOperatorId, String pOperatorName){
            mOperatorId = pOperatorId;
            mOperatorName = pOperatorName;
        }
    }
}

/*
 * A full-screen dropdown dialog that lists service types and reports the one the user picks.
 * Showing the dialog asks ServiceTypeListPresenter for the types, and the presenter answers
 * through the IServiceTypeListView callbacks. On success the rows go into SwitcherListAdapter; on
 * failure the error message is toasted and the dialog closes. A tap on a row posts a
 * ServiceTypeSwitchEvent on the default EventBus and closes the dialog, while a tap on either
 * outside area only closes it.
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
import com.velmetia.site.activity.iview.IServiceTypeListView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ServiceType;
import com.velmetia.site.presenter.ServiceTypeListPresenter;
import com.velmetia.site.util.DensityUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeSwitcherDialog extends Dialog implements IServiceTypeListView, AdapterView.OnItemClickListener {
    private Context mContext;

    ServiceTypeListPresenter mServiceTypeListPresenter;

    ListView mListView;
    SwitcherListAdapter mListAdapter;
    View mOutsideViewTop;
    View mOutsideView;


    /**
     * The context must be an Activity, because init casts it to one to read the device size.
     */
    public ServiceTypeSwitcherDialog(Context context) {
        // 加载style
        super(context, R.style.dropdown_dialog);
        mContext = context;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_service_type_switcher, null);
        setContentView(dialogView);

        // findViews must run before init, which attaches the adapter and click listeners to the
        // views it looks up.
        findViews();
        init();
    }

    private void findViews() {
        mListView = (ListView) findViewById(R.id.dialog_service_type_switcher_serviceTypeListView);
        mOutsideViewTop = findViewById(R.id.dialog_outside_top);
        mOutsideView = findViewById(R.id.dialog_outside);
    }

    private void init() {
        mServiceTypeListPresenter = new ServiceTypeListPresenter(this);

        // 设置宽高
        android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = DensityUtil.getDeviceWidth((Activity) mContext);
        lp.height = DensityUtil.getDeviceHeight((Activity) mContext);

        mListAdapter = new SwitcherListAdapter(mContext);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        // One listener is shared by both outside areas: it hands the clicked view to
        // MobileDispatcher, then dismisses the dialog.
        View.OnClickListener tapToCloseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/view/ServiceTypeSwitcherDialog$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                dismiss();
            }
        };
        mOutsideViewTop.setOnClickListener(tapToCloseListener);
        mOutsideView.setOnClickListener(tapToCloseListener);
    }

    @Override
    public void show() {
        // The fetch is requested on every show, before the dialog appears, so the list is reloaded
        // each time it opens.
        mServiceTypeListPresenter.getServiceTypes();
        super.show();
    }

    @Override
    public void onGetServiceTypes(List<ServiceType> pServiceTypes) {
        // Replaces the rows rather than appending, so types from an earlier show are not kept.
        mListAdapter.replaceAll(pServiceTypes);
    }

    @Override
    public void onGetServiceTypesError(DabaiError pError) {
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
        MobileDispatcher.monitorListener(list, "com/velmetia/site/view/ServiceTypeSwitcherDialog", "onItemClick",
                "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        // The position indexes the adapter directly, so the posted ServiceType is the tapped row;
        // subscribers read it from the event's mServiceType.
        EventBus.getDefault().post(new ServiceTypeSwitchEvent(mListAdapter.getItem(position)));
        dismiss();
    }


    // 用于通知分类切换事件
    public static class ServiceTypeSwitchEvent {
        public ServiceType mServiceType;

        public ServiceTypeSwitchEvent(ServiceType pServiceType) {
            mServiceType = pServiceType;
        }
    }


    /**
     * Binds each ServiceType to an item_simple_text row, with the name in the first text view and
     * the count in the second.
     */
    public static class SwitcherListAdapter extends QuickAdapter<ServiceType> {

        public SwitcherListAdapter(Context pContext) {
            super(pContext, R.layout.item_simple_text);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, ServiceType item) {
            helper.setText(R.id.item_simple_text_title1Txt, item.serviceName);
            // The count text is set on every row but shown only when positive: serviceNum 3 shows
            // "3", while 0 leaves the view hidden.
            helper.setVisible(R.id.item_simple_text_title2Txt, item.serviceNum > 0);
            helper.setText(R.id.item_simple_text_title2Txt, item.serviceNum + "");
        }
    }
}

/*
 * Suggests bills as the user types a bill number. Each edit of the registered text view queries
 * the getBillList endpoint and clears the list adapter, but the query is sent only when the view's
 * bill text has at least five characters. A success or error answer is acted on only if the view
 * still returns the same text the request was built from, so answers for older input are dropped.
 * A successful answer replaces the adapter contents and sets a click listener that hands the
 * chosen candidate back to the view. registerBillCandidatesObservedText has to run first, because
 * it creates the adapter and the text watcher.
 */
package com.velmetia.site.presenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.activity.BaseActivity;
import com.velmetia.site.activity.adapter.BillCandidateListAdapter;
import com.velmetia.site.activity.iview.IListBillCandidateView;
import com.velmetia.site.entity.BillCandidateObject;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 根据输入的订单号显示候选列表
 */
public class ListBillCandidatePresenter extends BaseModelPresenter {

    /**
     * Built once, when the class is loaded, from the inherited getNewUrl base.
     */
    private static final String URL_LIST_BILL_CANDIDATE = getNewUrl() + "/expressBusinessController/getBillList";
    IListBillCandidateView mView;
    BaseActivity mActivity;
    TextView mObservedText;
    ListView mResultListView;
    BillCandidateListAdapter contentListAdapter;


    public ListBillCandidatePresenter(BaseActivity pActivity, IListBillCandidateView pView) {
        this.mActivity = pActivity;
        this.mView = pView;
    }

    /**
     * Each call creates a new adapter and binds it to the list, then adds a watcher to the text
     * view, so calling it twice leaves two watchers firing on every edit.
     */
    public void registerBillCandidatesObservedText(TextView pObservedText, ListView pResultListView) {
        this.mObservedText = pObservedText;
        this.mResultListView = pResultListView;
        contentListAdapter = new BillCandidateListAdapter(mActivity);
        mResultListView.setAdapter(contentListAdapter);
        pObservedText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The request is made before the adapter is cleared. The clear runs on every edit,
                // including input too short to query, so old candidates disappear as soon as the
                // text changes.
                listBillCandidates();
                contentListAdapter.clear();
            }
        });
    }

    void listBillCandidates() {
        // The search text comes from the view interface, not from mObservedText. It is final so
        // both callbacks can later compare it with the current input.
        final String searchBill = mView.getBillForListCandidate();
        // Blank input and input under five characters send nothing. For example, "1234" returns
        // here, while "12345" goes on to build a request.
        if (StringUtils.isBlank(searchBill) || searchBill.length() < 5) {
            return;
        }

        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("bill", searchBill);

        BasePostRequest request = new BasePostRequest(URL_LIST_BILL_CANDIDATE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The body is checked with the inherited hasError first. The error passed on is
                // whatever getError then reports, and only a clean body is parsed into a candidate
                // list.
                if (hasError(response)) {
                    onResponseError(searchBill, getError());
                } else {
                    List<BillCandidateObject> items = JsonUtil.parseJson2List(response, BillCandidateObject.class);
                    onResponseSuccess(searchBill, items);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure is turned into a DabaiError and goes through the same
                // staleness check as a server-side error, so it is not shown for outdated input.
                onResponseError(searchBill, DabaiError.getNetworkError(error));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }

    void onResponseSuccess(String pSearchBill, List<BillCandidateObject> packageListItemList) {
        if (validateSearchBill(pSearchBill)) {
            showCandidatesListDialog(packageListItemList);
        }
    }

    void onResponseError(String pSearchBill, DabaiError pError) {
        if (validateSearchBill(pSearchBill)) {
            ToastOfJH.showToast(mActivity, pError.message);
        }
    }

    /**
     * 判断最新输入的订单号与请求回来的订单号是否相同
     */
    private synchronized boolean validateSearchBill(String pSearchBill) {
        // For example, the user types "12345" and then "123456". When the answer for "12345"
        // arrives, the view returns "123456", the strings differ, and the answer is ignored.
        String newSearchBill = mView.getBillForListCandidate();
        return newSearchBill.equals(pSearchBill);
    }

    private void showCandidatesListDialog(List<BillCandidateObject> packageListItemList) {
        // The list is shown as received. The click listener is replaced on each successful answer,
        // so a click always reads from the adapter's latest contents.
        contentListAdapter.replaceAll(packageListItemList);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Object> list = new ArrayList<>();
                list.add(parent);
                list.add(view);
                list.add(Integer.valueOf(position));
                list.add(Long.valueOf(id));
                // The click's four arguments are collected into a list and reported to
                // MobileDispatcher, together with a class, method and signature string, before the
                // selection is handled.
                MobileDispatcher.monitorListener(list, "com/velmetia/site/presenter/ListBillCandidatePresenter$4",
                        "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                // The position indexes the adapter, which holds the list from the last accepted
                // answer.
                mView.onSelectBillCandidate(contentListAdapter.getItem(position));
            }
        });


    }

}

/*
 * Suggests room records for a phone number as the user types into an EditText. Each edit calls the
 * autoFillRoomNumber endpoint with the view's current phone text and empties the list adapter. The
 * request is skipped when that text is blank or shorter than three characters. Answers are checked
 * against the view's current phone text, and only matching ones update the list or show an error
 * toast. A non-null result list replaces the adapter contents, and a click on a row passes that
 * row's candidate to the view. Setup through registerPhoneCandidatesObservedText must come before
 * typing, because the watcher uses the adapter it creates.
 */
package com.velmetia.site.presenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.activity.BaseActivity;
import com.velmetia.site.activity.adapter.PhoneCandidateListAdapter;
import com.velmetia.site.activity.iview.IListPhoneCandidateView;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PhoneCandidateObject;
import com.velmetia.site.network.BasePostRequest;
import com.velmetia.site.network.VolleyUtil;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 根据手机号列出候选记录
 */
public class ListPhoneCandidatePresenter extends BaseModelPresenter {

    /**
     * Resolved once at class load from the inherited getNewUrl base.
     */
    private static final String URL_LIST_PHONE_CANDIDATE = getNewUrl() + "/express/sign/autoFillRoomNumber";
    IListPhoneCandidateView mView;
    BaseActivity mActivity;
    EditText mObservedText;
    ListView mResultListView;

    PhoneCandidateListAdapter contentListAdapter;

    public ListPhoneCandidatePresenter(BaseActivity pActivity, IListPhoneCandidateView pView) {
        this.mActivity = pActivity;
        this.mView = pView;
    }

    /**
     * A new adapter and watcher are attached on every call, so the method is meant to be called
     * once per text field and list pair.
     */
    public void registerPhoneCandidatesObservedText(EditText pObservedText, ListView pResultListView) {
        this.mObservedText = pObservedText;
        this.mResultListView = pResultListView;
        contentListAdapter = new PhoneCandidateListAdapter(mActivity);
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
                // Querying comes first and clearing second. The list therefore empties on every
                // keystroke, even when the text is too short for a request.
                listPhoneCandidates();
                contentListAdapter.clear();
            }
        });
    }


    void listPhoneCandidates() {
        // The value is read from the view interface and kept final. The callbacks compare this
        // exact string with the input at the time the answer arrives.
        final String searchPhone = mView.getPhoneForListCandidate();
        // The minimum is three characters. For example, "13" returns without a request, while
        // "138" is sent as the phone parameter.
        if (StringUtils.isBlank(searchPhone) || searchPhone.length() < 3) {
            return;
        }
        HashMap<String, String> lParams = new HashMap<>();
        lParams.put("phone", searchPhone);

        BasePostRequest request = new BasePostRequest(URL_LIST_PHONE_CANDIDATE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Server-side errors are detected by the inherited hasError and reported through
                // getError. Any other body is parsed as a list of PhoneCandidateObject.
                if (hasError(response)) {
                    onResponseError(searchPhone, getError());
                } else {
                    List<PhoneCandidateObject> items = JsonUtil.parseJson2List(response, PhoneCandidateObject.class);
                    onResponseSuccess(searchPhone, items);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are converted by DabaiError.getNetworkError and pass the same
                // staleness check before a toast is shown.
                onResponseError(searchPhone, DabaiError.getNetworkError(error));
            }
        }, lParams);
        VolleyUtil.syncRequest(request);
    }

    /**
     * The parameter holds a phone number despite its name. It is the text the request was made
     * for.
     */
    void onResponseSuccess(String pSearchBill, List<PhoneCandidateObject> packageListItemList) {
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
     * 判断最新输入的手机号与请求回来的手机号是否相同
     */
    private synchronized boolean validateSearchBill(String pSearchBill) {
        // For example, a request is made for "138" and the user then types "1380". The answer for
        // "138" no longer matches and is discarded.
        String newSearchBill = mView.getPhoneForListCandidate();
        return newSearchBill.equals(pSearchBill);
    }

    private void showCandidatesListDialog(List<PhoneCandidateObject> packageListItemList) {
        // A null list leaves the adapter empty, because the watcher already cleared it, and no
        // click listener is set.
        if (packageListItemList != null) {
            contentListAdapter.replaceAll(packageListItemList);
            mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<Object> list = new ArrayList<>();
                    list.add(parent);
                    list.add(view);
                    list.add(Integer.valueOf(position));
                    list.add(Long.valueOf(id));
                    // Reports the click's parent, view, position and id to MobileDispatcher, along
                    // with a descriptor string, before forwarding the selection.
                    MobileDispatcher.monitorListener(list,
                            "com/velmetia/site/presenter/ListPhoneCandidatePresenter$4", "onItemClick",
                            "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
                    // getItem(position) reads from the adapter filled by the latest accepted
                    // answer.
                    mView.onSelectPhoneCandidate(contentListAdapter.getItem(position));
                }
            });
        }


    }
}

/*
 * Screen for typing a courier bill number, possibly prefilled from the BILL extra, while
 * ListBillCandidatePresenter watches the text and the result list. Each way of finishing, whether
 * picking a candidate, pressing the OK button or the keyboard's Done action, posts a
 * SelectBillCandidateEvent on EventBus and closes the screen, so the caller gets the result as an
 * event rather than as an activity result.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velmetia.site.R;
import com.velmetia.site.activity.iview.IListBillCandidateView;
import com.velmetia.site.entity.BillCandidateObject;
import com.velmetia.site.presenter.ListBillCandidatePresenter;
import com.velmetia.site.util.StringUtils;

import de.greenrobot.event.EventBus;

public class BillSearchInputActivity extends BaseActivity implements IListBillCandidateView {

    public static final String PARAM_BILL = "BILL";

    @Bind(R.id.bill_search_input_keywordsTxt)
    EditText mKeywordsTxt;
    @Bind(R.id.bill_search_input_resultListView)
    ListView mResultListView;

    ListBillCandidatePresenter mListBillCandidatePresenter;

    /**
     * Carries either a chosen candidate or only the raw typed text; hasBillNumberOnly tells a
     * subscriber which constructor built it.
     */
    public static class SelectBillCandidateEvent {
        public BillCandidateObject mBillCandidateObject;
        public String mBillNumber;

        public SelectBillCandidateEvent(BillCandidateObject pBillCandidateObject) {
            mBillCandidateObject = pBillCandidateObject;
        }

        public SelectBillCandidateEvent(String pPhoneNumber) {
            mBillNumber = pPhoneNumber;
        }

        public boolean hasBillNumberOnly() {
            return mBillNumber != null;
        }
    }

    private String mOriginBill;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bill_search_input);
        init();
    }

    private void initToolBar() {
        setToolBarTitle("请输入快递单号");
        setToolBarCloseOnNevigationClick(true);
    }

    private void init() {
        mOriginBill = getIntent().getStringExtra(PARAM_BILL);
        // Binding must come before mKeywordsTxt is used; a prefill is placed with the cursor at
        // its end, so a prefill of 12345 gets selection 5.
        ButterKnife.bind(this);
        initToolBar();
        if (!StringUtils.isBlank(mOriginBill)) {
            mKeywordsTxt.setText(mOriginBill);
            mKeywordsTxt.setSelection(mOriginBill.length());
        }
        mListBillCandidatePresenter = new ListBillCandidatePresenter(this, this);
        mListBillCandidatePresenter.registerBillCandidatesObservedText(mKeywordsTxt, mResultListView);
        mKeywordsTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE; returning false still lets the editor's default
                // handling run.
                if (6 == actionId) {
                    doneTextInputting();
                }
                return false;
            }
        });
    }

    @Override
    public String getBillForListCandidate() {
        return mKeywordsTxt.getText().toString();
    }

    @Override
    public void onSelectBillCandidate(BillCandidateObject pBillCandidateObject) {
        EventBus.getDefault().post(new SelectBillCandidateEvent(pBillCandidateObject));
        finish();
    }

    /**
     * Posts whatever is typed, even an empty string, as a bill-number-only event and closes the
     * screen.
     */
    void doneTextInputting() {
        EventBus.getDefault().post(new SelectBillCandidateEvent(getBillForListCandidate()));
        finish();
    }

    @OnClick(R.id.bill_search_input_okBtn)
    public void onClick(View pView) {
        doneTextInputting();
    }
}

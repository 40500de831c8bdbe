/*
 * Screen where the user types a recipient phone number. The presenter is handed the text field and
 * the list, and the list offers candidates for the typed text. Picking a candidate posts a
 * SelectPhoneCandidateEvent carrying that object. The Done key or the OK button posts one carrying
 * the raw text instead. Either way the screen then finishes, so the event bus is its only channel
 * back to the caller. An optional PHONE extra pre-fills the field.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velmetia.site.R;
import com.velmetia.site.activity.iview.IListPhoneCandidateView;
import com.velmetia.site.entity.PhoneCandidateObject;
import com.velmetia.site.presenter.ListPhoneCandidatePresenter;
import com.velmetia.site.util.StringUtils;

import de.greenrobot.event.EventBus;

public class PhoneSearchInputActivity extends BaseActivity implements IListPhoneCandidateView {

    /**
     * Each event carries one payload: the constructor that was used sets either the candidate or
     * the phone string, and the other stays null.
     */
    public static class SelectPhoneCandidateEvent {
        public PhoneCandidateObject mPhoneCandidateObject;
        public String               mPhoneNumber;
        public SelectPhoneCandidateEvent(PhoneCandidateObject pPhoneCandidateObject) {
            mPhoneCandidateObject = pPhoneCandidateObject;
        }

        public SelectPhoneCandidateEvent(String pPhoneNumber) {
            this.mPhoneNumber = pPhoneNumber;
        }

        /**
         * Subscribers use this to tell typed text from a picked candidate. Text read from the
         * field is never null, even when empty, so those events always report true here.
         */
        public boolean hasPhoneNumberOnly() {
            return this.mPhoneNumber != null;
        }
    }

    public static final String PARAM_PHONE = "PHONE";

    private String mOriginPhone;

    @Bind(R.id.phone_search_input_keywordsTxt)
    EditText          mKeywordsTxt;

    @Bind(R.id.phone_search_input_resultListView)
    ListView          mResultListView;

    ListPhoneCandidatePresenter mListPhoneCandidatePresenter;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_search_input);
        init();
    }
    private void initToolBar(){
        setToolBarTitle("请输入收件人号码");
        setToolBarCloseOnNevigationClick(true);
    }
    private void init() {
        mOriginPhone = getIntent().getStringExtra(PARAM_PHONE);
        // Binding has to come before the field is touched below, or mKeywordsTxt would still be
        // null.
        ButterKnife.bind(this);
        initToolBar();
        if (!StringUtils.isBlank(mOriginPhone)) {
            mKeywordsTxt.setText(mOriginPhone);
            // For example, a 11-character extra puts the cursor at index 11, after the last digit.
            mKeywordsTxt.setSelection(mOriginPhone.length()); // 将光标放置在尾部
        }
        mListPhoneCandidatePresenter = new ListPhoneCandidatePresenter(this, this);
        mListPhoneCandidatePresenter.registerPhoneCandidatesObservedText(mKeywordsTxt, mResultListView);

        mKeywordsTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //点击完成按键后的操作
                if (EditorInfo.IME_ACTION_DONE == actionId) doneTextInputting();
                // Returning false lets the keyboard's default handling go on after the event has
                // been posted.
                return false;
            }
        });
    }

    @Override
    public String getPhoneForListCandidate() {
        return mKeywordsTxt.getText().toString();
    }

    @Override
    public void onSelectPhoneCandidate(PhoneCandidateObject pPhoneCandidateObject) {
        EventBus.getDefault().post(new SelectPhoneCandidateEvent(pPhoneCandidateObject));
        finish();
    }

    /**
     * 提交输入的号码并关闭页面
     */
    void doneTextInputting(){
        // Posts whatever is in the field as is, including an empty string, with no check of its
        // format.
        EventBus.getDefault().post(new SelectPhoneCandidateEvent(getPhoneForListCandidate()));
        finish();
    }

    @OnClick(R.id.phone_search_input_okBtn)
    public void onClick(View pView) {
        doneTextInputting();
    }
}

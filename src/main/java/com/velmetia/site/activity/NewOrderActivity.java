/*
 * Form for creating a service order. The address, booking time and service type are picked through
 * NewOrderPresenter, which reports the time and service choices back via onSelectTimeSuccess and
 * onSelectServiceSuccess. The phone is chosen in PhoneSearchInputActivity and returns as an
 * EventBus event handled by onEvent. On confirm, addNewOrder checks the required fields in order
 * and builds a string map from the form, the stored booking date and time, and AppSetting's login
 * and site data. It hands the map to the presenter, which answers through onAddNewOrderSuccess.
 * The EventBus registration made in createActivityView is removed in onDestroy.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.iview.INewOrderView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.OrderNewSuccess;
import com.velmetia.site.presenter.NewOrderPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewOrderActivity extends BaseActivity implements View.OnClickListener, INewOrderView {

    private static final String TAG = NewOrderActivity.class.getSimpleName();
    /**
     * Raw booking date and time from the last onSelectTimeSuccess. They are sent with the order,
     * while mOrderBookTime only shows a shortened form.
     */
    String mBookingDateText;
    String mBookingTimeText;

    @Bind(R.id.order_address)
    TextView mOrderAddress;
    @Bind(R.id.order_user_phone)
    TextView mOrderUserPhone;
    @Bind(R.id.order_room_number)
    EditText mOrderRoomNumber;
    @Bind(R.id.order_book_time)
    TextView mOrderBookTime;
    @Bind(R.id.order_type)
    TextView mOrderType;
    @Bind(R.id.order_ensure)
    Button mOrderEnsure;
    @Bind(R.id.order_description)
    EditText mOrderDescription;

    NewOrderPresenter mNewOrderPresenter;


    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_order);
        init();
        // init only sets the toolbar and presenter, so it does not need the bound views. Binding
        // still has to finish before any presenter callback or event writes to them.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init() {
        setToolBarTitle(getString(R.string.new_order));
        setToolBarCloseOnNevigationClick(true);
        mNewOrderPresenter = new NewOrderPresenter(this, this);

    }


    @Override
    public void onSelectTimeSuccess(String bookDate, String times) {
        mBookingTimeText = times;
        mBookingDateText = bookDate;
        // Drops the first five characters of bookDate for display and adds the time after four
        // spaces. A bookDate shorter than five characters makes substring throw.
        mOrderBookTime.setText(bookDate.substring(5, bookDate.length()) + "    " + times);
    }

    @Override
    public void onSelectServiceSuccess(String serviceType, String serviceName) {
        mOrderType.setText(serviceType + "-" + serviceName);
    }

    @Override
    public void onAddNewOrderSuccess(OrderNewSuccess orderNewSuccess) {
        Toast.makeText(mActivity, orderNewSuccess.toString(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public String getBookingDateText() {
        return mBookingDateText;
    }

    @Override
    public String getBookingTimeText() {
        return mBookingTimeText;
    }

    @Override
    @OnClick({R.id.order_address, R.id.order_book_time, R.id.order_type, R.id.order_ensure, R.id.order_user_phone})
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // Passes the clicked view, with this class and method signature, to
        // MobileDispatcher.monitorListener before the click is handled.
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/NewOrderActivity", "onClick", "onClick(Landroid/view/View;)V");
        switch (view.getId()) {
            case R.id.order_address:
                mNewOrderPresenter.getCommunity(mOrderAddress);
                break;
            case R.id.order_user_phone:
                // Opens the phone search with the current text as the "PHONE" extra. The chosen
                // result comes back through onEvent, not as an activity result.
                Intent intent = new Intent(this, PhoneSearchInputActivity.class);
                intent.putExtra("PHONE", mOrderUserPhone.getText().toString());
                startActivity(intent);


                break;
            case R.id.order_book_time:
                mNewOrderPresenter.getBookingTimeList();
                break;
            case R.id.order_type:
                mNewOrderPresenter.getServiceList();
                break;
            case R.id.order_ensure:
                addNewOrder();
                break;
            default:
                break;
        }
    }


    private void addNewOrder() {
        // Checks run in the order address, phone, room, booking time, service type; the first
        // empty one shows its prompt and stops. The description may stay empty.
        if (TextUtils.isEmpty(mOrderAddress.getText().toString().trim())) {
            Toast.makeText(this, R.string.community_select, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mOrderUserPhone.getText().toString().trim())) {
            Toast.makeText(this, R.string.phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mOrderRoomNumber.getText().toString().trim())) {
            Toast.makeText(this, R.string.room_number, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mOrderBookTime.getText().toString().trim())) {
            Toast.makeText(this, R.string.booking_time, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mOrderType.getText().toString().trim())) {
            Toast.makeText(this, R.string.type_select, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> addNewOrderMap = new HashMap<>();
        addNewOrderMap.put("login", AppSetting.getInstance().getLoginToken());
        addNewOrderMap.put("createByPartyType", "STAFF");
        addNewOrderMap.put("createByPartyCode", AppSetting.getInstance().getUserId());
        addNewOrderMap.put("customerPhone", mOrderUserPhone.getText().toString().trim());    //手机号码 输入框
        addNewOrderMap.put("customerAddress", mOrderAddress.getText().toString().trim());
        // The phone number is sent both as customerPhone and as customerCode, and customerName is
        // always an empty string.
        addNewOrderMap.put("customerCode", mOrderUserPhone.getText().toString().trim());
        addNewOrderMap.put("customerName", "");// 客户姓名
        addNewOrderMap.put("customerRoomNo", mOrderRoomNumber.getText().toString().trim());  //房间号
        addNewOrderMap.put("siteId", AppSetting.getInstance().getSiteConfig().siteId);
        addNewOrderMap.put("description", mOrderDescription.getText().toString().trim());
        // mOrderBookTime is written in this class only by onSelectTimeSuccess, which also sets
        // these two fields.
        addNewOrderMap.put("bookingDate", mBookingDateText);
        addNewOrderMap.put("bookingTime", mBookingTimeText);

        mNewOrderPresenter.addNewOrder(addNewOrderMap);
    }


    /**
     * Runs for each SelectPhoneCandidateEvent posted while registered. A bare number fills only
     * the phone field, while a candidate object also fills the room number.
     */
    public void onEvent(PhoneSearchInputActivity.SelectPhoneCandidateEvent pEvent) {

        if (pEvent.hasPhoneNumberOnly()) {
            mOrderUserPhone.setText(pEvent.mPhoneNumber);
        } else {
            mOrderUserPhone.setText(pEvent.mPhoneCandidateObject.phone);
            mOrderRoomNumber.setText(pEvent.mPhoneCandidateObject.roomNumber);
        }

    }
}

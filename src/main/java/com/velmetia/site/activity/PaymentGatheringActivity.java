/*
 * Hosts a ServiceOrderListFragment configured with a title and the RECEIPT order type, and gives
 * the toolbar the same title.
 */
package com.velmetia.site.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velmetia.site.R;
import com.velmetia.site.activity.fragment.ServiceOrderListFragment;

public class PaymentGatheringActivity extends BaseActivity {
    ServiceOrderListFragment mServiceOrderListFragment;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_gathering);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mServiceOrderListFragment = new ServiceOrderListFragment();
        // init is called on the new fragment before it is added, so its title and order type are
        // set before the transaction runs.
        mServiceOrderListFragment.init("上门收款", "RECEIPT");
        fragmentTransaction.replace(R.id.payment_gathering_orderListFragment, mServiceOrderListFragment);
        // Unlike commit(), this does not throw if the activity state has already been saved, but
        // the transaction can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        initToolBar();
    }

    private void initToolBar() {
        setToolBarTitle("上门收款");
        setToolBarCloseOnNevigationClick(true);
    }
}

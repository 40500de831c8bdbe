/*
 * Shows buyable cards with their sale price, struck-through original price and image, plus minus
 * and add buttons that change a per-row count. Each change is written back to the item's buy
 * number and recorded by setSiteCardIds as a "siteCardId_count," entry. That entry goes into one
 * builder shared by all rows, which getSiteCardIds returns.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.OrderBuy;
import com.velmetia.site.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateBuyOrderAdapter extends QuickAdapter<OrderBuy.RecordListBean>{

    private String mSiteCardIds = "";
    private List<String> list;
    private Context mContext;
    /**
     * Grows with each setSiteCardIds call for the adapter's lifetime, and taps on any row append
     * to it.
     */
    private StringBuilder stringBuilder = new StringBuilder();


    public CreateBuyOrderAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        mContext = context;
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final OrderBuy.RecordListBean item) {
        helper.setText(R.id.order_title, item.getCardName() + "");
        helper.setText(R.id.real_price, item.getSellPrice() + "");
        helper.setText(R.id.original_price, item.getOriginalPrice() + "");
        TextView tv_effect = helper.getView(R.id.original_price);
        // The strike-through sets the original price apart from the sale price beside it.
        tv_effect.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.item_order_buy_iv);
        Uri uri = Uri.parse(item.getUrl());
        draweeView.setImageURI(uri);
        // These views are captured for the listeners below. A recycled row gets new listeners and
        // a fresh count array on each bind, so the item's buy number is what carries the count
        // from one bind to the next.
        final TextView orderCounts = helper.getView(R.id.order_counts);
        final TextView orderCountMinus = helper.getView(R.id.order_minus);
        // The count is read from the item's buy number when bound (none yet counts as 0), so it must
        // parse as an integer. It is held in a one-element array so the anonymous listeners can change it.
        final int[] mCardNumbers = {item.getBuyNumber() == null ? 0 : Integer.valueOf(item.getBuyNumber().trim())};
        orderCounts.setText(mCardNumbers[0] + "");

        orderCountMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/adapter/CreateBuyOrderAdapter$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                // At 0 a minus tap hides the count and the minus button instead of decrementing,
                // so the count never goes negative; the add button shows both again.
                if (mCardNumbers[0] <= 0) {
                    orderCounts.setVisibility(View.GONE);
                    orderCountMinus.setVisibility(View.GONE);
                } else {
                    --mCardNumbers[0];
                    orderCounts.setText(mCardNumbers[0] + "");
                    orderCounts.setVisibility(View.VISIBLE);
                    orderCountMinus.setVisibility(View.VISIBLE);
                }
                // The buy number is written back to the item on every click. The card record is
                // updated with the count, including zero.
                item.setBuyNumber("" + mCardNumbers[0]);
                if (mCardNumbers[0] >= 0) {
                    CreateBuyOrderAdapter.this.setSiteCardIds(item.getSiteCardId(), "" + mCardNumbers[0]);
                }
                Log.d(TAG, getSiteCardIds());

            }
        });

        helper.getView(R.id.order_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/adapter/CreateBuyOrderAdapter$2",
                        "onClick", "onClick(Landroid/view/View;)V");
                orderCounts.setVisibility(View.VISIBLE);
                orderCountMinus.setVisibility(View.VISIBLE);
                // A count of 2 becomes 3, and the builder gains "<siteCardId>_3,".
                ++mCardNumbers[0];
                orderCounts.setText(mCardNumbers[0] + "");
                item.setBuyNumber(mCardNumbers[0] + "");
                if (mCardNumbers[0] > 0) {
                    CreateBuyOrderAdapter.this.setSiteCardIds(item.getSiteCardId(), mCardNumbers[0] + "");
                }
            }
        });
    }

    /**
     * Records one card's count. When entries already exist, it splits the builder on commas, drops
     * entries whose text contains siteCardId, and appends the rest, each with a trailing comma, to
     * mSiteCardIds. The builder itself is only appended to: siteCardId "12" with num "2" adds
     * "12_2,".
     */
    public void setSiteCardIds(String siteCardId, String num) {
        if (!StringUtils.isEmpty(stringBuilder.toString())) {
            String arrData[] = stringBuilder.toString().split(",");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < arrData.length; i++) {
                list.add(arrData[i]);
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).contains(siteCardId)) {
                    list.remove(list.get(i));
                }
            }

           for (int i = 0; i < list.size(); i++) {
                mSiteCardIds = mSiteCardIds + list.get(i)+",";
            }
        }
        stringBuilder.append(siteCardId + "_" + num + ",");

    }

    /**
     * Returns the builder: every "siteCardId_num," pair in the order chosen, so a card's latest
     * count is its last pair.
     */
    public String getSiteCardIds() {
        return stringBuilder.toString();
    }
}

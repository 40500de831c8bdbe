/*
 * Binds a house's owner records (name and phone) into rows. When hasMore is true, an arrow appears
 * only on the last row: a right arrow if that row is at position 2, a down arrow otherwise.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.HouseInfo;

import java.util.List;

public class OwnerListAdapter extends QuickAdapter<HouseInfo.RecordListBean> {
    /**
     * Set by the caller before the list draws; while it is false, no row shows the arrow.
     */
    public boolean hasMore=false;
    public OwnerListAdapter(Context context) {
        super(context, R.layout.item_owner);

    }
    public OwnerListAdapter(Context context, List<HouseInfo.RecordListBean> data) {
        // This constructor uses item_search_service instead of item_owner, so both layouts must
        // contain the ids used in convert.
        super(context, R.layout.item_search_service, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, HouseInfo.RecordListBean item) {
        helper.setText(R.id.tv_interviewed_name, item.getUserName());
        helper.setText(R.id.tv_interviewed_phone, item.getUserPhone());
        if(hasMore) {
            // With hasMore true and three items, position 2 is last and gets the right arrow. With
            // five items, position 4 gets the down arrow.
            if(getCount()-1 == helper.getPosition()){

                if(helper.getPosition()==2){
                    helper.setBackgroundRes(R.id.iv_arrow, R.drawable.ic_right_arrow);
                }else{
                    helper.setBackgroundRes(R.id.iv_arrow, R.drawable.ic_arrow_down);
                }

                helper.setVisible(R.id.iv_arrow,true);
            }else{
                helper.setVisible(R.id.iv_arrow,false);
            }
        }else{
            // Hidden explicitly because rows are recycled.
            helper.setVisible(R.id.iv_arrow,false);
        }
    }

}

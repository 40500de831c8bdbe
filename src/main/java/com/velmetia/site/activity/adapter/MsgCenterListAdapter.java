package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.MsgCenterListItem;
import com.velmetia.site.view.MultipleTextViewGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Renders message rows; the icon, top tag, tag chips and unread flag are all set from each item.
 */
public class MsgCenterListAdapter extends QuickAdapter<MsgCenterListItem> {

    /**
     * -1 means no override. Only positive values are applied, so by default the layout's own image
     * stays.
     */
    int mIconResId = -1;

    public MsgCenterListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public void setIconResId(int pIconResId) {
        this.mIconResId = pIconResId;
    }

    /**
     * Marks every loaded item as used, then redraws so all unread flags hide.
     */
    public void setAllUsed() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setUsed(true);
        }
        notifyDataSetChanged();

    }

    @Override
    protected void convert(BaseAdapterHelper helper, MsgCenterListItem item) {
        if (mIconResId > 0) {
            helper.setImageResource(R.id.item_msg_center_read_iv, mIconResId);
        }
        MultipleTextViewGroup filter_container = helper.getView(R.id.filter_container);
        View top_tag = helper.getView(R.id.top_tag);
        if (top_tag != null) {
            if (TextUtils.isEmpty(item.getTopTime())) {
                top_tag.setVisibility(View.GONE);
            } else {
                top_tag.setVisibility(View.VISIBLE);
            }
        }

        // Tags come as one "/"-separated string. A leading "/" yields an empty first element,
        // which is dropped: "/a/b" gives a, b. A lone "/" splits to nothing and clears the chips.
        if (filter_container != null && !TextUtils.isEmpty(item.getTagDesc())) {
            List<String> tmp;
            tmp = Arrays.asList(item.getTagDesc().split("/"));
            tmp.size();
            if (tmp != null && tmp.size() > 0) {
                if (TextUtils.isEmpty(tmp.get(0))) {
                    List<String> result = tmp.subList(1, tmp.size());
                    if (result != null && result.size() > 0) {
                        filter_container.setTextViews(result, result);
                    } else {
                        filter_container.clearChild();
                    }
                } else {
                    filter_container.setTextViews(tmp, tmp);
                }
            } else {
                filter_container.clearChild();
            }
        }

        // The unread flag shows only until the item is marked used.
        helper.setVisible(R.id.item_msg_center_unReadFlagImg, !item.isUsed());

        helper.setText(R.id.item_msg_center_msg_tv, item.getTitle());
        helper.setText(R.id.item_msg_center_time_tv, item.getCreateTimeStr());
    }

}

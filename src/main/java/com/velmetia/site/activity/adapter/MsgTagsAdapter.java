/*
 * Binds a list of message tags to rows that show each tag's description, drawing the selected tag
 * in a different text colour; refresh marks as selected the tags whose description matches a given
 * string and redraws the list.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.entity.MsgTag;

import java.util.ArrayList;
import java.util.List;

public class MsgTagsAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list by reference, so refresh changes the
     * selection flags on the caller's own objects.
     */
    private List<MsgTag> list = new ArrayList<MsgTag>();
    private Context context;

    public MsgTagsAdapter(List<MsgTag> list, Context context) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * selectedTag must not be null because equals is called on it; every tag is compared, so
     * duplicate descriptions all become selected and an unmatched string clears every selection.
     */
    public void refresh(String selectedTag) {
        for (MsgTag m : list) {
            if (selectedTag.equals(m.getDesc())) {
                m.setSelected(true);
            } else {
                m.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MsgTag getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is offered, so the text and colour below are set on
        // every call to overwrite the previous tag's values.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_msg_tag, null);
        }
        TextView btn_tag_name = (TextView) convertView
                .findViewById(R.id.btn_tag_name);
        // A null or empty description is shown as an empty string.
        if (!TextUtils.isEmpty(getItem(position).getDesc())) {
            btn_tag_name.setText(getItem(position).getDesc());
        } else {
            btn_tag_name.setText("");
        }
        if (getItem(position).isSelected()) {
            btn_tag_name.setTextColor(Color.parseColor("#52B28C"));
        } else {
            btn_tag_name.setTextColor(Color.parseColor("#656565"));
        }

        return convertView;
    }

}

/*
 * Holds houses as groups and reads each house's user list when the expandable list asks for
 * children. addAll appends, while replaceAll clears first and then adds. All group and child
 * lookups go through usersOf so that a house with no user list counts as having none. Ids are
 * simply positions.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.entity.ServiceRangeListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The service range as an expandable list: a group per house, a child row per user of the house
 * (name and phone).
 */
public class ServiceRangeListAdapterV2 extends BaseExpandableListAdapter {

    private final Context mContext;
    /**
     * The adapter's own list; the items from the caller are copied in, not the caller's list
     * itself.
     */
    private final List<ServiceRangeListItem> mGroups = new ArrayList<>();

    public ServiceRangeListAdapterV2(Context context) {
        mContext = context;
    }

    public void addAll(List<ServiceRangeListItem> items) {
        if (items != null) {
            mGroups.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears first and then goes through addAll, so the view is notified once, after the new items
     * are in; a null list leaves the adapter empty.
     */
    public void replaceAll(List<ServiceRangeListItem> items) {
        mGroups.clear();
        addAll(items);
    }

    /**
     * A house whose user list is null is treated as having no users. Its child count is then 0 and
     * the group expands to nothing.
     */
    private List<ServiceRangeListItem.HouseUser> usersOf(int groupPosition) {
        List<ServiceRangeListItem.HouseUser> users = mGroups.get(groupPosition).getHouseUserList();
        return users == null ? Collections.<ServiceRangeListItem.HouseUser>emptyList() : users;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The expandable list uses this count to decide how many getChild and getChildView calls
        // it makes for a group.
        return usersOf(groupPosition).size();
    }

    @Override
    public ServiceRangeListItem getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public ServiceRangeListItem.HouseUser getChild(int groupPosition, int childPosition) {
        // Safe only for childPosition below getChildrenCount; the empty list from usersOf throws
        // on any index.
        return usersOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its position within its own group, so two children of different houses
        // can share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions rather than item keys, so the list must not treat them as stable
        // across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_range_list_v2_group, parent, false);
        }
        TextView houseName = (TextView) convertView.findViewById(R.id.item_service_range_v2_house_tv);
        String name = getGroup(groupPosition).getHouseName();
        houseName.setText(name == null ? "" : name);
        TextView count = (TextView) convertView.findViewById(R.id.item_service_range_v2_count_tv);
        // The group shows how many users it has; for example, 3 users show "3" and a null user
        // list shows "0".
        count.setText(String.valueOf(getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_range_list_v2_child, parent, false);
        }
        // Null name or phone fields are shown as empty text, so a recycled row never keeps the
        // previous user's values.
        ServiceRangeListItem.HouseUser user = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.item_service_range_v2_user_tv))
                .setText(user.getUserName() == null ? "" : user.getUserName());
        ((TextView) convertView.findViewById(R.id.item_service_range_v2_phone_tv))
                .setText(user.getUserPhone() == null ? "" : user.getUserPhone());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child-click listeners fire for every user row.
        return true;
    }
}

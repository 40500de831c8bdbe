/*
 * Backs an AdapterView of HomePageItem entries kept in its own list, inflating item_home_page rows
 * and choosing each row's icon, name and badge. A network-traffic item loads its image URL when it
 * has one and otherwise uses its bundled icon id. Other items pick a drawable by matching their
 * uRL key. addALL appends and replace_All clears and refills, and both call notifyDataSetChanged.
 */
package com.velmetia.site.activity.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.entity.HomePageItem;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {
    /**
     * This list is never null; entries from callers are copied in rather than the caller's list
     * being kept.
     */
    private List<HomePageItem> mList = new ArrayList<>();
    /**
     * Colors are read once, when the adapter is built, so DaBaiApplication.getInstance() must
     * already return the application at that point.
     */
    private int redDotColor = DaBaiApplication.getInstance().getResources().getColor(R.color.red_dot);
    private int whiteColor = DaBaiApplication.getInstance().getResources().getColor(android.R.color.white);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HomePageItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift after replace_All.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation with the application context and no parent happens only when no recycled view
        // is given. A reused row keeps whatever the code below does not overwrite.
        if (convertView == null){
            convertView = View.inflate(DaBaiApplication.getInstance(), R.layout.item_home_page,null);
        }

        // Views are looked up on each bind, since no holder is cached.
        SimpleDraweeView icon_home_item  = (SimpleDraweeView) convertView.findViewById(R.id.icon_home_item);
        TextView tv_home_item  = (TextView) convertView.findViewById(R.id.tv_home_item);
        TextView tv_red_point  = (TextView) convertView.findViewById(R.id.tv_red_point);

        // Putting the constant first means a null service type just takes the else branch.
        if ("NETWORK_TRAFFIC".equals(getItem(position).getServiceType())){
            if (!TextUtils.isEmpty(getItem(position).getImgUrl())){
                icon_home_item.setImageURI(Uri.parse(getItem(position).getImgUrl()));
                // Clears a fallback icon left by a recycled row, so it does not show behind the
                // loaded image.
                icon_home_item.setBackgroundResource(android.R.color.transparent);
            }else {
                // Drops any image URI a recycled row had loaded before the local icon is shown.
                icon_home_item.setImageURI(null);
                icon_home_item.setBackgroundResource(getItem(position).getIcon_id());
            }

        }else {
            icon_home_item.setImageURI(null);
            if (!TextUtils.isEmpty(getItem(position).getuRL())){
                // The isEmpty check is needed because switching on a null String throws
                // NullPointerException. A key with no case keeps the row's previous background.
                switch (getItem(position).getuRL()){

                    case "openLogCollect":
                        icon_home_item.setBackgroundResource(R.drawable.open_door_record);
                        break;
                    case "orderDispatch":
                        icon_home_item.setBackgroundResource(R.drawable.order_dispatch);
                        break;
                    case "openDoorByPhone":
                        icon_home_item.setBackgroundResource(R.drawable.open_door_by_phone);
                        break;
                    case "visualWarfareMap":
                        icon_home_item.setBackgroundResource(R.drawable.visual_warfare_map);
                        break;
                    case "goodsPass":
                        icon_home_item.setBackgroundResource(R.drawable.goods_pass);
                        break;
                    case "payRecord":
                        icon_home_item.setBackgroundResource(R.drawable.parking_charge);
                        break;
                    case "generalOrder":
                        icon_home_item.setBackgroundResource(R.drawable.common_order);
                        break;
                    case "myOrder":
                        icon_home_item.setBackgroundResource(R.drawable.my_orders);
                        break;
                    case "express":
                        icon_home_item.setBackgroundResource(R.drawable.icon_express);
                        break;
                    case "visitorIn":
                        icon_home_item.setBackgroundResource(R.drawable.visitor_entering);
                        break;
                    case "addressBook":
                        icon_home_item.setBackgroundResource(R.drawable.address_list);
                        break;
                    case "toolKit":
                        icon_home_item.setBackgroundResource(R.drawable.tool_box);
                        break;
                    case "productFeedback":
                        icon_home_item.setBackgroundResource(R.drawable.icon_advice);
                        break;
                    case "evaluationReview":
                        icon_home_item.setBackgroundResource(R.drawable.icon_evaluation);
                        break;
                    case "selfPublicOrder":
                        icon_home_item.setBackgroundResource(R.drawable.icon_selfpublicorder);
                        break;
                    case "visitorCheck":
                        icon_home_item.setBackgroundResource(R.drawable.icon_visitorcheck);
                        break;
                }
            }

        }

        // An empty name leaves the text the recycled row already had.
        if (!TextUtils.isEmpty(getItem(position).getName())){
            tv_home_item.setText(getItem(position).getName());
        }

        // A positive count is shown as white text; for example, 3 shows "3". Zero or a negative
        // count hides the badge.
        if (getItem(position).getRed_point()>0){
            if ("productFeedback".equals(getItem(position).getuRL())){ //我的反馈
                tv_red_point.setVisibility(View.VISIBLE);
                tv_red_point.setTextColor(whiteColor);
                tv_red_point.setText(String.valueOf(getItem(position).getRed_point()));
            }else {
                tv_red_point.setVisibility(View.VISIBLE);
                tv_red_point.setTextColor(whiteColor);
                tv_red_point.setText(String.valueOf(getItem(position).getRed_point()));

            }

        }else {
            // INVISIBLE keeps the badge's space in the layout, and the text is cleared as well.
            tv_red_point.setVisibility(View.INVISIBLE);
            tv_red_point.setText("");

        }

        return convertView;
    }





    /**
     * 添加全部
     * @param list
     */
    public void addALL(List<HomePageItem> list){
        // A null list is ignored and no refresh happens.
        if (list!=null){
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }


    /**
     * 替换全部
     * @param list
     */
    public void replace_All(List<HomePageItem> list){
        // The list is cleared even when the argument is null, so replace_All(null) empties the
        // adapter; the refresh runs in both cases.
        mList.clear();
        if (list!=null){
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }
}

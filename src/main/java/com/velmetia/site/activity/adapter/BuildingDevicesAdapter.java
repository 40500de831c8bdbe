/*
 * Backs an expandable list of buildings the user may open: each group is one OpenDoorInfoV2 shown
 * as community plus building name, and its children are that entry's device names. Tapping the
 * group's ll_group view runs jump2OpenDoor. If AppSetting already holds a value under the building
 * name, it starts OpenDoorActivity at once; otherwise it first registers the user remotely through
 * DelingHttpHelper and starts the activity on success. The canOpen flag is shared by these paths
 * to drop repeated taps until a failure, a dialog dismissal or a one-second timer after launch
 * resets it. Data comes in through replaceAll or addAll.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.site.delingactivity.base.SpConstant;
import lockrecord.ideling.com.lockrecord.utils.DelingUtil;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.Api.DelingHttpHelper;
import com.velmetia.site.Api.IDelingHttpCallBack;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.activity.OpenDoorActivity;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.OpenDoorInfoV2;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BuildingDevicesAdapter extends BaseExpandableListAdapter {
    private List<OpenDoorInfoV2> data = new ArrayList<>();
    private Context context;
    private final Drawable ic_down_arrow;
    private final Drawable ic_right_arrow;
    /**
     * Shared guard for jump2OpenDoor: true means a tap may start the flow; it is set false on
     * entry and back to true on failure, on dismissing the no-permission dialog, or by a timer one
     * second after the activity starts.
     */
    private boolean canOpen=true;

    public BuildingDevicesAdapter(Context context) {
        this.context = context;
        ic_down_arrow = context.getResources().getDrawable(R.drawable.ic_down_arrow);
        ic_right_arrow = context.getResources().getDrawable(R.drawable.ic_right_arrow);
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not affect it.
     */
    public void replaceAll(List<OpenDoorInfoV2> data){
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void addAll(List<OpenDoorInfoV2> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are the entry's device names, so getDevicesName must not be null for any group.
        return data.get(groupPosition).getDevicesName().size();
    }

    @Override
    public OpenDoorInfoV2 getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getDevicesName().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Equals childPosition × (groupPosition + 1); for example group 2, child 3 gives 3 × 3 =
        // 9.
        return groupPosition*childPosition+childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public List<OpenDoorInfoV2> getData() {
        return data;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_service_range_list,null);
        }

        View rl_go = convertView.findViewById(R.id.ll_group);
        // The listener is set on every bind so that a recycled row opens the door for its current
        // groupPosition, not the one it was first built for.
        rl_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/adapter/BuildingDevicesAdapter$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                jump2OpenDoor(getGroup(groupPosition));
            }
        });

        ImageView iv_arrow_down= (ImageView) convertView.findViewById(R.id.iv_arrow_down);
        ImageView iv_arrow_right= (ImageView) convertView.findViewById(R.id.iv_arrow_right);
        // INVISIBLE rather than GONE keeps both arrows' space in the layout, so the row does not
        // shift when it expands or collapses.
        if(isExpanded){
            iv_arrow_down.setVisibility(View.VISIBLE);
            iv_arrow_right.setVisibility(View.INVISIBLE);
        }else{
            iv_arrow_down.setVisibility(View.INVISIBLE);
            iv_arrow_right.setVisibility(View.VISIBLE);
        }

        TextView house_name= (TextView) convertView.findViewById(R.id.house_name);
        // The name is set only when both community and building names are non-empty; otherwise the
        // text view is cleared.
        if(getGroup(groupPosition)!=null&&!TextUtils.isEmpty(getGroup(groupPosition).getHouseBuildName())
                &&!TextUtils.isEmpty(getGroup(groupPosition).getCommunityName())){

            // Names are joined with no separator, e.g. community "Garden" and building "B3" give
            // "GardenB3".
            house_name.setText(getGroup(groupPosition).getCommunityName()+getGroup(groupPosition).getHouseBuildName());
        } else {
            house_name.setText("");
        }
        return convertView;
    }
    private void jump2OpenDoor(final OpenDoorInfoV2 info) {
        // A tap while canOpen is false is dropped, so a second tap during a pending request or
        // within a second of launch does nothing.
        if(canOpen){
            canOpen=false;
        }else{
            return;
        }
        // A null entry shows a dialog saying the user has no door-opening permission and should
        // ask the property service centre to add it.
        if (info == null) {
            canOpen=true;
            DialogUtil.showDialog(context, "您没有开门权限，请与物业客服中心联系并新增", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    canOpen=true;
                }
            });

        } else {
            // A non-empty value stored in AppSetting under the building name is handed to
            // SpConstant.setKeyList and the activity starts at once, skipping remote registration.
            if(!TextUtils.isEmpty(AppSetting.getInstance().getString(info.getHouseBuildName(),""))){
                AppSetting.getInstance().getString(info.getHouseBuildName(),"");
                SpConstant.setKeyList(AppSetting.getInstance().getString(info.getHouseBuildName(),""));
                Intent intent = new Intent(context, OpenDoorActivity.class);
                intent.putExtra("startFromButton", true);
                intent.putExtra("address",info.getHouseBuildName());
                // roomid joins community and building with "->", e.g. "Garden->B3".
                intent.putExtra("roomid",info.getCommunityName()+"->"+info.getHouseBuildName());
                context.startActivity(intent);
                // A one-shot Timer resets canOpen after 1000 ms and then cancels itself, ending
                // its background thread.
                final Timer tExit = new Timer();
                tExit.schedule(new TimerTask() {
                    public void run() {
                        canOpen = true;
                        tExit.cancel();
                    }
                }, 1000);
            }else{
                // Null or empty names become "", so the payload never carries the text null; with
                // Garden, B3 and room 1201 the JSON is
                // [{"area":"Garden","gate":"B3","room":"1201","usertype":4}].
                String area=TextUtils.isEmpty(info.getCommunityName())?"":info.getCommunityName();
                String gate=TextUtils.isEmpty(info.getHouseBuildName())?"":info.getHouseBuildName();
                String room=TextUtils.isEmpty(info.getRoomName())?"":info.getRoomName();
                // Registration is made for the entry's user phone, and the activity is started
                // only from onSuccess, so nothing opens until the request succeeds.
                DelingHttpHelper.registerForXueSong(DaBaiApplication.getInstance(), info.getUserPhone(), "[{\"area\":"+ "\""
                        +area+"\""
                        + ",\"gate\":" + "\""+gate+"\""+","+"\"room\":"+ "\""+room+"\""
                        + ",\"usertype\":4}]", new IDelingHttpCallBack() {
                    @Override
                    public void onStart() {
                        DelingUtil.log(DelingHttpHelper.class.getSimpleName(), "onStart");
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failure resets canOpen so the user can tap again, and shows a toast
                        // saying the network is poor and to try later.
                        canOpen=true;
                        ToastOfJH.showToast(context, "当前网络不佳，请稍候再试");
                        DelingUtil.log(DelingHttpHelper.class.getSimpleName(), "onFailure," + msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        DelingUtil.log(DelingHttpHelper.class.getSimpleName(), "onSuccess," + msg);
                        Intent intent = new Intent(context, OpenDoorActivity.class);
                        intent.putExtra("startFromButton", true);
                        intent.putExtra("address",info.getHouseBuildName());
                        intent.putExtra("roomid",info.getCommunityName()+"->"+info.getHouseBuildName());
                        context.startActivity(intent);
                        final Timer tExit = new Timer();
                        tExit.schedule(new TimerTask() {
                            public void run() {
                                canOpen = true;
                                tExit.cancel();
                            }
                        }, 1000);
                    }
                });
            }
        }
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_service_range_child_list,null);
        }
        // Each child row shows one device name from the group's list.
        TextView user_name= (TextView) convertView.findViewById(R.id.user_name);
        if(getChild(groupPosition,childPosition)!=null&&!TextUtils.isEmpty(getChild(groupPosition,childPosition))){

            user_name.setText(getChild(groupPosition,childPosition));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

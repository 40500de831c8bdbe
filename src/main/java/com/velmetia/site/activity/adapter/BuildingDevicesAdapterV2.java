/*
 * Lists buildings the user may open as a flat list of rows, each an OpenDoorInfoV2 shown as
 * community plus building name with the right arrow always visible. Tapping a row's ll_group view
 * runs jump2OpenDoor, which always registers the user remotely through DelingHttpHelper and starts
 * OpenDoorActivity only when that request succeeds. The canOpen flag drops repeated taps until the
 * request fails, the no-permission dialog is dismissed, or one second passes after the activity
 * starts. Data comes in through replaceAll or addAll, each of which redraws the list.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lockrecord.ideling.com.lockrecord.utils.DelingUtil;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.Api.DelingHttpHelper;
import com.velmetia.site.Api.IDelingHttpCallBack;
import com.velmetia.site.DaBaiApplication;
import com.velmetia.site.R;
import com.velmetia.site.activity.OpenDoorActivity;
import com.velmetia.site.entity.OpenDoorInfoV2;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BuildingDevicesAdapterV2 extends BaseAdapter {
    private List<OpenDoorInfoV2> data = new ArrayList<>();
    private Context context;
    private final Drawable ic_down_arrow;
    private final Drawable ic_right_arrow;
    /**
     * True while a tap may start jump2OpenDoor; cleared on entry and restored by the failure
     * callback, the dialog button, or the one-second timer.
     */
    private boolean canOpen=true;

    public BuildingDevicesAdapterV2(Context context) {
        this.context = context;
        ic_down_arrow = context.getResources().getDrawable(R.drawable.ic_down_arrow);
        ic_right_arrow = context.getResources().getDrawable(R.drawable.ic_right_arrow);
    }

    /**
     * Copies the elements into the adapter's own list, so the caller's list is not kept.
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
    public int getCount() {
        return data.size();
    }

    @Override
    public OpenDoorInfoV2 getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=View.inflate(context, R.layout.item_service_range_list,null);
        }
        View rl_go = convertView.findViewById(R.id.ll_group);
        // Set on every bind so a recycled row acts on its current position.
        rl_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/velmetia/site/activity/adapter/BuildingDevicesAdapterV2$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                jump2OpenDoor(getItem(position));
            }
        });
        ImageView iv_arrow_down= (ImageView) convertView.findViewById(R.id.iv_arrow_down);
        ImageView iv_arrow_right= (ImageView) convertView.findViewById(R.id.iv_arrow_right);
        // Rows never expand here, so the right arrow always shows; INVISIBLE keeps the down
        // arrow's space in the layout.
        iv_arrow_down.setVisibility(View.INVISIBLE);
        iv_arrow_right.setVisibility(View.VISIBLE);

        TextView house_name= (TextView) convertView.findViewById(R.id.house_name);
        // The name is set only when both community and building names are non-empty; otherwise the
        // text view is cleared.
        if(getItem(position)!=null&&!TextUtils.isEmpty(getItem(position).getHouseBuildName())
                &&!TextUtils.isEmpty(getItem(position).getCommunityName())){

            // Names are joined with no separator, e.g. "Garden" and "B3" give "GardenB3".
            house_name.setText(getItem(position).getCommunityName()+getItem(position).getHouseBuildName());
        } else {
            house_name.setText("");
        }
        return convertView;
    }

    public List<OpenDoorInfoV2> getData() {
        return data;
    }

    private void jump2OpenDoor(final OpenDoorInfoV2 info) {
        // A tap while canOpen is false returns at once, so repeated taps during a pending request
        // or within a second of launch are ignored.
        if(canOpen){
            canOpen=false;
        }else{
            return;
        }
        if (info == null) {
            // A null entry resets canOpen and shows a dialog saying the user has no door-opening
            // permission and should contact the property service centre.
            canOpen=true;
            DialogUtil.showDialog(context, "您没有开门权限，请与物业客服中心联系并新增", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    canOpen=true;
                }
            });

        } else {

                // Null or empty names become ""; with Garden, B3 and room 1201 the payload is
                // [{"area":"Garden","gate":"B3","room":"1201","usertype":4}], sent for the entry's
                // user phone.
                String area=TextUtils.isEmpty(info.getCommunityName())?"":info.getCommunityName();
                String gate=TextUtils.isEmpty(info.getHouseBuildName())?"":info.getHouseBuildName();
                String room=TextUtils.isEmpty(info.getRoomName())?"":info.getRoomName();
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
                        // Failure lets the user tap again and shows a toast saying the network is
                        // poor and to try again later.
                        canOpen=true;
                        ToastOfJH.showToast(context, "当前网络不佳，请稍候再试");
                        DelingUtil.log(DelingHttpHelper.class.getSimpleName(), "onFailure," + msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        DelingUtil.log(DelingHttpHelper.class.getSimpleName(), "onSuccess," + msg);
                        Intent intent = new Intent(context, OpenDoorActivity.class);
                        intent.putExtra("startFromButton", true);

                        // Only startFromButton and address are passed to OpenDoorActivity here.
                        intent.putExtra("address",info.getHouseBuildName());
                        context.startActivity(intent);
                        // A one-shot Timer restores canOpen after 1000 ms and then cancels itself.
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

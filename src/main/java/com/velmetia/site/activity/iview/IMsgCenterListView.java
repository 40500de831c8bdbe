/*
 * Paged pull-to-refresh list contract: the first and later pages arrive as MsgCenterListEntity,
 * failures arrive as DabaiError, and the view exposes a biz type string through getBizType.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.MsgCenterListEntity;

public interface IMsgCenterListView extends PullToRefreshBase.OnRefreshListener<ListView> {

    void onGetMsgCenterList(MsgCenterListEntity pResult);

    void onGetMsgCenterListMore(MsgCenterListEntity pResult);

    void onGetMsgCenterListFail(DabaiError pError);

    String getBizType();
}

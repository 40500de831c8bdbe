/*
 * Pull-to-refresh list contract where the whole list arrives at once as a List of
 * ParkOrderTypeListItem, with no callback for further pages, or fails with a DabaiError.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ParkOrderTypeListItem;

import java.util.List;

public interface IGetParkOrderTypeListView extends PullToRefreshBase.OnRefreshListener<ListView> {

    void onGetOrderTypeListSuccess(List<ParkOrderTypeListItem> pList);
    void onGetOrderTypeListFail(DabaiError pError);

}

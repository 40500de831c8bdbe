/*
 * Paged pull-to-refresh search results: the first and later pages both arrive as
 * PackageListEntity, and a failure arrives as a DabaiError. IPackageTakenListView builds on this
 * contract.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;

public interface IPackageListSearchView extends PullToRefreshBase.OnRefreshListener<ListView>{

    void onGetPackageListSearch(PackageListEntity pResult);

    void onGetPackageListSearchMore(PackageListEntity pResult);

    void onGetPackageListSearchFail(DabaiError pError);



}

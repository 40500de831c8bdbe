/*
 * One pull-to-refresh ListView contract serves three package lists, signed, store and emergency,
 * each with its own first-page, later-page and failure callback. Every page arrives as a
 * PackageListEntity and every failure as a DabaiError, so an implementer tells the lists apart
 * only by which method is called.
 */
package com.velmetia.site.activity.iview;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.PackageListEntity;

public interface IPackageListView extends PullToRefreshBase.OnRefreshListener<ListView> {

    void onGetSignedPackageList(PackageListEntity pResult);

    void onGetSignedPackageListMore(PackageListEntity pResult);

    void onGetSignedPackageListFail(DabaiError pError);

    void onGetStorePackageList(PackageListEntity pResult);

    void onGetStorePackageListMore(PackageListEntity pResult);

    void onGetStorePackageListFail(DabaiError pError);

    void onGetEmergencyPackageList(PackageListEntity pResult);

    void onGetEmergencyPackageListMore(PackageListEntity pResult);

    void onGetEmergencyPackageListFail(DabaiError pError);

}

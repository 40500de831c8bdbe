/*
 * Paged package search list contract whose view also supplies an operator id string.
 */
package com.velmetia.site.activity.iview;

public interface IPackageTakenListView extends IPackageListSearchView {

    String getOperatorId();
}

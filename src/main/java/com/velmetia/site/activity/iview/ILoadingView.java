/*
 * Loading controls shared by several view contracts: an inline loading state, and a progress
 * dialog that can optionally be shown with a tag.
 */
package com.velmetia.site.activity.iview;

public interface ILoadingView {

    void showLoading();

    void hiddenLoading();

    void showProgressDialog(String pTag);
    void showProgressDialog();
    void dismissProgressDialog();
}

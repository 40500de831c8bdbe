/*
 * Provides a base for fragments that build their view once and reuse it each time the view is
 * recreated, and that can lay loading and no-data views over a container. onCreateView calls the
 * subclass's createFragmentView and initView only while rootView is null. Later calls return that
 * same view after detaching it from any old parent. The activity captured in onAttach is the
 * context for the overlay layouts, which are inflated once and cached in fields, so the same
 * instance is added to and removed from a container. The no-argument showLoading and hiddenLoading
 * pass the request to the host activity when it is a BaseActivity.
 */
package com.velmetia.site.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.site.R;
import com.velmetia.site.activity.BaseActivity;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.velmetia.site.util.viewutil.ViewUtils;

public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected FragmentActivity mActivity;
    protected LinearLayout mLoadingView;
    private LinearLayout mNodataView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a FragmentActivity. The overlay
        // helpers and subclasses use this field as their context, so it is only usable after
        // attach.
        this.mActivity = (FragmentActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView outlives each view creation, so createFragmentView and initView run once per
        // fragment instance, not once per onCreateView call.
        if (rootView == null) {
            rootView = createFragmentView(inflater, container,
                    savedInstanceState);
            initView();
        }
        // A reused view may still sit in the container of an earlier view creation, and Android
        // throws IllegalStateException when a view that already has a parent is added again, so it
        // is detached first.
        ViewGroup mGroup = (ViewGroup) rootView.getParent();
        if (mGroup != null) {
            mGroup.removeView(rootView);
        }
        return rootView;
    }

    public abstract View createFragmentView(LayoutInflater inflater,
                                            ViewGroup container, Bundle savedInstanceState);

    public abstract void initView();

    /**
     * 创建加载对话框布局
     */
    private ViewGroup createLoadingLayout() {
        // One loading layout per fragment: every call after the first returns the same instance,
        // so it must be removed from one container before it is shown again.
        if (mLoadingView != null) {
            return mLoadingView;
        } else {
            mLoadingView = (LinearLayout) ViewUtils
                    .getItemView(mActivity, R.layout.item_loading);
            mLoadingView.setBackgroundResource(android.R.color.transparent);
            return mLoadingView;
        }
    }

    /**
     * 显示加载对话框
     */
    protected void showLoading(ViewGroup rootView) {
        rootView.addView(createLoadingLayout());
    }

    /**
     * 隐藏加载对话框
     */
    protected void hiddenLoading(ViewGroup rootView) {
        rootView.removeView(mLoadingView);
    }

    /**
     * 创建没有数据布局
     */
    protected ViewGroup createNodataView(String tips) {
        // The tips text is applied only when the view is first built. Later calls return the
        // cached view with its first text, whatever tips they pass.
        if (mNodataView != null) {
            return mNodataView;
        } else {
            mNodataView = (LinearLayout) ViewUtils
                    .getItemView(mActivity, R.layout.item_nodata);
            TextView nodataTv = (TextView) mNodataView.findViewById(R.id.nodata_tv);
            // Blank tips keep whatever text the item_nodata layout gives the nodata_tv view.
            if (!StringUtils.isBlank(tips)) {
                nodataTv.setText(tips);
            }
            mNodataView.setBackgroundResource(android.R.color.transparent);
            return mNodataView;
        }
    }

    /**
     * 显示没有数据视图
     */
    protected void showNodataView(ViewGroup rootView, String tips) {
        // Removing first lets the cached view be added again to the same container without it
        // already having a parent.
        hiddenNoDataView(rootView);
        rootView.addView(createNodataView(tips));
    }

    /**
     * 隐藏没有数据视图
     */
    protected void hiddenNoDataView(ViewGroup rootView) {
        rootView.removeView(mNodataView);
    }

    /**
     * 显示加载对话框
     */
    public void showLoading() {
        // Unlike the overloads that take a container, this shows the host activity's own loading
        // state. A host that is not a BaseActivity only gets a toast.
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).showLoading();
        } else {
            ToastOfJH.showToast(mActivity, "Not supported");
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void hiddenLoading() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).hiddenLoading();
        } else {
            ToastOfJH.showToast(mActivity, "Not supported");
        }
    }
}

/*
 * Wires the user-centre screen's views into UserCenterActivity once its layout is inflated. bind
 * looks up each required view by id and casts it into the activity's matching field. It also gives
 * four views debounced click listeners that all forward to the activity's single onClick. unbind
 * later clears the same eight fields, so bind must run before those fields are read.
 */
package com.velmetia.site.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velmetia.site.R;

/**
 * The type bound T lets this binder serve UserCenterActivity or any subclass, since every field
 * and onClick is reached through target.
 */
public class UserCenterActivity$$ViewBinder<T extends UserCenterActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // the inflated layout, so a missing view shows up here rather than as a later null;
        // castView then casts it to the field's declared type.
        view = finder.findRequiredView(source, R.id.user_center_providerTxt, "field 'mProviderNameTxt'");
        target.mProviderNameTxt = finder.castView(view, R.id.user_center_providerTxt, "field 'mProviderNameTxt'");
        view = finder.findRequiredView(source, R.id.user_center_userNameValue, "field 'mUserNameValue'");
        target.mUserNameValue = finder.castView(view, R.id.user_center_userNameValue, "field 'mUserNameValue'");
        view = finder.findRequiredView(source, R.id.user_center_userPhoneValue, "field 'mUserPhoneValue'");
        target.mUserPhoneValue = finder.castView(view, R.id.user_center_userPhoneValue, "field 'mUserPhoneValue'");
        view = finder.findRequiredView(source, R.id.user_center_curVerTxt, "field 'mCurVerTxt'");
        target.mCurVerTxt = finder.castView(view, R.id.user_center_curVerTxt, "field 'mCurVerTxt'");
        view = finder.findRequiredView(source, R.id.user_center_invite_code, "field 'mInviteCode'");
        target.mInviteCode = finder.castView(view, R.id.user_center_invite_code, "field 'mInviteCode'");
        view = finder.findRequiredView(source, R.id.user_center_invite_client, "field 'mInviteClient'");
        target.mInviteClient = finder.castView(view, R.id.user_center_invite_client, "field 'mInviteClient'");
        view = finder.findRequiredView(source, R.id.is_exclusive, "field 'mIsExclusive'");
        target.mIsExclusive = finder.castView(view, R.id.is_exclusive, "field 'mIsExclusive'");
        // service_range is the one view that is both kept in a field and given a click handler,
        // which is why its description names both the field and the method.
        view = finder.findRequiredView(source, R.id.service_range, "field 'mServiceRange' and method 'onClick'");
        target.mServiceRange = finder.castView(view, R.id.service_range, "field 'mServiceRange'");
        // The debouncing base class drops a click that arrives right after another one, so a quick
        // double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The next three views are click targets only; no field keeps them, so unbind has nothing
        // to clear for them.
        view = finder.findRequiredView(source, R.id.user_center_logoutBtn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.user_center_changePasswordBtn, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.user_center_invite_client_list, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the eight fields are nulled; the listeners set in bind stay attached to their
        // views.
        target.mProviderNameTxt = null;
        target.mUserNameValue = null;
        target.mUserPhoneValue = null;
        target.mCurVerTxt = null;
        target.mInviteCode = null;
        target.mInviteClient = null;
        target.mIsExclusive = null;
        target.mServiceRange = null;
    }
    }

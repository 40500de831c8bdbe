/*
 * Binds PropertyTeamActivity's views by id: the header tip and team-name text views, the staff
 * list, and the no-data layout. findRequiredView fails at bind time if any id is absent from the
 * layout. unbind nulls all four fields so the activity stops holding the views.
 */
package com.velmetia.site.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.velmetia.site.R;

public class PropertyTeamActivity$$ViewBinder<T extends PropertyTeamActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sb_select_person_tip, "field 'mSbSelectPersonTip'");
    target.mSbSelectPersonTip = finder.castView(view, R.id.sb_select_person_tip, "field 'mSbSelectPersonTip'");
    view = finder.findRequiredView(source, R.id.sb_select_person_tv, "field 'mSbSelectPersonTv'");
    target.mSbSelectPersonTv = finder.castView(view, R.id.sb_select_person_tv, "field 'mSbSelectPersonTv'");
    view = finder.findRequiredView(source, R.id.property_team_staffListView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.property_team_staffListView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.id_no_data_ll, "field 'mNoDataLl'");
    target.mNoDataLl = finder.castView(view, R.id.id_no_data_ll, "field 'mNoDataLl'");
  }

  @Override public void unbind(T target) {
    target.mSbSelectPersonTip = null;
    target.mSbSelectPersonTv = null;
    target.mListView = null;
    target.mNoDataLl = null;
  }
}

/*
 * Binds phone candidates to rows showing the phone number and room number.
 */
package com.velmetia.site.activity.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.velmetia.site.R;
import com.velmetia.site.entity.PhoneCandidateObject;

/**
 * 电话候选者列表适配器
 *
 */
public class PhoneCandidateListAdapter extends QuickAdapter<PhoneCandidateObject> {
	public PhoneCandidateListAdapter(Context pContext) {
		super(pContext, R.layout.item_phone_candidate);
	}

	@Override
	protected void convert(BaseAdapterHelper pHelper, PhoneCandidateObject pItem) {
        pHelper.setText(R.id.item_phone_candidate_txtPhoneNO, pItem.phone);
        // A null room number is shown as an empty string.
        pHelper.setText(R.id.item_phone_candidate_txtRoomNO, pItem.roomNumber == null ? "" : pItem.roomNumber);
	}
}

/*
 * Has two independent outcome pairs: one for verifying an owner, and one for a lookup that returns
 * a list of building owners.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.BuildOwner;
import com.velmetia.site.entity.DabaiError;

import java.util.ArrayList;

public interface IVerifyOwnerView {
	
	void onVerifySuccess();
	void onVerifyFail(DabaiError error);
	
	void onOwnerResultSuccess(ArrayList<BuildOwner> ownerList);
	void onOwnerResultFail(DabaiError error);
}

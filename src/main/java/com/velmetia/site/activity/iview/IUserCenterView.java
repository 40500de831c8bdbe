/*
 * Receives the user-centre entity for display, or an error when fetching it fails.
 */
package com.velmetia.site.activity.iview;

import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.UserCenterEntity;

public interface IUserCenterView {

	void onGetUserCenterInfo(UserCenterEntity userCenterEntity);
	void onGetUserCenterInfoError(DabaiError error);
}
